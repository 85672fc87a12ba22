/*
 * Turns ints, arrays, strings, maps, doubles and matrices into scrambled ints, longs, bucket
 * counts, groups or string chunks, and every routine starts from the seed field. Each method keeps
 * its working state in locals and no method writes a field. A result therefore depends only on the
 * arguments and on seed's value at call time, and the methods need no call order. Array inputs are
 * capped at 32 elements, strings at 64 chars and matrices at 16 by 16. Map inputs are not capped,
 * and null inputs are treated as empty. Inside each loop the state carries from one step to the
 * next, so each step's output depends on all earlier steps.
 */
package app.hash2;

import app.hash88.HashScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer2 {
    /**
     * Public and mutable: every method reads it at call time, so assigning it between calls
     * changes all later results.
     */
    public int seed = 637674;
    public final long salt;

    public IntMixer2() {
        salt = 444073345L;
    }

    // Mixes two integers with the seed using XOR, bit reversal and rotations.
    public int mixPair(int x, int y) {
        // x and y are symmetric in this XOR, but x is also used alone below (combined ^ x, bias +
        // x, x & 31), so swapping the arguments generally changes the result.
        int combined = y ^ x ^ seed;
        int mixed = Integer.reverse(combined) ^ 0x1A7806A1;
        int acc = mixed + combined - (combined ^ x);
        int bias = 444073633 - (acc - seed);
        for (int r = 2; r > 0; r--) {
            acc -= (bias + seed) * 873 + (seed + mixed);
            mixed -= (acc + mixed) * 59 - acc * bias;
        }
        // Since + binds tighter than ^, this is (bias + x) ^ bias.
        int t = bias + x ^ bias;
        int rot;
        // The comparison is signed and runs after wrapping arithmetic, so any negative sum takes
        // this branch, as does any sum up to 27.
        if (mixed + acc <= 27) {
            acc -= mixed >>> (x & 31);
            rot = Integer.rotateLeft(mixed, mixed & 31);
        } else {
            rot = (mixed + t) * 613 + (t ^ acc) ^ t;
        }
        int h = (rot + acc) * 155 - acc * acc;
        int g = mixed - acc - (h + h) * 533;
        return Integer.rotateLeft(h, 22) - mixed ^ g;
    }

    // Returns the last index whose running hash matches the key, or -1.
    public int findSlotIndex(int[] arr, int key) {
        int hash = seed ^ key;
        int bitCount = Integer.bitCount(hash);
        int h2 = 444073958;
        int h1 = bitCount ^ 0x1A7807E6;
        // Scans at most 32 slots, and a null array returns -1. A later match overwrites an earlier
        // one, so the result is the last matching index.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // & binds tighter than ^, so the left part is (hash | h1) ^ (hash & 0xE3).
            int mix = h2 - (((hash | h1) ^ hash & 0xE3) - (h2 ^ h2));
            for (int j = 0; j < 4; j++) {
                h1 ^= hash * hash;
                mix ^= ((seed | mix) ^ mix & 0x26) - ((hash | hash) ^ hash & 0x1EE);
            }
            // h2 and h1 carry into the next slot, so the test at slot i depends on every step
            // before it.
            h2 = mix ^ Integer.rotateRight(hash, h1 & 31);
            h1 += ((hash | seed) ^ hash & 0x9C) + (h2 >> (seed & 31));
            // This is ((rotateLeft(h2, 23) + h1) ^ hash) == key. The key also seeds hash, so a
            // given slot's test value changes with the key.
            if ((Integer.rotateLeft(h2, 23) + h1 ^ hash) == key) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Because a and b reach the result only through x = a ^ b ^ seed, the result depends only on a
     * ^ b. For example, combineInts(1, 2) equals combineInts(2, 1) and also equals combineInts(3,
     * 0).
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ seed;
        int h1 = Integer.bitCount(x) ^ 0x1A7805BD;
        int start = 444073405 + (h1 + x) * 265;
        int h2 = start ^ Integer.rotateRight(start, x & 31);
        // Parsed as x ^ ((reverseBytes(h2) ^ x) - ((h2 | h2) ^ (h2 & 338))), since - binds tighter
        // than ^ and & binds tighter than ^.
        int mixed = x ^ (Integer.reverseBytes(h2) ^ x) - ((h2 | h2) ^ h2 & 338);
        int acc = h1 + (((mixed | h1) ^ mixed & 988) + (mixed - mixed));
        Integer.rotateRight(mixed, h2 & 31);
        Integer.lowestOneBit(acc);
        for (int i = 0; i < 4; i++) {
            h2 = (seed + mixed) * 65 + acc * acc;
        }
        // Parsed as mixed ^ (rotateLeft(h2, 15) + acc).
        return mixed ^ Integer.rotateLeft(h2, 15) + acc;
    }

    // Mixes the values, then selection-sorts the results.
    public int[] sortMixedHashes(int[] values, boolean descending) {
        int acc = seed;
        int h = Integer.reverseBytes(acc) ^ 0x1A780894;
        // Takes at most 32 values, and a null array gives an empty result.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int k = 3;
            while (k-- > 0) {
                h ^= acc - acc;
                acc ^= 0x1A780894 ^ h;
            }
            // Byte reversal moves the value's low byte into the top byte before it is added into
            // the mix.
            int mix = acc + (((acc | 0x1A780894) ^ acc & 264) + (Integer.reverseBytes(v) ^ acc));
            k = 4;
            do {
                if (((h | mix) ^ h & 0x295) < 2) {
                    h -= 444074132 - v - ((mix | 0x1A780894) ^ mix & 164);
                } else {
                    h = Integer.rotateLeft(444074132, 20);
                }
            } while (--k > 0);
            acc = (h + h) * 197 + 423;
            res[i] = Integer.rotateLeft(444074132, 24) + h ^ acc;
        }
        // Selection sort in place. For each i, the strictly best element from i onward is swapped
        // into slot i. For example, ascending on [5, 1, 3]: at i=0 the 1 is swapped in, giving [1,
        // 5, 3], and at i=1 the 3 is swapped in, giving [1, 3, 5]. After the sort, positions no
        // longer match input indices.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The test is strict, so idx moves only for a strictly better value. Order is
                // signed, so negative hashes come first when ascending and last when descending.
                boolean better = descending ? res[j] > res[idx] : res[j] < res[idx];
                if (better) {
                    idx = j;
                }
            }
            int tmp = res[i];
            res[i] = res[idx];
            res[idx] = tmp;
        }
        return res;
    }

    // Counts the first 64 chars, read from the end, into 13 buckets.
    public int[] countCharBuckets(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int c = 444073699;
        int b = bitCount ^ 0x1A7806E3;
        if (s == null) s = "";
        // Input longer than 64 chars is cut to its first 64, which are then read last to first. A
        // null or empty string gives 13 zero counts.
        int len = Math.min(s.length(), 64);
        int[] arr = new int[13];
        for (int i = 0; i < len; i++) {
            // At i=0 this reads index len-1, so "abc" is processed as c, b, a.
            char ch = s.charAt(len - 1 - i);
            // & binds tighter than ^, so the test is ((c | c) ^ (c & 963)) <= a, a signed
            // comparison.
            if (((c | c) ^ c & 963) <= a) {
                b = b ^ seed ^ a - ch;
            } else {
                c ^= a + b - ((ch | a) ^ a & 903);
            }
            int t = b + ((c >>> (seed & 31)) + (c - b));
            b = (a + t) * 591 - (t ^ seed);
            a ^= a + c;
            int u = c ^ Integer.rotateRight(b, seed & 31) + (a >> (c & 31));
            c = (u + u) * 161;
            int finalVal = Integer.rotateLeft(c, 26) ^ a ^ b;
            // Clearing the sign bit keeps the index non-negative before the modulo. For example,
            // finalVal -1 becomes 2147483647, and 2147483647 % 13 = 10.
            int idx = (finalVal & 0x7FFFFFFF) % arr.length;
            // Each char adds between 1 and 4 to one bucket, so the counts sum to between len and
            // 4*len. For example, b = 6 adds 3.
            arr[idx] += (b & 3) + 1;
        }
        return arr;
    }

    public int findKeyIndex(int[] values, int key) {
        int h = seed ^ key;
        int reverse = Integer.reverse(h);
        int bit = 444073361;
        int acc = reverse ^ 0x1A780591;
        // Takes at most 32 values, and null returns -1. Later matches overwrite earlier ones, so
        // the result is the last matching index.
        int n = values == null ? 0 : Math.min(values.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int selector = ((h + h) * 7) & 3;
            int mix;
            if (selector == 0) mix = bit ^ (acc ^ seed ^ bit * bit);
            else if (selector == 1) mix = bit >> (acc & 31);
            else if (selector == 2) mix = acc + h;
            else if (selector == 3) mix = acc >> (bit & 31);
            else mix = bit - (h >>> (bit & 31));

            Integer.rotateLeft(h, seed & 31);
            // Each element enters here, so the test at index i depends on values 0 through i, not
            // on values[i] alone.
            acc = mix ^ x ^ h * mix;
            h ^= (seed ^ acc) - (Integer.reverse(mix) ^ acc);
            bit = mix ^ acc - h + (seed + h);
            int finalHash = Integer.rotateLeft(bit, 14) ^ h ^ acc;
            if (finalHash == key) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Scales each of up to 32 doubles as values[i] * (factor + 1) / (|d| + 1), with factor in
     * 0..127. The divisor is at least 1 and both factors are positive. So each output keeps the
     * input's sign, and its magnitude is at most 128 times the input's. Zero stays zero, NaN stays
     * NaN and infinities stay infinite.
     */
    public double[] mixDoubles(double[] values) {
        int acc = seed;
        int amt = Integer.bitCount(acc);
        int h = 444073943;
        int d = amt ^ 0x1A7807D7;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int[] arr = new int[2];
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. For 1.0
            // (0x3FF0000000000000) those bits are zero, so values that differ only in high bits
            // mix identically here.
            int xorVal = (int) Double.doubleToLongBits(values[i]);
            int y = d ^ acc * xorVal;
            int mixed = y - (xorVal * y - (Integer.reverseBytes(y) ^ acc));
            arr[0] = Integer.reverseBytes(seed) ^ h;
            arr[1] = mixed ^ mixed;
            for (int j = 0; j < 2; j++) {
                h += arr[j] + mixed;
            }
            int t = (h + h) * 441 - (mixed + seed) * 641;
            int mix = t ^ seed ^ h * t ^ t;
            h = Integer.lowestOneBit(0) ^ acc ^ ((mix | acc) ^ mix & 438);
            d = mix - (mix - seed);
            double ratio = values[i];
            // Adding 1 keeps the divisor at least 1 even when d is 0. abs works on the double, so
            // d = Integer.MIN_VALUE gives 2147483649.0, not a negative number.
            double denom = Math.abs((double) d) + 1.0;
            // Parsed as ((rotateLeft(h, 7) - d) ^ acc) & 127. For example, value 2.0, factor 3 and
            // d = -5 give 2.0 * 4 / 6 ≈ 1.333.
            double factor = (Integer.rotateLeft(h, 7) - d ^ acc) & 127;
            res[i] = ratio * (factor + 1.0) / denom;
        }
        return res;
    }

    //Mixes a single integer by XOR, byte reversal, rotations and shifts
    public int mixInt(int x) {
        int h = seed ^ x;
        int d = Integer.reverseBytes(h) ^ 0x1A780794;
        // << binds tighter than ^, so this is 0x1A780794 ^ (h << 20), and only h's low 12 bits
        // survive the shift.
        int g = 0x1A780794 ^ h << 20;
        int m = (h ^ Integer.lowestOneBit(g)) + (d + d);
        int p = g ^ m * g;
        int q;
        // The branch is decided by wrapping int multiplication, so it is not a plain comparison of
        // d and p.
        if ((d + p) * 155 <= d) {
            Integer.lowestOneBit(d);
            Integer.highestOneBit(seed);
            // >> keeps the sign bit, and the shift distance is seed's low five bits.
            q = p >> (seed & 31);
        } else {
            q = p - x ^ (seed + p) * 777;
        }
        int r = q - Integer.rotateRight(q, m & 31);
        return m ^ Integer.rotateLeft(p - ((p << (seed & 31)) - (r + m)), 3) + r;
    }

    //Groups up to 32 integers into 14 buckets using a mixed hash
    public Map<Integer,List<Integer>> groupIntsByHash(int[] arr) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 444074334;
        int g = reverse ^ 0x1A78095E;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap keeps buckets in first-use order. Only buckets that received a value
        // appear, with keys from 0 to 13.
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int mix = g ^ ((h | acc) ^ h & 267);
            for (int j = 0; j < 4; j++) {
                h = mix * x;
                acc += acc + mix - (Integer.bitCount(mix) ^ mix);
            }
            g = mix + Integer.rotateRight(acc, x & 31);
            h -= h - acc - (g ^ g);
            // Masking and % 14 give a bucket in 0..13. For example, a hash of -1 becomes
            // 2147483647, and 2147483647 % 14 = 1.
            int bucket = ((Integer.rotateLeft(h, 18) + g ^ acc) & 0x7FFFFFFF) % 14;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores x XORed with this step's g rather than x, so the lists hold masked values in
            // input order within each bucket.
            list.add(x ^ g);
        }
        return map;
    }

    //Mixes an array of doubles
    public double[] mixDoubleValues(double[] data) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 444073695;
        int g = reverseBytes ^ 0x1A7806DF;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            int[] arr = new int[2];
            int dInt = (int) Double.doubleToLongBits(data[i]);
            int w = h ^ ((h | h) ^ h & 672) + (g - dInt);
            acc ^= Integer.bitCount(seed) ^ acc;
            arr[0] = (w + dInt) * 613;
            arr[1] = g >>> (acc & 31);
            for (int i2 = 0; i2 < 2; i2++) {
                acc -= (Integer.lowestOneBit(arr[i2]) ^ acc) - (acc + acc);
            }
            int t = w ^ dInt * g;
            g *= t;
            h = t ^ (Integer.reverseBytes(acc) ^ g);
            double ratio = data[i];
            // Parsed as ((rotateLeft(h, 18) ^ acc ^ g) & 127) + 1.0, so factor lies in 1..128.
            double factor = ((Integer.rotateLeft(h, 18) ^ acc ^ g) & 127) + 1.0;
            // g is multiplied by t on every step, so its size, and with it the divisor, varies
            // widely. The +1 keeps the divisor at least 1.
            double denom = Math.abs((double) g) + 1.0;
            res[i] = ratio * factor / denom;
        }
        return res;
    }


    //hashes a 2D int[][] matrix (up to 16x16) into a long
    public long hashIntMatrix(int[][] matrix) {
        int h1 = seed;
        int reverse = Integer.reverse(h1);
        int h2 = 444074025;
        int g = reverse ^ 0x1A780829;
        // Takes at most 16 rows. A null matrix skips the loops, and the result then comes from the
        // starting state alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            // A null row is skipped without touching the state, so it hashes the same as an empty
            // row.
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads right to left within the row's first 16 columns. A 20-column row is read
                // from index 15 down to 0, so columns 16 to 19 never contribute.
                int v = matrix[i][cols - 1 - j];

                h2 = h1 + g;
                if ((Integer.lowestOneBit(g) ^ h2) > 27) {
                    h2 += Integer.rotateRight(h1, h2 & 31) + Integer.rotateRight(g, v & 31);
                } else {
                    h1 += Integer.reverse(0) ^ h2;
                }

                g += h1 - h1;
                int t = h1 ^ h1 - v;
                h1 = t - (seed ^ t);
            }
        }
        int rot = Integer.rotateLeft(h2, 14);
        int finalVal = (rot + g) ^ h1;
        // The high 32 bits come from finalVal and the low 32 from h2. The mask stops a negative h2
        // from sign-extending, which would invert the high half. For example, h2 = -1 contributes
        // 0x00000000FFFFFFFF.
        return ((long) finalVal << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    //Returns new map with modified keys; prefix + key + hex hash
    public Map<String,String> mapWithHashedKeys(Map<String,String> input, String prefix) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 444074243;
        int h = reverseBytes ^ 0x1A780903;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map returns an empty map before prefix is defaulted. A null prefix is treated as
        // empty.
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        // Entries are visited in the input's iteration order, and x and h carry between entries. A
        // key's suffix therefore depends on the entries before it, so an input with unspecified
        // order can give different suffixes for the same key.
        for (Map.Entry<String,String> e : input.entrySet()) {
            // String.valueOf turns a null key, and below a null value, into the text "null".
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            int shift = hc & 31;
            int y = x >> shift;
            h -= hc * x - ((x | x) ^ x & 294);
            x += x * h;
            for (int i = 0; i < 4; i++) {
                y = y + (h + y) * 471;
            }
            // The loop starts at 1 and runs exactly once.
            for (int i = 1; i > 0; i--) {
                y = Integer.rotateRight(y, shift);
                x = x ^ (seed + x) * 755 + (x + x) * 93;
            }
            int rot = Integer.rotateLeft(x, 5);
            int hash = rot ^ y ^ h;
            // toHexString prints unsigned lowercase hex without leading zeros. Prefix "p", key "a"
            // and hash 255 give "paff", and hash -1 gives "paffffffff". If two entries produce the
            // same output key, the later value replaces the earlier one.
            out.put(prefix + k + Integer.toHexString(hash), String.valueOf(e.getValue()));
        }
        return out;
    }

    //Mixes a byte[] array using XOR and bit rotations
    public byte[] mixBytes(byte[] data, int offset) {
        // offset only seeds the state. Reading always starts at data[0], and at most 32 bytes are
        // used.
        int x = offset ^ seed;
        int g = Integer.reverse(x) ^ 0x1A78065E;
        int h2 = 444073566;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so 0xFF reads as -1 and its shift distance b & 31 is 31.
            int b = data[i];
            int mix = h2 ^ (x << (seed & 31)) + Integer.rotateRight(h2, seed & 31);
            int i2 = 3;
            while (i2-- > 0) {
                g -= Integer.rotateLeft(g, b & 31) ^ (Integer.lowestOneBit(b) ^ g);
                mix ^= g * x - ((x | i2) ^ (x & 670));
            }
            x ^= Integer.rotateLeft(x, x & 31) - (x + g) * 127;
            h2 = mix ^ Integer.rotateRight(g, seed & 31);
            // The cast keeps only the low 8 bits of the mixed int.
            res[i] = (byte) ((Integer.rotateLeft(h2, 8) - g) ^ x);
        }
        return res;
    }

    //scrambles a single int by XOR, rotations, multiplications and branches.
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int d = Integer.bitCount(h) ^ 0x1A78073F;
        int n = 1;
        int h2 = 444073791;
        switch ((d ^ d) & 3) {
            case 0: h -= (444073791 >>> (seed & 31)) + d * h; break;
            case 1: d ^= Integer.rotateRight(444073791, seed & 31) + ((h | d) ^ h & 158); break;
            case 2: d = ((d | h) ^ h & 101) + (0x1A78073F ^ x); break;
            case 3: d = 444073791 - x - (d - 444073791); break;
            default: h2 = 0x1A78073F ^ (d * h ^ (d + x) * 253); break;
        }
        // n is 1, so this loop runs a single round.
        for (int i = n; i > 0; i--) {
            h ^= (h2 << (x & 31)) - ((d | h) ^ d & 529);
            h2 -= (d | d) ^ d & 162;
        }
        int t = Integer.rotateLeft(h2, x & 31) ^ d * d ^ h;
        int u = h2 + Integer.rotateLeft(d, h2 & 31);
        int r = t + (d - seed ^ u - seed);
        int rot = Integer.rotateLeft(u, 2);
        // + and * bind before ^, so this is r ^ ((seed ^ d) + (r + d) * 539) ^ (rot + d).
        return r ^ (seed ^ d) + (r + d) * 539 ^ rot + d;
    }


    //Like mapWithHashedKeys, with a different hash of each key.
    public Map<String,String> mapWithHashedKeysReversed(Map<String,String> input, String prefix) {
        int reverse = Integer.reverse(seed);
        int x = 444073450;
        int acc = reverse ^ 0x1A7805EA;
        Map<String,String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        // As in mapWithHashedKeys, x and acc carry across entries in iteration order, null keys
        // and values become "null", and colliding output keys keep the later value.
        for (Map.Entry<String,String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hc = k.hashCode();
            // Parsed as ((x + acc) * 273) ^ (x - seed).
            int h = (x + acc) * 273 ^ x - seed;
            acc ^= acc >> (hc & 31);
            int r = x ^ (Integer.reverse(x) ^ x);
            int m = h + (seed + acc);
            x = r - ((m + m) * 839 - Integer.rotateRight(acc, m & 31));
            int rounds = 1;
            // rounds is tested while it is 1 and is already 0 inside the body, so the body runs
            // once with rounds = 0.
            while (rounds-- > 0) {
                if ((x ^ rounds) < acc) {
                    m ^= Integer.reverse(x) ^ m;
                } else {
                    x ^= x * rounds;
                }
            }
            int rot = Integer.rotateLeft(x, 25);
            int hash = rot ^ m ^ acc;
            out.put(prefix + k + Integer.toHexString(hash), String.valueOf(e.getValue()));
        }
        return out;
    }

    //hashes the first 64 chars of a string with xor, arithmetic and bitwise ops.
    public int hashString(String s, int a) {
        // a acts as a second seed, so the same string gives different hashes for different a.
        int x = a ^ seed;
        int g = Integer.reverse(x) ^ 0x1A7807D3;
        int h1 = 444073939;
        if (s == null) s = "";
        // Only the first 64 chars count. A null string is hashed as empty and returns a value
        // built from the starting state alone.
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int u = Integer.reverse(h1) ^ h1;
            int tmp = ch & 31;
            int mix = x - (u ^ Integer.rotateLeft(h1, tmp));
            for (int j = 0; j < 2; j++) {
                // & binds tighter than ^, so the test compares ((h1 | mix) ^ (h1 & 498)) with g.
                if (((h1 | mix) ^ (h1 & 498)) != g) {
                    g = g ^ ((Integer.bitCount(seed) ^ mix) - (seed ^ mix));
                } else {
                    h1 -= Integer.rotateRight(mix, seed & 31) ^ (h1 ^ h1);
                }
            }
            int val = g * g;
            // Bits 0 and 1 of g * g pick the branch, and values 2 and 3 both take the default.
            switch (val & 3) {
                case 0: h1 -= (seed ^ g) + (mix >>> tmp); break;
                case 1: g ^= h1 * mix; break;
                default: g = g + (h1 + g) * 743 + (h1 - ch); break;
            }
            int u2 = mix ^ h1;
            h1 += u2 ^ u2;
            x = g ^ h1;
        }
        int rot = Integer.rotateLeft(h1, 28);
        return rot ^ x ^ g;
    }

    //finds index of target int by matching calculated hashes.
    public int findTargetIndex(int[] arr, int target) {
        int h2 = seed ^ target;
        Integer.reverseBytes(h2);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int h1 = 444073646;
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h1 - seed ^ h1 + v;
            h2 = (h2 ^ t * h1 - (t + t) * 255) + ((h1 + h1) * 953 ^ h1 - seed);
            int m = t + (v * t ^ (h1 ^ v));
            // << binds tighter than &, so this is (h2 << (m & 31)) & 3. Any shift of 2 or more
            // clears both low bits and selects case 0.
            switch (h2 << (m & 31) & 3) {
                case 0: m ^= h2 - h1; break;
                case 1: m ^= h1 >>> (seed & 31); break;
                case 2: h1 ^= (h2 | seed) ^ h2 & 0xE1; break;
                default: h1 -= h2 - h1 ^ (Integer.reverse(m) ^ m); break;
            }
            int rot = Integer.rotateLeft(h1, 3);
            int finalHash = rot + m ^ h2;
            // Later matches overwrite earlier ones, so the last matching index among at most 32 is
            // returned, or -1.
            if (finalHash == target) best = i;
        }
        return best;
    }

    //mixes an integer with current seed.
    public int mixWithHelper(int x) {
        // Creates a new HashScrambler on each call and XORs its mixInt result with seed. All later
        // steps work from that value.
        int h1 = new HashScrambler().mixInt(x) ^ seed;
        int bitCount = Integer.bitCount(h1);
        int h2 = 444073752;
        int g = bitCount ^ 0x1A780718;
        int n = 3;
        int rounds = 3;
        // The decrement happens in the test, so the body runs three times with rounds equal to 2,
        // 1 and 0.
        while (rounds-- > 0) {
            h2 = h2 + g ^ (Integer.bitCount(h2) ^ g);
            g = (Integer.reverseBytes(seed) ^ h1) + ((h1 | rounds) ^ (h1 & 71));
        }
        int r1 = h1 + g ^ h1 - seed;
        int r4 = r1 + (r1 - seed - (r1 - g));
        for (int i = n; i > 0; i--) {
            if (r4 + h1 == g) {
                g += Integer.bitCount(g) ^ r4;
            } else {
                h1 -= (h1 + g) * 841 + ((h1 | g) ^ (h1 & 115));
            }
        }
        int r6 = g & 31;
        int r7 = g + (Integer.rotateLeft(g, r6) + (g >>> r6));
        int r8 = r4 << (r4 & 31);
        int r9 = (r4 + g) * 753;
        int ro18 = Integer.rotateLeft(r4 - (r8 ^ r9), 18);
        return h1 ^ ro18 - r7;
    }

    //computes prefix hashes for array and returns long[] of mixed values
    public long[] prefixHashLongs(int[] arr) {
        int acc = seed;
        int m = Integer.bitCount(acc) ^ 0x1A780869;
        int h = 444074089;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        // Running XOR: res[i] is the XOR of the 64-bit step values for elements 0 through i, so
        // res[i] ^ res[i-1] recovers step i's value.
        long prefix = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int t = acc ^ (m + m) * 45;
            h ^= (h + m) * 765 + ((h | t) ^ (h & 880));
            acc = t ^ seed * h;

            int h2 = m - (m * m - (h + x));
            int opVal = acc + x;
            // opVal & 3 lies in 0..3, and values 2 and 3 share the default branch.
            switch (opVal & 3) {
                case 0: h -= acc + acc; break;
                case 1: h2 ^= (h2 + h2) * 665 - Integer.rotateLeft(h2, acc & 31); break;
                default: h ^= acc - h; break;
            }

            m = h2 ^ x * acc + (h ^ h);
            // The high word is ((rotateLeft(h, 26) + m) ^ acc) and the low word is h, masked so a
            // negative h does not sign-extend into the high half.
            prefix ^= (((long)(Integer.rotateLeft(h, 26) + m ^ acc)) << 32) ^ (h & 0xFFFFFFFFL);
            res[i] = prefix;
        }
        return res;
    }

    //applies ops to an int based on selector value
    public int finalizeInt(int x) {
        int h = seed ^ x;
        int m = Integer.bitCount(h) ^ 0x1A7807C8;
        int g = 444073928;
        int rounds = 3;
        // x's low five bits pick how far a fixed constant is shifted, and that picks the branch.
        // For example, x = 0 and x = 1 both give sel & 3 = 0, while x = 2 gives 2.
        int sel = 444073928 >>> (x & 31);
        switch (sel & 3) {
            case 0: m += m >> (m & 31) ^ Integer.rotateRight(444073928, seed & 31); break;
            case 1: h ^= x; break;
            case 2: h = (h & 549 ^ (seed | h)) + (444073928 + m) * 661; break;
            default: g = 444073928 - (h - 444073928 - (seed + m)); break;
        }

        int t = g + m ^ m - seed;
        int r2 = h ^ m - x + Integer.rotateLeft(t, m & 31);
        int r3 = Integer.bitCount(x) ^ r2 ^ m;
        int acc = r3 - r3;
        while (rounds-- > 0) {
            int u = acc ^ ((seed + r2) * 841 ^ r2 * r2);
            acc = u + ((u ^ t) + (r2 + t));
        }
        int inner = t + (r2 + r2 + Integer.rotateLeft(r2, acc & 31));
        // Parsed as r2 ^ (rotateLeft(inner, 24) + acc).
        return r2 ^ Integer.rotateLeft(inner, 24) + acc;
    }

    //Groups integers, read from the end, into 11 buckets by a mixed hash.
    public Map<Integer,List<Integer>> groupIntsByIndex(int[] arr) {
        int h1 = seed;
        int g = 0x1A780958 ^ Integer.reverseBytes(h1);
        int h2 = 444074328;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer,List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads from the last of at most 32 elements backward, so each bucket's first entry
            // comes from the highest index that maps to it.
            int x = arr[n - 1 - i];
            h2 = h2 - ((g + x) * 573 ^ h2 * g) + (g ^ g);
            for (int j = 3; j > 0; j--) {
                if ((Integer.lowestOneBit(h2) ^ h2) >= h2) {
                    h1 += h1 + h1 - g * g;
                } else {
                    h1 ^= (h1 | h1) ^ h1 & 411;
                }
            }
            int t = (h1 + h2) * 975;
            h1 = t - (h2 * x ^ h2 * t) ^ Integer.rotateLeft(g, x & 31);
            int hash = Integer.rotateLeft(h2, 30) + g ^ h1;
            // % 11 gives a bucket in 0..10. For example, a hash of -1 becomes 2147483647, and
            // 2147483647 % 11 = 1.
            int bucket = (hash & 0x7FFFFFFF) % 11;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Stores x XORed with g rather than x. Buckets appear in first-use order, which
            // follows the backward scan.
            list.add(x ^ g);
        }
        return map;
    }

    //returns running cumulative longs for each int.
    public long[] cumulativeLongs(int[] arr) {
        int h0 = seed;
        int h1 = 0x1A78092E ^ Integer.reverse(h0);
        int h2 = 444074286;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        // cum subtracts each step's 64-bit value with long wraparound. So res[i] is minus the sum
        // of steps 0 through i, modulo 2^64, and res[i-1] - res[i] recovers step i.
        long cum = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // h0 * 403 equals h0 only when 402 * h0 wraps to 0. Since 402 has a single factor of
            // 2, that happens only for h0 = 0 or Integer.MIN_VALUE, and only those states take the
            // second branch.
            int t = (h0 * 403 != h0) ? (h0 ^ (h0 ^ x)) : h0 + ((h2 >> (seed & 31)) - (h2 + h2));
            h0 = t + (h1 * seed ^ ((h1 | t) ^ (h1 & 822)));
            int u = h2 + (Integer.rotateLeft(h1, seed & 31) ^ (h2 + h0) * 997);
            h2 = u + (((h0 | u) ^ (h0 & 906)) - (h0 ^ u));
            h1 = h0 + x + ((x + h2) * 603 ^ Integer.rotateLeft(h2, h0 & 31));
            cum -= (((long)(Integer.rotateLeft(h2, 11) + h1 ^ h0)) << 32) ^ (h2 & 0xFFFFFFFFL);
            res[i] = cum;
        }
        return res;
    }

    //Hashes 2D int[][] array.
    public long mixIntMatrix(int[][] matrix) {
        int accA = seed;
        int b = Integer.reverse(accA) ^ 0x1A7805FB;
        int accB = 444073467;
        // Takes at most 16 rows. Null rows are skipped and each row is read right to left within
        // its first 16 columns, as in hashIntMatrix.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];

                Integer.reverse(accA);
                Integer.reverseBytes(accB);
                Integer.rotateRight(accB, accA & 31);
                for (int k = 0; k < 3; k++) {
                    accA = (accA & 990) ^ (accA | accB);
                }

                int mix = Integer.reverseBytes(seed) ^ accA;
                switch (mix & 3) {
                    case 0: accA ^= b - b; break;
                    case 1: accB = (accB + b) * 45; break;
                    case 2: accB -= (accB >> (accA & 31)) + (accA >>> (v & 31)); break;
                    case 3: accA ^= (accB | accB) ^ (accB & 401); break;
                    default: b -= b + accB; break;
                }

                b -= b << (b & 31) ^ (accB + b) * 691;
                accA += accA - seed + (accB + accA) * 395;
                accB -= accA * accA;
            }
        }
        // The high word is ((rotateLeft(accB, 27) - b) ^ accA) and the low word is accB, masked so
        // a negative accB does not sign-extend.
        return ((long) (Integer.rotateLeft(accB, 27) - b ^ accA) << 32) ^ (accB & 0xFFFFFFFFL);
    }

    //Mixes double[] array and returns transformed double[]
    public double[] mixDoubleArray(double[] values) {
        int h0 = seed;
        int m = Integer.reverseBytes(h0) ^ 0x1A7806AC;
        int h2 = 444073644;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of each double's bit pattern feed the state. The value itself
            // is used below as the multiplier.
            int x = (int) Double.doubleToLongBits(values[i]);

            int g = m ^ Integer.rotateRight(m, seed & 31);
            int t = h2 + (h2 >>> (x & 31) ^ h0 - h0);
            m = t + t - (g & 901 ^ (g | h0));

            for (int j = 0; j < 2; j++) {
                t = (t ^ (seed ^ t ^ (h0 + t) * 103)) + (m + j) * 303;
            }
            h2 = t + (h0 - seed);

            double ratio = values[i];
            double factor = (Integer.rotateLeft(h2, 18) + m ^ h0) & 127;
            double denom = Math.abs((double) m) + 1.0;
            // factor lies in 0..127 and the divisor is at least 1, so each output keeps the
            // input's sign and is at most 128 times its size.
            res[i] = ratio * (factor + 1.0) / denom;
        }
        return res;
    }

    //Returns index of integer by matching calculated mix of ops, seed and values.
    public int locateIndex(int[] arr, int target) {
        int h1 = seed ^ target;
        int m1 = 0x1A78069D ^ Integer.bitCount(h1);
        int h2 = 444073629;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int u = h2 - (h2 - h2 ^ (Integer.lowestOneBit(h1) ^ h1));
            for (int j = 2; j > 0; j--) {
                int sum = u + m1;
                // Two rounds. The element x affects the state here only when u + m1 equals h1.
                if (sum == h1) {
                    m1 -= seed * u ^ Integer.rotateLeft(m1, x & 31);
                } else {
                    u += sum;
                }
            }
            int w;
            if ((m1 + h1) * 699 != m1) {
                w = h1 + (h1 >>> (m1 & 31));
            } else {
                w = h1 ^ (((u + seed) * 331) ^ Integer.rotateLeft(u, h1 & 31));
            }
            h2 = seed ^ w;
            int t = w - ((h2 + h2) * 739 ^ (Integer.reverseBytes(h2) ^ m1));
            h1 = t + (t + m1) * 707;
            int finalHash = Integer.rotateLeft(h2, 8) - m1 ^ h1;
            // The last matching index among at most 32 wins. A null array returns -1.
            if (finalHash == target) best = i;
        }
        return best;
    }

    //Counts chars into 3 buckets using a hash.
    public int[] bucketCharCounts(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x1A780735;
        int c = 444073781;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        int[] arr = new int[3];
        for (int i = 0; i < len; i++) {
            // Reads the first 64 chars last to first, so "abc" is processed as c, b, a.
            char ch = s.charAt(len - 1 - i);
            int sel = b * b & 3;
            switch (sel) {
                case 0: c = c + b * ch; break;
                case 1: b = b + a + a + Integer.rotateLeft(a, b & 31); break;
                default: a -= a << (a & 31); break;
            }
            b -= c;
            c = c - ((a | b) ^ a & 0xDE ^ Integer.rotateLeft(c, a & 31))
                    ^ (Integer.reverseBytes(a) ^ b) - Integer.rotateRight(b, ch & 31);
            int rot = Integer.rotateLeft(c, 7);
            int finalVal = rot - b ^ a;
            // % 3 gives 0..2. For example, -1 becomes 2147483647, and 2147483647 % 3 = 1. Each
            // char then adds 1 to 4.
            int idx = (finalVal & 0x7FFFFFFF) % arr.length;
            arr[idx] += (b & 3) + 1;
        }
        return arr;
    }

    //Splits a string into chunks, ending a chunk where a hash test passes.
    public List<String> splitByHash(String s) {
        int h1 = seed;
        int g = Integer.reverseBytes(h1) ^ 0x1A7807FC;
        if (s == null) s = "";
        // Only the first 64 chars are kept, so the chunks joined together equal s cut to 64 chars.
        // Null or empty input gives an empty list.
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            h1 = h1 - (g >>> 28) ^ (g + 444073980) * 983 + (g - seed);
            for (int j = 2; j > 0; j--) {
                int t = h1 - (444073980 - h1 + h1 * ch);
                h1 = t - Integer.rotateLeft(g, t & 31);
            }
            g = (seed | 0x1A7807FC) ^ 648;
            cur = cur.append(ch);
            int rot = Integer.rotateLeft(444073980, 14);
            int mixVal = rot - g ^ h1;
            // A chunk ends after this char when bits 1 and 2 of mixVal are both clear. Each chunk
            // is therefore non-empty.
            if ((mixVal & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail so that no kept char is lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    //Produces up to 64 mixed longs, one per step.
    public List<Long> generateLongs(int n) {
        int h1 = seed ^ n;
        int m = Integer.bitCount(h1) ^ 0x1A7807AD;
        int h2 = 444073901;
        List<Long> out = new ArrayList<>();
        // n is clamped to 0..64. Negative n gives an empty list, and n = 100 gives 64 values. x
        // counts down from size-1 to 0, and n also enters the state through h1.
        int size = Math.min(64, Math.max(0, n));
        for (int i = 0; i < size; i++) {
            int x = size - 1 - i;

            int g = m ^ h1 * h2;
            for (int j = 2; j > 0; j--) {
                // With wrapping addition this is not simply h1 > 0, because overflow or underflow
                // of g + h1 flips the outcome.
                if (g + h1 > g) {
                    h2 = Integer.rotateLeft(h2, h2 & 31) + Integer.rotateRight(g, h1 & 31);
                } else {
                    h1 ^= (h2 | h1) ^ (h2 & 449);
                }
            }

            int p = h1 * x;
            m = g ^ g >> (p & 31);
            h1 = p + ((x | p) ^ p & 166 ^ m >>> (h2 & 31));
            // Parsed as ((long)((rotateLeft(h2, 8) - m) ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL), so the
            // low word is h2 unsigned.
            out.add((long) (Integer.rotateLeft(h2, 8) - m ^ h1) << 32 ^ h2 & 0xFFFFFFFFL);
        }
        return out;
    }

    //Mixes each of up to 32 ints with the running state.
    public int[] transformInts(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int h = 444073985;
        int g = reverse ^ 0x1A780801;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int rot = Integer.rotateLeft(h, seed & 31);
            int m = rot ^ (g ^ seed);
            int t = g + (acc + acc ^ (m + acc) * 953);
            int shift = acc & 31;
            int u = m >> shift ^ t >> shift;
            h = u + ((u << shift) - (acc + t));
            int w;
            // t - t is 0, so this branch runs when t is zero or negative.
            if (t - t >= t) {
                acc -= h + t - (x ^ h);
                w = seed + h;
            } else {
                w = acc + h + (x ^ h);
            }
            g = t - w;
            // Parsed as (rotateLeft(h, 11) - g) ^ acc.
            res[i] = Integer.rotateLeft(h, 11) - g ^ acc;
        }
        return res;
    }

    //Runs Euclid's algorithm on two salted values and mixes the result.
    public long gcdMix(int x, int y) {
        int h = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int g = 444073426;
        int m = reverseBytes ^ 0x1A7805D2;
        int t = h ^ (Integer.reverse(444073426) ^ h) - ((0x1A7805D2 | h) ^ 0x180);
        int u = m ^ m << (seed & 31);
        for (int j = 0; j < 2; j++) {
            g = t >>> (g & 31);
        }
        int v = u + ((t | t) ^ t & 0x356);
        // abs on a long avoids int overflow, so x = Integer.MIN_VALUE gives 2147483648. The added
        // 1..256 keeps both a and b at least 1.
        long a = Math.abs((long) x) + (t & 0xFF) + 1L;
        long b = Math.abs((long) y) + (g & 0xFF) + 1L;
        // Euclid's loop. For a=12 and b=8: prev=12, a=8, b=4; then prev=8, a=4, b=0; then prev=4,
        // a=0, and 4 is returned mixed. It ends because b strictly falls toward 0.
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                // The int mix is sign-extended before the long XOR, so a negative mix also flips
                // the upper 32 bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(g, 16) ^ v);
            }
            b = prev % a;
        }
    }

    //Splits a string into chunks, ending a chunk where a hash bit is clear.
    public List<String> splitByMixedHash(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int h = 444073579;
        int g = reverseBytes ^ 0x1A78066B;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = h - (h ^ ch);
            int m = t - ((g | seed) ^ g & 0x62 ^ t * t);
            int shift = m & 31;
            g -= (g >>> shift) + (acc - g);
            // Parsed as (acc - m) & 3.
            switch (acc - m & 3) {
                case 0: g += g >> (ch & 31); break;
                case 1: g += g >> (g & 31); break;
                case 2: acc += seed + g; break;
                default: g ^= (g >> (seed & 31)) - (acc + ch); break;
            }
            for (int j = 0; j < 4; j++) {
                g -= g >>> (seed & 31) ^ acc >> shift;
            }
            h = m + (acc * ch + ((g | ch) ^ g & 0xC6));
            cur = cur.append(ch);
            // A chunk ends after this char when bit 1 of the mixed value is clear. As in
            // splitByHash, the tail is added and at most 64 chars are kept.
            if (((Integer.rotateLeft(h, 12) ^ acc ^ g) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    //Returns the last index whose running hash matches the key, or -1.
    public int findMatchIndex(int[] values, int key) {
        int h = seed ^ key;
        int bitCount = Integer.bitCount(h);
        int g = 444073547;
        int m = bitCount ^ 0x1A78064B;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = m + (h - seed);
            for (int j = 0; j < 2; j++) {
                t = (t ^ Integer.rotateLeft(g, g & 31)) - (h ^ g);
            }
            h ^= g * seed - (seed + g);
            // Parsed as m = (t ^ (t * v)) - (h + v) * 137, so each value changes m, and g in the
            // next line.
            m = t ^ t * v - (h + v) * 137;
            g ^= Integer.reverse(v) ^ h;
            // The last matching index among at most 32 values is returned, or -1.
            if ((Integer.rotateLeft(g, 31) + m ^ h) == key) best = i;
        }
        return best;
    }

    //Mixes a single integer with the seed.
    public int hashInt(int x) {
        int h = x ^ seed;
        // Parsed as (((bitCount(h) ^ 0x1A78065A) >> (seed & 31)) + rotateLeft(h, h & 31)) -
        // (rotateRight(h, seed & 31) ^ 0x3C8857A4).
        int g = ((Integer.bitCount(h) ^ 0x1A78065A) >> (seed & 31)) + Integer.rotateLeft(h, h & 31)
                - (Integer.rotateRight(h, seed & 31) ^ 0x3C8857A4);
        int acc = 444073562 + (444073562 + h) * 713;
        int m = h ^ ((h | h) ^ h & 0x4E);
        for (int j = 0; j < 4; j++) {
            // m * j adds nothing in round 0 and grows with j in the later rounds.
            acc = acc ^ (acc + g) * 391 - (seed ^ acc) ^ m * j;
        }
        // Parsed as m ^ (rotateLeft(acc, 26) + g).
        return m ^ Integer.rotateLeft(acc, 26) + g;
    }

}
