/*
 * Deterministic integer-mixing routines turn bytes, ints, longs, doubles, strings, string arrays,
 * matrices and maps into scrambled outputs, keyed by the public seed field. Each method copies
 * seed, plus any key or salt argument, into local registers such as k, p and q. It folds each
 * input element into them with wrapping arithmetic, rotations, byte reversals and bit counts, then
 * reads an output element or a final value off the registers. No method writes a field, so a
 * result depends only on the arguments and on seed at call time, and calls may come in any order.
 * Inputs are cut to 32 array elements, 64 characters or 16 by 16 matrix cells, and null arrays,
 * strings and maps count as empty.
 */
package app.hash134;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash148.Mixer3;

public final class MixingHasher {
    /**
     * Base key that the methods copy into their starting state. It is public and mutable, so
     * assigning a new value changes the results of later calls. Two calls with the same seed and
     * the same arguments return equal results.
     */
    public int seed = 764022;

    public final long baseValue = 116269198L;

    /**
     * Produces one byte per input byte and reads at most the first 32; a null array gives an empty
     * result. The registers k, p, q and t carry across bytes, so each output byte depends on all
     * earlier bytes and on both key and seed.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int k = seed ^ key;
        int q = 116269644;
        int t = Integer.bitCount(k) ^ 116269644;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // Bytes are sign-extended when widened to int, so 0xFF enters the mix as -1, not 255.
            int b = data[i];
            int p = q + (Integer.reverseBytes(k) ^ t);
            for (int r = 0; r < 3; r++) {
                t = (p + b) * 481;
                p ^= k + t + (t + p);
            }
            // When the byte is 0, k * b is 0 and k stays unchanged; when it is 1, k ^ k clears k
            // to 0.
            k = k ^ (k * b);
            // p cancels itself out here, so q becomes the population count of k, a value from 0 to
            // 32.
            q = p ^ (Integer.bitCount(k) ^ p);
            // Subtraction binds tighter than XOR, so this is (rotated q minus t) XOR k; the byte
            // cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(q, 16) - t ^ k);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, walking them from the last to the first. Each
     * chunk therefore holds its characters in reversed order, and joining the chunks gives the
     * reversed prefix: for "abc" they join to "cba". Null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 116269469;
        int qk = 116269469;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int ch = str.charAt(len - 1 - i);
            qk += (qk - p);
            int t = p + ((qk | ch) ^ (0x39e & qk)) - ((k - qk));
            if (((t - qk) >= ch)) {
                // k - (k - ch) equals ch, so this branch resets k to the current character code.
                k -= (k - ch);
                // Parsed as t += (k + t) XOR ((seed + qk) * 465), because * and + bind tighter
                // than ^.
                t += k + t ^ (seed + qk) * 465;
            } else {
                k = k ^ ((qk - ch) + ((qk + qk) * 275));
            }
            p = t - ((seed + t) * 123 + (t + k));
            cur = cur.append((char) ch);
            // A chunk ends when bit 2 of the mixed value is clear. The test runs after the append,
            // so no chunk is ever empty.
            boolean split = (((Integer.rotateLeft(qk, 24)) ^ k ^ p) & 4) == 0;
            if (split) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the last chunk when the string runs out before a split point.
        if (cur.length() > 0) parts.add(cur.toString());
        String[] res = new String[parts.size()];
        parts.toArray(res);
        return res;
    }

    /**
     * Walks the first 64 characters in reverse like splitChunks, but with its own state updates
     * and a split test on bit 0, and returns a mutable ArrayList; null gives an empty list.
     */
    public List<String> splitToList(String s) {
        int p = seed;
        int k = Integer.reverse(p) ^ 116269675;
        int q = 116269675;
        String str = (s == null) ? "" : s;

        int len = Math.min(str.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(len - 1 - i);
            // mode is in 0..3, and values 2 and 3 both fall to the default branch.
            int mode = (Integer.reverse(q) ^ k) & 3;
            switch (mode) {
                case 0: k += ((p | k) ^ p & 0x6a) + Integer.rotateLeft(k, p & 0x1f); break;
                case 1: q -= (k | ch) ^ k & 0x27f; break;
                default: q ^= q - p; break;
            }
            q = (q + ch) * 145 + Integer.rotateRight((k ^ k), q & 0x1f);
            // Rotate distances are masked to 0..31; Integer.rotateLeft uses only the low five bits
            // of the distance.
            int tmp = seed; p = Integer.rotateLeft(q, tmp & 0x1f);
            k = k ^ (k | tmp) ^ k & 0x58;
            k += ((q ^ q) - (q ^ p));
            cur = cur.append((char) ch);
            // Tests bit 0 of the mixed value after the character has been appended, so each
            // emitted piece holds at least one character.
            int check = ((Integer.rotateLeft(q, 28) - k) ^ p) & 1;
            if (check == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) res.add(cur.toString());

        return res;
    }

    /**
     * Returns one character per input character, for at most 64 characters taken from last to
     * first. The output length equals min(length, 64), and null or empty input gives an empty
     * string.
     */
    public String hashToPrintable(String s) {
        int k = seed;
        int p = Integer.reverse(k) ^ 116270072;
        int q = 116270072;

        String str = (s == null) ? "" : s;

        int len = Math.min(str.length(), 64);
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(len - 1 - i);
            int t = Integer.rotateLeft(q, k & 0x1f) ^ (p + ch) * 641;
            int r = k - (k - k + (p + p));
            int steps = 1;
            // The body runs exactly once: the test sees steps as 1, and inside the body steps is
            // already 0.
            while (steps-- > 0) {
                r = (r + t) * 479 + t * p;
                p = p ^ (p - steps + (r ^ r));
            }
            k = r ^ ((ch + p) * 447 ^ (r - r));
            q = t ^ (t ^ seed);
            // mode is 0..3, so values 2 and 3 share the default branch.
            int mode = (Integer.reverseBytes(seed) ^ q) & 3;

            int val = 0;
            switch (mode) {
                case 0: val = Integer.bitCount(k) ^ p ^ ((p | q) ^ p & 0x393); k += val; break;
                case 1: q = q & 0x176 ^ (seed | q) ^ Integer.rotateRight(k, k & 0x1f); break;
                default: k = p - k; val = Integer.rotateRight(q, q & 0x1f); k += val; break;
            }

            // Maps the state to a printable character in the range 32..95.
            int index = 32 + (((Integer.rotateLeft(q, 6) ^ k) ^ p) & 0x3f);
            cur.append((char) index);
        }

        return cur.toString();
    }

