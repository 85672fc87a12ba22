/*
 * Derives seed-dependent hashes from strings, int, long, byte and double arrays, int matrices,
 * string maps and single ints: scalar mixes, packed long digests, bucket histograms, hash-split
 * substrings, sorted hash arrays, keyed byte streams and last-match indexes. Each method reads the
 * public seed into local mix variables at the start of the call, and methods taking sequences walk
 * the elements in a loop whose running state carries over from one step to the next. No method
 * writes a field, so calls can come in any order, but assigning seed changes every later result.
 * Inputs are capped at 64 characters, 32 array elements or 16 matrix rows and columns, and null
 * inputs give empty or default results instead of exceptions.
 */
package app.hash84;

import app.hash26.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seedable hashing of strings and arrays.
 */
public final class StringHasher {
    /**
     * Read afresh by every method on each call and never written inside the class after
     * construction, so any caller that assigns it changes the output of all later calls.
     */
    public int seed;
    public final long salt;

    /** Creates a hasher with default seed. */
    public StringHasher() {
        this.seed = 862734;
        this.salt = 698052841L;
    }

    /** Computes four bucket counts from up to 64 characters, read from the end. */
    public int[] histogram4(String value) {
        // state starts at the seed and is rewritten for each character, so the bucket picked for
        // one character depends on every character read before it.
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 698053475;
        int mixB = reverse ^ 0x299b7363;

        // Null counts as empty, and only the first 64 characters are used; for "abc", limit is 3
        // and the loop reads c, then b, then a.
        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        int[] buckets = new int[4];

        for (int i = 0; i < limit; i++) {
            int ch = src.charAt(limit - 1 - i);
            // Addition binds tighter than xor, so this is state ^ ((mixA >> n) + (state - seed));
            // on the first character state - seed is zero.
            int mixC = state ^ (mixA >> (ch & 0x1f)) + (state - seed);
            int mixD = (mixC ^ mixB) + (mixA + mixA) * 189;

            // The sum can wrap past Integer.MAX_VALUE, so this is a signed comparison after
            // wraparound, not a plain size test.
            if (mixB + mixC <= ch) {
                int twist = mixD - ((Integer.reverse(mixC) ^ mixD) - (mixD - mixC));
                mixA = (twist ^ mixC) - (mixC >> (mixC & 0x1f)) ^ twist;
            } else {
                mixA = Integer.reverse(mixC) ^ mixC;
            }

            int current = seed;
            // Equivalent to mixB = mixB ^ (mixB * seed); the product wraps modulo 2^32.
            mixB ^= mixB * current;
            state = mixC - (mixA + mixC - (mixC << (current & 0x1f)));

            // Clearing the sign bit keeps idx non-negative, so idx % 4 lands in 0..3; a negative
            // idx would give a negative remainder and an ArrayIndexOutOfBoundsException.
            int idx = (Integer.rotateLeft(mixA, 21) - mixB ^ state) & Integer.MAX_VALUE;
            // Adds 1 to 4 from the low two bits of mixB, so the buckets sum to between limit and 4
            // * limit; when those bits are 2, the bucket grows by 3.
            buckets[idx % 4] += (mixB & 3) + 1;
        }

        // An empty or null string returns four zeros.
        return buckets;
    }

    /** Mixes a single integer value. */
    public int mixInt(int value) {
        // value 0 leaves bitMask equal to the seed, so mixInt(0) still varies with the seed.
        int bitMask = seed ^ value;
        int mixA = Integer.reverse(bitMask) ^ 0x299b7199;
        // One shift amount in 0..31 serves both the arithmetic shift below and the rotation in the
        // loop.
        int shift = mixA & 0x1f;
        int mixB = bitMask + ((698053017 >> shift) - (698053017 + bitMask) * 99);
        int mixC = 698053017 + ((Integer.reverse(seed) ^ 0x299b7199) + (mixA - mixA));
        int acc = mixC + seed * mixC;

        // The equality test is redone after every addition, so a later pass can take a different
        // arm from an earlier one.
        for (int pass = 0; pass < 3; pass++) {
            acc += Integer.rotateLeft(acc, shift) == mixB
                    ? Integer.highestOneBit(value) ^ mixB
                    : (mixB + mixB) * 741;
        }

        // Subtraction binds before xor, so the whole difference is xored with mixB; inside, (value
        // | acc) ^ acc & 0xc0 means (value | acc) ^ (acc & 0xc0).
        return Integer.rotateLeft(acc, 22) - (mixB + mixB - (mixB * value - ((value | acc) ^ acc & 0xc0))) ^ mixB;
    }

