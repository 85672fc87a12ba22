/*
 * Provides deterministic, seeded mixing routines that turn ints, byte and int arrays, grids,
 * strings, string arrays, doubles and string maps into scrambled ints, longs, strings, sorted
 * tags, bucket maps and occurrence counts. Each method starts its own local accumulators from the
 * seed field plus any key, salt or count, folds its input in with shifts, rotations,
 * multiplications and XORs, and builds the result from a final combination of them. The methods
 * share no state except seed, which they read but never assign, so calls may come in any order.
 * Apart from mixWithHelper, which also goes through HashMixer6, a result depends only on the
 * arguments and seed. Arrays are capped at 32 elements, strings at 64 characters, grids at 16 by
 * 16 and sequences at 64 entries, and a null array, string or map gives the same result as an
 * empty one.
 */
package app.hash105;

import app.hash140.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded bit-mixing routines over ints, strings, arrays and maps.
 */
public final class MixHasher2 {

    /**
     * Mutable and public; the methods read it during each call and none of them assign it. Setting
     * a new value therefore changes every later result, while results already returned stay as
     * they were.
     */
    public int seed;
    public final long baseKey;

    /**
     * Sets seed to a fixed starting value, so two freshly built instances give identical outputs
     * for identical inputs until one of them has its seed changed.
     */
    public MixHasher2() {
        this.seed = 115136;
        this.baseKey = 542977646L;
    }

