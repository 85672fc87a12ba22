/*
 * Derives hash values, bucket groupings, token splits, fixed-range text and per-element transforms
 * from ints, longs, strings, byte and double arrays, and maps. Each method seeds local int
 * registers from the public `state` field, usually together with an inline constant, and folds
 * each input element into them with rotations, shifts, wrapping multiplies and XORs. The last
 * registers are then reduced to the return shape. No method writes `state`, so the output depends
 * only on the arguments and the value `state` holds at call time. Most methods turn null input
 * into empty input and cap how much they read: 32 array elements, 64 characters, or 16 rows by 16
 * columns.
 */
package hashing19;

import app.hash116.HashMixer14;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer2 {
    /**
     * Read by every method below as the seed of its registers. No method here assigns it, so
     * changing it from outside changes all later outputs. With the initial value, `state & 0x1f`
     * is 20, which sets the many shift and rotate distances taken from it.
     */
    public int state = 654740;
    /**
     * Assigned once by the constructor, with the same value for every instance.
     */
    public final long seedConstant;

    public HashMixer2() {
        seedConstant = 958215023L;
    }

    /**
     * Reduces up to the first 32 longs to one long. Registers a, b and c carry across elements, so
     * both the order and the values of the inputs affect the result.
     */
    public long hashLongs(long[] inputs) {
        int a = state;
        int c = 958215633;
        int b = Integer.reverseBytes(a) ^ 0x391d35d1;
        // A null array gives zero iterations, so the result then depends only on `state`.
        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        for (int i = 0; i < len; i++) {
            long value = inputs[i];
            // Folds the 64-bit value to 32 bits by XORing its halves, e.g. 0x00000001_00000002
            // becomes 3.
            int h = (int) (value ^ (value >>> 32));
            a ^= c;
            // Recomputes b four times from a, c and the previous b. The rotation distance `b &
            // 0x1f` keeps only five bits, so it lies in 0..31.
            for (int round = 0; round < 4; round++) {
                b = ((c | a) ^ (c & 0x5b)) - Integer.rotateLeft(b, b & 0x1f);
            }
            if (((a | c) ^ (a & 0x148)) < b) {
                c += a + b - Integer.rotateRight(c, b & 0x1f);
                a = Integer.bitCount(c) ^ b;
            } else {
                b += a >>> (h & 0x1f);
            }
            // The multiply wraps on overflow as plain int arithmetic does, so no bits are lost to
            // an exception.
            b = Integer.rotateLeft((b + h) * 545, c & 0x1f);
        }
        int mixed = a ^ (b + Integer.rotateLeft(c, 31));
        // The high 32 bits carry `mixed` and the low 32 bits carry c. The mask stops a negative c
        // from sign-extending over the high half, e.g. mixed 1 and c -1 give 0x00000001FFFFFFFF.
        return ((long) mixed << 32) ^ (c & 0xffffffffL);
    }

    /**
     * `left` is used again on its own after the initial XOR, so swapping the arguments can change
     * the result.
     */
    public int mixIntPair(int left, int right) {
        int mix = right ^ left ^ state;
        int a = Integer.bitCount(mix) ^ 0x391d34e4;
        int b = 958215396 * state;
        int c = a - (a + left - (a ^ mix));
        int d = mix + (c - left);
        for (int i = 0; i < 4; i++) {
            // Only state and b appear in this test, and neither changes inside the loop, so all
            // four rounds take the same branch.
            if ((state + b) * 413 >= 12) {
                d += (c >> (b & 0x1f)) + (c + b) * 907;
            } else {
                d -= (d >> (c & 0x1f)) + (b << (d & 0x1f));
            }
        }
        // `+` binds tighter than `^`, so this is (rotateLeft(...) + c) ^ d.
        return Integer.rotateLeft(b + ((left + d) * 631 - (Integer.bitCount(b) ^ b)), 3) + c ^ d;
    }

    /**
     * Hashes the first 64 characters in order, starting from seed XOR state. The same input with a
     * different seed or state gives a different value.
     */
    public int hashString(String input, int seed) {
        int a = seed ^ state;
        int b = 958215984;
        int c = Integer.reverseBytes(a) ^ 0x391d3730;
        // A null string is hashed as empty, so the loop is skipped and the result comes from seed,
        // state and the starting registers alone.
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            int[] buffer = new int[4];
            char ch = input.charAt(i);
            // `-` binds tighter than `^`, so `a - a` is evaluated first and contributes zero to
            // the XOR chain.
            int d = (c ^ a ^ a - a) - a * 759;
            // With the initial state the rotation distance is 20, because 654740 & 0x1f = 20.
            a = a + d + Integer.rotateLeft(d, state & 0x1f);
            b = ch + a ^ d;
            int e = c + b;
            c = e + (a - e ^ (Integer.reverse(e) ^ a));
            buffer[0] = (b | a) ^ b & 0x2a2;
            buffer[1] = (state | a) ^ a & 0x2bd;
            buffer[2] = (b + b) * 147;
            buffer[3] = c ^ b;
            // Each pass assigns b rather than adding to it, so after the loop b equals a -
            // buffer[3].
            for (int j = 0; j < 4; j++) {
                b = a - buffer[j];
            }
        }
        // Evaluated as (rotateLeft(b, 19) - c) ^ a.
        return Integer.rotateLeft(b, 19) - c ^ a;
    }

    /**
     * Pre-mixes the value through a separate mixer and then applies its own register rounds and a
     * four-way branch.
     */
    public int mixInt(int value) {
        // A new HashMixer14 is created on each call, and its mixInt result becomes `base`.
        int base = new HashMixer14().mixInt(value);
        int a = state ^ base;
        int b = Integer.reverseBytes(a) ^ 0x391d33bd;
        int d = 958215101 + ((b << 29) - (a ^ state));
        int c = a - (d >> (b & 0x1f) ^ ((d | b) ^ d & 0x102));
        int e = b - (d ^ c);
        int f = d * e;
        // `f & 3` lies in 0..3, so one of the four numbered cases updates d, e or c before the
        // final combine.
        switch (f & 3) {
            case 0:
                d = (d ^ state) - (e + c) * 559;
                break;
            case 1:
                e -= c * d ^ (e + d) * 941;
                break;
            case 2:
                c = f + Integer.rotateRight(d, e & 0x1f);
                break;
            case 3:
                e += (Integer.highestOneBit(d) ^ d) - (c - state);
                break;
            default:
                e ^= ((base | d) ^ d & 0x293) + (d << (state & 0x1f));
                break;
        }
        // Evaluated as (rotateLeft(d, 25) - e) ^ c.
        return Integer.rotateLeft(d, 25) - e ^ c;
    }

    /**
     * Builds a new LinkedHashMap in the source's iteration order. Each key becomes prefix + key +
     * a hex suffix. Registers b and c carry from one entry to the next, so a key's suffix depends
     * on the entries iterated before it.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int a = Integer.reverse(state);
        int b = 958215112;
        int c = a ^ 0x391d33c8;
        Map<String, String> result = new LinkedHashMap<>();
        // A null source gives an empty map rather than an exception, and the source is never
        // modified.
        if (source == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : source.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys are hashed and prefixed
            // like any other key.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // Recomputed for each entry from state and the current b, which the switch below may
            // have changed on the previous entry.
            int mix = Integer.reverse(state) ^ b;
            int d = mix - ((c << (c & 0x1f)) - Integer.rotateRight(b, mix & 0x1f));
            // An empty key has hash 0, whose lowestOneBit is 0, so only d then picks the case.
            switch ((Integer.lowestOneBit(hash) ^ d) & 3) {
                case 0:
                    d += b;
                    break;
                case 1:
                    c = (c ^ d) + (d + hash) * 681;
                    break;
                default:
                    b ^= (b + d) * 651;
                    break;
            }
            int e = d - ((d + b) * 749 + ((c | d) ^ c & 0x3af));
            for (int i = 0; i < 2; i++) {
                if (c + e != b) {
                    c -= Integer.rotateLeft(b, hash & 0x1f);
                } else {
                    c ^= b + b ^ b * i;
                }
            }
            // toHexString prints the unsigned value without leading zeros, e.g. -1 becomes
            // "ffffffff" and 255 becomes "ff". With prefix "p" and key "k", this gives keys like
            // "pkff".
            String transformed = prefix + key + Integer.toHexString(Integer.rotateLeft(b, 8) + c ^ e);
            // If two entries produce the same transformed key, the later put replaces the earlier
            // value. Null values become the string "null".
            result.put(transformed, String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns at most 32 bytes, each taken from the low byte of registers a and b as they evolve
     * per index. A null array gives an empty result.
     */
    public byte[] scrambleBytes(byte[] data, int seed) {
        int a = seed ^ state;
        int b = Integer.reverseBytes(a) ^ 0x391d3532;
        if (data == null) {
            data = new byte[0];
        }
        byte[] result = new byte[Math.min(data.length, 32)];
        for (int i = 0; i < result.length; i++) {
            byte value = data[i];
            b ^= (958215474 >>> (b & 0x1f)) + (b + 958215474) * 591;
            for (int j = 2; j > 0; j--) {
                // When `a & 0x1f` is 0 the shift leaves b unchanged, so the test is false and the
                // else branch XORs b instead.
                if (b >> (a & 0x1f) != b) {
                    a = (a | b) ^ b & 0x3da;
                } else {
                    b ^= Integer.reverse(958215474) ^ a;
                }
            }
            int rotated = Integer.rotateRight(b, 18);
            a = a + (rotated - ((b | state) ^ b & 0x19c)) ^ Integer.reverseBytes(state);
            // The cast to byte keeps only the low 8 bits of the mixed int.
            result[i] = (byte) (Integer.rotateLeft(958215474, 14) - b ^ a);
        }
        return result;
    }

    /**
     * Distributes the first 64 character positions over 7 counters and returns the counts. c is
     * not reassigned inside the loop, so each position adds the same weight, (c & 3) + 1, in the
     * range 1..4.
     */
    public int[] charBucketCounts(String input) {
        int a = state;
        int b = 958215575;
        int c = Integer.bitCount(a) ^ 0x391d3597;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        // Because of that fixed weight, the counters sum to len * ((c & 3) + 1). For example,
        // "abc" with c & 3 == 2 sums to 9.
        int[] result = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int d = b ^ ((a | c) ^ a & 0x1ac) + (c >>> (b & 0x1f));
            int e = c - c;
            Integer.highestOneBit(a);
            for (int j = 0; j < 3; j++) {
                d += c ^ c ^ e;
            }
            a = (a ^ Integer.bitCount(ch)) + (a >>> (state & 0x1f));
            b = d - (c * d ^ d - state) ^ state;
            // Masking with 0x7fffffff clears the sign so `% 7` lands in 0..6. For example, -1
            // becomes 2147483647, which picks bucket 1.
            result[((Integer.rotateLeft(b, 27) - c ^ a) & 0x7fffffff) % 7] += (c & 3) + 1;
        }
        return result;
    }

    /**
     * Finalises one int against state through a fixed two-pass prelude, a four-way branch and a
     * rotate-XOR combine.
     */
    public int finalizeHash(int input) {
        int a = state ^ input;
        Integer.reverse(a);
        int round = 2;
        int b;
        // The body runs with round 2 and then round 1. b is assigned, not accumulated, so the
        // round-1 value is the one kept.
        do {
            int t = 958214419 + (Integer.bitCount(state) ^ a);
            b = (t ^ t) + ((0x391d339b | round) ^ 0x392) ^ t;
        } while (--round > 0);
        int c = a + b ^ b;
        int d = 958215067 + (c + state) * 509;
        int e = c * d;
        // Parsed as (e - state) & 3, which picks one of the four cases.
        switch (e - state & 3) {
            case 0:
                c -= input ^ d ^ e - state;
                break;
            case 1:
                d -= (e + d) * 219;
                break;
            case 2:
                e += e ^ e ^ d << (d & 0x1f);
                break;
            default:
                e += e - c;
                break;
        }
        // Combines three registers, with d rotated left by 29 so that its high bits move down.
        return Integer.rotateLeft(d, 29) ^ e ^ c;
    }

    /**
     * Maps each of the first 64 characters to one character in 32..95, from space through
     * underscore. The output length equals the number of characters read.
     */
    public String toAsciiText(String input) {
        int a = state;
        int b = 958215115;
        int c = Integer.reverseBytes(a) ^ 0x391d33cb;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int d = b - (b + ch) * 433;
            int e = d - (d * ch - Integer.rotateLeft(a, ch & 0x1f));
            c += e + state;
            a -= (state + c) * 681 ^ e * c;
            b = e ^ e + a;
            // j runs 1 then 0, and feeds the bitwise test below.
            for (int j = 1; j >= 0; j--) {
                // `&` binds tighter than `^`, so this is (a | j) ^ (a & 0xc7), a signed compare
                // against j.
                if (((a | j) ^ a & 0xc7) < j) {
                    b = ((a | a) ^ a & 0x134) - b * a;
                } else {
                    a += c + b + (b >>> (state & 0x1f));
                }
            }
            // `& 0x3f` keeps 0..63, and adding 32 shifts that into printable ASCII, e.g. 0 gives '
            // ' and 63 gives '_'.
            sb.append((char) (((Integer.rotateLeft(b, 17) + c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups up to 32 ints into buckets 0..11. The map lists buckets in the order each first
     * appears, and each value keeps its input order within its bucket.
     */
    public Map<Integer, List<Integer>> groupIntsBy12(int[] values) {
        int a = state;
        int b = 958215546;
        // base is not changed anywhere in this method, so one XOR mask applies to every stored
        // value in a call.
        int base = Integer.bitCount(a) ^ 0x391d357a;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            switch (((a | base) ^ a & 0x3c7) & 3) {
                case 0:
                    a -= (a + b) * 905 + (base + a) * 39;
                    break;
                case 1:
                    a += base - b ^ a - base;
                    break;
                default:
                    b -= Integer.reverse(b) ^ b;
                    break;
            }
            int c = b + (b + value);
            b = c - (Integer.rotateRight(c, value & 0x1f) + (c - state));
            int d = b + b;
            a += d ^ d;
            // The sign bit is cleared before `% 12`, so the key is never negative.
            int bucket = ((Integer.rotateLeft(b, 4) ^ a ^ base) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Each stored value is value ^ base, and XORing with base again restores it, e.g.
            // value 5 with base 3 is stored as 6, and 6 ^ 3 = 5.
            list.add(value ^ base);
        }
        return buckets;
    }

    /**
     * Groups up to 32 ints into buckets 0..9, in first-appearance order.
     */
    public Map<Integer, List<Integer>> groupIntsBy10(int[] values) {
        int a = state;
        int b = 958215520;
        int base = Integer.bitCount(a) ^ 0x391d3560;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Unlike the 12-bucket variant, base changes on each element here, so each stored
            // value is XORed with a different mask.
            base += b + a;
            // Parsed as (a - state) & 3.
            switch (a - state & 3) {
                case 0:
                    b = (base + base) * 375 ^ ((a | base) ^ a & 0x263);
                    break;
                case 1:
                    b -= a - a ^ (b ^ value);
                    break;
                case 2:
                    b -= a - state;
                    break;
                case 3:
                    b -= Integer.reverseBytes(base) ^ base;
                    break;
                default:
                    a *= state;
                    break;
            }
            b -= (state ^ a) - Integer.rotateRight(b, b & 0x1f);
            a = base - state - (a & 0x3aa ^ (a | b));
            // Rotation by 16 swaps the halves of b before it mixes with base and a. The sign is
            // cleared so `% 10` gives 0..9.
            int bucket = ((Integer.rotateLeft(b, 16) + base ^ a) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(value ^ base);
        }
        return buckets;
    }

    /**
     * Scans up to 32 elements and returns the position whose derived register value equals target,
     * or -1 if none does. The comparison uses the mixed value for position i, not values[i]
     * directly.
     */
    public int indexOfMatch(int[] values, int target) {
        int base = state ^ target;
        int b = 958215629;
        int c = Integer.reverse(base) ^ 0x391d35cd;
        int len = values == null ? 0 : Math.min(values.length, 32);
        // The loop never breaks, so a later match overwrites an earlier one, e.g. matches at 1 and
        // 4 return 4.
        int index = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int d = (c + b) * 899;
            int e = (Integer.reverseBytes(base) ^ d) + (base >> (d & 0x1f));
            base ^= Integer.rotateLeft(e, state & 0x1f);
            int f = e - ((value + base) * 227 + (b + b));
            switch (((b | f) ^ b & 0x1c2) & 3) {
                case 0:
                    c = b - state - (Integer.reverse(base) ^ base);
                    break;
                case 1:
                    c = base - f;
                    break;
                case 2:
                    c = Integer.rotateRight(base, b & 0x1f) ^ f;
                    break;
                default:
                    c = f + (f ^ b ^ f >>> (state & 0x1f));
                    break;
            }
            // The first entry is b ^ b, which is 0, so the first pass below adds c unrotated to b.
            int[] buffers = new int[]{b ^ b, (base | c) ^ base & 0x18b};
            for (int j = 0; j < 2; j++) {
                b += Integer.rotateRight(c, buffers[j] & 0x1f);
            }
            if ((Integer.rotateLeft(b, 11) + c ^ base) == target) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Mixes two ints through two chained register loops. As in mixIntPair, left is reused on its
     * own, so the argument order matters.
     */
    public int mixIntPairAlt(int left, int right) {
        int mix = right ^ left ^ state;
        int b = 958215218;
        int a = Integer.bitCount(mix) ^ 0x391d3432;
        int c = mix + ((0x391d3432 | left) ^ 0x30);
        int d = a ^ Integer.reverseBytes(a) ^ (c ^ a);
        int e = c ^ c * c + (958215218 >>> (state & 0x1f));
        for (int i = 2; i > 0; i--) {
            int t = d ^ e * d + (Integer.reverse(left) ^ 0x391d3432);
            d = t + e - (t + 958215218) * 191;
        }
        for (int i = 0; i < 2; i++) {
            if (e * d <= i) {
                b = (b >>> (e & 0x1f)) + (e - left);
            } else {
                d += (b | b) ^ b & 0x2ce;
            }
        }
        int result = (Integer.reverse(d) ^ b) - (e << (e & 0x1f)) ^ b;
        // `-` binds tighter than `^`, so this is rotateLeft(result, 6) ^ (e - (e ^ d ^ result *
        // result)) ^ d.
        return Integer.rotateLeft(result, 6) ^ e - (e ^ d ^ result * result) ^ d;
    }

    /**
     * Hashes the first 64 characters from last to first.
     */
    public int hashStringReverse(String input, int seed) {
        int a = seed ^ state;
        int c = 958215438;
        int b = Integer.bitCount(a) ^ 0x391d350e;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            // For a 100-character string this visits indices 63 down to 0, which is the reverse of
            // the first 64 characters, not the last 64.
            char ch = input.charAt((len - 1) - i);
            // a is not changed in the loop, so b restarts from a and the current character each
            // step. Earlier characters reach the result only through c.
            b = a - ch;
            int d = c - (Integer.highestOneBit(a) ^ c);
            for (int j = 0; j < 2; j++) {
                int t = b + (d ^ d);
                b = t - ((t + d) * 831 ^ (state ^ d));
            }
            // The char widens to int before the byte swap, so 'A' (0x41) becomes 0x41000000.
            c = Integer.reverseBytes(ch) ^ a;
        }
        return Integer.rotateLeft(c, 14) + b ^ a;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns each into one long. Rows may differ in length.
     */
    public long hashMatrix(int[][] matrix) {
        int a = state;
        int c = 958215109;
        int b = Integer.reverseBytes(a) ^ 0x391d33c5;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without touching the registers, so they affect neither the
            // output nor the order.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                // Reads each row right to left within its capped width. A row of length 20 uses
                // indices 15 down to 0.
                int value = matrix[r][(cols - 1) - x];
                int buffer = c ^ ((c | a) ^ c & 0x32b ^ b >>> (b & 0x1f));
                b ^= Integer.rotateRight(b, state & 0x1f);
                // When state & 0x1f is 2 or more, the shifted value's low two bits are zero and
                // case 0 is chosen. With the initial state the shift is 20.
                switch (b << (state & 0x1f) & 3) {
                    case 0:
                        b -= Integer.rotateLeft(a, state & 0x1f) ^ (state ^ buffer);
                        break;
                    case 1:
                        b = Integer.rotateLeft(buffer, a & 0x1f);
                        break;
                    case 2:
                        b ^= (b + value) * 421 + ((value | b) ^ b & 0xff);
                        break;
                    default:
                        buffer = b - b - Integer.rotateLeft(a, value & 0x1f);
                        break;
                }
                a += (state | a) ^ a & 0x245;
                c = buffer >>> (buffer & 0x1f) ^ (Integer.lowestOneBit(a) ^ b);
            }
        }
        int mixed = Integer.rotateLeft(c, 3) + b ^ a;
        // Packs the mixed value into the high half and c into the low half, as in hashLongs.
        return ((long) mixed << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Hashes the first 64 characters in order, with a per-character branch that chooses between
     * updating d and a.
     */
    public int hashStringSeeded(String input, int seed) {
        int a = seed ^ state;
        int c = 958215249;
        int b = Integer.bitCount(a) ^ 0x391d3451;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int d = c + ((a >> (state & 0x1f)) + (state + a) * 787);
            int e = b >>> (d & 0x1f);
            // e is below 1 when the shifted value is 0, or when the shift is 0 and b is zero or
            // negative, because >>> by 0 keeps the sign.
            if (e < 1) {
                d ^= (a << (b & 0x1f)) + e;
            } else {
                a ^= d + 1;
            }
            int f = d - ch;
            b -= (d << (ch & 0x1f)) - f;
            for (int j = 0; j < 2; j++) {
                int t = a - ((Integer.highestOneBit(ch) ^ d) + (b - d));
                a = t ^ b + t;
            }
            // bitCount returns 0..32, so this XOR changes only the low six bits of a.
            a ^= Integer.bitCount(a);
            int g = d + f;
            c = g ^ Integer.rotateLeft(a, g & 0x1f);
        }
        return (Integer.rotateLeft(c, 30) - b) ^ a;
    }

    /**
     * Hashes the first 64 characters from last to first. a is rotated and tripled on each
     * character, so the position of each character matters.
     */
    public int hashStringBackward(String input, int seed) {
        int a = seed ^ state;
        int b = Integer.bitCount(a) ^ 0x391d34d6;
        int c = 958215382;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = input.charAt((len - 1) - i);
            for (int j = 4; j > 0; j--) {
                // The test a - c == c is true exactly when a equals 2c under wrapping arithmetic.
                // Otherwise the shift-and-multiply term is added.
                b += ((a - c == c) ? (c | ch) ^ (c & 0x181) : (b >>> (c & 0x1f)) ^ a * b);
            }
            c = c - ((c | b) ^ c & 0x119) ^ Integer.bitCount(state);
            b -= (Integer.reverse(ch) ^ c) + (a - state);
            // The rotation distance comes from the low five bits of the character, e.g. 'A' (65)
            // rotates by 1.
            a = Integer.rotateLeft(a, ch & 0x1f);
            // Multiplies a by 3 with wraparound.
            a = (a + a) + a;
        }
        int mixed = Integer.rotateLeft(c, 7) + b;
        return a ^ mixed;
    }

    /**
     * Rescales up to 32 doubles. The factor is 1..128 and the divisor is at least 1, and both are
     * positive. So each output keeps its input's sign, zero stays zero, and NaN or infinity passes
     * through.
     */
    public double[] scaleDoubles(double[] values) {
        int a = state;
        int base = 0x391d33ed ^ Integer.reverse(a);
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            double value = values[i];
            // Only the low 32 bits of the IEEE bit pattern feed the mixing, so values that differ
            // only in their high bits share h.
            long bits = Double.doubleToLongBits(value);
            int h = (int) bits;
            int shift = a & 0x1f;
            int b = (base + state) * 923 ^ a >> shift;
            base = ((a | h) ^ (a & 0x3b8)) - (b >>> shift);
            for (int j = 2; j > 0; j--) {
                if ((base >>> (state & 0x1f)) > a) {
                    base ^= ((a | base) ^ (a & 0x3a)) ^ ((a | b) ^ (a & 0x1e3));
                } else {
                    base ^= (a | j) ^ (a & 0x240);
                }
            }
            a = base ^ h;
            // `& 0x7f` gives 0..127, so the factor is 1..128.
            double factor = ((Integer.rotateLeft(b, 23) + base ^ a) & 0x7f) + 1.0;
            // base is cast to double before abs, so Integer.MIN_VALUE gives 2147483648.0 instead
            // of staying negative.
            double denom = Math.abs((double) base) + 1.0d;
            // For example, value 2.0 with factor 5 and base -3 (denominator 4) gives 2.5.
            result[i] = value * factor / denom;
        }
        return result;
    }

    /**
     * Splits the first 64 characters into non-empty tokens. Joining the tokens back together
     * restores exactly those characters.
     */
    public List<String> splitTokens(String input) {
        int a = state;
        int b = 958215665;
        int c = Integer.reverse(a) ^ 0x391d35f1;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            for (int j = 4; j > 0; j--) {
                a -= (c + ch) * 329;
                b -= b - b ^ (a + b) * 353;
            }
            int d = a - (b - a);
            c += c + c + (c - ch);
            b ^= ((b | b) ^ b & 0x84) - (b - state);
            a = d ^ ((d | d) ^ d & 0x39c) - (b - c);
            current.append(ch);
            // Cuts after the current character when bits 0 and 2 of the derived value are both
            // zero.
            if (((Integer.rotateLeft(b, 3) - c ^ a) & 5) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes a trailing partial token, so the last character read is never dropped. An empty
        // input gives an empty list.
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Mixes one int through three conditional passes and a linear combine.
     */
    public int mixIntChain(int value) {
        int a = state ^ value;
        int b = Integer.bitCount(a) ^ 0x391d3631;
        for (int i = 3; i > 0; i--) {
            if (((0x391d3631 | b) ^ 0x210) > a) {
                a -= (958215729 + value) * 433;
            } else {
                // b - b is zero, so this sets b to a - state.
                b = b - b + (a - state);
            }
        }
        int c = 958215729 - value * b;
        int d = b + c;
        int e = d - ((a + c) * 93 + (d + c));
        // Evaluated as (rotateLeft(c - state * e, 18) + e) ^ a.
        return Integer.rotateLeft(c - state * e, 18) + e ^ a;
    }

    /**
     * Hashes up to 16 by 16 cells into one long, reading each row left to right. Null rows are
     * skipped.
     */
    public long hashMatrixRows(int[][] matrix) {
        int a = state;
        int c = 958215049;
        int b = Integer.bitCount(a) ^ 0x391d3389;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int x = 0; x < cols; x++) {
                int value = matrix[r][x];
                int buffer = Integer.rotateRight(c, state & 0x1f) - (b + a) ^ c;
                for (int i = 4; i > 0; i--) {
                    // The whole conditional is the subtrahend. When buffer * a equals b it
                    // subtracts a value-dependent term, otherwise a byte-swapped term.
                    a -= buffer * a == b ? ((a | value) ^ a & 0x16d) + a * value : Integer.reverseBytes(a) ^ b;
                }
                // buffer ^ buffer is zero and `>>` binds tighter than `^`, so this adds a >>
                // (state & 0x1f) to b.
                b += buffer ^ buffer ^ a >> (state & 0x1f);
                c = a ^ value ^ b - buffer;
            }
        }
        int out = Integer.rotateLeft(c, 21) ^ a ^ b;
        return ((long) out << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Mixes one int through a fixed prelude and a four-round loop that couples c and f.
     */
    public int mixIntQuad(int value) {
        int a = state ^ value;
        int c = 958215630;
        int b = Integer.bitCount(a) ^ 0x391d35ce;
        int shift = b & 0x1f;
        int d = a + (b >> shift);
        int e = d - (d << shift);
        Integer.rotateLeft(e, state & 0x1f);
        for (int i = 0; i < 2; i++) {
            // Both passes compute b from e alone, and e does not change here, so b takes the same
            // value each time.
            b = (e ^ 0x391d35ce) - Integer.rotateLeft(e, e & 0x1f);
        }
        int f = (value + 958215630) * 861 ^ b - (958215630 * b + (b << (e & 0x1f)));
        for (int i = 4; i > 0; i--) {
            c -= Integer.bitCount(e) ^ f ^ (Integer.reverseBytes(state) ^ c);
            f -= (c + c) * 359;
        }
        return e ^ Integer.rotateLeft(c, 13) - f;
    }

    /**
     * Reduces up to 32 longs to one long. Each long is folded to 32 bits as in hashLongs, and
     * state is added to c once per element.
     */
    public long hashLongsAlt(long[] inputs) {
        int a = state;
        int c = 958215459;
        int b = Integer.reverse(a) ^ 0x391d3523;
        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        for (int i = 0; i < len; i++) {
            long value = inputs[i];
            c += state;
            b = ((int) (value ^ value >>> 32) ^ c) + (a - a);
            a ^= Integer.highestOneBit(a) ^ a;
            if (c * c == b) {
                a -= a * a + (Integer.bitCount(a) ^ b);
            } else {
                // Rotating by 0 leaves b unchanged, so this sets b to ((c | a) ^ (c & 0x4a)).
                b += ((c | a) ^ c & 0x4a) - Integer.rotateRight(b, 0);
            }
        }
        int mixed = Integer.rotateLeft(c, 27) - b ^ a;
        return ((long) mixed << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Spreads up to 64 character positions, read last to first, over 9 counters. Each step adds (c
     * & 3) + 1, because c is not reassigned in the loop.
     */
    public int[] charFrequencyCounts(String input) {
        int a = state;
        int b = 958215625;
        int c = Integer.bitCount(a) ^ 0x391d35c9;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = input.charAt((len - 1) - i);
            int[] factors = new int[3];
            b += Integer.reverse(state) ^ c;
            factors[0] = c ^ b;
            factors[1] = (b + b) * 151;
            factors[2] = (a | c) ^ a & 0x30d;
            for (int j = 0; j < 3; j++) {
                a *= factors[j];
            }
            int d = a - (((c | c) ^ c & 0x202) + (b + a) * 383);
            a = d - d * c;
            int index = Integer.rotateLeft(b, 7) + c ^ a;
            // The sign is cleared before `% 9` so the index lies in 0..8.
            index = (index & 0x7fffffff) % 9;
            buckets[index] += (c & 0x3) + 1;
        }
        return buckets;
    }

    /**
     * Produces at most 32 output bytes. The input byte enters through a, which carries into the
     * next position.
     */
    public byte[] xorBytes(byte[] data, int seed) {
        int a = seed ^ state;
        int c = 958215579;
        int d = Integer.reverse(a) ^ 0x391d359b;
        if (data == null) {
            data = new byte[0];
        }
        byte[] out = new byte[Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte value = data[i];
            int e = c - c * c;
            int f = Integer.reverseBytes(e) ^ a;
            int g = Integer.reverse(a) ^ e ^ f;
            d = (d + g) * 251;
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverseBytes(j) ^ d) < g) {
                    e ^= g << (d & 0x1f) ^ (Integer.lowestOneBit(state) ^ g);
                } else {
                    d ^= (e + e) * 105 - (e << (0x1f & state));
                }
            }
            c = e + (g ^ e);
            // The byte is sign-extended before the swap, e.g. (byte) -1 becomes 0xFFFFFFFF and
            // 0x7F becomes 0x7F000000.
            a = Integer.reverseBytes(value) ^ c;
            // Only the low 8 bits of the combined int are kept.
            out[i] = (byte) (Integer.rotateLeft(c, 31) + d ^ a);
        }
        return out;
    }

    /**
     * Produces at most 32 bytes. Each input byte is folded into a and b, and both carry into later
     * positions.
     */
    public byte[] scrambleBytesAlt(byte[] data, int seed) {
        int a = seed ^ state;
        int b = Integer.reverseBytes(a) ^ 0x391d352d;
        if (data == null) {
            data = new byte[0];
        }
        byte[] out = new byte[Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte value = data[i];
            // value is a signed byte, so 0x80 enters the arithmetic as -128, not 128.
            int c = b - (958215469 + a - (a + value) * 549);
            b = c - (a + c);
            a ^= (value + b) * 243 ^ Integer.rotateLeft(b, a & 0x1f);
            for (int round = 0; round < 3; round++) {
                int t = a - ((a | 0x391d352d) ^ a & 0x257);
                a = t + (b - t);
            }
            out[i] = (byte) (Integer.rotateLeft(958215469, 14) + b ^ a);
        }
        return out;
    }

    /**
     * Groups up to 32 ints into buckets 0..13. The TreeMap returns the bucket keys in ascending
     * numeric order rather than first-appearance order.
     */
    public Map<Integer, List<Integer>> groupIntsIntoTreeMap(int[] values) {
        int a = state;
        int b = 958215127;
        int base = Integer.reverseBytes(a) ^ 0x391d33d7;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int c = a ^ (Integer.highestOneBit(base) ^ b) + base * a;
            for (int k = 0; k < 4; k++) {
                c ^= Integer.bitCount(base) ^ c;
            }
            int d = b - (Integer.highestOneBit(state) ^ c);
            a = c + (d + d - (state + c) * 531);
            for (int k = 2; k > 0; k--) {
                d ^= ((state | a) ^ a & 0x1fb) + (Integer.lowestOneBit(a) ^ a);
                a += base - k ^ base - a;
            }
            int e = d ^ d + d + (Integer.bitCount(a) ^ d);
            b = e - Integer.rotateRight(e, e & 0x1f);
            int mixed = ((Integer.rotateLeft(b, 13) ^ a ^ base) & 0x7fffffff) % 14;
            List<Integer> bucket = map.get(mixed);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(mixed, bucket);
            }
            // base does not change in this method, so XORing a stored value with base restores the
            // input.
            bucket.add(value ^ base);
        }
        return map;
    }

    /**
     * Derives one int per input element and returns those derived values sorted, not the inputs
     * themselves. The input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = state;
        int b = 958215223;
        int c = Integer.reverse(a) ^ 0x391d3437;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // `&` binds first, so this is (value | a) ^ (a & 0x3d5), compared with c to choose how
            // a and b advance.
            if (((value | a) ^ a & 0x3d5) != c) {
                b -= b + c;
                a ^= a + c;
            } else {
                a += (a >> (b & 0x1f)) + (c ^ a);
            }
            for (int j = 4; j > 0; j--) {
                c ^= Integer.rotateLeft(b, b & 0x1f) + (state + b);
                b += Integer.rotateRight(b, c & 0x1f) ^ Integer.rotateLeft(a, state & 0x1f);
            }
            c ^= (c | a) ^ c & 0x40 ^ Integer.rotateRight(a, a & 0x1f);
            int d = b - (b * b + (a + b) * 153);
            b = d + (Integer.highestOneBit(d) ^ c);
            out[i] = Integer.rotateLeft(b, 3) + c ^ a;
        }
        // Insertion sort on at most 32 elements. The strict comparisons keep equal values in their
        // original relative order.
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Ascending by default. descending flips the test, e.g. [3, 1, 2] becomes [1, 2, 3] or
            // [3, 2, 1].
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty tokens. Joining them restores those
     * characters.
     */
    public List<String> splitWords(String input) {
        int a = state;
        int b = 958215517;
        int c = Integer.bitCount(a) ^ 0x391d355d;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int d = c + ((a | a) ^ a & 0x28c);
            int e = a - d * ch;
            c = d - (d << (d & 0x1f));
            b -= b - ch ^ (e ^ c);
            a = e ^ (e ^ e ^ b >> (c & 0x1f));
            switch (Integer.rotateLeft(c, ch & 0x1f) & 0x3) {
                case 0:
                    a += a - a + ((b | b) ^ b & 0x35d);
                    break;
                case 1:
                    c += a << (state & 0x1f);
                    break;
                case 2:
                    a -= state;
                    break;
                default:
                    a ^= state * a;
                    break;
            }
            current.append(ch);
            // Cuts after the current character when the derived value is even.
            if (((Integer.rotateLeft(b, 10) - c ^ a) & 1) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        return tokens;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the per-element terms for positions
     * 0..i.
     */
    public long[] cumulativeLongs(int[] values) {
        int a = state;
        int b = 958215945;
        int c = Integer.reverseBytes(a) ^ 0x391d3709;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long accumulator = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int d = a - ((c << (c & 0x1f)) - Integer.rotateLeft(c, b & 0x1f));
            for (int round = 0; round < 2; round++) {
                d ^= state * d;
            }
            // b ^ b is zero, so case 0 is taken for each element.
            switch ((b ^ b) & 0x3) {
                case 0:
                    c += c ^ b;
                    break;
                case 1:
                    b ^= ((c | value) ^ c & 6) + (b >> (d & 0x1f));
                    break;
                case 2:
                    b ^= (d + c) * 701 - (state + c) * 755;
                    break;
                default:
                    d ^= c ^ value;
                    break;
            }
            b = (b | c) ^ c & 0x2c7 ^ ((c | d) ^ c & 0x2ab);
            a = d + ((value + b) * 699 - b * d);
            // Parsed as ((long) X << 32) ^ (b & 0xffffffffL): X fills the high half and b the low
            // half. The sum wraps silently on long overflow.
            accumulator += (long) (Integer.rotateLeft(b, 22) + c ^ a) << 32 ^ b & 0xffffffffL;
            out[i] = accumulator;
        }
        return out;
    }

    /**
     * Encodes each of the first 64 characters as one character in 32..95. The output has as many
     * characters as were read.
     */
    public String encodeText(String input) {
        int a = state;
        int b = 958215673;
        int c = Integer.reverse(a) ^ 0x391d35f9;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            c -= a * ch ^ ((state | b) ^ b & 0xd);
            int d = a ^ ((c | b) ^ c & 0x1b) + (c + c);
            Integer.lowestOneBit(ch);
            Integer.rotateLeft(d, state & 0x1f);
            for (int round = 0; round < 4; round++) {
                c += state ^ d;
            }
            // Parsed as (d + ch) & 3, so the character itself helps pick the branch.
            int modifier = d + ch & 0x3;
            switch (modifier) {
                case 0:
                    b ^= c * c ^ c + c;
                    break;
                case 1:
                    d -= (c + b) * 231 + ((state | d) ^ d & 0x306);
                    break;
                default:
                    d -= Integer.highestOneBit(b) ^ b;
                    break;
            }
            a = d - (b - ch);
            int e = b + b * ch;
            b = e ^ e - ch;
            // `& 0x3f` gives 0..63, and adding 32 puts it in space through underscore.
            int bucket = ((Integer.rotateLeft(b, 14) ^ a ^ c) & 0x3f) + 32;
            sb.append((char) bucket);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read last to first, so each token holds characters in
     * reverse order. For example, "abc" might give "cb" and "a".
     */
    public String[] splitWordsToArray(String input) {
        int a = state;
        int b = 958215939;
        int c = Integer.reverse(a) ^ 0x391d3703;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt((len - 1) - i);
            int d = a & 0x2bb ^ (a | a) ^ (c ^ state);
            int e = b + d * d;
            if (Integer.rotateLeft(e, state & 0x1f) <= d) {
                e = c << (c & 0x1f);
            } else {
                c += Integer.rotateLeft(e, d & 0x1f);
            }
            a = d + ((c << (ch & 0x1f)) + Integer.rotateLeft(c, c & 0x1f));
            b = e ^ ((c | c) ^ c & 0x1e3) + (c ^ Integer.highestOneBit(c));
            // a ^ a is zero, so c restarts at zero for the next character.
            c = a ^ a;
            current.append(ch);
            // Cuts when the low three bits of the derived value are all zero.
            if (((Integer.rotateLeft(b, 3) + c ^ a) & 0x7) == 0) {
                tokens.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            tokens.add(current.toString());
        }
        // The list becomes an array of exactly tokens.size() entries. An empty input gives a
        // zero-length array.
        return tokens.toArray(new String[tokens.size()]);
    }

    /**
     * Encodes each of the first 64 characters as one character in 32..95, like encodeText but with
     * different register updates.
     */
    public String encodeTextAlt(String input) {
        int a = state;
        int b = 958215729;
        int c = Integer.reverse(a) ^ 0x391d3631;
        if (input == null) {
            input = "";
        }
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            if ((Integer.highestOneBit(b) ^ a) >= c) {
                c = c & 0x3bc ^ (c | a);
                a = a & 0x304 ^ (state | a);
            } else {
                b = (a + c) * 525;
            }
            int d = a + (b ^ b);
            a = d - ((Integer.lowestOneBit(state) ^ d) + (Integer.lowestOneBit(c) ^ b))
                    - (ch * b + Integer.rotateLeft(c, b & 0x1f));
            for (int j = 1; j >= 0; j--) {
                // Under wrapping arithmetic, a - state differs from a exactly when state is
                // nonzero. The initial state is nonzero, so it takes the first branch.
                if (a - state != a) {
                    b ^= a + b + (b - c);
                } else {
                    a -= (c << (j & 0x1f)) + (a + b) * 175;
                }
            }
            // Evaluated as ((rotateLeft(b, 1) - c) ^ a), then masked to 0..63 and shifted by 32.
            sb.append((char) ((((Integer.rotateLeft(b, 1) - c) ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int through a conditional setup, three conditional passes and a rotate combine.
     */
    public int mixIntQuint(int value) {
        int a = state ^ value;
        int b = 958215521;
        int c = Integer.reverse(a) ^ 0x391d3561;
        int square = a * a;
        int d = c + (((c | 0x391d3561) ^ c & 0x28e) + square) + (958215521 + a) * 255;
        int e;
        // The comparison is signed and wraps: 958215521 - value overflows for values below about
        // -1.19e9.
        if (958215521 - value >= d) {
            b = d - state;
            e = d ^ b >> (d & 0x1f);
        } else {
            e = d - square;
        }
        // Runs three passes with i equal to 2, 1 and 0. In the else branch i is also the shift
        // distance applied to b.
        for (int i = 2; i >= 0; i--) {
            if (Integer.rotateLeft(b, a & 0x1f) <= 3) {
                a ^= b >> (b & 0x1f);
            } else {
                a += b >> (i & 0x1f) ^ e >> (e & 0x1f);
            }
        }
        int shift = a & 0x1f;
        int f = e + (e - value - (a << shift));
        // `-` binds tighter than `^`, so this is (rotateLeft(..., 2) - f) ^ a.
        return Integer.rotateLeft(((a | b) ^ a & 0x1f8) + Integer.rotateLeft(f, shift), 2) - f ^ a;
    }

    /**
     * Maps up to 32 ints to an array of the same length. a and b carry across elements, so each
     * output depends on the elements before it.
     */
    public int[] transformInts(int[] values) {
        int a = state;
        int b = 0x391d3672 ^ Integer.reverseBytes(a);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int c = Integer.reverseBytes(b) ^ a;
            b ^= Integer.rotateLeft(a, state & 0x1f) ^ a << (value & 0x1f);
            int d = c - (a ^ state) ^ a - state;
            int e = Integer.highestOneBit(value) ^ d ^ d + d;
            a = a + (b ^ value) ^ b >>> (e & 0x1f);
            for (int j = 2; j > 0; j--) {
                a += (e + a) * 695 ^ (Integer.lowestOneBit(e) ^ b);
                b -= (e + e) * 15;
            }
            // Evaluated as (rotateLeft(e, 31) - b) ^ a.
            out[i] = Integer.rotateLeft(e, 31) - b ^ a;
        }
        return out;
    }

    /**
     * Produces at most 32 bytes from the input bytes, with a four-way branch per byte that updates
     * a or c.
     */
    public byte[] encryptBytes(byte[] data, int seed) {
        int a = seed ^ state;
        int b = 0x391d35dc ^ Integer.reverseBytes(a);
        if (data == null) {
            data = new byte[0];
        }
        byte[] out = new byte[Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte value = data[i];
            // b ^ b is zero, so c is rotateRight(b, value & 0x1f) - a * value.
            int c = b ^ b ^ Integer.rotateRight(b, value & 0x1f) - a * value;
            b ^= a - c + ((a | state) ^ a & 0x235);
            // Parsed as (b - state) & 3, which selects one of the four numbered cases.
            switch (b - state & 0x3) {
                case 0:
                    a = a & 0x251 ^ (value | a);
                    break;
                case 1:
                    c -= c + b;
                    break;
                case 2:
                    a += Integer.rotateRight(b, a & 0x1f) + a * c;
                    break;
                case 3:
                    a ^= a + a + (Integer.reverse(value) ^ c);
                    break;
                default:
                    a += a >> (b & 0x1f) ^ (state + b) * 703;
                    break;
            }
            // Only the low 8 bits survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(c, 27) + b ^ a);
        }
        return out;
    }

    /**
     * Rescales up to 32 doubles by a factor of 1..128 over |base| + 1. As in scaleDoubles, each
     * output keeps its input's sign, and NaN or infinity passes through.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int a = state;
        int b = 958215075;
        int base = Integer.reverseBytes(a) ^ 0x391d33a3;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[len];
        for (int i = 0; i < len; i++) {
            double value = values[i];
            long bits = Double.doubleToLongBits(value);
            int h = (int) bits;
            base ^= a - b;
            int idx = (a + base) * 551 & 0x3;
            switch (idx) {
                case 0:
                    a -= b << (h & 0x1f);
                    break;
                case 1:
                    a -= Integer.rotateRight(a, h & 0x1f);
                    break;
                case 2:
                    a ^= (a + b) * 269 + state * base;
                    break;
                default:
                    base -= state ^ b;
                    break;
            }
            int c = (a ^ b) + (a - base);
            a = c + (c ^ c ^ c << (state & 0x1f));
            // This branch runs only when base + h equals exactly 26. In every other case the
            // rotate branch updates a.
            if (base + h == 0x1a) {
                int t = base + (b >> (base & 0x1f));
                base = t + ((b ^ h) - (Integer.reverse(t) ^ b));
            } else {
                a = Integer.rotateLeft(a, a & 0x1f) + (base >>> (h & 0x1f));
            }
            b ^= base - a;
            // base is cast to double before abs, so even Integer.MIN_VALUE gives a positive
            // divisor of at least 1.
            double denom = Math.abs((double) base) + 1.0d;
            double factor = ((Integer.rotateLeft(b, 4) ^ a ^ base) & 0x7f) + 1.0d;
            // For example, value -4.0 with factor 3 and base 1 (divisor 2) gives -6.0.
            result[i] = value * factor / denom;
        }
        return result;
    }
}
