/*
 * Deterministic integer mixing: ints, byte arrays, strings, long arrays, matrices and string maps
 * are turned into scrambled bytes, hashes, token lists, sorted arrays, packed longs and count
 * maps. Every method is self-contained. It seeds local state, acc and mix from key and sometimes
 * from its arguments, walks its capped input while carrying those three values from element to
 * element, and builds each output from them. No method writes a field, so calls can come in any
 * order and only key is shared between them. Java gives & higher precedence than ^, ^ higher than
 * |, and + higher than shifts and all three; many expressions below depend on that.
 */
package app.hash41;

import app.hash31.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, bytes and strings, all seeded by {@link #key}.
 * Every input is capped (32 elements, 16x16 cells or 64 characters) before it is mixed.
 */
public final class IntMixer2 {
    /**
     * Seed and mask source read by every method. Being public and non-final, changing it changes
     * every later result. With the default value, key & 0x1f is 10, so each shift or rotation by
     * that mask moves bits by 10 places.
     */
    public int key = 664682;
    public final long salt;

    /**
     * Only salt is assigned here; key keeps its field initializer.
     */
    public IntMixer2() {
        salt = 356816937L;
    }

    /**
     * Output length is min(data.length, 32), and null gives an empty array. acc, state and mix
     * carry over from position to position, so equal bytes at different positions usually encode
     * differently. idx is folded into mix, so the same data with a different idx gives a different
     * stream.
     */
    public byte[] mixBytesForward(byte[] data, int idx) {
        int mix = idx ^ key;
        int bitCount = Integer.bitCount(mix);
        int acc = 356817432;
        int state = bitCount ^ 0x15449a18;
        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte value = data[i];
            int tmp = mix + Integer.rotateLeft(acc, mix & 0x1f);
            state -= (state >> (key & 0x1f)) + (Integer.reverseBytes(tmp) ^ acc);
            int tmp2;
            // highestOneBit(h) ^ state equals state exactly when h is 0, and h is 0 only for a
            // zero byte. A zero byte therefore takes the first branch. Any other byte takes the
            // second: 5 gives 4, and a negative byte sign-extends to Integer.MIN_VALUE.
            if ((Integer.highestOneBit(value) ^ state) == state) {
                acc ^= (state | acc) ^ state & 0x8f;
                // Parsed as (tmp + state) ^ (acc + state). The line above parses as (state | acc)
                // ^ (state & 0x8f).
                tmp2 = tmp + state ^ acc + state;
            } else {
                tmp2 = tmp - state + Integer.rotateRight(acc, state & 0x1f);
            }
            acc ^= tmp2;
            mix = tmp ^ (state ^ state) - (acc >>> (acc & 0x1f)) ^ (state ^ acc);
            // The cast keeps only the low 8 bits of the combined int, so 0x1234 would become 0x34.
            out[i] = (byte) (Integer.rotateLeft(acc, 4) ^ mix ^ state);
        }
        return out;
    }

    /**
     * Walks data from index 0 upward, with the same 32-byte cap and null handling as the other
     * byte mixers. The input byte feeds mix before the inner rounds and feeds acc after them.
     */
    public byte[] mixBytesReverse(byte[] data, int idx) {
        int mix = idx ^ key;
        int bitCount = Integer.bitCount(mix);
        int acc = 356817063;
        int state = bitCount ^ 0x154498a7;
        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte value = data[i];
            mix ^= (state | value) ^ state & 0x3a3 ^ (state ^ mix);
            // Runs three rounds with left = 2, 1, 0. The comparison is signed, so a negative test
            // value always takes the else branch.
            for (int left = 2; left >= 0; left--) {
                if (((state | acc) ^ state & 0x237) > left) {
                    mix ^= (mix + state) * 665 - (mix - acc);
                } else {
                    state = (acc + left) * 387;
                }
            }
            if ((state ^ mix) >= mix) {
                acc += Integer.rotateRight(state, mix & 0x1f);
                state -= (Integer.lowestOneBit(state) ^ mix) + (acc + value);
            } else {
                mix ^= key + acc;
            }
            state = Integer.lowestOneBit(state) ^ acc;
            // value is a signed byte, so 0xFF multiplies acc by -1, not by 255.
            acc ^= value * acc;
            out[i] = (byte) (Integer.rotateLeft(acc, 30) - state ^ mix);
        }
        return out;
    }

    /**
     * Values are read from last to first. Each one is stored, XORed with tmp rather than as given,
     * in one of ten slots. TreeMap returns slots in ascending order, and only slots that got a
     * value appear. Each list holds its values in visiting order, which is the reverse of input
     * order. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int state = key;
        Integer.reverse(state);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            Integer.rotateRight(356817077, key & 0x1f);
            int mixed = state ^ v;
            int tmp = mixed + ((state >> (v & 0x1f)) + (mixed + mixed) * 113);
            Integer.rotateRight(356817077, state & 0x1f);
            for (int r = 0; r < 4; r++) {
                // state advances four times per element using only key and itself, so v reaches
                // the slot only through tmp.
                state ^= (key ^ 0x154498b5) - (state + 356817077) * 751;
            }
            // Clearing the sign bit before % keeps the slot in 0..9. For example -7 becomes
            // 2147483641, whose remainder is 1; without the mask Java would give -7.
            int slot = ((Integer.rotateLeft(356817077, 6) - tmp ^ state) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(slot);
            // The list is created the first time a slot is hit; later values in that slot append
            // to the same list.
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(slot, list);
            }
            list.add(Integer.valueOf(v ^ tmp));
        }
        return buckets;
    }

    /**
     * Returns one long per element, at most 32. Each entry is the running XOR of all packed values
     * up to that index. out[0] is the first packed value, and out[i] ^ out[i-1] recovers the i-th
     * one.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 356817669;
        int mix = reverse ^ 0x15449b05;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] outLong = new long[n];
        long checksum = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];
            // reverseBytes flips byte order, e.g. 0x11223344 becomes 0x44332211, so v's low byte
            // lands in the high byte before the subtraction.
            int tmp = acc - (Integer.reverseBytes(v) ^ acc);

            for (int j = 0; j < 4; j++) {
                // Signed comparison: a negative rotated state is smaller than any non-negative
                // tmp.
                if (Integer.rotateRight(state, key & 0x1f) < tmp) {
                    mix = (Integer.highestOneBit(key) ^ mix) + (mix + v);
                } else {
                    tmp += (tmp >>> (key & 0x1f)) - (tmp >> (state & 0x1f));
                }
            }

            int diff = tmp - v;
            acc = diff * v ^ mix - diff;
            int tmp2 = mix + (mix - v ^ (state + mix) * 609);
            mix = tmp2 + (((state | tmp2) ^ state & 0x80) - key * state);
            // The rotated expression fills the high 32 bits and acc the low 32. acc & 0xffffffffL
            // zero-extends acc, so acc = -1 adds 0x00000000FFFFFFFF rather than setting every bit.
            checksum ^= (long) (Integer.rotateLeft(acc, 24) - mix ^ state) << 32 ^ acc & 0xffffffffL;
            outLong[i] = checksum;
        }
        return outLong;
    }

    /**
     * Each key is the trimmed item followed by one lowercase hex value in 0..1f, so one or two
     * characters. A null item uses an empty prefix. The suffix comes from the evolving state, so
     * equal items at different positions can land under different keys. LinkedHashMap keeps
     * first-seen order.
     */
    public Map<String, Integer> countKeyOccurrences(String[] items) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 356817111;
        int mix = reverse ^ 0x154498d7;
        int count = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String item = items[i];
            int itemHash = (item == null) ? 0 : item.hashCode();
            int tmp = mix - ((Integer.highestOneBit(acc) ^ acc) - (mix + state));
            // Shifts state right first and then keeps two bits, so branch is 0..3; the values 2
            // and 3 share the innermost branch.
            int branch = state >> (key & 0x1f) & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    state -= (state + tmp) * 451;
                } else {
                    acc += Integer.rotateLeft(acc, acc & 0x1f) - (Integer.reverse(itemHash) ^ tmp);
                }
            } else {
                acc += (tmp | state) ^ tmp & 0x6a;
            }
            int tmp2 = acc >> (tmp & 0x1f) ^ acc * acc;
            int tmp3 = state + (Integer.bitCount(acc) ^ state);
            int tmp4 = tmp2 ^ tmp2 - tmp2 + Integer.rotateLeft(acc, tmp2 & 0x1f);
            if (Integer.rotateLeft(acc, acc & 0x1f) != tmp4) {
                tmp4 = (tmp4 + itemHash) * 113;
                int shift = tmp4 & 0x1f;
                state = (tmp3 >>> shift) - (tmp3 << shift);
            } else {
                state = tmp3 - (tmp4 + tmp4) * 175;
            }
            mix = tmp4 - key * tmp4;
            String raw = items[i];
            // For example, " ab " with a masked value of 26 becomes "ab1a", and with 5 it becomes
            // "ab5".
            String strKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) + mix ^ state) & 0x1f);
            Integer prev = counts.get(strKey);
            // A repeated key replaces its count with one more than before; a new key starts at 1.
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            counts.put(strKey, total);
        }
        return counts;
    }

    /**
     * Each input is mixed first. The array returned holds the mixed values in sorted order, not
     * the inputs, and its length is min(arr.length, 32).
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 356817166;
        int mix = reverse ^ 0x1544990e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // Two rounds, with round = 1 then 0; round is subtracted so that the two passes
            // differ.
            for (int round = 1; round >= 0; round--) {
                int tmp = mix + (mix + key + (mix - key));
                mix = tmp - round - Integer.rotateRight(tmp, tmp & 0x1f);
            }
            int tmp = mix - (mix + v) * 401;
            int tmp2;
            // Reads as ((tmp | key) ^ (tmp & 0x374)) < tmp, a signed comparison. In the first
            // branch, acc is shifted before the XOR with state.
            if (((tmp | key) ^ tmp & 0x374) < tmp) {
                tmp2 = state ^ acc << (state & 0x1f);
                acc = tmp + key + (tmp + tmp);
            } else {
                tmp2 = state ^ (tmp + key) * 681;
            }
            int tmp3 = tmp2 + (key + tmp ^ acc - tmp);
            mix = (tmp ^ tmp3 * tmp3 + acc * acc) + (acc ^ tmp3);
            state = tmp3 + (Integer.reverseBytes(v) ^ mix);
            out[i] = Integer.rotateLeft(acc, 30) + mix ^ state;
        }

        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            // Worked trace, ascending, on [3,1,2]: i=1 moves 3 right to give [1,3,2]; i=2 moves 3
            // right again to give [1,2,3]. Equal values stop the shift, so they keep their
            // relative order.
            int key_local = out[i];
            int j_local = i - 1;
            while (j_local >= 0) {
                // Descending flips the test, so smaller values move right and the largest value
                // ends up first.
                boolean cond = descending ? out[j_local] < key_local : out[j_local] > key_local;
                if (!cond) break;
                out[j_local + 1] = out[j_local];
                j_local--;
            }
            out[j_local + 1] = key_local;
        }
        return out;
    }

    /**
     * key ^ v seeds mix. The do-while runs exactly three passes, with rounds = 3, 2 and 1 used as
     * shift amounts.
     */
    public int scrambleInt(int v) {
        int mix = key ^ v;
        int acc = (Integer.reverseBytes(mix) ^ 0x154499f3) + Integer.rotateRight(356817395, mix & 0x1f);
        int rounds = 3;
        do {
            int shift = rounds & 0x1f;
            if (356817395 >> shift > 5) {
                mix = (Integer.reverseBytes(key) ^ acc) - Integer.rotateRight(356817395, mix & 0x1f);
            } else {
                acc += Integer.rotateRight(356817395, shift);
            }
        } while (--rounds > 0);
        // Parsed as rotateLeft(...) ^ (mix - (356817395 << (v & 0x1f))) ^ (mix - v). Only the low
        // five bits of v pick the shift, so v = 33 shifts by 1.
        return Integer.rotateLeft(356817395, 4) ^ mix - (356817395 << (v & 0x1f)) ^ mix - v;
    }

    /**
     * Visits at most 16 rows and at most 16 cells per row; each row uses its own length, so jagged
     * arrays work. Null rows are skipped, and columns are taken from right to left.
     */
    public long digestMatrix(int[][] mat) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 356817293;
        int mix = bitCount ^ 0x1544998d;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int rowVal = mat[r][cols - 1 - c];
                int tmp = acc ^ (Integer.reverse(key) ^ mix);
                // Multiplications overflow and wrap silently; the result is defined modulo 2^32.
                state ^= (tmp + state) * 701 + (tmp + tmp) * 291;
                mix -= state ^ state ^ (Integer.bitCount(tmp) ^ state);
                Integer.reverse(tmp);
                for (int k = 0; k < 3; k++) {
                    tmp -= tmp;
                }
                acc = tmp ^ (Integer.highestOneBit(mix) ^ state);
            }
        }
        // Same packing as elsewhere: the mixed int becomes the high half and acc, zero-extended,
        // the low half.
        return (long) (Integer.rotateLeft(acc, 3) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Mixes each input like the insertion-sort variants, then orders the mixed values with
     * selection sort. At most 32 elements, so the quadratic scan stays small.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 356817637;
        int mix = reverseBytes ^ 0x15449ae5;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int c = 0; c < n; c++) {
            int v = arr[c];
            // state ^= state + key, so both the old state and key feed the next step.
            state ^= state + key;
            int tmp = acc + (acc + v + (mix + key));
            int shift = v & 0x1f;
            // The arithmetic shift keeps the sign, so any negative state goes to the first branch.
            // The shift amount comes from v's low five bits.
            if (state >> shift < 26) {
                acc = tmp - ((tmp | mix) ^ tmp & 0x3df);
                state = state & 0x3c1 ^ (state | mix);
            } else {
                acc = tmp + ((tmp << shift) - (state ^ mix));
            }
            mix += v + acc ^ (Integer.reverseBytes(key) ^ acc);
            out[c] = Integer.rotateLeft(acc, 11) ^ state ^ mix;
        }
        // selection sort, largest first when descending
        for (int i0 = 0; i0 < n; i0++) {
            // Worked trace, ascending, on [5,2,9]: for i0=0 the scan finds 2 at index 1, and the
            // swap gives [2,5,9]; later passes find nothing smaller and swap elements with
            // themselves.
            int minIdx = i0;
            for (int j0 = i0 + 1; j0 < n; j0++) {
                // Descending picks the larger value, so the variable ends up indexing the maximum
                // of the unsorted tail.
                boolean lt = descending ? out[j0] > out[minIdx] : out[j0] < out[minIdx];
                if (lt) minIdx = j0;
            }
            // The swap also runs when minIdx equals i0; that only rewrites the same value.
            int tmp = out[i0];
            out[i0] = out[minIdx];
            out[minIdx] = tmp;
        }
        return out;
    }

    /**
     * Mixes each input, up to 32 of them, then insertion-sorts the mixed values with the same tie
     * handling as sortInts.
     */
    public int[] mixAndSortInts(int[] arr, boolean descending) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 356817287;
        int mix = bitCount ^ 0x15449987;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i0 = 0; i0 < n; i0++) {
            int v = arr[i0];
            int sum = acc + mix;
            int tmp = mix ^ sum + sum * 945;
            int tmp2 = (state + state) * 691 - ((key | state) ^ state & 0x192);
            int tmp3 = tmp2 ^ (tmp2 ^ tmp2) - (state + v);
            for (int t = 0; t < 4; t++) {
                // Four rounds; each round shifts by tmp's own previous low five bits, so the
                // rounds depend on one another.
                tmp = (tmp3 >> (tmp & 0x1f)) + ((tmp | state) ^ tmp & 0x227);
            }
            mix = tmp ^ ((key | tmp) ^ tmp & 0x214) - Integer.rotateRight(tmp3, state & 0x1f);
            int tmp4 = tmp3 ^ (mix + mix) * 583;
            // Signed comparison between a rotated mix and tmp4; it picks whether v enters mix and
            // acc or only acc.
            if (Integer.rotateRight(mix, tmp4 & 0x1f) > tmp4) {
                mix ^= Integer.bitCount(mix) ^ tmp4 ^ (state ^ v);
                acc = tmp4 ^ tmp4 - v;
            } else {
                acc = tmp4 + ((state | tmp4) ^ state & 0x47);
            }
            // Parsed as (rotateLeft(acc, 26) + mix) ^ state.
            out[i0] = Integer.rotateLeft(acc, 26) + mix ^ state;
        }
        // insertion sort, largest first when descending
        for (int i = 1; i < n; i++) {
            // Each pass shifts larger (or, when descending, smaller) values one slot right until
            // current fits.
            int current = out[i];
            int p = i - 1;
            while (p >= 0) {
                boolean cond = descending ? out[p] < current : out[p] > current;
                if (!cond) break;
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = current;
        }
        return out;
    }

    /**
     * Each entry is the running checksum after subtracting the packed values of elements 0..i from
     * zero. So out[0] is minus the first packed value, and out[i-1] - out[i] gives the i-th. Long
     * arithmetic wraps without error.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = key;
        Integer.reverseBytes(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        int acc = 356817265;
        long checksum = 0L;
        for (int i2 = 0; i2 < n; i2++) {
            int v = arr[i2];
            int tmp = state - key ^ (acc ^ key);
            Integer.bitCount(v);
            Integer.reverseBytes(state);
            for (int r = 0; r < 4; r++) {
                // Four rounds that use only key and acc, so acc does not depend on the input
                // element here.
                acc = acc & 0x14e ^ (key | acc);
            }
            int shift = acc & 0x1f;
            int tmp2 = state - Integer.rotateRight(acc, shift);
            int rounds = 3;
            int shifted;
            // Runs three passes. acc and shift do not change inside the loop, so shifted has the
            // same value every pass.
            do {
                shifted = acc >> shift;
                if (shifted != 12) {
                    // Whenever this branch runs on all three passes, tmp2 is shifted left by v &
                    // 0x1f three times. For v & 0x1f of 11 or more, 33 or more bits are shifted
                    // out and tmp2 becomes 0.
                    tmp2 <<= v & 0x1f;
                } else {
                    tmp -= acc ^ acc;
                }
            } while (--rounds > 0);
            state = tmp2 * key + shifted;
            checksum -= (long) (Integer.rotateLeft(acc, 6) + tmp ^ state) << 32 ^ acc & 0xffffffffL;
            out[i2] = checksum;
        }
        return out;
    }

    /**
     * One output per input in input order, with no sorting; length min(arr.length, 32).
     */
    public int[] mixInts(int[] arr) {
        int state = key;
        int acc = 0x15449a72 ^ Integer.reverse(state);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i0 = 0; i0 < n; i0++) {
            int v = arr[i0];
            // XOR with highestOneBit clears acc's top set bit: 0b1011 becomes 0b0011, and a
            // negative acc loses its sign bit.
            int tmp = Integer.highestOneBit(acc) ^ acc;
            int mixed = tmp + (tmp - v ^ (Integer.reverse(tmp) ^ state));
            // + binds before &, so this is (mixed + state) & 3, a value 0..3.
            int branch = mixed + state & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        acc = acc - key + (state >> (v & 0x1f));
                    } else if (branch != 3) {
                        mixed ^= acc - state + ((acc | mixed) ^ acc & 0x195);
                    } else {
                        acc -= Integer.highestOneBit(acc) ^ mixed ^ (acc ^ acc);
                    }
                } else {
                    acc -= state + v ^ (state ^ v);
                }
            } else {
                mixed = (mixed & 0x3d ^ (mixed | v)) + (state & 0x1b8 ^ (state | acc));
            }
            // state for the next element comes from this element's mixed value rotated by key's
            // low bits.
            state = Integer.rotateLeft(mixed, key & 0x1f) + (mixed - v);
            out[i0] = Integer.rotateLeft(mixed, 13) ^ state ^ acc;
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters into tokens, in order, without dropping any:
     * concatenating the tokens rebuilds that prefix. Each token holds at least the character just
     * appended, so tokens are never empty. Null or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 356817035;
        int mix = bitCount ^ 0x1544988b;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i2 = 0; i2 < n; i2++) {
            char ch = s.charAt(i2);
            int tmp = mix ^ acc;
            state -= key * acc ^ tmp;
            int tmp2 = acc ^ tmp;
            mix += (state >> (state & 0x1f)) + Integer.rotateRight(mix, ch & 0x1f);
            int tmp3 = tmp2 | mix;
            if ((tmp2 & 0x29e ^ tmp3) <= mix) {
                tmp2 = tmp2 + ch + ((state | ch) ^ state & 0x2ba);
            } else {
                mix += (tmp3 ^ tmp2 & 0x3bf) - (Integer.bitCount(key) ^ state);
            }
            Integer.bitCount(tmp2);
            for (int r = 0; r < 2; r++) {}
            int product = mix * state;
            acc = product ^ product;
            sb.append(ch);

            // Bit 2 of the mixed value decides the boundary; when it is clear, the current buffer
            // becomes a token and a fresh one starts.
            if (((Integer.rotateLeft(acc, 5) - mix ^ state) & 4) == 0) {
                tokens.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last boundary form the final token.
        if (sb.length() > 0) tokens.add(sb.toString());
        return tokens;
    }

    /**
     * Caps the input at 32 longs. The result packs a rotated mix of the three locals into the high
     * half and acc into the low half. Null or empty input returns the packing of the seeds alone.
     */
    public long digestLongs(long[] values) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 356817543;
        int mix = reverse ^ 0x15449a87;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            state += key ^ acc ^ (state ^ key);
            for (int r = 0; r < 4; r++) {
                // Four signed comparisons per element; either acc grows or state is reset from key
                // * acc.
                if (Integer.rotateRight(acc, acc & 0x1f) > state) {
                    acc += Integer.highestOneBit(acc) ^ mix;
                } else {
                    state = key * acc;
                }
            }
            int tmp = acc ^ mix * mix;
            acc = tmp + (tmp ^ mix);
            // Parsed as (mix & 0x204) ^ (key | mix).
            mix = mix & 0x204 ^ (key | mix);
            Integer.highestOneBit(state);
            for (int r = 0; r < 4; r++) {
                state -= (mix | acc) ^ mix & 0x181;
            }
        }
        return (long) (Integer.rotateLeft(acc, 17) + mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like the other counting methods, but the item's hashCode feeds four mixing rounds before the
     * branch. Keys are the trimmed item plus a hex suffix in 0..1f, counted in a LinkedHashMap in
     * first-seen order. Null items hash as 0 and use an empty prefix.
     */
    public Map<String, Integer> countKeysHashed(String[] items) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 356817656;
        int mix = reverseBytes ^ 0x15449af8;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int h = (item == null) ? 0 : item.hashCode();

            for (int k = 0; k < 4; k++) {
                // Each round subtracts (acc - h), so items with different hash codes drive state
                // apart.
                state = (state ^ Integer.reverse(key)) - (acc - h);
                mix += (state + state) * 875 + ((key | state) ^ state & 0x390);
            }

            int t = (key | acc) ^ acc & 0x137;
            int tmp = mix * t - Integer.rotateLeft(mix, t & 0x1f);
            state = tmp ^ (Integer.lowestOneBit(t) ^ tmp);
            acc = t - (Integer.reverseBytes(t) ^ mix);
            int diff = state - acc;
            // & 3 on a two's-complement value always gives 0..3, even for negative diff: -1 & 3 is
            // 3.
            int branch = diff & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        mix ^= (h + state) * 889 + (acc ^ acc);
                    } else {
                        state = (acc << (acc & 0x1f)) + diff;
                    }
                } else {
                    state += mix - state;
                }
            } else {
                mix -= acc >> (h & 0x1f) ^ state >>> (state & 0x1f);
            }

            String raw = items[i];
            // The suffix rotates acc by 24, unlike the other counting methods, so their keys for
            // the same input differ.
            String k0 = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 24) + mix ^ state) & 0x1f);
            Integer prev = map.get(k0);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            map.put(k0, total);
        }
        return map;
    }

    /**
     * Cell values enter tmp here, read right to left within each row and capped at 16x16. Null
     * rows are skipped, and rows of different lengths each use their own length.
     */
    public long digestMatrixAlt(int[][] matrix) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 356817506;
        int mix = reverseBytes ^ 0x15449a62;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c2 = 0; c2 < cols; c2++) {
                int tmp = acc - (((matrix[r][cols - 1 - c2] | mix) ^ mix & 0x1e5) - (acc >>> (mix & 0x1f)));
                for (int t = 0; t < 3; t++) {
                    // (mix + mix) * 539 wraps on overflow, so the signed comparison can go either
                    // way for large mix.
                    if ((mix + mix) * 539 > state) {
                        tmp += Integer.rotateRight(tmp, state & 0x1f) - (key ^ state);
                    } else {
                        mix -= Integer.highestOneBit(mix) ^ tmp;
                    }
                }
                acc = tmp ^ (mix & 0x259 ^ (mix | tmp) ^ tmp + tmp);
                mix = key + state;
            }
        }
        return (long) (Integer.rotateLeft(acc, 30) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Builds a new LinkedHashMap and only reads src. A null src gives an empty map and a null
     * prefix counts as empty. Each output key is the prefix, then the source key as text, then a
     * hex suffix. Values become String.valueOf(value), so a null value becomes "null". Entries
     * follow src's iteration order, and if two generated keys match, the later entry replaces the
     * earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 356817386;
        int mix = bitCount ^ 0x154499ea;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so h is always defined.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int shift = acc & 0x1f;
            int branch = Integer.rotateRight(state, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    acc = Integer.rotateRight(acc, key & 0x1f);
                } else {
                    acc -= Integer.rotateLeft(acc, h & 0x1f);
                }
            } else {
                state = Integer.rotateRight(state, shift) - (state ^ Integer.reverseBytes(h));
            }
            int rounds = 4;
            // Runs four passes with rounds = 4, 3, 2, 1, each compared as a signed int.
            do {
                if ((Integer.reverse(mix) ^ acc) >= rounds) {
                    acc -= (state | h) ^ state & 0x310 ^ (Integer.highestOneBit(acc) ^ acc);
                } else {
                    acc ^= key * acc;
                }
            } while (--rounds > 0);

            int t1 = state + (acc - acc - state * acc);
            int t2 = mix ^ ((t1 | t1) ^ t1 & 0x2dc) + (acc >> (t1 & 0x1f));
            mix = t2 ^ acc * t2 - (t1 ^ key);
            state = t1 + (mix ^ key);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // suffix is 1 to 8 digits: 255 gives "ff" and -1 gives "ffffffff".
            String newKey = pfx + k + Integer.toHexString(Integer.rotateLeft(acc, 14) ^ state ^ mix);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Builds a code for each element and compares it with target. The scan never stops early and
     * out is overwritten on every match, so the result is the last matching index, or -1 when none
     * matches or the input is empty.
     */
    public int findIndex(int[] arr, int target) {
        int mix = key ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 356817448;
        int state = reverse ^ 0x15449a28;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int t = 0; t < 4; t++) {
                if ((mix + mix) * 477 > mix) {
                    mix ^= (state | state) ^ state & 0x2e0 ^ (acc ^ state);
                } else {
                    state ^= key;
                }
            }
            state -= Integer.highestOneBit(acc) ^ state;
            int tmp = acc ^ acc - mix + (mix + acc) * 645;
            acc = tmp - Integer.rotateRight(tmp, v & 0x1f);
            if ((Integer.rotateLeft(acc, 4) ^ mix ^ state) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Only mix treats x and y alike; the later steps use x alone, so swapping the arguments can
     * change the result.
     */
    public int mixPair(int x, int y) {
        int mix = y ^ x ^ key;
        int reverse = Integer.reverse(mix);
        int acc = 356817413;
        int state = reverse ^ 0x15449a05;
        int tmp = mix ^ (356817413 * x ^ 356817413 + state);
        int tmp2 = state ^ (356817413 - state ^ state - tmp);
        // tmp2 + tmp2 wraps on overflow; the comparison with x is signed.
        if (tmp2 + tmp2 <= x) {
            tmp2 -= tmp + tmp2;
            acc = (0x15449a05 | key) ^ 5 ^ 356817413 - x;
        } else {
            tmp -= tmp + tmp - (Integer.highestOneBit(tmp2) ^ 0x15449a05);
        }
        int tmp3 = tmp2 ^ (acc + tmp2) * 593 - (tmp2 - x);
        return tmp - ((tmp2 | x) ^ tmp2 & 0x56) ^ Integer.rotateLeft(acc, 11) - tmp3;
    }

    /**
     * Same cap and null handling as the other byte mixers. byteVal is signed, so bytes above 0x7F
     * enter the arithmetic as negatives.
     */
    public byte[] encodeBytes(byte[] data, int idx) {
        int mix = idx ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 356817586;
        int state = reverseBytes ^ 0x15449ab2;
        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte byteVal = data[i];
            int t1 = state ^ Integer.rotateRight(acc, state & 0x1f);
            int sel = mix << (key & 0x1f) & 3;
            int loopCount = 2;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            acc -= key ^ mix;
                        } else {
                            mix += t1 * byteVal;
                        }
                    } else {
                        mix -= (key + acc) * 199;
                    }
                } else {
                    mix -= (acc | byteVal) ^ acc & 0x228;
                }
            } else {
                acc -= Integer.rotateRight(mix, t1 & 0x1f) + (key + acc);
            }
            mix ^= acc - byteVal;
            // Runs two passes, with loopCount = 2 then 1; loopCount enters through the OR term.
            do {
                int sum = acc + (acc + t1);
                acc = sum + ((key + sum) * 773 - ((t1 | loopCount) ^ t1 & 0x101));
            } while (--loopCount > 0);
            int t4 = t1 - ((Integer.highestOneBit(mix) ^ acc) - (Integer.reverse(mix) ^ mix));
            state = t4 + ((t4 + acc) * 827 ^ (Integer.bitCount(mix) ^ mix));
            // acc -= acc + state leaves acc equal to -state, with wrap-around.
            acc -= acc + state;
            out[i] = (byte) (Integer.rotateLeft(acc, 27) + state ^ mix);
        }
        return out;
    }

    /**
     * Counts trimmed labels with a hex suffix in 0..1f; the label's hashCode id feeds acc. A null
     * label counts under the empty prefix, and the map keeps first-seen order.
     */
    public Map<String, Integer> countLabels(String[] labels) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 356817392;
        int mix = reverse ^ 0x154499f0;
        int n = (labels == null) ? 0 : Math.min(labels.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i0 = 0; i0 < n; i0++) {
            String lbl = labels[i0];
            int id = (lbl == null) ? 0 : lbl.hashCode();

            int s1 = mix + (state * acc - (key + state) * 651);
            if ((Integer.bitCount(state) ^ s1) != 0) {
                acc ^= Integer.lowestOneBit(key) ^ acc;
            } else {
                state += (Integer.reverse(acc) ^ state) + s1;
            }
            acc += (acc + id) * 727 + id * s1;
            mix = s1 + (state ^ acc);
            int total = 1;
            // The loop body runs once, with round = 0.
            for (int round = 0; round < 1; round++) {
                state ^= Integer.rotateRight(acc, mix & 0x1f);
                mix ^= state - acc - (state + round) * 503;
            }

            // For example, "x" with a masked value of 17 becomes "x11".
            String out = (lbl == null ? "" : lbl.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 26) + mix ^ state) & 0x1f);
            Integer prev = m.get(out);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            m.put(out, total);
        }
        return m;
    }

    /**
     * key ^ x seeds both mix and acc. The unsigned shift fills with zeros, so shifted is
     * non-negative whenever mix & 0x1f is nonzero.
     */
    public int hashInt(int x) {
        int mix = key ^ x;
        int acc = 0x1544988b ^ Integer.reverse(mix);
        Integer.reverseBytes(x);
        int shifted = acc >>> (mix & 0x1f);
        if ((shifted ^ acc) <= shifted) {
            acc += Integer.reverseBytes(x) ^ shifted ^ mix - shifted;
        } else {
            shifted ^= Integer.rotateLeft(shifted, 0);
        }
        int tmp = Integer.bitCount(acc) ^ shifted;
        // The whole sum-and-XOR is rotated left by 15, then acc is subtracted, and the result is
        // XORed with mix.
        return Integer.rotateLeft(tmp + (shifted & 0x30f ^ (shifted | key)) ^ (mix ^ key), 15) - acc ^ mix;
    }

    /**
     * Same token rules as splitChunks: the prefix of at most 64 characters is kept whole, tokens
     * are never empty, and the tail is flushed. Here a boundary needs both of the two low bits to
     * be clear.
     */
    public List<String> splitString(String s) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 356817113;
        int mix = reverseBytes ^ 0x154498d9;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i2 = 0; i2 < n; i2++) {
            char ch = str.charAt(i2);
            // Signed comparison of acc shifted by key's low bits; a negative shifted value takes
            // the else branch.
            if (acc << (key & 0x1f) >= 31) {
                acc ^= mix * ch - (Integer.reverseBytes(key) ^ state);
                state -= (key | acc) ^ acc & 0x374 ^ (Integer.bitCount(acc) ^ state);
            } else {
                state += (acc >> (acc & 0x1f)) + (state + mix);
            }

            for (int t2 = 0; t2 < 3; t2++) {
                // Three rounds; the rotation of mix by t2 gives each round a different amount (0,
                // 1, 2).
                state = state - Integer.rotateRight(acc, state & 0x1f) ^ Integer.rotateRight(mix, t2 & 0x1f) - (acc - key);
            }

            int sum = mix + key;
            mix = mix ^ Integer.rotateRight(sum, key & 0x1f) ^ Integer.rotateLeft(state, ch & 0x1f) - (sum - key);
            acc = ((sum | mix) ^ sum & 0x107) + sum;

            buf.append(ch);

            if (((Integer.rotateLeft(acc, 10) ^ state ^ mix) & 3) == 0) {
                String tok = buf.toString();
                res.add(tok);
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) res.add(buf.toString());
        return res;
    }

    /**
     * Each long is folded to an int before mixing; at most 32 values.
     */
    public long digestLongArray(long[] arr) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 356817179;
        int mix = reverse ^ 0x1544991b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i0 = 0; i0 < n; i0++) {
            long v = arr[i0];
            // XORs the high and low halves, e.g. 0x0000000100000002 folds to 1 ^ 2 = 3.
            int hv = (int) (v ^ v >>> 32);
            int tmp = mix + (Integer.highestOneBit(hv) ^ mix ^ (Integer.reverse(key) ^ mix));
            for (int t = 0; t < 2; t++) {
                if (acc - acc > t) {
                    state += acc + acc;
                } else {
                    tmp = Integer.bitCount(acc) ^ state ^ tmp;
                }
            }
            int rounds = 2;
            // Two passes; each picks between rotating state by acc's low bits and state ^ acc.
            do {
                acc = (Integer.reverseBytes(state) ^ acc) > state ? Integer.rotateLeft(state, acc & 0x1f) : state ^ acc;
            } while (--rounds > 0);
            mix = tmp - (acc - hv);
            acc ^= mix ^ mix;
        }
        return (long) (Integer.rotateLeft(acc, 9) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Like mixPair, only the first step treats x and y alike; x alone sets a later shift.
     */
    public int mixIntPair(int x, int y) {
        int mix = y ^ x ^ key;
        int bitCount = Integer.bitCount(mix);
        int acc = 356817081;
        int state = bitCount ^ 0x154498b9;
        int tmp = mix ^ state + state + (key + 356817081);
        for (int i = 0; i < 1; i++) {
            acc = (tmp | tmp) ^ tmp & 0x29b;
            state -= tmp ^ acc;
        }
        int tmp2 = acc + state * key;
        // Both shifts use only the low five bits, so x = 32 shifts by 0.
        int tmp3 = (tmp2 << (x & 0x1f)) - (tmp << (tmp & 0x1f));
        return tmp3 ^ Integer.rotateLeft(tmp3 >>> (key & 0x1f) ^ Integer.rotateLeft(tmp3, tmp2 & 0x1f), 31) ^ state;
    }

    /**
     * Returns min(64, max(0, count)) packed longs: count -5 gives none and 100 gives 64. count
     * also seeds mix, so the first entries for 3 and for 4 generally differ.
     */
    public List<Long> listSeeds(int count) {
        int mix = key ^ count;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 356816986;
        int state = reverseBytes ^ 0x1544985a;
        List<Long> res = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));

        for (int i0 = 0; i0 < n; i0++) {
            int t1 = state + (Integer.rotateLeft(acc, state & 0x1f) ^ (state + state) * 47);
            int shift = t1 & 0x1f;
            int rotated = Integer.rotateRight(mix, shift);
            // Rotating twice by the same shift rotates by 2 * shift mod 32; the result is
            // compared, signed, with the loop index.
            if (Integer.rotateRight(rotated, shift) <= i0) {
                t1 ^= mix << (rotated & 0x1f) ^ (key + rotated) * 847;
                int combined = t1 | mix;
                rotated += combined ^ t1 & 0x142 ^ (t1 & 0x144 ^ combined);
            } else {
                mix += (mix ^ t1) - (t1 ^ rotated);
            }
            acc = mix * t1 ^ Integer.rotateRight(mix, mix & 0x1f) ^ rotated;
            mix ^= acc + mix + ((acc | mix) ^ acc & 0x290);
            int rounds = 3;
            // Three passes, with acc and mix updating each other.
            do {
                acc = acc + key + ((mix | key) ^ mix & 0xcd);
                mix -= t1 * acc + (acc ^ t1);
            } while (--rounds > 0);
            state = t1 + ((Integer.reverse(key) ^ mix) - mix * acc);
            // High half from the rotated mix, low half from acc, zero-extended.
            long packed = (long) (Integer.rotateLeft(acc, 20) ^ mix ^ state) << 32 ^ acc & 0xffffffffL;
            res.add(Long.valueOf(packed));
        }
        return res;
    }

    /**
     * Mixes at most 32 inputs, then insertion-sorts the mixed values. A null array gives an empty
     * result.
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 356817924;
        int mix = reverseBytes ^ 0x15449c04;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t1 = acc * key;
            int t2 = ((state | state) ^ state & 0x40) + (state ^ Integer.reverse(v));
            int t3 = Integer.reverse(mix) ^ mix;
            acc = t1 ^ t3 + (t1 + key);
            // The shift amount is (t2 + ...) & 0x1f, because + binds tighter than &. The unsigned
            // shift makes state non-negative unless the amount is 0.
            state = mix >>> (t2 + (t2 >>> (key & 0x1f) ^ (acc + mix) * 519) & 0x1f);
            // Parsed as (rotateLeft(acc, 26) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 26) - mix ^ state;
        }
        // insertion sort, largest first when descending
        int len = out.length;
        for (int i = 1; i < len; i++) {
            int key2 = out[i];
            int p = i - 1;
            while (p >= 0) {
                boolean cond = descending ? out[p] < key2 : out[p] > key2;
                if (!cond) break;
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key2;
        }

        return out;
    }

    /**
     * Reads at most 64 characters from last to first. Each character adds (mix & 3) + 1, between 1
     * and 4, to one of four buckets. The bucket total therefore lies between n and 4n, e.g. 3..12
     * for three characters. Empty or null input leaves all four at zero.
     */
    public int[] histogram(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 356817594;
        int mix = bitCount ^ 0x15449aba;
        String ss = (s == null) ? "" : s;
        int n = Math.min(ss.length(), 64);
        int[] buckets = new int[4];
        for (int i0 = 0; i0 < n; i0++) {
            char ch = ss.charAt(n - 1 - i0);
            int t0v = state + state;
            mix ^= t0v * 39;
            int tmp = acc ^ state ^ acc * ch;
            if ((state ^ mix) <= mix) {
                mix ^= t0v * 885;
            } else {
                tmp += ((state | tmp) ^ state & 0x3cc) - (mix + mix);
            }
            for (int t4 = 0; t4 < 3; t4++) {
                mix += (state | ch) ^ state & 0x294 ^ (Integer.bitCount(tmp) ^ mix);
                tmp -= mix >>> (state & 0x1f);
            }
            state ^= tmp - tmp;
            acc = tmp + (mix - ch ^ key * state);

            // Masking the sign bit keeps the index in 0..3 before the remainder.
            int bucket = ((Integer.rotateLeft(acc, 25) - mix ^ state) & 0x7fffffff) % 4;
            buckets[bucket] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Offsets p and q by mixed amounts, then returns their greatest common divisor XORed with a
     * mix value.
     */
    public long gcdLong(int p, int q) {
        int mix = p ^ q ^ key;
        int state = Integer.reverse(mix) ^ 0x1544985f;
        int tmp = mix + (356816991 >>> (key & 0x1f));
        int acc = 0x1544985f ^ (Integer.reverseBytes(state) ^ tmp);
        int value = tmp ^ (acc ^ state);

        int rounds = 2;
        do {
            int rotated = value ^ Integer.rotateLeft(state, p & 0x1f);
            value = rotated ^ Integer.rotateLeft(rotated, state & 0x1f);
        } while (--rounds > 0);
        int tmp2 = value + acc ^ acc - acc;

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (value & 0xff) + 1 makes both operands at least 1, so the first loop pass never returns.
        long x = Math.abs((long) p) + (value & 0xff) + 1L;
        long y = Math.abs((long) q) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two offset magnitudes
        while (true) {
            // Worked trace for x=12, y=8: the pairs go (8,4), then (4,0), then x becomes 0 and
            // prev=4 is returned, XORed with the int term after it is sign-extended to long.
            long prev = x;
            x = y;
            if (x == 0L) {
                return prev ^ (value ^ Integer.rotateLeft(acc, 8) - tmp2);
            }
            y = prev % x;
        }
    }

    /**
     * Returns min(64, max(0, n)) packed longs. mix carries from one entry to the next, and each
     * entry also uses its index i.
     */
    public List<Long> listMixedLongs(int n) {
        int mix = key ^ n;
        Integer.reverse(mix);
        List<Long> out = new ArrayList<>();
        int n0 = Math.min(64, Math.max(0, n));
        for (int i = 0; i < n0; i++) {
            int acc = (mix | i) ^ mix & 0x2b0;
            int product = key * mix;
            int val = mix - ((Integer.lowestOneBit(i) ^ acc) - (product + mix));
            // product + product wraps on overflow, so a large positive product can still compare
            // as at most 9.
            if (product + product <= 9) {
                acc += Integer.rotateLeft(val, key & 0x1f);
            } else {
                val ^= (Integer.reverseBytes(acc) ^ product) + (Integer.reverseBytes(1) ^ product);
            }
            int shift = product & 0x1f;
            // Rotates product by its own low five bits and keeps two bits, choosing among four
            // updates.
            int branch = Integer.rotateRight(product, shift) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch == 2) {
                        product -= acc * i - Integer.rotateLeft(product, i & 0x1f);
                    } else {
                        int delta;
                        if (branch != 3) {
                            delta = product + i;
                        } else {
                            int rotated = Integer.rotateRight(product, val & 0x1f);
                            delta = val ^ Integer.bitCount(i) ^ rotated;
                        }
                        product ^= delta;
                    }
                } else {
                    product ^= (key + acc) * 129 + Integer.rotateRight(acc, shift);
                }
            } else {
                acc -= ((val | val) ^ val & 0x35b) + (acc - val);
            }
            mix = acc - product + (acc ^ product);
            // Low half from product, zero-extended; high half from (mix ^ (rotateLeft(product, 6)
            // + acc)).
            long packed = product & 0xffffffffL ^ (long) (mix ^ Integer.rotateLeft(product, 6) + acc) << 32;
            out.add(Long.valueOf(packed));
        }
        return out;
    }

    /**
     * Same contract as findIndex: a full scan returning the last index whose code equals target,
     * or -1.
     */
    public int indexOfMatch(int[] arr, int target) {
        int mix = key ^ target;
        int reverse = Integer.reverse(mix);
        int acc = 356816977;
        int state = reverse ^ 0x15449851;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            mix += acc ^ mix ^ ((mix | mix) ^ mix & 0x6b);
            int tmp = state + (Integer.reverse(x) ^ acc ^ Integer.rotateLeft(acc, mix & 0x1f));
            acc ^= (tmp >>> (acc & 0x1f)) - (key + tmp) * 733;
            for (int t = 0; t < 1; t++) {
                if (Integer.rotateLeft(mix, mix & 0x1f) >= acc) {
                    mix = tmp - x;
                } else {
                    mix ^= mix - mix - (tmp + acc) * 603;
                }
            }
            int tmp2 = tmp - tmp * acc;
            state = tmp2 - (Integer.rotateRight(tmp2, tmp2 & 0x1f) + (key + mix));
            if ((Integer.rotateLeft(acc, 18) ^ mix ^ state) == target) found = i;
        }
        return found;
    }

    /**
     * Reads at most 64 characters from last to first, so "abc" is processed as c, b, a. One output
     * character is emitted per input character, so the output is as long as the processed prefix.
     */
    public String encodeString(String s) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 356817858;
        int mix = bitCount ^ 0x15449bc2;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i0 = 0; i0 < n; i0++) {
            char ch = str.charAt(n - 1 - i0);
            // Three rounds that touch only key, state and acc.
            for (int t = 0; t < 3; t++) {
                mix += mix - mix + (key ^ state);
                state -= (state | acc) ^ state & 0x372;
            }
            int tmp = state ^ mix + acc - Integer.rotateLeft(acc, state & 0x1f);
            int rounds = 3;
            do {
                int t = acc - mix * acc;
                acc = t + Integer.rotateRight(t, t & 0x1f);
            } while (--rounds > 0);
            // lowestOneBit keeps the lowest set bit: 'a' (97) gives 1 and 'b' (98) gives 2.
            int tmp2 = tmp - (Integer.lowestOneBit(ch) ^ acc) + ch;
            int zero = tmp2 ^ tmp2;
            state = zero + (Integer.reverseBytes(zero) ^ acc);
            acc ^= acc + mix ^ mix * acc;
            // printable output: 32..95
            sb.append((char) (((Integer.rotateLeft(acc, 1) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same token rules as splitChunks, over at most 64 characters; the boundary test is bit 2 of
     * the mixed state.
     */
    public List<String> splitWords(String s) {
        int state = key;
        int acc = Integer.reverse(state) ^ 0x15449c01;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = Integer.rotateLeft(state, 1);
            int shift = ch & 0x1f;
            // The shift amount is the character's low five bits, e.g. 'a' (97) shifts by 1.
            state = t + (356817921 >> shift) - (acc - acc - 356817921 * ch);
            int t2 = acc * state;
            acc = t2 - ((key ^ t2) - Integer.rotateLeft(356817921, shift));
            if ((acc ^ state) != 356817921) {
                state -= Integer.rotateRight(state, state & 0x1f);
            } else {
                acc ^= key ^ acc;
            }

            buf.append(ch);

            if (((Integer.rotateLeft(356817921, 24) ^ state ^ acc) & 4) == 0) {
                toks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) toks.add(buf.toString());
        return toks;
    }

    /**
     * Counts trimmed strings with a hex suffix in 0..1f, in first-seen order; null entries use the
     * empty prefix.
     */
    public Map<String, Integer> countEntries(String[] arr) {
        int state = key;
        int reverseBytes = Integer.reverseBytes(state);
        int acc = 356817932;
        int mix = reverseBytes ^ 0x15449c0c;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }

            // The three terms are taken from the current locals, so each element starts from the
            // state the previous one left behind.
            int[] terms = {mix * state, (key | acc) ^ acc & 0x21c, (mix | acc) ^ mix & 0x97};
            for (int t = 0; t < 3; t++) {
                acc += (Integer.lowestOneBit(terms[t]) ^ state) - (mix + state) * 829;
            }

            // Four rounds with left = 3 down to 0.
            for (int left = 3; left >= 0; left--) {
                mix += (mix | state) ^ mix & 0x77;
                acc ^= Integer.reverseBytes(left) ^ acc;
            }
            state ^= mix - state;
            acc = acc + (mix >>> (mix & 0x1f)) + (mix - key);

            String raw = arr[i];
            String k0 = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 6) + mix ^ state) & 0x1f);
            Integer prev = m.get(k0);
            int total = 1;
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            m.put(k0, total);
        }
        return m;
    }

    /**
     * Same contract as findIndex: a full scan returning the last index whose code matches target,
     * or -1.
     */
    public int searchIndex(int[] arr, int target) {
        int mix = key ^ target;
        int bitCount = Integer.bitCount(mix);
        int acc = 356817025;
        int state = bitCount ^ 0x15449881;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int tmp = state ^ (Integer.rotateRight(mix, key & 0x1f) ^ state >> (state & 0x1f));
            int sum = mix + v + (acc - key);
            for (int t = 0; t < 3; t++) {
                // Signed comparison of sum - tmp with acc; either sum or tmp is updated on each of
                // three rounds.
                if (sum - tmp <= acc) {
                    sum += acc - key ^ tmp * sum;
                } else {
                    tmp += (key | sum) ^ sum & 0x63;
                }
            }
            mix = sum - (key + sum + (Integer.reverse(v) ^ sum));
            int t3;
            if (((mix | v) ^ mix & 0x38f) != mix) {
                acc -= v ^ acc;
                t3 = tmp - ((mix | acc) ^ mix & 0x97);
            } else {
                t3 = tmp ^ key * tmp;
            }
            state = t3 + (key + t3);

            if ((Integer.rotateLeft(acc, 23) + state ^ mix) == target) found = i;
        }
        return found;
    }

    /**
     * Mixes each input with fixed constants and the carried state, then insertion-sorts the mixed
     * values; length min(arr.length, 32).
     */
    public int[] sortSeeded(int[] arr, boolean descending) {
        int state = key;
        int acc = Integer.reverse(state) ^ 0x15449a8a;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i2 = 0; i2 < n; i2++) {
            int tmp = state - (arr[i2] ^ 0x15449a8a) + (356817546 + acc);
            int tmp2;
            if ((Integer.bitCount(356817546) ^ acc) > 356817546) {
                tmp2 = tmp + 356817546 ^ 0x2a8;
                acc = 713635092;
            } else {
                tmp2 = acc + acc;
            }
            state = tmp2 ^ Integer.rotateRight(356817546, 10) + (356817546 - tmp2);
            out[i2] = Integer.rotateLeft(356817546, 22) ^ state ^ acc;
        }
        // insertion sort, largest first when descending
        for (int i2 = 1; i2 < out.length; i2++) {
            int key2 = out[i2];
            int p = i2 - 1;
            while (p >= 0) {
                boolean cond = descending ? out[p] < key2 : out[p] > key2;
                if (!cond) break;
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key2;
        }
        return out;
    }

    /**
     * Creates a new MixingHasher on each call and mixes its mixHash result with key.
     */
    public int mixWithHelper(int seed) {
        int h = new MixingHasher().mixHash(seed);
        int mix = key ^ h;
        int reverse = Integer.reverse(mix);
        int state = reverse ^ 0x15449c00;
        int rotated = Integer.rotateLeft(mix - ((0x15449c00 ^ mix) + (356817920 - h)), h & 0x1f);

        for (int i2 = 0; i2 < 4; i2++) {
            // state ^ state is zero, so the first branch runs only while state is 0.
            if ((state ^ state) == state) {
                rotated += reverse;
            } else {
                rotated -= (356817920 + rotated) * 587;
            }
        }
        int tmp = state ^ (356817920 + rotated) * 651;
        int tmp2 = (Integer.bitCount(tmp) ^ rotated) - ((key | tmp) ^ tmp & 0x28e);
        return rotated ^ Integer.rotateLeft(tmp2, 13) - (tmp + tmp - (tmp2 + rotated) * 141);
    }

    /**
     * seed ^ key seeds mix. The loop runs once per character, up to 64 times, and each pass adds
     * four rounds to acc.
     */
    public int hashString(String s, int seed) {
        int mix = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 356817265;
        int state = reverseBytes ^ 0x15449971;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            Integer.bitCount(key);
            for (int j = 0; j < 4; j++) {
                acc += Integer.reverse(key) ^ mix;
            }
            int tmp = (Integer.bitCount(mix) ^ state) - (acc << (mix & 0x1f));
            int ored = mix | mix;
            int tmp2 = state - (mix & 0x3d2 ^ ored);
            state = tmp2 - (tmp2 - mix - (ored ^ mix & 0x26));
            acc = tmp - ((tmp ^ mix) - (tmp + mix) * 163);
            // Reads as ((acc | mix) ^ (acc & 0x5e)) == 1, which picks between shifting mix and
            // rebuilding acc from key.
            if (((acc | mix) ^ acc & 0x5e) == 1) {
                mix += mix << (acc & 0x1f);
            } else {
                acc = (key | acc) ^ acc & 0x2c0 ^ acc * key ^ acc;
            }
        }
        return Integer.rotateLeft(acc, 20) ^ mix ^ state;
    }

    /**
     * Reads at most 64 characters from last to first; each character sets how far t2 is rotated in
     * the new mix.
     */
    public int hashStringReverse(String s, int seed) {
        int mix = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 356817351;
        int state = reverseBytes ^ 0x154499c7;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i0 = 0; i0 < n; i0++) {
            char ch = str.charAt(n - 1 - i0);
            for (int left = 3; left >= 0; left--) {
                acc -= state << (mix & 0x1f);
                // state += state << left multiplies state by 1 + 2^left, so the four passes
                // multiply it by 9, 5, 3 and 2, which is 270 overall, with wrap-around.
                state += state << (left & 0x1f);
            }
            int shifted = state >>> (mix & 0x1f);
            int t1 = shifted + (state ^ shifted);
            for (int j = 0; j < 3; j++) {
                acc ^= (Integer.reverse(t1) ^ t1) - acc * acc;
            }
            int t2 = Integer.reverse(t1) ^ acc;
            int shift = t2 & 0x1f;
            acc ^= Integer.rotateRight(acc, shift);
            mix = t2 + (Integer.rotateRight(t2, ch & 0x1f) - Integer.rotateRight(t2, shift));
        }
        return Integer.rotateLeft(acc, 20) - state ^ mix;
    }

    /**
     * Cell values feed acc, read right to left within each row. Rows and columns are capped at 16,
     * null rows are skipped and jagged rows are handled.
     */
    public long digestMatrixB(int[][] arr) {
        int state = key;
        int bitCount = Integer.bitCount(state);
        int acc = 356817909;
        int mix = bitCount ^ 0x15449bf5;
        int rows = (arr == null) ? 0 : Math.min(arr.length, 16);
        for (int i2 = 0; i2 < rows; i2++) {
            int[] r = arr[i2];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int c2 = 0; c2 < cols; c2++) {
                int v = arr[i2][cols - 1 - c2];
                int rot = mix & 0x1f;
                Integer.reverseBytes(mix);
                for (int k = 0; k < 2; k++) {
                    // Runs twice, subtracting (key + mix) * 463 twice with mix unchanged between
                    // them.
                    state -= (key + mix) * 463;
                }
                acc ^= (v ^ mix) + (key + acc) * 349;
                state -= state ^ acc;
                mix += Integer.rotateRight(mix, rot);
            }
        }
        return (long) (Integer.rotateLeft(acc, 1) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Reads at most 64 characters in order; each character feeds both mix and state.
     */
    public int hashTextChain(String s, int seed) {
        int mix = seed ^ key;
        int reverseBytes = Integer.reverseBytes(mix);
        int acc = 356817032;
        int state = reverseBytes ^ 0x15449888;
        String st = (s == null) ? "" : s;
        int n = Math.min(st.length(), 64);
        for (int i2 = 0; i2 < n; i2++) {
            char ch = st.charAt(i2);
            mix = state + state - (mix + (Integer.rotateLeft(mix, mix & 0x1f) ^ (acc ^ ch)) + acc);
            // This branch runs only when acc + key, with wrap-around, is exactly 7.
            if (acc + key == 7) {
                mix = ((state | ch) ^ state & 0x2bd) + ((key | state) ^ state & 0x1ba);
                acc -= mix << (mix & 0x1f);
            } else {
                state -= (state | acc) ^ state & 0x12c;
            }
            state += ((mix | state) ^ mix & 0x5d) - (ch + acc);
        }
        return Integer.rotateLeft(acc, 25) + state ^ mix;
    }

    /**
     * Counts trimmed strings with a hex suffix in 0..1f. hashCode feeds acc and sets the rotation
     * of mix, and the map keeps first-seen order.
     */
    public Map<String, Integer> countTokens(String[] arr) {
        int state = key;
        int reverse = Integer.reverse(state);
        int acc = 356817718;
        int mix = reverse ^ 0x15449b36;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i2 = 0; i2 < n; i2++) {
            String s = arr[i2];
            int h = (s == null) ? 0 : s.hashCode();
            int rot = h & 0x1f;
            acc = acc + mix + Integer.rotateRight(mix, rot);
            state = (Integer.reverseBytes(state) ^ mix) - ((state | acc) ^ acc & 0x3a6);
            // The product wraps and & 3 gives 0..3, which selects one of four updates.
            int branch = (state + acc) * 337 & 3;
            int total = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            state = mix * acc - (mix + mix) * 513;
                        } else {
                            mix += state - key;
                        }
                    } else {
                        acc -= (acc + acc) * 359;
                    }
                } else {
                    state -= Integer.rotateRight(mix, rot);
                }
            } else {
                acc += h;
            }
            int tmp = acc ^ h;
            mix += tmp;
            // acc - mix equals acc exactly when mix is 0, so this branch runs only then.
            if (acc - mix == acc) {
                state = mix - key;
                acc ^= ((state | mix) ^ state & 0x1f7) - (key ^ state);
            } else {
                mix = tmp ^ Integer.rotateLeft(acc, state & 0x1f);
            }

            String raw = arr[i2];
            // Here the suffix XORs all three locals instead of adding mix, so it differs from the
            // other counting methods for the same input.
            String finalKey = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 25) ^ state ^ mix) & 0x1f);
            Integer prev = m.get(finalKey);
            if (prev != null) {
                total = 1 + prev.intValue();
            }
            m.put(finalKey, total);
        }
        return m;
    }
}
