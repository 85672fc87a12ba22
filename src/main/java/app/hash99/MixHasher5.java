/*
 * Deterministic mixers that turn ints, int pairs, arrays, matrices, strings, string maps and
 * doubles into scrambled numbers, strings, chunk lists or bucket maps, each starting from the
 * public state field. Every method copies state into a local int scratch array, updates its slots
 * with rotations, shifts, XORs and wrapping multiplications for each input element, and folds the
 * last slots into its result. No method here writes state or seed, so equal state and equal input
 * always give equal output. Inputs are capped (32 array elements, 64 chars, 16 by 16 matrix cells,
 * 64 generated longs), and null inputs are handled as empty.
 */
package app.hash99;

import app.hash125.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines whose results all depend on {@link #state}.
 */
public final class MixHasher5 {
    /**
     * Set once by the constructor and final afterwards.
     */
    public final long seed;
    /**
     * Starting value for every mixer below; all of them read it and none of them assigns it, so
     * changing it between calls changes every later result.
     */
    public int state;

    /**
     * Fixed starting values, so two freshly built instances give identical results for identical
     * calls.
     */
    public MixHasher5() {
        seed = 144081678L;
        state = 331744;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a zero or negative count yields an empty list.
     * count is also XORed into the seed, so the first values for count 4 need not match those for
     * count 3. The three scratch slots carry from one round to the next, and the round index i
     * enters at the hold[0] update, so equal slots at different positions still give different
     * outputs.
     */
    public List<Long> generateLongs(int count) {
        int[] hold = new int[4];
        hold[0] = state ^ count;
        hold[1] = 144081698;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x8968322;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i = i + 1) {
            // Java masks an int shift distance to its low five bits anyway; the explicit & 0x1f
            // makes the 0..31 range visible.
            hold[3] = hold[0] ^ hold[0] << (hold[2] & 0x1f);
            for (int kk = 1; kk >= 0; kk--) {
                hold[3] ^= Integer.bitCount(hold[1]) ^ hold[1];
                hold[1] += (hold[1] + kk) * 669 - hold[2] * hold[2];
            }
            hold[1] = (hold[3] + hold[2]) * 627 - (hold[1] + hold[2]);
            hold[0] = hold[2] * i - (hold[2] + hold[1] + (hold[1] + i));
            // Packs two ints into one long: the high word is the rotate/XOR expression and the low
            // word is hold[1]. Masking with 0xffffffffL stops sign extension; with high 1 and
            // hold[1] = -1 the result is 0x00000001FFFFFFFF, whereas without the mask the sign
            // bits of -1 would flip the whole high word.
            out.add((long) (Integer.rotateLeft(hold[1], 31) ^ hold[0] ^ hold[2]) << 32 ^ hold[1] & 0xffffffffL);
        }
        return out;
    }

    /**
     * Same bounds and seeding rule as generateLongs, but each round also mixes in the countdown
     * hold[3] = max - 1 - i. For count 3 that runs 2, 1, 0, so the last element always mixes in
     * zero. state is reread inside the loop, not only at the start.
     */
    public List<Long> generateLongsDescending(int count) {
        int[] hold = new int[7];
        hold[0] = state ^ count;
        hold[1] = 144082662;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x89686e6;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));
        for (int i = 0; i < max; i = i + 1) {
            hold[3] = max - 1 - i;
            hold[4] = hold[0] - hold[0] * hold[1] - (hold[1] + hold[1]) * 773;
            hold[0] = hold[4] - ((Integer.reverseBytes(state) ^ hold[4]) - (hold[1] ^ hold[3]));
            hold[5] = Integer.rotateLeft(hold[0], hold[1] & 0x1f) - (hold[3] + hold[2]) * 249;
            hold[6] = hold[0] | hold[0];
            hold[2] ^= hold[0] - hold[5] ^ (hold[0] & 0xef ^ hold[6]);
            hold[1] = hold[5] + (hold[0] & 0x169 ^ hold[6]);
            // Same high/low packing as generateLongs, with a different fold for the high word.
            out.add((long) (Integer.rotateLeft(hold[1], 7) - hold[2] ^ hold[0]) << 32 ^ hold[1] & 0xffffffffL);
        }
        return out;
    }

    /**
     * Assigns up to 32 input values to buckets 0..7 and stores each as input ^ hold[2], not as the
     * raw value. A TreeMap keeps the keys in ascending order, and values inside one bucket stay in
     * input order. A null or empty array gives an empty map, and buckets that receive nothing are
     * absent rather than mapped to empty lists.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] input) {
        int[] hold = new int[8];
        hold[0] = this.state;
        hold[1] = 144082154;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x89684ea;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = input[i];
            hold[5] = hold[0] & 0x1f;
            hold[6] = (hold[2] & 0x3bf ^ (hold[2] | hold[4])) - Integer.rotateLeft(hold[0], hold[5]);
            hold[0] ^= hold[1] * hold[6] + Integer.rotateRight(hold[6], hold[5]);
            for (int kk = 3; kk >= 0; kk--) {
                // Compares an arithmetic right shift of hold[6] by 3, 2, 1 and then 0 against
                // hold[0]; on the last pass the shift is zero and the test is plain inequality.
                if (hold[6] >> (kk & 0x1f) != hold[0]) {
                    hold[6] -= Integer.rotateLeft(hold[6], hold[4] & 0x1f) + ((hold[6] | hold[0]) ^ hold[6] & 0x252);
                } else {
                    hold[1] = Integer.rotateRight(hold[1], this.state & 0x1f) - (hold[6] << (hold[6] & 0x1f));
                }
            }
            hold[2] = hold[6] - (hold[0] - this.state + (this.state + hold[0]));
            for (int kk = 4; kk > 0; kk--) {
                if (((this.state | hold[1]) ^ hold[1] & 0xa4) >= hold[1]) {
                    hold[2] = (hold[1] | hold[1]) ^ hold[1] & 0x1cb;
                } else {
                    hold[0] ^= hold[0] - hold[0] - ((hold[2] | hold[2]) ^ hold[2] & 0xd8);
                }
            }
            hold[1] ^= hold[0] ^ hold[1] ^ hold[1] + hold[2];
            // Clearing the sign bit before % keeps the bucket in 0..7; a masked value of 13, for
            // example, lands in bucket 5. Without the mask a negative value would give a negative
            // remainder.
            hold[7] = ((Integer.rotateLeft(hold[1], 27) - hold[2] ^ hold[0]) & 0x7fffffff) % 8;
            List<Integer> bucket = out.get(hold[7]);
            // The list is created on first use, so get never returns an empty list for a missing
            // bucket.
            if (bucket == null) { bucket = new ArrayList<>(); out.put(hold[7], bucket); }
            bucket.add(hold[4] ^ hold[2]);
        }
        return out;
    }

    /**
     * Copies each entry to a new key made of prefix + original key + a hex suffix, keeping the
     * input map's iteration order through LinkedHashMap. A null map gives an empty map and a null
     * prefix counts as empty. hold[0] and hold[1] carry across entries, so the suffix for a key
     * depends on the entries iterated before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String p) {
        int[] hold = new int[6];
        hold[0] = this.state;
        hold[1] = 0x8968597 ^ Integer.reverse(hold[0]);
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode can be called
            // safely; values go through the same conversion.
            String k = String.valueOf(e.getKey());
            hold[2] = k.hashCode();
            hold[3] = (hold[1] | hold[0]) ^ hold[1] & 0x6b;
            hold[0] = (hold[0] ^ (hold[3] + hold[1]) * 37) + (Integer.reverseBytes(hold[3]) ^ hold[1]) - (hold[1] + hold[1]) * 37;
            hold[4] = hold[0] + hold[0];
            hold[5] = hold[4] - hold[4] * 205;
            hold[1] = hold[5] - ((hold[2] ^ hold[5]) - (hold[0] ^ hold[5]));
            // Integer.toHexString prints the value unsigned in lowercase without leading zeros,
            // one to eight characters. Concatenation can make two entries produce the same key
            // (key "a" with suffix "11" and key "a1" with suffix "1"); put then keeps only the
            // later value.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(hold[3], 7) - hold[1] ^ hold[0]), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and state into a few scratch values, derives two positive operands from |a| and
     * |b|, takes their greatest common divisor by Euclid's method, and XORs the divisor with the
     * scratch values to form a long.
     */
    public long pairGcdHash(int aRaw, int bRaw) {
        int[] hold = new int[6];
        hold[0] = aRaw ^ bRaw ^ this.state;
        hold[1] = Integer.reverseBytes(hold[0]) ^ 0x8968520;
        hold[2] = aRaw & 0x1f;
        // Shift binds tighter than ^, so the constant is shifted right by aRaw's low five bits
        // before the XOR.
        hold[3] = 0x8968520 ^ 144082208 >> hold[2];
        hold[4] = (hold[3] >> (hold[3] & 0x1f)) + ((hold[1] | hold[1]) ^ hold[1] & 0x6e);
        for (int kk = 4; kk > 0; kk--) {
            // hold[0] * kk wraps on overflow, so a large positive hold[0] can take the else
            // branch.
            if (hold[0] * kk > kk) {
                hold[4] = hold[4] * hold[1] ^ Integer.rotateLeft(hold[4], hold[4] & 0x1f);
            } else {
                hold[1] ^= (hold[0] << (hold[4] & 0x1f)) + (hold[1] ^ hold[0]);
            }
        }
        hold[5] = hold[1] - (hold[0] >>> hold[2]) - (Integer.highestOneBit(this.state) ^ hold[0]);
        // The cast to long happens before Math.abs, so Integer.MIN_VALUE becomes 2147483648
        // instead of staying negative. Adding a low byte plus 1 makes both operands at least 1, so
        // x % y never divides by zero and the loop ends. With a = 4, b = 6 and added bytes 0 and
        // 2, x = 5 and y = 9, giving 5, 9, 5, 4, 1 and a gcd of 1.
        long x = Math.abs((long) aRaw) + (hold[0] & 0xff) + 1L;
        long y = Math.abs((long) bRaw) + (hold[4] & 0xff) + 1L;
        // Euclid's algorithm on the two derived operands
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (hold[0] ^ Integer.rotateLeft(hold[4], 22) ^ hold[5]);
    }

    /**
     * Mixes up to 32 values into res, then insertion-sorts res in place, so the output no longer
     * lines up with input positions. A null or empty array returns an empty array. With at most 32
     * entries, the quadratic sort is bounded at 496 comparisons.
     */
    public int[] mixAndSortInts(int[] input, boolean descending) {
        int[] hold = new int[5];
        hold[0] = this.state;
        hold[1] = 144082647;
        hold[2] = Integer.reverse(hold[0]) ^ 0x89686d7;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[hold[3]];
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = input[i];
            // The sum wraps, so a large input can push hold[1] + hold[4] negative and select the
            // first branch.
            if (hold[1] + hold[4] < hold[0]) {
                hold[1] ^= hold[1] * hold[2] ^ (state ^ hold[2]);
                hold[0] = hold[1] + hold[2];
            } else {
                hold[2] ^= (hold[2] + hold[4]) * 947 ^ ((hold[2] | hold[0]) ^ hold[2] & 0x239);
            }
            // Precedence makes this hold[0] -= (hold[1] + hold[1]) ^ (hold[0] >>> shift): addition
            // first, then shift, then XOR.
            hold[0] -= hold[1] + hold[1] ^ hold[0] >>> (this.state & 0x1f);
            hold[1] = Integer.reverse(hold[0]) ^ hold[2];
            hold[2] ^= hold[2] * hold[0] + (hold[2] + hold[1]);
            // Evaluated in wrapping int arithmetic: hold[2] = 0 satisfies 0 <= 0 and takes the
            // first branch, while hold[2] = 5 gives 10 <= 5, false, and takes the second.
            if (hold[2] + hold[2] <= hold[2]) {
                hold[2] -= hold[0] - hold[4];
            } else {
                hold[0] ^= (state ^ hold[1]) - hold[0];
            }
            res[i] = Integer.rotateLeft(hold[1], 15) + hold[2] ^ hold[0];
        }
        // Descending order shifts an element right while it is smaller than key; ascending does so
        // while it is larger. Equal values never move past each other in either direction.
        // Ascending on [3, 1, 2] gives [1, 3, 2] after i = 1 and [1, 2, 3] after i = 2.
        if (descending) {
            for (int i = 1; i < hold[3]; i = i + 1) {
                int key = res[i], j = i - 1;
                while (j >= 0 && res[j] < key) { res[j + 1] = res[j]; j--; }
                res[j + 1] = key;
            }
        } else {
            for (int i = 1; i < hold[3]; i = i + 1) {
                int key = res[i], j = i - 1;
                while (j >= 0 && res[j] > key) { res[j + 1] = res[j]; j--; }
                res[j + 1] = key;
            }
        }
        return res;
    }

    /**
     * Same gcd scheme as pairGcdHash, with different scratch mixing: the popcount of a ^ b ^ state
     * picks one of three adjustments before the operands are derived.
     */
    public long pairGcdMix(int aRaw, int bRaw) {
        int[] hold = new int[8];
        hold[0] = aRaw ^ bRaw ^ this.state;
        hold[1] = Integer.bitCount(hold[0]);
        hold[2] = 144082308;
        hold[3] = hold[1] ^ 0x8968584;
        // Selector values 0 and 1 have their own cases, and both 2 and 3 fall to default.
        switch (hold[1] & 3) {
            case 0: hold[3] += hold[0] + hold[0] ^ (hold[3] + hold[0]) * 181; break;
            case 1: hold[3] += (this.state | 0x8968584) ^ 4; break;
            default: hold[2] = 144082308 - (hold[3] >> 4 ^ (hold[0] + 144082308) * 167);
        }
        hold[4] = hold[3] + (hold[0] * hold[2] + ((hold[3] | hold[2]) ^ hold[3] & 0x30d));
        hold[5] = hold[2] ^ ((hold[0] + this.state) * 751 ^ (hold[4] + hold[2]) * 365);
        hold[6] = (hold[0] + hold[4]) * 479;
        // hold[7] depends on aRaw only through this branch; the other branch shifts hold[5].
        if (hold[4] + this.state != 5) {
            hold[7] = hold[4] + hold[6] * aRaw;
            hold[6] ^= hold[6] >> (this.state & 0x1f);
        } else {
            hold[7] = hold[5] >> (hold[4] & 0x1f);
        }
        // The low bytes of hold[6] and hold[5] are added, so the operands stay at least 1 and the
        // Euclid loop terminates.
        long x = Math.abs((long) aRaw) + (hold[6] & 0xff) + 1L;
        long y = Math.abs((long) bRaw) + (hold[5] & 0xff) + 1L;
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (hold[6] ^ Integer.rotateLeft(hold[5], 2) ^ hold[7]);
    }

    /**
     * Combines a, b and state into one int through a four-pass loop and a final add and XOR. aRaw
     * also enters separately as a rotate distance, through its lowest set bit and through a
     * wrapping product with a constant.
     */
    public int mixPair(int aRaw, int bRaw) {
        int[] hold = new int[3];
        hold[0] = bRaw ^ aRaw ^ this.state;
        Integer.reverseBytes(hold[0]);
        hold[1] = Integer.rotateLeft(hold[0], aRaw & 0x1f) - 288164218;
        for (int kk = 4; kk > 0; kk--) {
            // For a positive constant, an unsigned right shift leaves the value unchanged only
            // when the shift is zero, so this tests whether state's low five bits are zero.
            // Neither side changes inside the loop, so all four passes take the same branch. With
            // the constructor's state the low bits are zero, and XORing one constant four times
            // cancels out.
            if (144082109 >>> (this.state & 0x1f) == 144082109) {
                hold[1] ^= Integer.rotateRight(144082109, 29);
            } else {
                hold[1] += Integer.highestOneBit(144082109) ^ hold[0];
            }
        }
        hold[2] = hold[0] + ((Integer.lowestOneBit(aRaw) ^ 0x89684bd) - (144082109 + hold[1])) + aRaw * 144082109;
        // Addition binds tighter than XOR: (rotated constant + hold[1]) ^ hold[2].
        return Integer.rotateLeft(144082109, 17) + hold[1] ^ hold[2];
    }

    /**
     * Visits at most 16 rows and 16 cells per row, skipping null rows. Each row's length is read
     * on its own, so ragged rows are fine. Cells are visited from the end of each row toward its
     * start, and the long result is packed like generateLongs' outputs. A null matrix returns the
     * packed starting values.
     */
    public long hashMatrix(int[][] m) {
        int[] hold = new int[7];
        hold[0] = state;
        hold[1] = 144082179;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x8968503;
        hold[3] = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < hold[3]; i = i + 1) {
            int[] row = m[i];
            if (row == null) continue;
            hold[4] = Math.min(row.length, 16);
            for (int j = 0; j < hold[4]; j = j + 1) {
                // hold[4] - 1 - j runs from the last capped index down to 0, so in a 20-cell row
                // only cells 15..0 are visited.
                hold[5] = m[i][hold[4] - 1 - j];
                hold[6] = hold[0] + (hold[0] - this.state);
                hold[2] = hold[2] - (hold[6] * hold[6] - (hold[1] + hold[2])) + ((hold[6] >>> (hold[6] & 0x1f)) - (hold[1] + hold[6]));
                hold[0] = hold[6] + (((hold[6] | hold[2]) ^ hold[6] & 0x2fc) - (hold[2] ^ hold[2]));
                hold[1] -= (hold[0] + hold[0]) * 509;
                Integer.rotateRight(hold[2], hold[5] & 0x1f);
                for (int kk = 0; kk < 3; kk++) {
                    hold[0] -= (Integer.bitCount(hold[2]) ^ hold[1]) + (hold[2] >>> (hold[1] & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(hold[1], 11) ^ hold[0] ^ hold[2]) << 32 ^ hold[1] & 0xffffffffL;
    }

    /**
     * Reads the first min(length, 64) characters back to front and groups them into chunks. Each
     * character is appended first; the chunk is closed when bit 1 of the mixed value is zero, and
     * any remainder becomes the last chunk. Joining the chunks gives the capped prefix reversed:
     * "abc" is read as c, b, a and could come out as ["cb", "a"]. Null or empty text gives an
     * empty list.
     */
    public List<String> splitChunks(String text) {
        int[] hold = new int[7];
        hold[0] = this.state;
        hold[1] = 144081738;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x896834a;
        if (text == null) text = "";
        hold[3] = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < hold[3]; i = i + 1) {
            char ch = text.charAt(hold[3] - 1 - i);
            for (int kk = 3; kk > 0; kk--) {
                hold[2] ^= (hold[1] ^ hold[0]) + (hold[0] ^ ch);
                hold[0] ^= hold[1] + hold[2];
            }
            hold[4] = hold[0] | ch;
            hold[5] = hold[2] ^ (hold[1] + hold[1]) * 221 - (hold[0] & 0xd2 ^ hold[4]);
            // The shift distance comes from the character's low five bits, and a left shift can
            // turn the value negative, which makes the test fail.
            if (hold[0] << (ch & 0x1f) >= 2) {
                hold[6] = hold[0] * hold[5];
                hold[1] = hold[6] ^ hold[6];
            } else {
                hold[5] -= (hold[1] + hold[0]) * 131 ^ (hold[4] ^ hold[0] & 0xee);
            }
            hold[2] = hold[5] + ((hold[1] >> (hold[1] & 0x1f)) - (hold[1] + hold[1]) * 901);
            hold[0] -= ((hold[1] | hold[2]) ^ hold[1] & 0x2e7) - (hold[1] - hold[1]);
            cur.append(ch);
            if (((Integer.rotateLeft(hold[1], 20) + hold[2] ^ hold[0]) & 2) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        // Without this, characters after the last cut would be lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives one int from value and state through two short loops. value enters at the seed, as a
     * multiplier, byte-reversed, as an OR operand and as a shift distance in the final fold.
     */
    public int mixInt(int value) {
        int[] hold = new int[6];
        hold[0] = state ^ value;
        hold[1] = 144081726;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x896833e;
        hold[3] = hold[0] - (hold[2] * hold[2] + (144081726 + value));
        for (int kk = 0; kk < 2; kk++) {
            if (hold[2] - hold[2] < 9) {
                hold[4] = hold[2] * value;
                hold[5] = (this.state + hold[3]) * 841;
            } else {
                hold[4] = hold[3] + hold[1];
                hold[5] = (hold[1] + hold[2]) * 93;
            }
            hold[1] += hold[4] - hold[5];
        }
        hold[4] = hold[3] + (hold[2] + hold[3]);
        for (int kk = 2; kk > 0; kk--) {
            // (hold[1] | hold[1]) equals hold[1], so the left side is hold[1] ^ (hold[1] & 0xe2);
            // & binds tighter than ^.
            if (((hold[1] | hold[1]) ^ hold[1] & 0xe2) > hold[2]) {
                hold[5] = Integer.reverseBytes(value) ^ hold[2];
                hold[4] = Integer.lowestOneBit(hold[4]) ^ hold[2] ^ hold[5];
            } else {
                hold[2] -= (hold[2] | hold[4]) ^ hold[2] & 0x264;
            }
        }
        hold[5] = hold[1] + ((hold[2] | value) ^ hold[2] & 0x3e4);
        // Shift by value's low five bits: value 33 shifts by 1.
        return Integer.rotateLeft(hold[5], 20) + (hold[2] + ((hold[5] << (value & 0x1f)) + (value ^ hold[2]))) ^ hold[4];
    }

    /**
     * Hashes up to 32 longs into one packed long. Each long is first folded to an int, and a
     * four-way switch on mixed bits decides which slot is updated for that element. A null or
     * empty array returns the packed starting values.
     */
    public long hashLongArray(long[] input) {
        int[] hold = new int[11];
        hold[0] = state;
        hold[1] = 144082645;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x89686d5;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < hold[3]; i = i + 1) {
            long l = input[i];
            // XORs the high half into the low half: 0x0000000100000002 folds to 1 ^ 2 = 3. The
            // unsigned shift keeps the sign bit of the high half from spreading.
            hold[4] = (int) (l ^ l >>> 32);
            hold[8] = hold[2] ^ (hold[2] + hold[2]) * 421;
            hold[9] = hold[1] + hold[0];
            hold[5] = hold[1] + (hold[9] ^ hold[9]);
            hold[6] = hold[8] - Integer.rotateLeft(hold[8], hold[0] & 0x1f);
            hold[7] = hold[6] + hold[6];
            hold[0] -= hold[7];
            // The selector is masked to 0..3; default handles 3 and replaces hold[6] instead of
            // updating hold[5] or hold[0].
            switch (((hold[5] | hold[6]) ^ hold[5] & 0x137) & 3) {
                case 0: hold[5] += hold[6] >>> (hold[6] & 0x1f); break;
                case 1: hold[5] += hold[6] + hold[5] ^ hold[7] * 627; break;
                case 2: hold[0] -= hold[5] - hold[4] ^ hold[5] + hold[5]; break;
                default: hold[6] = this.state + hold[5];
            }
            hold[10] = Integer.rotateRight(hold[5], hold[6] & 0x1f);
            hold[1] = hold[5] + (hold[10] + ((hold[0] | this.state) ^ hold[0] & 0x189));
            Integer.rotateLeft(hold[1], this.state & 0x1f);
            hold[2] = (this.state | hold[0]) ^ hold[0] & 0x3b6;
        }
        return (long) (Integer.rotateLeft(hold[1], 18) - hold[2] ^ hold[0]) << 32 ^ hold[1] & 0xffffffffL;
    }

    /**
     * Builds the same kind of output as prefixMapKeys (prefix + key + hex suffix, input order,
     * null map gives empty, null prefix counts as empty), but derives the suffix from a different
     * chain where each key's hashCode feeds hold[3]. A later entry whose built key collides
     * replaces the earlier value.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String p) {
        int[] hold = new int[9];
        hold[0] = this.state;
        hold[1] = 144082494;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x896863e;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            hold[3] = k.hashCode();
            hold[4] = hold[2] + (hold[0] * hold[2] ^ (Integer.bitCount(hold[3]) ^ hold[2]));
            hold[5] = hold[0] * hold[0] - (hold[1] ^ hold[3]);
            hold[6] = hold[4] + hold[1];
            hold[7] = hold[5] + (hold[6] * 707 ^ (Integer.bitCount(this.state) ^ hold[5]));
            hold[8] = hold[4] | hold[7];
            // & binds tighter than ^: (hold[4] & 0x56) ^ hold[8] is compared against hold[4].
            if ((hold[4] & 0x56 ^ hold[8]) < hold[4]) {
                hold[2] = hold[4] - (hold[6] * 665 ^ (hold[8] ^ hold[4] & 0xfb));
            } else {
                hold[2] = hold[4] + ((Integer.reverse(hold[4]) ^ hold[7]) + ((hold[4] | hold[1]) ^ hold[4] & 0x1e6));
            }
            hold[1] += Integer.reverse(hold[3]) ^ hold[7];
            hold[0] = (hold[7] + hold[3]) * 247;
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(hold[1], 26) ^ hold[0] ^ hold[2]), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one mixed int per input element, capped at 32, with a null array giving an empty
     * result. hold[0], hold[1] and hold[2] carry over between elements, so an element's output can
     * depend on the elements before it; equal inputs at different positions need not give equal
     * outputs.
     */
    public int[] mixIntArray(int[] input) {
        int[] hold = new int[6];
        hold[0] = state;
        hold[1] = 144082198;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x8968516;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[hold[3]];
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = input[i];
            for (int kk = 3; kk > 0; kk--) {
                // The inner loop runs three times with the same input value; hold[0] is updated on
                // each pass, so the passes compound.
                hold[5] = hold[0] - ((hold[1] >>> (this.state & 0x1f)) + (Integer.reverse(hold[4]) ^ hold[1]));
                hold[0] = hold[5] - (hold[1] + this.state);
            }
            hold[5] = hold[1] + ((hold[0] | hold[4]) ^ hold[0] & 0x190);
            hold[2] ^= ((hold[0] | this.state) ^ hold[0] & 0x154) + ((hold[5] | hold[0]) ^ hold[5] & 0x330);
            hold[0] -= hold[0] * hold[2] - (Integer.reverseBytes(hold[0]) ^ hold[5]);
            hold[1] = hold[5] + hold[5] + (hold[4] + hold[2]);
            for (int kk = 4; kk > 0; kk--) {
                hold[0] ^= (hold[1] + hold[1]) * 171;
                hold[2] = Integer.rotateRight(hold[0], hold[2] & 0x1f);
            }
            // Addition binds tighter than XOR: (rotated hold[1] + hold[2]) ^ hold[0].
            res[i] = Integer.rotateLeft(hold[1], 13) + hold[2] ^ hold[0];
        }
        return res;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length equals
     * min(length, 64), and a null or empty string gives "". Scratch slots carry between
     * characters, so the same character can map differently at different positions.
     */
    public String hashString(String s) {
        int[] hold = new int[4];
        hold[0] = state;
        hold[1] = 144082646;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x89686d6;
        if (s == null) s = "";
        hold[3] = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hold[3]; i = i + 1) {
            char ch = s.charAt(i);
            for (int j = 0; j < 3; j = j + 1) {
                hold[0] ^= (hold[2] | hold[1]) ^ hold[2] & 0x108;
                hold[1] ^= Integer.rotateLeft(hold[0], j & 0x1f) + (Integer.highestOneBit(j) ^ hold[0]);
            }
            hold[0] *= hold[0];
            hold[2] ^= hold[2] + hold[2];
            for (int kk = 3; kk > 0; kk--) {
                hold[1] ^= (hold[2] + hold[2]) * 751;
                hold[2] ^= Integer.rotateRight(hold[1], this.state & 0x1f);
            }
            hold[1] ^= hold[1] - ch - (Integer.bitCount(hold[0]) ^ hold[2]);
            // Keeping six bits and adding 32 limits output to codes 32..95: low bits 0 give a
            // space and 1 give '!'.
            sb.append((char) (((Integer.rotateLeft(hold[1], 13) ^ hold[0] ^ hold[2]) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rescales each of up to 32 doubles by a positive factor: input * (k + 1) / (|hold[2]| + 1),
     * with k in 0..127. The factor is positive, so signs are kept; zero stays zero and NaN stays
     * NaN. An input of 2.0 with k = 3 and hold[2] = -7 gives 2.0 * 4 / 8 = 1.0.
     */
    public double[] mixDoubles(double[] input) {
        int[] hold = new int[6];
        hold[0] = state;
        hold[1] = 144081773;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x896836d;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        double[] res = new double[hold[3]];
        for (int i = 0; i < hold[3]; i = i + 1) {
            // The narrowing cast keeps only the low 32 bits of the double's bit pattern, so two
            // doubles that differ only in the upper bits feed the same int into the mix.
            hold[4] = (int) Double.doubleToLongBits(input[i]);
            hold[5] = hold[0] - (hold[1] ^ hold[0]);
            hold[1] ^= hold[2] - this.state;
            for (int kk = 0; kk < 4; kk++) {
                // The test is true whenever state is nonzero; the else branch runs only when state
                // is 0.
                hold[2] += hold[2] - this.state != hold[2] ? (hold[1] + hold[1]) * 57
                        : Integer.rotateRight(hold[2], this.state & 0x1f) ^ Integer.rotateRight(hold[2], hold[1] & 0x1f);
            }
            hold[0] = hold[5] ^ (hold[5] ^ hold[4]) + hold[4] * hold[2];
            hold[2] -= hold[0] ^ hold[2];
            // hold[2] is widened to double before Math.abs, so Integer.MIN_VALUE gives
            // 2147483648.0 and the divisor is always at least 1.
            res[i] = input[i] * (((Integer.rotateLeft(hold[1], 16) - hold[2] ^ hold[0]) & 0x7f) + 1.0) / (Math.abs((double) hold[2]) + 1.0);
        }
        return res;
    }

    /**
     * Same output shape as hashString (one character per input character, codes 32..95, at most
     * 64), with a different per-character mix. ch influences the result only as a rotate distance
     * in the hold[2] update.
     */
    public String scrambleString(String s) {
        int[] hold = new int[4];
        hold[0] = this.state;
        hold[1] = 144082615;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x89686b7;
        if (s == null) s = "";
        hold[3] = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hold[3]; i = i + 1) {
            char ch = s.charAt(i);
            for (int j = 0; j < 2; j = j + 1) {
                // hold[1] + j wraps, so this branch is reachable only when hold[1] is small or
                // negative.
                if (hold[1] + j < 5) {
                    hold[0] -= hold[1] * hold[0] + (Integer.highestOneBit(this.state) ^ hold[1]);
                } else {
                    hold[1] = Integer.rotateRight(hold[0], hold[0] & 0x1f);
                }
            }
            hold[2] = (hold[1] + hold[0]) * 63 - (hold[2] + hold[2] ^ (hold[0] + hold[2]) * 763 ^ Integer.rotateRight(hold[0], ch & 0x1f) ^ hold[0] * hold[0] ^ hold[0]);
            sb.append((char) (((Integer.rotateLeft(hold[1], 26) + hold[2] ^ hold[0]) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same traversal as hashMatrix (16 by 16 cap, null rows skipped, each row walked from its
     * end), with a branch on hold[0] * state choosing how hold[6] and hold[7] are refreshed before
     * they form hold[1].
     */
    public long hashMatrixWide(int[][] m) {
        int[] hold = new int[8];
        hold[0] = state;
        hold[1] = 144082272;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x8968560;
        hold[3] = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < hold[3]; i = i + 1) {
            int[] row = m[i];
            if (row == null) continue;
            hold[4] = Math.min(row.length, 16);
            for (int j = 0; j < hold[4]; j = j + 1) {
                hold[5] = m[i][hold[4] - 1 - j];
                hold[6] = hold[1] + ((hold[2] << (this.state & 0x1f)) + (Integer.lowestOneBit(hold[0]) ^ hold[0]));
                hold[2] -= hold[6] ^ this.state;
                hold[0] ^= (hold[2] >> (hold[0] & 0x1f)) + (hold[2] - hold[6]);
                // The product wraps, so its sign need not match the signs of its factors.
                if (hold[0] * this.state <= 1) {
                    hold[6] = Integer.rotateRight(hold[0], this.state & 0x1f);
                    hold[7] = Integer.rotateLeft(hold[2], hold[2] & 0x1f);
                } else {
                    hold[7] = hold[0] + hold[2];
                }
                hold[1] = hold[6] ^ hold[7];
            }
        }
        return (long) (Integer.rotateLeft(hold[1], 8) - hold[2] ^ hold[0]) << 32 ^ hold[1] & 0xffffffffL;
    }

    /**
     * Builds a new HashMixer for each call and runs value through its finalizeHash before mixing
     * with state; every later step works from that helper output.
     */
    public int mixWithHelper(int value) {
        int[] hold = new int[6];
        HashMixer ms = new HashMixer();
        hold[0] = ms.finalizeHash(value);
        hold[1] = state ^ hold[0];
        hold[2] = Integer.bitCount(hold[1]) ^ 0x8968689;
        hold[3] = hold[0] | hold[2];
        hold[4] = hold[1] + ((hold[2] & 0x39f ^ hold[3]) - (hold[3] ^ hold[2] & 0x29e));
        hold[5] = Integer.highestOneBit(hold[2]) ^ hold[2];
        for (int kk = 3; kk > 0; kk--) {
            // hold[5] stays fixed through this loop; only the counter kk varies the added term.
            hold[4] = (hold[4] ^ Integer.lowestOneBit(hold[4]) ^ 0x8968689) + (hold[5] ^ kk);
        }
        return hold[5] ^ (hold[4] ^ (state ^ 0x8968689) - 1603134378 ^ Integer.rotateLeft(144082569, 9));
    }

    /**
     * Buckets up to 32 values into 0..7 like bucketIntsSorted, but a LinkedHashMap keeps buckets
     * in the order they were first used. Stored values are input ^ hold[2], and a null array gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] input) {
        int[] hold = new int[7];
        hold[0] = this.state;
        hold[1] = 144082251;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x896854b;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = input[i];
            for (int kk = 1; kk >= 0; kk--) {
                // With kk = 0 the left side is 0, so the second pass takes the first branch unless
                // hold[0] is 0.
                if (hold[2] * kk != hold[0]) {
                    hold[2] = (Integer.reverse(hold[1]) ^ hold[0]) - hold[2] * this.state;
                } else {
                    hold[2] ^= (hold[1] | kk) ^ hold[1] & 0x3d1;
                }
            }
            for (int j = 0; j < 4; j = j + 1) {
                hold[1] += (hold[0] + hold[0]) * 21;
            }
            hold[5] = hold[1] - hold[4];
            hold[2] = hold[5] + (hold[1] - hold[0] ^ ((this.state | hold[5]) ^ hold[5] & 0x329));
            hold[1] ^= hold[2];
            hold[0] = (Integer.reverse(hold[1]) ^ hold[2] ^ Integer.rotateRight(hold[1], hold[1] & 0x1f)) + (hold[1] >> (hold[4] & 0x1f));
            // Masking the sign bit keeps the remainder in 0..7.
            hold[6] = ((Integer.rotateLeft(hold[1], 31) + hold[2] ^ hold[0]) & 0x7fffffff) % 8;
            List<Integer> bucket = out.get(hold[6]);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(hold[6], bucket); }
            bucket.add(hold[4] ^ hold[2]);
        }
        return out;
    }

    /**
     * Uses value only through the popcount of value ^ state, a number from 0 to 32, so for one
     * state the method returns at most 33 different results. value = state ^ 1 and value = state ^
     * 2 each give popcount 1 and the same output.
     */
    public int mixBits(int value) {
        int[] hold = new int[5];
        hold[0] = Integer.bitCount(value ^ this.state);
        hold[1] = 144082125;
        hold[2] = hold[0] ^ 0x89684cd;
        for (int kk = 3; kk > 0; kk--) {
            hold[3] = hold[1] + Integer.rotateLeft(hold[0], hold[2] & 0x1f);
            hold[1] = hold[3] ^ (Integer.highestOneBit(hold[3]) ^ hold[2]) + Integer.rotateRight(hold[2], hold[0] & 0x1f);
        }
        hold[4] = hold[1] - (hold[0] + this.state);
        return hold[0] ^ Integer.rotateLeft(hold[4] ^ (hold[0] + hold[4]) * 449 + Integer.rotateRight(hold[2], this.state & 0x1f), 17) - hold[2];
    }

    /**
     * Folds value and state into one int through a three-pass branch loop, then a four-way switch
     * on state * hold[1] picks one final adjustment before the result is formed.
     */
    public int foldInt(int value) {
        int[] hold = new int[7];
        hold[0] = state ^ value;
        hold[1] = Integer.bitCount(hold[0]) ^ 0x89683ed;
        hold[2] = hold[0] - hold[1];
        hold[3] = 144081901 - ((144081901 + hold[2]) * 967 + (144081901 + hold[1]));
        for (int kk = 3; kk > 0; kk--) {
            // The shift distance comes from state alone; with state's low five bits zero, as with
            // the constructor's value, hold[3] is compared unshifted.
            if (hold[3] << (this.state & 0x1f) == hold[1]) {
                hold[1] ^= Integer.rotateLeft(hold[1], hold[1] & 0x1f) + hold[3] * hold[3];
            } else {
                hold[1] += this.state ^ hold[3] ^ (hold[2] ^ this.state);
            }
        }
        hold[4] = hold[2] - (value + hold[3] + (hold[3] ^ hold[1]));
        hold[5] = Integer.bitCount(this.state) ^ hold[1];
        hold[6] = hold[4] ^ (Integer.highestOneBit(hold[5]) ^ hold[5]) + (hold[1] - hold[4]);
        switch (this.state * hold[1] & 3) {
            case 0: hold[1] ^= (hold[5] | hold[6]) ^ hold[5] & 0x247; break;
            case 1: hold[6] += Integer.highestOneBit(hold[1]) ^ hold[1]; break;
            case 2: hold[5] = (hold[5] + hold[1]) * 551; break;
            default: hold[1] = hold[5] >> (hold[1] & 0x1f);
        }
        return Integer.rotateLeft(hold[5], 31) - hold[1] ^ hold[6];
    }

    /**
     * Like splitChunks, reads the first min(length, 64) characters back to front and appends each
     * to the current chunk, but closes a chunk only when bits 1 and 2 of the mixed value are both
     * zero, and returns an array. Joining the pieces gives the capped prefix reversed; null or
     * empty input gives an empty array.
     */
    public String[] splitChunksArray(String s) {
        int[] hold = new int[7];
        hold[0] = this.state;
        hold[1] = 144082347;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x89685ab;
        if (s == null) s = "";
        hold[3] = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < hold[3]; i = i + 1) {
            char ch = s.charAt(hold[3] - 1 - i);
            hold[4] = hold[2] ^ ((hold[1] | ch) ^ hold[1] & 0x38b) + (hold[1] + hold[2]);
            hold[0] -= hold[4] ^ hold[4] ^ (hold[0] ^ hold[4]);
            hold[5] = hold[4] - (Integer.rotateLeft(hold[0], ch & 0x1f) ^ Integer.rotateLeft(hold[4], hold[4] & 0x1f));
            // (state ^ hold[5]) differs from hold[5] exactly when state is nonzero, so the else
            // branch runs only for state 0.
            if ((this.state ^ hold[5]) != hold[5]) {
                hold[1] += (hold[0] + hold[1]) * 303 ^ ((hold[5] | hold[5]) ^ hold[5] & 0x321);
                hold[6] = (hold[5] | hold[0]) ^ hold[5] & 0x362;
            } else {
                hold[6] = (hold[0] + hold[1]) * 931;
            }
            hold[1] -= hold[6];
            hold[2] = hold[5] - (hold[5] ^ hold[1]);
            for (int kk = 0; kk < 4; kk++) {
                // Each pass XORs the value with its own popcount, so the result depends on the bit
                // count before each pass.
                hold[2] ^= Integer.bitCount(hold[2]);
            }
            cur.append(ch);
            if (((Integer.rotateLeft(hold[1], 20) ^ hold[0] ^ hold[2]) & 6) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits on hold[3], the low two bits of hold[0] - hold[2] (subtraction binds before &), and
     * each selector value 0..3 rewrites hold[1] or hold[2] differently. The chosen branch then
     * feeds the shift and rotate of the final fold.
     */
    public int mixIntBranch(int value) {
        int[] hold = new int[6];
        hold[0] = this.state ^ value;
        hold[1] = 144082546;
        hold[2] = Integer.reverse(hold[0]) ^ 0x8968672;
        hold[3] = hold[0] - hold[2] & 3;
        if (hold[3] == 0) {
            hold[1] = 144082546 - (Integer.reverse(value) ^ hold[2] ^ (hold[2] ^ hold[2]));
        } else if (hold[3] == 1) {
            hold[2] += (this.state + 144082546) * 73 - (hold[2] >> 18);
        } else if (hold[3] == 2) {
            hold[4] = (this.state ^ hold[2]) + 288165092;
            hold[1] = 0x8968672 ^ hold[4];
        } else if (hold[3] == 3) {
            hold[1] = hold[2] & 0x2b1 ^ (hold[2] | 0x8968672);
        } else {
            hold[4] = (2 ^ (0x8968672 | this.state)) - (144082546 >>> (this.state & 0x1f));
            hold[1] = 0x8968672 ^ hold[4];
        }
        hold[4] = hold[2] >> (hold[0] - (hold[0] ^ hold[0]) & 0x1f);
        hold[5] = hold[2] + (Integer.rotateRight(hold[4], hold[2] & 0x1f) ^ (Integer.lowestOneBit(hold[4]) ^ hold[2]));
        return hold[4] ^ Integer.rotateLeft(hold[1], 23) + hold[5];
    }

    /**
     * Produces one int per input element, capped at 32. hold[0], hold[1] and hold[2] carry across
     * elements, so each output can depend on the ones before it; the input value reaches the
     * output through hold[8].
     */
    public int[] mixIntArrayRotated(int[] input) {
        int[] hold = new int[9];
        hold[0] = this.state;
        hold[1] = 144082673;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x89686f1;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[hold[3]];
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = input[i];
            hold[2] -= (Integer.lowestOneBit(hold[0]) ^ hold[0]) - hold[0] * hold[1];
            hold[5] = hold[0] + ((Integer.reverseBytes(this.state) ^ hold[0]) + (hold[1] >> (hold[0] & 0x1f)));
            hold[6] = hold[1] + (Integer.rotateRight(hold[5], hold[2] & 0x1f) + hold[2] * hold[5]);
            hold[7] = hold[6] + ((hold[6] + hold[6]) * 11 - (Integer.lowestOneBit(hold[5]) ^ hold[6]));
            hold[8] = hold[4] + hold[2];
            hold[1] = hold[7] - (hold[8] - hold[8]);
            hold[0] = hold[5] ^ this.state * hold[5];
            res[i] = Integer.rotateLeft(hold[1], 17) ^ hold[0] ^ hold[2];
        }
        return res;
    }

    /**
     * Emits one character in 32..95 per input character, reading the first min(length, 64)
     * characters back to front, so output position 0 corresponds to the last character read. A
     * null or empty string gives "".
     */
    public String hashStringReversed(String s) {
        int[] hold = new int[5];
        hold[0] = this.state;
        hold[1] = 144082158;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x89684ee;
        if (s == null) s = "";
        hold[3] = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hold[3]; i = i + 1) {
            char ch = s.charAt(hold[3] - 1 - i);
            for (int j = 0; j < 2; j = j + 1) {
                Integer.reverse(hold[0]);
                Integer.lowestOneBit(hold[1]);
                // hold[0] and hold[1] are unchanged inside this loop, so both passes assign the
                // same value.
                hold[2] = Integer.reverseBytes(hold[0]) ^ hold[1];
            }
            hold[4] = hold[0] - (((hold[1] | hold[2]) ^ hold[1] & 0x139) + ((hold[1] | ch) ^ hold[1] & 0x21a));
            hold[2] += hold[1] * hold[2];
            hold[1] = hold[4] + ch;
            hold[0] = hold[4] - (this.state + hold[2]);
            sb.append((char) (((Integer.rotateLeft(hold[1], 11) ^ hold[0] ^ hold[2]) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads up to 32 values from last to first and buckets them into 0..5 by % 6. A LinkedHashMap
     * keeps buckets in first-use order, which follows the reversed traversal. Stored values are
     * input ^ hold[2].
     */
    public Map<Integer, List<Integer>> bucketIntsReversed(int[] input) {
        int[] hold = new int[8];
        hold[0] = this.state;
        hold[1] = 144081705;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x8968329;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = input[hold[3] - 1 - i];
            hold[5] = hold[1] + (hold[2] ^ hold[4]);
            hold[6] = hold[2] - hold[0] * hold[5];
            hold[1] = hold[5] + (hold[6] >> (hold[5] & 0x1f));
            if ((hold[0] ^ hold[0]) > hold[0]) {
                hold[0] = this.state * hold[0] - hold[0] * hold[1];
            } else {
                hold[1] -= (hold[1] >> (hold[6] & 0x1f)) + hold[0];
            }
            hold[2] = hold[6] ^ hold[0] >> (this.state & 0x1f);
            // Clearing the sign bit keeps the remainder in 0..5.
            hold[7] = ((Integer.rotateLeft(hold[1], 11) ^ hold[0] ^ hold[2]) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(hold[7]);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(hold[7], bucket); }
            bucket.add(hold[4] ^ hold[2]);
        }
        return out;
    }

    /**
     * Another gcd-based pair hash: scratch mixing from a ^ b ^ state, operands |a| and |b| offset
     * by the low bytes of hold[4] and hold[7] plus 1, so both stay at least 1, then a Euclid loop
     * and a final XOR with scratch values.
     */
    public long gcdHashPairAlt2(int aRaw, int bRaw) {
        int[] hold = new int[8];
        hold[0] = aRaw ^ bRaw ^ this.state;
        hold[1] = 144082189;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x896850d;
        Integer.reverseBytes(hold[0]);
        for (int kk = 0; kk < 2; kk++) {
            hold[1] -= (hold[0] + hold[1]) * 763 ^ hold[2] * hold[1];
        }
        hold[3] = Integer.bitCount(hold[1]) ^ hold[2];
        hold[4] = hold[3] - (hold[3] ^ aRaw);
        // The product wraps, so a large hold[4] can still fail this test.
        if (hold[4] * hold[2] > 15) {
            hold[5] = hold[4] - (hold[4] - this.state ^ (Integer.highestOneBit(hold[2]) ^ hold[2]));
            hold[4] = this.state + hold[2] - hold[5] * hold[2];
        } else {
            hold[2] ^= hold[2] - this.state;
        }
        hold[5] = hold[1] ^ hold[1] + hold[1] + (hold[1] >> (hold[1] & 0x1f));
        hold[6] = hold[2] - hold[4];
        hold[7] = hold[5] ^ hold[5] >>> (this.state & 0x1f);
        long x = Math.abs((long) aRaw) + (hold[4] & 0xff) + 1L;
        long y = Math.abs((long) bRaw) + (hold[7] & 0xff) + 1L;
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (hold[4] ^ Integer.rotateLeft(hold[7], 11) + hold[6]);
    }

    /**
     * Produces one character in 32..95 for each of the first 64 input characters. The character
     * enters only at the final hold[2] update, as a wrapping product with hold[4].
     */
    public String hashStringAlt(String s) {
        int[] hold = new int[5];
        hold[0] = this.state;
        hold[1] = 144081959;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x8968427;
        if (s == null) s = "";
        hold[3] = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hold[3]; i = i + 1) {
            char ch = s.charAt(i);
            hold[1] -= Integer.rotateLeft(hold[0], hold[1] & 0x1f) - hold[2] * hold[1];
            hold[0] = (hold[2] ^ hold[1]) - (hold[2] + this.state) * 319;
            hold[4] = (this.state + hold[0]) * 961 - Integer.rotateLeft(hold[2], hold[2] & 0x1f);
            // Runs exactly once with q = 1, so q - 1 is 0 in the test.
            for (int q = 1; q > 0; q--) {
                if (((hold[4] | q - 1) ^ hold[4] & 0xb9) < hold[4]) {
                    hold[4] += Integer.reverse(hold[4]) ^ hold[1];
                } else {
                    hold[0] += hold[1] * hold[4] ^ (Integer.bitCount(hold[0]) ^ hold[1]);
                }
            }
            hold[2] = hold[4] - (hold[0] * hold[0] ^ ch * hold[4]);
            sb.append((char) (((Integer.rotateLeft(hold[1], 26) + hold[2] ^ hold[0]) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes up to 32 ints one to one. hold[1] and hold[2] carry between elements while hold[0]
     * keeps state's value, and a null array gives an empty result.
     */
    public int[] mixIntArrayShifted(int[] input) {
        int[] hold = new int[7];
        hold[0] = this.state;
        hold[1] = 144082486;
        hold[2] = Integer.reverse(hold[0]) ^ 0x8968636;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[hold[3]];
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = input[i];
            hold[5] = hold[2] + (Integer.highestOneBit(hold[2]) ^ hold[2]);
            for (int kk = 4; kk > 0; kk--) {
                // The sum wraps, so large state values can still be below 11.
                if (this.state + hold[0] < 11) {
                    hold[5] += hold[0] + hold[1] ^ hold[5] + hold[1];
                } else {
                    hold[1] = hold[0] >> (hold[1] & 0x1f) ^ hold[5] >> (hold[0] & 0x1f);
                }
            }
            hold[6] = hold[5] + ((hold[1] << (this.state & 0x1f)) - (hold[1] ^ hold[5]));
            hold[2] = hold[6] ^ (hold[0] + hold[1] ^ (hold[6] + hold[1]) * 437);
            for (int kk = 0; kk < 4; kk++) {
                hold[2] ^= hold[2];
                hold[1] ^= (hold[1] << (this.state & 0x1f)) - ((hold[1] | hold[0]) ^ hold[1] & 0x20);
            }
            res[i] = Integer.rotateLeft(hold[1], 15) + hold[2] ^ hold[0];
        }
        return res;
    }

    /**
     * Mixes up to 32 values and then selection-sorts them in place, ascending or descending.
     * Unlike insertion sort this is not stable, though equal ints cannot be told apart anyway. On
     * [3, 1, 2] ascending, pass 0 swaps 3 and 1 giving [1, 3, 2], and pass 1 swaps 3 and 2 giving
     * [1, 2, 3].
     */
    public int[] mixAndSelectSortInts(int[] input, boolean descending) {
        int[] hold = new int[7];
        hold[0] = this.state;
        hold[1] = 144081958;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x8968426;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[hold[3]];
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = input[i];
            for (int kk = 2; kk > 0; kk--) {
                if ((hold[0] + hold[0]) * 735 > 24) {
                    hold[0] ^= (hold[2] + hold[2]) * 871 - (hold[2] ^ hold[1]);
                } else {
                    hold[1] ^= (hold[1] ^ hold[1]) + ((hold[0] | hold[0]) ^ hold[0] & 0x334);
                }
            }
            hold[1] += Integer.reverse(hold[2]) ^ hold[2];
            // The test compares input with hold[0] - state; only on equality does the element also
            // shift into hold[1].
            if (hold[0] - this.state == hold[4]) {
                hold[5] = hold[2] ^ hold[1] * hold[1];
                hold[1] -= hold[0] >>> (hold[4] & 0x1f);
            } else {
                hold[5] = hold[2] + (Integer.rotateRight(hold[0], hold[1] & 0x1f) - hold[1] * hold[1]);
            }
            hold[6] = hold[5] ^ hold[5] >>> (hold[5] & 0x1f);
            hold[2] = hold[6] ^ (hold[4] ^ hold[6]);
            res[i] = Integer.rotateLeft(hold[1], 15) ^ hold[0] ^ hold[2];
        }
        // selection sort
        for (int i = 0; i < hold[3]; i = i + 1) {
            int best = i;
            for (int j = i + 1; j < hold[3]; j = j + 1) {
                if (descending ? res[j] > res[best] : res[j] < res[best]) {
                    best = j;
                }
            }
            // When best equals i the swap writes the same value back, so no extra check is needed.
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /**
     * Splits the first 64 characters, read front to back, closing a chunk after any character
     * whose mixed value has bit 0 clear. Joining the chunks gives the capped prefix unchanged, and
     * null or empty input gives an empty list.
     */
    public List<String> splitChunksAlt(String s) {
        int[] hold = new int[9];
        hold[0] = this.state;
        hold[1] = 144082622;
        hold[2] = Integer.reverse(hold[0]) ^ 0x89686be;
        if (s == null) s = "";
        hold[3] = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < hold[3]; i = i + 1) {
            char ch = s.charAt(i);
            hold[4] = hold[0] + hold[2];
            hold[5] = hold[1] ^ hold[4];
            hold[6] = hold[5] - ((hold[5] + hold[0]) * 613 ^ hold[0] + ch);
            // hold[6] * hold[6] wraps, and its low two bits select the case; default takes
            // selector 3.
            switch (hold[6] * hold[6] & 3) {
                case 0: hold[0] += (Integer.reverse(hold[0]) ^ hold[0]) + (hold[6] ^ hold[6]); break;
                case 1: hold[2] += hold[4] * 207 ^ hold[6] - hold[2]; break;
                case 2: hold[6] -= hold[0] << (ch & 0x1f); break;
                default: hold[0] ^= ((hold[6] | hold[0]) ^ hold[6] & 0x2b1) - (hold[6] >> (ch & 0x1f));
            }
            hold[1] = hold[6] + Integer.rotateRight(hold[2], ch & 0x1f);
            // With kk = 0 on the second pass, hold[8] is 0 and hold[1] becomes hold[7].
            for (int kk = 1; kk >= 0; kk--) {
                hold[7] = hold[1] - (Integer.lowestOneBit(hold[0]) ^ hold[1]);
                hold[8] = hold[7] * kk;
                hold[1] = hold[7] ^ hold[8] + hold[8];
            }
            cur.append(ch);
            if (((Integer.rotateLeft(hold[1], 26) - hold[2] ^ hold[0]) & 1) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Hashes up to 32 longs. Each input reaches the mix only through the low five bits of its
     * folded halves, used as a rotate distance, so longs whose folds share those bits contribute
     * alike at the same position.
     */
    public long hashLongArrayAlt(long[] input) {
        int[] hold = new int[5];
        hold[0] = state;
        hold[1] = 144082616;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x89686b8;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < hold[3]; i = i + 1) {
            long l = input[i];
            hold[0] -= hold[2] >> (hold[0] & 0x1f);
            hold[4] = hold[2] - (Integer.highestOneBit(this.state) ^ hold[2]);
            hold[1] += Integer.rotateRight(hold[4], (int) (l ^ l >>> 32) & 0x1f);
            hold[2] = hold[0] - hold[4];
            for (int kk = 0; kk < 3; kk++) {
                if (((hold[2] | kk) ^ hold[2] & 0x203) >= hold[0]) {
                    hold[2] -= this.state + hold[1];
                } else {
                    // Triples hold[0] with wrapping.
                    hold[0] += hold[0] + hold[0];
                }
            }
        }
        return (long) (Integer.rotateLeft(hold[1], 8) ^ hold[0] ^ hold[2]) << 32 ^ hold[1] & 0xffffffffL;
    }

    /**
     * Reads the first min(length, 64) characters back to front and closes a chunk when bits 0 and
     * 2 of the mixed value are both zero. Joining the returned pieces gives the capped prefix
     * reversed; null or empty input gives an empty array.
     */
    public String[] splitWordsArray(String s) {
        int[] hold = new int[6];
        hold[0] = this.state;
        Integer.reverse(hold[0]);
        if (s == null) s = "";
        hold[1] = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        hold[2] = 144081952;
        for (int i = 0; i < hold[1]; i = i + 1) {
            char ch = s.charAt(hold[1] - 1 - i);
            hold[2] = this.state + hold[0] - Integer.rotateRight(hold[2], hold[2] & 0x1f);
            hold[3] = (hold[0] + this.state) * 127;
            hold[4] = hold[3] + (Integer.reverse(this.state) ^ hold[0] ^ hold[3] >>> (hold[2] & 0x1f));
            hold[5] = hold[0] - ((hold[4] | hold[4]) ^ hold[4] & 0x1ab);
            hold[0] = hold[5] - (((hold[5] | hold[5]) ^ hold[5] & 0x120) - (hold[2] + hold[2]) * 7);
            for (int kk = 0; kk < 3; kk++) {
                hold[4] ^= Integer.lowestOneBit(hold[2]) ^ hold[0] ^ hold[2] * hold[2];
            }
            // The product wraps, so the test can hold for large sums as well as small ones.
            if ((this.state + hold[4]) * 5 <= 17) {
                hold[4] += Integer.rotateLeft(hold[4], hold[4] & 0x1f) + ((this.state | hold[4]) ^ hold[4] & 0x7a);
            } else {
                hold[0] += (hold[0] + 1) * 119 ^ hold[2] - hold[0];
            }
            cur.append(ch);
            if (((Integer.rotateLeft(hold[2], 23) - hold[4] ^ hold[0]) & 5) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Visits the capped 16 by 16 cells row by row, front to back, skipping null rows. Each cell
     * steers which branch refreshes hold[6] and hold[7] and supplies a shift distance and an added
     * term. The result is packed as high and low words.
     */
    public long hashMatrixAlt(int[][] m) {
        int[] hold = new int[10];
        hold[0] = state;
        hold[1] = 144082036;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x8968474;
        hold[3] = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < hold[3]; i = i + 1) {
            int[] row = m[i];
            if (row == null) continue;
            hold[4] = Math.min(row.length, 16);
            for (int j = 0; j < hold[4]; j = j + 1) {
                hold[5] = m[i][j];
                // The arithmetic shift by state's low five bits is compared with the current cell.
                if (hold[1] >> (this.state & 0x1f) < hold[5]) {
                    hold[6] = hold[1] - ((Integer.bitCount(hold[0]) ^ hold[2]) - (Integer.lowestOneBit(hold[5]) ^ hold[2]));
                    hold[7] = this.state;
                } else {
                    hold[6] = Integer.rotateRight(hold[2], hold[2] & 0x1f);
                    hold[7] = hold[0] - hold[0];
                }
                hold[8] = hold[0] ^ hold[6] - hold[7];
                hold[9] = Integer.rotateRight(hold[8], hold[8] & 0x1f);
                hold[0] = hold[8] ^ hold[2] >> (hold[5] & 0x1f);
                hold[1] = hold[9] ^ hold[5] + hold[9] - Integer.rotateRight(hold[9], hold[9] & 0x1f)
                        ^ (hold[0] + hold[2]) * 923;
            }
        }
        return (long) (Integer.rotateLeft(hold[1], 5) ^ hold[0] ^ hold[2]) << 32 ^ hold[1] & 0xffffffffL;
    }

    /**
     * Returns one int from a, b and state. a and b enter first only through the popcount of their
     * XOR with state, then aRaw's low five bits set a rotate distance; the four-pass loop shifts a
     * constant by state's low five bits.
     */
    public int mixIntPair(int aRaw, int bRaw) {
        int[] hold = new int[4];
        hold[0] = Integer.bitCount(bRaw ^ aRaw ^ this.state) ^ 0x896831d;
        hold[1] = ((0x896831d | hold[0]) ^ 0x30c) + (hold[0] + hold[0]) * 119;
        hold[2] = hold[1] + Integer.rotateLeft(hold[1], aRaw & 0x1f) + ((this.state | hold[0]) ^ hold[0] & 0x2e1);
        Integer.bitCount(144081693);
        Integer.lowestOneBit(aRaw);
        for (int jj = 0; jj < 4; jj++) {
            hold[0] -= (hold[0] ^ this.state) + (144081693 << (this.state & 0x1f));
        }
        hold[3] = hold[2] + hold[0] + (Integer.bitCount(this.state) ^ 0x896831d);
        return Integer.rotateLeft(144081693, 18) ^ hold[3] ^ hold[0];
    }

    /**
     * Reads the first min(length, 64) characters back to front and closes a chunk when the low
     * three bits of the mixed value are all zero; any remaining characters form the last chunk.
     */
    public List<String> splitChunksMarked(String s) {
        int[] hold = new int[6];
        hold[0] = this.state;
        Integer.bitCount(hold[0]);
        if (s == null) s = "";
        hold[1] = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        hold[2] = 144082421;
        for (int i = 0; i < hold[1]; i = i + 1) {
            char ch = s.charAt(hold[1] - 1 - i);
            hold[3] = hold[0] | hold[0];
            hold[4] = (hold[2] | ch) ^ hold[2] & 0x2e9;
            hold[2] -= hold[0] + hold[0];
            hold[5] = hold[4] ^ hold[2] >> (hold[4] & 0x1f);
            // hold[0] * state wraps; the low two bits pick one of four updates, default being
            // selector 3.
            switch (hold[0] * this.state & 3) {
                case 0: hold[0] = Integer.rotateRight(hold[2], hold[0] & 0x1f) + hold[0] * hold[5]; break;
                case 1: hold[0] ^= (this.state + hold[0]) * 859; break;
                case 2: hold[0] ^= hold[2] - ch + (hold[5] + hold[2]); break;
                default: hold[5] = hold[0] & 0x152 ^ hold[3];
            }
            cur.append(ch);
            if (((Integer.rotateLeft(hold[2], 28) ^ hold[0] ^ hold[5]) & 7) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps up to 32 bytes to new bytes, seeded by salt ^ state; a null array gives an empty
     * result. Scratch slots carry across elements, so equal bytes at different positions can map
     * differently.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int[] hold = new int[7];
        hold[0] = salt ^ this.state;
        hold[1] = 144082477;
        hold[2] = Integer.reverse(hold[0]) ^ 0x896862d;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        byte[] res = new byte[hold[3]];
        for (int i = 0; i < hold[3]; i = i + 1) {
            // Widening sign-extends, so byte 0xFF enters the mix as -1, not 255.
            hold[4] = input[i];
            hold[5] = hold[0] - ((hold[1] ^ hold[1]) + ((hold[0] | hold[0]) ^ hold[0] & 0x2ba));
            hold[2] = hold[2] & 5 ^ (hold[2] | hold[5]) ^ Integer.rotateLeft(hold[5], hold[5] & 0x1f);
            hold[0] = hold[5] + ((hold[5] + hold[4]) * 941 + (Integer.highestOneBit(this.state) ^ hold[5]));
            for (int jj = 3; jj > 0; jj--) {
                hold[1] ^= Integer.rotateRight(hold[0], hold[0] & 0x1f);
                // The unsigned shift pulls zeros into the high bits, so three passes can only
                // shrink the unsigned magnitude of hold[2].
                hold[2] >>>= hold[1] & 0x1f;
            }
            if (hold[0] + this.state > hold[4]) {
                hold[6] = hold[0] ^ (hold[4] ^ hold[1]);
                hold[0] = hold[6] + (hold[6] * hold[6] ^ hold[1] << (this.state & 0x1f));
            } else {
                hold[1] += hold[2] - hold[1] + (hold[2] + hold[2]) * 643;
            }
            // The narrowing cast keeps only the low eight bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(hold[1], 11) + hold[2] ^ hold[0]);
        }
        return res;
    }

    /**
     * Produces a running XOR: out[i] is the XOR of the packed longs for elements 0..i, so out[i] ^
     * out[i - 1] recovers element i's own packed value. A null array gives an empty result.
     */
    public long[] mixIntToLongs(int[] input) {
        int[] hold = new int[5];
        hold[0] = state;
        hold[1] = 144082098;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x89684b2;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[hold[3]];
        long acc = 0L;
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = input[i];
            hold[0] ^= hold[0] * this.state + (hold[1] >> (hold[1] & 0x1f));
            hold[1] = ((this.state | hold[2]) ^ hold[2] & 0x22) - (hold[1] + hold[1]) * 207;
            hold[2] -= (hold[0] + hold[0]) * 449;
            Integer.reverse(hold[2]);
            for (int kk = 0; kk < 4; kk++) {
                hold[2] -= hold[0] * hold[1] + (hold[2] ^ hold[0]);
            }
            // Same high/low packing as generateLongs before it is folded into the running value.
            acc ^= (long) (Integer.rotateLeft(hold[1], 3) ^ hold[0] ^ hold[2]) << 32 ^ hold[1] & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 32 longs, each folded to an int by XORing its halves, into a packed long.
     * hold[4] enters only through the hold[0] update.
     */
    public long hashLongArrayMixed(long[] input) {
        int[] hold = new int[6];
        hold[0] = state;
        hold[1] = 144081856;
        hold[2] = Integer.reverse(hold[0]) ^ 0x89683c0;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < hold[3]; i = i + 1) {
            long l = input[i];
            hold[4] = (int) (l ^ l >>> 32);
            hold[2] -= Integer.reverseBytes(hold[1]) ^ hold[0] ^ hold[2] + hold[1];
            Integer.rotateLeft(hold[2], this.state & 0x1f);
            for (int kk = 0; kk < 4; kk++) {
                hold[1] = (Integer.highestOneBit(hold[2]) ^ hold[2]) - hold[2] * hold[2];
            }
            hold[0] += hold[0] - hold[4] ^ hold[0] + hold[4];
            hold[1] -= hold[0] - hold[0];
            for (int kk = 4; kk > 0; kk--) {
                hold[5] = hold[0] ^ hold[1];
                // hold[0] ^ hold[1] equals hold[0] exactly when hold[1] is 0.
                if (hold[5] == hold[0]) {
                    hold[0] -= hold[5];
                } else {
                    hold[1] = (hold[1] + this.state) * 217;
                }
            }
        }
        return (long) (Integer.rotateLeft(hold[1], 12) - hold[2] ^ hold[0]) << 32 ^ hold[1] & 0xffffffffL;
    }

    /**
     * Counts how many of the first 32 keys produce each derived key: the trimmed text followed by
     * a hex suffix in "0".."1f". Null keys count as empty text, and the map keeps first-seen
     * order. Distinct keys can merge: "a" with suffix "11" and "a1" with suffix "1" both count
     * under "a11".
     */
    public Map<String, Integer> countStrings(String[] keys) {
        int[] hold = new int[6];
        hold[0] = state;
        hold[1] = 144081889;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x89683e1;
        hold[3] = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < hold[3]; i = i + 1) {
            String k = keys[i];
            // Uses the untrimmed key's hashCode, so " a" and "a" feed the mix differently even
            // though both are trimmed to "a".
            hold[4] = k == null ? 0 : k.hashCode();
            for (int jj = 0; jj < 2; jj++) {
                hold[1] -= hold[0] - hold[2];
                hold[2] -= (hold[0] + hold[0]) * 861 - ((hold[2] | hold[0]) ^ hold[2] & 0x269);
            }
            hold[5] = hold[0] + hold[2] * hold[2];
            Integer.highestOneBit(this.state);
            for (int jj = 0; jj < 3; jj++) {
                hold[5] ^= hold[5] * hold[1];
            }
            hold[1] += hold[5] + hold[4] + (hold[2] - hold[4]);
            hold[0] = (hold[2] ^ this.state) - (this.state ^ hold[1]);
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(hold[1], 14) ^ hold[0] ^ hold[2]) & 0x1f);
            Integer prev = out.get(key);
            // A first occurrence stores 1; each repeat adds 1 to the stored count.
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns one int from a, b and state through straight-line mixing and a four-pass loop. aRaw
     * also enters the hold[2] and hold[4] terms directly.
     */
    public int mixPairAlt(int aRaw, int bRaw) {
        int[] hold = new int[6];
        hold[0] = bRaw ^ aRaw ^ this.state;
        hold[1] = Integer.bitCount(hold[0]) ^ 0x8968674;
        hold[2] = (144082548 + this.state) * 43 - ((hold[0] | aRaw) ^ hold[0] & 0x2ad);
        hold[3] = hold[1] - (Integer.lowestOneBit(hold[1]) ^ hold[0]);
        hold[4] = hold[2] - (aRaw + hold[3] ^ hold[3] + hold[2]);
        for (int kk = 4; kk > 0; kk--) {
            hold[0] += hold[3] ^ hold[0];
            // The shift distance is hold[4]'s own low five bits, so the subtracted term is hold[4]
            // arithmetic-shifted by itself.
            hold[3] -= hold[4] >> (hold[4] & 0x1f);
        }
        hold[5] = hold[3] - ((this.state ^ hold[4]) + (hold[4] + hold[4]) * 997);
        return Integer.rotateLeft(hold[4], 26) - hold[5] ^ hold[0];
    }

    /**
     * Same mix-then-insertion-sort pattern as mixAndSortInts, with a different mix: up to 32
     * results, sorted ascending or descending, with equal values keeping their relative order.
     */
    public int[] mixAndSortIntsAlt(int[] input, boolean descending) {
        int[] hold = new int[8];
        hold[0] = this.state;
        hold[1] = 144082014;
        hold[2] = Integer.reverse(hold[0]) ^ 0x896845e;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[hold[3]];
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = input[i];
            hold[1] += hold[2] << (hold[0] & 0x1f);
            for (int j = 0; j < 2; j = j + 1) {
                if ((hold[0] ^ hold[1]) <= j) {
                    hold[1] ^= this.state * hold[1];
                } else {
                    hold[0] ^= hold[1] * hold[0] - ((hold[2] | j) ^ hold[2] & 0x27e);
                }
            }
            hold[5] = hold[0] ^ ((this.state | hold[0]) ^ hold[0] & 0x42);
            hold[6] = hold[1] & 0x1f;
            // hold[6] is already masked to 0..31, so it serves directly as the shift and rotate
            // distance here and in the loop below.
            hold[0] = hold[5] - ((hold[2] >>> hold[6]) - (hold[4] + hold[1]));
            for (int kk = 4; kk > 0; kk--) {
                hold[7] = hold[1] ^ hold[1];
                hold[0] = (Integer.rotateRight(hold[0], hold[6]) ^ hold[7]) + (hold[1] - kk);
            }
            res[i] = Integer.rotateLeft(hold[1], 14) + hold[2] ^ hold[0];
        }
        if (descending) {
            for (int i = 1; i < hold[3]; i = i + 1) {
                int key = res[i], j = i - 1;
                while (j >= 0 && res[j] < key) { res[j + 1] = res[j]; j--; }
                res[j + 1] = key;
            }
        } else {
            for (int i = 1; i < hold[3]; i = i + 1) {
                int key = res[i], j = i - 1;
                while (j >= 0 && res[j] > key) { res[j + 1] = res[j]; j--; }
                res[j + 1] = key;
            }
        }
        return res;
    }

    /**
     * Splits the first 64 characters front to back, closing a chunk after any character whose
     * mixed value has bit 0 clear, and returns the pieces as an array. Joining them gives the
     * capped prefix, and null or empty input gives an empty array.
     */
    public String[] splitWordsMarked(String s) {
        int[] hold = new int[6];
        hold[0] = this.state;
        hold[1] = 144082013;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x896845d;
        if (s == null) s = "";
        hold[3] = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < hold[3]; i = i + 1) {
            char ch = s.charAt(i);
            // Each selector value 0..3 has its own case.
            switch ((hold[0] + hold[0]) * 763 & 3) {
                case 0: hold[2] = Integer.rotateRight(hold[0], hold[1] & 0x1f); break;
                case 1: hold[2] = (hold[2] >>> (this.state & 0x1f)) + (hold[2] ^ ch); break;
                case 2: hold[2] -= (Integer.highestOneBit(ch) ^ hold[2]) - hold[0] * hold[2]; break;
                case 3: hold[1] -= (hold[0] + hold[2]) * 675 ^ (hold[1] + ch) * 835; break;
                default: hold[2] -= Integer.rotateRight(hold[1], hold[0] & 0x1f) - hold[2] * hold[1];
            }
            for (int q = 0; q < 2; q++) {
                hold[0] -= hold[0] * hold[2];
            }
            hold[4] = hold[2] - (hold[1] ^ hold[2]);
            hold[2] = hold[4] - ((hold[4] ^ this.state) + hold[4] * hold[0]) + (hold[1] + ch) * 469;
            hold[5] = hold[0] ^ Integer.rotateRight(hold[2], this.state & 0x1f);
            hold[0] = hold[5] + ((hold[5] ^ hold[2]) - (Integer.reverse(hold[1]) ^ hold[1]));
            cur.append(ch);
            if (((Integer.rotateLeft(hold[1], 19) + hold[2] ^ hold[0]) & 1) == 0) {
                out.add(cur.toString()); cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one int from a, b and state. A switch on the low bits of hold[3] * hold[2] and a
     * compare against hold[3] pick the updates, and aRaw's low five bits also serve as a rotate
     * distance.
     */
    public int mixPairSecond(int aRaw, int bRaw) {
        int[] hold = new int[7];
        hold[0] = bRaw ^ aRaw ^ this.state;
        hold[1] = Integer.reverseBytes(hold[0]) ^ 0x8968550;
        hold[2] = (hold[1] ^ hold[1]) + (hold[1] + hold[0]) * 541;
        hold[3] = 144082256 - (hold[0] - this.state ^ hold[0] >> (hold[2] & 0x1f));
        switch (hold[3] * hold[2] & 3) {
            case 0: hold[0] ^= Integer.reverse(hold[2]) ^ hold[3]; break;
            case 1: hold[3] = Integer.rotateLeft(hold[0], aRaw & 0x1f) ^ hold[2] >>> (hold[0] & 0x1f); break;
            default: hold[3] -= Integer.rotateLeft(hold[3], aRaw & 0x1f);
        }
        if (((this.state | hold[0]) ^ hold[0] & 0x35) < hold[3]) {
            hold[4] = hold[0] + (hold[0] ^ hold[2]);
        } else {
            hold[4] = hold[0] - (Integer.reverseBytes(hold[0]) ^ hold[3]);
        }
        hold[5] = Integer.rotateLeft(hold[3], this.state & 0x1f) ^ hold[2];
        hold[6] = hold[4] - (((hold[4] | hold[3]) ^ hold[4] & 0x36d) - (hold[3] + hold[4]) * 863);
        return hold[6] ^ Integer.rotateLeft(hold[3], 27) + (hold[5] - (hold[6] + hold[3]) * 623);
    }

    /**
     * A gcd-based pair hash like pairGcdHash; here the operands are offset by the low bytes of
     * hold[5] and hold[2] plus 1, which keeps both at least 1 so the Euclid loop always ends.
     */
    public long gcdHashPairAlt(int aRaw, int bRaw) {
        int[] hold = new int[6];
        hold[0] = aRaw ^ bRaw ^ this.state;
        hold[1] = Integer.bitCount(hold[0]) ^ 0x8968665;
        hold[2] = 0x8968665 ^ this.state * hold[0] + (144082533 - hold[0]);
        for (int kk = 4; kk > 0; kk--) {
            if ((Integer.bitCount(hold[1]) ^ hold[1]) < hold[0]) {
                hold[1] += (Integer.lowestOneBit(hold[0]) ^ hold[2]) - (Integer.reverse(hold[2]) ^ hold[1]);
            } else {
                hold[0] -= hold[2] ^ kk ^ hold[1] << (hold[0] & 0x1f);
            }
        }
        hold[3] = hold[0] - (Integer.bitCount(this.state) ^ hold[1]);
        hold[4] = hold[3] - (hold[2] * aRaw - (this.state + hold[3]));
        hold[5] = hold[4] + (hold[1] * hold[1] - Integer.rotateRight(hold[4], hold[1] & 0x1f));
        long x = Math.abs((long) aRaw) + (hold[5] & 0xff) + 1L;
        long y = Math.abs((long) bRaw) + (hold[2] & 0xff) + 1L;
        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }
        return x ^ (hold[5] ^ Integer.rotateLeft(hold[2], 3) - hold[1]);
    }

    /**
     * Folds the first 64 characters into one int, seeded by salt ^ state. A null or empty string
     * skips the loop and returns the fold of the seeded starting slots.
     */
    public int hashStringWithSeed(String s, int salt) {
        int[] hold = new int[6];
        hold[0] = salt ^ state;
        hold[1] = 144081937;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x8968411;
        if (s == null) s = "";
        hold[3] = Math.min(s.length(), 64);
        for (int i = 0; i < hold[3]; i = i + 1) {
            char ch = s.charAt(i);
            // Subtraction binds before &, so this tests the low two bits of hold[2] - ch.
            if ((hold[2] - ch & 3) == 1) {
                hold[0] -= hold[1] - ch;
            }
            hold[4] = ch & 0x1f;
            hold[1] = Integer.rotateLeft(hold[0], hold[4]) + (Integer.bitCount(hold[2]) ^ hold[0]);
            hold[5] = hold[0] + Integer.rotateLeft(hold[0], hold[0] & 0x1f);
            hold[0] = hold[5] - ((hold[1] >>> hold[4]) + (hold[5] - ch));
        }
        return Integer.rotateLeft(hold[1], 24) ^ hold[0] ^ hold[2];
    }

    /**
     * Rescales up to 32 doubles by input * (k + 1) / (|hold[2]| + 1), with k in 0..127, like
     * mixDoubles. Sign, zero and NaN are kept, and only the low 32 bits of each double's bit
     * pattern enter the mix.
     */
    public double[] mixDoublesAlt(double[] input) {
        int[] hold = new int[6];
        hold[0] = this.state;
        hold[1] = 144082028;
        hold[2] = Integer.reverse(hold[0]) ^ 0x896846c;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        double[] res = new double[hold[3]];
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = (int) Double.doubleToLongBits(input[i]);
            hold[5] = hold[2] - (this.state + hold[0]);
            for (int kk = 1; kk > 0; kk--) {
                hold[5] += hold[1] - hold[1];
                hold[0] ^= hold[5] + hold[5];
            }
            hold[0] = (hold[0] | hold[5]) ^ hold[5] & 0x39b ^ (hold[4] ^ hold[1]);
            for (int kk = 0; kk < 2; kk++) {
                hold[1] += Integer.reverseBytes(hold[1]) ^ hold[5];
            }
            hold[1] = hold[5] + hold[5];
            // The product wraps, so hold[2] can be any int, including Integer.MIN_VALUE; the
            // double conversion before Math.abs still gives a positive divisor.
            hold[2] = (hold[5] - ((hold[0] ^ hold[0]) + (this.state ^ hold[5]))) * hold[0];
            res[i] = input[i] * (((Integer.rotateLeft(hold[1], 2) + hold[2] ^ hold[0]) & 0x7f) + 1.0) / (Math.abs((double) hold[2]) + 1.0);
        }
        return res;
    }

    /**
     * Returns one int from value and state through a three-way switch and a branch. The switch
     * selector mixes value's lowest set bit with hold[1], and default covers both 2 and 3.
     */
    public int foldIntAlt(int value) {
        int[] hold = new int[5];
        hold[0] = this.state ^ value;
        hold[1] = Integer.reverseBytes(hold[0]) ^ 0x89683c1;
        hold[2] = (0x89683c1 ^ hold[0] << 1) - (hold[0] & 0x16a ^ (this.state | hold[0]));
        hold[3] = hold[2] - hold[1];
        switch ((Integer.lowestOneBit(value) ^ hold[1]) & 3) {
            case 0: hold[3] ^= hold[3] >>> (hold[3] & 0x1f); break;
            case 1: hold[1] = Integer.rotateRight(hold[1], value & 0x1f) ^ hold[3] >> (this.state & 0x1f); break;
            default: hold[2] -= (hold[1] + hold[2]) * 125;
        }
        hold[4] = hold[3] - (hold[1] * hold[2] + (hold[1] - hold[3]));
        // & binds tighter than ^, so the left side is (hold[1] | state) ^ (hold[1] & 0xff).
        if (((hold[1] | this.state) ^ hold[1] & 0xff) != hold[4]) {
            hold[2] = (hold[4] | this.state) ^ hold[4] & 0x58 ^ ((value | hold[2]) ^ hold[2] & 0x36);
        } else {
            hold[4] -= hold[4] - hold[2] - (hold[4] >> (hold[4] & 0x1f));
        }
        return Integer.rotateLeft(hold[2], 16) ^ hold[4] ^ hold[1];
    }

    /**
     * Scans at most 32 elements and returns the last index i whose mixed value equals target, or
     * -1 when none does, including for a null or empty array. Later matches overwrite earlier
     * ones, and target both seeds the mix and is the value compared.
     */
    public int findMatchIndex(int[] input, int target) {
        int[] hold = new int[7];
        hold[0] = state ^ target;
        hold[1] = 144082319;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x896858f;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        hold[4] = -1;
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[5] = input[i];
            for (int kk = 0; kk < 3; kk++) {
                if (hold[1] >>> (hold[1] & 0x1f) != hold[0]) {
                    hold[0] += hold[2] * hold[0];
                } else {
                    hold[2] -= hold[0] >> (hold[2] & 0x1f) ^ ((hold[1] | hold[0]) ^ hold[1] & 0x3a1);
                }
            }
            hold[1] = Integer.rotateLeft(hold[1], this.state & 0x1f) + (hold[1] + hold[5]) * 65;
            hold[6] = hold[0] - ((hold[5] | hold[0]) ^ hold[0] & 0x75);
            hold[0] = hold[6] - (hold[2] - hold[2] ^ hold[6] >>> (hold[1] & 0x1f));
            // remembers the last position whose mixed value equals the target
            if ((Integer.rotateLeft(hold[1], 20) ^ hold[0] ^ hold[2]) == target) {
                hold[4] = i;
            }
        }
        return hold[4];
    }

    /**
     * Hashes up to 32 longs from last to first, each folded to an int by XORing its halves, into a
     * packed long. Scratch slots carry between elements.
     */
    public long hashLongArrayReversed(long[] input) {
        int[] hold = new int[7];
        hold[0] = state;
        hold[1] = 144082312;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x8968588;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < hold[3]; i = i + 1) {
            long l = input[hold[3] - 1 - i];
            hold[4] = (int) (l ^ l >>> 32);
            // Subtraction binds before &; the selector is the low two bits of hold[1] - hold[1].
            switch (hold[1] - hold[1] & 3) {
                case 0: hold[2] -= Integer.reverse(hold[1]) ^ hold[1]; break;
                case 1: hold[2] ^= (Integer.reverseBytes(hold[2]) ^ hold[2]) - ((hold[2] | hold[1]) ^ hold[2] & 0x1f3); break;
                default: hold[1] -= hold[2] + hold[2] - (Integer.bitCount(hold[1]) ^ hold[2]);
            }
            hold[5] = hold[1] ^ ((hold[4] | hold[2]) ^ hold[2] & 0x22d ^ hold[1] + hold[0]);
            hold[2] += (hold[5] + hold[0]) * 311 + Integer.rotateLeft(hold[0], this.state & 0x1f);
            hold[6] = hold[0] + (Integer.reverse(hold[0]) ^ hold[5] ^ (Integer.bitCount(this.state) ^ hold[2]));
            hold[0] = (hold[6] & 0x3df ^ (hold[6] | hold[2])) + (hold[6] << (this.state & 0x1f));
            hold[1] = hold[5] + (hold[2] ^ hold[0]);
        }
        return (long) (Integer.rotateLeft(hold[1], 8) ^ hold[0] ^ hold[2]) << 32 ^ hold[1] & 0xffffffffL;
    }

    /**
     * Reads up to 32 values from last to first and buckets them into 0..4 by % 5, in a TreeMap so
     * keys come out ascending. Stored values are input ^ hold[2], and a null array gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> bucketIntsReversedSorted(int[] input) {
        int[] hold = new int[6];
        hold[0] = this.state;
        hold[1] = 144082001;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x8968451;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = input[hold[3] - 1 - i];
            hold[0] ^= hold[1] + this.state;
            hold[1] = hold[2] + hold[4];
            for (int j = 0; j < 2; j = j + 1) {
                if ((hold[2] + hold[0]) * 161 > 3) {
                    hold[1] ^= ((hold[2] | hold[0]) ^ hold[2] & 0x221) + (hold[1] ^ hold[0]);
                } else {
                    hold[2] = hold[2] ^ Integer.highestOneBit(hold[1]) ^ hold[1] + hold[2];
                }
            }
            for (int kk = 4; kk > 0; kk--) {
                hold[1] += Integer.rotateRight(hold[0], hold[4] & 0x1f);
                hold[0] ^= hold[2] ^ hold[2];
            }
            // Clearing the sign bit keeps the remainder in 0..4.
            hold[5] = ((Integer.rotateLeft(hold[1], 7) + hold[2] ^ hold[0]) & 0x7fffffff) % 5;
            List<Integer> bucket = out.get(hold[5]);
            if (bucket == null) { bucket = new ArrayList<>(); out.put(hold[5], bucket); }
            bucket.add(hold[4] ^ hold[2]);
        }
        return out;
    }

    /**
     * Builds prefix + key + hex suffix entries in input order like prefixMapKeys, with hold[2]
     * reworked four times per entry and a switch on the key hash's popcount choosing the last
     * tweak. A null map gives an empty map, a null prefix counts as empty, and a colliding built
     * key keeps the later value.
     */
    public Map<String, String> prefixMixedKeys(Map<String, String> map, String p) {
        int[] hold = new int[5];
        hold[0] = this.state;
        hold[1] = 144082229;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x8968535;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (p == null) p = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            hold[3] = k.hashCode();
            Integer.rotateRight(hold[2], hold[2] & 0x1f);
            for (int kk = 0; kk < 4; kk++) {
                // The rotate distance and added term depend only on state and hold[1], so the four
                // passes compound the same step.
                hold[2] = Integer.rotateLeft(hold[2], this.state & 0x1f) + (this.state + hold[1]);
            }
            hold[0] = hold[0] - hold[0] - (hold[0] >>> (hold[2] & 0x1f));
            hold[4] = hold[2] * hold[0] + hold[1] * hold[3];
            hold[2] = hold[4] - ((hold[4] ^ hold[0]) - (hold[4] - hold[4]));
            switch ((Integer.bitCount(hold[3]) ^ hold[0]) & 3) {
                case 0: hold[0] += (hold[1] << (this.state & 0x1f)) + Integer.rotateRight(hold[1], hold[3] & 0x1f); break;
                case 1: hold[2] = (hold[0] | hold[1]) ^ hold[0] & 0x38c; break;
                case 2: hold[2] += Integer.rotateRight(hold[0], hold[2] & 0x1f); break;
                default: hold[1] += (hold[3] + hold[2]) * 539;
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(hold[1], 29) ^ hold[0] ^ hold[2]), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Visits the capped 16 by 16 cells row by row, front to back, skipping null rows. Each cell is
     * subtracted into hold[2] after a two-pass branch loop, and the result is packed into a long.
     */
    public long hashMatrixForward(int[][] m) {
        int[] hold = new int[7];
        hold[0] = state;
        hold[1] = 144081786;
        hold[2] = Integer.reverseBytes(hold[0]) ^ 0x896837a;
        hold[3] = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < hold[3]; i = i + 1) {
            int[] row = m[i];
            if (row == null) continue;
            hold[4] = Math.min(row.length, 16);
            for (int j = 0; j < hold[4]; j = j + 1) {
                hold[5] = m[i][j];
                hold[1] = hold[2] - hold[1] ^ hold[1];
                hold[6] = hold[0] + (hold[2] - hold[1] - (hold[2] << (this.state & 0x1f)));
                for (int kk = 2; kk > 0; kk--) {
                    // The sum wraps, so a large positive hold[6] can still satisfy <= 14.
                    if (hold[6] + kk <= 14) {
                        hold[6] = this.state + hold[1] + (hold[6] ^ hold[2]);
                    } else {
                        hold[2] = Integer.rotateLeft(hold[1], hold[6] & 0x1f) + (hold[6] >> (hold[1] & 0x1f));
                    }
                }
                hold[2] -= hold[6] ^ hold[5];
                hold[0] = hold[6] + hold[6] * hold[1];
            }
        }
        return (long) (Integer.rotateLeft(hold[1], 25) ^ hold[0] ^ hold[2]) << 32 ^ hold[1] & 0xffffffffL;
    }

    /**
     * Mixes up to 32 ints one to one, carrying hold[0], hold[1] and hold[2] across elements. A
     * null array gives an empty result.
     */
    public int[] mixIntArrayAlt(int[] input) {
        int[] hold = new int[7];
        hold[0] = state;
        hold[1] = 144082525;
        hold[2] = Integer.reverse(hold[0]) ^ 0x896865d;
        hold[3] = input == null ? 0 : Math.min(input.length, 32);
        int[] res = new int[hold[3]];
        for (int i = 0; i < hold[3]; i = i + 1) {
            hold[4] = input[i];
            hold[5] = hold[2] + (Integer.reverseBytes(this.state) ^ hold[0]);
            hold[6] = hold[0] + (hold[0] - this.state ^ hold[0] * this.state);
            if (hold[6] >>> (hold[1] & 0x1f) != hold[6]) {
                hold[0] = hold[6] ^ (hold[5] << (hold[6] & 0x1f)) + (this.state ^ hold[1]);
                hold[5] ^= Integer.rotateRight(hold[1], hold[0] & 0x1f) - (Integer.lowestOneBit(hold[0]) ^ hold[1]);
            } else {
                hold[0] = hold[6] ^ hold[5] - this.state;
            }
            // The unsigned shift brings in zeros, so hold[1] cannot become more negative from this
            // step, and a shift of 0 leaves it unchanged.
            hold[1] >>>= hold[5] & 0x1f;
            for (int jj = 3; jj > 0; jj--) {
                hold[5] ^= hold[1] * this.state ^ (hold[1] ^ hold[4]);
                hold[0] += (Integer.lowestOneBit(this.state) ^ hold[5]) - (hold[5] + hold[1]);
            }
            hold[2] = hold[5] + (hold[5] >> (this.state & 0x1f)) + (hold[1] >> (this.state & 0x1f));
            res[i] = Integer.rotateLeft(hold[1], 18) ^ hold[0] ^ hold[2];
        }
        return res;
    }

    /**
     * Emits one character in 32..95 for each of the first 64 input characters; scratch slots carry
     * between characters. The four-pass loop adds to hold[0] only when hold[0] - state equals
     * hold[2], otherwise it subtracts from hold[2].
     */
    public String scrambleStringAlt(String s) {
        int[] hold = new int[7];
        hold[0] = this.state;
        hold[1] = 144082598;
        hold[2] = Integer.bitCount(hold[0]) ^ 0x89686a6;
        if (s == null) s = "";
        hold[3] = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hold[3]; i = i + 1) {
            char ch = s.charAt(i);
            hold[4] = hold[1] + (this.state + hold[2] + hold[2] * hold[1]);
            hold[5] = hold[0] - ((hold[2] | ch) ^ hold[2] & 0x3c4 ^ (Integer.bitCount(hold[4]) ^ hold[4]));
            hold[6] = (hold[4] >> (this.state & 0x1f)) - (hold[2] ^ hold[2] ^ Integer.rotateLeft(hold[5], hold[2] & 0x1f));
            hold[0] = (hold[5] + 1) * 571;
            hold[2] += (Integer.highestOneBit(ch) ^ hold[2]) - (hold[0] - ch);
            for (int jj = 4; jj > 0; jj--) {
                if (hold[0] - this.state == hold[2]) {
                    hold[0] += (hold[2] + hold[6]) * 743;
                } else {
                    hold[2] -= (this.state | hold[6]) ^ hold[6] & 0xe4;
                }
            }
            hold[1] = hold[6] - ((hold[0] << (hold[0] & 0x1f)) + Integer.rotateRight(hold[2], this.state & 0x1f));
            // Six low bits plus 32 keep the output in codes 32..95.
            sb.append((char) (((Integer.rotateLeft(hold[1], 2) + hold[2] ^ hold[0]) & 0x3f) + 32));
        }
        return sb.toString();
    }
}
