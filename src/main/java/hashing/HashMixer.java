package hashing;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by a mutable seed.
 */
public final class HashMixer
{
    public final long salt = 458634144L;
    /**
     * Every method reads this field directly, often several times per call, so equal inputs give
     * equal results only while the seed stays unchanged. All int arithmetic below wraps silently
     * on overflow, and the results depend on that wrapping.
     */
    public int seed = 290227;

    /**
     * Counts tokens under mixed labels. Only the first 32 tokens are read, and a null array gives
     * an empty map. A null token counts as hash 0 with an empty base. The map keeps the order in
     * which labels first appear.
     */
    public Map<String, Integer> tokenCounts(String[] tokens)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b563492;
        int t = 458634386;
        int loops = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < loops; i++) {
            String token = tokens[i];
            int m = token == null ? 0 : token.hashCode();
            int p = r - (r >> (m & 31)) - (seed + t);
            for (int j = 0; j < 4; j++) {
                int probe = t | j;
                if ((t & 0x1b4 ^ probe) != p) {
                    p ^= state + m + (state >> (p & 31));
                } else {
                    t ^= (probe ^ t & 0x21b) + Integer.rotateLeft(t, p & 31);
                }
            }
            state += p * m;
            int mixed = p + (state + m);
            int folded = Integer.reverseBytes(m) ^ mixed;
            r = mixed ^ Integer.reverseBytes(mixed) ^ folded;
            // The label is the trimmed token plus the hex of a 5-bit value, so the suffix is
            // "0".."1f". Example: " ab " with value 26 becomes "ab1a". The suffix depends on state
            // carried from earlier tokens, so one token can get different labels at different
            // positions.
            String label = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(t, 2) ^ state ^ r) & 31);
            Integer prev = out.get(label);
            // Equal labels, including those from tokens that differ only in surrounding spaces,
            // add to one counter.
            int inc = prev == null ? 1 : (prev + 1);
            out.put(label, inc);
        }
        return out;
    }
    /**
     * Output length is min(data.length, 32), and null gives an empty array. Each output byte
     * depends on every earlier input byte through q, r and t.
     */
    public byte[] mixBytes(byte[] data, int offset)
    {
        int q = offset ^ seed;
        int r = Integer.reverseBytes(q) ^ 0x1b56371e;
        int t = 458635038;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int p = q ^ Integer.rotateRight(r, b & 31);
            q = p + (Integer.bitCount(p) ^ t);
            // Addition binds tighter than &, so the selector is (r + r) & 3.
            int sw = r + r & 3;
            switch (sw) {
                case 0:
                    t = t * q + q * r;
                    break;
                case 1:
                    r -= Integer.rotateLeft(r, r & 31) + q * t;
                    break;
                case 2:
                    r -= t * b;
                    break;
                case 3:
                    t -= Integer.rotateRight(t, q & 31) - (q >>> (r & 31));
                    break;
                default:
                    r += Integer.rotateLeft(q, q & 31);
                    break;
            }
            r ^= Integer.reverse(b) ^ r;
            for (int k = 0; k < 4; k++) {
                if ((seed + r) * 71 > r) {
                    q ^= q ^ r;
                } else {
                    q += Integer.reverseBytes(t) ^ t ^ (Integer.highestOneBit(r) ^ t);
                }
            }
            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(t, 21) ^ q ^ r);
        }
        return out;
    }
    /**
     * size is clamped to 0..64, so a negative size gives an empty list and anything above 64 gives
     * 64 entries. size also seeds q, so different sizes give different sequences even for their
     * shared prefix.
     */
    public List<Long> generateLongs(int size)
    {
        int q = seed ^ size;
        int r = Integer.bitCount(q) ^ 0x1b563712;
        int t = 458635026;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int p = r ^ q + i + t * r;
            for (int k = 0; k < 3; k++) {
                q ^= p ^ t;
                p ^= t - p ^ ((p | t) ^ p & 0x384);
            }
            t += q;
            int m = p ^ (Integer.reverse(seed) ^ t) + (t ^ t);
            r = m ^ (t >> (seed & 31) ^ (Integer.highestOneBit(m) ^ q));
            // Multiplication binds tighter than &, so this is 3 & ((r + r) * 755).
            int w = 3 & (r + r) * 755;
            switch (w) {
                case 0:
                    r ^= Integer.lowestOneBit(q) ^ t;
                    break;
                case 1:
                    q ^= ((seed | t) ^ t & 0x386) - (q + i);
                    break;
                case 2:
                    q ^= (q | i) ^ q & 0x10;
                    break;
                default:
                    q ^= Integer.rotateLeft(r, q & 31) ^ ((q | q) ^ q & 0x1e6);
                    break;
            }
            // Packs two ints into a long. Shifts bind tighter than & and ^, so this is ((long)
            // high << 32) ^ (t & 0xffffffffL). The mask stops a negative t from sign-extending
            // into the upper half: t = -1 gives low word 0xffffffff and leaves the high word
            // intact.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 11) + r ^ q) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }
    /**
     * Same bounds as mixBytes: at most 32 bytes out, and an empty array for null.
     */
    public byte[] scrambleBytes(byte[] data, int shift)
    {
        int q = shift ^ seed;
        int r = Integer.reverseBytes(q) ^ 0x1b5634fe;
        int t = 458634494;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Parsed as (r - seed) ^ ((q + seed) * 827).
            q ^= r - seed ^ (q + seed) * 827;
            int cat = (r + q) * 265 & 3;
            switch (cat) {
                case 0:
                    q ^= Integer.rotateLeft(q, seed & 31) ^ t + q;
                    break;
                case 1:
                    r ^= seed ^ r;
                    break;
                case 2:
                    t ^= r + r - (Integer.highestOneBit(q) ^ r);
                    break;
                default:
                    t = (q | q) ^ q & 0x3cd;
                    t ^= q - q;
                    break;
            }
            t ^= Integer.rotateLeft(t, q & 31) ^ (seed ^ t);
            int sh = t & 31;
            int cur = r + Integer.rotateLeft(q, sh);
            for (int round = 2; round > 0; round--) {
                if (Integer.rotateLeft(t, round & 31) > 1) {
                    cur = seed ^ t;
                } else {
                    cur ^= Integer.rotateRight(q, sh) ^ ((cur | cur) ^ cur & 0x27a);
                }
            }
            r = cur - (cur - t);
            out[i] = (byte) (Integer.rotateLeft(t, 15) - r ^ q);
        }
        return out;
    }
    /**
     * out[i] is a running sum of all packed words up to i, wrapping modulo 2^64. Changing one
     * input changes that slot and every later slot.
     */
    public long[] foldToLongs(int[] input)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b563445;
        int t = 458634309;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long z = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int w = state * state;
            for (int k = 0; k < 4; k++) {
                t += r * t + (r + r);
                int zero = w - w;
                r = Integer.rotateRight(r, w & 31) ^ zero;
            }
            int m = r + (w & 0x1a4 ^ (v | w));
            state = m ^ m;
            r = m - (seed + m) * 599;
            // High word is the mix and low word is t masked to 32 bits; see the packing note in
            // generateLongs.
            z += (long) (Integer.rotateLeft(t, 9) ^ state ^ r) << 32 ^ t & 0xffffffffL;
            out[i] = z;
        }
        return out;
    }
    /**
     * Null is treated as "". Only the first 64 chars count, so strings that agree on their first
     * 64 chars hash equal.
     */
    public int hashString(String s, int offset)
    {
        int q = offset ^ seed;
        int r = Integer.reverse(q) ^ 0x1b5635e1;
        int t = 458634721;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            // Walks the used prefix from its last char back to index 0.
            char c = s.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                int p = t + (r + q) * 469;
                t = (p + q) * 321 + p * q;
            }
            // Uses only the low 5 bits of the char as a shift amount, 0..31.
            int sh = c & 31;
            int cur = r + Integer.rotateLeft(q, sh);
            t ^= cur << sh;
            r = cur + (cur - seed);
        }
        // Parsed as (rotateLeft(t, 18) - r) ^ q.
        return Integer.rotateLeft(t, 18) - r ^ q;
    }
    /**
     * Same limits as hashString, but the chars are read front to back, so the two methods give
     * different values for the same text.
     */
    public int hashStringForward(String s, int offset)
    {
        int q = offset ^ seed;
        int r = Integer.reverse(q) ^ 0x1b5635d3;
        int t = 458634707;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            q ^= Integer.reverseBytes(t) ^ r;
            for (int k = 0; k < 2; k++) {
                t = (q + c) * 871 + (r ^ q);
            }
            r += r + q + (r >> (q & 31));
            int sh = c & 31;
            t = t + (Integer.rotateRight(r, sh) + (Integer.bitCount(c) ^ q))
                - ((q >>> sh) + (seed ^ q));
            int idx = r & 31;
            // Parsed as (q >>> idx) >= r, and the comparison is signed.
            if (q >>> idx >= r) {
                t -= r * t;
            } else {
                q ^= r << idx ^ t >>> (t & 31);
            }
        }
        return Integer.rotateLeft(t, 27) - r ^ q;
    }
    /**
     * Null map gives an empty map, and a null prefix becomes "". The output follows the input
     * map's iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b56360b;
        int t = 458634763;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            // String.valueOf turns a null key into "null". Values are handled the same way below.
            String key = String.valueOf(en.getKey());
            int hk = key.hashCode();
            int p = t + (seed ^ r);
            int mod = (state + hk) * 965 & 3;
            switch (mod) {
                case 0:
                    p = r * r ^ (Integer.highestOneBit(state) ^ r);
                    break;
                case 1:
                    p -= state - p ^ ((p | state) ^ p & 0x201);
                    break;
                case 2:
                    r += (state + p) * 109;
                    break;
                default:
                    p -= p * hk ^ Integer.rotateLeft(state, hk & 31);
                    break;
            }
            if (p + state >= r) {
                p ^= (r + hk) * 655;
                state += Integer.rotateRight(r, r & 31) + Integer.rotateRight(r, state & 31);
            } else {
                r += p * hk;
            }
            r = (r + seed) * 337 + (seed * state ^ p * state);
            t = p + (r + r) * 321 + (Integer.highestOneBit(hk) ^ r);
            // toHexString yields 1 to 8 lowercase digits with no padding; negative numbers give 8
            // digits, for example -1 gives "ffffffff". The suffix depends on state from earlier
            // entries.
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 4) + r ^ state);
            // If two entries build the same new key, the later put replaces the earlier value.
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }
    /**
     * At most 32 values, and null gives an empty array. Each output depends on all earlier inputs
     * through q and state.
     */
    public int[] mixInts(int[] values)
    {
        int state = seed;
        int q = 0x1b563413 ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int cur = (values[i] + q) * 165;
            for (int k = 0; k < 4; k++) {
                cur ^= q;
                state -= (q + k) * 441;
            }
            q = q << (cur & 31) ^ seed * cur;
            state = Integer.rotateLeft(cur, state & 31) ^ q >> (q & 31);
            out[i] = Integer.rotateLeft(cur, 10) ^ state ^ q;
        }
        return out;
    }
    public int combineInts(int a, int b)
    {
        int q = b ^ a ^ seed;
        int r = Integer.reverse(q) ^ 0x1b5634fa;
        // a is used again here, apart from the XOR above, so combineInts(a, b) and combineInts(b,
        // a) can differ.
        int p = q + (Integer.rotateRight(r, a & 31) ^ ((r | a) ^ r & 0x2cf));
        for (int i = 0; i < 2; i++) {
            if (p - p > i) {
                r ^= seed * p;
            } else {
                p = p ^ Integer.reverse(p) ^ r * 458634490;
            }
        }
        Integer.reverseBytes(458634490);
        for (int i = 0; i < 3; i++) {
            p ^= 458634490 * p;
        }
        int m = p + (Integer.bitCount(seed) ^ r);
        return Integer.rotateLeft(458634490, 20) ^ m ^ r;
    }
    /**
     * Sorts the mixed values, not the input values. At most 32 are read, and null gives an empty
     * array.
     */
    public int[] sortIntArray(int[] input, boolean descending)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b563519;
        int t = 458634521;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int p = r + (state - v);
            int m = p ^ (p >>> (seed & 31)) - (t - v);
            int w = t + (v + state) * 223;
            r = m + ((w ^ w) - Integer.rotateLeft(w, m & 31));
            t = Integer.reverseBytes(r) ^ r;
            for (int k = 0; k < 1; k++) {
                state ^= t << (seed & 31);
                r += (r | k) ^ r & 0x3bb;
            }
            out[i] = Integer.rotateLeft(t, 25) + r ^ state;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal keys keep their relative
            // order. With n <= 32 the sort makes at most 496 comparisons.
            while ((j >= 0 && (descending ? out[j] < key : out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }
    public double[] mixDoubles(double[] values)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b563539;
        int t = 458634553;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The long-to-int cast keeps only the low 32 bits of the IEEE bit pattern.
            // doubleToLongBits collapses every NaN to one pattern, so all NaN inputs mix the same
            // way.
            int bits = (int) Double.doubleToLongBits(values[i]);
            r -= state + r;
            t = t + t * state - (state + state) * 623;
            for (int k = 3; k >= 0; k--) {
                r -= t - state ^ r + state;
                t -= r - k;
            }
            if (t - r < bits) {
                r -= bits * state;
                state ^= Integer.rotateLeft(r, r & 31);
            } else {
                t -= ((state | r) ^ state & 0x45) - bits * t;
            }
            // Math.abs is applied after the cast to double, so r = Integer.MIN_VALUE yields
            // 2147483648.0 rather than a negative divisor. The numerator factor lies in 1..128 and
            // the divisor is at least 1, so the scale is positive and finite. Zero, NaN and
            // infinite inputs keep their value, and any sign is kept.
            out[i] = values[i] * (((Integer.rotateLeft(t, 22) ^ state ^ r) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }
    public int[] transformInts(int[] values)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b563782;
        int t = 458635138;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int cur = t + (r - state);
            int sh = Integer.rotateRight(state, r & 31);
            state = sh + ((cur + sh) * 989 + seed * r);
            t = cur + (r + v) * 727;
            for (int j = 0; j < 2; j++) {
                t += state + t;
            }
            for (int k = 0; k < 2; k++) {
                r -= r + state + (t + v);
                state += Integer.rotateRight(r, seed & 31) - (state ^ state);
            }
            out[i] = Integer.rotateLeft(t, 13) + r ^ state;
        }
        return out;
    }
    /**
     * Same contract as tokenCounts: the first 32 tokens, null tokens counted under an empty base,
     * and labels with a suffix "0".."1f" in first-seen order.
     */
    public Map<String, Integer> countTrimmedTokens(String[] tokens)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b56373c;
        int t = 458635068;
        int loops = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < loops; i++) {
            String token = tokens[i];
            int m = token == null ? 0 : token.hashCode();
            state -= Integer.rotateRight(state, t & 31) + ((state | r) ^ state & 0x325);
            t += t - m + (state - state);
            int p = r ^ r - state;
            if ((p ^ state) == 13) {
                r = p + (Integer.highestOneBit(seed) ^ state ^ p >> (p & 31));
                state += (state | state) ^ state & 0x1c5;
            } else {
                r = p + (Integer.rotateLeft(p, seed & 31) ^ p << (seed & 31));
            }
            String label = (token == null ? "" : token.trim())
                + Integer.toHexString((Integer.rotateLeft(t, 3) + r ^ state) & 31);
            Integer prev = out.get(label);
            int inc = prev == null ? 1 : prev + 1;
            out.put(label, inc);
        }
        return out;
    }
    /**
     * Combines a and b with a gcd of two small-offset magnitudes; the result is a long.
     */
    public long gcdHash(int a, int b)
    {
        int m = a ^ b ^ seed;
        int r = Integer.bitCount(m) ^ 0x1b5634a8;
        int t = 458634408;

        int rot = Integer.rotateRight(m, r & 31);
        if ((rot ^ r) <= r) {
            rot -= rot + r - ((r | r) ^ r & 0xd3);
            t = 458634408 - ((458634408 + r) * 739 + (r + seed) * 935);
        } else {
            Integer.rotateLeft(458634408, seed & 31);
        }
        int p = rot ^ ((t | rot) ^ t & 0xbf);
        int cur = p + (Integer.rotateRight(t, p & 31) - (p + a));
        // empty countdown; it does not affect the result
        int spin = 4;
        while (--spin > 0) {
        }
        int m2 = (seed ^ cur) - (t ^ cur);
        int sq = cur - cur * cur;
        // Widening to long before Math.abs keeps a = Integer.MIN_VALUE from staying negative (it
        // becomes 2147483648). Adding 0..255 and then 1 makes x at least 1, so the remainder loop
        // always ends and returns a gcd of at least 1.
        long x = Math.abs((long) a) + (sq & 0xff) + 1L;
        // Same bound as x, so y is at least 1. Example: a = 12 with a low byte of 5 gives x = 18;
        // b = 18 with a low byte of 5 gives y = 24; the gcd is 6.
        long y = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        // The int operand is sign-extended when XORed with the long gcd, so a negative mix sets
        // all 32 upper bits of the result.
        return x ^ (sq ^ Integer.rotateLeft(t, 6) ^ m2);
    }
    public byte[] obfuscateBytes(byte[] data, int offset)
    {
        int q = offset ^ seed;
        int r = Integer.bitCount(q) ^ 0x1b563653;
        int t = 458634835;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int p = t - (q - seed ^ (Integer.reverseBytes(t) ^ t));
            int m = q - (Integer.rotateLeft(r, r & 31) + (p - b));
            int mask;
            // p - p is 0, so this branches on the signed byte: 1..127 take the first path, and 0
            // or bytes 0x80..0xFF (negative in Java) take the second.
            if (p - p < b) {
                p = r - r;
                r = p | p;
                mask = p & 0x3a4;
            } else {
                mask = b ^ r ^ r >>> (m & 31);
            }
            int w = r ^ mask;
            r = w + (m ^ w);
            Integer.bitCount(p);
            for (int k = 0; k < 3; k++) {
                m -= (seed + p) * 837;
            }
            t = p + ((m ^ m) - (m ^ p));
            q = m ^ m - r;
            out[i] = (byte) (Integer.rotateLeft(t, 28) ^ q ^ r);
        }
        return out;
    }
    /**
     * Always returns three buckets, which stay {0, 0, 0} for null or empty text. Only the first 64
     * chars count.
     */
    public int[] charHistogram(String s)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b563534;
        int t = 458634548;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = r + (t + r + (state >> (r & 31)));
            int sh = state & 31;
            t = Integer.rotateRight(state, sh) + ((state | state) ^ state & 0x273);
            int m = p - (p - state);
            Integer.reverse(state);
            for (int k = 0; k < 3; k++) {
                m ^= (t | m) ^ t & 0x2f2;
            }
            int cur = m + (c * state - state * m);
            r = cur ^ (Integer.rotateLeft(t, sh) ^ seed * cur);
            // Masking with MAX_VALUE clears the sign before % 3, so the index is 0..2. Each char
            // adds 1..4, so the bucket total is between n and 4n.
            buckets[((Integer.rotateLeft(t, 8) ^ state ^ r) & Integer.MAX_VALUE) % 3] += (r & 3) + 1;
        }
        return buckets;
    }
    /**
     * Reads at most 16 rows and the first 16 entries of each row, from the last entry back. Null
     * rows are skipped. With no rows the result depends only on the seed.
     */
    public long mixRows(int[][] rows)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b563640;
        int t = 458634816;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int val = rows[i][len - 1 - j];
                int cur = r >> (r & 31);
                t = cur + (Integer.highestOneBit(0) ^ state ^ Integer.rotateRight(cur, seed & 31));
                int p = state ^ (t ^ seed) - (r - state);
                state = p + ((r >> (t & 31)) - (seed ^ p));
            }
        }
        return (long) (Integer.rotateLeft(t, 4) + r ^ state) << 32 ^ t & 0xffffffffL;
    }
    /**
     * Output length is min(data.length, 32), and null gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] data, int key)
    {
        int q = key ^ seed;
        int r = Integer.reverse(q) ^ 0x1b5633fe;
        int t = 458634238;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // data[i] is sign-extended, so bytes 0x80..0xFF add -128..-1.
            int b = data[i] + r;
            q -= r + r + b;
            int cur = t ^ (b * 797 ^ ((seed | r) ^ r & 0x1d6));
            int mod = (Integer.reverseBytes(cur) ^ q) & 3;
            switch (mod) {
                case 0:
                    cur ^= (cur + r) * 899 + (cur ^ cur);
                    break;
                case 1:
                    cur -= r * q;
                    break;
                default:
                    r -= (cur ^ q) - Integer.rotateLeft(r, q & 31);
                    break;
            }
            for (int l = 3; l >= 0; l--) {
                if (Integer.rotateRight(q, seed & 31) == r) {
                    cur ^= (r + q) * 505 ^ ((r | q) ^ r & 0x2c3);
                } else {
                    cur = q >> (l & 31);
                }
            }
            t = cur + (q + cur + Integer.rotateLeft(r, cur & 31));
            out[i] = (byte) (Integer.rotateLeft(t, 11) ^ q ^ r);
        }
        return out;
    }
    /**
     * Reads the first 64 chars from last to first, so each chunk holds reversed text. Joined, the
     * chunks spell that prefix backwards: "abc" might give ["cb", "a"].
     */
    public List<String> splitChunks(String text)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b563494;
        int t = 458634388;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] buf = new int[2];
            char c = text.charAt(n - 1 - i);
            int p = t - (r - t + (t >> (r & 31)));
            buf[0] = p * c;
            buf[1] = p + p;
            for (int k = 0; k < 2; k++) {
                r ^= buf[k] * state;
            }
            int h = state >> (c & 31);
            for (int k = 4; k > 0; k--) {
                r -= (r | state) ^ r & 0x248 ^ h - seed;
                state ^= Integer.bitCount(h) ^ r ^ state - state;
            }
            t = r - state - (r + state) * 731;
            cur.append(c);
            // A chunk closes after the current char when bit 2 of the check is 0.
            if (((Integer.rotateLeft(t, 3) - r ^ state) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The trailing partial chunk is kept. The list never holds an empty string, and empty text
        // gives an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
    public int mixInt(int x)
    {
        int q = seed ^ x;
        int r = Integer.reverseBytes(q) ^ 0x1b56370b;
        int t = 458635019 - ((q | r) ^ q & 0x292);
        Integer.rotateRight(r, seed & 31);
        for (int i = 0; i < 2; i++) {
            t ^= t + r;
        }
        int p = q - x ^ t;
        int cur = p * q + Integer.rotateRight(q, r & 31);
        for (int i = 2; i > 0; i--) {
            r -= (cur ^ cur) + (p ^ cur);
            cur -= cur + cur;
        }
        return Integer.rotateLeft(p, 11) - r ^ cur;
    }
    /**
     * Like foldToLongs, out[i] is the wrapping running sum of every packed word so far.
     */
    public long[] chainToLongs(int[] input)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b5633e0;
        int t = 458634208;
        int n = input == null ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            if (r + t > t) {
                r = r * v - r * seed;
            } else {
                r -= state - state;
            }
            int p = Integer.reverseBytes(v) ^ state ^ (r ^ r);
            state = state + (((p | state) ^ p & 0x36e) - (state ^ state)) + (p * seed - (p + seed));
            int dbl = p + p;
            if (dbl == 1) {
                t = p - (p - p - dbl);
            } else {
                t = r - r - (p + seed) * 3;
            }
            acc += (long) (Integer.rotateLeft(t, 24) + r ^ state) << 32 ^ t & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
    public int mixPair(int a, int b)
    {
        int[] cand = new int[3];
        // b enters only through Integer.bitCount(b ^ a ^ seed). For a fixed a, any two b values
        // giving the same bit count produce the same result.
        int r = Integer.bitCount(b ^ a ^ seed) ^ 0x1b563638;
        int state = seed;
        int t = 458634808 * state;
        int q = 458634808 - (state ^ t ^ (t + a) * 173);
        int p = a ^ t ^ (r ^ q);
        int m = q - (Integer.lowestOneBit(q) ^ p);
        cand[0] = m + p;
        cand[1] = t ^ p;
        cand[2] = t ^ m;
        for (int i = 0; i < 3; i++) {
            m -= cand[i] ^ t;
        }
        return t ^ Integer.rotateLeft(m, 27) - p;
    }
    /**
     * Same limits and back-to-front order as hashString, with a different mix.
     */
    public int hashStringReverse(String s, int offset)
    {
        int q = offset ^ seed;
        int r = Integer.reverse(q) ^ 0x1b5634d9;
        int t = 458634457;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int p = q - (r + q) * 415;
            if (((p | p) ^ p & 0x3be) < p) {
                Integer.highestOneBit(t);
                Integer.rotateLeft(r, c & 31);
            } else {
                t = Integer.rotateRight(p, r & 31);
            }
            q = t ^ r;
            t -= Integer.rotateLeft(q, q & 31);
            for (int k = 3; k >= 0; k--) {
                if (t << (k & 31) == k) {
                    q -= r * t ^ (Integer.highestOneBit(q) ^ r);
                } else {
                    r -= q * r;
                }
            }
            r -= r >>> (r & 31);
        }
        return Integer.rotateLeft(t, 27) + r ^ q;
    }
    /**
     * Sorts the mixed values by selection sort. idx == i swaps an element with itself, which
     * changes nothing.
     */
    public int[] selectionSortInts(int[] values, boolean descending)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b563680;
        int t = 458634880;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int p = r ^ (values[i] + state ^ seed + state);
            int mod = t - state & 3;
            switch (mod) {
                case 0:
                    t -= Integer.reverse(state) ^ p ^ (seed + state) * 499;
                    break;
                case 1:
                    state -= t;
                    break;
                default:
                    t = Integer.rotateLeft(state, p & 31) ^ (Integer.lowestOneBit(p) ^ state);
                    break;
            }
            t ^= p * t;
            r = Integer.highestOneBit(t) ^ state;
            state = Integer.rotateLeft(r, state & 31) + (t + r) * 583;
            out[i] = Integer.rotateLeft(t, 9) ^ state ^ r;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }
    /**
     * Returns the last index among the first 32 whose mixed value equals key, not whose raw value
     * does. Returns -1 for null, empty input or no match.
     */
    public int findLastIndex(int[] values, int key)
    {
        int q = seed ^ key;
        int r = Integer.reverse(q) ^ 0x1b56374e;
        int t = 458635086;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            q -= t * v;
            r = r ^ (t * q ^ q >>> (seed & 31)) ^ ((v + t) * 665 ^ (t ^ t));
            for (int k = 2; k > 0; k--) {
                t = t + q * r + (seed * r - (q >> (q & 31)));
            }
            if ((Integer.rotateLeft(t, 11) ^ q ^ r) == key) {
                last = i;
            }
        }
        return last;
    }
    /**
     * Reads the first 64 chars front to back. A token closes after the current char when the low 2
     * bits of the check are 0. There are no empty tokens, and empty text gives an empty list.
     */
    public List<String> splitTokens(String text)
    {
        int state = seed;
        Integer.reverse(state);
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int t = 458634370;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int p = t ^ seed + state;
            int h = 0;
            for (int k = 3; k > 0; k--) {
                h = p << (p & 31);
                p ^= ((state | k) ^ state & 0x1fb) + (p + state) * 957;
            }
            for (int k = 1; k > 0; k--) {
                p -= Integer.rotateLeft(state, p & 31) ^ (h + c) * 395;
                state -= h ^ state;
            }
            int m1 = Integer.rotateRight(p, h & 31);
            t = p - (p - c);
            int m2 = m1 ^ (Integer.bitCount(state) ^ state);
            cur.append(c);
            int tokenCheck = Integer.rotateLeft(t, 27) ^ state ^ m2;
            if ((tokenCheck & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
    /**
     * Bucket keys are 0..9 in first-seen order. Lists store v ^ m, not v, and m changes per
     * element.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values)
    {
        int state = seed;
        Integer.reverse(state);
        int loops = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int t = 458634351;
        for (int i = 0; i < loops; i++) {
            int v = values[i];
            int p = (t >> (state & 31)) + (Integer.reverseBytes(v) ^ t);
            state ^= seed * p ^ t >> (seed & 31);
            int pos = v & 31;
            int m = p - Integer.rotateLeft(t, pos);
            int cur = seed + t - t * m;
            for (int k = 0; k < 3; k++) {
                state = (state ^ Integer.lowestOneBit(seed)) + Integer.rotateLeft(cur, seed & 31);
                cur += Integer.lowestOneBit(m) ^ state;
            }
            t = cur - (Integer.rotateLeft(cur, pos) - (seed + state) * 987);
            // Masking before % keeps the bucket non-negative.
            int bucket = ((Integer.rotateLeft(t, 15) ^ state ^ m) & Integer.MAX_VALUE) % 10;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ m);
        }
        return out;
    }
    /**
     * Same null rules and key building as prefixMapKeys. Colliding new keys keep the later value.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b5635a2;
        int t = 458634658;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hk = key.hashCode();
            state = (r * hk ^ r >> (r & 31)) + ((r ^ r) - (t - state));
            int mod = state & 31;
            int p = r ^ r >> mod;
            if (((hk | state) ^ state & 0x1cd) >= state) {
                t -= (state + seed) * 257;
                r = p + (((t | t) ^ t & 0x20a) - (seed + p) * 717);
            } else {
                r = p - t ^ Integer.rotateLeft(t, mod);
            }
            t -= seed ^ state;
            for (int k = 3; k >= 0; k--) {
                // For k = 0 the test is false. For k >= 1 it is false only when state - k wraps,
                // that is, when state lies within k of Integer.MIN_VALUE.
                if (state - k < state) {
                    r += Integer.rotateLeft(t, t & 31) + (r - t);
                } else {
                    t += (seed ^ t) + (t - state);
                }
            }
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 7) ^ state ^ r);
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }
    /**
     * Null is treated as "". The output has one char per input char, up to 64.
     */
    public String maskString(String s)
    {
        int state = seed;
        int t = 0x1b563528 ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int p = t - t;
            int mod = t + p & 3;
            if (mod != 0) {
                if (mod == 1) {
                    p ^= t - state;
                }
            } else {
                p ^= p - seed + (state - t);
            }
            int m = (p + p ^ Integer.rotateRight(state, p & 31)) + p * state;
            t = m - (state + m);
            // each output char lies in the printable range 32..95
            out.append((char) (((Integer.rotateLeft(p, 25) + t ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }
    /**
     * Same counting contract as tokenCounts.
     */
    public Map<String, Integer> tokenSuffixCounts(String[] tokens)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b5635fb;
        int t = 458634747;
        int loops = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < loops; i++) {
            String token = tokens[i];
            int m = token == null ? 0 : token.hashCode();
            state += t * r;
            int p = r ^ Integer.rotateLeft(t, seed & 31);
            Integer.rotateRight(state, t & 31);
            r = p + ((state | p) ^ state & 0x2ab);
            t = (state >>> (m & 31)) + seed * r;
            String label = (token == null ? "" : token.trim())
                + Integer.toHexString((Integer.rotateLeft(t, 21) + r ^ state) & 31);
            Integer prev = out.get(label);
            int inc = prev == null ? 1 : prev + 1;
            out.put(label, inc);
        }
        return out;
    }
    /**
     * Same null rules and key building as prefixMapKeys.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b563536;
        int t = 458634550;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int hk = key.hashCode();
            t = state ^ seed ^ ((r + seed) * 299 - (t & 0x115 ^ (t | r))) * state;
            for (int k = 0; k < 3; k++) {
                r -= r - state < state ? (r + r) * 485 : (Integer.bitCount(state) ^ state) - (t >>> (state & 31));
            }
            r ^= r - seed;
            int mod = (Integer.reverseBytes(hk) ^ r) & 3;
            switch (mod) {
                case 0:
                    state -= r - state - (Integer.reverse(hk) ^ r);
                    break;
                case 1:
                    state = (hk + t) * 639 + t * t;
                    break;
                case 2:
                    t += r * state - (r - r);
                    break;
                default:
                    r -= mod != 3 ? seed ^ t ^ t * t : (hk + r) * 135;
                    break;
            }
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 24) + r ^ state);
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }
    /**
     * size is clamped to 0..64, as in generateLongs.
     */
    public List<Long> generateLongsAlt(int size)
    {
        int q = seed ^ size;
        int r = Integer.reverseBytes(q) ^ 0x1b5636a0;
        int t = 458634912;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            int p = t + ((r | q) ^ r & 0x7f);
            int m = q + (q + i);
            for (int k = 1; k >= 0; k--) {
                int rot;
                if ((p ^ m) == k) {
                    p = Integer.lowestOneBit(i) ^ r;
                    rot = Integer.rotateLeft(r, m & 31);
                } else {
                    rot = Integer.rotateRight(m, k & 31) + Integer.rotateRight(m, m & 31);
                }
                p += rot;
            }
            q = m + (Integer.rotateRight(m, seed & 31) + (seed ^ m));
            int w = p * q;
            t = w + (w ^ w);
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 18) ^ q ^ r) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }
    /**
     * Same scaling bounds as mixDoubles: a positive, finite factor, so zero, NaN and infinities
     * keep their value.
     */
    public double[] mixDoublesAlt(double[] values)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b56347f;
        int t = 458634367;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int k = 0; k < 2; k++) {
                if ((state + state) * 503 != t) {
                    state += Integer.rotateLeft(r, r & 31) + (t - seed);
                } else {
                    t = t & 0x357 ^ (t | r);
                }
            }
            int p = state >>> (t & 31);
            int m = p - (t ^ bits ^ ((p | r) ^ p & 0x3c1));
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverse(r) ^ t) == 18) {
                    m -= m + r - (m + m) * 191;
                } else {
                    m = Integer.reverseBytes(r) ^ r;
                }
            }
            t ^= r * m ^ r + m;
            state = m - (Integer.reverseBytes(m) ^ m) - (Integer.rotateRight(t, t & 31) + ((bits | r) ^ r & 0x4e));
            out[i] = values[i] * (((Integer.rotateLeft(t, 25) + r ^ state) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }
    public int mixIntAlt(int x)
    {
        int q = seed ^ x;
        int r = Integer.reverseBytes(q) ^ 0x1b56365c;
        int t = 458634844;
        for (int k = 0; k < 3; k++) {
            t ^= r ^ q;
            q += (q + k) * 563 + ((t | q) ^ t & 0x2fd);
        }
        int p = r ^ t + q;
        Integer.rotateLeft(p, q & 31);
        int state = seed;
        int m = p - x;
        int mod = m - m & 3;
        switch (mod) {
            case 0:
                p ^= state * p + t * t;
                break;
            case 1:
                t <<= m & 31;
                break;
            default:
                t = p ^ Integer.lowestOneBit(t);
                break;
        }
        // Parsed as m ^ (rotateLeft(t, 25) + p).
        return m ^ Integer.rotateLeft(t, 25) + p;
    }
    public int foldInt(int x)
    {
        int q = x ^ seed;
        int r = Integer.bitCount(q) ^ 0x1b563498;
        int t = 458634392;
        for (int k = 1; k >= 0; k--) {
            if ((Integer.bitCount(t) ^ r) != 20) {
                q += (r >>> (t & 31)) + (Integer.reverseBytes(q) ^ t);
            } else {
                t = Integer.rotateLeft(r, k & 31);
            }
        }
        int p = r + (r + r) * 449;
        return q ^ Integer.rotateLeft(q - (t ^ Integer.rotateRight(q, q & 31) + (p + q) * 595)
                - (Integer.highestOneBit(q) ^ p), 29) ^ p;
    }
    /**
     * Walks values from last to first. Bucket keys are 0..13 in first-seen order, and lists store
     * v ^ r.
     */
    public Map<Integer, List<Integer>> bucketByHashReversed(int[] values)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b56345d;
        int t = 458634333;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int p = t ^ Integer.reverseBytes(state);
            int m = p + (state + p) * 547;
            t = m + ((r | r) ^ r & 0x383 ^ state + m);
            for (int k = 0; k < 2; k++) {
                int w = t + state * t;
                t = w ^ w * k;
            }
            state -= ((t | state) ^ t & 0x1fe) + ((t | seed) ^ t & 0x19c);
            int mod = r + t & 3;
            switch (mod) {
                case 0:
                    r += (t + t) * 39;
                    break;
                case 1:
                    r += seed * state;
                    break;
                case 2:
                    state = (r + r) * 857;
                    break;
                case 3:
                    state = seed * t;
                    break;
                default:
                    t = t & 0x328 ^ (t | t);
                    break;
            }
            int bucket = ((Integer.rotateLeft(t, 2) + r ^ state) & Integer.MAX_VALUE) % 14;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ r);
        }
        return out;
    }
    /**
     * Same limits and back-to-front order as hashString.
     */
    public int hashStringRounds(String s, int offset)
    {
        int q = offset ^ seed;
        int r = Integer.reverse(q) ^ 0x1b56367c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] buf = new int[2];
            char c = s.charAt(n - 1 - i);
            int p = (458634876 >> (r & 31)) - ((q | 0x1b56367c) ^ q & 0x28c) - (seed + 458634876);
            buf[0] = 458634876 - c;
            buf[1] = (p + 458634876) * 413;
            for (int k = 0; k < 2; k++) {
                q += (p << (p & 31)) + ((buf[k] | p) ^ p & 0x206);
            }
            r = (Integer.reverse(p) ^ p) + (458634876 + q) * 685 ^ p;
            for (int k = 0; k < 4; k++) {
                q = (q + seed) * 387 + (-823620592 - (458634876 - seed));
            }
        }
        return Integer.rotateLeft(458634876, 19) ^ q ^ r;
    }
    public int[] mixIntsAlt(int[] values)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b5636cc;
        int t = 458634956;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            t ^= Integer.bitCount(seed) ^ t;
            for (int k = 1; k > 0; k--) {
                r ^= (r + t) * 815 - (r + v);
                state = (state + r) * 759 ^ state * state;
            }
            // state - state is 0, so this branches on v being non-negative.
            if (state - state <= v) {
                t = (t ^ t + t) * r ^ r - r;
            } else {
                r ^= (t + v) * 399 ^ (Integer.reverse(r) ^ r);
            }
            r ^= state * state;
            state = (state - ((Integer.bitCount(v) ^ state) + (r + state) * 669)) * r;
            out[i] = Integer.rotateLeft(t, 15) ^ state ^ r;
        }
        return out;
    }
    /**
     * Same shape as selectionSortInts with a different mix.
     */
    public int[] selectionSortIntsAlt(int[] values, boolean descending)
    {
        int state = seed;
        int t = 0x1b56370a ^ Integer.reverseBytes(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = Integer.rotateLeft(state, state & 31) - (state - seed);
            int m = state - ((p ^ p) - Integer.rotateRight(t, v & 31)) - p + (p - v);
            int w = m ^ seed ^ p >>> (p & 31);
            t = Integer.rotateLeft(w, seed & 31) ^ w;
            state = m - Integer.rotateRight(p, seed & 31);
            out[i] = Integer.rotateLeft(p, 10) - t ^ state;
        }
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }
    /**
     * Reads the first 64 chars from last to first, as splitChunks does. A chunk closes when bit 0
     * of the check is 0.
     */
    public List<String> splitChunksAlt(String text)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b5635fd;
        int t = 458634749;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            if ((Integer.reverseBytes(r) ^ r) == c) {
                state = state + (t + c + (state ^ state)) ^ (r * t ^ t - c);
            } else {
                t -= Integer.highestOneBit(r) ^ r;
            }
            r += Integer.rotateLeft(r, seed & 31) + (t << (state & 31));
            for (int k = 0; k < 3; k++) {
                state += (t ^ c) + (Integer.lowestOneBit(state) ^ r);
                t = seed + state;
            }
            state ^= state >> (t & 31);
            t -= t + r;
            cur.append(c);
            if (((Integer.rotateLeft(t, 23) - r ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }
    public int[] transformIntsAlt(int[] values)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b56367f;
        int t = 458634879;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int p = t + ((state | v) ^ state & 0x377 ^ state + t);
            int m = r + (Integer.reverse(p) ^ p);
            int w = p ^ m >>> (v & 31);
            for (int k = 0; k < 2; k++) {
                state = (m >>> (seed & 31)) - state * state;
            }
            r = m ^ (state + state) * 497 - (Integer.lowestOneBit(m) ^ state);
            t = w + ((w | w) ^ w & 0x23e);
            for (int k = 1; k > 0; k--) {
                t ^= t - t;
                r ^= (r | state) ^ r & 0xa;
            }
            out[i] = Integer.rotateLeft(t, 1) - r ^ state;
        }
        return out;
    }
    public int remixInt(int x)
    {
        // q starts from IntMixer's mix of x, so this result changes whenever that mix changes.
        int q = new IntMixer().mix(x) ^ seed;
        int r = Integer.reverseBytes(q) ^ 0x1b5634c2;
        if (458634434 * r > r) {
            int rot = Integer.rotateRight(r, seed & 31);
            r = rot + (rot >>> (seed & 31));
        } else {
            q -= seed * r;
        }
        int bits = Integer.bitCount(r);
        int p = Integer.reverse(r) ^ bits;
        int m = q + (bits - p ^ q + p);
        int rot = Integer.rotateRight(m, seed & 31);
        return m ^ Integer.rotateLeft(bits, 24) + rot;
    }
    /**
     * Reads at most 32 values, last first. Null gives a result that depends only on the seed.
     */
    public long foldLongs(long[] values)
    {
        int state = seed;
        int r = Integer.reverse(state) ^ 0x1b5636cb;
        int t = 458634955;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[n - 1 - i];
            r ^= state * seed + Integer.rotateRight(t, seed & 31);
            for (int k = 1; k > 0; k--) {
                int p = t ^ (r ^ r) - state * r;
                t = p ^ (p << (seed & 31) ^ Integer.rotateLeft(r, r & 31));
            }
            int m = state - (t - state ^ (Integer.reverse(state) ^ r));
            t -= Integer.rotateRight(m, seed & 31);
            state = (m ^ t) + Integer.rotateRight(r, m & 31);
        }
        return (long) (Integer.rotateLeft(t, 4) - r ^ state) << 32 ^ t & 0xffffffffL;
    }
    /**
     * Row and column limits match mixRows. Null rows are skipped.
     */
    public long mixRowsAlt(int[][] rows)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b563418;
        int t = 458634264;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row == null) {
                continue;
            }
            int len = Math.min(row.length, 16);
            for (int j = 0; j < len; j++) {
                int val = rows[i][len - 1 - j];
                int p = state + t;
                int m = r + p;
                if (p * 803 <= m) {
                    t = Integer.reverse(seed) ^ t ^ (state ^ val);
                } else {
                    t += m * state;
                }
                Integer.bitCount(t);
                int w = (state ^ t) + (state + state) * 295;
                r = w - (w >> (seed & 31));
            }
        }
        return (long) (Integer.rotateLeft(t, 19) ^ state ^ r) << 32 ^ t & 0xffffffffL;
    }
    /**
     * Same scaling bounds as mixDoubles.
     */
    public double[] mixDoublesAlt2(double[] values)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b563777;
        int t = 458635127;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int p = r ^ t << (state & 31);
            int m = t - (Integer.highestOneBit(state) ^ t);
            if (state - m < 0) {
                p = (m + bits) * 53;
            } else {
                m += (p ^ p) + ((state | m) ^ state & 0x26);
            }
            state ^= p - m;
            t = p ^ seed;
            if (p * bits >= p) {
                state = state * t ^ (Integer.reverse(p) ^ state);
                p += (t << (bits & 31)) + (Integer.reverse(p) ^ state);
            } else {
                t -= bits + p + (seed + p);
            }
            r = p ^ ((seed | state) ^ state & 0x2a);
            out[i] = values[i] * (((Integer.rotateLeft(t, 25) + r ^ state) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }
    public int[] mixIntsAlt2(int[] values)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b5634b9;
        int t = 458634425;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 2; k++) {
                r -= seed ^ t;
                t += r * r;
            }
            int p = state ^ r + state;
            t = t - ((p | p) ^ p & 0x294) + (r * p ^ seed + p);
            state = p - r + ((p | t) ^ p & 0x27);
            out[i] = Integer.rotateLeft(t, 2) - r ^ state;
        }
        return out;
    }
    /**
     * Same null rules as prefixMapKeys. Only the low 5 bits of the key's hashCode feed the shifts.
     */
    public Map<String, String> shiftMapKeys(Map<String, String> map, String prefix)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b5634c5;
        int t = 458634437;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> en : map.entrySet()) {
            String key = String.valueOf(en.getKey());
            int sh = key.hashCode() & 31;
            t -= (state << sh) - (r >>> sh);
            state -= t * state - (r >> (t & 31));
            for (int k = 3; k >= 0; k--) {
                r += t - seed ^ (state + t) * 725;
                state = Integer.lowestOneBit(state) ^ t ^ (t ^ k);
            }
            r = r - (Integer.reverse(seed) ^ state ^ r >>> (r & 31)) >> (seed & 31);
            String newKey = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 26) - r ^ state);
            out.put(newKey, String.valueOf(en.getValue()));
        }
        return out;
    }
    /**
     * Same gcd bounds as gcdHash: x and y are at least 1, so the loop ends.
     */
    public long gcdHashAlt(int a, int b)
    {
        int m = a ^ b ^ seed;
        int r = Integer.bitCount(m) ^ 0x1b56376f;
        int t = 458635119;
        int sh = r & 31;
        Integer.rotateLeft(m, sh);
        for (int k = 0; k < 2; k++) {
            t = Integer.rotateLeft(t, m & 31);
        }
        int p = m + (r + r);
        int w = t * a;
        int mixed = p - (r * t + (p ^ p)) ^ ((w | r) ^ w & 0x2d) - (r >>> sh);
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        return x ^ (mixed ^ Integer.rotateLeft(w, 1) - r);
    }
    /**
     * The TreeMap returns bucket keys 0..4 in ascending order. Values are read last to first, so
     * each list is in reverse input order and holds v ^ r.
     */
    public Map<Integer, List<Integer>> bucketByHashSorted(int[] values)
    {
        int state = seed;
        int r = Integer.reverseBytes(state) ^ 0x1b563520;
        int t = 458634528;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int sh = r & 31;
            int p = state - (r >>> sh ^ Integer.rotateLeft(r, state & 31)) + (Integer.reverse(v) ^ r);
            for (int k = 0; k < 4; k++) {
                p = Integer.rotateLeft(r, p - ((t | seed) ^ t & 0x355 ^ r - v) & 31) ^ (seed + t) * 907;
            }
            for (int k = 0; k < 2; k++) {
                state = (r + r) * 445 ^ r >> sh;
            }
            t += r * t - (r - r);
            int bucket = ((Integer.rotateLeft(t, 22) + r ^ state) & Integer.MAX_VALUE) % 5;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(v ^ r);
        }
        return out;
    }
    /**
     * Same gcd bounds as gcdHash.
     */
    public long gcdHashAlt2(int a, int b)
    {
        int m = a ^ b ^ seed;
        int r = Integer.bitCount(m) ^ 0x1b56343f;
        int p = m - (m + m);
        int t = 458634303 + ((p ^ p) - Integer.rotateLeft(r, p & 31));
        for (int k = 0; k < 3; k++) {
            if (Integer.rotateLeft(r, t & 31) < p) {
                p ^= (t >> (a & 31)) - (Integer.reverse(t) ^ r);
            } else {
                p += r * t ^ ((t | t) ^ t & 0x2cf);
            }
        }
        int cur = p - (t + a);
        int w = t + ((seed + r) * 787 - (cur + cur));
        long x = Math.abs((long) a) + (cur & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            long tmp = y;
            y = x % y;
            x = tmp;
        }
        return x ^ (cur ^ Integer.rotateLeft(w, 31) - r);
    }
    /**
     * Reads at most 32 values front to back. Null gives a result that depends only on the seed.
     */
    public long foldLongsAlt(long[] values)
    {
        int state = seed;
        int r = Integer.bitCount(state) ^ 0x1b5635da;
        int t = 458634714;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds the long to 32 bits by XORing its halves: 0x0000000100000002L gives 1 ^ 2 = 3.
            // Values whose halves XOR to the same int drive the state identically.
            int folded = (int) (value ^ value >>> 32);
            int p = t + (r ^ folded ^ t * r);
            int mod = r * p & 3;
            switch (mod) {
                case 0:
                    p = (p + r) * 933 ^ ((r | state) ^ r & 0x3db);
                    break;
                case 1:
                    r ^= r - folded ^ (r + p) * 255;
                    break;
                case 2:
                    state += p - folded;
                    break;
                default:
                    p = seed * state;
                    break;
            }
            int rot;
            if ((r + r) * 161 > folded) {
                state += state - p;
                rot = Integer.rotateLeft(r, seed & 31);
            } else {
                rot = Integer.rotateRight(r, folded & 31);
            }
            int m = p - rot;
            int w = m - (m ^ r);
            t = w ^ (w >>> (r & 31)) + w * w;
            r ^= (t << (state & 31)) - folded * t;
        }
        return (long) (Integer.rotateLeft(t, 19) + r ^ state) << 32 ^ t & 0xffffffffL;
    }
}
