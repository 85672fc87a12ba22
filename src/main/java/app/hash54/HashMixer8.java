/*
 * Scrambles ints, int and long arrays, doubles, bytes, strings, string maps and small int matrices
 * into deterministic outputs that depend on the public seed field. Each method copies seed and a
 * few fixed constants into local variables, advances that local state once per input element with
 * shifts, rotations, xors and wrapping multiplications, and returns a freshly built result, so
 * nothing is kept between calls. Null arrays, strings and maps behave like empty ones. Recurring
 * shapes are keyed sorts that derive keys and then sort them, searches that keep the last index
 * whose derived value equals the target, splitters that close a piece when a state bit test is
 * zero, and bucketers that take a non-negative state value modulo the bucket count.
 */
package app.hash54;

import app.hash78.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by a mutable seed.
 * Every method scrambles its input with bitwise operations, rotations and arithmetic
 * and produces hashes, sorted keys, buckets, string splits or derived characters.
 * Inputs are capped (32 array elements, 16x16 matrices, 64 characters).
 */
public final class HashMixer8 {

    /**
     * Every method reads seed at call time and none writes it, so assigning a new value changes
     * the output of all later calls, while equal seeds and inputs give equal results (scrambleInt
     * also depends on MixHasher5). Its low five bits are often used directly as a shift or
     * rotation distance: with the default 14155 that distance is 11.
     */
    public int seed = 14155;
    public final long tag;

    /**
     * The constructor sets only tag; seed keeps its field initializer until a caller assigns it.
     */
    public HashMixer8() {
        tag = 853821046L;
    }

