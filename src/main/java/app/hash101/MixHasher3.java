/*
 * Deterministic mixing functions over ints, bytes, doubles, strings, int matrices and string maps,
 * all keyed by the instance's seed field. Each method copies seed, and any key, seedValue, count
 * or int pair it is given, into local mix variables. It then walks a capped prefix of its input,
 * updating those variables per element, and turns them into one output per element or a single
 * final hash. Input is capped at 32 array elements, 64 characters, 64 generated longs or a 16 by
 * 16 matrix window, and null arrays, strings and maps act as empty ones. No method assigns a field
 * of this class, so the methods may be called in any order and share no state between calls.
 */
package app.hash101;

import app.hash105.SeededHasher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines keyed by {@link #seed}.
 */
public final class MixHasher3 {
    /**
     * Every method reads this value at call time and none assigns it. Because it is public and
     * mutable, reassigning it changes the output of every later call.
     */
    public int seed = 862576;
    /**
     * Final, so it is fixed once the constructor assigns it.
     */
    public final long salt;

    /**
     * Only salt is assigned here; seed keeps its field initializer until a caller overwrites it.
     */
    public MixHasher3() {
        salt = 672547354L;
    }

    /**
     * Builds a weighted 13-bucket histogram from at most the first 64 characters, read from the
     * last of those back to the first. Each character adds a weight of 1 to 4 to one bucket, so
     * for n characters the bucket total lies between n and 4n. A null or empty string gives 13
     * zeros.
     */
    public int[] histogram13(String text) {
        int bitCount = Integer.bitCount(this.seed);
        int mixA = 672548070;
        int mixB = bitCount ^ 0x281644e6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[13];
        for (int pos = 0; pos < len; pos++) {
            // len - 1 - pos walks the capped prefix backwards: "abc" is read as c, b, a, and for a
            // 100-character string only indexes 63 down to 0 are read.
            char ch = text.charAt(len - 1 - pos);
            int branch = (mixB ^ mixB) & 3;
            if (branch != 0) {
                mixB -= branch != 1 ? this.seed ^ mixB : mixA ^ mixA;
            } else {
                Integer.rotateRight(mixB, mixA & 0x1f);
            }
            int mixC = (Integer.reverse(this.seed) ^ mixA) - Integer.rotateRight(mixA, this.seed & 0x1f);
            int mixD = mixA + (mixC + mixB + (mixC + mixA));
            int seedCopy = this.seed;
            mixB += Integer.lowestOneBit(seedCopy) ^ mixD ^ ((mixB | seedCopy) ^ mixB & 0x311);
            // The character enters only through mixC in these two rounds, and mixD then picks it
            // up, so both the next mixA and this bucket choice depend on it.
            for (int round = 0; round < 2; round++) {
                mixC ^= ((mixC | ch) ^ mixC & 0xba) + (mixD - mixC);
                mixD -= Integer.highestOneBit(this.seed) ^ mixD ^ Integer.rotateRight(mixD, mixC & 0x1f);
            }
            // mixA carries into the next character, so each bucket choice depends on every
            // character handled before it.
            mixA = (mixD + mixD) * 423 + (mixB + mixB);
            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0..12; a
            // negative int would otherwise give a negative index. For example, a masked value of
            // 30 selects bucket 30 % 13 = 4, and a mixB ending in binary 10 adds a weight of 3.
            buckets[((Integer.rotateLeft(mixA, 20) ^ mixC ^ mixB) & 0x7fffffff) % 13] += (mixB & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a new array of at most 32 entries in which each input is multiplied by a factor
     * taken from the seed, the running mix state and the low bits of that input. A null input
     * gives an empty array, and the input array is only read.
     */
    public double[] scaleDoublesRot7(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 672547877;
        int mixB = reverseBytes ^ 0x28164425;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int pos = 0; pos < count; pos++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Doubles that differ
            // only in their upper word, such as 1.0 and 2.0 (both with a zero low word), feed
            // identical bits.
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int mixC;
            // This branch changes state and mixC, which later lines fold into mixB and mixA. Each
            // element's factor therefore depends on all earlier elements.
            if (Integer.rotateLeft(mixA, mixB & 0x1f) > mixA) {
                state ^= mixB ^ state ^ (mixA + mixB) * 359;
                mixC = mixA - this.seed;
            } else {
                mixC = mixB + state;
            }
            int mixD = state + mixC;
            int mixE = mixB - (mixA + mixD ^ ((mixB | mixA) ^ mixB & 0x24d));
            state = mixD ^ mixA * bits - (mixE & 0xbb ^ (mixE | mixD));
            mixB = ((state | state) ^ state & 0x1ef) - (((mixA | mixA) ^ mixA & 0x6b) + Integer.rotateRight(state, mixA & 0x1f));
            mixA += Integer.rotateLeft(state, bits & 0x1f);
            int rounds = 2;
            do {
                if (mixB + mixA == 27) {
                    state ^= state << (mixA & 0x1f);
                } else {
                    mixA = mixB - mixA ^ state - state;
                }
            } while (--rounds > 0);
            // The multiplier is 1 to 128 and the divisor at least 1, so the result keeps the
            // input's sign and is at most 128 times its magnitude. Casting mixB to double before
            // Math.abs turns Integer.MIN_VALUE into 2147483648.0, giving a divisor of 2147483649.0
            // instead of a negative one. NaN stays NaN, and infinities stay infinite with the same
            // sign.
            result[pos] = values[pos] * (((Integer.rotateLeft(mixA, 7) - mixB ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
        }
        return result;
    }

    /**
     * Produces one output byte for each of at most the first 32 input bytes. The seed enters only
     * through key ^ seed, so any key and seed pair with the same XOR gives the same bytes.
     */
    public byte[] mixBytesRot6(byte[] data, int key) {
        int mixA = key ^ seed;
        int bitCount = Integer.bitCount(mixA);
        int mixB = 672547936;
        int mixC = bitCount ^ 0x28164460;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte b = data[pos];
            // b is a signed byte, so 0x80..0xFF take part as -128..-1; byte 0xFF makes this term
            // (mixA - 1) * 893.
            int mixD = (mixC ^ mixA) + (mixA + b) * 893;
            int mixE = mixA + (mixD ^ b);
            int mixF = mixD - (b + mixB);
            // Four rounds feed mixB and mixE into each other, adding the round number so the
            // rounds differ.
            for (int round = 0; round < 4; round++) {
                mixB += mixE * mixB;
                mixE += mixF ^ mixE ^ mixB + round;
            }
            // mixA, mixB and mixC carry over to the next byte, chaining each output to every
            // earlier input byte.
            mixA = mixE - ((mixB | mixB) ^ mixB & 0x334 ^ (mixF ^ mixB));
            mixC = mixF + (Integer.lowestOneBit(mixA) ^ mixF);
            // The cast keeps the low 8 bits of the int expression.
            result[pos] = (byte) (Integer.rotateLeft(mixB, 6) ^ mixA ^ mixC);
        }
        return result;
    }

    /**
     * Builds a weighted 14-bucket histogram from at most the first 64 characters, read front to
     * back. Each character adds 1 to 4 to the bucket picked from the mix state left after it.
     */
    public int[] histogram14(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 672547565;
        int mixB = reverseBytes ^ 0x281642ed;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[14];
        for (int pos = 0; pos < len; pos++) {
            // Additive and shift operators bind tighter than XOR, so this is mixB -= (mixA - ch) ^
            // (state >>> (state & 0x1f)). The unsigned shift distance stays in 0..31.
            mixB -= mixA - text.charAt(pos) ^ state >>> (state & 0x1f);
            int mixC = state ^ Integer.rotateRight(mixA, this.seed & 0x1f);
            int rounds = 4;
            do {
                if (mixB - mixB <= mixA) {
                    int seedCopy = this.seed;
                    mixB = (mixB + seedCopy) * 517 - (Integer.reverseBytes(seedCopy) ^ mixC);
                } else {
                    mixA += Integer.rotateLeft(mixB, mixB & 0x1f) - Integer.rotateLeft(mixB, mixA & 0x1f);
                }
            } while (--rounds > 0);
            // state is rebuilt from mixC and mixB here, and it feeds both the next character's
            // mixing and this bucket index.
            state = mixC ^ mixC * mixC - (mixC << (mixB & 0x1f));
            // The masked value modulo 14 lies in 0..13; for example, a masked value of 100 lands
            // in bucket 100 % 14 = 2.
            buckets[((Integer.rotateLeft(mixA, 23) + mixB ^ state) & 0x7fffffff) % 14] += (mixB & 3) + 1;
        }
        return buckets;
    }

    /**
     * Scales each of at most 32 doubles by a factor from 1 to 128 divided by |mixA| + 1. mixA and
     * state evolve from the seed and from the low 32 bits of each value in turn.
     */
    public double[] scaleDoublesRot10(double[] values) {
        int state = this.seed;
        int mixA = 0x281643fa ^ Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int pos = 0; pos < count; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int rotateRight = Integer.rotateRight(mixA, mixA & 0x1f);
            // Subtraction binds before &, so this is (rotateRight - bits) & 3, a value from 0 to 3
            // that selects one of the updates below.
            int branch = rotateRight - bits & 3;
            if (branch != 0) {
                int delta;
                if (branch != 1) {
                    if (branch == 2) {
                        mixA ^= state << (state & 0x1f);
                    } else if (branch != 3) {
                        mixA += bits + state - (state + rotateRight) * 351;
                    } else {
                        delta = rotateRight - this.seed;
                        state += delta;
                    }
                } else {
                    delta = Integer.lowestOneBit(this.seed) ^ rotateRight;
                    state += delta;
                }
            } else {
                mixA = this.seed + rotateRight;
            }
            int seedCopy = this.seed;
            // mixA is multiplied by state here, so before forming this element's factor it has
            // absorbed every earlier element.
            mixA = mixA * state + (mixA + seedCopy);
            // The multiplier is at least 1 and the divisor at least 1 as well, so a zero input
            // stays zero and no division by zero can occur.
            result[pos] = values[pos] * (((Integer.rotateLeft(rotateRight - ((seedCopy | rotateRight) ^ rotateRight & 0x220)
                    + ((state ^ mixA) - (state << (mixA & 0x1f))), 10) - mixA ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixA) + 1.0);
        }
        return result;
    }

    /**
     * Returns count pseudo-random longs, with count clamped to 0..64: a negative count yields an
     * empty list and 100 yields 64 values. count is XORed into the start state, so the first five
     * values of a count-6 call need not match those of a count-5 call.
     */
    public List<Long> generateLongs(int count) {
        int mixA = seed ^ count;
        int reverse = Integer.reverse(mixA);
        int mixB = 672547986;
        int mixC = reverse ^ 0x28164492;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int mixD = mixA + seed;
            mixB -= mixD * mixB - (mixD + mixC);
            mixA = mixD + (Integer.lowestOneBit(mixD) ^ mixB);
            Integer.rotateRight(mixB, mixA & 0x1f);
            for (int round = 0; round < 4; round++) {
                mixB -= (seed + mixA) * 751 - (mixA + mixA) * 397;
            }
            mixC = mixA - mixC;
            // Each long joins two ints. The high word is the mixed expression, and the low word is
            // mixB zero-extended by the 0xffffffffL mask. Since & binds tighter than ^ and the
            // shifted value has zero low bits, the XOR acts as concatenation; a high word of 1 and
            // mixB of -1 give 0x1FFFFFFFF.
            values.add((long) (Integer.rotateLeft(mixB, 16) + mixC ^ mixA) << 32 ^ mixB & 0xffffffffL);
        }
        return values;
    }

    /**
     * Assigns each of at most the first 32 values to one of six groups keyed 0..5 by the running
     * mix state, storing value ^ mixB rather than the value itself. The TreeMap lists keys in
     * ascending order and holds only keys that received a value. Each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket6(int[] input) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 672547771;
        int mixB = reverseBytes ^ 0x281643bb;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = input[pos];
            int mixC = mixA - (mixB << (mixA & 0x1f) ^ this.seed * mixB);
            int mixD = (state + mixC) * 441;
            int rounds = 4;
            while (rounds-- > 0) {
                if (Integer.rotateLeft(mixC, this.seed & 0x1f) >= mixD) {
                    mixC += Integer.lowestOneBit(this.seed) ^ mixC;
                } else {
                    mixD -= (mixC ^ mixC) + (mixB >>> (mixD & 0x1f));
                }
            }
            // The input enters the state only here, through mixB * value; for value 0 the
            // expression reduces to mixD.
            mixA = mixC + (mixB * value - (mixC - mixD));
            state = (this.seed | mixB) ^ mixB & 0x207;
            // Clearing the sign bit before the modulo keeps the key in 0..5.
            int key = ((Integer.rotateLeft(mixA, 25) - mixB ^ state) & 0x7fffffff) % 6;
            // A list is created the first time a key appears and reused afterwards.
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            // The stored number is XORed with this element's mixB, so group contents depend on the
            // seed and on earlier elements as well as the input.
            group.add(value ^ mixB);
        }
        return groups;
    }

    /**
     * Maps each of at most the first 32 inputs to a derived int, then sorts those derived ints
     * ascending, or descending when descending is true. The result holds the derived values, not
     * the inputs.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 672547857;
        int mixB = reverseBytes ^ 0x28164411;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = input[pos];
            // parts is rebuilt for every element from the current mixA, mixB and seed, and the
            // loop below subtracts one term per entry from mixB.
            int[] parts = new int[3];
            int rotateLeft = Integer.rotateLeft(mixA, this.seed & 0x1f);
            int seedCopy = this.seed;
            state -= rotateLeft + (mixB ^ seedCopy);
            mixA ^= state + seedCopy;
            parts[0] = mixA ^ mixB;
            parts[1] = (mixA + mixA) * 195;
            parts[2] = seedCopy * mixB;
            for (int k = 0; k < 3; k++) {
                mixB -= Integer.rotateRight(state, mixA & 0x1f) ^ mixA - parts[k];
            }
            int seedAgain = this.seed;
            // Two low bits of mixA * seed choose one of four updates. The input reaches the mix
            // only in the branch-3 arm and through Integer.reverse(value) below.
            int branch = mixA * seedAgain & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixB -= branch != 2 ? Integer.rotateLeft(mixB, seedAgain & 0x1f) + (mixA - value) : Integer.rotateLeft(state, state & 0x1f);
                } else {
                    mixA = seedAgain + mixB;
                }
            } else {
                mixA ^= Integer.rotateLeft(state, mixB & 0x1f) ^ seedAgain + state;
            }
            mixB ^= mixA * mixB - (Integer.reverse(value) ^ mixA);
            result[pos] = Integer.rotateLeft(mixA, 23) ^ state ^ mixB;
        }
        // insertion sort
        for (int next = 1; next < count; next++) {
            // Each key shifts larger entries (smaller ones when descending) one slot right until
            // it meets an entry that is not past it; the strict comparison stops at equal values.
            // For [3, 1, 2] ascending, 1 moves in front of 3 giving [1, 3, 2], then 2 shifts 3
            // right giving [1, 2, 3].
            int key = result[next];
            int slot;
            for (slot = next - 1; slot >= 0 && (descending ? result[slot] < key : result[slot] > key); slot--) {
                result[slot + 1] = result[slot];
            }
            // The loop ends one slot before the gap, so slot++ points at the opening for key. When
            // key is the smallest so far, slot ends at -1 and becomes 0.
            slot++;
            result[slot] = key;
        }
        return result;
    }

    /**
     * Splits at most the first 32 values into three groups keyed 0..2, processing them from the
     * last of those back to the first. The LinkedHashMap keeps keys in the order they first
     * receive a value, so key order depends on the data. Each list holds value ^ mixB in
     * processing order.
     */
    public Map<Integer, List<Integer>> groupIntsLinked(int[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 672548142;
        int mixB = bitCount ^ 0x2816452e;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            // For a 40-element array only indexes 31 down to 0 are read.
            int value = input[count - 1 - pos];
            int seedCopy = this.seed;
            int mixC = state + (mixA << (state & 0x1f) ^ (mixA ^ seedCopy));
            state = mixC - ((mixC | seedCopy) ^ mixC & 0xcc);
            int shift = mixB & 0x1f;
            int mixD = mixA ^ (mixA >> shift) + (mixB - mixB);
            mixB += (mixB + mixB) * 543 + (mixD >> shift);
            // Two bits of rotated mixD pick how value or state feeds the mix. Branch 1 is the only
            // arm where value changes state, and branch 0 the only one where it changes mixB.
            int branch = Integer.rotateRight(mixD, state & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        mixB -= this.seed ^ state;
                    }
                } else {
                    state += Integer.rotateRight(mixD, value & 0x1f);
                }
            } else {
                mixB += (mixD ^ state) - (mixB ^ value);
            }
            mixA = mixB * state;
            // The sign bit is cleared before the modulo so the key stays in 0..2.
            int key = ((Integer.rotateLeft(mixA, 19) ^ state ^ mixB) & 0x7fffffff) % 3;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(value ^ mixB);
        }
        return groups;
    }

    /**
     * Returns a weighted 16-bucket histogram of at most the first 64 characters, taken back to
     * front. Each character is XORed into mixA and adds 1 to 4 to one bucket, so the buckets sum
     * to between n and 4n for n characters.
     */
    public int[] hashStringToAscii(String text) {
        int state = this.seed;
        int mixA = 0x28164225 ^ Integer.reverseBytes(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[16];
        for (int pos = 0; pos < len; pos++) {
            mixA ^= text.charAt(len - 1 - pos);
            int[] parts = new int[3];
            // This is an unsigned shift of mixA by its own low five bits, so vacated high bits
            // fill with zeros rather than copies of the sign bit.
            int shifted = mixA >>> (mixA & 0x1f);
            int mixB = (Integer.reverseBytes(state - ((Integer.reverse(this.seed) ^ mixA) + (state + state) * 627) + shifted) ^ shifted)
                    - Integer.rotateLeft(mixA, this.seed & 0x1f);
            parts[0] = (this.seed + mixB) * 845;
            parts[1] = mixB ^ shifted;
            parts[2] = mixA >> (mixB & 0x1f);
            for (int k = 0; k < 3; k++) {
                mixB = mixA - parts[k] + (mixA - shifted);
            }
            state = mixB ^ ((mixA | mixA) ^ mixA & 0x95) - (shifted - this.seed);
            // The modulo keeps the index in 0..15. The weight comes from mixA's low two bits, so a
            // mixA ending in binary 11 adds 4.
            buckets[((Integer.rotateLeft(shifted, 5) ^ state ^ mixA) & 0x7fffffff) % 16] += (mixA & 3) + 1;
        }
        return buckets;
    }

    /**
     * Combines two ints and the seed into one int with a fixed number of rounds. mixA is symmetric
     * in first and second, but first is also used on its own, so mixPair(a, b) need not equal
     * mixPair(b, a).
     */
    public int mixPair(int first, int second) {
        int mixA = second ^ first ^ seed;
        int mixB = ((Integer.bitCount(mixA) ^ 0x281643cf) + seed) * 889;
        int mixC = mixB + (672547791 + mixB);
        int mixD = (mixC | first) ^ mixC & 0x115;
        int mixE = (Integer.bitCount(first) ^ mixA) + mixD * mixC;
        int mixF = mixD - (mixE ^ mixD);
        Integer.rotateRight(mixF, mixF & 0x1f);
        // Three fixed rounds reshape mixF from its own bits and from mixC.
        for (int round = 0; round < 3; round++) {
            mixF = (mixF & 0x376 ^ (mixF | mixF)) - ((mixC | mixC) ^ mixC & 0x366);
        }
        // mixE - mixE is 0, so each round tests whether mixF is non-negative. If it is, mixC
        // shrinks by an arithmetic shift of mixE; otherwise mixE is remixed.
        for (int round = 0; round < 3; round++) {
            if (mixE - mixE <= mixF) {
                mixC -= mixE >> (mixE & 0x1f);
            } else {
                mixE -= (mixE + mixC) * 115 - ((mixF | mixE) ^ mixF & 0x21b);
            }
        }
        // Addition binds before XOR, giving mixE ^ (rotateLeft(mixF, 30) + mixC).
        return mixE ^ Integer.rotateLeft(mixF, 30) + mixC;
    }

    /**
     * Maps each of at most the first 32 bytes to one output byte. Only key ^ seed enters the
     * state, so any key and seed pair with the same XOR produces the same bytes.
     */
    public byte[] mixBytesRot5(byte[] data, int key) {
        int mixA = key ^ seed;
        int bitCount = Integer.bitCount(mixA);
        int mixB = 672548110;
        int mixC = bitCount ^ 0x2816450e;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte b = data[pos];
            int rounds = 4;
            while (rounds-- > 0) {
                if ((Integer.reverse(rounds) ^ mixA) != mixA) {
                    mixC ^= (mixB >> (mixC & 0x1f)) + (mixC + b);
                } else {
                    mixC = mixC & 0xba ^ (mixC | mixA);
                }
            }
            mixC = mixA ^ mixC ^ mixC;
            int steps = 2;
            do {
                // The byte's low five bits set the rotation; b = 0x25 rotates mixC by 5.
                mixC += Integer.rotateLeft(mixC, b & 0x1f);
                mixA = mixB - mixC;
            } while (--steps > 0);
            mixB = mixC * mixC - (mixA ^ mixA);
            // The cast keeps the low 8 bits; mixA, mixB and mixC carry into the next byte.
            result[pos] = (byte) (Integer.rotateLeft(mixB, 5) - mixC ^ mixA);
        }
        return result;
    }

    /**
     * Hashes at most the first 64 characters, taken back to front, into one int keyed by seedValue
     * ^ seed, with seed also mixed in at each step. A null or empty string skips the loop and
     * returns the combined start values.
     */
    public int hashStringWithSeed(String text, int seedValue) {
        int mixA = seedValue ^ seed;
        int bitCount = Integer.bitCount(mixA);
        int mixB = 672547941;
        int mixC = bitCount ^ 0x28164465;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int mixD = mixB - (seed ^ mixB);
            int rounds = 3;
            do {
                // The inner loop runs with rounds 3, 2, 1. It either subtracts a masked mixA term
                // from mixD or resets mixD to mixA ^ rounds, depending on whether mixC - rounds
                // equals mixA.
                if (mixC - rounds != mixA) {
                    mixD -= (mixA | mixD) ^ mixA & 0x1e1;
                } else {
                    mixD = mixA ^ rounds;
                }
            } while (--rounds > 0);
            mixC ^= (mixD + mixC) * 699 ^ (Integer.reverse(mixA) ^ mixC);
            // The character enters twice, scaled by 23 in mixE and multiplied by mixD in mixB, and
            // both values carry into the next character.
            int mixE = mixA - (mixA - mixC + (mixC + ch) * 23);
            mixB = mixD - (seed + mixD + ch * mixD);
            mixA = mixE ^ (mixE ^ mixB);
        }
        // Fold the three running values into the result; the rotation by 20 moves mixB's bits
        // before the XOR.
        return Integer.rotateLeft(mixB, 20) ^ mixA ^ mixC;
    }

    /**
     * Produces one output byte for each of at most 32 input bytes. The state starts from key ^
     * seed, and seed is mixed into every byte again.
     */
    public byte[] mixBytesRot23(byte[] data, int key) {
        int mixA = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(mixA);
        int mixB = 672547809;
        int mixC = reverseBytes ^ 0x281643e1;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte b = data[pos];
            int rounds = 2;
            int passes = 2;
            // In each of two passes, mixB absorbs the byte when seed + mixC compares greater than
            // mixC; that test uses wrapping addition, so it depends on both values. Otherwise mixC
            // absorbs a rotation of mixB.
            while (passes-- > 0) {
                if (this.seed + mixC > mixC) {
                    mixB = (mixB + b) * 195 ^ mixC - mixC;
                } else {
                    mixC ^= Integer.rotateLeft(mixB, mixA & 0x1f);
                }
            }
            int mixD = mixC + (mixA + b);
            do {
                // The inner loop runs with rounds 2 then 1, comparing mixB XOR its byte-swapped
                // form against the round number.
                if ((Integer.reverseBytes(mixB) ^ mixB) != rounds) {
                    mixD -= mixA - mixB;
                } else {
                    mixA -= (mixD + mixA) * 11;
                }
            } while (--rounds > 0);
            Integer.bitCount(mixA);
            int seedCopy = this.seed;
            mixC = mixA + seedCopy;
            mixB ^= (seedCopy ^ mixB) - (mixA - b);
            mixA -= mixB - mixC;
            // The cast keeps the low 8 bits of the combined value.
            result[pos] = (byte) (Integer.rotateLeft(mixB, 23) ^ mixA ^ mixC);
        }
        return result;
    }

    /**
     * Hashes at most the top-left 16 by 16 window of a possibly jagged matrix into a long,
     * visiting rows in order and each row left to right. Null rows are skipped, longer rows are
     * cut at 16, and a null matrix returns the packed start values.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 672547508;
        int mixB = reverse ^ 0x281642b4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    mixB ^= state * mixB;
                    int mixC = mixA - Integer.rotateRight(mixA, mixA & 0x1f);
                    int mixD = state + value;
                    int seedCopy = this.seed;
                    mixA = mixC - (mixB & 0x176 ^ (mixB | seedCopy) ^ mixD * 163);
                    // The product may wrap, so the test uses the wrapped value. For mixD = 0 it
                    // reads 0 <= 31 and the first arm runs.
                    if (mixD * 33 <= 31) {
                        mixB -= (state | mixA) ^ mixA & 0xff;
                        state = ((mixB | mixA) ^ mixB & 0xeb) - (seedCopy + mixB) * 701;
                    } else {
                        mixA ^= mixB + mixA;
                    }
                    state += mixB ^ mixB ^ value + mixA;
                    // Three rounds either adjust state when its self-rotation equals 19 or reset
                    // mixB to mixA - state.
                    for (int round = 0; round < 3; round++) {
                        if (Integer.rotateRight(state, state & 0x1f) == 19) {
                            state += (mixA | state) ^ mixA & 0x33c;
                        } else {
                            mixB = mixA - state;
                        }
                    }
                }
            }
        }
        // The high word is the mixed expression and the low word is mixA zero-extended; the two
        // never overlap, so the XOR concatenates them.
        return (long) (Integer.rotateLeft(mixA, 8) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
    }

    /**
     * Returns one derived int for each of at most 32 inputs. Each output depends on the current
     * value and on the state left by all earlier ones.
     */
    public int[] transformIntsRot19(int[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 672547576;
        int mixB = reverse ^ 0x281642f8;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = input[pos];
            int mixC = mixA ^ (mixA << (mixA & 0x1f)) - (state + state) * 541;
            int rounds = 3;
            // Three passes fold the bit-reversed seed into mixB and set state to mixB shifted
            // arithmetically by the seed's low five bits.
            while (rounds-- > 0) {
                mixB ^= state ^ Integer.reverse(this.seed);
                state = mixB >> (this.seed & 0x1f);
            }
            int shift = mixB & 0x1f;
            int mixD = mixC ^ Integer.rotateRight(state, shift);
            int steps = 4;
            do {
                // state - mixB == state holds exactly when mixB is 0, which selects the first arm;
                // otherwise state is remixed using the seed and mixD.
                if (state - mixB == state) {
                    mixD -= (state + mixB) * 955 - (mixB - mixD);
                } else {
                    state += (state << shift) - this.seed * mixD;
                }
            } while (--steps > 0);
            // XORing value ^ mixD with mixD leaves value, so mixA takes the raw input. The link to
            // earlier elements comes through state and mixB.
            mixA = mixD ^ (value ^ mixD);
            mixB = Integer.rotateLeft(mixB, state & 0x1f);
            // The output rotates mixA by 19 and XORs in state and mixB; these three values also
            // carry into the next element.
            result[pos] = Integer.rotateLeft(mixA, 19) ^ state ^ mixB;
        }
        return result;
    }

    public byte[] mixBytesRot15(byte[] data, int key) {
        int mixA = key ^ this.seed;
        int reverse = Integer.reverse(mixA);
        int mixB = 672547897;
        int mixC = reverse ^ 0x28164439;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte b = data[pos];
            int rotateRight = Integer.rotateRight(mixC, mixC & 0x1f);
            int seedCopy = this.seed;
            // shift is the byte's low five bits; byte 0x80 (-128) gives 0.
            int shift = b & 0x1f;
            int mixD = rotateRight + mixA * seedCopy ^ mixA ^ mixB + (mixA >>> shift);
            mixA -= mixD << (seedCopy & 0x1f);
            mixC = mixA ^ mixD;
            mixB = mixD + mixC * mixC;
            // mixA is shifted arithmetically by its own low five bits and masked to 0..3 to select
            // one of four updates.
            int branch = mixA >> (mixA & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixB -= mixC >>> shift ^ ((seedCopy | mixB) ^ mixB & 0x29d);
                    } else {
                        mixA -= mixC - mixA + (mixA + mixC) * 127;
                    }
                } else {
                    mixC = mixA ^ b;
                }
            } else {
                mixB = mixB * seedCopy ^ seedCopy + mixA;
            }
            // The cast keeps the low 8 bits; precedence gives (rotateLeft(mixB, 15) - mixC) ^
            // mixA.
            result[pos] = (byte) (Integer.rotateLeft(mixB, 15) - mixC ^ mixA);
        }
        return result;
    }

    /**
     * Scans at most the first 32 inputs and returns the last position whose derived hash equals
     * target, or -1 when none does or the input is null. The test compares a value mixed from the
     * input, the seed and target, so an element equal to target is not by itself a match.
     */
    public int findIndexRot25(int[] input, int target) {
        int mixA = seed ^ target;
        int bitCount = Integer.bitCount(mixA);
        int mixB = 672548180;
        int mixC = bitCount ^ 0x28164554;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = input[pos];
            int mixD = mixB + ((mixA | value) ^ mixA & 0x14d ^ (Integer.highestOneBit(mixB) ^ mixC));
            int mixE = mixD + (mixD - seed);
            int mixF = mixA ^ mixC - value;
            int mixG = mixF + ((mixF + mixC) * 613 ^ (Integer.reverseBytes(mixF) ^ mixE));
            mixB = mixE ^ (Integer.bitCount(seed) ^ mixG) - (mixG << (mixC & 0x1f));
            mixA = mixG ^ (Integer.reverseBytes(mixC) ^ mixG) + seed * mixC;
            // The scan does not stop at a match; a later match overwrites found.
            if ((Integer.rotateLeft(mixB, 25) ^ mixA ^ mixC) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Cuts at most the first 64 characters, taken back to front, into pieces at points chosen by
     * the mix state. Joining the returned pieces gives the reversed prefix, so "abc" rejoins to
     * "cba". A null or empty string yields an empty array.
     */
    public String[] splitStringBuilder(String text) {
        int reverseBytes = Integer.reverseBytes(this.seed);
        int mixA = 672547614;
        int mixB = reverseBytes ^ 0x2816431e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int mixC = mixA + (mixB * mixA + (Integer.bitCount(ch) ^ mixA));
            int mixD = Integer.reverse(this.seed) ^ mixC;
            int seedCopy = this.seed;
            mixB = (mixB ^ (mixC + ch) * 295) + mixD * ch - mixD * seedCopy;
            int mixE = mixD + (mixD + ch) * 395;
            mixA = (seedCopy + mixE) * 893;
            builder.append(ch);
            // The mask 5 tests bits 0 and 2; when both are clear, the current piece ends after
            // this character.
            if (((Integer.rotateLeft(mixA, 17) - mixB ^ mixE) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Characters after the last cut are kept as a final piece, and the length check stops an
        // empty piece from being added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        // toArray with an array of the exact size fills that array and returns it.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Uses the same count clamp to 0..64 and the same two-word packing as generateLongs, with a
     * different mix that also uses a descending position counter.
     */
    public List<Long> generateLongsAlt(int count) {
        int mixA = this.seed ^ count;
        int reverse = Integer.reverse(mixA);
        int mixB = 672548254;
        int mixC = reverse ^ 0x2816459e;
        List<Long> values = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            // back counts down from limit - 1 to 0; with count 3 it takes 2, 1, 0.
            int back = limit - 1 - pos;
            int mixD = mixC - mixC - (mixB + back);
            int mixE = mixB - (mixD * mixD + ((mixD | mixD) ^ mixD & 0x249));
            mixB = mixE ^ (Integer.lowestOneBit(mixE) ^ mixD);
            Integer.reverse(mixD);
            Integer.lowestOneBit(back);
            for (int round = 0; round < 4; round++) {
                int seedCopy = this.seed;
                mixB ^= (mixD << (seedCopy & 0x1f)) - (mixA >> (seedCopy & 0x1f));
            }
            if (Integer.rotateRight(mixB, mixA & 0x1f) <= mixD) {
                mixC = mixD + mixA ^ mixA + mixA;
            } else {
                mixC = mixB - mixD;
            }
            // The shift distance comes from back, so the last value generated shifts mixA by 0.
            mixA -= mixA << (back & 0x1f) ^ Integer.rotateRight(mixB, this.seed & 0x1f);
            // The high word is the mixed expression and the low word mixB zero-extended,
            // concatenated by the XOR as in generateLongs.
            values.add((long) (Integer.rotateLeft(mixB, 18) ^ mixA ^ mixC) << 32 ^ mixB & 0xffffffffL);
        }
        return values;
    }

    /**
     * Hashes at most the first 64 characters, front to back, into one int keyed by seedValue ^
     * seed. The seed is also mixed in at each step.
     */
    public int hashStringSeeded(String text, int seedValue) {
        int mixA = seedValue ^ this.seed;
        int reverse = Integer.reverse(mixA);
        int mixB = 672547702;
        int mixC = reverse ^ 0x28164376;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int mixD = mixA - (Integer.rotateRight(mixC, mixC & 0x1f) + (mixA ^ ch));
            int mixE = mixC - (Integer.rotateLeft(mixD, this.seed & 0x1f) + (Integer.lowestOneBit(mixD) ^ mixC));
            int seedCopy = this.seed;
            mixC = mixE + (mixE - seedCopy);
            // (mixD + mixC) * 659 & 3 picks one of four updates. Arms 0 and 1 feed ch into mixD a
            // second time, and arms 2 and 3 change mixB instead.
            int branch = (mixD + mixC) * 659 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixB = mixB + seedCopy - Integer.rotateRight(mixD, mixC & 0x1f);
                    } else {
                        mixB += (mixD | mixC) ^ mixD & 0x248;
                    }
                } else {
                    mixD -= mixD - ch ^ Integer.rotateRight(mixC, seedCopy & 0x1f);
                }
            } else {
                mixD -= ((seedCopy | mixC) ^ mixC & 0x2eb) - (ch + mixC);
            }
            mixA = mixD ^ (Integer.highestOneBit(this.seed) ^ mixB);
            mixB ^= (this.seed ^ mixB) - (mixA + mixB);
        }
        // A null or empty string returns the start values folded the same way.
        return Integer.rotateLeft(mixB, 9) ^ mixA ^ mixC;
    }

    /**
     * Combines the greatest common divisor of two adjusted magnitudes with a mix of first, second
     * and seed. left and right are |first| and |second| widened to long, plus a seed-dependent
     * 1..256. Both are therefore at least 1, and widening first makes Math.abs(Integer.MIN_VALUE)
     * come out as 2147483648.
     */
    public long hashPairLong(int first, int second) {
        int mixA = first ^ second ^ seed;
        int mixB = Integer.reverse(mixA) ^ 0x28164356;
        int mixC = mixA + (672547670 + mixA);
        int mixD = (672547670 + mixB) * 217 ^ mixC - 672547670;
        int mixE = mixB + first - (Integer.highestOneBit(mixB) ^ mixD);
        int mixF = Integer.lowestOneBit(mixD) ^ mixD ^ mixD;
        int mixG = mixF ^ Integer.rotateRight(mixF, first & 0x1f);
        if ((mixE + mixC) * 81 > mixG) {
            mixG -= mixG - mixG ^ (mixC + first) * 887;
            mixC ^= mixE >> (mixG & 0x1f);
        } else {
            mixE ^= mixE ^ first ^ (seed ^ mixG);
        }
        long left = Math.abs((long) first) + (mixC & 0xff) + 1L;
        long right = Math.abs((long) second) + (mixG & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            // Each pass moves right into left and the remainder into right; when the new left is
            // 0, previous holds the gcd. For 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), so
            // 6 is returned XORed with the mix.
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // flips all upper 32 bits of the gcd.
                return previous ^ (mixC ^ Integer.rotateLeft(mixG, 28) + mixE);
            }
            right = previous % left;
        }
    }

    /**
     * Derives one int from each of at most the first 32 inputs, then orders the derived values
     * with a selection sort, ascending or descending as requested.
     */
    public int[] sortIntsThird(int[] input, boolean descending) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 672547423;
        int mixB = reverse ^ 0x2816425f;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = input[pos];
            int mixC = mixB + (this.seed * state + (Integer.highestOneBit(state) ^ mixB));
            for (int round = 0; round < 2; round++) {
                if (mixA - round != round) {
                    mixC ^= (this.seed + state) * 901;
                } else {
                    state -= this.seed + state;
                }
            }
            mixB = mixC - ((mixC ^ mixA) + (Integer.bitCount(this.seed) ^ mixA));
            int mixD;
            // state is compared with itself XOR the seed's bit count to choose how mixD is formed
            // before the input is mixed in.
            if ((Integer.bitCount(this.seed) ^ state) >= state) {
                mixD = mixA - this.seed * state;
            } else {
                mixD = mixA ^ (state ^ state ^ mixA + mixA);
            }
            mixA = mixD + ((Integer.lowestOneBit(value) ^ state) + ((this.seed | mixD) ^ mixD & 0x2f7));
            result[pos] = Integer.rotateLeft(mixA, 6) + mixB ^ state;
        }
        // selection sort
        for (int start = 0; start < count; start++) {
            // Each pass finds the smallest remaining entry (the largest when descending) and swaps
            // it into start; the strict comparison keeps the first of equal entries. For [3, 1, 2]
            // ascending, pass 0 gives [1, 3, 2] and pass 1 gives [1, 2, 3].
            int best = start;
            for (int pos = start + 1; pos < count; pos++) {
                if (descending ? result[pos] > result[best] : result[pos] < result[best]) {
                    best = pos;
                }
            }
            // When best equals start, the swap writes the same value back.
            int swap = result[start];
            result[start] = result[best];
            result[best] = swap;
        }
        return result;
    }

    /**
     * Cuts at most the first 64 characters, front to back, into pieces, ending a piece whenever
     * bit 2 of the mixed value is clear. Joining the pieces gives back the prefix, and null or
     * empty input yields an empty list.
     */
    public List<String> splitStringRot22(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 672547562;
        int mixB = bitCount ^ 0x281642ea;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int mixC = mixB - (Integer.reverse(this.seed) ^ mixA);
            int rotateRight = Integer.rotateRight(mixA, state & 0x1f);
            state = rotateRight + (mixA - rotateRight);
            int rounds = 3;
            // rounds runs 3, 2, 1 and is added to state before each multiply, so the three passes
            // differ.
            do {
                mixC ^= ((mixA | mixA) ^ mixA & 0xe5) - (Integer.bitCount(mixA) ^ mixA);
                state = (state + rounds) * 991;
            } while (--rounds > 0);
            mixB = mixC + (state + state) * 271;
            mixA -= (mixA + mixB) * 669;
            builder.append(ch);
            // The mask 4 tests bit 2 only; precedence gives ((rotateLeft(mixA, 22) - mixB) ^
            // state) & 4.
            if (((Integer.rotateLeft(mixA, 22) - mixB ^ state) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Trailing characters after the last cut form the final piece; an empty remainder is not
        // added.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Builds a new map whose keys are prefix + key + a hex tag from the mix state and whose values
     * are the input values as strings. All entries are processed, with no 32 cap, in the input
     * map's iteration order. A null map returns an empty map before the prefix is checked, and a
     * null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 672547987;
        int mixB = bitCount ^ 0x28164493;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into "null", so the hashCode call below always has a
            // string to work on.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int mixC = state + (state + mixB ^ mixB >> (mixA & 0x1f));
            mixA ^= (mixB ^ mixC) - ((mixC | mixA) ^ mixC & 0x149);
            int mixD = mixC + ((mixA | mixC) ^ mixA & 0x128 ^ ((mixA | mixB) ^ mixA & 0x204));
            int branch = (Integer.bitCount(mixA) ^ mixB) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixB -= mixA * mixD;
                        } else {
                            mixB ^= (Integer.reverse(mixA) ^ mixA) - (this.seed ^ mixA);
                        }
                    } else {
                        mixA = (mixB | mixD) ^ mixB & 0x3b6;
                    }
                } else {
                    mixB ^= mixA;
                }
            } else {
                mixA += ((mixD | mixD) ^ mixD & 0x37) - mixB * keyHash;
            }
            int rounds = 4;
            do {
                int seedCopy = this.seed;
                if (mixA + seedCopy >= 25) {
                    mixD += mixD * mixA;
                } else {
                    mixB ^= (Integer.bitCount(seedCopy) ^ mixB) - (Integer.bitCount(this.seed) ^ mixB);
                }
            } while (--rounds > 0);
            mixB += mixA;
            // The key's hash enters state here and also in branch 0 above, tying the tag to the
            // key's text and to earlier entries.
            state = mixD + (keyHash + mixD ^ (Integer.reverseBytes(mixD) ^ mixD));
            // Integer.toHexString prints the value as unsigned hex without leading zeros, giving a
            // 1- to 8-character tag; prefix "p", key "a" and tag value 255 give "paff". If two
            // outputs collide, put replaces the value but keeps the first entry's position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixA, 22) ^ state ^ mixB),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Assigns each of at most the first 32 values to one of twelve groups keyed 0..11 in ascending
     * TreeMap order, storing value ^ mixB for each.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket12(int[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 672547723;
        int mixB = bitCount ^ 0x2816438b;
        int count = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int pos = 0; pos < count; pos++) {
            int value = input[pos];
            int mixC = mixB + (mixA >>> (this.seed & 0x1f));
            int rounds = 2;
            int rotateRight;
            do {
                // state absorbs a rotation of itself, by the value's low five bits, in each of two
                // passes.
                state -= Integer.rotateLeft(state, value & 0x1f) ^ state * state;
                rotateRight = Integer.rotateRight(mixC, this.seed & 0x1f);
            } while (--rounds > 0);
            int seedCopy = this.seed;
            mixB = mixC - ((seedCopy + mixC) * 73 ^ ((state | seedCopy) ^ state & 0x294));
            mixA = ((mixC + state) * 997 ^ rotateRight) - Integer.rotateLeft(state, state & 0x1f);
            state += (this.seed | state) ^ state & 0x99 ^ ((state | mixB) ^ state & 0x2eb);
            // Clearing the sign bit keeps the key in 0..11.
            int key = ((Integer.rotateLeft(mixA, 26) ^ state ^ mixB) & 0x7fffffff) % 12;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            // Lists keep input order within each group, and the stored number depends on the seed
            // and on earlier elements through mixB.
            group.add(value ^ mixB);
        }
        return groups;
    }

    /**
     * Cuts at most the first 64 characters, front to back, into pieces whenever bit 2 of the mixed
     * value is clear. Joining the pieces gives back the prefix.
     */
    public List<String> splitStringAlt(String text) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 672548141;
        int mixB = reverseBytes ^ 0x2816452d;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int branch = mixB * mixB & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        state += mixB + mixB ^ (Integer.bitCount(this.seed) ^ mixB);
                    } else {
                        int high = mixA | ch;
                        int low = mixA & 0x1e4;
                        mixB = high ^ low;
                    }
                } else {
                    int high = this.seed | mixA;
                    int low = mixA & 0x27d;
                    mixB = high ^ low;
                }
            } else {
                state ^= mixB >>> (mixA & 0x1f) ^ mixA * mixB;
            }
            mixB = (Integer.reverse(mixB ^ Integer.rotateLeft(state, mixB & 0x1f)) ^ mixA) - (mixA * mixA + (this.seed + mixA));
            // This equals state * (1 - ch) in wrapping int arithmetic; for 'A' (65), state is
            // multiplied by -64.
            state -= state * ch;
            // Precedence reads ((state | state) ^ (state & 0x88)) != ch, choosing between two ways
            // of rebuilding mixA from mixB and state.
            if (((state | state) ^ state & 0x88) != ch) {
                mixA = (Integer.reverseBytes(mixB) ^ state) + (mixB >>> (ch & 0x1f));
                state -= mixA >> (state & 0x1f);
            } else {
                mixA -= mixB * state ^ Integer.rotateRight(state, mixB & 0x1f);
            }
            builder.append(ch);
            // The mask 4 tests bit 2; when it is clear, the piece ends after the current
            // character.
            if (((Integer.rotateLeft(mixA, 11) - mixB ^ state) & 4) == 0) {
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
     * Cuts at most the first 64 characters, taken back to front, into pieces whenever bit 1 of the
     * mixed value is clear. Joining the pieces gives the reversed prefix.
     */
    public List<String> splitStringReversed(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 672547982;
        int mixB = bitCount ^ 0x2816448e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(len - 1 - pos);
            int mixC = mixA - (mixA ^ ch ^ mixB + ch);
            int seedCopy = this.seed;
            if ((mixB + seedCopy) * 373 != mixB) {
                state = mixC * mixB + (mixC ^ mixC);
                mixC -= Integer.rotateRight(mixB, seedCopy & 0x1f) ^ ((state | mixB) ^ state & 0x236);
            } else {
                state -= mixB - seedCopy ^ ((mixC | state) ^ mixC & 0xea);
            }
            int mixD = mixB ^ (Integer.reverseBytes(mixC) ^ mixC) + (this.seed + state) * 175;
            mixA = (mixC + mixC) * 281 ^ state + mixD;
            mixB = mixD + (Integer.bitCount(mixA) ^ state);
            builder.append(ch);
            // The mask 2 tests bit 1; precedence gives ((rotateLeft(mixA, 29) + mixB) ^ state) &
            // 2.
            if (((Integer.rotateLeft(mixA, 29) + mixB ^ state) & 2) == 0) {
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
     * Scales each of at most 32 doubles by a factor from 1 to 128 divided by |mixB| + 1, with the
     * mix evolving from the seed and each input.
     */
    public double[] scaleDoublesRot4(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 672548121;
        int mixB = reverseBytes ^ 0x28164519;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int pos = 0; pos < count; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int mixC = (mixB ^ mixB) + (mixB + mixA) * 327;
            mixB = mixA - mixC + (mixC + mixA) * 293;
            int rounds = 4;
            // Inside the body rounds takes 3, 2, 1, 0, which sets the rotation distance and the
            // masked term.
            while (rounds-- > 0) {
                int mixD = mixA ^ this.seed + state;
                mixA = mixD - (Integer.rotateLeft(mixD, rounds & 0x1f) ^ ((mixB | rounds) ^ mixB & 0x28));
            }
            mixA ^= mixA * state ^ state * mixB;
            // The state XOR cancels, so state becomes bitCount(bits) ^ (mixA - mixB) ^ (seed +
            // mixA). The input enters only through the bit count of its low word, so two inputs
            // with equal counts change state the same way.
            state = state ^ (Integer.bitCount(bits) ^ state) ^ (mixA - mixB ^ this.seed + mixA);
            // The multiplier is 1 to 128 and the divisor at least 1, so zero stays zero and the
            // sign is kept.
            result[pos] = values[pos] * (((Integer.rotateLeft(mixA, 4) + mixB ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
        }
        return result;
    }

    /**
     * Mixes one int with the seed using a fixed number of steps. The branch compares a rotation of
     * seed ^ value against value itself.
     */
    public int mixInt(int value) {
        int mixA = seed ^ value;
        int mixB = 0x28164537 ^ Integer.bitCount(mixA);
        int mixC = Integer.highestOneBit(value) ^ mixB;
        int mixD = mixB - ((mixC << (seed & 0x1f)) - Integer.rotateLeft(mixB, mixB & 0x1f));
        if (Integer.rotateLeft(mixA, mixC & 0x1f) < value) {
            mixD = Integer.rotateRight(mixD, mixA & 0x1f) ^ ((mixA | value) ^ mixA & 0x36c)
                    ^ (mixA << (value & 0x1f)) + ((mixC | mixC) ^ mixC & 0x10e);
        } else {
            mixC *= mixA;
        }
        int mixE = mixA ^ mixD >> (mixD & 0x1f);
        // Additive operators bind before XOR, so this is (mixE - value) ^ (mixD + 0) ^ (mixE ^
        // rotateLeft(mixC, 9)); each value XORed with itself in the middle term is 0.
        return mixE - value ^ mixD + (mixE ^ mixE ^ (mixD ^ mixD)) ^ (mixE ^ Integer.rotateLeft(mixC, 9));
    }

    public double[] scaleDoublesRot19(double[] values) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 672548168;
        int mixB = bitCount ^ 0x28164548;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int pos = 0; pos < count; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int seedCopy = this.seed;
            int mixC = state + (mixB + mixB ^ (mixB ^ seedCopy));
            int mixD = mixA ^ mixC * mixB;
            mixA = mixD - (mixC - mixD + (mixD - seedCopy));
            int mixE = mixC ^ (mixA - bits ^ mixB - bits);
            for (int round = 0; round < 4; round++) {
                // In each of four rounds, mixA XOR its bit reversal is compared with mixE, which
                // carries the input bits, to pick one of two mixB updates.
                if ((Integer.reverse(mixA) ^ mixA) != mixE) {
                    mixB ^= (this.seed | mixB) ^ mixB & 0xaf;
                } else {
                    mixB = mixB * mixE ^ (mixB ^ mixE);
                }
            }
            // The comparison with the input's bits decides whether state is rebuilt with a shifted
            // update to mixA or from mixE and mixA alone.
            if (mixB - bits >= mixE) {
                state = mixE - (mixA - mixB - (Integer.lowestOneBit(mixB) ^ mixB));
                mixA ^= state << (mixA & 0x1f);
            } else {
                state = mixE - (mixA - mixE);
            }
            // The multiplier is 1 to 128 and the divisor at least 1, so a zero input stays zero
            // and the sign is kept.
            result[pos] = values[pos] * (((Integer.rotateLeft(mixA, 19) + mixB ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
        }
        return result;
    }

    public int findIndexRot13(int[] input, int target) {
        int mixA = this.seed ^ target;
        int bitCount = Integer.bitCount(mixA);
        int mixB = 672548016;
        int mixC = bitCount ^ 0x281644b0;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = input[pos];
            int mixD = mixB + mixA;
            int seedCopy = this.seed;
            mixA -= mixA + seedCopy;
            int mixE = mixC - (mixC + mixD) * 99;
            mixB = mixD + ((mixD ^ mixD) - ((mixE | mixA) ^ mixE & 0x26));
            // The test uses the shifted value as a signed int, so any shift result that turns
            // negative also takes the first arm.
            if (mixA << (seedCopy & 0x1f) <= 31) {
                mixC = mixE ^ mixB - mixE - mixE * mixE;
                mixA ^= ((mixC | value) ^ mixC & 0x1cf) + (mixC + mixB) * 577;
            } else {
                mixC = Integer.rotateRight(mixE, seedCopy & 0x1f) + (mixB + mixB) * 825;
            }
            int rounds = 2;
            while (rounds-- > 0) {
                if (Integer.rotateLeft(mixA, rounds & 0x1f) == rounds) {
                    mixB -= Integer.rotateLeft(mixB, value & 0x1f) + mixB * mixB;
                } else {
                    mixC = Integer.bitCount(mixB) ^ mixB;
                }
            }
            // Returns the last position whose derived hash equals target; the input value itself
            // is never compared with target.
            if ((Integer.rotateLeft(mixB, 13) + mixC ^ mixA) == target) {
                found = pos;
            }
        }
        return found;
    }

    public int[] transformIntsRot10(int[] input) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 672547874;
        int mixB = reverse ^ 0x28164422;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = input[pos];
            mixB ^= mixB * mixB;
            for (int round = 0; round < 4; round++) {
                mixB += (mixA + mixA) * 877 + (mixA + mixB) * 631;
            }
            // Shift binds before XOR, so this is mixA ^ (mixB << (value & 0x1f)), with the input's
            // low five bits choosing the shift.
            int mixC = mixA ^ mixB << (value & 0x1f);
            for (int round = 0; round < 3; round++) {
                if (Integer.rotateLeft(mixB, mixB & 0x1f) > state) {
                    mixB = (Integer.highestOneBit(mixB) ^ mixC) + mixB * state;
                } else {
                    mixB += (state | mixC) ^ state & 0x18b;
                }
            }
            state += state - mixB;
            mixA = ((state | state) ^ state & 0x305 ^ (Integer.lowestOneBit(this.seed) ^ mixB)) + (mixB - mixB + (mixC & 0x1be ^ (value | mixC)));
            // Precedence gives (rotateLeft(mixA, 10) - mixB) ^ state; state and mixB carry into
            // the next element.
            result[pos] = Integer.rotateLeft(mixA, 10) - mixB ^ state;
        }
        return result;
    }

    /**
     * Maps each of at most the first 64 characters to one output character, so the output length
     * is min(length, 64) and null gives "". Each output character depends on the seed, the current
     * character and the mixA left by earlier positions.
     */
    public String hashStringAscii(String text) {
        int mixA = Integer.reverseBytes(this.seed) ^ 0x281643c9;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int seedCopy = this.seed;
            int mixB = ((0x281643c9 | ch) ^ 0xc8) + (672547785 - seedCopy);
            mixA += mixA - seedCopy;
            int rounds = 4;
            while (rounds-- > 0) {
                // For rounds 3, 2, 1, 0, the XOR of mixB with the round's highest one bit is
                // compared with the round number to decide between remixing mixB and shifting
                // mixA.
                if ((Integer.highestOneBit(rounds) ^ mixB) == rounds) {
                    mixB -= (mixB + ch) * 663;
                } else {
                    // If this arm runs in all four passes with a shift of 8 or more, every bit of
                    // mixA is shifted out and it becomes 0.
                    mixA <<= this.seed & 0x1f;
                }
            }
            // printable characters in the range 32..95
            builder.append((char) (((Integer.rotateLeft(672547785, 3) - mixA ^ mixB) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Cuts at most the first 64 characters, front to back, into pieces, ending a piece when bits 1
     * and 2 of the mixed value are both clear. Joining the pieces gives back the prefix.
     */
    public List<String> hashStringChars(String text) {
        int state = this.seed;
        int reverse = Integer.reverse(state);
        int mixA = 672547735;
        int mixB = reverse ^ 0x28164397;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int mask;
            if (mixA - ch == state) {
                state -= ((mixB | mixB) ^ mixB & 0xe6) + (state + state);
                mask = this.seed;
            } else {
                mask = Integer.bitCount(state);
            }
            state ^= mask ^ mixA;
            int[] terms = new int[2];
            int mixC = mixA + (mixB ^ mixB ^ (Integer.bitCount(this.seed) ^ mixA));
            int mixD = mixB - (mixB << (mixC & 0x1f) ^ (state ^ mixC));
            mixA = mixC - (mixC - this.seed);
            terms[0] = mixA * ch;
            int shift = mixA & 0x1f;
            terms[1] = Integer.rotateRight(mixD, shift);
            // Two passes rotate state right by mixA's low five bits and add one term and mixD;
            // terms[0] is where ch enters state.
            for (int k = 0; k < 2; k++) {
                state = Integer.rotateRight(state, shift) + (terms[k] + mixD);
            }
            int mixE = mixA + state;
            mixB = mixD + (mixE - mixE * 429);
            builder.append(ch);
            // The mask 6 tests bits 1 and 2.
            if (((Integer.rotateLeft(mixA, 19) ^ state ^ mixB) & 6) == 0) {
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
     * Returns one derived int for each of at most 32 inputs, with state, mixA and mixB carried
     * from element to element.
     */
    public int[] transformIntsRot18(int[] input) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 672547732;
        int mixB = bitCount ^ 0x28164394;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = input[pos];
            int mixC = mixA - ((Integer.highestOneBit(state) ^ mixB) + state * state);
            mixB += mixC + state;
            int mixD = mixC ^ (state + value) * 889;
            mixA = mixD ^ (Integer.bitCount(state) ^ mixD);
            // Four rounds update state and mixB in turn, with the round number subtracted into
            // mixB.
            for (int round = 0; round < 4; round++) {
                state -= Integer.highestOneBit(this.seed) ^ mixB ^ (mixA ^ mixB);
                mixB -= mixA - round + ((mixB | state) ^ mixB & 0xdf);
            }
            int branch = mixA * mixA & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            mixB = value + mixA;
                        } else {
                            state -= (value | state) ^ state & 0x38;
                        }
                    } else {
                        int delta = (value | mixA) ^ mixA & 0x123 ^ state * mixB;
                        mixB += delta;
                    }
                } else {
                    int delta = (this.seed ^ mixB) + (mixA + mixA);
                    mixB += delta;
                }
            } else {
                state ^= (mixA | mixB) ^ mixA & 0x11b;
            }
            // Precedence gives (rotateLeft(mixA, 18) - mixB) ^ state.
            result[pos] = Integer.rotateLeft(mixA, 18) - mixB ^ state;
        }
        return result;
    }

    /**
     * Scales each of at most 32 doubles by a factor from 1 to 128 divided by |mixB| + 1, where
     * mixB depends on the seed and each value's low 32 bits.
     */
    public double[] scaleDoublesRot9(double[] values) {
        int bitCount = Integer.bitCount(seed);
        int mixA = 672548035;
        int mixB = bitCount ^ 0x281644c3;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int pos = 0; pos < count; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int mixC = (Integer.reverseBytes(seed) ^ mixB) - ((mixA | mixB) ^ mixA & 0x1cf);
            // The low five bits of the input's low word set both the shift of mixC and the
            // rotation of mixB.
            int shift = bits & 0x1f;
            int mixD = mixA - ((mixC << shift) + Integer.rotateRight(mixB, shift));
            int branch = mixD - mixB & 3;
            if (branch != 0) {
                mixB += branch != 1 ? mixD << (mixC & 0x1f) : Integer.reverseBytes(seed) ^ mixC;
            } else {
                mixD -= (seed ^ mixB) + (mixC ^ mixB);
            }
            mixB = Integer.rotateRight(mixB, mixD & 0x1f) ^ mixC - bits;
            mixA = mixD ^ mixD;
            // The multiplier is 1 to 128 and the divisor at least 1, so zero inputs stay zero and
            // signs are kept.
            result[pos] = values[pos]
                    * (((Integer.rotateLeft(mixA, 9) ^ mixC - (((bits | mixA) ^ mixA & 0x384) + (mixC + mixC)) ^ mixB) & 0x7f) + 1.0)
                    / (Math.abs((double) mixB) + 1.0);
        }
        return result;
    }

    /**
     * Combines the gcd of two adjusted magnitudes with a seed mix, in the same way as hashPairLong
     * but with different mixing and offsets.
     */
    public long hashPairLongAlt(int first, int second) {
        int mixA = first ^ second ^ this.seed;
        int mixB = Integer.bitCount(mixA) ^ 0x281642e3;
        int rounds = 2;
        // Two passes run with rounds 1 then 0, each updating mixB from the seed and mixA from its
        // XOR with rounds.
        while (rounds-- > 0) {
            int seedCopy = this.seed;
            mixB -= mixB * seedCopy - (672547555 >>> (seedCopy & 0x1f));
            mixA -= mixA ^ rounds;
        }
        int mixC = mixB - ((672547555 + mixB) * 17 + (672547555 + mixA));
        int mixD = 672547555 - mixA * first;
        int mixE = mixC - (Integer.rotateRight(mixD, mixC & 0x1f) + Integer.rotateRight(mixA, mixA & 0x1f));
        int mixF = mixA + (mixD ^ first);
        // Each magnitude gets 1 to 256 added, so both operands of the Euclid loop are at least 1.
        long left = Math.abs((long) first) + (mixF & 0xff) + 1L;
        long right = Math.abs((long) second) + (mixD & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended to long before the XOR with the gcd.
                return previous ^ (mixF ^ Integer.rotateLeft(mixD, 26) - mixE);
            }
            right = previous % left;
        }
    }

    /**
     * Builds a new LinkedHashMap with keys prefix + key + a hex tag and values converted to
     * strings. A null map returns empty, a null prefix counts as empty, and null keys or values
     * become "null". The tag comes from state, mixA and mixB, which carry over from entry to
     * entry.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 672548107;
        int mixB = reverseBytes ^ 0x2816450b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            state -= mixA + mixB;
            mixB += Integer.lowestOneBit(state) ^ mixB;
            int rounds = 2;
            while (rounds-- > 0) {
                if ((Integer.reverseBytes(mixB) ^ mixA) <= state) {
                    mixA ^= state - state - (this.seed + mixA) * 609;
                } else {
                    state -= (mixA + mixB) * 37 + state * state;
                }
            }
            mixA ^= (Integer.reverse(state) ^ mixB) + (this.seed + mixB);
            Integer.lowestOneBit(keyHash);
            for (int round = 0; round < 3; round++) {
                mixA -= (mixB + state) * 607 + (Integer.highestOneBit(this.seed) ^ mixA);
            }
            // Integer.toHexString writes the tag as unsigned hex without leading zeros.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(mixA, 28) + mixB ^ state),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with the seed using a fixed number of steps, choosing one of three updates
     * from two bits of seed * mixC.
     */
    public int mixIntRot24(int value) {
        int mixA = this.seed ^ value;
        int reverseBytes = Integer.reverseBytes(mixA);
        int mixB = 672547661;
        int mixC = reverseBytes ^ 0x2816434d;
        int seedCopy = this.seed;
        int mixD = mixA ^ (mixA >> (seedCopy & 0x1f) ^ mixC - value);
        int mixE = mixD + ((mixD | mixD) ^ mixD & 0x262);
        int branch = seedCopy * mixC & 3;
        if (branch != 0) {
            if (branch != 1) {
                mixC ^= (Integer.bitCount(mixC) ^ mixE) + (672547661 + mixE);
            } else {
                mixB = 0x2816434d ^ 672547661 - value - (mixE >> (mixE & 0x1f));
            }
        } else {
            mixC += Integer.highestOneBit(value) ^ mixE;
        }
        for (int round = 0; round < 3; round++) {
            // Each round sets mixC to 3 * mixC, so three rounds multiply it by 27 with wraparound;
            // a mixC of 2 ends as 54.
            mixC += mixC + mixC;
        }
        // Precedence gives (rotateLeft(mixB, 24) - mixC) ^ (mixE - ((mixE >>> (value & 0x1f)) ^
        // ((mixE | mixC) ^ (mixE & 0x1f9)))).
        return Integer.rotateLeft(mixB, 24) - mixC ^ mixE - (mixE >>> (value & 0x1f) ^ ((mixE | mixC) ^ mixE & 0x1f9));
    }

    public long hashPairLongThird(int first, int second) {
        int mixA = first ^ second ^ this.seed;
        int bitCount = Integer.bitCount(mixA);
        int mixB = 672548037;
        int mixC = bitCount ^ 0x281644c5;
        // Two rounds update mixB from the seed and mixC, then set mixC to mixB shifted right
        // without sign extension.
        for (int round = 0; round < 2; round++) {
            mixB -= this.seed + mixC ^ (Integer.bitCount(mixA) ^ mixC);
            mixC = mixB >>> (mixC & 0x1f);
        }
        int mixD = mixB ^ (mixA + first) * 555 + ((mixC | mixA) ^ mixC & 0x2a7);
        int seedCopy = this.seed;
        int branch = mixA * seedCopy & 3;
        if (branch != 0) {
            if (branch == 1) {
                mixD -= mixD - seedCopy;
            } else if (branch == 2) {
                mixA -= (mixD + mixC) * 797 + (mixA - first);
            } else {
                int delta;
                if (branch == 3) {
                    delta = mixD >> (mixC & 0x1f);
                } else {
                    int rotateRight = Integer.rotateRight(mixD, mixC & 0x1f);
                    int scaled = (mixD + mixD) * 33;
                    delta = rotateRight + scaled;
                }
                mixC += delta;
            }
        } else {
            int doubled = mixA + mixA;
            int folded = Integer.bitCount(mixD) ^ mixC;
            int delta = doubled + folded;
            mixC += delta;
        }
        int mixE = mixD & 0x18c ^ (mixD | mixD);
        int mixF = mixC ^ mixC - mixC + Integer.rotateLeft(mixE, mixC & 0x1f);
        // Both magnitudes are widened before Math.abs and get 1 to 256 added, so the Euclid loop
        // starts with values of at least 1.
        long left = Math.abs((long) first) + (mixA & 0xff) + 1L;
        long right = Math.abs((long) second) + (mixE & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long previous = left;
            left = right;
            if (left == 0L) {
                // The int mix is sign-extended to long before being XORed with the gcd.
                return previous ^ (mixA ^ Integer.rotateLeft(mixE, 22) ^ mixF);
            }
            right = previous % left;
        }
    }

    /**
     * Counts tagged strings from at most the first 32 items. Each item is trimmed and suffixed
     * with a hex tag from 0 to 1f taken from the mix state, and the map records how often each
     * tagged string occurs, in first-seen order. Equal items share a count only when their tags
     * also match.
     */
    public Map<String, Integer> countTaggedStrings(String[] items) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 672547415;
        int mixB = bitCount ^ 0x28164257;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int pos = 0; pos < count; pos++) {
            String item = items[pos];
            int itemHash;
            // A null item hashes as 0 and is tagged as if it were an empty string.
            if (item == null) {
                itemHash = 0;
            } else {
                itemHash = item.hashCode();
            }
            int mixC;
            if ((state + mixB) * 301 >= mixA) {
                mixA ^= state >> (itemHash & 0x1f);
                mixC = mixB + ((state | itemHash) ^ state & 0x39b);
            } else {
                mixC = mixB >>> (state & 0x1f) ^ ((state | mixA) ^ state & 0x1d8);
            }
            state += (Integer.lowestOneBit(mixA) ^ mixA) - (state ^ state);
            mixB = mixC ^ (mixC ^ state) ^ (itemHash + state) * 797;
            String current = items[pos];
            // Masking with 0x1f makes the tag one or two hex digits, from "0" to "1f"; item " a"
            // with tag value 10 becomes "aa".
            String tagged = (current == null ? "" : current.trim()) + Integer.toHexString((Integer.rotateLeft(mixA, 5) - mixB ^ state) & 0x1f);
            Integer previous = counts.get(tagged);
            // total starts at 1 and adds any earlier count, so the first occurrence stores 1.
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            counts.put(tagged, total);
        }
        return counts;
    }

    public long hashMatrixAlt(int[][] matrix) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 672548250;
        int mixB = reverseBytes ^ 0x2816459a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = matrix[row];
            if (line != null) {
                int cols = Math.min(line.length, 16);
                for (int col = 0; col < cols; col++) {
                    int value = matrix[row][col];
                    int combined = mixB | state;
                    // Each cell's value enters only through Integer.lowestOneBit(value) in this
                    // comparison, which decides whether mixB is shifted and folded into itself.
                    if ((Integer.highestOneBit(mixA - ((mixB & 0x22a ^ combined) + Integer.rotateRight(mixA, mixB & 0x1f))
                            ^ (Integer.lowestOneBit(value) ^ state) ^ (mixB & 0xb3 ^ combined) - (this.seed + mixB)) ^ state) < mixB) {
                        mixB ^= mixB >> (this.seed & 0x1f);
                    }
                    // mixA is recomputed from the seed and state after every cell.
                    mixA = (this.seed + state) * 395;
                }
            }
        }
        // The high word is the mixed expression and the low word mixA zero-extended, joined by the
        // XOR.
        return (long) (Integer.rotateLeft(mixA, 1) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
    }

    public int findIndexRot28(int[] input, int target) {
        int mixA = this.seed ^ target;
        int bitCount = Integer.bitCount(mixA);
        int mixB = 672547680;
        int mixC = bitCount ^ 0x28164360;
        int count = input == null ? 0 : Math.min(input.length, 32);
        int found = -1;
        for (int pos = 0; pos < count; pos++) {
            int value = input[pos];
            // XOR binds last, so this adds (rotateRight(mixB, ...) + mixC * mixC) ^ value to mixA.
            mixA += Integer.rotateRight(mixB, mixA & 0x1f) + mixC * mixC ^ value;
            int rounds = 3;
            do {
                mixC = mixB - mixB;
                mixB += (mixA | mixB) ^ mixA & 0x38d;
            } while (--rounds > 0);
            int seedCopy = this.seed;
            int mixD = mixB - (mixA << (seedCopy & 0x1f) ^ ((mixC | seedCopy) ^ mixC & 0x22e));
            mixB = mixD ^ (mixD << (seedCopy & 0x1f) ^ (mixD + mixC) * 481);
            // The last position whose derived hash equals target is returned, or -1 when there is
            // none.
            if ((Integer.rotateLeft(mixB, 28) ^ mixA ^ mixC) == target) {
                found = pos;
            }
        }
        return found;
    }

    public byte[] mixBytesRot3(byte[] data, int key) {
        int mixA = key ^ this.seed;
        Integer.reverseBytes(mixA);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        int mixB = 672547811;
        for (int pos = 0; pos < count; pos++) {
            byte b = data[pos];
            int seedCopy = this.seed;
            int mixC = (mixB + seedCopy) * 639;
            int mixD = mixA * mixC ^ Integer.rotateRight(mixC, seedCopy & 0x1f);
            int mixE = mixD + mixD;
            int branch = mixE * 177 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mixD += mixE * 591 ^ (mixB ^ mixB);
                    } else {
                        mixD -= mixC + b ^ (mixC + mixC) * 285;
                    }
                } else {
                    mixB = mixD >> (mixD & 0x1f);
                }
            } else {
                mixB = mixC + mixC;
            }
            int mixF = mixB ^ Integer.rotateRight(mixC, mixD & 0x1f);
            Integer.rotateLeft(mixC, mixF & 0x1f);
            for (int round = 0; round < 4; round++) {
                mixF = mixC - mixF;
            }
            // The byte enters through (mixD + b) * 129 here and again in mixB's update below, and
            // both values carry into the next byte.
            mixA = mixD ^ ((mixD + b) * 129 ^ ((mixC | mixC) ^ mixC & 0x277));
            mixB = mixF - ((this.seed + mixA) * 151 + (b + mixA));
            // The cast keeps the low 8 bits of (rotateLeft(mixB, 3) - mixC) ^ mixA.
            result[pos] = (byte) (Integer.rotateLeft(mixB, 3) - mixC ^ mixA);
        }
        return result;
    }

    public int mixIntAlt(int value) {
        int mixA = seed ^ value;
        int mixB = Integer.bitCount(mixA) ^ 0x2816458f;
        int mixC = mixA + ((Integer.reverseBytes(value) ^ 0x2816458f) + (672548239 >>> (mixA & 0x1f)));
        int mixD = mixB << (seed & 0x1f) ^ mixB;
        int mixE = Integer.rotateLeft(mixD, mixD & 0x1f) - mixC * mixC;
        for (int round = 0; round < 4; round++) {
            // The difference may wrap, so the test uses the wrapped value in each of four rounds.
            if (mixD - mixC < 3) {
                mixD -= mixD - mixD - (mixC << (mixC & 0x1f));
            } else {
                mixC = (mixC + round) * 867 - (mixC + mixE);
            }
        }
        // The final rotation distance comes from mixD's low five bits, alongside a fixed rotation
        // by 26.
        return mixD ^ (mixC - Integer.rotateLeft(mixE, mixD & 0x1f) ^ Integer.rotateLeft(mixE, 26));
    }

    public byte[] mixBytesRot11(byte[] data, int key) {
        int mixA = key ^ seed;
        int bitCount = Integer.bitCount(mixA);
        int mixB = 672547544;
        int mixC = bitCount ^ 0x281642d8;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte b = data[pos];
            int rounds = 4;
            do {
                mixC -= Integer.rotateLeft(mixA, mixC & 0x1f);
                mixB ^= 0xd8000000;
            } while (--rounds > 0);
            int mixD = mixC - Integer.rotateRight(mixB, 24);
            // Additive operators bind before the shift, so the whole difference is shifted right
            // without sign extension by the byte's low five bits; a byte of 0 means no shift.
            mixA = mixD - (mixB + mixD - (mixB - mixB)) >>> (b & 0x1f);
            mixC = Integer.bitCount(mixA) ^ mixA;
            // The cast keeps the low 8 bits. Only key ^ seed feeds the start state, so equal XORs
            // give equal output.
            result[pos] = (byte) (Integer.rotateLeft(mixB, 11) - mixC ^ mixA);
        }
        return result;
    }

    public double[] scaleDoublesRot22(double[] values) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 672547563;
        int mixB = reverseBytes ^ 0x281642eb;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] result = new double[count];
        for (int pos = 0; pos < count; pos++) {
            int bits = (int) Double.doubleToLongBits(values[pos]);
            int seedCopy = this.seed;
            int mixC = (mixA + (mixA + seedCopy - ((state | seedCopy) ^ state & 0x1af)) + mixB) * 15;
            int shift = bits & 0x1f;
            // Shift binds before &, so this is (mixC >> shift) & 3, with the shift coming from the
            // input's low bits.
            int branch = mixC >> shift & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mixB = (mixB ^ Integer.highestOneBit(seedCopy)) + (mixC >>> shift);
                } else {
                    mixB ^= (state | state) ^ state & 0x2cb;
                }
            } else {
                mixC = state * mixB - (mixB ^ mixB);
            }
            for (int round = 0; round < 3; round++) {
                int mixD = mixC - (mixC ^ bits);
                mixC = mixD ^ state >> (mixD & 0x1f);
            }
            int rotation = mixC & 0x1f;
            mixB = Integer.rotateLeft(mixB, rotation) - (mixB + bits) * 141;
            mixA = mixC - (Integer.rotateRight(mixB, rotation) ^ Integer.rotateLeft(mixC, mixB & 0x1f));
            // The multiplier is 1 to 128 and the divisor at least 1, so zero inputs stay zero and
            // signs are kept.
            result[pos] = values[pos] * (((Integer.rotateLeft(mixA, 22) - mixB ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
        }
        return result;
    }

    public byte[] mixBytesRot25(byte[] data, int key) {
        int mixA = key ^ seed;
        int mixB = Integer.bitCount(mixA) ^ 0x28164553;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] result = new byte[count];
        for (int pos = 0; pos < count; pos++) {
            byte b = data[pos];
            for (int round = 0; round < 3; round++) {
                int mixC = mixB - mixA;
                mixB = mixC ^ (mixC - 672548179 ^ mixC + mixA);
            }
            // The byte's low five bits set an arithmetic shift of mixA, which adds the byte's
            // influence to the running mix.
            mixA += (mixA + mixB) * 289 + (mixA >> (b & 0x1f));
            mixB = mixB + (672548179 - mixA) - (mixA + 672548179 + Integer.rotateRight(mixA, seed & 0x1f));
            // The cast keeps the low 8 bits of the XOR of a fixed rotated value with mixA and
            // mixB.
            result[pos] = (byte) (Integer.rotateLeft(672548179, 25) ^ mixA ^ mixB);
        }
        return result;
    }

    /**
     * Maps each of at most the first 64 characters to one output character from space (32) to
     * underscore (95), so the output length is min(length, 64).
     */
    public String hashStringAsciiAlt(String text) {
        int state = this.seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 672547605;
        int mixB = bitCount ^ 0x28164315;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int shift = ch & 0x1f;
            int mixC;
            // The rotation distance is the character's low five bits, so characters 32 apart, such
            // as 'A' and 'a', rotate by the same amount.
            if (Integer.rotateRight(mixB, shift) == mixA) {
                mixC = Integer.rotateRight(mixA, shift) - (mixA - mixB);
                mixA = mixA - ch ^ Integer.rotateLeft(mixC, mixC & 0x1f);
            } else {
                mixC = state ^ mixA * state;
            }
            int seedCopy = this.seed;
            int mixD = mixC ^ (mixB ^ seedCopy);
            state = mixD - (mixD >>> shift);
            int mixE = mixA - ((seedCopy | state) ^ state & 0x18c);
            mixA = mixE - (mixB - mixE);
            // Masking with 0x3f gives 0..63, and adding 32 moves the result into the printable
            // range.
            builder.append((char) (((Integer.rotateLeft(mixA, 16) - mixB ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int mixIntSeeded(int value) {
        // A new SeededHasher is created on each call, and the input affects the result only
        // through its scramble return value.
        int mixA = new SeededHasher().scramble(value);
        int mixB = Integer.bitCount(this.seed ^ mixA) ^ 0x28164557;
        int mixC = Integer.lowestOneBit(672548183) ^ 0x28164557 ^ 672548183 * mixA;
        int rounds = 2;
        while (rounds-- > 0) {
            // Shift binds before XOR, giving mixB ^ (mixC << 23).
            int mixD = mixB ^ mixC << 23;
            mixB = mixD - (mixD - mixD);
        }
        int rotateLeft = Integer.rotateLeft(672548183, mixB & 0x1f);
        int mixE = rotateLeft + ((Integer.lowestOneBit(mixA) ^ rotateLeft) - (rotateLeft - mixB)) ^ ((mixB | mixB) ^ mixB & 0x1a2);
        int seedCopy = this.seed;
        // The constant XOR seed, masked with 3, depends only on the seed's low two bits, so the
        // same arm runs on every call for a given seed.
        int branch = (0x28164557 ^ seedCopy) & 3;
        if (branch != 0) {
            if (branch == 1) {
                mixE ^= Integer.rotateRight(mixB, seedCopy & 0x1f) ^ mixB - mixB;
            } else if (branch == 2) {
                mixB += Integer.bitCount(672548183) ^ 0x28164557;
            } else if (branch == 3) {
                mixB -= Integer.rotateRight(mixE, 23) - mixB * 672548183;
            } else {
                int rotateRight = Integer.rotateRight(672548183, mixE & 0x1f);
                mixB ^= rotateRight;
            }
        } else {
            int swapped = Integer.reverseBytes(mixA);
            mixB ^= swapped;
        }
        // Precedence gives (rotateLeft(constant, 5) + mixB) ^ mixE.
        return Integer.rotateLeft(672548183, 5) + mixB ^ mixE;
    }

    /**
     * Derives one int from each of at most the first 32 inputs, then sorts them with the same
     * insertion sort as sortInts.
     */
    public int[] sortIntsOrder(int[] input, boolean descending) {
        int state = this.seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 672547848;
        int mixB = reverseBytes ^ 0x28164408;
        int count;
        if (input == null) {
            count = 0;
        } else {
            count = Math.min(input.length, 32);
        }
        int[] result = new int[count];
        for (int pos = 0; pos < count; pos++) {
            int value = input[pos];
            int mixC = mixA - state * mixB;
            int mixD = state - mixB * mixC;
            mixA = mixC - (mixD ^ mixC);
            int seedCopy = this.seed;
            if ((mixA + seedCopy) * 707 == mixB) {
                mixB ^= Integer.rotateRight(mixB, seedCopy & 0x1f) + ((mixD | mixB) ^ mixD & 0x2e);
                mixD ^= (this.seed + mixA) * 49;
            } else {
                // The input reaches the mix only through Integer.highestOneBit(value), so inputs
                // sharing a top set bit, such as 5 and 6, change mixB the same way.
                mixB ^= Integer.highestOneBit(value);
            }
            state = mixD ^ (mixD + mixD) * 857;
            result[pos] = Integer.rotateLeft(mixA, 18) + mixB ^ state;
        }
        // insertion sort
        for (int next = 1; next < count; next++) {
            // The insertion sort shifts entries past key one slot right and drops key into the
            // gap, as in sortInts.
            int key = result[next];
            int slot;
            for (slot = next - 1; slot >= 0 && (descending ? result[slot] < key : result[slot] > key); slot--) {
                result[slot + 1] = result[slot];
            }
            slot++;
            result[slot] = key;
        }
        return result;
    }

    /**
     * Maps each of at most the first 64 characters to one output character from 32 to 95, so the
     * output length is min(length, 64).
     */
    public String hashStringAsciiThird(String text) {
        int state = this.seed;
        int mixA = 0x281645be ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            char ch = text.charAt(pos);
            int mixB = Integer.highestOneBit(state) ^ mixA;
            int seedCopy = this.seed;
            int mixC = mixB ^ state + seedCopy;
            state += ((mixA | mixA) ^ mixA & 0x275) - (state - seedCopy);
            int mixD = mixA - ((mixA >> (seedCopy & 0x1f)) + ((state | mixC) ^ state & 0x3d2));
            mixA = mixD + ((mixD + mixD) * 987 ^ state * state);
            int rounds = 4;
            while (rounds-- > 0) {
                int seedAgain = this.seed;
                mixA -= state - seedAgain;
                state -= Integer.rotateLeft(state, seedAgain & 0x1f) + ((mixC | state) ^ mixC & 0x261);
            }
            // The character is used only here, through (state | ch) and a shift by ch's low five
            // bits. state, mixA and mixC evolve without it, so they depend only on the seed and
            // the position.
            builder.append((char) (((Integer.rotateLeft(mixC + (((state | ch) ^ state & 0x1ca) - (state << (ch & 0x1f))), 9)
                    ^ state ^ mixA) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
