/*
 * Turns ints, strings, byte arrays, grids, maps and string arrays into scrambled values, such as
 * packed 64-bit digests, same-length byte or int arrays, bucket counts, text pieces, sorted arrays
 * and GCD-based numbers. Each method works alone: it seeds its locals from the public state field
 * and fixed constants, then folds the input through wrapping int arithmetic, so no call order is
 * needed. Most methods cap how much input they read (16 rows and columns, 32 elements or 64
 * characters) and treat a null input as empty. Running values are kept in locals and carried from
 * one element to the next, so the same element maps differently at different positions.
 */
package app.hash29;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.IntScrambler;

/**
 * 入力をスクランブルするハッシュ補助メソッド群。
 */
public final class MixingHasher {

    /**
     * Final, so the constructor sets it once, to the same value for every instance.
     */
    public final long seed;
    /**
     * Every method below reads this field and none assigns it, so repeated calls with the same
     * arguments return the same result unless a caller changes this public field in between.
     */
    public int state = 67119;

    public MixingHasher() {
        this.seed = 330142610L;
    }

    /**
     * Folds at most 16 rows of at most 16 values each, skipping null rows, and reads each row
     * right to left: for a row of 20 values, c = 0 reads index 15, so indexes 16 to 19 never
     * count. With a null or empty grid the loop never runs, and the result depends only on state.
     */
    public long digestRows(int[][] rows) {
        int acc = this.state;
        int bitCount = Integer.bitCount(acc);
        int v2 = 330143081;
        int v1 = bitCount ^ 0x13AD9569;

        int rLen = (rows == null) ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rLen; r++) {
            int[] line = rows[r];
            if (line == null) continue;

            int cLen = Math.min(line.length, 16);
            for (int c = 0; c < cLen; c++) {
                int v = rows[r][cLen - 1 - c];
                v2 *= acc;

                int m1 = v1 ^ (Integer.lowestOneBit(v1) ^ v1);
                // Java binds * and - tighter than &, and & tighter than ^, so (v2 | v2) ^ v2 &
                // 0xB6 means (v2 | v2) ^ (v2 & 0xB6); the same precedence applies to every such
                // mixed expression in this class.
                int m2 = acc - ((this.state + acc) * 237 - ((v2 | v2) ^ v2 & 0xB6));
                int m3 = m2 ^ (Integer.reverseBytes(m2) ^ v2) + (Integer.reverse(this.state) ^ m1);
                v1 = m1 + (Integer.highestOneBit(v2) ^ v2);
                acc = v2 >>> (m3 & 31) ^ v2 - v2;
            }
        }

