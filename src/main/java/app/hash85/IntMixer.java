/*
 * Provides seeded, deterministic mixing routines that turn ints, int pairs, strings, int arrays,
 * long arrays, grids and string maps into scrambled ints, packed longs, sorted arrays, string
 * pieces, printable codes and tally counts. Each method starts a few local working ints from the
 * public seed field and fixed constants, sometimes xored with an argument. It then walks a
 * length-capped view of its input (32 array elements, 64 characters, 16 by 16 grid cells, at most
 * 64 generated list entries), updating those ints with rotations, shifts, multiplications and
 * xors. No method writes a field, so apart from chainScramble's call into Scrambler each result
 * depends only on the arguments and the seed value at call time, and calls can come in any order.
 * Null strings, arrays, grids and maps are treated as empty rather than rejected.
 */
package app.hash85;

import app.hash100.Scrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer, string and collection mixing routines driven by a
 * shared seed.
 */
public final class IntMixer {
    /**
     * Every public method reads this value afresh on each call and none assigns it, so setting it
     * from outside changes every later result without needing a new instance.
     */
    public int seed = 829996;
    public final long salt;

    /**
     * Sets only salt, which is final and so must be assigned here exactly once; seed keeps its
     * field-initializer value until a caller overwrites it.
     */
    public IntMixer() {
        salt = 312816349L;
    }

    /**
     * x and y enter only through t2 = x ^ y ^ seed, and every later step reads t2, seed and values
     * derived from them, so swapping x and y, or passing any pair with the same xor such as (1, 2)
     * and (0, 3), gives the same result.
     */
    public int mixPair(int x, int y) {
        int t2 = x ^ y ^ seed;
        int t3 = Integer.bitCount(t2) ^ 0x12a5342b;
        // Additive operators bind tighter than shifts, and shifts tighter than ^, so this is (t2
        // << (t2 & 31)) ^ (t2 - seed), added to the constant.
        int t4 = 312816683 + (t2 << (t2 & 0x1f) ^ t2 - seed);
        int t5 = 2;
        // t5 counts down from 2, so the body runs twice and leaves t3 equal to t2 - seed.
        while (true) {
            int t6 = t5 - 1;
            if (t5 <= 0) {
                break;
            }
            t3 = t2 - seed;
            t5 = t6;
        }
        int t6 = t2 ^ Integer.rotateLeft(t3, t4 & 0x1f);
        // ^ binds weaker than + and *, so the rotated sum is computed in full before being xored
        // with t6 and t3.
        return t6 ^ Integer.rotateLeft(t4 + (t4 * t6 ^ Integer.rotateRight(t4, t6 & 0x1f)), 14) ^ t3;
    }

