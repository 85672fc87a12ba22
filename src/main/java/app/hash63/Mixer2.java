/*
 * Scrambles ints, arrays, grids, strings, maps and doubles into new values. Each method feeds its
 * input through a chain of local temporaries using XOR, add, multiply, shifts, rotations and bit
 * or byte reversal. Every method reads the mutable field state and none writes it, so a result
 * depends only on the arguments and the current state; assigning state changes the output of every
 * method. Grids are capped at 16 rows by 16 columns, arrays and byte data at 32 elements, and
 * strings and sequence counts at 64; a null input counts as empty. Most loops carry their running
 * values from one element to the next, so each output also depends on the elements before it.
 */
package app.hash63;

import app.hash87.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Mixer2 — ビット拡散型のミキサ。
 *
 * 各メソッドは入力を 16 / 32 / 64 要素までに切り詰め、XOR・乗算・ローテーションで状態を混ぜる。
 */
public final class Mixer2 {

    /**
     * Shared mixing input for every method. It is public and not final, so callers may reassign it
     * between calls to get different results from the same arguments.
     */
    public int state = 167408;
    /**
     * Fixed per instance by the constructor.
     */
    public final long seed;

    /**
     * Leaves state at its field initializer, so two default-constructed instances give identical
     * results.
     */
    public Mixer2() {
        this.seed = 559629236L;
    }

    /**
     * Maps one int to one int through a fixed sequence of steps. There is no loop, and the same x
     * with the same state always gives the same result.
     */
    public int mixInt(int x) {
        int s = state ^ x;
        int rev = Integer.reverseBytes(s);
        int acc = 559629542;
        // Java precedence matters throughout this class: & binds tighter than ^, which binds
        // tighter than |, and + and - bind tighter than the shifts. So t1 below is s ^ ((s | C) ^
        // (s & 0x2b3)).
        int t0 = ((rev ^ 0x215b44e6) + s) * 73;
        int t1 = s ^ ((s | 0x215b44e6) ^ s & 0x2b3);
        // The minus is applied before the XOR, so this is t0 ^ ((t0 >>> shift) - (lowestOneBit(x)
        // ^ t0)).
        int t2 = t0 ^ (t0 >>> (state & 0x1f)) - (Integer.lowestOneBit(x) ^ t0);
        // Parsed as (t1 << (t1 & 0x1f)) & 3, so kind is 0 to 3. For t1 = 5, 5 << 5 = 160 and 160 &
        // 3 = 0, so case 0 runs; for t1 = 1, 1 << 1 = 2, so case 2 runs.
        int kind = t1 << (t1 & 0x1f) & 3;
        switch (kind) {
            case 0:
                acc = 559629542 - (state + t1);
                break;
            case 1:
                t1 = t1 & 0x24f ^ (t1 | t1);
                break;
            case 2:
                acc = 559629542 + t1 * t1;
                break;
            case 3:
                t1 ^= 0x215b44e6 ^ t2;
                break;
            default:
                acc = 0x215b44e6 ^ (t1 - x ^ (t2 + t1) * 331);
                break;
        }
        // Evaluated as (rotateLeft(acc, 22) - t2) ^ t1.
        return Integer.rotateLeft(acc, 22) - t2 ^ t1;
    }

    /**
     * Produces min(64, max(0, n)) longs. If n is zero or negative the list is empty, and n = 100
     * gives 64 elements. Only s carries from one element to the next; t0 and t1 are rebuilt from s
     * in each iteration.
     */
    public List<Long> rollingLongs(int n) {
        int s = state ^ n;
        Integer.bitCount(s);
        List<Long> out = new ArrayList<>();
        // Clamps the count to 0..64 before the loop runs.
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Parsed as (s >> (s & 0x1f)) ^ (state + 559629423). The shift distance comes from the
            // low five bits of s.
            int t0 = s >> (s & 0x1f) ^ state + 559629423;
            int t1 = t0 ^ 0x215b446f;
            int rounds = 4;
            // Runs exactly four rounds. Each round either resets t1 or grows t0, depending on a
            // signed comparison.
            while (rounds-- > 0) {
                if (((0x215b446f | t1) ^ 0x66) >= t0) {
                    t1 = (0x215b446f | t0) ^ 0xd;
                } else {
                    t0 += (t1 + t1) * 635;
                }
            }
            int t2 = t1 - (t1 + t0) * 281;
            s = t2 + (t2 - t0 + (Integer.highestOneBit(t0) ^ t0));
            // Parsed as ((long) mixed << 32) ^ (559629423 & 0xffffffffL). Only the upper 32 bits
            // carry the mixed value, and the lower 32 bits equal the constant's bits in every
            // element.
            out.add((long) (s ^ Integer.rotateLeft(559629423, 12) - t0) << 32 ^ 559629423 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long, visiting cells in row-major order. Null
     * rows are skipped, and a null or empty grid returns a value built from state alone.
     */
    public long digestGrid(int[][] grid) {
        int s = state;
        int bits = Integer.bitCount(s);
        int t0 = 559630019;
        int t1 = bits ^ 0x215b46c3;
        // Rows past index 15 are ignored, and each row is cut to its first 16 cells below.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int c = 0;
                while (c < cols) {
                    int v = grid[r][c];
                    int t2 = s << (t0 & 0x1f) ^ v;
                    int k = 2;
                    // Runs twice, with k equal to 1 and then 0 inside the body.
                    while (k-- > 0) {
                        // The ternary picks a rotate-and-reverse update when (t2 + t1) * 243,
                        // after wraparound, is at least t0; otherwise it uses the
                        // multiply-and-subtract form.
                        t1 += (t2 + t1) * 243 >= t0 ? Integer.rotateRight(t1, t1 & 0x1f) + (Integer.reverse(t2) ^ t0)
                                : (t2 + k) * 729 ^ t1 - t0;
                    }
                    t1 = (state | t0) ^ t0 & 0x5f ^ t1;
                    int m = 3;
                    do {
                        t0 ^= t0;
                        t1 = t1 ^ t0 ^ t0 - t2;
                    } while (--m > 0);
                    c++;
                    s = t2 - (t1 - t2) - (t0 + t0);
                }
            }
        }
        // The upper half is rotateLeft(t0, 16) ^ s ^ t1, and the lower half holds t0's 32 bits as
        // an unsigned value.
        return (long) (Integer.rotateLeft(t0, 16) ^ s ^ t1) << 32 ^ t0 & 0xffffffffL;
    }

