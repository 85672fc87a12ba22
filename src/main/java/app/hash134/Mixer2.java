/*
 * Deterministic integer mixing routines that turn ints, longs, doubles, bytes, strings, string
 * maps and int grids into hash values, scrambled arrays, bucketed maps, split pieces or encoded
 * text. Each method seeds local registers from the public state field and fixed constants, runs
 * its input through shifts, rotations, multiplies and xors, and returns a new result. No method
 * writes state or keeps anything between calls, so apart from mixWithHelper, which also calls
 * HashMixer3, the same state and input always give the same output. Inputs are cut to fixed sizes
 * (32 array elements, 16 by 16 grid cells, 64 characters, 64 sequence entries), and null arrays,
 * strings and maps are treated as empty.
 */
package app.hash134;

import hashing16.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Operator precedence matters throughout: in a form like (x | y) ^ x & m the & binds before ^, so
 * the mask applies only to the right-hand x, and in (long) h << 32 ^ left & 0xffffffffL the high
 * word is h and the low word is left's 32 bits with no sign extension. Shift counts are masked
 * with & 0x1f, which matches what Java does for int shifts anyway.
 */
public final class Mixer2 {
    /**
     * Read by every method as a seed or mixing term but never assigned inside the class, so a
     * caller that changes this public field between calls changes every later result.
     */
    public int state = 618400;
    /**
     * Fixed by the constructor to the same constant for every instance.
     */
    public final long salt;

    public Mixer2() {
        salt = 995754376L;
    }