    /**
     * Sends each of the first 32 values to one of 16 buckets, chosen by the accumulators after
     * that value is folded in. The TreeMap returns buckets in ascending key order, and each list
     * keeps input order. A bucket appears only if at least one value landed in it, so null or
     * empty input gives an empty map. Because the state carries from one value to the next, equal
     * values at different positions can land in different buckets.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int accA = seed;
        int accB = 542977994;
        int accC = Integer.reverseBytes(accA) ^ 0x205d2fca;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The selector is the low two bits of the difference, so it lies in 0..3; 2 and 3 both
            // take the default branch, which replaces accC.
            int r = (accB - accA) & 3;
            switch (r) {
                case 0: accA = accA + ((accC * accA) - (accC + v) * 781); break;
                case 1: accB = accB + ((accB + accA) * 727); break;
                default: accC = accA ^ v; break;
            }
            // Compares signed ints, so whether accC is rotated down or accB is grown depends on
            // the sign and size of the masked expression against accB itself.
            if (((accB | accB) ^ (accB & 0x109)) > accB) {
                Integer.rotateRight(accA, v & 31);
                accC -= accC >> (accB & 31);
            } else {
                accB = accB + (this.seed * accC + accC * accC);
            }
            accA = (accC + v) * 417;
            accC = accC + accC + ((seed | accB) ^ (accB & 0x1b));
            accB = accA - accB;
            // Clearing the sign bit before the modulo keeps the bucket in 0..15 for negative mixes
            // too. For example, a mix of -5 becomes 2147483643, and 2147483643 % 16 is 11.
            int bucket = ((Integer.rotateLeft(accB, 28) ^ accA ^ accC) & 0x7fffffff) % 16;
            List<Integer> slot = out.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                out.put(bucket, slot);
            }
            // Stores the value XORed with accC as it stands after this round, not the raw input,
            // so a list entry does not equal the element that produced it.
            slot.add(v ^ accC);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 values each, row by row and left to right, into three
     * accumulators and packs two of their combinations into one long. Extra rows or columns are
     * ignored, and a shorter row is read in full.
     */
    public long digestMatrix(int[][] grid) {
        int accA = seed;
        int accB = Integer.bitCount(accA);
        int accC = 542977946;
        accB = accB ^ 0x205d2f9a;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            // A null row adds nothing; the accumulators carry over unchanged into the next row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                accB = Integer.bitCount(seed) ^ accA;
                int inner = accC - (Integer.rotateLeft(accC, accC & 31) - (accA - v)) + seed;
                // Signed comparison against v: when it holds, accB and accC both absorb inner;
                // otherwise only accC is rebuilt from a bit-reversed accB.
                if (((accB | v) ^ (accB & 0x25a)) < v) {
                    accB -= (v + inner) * 931 ^ (Integer.highestOneBit(seed) ^ inner);
                    accC = (inner | accB) ^ (inner & 0xfb);
                } else {
                    accC = Integer.reverse(accB) ^ accA ^ inner;
                }
            }
        }
        // The high word is the shifted combination and the low word is accC masked to 32 bits. The
        // mask stops a negative accC from sign-extending across the high word: accC = -1
        // contributes 0x00000000ffffffff, not all 64 bits set.
        return ((long) (Integer.rotateLeft(accC, 31) + accB ^ accA) << 32)
                ^ (accC & 0xffffffffL);
    }

    /**
     * Emits one long per step, with count clamped to 0..64: a count of -3 gives an empty list and
     * a count of 100 gives 64 entries. Count is also XORed into the starting accA, so the first
     * entries for two different counts need not match.
     */
    public List<Long> expandSequence(int count) {
        int accA = seed ^ count;
        int accB = Integer.reverseBytes(accA);
        int accC = 542978258;
        accB = accB ^ 0x205d30d2;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // t counts down from len - 1 to 0. Its lowest set bit feeds accB below, so step i is
            // also shaped by how far it lies from the end.
            int t = len - 1 - i;
            for (int k = 0; k < 4; k++) {
                int inner = accC + accB;
                accA = accA - (accB * accC ^ inner) ^ inner * 499;
            }
            // accC draws on both accA and accB after the four inner rounds, so every emitted long
            // depends on all three accumulators.
            accC = (Integer.lowestOneBit(accC - (Integer.bitCount(accC) ^ accB)) ^ accA ^ (this.seed + accB) * 27)
                    + (Integer.reverse(accA) ^ accB);
            accB += Integer.lowestOneBit(t) ^ accB;
            // Packed the same way as the matrix digests: a rotated mix in the high word and accC's
            // 32 bits in the low word.
            out.add(((long) (Integer.rotateLeft(accC, 28) + accB ^ accA) << 32)
                    ^ (accC & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus one or two hex digits
     * from the running mix. The LinkedHashMap keeps keys in first-seen order. The state moves on
     * with every element, so equal strings at different positions can get different suffixes and
     * separate counts. Different strings can also share a key: "a" with suffix "1f" and "a1" with
     * suffix "f" both give "a1f", and their counts merge.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int accA = this.seed;
        int accB = Integer.bitCount(accA);
        int accC = 542977703;
        accB = accB ^ 0x205d2ea7;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            // A null element contributes hash 0 and an empty base string instead of throwing.
            int h = s == null ? 0 : s.hashCode();
            // Runs k = 2, 1, 0; k is XORed into accC each round, so reversing the loop direction
            // would change every key.
            for (int k = 2; k >= 0; k--) {
                accA -= accC - accA ^ accC + accB;
                accC ^= accB ^ k;
            }

            int inner = (accA ^ accA << (accC & 31)) - (accC ^ accC);
            // Tests accB shifted left by its own low five bits; a small or negative result takes
            // the branch that subtracts from accC and inner, anything else multiplies accC into
            // accB.
            if ((accB << (accB & 31)) < 10) {
                accC -= (accC + inner) * 667 + (inner ^ accB);
                inner -= accC + accC;
            } else {
                accB ^= accC * accB;
            }
            int next = accC - (inner - seed);
            accA = inner - ((inner + h) * 967 + (Integer.reverseBytes(accB) ^ inner));
            accC = next - ((h | accB) ^ (accB & 0x391));
            // Masking to 0..31 means toHexString returns "0" through "1f", so the suffix is always
            // one or two lowercase hex digits.
            String key = ((s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(accC, 20) ^ accA ^ accB) & 31));
            Integer prev = out.get(key);
            // The first time a key is seen it gets 1; each repeat adds 1 to the stored count.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Splits up to 64 characters into chunks, reading from the last character back to the first. A
     * chunk ends after any character whose mix has bit 0 clear. Each chunk holds its characters in
     * reverse text order, so joining all chunks gives the reversed text: "abc" gives ["cba"] if no
     * cut is made and ["c", "b", "a"] if a cut follows every character.
     */
    public List<String> splitByHash(String text) {
        int accA = this.seed;
        int accB = 542978392;
        int accC = Integer.reverse(accA);
        accC = accC ^ 0x205d3158;

        int n = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For text longer than 64 characters, n is 64, so indices run from 63 down to 0 and
            // only the first 64 characters are read.
            char c = text.charAt(n - 1 - i);
            int scaled = (accB + c) * 517;
            int shift = scaled & 31;
            int inner = accC - (scaled >>> shift);
            // Three rounds feed the current character and accB back into inner before it is folded
            // with the rotated scaled value.
            for (int k = 0; k < 3; k++) {
                int step = inner - (accB ^ c);
                inner = step ^ scaled - step;
            }

            int folded = inner + Integer.rotateLeft(scaled, shift);
            accB -= accB * folded ^ (accA ^ accB);
            accC = folded ^ Integer.reverse(c);

            buf = buf.append(c);
            // Only the lowest bit of the mix decides the cut, so a cut and no cut are both
            // possible after each character.
            if (((Integer.rotateLeft(accB, 23) - accC ^ scaled) & 1) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the trailing chunk. A cut is made only right after a character is appended, so
        // the list never holds an empty string, and null or empty text gives an empty list.
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Turns each of the first 32 values into a tag drawn from the value and the running
     * accumulators, then insertion-sorts the tags. The returned array holds the sorted tags, not
     * the input values, and has the same length as the processed input.
     */
    public int[] sortInts(int[] input, boolean asc) {
        int accA = 542977920;
        int accB = Integer.reverse(seed);
        int accC = accB ^ 0x205d2f80;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int inner = (Integer.lowestOneBit(v) ^ accA) - Integer.rotateRight(accC, accC & 31);
            Integer.rotateRight(accA, seed & 31);
            for (int k = 0; k < 2; k++) {
                accA ^= inner * accC;
            }
            accA += ((accC | accC) ^ accC & 0x2d8) - ((inner | accC) ^ inner & 0x8b);
            accC -= Integer.rotateRight(inner, v & 31) ^ ((accA | inner) ^ (accA & 0x274));
            // The tag combines the rotated accA, accC and inner after this value has been folded
            // in, so it depends on every earlier value too.
            tmp[i] = Integer.rotateLeft(accA, 24) - accC ^ inner;
        }
        // Insertion sort over at most 32 tags, so the worst case is 32 × 31 / 2 = 496 comparisons.
        // The strict comparison stops at equal tags, which keeps them in arrival order.
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            // When asc is true the loop shifts an element right whenever it is larger than key,
            // so the array ends smallest first. When asc is false the array ends largest first.
            while (j >= 0 && (asc ? tmp[j] > key : tmp[j] < key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Produces a running total for each of the first 32 values: every step subtracts its packed
     * long from running, and out[i] records the total after element i. If the packed values were 5
     * and then 7, the output would be {-5, -12}. Long arithmetic wraps on overflow.
     */
    public long[] mixLongs(int[] input) {
        int accA = seed;
        int accB = Integer.reverse(accA);
        int accC = 542977897;
        accB = accB ^ 0x205d2f69;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The shift distances come from seed alone, so for a given seed inner varies only
            // through the accumulators.
            int inner = accB ^ (accB << (this.seed & 31)) + (accC >>> (seed & 31));
            int shift = accA & 31;
            // Counts k down from 4 to 1; the threshold the rotated inner is compared against falls
            // by one each round, so later rounds are less likely to take the first branch.
            for (int k = 4; k > 0; k--) {
                if (Integer.rotateRight(inner, shift) < k) {
                    inner = inner ^ accA ^ ((inner | accA) ^ (inner & 0x329));
                } else {
                    accC -= (this.seed + accA) * 187;
                }
            }

            accB = Integer.rotateRight(inner, shift) + (inner + seed) * 635;
            accC -= accB >>> (seed & 31);
            int bits = accB & 31;
            // Shifting accC left by bits clears its low bits, so the case depends on bits: for
            // bits of 2 or more it is always 0; for bits 1 it is 0 or 2, which falls to default;
            // only for bits 0 can case 1 be reached.
            switch (accC << bits & 3) {
                case 0: accC += (v ^ accA) - Integer.rotateLeft(accC, bits); break;
                case 1: accB += accB + accB + accC * accA; break;
                default: accC += (accC ^ accC) - (accB - seed); break;
            }
            // Each element's packed long is subtracted from the total, so every later output also
            // carries the earlier elements.
            running -= ((long) (Integer.rotateLeft(accC, 3) - accB ^ accA) << 32)
                    ^ (accC & 0xffffffffL);
            out[i] = running;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte. seedExtra is XORed with seed, so
     * different seedExtra values give different streams from one instance. Bytes are signed, so v
     * runs from -128 to 127 and is sign-extended in every int operation: 0xFF arrives as -1 and
     * sets all 32 bits in an OR.
     */
    public byte[] mixBytesSeeded(byte[] input, int seedExtra) {
        int accA = seedExtra ^ seed;
        int accB = Integer.bitCount(accA);
        int accC = 542977936;
        accB = accB ^ 0x205d2f90;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int inner = accC + (accA - seed ^ ((accC | v) ^ (accC & 0x286)));
            inner -= accB ^ inner;
            accB = Integer.rotateLeft(accA, seed & 31);

            // For a negative byte, highestOneBit returns Integer.MIN_VALUE, because the sign bit
            // is the top set bit.
            accC = inner - ((Integer.highestOneBit(v) ^ inner) + (accB + v));
            accB += accB * accC - (accA - accB);
            int folded = accA - (((accA | v) ^ (accA & 0x186)) - (accA << (v & 31)));
            accA = folded ^ folded - folded;
            // Signed comparison; the branch decides whether accB is rebuilt from accC and v or
            // accC is reduced by a mask of accA.
            if (accB - this.seed <= accA) {
                accB = (accC | v) ^ (accC & 0x22b);
            } else {
                accC = accC - ((accA | accA) ^ (accA & 0x2fa));
            }
            // The cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (Integer.rotateLeft(accC, 24) - accB ^ accA);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int. The accumulators carry across elements, so
     * each output depends on the earlier inputs as well.
     */
    public int[] mixIntArray(int[] input) {
        int accA = seed;
        int accB = Integer.reverseBytes(accA);
        int accC = 542978032;
        accB = accB ^ 0x205d2ff0;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int inner = accA - (accA - this.seed);
            for (int k = 0; k < 2; k++) {
                accC = (accC ^ (inner + inner) * 657 - accB * inner)
                        - ((this.seed + accB) * 393);
            }
            accC ^= inner - accC;
            accB = accB + (((accC | accB) ^ (accC & 0xc0)) - (Integer.lowestOneBit(inner) ^ inner));
            for (int k = 0; k < 2; k++) {
                // Arithmetic right shift keeps accC's sign, and v supplies only its low five bits
                // here: v = 37 shifts by 5.
                accB = (accB + this.seed) * 567 + (accC >> (v & 31));
                // The rotation distance comes from seed alone, so each of the two rounds turns
                // accC by the same amount.
                accC = accC + Integer.rotateLeft(accC, this.seed & 31);
            }

            int folded = inner ^ (inner << (accB & 31) ^ (accC ^ accC));
            accA = folded ^ Integer.rotateRight(folded, folded & 31) - (this.seed + accC) * 745;
            out[i] = Integer.rotateLeft(accC, 27) ^ accA ^ accB;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, folding v in through inner and carrying
     * accA, accB and accC from element to element.
     */
    public int[] transformInts(int[] input) {
        int accA = seed;
        int accB = Integer.reverseBytes(accA);
        int accC = 542977731;
        accB = accB ^ 0x205d2ec3;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int inner = (accC ^ accA - v - ((accA | accA) ^ (accA & 0x36)));
            inner = inner + accB;

            int tmp2 = inner - inner;
            // tmp2 starts at zero, so the case follows the low two bits of inner: inner = 6 picks
            // case 2 and subtracts accA squared.
            switch ((inner ^ tmp2) & 3) {
                case 0: tmp2 -= tmp2 * inner ^ tmp2 >> (tmp2 & 31); break;
                case 1: inner = tmp2 * accA ^ (accA + accA) * 573; break;
                case 2: inner -= accA * accA; break;
                default: inner = (accA | tmp2) ^ (accA & 0x181); break;
            }
            accC = tmp2 & 0x121 ^ (this.seed | tmp2) ^ (inner ^ accA);
            accB = inner - (accA << (inner & 31));
            // The output is taken after accB and accC are updated for this element, so it reflects
            // v.
            out[i] = Integer.rotateLeft(accC, 10) ^ accA ^ accB;
        }
        return out;
    }

    /**
     * Works like splitByHash, reading the first 64 characters from last to first, but cuts after
     * any character whose mix has bit 1 clear and returns an array. Chunks hold reversed text and
     * are never empty; null text gives a zero-length array.
     */
    public String[] splitWords(String text) {
        int accA = this.seed;
        int accB = Integer.reverse(accA);
        int accC = 542977843;
        accB = accB ^ 0x205d2f33;

        int n = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int inner = accA + accC + ((accB | accB) ^ (accB & 0x2c7));
            int spread = accB + accB * this.seed;
            // Multiplication binds tighter than &, and 933 leaves remainder 1 when divided by 4,
            // so the case equals (spread + c) & 3; for spread 0 and c = 'a' (97) that is 1.
            switch ((spread + c) * 933 & 3) {
                case 0: accC = Integer.bitCount(spread) ^ inner ^ inner + inner; break;
                case 1: inner = inner - ((inner + c) * 43); break;
                default: spread -= spread * this.seed + (spread >> (this.seed & 31)); break;
            }
            accA = inner ^ accC + inner;
            // The shift amounts come from spread and seed, both masked to 0..31, matching the way
            // Java reads int shift counts.
            accB = accC >>> (spread & 31) ^ spread << (this.seed & 31);

            buf = buf.append(c);
            if (((Integer.rotateLeft(accC, 19) - accB ^ accA) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Copies each entry of m into a new LinkedHashMap, in m's iteration order, under the key
     * prefix + original key + a hex tag, with the value turned into a string. The state carries
     * from entry to entry, so the tags depend on that order. If two entries produce the same new
     * key, the later put replaces the earlier one. A null map returns an empty map and a null
     * prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int accA = this.seed;
        int accB = 542978538;
        int accC = Integer.bitCount(accA);
        accC = accC ^ 0x205d31ea;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null"; the value is treated the same way when
            // it is stored.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int inner = accC - ((accB + this.seed) * 601 + accB * this.seed);
            accA = accA - (accB >>> (inner & 31));
            // Four cases chosen by the low two bits of inner - h, so the key's hash decides how
            // accC is rebuilt.
            switch ((inner - h) & 3) {
                case 0: accC = inner - (this.seed * accA + (accB + accA) * 429); break;
                case 1: accC = inner - ((Integer.bitCount(inner) ^ accA) + (accB >>> (this.seed & 31))); break;
                case 2: accC = inner + (Integer.highestOneBit(this.seed) ^ inner ^ (inner ^ h)); break;
                default: accC = inner - (inner - this.seed); break;
            }
            accB -= accB + accC ^ (accB + accA) * 305;
            for (int i = 0; i < 2; i++) {
                accB = ((accA | accA) ^ (accA & 0x4d)) - (accC << (h & 31));
                accC = accC >>> (accC & 31);
            }
            // The tag is the full 32-bit mix in hex without padding: 0 gives "0" and -1 gives
            // "ffffffff", so tags vary from one to eight digits.
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(accB, 6) - accC ^ accA),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Copies each entry of m under the key prefix + original key + a hex tag, in m's iteration
     * order, with the value turned into a string, just as prefixMapKeys does but with a different
     * mix. A null map returns an empty map, a null prefix acts as "", and a later entry replaces
     * an earlier one that produced the same new key.
     */
    public Map<String, String> prefixMapValues(Map<String, String> m, String prefix) {
        int accA = Integer.reverse(seed);
        int accB = 542978523;
        int accC = accA ^ 0x205d31db;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int shift = accC & 31;
            int inner = accB ^ accB >>> shift;
            int rounds = 3;
            int folded;
            // A do-while with a pre-decrement test runs its body exactly three times: rounds goes
            // 3, 2, 1, 0 and the loop exits when it reaches 0.
            do {
                Integer.rotateLeft(accC, shift);
                folded = Integer.bitCount(inner) ^ inner;
            } while (--rounds > 0);
            int mixed = (inner + folded) * 683 ^ folded;
            Integer.rotateRight(inner, mixed & 31);
            // Four rounds; each uses the previous accC's low five bits as the rotation distance,
            // so the rounds are chained.
            for (int i = 0; i < 4; i++) {
                int step = (this.seed + mixed) * 237;
                accC = Integer.rotateLeft(mixed, accC & 31) + step;
            }
            accB = inner + (mixed * inner - (accC >> (accC & 31)));
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(accB, 13) ^ mixed ^ accC),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor taken from its own bits and the running
     * state. The factor is m / d, with m in 1..128 and d = |accB| + 1 ≥ 1; for example m = 128 and
     * accB = 0 give 128 times the input. The sign of a nonzero finite input is kept, zero stays
     * zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] input) {
        int accA = this.seed;
        int accB = Integer.bitCount(accA);
        int accC = 542977894;
        accB = accB ^ 0x205d2f66;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern enter the mix, so doubles that
            // differ only in sign, exponent or the top mantissa bits give the same lo.
            long bits = Double.doubleToLongBits(input[i]);
            int lo = (int) bits;
            switch (accA * accB & 3) {
                case 0: accA ^= accB * this.seed + (Integer.bitCount(this.seed) ^ accB); break;
                case 1: accB = accB + accA + (accC ^ accB); break;
                case 2: accA += accB - accC + (this.seed + accB); break;
                case 3: accA ^= accB + accC + (accA ^ accC); break;
                default: accB -= (accA ^ lo) - ((accA | accB) ^ (accA & 0x224)); break;
            }
            // accB absorbs accA after the switch, so the divisor below reflects this element.
            accB ^= accB + accB + (accA - this.seed);
            int[] tmp = {Integer.rotateLeft(accC, accB & 31),
                accA - seed, lo + accB, seed + accA};
            for (int i2 = 0; i2 < 4; i2++) {
                Integer.lowestOneBit(tmp[i2]);
            }
            int merged = accA | accB;
            accC = (accA & 0x198 ^ merged) - (merged ^ accA & 0x18b);
            // accB is widened to double before Math.abs. With Integer.MIN_VALUE an int abs would
            // stay negative, while the double gives 2147483648.0, so the divisor is always at
            // least 1.0.
            out[i] = input[i] * (((Integer.rotateLeft(accC, 31) + accB ^ accA) & 0x7f) + 1.0)
                    / (Math.abs((double) accB) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int without loops: key XOR seed seeds the accumulators, one of three branches
     * updates them, and two derived values, spread and folded, are combined with rotations in the
     * return.
     */
    public int hashInt(int key) {
        int accA = seed ^ key;
        int accB = Integer.bitCount(accA);
        int accC = 542978589;
        accB = accB ^ 0x205d321d;

        accC = accC + seed * accB;
        // 661 leaves remainder 1 when divided by 4, so m equals (accB + accA) & 3; values 2 and 3
        // both take the default branch.
        int m = (accB + accA) * 661 & 3;
        switch (m) {
            case 0: accC = accC ^ ((accC + accC) * 465 - Integer.rotateRight(accA, accA & 31)); break;
            case 1: accA = accA - ((accB ^ accA) + (accC >> (accC & 31))); break;
            default: accC = accC - ((accB << (accA & 31)) + (key + accB)); break;
        }
        int spread = Integer.rotateLeft(accA, seed & 31) ^ seed + accC ^ accA;
        int folded = accB - ((Integer.reverse(accC) ^ accB) - (accB ^ accB));
        return Integer.rotateRight(folded, spread & 31) ^ folded - seed
                ^ Integer.rotateLeft(accC - (((spread | accC) ^ (spread & 0x32c))
                - (folded - spread)), 10) - folded;
    }

    /**
     * Mixes one int in straight-line code: key XOR seed builds accB and accC, a product of inner
     * and accC is formed, and one branch rewrites either inner or mixed before the final rotate
     * and XOR.
     */
    public int mixInt(int key) {
        int accA = seed ^ key;
        int accB = Integer.reverseBytes(accA) ^ 0x205d3030;
        int accC = accA - (542978096 << (accA & 31) ^ (542978096 + accA) * 263);
        int spread = accB ^ (Integer.reverseBytes(accB) ^ 0x2baf3930);
        int inner = 542978096 - ((accC | 0x205d3030) ^ (accC & 0x1de) ^ (accC + this.seed) * 891);
        int product = inner * accC;
        int mixed = spread ^ product;
        // Signed comparison: if XORing accC into mixed does not lower it, key is folded into
        // inner; otherwise mixed is reduced by a term built from seed and accC.
        if ((accC ^ mixed) >= mixed) {
            int folded = inner ^ product + ((mixed | key) ^ (mixed & 0x25c));
            inner = folded - (Integer.bitCount(key) ^ folded);
        } else {
            mixed -= (mixed | inner) ^ (mixed & 0x117) ^ (this.seed + accC) * 655;
        }
        return Integer.rotateLeft(inner, 12) ^ accC ^ mixed;
    }

    /**
     * Hashes up to the first 64 characters, read from last to first, under salt XOR seed. Null or
     * empty s returns the combination of the starting accumulators, which still depends on salt
     * and seed.
     */
    public int hashStringSeeded(String s, int salt) {
        int accA = salt ^ seed;
        int accB = Integer.reverse(accA);
        int accC = 542977971;
        accB = accB ^ 0x205d2fb3;

        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            accB += accA >>> (this.seed & 31);
            int inner = accA + (Integer.reverse(accA) ^ accC);
            int mixed;
            switch ((accB - accB) & 3) {
                case 0: mixed = inner ^ ((accC | inner) ^ (accC & 0x193)); break;
                case 1: mixed = inner - ((inner | c) ^ (inner & 0x37e)); break;
                default: mixed = inner ^ (accB ^ accB); break;
            }
            for (int k = 0; k < 3; k++) {
                // mixed and seed do not change inside this loop, so all three rounds take the same
                // branch, either growing accC three times or reducing accB three times.
                if (mixed + this.seed < 9) {
                    accC = accC + mixed ^ accC;
                } else {
                    accB -= (this.seed | accC) ^ (accC & 0x3bf);
                }
            }
            // The character reaches accA only through this step; highestOneBit(c) keeps just the
            // top set bit of c, so for 'a' (97) it is 64.
            int stir = mixed + (Integer.highestOneBit(c) ^ mixed);
            accA = this.seed * stir ^ stir;
        }
        return Integer.rotateLeft(accC, 11) + accB ^ accA;
    }

    /**
     * Encodes each of the first 64 characters, read front to back, as one printable character.
     * Output length equals the number of characters read. Each output character is 32 plus a 6-bit
     * value, so it lies between space (32) and '_' (95): a masked value of 33 gives 'A'.
     */
    public String encodeString(String text) {
        int accA = this.seed;
        int accB = Integer.bitCount(accA);
        int accC = 542978624;
        accB = accB ^ 0x205d3240;

        int n = text == null ? 0 : Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            // c's low five bits set how far accA is shifted before the rotated accB is subtracted.
            accA -= (accA >> (c & 31)) + Integer.rotateRight(accB, seed & 31);
            accB = Integer.rotateRight(accB, accB & 31);
            for (int k = 0; k < 2; k++) {
                accB = accB - (accC ^ seed)
                        - (((accC | seed) ^ (accC & 0x11a)) + (accC + accC) * 667);
            }
            int inner = accC - ((accC + accC) - (seed + accA));
            // accC now depends on the character and this round's accB before the output character
            // is taken.
            accC = inner + (accB - c - (inner - c));

            buf.append((char) (((Integer.rotateLeft(accC, 8) + accB ^ accA) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Encodes each of the first 64 characters, read front to back, as one character between space
     * (32) and '_' (95), with accA, accB and accC carried from character to character so each
     * output depends on everything before it.
     */
    public String encodeChars(String text) {
        int accA = seed;
        int accB = Integer.reverseBytes(accA);
        int accC = 542978493;
        accB = accB ^ 0x205d31bd;

        int n = text == null ? 0 : Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int inner = accA ^ (Integer.bitCount(accC) ^ accB);
            accC ^= Integer.rotateLeft(accB, accC & 31) + (c + inner);
            // If the bit count of seed XOR inner differs from accB, accB grows from accC;
            // otherwise accC is reduced by twice accB less seed.
            if ((Integer.bitCount(seed) ^ inner) != accB) {
                accB = (accB ^ Integer.highestOneBit(inner)) + (accC + accC) * 95;
            } else {
                accC -= accB + (accB - this.seed);
            }
            // Four rounds all use the same rotation of accB, since neither accB nor inner changes
            // inside the loop.
            for (int i2 = 0; i2 < 4; i2++) {
                accC = accC + Integer.rotateRight(accB, inner & 31);
            }
            accA = inner ^ accB;
            buf.append((char) (((Integer.rotateLeft(accC, 15) ^ accA ^ accB) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Returns the index of the last of the first 32 elements whose running tag equals target, or
     * -1 when none does or grid is null. best is overwritten on every match, so matches at 3 and 7
     * return 7.
     */
    public int indexOfMatch(int[] grid, int target) {
        int accA = seed ^ target;
        int accB = 542978181;
        int accC = Integer.reverse(accA);
        accC = accC ^ 0x205d3085;

        int n = grid == null ? 0 : Math.min(grid.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = grid[i];
            for (int k = 0; k < 2; k++) {
                int inner = accC + (accB + v + ((accC | accA) ^ (accC & 0x218)));
                accC = inner ^ Integer.highestOneBit(inner);
            }
            accC += (accC ^ seed) - Integer.rotateLeft(accC, seed & 31);
            accB ^= Integer.rotateRight(accC, v & 31) - (accC - seed);
            accA = accA - accC - Integer.rotateLeft(accB, seed & 31);
            // Compared after the accumulators absorb v, so a match depends on all elements up to
            // and including i.
            if ((Integer.rotateLeft(accB, 21) + accC ^ accA) == target) best = i;
        }
        return best;
    }

    /**
     * Returns the index of the last of the first 32 elements whose running tag equals needle, or
     * -1 when none matches or arr is null. The comparison runs after each element's update, so a
     * later match replaces an earlier one.
     */
    public int lastMatchIndex(int[] arr, int needle) {
        int accA = seed ^ needle;
        int accB = Integer.bitCount(accA);
        int accC = 542977731;
        accB = accB ^ 0x205d2ec3;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            accA -= (accC + accA) - ((accC + accB) * 677);
            // The case comes from the bit-reversed value XOR accC, so v's top two bits pick the
            // branch together with accC.
            switch ((Integer.reverse(v) ^ accC) & 3) {
                case 0: accA -= Integer.lowestOneBit(accC) ^ accC; break;
                case 1:
                    Integer.rotateLeft(accB, accA & 31);
                    Integer.rotateLeft(accB, accC & 31);
                    break;
                default: Integer.rotateRight(accA, accB & 31); break;
            }
            int inner = (seed | accA) ^ (accA & 0x209) ^ accC;
            int folded = inner - ((inner ^ accA) + (accA >>> (inner & 31)));
            accC = (folded ^ folded) + folded;
            accB = accA * accC - (Integer.lowestOneBit(v) ^ accA);

            for (int k2 = 0; k2 < 4; k2++) {
                if ((accB ^ accB) <= 22) {
                    accA = accB ^ accC;
                } else {
                    accB ^= (accC + accA) * 771 + Integer.rotateLeft(accB, k2 & 31);
                }
            }

            // needle also seeds accA, so the tags being compared change with the needle as well as
            // with the array.
            if ((Integer.rotateLeft(accC, 29) - accB ^ accA) == needle) last = i;
        }
        return last;
    }

    /**
     * Folds one int in straight-line code plus three rounds that test accB shifted by 3, 2 and 1
     * against tmp, then combines tmp, accA, accB and key in the return.
     */
    public int foldInt(int key) {
        int accA = seed ^ key;
        Integer.bitCount(accA);
        int accC = Integer.rotateRight(accA, 31);
        int accB = accC ^ (accC - key ^ Integer.rotateRight(accA, accC & 31));

        int tmp = 542978559;
        for (int i = 3; i > 0; i--) {
            if ((accB << (i & 31)) != tmp) {
                int zero = accB - accB;
                accB -= zero + zero;
            } else {
                tmp = Integer.reverse(accB) ^ accA;
            }
        }
        return Integer.rotateLeft(tmp * accA, 28) ^ accA
                ^ accB - (key ^ accA ^ ((tmp | key) ^ (tmp & 0x371)));
    }

    /**
     * Mixes one int without branches: key XOR seed fixes accA and accB, accC is derived from seed
     * and accB, and the result multiplies accA by seed and XORs in a rotated accC plus accB.
     */
    public int mixSingle(int key) {
        int accA = key ^ seed;
        int accB = 0x205d3033 ^ Integer.bitCount(accA);
        accA = accA ^ (Integer.reverse(accB) ^ accB ^ 0x40ba6066);
        int accC = (seed | accB) ^ (accB & 0x16e);
        for (int k = 0; k < 2; k++) {
            accA = accA ^ (accA - accA);
        }
        return accA * this.seed
                ^ Integer.rotateLeft(accC, 7) + accB;
    }

    /**
     * x and y enter only as x ^ y ^ seed, so swapping them gives the same result, and pairs with
     * the same XOR collide: (1, 2) and (3, 0) both give 3.
     */
    public int combineInts(int x, int y) {
        int accA = x ^ y ^ seed;
        int accB = Integer.reverseBytes(accA) ^ 0x205d2eb7;
        int accC = accA - (Integer.lowestOneBit(542977719) ^ accA);
        accC = accC - (((accB | accC) ^ (accB & 0xa0))
                - ((accB + accB) * 639));
        // Runs i = 2, 1, 0, comparing accB against the constant XOR i each time, so accB and accC
        // can take different branches from one round to the next.
        for (int i = 2; i >= 0; i--) {
            if ((0x205d2eb7 ^ i) < accB) {
                accB = (0x205d2eb7 ^ accB) + (accC * accB);
            } else {
                accC = accC + ((0x205d2eb7 ^ accC) - ((accB + accB) * 747));
            }
        }
        return accC ^ Integer.rotateLeft(542977719, 1)
                - (Integer.reverse(accB) ^ accC);
    }

    /**
     * x and y are XORed together first, but x is also multiplied into accA in each of the three
     * rounds below, so swapping x and y can change the result.
     */
    public int combineHash(int x, int y) {
        int accA = y ^ x ^ seed;
        int accB = Integer.reverse(accA) ^ 0x205d30e2;
        int accC = accB + ((accA << (accA & 31)) - ((seed + accB) * 41))
                - (accA ^ 0x205d30e2);
        for (int i = 0; i < 3; i++) {
            accA += accA * x + (accC + accC);
            // Subtracts accC shifted by its own low five bits; when those bits are 0 the shift
            // amount is zero and accC becomes 0.
            accC -= accC << (accC & 31);
        }
        accC = accC + ((accC | accC) ^ (accC & 0x361));
        accA = accA - (accC + 542978274 ^ ((seed + 542978274) * 591));
        return Integer.rotateLeft(542978274, 22) ^ accA ^ accC;
    }

    /**
     * x and y enter only through x ^ y ^ seed, so the result is symmetric in them and pairs with
     * equal XOR give equal results.
     */
    public int combinePair(int x, int y) {
        int accA = x ^ y ^ seed;
        int accB = Integer.reverse(accA) ^ 0x205d3181;
        int accC = accA ^ (542978433 - seed);
        accB = accB - (Integer.lowestOneBit(accC) ^ accC);
        for (int i = 0; i < 2; i++) {
            // Compares a rotation of the constant by accC's low bits with accC itself; when they
            // differ, accB absorbs a multiple of accC, otherwise it loses half of accC.
            if (Integer.rotateLeft(542978433, accC & 31) != accC) {
                accB += 542978433 * accC;
            } else {
                accB -= accC >> 1;
            }
        }
        accB = Integer.rotateLeft(accB, accB & 31) + (accB + accB) * 383;
        return accC ^ Integer.rotateLeft(542978433, 14) - accB;
    }

    /**
     * Builds a new HashMixer6 on every call and passes key to mixFourth. key reaches the mix only
     * through that returned value, which seeds accA and is folded in again in merge and lo, so
     * this result also depends on HashMixer6.
     */
    public int mixWithHelper(int key) {
        int tmp = new HashMixer6().mixFourth(key);
        int accA = seed ^ tmp;
        int accB = Integer.reverse(accA);
        int accC = 542978018;
        accB = accB ^ 0x205d2fe2;

        for (int i = 0; i < 2; i++) {
            accC -= (Integer.rotateLeft(accA, seed & 31)
                    ^ Integer.rotateLeft(accB, accB & 31));
        }
        // Both accumulators are multiplied by accB twice; int multiplication wraps on overflow,
        // keeping the results in 32 bits.
        for (int i = 0; i < 2; i++) {
            accA += accB * accA;
            accC += accB * accC;
        }
        int merge = (accB ^ ((accA + accC) - (seed ^ accB))
                ^ (Integer.reverseBytes(tmp) ^ accA));
        int lo = accC + ((tmp + accC) * 719);
        int spread = lo ^ accA;
        return Integer.rotateLeft(lo, 11) - (merge - (spread ^ spread)) ^ accA;
    }

    /**
     * Mixes a, b and seed into q, r and s, then runs Euclid's algorithm on |a| + (r & 0xff) + 1
     * and |b| + (s & 0xff) + 1 in long arithmetic, and XORs the gcd with the mixed values.
     */
    public long gcdMix(int a, int b) {
        int tmp = a ^ b ^ seed;
        int p = Integer.reverse(tmp) ^ 0x205d2e78;
        int q = p - (tmp + 542977656 ^ (p * a));
        q = q ^ (Integer.highestOneBit(seed) ^ tmp) + ((q | a) ^ (q & 0xc1));
        int r = tmp - (Integer.rotateRight(tmp, q & 31) ^ (542977656 - a));
        int s = 542977656 - (r - a + (seed + 542977656));
        for (int i = 0; i < 2; i++) {
            if (s >>> (r & 31) != s) {
                s = s - s ^ s * r;
            } else {
                r ^= (seed + q) * 505 + (Integer.reverseBytes(s) ^ s);
            }
        }
        long aL = (long) a;
        long bL = (long) b;
        // Widening to long before Math.abs means a = Integer.MIN_VALUE gives 2147483648 instead of
        // staying negative, and adding at least 1 keeps both operands positive, so the gcd below
        // is at least 1.
        long absA = Math.abs(aL) + (r & 0xff) + 1;
        long absB = Math.abs(bL) + (s & 0xff) + 1;
        // Euclid's algorithm: with 18 and 12 the loop gives 12 and 6, then 6 and 0, and leaves 6
        // in absA.
        while (absB != 0) {
            long gcd = absA;
            absA = absB;
            absB = gcd % absB;
        }
        // The gcd fills the low bits of the long, while the int mix is sign-extended before the
        // XOR, so a negative mix sets the high 32 bits.
        return absA ^ (r ^ Integer.rotateLeft(s, 16) ^ q);
    }

    /**
     * Folds up to 16 rows of up to 16 values, row by row and left to right, skipping null rows,
     * and packs the final accumulators into one long the same way as digestMatrix.
     */
    public long foldMatrix(int[][] grid) {
        int accA = seed;
        int accB = Integer.reverseBytes(accA) ^ 0x205d30e7;
        int accC = 542978279;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // accC is reset from accA and accB at the start of every value, so it carries only
                // what those two hold from earlier values.
                accC = (accA + accB) * 731;
                // Runs k = 1 then 0; each pass either subtracts a product with v from accC or
                // grows accB, depending on accB - seed compared with k.
                for (int k = 1; k >= 0; k--) {
                    if (accB - seed < k) {
                        accC -= accA * v - (accA - accC);
                    } else {
                        accB += (accB + accB) * 867 ^ accA - k;
                    }
                }
                Integer.rotateLeft(accA, accC & 31);
                for (int k = 0; k < 3; k++) {
                    // Three unsigned shifts by seed's low five bits shrink accC toward zero
                    // whenever the shift distance is nonzero.
                    accC -= accC >>> (seed & 31);
                }
                accB = accB - (((accB | accC) ^ (accB & 0x3e4)) - Integer.rotateRight(accA, accA & 31))
                        - (Integer.reverse(seed) ^ accC);
            }
        }
        return ((long) (Integer.rotateLeft(accC, 1) ^ accA ^ accB) << 32)
                ^ (accC & 0xffffffffL);
    }

    /**
     * Keeps a running total like mixLongs: each of the first 32 values produces a packed long that
     * is subtracted from running, and out[i] holds the total after element i, wrapping on long
     * overflow.
     */
    public long[] runningLongs(int[] input) {
        int accA = seed;
        int accB = Integer.reverseBytes(accA) ^ 0x205d30e6;
        int accC = 542978278;

        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            accA = (accB >> (accA & 31)) - ((accC << (accC & 31)) + (accC >> (accB & 31)));
            // Only cases 0 and 2 alter accA; when the low two bits are 1 or 3 accA keeps the value
            // just computed.
            switch ((accB ^ seed) & 3) {
                case 0: accA ^= accB - seed; break;
                case 2: accA += accC - accA; break;
                default: break;
            }
            accC = accA ^ v;
            accB += (accB + v) * 515 - ((accA | seed) ^ (accA & 0xbf));
            // Signed comparison: if XORing seed does not raise accC, accA is rebuilt from accC and
            // accB; otherwise accC grows from accA and v.
            if ((accC ^ seed) <= accC) {
                accA = accC + accC - accC * accB;
            } else {
                accC += (accA >>> (seed & 31)) + (Integer.lowestOneBit(v) ^ accC);
            }
            running -= ((long) (Integer.rotateLeft(accC, 8) + accB ^ accA) << 32)
                    ^ (accC & 0xffffffffL);
            out[i] = running;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under the trimmed string plus a one- or two-digit hex tag of
     * 0..31, with first-seen order kept. The running state makes the tag depend on position, so
     * equal strings can be counted under different keys, and different strings can end up under
     * one key and share a count.
     */
    public Map<String, Integer> countTaggedStrings(String[] input) {
        int accA = seed;
        int accB = Integer.bitCount(accA) ^ 0x205d307d;
        int accC = 542978173;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int h = s == null ? 0 : s.hashCode();
            // Three rounds fold the string's hash into accB; h is mixed in each round, so the
            // three results differ.
            for (int k = 0; k < 3; k++) {
                int inner = accB & 0x347 ^ (accB | h);
                accB = inner - (inner >> (accC & 31));
            }
            accC += Integer.rotateLeft(accC, seed & 31) + (seed + accA);
            accB = accB - (accC * accB - (accB + accB)) + Integer.rotateRight(accA, accA & 31);
            accA ^= Integer.reverseBytes(accC);
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(accC, 2) - accB ^ accA) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read front to back, under salt XOR seed. Null or empty
     * s returns the combination of the starting accumulators.
     */
    public int hashStringKeyed(String s, int salt) {
        int accA = salt ^ seed;
        int accB = Integer.reverse(accA) ^ 0x205d31c2;
        int accC = 542978498;

        int n = s == null ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The rotation distance is c & 31, so 'a' (97) rotates accA right by 1 and 'A' (65)
            // also by 1.
            accC = Integer.rotateRight(accA, c & 31);
            int inner = accA + (Integer.rotateRight(accB, accA & 31) + (accC - accA));
            int mixed = accB + (c * accC ^ accB + accC);
            accA = inner ^ accC - accC;
            accB = mixed - ((accA + mixed) * 37 + ((mixed | mixed) ^ (mixed & 0x163)));
            // The case comes from the low two bits of accA * seed; when seed is even at least bit
            // 0 of the product is zero, so only cases 0 and 2 can occur.
            switch (accA * seed & 3) {
                case 0: accA ^= seed * accB; break;
                case 1: accB = (accC + accA) * 865; break;
                default: accC -= accC >> (accA & 31); break;
            }
        }
        return Integer.rotateLeft(accC, 6) - accB ^ accA;
    }

    /**
     * Fills 15 bins from up to 64 character positions; each position adds between 1 and 4 to one
     * bin, so the bin total for n positions lies between n and 4n. Null or empty text returns
     * fifteen zeros.
     */
    public int[] histogramChars(String text) {
        int accA = seed;
        int accB = Integer.reverseBytes(accA) ^ 0x205d3240;
        int accC = 542978624;

        int n = text == null ? 0 : Math.min(text.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int inner = accA - accB + (accB ^ accB);
            int spread = (inner + accB * inner) * accC - (accB + seed);
            accB -= (spread + accC) * 741 - (seed + accB) * 943;
            for (int k = 0; k < 2; k++) {
                int shift = spread & 31;
                // Each round tests accC shifted by the current spread, and either adds a shifted
                // accB to accB or resets spread from accC and seed.
                if (accC >>> shift != 5) {
                    accB += accB >>> shift;
                } else {
                    spread = accC - seed + (accC ^ accC);
                }
            }
            accA = spread - accB * spread;
            for (int k = 0; k < 3; k++) {
                int shift = k & 31;
                if (accA >> shift != 13) {
                    accC += accC >>> (seed & 31);
                } else {
                    accA ^= Integer.rotateRight(accB, shift) + (accC << (accC & 31));
                }
            }
            // Clearing the sign bit keeps the bin in 0..14: a mix of -1 becomes 2147483647, and
            // 2147483647 % 15 is 7. The weight (accB & 3) + 1 is 1 to 4.
            counts[((Integer.rotateLeft(accC, 9) + accB ^ accA) & 0x7fffffff) % 15] += (accB & 3) + 1;
        }
        return counts;
    }

    /**
     * Encodes the first 64 characters read from last to first, so output character i belongs to
     * input character n - 1 - i. Each output character lies between space (32) and '_' (95), and
     * the output is as long as the number of characters read.
     */
    public String encodeReversed(String text) {
        int accA = seed;
        int accB = Integer.bitCount(accA) ^ 0x205d304e;
        int accC = 542978126;

        int n = text == null ? 0 : Math.min(text.length(), 64);
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            accC = accA - accC ^ accC;
            accA = Integer.highestOneBit(seed) ^ accC;
            accB -= accB * accB ^ Integer.rotateRight(accC, accB & 31);
            // The bit count of c XOR accC selects among four updates, so characters with the same
            // number of set bits can still take different branches.
            switch ((Integer.bitCount(c) ^ accC) & 3) {
                case 0: accC += accC * accC ^ (accA ^ accB); break;
                case 1: accB -= (c | accC) ^ (accC & 0x306); break;
                case 2: accC = (Integer.highestOneBit(c) ^ accB) - (accC + accA); break;
                default: accC ^= accC + accB; break;
            }
            buf.append((char) (((Integer.rotateLeft(accC, 17) - accB ^ accA) & 0x3f) + 32));
        }
        return buf.toString();
    }

    /**
     * Like the other grid digests, but each row is read right to left, rows still top to bottom;
     * null rows are skipped and each row is capped at 16 values before it is reversed.
     */
    public long digestMatrixReversed(int[][] grid) {
        int accA = seed;
        int accB = Integer.reverseBytes(accA) ^ 0x205d322a;
        int accC = 542978602;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // The column index runs from cols - 1 down to 0 over the capped width, so with a
                // 20-wide row only entries 15 through 0 are read.
                int v = grid[i][cols - 1 - j];
                accC ^= (accA + v) * 345 ^ (accA ^ accB);
                int spread = accA - accC * accB;
                int inner = accB - ((accC ^ accC) + (accB - seed));
                accB = inner - (Integer.lowestOneBit(inner) ^ inner);
                int mixed = (Integer.lowestOneBit(v) ^ accB) + (spread + spread);
                // Signed comparison: the branch taken depends on whether shifting accC by mixed's
                // low bits makes it larger.
                if (accC << (mixed & 31) > accC) {
                    accA = mixed - ((v + accB) * 141 + accC * mixed) - (seed + accC) * 737;
                } else {
                    accA = mixed ^ accB ^ mixed;
                }
            }
        }
        return ((long) (Integer.rotateLeft(accC, 22) + accB ^ accA) << 32)
                ^ (accC & 0xffffffffL);
    }

    /**
     * Counts the first 32 strings under the trimmed string plus a one- or two-digit hex tag, in
     * first-seen order. The running state makes the tag depend on position, so equal strings can
     * be counted under different keys and different strings can share a key.
     */
    public Map<String, Integer> countKeyedStrings(String[] input) {
        int accA = seed;
        int accB = Integer.reverseBytes(accA) ^ 0x205d3241;
        int accC = 542978625;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int h = s == null ? 0 : s.hashCode();
            accC = Integer.rotateRight(accA,
                    accC - ((Integer.highestOneBit(seed) ^ accC) + (accB << (seed & 31))) & 31)
                    - (Integer.highestOneBit(seed) ^ accB);
            // Addition binds tighter than &, so the case is (accB + accC) & 3.
            switch (accB + accC & 3) {
                case 0:
                    accC = (accC + seed) * 341;
                    accC ^= Integer.rotateLeft(accB, accA & 31);
                    break;
                case 1: accB -= accA * accC; break;
                case 2: accA = Integer.rotateLeft(accB, seed & 31); break;
                case 3: accC -= accB + h - accA * accB; break;
                default:
                    accC ^= (accC >> (h & 31)) + (accA - accB);
                    break;
            }
            // The product wraps in int. When it exceeds 1, h is replaced by accA + 1, so the
            // string's hash reaches accA only when the product is 1 or less.
            if (accB * accB > 1) {
                h = accA + 1;
            }
            accA ^= h;
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(accC, 26) - accB ^ accA) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Mixes x, y and seed into shifted, mixed and folded, then runs Euclid's algorithm on |x| +
     * (folded & 0xff) + 1 and |y| + (mixed & 0xff) + 1 in long arithmetic and XORs the gcd with a
     * final int mix. Both operands are at least 1, so the loop ends and the gcd is at least 1.
     */
    public long gcdCombine(int x, int y) {
        int tmp = x ^ y ^ seed;
        int accC = 542978052;
        int accB = Integer.reverseBytes(tmp) ^ 0x205d3004;
        Integer.reverseBytes(accB);
        for (int i = 0; i < 4; i++) {
            accB += seed ^ accB;
        }
        int inner;
        // The constant is positive, so the sum can be less than or equal to accB only when the
        // addition overflows: accB = Integer.MAX_VALUE wraps to a negative sum and takes the first
        // branch.
        if (542978052 + accB <= accB) {
            accC = 542978052 + (Integer.rotateRight(542978052, accB & 31) + (tmp >> 4));
            inner = tmp ^ tmp - tmp - seed * accC;
        } else {
            inner = tmp + (tmp + tmp) * 265;
        }
        int spread = accC + (accC + accC) * 665;
        int shifted = (inner << (seed & 31)) + (Integer.lowestOneBit(seed) ^ spread);
        int mixed = shifted - spread + inner * inner ^ spread;
        int folded = inner ^ shifted * x + (mixed - inner);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648.
        long absA = Math.abs((long) x) + (folded & 0xff) + 1L;
        long absB = Math.abs((long) y) + (mixed & 0xff) + 1L;
        while (absB != 0) {
            long gcd = absA;
            absA = absB;
            absB = gcd % absB;
        }
        return absA ^ (folded ^ Integer.rotateLeft(mixed, 21) - shifted);
    }

    /**
     * Maps each of the first 32 ints to one scrambled int with a single carried accumulator, accC,
     * which every element updates through one of three branches.
     */
    public int[] scrambleInts(int[] input) {
        int accC = Integer.reverseBytes(seed) ^ 0x205d30d2;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int product = accC * v;
            int shift = v & 31;
            Integer.rotateLeft(accC, shift);
            Integer.lowestOneBit(v);
            int bits = accC & 31;
            for (int k = 0; k < 4; k++) {
            }
            int low = Integer.lowestOneBit(v) ^ product;
            int mixed = v ^ accC ^ low + product * seed;
            // 209 leaves remainder 1 when divided by 4, so the case equals (product + mixed) & 3;
            // values 2 and 3 both change product instead of accC.
            switch ((product + mixed) * 209 & 3) {
                case 0: accC -= (mixed ^ Integer.highestOneBit(seed)) + (accC >>> shift); break;
                case 1: accC -= (seed + accC) * 221; break;
                default: product -= (Integer.lowestOneBit(product) ^ product) - Integer.rotateLeft(mixed, bits); break;
            }
            out[i] = product * accC
                    ^ Integer.rotateLeft(product ^ ((accC | accC) ^ (accC & 0x104)), 1) ^ accC;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, reading from last to first, and cuts after any
     * character whose mix has bit 1 clear. Chunks hold reversed text and are never empty; null
     * text gives an empty list.
     */
    public List<String> chunkReversed(String text) {
        int accA = seed;
        int accC = Integer.reverse(accA) ^ 0x205d3160;

        int n = text == null ? 0 : Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                if (542978400 << (seed & 31) != 8) {
                    accC ^= accA;
                } else {
                    accC -= seed + accC ^ 542978400 + seed;
                }
            }
            for (int k = 0; k < 4; k++) {
                accA ^= (accC | accA) ^ (accC & 0x2f);
            }
            int inner = accC + ((seed + accC) * 283 ^ accC >> (accC & 31));
            Integer.rotateRight(accA, inner + (((inner | accA) ^ (inner & 0x26c)) + (542978400 + c) * 629) & 31);
            // accC is reset after every character to a value set by seed alone, so each character
            // starts from the same accC whatever came before.
            accC = 542978400 - seed;

            buf = buf.append(c);
            if (((Integer.rotateLeft(542978400, 20) ^ accA ^ accC) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        return out;
    }

    /**
     * Maps each of the first 32 signed bytes to one output byte under salt XOR seed; the low 8
     * bits of the final combination become the byte.
     */
    public byte[] scrambleBytes(byte[] input, int salt) {
        int accA = salt ^ seed;
        int accB = Integer.reverse(accA) ^ 0x205d2f3f;
        int accC = 542977855;

        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int inner = accC + (accC + accB);
            int shifted;
            // A signed int product is compared with a byte in -128..127, so the first branch needs
            // the product to be small or negative.
            if (inner * accA <= v) {
                accA += (inner ^ v) + (Integer.reverseBytes(accA) ^ accB);
                shifted = inner + (accA << (v & 31));
            } else {
                shifted = accA << (inner & 31);
            }
            accC = shifted ^ (Integer.highestOneBit(seed) ^ accB ^ ((seed | accB) ^ (accB & 0xd7)));
            accA ^= accC - accC;
            // highestOneBit(accB) ^ accB clears accB's top set bit; the remainder compared with
            // accA decides whether accB or accC is changed.
            if ((Integer.highestOneBit(accB) ^ accB) < accA) {
                accB += (seed ^ accA) - ((accB | accC) ^ (accB & 0x7e));
            } else {
                accC -= accB + accC;
            }
            accB = (accC >>> (accB & 31)) + (v + accB);
            out[i] = (byte) (Integer.rotateLeft(accC, 11) ^ accA ^ accB);
        }
        return out;
    }

    /**
     * Emits min(64, max(0, count)) packed longs, so a negative count gives an empty list. count
     * also seeds accA, and t, counting down from len - 1 to 0, feeds inner, so the same position
     * can produce different values for different counts.
     */
    public List<Long> generateSequence(int count) {
        int accA = seed ^ count;
        int accB = Integer.bitCount(accA) ^ 0x205d2f87;
        int accC = 542977927;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int t = len - 1 - i;
            for (int k = 0; k < 2; k++) {
                if (((accA | accA) ^ (accA & 0x311)) >= accB) {
                    accA -= (seed + accB) * 427;
                } else {
                    accA += (accB >> (seed & 31)) - (accA + accC) * 195;
                }
            }
            int inner = accC ^ ((t + accA) * 341 ^ accA - seed);
            accA = accA & 0x230 ^ (accA | accB) ^ (accA ^ accB);
            int mixed;
            // The left shift by seed's low bits can turn accA negative, which sends it into the
            // first branch.
            if (accA << (seed & 31) < 7) {
                mixed = accB + accA;
                accA -= mixed - seed - (Integer.reverse(mixed) ^ accB);
            } else {
                mixed = inner ^ ((accA + accA) * 989 ^ inner - inner);
            }
            accC = mixed + ((mixed | accA) ^ (mixed & 0x127));
            accB ^= accA + accC;
            // High word from the rotated mix, low word from accC's 32 bits; masking keeps accC's
            // sign from spilling into the high word.
            out.add(((long) (Integer.rotateLeft(accC, 23) + accB ^ accA) << 32)
                    ^ (accC & 0xffffffffL));
        }
        return out;
    }

    /**
     * Builds one tag per position for up to 32 positions from the running accumulators and
     * insertion-sorts the tags. The returned array holds tags, not input values, and has the same
     * length as the processed input.
     */
    public int[] sortHashed(int[] input, boolean asc) {
        int accA = seed;
        int accB = Integer.reverse(accA) ^ 0x205d3240;
        int accC = 542978624;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] tmp = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            if ((Integer.highestOneBit(seed) ^ accA) == 24) {
                accC -= (Integer.highestOneBit(accC) ^ accB) - (seed ^ accC);
                accA ^= (accC ^ accC) + (accB + accB);
            } else {
                accB -= Integer.rotateRight(accC, seed & 31) - (accC ^ accC);
            }
            int inner = Integer.reverse(accA) ^ accB;
            accB = accB + seed + inner;
            int shifted = accC - (accA >>> (accC & 31));
            // Multiplication and comparison bind before the conditional: if accB * shifted,
            // wrapping in int, is below 1, the first expression is subtracted, otherwise (accA +
            // 1) * 439.
            accC = shifted - (accB * shifted < 1
                    ? (Integer.reverse(accB) ^ accB) - (accA >> (accB & 31))
                    : (accA + 1) * 439);
            accA = (accA & 0x219 ^ (accA | accC)) + (accA << (seed & 31));
            tmp[i] = Integer.rotateLeft(accC, 28) + accB ^ accA;
        }
        for (int i = 1; i < n; i++) {
            int key = tmp[i];
            int j = i - 1;
            // Same shift rule as sortInts: asc true leaves the smallest tag first and asc false
            // leaves the largest first.
            while (j >= 0 && (asc ? tmp[j] > key : tmp[j] < key)) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Scrambles one int in straight-line code: a two-bit selector from key's top bit and accA may
     * add a shifted accA to accC, then three XOR rounds and a final fold with key's lowest set bit
     * give the result.
     */
    public int scrambleInt(int key) {
        int accA = seed ^ key;
        int accB = 0x205d2edd ^ Integer.reverseBytes(accA);
        int accC = accA * accA;
        // r lies in 0..3; only r == 0 changes accC, while other values go on with accC equal to
        // accA squared.
        int r = (Integer.highestOneBit(key) ^ accA) & 3;
        if (r == 0) {
            accC += accA >>> (accB & 31);
        } else if (r == 2) {
            Integer.highestOneBit(key);
        }
        int shifted = accC >>> (accC & 31);
        int top = Integer.highestOneBit(key) ^ accC;
        for (int k = 0; k < 3; k++) {
            accC ^= seed + shifted + (top - top);
        }
        int folded = accC - (Integer.lowestOneBit(key) ^ accC);
        return (seed + folded) * 339 - top * folded ^ (shifted ^ Integer.rotateLeft(folded, 28));
    }

    /**
     * Maps each of the first 32 ints to one stirred int, carrying accA, accB and accC forward, so
     * each output depends on all earlier inputs.
     */
    public int[] stirInts(int[] input) {
        int accA = seed;
        int accB = Integer.reverse(accA) ^ 0x205d3051;
        int accC = 542978129;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 0; k < 2; k++) {
                if ((accA ^ accA) <= accB) {
                    accA -= (accC ^ v) - (accC + accB);
                } else {
                    accC -= (Integer.reverse(accC) ^ accB) + (accA + accA);
                }
            }
            int sum = accB + v;
            int inner = accA ^ sum * 285;
            int mixed = accC + (inner + v + sum);
            accA = inner - (mixed - seed - (accB + inner));
            int rotated;
            // Unsigned shift by seed's low bits: with a zero shift the test holds only when accA
            // is in 0..30, because negative values read as large unsigned numbers.
            if (accA >>> (seed & 31) < 31) {
                mixed ^= mixed + accB;
                rotated = Integer.rotateLeft(accB, v & 31);
            } else {
                rotated = Integer.rotateRight(mixed, mixed & 31);
            }
            accC = mixed ^ rotated;
            out[i] = Integer.rotateLeft(accC, 17) - accB ^ accA;
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one blended int. v enters through inner, through its
     * lowest set bit and through its low five bits as a shift distance.
     */
    public int[] blendInts(int[] input) {
        int accA = seed;
        int accB = Integer.reverse(accA) ^ 0x205d2eb7;
        int accC = 542977719;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            for (int k = 0; k < 4; k++) {
                // Four rounds compare a signed mask of accC and accB with 27 and either XOR accA
                // into accC or add accC - seed to it.
                if (((accC | accB) ^ (accC & 0x1ff)) < 27) {
                    accC ^= (accA | accC) ^ (accA & 0x3e2);
                } else {
                    accC += accC - seed;
                }
            }
            int inner = accB + (accB + v) * 115;
            int shift = v & 31;
            for (int k = 0; k < 4; k++) {
                accA += inner - inner;
            }
            accB = (Integer.lowestOneBit(v) ^ accA) - (inner ^ seed);
            accC ^= accA >>> shift;
            out[i] = Integer.rotateLeft(accC, 7) + accB ^ accA;
        }
        return out;
    }

    /**
     * Sends the first 32 values to one of 8 buckets, processing them from the last to the first.
     * The LinkedHashMap lists buckets in the order they first receive a value, and each list holds
     * v ^ accB in processing order, so from the end of the input toward the start.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] input) {
        int accA = seed;
        int accB = Integer.bitCount(accA) ^ 0x205d2f0f;
        int accC = 542977807;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[n - 1 - i];
            accA += accB >> (accB & 31) ^ accC + v;
            for (int k = 0; k < 3; k++) {
                int shift = accB & 31;
                if (accC >> shift >= k) {
                    accB = Integer.rotateLeft(accB, shift);
                } else {
                    accB ^= Integer.lowestOneBit(accC);
                }
            }
            // pair holds two values derived from accA, and their low five bits set the two
            // rotations that reduce accB.
            int[] pair = new int[2];
            accC ^= Integer.rotateLeft(accB, v & 31) - accA * accA;
            pair[0] = accA ^ v;
            pair[1] = accC ^ accA;
            for (int k = 0; k < 2; k++) {
                accB -= Integer.rotateRight(accA, pair[k] & 31);
            }
            accB ^= Integer.rotateRight(accA, accA & 31) + (accC + accC) * 549;
            // Clearing the sign bit keeps the bucket in 0..7: a mix of -3 becomes 2147483645, and
            // 2147483645 % 8 is 5.
            int bucket = ((Integer.rotateLeft(accC, 12) - accB ^ accA) & 0x7fffffff) % 8;
            List<Integer> slot = out.get(bucket);
            if (slot == null) {
                slot = new ArrayList<>();
                out.put(bucket, slot);
            }
            slot.add(v ^ accB);
        }
        return out;
    }

    /**
     * Twists one int: seed XOR key is bit-reversed into accA, accC and spread are derived from it
     * with constants, and a signed comparison picks which formula builds inner for the final XOR
     * with accB.
     */
    public int twistInt(int key) {
        int accA = Integer.reverse(seed ^ key) ^ 0x205d2fa8;
        int accB = -122270192;
        int accC = 0xf8ff6da8 ^ -122270192 - (accA - (key ^ 0xf8b64e10));
        int spread = 542977960 - accC * -122270192;
        int inner;
        // An arithmetic shift by 16 keeps accC's sign, so the left side lies in -32768..32767.
        if (accC >> 16 < spread) {
            accB = -122270192 - spread * spread;
            inner = (seed | accB) ^ (accB & 0xbd);
        } else {
            inner = (Integer.lowestOneBit(-122270192) ^ accC) + seed * -122270192 ^ spread;
        }
        return accC ^ (Integer.rotateLeft(inner, 8) ^ accB);
    }

    /**
     * Spreads one int: the rare branch where key's bit count XOR sum equals accB rebuilds accC and
     * accB; otherwise sum absorbs a term from seed and key. Both paths feed inner, mixed and a
     * final mix that uses key again.
     */
    public int spreadInt(int key) {
        int accA = seed ^ key;
        int accB = Integer.reverseBytes(accA) ^ 0x205d2f9d;
        int accC = 542977949;
        int sum = accA + key;
        if ((Integer.bitCount(key) ^ sum) == accB) {
            accC = 542977949 + accB * key;
            accB = (sum | sum) ^ (sum & 0x343);
        } else {
            sum ^= (seed + 542977949) * 317 - (542977949 - key);
        }
        int inner = accB ^ (sum + accB) * 153 + (sum ^ accC);
        int mixed = accC + Integer.rotateLeft(inner, inner & 31);
        return Integer.rotateLeft(mixed, 23) ^ (mixed ^ key) + (sum + key) * 523
                ^ inner - (inner * mixed - (mixed - sum));
    }

    /**
     * Counts the first 32 strings under the trimmed string plus a one- or two-digit hex tag, in
     * first-seen order. Tags depend on the running state, so equal strings may be counted under
     * several keys and different strings may share one.
     */
    public Map<String, Integer> countHashedKeys(String[] input) {
        int accA = seed;
        int accB = Integer.reverseBytes(accA) ^ 0x205d2f02;
        int accC = 542977794;

        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = input[i];
            int h = s == null ? 0 : s.hashCode();
            int inner = accB + ((accC ^ accC) + seed * accC);
            int mixed = inner ^ (h ^ inner ^ (accC + h) * 647);
            for (int k = 0; k < 4; k++) {
                // Each round compares seed + accC with accA; the first branch resets accC from
                // mixed, and the second changes mixed, which in turn changes the next reset.
                if (seed + accC > accA) {
                    accC = accA + mixed;
                } else {
                    mixed = accC + mixed - (mixed & 0x33a ^ (mixed | mixed));
                }
            }
            accB = mixed - (mixed << (mixed & 31));
            accC ^= Integer.highestOneBit(accA) ^ accA;
            accA ^= Integer.bitCount(accC);
            // Int arithmetic wraps, so the equality is tested on the wrapped product; either
            // branch changes accB or accC before the tag is taken.
            if ((accA + accA) * 751 == 30) {
                accB = accB - (accC - seed) ^ (seed ^ accC) - (accC - accA);
            } else {
                accC += (accC | accC) ^ (accC & 0x140);
            }
            String key = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(accC, 8) + accB ^ accA) & 31);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }
}
