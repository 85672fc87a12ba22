/*
 * Deterministic mixers turn doubles, ints, longs, bytes, strings, string maps and int pairs into
 * scaled values, packed 64-bit hashes, scrambled bytes, string splits, bucket counts, groups and
 * rekeyed maps. Each method seeds its own local registers (acc, x, y or salt) from the public
 * state field and a per-method constant. Where there is an array, string or map, it walks that
 * input once and carries the registers from one element to the next. No method writes state or any
 * other field, so calls can come in any order, but changing state between calls changes what they
 * return. Arrays are capped at 32 elements, strings at 64 characters and matrices at 16 by 16,
 * while maps are read in full; a null input behaves as empty.
 */
package app.hash34;

import hashing19.ChecksumMixer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic mixing routines seeded by {@link #state}; inputs are capped to a fixed length. */
public final class MixHasher3 {
    /**
     * Seed read by every method. It is public and non-final, so a caller that changes it changes
     * all later results, and the same input can map differently before and after the change.
     */
    public int state = 558757;
    public final long key;

    public MixHasher3() {
        key = 428034464L;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] transformDoubles(double[] data) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 428034612;
        int y = reverse ^ 0x19834a34;
        // A null array yields an empty result; otherwise only the first 32 elements are read, so
        // the output length is min(length, 32).
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Fresh four-word scratch for each element; its words matter only through the loop
            // below, which folds them into x.
            int[] dig = new int[4];
            // The cast keeps only the low 32 bits of the IEEE 754 pattern and drops the sign and
            // exponent. So 1.0 and 2.0, whose low words are both zero, feed identical bits into
            // the mix and differ only through the final multiplication.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int mix = y - (y + y) * 519;
            acc += ((x | mix) ^ x & 0x35) + (Integer.lowestOneBit(bits) ^ mix);
            int m = (Integer.bitCount(acc) ^ acc) - (mix ^ bits);
            x -= (x | x) ^ x & 0x2bb ^ (Integer.lowestOneBit(m) ^ x);
            dig[0] = Integer.reverseBytes(bits) ^ acc;
            dig[1] = acc + x;
            int r = m & 0x1f;
            dig[2] = Integer.rotateLeft(x, r);
            dig[3] = m << (acc & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Each digit's low five bits give an unsigned right shift of 0 to 31 applied to
                // acc before the xor, so the four digits move x and never acc.
                x ^= acc >>> (dig[j] & 0x1f);
            }
            y = Integer.rotateLeft(x, r) ^ m * x;
            // Counts down from 1, so the body runs exactly once per element.
            for (int j = 1; j > 0; --j) {
                acc += y * y;
                y ^= ((x | acc) ^ x & 0x336) - state * x;
            }
            // The factor is 1 to 128, from the low seven bits of the mix, divided by |y| + 1,
            // which is at least 1. Both are positive, so the sign of data[i] is kept, zero stays
            // zero and NaN stays NaN. Example: low bits 0 and y = 0 return the input unchanged.
            out[i] = data[i] * (((Integer.rotateLeft(x, 16) + y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Small integer mixer. */
    public int mixInt(int n) {
        // Combining state with n means the same n maps to different values under a different
        // state; n is read again in the branch below.
        int seed = state ^ n;
        int w = Integer.reverse(seed) ^ 0x19834d61;
        int v = seed + (seed + seed ^ w + 428035425) - (428035425 - state ^ (Integer.reverseBytes(428035425) ^ 0x19834d61));
        // The test uses wrapped int addition, so it is not simply v >= 0. With n =
        // Integer.MAX_VALUE and v = 1 the sum wraps to Integer.MIN_VALUE and the else branch runs.
        if (v + n >= n) {
            w ^= 0 - (428035425 << (state & 0x1f));
        } else {
            v ^= 428035425 * n;
        }
        int m = (Integer.bitCount(v) ^ w) + (w >> (state & 0x1f));
        int r = w & 0x1f;
        Integer.rotateLeft(m, r);
        return m ^ Integer.rotateLeft(w << r, 21) ^ w;
    }

    /** Splits the first 64 characters of a string into pieces at hash-chosen points. */
    public List<String> splitPieces(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 428035041;
        int y = reverseBytes ^ 0x19834be1;
        // Null behaves as empty and yields an empty list; only the first 64 characters are
        // scanned, and anything after them is not in the result.
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int z = x + (x - ch ^ y + x);
            y -= (y | ch) ^ y & 0x1b7;
            acc ^= y - ch ^ z >>> (z & 0x1f);
            x = z + z * y;
            // reverseBytes moves the char's low byte into the top byte of the int, so a char whose
            // low byte is 0x80 or more gives a negative number; the comparison with x is signed.
            if ((Integer.reverseBytes(ch) ^ acc) <= x) {
                acc = (acc + y) * 445 + x * y;
                x += x ^ acc ^ y - state;
            } else {
                y ^= Integer.rotateRight(y, x & 0x1f);
            }
            int bucket = (acc + acc) * 599 & 3;
            switch (bucket) {
                case 0:
                    y ^= x - ch;
                    break;
                case 1:
                    x -= Integer.lowestOneBit(acc) ^ x ^ y * ch;
                    break;
                default:
                    acc += (y + ch) * 377;
                    break;
            }
            // The char is appended before the cut test, so a cut closes the piece after the
            // current char. Pieces are never empty, and joining the list gives back the scanned
            // prefix.
            cur.append(ch);
            if (((Integer.rotateLeft(x, 3) ^ acc ^ y) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the unfinished piece; for null or empty input nothing was appended, so the list
        // stays empty.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Hashes an int matrix row by row. */
    public long hashIntMatrix(int[][] m) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 428035215;
        int y = reverseBytes ^ 0x19834c8f;
        // A null matrix hashes like an empty one, and at most 16 rows and 16 columns per row are
        // read. A null row is skipped before the registers are touched, so it hashes exactly like
        // an empty row.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                acc = (acc + x) * 811 + Integer.rotateLeft(x, y & 0x1f);
                // The rotation amount comes from v, and only a signed result above 10 mixes v into
                // y. In the other branch v only chooses the branch, since the surrounding lines
                // read just acc, x and y.
                if (Integer.rotateLeft(y, v & 0x1f) > 10) {
                    x -= acc * x;
                    y = (acc | v) ^ acc & 0x3c ^ ((acc | acc) ^ acc & 0x11f);
                } else {
                    y += (y | y) ^ y & 0x26;
                }
                Integer.rotateLeft(x, acc & 0x1f);
                x = Integer.rotateLeft(acc, y & 0x1f);
            }
        }
        // Packs two words: the high 32 bits come from rotate(x, 3) ^ acc ^ y and the low 32 from
        // x. Masking with 0xffffffffL zero-extends x, so x = -1 sets only the low word instead of
        // filling the high word with ones. & binds before ^, so no further parentheses are needed.
        return (long) (Integer.rotateLeft(x, 3) ^ acc ^ y) << 32 ^ x & 0xffffffffL;
    }

    /** Scrambles up to 32 bytes using a seed. */
    public byte[] scrambleBytes(byte[] data, int seed) {
        // The caller's seed is xored with state, so the same seed yields different bytes once
        // state changes.
        int x = seed ^ state;
        int reverse = Integer.reverse(x);
        int w = 428035333;
        int y = reverse ^ 0x19834d05;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended to int: 0x80 arrives as -128 and 0xff as -1, and the
            // arithmetic below sees those negative values.
            int b = data[i];
            int z = x + (x + w);
            // Three rounds. Each recomputes y from state, z and b without reading the old y, while
            // w accumulates every round's y, so only w carries the earlier rounds forward.
            for (int j = 3; j > 0; --j) {
                y = ((state | z) ^ z & 0x222) + (z + b);
                w += (w + y) * 849;
            }
            int t = (y | w) ^ y & 0xac;
            int mix = t - t * b ^ ((w | b) ^ w & 0x231);
            w += (y + mix) * 431;
            if ((y ^ mix) == w) {
                x = mix ^ (w >> (w & 0x1f)) + (mix >> (y & 0x1f));
                y -= x << (b & 0x1f);
            } else {
                int st = state;
                x = mix - (((w | st) ^ w & 0x3a1) - (y >> (st & 0x1f)));
            }
            // Only the low eight bits of the mixed int survive the byte cast; the output always
            // has min(length, 32) bytes.
            out[i] = (byte) (Integer.rotateLeft(w, 30) - y ^ x);
        }
        return out;
    }

    /** Counts string characters, read backwards, into 12 buckets. */
    public int[] countBuckets(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428035127;
        int y = bitCount ^ 0x19834c37;
        // Scans the first 64 characters from the last back to the first: for "abc" the order is c,
        // b, a.
        int sn = s == null ? 0 : Math.min(s.length(), 64);
        int[] d = new int[12];
        for (int i = 0; i < sn; i++) {
            char c = s.charAt(sn - 1 - i);
            int st = state;
            y ^= (x + st) * 941 + (acc + acc);
            x ^= (x << (x & 0x1f)) - (Integer.reverseBytes(st) ^ acc);
            int sum = x + y;
            int z = acc - (x ^ acc ^ sum * 991);
            switch ((z ^ x) & 3) {
                case 0:
                    y ^= z - y;
                    break;
                case 1:
                    y ^= y * z;
                    break;
                case 2:
                    y ^= (y + c) * 925;
                    break;
                case 3:
                    z = state ^ x ^ Integer.rotateLeft(x, x & 0x1f);
                    break;
                default:
                    x = sum;
                    break;
            }
            int t = (z >> (x & 0x1f)) - (y ^ x);
            acc = t + (Integer.bitCount(c) ^ t);
            // & 0x7fffffff clears the sign so that % 12 gives 0 to 11. Each char adds 1 to 4 from
            // y's low two bits, so for "abc" the twelve counts sum to between 3 and 12.
            d[((Integer.rotateLeft(x, 18) ^ acc ^ y) & 0x7fffffff) % 12] += (y & 3) + 1;
        }
        return d;
    }

    /** Running xor of per-element hashes. */
    public long[] runningXorHash(int[] data) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428035307;
        int y = bitCount ^ 0x19834ceb;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            acc += y + x + (y >> (state & 0x1f));
            int m;
            if (Integer.rotateLeft(x, 0) == x) {
                m = x + Integer.rotateRight(y, v & 0x1f);
            } else {
                m = (x ^ acc) + x * 201;
            }
            int t = m - (((m | y) ^ m & 0xf4) + (m - acc)) + (y + acc) * 235;
            x = t - ((t | acc) ^ t & 0x28);
            for (int j = 1; j > 0; --j) {
                acc ^= Integer.bitCount(acc) ^ y;
                y -= x >>> (y & 0x1f);
            }
            y -= Integer.rotateRight(x, v & 0x1f) ^ (y ^ y);
            // Each element's packed hash is xored into run, so out[i] is the xor of the hashes of
            // elements 0 to i, and out[i] ^ out[i - 1] recovers element i's hash. That hash also
            // depends on earlier elements, because acc, x and y carry over.
            run ^= (long) (Integer.rotateLeft(x, 3) + y ^ acc) << 32 ^ x & 0xffffffffL;
            out[i] = run;
        }
        return out;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] scaleDoubles(double[] values) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 428034916;
        int y = reverse ^ 0x19834b64;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // As in transformDoubles, the cast keeps only the low 32 bits of the double's bit
            // pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int z = acc - (acc - x ^ x + acc);
            y += Integer.lowestOneBit(x) ^ x;
            x -= (x + z) * 121;
            Integer.rotateLeft(x, bits & 0x1f);
            // Two rounds that depend only on y and state, not on the element.
            for (int j = 0; j < 2; j++) {
                y = Integer.rotateRight(y, state & 0x1f) - (y + state) * 247;
            }
            int t = z ^ (bits + x ^ x - z);
            for (int j = 2; j > 0; --j) {
                x += t - y;
                t += Integer.rotateLeft(t, state & 0x1f) ^ ((state | y) ^ y & 0x31e);
            }
            acc = t - ((y + t) * 393 ^ t >>> (t & 0x1f));
            // Same scaling rule as transformDoubles, with x rotated by 30: a factor of 1 to 128
            // divided by |y| + 1, so each value keeps its sign and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(x, 30) + y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Hashes a long array. */
    public long hashLongsAlt(long[] data) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428034649;
        int y = bitCount ^ 0x19834a59;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int t = y + (Integer.rotateLeft(y, y & 0x1f) + (state ^ acc));
            // Folds the long by xoring its halves and keeps five bits as a shift of 0 to 31.
            // Example: v = 0x0000000100000003 folds to 2, giving bit = 2.
            int bit = (int) (v ^ v >>> 32) & 0x1f;
            // >> binds before &, so this reads the two bits of x that start at position bit,
            // choosing one of four updates; the arithmetic shift fills from x's sign bit.
            switch (x >> bit & 3) {
                case 0:
                    acc -= (t << (acc & 0x1f)) + (t - acc);
                    break;
                case 1:
                    t = (t ^ Integer.lowestOneBit(x)) + state * acc;
                    break;
                case 2:
                    acc += (x + x) * 797 ^ Integer.rotateRight(x, x & 0x1f);
                    break;
                default:
                    x -= acc - t + (acc + x);
                    break;
            }
            // The same bit also shifts t, so v reaches the registers only through bit, here and in
            // the switch above. For example, 0 and 32 fold to the same bit and mix identically.
            int u = t - (t << bit ^ (x ^ acc));
            int st = state;
            x ^= x - st ^ x + st;
            int r = acc & 0x1f;
            int w = u + (Integer.rotateLeft(acc, r) + Integer.rotateLeft(x, r));
            y = w + (Integer.reverse(w) ^ x);
        }
        return (long) (Integer.rotateLeft(x, 26) - y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /** Copies a map, appending the prefix and a hex hash to every key. */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 428034747;
        int salt = reverse ^ 0x19834abb;
        // LinkedHashMap keeps entries in the order the input's entry set yields them; a null input
        // returns this empty map, never null.
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode can always be
            // called; null values are copied the same way below.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // x and acc carry from entry to entry, so an entry's suffix depends on the entries
            // visited before it. The same key can get a different suffix in a map with another
            // iteration order.
            x -= Integer.lowestOneBit(h) ^ x;
            switch (Integer.rotateRight(acc, state & 0x1f) & 3) {
                case 0:
                    x -= Integer.lowestOneBit(state) ^ x ^ x >>> (acc & 0x1f);
                    break;
                case 1:
                    acc ^= ((h | acc) ^ acc & 0x83) + (acc ^ acc);
                    break;
                case 2:
                    x = Integer.highestOneBit(x) ^ acc;
                    break;
                default:
                    x += (h + acc) * 843 - ((salt | acc) ^ salt & 0x298);
                    break;
            }
            int r = acc & 0x1f;
            int t = acc ^ (salt >>> r) + (x >> r);
            acc = t - (t + salt) * 559;
            salt -= acc - acc;
            // The suffix is Integer.toHexString of the mix: 1 to 8 lowercase hex digits with no
            // padding. If two rewritten keys coincide, put keeps the later entry's value, so the
            // output can be smaller than the input.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(x, 6) - salt ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Running difference of per-element hashes. */
    public long[] cumulativeHashes(int[] data) {
        int reverseBytes = Integer.reverseBytes(state);
        int x = 428035433;
        int y = reverseBytes ^ 0x19834d69;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];
        long z = 0L;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Adjusts y only when the current register sum equals the element; this is the only
            // place v is compared directly.
            if (y + x == v) {
                y += (state + y) * 403;
            }
            int p = y * x;
            y += Integer.rotateRight(y, x & 0x1f);
            x = x + y + v * y;
            // z starts at 0 and each element's packed hash is subtracted from it. So out[i] is
            // minus the wrapped sum of hashes 0 to i, and out[i - 1] - out[i] gives element i's
            // hash, with 0 standing in for out[-1].
            z -= (long) (Integer.rotateLeft(x, 24) + y ^ p) << 32 ^ x & 0xffffffffL;
            out[i] = z;
        }
        return out;
    }

    /** Splits the first 64 characters of a string into runs at hash-chosen points. */
    public List<String> splitRuns(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428035194;
        int y = bitCount ^ 0x19834c7a;
        int sn = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < sn; i++) {
            char ch = s.charAt(i);
            int z;
            if ((Integer.reverse(x) ^ x) == y) {
                z = y + ((state | acc) ^ acc & 0x98);
                x -= (x + acc) * 579;
            } else {
                z = y + Integer.rotateRight(acc, state & 0x1f);
            }
            int t = (x + ch) * 37 - (z & 0x3b0 ^ (z | z));
            y = t - (t ^ t);
            acc += x ^ acc;
            cur.append(ch);
            // & 5 tests bits 0 and 2 of the mix, and a run ends only when both are clear. As in
            // splitPieces, the current char stays in the run it ends.
            if (((Integer.rotateLeft(x, 6) + y ^ acc) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Groups ints, read backwards, into 8 buckets. */
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 428035363;
        int y = reverseBytes ^ 0x19834d23;
        int sn = data == null ? 0 : Math.min(data.length, 32);
        // LinkedHashMap lists buckets in the order they are first hit, not by index, and only
        // buckets that receive a value appear.
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < sn; i++) {
            // Reads the first 32 elements from the last back to the first, so within a bucket
            // later array positions come first.
            int v = data[sn - 1 - i];
            int m = acc ^ x >>> (acc & 0x1f);
            x = m * m;
            for (int j = 3; j > 0; --j) {
                y ^= (y + m) * 33;
                x -= y * x + (m + x);
            }
            acc = (x ^ x) + y * y;
            // The sign is cleared before % 8, so buckets run from 0 to 7.
            int bucket = ((Integer.rotateLeft(x, 20) + y ^ acc) & 0x7fffffff) % 8;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            // Stores v ^ y rather than v, so the stored values differ from the inputs.
            bucketList.add(v ^ y);
        }
        return out;
    }

    /** Groups ints into 12 buckets. */
    public Map<Integer, List<Integer>> groupByHash(int[] data) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 428035071;
        int salt = reverseBytes ^ 0x19834bff;
        // Reads forward, unlike groupByBucket, over at most 32 elements.
        int sn = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < sn; i++) {
            int v = data[i];
            acc ^= state ^ salt;
            int z = x + (x - x ^ salt >> (acc & 0x1f));
            int y = salt ^ (z ^ v);
            Integer.reverseBytes(z);
            for (int j = 0; j < 3; j++) {
                z += (acc << (y & 0x1f)) + Integer.rotateLeft(z, z & 0x1f);
            }
            x = z ^ (state ^ acc ^ acc + y);
            for (int j = 2; j > 0; --j) {
                x += y + y - (acc + y);
                y += (x ^ x) + (state + acc) * 735;
            }
            salt = y + Integer.rotateLeft(x, v & 0x1f);
            // Buckets run from 0 to 11 after the sign is cleared. salt was just updated from this
            // element's v, so the bucket depends on v.
            int bucket = ((Integer.rotateLeft(x, 4) + salt ^ acc) & 0x7fffffff) % 12;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            // Stores v xored with the updated salt; buckets keep first-hit order.
            bucketList.add(v ^ salt);
        }
        return out;
    }

    /** Copies a map, appending the prefix and a hex hash to every key. */
    public Map<String, String> rekeyMapHashed(Map<String, String> in, String prefix) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 428034610;
        int salt = reverseBytes ^ 0x19834a32;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            // Three rounds, with k = 2, 1, 0; k enters only the else branch, through the (salt |
            // k) term.
            for (int k = 2; k >= 0; k--) {
                if (acc - x != 28) {
                    x ^= (salt + acc) * 631;
                } else {
                    x -= (state + acc) * 433 + ((salt | k) ^ salt & 0x2be);
                }
            }
            // salt is never reassigned in this loop, so acc restarts here at the same value for
            // every entry. Earlier entries still reach this one through x and through the acc used
            // in the rounds above.
            acc = salt << (salt & 0x1f);
            x = x - (state + salt) ^ (acc ^ salt) + salt * salt;
            for (int j = 0; j < 4; j++) {
                int t = salt >>> (acc & 0x1f);
                // A signed comparison of salt's unsigned shift against x chooses between
                // subtracting a term built from the key hash and an xor that does not use it.
                if (t > x) {
                    acc -= (salt + h) * 161 - t;
                } else {
                    acc ^= acc >> (x & 0x1f) ^ ((acc | acc) ^ acc & 0x352);
                }
            }
            // The suffix is built like rekeyMap's, with x rotated by 13; colliding new keys keep
            // the later value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(x, 13) ^ acc ^ salt), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Splits the first 64 characters of a string, read backwards, into segments. */
    public List<String> splitSegments(String s) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 428034946;
        int y = reverseBytes ^ 0x19834b82;
        int sn = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < sn; i++) {
            // Scans the first 64 chars backwards, so each piece holds its characters in reverse
            // order: "abc" can come out as ["cb", "a"].
            char ch = s.charAt(sn - 1 - i);
            int z = acc + (y + acc) * 385;
            int t;
            if (x * x == ch) {
                t = y - ((z + x) * 133 + (x ^ y));
                z = x - state;
            } else {
                t = y - ((y >> (y & 0x1f)) - (y >>> (x & 0x1f)));
            }
            int u = t - (x - z - x * t);
            int sum = u + x;
            int sel = sum & 3;
            // The inner selector uses sum's low two bits: 0 subtracts a term in u, 1 adds sum *
            // 961, and 2 or 3 add a char-dependent term. Shift binds before ^, so the chosen value
            // is then xored with u shifted arithmetically by z's low five bits.
            x = (sel != 0 ? x + (sel != 1 ? ((x | u) ^ x & 0x103) + (u - ch) : sum * 961)
                    : x - (((u | u) ^ u & 0x21f) + (u - x))) ^ u >> (z & 0x1f);
            acc = z ^ u * z;
            y = Integer.rotateLeft(x, x & 0x1f) + acc * acc;
            cur.append(ch);
            // & 2 tests only bit 1 of the mix.
            if (((Integer.rotateLeft(x, 17) ^ acc ^ y) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Splits the first 64 characters of a string, read backwards, into words. */
    public String[] splitWords(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428035035;
        int y = bitCount ^ 0x19834bdb;
        int sn = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < sn; i++) {
            // Backwards scan over the first 64 characters, like splitSegments; r below takes the
            // char's low five bits.
            char ch = s.charAt(sn - 1 - i);
            int z = y + (Integer.lowestOneBit(acc) ^ acc);
            int r = ch & 0x1f;
            if (Integer.rotateRight(acc, r) > 15) {
                int t = (x + ch) * 249 ^ acc >> (z & 0x1f);
                acc ^= t - ch ^ Integer.rotateRight(z, t & 0x1f);
            } else {
                Integer.highestOneBit(z);
            }
            // x is rebuilt from acc and the char, so its old value reaches this element only
            // through t in the branch above.
            x = acc << r;
            for (int j = 0; j < 3; j++) {
                x = x + (state * z + (x + z)) ^ acc * j - ((z | acc) ^ z & 0x1ff);
            }
            y = z - (Integer.lowestOneBit(state) ^ z);
            cur.append(ch);
            // & 6 tests bits 1 and 2, and a word ends only when both are clear.
            if (((Integer.rotateLeft(x, 17) + y ^ acc) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Copied into an array sized exactly to the number of pieces; empty input gives a
        // zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /** Counts chars into 8 buckets. */
    public int[] countBucketsEight(String s) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 428034851;
        int y = reverse ^ 0x19834b23;
        // Only the first 64 characters are counted; null counts as empty and returns all zeros.
        int sn = s == null ? 0 : Math.min(s.length(), 64);
        int[] d = new int[8];
        for (int i = 0; i < sn; i++) {
            s.charAt(i);
            for (int k = 0; k < 2; k++) {
                // Two rounds, k = 0 and 1. Each updates either x or acc, depending on whether the
                // mix equals k.
                if ((Integer.reverseBytes(y) ^ acc) == k) {
                    x ^= (acc >>> (acc & 0x1f)) + (y >>> (state & 0x1f));
                } else {
                    acc ^= (y ^ y) - (y + x);
                }
            }
            int z = acc ^ (Integer.bitCount(state) ^ x);
            x ^= x - x;
            int st = state;
            acc = (z + st) * 485 + (z + st);
            y += y ^ x;
            // The index is 0 to 7 after the sign is cleared. Each character adds 1 to 4, so the
            // counts sum to between sn and 4·sn.
            d[((Integer.rotateLeft(x, 6) + y ^ acc) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return d;
    }

    /** Counts chars into 14 buckets. */
    public int[] countBucketsFourteen(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428035409;
        int y = bitCount ^ 0x19834d51;
        int sn = s == null ? 0 : Math.min(s.length(), 64);
        int[] d = new int[14];
        for (int i = 0; i < sn; i++) {
            s.charAt(i);
            x = x + y - y * acc;
            int z = acc - (x + x);
            y ^= (x | y) ^ x & 0x209 ^ y * y;
            acc = (z ^ Integer.bitCount(z)) - Integer.rotateRight(y, x & 0x1f);
            switch (x - x & 3) {
                case 0:
                    y = (y | x) ^ x & 0x3c3;
                    break;
                case 1:
                    x ^= acc;
                    break;
                case 2:
                    y += acc ^ x;
                    break;
                default:
                    y += x * x;
                    break;
            }
            // The index is 0 to 13, and each character adds 1 to 4 from y's low two bits.
            d[((Integer.rotateLeft(x, 12) + y ^ acc) & 0x7fffffff) % 14] += (y & 3) + 1;
        }
        return d;
    }

    /** Hashes a long array. */
    public long hashLongs(long[] data) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428034948;
        int y = bitCount ^ 0x19834b84;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int t = y ^ ((y | acc) ^ y & 0x298) + (Integer.lowestOneBit(x) ^ acc);
            int z = acc - x ^ x * x;
            // The long is folded by xoring its halves, and only five bits are kept as z's
            // rotation; that is the only way v enters. For example, 0 and 32 both fold to rotation
            // 0.
            y = (acc ^ z) + Integer.rotateLeft(z, (int) (v ^ v >>> 32) & 0x1f) ^ t;
            int st = state;
            int r = y & 0x1f;
            acc = (z + st) * 249 - (z << r);
            x = z - ((st | y) ^ y & 0x90 ^ (Integer.reverseBytes(acc) ^ y));
            // The product wraps in int arithmetic, so this signed test is not a plain comparison
            // of magnitudes.
            if ((y + x) * 583 > y) {
                acc = state * acc ^ Integer.rotateRight(acc, r);
                x += (x | acc) ^ x & 0x68;
            } else {
                y = Integer.lowestOneBit(state) ^ x ^ ((x | acc) ^ x & 0x21f);
            }
        }
        return (long) (Integer.rotateLeft(x, 19) + y ^ acc) << 32 ^ x & 0xffffffffL;
    }

    /** Hashes a matrix, skipping null rows and reading each row backwards. */
    public long hashIntMatrixRows(int[][] m) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428035198;
        int salt = bitCount ^ 0x19834c7e;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row's first 16 entries are read from last to first: for the row {1, 2, 3},
                // c = 0 reads 3.
                int v = m[r][cols - 1 - c];
                acc += salt ^ salt ^ ((state | salt) ^ salt & 0x3df);
                int t = x ^ (acc << (acc & 0x1f)) + (Integer.reverse(salt) ^ acc);
                // v enters only as this shift amount, so values equal modulo 32, such as 1 and 33,
                // mix identically.
                int shift = v & 0x1f;
                x = t - Integer.rotateRight(t, shift);
                salt = salt + (x + x ^ ((state | acc) ^ acc & 0x30d)) ^ (Integer.rotateRight(x, shift) ^ acc - state);
            }
        }
        return (long) (Integer.rotateLeft(x, 16) ^ acc ^ salt) << 32 ^ x & 0xffffffffL;
    }

    /** Scrambles up to 32 bytes using a nonce. */
    public byte[] scrambleBytesKeyed(byte[] data, int nonce) {
        // The nonce and state are combined as in scrambleBytes, so the same nonce under another
        // state gives other bytes.
        int x = nonce ^ state;
        int reverse = Integer.reverse(x);
        int w = 428034585;
        int y = reverse ^ 0x19834a19;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Per-byte scratch of four words, each folded into y by the loop that follows.
            int[] st = new int[4];
            int b = data[i];
            int z = w - ((Integer.lowestOneBit(w) ^ x) - ((w | x) ^ w & 0x2f));
            st[0] = y - b;
            st[1] = Integer.highestOneBit(b) ^ x;
            st[2] = (x | x) ^ x & 0x86;
            st[3] = x - y;
            for (int j = 0; j < 4; j++) {
                y += (st[j] | x) ^ x & 0x3b8;
            }
            // Four rounds, j = 3 down to 0; the test compares x, shifted right unsigned by j, with
            // j itself.
            for (int j = 3; j >= 0; j--) {
                if (x >>> (j & 0x1f) != j) {
                    x -= (y + y) * 311;
                } else {
                    y -= z - z;
                }
            }
            // + binds before >>, so the whole sum is shifted arithmetically. The count comes from
            // the sign-extended byte, so b = -1 shifts by 31.
            w = z + (((x | b) ^ x & 0x54) + (y ^ z)) >> (b & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(w, 15) - y ^ x);
        }
        return out;
    }

    /** Scales up to 32 doubles by factors derived from their bits. */
    public double[] mixDoubles(double[] data) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428034942;
        int y = bitCount ^ 0x19834b7e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Low 32 bits of the double's bit pattern, as in transformDoubles.
            int bits = (int) Double.doubleToLongBits(data[i]);
            int z = x ^ (Integer.rotateRight(y, y & 0x1f) ^ acc * x);
            int p = bits + z - (y - acc);
            int q = z - Integer.rotateRight(p, p & 0x1f);
            int st = state;
            y = q - p - (q - st) ^ p;
            if ((acc ^ acc) < 31) {
                x = y ^ y ^ Integer.rotateLeft(acc, y & 0x1f);
                y = y ^ acc ^ Integer.rotateLeft(acc, acc & 0x1f);
            } else {
                x = q ^ (acc >> (st & 0x1f) ^ Integer.rotateRight(q, y & 0x1f));
            }
            // Same scaling as transformDoubles, with x rotated by 24; the divisor is always at
            // least 1.
            out[i] = data[i] * (((Integer.rotateLeft(x, 24) + y ^ acc) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /** Mixes up to 32 ints and returns them selection-sorted. */
    public int[] sortInts(int[] data, boolean desc) {
        // x is the only register, and it carries from element to element, so out[i] depends on all
        // earlier inputs.
        int x = Integer.reverse(state) ^ 0x198349a4;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = x ^ x * v;
            x = t - (428034468 + t ^ 428034468 << (state & 0x1f));
            int spin = 2;
            while (--spin > 0) {
            }
            // By precedence this is (v | x) ^ (x & 0x39f) ^ (rotateLeft(constant, 16) - x): -
            // binds first, then &, then the ^ chain.
            out[i] = (v | x) ^ x & 0x39f ^ Integer.rotateLeft(428034468, 16) - x;
        }
        // Selection sort on the mixed values, not the inputs. Each pass finds the smallest (or,
        // with desc, the largest) of out[i..n-1] and swaps it into place i, which does nothing
        // when best == i. With 32 values that is 496 comparisons.
        for (int i = 0; i < n; i++) {
            int j = i + 1;
            int best = i;
            for (; j < n; j++) {
                // The strict comparison keeps the first of several equal values as best.
                if (desc ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /** Counts trimmed strings with a hex hash suffix. */
    public Map<String, Integer> countStrings(String[] data) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428035004;
        int salt = bitCount ^ 0x19834bbc;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = data[i];
            if (s != null) {
                s.hashCode();
            }
            int t = acc ^ (Integer.rotateRight(x, salt & 0x1f) ^ salt + salt);
            acc = t + ((t | salt) ^ t & 0x168);
            x += (x + x) * 443 - ((state | salt) ^ salt & 0xff);
            for (int j = 0; j < 3; j++) {
                acc ^= state * salt;
            }
            // A null string counts as empty. The suffix is the mix's low five bits in hex, 0 to
            // 1f, so it has one or two digits.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 28) ^ acc ^ salt) & 0x1f);
            Integer prev = out.get(key);
            // A new key starts at 1 and each repeat adds 1. With no separator before the suffix,
            // different strings can share a key: "a" with suffix 10 and "a1" with suffix 0 both
            // give "a10".
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /** Generates up to 64 hashes for a seed. */
    public List<Long> generateHashes(int seed) {
        int s = state ^ seed;
        int bitCount = Integer.bitCount(s);
        int x = 428035439;
        int y = bitCount ^ 0x19834d6f;
        List<Long> out = new ArrayList<Long>();
        // Clamps the count to 0..64: negative seeds give an empty list, seed 10 gives 10 hashes,
        // and anything above 64 gives 64.
        int bound = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < bound; i++) {
            int v = s + i;
            // 687 is 3 mod 4, so the case is 3·v mod 4: v ≡ 1 picks case 3, v ≡ 2 case 2, and v ≡
            // 3 case 1. Since v = s + i, successive i walk through all four cases.
            switch (v * 687 & 3) {
                case 0:
                    y ^= (Integer.reverseBytes(y) ^ y) - state * x;
                    break;
                case 1:
                    x = y - x ^ s << (state & 0x1f);
                    break;
                case 2:
                    y = (y + i) * 559 ^ (Integer.reverse(y) ^ s);
                    break;
                default:
                    y = Integer.highestOneBit(i) ^ s;
                    break;
            }
            // highestOneBit(0) is 0, so for i = 0 the first term is just s; for i = 5 it is 4 ^ s.
            int t = (Integer.highestOneBit(i) ^ s) + (x ^ Integer.highestOneBit(x));
            for (int j = 0; j < 4; j++) {
                t += t >>> (state & 0x1f);
            }
            int u = t ^ y ^ t;
            x = u ^ (v ^ u - i);
            y -= y * s - (s + s);
            // Each hash is packed like the others, with x rotated by 2 in the high word.
            out.add((long) (Integer.rotateLeft(x, 2) - y ^ s) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /** Counts trimmed strings with a hex hash suffix. */
    public Map<String, Integer> countHashedStrings(String[] data) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428035105;
        int y = bitCount ^ 0x19834c21;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = data[i];
            // A null string hashes as 0, like the empty string, and its key starts with an empty
            // string.
            int h = s == null ? 0 : s.hashCode();
            // Three rounds fold h and its byte-reversed form into x; y follows x each round
            // through a rotation by state.
            for (int j = 3; j > 0; --j) {
                x -= (y + h) * 171 - (Integer.reverseBytes(h) ^ x);
                y = Integer.rotateRight(x, state & 0x1f);
            }
            int t = acc ^ y << (x & 0x1f);
            acc = t + (y ^ y ^ (t ^ t));
            y -= Integer.rotateRight(x, h & 0x1f);
            x += acc - y + (x + y);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 31) + y ^ acc) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /** Counts trimmed strings with a hex hash suffix. */
    public Map<String, Integer> countTrimmedKeys(String[] data) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428035302;
        int y = bitCount ^ 0x19834ce6;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = data[i];
            int h = s == null ? 0 : s.hashCode();
            // Runs once; the branch either rotates acc or subtracts x ^ y from it.
            for (int j = 1; j > 0; --j) {
                if (Integer.rotateRight(x, state & 0x1f) > y) {
                    acc = Integer.rotateLeft(acc, x & 0x1f);
                } else {
                    acc -= x ^ y;
                }
            }
            int t = y ^ (Integer.reverse(state) ^ y) + (x - acc);
            y = t - ((Integer.bitCount(acc) ^ t) + Integer.rotateRight(x, t & 0x1f));
            switch (((x | h) ^ x & 0x2c2) & 3) {
                case 0:
                    break;
                case 1:
                    Integer.rotateLeft(y, x & 0x1f);
                    break;
                case 2:
                    Integer.bitCount(acc);
                    break;
                case 3:
                    Integer.reverseBytes(state);
                    break;
                default: {
                    int r = x & 0x1f;
                    x = (acc >>> r) - (y >> r);
                    break;
                }
            }
            // By precedence this is (x | h) ^ (x & 0x6c) ^ (x - state), so h enters here and again
            // on the next line.
            int u = (x | h) ^ x & 0x6c ^ x - state;
            acc = u - ((h | u) ^ u & 0x265 ^ y - x);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 23) + y ^ acc) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /** Mixes two ints and folds in the gcd of two values derived from them. */
    public long gcdMix(int a, int b) {
        // a, b and state are xored together, so swapping a and b leaves x, y, z and w unchanged,
        // though the offsets added below still go to different operands.
        int mixed = a ^ b ^ state;
        int x = Integer.reverseBytes(mixed) ^ 0x19834d17;
        int st = state;
        int y = 428035351 - st - (mixed + x) * 643;
        int z = x + (mixed >>> (y & 0x1f) ^ ((x | st) ^ x & 0x188));
        if (((st | y) ^ y & 0x363) == 19) {
            z += y >>> (mixed & 0x1f);
        } else {
            mixed += y + 1 - ((mixed | z) ^ mixed & 0x199);
        }
        int w = mixed ^ (Integer.bitCount(z) ^ y) + state * z;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, at 2147483648. Adding
        // 1 to 256 from a low byte keeps both operands at least 1, so the loop starts with a
        // nonzero divisor.
        long af = Math.abs((long) a) + (w & 0xff) + 1L;
        long bf = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in af: 12 and 8 become (8, 4), then (4, 0), giving 4.
        while (bf != 0L) {
            long t = af % bf;
            af = bf;
            bf = t;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix sets all
        // of the high 32 bits.
        return af ^ (w ^ Integer.rotateLeft(y, 15) + z);
    }

    /** Splits the first 64 characters of a string, read backwards, into tokens. */
    public String[] splitTokens(String s) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428035424;
        int y = bitCount ^ 0x19834d60;
        int n = s == null ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Signed test of a register mix against the char's code, which is 0 to 65535.
            if ((Integer.highestOneBit(acc) ^ x) >= ch) {
                int t = y - (acc >> (ch & 0x1f) ^ x * acc);
                int u = t + acc;
                y = t + (u - u * 237);
            } else {
                x += y - x;
            }
            int r = acc & 0x1f;
            int z = x ^ (acc >> r ^ Integer.rotateLeft(y, r));
            Integer.reverse(y);
            Integer.highestOneBit(state);
            for (int j = 0; j < 3; j++) {
                y -= z - acc;
            }
            acc ^= Integer.reverse(y) ^ acc;
            x = (z + y) * 13 ^ Integer.rotateRight(acc, z & 0x1f);
            cur.append(ch);
            // & 7 tests the low three bits, and a token ends only when all three are clear.
            if (((Integer.rotateLeft(x, 28) ^ acc ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Counts trimmed strings with a hex hash suffix. */
    public Map<String, Integer> countMixedKeys(String[] data) {
        int acc = state;
        int bitCount = Integer.bitCount(acc);
        int x = 428035016;
        int y = bitCount ^ 0x19834bc8;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = data[i];
            int h = s == null ? 0 : s.hashCode();
            int diff = x - x;
            int t = y - state ^ diff;
            int z = x - (Integer.lowestOneBit(x) ^ x);
            y = (acc + z) * 515 - (t ^ Integer.reverseBytes(z));
            int w;
            // A signed comparison with the string's hash chooses which term w is built from.
            if ((Integer.reverseBytes(acc) ^ y) > h) {
                z -= (state + y) * 587;
                w = acc - (acc + y) * 219;
            } else {
                w = acc ^ (Integer.reverseBytes(h) ^ acc) + (z - y);
            }
            // z cancels out (z ^ z ^ h), so x becomes the string's hash: 0 for null, and the same
            // for equal strings.
            x = z ^ (z ^ h);
            // Four rounds. Each either folds w ^ h into y or adds y - state, depending on a signed
            // test against x.
            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(y) ^ y) <= x) {
                    y ^= w ^ h;
                } else {
                    y += y - state;
                }
            }
            acc = w - ((Integer.lowestOneBit(state) ^ x) + ((w | w) ^ w & 0x91));
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 12) ^ acc ^ y) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /** Copies a map, appending the prefix and a hex hash to every key. */
    public Map<String, String> rekeyMapMixed(Map<String, String> m, String prefix) {
        int acc = state;
        int reverse = Integer.reverse(acc);
        int x = 428035104;
        int salt = reverse ^ 0x19834c20;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map, and a null prefix counts as empty.
        if (m == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = salt + (Integer.lowestOneBit(salt) ^ acc ^ (state ^ salt));
            x ^= acc - acc;
            int z = t + (x - acc);
            for (int j = 0; j < 2; j++) {
                acc -= acc ^ acc ^ ((x | z) ^ x & 0x244);
            }
            // A single round that either updates z from the key hash or resets z to state + acc.
            for (int j = 1; j > 0; --j) {
                if (Integer.rotateRight(acc, z & 0x1f) < z) {
                    z = (z + h) * 131 - (acc + x) * 781;
                } else {
                    z = state + acc;
                }
            }
            // salt and acc carry over to the next entry, so an entry's suffix depends on its
            // position in iteration order.
            salt = acc - state ^ ((x | x) ^ x & 0x300);
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(x, 27) - salt ^ acc), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Mixes a value after passing it through a {@link ChecksumMixer}. */
    public int mixViaMixer(int value) {
        // A new ChecksumMixer is created on each call; its mixInt result for value, xored with
        // state, seeds the rest.
        int seed = new ChecksumMixer().mixInt(value) ^ state;
        int x = (Integer.reverseBytes(seed) ^ 0x19834cb5) - (428035253 >> (seed & 0x1f));
        int z = seed + ((state | seed) ^ seed & 0x37);
        int y = x + (428035253 * x ^ (z ^ z));
        int result = z ^ Integer.rotateLeft(z, 25) - Integer.rotateLeft(y, y & 0x1f);
        int w = -231081991;
        // w - (w - y) is y, so after the first round w equals y and the second round leaves it
        // there. The result then mixes in y rotated by 31, plus y.
        for (int j = 0; j < 2; j++) {
            w -= w - y;
        }
        return result ^ Integer.rotateLeft(w, 31) + y;
    }

    /** Groups ints, read backwards, into 6 buckets sorted by bucket index. */
    public Map<Integer, List<Integer>> groupByBucketSorted(int[] data) {
        int acc = state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 428034686;
        int y = reverseBytes ^ 0x19834a7e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap keeps bucket keys in ascending order, 0 to 5, unlike the insertion order used by
        // groupByBucket; only buckets that receive a value appear.
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads the first 32 elements from last to first.
            int v = data[n - 1 - i];
            for (int j = 2; j > 0; --j) {
                if ((Integer.bitCount(x) ^ acc) < x) {
                    x = (x ^ acc) + y * v;
                } else {
                    y += state ^ x;
                }
            }
            int t = Integer.reverseBytes(y) ^ acc;
            int st = state;
            x = x + y * y + (t - (y << (st & 0x1f))) - (acc >>> (acc & 0x1f));
            int z = y + Integer.rotateLeft(y, st & 0x1f);
            for (int j = 4; j > 0; --j) {
                if (acc >>> (state & 0x1f) < x) {
                    acc = z * v;
                } else {
                    z = x - x;
                }
            }
            y = z ^ ((z | acc) ^ z & 0x271) - Integer.rotateRight(x, acc & 0x1f);
            // The sign is cleared before % 6, so buckets run from 0 to 5.
            int bucket = ((Integer.rotateLeft(x, 4) ^ acc ^ y) & 0x7fffffff) % 6;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            // Stores v ^ y, using the y just computed.
            bucketList.add(v ^ y);
        }
        return out;
    }

    /** Mixes two ints and folds in the gcd of two values derived from them. */
    public long gcdMixAlt(int a, int b) {
        int mixed = a ^ b ^ state;
        int x = Integer.reverse(mixed) ^ 0x19834bbe;
        int st = state;
        int y = mixed - (mixed * st - (mixed >>> (st & 0x1f)));
        int z = x * st + (y - 428035006);
        // The low two bits of x * z pick one of four updates; only case 1 reads a directly.
        switch (x * z & 3) {
            case 0:
                x = Integer.bitCount(z) ^ z;
                break;
            case 1:
                y -= x * a;
                break;
            case 2:
                z -= x + y;
                break;
            default:
                y ^= (st + x) * 561 - (z ^ x);
                break;
        }
        for (int j = 4; j > 0; --j) {
            // Four rounds; a signed comparison of the wrapped square z * z with y chooses which
            // term is xored into y.
            y ^= z * z > y ? Integer.rotateLeft(x, z & 0x1f) : state + y - (z ^ y);
        }
        int w = z + (Integer.reverse(state) ^ z);
        // As in gcdMix, widening before Math.abs and adding 1 to 256 keeps both operands positive,
        // so the first division is by a nonzero value.
        long af = Math.abs((long) a) + (y & 0xff) + 1L;
        long bf = Math.abs((long) b) + (w & 0xff) + 1L;
        while (bf != 0L) {
            long t = af % bf;
            af = bf;
            bf = t;
        }
        // The int mix is sign-extended before the xor with the gcd, as in gcdMix.
        return af ^ (y ^ Integer.rotateLeft(w, 14) - x);
    }

    /** Hashes the first 64 characters of a string, read backwards, with a seed. */
    public int hashStringSeeded(String value, int seed) {
        // Seed and state start acc. With null or empty input the loop is skipped, and the result
        // comes from these starting registers alone.
        int acc = seed ^ state;
        int reverseBytes = Integer.reverseBytes(acc);
        int x = 428034949;
        int y = reverseBytes ^ 0x19834b85;
        int n = value == null ? 0 : Math.min(value.length(), 64);
        for (int i = 0; i < n; i++) {
            // Reads the first 64 characters from last to first, so value.charAt(0) is processed
            // last.
            char c = value.charAt(n - 1 - i);
            int rot = Integer.rotateRight(acc, c & 0x1f);
            int st = state;
            int t = y + (rot * st ^ (acc ^ rot));
            y = t ^ t - st;
            switch (acc + rot & 3) {
                case 0:
                    acc += Integer.rotateLeft(y, y & 0x1f) + (acc - c);
                    break;
                case 1:
                    rot -= acc + y;
                    break;
                case 2:
                    rot += (st ^ y) - (acc ^ acc);
                    break;
                default:
                    rot += acc * c + (Integer.bitCount(y) ^ rot);
                    break;
            }
            // rot ^ rot is zero, so x is set to Integer.reverse(c) on each step and ends
            // reflecting only the last char processed, value.charAt(0). The other chars reach the
            // result through y and acc.
            x = Integer.reverse(c) ^ rot ^ rot;
        }
        return Integer.rotateLeft(x, 12) - y ^ acc;
    }

}
