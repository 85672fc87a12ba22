/*
 * Provides deterministic mixing routines over ints, longs, doubles, bytes, strings, int matrices
 * and string maps. Every method starts its local state from the public, non-final seed field,
 * sometimes combined with a salt, key or target. It then walks a capped prefix of its input: 16x16
 * cells for matrices, 32 elements for arrays, 64 chars for strings and sequence lengths. Each
 * element is folded into running locals, so an element's contribution depends on every element
 * read before it. No method writes a field, so calls affect each other only if a caller reassigns
 * seed. Null arrays, strings and maps are treated as empty.
 */
package app.hash39;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash148.Mixer2;

// Integer mixing helpers driven by a per-instance seed; for a fixed instance and input
// the result is deterministic. Inputs are capped (16, 32 or 64 elements) before mixing.
public final class HashMixer4 {

    /**
     * Initial state for every method; it is public and mutable, so assigning it changes the output
     * of every later call on this instance.
     */
    public int seed = 592370;
    public final long stamp = 427380256L;

    // Folds up to 16x16 cells, each row read back to front, into a long
    public long foldMatrix(int[][] rows) {
        // acc and d2 carry across every cell in row-major order, so each cell's effect depends on
        // all cells read before it.
        int acc = this.seed;
        int d2 = Integer.reverseBytes(acc) ^ 0x1979507d;
        // A null matrix gives outer 0, and the result then depends only on seed. Only the first 16
        // rows are read, and null rows are skipped without touching state.
        int outer = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] row = rows[i];
            if (row != null) {
                int inner = Math.min(row.length, 16);
                for (int j = 0; j < inner; j++) {
                    // Cells are read from index inner - 1 down to 0 within the capped prefix: for
                    // a row of 20 cells, inner is 16, cells 15 through 0 are read, and cells 16 to
                    // 19 never contribute.
                    int cell = rows[i][inner - 1 - j];
                    int step = Integer.rotateLeft(acc, 29) + ((this.seed | d2) ^ d2 & 0x72);
                    d2 -= 0 - (d2 ^ d2);
                    // Integer.lowestOneBit(d2) ^ d2 is d2 with its lowest set bit cleared. The
                    // cell enters only through the product cell * step, which wraps silently on
                    // overflow.
                    acc = step - ((Integer.lowestOneBit(d2) ^ d2) - cell * step);
                    Integer.highestOneBit(427380861);
                    Integer.rotateLeft(427380861, d2 & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        // Four rounds feed acc, rotated right by d2's low five bits, back into d2,
                        // so the next cell's step sees this cell through both variables.
                        d2 += Integer.rotateRight(acc, d2 & 0x1f) ^ ((acc | acc) ^ acc & 0x31b);
                    }
                }
            }
        }
        // Because << binds tighter than &, and & tighter than ^, the high 32 bits are the rotated
        // constant xor acc xor d2, and the low 32 bits are the constant masked to unsigned.
        return (long) (Integer.rotateLeft(427380861, 12) ^ acc ^ d2) << 32 ^ 427380861 & 0xffffffffL;
    }

    // Hashes up to 64 chars of the string, last char first, together with the salt
    public int mixString(String s, int salt) {
        // The salt enters only here, xored with seed. b then starts from the popcount of that
        // value, which lies between 0 and 32.
        int a = salt ^ this.seed;
        int bitCount = Integer.bitCount(a);
        int c = 427380545;
        int b = bitCount ^ 0x19794f41;
        // A null string is treated as empty: the loop does not run, and the result comes from the
        // initial a, b and c alone.
        if (s == null) {
            s = "";
        }
        // Only the first 64 chars are used. They are read from index n - 1 down to 0, so "abc" is
        // consumed as c, b, a.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // The char enters only as the rotation count ch & 0x1f. Chars whose codes agree in
            // their low five bits therefore act alike: 'A' (65) and 'a' (97) both rotate by 1.
            int x = a + (Integer.highestOneBit(b) ^ b) ^ Integer.rotateRight(b, ch & 0x1f) + (this.seed + b) * 775;
            int shift = c & 0x1f;
            int x2 = x - (((c | x) ^ c & 0x244) + Integer.rotateLeft(b, shift));
            // Three rounds. The comparison is signed, so any negative c ^ x2 takes the first
            // branch.
            for (int round = 0; round < 3; round++) {
                if ((c ^ x2) < 25) {
                    b -= (this.seed + c) * 369 - b * b;
                } else {
                    x2 -= Integer.rotateLeft(b, shift);
                }
            }
            // c - this.seed can wrap around, and the comparison with x2 is signed.
            if (c - this.seed > x2) {
                x2 = Integer.rotateRight(c, x2 & 0x1f);
            } else {
                b -= x2 << (x2 & 0x1f);
            }
            a = x2 ^ Integer.rotateLeft(x2, shift);
            // Doubling c is a left shift by one, so each char pushes one more zero into c's low
            // bits. After 32 chars, c is 0.
            c += c;
        }
        return Integer.rotateLeft(c, 18) ^ a ^ b;
    }

    // Copies the map, each key becoming prefix + key + a mixed hex suffix
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        // acc, d2 and d4 persist across entries, so a key's suffix depends on every entry iterated
        // before it, and the input map's iteration order matters.
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int d4 = 427380596;
        int d2 = bitCount ^ 0x19794f74;
        // LinkedHashMap keeps the output keys in the order they are built. If two built keys are
        // equal, the later put replaces the earlier value.
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty map; a null prefix becomes "".
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> ent : map.entrySet()) {
            // String.valueOf turns a null key into "null", which then hashes like the literal
            // string "null".
            String key = String.valueOf(ent.getKey());
            int keyH = key.hashCode();
            // Four rounds with i from 4 down to 1. The comparison of the rotated d2 against i is
            // signed.
            for (int i = 4; i > 0; i--) {
                int shift = d2 & 0x1f;
                if (Integer.rotateRight(d2, shift) <= i) {
                    acc ^= (d4 >>> shift) - (this.seed ^ acc);
                } else {
                    d4 += (Integer.reverseBytes(d2) ^ acc) - (d2 + i) * 521;
                }
            }
            // The key enters the state only through its hashCode. The key text itself still
            // appears in the new key, so distinct keys keep distinct prefixes.
            int v = keyH + acc + acc * acc;
            int t = acc + (d2 - v);
            acc = t - (d2 * t ^ v * t);
            d2 = acc - v;
            // This loop runs exactly once, with j = 1, so v becomes d2 * 921 + 2 * acc.
            for (int j = 1; j > 0; j--) {
                v = (d2 + j - 1) * 921 + (acc + acc);
            }
            d4 = acc * acc - (d2 + d2) * 911 ^ v;
            // Integer.toHexString treats its argument as unsigned and adds no padding, giving 1 to
            // 8 lowercase hex digits: 255 gives "ff", and -1 gives "ffffffff".
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(d4, 19) ^ acc ^ d2);
            // Values go through String.valueOf as well, so a null value is stored as "null".
            out.put(newKey, String.valueOf(ent.getValue()));
        }
        return out;
    }

    // Folds up to 32 longs, each reduced to its xor-folded 32 bits, into a long
    public long foldLongs(long[] arr) {
        int acc = this.seed;
        int reverse = Integer.reverse(acc);
        int b = 427380599;
        int d2 = reverse ^ 0x19794f77;
        // At most 32 longs are read; a null array gives n = 0.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long cell = arr[i];
            // Folds the high half into the low half: for cell 0x0000000100000002L, hs is 1 ^ 2 =
            // 3.
            int hs = (int) (cell ^ cell >>> 32);
            for (int j = 3; j > 0; j--) {
                int t = (b | b) ^ b & 0xa7;
                d2 = Integer.rotateRight(d2, hs & 0x1f) + t;
                // (d2 | d2) ^ d2 & 0xaa is d2 with the bits of 0xaa cleared. Only the third
                // round's value survives into acc.
                acc = (d2 | d2) ^ d2 & 0xaa;
            }
            int t = b * hs ^ hs + d2;
            b = Integer.bitCount(t) ^ d2 ^ t + d2;
            // acc's low five bits pick how far b is shifted before it is xored into d2.
            d2 ^= b >>> (acc & 0x1f);
        }
        // The high half is (rotateLeft(b, 11) - d2) ^ acc, and the low half is b read as unsigned.
        return (long) (Integer.rotateLeft(b, 11) - d2 ^ acc) << 32 ^ b & 0xffffffffL;
    }

    // Scalar mixer
    public int mixInt(int x) {
        int a = this.seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x19794f60;
        int c = 427380576 - a * 427380576;
        for (int i = 3; i > 0; i--) {
            // For i = 3, 2, 1 the shift is 2, 1, 0. The signed comparison with c picks which of b
            // or c changes that round.
            if (a << ((i - 1) & 0x1f) <= c) {
                b += (a + x) * 223 ^ (a ^ b);
            } else {
                c ^= b;
            }
        }
        int b2 = Integer.rotateLeft(c, this.seed & 0x1f);
        // c + c * c wraps on overflow, like all the int arithmetic here.
        int c2 = c + c * c;
        int b3 = b2 - (a - b2 - c2 * c2);
        int rot = Integer.rotateLeft(b3, b3 & 0x1f);
        // + binds tighter than &, so the selector is (c2 + c2) & 3. For example, c2 = 3 gives 6 &
        // 3 = 2, which is case 2.
        switch (c2 + c2 & 3) {
            case 0: c2 += b3 + rot + (x ^ b3); break;
            case 1: rot ^= b3 + b3; break;
            // >> is an arithmetic shift, so a negative b3 keeps its sign bits.
            case 2: rot = b3 >> (c2 & 0x1f); break;
            default: rot ^= this.seed; break;
        }
        return Integer.rotateLeft(c2, 23) - b3 ^ rot;
    }

    // Scales each of up to 32 doubles by a factor derived from its bit pattern
    public double[] weightDoubles(double[] arr) {
        int a = this.seed;
        int c = 0x1979502e ^ Integer.reverseBytes(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. 1.0 and 2.0 both
            // have zero low bits, so from the same state they produce the same hs.
            int hs = ((int) Double.doubleToLongBits(arr[i]) + a) * 337;
            int t = c + ((c >>> (c & 0x1f)) + (a - hs));
            c = t - ((a ^ hs) - (t + hs) * 761);
            a = c - hs;
            int e = hs + ((c << (hs & 0x1f)) - (a ^ c)) + c;
            for (int k = 2; k > 0; k--) {
                int f = e ^ (this.seed ^ e);
                e = f + Integer.rotateRight(a, f & 0x1f);
            }
            // The mask keeps 7 bits, so scale lies between 1 and 128.
            double scale = ((Integer.rotateLeft(e, 2) - c ^ a) & 0x7f) + 1.0;
            // The conversion to double happens before Math.abs, so even Integer.MIN_VALUE gives
            // 2147483649.0. off is always at least 1, so the division never divides by zero.
            double off = Math.abs((double) c) + 1.0;
            // NaN stays NaN and infinities stay infinite, because scale and off are positive and
            // finite.
            out[i] = arr[i] * scale / off;
        }
        return out;
    }

    // Last index whose mixed state hits the target, -1 if none; scans the whole array
    public int lastIndexMatch(int[] arr, int target) {
        // target both seeds a here and is compared against the final value, so the same array can
        // match one target and not another.
        int a = this.seed ^ target;
        int bitCount = Integer.bitCount(a);
        int c = 427380459;
        int b = bitCount ^ 0x19794eeb;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int best = -1;
        for (int idx = 0; idx < n; idx++) {
            int v = arr[idx];
            int hs = b - ((c + c) * 945 ^ c - c);
            for (int i = 4; i > 0; i--) {
                // A signed comparison. The else branch sets a to seed, because a -= a - seed
                // leaves seed.
                if (hs - a > a) {
                    c ^= (c >> (v & 0x1f)) + (hs + c) * 791;
                } else {
                    a -= a - this.seed;
                }
            }
            // Integer.highestOneBit(c) ^ c is c with its top set bit cleared.
            boolean flag = (Integer.highestOneBit(c) ^ c) != a;
            if (flag) {
                c += a >> (v & 0x1f) ^ (Integer.reverseBytes(this.seed) ^ c);
            } else {
                c ^= hs + c;
            }
            b = hs + (a << (hs & 0x1f) ^ ((c | hs) ^ c & 0x10));
            int sum = b + c;
            a = sum ^ sum;
            // The scan continues after a hit and overwrites best, so the last matching index among
            // the first 32 is returned.
            if ((Integer.rotateLeft(c, 15) ^ a ^ b) == target) {
                best = idx;
            }
        }
        return best;
    }

    // Folds up to 16x16 cells, each row read front to back, into a long
    public long digestMatrix(int[][] rows) {
        int acc = this.seed;
        int bitCount = Integer.bitCount(acc);
        int d3 = 427380866;
        int b = bitCount ^ 0x19795082;
        // At most 16 rows and 16 cells per row are read. A null matrix or null row adds nothing.
        int outer = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < outer; i++) {
            int[] row = rows[i];
            if (row != null) {
                int inner = Math.min(row.length, 16);
                for (int j = 0; j < inner; j++) {
                    // Unlike foldMatrix, cells are read front to back.
                    int cell = rows[i][j];
                    // d3 does not change inside these three rounds, so each round uses the same
                    // rotation amount.
                    for (int k = 0; k < 3; k++) {
                        int t = this.seed ^ b;
                        int shift = d3 & 0x1f;
                        acc += t + Integer.rotateRight(d3, shift);
                        b -= (this.seed + d3) * 157 + Integer.rotateLeft(d3, shift);
                    }
                    d3 ^= d3 - this.seed;
                    b = b + b ^ cell * d3 ^ (Integer.reverse(d3) ^ d3);
                    int t = acc + (d3 - b ^ Integer.rotateRight(acc, d3 & 0x1f));
                    acc = t + ((t | b) ^ t & 0x52 ^ b + d3);
                }
            }
        }
        // The high half is (rotateLeft(d3, 14) - b) ^ acc, and the low half is d3 read as
        // unsigned.
        return (long) (Integer.rotateLeft(d3, 14) - b ^ acc) << 32 ^ d3 & 0xffffffffL;
    }

    // Mixes each int, then insertion-sorts the results (descending when the flag is set)
    public int[] sortMixed(int[] arr, boolean descending) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int d3 = 427380577;
        int c = reverseBytes ^ 0x19794f61;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] vals = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // a, c and d3 carry across elements, so each mixed value depends on every earlier
            // input.
            a = a - (d3 - c ^ (d3 ^ d3)) - Integer.rotateLeft(c, x & 0x1f);
            c -= c + a;
            // (c ^ a) == c holds exactly when a is 0.
            if ((c ^ a) == c) {
                d3 = (c >> (this.seed & 0x1f)) - (d3 + (c * a + ((c | a) ^ c & 0xbb)) + x);
            } else {
                a -= Integer.rotateLeft(c, c & 0x1f) ^ (this.seed + a) * 423;
            }
            vals[i] = Integer.rotateLeft(d3, 27) + c ^ a;
        }
        // An insertion sort over at most 32 values, costing at most 496 shifts. Strict comparisons
        // keep equal values in their original relative order. After sorting, output positions no
        // longer line up with input positions; for example, [3, 1, 2] becomes [1, 2, 3], or [3, 2,
        // 1] when descending.
        for (int j = 1; j < n; j++) {
            int key = vals[j];
            int k = j - 1;
            // The descending flag only flips the comparison; the shifting logic is the same in
            // both directions.
            while (k >= 0 && (descending ? vals[k] < key : vals[k] > key)) {
                vals[k + 1] = vals[k];
                k--;
            }
            vals[k + 1] = key;
        }
        return vals;
    }

    // Elementwise integer mixer
    public int[] mixInts(int[] arr) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int d3 = 427380874;
        int c = reverse ^ 0x1979508a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The shift comes from the previous element's d3, so the order of the elements affects
            // every output.
            int shift = d3 & 0x1f;
            int blend = x | a;
            int t = c + ((c >>> shift) + (a & 0x203 ^ blend));
            int shares = (Integer.bitCount(a) ^ t) + (t - a);
            // Three rounds stir shares using seed's low five bits as a rotation amount and seed *
            // d3 as an offset.
            for (int j = 0; j < 3; j++) {
                shares = shares - ((shares + shares) * 261 + Integer.rotateRight(shares, this.seed & 0x1f)) - (this.seed * d3 - d3 * d3);
            }
            int mixed = shares + (d3 >> shift ^ (blend ^ a & 0x31c));
            // d3 and c are rebuilt from mixed and carried into the next element.
            d3 = mixed + mixed + (mixed + a) * 13 + (a * mixed ^ d3);
            c = Integer.reverse(mixed) ^ a ^ d3 << 1 ^ mixed;
            out[i] = Integer.rotateLeft(d3, 9) + c ^ a;
        }
        return out;
    }

    // Running sums of a per-element mixed long
    public long[] cumulativeHashes(int[] arr) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int d3 = 427380338;
        int c = bitCount ^ 0x19794e72;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        // acc is a long running sum, and long addition wraps on overflow. If the packed values
        // were 5 and 7, the output would be [5, 12].
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int blend = (d3 ^ a) + (a + a) - (a >> (a & 0x1f) ^ c + c);
            // x enters both directly and as the shift amount x & 0x1f applied to c.
            int t = blend - x - (c << (x & 0x1f));
            Integer.bitCount(a);
            for (int k = 0; k < 3; k++) {
                t += (blend + this.seed) * 917 - this.seed * t;
            }
            c = (a ^ a ^ (Integer.lowestOneBit(this.seed) ^ a)) + t;
            d3 = blend - ((x + a) * 387 + (c - blend));
            // Packs a 32-bit mix into the high half and d3, read as unsigned, into the low half
            // before adding it to the running sum.
            acc += (long) (Integer.rotateLeft(d3, 20) + c ^ a) << 32 ^ d3 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Folds up to 32 longs, last one first, into a long
    public long chainLongs(long[] arr) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int d2 = 427380382;
        int c = bitCount ^ 0x19794e9e;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix from its last element to its first. For an array of 40,
            // elements 31 down to 0 are read.
            long cell = arr[n - 1 - i];
            // hs xors the high and low halves together, so 0x0000000100000002L gives 3.
            int hs = (int) (cell ^ cell >>> 32);
            // a -= a - d2 sets a to d2 before the switch.
            a -= a - d2;
            // The selector is (c - seed) & 3. Values 2 and 3 both fall to the default branch.
            switch (c - this.seed & 3) {
                case 0: a = (c + hs) * 51; break;
                case 1: d2 ^= this.seed ^ c; break;
                default: a -= d2 + d2; break;
            }
            c = c - (Integer.reverseBytes(c) ^ c) + (d2 + a ^ Integer.rotateLeft(d2, hs & 0x1f));
            int t = (this.seed + a) * 189 ^ (Integer.reverse(a) ^ a);
            d2 = t - ((hs + a) * 299 + (t ^ a));
        }
        // The high half is (rotateLeft(d2, 18) + c) ^ a, and the low half is d2 read as unsigned.
        return (long) (Integer.rotateLeft(d2, 18) + c ^ a) << 32 ^ d2 & 0xffffffffL;
    }

    // Groups mixed values into 16 buckets, in order of first use
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int d3 = 427380479;
        int b = bitCount ^ 0x19794eff;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // LinkedHashMap lists bucket keys in the order each is first used. There are at most 16
        // keys, from 0 to 15.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            d3 ^= x;
            int shift = a & 0x1f;
            Integer.rotateRight(d3, shift);
            for (int k = 0; k < 3; k++) {
                // Three rounds of d3 -= d3 << shift, with the shift taken from a's low five bits.
                d3 -= d3 << shift;
            }
            int e;
            if (b - d3 != 29) {
                int rot = d3 & 0x1f;
                e = a ^ Integer.rotateLeft(d3, rot) - (b ^ a);
                d3 -= (b >> (e & 0x1f)) + Integer.rotateRight(b, rot);
            } else {
                e = a ^ (d3 ^ x);
            }
            int f = (d3 ^ d3) - (e << (e & 0x1f)) - (b + x + (d3 + d3));
            b -= b - this.seed - d3 * f;
            a = Integer.bitCount(b) ^ f;
            // The mask clears the sign bit so % 16 cannot go negative. For example, -1 masks to
            // 0x7fffffff, which gives 15.
            int v = ((Integer.rotateLeft(d3, 31) + b ^ a) & 0x7fffffff) % 16;
            List<Integer> bucket = buckets.get(v);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(v, bucket);
            }
            // The stored value is x ^ b, using the updated b, so recovering x requires replaying
            // the state.
            bucket.add(x ^ b);
        }
        return buckets;
    }

    // Last index whose mixed state hits the target, -1 if none
    public int indexOfMatch(int[] arr, int target) {
        // target enters only through the popcount of seed ^ target. Targets whose xor with seed
        // has the same popcount start from the same state.
        int bitCount = Integer.bitCount(this.seed ^ target);
        int d3 = 427380933;
        int b = bitCount ^ 0x197950c5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            d3 ^= x;
            // d3 * d3 wraps on overflow.
            int hs = d3 * d3;
            b ^= (d3 >>> (b & 0x1f)) - Integer.rotateRight(b, d3 & 0x1f);
            for (int k = 2; k > 0; k--) {
                b += (Integer.reverse(this.seed) ^ b) - (b + hs);
                hs -= b ^ b;
            }
            int value = hs ^ Integer.rotateLeft(d3, 23) ^ b;
            // Later matches overwrite earlier ones, so the last matching index among the first 32
            // is returned.
            if (value == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Scalar mixer with a four-way branch
    public int scrambleBits(int x) {
        int a = this.seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x1979512f;
        int shift = x & 0x1f;
        int e = 0x1979512f ^ Integer.rotateRight(b, shift);
        int c = (e ^ this.seed) - ((a | b) ^ a & 0x350);
        // 353 is odd and leaves remainder 1 mod 4, so the selector equals (c + x) & 3.
        switch ((c + x) * 353 & 3) {
            case 0: a -= c - this.seed - (a + this.seed); break;
            case 1: c -= x; break;
            case 2:
                // Case 2 reassigns the parameter x. After that, only c reads it.
                x = ((x | a) ^ a & 0xcd) - (a >>> (b & 0x1f));
                c -= x;
                break;
            default: b += c >> shift ^ a * b; break;
        }
        int f = (b >>> shift) + a * b ^ b;
        // f's own unsigned shift by seed's low five bits is folded back in, together with c
        // rotated left by 26.
        return f ^ (f >>> (this.seed & 0x1f) ^ Integer.rotateLeft(c, 26));
    }

    // Histograms up to 64 hashed chars into 9 buckets
    public int[] charHistogram(String s) {
        Integer.bitCount(this.seed);
        if (s == null) {
            s = "";
        }
        // At most the first 64 chars are read, front to back. A null string gives all-zero
        // buckets.
        int n = Math.min(s.length(), 64);
        // Each char adds (e & 3) + 1, which is 1 to 4, to one bucket. Bucket totals therefore sum
        // to between n and 4n: for "ab", between 2 and 8.
        int[] buckets = new int[9];
        int d2 = 427381168;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int shift = ch & 0x1f;
            int rot = Integer.rotateRight(d2, shift);
            int e = rot + ((Integer.reverseBytes(d2) ^ d2) - (rot ^ ch));
            int bump = d2 + this.seed;
            d2 -= this.seed * e - ((d2 | e) ^ d2 & 0x34);
            int f;
            if ((Integer.lowestOneBit(d2) ^ d2) < 31) {
                f = (Integer.highestOneBit(ch) ^ d2 ^ bump) - (d2 * e ^ e << shift);
            } else {
                f = (e + d2) * 461 + bump;
            }
            // This loop runs exactly once, with r = 1.
            for (int r = 1; r > 0; r--) {
                if ((Integer.reverseBytes(this.seed) ^ d2) > e) {
                    e = (Integer.bitCount(ch) ^ d2) + Integer.rotateLeft(f, shift);
                } else {
                    f ^= (f + f) * 389 + ((d2 | (r - 1)) ^ d2 & 0x381);
                }
            }
            // The mask clears the sign bit so % 9 gives an index from 0 to 8.
            buckets[((Integer.rotateLeft(d2, 19) - e ^ f) & 0x7fffffff) % 9] += (e & 3) + 1;
        }
        return buckets;
    }

    // Counts each trimmed element; the key carries a hex suffix, so distinct elements can share a count
    public Map<String, Integer> countTrimmed(String[] arr) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int c = 427380959;
        int b = reverse ^ 0x197950df;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> tally = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // The hash is taken before trimming, so " x" and "x" feed different values into the
            // state. A null element hashes as 0.
            int hs = arr[i] == null ? 0 : arr[i].hashCode();
            int t;
            if (Integer.rotateLeft(a, c & 0x1f) >= c) {
                a ^= b;
                t = c - (c ^ b);
            } else {
                t = b * b;
            }
            c = t ^ ((t | a) ^ t & 0x181) + (Integer.bitCount(hs) ^ b);
            // + binds tighter than &, so sel is (b + b) & 3.
            int sel = b + b & 3;
            int count = 1;
            if (sel == 0) {
                b ^= hs;
            } else if (sel == 1) {
                b = (a + hs) * 761;
            } else if (sel != 2 && sel != 3) {
                b = Integer.highestOneBit(this.seed) ^ c ^ Integer.rotateLeft(b, b & 0x1f) ^ b;
            }
            int m = (b | hs) ^ b & 0xd6 ^ ((this.seed | c) ^ c & 0x2e2);
            a = m + (m - c);
            // A null element counts under the empty string plus a suffix.
            String trimmedKey = arr[i] == null ? "" : arr[i].trim();
            // The suffix is the mixed value masked to 0..31 and written in hex, giving 1 or 2
            // digits: 5 gives "5", and 26 gives "1a". Equal trimmed strings can therefore land
            // under different keys, while a repeated key increments its count.
            String key = trimmedKey + Integer.toHexString((Integer.rotateLeft(c, 9) + b ^ a) & 0x1f);
            // Starts at 1 for a new key, or one more than the stored count.
            Integer existing = tally.get(key);
            if (existing != null) {
                count = 1 + existing.intValue();
            }
            tally.put(key, count);
        }
        return tally;
    }

    // Last index whose mixed state hits the target, -1 if none
    public int findLastMatch(int[] arr, int target) {
        int a = this.seed ^ target;
        int bitCount = Integer.bitCount(a);
        int c = 427380329;
        int b = bitCount ^ 0x19794e69;
        // At most 32 elements are read; a null array returns -1.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            Integer.reverseBytes(b);
            for (int k = 0; k < 4; k++) {
                b ^= a - a;
            }
            int t = a - (((b | x) ^ b & 0xb8) - c * c);
            int e = c + (x + t - (t - c));
            a = t ^ b - t;
            // Multiplying e by a and taking the low two bits chooses which variable this element
            // disturbs.
            int sel = e * a & 3;
            if (sel == 0) {
                b -= (a ^ a) + (a ^ e);
            } else if (sel == 1) {
                a -= (e >> (e & 0x1f)) + (this.seed + a) * 189;
            } else if (sel == 2) {
                a -= Integer.rotateRight(a, e & 0x1f) - ((b | e) ^ b & 0x17f);
            } else if (sel == 3) {
                e = Integer.rotateLeft(a, this.seed & 0x1f);
            } else {
                b += a + e;
            }
            c = e - (Integer.rotateRight(a, this.seed & 0x1f) ^ b + b);
            // The scan continues past a hit, so the last matching index is returned.
            if ((Integer.rotateLeft(c, 10) + b ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Scales each of up to 32 doubles by a factor derived from its bit pattern
    public double[] mixDoubles(double[] arr) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 427380604;
        int b = reverseBytes ^ 0x19794f7c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's bit pattern feed the state.
            int hs = (int) Double.doubleToLongBits(arr[i]);
            int shift = hs & 0x1f;
            int e = Integer.rotateRight(c + (c << shift), shift) + (b - b);
            // Four rounds. The equality test is exact, so for most states the else branch
            // repeatedly subtracts e * b from a.
            for (int k = 4; k > 0; k--) {
                if (b + this.seed == e) {
                    e += (this.seed | b) ^ b & 0x1c3;
                } else {
                    a -= e * b;
                }
            }
            a *= hs;
            int f = e ^ (a << shift) - (Integer.reverseBytes(e) ^ b);
            c = (Integer.highestOneBit(a) ^ a) - f * a;
            // The 7-bit mask plus one gives cm between 1 and 128.
            double cm = ((Integer.rotateLeft(c, 1) ^ a ^ b) & 0x7f) + 1.0;
            // denom is at least 1, even when b is Integer.MIN_VALUE, because the conversion to
            // double happens before Math.abs.
            double denom = Math.abs((double) b) + 1.0;
            out[i] = arr[i] * cm / denom;
        }
        return out;
    }

    // Last index whose mixed state hits the target, -1 if none
    public int findLastHit(int[] arr, int target) {
        int a = this.seed ^ target;
        int bitCount = Integer.bitCount(a);
        int d3 = 427380781;
        int b = bitCount ^ 0x1979502d;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // The low two bits of b ^ d3 pick which variable this element disturbs.
            int sel = (b ^ d3) & 3;
            if (sel == 0) {
                a ^= a - x - (b + this.seed) * 737;
            } else if (sel == 1) {
                d3 ^= b ^ a ^ x * a;
            } else if (sel == 2) {
                d3 ^= b * d3 - (Integer.highestOneBit(d3) ^ a);
            } else if (sel != 3) {
                d3 += b ^ Integer.highestOneBit(a);
            }
            // b becomes d3 xored with its own bit reversal.
            b = Integer.reverse(d3) ^ d3;
            a += Integer.reverse(this.seed) ^ d3 ^ d3 + a;
            d3 = d3 - (a >> (d3 & 0x1f)) ^ Integer.rotateRight(b, b & 0x1f);
            int value = Integer.rotateLeft(d3, 26) ^ a ^ b;
            // Later matches overwrite earlier ones, so the last matching index is returned.
            if (value == target) {
                idx = i;
            }
        }
        return idx;
    }

    // Groups mixed values, last element first, into 3 buckets kept in ascending key order
    public Map<Integer, List<Integer>> bucketMod3(int[] arr) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x197951d0;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap keeps keys 0, 1 and 2 in ascending order whatever order they are first used in.
        // Only keys that receive a value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix from its last element to its first.
            int x = arr[n - 1 - i];
            int t = a + (b ^ x);
            int c = b + ((t + 427381200) * 869 - (t + this.seed) * 661);
            int e;
            // (t + t) * 605 wraps, and the comparison with 23 is signed.
            if ((t + t) * 605 > 23) {
                e = t * c;
                c -= this.seed;
            } else {
                e = t ^ ((c | t) ^ c & 0x3ca) - (this.seed + t) * 401;
            }
            a = e ^ (Integer.reverseBytes(427381200) ^ c);
            int f = (this.seed ^ c) - (c + x) * 319;
            b = Integer.rotateLeft(f, 16) ^ (Integer.highestOneBit(427381200) ^ a) ^ f;
            // The mask clears the sign bit so % 3 gives 0, 1 or 2.
            int v = ((Integer.rotateLeft(427381200, 22) - b ^ a) & 0x7fffffff) % 3;
            List<Integer> g = buckets.get(v);
            if (g == null) {
                g = new ArrayList<Integer>();
                buckets.put(v, g);
            }
            // Stores x ^ b with the updated b, not x itself.
            g.add(x ^ b);
        }
        return buckets;
    }

    // Produces min(n, 64) mixed longs (none for negative n)
    public List<Long> hashSequence(int n) {
        // n also seeds a, so the list for one n is not in general a prefix of the list for a
        // larger n.
        int a = this.seed ^ n;
        int reverse = Integer.reverse(a);
        int b = 427381236;
        int c = reverse ^ 0x197951f4;
        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64: n = -3 gives 0, n = 10 gives 10, and n = 100 gives 64.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            for (int k = 0; k < 4; k++) {
                if (a + a != k) {
                    a += (Integer.lowestOneBit(i) ^ a) - (Integer.reverseBytes(b) ^ b);
                } else {
                    b += Integer.rotateLeft(c, a & 0x1f);
                }
            }
            int rounds = 2;
            int cleared;
            // The do-while body runs twice, with rounds going from 2 to 1.
            do {
                c += Integer.rotateLeft(b, c & 0x1f);
                cleared = c ^ c;
            } while (--rounds > 0);
            int t = cleared + (b ^ cleared);
            a = t * i ^ t;
            int u = a ^ c;
            b = u - ((u >>> (this.seed & 0x1f)) + (a ^ i));
            c -= (c >>> (i & 0x1f)) - Integer.rotateLeft(c, a & 0x1f);
            // The high half is (rotateLeft(b, 9) + c) ^ a, and the low half is b read as unsigned.
            out.add((long) (Integer.rotateLeft(b, 9) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    // Scalar mixer
    public int scrambleTwo(int x) {
        int a = this.seed ^ x;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 427380331;
        int c = reverseBytes ^ 0x19794e6b;
        // The test compares c with the same constant b starts from, choosing whether a or b is
        // changed.
        if (c != 427380331) {
            a = (a + this.seed) * 439 - ((this.seed | c) ^ c & 0x25a);
        } else {
            b = 427380331 + Integer.rotateRight(c, a & 0x1f);
        }
        int t = (c | b) ^ c & 0x2a8;
        int e = b - (t ^ (c + this.seed) * 259);
        int f = a ^ (e >>> (c & 0x1f)) + (c >> (this.seed & 0x1f));
        int g = c - (x * c - (f - c));
        // + binds tighter than ^, so the rotated value is e ^ (seed + g).
        return Integer.rotateLeft(e ^ this.seed + g, 7) ^ f ^ g;
    }

    // Scalar mixer that first passes the input through Mixer2
    public int mixWithHelper(int x) {
        // A new Mixer2 is created on every call, and only its mixInt result is used. x is not read
        // again after this line.
        int e = new Mixer2().mixInt(x);
        int alg = this.seed ^ e;
        int c = Integer.reverseBytes(alg) ^ 0x19794f74;
        int a = 427380596 - alg * e;
        int b = Integer.rotateLeft(alg, this.seed & 0x1f) - (c + alg);
        int t = alg + ((e + a) * 747 - alg * alg);
        int u = t + ((b | t) ^ b & 0x299);
        int f = a + ((Integer.lowestOneBit(b) ^ u) - (u + u) * 227);
        // Each round adds b + f to u, so u ends as u + 3 * (b + f), wrapping.
        for (int k = 0; k < 3; k++) {
            u += b + f;
        }
        return Integer.rotateLeft(f, 1) ^ u ^ b;
    }

    // Elementwise integer mixer with a four-way branch
    public int[] mixSequence(int[] arr) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int c = 427380654;
        int b = reverse ^ 0x19794fae;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            b = b ^ (Integer.highestOneBit(c) ^ b) ^ (Integer.highestOneBit(this.seed) ^ a) + (c + x);
            a ^= c + c;
            // The low two bits of a + c pick how c is disturbed for this element.
            int sel = a + c & 3;
            if (sel == 0) {
                c ^= b * a;
            } else if (sel == 1) {
                c -= this.seed ^ b ^ b >> (this.seed & 0x1f);
            } else if (sel == 2) {
                c ^= (c | c) ^ c & 0x29 ^ ((this.seed | a) ^ a & 0x341);
            } else if (sel != 3) {
                c += a - x;
            } else {
                c -= a * c ^ (c ^ a);
            }
            // This loop runs exactly once, with k = 1.
            for (int k = 1; k > 0; k--) {
                b = b + Integer.rotateLeft(a, a & 0x1f) ^ a + a;
            }
            // Each output combines c rotated left by 15 with b and a. All three carry into the
            // next element.
            out[i] = Integer.rotateLeft(c, 15) + b ^ a;
        }
        return out;
    }

    // Copies the map, each key becoming prefix + key + a mixed hex suffix
    public Map<String, String> hashMapKeys(Map<String, String> map, String prefix) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 427380484;
        int c = bitCount ^ 0x19794f04;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int keyH = key.hashCode();
            // dk starts from a, which holds the previous entry's mix, so suffixes depend on
            // iteration order.
            int dk = a - (c >>> (a & 0x1f));
            b = (b + b) * 413;
            int one = c - (c - 1);
            // one is 1 for any c, even when c - 1 wraps, so this compares seed with b.
            if (one * this.seed < b) {
                dk = dk - (dk + this.seed - b * one) + (one + one ^ ((b | this.seed) ^ b & 0x23e));
            } else {
                b -= (b >> (b & 0x1f)) - (one ^ b);
            }
            int f = dk + (dk >> (keyH & 0x1f));
            int g = one + (b + b - (one + f));
            a = f ^ keyH + b + (this.seed + g) * 735;
            c = g - (Integer.reverseBytes(a) ^ b);
            // toHexString gives the unsigned value in 1 to 8 lowercase hex digits, without
            // padding.
            String newKey = p + key + Integer.toHexString(Integer.rotateLeft(b, 8) ^ a ^ c);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Elementwise integer mixer
    public int[] chainInts(int[] arr) {
        int a = this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 427381043;
        int c = reverseBytes ^ 0x19795133;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // idx is rebuilt from b and c for each element, then stirred in four rounds below.
            int idx = b - (c + b) * 953;
            for (int k = 0; k < 4; k++) {
                // (a + idx) * 279 wraps. Only an exact match with idx takes the else branch.
                if ((a + idx) * 279 != idx) {
                    idx -= ((a | a) ^ a & 0x352) - (Integer.bitCount(x) ^ idx);
                } else {
                    idx ^= this.seed ^ idx;
                }
            }
            // x enters here directly and, in the loop above, through its popcount.
            b = idx ^ c - x - (c - idx);
            a ^= (Integer.bitCount(this.seed) ^ c) + (Integer.reverse(a) ^ c);
            // b is rotated left by 30, then added to c and xored with a.
            out[i] = Integer.rotateLeft(b, 30) + c ^ a;
        }
        return out;
    }

    // GCD of the two inputs' magnitudes (each offset by a mixed byte plus one), xored with mixed state
    public long gcdMix(int c, int d2) {
        int a = c ^ d2 ^ this.seed;
        int b = Integer.bitCount(a) ^ 0x197950df;
        for (int k = 0; k < 2; k++) {
            a -= Integer.rotateRight(a, a & 0x1f);
        }
        int e = a + (Integer.bitCount(a) ^ 0x197950df);
        int f = e ^ (e ^ b ^ ((0x197950df | b) ^ 0x41));
        int g = 0x197950df ^ f * c;
        // Magnitudes are taken as long so Math.abs(Integer.MIN_VALUE) gives 2147483648. Adding the
        // low byte of f plus one makes ka at least 1.
        long ka = Math.abs((long) c) + (f & 0xff) + 1L;
        // kb is likewise at least 1, so the Euclid loop runs at least once and ends with a
        // positive gcd.
        long kb = Math.abs((long) d2) + (g & 0xff) + 1L;
        // Euclid's algorithm: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), leaving ka =
        // 6.
        while (kb != 0L) {
            long t = ka;
            ka = kb;
            kb = t % kb;
        }
        // The int mix is sign-extended when xored with the long gcd, so a negative mix sets the
        // high 32 bits.
        return ka ^ (f ^ Integer.rotateLeft(g, 27) - b);
    }

    // Produces min(n, 64) mixed longs (none for negative n)
    public List<Long> longSequence(int n) {
        int a = this.seed ^ n;
        int reverse = Integer.reverse(a);
        int b = 427380267;
        int c = reverse ^ 0x19794e2b;
        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64, as in hashSequence.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            b += c >>> (b & 0x1f);
            int shift = i & 0x1f;
            // c rotated by the index's low five bits picks the branch, so the same state can pick
            // differently at different positions.
            int sel = Integer.rotateLeft(c, shift) & 3;
            if (sel == 0) {
                b ^= Integer.rotateRight(a, this.seed & 0x1f) ^ (this.seed ^ b);
            } else if (sel == 1) {
                c += Integer.rotateLeft(c, this.seed & 0x1f) ^ Integer.rotateLeft(a, c & 0x1f);
            } else if (sel == 2) {
                a = c << (a & 0x1f);
            } else if (sel != 3) {
                c -= Integer.rotateRight(c, b & 0x1f);
            } else {
                c += c;
                c += (a + a) * 731;
            }
            // A fresh three-element array is made for each item and read by the folding loop
            // below.
            int[] vals = new int[3];
            c = b * c + (c ^ a) - a * b;
            a -= Integer.rotateRight(a, shift) ^ (this.seed + b) * 201;
            int bShift = b & 0x1f;
            vals[0] = c >>> bShift;
            vals[1] = c ^ b;
            vals[2] = a << bShift;
            // Three rounds fold c >>> bShift, c ^ b and a << bShift into b.
            for (int k = 0; k < 3; k++) {
                b ^= (a | b) ^ a & 0x254 ^ (vals[k] ^ c);
            }
            // The high half is (rotateLeft(b, 30) - c) ^ a, and the low half is b read as
            // unsigned.
            out.add((long) (Integer.rotateLeft(b, 30) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    // Maps each of up to 32 bytes to a mixed byte
    public byte[] xorBytes(byte[] arr, int key) {
        // key and seed seed a together, so the same bytes map differently under different keys.
        int a = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 427380991;
        int c = reverseBytes ^ 0x197950ff;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // byte is signed, so x ranges from -128 to 127. In x & 0x1f, byte -1 gives 31.
            byte x = arr[i];
            int t = c - (c + b);
            int e = t - ((t + x) * 827 + (b + t) * 249);
            for (int k = 0; k < 4; k++) {
                // Four rounds. e drops by 0, 1, 2 and 3, a total of 6, across them.
                b = (b ^ Integer.reverse(e)) + (a >> (x & 0x1f));
                e -= k;
            }
            c = e ^ (Integer.rotateLeft(b, b & 0x1f) ^ e + b);
            b -= (b + b) * 5;
            // The cast keeps only the low 8 bits of the mix. b and c carry into the next byte, so
            // each output byte depends on all earlier ones.
            out[i] = (byte) (Integer.rotateLeft(b, 29) ^ a ^ c);
        }
        return out;
    }

    // Scalar mixer
    public int scrambleThree(int x) {
        int a = this.seed ^ x;
        int d2 = Integer.reverse(a) ^ 0x1979512d;
        int b = a - (d2 - this.seed - (427381037 + a));
        int c = (d2 | b) ^ d2 & 0x5f ^ Integer.rotateLeft(b, x & 0x1f);
        int e = d2 - (Integer.reverse(this.seed) ^ b);
        Integer.bitCount(e);
        for (int k = 0; k < 2; k++) {
            // Two arithmetic right shifts by b's low five bits, each added back into c.
            c += c >> (b & 0x1f);
        }
        int f = b + (e - c - (c - x));
        for (int i = 0; i < 4; i++) {
            // (f + i) * 803 wraps, and the comparison is signed.
            if ((f + i) * 803 <= i) {
                f = ((e | f) ^ e & 0x3e5) + (f >> (f & 0x1f));
            } else {
                c += (Integer.highestOneBit(f) ^ c) + (e >> (i & 0x1f));
            }
        }
        // + binds tighter than ^, so the result is (rotateLeft(c, 11) + e) ^ f.
        return Integer.rotateLeft(c, 11) + e ^ f;
    }

    // Splits up to 64 chars into chunks, closing a chunk whenever the mixed value is 0 mod 4
    public String[] splitChunks(String s) {
        int a = this.seed;
        int bitCount = Integer.bitCount(a);
        int b = 427380997;
        int c = bitCount ^ 0x19795105;
        if (s == null) {
            s = "";
        }
        // At most the first 64 chars are split; later chars are dropped.
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = c + (c << (a & 0x1f) ^ ((a | this.seed) ^ a & 0x2bc));
            int e = b + this.seed * t;
            int f = e ^ ((e | ch) ^ e & 0x3c8) + e * ch;
            c = (t ^ (Integer.reverse(t) ^ a) + ((a | a) ^ a & 0x262)) + Integer.rotateRight(f, ch & 0x1f);
            // The comparison against 8 picks whether b and a are re-mixed from f and ch, or b is
            // reset.
            if (((f | c) ^ f & 0x2b5) == 8) {
                b = (f + ch) * 89;
                a -= c ^ ch ^ b >> (this.seed & 0x1f);
            } else {
                b = f ^ f;
            }
            // The char is appended before the flush test. Each char therefore lands in exactly one
            // chunk, no chunk is empty, and joining the chunks gives back the first n chars; for
            // example, "abc" might split as ["ab", "c"].
            cur.append(ch);
            boolean flushed = ((Integer.rotateLeft(b, 10) ^ a ^ c) & 3) == 0;
            if (flushed) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any trailing partial chunk. An empty or null string gives an empty array.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        String[] out = new String[chunks.size()];
        return chunks.toArray(out);
    }

    // GCD of the two inputs' magnitudes (each offset by a mixed byte plus one), xored with mixed state
    public long gcdLong(int e, int f) {
        int a = e ^ f ^ this.seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 427380346;
        int d2 = reverseBytes ^ 0x19794e7a;
        // (d2 | d2) ^ d2 & 0x2ed is d2 with the bits of 0x2ed cleared. Its low two bits pick a
        // branch.
        int sel = ((d2 | d2) ^ d2 & 0x2ed) & 3;
        if (sel == 1) {
            a -= Integer.reverse(this.seed) ^ a;
        } else if (sel == 2) {
            b = d2 + d2;
        } else if (sel == 3) {
            a ^= (this.seed | a) ^ a & 0x83;
        } else if (sel != 0) {
            b = 427380346 + ((a >> 26) + (d2 & 0x1eb ^ (d2 | a)));
        }
        int t = b - (b * a + (a ^ a));
        // g is a shifted left by e's low five bits.
        int g = a << (e & 0x1f);
        int h = t - (a + this.seed - (this.seed + g));
        int m = g * e;
        // As in gcdMix, each operand's long magnitude plus a mixed byte plus one is at least 1, so
        // the loop ends with a positive gcd.
        long ka = Math.abs((long) e) + (a & 0xff) + 1L;
        long kb = Math.abs((long) f) + (h & 0xff) + 1L;
        while (kb != 0L) {
            long tmp = ka;
            ka = kb;
            kb = tmp % kb;
        }
        // The int mix is sign-extended when xored with the long gcd, so a negative mix sets the
        // high 32 bits.
        return ka ^ (a ^ Integer.rotateLeft(h, 28) + m);
    }

    // Like splitChunks, but reads the chars from last to first
    public String[] splitChunksAlt(String s) {
        int a = this.seed;
        int reverse = Integer.reverse(a);
        int b = 427381078;
        int c = reverse ^ 0x19795156;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n chars from last to first, so joining the chunks gives that prefix
            // reversed: "abc" joins back as "cba".
            char ch = s.charAt(n - 1 - i);
            int t = b + (Integer.highestOneBit(ch) ^ b);
            for (int k = 0; k < 3; k++) {
                c = c + (a - this.seed) ^ (a ^ t);
            }
            int e = a << (t & 0x1f);
            a += Integer.rotateLeft(c, this.seed & 0x1f) + ((e | e) ^ e & 0x33f);
            // + binds tighter than &, so the case is (c + c) & 3.
            switch (c + c & 3) {
                case 0: e -= a >> (e & 0x1f); break;
                case 1: c -= a * ch; break;
                case 2: a -= Integer.bitCount(e) ^ e ^ ((a | e) ^ a & 0xfd); break;
                default: e += c * e; break;
            }
            c -= c * a + ((this.seed | c) ^ c & 0x124);
            b = e + (Integer.reverse(a) ^ e);
            cur.append(ch);
            int v = Integer.rotateLeft(b, 16) - c ^ a;
            // A chunk closes when the low two bits of v are zero. The char is already appended, so
            // no chunk is empty.
            boolean flushed = (v & 3) == 0;
            if (flushed) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        String[] out = new String[chunks.size()];
        return chunks.toArray(out);
    }
}