        // The int is sign-extended to long, but shifting by 32 pushes those extension bits out,
        // leaving it in the upper half with zeros below. low masks v2 to its unsigned 32 bits, so
        // the XOR just places one int in each half: for v2 = -1, low is 0xFFFFFFFFL, not -1L.
        long high = (long) (Integer.rotateLeft(v2, 6) ^ acc ^ v1) << 32;
        long low = v2 & 0xFFFF_FFFFL;
        return high ^ low;
    }

    /**
     * Reads at most 64 characters, last first: for "abc", i = 0 takes 'c'. A null string counts as
     * empty, and the result then comes only from the start values derived from salt and state.
     */
    public int hashText(String raw, int salt) {
        int mix = salt ^ this.state;
        int pm = Integer.bitCount(mix);
        int h = 330143535;
        int v = pm ^ 0x13AD972F;

        String str1 = (raw == null) ? "" : raw;
        int len = Math.min(str1.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str1.charAt(len - 1 - i);

            int st = this.state;
            int t1 = (v + st) * 683;
            int t3 = h - t1 * ch;
            mix = t1 + (t3 - t1 - (v - ch));

            // This is a signed comparison of wrapped int sums, so an overflow of st + v to a
            // negative value can select the first branch.
            if (st + v < t3) {
                h = t3 ^ mix ^ t3;
                v = (ch | t3) ^ t3 & 0x316;
            } else {
                h = Integer.rotateRight(t3, v & 31);
            }
        }

        // + binds tighter than ^, so the result is (rotateLeft(h, 31) + v) ^ mix.
        return Integer.rotateLeft(h, 31) + v ^ mix;
    }

    /**
     * Returns a new array whose length is that of the input capped at 32; a null array gives an
     * empty array, and the input array is only read.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int mix = salt ^ state;
        int reversed = Integer.reverseBytes(mix);
        int t1 = 330143187;
        int init = reversed ^ 0x13AD95D3;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int n1 = Integer.rotateLeft(mix, init & 31);
            int x = (mix - state ^ n1) - ((init | init) ^ init & 0xD7 ^ t1 * t1);
            for (int j = 0; j < 2; j++) {
                if ((t1 ^ t1) == init) {
                    init += x + x;
                } else {
                    t1 += (x << (j & 31)) - init * j;
                }
            }
            mix = x - (init - t1);
            int r1 = t1 & 31;
            Integer.rotateRight(mix, r1);
            for (int k = 0; k < 4; k++) {
                mix ^= (mix ^ init) - (init >> r1);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t1, 9) + init ^ mix);
        }
        return out;
    }

    /**
     * Passes the input through a new IntScrambler on each call, then XORs the result with state;
     * the scrambled value also feeds t3 and the rotation amount in the switch below.
     */
    public int mixInt(int input) {
        int scrambled = new IntScrambler().scramble(input);
        int v = this.state ^ scrambled;
        int bitCount = Integer.bitCount(v);
        int t3 = 330142726;
        int t4 = bitCount ^ 0x13AD9406;
        int t5 = t4 ^ (t4 >>> 6) + (330142726 + v) * 483;

        int sel = (t5 ^ t5) & 0x3;
        int t6;
        switch (sel) {
            case 0:
                t5 -= 330142726 + t5 - (t5 >> 6);
                break;
            case 1:
                t6 = Integer.reverseBytes(t5) ^ 0x13AD9406 ^ v - 330142726;
                v ^= t6;
                break;
            case 2:
                t6 = Integer.reverseBytes(330142726) ^ t5;
                v ^= t6;
                break;
            case 3:
                t3 = 660285452 + scrambled;
                break;
            default:
                t5 += (this.state + v) * 493 + Integer.rotateRight(330142726, scrambled & 31);
                break;
        }

        int v2 = Integer.highestOneBit(t3) ^ t3 ^ (v + v) * 99 ^ t5;
        int st = this.state;
        // Shifts bind weaker than + and tighter than ^, so v << (t3 & 31) ^ (v + st) * 303 means
        // (v << (t3 & 31)) ^ ((v + st) * 303).
        return v ^ Integer.rotateLeft(t3, 14)
                + (v2 + (v << (t3 & 31) ^ (v + st) * 303) + (t3 - st) ^ (t3 * t3 ^ ((v | t3) ^ v & 0x95)));
    }

    /**
     * Output length follows the input capped at 32, and null gives an empty array. init, x and u
     * carry over from one position to the next, so each output byte depends on every step before
     * it.
     */
    public byte[] encryptBytes(byte[] data, int salt) {
        int x = salt ^ state;
        int w = Integer.reverseBytes(x);
        int u = 330143451;
        int init = w ^ 0x13AD96DB;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            init += (init | init) ^ init & 0x116;
            x -= u + u;
            int a3 = (Integer.bitCount(init) ^ x) - (u + state) * 99;

            // Three rounds feed x back into itself while a3 stays fixed.
            for (int j = 0; j < 3; j++) {
                x = x * a3 ^ Integer.rotateLeft(a3, a3 & 31);
            }

            u = a3 + (Integer.reverse(state) ^ init);
            int n = 4;
            // The do-while runs its body four times, with n = 4, 3, 2 and 1, before --n reaches 0.
            do {
                init ^= u - x;
                u -= state + x - (init + n);
            } while (--n > 0);

            out[i] = (byte) (Integer.rotateLeft(u, 28) + init ^ x);
        }
        return out;
    }

    /**
     * Returns seven counters. Each of up to 64 characters, taken last first, adds 1 to 4 to one
     * counter, so the counters sum to between the character count and four times it: for "ab" the
     * sum is 2 to 8. A null or empty string gives all zeros.
     */
    public int[] hashBuckets(String raw) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int v2 = 330143463;
        int v1 = bits ^ 0x13AD96E7;

        String str = (raw == null) ? "" : raw;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            mix += Integer.rotateRight(v1, v2 & 31);
            int m2 = v1 + mix;
            int m1 = v2 + (v2 + ch) * 689;

            // & binds weaker than ^ here only because of the parentheses; sel is the low two bits,
            // 0 to 3, and the default case handles both 2 and 3.
            int sel = (m2 ^ m1) & 3;
            switch (sel) {
                case 0:
                    mix -= Integer.rotateLeft(m2, m1 & 31) ^ mix >>> (this.state & 31);
                    break;
                case 1:
                    m1 += mix >>> (m2 & 31);
                    break;
                default:
                    m1 += mix - m1 - (m2 >>> (this.state & 31));
            }

            v2 = m1 + (((mix | m2) ^ mix & 0xEB) + (ch + m1));
            v1 = m2 + (v2 ^ m2);
            // Clearing the sign bit before % 7 keeps pos in 0..6; a negative dividend would give a
            // negative remainder and an invalid index.
            int pos = ((Integer.rotateLeft(v2, 24) + v1 ^ mix) & 0x7FFFFFFF) % 7;

            // (v1 & 3) + 1 is always 1, 2, 3 or 4.
            buckets[pos] += (v1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Groups up to 32 values, taken from last to first, under keys 0 to 11 in a TreeMap, so
     * iteration follows key order and only keys that received an entry appear. Each list keeps
     * arrival order, which is reverse array order, and holds value ^ mix rather than the raw
     * value.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int tok = this.state;
        int bitCount = Integer.bitCount(tok);
        int steps = 330142688;
        int mix = bitCount ^ 0x13AD93E0;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = arr[len - 1 - i];

            int w0 = mix - (Integer.rotateRight(mix, steps & 31) - (Integer.highestOneBit(mix) ^ steps));

            int z0 = (w0 + tok) * 285 & 0x3;
            int next;
            if (z0 == 0) {
                next = tok - (steps + w0);
            } else if (z0 == 1) {
                next = tok + ((steps + w0) * 509 + ((tok | w0) ^ tok & 0x30B));
            } else {
                next = tok ^ (Integer.reverse(this.state) ^ w0) + (this.state ^ w0);
            }

            int[] triple = new int[3];
            int ridx = this.state;
            tok = Integer.rotateLeft(next, ridx & 31);
            mix = w0 - (Integer.bitCount(this.state) ^ w0);
            // Java uses only the low five bits of an int shift amount, so value & 31 spells out
            // the shift that would happen anyway.
            triple[0] = mix >> (value & 31);
            triple[1] = Integer.rotateRight(steps + ridx, tok & 31);
            triple[2] = Integer.rotateRight(mix, this.state & 31);

            for (int t = 0; t < 3; t++) {
                int x = triple[t];
                Integer.reverse(mix);
            }

            steps = (Integer.reverse(value) ^ tok) - (tok - value);

            // Masking the sign bit and taking % 12 keeps the key in 0..11.
            int bucket = ((Integer.rotateLeft(steps, 21) ^ tok ^ mix) & 0x7FFF_FFFF) % 12;

            // The list is created on a key's first use, and later values for that key append to
            // it.
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            int entry = value ^ mix;
            bucketList.add(entry);
        }
        return groups;
    }

    /**
     * Returns one int per input element, up to 32, with null giving an empty array. y and
     * sharedState carry over between elements, so equal inputs at different positions give
     * different outputs.
     */
    public int[] mixArray(int[] in) {
        int setup1 = Integer.bitCount(this.state);
        int y = 330143055;
        int sharedState = setup1 ^ 0x13AD954F;

        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = ((in[i] | y) ^ y & 0x103) - (sharedState + sharedState);
            // The header tests j = 1 and then decrements it, so the body runs exactly once.
            for (int j = 1; j-- > 0; ) {
                int st = this.state;
                sharedState += x - sharedState - (y ^ st);
                y -= Integer.rotateLeft(sharedState, st & 31);
            }
            // - binds tighter than ^, so this is x ^ (rotateLeft(y, 1) - sharedState).
            out[i] = x ^ Integer.rotateLeft(y, 1) - sharedState;
        }
        return out;
    }

    /**
     * Reads up to 64 characters, last first, starting from salt XOR state. The four-slot list is
     * rebuilt for each character, and only the low five bits of each slot are used, as shift
     * amounts.
     */
    public int hashWithSeed(String raw, int salt) {
        int mix = salt ^ state;
        int rev = Integer.reverseBytes(mix);
        int val = 330142796;
        int v1 = rev ^ 0x13AD944C;
        String s = (raw == null) ? "" : raw;
        int L = Math.min(s.length(), 64);

        for (int i = 0; i < L; i++) {
            int[] list = new int[4];
            int idx = L - 1 - i;
            char c = s.charAt(idx);

            int m0 = v1 + (state + v1) * 467;
            mix ^= ((c | val) ^ val & 0x155) + (Integer.lowestOneBit(mix) ^ mix);

            list[0] = (m0 | m0) ^ m0 & 0x259;
            list[1] = state * mix;
            list[2] = val >>> (mix & 31);
            list[3] = mix << (m0 & 31);

            for (int k = 0; k < 4; k++) {
                // Each slot shifts m0 right by 0 to 31 bits, so val takes in four shifted copies
                // of m0.
                val ^= m0 >>> (list[k] & 31);
            }

            v1 = m0 + (m0 - state);
        }

        return Integer.rotateLeft(val, 11) - v1 ^ mix;
    }

    /**
     * Folds each of up to 32 longs, in order, to an int by XORing its upper and lower halves: for
     * 0x0000_0001_0000_0002L, fold is 3. The result packs two ints into a long as in digestRows.
     */
    public long digestLongs(long[] arr) {
        int v1 = this.state;
        int tmp = Integer.reverse(v1);
        int h = 330143596;
        int x = tmp ^ 0x13AD976C;

        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < L; i++) {
            long val = arr[i];
            int fold = (int) (val ^ (val >>> 32));
            int base = this.state;
            int t1 = (v1 + base) * 925;
            v1 -= x + t1;
            int t7;
            // Without wraparound this holds exactly when x is negative; an overflowing subtraction
            // flips the outcome.
            if (t1 - x > t1) {
                t1 += fold * t1 - x * base;
                x = t1 | t1;
                t7 = t1 & 0x1EB;
            } else {
                t7 = v1 + v1 - Integer.rotateLeft(v1, t1 & 31);
            }
            x ^= t7;
            h = Integer.rotateLeft(v1, x & 31) ^ t1 - v1 ^ t1;
        }
        // Packs the two ints the same way as digestRows: the upper half comes from the shifted,
        // sign-extended value and the lower half from h masked to unsigned.
        long hi = (long) (Integer.rotateLeft(h, 30) + x ^ v1) << 32;
        long lo = h & 0xFFFF_FFFFL;
        return hi ^ lo;
    }

    /**
     * Builds a new LinkedHashMap in the given map's iteration order; a null map gives an empty
     * one, and a null prefix counts as empty. Each new key is prefix + old key text + a hex
     * suffix, and key and code carry over between entries, so every suffix depends on all earlier
     * entries and on the input map's order.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int key = this.state;
        int code = 0x13AD9432 ^ Integer.bitCount(key);

        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;

        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into the text "null" instead of throwing.
            String kStr = String.valueOf(e.getKey());
            int hc = kStr.hashCode();
            int m = (code | key) ^ code & 0x1FC;
            Integer.rotateLeft(key, hc & 31);

            for (int i = 0; i < 3; i++) {
                code ^= m * key;
            }

            int step = m - (((code | key) ^ code & 0x380) + ((m | hc) ^ m & 0x80));
            key += hc * code;

            for (int x = 2; x > 0; x--) {
                code += ((code | key) ^ code & 0x2BB) < key ? step - code : (step | x) ^ step & 0x6B;
            }

            // Integer.toHexString prints the int as unsigned hex without leading zeros, so
            // suffixes range from one to eight characters.
            String hexPart = Integer.toHexString(Integer.rotateLeft(step, 3) + code ^ key);
            String element = pre + kStr + hexPart;
            String val1 = String.valueOf(e.getValue());
            // If two entries produce the same new key, the later value replaces the earlier one,
            // and that key keeps its first position.
            out.put(element, val1);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, n)) values: n = -5 gives none and n = 100 gives 64. n is also XORed
     * into the start value, so n = 64 and n = 65 each give 64 values, but different ones.
     */
    public List<Long> generateLongs(int n) {
        int val = this.state ^ n;
        int token = 0x13AD949F ^ Integer.bitCount(val);

        List<Long> res = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));

        for (int i = 0; i < total; i++) {
            int st = this.state;
            int sum = val + st + ((token << (st & 31)) - (st + token) * 825);
            for (int j = 0; j < 3; j++) {
                sum = Integer.rotateRight(val, this.state & 31);
            }
            // The shift is applied before & 0x3, so phase is 0 to 3, and the default case handles
            // 3.
            int phase = val << (val & 31) & 0x3;

            switch (phase) {
                case 0:
                    val ^= (this.state + val) * 689 - (sum << (i & 31));
                    break;

                case 1:
                    token = token * sum ^ Integer.rotateLeft(sum, this.state & 31);
                    break;

                case 2:
                    token -= (token ^ val) + ((sum | i) ^ sum & 0x51);
                    break;

                default:
                    sum += (token | token) ^ token & 0xEF ^ sum >>> (sum & 31);
                    break;
            }

            token -= (token >> (val & 31)) - this.state * val;
            val += (Integer.reverseBytes(sum) ^ token) - ((token | i) ^ token & 0x107);
            // Each entry packs two ints, the mixed value in the upper half and sum unsigned in the
            // lower half.
            long hi = (long) (Integer.rotateLeft(sum, 3) ^ val ^ token) << 32;
            long lo = sum & 0xFFFF_FFFFL;
            long chunk = lo ^ hi;
            res.add(chunk);
        }
        return res;
    }

    /**
     * Builds two positive operands from a and b plus mixed low bytes, runs Euclid's algorithm on
     * them, and XORs the greatest common divisor with a value mixed from a, b and state.
     */
    public long euclidMixA(int a, int b) {
        int t1 = a ^ b ^ this.state;
        int rev = Integer.reverse(t1);
        int newSeed = 330143058;
        int t3 = rev ^ 0x13AD9552;
        int mid = t3 + ((Integer.reverse(t3) ^ t3) - (t3 + a));
        int st = this.state;

        if (330143058 + st >= a) {
            int tmp2 = 330143058 + ((0x13AD9552 ^ mid) + (st ^ t1));
            newSeed = tmp2 ^ Integer.reverse(tmp2);
        } else {
            t1 = 0x13AD9552 ^ mid;
        }

        int sh1 = t1 << (mid & 31);
        int base = this.state;
        int ctrlA = newSeed ^ (sh1 ^ newSeed - base);
        int ctrlB = mid + (ctrlA - ctrlA ^ (ctrlA ^ mid));
        int ctrlC = ctrlA ^ (ctrlA + t1) * 619 - base * ctrlA;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2^31). Adding a low
        // byte plus 1 makes both operands at least 1, so the loop below never divides by zero and
        // always ends.
        long lowA = Math.abs((long) a) + (t1 & 0xFF) + 1L;
        long lowB = Math.abs((long) b) + (ctrlC & 0xFF) + 1L;

        // ユークリッドの互除法で最大公約数を求める
        while (true) {
            // Each pass moves the pair (lowA, lowB) to (lowB, lowA % lowB) and stops when the new
            // lowA is zero, returning the last nonzero value. For 12 and 18 the pairs are (18,
            // 12), (12, 6) and (6, 0), and prev = 6 is the GCD.
            long prev = lowA;
            lowA = lowB;
            if (lowA == 0L) {
                // The int expression is sign-extended before the long XOR, so a negative mix sets
                // all 32 upper bits of the result.
                return prev ^ (t1 ^ Integer.rotateLeft(ctrlC, 28) - ctrlB);
            }
            lowB = prev % lowA;
        }
    }

    /**
     * At most 32 bytes are read, into a new array of the same length, and null gives an empty
     * array. Each input byte steers the mixing through dct, c0 and d, and m, c0 and d carry over
     * to the next byte.
     */
    public byte[] mixBytes(byte[] data, int salt) {
        int m = salt ^ this.state;
        int rev = Integer.reverse(m);
        int c0 = 330143210;
        int d = rev ^ 0x13AD95EA;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] res = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = data[i];

            // b is signed, but b & 31 still gives 0 to 31 (a byte of -1 gives 31); the unsigned
            // shift and & 3 choose one of four branches.
            int dct = m >>> (b & 31) & 3;

            int t;
            if (dct == 0) {
                t = c0 ^ (d * d ^ Integer.rotateRight(c0, m & 31));
            } else if (dct == 1) {
                t = (this.state + m) * 687;
            } else if (dct == 2) {
                // Here b enters as its signed value, -128 to 127.
                t = c0 + b - Integer.rotateLeft(m, m & 31);
            } else {
                t = c0 + (m - d ^ (Integer.bitCount(d) ^ d));
            }

            m ^= t + m + Integer.rotateRight(m, m & 31);

            int rsh = m & 31;
            int a2 = t + m - Integer.rotateLeft(m, rsh);
            int st = this.state;
            int a3 = d ^ (m ^ st);
            c0 = (a2 ^ st) - (a3 << rsh);

            // The body runs with k = 3, 2, 1 and 0.
            for (int k = 4; k-- > 0; ) {
                if (a3 * a3 < k) {
                    m -= this.state ^ c0;
                } else {
                    a3 ^= c0 - this.state;
                }
            }

            d = (c0 | b) ^ c0 & 0x398;
            // The cast keeps the low 8 bits of the mixed int.
            res[i] = (byte) (Integer.rotateLeft(c0, 25) + d ^ m);
        }
        return res;
    }

    /**
     * Multiplies each of up to 32 values by pos / neg, where pos is 1 to 128 and neg is at least
     * 1. The sign of each value is therefore kept, zero stays zero, NaN stays NaN and infinities
     * stay infinite. Only the low 32 bits of each value's bit pattern feed the mixing.
     */
    public double[] scaleDoubles(double[] arr) {
        int mix = this.state;
        int insig = Integer.reverse(mix);
        int st = 330143284;
        int hollMix = insig ^ 0x13AD9634;

        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[L];

        for (int i = 0; i < L; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits.
            int cur = (int) Double.doubleToLongBits(arr[i]);

            int steps = st - (mix ^ st ^ (hollMix ^ st));
            int sc = hollMix - (((steps | steps) ^ steps & 0x1E1) - ((mix | steps) ^ mix & 0x16D));

            switch (steps * mix & 3) {
                case 0:
                    sc = steps - mix ^ (Integer.lowestOneBit(mix) ^ mix);
                    break;
                case 1:
                    steps ^= (sc + mix) * 147 ^ sc * cur;
                    break;
                case 2:
                    sc -= sc * mix;
                    break;
                default:
                    mix = Integer.rotateRight(steps, steps & 31) - (steps + cur) * 409;
                    break;
            }

            st = (steps & 0x37B ^ (steps | mix)) - sc * cur;
            int diff = sc - cur;

            int loop = 3;
            do {
                st -= Integer.reverse(mix) ^ mix ^ mix * mix;
                loop--;
            } while (loop > 0);

            hollMix = diff + (Integer.rotateLeft(st, cur & 31) ^ mix * diff);

            // & 0x7F gives 0 to 127, and adding 1.0 gives 1 to 128.
            double pos = ((Integer.rotateLeft(st, 7) + hollMix ^ mix) & 0x7F) + 1.0;
            // Converting to double before Math.abs keeps Integer.MIN_VALUE positive, so neg ranges
            // from 1 to 2^31 + 1. For arr[i] = 6, pos = 5 and neg = 3, the output is 10.
            double neg = Math.abs((double) hollMix) + 1.0;
            out[i] = arr[i] * pos / neg;
        }
        return out;
    }

    /**
     * Returns running sums: out[i] is the wrapping long sum of the first i + 1 mixed terms. ctrl,
     * noise and inertia carry over between elements, so each term depends on every earlier input.
     */
    public long[] cumulativeLongs(int[] vals) {
        int ctrl = this.state;
        int rev = Integer.reverse(ctrl);
        int inertia = 330143308;
        int noise = rev ^ 0x13AD964C;

        int L = (vals == null) ? 0 : Math.min(vals.length, 32);
        long[] out = new long[L];
        long acc = 0L;

        for (int i = 0; i < L; i++) {
            int v = vals[i];

            // Three rounds, with rotation amounts t = 0, 1 and 2; a rotation by 0 leaves x
            // unchanged, so the first round gives ctrl = 0.
            for (int t = 0; t < 3; t++) {
                int x = ctrl ^ this.state + ctrl;
                ctrl = x - Integer.rotateLeft(x, t & 31);
            }

            noise = ctrl - inertia + (noise - (inertia ^ inertia) + v) * 533;
            int rshf = inertia - v - (inertia + v);
            int mix = rshf - (((rshf | rshf) ^ rshf & 0x162) - (v + noise));
            Integer.rotateRight(mix, noise & 31);

            for (int j = 0; j < 4; j++) {
                noise ^= this.state * mix - (ctrl ^ mix);
            }

            inertia = ctrl + mix + mix;
            // << binds tighter than &, and & tighter than ^, so the term is (inertia &
            // 0xFFFFFFFFL) ^ ((long) (...) << 32): the low half is inertia read as unsigned, and
            // the upper half is the mixed int.
            acc += inertia & 0xFFFF_FFFFL ^ (long) (Integer.rotateLeft(inertia, 2) ^ ctrl ^ noise) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Each step subtracts a packed term from acc, so out[0] is the negated first term and each
     * later entry is the previous one minus the next term, wrapping on overflow. Up to 32 values
     * are read, and null gives an empty array.
     */
    public long[] prefixSums(int[] arr) {
        int mix = this.state;
        int bits = Integer.bitCount(mix);
        int mrt = 330142988;
        int hs = bits ^ 0x13AD950C;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; i++) {
            int v = arr[i];

            int n = hs - ((mix + v) * 355 + Integer.rotateLeft(mrt, this.state & 31));
            int k = mrt ^ (Integer.lowestOneBit(mix) ^ mrt);
            int e = n - (mix << (this.state & 31));

            // The body runs with attempt = 3, 2, 1 and 0, and the test compares each of these to k
            // ^ mix.
            for (int attempt = 4; attempt-- > 0; ) {
                if ((k ^ mix) == attempt)
                    k += e - mix + k * k;
                else
                    e += e * e - (k ^ e);
            }
            mrt = k + (e + v);
            hs = mix - this.state;

            long hi = (long) (Integer.rotateLeft(mrt, 5) - hs ^ mix) << 32;
            long lo = 0xFFFF_FFFFL & (long) mrt;
            acc = acc - (hi ^ lo);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Reads up to 32 longs in order, folding each to an int by XORing its halves. A null or empty
     * array returns a value built only from state and the start constants.
     */
    public long digestLongArray(long[] data) {
        int h0 = this.state;
        int r1 = Integer.bitCount(h0);
        int s0 = 330143583;
        int sq = r1 ^ 0x13AD975F;

        int len = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < len; i++) {
            long chunk = data[i];
            int lo = (int) (chunk ^ (chunk >>> 32));
            sq = sq * s0 + (Integer.bitCount(lo) ^ h0);
            s0 += Integer.reverseBytes(this.state) ^ h0;
            int h2 = h0 - (sq + s0 ^ Integer.rotateLeft(sq, s0 & 31));

            // The left side is (s0 | sq) ^ (s0 & 0x148), and the branch depends on whether it
            // equals the folded input.
            if (((s0 | sq) ^ s0 & 0x148) == lo) {
                h2 ^= ((s0 | h2) ^ s0 & 0x390) + h2 * s0;
                sq = (sq ^ s0) - ((this.state | s0) ^ s0 & 0x3A6);
            } else {
                s0 ^= h2 - lo;
            }

            int sh = s0 & 31;
            h0 = h2 - Integer.rotateLeft(h2, sh) + (Integer.rotateLeft(sq, sh) ^ (s0 ^ s0));
        }

        long hi = ((long) (Integer.rotateLeft(s0, 8) - sq ^ h0)) << 32;
        long lo = 0xFFFF_FFFFL & (long) s0;
        return hi ^ lo;
    }

    /**
     * Maps one int and state to another int in a fixed number of steps. The branch depends on a
     * comparison with the nonce constant.
     */
    public int mixSingle(int x) {
        int sq = state ^ x;
        int inter = Integer.reverse(sq);
        int nonce = 330143060;
        int h = inter ^ 0x13AD9554;

        if (((sq | h) ^ sq & 0x346) != 330143060) {
            h -= h + h - sq * x;
            sq = 330143060 * x - (sq ^ h);
        } else {
            nonce = 330143060 + ((state ^ h) + (sq >>> (x & 31)));
        }

        // Three rounds, i = 0 to 2, feed h and sq into each other, and i is subtracted from sq
        // each time.
        for (int i = 0; i < 3; i++) {
            h = (h + sq) * 743;
            sq = sq - i + (state + h);
        }

        int prod = h - (nonce + x) * 811;
        int shift = x & 31;
        int shifted = sq << shift;
        // Both shifted and its right rotation use the same amount, x & 31, before the sum is
        // rotated left by 11.
        return Integer.rotateLeft(shifted ^ (sq + prod) * 77 - Integer.rotateRight(shifted, shift), 11) - prod ^ sq;
    }

    /**
     * Like digestRows, this caps the grid at 16 by 16 and skips null rows, but it reads each row
     * from left to right.
     */
    public long digestMatrix(int[][] mat) {
        int hs = this.state;
        int rb = Integer.reverseBytes(hs);
        int sig = 330142681;
        int inh = rb ^ 0x13AD93D9;

        int R = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < R; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int C = Math.min(row.length, 16);
            for (int c = 0; c < C; c++) {
                int val = mat[r][c];
                int st = this.state;
                int m4 = sig ^ ((inh | st) ^ inh & 0x215) + ((hs | sig) ^ hs & 0x286);
                int m1 = inh ^ m4 - hs;
                int m5 = m1 - (m1 * m4 + (m1 ^ m4));
                inh = m5 - (Integer.rotateRight(m5, st & 31) + (val + m4) * 611);

                int off = m4 ^ (m4 ^ inh);
                if ((this.state + off) * 821 == hs) {
                    sig = off + ((hs ^ inh) - Integer.rotateRight(inh, off & 31));
                    hs = (inh << (sig & 31)) - (hs & 0x2BC ^ (hs | hs));
                } else {
                    sig = off - (inh << (inh & 31));
                }
            }
        }

        // Packs the two ints as in digestRows, with sig in the low half.
        long hi = ((long) (Integer.rotateLeft(sig, 21) ^ hs ^ inh)) << 32;
        long lo = 0xFFFF_FFFFL & (long) sig;
        return hi ^ lo;
    }

    /**
     * Scans at most the first 32 elements and returns the last index i whose derived value equals
     * target. It returns -1 when there is no match or the array is null or empty.
     */
    public int findLastIndex(int[] vals, int target) {
        int z = state ^ target;
        int tmp = Integer.reverse(z);
        int s = 330143152;
        int w = tmp ^ 0x13AD95B0;

        int L = (vals == null) ? 0 : Math.min(vals.length, 32);
        int found = -1;

        for (int i = 0; i < L; i++) {
            int e = vals[i];

            int sh = s & 31;
            int r1 = z + Integer.rotateLeft(s, sh);
            int r2 = r1 - (w + r1 + state * s);
            int r3 = r2 + Integer.rotateLeft(w, r2 & 31);
            z = r3 ^ ((r3 | w) ^ r3 & 0x14B ^ (r3 ^ s));

            if ((w + s) * 101 > s) {
                s = Integer.rotateLeft(s, sh) ^ (z + w) * 641;
                z -= (z ^ s) - (z - w);
            } else {
                s = w << (state & 31);
            }

            for (int j = 2; j > 0; j--) {
                if (Integer.rotateRight(s, z & 31) == j) {
                    s = s & 0x294 ^ (state | s) ^ ((z | s) ^ z & 0x308);
                } else {
                    s = z >>> (s & 31);
                }
            }

            // Only i is recorded, so a later match overwrites an earlier one.
            if ((Integer.rotateLeft(s, 18) + w ^ z) == target)
                found = i;
        }
        return found;
    }

    /**
     * Returns one byte per input byte, up to 32, with null giving an empty array. fin, base and
     * term form a chain from one byte to the next, so changing one input byte alters every output
     * byte after it.
     */
    public byte[] chainBytes(byte[] data, int salt) {
        int fin = salt ^ this.state;
        int z0 = Integer.bitCount(fin);
        int term = 330142917;
        int base = z0 ^ 0x13AD94C5;

        int M = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[M];

        for (int i = 0; i < M; i++) {
            byte b = data[i];
            int st;
            int t = 4;
            do {
                int nt = fin ^ base * term;
                st = this.state;
                fin = nt - ((base >>> (st & 31)) + (nt ^ base));
            } while (--t > 0);

            base += term + base;
            term += fin - fin * base ^ b ^ (b + term) * 293;
            fin = term + base - (term >> (st & 31));
            out[i] = (byte) (Integer.rotateLeft(term, 30) - base ^ fin);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of text, or all of them if fewer, into pieces, in order.
     * Joining the pieces gives back exactly those characters, and no piece is empty: a cut after
     * the second of five characters gives pieces of 2 and 3.
     */
    public List<String> splitByHash(String text) {
        int sd = this.state;
        int bits = Integer.bitCount(sd);
        int hsh = 330143257;
        int seedH = bits ^ 0x13AD9619;

        String s = (text == null) ? "" : text;
        int L = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder curS = new StringBuilder();

        for (int i = 0; i < L; i++) {
            char c = s.charAt(i);
            int t1 = hsh + (hsh >> (c & 31));

            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(seedH) ^ seedH) < sd)
                    t1 += seedH - sd - (Integer.lowestOneBit(seedH) ^ sd);
                else
                    t1 ^= t1 << (t1 & 31);
            }

            int offset = this.state;
            hsh = (t1 + offset) * 73 - Integer.rotateRight(t1, offset & 31);
            sd = hsh - sd;

            curS.append(c);

            // A piece ends after the current character when the low three bits of the mixed value
            // are zero.
            if (((Integer.rotateLeft(hsh, 30) + seedH ^ sd) & 7) == 0) {
                res.add(curS.toString());
                curS = new StringBuilder();
            }
        }
        // Adds the characters left over after the last cut. A null or empty text yields an empty
        // list.
        if (curS.length() > 0) {
            res.add(curS.toString());
        }
        return res;
    }

    /**
     * Scans up to 32 elements and returns the last index whose mixed value equals k, or -1 when
     * none does. Each element's value feeds the running state.
     */
    public int findMatchIndex(int[] arr, int k) {
        int v2 = state ^ k;
        int v3 = Integer.reverse(v2);
        int s0 = 330143357;
        int base = v3 ^ 0x13AD967D;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int code = arr[i];
            int t0 = s0 ^ (Integer.lowestOneBit(code) ^ v2);
            int t1 = v2 - (code + base) + ((state | t0) ^ t0 & 0x2D0);

            for (int g = 0; g < 3; g++) {
                base ^= t1 - t0;
                t1 = Integer.rotateLeft(t1, base & 31);
            }

            v2 = (t1 + t1) * 607;
            s0 = t0 + (((base | v2) ^ base & 0xEC) - (t0 - v2));

            if ((Integer.rotateLeft(s0, 10) ^ v2 ^ base) == k)
                idx = i;
        }
        return idx;
    }

    /**
     * Same scheme as euclidMixA: the GCD of |p| and |q|, each raised by a mixed low byte plus 1,
     * is XORed with a value mixed from p, q and state.
     */
    public long euclidMixB(int p, int q) {
        int s1 = p ^ q ^ state;
        int bc = Integer.bitCount(s1);
        int a0 = bc ^ 0x13AD9423;
        int a1 = a0 + (bc - a0 * p);
        int a2 = s1 ^ Integer.rotateLeft(330142755, p & 31);
        int a3 = 330142755 * p - Integer.rotateLeft(a1, a2 & 31) ^ 0x13AD9423;
        int a4 = state * a3 ^ a1;
        int a6 = a2 ^ Integer.rotateRight(a2, a3 & 31);
        int a7 = a6 - (a3 + a6 - (a3 >> (a6 & 31)));

        // * binds tighter than &, so a3 * a3 & 3 picks one of four updates.
        switch (a3 * a3 & 3) {
            case 0:
                a7 ^= a3 >> (a4 & 31);
                break;
            case 1:
                a4 ^= (a3 | a3) ^ a3 & 0xE0 ^ (a4 + a7) * 789;
                break;
            case 2:
                a3 = state * a4;
                break;
            default:
                a4 += state;
                break;
        }

        // >>> binds tighter than ^, so this is a4 ^ (a3 >>> (a3 & 31)).
        int a8 = a4 ^ a3 >>> (a3 & 31);
        // Both operands are at least 1, so the loop below cannot divide by zero; see euclidMixA
        // for a worked trace.
        long limit = Math.abs((long) p) + (a7 & 0xFF) + 1L;
        long cb = Math.abs((long) q) + (a3 & 0xFF) + 1L;

        // ユークリッドの互除法で最大公約数を求める
        while (true) {
            long prev = limit;
            limit = cb;
            if (limit == 0L) {
                return prev ^ (a7 ^ Integer.rotateLeft(a3, 3) - a8);
            }
            cb = prev % limit;
        }
    }

    /**
     * Combines x, y and state into one int in a fixed number of steps, reading x again inside the
     * rounds.
     */
    public int combineInts(int x, int y) {
        int h0 = y ^ x ^ this.state;
        int bits = Integer.bitCount(h0);
        int t0 = 330142710;
        int sr = bits ^ 0x13AD93F6;

        // loop starts at 1, so this do-while runs once.
        int loop = 1;
        do {
            t0 += t0 + sr ^ (Integer.reverse(x) ^ t0);
            sr ^= (sr | h0) ^ sr & 0x27A ^ Integer.rotateRight(t0, h0 & 31);
            loop--;
        } while (loop > 0);

        int v1 = h0 ^ (this.state + sr) * 105;

        // Two rounds, i = 0 and 1, each either adding to t0 or resetting sr from v1 depending on a
        // signed comparison.
        for (int i = 0; i < 2; i++) {
            if (sr - v1 > v1)
                t0 += (this.state + v1) * 963 - v1 * x;
            else
                sr = v1 - i;
        }

        int st = this.state;
        int q1 = v1 + sr ^ sr >> (st & 31) ^ v1;
        int q3 = sr - (((sr | sr) ^ sr & 0x228) - ((q1 | st) ^ q1 & 0x2D5));
        return q1 - (q3 - st - q1 * q3) ^ Integer.rotateLeft(t0, 5) ^ q3;
    }

    /**
     * Same GCD scheme as euclidMixA, with the operand offsets taken from the low bytes of d1 and
     * d2.
     */
    public long euclidMixC(int a, int b) {
        int s0 = a ^ b ^ this.state;
        int sr = Integer.bitCount(s0) ^ 0x13AD969C;
        int s1 = (0x13AD969C ^ a) + (330143388 + s0) * 887;
        int t0 = sr ^ s1 * a - s0 * sr;
        int k = s1 - (t0 << (s1 & 31));

        // Three rounds; the test compares s0 with its byte-reversed form, and s0 does not change
        // inside the loop, so all three rounds take the same branch.
        int loop = 3;
        do {
            if ((Integer.reverseBytes(s0) ^ s0) == s0) {
                t0 += k ^ s0 ^ t0 + k;
            } else {
                k += (Integer.bitCount(k) ^ t0) - (k + k) * 43;
            }
            loop--;
        } while (loop > 0);

        int st = this.state;
        int d2 = k ^ t0 - st;
        int d1 = s0 - (st ^ s0 ^ s0 - s0);

        long limit = Math.abs((long) a) + (d1 & 0xFF) + 1L;
        long cb = Math.abs((long) b) + (d2 & 0xFF) + 1L;

        // ユークリッドの互除法で最大公約数を求める
        while (true) {
            long prev = limit;
            limit = cb;
            if (limit == 0L) {
                return prev ^ (d1 ^ Integer.rotateLeft(d2, 18) - t0);
            }
            cb = prev % limit;
        }
    }

    /**
     * Counts up to 32 strings in first-seen order. Each key is the trimmed string (null as empty)
     * followed by a hex tag from "0" to "1f" taken from the changing mix, so equal strings at
     * different positions can land under different keys. The counts always add up to the number of
     * strings read.
     */
    public Map<String, Integer> countOccurrences(String[] strs) {
        int val = this.state;
        int trail = Integer.reverseBytes(val);
        int noise = 330142841;
        int u = trail ^ 0x13AD9479;

        int L = (strs == null) ? 0 : Math.min(strs.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();

        for (int i = 0; i < L; i++) {
            String t = strs[i];
            if (t != null) {
                t.hashCode();
            }

            int p = val + (noise - val + Integer.rotateLeft(noise, this.state & 31));
            u += (noise ^ noise) - (this.state + noise);
            int q = p ^ p - noise;

            for (int j = 0; j < 4; j++) {
                q += u;
                noise += this.state ^ q;
            }
            int c = q + (noise - this.state ^ (Integer.bitCount(noise) ^ noise));
            val = c - (noise * c + Integer.rotateRight(noise, u & 31));

            String v1 = strs[i];
            String sym = (v1 == null ? "" : v1.trim())
                    + Integer.toHexString((Integer.rotateLeft(noise, 2) ^ val ^ u) & 0x1F);

            Integer cnt = freq.get(sym);
            // A key seen before has its count raised by one; a new key starts at 1.
            freq.put(sym, cnt == null ? 1 : cnt + 1);
        }
        return freq;
    }

    /**
     * Walks the first 64 characters, or fewer, from last to first, so each piece holds characters
     * in reverse order: for "abc" the pieces joined give "cba". A cut follows each character for
     * which bit 1 of the mixed value is zero, and no piece is empty.
     */
    public List<String> splitText(String text) {
        int sd = this.state;
        int rev = Integer.reverse(sd);
        int h = 330142920;
        int r0 = rev ^ 0x13AD94C8;

        String s = (text == null) ? "" : text;
        int L = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < L; i++) {
            int idx = L - 1 - i;
            char c = s.charAt(idx);

            h ^= (Integer.reverse(c) ^ h) - (Integer.lowestOneBit(c) ^ sd);

            int t0 = sd - (r0 ^ c);
            for (int j = 0; j < 4; j++) {
                t0 -= h * r0;
            }
            sd = t0 - (h * t0 - (r0 + h) * 619);

            buf.append(c);
            if (((Integer.rotateLeft(h, 16) + r0 ^ sd) & 2) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Cuts the first 64 characters, or fewer, into non-empty pieces in reading order and returns
     * them as an array. A cut follows each character for which the low two bits of the mixed value
     * are zero.
     */
    public String[] splitWords(String text) {
        int nn = this.state;
        int bits = Integer.bitCount(nn);
        int seed = 330142811;
        int boom = bits ^ 0x13AD945B;

        String str = (text == null) ? "" : text;
        int lim = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb2 = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = str.charAt(i);
            seed += seed ^ nn;
            int delta = boom - (nn + boom);
            int d2 = delta - (delta * ch ^ (delta ^ delta));
            boom = d2 - (d2 << (ch & 31));
            nn = nn * seed - (nn + seed) * 505;

            for (int k = 0; k < 2; k++) {
                seed -= this.state * boom;
            }

            sb2.append(ch);

            if (((Integer.rotateLeft(seed, 11) ^ nn ^ boom) & 3) == 0) {
                chunks.add(sb2.toString());
                sb2 = new StringBuilder();
            }
        }
        if (sb2.length() > 0) {
            chunks.add(sb2.toString());
        }
        // Passing an array of the exact size lets toArray fill it directly.
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Returns one mixed int per input element, up to 32, with null giving an empty array. acc, y
     * and base0 carry over between elements.
     */
    public int[] mixInts(int[] src) {
        int acc = this.state;
        int r0 = Integer.reverse(acc);
        int y = 330143166;
        int base0 = r0 ^ 0x13AD95BE;

        int L = (src == null) ? 0 : Math.min(src.length, 32);
        int[] dst = new int[L];

        for (int i = 0; i < L; i++) {
            int x = src[i];
            int z = y ^ (y + base0) * 521 - (acc + y);
            acc = z << (acc & 31);

            // - binds tighter than &, so c = (base0 - z) & 3, from 0 to 3, and the final else
            // covers both 2 and 3.
            int c = base0 - z & 3;

            if (c == 0) { acc = acc + acc; }
            else if (c == 1) {
                base0 ^= (acc + base0) * 367 + Integer.rotateLeft(acc, this.state & 31);
            } else {
                base0 ^= Integer.rotateLeft(z, this.state & 31) + (acc - x);
            }

            y = z ^ (Integer.rotateLeft(base0, base0 & 31) ^ (base0 ^ base0));
            base0 -= (base0 + base0) * 541;

            dst[i] = Integer.rotateLeft(y, 1) ^ acc ^ base0;
        }
        return dst;
    }

    /**
     * Produces one character per input character, up to 64, reading the input last first. Each
     * output character lies between ' ' (32) and '_' (95), because the mixed value is masked to
     * 0..63 and offset by 32.
     */
    public String scrambleText(String str) {
        int mix = this.state;
        int salt = Integer.reverseBytes(mix);
        int h = 330142634;
        int u = salt ^ 0x13AD93AA;

        String s2 = (str == null) ? "" : str;
        int N = Math.min(s2.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < N; i++) {
            char ch = s2.charAt(N - 1 - i);
            int p = u - (mix - mix ^ Integer.rotateLeft(u, this.state & 31));

            int dc = (h + h) * 567 & 3;
            if (dc == 0) {
                mix ^= Integer.reverse(this.state) ^ mix ^ this.state * p;
            } else if (dc == 1) {
                p ^= Integer.rotateLeft(mix, ch & 31) ^ (mix ^ p);
            } else {
                mix = p >>> (this.state & 31);
            }

            int q = h - Integer.rotateRight(mix, p & 31);
            h = q + (p + q + (mix >> (q & 31)));
            u = p - p;
            // The cast is safe for char, since the value is always from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(h, 29) + u ^ mix) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Reads up to 64 characters, last first, starting from the bit-reversed salt XOR state.
     */
    public int hashTextSalted(String text, int salt) {
        int mix = salt ^ state;
        int rev = Integer.reverse(mix);
        int h = 330143600;
        int v = rev ^ 0x13AD9770;

        String str = (text == null) ? "" : text;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            v = (state + mix) * 285;
            h += mix * h - (mix ^ v);

            // Three rounds, n = 3, 2 and 1; when the equality test fails, v is reset from the bit
            // count of n.
            for (int n = 3; n > 0; n--) {
                if ((v ^ mix) == h) {
                    h += Integer.rotateRight(v, v & 31);
                } else {
                    v = Integer.bitCount(n) ^ mix;
                }
            }

            mix ^= state + h;
            // Only the low two bits of the rotated h are used, so sel is 0 to 3, and the last
            // branch handles 2 and 3.
            int sel = 3 & Integer.rotateLeft(h, mix & 31);
            if (sel == 0) {
                v = v >> (ch & 31) ^ mix + mix;
            } else if (sel == 1) {
                h = ch * v;
            } else {
                h -= (h | mix) ^ h & 0x21D;
            }
        }
        return Integer.rotateLeft(h, 12) - v ^ mix;
    }

    /**
     * Same GCD scheme as euclidMixA; the branch is chosen by the low two bits of s1 minus the
     * constant.
     */
    public long euclidMixD(int a, int b) {
        int s0 = a ^ b ^ state;
        Integer.reverseBytes(s0);
        int s1 = Integer.rotateLeft(s0, state & 31) + (state ^ s0);

        int sel = s1 - 330143436 & 3;
        if (sel == 0) {
            s0 ^= s1 + a - (330143436 - a);
        } else if (sel == 1) {
            s1 ^= Integer.lowestOneBit(s1) ^ 0x13AD96CC;
        } else {
            s1 += s0 ^ 0x13AD96CC;
        }

        int d1 = s0 + ((s0 | s0) ^ s0 & 0x152);
        int d2 = s1 ^ Integer.reverseBytes(d1);
        int d3 = d2 - d2 * 330143436;

        long limit = Math.abs((long) a) + (d1 & 0xFF) + 1L;
        // The offset here is fixed, so this operand is |b| + 205: for b = -5 it is 210.
        long cb = Math.abs((long) b) + 204 + 1L;

        // ユークリッドの互除法で最大公約数を求める
        while (true) {
            long prev = limit;
            limit = cb;
            if (limit == 0L) {
                return prev ^ (d1 ^ Integer.rotateLeft(330143436, 23) ^ d3);
            }
            cb = prev % limit;
        }
    }

    /**
     * Maps one int and state to another in a fixed number of steps.
     */
    public int mixSingleAlt(int input) {
        int mix = this.state ^ input;
        int h = Integer.reverseBytes(mix) ^ 0x13AD9707;
        int k = 330143495 - (this.state ^ mix);

        // The body runs with n = 2, 1 and 0, so the final round subtracts mix * 0.
        for (int n = 3; n-- > 0; ) {
            int st = this.state;
            h += (mix + st) * 835 ^ mix - mix;
            mix += (st + k) * 323 - mix * n;
        }

        int v = mix + (input + k);
        for (int i = 0; i < 2; i++) {
            // The comparison is signed, so any negative left side picks the first branch.
            if ((Integer.reverseBytes(h) ^ k) <= i) {
                v += k + v;
            } else {
                v -= k + k;
            }
        }

        int t = Integer.bitCount(v) ^ v ^ h;
        return v ^ Integer.rotateLeft(k, 3) - t;
    }

    /**
     * Computes one mixed int per element, up to 32, then sorts those results in place. The output
     * order follows the computed values, not the input positions.
     */
    public int[] sortedMix(int[] src, boolean descending) {
        int acc = this.state;
        int key = 0x13AD93DD ^ Integer.reverseBytes(acc);

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int[] pair = new int[2];
            int x = src[i];
            int st = this.state;
            int t = acc + (acc - x ^ (key + st) * 743);
            int sh = key & 31;
            acc = t ^ (t >> sh ^ (key + key) * 87);
            int m = st * acc ^ key - x;
            pair[0] = x + acc;
            pair[1] = m << sh;
            for (int j = 0; j < 2; j++) {
                acc ^= pair[j] * acc ^ Integer.rotateLeft(m, sh);
            }
            out[i] = Integer.rotateLeft(m, 14) ^ acc ^ key;
        }

        // 選択ソート（descending が true なら降順、false なら昇順）
        for (int i = 0; i < len; i++) {
            // Selection sort: for each position i, the smallest remaining value (or the largest
            // when descending) is found and swapped into i. With at most 32 elements that is at
            // most 496 comparisons.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i, the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Same shape as sortedMix: a mixed int for each of up to 32 elements, then the same selection
     * sort. The mixing carries v, h and acc between elements.
     */
    public int[] sortedMixAlt(int[] src, boolean descending) {
        int acc = this.state;
        int rb = Integer.reverseBytes(acc);
        int h = 330142939;
        int v = rb ^ 0x13AD94DB;

        int len = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int x = src[i];
            v -= Integer.rotateLeft(v, h & 31) - (acc >>> (v & 31));
            h = v >> (this.state & 31);
            int t = (v ^ v) + (Integer.bitCount(acc) ^ v);
            acc = t - (Integer.rotateRight(v, h & 31) + (x + t) * 725);

            for (int n = 0; n < 3; n++) {
                if (((acc | v) ^ acc & 0x5F) <= v) {
                    v += (h + acc) * 873 - h * acc;
                } else {
                    v = v * h + ((this.state | acc) ^ acc & 0x107);
                }
            }
            // - binds tighter than ^, so this is (rotateLeft(h, 14) - v) ^ acc.
            out[i] = Integer.rotateLeft(h, 14) - v ^ acc;
        }

        // 選択ソート（descending が true なら降順、false なら昇順）
        for (int i = 0; i < len; i++) {
            // Finds the extreme value among positions i to len - 1; strict comparison keeps the
            // first of equal values as best.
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
     * Unlike hashText, this reads characters first to last, so "ab" and "ba" go through the rounds
     * in opposite orders.
     */
    public int hashTextForward(String text, int salt) {
        int mix = salt ^ state;
        int bits = Integer.bitCount(mix);
        int h = 330143262;
        int v = bits ^ 0x13AD961E;

        String str = (text == null) ? "" : text;
        int len = Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            v ^= (h | h) ^ h & 0x2E7 ^ mix * ch;
            if (((mix | mix) ^ mix & 0x300) <= mix) {
                int t = mix + Integer.rotateRight(v, v & 31);
                mix = t - (h - ch ^ (h ^ t));
            } else {
                v -= mix + v;
            }
            h += mix * v ^ (v + h) * 943;
            int w = mix ^ (h * mix ^ mix + mix);
            for (int j = 0; j < 2; j++) {
                v = v + v + (Integer.bitCount(h) ^ w);
            }
            mix = w - (w >>> (0x1F & state));
        }
        return Integer.rotateLeft(h, 31) + v ^ mix;
    }

    /**
     * Caps the grid at 16 by 16, skips null rows and reads each row right to left, as digestRows
     * does, but with a different mixing round.
     */
    public long digestRowsAlt(int[][] grid) {
        int z = this.state;
        int rb = Integer.reverseBytes(z);
        int h = 330142756;
        int t2 = rb ^ 0x13AD9424;

        int rW = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rW; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cnt = Math.min(row.length, 16);
            for (int j = 0; j < cnt; j++) {
                int value = grid[i][cnt - 1 - j];
                int alt = (this.state + h) * 949;
                int sel = (alt & 3);

                if (sel == 0) z ^= t2 - t2;
                else if (sel == 1) h ^= h >> (h & 31);
                else t2 = Integer.rotateLeft(t2, z & 31);

                int rot = value & 31;
                int p2 = z ^ ((h | z) ^ h & 0x1CE) + (h << rot);

                int tmp3 = (t2 + h) * 339;
                t2 ^= Integer.rotateLeft(h, rot) ^ tmp3;
                z = p2 + (p2 - t2);

                for (int k = 0; k < 3; k++) {
                    h = Integer.rotateLeft(t2, t2 & 31);
                }
            }
        }

        // Packs the two ints as in digestRows, with h in the low half.
        long hi = (long) (Integer.rotateLeft(h, 13) + t2 ^ z) << 32;
        long lo = h & 0xFFFF_FFFFL;
        return hi ^ lo;
    }

    /**
     * Counts up to 32 strings as countOccurrences does: the key is the trimmed string (null as
     * empty) plus a hex tag from "0" to "1f". Here the mixing also uses each string's hashCode,
     * with 0 for null.
     */
    public Map<String, Integer> countKeys(String[] arr) {
        int st = this.state;
        int v0 = Integer.reverse(st);
        int h = 330143502;
        int seed0 = v0 ^ 0x13AD970E;

        int L = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < L; i++) {
            String k = arr[i];
            int code = (k == null) ? 0 : k.hashCode();

            int a0 = seed0 - ((st + seed0) * 977 ^ (st ^ code));
            int a1 = a0 * st;
            int a2 = a0 + (a1 ^ a1);
            int base = this.state;
            int ctrl = a2 ^ h - base;

            int r2;
            // Java masks shift amounts to five bits, so st << (ctrl & 31) equals st << ctrl; the
            // branch runs only when that shifted value equals ctrl itself.
            if (st << (ctrl & 31) == ctrl) {
                int r3 = (Integer.bitCount(base) ^ st) - Integer.rotateLeft(st, st & 31);
                r2 = (this.state | r3) ^ r3 & 0xB;
            } else {
                r2 = st - st ^ h - code;
            }

            st = r2 + (Integer.rotateRight(h, code & 31) ^ ctrl >> (h & 31));
            int l = h ^ ctrl - st;
            h = l - (Integer.bitCount(l) ^ ctrl);
            seed0 = ctrl ^ (ctrl ^ st) - (h + ctrl);

            String k2 = arr[i];
            String tail = (k2 == null ? "" : k2.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 19) + seed0 ^ st) & 0x1F);

            Integer cur = m.get(tail);
            // Adds one to an existing count, or starts a new key at 1, keeping first-seen order.
            m.put(tail, cur == null ? 1 : 1 + cur);
        }
        return m;
    }
}