    /**
     * Returns the position, below 32, of the last element whose mixed value equals n, or -1 if
     * none matches. A later match overwrites an earlier one, so the highest matching index wins.
     */
    public int findIndex(int[] arr, int n) {
        int s = state ^ n;
        int rev = Integer.reverse(s);
        int t0 = 559629926;
        int t1 = rev ^ 0x215b4666;
        // A null array gives len 0, so the loop is skipped and the method returns -1.
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            if ((Integer.reverseBytes(t1) ^ t0) > t0) {
                t0 = t0 + (t0 - state) + (t1 & 0x2e2 ^ (t1 | v));
            }
            Integer.rotateRight(s, v & 0x1f);
            int d = s + s;
            int t2 = d ^ d * 79;
            Integer.rotateRight(s, t2 & 0x1f);
            for (int k = 0; k < 3; k++) {
                // Applied three times, and each pass feeds on the s left by the pass before it.
                s ^= s - t2;
            }
            t1 = t2 - (s - v - (s >> (t0 & 0x1f)));
            // The match test uses n both as the target and, through s, as part of the mixing seed.
            if ((Integer.rotateLeft(t0, 1) ^ s ^ t1) == n) {
                found = idx;
            }
        }
        return found;
    }

    /**
     * Builds min(64, max(0, n)) longs. s, t0 and t1 all carry across iterations, and the loop
     * index i is mixed into some branches.
     */
    public List<Long> streamLongs(int n) {
        int s = state ^ n;
        int bits = Integer.bitCount(s);
        int t0 = 559630209;
        int t1 = bits ^ 0x215b4781;
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int st = state;
            // Parsed as s ^= ((t1 + st) * 699) - (t1 << (t1 & 0x1f)).
            s ^= (t1 + st) * 699 - (t1 << (t1 & 0x1f));
            int t2 = t1 - (t1 * t1 - (s ^ s));
            int sel = t0 - t0 & 3;
            switch (sel) {
                case 0:
                    t0 = t2 + i;
                    break;
                case 1:
                    t0 = t0 * s + (st + s) * 649;
                    break;
                case 2:
                    t2 ^= (Integer.highestOneBit(i) ^ t0) - (t2 ^ i);
                    break;
                default:
                    t0 += (Integer.reverse(s) ^ t0) - (t2 - i);
                    break;
            }
            t1 = t2 + (t2 + s);
            t0 ^= (state ^ t0) + ((s | s) ^ s & 0x1cc);
            // The upper 32 bits are (rotateLeft(t0, 30) + t1) ^ s, and the lower 32 bits are t0
            // read as unsigned.
            result.add((long) (Integer.rotateLeft(t0, 30) + t1 ^ s) << 32 ^ t0 & 0xffffffffL);
        }
        return result;
    }

    /**
     * Returns a new array of min(length, 32) bytes, or an empty array for null data. The input is
     * not modified. Each output byte depends on every earlier byte through s and t0.
     */
    public byte[] scrambleBytes(byte[] data, int n) {
        int s = n ^ state;
        Integer.reverse(s);
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        int t0 = 559629946;
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t1 = t0 - state;
            int t2 = Integer.bitCount(t0) ^ t0;
            int st = state;
            int t3 = t2 - (t1 + st) * 829;
            // Bytes are signed, but & 0x1f turns any byte into a shift from 0 to 31. For b = -1
            // the shift is 31.
            int shift = b & 0x1f;
            int t4 = t0 + (t3 >>> shift);
            s += Integer.reverseBytes(st) ^ t4 ^ t3 * st;
            // The XOR update runs only when rotating t4 by one bit gives exactly t3. Otherwise s
            // absorbs the lowest set bit of t4.
            if (Integer.rotateLeft(t4, 1) == t3) {
                t4 ^= t3 >> shift;
            } else {
                s += Integer.lowestOneBit(t4) ^ t3;
            }
            // b is sign-extended here, so input bytes 0x80 to 0xff act as -128 to -1.
            t0 = t4 + b * t3;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t0, 24) - t3 ^ s);
        }
        return out;
    }

    /**
     * Walks the first 32 elements from last to first and files each transformed value under a key
     * from 0 to 2. Keys keep the order in which they are first seen. A key appears only once some
     * element lands on it, so an empty or null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo3(int[] arr) {
        int s = state;
        int bits = Integer.bitCount(s);
        int t0 = 559629630;
        int t1 = bits ^ 0x215b453e;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < len; idx++) {
            // idx 0 reads arr[len - 1]. For a three-element array the order is arr[2], arr[1],
            // arr[0], and for a 40-element array it is arr[31] down to arr[0].
            int v = arr[len - 1 - idx];
            int t2 = t0 * t1 ^ (s + t1) * 123;
            int k = 2;
            while (k-- > 0) {
                int st = state;
                t1 += s - st;
                s += t1 >>> (st & 0x1f);
            }
            t1 += t2 * t1;
            t0 = s + t1 ^ s + v;
            // Masking with 0x7fffffff clears the sign bit before % 3, so mod is always 0, 1 or 2,
            // even for a negative mix.
            int mod = ((Integer.rotateLeft(t0, 19) - t1 ^ s) & 0x7fffffff) % 3;
            List<Integer> bucket = buckets.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(mod, bucket);
            }
            // The bucket stores v ^ t1, not the original element.
            bucket.add(v ^ t1);
        }
        return buckets;
    }

    /**
     * Emits min(64, max(0, n)) longs. The running values s, t0 and t1 flow from each element into
     * the next.
     */
    public List<Long> sequenceLongs(int n) {
        int s = state ^ n;
        int bits = Integer.bitCount(s);
        int t0 = 559629508;
        int t1 = bits ^ 0x215b44c4;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t2 = t1 ^ (t0 - t1 ^ s + t0);
            int k = 4;
            // This do-while runs four times, with k = 4, 3, 2, 1.
            do {
                // highestOneBit(s) ^ s clears the top set bit of s, which for a negative s is the
                // sign bit. For s = 5 this gives 5 ^ 4 = 1, and 1 >= 4 fails, so the rotate branch
                // runs.
                if ((Integer.highestOneBit(s) ^ s) >= k) {
                    t2 += t2 ^ s;
                } else {
                    s -= Integer.rotateLeft(t0, t2 & 0x1f);
                }
            } while (--k > 0);
            int st = state;
            s += t0 ^ st ^ ((t2 | st) ^ t2 & 0x105);
            int t3 = t0 ^ ((st | s) ^ s & 0x256);
            t1 = t2 ^ (Integer.reverse(t3) ^ s ^ ((state | t3) ^ t3 & 0x2d8));
            t0 = t3 - (t3 ^ t1);
            // The upper half is (rotateLeft(t0, 16) + t1) ^ s, and the lower half is t0 as
            // unsigned.
            out.add((long) (Integer.rotateLeft(t0, 16) + t1 ^ s) << 32 ^ t0 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, keeping their order. Joining the
     * result gives back exactly those characters. Null or empty text gives a zero-length array.
     */
    public String[] splitChunks(String text) {
        int s = state;
        int rev = Integer.reverse(s);
        int t0 = 559629861;
        int t1 = rev ^ 0x215b4625;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t2 = s + state;
            t1 += t1 ^ ch;
            int k = 1;
            while (k-- > 0) {
                if ((t1 ^ t0) != 31) {
                    t0 ^= (state ^ t1) + ((t1 | ch) ^ t1 & 0x365);
                } else {
                    t1 ^= t1 >> (k & 0x1f);
                }
            }
            int t3 = t2 + ((Integer.reverse(ch) ^ t1) - (t2 + t2) * 175);
            // Both branches of the ternary depend on ch, so the next boundary decision depends on
            // every character read so far.
            s = t3 - ((Integer.highestOneBit(state) ^ t1) >= t0 ? t3 ^ t0 ^ t1 - ch : t1 ^ t3);
            builder.append(ch);
            // A chunk closes after the current character whenever bit 2 of the mixed value is
            // clear, which gives chunks of one or more characters.
            if (((Integer.rotateLeft(t0, 26) - t1 ^ s) & 4) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Adds the last unfinished chunk. The length check prevents an empty trailing string.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies each entry into a new LinkedHashMap, in the source map's iteration order. The key
     * becomes prefix + key + a hex suffix, and the value becomes String.valueOf of the old value.
     * A null map gives an empty map, and a null prefix is treated as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int s = state;
        int bits = Integer.bitCount(s);
        int t0 = 559629976;
        int t1 = bits ^ 0x215b4698;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are kept rather than
            // rejected.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int t2 = t1 + ((s | t1) ^ s & 0x286);
            // This is a wraparound comparison, not simply s >= 0. With t0 = Integer.MAX_VALUE and
            // s = 1, the sum wraps to Integer.MIN_VALUE, the test fails, and the else branch runs.
            if (s + t0 >= t0) {
                t0 ^= Integer.rotateRight(s, s & 0x1f);
                s ^= state * t2 - ((s | t0) ^ s & 0x82);
            } else {
                t2 -= (t0 >>> (s & 0x1f)) - (s - t2);
            }
            int t3 = s + (t0 - t2);
            int k = 3;
            // Three rounds. The first branch, which mixes in the key's hashCode, runs only when
            // (t3 + t0) * 233 equals t2 exactly.
            while (k-- > 0) {
                if ((t3 + t0) * 233 == t2) {
                    t3 -= (t0 + hash) * 739;
                } else {
                    t3 += (t0 + t2) * 759;
                }
            }
            int st = state;
            s = t3 ^ (Integer.rotateRight(t2, st & 0x1f) ^ t3 - st);
            t1 = Integer.rotateLeft(s, s & 0x1f) - (t0 + t0);
            // toHexString prints the int unsigned, in lowercase, with no leading zeros, so the
            // suffix is 1 to 8 characters long. With prefix "p", key "a" and a mixed value of 255,
            // the key is "paff". If two entries produce the same key, the later put replaces the
            // earlier one.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(t0, 10) - t1 ^ s),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Emits min(64, max(0, n)) longs and mixes in how many elements remain after each one.
     */
    public List<Long> countdownLongs(int n) {
        int s = state ^ n;
        int bits = Integer.bitCount(s);
        int t0 = 559630075;
        int t1 = bits ^ 0x215b46fb;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            // Counts down to zero. For n = 3, remaining is 2, 1, 0.
            int remaining = limit - 1 - i;
            int t2 = t1 - (Integer.reverseBytes(s) ^ s ^ t0 - state);
            // >> is signed, so a negative t2 stays negative after the shift and compares below
            // most t0 values.
            if (t2 >> 1 < t0) {
                t0 ^= (Integer.lowestOneBit(t2) ^ s) - (t0 ^ s);
            } else {
                t2 += s >> (t0 & 0x1f);
            }
            int t3 = t0 ^ (t2 << (t2 & 0x1f)) + (s + remaining);
            if (t2 == s) {
                s += (t3 + t2) * 725;
            } else {
                // highestOneBit(0) is 0, so this adds t2 to t3.
                t3 += Integer.highestOneBit(0) ^ t2;
            }
            t1 = t2 + ((t3 + s) * 997 - (s + t2) * 29);
            t0 = t3 + (s - t1 ^ (t3 + t1) * 717) + (((remaining | s) ^ s & 0xf2) + (t1 >>> (s & 0x1f)));
            // The upper half is (rotateLeft(t0, 27) + t1) ^ s, and the lower half is t0 as
            // unsigned.
            out.add((long) (Integer.rotateLeft(t0, 27) + t1 ^ s) << 32 ^ t0 & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns one long per input element, up to 32, where out[i] is the running XOR of the
     * contributions of elements 0 through i. So out[i] ^ out[i - 1] recovers element i's
     * contribution.
     */
    public long[] accumulateLongs(int[] arr) {
        int s = state;
        int rev = Integer.reverseBytes(s);
        int t0 = 559629897;
        int t1 = rev ^ 0x215b4649;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int st = state;
            int t2;
            // This is true when s + state is smaller than s after wraparound. With s =
            // Integer.MAX_VALUE and state = 1, the sum wraps to Integer.MIN_VALUE, so the first
            // branch is taken.
            if (s + st < s) {
                int t3 = t1 + (t0 ^ t1);
                t2 = t3 ^ (t0 ^ v) - ((v | t3) ^ t3 & 0xf7);
            } else {
                t2 = t1 ^ t0 - st;
            }
            t0 -= s;
            Integer.highestOneBit(t2);
            Integer.reverseBytes(s);
            // Three passes over the same mask. Each pass XORs s with a value that changes only
            // when t0 changes.
            for (int k = 0; k < 3; k++) {
                s ^= (state | t0) ^ t0 & 0x273;
            }
            int t3 = t0 * s;
            t1 = t3 ^ t0 ^ t3;
            s = s - t1 ^ t3;
            // Each contribution puts t0 as unsigned in the low word and rotateLeft(t0, 7) ^ s ^ t1
            // in the high word, before it is XORed into acc.
            acc ^= t0 & 0xffffffffL ^ (long) (Integer.rotateLeft(t0, 7) ^ s ^ t1) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 cells into one long. It walks each row right to left and
     * skips null rows.
     */
    public long checksumGrid(int[][] grid) {
        int s = state;
        int t0 = Integer.reverse(s) ^ 0x215b46e0;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // For a row of 20 ints, cols is 16, so c = 0 reads index 15 and the columns
                    // past 15 are never read.
                    int v = grid[r][cols - 1 - c];
                    int st = state;
                    int t1 = (s + s) * 335 ^ ((t0 | st) ^ t0 & 0xe4);
                    t0 ^= t0 - v;
                    int sel = t0 - t0 & 3;
                    if (sel == 0) {
                        t0 ^= t0 + t0;
                    } else if (sel == 1) {
                        t0 ^= (Integer.reverse(st) ^ t1) - (Integer.lowestOneBit(v) ^ 0x215b46e0);
                    } else {
                        t1 ^= (t0 ^ v) + (v + 559630048) * 181;
                    }
                    // s is overwritten from t1 after every cell, so only the last cell's t1
                    // reaches s directly. Earlier cells reach it through t0.
                    s = t1 - 1268833728;
                }
            }
        }
        // Only the upper 32 bits depend on s and t0. The lower 32 bits are the constant's bits.
        return (long) (Integer.rotateLeft(559630048, 20) ^ s ^ t0) << 32 ^ 559630048 & 0xffffffffL;
    }

    /**
     * Mixes x, y and state, then runs Euclid's algorithm on two positive longs derived from x and
     * y, and XORs the gcd with the final mix.
     */
    public long gcdDigest(int x, int y) {
        int s = x ^ y ^ state;
        int t0 = Integer.reverse(s) ^ 0x215b44bf;
        int t1 = 559629503 + ((state | s) ^ s & 0x21a ^ 0x215b4422);
        int t2 = ((t1 | t1) ^ t1 & 0x2dd) - (t0 ^ s);
        int t3 = Integer.rotateRight(t1, x & 0x1f) ^ t1;
        int t4 = t2 + (t3 - t2);
        int t5 = s ^ s - x;
        int t6;
        if (((t4 | t3) ^ t4 & 0x29c) == x) {
            t6 = t3 + (t3 >> (t4 & 0x1f) ^ t5 - t3);
            t5 -= t4 + x - (t6 + x) * 987;
        } else {
            t6 = t3 - (t3 - x ^ (t3 + x) * 551);
        }
        int sel = Integer.rotateRight(t5, t5 & 0x1f) & 3;
        if (sel == 0) {
            t4 -= (t5 + t5) * 107;
        } else if (sel == 1) {
            t6 -= Integer.rotateLeft(t5, t6 & 0x1f) + (state ^ t4);
        } else {
            t5 -= t5 * t4;
        }
        // ユークリッドの互除法で最大公約数を求める
        long m = Math.abs((long) x) + (t5 & 0xff) + 1L;
        // The widening to long happens before Math.abs, so x = Integer.MIN_VALUE gives 2147483648
        // rather than a negative value. Adding a low byte plus 1 makes both operands at least 1.
        long rem = Math.abs((long) y) + (t6 & 0xff) + 1L;
        // Trace for m = 12 and rem = 18: (18, 12), then (12, 6), then (6, 0), and the method
        // returns 6 ^ mix. rem shrinks after every step, so the loop always ends.
        while (true) {
            long prev = m;
            m = rem;
            if (m == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips the upper 32 bits of the gcd.
                return prev ^ (t5 ^ Integer.rotateLeft(t6, 21) - t4);
            }
            rem = prev % m;
        }
    }

    /**
     * Like the modulo-3 bucketing, but it walks the elements forward and uses 11 keys, 0 to 10.
     * The TreeMap iterates keys in ascending order, not in the order they first appear.
     */
    public Map<Integer, List<Integer>> bucketByModulo11(int[] arr) {
        int s = state;
        int rev = Integer.reverse(s);
        int t0 = 559629555;
        int t1 = rev ^ 0x215b44f3;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            Integer.bitCount(s);
            for (int k = 0; k < 4; k++) {
                // Four rounds of s -= s * t1, with multiplication wrapping modulo 2^32.
                s -= s * t1;
            }
            int t2 = t1 + v - (t0 ^ t0);
            t1 = t1 + ((t2 << (t1 & 0x1f)) - Integer.rotateRight(s, state & 0x1f)) + ((t2 + s) * 851 - s * v);
            t0 = (s | t1) ^ s & 0x37d;
            s -= t1 >>> (state & 0x1f) ^ t0 * t1;
            // The sign bit is cleared before % 11, so mod lies in 0..10.
            int mod = ((Integer.rotateLeft(t0, 29) ^ s ^ t1) & 0x7fffffff) % 11;
            List<Integer> bl = buckets.get(mod);
            if (bl == null) {
                bl = new ArrayList<>();
                buckets.put(mod, bl);
            }
            bl.add(v ^ t1);
        }
        return buckets;
    }

    /**
     * Maps each of the first 32 elements to one int. Each output depends on the element and on the
     * s, t0 and t1 left by earlier elements.
     */
    public int[] transformInts(int[] arr) {
        int s = state;
        int bits = Integer.bitCount(s);
        int t0 = 559629274;
        int t1 = bits ^ 0x215b43da;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            int st = state;
            t1 ^= (s | st) ^ s & 0xf6;
            int t2 = t0 + (st ^ t0);
            Integer.reverseBytes(s);
            // s does not change inside this loop, so both passes subtract the same amount.
            for (int k = 0; k < 2; k++) {
                t2 -= Integer.bitCount(s) ^ s;
            }
            int rounds = 1;
            while (rounds-- > 0) {
                // highestOneBit(v) is 0 for v = 0, which doubles s. For v = 6 it is 4, and for any
                // negative v it is Integer.MIN_VALUE.
                s += Integer.highestOneBit(v) ^ s;
                t1 += s << (t2 & 0x1f);
            }
            t0 = t2 + ((Integer.bitCount(s) ^ t1) + s * t2);
            out[idx] = Integer.rotateLeft(t0, 11) + t1 ^ s;
        }
        return out;
    }

    /**
     * Chunks the first 64 characters in reverse. Text "abc" is read as 'c', 'b', 'a', so joining
     * the result gives those characters backwards. For text longer than 64, the first 64
     * characters are reversed, not the last 64.
     */
    public String[] splitChunksReversed(String text) {
        int s = state;
        int rev = Integer.reverseBytes(s);
        int t0 = 559629285;
        int t1 = rev ^ 0x215b43e5;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t2 = t0 + ((t1 >> (ch & 0x1f)) + (state ^ t0));
            int shift = t1 & 0x1f;
            t0 = t2 ^ (t2 - t1 ^ Integer.rotateLeft(s, shift));
            t1 = t1 + (s >> shift) ^ t0;
            Integer.reverse(ch);
            for (int k = 0; k < 3; k++) {
                t0 += (s | t1) ^ s & 0x153;
            }
            builder.append(ch);
            // A chunk closes when bits 1 and 2 of the mix are both clear, a stricter test than the
            // single bit used by splitChunks.
            if (((Integer.rotateLeft(t0, 17) - t1 ^ s) & 6) == 0) {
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
     * Produces min(length, 32) bytes, or none for null data, with n mixed into the starting s.
     */
    public byte[] mixBytes(byte[] data, int n) {
        int s = n ^ state;
        int bits = Integer.bitCount(s);
        int t0 = 559629770;
        int t1 = bits ^ 0x215b45ca;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int idx = 0; idx < len; idx++) {
            byte b = data[idx];
            t1 = (s >> (t1 & 0x1f)) + (t0 ^ s);
            int t2 = b * s + Integer.rotateRight(t1, s & 0x1f);
            int loop = 2;
            while (loop-- > 0) {
                // The equality holds, for example, when t2 is 0 or s is 1. In all other cases t1
                // is reduced by a rotation of t2.
                if (t2 * s != t2) {
                    t1 -= Integer.rotateLeft(t2, t1 & 0x1f);
                } else {
                    t1 += state;
                }
            }
            // This is a signed comparison, so any negative t1 takes the else branch.
            if (t1 >= 14) {
                t1 += state + s + (t2 ^ t1);
            } else {
                t2 += (Integer.bitCount(t2) ^ s) - ((s | 1) ^ s & 0x271);
            }
            s -= Integer.rotateRight(t1, state & 0x1f);
            // This equals t2 with the bits in 0x236 cleared.
            t0 = (t2 | t2) ^ t2 & 0x236;
            out[idx] = (byte) (Integer.rotateLeft(t0, 20) + t1 ^ s);
        }
        return out;
    }

    /**
     * Returns the index, within the first 32 elements, of the last element whose mix equals n, or
     * -1 if none does.
     */
    public int indexOfMatch(int[] arr, int n) {
        int s = state ^ n;
        int rev = Integer.reverseBytes(s);
        int t0 = 559629768;
        int t1 = rev ^ 0x215b45c8;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t2 = s - (Integer.lowestOneBit(state) ^ t0) ^ t0 - t1 + Integer.rotateRight(t1, v & 0x1f);
            Integer.reverseBytes(t2);
            for (int k = 0; k < 4; k++) {
                t0 = (Integer.lowestOneBit(state) ^ t2) + (t1 + t2) * 31;
            }
            s = t2 ^ (Integer.lowestOneBit(state) ^ t2);
            t1 = (s + s) * 367 ^ s << (state & 0x1f);
            if ((Integer.rotateLeft(t0, 3) + t1 ^ s) == n) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into one long, reading from last to first.
     */
    public long digestLongs(long[] values) {
        int s = state;
        int t0 = Integer.reverseBytes(s) ^ 0x215b46fb;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long v = values[len - 1 - i];
            for (int k = 0; k < 2; k++) {
                t0 += Integer.rotateRight(s, t0 & 0x1f);
            }
            t0 ^= Integer.reverseBytes(state) ^ t0;
            int t1 = s ^ (t0 >>> (s & 0x1f)) - (Integer.bitCount(state) ^ s);
            int st = state;
            // The long is folded to 32 bits as v ^ (v >>> 32), so 0x0000000100000002L contributes
            // 1 ^ 2 = 3.
            s = (t1 ^ t0 - st) + (559630075 - st + s) ^ (int) (v ^ (v >>> 32));
        }
        // The lower 32 bits are always the constant's bits, and s and t0 affect only the upper
        // half.
        return (long) (Integer.rotateLeft(559630075, 1) ^ s ^ t0) << 32 ^ 559630075 & 0xffffffffL;
    }

    /**
     * Each out[x] is a freshly mixed value derived from arr[x] and the carried state. The output
     * is not a rearrangement of the input values.
     */
    public int[] shuffleInts(int[] arr) {
        int s = state;
        int rev = Integer.reverse(s);
        int t0 = 559629419;
        int t1 = rev ^ 0x215b446b;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int x = 0; x < len; x++) {
            int v = arr[x];
            int t2 = t0 & 0x140 ^ (t0 | t1);
            // This is a signed comparison, so it depends on whether the XOR with s flips the sign
            // bit of t1 or only lower bits.
            if ((t1 ^ s) >= t1) {
                t2 -= t2 * s;
                s ^= t2 - s;
            } else {
                t1 += s + s;
            }
            int k = 3;
            while (k-- > 0) {
                t2 += Integer.reverseBytes(v) ^ t2;
                t1 ^= (s | t2) ^ s & 0x159 ^ t1 + t1;
            }
            int t3 = s + t1;
            t0 = (t3 + t3) * 397;
            out[x] = Integer.rotateLeft(t0, 22) + t1 ^ s;
        }
        return out;
    }

    /**
     * Combines two ints into one. There is no array input, so the loops below run a fixed number
     * of times.
     */
    public int combineInts(int a, int b) {
        int s = b ^ a ^ state;
        int t0 = Integer.reverse(s) ^ 0x215b462d;
        int t1 = s + (s * 559629869 ^ t0 * s);
        int t2 = t1 + (((0x215b462d | t0) ^ 0x220) + (state ^ t1));
        int t3 = 559629869 - ((t2 | t0) ^ t2 & 0x278);
        int counter = 3;
        while (counter-- > 0) {
            // counter has already been decremented when the body runs, so reverseBytes sees 2, 1
            // and then 0.
            t2 = t2 + (Integer.rotateRight(t0, t2 & 0x1f) - t0 * t3)
                    ^ ((t3 | t0) ^ t3 & 0x182) - (Integer.reverseBytes(counter) ^ t3);
        }
        // Three rounds, and each one mixes a in again through step.
        for (int k = 0; k < 3; k++) {
            int step = (t2 ^ a) + t3 * t2;
            t3 = step - (t2 + step);
        }
        return Integer.rotateLeft(t3, 17) - (t0 + t2 * t3) ^ t2;
    }

    /**
     * Folds one int through four conditional subtractions, then a single branch.
     */
    public int foldInt(int x) {
        int s = state ^ x;
        int rev = Integer.reverse(s);
        int t0 = 559630170;
        int t1 = rev ^ 0x215b475a;
        int k = 4;
        do {
            // Each of the four rounds picks between a constant-based value and a rotation of s,
            // depending on whether s + s, after wraparound, is below t1.
            t1 -= s + s < t1 ? Integer.reverse(559630170) ^ s ^ (t1 ^ t1) : Integer.rotateLeft(s, t1 & 0x1f);
        } while (--k > 0);
        int t2 = t1 - (t1 + x) * 207;
        int t3 = s + 31394724;
        if ((559630170 + t2) * 583 != t2) {
            t0 = 1119260340 - x;
        } else {
            t2 += 1119260340;
        }
        // Parsed as t3 ^ ((reverse(t0) ^ t2) - (x + t2) * 511) ^ (rotateLeft(t0, 6) + t2).
        return t3 ^ (Integer.reverse(t0) ^ t2) - (x + t2) * 511 ^ Integer.rotateLeft(t0, 6) + t2;
    }

    /**
     * Maps each of the first 32 elements to one int and carries t0 and t1 across elements.
     */
    public int[] remapInts(int[] arr) {
        int s = state;
        int bits = Integer.bitCount(s);
        int t0 = 559629719;
        int t1 = bits ^ 0x215b4597;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            int t2;
            // t1 * t1 wraps modulo 2^32, so it can come out negative, and either branch can run
            // for any magnitude of t1.
            if (t1 * t1 > t0) {
                t2 = t1 ^ v + t1;
                t0 ^= t0 * t2;
            } else {
                t2 = t1 + (((s | t0) ^ s & 0x211) - v * t1);
            }
            s -= s - s;
            int k = 3;
            // Runs with k = 3, 2, 1, and k is added to the XOR term in each round.
            do {
                t0 = t0 + ((t0 >> (s & 0x1f)) - Integer.rotateLeft(t0, t0 & 0x1f)) ^ t2 + k;
            } while (--k > 0);
            t1 = t2 ^ Integer.rotateLeft(t0, state & 0x1f);
            t0 += (t1 ^ t1) - ((t1 | s) ^ t1 & 0x36e);
            out[idx] = Integer.rotateLeft(t0, 1) - t1 ^ s;
        }
        return out;
    }

    /**
     * Mixes one int through a four-way switch, then a three-round loop.
     */
    public int twistInt(int x) {
        int s = state ^ x;
        Integer.reverseBytes(s);
        int shift = s & 0x1f;
        int t0 = Integer.rotateRight(s, shift) - (s << (x & 0x1f));
        // & 3 keeps sel in 0..3, so one of the four numbered cases handles it.
        int sel = (Integer.highestOneBit(t0) ^ 0x215b4577) & 3;
        switch (sel) {
            case 0:
                s -= (t0 + s) * 439;
                break;
            case 1:
                t0 = Integer.rotateRight(s, shift);
                break;
            case 2:
                t0 -= s * s;
                break;
            case 3:
                t0 -= (s | s) ^ s & 0x2e9;
                break;
            default:
                s -= 559629687 - t0;
                break;
        }
        int t1 = 559629687 - (Integer.bitCount(t0) ^ 0x215b4577);
        int t2 = t1 * s + (s + s) * 133 ^ t0;
        for (int k = 0; k < 3; k++) {
            int st = state;
            // The first branch runs when t1 - state, after wraparound, exceeds 11. Otherwise t1 is
            // rebuilt from t2 and s.
            if (t1 - st > 11) {
                t1 += (st ^ t1) + (t2 >>> (t2 & 0x1f));
            } else {
                t1 = (t2 >>> (k & 0x1f)) + (s + k) * 689;
            }
        }
        return t2 ^ (s ^ Integer.rotateLeft(t1, 24));
    }

    /**
     * A new HashMixer5 is created on every call, and its scrambleInt output replaces data as the
     * value that is mixed here.
     */
    public int hashWithSeed(int data) {
        int seeded = new HashMixer5().scrambleInt(data);
        int s = state ^ seeded;
        int t0 = Integer.bitCount(s) ^ 0x215b43de;
        int t1 = 559629278 + (t0 >>> (seeded & 0x1f));
        int t2 = (t1 + t1) * 369;
        int t3 = s - (t0 - t0 + (t1 ^ t1)) ^ t2 + t2;
        int mode = Integer.rotateRight(t2, t2 & 0x1f) & 3;
        if (mode == 0) {
            t2 += t2 - t2;
        } else if (mode == 1) {
            t2 = Integer.lowestOneBit(state) ^ t3;
        } else {
            t3 ^= (t3 | t1) ^ t3 & 0x371;
        }
        int i = 4;
        while (i-- > 0) {
            // i has already been decremented here, so the body sees 3, 2, 1, 0. The comparison is
            // signed against that small count.
            t3 ^= ((state | t1) ^ t1 & 0x183) < i ? (t2 | t2) ^ t2 & 0x397 ^ (Integer.bitCount(seeded) ^ t1) : t1 ^ i;
        }
        return Integer.rotateLeft(t3 * t3 + (t1 >> (t3 & 0x1f)), 18) + t2 ^ t3;
    }

    /**
     * Returns each value times a factor from 1 to 128, divided by |t0| + 1. NaN stays NaN,
     * infinities keep their sign, and 0.0 and -0.0 stay as they are.
     */
    public double[] scaleDoubles(double[] values) {
        int s = state;
        int t0 = 0x215b4619 ^ Integer.reverseBytes(s);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE 754 bit pattern, which include
            // the low mantissa bits.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int st = state;
            int t1 = t0 + (s + st);
            s += st ^ t1 ^ Integer.rotateLeft(s, 0);
            int st2 = state;
            int t2 = bits + t1 - (t1 - s + t1 * st2);
            int t3 = t1 - t1 - (t1 - s);
            t0 = ((t2 | st2) ^ t2 & 0x2ec ^ (t3 + s) * 381) + t3;
            // The mask gives 0..127, so the multiplier is 1..128. Casting t0 to double before
            // Math.abs makes Integer.MIN_VALUE give 2147483648.0, so the divisor is at least 1 and
            // never zero.
            out[i] = values[i] * (((Integer.rotateLeft(t2 ^ s - s - (t0 ^ t0), 2) + t0 ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) t0) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling shape as scaleDoubles, with its own mixing steps. Each factor depends on all
     * earlier values through s and t0.
     */
    public double[] rescaleDoubles(double[] values) {
        int s = state;
        int t0 = Integer.reverseBytes(s) ^ 0x215b4452;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t1 = s - (t0 - bits);
            int t2 = t1 - (t0 >>> (state & 0x1f) ^ ((t0 | t1) ^ t0 & 0xda));
            s = t2 ^ (Integer.bitCount(bits) ^ t2) - (t2 >> 18);
            int sel = Integer.rotateLeft(s, s & 0x1f) & 3;
            if (sel == 0) {
                s -= state + t0;
            } else if (sel == 1) {
                s ^= Integer.rotateRight(s, 18);
            } else if (sel == 2) {
                // Subtracting -930633148 adds 930633148.
                t0 += bits + t0 - -930633148;
            } else {
                s -= t0 + t0;
            }
            t0 += 559629394 * t0;
            out[i] = values[i] * (((Integer.rotateLeft(559629394, 16) + t0 ^ s) & 0x7f) + 1.0)
                    / (Math.abs((double) t0) + 1.0);
        }
        return out;
    }

    /**
     * Returns one character for each of the first 64 characters, taken in reverse order, so the
     * result is as long as the capped input. Null text gives "".
     */
    public String toPrintable(String text) {
        int s = state;
        int bits = Integer.bitCount(s);
        int t0 = 559630003;
        int t1 = bits ^ 0x215b46b3;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int t2 = t1 - (t0 - text.charAt(len - 1 - i));
            for (int k = 0; k < 4; k++) {
                // The right side does not change between rounds, so s ends up as (state + t0) *
                // 235 for the current t0.
                s = (state + t0) * 235;
                // Over k = 0..3 this multiplies t2 by 1, 2, 3 and 4, so t2 ends as 24 times its
                // start value, modulo 2^32.
                t2 += t2 * k;
            }
            t1 = Integer.rotateLeft(t2, state & 0x1f);
            t0 ^= t1 * s;
            // 0x20〜0x5f の印字可能文字に写す
            builder.append((char) (((Integer.rotateLeft(t0, 1) - t1 ^ s) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes each of the first 32 elements into an int, then sorts those outputs in place, not the
     * inputs. The order is ascending, or descending when descending is true.
     */
    public int[] mixAndSort(int[] arr, boolean descending) {
        int s = state;
        int bits = Integer.bitCount(s);
        int t0 = 559630096;
        int t1 = bits ^ 0x215b4710;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int idx = 0; idx < len; idx++) {
            int v = arr[idx];
            int t2 = t1 - (Integer.rotateLeft(t0, s & 0x1f) ^ (Integer.bitCount(t1) ^ t1));
            // t2 ^ t2 is 0, so this XORs s with t2 >> (t2 & 0x1f).
            s ^= (t2 >> (t2 & 0x1f)) - (t2 ^ t2);
            int t3 = t0 - (t2 - v);
            t0 = t3 ^ s + t3;
            t1 = t2 - (t2 << (v & 0x1f));
            out[idx] = Integer.rotateLeft(t0, 15) - t1 ^ s;
        }
        // 選択ソート
        for (int i = 0; i < len; i++) {
            // Selection sort. Each pass finds the smallest remaining value, or the largest when
            // descending, and swaps it into slot i. At most 32 elements gives at most 496
            // comparisons.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Same Euclid step as gcdDigest, but the operands are offset by the low bytes of s and t2, and
     * a different mix is XORed onto the result.
     */
    public long gcdChecksum(int x, int y) {
        int[] parts = new int[2];
        int s = x ^ y ^ state;
        int bits = Integer.bitCount(s);
        int t0 = 559629336;
        int t1 = bits ^ 0x215b4418;
        parts[0] = s >> (t1 & 0x1f);
        parts[1] = (t1 + t1) * 983;
        // Two rounds, folding parts[0] and then parts[1] into t0.
        for (int k = 0; k < 2; k++) {
            t0 += parts[k] ^ t0 ^ (t1 + t0) * 805;
        }
        int t2 = t0 - ((t1 + s) * 797 ^ Integer.rotateRight(t1, x & 0x1f));
        int t3 = s << (state & 0x1f);
        int t4 = t3 ^ t3 * t3;
        // ユークリッドの互除法で最大公約数を求める
        long m = Math.abs((long) x) + (s & 0xff) + 1L;
        // Both operands are at least 1, so the first modulo never divides by zero.
        long rem = Math.abs((long) y) + (t2 & 0xff) + 1L;
        while (true) {
            long prev = m;
            m = rem;
            if (m == 0L) {
                // The int mix is sign-extended before the XOR with the long gcd.
                return prev ^ (s ^ Integer.rotateLeft(t2, 16) + t4);
            }
            rem = prev % m;
        }
    }

    /**
     * Maps each of the first 32 elements to one int. s is rotated and stretched before each
     * element, so position affects the result even for equal inputs.
     */
    public int[] mapInts(int[] arr) {
        int s = state;
        int rev = Integer.reverseBytes(s);
        int t0 = 559629401;
        int t1 = rev ^ 0x215b4459;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            s = Integer.rotateRight(s, s & 0x1f) - (s + s) * 765;
            int t2 = t1 + ((v | t1) ^ t1 & 0x177);
            t1 = t2 + (Integer.rotateRight(t0, t2 & 0x1f) - (s ^ t2));
            int t3 = (t1 + s) * 673;
            t0 = t3 + (t3 + t1 - (t3 - state));
            // Adds state four times, giving t1 + 4 * state modulo 2^32.
            for (int k = 0; k < 4; k++) {
                t1 += state;
            }
            out[i] = Integer.rotateLeft(t0, 25) - t1 ^ s;
        }
        return out;
    }
}