    /**
     * Maps bytes one to one like mixBytesKeyed but with a different schedule. Each byte is folded
     * in over two passes (pass 2, then pass 1, and pass itself enters q). A signed comparison then
     * picks one of two update paths before the output byte is formed. The output length is
     * min(length, 32).
     */
    public byte[] mixBytesChained(byte[] data, int key) {
        int k = seed ^ key;
        int p = Integer.reverse(k) ^ 116269602;
        int q = 116269602;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            int b = data[i];

            for (int pass = 2; pass > 0; pass--) {
                // The shift uses the low five bits of the sign-extended byte, so a byte of -1
                // shifts p right by 31.
                q ^= ((q | q) ^ q & 0x3dc) + (p >>> (b & 0x1f));
                q -= (k ^ pass);
            }

            k += p - (Integer.reverse(q) ^ q);
            p -= q - p;
            // A signed comparison of the rotated q against k chooses which registers change for
            // this byte.
            if (Integer.rotateRight(q, p & 0x1f) < k) {
                p += q + p;
                q += seed + q ^ Integer.rotateLeft(p, q & 0x1f);
            } else {
                k -= (seed + k) * 687;
            }
            q -= Integer.reverseBytes(p) ^ q;
            out[i] = (byte) (Integer.rotateLeft(q, 6) - p ^ k);
        }

