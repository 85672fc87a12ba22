/*
 * Computes deterministic int, long, string, array and map transforms from the inputs and the
 * public `state` field; every method reads `state` and none assigns it, so changing it changes all
 * later results. Each method seeds a few local int registers (t0, t1, t2 …) from `state` and fixed
 * constants. It steps them once per input element with xor, add, multiply, rotate and shift mixes,
 * then turns the final registers into its result: an int, a packed long, a bucket index, a chunk
 * boundary or a hex key suffix. Inputs are bounded first: strings to their first 64 chars, arrays
 * to their first 32 elements, matrices to 16 rows of 16 columns, generated counts to 64, with null
 * treated as empty. Apart from mixWithHelper, which also calls a new HashMixer8, the methods share
 * nothing but the field and can be called in any order.
 */
package app.hash22;

import app.hash120.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing, bucketing and splitting routines keyed by {@link #state}.
 */
public final class MixHasher8 {
    /**
     * Key for every transform. It is public and mutable, so callers can reseed all methods at
     * once. Two instances with equal `state` return equal results for equal arguments,
     * mixWithHelper aside. Several methods also read it inside their loops, not only when seeding.
     */
    public int state = 146960;
    public final long salt;

    /**
     * Sets `salt` to a fixed constant. `state` keeps its field initializer, so every new instance
     * starts from the same key.
     */
    public MixHasher8() {
        salt = 380956166L;
    }

    /**
     * Hashes one int under `state` through a fixed chain of temporaries plus a three-round,
     * data-dependent loop. There is no input loop, so the cost is constant.
     */
    public int mixInt(int value) {
        int t0 = state ^ value;
        int t1 = Integer.bitCount(t0) ^ 0x16b4f03e;
        // The low five bits of t1 give a rotation distance of 0 to 31.
        int t2 = t1 & 31;
        int t3 = t0 + (Integer.rotateLeft(380956734, t2) ^ (t0 ^ t0)) - 1621380868;
        int t4 = (t3 ^ value) - 1766526914;
        int t5 = t3 + (t4 + value ^ ((t1 | value) ^ t1 & 0xc5));
        int t6 = value + t5 - Integer.rotateRight(t5, state & 31) ^ t5;
        // The do-while decrements before testing, so the body runs exactly three times, with round
        // = 3, 2, 1. Each round either adds a shifted term to t6 or subtracts a rotation of t1,
        // depending on whether t4 + t6 is below the round number.
        int round = 3;
        do {
            if (t4 + t6 < round) {
                t6 += (t1 + t1) * 93 + (t6 >> (t4 & 31));
            } else {
                t6 -= Integer.rotateRight(t1, t2);
            }
        } while (--round > 0);
        // Subtraction binds tighter than xor, so this is t6 ^ (rotateLeft(t4, 7) - t1).
        return t6 ^ Integer.rotateLeft(t4, 7) - t1;
    }

    /**
     * Scatters the first 64 chars, read last to first, over 14 counters. Each char adds a weight
     * of 1 to 4 taken from the low two bits of h, so the counters sum to between len and 4 * len.
     * Null or empty text returns 14 zeros.
     */
    public int[] countCharBuckets(String text) {
        int t0 = state;
        int h = Integer.bitCount(t0) ^ 0x16b4f022;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            // Indexing from len - 1 down walks the kept prefix backwards. For "abc" the chars are
            // visited as c, b, a.
            char ch = safe.charAt(len - 1 - i);
            int cursor = t0 - (h + t0);
            // Four passes, k = 3 down to 0. Each pass either folds cursor with h or resets cursor
            // from h, chosen by comparing h shifted by cursor's low bits against k.
            for (int k = 3; k >= 0; k--) {
                if (h >> (cursor & 31) <= k) {
                    cursor ^= h - cursor;
                } else {
                    cursor = 0x16b4f022 ^ h;
                }
            }
            h -= Integer.rotateRight(cursor, state & 31) ^ (Integer.bitCount(380956706) ^ cursor);
            t0 = (cursor + state) * 371 + Integer.rotateLeft(h, ch & 31) ^ ch + 380956706;
            // Clearing the sign bit before % 14 keeps the index in 0..13. A negative operand would
            // give a negative remainder and throw ArrayIndexOutOfBoundsException.
            buckets[((Integer.rotateLeft(380956706, 26) + h ^ t0) & 0x7fffffff) % 14] += (h & 3) + 1;
        }
        return buckets;
    }

    /**
     * Counts how often each derived key occurs among the first 32 items. A key is the trimmed item
     * followed by a hex suffix from "0" to "1f" computed from the registers. The item's hashCode
     * (0 for null) only steers which branch updates t1 and t2, and the registers advance per item,
     * so equal items can land on different keys. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4f10a;
        int t2 = 380956938;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            int t3 = (t2 + t1) * 631;
            t1 ^= t3 + t3 - (t1 << (t3 & 31));
            // Three rounds, round = 3, 2, 1. t4 is reassigned each round and its last value is
            // reused below.
            int round = 3;
            int t4;
            do {
                t4 = t1 ^ t0;
                if (t4 == round) {
                    t3 -= t3 + t0;
                } else {
                    t3 ^= t1 << (round & 31);
                }
            } while (--round > 0);
            // A signed comparison against the item's hash picks how t2 is rebuilt, and whether t1
            // is also advanced.
            if ((state ^ t3) <= hash) {
                t1 += (t1 + t0) * 821;
                t2 = t3 - (t3 << (t0 & 31));
            } else {
                t2 = t3 + (t3 + t3 ^ t4);
            }
            t0 = t1 * t1 ^ t1 >>> (t1 & 31);
            // Trimming means items differing only in surrounding whitespace share a prefix; a null
            // item contributes an empty prefix.
            String prefix = items[i] == null ? "" : items[i].trim();
            // & 31 limits the suffix to 0..31, printed by toHexString as "0" to "1f". For example,
            // item " ab " with suffix value 26 gives key "ab1a".
            String key = prefix + Integer.toHexString((Integer.rotateLeft(t2, 28) ^ t0 ^ t1) & 31);
            Integer val = out.get(key);
            // A missing key counts from 0, so the first sighting stores 1.
            out.put(key, (val == null ? 0 : val) + 1);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars of text, read last to first, into consecutive pieces. Each char is
     * appended to the current chunk, and the chunk closes when bits 0 and 2 of the mixed value are
     * both clear. Joining the pieces gives the reversed prefix; for "abc" the pieces are drawn
     * from "cba". Null or empty text returns an empty list.
     */
    public List<String> splitByHash(String text) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4f1e8;
        int t2 = 380957160;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            t2 = t2 - (t1 ^ t0 ^ t0 - t0) + ((state + t0) * 765 - ((t1 | t0) ^ t1 & 0x1f9));
            // Runs once, with k = 1 only.
            for (int k = 1; k > 0; k--) {
                int t3 = t1 ^ Integer.highestOneBit(t2) ^ t0 >> (ch & 31);
                t1 = t3 ^ state + t3;
            }
            t1 = ((t1 + t1) * 581) ^ (t2 >>> (state & 31));
            for (int m = 0; m < 2; m++) {
                // highestOneBit(0) is 0 and highestOneBit(1) is 1. So pivot is t2 on the first
                // pass and t2 ^ 1 on the second, and the comparison decides per pass whether t0 or
                // t2 is updated.
                int pivot = Integer.highestOneBit(m) ^ t2;
                if (pivot <= t2) {
                    t0 -= t0 * t2 + (t2 ^ t1);
                } else {
                    t2 ^= Integer.bitCount(t0) ^ t1 ^ (state ^ t1);
                }
            }
            chunk.append(ch);
            // & 5 tests bits 0 and 2 together; both must be zero to end the chunk after the
            // current char.
            if (((Integer.rotateLeft(t2, 21) + t1 ^ t0) & 5) == 0) {
                out.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        // Flushes the last partial chunk. Without this the chars read after the final cut would be
        // dropped.
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        return out;
    }

    /**
     * Chunks the reversed 64-char prefix the same way as splitByHash, with its own register
     * updates. A chunk closes when the low three bits of the mixed value are zero, and the result
     * is an array instead of a list.
     */
    public String[] splitByMask(String text) {
        int t0 = state;
        int t1 = Integer.bitCount(t0) ^ 0x16b4f0d7;
        int t2 = 380956887;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t3 = t1 ^ t0 >>> (t0 & 31);
            // Two passes, k = 2 then 1, so the (k - 1) term adds 1 and then 0.
            for (int k = 2; k > 0; k--) {
                t0 -= Integer.rotateRight(t3, t2 & 31);
                t2 += (state + t0) * 385 + (t3 + (k - 1));
            }
            // Xor binds loosest and t3 ^ t3 is zero, so t4 equals t3 - ch.
            int t4 = t3 ^ t3 ^ t3 - ch;
            t0 += t2 - state ^ (t0 + t0) * 795;
            t2 += t4 - state ^ t2 >> (ch & 31);
            t1 = t4 + ch ^ (state + t0) * 947;
            chunk.append(ch);
            if (((Integer.rotateLeft(t2, 26) - t1 ^ t0) & 7) == 0) {
                out.add(chunk.toString());
                chunk.setLength(0);
            }
        }
        if (chunk.length() > 0) {
            out.add(chunk.toString());
        }
        // toArray with a zero-length array returns a new array sized to the list.
        return out.toArray(new String[0]);
    }

    /**
     * Hashes one int with `state`. In the four-round loop, t5 is shifted by the original t3 in
     * round one, and by rotateRight(t0, t0 & 31) in rounds two to four. This is because t3 is
     * reassigned only after the first shift.
     */
    public int scrambleInt(int value) {
        int t0 = value ^ state;
        int t1 = Integer.bitCount(t0) ^ 0x16b4f10c;
        // Addition binds before xor, so this is 0x16b4f10c ^ (t1 + 380956940).
        int t2 = 0x16b4f10c ^ t1 + 380956940;
        int t3 = t2 + (t2 ^ t1);
        int t4 = t1 + (Integer.highestOneBit(t1) ^ t3);
        int t5 = (t4 + t3) * 979 - (t4 + t0) * 449;
        for (int i = 4; i > 0; i--) {
            t5 += t5 >> (t3 & 31);
            t3 = Integer.rotateRight(t0, t0 & 31);
        }
        return t0 + ((t3 | t0) ^ t3 & 0x11a) ^ Integer.rotateLeft(t3, 20) + t5;
    }

    /**
     * Sorts up to 32 numbers, read last to first, into keys 0 to 9. Each list stores value ^ t1
     * rather than the raw number, with a mask that changes per element. TreeMap returns keys in
     * ascending order, and only keys that received a value appear.
     */
    public Map<Integer, List<Integer>> groupByBucketTen(int[] nums) {
        int t0 = state;
        int t1 = Integer.bitCount(t0) ^ 0x16b4f068;
        int t2 = 380956776;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = nums[n - 1 - i];
            t1 -= t0 ^ t0;
            int t3 = t0 - (t0 + t0) * 339;
            t0 = t3 - (t3 + t3 + (t2 ^ value));
            // & binds before ^, so the selector is ((t0 | value) ^ (t0 & 0x94)) & 3, choosing one
            // of four register updates. The value 3 takes the default.
            switch (((t0 | value) ^ t0 & 0x94) & 3) {
                case 0 -> t2 ^= t1 - t1;
                case 1 -> t1 += (t1 + t1) * 973 - (Integer.bitCount(t0) ^ t0);
                case 2 -> t1 = state * t2 - (t1 - t1);
                default -> t2 -= t1 << (t1 & 31);
            }
            t2 -= (t1 + t1) * 403;
            // The cleared sign bit keeps the key in 0..9.
            int key = ((Integer.rotateLeft(t2, 31) - t1 ^ t0) & 0x7fffffff) % 10;
            // computeIfAbsent creates a key's list on its first use, so no empty lists appear.
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(value ^ t1);
        }
        return buckets;
    }

    /**
     * Produces one output byte per input byte for the first 32 bytes, starting from seed ^ state.
     * t0 and t1 carry across iterations, so each output is influenced by the bytes before it. Null
     * data returns an empty array.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int t0 = seed ^ state;
        int t1 = 0x16b4ef19 ^ Integer.reverse(t0);
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t2 = Integer.lowestOneBit(t0) ^ t1;
            // Two passes rebuild t2 from t0, t1 and the previous t2 before the byte is mixed in.
            for (int k = 0; k < 2; k++) {
                int t3 = t2 + (t0 + t0 + Integer.rotateLeft(t2, state & 31));
                t2 = t3 + (Integer.rotateRight(t1, t1 & 31) ^ ((t3 | t3) ^ t3 & 0x4b));
            }
            // b is sign-extended to int first, so bytes 0x80 to 0xff enter as -128 to -1.
            t1 = t1 - b - t0 * t2;
            t0 ^= t1 >> (t2 & 31);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t2, 12) ^ t0 ^ t1);
        }
        return out;
    }

    /**
     * Builds a running total. For each of up to 32 numbers it packs two mixed ints into one long
     * and subtracts it from acc, so out[i] holds the total after element i. Long arithmetic wraps
     * on overflow.
     */
    public long[] accumulateLongs(int[] nums) {
        int t0 = state;
        int t1 = Integer.reverse(t0) ^ 0x16b4f074;
        int t2 = 380956788;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int t3 = t2 + t2 * t2;
            t2 = t3 - (t3 + t0) * 593;
            if (t1 << (t0 & 31) <= t1) {
                t1 = t1 * state - ((t0 | value) ^ t0 & 0x283);
            } else {
                t0 = t0 ^ Integer.reverse(t2) ^ t2 + value;
            }
            // Multiplication binds before &, so this is (t0 * value) & 3. Results 0 and 1 adjust
            // t0; 2 and 3 fall to the default, which adjusts t1.
            switch (t0 * value & 3) {
                case 0 -> t0 -= ((t0 | t0) ^ t0 & 0x11c) + (t0 - state);
                case 1 -> t0 -= (state + t2) * 609;
                default -> t1 ^= value + t0;
            }
            // The xor-assigned value contains t1, which cancels, leaving t1 equal to
            // Integer.bitCount(t0), a number from 0 to 32.
            t1 ^= Integer.bitCount(t0) ^ t1;
            // Shift and & both bind before ^, so the packed value is (X << 32) ^ (t2 &
            // 0xffffffffL). X fills the high 32 bits and t2's unsigned bits fill the low 32. The
            // mask keeps a negative t2 from sign-extending over the high half.
            acc -= (long) (Integer.rotateLeft(t2, 19) + t1 ^ t0) << 32 ^ t2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 64 chars, last to first, to one char in the range 32 to 95. The
     * output length equals the number of chars read, and the output reads in reversed input order.
     * The registers carry across chars, so each mapped char also reflects earlier-read ones.
     */
    public String scrambleString(String text) {
        int t0 = state;
        int t1 = Integer.reverse(t0) ^ 0x16b4ef7b;
        int t2 = 380956539;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t3 = t1 - (t0 + ch);
            t2 ^= t0 + t2;
            t0 = Integer.reverseBytes(t2) ^ t2;
            t1 = t3 - (t0 + ch);
            // The low two bits of t1 * t1 select one of four t0 or t1 updates.
            switch (t1 * t1 & 3) {
                case 0 -> t0 ^= t2 >>> (t2 & 31) ^ (Integer.bitCount(t1) ^ t0);
                case 1 -> t0 -= Integer.reverseBytes(t2) ^ t2 ^ (t0 ^ t0);
                case 2 -> t0 ^= t2 >> (t2 & 31);
                default -> t1 -= (Integer.lowestOneBit(t0) ^ t2) - (t2 >> (ch & 31));
            }
            // & 0x3f gives 0..63, and adding 32 lands in 32..95, space through underscore.
            out.append((char) (((Integer.rotateLeft(t2, 3) - t1 ^ t0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes one int with a single branch. The test t1 - 380957096 < 380957096 uses wrapping int
     * subtraction, so it differs from t1 < 761914192 for some t1. For example, Integer.MIN_VALUE
     * takes the else branch.
     */
    public int foldBits(int value) {
        int t1 = state ^ value;
        int t3 = 380957096;
        int t4 = Integer.bitCount(t1) ^ 0x16b4f1a8;
        int t5 = t4 & 0x35d ^ (t4 | 0x16b4f1a8);
        if (t1 - 380957096 < 380957096) {
            t1 ^= t5 ^ state;
            t5 = (0x16b4f1a8 ^ state) - 380956704;
        } else {
            t3 = 761914192 + t1;
        }
        int t6 = t3 + (t5 ^ t1);
        int t7 = t1 - t6;
        int t8 = t6 ^ t1 * t1;
        // Xor binds loosest, so the result is t1 ^ ((t7 << (t8 & 31)) + (t1 - value)) ^
        // (rotateLeft(t8, 17) + t7).
        return t1 ^ (t7 << (t8 & 31)) + (t1 - value) ^ Integer.rotateLeft(t8, 17) + t7;
    }

    /**
     * Hashes one int. The low two bits of highestOneBit(t1) ^ 0x16b4efb3 choose how t3 is set, and
     * t3 is then folded in through value * t3 and two shifts of t2 by state's low five bits.
     */
    public int hashBits(int value) {
        int t1 = state ^ value;
        int t2 = Integer.reverse(t1) ^ 0x16b4efb3;
        int t3 = 380956595;
        switch ((Integer.highestOneBit(t1) ^ 0x16b4efb3) & 3) {
            case 0 -> t1 ^= (380956595 + value) * 337;
            case 1 -> {
                t3 = t1 | value;
                t3 ^= t1 & 0x1b;
            }
            case 2 -> t3 ^= (t1 >>> (state & 31)) - (Integer.highestOneBit(value) ^ 0x16b4efb3);
            case 3 -> {
                t3 = (t2 + t1) * 111;
                t3 ^= 1004351701;
            }
            default -> t3 ^= (t1 + t1) * 123 - ((t1 | t2) ^ t1 & 0x36e);
        }
        int t4 = t2 - t1 + ((t3 | t2) ^ t3 & 0x11e);
        int t5 = value * t3 ^ t3;
        // The inner ^ t4 cancels the outer t4, so t6 is the bit count of t5, 0 to 32.
        int t6 = t4 ^ (Integer.bitCount(t5) ^ t4);
        int t7 = Integer.rotateRight(t2, state & 31) - (t2 << (state & 31));
        return Integer.rotateLeft(t5, 15) ^ t6 ^ t7;
    }

    /**
     * Runs one mixing round per element of values, up to 32, and then packs t2 and the final
     * registers into one long, high half from the mixed sum, low half from t2.
     */
    public long digestLongs(long[] values) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4f098;
        int t2 = 380956824;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // The mask is rebuilt from t0 and t1 each round, and the three-pass loop folds its
            // entries into t2 in order.
            int[] mask = new int[] { t1 * t0, t1 * t0, Integer.reverse(t1) ^ t1 };
            for (int k = 0; k < 3; k++) {
                int bit = Integer.highestOneBit(t1) ^ t2;
                t2 = t2 & 0x172 ^ (mask[k] | t2) ^ bit;
            }
            int t3 = t0 ^ ((t2 | state) ^ t2 & 0x84);
            int t4 = t3 ^ (t3 << (t1 & 31)) - (t3 - state);
            t2 = (t2 ^ t3 << (t3 & 31)) - t1 - (t1 << (state & 31));
            t0 = t4 - t4 * t1;
        }
        // Same packing as elsewhere: the mixed int occupies the high 32 bits and t2's unsigned
        // bits the low 32.
        return (long) (Integer.rotateLeft(t2, 8) + t1 ^ t0) << 32 ^ t2 & 0xffffffffL;
    }

    /**
     * Mixes each of the first 32 numbers into an int, then sorts those mixed ints with selection
     * sort, ascending or descending per the flag. The result is a new array of sorted mixed
     * values, not the inputs, and nums is only read.
     */
    public int[] mixAndSort(int[] nums, boolean descending) {
        int h = Integer.bitCount(state) ^ 0x16b4f0c1;
        int t0 = 380956865;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            Integer.reverse(h);
            int mixed = h ^ v;
            int t1 = t0 ^ (mixed + v) * 279 + t0 * t0;
            int t2 = mixed * h;
            // The low two bits of mixed * h pick an update. Values 2 and 3 both take the default,
            // which changes mixed itself before it is reused below.
            switch (t2 & 3) {
                case 0 -> h += Integer.rotateLeft(t1, mixed & 31);
                case 1 -> h ^= (Integer.lowestOneBit(v) ^ t1) + t2;
                default -> mixed += Integer.rotateRight(h, h & 31) - ((mixed | v) ^ mixed & 0x1d2);
            }
            int t3 = t1 ^ h - t1 + mixed * h;
            h = t3 + t3 - h * state;
            // Uses wrapping subtraction, so this does not reduce to h <= 0. For example, t3 =
            // Integer.MIN_VALUE and h = 1 make it true.
            if (t3 - h >= t3) {
                int t4 = t3 - ((v | h) ^ h & 0x38f);
                t0 = t4 + ((t4 >> (t4 & 31)) + Integer.rotateLeft(t4, state & 31));
            } else {
                t0 = mixed - t3 - h * h;
            }
            out[i] = Integer.rotateLeft(t0, 27) ^ mixed ^ h;
        }
        // Pass i finds the extreme of out[i..n-1] and swaps it into slot i, O(n²) with n at most
        // 32. The swap is harmless when best == i.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps best at the first of several equal values.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same shape as mixAndSort with a different per-element mix. Each number is folded with t0 and
     * h into one int, and the mixed ints are selection-sorted per the flag into a new array.
     */
    public int[] mixAndSortCopy(int[] nums, boolean descending) {
        int h = Integer.reverse(state) ^ 0x16b4f06b;
        int t0 = 380956779;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t1 = t0 + v;
            t0 ^= t1 + h - t1 * v;
            int t2 = (state | h) ^ h & 0x99;
            int t3 = h - Integer.rotateRight(t2, t2 & 31);
            h = t3 - (state + t3 + (t2 - t3));
            // Two passes per element, k = 2 then 1.
            for (int k = 2; k > 0; k--) {
                if (h - h >= k) {
                    t0 -= (t0 + h) * 951 + (t2 - v);
                } else {
                    h -= Integer.rotateLeft(h, h & 31);
                }
            }
            // Subtraction binds before xor: (rotateLeft(t0, 30) - h) ^ t2.
            out[i] = Integer.rotateLeft(t0, 30) - h ^ t2;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Combines a, b and `state` into one int. t0 starts from b ^ a ^ state, which is the same for
     * swapped arguments. Later steps multiply by a alone, so argument order can still change the
     * result.
     */
    public int combineInts(int a, int b) {
        int t0 = b ^ a ^ state;
        int t1 = Integer.bitCount(t0) ^ 0x16b4ef30 ^ (Integer.lowestOneBit(t0) ^ t0);
        int t2;
        // & binds before ^, so this compares (t1 | 0x16b4ef30) ^ (t1 & 0x3b0) with t0 as signed
        // ints.
        if (((t1 | 0x16b4ef30) ^ t1 & 0x3b0) < t0) {
            t2 = (t0 + 761912928) * 959 ^ 0x16b4ef30;
            t0 += 380956464;
        } else {
            t2 = 0x16b4ef30 ^ (t1 >> 16) - (state + t1);
        }
        int t3 = t0 - (Integer.highestOneBit(t2) ^ t1);
        // Two passes. Each xors t3 * a into t2 unless state * t2 equals 16.
        for (int i = 0; i < 2; i++) {
            if (state * t2 != 16) {
                t2 ^= t3 * a;
            } else {
                t1 -= Integer.reverseBytes(t2) ^ t3;
            }
        }
        int t4 = t2 + t3;
        return Integer.rotateLeft(t2, 3) - t1 ^ t3 - (t4 + t4 * 781);
    }

    /**
     * Counts derived keys like countOccurrences: the trimmed item plus a hex suffix from "0" to
     * "1f", kept in first-seen order. Here the item's hashCode feeds the registers both as a value
     * and, through its low five bits, as a shift distance.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int t0 = state;
        int t1 = Integer.bitCount(t0) ^ 0x16b4f0b3;
        int t2 = 380956851;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            t0 = Integer.rotateRight(t1, t0 & 31);
            // The low five bits of the hash form a shift of 0 to 31 for t0 below.
            int shift = hash & 31;
            Integer.rotateLeft(t2, shift);
            t2 = (t0 ^ hash) - (t1 ^ state);
            int t3 = t1 + (t2 + t1 - (t0 << shift));
            int t4;
            if (t3 >>> (t3 & 31) <= t0) {
                t4 = t3 ^ state * t2 + (t2 >>> (t0 & 31));
                t0 -= (hash + t4) * 155;
            } else {
                t4 = t3 - (t2 * state ^ (t0 ^ state));
            }
            t1 = t4 - (t2 ^ t2);
            String prefix = items[i] == null ? "" : items[i].trim();
            String key = prefix + Integer.toHexString((Integer.rotateLeft(t2, 21) ^ t0 ^ t1) & 31);
            Integer v = out.get(key);
            // The first sighting stores 1 and each later one adds 1.
            out.put(key, v == null ? 1 : v + 1);
        }
        return out;
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item and a hex suffix from "0" to
     * "1f" taken from registers that advance once per item. Null items count under an empty
     * prefix, and keys keep first-seen order.
     */
    public Map<String, Integer> countHashedKeys(String[] items) {
        int t0 = state;
        int t1 = Integer.bitCount(t0) ^ 0x16b4f1e8;
        int t2 = 380957160;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            // Two updates of t1 by t1 - t1 * t1 per item.
            for (int k = 0; k < 2; k++) {
                t1 = t1 - t1 * t1;
            }
            // Four passes. Each either recomputes t2 from t0 and t1 or subtracts from t0, based on
            // a wrapping (t0 + t0) * 899 > t0 test.
            for (int m = 4; m > 0; m--) {
                if ((t0 + t0) * 899 > t0) {
                    t2 = state + t0 ^ t1 - t0;
                } else {
                    t0 -= t1 + t2 - (t0 >>> (t0 & 31));
                }
            }
            t2 = t2 + t1 + (t0 + t2) * 913;
            t1 = t1 * t2 + (t1 << (t0 & 31));
            int t3 = Integer.rotateRight(t0, t1 & 31) ^ t1 >> (hash & 31);
            t0 = t3 - t3;
            String prefix = items[i] == null ? "" : items[i].trim();
            String key = prefix + Integer.toHexString((Integer.rotateLeft(t2, 11) + t1 ^ t0) & 31);
            Integer v = out.get(key);
            out.put(key, v == null ? 1 : v + 1);
        }
        return out;
    }

    /**
     * Copies every entry of input, in its entrySet order and without a size cap, into a new
     * insertion-ordered map. Each key becomes prefix + key + an unsigned hex suffix of one to
     * eight digits, and each value becomes its String.valueOf form. A null prefix is treated as
     * empty, and a null key or value becomes the text "null". If two rewritten keys coincide, the
     * later value replaces the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4f19f;
        int t2 = 380957087;
        Map<String, String> out = new LinkedHashMap<>();
        // Returns before any mixing, so null input gives an empty map just as an empty input does.
        if (input == null) {
            return out;
        }
        String safePrefix = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            t0 += t0 >> (t1 & 31);
            int t3 = t2 ^ Integer.rotateLeft(t1, t0 & 31);
            // branch is 0..3. Values 0 and 1 leave t1 unchanged for this entry.
            int branch = ((state | t3) ^ t3 & 0x1d3) & 3;
            if (branch == 2) {
                t1 += (t3 ^ Integer.reverse(t0)) - ((t0 | t0) ^ t0 & 0x18c);
            } else if (branch == 3) {
                t1 = t0 - t3 + (t1 + t0);
            }
            int t4 = t0 * state ^ t1 * t0;
            int t5 = t4 ^ t4 * state + (state + t1) * 925;
            t2 = t5 - (t1 << (hash & 31) ^ t0 + t5);
            // toHexString prints the int as unsigned, so negative values give eight hex digits and
            // no minus sign.
            out.put(safePrefix + key + Integer.toHexString(Integer.rotateLeft(t2, 15) + t1 ^ t0), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Builds a running long sum. For each of up to 32 numbers it adds the packed mix of t2 and the
     * registers to acc and records the total, so out[i] is the sum through element i, wrapping on
     * overflow.
     */
    public long[] accumulateHashes(int[] nums) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4ef84;
        int t2 = 380956548;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int t3 = t2 - t0 * t2;
            t0 += t1 * t0 ^ ((t0 | t3) ^ t0 & 0x395);
            // The value's low five bits pick the rotation, so this is where each number enters the
            // registers.
            t1 += Integer.rotateLeft(t1, value & 31);
            for (int k = 0; k < 2; k++) {
                // The two extra copies of t1 cancel, so each pass amounts to t1 ^= t0 ^
                // lowestOneBit(t1).
                t1 ^= t1 ^ t0 ^ (Integer.lowestOneBit(t1) ^ t1);
            }
            t2 = t3 ^ t3 + state + ((t1 | t3) ^ t1 & 0x39b) ^ (state + t1) * 267;
            acc += (long) (Integer.rotateLeft(t2, 16) - t1 ^ t0) << 32 ^ t2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 numbers into an int, then sorts the mixed ints in a new array
     * with insertion sort. The inner loop shifts larger values right, or smaller ones when
     * descending, until key's slot is found. Strict comparisons keep equal values in their
     * original order.
     */
    public int[] insertionSortMixed(int[] nums, boolean descending) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4f019;
        int t2 = 380956697;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int t3 = t2 ^ (t2 + t0 ^ t2 << (state & 31));
            t2 = t3 + ((t0 | t3) ^ t0 & 0x4c);
            int t4 = t1 - (t2 * t1 - Integer.rotateRight(t0, value & 31));
            for (int k = 0; k < 3; k++) {
                t0 ^= t4 + t0;
                t4 ^= ((t0 | t2) ^ t0 & 0x225) + (Integer.bitCount(k) ^ t2);
            }
            t0 += Integer.reverseBytes(t4) ^ t0 ^ (t2 + t0) * 611;
            Integer.lowestOneBit(t4);
            for (int m = 0; m < 4; m++) {
                t0 += (t2 + t0) * 983 - (Integer.lowestOneBit(t0) ^ t4);
            }
            t1 = Integer.rotateLeft(t4, state & 31);
            out[i] = Integer.rotateLeft(t2, 26) ^ t0 ^ t1;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // j >= 0 is tested first, so out[-1] is never read when key belongs at index 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns of matrix, row by row and left to right, into a packed
     * long. Null rows are skipped, and ragged rows are fine since each row's own length bounds its
     * columns. A null or empty matrix returns a digest of the seeded registers alone.
     */
    public long digestMatrix(int[][] matrix) {
        int t0 = state;
        int t1 = Integer.bitCount(t0) ^ 0x16b4eeef;
        int t2 = 380956399;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] vals = matrix[r];
            // Skipping keeps a null row from throwing, and it leaves the registers untouched for
            // that row.
            if (vals == null) {
                continue;
            }
            int cols = Math.min(vals.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                t1 = t2 >>> (t1 & 31);
                int t3 = t0 + (state + t0) + (v ^ t1);
                // Runs once with k = 1, so the rotation distance (k - 1) & 31 is 0 and t1 becomes
                // t3.
                for (int k = 1; k > 0; k--) {
                    t3 += Integer.lowestOneBit(t2) ^ t3;
                    t1 = Integer.rotateLeft(t3, (k - 1) & 31);
                }
                t0 = t3 ^ (t2 + t1) * 177;
                // t2 advances by doubling and multiplying by 171 per cell, independently of the
                // cell's value.
                t2 = (t2 + t2) * 171;
            }
        }
        return (long) (Integer.rotateLeft(t2, 24) - t1 ^ t0) << 32 ^ t2 & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, last to first, into a packed long. Each long is first reduced to an
     * int by xoring its high and low halves.
     */
    public long digestLongArray(long[] values) {
        int t0 = state;
        int t1 = Integer.reverse(t0) ^ 0x16b4f142;
        int t2 = 380956994;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            // value ^ value >>> 32 leaves high ^ low in the low 32 bits, which the cast keeps. For
            // example, 0x0000000100000003L folds to 2 before the byte reversal.
            t0 = t2 ^ Integer.reverseBytes((int) (value ^ value >>> 32));
            int t3 = (t0 | t1) ^ t0 & 0x16a;
            t2 -= state ^ t0 ^ (t2 ^ t0);
            // Three passes. t0 - t0 contributes nothing, so each pass sets t2 to lowestOneBit(t3)
            // ^ ((t2 + t3) * 173).
            for (int k = 3; k > 0; k--) {
                int t4 = t0 - t0 + (t2 + t3) * 173;
                t2 = Integer.lowestOneBit(t3) ^ t4;
            }
            t1 = t3 ^ Integer.rotateLeft(t0, t3 & 31);
        }
        return (long) (Integer.rotateLeft(t2, 31) - t1 ^ t0) << 32 ^ t2 & 0xffffffffL;
    }

    /**
     * Works like countCharBuckets, but over 9 counters and reading chars first to last. Each char
     * adds 1 to 4, taken from t1's low two bits. Null or empty text returns nine zeros.
     */
    public int[] bucketChars(String text) {
        int t0 = state;
        int t1 = Integer.bitCount(t0) ^ 0x16b4f1d9;
        int t2 = 380957145;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            // Three passes rotate t0 by t2's low bits and xor t1 squared into t2, before the char
            // is mixed in.
            for (int k = 3; k > 0; k--) {
                t0 = Integer.rotateLeft(t0, t2 & 31);
                t2 ^= t1 * t1;
            }
            // The char widens to int before reverseBytes, so its two bytes move to the top of the
            // word.
            int t3 = t2 - (t0 >>> (t1 & 31) ^ (Integer.reverseBytes(ch) ^ t2));
            t2 = t3 + ((Integer.lowestOneBit(ch) ^ t3) - (t0 - t0));
            t1 = t0 >> (t0 & 31);
            t0 ^= t2 ^ t1;
            // The cleared sign bit keeps the index in 0..8.
            buckets[((Integer.rotateLeft(t2, 7) + t1 ^ t0) & 0x7fffffff) % 9] += (t1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Sorts up to 32 numbers, read last to first, into keys 0, 1 and 2 of a TreeMap, storing value
     * ^ t1 for each. Only keys that received a value appear, in ascending order.
     */
    public Map<Integer, List<Integer>> groupByRemainderThree(int[] nums) {
        int t0 = state;
        int t1 = Integer.bitCount(t0) ^ 0x16b4f095;
        int t2 = 380956821;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int value = nums[n - 1 - i];
            int t3 = t2 + ((t2 >>> (t2 & 31)) + t2 * t1) + (t1 + value);
            // Three passes subtract (t3 + t0) * 977 from t0, each using the t0 left by the
            // previous pass.
            for (int k = 0; k < 3; k++) {
                t0 -= (t3 + t0) * 977;
            }
            int t4 = t3 + (t3 + state) * 539;
            t0 = t0 - t1 ^ Integer.rotateRight(t1, state & 31);
            t2 = (t0 >>> (t4 & 31)) + Integer.rotateRight(t4, state & 31);
            // The cleared sign bit before % 3 keeps the key in 0..2.
            int key = ((Integer.rotateLeft(t2, 23) - t1 ^ t0) & 0x7fffffff) % 3;
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(value ^ t1);
        }
        return buckets;
    }

    /**
     * Sorts up to 32 numbers, read last to first, into keys 0 to 11, storing value ^ t1. A
     * LinkedHashMap is used, so keys appear in the order each first received a value, not sorted.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] nums) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4efd2;
        int t2 = 380956626;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = nums[n - 1 - i];
            int t3 = t2 ^ ((t2 | t1) ^ t2 & 0x29a);
            int t4 = t0 ^ (Integer.rotateRight(t3, state & 31) ^ t0 + t1);
            int t5 = t4 - ((t1 | state) ^ t1 & 0x279);
            // value enters only here, multiplied by 147 after being added to t3, and the final - 1
            // offsets the subtraction.
            t2 = state * t5 - ((t3 ^ (t4 - t1 ^ (t3 + value) * 147)) + 1);
            t0 = t5 + ((t1 | t5) ^ t1 & 0x369);
            // The cleared sign bit before % 12 keeps the key in 0..11.
            int key = ((Integer.rotateLeft(t2, 15) - t1 ^ t0) & 0x7fffffff) % 12;
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(value ^ t1);
        }
        return buckets;
    }

    /**
     * Folds up to 16 by 16 cells of matrix into a packed long, row by row and left to right,
     * skipping null rows. Each cell first gets four register rounds and then is mixed through a
     * three-entry array.
     */
    public long digestMatrixRounds(int[][] matrix) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4f0e8;
        int t2 = 380956904;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] vals = matrix[r];
            if (vals == null) {
                continue;
            }
            int cols = Math.min(vals.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];
                // Four passes per cell that touch t1 and t2 before the cell value is read into
                // trio.
                for (int k = 4; k > 0; k--) {
                    t1 ^= (t1 | t0) ^ t1 & 0x27b;
                    t2 -= Integer.rotateRight(t0, t0 & 31);
                }
                int t3 = t0 + (t1 + state ^ (t2 + t2) * 577);
                int shift = t1 & 31;
                // trio is rebuilt per cell. Its third entry carries the cell value v, so v reaches
                // t2 only through the loop below.
                int[] trio = new int[] { state + t3, Integer.rotateLeft(t2, shift), v ^ t2 };
                for (int k = 0; k < 3; k++) {
                    t2 ^= (t3 ^ t3) + (t3 & 0x1a5 ^ (trio[k] | t3));
                }
                t0 = t3 - (t2 + state);
                // shift is t1's low five bits, captured before t1 can change, so trio and this
                // rotation use the same distance.
                t2 ^= state + t1 ^ Integer.rotateRight(t1, shift);
            }
        }
        return (long) (Integer.rotateLeft(t2, 18) - t1 ^ t0) << 32 ^ t2 & 0xffffffffL;
    }

    /**
     * Mixes a, b and `state` into one int through two short loops. The first can shift t2 left by
     * a's low bits, and the second swaps between rebuilding t1 and t4 depending on a wrapping t5 *
     * t1 <= 12 test.
     */
    public int mixPair(int a, int b) {
        int t0 = b ^ a ^ state;
        int t1 = 380956470;
        int t2 = Integer.bitCount(t0) ^ 0x16b4ef36;
        // Four passes, k = 3 down to 0, with k folded into t1 when that branch runs.
        for (int k = 3; k >= 0; k--) {
            int t3 = t2 + t1;
            if (t3 * 885 <= t2) {
                t2 <<= a & 31;
            } else {
                t1 = t0 ^ k ^ t3 * 261;
            }
        }
        int t4 = t2 ^ Integer.rotateLeft(t1, state & 31);
        int t5 = t0 + t1 + (t4 ^ state) ^ (state ^ t1) - (t4 << (t4 & 31));
        for (int k = 0; k < 3; k++) {
            if (t5 * t1 <= 12) {
                t1 = t4 << (t5 & 31) ^ ((t4 | a) ^ t4 & 0xc7);
            } else {
                t4 = t5 - k + (t1 - state);
            }
        }
        int t6 = (state + t1) * 887;
        // Subtraction binds before xor, so this is (rotateLeft((t1 + a) * 539, 17) - t4) ^ t6.
        return Integer.rotateLeft((t1 + a) * 539, 17) - t4 ^ t6;
    }

    /**
     * Returns the index of the last element, among the first 32, whose mixed value equals target.
     * It returns -1 when none match or nums is null or empty. The element only feeds the mix, so
     * an element equal to target is not by itself a match.
     */
    public int lastIndexOfMatch(int[] nums, int target) {
        int t0 = state ^ target;
        int t1 = Integer.reverse(t0) ^ 0x16b4f01d;
        int t2 = 380956701;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            t2 += Integer.reverse(t2) ^ t1;
            int t3 = t1 + t0;
            if (t3 * 935 != t2) {
                t2 += (state ^ t1) - (t0 ^ t1);
                t1 ^= Integer.rotateRight(t0, t2 & 31) ^ t0 >>> (state & 31);
            } else {
                t1 += t3 * 589;
            }
            int t4 = t0 + (t1 + t0) * 721;
            // Subtraction binds before &, so the selector is (t1 - t2) & 3, covering cases 0 to 3.
            switch (t1 - t2 & 3) {
                case 0 -> t1 -= (t2 + value) * 701 ^ (t1 + t1) * 151;
                case 1 -> t2 = t2 - value ^ (state + t4) * 979;
                case 2 -> t4 ^= t2 * value;
                case 3 -> t4 = Integer.rotateRight(t4, value & 31) + (t2 ^ t2);
                default -> t2 += t4 - state;
            }
            int rotated = Integer.rotateRight(t2, t2 & 31);
            t0 = t4 ^ (Integer.rotateLeft(t1, value & 31) ^ rotated);
            // Later matches overwrite last, so the highest matching index wins.
            if ((Integer.rotateLeft(t2, 24) + t1 ^ t0) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Hashes one int seeded by state ^ value. The two-pass loop rebuilds t3 from itself, t0 and
     * t2, and the result xors t0 with rotateLeft(t3, 26) + t2.
     */
    public int scrambleSeeded(int value) {
        int t0 = state ^ value;
        int t1 = (Integer.reverseBytes(t0) ^ 0x16b4f075) + ((0x16b4f075 ^ Integer.bitCount(value)) + (value ^ t0));
        int t2 = ((t0 ^ t1) + (state + t1) ^ t1) + (t1 + t0) * 457;
        int t3 = t2 - t0 ^ (t2 ^ t2);
        for (int k = 0; k < 2; k++) {
            int t4 = t3 - ((Integer.highestOneBit(t2) ^ t3) - (t3 + t0) * 301);
            t3 = t4 - (Integer.rotateLeft(t0, t4 & 31) - (t0 >>> (state & 31)));
        }
        return t0 ^ Integer.rotateLeft(t3, 26) + t2;
    }

    /**
     * Sorts up to 32 numbers, read last to first, into keys 0 to 14 of a LinkedHashMap in
     * first-use order, storing value ^ t1. The value also enters t3 when branch is 1.
     */
    public Map<Integer, List<Integer>> groupByHashSlot(int[] nums) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4f005;
        int t2 = 380956677;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int value = nums[n - 1 - i];
            int t3 = t0 ^ Integer.rotateRight(t2, t1 & 31);
            // shift is captured from t2 before t2 changes, and it is reused for the t1 << shift
            // term below.
            int shift = t2 & 31;
            t1 += Integer.rotateLeft(t1, shift);
            int branch = t1 + t2 & 3;
            if (branch == 1) {
                t3 = t1 | value;
                t1 -= t3 ^ t1 & 0xe6;
            } else if (branch == 2) {
                t1 -= t3 ^ Integer.bitCount(t1);
            }
            t0 = (t2 + t2) * 597 + t1 * t2;
            t2 -= state + t0 - (t1 << shift);
            // The cleared sign bit before % 15 keeps the key in 0..14.
            int key = ((Integer.rotateLeft(t2, 9) - t1 ^ t0) & 0x7fffffff) % 15;
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(value ^ t1);
        }
        return buckets;
    }

    /**
     * Generates a list of packed longs whose length is count clamped to 0..64; a count of -5 gives
     * an empty list and 100 gives 64 values. count also seeds t0, so different counts start from
     * different registers.
     */
    public List<Long> generateLongs(int count) {
        int t0 = state ^ count;
        int t1 = Integer.reverse(t0) ^ 0x16b4ef22;
        int t2 = 380956450;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            Integer.rotateRight(t0, t1 & 31);
            Integer.rotateLeft(t2, t0 & 31);
            for (int k = 0; k < 3; k++) {
                t0 -= (t1 + state) * 197 - (state ^ t0);
            }
            int t3 = t2 + (state + t0) * 111;
            t1 ^= t3 * t1 - (t1 + t1);
            // The rotation distance comes from the loop index, so each position is mixed
            // differently.
            int t4 = t3 - Integer.rotateLeft(t3, i & 31);
            int t5 = t4 ^ t0 + state - (t0 - state);
            t2 = t5 + (t5 - t0);
            // The packed long has the mixed sum in the high 32 bits and t2's unsigned bits in the
            // low 32.
            out.add((long) (Integer.rotateLeft(t2, 6) + t1 ^ t0) << 32 ^ t2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 chars of text, first to last, starting from seed ^ state. Null text
     * hashes like empty text, which returns rotateLeft(380956408, 15) ^ t0 ^ t2 from the seeded
     * registers.
     */
    public int hashString(String text, int seed) {
        int t0 = seed ^ state;
        int t1 = 380956408;
        int t2 = Integer.bitCount(t0) ^ 0x16b4eef8;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            t0 += state + t2 - Integer.rotateRight(t0, t0 & 31);
            int t3 = Integer.reverseBytes(t0) ^ t2;
            int t4 = Integer.rotateLeft(t2, ch & 31) ^ t3;
            // Four passes rotate t0 by t4's low bits. t2 += k over k = 0..3 adds 6 per char.
            for (int k = 0; k < 4; k++) {
                t0 = Integer.rotateRight(t0, t4 & 31);
                t2 += k;
            }
            t1 = t4 + (t2 - state ^ t4 - t0);
            t2 = ((state | t1) ^ t1 & 0x18b) - (t2 ^ t0) + (t1 - t0);
            // Three passes fold (t1 + t0) * 425 into t2, each reading the t2 left by the previous
            // pass.
            for (int k = 0; k < 3; k++) {
                t2 -= (t1 + t0) * 425 ^ t0 + t2;
            }
        }
        return Integer.rotateLeft(t1, 15) ^ t0 ^ t2;
    }

    /**
     * Hashes one int seeded by value ^ state. A two-pass conditional loop is followed by one of
     * four updates chosen from t5's low two bits.
     */
    public int mixWithState(int value) {
        int t0 = value ^ state;
        int t1 = 380956799;
        int t2 = Integer.reverse(t0) ^ 0x16b4f07f;
        // On the second pass i is 0, so t2 * i is 0 and the else branch runs.
        for (int i = 1; i >= 0; i--) {
            if (t2 * i > 28) {
                t2 += Integer.bitCount(t0) ^ t0;
            } else {
                t0 ^= t0 + t0;
            }
        }
        int t3 = 0x16b4f07f | t0;
        int t4 = t2 + (t3 ^ 0x1a ^ t0 * 380956799);
        int t5 = t4 + (t4 * value + (Integer.highestOneBit(t0) ^ 0x16b4f07f));
        // highestOneBit(380956799) ^ t5 is masked to two bits, so cases 0 to 3 choose which of t0,
        // t1 or t5 changes.
        switch ((Integer.highestOneBit(380956799) ^ t5) & 3) {
            case 0 -> t1 = t5 - state;
            case 1 -> t0 -= (t0 | t5) ^ t0 & 0x2b7;
            case 2 -> t0 += (value | t0) ^ t0 & 0x2df;
            case 3 -> t5 ^= (t0 + t0) * 263;
            default -> t1 = 0x16b4f07f ^ (t3 ^ 0x25 ^ (Integer.bitCount(state) ^ t0));
        }
        return t5 << (t5 & 31) ^ (t0 & 0x2b0 ^ (t0 | t1)) ^ Integer.rotateLeft(t1, 19) - t5;
    }

    /**
     * Hashes one int seeded by value ^ state. A four-round loop rebuilds t0 from the constant
     * scaled by k, and a two-round loop then grows t3 or t1.
     */
    public int finalizeMix(int value) {
        int t0 = value ^ state;
        int t1 = 0x16b4ef2d ^ Integer.reverse(t0);
        // k runs 4 down to 1, so each round adds a different multiple of 380956461.
        for (int k = 4; k > 0; k--) {
            int t2 = t0 * value - (t0 ^ t1);
            t0 = 380956461 * k + Integer.rotateLeft(380956461, state & 31) ^ t2;
        }
        int t3 = 380956461 + (t1 + t0);
        for (int k = 0; k < 2; k++) {
            // t3 + t3 >= t3 uses wrapping addition, so it picks per pass between updating t3 and
            // updating t1.
            if (t3 + t3 >= t3) {
                t3 += state ^ t3;
            } else {
                t1 ^= (t0 + t1) * 655 - ((state | t0) ^ t0 & 0x6b);
            }
        }
        int t4 = t1 + (t3 << (state & 31)) - (Integer.rotateRight(t3, t0 & 31) ^ t3 + t3);
        int t5 = t4 - (t4 << (state & 31));
        return Integer.rotateLeft(t3, 28) - t5 ^ t0;
    }

    /**
     * Mixes a, b and `state` into one int. a also enters separately through 380956571 + a and
     * reverse(a), and the four-round loop alternately updates t5 and t4.
     */
    public int mixTwo(int a, int b) {
        int t0 = b ^ a ^ state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4ef9b;
        int rotated = Integer.rotateLeft(t1, t0 & 31);
        int t2 = 380956571 + a;
        int t3 = t1 - (rotated ^ t2);
        int t4 = t0 + (Integer.reverse(a) ^ 0x16b4ef9b);
        int t5 = t4 - t3 ^ t2 * 711 ^ t3;
        for (int k = 0; k < 4; k++) {
            t5 = t5 ^ t4 ^ t4 - state;
            t4 -= Integer.reverse(t4) ^ t5;
        }
        return t5 ^ (t4 ^ Integer.rotateLeft(380956571, 24));
    }

    /**
     * Maps each of the first 32 numbers to one output int, carrying t0 and t1 across elements, so
     * equal inputs at different positions can map differently. Null input returns an empty array.
     */
    public int[] transformInts(int[] nums) {
        int t0 = state;
        Integer.bitCount(t0);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[n];
        int t1 = 380956419;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            int t2 = t0 - t1;
            int t3 = t1 + t1;
            // t3 * 69 wraps, so the comparison with value is on signed 32-bit results.
            if (t3 * 69 > value) {
                t1 ^= t2;
                t0 -= t1 << (t0 & 31) ^ t1 + t2;
            } else {
                t1 ^= t3;
            }
            int t4 = t2 ^ (Integer.lowestOneBit(t2) ^ t1 ^ t0 - t0);
            // The value's low five bits set the unsigned shift of t1.
            t0 ^= t1 >>> (value & 31);
            out[i] = Integer.rotateLeft(t1, 27) + t4 ^ t0;
        }
        return out;
    }

    /**
     * Runs value through a new HashMixer8's mixInt first. The rest of the method mixes that result
     * with `state`, and value itself is not read again.
     */
    public int mixWithHelper(int value) {
        int hashed = new HashMixer8().mixInt(value);
        int t0 = state ^ hashed;
        int t1 = Integer.reverse(t0) ^ 0x16b4f0f1;
        int t2 = 380956913;
        for (int k = 0; k < 2; k++) {
            if (t0 + state < t2) {
                t1 ^= (t1 ^ t2) + t0 * hashed;
            } else {
                t2 ^= (state ^ t0) + (t1 >>> (t1 & 31));
            }
        }
        int t3 = t2 ^ (Integer.reverse(hashed) ^ t0);
        // Three shift amounts are precomputed, and only each entry's low five bits are used below.
        int[] mixes = new int[] { hashed ^ t0, (t0 + t1) * 739, t0 >> (state & 31) };
        for (int k = 0; k < 3; k++) {
            int shifted = t1 << (mixes[k] & 31);
            t1 = t1 - state ^ shifted;
        }
        int t4 = t3 - ((Integer.bitCount(t0) ^ t1) - (Integer.highestOneBit(t3) ^ t3));
        // Xor binds loosest. The middle term is (t0 >>> (state & 31)) + (t1 - state), xored with
        // t0, rotateLeft(t4, 31) and t1.
        return t0 ^ (t0 >>> (state & 31)) + (t1 - state) ^ Integer.rotateLeft(t4, 31) ^ t1;
    }

    /**
     * Chunks the first 64 chars, read last to first, into pieces. A piece closes when the low
     * three bits of the mixed value are zero. Null or empty text gives an empty array, and joining
     * the pieces gives the reversed prefix.
     */
    public String[] splitWords(String text) {
        int t1 = Integer.reverse(state) ^ 0x16b4ef67;
        int t2 = 380956519;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            t1 = t1 - ((t2 + t2) * 39 + (t2 ^ ch)) - t2 * t2;
            int t3 = (t2 | t1) ^ t2 & 0x7b;
            int t4 = t2 + t1;
            // t4 * 297 wraps, so the branch follows the signed product rather than the sign of t4.
            if (t4 * 297 <= 17) {
                int t5 = t3 + ch;
                t1 -= (t1 + t1) * 205 ^ t5;
                t2 ^= t5;
            } else {
                t3 ^= t4 * 749;
            }
            word.append(ch);
            // A chunk ends after the current char when (rotateLeft(t2, 14) + t1) ^ t3 has its low
            // three bits zero.
            if (((Integer.rotateLeft(t2, 14) + t1 ^ t3) & 7) == 0) {
                out.add(word.toString());
                word.setLength(0);
            }
        }
        if (word.length() > 0) {
            out.add(word.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Folds up to 16 by 16 cells into a packed long, row by row but reading each row right to
     * left. Only the first 16 columns are read, and null rows are skipped.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int t0 = state;
        int t1 = Integer.reverse(t0) ^ 0x16b4f14d;
        int t2 = 380957005;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] vals = matrix[r];
            if (vals == null) {
                continue;
            }
            int cols = Math.min(vals.length, 16);
            for (int c = 0; c < cols; c++) {
                // cols - 1 - c walks the kept columns backwards, from index cols - 1 down to 0.
                int v = matrix[r][cols - 1 - c];
                Integer.rotateRight(t0, t1 & 31);
                Integer.rotateLeft(t0, t2 & 31);
                Integer.rotateLeft(t1, t0 & 31);
                // Each pass sets t0 to t2, since t0 ^ t0 cancels, so after the loop t0 equals t2.
                for (int k = 0; k < 4; k++) {
                    t0 ^= t0 ^ t2;
                }
                int t3 = (t2 + t2) * 885 ^ t1 - t1;
                t1 ^= (t1 | t3) ^ t1 & 0xd9;
                // The cell value enters only through its low five bits, as the unsigned shift of
                // t1.
                t2 = (t3 ^ (t1 >>> (t3 & 31)) + (t1 >>> (v & 31))) + Integer.rotateLeft(t1, t0 & 31);
            }
        }
        return (long) (Integer.rotateLeft(t2, 2) ^ t0 ^ t1) << 32 ^ t2 & 0xffffffffL;
    }

    /**
     * Cuts the first 64 chars, read first to last, into consecutive chunks in original order. The
     * cut points come from the registers, not from newline characters. A chunk ends when the low
     * three bits of the mixed value are zero, and null or empty text returns an empty list.
     */
    public List<String> splitLines(String text) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4f189;
        int t2 = 380957065;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            t1 -= t0 >>> (t2 & 31);
            t0 = t0 - state + (t0 ^ t2);
            t2 ^= state + t0;
            Integer.rotateLeft(t0, t2 & 31);
            // Two passes subtract from t1 a term built from t2, t1 and t0.
            for (int k = 0; k < 2; k++) {
                t1 -= t2 - t1 - ((t1 | t0) ^ t1 & 0x1b2);
            }
            line.append(ch);
            if (((Integer.rotateLeft(t2, 29) ^ t0 ^ t1) & 7) == 0) {
                out.add(line.toString());
                line.setLength(0);
            }
        }
        if (line.length() > 0) {
            out.add(line.toString());
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 numbers, whose mixed value equals target, or -1
     * if none match or nums is null or empty. t0 starts from state ^ target, so target shapes the
     * mix as well as the comparison.
     */
    public int lastIndexWithMask(int[] nums, int target) {
        int t0 = state ^ target;
        int t1 = 0x16b4f151 ^ Integer.reverse(t0);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t2 = (v * t1 + t1 * t1);
            t0 -= (t1 + t2) * 521;
            // Three passes xor the same expression into t2, so only the odd count matters: t2 ends
            // xored once with reverse(state) ^ t0 ^ (t1 - state).
            for (int k = 0; k < 3; k++) {
                t2 ^= Integer.reverse(state) ^ t0 ^ t1 - state;
            }
            if ((Integer.rotateLeft(t2 - Integer.rotateRight(t2, t0 & 31), 25) ^ t0 ^ t1) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Computes a gcd of adjusted operands and xors it with a mixed int. The registers are first
     * mixed from a, b and `state`, and a is also folded into mix.
     */
    public long gcdMix(int a, int b) {
        int t0 = a ^ b ^ state;
        int t1 = Integer.reverse(t0) ^ 0x16b4f106;
        int t2 = 380956934;
        int t3 = t1 - (380956934 + t1);
        for (int k = 0; k < 2; k++) {
            if ((t0 + t3) * 49 < t3) {
                t3 = (t0 | t0) ^ t0 & 0x23b ^ (state ^ t0);
            } else {
                t3 += t0 + k ^ t3 - 380956934;
            }
        }
        int mix = t0 + t3 * a;
        switch (mix + mix & 3) {
            case 0 -> t3 -= Integer.rotateRight(mix, state & 31) ^ t3 + 380956934;
            case 1 -> mix -= t3 * state + ((state | mix) ^ mix & 0x140);
            case 2 -> t2 = 0x16b4f106 ^ t3;
            default -> t2 = (mix + a) * 493;
        }
        int t4 = t2 - (t3 - state);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive. Adding 1 plus mix's
        // low byte makes ta at least 1, so the Euclid loop cannot start from two zeros.
        long ta = Math.abs((long) a) + (mix & 255) + 1L;
        long tb = Math.abs((long) b) + (t4 & 255) + 1L;
        long r;
        // Euclid's algorithm stops when tb reaches zero, leaving the gcd in ta. For example, ta =
        // 12 and tb = 18 step through 18, 12 and 12, 6 to end with ta = 6.
        while (tb != 0) {
            r = ta % tb;
            ta = tb;
            tb = r;
        }
        // The int expression is sign-extended to long before the xor, so a negative mixed value
        // sets all high 32 bits of the result.
        return ta ^ (mix ^ Integer.rotateLeft(t4, 24) ^ t3);
    }

    /**
     * Generates a list of packed longs whose length is count clamped to 0..64, with count also
     * xored into the seed. The loop index i enters t5 and t2, so every position is mixed
     * differently.
     */
    public List<Long> generateSequence(int count) {
        int t0 = state ^ count;
        int t1 = Integer.reverse(t0) ^ 0x16b4f0d1;
        int t2 = 380956881;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // The branch is taken when lowestOneBit(t2) ^ t0 equals exactly 13; otherwise t2 grows
            // by a left shift of itself.
            if ((Integer.lowestOneBit(t2) ^ t0) == 13) {
                t1 -= t2 - i;
            } else {
                t2 += t2 << (t1 & 31);
            }
            int t3 = t1 * t1 + (t2 + t1);
            int t4 = t0 + (t3 >> (t3 & 31));
            int t5 = t4 + ((t4 ^ i) - (Integer.reverse(t4) ^ t3));
            t2 = t5 + i ^ t3;
            t0 = t5 - (t1 >> (t1 & 31));
            out.add((long) (Integer.rotateLeft(t2, 29) + t1 ^ t0) << 32 ^ t2 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by scale / denom, where scale is 1..128 and denom is at
     * least 1. Each output keeps its input's sign; NaN stays NaN, zeros stay zero and infinities
     * stay infinite. Null input returns an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int t0 = Integer.reverseBytes(state) ^ 0x16b4f0a0;
        int t1 = 380956832;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            // Only the low 32 bits of the double's IEEE bit pattern enter the mix.
            int seed = (int) bits;
            int rotated;
            int k = 2;
            // Runs twice, k = 2 then 1. rotated keeps its last value for use in t2.
            do {
                rotated = Integer.rotateLeft(t1, t1 & 31);
                t0 = (t0 ^ Integer.reverseBytes(rotated)) + (t0 + rotated);
            } while (--k > 0);
            int t2 = rotated - (t0 - t1);
            t1 += (t1 + t2) * 383;
            t0 = state + t2 - seed * t2;
            // & 127 keeps 0..127, so scale is 1 to 128.
            double scale = 1.0 + (double) ((t2 ^ Integer.rotateLeft(t1, 29) - t0) & 127);
            // Converting to double before abs avoids Math.abs(Integer.MIN_VALUE) staying negative.
            // denom is at least 1, so there is no division by zero.
            double denom = 1.0 + Math.abs((double) t0);
            out[i] = values[i] * scale / denom;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, with a different mix. One of four
     * register updates is chosen per value, and denom comes from t1 rather than t0.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int t0 = state;
        int t1 = Integer.reverse(t0) ^ 0x16b4f0eb;
        int t2 = 380956907;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(values[i]);
            int seed = (int) bits;
            int t3 = t1 ^ t2 - t1;
            int branch = (t3 ^ t2) & 3;
            switch (branch) {
                case 0 -> t3 -= Integer.rotateLeft(t0, t2 & 31) - ((t2 | seed) ^ t2 & 0xed);
                case 1 -> t2 += (t3 + t2) * 275;
                case 2 -> t0 -= Integer.rotateRight(t3, state & 31) ^ (state ^ t0);
                case 3 -> t2 += Integer.rotateLeft(t0, seed & 31) + t0 * t0;
                default -> t2 ^= t2 * t2;
            }
            // The shifts use the low five bits of state and of the double's low word, and the
            // third entry is t0 - t2 before the loop changes t0.
            int[] mix = new int[] { t3 >> (state & 31), t3 << (seed & 31), t0 - t2 };
            for (int k = 0; k < 3; k++) {
                t0 += mix[k] * t0 - (t0 + t3) * 713;
            }
            t0 -= t0 - seed ^ t2 * t2;
            t1 = t3 ^ (t2 - t2);
            double scale = 1.0 + (double) ((Integer.rotateLeft(t2, 16) - t1 ^ t0) & 127);
            // t1 was just set to t3 (t2 - t2 is zero), so denom is 1 + |t3| and at least 1.
            double denom = 1.0 + Math.abs((double) t1);
            out[i] = values[i] * scale / denom;
        }
        return out;
    }

    /**
     * Chunks the first 64 chars, read last to first, closing a piece whenever bit 0 of the mixed
     * value is zero. It returns an array whose joined pieces give the reversed prefix; null or
     * empty text gives an empty array.
     */
    public String[] splitTokens(String text) {
        int t0 = state;
        int t1 = Integer.reverse(t0) ^ 0x16b4f156;
        int t2 = 380957014;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int sum = t1 * t2;
            t0 ^= (t0 | ch) ^ t0 & 0x264;
            int t3 = t2 + (t0 ^ ch ^ t2 >> (ch & 31));
            // Runs once. t3 -= t3 - t0 leaves t3 equal to t0.
            for (int k = 1; k > 0; k--) {
                sum = (sum + t0) * 59 + (t3 + t0);
                t3 -= t3 - t0;
            }
            t2 = t3 ^ Integer.reverse(t3);
            t1 = sum ^ ((t0 | sum) ^ t0 & 0x7f);
            word.append(ch);
            if (((Integer.rotateLeft(t2, 18) ^ t0 ^ t1) & 1) == 0) {
                out.add(word.toString());
                word.setLength(0);
            }
        }
        if (word.length() > 0) {
            out.add(word.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Counts the first 32 items under keys made of the trimmed item plus a hex suffix from "0" to
     * "1f". The suffix is derived from the item's hashCode (0 for null) and the carried t2, and
     * keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] items) {
        Integer.bitCount(state);
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int t2 = 380956273;
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash = item == null ? 0 : item.hashCode();
            int[] parts = new int[2];
            int t3 = t2 ^ t2 - hash;
            int t4 = (t3 | hash) ^ t3 & 0x15;
            int t5 = hash * t4;
            parts[0] = t4 + t4;
            parts[1] = (t3 | t3) ^ t3 & 0xdb;
            // Each pass overwrites t4, so after the loop it holds parts[1] * t3.
            for (int k = 0; k < 2; k++) {
                t4 = parts[k] * t3;
            }
            t2 = t3 ^ t3 - t5 - (Integer.lowestOneBit(t4) ^ t5);
            int t6 = t5 - Integer.rotateLeft(t5, state & 31);
            String prefix = items[i] == null ? "" : items[i].trim();
            String key = prefix + Integer.toHexString((t6 ^ Integer.rotateLeft(t2, 3) - t4) & 31);
            Integer v = out.get(key);
            out.put(key, v == null ? 1 : v + 1);
        }
        return out;
    }

    /**
     * Builds a running xor: each of up to 32 numbers adds a packed long into acc by xor, so out[i]
     * is the xor of all packed values up to element i.
     */
    public long[] accumulateInts(int[] nums) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4f1d5;
        int t2 = 380957141;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            t0 -= t2 + t1 + (t2 ^ Integer.bitCount(value));
            Integer.bitCount(t1);
            // Three passes; & binds before both ^ operators, so each is (t1 | t0) ^ (t0 & 0x3c3) ^
            // (t1 + t0).
            for (int k = 0; k < 3; k++) {
                t1 = (t1 | t0) ^ t0 & 0x3c3 ^ t1 + t0;
            }
            int rotated = Integer.rotateLeft(t1, t0 & 31);
            t2 = rotated + ((rotated ^ t1) - t0 * t0);
            acc ^= (long) (Integer.rotateLeft(t2, 11) ^ t0 ^ t1) << 32 ^ t2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Encodes the first 64 chars, read last to first, as chars in the range 32 to 95, one per
     * input char. The current char enters t1, and the registers carry the earlier ones forward.
     */
    public String encodeString(String text) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4f119;
        int t2 = 380956953;
        String safe = text == null ? "" : text;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(len - 1 - i);
            int t3 = t2 - (t0 - state - (t1 >> (state & 31)));
            int t4 = t3 + (t0 ^ t3);
            int t5 = t1 ^ t1 - t0 + t1 * t1;
            t0 ^= ((t5 | t5) ^ t5 & 0x281) + (t0 >> (state & 31));
            t1 = t5 - (Integer.bitCount(t4) ^ t5) ^ ch;
            t2 = t4 ^ t0 + t0 - (t1 + t0);
            // & 0x3f gives 0..63, and + 32 shifts it to 32..95.
            out.append((char) (((Integer.rotateLeft(t2, 21) - t1 ^ t0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Builds a running long sum of packed register values, one per element for up to 32 elements,
     * with out[i] the total through element i. Sums wrap on overflow, and null input returns an
     * empty array.
     */
    public long[] accumulateRunning(int[] nums) {
        int t0 = state;
        int t1 = Integer.reverseBytes(t0) ^ 0x16b4efa4;
        int t2 = 380956580;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int value = nums[i];
            t1 ^= t0 * t1;
            t0 = Integer.rotateLeft(t0, state & 31);
            // Three passes rebuild t0 from itself and t2, with t2 unchanged until after the loop.
            for (int k = 3; k > 0; k--) {
                t0 = (t0 ^ ((t0 + t2) * 519 ^ (Integer.bitCount(t2) ^ t2))) + t2;
            }
            t2 = (t2 & 0x6e ^ (t2 | t2)) + Integer.rotateLeft(t0, t1 & 31);
            acc += (long) (Integer.rotateLeft(t2, 5) - t1 ^ t0) << 32 ^ t2 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
