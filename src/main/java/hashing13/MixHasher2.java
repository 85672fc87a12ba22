/*
 * Provides deterministic bit-mixing routines over ints, longs, bytes, doubles, strings, arrays and
 * string maps, each seeded from the public `state` field plus fixed constants. Each method keeps
 * its own local mixers (x, y, z, acc) that carry from one element to the next, so an output
 * depends on every earlier element it has consumed. No method writes `state`, so the same inputs
 * and the same `state` always give the same result, and calls do not affect each other. Null
 * array, string and map inputs are treated as empty, and inputs are capped at 64 characters or
 * count, 32 elements, or 16 by 16 cells.
 */
package hashing13;

import app.hash102.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds one mutable seed; every public method reads `state` when it starts and chains its own
 * locals from there.
 */
public final class MixHasher2 {
    public final long salt = 470776341L;
    /**
     * Seeds every method below. It is public and mutable, so assigning it changes every later
     * result, but no method in this class assigns it.
     */
    public int state = 383085;

    /**
     * Returns one long per step for min(64, max(0, count)) steps, so count 100 gives 64 values and
     * any count of zero or below gives an empty list. count also seeds z, through reverse(state ^
     * count), so different counts start from different mixer values.
     */
    public List<Long> mixLongs(int count) {
        int x = state ^ count;
        int reversed = Integer.reverse(x);
        int y = 470777202;
        int z = reversed ^ 0x1c0f7d72;
        List<Long> out = new ArrayList<Long>();
        // Clamps count at both ends; without the max, a negative count would give a negative
        // limit. The loop would then skip, but the clamp keeps the bound explicit.
        int limit = Math.min(64, Math.max(0, count));
        for (int j = 0; j < limit; j++) {
            x *= j;
            y -= (y + x) * 417 - (Integer.highestOneBit(z) ^ z);
            Integer.rotateLeft(x, j & 0x1f);
            Integer.reverse(y);
            Integer.lowestOneBit(y);
            for (int k = 0; k < 4; k++) {
                // Repeats the same unsigned shift four times by state's low five bits (13 for the
                // initial state 383085). If those bits are zero, the shift is 0 and y ^= y clears
                // y.
                y ^= y >>> (state & 0x1f);
            }
            int t = z + ((y + y) * 739 ^ (y ^ x));
            z = t - ((t << (y & 0x1f)) + (y + x));
            // The high 32 bits come from (rotateLeft(y, 28) + z) ^ x, and the low 32 bits come
            // from y. Masking y with 0xffffffffL stops a negative y from sign-extending into the
            // high half; for y = -1 the low word is 0xffffffff and the high word is left
            // unchanged.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 28) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into pieces, reading them from last to first, so each piece
     * holds characters in reverse order. For "abc", the pieces joined together are "cba". Null or
     * empty text gives an empty array. A cut happens after a character whenever bit 0 of the mix
     * is clear.
     */
    public String[] splitByMix(String s) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int x = 470776905;
        int y = swapped ^ 0x1c0f7c49;
        String text = (s == null) ? "" : s;
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            // limit - 1 - i walks backwards within the first 64 characters, so a longer string
            // loses its tail, not its head.
            char ch = text.charAt(limit - 1 - i);
            // Precedence makes this highestOneBit(ch) ^ acc ^ (x + y), so the character enters
            // only through its highest set bit here; ch also shapes the pieces through append.
            x += Integer.highestOneBit(ch) ^ acc ^ x + y;
            int c = acc ^ x + x;
            int k = 1;
            // The post-decrement test runs the body exactly once, for k = 1.
            while (k-- > 0) {
                x -= Integer.lowestOneBit(c) ^ y;
                c += y ^ y;
            }
            int[] terms = new int[4];
            acc = c ^ Integer.rotateRight(y, c & 0x1f);
            terms[0] = Integer.bitCount(acc) ^ x;
            terms[1] = x * state;
            terms[2] = Integer.rotateLeft(acc, state & 0x1f);
            terms[3] = Integer.reverse(y) ^ x;
            for (int j = 0; j < 4; j++) {
                acc = Integer.rotateLeft(x, terms[j] & 0x1f) + y * y;
            }
            y = Integer.rotateRight(x, acc & 0x1f) - ((x | acc) ^ x & 0x192);
            cur.append(ch);
            // Ends the current piece when the low bit of rotateLeft(x, 18) ^ acc ^ y is 0. The
            // character has already been appended, so each piece ends with the character that
            // triggered the cut.
            if (((Integer.rotateLeft(x, 18) ^ acc ^ y) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the trailing characters after the last cut; the check on length stops an empty
        // piece being added when the final character itself caused a cut.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps the first 32 ints to 32 mixed ints, one for one. Because x, y and acc carry across
     * iterations, out[i] depends on items[0] through items[i], not just on items[i]. A null array
     * gives an empty result.
     */
    public int[] transformInts(int[] items) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int x = 470776678;
        int y = reversed ^ 0x1c0f7b66;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int t = Integer.lowestOneBit(state) ^ y;
            // The low five bits of v set a rotation distance, so v = 37 rotates by 5.
            int shift = v & 0x1f;
            x ^= t ^ Integer.rotateLeft(y, shift);
            int w = acc + (Integer.rotateLeft(acc, shift) ^ (y ^ y)) - ((Integer.reverseBytes(v) ^ x) + (v ^ y));
            // The low two bits of x ^ y pick one of four updates. Cases 0 and 1 change x, while
            // cases 2 and the default replace w.
            switch ((x ^ y) & 3) {
                case 0:
                    x -= Integer.rotateLeft(w, y & 0x1f);
                    break;
                case 1:
                    x -= w - y + (y << (w & 0x1f));
                    break;
                case 2:
                    w = Integer.rotateRight(x, state & 0x1f);
                    break;
                default:
                    w = w + y + state * x;
                    break;
            }
            y += y - x - (Integer.highestOneBit(x) ^ y);
            acc = w ^ ((x + y) * 143 ^ Integer.rotateLeft(w, x & 0x1f));
            // Parsed as (rotateLeft(x, 25) + y) ^ acc.
            out[i] = Integer.rotateLeft(x, 25) + y ^ acc;
        }
        return out;
    }

    /**
     * Returns the index of the last element among the first 32 whose computed check equals target,
     * or -1 if none match or arr is null. An element matches by its mixed check value, not by v ==
     * target. Both v and the running mixers shape the check.
     */
    public int findLastMatch(int[] arr, int target) {
        int x = state ^ target;
        int bits = Integer.bitCount(x);
        int y = 470777068;
        int z = bits ^ 0x1c0f7cec;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = y + z * y;
            int s = x + ((z | p) ^ z & 0x3b1);
            z ^= Integer.highestOneBit(s) ^ s ^ Integer.rotateRight(z, state & 0x1f);
            int q = state + p - (z << (p & 0x1f));
            y = q - (Integer.rotateLeft(q, s & 0x1f) + (q - s));
            // The shift is arithmetic, so a negative s keeps its sign bits. For v = 33 the shift
            // distance is 33 & 31 = 1.
            int r = (s >> (v & 0x1f)) + (s ^ Integer.reverse(state));
            x = z + z + (r << (z & 0x1f)) ^ r;
            int check = Integer.rotateLeft(y, 24) + z ^ x;
            // idx is overwritten on every match, so a later match replaces an earlier one, and the
            // last match is the one returned.
            if (check == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Copies every entry into a LinkedHashMap under the key prefix + key + hex mix, keeping the
     * input's iteration order. Null input gives an empty map; a null prefix is treated as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int x = 470776769;
        int y = swapped ^ 0x1c0f7bc1;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        // Normalises a null prefix to "" so that concatenation never yields the text "null" for
        // the prefix.
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text "null" rather than throwing.
            String key = String.valueOf(e.getKey());
            acc -= Integer.rotateLeft(acc, state & 0x1f) - Integer.rotateLeft(x, acc & 0x1f);
            int round = 3;
            // Runs three rounds. In each round the branch is chosen afresh, because acc or y may
            // have changed in the previous round.
            do {
                // x * x can overflow int, so the comparison uses the wrapped product.
                if (x * x >= y) {
                    acc += y * x - ((state | y) ^ y & 0x14e);
                } else {
                    y ^= acc - x;
                }
            } while (--round > 0);
            int t = x - ((state + acc) * 365 ^ (Integer.bitCount(acc) ^ acc));
            x = t ^ (Integer.reverseBytes(y) ^ t);
            // Integer.toHexString prints the int as unsigned lowercase hex with no leading zeros,
            // so a mix of 31 gives "1f" and a negative mix always gives 8 digits. With prefix "p"
            // and key "a" that yields "pa1f".
            String k2 = p + key + Integer.toHexString(Integer.rotateLeft(x, 15) + y ^ acc);
            // If two entries produce the same derived key, put keeps the later value in the
            // earlier key's position. Null values are stored as the text "null".
            out.put(k2, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Like prefixMapKeys, but each key's String.hashCode steers the mixer, so the hex suffix
     * depends on the key text as well as on the running state. Output order follows input
     * iteration order, and colliding derived keys keep the later value.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input, String prefix) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int x = 470776501;
        int y = swapped ^ 0x1c0f7ab5;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Parsed as (acc + y) & 3, which gives a case from 0 to 3. Only the case-1 branch
            // changes x directly.
            switch (acc + y & 3) {
                case 0:
                    acc -= (acc + acc) * 319 + ((h | y) ^ y & 0xd1);
                    break;
                case 1:
                    x -= (y + h) * 591 - (Integer.highestOneBit(h) ^ y);
                    break;
                case 2:
                    y += h ^ x;
                    break;
                default:
                    acc ^= Integer.rotateLeft(acc, y & 0x1f) + (acc ^ y);
                    break;
            }
            // (y ^ acc) != acc holds exactly when y is non-zero, so the first branch runs unless y
            // is 0.
            if ((y ^ acc) != acc) {
                acc = x * x - (y * y ^ state + x);
            } else {
                x -= state * y;
            }
            // (y | y) ^ (y & 0x252) equals y with the bits of 0x252 cleared, because & binds
            // tighter than ^.
            x = y - x + ((y | y) ^ y & 0x252);
            // Parsed as acc ^ (acc << (x & 31)).
            int t = acc ^ acc << (x & 0x1f);
            acc = t ^ (x ^ t) - x * t;
            String hex = Integer.toHexString(Integer.rotateLeft(x, 13) - y ^ acc);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into a new int, then sorts those mixed values. The
     * returned array holds mixed values in sorted order, not the inputs themselves. The input
     * array is only read, and a null array gives an empty result.
     */
    public int[] sortIntArray(int[] items, boolean descending) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int x = 470776781;
        int y = reversed ^ 0x1c0f7bcd;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int[] work = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            int j = 2;
            // Runs with j = 1 and then j = 0. On the second pass, x * 0 is 0, so the test reduces
            // to acc != 0.
            while (j-- > 0) {
                if (x * j != acc) {
                    x = state * y - (y + v) * 947;
                } else {
                    y += Integer.highestOneBit(y) ^ x;
                }
            }
            // The unsigned shift distance is v & 31, so large inputs reuse small distances; for
            // example, v = 32 shifts by 0.
            x -= y >>> (v & 0x1f);
            y ^= (y + x) * 505;
            acc = (state + x) * 637 ^ x * state;
            work[i] = Integer.rotateLeft(x, 15) + y ^ acc;
        }
        // insertion sort, order chosen by the flag
        for (int p = 1; p < n; p++) {
            int key = work[p];
            int q;
            // The strict comparison stops at equal values, which keeps the sort stable. Ascending
            // order on [5, 3, 4] gives [3, 5, 4] after p = 1 and [3, 4, 5] after p = 2. With
            // descending set, the same input ends as [5, 4, 3].
            for (q = p - 1; q >= 0 && (descending ? work[q] < key : work[q] > key); q--) {
                work[q + 1] = work[q];
            }
            // The key goes into the gap left after larger (or, when descending, smaller) elements
            // have been shifted one place right.
            work[q + 1] = key;
        }
        return work;
    }

    /**
     * Folds up to 16 rows, and up to 16 cells per row, into one long, reading each row from right
     * to left. Null rows are skipped and jagged rows are allowed. A null or empty matrix returns
     * the packing of the starting x, y and acc.
     */
    public long hashMatrix(int[][] matrix) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int x = 470776348;
        int y = bits ^ 0x1c0f7a1c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                // The limit is taken per row, so a 3-cell row and a 20-cell row contribute 3 and
                // 16 cells respectively.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // cols - 1 - c walks the row's first 16 cells backwards.
                    int cell = matrix[r][cols - 1 - c];
                    int[] terms = new int[4];
                    int d = x + x + cell;
                    int m = y ^ d * 271;
                    // Parsed as d * 699 + ((x | acc) ^ (acc & 0xbc)).
                    int s = d * 699 + ((x | acc) ^ acc & 0xbc);
                    x = (Integer.bitCount(m) ^ s) - (m + s) + s;
                    y = (m ^ state) + (x + state);
                    terms[0] = Integer.bitCount(y) ^ y;
                    terms[1] = (y + acc) * 421;
                    terms[2] = x * acc;
                    terms[3] = x - x;
                    for (int t = 0; t < 4; t++) {
                        acc -= (Integer.highestOneBit(terms[t]) ^ x) - (acc + y);
                    }
                }
            }
        }
        // The high word is (rotateLeft(x, 3) + y) ^ acc and the low word is x, masked so that a
        // negative x does not sign-extend over the high word.
        return (long) (Integer.rotateLeft(x, 3) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one int for each of the first 32 inputs. x, y and acc carry over, so each output
     * depends on all earlier inputs. Null input gives an empty array.
     */
    public int[] scrambleInts(int[] items) {
        int acc = state;
        int reversed = Integer.reverse(acc);
        int x = 470776841;
        int y = reversed ^ 0x1c0f7c09;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            // Applies the same update twice; acc and y do not change inside the loop, so each pass
            // subtracts the same amount.
            for (int j = 0; j < 2; j++) {
                x = x - (Integer.lowestOneBit(acc) ^ y) - (y + acc) * 201;
            }
            // Parsed as (state | x) ^ (x & 0x3c7).
            int m = (state | x) ^ x & 0x3c7;
            // The only place the input value v enters, which it does by addition.
            x += m + y + v;
            int s = y + x;
            int t = m - (m * x ^ s);
            acc = t + (((t | y) ^ t & 0x3db) - s * 383);
            out[i] = Integer.rotateLeft(x, 24) + y ^ acc;
        }
        return out;
    }

    /**
     * Passes v through a freshly created MixHasher's mixValue first, then mixes that result with
     * state. Each call builds a new MixHasher instance.
     */
    public int mixHash(int v) {
        int mixed = new MixHasher().mixValue(v);
        int x = state ^ mixed;
        int y = Integer.reverse(x) ^ 0x1c0f7d39;
        int z = 470777145 - ((x | mixed) ^ x & 0x321);
        int w = x + ((y | y) ^ y & 0x18c);
        int m = w + ((y + w) * 365 ^ ((w | z) ^ w & 0x2f2));
        int k = 4;
        // Runs for k = 3, 2, 1 and 0. Each step compares z, unsigned-shifted by k, against y as
        // signed ints.
        while (k-- > 0) {
            if (z >>> (k & 0x1f) <= y) {
                z ^= Integer.highestOneBit(mixed) ^ z;
            } else {
                y ^= z << (state & 0x1f);
            }
        }
        int t = y + (z - m ^ (Integer.reverseBytes(state) ^ z));
        // Parsed as (rotateLeft(z - ((mixed | m) ^ (m & 0x352)), 14) + t) ^ m.
        return Integer.rotateLeft(z - ((mixed | m) ^ m & 0x352), 14) + t ^ m;
    }

    /**
     * Runs Euclid's algorithm on |a| and |b|, each raised by a mix-derived amount from 1 to 256,
     * and xors the gcd with a mix word. The result is therefore the gcd of the adjusted values,
     * not the plain gcd of |a| and |b|.
     */
    public long gcdOfAbs(int a, int b) {
        int m = a ^ b ^ state;
        int x = Integer.reverse(m) ^ 0x1c0f7cb7;
        int y = 0x1c0f7cb7 ^ (x + 470777015) * 729;
        int z;
        // Chooses how z is formed by comparing x ^ y with the raw mix m as signed ints.
        if ((x ^ y) < m) {
            z = x * m;
            y = (state + z) * 983;
        } else {
            z = x ^ ((state | x) ^ x & 0x125);
        }
        int[] sh = new int[]{z - z, (y | y) ^ y & 0x101, (state + y) * 577};
        for (int c = 0; c < 3; c++) {
            y -= Integer.reverse(sh[c]) ^ z;
        }
        int s = y + (y ^ m);
        int t = s ^ m ^ (s ^ s);
        // Euclid's algorithm on the adjusted magnitudes
        long p = Math.abs((long) a) + (m & 0xff) + 1L;
        long q = Math.abs((long) b) + (s & 0xff) + 1L;
        // q starts at 1 or more, so the loop terminates with p >= 1. Starting from p = 12 and q =
        // 8, the steps are (8, 4) and then (4, 0), which gives 4.
        while (q != 0) {
            long r = q;
            q = p % q;
            p = r;
        }
        // Parsed as p ^ (m ^ (rotateLeft(s, 27) - t)). The int is sign-extended to long, so a
        // negative mix also flips the upper 32 bits of the gcd.
        return p ^ (m ^ Integer.rotateLeft(s, 27) - t);
    }

    /**
     * Folds the first 32 longs into one long, reading them from last to first. A null or empty
     * array returns the packing of the starting mixers.
     */
    public long hashLongs(long[] data) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int x = 470777337;
        int y = bits ^ 0x1c0f7df9;
        int limit = (data == null ? 0 : Math.min(data.length, 32));
        for (int i = 0; i < limit; i++) {
            long v = data[limit - 1 - i];
            // Folds the long to 32 bits by xoring its halves, so 0x0000000100000002 becomes 1 ^ 2
            // = 3.
            int lv = (int) (v ^ v >>> 32);
            int t = (y + x) * 551 - (acc ^ y);
            int u;
            // Uses the first formula unless state + x wraps to exactly 0.
            if (state + x != 0) {
                u = t - (x - lv + (x - y));
            } else {
                u = t ^ Integer.reverseBytes(y);
            }
            x = u ^ Integer.reverse(state);
            acc = u - (Integer.bitCount(y) ^ x);
            y -= (y + acc) * 307;
            Integer.rotateRight(y, acc & 0x1f);
            Integer.rotateRight(x, y & 0x1f);
            for (int j = 0; j < 3; j++) {
                // Parsed as (acc | y) ^ (acc & 0x355), and applied three times in a row.
                acc ^= (acc | y) ^ acc & 0x355;
            }
        }
        // The high word is rotateLeft(x, 10) ^ acc ^ y and the low word is x, masked against sign
        // extension.
        return (long) (Integer.rotateLeft(x, 10) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Cuts the first 64 characters into pieces in their original order. This differs from
     * splitByMix and splitAtTrigger, which read in reverse. Null or empty input gives an empty
     * array.
     */
    public String[] splitChunks(String s) {
        int swapped = Integer.reverseBytes(state);
        int x = 470777206;
        int y = swapped ^ 0x1c0f7d76;
        String src = (s == null) ? "" : s;
        int limit = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = src.charAt(i);
            // The character sets both the rotation and the shift distance through its low five
            // bits; 'a' (97) gives 1.
            int shift = ch & 0x1f;
            int rot = Integer.rotateRight(x, shift);
            int t = y - (x >>> shift) - Integer.rotateLeft(rot, state & 0x1f);
            int rotShift = rot & 0x1f;
            x ^= x << rotShift;
            y = t - (t + rot);
            int k = 3;
            // The do-while runs three times, for k = 3, 2 and 1.
            do {
                y -= rot << rotShift;
                x ^= rot - state;
            } while (--k > 0);
            int m = 4;
            // Runs for m = 3 down to 0; in the else branch, m also sets the left-shift distance.
            while (m-- > 0) {
                if (y + rot >= 14) {
                    x -= x >>> shift;
                } else {
                    y ^= x << (m & 0x1f);
                }
            }
            cur.append(ch);
            // Parsed as (((rotateLeft(x, 9) - y) ^ rot) & 5) == 0. A cut needs both bit 0 and bit
            // 2 clear.
            if (((Integer.rotateLeft(x, 9) - y ^ rot) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the trailing characters that follow the last cut, if any remain.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Combines two ints and state into one int. a enters both through x and directly in the final
     * expression, while b enters only through x.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ state;
        int y = Integer.bitCount(x) ^ 0x1c0f7a92;
        int c = 3;
        while (c-- > 0) {
            // The test compares a fixed constant, rotated right by y's low five bits, with the
            // same constant, so the branch depends only on y.
            if (Integer.rotateRight(470776466, y & 0x1f) <= 470776466) {
                y = Integer.rotateLeft(y, x & 0x1f);
            } else {
                y -= Integer.rotateRight(y, state & 0x1f) - (x ^ y);
            }
        }
        int acc = state;
        int t = y + (y - acc - (y - acc)) - (((0x1c0f7a92 | x) ^ 0x212) - (x - x));
        // Parsed as (rotateLeft(470776466 - (a + t), 9) - t) ^ x.
        return Integer.rotateLeft(470776466 - (a + t), 9) - t ^ x;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, chained through x, y and z and seeded
     * from seed ^ state.
     */
    public byte[] scrambleBytes(byte[] bytes, int seed) {
        int x = seed ^ state;
        int bits = Integer.bitCount(x);
        int y = 470777242;
        int z = bits ^ 0x1c0f7d9a;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte is signed, so values 0x80 to 0xff take part in the arithmetic as -128 to -1.
            byte v = bytes[i];
            int t = z - state * z;
            int m = y ^ t * v;
            // Runs for j = 0 to 3, and m shrinks by state ^ x on each pass. When j is 0, m * j is
            // 0.
            for (int j = 0; j < 4; j++) {
                m -= state ^ x;
                x ^= x - x - m * j;
            }
            z = t + (((x | m) ^ x & 0x397) - (t - v));
            y = (x ^ m) - m * v;
            // The cast keeps only the low 8 bits of (rotateLeft(y, 15) + z) ^ x.
            out[i] = (byte) (Integer.rotateLeft(y, 15) + z ^ x);
        }
        return out;
    }

    /**
     * Same Euclid scheme as gcdOfAbs, but |a| is raised by the low byte of z plus 1 and |b| by the
     * low byte of m2 plus 1. Both operands stay at 1 or more, so the loop ends.
     */
    public long gcdHashed(int a, int b) {
        int m = a ^ b ^ state;
        int bits = Integer.bitCount(m);
        int y = 470776569;
        int x = bits ^ 0x1c0f7af9;
        int z = (m + ((Integer.highestOneBit(470776569) ^ x) - (Integer.reverseBytes(state) ^ m)) + x) * 155;
        for (int i = 0; i < 2; i++) {
            y = Integer.rotateLeft(y, z & 0x1f) + Integer.rotateRight(x, state & 0x1f);
            z ^= (state ^ z) - (x + y) * 531;
        }
        int m2 = y - (z + y);
        int t = x + (Integer.reverseBytes(a) ^ x);
        // Parsed as ((t + z) * 209) & 3. Results 2 and 3 both fall to the default branch.
        switch ((t + z) * 209 & 3) {
            case 0:
                t -= Integer.rotateLeft(t, a & 0x1f);
                break;
            case 1:
                m2 += z - z ^ Integer.rotateLeft(z, a & 0x1f);
                break;
            default:
                m2 ^= z << (m2 & 0x1f) ^ Integer.rotateLeft(z, t & 0x1f);
                break;
        }
        // Euclid's algorithm on the adjusted magnitudes
        long p = Math.abs((long) a) + (z & 0xff) + 1L;
        long q = Math.abs((long) b) + (m2 & 0xff) + 1L;
        while (q != 0) {
            long r = q;
            q = p % q;
            p = r;
        }
        // Parsed as p ^ (z ^ (rotateLeft(m2, 29) + t)), and the int is sign-extended into the
        // long.
        return p ^ (z ^ Integer.rotateLeft(m2, 29) + t);
    }

    /**
     * Distributes up to 32 values among buckets 0 to 13, reading from the last of those values to
     * the first. It returns a TreeMap whose keys ascend and which holds only buckets that received
     * at least one value. Each stored entry is v ^ y, not v itself.
     */
    public Map<Integer, List<Integer>> bucketIntsTree(int[] values) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int x = 470776979;
        int y = swapped ^ 0x1c0f7c93;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = acc - ((y >>> (y & 0x1f)) + (acc << (v & 0x1f)));
            y = (x + t) * 903 + x;
            int u = x ^ (y ^ y);
            if ((Integer.highestOneBit(state) ^ t) <= u) {
                x = t - state ^ u + t + (u >> (y & 0x1f));
            } else {
                x = u + (Integer.lowestOneBit(state) ^ u);
            }
            acc = t + x * x;
            // The mask clears the sign bit, because Java's % keeps the dividend's sign and -5 % 14
            // would give -5. A masked value of 30 lands in bucket 30 % 14 = 2.
            int idx = ((Integer.rotateLeft(x, 31) + y ^ acc) & 0x7fffffff) % 14;
            List<Integer> bucket = buckets.get(idx);
            // Creates a bucket the first time its index is hit; later hits append to that same
            // list.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Places the first 32 values into buckets 0 to 12, keyed in order of first use by a
     * LinkedHashMap. The bucket index is computed from acc alone, which is derived from x, y and
     * constants, so v does not affect which bucket it lands in. Each value is stored xored with a
     * fixed constant.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] values) {
        int acc = state;
        int x = Integer.reverseBytes(acc) ^ 0x1c0f7d37;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        int i = 0;
        while (i < n) {
            int v = values[i];
            Integer.rotateLeft(acc, state & 0x1f);
            // y is rebuilt from constants on every iteration, so it carries nothing from the
            // previous element.
            int y = Integer.reverse(470777143) ^ 0x1c0f7d37;
            int k = 1;
            while (k-- > 0) {
                y += Integer.lowestOneBit(y) ^ x;
                x += x - k;
            }
            acc = y ^ (y >>> 20) - (y ^ 0x1c0f7d37);
            // Masks off the sign bit before % 13 so the index stays in 0 to 12.
            int idx = ((Integer.rotateLeft(470777143, 2) - 470776884 ^ acc) & 0x7fffffff) % 13;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(Integer.valueOf(v ^ 0x1c0f7c34));
            i++;
            // Resets x to a fixed constant after each element. Only the first element starts from
            // x derived from state.
            x = 470776884;
        }
        return buckets;
    }

    /**
     * Runs Euclid on |a| + (m2 & 0xff) + 1 and |b| + (y & 0xff) + 1, then xors the gcd with a mix
     * word. The switch on a's reversed bits can replace x, y or m before those offsets are
     * derived.
     */
    public long gcdMixedPair(int a, int b) {
        int m = a ^ b ^ state;
        int swapped = Integer.reverseBytes(m);
        int y = 470776860;
        int x = swapped ^ 0x1c0f7c1c;
        // Keeps the low two bits, so sel is 0 to 3; cases 2 and 3 both take the default.
        int sel = (Integer.reverse(a) ^ x) & 3;
        switch (sel) {
            case 0:
                x = 470776860 * a + state * 470776860;
                break;
            case 1:
                y = 470776860 - ((state ^ x) - (470776860 + a));
                break;
            default:
                m = m ^ 0x1c0f7c1c ^ m + m;
                break;
        }
        int s = m ^ Integer.rotateLeft(x, state & 0x1f);
        int acc = state;
        int m2 = s ^ (y + acc) * 845 - (s ^ x);
        int c1 = x ^ (Integer.bitCount(acc) ^ x);
        // Euclid's algorithm on the adjusted magnitudes
        long p = Math.abs((long) a) + (m2 & 0xff) + 1L;
        long q = Math.abs((long) b) + (y & 0xff) + 1L;
        while (q != 0) {
            long t = q;
            q = p % q;
            p = t;
        }
        // Parsed as p ^ (m2 ^ (rotateLeft(y, 17) + c1)), with the int sign-extended into the long.
        return p ^ (m2 ^ Integer.rotateLeft(y, 17) + c1);
    }

    /**
     * Mixes one int with state into one int through a fixed number of rounds: three rounds on y,
     * then four rounds on a or b.
     */
    public int foldInt(int v) {
        int x = state ^ v;
        int y = Integer.reverseBytes(x) ^ 0x1c0f7cbf;
        Integer.lowestOneBit(v);
        for (int i = 0; i < 3; i++) {
            y = Integer.bitCount(y) ^ x ^ Integer.rotateLeft(x, x & 0x1f);
        }
        int z = 0x1c0f7cbf ^ y;
        int a = z * 470777023 - (z ^ z);
        int b = (470777023 + state) * 329 - y;
        int n = 4;
        // The do-while runs for n = 4, 3, 2 and 1. The else branch changes b only when a * z wraps
        // back to a.
        do {
            if (a * z != a) {
                a += z * z ^ Integer.rotateRight(a, state & 0x1f);
            } else {
                b -= ((b | n) ^ b & 0x191) - (b << (n & 0x1f));
            }
        } while (--n > 0);
        // Parsed as a ^ (rotateLeft(b, 22) + z).
        return a ^ Integer.rotateLeft(b, 22) + z;
    }

    /**
     * Emits min(64, max(0, seed)) longs, so a seed of 0 or below gives an empty list. seed also
     * perturbs x through state ^ seed.
     */
    public List<Long> listMix(int seed) {
        int x = state ^ seed;
        int bits = Integer.bitCount(x);
        int z = 470776429;
        int y = bits ^ 0x1c0f7a6d;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            // The result is 0 to 3. Values 2 and 3 share the last branch.
            int rot = Integer.rotateRight(y, state & 0x1f) & 3;
            if (rot == 0) {
                x -= y >>> (x & 0x1f);
            } else if (rot == 1) {
                z ^= Integer.rotateRight(z, z & 0x1f) ^ (Integer.bitCount(state) ^ y);
            } else {
                y ^= y * state + (Integer.reverseBytes(state) ^ x);
            }
            int a = x + (z * y - (z + z));
            if ((a ^ a) <= 3) {
                a = a & 0x233 ^ (a | a);
            } else {
                y = Integer.highestOneBit(state) ^ a;
            }
            x = a - (Integer.rotateLeft(a, state & 0x1f) ^ a << (y & 0x1f));
            y = y - (x ^ x ^ (Integer.highestOneBit(i) ^ z)) - z * i;
            // The high word is (rotateLeft(z, 30) - y) ^ x and the low word is z, masked so that a
            // negative z does not overwrite the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(z, 30) - y ^ x) << 32 ^ z & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts words under derived keys of the form trimmed word + hex suffix. The suffix is hex of
     * a 5-bit mix, so it is "0" to "f" or "10" to "1f". It depends on the running mix, so equal
     * words can land under different keys. Identical derived keys add up, and keys keep first-seen
     * order.
     */
    public Map<String, Integer> countHashedStrings(String[] words) {
        int h = state;
        int bits = Integer.bitCount(h);
        int seed = 470777230;
        int m = bits ^ 0x1c0f7d8e;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = words[i];
            int hash;
            // A null word hashes to 0 and contributes the empty string as its text.
            if (s == null) {
                hash = 0;
            } else {
                hash = s.hashCode();
            }
            int t = h - h * state;
            int x = t ^ (t >>> (state & 0x1f)) + (m ^ m);
            m += (m | m) ^ m & 0x1c9;
            seed += m - hash + x * m;
            // x * hash can overflow, and the comparison with seed uses the wrapped value.
            if (x * hash < seed) {
                x += seed * seed;
                m ^= m * m;
            } else {
                seed -= Integer.rotateLeft(m, m & 0x1f);
            }
            int j = 3;
            while (j-- > 0) {
                if ((x + x) * 923 < j) {
                    m -= (x | hash) ^ x & 0x39a;
                } else {
                    x += m ^ m;
                }
            }
            h = ((seed | seed) ^ seed & 0x31a) + Integer.rotateRight(m, m & 0x1f);
            String word = words[i];
            // trim means " a" and "a" share a key when their suffixes match. If both get suffix
            // "7", the result holds {"a7": 2}.
            String k2 = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(seed, 13) - m ^ h) & 0x1f);
            Integer prev = out.get(k2);
            int c = 1;
            // The first occurrence stores 1, and each repeat stores the previous count plus 1.
            if (prev != null) {
                c = 1 + prev.intValue();
            }
            out.put(k2, Integer.valueOf(c));
        }
        return out;
    }

    /**
     * Finalises one int with state. A first branch on v picks how z is formed, then three rounds
     * update k from m and q.
     */
    public int finalizeInt(int v) {
        int x = state ^ v;
        int y = Integer.reverse(x) ^ 0x1c0f7b42;
        int z;
        // Parsed as ((0x1c0f7b42 | v) ^ 0x202) <= 2, a signed comparison, so negative results also
        // take the first branch.
        if (((0x1c0f7b42 | v) ^ 0x202) <= 2) {
            int t = 470776642 - (Integer.rotateRight(y, x & 0x1f) - (v + y));
            z = t - (Integer.rotateRight(y, state & 0x1f) + (x + t));
        } else {
            z = 0x1c0f7b42 ^ x - x;
        }
        // Unsigned shift by y's own low five bits; a y with low bits 0 stays unchanged.
        int shifted = y >>> (y & 0x1f);
        int acc = state;
        int p = shifted - (x - acc);
        int q = z + (p + p);
        int m = p - acc ^ y;
        int k = Integer.highestOneBit(acc) ^ m ^ Integer.rotateRight(m, q & 0x1f);
        for (int i = 0; i < 3; i++) {
            int t;
            if ((m ^ m) != i) {
                t = m + k ^ ((q | k) ^ q & 0x16a);
            } else {
                k = q * i;
                t = Integer.reverseBytes(state) ^ m;
            }
            k ^= t;
        }
        // Parsed as m ^ (k ^ rotateLeft(q, 10)).
        return m ^ (k ^ Integer.rotateLeft(q, 10));
    }

    /**
     * Cuts the first 64 characters into pieces, reading from last to first as splitByMix does, but
     * returns a List instead of an array. A cut follows any character where the low three bits of
     * the mix are all zero.
     */
    public List<String> splitMixedWords(String txt) {
        int acc = state;
        int bits = Integer.bitCount(acc);
        int z = 470777165;
        int y = bits ^ 0x1c0f7d4d;
        String s = txt == null ? "" : txt;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int t = y - acc * z;
            for (int toggle = 0; toggle < 2; toggle++) {
                // Runs twice, with toggle = 0 and 1. The choice of branch depends on whether z ^
                // state, as a signed int, is below 29.
                if ((z ^ state) < 29) {
                    z ^= Integer.rotateLeft(t, z & 0x1f) ^ ((acc | ch) ^ acc & 0xfe);
                } else {
                    t -= t + toggle + state * t;
                }
            }
            int a;
            // t - acc can wrap, so the comparison uses the wrapped difference.
            if (t - acc > acc) {
                int d = t - (state ^ acc);
                a = d + ((acc + acc) * 915 ^ z >> (d & 0x1f));
            } else {
                a = t >> (z & 0x1f) ^ acc >>> (state & 0x1f);
            }
            int w = acc ^ (Integer.lowestOneBit(state) ^ z) + state * z;
            y = a + ((z << (z & 0x1f)) - (w + z) * 917);
            z ^= Integer.reverseBytes(z) ^ z ^ w + y;
            acc = w - (z << (z & 0x1f));
            cur.append(ch);
            // Parsed as (((rotateLeft(z, 9) - y) ^ acc) & 7) == 0.
            if (((Integer.rotateLeft(z, 9) - y ^ acc) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Spreads the first 64 characters over 8 buckets. Each character adds 1 to 4 to one bucket,
     * taken from (b & 3) + 1. The sum of the histogram therefore lies between n and 4n; for
     * example, 10 characters give a total from 10 to 40. Null text gives eight zeros.
     */
    public int[] histogramChars(String text) {
        int a = state;
        int b = Integer.bitCount(a) ^ 0x1c0f7cb6;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        int[] hist = new int[8];
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            b = b - ch ^ a - a;
            int c = b >>> (b & 0x1f);
            int j = 1;
            while (j-- > 0) {
                // The loop runs once. The ternary compares state * b with a constant, and the
                // product may wrap.
                c += state * b <= 470777014 ? 470777014 + ch ^ ((c | ch) ^ c & 0x144)
                        : Integer.rotateLeft(c, c & 0x1f) + (470777014 + c);
            }
            a = c ^ ((b | c) ^ b & 0x261);
            // Clears the sign bit before % 8 so the bucket index is always 0 to 7.
            int bucket = ((Integer.rotateLeft(470777014, 10) ^ a ^ b) & 0x7fffffff) % 8;
            hist[bucket] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, seeded from key ^ state and chained
     * through x, y and z.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int x = key ^ state;
        int bits = Integer.bitCount(x);
        int y = 470776846;
        int z = bits ^ 0x1c0f7c0e;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = bytes[i];
            // acc is reset to state for each byte, so only x, y and z carry from one byte to the
            // next.
            int acc = state;
            // The shift of x is arithmetic, by the signed byte's low five bits; byte -1 shifts by
            // 31.
            int s = x ^ (z << (acc & 0x1f) ^ x >> (v & 0x1f));
            int t = (acc + s) * 785;
            y = (y | t) ^ y & 0x3c6 ^ Integer.rotateRight(y, y & 0x1f);
            for (int j = 0; j < 2; j++) {
                y -= y * y;
                t = Integer.lowestOneBit(state) ^ y ^ s << (y & 0x1f);
            }
            x = s ^ Integer.highestOneBit(v) ^ (y ^ t);
            z = Integer.rotateLeft(y, state & 0x1f) ^ t >> (x & 0x1f) ^ t;
            // Parsed as (y + x) & 3, which selects one of four ways to update x or z.
            switch (y + x & 3) {
                case 0:
                    x ^= ((z | v) ^ z & 0x383) - (Integer.lowestOneBit(v) ^ y);
                    break;
                case 1:
                    z = (x | y) ^ x & 0x9f;
                    break;
                case 2:
                    z -= (x + z) * 179 ^ y + z;
                    break;
                default:
                    z += z - state;
                    break;
            }
            // The cast keeps the low 8 bits of rotateLeft(y, 30) ^ x ^ z.
            out[i] = (byte) (Integer.rotateLeft(y, 30) ^ x ^ z);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s into one int, seeded from seed ^ state. Each character
     * enters the mix through the rotation distance c & 0x1f in the update of y. Null and empty
     * strings give the value of the starting mixers.
     */
    public int hashString(String s, int seed) {
        int x = seed ^ state;
        int reversed = Integer.reverse(x);
        int y = 470777331;
        int z = reversed ^ 0x1c0f7df3;
        String str = (s == null) ? "" : s;
        int limit = Math.min(str.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);
            int j = 3;
            do {
                // With j from 1 to 3, y + j > y holds unless y is within j of Integer.MAX_VALUE
                // and the sum wraps. Only then does the else branch run.
                if (y + j > y) {
                    y = ((state | x) ^ x & 0x332) + (z + z);
                } else {
                    x += z - y ^ ((z | j) ^ z & 0x13e);
                }
            } while (--j > 0);
            // Parsed as (x * z) & 3, choosing which of x, y or z to adjust.
            switch (x * z & 3) {
                case 0:
                    y -= (x | x) ^ x & 0x1be;
                    break;
                case 1:
                    z += state * y;
                    break;
                case 2:
                    x -= (x | x) ^ x & 0x27d;
                    break;
                default:
                    y += x ^ x;
                    break;
            }
            int t = y ^ Integer.bitCount(x) ^ state + x;
            y = t + (Integer.rotateLeft(x, c & 0x1f) + (z + t));
            x += (x + y) * 435;
        }
        // Parsed as (rotateLeft(y, 23) + z) ^ x.
        return Integer.rotateLeft(y, 23) + z ^ x;
    }

    /**
     * Emits min(64, max(0, n)) longs. j counts down from len - 1 to 0 and feeds several updates,
     * so the same step index produces different values for different n.
     */
    public List<Long> mixSequence(int n) {
        int bits = Integer.bitCount(state ^ n);
        int z = 470776571;
        int y = bits ^ 0x1c0f7afb;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int j = len - 1 - i;
            int p = z * y;
            int q = y ^ Integer.rotateLeft(z, p & 0x1f) + Integer.rotateLeft(y, state & 0x1f);
            // Parsed as (p ^ (p & 0x239)) & 3, because (p | p) is p. Results 2 and 3 share the
            // default branch.
            switch (((p | p) ^ p & 0x239) & 3) {
                case 0:
                    z -= (q + p) * 281;
                    break;
                case 1:
                    p += state * p - (q ^ z);
                    break;
                default:
                    q ^= Integer.highestOneBit(j) ^ p;
                    break;
            }
            int acc = state;
            int r;
            // The first branch runs only when q + state is exactly 30.
            if (q + acc == 30) {
                r = q ^ (Integer.reverse(acc) ^ z) + (q + j) * 901;
                z = r - j + ((z | r) ^ r & 0x7c);
            } else {
                r = q ^ (Integer.bitCount(q) ^ q) + ((q | z) ^ q & 0x359);
            }
            y = r ^ r >>> (j & 0x1f);
            // The high word is (rotateLeft(z, 7) + y) ^ p and the low word is z, masked against
            // sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(z, 7) + y ^ p) << 32 ^ z & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 items whose mixed check equals target, or -1. The
     * check depends on v, target and the running b, not on v == target.
     */
    public int findLastMatchByMix(int[] items, int target) {
        int m = state ^ target;
        int reversed = Integer.reverse(m);
        int c = 470777284;
        int b = reversed ^ 0x1c0f7dc4;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            // The four passes reuse the same v and m, so c is rotated by the same distance each
            // time while b keeps changing.
            for (int k = 0; k < 4; k++) {
                c = Integer.rotateLeft(b, v & 0x1f);
                b -= (Integer.reverseBytes(m) ^ c) - (m << (m & 0x1f));
            }
            Integer.rotateRight(c, b & 0x1f);
            int a = state;
            int x = (b | a) ^ b & 0x37a;
            // A signed comparison: (v ^ m) values of 30 or less, including negatives, take the
            // else branch.
            if ((v ^ m) > 30) {
                c = x - (x + a) * 839;
                b += a + m ^ (m + b) * 429;
            } else {
                c = x - ((a | m) ^ m & 0xbd);
            }
            b += m;
            // Parsed as ((rotateLeft(c, 22) + b) ^ m) == target. Later matches overwrite res.
            if ((Integer.rotateLeft(c, 22) + b ^ m) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Cuts the first 64 characters into pieces, reading from last to first, and cuts wherever bit
     * 2 of the mix is clear. Null or empty text gives an empty array.
     */
    public String[] splitAtTrigger(String txt) {
        int x = state;
        int bits = Integer.bitCount(x);
        int z = 470777024;
        int y = bits ^ 0x1c0f7cc0;
        String s = txt == null ? "" : txt;
        int limit = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int t = 0; t < limit; t++) {
            char ch = s.charAt(limit - 1 - t);
            y ^= x >> (y & 0x1f);
            int w = z - (z - x - (x + z));
            Integer.rotateRight(y, ch & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Parsed as y += (y | x) ^ (y & 0x20c) ^ (y + w), and applied three times.
                y += (y | x) ^ y & 0x20c ^ y + w;
            }
            z = y - w;
            cur.append(ch);
            // Parsed as (((rotateLeft(z, 17) + y) ^ x) & 4) == 0.
            if (((Integer.rotateLeft(z, 17) + y ^ x) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Emits min(64, max(0, n)) longs. t counts down from len - 1 to 0, and sum carries from one
     * step to the next.
     */
    public List<Long> listMixAlt(int n) {
        int x = state ^ n;
        int reversed = Integer.reverse(x);
        int sum = 470777121;
        int y = reversed ^ 0x1c0f7d21;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int t = len - 1 - i;
            int rot = Integer.rotateLeft(y, y & 0x1f);
            int acc = state;
            int p = sum + (rot + (sum + acc));
            // x << (x & 31) is compared with the countdown t, and the result decides whether y or
            // x is updated.
            if (x << (x & 0x1f) != t) {
                y -= (p + t) * 89 ^ (Integer.reverse(x) ^ p);
            } else {
                x = (x ^ p) - Integer.rotateLeft(y, acc & 0x1f);
            }
            int step = (x | y) ^ x & 0x2a7;
            int k = 4;
            while (k-- > 0) {
                // Runs four times, and each pass rechecks the condition against the updated step.
                if ((Integer.reverse(state) ^ step) == x) {
                    step -= y >>> (state & 0x1f);
                } else {
                    step += Integer.rotateRight(step, state & 0x1f);
                }
            }
            sum = step + (x - t);
            // The high word is (rotateLeft(sum, 26) - y) ^ x and the low word is sum, masked
            // against sign extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(sum, 26) - y ^ x) << 32 ^ sum & 0xffffffffL));
        }
        return out;
    }

    /**
     * Distributes the first 32 values among buckets 0 to 14 in a TreeMap with ascending keys. Each
     * value is stored as v ^ y, where y is the mixer after that value has been processed.
     */
    public Map<Integer, List<Integer>> bucketIntsMod15(int[] values) {
        int acc = state;
        int swapped = Integer.reverseBytes(acc);
        int x = 470776816;
        int y = swapped ^ 0x1c0f7bf0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = acc << (y & 0x1f);
            acc = t + (y - t ^ x + t);
            int u = x - ((acc << (state & 0x1f)) + acc * v);
            for (int k = 0; k < 2; k++) {
                y = u ^ u;
            }
            x = u ^ acc;
            // Both sides are signed ints, and (y + y) * 549 may wrap before it is compared with v.
            if ((y + y) * 549 > v) {
                x = acc * y - (x + (Integer.rotateRight(acc, y & 0x1f) ^ x >>> (acc & 0x1f)) >>> (v & 0x1f));
            } else {
                y ^= y - state;
            }
            // Masks off the sign bit so that % 15 gives an index from 0 to 14.
            int idx = ((Integer.rotateLeft(x, 29) - y ^ acc) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(idx, bucket);
            }
            bucket.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Mixes one int with state. A four-way switch on the low bits of (constant - x) chooses which
     * of x or y to perturb first, then a signed comparison chooses between updating z and updating
     * p.
     */
    public int mixInt(int n) {
        int x = state ^ n;
        int reversed = Integer.reverse(x);
        int z = 470777018;
        int y = reversed ^ 0x1c0f7cba;
        switch (470777018 - x & 3) {
            case 0:
                x = (state + x) * 543 - ((x | 0x1c0f7cba) ^ 0xaa);
                break;
            case 1:
                x -= y * 470777018;
                break;
            case 2:
                y -= (470777018 + n) * 253;
                break;
            default:
                y = Integer.bitCount(x) ^ x;
                break;
        }
        int p = x - (470777018 + x) * 471;
        int q = y ^ y + y + (p - 470777018);
        int acc = state;
        // The product (q + acc) * 899 can wrap, so the comparison is made on the wrapped int.
        if ((q + acc) * 899 < q) {
            z = (0x1c0f7cba ^ (Integer.lowestOneBit(acc) ^ p)) + ((p + q) * 623 + ((p | q) ^ p & 0x1bb));
        } else {
            p ^= Integer.highestOneBit(q) ^ p ^ (q ^ p);
        }
        // The rotation covers the z-derived term plus n * p; the result is then xored with p and
        // q.
        return Integer.rotateLeft((z ^ ((z | p) ^ z & 0x245) - (Integer.bitCount(p) ^ q)) + n * p, 13) ^ p ^ q;
    }

    /**
     * Produces one int for each of the first 32 inputs, carrying x, y and z across elements. Null
     * input gives an empty array.
     */
    public int[] transformIntsAlt(int[] items) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 470776569;
        int z = bits ^ 0x1c0f7af9;
        int n = items == null ? 0 : Math.min(items.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = items[i];
            x += z - x;
            // Only c = 1 and c = 3 replace x, and c = 0 or 2 keep it.
            int c = (z ^ x) & 3;
            if (c == 1) {
                x = (y + v) * 857 - (z ^ Integer.bitCount(y));
            } else if (c == 3) {
                x = Integer.rotateLeft(y, y & 0x1f);
            }
            int t = x + x ^ (x + v) * 597;
            for (int k = 0; k < 4; k++) {
                // Runs four times, rechecking each pass, because either x or y changes.
                if ((Integer.reverseBytes(x) ^ x) >= y) {
                    int d = t - state;
                    x = Integer.reverse(x) ^ y ^ d;
                } else {
                    y += (t | x) ^ t & 0x270;
                }
            }
            z = t + v ^ y - x;
            // Parsed as (rotateLeft(y, 11) + z) ^ x.
            out[i] = Integer.rotateLeft(y, 11) + z ^ x;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 and divides it by |y| + 1.
     * Zero keeps its value and sign, NaN stays NaN and an infinity keeps its sign. For item 2.0,
     * masked bits 3 and y = -4, the output is 2.0 * 4.0 / 5.0 = 1.6.
     */
    public double[] scaleDoubles(double[] items) {
        int x = state;
        int reversed = Integer.reverse(x);
        int z = 470776573;
        int y = reversed ^ 0x1c0f7afd;
        int n = items == null ? 0 : Math.min(items.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps only the low 32 bits of the IEEE-754 bit pattern, and
            // doubleToLongBits maps every NaN to one canonical pattern.
            int bits = (int) Double.doubleToLongBits(items[i]);
            int t = x - ((y << (state & 0x1f)) + (x >>> (x & 0x1f)));
            if (y + z < 12) {
                z ^= (t + t) * 385;
            } else {
                t = Integer.bitCount(z) ^ z;
            }
            y = t + z + (t + bits);
            x = t + (z * z ^ z >> (y & 0x1f));
            if ((Integer.reverseBytes(state) ^ x) != y) {
                z = z >> (state & 0x1f) ^ y - bits;
            } else {
                z = (z ^ Integer.highestOneBit(y)) + (x + 1) * 575;
            }
            // Casting y to double before Math.abs keeps Integer.MIN_VALUE positive (2147483648.0),
            // so the divisor is always at least 1.
            out[i] = items[i] * (((Integer.rotateLeft(z, 29) + y ^ x) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }
}