    /**
     * Files each of the first 32 values, xored with the running t1, into one of ten buckets picked
     * by the mixed state. The TreeMap returns buckets in ascending key order, and each list keeps
     * the order in which values were read.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 312816395;
        int t1 = reverseBytes ^ 0x12a5330b;
        // A null array gives n = 0, so the method returns an empty map; longer arrays are cut to
        // their first 32 elements.
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int t4 = values[idx];
            int cur = seed;
            int t5 = (t1 << (t4 & 0x1f)) + (t1 + t4) * 355 + (mix - cur - (mix - cur));
            // Four fixed rounds fold the value's highest one bit and mix into t5 before it feeds
            // t1.
            for (int k = 0; k < 4; k++) {
                int t7 = (Integer.highestOneBit(t4) ^ mix) - (t5 ^ Integer.highestOneBit(t4));
                t5 = Integer.rotateLeft(t7, mix & 0x1f) - (mix - t7) ^ t7;
            }
            t1 = Integer.bitCount(mix) ^ t5 ^ t5;
            // Signed comparison, so a negative input value always takes the else branch whenever t
            // ^ mix is non-negative.
            if ((t ^ mix) <= t4) {
                t1 = t << (t1 & 0x1f);
                t = Integer.rotateRight(t1, mix & 0x1f) + (t ^ t1);
            } else {
                int cur2 = seed;
                t -= t1 - cur2 - cur2 * t1;
            }
            // Clearing the sign bit before % 10 keeps the bucket in 0..9 even when the mixed value
            // is negative; for example -1 masks to 2147483647, which lands in bucket 7.
            int bucket = ((Integer.rotateLeft(t, 20) + t1 ^ mix) & 0x7fffffff) % 10;
            List<Integer> list = map.get(bucket);
            // Lists are created lazily, so only buckets that receive at least one value appear as
            // keys in the returned map.
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // The stored number is the input xored with this step's t1, so it equals the input
            // only when t1 is zero.
            list.add(t4 ^ t1);
        }
        return map;
    }

    /**
     * Returns min(64, max(0, count)) longs. Because count also enters t1, a smaller count need not
     * produce a prefix of a larger count's list.
     */
    public List<Long> generateLongs(int count) {
        int t1 = seed ^ count;
        int reverseBytes = Integer.reverseBytes(t1);
        int t2 = 312816942;
        int t3 = reverseBytes ^ 0x12a5352e;
        List<Long> list = new ArrayList<>();
        // Clamps the length: count -5 yields an empty list and count 100 yields 64 entries.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // The multiply runs before the & 3 mask, so the selector is 0..3 and decides which
            // single working value gets this step's extra update.
            switch ((t3 + idx) * 79 & 3) {
                case 0: t1 += Integer.rotateRight(t3, t3 & 0x1f); break;
                case 1: t1 ^= t2 * t2 + (t2 - seed); break;
                case 2: t2 -= Integer.highestOneBit(t1) ^ t3; break;
                case 3: t3 -= Integer.highestOneBit(t3) ^ t3 ^ (Integer.lowestOneBit(t2) ^ t1); break;
                default: t2 = t2 * idx - Integer.rotateLeft(t2, t1 & 0x1f); break;
            }
            // >> is an arithmetic shift, so a negative t2 keeps its sign bits; idx & 31 keeps the
            // distance in the shift's range.
            int t6 = (t2 + (t2 >> (idx & 0x1f)) + seed) * 153 + Integer.rotateLeft(t3, t3 & 0x1f);
            // Four rounds leave t3 multiplied by seed to the fourth power, wrapped to 32 bits.
            for (int k = 0; k < 4; k++) {
                t3 *= seed;
            }
            int t7 = t1 + ((t1 + t1) * 791 - (seed + t6) * 951);
            t2 = t6 - (Integer.bitCount(t6) ^ t6 ^ ((t7 | idx) ^ t7 & 0x1bc));
            t1 = t7 - (seed + t3 - (t7 ^ idx));
            // The upper 32 bits hold the mixed int and the lower 32 bits hold t2 as unsigned,
            // because << binds tighter than ^ and the 0xffffffffL mask stops sign extension. For
            // example, a high part of 1 with t2 = -1 packs to 0x00000001FFFFFFFF.
            list.add((long) (Integer.rotateLeft(t2, 2) ^ t1 ^ t3) << 32 ^ t2 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix.
     * A piece ends after any character for which the mixed state's low three bits are all zero.
     */
    public String[] splitChunks(String s) {
        int mix = seed;
        int t = Integer.reverseBytes(mix) ^ 0x12a534c2;
        // A null string is processed as empty and yields a zero-length array.
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t2 = t + (mix + mix) * 939;
            int t3 = t2 + (t2 ^ mix);
            int rounds = 4;
            // The do-while body runs exactly four times, with rounds equal to 4, 3, 2 and 1 in
            // turn.
            do {
                // Compared signed after possible overflow, so the branch taken depends on the
                // wrapped sum, not on true magnitudes.
                if (t3 + rounds <= 312816834) {
                    mix ^= 312816834 * t3;
                } else {
                    t3 -= Integer.reverseBytes(312816834) ^ t3;
                }
            } while (--rounds > 0);
            t = t3 ^ 0x12a53440;
            builder.append(c);
            // The character is already appended, so every piece holds at least one character. The
            // expression parses as ((rotl - t) ^ mix) & 7.
            if (((Integer.rotateLeft(312816834, 28) - t ^ mix) & 7) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the unfinished tail so no character is dropped; since pieces are never empty, an
        // empty input yields an empty array rather than one empty string.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Folds up to 16 rows by 16 columns of cells, row by row, into three working ints and packs
     * two mixed values into a long. Null rows are skipped, and ragged rows contribute only as many
     * cells as they hold.
     */
    public long hashGrid(int[][] grid) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int t = 312817296;
        int t1 = reverse ^ 0x12a53690;
        // A null grid skips the loop entirely, so the result then comes from the seed-derived
        // starting state alone.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                // Each row is capped by its own length, so rows of different lengths need no
                // padding.
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int rounds = 2;
                    // Two rounds; the product may overflow and the comparison is made on the
                    // wrapped value.
                    do {
                        if ((mix + t) * 309 <= mix) {
                            t -= t1 * t;
                        } else {
                            t1 ^= Integer.bitCount(mix) ^ t1;
                        }
                    } while (--rounds > 0);
                    // (t1 | t1) ^ t1 & 0x2ec is t1 ^ (t1 & 0x2ec), which is t1 with the bits of
                    // that mask cleared, and the result is then xored into t.
                    int t7 = t ^ ((t1 | t1) ^ t1 & 0x2ec);
                    t1 += t1 * t7 - (t1 - seed);
                    t = Integer.reverseBytes(t7) ^ mix;
                    // Only this branch mixes the cell value into the state; the else branch
                    // reseeds t1 from the bit-reversed seed.
                    if ((mix + mix) * 787 != t) {
                        mix ^= cell * t ^ mix + cell;
                        t -= t1 * t;
                    } else {
                        t1 = Integer.reverse(seed) ^ t;
                    }
                }
            }
        }
        // Packs (rotl(t, 9) + t1) ^ mix into the upper 32 bits and t as unsigned into the lower 32
        // bits, following the same layout as the other long-returning folds.
        return (long) (Integer.rotateLeft(t, 9) + t1 ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Turns one int into another through a fixed sequence of rounds whose shape depends only on
     * seed and x.
     */
    public int scrambleInt(int x) {
        int t1 = seed ^ x;
        int t2 = 0x12a532f0 ^ Integer.reverse(t1);
        int t3 = seed * t1;
        int t4 = t2 - ((Integer.highestOneBit(x) ^ t3) - (t2 - t2));
        int t5 = t4 ^ ((t1 + t4) * 275 ^ t3 << (t1 & 0x1f));
        int t6 = 4;
        // Runs four times with t7 equal to 3, 2, 1 and 0, so the last round adds only -t5 * t5 to
        // t5.
        while (true) {
            int t7 = t6 - 1;
            if (t6 <= 0) {
                break;
            }
            t1 += (seed + t5) * 73;
            t5 += t3 * t7 - t5 * t5;
            t6 = t7;
        }
        int t7 = t1 - (t1 - t1);
        int rounds = 3;
        // Three rounds; the masked comparison is signed, so the branch can change between rounds
        // as t3 and t7 move.
        do {
            if (((t3 | t7) ^ t3 & 0x11e) > t5) {
                t3 -= (t3 | x) ^ t3 & 0x6e;
            } else {
                t7 += (t7 ^ t5) - (Integer.bitCount(t7) ^ t7);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(t3, 24) ^ t7 ^ t5;
    }

    /**
     * Generates one value for each of the first 32 positions, writes it into a new array and
     * returns that array sorted; the incoming array is only read.
     */
    public int[] sortSlots(int[] values, boolean descending) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int t = 312816945;
        int t1 = bitCount ^ 0x12a53531;
        // A null array yields an empty result array.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            t = t1 >> (t & 0x1f) ^ (mix ^ mix);
            int t5 = (t1 ^ (mix ^ t1)) - ((mix | mix) ^ mix & 0x35a);
            int t6 = 3;
            while (true) {
                int t7 = t6 - 1;
                if (t6 <= 0) {
                    break;
                }
                int t8 = Integer.lowestOneBit(seed) ^ t5;
                // Three rounds in which t7 runs 2, 1 and 0, stirring mix with t and t5.
                mix = (Integer.rotateLeft(mix, t & 0x1f) ^ t8) + (t5 + t7 - (t + t5) * 749);
                t6 = t7;
            }
            t1 = t5 + (((t | t) ^ t & 0xc7) + (Integer.bitCount(seed) ^ t5));
            // Parses as (rotl(t, 29) - t1) ^ mix.
            out[idx] = Integer.rotateLeft(t, 29) - t1 ^ mix;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            // Each pass shifts larger entries (smaller ones when descending) one slot right until
            // key's place is found. Strict comparisons keep equal values in their generated order.
            // For ascending [3, 1, 2], i = 1 gives [1, 3, 2] and i = 2 gives [1, 2, 3].
            int key = out[i];
            int j = i - 1;
            // The j >= 0 test comes first, so out[-1] is never read when key belongs at the front.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int. x is also used on its own in later steps, so unlike
     * mixPair, swapping the arguments generally changes the result.
     */
    public int combineBits(int x, int y) {
        int t2 = y ^ x ^ seed;
        int t3 = 0x12a5342a ^ Integer.reverseBytes(t2);
        int t4 = t2 - x;
        int t5 = t2 - ((Integer.bitCount(t3) ^ t3) + (t4 - seed));
        // t5 and t4 do not change inside the loop, so the two rounds add 2 * t5 * t4 to t3,
        // wrapped to 32 bits.
        for (int k = 0; k < 2; k++) {
            t3 += t5 * t4;
        }
        // Counts down from 1, so the body runs once.
        int t6 = 1;
        while (true) {
            int t7 = t6 - 1;
            if (t6 <= 0) {
                break;
            }
            t5 ^= (t5 + x) * 467;
            t6 = t7;
        }
        // Arithmetic shift by seed's low five bits; with the initial seed 829996 the distance is
        // 829996 & 31 = 12.
        int t7 = t5 >> (seed & 0x1f);
        int t8 = t5 ^ (Integer.bitCount(t3) ^ t5) + (seed + t7) * 335;
        return Integer.rotateLeft(t7, 1) - t3 ^ t8;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex tag computed
     * from the key's hashCode and the running state. The tag for one entry depends on every entry
     * visited before it, so the input map's iteration order matters.
     */
    public Map<String, String> rekeyEntries(Map<String, String> map, String prefix) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 312816876;
        int t1 = reverseBytes ^ 0x12a534ec;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is looked at; a null prefix acts as an
        // empty one.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null", which is then hashed and
            // prefixed like any other key.
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int t2 = t - (t1 >>> (seed & 0x1f) ^ (t1 + mix) * 779);
            int t3 = (mix ^ mix) - t2 * keyHash;
            int t4 = t2 ^ Integer.highestOneBit(mix);
            t1 = (t3 ^ (Integer.rotateLeft(t3, t3 & 0x1f) ^ t3 - mix)) - Integer.rotateLeft(t4, t4 & 0x1f);
            // Signed comparison between the rotated state and the key's hash picks one of two ways
            // to refresh t and t1.
            if (Integer.rotateLeft(t1, mix & 0x1f) >= keyHash) {
                t = (t1 + t1) * 551;
                t1 ^= (Integer.bitCount(mix) ^ mix) - (seed + t) * 55;
            } else {
                t = (t4 ^ seed) + (t4 + t1);
            }
            int rounds = 4;
            // Four fixed rounds, each feeding the previous t1 and t into the next.
            do {
                t1 -= Integer.rotateLeft(t1, seed & 0x1f) ^ mix >>> (seed & 0x1f);
                t ^= (mix + t) * 239 + t1 * t;
            } while (--rounds > 0);
            // Integer.toHexString reads the tag as unsigned, giving 1 to 8 lowercase digits, so -1
            // becomes ffffffff. If two entries build the same key, put keeps the later value at
            // the earlier position; null values are stored as "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 6) ^ mix ^ t1),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Derives one value from each of the first 32 inputs and the running state, then sorts the
     * derived values with a selection sort.
     */
    public int[] sortNoDelegation(int[] values, boolean descending) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int t = 312816965;
        int t1 = reverse ^ 0x12a53545;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int[] parts = new int[3];
            int v = values[idx];
            int t6 = (t1 + v) * 197 - Integer.rotateRight(t, mix & 0x1f);
            // The input value's low five bits choose how far t is arithmetically shifted before
            // being xored into t1.
            t1 ^= t >> (v & 0x1f);
            parts[0] = t1 - t;
            parts[1] = t - t6;
            parts[2] = t6 >> (t1 & 0x1f);
            for (int k = 0; k < 3; k++) {
                int part = parts[k];
            }
            mix = t - v;
            t = (t1 + mix) * 105;
            // Parses as (rotl(t, 11) - t1) ^ mix.
            out[idx] = Integer.rotateLeft(t, 11) - t1 ^ mix;
        }
        // selection sort, descending when requested
        for (int i = 0; i < n; i++) {
            // Finds the smallest remaining entry (the largest when descending) and swaps it into
            // slot i. Swaps can reorder equal entries, but because plain ints are sorted the
            // output matches a stable sort.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of several equal candidates as m.
                boolean better = descending ? out[j] > out[m] : out[j] < out[m];
                if (better) m = j;
            }
            int tmp = out[i]; out[i] = out[m]; out[m] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into three working ints and packs two mixed values into a long.
     * Null rows are skipped and each row is capped by its own length.
     */
    public long foldGrid(int[][] grid) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 312816865;
        int t1 = reverseBytes ^ 0x12a534e1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int cell = grid[r][c];
                    int t6 = 3;
                    // Three rounds. A rotation leaves mix unchanged when the distance is 0 or mix
                    // is 0 or -1; only then does the else branch adjust t instead of adding a
                    // cell-driven rotation of mix.
                    while (true) {
                        int t7 = t6 - 1;
                        if (t6 <= 0) {
                            break;
                        }
                        if (Integer.rotateRight(mix, t1 & 0x1f) != mix) {
                            mix += Integer.rotateLeft(mix, cell & 0x1f);
                        } else {
                            t -= (seed ^ mix) + ((t1 | t1) ^ t1 & 0x2d9);
                        }
                        t6 = t7;
                    }
                    int rounds = 4;
                    int cur;
                    int t8;
                    do {
                        int t9 = (t1 + cell) * 63;
                        int t10 = (t1 | t) ^ t1 & 0x7d;
                        cur = seed;
                        t8 = t9 - (t10 - (t - cur));
                    } while (--rounds > 0);
                    int t9 = t - ((t8 | t) ^ t8 & 0x31a ^ (t + cell) * 103);
                    // cur and t8 are declared before the do-while, so their values from the last
                    // round are still in scope here.
                    t1 ^= t8 + cur + (t9 + t9);
                    t = (t8 | cur) ^ t8 & 0x31 ^ cell + t1 - (t1 + t1);
                    mix = t8 - Integer.rotateRight(t8, t & 0x1f);
                }
            }
        }
        // Packs (rotl(t, 23) + t1) ^ mix high and t as unsigned low.
        return (long) (Integer.rotateLeft(t, 23) + t1 ^ mix) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Returns one mixed value per input, in input order and unsorted, for at most the first 32
     * elements.
     */
    public int[] mixValues(int[] values) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int t = 312817191;
        int t1 = bitCount ^ 0x12a53627;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t5 = Integer.lowestOneBit(t) ^ t1;
            mix -= t1 + t5 ^ t1 * t5;
            // The value's low five bits set the rotation of t1, and its bits are also ORed in, so
            // each output depends on its own input and on every earlier one.
            t = t5 + (Integer.rotateLeft(t1, v & 0x1f) + ((v | mix) ^ mix & 0x2f5)) - (Integer.lowestOneBit(mix) ^ mix);
            Integer.rotateRight(t1, t1 & 0x1f);
            // Multiplies mix by t1 four times, which is mix * t1 to the fourth power, wrapped to
            // 32 bits.
            for (int k = 0; k < 4; k++) {
                mix *= t1;
            }
            t1 ^= seed;
            out[idx] = Integer.rotateLeft(t, 16) + t1 ^ mix;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over ten counters. Each character adds between 1 and 4 to
     * the counter the state selects, so the counters sum to between n and 4n.
     */
    public int[] tallyChars(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 312817040;
        int t1 = reverseBytes ^ 0x12a53590;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[10];
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            // The ternary is chosen by an arithmetic shift of t1 compared with 29; either branch's
            // result then has (t - c) subtracted from it.
            t1 = (t1 >> (mix & 0x1f) >= 29 ? (mix + c) * 361 - (Integer.rotateLeft(t, seed & 0x1f) + (mix ^ t))
                    : t1 ^ Integer.rotateLeft(mix, t1 & 0x1f) + (mix - t)) - (t - c);
            int t3 = t - ((t + t1) * 359 ^ t * c);
            t = t3 ^ t3;
            mix = t * c;
            // The masked value mod 10 gives a slot in 0..9, and the weight (t1 & 3) + 1 lies in
            // 1..4; for example, t1 ending in binary 11 adds 4.
            counts[((Integer.rotateLeft(t, 29) - t1 ^ mix) & 0x7fffffff) % 10] += (t1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps one int to another with a single branch and no loops.
     */
    public int finalizeInt(int x) {
        int t1 = seed ^ x;
        int t2 = Integer.bitCount(t1) ^ 0x12a536b0;
        int t3;
        // The branch depends on whether rotating t2 by its own low bits equals seed ^ x; the first
        // branch also doubles part of t1.
        if (Integer.rotateLeft(t2, t2 & 0x1f) != t1) {
            t3 = t2 ^ (312817328 + t2) * 137;
            t1 += t1 ^ x;
        } else {
            t3 = t2 - ((seed + t2) * 521 ^ t1 + t1);
        }
        int t4 = t1 - (t3 - seed);
        int t5 = (0x12a536b0 ^ Integer.bitCount(t4)) - Integer.rotateRight(t3, x & 0x1f);
        int t6 = (seed + t5) * 415 - x * t5;
        // Parses as (rotl(t5, 15) - t6) ^ t4.
        return Integer.rotateLeft(t5, 15) - t6 ^ t4;
    }

    /**
     * Mixes x, y and seed into several ints, then runs Euclid's algorithm on enlarged magnitudes
     * of x and y and returns their gcd xored with a mixed int.
     */
    public long gcdMix(int x, int y) {
        int[] parts = new int[3];
        int t2 = x ^ y ^ seed;
        int t3 = 0x12a535bc ^ Integer.bitCount(t2);
        int t4 = t2 & 0x1f;
        int t5 = t2 + x + Integer.rotateRight(t3, t4);
        int t6 = t3 + t5 * t5 ^ Integer.rotateLeft(t5, x & 0x1f) + (seed + t5);
        parts[0] = (t2 + t2) * 605;
        parts[1] = (t2 | t5) ^ t2 & 0x2aa;
        parts[2] = t2 ^ x;
        for (int k = 0; k < 3; k++) {
            t5 = t2 * t2 - (parts[k] + t6) * 183;
        }
        int t7 = (t6 ^ t5 * t2) - Integer.rotateRight(t2, t5 & 0x1f);
        int t9;
        // Parses as (t7 >>> t4) & 3; the value 0 and 1 have their own cases, and both 2 and 3 fall
        // to default.
        switch (t7 >>> t4 & 3) {
            case 0: t9 = t2 ^ Integer.bitCount(t7); break;
            case 1: t9 = t2 ^ (t5 + t2) * 501; break;
            default: t9 = t2 ^ t7 * t5 + Integer.rotateLeft(t2, t4); break;
        }
        // Euclid's algorithm on the adjusted magnitudes
        long a = Math.abs((long) x) + (t9 & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // low byte plus 1 makes both operands at least 1 and at most 2147483904, so the remainder
        // step never divides by zero.
        long b = Math.abs((long) y) + (t5 & 0xff) + 1L;
        // Each pass replaces (a, b) with (b, a % b) until b reaches zero. For a = 12 and b = 8 the
        // pairs go (8, 4), then (4, 0), and the return uses prev = 4, the gcd.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int expression is sign-extended when xored with the long gcd, so a negative
                // mix sets all of the upper 32 bits.
                return prev ^ (t9 ^ Integer.rotateLeft(t5, 1) - t7);
            }
            b = prev % a;
        }
    }

    /**
     * Hashes at most the first 64 characters of s, starting from x ^ seed, visiting them from last
     * to first.
     */
    public int hashStringSeeded(String s, int x) {
        int t1 = x ^ seed;
        int reverseBytes = Integer.reverseBytes(t1);
        int t2 = 312817230;
        int t3 = reverseBytes ^ 0x12a5364e;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            // n - 1 - idx walks the capped prefix backwards, so for a 70-character string index 63
            // is read first and index 0 last; characters past 64 never count.
            char c = s.charAt(n - 1 - idx);
            if (t1 * t2 == t3) {
                t1 -= c;
            } else {
                t3 += t3 + t2 - (seed + t3) * 7;
            }
            t3 ^= t2 >> (t2 & 0x1f);
            // The multiply runs before & 3, so the selector is 0..3, and the default case handles
            // 3.
            switch ((t2 + t1) * 557 & 3) {
                case 0: t3 -= (t3 + t2) * 173 + (t3 >>> (seed & 0x1f)); break;
                case 1: t3 += (t1 >>> (seed & 0x1f)) - (t1 - t3); break;
                case 2: t3 = seed ^ t1; break;
                default: t1 += (t3 | t1) ^ t3 & 0x350; break;
            }
            t1 ^= t2 * t1 ^ (t3 ^ c);
            t2 += (Integer.highestOneBit(seed) ^ t1) + c * t2;
        }
        // Parses as rotl(t2, 10) ^ t1 ^ t3.
        return Integer.rotateLeft(t2, 10) ^ t1 ^ t3;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces that concatenate back to
     * that prefix. A piece ends whenever the mixed value after a character is even.
     */
    public String[] splitWords(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int t = 312816532;
        int t1 = bitCount ^ 0x12a53394;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t3 = 2;
            // Two rounds; t & 31 is computed in each round but t itself only changes after the
            // loop.
            while (true) {
                int t4 = t3 - 1;
                if (t3 <= 0) {
                    break;
                }
                int t5 = t & 0x1f;
                t1 -= mix << (mix & 0x1f) ^ mix << t5;
                mix ^= (t1 >>> t5) + (seed + mix) * 481;
                t3 = t4;
            }
            t1 += mix - mix ^ t1 * t;
            int t4 = t + (Integer.reverseBytes(t) ^ mix);
            if (t1 - t1 > 30) {
                t = t4 - (t1 << (seed & 0x1f));
                t1 -= t1 + t;
            } else {
                t = (t4 & 0xde ^ (t4 | c)) + (mix ^ mix);
            }
            mix = Integer.reverse(seed) ^ t;
            builder.append(c);
            // Only bit 0 decides the cut, so on average about half the characters end a piece.
            if (((Integer.rotateLeft(t, 10) - t1 ^ mix) & 1) == 0) {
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
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex tag from the
     * key's hash and the running state. A null map gives an empty map and a null prefix acts as
     * empty.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int t = 312816365;
        int t1 = bitCount ^ 0x12a532ed;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) return result;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // parts holds two values per entry, one from the state and one offset by the key's
            // hash, and each drives one mixing round below.
            int[] parts = new int[2];
            String key = String.valueOf(entry.getKey());
            int keyHash = key.hashCode();
            int t2 = mix - t1 ^ t1 + t1;
            t1 = t1 * t - (t1 + t);
            parts[0] = t2 + t1;
            parts[1] = t2 - keyHash;
            // Each part's low five bits set the rotation of t2 and its full value scales t1, so
            // the key's hash reaches t through parts[1].
            for (int k = 0; k < 2; k++) {
                t ^= Integer.rotateLeft(t2, parts[k] & 0x1f) + parts[k] * t1;
            }
            mix = t2 * t + (t + t) * 497;
            // The hex tag is unsigned, 1 to 8 lowercase digits. Duplicate built keys keep the
            // later value, and null values become "null".
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t, 19) ^ mix ^ t1),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into a string of equal length.
     * Each output character depends on its source character and on every character already
     * processed.
     */
    public String encodeText(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 312817175;
        int t1 = reverseBytes ^ 0x12a53617;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(n - 1 - idx);
            t = t - (t1 - t1 ^ (t ^ t)) + (t1 ^ t1);
            mix += (t1 | t) ^ t1 & 0x18d ^ (t1 + t) * 587;
            int t3 = t & 0x1f;
            // The char widens to int before byte reversal, so its bits move to the top byte; 'A'
            // (0x41) becomes 0x41000000.
            int t4 = t1 ^ (t1 >>> t3 ^ (Integer.reverseBytes(c) ^ t));
            t1 = t4 ^ t4 << t3;
            // Signed comparison of a mixed int against the char code chooses whether mix is
            // rebuilt or t absorbs seed + mix.
            if ((Integer.highestOneBit(t1) ^ t) >= c) {
                int t5 = mix ^ (mix + mix) * 121 + mix * t;
                mix = t5 + Integer.rotateLeft(t5, t3);
            } else {
                t += seed + mix;
            }
            // Parses as (t1 >> (t1 & 31)) & 3, so one of four cases runs.
            switch (t1 >> (t1 & 0x1f) & 3) {
                case 0: mix -= seed ^ t1; break;
                case 1: t1 += seed + t - ((c | t1) ^ t1 & 0x303); break;
                case 2: t1 ^= seed * mix; break;
                default: t = (mix | t1) ^ mix & 0x1d7; break;
            }
            // printable character in the range 0x20..0x5f
            builder.append((char) (((Integer.rotateLeft(t, 10) ^ mix ^ t1) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes x, y and seed, then runs Euclid's algorithm on enlarged magnitudes of x and y and xors
     * the gcd with a mixed int.
     */
    public long pairGcd(int x, int y) {
        int t2 = x ^ y ^ seed;
        int t3 = Integer.bitCount(t2) ^ 0x12a53431;
        int t4 = t2 & 0x1f;
        int t5 = t3 ^ x ^ Integer.rotateLeft(t2, t4);
        int t6 = t5 ^ t2 >> (t5 & 0x1f);
        for (int k = 0; k < 4; k++) {
            t6 = Integer.reverse(t2) ^ 0x12a53431;
        }
        // t7 is 0..3, and the nested ifs give each value its own path: 0 rebuilds t2 from t6, 1
        // folds t6 with its bit reversal, and 2 and 3 subtract different xors from t2.
        int t7 = t6 * 312816689 & 3;
        if (t7 != 0) {
            if (t7 != 1) {
                int t8;
                int t9;
                if (t7 != 2) {
                    t8 = Integer.reverse(t2) ^ 0x12a53431;
                    t9 = 312816689 - t6;
                } else {
                    t8 = seed | t6;
                    t9 = t6 & 0xef;
                }
                t2 -= t8 ^ t9;
            } else {
                t6 ^= Integer.reverse(t6);
            }
        } else {
            t2 = Integer.rotateLeft(t6, t4) ^ ((seed | 0x12a53431) ^ 1);
        }
        int t8 = 312816689 + (((t6 | x) ^ t6 & 0x3cc) - t2 * 312816689);
        int t9 = t6 ^ t8 * t8;
        // Euclid's algorithm on the adjusted magnitudes
        long a = Math.abs((long) x) + (t2 & 0xff) + 1L;
        // Together with a, both operands are at least 1, so the loop ends with prev holding gcd(a,
        // b).
        long b = Math.abs((long) y) + (t8 & 0xff) + 1L;
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int term is sign-extended before being xored into the long gcd.
                return prev ^ (t2 ^ Integer.rotateLeft(t8, 20) ^ t9);
            }
            b = prev % a;
        }
    }

    /**
     * Spreads the first 64 characters, visited from last to first, over eleven counters, adding 1
     * to 4 per character as the running state selects.
     */
    public int[] tallyBuckets(String s) {
        int mix = seed;
        int reverse = Integer.reverse(mix);
        int t = 312816570;
        int t1 = reverse ^ 0x12a533ba;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int idx = 0; idx < n; idx++) {
            s.charAt(n - 1 - idx);
            int t3 = t1 ^ t + t1 + t * t1;
            int t4 = Integer.reverseBytes(seed) ^ mix;
            int t5 = t3 & 0x1f;
            t ^= t4 + Integer.rotateLeft(mix, t5);
            int rotated = Integer.rotateRight(mix, t5);
            t1 = t3 ^ (rotated * rotated ^ rotated - t);
            // The selector is 0..3, and each value takes a different branch that adjusts t, t1 or
            // rotated.
            int t6 = Integer.rotateRight(t1, t & 0x1f) & 3;
            int t7;
            if (t6 != 0) {
                if (t6 != 1) {
                    if (t6 != 2) {
                        t += t6 != 3 ? ((seed | t) ^ t & 0x255) - Integer.rotateLeft(rotated, t1 & 0x1f)
                                : t + rotated;
                    } else {
                        // Arithmetic right shift of t1 by rotated's low five bits.
                        t1 >>= rotated & 0x1f;
                    }
                } else {
                    rotated = t * t;
                    t7 = (t1 | t1) ^ t1 & 0x247;
                    rotated -= t7;
                }
            } else {
                t7 = t1 - seed;
                rotated -= t7;
            }
            int[] parts = new int[3];
            mix = rotated - (t - seed);
            parts[0] = mix * t;
            parts[1] = t * t;
            parts[2] = (t1 + mix) * 123;
            for (int k = 0; k < 3; k++) {
                t1 = t1 * t1 ^ (Integer.bitCount(parts[k]) ^ t);
            }
            // The masked value mod 11 gives a slot in 0..10, and the weight (t1 & 3) + 1 lies in
            // 1..4.
            counts[((Integer.rotateLeft(t, 22) + t1 ^ mix) & 0x7fffffff) % 11] += (t1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with count entering the starting state through
     * t1.
     */
    public List<Long> longSequence(int count) {
        int t1 = seed ^ count;
        int bitCount = Integer.bitCount(t1);
        int t2 = 312816511;
        int t3 = bitCount ^ 0x12a5337f;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            int t5 = t3 ^ t1 - idx + (t3 - seed);
            // Triples t1 modulo 2^32, so 5 becomes 15.
            t1 += t1 + t1;
            // Signed comparison; a large negative bit-reversed index sends the step into the first
            // branch.
            if ((Integer.reverse(idx) ^ t2) < 31) {
                t5 = t2 - t5 - ((t2 >> (seed & 0x1f)) + Integer.rotateLeft(t2, t1 & 0x1f));
            } else {
                t2 += Integer.lowestOneBit(idx) ^ t1;
            }
            // Parses as ((t5 | idx) ^ (t5 & 0xc4)) & 3; 0 and 1 have their own branches and 2 and
            // 3 share one.
            int t6 = ((t5 | idx) ^ t5 & 0xc4) & 3;
            if (t6 != 0) {
                if (t6 != 1) {
                    t5 += t1 + t5;
                } else {
                    int t7 = t1 & 0x1f;
                    t2 -= (t2 >> t7) - (t1 << t7);
                }
            } else {
                t2 ^= Integer.rotateRight(t1, t5 & 0x1f) - ((t1 | t1) ^ t1 & 0x3b0);
            }
            int mix = seed;
            t3 = t5 + (t1 ^ mix);
            t2 ^= (mix + t1) * 557 ^ t3 - t2;
            // Packs (rotl(t2, 31) ^ t1 ^ t3) high and t2 as unsigned low.
            list.add((long) (Integer.rotateLeft(t2, 31) ^ t1 ^ t3) << 32 ^ t2 & 0xffffffffL);
        }
        return list;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed check equals target, or -1
     * if none does or values is null. A later match overwrites found, so the scan never stops
     * early.
     */
    public int findLastMatch(int[] values, int target) {
        int t1 = seed ^ target;
        int bitCount = Integer.bitCount(t1);
        int t2 = 312817076;
        int t3 = bitCount ^ 0x12a535b4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t8 = t3 ^ ((t3 | t2) ^ t3 & 0x2e2);
            // Four rounds, each either reseeding t8 or rotating it into t2, depending on a masked
            // signed comparison.
            for (int k = 0; k < 4; k++) {
                if (((t8 | t8) ^ t8 & 0xe8) < 28) {
                    t8 = t2 ^ t1;
                } else {
                    t2 = Integer.rotateRight(t8, seed & 0x1f);
                }
            }
            t2 = seed + t8 - (v ^ t8);
            int t9 = t8 + (t2 - t8 ^ ((t1 | t1) ^ t1 & 0x11f));
            t3 = t9 + ((t1 ^ t9) + (t9 + t1) * 129);
            // The check parses as (rotl(t2, 10) + t3) ^ t1 and is compared with the raw target.
            if ((Integer.rotateLeft(t2, 10) + t3 ^ t1) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Maps one int to another through two data-dependent branches.
     */
    public int mixSingle(int x) {
        int t1 = seed ^ x;
        int t2 = Integer.reverse(t1) ^ 0x12a53515;
        int mix = seed;
        int t3 = t2 + ((t2 | mix) ^ t2 & 0x2b6);
        int t4 = 312816917 + (312816917 - x - (mix + t1) * 649);
        if ((t4 + t1) * 39 != 1) {
            t1 -= (Integer.bitCount(t3) ^ t4) - (t3 >>> (t3 & 0x1f));
        } else {
            t3 += Integer.rotateLeft(t3, t3 & 0x1f);
        }
        int t5 = t3 + ((t3 + t3) * 293 ^ (t1 + t4) * 289);
        int t6 = t4 + t5 - ((t4 | t5) ^ t5 & 0x337);
        int t7;
        // Signed comparison between bit-reversed seed ^ t1 and t5 picks which shifted form becomes
        // t7.
        if ((Integer.reverse(seed) ^ t1) > t5) {
            int t8 = t5 ^ t5 << (t5 & 0x1f);
            t7 = t8 - ((t6 | t8) ^ t6 & 0x1f4);
        } else {
            t7 = t6 >> (seed & 0x1f);
        }
        int t8 = t1 ^ (t7 + t1) * 433;
        // Parses as (rotl(t6, 22) - t7) ^ t8.
        return Integer.rotateLeft(t6, 22) - t7 ^ t8;
    }

    /**
     * Mixes x, y and seed, then runs Euclid's algorithm on enlarged magnitudes of x and y and xors
     * the gcd with a mixed int.
     */
    public long pairDigest(int x, int y) {
        int t2 = x ^ y ^ seed;
        int t3 = Integer.reverse(t2) ^ 0x12a5361a;
        int mix = seed;
        int t4 = 0x12a5361a ^ (t2 ^ 0x12a5361a) + t2 * mix;
        int t5 = Integer.lowestOneBit(mix) ^ t2;
        int cur = seed;
        int t6 = t3 ^ t5 + ((t4 | cur) ^ t4 & 0x2be) ^ t2;
        int t7 = t6 ^ ((t4 + t6) * 15 ^ ((cur | t4) ^ t4 & 0x1c4));
        // Three rounds, each xoring t7 with its product with t2 and with seed + t2.
        for (int k = 0; k < 3; k++) {
            t7 ^= t7 * t2 ^ seed + t2;
        }
        int t8 = t7 ^ (t7 << (seed & 0x1f)) - t4 * x;
        // Euclid's algorithm on the adjusted magnitudes
        long a = Math.abs((long) x) + (t2 & 0xff) + 1L;
        // Both operands are at least 1 because of the added low byte plus 1, so the remainder loop
        // never divides by zero.
        long b = Math.abs((long) y) + (t4 & 0xff) + 1L;
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int term is sign-extended when combined with the long gcd.
                return prev ^ (t2 ^ Integer.rotateLeft(t4, 13) ^ t8);
            }
            b = prev % a;
        }
    }

    /**
     * Folds up to 32 longs, each reduced to 32 bits, into three working ints and packs two mixed
     * values into a long.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 312817246;
        int t1 = reverseBytes ^ 0x12a5365e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = values[idx];
            // Xors the high and low halves into one int, the same fold Long.hashCode uses;
            // 0x0000000100000002 becomes 3.
            int t4 = (int) (v ^ v >>> 32);
            int t5 = t1 + (t ^ t1);
            int t6 = t5 >>> (t4 & 0x1f);
            // The selector is 0..3; 0 and 1 adjust t6, and 2 and 3 share default, which adjusts t5
            // instead.
            switch (Integer.rotateRight(t6, t6 & 0x1f) & 3) {
                case 0: t6 ^= (t5 | mix) ^ t5 & 0x81; break;
                case 1: t6 -= t5 - seed + (t4 + t6) * 253; break;
                default: t5 += t4 ^ t5 ^ (Integer.reverse(mix) ^ mix); break;
            }
            t1 = (t5 ^ Integer.highestOneBit(mix)) - Integer.rotateLeft(t6, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                t6 = t6 - seed + (t1 - t1);
            }
            t = t6 ^ t6 * t1;
            mix -= ((seed | t) ^ t & 0xc3) + (t1 >> (t1 & 0x1f));
        }
        // Packs rotl(t, 23) ^ mix ^ t1 high and t as unsigned low.
        return (long) (Integer.rotateLeft(t, 23) ^ mix ^ t1) << 32 ^ t & 0xffffffffL;
    }

    /**
     * Derives one value from each of the first 32 inputs and the running state, then returns the
     * derived values sorted by insertion sort.
     */
    public int[] sortMixed(int[] values, boolean descending) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int t = 312817175;
        int t1 = bitCount ^ 0x12a53617;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // The input enters through mix * v and (v + t1) * 829, both of which wrap on overflow.
            int t5 = t - mix * v - (v + t1) * 829;
            int t6 = mix ^ (Integer.lowestOneBit(seed) ^ t1);
            mix = t6 - Integer.rotateRight(t6, t6 & 0x1f);
            t = t5 ^ mix * mix;
            Integer.highestOneBit(t1);
            for (int k = 0; k < 3; k++) {
                mix += (seed | t) ^ t & 0x36b ^ t1 >> (t & 0x1f);
            }
            t1 += (t + mix) * 897;
            out[idx] = Integer.rotateLeft(t, 30) ^ mix ^ t1;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            // Same insertion sort as above: strict comparisons keep equal values in generated
            // order, and descending flips which neighbours move right.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into one int. The early branch can add x again, so the arguments are not
     * interchangeable.
     */
    public int blendPair(int x, int y) {
        int t2 = y ^ x ^ seed;
        int bitCount = Integer.bitCount(t2);
        int t3 = 312817069;
        int t4 = bitCount ^ 0x12a535ad;
        // Compared after a wrapping multiply, so the branch depends on the overflowed product.
        if (t4 * t2 > t2) {
            t2 -= (t2 | 0x12a535ad) ^ t2 & 0xb1 ^ (t2 ^ t2);
            t4 = (t4 + x) * 107 ^ t2 >> (t4 & 0x1f);
        } else {
            t3 = 312817069 - ((seed + 312817069) * 687 ^ (Integer.bitCount(t2) ^ 0x12a535ad));
        }
        int t5 = t3 + t3;
        int t6 = t2 ^ t5 * 885;
        // The shift distance comes from (t4 - x * t3) & 31, which keeps it in range.
        int t7 = (t6 ^ t3) - (t6 << (t4 - x * t3 & 0x1f));
        int t8 = t7 - t3;
        int t9 = (t7 + t7) * 645 ^ t5 * 957;
        if ((t9 & 0x256 ^ t9) > t7) {
            t8 ^= (t9 | t8) ^ t9 & 0xbc;
        } else {
            t7 ^= (seed + t9) * 911 - Integer.rotateLeft(t8, t7 & 0x1f);
        }
        // Parses as t8 ^ (rotl(t9, 26) + t7).
        return t8 ^ Integer.rotateLeft(t9, 26) + t7;
    }

    /**
     * Hashes up to 64 positions of s with the state started from x ^ seed, returning (rotl(t2, 4)
     * - t3) ^ t1.
     */
    public int hashChars(String s, int x) {
        int t1 = x ^ seed;
        int reverseBytes = Integer.reverseBytes(t1);
        int t2 = 312817069;
        int t3 = reverseBytes ^ 0x12a535ad;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            s.charAt(idx);
            t3 = (t3 - (seed ^ t3) + t2) * 791;
            for (int k = 0; k < 2; k++) {
                t2 += (t3 | t3) ^ t3 & 0x2d0;
            }
            int t5 = t3 & 0x1f;
            Integer.rotateLeft(t3, t5);
            Integer.rotateRight(t1, t5);
            t1 = t3 + t3;
        }
        return Integer.rotateLeft(t2, 4) - t3 ^ t1;
    }

    /**
     * Returns the index of the last of the first 32 values whose mixed check equals target, or -1;
     * later matches replace earlier ones.
     */
    public int findLastIndex(int[] values, int target) {
        int t1 = seed ^ target;
        int reverseBytes = Integer.reverseBytes(t1);
        int t2 = 312816668;
        int t3 = reverseBytes ^ 0x12a5341c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int rounds = 3;
            // Three rounds, each reshifting t3 and t2 by seed's and t1's low five bits.
            do {
                t3 = (t3 >>> (seed & 0x1f)) + (t2 & 0x2e0 ^ (t2 | t1));
                t2 = t3 >> (t1 & 0x1f);
            } while (--rounds > 0);
            int t9 = t3 + t2 * v;
            int t10 = t9 - (v * t9 ^ (t1 ^ t9));
            t3 = t10 ^ (t2 + t1 ^ t1 >>> (t10 & 0x1f));
            // The check parses as (rotl(t2, 6) + t3) ^ t1.
            if ((Integer.rotateLeft(t2, 6) + t3 ^ t1) == target) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Derives one value per input from the first 32 elements, then returns those values sorted by
     * insertion sort.
     */
    public int[] sortScrambled(int[] values, boolean descending) {
        int mix = seed;
        Integer.reverse(mix);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        int t1 = 312816854;
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // Signed comparison of t1 ^ v with mix chooses whether mix or t1 absorbs this value.
            if ((t1 ^ v) >= mix) {
                mix = mix * mix - (Integer.bitCount(v) ^ t1);
            } else {
                t1 = t1 - seed - (t1 ^ Integer.highestOneBit(mix));
            }
            int t5 = mix ^ t1;
            for (int k = 0; k < 2; k++) {
                mix ^= mix ^ t1;
            }
            t1 = t1 ^ ((seed | mix) ^ mix & 0x396) ^ ((mix | t5) ^ mix & 0x95);
            out[idx] = Integer.rotateLeft(t1, 1) ^ mix ^ t5;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            // Insertion sort as in sortSlots: shifts entries right while they are out of order,
            // keeping equal values in generated order.
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and groups them into pieces, so each piece
     * holds its characters in reverse. The pieces concatenate to the reversed prefix.
     */
    public String[] splitReversed(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 312817205;
        int t1 = reverseBytes ^ 0x12a53635;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // n - 1 - idx starts at the last kept character and ends at index 0.
            char c = s.charAt(n - 1 - idx);
            int t3 = mix ^ t1 - c - mix * t1;
            // Four rounds; the masked comparison is signed and picks whether t or t3 changes each
            // round.
            for (int k = 0; k < 4; k++) {
                if ((Integer.highestOneBit(t) ^ t1) >= t1) {
                    t ^= t3 - seed;
                } else {
                    t3 = (t1 | t) ^ t1 & 0x3ab;
                }
            }
            int t4 = t ^ t1 + t - (t + c);
            t1 -= Integer.rotateLeft(t1, c & 0x1f) - (t1 + t3) * 431;
            int t5 = t3 ^ (t1 - t4 ^ Integer.rotateRight(t4, t4 & 0x1f));
            int cur = seed;
            if (((t4 | cur) ^ t4 & 0x47) < t5) {
                t = t4 - (t1 + t1);
                t1 -= t5 + c;
            } else {
                t = t4 + ((t4 << (cur & 0x1f)) - (t1 + t1));
            }
            mix = t5 ^ (cur ^ t1);
            builder.append(c);
            // Only bits 1 and 2 decide the cut: a value of 9 (binary 1001) gives 9 & 6 = 0 and
            // ends the piece, while 2 does not.
            if (((Integer.rotateLeft(t, 2) - t1 ^ mix) & 6) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the final piece so every character read appears exactly once in the output.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Encodes the first 64 characters, in order, into a string of the same length whose characters
     * run from space through underscore.
     */
    public String encodeChars(String s) {
        int mix = seed;
        int bitCount = Integer.bitCount(mix);
        int t = 312817109;
        int t1 = bitCount ^ 0x12a535d5;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char c = s.charAt(idx);
            int t3 = t - (((t1 | t) ^ t1 & 0x309) - Integer.rotateRight(t, t & 0x1f));
            t = t3 ^ (Integer.reverseBytes(t3) ^ t1) + (t1 + t1);
            t1 -= (mix >> (t & 0x1f)) + (t1 - seed);
            // The character's low five bits choose the rotation of t that feeds the t1 rounds.
            int rotated = Integer.rotateRight(t, c & 0x1f);
            // Two rounds, each refolding t1 with t and the rotated value.
            for (int k = 0; k < 2; k++) {
                t1 = (t1 ^ (t * t1 ^ ((seed | t) ^ t & 0x10))) - ((rotated | t) ^ rotated & 0x351);
            }
            mix = t - c + Integer.rotateLeft(t1, t1 & 0x1f);
            // printable character in the range 0x20..0x5f
            builder.append((char) (((Integer.rotateLeft(t, 16) ^ mix ^ t1) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps one int to another from seed ^ x with no data-dependent branches.
     */
    public int twist(int x) {
        int t1 = seed ^ x;
        int t2 = 0x12a535a8 ^ Integer.bitCount(t1);
        int t3 = t2 ^ (Integer.rotateLeft(t2, seed & 0x1f) ^ seed * t2);
        Integer.reverseBytes(x);
        // t3 and seed are fixed inside the loop, so the two rounds subtract the same masked term
        // from t1 twice.
        for (int k = 0; k < 2; k++) {
            t1 -= (seed | t3) ^ t3 & 0x234;
        }
        int mix = seed;
        // Parses as rotl((t3 + mix) * 51 + (mix - t1), 25) ^ t1 ^ t3, since mix + t1 - (t1 + t1)
        // equals mix - t1.
        return Integer.rotateLeft((t3 + mix) * 51 + (mix + t1 - (t1 + t1)), 25) ^ t1 ^ t3;
    }

    /**
     * Encodes the first 64 characters, read from last to first, into an equal-length string of
     * printable characters.
     */
    public String encodeReversed(String s) {
        int mix = seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int t = 312816502;
        int t1 = reverseBytes ^ 0x12a53376;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            // ORs the char with mix, so bits already set in mix hide the matching bits of the
            // character.
            int t3 = s.charAt(n - 1 - idx) | mix;
            int t4 = t - ((mix & 0x10b ^ t3) + (seed ^ mix));
            int rounds = 4;
            // Four rounds with rounds equal to 4, 3, 2 and 1, which feed t6 in the else branch.
            do {
                int t6;
                int t7;
                // Masked signed comparison against 15, recomputed each round although only t4
                // changes inside the loop.
                if (((mix | t1) ^ mix & 0x26f) >= 15) {
                    t6 = seed + t1;
                    t7 = t4 ^ t4;
                } else {
                    t6 = t4 + rounds;
                    t7 = Integer.reverse(seed) ^ mix;
                }
                t4 ^= t6 - t7;
            } while (--rounds > 0);
            int cur = seed;
            int t6 = t1 + (t4 + cur) * 811;
            int t7 = t6 ^ (t6 >>> (cur & 0x1f)) - Integer.rotateRight(t4, cur & 0x1f);
            t = t4 + (seed ^ t7);
            t1 = t7 + t ^ (t3 ^ mix & 0x362);
            // printable character in the range 0x20..0x5f
            builder.append((char) (((Integer.rotateLeft(t, 29) + t1 ^ mix) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Runs x through a new Scrambler, then mixes that result with seed and with a fixed constant
     * rotated by the result's low five bits.
     */
    public int chainScramble(int x) {
        int scrambled = new Scrambler().scramble(x);
        int t1 = seed ^ scrambled;
        Integer.reverseBytes(t1);
        int t2 = t1 ^ Integer.reverse(seed);
        int t3 = scrambled & 0x1f;
        int rotated = Integer.rotateLeft(312817189, t3);
        int t4 = t2 - (Integer.rotateRight(312817189, t3) ^ (rotated ^ rotated));
        int t5 = t4 & 0x1f;
        // Picks one of two candidates by a signed comparison, rotates it left by 21, adds t4, and
        // xors with rotated; + binds tighter than ^.
        return Integer.rotateLeft(Integer.rotateRight(rotated, t5) > t4 ? Integer.rotateLeft(t4, t5)
                : Integer.rotateRight(rotated, seed & 0x1f) ^ (Integer.reverse(t4) ^ rotated) ^ 0x12a53625, 21) + t4
                ^ rotated;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with count entering the state through t1.
     */
    public List<Long> longSeries(int count) {
        int t1 = seed ^ count;
        int reverse = Integer.reverse(t1);
        int t2 = 312817140;
        int t3 = reverse ^ 0x12a535f4;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // The shift distance is idx & 31, so entries 32 to 63 reuse the distances of 0 to 31.
            t1 ^= t3 << (idx & 0x1f);
            int t5;
            if (t3 >>> (t3 & 0x1f) == t1) {
                t1 -= t2 - idx;
                t5 = t3 - (Integer.bitCount(seed) ^ t3);
            } else {
                t5 = t3 ^ t3 - t3;
            }
            t3 = t5 - ((seed + t5) * 61 - t5 * t2);
            // Two rounds of mask and OR; the second sees the first's output.
            for (int k = 0; k < 2; k++) {
                t1 = t1 & 0x198 ^ (t1 | t3);
            }
            t2 += (Integer.lowestOneBit(idx) ^ t2) - (t3 + t3) * 965;
            // Packs (rotl(t2, 1) - t3) ^ t1 high and t2 as unsigned low.
            list.add((long) (Integer.rotateLeft(t2, 1) - t3 ^ t1) << 32 ^ t2 & 0xffffffffL);
        }
        return list;
    }
}