    /**
     * Produces one long per input element, for at most the first 32 elements, and xors each new
     * word into a running accumulator, so out[i] is the xor of the words from elements 0 through
     * i. A null or empty array gives a zero-length result. The left and right registers carry over
     * from element to element, so reordering the input changes every later output.
     */
    public long[] mixIntsToLongs(int[] data) {
        int cur = this.state;
        int seed = Integer.reverse(cur);
        int left = 995755000;
        int right = seed ^ 0x3b5a03f8;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        long[] out = new long[count];
        long acc = 0L;
        for (; idx < count; idx++) {
            int value = data[idx];
            // diff ^ diff is always 0, so zero is 0 and the rotation below is by 0 bits, leaving
            // right as it is.
            int diff = cur - (right - value);
            int zero = diff ^ diff;
            int rounds = 3;
            do {
                int tmp = left ^ Integer.rotateLeft(right, zero & 0x1f);
                left = tmp - (right >> (right & 0x1f) ^ (tmp + tmp) * 577);
            } while (--rounds > 0);
            int step = 2;
            // Runs the body twice, with step going 2 then 1; next is 1 and then 0, so left takes
            // right shifted by 1 and then by 0.
            while (true) {
                int next = step - 1;
                if (step <= 0) {
                    break;
                }
                right = (right + left) * 935;
                left = right >> (next & 0x1f);
                step = next;
            }
            cur = zero - (value ^ right ^ (right + right) * 607);
            // The high word is built from the rotated left, cur and right, and the low word is
            // left masked to 32 bits; the result is xored into acc rather than stored directly.
            acc ^= (long) (Integer.rotateLeft(left, 16) ^ cur ^ right) << 32 ^ left & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Hashes one int against the state, computing a key from the byte-reversed mix and an
     * accumulator. It then runs three rounds that either fold the key into acc or feed acc back
     * into mix, and applies a final two-bit branch before a rotate-by-13 finish.
     */
    public int mixInt(int value) {
        int mix = this.state ^ value;
        int key = Integer.reverseBytes(mix) ^ 0x3b5a0398;
        int acc = 995754904 - (mix * value ^ (Integer.highestOneBit(995754904) ^ mix));
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // The rotate amount is next, which goes 2, 1, 0 across the three rounds; the
            // comparison is signed, so any negative rotation also takes the acc branch.
            if (Integer.rotateRight(acc, next & 0x1f) <= 5) {
                acc ^= key + key;
            } else {
                mix += acc >> (mix & 0x1f);
            }
            rounds = next;
        }
        // Only the low two bits are kept: 0 subtracts a key term from mix, 1 xors in a rotated
        // acc, and 2 or 3 leave mix unchanged.
        int branch = 3 & (Integer.reverse(value) ^ acc);
        if (branch != 0) {
            if (branch == 1) {
                mix ^= Integer.rotateLeft(acc, acc & 0x1f);
            }
        } else {
            mix -= Integer.highestOneBit(this.state) ^ key ^ key >>> (key & 0x1f);
        }
        // mix ^ mix is 0, so that term adds nothing; the whole sum is rotated left by 13 and xored
        // with mix and key.
        return Integer.rotateLeft(mix * value + (mix ^ mix) - ((value | mix) ^ mix & 0x8e), 13) ^ mix ^ key;
    }

    /**
     * Scrambles one int in three stages: seeds key, acc and sum from the value and the state;
     * picks an extra term depending on whether key shifted by its own low bits exceeds sum; then
     * subtracts four tap-derived terms from key before the rotate-by-18 finish.
     */
    public int scrambleInt(int value) {
        int mix = this.state ^ value;
        int key = Integer.reverseBytes(mix) ^ 0x3b5a040a;
        int acc = 995755018 - ((key >>> (value & 0x1f)) - (Integer.bitCount(value) ^ 0x3b5a040a));
        int sum = mix ^ key + acc;
        int extra;
        // The comparison is signed and uses the unsigned right shift, so a negative sum is usually
        // exceeded and that case takes the first branch.
        if (key >>> (key & 0x1f) > sum) {
            int base = this.state;
            key += sum ^ base ^ key - acc;
            extra = base ^ key ^ sum << (acc & 0x1f);
        } else {
            extra = Integer.reverse(this.state) ^ sum;
        }
        int total = acc + extra;
        int[] taps = new int[4];
        // taps[0] and taps[3] both hold total doubled, so that term is applied twice in the loop
        // below.
        int doubled = taps[0] = total + total;
        taps[1] = key >>> (key & 0x1f);
        taps[2] = key + key;
        taps[3] = doubled;
        // The taps are fixed before the loop, so the four subtractions from key can run in any
        // order within each step, but each step uses the key left by the one before it.
        for (int i = 0; i < 4; i++) {
            key -= sum - taps[i] ^ sum << (this.state & 0x1f);
        }
        return Integer.rotateLeft(total + (value + key ^ (Integer.bitCount(total) ^ key)) + (sum - key), 18) ^ sum ^ key;
    }

    /**
     * Digests up to 16 rows of up to 16 ints each into one long, skipping null rows. Within each
     * row the values are read from the last kept element back to the first, and the cur, left and
     * right registers run across all rows, so row order and row contents both affect the result.
     */
    public long digestRows(int[][] rows) {
        int cur = this.state;
        int seed = Integer.reverse(cur);
        int left = 995754769;
        int right = seed ^ 0x3b5a0311;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    // Reads rows[r][len-1-j]; with a 20-element row len is 16, so j = 0 reads
                    // index 15 and j = 15 reads index 0, and elements 16 to 19 are never seen.
                    int value = rows[r][len - 1 - j];
                    int mixed = cur ^ ((cur | cur) ^ cur & 0xc1) - (cur - right);
                    int base = this.state;
                    left -= right ^ base ^ (mixed + left) * 311;
                    cur = mixed + Integer.rotateLeft(left, base & 0x1f);
                    Integer.rotateLeft(right, left & 0x1f);
                    // Three dependent rounds: each subtraction uses the cur produced by the
                    // previous one, both in the xor and in the rotate amount.
                    for (int k = 0; k < 3; k++) {
                        cur -= (Integer.highestOneBit(this.state) ^ cur) + Integer.rotateLeft(left, cur & 0x1f);
                    }
                    // This is the only step where the element value enters the registers: it sets
                    // the rotate amount for right and is or-mixed with left.
                    right = right + (Integer.rotateRight(right, value & 0x1f) - ((this.state | left) ^ left & 0x3a5))
                            + ((value | left) ^ left & 0xf1);
                }
            }
        }
        // The high word mixes left rotated by 1, right and cur; the low word is left itself.
        return (long) (Integer.rotateLeft(left, 1) + right ^ cur) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Mixes the two ints with the state into fold, doubled and tail, uses the low bytes of fold
     * and doubled to nudge the absolute values of the inputs, takes the greatest common divisor of
     * the two adjusted numbers, and xors it with a mix of fold, doubled and tail.
     */
    public long gcdMix(int first, int second) {
        int mix = first ^ second ^ this.state;
        int key = Integer.bitCount(mix) ^ 0x3b5a0334;
        int base = this.state;
        int acc = key + (mix - base - (995754804 + mix) * 895);
        int doubled = mix + mix;
        int shifted = doubled + first;
        int fold = mix ^ ((mix | doubled) ^ mix & 0x181) - shifted;
        int tail;
        // (acc | acc) ^ acc & 0x2bf is acc with bits 0x2bf cleared; the signed comparison with
        // fold chooses whether tail uses first and also changes doubled.
        if (((acc | acc) ^ acc & 0x2bf) < fold) {
            tail = acc + (acc * first ^ shifted);
            doubled -= ((tail | doubled) ^ tail & 0x1b1) - Integer.rotateRight(fold, doubled & 0x1f);
        } else {
            tail = acc ^ ((base | acc) ^ acc & 0xe6);
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and the
        // +1 plus a masked byte makes both operands at least 1, so the loop never divides by zero
        // at the start.
        long x = Math.abs((long) first) + (fold & 0xff) + 1L;
        long y = Math.abs((long) second) + (doubled & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            // Example: with x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0), and prev is
            // 6 when x reaches 0, so 6 is xored with the mix.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (fold ^ Integer.rotateLeft(doubled, 15) ^ tail);
            }
            y = prev % x;
        }
    }

    /**
     * Scans at most 32 elements, evolving key and mix from each element, and records the index
     * whenever a value derived from the registers equals target. The check is against that derived
     * value, not against data[idx], and a later match overwrites an earlier one, so the last
     * matching index is returned, or -1 if none match or the array is null.
     */
    public int findMatchIndex(int[] data, int target) {
        int mix = this.state ^ target;
        int key = 0x3b5a0279 ^ Integer.reverse(mix);
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            int spin = Integer.rotateLeft(key, key & 0x1f) - (mix + mix);
            int acc = key + ((key + key) * 831 - (this.state + spin));
            int fold = spin ^ ((spin | acc) ^ spin & 0x31e) + Integer.rotateLeft(mix, mix & 0x1f);
            int rounds = 3;
            // Three dependent rounds; each rotate amount comes from the tmp of that round, and the
            // value's low five bits set the right-rotation of mix.
            do {
                int tmp = acc - Integer.rotateRight(mix, value & 0x1f);
                acc = tmp ^ Integer.rotateLeft(mix, tmp & 0x1f) - (this.state ^ tmp);
            } while (--rounds > 0);
            int sum = mix + value;
            int scaled = (fold >>> (fold & 0x1f)) - sum * 871;
            key = acc - ((Integer.highestOneBit(value) ^ scaled) - ((value | acc) ^ acc & 0x377));
            mix = (mix ^ sum * 691 - (Integer.reverse(key) ^ key)) + this.state;
            // Because mix and key carry over, whether index 3 matches depends on elements 0 to 2
            // as well.
            if ((Integer.rotateLeft(scaled, 28) + key ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Buckets up to 32 values, read from the last kept element back to the first, into keys 0 to
     * 10 of a TreeMap, so iteration is by ascending bucket. Each list holds value ^ right for the
     * right register at that step, not the raw value, and buckets that receive nothing are absent
     * from the map.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] values) {
        int cur = this.state;
        int seed = Integer.reverse(cur);
        int left = 995754687;
        int right = seed ^ 0x3b5a02bf;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            cur ^= left;
            right ^= left * value;
            Integer.reverse(cur);
            // Each round computes (cur | right) ^ (cur & 0x1f0) and xors it into cur, using the
            // cur from the round before.
            for (int k = 0; k < 3; k++) {
                cur ^= (cur | right) ^ cur & 0x1f0;
            }
            // left - (left - right) equals right in int arithmetic, even with overflow, so same is
            // right.
            int same = left - (left - right);
            int base = this.state;
            left = same ^ (base + cur ^ ((same | base) ^ same & 0x206));
            int step = 2;
            while (true) {
                int next = step - 1;
                if (step <= 0) {
                    break;
                }
                // left ^ left is 0, so this tests whether right is positive: positive adds cur ^
                // value to right, otherwise left is rebuilt from right.
                if ((left ^ left) < right) {
                    right += cur ^ value;
                } else {
                    left = right * next ^ right + right;
                }
                step = next;
            }
            // Masking with 0x7fffffff clears the sign bit, so the remainder is 0 to 10; for
            // example a masked value of 25 goes to bucket 3.
            int bucket = ((Integer.rotateLeft(left, 22) - right ^ cur) & 0x7fffffff) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ right);
        }
        return map;
    }

    /**
     * Hashes a string with a seed, reading at most the first 64 characters from the last one back
     * to the first. A null string is treated as empty and then returns a value built only from the
     * seed and state. Each character runs three rounds on a fresh acc before left, right and mix
     * are updated.
     */
    public int hashString(String text, int seed) {
        int mix = seed ^ this.state;
        int rev = Integer.reverse(mix);
        int left = 995755010;
        int right = rev ^ 0x3b5a0402;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // right ^ right is 0; acc restarts each character from mix, the state and right, so
            // history reaches it only through those registers.
            int acc = mix + (right ^ right) - ((this.state | right) ^ right & 0x199);
            for (int k = 0; k < 3; k++) {
                int tmp = acc + ((right << (right & 0x1f)) - (acc + ch) * 743);
                acc = Integer.rotateRight(tmp, this.state & 0x1f) - (tmp ^ k);
            }
            right += right ^ left;
            left -= (right | right) ^ right & 0xfa;
            // acc - (acc - left) equals left in int arithmetic, so mix becomes the updated left,
            // and the acc computed from the character only reaches the result through the earlier
            // rounds' effect on nothing further.
            mix = acc - (acc - left);
        }
        return Integer.rotateLeft(left, 26) - right ^ mix;
    }

    /**
     * Splits the first 64 characters of the text into pieces while walking them from the end, so
     * each piece holds characters in reverse order and the pieces joined equal the reversed text.
     * A piece ends whenever two bits of the mixed registers are both zero after appending a
     * character; any leftover characters form a last piece, and empty or null text gives an empty
     * array.
     */
    public String[] splitReversed(String text) {
        int cur = this.state;
        int seed = Integer.reverse(cur);
        int left = 995754635;
        int right = seed ^ 0x3b5a028b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            int shift = left & 0x1f;
            right += Integer.rotateLeft(cur, shift) ^ cur << shift;
            int shiftRight = right & 0x1f;
            cur = Integer.rotateLeft(left, shiftRight) - (Integer.rotateRight(right, this.state & 0x1f) ^ (left ^ left));
            left += (Integer.highestOneBit(cur) ^ right) + Integer.rotateRight(right, shiftRight);
            int rounds = 3;
            // Three rounds, with rounds going 3, 2, 1; each adds twice left to right and then
            // grows left from its own highest set bit.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                right += left + left;
                left += Integer.highestOneBit(left) ^ left;
                rounds = next;
            }
            builder.append(ch);
            // Example: for "abc" the characters are appended as c, b, a; if the test fires only
            // after b, the result is "cb" followed by the leftover "a".
            if ((3 & (Integer.rotateLeft(left, 4) ^ cur ^ right)) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the trailing piece so no character is lost; the builder is non-empty only if the
        // last character did not end a piece.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same splitting contract as splitReversed, but seeded from the byte-reversed state and ending
     * a piece when bits 1 and 2 (mask 6) of the mixed value are both zero, so the cut points
     * differ for the same text.
     */
    public String[] splitReversedB(String text) {
        int cur = this.state;
        int seed = Integer.reverseBytes(cur);
        int left = 995754516;
        int right = seed ^ 0x3b5a0214;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            cur ^= cur + left ^ cur * cur;
            left += Integer.rotateRight(right, right & 0x1f);
            right += Integer.rotateLeft(left, left & 0x1f);
            // Each round clears the highest set bit of cur, so after three rounds the top three
            // set bits are gone; if cur is 0, it stays 0.
            for (int k = 0; k < 3; k++) {
                cur ^= Integer.highestOneBit(cur);
            }
            int rounds = 1;
            // Runs the body exactly once, with next equal to 0.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Compares bitCount(left) ^ cur with left; the usual case folds the character into
                // cur, and the other case rebuilds cur from left, the state and right.
                if ((Integer.bitCount(left) ^ cur) != left) {
                    cur -= cur - ch ^ Integer.rotateRight(cur, ch & 0x1f);
                } else {
                    cur = left - this.state + (right + next);
                }
                rounds = next;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(left, 25) - right ^ cur) & 6) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Buckets up to 32 values, read from the last kept element back to the first, into TreeMap
     * keys 0 to 12, storing value ^ right in each bucket's list. The registers carry over between
     * values, so one value's bucket depends on all values processed before it.
     */
    public Map<Integer, List<Integer>> groupIntsByBucketB(int[] values) {
        int cur = this.state;
        int seed = Integer.reverse(cur);
        int left = 995754724;
        int right = seed ^ 0x3b5a02e4;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[count - 1 - idx];
            right -= right + cur ^ Integer.rotateRight(right, right & 0x1f);
            // Two dependent rounds in which cur moves by right - value and right is reduced by a
            // mix of itself and cur.
            for (int k = 0; k < 2; k++) {
                cur -= right - value;
                right -= right >>> (left & 0x1f) ^ cur >> (right & 0x1f);
            }
            int fold = cur + ((left | left) ^ left & 0x1f4 ^ (Integer.lowestOneBit(this.state) ^ cur));
            int rounds = 4;
            // Four rounds with rounds going 4 down to 1; each triples right (right + right +
            // right) and updates left from fold.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                right += right + right;
                left += fold - left ^ (left + left) * 475;
                rounds = next;
            }
            int base = this.state;
            int diff = right - base;
            cur = Integer.rotateLeft(diff, base & 0x1f) ^ (diff + value) * 19 ^ diff;
            // The sign bit is masked off before the remainder, so keys stay in 0..12.
            int bucket = ((Integer.rotateLeft(left, 17) - right ^ cur) & 0x7fffffff) % 13;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ right);
        }
        return map;
    }

    /**
     * Folds up to 32 longs into one long. Each value's high and low halves are xored into a 32-bit
     * int before mixing, so values that differ only by swapping halves fold to the same int.
     */
    public long foldLongs(long[] data) {
        int cur = this.state;
        int seed = Integer.bitCount(cur);
        int left = 995754754;
        int right = seed ^ 0x3b5a0302;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = data[idx];
            // Example: 0x0000000100000002L folds to 1 ^ 2 = 3; the cast keeps the low 32 bits of
            // the xor.
            int folded = (int) (value ^ value >>> 32);
            right = right + (right - folded) ^ this.state;
            for (int k = 0; k < 3; k++) {
                // (state | left) ^ left & 0x2b9 is compared with k (0, 1, 2) using a signed test;
                // a negative value takes the first branch.
                if (((this.state | left) ^ left & 0x2b9) < k) {
                    left = left & 0x5f ^ (left | left);
                } else {
                    cur -= left + left;
                }
            }
            left += right - folded - left * left;
        }
        // The high word combines left rotated by 10, right and cur; the low word is left.
        return (long) (Integer.rotateLeft(left, 10) + right ^ cur) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Returns the last index among the first 32 whose derived register value equals target, or -1.
     * The acc register is reset from mix for each element, so only mix and key carry history
     * forward.
     */
    public int findMatchIndexB(int[] data, int target) {
        int mix = this.state ^ target;
        int rev = Integer.reverse(mix);
        int acc = 995754419;
        int key = rev ^ 0x3b5a01b3;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            // Each pass overwrites acc, so after the loop acc is mix - 1 (the k = 1 pass); for
            // example mix 10 gives acc 9.
            for (int k = 0; k < 2; k++) {
                acc = mix - k;
            }
            int fold = mix ^ acc + acc;
            acc += (Integer.lowestOneBit(key) ^ fold) - key * key;
            mix = fold - (value + acc) * 411;
            if ((Integer.rotateLeft(acc, 18) ^ mix ^ key) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Copies a map into a new LinkedHashMap, keeping its iteration order, with each key turned
     * into prefix + key + a hex tag from mixed registers. A null key or value becomes the string
     * "null", a null prefix becomes empty, and a null map gives an empty map. If two new keys come
     * out equal, the later entry replaces the earlier one.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int cur = this.state;
        int seed = Integer.bitCount(cur);
        int left = 995754732;
        int right = seed ^ 0x3b5a02ec;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            // The key's String hashCode is the only way the key text enters the registers, through
            // left.
            int hash = key.hashCode();
            int mixed = right ^ (cur ^ left);
            Integer.rotateLeft(cur, mixed & 0x1f);
            // cur gains the same rotated mixed value four times, so the net effect is four times
            // that rotation.
            for (int k = 0; k < 4; k++) {
                cur += Integer.rotateRight(mixed, 0x1f & this.state);
            }
            int base = this.state;
            int fold = mixed - cur + ((cur | base) ^ cur & 0x193);
            int spread = fold - ((left + fold) * 653 - (fold << (base & 0x1f)));
            left ^= hash * cur;
            right = (spread | cur) ^ cur & 0x33b;
            // Integer.toHexString gives an unsigned lowercase tag of 1 to 8 digits, so tags differ
            // in length and key + tag can be ambiguous.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 31) + right ^ cur),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Like gcdMix but with registers built only from the bit count of the xored inputs and state,
     * so inputs whose xor has the same bit count share acc and fold. The gcd of the two adjusted
     * absolute values is xored with acc and a fold term.
     */
    public long gcdMixB(int first, int second) {
        int key = Integer.bitCount(first ^ second ^ this.state) ^ 0x3b5a045d;
        int rotated = Integer.rotateLeft(key, this.state & 0x1f);
        int acc = rotated ^ Integer.rotateRight(995755101, 29) - (rotated + key);
        int base = this.state;
        int diff = key - (0x3b5a045d ^ base);
        int fold = ((diff | diff) ^ diff & 0x52) + (diff - base);
        Integer.rotateLeft(fold, first & 0x1f);
        // The xored term is the same each round, so an even count of four leaves acc unchanged.
        for (int k = 0; k < 4; k++) {
            acc ^= Integer.reverseBytes(this.state) ^ diff;
        }
        // Same adjustment as gcdMix: each operand is at least 1, and the cast before Math.abs
        // keeps Integer.MIN_VALUE positive.
        long x = Math.abs((long) first) + (acc & 0xff) + 1L;
        long y = Math.abs((long) second) + (fold & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (acc ^ Integer.rotateLeft(fold, 30) - diff);
            }
            y = prev % x;
        }
    }

    /**
     * Digests up to 16 rows of up to 16 ints, read from each row's end back to its start, skipping
     * null rows. Each value picks one of four updates through a two-bit branch, then three rounds
     * mix right and cur before left and cur are rebuilt from a fold.
     */
    public long digestRowsB(int[][] rows) {
        int cur = this.state;
        int seed = Integer.bitCount(cur);
        int left = 995754379;
        int right = seed ^ 0x3b5a018b;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int value = rows[r][len - 1 - j];
                    int mixed = left ^ (cur ^ value);
                    int rounds = 3;
                    // Shift binds before &, so branch is (right << s) & 3; for any shift of 2 or
                    // more, such as value 5, the low two bits are 0 and branch 0 is taken, and
                    // branches 1 and 3 need a shift of 0.
                    int branch = right << (value & 0x1f) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                mixed -= (mixed ^ right) - (cur >> (mixed & 0x1f));
                            } else {
                                cur -= (this.state + right) * 675 + (right ^ mixed);
                            }
                        } else {
                            mixed += Integer.rotateLeft(mixed, mixed & 0x1f) ^ mixed << (this.state & 0x1f);
                        }
                    } else {
                        right ^= mixed + right;
                    }
                    // Three rounds with next going 2, 1, 0, each feeding mixed and the state into
                    // right and cur.
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        right = right & 0x232 ^ (right | mixed) ^ ((this.state | mixed) ^ mixed & 0x2b5);
                        cur = (cur & 0x391 ^ (cur | next)) + (mixed - next);
                        rounds = next;
                    }
                    int fold = cur - ((right | right) ^ right & 0xf0 ^ right * right);
                    int spun = mixed ^ Integer.rotateLeft(fold, fold & 0x1f);
                    left = spun + fold * spun;
                    // cur restarts from fold minus the state for the next element.
                    cur = fold - this.state;
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 30) + right ^ cur) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Runs the value through a new HashMixer3 instance each call, then mixes that result with the
     * state through a single round and four conditional rounds that either rotate spread or fold
     * fold into itself. The result depends on HashMixer3's mixInt as well as the state.
     */
    public int mixWithHelper(int value) {
        int hashed = new HashMixer3().mixInt(value);
        int mix = this.state ^ hashed;
        int key = Integer.reverse(mix) ^ 0x3b5a047c;
        // acc is computed from constants only, so it is the same for every call and every state.
        int acc = 995755132 - (Integer.reverseBytes(995755132) ^ 0x3b5a047c);
        int base = this.state;
        int fold = acc - ((mix | base) ^ mix & 0x25f ^ key * mix) - (Integer.lowestOneBit(base) ^ mix);
        int spread = mix * hashed - (key + mix);
        // Runs the body once, with next equal to 0.
        int rounds = 1;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int current = this.state;
            spread -= (spread >> (current & 0x1f)) + mix * mix;
            mix += mix >> (current & 0x1f) ^ mix << (fold & 0x1f);
            rounds = next;
        }
        for (int k = 0; k < 4; k++) {
            // The unsigned shift of spread by fold's low bits is compared with fold; the usual
            // case rotates fold into itself, and equality rotates spread right by the hashed
            // value's low bits.
            if (spread >>> (fold & 0x1f) == fold) {
                spread = Integer.rotateRight(spread, hashed & 0x1f);
            } else {
                fold ^= Integer.rotateLeft(fold, this.state & 0x1f);
            }
        }
        return Integer.rotateLeft(fold, 10) ^ mix ^ spread;
    }

    /**
     * Splits the first 64 characters of the text in their original order, so the pieces joined
     * equal that prefix. A piece ends after a character when bit 2 of the mixed registers is 0,
     * and a last partial piece is kept. Null or empty text gives an empty array.
     */
    public String[] splitForward(String text) {
        int cur = this.state;
        int seed = Integer.reverseBytes(cur);
        int left = 995754646;
        int right = seed ^ 0x3b5a0296;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // cur ^ cur is 0, so sum is right.
            int sum = right + (cur ^ cur);
            int mixed = cur ^ left;
            cur = mixed + (Integer.rotateLeft(mixed, mixed & 0x1f) ^ (left ^ left));
            right = sum >>> (sum & 0x1f);
            // Two bits of state ^ left choose the update: 0 adjusts left, 1 adds to right, and 2
            // or 3 set cur to the character.
            int branch = (this.state ^ left) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // cur - (cur - ch) is ch, so cur becomes the character code; for 'A' that is
                    // 65.
                    cur -= cur - ch;
                } else {
                    right += right >>> (ch & 0x1f) ^ ((left | cur) ^ left & 0x17a);
                }
            } else {
                left -= right + left - Integer.rotateLeft(right, ch & 0x1f);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(left, 3) + right ^ cur) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies a map into a new LinkedHashMap in the same order, appending a hex tag to prefix +
     * key; null keys and values become "null", a null prefix becomes empty, a null map gives an
     * empty map, and equal new keys keep the later value. Unlike prefixKeys, the key text never
     * enters the tag, so the tag depends only on the state and the entry's position.
     */
    public Map<String, String> prefixKeysB(Map<String, String> map, String prefix) {
        int cur = this.state;
        int acc = 0x3b5a04c8 ^ Integer.reverseBytes(cur);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int mixed = Integer.reverse(cur) ^ cur;
            // mixed ^ mixed is 0, so this adds (state + mixed) * 99 to acc.
            acc += mixed ^ mixed ^ (this.state + mixed) * 99;
            int fold = mixed ^ ((cur | acc) ^ cur & 0x84);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // fold is set once per entry, so the branch depends on next (3, 2, 1, 0):
                // lowestOneBit(next) is 1, 2, 1, 0 across the four rounds.
                if ((Integer.lowestOneBit(next) ^ fold) >= fold) {
                    acc ^= (cur << (acc & 0x1f)) + cur * acc;
                } else {
                    int base = this.state;
                    cur = base + acc ^ acc - base;
                }
                rounds = next;
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(fold, 9) - acc ^ cur), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long, xoring each value's halves into an int and choosing one
     * of three updates from the low two bits of mixed squared.
     */
    public long foldLongsB(long[] data) {
        int cur = this.state;
        int seed = Integer.bitCount(cur);
        int left = 995755138;
        int right = seed ^ 0x3b5a0482;
        int count = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < count; idx++) {
            long value = data[idx];
            int folded = (int) (value ^ value >>> 32);
            right ^= cur + folded;
            int mixed = cur - (left ^ left ^ left - right);
            // The low two bits of a square are only 0 or 1, so branch is 0 or 1 and the left +=
            // right * right update is not reached.
            int branch = mixed * mixed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    left += right * right;
                } else {
                    right ^= right - folded;
                }
            } else {
                mixed -= mixed << (mixed & 0x1f);
            }
            // Subtraction binds before ^, so cur is mixed ^ (mixed - folded).
            cur = mixed ^ mixed - folded;
        }
        return (long) (Integer.rotateLeft(left, 15) ^ cur ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters in their original order, ending a piece when the low two bits
     * of the mixed registers are both zero, with a final piece for any leftovers. The characters
     * feed left and right directly, so two texts differing in any character usually split
     * differently after it.
     */
    public String[] splitForwardB(String text) {
        int cur = this.state;
        int seed = Integer.reverseBytes(cur);
        int left = 995755095;
        int right = seed ^ 0x3b5a0457;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int rotated = Integer.rotateRight(right, this.state & 0x1f);
            int base = this.state;
            int mixed = right ^ (rotated ^ (cur ^ base));
            int fold;
            // left - left is 0, so this tests cur != 0; in that case fold works out to (left ^
            // cur) ^ left, which is cur, since + binds before ^.
            if (left - left != cur) {
                fold = (left ^ left) + (left ^ cur) ^ left;
            } else {
                fold = left - Integer.rotateRight(mixed, base & 0x1f);
            }
            int current = this.state;
            int sum = fold + current;
            // sum is computed from the fold before cur changes, and the new right uses the updated
            // cur, so these three lines must stay in this order.
            cur -= (current + cur) * 871 ^ ((sum | sum) ^ sum & 0xcd);
            left = (fold | ch) ^ fold & 0x3d8;
            right = (left + ch) * 453 + cur * sum + sum;
            builder.append(ch);
            if (((Integer.rotateLeft(left, 5) - right ^ cur) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes one int without loops beyond a fixed three-step key update, building acc, fold and
     * spread from key and mix and returning a mix of an arithmetic shift, two rotations and an
     * add.
     */
    public int mixIntB(int value) {
        int mix = value ^ this.state;
        int key = Integer.reverse(mix) ^ 0x3b5a033c;
        Integer.bitCount(995754812);
        // Three identical subtractions, so key ends as key - 3 * (mix - 995754812) with int
        // wraparound.
        for (int k = 0; k < 3; k++) {
            key -= mix - 995754812;
        }
        int acc = 995754812 - (995754812 - key ^ 995754812 << (key & 0x1f));
        int merged = mix | acc;
        int fold = key ^ (mix & 0xee ^ merged) - (merged ^ acc & 0x250);
        // fold ^ fold is 0, so spread is acc.
        int spread = acc ^ (fold ^ fold);
        return spread >> (mix + ((fold | mix) ^ fold & 0x25a) & 0x1f) ^ Integer.rotateRight(fold, this.state & 0x1f)
                ^ Integer.rotateLeft(spread, 26) + fold;
    }

    /**
     * Produces a list of longs whose length is count clamped to 0..64, so a negative count gives
     * an empty list and 100 gives 64 entries. pos counts down from limit - 1 to 0 and feeds the
     * branch test and right, so the same entry index can differ for different counts.
     */
    public List<Long> sequenceLongs(int count) {
        int mix = this.state ^ count;
        int seed = Integer.bitCount(mix);
        int left = 995754544;
        int right = seed ^ 0x3b5a0230;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int pos = limit - 1 - idx;
            // The signed comparison against mix chooses between updating mix from left and
            // resetting right from pos's highest set bit and left.
            if (((right | pos) ^ right & 0x91) > mix) {
                int tmp = left - (((left | mix) ^ left & 0x33e) + this.state * left);
                mix ^= tmp ^ Integer.lowestOneBit(tmp);
            } else {
                right = Integer.highestOneBit(pos) ^ left;
            }
            int base = this.state;
            left = (mix + base) * 109 ^ (right & 0x277 ^ (base | right));
            int rotated = Integer.rotateLeft(mix, left & 0x1f);
            right = rotated - ((mix ^ left) - (Integer.lowestOneBit(rotated) ^ left));
            // High word: left rotated by 25, mix and right; low word: left.
            list.add((long) (Integer.rotateLeft(left, 25) ^ mix ^ right) << 32 ^ left & 0xffffffffL);
        }
        return list;
    }

    /**
     * Digests up to 16 rows of up to 16 ints, read from each row's end, skipping null rows; each
     * value updates left and right and then takes one of four branches before cur accumulates the
     * state, left and right squared.
     */
    public long digestRowsC(int[][] rows) {
        int cur = this.state;
        int seed = Integer.reverseBytes(cur);
        int left = 995754693;
        int right = seed ^ 0x3b5a02c5;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int value = rows[r][len - 1 - j];
                    left ^= left * cur;
                    int mixed = right ^ (Integer.rotateRight(left, left & 0x1f) ^ Integer.rotateLeft(right, this.state & 0x1f));
                    right = mixed ^ ((mixed | value) ^ mixed & 0x32d);
                    // The low two bits of right ^ its byte reversal pick the update: 0 adjusts
                    // left, 1 subtracts cur squared from right, 2 adds to cur, 3 xors into right.
                    int branch = (Integer.reverseBytes(right) ^ right) & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                if (branch != 3) {
                                    right -= left - left - (left >> (value & 0x1f));
                                } else {
                                    right ^= ((this.state | right) ^ right & 0x359) + (right << (right & 0x1f));
                                }
                            } else {
                                cur += (Integer.reverseBytes(this.state) ^ cur) + value * left;
                            }
                        } else {
                            right -= cur * cur;
                        }
                    } else {
                        left ^= (left >> (value & 0x1f)) + (cur - value);
                    }
                    cur += this.state ^ left ^ right * right;
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 15) - right ^ cur) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Returns a byte per input byte for at most the first 32, mixing each byte with a seed and the
     * state. Each output is the low 8 bits of the final int expression, and the registers carry
     * over, so an output byte depends on all earlier input bytes.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mix = seed ^ this.state;
        int rev = Integer.reverseBytes(mix);
        int left = 995754540;
        int right = rev ^ 0x3b5a022c;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (; idx < count; idx++) {
            // The byte is sign-extended when used in int arithmetic, so (byte) 0xFF acts as -1.
            byte value = data[idx];
            int tmp = right ^ mix * left - Integer.rotateRight(mix, right & 0x1f);
            right = tmp - (left * value + (Integer.bitCount(tmp) ^ left));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Signed comparison of the product mix * right with right chooses whether mix or
                // right grows in each of the two rounds.
                if (mix * right < right) {
                    mix += (left + right) * 731 ^ left << (this.state & 0x1f);
                } else {
                    right += mix + mix + (right + left);
                }
                rounds = next;
            }
            mix -= left;
            left = Integer.rotateRight(left ^ (Integer.highestOneBit(this.state) ^ mix), value & 0x1f) ^ mix * right;
            out[idx] = (byte) (Integer.rotateLeft(left, 5) - right ^ mix);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements for which the derived register value
     * equals target, or -1. Each element is mixed into right and then one of four two-bit branches
     * updates left or right before the check.
     */
    public int findMatchIndexC(int[] data, int target) {
        int mix = this.state ^ target;
        int seed = Integer.bitCount(mix);
        int left = 995755296;
        int right = seed ^ 0x3b5a0520;
        int count = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int idx = 0; idx < count; idx++) {
            int value = data[idx];
            int square = right * right + mix * this.state;
            // square - square is 0, so mix becomes highestOneBit(right) ^ left ^ 0.
            mix = Integer.highestOneBit(right) ^ left ^ square - square;
            Integer.rotateLeft(left, left & 0x1f);
            Integer.lowestOneBit(value);
            // The xored term is the same on each of the three rounds, so right ends xored by it
            // once (odd count).
            for (int k = 0; k < 3; k++) {
                right ^= (mix | left) ^ mix & 0x110;
            }
            right ^= left * value;
            int shift = value & 0x1f;
            // The element value sets the rotation amount: 0 grows left, 1 rebuilds left, 2 xors
            // into right, 3 subtracts from right.
            int branch = 3 & Integer.rotateRight(left, shift);
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        right -= (Integer.highestOneBit(this.state) ^ mix) + (left ^ left);
                    } else {
                        right ^= mix ^ left ^ Integer.rotateLeft(right, shift);
                    }
                } else {
                    left = ((right | left) ^ right & 0x1c7) - (left & 0x286 ^ (value | left));
                }
            } else {
                left += (mix >> (mix & 0x1f)) + (this.state + left);
            }
            if ((Integer.rotateLeft(left, 24) - right ^ mix) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Maps up to 32 ints to one int each; right absorbs value * diff and cur goes through four
     * rounds plus one conditional round, so every output depends on all earlier elements through
     * cur, left and right.
     */
    public int[] mixInts(int[] values) {
        int cur = this.state;
        int seed = Integer.bitCount(cur);
        int left = 995755317;
        int right = seed ^ 0x3b5a0535;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; idx < count; idx++) {
            int value = values[idx];
            int diff = left - Integer.rotateRight(right, cur & 0x1f);
            right += value * diff;
            int rounds = 4;
            do {
                // diff ^ diff is 0, so each round adds right ^ diff and subtracts (right + right)
                // * 377.
                cur = cur + (right ^ diff) - (diff ^ diff ^ (right + right) * 377);
            } while (--rounds > 0);
            int scaled = (this.state + right) * 45;
            int step = 1;
            // Runs once, with next equal to 0.
            while (true) {
                int next = step - 1;
                if (step <= 0) {
                    break;
                }
                int base = this.state;
                int low;
                int high;
                // Compares scaled shifted right arithmetically by the state's low five bits with
                // scaled itself; for scaled >= 0 the shifted value is never larger, so the first
                // branch is taken, and for negative scaled only a shift of 0 takes it.
                if (scaled >> (base & 0x1f) <= scaled) {
                    low = (cur | right) ^ right & 0x1e6;
                    high = Integer.rotateLeft(right, right & 0x1f);
                } else {
                    low = cur ^ next;
                    high = base * scaled;
                }
                cur = low ^ high;
                step = next;
            }
            int base = this.state;
            left = scaled - ((cur ^ base) - (base + right) * 335);
            out[idx] = Integer.rotateLeft(left, 9) - right ^ cur;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, read from the last kept element back to the first, into one long; each
     * value's halves are xored into an int that drives two rounds on cur and left.
     */
    public long foldLongsC(long[] data) {
        int cur = this.state;
        int seed = Integer.bitCount(cur);
        int left = 995754513;
        int right = seed ^ 0x3b5a0211;
        int idx = 0;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        for (; idx < count; idx++) {
            // With 40 elements, count is 32, so indexes 31 down to 0 are read and 32 to 39 are
            // ignored.
            long value = data[count - 1 - idx];
            int folded = (int) (value ^ value >>> 32);
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                cur -= ((this.state | right) ^ right & 0x360) - cur * folded;
                // left becomes a rotation of the new cur by the previous left's low bits, so the
                // second round rotates by bits of the first round's result.
                left = Integer.rotateLeft(cur, left & 0x1f);
                rounds = next;
            }
            right = Integer.rotateLeft(left, cur & 0x1f) - (cur >>> (left & 0x1f));
            cur += left - folded;
        }
        return (long) (Integer.rotateLeft(left, 11) - right ^ cur) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Hashes up to the first 64 characters of the text in order with a seed; null text is treated
     * as empty. Each character takes one of two updates, then a combined update of right and mix,
     * then four rounds that fold the character and left into right and mix.
     */
    public int hashStringB(String text, int seed) {
        int mix = seed ^ this.state;
        int rev = Integer.reverse(mix);
        int left = 995754576;
        int right = rev ^ 0x3b5a0250;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            // The state is fixed for the call, so this test depends only on how mix evolves.
            if ((Integer.reverse(this.state) ^ mix) > 5) {
                right = left * mix ^ (mix ^ ch);
                mix += ((mix | left) ^ mix & 0x260) + (Integer.lowestOneBit(this.state) ^ left);
            } else {
                int rotated = Integer.rotateRight(right, left & 0x1f);
                left = left - this.state ^ rotated;
            }
            int base = this.state;
            int tmp = right ^ left * base;
            right = tmp + ((left ^ base) + ((tmp | base) ^ tmp & 0xdc)) - (Integer.reverseBytes(base) ^ left ^ (mix ^ ch));
            // right ^ right is 0, so this adds mix rotated left by the state's low five bits.
            mix -= (right ^ right) - Integer.rotateLeft(mix, this.state & 0x1f);
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                right -= Integer.rotateRight(left, ch & 0x1f) + (left + right);
                mix = mix - next - (mix + right);
                rounds = next;
            }
        }
        return Integer.rotateLeft(left, 29) - right ^ mix;
    }

    /**
     * Copies a map in order into a new LinkedHashMap with prefix + key + hex tag as the new key;
     * null keys and values become "null", a null prefix becomes empty, a null map gives an empty
     * map, and a later entry with an equal new key overwrites the earlier one. The key's hashCode
     * feeds left, so the tag depends on key text and position.
     */
    public Map<String, String> prefixKeysC(Map<String, String> map, String prefix) {
        int cur = this.state;
        int seed = Integer.reverseBytes(cur);
        int left = 995754975;
        int right = seed ^ 0x3b5a03df;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int mixed = left - (left * right ^ (Integer.reverseBytes(this.state) ^ right));
            int shift = cur & 0x1f;
            cur = (mixed >>> shift) - (right >>> shift);
            left = mixed + (hash * cur - mixed * cur);
            Integer.rotateLeft(right, this.state & 0x1f);
            // Each round sets left to right ^ (state * cur), since left ^ left cancels; the second
            // round recomputes the same value.
            for (int k = 0; k < 2; k++) {
                left ^= left ^ right ^ this.state * cur;
            }
            // Compares (cur | right) ^ (cur & 0x15a) with right; equality rotates left and changes
            // right, otherwise cur grows.
            if (((cur | right) ^ cur & 0x15a) == right) {
                left = Integer.rotateLeft(left, right & 0x1f);
                right ^= (this.state | cur) ^ cur & 0x165;
            } else {
                cur += (cur ^ right) + ((left | right) ^ left & 0xf4);
            }
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(left, 24) + right ^ cur),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Counts items by a tagged key: the trimmed item text plus one or two hex digits from a
     * five-bit register value. Only the first 32 items are read, a null item is counted as the
     * empty string plus its tag, and the LinkedHashMap keeps first-appearance order.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int seed = Integer.reverse(this.state);
        int left = 995755201;
        int right = seed ^ 0x3b5a04c1;
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            // A null item gets hash 0 here and "" below, so null and empty items can share a
            // tagged key when their tags match.
            int hash = item == null ? 0 : item.hashCode();
            int mixed = (this.state | right) ^ right & 0x16c ^ (right ^ right);
            left ^= left * left;
            int next;
            // Signed comparison of left - hash with left; the result depends on int wraparound as
            // well as on the sign of hash.
            if (left - hash >= left) {
                next = right + (right + left) ^ left - left;
            } else {
                next = right + (mixed * right - left * mixed);
            }
            // next - next is 0, so right becomes next.
            right = next + (next - next);
            String raw = items[idx];
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(left, 5) + right ^ mixed) & 0x1f);
            Integer previous = map.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            // A repeated tagged key increases its count by one; for example the same tagged key
            // seen three times ends with 3.
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Encodes up to the first 64 characters, one output character each, so the result length is
     * min(length, 64) and null or empty text gives an empty string. Each input character feeds
     * left, right and cur, which carry over, so an output character depends on all earlier input
     * characters.
     */
    public String encodeString(String text) {
        int cur = this.state;
        int seed = Integer.reverseBytes(cur);
        int left = 995754668;
        int right = seed ^ 0x3b5a02ac;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            left -= (cur + cur) * 701 + (Integer.reverse(this.state) ^ left);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // cur + left <= left is true when cur is 0 or negative without overflow; that
                // branch xors the character into left, otherwise cur is rebuilt from left.
                if (cur + left <= left) {
                    left ^= right + ch;
                } else {
                    cur = (left | next) ^ left & 0x35a;
                }
                rounds = next;
            }
            right += (left + left) * 259 - (left + ch) * 389;
            cur -= Integer.highestOneBit(ch) ^ cur;
            // map each character into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(left, 11) + right ^ cur) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Builds spread and fold from the two ints and the state through two conditional rounds and
     * one conditional step, adjusts the absolute values of the inputs by the low bytes of spread
     * and left, takes their greatest common divisor, and xors it with spread, rotated left and
     * fold.
     */
    public long gcdMixC(int first, int second) {
        int mix = first ^ second ^ this.state;
        int rev = Integer.reverse(mix);
        int left = 995754687;
        // right mixes the reversed mix with the state and constant-scaled mix; all arithmetic
        // wraps at 32 bits.
        int right = (rev ^ 0x3b5a02bf) + (this.state + 995754687 + 995754687 * mix);
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            int base = this.state;
            if (((left | base) ^ left & 0x28e) != next) {
                left ^= left - right;
            } else {
                right ^= (base ^ mix) + (left >>> (right & 0x1f));
            }
            rounds = next;
        }
        int fold = right - (mix - mix ^ ((right | first) ^ right & 0xf7));
        int base = this.state;
        if ((fold + base) * 937 != mix) {
            int tmp = mix + (Integer.rotateLeft(fold, fold & 0x1f) ^ ((mix | mix) ^ mix & 0x2f2));
            mix = tmp + (tmp << (this.state & 0x1f));
        } else {
            left = (left + base) * 885;
        }
        int spread = mix ^ (fold - left ^ (left + first) * 967) ^ fold + fold;
        // Both operands are at least 1, so Euclid's loop starts with a non-zero divisor; for first
        // = -7, Math.abs on the long gives 7 before the adjustment.
        long x = Math.abs((long) first) + (spread & 0xff) + 1L;
        long y = Math.abs((long) second) + (left & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted inputs
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (spread ^ Integer.rotateLeft(left, 14) ^ fold);
            }
            y = prev % x;
        }
    }

    /**
     * Combines two ints with the state, mostly through first: three rounds rebuild mix from first
     * and right, and two rounds update left and spread. second reaches the result only through the
     * initial mix and right.
     */
    public int combineInts(int first, int second) {
        int mix = second ^ first ^ this.state;
        int rev = Integer.reverseBytes(mix);
        int left = 995755045;
        int right = (rev ^ 0x3b5a0425) + ((mix | mix) ^ mix & 0x1b8);
        for (int k = 0; k < 3; k++) {
            // Subtraction binds before ^, so mix is (995754045 - first) ^ a right-derived term;
            // the old mix is not used.
            mix = 995755045 - first ^ ((right | 0x3b5a0425) ^ right & 0x191);
            right += mix - k;
        }
        int spread = (first + mix) * 789 >>> (this.state & 0x1f);
        int rounds = 2;
        // Two rounds, with rounds 2 then 1, so spread loses 2 * mix and then mix.
        do {
            left -= Integer.reverseBytes(left) ^ spread ^ ((this.state | spread) ^ spread & 0x2b0);
            spread -= mix * rounds;
        } while (--rounds > 0);
        return mix ^ Integer.rotateLeft(left, 2) + spread;
    }

    /**
     * Buckets up to 32 values, read from the last kept element back to the first, into TreeMap
     * keys 0 to 7, storing value ^ acc. Three taps from cur, the state and its bit count are
     * multiplied into cur, then acc and cur are rebuilt, so each bucket depends on all values
     * processed earlier.
     */
    public Map<Integer, List<Integer>> groupIntsByBucketC(int[] values) {
        int cur = this.state;
        int acc = Integer.bitCount(cur) ^ 0x3b5a0483;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < count; idx++) {
            int[] taps = new int[3];
            int value = values[count - 1 - idx];
            taps[0] = cur >> (value & 0x1f);
            int base = this.state;
            taps[1] = 0x3b5a0483 ^ base;
            taps[2] = Integer.bitCount(base) ^ cur;
            for (int k = 0; k < 3; k++) {
                cur ^= taps[k] * 995755139;
            }
            int mixed = cur + (Integer.rotateRight(cur, acc & 0x1f) - (cur ^ 0x3b5a0483));
            acc -= mixed * acc - (mixed + 995755139) * 409;
            cur = acc * acc ^ (Integer.highestOneBit(acc) ^ acc);
            // The sign bit is masked off first, so the remainder is 0..7.
            int bucket = ((Integer.rotateLeft(995755139, 18) - acc ^ cur) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ acc);
        }
        return map;
    }

    /**
     * Digests up to 16 rows of up to 16 ints, read from each row's end, skipping null rows. Four
     * taps computed before the loop shift left into right, then a two-bit branch on fold - left
     * updates left or right, and cur is rebuilt for the next value.
     */
    public long digestRowsD(int[][] rows) {
        int cur = this.state;
        int seed = Integer.bitCount(cur);
        int left = 995755285;
        int right = seed ^ 0x3b5a0515;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int len = Math.min(row.length, 16);
                for (int j = 0; j < len; j++) {
                    int[] taps = new int[4];
                    int value = rows[r][len - 1 - j];
                    int base = this.state;
                    int mixed = Integer.reverse(right) ^ left ^ right - base + ((cur ^ (cur >>> (base & 0x1f) ^ (cur ^ cur))) - base);
                    taps[0] = right * mixed;
                    taps[1] = (this.state + right) * 33;
                    taps[2] = (right + value) * 555;
                    taps[3] = (left + value) * 235;
                    // Each tap's low five bits give the shift applied to left before it is added
                    // to right.
                    for (int k = 0; k < 4; k++) {
                        right += left >> (taps[k] & 0x1f);
                    }
                    int fold = mixed ^ (Integer.rotateLeft(left, left & 0x1f) ^ mixed + left);
                    // Subtraction binds before &, so branch is (fold - left) & 3: 0 xors into
                    // left, 1 subtracts from right, 2 and 3 subtract different terms from left.
                    int branch = fold - left & 3;
                    if (branch != 0) {
                        if (branch != 1) {
                            if (branch != 2) {
                                left -= ((left | right) ^ left & 0x32b) - Integer.rotateLeft(right, right & 0x1f);
                            } else {
                                left -= value + right + ((left | right) ^ left & 0x15a);
                            }
                        } else {
                            right -= value + fold;
                        }
                    } else {
                        left ^= right >>> (fold & 0x1f) ^ Integer.rotateRight(left, value & 0x1f);
                    }
                    cur = fold - ((this.state + left) * 915 + ((left | right) ^ left & 0x200));
                }
            }
        }
        return (long) (Integer.rotateLeft(left, 2) ^ cur ^ right) << 32 ^ left & 0xffffffffL;
    }

    /**
     * Hashes one int through three rounds on acc and key, a fold and spread, a two-bit branch, and
     * a final rotate-by-29 combination.
     */
    public int mixIntC(int value) {
        int mix = this.state ^ value;
        int key = Integer.bitCount(mix) ^ 0x3b5a0310;
        int acc = 995754768 + ((Integer.highestOneBit(995754768) ^ 0x3b5a0310) + Integer.rotateRight(key, value & 0x1f));
        int rounds = 3;
        // acc ^= key ^ acc sets acc to key, so after the loop acc is the key from before the last
        // subtraction.
        do {
            acc ^= key ^ acc;
            key -= (mix + rounds) * 397;
        } while (--rounds > 0);
        int fold = mix + ((Integer.reverseBytes(key) ^ key) + (acc + value) * 997);
        int spread = acc - ((this.state + acc) * 931 ^ (key ^ fold));
        // 0 subtracts from fold, 1 xors key + value into fold, 2 and 3 replace spread with
        // highestOneBit(fold) ^ key.
        int branch = 3 & ((key | value) ^ key & 0x233);
        if (branch != 0) {
            if (branch != 1) {
                spread = Integer.highestOneBit(fold) ^ key;
            } else {
                fold ^= key + value;
            }
        } else {
            fold -= (spread + fold) * 835 + (Integer.bitCount(fold) ^ key);
        }
        int sum = spread + ((Integer.lowestOneBit(value) ^ spread) + (Integer.reverse(value) ^ fold));
        // sum - sum is 0, so tail is (reverse(sum) ^ fold) ^ key.
        int tail = (Integer.reverse(sum) ^ fold) + (sum - sum) ^ key;
        return fold ^ Integer.rotateLeft(sum, 29) - tail;
    }

    /**
     * Maps up to 32 ints to one int each, but the element value is read and not mixed into any
     * register, so the outputs depend only on the state and the position in the array, and two
     * arrays of the same length give the same result.
     */
    public int[] mixIntsB(int[] values) {
        int seed = Integer.bitCount(this.state);
        int left = 995755021;
        int right = seed ^ 0x3b5a040d;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            left += right >>> (left & 0x1f);
            for (int k = 0; k < 3; k++) {}
            int mixed = this.state ^ left;
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Two rounds choose between shifting left into mixed and rebuilding left from the
                // state and right.
                if (((left | mixed) ^ left & 0x25b) < mixed) {
                    mixed -= left << (mixed & 0x1f);
                } else {
                    left = (this.state | right) ^ right & 0x3e3;
                }
                rounds = next;
            }
            out[idx] = mixed ^ Integer.rotateLeft(left, 17) ^ right;
        }
        return out;
    }

    /**
     * Produces count clamped to 0..64 longs. The low word of every entry is the same constant, and
     * only the high word varies, from mix and key.
     */
    public List<Long> sequenceLongsB(int count) {
        int mix = this.state ^ count;
        int key = Integer.reverseBytes(mix) ^ 0x3b5a035d;
        List<Long> list = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < limit; idx++) {
            int pos = limit - 1 - idx;
            // Signed test on mix * mix, which can overflow to a negative value; the two arms build
            // next from key or from the state, then both add 995754845 + key.
            int next = (mix * mix >= 28 ? mix - ((key + key) * 949 - ((0x3b5a035d | key) ^ 0x35d))
                    : mix ^ ((this.state | mix) ^ mix & 0x2f0) - 995754845) + (995754845 + key);
            key -= Integer.rotateRight(key, 29);
            mix = next ^ ((this.state | 0x3b5a035d) ^ 0x109) + ((0x3b5a035d | key) ^ 0x150);
            // Two bits of mix rotated right by 29 choose the update: 0 rebuilds key from mix, 1
            // xors in a pos-dependent term, 2 and 3 add a rotation of mix.
            int branch = Integer.rotateRight(mix, 29) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    mix += Integer.rotateRight(mix, this.state & 0x1f);
                } else {
                    mix ^= 995754845 * mix - (Integer.bitCount(pos) ^ key);
                }
            } else {
                key = mix << (mix & 0x1f) ^ 0x3b6f4fc9;
            }
            list.add((long) (Integer.rotateLeft(995754845, 8) ^ mix ^ key) << 32 ^ 995754845 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Buckets up to 32 values in their original order into keys 0 to 15, storing value ^ right.
     * Unlike the other bucket methods it uses a LinkedHashMap, so buckets are iterated in the
     * order they first received a value.
     */
    public Map<Integer, List<Integer>> groupIntsByBucketD(int[] values) {
        int cur = this.state;
        int seed = Integer.reverse(cur);
        int left = 995754800;
        int right = seed ^ 0x3b5a0330;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < count; idx++) {
            int value = values[idx];
            int mixed = left - (Integer.rotateLeft(right, left & 0x1f) ^ (Integer.reverse(value) ^ left));
            int diff = cur - mixed;
            int fold = mixed ^ (diff << (mixed & 0x1f)) + (this.state ^ right);
            // fold ^ (fold ^ x) is x, so left becomes diff ^ bitCount(value) ^ diff, which is
            // bitCount(value); for value 7 that is 3.
            left = fold ^ (fold ^ diff ^ (Integer.bitCount(value) ^ diff));
            Integer.highestOneBit(this.state);
            Integer.rotateLeft(left, value & 0x1f);
            // The xored term is the same each round, so three rounds leave right xored by it once.
            for (int k = 0; k < 3; k++) {
                right ^= (left | diff) ^ left & 0x110;
            }
            cur = diff + (left >>> (this.state & 0x1f));
            int bucket = ((Integer.rotateLeft(left, 26) ^ cur ^ right) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(value ^ right);
        }
        return map;
    }

    /**
     * Hashes up to the first 64 characters of the text in order with a seed; null text is treated
     * as empty. The character enters only through its bit count, so characters with the same
     * number of set bits, such as 'a' and 'b', affect the registers in the same way at the same
     * position.
     */
    public int hashStringC(String text, int seed) {
        int mix = seed ^ this.state;
        int rev = Integer.reverse(mix);
        int left = 995754892;
        int right = rev ^ 0x3b5a038c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            Integer.highestOneBit(right);
            Integer.rotateLeft(mix, mix & 0x1f);
            int bits = Integer.bitCount(ch) ^ left;
            int shift = left & 0x1f;
            right = bits - (mix >>> shift);
            // Two rounds with signed comparisons against mix choose between reducing right by a
            // rotation of left and reducing mix by a shift of right.
            for (int k = 0; k < 2; k++) {
                if ((Integer.lowestOneBit(right) ^ left) > mix) {
                    right -= Integer.rotateLeft(left, mix & 0x1f);
                } else {
                    mix -= right << (mix & 0x1f);
                }
            }
            int tmp = mix ^ Integer.rotateLeft(left, shift) - ((right | mix) ^ right & 0x373);
            mix = tmp + (tmp * tmp + tmp * right);
            // left becomes left + 338 * left, that is left times 339 with wraparound, independent
            // of the character.
            left += (left + left) * 169;
        }
        return Integer.rotateLeft(left, 24) + right ^ mix;
    }

    /**
     * Counts the first 32 items by trimmed text plus a hex tag from the low five bits of mixed
     * registers, in a LinkedHashMap that keeps first-appearance order; a null item counts as the
     * empty string plus its tag. The item's hashCode sets the shift applied to acc, so different
     * texts usually get different register paths.
     */
    public Map<String, Integer> countTaggedB(String[] items) {
        int cur = this.state;
        Integer.bitCount(cur);
        int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int acc = 995755111;
        for (int idx = 0; idx < count; idx++) {
            String item = items[idx];
            int hash = item == null ? 0 : item.hashCode();
            int mixed = (this.state | cur) ^ cur & 0x2a0 ^ ((acc | acc) ^ acc & 0x8c);
            // Two rounds shift acc left by the hash's low five bits into cur and then xor acc with
            // mixed - acc.
            for (int k = 0; k < 2; k++) {
                cur -= acc << (hash & 0x1f);
                acc ^= mixed - acc;
            }
            cur = (cur | acc) ^ acc & 0x3af ^ mixed * mixed;
            acc = acc ^ mixed ^ this.state * cur;
            String raw = items[idx];
            String tagged = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(acc, 27) ^ cur ^ mixed) & 0x1f);
            Integer previous = map.get(tagged);
            int total = 1;
            if (previous != null) {
                total = 1 + previous;
            }
            map.put(tagged, total);
        }
        return map;
    }

    /**
     * Scales up to the first 32 doubles, each by a factor ((m & 0x7f) + 1) / (|right| + 1), where
     * m comes from the mixed registers. The numerator is 1 to 128 and the denominator is at least
     * 1, so there is no division by zero, but NaN and infinities stay NaN or infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int cur = this.state;
        int seed = Integer.bitCount(cur);
        int left = 995755015;
        int right = seed ^ 0x3b5a0407;
        int idx = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        double[] out = new double[count];
        for (; idx < count; idx++) {
            // The cast keeps only the low 32 bits of the double's bit pattern, so values differing
            // only in their high bits give the same bits.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int step = 1;
            while (true) {
                int next = step - 1;
                if (step <= 0) {
                    break;
                }
                if (right - next >= 29) {
                    cur ^= this.state * right ^ cur << (left & 0x1f);
                } else {
                    left ^= cur;
                }
                step = next;
            }
            int rounds = 3;
            do {
                // left - cur == 19 chooses the update for this round; only the first branch uses
                // the value's bits.
                if (left - cur == 19) {
                    right ^= (right + bits) * 365 + Integer.rotateLeft(left, this.state & 0x1f);
                } else {
                    cur = (this.state + cur) * 859 - (Integer.reverse(cur) ^ right);
                }
            } while (--rounds > 0);
            // left ^ left is 0, so the rotation of right below is by 0 bits.
            int zero = left ^ left;
            int sum = left + Integer.rotateLeft(right, zero & 0x1f);
            left = sum - (sum ^ right ^ (sum + zero) * 65);
            cur = zero ^ left >>> (left & 0x1f);
            // Casting right to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[idx] = values[idx] * (((Integer.rotateLeft(left, 27) + right ^ cur) & 0x7f) + 1.0) / (Math.abs((double) right) + 1.0);
        }
        return out;
    }

    /**
     * Hashes one int through two taps, an accumulator and a tail, ending with a rotate-by-27
     * combination.
     */
    public int mixIntD(int value) {
        int[] taps = new int[2];
        int mix = this.state ^ value;
        int key = Integer.bitCount(mix) ^ 0x3b5a02aa;
        taps[0] = key - mix;
        taps[1] = mix ^ key;
        // mix ^= bitCount(t) ^ mix sets mix to bitCount(t), so after the loop mix is the bit count
        // of taps[1], a number from 0 to 32.
        for (int k = 0; k < 2; k++) {
            mix ^= Integer.bitCount(taps[k]) ^ mix;
        }
        int acc = mix + (Integer.reverse(995754666) ^ key);
        int tail = key - (995754666 + key ^ (acc + value) * 741);
        return Integer.rotateLeft(value + tail - Integer.rotateRight(acc, acc & 0x1f), 27) - tail ^ acc;
    }

    /**
     * Splits the first 64 characters while walking from the end, so each piece is reversed and the
     * joined pieces equal the reversed text, returning a List rather than an array. A piece ends
     * when bits 1 and 2 of the mixed registers are both zero, and a last partial piece is kept.
     */
    public List<String> splitReversedList(String text) {
        int cur = this.state;
        int seed = Integer.bitCount(cur);
        int left = 995755084;
        int right = seed ^ 0x3b5a044c;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(len - 1 - idx);
            // The low two bits of cur * right choose how adjusted is built: 1 from right and cur,
            // 2 and 3 from a rotated left, 0 from the state and cur.
            int branch = cur * right & 3;
            int offset;
            int adjusted;
            if (branch != 0) {
                if (branch == 1) {
                    adjusted = right + ((right | right) ^ right & 0x3b3 ^ cur >>> (this.state & 0x1f));
                } else {
                    offset = Integer.rotateLeft(left, left & 0x1f) ^ right + cur;
                    adjusted = right - offset;
                }
            } else {
                offset = this.state * cur - (right + left) * 127;
                adjusted = right - offset;
            }
            int mixed = cur ^ (adjusted + ch ^ (cur + cur) * 197);
            right = this.state + mixed - (left ^ left);
            for (int k = 0; k < 2; k++) {
                // Two rounds, each multiplying left by 1231 with wraparound.
                left += (left + left) * 615;
            }
            int base = this.state;
            cur = mixed + ((left | base) ^ left & 0xa4 ^ ((left | left) ^ left & 0xcf));
            int scaled = left - right * left;
            left = base * scaled - (scaled + cur) * 317;
            builder.append(ch);
            if (((Integer.rotateLeft(left, 31) - right ^ cur) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Encodes up to the first 64 characters, one printable character each in the range 32..95;
     * null or empty text gives an empty string. The character sets a rotation of right and joins
     * several terms, and left, right and cur carry over, so each output character depends on all
     * earlier ones.
     */
    public String encodeStringB(String text) {
        int cur = this.state;
        int seed = Integer.reverse(cur);
        int left = 995755229;
        int right = seed ^ 0x3b5a04dd;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            char ch = text.charAt(idx);
            int mixed = left + (cur * right ^ Integer.rotateRight(right, ch & 0x1f));
            int acc = right + ((this.state ^ mixed) - (right + ch) * 127);
            for (int k = 0; k < 2; k++) {
                acc ^= acc >>> (cur & 0x1f);
                cur = (cur >> (k & 0x1f)) - (cur >>> (mixed & 0x1f));
            }
            right = acc ^ mixed * cur;
            int fold = mixed + ((mixed | ch) ^ mixed & 0x1b4 ^ (right + cur) * 409);
            left = fold + (fold - ch);
            // The xored term is the same each round, so two rounds leave right unchanged.
            for (int k = 0; k < 2; k++) {
                right ^= cur + left;
            }
            // map each character into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(left, 22) ^ cur ^ right) & 0x3f) + 32));
        }
        return builder.toString();
    }
}
