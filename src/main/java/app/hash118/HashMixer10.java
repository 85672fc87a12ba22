/*
 * Deterministic 32-bit mixing routines that turn integers, arrays, matrices, maps and strings into
 * hashes, scaled copies, buckets or string pieces. Every method reads the public state field as
 * salt. All working values stay in local variables, and no method assigns state, so calls do not
 * affect one another and a given state and input always give the same output. Array walks stop
 * after 32 elements, string walks and counts after 64, and matrices after 16 rows by 16 columns. A
 * null input is treated as empty. Many long results put one mixed word in the high 32 bits and the
 * accumulator c, unsigned, in the low 32 bits.
 */
package app.hash118;

import hashing15.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 哈希混合器，提供多种数值、数组和文本处理方式。
 *
 * 所有计算都是确定性的纯 JVM 逻辑，不依赖外部状态。
 */
public final class HashMixer10 {

    /**
     * Salt read by every method. The methods only read it, but it is public and not final, so any
     * outside write changes every later result.
     */
    public int state = 364618;
    /**
     * Set once by the constructor. The byte methods declare a parameter named seed, which shadows
     * this field inside their bodies.
     */
    public final long seed;

    public HashMixer10() {
        seed = 635816367L;
    }

    /**
     * 为整数生成一组混合哈希值。
     */
    public List<Long> hashSequence(int n) {
        // Emits min(64, max(0, n)) longs, so n = -3 gives an empty list, n = 10 gives 10 and n =
        // 100 gives 64. The accumulators a, b and c carry over between iterations, so each element
        // depends on every earlier round as well as on n and state.
        int a = state ^ n;
        int reversed = Integer.reverseBytes(a);
        int c = 635816439;
        int b = reversed ^ 0x25e5c9f7;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // The two c terms cancel, so v is b XOR b rotated right by its own low five bits.
            int v = c ^ (c ^ b ^ Integer.rotateRight(b, b & 31));
            for (int j = 0; j < 4; j++) {
                // Four rounds of int arithmetic. Overflow wraps silently here and throughout the
                // class, and nothing bounds the intermediate values.
                a += state + b + (b + a) * 721;
            }
            a += (v | b) ^ v & 0x25b ^ ((a | i) ^ a & 0x40);
            int j = 2;
            do {
                if (b - a > j) {
                    v += (state + a) * 705 ^ v + v;
                } else {
                    int shifted = b >>> (j & 31);
                    a -= shifted ^ shifted;
                }
            } while (--j > 0);
            // The rotation amount comes from v's low five bits, so this step depends on the value
            // just mixed.
            c = v + (Integer.rotateLeft(a, v & 31) ^ (Integer.lowestOneBit(state) ^ b));
            // Shift binds tighter than XOR and AND, so this is ((rotl(c,19) - b) ^ a) << 32 XOR (c
            // & 0xffffffffL): the high word is the mixed value and the low word is c read
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 19) - b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * 对浮点数组做哈希变换。
     */
    public double[] transformDoubles(double[] input) {
        // Returns a new array of up to the first 32 inputs. Each is multiplied by a factor in
        // 1..128 and divided by |d| + 1, which is at least 1. Zero stays zero, NaN stays NaN,
        // infinities stay infinite, and every finite value keeps its sign.
        int a = state;
        Integer.reverse(a);
        int max = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[max];
        int c = 635816663;
        for (int i = 0; i < max; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern. Values that differ
            // only in their sign, exponent or top mantissa bits therefore feed the same word into
            // the mix.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int d = c >>> (state & 31) ^ a >> (a & 31);
            int e = a ^ c + bits - (state ^ d);
            switch (e - e & 3) {
                case 0:
                    d += c + d;
                    break;
                case 1:
                    c ^= c * bits + Integer.rotateLeft(e, e & 31);
                    break;
                default:
                    c += d * bits;
            }
            int rounds = 4;
            do {
                // Shift counts are masked to five bits here and throughout, matching how Java
                // already reduces int shift counts.
                d -= e << (e & 31) ^ (Integer.highestOneBit(state) ^ d);
                c += (c ^ d) + c * c;
            } while (--rounds > 0);
            int f = e + (bits ^ c);
            a = f + (state + f);
            // Worked example: if the masked hash is 5 and d is -3, the factor is 6 / 4, so 2.0
            // becomes 3.0. The (double) cast before Math.abs keeps d = Integer.MIN_VALUE positive
            // at 2147483648.
            out[i] = input[i] * (((Integer.rotateLeft(c, 25) + d ^ a) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }
        return out;
    }

    /**
     * 在整数数组中查找哈希命中位置。
     */
    public int findHashIndex(int[] values, int target) {
        // Scans up to 32 entries and returns the index of the last round whose hash equals target,
        // or -1 when none match or values is null. It does not stop at the first hit. The
        // accumulators a, b and c carry across rounds, so a match depends on position as well as
        // content.
        int a = state ^ target;
        int reversed = Integer.reverse(a);
        int c = 635816511;
        int b = reversed ^ 0x25e5ca3f;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            int x = values[i];
            // Parses as (c * a) & 3, so the result is 0 to 3 and selects one of the four numbered
            // cases.
            switch (c * a & 3) {
                case 0: {
                    int merged = a | a;
                    c ^= (a & 0x270 ^ merged) - (merged ^ a & 0x38f);
                    break;
                }
                case 1:
                    c += (c + c) * 205 + b * a;
                    break;
                case 2:
                    a -= Integer.reverseBytes(state) ^ a;
                    break;
                case 3:
                    a = c + c;
                    break;
                default:
                    b ^= (x | a) ^ a & 0x4d;
            }
            // A fresh two-slot array per element holds e and 2f. The loop below multiplies a by
            // each slot in turn and XORs the product back into a.
            int[] pair = new int[2];
            int d = c - (state ^ b);
            b ^= Integer.rotateLeft(d, b & 31);
            int e = a + a;
            pair[0] = e;
            int f = d + (e * 759 + Integer.rotateRight(d, b & 31));
            int g = pair[1] = f + f;
            for (int j = 0; j < 2; j++) {
                a ^= pair[j] * a;
            }
            c = f + (g - (b >>> (f & 31)));
            // The hash is (rotl(c,16) - b) ^ a, compared with the raw target. A later match
            // overwrites found, which is why the last matching index is returned.
            if ((Integer.rotateLeft(c, 16) - b ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * 计算整数累积哈希。
     */
    public long[] cumulativeHashes(int[] input) {
        // Each out[i] is a running difference. sum starts at 0 and each round subtracts one packed
        // 64-bit word, so with words 5 and 3 the output is -5 then -8. Long overflow wraps. A null
        // or empty input gives an empty array.
        int a = state;
        int b = 0x25e5cd70 ^ Integer.bitCount(a);
        int max = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[max];
        long sum = 0L;
        for (int i = 0; i < max; i++) {
            int x = input[i];
            Integer.bitCount(a);
            a ^= (b + state) * 255;
            int c = (b | state) ^ b & 0x349;
            int d;
            // The product is computed in int and may wrap negative, which changes which branch
            // runs for large values.
            if ((a + c) * 239 > a) {
                // x enters here only as a shift count, so only its low five bits matter on this
                // branch.
                d = c + state - (b >>> (x & 31)) - (((c | c) ^ c & 0x93) + (c >> (state & 31)));
            } else {
                d = b ^ state * a;
            }
            b = (d + d) * 75 ^ c - d ^ d;
            // The subtracted word has (rotl(c,11) - b) ^ a in the high 32 bits and c unsigned in
            // the low 32 bits.
            sum -= (long) (Integer.rotateLeft(c, 11) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * 折叠长整型数组为单个哈希。
     */
    public long foldLongs(long[] values) {
        // Walks up to 32 longs from index max-1 down to 0. Because max is capped before indexing,
        // a 40-element array is read at indices 31 down to 0, not its last 32 elements. A null or
        // empty array returns the packing of the initial a, b and c.
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 635816622;
        int b = reversed ^ 0x25e5caae;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long z = values[max - 1 - i];
            // Folds the long to 32 bits by XORing its high half into its low half. For example
            // 0x100000001L folds to 0, and so does 0L.
            int x = (int) (z ^ z >>> 32);
            int d = a + (a - a);
            int mask;
            // The rotation amount is c's own low five bits, and the result is masked to 0..3 to
            // pick a case.
            switch (Integer.rotateLeft(c, c & 31) & 3) {
                case 0:
                    mask = d - b;
                    c ^= mask;
                    break;
                case 1:
                    c = d - c;
                    break;
                case 2:
                    c = b | b;
                    mask = b & 0x102;
                    c ^= mask;
                    break;
                case 3:
                    c += Integer.rotateRight(b, d & 31);
                    break;
                default:
                    c -= c * c - (state + d) * 501;
            }
            int e = b + (d + x);
            // The rotated d is compared as a signed int, so rotations that set the top bit make
            // this test false.
            if (Integer.rotateLeft(d, x & 31) > e) {
                c = Integer.rotateRight(c, c & 31) + (c - state) + d * x;
            }
            int f = c - e;
            b = f ^ f;
            a = (Integer.highestOneBit(b) ^ b ^ c - b) - x * c;
        }
        // Packs (rotl(c,30) ^ a ^ b) into the high word and c, unsigned, into the low word.
        return (long) (Integer.rotateLeft(c, 30) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * 计算长整型哈希。
     */
    public long hashLongs(long[] values) {
        // Reads up to 32 longs in reverse index order, like foldLongs, folding each to 32 bits.
        // Every round runs a four-pass inner loop and then a three-way switch.
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 635817332;
        int b = bits ^ 0x25e5cd74;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long x = values[max - 1 - i];
            int key = (int) (x ^ x >>> 32);
            int j = 4;
            // The do-while runs with j = 4, 3, 2, 1. In each pass a ^ j is compared, signed, with
            // c.
            do {
                if ((a ^ j) > c) {
                    b -= Integer.rotateRight(c, a & 31) - ((a | a) ^ a & 0x360);
                } else {
                    b += a * j;
                }
            } while (--j > 0);
            int d = c + Integer.rotateLeft(b, b & 31);
            // lowestOneBit(key) is 0 when key is 0, otherwise the single lowest set bit. For key =
            // 12 it is 4.
            int e = b ^ Integer.lowestOneBit(key);
            c = d ^ (Integer.rotateRight(d, key & 31) ^ (d + d) * 553);
            a += e >>> (a & 31) ^ a - a;
            b = e - ((c + state) * 361 + (e ^ state));
            // AND binds tighter than XOR, so 0x11c masks b alone before the XOR with (b | c). The
            // final & 3 selects case 0, case 1 or the default.
            switch (((b | c) ^ b & 0x11c) & 3) {
                case 0:
                    a += a ^ state;
                    break;
                case 1:
                    b -= Integer.lowestOneBit(key) ^ a;
                    break;
                default:
                    b = key + c;
            }
        }
        // The high word is (rotl(c,21) + b) ^ a and the low word is c.
        return (long) (Integer.rotateLeft(c, 21) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * 混合长整型数组为单个哈希。
     */
    public long mixLongs(long[] values) {
        // Reads up to 32 longs in forward order, unlike foldLongs and hashLongs. Each round resets
        // b from c + a before mixing in the folded key.
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 635817357;
        int b = reversed ^ 0x25e5cd8d;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long key = values[i];
            b = c + a;
            // The key is folded inline as (int) (key ^ key >>> 32) and subtracted inside the mix.
            int p = a - (b - (int) (key ^ key >>> 32) ^ a * a);
            // Runs exactly once: j starts at 1 and the loop ends when it reaches 0.
            for (int j = 1; j > 0; j--) {
                b = p - c;
                p ^= ((c | c) ^ c & 0x88) - (Integer.reverseBytes(b) ^ p);
            }
            switch (c - b & 3) {
                case 0:
                    c = Integer.rotateRight(b, c & 31);
                    break;
                case 1:
                    b = c * p - (c + c) * 327;
                    break;
                case 2:
                    p = (c + c) * 9 ^ (Integer.bitCount(b) ^ b);
                    break;
                default:
                    b -= (Integer.bitCount(p) ^ b) - (c >> (b & 31));
            }
            // a is rebuilt each round only from p, c and state, so earlier values of a reach later
            // rounds through p and c.
            a = (p + state) * 737 - (state + c) * 347;
        }
        // The high word is rotl(c,21) ^ a ^ b and the low word is c.
        return (long) (Integer.rotateLeft(c, 21) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * 混合整数槽位。
     */
    public int mixInt(int value) {
        // Pure function of value and state with a fixed four-round loop. Every int, including 0
        // and negative values, is accepted, and there are no branches on the input range.
        int a = state ^ value;
        int b = Integer.reverseBytes(a) ^ 0x25e5ccb1;
        int c = b + value;
        int d = a - (c - (state + a) * 991);
        int e = d + (b >> (d & 31));
        int f = e ^ (c * 993 ^ Integer.rotateRight(e, b & 31));
        // value enters here only through its low five bits, as a rotation amount.
        int g = 635817137 - Integer.rotateLeft(635817137, value & 31);
        int mixed = state * b ^ f * state;
        int rotated = g + Integer.rotateRight(g, g & 31);
        int acc = b + (state + b) * 911;
        for (int j = 0; j < 4; j++) {
            // The comparison is signed, so which of rotated or acc changes in each of the four
            // rounds depends on the sign of the rotated acc.
            if (Integer.rotateLeft(acc, mixed & 31) > mixed) {
                rotated ^= rotated * rotated - (mixed + acc);
            } else {
                acc ^= (rotated >> (state & 31)) - mixed * mixed;
            }
        }
        // Addition binds tighter than XOR, so the result is mixed ^ (rotl(rotated,21) + acc).
        return mixed ^ Integer.rotateLeft(rotated, 21) + acc;
    }

    /**
     * 将每个 key 加上前缀并追加哈希后缀，value 保持不变。
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        // Builds a LinkedHashMap in the input's iteration order. Each new key is prefix + original
        // key + hex suffix, and values are copied through String.valueOf. A null input returns an
        // empty map and a null prefix becomes empty. The suffix chain carries a, b and c across
        // entries, so equal keys at different positions get different suffixes.
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 635816841;
        int b = bits ^ 0x25e5cb89;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            // String.valueOf turns a null key into the text "null", both for hashing and in the
            // new key. A null value likewise becomes "null" below.
            String k = String.valueOf(entry.getKey());
            int key = k.hashCode();
            // Addition binds tighter than shift, so the whole sum c + (lowestOneBit(a) ^ c) is
            // shifted left by a's low five bits.
            int d = c + (Integer.lowestOneBit(a) ^ c) << (a & 31);
            a += b + d;
            int f = d - (key + d - d * b);
            c = f ^ f >>> (state & 31);
            for (int j = 0; j < 4; j++) {
                // Four passes update b and a together. Each pass reads the value the other
                // variable had after the previous pass.
                b = (b >>> (state & 31)) - (b + a);
                a -= Integer.rotateRight(c, a & 31);
            }
            // Integer.toHexString writes the suffix unsigned with no leading zeros, 1 to 8
            // characters, so -1 gives ffffffff. If two entries build the same new key, put keeps
            // the later value at the earlier entry's position.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 25) + b ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 合并两个整数槽位。
     */
    public int combineInts(int left, int right) {
        // The opening XOR treats left and right alike, but left on its own enters the later steps
        // (the shift, e and the final product). The two arguments therefore play different roles.
        int a = right ^ left ^ state;
        int b = Integer.reverse(a) ^ 0x25e5ca05;
        int c = 635816453 - ((a ^ 0x25e5ca05) - b * a);
        for (int j = 0; j < 2; j++) {
            // The product may wrap. The two passes can take different branches, because a or c
            // changes after the first.
            if ((a + a) * 53 > c) {
                a = Integer.lowestOneBit(c) ^ c ^ c - c;
            } else {
                c ^= b * b;
            }
        }
        int d = b & 0x15f ^ (b | c) ^ b >>> (a & 31);
        // (a + d) * 209 & 3 parses as ((a + d) * 209) & 3, selecting case 0, case 1 or the
        // default.
        switch ((a + d) * 209 & 3) {
            case 0:
                c = (c >>> (left & 31)) + state * a;
                break;
            case 1:
                a -= state + c;
                break;
            default:
                a ^= d ^ c;
        }
        // e simplifies to -left under wrapping arithmetic, since the c terms cancel.
        int e = c - (c + left);
        int f = d + (e - a ^ e * d);
        // The result is (left * e) ^ a ^ rotl(e,19) ^ f, with every operand a 32-bit int.
        return left * e ^ a ^ Integer.rotateLeft(e, 19) ^ f;
    }

    /**
     * 找到整数数组中哈希命中目标的下标。
     */
    public int searchHashIndex(int[] values, int target) {
        // Scans up to 32 entries and returns the last index whose round hash equals target, or -1.
        // The accumulators a, b and c carry across rounds, so the same value can match at one
        // position and not at another.
        int a = state ^ target;
        int bits = Integer.bitCount(a);
        int c = 635816993;
        int b = bits ^ 0x25e5cc21;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < max; i++) {
            int x = values[i];
            Integer.reverseBytes(state);
            for (int j = 0; j < 3; j++) {
                // Three passes of b = (c - b) - (b ^ c), with c fixed during the loop.
                b = c - b - (b ^ c);
            }
            Integer.rotateLeft(a, b & 31);
            // x enters the mix only here, through (x | b) XORed with b & 0x2fe.
            c ^= c * state - ((x | b) ^ b & 0x2fe);
            a = c * b - (b - state);
            // The round hash is (rotl(c,5) - b) ^ a, compared exactly with target. A later match
            // replaces an earlier one.
            if ((Integer.rotateLeft(c, 5) - b ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * 对矩阵逐行倒序混合并输出最终哈希。
     */
    public long hashMatrix(int[][] matrix) {
        // Reads at most 16 rows and, in each row, at most 16 columns, walking each row from its
        // last kept column back to column 0. A row of 20 is read at indices 15 down to 0. Null
        // rows are skipped and ragged rows are fine, because q is computed per row. A, b and c
        // carry across rows.
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 635817025;
        int b = reversed ^ 0x25e5cc41;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int p = 0; p < rows; p++) {
            int[] row = matrix[p];
            if (row != null) {
                int q = Math.min(row.length, 16);
                for (int i = 0; i < q; i++) {
                    int v = matrix[p][q - 1 - i];
                    for (int j = 0; j < 4; j++) {
                        // Four passes alternate updates of a and b, each pass reading the other's
                        // newest value.
                        a -= (state + a) * 981 - (Integer.bitCount(b) ^ b);
                        b -= state * b - (a - a);
                    }
                    int d = c + ((Integer.bitCount(state) ^ a) - Integer.rotateLeft(c, state & 31));
                    // The cell v enters as d * v, so a zero cell contributes only through the
                    // other terms.
                    c = d + (b + d + d * v);
                    int e = b ^ b >>> (state & 31);
                    b = e ^ e - v;
                }
            }
        }
        // The high word is (rotl(c,3) - b) ^ a and the low word is c.
        return (long) (Integer.rotateLeft(c, 3) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * 混合 byte 数组并返回同长度输出。
     */
    public byte[] scrambleBytes(byte[] values, int seed) {
        // Output length is min(length, 32), and a null input gives an empty array. Each output
        // byte is the low 8 bits of a running mixed int, so it has no position-for-position link
        // to the input byte. Here seed is the parameter, not the field.
        int a = seed ^ state;
        int bits = Integer.bitCount(a);
        int c = 635817065;
        int b = bits ^ 0x25e5cc69;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = values[i];
            int d = a ^ (c + a) * 227;
            a = d ^ d * d;
            // The byte x is sign-extended when promoted, so 0x80 enters as -128 (0xffffff80). AND
            // binds tighter than XOR, so this adds (a | x) ^ (a & 3).
            b += (a | x) ^ a & 3;
            switch ((b ^ b) & 3) {
                case 0:
                    a = a >>> (x & 31) ^ (c + c) * 105;
                    break;
                case 1:
                    c -= (a + state) * 697 - ((state | b) ^ b & 0x12e);
                    break;
                case 2:
                    a -= state + a;
                    break;
                default:
                    b ^= c ^ c ^ state + c;
            }
            c += Integer.rotateRight(a, a & 31);
            // The (byte) cast keeps the low 8 bits of (rotl(c,6) + b) ^ a.
            out[i] = (byte) (Integer.rotateLeft(c, 6) + b ^ a);
        }
        return out;
    }

    /**
     * 输出整数混合值的哈希序列。
     */
    public List<Long> hashSeries(int n) {
        // Yields min(64, max(0, n)) longs. Each element uses a round index that counts down, so
        // for len 3 the rounds are 2, 1, 0. a, b and c carry across iterations.
        int a = state ^ n;
        int reversed = Integer.reverse(a);
        int c = 635816402;
        int b = reversed ^ 0x25e5c9d2;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int round = len - 1 - i;
            // The round index both offsets c and gives the rotation amount for a.
            int d = b + (c - round + Integer.rotateRight(a, round & 31));
            c ^= d;
            b = d - ((d + c) * 837 + (a + round) * 753);
            // (b ^ 1) < b holds exactly when b is odd: flipping the low bit of an odd int lowers
            // it by one, and flipping it on an even int raises it by one.
            if ((b ^ 1) < b) {
                a = Integer.rotateRight(a, state & 31) ^ (round + b) * 807;
            } else {
                // highestOneBit(1) is 1, so this flips the lowest bit of c.
                c ^= Integer.highestOneBit(1);
            }
            a ^= (c ^ state) - a * a;
            int step;
            switch (a * c & 3) {
                case 0:
                    step = b >> (state & 31) ^ b - b;
                    c += step;
                    break;
                case 1:
                    step = a * a ^ (b + c) * 823;
                    c += step;
                    break;
                default:
                    // b is shifted left by its own low five bits. When those bits are 0, b is
                    // unchanged.
                    b <<= b & 31;
            }
            // The high word is (rotl(c,14) + b) ^ a and the low word is c.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 14) + b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * 返回与输入同长度的 byte 混合结果。
     */
    public byte[] mixBytes(byte[] input, int seed) {
        // Same output shape as scrambleBytes: up to 32 bytes, each the low 8 bits of a mixed int.
        // The seed parameter and state set the starting a, and c starts from a with its bytes
        // reversed.
        int a = seed ^ state;
        int c = Integer.reverseBytes(a) ^ 0x25e5cc2f;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            // 0 - (635817007 - v) equals v - 635817007, with v sign-extended from byte.
            int d = (a ^ Integer.rotateRight(c, 15)) + (0 - (635817007 - v));
            a = d ^ Integer.rotateRight(c, d & 31);
            c -= 0x25e5cc2f ^ v;
            // Three passes with j = 2, 1, 0. The left-shifted a is compared signed with j, so any
            // negative shifted value takes the else branch.
            for (int j = 2; j >= 0; j--) {
                if (a << (a & 31) >= j) {
                    c = a + 635817007 ^ Integer.rotateLeft(a, v & 31);
                } else {
                    a += ((c | a) ^ c & 0x1c4) + (a >> (c & 31));
                }
            }
            // The output byte is the low 8 bits of (rotl(635817007,1) + c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(635817007, 1) + c ^ a);
        }
        return out;
    }

    /**
     * 对两个整数求最大公约数并与混合值合成哈希。
     */
    public long gcdHash(int p, int q) {
        // Derives mix words d, f and c from p, q and state. It then runs Euclid's algorithm on |p|
        // + (d & 0xff) + 1 and |q| + (f & 0xff) + 1, and returns their greatest common divisor XOR
        // a mix word.
        int a = p ^ q ^ state;
        int b = Integer.reverse(a) ^ 0x25e5caa5;
        int c;
        if ((Integer.reverse(b) ^ a) > 635816613) {
            c = b + ((b >> (a & 31)) + (Integer.highestOneBit(b) ^ a));
        } else {
            c = b - (state + 1271633226);
        }
        int d = a + (c + a ^ c + c);
        int e = 635816613 + Integer.rotateLeft(c, 5);
        int f = e ^ (d >>> (state & 31) ^ e + p);
        // Widening to long before Math.abs lets p = Integer.MIN_VALUE become 2147483648 without
        // overflow. Adding 1 to 256 keeps x and y at least 1, so the loop below always ends.
        long x = Math.abs((long) p) + (d & 0xff) + 1L;
        long y = Math.abs((long) q) + (f & 0xff) + 1L;
        // Euclid trace for x = 13, y = 8: the remainders go 5, 3, 2, 1, 0, and prev is 1 when x
        // reaches 0. Each pass sets y to the old x mod the old y, so the values shrink until the
        // remainder is zero.
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int mix is sign-extended to long before the XOR, so a negative mix also
                // flips the high 32 bits of the result.
                return prev ^ (d ^ Integer.rotateLeft(f, 10) ^ c);
            }
            y = prev % x;
        }
    }

    /**
     * 混合浮点数组并输出新数组。
     */
    public double[] mixDoubles(double[] values) {
        // Scales up to 32 doubles the same way transformDoubles does: each value times a factor in
        // 1..128, divided by |b| + 1. Zero, NaN and infinities keep their kind and sign, and a
        // null input gives an empty array.
        int a = state;
        int count = Integer.bitCount(a);
        int c = 635816469;
        int b = count ^ 0x25e5ca15;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the bit pattern are mixed.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int d = a ^ Integer.rotateRight(c, state & 31) - (c + bits);
            int e = state + b;
            c = e ^ (Integer.reverseBytes(bits) ^ d) + (d >> (e & 31));
            Integer.highestOneBit(bits);
            for (int j = 0; j < 2; j++) {
                // Each pass sets b to b * (1 + d) modulo 2^32, so b becomes 0 for good whenever d
                // is -1.
                b += b * d;
            }
            int f = d - (c ^ c);
            // Runs exactly once, with j = 1.
            for (int j = 1; j > 0; j--) {
                int g = Integer.reverse(c) ^ b;
                f += g + (b >>> (state & 31));
                b ^= (c >>> (state & 31)) + f * b;
            }
            a = f - (b + b) * 521;
            // The divisor uses b after the final update, and the factor uses (rotl(c,4) + b) ^ a.
            out[i] = values[i] * (((Integer.rotateLeft(c, 4) + b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * 按长整型数组长度连续驱动哈希状态。
     */
    public long chainMixLongs(long[] values) {
        // Runs min(length, 32) rounds over a, b and c. A null or empty array returns the packing
        // of the initial accumulators.
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 635817000;
        int b = bits ^ 0x25e5cc28;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long key = values[i];
            a -= ((a | c) ^ a & 0x5f) - (b << (c & 31));
            int rotated = Integer.rotateRight(a, state & 31);
            int rounds = 3;
            // The case is chosen from a rotated right by state's low five bits. Values 0 and 1
            // pick their cases and 2 or 3 fall to the default.
            switch (rotated & 3) {
                case 0:
                    a -= a + a;
                    break;
                case 1:
                    a ^= c * b + (a + b);
                    break;
                default:
                    c = (c ^ state) + b * c;
            }
            // The do-while runs with rounds = 3, 2, 1. The first branch needs exact equality
            // between (state + c) * 117 and a.
            do {
                if ((state + c) * 117 == a) {
                    c += (b + a) * 951;
                } else {
                    a += Integer.rotateRight(c, b & 31);
                }
            } while (--rounds > 0);
            // b += b - state sets b to 2b - state, wrapping on overflow.
            b += b - state;
            c ^= Integer.reverseBytes(state) ^ a;
        }
        // The high word is rotl(c,24) ^ a ^ b and the low word is c.
        return (long) (Integer.rotateLeft(c, 24) ^ a ^ b) << 32 ^ c & 0xffffffffL;
    }

    /**
     * 使用帮助哈希器参与整体混合。
     */
    public int mixWithHelper(int x) {
        // Creates a new MixHasher6 on every call. x reaches the mix only through helper =
        // mixSingle(x), so two inputs that give the same helper value give the same result.
        int helper = new MixHasher6().mixSingle(x);
        int q = state ^ helper;
        int reversed = Integer.reverse(q);
        int r = reversed ^ 0x25e5cacf;
        int p;
        // 635816655 + helper may wrap before this signed comparison, which decides between the two
        // formulas for p.
        if (635816655 + helper > r) {
            p = q * r - ((0x25e5cacf | r) ^ 0x209);
            r ^= reversed;
        } else {
            p = q + ((Integer.reverseBytes(q) ^ 0x25e5cacf) + (q + 635816655) * 487);
        }
        int n = 635816655 + (p - r);
        // Three passes. p also gains the loop counter j, so the passes add 0, 1 and 2 on top of n.
        for (int j = 0; j < 3; j++) {
            r -= (state | n) ^ n & 0x331 ^ (n + n) * 453;
            p += n + j;
        }
        int e = p ^ Integer.rotateRight(p, n & 31);
        int f = n + (n >>> (r & 31));
        int g = e ^ (Integer.reverseBytes(r) ^ r);
        // Addition binds tighter than XOR, so this is (rotl(f + (g * f - (r << (helper & 31))), 7)
        // + r) ^ g.
        return Integer.rotateLeft(f + (g * f - (r << (helper & 31))), 7) + r ^ g;
    }

    /**
     * 返回 key 带前缀和哈希后缀的新 map，value 保持不变。
     */
    public Map<String, String> hashKeys(Map<String, String> input, String prefix) {
        // Same contract as prefixMapKeys: an ordered copy with prefix + key + hex suffix, values
        // through String.valueOf, an empty map for null input and "" for a null prefix. Only the
        // suffix formula differs.
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 635817044;
        int b = reversed ^ 0x25e5cc54;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int key = k.hashCode();
            int j = 2;
            // Two passes, j = 2 then 1. c >>> j is compared with 16, so for example c = 40 gives
            // 10 and then 20 across the passes.
            do {
                if (c >>> (j & 31) >= 16) {
                    a -= b - b;
                } else {
                    c += b + j + (Integer.bitCount(j) ^ a);
                }
            } while (--j > 0);
            int doubled = c + c;
            int d = b ^ doubled * 371 + (key ^ a);
            int rotated = Integer.rotateLeft(a, state & 31);
            int mix = a ^ rotated + a * state;
            // (d | d) ^ d & 0x2c0 is d ^ (d & 0x2c0), which is d with the bits of 0x2c0 cleared.
            b = d + (((d | d) ^ d & 0x2c0) + mix * state);
            switch (((c | state) ^ c & 0x366) & 3) {
                case 0:
                    mix ^= Integer.rotateLeft(mix, c & 31);
                    break;
                case 1:
                    c = b << (c & 31);
                    break;
                default:
                    b ^= doubled * 803;
            }
            a = mix ^ c * state + (state + c) * 99;
            // The suffix is the unsigned hex of (rotl(c,7) + b) ^ a. A duplicate resulting key
            // replaces the earlier value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 7) + b ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 按哈希结果把整数分桶。
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        // Reads up to 32 ints in reverse index order and files each mixed value x ^ b under a slot
        // from 0 to 8. A list is created the first time a slot is used, and the LinkedHashMap
        // lists slots in order of first use. A null or empty input gives an empty map.
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 635817296;
        int b = reversed ^ 0x25e5cd50;
        int max = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < max; i++) {
            // With 5 values this reads indices 4, 3, 2, 1, 0.
            int x = values[max - 1 - i];
            a += b ^ c ^ state * b;
            int d = b ^ Integer.rotateRight(a, b & 31);
            int e = d ^ c + state;
            switch (((c | x) ^ c & 0x3d1) & 3) {
                case 0:
                    a ^= c * e - (a - a);
                    break;
                case 1:
                    a = (a ^ Integer.reverse(state)) + (Integer.reverseBytes(c) ^ c);
                    break;
                case 2:
                    c -= e * c;
                    break;
                case 3:
                    e = Integer.rotateLeft(a, e & 31);
                    break;
                default:
                    c += e * e;
            }
            // Shift binds looser than subtraction, so the whole difference is shifted left by x's
            // low five bits. When those bits are 31, only the lowest bit of the difference
            // survives, in the sign position.
            c = (c ^ (Integer.lowestOneBit(e) ^ c)) - ((state + a) * 227 - (a + a)) << (x & 31);
            b = e + (c >>> (a & 31));
            // Clearing the sign bit keeps the remainder non-negative, so slot is always 0 to 8.
            // For example -1 becomes 2147483647, and 2147483647 % 9 is 1.
            int slot = ((Integer.rotateLeft(c, 13) + b ^ a) & 0x7fffffff) % 9;
            List<Integer> bucket = out.get(slot);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(slot, bucket);
            }
            // The bucket stores x ^ b, not the original value.
            bucket.add(Integer.valueOf(x ^ b));
        }
        return out;
    }

    /**
     * 将每个 key 加上前缀并追加哈希摘要，value 保持不变。
     */
    public Map<String, String> digestKeys(Map<String, String> input, String prefix) {
        // Same contract as prefixMapKeys: an ordered copy with prefix + key + hex suffix, values
        // through String.valueOf, an empty map for null input and "" for a null prefix. The suffix
        // state carries from entry to entry.
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 635817016;
        int b = reversed ^ 0x25e5cc38;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int key = k.hashCode();
            int d;
            // b ^ b is 0, so this branch runs only when a is 0.
            if ((b ^ b) == a) {
                b -= state;
                d = a >> (key & 31);
            } else {
                // AND binds tighter than XOR: this is (b | key) ^ (b & 0x23a) ^ rotr(c, c & 31).
                d = (b | key) ^ b & 0x23a ^ Integer.rotateRight(c, c & 31);
            }
            int f = b ^ d;
            int g = f ^ f >>> (a & 31);
            a += (c + a) * 289;
            // Two passes, j = 1 then 0. On the j = 0 pass the test is 0 >= a, which holds only
            // when a is zero or negative.
            for (int j = 1; j >= 0; j--) {
                if (g * j >= a) {
                    g ^= a ^ a;
                } else {
                    g -= g + j;
                }
            }
            Integer.lowestOneBit(key);
            int doubled = a + a;
            c = doubled + doubled;
            // key's low five bits choose the shift, so keys whose hash codes share those bits
            // shift c by the same amount.
            b = g - (c << (key & 31));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 21) - b ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 在混合值中搜索目标哈希出现的偏移。
     */
    public int findMatchOffset(int[] values, int target) {
        // Scans up to 32 entries and returns the last index whose round hash equals target, or -1.
        // Both the running accumulators and the entry value feed each round.
        int a = state ^ target;
        int reversed = Integer.reverseBytes(a);
        int c = 635816822;
        int b = reversed ^ 0x25e5cb76;
        int max = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < max; i++) {
            int v = values[i];
            // Addition binds tighter than XOR. a + (c - a) reduces to c, so a becomes (c + state)
            // ^ ((b + b) * 887).
            a = a + (c - a) + state ^ (b + b) * 887;
            for (int j = 0; j < 4; j++) {
                a += ((b | c) ^ b & 0x2f5) - (c + a) * 181;
            }
            // Parses as (v | a) ^ (a & 0x77) ^ (a << (b & 31)), so the entry v reaches c only
            // through v | a.
            c += (v | a) ^ a & 0x77 ^ a << (b & 31);
            // The round hash is rotl(c,18) ^ a ^ b, compared exactly with target.
            if ((Integer.rotateLeft(c, 18) ^ a ^ b) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * 对每个位置执行多轮混合，长度保持不变。
     */
    public int[] mixIntArray(int[] values) {
        // Returns one mixed int per input, for up to 32 entries. a, b and c carry from each
        // element to the next, so equal inputs at different positions usually map to different
        // outputs.
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 635816653;
        int b = reversed ^ 0x25e5cacd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = a & 31;
            // Addition binds tighter than XOR: k = c ^ ((c >> shift) + rotl(b, shift)).
            int k = c ^ (c >> shift) + Integer.rotateLeft(b, shift);
            int h;
            if ((Integer.highestOneBit(state) ^ k) < k) {
                int tmp = k ^ state * a + (Integer.reverseBytes(b) ^ b);
                h = tmp - tmp * a;
            } else {
                h = k ^ a + k - (b - k);
            }
            // A fresh two-slot array holds a * b and mixed ^ b. Both are subtracted from b in the
            // loop below, and the first slot is reused when b is updated.
            int[] pair = new int[2];
            int mixed = h - (Integer.rotateLeft(h, h & 31) - ((state | h) ^ h & 0x187));
            int first = pair[0] = a * b;
            pair[1] = mixed ^ b;
            for (int j = 0; j < 2; j++) {
                mixed ^= b - pair[j] - (a + a) * 75;
            }
            b = (mixed + a) * 187 ^ first;
            c = mixed ^ b << (state & 31);
            // The output is (rotl(c,14) + b) ^ a, the same three words that carry into the next
            // element.
            out[i] = Integer.rotateLeft(c, 14) + b ^ a;
        }
        return out;
    }

    /**
     * 将长整型数组折叠为单个哈希。
     */
    public long mixLongArray(long[] values) {
        // Reads up to 32 longs in forward order, folding each to 32 bits. The accumulators are
        // packed into one long at the end, and a null or empty array returns the packing of the
        // initial values.
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 635816757;
        int b = reversed ^ 0x25e5cb35;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long key = values[i];
            int folded = (int) (key ^ key >>> 32);
            int rounds = 2;
            // Two passes, rounds = 2 then 1, each setting b to (b - (b ^ a)) * a.
            do {
                b = (b - (b ^ a)) * a;
            } while (--rounds > 0);
            int d = state + c - Integer.rotateLeft(b, folded & 31);
            int e = d - d * a;
            b = e - ((c >>> (e & 31)) - state * a);
            // Runs once, with j = 0. The test f * 283 >= 0 is signed, so the product's sign picks
            // which of a or c changes.
            for (int j = 0; j >= 0; j--) {
                int f = a + j;
                if (f * 283 >= j) {
                    a -= (b + a) * 161 + (a ^ a);
                } else {
                    c += f * 905 - (a ^ a);
                }
            }
        }
        // The high word is (rotl(c,30) + b) ^ a and the low word is c.
        return (long) (Integer.rotateLeft(c, 30) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * 对标量整数做多轮混合。
     */
    public int mixScalar(int x) {
        // Single-int mix with a fixed two-round loop and a three-term sum. Every input, including
        // 0 and negative values, follows the same path. Only state and x affect the result.
        int a = state ^ x;
        int b = Integer.reverseBytes(a) ^ 0x25e5cb9c;
        // Precedence gives (K * state) ^ (K << (state & 31)), with K the constant, followed by the
        // added terms. bitCount(x) brings in x's popcount, which ranges from 0 to 32.
        int c = 635816860 + (635816860 * state ^ 635816860 << (state & 31)) + (state + a + (Integer.bitCount(x) ^ b));
        int d = b ^ ((a + state) * 443 ^ (a + c) * 33);
        int e = d ^ d + d - Integer.rotateLeft(d, state & 31);
        int shift = e & 31;
        int f = a - Integer.rotateLeft(a, shift);
        for (int j = 0; j < 2; j++) {
            if (((state | f) ^ f & 0x1ae) > f) {
                f = Integer.rotateRight(f, shift) - (f & 0x9a ^ (f | x));
            } else {
                f -= (e + c) * 497;
            }
        }
        // Three derived words. The loop adds highestOneBit of each one, XOR f, to e, and
        // highestOneBit of a negative word is Integer.MIN_VALUE.
        int[] parts = {f * f, (c + f) * 551, (state + c) * 405};
        for (int j = 0; j < 3; j++) {
            e += Integer.highestOneBit(parts[j]) ^ f;
        }
        // The result is (rotl(c,26) - e) ^ f.
        return Integer.rotateLeft(c, 26) - e ^ f;
    }

    /**
     * 对每个浮点数执行多轮映射混合，长度保持不变。
     */
    public double[] mixDoubleArray(double[] values) {
        // Scales up to 32 doubles: each one is multiplied by a factor in 1..128 and divided by |b|
        // + 1. Zero, NaN and infinities keep their kind and sign, and a null input gives an empty
        // array.
        int a = state;
        int count = Integer.bitCount(a);
        int c = 635816486;
        int b = count ^ 0x25e5ca26;
        int max = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[max];
        for (int i = 0; i < max; i++) {
            int scaled = (int) Double.doubleToLongBits(values[i]);
            int d = b - (state ^ b);
            // Two passes. Each rebuilds c from e, which mixes in the value's low bit pattern
            // through scaled.
            for (int j = 0; j < 2; j++) {
                int e = c - (((d | scaled) ^ d & 0x180) + (a - d));
                c = e ^ (Integer.highestOneBit(e) ^ a) + (e + a);
            }
            int f = Integer.highestOneBit(c) ^ a;
            int g = (c ^ Integer.lowestOneBit(f)) + a;
            int h = (f ^ Integer.reverse(state)) + (Integer.reverseBytes(g) ^ a);
            c = g + (g - state + (a + a));
            // b takes scaled * a, so the next element's d and the divisor here both depend on this
            // value's bits.
            b = h ^ scaled * a;
            out[i] = values[i] * (((Integer.rotateLeft(c, 10) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * 倒序折叠长整型数组为单个哈希。
     */
    public long chainLongs(long[] values) {
        // Reads up to 32 longs from index max-1 down to 0, folding each to 32 bits. The folded
        // value enters only through c += c ^ folded.
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 635817266;
        int b = reversed ^ 0x25e5cd32;
        int max = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < max; i++) {
            long key = values[max - 1 - i];
            int folded = (int) (key ^ key >>> 32);
            int d = a - ((a | c) ^ a & 0x3be);
            a = d ^ ((c | d) ^ c & 0x192) - Integer.rotateLeft(b, b & 31);
            c -= b - b;
            b ^= a * a - ((a | a) ^ a & 0x12c);
            // Two passes, j = 1 then 0. The first branch runs whenever c + j differs from a.
            for (int j = 1; j >= 0; j--) {
                if (c + j != a) {
                    c += c ^ folded;
                } else {
                    b -= (a | b) ^ a & 0x99;
                }
            }
        }
        // The high word is (rotl(c,27) - b) ^ a and the low word is c.
        return (long) (Integer.rotateLeft(c, 27) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * 对每个整数执行带位移的折叠哈希，长度保持不变。
     */
    public int[] transformInts(int[] values) {
        // Returns one mixed int per input, for up to 32 entries. v enters through b, and b, c and
        // a carry on to the next element.
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 635816523;
        int b = bits ^ 0x25e5ca4b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int d = Integer.bitCount(b) ^ c;
            int e = d - ((c | state) ^ c & 0x70);
            a ^= ((a | e) ^ a & 0x15a) + (c >>> (state & 31));
            int f = e ^ (e - a ^ (a ^ e));
            // a is shifted left by its own low five bits before (f + a) * 895 is subtracted.
            c = (a << (a & 31)) - (f + a) * 895;
            // v enters here as f - v. Addition and subtraction bind tighter than the shift and the
            // outer plus.
            b = f + ((f << (c & 31)) - (f - v));
            for (int j = 0; j < 3; j++) {
                a = a ^ state + b ^ c - b;
            }
            // The output is (rotl(c,21) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 21) - b ^ a;
        }
        return out;
    }

    /**
     * 对矩阵逐行混合并输出最终哈希。
     */
    public long hashMatrixRows(int[][] matrix) {
        // Same bounds as hashMatrix, at most 16 by 16 with null rows skipped, but each row is
        // walked from column 0 forward. Any cells beyond the first 16 rows or columns have no
        // effect on the result.
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 635817050;
        int b = reversed ^ 0x25e5cc5a;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int p = 0; p < rows; p++) {
            int[] row = matrix[p];
            if (row != null) {
                int q = Math.min(row.length, 16);
                for (int i = 0; i < q; i++) {
                    int v = matrix[p][i];
                    Integer.bitCount(a);
                    for (int j = 0; j < 4; j++) {
                        c ^= a ^ a;
                    }
                    // b is rotated left by its own low five bits and XORed into c.
                    int d = c ^ Integer.rotateLeft(b, b & 31);
                    c = d + (b - d + (d + a) * 477);
                    // Integer.highestOneBit(b) is 0 for b = 0 and Integer.MIN_VALUE for negative
                    // b.
                    a -= Integer.highestOneBit(b) ^ c ^ a * a;
                }
            }
        }
        // The high word is (rotl(c,3) - b) ^ a and the low word is c.
        return (long) (Integer.rotateLeft(c, 3) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * 把每个浮点数按哈希结果缩放。
     */
    public double[] scaleDoubleSeries(double[] values) {
        // Scales up to 32 doubles by a factor in 1..128 divided by |b| + 1, with the same kind-
        // and sign-keeping behaviour as the other double methods.
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 635817291;
        int b = reversed ^ 0x25e5cd4b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int scaled = (int) Double.doubleToLongBits(values[i]);
            c = a - (c ^ (Integer.reverseBytes(b) ^ a) + (a >>> (c & 31))) ^ (b + b) * 475;
            b ^= b + a - (b << (c & 31));
            for (int j = 1; j >= 0; j--) {
                // With wrapping ints, a + b == b holds exactly when a is 0.
                if (a + b == b) {
                    b ^= Integer.rotateRight(b, state & 31);
                } else {
                    a = a - b ^ Integer.rotateLeft(a, j & 31);
                }
            }
            int d = a + ((Integer.reverse(scaled) ^ b) + (c - a));
            // scaled supplies its low five bits as a shift for b and its reversed bits to d.
            a = d - (b >> (scaled & 31) ^ (Integer.lowestOneBit(d) ^ d));
            // The factor uses (rotl(c,31) - b) ^ a masked to 7 bits.
            out[i] = values[i] * (((Integer.rotateLeft(c, 31) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * 对整数逐个哈希后用选择排序排列结果。
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        // First hashes up to 32 inputs into out, then sorts out in place. The result is the sorted
        // hash values, not the inputs, and the link between a position and its input is not kept.
        int a = state;
        int c = Integer.bitCount(a) ^ 0x25e5cab4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int d = a - (Integer.rotateRight(c, a & 31) + 635816628 * a);
            int e;
            // bitCount(d) is 0 to 32, so XOR with it changes only d's low six bits. The signed
            // comparison decides whether c is squared-mixed or e takes a fixed value.
            if ((Integer.bitCount(d) ^ d) <= d) {
                c ^= c * c;
                e = (d << (d & 31)) - (Integer.reverseBytes(x) ^ c);
            } else {
                e = state ^ 0x25e5cab4;
            }
            c ^= d - e - ((0x25e5cab4 ^ x) - Integer.rotateLeft(c, state & 31)) ^ Integer.reverse(x);
            a = Integer.highestOneBit(x) ^ c;
            // Each hash is (rotl(K,7) + c) ^ a, and a is rebuilt from the input's highest set bit.
            out[i] = Integer.rotateLeft(635816628, 7) + c ^ a;
        }
        // Selection sort: for each i it finds the smallest (or, when descending, the largest) of
        // out[i..n-1] and swaps it into position i. Ascending on [5, 2, 9], the first pass swaps 2
        // into slot 0, giving [2, 5, 9]. Ties keep the first candidate found, because the
        // comparison is strict.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int k = i + 1; k < n; k++) {
                boolean better = descending ? out[k] > out[best] : out[k] < out[best];
                if (better) {
                    best = k;
                }
            }
            // The swap also runs when best equals i, which leaves out[i] unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * 单独返回每个整数的哈希结果。
     */
    public int[] hashInts(int[] values) {
        // Returns one hash per input, for up to 32 entries. The accumulators carry over, so each
        // output also depends on earlier inputs, despite the method's doc.
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 635816854;
        int b = reversed ^ 0x25e5cb96;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = values[i];
            // AND binds tighter than XOR: this tests whether c ^ (c & 0x158), which is c without
            // those bits, differs from x.
            if (((c | c) ^ c & 0x158) != x) {
                a = Integer.rotateRight(c, state & 31);
            } else {
                b += (b + state) * 511 + state * b;
            }
            // Runs once, with j = 0. (c + 0) * 395 is compared signed with b.
            for (int j = 0; j >= 0; j--) {
                if ((c + j) * 395 >= b) {
                    c = a * b + (a ^ x);
                } else {
                    b -= state;
                }
            }
            int d = a + (b + c);
            int e = c + d * c;
            int f = b + e;
            c = e - (f ^ f * 493);
            // x's low five bits set the unsigned shift applied to d.
            int g = (Integer.bitCount(c) ^ b) - (d >>> (x & 31));
            a = (b >> (b & 31)) - (g - g) ^ g;
            // The output is (rotl(c,13) - b) ^ a.
            out[i] = Integer.rotateLeft(c, 13) - b ^ a;
        }
        return out;
    }

    /**
     * 从整数输入生成累计长整型结果。
     */
    public long[] cumulativeLongs(int[] values) {
        // Each out[i] is the running sum of packed 64-bit words, so words 5 and 3 give 5 then 8.
        // Long overflow wraps, and a null input gives an empty array.
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 635816829;
        int b = bits ^ 0x25e5cb7d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            // A fresh two-slot array holds f rotated right and f with some bits adjusted. Each
            // slot's low five bits give one shift of f in the loop below.
            int[] pair = new int[2];
            int x = values[i];
            int d = c ^ (a + c ^ c - x);
            int e = b - ((Integer.bitCount(x) ^ b) + (b + a) * 209);
            int shift = a & 31;
            int f = d ^ (a >> shift) - (e ^ d);
            pair[0] = Integer.rotateRight(f, shift);
            pair[1] = (f | a) ^ f & 0x362;
            for (int j = 0; j < 2; j++) {
                e -= (f >>> (pair[j] & 31)) + (state ^ e);
            }
            int g = e + (a - f);
            c = f ^ (a ^ a ^ f + x);
            a = g - state;
            // Parses as (g - state) ^ (g - x), so the input x enters b directly.
            b = g - state ^ g - x;
            // The added word has rotl(c,10) ^ a ^ b in the high 32 bits and c, unsigned, in the
            // low 32 bits.
            sum += (long) (Integer.rotateLeft(c, 10) ^ a ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * 为整数生成一组哈希值。
     */
    public List<Long> generateHashList(int n) {
        // Emits min(64, max(0, n)) longs, using a round index that counts down from len - 1 to 0,
        // like hashSeries.
        int a = state ^ n;
        int reversed = Integer.reverse(a);
        int c = 635817015;
        int b = reversed ^ 0x25e5cc37;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            int round = len - 1 - i;
            int j = 4;
            do {
                // c >>> s > c is true only when c is negative and s is not 0. The unsigned shift
                // then yields a non-negative value, while for non-negative c the shifted value
                // never exceeds c.
                if (c >>> (a & 31) > c) {
                    c ^= b;
                } else {
                    a -= (state | a) ^ a & 0x3c8;
                }
            } while (--j > 0);
            // Addition binds tighter than XOR: d = ((c + c) - (c ^ reverse(round))) ^ (a + a).
            int d = c + c - (c ^ Integer.reverse(round)) ^ a + a;
            b = d - (d + round - Integer.rotateRight(d, round & 31));
            // The a ^ a term cancels, so c = reverseBytes(a) ^ a.
            c = a ^ a ^ (Integer.reverseBytes(a) ^ a);
            a ^= (a >> (a & 31)) + Integer.rotateLeft(c, c & 31);
            // The high word is (rotl(c,22) - b) ^ a and the low word is c.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 22) - b ^ a) << 32 ^ c & 0xffffffffL));
        }
        return out;
    }

    /**
     * 使用两个整数种子生成哈希组合。
     */
    public int combineHash(int x, int y) {
        // Mixes two ints through q = x ^ y ^ state. x enters again in r and in the final product,
        // so swapping the arguments is not symmetric in general.
        int q = y ^ x ^ state;
        int p = Integer.bitCount(q) ^ 0x25e5cb14;
        int r = p - (p + x - (q >>> (q & 31)));
        int mixed = Integer.rotateLeft(635816724, r & 31) ^ ((q | q) ^ q & 0x73);
        int delta = r - (state ^ mixed);
        // mixed + delta < mixed holds when delta is negative and the sum does not wrap, or when
        // delta is positive and the sum wraps past Integer.MAX_VALUE.
        if (mixed + delta < mixed) {
            mixed += Integer.rotateRight(delta, q & 31) - (q + q) * 847;
        } else {
            q = delta - 1;
        }
        int tail = delta - (delta + q - Integer.rotateRight(q, delta & 31));
        // Parses as (rotl(mixed + x * mixed, 25) + tail) ^ q.
        return Integer.rotateLeft(mixed + x * mixed, 25) + tail ^ q;
    }

    /**
     * 生成累积长整型数组。
     */
    public long[] accumulateLongs(int[] values) {
        // Each out[i] is the running sum of packed words, with long overflow wrapping. A null or
        // empty input gives an empty array.
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 635816697;
        int b = reversed ^ 0x25e5caf9;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int key = values[i];
            // a is shifted right, unsigned, by its own low five bits. For example a = 35 (low bits
            // 3) becomes 4.
            a >>>= a & 31;
            // b is reassigned on each of the three passes, so only c * state from the last pass
            // survives. c is updated on all three.
            for (int j = 0; j < 3; j++) {
                b = c * state;
                c ^= (state + c) * 95;
            }
            c += (c + a) * 767 - (b - state);
            switch (c + a & 3) {
                case 0:
                    c -= a - a;
                    break;
                case 1:
                    a += (a ^ state) + (a >> (a & 31));
                    break;
                default:
                    a -= b * b;
            }
            // Arithmetic shift, so a negative c adds a negative amount to b.
            b += c >> (state & 31);
            // The high word is (rotl(c,15) - b) ^ a and the low word is c.
            sum += (long) (Integer.rotateLeft(c, 15) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * 生成按异或累计的哈希数组。
     */
    public long[] accumulateHashes(int[] values) {
        // Each out[i] is the XOR of all packed words so far, so words 6 and 3 give 6 then 5. A
        // null or empty input gives an empty array.
        int reversed = Integer.reverseBytes(state);
        int c = 635816820;
        int b = reversed ^ 0x25e5cb74;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int key = values[i];
            int d = b + c;
            Integer.reverse(key);
            int e = c >>> (d & 31);
            b = e ^ ((state + e) * 967 ^ (Integer.reverse(d) ^ c));
            // key's low five bits set the rotation. The signed comparison decides between updating
            // d and b or updating c.
            if (Integer.rotateRight(d, key & 31) > d) {
                // XORing d with itself cancels, so d becomes reverse(state).
                d ^= Integer.reverse(state) ^ d;
                b -= d + d;
            } else {
                c = c - state ^ b + b;
            }
            // The high word is d ^ rotl(c,30) ^ b and the low word is c.
            sum ^= (long) (d ^ Integer.rotateLeft(c, 30) ^ b) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * 将字符串倒序读取并按哈希结果切分为若干片段。
     */
    public List<String> splitString(String text) {
        // Takes the first min(length, 64) characters and reads them from the last kept character
        // back to the first. It cuts the reversed sequence into non-empty pieces wherever a hash
        // bit is clear. Joined together, the pieces spell that prefix reversed, so "abc" could
        // give ["c", "ba"]. Null or empty text gives an empty list.
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 635816966;
        int b = reversed ^ 0x25e5cc06;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int d = b ^ (c << (c & 31) ^ b - c);
            int step;
            // (d + ch) * 419 & 3 parses as ((d + ch) * 419) & 3, so the character itself helps
            // pick the case.
            switch ((d + ch) * 419 & 3) {
                case 0:
                    a = d << (state & 31);
                    break;
                case 1:
                    step = c * c + (a - c);
                    a += step;
                    break;
                case 2:
                    step = d ^ a;
                    a += step;
                    break;
                case 3:
                    a -= (d >>> (state & 31)) - state * c;
                    break;
                default:
                    d ^= (c + ch) * 27;
            }
            int e = c ^ (d + d) * 191;
            int f = (e + d) * 147;
            int g = e - (f - (d + state));
            b = d ^ (Integer.highestOneBit(state) ^ g ^ Integer.rotateRight(d, state & 31));
            c = g + (a - g);
            // The character is appended before the cut test, so every flushed piece holds at least
            // one character.
            buf = buf.append(ch);
            // Cuts when bit 2 (value 4) of (rotl(c,6) - b) ^ a is zero.
            if (((Integer.rotateLeft(c, 6) - b ^ a) & 4) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Flushes the tail that ended without a cut, and skips it only when it is empty.
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * 生成字符频率桶。
     */
    public int[] histogramBuckets(String text) {
        // Returns five counters. Each of the first 64 characters adds 1 to 4 to one bucket, so the
        // total lies between len and 4 * len. Null or empty text gives all zeros.
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 635816520;
        int b = reversed ^ 0x25e5ca48;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            c ^= Integer.lowestOneBit(b) ^ b;
            a ^= b * state;
            // b * ch & 3 parses as (b * ch) & 3, selecting one of the four numbered cases.
            switch (b * ch & 3) {
                case 0:
                    a -= c ^ state;
                    break;
                case 1:
                    c = a - ch;
                    break;
                case 2:
                    c -= c << (state & 31);
                    break;
                case 3: {
                    int d = a * c;
                    a = d + d;
                    break;
                }
                default:
                    c = b + a - (c + state) * 517;
            }
            b += c - c;
            // Clearing the sign bit keeps the index in 0..4. The increment (b & 3) + 1 ranges from
            // 1 to 4.
            buckets[((Integer.rotateLeft(c, 28) ^ a ^ b) & 0x7fffffff) % 5] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * 按哈希结果把字符串切分为若干片段。
     */
    public List<String> splitTokens(String text) {
        // Splits the first min(length, 64) characters in their original order into non-empty
        // pieces that join back to that prefix. Null or empty text gives an empty list.
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 635816683;
        int b = reversed ^ 0x25e5caeb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // c is shifted left by its own low five bits. When those bits are 0, c stays as it is.
            c <<= c & 31;
            // The character enters both as a multiplier and through XOR with a.
            a = c * ch - (a ^ ch);
            int d = b - ((a ^ c) + c * c);
            switch (d >>> (ch & 31) & 3) {
                case 0:
                    Integer.rotateLeft(a, c & 31);
                    break;
                case 1:
                    c -= d + c;
                    break;
                case 2:
                    c += (state + a) * 613;
                    break;
                case 3:
                    a = Integer.rotateLeft(d, d & 31);
                    break;
                default:
                    c += d * state;
            }
            // b is rebuilt from a and state alone each round.
            b = (state + a) * 701;
            buf = buf.append(ch);
            // Cuts when bits 1 and 2 (mask 6) of (rotl(c,29) + b) ^ a are both zero.
            if (((Integer.rotateLeft(c, 29) + b ^ a) & 6) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        return out;
    }

    /**
     * 混合两个整数。
     */
    public int mixPair(int x, int y) {
        // x and y enter only through x ^ y, so the result depends only on that XOR and state.
        // mixPair(3, 5), mixPair(5, 3) and mixPair(6, 0) are equal, since each XOR is 6.
        int a = x ^ y ^ state;
        int b = Integer.reverse(a) ^ 0x25e5cd42;
        int c = 635817282 - (Integer.reverse(a) ^ b);
        int d = c ^ (Integer.bitCount(state) ^ c);
        int e = b + (a - a + (state + b) * 497);
        for (int j = 0; j < 2; j++) {
            // d * d may wrap negative, and the two passes can differ because e or a changes after
            // the first.
            if (d * d > e) {
                e ^= Integer.lowestOneBit(state);
            } else {
                a -= e ^ j;
            }
        }
        // Parses as (a & 0x3dc) ^ (a | e) ^ (rotl(d,20) + e).
        return a & 0x3dc ^ (a | e) ^ Integer.rotateLeft(d, 20) + e;
    }

    /**
     * 统计去空白后带哈希后缀的字符串出现次数。
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        // Counts labels built from up to 32 tokens. Each label is the trimmed token plus a 5-bit
        // hex suffix, 0 to 1f. A null token hashes as 0 and contributes an empty string. The
        // suffix comes from a chain carried across tokens, so the same token can get different
        // labels and separate counts. Labels appear in first-seen order.
        int a = state;
        int c = Integer.reverse(a) ^ 0x25e5cd5c;
        int max = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < max; i++) {
            String token = tokens[i];
            int key;
            if (token == null) {
                key = 0;
            } else {
                key = token.hashCode();
            }
            // Addition binds tighter than XOR: d = (a + (723285736 + (a + key))) ^ (635817308 -
            // key).
            int d = a + (723285736 + (a + key)) ^ 635817308 - key;
            int shift = c & 31;
            for (int j = 0; j < 3; j++) {
                // Three arithmetic right-shift-and-add passes, all using the same shift taken from
                // c's low five bits.
                d += d >> shift;
            }
            int e = d + (d + key) * 223;
            int f = c + (e ^ state);
            a = e + (state * f + (Integer.reverseBytes(f) ^ e));
            int g = f ^ 635817308 + a - (state + f) * 735;
            c = g + (g - key);
            String current = tokens[i];
            String label = (current == null ? "" : current.trim())
                    + Integer.toHexString((Integer.rotateLeft(635817308, 29) - c ^ a) & 0x1f);
            Integer count = out.get(label);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            // A label seen before gets its count incremented; a new label starts at 1.
            out.put(label, next);
        }
        return out;
    }

    /**
     * 生成累计长整型哈希数组。
     */
    public long[] runningHashes(int[] values) {
        // Each out[i] is the running sum of packed words, with long overflow wrapping. A null or
        // empty input gives an empty array.
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 635816789;
        int b = bits ^ 0x25e5cb55;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            int d = c - (a * b - (c >> (state & 31)));
            int merged = b | a;
            c = d + ((b & 0x2b7 ^ merged) + (a & 0xe9 ^ merged));
            int squared = c * c;
            int e = squared + (Integer.rotateRight(b, c & 31) ^ b >>> (squared & 31));
            // Four passes with j = 3, 2, 1, 0. The e * j term therefore adds nothing on the last
            // pass.
            for (int j = 3; j >= 0; j--) {
                int rotated = Integer.rotateRight(b, c & 31);
                e = (e + state) * 783 ^ rotated;
                c += (Integer.lowestOneBit(e) ^ c) + e * j;
            }
            for (int j = 0; j < 2; j++) {
                // Two passes comparing b, rotated by its own low bits, with e. Either b is reduced
                // or e is re-squared.
                if (Integer.rotateRight(b, b & 31) >= e) {
                    b -= (e + b) * 667 - ((e | b) ^ e & 0x3a8);
                } else {
                    e = state + e - e * e;
                }
            }
            a = e - (Integer.rotateRight(c, c & 31) + (state + e) * 849);
            // The high word is (rotl(c,18) - b) ^ a and the low word is c.
            sum += (long) (Integer.rotateLeft(c, 18) - b ^ a) << 32 ^ c & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * 对矩阵逐行倒序混合并输出最终哈希。
     */
    public long hashMatrixReversed(int[][] matrix) {
        // Same bounds and order as hashMatrix: at most 16 by 16, null rows skipped, each row read
        // from its last kept column back to column 0. Only the formulas and the final packing
        // differ.
        int a = state;
        int bits = Integer.bitCount(a);
        int c = 635817326;
        int b = bits ^ 0x25e5cd6e;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int p = 0; p < rows; p++) {
            int[] row = matrix[p];
            if (row != null) {
                int q = Math.min(row.length, 16);
                for (int i = 0; i < q; i++) {
                    int v = matrix[p][q - 1 - i];
                    int d = a - (((a | v) ^ a & 0x31e) - ((c | v) ^ c & 0x1d1));
                    // XORing b twice cancels, so b becomes the cell value v.
                    b = b ^ v ^ b;
                    for (int j = 0; j < 4; j++) {
                        Integer.rotateRight(d, b & 31);
                        b = c << (state & 31);
                    }
                    int rounds = 3;
                    // The do-while runs with rounds = 3, 2, 1. b - c > b is tested with wrapping
                    // ints, so its outcome depends on both the sign of c and whether the
                    // subtraction overflows.
                    do {
                        if (b - c > b) {
                            c ^= b * d;
                        } else {
                            b ^= c + b ^ ((b | rounds) ^ b & 0x2d6);
                        }
                    } while (--rounds > 0);
                    a = b >> (state & 31) ^ d ^ (c ^ v);
                    // The cell is folded into c a second time as (v + a) * 303.
                    c -= (v + a) * 303;
                }
            }
        }
        // The high word is (rotl(c,9) + b) ^ a and the low word is c.
        return (long) (Integer.rotateLeft(c, 9) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * 将每个 key 加上前缀并追加哈希后缀，value 保持不变。
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        // Same contract as prefixMapKeys: an ordered copy with prefix + key + hex suffix, values
        // through String.valueOf, an empty map for null input and "" for a null prefix. The suffix
        // chain carries across entries.
        int a = state;
        int reversed = Integer.reverse(a);
        int c = 635816479;
        int b = reversed ^ 0x25e5ca1f;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int d = c ^ ((k.hashCode() | c) ^ c & 0xd4);
            int e = a - ((b | state) ^ b & 0x45);
            // When state's low five bits are 0 this sets b to 0. When they are 31 it leaves b
            // unchanged if b is non-negative and adds 1 if b is negative.
            b -= b >> (state & 31);
            for (int j = 0; j < 4; j++) {
                // Four passes. Each either lowers e by b or clears some of d's bits, and the
                // outcome is decided by a signed comparison.
                if ((d + d) * 285 >= b) {
                    e -= b;
                } else {
                    d -= (d | e) ^ d & 0x3b2;
                }
            }
            a = e + Integer.rotateLeft(b, d & 31);
            c = d + ((a | d) ^ a & 0x279);
            // The suffix is the unsigned hex of (rotl(c,19) - b) ^ a.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(c, 19) - b ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * 生成与输入同长度的 byte 结果。
     */
    public byte[] encodeBytes(byte[] values, int seed) {
        // Returns up to 32 bytes, each the low 8 bits of rotl(c,8) ^ a ^ b. The input bytes are
        // only read, and their values are not part of any formula in this loop. The seed parameter
        // and state set the starting a.
        int a = seed ^ state;
        int bits = Integer.bitCount(a);
        int c = 635816784;
        int b = bits ^ 0x25e5cb50;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = values[i];
            int d = a ^ a - state;
            for (int j = 0; j < 4; j++) {
                // d is multiplied by c four times, so d ends up times c to the fourth power,
                // modulo 2^32.
                d *= c;
                b += c + d ^ b >>> (b & 31);
            }
            c = (c | b) ^ b & 0x1d3;
            a = d + (d - d + d * c) + (state + c) * 257;
            for (int j = 0; j < 3; j++) {
                // c and a stay fixed in this loop, so b drops by (c + a) * 145 three times.
                b -= (c + a) * 145;
            }
            out[i] = (byte) (Integer.rotateLeft(c, 8) ^ a ^ b);
        }
        return out;
    }

    /**
     * 混合 byte 数组并返回同长度输出。
     */
    public byte[] transformBytes(byte[] values, int seed) {
        // Returns up to 32 bytes, each the low 8 bits of (rotl(c,23) + b) ^ a. The signed input
        // byte enters c as a rotation amount and a through b | x.
        int a = seed ^ state;
        int bits = Integer.bitCount(a);
        int c = 635817248;
        int b = bits ^ 0x25e5cd20;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = values[i];
            c = (b + b) * 753 - Integer.rotateRight(c, c & 31)
                    + (Integer.rotateRight(b, x & 31) - (a + b) * 983);
            int merged = b | x;
            a += b & 0x263 ^ merged ^ (Integer.reverse(state) ^ b);
            int product = a * b;
            // a * b may wrap, and the signed comparison with b picks which of a or c is updated.
            if (product < b) {
                int d = a + (merged ^ b & 0x111);
                a = d - ((c << (d & 31)) - (d + d) * 261);
            } else {
                c += Integer.rotateRight(a, a & 31) + product;
            }
            // Three rotation amounts, each masked to five bits in the loop below, which applies
            // them in turn to c.
            int[] shifts = {a - c, state ^ b, c ^ c};
            for (int j = 0; j < 3; j++) {
                a ^= Integer.rotateLeft(c, shifts[j] & 31) + (Integer.bitCount(b) ^ c);
            }
            out[i] = (byte) (Integer.rotateLeft(c, 23) + b ^ a);
        }
        return out;
    }

    /**
     * 按哈希结果把字符串切分为片段数组。
     */
    public String[] splitToArray(String text) {
        // Splits the first min(length, 64) characters, in order, into non-empty pieces and returns
        // them as an array. Joined together, the pieces rebuild that prefix. Null or empty text
        // gives an empty array.
        int a = state;
        int reversed = Integer.reverseBytes(a);
        int c = 635817023;
        int b = reversed ^ 0x25e5cc3f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int d = b - (b ^ state);
            b = d + (state ^ d ^ ((d | a) ^ d & 0x190));
            int e = c ^ Integer.lowestOneBit(c);
            // AND binds tighter than XOR, so this is a ^ (a & 0x3da), which is a with those bits
            // cleared, and & 3 then selects a case.
            switch (((a | a) ^ a & 0x3da) & 3) {
                case 0:
                    b -= (state + a) * 379;
                    break;
                case 1:
                    b = state * a;
                    break;
                default:
                    a -= (state + e) * 487;
            }
            for (int j = 0; j < 3; j++) {
                int f = (e << (b & 31)) + Integer.rotateLeft(e, state & 31);
                e = Integer.highestOneBit(j) ^ b ^ f + b;
            }
            c = (Integer.bitCount(b) ^ a) + (b + a) * 835;
            buf = buf.append(ch);
            // Cuts when bit 1 (value 2) of rotl(c,16) ^ a ^ b is zero.
            if (((Integer.rotateLeft(c, 16) ^ a ^ b) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            out.add(buf.toString());
        }
        // toArray fills a new array of exactly out.size() elements in list order.
        return out.toArray(new String[out.size()]);
    }

}
