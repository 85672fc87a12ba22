/*
 * Derives deterministic pseudo-random ints, longs, bytes, doubles, strings, sorted arrays and
 * counting or bucketing maps from caller input mixed with the public seed field, using wrapping
 * int arithmetic, shifts, rotations and bit or byte reversals. Each method starts from its own
 * fixed constants plus the current seed and keeps all working state in locals, so a result depends
 * only on the arguments and the value of seed at call time; no method here assigns seed. Inputs
 * are cut to the first 32 array elements, the first 64 characters, 16 by 16 grid cells, or a
 * sequence length clamped to 0..64, and a null input acts as an empty one. Loops carry their
 * mixing state from one element to the next, so outputs depend on position.
 */
package app.hash145;

import app.hash68.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over ints, strings and small arrays.
 * Inputs are capped (32 array elements, 64 characters, 16x16 grids).
 */
public final class MixDigest {

    /**
     * Every method reads this field at call time, some several times within one call, so changing
     * it from outside changes every later result for the same arguments; no method here writes it.
     */
    public int seed = 338394;
    public final long baseKey;

    public MixDigest() {
        baseKey = 6521588L;
    }

    public int mixPair(int first, int second) {
        // Only first ^ second reaches the returned value, so mixPair(a, b) equals mixPair(b, a),
        // and mixPair(5, 3) equals mixPair(6, 0) because 5 ^ 3 is 6.
        int h2 = second ^ first ^ seed;
        int h3 = 0x6385c9 ^ Integer.reverse(h2);
        int bitCount = Integer.bitCount(h3);
        Integer.rotateLeft(bitCount, h2 & 0x1f);
        Integer.rotateRight(bitCount, bitCount & 0x1f);
        Integer.rotateLeft(h3, first & 0x1f);
        for (int round = 0; round < 3; round++) {
            bitCount = (h3 + h3) * 809 ^ seed * h3;
        }
        int state = seed;
        int h4 = h3 ^ (h3 ^ state ^ (h3 + h3) * 145);
        int h5 = h2 - bitCount * h4;
        // Java binds & tighter than ^ and ^ tighter than |, so this compares (h5 | state) ^ (h5 &
        // 0x58) against h4 as signed ints; the same precedence governs every mixed expression in
        // this class.
        if (((h5 | state) ^ h5 & 0x58) > h4) {
            bitCount ^= (state + h4) * 363 - Integer.rotateLeft(h4, h4 & 0x1f);
            h4 -= (bitCount | h5) ^ bitCount & 0x1d4 ^ h4 - seed;
        } else {
            h5 -= (state + bitCount) * 103;
        }
        int h6 = h4 * h5;
        // Parsed as (rotateLeft(bitCount, 8) + h6) ^ h5, because + binds tighter than ^.
        return Integer.rotateLeft(bitCount, 8) + h6 ^ h5;
    }

    public int[] mixAndSortInts(int[] values, boolean descending) {
        // Mixes each of up to 32 values into a chain of h0, h1 and state, writes one mixed int per
        // input position, then sorts the mixed ints; the caller's array is only read.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 6522042;
        int h1 = reverseBytes ^ 0x6384ba;
        int index = 0;
        int count;
        // A null array gives count 0, so the mixing and sort loops are skipped and an empty array
        // comes back.
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; index < count; index++) {
            // count never exceeds values.length, so this read stays in bounds even when the array
            // is longer than 32.
            int value = values[index];
            int h5 = h0 - (h1 + value);
            int h6 = state + h1 * value;
            int h7 = h6 - (Integer.reverseBytes(value) ^ h6);
            int h8 = (h1 >>> (seed & 0x1f)) - (h7 - h5);
            // Picks between two updates of h1 by a signed comparison of a rotation of h8 with h8
            // itself; the new h1 carries into the next element's mixing.
            h1 = Integer.rotateLeft(h8, h5 & 0x1f) < h8 ? h1 - (Integer.bitCount(h5) ^ h1) ^ h8 * value
                    : (seed | h1) ^ h1 & 0x177 ^ h1;
            state = h5 * h1;
            h0 = h5 - ((state | h1) ^ state & 0x2c9 ^ (seed ^ state));
            // The output mixes h0, state and h1 as they stand after this element, and all three
            // carry forward, so reordering the input changes every later output.
            out[index] = Integer.rotateLeft(h0, 26) ^ state ^ h1;
        }
        // insertion sort
        for (int pos = 1; pos < count; pos++) {
            // Insertion sort: the strict comparison shifts only elements that belong after key, so
            // equal values keep their order, and descending flips the test. Trace ascending on [3,
            // 1, 2]: key 1 shifts 3 right and lands at 0 giving [1, 3, 2]; key 2 shifts 3 and
            // stops at 1, giving [1, 2, 3].
            int key = out[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            // The inner loop stops with prev on the first element that must stay left of key, or
            // at -1, so key goes one slot to its right.
            prev++;
            out[prev] = key;
        }
        return out;
    }

    public Map<String, Integer> countTagged(String[] items) {
        // For each of up to 32 items, builds a key from the trimmed text (null becomes empty) plus
        // a hex tag from the low five bits of a chained mix, then counts how often each key
        // occurs; LinkedHashMap keeps the keys in first-seen order.
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 6522261;
        int h1 = reverseBytes ^ 0x638595;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                // String.hashCode feeds both the shift distance below and the else branch at the
                // h1 update.
                hash = item.hashCode();
            }
            // Masking to five bits gives a shift distance of 0..31, which is also the range Java
            // itself uses for int shifts.
            int shift = hash & 0x1f;
            int h6 = state - (state << shift ^ h0 >> shift);
            h1 -= (seed + h0) * 493;
            int h7 = h6 - (h0 + h6) * 129;
            h0 += h1 - h1;
            if (h1 - h0 <= h1) {
                int h8 = h0 * h7;
                h0 = h8 ^ (h1 << shift) + (h8 >>> shift);
            } else {
                h1 = (h0 | hash) ^ h0 & 0x12b;
            }
            // The do-while body runs four times (rounds 4, 3, 2, 1), and leaves seedNow holding
            // seed for the state update after the loop.
            int rounds = 4;
            int seedNow;
            do {
                h0 -= seed + h1 + Integer.rotateRight(h7, h7 & 0x1f);
                seedNow = seed;
                h1 += h7 - seedNow;
            } while (--rounds > 0);
            state = h7 - (((h1 | h7) ^ h1 & 0x2af) + (seedNow ^ h1));
            String raw = items[index];
            // The tag is one of 32 hex strings "0" to "1f"; for example item " ab " with a tag
            // value of 26 gives key "ab1a". Because the tag comes from chained state, the same
            // text at two positions can land under different keys.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h0, 16) ^ state ^ h1) & 0x1f);
            // A missing key starts at 1 and an existing key is replaced by its count plus one, so
            // repeated keys accumulate.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    public List<Long> longSequence(int value) {
        int h1 = seed ^ value;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 6521724;
        int h3 = reverseBytes ^ 0x63837c;
        List<Long> list = new ArrayList<>();
        // The list length is value clamped to 0..64: value -5 yields an empty list, 10 yields 10
        // elements and 1000 yields 64; value also enters the mix through seed ^ value.
        int min = Math.min(64, Math.max(0, value));
        for (int index = 0; index < min; index++) {
            h1 -= ((h2 | index) ^ h2 & 0x11d) - ((seed | h3) ^ h3 & 0x351);
            // For index 32..63 the shift distance wraps back to 0..31.
            int shift = index & 0x1f;
            int h6 = h1 ^ index;
            // Each pass rebuilds h3 from h1 and the previous h3, so the four passes compound.
            for (int round = 0; round < 4; round++) {
                h3 = Integer.rotateLeft(h1, h1 & 0x1f) - (h3 - h1);
            }
            int h7 = (h2 ^ h3 >> (h1 & 0x1f)) + h1 * h1;
            int h8;
            if ((Integer.highestOneBit(h7) ^ h1) <= index) {
                h1 ^= h7 >> shift;
                h8 = h7 + ((h1 + h7) * 381 ^ h7 * h1);
            } else {
                h8 = h7 - h6;
            }
            h3 += Integer.highestOneBit(seed) ^ h1;
            h2 = h8 + (h8 >> shift);
            // (long) X << 32 puts X in the high half and h2 & 0xffffffffL zero-extends h2 into the
            // low half; shifts bind tighter than & and & tighter than ^. For X = 1 and h2 = -1 the
            // element is 0x1FFFFFFFF.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h2, 7) - h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }
        return list;
    }