        return out;
    }

    /**
     * Unlike the reversed splitters, this reads the first 64 characters in order, so concatenating
     * the returned pieces reproduces that prefix. A piece ends after any character where bit 1 of
     * the mixed value is clear.
     */
    public String[] splitWords(String s) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 116270043;
        int q = 116270043;
        String str = (s == null) ? "" : s;
        int count = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            int ch = str.charAt(i);
            k ^= p - seed ^ (p + ch) * 185;
            int t = p ^ (seed + q);
            // Runs three rounds with pass 2, 1 and 0. Shift distances are masked to 0..31,
            // matching the low five bits that Java int shifts use.
            for (int pass = 2; pass >= 0; pass--) {
                t = t ^ (k << (t & 0x1f));
                q = q ^ (k << (pass & 0x1f)) ^ (t * k);
            }
            p = (t ^ (k + q) * 333) + k;
            p *= 139;
            cur.append((char) ch);
            boolean end = (((Integer.rotateLeft(q, 1) + p) ^ k) & 2) == 0;
            if (end) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        String[] res = new String[out.size()];
        out.toArray(res);
        return res;
    }

    /**
     * Returns one long per input int, for at most 32. Each entry is the previous entry plus a
     * 64-bit value built from the state, so later entries depend on every earlier element.
     */
    public long[] hashInts(int[] arr) {
        int k = seed;
        int p = Integer.reverse(k) ^ 116269817;
        int q = 116269817;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int mixed = q + q * val;
            mixed = mixed ^ ((p | mixed) ^ p & 0x119);
            // m is the reversed value XOR p, masked to 0..3, and it picks one of the four numbered
            // cases.
            int m = (Integer.reverse(val) ^ p) & 3;

            int t = 0;
            switch (m) {
                case 0: mixed -= k ^ k; break;
                case 1: p ^= (seed + k) * 139; break;
                case 2: mixed = (p + val) * 109; t = k >>> (p & 0x1f); mixed ^= t; break;
                case 3: t = ((p | mixed) ^ p & 0x35c) + p * val; mixed ^= t; break;
                default: p -= k * val ^ mixed - k; break;
            }

            // Three derived values are folded into p in order. Each step multiplies by the p left
            // by the previous step, so reordering them changes the result.
            int[] mixers = new int[] { mixed ^ val, Integer.highestOneBit(k) ^ k, k >> (val & 0x1f) };
            for (int mi = 0; mi < 3; mi++) {
                int mval = mixers[mi];
                p = p * mval + (p >>> (mval & 0x1f));
            }

            q = mixed - k * k;
            // r fills the high 32 bits and q, read as unsigned, the low 32. For r = 1 and q = -1
            // the added term is 0x1FFFFFFFF. The long sum wraps on overflow.
            int r = Integer.rotateLeft(q, 7) - p ^ k;
            // Running accumulator: each entry includes all previous ones.
            acc += (((long) r) << 32) ^ (q & 0xFFFFFFFFL);
            out[i] = acc;
        }

        return out;
    }

    /**
     * Maps each of up to 32 ints to one int. k carries from element to element, so each output
     * also depends on the earlier inputs.
     */
    public int[] transformInts(int[] arr) {
        int k = seed;
        int p = Integer.bitCount(k) ^ 116270103;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            // On the first element k still equals seed, so d is 0, prod is 0 and case 0 runs,
            // setting d to seed.
            int d = k - seed;
            int prod = d * val;
            int m = prod & 3;

            switch (m) {
                case 0: d = k - d; break;
                case 1: d -= prod; break;
                default: k += p * val - Integer.rotateLeft(k, k & 0x1f); break;
            }

            int q = k + d - (d + seed) - ((val | p) ^ p & 0x7d);
            // Rotating by 0 leaves p unchanged, so the comparison holds and k becomes k - (q + k),
            // which is -q.
            k -= Integer.rotateRight(p, 0) >= p ? q + k : p ^ k;
            out[i] = (Integer.rotateLeft(q, 14) ^ k) ^ p;
        }

        return out;
    }

    /**
     * Returns 11 counters filled from the first 64 characters, read in order. Each character adds
     * a weight of 1 to 4, taken from the low two bits of p, to one counter, so the counters sum to
     * between len and 4 * len. Null or empty input gives all zeros.
     */
    public int[] countCharBuckets(String s) {
        int k = seed;
        int p = Integer.bitCount(k) ^ 116270008;
        int q = 116270008;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(i);
            int t = p >>> (ch & 0x1f) ^ (q ^ q);
            p = t - ch - (q >>> (t & 0x1f));
            k -= k << (q & 0x1f) ^ (Integer.highestOneBit(k) ^ p);

            for (int pass = 1; pass >= 0; pass--) {
                // Compares the signed shift of q with p. The branch is evaluated twice per
                // character, with pass 1 and then pass 0, and pass enters the else path.
                if (q >> (p & 0x1f) == p) {
                    p -= p + p + (seed ^ q);
                } else {
                    k -= (k + pass) * 293 + (seed + k);
                }
            }

            q = q - Integer.rotateLeft(q, k & 0x1f) ^ p - k;

            // Clearing the sign bit keeps the remainder in 0..10. A negative value would otherwise
            // give a negative index and an ArrayIndexOutOfBoundsException.
            int idx = (((Integer.rotateLeft(q, 16) + p) ^ k) & 0x7fffffff) % 11;
            buckets[idx] += ((p & 3) + 1);
        }

        return buckets;
    }

    /**
     * Mixes one int with seed into a single int, so the same v and seed always give the same
     * result.
     */
    public int mixInt(int v) {
        int k = seed ^ v;
        int p = Integer.reverseBytes(k) ^ 116269505;
        int q = 116269505;

        // Runs once with i = 0, so k * i is 0 and q is left unchanged.
        for (int i = 0; i < 1; i++) {
            k = p - p - (Integer.highestOneBit(p) ^ q);
            q ^= (k * i);
        }

        Integer.lowestOneBit(seed);
        Integer.rotateLeft(q, v & 0x1f);

        // Three rounds feed the bit-reversed p back into p, together with k.
        for (int i = 0; i < 3; i++) {
            p += (Integer.reverse(p) ^ k) - (k + p) * 15;
        }

        int s = p + (Integer.lowestOneBit(v) ^ q ^ (Integer.highestOneBit(p) ^ q));
        int t = k + (seed ^ s);

        // Evaluated as (rotateLeft(q + v + s, 15) - s) XOR t, because subtraction binds tighter
        // than XOR.
        return Integer.rotateLeft(q + (v + s), 15) - s ^ t;
    }

    /**
     * Builds a new insertion-ordered map from m. Each key becomes prefix + key + a hex tag from
     * the state, and each value becomes its String.valueOf form. A null m gives an empty map, a
     * null prefix counts as empty, and null keys or values become the text "null". The state runs
     * on between entries, so a key's tag depends on its position in m's iteration order. When two
     * mapped keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 116269238;
        int q = 116269238;

        Map<String, String> result = new LinkedHashMap<String, String>();
        if (m == null) return result;
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : m.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's hashCode reaches the state only through the round where q + round equals
            // 16.
            int variety = key.hashCode();

            k -= p + p - Integer.rotateRight(q, p & 0x1f);
            p >>>= q & 0x1f;
            q -= (k ^ k);

            for (int i = 0; i < 3; i++) {
                q -= Integer.highestOneBit(p) ^ q ^ p * k;
                p += (q | k) ^ q & 0x3b4;
            }

            for (int round = 0; round < 3; round++) {
                if (q + round == 16) {
                    k += Integer.rotateLeft(p, p & 0x1f) + (Integer.reverse(variety) ^ q);
                } else {
                    p = k - (k);
                }
            }

            String encPrefix = pre;

            // Integer.toHexString prints the tag as unsigned lower-case hex without leading zeros,
            // so the tag is 1 to 8 characters long.
            String mappedKey = encPrefix + key + Integer.toHexString(Integer.rotateLeft(q, 21) + p ^ k);
            String mappedVal = String.valueOf(e.getValue());

            result.put(mappedKey, mappedVal);
        }

        return result;
    }

    /**
     * Returns the gcd of two offset operands XORed with mixed state. |a| gets the low byte of m
     * plus 1 and |b| gets 42, so y starts at 42 or more and the loop ends.
     */
    public long gcdMix(int a, int b) {
        int p = a ^ b ^ seed;
        int q = Integer.reverse(p) ^ 116269353;
        int s = seed;
        int k = q - (q ^ q ^ ((116269353 | s) ^ 0x100)) + (116269353 + a) * 643;
        int r = p ^ k - s;
        int m;

        if (r + r > k) {
            m = Integer.reverse(116269353) ^ k;
            k ^= ((m | k) ^ m & 0x3c) - (m >> 9);
        } else {
            m = r - (Integer.rotateLeft(k, a & 0x1f) - (116269353 - r));
        }

        // Widening to long before Math.abs avoids the int overflow of Math.abs(Integer.MIN_VALUE):
        // a = Integer.MIN_VALUE gives 2147483648.
        long x = Math.abs((long) a) + (m & 0xFF) + 1;
        long y = Math.abs((long) b) + 41 + 1;

        // Euclid's algorithm.
        while (y != 0) {
            // Worked example with x = 10 and y = 42: the pairs go (42, 10), then (10, 2), then (2,
            // 0), which leaves the gcd 2 in x.
            long t = y;
            y = x % y;
            x = t;
        }

        // The int term m XOR (rotated constant + k) is sign-extended to long before it is XORed
        // with x.
        return x ^ (m ^ Integer.rotateLeft(116269353, 21) + k);
    }

    /**
     * Produces one output byte per input byte, for up to 32, with key XORed into the starting k as
     * in the other byte mixers.
     */
    public byte[] mixBytesSeeded(byte[] data, int key) {
        int k = seed ^ key;
        int p = Integer.reverse(k) ^ 116269657;
        int q = 116269657;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            int b = data[i];
            int r = p + k * b;
            int h = Integer.highestOneBit(r) ^ q;
            p = (r ^ Integer.bitCount(r)) + h;

            // m is 0..3. Values 2 and 3 take the default path, which changes k instead of q.
            int m = ((q | p) ^ q & 0x77) & 3;
            int t = 0;

            switch (m) {
                case 0:
                    t = Integer.reverse(seed) ^ q;
                    q -= t;
                    break;
                case 1:
                    t = q * k ^ p * q;
                    q -= t;
                    break;
                default:
                    k += k - p + (p + p) * 579;
                    break;
            }

            int d = k - Integer.rotateRight(p, seed & 0x1f);
            int e = d - (((d | 1) ^ d & 0x2df) - ((q | d) ^ q & 0x265));
            // Takes the low five bits of the sign-extended byte, 0..31; a byte of -1 gives 31.
            int shift = b & 0x1f;
            q += Integer.rotateLeft(q, shift) - Integer.rotateLeft(p, shift);
            k = e ^ (b ^ q ^ (q + q) * 339);

            out[i] = (byte) ((Integer.rotateLeft(q, 4) + p) ^ k);
        }

        return out;
    }

    /**
     * Folds up to 32 longs, first to last, into one 64-bit value. The high half mixes q, k and p,
     * and the low half is q read as unsigned. Null or empty input returns the value of the
     * starting state.
     */
    public long hashLongsMix(long[] arr) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 116269385;
        int q = 116269385;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[i];
            // XORs the high and low 32-bit halves, so 0x100000002L folds to 3, and a change in
            // either half changes low.
            int low = (int) (val ^ (val >>> 32));
            p = ((p & 0x2d9) ^ (p | low)) - (seed ^ q);

            for (int pass = 0; pass < 2; pass++) {
                q += p ^ p;
                p = (p & 0x5f) ^ (p | k);
            }

            k = k - ((k ^ k) + (q ^ low));
            q += (p >> (low & 0x1f)) - ((q | seed) ^ (q & 0x1ae));
            k = (k | seed) ^ (k & 0x1c8);
        }

        int res = Integer.rotateLeft(q, 13) ^ k ^ p;
        return (((long) res) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Hashes up to 16 rows of up to 16 columns each. Rows may differ in length, null rows are
     * skipped, and each row is read from its last counted column down to column 0.
     */
    public long hashMatrix(int[][] mat) {
        int k = seed;
        int p = Integer.bitCount(k) ^ 116269578;
        int q = 116269578;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = mat[r][cols - 1 - c];
                // Four rounds per cell; the branch test uses wrapping int addition.
                for (int rep = 0; rep < 4; rep++) {
                    int t;
                    if ((q + k) < k) {
                        t = (q | val) ^ q & 0x19b ^ (p + k) * 375;
                    } else {
                        p ^= p;
                        t = q - seed;
                    }
                    p ^= t;
                }
                int u = ((q + q) * 733 ^ (p + k) * 139) - ((val | k) ^ k & 0x74);
                p += (Integer.bitCount(p) ^ p);
                q = u - ((k | k) ^ k & 0xfc);
            }
        }

        // Packs res into the high 32 bits and q, read as unsigned, into the low 32 bits.
        int res = Integer.rotateLeft(q, 23) + p ^ k;
        return (((long) res) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Works like gcdMix, but both operand offsets come from the state. |a| gets the low byte of p
     * plus 1 and |b| gets the low byte of res plus 1, so both operands are at least 1 and the
     * Euclid loop ends.
     */
    public long gcdPairHash(int a, int b) {
        int p = a ^ b ^ seed;
        int q = Integer.bitCount(p) ^ 116270175;
        int t = Integer.reverseBytes(116270175) ^ 0x1f20ff1e;

        // Four rounds mix p and t before the branch that compares k - seed with a.
        for (int i = 0; i < 4; i++) {
            p = p - t ^ (Integer.bitCount(seed) ^ t);
            t -= t >> (q & 0x1f) ^ p * p;
        }

        int m = t + (p + q) * 261;
        int k = q ^ q * m - (p + m);
        int s = seed;
        int res;
        if (k - s >= a) {
            res = ((k | m) ^ m & 0x1f0) - ((m | p) ^ m & 0xfa) ^ m;
            k = res * p + (p >>> (s & 0x1f));
        } else {
            res = m - (p - k);
        }

        long x = Math.abs((long) a) + (p & 0xFF) + 1;
        long y = Math.abs((long) b) + (res & 0xFF) + 1;
        while (y != 0) {
            long tt = y;
            y = x % y;
            x = tt;
        }
        // Evaluated as x XOR (p XOR (rotateLeft(res, 3) - k)), with the int widened to long by
        // sign extension.
        return x ^ (p ^ Integer.rotateLeft(res, 3) - k);
    }

    /**
     * Splits the first 64 characters, read last to first, into non-empty pieces. A piece ends when
     * the low two bits of the mixed value are both clear, and null or empty input gives an empty
     * array.
     */
    public String[] splitTokens(String s) {
        int k = seed;
        Integer.reverse(k);
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int m = 116269255;

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(len - 1 - i);
            int t = (Integer.rotateRight(m, m & 0x1f)) - (k * m);
            int z = t - (t + k - ((m | m) ^ m & 0x6c));
            if (((z | k) ^ z & 0x172) >= z) {
                int v = (m + k) * 869;
                m = v + (Integer.lowestOneBit(v) ^ v ^ (Integer.rotateRight(z, seed & 0x1f)));
            } else {
                m ^= ((seed * m) ^ (Integer.lowestOneBit(ch) ^ z));
            }
            z = (z ^ ((k * ch) + (seed ^ m)));

            // sel is 0..3, so each of the four numbered cases can run.
            int sel = (Integer.rotateLeft(k, m & 0x1f)) & 3;
            switch (sel) {
                case 0: z ^= Integer.rotateRight(z, seed & 0x1f); break;
                case 1: m = z * k; break;
                case 2: m ^= seed + m + Integer.rotateLeft(k, z & 0x1f); break;
                case 3: z = (k - (z)) ^ m * ch; break;
                default: m = k - (m); break;
            }

            // k becomes 2k + ch; for example, k = 5 and ch = 'a' (97) give 107. This shifts the
            // earlier characters' influence toward the high bits.
            k += k + ch;

            cur = cur.append((char) ch);
            boolean end = (((Integer.rotateLeft(m, 16) - z) ^ k) & 3) == 0;
            if (end) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        String[] res = new String[out.size()];
        out.toArray(res);
        return res;
    }

    /**
     * Works like countCharBuckets but with 14 counters. Each of the first 64 characters, read in
     * order, adds 1 to 4 to the counter picked by the sign-cleared mixed value modulo 14.
     */
    public int[] histogramBuckets(String s) {
        int k = seed;
        int p = Integer.reverse(k) ^ 116269528;
        int q = 116269528;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[14];

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(i);

            int shift = ch & 0x1f;

            Integer.rotateRight(q, shift);

            for (int r = 0; r < 2; r++) {
                k += seed * p ^ p * k;
            }

            int temp = q - (Integer.rotateLeft(p, k & 0x1f) ^ (k ^ ch));
            temp = temp + ((temp * p) + (((temp | p) ^ (temp & 0xc7))));

            // Runs exactly once. The branch compares p * p, which can wrap, with p.
            for (int idx = 0; idx < 1; idx++) {
                if ((p * p) >= p) {
                    p -= temp - p;
                } else {
                    p = p ^ (p ^ Integer.lowestOneBit(p));
                }
            }

            q = (Integer.reverseBytes(ch) ^ k) + k * p;

            int rr = Integer.rotateLeft(q, 16) + p ^ k;
            int bucket = (rr & 0x7fffffff) % 14;
            buckets[bucket] += ((p & 3) + 1);
        }

        return buckets;
    }

    /**
     * Reads cells row by row, left to right, and adds each cell value straight into q. Null rows
     * are skipped and each row is capped at 16 columns.
     */
    public long hashMatrixRows(int[][] mat) {
        int k = seed;
        int p = Integer.bitCount(k) ^ 116269664;
        int q = 116269664;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][c];
                k = k - (q >> (k & 0x1f));
                int tmp = q - (seed * p ^ Integer.rotateLeft(p, q & 0x1f));
                int d = k ^ seed;
                // d keeps two bits of k ^ seed, and values 2 and 3 share the default branch.
                d &= 3;
                switch (d) {
                    case 0: k -= p - seed; break;
                    case 1: tmp -= tmp + p; break;
                    default: k += tmp + k; break;
                }

                q = tmp + (p - seed) + v;
            }
        }

        int res = Integer.rotateLeft(q, 25) + p ^ k;
        return (((long) res) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Reads each row from its last counted column down to 0, as hashMatrix does, for up to 16 rows
     * and columns, skipping null rows.
     */
    public long hashMatrixCols(int[][] mat) {
        int k = seed;
        int p = Integer.reverse(k) ^ 116269456;
        int q = 116269456;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = mat[r][cols - 1 - c];
                int t = p - (Integer.rotateRight(q, seed & 0x1f) ^ ((q | p) ^ q & 0x240)) + k
                        ^ (Integer.lowestOneBit(v) ^ k);
                p = t - (t ^ q);
                q += (seed + q) * 17 ^ k << (k & 0x1f);
                Integer.bitCount(k);
                int j = 0;
                // Three rounds add to p its own arithmetic right shift, which keeps the sign of p.
                while (j < 3) {
                    j += 1;
                    p += (p >> (p & 0x1f));
                }
                k -= k ^ p ^ q - p;
            }
        }

        int res = Integer.rotateLeft(q, 17) + p ^ k;
        return (((long) res) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Turns each of up to 32 inputs into a mixed int and returns those values sorted ascending, or
     * descending when the flag is set. The result holds the mixed values, not the inputs, and arr
     * is only read.
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 116269299;
        int q = 116269299;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int base = p - val * p;
            q = q ^ (k - k);
            p = base ^ (k + base ^ k * k);
            int t = 3;
            while (t-- > 0) {
                // Runs three times; the loop test sees t as 3, 2 and 1.
                p = (p - (Integer.reverseBytes(seed) ^ k) + k) * 201;
            }
            out[i] = Integer.rotateLeft(q, 18) + p ^ k;
        }

        // Selection sort.
        int i = 0;
        while (i < len) {
            int j = i + 1;
            int next = j;
            int best = i;
            while (j < len) {
                // The strict comparison keeps the first of equal values as best, but a swap can
                // carry a value past its equals, so equal values do not keep their order.
                boolean cond = descending ? out[j] > out[best] : out[j] < out[best];
                if (cond) best = j;
                j++;
            }
            // Ascending example [3, 1, 2]: at i = 0 the 3 and the 1 swap, giving [1, 3, 2], and at
            // i = 1 the 3 and the 2 swap, giving [1, 2, 3].
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i = next;
        }

        return out;
    }

    /**
     * Another gcd hash. Two loops mix k and p, then q and r are derived, and their low bytes plus
     * 1 offset |a| and |b|, so both operands are at least 1.
     */
    public long gcdHashLong(int a, int b) {
        int k = a ^ b ^ seed;
        int p = (Integer.reverseBytes(k) ^ 116269640);

        for (int i = 0; i < 3; i++) {
            // Integer.lowestOneBit gives 0, 1 and 2 for i = 0, 1 and 2.
            if ((k ^ Integer.lowestOneBit(i)) > 22) {
                p = p ^ seed;
            } else {
                k = k - (k ^ p);
            }
        }

        int q = p - 116269640;
        int t = 116269640 - (Integer.rotateLeft(p, a & 0x1f) - ((p | p) ^ (p & 0x96)));
        int i = 4;
        // Runs four times, with i equal to 3, 2, 1 and 0 inside the body.
        while (i-- > 0) {
            if ((p ^ i) == q) {
                q = p + p ^ (p ^ p);
            } else {
                p = p ^ (t + t);
            }
        }

        int r = (p + a) * 211 - (q >>> (t & 0x1f));

        long x = Math.abs((long) a) + (q & 0xFF) + 1;
        long y = Math.abs((long) b) + (r & 0xFF) + 1;

        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }

        return x ^ (q ^ Integer.rotateLeft(r, 16) - p);
    }

    /**
     * Mixes each of up to 32 ints into a value and insertion-sorts the results in the returned
     * array; the input is only read.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int k = seed;
        int p = Integer.reverse(k) ^ 116269462;
        int q = 116269462;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int sel = (Integer.rotateLeft(p, q & 0x1f) & 3);
            switch (sel) {
                case 0: q -= p ^ val ^ p >>> (seed & 0x1f); break;
                case 1: p += k - k - (p - p); break;
                default: q += p; break;
            }

            int s = seed;
            int r = q + (q ^ s);
            q = r - (r - p + k * r);
            // Shift binds looser than + and -, so the whole p + k - (k + k) * 587 is shifted left
            // by the low five bits of val before the XOR.
            k ^= p + k - (k + k) * 587 << (val & 0x1f);

            p = (s + k) * 483;
            for (int t = 0; t < 3; t++) {
                p = (p + Integer.rotateLeft(p, p & 0x1f) + seed) * 913 ^ k - q;
            }

            int v = Integer.rotateLeft(q, 12);
            out[i] = (v ^ k ^ p);
        }

        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;

            // Moves only entries that are strictly larger (strictly smaller when descending), so
            // equal values keep their order. Ascending [5, 2, 2]: the first 2 moves before the 5,
            // then the last 2 stops after the first 2, giving [2, 2, 5].
            while (j >= 0) {
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Returns the last index, among up to 32, whose mixed value equals key, or -1 when none does
     * or arr is null or empty. The state runs on from element to element, so this does not test
     * arr[i] == key directly.
     */
    public int indexOfMixed(int[] arr, int key) {
        int k = seed ^ key;
        int p = Integer.reverseBytes(k) ^ 116269786;
        int q = 116269786;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            int mix = (Integer.bitCount(p + (q << (q & 0x1f))) ^ q) + (Integer.reverse(val) ^ k);
            int shift = mix & 0x1f;
            p = Integer.rotateLeft(mix, shift);
            if (((p | k) ^ p & 0xba) >= mix) {
                int z = mix ^ mix;
                k = z + ((val | z) ^ z & 0x1ff);
            } else {
                p = k + k;
            }
            q = (p << shift) + mix;

            // Keeps the last matching index.
            if ((Integer.rotateLeft(q, 25) ^ k ^ p) == key) {
                found = i;
            }
        }

        return found;
    }

    /**
     * Folds up to 32 longs, last to first, into one long. The two halves of each long are XORed
     * into low first.
     */
    public long hashLongArray(long[] arr) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 116269860;
        int q = 116269860;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[len - 1 - i];
            int low = (int) (val ^ (val >>> 32));
            for (int r = 0; r < 3; r++) {
                // Three rounds, each choosing a branch by a signed comparison against k.
                if (((k | seed) ^ k & 0x139) >= k) {
                    q -= ((seed | p) ^ p & 0x2ba) - (p + k) * 547;
                } else {
                    k += seed * k + (p - k);
                }
            }

            // s is 0..3, and values 2 and 3 share the default rotate.
            int s = 3 & (k - low);
            switch (s) {
                case 0: p += (k + k) * 523 + p * k; break;
                case 1: p = k >>> (q & 0x1f); break;
                default: k = Integer.rotateRight(k, p & 0x1f); break;
            }

            k ^= q + k - Integer.rotateRight(p, seed & 0x1f);
            int mix3 = p ^ ((p | low) ^ (p & 0xc));
            mix3 = mix3 + (Integer.rotateRight(mix3, q & 0x1f) - ((q | low) ^ (q & 0x18a)));
            p = (mix3 ^ (low + mix3) * 527 - (mix3 ^ mix3) ^ k) + (seed ^ q);
        }

        int res = Integer.rotateLeft(q, 27) - p ^ k;
        return (((long) res) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Scales each of up to 32 doubles by a factor of 1 to 128, divided by |p| + 1, where p carries
     * over between elements. The factor and the divisor are both positive and the divisor is at
     * least 1. So signs are kept, zero stays zero, NaN stays NaN, and no division by zero occurs.
     */
    public double[] scaleDoubles(double[] arr) {
        int k = seed;
        int p = Integer.reverse(k) ^ 116269621;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Casting the 64-bit pattern to int keeps only its low 32 bits.
            int qbits = (int) Double.doubleToLongBits(arr[i]);
            int q = p ^ (116269621 + qbits) * 129 - Integer.rotateRight(116269621, seed & 0x1f);
            if (q - k != 116269621) {
                q ^= Integer.reverseBytes(q) ^ q;
                k -= Integer.highestOneBit(qbits) ^ k;
            } else {
                k += k - 116269621 + (k + k) * 333;
            }

            int r = q + k;
            p = r + ((Integer.reverse(seed) ^ 116269621) - r * k);
            double factor = ((Integer.rotateLeft(116269621, 26) ^ k ^ p) & 0x7f) + 1.0;
            // Converting p to double before Math.abs turns Integer.MIN_VALUE into 2147483648.0
            // instead of a negative int.
            double den = Math.abs((double) p) + 1.0;
            out[i] = arr[i] * factor / den;
        }

        return out;
    }

    /**
     * First passes v through a new Mixer3's mixIntC, then mixes that result with seed into one
     * int.
     */
    public int mixWithScrambler(int v) {
        int[] temps = new int[4];
        Mixer3 m = new Mixer3();
        v = m.mixIntC(v);
        int k = seed ^ v;
        int p = Integer.bitCount(k) ^ 116270077;

        temps[0] = Integer.bitCount(v) ^ p;
        temps[1] = Integer.rotateLeft(k, seed & 0x1f);
        temps[2] = ((k | k) ^ (k & 0x34d));
        temps[3] = k << (p & 0x1f);
        // Each pass subtracts one derived value plus the constant from p.
        for (int i = 0; i < 4; i++) {
            p -= temps[i] + 116270077;
        }

        p = p + ((p >>> (k & 0x1f)) - ((v + p)));
        // The shift distance is seed & 0x1f, which for the default seed 764022 is 22.
        v = (p << (seed & 0x1f)) - ((p + p) * 451);
        k = 116270077 - (p - p);
        v ^= Integer.rotateLeft(Integer.reverseBytes(v) ^ k ^ k, 27) + p;

        return v;
    }

    /**
     * Maps each of up to 32 ints to one int. k, p and q chain across elements, so each output
     * depends on the earlier inputs.
     */
    public int[] mapInts(int[] arr) {
        int k = seed;
        int p = Integer.reverse(k) ^ 116270117;
        int q = 116270117;
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int t = (q + val) * 533;
            k = (k + (t + p) * 751 + t) * 231;
            // sel is 0..3: cases 0 to 2 are explicit and the default handles 3.
            int sel = ((p | p) ^ (p & 0x113)) & 3;
            switch (sel) {
                case 0: k -= t ^ val ^ seed + p; break;
                case 1: t ^= seed * k; break;
                case 2: p = (p + val) * 807; break;
                default: k ^= Integer.rotateRight(k, k & 0x1f) ^ p * p; break;
            }

            q = ((t | k) ^ (k & 0x3a0)) + (val + k);
            out[i] = (Integer.rotateLeft(q, 19) + p ^ k);
        }

        return out;
    }

    /**
     * Mixes up to 32 ints into values and insertion-sorts them. Only strictly out-of-order entries
     * move, so equal values keep their order.
     */
    public int[] sortIntsStable(int[] arr, boolean descending) {
        int k = seed;
        int p = Integer.reverse(k) ^ 116269560;
        int q = 116269560;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            q += (Integer.reverseBytes(q) ^ k) - ((k | q) ^ k & 0x1df);
            p = (p + k) * 31 ^ Integer.rotateRight(p, val & 0x1f);
            k -= q - q ^ q >> (k & 0x1f);

            // Two rounds, pass 1 then pass 0; pass also enters p through (q + pass) * 189.
            for (int pass = 1; pass >= 0; pass--) {
                p = ((p ^ q * k) + q) * 237 + (q + pass) * 189;
            }

            int v = Integer.rotateLeft(q, 10);
            out[i] = (v ^ k ^ p);
        }

        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Encodes the first 64 characters, read last to first, as one printable character each; null
     * or empty input gives an empty string.
     */
    public String encodeText(String s) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 116269632;
        int q = 116269632;
        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(len - 1 - i);
            int t;

            if ((Integer.reverseBytes(p) ^ q) < k) {
                t = p - (seed + k + (q - k));
                k -= Integer.lowestOneBit(t) ^ q;
            } else {
                t = p + (Integer.rotateRight(q, q & 0x1f) - q * q);
            }

            q = (q + k + ch) * 721;

            // Two rounds. The signed comparison of (q + seed) * 139 with t decides whether k or t
            // changes.
            for (int r = 0; r < 2; r++) {
                if ((q + seed) * 139 >= t) {
                    k ^= (seed | t) ^ t & 0xc ^ (Integer.reverseBytes(t) ^ k);
                } else {
                    t += seed * k + k * k;
                }
            }

            int u = t ^ (Integer.highestOneBit(seed) ^ k ^ (Integer.lowestOneBit(t) ^ k));
            p = u & 0x266 ^ (seed | u);

            // Adding 32 to a six-bit value keeps each output character between the space (32) and
            // the underscore (95).
            int res = 32 + (((Integer.rotateLeft(q, 25) + p) ^ k) & 0x3f);
            sb.append((char) res);
        }

        return sb.toString();
    }

    /**
     * Only reads arr. The returned new array holds mixed values, insertion-sorted in the requested
     * direction.
     */
    public int[] sortIntsInPlace(int[] arr, boolean descending) {
        int k = seed;
        int p = 116269834 ^ Integer.reverse(k);

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];
            int t = Integer.bitCount(val) ^ k ^ seed * p;
            if ((t + t) * 985 == 24) {
                k ^= (t ^ k) + (t - t);
            }
            int q = t + (k - t);
            // Two rounds, v = 1 then v = 0, each comparing the rotated k with v.
            for (int v = 1; v >= 0; v--) {
                if (!(Integer.rotateLeft(k, k & 0x1f) == v)) {
                    p -= p * seed - (seed + q) * 117;
                } else {
                    q ^= Integer.rotateRight(k, p & 0x1f);
                }
            }

            out[i] = Integer.rotateLeft(Integer.lowestOneBit(val) ^ p ^ q, 5) ^ k ^ p;
        }

        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;

            while (j >= 0) {
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long built from q, k and p in the same layout
     * as the other long hashes.
     */
    public long mixLongs(long[] arr) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 116269556;
        int q = 116269556;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long val = arr[len - 1 - i];
            int low = (int) (val ^ (val >>> 32));
            int t = q ^ ((q | q) ^ q & 0x14b) + Integer.rotateRight(q, low & 0x1f);
            k += low * k - ((p | k) ^ p & 0x40);
            int shift = k & 0x1f;
            q = t - (k << shift);
            Integer.rotateRight(p, shift);

            // Four rounds fold k and q into p.
            for (int pass = 0; pass < 4; pass++) {
                p ^= Integer.highestOneBit(k) ^ q ^ Integer.rotateLeft(k, p & 0x1f);
            }

            p ^= (k + seed) * 525;

            // With the default seed the shift is 22, and the signed result is compared with 16.
            if (p << (seed & 0x1f) < 16) {
                p = p ^ (Integer.reverseBytes(seed) ^ q) ^ seed * q - ((k | q) ^ k & 0xab);
            } else {
                q += Integer.reverse(k) ^ q;
            }
        }

        int res = Integer.rotateLeft(q, 24) ^ k ^ p;
        return (((long) res) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Groups up to 32 mixed values into buckets 0..10, reading arr from last to first. The TreeMap
     * iterates buckets in ascending order and holds only buckets that received a value. Each list
     * keeps the order in which values arrived, and the stored entries are val ^ p, not the raw
     * inputs.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int k = seed;
        int p = Integer.bitCount(k) ^ 116269866;
        int q = 116269866;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < len; i++) {
            int val = arr[len - 1 - i];
            int t = p - (k ^ q);
            q = Integer.rotateRight(q - ((q | q) ^ q & 0x252), k & 0x1f) + (t - val);
            int sel = (t ^ t) & 3;

            int mixv = 0;
            switch (sel) {
                case 0:
                    mixv = q >>> (t & 0x1f) ^ (t + q) * 17;
                    k ^= mixv;
                    break;
                case 1:
                    t -= t * t;
                    break;
                case 2:
                    t = k - val - (t ^ q);
                    break;
                case 3:
                    t += (t + val) * 749 ^ ((q | t) ^ q & 0x4e);
                    break;
                default:
                    mixv = Integer.rotateRight(t, q & 0x1f);
                    k ^= mixv;
                    break;
            }

            int[] mixers = new int[] { q * t, q ^ val, Integer.reverse(t) ^ q };
            for (int mi = 0; mi < 3; mi++) {
                t ^= k - mixers[mi];
            }

            p = t ^ (t + q) * 115;
            // The sign bit is cleared before the modulo, so the bucket stays in 0..10.
            int bucket = ((Integer.rotateLeft(q, 6) ^ k ^ p) & 0x7fffffff) % 11;

            // Creates a bucket's list the first time that bucket is chosen.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add((val ^ p));
        }

        return map;
    }

    /**
     * Maps bytes one to one for up to 32, keyed by salt XORed into the starting k.
     */
    public byte[] mixBytesRolling(byte[] data, int salt) {
        int k = seed ^ salt;
        int p = Integer.reverseBytes(k) ^ 116269468;
        int q = 116269468;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            int val = data[i];
            int pivot = k - p;
            p = pivot + (((q | q) ^ q & 0x30d) - Integer.rotateLeft(q, pivot & 0x1f));

            // The body runs once with rot equal to 0, so Integer.bitCount(rot) is 0.
            for (int rot = 1; rot-- > 0;) {
                int r = Integer.reverseBytes(seed) ^ k;
                q = (k ^ p ^ Integer.bitCount(rot)) + r;
            }

            int twice = p + p;
            k = ((q | p) ^ q & 0x34e) - twice;

            // Parsed as (p << (q & 0x1f)) & 3, because shift binds tighter than &. The values 0..3
            // select the four numbered cases.
            int mixIdx = p << (q & 0x1f) & 3;
            switch (mixIdx) {
                case 0: q ^= q * q + (seed * q); break;
                case 1: q ^= k; break;
                case 2: k += p - p ^ (Integer.lowestOneBit(q) ^ k); break;
                case 3: p += q * p; break;
                default: q += twice; break;
            }

            q = (q + k) * 201 + ((seed | p) ^ p & 0x66);

            out[i] = (byte) (Integer.rotateLeft(q, 6) - p ^ k);
        }

        return out;
    }

    /**
     * Maps bytes one to one for up to 32, keyed by salt. The registers feed back across bytes, so
     * each output byte depends on all earlier ones.
     */
    public byte[] mixBytesFeedback(byte[] data, int salt) {
        int k = seed ^ salt;
        int p = Integer.reverseBytes(k) ^ 116270061;
        int q = 116270061;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int val = data[i];
            k ^= ((p + k) * 759) ^ (p - q) ^ (Integer.highestOneBit(q) ^ p);
            // t starts at 0 for each byte and keeps that value unless the branch or the loop below
            // sets it.
            int t = p - p;
            q += (k << (q & 0x1f)) + t;
            int h = val;
            if ((Integer.highestOneBit(h) ^ q) <= k) {
                t = p - ((p + p) * 213 - (k ^ k));
                q ^= ((t >>> (t & 0x1f)) - (t - k));
            }

            // Four rounds. The test shifts q arithmetically by its own low five bits.
            for (int s = 0; s < 4; s++) {
                if ((q >> (q & 0x1f)) > 7) {
                    int shift = k & 0x1f;
                    int v = Integer.rotateLeft(k, shift);
                    t = Integer.rotateLeft(k, shift) ^ v;
                } else {
                    q += Integer.rotateLeft(t, k & 0x1f);
                }
            }

            p = Integer.reverseBytes(q) ^ k ^ t;
            out[i] = (byte) (Integer.rotateLeft(q, 17) + p ^ k);
        }

        return out;
    }

    /**
     * Maps bytes one to one for up to 32, keyed by salt. A fresh array of three values is folded
     * into k for each byte.
     */
    public byte[] mixBytesSimple(byte[] data, int salt) {
        int k = seed ^ salt;
        int p = Integer.bitCount(k) ^ 116269937;
        int q = 116269937;
        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            int val = data[i];
            int[] mixers = new int[] { (p + q) * 55, seed + q, p - p };
            for (int v = 0; v < 3; v++) {
                int m = mixers[v];
                k ^= ((k | m) ^ k & 0x209) - (m ^ p);
            }

            // p += p * p wraps on overflow, like all the int arithmetic here.
            p += p * p;

            int d = q + (q - val) - (Integer.rotateLeft(p, val & 0x1f) + ((k | p) ^ (k & 0x1ba)));
            // The first branch runs only when d + k equals the sign-extended byte exactly.
            if (d + k == val) {
                int adj = Integer.reverseBytes(val) ^ d;
                k = k - adj;
                q = d + ((seed | d) ^ (d & 0x164));
            } else {
                q = val + k;
            }

            out[i] = (byte) (Integer.rotateLeft(q, 22) - p ^ k);
        }

        return out;
    }

    /**
     * Mixes up to 32 ints into values and selection-sorts them in the returned array; arr is only
     * read.
     */
    public int[] selectionSortInts(int[] arr, boolean descending) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 116269517;
        int q = 116269517;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            Integer.rotateRight(k, k & 0x1f);
            // Two rounds subtract p * q from k.
            for (int k0 = 0; k0 < 2; k0++) {
                k -= p * q;
            }
            int t = k ^ ((seed | k) ^ k & 0x3b8);
            q = (q ^ (Integer.rotateLeft(q, val & 0x1f) ^ q - q)) - (seed ^ t);

            // Three rounds, each changing p or q according to a signed comparison.
            for (int k0 = 0; k0 < 3; k0++) {
                if (((p | t) ^ p & 0x10b) >= q) {
                    p ^= p + p ^ seed * t;
                } else {
                    q ^= p * q + (Integer.reverse(t) ^ p);
                }
            }

            k = t ^ (seed * q ^ q * p);

            int v = Integer.rotateLeft(q, 15);
            out[i] = (v + p ^ k);
        }

        // Selection sort.
        int i = 0;
        while (i < len) {
            int j = i + 1;
            int next = j;
            int best = i;
            while (j < len) {
                boolean cond = descending ? out[j] > out[best] : out[j] < out[best];
                if (cond) best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i = next;
        }

        return out;
    }

    /**
     * Counts up to 32 strings under composite keys, kept in first-seen order. Each key is the
     * trimmed item plus a tag of one or two hex digits, from 0 to 1f. The tag comes from state
     * that runs on across items, so equal strings are counted together only when their tags agree.
     * A null item counts as the empty string with hash 0.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int k = seed;
        int p = 116269826 ^ Integer.reverseBytes(k);
        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < len; i++) {
            String item = arr[i];
            int hash = (item == null) ? 0 : item.hashCode();
            int base = (k ^ p) + (p ^ p);
            int mixed = (p >>> (p & 0x1f)) + ((base | hash) ^ base & 0x205);
            int folded = (p | mixed) ^ p & 0x316;
            k = mixed + (folded + (base ^ seed));
            int t = base + (Integer.rotateRight(base, seed & 0x1f) + (Integer.highestOneBit(k) ^ base));
            p += t ^ p;

            for (int pass = 0; pass < 4; pass++) {
                if (Integer.rotateLeft(p, p & 0x1f) < k) {
                    int shift = hash & 0x1f;
                    t = (k << shift) + Integer.rotateRight(k, shift);
                } else {
                    t = Integer.rotateRight(t, seed & 0x1f);
                }
            }

            // Key is the trimmed string plus a short hex tag.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(t, 9) - p ^ k) & 0x1f);
            // An absent key starts at 1 and a present key is incremented.
            Integer count = counts.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            counts.put(key, next);
        }

        return counts;
    }

    /**
     * Mixes up to 32 ints into values and selection-sorts them, so equal values may change order.
     */
    public int[] selectionSortOrdered(int[] arr, boolean descending) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 116269646;
        int q = 116269646;

        int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int val = arr[i];

            int bits = Integer.bitCount(q) ^ k;
            int s = seed;
            int t = k ^ s ^ bits;
            int u = q - ((p | s) ^ p & 0x388);
            int w = t ^ (u << (s & 0x1f)) + (p - t);

            p += p >> (val & 0x1f) ^ u + s;
            // With a positive seed this holds only when p + s wraps past Integer.MAX_VALUE. For p
            // = Integer.MAX_VALUE - 10 and s = 764022 the sum is negative.
            if (p + s < p) {
                u ^= Integer.highestOneBit(p) ^ u;
                k = w - ((Integer.reverseBytes(p) ^ p) - seed * w);
            } else {
                k = w ^ (u - u ^ s * w);
            }

            // Two derived values are subtracted from p in order.
            int[] vals = new int[] { u + p, u >> (seed & 0x1f) };
            for (int v = 0; v < 2; v++) {
                int m = vals[v];
                p -= (m + k + (p + p) * 875);
            }

            q = u - (val ^ k);
            out[i] = Integer.rotateLeft(q, 25) - p ^ k;
        }

        // Selection sort.
        int i = 0;
        while (i < len) {
            int j = i + 1;
            int next = j;
            int best = i;
            while (j < len) {
                boolean cond = descending ? out[j] > out[best] : out[j] < out[best];
                if (cond) best = j;
                j++;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
            i = next;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read in order, into non-empty pieces. A piece ends when bit
     * 1 of the mixed value is clear, so joining the pieces reproduces that prefix; null or empty
     * input gives an empty array.
     */
    public String[] splitOnPattern(String s) {
        int k = seed;
        int p = Integer.reverseBytes(k) ^ 116269899;
        int q = 116269899;

        String str = (s == null) ? "" : s;
        int len = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            int ch = str.charAt(i);
            int shift = ch & 0x1f;

            // Shifts q right, unsigned, by the character's low five bits and compares the result
            // with the character code.
            if (q >>> shift == ch) {
                p += k + p;
                q ^= (Integer.reverseBytes(seed) ^ q);
            } else {
                k = k * q ^ Integer.rotateRight(q, seed & 0x1f);
            }

            int t = q + ((p | ch) ^ p & 0x11e);
            // m is 0..3, and values 2 and 3 share the default branch.
            int m = ((p + ch) * 973) & 3;

            switch (m) {
                case 0: p += (k | k) ^ k & 0x11f ^ k - t; break;
                case 1: p -= t << shift; break;
                default: k = ((p | k) ^ p & 0x17e) + (k & 0x27e ^ (k | t)); break;
            }

            int u = t + (k >>> (p & 0x1f)) + ((p | p) ^ p & 0x2f1);
            q = u & 0x70 ^ (u | k);

            cur = cur.append((char) ch);
            boolean split = (((Integer.rotateLeft(q, 15) + p) ^ k) & 2) == 0;
            if (split) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        String[] res = new String[parts.size()];
        parts.toArray(res);
        return res;
    }

}
