/*
 * Deterministic mixing routines that all seed their local accumulators from the state field and
 * fixed constants, fold their input into those locals one element or character at a time, and
 * build the result from the final values. Every method reads state, and none writes it or any
 * other field, so a result depends only on the arguments and the state value at the time of the
 * call. Arrays are cut to their first 32 elements (two-dimensional arrays to 16 rows by 16
 * columns) and strings to their first 64 characters, while prefixKeys walks every map entry. Null
 * inputs behave like empty ones. Only scrambleInt reaches outside the class, through Mixer2.
 */
package app.hash82;

import app.hash136.Mixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer10 {

    public final long salt = 441083679L;
    /**
     * Seeds the mixing of every method and is never assigned inside this class; because it is
     * public and mutable, a caller that changes it changes the output of every later call.
     */
    public int state = 119270;

    /**
     * Returns one long per input element, up to 32, where out[i] is the XOR of the packed words of
     * steps 0 through i, so out[i] ^ out[i-1] gives back step i's word. acc, key and cur carry
     * from one element to the next, so each output depends on all earlier elements.
     */
    public long[] prefixXorLongs(int[] values) {
        int cur = this.state;
        int reversed = Integer.reverseBytes(cur);
        int acc = 441083968;
        int key = reversed ^ 0x1a4a6840;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int sum = key + cur;
            int mixed;
            // sum * 301 can overflow and wrap, so the branch follows the wrapped int value rather
            // than the mathematical product.
            if (sum * 301 >= acc) {
                cur *= this.state;
                // This parses as acc ^ (cur + acc) because + binds tighter than ^; cur has just
                // been multiplied by state.
                mixed = acc ^ cur + acc;
            } else {
                mixed = acc - sum;
            }
            for (int k = 0; k < 4; k++) {
                // This parses as ((mixed | cur) ^ (cur & 0x1b6)) + ((key | key) ^ (key & 0x394)).
                // The second term depends only on key, which does not change inside this loop, so
                // it adds the same amount on each of the four passes.
                mixed = ((mixed | cur) ^ cur & 0x1b6) + ((key | key) ^ key & 0x394);
            }
            // highestOneBit keeps only the top set bit of the element: 12 (binary 1100) gives 8, 0
            // gives 0, and any negative value gives Integer.MIN_VALUE. The element's low five bits
            // enter separately, as the rotation distance two lines below.
            acc = mixed ^ (Integer.highestOneBit(value) ^ key);
            key -= (this.state | key) ^ key & 0xbd;
            cur = Integer.rotateLeft(key, (cur ^ Integer.rotateLeft(cur, value & 0x1f)) & 0x1f);
            // The high 32 bits are ((rotateLeft(acc, 27) + key) ^ cur) and the low 32 bits are acc
            // read as unsigned. The 0xffffffffL mask stops a negative acc from sign-extending over
            // the high half; for example, acc = -1 contributes 0x00000000FFFFFFFF, not all ones.
            running ^= (long) (Integer.rotateLeft(acc, 27) + key ^ cur) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Takes the greatest common divisor of |x| and |y| after each is raised by a state-derived
     * amount from 1 to 256, then XORs it with a mask from the same mixing. The first loop runs
     * four times and the do-while three times before Euclid starts.
     */
    public long gcdMix(int x, int y) {
        int seed = x ^ y ^ this.state;
        int key = Integer.reverse(seed) ^ 0x1a4a69a5;
        int cur = this.state;
        int left = seed - ((0x1a4a69a5 ^ cur) + (441084325 + cur));
        int right = (key | key) ^ key & 0x2f8;
        // The loop runs its body for n = 4, 3, 2, 1, with next = 3, 2, 1, 0, and breaks once n
        // reaches 0.
        int n = 4;
        while (true) {
            int next = n - 1;
            if (n <= 0) {
                break;
            }
            if ((left ^ right) > next) {
                left += (key + left) * 683 - (key + key) * 797;
            } else {
                right += right * key;
            }
            n = next;
        }
        int rounds = 3;
        do {
            // The product can wrap, so the test can be true or false for either sign of right.
            if ((this.state + right) * 437 >= right) {
                left -= (left + left) * 601;
            } else {
                right = (left | key) ^ left & 0x21 ^ Integer.rotateLeft(left, key & 0x1f);
            }
        } while (--rounds > 0);
        int tail = key - (Integer.rotateRight(key, this.state & 0x1f) - ((this.state | left) ^ left & 0x215));
        // right - right is zero, so base is equal to left.
        int base = left + (right - right);
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding (base & 0xff) + 1 makes a at least 1, so the remainder step
        // below never divides by zero.
        long a = Math.abs((long) x) + (base & 0xff) + 1L;
        long b = Math.abs((long) y) + (right & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            // For a = 13 and b = 20 the pairs run (20,13), (13,7), (7,6), (6,1), (1,0), and when a
            // reaches 0, prev holds the gcd 1. When a < b, the first pass only swaps them.
            long prev = a;
            a = b;
            if (a == 0L) {
                // This parses as prev ^ (base ^ (rotateLeft(right, 7) - tail)); the int mask is
                // sign-extended to long before the XOR, so a negative mask also flips the high 32
                // bits.
                return prev ^ (base ^ Integer.rotateLeft(right, 7) - tail);
            }
            b = prev % a;
        }
    }

    /**
     * Returns one int per input element, up to 32. acc is seeded from state's bit count and
     * advanced three times for each element, and each output is derived from acc as it stands at
     * that step.
     */
    public int[] scrambleInts(int[] values) {
        int acc = Integer.bitCount(state) ^ 0x1a4a6884;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (; i < count; i++) {
            int value = values[i];
            int n = 3;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if (441084036 - next < next) {
                    Integer.rotateRight(441084036, state & 0x1f);
                    Integer.rotateRight(acc, state & 0x1f);
                } else {
                    acc = ((0x1a4a6884 | acc) ^ 0x80) - (acc ^ next);
                }
                n = next;
            }
            // This parses as rotateRight(acc, acc & 0x1f) ^ (rotateLeft(441084036, 4) - acc).
            out[i] = Integer.rotateRight(acc, acc & 0x1f) ^ Integer.rotateLeft(441084036, 4) - acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces in their original order. Each character
     * is appended to the current piece, and the piece is closed when the mixed value after that
     * character has bits 0 and 2 clear. Joining the pieces gives back the truncated input, every
     * piece holds at least one character, and a null or empty string gives an empty array.
     */
    public String[] segment(String s) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int acc = 441083723;
        int key = reversed ^ 0x1a4a674b;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char ch = s.charAt(i);
            int n = 3;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // This parses as (key + ch) ^ (state ^ key); each character is folded in three
                // times.
                key = key + ch ^ (this.state ^ key);
                acc += (acc | next) ^ acc & 0x15b;
                n = next;
            }
            int blend = cur ^ ((key | cur) ^ key & 0x26e);
            int shifted;
            // blend * blend can wrap, so a large blend can still give a product below 11 and take
            // this branch.
            if (blend * blend < 11) {
                key ^= acc ^ blend;
                shifted = acc - blend - (Integer.highestOneBit(key) ^ key);
            } else {
                shifted = acc << (key & 0x1f);
            }
            int merged = blend ^ shifted;
            key += Integer.reverse(acc) ^ acc;
            cur = merged - ((merged | ch) ^ merged & 0x217);
            acc -= key - cur - (acc ^ acc);
            builder.append(ch);
            // The mask 5 tests bits 0 and 2 only, and the test runs after the character is
            // appended, so a closed piece is never empty.
            if (((Integer.rotateLeft(acc, 3) ^ cur ^ key) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // This adds the last unclosed piece; the length check keeps out an empty piece when the
        // final character has just closed one.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Works like gcdMix, but left, right and tail are computed in straight-line code without
     * loops. a and b are |x| and |y| widened to long and raised by 1 to 256 from the low bytes of
     * left and right, so both start at 1 or more.
     */
    public long gcdBlend(int x, int y) {
        int seed = x ^ y ^ state;
        int key = Integer.reverse(seed) ^ 0x1a4a6787;
        int spread = key ^ 441083783 + key;
        int left = seed - (441083783 - x - (seed ^ 0x1a4a6787)) ^ (spread - 441083783 ^ (441083783 + x) * 895);
        int right = 441083783 + (spread + left - (spread << 7));
        int tail = spread + (right + spread) * 839 ^ state * right;
        long a = Math.abs((long) x) + (left & 0xff) + 1L;
        long b = Math.abs((long) y) + (right & 0xff) + 1L;
        // Euclid's algorithm on the adjusted inputs
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // This parses as prev ^ (left ^ (rotateLeft(right, 24) + tail)), where prev is the
                // gcd.
                return prev ^ (left ^ Integer.rotateLeft(right, 24) + tail);
            }
            b = prev % a;
        }
    }

    /**
     * Straight-line mix of two ints with state. The seed y ^ x is symmetric, but spread, mixed and
     * the branch condition also use x alone, so combine(x, y) and combine(y, x) can differ.
     */
    public int combine(int x, int y) {
        int seed = y ^ x ^ state;
        int key = Integer.reverseBytes(seed) ^ 0x1a4a69b8;
        int spread = seed + ((key + x) * 633 + (key - 441084344));
        int mixed = spread ^ (key - x ^ (Integer.reverseBytes(key) ^ spread));
        int square = key * key ^ (mixed + mixed) * 913;
        // The condition (441084344 + x) * 315 <= x is evaluated with int wraparound. The whole
        // expression parses as (rotateLeft(choice, 8) + square) ^ mixed.
        return Integer.rotateLeft((441084344 + x) * 315 <= x ? (state | square) ^ square & 0x16b : mixed - state + (square ^ mixed) ^ 0x1a4a69b8,
                8) + square ^ mixed;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 3 of a LinkedHashMap whose keys appear in the order
     * each bucket is first used. Each stored entry is the value XORed with the key reached at that
     * step, not the raw value. Buckets that receive nothing are absent, and a null or empty input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketize(int[] values) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int acc = 441084044;
        int key = bits ^ 0x1a4a688c;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int diff = cur - (key + cur - (acc ^ acc));
            // The low two bits of ((state | acc) ^ (acc & 0xbe)) pick one of three updates: mode 0
            // changes key using the element, mode 1 changes acc, and modes 2 and 3 multiply key by
            // acc.
            int mode = ((this.state | acc) ^ acc & 0xbe) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    key *= acc;
                } else {
                    acc -= diff - key + (key - key);
                }
            } else {
                key += acc - acc - ((key | value) ^ key & 0x2f0);
            }
            int widened = diff + ((diff | diff) ^ diff & 0x200);
            cur = widened + (Integer.rotateLeft(acc, acc & 0x1f) ^ ((widened | acc) ^ widened & 0x202));
            // Clearing the sign bit with 0x7fffffff keeps the remainder in 0 to 3; a negative
            // operand would give a negative remainder such as -3.
            int bucket = ((Integer.rotateLeft(acc, 9) ^ cur ^ key) & 0x7fffffff) % 4;
            // Each bucket's list is created on first use, and later values are appended in input
            // order.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ key));
        }
        return map;
    }

    /**
     * Splits the first 64 characters in order, like segment. The piece closes when bits 1 and 2 of
     * the mixed value are both clear, and mask, cur and acc carry from character to character.
     */
    public String[] chunk(String s) {
        int cur = this.state;
        int acc = 0x1a4a6857 ^ Integer.reverseBytes(cur);
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char ch = s.charAt(i);
            int base = this.state;
            // This parses as (cur | base) ^ (cur & 0x23d), where base is state.
            int mask = (cur | base) ^ cur & 0x23d;
            acc += mask - mask;
            cur = (cur + mask) * 749 - (base + mask) * 937;
            int n = 4;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // The shift distance uses mask's low five bits, matching what Java does itself for
                // int shifts.
                acc += mask * acc + (cur << (mask & 0x1f));
                mask ^= this.state * mask - Integer.rotateRight(cur, next & 0x1f);
                n = next;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(mask, 30) - acc ^ cur) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns one byte per input byte, up to 32, each the low 8 bits of rotateLeft(acc, 11) ^ mix
     * ^ key after that byte is folded in. salt2 is XORed with state to seed mix and key, so the
     * same data with a different salt2 gives different bytes.
     */
    public byte[] scrambleBytes(byte[] data, int salt2) {
        int mix = salt2 ^ state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 441084119;
        int key = reversed ^ 0x1a4a68d7;
        int limit;
        if (data == null) {
            limit = 0;
        } else {
            limit = Math.min(data.length, 32);
        }
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            mix += Integer.rotateLeft(mix, key & 0x1f);
            for (int k = 0; k < 4; k++) {
                // key does not change in this loop. For a non-negative key, key >>> k is never
                // greater than key, so acc is updated on all four passes. For a negative key, k =
                // 0 gives key itself and updates acc, while k = 1 to 3 give a non-negative number
                // above key and update mix instead.
                if (key >>> (k & 0x1f) <= key) {
                    acc += (Integer.highestOneBit(state) ^ key) - (acc + mix) * 795;
                } else {
                    mix ^= key - k + (Integer.reverse(k) ^ key);
                }
            }
            key ^= mix * acc;
            // The byte is sign-extended before masking, so byte -1 gives a shift of 31 and byte 5
            // a shift of 5.
            acc = acc + (acc - key) - (key >>> (b & 0x1f));
            // The cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(acc, 11) ^ mix ^ key);
        }
        return out;
    }

    /**
     * Folds up to 16 rows and 16 columns into one long. Rows are taken in order and null rows are
     * skipped. Within a row, the first 16 entries are read from right to left. A null or empty
     * array returns the packed seed values.
     */
    public long hash2dLong(int[][] arrs) {
        int cur = this.state;
        int reversed = Integer.reverseBytes(cur);
        int acc = 441084284;
        int key = reversed ^ 0x1a4a697c;
        int rowMax = (arrs == null) ? 0 : Math.min(arrs.length, 16);

        for (int i = 0; i < rowMax; i++) {
            int[] row = arrs[i];
            if (row == null) continue;
            int colMax = Math.min(row.length, 16);

            for (int j = 0; j < colMax; j++) {
                // For a row of length 20, colMax is 16 and j = 0 to 15 reads indices 15 down to 0;
                // entries 16 to 19 never contribute.
                int val = arrs[i][colMax - 1 - j];
                for (int k = 0; k < 3; k++) {
                    // Each of the three passes rebuilds cur from acc, k and the previous cur, so
                    // the passes chain.
                    cur = acc ^ k ^ Integer.rotateRight(key - cur + (cur - cur), key & 0x1f);
                }
                cur += acc * val ^ cur * val;
                int tmp = key - (Integer.reverse(cur) ^ cur ^ cur - val);
                acc = cur * tmp;
                key = tmp - (cur - this.state - (tmp >> (acc & 0x1f)));
            }
        }

        // The high half is (rotateLeft(acc, 24) + key) ^ cur and the low half is acc as unsigned,
        // packed the same way as in the running-long methods.
        return (long) (Integer.rotateLeft(acc, 24) + key ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the first 64 characters from the last one back to the first, so the pieces, joined,
     * give the truncated input reversed. A piece closes when the low three bits of the mixed value
     * are zero. The list is returned as is, not converted to an array.
     */
    public List<String> splitToList(String s) {
        int cur = this.state;
        int acc = Integer.reverse(cur) ^ 0x1a4a6a7d;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            // For "hello", min is 5, and i = 0 to 4 reads indices 4 down to 0: o, l, l, e, h.
            char ch = s.charAt(min - 1 - i);
            int spin = Integer.rotateLeft(cur, acc & 0x1f) + Integer.rotateLeft(acc, cur & 0x1f);
            // (cur ^ cur) is zero, so acc becomes (-(spin * 441084541)) ^ spin, with the product
            // wrapping.
            acc = (cur ^ cur) - spin * 441084541 ^ spin;
            int n = 4;
            do {
                cur = cur * acc ^ acc + acc;
            } while (--n > 0);
            // highestOneBit(ch) is the top set bit of the character, for example 64 for 'A' (65).
            int top = cur ^ Integer.highestOneBit(ch);
            cur = top ^ Integer.rotateRight(441084541, top & 0x1f) - (top ^ 0x1a4a6a7d);
            builder.append(ch);
            if (((Integer.rotateLeft(441084541, 23) - acc ^ cur) & 7) == 0) {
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
     * Splits the first 64 characters taken from the last one back to the first; the pieces,
     * joined, give the truncated input reversed. A piece closes when the low three bits of the
     * mixed value are zero.
     */
    public String[] segmentReversed(String s) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int acc = 441084613;
        int key = bits ^ 0x1a4a6ac5;
        String text;
        if (s == null) {
            text = "";
        } else {
            text = s;
        }
        int min = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            // The four terms are built from cur and the character, and the loop below folds all of
            // them into mix, each times 335.
            int[] terms = new int[4];
            char ch = text.charAt(min - 1 - i);
            int mix = key + (acc - key);
            terms[0] = cur + mix;
            int shift = ch & 0x1f;
            // The unsigned shift distance is the character's low five bits; for 'A' (65) it is 1.
            terms[1] = cur >>> shift;
            int merged = cur | ch;
            terms[2] = cur & 0x11 ^ merged;
            terms[3] = cur & 0x2d2 ^ merged;
            for (int k = 0; k < 4; k++) {
                mix ^= (terms[k] + cur) * 335;
            }
            key = mix - (acc ^ cur) ^ Integer.reverseBytes(acc) ^ Integer.rotateRight(cur, shift);
            // acc << (key & 0x1f) can become negative or zero, and any result of 1 or less takes
            // the first branch.
            if (acc << (key & 0x1f) <= 1) {
                key ^= (cur + key) * 799;
            } else {
                acc -= Integer.rotateRight(cur, this.state & 0x1f) - ((acc | 1) ^ acc & 0x1a0);
            }
            acc ^= this.state * key;
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 25) + key ^ cur) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Scans up to 32 values, updating mix, key and acc at each step, and records i whenever the
     * value derived at that step equals x. Because result is overwritten, the last matching index
     * wins. -1 means no step matched, including for a null or empty input.
     */
    public int findMatchIndex(int[] values, int x) {
        int mix = this.state ^ x;
        int reversed = Integer.reverse(mix);
        int acc = 441084263;
        int key = reversed ^ 0x1a4a6967;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int step;
            if ((acc ^ mix) == v) {
                // acc += acc + acc makes acc three times its old value, with wraparound.
                acc += acc + acc;
                step = (this.state + key) * 225;
            } else {
                step = this.state * acc;
            }
            int diff = acc - step;
            int spread = mix - (v + diff) * 771;
            int swapped = Integer.reverseBytes(diff) ^ key;
            int cur = this.state;
            int blend = spread + (swapped ^ spread >> (cur & 0x1f));
            mix = blend - (key * blend - (blend + key));
            int mask = key ^ cur;
            for (int k = 0; k < 3; k++) {
                // The rotation distance depends only on state, so the same rotation is applied on
                // all three passes.
                if (Integer.rotateRight(mix, this.state & 0x1f) == k) {
                    mix ^= Integer.rotateRight(mix, mix & 0x1f);
                } else {
                    key = mix >>> (mask & 0x1f);
                }
            }
            acc = mask * mask;

            // This parses as ((rotateLeft(acc, 5) + key) ^ mix) == x.
            if ((Integer.rotateLeft(acc, 5) + key ^ mix) == x) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Passes x through the mixInt of a new Mixer2 instance, then mixes that result with state in
     * straight-line code. One branch, on whether top + sum is positive after wraparound, decides
     * whether right or top is updated before the final combination.
     */
    public int scrambleInt(int x) {
        Mixer2 jm = new Mixer2();
        int mixed = jm.mixInt(x);
        int seed = state ^ mixed;
        int left = (Integer.reverse(seed) ^ 0x1a4a67cf) - (seed << (state & 0x1f));
        int shifted = 441083855 - (441083855 >>> (seed & 0x1f));
        int right = seed - Integer.rotateLeft(shifted, shifted & 0x1f);
        int sum = left + (left - right);
        int top = shifted - ((Integer.highestOneBit(right) ^ sum) + ((mixed | shifted) ^ shifted & 0x1d1));

        if (top + sum > 0) {
            // This parses as right + (((top | sum) ^ (top & 0x257)) ^ (right * right)).
            right += (top | sum) ^ top & 0x257 ^ right * right;
        } else {
            top ^= state + sum;
        }

        // This parses as (rotateLeft(top, 10) + sum) ^ right.
        return Integer.rotateLeft(top, 10) + sum ^ right;
    }

    /**
     * Splits the first 64 characters taken from the last one back to the first. A piece closes
     * when the low three bits of the mixed value are zero.
     */
    public String[] chunkReversed(String s) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int acc = 441083682;
        int key = reversed ^ 0x1a4a6722;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char ch = s.charAt(min - 1 - i);
            // cur - cur is always 0, so the first branch below runs only on a pass where mix is
            // exactly 0.
            int zero = cur - cur;
            int mix = key >>> (((acc + acc) * 93 ^ zero) & 0x1f) ^ cur >>> (ch & 0x1f);
            for (int k = 0; k < 3; k++) {
                if (zero == mix) {
                    key ^= Integer.rotateRight(mix, cur & 0x1f) - (key + ch);
                } else {
                    mix ^= Integer.rotateRight(cur, key & 0x1f) - (mix >> (cur & 0x1f));
                }
            }
            // The shift distance comes from state alone.
            acc = mix + (cur << (this.state & 0x1f));
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 13) - key ^ cur) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns one long per input element, up to 32. out[i] is zero minus the packed words of steps
     * 0 through i, with two's-complement wraparound, so out[i-1] - out[i] gives back step i's
     * word.
     */
    public long[] prefixDiffLongs(int[] values) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int acc = 441083897;
        int key = reversed ^ 0x1a4a67f9;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; i < count; i++) {
            int value = values[i];
            // lowestOneBit(0) is 0, so the XOR leaves cur unchanged only when cur is 0; any
            // non-zero cur takes the first branch.
            if ((Integer.lowestOneBit(cur) ^ cur) != cur) {
                acc -= key ^ cur;
                cur -= (key | cur) ^ key & 0x1f4;
            } else {
                cur += Integer.bitCount(cur) ^ key;
            }
            int mix = (Integer.reverse(cur) ^ acc) - (cur >>> (key & 0x1f));
            key = mix - (((mix | mix) ^ mix & 0x104) - (this.state ^ acc)) + cur;
            int spread = (key + acc) * 873 - Integer.rotateLeft(acc, acc & 0x1f);
            acc = (Integer.bitCount(this.state) ^ cur ^ spread + key) + spread;
            // Packed as (rotateLeft(acc, 21) ^ cur ^ key) in the high half and acc as unsigned in
            // the low half, then subtracted from the running total.
            running -= (long) (Integer.rotateLeft(acc, 21) ^ cur ^ key) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Splits the first 64 characters taken from the last one back to the first. A piece closes
     * whenever the lowest bit of the mixed value is zero.
     */
    public String[] partitionReversed(String s) {
        int cur = this.state;
        int reversed = Integer.reverseBytes(cur);
        int acc = 441084531;
        int key = reversed ^ 0x1a4a6a73;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            char ch = s.charAt(min - 1 - i);
            // acc ^ acc is 0, so this branch runs exactly when key is positive.
            if ((acc ^ acc) < key) {
                acc = acc - ((cur + ch) * 171 ^ (cur + cur) * 931) - (key - this.state);
            } else {
                key -= (cur + ch) * 215 ^ key * acc;
            }
            int mix = cur ^ (cur - ch ^ cur >> (acc & 0x1f));
            int blend = mix - ((this.state | mix) ^ mix & 0xd2 ^ key * acc);
            cur = blend - (acc + ch ^ (Integer.reverseBytes(acc) ^ blend));
            // The low two bits of bitCount(ch) ^ key choose among four updates of cur or key.
            int mode = (Integer.bitCount(ch) ^ key) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        cur = key + key;
                    } else {
                        cur += (cur + ch) * 565;
                    }
                } else {
                    key ^= (acc >> (cur & 0x1f)) + (cur + ch) * 785;
                }
            } else {
                cur = acc - this.state ^ key - ch;
            }
            builder.append(ch);
            if (((Integer.rotateLeft(acc, 3) + key ^ cur) & 1) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns a scaled copy of up to 32 doubles. Each is multiplied by a factor from 1 to 128 and
     * divided by |key| + 1. Both numbers are positive, so a finite non-zero input keeps its sign,
     * zero stays zero and NaN stays NaN. The low 32 bits of each double's bit pattern steer the
     * mixing.
     */
    public double[] weight(double[] ds) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int acc = 441084541;
        int key = bits ^ 0x1a4a6a7d;
        int i = 0;
        int count;
        if (ds == null) {
            count = 0;
        } else {
            count = Math.min(ds.length, 32);
        }
        double[] out = new double[count];
        for (; i < count; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 (bits
            // 0x3FF0000000000000) that is 0.
            int low = (int) Double.doubleToLongBits(ds[i]);
            int sum = key + (cur + key);
            int mode = cur * acc & 3;
            int next;
            if (mode != 0) {
                if (mode != 1) {
                    next = sum - acc;
                } else {
                    next = cur + cur - (sum ^ low) ^ acc;
                }
            } else {
                next = cur >>> (low & 0x1f);
            }
            cur = Integer.rotateLeft(sum, sum & 0x1f);
            acc = next ^ next << (this.state & 0x1f);
            key = sum - (low ^ cur);
            // Example: ds[i] = 2.0, a masked value of 5 and key = -3 give 2.0 * 6.0 / 4.0 = 3.0.
            // key is converted to double before Math.abs, so Integer.MIN_VALUE becomes
            // 2147483648.0 rather than staying negative.
            out[i] = ds[i] * (((Integer.rotateLeft(acc, 10) + key ^ cur) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32 values, whose derived value equals x, or -1 when
     * none does or the input is null or empty. Each element enters through Integer.reverse(v),
     * after four passes that update key and acc.
     */
    public int locateIndex(int[] values, int x) {
        int mix = state ^ x;
        int reversed = Integer.reverse(mix);
        int acc = 441083788;
        int key = reversed ^ 0x1a4a678c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            mix ^= key + acc - ((acc | key) ^ acc & 0x31);
            int n = 4;
            do {
                // key - acc > key compares the wrapped difference with key; without overflow it
                // holds when acc is negative.
                if (key - acc > key) {
                    key += Integer.reverseBytes(acc) ^ acc;
                } else {
                    acc -= (acc << (key & 0x1f)) - (acc + acc) * 221;
                }
            } while (--n > 0);
            int mask = (acc | key) ^ key & 0x2e5;
            int blend = mask + (Integer.reverse(v) ^ mask);
            // The sign of blend + key, after wraparound, picks which expression is XORed into
            // blend.
            acc = blend ^ (blend + key < 0 ? (state + mix) * 267 + mix * key : (blend + blend) * 619);
            key -= key >>> (mix & 0x1f) ^ Integer.rotateRight(mix, state & 0x1f);
            if ((Integer.rotateLeft(acc, 6) - key ^ mix) == x) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Emits one character per input character, up to 64, walking from the last one back to the
     * first, so the output length is min(length, 64). The input character enters the mixing only
     * in the mode 1 branch, and next is carried forward as acc.
     */
    public String toPrintable(String t) {
        int bits = Integer.bitCount(state);
        int acc = 441083739;
        int key = bits ^ 0x1a4a675b;
        if (t == null) {
            t = "";
        }
        int min = Math.min(t.length(), 64);
        StringBuilder builder = new StringBuilder();
        int i = 0;
        while (i < min) {
            char ch = t.charAt(min - 1 - i);
            int shift = acc & 0x1f;
            int spread = key ^ (Integer.rotateLeft(acc, shift) ^ (key + key) * 611);
            int square = spread * spread;
            // The low two bits of acc rotated right by its own low five bits pick one of four ways
            // to form next.
            int mode = Integer.rotateRight(acc, shift) & 3;
            int next;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        next = acc >>> shift ^ acc;
                    } else {
                        square -= square * acc - ((state | square) ^ square & 0x1f9);
                        next = acc;
                    }
                } else {
                    next = (ch + acc) * 495 + acc;
                }
            } else {
                next = acc;
                // This reduced acc is used only by this step's key and offset; the assignment acc
                // = next at the end of the loop restores the value from before the reduction.
                acc -= acc >>> (acc & 0x1f);
            }
            key = square - ((Integer.bitCount(square) ^ acc) - acc * acc) + (acc + next) * 3;
            int offset = (Integer.bitCount(state) ^ next) + (acc + acc) * 855;
            // maps each step onto a printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(next, 21) - key ^ offset) & 0x3f) + 32));
            i++;
            // In every mode, next becomes the acc for the following character.
            acc = next;
        }
        return builder.toString();
    }

    /**
     * Builds a new LinkedHashMap whose keys are s + the original key + a hex suffix from the
     * mixing, with values turned into strings. acc and cur carry from entry to entry, so the same
     * entries in a different iteration order get different suffixes. Two entries that end with the
     * same new key keep only the later value. A null map gives an empty map.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String s) {
        int cur = this.state;
        int acc = 0x1a4a6930 ^ Integer.reverseBytes(cur);
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (s == null) {
            s = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so name and its hashCode are
            // always defined.
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int mix = acc ^ hash;
            int n = 3;
            do {
                cur ^= (mix >>> (this.state & 0x1f)) - Integer.rotateRight(cur, hash & 0x1f);
                mix -= this.state * cur;
            } while (--n > 0);
            int mode = (Integer.highestOneBit(acc) ^ mix) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix ^= Integer.bitCount(this.state) ^ acc ^ (acc ^ mix);
                } else {
                    acc -= Integer.highestOneBit(cur) ^ mix;
                }
            } else {
                mix = Integer.rotateLeft(mix, cur & 0x1f);
            }
            acc -= (this.state + acc) * 943 + (mix ^ cur);
            // Integer.toHexString gives lowercase digits without leading zeros; a null value is
            // stored as the text "null".
            result.put(s + name + Integer.toHexString(Integer.rotateLeft(mix, 26) ^ cur ^ acc), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 2, taking them from the last element back to the
     * first, and stores each value XORed with the acc reached at that step. Buckets appear in the
     * map in the order they are first used.
     */
    public Map<Integer, List<Integer>> bucketizeReversed(int[] values) {
        int cur = this.state;
        int acc = Integer.reverseBytes(cur) ^ 0x1a4a6acc;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; i < count; i++) {
            // count is capped first, so for a 40-element array this reads indices 31 down to 0.
            int value = values[count - 1 - i];
            int mix = cur ^ 441084620 + acc - (acc - value);
            acc -= mix * 441084620 + (acc + acc);
            cur = mix - (acc + acc + Integer.rotateLeft(441084620, value & 0x1f));
            int n = 3;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                cur += acc - 441084620;
                acc += (this.state | acc) ^ acc & 0x36;
                n = next;
            }
            // Clearing the sign bit keeps the remainder in 0 to 2.
            int bucket = ((Integer.rotateLeft(441084620, 26) ^ cur ^ acc) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ acc));
        }
        return map;
    }

    /**
     * Digests the first 64 characters from the last one back to the first into an int. x and state
     * seed mix and key, and each character enters through spread.
     */
    public int digestReversed(String s, int x) {
        int mix = x ^ this.state;
        int bits = Integer.bitCount(mix);
        int acc = 441083912;
        int key = bits ^ 0x1a4a6808;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            char ch = s.charAt(min - 1 - i);
            int scaled = (this.state + acc) * 839;
            int n = 3;
            // The low two bits of (state + acc) * 839 pick one of three updates: mode 0 changes
            // mix through key, mode 1 changes key, and modes 2 and 3 change mix through acc.
            int mode = scaled & 3;
            if (mode != 0) {
                if (mode != 1) {
                    mix ^= mix - mix + (mix + acc) * 11;
                } else {
                    key -= mix - key;
                }
            } else {
                mix -= Integer.rotateLeft(acc, key & 0x1f) - (key + key) * 925;
            }
            int cur;
            do {
                // cur is reloaded from state on each pass, so after the loop it equals state for
                // the updates below.
                cur = this.state;
                // The signed shift keeps key's sign, so a negative key stays negative before being
                // compared with acc.
                if (key >> (cur & 0x1f) <= acc) {
                    mix += acc * mix;
                } else {
                    mix -= acc + cur;
                }
            } while (--n > 0);
            int spread = key - (key >>> (acc & 0x1f) ^ ch + acc);
            acc = (acc - (acc + acc) * 951 ^ mix) - (mix + cur);
            int diff = spread - (acc + acc);
            key = (diff ^ acc) + (diff + cur);
        }
        return Integer.rotateLeft(acc, 11) ^ mix ^ key;
    }

    /**
     * Builds one printable character, from 32 to 95, for each of the first 64 positions, in
     * forward order. mix, acc and key carry across positions.
     */
    public String printableDigest(String s) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int acc = 441084490;
        int key = reversed ^ 0x1a4a6a4a;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < min; i++) {
            s.charAt(i);
            int mix = cur ^ ((key | cur) ^ key & 0x2c8);
            // This parses as (acc >>> (key & 0x1f)) & 3.
            int mode = acc >>> (key & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        mix *= acc;
                    } else {
                        acc += this.state + acc;
                    }
                } else {
                    acc -= (mix | mix) ^ mix & 0xef ^ acc * key;
                }
            } else {
                key = this.state * mix;
            }
            cur = acc - mix - (mix + acc) * 203;
            int spread = acc + (key * acc ^ (key + acc) * 209);
            int shift = cur & 0x1f;
            acc = spread - Integer.rotateLeft(spread, shift);
            Integer.rotateLeft(key, shift);
            Integer.rotateRight(acc, acc & 0x1f);
            for (int k = 0; k < 2; k++) {
                // acc ^= bitCount(key) ^ acc sets acc to bitCount(key), a value from 0 to 32,
                // because acc ^ (b ^ acc) equals b.
                acc ^= Integer.bitCount(key) ^ acc;
            }
            // Masking with 0x3f gives 0 to 63, and adding 32 moves it into 32 to 95.
            builder.append((char) (((Integer.rotateLeft(acc, 4) + key ^ cur) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to 32 strings by tag. A tag is the trimmed string (empty for null) followed by a
     * lowercase hex number from 0 to 1f chosen by the mixing. Equal tags add up, so the counts sum
     * to the number of strings processed, and tags appear in order of first appearance.
     */
    public Map<String, Integer> countTagged(String[] ss) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int acc = 441083852;
        int key = reversed ^ 0x1a4a67cc;
        int count = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = ss[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int base = this.state;
            int product = acc * base;
            int mix = product ^ (cur * cur ^ (product ^ cur));
            int sum = key + cur;
            // The low two bits of key + cur pick one of four updates of mix or key.
            int mode = sum & 3;
            int tally = 1;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode == 2) {
                        mix ^= (cur + mix) * 611 ^ (Integer.reverse(key) ^ key);
                    } else if (mode == 3) {
                        key -= cur + cur + (mix - cur);
                    } else {
                        mix -= Integer.rotateLeft(mix, hash & 0x1f) ^ sum;
                    }
                } else {
                    mix -= (mix | base) ^ mix & 0x10;
                }
            } else {
                mix ^= key >>> (hash & 0x1f);
            }
            int current = this.state;
            acc = (key + key) * 153 - Integer.rotateRight(mix - ((mix + current) * 729 - ((mix | key) ^ mix & 0x68)), current & 0x1f);
            String raw = ss[i];
            // Example: " ab " with a masked value of 26 gives the tag "ab1a"; with 3 it gives
            // "ab3".
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 19) ^ cur ^ key) & 0x1f);
            Integer existing = map.get(tag);
            if (existing != null) {
                // A repeated tag gets one more than its stored count, so the map holds totals, not
                // the last occurrence.
                tally = 1 + existing.intValue();
            }
            map.put(tag, tally);
        }
        return map;
    }

    /**
     * Returns a scaled copy of up to 32 doubles. Each is multiplied by a factor from 1 to 128 and
     * divided by |acc| + 1. The same sign, zero and NaN rules as in weight apply.
     */
    public double[] rescale(double[] ds) {
        int cur = this.state;
        int acc = 0x1a4a6994 ^ Integer.reverseBytes(cur);
        int i = 0;
        int count;
        if (ds == null) {
            count = 0;
        } else {
            count = Math.min(ds.length, 32);
        }
        double[] out = new double[count];
        for (; i < count; i++) {
            Double.doubleToLongBits(ds[i]);
            int base = this.state;
            int mix = cur ^ Integer.reverse(base) ^ acc;
            int spread = (cur * base ^ acc + cur) - (acc * mix + (acc + mix) * 151);
            // The loop runs once, with next = 0. A positive mix sets spread to zero through spread
            // ^= spread; otherwise acc grows by 2 * mix.
            int n = 1;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                if ((mix ^ next) > next) {
                    spread ^= spread;
                } else {
                    acc += mix + mix;
                }
                n = next;
            }
            cur = mix - mix * spread;
            acc += spread;
            out[i] = ds[i] * (((Integer.rotateLeft(spread, 30) - acc ^ cur) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Returns running differences like prefixDiffLongs. Each element is folded into mix and acc
     * four times before cur and key are rebuilt and the step's packed word is subtracted.
     */
    public long[] runningDiffLongs(int[] values) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int acc = 441083692;
        int key = reversed ^ 0x1a4a672c;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; i < count; i++) {
            int value = values[i];
            int mix = key ^ ((key | acc) ^ key & 0x32 ^ (Integer.bitCount(cur) ^ key));
            int n = 4;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // (mix ^ mix) is 0, so each pass subtracts acc + value from mix.
                mix -= (mix ^ mix) + (acc + value);
                // reverseBytes moves next into the top byte: 3 becomes 0x03000000, and 0 stays 0.
                acc -= Integer.reverseBytes(next) ^ mix;
                n = next;
            }
            int blend = cur + (mix ^ cur ^ Integer.rotateRight(acc, mix & 0x1f));
            key = mix + ((Integer.lowestOneBit(value) ^ blend) + (blend ^ mix));
            cur = blend - ((value | key) ^ key & 0x379 ^ (key + acc) * 795);
            running -= (long) (Integer.rotateLeft(acc, 2) - key ^ cur) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Counts tags like countTagged, with a different mix: a tag is the trimmed string plus a
     * lowercase hex number from 0 to 1f, and repeated tags add up in first-appearance order.
     */
    public Map<String, Integer> countLabeled(String[] ss) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int acc = 441083735;
        int key = bits ^ 0x1a4a6757;
        int count = ss == null ? 0 : Math.min(ss.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = ss[i];
            int hash;
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int n = 2;
            do {
                // The rotation distance depends only on state, and key may change on the first
                // pass, so the two passes can take different branches.
                if (Integer.rotateRight(cur, this.state & 0x1f) <= key) {
                    key ^= cur >> (key & 0x1f);
                } else {
                    acc = ((acc | acc) ^ acc & 0xb8) - (acc & 0x8d ^ (acc | cur));
                }
            } while (--n > 0);
            int diff = acc - (this.state + key - ((key | key) ^ key & 0x9d));
            int rotated = Integer.rotateLeft(cur, cur & 0x1f);
            int base = this.state;
            int mix = diff + (rotated + ((diff | base) ^ diff & 0x267));
            int blend = cur - (key * key - (mix - base));
            cur = blend - ((blend | hash) ^ blend & 0x226);
            acc = mix ^ hash * key;
            String raw = ss[i];
            String tag = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 22) ^ cur ^ key) & 0x1f);
            Integer existing = map.get(tag);
            int tally = 1;
            if (existing != null) {
                tally = 1 + existing.intValue();
            }
            map.put(tag, tally);
        }
        return map;
    }

    /**
     * Folds up to 16 by 16 entries into a long with the same traversal as hash2dLong: rows in
     * order, null rows skipped, and the first 16 columns read right to left.
     */
    public long hash2dAlt(int[][] arrs) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int acc = 441084540;
        int key = bits ^ 0x1a4a6a7c;
        int rowMax = (arrs == null) ? 0 : Math.min(arrs.length, 16);

        for (int i = 0; i < rowMax; i++) {
            int[] row = arrs[i];
            if (row == null) continue;
            int colMax = Math.min(row.length, 16);

            for (int j = 0; j < colMax; j++) {
                int val = arrs[i][colMax - 1 - j];
                int n = 2;
                do {
                    // Exactly one rotation of key by state equals 31, so the first branch is taken
                    // only on that one key value.
                    if (Integer.rotateRight(key, this.state & 0x1f) == 31) {
                        key = (key ^ key) + (acc >> (acc & 0x1f));
                    } else {
                        cur -= key ^ cur ^ key - acc;
                    }
                } while (--n > 0);
                if (((key | key) ^ key & 0x2a2) <= cur) {
                    int gap = cur - key;
                    acc = acc - gap + gap;
                } else {
                    key = (Integer.lowestOneBit(key) ^ cur) - (this.state + acc) * 89;
                }
                // The entry enters only here, as (val + key) * 917, with wraparound.
                cur ^= (val + key) * 917 + (cur + key) * 845;
                int spin = acc + Integer.rotateRight(acc, cur & 0x1f);
                acc = spin ^ spin * cur - (key ^ key);
            }
        }

        return (long) (Integer.rotateLeft(acc, 5) + key ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Digests the first 64 characters in forward order into an int. x is XORed with state to seed
     * mix and key, and each character updates mix, acc and key in turn.
     */
    public int digest(String s, int x) {
        int mix = x ^ state;
        int reversed = Integer.reverse(mix);
        int acc = 441084187;
        int key = reversed ^ 0x1a4a691b;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            // Widening the char and reversing its bytes moves it to the top: 'A' (0x41) becomes
            // 0x41000000, and 0xABCD becomes 0xCDAB0000.
            mix ^= Integer.reverseBytes(s.charAt(i)) ^ acc;
            acc ^= (state + acc) * 5;
            key -= mix + mix + Integer.rotateLeft(acc, acc & 0x1f);
            // The loop runs once, with next = 0.
            int n = 1;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                acc -= acc ^ key;
                key ^= state * key;
                n = next;
            }
        }
        return Integer.rotateLeft(acc, 5) + key ^ mix;
    }

    /**
     * Returns a scaled copy of up to 32 doubles: each is multiplied by a factor from 1 to 128 and
     * divided by |key| + 1, with the same sign, zero and NaN rules as in weight.
     */
    public double[] normalize(double[] ds) {
        int cur = this.state;
        int reversed = Integer.reverse(cur);
        int acc = 441084065;
        int key = reversed ^ 0x1a4a68a1;
        int count;
        if (ds == null) {
            count = 0;
        } else {
            count = Math.min(ds.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the bit pattern feed the mixing.
            int low = (int) Double.doubleToLongBits(ds[i]);
            int mix = cur + (key >> (key & 0x1f));
            key -= (mix | low) ^ mix & 0x1bd;
            acc = (Integer.highestOneBit(this.state) ^ key) + (cur + low - (acc >>> (acc & 0x1f)));
            cur = mix + (Integer.reverseBytes(mix) ^ key);
            for (int k = 0; k < 3; k++) {
                // The test rarely holds, since cur must equal acc XOR its own bit count; on other
                // passes key is rotated and shifted instead.
                if ((Integer.bitCount(acc) ^ acc) == cur) {
                    cur ^= cur - key;
                } else {
                    key -= Integer.rotateRight(key, acc & 0x1f) - (key >>> (cur & 0x1f));
                }
            }
            out[i] = ds[i] * (((Integer.rotateLeft(acc, 15) ^ cur ^ key) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Straight-line mix of x with state: (key + cur) & 3 picks one of four adjustments, a second
     * branch on the wrapped product key * acc picks how next is formed, and the result combines
     * key and tail.
     */
    public int mixInt(int x) {
        int mix = this.state ^ x;
        int reversed = Integer.reverseBytes(mix);
        int acc = 441084646;
        int key = reversed ^ 0x1a4a6ae6;
        int diff = mix - (key + key);
        int cur = this.state;
        int mode = key + cur & 3;
        if (mode != 0) {
            if (mode != 1) {
                if (mode != 2) {
                    diff = Integer.rotateRight(diff, key & 0x1f) ^ cur + 441084646;
                } else {
                    key += 441084646 - diff;
                }
            } else {
                acc = 441084646 + (Integer.reverse(diff) ^ diff);
            }
        } else {
            acc = 441084646 - (Integer.bitCount(diff) ^ key);
        }
        int next;
        // key * acc can wrap, so large operands can still give a product below 14.
        if (key * acc < 14) {
            key += key - x ^ (Integer.lowestOneBit(this.state) ^ key);
            next = acc + (acc >> (x & 0x1f));
        } else {
            next = acc ^ (Integer.lowestOneBit(key) ^ diff) + key * key;
        }
        int tail = diff - ((next + key) * 495 + Integer.rotateLeft(next, this.state & 0x1f));
        // This parses as (rotateLeft(state ^ key ^ (bitCount(tail) ^ tail), 8) - key) ^ tail.
        return Integer.rotateLeft(this.state ^ key ^ (Integer.bitCount(tail) ^ tail), 8) - key ^ tail;
    }

    /**
     * Returns a scaled copy of up to 32 doubles, dividing by |key| + 1 with the same sign, zero
     * and NaN rules as in weight. Here the low five bits of each double's low word set the shift
     * that drives the mixing.
     */
    public double[] attenuate(double[] ds) {
        int reversed = Integer.reverse(state);
        int acc = 441084223;
        int key = reversed ^ 0x1a4a693f;
        int i = 0;
        int count;
        if (ds == null) {
            count = 0;
        } else {
            count = Math.min(ds.length, 32);
        }
        double[] out = new double[count];
        for (; i < count; i++) {
            int low = (int) Double.doubleToLongBits(ds[i]);
            Integer.rotateRight(key, key & 0x1f);
            int shift = low & 0x1f;
            int shifted = acc << shift;
            // shifted << shift shifts acc twice by the same amount, so for any shift of 16 or more
            // the term is 0.
            int mix = acc - ((shifted << shift) + ((acc | acc) ^ acc & 0x169));
            int n = 2;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // The loop runs for next = 1 and then next = 0, so the comparison changes between
                // the two passes.
                if ((mix ^ next) <= key) {
                    mix += ((mix | mix) ^ mix & 0xd5) - (shifted + key) * 347;
                } else {
                    mix -= key + next ^ (mix + shifted) * 171;
                }
                n = next;
            }
            acc = mix - ((low + key) * 317 ^ (key ^ key));
            out[i] = ds[i] * (((Integer.rotateLeft(acc, 2) - key ^ shifted) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each long is first reduced to an int by XORing its
     * halves, then mixed into key, acc and cur. A null or empty array returns the packed seed
     * values.
     */
    public long hashLongs(long[] data) {
        int cur = this.state;
        int reversed = Integer.reverseBytes(cur);
        int acc = 441084444;
        int key = reversed ^ 0x1a4a6a1c;

        int limit = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < limit; i++) {
            long val = data[i];
            // Example: 0x0000000100000002L folds to 1 ^ 2 = 3; negative longs fold the same way
            // because >>> fills with zeros.
            int v = (int) (val ^ (val >>> 32));

            int n = 1;
            while (true) {
                int next = n - 1;
                if (n <= 0) {
                    break;
                }
                // This runs once, with next = 0, so the branch tests whether cur * key, with
                // wraparound, is non-zero.
                if (cur * key != next) {
                    int mix = cur ^ key;
                    cur = mix + mix;
                } else {
                    acc -= Integer.rotateRight(cur, cur & 0x1f);
                }
                n = next;
            }
            key -= acc + (cur + cur) - v;
            acc = key - cur;
        }

        return (long) (Integer.rotateLeft(acc, 22) - key ^ cur) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a 12-slot histogram over the first 64 characters, taken from the last one back to the
     * first. Each character adds 1 to 4 to one slot, so the slots sum to between n and 4n for n
     * characters, and a null or empty string gives all zeros.
     */
    public int[] histogram12(String s) {
        int cur = this.state;
        int reversed = Integer.reverseBytes(cur);
        int acc = 441084223;
        int key = reversed ^ 0x1a4a693f;

        if (s == null) s = "";
        int limit = Math.min(s.length(), 64);
        int[] hist = new int[12];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            key -= (key + cur) * 125;
            int next;
            // acc - ch is compared after wraparound, so a large acc near the int limit can flip
            // the result.
            if (acc - ch > cur) {
                key ^= this.state ^ cur ^ acc * cur;
                next = acc + (cur + cur) * 931;
            } else {
                next = acc ^ (Integer.lowestOneBit(ch) ^ key);
            }
            acc = next - (ch + next ^ (next ^ next));
            cur += Integer.reverse(cur) ^ key;

            int n = 3;
            while (true) {
                int step = n - 1;
                if (n <= 0) {
                    break;
                }
                if (cur >>> (this.state & 0x1f) <= key) {
                    cur = Integer.rotateLeft(cur, key & 0x1f) + ((key | acc) ^ key & 0x35a);
                } else {
                    acc = acc + key ^ Integer.rotateRight(key, cur & 0x1f);
                }
                n = step;
            }

            // Clearing the sign bit keeps the remainder in 0 to 11.
            int bucket = ((Integer.rotateLeft(acc, 22) ^ cur ^ key) & 0x7FFFFFFF) % 12;
            // key & 3 gives 0 to 3, so the weight added is 1 to 4.
            hist[bucket] += (key & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns a list of packed longs whose length is seed clamped to 0 to 64; seed also seeds mix,
     * so different seeds of the same length give different values.
     */
    public List<Long> generateLongs(int seed) {
        int mix = this.state ^ seed;
        int reversed = Integer.reverse(mix);
        int acc = 441084323;
        int key = reversed ^ 0x1a4a69a3;

        List<Long> list = new ArrayList<>();
        // Example: a seed of -5 gives an empty list, 10 gives ten values, and 100 gives 64.
        int iterations = Math.min(64, Math.max(0, seed));

        for (int i = 0; i < iterations; i++) {
            int n = 3;
            int cur;
            do {
                // cur is reloaded from state on each pass, so the code after the loop sees cur
                // equal to state.
                cur = this.state;
                if ((key ^ cur) == n) {
                    mix >>>= mix & 0x1f;
                } else {
                    mix ^= mix >>> (cur & 0x1f);
                }
            } while (--n > 0);
            acc = acc + (acc - cur) ^ ((mix | cur) ^ mix & 0x15e ^ ((key | mix) ^ key & 0x24c));
            key ^= mix << (key & 0x1f) ^ ((acc | acc) ^ acc & 0x175);

            for (int k = 0; k < 2; k++) {
                key += (this.state + acc) * 669;
            }

            // High half (rotateLeft(acc, 16) ^ mix ^ key), low half acc as unsigned.
            long val = (long) (Integer.rotateLeft(acc, 16) ^ mix ^ key) << 32 ^ acc & 0xffffffffL;
            list.add(Long.valueOf(val));
        }
        return list;
    }

    /**
     * Splits the first 64 characters taken from the last one back to the first. A piece closes
     * when the low two bits of the mixed value are zero.
     */
    public String[] sliceReversed(String s) {
        int cur = this.state;
        Integer.reverseBytes(cur);
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        int acc = 441083846;
        for (int i = 0; i < min; i++) {
            char ch = s.charAt(min - 1 - i);
            int shift = acc & 0x1f;
            Integer.rotateLeft(acc, shift);
            int spread = (acc + cur + (cur ^ Integer.bitCount(cur)) + acc) * 581;
            // cur is rebuilt from state and acc for every character, so only acc carries the
            // previous character's mixing into the next.
            cur = (this.state + acc) * 195;
            int mix = acc + (cur & 0x231 ^ cur) ^ spread;
            for (int k = 0; k < 2; k++) {
                mix += (Integer.lowestOneBit(mix) ^ cur) + (Integer.highestOneBit(this.state) ^ mix);
            }
            // shift comes from acc before this step's update.
            acc = Integer.rotateRight(mix, shift) - (mix >> (this.state & 0x1f));
            builder.append(ch);
            if (((cur ^ Integer.rotateLeft(acc, 22) - mix) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Returns one int per input element, up to 32. Each element enters only through the key update
     * branch in the four-pass loop, and acc, key and cur carry between elements.
     */
    public int[] transformInts(int[] values) {
        int cur = this.state;
        int reversed = Integer.reverseBytes(cur);
        int acc = 441084581;
        int key = reversed ^ 0x1a4a6aa5;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int mix = acc + (cur + acc ^ (Integer.reverseBytes(this.state) ^ key));
            key += key ^ mix;
            acc = mix + mix ^ this.state + key;
            for (int k = 0; k < 4; k++) {
                // acc * cur can wrap, so the branch follows the wrapped product.
                if (acc * cur <= 24) {
                    key ^= Integer.rotateRight(acc, this.state & 0x1f) + ((key | value) ^ key & 0x29);
                } else {
                    acc ^= this.state ^ key ^ key << (key & 0x1f);
                }
            }
            // This parses as rotateLeft(acc, 1) ^ cur ^ key.
            out[i] = Integer.rotateLeft(acc, 1) ^ cur ^ key;
        }
        return out;
    }

    /**
     * Returns running differences like prefixDiffLongs. The element's low five bits choose a
     * rotation that selects one of four updates, and value * key then rebuilds cur.
     */
    public long[] cumulativeDiffLongs(int[] values) {
        int cur = this.state;
        int bits = Integer.bitCount(cur);
        int acc = 441083838;
        int key = bits ^ 0x1a4a67be;
        int i = 0;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        long[] out = new long[count];
        long running = 0L;
        for (; i < count; i++) {
            int value = values[i];
            int mix = cur ^ acc - acc;
            int mode = Integer.rotateLeft(acc, value & 0x1f) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    if (mode != 2) {
                        acc ^= Integer.reverseBytes(key) ^ key ^ (key + key) * 453;
                    } else {
                        acc += Integer.reverse(mix) ^ key;
                    }
                } else {
                    mix ^= Integer.lowestOneBit(key) ^ mix ^ Integer.rotateLeft(key, this.state & 0x1f);
                }
            } else {
                key -= acc * mix;
            }
            int next;
            // acc * value is compared after wraparound, so large operands can still fall to 27 or
            // below.
            if (acc * value <= 27) {
                int shift = key & 0x1f;
                acc += acc - key ^ acc << shift;
                next = key >> shift ^ (mix ^ key);
            } else {
                next = key * key;
            }
            // This parses as next ^ (next + next).
            int doubled = next ^ next + next;
            key = (doubled + doubled) * 627 + (mix ^ acc);
            cur = mix + value * key;
            running -= (long) (Integer.rotateLeft(acc, 28) - key ^ cur) << 32 ^ acc & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Checksums the first 64 characters in forward order into an int. x XOR state seeds mix and
     * sets key through its bit count, and each character updates key, mix and acc.
     */
    public int checksum(String s, int x) {
        int mix = x ^ state;
        int bits = Integer.bitCount(mix);
        int acc = 441084104;
        int key = bits ^ 0x1a4a68c8;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            char ch = s.charAt(i);
            key -= acc * ch;
            mix ^= (acc + ch) * 435 + ((acc | acc) ^ acc & 0x29c);
            int bound = acc + ((key << (state & 0x1f)) + (Integer.highestOneBit(ch) ^ acc));
            // Both sides use shifts by state's low five bits, so the comparison changes with state
            // as well as with the character.
            if (Integer.rotateLeft(key, state & 0x1f) > bound) {
                acc = (mix ^ mix) + (mix >>> (mix & 0x1f));
                mix += key + acc;
            } else {
                acc = bound ^ (Integer.highestOneBit(state) ^ mix ^ (key + key) * 661);
            }
        }
        return Integer.rotateLeft(acc, 23) ^ mix ^ key;
    }

    /**
     * Straight-line mix of x with state: the low two bits of value ^ state pick one of four
     * adjustments to value, and key yields the tail term of the result.
     */
    public int foldInt(int x) {
        int mix = this.state ^ x;
        int key = Integer.bitCount(mix) ^ 0x1a4a68d3;
        // key >> 19 is an arithmetic shift, so a negative key adds a negative amount.
        int value = mix + (key >> 19);
        int cur = this.state;
        int mode = (value ^ cur) & 3;
        if (mode != 0) {
            if (mode == 1) {
                value -= key ^ key;
            } else if (mode == 2) {
                value = value * cur + (key >> (cur & 0x1f));
            } else if (mode != 3) {
                key ^= Integer.reverseBytes(x) ^ value;
            } else {
                value ^= value * x;
            }
        } else {
            value ^= (cur + 441084115) * 119;
        }
        int tail = key - (Integer.highestOneBit(key) ^ 0x1a4a68d3);
        // This parses as rotateLeft(441084115, 23) ^ (value - x) ^ tail.
        return Integer.rotateLeft(441084115, 23) ^ value - x ^ tail;
    }

    /**
     * Checksums the first 64 characters taken from the last one back to the first. Each character
     * enters only through mix = blend ^ ((ch + blend) * 899), which the next step then folds into
     * acc.
     */
    public int checksumReversed(String s, int x) {
        int mix = x ^ this.state;
        int reversed = Integer.reverseBytes(mix);
        int acc = 441083844;
        int key = reversed ^ 0x1a4a67c4;
        if (s == null) {
            s = "";
        }
        int min = Math.min(s.length(), 64);
        for (int i = 0; i < min; i++) {
            char ch = s.charAt(min - 1 - i);
            int spread = (acc << (acc & 0x1f)) - (Integer.bitCount(this.state) ^ acc);
            int n = 3;
            do {
                // This parses as spread ^ (acc - spread).
                int tmp = spread ^ acc - spread;
                spread = tmp + (((this.state | acc) ^ acc & 0x349) - Integer.rotateRight(tmp, key & 0x1f));
            } while (--n > 0);
            int cur = this.state;
            int diff = spread - ((acc + acc) * 971 - (key + cur) * 525);
            int blend = diff - ((cur + key) * 721 + (Integer.reverseBytes(acc) ^ diff));
            mix = blend ^ (ch + blend) * 899;
            for (int k = 0; k < 2; k++) {
                acc ^= key * mix ^ (Integer.reverseBytes(acc) ^ acc);
            }
        }
        return Integer.rotateLeft(acc, 28) + key ^ mix;
    }

    /**
     * Straight-line mix of x with state: bits 24 and 25 of mix choose how key or acc is adjusted
     * before spread, product and tail are combined.
     */
    public int twistInt(int x) {
        int mix = this.state ^ x;
        int reversed = Integer.reverseBytes(mix);
        int acc = 441084056;
        int key = reversed ^ 0x1a4a6898;
        // This parses as (mix >>> 24) & 3, so mix = 0x02000000 gives mode 2.
        int mode = mix >>> 24 & 3;
        if (mode != 0) {
            if (mode != 1) {
                int cur = this.state;
                key -= (mix + cur) * 531 + (cur + key) * 443;
            } else {
                acc = ((key | key) ^ key & 0x250) - 1947997072;
            }
        } else {
            acc = 441084056 - ((key >>> (this.state & 0x1f)) - 1744830464);
        }
        int spread = acc ^ mix + acc;
        int product = mix + key * mix;
        int tail = key - ((x + product) * 471 ^ (this.state + spread) * 337);
        return Integer.rotateLeft(spread, 16) ^ product ^ tail;
    }

    /**
     * Returns a scaled copy of up to 32 doubles. Each is multiplied by a factor from 1 to 128 and
     * divided by |key| + 1. acc, key and cur are updated once per position, and the same sign,
     * zero and NaN rules as in weight apply.
     */
    public double[] amplify(double[] ds) {
        int cur = this.state;
        int reversed = Integer.reverseBytes(cur);
        int acc = 441083988;
        int key = reversed ^ 0x1a4a6854;
        int count;
        if (ds == null) {
            count = 0;
        } else {
            count = Math.min(ds.length, 32);
        }
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(ds[i]);
            int mix = acc ^ cur;
            for (int k = 0; k < 2; k++) {
                // Each pass sets cur to 2 * cur + key with wraparound, so after two passes cur is
                // 4 * cur + 3 * key.
                cur += key + cur;
            }
            int base = this.state;
            acc = mix + (mix + base) * 327;
            key = (acc + base) * 497 - (Integer.highestOneBit(base) ^ acc);
            out[i] = ds[i] * (((Integer.rotateLeft(acc, 10) + key ^ cur) & 0x7f) + 1.0) / (Math.abs((double) key) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, up to 32, each the low 8 bits of (rotateLeft(acc, 23) -
     * key) ^ mix. seed XOR state seeds mix, so the same data with a different seed gives different
     * bytes.
     */
    public byte[] mixBytes(byte[] data, int seed) {
        int mix = seed ^ state;
        int bits = Integer.bitCount(mix);
        int acc = 441084382;
        int key = bits ^ 0x1a4a69de;
        int count;
        if (data == null) {
            count = 0;
        } else {
            count = Math.min(data.length, 32);
        }
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = data[i];
            int sum = mix + (acc + b);
            // lowestOneBit(key) ^ acc equals acc only when lowestOneBit(key) is 0, which means key
            // is 0.
            if ((Integer.lowestOneBit(key) ^ acc) == acc) {
                sum += state * sum + (sum - b);
            } else {
                // lowestOneBit(1) is 1, so key drops by 1 ^ acc.
                key -= Integer.lowestOneBit(1) ^ acc;
            }
            mix = sum ^ (sum >>> (sum & 0x1f) ^ ((sum | key) ^ sum & 0x191));
            for (int k = 0; k < 2; k++) {
                key ^= (key + mix) * 431 - (Integer.highestOneBit(key) ^ acc);
            }
            int shift = b & 0x1f;
            // The signed byte's low five bits set both rotations, so byte -1 rotates by 31.
            key = Integer.rotateLeft(acc, shift) - Integer.rotateRight(mix, shift);
            acc = ((state | mix) ^ mix & 0x265) - (acc + acc);
            out[i] = (byte) (Integer.rotateLeft(acc, 23) - key ^ mix);
        }
        return out;
    }
}