    public long gcdMix(int first, int second) {
        int h2 = first ^ second ^ seed;
        int h3 = Integer.reverseBytes(h2) ^ 0x638660;
        int h4 = h2 + h2 - (6522464 + ((h3 + h2) * 849 + (Integer.highestOneBit(6522464) ^ 0x638660)) + h3) * 431;
        int h5 = h2 + (Integer.rotateLeft(h4, h2 & 0x1f) + (h4 >> (h3 & 0x1f)));
        int rounds = 4;
        // next is computed before the exit test, and the body runs for rounds 4, 3, 2 and 1, so
        // four times in all.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            h4 += h3 - first + (Integer.reverseBytes(h4) ^ h5);
            h5 = (h5 & 0x266 ^ (h5 | h3)) + h3 * h4;
            rounds = next;
        }
        // The three offsets are fixed before the loop below, which uses each one's low five bits
        // as a shift distance for h8.
        int[] offsets = new int[3];
        int h7 = h5 ^ ((h5 | first) ^ h5 & 0x358);
        int h8 = h7 - h3;
        offsets[0] = h8 - h4;
        offsets[1] = h8 ^ h8;
        offsets[2] = Integer.rotateRight(h8, h7 & 0x1f);
        for (int k = 0; k < 3; k++) {
            h4 ^= (h8 >> (offsets[k] & 0x1f)) + (h8 + h8);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing (it becomes
        // 2147483648), and adding the mix's low byte plus 1 makes x and y at least 1, so Euclid's
        // loop below ends.
        long x = Math.abs((long) first) + (h7 & 0xff) + 1L;
        long y = Math.abs((long) second) + (h4 & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Euclid's algorithm. Trace x = 12, y = 8: previous 12, x 8, y 4; previous 8, x 4, y
            // 0; previous 4, x 0, so the method returns 4 XORed with the final mix.
            long previous = x;
            x = y;
            if (x == 0L) {
                // The int mix is widened to long with sign extension, so a negative mix sets all
                // 32 high bits of the result.
                return previous ^ (h7 ^ Integer.rotateLeft(h4, 10) ^ h8);
            }
            y = previous % x;
        }
    }

    public String encodeString(String text) {
        // Produces one character per input character, each (m & 0x3f) + 32, so every output
        // character lies between 32 (space) and 95 ('_').
        int state = seed;
        int h0 = 0x6386c8 ^ Integer.bitCount(state);
        if (text == null) {
            text = "";
        }
        // Characters are read from position min - 1 down to 0, so for a 100-character text the
        // method reads positions 63 down to 0, the first 64 in reverse.
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            for (int round = 0; round < 2; round++) {
                h0 += (seed ^ state) - (h0 + state) * 501;
                Integer.rotateLeft(h0, round & 0x1f);
            }
            // h0 and state never read the text, so each output character depends only on its
            // position, the seed and Integer.lowestOneBit of the character read; 'a' (0x61) and
            // 'c' (0x63) both have lowest bit 1 and give the same output at the same position.
            int h2 = h0 * h0 - (Integer.lowestOneBit(charAt) ^ state);
            int seedNow = seed;
            state ^= h0 - seedNow ^ state * seedNow;
            builder.append((char) (((Integer.rotateLeft(seedNow + h0 - (h0 + h0) * 989 ^ h2, 28) - h0 ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public String encodeStringAlt(String text) {
        // Encodes up to 64 characters, read in reverse as in encodeString, into characters 32..95,
        // with a four-way branch chosen from h0 and h1 before each character.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 6521869;
        int h1 = bitCount ^ 0x63840d;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            // branch is 0..3; the character reaches state only in branches 1 and 2, while branch 0
            // updates state from h1 alone and branch 3 squares h0 into itself.
            int branch = ((h1 | h0) ^ h1 & 0x1d8) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h0 ^= h0 * h0;
                    } else {
                        state -= ((state | charAt) ^ state & 0x15) - (h1 >>> (charAt & 0x1f));
                    }
                } else {
                    state ^= charAt * h1;
                }
            } else {
                state += h1 + state ^ state * h1;
            }
            int shift = h1 & 0x1f;
            // The shift distance is h1's low five bits, so state can lose up to 31 high bits to
            // the left shift before the XOR.
            state ^= state << shift;
            int h5 = h1 + (h1 << shift) ^ state << (h0 & 0x1f);
            h1 = h5 ^ (h5 * h0 ^ (h5 ^ h0));
            // Masking with 0x3f and adding 32 keeps each output character within 32..95.
            builder.append((char) (((Integer.rotateLeft(h0, 25) ^ state ^ h1) & 0x3f) + 32));
        }
        return builder.toString();
    }

    public int hashIntValue(int value) {
        int h1 = seed ^ value;
        int h2 = h1 - (6521936 + value + (6521936 - (Integer.bitCount(h1) ^ 0x638450)));
        int rounds = 3;
        int h4;
        // The body runs three times; each h4 is 6521936 shifted right by 0..31 places, so it is
        // non-negative and at most 6521936.
        do {
            h4 = 6521936 >>> (h2 & 0x1f);
            h2 = Integer.rotateLeft(h4, h4 & 0x1f) ^ 0x63;
        } while (--rounds > 0);
        int h5 = h2 - ((Integer.lowestOneBit(seed) ^ h4) + ((0x638450 | value) ^ 0x50));
        // Parsed as rotateLeft((6521936 - X) + value, 4) ^ h5 ^ h4, where X is ((h4 | 0x638450) ^
        // (h4 & 0x18b)) ^ (h5 - value).
        return Integer.rotateLeft(6521936 - ((h4 | 0x638450) ^ h4 & 0x18b ^ h5 - value) + value, 4) ^ h5 ^ h4;
    }

    public int hashString(String text, int value) {
        int h1 = value ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 6522169;
        int h3 = reverseBytes ^ 0x638539;
        // For null or empty text the loop is skipped and the result depends on value and seed
        // alone.
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            // Characters come from the end of the 64-character prefix backwards, as in
            // encodeString.
            char charAt = text.charAt(min - 1 - index);
            // A signed comparison of h2 * charAt against 15 picks how h3 is carried into h5; the
            // product may wrap.
            int h5 = h2 * charAt > 15 ? h3 - (h1 - seed) : h3 ^ h3 >> (h2 & 0x1f);
            h1 = (h2 | h2) ^ h2 & 0x31d;
            h3 = h5 - (h2 * h2 ^ ((charAt | h1) ^ h1 & 0x3ae));
            h2 = seed + h1;
            // Two rounds feed h1's highest set bit and a seed-based left shift of h2 back into h3.
            for (int round = 0; round < 2; round++) {
                int h7 = h3 ^ (Integer.highestOneBit(h1) ^ h3) - h3 * h2;
                h3 = h7 ^ Integer.rotateLeft(h1, h7 & 0x1f) - (h2 << (seed & 0x1f));
            }
        }
        return Integer.rotateLeft(h2, 11) + h3 ^ h1;
    }

    public byte[] mixBytes(byte[] data, int value) {
        int h1 = value ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 6521684;
        int h3 = bitCount ^ 0x638354;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            // The byte is sign-extended when used in int arithmetic, so 0xF0 enters as -16 and not
            // 240.
            byte b = data[index];
            int h6 = h3 * h1 - (seed + h1);
            int h7 = h1 ^ (h1 ^ b) - h2 * h2;
            h3 = h6 + h2 * h7;
            for (int round = 0; round < 4; round++) {
                h7 += h3 * b + (h7 + b);
                h2 -= (h3 >> (h2 & 0x1f)) - (h7 + h7) * 467;
            }
            h1 = h7 + (Integer.bitCount(seed) ^ h2);
            h2 ^= h2 - h1 ^ Integer.rotateRight(h2, h3 & 0x1f);
            // The cast keeps only the low 8 bits, so an int mix of 0x1FF becomes -1.
            out[index] = (byte) (Integer.rotateLeft(h2, 30) - h3 ^ h1);
        }
        return out;
    }