    /** Splits text into chunks using a hash-driven split. */
    public List<String> splitChunks(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 698053770;
        int mixB = bitCount ^ 0x299b748a;

        String src = value == null ? "" : value;
        // At most 64 characters are read, from the end backwards, so chunk text comes out
        // reversed: with no split, "abc" returns ["cba"].
        int limit = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = src.charAt(limit - 1 - i);
            // mixA ^ mixA is zero, so mixB is not changed by this step.
            mixB += mixA ^ mixA;
            int mixC = mixA ^ (mixA >> (seed & 0x1f) ^ (mixA ^ mixB));
            mixA = mixC + (Integer.reverse(ch) ^ mixC);
            int mixD = (mixA >>> (state & 0x1f)) - (state ^ mixA);
            int mixE = mixD - (mixD + mixA);

            // & binds tighter than ^, so the left side is (mixA | mixB) ^ (mixA & 0xa1), compared
            // as signed ints.
            if (((mixA | mixB) ^ mixA & 0xa1) >= mixE) {
                state = mixE + ((mixE ^ mixE) + mixE * mixB);
                mixA = (mixA + ch) * 477 - (mixA >> (mixB & 0x1f)) ^ mixA;
            } else {
                state = mixE - (mixA << (seed & 0x1f));
            }

            // Characters are UTF-16 units, so a surrogate pair is reversed and may be split across
            // two chunks.
            buffer = buffer.append((char) ch);

            // A chunk closes right after the current character when the low two bits of the mix
            // are zero, so every chunk added here has at least one character.
            if (((Integer.rotateLeft(mixA, 30) + mixB ^ state) & 3) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // Keeps the trailing partial chunk; an empty or null input returns an empty list.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /** Combines two integers into a single hash. */
    public int combine(int left, int right) {
        // The xor treats left and right alike, but later steps use left alone, so swapping the
        // arguments can change the result.
        int bitMask = right ^ left ^ seed;
        int mixA = 0x299b7249 ^ Integer.reverseBytes(bitMask);
        int mixB = mixA + Integer.rotateRight(mixA, seed & 0x1f);
        // Parsed as (mixB | bitMask) ^ (mixB & 0x24d).
        int mixC = (mixB | bitMask) ^ mixB & 0x24d;
        int mixD;

        // When the shift is nonzero the unsigned shift gives a non-negative value; with a zero
        // shift a negative bitMask stays negative and passes the test.
        if (bitMask >>> (mixC & 0x1f) <= 24) {
            int sum = mixB + (mixC + mixC);
            mixD = sum + (sum * left + mixC * left);
        } else {
            mixD = mixB ^ (mixB + mixC) * 915;
        }

        // The do-while runs twice, with pass 2 then 1, so mixC is shifted right by 2 and then by
        // 1.
        int pass = 2;
        do {
            bitMask = bitMask + (mixD ^ left) ^ (mixD >> (seed & 0x1f)) - (mixC >> (pass & 0x1f));
        } while (--pass > 0);

        // Addition binds first, so this is (rotateLeft(mixC, 13) + mixD) ^ bitMask.
        return Integer.rotateLeft(mixC, 13) + mixD ^ bitMask;
    }

    /** Splits text into word tokens using a hash-based delimiter rule. */
    public String[] splitWords(String value) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 698053260;
        int mixB = reverseBytes ^ 0x299b728c;

        String src = value == null ? "" : value;
        // Same 64-character cap and end-to-start reading as splitChunks; token boundaries come
        // from hash bits, not from spaces or punctuation in the text.
        int limit = Math.min(src.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = src.charAt(limit - 1 - i);
            int current = seed;
            // Parsed as (mixB + ch) ^ (mixA + seed).
            int mixC = mixB + ch ^ mixA + current;

            // state - mixC can wrap, so this signed comparison picks the arm after wraparound.
            if (state - mixC >= mixC) {
                mixC ^= (mixC | ch) ^ mixC & 0xec ^ mixA + mixA;
                mixA -= mixA - mixA ^ ((mixA | mixC) ^ mixA & 0xa6);
            } else {
                mixA = current * mixC;
            }

            int mixD = mixC ^ (Integer.reverse(ch) ^ mixA);
            mixB = mixD - (mixD ^ mixA);

            // Two passes, pass 1 then 0, so the last term shifts mixA right by 1 and then by 0.
            for (int pass = 1; pass >= 0; pass--) {
                int shift = mixA & 0x1f;
                mixB = mixB - (mixA << shift ^ state * state)
                        - (Integer.rotateLeft(mixA, shift) ^ mixA >> (pass & 0x1f));
            }

            // Same as state = state * (1 + mixB) with wraparound.
            state += state * mixB;
            buffer = buffer.append((char) ch);

            if (((Integer.rotateLeft(mixA, 27) ^ state ^ mixB) & 3) == 0) {
                tokens.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        if (buffer.length() > 0) {
            tokens.add(buffer.toString());
        }
        // A null or empty string gives a zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /** Hashes each value and sorts the results by insertion sort. */
    public int[] transformSorted(int[] values, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int mixA = 698053623;
        int mixB = reverseBytes ^ 0x299b73f7;

        // Only the first 32 values are hashed; a null array gives an empty result, and the input
        // array is only read.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixC = mixA ^ seed * mixB;
            state ^= (Integer.bitCount(mixB) ^ mixC) + (Integer.reverse(state) ^ mixB);

            // Addition binds before &, so sel is (state + mixC) & 3, one of 0..3.
            int sel = state + mixC & 3;
            switch (sel) {
                case 0 -> mixC -= seed + state ^ Integer.rotateRight(mixB, mixB & 0x1f);
                case 1 -> {
                    int high = Integer.highestOneBit(v) ^ mixB;
                    state = state - seed ^ high;
                }
                // state is shifted left by the low five bits of the current value, so the input
                // reaches state on this arm.
                case 2 -> state ^= (Integer.reverse(mixC) ^ mixB) + (state << (v & 0x1f));
                case 3 -> mixB ^= Integer.rotateLeft(state, v & 0x1f) + (state >> (mixC & 0x1f));
                default -> state = mixB ^ mixB;
            }

            mixB ^= v + mixC;
            int mixD = mixC + state ^ seed * state;
            mixA = mixD - Integer.rotateLeft(mixD, mixD & 0x1f);
            // Each hash depends on the value and on the state left by every earlier value, so
            // equal values at different positions usually hash differently.
            out[i] = Integer.rotateLeft(mixA, 10) + mixB ^ state;
        }

        // Insertion sort: each key moves left past larger entries, or smaller ones when
        // descending. For {5, 2, 9} ascending, 2 moves ahead of 5 and 9 stays, giving {2, 5, 9};
        // descending gives {9, 5, 2}.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal entries, so equal hashes keep their relative
            // order.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /** Finds the last index whose computed hash matches the target. */
    public int indexOfHash(int[] values, int target) {
        // target enters twice: it seeds the starting bitMask and is the value each computed key is
        // compared with.
        int bitMask = seed ^ target;
        int reverseBytes = Integer.reverseBytes(bitMask);
        int mixA = 698053536;
        int mixB = reverseBytes ^ 0x299b73a0;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            mixB -= (Integer.bitCount(v) ^ mixB) - Integer.rotateRight(mixB, bitMask & 0x1f);
            mixA += seed + mixB;
            bitMask = bitMask - v + (bitMask + v);

            for (int pass = 0; pass < 3; pass++) {
                // Subtracts the same shifted bitMask three times in a row, since neither bitMask
                // nor seed changes inside the loop.
                mixB -= bitMask << (seed & 0x1f);
            }

            for (int pass = 0; pass < 2; pass++) {
                // Xoring with the highest set bit clears that bit, so the result differs from mixB
                // whenever mixB is nonzero; the else arm runs only when mixB is zero. For mixB 12,
                // highest bit 8 gives 4, which is not 12.
                if ((Integer.highestOneBit(mixB) ^ mixB) != mixB) {
                    bitMask += seed * mixB + (bitMask + mixA);
                } else {
                    mixB ^= mixA >>> (pass & 0x1f);
                }
            }

            // idx is overwritten on each match, so the method returns the last matching position,
            // or -1 when nothing matches or the array is null or empty.
            if ((Integer.rotateLeft(mixA, 22) - mixB ^ bitMask) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /** Produces a GCD-based hash from two integers. */
    public long gcdHash(int left, int right) {
        int bitMask = left ^ right ^ seed;
        int bitCount = Integer.bitCount(bitMask);
        int mixA = bitCount ^ 0x299b7357;
        int mixB;

        if ((698053463 + mixA) * 767 != 698053463) {
            int twist = (mixA | 0x299b7357) ^ mixA & 0x87 ^ mixA;
            mixB = twist - ((bitMask + 698053463) * 195 + Integer.rotateLeft(twist, bitMask & 0x1f));
        } else {
            mixB = mixA - (bitCount ^ Integer.rotateRight(698053463, mixA & 0x1f));
        }

        int mixC = mixB - ((Integer.highestOneBit(698053463) ^ bitMask) - (bitMask + mixB) * 225);
        int mixD = mixC - ((Integer.bitCount(mixC) ^ 0x299b7357) + (mixC ^ left));
        int mixE = mixD - ((698053463 >> (mixD & 0x1f)) + ((bitMask | 0x299b7357) ^ bitMask & 0x184));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). a is at
        // least 1 and b at least 88, so the first modulo never divides by zero.
        long a = Math.abs((long) left) + (bitMask & 0xff) + 1L;
        long b = Math.abs((long) right) + 87 + 1L;
        // Euclid's algorithm; it ends with a holding the gcd. For a 18 and b 106 the pairs go
        // (106, 18), (18, 16), (16, 2), (2, 0), giving 2.
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // Parsed as a ^ (bitMask ^ (rotateLeft(...) - mixE)); the int is sign-extended to long
        // before the xor, so a negative int flips all high 32 bits of a.
        return a ^ (bitMask ^ Integer.rotateLeft(698053463, 20) - mixE);
    }

    /** Returns the last index of a value matching a derived key. */
    public int indexOfMatch(int[] values, int key) {
        int reverseBytes = Integer.reverseBytes(seed ^ key);
        int mixA = 698053677;
        int mixB = reverseBytes ^ 0x299b742d;

        // Capped at 32 elements; null gives length zero, and the method then returns -1.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Multiplication runs before the mask, so sel is the low two bits of (mixB + v) * 967;
            // arms 1 and 2 leave both mix variables unchanged.
            int sel = (mixB + v) * 967 & 3;
            switch (sel) {
                case 0 -> mixB += (mixB | mixA) ^ mixB & 0x384;
                case 1 -> {
                }
                case 2 -> {
                }
                default -> mixA += mixA - seed ^ mixB * mixA;
            }

            int current = seed;
            // mixA becomes 2 * mixA + seed, with wraparound.
            mixA += mixA + current + v - v;

            // Parsed as (mixA >> s) ^ rotateLeft(mixA, 24) ^ mixB; the last matching index is
            // kept.
            if ((mixA >> (current & 0x1f) ^ Integer.rotateLeft(mixA, 24) ^ mixB) == key) {
                idx = i;
            }
        }

        return idx;
    }

    /** Folds up to 32 longs into a single long hash. */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 698053471;
        int mixB = bitCount ^ 0x299b735f;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Folds the long into an int by xoring its high and low halves: 0x0000000100000002L
            // gives 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int mixC = mixB + (mixA * folded + (mixB + mixA));
            mixA ^= mixC + folded + (state + mixA) * 955;
            // mixB = mixC * (1 - mixC), with wraparound.
            mixB = mixC - mixC * mixC;
            Integer.rotateRight(mixA, state & 0x1f);
            Integer.rotateRight(mixB, folded & 0x1f);
            Integer.rotateLeft(mixA, mixB & 0x1f);
            for (int pass = 0; pass < 3; pass++) {
                // The loop adds mixB * mixB three times, so state grows by 3 * mixB * mixB modulo
                // 2^32.
                state += mixB * mixB;
            }
        }

        // Shift binds before & and & before ^, so the high 32 bits hold the final mix and the low
        // 32 bits hold mixA read as unsigned.
        return (long) (Integer.rotateLeft(mixA, 27) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
    }

    /** Copies a map, prefixing each key and appending a hash-derived hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 698052999;
        int mixB = reverse ^ 0x299b7187;

        // A LinkedHashMap keeps the input map's iteration order in the result.
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty map; a null prefix is treated as "".
        if (map == null) {
            return result;
        }
        String head = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and a null value below likewise becomes
            // "null".
            String key = String.valueOf(entry.getKey());
            int mixC;
            // Parsed as lowestOneBit(mixB) ^ state, compared with 25.
            if ((Integer.lowestOneBit(mixB) ^ state) == 25) {
                mixC = mixA + Integer.rotateRight(mixA, mixA & 0x1f);
                state = (seed + mixC) * 313 ^ mixC * mixB;
            } else {
                mixC = mixA ^ state - mixA;
            }

            int mixD = mixC ^ (mixB - seed ^ mixC + state);
            mixB = (mixB + state) * 941 ^ Integer.rotateLeft(mixD, mixB & 0x1f);
            int mixE = state + (state ^ mixD);
            mixA = mixD + (mixD + mixD);
            state = mixE + ((mixB ^ mixE) + mixB * mixE);

            // The key is prefix + original key + lowercase unsigned hex of the mix, so prefix "p",
            // key "k" and a mix of 255 give "pkff"; if two built keys match, the later entry
            // replaces the earlier.
            result.put(head + key + Integer.toHexString(Integer.rotateLeft(mixA, 14) + mixB ^ state),
                    String.valueOf(entry.getValue()));
        }

        return result;
    }

    /** Hashes each value with a three-part mix and sorts the results by insertion sort. */
    public int[] mixSorted(int[] values, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 698053512;
        int mixB = bitCount ^ 0x299b7388;

        // Capped at 32 elements; a null array gives an empty result.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];

            // The loop body runs exactly once per element.
            for (int pass = 0; pass < 1; pass++) {
                int sum = seed + mixA;
                int shift = state & 0x1f;
                mixA -= sum - (mixA >> shift);
                mixB += mixA << shift;
            }

            // parts is rebuilt for each element and holds three values derived from the current
            // mix; only parts[0] takes in the element itself.
            int[] parts = new int[3];
            int current = seed;
            int mixC = mixA ^ current;
            mixA = mixB * current;
            int mixD = mixC - (mixB - current + (mixC >>> (mixB & 0x1f)));
            parts[0] = Integer.rotateRight(mixA, v & 0x1f);
            parts[1] = mixD + mixA;
            parts[2] = Integer.bitCount(mixB) ^ mixB;

            for (int k = 0; k < 3; k++) {
                // Each pass sets mixA to 2 * mixA + mixD + (parts[k] ^ mixB), so all three parts
                // feed the final mixA.
                mixA += mixA + mixD + (parts[k] ^ mixB);
            }

            state = mixD - (mixA - mixB);
            out[i] = Integer.rotateLeft(mixA, 2) + mixB ^ state;
        }

        // Same insertion sort as transformSorted; equal hashes keep their order.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /** Hashes each position and sorts the results by selection sort. */
    public int[] selectSorted(int[] values, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 698053159;
        int mixB = reverse ^ 0x299b7227;

        // Capped at 32 elements; a null array gives an empty result.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixC = state - (seed + state + (Integer.reverseBytes(mixA) ^ mixA));
            int shift = mixB & 0x1f;
            int mixD = mixA ^ Integer.rotateRight(mixB, shift);
            int current = seed;
            state = mixC - (mixC + current);

            // The sum can wrap, so this is not simply state > 0: with mixD at Integer.MAX_VALUE
            // and state 1, the sum becomes negative and the else arm runs.
            if (mixD + state > mixD) {
                mixB += (mixB + current) * 559 + ((current | mixB) ^ mixB & 0x20a);
                int sum = state + mixB;
                state ^= sum * 785 ^ sum * 467;
            } else {
                mixD = (current ^ state) - Integer.rotateLeft(mixD, shift);
            }

            mixA = mixD - (seed + mixD + mixD * state);
            out[i] = Integer.rotateLeft(mixA, 19) + mixB ^ state;
        }

        // Selection sort: each slot i takes the smallest (or, descending, largest) of the rest.
        // For {5, 2, 9} descending, slot 0 swaps in 9, giving {9, 2, 5}, then slot 1 swaps in 5,
        // giving {9, 5, 2}.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best equals i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }

        return out;
    }

    /** Splits text into pieces at hash-chosen positions, reading forward. */
    public String[] splitPieces(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 698053556;
        int mixB = reverse ^ 0x299b73b4;

        String src = value == null ? "" : value;
        // Reads characters from the start forward, unlike splitChunks, so piece text keeps its
        // original order.
        int limit = Math.min(src.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            int ch = src.charAt(i);
            mixA += state ^ ch;
            // The shift distance is masked to 0..31, matching Java's own masking of int shift and
            // rotate distances.
            int mixC = mixB * ch - Integer.rotateLeft(mixA, state & 0x1f);

            // sel takes the low two bits; 2 and 3 both go to the default arm.
            int sel = (mixC ^ state) & 3;
            switch (sel) {
                case 0 -> mixA = mixC - mixC;
                case 1 -> state = mixC * mixA + ((seed | mixC) ^ mixC & 0x3c7);
                default -> mixA -= mixA + mixC + Integer.rotateLeft(mixC, mixC & 0x1f);
            }

            // Four passes, each rebuilding state from the previous one, so state depends on every
            // earlier character.
            for (int pass = 0; pass < 4; pass++) {
                int mixD = state ^ (Integer.reverse(mixC) ^ mixA ^ (Integer.bitCount(state) ^ mixC));
                state = mixD - (mixD + mixD ^ mixD + mixC);
            }

            // Parsed as (state | ch) ^ (state & 0x28).
            mixB = (state | ch) ^ state & 0x28;
            buffer = buffer.append((char) ch);

            // Only the lowest bit is tested here, where splitChunks tests two bits, so a piece
            // boundary falls after a character whenever that bit is zero.
            if (((Integer.rotateLeft(mixA, 28) ^ state ^ mixB) & 1) == 0) {
                pieces.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // Keeps the final unfinished piece; an empty or null string gives a zero-length array.
        if (buffer.length() > 0) {
            pieces.add(buffer.toString());
        }
        return pieces.toArray(new String[pieces.size()]);
    }

    /** Returns the last index whose computed key equals the target. */
    public int searchIndex(int[] values, int target) {
        // target seeds the starting bitMask and is also the value each key is compared with.
        int bitMask = seed ^ target;
        int reverse = Integer.reverse(bitMask);
        int mixA = 698052983;
        int mixB = reverse ^ 0x299b7177;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int shift = v & 0x1f;
            // The element enters through the rotate distance (its low five bits) and through the
            // sum itself.
            int sum = mixA + (Integer.rotateLeft(mixB, shift) + (mixB + v));
            mixA = (sum & 0xc4 ^ (seed | sum)) - (Integer.bitCount(mixB) ^ mixB);
            int current = seed;
            // Parsed as bitMask -= ((mixB | seed) ^ (mixB & 0x30e)) ^ (bitMask ^ mixA).
            bitMask -= (mixB | current) ^ mixB & 0x30e ^ (bitMask ^ mixA);
            mixB ^= Integer.rotateRight(mixB, current & 0x1f) - (mixB + mixA);

            if ((Integer.bitCount(mixA) ^ mixA) != bitMask) {
                int twist = bitMask ^ (mixA + bitMask ^ (mixB ^ mixA));
                bitMask = twist + (mixB + mixA + Integer.rotateRight(twist, shift));
            } else {
                mixA ^= (Integer.reverseBytes(bitMask) ^ mixA) - (mixB ^ mixB);
            }

            for (int pass = 0; pass < 2; pass++) {
                // mixB * mixB can wrap negative, so this signed comparison can go either way for
                // large mixB.
                if (mixB * mixB >= mixA) {
                    bitMask += Integer.reverseBytes(v) ^ mixA;
                } else {
                    bitMask ^= mixB ^ mixB;
                }
            }

            // Keeps the last matching position; -1 if none match or the array is null or empty.
            if ((Integer.rotateLeft(mixA, 29) - mixB ^ bitMask) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /** Scrambles a single integer value. */
    public int scramble(int value) {
        int bitMask = seed ^ value;
        // Subtraction binds before xor, so the constant minus value is xored with the other two
        // terms.
        int mixA = Integer.reverse(bitMask) ^ 0x299b74a2 ^ 698053794 - value;
        int mixB = bitMask + (mixA >> 2 ^ (bitMask ^ bitMask));

        // Parsed as bitCount(mixA) ^ mixB, compared as a signed int with the constant.
        if ((Integer.bitCount(mixA) ^ mixB) >= 698053794) {
            mixB -= Integer.reverse(seed) ^ mixB;
        } else {
            mixA = (mixB + mixB) * 405;
        }

        int current = seed;
        int mixC = mixB - (mixA + current) * 93;
        int mixD = mixA + (((mixA | mixC) ^ mixA & 0x3b5) - mixA * mixC);

        // The arm runs only when the wrapped product equals mixC exactly.
        if ((698053794 + mixD) * 269 == mixC) {
            mixD = (mixD + current) * 385;
            mixC ^= 698053794 - current;
        }

        // The rotate distance uses the low five bits of value, so inputs that differ only above
        // bit 4 still differ through bitMask.
        return Integer.rotateLeft(698053794 - (Integer.rotateRight(mixC, value & 0x1f) - (mixC - seed)), 14) + mixD ^ mixC;
    }

    /** Maps each value to a mixed value. */
    public int[] transformValues(int[] values) {
        int state = seed;
        // No sorting here; out keeps input positions.
        int mixA = Integer.bitCount(state) ^ 0x299b72f9;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int mixB;
            // With a nonzero shift, an unsigned right shift changes any nonzero mixA, so the first
            // arm runs unless mixA is zero or the low five bits of seed are zero.
            if (mixA >>> (seed & 0x1f) != mixA) {
                mixB = state - Integer.rotateRight(state, 25) + mixA * 698053369;
            } else {
                mixB = state ^ (mixA >>> (v & 0x1f)) + state * 698053369;
            }

            for (int pass = 0; pass < 2; pass++) {
                mixB ^= (mixB + 698053369) * 285;
            }

            int current = seed;
            // Parsed as (v + constant) ^ (mixB << s); the value enters state through mixA.
            mixA = v + 698053369 ^ mixB << (current & 0x1f);
            state = mixB ^ (698053369 + mixB) * 203 + (mixA << (current & 0x1f));
            // Each output depends on the current value and on state carried from earlier values.
            out[i] = Integer.rotateLeft(698053369, 18) ^ state ^ mixA;
        }

        return out;
    }

    /** Mixes a single integer using rotations. */
    public int rotateMix(int value) {
        int bitMask = value ^ seed;
        int mixA = Integer.reverseBytes(bitMask) ^ 0x299b73df;
        // Parsed as bitMask - (lowestOneBit(constant) ^ constant).
        int mixB = bitMask - (Integer.lowestOneBit(698053599) ^ 0x299b73df);
        int rotated = Integer.rotateRight(mixA, 31);
        int mixC = 698053599 + (mixB ^ Integer.reverse(698053599) ^ rotated);

        // The loop body runs exactly once.
        for (int pass = 0; pass < 1; pass++) {
            mixA += seed * mixC;
        }

        int diff = mixA - mixA;
        int mixD = mixC - (mixA >>> (0x1f & seed));
        int mixE = Integer.bitCount(diff) ^ diff;
        return diff ^ Integer.rotateLeft(mixD, 10) ^ mixE;
    }

    /** Folds up to 32 longs into a single long hash with a selector step. */
    public long foldLongs(long[] values) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 698053236;
        int mixB = reverse ^ 0x299b7274;

        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long v = values[i];
            // Folds each long into an int by xoring its high and low halves, as in hashLongs.
            int folded = (int) (v ^ v >>> 32);

            for (int pass = 0; pass < 3; pass++) {
                int current = seed;
                // Three passes add (mixB - seed) - (state - seed) to mixA each time.
                mixA = mixA - (state - current) + (mixB - current);
            }

            // Addition binds before &, so sel is (seed + state) & 3; only values 0 and 1 have arms
            // here.
            int sel = 3 & seed + state;
            if (sel == 0) {
                state = Integer.lowestOneBit(mixA) ^ mixA ^ (mixB ^ mixB);
            } else if (sel == 1) {
                Integer.rotateLeft(mixA, state & 0x1f);
            }

            Integer.lowestOneBit(folded);
            // mixA is replaced by mixB shifted right by the folded value's low five bits, which is
            // where the element enters the hash.
            mixA = mixB >> (folded & 0x1f);
            state += seed * state;
        }

        // Packs the final mix into the high 32 bits and mixA, as unsigned, into the low 32 bits.
        return (long) (Integer.rotateLeft(mixA, 8) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
    }

    /** Computes nine bucket counts from up to 64 characters. */
    public int[] countBuckets9(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 698053183;
        int mixB = reverse ^ 0x299b723f;

        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        // Nine counters; an empty or null string returns all zeros.
        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            src.charAt(limit - 1 - i);

            for (int pass = 0; pass < 3; pass++) {
                // Three passes, each xoring mixA with a sum that includes mixA itself.
                mixA ^= mixA + state + (state + state) * 751;
            }

            mixB -= (state | mixA) ^ state & 0x64;
            mixA = mixA ^ state - mixA ^ (Integer.bitCount(seed) ^ mixB);
            state += seed * state + (mixB + mixB) * 723;

            // Clearing the sign bit keeps idx % 9 within 0..8.
            int idx = (Integer.rotateLeft(mixA, 19) + mixB ^ state) & Integer.MAX_VALUE;
            // Adds 1 to 4 per character, from the low two bits of mixB.
            buckets[idx % 9] += (mixB & 3) + 1;
        }

        return buckets;
    }

    /** Finds the last index whose final key equals the target. */
    public int lastIndexMix(int[] values, int target) {
        int bitMask = seed ^ target;
        int reverseBytes = Integer.reverseBytes(bitMask);
        int mixA = 698053764;
        int mixB = reverseBytes ^ 0x299b7484;

        // Capped at 32 elements; a null array makes the result -1.
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            // Parsed as mixA - ((bitMask | mixB) ^ (bitMask & 0xe0)).
            int mixC = mixA - ((bitMask | mixB) ^ bitMask & 0xe0);
            int mixD = mixB ^ (bitMask ^ v);

            // The loop body runs once.
            for (int pass = 0; pass < 1; pass++) {
                int mixE = Integer.reverse(seed) ^ mixC;
                int mixF = (mixC + seed) * 89 ^ mixE;
                mixC = mixF ^ mixF - bitMask;
            }

            bitMask ^= (Integer.lowestOneBit(mixC) ^ mixC) - mixD * mixD;
            mixA = Integer.rotateRight(mixC, mixC & 0x1f) - (Integer.bitCount(v) ^ bitMask);
            // bitCount(v) enters both mixA and mixB, so values with the same bit count still
            // differ through mixD.
            mixB = mixD ^ (mixD + mixD ^ ((mixD | bitMask) ^ mixD & 0x36f)) ^ (Integer.bitCount(v) ^ mixA);

            // Parsed as (rotateLeft(mixA, 14) + mixB) ^ bitMask; the last matching index wins.
            if ((Integer.rotateLeft(mixA, 14) + mixB ^ bitMask) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /** Finds the last index of a value by computing a key-driven hash. */
    public int lastIndexOfKey(int[] values, int target) {
        int bitMask = seed ^ target;
        int reverseBytes = Integer.reverseBytes(bitMask);
        int mixA = 698052877;
        int mixB = reverseBytes ^ 0x299b710d;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.reverseBytes(bitMask);

            for (int pass = 0; pass < 4; pass++) {
                // Each of the four passes sets bitMask to 2 * bitMask - mixB.
                bitMask += bitMask - mixB;
            }

            int mixC = mixA + (Integer.rotateRight(bitMask, mixB & 0x1f) + seed * mixB);
            int low;
            int rounds = 2;
            // The do-while runs twice; low is the same both times because mixB does not change
            // inside it.
            do {
                mixC += Integer.reverseBytes(mixC) ^ mixC;
                low = Integer.lowestOneBit(mixB) ^ mixB;
            } while (--rounds > 0);

            // mixD equals -(low ^ seed).
            int mixD = low - low - (low ^ seed);
            bitMask = mixD + Integer.rotateLeft(mixD, mixC & 0x1f);
            mixA = mixC - (seed * bitMask - (mixB + bitMask));

            // Keeps the last index whose key equals target, or -1.
            if ((Integer.rotateLeft(mixA, 26) + mixB ^ bitMask) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /** Finds the last index of a value whose key matches target. */
    public int findMatchIndex(int[] values, int target) {
        int bitMask = seed ^ target;
        int bitCount = Integer.bitCount(bitMask);
        int mixA = 698053809;
        int mixB = bitCount ^ 0x299b74b1;

        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            // The element enters here, scaled against mixA and bitMask.
            mixA = (mixA + bitMask) * 621 + (mixA - values[i]);

            for (int pass = 0; pass < 3; pass++) {
                int current = seed;
                // Three passes; the first arm runs unless the wrapped product equals mixB.
                if ((mixA + current) * 383 != mixB) {
                    mixA ^= mixA * bitMask ^ (Integer.lowestOneBit(bitMask) ^ bitMask);
                } else {
                    mixB ^= ((bitMask | mixB) ^ bitMask & 0x360) - Integer.rotateLeft(mixB, current & 0x1f);
                }
            }

            // Parsed as (seed ^ mixB) + ((bitMask & 0x1f1) ^ (bitMask | bitMask)).
            bitMask = (seed ^ mixB) + (bitMask & 0x1f1 ^ (bitMask | bitMask));
            mixB = (mixB + mixA) * 721 + (bitMask ^ bitMask);
            Integer.rotateLeft(mixB, bitMask & 0x1f);

            for (int pass = 0; pass < 4; pass++) {
                bitMask = mixA - mixA;
            }

            // Keeps the last matching position; -1 if none match.
            if ((Integer.rotateLeft(mixA, 14) + mixB ^ bitMask) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /** Computes fifteen bucket counts from up to 64 characters. */
    public int[] countBuckets15(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 698052971;
        int mixB = reverse ^ 0x299b716b;

        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        int[] buckets = new int[15];

        for (int i = 0; i < limit; i++) {
            // Reads characters forward from the start.
            int ch = src.charAt(i);
            int mixC = state + mixA - (mixB >> (mixB & 0x1f));

            for (int pass = 0; pass < 2; pass++) {
                // The product can wrap, so this signed test can pass for large values.
                if ((mixA + state) * 35 <= mixA) {
                    state = (state << (mixA & 0x1f)) - (mixA ^ ch);
                } else {
                    mixC ^= mixA + mixC;
                }
            }

            mixB = Integer.rotateLeft(mixA, state & 0x1f) + (Integer.lowestOneBit(mixA) ^ state) ^ mixC;

            int round = 3;
            do {
                // round takes 3, 2, 1; the equality picks one of the two addends on each pass.
                mixA += (seed + mixB) * 597 == round
                        ? (mixA | state) ^ mixA & 6 ^ ((mixB | mixB) ^ mixB & 0x31f)
                        : ((mixA | round) ^ mixA & 0x3b2) + (mixA >> (round & 0x1f));
            } while (--round > 0);

            state += (mixB + state) * 523;

            // Clearing the sign bit keeps idx % 15 within 0..14.
            int idx = (Integer.rotateLeft(mixA, 5) + mixB ^ state) & Integer.MAX_VALUE;
            buckets[idx % 15] += (mixB & 3) + 1;
        }

        return buckets;
    }

    /** Scales double values based on a hash factor. */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        Integer.reverse(state);

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        int mixA = 698053033;

        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the raw IEEE bits, so 1.0, whose low 32 bits are
            // all zero, gives bits 0 and mixC equals mixB.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int shift = state & 0x1f;
            int rotated = Integer.rotateLeft(mixA, shift);
            Integer.rotateRight(rotated, shift);
            int rotShift = rotated & 0x1f;

            for (int pass = 0; pass < 3; pass++) {
                // Three passes subtract from mixA a sum that includes mixA itself.
                mixA -= (mixA ^ state) + (mixA + rotated);
            }

            state -= Integer.lowestOneBit(mixA) ^ rotated;
            mixA = seed * state - (rotated - mixA);
            int mixB = rotated - Integer.rotateLeft(state, rotShift);
            int mixC = mixB - bits * mixB;

            // The factor is 1..128 and the divisor is at least 1, so there is no division by zero;
            // for 2.0 with factor 3 and mixC -4, the output is 2.0 * 3 / 5 = 1.2. NaN stays NaN,
            // and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(mixA, 13) + mixC ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mixC) + 1.0);
        }

        return out;
    }

    /** Mixes a single integer through a selector-driven branch. */
    public int spreadBits(int value) {
        int bitMask = seed ^ value;
        int mixA = 0x299b71f2 ^ Integer.bitCount(bitMask);
        int doubled = mixA + mixA;
        int mixB = doubled ^ ((bitMask | doubled) ^ bitMask & 0x67);
        // Parsed as mixA ^ ((bitMask - bitMask) - (mixB + mixB) * 283).
        int mixC = mixA ^ bitMask - bitMask - (mixB + mixB) * 283;
        int rotated = Integer.rotateLeft(bitMask, mixC & 0x1f);
        int current = seed;

        // >>> binds tighter than &, so sel is (rotated >>> s) & 3, one of 0..3.
        int sel = rotated >>> (current & 0x1f) & 3;
        switch (sel) {
            case 0 -> mixC -= (value | mixC) ^ mixC & 0x2b6;
            case 1 -> mixC ^= rotated ^ mixB;
            case 2 -> mixB -= (rotated | rotated) ^ rotated & 0x29e;
            // This arm changes rotated, which feeds both mixD and the returned value.
            case 3 -> rotated -= current + mixB;
            default -> mixB ^= ((mixC | current) ^ mixC & 0x156) - (mixC + mixC);
        }

        int mixD = mixC - rotated * mixC;
        return Integer.rotateLeft(mixB, 4) ^ rotated ^ mixD;
    }

    /** Builds a mixed hash from two ints. */
    public int pairMix(int left, int right) {
        int bitMask = right ^ left ^ seed;
        int mixA = Integer.reverse(bitMask) ^ 0x299b71fc;
        int mixB = bitMask + (bitMask + mixA);
        // Subtracting the negative constant adds 236425200.
        int mixC = 698053116 - ((mixA + mixB) * 443 - -236425200);
        int mixD;

        // mixB - left can wrap, so the arm depends on the signed result after wraparound.
        if (mixB - left >= mixA) {
            mixD = mixA + ((left ^ mixB) + (mixC >> (mixA & 0x1f))) + (mixC - seed);
        } else {
            int bits = Integer.bitCount(left) ^ mixA;
            mixD = (seed | mixB) ^ mixB & 0x1b0 ^ bits;
        }

        int mixE = ((mixD | mixC) ^ mixD & 0xd8) + (mixB ^ mixB);
        // Parsed as mixE ^ ((mixB - (highestOneBit(mixB) ^ mixE)) ^ rotateLeft(mixC, 30)).
        return mixE ^ (mixB - (Integer.highestOneBit(mixB) ^ mixE) ^ Integer.rotateLeft(mixC, 30));
    }

    /** Reduces an integer value with repeated hash mixing. */
    public int reduceInt(int value) {
        int bitMask = seed ^ value;
        int mixA = Integer.bitCount(bitMask) ^ 0x299b73ba;

        for (int pass = 0; pass < 2; pass++) {
            // + binds before >>> and ^, so this is ((bitMask + mixA) ^ (constant >>> s)) plus the
            // second group; mixA does not change inside the loop.
            bitMask = (bitMask + mixA ^ 698053562 >>> (seed & 0x1f))
                    + (Integer.reverseBytes(698053562) ^ 0x299b73ba ^ mixA * mixA);
        }

        int mixB = bitMask + (698053562 + mixA ^ Integer.rotateRight(mixA, seed & 0x1f));
        int current = seed;
        // value enters again here, apart from its start through bitMask.
        int mixC = (mixA + current) * 829 + (698053562 - value);
        int mixD = mixB + (698053562 >> (mixB & 0x1f));
        int mixE = 698053562 + (698053562 - mixC - (current ^ mixC));

        // Four passes with pass 3, 2, 1, 0; each subtracts (mixD + pass) * 509.
        for (int pass = 3; pass >= 0; pass--) {
            mixE = (mixC + mixC + mixE * mixC ^ mixE) - (mixD + pass) * 509;
        }

        return Integer.rotateLeft(mixE, 18) + mixC ^ mixD;
    }

    /** Splits text into segments at hash-chosen positions. */
    public List<String> splitSegments(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 698053376;
        int mixB = reverse ^ 0x299b7300;

        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buffer = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            // Reads from the end backwards, so segments hold reversed text.
            int ch = src.charAt(limit - 1 - i);
            // mixA * mixA can wrap negative, so this test can pass for large mixA as well as
            // small.
            if (mixA * mixA < 20) {
                mixB = state - ch + (state >> (mixA & 0x1f));
                mixA ^= Integer.rotateLeft(mixA, seed & 0x1f) ^ mixB - seed;
            } else {
                state -= state >> (mixA & 0x1f);
            }

            int mixC = state ^ mixB - seed - mixA * mixA;

            for (int pass = 0; pass < 2; pass++) {
                int mixD = mixC ^ Integer.rotateLeft(mixB, mixA & 0x1f) + (mixB + ch);
                mixC = mixD ^ Integer.rotateRight(mixD, seed & 0x1f);
            }

            state = mixC + ((mixA + mixB) * 327 + Integer.rotateLeft(mixC, mixA & 0x1f));
            int current = seed;
            // Parsed as mixB ^ mixA ^ (state >>> s).
            mixB = mixB ^ mixA ^ state >>> (current & 0x1f);
            mixA -= Integer.lowestOneBit(current) ^ mixA;

            buffer = buffer.append((char) ch);

            // A segment closes after the current character when the low bit of the mix is zero.
            if (((Integer.rotateLeft(mixA, 4) + mixB ^ state) & 1) == 0) {
                chunks.add(buffer.toString());
                buffer = new StringBuilder();
            }
        }

        // Keeps the trailing segment; an empty or null string returns an empty list.
        if (buffer.length() > 0) {
            chunks.add(buffer.toString());
        }
        return chunks;
    }

    /** Mixes using Mixer2 helper and returns a derived value. */
    public int mixWithMixer(int value) {
        // A new Mixer2 is made on every call, and its result replaces value for all later steps.
        Mixer2 mixer = new Mixer2();
        int mixA = mixer.mixSingle(value);

        int bitMask = seed ^ mixA;
        int mixB = Integer.bitCount(bitMask) ^ 0x299b73dd;

        for (int pass = 0; pass < 2; pass++) {
            // Two passes, each subtracting (mixB + bitMask) * 565.
            mixB -= (mixB + bitMask) * 565;
        }

        int mixC = bitMask + ((mixB | 0x299b73dd) ^ mixB & 0x2b8);
        int mixD;
        if (mixC + mixC >= mixB) {
            // Parsed as rotateLeft(mixC, s) ^ (constant >>> ((mixB + ...) & 0x1f)).
            mixD = Integer.rotateLeft(mixC, seed & 0x1f)
                    ^ 698053597 >>> (mixB + (mixB - mixC + (mixA + mixB) * 593) & 0x1f);
        } else {
            mixD = mixB - ((mixA + mixB) * 973 - Integer.rotateLeft(698053597, 29));
        }

        int mixE = 698053597 + (seed + mixC) * 939;
        int mixF = mixD ^ mixE ^ Integer.rotateLeft(mixD, mixC & 0x1f) ^ mixE;

        // Parsed as mixC ^ (...) ^ (rotateLeft(mixF, 20) - mixD).
        return mixC ^ ((seed | mixF) ^ mixF & 0x3a ^ Integer.rotateLeft(mixF, mixD & 0x1f))
                ^ Integer.rotateLeft(mixF, 20) - mixD;
    }

    /** Maps each byte to a mixed byte using a keyed rolling hash. */
    public byte[] xorBytes(byte[] values, int value) {
        int bitMask = value ^ seed;
        int bitCount = Integer.bitCount(bitMask);
        int mixA = 698052918;
        int mixB = bitCount ^ 0x299b7136;

        // Capped at 32 bytes; null gives an empty array.
        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // Bytes are sign-extended, so (byte) 0xFF enters as -1.
            int b = values[i];
            // value and seed start bitMask, so the same bytes with a different key give a
            // different output stream.
            bitMask -= mixB * b;

            for (int pass = 0; pass < 4; pass++) {
                mixB = (mixB ^ mixB) + bitMask * mixB;
                bitMask -= (bitMask + mixA) * 263 - (bitMask >> (mixA & 0x1f));
            }

            mixB = mixB + (mixA + b) + bitMask;
            mixA ^= (b ^ mixB) - (seed ^ bitMask);
            // The cast keeps only the low 8 bits, so one mixed byte comes out per input byte.
            out[i] = (byte) (Integer.rotateLeft(mixA, 12) - mixB ^ bitMask);
        }

        return out;
    }

    /** Produces one mixed byte per input byte using a rolling hash. */
    public byte[] mixBytes(byte[] values, int value) {
        int bitMask = value ^ seed;
        int reverseBytes = Integer.reverseBytes(bitMask);
        int mixA = 698053548;
        int mixB = reverseBytes ^ 0x299b73ac;

        int len = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            int b = values[i];
            int current;
            int rounds = 2;
            // The do-while runs twice; current is set inside it, and because a do body runs at
            // least once, current is definitely assigned when used below.
            do {
                int mixC = (mixA | mixA) ^ mixA & 0x21c;
                current = seed;
                mixA ^= mixC + ((bitMask | current) ^ bitMask & 0x25d);
                mixB = bitMask + bitMask - (mixB + mixB);
            } while (--rounds > 0);

            int mixD = bitMask ^ (mixA << (current & 0x1f)) - (mixB + current);
            bitMask = mixD + (mixD ^ current) + ((Integer.bitCount(current) ^ mixB) + (seed + mixA));
            // The cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(mixA, 24) + mixB ^ bitMask);
        }

        return out;
    }

    /** Computes a folded hash for an integer input. */
    public int fold(int value) {
        int bitMask = seed ^ value;
        int mixA = Integer.reverse(bitMask) ^ 0x299b736e;
        int mixB = 0x299b736e ^ (Integer.rotateRight(bitMask, seed & 0x1f) ^ Integer.rotateRight(bitMask, mixA & 0x1f));

        // Two passes, pass 1 then 0; mixA does not change inside, but mixA - pass shifts the
        // threshold by one between passes.
        for (int pass = 1; pass >= 0; pass--) {
            if (mixA - pass < 23) {
                bitMask -= mixB - bitMask - (mixB << (value & 0x1f));
            } else {
                bitMask ^= bitMask + mixA;
            }
        }

        // + binds before ^, so this is bitMask ^ (rotateLeft(...) + ((bitMask | mixA) ^ (bitMask &
        // 0x113))).
        return bitMask ^ Integer.rotateLeft(Integer.bitCount(mixB) ^ bitMask ^ mixB, 8)
                + ((bitMask | mixA) ^ bitMask & 0x113);
    }

    /** Produces a running mix of a numeric array. */
    public long[] accumulateLongs(int[] values) {
        int reverseBytes = Integer.reverseBytes(seed);
        int mixA = 698053493;
        int mixB = reverseBytes ^ 0x299b7375;

        // Capped at 32 elements; out has one running value per element read.
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.rotateLeft(mixA, mixA * mixB + (mixA ^ mixB) & 0x1f);
            int mixC = (mixA >> (mixA & 0x1f)) + (seed + mixB) * 587;
            int mixD;
            // Parsed as bitCount(mixC) ^ mixB, compared with 28.
            if ((Integer.bitCount(mixC) ^ mixB) != 28) {
                mixA ^= seed + mixC;
                mixD = mixC * mixC;
            } else {
                mixD = Integer.rotateLeft(mixA, mixC & 0x1f);
            }
            mixA += mixD;

            for (int pass = 0; pass < 2; pass++) {
                // Both passes xor mixA with the same value, since seed and mixB do not change
                // inside the loop.
                mixA ^= (Integer.lowestOneBit(seed) ^ mixB) - Integer.rotateLeft(mixB, mixB & 0x1f);
            }

            // Subtracts the packed 64-bit mix (high half the xor term, low half mixA as unsigned)
            // from the running total with long wraparound; out[0] is the negation of the first
            // packed value.
            acc -= (long) (mixC ^ Integer.rotateLeft(mixA, 15) + mixB) << 32 ^ mixA & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /** Computes a long hash over a 2D integer matrix, reading rows from the end. */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 698053487;
        int mixB = reverse ^ 0x299b736f;

        // At most 16 rows are read; a null matrix returns the hash of the starting state.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // A null row is skipped and contributes nothing.
            if (row == null) {
                continue;
            }
            // Each row uses its own length, capped at 16, so ragged rows are allowed.
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read from right to left.
                int cell = matrix[r][cols - 1 - c];

                for (int pass = 0; pass < 2; pass++) {
                    mixA = (mixA << (seed & 0x1f)) - (mixA ^ state);
                    state -= (mixA | pass) ^ mixA & 0x88 ^ state - state;
                }

                int mixC = mixB + Integer.rotateLeft(state, mixB & 0x1f);
                // Mixes low-bit and bit-count terms of mixA and mixC into state.
                state += (Integer.lowestOneBit(mixA) ^ mixA) + (Integer.bitCount(mixC) ^ mixA);
                Integer.highestOneBit(cell);

                for (int pass = 0; pass < 2; pass++) {
                    mixA -= mixC - mixC ^ seed * state;
                }

                int diff = state - state;
                int mixD = diff ^ diff - diff;
                // cell enters here, through mixB, which feeds mixC in the next cell's step.
                mixB = mixD - (((cell | mixD) ^ mixD & 0x311) - Integer.rotateLeft(mixD, seed & 0x1f));
            }
        }

        // Packs the final mix into the high 32 bits and mixA, as unsigned, into the low 32 bits.
        return (long) (Integer.rotateLeft(mixA, 26) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
    }

    /** Computes seven bucket counts from up to 64 characters. */
    public int[] countBuckets7(String value) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 698052874;
        int mixB = bitCount ^ 0x299b710a;

        String src = value == null ? "" : value;
        int limit = Math.min(src.length(), 64);
        // Seven counters; an empty or null string returns all zeros.
        int[] buckets = new int[7];

        for (int i = 0; i < limit; i++) {
            int ch = src.charAt(i);
            int mixC = mixA ^ mixA - mixB;

            // sel is the low two bits of state after rotating by mixC; 2 and 3 both go to the
            // default arm.
            int sel = Integer.rotateRight(state, mixC & 0x1f) & 3;
            switch (sel) {
                case 0 -> mixC += seed + mixC - ((ch | state) ^ state & 0x1ca);
                case 1 -> state -= (ch | mixC) ^ mixC & 0x212 ^ Integer.rotateLeft(mixB, state & 0x1f);
                default -> state += state - mixC + (mixC << (mixB & 0x1f));
            }

            int mixD = mixB ^ state;
            int current = seed;
            int mixE = mixB - (mixD - (mixB >>> (current & 0x1f)));
            int mixF = Integer.rotateLeft(mixE, mixC & 0x1f) ^ (current + mixE) * 599;

            for (int pass = 0; pass < 3; pass++) {
                // Xoring state with itself cancels, so after each pass state equals
                // Integer.reverseBytes(mixF).
                state ^= Integer.reverseBytes(mixF) ^ state;
                mixC ^= Integer.lowestOneBit(mixC) ^ state;
            }

            mixB = mixF ^ ((mixC | mixC) ^ mixC & 0x157 ^ mixF - mixC);
            mixA = mixC ^ (mixC + mixB ^ mixC >>> (seed & 0x1f));

            // Clearing the sign bit keeps idx % 7 within 0..6.
            int idx = (Integer.rotateLeft(mixA, 27) - mixB ^ state) & Integer.MAX_VALUE;
            // Adds 1 to 4 per character, from the low two bits of mixB.
            buckets[idx % 7] += (mixB & 3) + 1;
        }

        return buckets;
    }

    /** Derives a long hash from a 2D int matrix using shifts and xors. */
    public long hashMatrixAlt(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 698052991;
        int mixB = bitCount ^ 0x299b717f;

        // At most 16 rows and 16 columns per row are read; null rows are skipped.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Columns are read left to right, unlike hashMatrix.
                int cell = matrix[r][c];

                mixB = state ^ mixA;
                state -= Integer.rotateLeft(state, mixA & 0x1f);
                // Parsed as mixA ^ ((reverse(seed) ^ mixB) + ((mixB | mixA) ^ (mixB & 0x306))).
                int mixC = mixA ^ (Integer.reverse(seed) ^ mixB) + ((mixB | mixA) ^ mixB & 0x306);
                mixA = mixC ^ (state + mixC) * 533;

                for (int pass = 0; pass >= 0; pass--) {
                    if (mixA + pass < mixA) {
                        state -= ((mixB | mixA) ^ mixB & 0x2f6) - ((mixA | cell) ^ mixA & 0x9c);
                    } else {
                        state ^= mixB ^ state;
                    }
                }
            }
        }

        // Packs the final mix into the high 32 bits and mixA, as unsigned, into the low 32 bits.
        return (long) (Integer.rotateLeft(mixA, 24) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
    }

    /** Digests text into a string of printable characters. */
    public String digestString(String value) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int mixA = 698053800;
        int mixB = reverse ^ 0x299b74a8;

        String src = value == null ? "" : value;
        // One output character is made per input character, up to 64, read from the start.
        int limit = Math.min(src.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int idx = 0; idx < limit; idx++) {
            int ch = src.charAt(idx);
            int mixC = mixA + ((state | mixB) ^ state & 0x2b4);
            // Subtraction binds before >>, so the whole difference is shifted right by the low
            // five bits of mixB.
            int mixD = state - (Integer.highestOneBit(mixC) ^ mixB) >> (mixB & 0x1f);
            int current = seed;
            int mixE = mixD + (mixB ^ current);
            mixB -= mixC - mixE;
            state = mixE + (mixC - ch);

            // Parsed as (mixB - state) & 3; 3 goes to the default arm.
            switch (mixB - state & 3) {
                case 0 -> mixC = mixB ^ current;
                case 1 -> state = state ^ mixC ^ (Integer.bitCount(state) ^ mixC);
                case 2 -> mixC += (mixC >> (current & 0x1f)) + mixC * state;
                default -> state += state - mixC;
            }

            // Parsed as (mixC | ch) ^ (mixC & 0xd7), compared as a signed int.
            if (((mixC | ch) ^ mixC & 0xd7) > 21) {
                state ^= (state | mixC) ^ state & 0x146;
                mixA = mixC + (mixC >> (state & 0x1f));
            } else {
                mixA = (Integer.lowestOneBit(ch) ^ mixB) + (mixC - mixC);
            }

            // map to the printable range starting at ' '
            out.append((char) (((Integer.rotateLeft(mixA, 19) + mixB ^ state) & 0x3f) + 32));
        }

        // The digest has the same length as the characters read, each from ' ' to '_'; an empty or
        // null input gives "".
        return out.toString();
    }
}
