/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into hashes,
 * transformed arrays, text chunks, generated sequences or bucketed maps. Every method sets up a
 * few local int registers from the seed field, sometimes xored with a caller-supplied key or
 * argument, plus fixed constants. It then walks the input one element at a time, stirring each
 * element into the registers with adds, multiplies, shifts, rotates and xors, and builds its
 * output from a rotate-add-xor of the registers. Input is capped per method: 32 array elements, 64
 * characters, 64 generated values, or 16 by 16 matrix cells. Null inputs are treated as empty. No
 * method writes a field, so calls are independent and can run in any order, and results change
 * only when the public seed is reassigned.
 */
package app.hash121;

import app.hash.StringHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {
    /**
     * Starting value for every method's registers. It is public and mutable, so assigning a new
     * value changes the output of every later call on this instance.
     */
    public int seed;
    public final long magic;

    /**
     * Fixes both fields to constants, so two freshly built instances give identical outputs for
     * identical inputs until one of them has its seed changed.
     */
    public MixHasher3() {
        this.seed = 360405;
        this.magic = 444188992L;
    }

    /**
     * Folds up to the first 32 longs into one long. A null or empty array skips the loop and
     * returns a value built only from the seed-derived starting registers.
     */
    public long mixLongs(long[] values) {
        int h1 = seed;
        int h2 = 444189423;
        int h3 = Integer.reverseBytes(h1) ^ 0x1a79caef;
        // Only the first 32 elements are read, so arrays that agree on those 32 give the same
        // result however long they are.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Folds the 64-bit value to 32 bits by xoring its halves. For 0x0000000100000002 this
            // gives 1 ^ 2 = 3, and values whose halves xor alike, such as 0 and
            // 0x0000000100000001, feed the same x into the mix.
            int x = (int) (v ^ (v >>> 32));
            // The test reads h3 shifted by the seed's low five bits, so different seeds can send
            // the same input through different branches.
            if ((h3 >> (seed & 31)) <= 20) { h3 += h2 << (h3 & 31); h2 ^= (h3 | h3) ^ (h3 & 0x50); }
            else { h1 ^= Integer.rotateRight(h1, h3 & 31) ^ Integer.rotateLeft(h1, h1 & 31); }
            h1 ^= (Integer.reverse(h3) ^ h2) + (h3 + x) * 747;
            int tmp6 = h1 + h1;
            int mixed = (h2 ^ (h3 ^ x)) + ((h1 + x) ^ (tmp6 * 699));
            // Masking with 3 leaves 0..3, so exactly one of the four update rules runs for each
            // element.
            int m7 = (Integer.lowestOneBit(seed) ^ h3) & 3;
            if (m7 == 0) { h3 -= h1 - mixed - (h1 >> (h1 & 31)); }
            else if (m7 == 1) { h3 += Integer.lowestOneBit(h3) ^ h1; }
            else if (m7 == 2) { h1 = (seed + h3) ^ tmp6; }
            else { h3 -= ((h3 + h3) * 369) ^ (h3 >>> (x & 31)); }
            // Every shift or rotate distance here is masked to 0..31. Java int shifts use only the
            // low five bits anyway, so the mask does not change the result.
            h2 = (mixed >> (h1 & 31)) ^ (Integer.highestOneBit(x) ^ mixed);
            h3 = h3 + h2;
        }
        // Packs two 32-bit words: the high half is a rotate-add-xor of the registers, and the low
        // half is h2. The 0xFFFFFFFFL mask stops a negative h2 from sign-extending. With h2 = -1
        // the low term is 0x00000000FFFFFFFF rather than all ones, which would otherwise invert
        // the whole high half.
        return ((long) ((Integer.rotateLeft(h2, 13) + h3) ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Scatters up to 32 ints into buckets keyed 0..6, reading the array from its last used element
     * back to the first. Each stored entry is the input xored with the running h3, not the input
     * itself. Because of the hash chain, an element's bucket depends on every element handled
     * before it. Buckets appear in the LinkedHashMap in order of first use, and only buckets that
     * receive an entry appear at all.
     */
    public Map<Integer, List<Integer>> bucketByModulo7(int[] values) {
        int h1 = seed;
        int h2 = 444189380;
        int h3 = Integer.bitCount(h1) ^ 0x1a79cac4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Index (n - 1) - i reads the capped prefix backwards. With 40 inputs, n is 32, so
            // indices 31 down to 0 are read and 32..39 are never read.
            int cur = values[(n - 1) - i];
            Integer.reverse(h2);
            Integer.rotateRight(h1, h3 & 31);
            Integer.rotateRight(h2, h2 & 31);
            // Four rounds, each feeding h2 back into itself together with seed and h3, so changing
            // the round count changes every bucket choice.
            for (int k = 0; k < 4; k++) {
                h2 ^= (seed + h3) ^ (h2 + h2);
            }
            int t5 = h1 + h1 * cur;
            int t6 = t5 - ((((h3 | t5) ^ (h3 & 0x9a)) + (h2 - t5)));
            h1 = t6 - ((t6 >>> (cur & 31)) ^ (t6 >> (t6 & 31)));
            int k = 2;
            // Runs twice, with k = 2 and then 1. Comparing (h3 + k) * 739 against h3 decides
            // whether h3 absorbs a rotate of h1 or h2's lowest set bit.
            do {
                h3 ^= (h3 + k) * 739 < h3 ? Integer.rotateRight(h1, seed & 31) - (h1 + h1) : Integer.lowestOneBit(h2);
            } while (--k > 0);
            h3 += (h3 ^ cur) - (h1 + h1);
            int hash = (Integer.rotateLeft(h2, 12) + h3) ^ h1;
            // Clearing the sign bit makes the value non-negative, so the remainder, and hence the
            // key, stays in 0..6. For hash = -1 the masked value is 2147483647, and 2147483647 % 7
            // = 1.
            int mod = (hash & 0x7FFFFFFF) % 7;
            List<Integer> bucket = out.get(mod);
            // A bucket list is created only on its first hit. The map's insertion order therefore
            // records which bucket was filled first, not the numeric key order.
            if (bucket == null) { bucket = new ArrayList<>(); out.put(mod, bucket); }
            int val = cur ^ h3;
            bucket.add(val);
        }
        return out;
    }

    /**
     * Same shape as the seven-bucket version, but with fifteen keys, 0..14, and a different
     * register chain. The input is again read from its last used element back to the first.
     */
    public Map<Integer, List<Integer>> bucketByModulo15(int[] values) {
        int h1 = seed;
        int h2 = 444189773;
        int h3 = Integer.bitCount(h1) ^ 0x1a79cc4d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int cur = values[(n - 1) - i];
            int t5 = Integer.reverseBytes(h3) ^ h2;
            int t6 = h2 + (t5 - (h1 >> (seed & 31)));
            int t7 = h3 - ((Integer.reverseBytes(seed) ^ t6) + (h1 >> (h3 & 31)));
            h1 -= (t7 ^ t6) - (Integer.reverse(t6) ^ t7);
            // Two rounds: each first updates t7 from h1 and cur, then updates h1 from t7, so cur
            // reaches h1 through t7.
            int k = 2;
            do {
                t7 ^= (h1 + cur) * 897;
                h1 ^= (h1 >> (t7 & 31)) - seed * h1;
            } while (--k > 0);
            // Compares t6 rotated by 0 and then by 1 bit against h1. Each pass either grows t7 or
            // folds t6's byte-reversed form into h1.
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateLeft(t6, j & 31) <= h1) { t7 += h1 + t7; }
                else { h1 ^= Integer.reverseBytes(t6) ^ t7; }
            }
            h2 = t6 ^ ((t6 + t7) * 611 - h1 * cur);
            h3 = t7 - (h1 * t7 - Integer.rotateLeft(t7, cur & 31));
            int hash = (Integer.rotateLeft(h2, 22) + h3) ^ h1;
            // Keys fall in 0..14. For hash = -1 the masked value 2147483647 gives 2147483647 % 15
            // = 7.
            int mod = (hash & 0x7FFFFFFF) % 15;
            List<Integer> bucket = out.get(mod);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(mod, bucket); }
            // The stored value uses h3 as just updated for this element, so the same input at
            // another position stores a different value.
            int val = cur ^ h3;
            bucket.add(val);
        }
        return out;
    }

    /**
     * Maps up to 64 characters to the same number of printable characters. The text is processed
     * from character n - 1 back to character 0, so output position 0 comes from input position n -
     * 1.
     */
    public String transformString(String input) {
        int h1 = seed;
        int h2 = 444189934;
        int h3 = Integer.bitCount(h1) ^ 0x1a79ccee;
        // Null becomes the empty string, which skips the loop and returns an empty string.
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // With a 100-character input, n is 64, so indices 63 down to 0 are read and the tail
            // beyond 64 is ignored.
            char c = s.charAt((n - 1) - i);
            int t3 = h3 ^ (h3 ^ c ^ (h3 + h1));
            h2 = h2 * t3 + Integer.rotateLeft(h2, seed & 31);
            int t4 = (h1 ^ h1) - Integer.rotateLeft(t3 ^ (h1 + t3 - c * h2), h1 & 31);
            int k = 0;
            while (k < 2) {
                // Two passes, with k = 0 and then 1. The test t4 + k >= 17 decides whether h1
                // absorbs h2 and t4 or t4 is reduced by a square of h2.
                if (t4 + k >= 17) h1 -= (h2 + t4); else t4 -= (h2 - h2 + h2 * h2);
                k++;
            }
            h3 = t4 - (Integer.reverseBytes(h2) ^ h1);
            Integer.rotateLeft(h1, h1 & 31);
            for (int j = 0; j < 2; j++) {
                h3 -= seed * h3;
            }
            // Six low bits plus 32 give codes 32..95, which run from ASCII space to underscore. A
            // value of 0 maps to ' ' and 63 maps to '_', so the output never holds control
            // characters or lowercase letters.
            char out = (char) ((((Integer.rotateLeft(h2, 18) - h3) ^ h1) & 63) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Builds one mixed int per input element from the register chain, then sorts them in tmp. The
     * caller's array is only read, never written.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        // n caps at 32. Since tmp has exactly n slots, a null or empty input returns an empty
        // array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] tmp = new int[n];
        int h1 = seed;
        int h2 = 444189950;
        int h3 = Integer.reverseBytes(h1) ^ 0x1a79ccfe;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t6 = h3 ^ ((h1 * h2) - (seed ^ h3));
            h1 = Integer.rotateRight(h1, h1 & 31);
            // The branch depends on whether the product h2 * t6, in wrapping int arithmetic, is at
            // least 21. A small change to seed can therefore reroute every later element.
            if (h2 * t6 >= 21) {
                h2 = ((h2 + (h2 * h2 - t6 * t6)) ^ t6) + ((t6 & 0xeb) ^ (t6 | t6));
            } else {
                Integer.rotateRight(h1, h2 & 31);
            }
            Integer.lowestOneBit(h2);
            h3 = h1 + h2;
            int m7 = (h2 ^ h2) & 3;
            if (m7 == 0) { h1 += h2 >> (h1 & 31); }
            else if (m7 == 1) { h1 -= ((h2 + h2) * 363) ^ Integer.rotateRight(h3, h3 & 31); }
            else if (m7 == 2) { h3 ^= x + h1; }
            else if (m7 == 3) { h1 += h3 * 433 - (h3 + h3); }
            else { h3 ^= Integer.rotateRight(h1, h3 & 31) + (seed + h2); }
            // The per-element value combines h2 rotated by 12 with h3 and h1, after the branch
            // updates for this step.
            int mixed = (Integer.rotateLeft(h2, 12) + h3) ^ h1;
            tmp[i] = mixed;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            // Classic insertion sort: everything left of i is already ordered, and key moves left
            // past larger values, or past smaller ones when descending. Strict comparisons stop at
            // equal values, so duplicates keep their relative order. Ascending on [3, 1, 2]: at i
            // = 1, 3 shifts right to give [1, 3, 2]; at i = 2, 3 shifts right again to give [1, 2,
            // 3].
            int key = tmp[i];
            int j = i - 1;
            // j >= 0 is checked first, so tmp[-1] is never read when key belongs at index 0.
            while (j >= 0 && (descending ? (tmp[j] < key) : (tmp[j] > key))) {
                tmp[j + 1] = tmp[j];
                j--;
            }
            // j + 1 is the gap left by the shifting. When nothing moved it is i itself, and key is
            // written back in place.
            tmp[j + 1] = key;
        }
        return tmp;
    }

    /**
     * Cuts the first 64 characters, read back to front, into pieces at boundaries chosen by a
     * register bit. Joining the returned pieces gives those characters reversed, so "abc" always
     * rejoins as "cba" however it was cut.
     */
    public String[] splitByMaskArray(String input) {
        int h1 = seed;
        int h2 = 444189869;
        int h3 = Integer.reverseBytes(h1) ^ 0x1a79ccad;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // With a 100-character input this reads indices 63 down to 0, so the pieces cover the
            // reversed first 64 characters.
            char c = s.charAt((n - 1) - i);
            int t3 = h3 + (h1 + c - ((h3 | c) ^ (h3 & 0x1cb)));
            int t4 = (t3 - (h1 ^ (t3 ^ t3))) ^ t3;
            h3 = t4 + Integer.rotateLeft(t4, t4 & 31);
            int rot = Integer.rotateRight(h3, c & 31);
            int t5 = h3 | h2;
            h1 = rot + ((h3 & 0xf4) ^ t5);
            // The low two bits of h1 * seed select one of four register updates, so the seed
            // affects both the values and the path taken.
            int m4 = (h1 * seed) & 3;
            if (m4 == 0) { h3 -= (Integer.bitCount(seed) ^ h1) - (h2 >>> (seed & 31)); }
            else if (m4 == 1) { h2 += h1 - h2; }
            else if (m4 == 2) { h2 += Integer.reverse(h3) ^ h1 ^ (h2 >> (h2 & 31)); }
            else if (m4 == 3) { h3 = h2 + h3 + ((h3 & 0x152) ^ t5); }
            else { h2 -= h2 ^ h1 ^ (h3 - h1); }
            sb.append(c);
            // The character is appended before the test, so every piece holds at least one
            // character. A zero in bit 2 of the mixed registers closes the current piece.
            if (((Integer.rotateLeft(h2, 7) ^ h1 ^ h3) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the unfinished piece, skipping it when empty so a cut on the final character
        // leaves no empty trailing piece. Null or empty input returns a zero-length array.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 64 characters, front to back, into one int. key is xored with seed, so the same
     * text under different keys starts from different register states.
     */
    public int checksumString(String input, int key) {
        int h1 = key ^ seed;
        int h2 = 444189266;
        int h3 = Integer.bitCount(h1) ^ 0x1a79ca52;
        String s = input == null ? "" : input;
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h2 -= h1 + seed - ((h1 | h1) ^ (h1 & 0xe2));
            int t5 = (seed ^ h3) - (h2 + h1) + h1;
            int k = 3;
            // Three rounds, each testing h2 + t5 against 5. Only h3 or h2 changes in a round and
            // the test reads h2, so later rounds can take the other branch.
            do {
                if (h2 + t5 <= 5) { h3 += t5 * t5; }
                else { h2 += Integer.reverse(t5) ^ h3; }
            } while (--k > 0);
            // The character enters twice: through (h2 + c) * 161 and through the shift distance c
            // & 31. So characters whose codes differ by 32, which shift alike, still differ in the
            // multiply term.
            int t7 = h3 - ((t5 * t5) ^ ((t5 + seed) * 377)) + ((h2 + c) * 161 - (t5 >> (c & 31)));
            h1 = t5 - (((t7 | t5) ^ (t7 & 0x1a)) ^ (t5 - t7));
            int t8 = h1 + seed - ((t7 & 0xe3) ^ (t7 | seed));
            h3 = t8 - (((t8 | t8) ^ (t8 & 0x3b7)) + (Integer.reverseBytes(h1) ^ h2));
        }
        // The final mix rotates h2 left by 8 before xoring. Empty input returns this value
        // computed from the key-and-seed starting registers.
        return Integer.rotateLeft(h2, 8) ^ h1 ^ h3;
    }

    /**
     * Generates a list of longs whose length is size clamped to 0..64. size also enters the
     * starting state through seed ^ size, so the list for one size need not begin like the list
     * for another.
     */
    public List<Long> buildLongList(int size) {
        int h1 = seed ^ size;
        Integer.reverseBytes(h1);
        List<Long> out = new ArrayList<>();
        // A negative size gives an empty list, and a size above 64 gives exactly 64 elements.
        int n = Math.min(64, Math.max(0, size));
        int h2 = 444189460;
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < 3; k++) {
                h2 -= h1 ^ h2;
            }
            Integer.rotateRight(h1, seed & 31);
            // The shift uses i & 31, so the test's shift pattern repeats every 32 indices within a
            // list.
            if ((h1 >> (i & 31)) < 9) {
                h2 = (h1 - seed) ^ h2;
            }
            h1 = h2 * seed;
            // The high half mixes h1 with rotated h2 and a seed product. The low half is h2,
            // zero-extended by the mask as in the other long packers.
            long val = ((long) (h1 ^ (Integer.rotateLeft(h2, 6) + seed * h1)) << 32) ^ (h2 & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Scrambles a single int with no input loop. Everything below depends only on x ^ seed.
     */
    public int mixIntWithConst(int x) {
        int h1 = x ^ seed;
        Integer.reverseBytes(h1);
        int h2 = h1 ^ ((h1 | h1) ^ (h1 & 0x394));
        int i = 2;
        int t;
        do {
            t = ((h2 | 0x1a79c9ec) ^ (h2 & 0xf6)) - (Integer.lowestOneBit(h2) ^ 0x1a79c9ec);
        } while (--i > 0);
        // XORs three terms: a scaled form of h2, a constant-offset seed multiple of t rotated left
        // by 28, and t itself.
        return (h2 - (h2 + h2) * 331) ^ Integer.rotateLeft(444189164 + seed * t, 28) ^ t;
    }

    /**
     * Mixes two ints. The starting value h = b ^ a ^ seed is the same if a and b are swapped, but
     * a also appears alone in branch m == 2, so on that path the result depends on argument order.
     */
    public int gcdMix(int a, int b) {
        int h = b ^ a ^ seed;
        int h3 = Integer.reverse(h) ^ 0x1a79cb81;
        int h4 = 0x1a79cb81 ^ ((h3 | 0x1a79cb81) ^ (h3 & 0x16e));
        int h5 = h3 ^ h * h4;
        // The low two bits of h * h5 give 0..3, so one of the four numbered branches runs.
        int m = (h * h5) & 3;
        if (m == 0) { h ^= h5 >>> (seed & 31); }
        else if (m == 1) { h5 += Integer.bitCount(h5) ^ h; }
        else if (m == 2) { h5 += (h >> (h5 & 31)) + (h - a); }
        else if (m == 3) { h5 += Integer.lowestOneBit(h5) ^ h5; }
        else { h = (h4 << (h4 & 31)) ^ ((h5 + h5) * 243); }
        int t7 = h - ((h4 | h5) ^ (h4 & 0x4a));
        // Four rounds. The test t7 + h4 >= t7 depends on h4's sign and on whether the sum wraps,
        // not simply on whether h4 is positive.
        for (int i = 0; i < 4; i++) {
            if (t7 + h4 >= t7) { h5 = (t7 - seed) ^ ((h4 + seed) * 965); }
            else { t7 += Integer.rotateRight(t7, seed & 31) + (Integer.reverseBytes(h5) ^ h5); }
        }
        // Combines t7 with h4 rotated by 25 and h4 arithmetically shifted by t7's low five bits.
        return t7 ^ (Integer.rotateLeft(h4, 25) + (h4 >> (t7 & 31)));
    }

    /**
     * Splits the first 64 characters, in reading order, into pieces chosen by a register test.
     * Joining the pieces restores those characters exactly.
     */
    public String[] tokenizeString(String input) {
        int h = seed;
        int h2 = 444189971;
        int h3 = Integer.bitCount(h) ^ 0x1a79cd13;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array for each character holds the values stirred into h2 by the
            // loop below.
            int[] x = new int[3];
            char cur = s.charAt(i);
            h = (Integer.bitCount(h2) ^ h2) - ((h - ((h | h) ^ (h & 0x11a))) ^ h2);
            x[0] = Integer.rotateRight(h2, h2 & 31);
            x[1] = Integer.rotateRight(h, cur & 31);
            x[2] = seed * h3;
            int k = 0;
            // Three rounds, one per slot of x, each folding x[k] and seed into h2 through two
            // multiplies.
            while (k < 3) {
                h2 ^= (seed + h2) * 449 - (x[k] + h2) * 635;
                k += 1;
            }
            h3 ^= (h2 * h) ^ (h2 - cur);
            k = 3;
            // Three rotate-and-add rounds. Each rotation distance comes from h2, which the
            // previous round just changed.
            do {
                h = Integer.rotateLeft(h, h2 & 31);
                h2 += seed + h;
            } while (--k > 0);
            h2 += h3 + h3 + (Integer.reverse(h) ^ h2);
            sb.append(cur);
            // Mask 5 tests bits 0 and 2 together, so a cut happens only when both are clear.
            if ((((Integer.rotateLeft(h2, 23) - h3) ^ h) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Adds the remaining characters as a final piece when any are left, so no input character
        // is dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces up to 64 printable characters from the text read back to front. Because later
     * characters are processed first, each output character depends on its own input character and
     * on every input character after it.
     */
    public String shuffleString(String input) {
        int h = seed;
        int h2 = 444189642;
        int h3 = Integer.reverse(h) ^ 0x1a79cbca;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char cur = s.charAt(n - 1 - i);
            int t3 = h ^ ((seed + h3) * 843 - Integer.rotateLeft(h, h2 & 31));
            h = t3 - (t3 - cur + (t3 + h3));
            int k = 3;
            // k-- > 0 starting at 3 runs the body three times. h2 is recomputed from h each time,
            // and h then absorbs h2.
            while (k-- > 0) {
                h2 = (h + h) * 719;
                h ^= Integer.lowestOneBit(h2) ^ h2;
            }
            int t5 = h3 ^ (h ^ cur);
            // Shifts h2 left by the character's low five bits. For 'A' (code 65) the distance is
            // 65 & 31 = 1.
            h3 = (t5 & 0x1a5) ^ (t5 | h2) ^ (h2 << (cur & 31));
            // Same printable range as transformString: codes 32..95.
            sb.append((char) ((((Integer.rotateLeft(h2, 13) - h3) ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like tokenizeString but returns a List and uses its own register chain. Pieces keep reading
     * order, and joining them restores the first 64 characters.
     */
    public List<String> splitChunks(String input) {
        int h = seed;
        Integer.reverseBytes(h);
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int h2 = 444189430;
        for (int i = 0; i < n; i++) {
            char cur = s.charAt(i);
            Integer.rotateLeft(h2, h2 & 31);
            int t2 = h - h2;
            h2 -= h2 ^ t2 ^ (h - h);
            int k = 3;
            // Three rounds, with k = 3, 2, 1 xored into t2 when updating h, so the round count
            // feeds into the result.
            do {
                t2 -= (seed + h2) * 195;
                h -= (t2 ^ k) + t2 * h2;
            } while (--k > 0);
            int t4 = t2 ^ ((Integer.reverseBytes(h2) ^ t2) - (t2 >>> (h & 31)));
            sb.append(cur);
            // A cut happens when bits 0 and 2 of the mix are both zero. The current character
            // always ends up in the piece being closed.
            if (((Integer.rotateLeft(h2, 29) ^ h ^ t4) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a positive factor. The numerator is an integer in 1..128
     * and the denominator |tag| + 1 is at least 1, so the factor is at most 128. Signs are kept,
     * zeros stay zero, and NaN and infinities pass through as NaN and infinities.
     */
    public double[] normalizeDoubles(double[] values) {
        int h0 = seed;
        int h1 = 444189196;
        int tag = Integer.reverseBytes(h0) ^ 0x1a79ca0c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps only the low 32 bits of the double's bit pattern. Doubles that
            // differ only in sign, exponent or high mantissa bits therefore feed the same h2 at a
            // given step.
            int h2 = ((int) Double.doubleToLongBits(values[i]) + h0) * 279 - (h1 + tag);
            h0 -= Integer.bitCount(h2) ^ tag;
            Integer.rotateLeft(tag, seed & 31);
            Integer.rotateRight(h2, tag & 31);
            for (int k = 0; k < 4; k++) {
                tag ^= Integer.bitCount(h0);
            }
            h1 = (h2 ^ h2) + h2;
            // tag is cast to double before Math.abs. For Integer.MIN_VALUE an int absolute value
            // would stay negative, while the double gives 2147483648, which keeps the denominator
            // positive.
            out[i] = values[i] * ((((Integer.rotateLeft(h1, 24) ^ h0 ^ tag) & 127)) + 1.0) / (Math.abs((double) tag) + 1.0);
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into keys 0..15 in array order. Because the map is a TreeMap, buckets
     * come out in ascending key order rather than first-use order.
     */
    public Map<Integer, List<Integer>> bucketByModulo16(int[] values) {
        int a = seed;
        int c = Integer.bitCount(a) ^ 0x1a79c9cb;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int cur = values[i];
            int t4 = c ^ (a - a);
            Integer.rotateLeft(444189131, a & 31);
            // Adding a to itself four times multiplies it by 16, which shifts it left by four and
            // drops its top four bits.
            for (int k = 0; k < 4; k++) {
                a += a;
            }
            for (int k = 0; k < 4; k++) {
                a ^= Integer.rotateLeft(444189131, seed & 31);
                t4 += (t4 ^ k) - Integer.rotateLeft(a, k & 31);
            }
            c = t4 + (t4 >> (seed & 31));
            // bitCount returns 0..32, so before the xor with c the value of a is a small count.
            a = Integer.bitCount(a - (t4 * 444189131 + (t4 ^ seed))) ^ c;
            int hash = (Integer.rotateLeft(444189131, 23) + c) ^ a;
            // Modulo 16 of a non-negative int equals its low four bits. For hash = -1 the masked
            // value 2147483647 lands in bucket 15.
            int mod = (hash & 0x7FFFFFFF) % 16;
            List<Integer> bucket = out.get(mod);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(mod, bucket); }
            // The stored value is the input xored with this step's c.
            int val = cur ^ c;
            bucket.add(val);
        }
        return out;
    }

    /**
     * Scrambles one int: it sets up h2 and h3 from x ^ seed, then runs three rounds on h4 before
     * the final combine.
     */
    public int finalizeInt(int x) {
        int h1 = x ^ seed;
        int h2 = Integer.rotateRight(Integer.reverseBytes(h1) ^ 0x1a79ca6e, h1 & 31) + (444189294 - seed);
        // Under int wraparound this equals 888378588 - h1.
        int h3 = 444189294 - (h1 - 444189294);
        int h4 = (h3 & 0x174) ^ (h3 | h3) ^ (h2 ^ h1);
        int m = 3;
        // m-- > 0 starting at 3 gives three rounds, each multiplying h4 by h2 and folding in h1.
        while (m-- > 0) {
            int t7 = h4 * h2 - (Integer.reverse(h2) ^ h2);
            h4 = t7 - (h1 ^ t7);
        }
        // x ^ seed appears again as the outer xor, so x's bits also reach the result directly.
        return h1 ^ (Integer.rotateLeft(h4, 9) + h2);
    }

    /**
     * Weights up to 32 doubles by (1..128) / (1 + |h3|). The factor is positive and at most 128,
     * so signs and zeros are kept.
     */
    public double[] weightDoubles(double[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int h1 = seed;
        int h2 = 444189195;
        int h3 = Integer.bitCount(h1) ^ 0x1a79ca0b;
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each value's bit pattern feed the hash state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t5 = h3 + ((h3 >> (seed & 31)) - (h2 - h1));
            // The shift amount comes from the value's own low five bits, so the input steers both
            // the shift and the comparison below.
            int shift = bits & 31;
            h2 ^= ((h2 | t5) ^ (h2 & 0x3c3)) - (t5 >> shift);
            int t7 = t5 + (Integer.bitCount(t5) ^ h2);
            int t8 = t7 - ((t7 | h1) ^ (t7 & 0x3de));
            // Comparing h2 shifted by those bits against the raw low bits chooses between a heavy
            // remix of h3 and h1 and setting h3 to h1 - seed.
            if (h2 << shift < bits) {
                h3 = t8 + (h2 + t8) * 749;
                h1 += Integer.highestOneBit(h3) ^ h3 ^ (h1 + h2);
            } else h3 = (h1 - seed);
            // h3 is cast before taking the absolute value, so h3 = Integer.MIN_VALUE yields
            // 2147483649 rather than a negative denominator.
            double denom = 1.0 + Math.abs((double) h3);
            double z = values[i] * ((((Integer.rotateLeft(h2, 10) - h3) ^ h1) & 127) + 1.0) / denom;
            out[i] = z;
        }
        return out;
    }

    /**
     * Produces n ints from a chain on h1 and h3 that advances once per element, then
     * insertion-sorts them in ascending order, or descending when desc is true.
     */
    public int[] transformInts(int[] values, boolean desc) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h1 = seed;
        int h3 = Integer.reverseBytes(h1) ^ 0x1a79cb70;
        for (int i = 0; i < n; i++) {
            int v = h1 * values[i];
            int k = 2;
            do {
                v = (v + ((h3 ^ v) - Integer.rotateRight(v, 16))) ^ (seed ^ h3);
            } while (--k > 0);
            h1 = h3 * 444189552;
            h3 += h1 + 444189552;
            out[i] = (Integer.rotateLeft(444189552, 29) + h3) ^ h1;
        }
        // Insertion sort that holds the shift decision in a flag. The flag is computed before the
        // loop and recomputed after each move, but only while j > 0, so out[-1] is never read.
        // Ties do not move. Descending on [1, 3, 2]: at i = 1, 1 shifts right to give [3, 1, 2];
        // at i = 2, 1 shifts right and the scan stops at 3, giving [3, 2, 1].
        for (int i = 1; i < n; i++) {
            int j = i;
            int key = out[i];
            boolean shift = desc ? (out[j - 1] < key) : (out[j - 1] > key);
            while (j > 0 && shift) {
                out[j] = out[j - 1];
                j--;
                if (j > 0) shift = desc ? (out[j - 1] < key) : (out[j - 1] > key);
            }
            out[j] = key;
        }
        return out;
    }

    /**
     * Emits one printable character, code 32..95, per position for up to 64 positions.
     */
    public String mixString(String input) {
        int h3 = seed;
        int h0 = 444189843;
        int hA = Integer.bitCount(h3) ^ 0x1a79cc93;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            s.charAt(idx);
            int t3 = hA - ((h0 ^ seed) - (h3 + h3));
            int t4 = h3 - ((h3 | seed) ^ (h3 & 0x103));
            int t5 = t4 - (t4 >>> (h0 & 31));
            h3 = t5 + (t3 + t5) * 521;
            hA = ((t3 | h3) ^ (h3 & 0x9f)) ^ (t3 * t3);
            int t6 = h3 * h0;
            // t6 & 3 is in 0..3, so one of the four numbered updates runs on hA or h0.
            int m = t6 & 3;
            if (m == 0) { hA = hA + (Integer.highestOneBit(h3) ^ hA); }
            else if (m == 1) { h0 = h0 + (t6 - (seed + hA)); }
            else if (m == 2) { h0 = h0 ^ (seed * h3 - (hA - h0)); }
            else if (m == 3) { h0 = h0 ^ Integer.rotateLeft(hA, hA & 31); }
            else { h0 = h0 + Integer.rotateRight(h3, h3 & 31); }
            // Same printable mapping as transformString: six low bits plus 32.
            char out = (char) ((((Integer.rotateLeft(h0, 28) - hA) ^ h3) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Maps up to 32 bytes to the same number of bytes. seedInput is xored into seed, so a caller
     * can vary the output without reassigning the field.
     */
    public byte[] mixBytesWithSeed(byte[] values, int seedInput) {
        int h = seedInput ^ seed;
        int h0 = 444189454;
        int h3 = Integer.bitCount(h) ^ 0x1a79cb0e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            // Java bytes are signed, so 0x80..0xFF arrive as -128..-1 and are sign-extended when
            // widened to int in the arithmetic below.
            byte v = values[idx];
            h0 = (h0 ^ (h0 >>> (seed & 31))) + (seed + h) * 665;
            // lowestOneBit of a byte widened to int is 0 for 0, 1 for -1, and 128 for -128.
            int h5 = h + (h * h + (Integer.lowestOneBit(v) ^ h3));
            h = h5 - (h3 + h5);
            int k = 4;
            // Four rounds, each feeding h0 shifted left by the seed's low bits into h3.
            while (k-- > 0) {
                int t9 = h3 + (h0 << (seed & 31));
                h3 = t9 ^ (t9 * h0 + h0 * h);
            }
            // The low bits of (h + v) * 733 give three paths: 0, 1, or the shared last branch for
            // 2 and 3.
            int m = ((h + v) * 733) & 3;
            if (m == 0) { h3 += (h + h0) * 301 - (v + h3) * 877; }
            else if (m == 1) { h ^= h0 >>> (h3 & 31); }
            else { h0 += seed ^ h3; }
            // The cast keeps only the low eight bits of the mix.
            byte mixed = (byte) ((Integer.rotateLeft(h0, 22) + h3) ^ h);
            out[idx] = mixed;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one-to-one in order. Each output depends on its own value and, through
     * h0, h2 and h4, on every earlier value.
     */
    public int[] transformIntsAlt(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h0 = seed;
        int h4 = 444189833;
        int h2 = Integer.reverseBytes(h0) ^ 0x1a79cc89;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // highestOneBit(v) keeps only v's top set bit: 0 for 0, 8 for 12, and
            // Integer.MIN_VALUE for any negative v.
            int t5 = h4 ^ ((Integer.highestOneBit(v) ^ h4) - (h2 ^ h0));
            // The path is chosen from h2 rotated by the seed's low bits, so it is fixed before the
            // current value is mixed in.
            int m = Integer.rotateRight(h2, seed & 31) & 3;
            if (m == 0) { h0 ^= Integer.rotateLeft(t5, h2 & 31) + (t5 + t5); }
            else if (m == 1) { h0 ^= ((h0 + t5) * 95) ^ (h2 + t5); }
            else if (m == 2) { h2 -= (h2 + h0) * 449 - (h2 + v) * 841; }
            else { h0 -= (h0 + h0) ^ (t5 * v); }
            int t8 = ((v | h0) ^ (h0 & 0x12b)) - h2 * h2;
            h4 = t5 + (t5 - seed + (t5 + h0));
            h2 = Integer.highestOneBit(seed) ^ t8;
            out[i] = (Integer.rotateLeft(h4, 7) + h2) ^ h0;
        }
        return out;
    }

    /**
     * Returns running totals. Each step subtracts a packed long from acc, so out[i] is the negated
     * sum of the first i + 1 terms, and out[i - 1] - out[i] recovers term i. Long arithmetic wraps
     * without error.
     */
    public long[] accumulateLongs(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        int h2 = seed;
        int h3 = 0x1a79c9cf ^ Integer.reverse(h2);
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // This is an unsigned shift, so t4 is non-negative unless the seed's low five bits are
            // zero, in which case t4 is h2 unchanged.
            int t4 = h2 >>> (seed & 31);
            int t5 = h3 + t4 * t4 - ((seed ^ t4) + Integer.rotateRight(h2, t4 & 31));
            int t6 = t5 - (t5 ^ seed ^ (t5 + t5));
            h3 = t6 - ((t6 + h2) * 961 - (t4 - seed));
            // v enters h2 multiplied by t4, so when t4 is 0 the current value has no effect on
            // this step.
            h2 = h3 - h2 - v * t4;
            acc -= ((long) ((Integer.rotateLeft(t4, 6) + h3) ^ h2) << 32) ^ (t4 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one-to-one in order, carrying h1, h3 and h4 from each element to the
     * next.
     */
    public int[] mixIntArray(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h3 = seed;
        int h1 = 444189555;
        int h4 = Integer.reverse(h3) ^ 0x1a79cb73;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            h3 = h3 ^ (h4 + v);
            // The shift distance comes from v's low five bits; for example, v = 33 shifts h4 left
            // by 1.
            h1 = h1 + (h4 << (v & 31));
            h4 = h4 + ((v | h3) ^ (h3 & 259));
            // h1 - h3 >= h1 is evaluated with wrapping, so the branch depends on h3's sign and on
            // overflow, not simply on which value is larger.
            if (h1 - h3 >= h1) {
                h1 += Integer.highestOneBit(h3) ^ h3;
            } else {
                h4 = h1 - (Integer.highestOneBit(h3) ^ h1);
            }
            // The output mixes all three registers after this step's branch.
            int outVal = (Integer.rotateLeft(h1, 5) - h4) ^ h3;
            out[idx] = outVal;
        }
        return out;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys become prefix + key + a hex tag,
     * with values copied as strings. Each tag depends on every earlier entry in iteration order,
     * so the same key can receive different tags in different maps. A null map returns an empty
     * map, never null.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int h = seed;
        int h1 = 444189364;
        int h0 = Integer.reverseBytes(h) ^ 0x1a79cab4;
        Map<String, String> out = new LinkedHashMap<>();
        // Returns before prefix is read, so a null map gives an empty result whatever the prefix.
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", so it hashes and appears as
            // that word. Values get the same treatment below.
            String k = String.valueOf(e.getKey());
            // Only the key's String hashCode feeds the chain, so keys with equal hash codes, such
            // as "Aa" and "BB", get the same tag when they arrive in the same state.
            int ch = k.hashCode();
            h1 += Integer.reverseBytes(h) ^ h;
            // Masking gives 0..3. Values 2 and 3 share the last branch.
            int m = (Integer.reverseBytes(ch) ^ h0) & 3;
            if (m == 0) { h ^= Integer.rotateRight(h, ch & 31) + ch * h0; }
            else if (m == 1) { h1 ^= (ch + h) * 577 + h * h1; }
            else { h1 -= Integer.highestOneBit(h) ^ h1; }
            int sq = h1 * h1;
            int t4 = h0 - (((h1 | h1) ^ (h1 & 0x359)) + sq);
            for (int i = 0; i < 4; i++) {
                // Four rounds. At i = 0 the shift distance is zero, so the test is false and the
                // first round always takes the masked branch. For i > 0, only t4 values of 0 and
                // -1 remain unchanged by the shift.
                t4 += (t4 >> (i & 31)) != t4 ? Integer.rotateRight(t4, seed & 31) + sq : ((seed | t4) ^ (t4 & 0xab));
            }
            h0 = t4 + Integer.rotateRight(h1, seed & 31);
            // Integer.toHexString prints the tag as unsigned lowercase hex without leading zeros,
            // 1 to 8 digits; -1 prints as "ffffffff". Because the tag's length varies, the key and
            // tag cannot always be split apart from the result alone.
            String k2 = pfx + k + Integer.toHexString(Integer.rotateLeft(h1, 20) ^ h ^ h0);
            // If two entries produce the same new key, put keeps the later value in the earlier
            // entry's position.
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Running totals like accumulateLongs: out[i] is acc after subtracting the packed term for
     * element i, so consecutive differences recover each term.
     */
    public long[] generateLongArray(int[] values) {
        int h1 = seed;
        int h2 = 444189831;
        int h0 = Integer.bitCount(h1) ^ 0x1a79cc87;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int cur = values[i];
            int rot = Integer.rotateRight(h2, h2 & 31);
            h0 -= Integer.reverseBytes(h1) ^ h0 ^ rot;
            int t7 = 3;
            while (t7-- > 0) {
            }
            int t6 = seed ^ h0 ^ (h2 * h2) ^ (Integer.reverse(h0) ^ h0);
            h2 ^= Integer.reverse(h2);
            // cur enters the state only here, added into h1. The next element sees it through
            // reverseBytes(h1) in the h0 update.
            h1 = t6 ^ (cur + h0 - seed * t6);
            // The high half is a rotate-subtract-xor of the registers, and the low half is h2
            // zero-extended before the subtraction.
            acc -= ((long) ((Integer.rotateLeft(h2, 10) - h0) ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, in array order, into one long. Empty input returns the packed starting
     * registers.
     */
    public long foldLongs(long[] values) {
        int h1 = seed;
        int h2 = 444189952;
        int h3 = Integer.reverse(h1) ^ 0x1a79cd00;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long lv = values[i];
            // Folds each long to 32 bits by xoring its halves, as in mixLongs.
            int x = (int) (lv ^ (lv >>> 32));
            int t5 = h3 ^ ((h2 | h2) ^ (h2 & 99));
            int t6 = t5 - (t5 - t5);
            int shift = x & 31;
            Integer.rotateRight(t6, shift);
            Integer.rotateRight(t6, seed & 31);
            // Three rounds adding a bit-reversed h1 and an arithmetic shift of t6 into h2.
            for (int k = 0; k < 3; k++) {
                h2 += (Integer.reverse(h1) ^ h2) + (t6 >> (t6 & 31));
            }
            h3 = t6 - x + (Integer.bitCount(h2) ^ h2);
            h2 -= h1 * h1 + Integer.rotateRight(h2, shift);
        }
        // The high half xors h2 rotated by 16 with h1 and h3, and the low half is h2.
        return ((long) (Integer.rotateLeft(h2, 16) ^ h1 ^ h3) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Same contract as prefixMapKeys: prefix + key + hex tag, insertion order kept, null map gives
     * an empty map. Only the tag chain differs.
     */
    public Map<String, String> hashMapKeys(Map<String, String> input, String prefix) {
        int h2 = seed;
        int h1 = 444189376;
        int h0 = Integer.bitCount(h2) ^ 0x1a79cac0;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ch = k.hashCode();
            int t2 = h1 ^ (seed ^ h2);
            int shift = t2 & 31;
            int t4 = h2 ^ (h0 >> shift);
            h2 = t4 - (((ch | t4) ^ (t4 & 0x4a)) - (h0 + t4));
            int i = 4;
            // Four rounds, with i going from 4 down to 1. Each updates h0, then rebuilds h2 from
            // t2 rotated by h0's low bits.
            do {
                h0 -= h2 - t2 - (h0 + h2) * 607;
                int rot = Integer.rotateRight(t2, h0 & 31);
                h2 = (Integer.lowestOneBit(h2) ^ t2) + rot;
            } while (--i > 0);
            // Compares the seed's bit count xored with t2 against h0, choosing a full remix of h1
            // and h2 or a rotate-based h1.
            if ((Integer.bitCount(seed) ^ t2) != h0) {
                int t6 = h2 + h2;
                h1 = t6 * 191 + (h2 + t2) * 449;
                h2 = t6 - ((h1 | h0) ^ (h1 & 0x2b9));
            } else {
                h1 = t2 - Integer.rotateLeft(h2, shift);
            }
            // The tag is (h1 rotated by 7 plus h0) xored with h2, printed as unsigned hex of 1 to
            // 8 digits.
            String k2 = pfx + k + Integer.toHexString((Integer.rotateLeft(h1, 7) + h0) ^ h2);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in reading order, into a list of pieces whose concatenation
     * equals those characters.
     */
    public List<String> splitByMask(String input) {
        int h2 = seed;
        int h0 = 444189561;
        int h1 = Integer.bitCount(h2) ^ 0x1a79cb79;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h1 -= (h1 ^ h0) - (seed ^ h0);
            h2 ^= h1 * h1;
            for (int k = 0; k < 2; k++) {
                // Two passes with the same test. The first pass may change h1 or h2, so the second
                // can take the other branch.
                if ((seed + h2) * 181 >= h1) {
                    h1 ^= ((h0 | h0) ^ (h0 & 0x38d)) + (h0 + h1) * 695;
                } else {
                    h2 += h1 * h2;
                }
            }
            int k = 3;
            do {
                // Three rounds with k = 3, 2, 1, comparing (h2 + h2) * 55 against k. Small or
                // negative products take the first branch.
                if ((h2 + h2) * 55 <= k) {
                    h0 = h2 >>> (h1 & 31);
                } else {
                    h2 = Integer.rotateLeft(h0, h0 & 31);
                }
            } while (--k > 0);
            // The character enters the state only here, through h1 | c.
            h0 = h0 + ((h1 | c) ^ (h1 & 0x1c5));
            sb.append(c);
            // Bit 2 alone decides a cut, as in splitByMaskArray, but here the pieces keep reading
            // order.
            if (((Integer.rotateLeft(h0, 18) ^ h2 ^ h1) & 0x4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Hashes up to 64 characters, front to back, with key xored into seed.
     */
    public int digestString(String input, int key) {
        int h1 = key ^ seed;
        int h2 = 444189350;
        int h3 = Integer.bitCount(h1) ^ 0x1a79caa6;
        String s = input == null ? "" : input;
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // h1 + h1 equals h1 shifted left by one, so this computes h1 ^ (h1 << 1) with the top
            // bit dropped.
            h1 ^= h1 + h1;
            int t5 = h3 + Integer.rotateLeft(h2, h2 & 31);
            h2 -= (h1 >> (h1 & 31)) - (seed ^ h1);
            int t6;
            // The branch depends on whether h1 * h2, in wrapping arithmetic, is at least h1. Only
            // the first branch mixes the character into h2.
            if (h1 * h2 >= h1) {
                t6 = t5 ^ (h1 * c);
                h2 += (t6 + t6) * 321 + (h1 - c);
            } else {
                t6 = (h2 | h1) ^ (h2 & 0x25e);
            }
            // The character's low five bits set both a rotate of h1 and a left shift of h2 for
            // this step.
            int shift = c & 31;
            int t8 = h2 << shift;
            h3 = t6 + (Integer.rotateRight(h1, shift) ^ t8);
        }
        return (Integer.rotateLeft(h2, 5) + h3) ^ h1;
    }

    /**
     * Buckets up to 32 ints into keys 0..13, reading the array from its end. Buckets appear in
     * first-use order, and each stores cur ^ h2.
     */
    public Map<Integer, List<Integer>> bucketByModulo14(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h3 = 444189489;
        int h2 = Integer.reverse(h1) ^ 0x1a79cb31;
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int cur = values[(n - 1) - i];
            int t5 = h3 ^ ((h3 | h2) ^ (h3 & 5));
            int t60;
            // True when or-ing seed into h2 and xoring in h2's 0x10a bits gives back h2. This
            // depends on both seed and h2.
            if (((h2 | seed) ^ (h2 & 0x10a)) == h2) {
                h1 = (h1 + h1) * 839;
                t60 = (h2 | h1) ^ (h2 & 0x1e2);
            } else {
                t60 = t5 - ((t5 - cur) ^ (h2 * h1));
            }
            h2 -= h2 - t60 + (t60 + h2) * 81;
            h3 = t60 + (((h1 | h2) ^ (h1 & 0x3c3)) + (h1 + t60) * 607);
            // The low two bits of (h1 | cur) with masked bits xored in select one of four updates.
            int t65 = ((h1 | cur) ^ (h1 & 0x1da)) & 3;
            if (t65 == 0) { h1 ^= h2 - h1 + (Integer.reverseBytes(cur) ^ h1); }
            else if (t65 == 1) { h1 = Integer.rotateRight(h1, h3 & 31); }
            else if (t65 == 2) { h2 = (h2 + cur) * 899; }
            else { h1 ^= t65 != 3 ? (h3 + h2) * 985 : ((seed + h3) * 799) ^ ((h2 | cur) ^ (h2 & 0x2e1)); }
            int hash = (Integer.rotateLeft(h3, 20) - h2) ^ h1;
            // Keys fall in 0..13. For hash = -1 the masked value 2147483647 gives 2147483647 % 14
            // = 1.
            int mod = (hash & 0x7FFFFFFF) % 14;
            List<Integer> bucket = out.get(mod);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(mod, bucket); }
            // The stored value uses h2, unlike the seven- and fifteen-bucket variants, which use
            // h3.
            int val = cur ^ h2;
            bucket.add(val);
        }
        return out;
    }

    /**
     * Scales up to 32 doubles by (1..128) / (|h2| + 1). The factor is positive, so signs and zeros
     * are kept.
     */
    public double[] scaleDoubles(double[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int h3 = seed;
        int h1 = 444189440;
        int h2 = Integer.reverseBytes(h3) ^ 0x1a79cb00;
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern enter the state.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t5 = h3 - (h3 + bits) * 435;
            int t6 = h2 * t5 + (h2 + h1);
            h3 = t5 - (bits + t6);
            int k = 1;
            // k-- > 0 starting at 1 runs exactly once.
            while (k-- > 0) {
                h1 += t6 * t6;
                h3 += Integer.reverse(t6) ^ t6;
            }
            int t8 = t6 + (h1 ^ t6);
            int r = 2;
            do {
                // Two rounds. h1 changes in each, so the second test can go the other way.
                if (((h3 | t8) ^ (h3 & 0xe)) <= 17) {
                    h1 ^= t8 - h1 - Integer.rotateRight(h3, h1 & 31);
                } else {
                    h1 += h1 - seed;
                }
            } while (--r > 0);
            h2 = t8 - ((seed | h1) ^ (h1 & 0x338));
            double v = values[i] * (((Integer.rotateLeft(h1, 30) ^ h3 ^ h2) & 127) + 1.0);
            // Casting before abs keeps the denominator positive even for h2 = Integer.MIN_VALUE.
            double denom = Math.abs((double) h2) + 1.0;
            out[i] = v / denom;
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys: prefix + key + hex tag, insertion order kept, null map gives
     * an empty map.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int h1 = seed;
        int h2 = 0x1a79ccb9 ^ Integer.reverse(h1);
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ch = k.hashCode();
            // h1 is never reassigned in this method and stays equal to seed, so only h2 carries
            // state from one entry to the next.
            h2 ^= h1 ^ ch;
            int j = 2;
            while (j-- > 0) {
                Integer.bitCount(seed);
                h2 = Integer.rotateLeft(h2, h1 & 31) ^ (h2 + h1);
            }
            int step = ((h2 | ch) ^ (h2 & 0x2de)) - (ch + h1);
            for (int q = 0; q < 4; q++) {
                // Four rounds. The threshold test reads h2, which each round changes, so the
                // branch can switch between rounds.
                if (((h1 | h2) ^ (h1 & 0x3a1)) > 12) h2 += (h1 - step) ^ (seed * h1);
                else h2 ^= h2 - q - (step << (step & 31));
            }
            // The tag is (step rotated by 28 plus h2) xored with h1, printed as unsigned hex.
            String k2 = pfx + k + Integer.toHexString((Integer.rotateLeft(step, 28) + h2) ^ h1);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same shape as the other map methods. The first argument is placed before the key and the hex
     * tag is placed after it.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> input, String prefix) {
        int h1 = seed;
        int h2 = 444189227;
        int h3 = Integer.reverseBytes(h1) ^ 0x1a79ca2b;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ch = k.hashCode();
            // t2 mixes all three registers before the key's hash code is applied to h1.
            int t2 = h3 - ((Integer.reverse(h2) ^ h1) + ((h1 | h2) ^ (h1 & 0xa)));
            h1 += t2 - ch;
            int r = 2;
            do {
                t2 += Integer.rotateLeft(t2, ch & 31) ^ ((h2 + h2) * 921);
                h1 ^= ((h2 | r) ^ (h2 & 0x4b)) - (Integer.highestOneBit(h1) ^ h2);
            } while (--r > 0);
            h3 = t2 - ((h2 + ch) ^ (seed * h1));
            // Three rounds xoring into h2 a term built from h1 and ch, together with h3.
            for (int j = 0; j < 3; j++) {
                h2 = h2 ^ (((h1 | ch) ^ (h1 & 0x14d)) - h1 * h1) ^ h3;
            }
            // The tag is (h2 rotated by 18 minus h3) xored with h1.
            String k2 = pfx + k + Integer.toHexString((Integer.rotateLeft(h2, 18) - h3) ^ h1);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on two positive longs built from |a| and |b| plus small
     * register-derived offsets, then xors the resulting greatest common divisor with a register
     * mix.
     */
    public long combineLongs(int a, int b) {
        int h = a ^ b ^ seed;
        int h3 = 444189304;
        int h4 = Integer.reverseBytes(h) ^ 0x1a79ca78;
        // Shifts the constant left by h & 31 and keeps its low two bits to pick one of three
        // paths. Values 2 and 3 share the last path.
        int q = (444189304 << (h & 31)) & 3;
        if (q == 0) { h3 = 0x1a79ca78 ^ (Integer.reverse(444189304) ^ h); }
        else if (q == 1) { h4 = (h4 * h) ^ (h4 - a); }
        else h -= Integer.rotateRight(h, a & 31) ^ (h + a);
        int t = h3 + (Integer.reverse(h) ^ h4);
        int t7 = t - (t + a) * 763 + (seed + h4);
        int t8 = t7 - (t7 - a + (h + h4));
        int t9 = (t8 + h4) * 129;
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE positive at 2147483648.
        // Adding (t9 & 0xFF) + 1 makes l at least 1, and r is built the same way, so no division
        // by zero occurs and the loop ends with l at least 1.
        long l = Math.abs((long) a) + (t9 & 0xFF) + 1L;
        long r = Math.abs((long) b) + (t8 & 0xFF) + 1L;
        // Euclid's loop. With l = 12 and r = 18, the pairs go (18, 12), (12, 6), (6, 0), leaving l
        // = 6. r always shrinks because it is replaced by a remainder, so the loop ends.
        while (r != 0) {
            long tmp = r;
            r = l % r;
            l = tmp;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix inverts
        // every upper bit of l.
        return l ^ (t9 ^ Integer.rotateLeft(t8, 16) ^ h4);
    }

    /**
     * Maps up to 32 bytes one-to-one. seedInput is xored into seed for the starting h1.
     */
    public byte[] mixBytes(byte[] values, int seedInput) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        int h1 = seedInput ^ seed;
        int h3 = Integer.reverseBytes(h1) ^ 0x1a79cc4e;
        int h2 = 444189774;
        for (int idx = 0; idx < n; idx++) {
            byte b = values[idx];
            h1 += h1 - h1;
            // b is signed, so bytes 0x80..0xFF enter as -128..-1.
            h3 = (h3 ^ b) - (h1 - h3);
            int t6 = h2 + (Integer.rotateLeft(h2, seed & 31) - (h2 >> (seed & 31)));
            // The low two bits decide the update: 0 sets h1 to h3, 2 remixes h3 with rotations,
            // and 1 or 3 change neither.
            int m1 = ((t6 + (((t6 | b) ^ (t6 & 0x1ba)) + (h1 ^ h1)) + b) * 929) & 3;
            if (m1 == 0) { h1 += h3 - h1; }
            else if (m1 == 2) { h3 += Integer.rotateRight(h3, h3 & 31) ^ Integer.rotateRight(h1, h1 & 31); }
            h2 = Integer.rotateRight(h3, h3 & 31);
            // The cast keeps the low eight bits of the mix.
            byte mixed = (byte) (Integer.rotateLeft(h2, 18) ^ h1 ^ h3);
            out[idx] = mixed;
        }
        return out;
    }

    /**
     * Like prefixMapKeys, but the salt argument is placed before each key. A null salt counts as
     * empty, and a null map gives an empty map.
     */
    public Map<String, String> saltMapKeys(Map<String, String> input, String salt) {
        int h1 = seed;
        int h2 = 444189948;
        int h3 = Integer.bitCount(h1) ^ 0x1a79ccfc;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        String s = salt == null ? "" : salt;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int ch = k.hashCode();
            int mMask = (h3 + h3) & 3;
            if (mMask == 0) {
                h1 ^= (Integer.reverseBytes(h1) ^ h3) - (h2 + ch) * 741;
            } else if (mMask == 1) {
                h3 ^= ((h3 | h1) ^ (h3 & 0x96)) - Integer.rotateLeft(h3, h3 & 31);
            }
            int t3 = h3 - ch;
            // Ties h1 to this key's hash code. h3 and h2 then derive from it.
            h1 ^= h1 - ch;
            h3 -= h1 + t3;
            h2 = (t3 ^ (t3 ^ ch ^ (h3 >>> (h3 & 31)))) - ((ch + h1) ^ ((seed | h1) ^ (h1 & 0x242)));
            int hash = Integer.rotateLeft(h2, 27) ^ h1 ^ h3;
            // The hash of the three registers, printed as unsigned hex, is appended after the key.
            String k2 = s + k + Integer.toHexString(hash);
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Buckets up to 32 ints into keys 0..10 in array order. Because the map is a TreeMap, buckets
     * come out in ascending key order.
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] values) {
        int h1 = seed;
        int h2 = 444189178;
        int h3 = Integer.bitCount(h1) ^ 0x1a79c9fa;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int cur = values[i];
            h1 ^= (h3 + h1) * 807;
            h2 += seed ^ h1 ^ ((h1 + cur) * 11);
            for (int j = 0; j < 2; j++) {
                h1 ^= (h2 - h1) ^ Integer.rotateRight(h3, h1 & 31);
            }
            int j = 3;
            // Three rounds. Each recomputes t7 and arithmetically shifts it right by its own low
            // five bits.
            while (j-- > 0) {
                int t7 = h1 ^ (Integer.rotateLeft(h2, h3 & 31) - h2 * h3);
                h1 = t7 >> (t7 & 31);
            }
            h3 ^= (h1 | h3) ^ (h1 & 0x1fa);
            int mod = ((Integer.rotateLeft(h2, 28) + h3) ^ h1) & 0x7FFFFFFF;
            // Keys fall in 0..10. The largest masked value, 2147483647, gives 2147483647 % 11 = 1.
            int bucket = mod % 11;
            int val = cur ^ h3;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            list.add(val);
        }
        return out;
    }

    /**
     * Hashes up to 64 characters, last to first, with key xored into seed.
     */
    public int foldString(String input, int key) {
        int h1 = key ^ seed;
        int h3 = 444189363;
        int h4 = Integer.reverseBytes(h1) ^ 0x1a79cab3;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            h1 += (Integer.bitCount(h1) ^ h3) + h1;
            h4 = (h1 >>> (h3 & 31)) - (h1 + c) * 701;
            // Rotates h3 by h4's low bits and keeps two bits to pick one of four updates.
            int m = Integer.rotateLeft(h3, h4 & 31) & 3;
            if (m == 0) h4 -= h4 ^ h3;
            else if (m == 1) h1 ^= h3 << (c & 31);
            else if (m == 2) h4 -= (h1 - c) ^ (Integer.reverseBytes(h3) ^ h3);
            else h3 += c ^ h1;
        }
        // Empty input returns this combine applied to the key-derived starting registers.
        return Integer.rotateLeft(h3, 25) ^ h1 ^ h4;
    }

    /**
     * Folds up to 32 longs, read from the last used element back to the first, into one long.
     */
    public long mixLongsFinal(long[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h2 = seed;
        int h1 = Integer.bitCount(h2) ^ 0x1a79cb07;
        int h4 = 444189447;
        for (int q = 0; q < n; q++) {
            long lv = values[(n - 1) - q];
            int t = (int) (lv ^ (lv >>> 32));
            // h4 is rebuilt from h1 for each element, so earlier h4 values survive only through h1
            // and h2.
            h4 = (seed + h1) * 857;
            for (int i = 0; i < 4; i++) {
                int t6 = (h4 & 0xbc) ^ (h4 | h2);
                h4 = t6 ^ (seed + t6 + (h2 + h1));
            }
            int t5 = h1 * h2;
            int t6 = h2 - (t5 - t + (Integer.reverse(h4) ^ h4));
            h2 = t6 - (Integer.rotateRight(t6, t5 & 31) ^ ((t + t6) * 329));
            // h1 becomes twice h2, so its lowest bit is zero after any element.
            h1 = h2 + h2;
        }
        // The high half is a rotate-subtract-xor of the registers, and the low half is h4
        // zero-extended.
        return ((long) ((Integer.rotateLeft(h4, 1) - h1) ^ h2) << 32) ^ (h4 & 0xFFFFFFFFL);
    }

    /**
     * Scrambles one int from x ^ seed, choosing one of four setups before computing t6, t7 and t8.
     */
    public int scrambleInt(int x) {
        int h2 = seed ^ x;
        int h4 = 444189332;
        int h3 = Integer.reverseBytes(h2) ^ 0x1a79ca94;
        // lowestOneBit(h2) is 0 or a single power of two. Xored with the constant and masked, it
        // selects the setup branch.
        int m = (Integer.lowestOneBit(h2) ^ 0x1a79ca94) & 3;
        if (m == 0) { h3 -= (seed | h2) ^ (h2 & 0x73); }
        else if (m == 1) { h3 ^= (h2 + x) * 49 + (Integer.reverse(seed) ^ h3); }
        else if (m == 2) { h4 = 444189332 + (Integer.rotateRight(444189332, 20) ^ (Integer.lowestOneBit(x) ^ 0x1a79ca94)); }
        else if (m == 3) { h3 -= Integer.rotateRight(h2, h3 & 31) ^ (h2 + 444189332); }
        else { h4 = (h2 + x) ^ ((h2 | h3) ^ (h2 & 0x158)); }
        int t6 = h2 ^ (((h3 + x) * 331) ^ ((h4 + x) * 35));
        int t7 = h4 + ((h3 - t6) ^ Integer.rotateLeft(t6, h3 & 31));
        int t8;
        // Rotating h3 by x's low bits and comparing with 20 decides whether h3 and t8 come from
        // shifts of t6 and t7 or t8 comes from masked bits.
        if (Integer.rotateLeft(h3, x & 31) > 20) {
            int shift = t6 & 31;
            h3 -= Integer.rotateLeft(h3, shift);
            t8 = t6 - (t7 >>> shift);
        } else {
            t8 = (t7 & 0x316) ^ (x | t7);
        }
        // seed enters the final rotate twice, once scaling t7 and once offsetting t8.
        return (Integer.rotateLeft(t7 - (t7 * seed - (t8 - seed)), 20) + h3) ^ t8;
    }

    /**
     * Generates size values, clamped to 0..64, from a state that starts at seed ^ size.
     */
    public List<Long> buildLongSequence(int size) {
        int h1 = seed ^ size;
        int h2 = 444189022;
        int h0 = Integer.bitCount(h1) ^ 0x1a79c95e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int t5 = h2 ^ h1;
            // The rotate distance n - 1 - i counts down through the list, so the same index gives
            // different values for different sizes.
            int t6 = (h0 * t5) ^ Integer.rotateRight(t5, (n - 1 - i) & 31) ^ t5;
            h0 = Integer.rotateLeft(h1, t6 & 31);
            h2 = t6 ^ ((h1 + h1) ^ (Integer.reverse(h0) ^ t6));
            int k = 2;
            // Two rounds updating h1 from h0 and then h0 from h1.
            do {
                h1 += (h0 >>> (seed & 31)) ^ (h2 ^ h1);
                h0 += h1 * h0;
            } while (--k > 0);
            h1 += h1 + h0 + h0 * h1;
            // The high half is h2 rotated by 1, minus h0, xored with h1. The low half is h2
            // zero-extended.
            long val = ((long) ((Integer.rotateLeft(h2, 1) - h0) ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
            out.add(val);
        }
        return out;
    }

    /**
     * Hashes one int from x ^ seed without branches, so every input takes the same path.
     */
    public int hashInt(int x) {
        int h = x ^ seed;
        int h2 = Integer.bitCount(h) ^ 0x1a79caf9;
        int h3 = h ^ (Integer.lowestOneBit(h2) ^ h2);
        int h4 = 0x1a79caf9 ^ ((h3 * 444189433) ^ (Integer.reverse(seed) ^ 0x1a79caf9));
        for (int i = 0; i < 3; i++) {
            int t6 = h3 - h2;
            h4 = t6 ^ (t6 >>> (h3 & 31));
        }
        int h5 = h2 - (seed + h4) * 345 - h4 * h4;
        int h6 = (h4 ^ h5) + Integer.rotateRight(h3, h3 & 31);
        // The result is h4 rotated by 14, minus h5, xored with h6.
        return (Integer.rotateLeft(h4, 14) - h5) ^ h6;
    }

    /**
     * Hashes an int matrix into one long. Empty or null input returns the packed starting
     * registers.
     */
    public long hashMatrix(int[][] m) {
        int h1 = seed;
        int h3 = 444189542;
        int h2 = Integer.reverseBytes(h1) ^ 0x1a79cb66;
        // Only the first 16 rows are read, and within each row only the first 16 columns, so
        // ragged rows of any length are accepted.
        int n = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            // Null rows are skipped without touching the registers, but they still count toward
            // the 16-row cap.
            if (row == null) continue;
            int k = Math.min(row.length, 16);
            for (int j = 0; j < k; j++) {
                int x = m[i][j];
                int t6 = h2 + seed;
                // The shift distance mixes h2, seed and a rotate, masked to 0..31. The cell's top
                // set bit is xored in as well.
                h2 += (h1 << ((t6 - (Integer.rotateRight(h2, seed & 31) - (t6 + h2) * 565)) & 31))
                        ^ (Integer.highestOneBit(x) ^ h2);
                int r = 2;
                int t8;
                do {
                    int t9 = (h2 ^ h1) + (Integer.lowestOneBit(x) ^ h1);
                    t8 = ((t9 + seed) * 617) ^ (h2 * seed);
                } while (--r > 0);
                // h3 is overwritten for each cell, so only the last cell's t8, together with the
                // running h1 and h2, reaches the result.
                h3 = t8 + (h1 * h2 - ((t8 | h2) ^ (t8 & 0x164)));
            }
        }
        // The high half rotates h3 by 25, adds h2 and xors h1. The low half is h3 zero-extended.
        return ((long) ((Integer.rotateLeft(h3, 25) + h2) ^ h1) << 32) ^ (h3 & 0xFFFFFFFFL);
    }

    /**
     * Folds up to 32 longs, read from the last used element back to the first, into one long.
     */
    public long foldLongArray(long[] values) {
        int h0 = seed;
        int h1 = 444189743;
        int h2 = Integer.reverseBytes(h0) ^ 0x1a79cc2f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[(n - 1) - i];
            int t = (int) (v ^ (v >>> 32));
            Integer.rotateLeft(h2, h0 & 31);
            int s = t & 31;
            Integer.rotateLeft(h2, s);
            // Four rounds of subtracting h0 ^ h1 from h0, folding h1 into h0.
            for (int r = 0; r < 4; r++) {
                h0 -= h0 ^ h1;
            }
            h2 = (h0 + h0) * 461;
            int t6 = h1 - ((Integer.lowestOneBit(h2) ^ h0) + (h0 >>> s));
            h0 += t6 ^ h0;
            // The folded input t enters h1 here, and through s in the unsigned shift on the
            // previous line.
            h1 = h2 * h0 - ((t6 - (t ^ h2)) ^ h0);
        }
        return ((long) ((Integer.rotateLeft(h1, 21) - h2) ^ h0) << 32) ^ (h1 & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 64 characters, last to first, with key xored into seed.
     */
    public int hashStringMix(String input, int key) {
        int h1 = key ^ seed;
        int h2 = 444189489;
        int h3 = Integer.reverseBytes(h1) ^ 0x1a79cb31;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt((n - 1) - i);
            int t5 = (h3 * h1) ^ h3;
            Integer.bitCount(t5);
            Integer.reverseBytes(h1);
            for (int j = 0; j < 3; j++) {
                h1 = (h1 - h2) ^ (h2 * h2);
            }
            int q = 4;
            // Four rounds. The test on (h2 + t5) * 137 reads h2, which the else branch changes, so
            // rounds can alternate.
            do {
                if ((h2 + t5) * 137 <= 18) { h1 ^= ((h2 + h1) * 461) ^ (h1 ^ c); }
                else { h2 += t5 ^ h2; }
            } while (--q > 0);
            int rot = Integer.rotateLeft(t5, t5 & 31);
            int shift = c & 31;
            h3 = rot + ((rot >>> shift) ^ (seed ^ rot));
            // Folds h2's high bits down by the character's low five bits. A character whose code
            // is a multiple of 32, such as '@' (64) or space (32), gives a shift of 0, and h2 ^ h2
            // sets h2 to 0.
            h2 ^= h2 >>> shift;
        }
        return Integer.rotateLeft(h2, 16) ^ h1 ^ h3;
    }

    /**
     * Mixes two ints starting from y ^ x ^ seed. x is also used alone, so the result can depend on
     * argument order.
     */
    public int combineInts(int x, int y) {
        int h1 = y ^ x ^ seed;
        int h3 = 444189013;
        int h2 = (Integer.reverseBytes(h1) ^ 0x1a79c955) - Integer.rotateLeft(h1, 21);
        // Compares h2 * x, in wrapping arithmetic, with a constant to choose which registers get
        // reseeded.
        if (h2 * x > 444189013) {
            h1 -= Integer.reverse(444189013) ^ h1;
            h3 = 0x1a79c955 ^ ((444189013 << (seed & 31)) - ((h1 | h1) ^ (h1 & 0x16d)));
        } else {
            h2 ^= (h1 - 444189013) ^ ((444189013 + h2) * 393);
        }
        int i = 0;
        // Three rounds. h1 is set to the same rotation of h2 each time, while h3 accumulates a
        // masked term.
        while (i < 3) { h1 = Integer.rotateLeft(h2, seed & 31); h3 += (h2 | h1) ^ (h2 & 0x1e6); i++; }
        int hash = h3 ^ (h2 + h1);
        int t6 = h2 + ((Integer.reverseBytes(seed) ^ h2) - x * hash);
        // hash is rotated by 23 and xored with h1 and t6. t6 brings x in again through x * hash.
        return Integer.rotateLeft(hash, 23) ^ (h1 - (hash - hash)) ^ t6;
    }

    /**
     * Buckets up to 32 ints into keys 0..11, reading the array from its end. Because the map is a
     * TreeMap, keys come out in ascending order.
     */
    public Map<Integer, List<Integer>> bucketByModulo12(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int h1 = seed;
        int h3 = 444189436;
        int h2 = Integer.reverseBytes(h1) ^ 0x1a79cafc;
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = values[n - 1 - i];
            int t5 = h3 - ((h3 | x) ^ (h3 & 0xcd));
            // h2 >>> (h1 & 31) equals h2 only when the shift distance is 0 or h2 is 0, so the
            // first branch runs in every other case.
            if ((h2 >>> (h1 & 31)) != h2) {
                int t6 = h1 + ((h1 | t5) ^ (h1 & 0x107));
                int t7 = seed * t6;
                h1 = Integer.rotateRight(t6, h2 & 31) + t7;
            } else {
                h2 ^= Integer.rotateLeft(h1, x & 31) - (h2 - h2);
            }
            h3 = h2 + h2 - (t5 ^ h2);
            h2 ^= h3 - h2 - ((seed | h1) ^ (h1 & 0x12a));
            int k = 1;
            // k-- > 0 starting at 1 runs once with k = 0 inside the body. t8 * k is then 0, and h1
            // becomes h1 ^ x.
            while (k-- > 0) {
                int t8 = h1 ^ x;
                h1 = t8 - t8 * k;
            }
            int mod = (Integer.rotateLeft(h3, 20) - h2) ^ h1;
            // Keys fall in 0..11. The masked value 2147483647 gives 2147483647 % 12 = 7.
            int bucket = (mod & 0x7FFFFFFF) % 12;
            int val = x ^ h2;
            List<Integer> list = out.get(bucket);
            if (list == null) { list = new ArrayList<>(); out.put(bucket, list); }
            list.add(val);
        }
        return out;
    }

    /**
     * Mixes one int through a single conditional, with no loops.
     */
    public int mixIntSimple(int x) {
        int h1 = seed ^ x;
        int h2 = 0x1a79cca6 ^ Integer.bitCount(h1);
        int h3 = 888379724 - x;
        int h4 = h2 + ((Integer.reverse(h3) ^ h2) + (h1 + h2) * 851);
        int t5 = h3 ^ x;
        int t6 = h1 + ((seed + t5) ^ ((h1 + t5) * 23));
        // Rotating h4 by its own low bits and comparing with t6 chooses between a product-based t7
        // and t5 minus itself shifted left.
        int t7 = Integer.rotateLeft(h4, h4 & 31) >= t6
                ? (h4 - x) ^ (t6 ^ t6) ^ (t5 + t5 * x)
                : t5 - (t5 << (t5 & 31));
        int t8 = h4 ^ h4;
        // The result is t7 rotated by 25, xored with h4 and t8.
        return Integer.rotateLeft(t7, 25) ^ t8 ^ h4;
    }

    /**
     * Generates n ints from the register chain, then insertion-sorts them ascending, or descending
     * when descending is true.
     */
    public int[] mixAndSortInts(int[] values, boolean descending) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int h = seed;
        int h2 = Integer.bitCount(h) ^ 0x1a79cb3d;
        for (int q = 0; q < n; q++) {
            int x = values[q];
            int t5 = h2 - (444189501 + seed);
            int t;
            if (t5 - seed != h) t = t5 * 444189501 + (444189501 + t5) * 789;
            else t = h - h;
            h2 = t5 - 888379002;
            int t7 = t ^ (((h2 | t) ^ (h2 & 0x2bd)) - (t + h2) * 631);
            h = (t7 & 0x150) ^ (t7 | 0x1a79cb3d);
            out[q] = Integer.rotateLeft(444189501, 19) ^ h ^ h2;
        }
        for (int i = 1; i < n; i++) {
            int j = i;
            int key = out[i];
            // j > 0 is tested first, so out[-1] is never read. Strict comparisons leave equal
            // values in their original order.
            while (j > 0 && (descending ? (out[j - 1] < key) : (out[j - 1] > key))) { out[j] = out[j - 1]; j--; }
            out[j] = key;
        }
        return out;
    }

    /**
     * Combines seed with the value returned by StringHasher.scrambleIntThree(x), and a new
     * StringHasher is built on every call. The result depends on that method as well as on this
     * class.
     */
    public int mixWithMixer(int x) {
        StringHasher h = new StringHasher();
        int mix = h.scrambleIntThree(x);
        int mixed = seed ^ mix;
        int t2 = Integer.bitCount(mixed) ^ 0x1a79c952;
        int t3 = 0x1a79c952
                ^ (Integer.rotateRight(mixed, seed & 31) < t2 ? ((mixed | t2) ^ (mixed & 0x60)) : (444189010 + mixed) * 739);
        int k = 1;
        // k-- > 0 starting at 1 runs once, with k = 0 inside the body.
        while (k-- > 0) {
            if (mixed - mixed != t3) { t3 -= t3 - seed - seed * t3; }
            else { mixed -= seed * mixed - t2 * k; }
        }
        int t5 = t2 ^ (t2 - mixed + seed * mixed);
        // The low five bits of mix set the rotation of t5, and mixed is xored in last.
        return (Integer.rotateLeft((t3 ^ (mixed * mixed + (t3 + t3))) + Integer.rotateRight(t5, mix & 31), 22) - t5) ^ mixed;
    }
}