    public byte[] mixBytesReverse(byte[] data, int value) {
        // h1 is value ^ seed with its 32 bits reversed to seed h3, and each byte is processed in
        // forward order.
        int h1 = value ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 6521806;
        int h3 = reverse ^ 0x6383ce;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = data[index];
            int rounds = 4;
            // The do-while runs four times, and each pass rebuilds h3 from the new h2 only.
            do {
                h2 += Integer.rotateLeft(h1, h2 & 0x1f) - Integer.rotateLeft(h3, seed & 0x1f);
                h3 = (h2 | h2) ^ h2 & 0x3d0;
            } while (--rounds > 0);
            int h7 = h2 - b + Integer.rotateLeft(h1, h1 & 0x1f);
            int h8 = h7 + h3 - Integer.rotateLeft(h7, b & 0x1f);
            int shift = h8 & 0x1f;
            Integer.rotateRight(h3, shift);
            for (int round = 0; round < 3; round++) {
                h7 = h7 * h8 + Integer.rotateRight(h7, shift);
            }
            h3 ^= (h7 >>> (h3 & 0x1f)) + (h8 + h7);
            h2 = h8 ^ ((h3 | h3) ^ h3 & 0x168);
            h1 = h7 - ((h7 | h3) ^ h7 & 0x2e6);
            // The cast keeps the low 8 bits of (rotateLeft(h2, 3) + h3) ^ h1.
            out[index] = (byte) (Integer.rotateLeft(h2, 3) + h3 ^ h1);
        }
        return out;
    }

    public int mixInt(int value) {
        // A fixed sequence of steps with no loops or branches, so the result is a pure function of
        // value and seed.
        int h1 = seed ^ value;
        int h2 = Integer.reverseBytes(h1) ^ 0x6384fe;
        int h3 = 6522110 - (h1 + value ^ ((h2 | value) ^ h2 & 0x137));
        int h4 = (h1 ^ (h3 + h1) * 737) - (h2 + h2);
        int shift = h3 & 0x1f;
        int h6 = h3 >>> shift ^ (h3 ^ h3);
        int h7 = h6 - (Integer.rotateRight(h6, shift) - ((h6 | h3) ^ h6 & 0xca));
        int h8 = h4 - Integer.rotateRight(h4, value & 0x1f);
        // Parsed as (rotateLeft(h3, 19) - h7) ^ h8.
        return Integer.rotateLeft(h3, 19) - h7 ^ h8;
    }

    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 6521780;
        int h1 = reverse ^ 0x6383b4;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; index < count; index++) {
            // Casting the long bits to int keeps only the low 32 bits of the double, so 2.0 (bits
            // 0x4000000000000000) gives bits 0, as does any double whose low 32 mantissa bits are
            // zero.
            int bits = (int) Double.doubleToLongBits(values[index]);
            // branch is 0..3 and chooses how state or h0 is updated from the bits and the running
            // mix.
            int branch = ((state | bits) ^ state & 0x2f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state += seed * h0 + (Integer.lowestOneBit(h0) ^ h0);
                        } else {
                            state ^= h0 - state ^ (state ^ h1);
                        }
                    } else {
                        int seedNow = seed;
                        state ^= (state + seedNow) * 535 - (seedNow ^ state);
                    }
                } else {
                    h0 ^= state;
                }
            } else {
                h0 -= seed * h0 ^ h1 >>> (bits & 0x1f);
            }
            int h6;
            // A signed comparison that may wrap; the branch taken sets h6 and may add to state.
            if (state * bits <= bits) {
                state += state ^ h1;
                h6 = h0 - Integer.rotateLeft(state, seed & 0x1f);
            } else {
                h6 = h0 ^ (h0 >>> (state & 0x1f)) - (seed + h1);
            }
            int h7 = h1 ^ Integer.lowestOneBit(state);
            h0 = h6 ^ h6 << (h6 & 0x1f);
            h1 = h7 + (h7 << (bits & 0x1f)) ^ state * state;
            // The multiplier is (k + 1) / (|h1| + 1) with k in 0..127, always positive, so the
            // output keeps the input's sign and NaN or infinity stays NaN or infinity. For input
            // 2.0 with k = 3 and h1 = -7 the output is 2.0 * 4 / 8 = 1.0; taking abs of the double
            // avoids int overflow at Integer.MIN_VALUE.
            out[index] = values[index] * (((Integer.rotateLeft(h0, 4) ^ state ^ h1) & 0x7f) + 1.0) / (Math.abs((double) h1) + 1.0);
        }
        return out;
    }

    public int[] mixAndSortIntsAlt(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 6522499;
        int h1 = reverse ^ 0x638683;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int index = 0;
        int pos;
        while (true) {
            // pos is reset to 1 on every pass, so when the loop breaks the sort below starts at 1.
            pos = 1;
            if (index >= count) {
                break;
            }
            // Only the two low bits of an element reach the branch, and the element is not read
            // anywhere else, so replacing 4 with 8 at any position leaves the whole output
            // unchanged.
            int branch = ((values[index] | state) ^ state & 0x2ab) & 3;
            int h6;
            if (branch != 0) {
                if (branch == 1) {
                    state ^= (h1 | h0) ^ h1 & 0x213;
                } else if (branch == 2) {
                    h1 ^= h0 ^ state ^ h0 - h1;
                } else {
                    h6 = (Integer.lowestOneBit(state) ^ h1) + (h1 + h0);
                    h0 += h6;
                }
            } else {
                h6 = state ^ state;
                h0 += h6;
            }
            // h1 is not touched inside the loop, so the four passes subtract 4 * seed * h1 from
            // h0, wrapping.
            for (int round = 0; round < 4; round++) {
                h0 -= seed * h1;
            }
            // Doubling state shifts it left one bit each element, dropping its top bit.
            state += state;
            h1 ^= (Integer.bitCount(state) ^ state) + (h0 - seed);
            h0 += h1 * h1 + (h0 + state) * 931;
            out[index] = Integer.rotateLeft(h0, 4) - h1 ^ state;
            index++;
        }
        // insertion sort
        for (; pos < count; pos++) {
            // Same insertion sort as in mixAndSortInts: strict comparison, equal values keep their
            // order.
            int key = out[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            prev++;
            out[prev] = key;
        }
        return out;
    }

    public int[] mixInts(int[] values) {
        // Returns one mixed int per input element, up to 32, with h0, h1 and state chained across
        // elements.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 6521876;
        int h1 = bitCount ^ 0x638414;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            for (int round = 0; round < 2; round++) {
                // Two rounds compare h1 unsigned-shifted by h0's low five bits with state, and
                // update either h0 or state.
                if (h1 >>> (h0 & 0x1f) > state) {
                    h0 ^= state * h0;
                } else {
                    state -= Integer.highestOneBit(seed) ^ h1;
                }
            }
            h1 -= ((seed | h0) ^ h0 & 0x1c8) - (state - h1);
            int h5 = (h0 ^ Integer.lowestOneBit(h1)) - (seed + state);
            int rounds = 3;
            // The body runs three times, with next computed before the exit test.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                state ^= (h1 + h1) * 711;
                h1 = ((h1 | h5) ^ h5 & 0x1b2) - (state ^ h5);
                rounds = next;
            }
            h0 = h5 ^ state;
            out[index] = Integer.rotateLeft(h0, 9) ^ state ^ h1;
        }
        return out;
    }

    public int seededMix(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.bitCount(h1) ^ 0x6386a6;
        int h3 = h1 ^ h1 * h2;
        // The branch is a constant: bits 7 and 6 of 6522534 (0x6386a6) are 1 and 0, so branch is 2
        // on every call and h3 is XORed with 6522534 shifted left by value's low five bits.
        int branch = Integer.rotateRight(6522534, 6) & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    h2 = (h3 >>> (value & 0x1f)) + (6522534 - value);
                } else {
                    h3 ^= 6522534 << (value & 0x1f);
                }
            }
        } else {
            h2 = 0x6b3633a4 ^ (Integer.bitCount(h2) ^ h3);
        }
        int h5 = seed + h3;
        int h6 = h2 + (h2 + h5 ^ (h3 + h3) * 703);
        int h7 = h5 ^ (Integer.lowestOneBit(h6) ^ h5);
        int h8 = h6 + (seed ^ h7);
        // Parsed as rotateLeft(h7, 24) ^ (h3 - (h3 + h3) * 153) ^ h8.
        return Integer.rotateLeft(h7, 24) ^ h3 - (h3 + h3) * 153 ^ h8;
    }

    public List<Long> longSequenceAlt(int value) {
        int h1 = seed ^ value;
        int reverse = Integer.reverse(h1);
        int h2 = 6521823;
        int h3 = reverse ^ 0x6383df;
        List<Long> list = new ArrayList<>();
        // Same clamping as longSequence: length is value limited to 0..64.
        int min = Math.min(64, Math.max(0, value));
        for (int index = 0; index < min; index++) {
            Integer.rotateRight(h1, h3 & 0x1f);
            h1 = h3 + h3;
            // Integer.reverse(0) is 0, so this XORs h1 into h2.
            h2 ^= Integer.reverse(0) ^ h1;
            h3 = (h3 ^ seed * h1) - ((h2 << (h1 & 0x1f)) + (h1 >> (h2 & 0x1f)));
            // Packs a mix into the high half and h2 zero-extended into the low half, as in
            // longSequence.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h2, 28) ^ h1 ^ h3) << 32 ^ h2 & 0xffffffffL));
        }
        return list;
    }

    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 6522136;
        int h1 = reverseBytes ^ 0x638518;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        // TreeMap returns bucket keys in ascending order, and a bucket appears only once an
        // element lands in it.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int index = 0; index < count; index++) {
            // Elements are taken from position count - 1 down to 0, so the lists hold the first 32
            // inputs in reverse order.
            int value = values[count - 1 - index];
            h0 += (h1 + h1) * 165;
            for (int round = 0; round < 4; round++) {
                h1 -= h0 * state ^ (h0 + state) * 509;
                h0 ^= h0 * h1;
            }
            if ((seed + state) * 31 > 5) {
                h1 += ((h1 | state) ^ h1 & 0x343) + (Integer.reverse(h0) ^ h0);
                state ^= state >> (seed & 0x1f);
            } else {
                h1 ^= h1 - h1;
            }
            int h5 = state + (Integer.lowestOneBit(h0) ^ h1);
            int h6 = h5 ^ (h0 - h5 ^ h5 - seed);
            state = Integer.rotateRight(h1, value & 0x1f) - ((h6 ^ (h6 >> (h1 & 0x1f) ^ h0 * h1)) + h0);
            // Clearing the sign bit makes the remainder non-negative, so buckets are 0..13; a
            // masked mix of 100 gives bucket 2.
            int bucket = ((Integer.rotateLeft(h0, 25) ^ state ^ h1) & 0x7fffffff) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Each list stores value ^ h1 and not the element itself, so it holds the chained XOR
            // of each input.
            list.add(Integer.valueOf(value ^ h1));
        }
        return map;
    }

    public int[] mixIntsAlt(int[] values) {
        int state = seed;
        Integer.reverseBytes(state);
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        // h1 starts before the loop and carries from one element to the next, as does state.
        int h1 = 6522523;
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int seedNow = seed;
            int h4 = state + seedNow;
            h1 ^= (h4 + seedNow) * 451;
            int h5 = (state + h4) * 287 ^ state >>> (seedNow & 0x1f);
            int rounds = 3;
            // The do-while runs three times, lowering h4 by reverseBytes(seed) ^ h5 and stirring
            // h1.
            do {
                h4 -= Integer.reverseBytes(seed) ^ h5;
                h1 += (h5 + h1) * 753;
            } while (--rounds > 0);
            for (int round = 0; round < 2; round++) {
                // The wrapped product is compared with the round number, 0 on the first pass and 1
                // on the second.
                if ((h1 + h5) * 97 == round) {
                    h4 -= (h4 | h4) ^ h4 & 0x10c;
                } else {
                    h5 ^= h5 ^ h1;
                }
            }
            int seedLater = seed;
            // state is rebuilt from h5, h4 and seed and carried into the next element.
            state = h5 * seedLater - (seedLater ^ h4);
            out[index] = Integer.rotateLeft(h1, 28) - h4 ^ state;
        }
        return out;
    }

    public List<String> splitNonEmpty(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 6522298;
        int h1 = reverseBytes ^ 0x6385ba;
        if (text == null) {
            text = "";
        }
        // Reads the 64-character prefix backwards and cuts it into pieces wherever the mix's
        // lowest bit is 0 after appending a character, so every piece is non-empty.
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            int[] offsets = new int[2];
            char charAt = text.charAt(min - 1 - index);
            int h3 = state ^ state * h1;
            int h4 = h1 ^ Integer.rotateLeft(h0, h3 & 0x1f);
            offsets[0] = Integer.rotateLeft(h3, h4 & 0x1f);
            offsets[1] = h4 * charAt;
            for (int k = 0; k < 2; k++) {
                h4 -= Integer.rotateRight(h3, offsets[k] & 0x1f);
            }
            int seedNow = seed;
            int h5 = h3 ^ ((h4 | seedNow) ^ h4 & 0x13f);
            h1 = h4 + ((h5 + charAt) * 701 - (h5 << (seedNow & 0x1f)));
            state = h5 ^ (h5 - seedNow ^ h0 - h5);
            for (int round = 0; round < 4; round++) {
                int shift = h1 & 0x1f;
                h0 = Integer.rotateLeft(state, shift);
                state -= Integer.rotateRight(h0, shift) - (h1 ^ round);
            }
            // The character is appended before the test, so a cut closes the piece after that
            // character; with cuts after 'b' in "abc", read as c, b, a, the list is ["cb", "a"].
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(h0, 20) - h1 ^ state) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // A trailing piece with no cut after it is still added; null or empty text gives an empty
        // list.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    public int scrambleInt(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.reverseBytes(h1) ^ 0x6386a9;
        int h3 = 6522537 + (Integer.rotateLeft(h2, seed & 0x1f) + (h2 - 6522537))
                + ((Integer.reverse(seed) ^ h2) + ((h2 | h2) ^ h2 & 0x2ee));
        int state = seed;
        int h4 = h2 - value ^ state;
        int h5 = h4 - state ^ (h3 ^ h3);
        int h6 = h1 + h4;
        // branch is the low two bits of h6 * 933, so 0..3, and picks one update of h5, h1 or h4
        // before the return.
        int branch = h6 * 933 & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch == 2) {
                    h5 ^= Integer.rotateRight(h4, h4 & 0x1f);
                } else if (branch == 3) {
                    h5 += h6;
                } else {
                    h6 = Integer.reverse(h1) ^ h1 ^ (h1 ^ h1);
                    h1 ^= h6;
                }
            } else {
                h1 ^= h6;
            }
        } else {
            h4 -= h4 * h1;
        }
        // Parsed as rotateLeft(h5, 31) ^ h1 ^ h4.
        return Integer.rotateLeft(h5, 31) ^ h1 ^ h4;
    }

    public List<Long> longSequenceReverse(int value) {
        int h1 = seed ^ value;
        int bitCount = Integer.bitCount(h1);
        int h2 = 6521756;
        int h3 = bitCount ^ 0x63839c;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, value));
        for (int index = 0; index < min; index++) {
            // reversed counts down from min - 1 to 0; for min 3 it is 2, 1, 0, and it feeds h2
            // below.
            int reversed = min - 1 - index;
            int h6 = h2 - (seed ^ h1);
            for (int round = 0; round < 4; round++) {
                h3 = seed ^ h6;
            }
            // Wrapping products of h3 with itself and with h1 fold into h3 before h2 is rebuilt.
            h3 -= h3 * h3 ^ h3 * h1;
            h2 = ((h3 | h1) ^ h3 & 0x108) - (reversed ^ h3);
            // Packs a mix into the high half and h2 zero-extended into the low half.
            list.add(Long.valueOf((long) (Integer.rotateLeft(h2, 25) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }
        return list;
    }

    public byte[] mixBytesSimple(byte[] data, int value) {
        int h1 = value ^ seed;
        int h2 = 0x638665 ^ Integer.reverse(h1);
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int index = 0; index < count; index++) {
            byte b = data[index];
            int h5 = (h2 + h2) * 147 + (h2 ^ h1);
            h2 = h2 ^ (seed + h1) * 953 ^ h5 - b;
            Integer.rotateRight(h5, h5 & 0x1f);
            // h2 and seed do not change inside the loop, so the four passes add 4 * (h2 - seed) to
            // h5, wrapping.
            for (int round = 0; round < 4; round++) {
                h5 += h2 - seed;
            }
            // The cast keeps the low 8 bits of (rotateLeft(h5, 29) - h2) ^ h1.
            out[index] = (byte) (Integer.rotateLeft(h5, 29) - h2 ^ h1);
        }
        return out;
    }

    public long hashGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 6521901;
        int h1 = bitCount ^ 0x63842d;
        // At most 16 rows are read; a null row is skipped without touching the state, and rows may
        // have different lengths.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                // Each row contributes at most its first 16 cells.
                int min = Math.min(line.length, 16);
                for (int col = 0; col < min; col++) {
                    int cell = grid[row][col];
                    int h6 = h0 + ((Integer.reverse(seed) ^ state) - (h0 - state));
                    int rounds = 4;
                    // The body runs four times, each pass updating either h1 or h6 by a signed
                    // comparison of a rotation of state with h6.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        if (Integer.rotateRight(state, h1 & 0x1f) > h6) {
                            h1 = (h1 ^ Integer.reverseBytes(h6)) + (seed ^ state);
                        } else {
                            h6 = Integer.rotateRight(state, state & 0x1f);
                        }
                        rounds = next;
                    }
                    h0 = h6 - (h1 + cell);
                    state += (state + h0) * 433 ^ (seed ^ state);
                    // h1 - (h1 - cell) equals cell even with wrapping, so h1 leaves each cell
                    // equal to it.
                    h1 -= h1 - cell;
                }
            }
        }
        // High half holds (rotateLeft(h0, 13) + h1) ^ state, low half holds h0 zero-extended.
        return (long) (Integer.rotateLeft(h0, 13) + h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    public Map<Integer, List<Integer>> bucketIntsAlt(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 6522256;
        int h1 = reverseBytes ^ 0x638590;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (; index < count; index++) {
            // Reads the first 32 elements from last to first, as in bucketInts.
            int value = values[count - 1 - index];
            int h5 = h0 - (h1 ^ h1);
            h1 += seed ^ state;
            int rounds = 3;
            // Three rounds fold the element and h5 into state through wrapping products.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int h8 = state - (h1 * value ^ h1 * h5);
                state = h8 ^ seed * h8;
                rounds = next;
            }
            state ^= state * state - (state << (value & 0x1f));
            h0 = (h5 + h1) * 797 ^ ((state | value) ^ state & 0x370);
            // Clearing the sign bit keeps the remainder non-negative, so buckets are 0, 1 or 2; a
            // masked mix of 7 gives bucket 1.
            int bucket = ((Integer.rotateLeft(h0, 19) ^ state ^ h1) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The list stores value ^ h1, with lists kept in reverse input order.
            list.add(Integer.valueOf(value ^ h1));
        }
        return map;
    }

    public int[] mixAndSortIntsRotated(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 6521820;
        int h1 = reverse ^ 0x6383dc;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        int pos;
        while (true) {
            // pos is reset to 1 on every pass, so the sort below always starts at 1.
            pos = 1;
            if (index >= count) {
                break;
            }
            int value = values[index];
            int h6 = state - h0 + Integer.rotateLeft(state, state & 0x1f);
            // Parsed as (h0 - h6) & 3; branch values 2 and 3 both take the h1 update just below.
            int branch = h0 - h6 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    h1 += h6 + h1 + (seed + h1) * 455;
                } else {
                    h0 += h0 * h1;
                }
            } else {
                h1 ^= h1 << (h6 & 0x1f);
            }
            state = h6 - (Integer.reverseBytes(value) ^ h0 ^ seed * h1);
            h0 ^= Integer.rotateLeft(h0, h0 & 0x1f) - (h1 + h0);
            int h8 = state ^ h0;
            int rounds = 2;
            int seedNow;
            // Two passes, leaving seedNow holding seed for the h1 update after the loop.
            do {
                seedNow = seed;
                int h10 = h8 + ((h8 | seedNow) ^ h8 & 0x1a8);
                h8 = h10 ^ (h0 * h10 ^ ((h10 | seedNow) ^ h10 & 0x1d3));
            } while (--rounds > 0);
            h1 = h8 ^ (state << (seedNow & 0x1f) ^ (state + state) * 69);
            out[index] = Integer.rotateLeft(h0, 5) + h1 ^ state;
            index++;
        }
        // insertion sort
        for (; pos < count; pos++) {
            // Same insertion sort as in mixAndSortInts.
            int key = out[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            prev++;
            out[prev] = key;
        }
        return out;
    }

    public Map<String, Integer> countTaggedAlt(String[] items) {
        // Builds and counts trimmed-text-plus-tag keys as countTagged does, with different chained
        // mixing for the tag.
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 6522144;
        int h1 = bitCount ^ 0x638520;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash = item == null ? 0 : item.hashCode();
            int h5;
            // A signed comparison of a rotation of h1 against state picks how h5 and state are set
            // before state is lowered by h5.
            if (Integer.rotateRight(h1, h1 & 0x1f) <= state) {
                Integer.lowestOneBit(hash);
                state = seed * h0;
                h5 = h0 >> (h0 & 0x1f);
            } else {
                h5 = h1 * h0 - ((h0 | state) ^ h0 & 0x2c8);
            }
            state -= h5;
            int h6 = seed * state;
            int h7 = h0 ^ (h6 ^ h0);
            // Four rounds, each either reworking state or folding state into h7.
            for (int round = 0; round < 4; round++) {
                if ((Integer.reverse(h7) ^ state) == state) {
                    state = state ^ Integer.reverse(h6) ^ (seed + h6) * 245;
                } else {
                    h7 ^= (Integer.highestOneBit(state) ^ state) + (h6 ^ state);
                }
            }
            h0 = h7 - (h7 ^ h7 ^ ((h7 | state) ^ h7 & 0x50));
            h1 = h6 + (((state | h0) ^ state & 0x10e) + (h0 - h6));
            String raw = items[index];
            // The tag is the hex form of the low five bits, "0" to "1f".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(0x1f & (Integer.rotateLeft(h0, 31) ^ state ^ h1));
            // Missing keys start at 1 and repeated keys add one each.
            Integer previous = map.get(key);
            int total = 1;
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    public int[] charHistogram(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 6521886;
        int h1 = reverseBytes ^ 0x63841e;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        // Six counters, one per bucket, all zero for null or empty text.
        int[] counts = new int[6];
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            int h3 = h1 - ((state | h0) ^ state & 0x1fb);
            h1 = h3 ^ ((h3 | h3) ^ h3 & 0x81);
            int seedNow = seed;
            state += (h0 + seedNow) * 701 + (charAt + state) * 841;
            int h4;
            // Equality test on wrapped values decides whether state is reset from seed's bit
            // count.
            if (h0 + seedNow == state) {
                state ^= Integer.bitCount(seedNow) ^ state;
                h4 = (seed | state) ^ state & 0x315;
            } else {
                h4 = h0 - ((h1 >> (state & 0x1f)) + ((h1 | state) ^ h1 & 0x34d));
            }
            h0 = h4 + (state << (h4 & 0x1f));
            // The bucket is the non-negative mix modulo 6 and the step is (h1 & 3) + 1, so 1..4; a
            // masked mix of 20 with h1 & 3 equal to 3 adds 4 to counts[2], and the counts sum to
            // between n and 4n for n characters.
            counts[((Integer.rotateLeft(h0, 5) + h1 ^ state) & 0x7fffffff) % 6] += (h1 & 3) + 1;
        }
        return counts;
    }

    public int[] insertionSortMixed(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 6521687;
        int h1 = reverseBytes ^ 0x638357;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        // Up to 32 outputs, each from h0, h1 and state chained across elements.
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int h5 = h1 + (Integer.bitCount(h1) ^ state);
            h0 += h5;
            state -= state >>> (h5 & 0x1f);
            // Three rounds fold h0 into h5 and lower state by a mix of h5 and h0.
            for (int round = 0; round < 3; round++) {
                h5 += h0 * h0 - ((h0 | h5) ^ h0 & 0x129);
                state -= (h5 ^ h0) + (h5 + h5);
            }
            h1 = (h5 + h0) * 487 + (h0 + state) * 431;
            out[index] = Integer.rotateLeft(h0, 31) - h1 ^ state;
        }
        // Same insertion sort as in mixAndSortInts: strict comparison, equal values keep their
        // order.
        for (int pos = 1; pos < count; pos++) {
            int key = out[pos];
            int prev;
            for (prev = pos - 1; prev >= 0 && (descending ? out[prev] < key : out[prev] > key); prev--) {
                out[prev + 1] = out[prev];
            }
            prev++;
            out[prev] = key;
        }
        return out;
    }

    public byte[] mixBytesAlt(byte[] data, int value) {
        int h1 = value ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 6521677;
        int h3 = reverseBytes ^ 0x63834d;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte b = data[index];
            // branch is the low two bits of the wrapped product h2 * h3, 0..3.
            int branch = h2 * h3 & 3;
            int rounds = 1;
            int h8;
            if (branch != 0) {
                if (branch != 1) {
                    // For branch 2 this subtracts reverseBytes(b) ^ h2 from h2; the sign-extended
                    // byte is byte-reversed, so its sign bits move to the low end.
                    h2 -= branch != 2 ? h2 - h2 : Integer.reverseBytes(b) ^ h2;
                } else {
                    h8 = h2 + b ^ (seed ^ h1);
                    h1 += h8;
                }
            } else {
                h8 = Integer.rotateRight(h2, b & 0x1f) + (h1 + h2);
                h1 += h8;
            }
            // rounds starts at 1, so the body runs once.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // h1 ^ h1 is 0, so this tests whether h2 is negative.
                if ((h1 ^ h1) > h2) {
                    h3 -= h1 ^ h2 ^ (h1 ^ b);
                } else {
                    h3 ^= h2 >> (h3 & 0x1f);
                }
                rounds = next;
            }
            h2 ^= h3 + h3 + (h2 - (h1 - (((h1 | h1) ^ h1 & 0xe4) - Integer.rotateRight(h3, seed & 0x1f))));
            h1 = (seed + h2) * 689 - ((b | h2) ^ h2 & 0x26f) - h3 * h3;
            // The cast keeps the low 8 bits of (rotateLeft(h2, 26) - h3) ^ h1.
            out[index] = (byte) (Integer.rotateLeft(h2, 26) - h3 ^ h1);
        }
        return out;
    }

    public long[] prefixLongs(int[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 6521664;
        int h1 = reverseBytes ^ 0x638340;
        int index = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        // Running sum of the packed per-element longs, so out[i] holds the sum of elements 0..i.
        long total = 0L;
        for (; index < count; index++) {
            int value = values[index];
            // branch is 0..3 from a rotation of h0 by state's low five bits.
            int branch = Integer.rotateRight(h0, state & 0x1f) & 3;
            if (branch != 0) {
                int h6;
                if (branch != 1) {
                    if (branch == 2) {
                        state += ((seed | h0) ^ h0 & 0x161) + (h0 + value) * 221;
                    } else {
                        h6 = seed * h0 + (state >>> (h1 & 0x1f));
                        state -= h6;
                    }
                } else {
                    h6 = seed + state;
                    state -= h6;
                }
            } else {
                h1 = h1 + state ^ Integer.rotateRight(state, h0 & 0x1f);
            }
            h0 -= (h0 << (h0 & 0x1f)) - (state + h0) * 11;
            if (h0 * h1 <= state) {
                state += Integer.reverse(h1) ^ h0;
            } else {
                h1 += Integer.reverse(h1) ^ state ^ (Integer.reverse(seed) ^ h0);
            }
            h1 -= (Integer.reverse(h0) ^ state) - (h1 - value);
            state += ((state | state) ^ state & 0x33f) + (seed ^ h1);
            // Adds a packed long (mix in the high half, h0 zero-extended in the low half) to
            // total, wrapping on long overflow; packed values 5 and 7 give out = [5, 12].
            total += (long) (Integer.rotateLeft(h0, 22) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
            out[index] = total;
        }
        return out;
    }

    public String[] splitChars(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 6522084;
        int h1 = reverse ^ 0x6384e4;
        if (text == null) {
            text = "";
        }
        // Reads the prefix backwards like splitNonEmpty, but cuts only when the mix's low three
        // bits are all 0, so pieces tend to be longer.
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            int h3 = h0 + (h1 * state + (h1 << (h1 & 0x1f)));
            Integer.bitCount(seed);
            // state does not change inside the loop, so the three XORs of the same value leave h1
            // as one XOR would.
            for (int round = 0; round < 3; round++) {
                h1 ^= (state | state) ^ state & 0xd;
            }
            state -= ((state | charAt) ^ state & 0x3b1) + h3 * h1;
            h0 = h3 + (state << (charAt & 0x1f) ^ (state ^ charAt));
            // The body runs twice, mixing the character into h1 and a seed-shifted h1 into h0.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h1 = h1 & 0x3de ^ (h1 | charAt);
                h0 += h1 >> (seed & 0x1f);
                rounds = next;
            }
            builder = builder.append(charAt);
            if (((Integer.rotateLeft(h0, 26) - h1 ^ state) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Any trailing piece is added, and the list is returned as an array; null or empty text
        // gives an empty array.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    public long hashGridAlt(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 6521933;
        int h1 = reverse ^ 0x63844d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int col = 0; col < min; col++) {
                    int cell = grid[row][col];
                    // Each pass sets h0 from seed and state only, so all three passes give the
                    // same h0 and the cell enters only through h1 below.
                    for (int round = 0; round < 3; round++) {
                        int h7 = Integer.highestOneBit(seed) ^ state;
                        h0 = h7 - ((state | h7) ^ state & 0x3d5);
                    }
                    h1 -= (cell | h1) ^ h1 & 0x1e5;
                    int h6 = state - (state << (h0 & 0x1f));
                    state = h6 + ((seed ^ h6) + (h1 ^ h0));
                }
            }
        }
        // High half holds (rotateLeft(h0, 20) - h1) ^ state, low half holds h0 zero-extended.
        return (long) (Integer.rotateLeft(h0, 20) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }

    public byte[] mixBytesBranching(byte[] data, int value) {
        int h1 = value ^ seed;
        int reverseBytes = Integer.reverseBytes(h1);
        int h2 = 6522091;
        int h3 = reverseBytes ^ 0x6384eb;
        int index = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; index < count; index++) {
            byte b = data[index];
            int h6 = h3 + (h1 * b ^ (Integer.lowestOneBit(h3) ^ h2));
            int h7;
            // Signed comparison on a wrapped product of h2 and the byte picks how h7 is formed.
            if (h2 * b < h2) {
                h2 += h2 * h6;
                h7 = h6 ^ ((h6 + b) * 397 ^ h1 + h6);
            } else {
                h7 = h2 - seed - ((h1 | h2) ^ h1 & 0x196);
            }
            int h8 = b + h1 - (h7 + h2) * 975;
            int h9 = h8 * h2;
            int seedNow = seed;
            h3 = (h9 ^ h1 - seedNow) + h8;
            h2 += h3 ^ seedNow ^ (Integer.lowestOneBit(h3) ^ h3);
            // The cast keeps the low 8 bits of rotateLeft(h2, 11) ^ h1 ^ h3.
            out[index] = (byte) (Integer.rotateLeft(h2, 11) ^ h1 ^ h3);
        }
        return out;
    }

    public int mixIntAlt(int value) {
        int h1 = value ^ seed;
        int h2 = 0x638567 ^ Integer.reverseBytes(h1);
        Integer.reverseBytes(h1);
        // Two passes add seed twice, leaving h2 at (0x638567 ^ reverseBytes(h1)) + 2 * seed,
        // wrapping.
        for (int round = 0; round < 2; round++) {
            h2 += seed;
        }
        int h3 = h1 ^ Integer.rotateRight(h1, h1 & 0x1f);
        int h4 = h3 - h3;
        int h5 = h4 + (Integer.rotateRight(h4, h3 & 0x1f) + h4);
        int h6 = h2 ^ h5 + h2 - (h2 >>> (h2 & 0x1f));
        int h7 = h3 - (Integer.highestOneBit(h6) ^ h6);
        // Signed comparison picks whether h5 or h6 is rebuilt before the return.
        if ((seed ^ h7) <= h6) {
            h5 = h7 - h6;
        } else {
            h6 += h5 * h5 - (h7 + h5) * 257;
        }
        return h7 ^ Integer.rotateLeft(h5, 5) ^ h6;
    }

    public Map<String, Integer> countHashedAlt(String[] items) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int h0 = 6522500;
        int h1 = reverse ^ 0x638684;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int index = 0; index < count; index++) {
            String item = items[index];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            // The three steps are fixed from h0, h1 and state before the loop, so they do not
            // follow h0 as the loop changes it.
            int[] steps = {h1 + h0, h0 * state, (h0 + h0) * 619};
            for (int k = 0; k < 3; k++) {
                h0 = h0 + h0 ^ h0 - steps[k];
            }
            int h5 = h1 - (state + h1 - (Integer.bitCount(h1) ^ state));
            h0 = Integer.rotateLeft(state, h0 & 0x1f) ^ (Integer.bitCount(hash) ^ h5);
            state = Integer.rotateLeft(h0, hash & 0x1f);
            // branch is 0..3 from state and seed's lowest set bit and chooses how h5 or h0 takes
            // in the item's hash.
            int branch = (Integer.lowestOneBit(seed) ^ state) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h0 -= h0 + hash ^ (state ^ h5);
                    } else {
                        h5 -= hash;
                    }
                } else {
                    h5 += h5 * h5 ^ (Integer.bitCount(state) ^ state);
                }
            } else {
                h5 -= state ^ state;
            }
            h1 = h5 - hash + seed * h5;
            String raw = items[index];
            // Key is the trimmed text plus a hex tag "0" to "1f" from the low five bits of the
            // mix.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(h0, 10) - h1 ^ state) & 0x1f);
            // Missing keys start at 1 and repeated keys add one each.
            Integer previous = map.get(key);
            if (previous != null) {
                total = 1 + previous.intValue();
            }
            map.put(key, total);
        }
        return map;
    }

    public long hashLongs(long[] values) {
        int state = seed;
        int h0 = Integer.bitCount(state) ^ 0x6385ed;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int index = 0; index < count; index++) {
            long v = values[index];
            // Folds the long into an int by XOR of its halves, the same folding as Long.hashCode;
            // 0x0000000100000002 folds to 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int h4 = state ^ h0 + state;
            h0 = (h0 ^ (h4 + folded) * 95) + (Integer.reverseBytes(folded) ^ 0x6385ed) - (h4 + 6522349);
            // Signed comparison of a rotation of 6522349 with the folded value picks whether h0 or
            // h4 is reworked.
            if (Integer.rotateRight(6522349, h4 & 0x1f) >= folded) {
                int h5 = h0 ^ (h0 ^ 0x6385ed ^ 6522349 * h4);
                h0 = h5 + (h5 ^ 0x6385ed);
            } else {
                h4 ^= 6522349 - h4;
            }
            int h5 = h0 >> (h0 & 0x1f);
            state = h4 - (Integer.rotateLeft(h0, folded & 0x1f) ^ h5);
        }
        // Only the high half depends on the values and seed; the low half is 6522349 zero-extended
        // on every call.
        return (long) (Integer.rotateLeft(6522349, 4) - h0 ^ state) << 32 ^ 6522349 & 0xffffffffL;
    }

    public int mixPairAlt(int first, int second) {
        int h2 = first ^ second ^ seed;
        int h3 = Integer.reverseBytes(h2) ^ 0x638590;
        int rounds = 2;
        // The loop XORs the same seed-derived value into h2 twice, which leaves h2 at first ^
        // second ^ seed, so the result depends on the arguments only through first ^ second.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            h2 ^= Integer.bitCount(seed) ^ 0x638590;
            rounds = next;
        }
        int h5 = ((0x638590 | h2) ^ 0x638480) - h3;
        return h2 ^ Integer.rotateLeft(h5, 12) - (h3 - (h5 + h5));
    }

    public long hashGridBranching(int[][] grid) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 6522572;
        int h1 = reverseBytes ^ 0x6386cc;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int col = 0; col < min; col++) {
                    int cell = grid[row][col];
                    // h1 takes in h0 and state each cell, so the cells processed so far shape
                    // later branches.
                    h1 = h1 + (h0 + h0) - (seed + state - (Integer.highestOneBit(state) ^ state));
                    state -= (h1 | h0) ^ h1 & 0x332;
                    // branch is the low two bits of (h1 + state) * 887; values 2 and 3 both rotate
                    // state.
                    int branch = (h1 + state) * 887 & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            state += Integer.rotateRight(state, h0 & 0x1f);
                        } else {
                            h0 = Integer.reverseBytes(cell) ^ h1;
                        }
                    } else {
                        state = (seed + h0) * 511 - (h1 + h1);
                    }
                    int shift = state & 0x1f;
                    // Signed comparison of a rotation of h1 with the cell picks whether h1 or h0
                    // is rebuilt.
                    if (Integer.rotateRight(h1, shift) >= cell) {
                        h1 = (h0 << shift) - (h1 + (Integer.highestOneBit(cell) ^ h1) + cell) * 891;
                    } else {
                        h0 = Integer.reverseBytes(h1) ^ state;
                    }
                    h0 = (h0 >> (cell & 0x1f)) + (h0 + h0);
                }
            }
        }
        // High half holds rotateLeft(h0, 24) ^ state ^ h1, low half holds h0 zero-extended.
        return (long) (Integer.rotateLeft(h0, 24) ^ state ^ h1) << 32 ^ h0 & 0xffffffffL;
    }

    public int[] mixIntsRotated(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 6521847;
        int h1 = bitCount ^ 0x6383f7;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int h5 = state ^ (Integer.reverse(h0) ^ state ^ state + h1);
            state = h5 - (h5 + h1);
            // Three rounds, each squaring h0 into itself or reworking h1, chosen by comparing h0 ^
            // lowestOneBit(h1) with 6.
            for (int round = 0; round < 3; round++) {
                if ((Integer.lowestOneBit(h1) ^ h0) <= 6) {
                    h0 += h0 * h0;
                } else {
                    h1 -= h0 * h1 - Integer.rotateLeft(state, h1 & 0x1f);
                }
            }
            // The element enters only here, as a shift distance of 0..31 for h1.
            h0 -= h1 >> (value & 0x1f);
            out[index] = Integer.rotateLeft(h0, 16) + h1 ^ state;
        }
        return out;
    }

    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int h0 = 6521951;
        int h1 = reverseBytes ^ 0x63845f;
        int start = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int index = 0; index < count; index++) {
            int value = values[index];
            int h6 = h0 + (state + state) * 639;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // XORing seed ^ state into state leaves state equal to seed.
                state ^= seed ^ state;
                h1 ^= h1 * h6 - (state + h6) * 307;
                rounds = next;
            }
            int h8 = h6 - (Integer.rotateLeft(state, value & 0x1f) ^ h1 >> (state & 0x1f));
            int h9 = h8 * h8 + h8 * state;
            h0 = h9 - ((Integer.reverse(state) ^ h1) + (h9 - h9)) - (seed + h1) * 763;
            out[index] = Integer.rotateLeft(h0, 30) + h1 ^ state;
        }
        // selection sort
        int nextStart;
        // Selection sort: for each start, finds the smallest (or largest when descending) of
        // out[start..count-1] and swaps it into start. Trace ascending on [3, 1, 2]: start 0 picks
        // 1 giving [1, 3, 2], start 1 picks 2 giving [1, 2, 3], start 2 swaps with itself.
        for (; start < count; start = nextStart) {
            int candidate;
            nextStart = candidate = start + 1;
            int best = start;
            for (; candidate < count; candidate++) {
                if (descending ? out[candidate] > out[best] : out[candidate] < out[best]) {
                    best = candidate;
                }
            }
            // When best equals start the swap writes the same value back.
            int swap = out[start];
            out[start] = out[best];
            out[best] = swap;
        }
        return out;
    }

    /**
     * The output depends on what Hasher.foldInt returns for value, plus seed. A new Hasher is made on
     * every call.
     */
    public int chainedMix(int value) {
        int hashed = new Hasher().foldInt(value);
        // The folded value feeds both h1 and the shift distance used below.
        int h1 = seed ^ hashed;
        int h2 = Integer.bitCount(h1) ^ 0x638420;
        int shift = hashed & 0x1f;
        int h4 = 6521888 - ((0x638420 | h2) - (h2 << shift)) ^ (h1 ^ h2);
        int rounds = 4;
        do {
            if ((h2 ^ h2) == rounds) {
                h2 -= h4 * hashed ^ (Integer.reverseBytes(seed) ^ h1);
            } else {
                h2 ^= seed + h1 + ((h1 | h1) ^ h1 & 0x4f);
            }
        } while (--rounds > 0);
        int h6 = h1 - h2 + (Integer.lowestOneBit(h1) ^ h1);
        // branch is 0..3; values 2 and 3 both rework h6 from a rotation of h2.
        int branch = (Integer.reverse(h1) ^ h2) & 3;
        if (branch != 0) {
            if (branch != 1) {
                h6 ^= Integer.rotateLeft(h2, shift) + (h1 ^ h2);
            } else {
                h2 = h1 ^ h6;
            }
        } else {
            h2 ^= Integer.rotateLeft(h2, seed & 0x1f);
        }
        int h8 = h6 - (h6 << (h6 & 0x1f));
        int h9 = h2 - (Integer.rotateLeft(h1, seed & 0x1f) - (Integer.reverse(h1) ^ h1));
        // Parsed as (rotateLeft(h8, 16) + h9) ^ h1.
        return Integer.rotateLeft(h8, 16) + h9 ^ h1;
    }

    public int mixIntTwo(int value) {
        int h1 = seed ^ value;
        int h2 = Integer.bitCount(h1) ^ 0x6386ba;
        Integer.rotateLeft(h2, h2 & 0x1f);
        for (int round = 0; round < 4; round++) {
            h2 -= h2 ^ 0x6386ba;
        }
        int h3 = h1 - Integer.rotateLeft(h2, value & 0x1f);
        int state = seed;
        // Parsed as (value * h2) ^ (h3 - state) ^ rotateLeft(6522554 + state, 24) ^ h2.
        return value * h2 ^ h3 - state ^ Integer.rotateLeft(6522554 + state, 24) ^ h2;
    }

    public int hashStringReverse(String text, int value) {
        int h1 = value ^ seed;
        int h2 = Integer.bitCount(h1) ^ 0x63853f;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            char charAt = text.charAt(min - 1 - index);
            int rounds = 1;
            // rounds starts at 1, so the body runs once per character and leaves h2 at 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                h1 -= h2 * seed + (h1 - h1);
                h2 = 0;
                rounds = next;
            }
            int seedNow = seed;
            // With h2 at 0 this equals -seed for every character, so the character enters only
            // through the shift and comparison below and the h1 update.
            int h5 = h2 - (((h2 | seedNow) ^ h2 & 0x1b7) + Integer.rotateRight(h2, seedNow & 0x1f));
            int h6 = (h1 >> (h5 & 0x1f)) + Integer.rotateLeft(h1, 31);
            int shift = charAt & 0x1f;
            h2 = Integer.rotateRight(h5, shift) - (6522175 << shift);
            // Signed comparison of h6 ^ charAt with 6522175 decides whether h2 is lowered further.
            if ((h6 ^ charAt) > 6522175) {
                Integer.bitCount(6522175);
                h2 -= Integer.rotateRight(6522175, 31);
            }
            h1 = h2 + h2 - (charAt + h2) * 657;
        }
        return Integer.rotateLeft(6522175, 17) - h2 ^ h1;
    }

    public int hashStringThree(String text, int value) {
        int h1 = value ^ seed;
        int reverse = Integer.reverse(h1);
        int h2 = 6521795;
        int h3 = reverse ^ 0x6383c3;
        if (text == null) {
            text = "";
        }
        int min = Math.min(text.length(), 64);
        for (int index = 0; index < min; index++) {
            // Unlike the other string methods here, characters are read in forward order.
            char charAt = text.charAt(index);
            // branch is 0..3 from the low two bits of h1 ^ charAt.
            int branch = (h1 ^ charAt) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        h3 = (h2 + charAt) * 271;
                    } else {
                        h3 = Integer.rotateLeft(h1, seed & 0x1f);
                    }
                } else {
                    h3 += Integer.rotateLeft(h2, seed & 0x1f) + (h3 + h2);
                }
            } else {
                h2 -= h3 + h2;
            }
            h2 = (h2 ^ (Integer.lowestOneBit(h2) ^ h3 ^ h2 - h1)) - (h3 + charAt ^ h3 - h1);
            // Both steps are fixed from h1 right after its rotation, then each lowers h1 by (step
            // + h3) * 497.
            int[] steps = new int[2];
            h1 += Integer.rotateRight(h1, seed & 0x1f);
            steps[0] = Integer.reverseBytes(charAt) ^ h1;
            steps[1] = h1 >>> (h1 & 0x1f);
            for (int k = 0; k < 2; k++) {
                h1 -= (steps[k] + h3) * 497;
            }
        }
        return Integer.rotateLeft(h2, 18) + h3 ^ h1;
    }

    public long hashGridReverse(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h0 = 6522110;
        int h1 = bitCount ^ 0x6384fe;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int row = 0; row < rows; row++) {
            int[] line = grid[row];
            if (line != null) {
                int min = Math.min(line.length, 16);
                for (int col = 0; col < min; col++) {
                    // Each row is read right to left within its first 16 columns; a row of length
                    // 20 is read at columns 15 down to 0.
                    int cell = grid[row][min - 1 - col];
                    int h6 = h0 ^ cell;
                    int h7;
                    if (h6 == state) {
                        h7 = h0 + (Integer.lowestOneBit(state) ^ h0);
                        h1 ^= (Integer.reverse(state) ^ h1) - (state + h7);
                    } else {
                        h7 = h1 + state ^ h6;
                    }
                    h0 = h7 + (Integer.reverse(state) ^ state);
                    int h8 = state - (h0 + h0);
                    int h9 = ((h1 | cell) ^ h1 & 0x40) - (h1 + h8);
                    // h8 and h9 stay fixed inside the loop, so the same test is made four times
                    // and, in the first case, h8 * cell is added four times.
                    for (int round = 0; round < 4; round++) {
                        h0 += (Integer.reverse(h8) ^ h9) != 6 ? h8 * cell
                                : (seed ^ h8) - Integer.rotateRight(h8, h0 & 0x1f);
                    }
                    h1 = h9 - (Integer.highestOneBit(cell) ^ h0 ^ (h0 + h0) * 593);
                    state = h0 - h8 + ((h0 | h0) ^ h0 & 0x381);
                }
            }
        }
        // High half holds (rotateLeft(h0, 4) - h1) ^ state, low half holds h0 zero-extended.
        return (long) (Integer.rotateLeft(h0, 4) - h1 ^ state) << 32 ^ h0 & 0xffffffffL;
    }
}
