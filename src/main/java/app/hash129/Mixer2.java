/*
 * Derives hash-like values from strings, int, byte and double arrays, int matrices, maps and
 * single ints. Each method runs integer mixing steps that start from the public seed field and a
 * constant chosen for that method, keeping all of its working state in locals. Each walks only a
 * bounded prefix of its input: 64 characters, 32 array elements, 16 by 16 matrix cells or 64
 * generated entries. It then packs the final state into its result. Methods never call one another
 * and share only seed, which none of them assigns. Null strings, arrays, maps and matrices are
 * read as empty.
 */
package app.hash129;

import app.hash49.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer2 {
    /**
     * Public and mutable. Every method reads it at call time, so changing it changes every later
     * result. With the initial 699155, seed & 31 is 19, which is the shift or rotation amount many
     * steps below use.
     */
    public int seed = 699155;
    public final long salt;

    public Mixer2() {
        salt = 314411839L;
    }

    /**
     * Splits the first 64 characters into pieces while walking them from last to first, so the
     * pieces joined in list order spell that prefix reversed: "abc" gives pieces that concatenate
     * to "cba". A piece ends after any character whose mixed state has bits 1 and 2 both clear,
     * and the remainder is added last. No piece is ever empty, and null or empty text gives an
     * empty list.
     */
    public List<String> chunkByHash(String text) {
        int work = seed;
        int stateA = 314412830;
        int stateB = Integer.reverse(work) ^ 0x12BD8F1E;
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // The index counts down from the last character of the capped prefix, not of the whole
            // text: for a 100-character string it starts at index 63.
            char ch = text.charAt(cap - 1 - i);
            // ^ binds looser than * and -, so this is stateA minus ((stateA * ch) ^ (work - ch));
            // all int arithmetic here wraps on overflow.
            int twist = stateA - (stateA * ch ^ work - ch);
            int shifted = stateB + (stateB >> (stateB & 31));
            int folded = shifted ^ shifted * twist;
            stateB = folded - (twist + twist + (folded ^ twist));
            stateA = twist - (seed + stateB) * 297;
            // Three rounds feed the stateA just computed for this character into work and stateB;
            // the cut test below reads the state after these rounds.
            for (int k = 0; k < 3; k++) {
                work = work * stateA ^ (work ^ seed);
                stateB += Integer.rotateLeft(stateA, seed & 31) ^ work + work;
            }
            buf = buf.append(ch);
            if (((Integer.rotateLeft(stateA, 22) ^ work ^ stateB) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Returns one long per element for the first 32 elements. Entry i is the running total after
     * element i, and each step subtracts a packed value built from the state, so the array holds
     * prefix results rather than independent hashes. Null or empty input gives an empty array.
     */
    public long[] foldInts(int[] arr) {
        arr = arr == null ? new int[0] : arr;
        int cap = Math.min(arr.length, 32);
        long[] acc = new long[cap];
        long sum = 0L;
        int work = seed;
        int stateA = 314412104;
        int stateB = Integer.bitCount(work) ^ 0x12BD8C48;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            // The low five bits of v give a shift in 0..31 even for negative v: v = -1 yields 31.
            int shift = v & 31;
            // Compound ^= applies to the whole right side: work becomes work ^ (stateA + work +
            // (stateB << shift)).
            work ^= stateA + work + (stateB << shift);
            int spread = stateB >>> (stateB & 31);
            for (int pos = 0; pos < 2; pos++) {
                // & binds tighter than ^, so the test compares (work & 0x1AB) ^ (work | spread)
                // with 31 as a signed int.
                if ((work & 0x1AB ^ (work | spread)) > 31) {
                    work += spread ^ spread;
                } else {
                    work ^= seed + stateB - Integer.rotateLeft(stateB, work & 31);
                }
            }
            stateB -= (spread + stateB) * 649;
            stateA = spread - (work + stateB - (stateB - seed));
            // Masking with 3 limits the selector to 0..3. Each case chooses which state word takes
            // the extra update for this element.
            switch (stateA * v & 3) {
                case 0 -> stateA ^= ((stateB | work) ^ stateB & 0x24F) + (stateA + stateB) * 151;
                case 1 -> stateB += Integer.rotateLeft(stateA, work & 31) ^ work - v;
                case 2 -> work += Integer.reverse(v) ^ stateB ^ stateA - work;
                case 3 -> stateB -= (Integer.lowestOneBit(stateB) ^ stateB) - stateA * stateA;
                default -> work -= stateA - v + Integer.rotateLeft(stateA, shift);
            }
            // The cast sign-extends the int expression before << 32 moves it into the high half.
            // stateA & 0xFFFFFFFFL zero-extends stateA into the low half, and because the shifted
            // value has zero low bits the ^ just joins the halves. sum -= then subtracts that
            // whole long, wrapping.
            sum -= (long) (Integer.rotateLeft(stateA, 7) - stateB ^ work) << 32 ^ stateA & 0xFFFFFFFFL;
            acc[i] = sum;
        }
        return acc;
    }

    /**
     * Reads at most 16 rows and 16 cells per row, skipping null rows. Ragged rows work because
     * cols comes from each row's own length. State carries across rows, and the result holds
     * stateA in its low 32 bits.
     */
    public long matrixFold(int[][] matrix) {
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int work = seed;
        int stateA = 314412149;
        int stateB = Integer.reverse(work) ^ 0x12BD8C75;
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Uses cols, not row.length, so for a 20-cell row the walk starts at index 15 and
                // moves toward 0.
                int cell = matrix[i][cols - 1 - j];
                int shift = work & 31;
                stateB = Integer.rotateLeft(stateA, shift);
                stateA = (stateA - (Integer.rotateRight(work, stateB & 31) ^ seed + stateA)) * stateB;
                int tmp = work - Integer.rotateRight(work, shift);
                for (int k = 0; k < 1; k++) {
                    // stateA ^ stateA is zero, so this branch runs whenever tmp is non-negative;
                    // the enclosing loop makes exactly one pass.
                    if ((stateA ^ stateA) <= tmp) {
                        // x ^= y ^ x leaves x equal to y, so stateA becomes the bit count of cell,
                        // a value from 0 to 32.
                        stateA ^= Integer.bitCount(cell) ^ stateA;
                    } else {
                        tmp = (seed + stateA) * 897;
                    }
                }
                work = Integer.rotateRight(tmp, cell & 31) ^ (stateB + stateA) * 707;
            }
        }
        return (long) (Integer.rotateLeft(stateA, 28) + stateB ^ work) << 32 ^ stateA & 0xFFFFFFFFL;
    }

    /**
     * Produces one long per element of the first 32. Each step XORs a packed value into acc, so
     * result[i] is the XOR of every packed value up to element i.
     */
    public long[] accumulateLongs(int[] arr) {
        arr = arr == null ? new int[0] : arr;
        int cap = Math.min(arr.length, 32);
        long[] result = new long[cap];
        long acc = 0L;
        int work = seed;
        int stateA = 314412799;
        int stateB = Integer.reverse(work) ^ 0x12BD8EFF;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            // The two-element array is built once, before the loop body runs, so both values use
            // work, stateA and stateB as they were on entry; work is then updated twice.
            for (int j : new int[]{work + stateB, (stateA + stateA) * 615}) {
                work += work * stateB ^ stateB + j;
            }
            // This is not the same as stateB > 0 because the sum wraps: with stateA =
            // Integer.MAX_VALUE and stateB = 1 the sum is Integer.MIN_VALUE, and the else branch
            // runs.
            if (stateB + stateA > stateA) {
                stateA += (stateB | stateA) ^ stateB & 0x21D;
            } else {
                stateB += stateB;
            }
            stateA = (stateA - ((Integer.highestOneBit(stateA) ^ work) + (Integer.lowestOneBit(v) ^ stateB)) + seed) * 569;
            // work + (stateA - work) wraps back to exactly stateA, so work now equals stateA.
            work += stateA - work;
            acc ^= (long) (Integer.rotateLeft(stateA, 4) + stateB ^ work) << 32 ^ stateA & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Fills 16 weighted buckets with one step per character of the first 64. Each step adds 1 to 4
     * to one bucket, so all counts together total between the step count and four times it. Null
     * or empty text gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int work = seed;
        int stateA = 314412473;
        int stateB = Integer.reverseBytes(work) ^ 0x12BD8DB9;
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < cap; i++) {
            text.charAt(i);
            int base = stateB + (Integer.bitCount(stateB) ^ work) ^ work - work;
            int masked = (seed | work) ^ work & 0x13D;
            int offset = stateA + work;
            int combined = base + (masked ^ offset);
            // 699 is odd, so multiplying by it is one-to-one on 32-bit ints: exactly one offset
            // value yields 14, and every other offset takes this first branch.
            if (offset * 699 != 14) {
                stateB = combined + combined;
                stateA -= offset;
            } else {
                stateB = combined - (stateA + combined - ((work | work) ^ work & 0x71));
            }
            for (int k = 0; k < 3; k++) {
                work -= work ^ stateB ^ work - stateB;
                stateA += ((seed | work) ^ work & 0x342) - Integer.rotateRight(stateA, work & 31);
            }
            // Clearing the sign bit keeps the % result non-negative: a mixed value of -1 becomes
            // 0x7FFFFFFF, and 0x7FFFFFFF % 16 is 15.
            int idx = ((Integer.rotateLeft(stateA, 2) ^ work ^ stateB) & 0x7FFFFFFF) % 16;
            // The weight is the low two bits of stateB plus one, so each step adds 1 to 4 and
            // counts are weights rather than tallies.
            counts[idx] += (stateB & 3) + 1;
        }
        return counts;
    }

    /**
     * Produces one byte per input byte for the first 32, keyed by extra ^ seed. State carries from
     * byte to byte, so each output byte depends on all earlier steps.
     */
    public byte[] scrambleBytes(byte[] data, int extra) {
        data = data == null ? new byte[0] : data;
        int cap = Math.min(data.length, 32);
        byte[] out = new byte[cap];
        int keyed = extra ^ seed;
        int stateA = 314412581;
        int stateB = Integer.bitCount(keyed) ^ 0x12BD8E25;
        for (int i = 0; i < cap; i++) {
            // Java bytes are signed, so b ranges over -128..127: the byte 0xFF reads as -1.
            int b = data[i];
            stateA -= stateB >> (stateB & 31);
            int mixed;
            // The sum wraps. b feeds the state only through this first branch.
            if (stateA + keyed <= 9) {
                mixed = stateB - ((b | stateB) ^ stateB & 0x275);
                stateA ^= Integer.rotateRight(keyed, stateA & 31);
            } else {
                mixed = stateB - keyed * stateA;
            }
            int folded = Integer.reverse(mixed) ^ keyed ^ (Integer.highestOneBit(stateA) ^ stateA);
            keyed ^= stateA + keyed;
            for (int k = 0; k < 2; k++) {
                if ((Integer.bitCount(folded) ^ folded) >= keyed) {
                    stateA ^= (seed + folded) * 41;
                } else {
                    keyed -= (folded + k) * 319;
                }
            }
            stateB = folded - (keyed - folded - (keyed << (stateA & 31)));
            // The narrowing cast keeps the low 8 bits of the int, read back as a signed byte.
            out[i] = (byte) (Integer.rotateLeft(stateA, 4) - stateB ^ keyed);
        }
        return out;
    }

    /**
     * Builds one derived int per element of the first 32, then sorts those derived values. It does
     * not sort arr itself, and the caller's array is not written.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        arr = arr == null ? new int[0] : arr;
        int cap = Math.min(arr.length, 32);
        int[] result = new int[cap];
        int work = seed;
        int stateA = 314411982;
        int stateB = Integer.bitCount(work) ^ 0x12BD8BCE;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            int spread = work - ((stateB + stateA) * 799 - (stateB >> (work & 31)));
            int current = seed;
            // & binds looser than >>>, so the selector is (stateA >>> (seed & 31)) & 3, in 0..3;
            // default handles 3.
            switch (stateA >>> (current & 31) & 3) {
                case 0 -> {
                    stateA = stateB + stateB;
                    stateA += stateB - current;
                }
                // stateA - stateA is zero, so this subtracts -(stateA + current): stateA becomes 2
                // * stateA + current.
                case 1 -> stateA -= stateA - stateA - (stateA + current);
                case 2 -> stateB = spread ^ spread;
                default -> stateA += (spread ^ v) + stateB * v;
            }
            for (int s : new int[]{stateA - current, spread - v}) {
                stateA -= (stateA << (spread & 31)) - (s + spread) * 271;
            }
            work = (spread ^ (seed ^ stateA)) * stateB;
            result[i] = Integer.rotateLeft(stateA, 11) + stateB ^ work;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < cap; i++) {
            // Each pass finds the smallest value, or the largest when descending, in
            // result[i..cap-1] and swaps it into slot i. Strict comparisons keep the earliest of
            // equal values as best. Ascending trace: [5, 1, 3] swaps slots 0 and 1 to give [1, 5,
            // 3], then slots 1 and 2 to give [1, 3, 5].
            int best = i;
            for (int j = i + 1; j < cap; j++) {
                if (descending ? result[j] > result[best] : result[j] < result[best]) {
                    best = j;
                }
            }
            int tmp = result[i];
            result[i] = result[best];
            result[best] = tmp;
        }
        return result;
    }

    /**
     * Works like chunkByHash but front to back. The pieces concatenate to the first 64 characters
     * in order, a cut follows any character whose mixed value has bits 1 and 2 clear, and null or
     * empty text gives an empty list.
     */
    public List<String> chunkText(String text) {
        int work = seed;
        int stateA = 314412175;
        int stateB = Integer.reverseBytes(work) ^ 0x12BD8C8F;
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int base = stateA ^ Integer.bitCount(seed);
            int shift = ch & 31;
            // + binds tighter than >>>, so work + (...) is shifted right, unsigned, by ch & 31 and
            // then added to base.
            int spread = base + (work + (stateB + stateA + (stateA << (stateA & 31))) >>> shift);
            // stateB ^ stateB is zero, so delta works out to -stateB under wrapping arithmetic.
            int delta = spread - (spread + stateB - (stateB ^ stateB));
            int current = seed;
            int offset = stateB - current;
            stateA = offset + (stateB + delta + (offset + delta));
            // sel is in 0..3. Value 0 rebuilds stateA from a rotation of delta, 1 adjusts stateB,
            // 2 adds seed ^ stateB to stateA, and 3 adds a rotation of stateA.
            int sel = stateB * stateA & 3;
            if (sel != 0) {
                if (sel != 1) {
                    stateA += sel != 2 ? Integer.rotateLeft(stateA, stateB & 31) : current ^ stateB;
                } else {
                    stateB -= ((stateA | delta) ^ stateA & 0x8E) + stateA * delta;
                }
            } else {
                stateA = Integer.rotateLeft(delta, shift) + (stateB - delta);
            }
            int joined = stateB | stateA;
            work = joined ^ stateB & 0xF5 ^ (stateB & 0x331 ^ joined) ^ delta;
            buf = buf.append(ch);
            if (((Integer.rotateLeft(stateA, 18) ^ work ^ stateB) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * Emits min(64, count) packed longs, and none when count is zero or negative. count is also
     * XORed into the starting key, so the entries depend on count as well as on their position i.
     */
    public List<Long> longSequence(int count) {
        int keyed = seed ^ count;
        int stateA = 314412373;
        int stateB = Integer.bitCount(keyed) ^ 0x12BD8D55;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            stateB += ((stateB | keyed) ^ stateB & 0x3A) - (stateB + stateA);
            keyed += ((keyed | seed) ^ keyed & 0x3BF) - (seed + stateA);
            for (int k = 0; k < 1; k++) {
                // keyed - keyed is zero, so this adds (seed | stateA) ^ (stateA & 0x2B4) to
                // stateB.
                stateB += keyed - keyed ^ ((seed | stateA) ^ stateA & 0x2B4);
                keyed ^= stateB;
            }
            int rotated = stateA ^ Integer.rotateLeft(keyed, seed & 31);
            stateA = rotated - ((rotated | stateB) ^ rotated & 0x222);
            int sel = ((keyed | keyed) ^ keyed & 0x16) & 3;
            if (sel != 0) {
                keyed ^= sel != 1 ? stateA ^ keyed : stateB ^ i;
            } else {
                stateB = stateB - seed ^ ((keyed | i) ^ keyed & 0x274);
            }
            // Same packing as foldInts: the mixed int, sign-extended, fills the high 32 bits and
            // stateA fills the low 32.
            out.add((long) (Integer.rotateLeft(stateA, 8) - stateB ^ keyed) << 32 ^ stateA & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Maps each of the first 32 elements to a derived int. State chains, so result[i] depends on
     * every element up to i; the output is in input order, not sorted.
     */
    public int[] mapInts(int[] arr) {
        arr = arr == null ? new int[0] : arr;
        int cap = Math.min(arr.length, 32);
        int[] result = new int[cap];
        int work = seed;
        int stateA = 314412423;
        int stateB = Integer.reverseBytes(work) ^ 0x12BD8D87;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            // The product wraps, so this is not a sign test on stateA + v.
            if ((stateA + v) * 631 >= 30) {
                stateB = Integer.rotateLeft(stateA, v & 31) - (stateB + stateA) * 397 * work;
            } else {
                // work - work is zero, so this adds work - seed: work becomes 2 * work - seed.
                work += work - seed ^ work - work;
            }
            // Shifts bind tighter than ^ and -, so this is stateA - (rotateRight(stateB, seed &
            // 31) ^ (work << (v & 31))).
            int shifted = stateA - (Integer.rotateRight(stateB, seed & 31) ^ work << (v & 31));
            int mixed = shifted ^ (Integer.reverse(shifted) ^ work);
            stateA = mixed + ((v | mixed) ^ mixed & 0x2C8 ^ mixed * mixed);
            work -= (seed + stateA) * 415;
            result[i] = Integer.rotateLeft(stateA, 26) + stateB ^ work;
        }
        return result;
    }

    /**
     * Returns one character for each character of the first 64, built while walking that prefix
     * from its end, so the output is as long as the capped input.
     */
    public String digestString(String text) {
        int work = seed;
        int stateA = 314412020;
        int stateB = Integer.reverseBytes(work) ^ 0x12BD8BF4;
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(cap - 1 - i);
            for (int k = 0; k < 3; k++) {
                work = work - (work ^ ch ^ (Integer.reverseBytes(ch) ^ work)) + (stateB << (stateA & 31));
            }
            stateB += stateA + seed;
            stateA ^= work << (seed & 31) ^ (Integer.bitCount(work) ^ work);
            work ^= stateB >>> (ch & 31);
            // printable characters from ' ' onwards
            out.append((char) (((Integer.rotateLeft(stateA, 26) - stateB ^ work) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Uses the same weighting as bucketCounts but with nine buckets. Each of the first 64
     * characters feeds the state through stateB and the else branch.
     */
    public int[] histogram(String text) {
        int work = seed;
        int stateA = 314412042;
        int stateB = Integer.reverse(work) ^ 0x12BD8C0A;
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            stateA ^= (stateA + stateA) * 303 + (work ^ stateA);
            // + binds tighter than &, so the shift amount is (stateB + (rotateLeft(work, work &
            // 31) ^ stateB ^ stateA)) & 31. The difference with stateA ^ ch is then rotated left
            // by stateA & 31.
            stateB = Integer.rotateLeft((work >>> (stateB + (Integer.rotateLeft(work, work & 31) ^ (stateB ^ stateA)) & 31)) - (stateA ^ ch),
                    stateA & 31);
            for (int k = 0; k < 3; k++) {
                work ^= (stateA >>> (seed & 31)) + (stateB + stateB) * 557;
                stateA += Integer.highestOneBit(k) ^ stateB ^ (Integer.highestOneBit(k) ^ stateB);
            }
            // & binds tighter than ^, so the test is ((work | stateB) ^ (work & 0x1E0)) == stateB.
            if (((work | stateB) ^ work & 0x1E0) == stateB) {
                work = Integer.rotateRight(stateA, stateA & 31);
                stateB ^= ((stateB | stateA) ^ stateB & 0x313) - (stateA - stateB);
            } else {
                stateA -= (ch + work) * 273 - (stateA + stateB) * 627;
            }
            // % 9 on a non-negative value gives 0..8, matching the nine-slot array.
            int idx = ((Integer.rotateLeft(stateA, 1) + stateB ^ work) & 0x7FFFFFFF) % 9;
            counts[idx] += (stateB & 3) + 1;
        }
        return counts;
    }

    /**
     * Traverses like matrixFold, each counted row from its last cell to its first, and packs the
     * state with stateA in the low 32 bits. Cells reach the state only through stateB.
     */
    public long matrixDigest(int[][] matrix) {
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int work = seed;
        int stateA = 314411978;
        int stateB = Integer.bitCount(work) ^ 0x12BD8BCA;
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][cols - 1 - j];
                int mixed = work - (Integer.rotateRight(work, seed & 31) + (Integer.lowestOneBit(stateA) ^ stateB));
                // The shift count is stateB from the previous cell, so a cell first affects the
                // shift of the cell after it.
                stateA = mixed << (stateB & 31);
                work = mixed - stateA;
                stateB = ((work | cell) ^ work & 0x3E2) - (Integer.highestOneBit(work) ^ stateA);
            }
        }
        return (long) (Integer.rotateLeft(stateA, 24) - stateB ^ work) << 32 ^ stateA & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters, last to first, into one int keyed by mix ^ seed. Null or
     * empty text returns a value fixed by mix and seed alone.
     */
    public int digestWithSeed(String text, int mix) {
        int keyed = mix ^ seed;
        int stateA = 314412290;
        int stateB = Integer.reverseBytes(keyed) ^ 0x12BD8D02;
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(cap - 1 - i);
            // tmp is taken from stateA and stateB before the four subtractions below, so changes
            // to stateB inside that loop do not alter the tmp entries.
            int[] tmp = new int[]{
                (stateA | seed) ^ stateA & 0x2A9,
                Integer.bitCount(seed) ^ stateA,
                stateA - stateB,
                stateA * stateA
            };
            for (int k = 0; k < 4; k++) {
                stateB -= (stateA ^ keyed) - (tmp[k] ^ stateA);
            }
            int base = stateA + (stateB - stateA - keyed * ch);
            stateB ^= ((stateB | ch) ^ stateB & 0x1F7) - ((base | base) ^ base & 0x33D);
            int t2 = (keyed & 0x28E ^ (keyed | stateB)) - Integer.rotateLeft(base, seed & 31);
            stateA = base - (stateB << (stateB & 31));
            int t3 = t2 - (((seed | stateB) ^ stateB & 0x129) + (stateA - ch));
            // The product wraps. In exact arithmetic 62 * stateA < stateA would mean stateA < 0,
            // but overflow can flip the outcome.
            if ((stateA + stateA) * 31 < stateA) {
                keyed = (t3 + stateA) * 285;
            } else {
                keyed = t3 ^ (stateA * stateB ^ ((t3 | stateB) ^ t3 & 0x232));
            }
        }
        return Integer.rotateLeft(stateA, 27) + stateB ^ keyed;
    }

    /**
     * Walks the first 32 elements from last to first and files v ^ stateA under a key 0..10 chosen
     * by the mixed state, not by v % 11. The LinkedHashMap keeps keys in the order buckets first
     * receive a value, and each list keeps insertion order. Only buckets that got a value appear,
     * and null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] arr) {
        arr = arr == null ? new int[0] : arr;
        int cap = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int work = seed;
        int stateA = Integer.reverse(work) ^ 0x12BD8C4D;
        for (int i = 0; i < cap; i++) {
            int v = arr[cap - 1 - i];
            int base = work - stateA * v;
            // Precedence makes this base plus ((base - v) ^ (314412109 - stateA)).
            work = base + (base - v ^ 314412109 - stateA);
            int spread = stateA + stateA + stateA * 314412109;
            int current = seed;
            int mixed = spread + ((spread + v) * 903 - ((work | current) ^ work & 0x8B));
            // The product wraps, so this equality is decided on the wrapped 32-bit values.
            if ((work + mixed) * 221 == work) {
                work ^= work - current + (work ^ 0x12BD8C4D);
            } else {
                mixed ^= work + 314412109;
            }
            for (int j : new int[]{(mixed | mixed) ^ mixed & 0x11D, Integer.reverseBytes(work) ^ mixed}) {
                int rotated = Integer.rotateLeft(314412109, j & 31);
                work = work ^ seed ^ rotated;
            }
            stateA = (work + v) * 827 ^ (mixed + v) * 351;
            int bucket = ((Integer.rotateLeft(314412109, 25) + stateA ^ work) & 0x7FFFFFFF) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores v ^ stateA, so the original v can be recovered only with the stateA of that
            // step.
            list.add(v ^ stateA);
        }
        return map;
    }

    /**
     * result[i] is the wrapping long sum of the packed values for elements 0..i of the first 32,
     * so the last entry totals them all.
     */
    public long[] runningSums(int[] arr) {
        arr = arr == null ? new int[0] : arr;
        int cap = Math.min(arr.length, 32);
        long[] result = new long[cap];
        long acc = 0L;
        int work = seed;
        int stateA = 314412835;
        int stateB = Integer.bitCount(work) ^ 0x12BD8F23;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                if (work * stateA <= k) {
                    stateA -= (work + v) * 635;
                } else {
                    stateA ^= stateB * stateA;
                }
            }
            int tmp = work >>> (v & 31);
            // The selector is 0..3. Case 2 changes tmp, which feeds stateA on the next line, and
            // case 3 zeroes stateB.
            switch ((stateB ^ v) & 3) {
                case 0 -> work -= (seed + work) * 279 + (work ^ tmp);
                case 1 -> stateB -= ((tmp | tmp) ^ tmp & 0x199) - stateB * work;
                case 2 -> tmp -= (tmp >>> (seed & 31)) + (work + work);
                case 3 -> stateB = work - work;
                default -> stateB = stateB * seed + (work ^ v);
            }
            stateA = tmp - (((tmp | tmp) ^ tmp & 0x2C2) + (stateB + stateB) * 817);
            work = work + stateB + stateB * stateA;
            stateB = (stateA ^ v) - (stateA + work) * 897;
            acc += (long) (Integer.rotateLeft(stateA, 20) ^ work ^ stateB) << 32 ^ stateA & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Mixes a, b and seed in a fixed number of steps with no loops. keyed starts as a ^ b ^ seed,
     * so swapping a and b changes only the steps that use a alone.
     */
    public int combineInts(int a, int b) {
        int keyed = b ^ a ^ seed;
        int seedWork = 0x12BD8E14 ^ Integer.reverseBytes(keyed);
        // keyed cancels: base is keyed - keyed - seedWork, that is -seedWork under wrapping
        // arithmetic.
        int base = keyed - (keyed + seedWork);
        int offset = base + a;
        // seedWork - seedWork is zero, so level starts equal to offset.
        int level = seedWork - seedWork + offset;
        int stateB;
        if (level + seedWork < a) {
            stateB = seedWork ^ ((seedWork | base) ^ seedWork & 0xE3);
            level += (base ^ base) - Integer.rotateRight(base, base & 31);
        } else {
            stateB = seedWork + ((base + base) * 873 ^ (seedWork + a) * 627);
        }
        int t = level + ((a | level) ^ level & 0x35A);
        // For base > 0, an unsigned right shift by 1..31 makes it strictly smaller, while a
        // negative base shifted by 1..31 becomes non-negative. So this branch runs exactly when
        // base <= 0 or stateB & 31 is 0.
        if (base >>> (stateB & 31) >= base) {
            t ^= Integer.rotateRight(t, t & 31);
        } else {
            stateB -= base;
        }
        // Precedence: (t << (base & 31)) ^ (offset * 583) is rotated left by 12, then stateB is
        // subtracted, then base is XORed in.
        return Integer.rotateLeft(t << (base & 31) ^ offset * 583, 12) - stateB ^ base;
    }

    /**
     * Produces one output byte per input byte for the first 32, keyed by key ^ seed. keyed and the
     * state carry from byte to byte.
     */
    public byte[] mixBytesWithKey(byte[] data, int key) {
        data = data == null ? new byte[0] : data;
        int cap = Math.min(data.length, 32);
        byte[] out = new byte[cap];
        int keyed = key ^ seed;
        int stateA = 314411915;
        int stateB = Integer.reverse(keyed) ^ 0x12BD8B8B;
        for (int i = 0; i < cap; i++) {
            int b = data[i];
            int joined = stateB | stateB;
            int spread = keyed + ((stateB & 0x3C4 ^ joined) - (stateB + keyed) * 341);
            int scaled = (spread + spread) * 455;
            stateB ^= joined ^ stateB & 0x12E ^ ((scaled | scaled) ^ scaled & 0x3E5);
            int mixed;
            // The product wraps, so the sign of stateB + scaled alone does not decide the branch.
            if ((stateB + scaled) * 71 >= scaled) {
                mixed = scaled ^ stateA + scaled;
                // mixed - mixed is zero, so stateA becomes (stateB - seed) ^ 0, that is stateB -
                // seed.
                stateA = stateB - seed ^ mixed - mixed;
            } else {
                mixed = Integer.rotateLeft(stateB, seed & 31);
            }
            keyed = mixed + (stateA ^ stateB);
            out[i] = (byte) (Integer.rotateLeft(stateA, 13) - stateB ^ keyed);
        }
        return out;
    }

    /**
     * Same bounds and packing as matrixFold, but the cells of each row are read from first to
     * last.
     */
    public long matrixChecksum(int[][] matrix) {
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int work = seed;
        int stateA = 314412578;
        int stateB = Integer.reverse(work) ^ 0x12BD8E22;
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][j];
                // work - work is zero, so stateA is XORed with reverse(cell) ^ stateB.
                stateA ^= work - work ^ (Integer.reverse(cell) ^ stateB);
                work ^= (Integer.bitCount(seed) ^ work) - (stateA + cell);
                int mixed = (stateB ^ ((work | stateB) ^ work & 0x2CA) + (stateB + seed) * 143) + Integer.rotateRight(stateA, seed & 31);
                stateB = mixed + Integer.rotateRight(mixed, mixed & 31);
                // stateB << 1 drops stateB's top bit, so two stateB values that differ only there
                // take the same branch.
                if (stateB << 1 != work) {
                    work ^= Integer.reverse(cell) ^ stateA;
                } else {
                    int sum = stateB + work;
                    stateA += sum * 683 - sum;
                }
            }
        }
        return (long) (Integer.rotateLeft(stateA, 2) + stateB ^ work) << 32 ^ stateA & 0xFFFFFFFFL;
    }

    /**
     * For each of the first 32 bytes, two fixed four-round loops mix the signed byte, keyed and
     * the state. The output is the low 8 bits of the final combination.
     */
    public byte[] rotateBytes(byte[] data, int key) {
        data = data == null ? new byte[0] : data;
        int cap = Math.min(data.length, 32);
        byte[] out = new byte[cap];
        int keyed = key ^ seed;
        int stateA = 314412551;
        int stateB = Integer.reverseBytes(keyed) ^ 0x12BD8E07;
        for (int i = 0; i < cap; i++) {
            int b = data[i];
            // b & 31 takes the low five bits of the signed byte, so 0xFF, read as -1, rotates by
            // 31.
            stateA -= stateB ^ stateA ^ Integer.rotateRight(stateA, b & 31);
            int temp = (stateB ^ (keyed * keyed ^ seed + keyed)) * stateA;
            for (int k = 0; k < 4; k++) {
                // The first branch changes only stateA, which the test does not read, so once it
                // is taken it repeats for every remaining round. Only the else branch, which
                // rewrites temp, can change the outcome.
                if (Integer.rotateLeft(keyed, seed & 31) <= temp) {
                    stateA -= stateA * b ^ (temp + temp) * 125;
                } else {
                    temp = Integer.rotateRight(stateA, stateA & 31) - temp * stateA;
                }
            }
            for (int k = 0; k < 4; k++) {
                stateA = stateA + temp - (temp ^ k ^ ((keyed | keyed) ^ keyed & 0x334));
            }
            // Precedence: reverse(temp) ^ temp ^ (seed + temp) is XORed into keyed.
            keyed ^= Integer.reverse(temp) ^ temp ^ seed + temp;
            stateB = temp + stateA * temp;
            out[i] = (byte) (Integer.rotateLeft(stateA, 30) + stateB ^ keyed);
        }
        return out;
    }

    /**
     * Uses the same piece rule as chunkText, but the cut tests only bit 2 of the mixed value and
     * the pieces come back as an array. Null or empty text gives a zero-length array.
     */
    public String[] splitToArray(String text) {
        int work = seed;
        int stateA = 314411971;
        int stateB = Integer.reverse(work) ^ 0x12BD8BC3;
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int current = seed;
            int tmp = work + (stateA - work ^ ((stateA | current) ^ stateA & 0x22B) ^ work);
            stateA = stateB + stateB;
            // The selector is ((tmp | stateA) ^ (tmp & 0x228)) & 3, in 0..3; default covers 3 and
            // rebuilds tmp from stateB and ch.
            switch (((tmp | stateA) ^ tmp & 0x228) & 3) {
                case 0 -> tmp ^= tmp * stateB;
                case 1 -> stateA -= (stateA >>> (tmp & 31)) - (tmp + stateA);
                case 2 -> tmp += (tmp + ch) * 27 + (stateA + ch) * 471;
                default -> {
                    tmp = stateB | ch;
                    tmp ^= stateB & 0x128;
                }
            }
            stateB += current + tmp;
            work = tmp - Integer.rotateLeft(stateA, tmp & 31);
            buf = buf.append(ch);
            if (((Integer.rotateLeft(stateA, 6) ^ work ^ stateB) & 4) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Produces one byte per position for the first 32 positions, keyed by key ^ seed.
     */
    public byte[] fillBytes(byte[] data, int key) {
        data = data == null ? new byte[0] : data;
        int cap = Math.min(data.length, 32);
        byte[] out = new byte[cap];
        int keyed = key ^ seed;
        Integer.reverseBytes(keyed);
        for (int i = 0; i < cap; i++) {
            int b = data[i];
            Integer.reverseBytes(keyed);
            Integer.rotateLeft(314412630, keyed & 31);
            for (int k = 0; k < 4; k++) {
                // The same constant is subtracted four times per position. After position i, keyed
                // is therefore (key ^ seed) minus 4 * (i + 1) times (seed + 314412630) * 555,
                // wrapping.
                keyed -= (seed + 314412630) * 555;
            }
            int mixed = Integer.reverse(314412630) ^ keyed;
            // keyed ^ keyed is zero. The byte is the low 8 bits of rotateLeft(314412630, (mixed ^
            // (314412630 - mixed)) & 31) ^ rotateLeft(314412630, 4) ^ keyed.
            out[i] = (byte) (Integer.rotateLeft(314412630, (mixed ^ 314412630 - mixed) & 31) ^ (keyed ^ keyed)
                    ^ (Integer.rotateLeft(314412630, 4) ^ keyed));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters front to back into one int keyed by mix ^ seed. stateA is
     * rebuilt from keyed and stateB at each step, so only keyed and stateB carry between
     * characters.
     */
    public int foldString(String text, int mix) {
        int keyed = mix ^ seed;
        int stateB = Integer.reverse(keyed) ^ 0x12BD8CA6;
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            // Precedence: keyed + (bitCount(keyed) ^ keyed ^ (seed + stateB)).
            int stateA = keyed + (Integer.bitCount(keyed) ^ keyed ^ seed + stateB);
            stateB = (stateB ^ Integer.reverseBytes(stateB)) + (314412198 - stateA);
            for (int k = 0; k < 3; k++) {
                stateA = stateA + (stateB + 314412198) * 633 - (stateB - k ^ (Integer.bitCount(stateB) ^ stateB));
            }
            keyed = stateA - (stateB + stateB ^ (stateA + stateB) * 427);
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds subtracts 314412198 * ch and adds back stateB + keyed,
                // using the keyed and stateB left by the previous round.
                keyed -= 314412198 * ch - (stateB + keyed);
                stateB -= (keyed | stateB) ^ keyed & 0x8B;
            }
        }
        return Integer.rotateLeft(314412198, 10) + stateB ^ keyed;
    }

    /**
     * Produces one byte per input byte for the first 32. The input byte sets a left shift of
     * stateA, and state and key chain from byte to byte.
     */
    public byte[] encodeBytes(byte[] data, int key) {
        data = data == null ? new byte[0] : data;
        int cap = Math.min(data.length, 32);
        byte[] out = new byte[cap];
        int keyed = key ^ seed;
        int stateA = 314411845;
        int stateB = Integer.reverseBytes(keyed) ^ 0x12BD8B45;
        for (int i = 0; i < cap; i++) {
            int b = data[i];
            int mixed = keyed + (stateA * keyed - (stateA << (stateB & 31)));
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(stateA, seed & 31) >= mixed) {
                    mixed = Integer.rotateLeft(stateB, stateA & 31) - (mixed + seed);
                } else {
                    stateA = stateB - stateA;
                }
            }
            // This uses b & 31 of the signed byte. For 0x80, read as -128, the shift is 0 and
            // stateA is unchanged. For 0x1F the shift is 31, which leaves only stateA's lowest
            // bit, moved to the top.
            stateA <<= b & 31;
            stateB += stateA - mixed + (stateB + seed);
            // Precedence: (mixed - (mixed - stateA + (b ^ stateB))) >> (seed & 31), an arithmetic
            // shift, is then XORed with stateA - seed.
            keyed = mixed - (mixed - stateA + (b ^ stateB)) >> (seed & 31) ^ stateA - seed;
            out[i] = (byte) (Integer.rotateLeft(stateA, 17) - stateB ^ keyed);
        }
        return out;
    }

    /**
     * Returns one int keyed by mix ^ seed after one step for each position of the first 64
     * characters.
     */
    public int hashText(String text, int mix) {
        int keyed = mix ^ seed;
        int stateA = 314411929;
        int stateB = Integer.reverseBytes(keyed) ^ 0x12BD8B99;
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        for (int i = 0; i < cap; i++) {
            text.charAt(cap - 1 - i);
            stateB ^= (stateB >> (stateB & 31)) + (stateA + stateA);
            int base = keyed + (Integer.reverse(seed) ^ stateB);
            int spread = base + (Integer.rotateRight(stateB, 1) ^ ((base | base) ^ base & 0x276));
            keyed = spread + (spread ^ stateB);
            // Precedence: stateA ^ (stateB - stateA) ^ keyed ^ ((keyed ^ seed) - seed * stateB).
            stateA = stateA ^ stateB - stateA ^ keyed ^ (keyed ^ seed) - seed * stateB;
        }
        return Integer.rotateLeft(stateA, 29) - stateB ^ keyed;
    }

    /**
     * Builds one derived int per element of the first 32 and sorts those values, not arr; the
     * caller's array is not written.
     */
    public int[] reorderInts(int[] arr, boolean descending) {
        arr = arr == null ? new int[0] : arr;
        int cap = Math.min(arr.length, 32);
        int[] result = new int[cap];
        int work = seed;
        int stateA = Integer.reverse(work) ^ 0x12BD8CA1;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            for (int k = 0; k < 3; k++) {
                work -= (stateA + work) * 39 - 628824386;
            }
            int base = work + (Integer.lowestOneBit(stateA) ^ stateA);
            int spread = base - ((Integer.highestOneBit(seed) ^ base) - ((stateA | base) ^ stateA & 0x1CB));
            work = spread + ((314412193 >>> (seed & 31)) + (0x12BD8CA1 ^ spread));
            result[i] = Integer.rotateLeft(314412193, 9) - stateA ^ work;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < cap; i++) {
            // Shifts earlier values that are greater, or smaller when descending, one slot right
            // and drops key into the gap. Strict comparisons keep equal values in their order.
            // Ascending trace: [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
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

    /**
     * Mixes x and y with seed, then runs Euclid on |x| and |y|, each raised by a state-derived
     * 1..256, and XORs the resulting gcd with a final mix.
     */
    public long pairMix(int x, int y) {
        int temp = x ^ y ^ seed;
        int stateA = 314412585;
        int stateB = Integer.bitCount(temp) ^ 0x12BD8E29;
        // The selector is 0..3; default covers 3 and changes temp rather than stateA.
        switch (stateB * x & 3) {
            case 0 -> {
                int step = 314412585 * x + (Integer.bitCount(seed) ^ temp);
                stateA = 314412585 - step;
            }
            case 1 -> {
                int step = (stateB ^ x) - 892000586;
                stateA = 314412585 - step;
            }
            case 2 -> stateA = 314412585 + (stateB + stateB) * 197;
            default -> temp = temp & 0x31B ^ (temp | 0x12BD8E29) ^ stateB - stateB;
        }
        int foldA = stateA ^ (seed * stateB ^ stateA + x);
        int foldB = stateB + (stateB * foldA + (foldA ^ foldA));
        int low = temp + ((foldB >> (foldA & 31)) - Integer.rotateLeft(foldB, foldB & 31));
        int high = foldA - (Integer.rotateLeft(foldB, seed & 31) ^ (low + foldB) * 351);
        long p1 = (long) x;
        long p2 = (long) y;
        // Math.abs on the long cannot overflow: x = Integer.MIN_VALUE gives 2147483648. Adding
        // (low & 0xFF) + 1 keeps g and h at least 1, so the loop starts with h nonzero.
        long g = Math.abs(p1) + (low & 0xFF) + 1;
        long h = Math.abs(p2) + (high & 0xFF) + 1;
        // Euclid's algorithm
        while (h != 0) {
            // Trace with g = 13 and h = 12: r = 1, so g = 12 and h = 1; then r = 0, so g = 1 and h
            // = 0, and the gcd is 1.
            long r = g % h;
            g = h;
            h = r;
        }
        // + binds tighter than ^. The int low ^ (rotateLeft(high, 28) + foldB) is sign-extended
        // before the XOR with g, so a negative int sets all 32 upper bits and can make the result
        // negative.
        return g ^ (low ^ Integer.rotateLeft(high, 28) + foldB);
    }

    /**
     * Uses the same Euclid tail as pairMix, with different pre-mixing of x, y and seed.
     */
    public long gcdMix(int x, int y) {
        int temp = x ^ y ^ seed;
        int stateA = Integer.reverse(temp) ^ 0x12BD8BE6;
        int current = seed;
        int low = temp ^ (stateA * current ^ 314412006 - stateA);
        int stateB = 314412006 + (Integer.reverse(current) ^ stateA);
        int mixed = stateA ^ low - stateB;
        // remaining starts at 1, so the body runs once, with alt = 0.
        for (int remaining = 1; remaining > 0; remaining--) {
            int alt = remaining - 1;
            // With alt = 0 the left side is mixed with bits 3 and 4 cleared, which can never
            // exceed mixed. The test therefore holds only when both bits are already clear.
            if (((mixed | alt) ^ mixed & 0x18) >= mixed) {
                low ^= (Integer.highestOneBit(mixed) ^ mixed) + (mixed - stateB);
            } else {
                // x ^= x ^ alt sets stateB to alt, which is 0 here.
                stateB ^= stateB ^ alt;
            }
        }
        int high = stateB - (Integer.rotateLeft(stateB, mixed & 31) ^ (Integer.lowestOneBit(seed) ^ low));
        int tail = mixed ^ ((high | high) ^ high & 0x3E4);
        long p1 = (long) x;
        long p2 = (long) y;
        long g = Math.abs(p1) + (low & 0xFF) + 1;
        long h = Math.abs(p2) + (high & 0xFF) + 1;
        // Euclid's algorithm
        while (h != 0) {
            long r = g % h;
            g = h;
            h = r;
        }
        return g ^ (low ^ Integer.rotateLeft(high, 2) + tail);
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. The scan
     * continues after a match. It compares a mix of state and element with target, not arr[i]
     * itself.
     */
    public int indexOfMatch(int[] arr, int target) {
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int keyed = seed ^ target;
        int stateA = 314412431;
        int stateB = Integer.reverse(keyed) ^ 0x12BD8D8F;
        int found = -1;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            int mixed = stateA ^ (stateB * keyed ^ ((stateB | v) ^ stateB & 0x372));
            for (int k = 0; k < 3; k++) {
                // (keyed | keyed) is keyed, so the test holds exactly when keyed & 0x326 is zero.
                // keyed does not change inside this loop, so all three rounds take the same
                // branch.
                if (((keyed | keyed) ^ keyed & 0x326) == keyed) {
                    mixed ^= stateB + v;
                } else {
                    mixed += mixed ^ stateB;
                }
            }
            int spread = stateB + (keyed + stateB);
            // The array is built before the loop, and each pass overwrites keyed without reading
            // it, so the second value, mixed * mixed, decides keyed.
            for (int j : new int[]{(mixed | mixed) ^ mixed & 0x15E, mixed * mixed}) {
                keyed = j + mixed + seed * spread;
            }
            stateA = mixed + keyed * spread;
            stateB = Integer.rotateRight(spread, seed & 31);
            if ((Integer.rotateLeft(stateA, 1) + stateB ^ keyed) == target) {
                found = i;
            }
        }
        return found;
    }

    public int combinePair(int a, int b) {
        int temp = a ^ b ^ seed;
        int stateA = Integer.reverse(temp) ^ 0x12BD8CFB;
        // stateA already holds reverse(temp) ^ 0x12BD8CFB, so the constant cancels and stateB is
        // temp ^ reverse(temp).
        int stateB = 0x12BD8CFB ^ (temp ^ stateA);
        for (int i = 0; i < 2; i++) {
            temp -= Integer.reverse(seed) ^ temp;
        }
        int mixed = temp - ((seed ^ temp) - (stateB - stateB));
        // Runs once with next = 0, so the else branch subtracts zero and leaves stateB as it was.
        for (int remaining = 1; remaining > 0; remaining--) {
            int next = remaining - 1;
            if (((stateA | stateA) ^ stateA & 0x13) < mixed) {
                stateA ^= (stateA + stateA) * 725;
            } else {
                stateB -= mixed * next;
            }
        }
        // Precedence: mixed ^ ((reverse(seed) ^ stateB) + (mixed ^ stateB)) ^ (rotateLeft(stateB,
        // 30) - stateA).
        return mixed ^ (Integer.reverse(seed) ^ stateB) + (mixed ^ stateB) ^ Integer.rotateLeft(stateB, 30) - stateA;
    }

    /**
     * Fills 13 weighted buckets, one step per character of the first 64; each step adds 1 to 4 to
     * one bucket.
     */
    public int[] charHistogram(String text) {
        int work = seed;
        int stateA = 314412538;
        int stateB = Integer.reverse(work) ^ 0x12BD8DFA;
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int current = seed;
            int base = stateB ^ work * current;
            int spread = work - (((work | work) ^ work & 0x2DD) + (stateA - ch));
            stateA += Integer.bitCount(current) ^ spread;
            // Precedence: spread ^ ((spread >>> (base & 31)) + (spread ^ 1)).
            int mixed = spread ^ (spread >>> (base & 31)) + (spread ^ 1);
            stateB = stateA - base;
            work = mixed - (mixed * stateB ^ (stateA + mixed) * 741);
            int idx = ((Integer.rotateLeft(stateA, 16) - stateB ^ work) & 0x7FFFFFFF) % 13;
            counts[idx] += (stateB & 3) + 1;
        }
        return counts;
    }

    public long ratioMix(int x, int y) {
        int temp = x ^ y ^ seed;
        int stateA = 314412773;
        int stateB = Integer.reverse(temp) ^ 0x12BD8EE5;
        int base = temp ^ (seed ^ stateB) - stateB * stateB;
        int spread = stateB ^ 0 - (base + base) * 603;
        for (int i = 0; i < 3; i++) {
            // The added term reverse(spread) ^ base ^ (stateA - stateA) does not depend on stateA.
            // So stateA ends at 314412773 plus three times reverse(spread) ^ base, wrapping.
            stateA += Integer.reverse(spread) ^ base ^ stateA - stateA;
        }
        int low = stateA + (spread - base);
        int tail = spread - (Integer.rotateRight(base, seed & 31) ^ ((spread | x) ^ spread & 0x36D));
        int doubled = low + low;
        int high = doubled - (seed + doubled) * 331;
        long p1 = (long) x;
        long p2 = (long) y;
        // Unlike pairMix, g takes its offset from high and h takes its offset from low.
        long g = Math.abs(p1) + (high & 0xFF) + 1;
        long h = Math.abs(p2) + (low & 0xFF) + 1;
        // Euclid's algorithm
        while (h != 0) {
            long r = g % h;
            g = h;
            h = r;
        }
        return g ^ (high ^ Integer.rotateLeft(low, 2) - tail);
    }

    public int shiftMix(int value) {
        int temp = seed ^ value;
        int stateA = 314412390;
        int stateB = Integer.reverseBytes(temp) ^ 0x12BD8D66;
        for (int i = 0; i < 2; i++) {
            // stateB stays fixed in this loop. If the else branch runs in the first round it runs
            // again, because it changes only temp, which the test does not read.
            if (stateA - stateB <= stateB) {
                stateA += stateA << (seed & 31);
            } else {
                temp += Integer.rotateRight(stateA, seed & 31);
            }
        }
        int base = stateA - (stateA ^ temp);
        int shifted = base >> (seed & 31);
        int mixed = shifted ^ ((base | base) ^ base & 0x28E ^ (Integer.reverse(base) ^ shifted))
            ^ ((temp | base) ^ temp & 0xC2) - (value + temp);
        // Precedence: temp ^ (rotateLeft(base, 4) - mixed).
        return temp ^ Integer.rotateLeft(base, 4) - mixed;
    }

    /**
     * Copies map into a new LinkedHashMap in the source map's iteration order, renaming each key
     * to prefix + key + a hex suffix. A null map gives an empty map, and a null prefix counts as
     * empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int work = seed;
        int stateA = 0x12BD8E7B ^ Integer.reverse(work);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        prefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key, or a null value below, into the text "null".
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // work carries from entry to entry, so a key's suffix depends on every key before it
            // in iteration order; reordering the source map changes the suffixes.
            int first = work * hash - (stateA + stateA) * 691;
            int second = first - (work << (hash & 31) ^ work * first);
            int acc = work - (stateA - seed);
            int mix = second ^ Integer.rotateRight(stateA, second & 31);
            for (int k : new int[]{stateA - hash, stateA << (stateA & 31)}) {
                acc += k ^ stateA;
            }
            work = acc + (acc - hash);
            // Integer.toHexString prints the int as unsigned hex without leading zeros, 1 to 8
            // digits: prefix "p_", key "id" and a mixed value of 255 give "p_idff".
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(mix, 7) - stateA ^ work);
            // If two renamed keys coincide, put keeps the later value at the position of the first
            // insertion.
            out.put(newKey, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Same bounds and packing as matrixFold, with each row read from first to last.
     */
    public long nestedFold(int[][] matrix) {
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int work = seed;
        int stateA = 314412670;
        int stateB = Integer.reverse(work) ^ 0x12BD8E7E;
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][j];
                int base = work + (work + cell) * 523;
                int t = stateB ^ (base + stateA) * 937 - base * stateA;
                int scaled = (t + cell) * 201;
                // t ^ t is zero, so the first branch runs for non-negative cells.
                if ((t ^ t) <= cell) {
                    stateB = stateA + cell + Integer.rotateLeft(stateA, cell & 31);
                    stateA ^= stateA - seed;
                } else {
                    stateB = Integer.lowestOneBit(scaled) ^ stateA;
                }
                stateA ^= stateA >>> (seed & 31);
                work = scaled ^ (seed + scaled) * 761 - (cell + stateA);
            }
        }
        return (long) (Integer.rotateLeft(stateA, 9) + stateB ^ work) << 32 ^ stateA & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters front to back into one int keyed by seedIn ^ seed.
     */
    public int hashSeeded(String text, int seedIn) {
        int keyed = seedIn ^ seed;
        int stateA = 314412359;
        int stateB = Integer.reverseBytes(keyed) ^ 0x12BD8D47;
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int base = keyed + (Integer.reverse(keyed) ^ keyed);
            int mixed;
            // A signed comparison, so any negative seed ^ base also takes this branch.
            if ((seed ^ base) < 17) {
                base += Integer.rotateLeft(stateA, ch & 31);
                mixed = stateA ^ (base * base ^ (Integer.bitCount(base) ^ stateB));
            } else {
                mixed = stateA + (ch + stateB ^ base * stateA);
            }
            stateA = mixed - (mixed + stateB) * 281;
            // base ^ (base ^ stateB) is stateB, so keyed is set to stateB after every character.
            keyed = base ^ (base ^ stateB);
        }
        return Integer.rotateLeft(stateA, 2) + stateB ^ keyed;
    }

    /**
     * Works like groupByModulo but with eight keys, 0..7. It walks the first 32 elements from last
     * to first and stores v ^ stateB.
     */
    public Map<Integer, List<Integer>> bucketByModulo8(int[] arr) {
        arr = arr == null ? new int[0] : arr;
        int cap = Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int stateA = 314412689;
        int stateB = Integer.reverse(seed) ^ 0x12BD8E91;
        for (int i = 0; i < cap; i++) {
            int v = arr[cap - 1 - i];
            int mixed = (stateB | stateB) ^ stateB & 0xB8 ^ stateB + v;
            // mixed stays fixed in this loop while the threshold k shrinks from 4 to 1.
            for (int k = 4; k > 0; k--) {
                if (mixed - stateA <= k) {
                    stateA -= stateA + stateB + mixed * stateA;
                } else {
                    stateB -= mixed >>> (stateA & 31) ^ stateB + k;
                }
            }
            Integer.rotateLeft(mixed, mixed & 31);
            Integer.rotateRight(stateB, v & 31);
            int bucket = (((stateB + v) * 187 ^ Integer.rotateLeft(stateA, 31) ^ stateB) & 0x7FFFFFFF) % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ stateB);
        }
        return buckets;
    }

    /**
     * Entries combine by XOR: result[i] is the XOR of the packed values for elements 0..i.
     */
    public long[] prefixSums(int[] arr) {
        arr = arr == null ? new int[0] : arr;
        int cap = Math.min(arr.length, 32);
        long[] result = new long[cap];
        long acc = 0L;
        int work = seed;
        int stateA = 314412285;
        int stateB = Integer.reverse(work) ^ 0x12BD8CFD;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            int diff = stateA - stateB;
            int mixed = work ^ (seed + stateA ^ diff) ^ diff;
            // mixed cancels, so work becomes Integer.highestOneBit(stateB): zero or a single set
            // bit, which is Integer.MIN_VALUE when stateB is negative.
            work = mixed ^ (Integer.highestOneBit(stateB) ^ mixed);
            // With work a single bit, shift is nonzero only when that bit is among the lowest
            // five: work = 8 gives shift 8 and shifted = 2048.
            int shift = work & 31;
            int shifted = work << shift;
            switch (shifted & 3) {
                case 0 -> stateA ^= stateA + stateA - shifted;
                case 1 -> stateA = (Integer.lowestOneBit(seed) ^ work) + Integer.rotateLeft(work, shift);
                case 2 -> work ^= Integer.highestOneBit(work) ^ stateB;
                default -> stateB -= work + stateA;
            }
            if (stateB - v < work) {
                int half = stateB >> (stateA & 31);
                stateB = half + (stateA + half) * 901;
            } else {
                stateA = v + work;
            }
            acc ^= (long) (Integer.rotateLeft(stateA, 29) ^ work ^ stateB) << 32 ^ stateA & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Since acc starts at 0 and each step subtracts, result[i] is the negated wrapping sum of the
     * packed values for elements 0..i.
     */
    public long[] negativeFold(int[] arr) {
        arr = arr == null ? new int[0] : arr;
        int cap = Math.min(arr.length, 32);
        long[] result = new long[cap];
        long acc = 0L;
        int stateA = 314412809;
        int stateB = Integer.bitCount(seed) ^ 0x12BD8F09;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            int base = stateB + v - (Integer.bitCount(stateB) ^ stateA);
            int current = seed;
            int t2 = (base ^ base + stateB) - ((stateB | current) ^ stateB & 0x2E9);
            // The selector is (stateA >> (stateA & 31)) & 3. Value 0 reshapes stateB, 1 adds
            // stateB * seed to stateA, and 2 or 3 fall to default.
            switch (stateA >> (stateA & 31) & 3) {
                case 0 -> stateB = stateB << (v & 31) ^ ((t2 | stateA) ^ t2 & 0x9A);
                case 1 -> stateA += stateB * current;
                default -> stateA -= t2;
            }
            int sum = stateB + t2;
            // + binds tighter than ^, so this is (stateA + (rotateLeft(stateA, seed & 31) ^ sum))
            // ^ (0 + (stateB >>> (v & 31))) ^ (stateB * 593).
            stateA = stateA + (Integer.rotateLeft(stateA, current & 31) ^ sum) ^ (t2 ^ t2) + (stateB >>> (v & 31)) ^ stateB * 593;
            acc -= (long) (Integer.rotateLeft(stateA, 20) + stateB ^ t2) << 32 ^ stateA & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Splits the first 64 characters into pieces in order, cutting after any character where bit 1
     * of the mixed value is clear. stateB is computed fresh for each character, while stateA
     * carries between characters.
     */
    public List<String> wordChunks(String text) {
        int work = seed;
        int stateA = 0x12BD8CCE ^ Integer.bitCount(work);
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int shift = ch & 31;
            int base = (stateA >>> shift) - (work - stateA);
            int stateB;
            if (Integer.rotateRight(work, shift) != stateA) {
                int shifted = base >>> (base & 31);
                stateB = shifted - (((seed | shifted) ^ shifted & 0x53) + Integer.rotateLeft(shifted, shift));
            } else {
                stateB = base - (base + ch) * 573;
            }
            int masked = (seed | stateB) ^ stateB & 0x2A1;
            for (int k = 0; k < 1; k++) {
                if (seed + masked >= work) {
                    stateB += Integer.rotateRight(masked, masked & 31);
                } else {
                    masked += Integer.rotateLeft(work, work & 31) - (Integer.bitCount(work) ^ work);
                }
            }
            stateA = masked + (work + ch);
            buf = buf.append(ch);
            // Precedence: (rotateLeft(stateB, 27) - stateA) ^ work, tested on bit 1.
            if (((Integer.rotateLeft(stateB, 27) - stateA ^ work) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    public int finalizeMix(int value) {
        int stateA = seed ^ value;
        int stateB = Integer.reverseBytes(stateA) ^ 0x12BD8C49;
        for (int i = 0; i < 3; i++) {
            int step;
            // Taking this branch leaves stateA at (314412105 + stateB) + (314412105 - stateB) =
            // 628824210, whatever stateB is; the else branch adds zero.
            if (stateA * stateA <= stateB) {
                stateA = 314412105 + stateB;
                step = 314412105 - stateB;
            } else {
                step = stateA - stateA;
            }
            stateA += step;
        }
        int mixed = stateB + (Integer.lowestOneBit(314412105) ^ stateB) + ((seed | 0x12BD8C49) ^ 0x48);
        // next runs 2, 1, 0, so the else branch XORs in 314412105 shifted left by that amount.
        for (int i = 3; i > 0; i--) {
            int next = i - 1;
            if ((Integer.reverse(314412105) ^ mixed) < 314412105) {
                mixed -= Integer.highestOneBit(314412105) ^ mixed;
            } else {
                stateA ^= 314412105 << (next & 31);
            }
        }
        int result = stateA + ((Integer.reverseBytes(value) ^ mixed) - (Integer.bitCount(seed) ^ stateA));
        return Integer.rotateLeft(314412105, 23) ^ result ^ mixed;
    }

    public int seedMix(int value) {
        int stateA = (Integer.bitCount(seed ^ value) ^ 0x12BD8D1B) * seed;
        int counter = 3;
        int current;
        int stateB;
        // The body runs three times, with counter 3, 2 and 1. stateA does not change inside it,
        // and stateB is overwritten on each pass, so the pass with counter 1 sets the stateB that
        // reaches the return.
        do {
            int offset = 1940177113 + (0x12BD8D1B ^ value);
            int mixed = stateA ^ counter;
            current = seed;
            stateB = offset - (mixed ^ stateA << (current & 31));
        } while (--counter > 0);
        // Precedence: value ^ stateA ^ (stateA << (seed & 31)) ^ rotateLeft(314412315, 23) ^
        // stateB.
        return value ^ stateA ^ stateA << (current & 31) ^ Integer.rotateLeft(314412315, 23) ^ stateB;
    }

    /**
     * Emits min(64, count) packed longs, and none when count is zero or negative. count is also
     * XORed into the starting seedWork.
     */
    public List<Long> longSeries(int count) {
        int seedWork = seed ^ count;
        int stateA = 314412727;
        int stateB = Integer.bitCount(seedWork) ^ 0x12BD8EB7;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            int mixed = stateA ^ ((stateA | seedWork) ^ stateA & 0x39A) + (stateA + seed);
            switch (((stateB | seed) ^ stateB & 0x39B) & 3) {
                case 0 -> seedWork += Integer.rotateRight(stateB, seed & 31) ^ mixed << (mixed & 31);
                case 1 -> mixed += seedWork + mixed + (mixed - i);
                case 2 -> seedWork -= Integer.rotateLeft(seedWork, seedWork & 31);
                default -> mixed -= stateB >>> (seedWork & 31) ^ mixed + seedWork;
            }
            for (int k = 3; k > 0; k--) {
                // Once mixed is zero the test reduces to seed <= 8. That fails for the initial
                // seed, so the remaining rounds rebuild stateB.
                if (seed + mixed <= 8) {
                    mixed -= mixed;
                } else {
                    stateB = (seedWork | mixed) ^ seedWork & 0x1D4;
                }
            }
            // The rotation uses i & 31, so for i from 32 to 63 the amounts repeat those of 0 to
            // 31.
            stateA = Integer.rotateLeft(stateB, i & 31);
            out.add((long) (Integer.rotateLeft(stateA, 2) ^ seedWork ^ stateB) << 32 ^ stateA & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Emits min(64, count) packed longs, seeded by seed ^ count, where each entry also mixes in
     * its position i.
     */
    public List<Long> longSeriesAlt(int count) {
        int seedWork = seed ^ count;
        int stateA = 314412599;
        int stateB = Integer.reverse(seedWork) ^ 0x12BD8E37;
        List<Long> out = new ArrayList<>();
        int cap = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cap; i++) {
            int base = seedWork + (stateA * i + (stateA - stateA));
            int spread = stateA ^ (stateB + stateB ^ (base + base) * 715);
            int[] parts = new int[]{(base | stateB) ^ base & 0x1C8, base - stateB, stateB ^ stateB};
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
                // Precedence: base ^= (base >>> (part & 31)) ^ ((stateB | part) ^ (stateB &
                // 0x1F4)). For the last part, which is zero, the round sets base to stateB with
                // the bits of 0x1F4 cleared.
                base ^= base >>> (part & 31) ^ ((stateB | part) ^ stateB & 0x1F4);
            }
            seedWork = base + (spread + i);
            // i runs up to 63, and the & 31 wraps the shift: i = 33 shifts by 1.
            int shifted = spread + (seedWork >> (i & 31));
            stateA = shifted ^ stateB + shifted;
            out.add((long) (Integer.rotateLeft(stateA, 30) + stateB ^ seedWork) << 32 ^ stateA & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Passes value through mixSingle on a fresh MixHasher5 and mixes the returned int, hashed,
     * with seed through fixed loops.
     */
    public int scalarMix(int value) {
        int[] parts = new int[3];
        int hashed = new MixHasher5().mixSingle(value);
        int seedWork = seed ^ hashed;
        int reversed = Integer.reverse(seedWork) ^ 0x12BD8B84;
        int stateA = seedWork ^ (Integer.highestOneBit(seed) ^ 0x12BD8B84);
        int stateB = 314411908 + ((314411908 >> (reversed & 31)) - (Integer.reverseBytes(314411908) ^ reversed));
        // parts are fixed from the initial stateA before the loop that updates stateA.
        parts[0] = stateA + reversed;
        parts[1] = Integer.rotateLeft(stateA, stateB & 31);
        parts[2] = stateA - reversed;
        for (int i = 0; i < 3; i++) {
            stateA -= stateB - parts[i] + stateB * stateA;
        }
        for (int i = 3; i > 0; i--) {
            stateA = stateA - (reversed * stateA ^ (Integer.reverse(hashed) ^ stateB)) - (stateB ^ reversed);
        }
        // Precedence: stateA ^ (rotateLeft(stateB, 3) + hashed * stateB).
        return stateA ^ Integer.rotateLeft(stateB, 3) + hashed * stateB;
    }

    /**
     * Scales each of the first 32 doubles by a state-derived factor from 1 to 128 and divides by
     * |stateB| + 1. The state is driven by the low 32 bits of each value's bit pattern.
     */
    public double[] scaleDoubles(double[] arr) {
        arr = arr == null ? new double[0] : arr;
        int cap = Math.min(arr.length, 32);
        double[] result = new double[cap];
        int work = seed;
        int stateA = 314412690;
        int stateB = Integer.bitCount(work) ^ 0x12BD8E92;
        for (int i = 0; i < cap; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 pattern: 1.0 is 0x3FF0000000000000,
            // so v is 0 for it.
            int v = (int) Double.doubleToLongBits(arr[i]);
            for (int k = 0; k < 2; k++) {
                if (((stateA | stateA) ^ stateA & 0x3C) > 29) {
                    work += seed * stateA;
                } else {
                    stateA = Integer.bitCount(stateA) ^ work ^ (stateA + work) * 159;
                }
            }
            int mixed = work ^ v;
            stateA -= stateA + stateA + (stateB ^ v);
            work = mixed + (v * mixed + (stateB - stateB));
            // The mask gives 0..127, so scale is 1.0 through 128.0.
            double scale = ((Integer.rotateLeft(stateA, 31) ^ work ^ stateB) & 0x7F) + 1.0;
            // Casting stateB to double before Math.abs avoids int overflow at Integer.MIN_VALUE,
            // and the divisor is at least 1.0. A NaN stays NaN, and an infinity keeps its sign.
            result[i] = arr[i] * scale / (Math.abs((double) stateB) + 1.0);
        }
        return result;
    }

    /**
     * Same bounds and packing as matrixFold, with each counted row read from its last cell to its
     * first.
     */
    public long matrixRollup(int[][] matrix) {
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        int work = seed;
        int stateA = 314412653;
        int stateB = Integer.bitCount(work) ^ 0x12BD8E6D;
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int cell = matrix[i][cols - 1 - j];
                int mixed = stateA ^ (Integer.lowestOneBit(stateA) ^ stateA) + ((work | stateA) ^ work & 0x1B2);
                // work -= seed * work makes work equal to work * (1 - seed), wrapping.
                work -= seed * work;
                Integer.rotateLeft(mixed, cell & 31);
                for (int k = 0; k < 2; k++) {
                    stateB ^= (work | stateB) ^ work & 0x115;
                }
                int t2 = ((seed | work) ^ work & 0x3C2) + (mixed ^ work);
                // The selector is 0..3; case 0 replaces t2, which the stateA update below then
                // uses.
                switch ((Integer.bitCount(stateB) ^ stateB) & 3) {
                    case 0 -> t2 = (stateB + work) * 803;
                    case 1 -> stateB += Integer.rotateLeft(t2, t2 & 31);
                    case 2 -> work ^= work - work + ((seed | t2) ^ t2 & 0x1B7);
                    case 3 -> stateB += work - seed;
                    default -> work += t2 ^ t2;
                }
                stateA = t2 - ((t2 + t2) * 739 + (stateB ^ t2));
            }
        }
        return (long) (Integer.rotateLeft(stateA, 26) - stateB ^ work) << 32 ^ stateA & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 elements to a derived int in input order. State chains, so later
     * outputs depend on earlier elements.
     */
    public int[] scrambleInts(int[] arr) {
        arr = arr == null ? new int[0] : arr;
        int cap = Math.min(arr.length, 32);
        int[] result = new int[cap];
        int work = seed;
        int stateA = 314412206;
        int stateB = Integer.reverse(work) ^ 0x12BD8CAE;
        for (int i = 0; i < cap; i++) {
            // Precedence: stateB + ((arr[i] * work) ^ (stateB * stateB)).
            int mixed = stateB + (arr[i] * work ^ stateB * stateB);
            for (int k = 0; k < 2; k++) {
                // For k = 1 the shift drops mixed's top bit, so the sign can flip: 0x40000000
                // becomes Integer.MIN_VALUE after << 1 and passes the test.
                if (mixed << (k & 31) <= 28) {
                    stateA += (Integer.bitCount(stateA) ^ mixed) - (Integer.highestOneBit(seed) ^ work);
                } else {
                    stateA -= (mixed | k) ^ mixed & 0x3BF ^ work >>> (seed & 31);
                }
            }
            stateA ^= (Integer.reverse(work) ^ stateA) - ((mixed | work) ^ mixed & 0x228);
            // (work | work) is work, so work ^= work ^ (work & 0x134) keeps only the bits of
            // 0x134; from here work has at most four set bits.
            work ^= (work | work) ^ work & 0x134;
            stateB = mixed - (Integer.highestOneBit(work) ^ work);
            result[i] = Integer.rotateLeft(stateA, 21) + stateB ^ work;
        }
        return result;
    }

    /**
     * Hashes the first 64 characters front to back into one int keyed by key ^ seed.
     */
    public int hashWithKey(String text, int key) {
        int keyed = key ^ seed;
        int stateA = 314412090;
        int stateB = Integer.reverse(keyed) ^ 0x12BD8C3A;
        text = text == null ? "" : text;
        int cap = Math.min(text.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = text.charAt(i);
            int gap = keyed - stateA;
            // The four parts come from the state before the rounds below, so those rounds cannot
            // change them.
            int[] parts = new int[]{(stateB | seed) ^ stateB & 0x139, gap, stateA - seed, stateA >> (seed & 31)};
            for (int k = 0; k < 4; k++) {
                stateB += stateA - parts[k] ^ stateB * stateA;
            }
            // gap was taken before the rounds, so this 0..3 selector uses stateA and keyed as they
            // were at the start of the character.
            switch (gap & 3) {
                case 0 -> keyed += keyed ^ stateB;
                case 1 -> stateB -= keyed >> (stateB & 31) ^ (stateA + stateA) * 31;
                case 2 -> stateA ^= (Integer.lowestOneBit(stateB) ^ stateA) + (keyed >>> (ch & 31));
                case 3 -> keyed ^= (stateA + keyed) * 761;
                default -> keyed -= stateA + stateA;
            }
            stateB = stateB - keyed + (stateA >>> (stateA & 31));
            keyed = (keyed * stateB ^ keyed - stateB) - (Integer.bitCount(stateA) ^ stateB);
            stateA -= ch + stateB;
        }
        return Integer.rotateLeft(stateA, 19) ^ keyed ^ stateB;
    }
}