    /**
     * Derives a key per element and orders the keys with an insertion sort
     * (largest first when {@code descending} is true).
     */
    public int[] sortMixed(int[] values, boolean descending) {
        // key, key2 and mix carry over from one element to the next, so every derived key depends
        // on all earlier elements and on their order. With the default seed the bit count is 9.
        int key = seed;
        int bits = Integer.bitCount(key);
        int mix = 853821333;
        int key2 = bits ^ 0x32e44795;
        // Null or empty input gives n = 0 and an empty array; longer arrays are cut to 32.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Built from the previous element's mix and key, which chains each element's key to
            // the ones before it.
            int t = mix - mix * key;
            // Three rounds of add-seed, multiply-by-641 and xor with (key - key2), all in wrapping
            // int arithmetic.
            for (int j = 0; j < 3; j++) {
                key = key + seed;
                key = key * 641;
                key = key ^ (key - key2);
            }
            int shift = key2 & 31;
            // The difference (key2 - key2) is zero, so key is xored with t shifted left by the low
            // five bits of key2.
            key = key ^ ((key2 - key2) + (t << shift));
            key2 = key2 * key;
            // The element value v enters the state only here, through v * key2.
            mix = t - (v * key2 - (key + t) * 997) + (key2 - key);
            // Addition binds tighter than xor, so this is (rotateLeft(mix, 3) + key2) ^ key; the
            // sorted output holds these keys, not the input values.
            res[i] = Integer.rotateLeft(mix, 3) + key2 ^ key;
        }
        // Insertion sort: for descending {3, 7, 5}, step one shifts 3 right to give {7, 3, 5}, and
        // step two moves 5 ahead of 3 to give {7, 5, 3}. Arrays of length 0 or 1 skip the loop.
        for (int i = 1; i < n; i++) {
            int key3 = res[i];
            int j = i - 1;
            // Strict comparison means equal keys never pass each other, keeping the sort stable;
            // at most 496 comparisons happen for 32 keys.
            while (j >= 0 && (descending ? res[j] < key3 : res[j] > key3)) {
                res[j + 1] = res[j];
                j--;
            }
            res[j + 1] = key3;
        }
        return res;
    }

    /**
     * Produces a running (prefix-xored) 64-bit hash for each element of the input.
     */
    public long[] hashLongs(int[] values) {
        // sum, mix and nibble persist across elements, so each per-element word depends on every
        // earlier value.
        int sum = seed;
        int bits = Integer.bitCount(sum);
        int mix = 853821274;
        int nibble = bits ^ 0x32e4475a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[n];
        long hash = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Xoring mix with its highest one bit clears that single top bit; a zero mix gives
            // zero.
            int base = sum + (Integer.highestOneBit(mix) ^ mix);
            int rotated = Integer.rotateLeft(base, nibble & 31);
            int c = 4;
            int u;
            // Only when the rotation lands exactly on 4 does v reach u through base * v; otherwise
            // mix advances and u is its bit reversal.
            if (rotated != 4) {
                mix += nibble + base;
                u = Integer.reverse(mix);
            } else {
                u = base * v;
            }
            int w = base ^ u;
            // Runs four times with c = 4, 3, 2, 1; & binds tighter than ^, so the test is (mix |
            // c) ^ (mix & 0x1de) compared signed against 16.
            do {
                if (((mix | c) ^ mix & 0x1de) <= 16) {
                    nibble -= (mix + v) * 57;
                } else {
                    nibble += mix;
                }
            } while (--c > 0);
            // The low five bits of v pick the shift used both for the unsigned right shift here
            // and the left shift on the next line.
            int s2 = v & 31;
            // Parsed as nibble -= ((w + nibble) * 941) ^ (w >>> s2).
            nibble -= (w + nibble) * 941 ^ w >>> s2;
            sum = (w ^ (nibble + v) * 351 - (v ^ mix)) + (nibble << s2);
            // The high half is the mixed int shifted up by 32, the low half is mix read as
            // unsigned; without the mask a mix of -1 would sign-extend and flip all 32 high bits.
            // hash starts at 0, so res[0] is the first word and res[i] is the xor of words 0..i.
            hash ^= (long) (Integer.rotateLeft(mix, 23) ^ sum ^ nibble) << 32 ^ mix & 0xFFFFFFFFL;
            res[i] = hash;
        }
        return res;
    }

    /**
     * Scrambles an integer after first passing it through {@link MixHasher5#mixSingle(int)}.
     */
    public int scrambleInt(int x) {
        // A new MixHasher5 is created on every call, and its result feeds both the starting state
        // and several later shifts.
        int mixed = new MixHasher5().mixSingle(x);
        int x0 = seed ^ mixed;
        int t0 = Integer.reverse(x0) ^ 0x32e449ca;
        int key = seed;
        // Shift binds tighter than xor, so only the constant 853821898 is shifted, by seed & 31
        // (11 with the default seed).
        int t1 = 0x32e449ca ^ 853821898 >> (key & 31);
        // Parsed as x0 minus (((853821898 + key) * 435) ^ (t0 << (mixed & 31))) minus ((t0 ^
        // mixed) - t1 * mixed).
        int s = x0 - ((853821898 + key) * 435 ^ t0 << (mixed & 31)) - ((t0 ^ mixed) - t1 * mixed);
        // Signed comparison picks whether t1 and s change or only t0 changes; either way t0 and t1
        // feed the final steps.
        if ((mixed ^ s) < s) {
            t1 += t0 - key;
            s ^= Integer.rotateRight(t1, s & 31) + (t0 + t0);
        } else {
            t0 = (t0 ^ t1) - (s - t0);
        }
        // Parsed as (s - t1) ^ t1.
        int s0 = s - t1 ^ t1;
        // Two passes; the first branch rewrites s0, so the second pass can take a different branch
        // than the first. The rotated value compares signed, so any negative result also takes the
        // first branch.
        for (int i = 0; i < 2; ++i) {
            if (Integer.rotateRight(s0, seed & 31) < 9) {
                s0 += s0 >> (t0 & 31) ^ (Integer.bitCount(s0) ^ s0);
            } else {
                s ^= s >>> (s0 & 31);
            }
        }
        // Parsed as (rotateLeft(s0, 7) - t0) ^ s.
        return Integer.rotateLeft(s0, 7) - t0 ^ s;
    }

    /**
     * Derives a key per element and orders the keys with a selection sort
     * (largest first when {@code descending} is true).
     */
    public int[] selectSortMixed(int[] values, boolean descending) {
        int key = seed;
        // The reversed seed is used only to form the starting key3.
        int key2 = Integer.reverse(key);
        int mix = 853821887;
        int key3 = key2 ^ 0x32e449bf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            // Multiplication precedes &, so selector is ((key + key3) * 627) & 3 in 0..3;
            // selectors 2 and 3 leave mix unchanged.
            int selector = (key + key3) * 627 & 3;
            if (selector == 0) {
                mix += key3 & 0xc7 ^ (key3 | key);
            } else if (selector == 1) {
                mix = (mix + key) * 833;
            }
            // Xoring the same value three times has the net effect of one xor: with the default
            // seed the highest one bit is 8192, so bit 13 of mix toggles once per element.
            for (int j = 0; j < 3; j++) {
                mix ^= Integer.highestOneBit(seed);
            }
            // Adds zero, so key keeps the seed value for the whole call; key3 and mix are what
            // evolve between elements.
            key += mix - mix;
            key3 = mix ^ key ^ (seed + key) * 421;
            // Addition and subtraction bind before xor: (rotateLeft(mix, 2) - key3) ^ key.
            res[i] = Integer.rotateLeft(mix, 2) - key3 ^ key;
        }
        // Selection sort: each pass finds the smallest (or largest) of the remaining keys and
        // swaps it into position i. Ascending {5, 2, 9} swaps 2 to the front, giving {2, 5, 9},
        // and then needs no more moves.
        for (int i = 0; i < n; ++i) {
            int selectIdx = i;
            for (int j = i + 1; j < n; ++j) {
                int compVal = res[j];
                int selectVal = res[selectIdx];
                // Strict comparison keeps the first of several equal candidates; the swap can
                // still reorder equal keys, so this sort is not stable.
                if (descending ? compVal > selectVal : compVal < selectVal) {
                    selectIdx = j;
                }
            }
            int tmp = res[i];
            res[i] = res[selectIdx];
            res[selectIdx] = tmp;
        }
        return res;
    }

    /**
     * Produces one seed-derived key per input slot and orders the keys with a selection sort
     * (largest first when {@code descending} is true). The input values only determine the count.
     */
    public int[] selectSortHashed(int[] values, boolean descending) {
        int key = seed;
        Integer.reverseBytes(key);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        int mix = 853822004;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as (mix << (seed & 31)) ^ ((mix + key) * 107).
            int t = mix << (seed & 31) ^ (mix + key) * 107;
            int j = 4;
            // Post-decrement test runs the body four times.
            while (j-- > 0) {
                int current = seed;
                // In wrapping arithmetic this simplifies to key = -(t + mix * mix): the previous
                // key cancels out, so all four passes store the same value.
                key = key - (mix - current + (key - mix)) - (current + t + mix * mix);
            }
            int doubled = key + key;
            // Arithmetic right shift, so a negative doubled value shifts in ones from the left.
            mix = doubled ^ doubled >> (seed & 31);
            // The paired t terms and key terms cancel, so each stored key equals mix ^
            // highestOneBit(t) ^ rotateLeft(mix, 22).
            res[i] = t ^ (mix ^ t ^ (Integer.highestOneBit(t) ^ key)) ^ (Integer.rotateLeft(mix, 22) ^ key);
        }
        for (int i = 0; i < n; i++) {
            int selectIdx = i;
            for (int j = i + 1; j < n; j++) {
                int compVal = res[j];
                int selectVal = res[selectIdx];
                if (descending ? compVal > selectVal : compVal < selectVal) {
                    selectIdx = j;
                }
            }
            int tmp = res[i];
            res[i] = res[selectIdx];
            res[selectIdx] = tmp;
        }
        return res;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1 if none does.
     */
    public int findIndexMixed(int[] values, int target) {
        // The target is folded into the starting state, so the same array searched for different
        // targets follows different state sequences.
        int h = Integer.reverseBytes(seed ^ target);
        int key4 = 853821828;
        int key2 = h ^ 0x32e44984;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int rep = 0; rep < 4; rep++) {
            }
            // key is reset to seed for every element; only key4 and key2 carry over.
            int key = seed;
            // Parsed as key4 += ((key4 | key) ^ (key4 & 0x232)) - ((key2 | v) ^ (key2 & 0x92)).
            key4 += ((key4 | key) ^ key4 & 0x232) - ((key2 | v) ^ key2 & 0x92);
            int k1 = (key2 << (key & 31)) - key4 * key2 + key2 * v;
            int k4 = key2 ^ (key4 >>> (key4 & 31) ^ key4 >> (key2 & 31));
            key2 = k4 ^ (v + k4) * 67;
            // The loop does not stop at a match, so a later equal value overwrites res and the
            // last matching index is returned; empty input or no match leaves -1.
            if ((Integer.rotateLeft(key4, 1) + key2 ^ k1) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Scales each value by a mixed factor in 1..128 and divides by the magnitude of the mixing state plus one.
     */
    public double[] mixDoubles(double[] values) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int key2 = 853821979;
        int nibble = bits ^ 0x32e44a1b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // the low 32 bits of the value's bit pattern feed the mix
            nibble -= (nibble + nibble) * 795 - (int) Double.doubleToLongBits(values[i]) * key2;
            // The mix multiplies nibble (just updated from the value bits) by 27 before feeding
            // key2.
            int step = (key2 + nibble) * 27;
            // Equivalent to key2 = 2 * step - seed.
            key2 = step + (step - seed);
            int j = 2;
            // The do-while runs twice, with j = 2 and then j = 1.
            do {
                int current = seed;
                // Shift binds tighter than ==, so nibble is shifted by seed & 31 before the
                // comparison.
                if (nibble << (current & 31) == key2) {
                    nibble = (current + key) * 93;
                } else {
                    // Equivalent to key2 -= key - 2 * nibble + j.
                    key2 -= key - nibble - (nibble - j);
                }
            } while (--j > 0);
            // The divisor is at least 1, and casting to double before Math.abs keeps
            // Integer.MIN_VALUE positive. Example: value 10, factor 64 and nibble -3 give 10 * 64
            // / 4 = 160; NaN and infinite inputs pass through the arithmetic unchanged.
            res[i] = values[i] * (((Integer.rotateLeft(key2, 23) - nibble ^ key) & 127) + 1.0) / (Math.abs((double) nibble) + 1.0);
        }
        return res;
    }

    /**
     * Splits the reversed string (first 64 characters) into pieces at hash-chosen boundaries.
     */
    public List<String> splitHashed(String s) {
        int key = seed;
        int key2 = Integer.reverseBytes(key);
        int mix = 853821274;
        int nibble = key2 ^ 0x32e4475a;

        // A null string becomes empty and yields an empty list.
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder curStr = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Characters are read from index len - 1 down to 0, so the pieces joined together
            // spell the first len characters reversed; "abc" gives "cba", either whole or cut as
            // "c", "b", "a" and so on.
            char c = s.charAt((len - 1) - i);

            int k1 = (mix >> (nibble & 31)) - Integer.rotateLeft(nibble, key & 31);
            int k2 = key - key * nibble;
            int j = 3;
            do {
                // x ^ (y ^ x) is y, so nibble becomes the lowest one bit of k1, or 0 when k1 is 0.
                nibble ^= Integer.lowestOneBit(k1) ^ nibble;
                int shift = nibble & 31;
                // Shift binds tighter than xor: k1 grows by rotateRight(k1, shift) ^ (nibble <<
                // shift).
                k1 += Integer.rotateRight(k1, shift) ^ nibble << shift;
            } while (--j > 0);
            // The current character enters key here, weighted by nibble.
            key = k2 + ((k2 + nibble) * 107 + nibble * c);
            int current = seed;
            nibble ^= nibble >> (k1 & 31) ^ (k1 + current) * 659;
            mix = k1 ^ (k1 << (nibble & 31) ^ (k1 ^ nibble));

            // Signed comparison, so any negative xor result also takes the first branch.
            if ((nibble ^ c) < 26) {
                int t = nibble + (mix << (current & 31));
                nibble = t + ((key | t) ^ key & 0x2a8);
            } else {
                mix += key + c;
            }

            // The character is appended before the cut test, so a cut closes a piece that includes
            // it and no piece is ever empty.
            curStr.append(c);

            // A cut happens when bits 1 and 2 of the mixed value are both zero.
            if (((Integer.rotateLeft(mix, 21) - nibble ^ key) & 6) == 0) {
                out.add(curStr.toString());
                curStr = new StringBuilder();
            }
        }
        // Adds the unfinished tail; without this the last characters would be dropped.
        if (curStr.length() > 0) out.add(curStr.toString());
        return out;
    }

    /**
     * Distributes mixed values into six buckets of a sorted map, processing the input in reverse order.
     */
    public Map<Integer, List<Integer>> bucketTree(int[] values) {
        int key = seed;
        int rev = Integer.reverse(key);
        int mix = 853821144;
        int key2 = rev ^ 0x32e446d8;
        // span is the capped element count; elements are then taken from the end of that capped
        // prefix backwards.
        int span = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> tree = new TreeMap<>();

        for (int i = 0; i < span; i++) {
            int val = values[(span - 1) - i];
            int t = key2 + (mix >>> (mix & 31));
            // (mix | mix) is mix, so the last term is mix with the bits of 0x3ca cleared, which
            // the multiply-and-xor result is then xored with.
            mix ^= (key + t) * 757 ^ ((mix | mix) ^ mix & 0x3ca);
            int shift = key & 31;
            // Unsigned shift of key by its own low five bits; the branch decides whether mix or t
            // absorbs the next change, and only the else branch uses val.
            if (key >>> shift > 31) {
                int current = seed;
                int h = mix + ((t | current) ^ t & 0x232);
                mix = h + ((t ^ h) + current * t);
            } else {
                t += mix << (val & 31);
            }

            int rot = Integer.rotateLeft(t, t & 31);
            // sel is in 0..3; values 2 and 3 both take the last branch, which adds mix * val to
            // rot.
            int sel = ((key | rot) ^ key & 0x296) & 3;
            if (sel == 0) {
                mix += rot >> shift;
            } else if (sel == 1) {
                key += key - mix;
            } else {
                rot += mix * val;
            }
            key2 = rot ^ key - rot + (seed + mix);
            // Clearing the sign bit keeps the remainder in 0..5; without it a negative value such
            // as -7 would give -7 % 6 = -1 and an invalid bucket.
            int bucket = ((Integer.rotateLeft(mix, 9) + key2 ^ key) & 0x7fffffff) % 6;

            // TreeMap iterates bucket numbers in ascending order, and only buckets that received
            // at least one value are present.
            List<Integer> bucketList = tree.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                tree.put(bucket, bucketList);
            }
            // Stored entries are val ^ key2, not the raw values; each list keeps processing order,
            // which is reverse input order.
            bucketList.add(val ^ key2);
        }
        return tree;
    }

    /**
     * Distributes mixed values into five buckets of an insertion-ordered map, processing the input in reverse order.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] values) {
        int key = seed;
        int key2 = 0x32e447ed ^ Integer.reverseBytes(key);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int k = values[(len - 1) - i];
            // (key2 | key2) is key2, so the added term is key2 with the bits of 0x4d cleared, plus
            // the seed-and-key term.
            key2 += (key & 0x104 ^ (seed | key)) + ((key2 | key2) ^ key2 & 0x4d);
            int j = 4;
            int acc;
            // Runs four times, but each pass recomputes acc from key2, seed and k, none of which
            // change inside, so every pass yields the same acc.
            do {
                int current = seed;
                int xor = key2 * current ^ key2 << (k & 31);
                acc = xor + (xor << (current & 31));
            } while (--j > 0);
            key = (acc + key2) * 121;

            // The sign bit is cleared before % 5, keeping the bucket in 0..4.
            int mod = ((Integer.rotateLeft(acc, 16) + key2 ^ key) & 0x7fffffff) % 5;

            // LinkedHashMap orders buckets by first use, not by number, and each list holds k ^
            // key2 in reverse input order.
            List<Integer> val = m.get(mod);
            if (val == null) {
                val = new ArrayList<>();
                m.put(mod, val);
            }
            val.add(k ^ key2);
        }
        return m;
    }

    /**
     * Computes a 64-bit hash of up to 16x16 matrix cells; each row is read from its end and null rows are skipped.
     */
    public long hashMatrix(int[][] m) {
        int key = seed;
        int h = Integer.reverse(key);
        int key2 = 853821809;
        int n = h ^ 0x32e44971;
        // A null matrix or one with no rows skips the loops and returns a value built only from
        // the seed-derived starting state.
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped, and rows may differ in length; each row is cut to its first
            // 16 cells.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                // Reads index cols - 1 down to 0, so a row longer than 16 starts at index 15, not
                // at its real end.
                int v = m[i][cols - 1 - j];
                // Parsed as key + ((seed | key) ^ (key & 3) ^ (key2 >>> (key & 31))) - (n - v - (v
                // ^ n)); the cell value enters only through the last term.
                int t = key + ((seed | key) ^ key & 3 ^ key2 >>> (key & 31)) - (n - v - (v ^ n));
                int u = t ^ (key2 + t) * 773;
                key = u + (u + n) * 419;
                // Three rounds feed n and key2 into each other; key2 absorbs key shifted by its
                // own low five bits.
                for (int c = 0; c < 3; c++) {
                    n += (n + n) * 923 ^ key2 + key;
                    key2 += Integer.highestOneBit(n) ^ n ^ key << (key & 31);
                }
            }
        }

        // Same packing as the array hashes: the high half is the rotated mix of all three states,
        // the low half is key2 read as unsigned.
        return (long) (Integer.rotateLeft(key2, 14) ^ key ^ n) << 32 ^ key2 & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1 if none does.
     */
    public int findIndexAlt(int[] values, int target) {
        // Like the other searches, the target seeds the starting key.
        int key = seed ^ target;
        int key2 = Integer.reverse(key) ^ 0x32e447a0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int t = key + (Integer.lowestOneBit(853821344) ^ key2);
            // key2 is xored with a fixed mask on every element; when the middle branch is taken it
            // simply alternates between two values.
            key2 ^= 0x290a2400;
            // Subtraction binds before &, and the value depends only on seed, so every element
            // takes the same branch; with the default seed (0 - 3) & 3 gives 1.
            int sel = 853821344 - seed & 3;
            if (sel == 0) {
                t = (t + key2) * 995 + (853821344 >> (key2 & 31));
            } else if (sel == 1) {
                t ^= v ^ 0x32e447a0;
            } else {
                key2 = Integer.highestOneBit(key2) ^ t;
            }
            // The sum is multiplied by seed, so a zero seed would make key 0 after every element.
            key = (t + (688530432 + key2)) * seed;
            // Later matches overwrite res, so the last matching index wins and -1 means no match.
            if ((Integer.rotateLeft(853821344, 31) + key2 ^ key) == target) res = i;
        }
        return res;
    }

    /**
     * Produces a running (prefix-xored) 64-bit hash for each element of the input.
     */
    public long[] prefixHashes(int[] values) {
        int key = seed;
        int s = Integer.reverseBytes(key);
        int d3 = 853821903;
        int k0 = s ^ 0x32e449cf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] res = new long[len];
        long h = 0L;

        for (int i = 0; i < len; i++) {
            int v = values[i];
            Integer.lowestOneBit(d3);
            // The assigned value depends only on d3 and k0, so the repeats store the same key and
            // the key from earlier elements is replaced.
            for (int j = 0; j < 3; j++) {
                key = (d3 >> (d3 & 31)) - (k0 - d3);
            }
            int c = 1;
            // Post-decrement test runs the body exactly once.
            while (c-- > 0) {
                int d1 = k0 - (seed + d3 + (d3 - k0));
                k0 = (d1 & 0x4a ^ (d1 | key)) + Integer.rotateRight(d3, key & 31);
            }
            // The element enters here through its byte-reversed form and, via v & 31, as a shift
            // distance.
            d3 ^= (Integer.reverseBytes(v) ^ k0) - (k0 >> (v & 31));
            key -= (Integer.reverseBytes(key) ^ key) - Integer.rotateRight(key, d3 & 31);
            k0 += Integer.rotateLeft(k0, k0 & 31);
            // Packs a mixed high half with d3 read as unsigned, then xors it into the running
            // value so res[i] covers elements 0..i.
            h ^= (long) (Integer.rotateLeft(d3, 11) ^ key ^ k0) << 32 ^ d3 & 0xFFFFFFFFL;
            res[i] = h;
        }
        return res;
    }

    /**
     * Splits the string (first 64 characters) into pieces at hash-chosen boundaries.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int mix = Integer.reverse(state);
        int key = 853821869;
        int d2 = mix ^ 0x32e449ad;

        if (s == null) s = "";
        // Only the first 64 characters are read, in forward order unlike the reversing splitters.
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // The character is widened to int; highestOneBit gives its top set bit, or 0 for the
            // null character.
            int x0 = key - (Integer.highestOneBit(ch) ^ d2);
            int fmix1 = x0 & 31;
            int k = state + (x0 + state ^ Integer.rotateRight(state, fmix1));
            int fmix2 = d2 & 31;
            // Signed comparison of the rotated k against d2 chooses whether x0 or k is reshaped.
            if (Integer.rotateLeft(k, fmix2) <= d2) {
                // Parsed as (x0 + seed * x0) ^ (d2 >>> fmix2).
                x0 = x0 + seed * x0 ^ d2 >>> fmix2;
            } else {
                // k ^ (R ^ k ^ S) is R ^ S, so k becomes reverse(d2) ^ (k << fmix1).
                k ^= Integer.reverse(d2) ^ k ^ k << fmix1;
            }

            int c = 1;
            // Runs once, with c already decremented to 0 inside the body.
            while (c-- > 0) {
                if ((k ^ c) > k) {
                    k ^= ((d2 | x0) ^ d2 & 0x1f4) + (k + d2) * 971;
                } else {
                    x0 -= Integer.reverseBytes(d2) ^ k;
                }
            }

            d2 ^= (d2 + k) * 559;
            key = x0 - (seed + d2) * 385;
            state = k + (key + k);

            cur.append(ch);

            // A cut happens when bit 1 of the mixed value is zero; the current character is
            // already appended, so pieces are never empty.
            if (((Integer.rotateLeft(key, 25) ^ state ^ d2) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Passing an array of the exact size lets toArray fill it rather than allocate another.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Generates {@code min(64, max(0, val))} 64-bit hash values derived from {@code val}.
     */
    public List<Long> hashSequence(int val) {
        int d2 = seed ^ val;
        int rb = Integer.reverseBytes(d2);
        int k2 = 853821367;
        int k = rb ^ 0x32e447b7;
        List<Long> r = new ArrayList<>();
        // The count is val clamped to 0..64: a negative val gives an empty list, 5 gives five
        // values and 100 gives 64.
        int limit = Math.min(64, Math.max(0, val));
        for (int j = 0; j < limit; j++) {
            // (k2 ^ k2) is zero, so k becomes (k ^ reverse(d2)) - seed * k2.
            k = (k ^ Integer.reverse(d2)) + (k2 ^ k2) - seed * k2;
            k2 += Integer.bitCount(k) ^ d2;

            int c = 1;
            // The body runs once with c equal to 0; lowestOneBit(0) is 0, so the test reduces to
            // k2 < 0.
            while (c-- > 0) {
                if ((Integer.lowestOneBit(c) ^ k2) < c) {
                    d2 = d2 * seed + (k ^ d2);
                } else {
                    d2 ^= (k + c) * 95 - (d2 + k);
                }
            }

            // The loop index enters only here, bit-reversed, to choose which of k/d2 or k2
            // changes.
            if ((Integer.reverse(j) ^ k2) >= d2) {
                k ^= seed + k2 - (Integer.bitCount(k2) ^ k2);
                d2 ^= k2 >> (d2 & 31);
            } else {
                k2 ^= Integer.highestOneBit(k) ^ d2;
            }

            // Packed like the other 64-bit results, then boxed into a Long.
            r.add((long) (Integer.rotateLeft(k2, 5) - k ^ d2) << 32 ^ k2 & 0xFFFFFFFFL);
        }
        return r;
    }

    /**
     * Maps each of the first 32 bytes to a new byte derived from the byte, the salt and the seed.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int d3 = salt ^ seed;
        int d2 = Integer.reverse(d3);
        int d1 = 853821742;
        int x = d2 ^ 0x32e4492e;

        // The output length is the input length capped at 32; a null array gives an empty result.
        byte[] res = new byte[data == null ? 0 : Math.min(data.length, 32)];

        for (int idx = 0; idx < res.length; idx++) {
            byte b = data[idx];
            // Addition binds before xor: (d3 & 0x2a2) ^ (d3 | b) ^ (d1 + x).
            int k1 = d3 & 0x2a2 ^ (d3 | b) ^ d1 + x;
            d1 += (d1 + b) * 167;
            // Compares the byte-derived product with k1; the rarely equal case only advances d1.
            if ((b + x) * 661 != k1) {
                int t = k1 + (((k1 | x) ^ k1 & 0x194) - (x << (x & 31)));
                k1 = t ^ (Integer.lowestOneBit(d1) ^ x) + (x << (t & 31));
            } else {
                d1 += k1 + d1 + (x - d1);
            }
            d3 = k1 - ((Integer.highestOneBit(k1) ^ x) - (d1 + d1) * 927);
            // The cast keeps the low eight bits of (rotateLeft(d1, 11) + x) ^ d3; d1, d3 and x
            // carry over, so each output byte depends on all earlier input bytes.
            res[idx] = (byte) (Integer.rotateLeft(d1, 11) + x ^ d3);
        }

        return res;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1 if none does.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int rev = Integer.reverse(acc);
        int mix = 853822015;
        int key = rev ^ 0x32e44a3f;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            // Three rounds; the product key * mix is compared signed after wrapping, so its sign
            // decides whether key or acc changes.
            for (int r = 0; r < 3; r++) {
                if (key * mix <= 18) {
                    key ^= Integer.rotateLeft(acc, v & 31);
                } else {
                    acc += Integer.rotateRight(key, seed & 31);
                }
            }

            int j = acc - (key ^ mix ^ Integer.rotateRight(mix, key & 31));

            int k = 2;
            do {
                // Each of the two passes sets mix to mix * (1 - j) * 222 in wrapping arithmetic.
                int t = mix - mix * j;
                mix = (t + t) * 111;
            } while (--k > 0);

            // Rotates by the low five bits of j, which was fixed before the loop.
            acc = Integer.rotateRight(mix, j & 31);
            key = mix - key ^ mix * acc;

            // Later matches overwrite res, so the last matching index is returned and -1 means
            // none.
            if ((Integer.rotateLeft(mix, 16) + key ^ acc) == target) res = idx;
        }

        return res;
    }

    /**
     * Hashes the first 64 characters of a string together with {@code k} and the seed.
     */
    public int hashString(String str, int k) {
        // k and the seed together form the starting state, so the same string hashes differently
        // for each k; an empty string returns a value from this state alone.
        int x = k ^ seed;
        int b = Integer.bitCount(x);
        int h = 853821293;
        int w = b ^ 0x32e4476d;

        if (str == null) str = "";
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // The character's low five bits set the rotation, and & 3 picks one of the four
            // updates below.
            int s = Integer.rotateLeft(x, c & 31) & 3;

            if (s == 0) {
                w = w ^ (c * h);
            } else if (s == 1) {
                x = h * w;
            } else if (s == 2) {
                // Parsed as w += c + w + ((x | w) ^ (x & 0x28b)).
                w += c + w + ((x | w) ^ x & 0x28b);
            } else if (s == 3) {
                // Combines h with the character: ((h | w) ^ (h & 11)) ^ (c + h).
                h = ((h | w) ^ (h & 11)) ^ (c + h);
            } else {
                w += Integer.rotateRight(h, h & 31) ^ h * h;
            }

            x = x ^ (w + w) * 43;
            // Shifts h by its own low five bits before xoring it back in.
            h = h ^ (h << (h & 31));
            x = x ^ (Integer.rotateRight(w, x & 31) ^ (x ^ w));
            h = h - (w - h + (Integer.reverseBytes(h) ^ x));
        }

        // Parsed as (rotateLeft(h, 17) - w) ^ x.
        return Integer.rotateLeft(h, 17) - w ^ x;
    }

    /**
     * Scrambles an integer with the seed.
     */
    public int mixInt(int value) {
        int acc = value ^ seed;
        int rb = Integer.reverseBytes(acc);
        int mix = 853821265;
        int key = rb ^ 0x32e44751;

        for (int g = 0; g < 2; g++) {
            // Equivalent to acc = 2 * acc - key.
            acc -= key - acc;
            // With g = 0 and then 1, key is shifted right by 0 and then 1; parsed as mix += (key
            // >> g) ^ ((acc + mix) * 321).
            mix += key >> (g & 31) ^ (acc + mix) * 321;
        }

        Integer.reverse(key);

        for (int k = 0; k < 4; k++) {
            key ^= key ^ key;
        }

        int doubled = mix + mix;
        // The doubled terms cancel and the key terms cancel, so the result equals rotateLeft(mix,
        // 21).
        return doubled ^ (doubled ^ key) ^ Integer.rotateLeft(mix, 21) ^ key;
    }

    /**
     * Mixes two integers with the seed and combines the result with the GCD of
     * {@code |x| + (h & 0xff) + 1} and {@code |y| + (s & 0xff) + 1}.
     */
    public long gcdMix(int x, int y) {
        int[] picks = new int[3];
        int h = x ^ y ^ seed;
        int k = Integer.reverseBytes(h) ^ 0x32e44a21;
        int b = k ^ Integer.rotateRight(k, x & 31);
        // b ^ (b ^ x) is x, so c takes the value of x.
        int c = b ^ (b ^ x);
        int key = seed;
        // Subtraction binds before xor: c ^ (((c | c) ^ (c & 0x32e)) - ((h | key) ^ (h & 0x380))).
        int w = c ^ ((c | c) ^ c & 0x32e) - ((h | key) ^ h & 0x380);
        int s = 853821985 - (w + w);
        picks[0] = Integer.lowestOneBit(key) ^ w;
        picks[1] = (h + w) * 769;
        picks[2] = h ^ s;

        // Each pick supplies the low five bits of one rotation distance applied to h.
        for (int l = 0; l < 3; l++) {
            s ^= Integer.rotateRight(h, picks[l] & 31) ^ seed * w;
        }

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648, and both
        // operands are at least 1, so the GCD is defined and cannot overflow.
        long abx = Math.abs((long) x) + (h & 0xff) + 1L;
        long aby = Math.abs((long) y) + (s & 0xff) + 1L;

        // Euclid's algorithm: 12 and 18 go (12, 18) to (18, 12) to (12, 6) to (6, 0), leaving abx
        // = 6.
        while (aby != 0L) {
            long t = abx % aby;
            abx = aby;
            aby = t;
        }

        // The int term is (h ^ (rotateLeft(s, 13) - w)); when it is negative its sign extension
        // flips all high 32 bits of the GCD.
        return abx ^ (h ^ Integer.rotateLeft(s, 13) - w);
    }

    /**
     * Splits the reversed string (first 64 characters) into pieces at hash-chosen boundaries.
     */
    public String[] splitTokens(String s) {
        int key = seed;
        int rev = Integer.reverse(key);
        int mix = 853821434;
        int k2 = rev ^ 0x32e447fa;

        if (s == null) s = "";

        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int h = 0; h < len; h++) {
            // Characters are read last to first, so joined pieces spell the capped prefix
            // reversed.
            char ch = s.charAt((len - 1) - h);

            // (mix ^ mix) is zero, leaving key ^ (key - k2) plus k2 ^ (k2 & 0xa5) ^ (seed + k2).
            key = (key ^ (key - k2 ^ (mix ^ mix))) + ((k2 | k2) ^ k2 & 0xa5 ^ seed + k2);
            mix -= Integer.rotateLeft(key, mix & 31);
            // Three rounds fold the character into k2 and feed k2 back into mix.
            for (int r = 0; r < 3; r++) {
                k2 = Integer.rotateLeft(k2, mix & 31) + (k2 + ch) * 85;
                mix -= ((seed | k2) ^ k2 & 0x3d2) - (key >> (k2 & 31));
            }

            cur.append(ch);

            // A cut happens when bit 2 of the mixed value is zero, after the character has been
            // appended.
            if (((Integer.rotateLeft(mix, 16) ^ key ^ k2) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two integers with the seed into one mixed value.
     */
    public int combineInts(int a, int b) {
        int c = b ^ a ^ seed;
        int h = Integer.reverseBytes(c);
        int key0 = 853821838;
        int k0 = h ^ 0x32e4498e;

        for (int i = 0; i < 3; i++) {
            c += k0 - k0;
            k0 -= (seed | 0x32e4498e) ^ 0x8c;
        }
        int rounds = 3;

        // The unsigned shift uses seed & 31 and the result is negated.
        int d1 = 0 - (c >>> (seed & 31));
        int j1 = c * 853821838;
        // Parsed as (j1 - a - (d1 << (d1 & 31))) ^ d1; this is where a enters apart from the
        // opening xor.
        int d3 = j1 - a - (d1 << (d1 & 31)) ^ d1;
        // Three rounds, starting key0 from its constant and squaring d3 each time.
        do {
            int l0 = key0 + d3 * d3;
            key0 = l0 + (((j1 | d3) ^ j1 & 0x30c) + (d3 ^ l0));
        } while (--rounds > 0);
        // Parsed as j1 ^ (rotateLeft(key0, 5) - d3).
        return j1 ^ Integer.rotateLeft(key0, 5) - d3;
    }

    /**
     * Returns the last index whose mixed value equals {@code target}, or -1 if none does.
     */
    public int findIndexRotated(int[] values, int target) {
        // The target seeds the starting key, as in the other searches.
        int p = Integer.reverse(seed ^ target);
        int acc = 853821156;
        int key = p ^ 0x32e446e4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            int u = acc * acc - (acc + v) * 825;
            // key * (key + 1) is a product of consecutive integers and stays even under wrapping,
            // so key is even after every element.
            key += key * key;
            // Two passes fold a rotated key and the element-derived u into acc.
            for (int j = 0; j < 2; j++) {
                acc ^= Integer.rotateRight(key, seed & 31) - (u - acc);
            }
            int current = seed;
            // (acc - acc) is zero, so t is acc plus key arithmetically shifted by seed & 31.
            int t = acc + ((key >> (current & 31)) + (acc - acc));
            acc = t ^ (v * key ^ t >>> (current & 31));
            // Later matches overwrite res; the last match wins and -1 means none.
            if ((Integer.rotateLeft(acc, 23) ^ u ^ key) == target) res = i;
        }
        return res;
    }

    /**
     * Produces one byte per input byte (up to 32) from the salt and the seed; the byte values themselves are not used.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int x = salt ^ seed;
        int b = Integer.reverse(x);
        int c = 853821447;
        int d = b ^ 0x32e44807;

        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];

        for (int i = 0; i < len; i++) {
            byte v = data[i];
            // c, d and x carry over from byte to byte, so each output byte depends on its
            // position.
            c ^= (d + x) * 495 - (d - x);
            for (int r = 0; r < 3; r++) {
                d += Integer.rotateLeft(d, seed & 31) - (x << (c & 31));
            }
            int inter = d ^ (Integer.bitCount(c) ^ x) + (seed + c);
            // x - x is zero, so x becomes inter shifted right by c & 31.
            x = x - x + (inter >> (c & 31));
            // Subtracts inter shifted by its own low five bits.
            d = inter - (inter >> (inter & 31));
            // The cast keeps the low eight bits of (rotateLeft(c, 27) + d) ^ x.
            res[i] = (byte) (Integer.rotateLeft(c, 27) + d ^ x);
        }
        return res;
    }

    /**
     * Computes a 64-bit hash of up to 16x16 grid cells; each row is read from its end and null rows are skipped.
     */
    public long hashGrid(int[][] m) {
        int key = seed;
        int c = Integer.bitCount(key);
        int d = 853821163;
        int f = c ^ 0x32e446eb;
        int rows = m == null ? 0 : Math.min(m.length, 16);

        for (int j = 0; j < rows; j++) {
            int[] n = m[j];
            // Null rows are skipped; each row is cut to its first 16 cells and read from index max
            // - 1 down to 0.
            if (n == null) continue;

            int max = Math.min(n.length, 16);
            for (int k = 0; k < max; k++) {
                int l = m[j][max - 1 - k];
                // (f | f) is f, so this subtracts key's self-shift from f with the bits of 0xd4
                // cleared.
                key ^= ((f | f) ^ f & 0xd4) - (key >> (key & 31));
                f ^= seed * d - (d + key);
                d = (d + f) * 201 - key * f;

                for (int r = 0; r < 3; r++) {
                    // Three rounds; the rotate branch runs only when seed * key wraps to exactly
                    // r.
                    if (seed * key != r) {
                        d ^= (Integer.highestOneBit(d) ^ key) - seed * d;
                    } else {
                        key = Integer.rotateLeft(f, key & 31);
                    }
                }

                int sum = f + key;
                // The cell value l is used only when sel is 0.
                int sel = sum & 3;
                if (sel == 0) {
                    key = d >>> (d & 31) ^ (l + d) * 575;
                } else if (sel == 1) {
                    d ^= ((key | d) ^ key & 0x48) + sum * 953;
                } else {
                    f -= (seed ^ f) + (d >>> (key & 31));
                }
            }
        }

        // Packs the three states into the high half and d as unsigned into the low half; a null or
        // empty grid returns the seed-derived start.
        return (long) (Integer.rotateLeft(d, 27) ^ key ^ f) << 32 ^ d & 0xFFFFFFFFL;
    }

    /**
     * Counts the characters of the string (first 64) into six hash-chosen buckets with weights 1..4.
     */
    public int[] countBuckets6(String s) {
        int key = seed;
        int rev = Integer.reverse(key);
        int d = 853821817;
        int c = rev ^ 0x32e44979;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] f = new int[6];
        for (int g = 0; g < len; g++) {
            char h = s.charAt(g);
            // d ^ d is zero, so sum starts equal to key.
            int sum = key - (d ^ d);
            int sel = d * d & 3;
            if (sel == 0) {
                d ^= c * d;
            } else if (sel == 1) {
                c += c * sum;
            } else if (sel == 2) {
                d ^= (Integer.reverse(d) ^ c) - seed * c;
            } else {
                sum ^= Integer.bitCount(seed);
            }
            // The character enters as both d ^ h and its lowest one bit.
            key = sum + ((d ^ h) - (Integer.lowestOneBit(h) ^ c));
            int tmp = c - seed;
            d = d ^ Integer.highestOneBit(d) ^ tmp;
            c += key ^ c;
            // The index is cleared of its sign then reduced mod 6, and the weight (c & 3) + 1 is
            // 1..4, so the counts sum to between len and 4 * len; "ab" adds 2 to 8.
            f[((Integer.rotateLeft(d, 24) - c ^ key) & 0x7fffffff) % 6] += (c & 3) + 1;
        }
        return f;
    }

    /**
     * Splits the reversed string (first 64 characters) into pieces at hash-chosen boundaries.
     */
    public String[] splitSegments(String s) {
        int key = seed;
        int rb = Integer.reverseBytes(key);
        int mix = 853821602;
        int nibble = rb ^ 0x32e448a2;

        if (s == null) s = "";
        // Only the first 64 characters are taken, then read from last to first.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt((len - 1) - i);
            // Parsed as ((nibble & 0x7a) ^ (nibble | key)) + rotateLeft(mix, mix & 31).
            int t = (nibble & 0x7a ^ (nibble | key)) + Integer.rotateLeft(mix, mix & 31);
            int j = 2;
            // The do-while runs twice.
            do {
                t ^= Integer.bitCount(mix) ^ key;
                mix = (mix + key) * 521 - (key >> (mix & 31));
            } while (--j > 0);
            key -= ((t | mix) ^ t & 0x3b3) + t * t;
            // Shifts mix by its own low five bits and xors it back in.
            mix ^= mix << (mix & 31);
            // The character enters nibble here, which then feeds the cut test.
            nibble = t - (t + ch ^ (mix + key) * 155);

            cur.append(ch);

            // A cut happens when the two low bits of the mixed value are both zero.
            if (((Integer.rotateLeft(mix, 19) - nibble ^ key) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two integers with the seed into one mixed value.
     */
    public int mixPair(int x, int y) {
        int h = x ^ y ^ seed;
        int rev = Integer.reverse(h);
        int mix = 853821941;
        int key = rev ^ 0x32e449f5;
        int t = h - 2050644871;
        // Shifting left by 21 moves bits 0..10 of t to the top, so the test holds when bit 10 of t
        // is 0 and bits 0..9 are not all zero.
        if (t << 21 > 1) {
            // Equivalent to key = -853821941 - (key with its lowest one bit cleared), since
            // lowestOneBit(key) ^ key clears that bit.
            key -= key + 853821941 + (Integer.lowestOneBit(key) ^ key);
        }
        int u = key ^ t * key;
        // (u - u) is zero, leaving t ^ ((t | u) ^ (t & 0xfb)).
        int w = t ^ ((t | u) ^ t & 0xfb) - (u - u);
        for (int i = 0; i < 4; i++) {
            // mix + u equals mix only when u is 0, so a nonzero u xors mix with its own shift and
            // a zero u multiplies mix to 0.
            if (mix + u != mix) {
                mix ^= u >>> (u & 31);
            } else {
                mix *= u;
            }
        }
        // Parsed as w ^ (rotateLeft(mix, 17) - u).
        return w ^ Integer.rotateLeft(mix, 17) - u;
    }

    /**
     * Counts the characters of the reversed string (first 64) into eight hash-chosen buckets with weights 1..4.
     */
    public int[] countBuckets8(String s) {
        int key = seed;
        int rev = Integer.reverse(key);
        int mix = 853821135;
        int nibble = rev ^ 0x32e446cf;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt((len - 1) - i);
            // The character enters through (key | ch) in the last term alongside a scaled key +
            // nibble.
            mix = mix + (seed ^ key) + ((key + nibble) * 763 ^ ((key | ch) ^ key & 0x2ed));
            int t;
            // Signed comparison after wrapping; the first branch also folds ch into nibble.
            if (nibble * mix < 25) {
                nibble -= ch * key;
                t = key - (mix + nibble);
            } else {
                t = key ^ Integer.rotateRight(mix, nibble & 31);
            }
            int u = t + (Integer.rotateRight(nibble, t & 31) + ((t | nibble) ^ t & 0x36d));
            int w = nibble + mix * nibble - Integer.rotateRight(u, 1);
            key = u ^ w;
            nibble = w + (Integer.rotateLeft(mix, seed & 31) + (key - key));
            // After clearing the sign bit, % 8 keeps the three low bits as the index; weights are
            // (nibble & 3) + 1, so 1..4.
            counts[((Integer.rotateLeft(mix, 9) + nibble ^ key) & 0x7fffffff) % 8] += (nibble & 3) + 1;
        }
        return counts;
    }

    /**
     * Folds up to 32 long values into a single 64-bit hash.
     */
    public long foldLongs(long[] values) {
        int key = seed;
        int rev = Integer.reverse(key);
        int mix = 853821650;
        int nibble = rev ^ 0x32e448d2;
        // A null or empty array leaves the starting state, which is packed and returned.
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // Xors the high and low halves: 0x0000000100000002L folds to 3.
            int folded = (int) (l ^ l >>> 32);
            int t = key + (mix + mix ^ (mix + key) * 339);
            // Parsed as either mix ^ (t + t) ^ (nibble - folded) or mix - (mix + nibble) * 411,
            // depending on the signed comparison.
            int u = ((nibble | mix) ^ nibble & 0x126) < nibble ? mix ^ t + t ^ nibble - folded : mix - (mix + nibble) * 411;
            int shift = folded & 31;
            key = t + Integer.rotateLeft(nibble, shift);
            int w = nibble + (nibble << (nibble & 31));
            int j = 2;
            do {
                // Runs with j = 2 and then j = 1; the test value is key with the bits of 0x356
                // cleared.
                if (((key | key) ^ key & 0x356) > j) {
                    key -= (key >> (key & 31)) - Integer.rotateLeft(w, shift);
                } else {
                    w -= u + key + ((w | j) ^ w & 0x1f5);
                }
            } while (--j > 0);
            // key ^ key ^ (w - w) is zero, so nibble becomes w.
            nibble = w - (key ^ key ^ w - w);
            mix = u - (Integer.rotateLeft(key, u & 31) + nibble * u);
        }
        // High half from the rotated mix, nibble and key; low half is mix read as unsigned.
        return (long) (Integer.rotateLeft(mix, 4) - nibble ^ key) << 32 ^ mix & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 64 characters to a printable character in the range 32..95.
     */
    public String encodeChars(String s) {
        int key = seed;
        int rev = Integer.reverse(key);
        int mix = 853821119;
        int nibble = rev ^ 0x32e446bf;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The product wraps, so this branch runs only when it is exactly 31.
            if (nibble * key == 31) {
                key += mix * nibble + seed * mix;
            } else {
                nibble = nibble + mix + (Integer.reverse(key) ^ mix);
            }
            if (mix * nibble >= nibble) {
                nibble = Integer.rotateLeft(mix, key & 31) ^ (mix + mix) * 817;
                key = nibble * ch - (mix + nibble) * 555;
            } else {
                mix ^= (mix | key) ^ mix & 0x269;
            }
            int t = mix ^ ((key | key) ^ key & 0xfa ^ (seed ^ mix));
            // (t | t) ^ (t & 0x2e8) is t with those bits cleared, so the subtraction leaves mix =
            // t & 0x2e8.
            mix = t - ((t | t) ^ t & 0x2e8);
            // The character enters three times: in mix + ch, in (key | ch) and in nibble - ch.
            key = key ^ (mix + ch ^ ((key | ch) ^ key & 0x5c)) ^ nibble - ch;
            // The low six bits give 0..63 and adding 32 maps them to 32..95; a value of 33 gives
            // 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(mix, 10) - nibble ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 bytes to a new byte derived from the byte, the salt and the seed.
     */
    public byte[] shuffleBytes(byte[] data, int salt) {
        int acc = salt ^ seed;
        int bits = Integer.bitCount(acc);
        int mix = 853821788;
        int key = bits ^ 0x32e4495c;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int c = 1;
            // Runs once with c already 0, so the key * c term adds nothing.
            while (c-- > 0) {
                mix -= seed ^ mix;
                acc += Integer.rotateRight(mix, key & 31) ^ key * c;
            }
            int j = 4;
            // Four passes, each subtracting acc-derived terms and xoring with acc shifted by key &
            // 31.
            do {
                mix = mix - (acc + acc + (Integer.highestOneBit(acc) ^ key)) ^ acc >>> (key & 31);
            } while (--j > 0);
            int shift = acc & 31;
            int t = mix ^ Integer.rotateLeft(mix, shift) + (Integer.bitCount(key) ^ acc);
            key ^= key * key + (t & 0x30f ^ (t | key));
            // lowestOneBit(acc) ^ acc clears acc's lowest one bit; the result is then xored with
            // acc shifted by its own low five bits.
            mix = Integer.lowestOneBit(acc) ^ acc ^ acc << shift;
            // The signed byte enters both as a value and, through b & 31, as the shift distance of
            // mix.
            acc = (acc ^ (seed ^ acc) - (acc - b)) - (mix << (b & 31));
            // The cast keeps the low eight bits of the three-way xor.
            res[i] = (byte) (Integer.rotateLeft(mix, 18) ^ acc ^ key);
        }
        return res;
    }

    /**
     * Scrambles an integer with the seed.
     */
    public int foldInt(int value) {
        int acc = seed ^ value;
        int bits = Integer.bitCount(acc);
        int mix = 853821162;
        int key = bits ^ 0x32e446ea;
        for (int i = 0; i < 3; i++) {
            int current = seed;
            // The unsigned shift of acc is compared signed with key, choosing whether mix or key
            // changes in each of the three rounds.
            if (acc >>> (current & 31) >= key) {
                mix ^= current + key;
            } else {
                key -= key * mix - ((mix | mix) ^ mix & 0x25c);
            }
        }
        int t = mix ^ Integer.rotateRight(key, acc & 31);
        int u = key - (acc - key);
        int w = t + (t + acc) * 841;
        // Subtraction binds before &, so sel is (u - w) & 3; values 2 and 3 both rotate acc into
        // w.
        int sel = u - w & 3;
        if (sel == 0) {
            acc ^= w - value;
        } else if (sel == 1) {
            acc ^= (value + acc) * 655 ^ ((seed | u) ^ u & 0x39a);
        } else {
            w ^= Integer.rotateRight(acc, u & 31);
        }
        // Parsed as (rotateLeft(w, 9) + u) ^ acc.
        return Integer.rotateLeft(w, 9) + u ^ acc;
    }

    /**
     * Produces one printable character (range 32..95) per input character (up to 64);
     * the characters themselves are not used.
     */
    public String transformChars(String s) {
        int key = seed;
        int rev = Integer.reverse(key);
        int mix = 853821668;
        int nibble = rev ^ 0x32e448e4;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            s.charAt(idx);
            int current = seed;
            int t0 = mix - (key ^ mix) ^ key >>> (current & 31);
            nibble ^= key * nibble + (Integer.bitCount(current) ^ t0);
            // The key is replaced only when it equals t0 after xoring with its byte reversal;
            // otherwise mix is just key shifted by t0 & 31.
            if ((Integer.reverseBytes(key) ^ key) == t0) {
                key ^= (Integer.reverseBytes(key) ^ nibble) + (key >> (nibble & 31));
                mix = seed + key;
            } else {
                mix = key >> (t0 & 31);
            }
            // The low six bits plus 32 give a character in 32..95.
            sb.append((char) (((Integer.rotateLeft(mix, 2) - nibble ^ key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one printable character (range 32..95) per input character (up to 64);
     * the characters themselves are not used.
     */
    public String transformCharsAlt(String s) {
        int rev = Integer.reverse(seed);
        int mix = 853821171;
        int key = rev ^ 0x32e446f3;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            s.charAt(i);
            for (int j = 0; j < 3; j++) {
                // Three checks per character; mix changes only when shifting it by its own low
                // bits does not make it larger.
                if (mix << (mix & 31) <= mix) {
                    int current = seed;
                    mix += key + current - (mix - current);
                }
            }
            int rounds = 3;
            int t = mix ^ key;
            int u = ((seed | key) ^ key & 0x1fd) + (mix & 0x366 ^ (mix | t));
            // mix is rebuilt from u, and key becomes the xor of mix with its bit reversal.
            mix = u - (key + u) * 519;
            key = Integer.reverse(mix) ^ mix;
            do {
                int current = seed;
                // With a positive seed this is false only when key + seed overflows past
                // Integer.MAX_VALUE.
                if (key + current >= key) {
                    t -= key << (t & 31);
                } else {
                    key ^= current * t;
                }
            } while (--rounds > 0);

            // Parsed as (t ^ (rotateLeft(mix, 22) + key)) & 0x3f, then shifted into 32..95.
            sb.append((char) (((t ^ Integer.rotateLeft(mix, 22) + key) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts the characters of the reversed string (first 64) into nine hash-chosen buckets with weights 1..4.
     */
    public int[] countBuckets9(String s) {
        int key = seed;
        int bits = Integer.bitCount(key);
        int mix = 853821329;
        int nibble = bits ^ 0x32e44791;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < len; i++) {
            // Characters are read from the last of the first 64 back to the first.
            char ch = s.charAt((len - 1) - i);
            mix -= ((seed | key) ^ key & 0x103) - Integer.rotateLeft(nibble, nibble & 31);
            int j = 3;
            do {
                // The char widens to int, so Integer.reverse moves its 16 bits into the top half.
                nibble -= mix + key + (Integer.reverse(ch) ^ mix);
                // Runs with j = 3, 2 and 1, shifting nibble unsigned by j.
                mix -= (Integer.lowestOneBit(seed) ^ mix) - (nibble >>> (j & 31));
            } while (--j > 0);
            // nibble ^ nibble is zero, so key becomes reverseBytes(nibble) ^ mix.
            key = (nibble ^ nibble) + (Integer.reverseBytes(nibble) ^ mix);
            int c = 2;
            // Runs twice, with c equal to 1 and then 0 inside the body.
            while (c-- > 0) {
                if (nibble + nibble == key) {
                    mix -= (key + ch) * 39;
                } else {
                    key = (key + mix) * 997 + ((key | c) ^ key & 0x169);
                }
            }
            nibble ^= ch * nibble;
            // Sign bit cleared, reduced mod 9, and weighted by (nibble & 3) + 1 in 1..4.
            counts[((Integer.rotateLeft(mix, 25) + nibble ^ key) & 0x7fffffff) % 9] += (nibble & 3) + 1;
        }
        return counts;
    }

    /**
     * Scrambles an integer with the seed.
     */
    public int twistInt(int value) {
        int acc = value ^ seed;
        int rev = Integer.reverse(acc) ^ 0x32e446b5;
        int t = rev - ((Integer.bitCount(rev) ^ 0x32e446b5) - Integer.rotateRight(acc, acc & 31));
        // acc ^ acc ^ t is t, so u = acc - t.
        int u = acc - (acc ^ acc ^ t);
        // Addition binds before xor: the constant is xored with the sum of the two seed-distance
        // rotations.
        int w = 0x32e446b5 ^ Integer.rotateLeft(853821109, seed & 31) + Integer.rotateLeft(u, seed & 31);
        int sel = ((t | t) ^ t & 0xd1) & 3;
        if (sel == 0) {
            w = Integer.rotateLeft(u, u & 31);
        } else if (sel == 1) {
            t = t ^ w ^ Integer.rotateRight(w, u & 31);
        } else {
            w += Integer.rotateLeft(u, w & 31) ^ (w + w) * 93;
        }
        // p, q and r chain t, u and w together, with q also taking the seed.
        int p = w * t - (u ^ w);
        int q = seed ^ p ^ w;
        int r = p + ((q ^ t) + Integer.rotateLeft(t, q & 31));
        // Parsed as (rotateLeft(q, 1) + t) ^ r.
        return Integer.rotateLeft(q, 1) + t ^ r;
    }

    /**
     * Copies the map in iteration order, replacing each key with prefix + key + a hex hash.
     * Keys and values are converted with {@link String#valueOf(Object)}.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int key = seed;
        int rev = Integer.reverse(key);
        int mix = 853821074;
        int nibble = rev ^ 0x32e44692;
        // LinkedHashMap keeps the source map's iteration order; a null map returns this empty map
        // and a null prefix becomes "".
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key or value into the string "null".
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // mix * mix & 3 picks one of three updates; the third one folds in the key's hashCode.
            int sel = mix * mix & 3;
            if (sel == 0) {
                key ^= key + nibble;
            } else if (sel == 1) {
                mix += key + nibble + Integer.rotateLeft(mix, mix & 31);
            } else {
                nibble += (nibble + hash) * 279 ^ Integer.rotateLeft(nibble, mix & 31);
            }
            int t = nibble + (mix + key) * 961;
            // The key's hashCode enters key here; state carries over, so the same key gets a
            // different suffix in maps with different earlier entries.
            key += mix * hash ^ t >> (seed & 31);
            Integer.rotateRight(t, mix & 31);
            Integer.highestOneBit(key);
            for (int i = 0; i < 4; i++) {
                int current = seed;
                mix -= (t >> (current & 31)) + (Integer.lowestOneBit(current) ^ key);
            }
            nibble = t ^ (hash + key ^ key * t);
            // Integer.toHexString writes lowercase hex without leading zeros, so prefix "p_", name
            // "a" and hash 0x1f give "p_a1f"; if two entries build the same new key, the later put
            // replaces the earlier value.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(mix, 14) ^ key ^ nibble), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes two integers with the seed and combines the result with the GCD of
     * {@code |a| + (u & 0xff) + 1} and {@code |b| + (key2 & 0xff) + 1}.
     */
    public long gcdMixLong(int a, int b) {
        int u = a ^ b ^ seed;
        int key2 = Integer.reverseBytes(u) ^ 0x32e44710;
        int key = seed;
        int key0 = 853821200 + ((0x32e44710 | key) ^ 0x300);
        int a0 = key2 ^ (key2 + u) * 385;
        Integer.rotateRight(key0, key & 31);
        // Four passes, each adding the bit reversal of u xored with a0.
        for (int i = 0; i < 4; i++) {
            u += Integer.reverse(u) ^ a0;
        }
        int l = a0 ^ (seed ^ key0);
        // When a & 31 is 0 the rotation is a no-op and c is 0.
        int c = key0 - Integer.rotateLeft(key0, a & 31);

        // As in gcdMix, widening before Math.abs and adding at least 1 keeps both operands
        // positive and in range.
        long abx = Math.abs((long) a) + (u & 0xff) + 1L;
        long aby = Math.abs((long) b) + (c & 0xff) + 1L;
        while (aby != 0L) {
            long t = abx % aby;
            abx = aby;
            aby = t;
        }

        // Parsed as abx ^ (u ^ (rotateLeft(c, 30) - l)); a negative int sign-extends and flips the
        // high 32 bits.
        return abx ^ (u ^ Integer.rotateLeft(c, 30) - l);
    }
}
