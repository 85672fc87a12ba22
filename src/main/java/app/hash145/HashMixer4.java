/*
 * Provides many independent, deterministic scrambling routines over ints, longs, doubles, byte
 * arrays, strings, nested int arrays and string maps; each returns a new value or container and
 * leaves its arguments unchanged. Every method reads the public state field into locals, often
 * XORed with an argument, then runs wrapping 32-bit arithmetic, shifts, rotations and XORs over a
 * capped prefix of its input. No method here assigns state or salt, so results depend only on the
 * arguments and state, plus HashMixer14 for mixInt. Arrays are capped at 32 elements, nested
 * arrays at 16 by 16, strings and counts at 64; rekeyMap takes every entry; null inputs act as
 * empty.
 */
package app.hash145;

import app.hash146.HashMixer14;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
    /**
     * Seed read by every method at the start of each call. Since it is public and mutable, setting
     * it changes every later output. Many steps shift or rotate by state & 31, which is 18 for the
     * initial value because 135378 = 32 * 4230 + 18.
     */
    public int state = 135378;
    /**
     * Fixed at construction because it is final; inside transformBytes the name salt resolves to
     * that method's int parameter, which hides this field.
     */
    public final long salt;

    /**
     * Only salt is assigned here, so every new instance starts with the same state and, for equal
     * arguments, returns equal results from every method apart from mixInt, whose result also
     * passes through HashMixer14.
     */
    public HashMixer4() {
        salt = 695390268L;
    }

    /**
     * Returns one long per input int for the first min(length, 32) ints. acc is never reset, so
     * out[i] is out[i-1] XOR the word packed for element i, and changing one input alters its own
     * entry and, through r, a and seed, all later entries.
     */
    public long[] mixLongs(int[] data) {
        int seed = state;
        int r = Integer.reverseBytes(seed) ^ 0x2972D251;
        int a = 695390801;
        // A null array gives an empty result, and ints past index 31 are ignored, so arrays that
        // differ only beyond that point give equal outputs.
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            // Java precedence makes this r ^ ((a * v) - (lowestOneBit(a) ^ r)); the multiply and
            // subtraction run before the XOR and wrap at 32 bits.
            int t = r ^ a * v - (Integer.lowestOneBit(a) ^ r);
            // & 3 limits sel to 0..3, so only the low two bits of the wrapped product matter; for
            // example t + state = 1 gives 473, binary 111011001, so sel = 1.
            int sel = (t + state) * 473 & 0x3;
            switch (sel) {
                case 0:
                    t -= (state + t) * 977 + (t ^ seed);
                    break;
                case 1:
                    t ^= (a << (t & 31)) + (t - state);
                    break;
                case 2:
                    a += Integer.rotateLeft(t, v & 31) ^ Integer.rotateLeft(seed, seed & 31);
                    break;
                default:
                    a += Integer.rotateLeft(a, state & 31) - (Integer.lowestOneBit(v) ^ a);
            }
            int u = seed - (state + t);
            r = t - t * u;
            seed = u ^ (a + a ^ (u ^ u));
            // Shift binds before ^ and & before ^, so the packed word has the rotated expression
            // in its high 32 bits and a in its low 32; masking a with 0xFFFFFFFFL stops a negative
            // a from sign-extending over the high half.
            acc ^= (long) (Integer.rotateLeft(a, 27) + r ^ seed) << 32 ^ a & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Turns each of the first 64 characters into one output character, so the result has
     * min(length, 64) characters and null gives an empty string. Output character i depends only
     * on characters 0..i and state, so inputs sharing a prefix give outputs sharing a prefix of
     * the same length.
     */
    public String scrambleString(String input) {
        int seed = state;
        int r = Integer.reverseBytes(seed) ^ 0x2972D066;
        int a = 695390310;
        String s = (input == null) ? "" : input;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            seed += a - s.charAt(i);
            r += a << (state & 31);
            a ^= r - r + (seed - a);
            // Four rounds per character; each round either folds a and r into seed or rewrites a,
            // and the comparison is re-evaluated with the updated values every round.
            for (int k = 4; k > 0; k--) {
                if (Integer.rotateRight(a, seed & 31) <= r) {
                    seed += ((a | r) ^ a & 0x348) - Integer.rotateLeft(seed, state & 31);
                } else {
                    a -= state * a + (Integer.reverseBytes(k) ^ seed);
                }
            }
            // printable character in the range 32..95
            int ascii = ((Integer.rotateLeft(a, 20) + r ^ seed) & 63) + 32;
            // With & 63 then + 32, a mixed value of 0x41 gives 1 + 32 = 33, the character '!'.
            sb.append((char) ascii);
        }
        return sb.toString();
    }

    /**
     * Combines the result of HashMixer14.mixInt(a) with state through one conditional branch and a
     * final mix of t, u and h.
     */
    public int mixInt(int a) {
        int h = new HashMixer14().mixInt(a);
        int x = state ^ h;
        Integer.reverseBytes(x);
        int t = -1019826896;
        // With x = state ^ h, x ^ 0x2972D068 equals h exactly when state equals 0x2972D068, so
        // which branch runs depends on state alone, not on a.
        if ((x ^ 0x2972D068) == h) {
            int u = -1019826896 + (Integer.reverse(695390312) ^ x);
            t = u + (Integer.bitCount(u) ^ u);
        } else {
            // On this path t keeps its initial constant, and only x absorbs the state-dependent
            // offset.
            x += -1019826896 + state + ((state | 0x2972D068) ^ 8);
        }
        // Java already masks int shift counts to five bits, so & 31 only makes the 0..31 range
        // explicit; with the initial state the shift is 18.
        int u = x + (695390312 << (state & 31));
        // Because & binds before ^, (t | t) ^ t & 0xB6 is t ^ (t & 0xB6), which is t with the 0xB6
        // bits cleared; the sum is then XORed with u as the last step.
        return Integer.rotateLeft((t | t) ^ t & 0xB6, 25) + (t - ((u << (h & 31)) - (state + u) * 567)) ^ u;
    }

    /**
     * Returns one byte per input byte for the first min(length, 32) bytes, starting from the salt
     * argument XORed with state. seed, r and a carry across bytes, so earlier bytes feed into
     * later outputs.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int seed = salt ^ state;
        int r = Integer.reverseBytes(seed) ^ 0x2972D0AE;
        int a = 695390382;
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            int t = r + (a + r) * 661;
            // An exact equality between a wrapped product and seed; inside this branch the input
            // byte only acts as a shift amount.
            if (a * t == seed) {
                t = a - seed - state * seed;
                // Bytes are sign-extended to int, but & 31 still gives 0..31; byte -1 gives 31.
                int shift = b & 31;
                a += Integer.rotateRight(seed, shift) - (t >> shift);
            } else {
                a = (a ^ seed) + (a ^ t);
            }
            // Parsed as t ^ ((state * a) - (t >>> (t & 31))); t is shifted by its own low five
            // bits, so t = 33 is shifted right by 1.
            int v = t ^ state * a - (t >>> (t & 31));
            seed ^= v << (b & 31);
            r = v + ((seed | b) ^ seed & 0x2AB) - (Integer.bitCount(b) ^ a);
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 13) - r ^ seed);
        }
        return out;
    }

    /**
     * Reduces up to 16 rows of up to 16 ints each to one long, visiting cells row by row from left
     * to right. Null rows are skipped without changing any local, so a null row and an empty row
     * give the same result, and jagged rows work because each row's own length bounds its column
     * loop.
     */
    public long hashMatrix(int[][] matrix) {
        int seed = state;
        int r = Integer.bitCount(seed) ^ 0x2972D3EF;
        int a = 695391215;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                // Parsed as seed ^ ((seed + v) * 171 - ((seed | r) ^ (seed & 0x139))), since * and
                // - bind before & and & before ^.
                int t = seed ^ (seed + v) * 171 - ((seed | r) ^ seed & 0x139);
                // Uses the cell value's low five bits; negative values work too, e.g. -1 gives 31.
                int shift = v & 31;
                seed = t ^ (r + t) * 915 - (r >> shift);
                int u = r ^ a - seed;
                a -= seed - seed ^ (u + state) * 399;
                // Rotating seed by state's low five bits and keeping two bits picks which of the
                // updates below runs for this cell.
                int sel = Integer.rotateRight(seed, state & 31) & 0x3;
                switch (sel) {
                    case 0:
                        a = (state + seed) * 889;
                        break;
                    case 1:
                        u -= (u + u) + Integer.rotateRight(seed, seed & 31);
                        break;
                    case 2:
                        u = state + seed;
                        break;
                    case 3:
                        seed -= u >>> shift;
                        break;
                    default:
                        u -= (seed + u) * 635 + (seed + seed);
                }
                // r feeds the next cell's t and seed, linking each cell to all earlier ones.
                r = u + (a - v + (Integer.reverse(u) ^ a));
            }
        }
        // High word rotateLeft(a, 30) ^ seed ^ r, low word a; the & 0xFFFFFFFFL mask keeps a
        // negative a from overwriting the high half.
        return (long) (Integer.rotateLeft(a, 30) ^ seed ^ r) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 32 tokens under derived keys: each key is the trimmed token followed by a
     * hex suffix 0 to 1f, and a repeated key increments its count. LinkedHashMap keeps keys in
     * first-seen order. The suffix comes from the running state, so one token at two positions can
     * land under different keys, while tokens that trim alike, such as "a " and "a", can share a
     * key.
     */
    public Map<String, Integer> tallyHashedStrings(String[] tokens) {
        int seed = state;
        int s = Integer.bitCount(seed) ^ 0x2972D22F;
        int a = 695390767;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tkn = tokens[i];
            // A null token hashes as 0 and trims to an empty base, so its key is the hex suffix
            // alone.
            int h = (tkn == null) ? 0 : tkn.hashCode();
            for (int k = 0; k < 2; k++) {
                // s is mixed only with itself here, twice per token, before the token's hash
                // enters t.
                s ^= Integer.rotateLeft(s, s & 31);
            }
            int t = seed - (s * h - ((a | state) ^ a & 0x35F));
            int u = t ^ ((t | h) ^ t & 0x80);
            seed = u + (state + u) * 501;
            a ^= h;
            String base = (tkn == null) ? "" : tkn.trim();
            // Masking with 0x1F limits the suffix to 0..31; a value of 26 gives "1a", so token "x"
            // becomes key "x1a".
            String key = base + Integer.toHexString((Integer.rotateLeft(a, 20) + s ^ seed) & 0x1F);
            Integer c = map.get(key);
            // A key seen for the first time reads as 0, so its first stored count is 1.
            int prev = (c == null) ? 0 : c;
            map.put(key, prev + 1);
        }
        return map;
    }

    /**
     * Reduces the first 32 longs to one long. Each long enters only as the XOR of its high and low
     * halves, so longs whose halves XOR alike are interchangeable: 0x0000000100000001L folds to 1
     * ^ 1 = 0, the same as 0L.
     */
    public long hashLongs(long[] xs) {
        int seed = state;
        int r = Integer.reverse(seed) ^ 0x2972D318;
        int a = 695391000;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            int h = (int) (v ^ (v >>> 32));
            int t;
            // Equality of a rotated by its own low five bits with the folded input picks the first
            // branch; otherwise t mixes in the bit count of h.
            if (Integer.rotateLeft(a, a & 31) == h) {
                int w = a + (a * r - (Integer.reverseBytes(state) ^ seed));
                t = r ^ (w & 0x2B5 ^ (w | r) ^ r + seed);
            } else {
                t = r + ((Integer.bitCount(h) ^ a) - (a + r));
            }
            // Parsed as seed ^= (t << (seed & 31)) + (seed + h); the shift uses seed's value
            // before this update.
            seed ^= (t << (seed & 31)) + (seed + h);
            int u = ((t | h) ^ t & 0x275) + ((t | t) ^ t & 0x18E);
            int w = u ^ ((h | u) ^ u & 0x3BD);
            r = t + ((w ^ w) - t * w);
            a = w - (Integer.rotateRight(r, r & 31) + (state + w));
        }
        // High word (rotateLeft(a, 8) - r) ^ seed, low word a.
        return (long) (Integer.rotateLeft(a, 8) - r ^ seed) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Maps each of the first 32 ints to one int; seed and c carry across elements, so each output
     * depends on the input at its position and on all earlier ones.
     */
    public int[] mixInts(int[] in) {
        int seed = state;
        Integer.reverse(seed);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        int c = 695390489;
        for (int i = 0; i < len; i++) {
            int v = in[i];
            // Parsed as (seed - state) ^ ((seed + c) * 527).
            int t = seed - state ^ (seed + c) * 527;
            // The body runs once: j-- > 0 tests 1 and passes, then tests 0 and stops.
            for (int j = 1; j-- > 0; ) {
                // Shift binds before >, so this compares c >> (t & 31) with t as signed ints.
                if (c >> (t & 31) > t) {
                    c ^= seed >>> (v & 31);
                } else {
                    seed ^= (t + seed) * 769;
                }
            }
            int b = c - (c ^ seed);
            seed -= t >>> (v & 31);
            c = b + seed * b;
            // Parsed as (rotateLeft(c, 24) + t) ^ seed.
            out[i] = Integer.rotateLeft(c, 24) + t ^ seed;
        }
        return out;
    }

    /**
     * Counts the first 32 tokens under keys formed from the trimmed token plus a hex suffix 0 to
     * 1f, as tallyHashedStrings does, but with its own starting constants and mixing steps; output
     * keeps first-seen key order.
     */
    public Map<String, Integer> tallyStrings(String[] tokens) {
        int seed = state;
        int s = Integer.bitCount(seed) ^ 0x2972D3EC;
        int a = 695391212;
        int n = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tkn = tokens[i];
            int h = (tkn == null) ? 0 : tkn.hashCode();
            int x0 = a + (s - seed ^ (Integer.highestOneBit(state) ^ a));
            int p;
            int q;
            // & binds before ^, so the left side is (x0 | state) ^ (x0 & 0x109); the token's hash
            // h enters the mixing only through this branch, so otherwise the suffix ignores the
            // token's content.
            if (((x0 | state) ^ x0 & 0x109) == seed) {
                seed ^= h + seed + (s << (seed & 31));
                p = Integer.reverseBytes(seed) ^ x0;
                q = state + s;
            } else {
                p = s - x0;
                q = Integer.highestOneBit(state) ^ x0;
            }
            a = x0 + (p - q) - (s + s);
            // Two passes: k-- > 0 tests 2 and 1, then stops at 0.
            for (int k = 2; k-- > 0; ) {
                s = s ^ (seed ^ s) + Integer.rotateLeft(a, a & 31) ^ seed * a;
            }
            int y = s ^ state + seed;
            s = y + (y - seed);
            // The suffix uses a, s and seed after this token's updates; a null token contributes
            // an empty base.
            String tag = (tkn == null ? "" : tkn.trim()) + Integer.toHexString(
                    (Integer.rotateLeft(a, 17) + s ^ seed) & 0x1F);
            Integer c = map.get(tag);
            int prev = (c == null) ? 0 : c;
            map.put(tag, prev + 1);
        }
        return map;
    }

    /**
     * Produces min(length, 64) characters, each in 32..95. The output depends on the input only
     * through its capped length, so "ab" and "zz" give the same string.
     */
    public String mixStringReversed(String input) {
        int seed = state;
        int a = Integer.bitCount(seed) ^ 0x2972D25E;
        int s = 695390814;
        String text = (input == null) ? "" : input;
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt((n - 1) - i);
            int t0 = a + (Integer.reverse(a) ^ s);
            int t1 = s + (Integer.reverseBytes(state) ^ seed);
            seed ^= (t0 ^ Integer.highestOneBit(state)) - t1 * seed;
            // Three passes; each overwrites a with seed * state before folding t1 into seed.
            for (int k = 3; k-- > 0; ) {
                a = seed * state;
                // & binds before ^, so this XORs seed with t1 ^ (t1 & 0x29E), which is t1 with the
                // 0x29E bits cleared.
                seed ^= (t1 | t1) ^ t1 & 0x29E;
            }
            s = a ^ state;
            // & 63 then + 32 keeps each character in 32..95; a masked 0 maps to the space
            // character.
            int asc = ((Integer.rotateLeft(s, 23) ^ seed ^ a) & 63) + 32;
            sb.append((char) asc);
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by a factor 1 to 128 divided by |q| + 1, which is at
     * least 1, so each result keeps the input's sign, zero stays zero, NaN stays NaN and
     * infinities stay infinite. seed carries across elements, so each factor depends on earlier
     * inputs too.
     */
    public double[] mixDoubles(double[] in) {
        int seed = state;
        Integer.reverse(seed);
        int len = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            double v = in[i];
            // (int) keeps the low 32 bits of the double's encoding and highestOneBit keeps their
            // top set bit; for 1.0 those 32 bits are zero, so b is 0.
            int b = Integer.highestOneBit((int) Double.doubleToLongBits(v));
            int t = seed ^ (b ^ 0x2972D27E ^ 695390846 * seed);
            int r0 = t & 31;
            int r1 = Integer.rotateRight(695390846, r0);
            // >> and * run before -, so r2 is t - ((695390846 >> r0) + 695390846 * r1) with the
            // multiply wrapping.
            int r2 = t - ((695390846 >> r0) + 695390846 * r1);
            int q = (r2 | 0x2972D27E) ^ r2 & 0x120 ^ Integer.rotateLeft(r2, 30) ^ r1;
            seed = r2 * q + q * 35;
            Integer.rotateRight(seed, q & 31);
            // Adds the same value state ^ 0x2972D27E three times, so q grows by three times it
            // with 32-bit wraparound.
            for (int k = 0; k < 3; k++) {
                q += state ^ 0x2972D27E;
            }
            // Casting q to double before Math.abs avoids int overflow: q = Integer.MIN_VALUE gives
            // 2147483648.0, not a negative value.
            out[i] = v * (((Integer.rotateLeft(695390846, 11) - q ^ seed) & 0x7F) + 1.0)
                    / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs: count -5 gives an empty list and 100 gives 64. count
     * is also XORed into the initial seed, so a shorter request need not be a prefix of a longer
     * one.
     */
    public List<Long> generateLongs(int count) {
        int seed = state ^ count;
        int r = Integer.reverse(seed) ^ 0x2972D204;
        int a = 695390724;
        List<Long> res = new ArrayList<>();
        int target = Math.min(64, Math.max(0, count));
        for (int i = 0; i < target; i++) {
            // Parsed as a -= (a ^ seed) ^ (seed + i), since + binds before ^.
            a -= a ^ seed ^ seed + i;
            int u;
            // a - r == seed is an exact wrapped equality; either branch sets u, which then drives
            // r.
            if (a - r == seed) {
                seed = (seed | r) ^ r & 0x34B;
                u = (state + a) * 401;
            } else {
                u = r - ((seed | seed) ^ seed & 0x215);
            }
            r = (u >> (state & 31)) - (seed ^ i ^ Integer.rotateLeft(a, seed & 31));
            // Parsed as (a + r * i) ^ (state + seed + (seed - seed)); at i = 0 the r * i term
            // vanishes.
            for (int k = 0; k < 3; k++) {
                a = a + r * i ^ state + seed + (seed - seed);
            }
            // High word (rotateLeft(a, 13) + r) ^ seed, low word a.
            res.add((long) (Integer.rotateLeft(a, 13) + r ^ seed) << 32 ^ a & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Groups the first 32 ints into buckets keyed 0 to 10, walking them from last to first; each
     * stored value is the input XOR the a computed for it, not the input itself. TreeMap returns
     * keys ascending, only keys that received a value appear, and each list holds values in
     * processing order, which is reverse input order.
     */
    public Map<Integer, List<Integer>> bucketIntegers(int[] xs) {
        int seed = state;
        int a = Integer.reverseBytes(seed) ^ 0x2972D3D5;
        int s = 695391189;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // (n - 1) - i walks the capped prefix backwards: for a 40-element array it reads
            // indices 31 down to 0, not the last 32.
            int v = xs[(n - 1) - i];
            int d = s + s;
            int e = s ^ d * 525 + d;
            s = e + ((seed ^ a * e) - a + (e + v));
            seed = Integer.rotateRight(s, v & 31);
            // Runs once with k = 0, so seed + k is just seed.
            for (int k = 1; k-- > 0; ) {
                s = s ^ Integer.reverseBytes(v) ^ (seed + k ^ (state ^ a));
            }
            // Three passes updating a from s, seed and state; s is not changed inside.
            for (int k = 3; k-- > 0; ) {
                int w = a - (s + s) * 603;
                a = w + (seed * state + (state + w));
            }
            // & 0x7FFFFFFF clears the sign bit before %, so the key is never negative: -1 becomes
            // 2147483647, and 2147483647 % 11 = 1.
            int key = ((Integer.rotateLeft(s, 21) + a ^ seed) & 0x7FFFFFFF) % 11;
            List<Integer> b = map.get(key);
            if (b == null) {
                b = new ArrayList<>();
                map.put(key, b);
            }
            b.add(v ^ a);
        }
        return map;
    }

    /**
     * Replaces each of the first 32 ints with a mixed value, then orders those mixed values, not
     * the inputs; the result has min(length, 32) entries and the input array is left unchanged.
     * seed, r and m carry across elements, so each mixed value depends on earlier inputs.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int seed = state;
        int r = Integer.reverseBytes(seed) ^ 0x2972D0DA;
        int m = 695390426;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Parsed as m - ((m + m) * 135 - ((r | seed) ^ (r & 0x80))).
            int t = m - ((m + m) * 135 - ((r | seed) ^ r & 0x80));
            r += (Integer.bitCount(1) ^ r) + (seed + r) * 769;
            for (int j = 0; j < 4; j++) {
                // Four passes; state, r and t do not change inside, so every pass takes the same
                // branch while seed is updated each time.
                if ((state ^ r) == t) seed ^= Integer.highestOneBit(t);
                else seed = seed & 0x175 ^ (seed | t);
            }
            int q = t + (t + t - (t ^ seed));
            m = q + ((seed ^ (r ^ v) - (r + q) * 925) >>> (v & 31));
            seed = (m << (m & 31)) + (r ^ m);
            out[i] = Integer.rotateLeft(m, 20) ^ seed ^ r;
        }
        // selection sort of the mixed values
        for (int left = 0; left < n; left++) {
            // Each pass finds the smallest (or, when descending, largest) value in out[left..n-1]
            // and swaps it to left; strict comparisons keep the first of equal candidates, and
            // when idx stays at left the swap changes nothing.
            int idx = left;
            for (int right = left + 1; right < n; right++) {
                if (descending ? out[right] > out[idx] : out[right] < out[idx]) idx = right;
            }
            int tmp = out[left];
            out[left] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Groups the first 32 ints into 8 buckets keyed 0 to 7, walking from last to first and storing
     * v ^ a rather than v; TreeMap keeps keys ascending and lists keep processing order.
     */
    public Map<Integer, List<Integer>> bucketReversed(int[] xs) {
        int seed = state;
        int a = 0x2972D183 ^ Integer.reverse(seed);
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = xs[(n - 1) - i];
            // Parsed as (a & 0x37E) ^ (a | state) ^ ((seed + state) * 67).
            int b = a & 0x37E ^ (a | state) ^ (seed + state) * 67;
            int c = (seed | seed) ^ seed & 0x47;
            int d = b - ((c >> (state & 31)) + (b - v));
            seed += Integer.rotateLeft(c, d & 31) - (c + v) * 743;
            a = d + ((c ^ seed) + (c + seed));
            // Runs once with k = 0; the ternary takes its first option whenever c ^ seed differs
            // from 13.
            for (int k = 1; k-- > 0; ) {
                c += (c ^ seed) != 13 ? (seed | seed) ^ seed & 0x16 : ((c | k) ^ c & 0x354) + (Integer.reverseBytes(c) ^ a);
            }
            // Clearing the sign bit before % 8 gives 0..7, the low three bits; -1 gives 7.
            int key = ((Integer.rotateLeft(c, 31) - a ^ seed) & 0x7FFFFFFF) % 8;
            List<Integer> list = out.get(key);
            if (list == null) { list = new ArrayList<>(); out.put(key, list); }
            list.add(v ^ a);
        }
        return out;
    }

    /**
     * Scans the first 32 positions and returns the last index whose derived value hv equals value,
     * or -1 when there is none or the list is null or empty; value also seeds the mixing through
     * seed.
     */
    public int findIndexOf(int[] list, int value) {
        int seed = state ^ value;
        int r = Integer.bitCount(seed) ^ 0x2972D3BD;
        int a = 695391165;
        int n = (list == null) ? 0 : Math.min(list.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = list[i];
            int t = a + ((Integer.reverseBytes(state) ^ seed) - (Integer.reverse(state) ^ r));
            // Three passes with seed, r and state fixed, so t is XORed three times with the same
            // quantity, which leaves it XORed once.
            for (int k = 0; k < 3; k++) {
                t ^= seed * r + Integer.rotateLeft(seed, state & 31);
            }
            // Three passes that feed t into r; t stays fixed while r changes each pass.
            for (int k = 0; k < 3; k++) {
                int w = r + (r + t) * 711;
                r = w ^ t * t + (Integer.lowestOneBit(state) ^ w);
            }
            r += state ^ r ^ Integer.rotateLeft(r, seed & 31);
            a = t ^ state + t;
            int hv = Integer.rotateLeft(a, 20) + r ^ seed;
            // A later match overwrites idx, so the last matching position wins.
            if (hv == value) idx = i;
        }
        return idx;
    }

    /**
     * Reduces the first 32 longs to one long, processing them from last to first; each long enters
     * only as the XOR of its high and low halves.
     */
    public long foldLongs(long[] xs) {
        int seed = state;
        int r = Integer.bitCount(seed) ^ 0x2972D103;
        int a = 695390467;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[(n - 1) - i];
            int h = (int) (v ^ (v >>> 32));
            for (int k = 0; k < 4; k++) {
                r += a - a;
                // a >> (k & 31) shifts by the pass number 0 to 3; seed is fixed here, so seed *
                // seed is the same term each pass.
                a ^= seed * seed - (a >> (k & 31));
            }
            r = r + (Integer.lowestOneBit(state) ^ seed) ^ (Integer.reverse(state) ^ a);
            int t;
            // Takes the first branch unless bitCount(a) ^ seed is exactly 27; only that branch
            // mixes in the folded input h.
            if ((Integer.bitCount(a) ^ seed) != 27) {
                r ^= r >>> (seed & 31);
                t = seed ^ h * a - (Integer.reverseBytes(seed) ^ a);
            } else {
                t = seed + (r << (state & 31));
            }
            // seed feeds the next element's t through both branches above.
            seed = t + (a << (state & 31));
            a ^= (r ^ seed) + (a ^ a);
        }
        // High word (rotateLeft(a, 13) - r) ^ seed, low word a.
        return (long) (Integer.rotateLeft(a, 13) - r ^ seed) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Reduces up to 16 rows of up to 16 ints to one long, row by row left to right, skipping null
     * rows.
     */
    public long mixNestedLongs(int[][] data) {
        int seed = state;
        int r = Integer.reverseBytes(seed) ^ 0x2972D2B5;
        int a = 695390901;
        int n = (data == null) ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < n; i++) {
            int[] inner = data[i];
            if (inner == null) continue;
            int m = Math.min(inner.length, 16);
            for (int j = 0; j < m; j++) {
                int v = data[i][j];
                // s is a's low five bits, used both to rotate a and, in case 0, to shift the
                // rotation back with >>>.
                int s = a & 31;
                int rot = Integer.rotateLeft(a, s);
                // sel is 0..3 after & 3; values 2 and 3 both take the default branch.
                int sel = (rot + a) * 683 & 3;
                switch (sel) {
                    case 0: a = (rot >>> s) + Integer.rotateRight(r, v & 31); break;
                    case 1: r -= Integer.rotateRight(rot, s) + Integer.rotateRight(r, state & 31); break;
                    default: rot -= rot - a;
                }
                if (a - a == 20) {
                    rot += state * rot - (a ^ r);
                    r -= (rot + rot) * 703;
                } else {
                    // Unsigned shift of r by its own low five bits; r = 4 shifts by 4 and becomes
                    // 0.
                    r >>>= r & 31;
                }
                // a is rebuilt from this cell's value and r, so each cell's value reaches the next
                // cell through a.
                a = (v + r) * 513;
                seed = ((r | rot) ^ r & 0x4B) + (r ^ r) ^ rot;
            }
        }
        // High word rotateLeft(a, 17) ^ seed ^ r, low word a.
        return (long) (Integer.rotateLeft(a, 17) ^ seed ^ r) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int with state through a four-way branch chosen from x, then rotates and XORs the
     * intermediate values b, c, d and a.
     */
    public int mixValue(int v) {
        int x = state ^ v;
        int r = Integer.reverse(x) ^ 0x2972D044;
        int a = 695390276;
        int sel = 695390276 * x & 3;
        switch (sel) {
            case 0: a = 695390276 + (x ^ v); break;
            // Parsed as x += (r << (state & 31)) ^ (695390276 + v).
            case 1: x += r << (state & 31) ^ 695390276 + v; break;
            case 2: a = 0x2972D044 ^ v; break;
            default: r -= 695390276 - state;
        }
        int b = x - (v * a ^ a * a);
        int c = a + a;
        int d = a - b ^ c ^ r;
        int sr = Integer.reverseBytes(d);
        // d + ((sr ^ b) - c) & 31 parses as (d + ((sr ^ b) - c)) & 31, a rotate distance of 0..31.
        return Integer.rotateRight(b, d + ((sr ^ b) - c) & 31) ^ (b ^ Integer.rotateLeft(a, 17));
    }

    /**
     * Cuts the first 64 characters into consecutive pieces whose concatenation equals that prefix.
     * A piece ends after a character when the low bit of a derived value is 0, and leftover text
     * becomes the final piece, so no piece is empty and null or empty input gives an empty list.
     */
    public List<String> splitString(String s) {
        int seed = state;
        int b = Integer.reverse(seed) ^ 0x2972D26F;
        int m = 695390831;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int t = m ^ (state ^ b);
            // Rotates b by the character's low five bits: 'A' (65) rotates by 1.
            b = Integer.rotateLeft(b, c & 31) + (b & 0x248 ^ (b | c));
            // Two passes; the second uses the b updated by the first.
            for (int k = 2; k-- > 0; ) {
                seed = t - b;
                b += Integer.rotateRight(seed, b & 31);
            }
            m = t + (seed + t) * 887;
            // The comparison is signed, so a negative mixed value takes the else branch.
            if ((Integer.reverseBytes(m) ^ b) > 9) {
                m = (seed ^ b) - Integer.rotateLeft(b * c ^ m - state, state & 31);
            } else {
                seed ^= seed - m - (state + seed) * 225;
            }
            cur = cur.append(c);
            // The cut decision uses the state after this character is appended, so the character
            // that triggers a cut ends its piece.
            boolean endHere = ((Integer.rotateLeft(m, 8) ^ seed ^ b) & 1) == 0;
            if (endHere) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished piece, if any; without this, text after the last cut would be lost.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Reduces up to 16 rows of up to 16 ints to one long, reading each row right to left and
     * skipping null rows.
     */
    public long foldNestedInts(int[][] data) {
        int seed = state;
        int a = Integer.reverseBytes(seed) ^ 0x2972D3D7;
        int b = 695391191;
        int n = (data == null) ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = data[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Each cell enters only through its highest set bit, so 5 and 7 both contribute 4.
                int t = b - (Integer.highestOneBit(data[i][m - 1 - j]) ^ b ^ (Integer.lowestOneBit(a) ^ b));
                int u = a + ((Integer.reverse(state) ^ a) + Integer.rotateLeft(a, seed & 31));
                // Four passes with t fixed and u rebuilt from itself, seed and the pass number k.
                for (int k = 0; k < 4; k++) {
                    int w = u ^ (seed >>> (t & 31) ^ ((u | u) ^ u & 0x111));
                    u = w + (((t | k) ^ t & 0x1AB) + (w + seed));
                }
                b = Integer.reverseBytes(state) ^ seed;
                // seed * seed wraps, so the test can pass for large seeds: 46341 * 46341 wraps to
                // -2147479015.
                if (seed * seed < 12) seed ^= u >>> (b & 31); else u ^= seed + b;
                a = u - ((seed ^ seed) + (seed ^ u)) ^ ((b | b) ^ b & 0x1EF);
            }
        }
        // High word (rotateLeft(b, 15) - a) ^ seed, low word b.
        return (long) (Integer.rotateLeft(b, 15) - a ^ seed) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into pieces, so the pieces
     * concatenated give that prefix reversed; for "abc" a possible result is ["cb", "a"]. Leftover
     * text becomes the final piece and null gives an empty array.
     */
    public String[] splitToArray(String s) {
        int seed = state;
        int a = Integer.reverse(seed) ^ 0x2972D2F0;
        int b = 695390960;
        String text = (s == null) ? "" : s;
        int n = Math.min(text.length(), 64);
        List<String> tmp = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt((n - 1) - i);
            // >>> binds before &, so this takes two bits of seed shifted by its own low five bits.
            int sel = seed >>> (seed & 31) & 3;
            switch (sel) {
                case 0:
                    a = a & 0x1A2 ^ (state | a);
                    break;
                case 1:
                    a ^= ((b | b) ^ b & 0x51) + b * seed;
                    break;
                case 2:
                    a += (b + c) * 521 + (a - state);
                    break;
                case 3:
                    a ^= seed - b;
                    break;
                default:
                    seed ^= seed << (b & 31) ^ (b + a) * 835;
            }
            int t = a ^ (b - seed ^ (b + seed) * 411);
            a = t + Integer.rotateLeft(b, t & 31);
            // Parsed as b -= ((a | b) ^ (a & 0x2DF)) + (b >> (seed & 31)).
            b -= ((a | b) ^ a & 0x2DF) + (b >> (seed & 31));
            cur = cur.append(c);
            boolean endHere = ((Integer.rotateLeft(b, 23) - a ^ seed) & 1) == 0;
            if (endHere) {
                tmp.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) tmp.add(cur.toString());
        // toArray with an array of exactly the list's size fills and returns that array.
        return tmp.toArray(new String[tmp.size()]);
    }

    /**
     * Spreads min(length, 64) increments over 16 buckets, each adding 1 to 4, so the bucket total
     * lies between n and 4n; the counts depend on the input only through its capped length.
     */
    public int[] histogramString(String s) {
        int seed = state;
        int a = Integer.bitCount(seed) ^ 0x2972D139;
        int b = 695390521;
        String t = (s == null) ? "" : s;
        int n = Math.min(t.length(), 64);
        int[] buckets = new int[16];
        for (int i = 0; i < n; i++) {
            t.charAt(i);
            // Parsed as a - ((a << (a & 31)) ^ ((seed | b) ^ (seed & 0x36F))).
            int u = a - (a << (a & 31) ^ ((seed | b) ^ seed & 0x36F));
            seed ^= (Integer.highestOneBit(seed) ^ b) + (u >> (seed & 31));
            for (int k = 0; k < 2; k++) {
                // b * k is 0 on the first pass, which is <= 7, so that pass always subtracts.
                if (b * k <= 7) seed -= (b | u) ^ b & 0x27C;
                else seed ^= u * seed - (u - state);
            }
            int sel = (b ^ b) & 3;
            switch (sel) {
                case 0: b += (u + u) * 457; break;
                case 1: u = u & 0x3C6 ^ (state | u); break;
                default: b += Integer.rotateRight(b, seed & 31) ^ seed + seed;
            }
            a = u - ((b + b) * 263 ^ seed - seed);
            // Clearing the sign bit then % 16 gives 0..15.
            int idx = ((Integer.rotateLeft(b, 31) + a ^ seed) & 0x7FFFFFFF) % 16;
            // (a & 3) + 1 adds 1 to 4; a = 6 adds 3.
            buckets[idx] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Computes the greatest common divisor of |x| and |y|, each raised by a mixed amount from 1 to
     * 256, then XORs a mixed int into it. Both operands are at least 1, so the loop ends with a
     * positive gcd before the XOR.
     */
    public long euclidCombine(int x, int y) {
        int s = state;
        int a = x ^ y ^ s;
        int b = Integer.reverse(a) ^ 0x2972D0AD;
        // Parsed as (b >> (s & 31)) ^ ((a ^ 0x2972D0AD) - (a + 695390381) * 471).
        int p = b >> (s & 31) ^ (a ^ 0x2972D0AD) - (a + 695390381) * 471;
        int q;
        if ((p + x) * 255 == 30) {
            int w = 0x2972D0AD ^ (Integer.reverseBytes(a) ^ p);
            q = w + (Integer.rotateRight(w, s & 31) + Integer.rotateLeft(w, s & 31));
        } else {
            q = 0x2972D0AD ^ a >> (s & 31);
        }
        q = q - ((Integer.bitCount(x) ^ q) - (p ^ x));
        for (int k = 3; k > 0; k--) {
            // With wrapping addition, q + p != q exactly when p is non-zero, and p is fixed here,
            // so every pass takes the same branch.
            if (q + p != q) {
                a -= (a + x) * 191;
            } else {
                q = q + a + a * k;
            }
        }
        int d = (q ^ a) - (q + a);
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| = 2147483648 positive; adding
        // (a & 0xFF) + 1 makes g at least 1.
        long g = Math.abs((long) x) + (a & 0xFF) + 1L;
        long h = Math.abs((long) y) + (d & 0xFF) + 1L;
        // Euclid's algorithm on the two derived operands
        while (h != 0L) {
            // For g = 4 and h = 6 the pairs go (6, 4), (4, 2), (2, 0), leaving g = 2.
            long t = g % h;
            g = h;
            h = t;
        }
        // Parsed as g ^ (a ^ (rotateLeft(d, 21) - p)); the int is sign-extended, so a negative
        // value flips all high 32 bits of the gcd.
        return g ^ (a ^ Integer.rotateLeft(d, 21) - p);
    }

    /**
     * Generates min(64, max(0, count)) longs with count XORed into the starting seed, using its
     * own constants and steps.
     */
    public List<Long> generateLongsAlt(int count) {
        int seed = state ^ count;
        int r = Integer.reverseBytes(seed) ^ 0x2972D150;
        int a = 695390544;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Parsed as r - (a * a - (Integer.reverse(a) ^ a)), with a wrapping multiply.
            int t = r - (a * a - (Integer.reverse(a) ^ a));
            int s = t & 31;
            if (Integer.rotateRight(seed, s) < a) {
                int u = a + (seed + a ^ ((a | a) ^ a & 0xE6));
                a = u + ((Integer.reverseBytes(t) ^ u) - (u - state));
            } else {
                int u = Integer.bitCount(t) ^ seed;
                seed -= Integer.rotateRight(t, s) ^ u;
            }
            a ^= (state + a) * 91;
            r = t ^ Integer.rotateLeft(t, i & 31);
            for (int k = 0; k < 4; k++) {
                // Four passes; a * a is a wrapped square compared as a signed int with r.
                if (a * a >= r) r += Integer.rotateLeft(seed, r & 31) + (a + i) * 649;
                else seed -= r - r;
            }
            // High word rotateLeft(a, 26) ^ seed ^ r, low word a.
            long item = (long) (Integer.rotateLeft(a, 26) ^ seed ^ r) << 32 ^ a & 0xFFFFFFFFL;
            out.add(item);
        }
        return out;
    }

    /**
     * Scans the first 32 positions and returns the last index whose derived value equals needle,
     * or -1; needle also seeds the mixing through seed.
     */
    public int findMatchIndex(int[] arr, int needle) {
        int seed = state ^ needle;
        int r = Integer.reverseBytes(seed) ^ 0x2972D31E;
        int a = 695391006;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // seed += seed * a is seed * (a + 1) with wraparound.
            seed += seed * a;
            int t = a ^ r >>> (state & 31);
            // Two passes, each growing r from seed and t and then folding r back into t.
            for (int k = 0; k < 2; k++) {
                r += ((seed | t) ^ seed & 0x1D8) + ((seed | r) ^ seed & 0x177);
                t ^= (r ^ t) + (seed ^ r);
            }
            a = t - (seed + r ^ (Integer.highestOneBit(seed) ^ seed));
            int hv = Integer.rotateLeft(a, 14) ^ seed ^ r;
            if (hv == needle) res = i;
        }
        return res;
    }

    /**
     * Derives an int from base and state: four slot values built from t, u and r are folded into t
     * in slot order before the final mix.
     */
    public int derive(int base) {
        int[] slots = new int[4];
        int x = state ^ base;
        int r = Integer.reverseBytes(x) ^ 0x2972D116;
        int t = 695390486 - (x ^ base) - Integer.rotateLeft(r, state & 31);
        int u = Integer.rotateRight(t, base & 31) ^ r - r;
        slots[0] = (t | state) ^ t & 0x328;
        slots[1] = u - state;
        slots[2] = r + u;
        slots[3] = Integer.rotateRight(t, u & 31);
        for (int k = 0; k < 4; k++) {
            // Expanding the compound assignment, t becomes state - (slots[k] + t) * 327, using t
            // from the previous pass.
            t -= t - state + (slots[k] + t) * 327;
        }
        // Parsed as u ^ (rotateLeft(t, 15) - r).
        return u ^ Integer.rotateLeft(t, 15) - r;
    }

    /**
     * Replaces each of the first 32 ints with a mixed value, then insertion-sorts those mixed
     * values in out; the input array is not written and the result has min(length, 32) entries.
     */
    public int[] insertionSortInts(int[] a, boolean descending) {
        int seed = state;
        int r = Integer.reverse(seed) ^ 0x2972D14B;
        int s = 695390539;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            // Rotating r by seed's low five bits and keeping two bits selects one of four updates.
            int sel = Integer.rotateLeft(r, seed & 31) & 3;
            switch (sel) {
                case 0: s ^= (r | seed) ^ r & 0x1FE; break;
                case 1: s ^= (Integer.bitCount(v) ^ s) - (r + s); break;
                case 2: r = (r + seed) * 93 - ((s | seed) ^ s & 0x11B); break;
                default: seed ^= (r + seed) * 285;
            }
            int w = seed + seed * v;
            seed = w - ((w | r) ^ w & 0x2E2);
            r ^= r + v;
            // seed * seed wraps and may be negative, so this signed comparison does not mean
            // |seed| is large.
            if (seed * seed >= v) {
                r += ((seed | v) ^ seed & 0x12A) + (state + s);
                seed ^= s ^ v;
            } else {
                s += (seed + seed) * 731 - (r + s) * 53;
            }
            out[i] = Integer.rotateLeft(s, 5) ^ seed ^ r;
        }
        for (int j = 1; j < n; j++) {
            int key = out[j];
            int k = j - 1;
            // Shifts only while the neighbour is strictly out of order, so equal values keep their
            // order; ascending [3, 1, 2] becomes [1, 3, 2] then [1, 2, 3].
            while (k >= 0 && (descending ? out[k] < key : out[k] > key)) { out[k + 1] = out[k]; k--; }
            out[k + 1] = key;
        }
        return out;
    }

    /**
     * Mixes sd with state and loops once per character of the first 64; the result depends on the
     * string only through that capped length.
     */
    public int hashStringWithSeed(String s, int sd) {
        int seed = sd ^ state;
        int r = Integer.reverseBytes(seed) ^ 0x2972D04D;
        int a = 695390285;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            x.charAt((n - 1) - i);
            r += (a | state) ^ a & 0x2A6;
            // Parsed as (seed >> (a & 31)) ^ (a - state) ^ ((state + r) ^ (seed - state)).
            int t1 = seed >> (a & 31) ^ a - state ^ (state + r ^ seed - state);
            // Four passes that rotate and multiply t1 while seed, r and state stay fixed.
            for (int k = 4; k-- > 0; ) {
                int t2 = t1 ^ Integer.rotateLeft(t1, r & 31);
                t1 = t2 - (t2 * seed ^ ((state | seed) ^ seed & 0x52));
            }
            int w = t1 + (seed ^ t1 ^ seed + seed);
            a = w - w * seed;
        }
        return Integer.rotateLeft(a, 12) ^ seed ^ r;
    }

    /**
     * Reduces up to 16 rows of up to 16 ints to one long, row by row left to right, skipping null
     * rows.
     */
    public long digestNested(int[][] data) {
        int seed = state;
        int r = Integer.reverse(seed) ^ 0x2972D3F6;
        int a = 695391222;
        int n = (data == null) ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = data[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = data[i][j];
                // r is rebuilt from seed and a for each cell, so the previous cell's r survives
                // only through seed and a.
                r = ((seed | seed) ^ seed & 0x18D) - a * seed;
                int sel = (r + a) * 193 & 3;
                switch (sel) {
                    case 0: seed ^= a - r ^ ((a | a) ^ a & 0x67); break;
                    case 1: a += (state | r) ^ r & 0x36D; break;
                    // seed -= seed - v leaves seed equal to v.
                    case 2: seed -= seed - v; break;
                    default: seed = ((seed | a) ^ seed & 0x6C) - (r - seed);
                }
                for (int k = 2; k-- > 0; ) {
                    // Two passes; bitCount(state) ^ r differs from r exactly when state is
                    // non-zero, so for non-zero state every pass takes the first branch.
                    if ((Integer.bitCount(state) ^ r) != r) a += Integer.rotateLeft(r, a & 31);
                    else r += (r | k) ^ r & 0x5C;
                }
                int w = a + (Integer.lowestOneBit(state) ^ seed);
                seed -= Integer.rotateRight(w, r & 31);
                a = w ^ w * seed + (r - v);
            }
        }
        // High word (rotateLeft(a, 7) + r) ^ seed, low word a.
        return (long) (Integer.rotateLeft(a, 7) + r ^ seed) << 32 ^ a & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 characters over 11 buckets, adding 1 to 4 per character, so the total
     * lies between n and 4n for n = min(length, 64).
     */
    public int[] histogramChars(String s) {
        int seed = state;
        int a = Integer.bitCount(seed) ^ 0x2972D2EC;
        int b = 695390956;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int t = b + seed * b;
            int u = seed - Integer.rotateLeft(t, a & 31);
            // Parsed as a += bitCount(a) ^ u ^ (t * c); the character enters through the product.
            a += Integer.bitCount(a) ^ u ^ t * c;
            seed = u - Integer.rotateLeft(a, c & 31);
            // t ^ t is 0, so b becomes t.
            b = t - (t ^ t);
            for (int k = 0; k < 2; k++) {
                if (((b | b) ^ b & 0x10E) <= seed) b -= ((a | c) ^ a & 0x5E) + seed * seed;
                else b ^= (seed ^ seed) + (Integer.reverseBytes(state) ^ b);
            }
            // Clearing the sign bit then % 11 gives a bucket 0..10.
            int idx = ((Integer.rotateLeft(b, 16) - a ^ seed) & 0x7FFFFFFF) % 11;
            buckets[idx] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes init with state, then folds the first 64 characters into a, seed and b; returns
     * (rotateLeft(b, 4) + a) ^ seed.
     */
    public int hashChars(String s, int init) {
        int seed = init ^ state;
        int a = Integer.reverseBytes(seed) ^ 0x2972D154;
        int b = 695390548;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            // For a = 0 and 'a' (97), a becomes 0 + (0 ^ 97) = 97.
            a += a ^ c;
            int t = seed - a + (c ^ seed);
            for (int k = 4; k > 0; k--) {
                // Four passes rotating a by 4, 3, 2, 1; the signed test passes for any rotation
                // that is negative or below 11.
                if (Integer.rotateRight(a, k & 31) < 11) seed ^= (seed + seed) * 695;
                else a -= state * seed;
            }
            b = t * seed + t;
        }
        return Integer.rotateLeft(b, 4) + a ^ seed;
    }

    /**
     * Computes the gcd of |x| + (e & 0xFF) + 1 and |y| + 80, then XORs a mixed int into it. For x
     * = 0 with e & 0xFF = 39 and y = 0, the gcd of 40 and 80 is 40.
     */
    public long gcdLong(int x, int y) {
        int a = x ^ y ^ state;
        Integer.bitCount(a);
        Integer.lowestOneBit(x);
        int d = state * 695391055;
        // Parsed as a ^ ((d * d) + (d << 15)), with a wrapping square.
        int c = a ^ d * d + (d << 15);
        int e = c - c * c;
        long g = Math.abs((long) x) + (e & 0xFF) + 1L;
        long h = Math.abs((long) y) + 79 + 1L;
        // Euclid's algorithm on the two derived operands
        while (h != 0L) {
            long t = g % h;
            g = h;
            h = t;
        }
        // Parsed as g ^ (e ^ (rotateLeft(695391055, 24) - d)), the int widened with sign
        // extension.
        return g ^ (e ^ Integer.rotateLeft(695391055, 24) - d);
    }

    /**
     * Mixes two ints with state; by the end of the loop t has been reduced by 4 * state with
     * wraparound, while r gains a term per pass from that pass's t.
     */
    public int mixPair(int a, int b) {
        int t = b ^ a ^ state;
        int r = Integer.bitCount(t) ^ 0x2972D105;
        t = t + (r >> (r & 31));
        for (int i = 0; i < 4; i++) {
            r += Integer.rotateRight(t, state & 31) ^ (Integer.reverseBytes(a) ^ t);
            t -= state;
        }
        int h = r - Integer.rotateLeft(t, a & 31);
        // Parsed as (rotateLeft(695390469, 23) + (h + (h ^ t))) ^ t.
        return Integer.rotateLeft(695390469, 23) + (h + (h ^ t)) ^ t;
    }

    /**
     * Reduces up to 16 rows of up to 16 ints to one long, reading each row right to left and
     * skipping null rows.
     */
    public long hashMatrixRows(int[][] grid) {
        int seed = state;
        int a = Integer.reverseBytes(seed) ^ 0x2972D135;
        int b = 695390517;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                for (int k = 0; k < 3; k++) {
                    // Rotating seed by its own low five bits returns seed whenever those bits are
                    // 0, e.g. seed = 64, and also for 0 and -1.
                    if (Integer.rotateLeft(seed, seed & 31) == seed) {
                        a -= (seed ^ v) + (Integer.highestOneBit(a) ^ seed);
                    } else {
                        seed ^= (seed + a) * 251;
                    }
                }
                int t1 = a + (Integer.rotateRight(seed, a & 31) + (a ^ a));
                // & and + bind before ^, so this is t1 ^ ((seed | state) ^ (seed & 0x26E) ^ (seed
                // + b)).
                a = t1 ^ ((seed | state) ^ seed & 0x26E ^ seed + b);
                int s = a & 31;
                seed ^= a >> s;
                // Parsed as (b + seed) & 3.
                int sel = b + seed & 3;
                switch (sel) {
                    case 0:
                        // seed ^= seed ^ v leaves seed equal to v.
                        seed ^= seed ^ v;
                        break;
                    case 1:
                        b ^= ((b | state) ^ b & 0x1E4) + state * b;
                        break;
                    case 2:
                        seed ^= (b + b) * 749 + (v ^ a);
                        break;
                    case 3:
                        seed = Integer.rotateLeft(b, seed & 31) + Integer.rotateLeft(b, s);
                        break;
                    default:
                        b ^= (state + b) * 575;
                }
            }
        }
        // High word rotateLeft(b, 8) ^ seed ^ a, low word b.
        return (long) (Integer.rotateLeft(b, 8) ^ seed ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Mixes seed0 with state and folds each of the first 64 characters through a signed
     * comparison, two updates and a four-way branch; returns rotateLeft(b, 7) ^ seed ^ a.
     */
    public int mixStringSeed(String s, int seed0) {
        int seed = seed0 ^ state;
        int a = Integer.reverse(seed) ^ 0x2972D07F;
        int b = 695390335;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int t;
            // Compares the signed int a ^ b with the character value 0..65535, so any negative a ^
            // b takes this branch.
            if ((a ^ b) <= c) {
                a = b + c;
                t = b - ((Integer.bitCount(a) ^ a) + a * b);
            } else {
                t = b + ((b | a) ^ b & 0x316);
            }
            // Parsed as (((...) + seed) * 81) ^ (a >>> (seed & 31)).
            b = ((t ^ ((state | seed) ^ seed & 0x3A1)) + seed) * 81 ^ a >>> (seed & 31);
            seed = (seed + (((a | a) ^ a & 0x171) + (a ^ seed))) * a;
            // The character's low five bits set the rotate distance, so the character affects
            // which update runs.
            int sel = Integer.rotateLeft(a, c & 31) & 3;
            switch (sel) {
                case 0: seed -= ((b | a) ^ b & 0x3A6) - (b ^ a); break;
                case 1: seed -= (a ^ a) - (seed >>> (a & 31)); break;
                case 2: a += state ^ a ^ (a ^ b); break;
                default: seed -= seed >> (state & 31);
            }
        }
        return Integer.rotateLeft(b, 7) ^ seed ^ a;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes; output i comes from input i and the
     * state carried from earlier bytes, and positions are not reordered.
     */
    public byte[] shuffleBytes(byte[] src, int seed0) {
        int seed = seed0 ^ state;
        int a = Integer.reverse(seed) ^ 0x2972D3A6;
        int b = 695391142;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            int t1 = (Integer.highestOneBit(b) ^ seed) - (a - state);
            int t2 = a ^ (Integer.reverse(t1) ^ a);
            int w = t2 + (t2 ^ t1) ^ t1 + t1;
            for (int k = 2; k-- > 0; ) {
                w += state;
                // Shifts seed by its own low five bits: seed = 1 becomes 1 - 2 = -1.
                seed -= seed << (seed & 31);
            }
            // The byte v is sign-extended to int before Integer.reverse and the products, so byte
            // -1 acts as int -1.
            b = t1 - (seed * w ^ (Integer.reverse(v) ^ seed)) + (v * w - ((state | w) ^ w & 0x313));
            a = w ^ (Integer.bitCount(b) ^ w ^ (seed + w) * 745);
            // Parsed as (rotateLeft(b, 29) - a) ^ seed, keeping the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(b, 29) - a ^ seed);
        }
        return out;
    }

    /**
     * Reduces up to 16 rows of up to 16 ints to one long, reading rows right to left and skipping
     * null rows.
     */
    public long hashRowsMix(int[][] data) {
        int seed = state;
        int a = Integer.bitCount(seed) ^ 0x2972D1A3;
        int b = 695390627;
        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = data[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = data[i][cols - 1 - j];
                int t = seed - ((Integer.highestOneBit(a) ^ b) - (a + seed));
                int u = b + ((state ^ b) + Integer.rotateLeft(t, t & 31));
                b = u - ((Integer.highestOneBit(state) ^ a) - (Integer.highestOneBit(u) ^ t));
                int sel = b * a & 3;
                switch (sel) {
                    case 0: t = Integer.lowestOneBit(v) ^ a; break;
                    case 1: b ^= b + b; break;
                    case 2: a = a * state ^ b - v; break;
                    default: a -= (a << (state & 31)) + (a - v);
                }
                // Parsed as t - ((a + t) * 281 - (a << (v & 31))), so the cell value also sets a
                // shift distance.
                int w = t - ((a + t) * 281 - (a << (v & 31)));
                for (int k = 3; k > 0; k--) {
                    // Once a pass takes the first branch, w and a are unchanged, so the remaining
                    // passes take it too; the else branch changes w and can switch later passes.
                    if (w + w > a) b = a - b - b * b;
                    else w -= Integer.rotateLeft(b, state & 31) + (a ^ k);
                }
                seed = w ^ (v + b) * 63;
            }
        }
        // High word rotateLeft(b, 1) ^ seed ^ a, low word b.
        return (long) (Integer.rotateLeft(b, 1) ^ seed ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 9 buckets with 1 to 4 added
     * per character.
     */
    public int[] countCharsMod9(String s) {
        int seed = state;
        int a = Integer.reverseBytes(seed) ^ 0x2972D2DB;
        int b = 695390939;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = x.charAt((n - 1) - i);
            int t = seed + (seed - seed);
            int m = t + (b - c ^ (a ^ t));
            parts[0] = (a + c) * 931;
            parts[1] = Integer.rotateRight(m, c & 31);
            for (int k = 0; k < 2; k++) {
                // Shifts a by its own low five bits: a = 33 is shifted left by 1.
                a ^= (a << (a & 31)) + ((parts[k] | a) ^ a & 0xDB);
            }
            seed = Integer.rotateRight(m, a & 31);
            b = (b ^ Integer.reverseBytes(a)) - (seed + a);
            // Clearing the sign bit then % 9 gives 0..8.
            int idx = ((Integer.rotateLeft(b, 25) ^ seed ^ a) & 0x7FFFFFFF) % 9;
            buckets[idx] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces that concatenate back to the
     * prefix, ending a piece when the low three bits of a derived value are all 0.
     */
    public List<String> splitByMask(String s) {
        int seed = state;
        int a = Integer.reverse(seed) ^ 0x2972D14E;
        int b = 695390542;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int t = a * state;
            seed += t - t;
            // t ^ (highestOneBit(state) ^ t) leaves a equal to highestOneBit(state), which is
            // 131072 for the initial state.
            a = t ^ (Integer.highestOneBit(state) ^ t);
            // Parsed as (seed - c) & 3.
            int sel3 = seed - c & 3;
            switch (sel3) {
                case 0: b = a + c; break;
                case 1: seed ^= ((seed | b) ^ seed & 0x76) + Integer.rotateLeft(seed, c & 31); break;
                default: a ^= (b | c) ^ b & 0x6A;
            }
            cur = cur.append(c);
            // & 7 == 0 needs three low bits clear, a stricter cut test than splitString's single
            // bit.
            boolean endHere = ((Integer.rotateLeft(b, 4) ^ seed ^ a) & 7) == 0;
            if (endHere) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Copies every entry of in into a new LinkedHashMap under a rewritten key: salt prefix, key
     * text, then a hex suffix of a mixed int. The iteration order of in drives both the mixing
     * state and the output order, so the same entries in another order can get different keys. A
     * null in gives an empty map and in itself is not modified.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String salt) {
        int seed = state;
        int a = Integer.reverseBytes(seed) ^ 0x2972D261;
        int b = 695390817;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pfx = (salt == null) ? "" : salt;
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> e = it.next();
            // String.valueOf turns a null key into "null", so hashCode below is called on a
            // non-null string.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = (b ^ state) - (a + state);
            // Two passes; the signed shift comparison is re-evaluated after b or seed changes.
            for (int pass = 2; pass-- > 0; ) {
                if (seed >>> (b & 31) != b) b += (seed | t) ^ seed & 0xFE;
                else seed -= (b + b) * 589;
            }
            a = Integer.highestOneBit(h) ^ b ^ (b + seed) * 727;
            // Four passes with h fixed: seed grows by a * h each pass and b absorbs seed.
            for (int pass = 0; pass < 4; pass++) {
                seed += a * h;
                b ^= ((a | seed) ^ a & 0xFC) + (seed >> (a & 31));
            }
            seed += seed - seed;
            // toHexString prints the int unsigned in 1 to 8 hex digits without padding, e.g. -1 as
            // ffffffff and 10 as a.
            String key = pfx + k + Integer.toHexString(Integer.rotateLeft(b, 10) + a ^ seed);
            // put replaces the value when the rewritten key already exists, so colliding keys keep
            // only the later entry; a null value becomes "null".
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs, with count XORed into the starting seed.
     */
    public List<Long> generateLongsList(int count) {
        int seed = state ^ count;
        int a = Integer.reverseBytes(seed) ^ 0x2972D26E;
        int b = 695390830;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // n - 1 - i counts down from n - 1 to 0; + and - bind before ^, so the term is seed ^
            // (n - 1 - i) ^ (...).
            int u = a + (seed ^ n - 1 - i ^ ((b | state) ^ b & 0x1B0));
            int t = u ^ state ^ b * b;
            // Four passes alternating updates of t and b.
            for (int k = 4; k-- > 0; ) {
                t ^= (u + b) * 337 + (state + u);
                b ^= (b >> (b & 31)) + (t + t) * 547;
            }
            int[] parts = {(state + b) * 835, u * t};
            for (int k = 0; k < 2; k++) {
                // Each pass recomputes u from parts[k] and the unchanged t.
                u = parts[k] * t ^ Integer.rotateLeft(t, state & 31);
            }
            b += (b | t) ^ b & 0xF6;
            int rot = Integer.rotateRight(u, state & 31);
            seed = Integer.rotateLeft(t, u & 31) + rot;
            a = seed - b;
            // High word (rotateLeft(b, 2) - a) ^ seed, low word b.
            out.add((long) (Integer.rotateLeft(b, 2) - a ^ seed) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, starting from keySeed XOR state.
     */
    public byte[] mixBytesWithKey(byte[] data, int keySeed) {
        int seed = keySeed ^ state;
        int a = Integer.reverse(seed) ^ 0x2972D297;
        int b = 695390871;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            // Parsed as seed = (seed - (b + b) + b) ^ (a + a).
            seed = seed - (b + b) + b ^ a + a;
            int t = a ^ (Integer.bitCount(state) ^ a);
            // Parsed as (t >> (state & 31)) & 3.
            int sel3 = t >> (state & 31) & 3;
            switch (sel3) {
                case 0: t = b ^ state; break;
                case 1: b ^= ((b | v) ^ b & 0x343) - t * v; break;
                case 2: t = Integer.bitCount(v) ^ b ^ seed * v; break;
                default: b ^= seed * v;
            }
            // The byte is sign-extended, so v = -1 subtracts 1 before the multiply.
            b = (b + v) * 205;
            a = t + (t + b + (seed >>> (b & 31)));
            // Low 8 bits of rotateLeft(b, 3) ^ seed ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 3) ^ seed ^ a);
        }
        return out;
    }

    /**
     * Reduces up to 16 rows of up to 16 ints to one long, row by row left to right, skipping null
     * rows.
     */
    public long hashMatrixLong(int[][] data) {
        int seed = state;
        int r = Integer.reverse(seed) ^ 0x2972D310;
        int b = 695390992;
        int rows = (data == null) ? 0 : Math.min(data.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = data[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = data[i][j];
                r += (seed >>> (v & 31)) - state * b;
                int h;
                // highestOneBit(seed) ^ seed clears seed's top set bit, e.g. 12 becomes 4, and
                // compares the rest with b.
                if ((Integer.highestOneBit(seed) ^ seed) == b) {
                    h = (r >> (state & 31)) - (b + r) * 279;
                    b ^= (h + h) * 139;
                } else {
                    h = seed + (Integer.bitCount(seed) ^ seed);
                }
                // Three passes; each subtracts a term in b and r from r, and h absorbs every
                // intermediate r.
                for (int k = 3; k-- > 0; ) {
                    r -= (b + r) * 307 + ((b | b) ^ b & 0x7E);
                    h ^= r;
                }
                int w = h * b;
                int z = w - (Integer.rotateLeft(w, state & 31) + ((b | r) ^ b & 0x1E6));
                // Parsed as z - ((z >>> (r & 31)) + (v + z) * 73); seed carries to the next cell.
                seed = z - ((z >>> (r & 31)) + (v + z) * 73);
            }
        }
        // High word rotateLeft(b, 22) ^ seed ^ r, low word b.
        return (long) (Integer.rotateLeft(b, 22) ^ seed ^ r) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 doubles by a factor 1 to 128 over |a| + 1, so signs, zeros, NaN
     * and infinities carry through as in mixDoubles, with different mixing.
     */
    public double[] scaleDoubles(double[] in) {
        int seed = state;
        int a = 0x2972D332 ^ Integer.reverse(seed);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Uses the low 32 bits of the double's encoding; 1.0 gives 0 because those bits are
            // zero.
            int vi = (int) Double.doubleToLongBits(in[i]);
            int t = a + state;
            int u = a - (a + vi) * 585;
            int sel = (u + u) * 889 & 3;
            switch (sel) {
                case 0: t -= seed + t ^ ((u | u) ^ u & 0x1FD); break;
                case 1: seed = (u | state) ^ u & 0x1F9; break;
                case 2: t += (seed | t) ^ seed & 0xEA; break;
                default: t = t + state + Integer.rotateRight(u, vi & 31);
            }
            a = u - (((vi | t) ^ t & 0x1C8) - ((state | u) ^ u & 0xCB));
            for (int k = 2; k-- > 0; ) {
                t -= t >>> (state & 31) ^ (Integer.highestOneBit(seed) ^ a);
                seed ^= Integer.rotateRight(a, t & 31);
            }
            int w = state + a ^ ((seed | state) ^ seed & 0x9B);
            int z = w + (w - a ^ (Integer.reverseBytes(w) ^ a));
            double scale = ((Integer.rotateLeft(z, 18) + a ^ seed) & 0x7F) + 1.0;
            // Converting to double before abs keeps |Integer.MIN_VALUE| positive, so base is at
            // least 1.
            double base = Math.abs((double) a) + 1.0;
            out[i] = in[i] * scale / base;
        }
        return out;
    }

    /**
     * Mixes seed0 with state and folds the first 64 characters into a, b and seed; returns
     * rotateLeft(b, 27) ^ seed ^ a.
     */
    public int mixBytesAltKey(String s, int seed0) {
        int seed = seed0 ^ state;
        int a = Integer.bitCount(seed) ^ 0x2972D088;
        int b = 695390344;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            // Parsed as b += (a - state) - ((c | a) ^ (a & 0xA)); the character enters through c |
            // a.
            b += a - state - ((c | a) ^ a & 0xA);
            if ((Integer.reverseBytes(a) ^ seed) < a) {
                b -= seed - a - (b << (b & 31));
            } else {
                // The two seed terms cancel, so seed becomes reverseBytes(a) ^ 0x01000000 ^ a,
                // since reverseBytes(1) is 0x01000000.
                seed ^= Integer.reverseBytes(a) ^ seed ^ (Integer.reverseBytes(1) ^ a);
            }
            // Shifts seed by its own low five bits; seed = 3 gives 24.
            int w = seed << (seed & 31);
            seed = ((w | b) ^ w & 0x2F9) - (w - w);
        }
        return Integer.rotateLeft(b, 27) ^ seed ^ a;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 9 buckets adding 1 to 4 per
     * character.
     */
    public int[] countCharsBuckets(String s) {
        int seed = state;
        int a = Integer.reverseBytes(seed) ^ 0x2972D231;
        int b = 695390769;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < n; i++) {
            char c = x.charAt((n - 1) - i);
            // Parsed as seed ^= b ^ c ^ (state + seed), using seed before the update.
            seed ^= b ^ c ^ state + seed;
            int t = (Integer.bitCount(a) ^ seed) + (a + a) * 993;
            b = (t ^ c) - (seed ^ c) ^ b;
            a = seed - c + (t - (((state | seed) ^ seed & 0x1F0) + (b + c) * 527));
            for (int k = 3; k-- > 0; ) {
                b ^= state ^ b;
            }
            // Clearing the sign bit then % 9 gives 0..8.
            int idx = ((Integer.rotateLeft(b, 30) + a ^ seed) & 0x7FFFFFFF) % 9;
            buckets[idx] += (a & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one byte per input byte for the first 32 bytes, starting from seed0 XOR state.
     */
    public byte[] mixBytesAlt(byte[] data, int seed0) {
        int seed = seed0 ^ state;
        int a = Integer.reverseBytes(seed) ^ 0x2972D373;
        int b = 695391091;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            b -= b - seed - (b + a);
            for (int k = 2; k-- > 0; ) {
                // With the initial state the shift is 18, so seed = 262144 drops to 262143.
                seed -= seed >> (state & 31);
                b = seed * seed - (a ^ seed);
            }
            // lowestOneBit of the sign-extended byte: -1 gives 1 and 0 gives 0.
            seed += Integer.lowestOneBit(v) ^ a;
            a = (a + (Integer.bitCount(state) ^ a)) * state;
            // Low 8 bits of rotateLeft(b, 7) ^ seed ^ a.
            byte result = (byte) (Integer.rotateLeft(b, 7) ^ seed ^ a);
            out[i] = result;
        }
        return out;
    }

    /**
     * Computes the gcd of |x| + (a & 0xFF) + 1 and |y| + (b & 0xFF) + 1, both at least 1, then
     * XORs a mixed int into it.
     */
    public long gcdWithSeed(int x, int y) {
        int s = state;
        int a = x ^ y ^ s;
        int b = 695391157;
        int c = (Integer.reverse(a) ^ 0x2972D3B5) - Integer.rotateRight(a, a & 31);
        for (int k = 2; k-- > 0; ) {
            // Two passes; s and a do not change inside, so both passes take the same branch.
            if (s * a > a) b -= Integer.rotateRight(a, x & 31);
            else c = c + b ^ a * a;
        }
        int[] q = new int[4];
        int d = (c ^ a) - Integer.rotateRight(b, x & 31);
        q[0] = a - a;
        q[1] = a << (s & 31);
        q[2] = d ^ a;
        q[3] = Integer.bitCount(a) ^ a;
        // Folds the four q values into b in order, each time rotating b by its own low five bits
        // before adding.
        for (int t = 0; t < 4; t++) {
            int u = (q[t] | a) ^ a & 0x2B6;
            b = Integer.rotateLeft(b, b & 31) + u;
        }
        int all = d ^ (b ^ d ^ a + x);
        long g = Math.abs((long) x) + (a & 0xFF) + 1L;
        long h = Math.abs((long) y) + (b & 0xFF) + 1L;
        // Euclid's algorithm on the two derived operands
        while (h != 0L) {
            // For g = 9 and h = 6 the pairs go (6, 3), then (3, 0), so g = 3.
            long t = g % h;
            g = h;
            h = t;
        }
        // Parsed as g ^ (a ^ (rotateLeft(b, 6) + all)), the int widened with sign extension.
        return g ^ (a ^ Integer.rotateLeft(b, 6) + all);
    }

    /**
     * Combines two ints with state into one int through shifted constants, a repeated self-shift
     * of u and a branch on w.
     */
    public int combineInts(int a, int b) {
        int t = a ^ b ^ state;
        int r = Integer.reverse(t) ^ 0x2972D35C;
        int s = state;
        // With the initial state, s & 31 is 18, so the subtracted term is 695391068 >>> 18.
        int u = t - (695391068 >>> (s & 31));
        int q = 695391068 + ((695391068 >>> (s & 31)) - (695391068 >>> (u & 31)));
        int shift = q & 31;
        Integer.rotateLeft(q, shift);
        for (int k = 0; k < 2; k++) {
            // Two passes of u ^= u << shift; when shift is 0 the first pass gives u ^ u = 0, and u
            // stays 0.
            u ^= u << shift;
        }
        int w = u ^ (Integer.rotateLeft(q, r & 31) ^ q + r);
        int comb = r + (r ^ w) + (Integer.highestOneBit(state) ^ w);
        int mix;
        // Takes the first branch unless w >>> shift is exactly 6.
        if (w >>> shift != 6) {
            int z = w ^ ((q | w) ^ q & 0x28A);
            mix = z - ((z ^ z) - (q - state));
        } else {
            mix = w ^ w - comb;
        }
        // Parsed as mix ^ (rotateLeft(q, 1) + comb).
        return mix ^ Integer.rotateLeft(q, 1) + comb;
    }

    /**
     * Mixes one int with state through a four-way branch, then returns two rotations of s combined
     * with acc.
     */
    public int mixIntValue(int v) {
        int x = state ^ v;
        int r = Integer.reverseBytes(x) ^ 0x2972D3AB;
        int a = 695391147;
        int u = x + (r ^ r);
        // r ^ r is 0, so u equals x here, and two low bits of u XOR a constant choose the update.
        int sel = (u ^ 0x2972D3AB) & 3;
        switch (sel) {
            case 0:
                r ^= Integer.rotateRight(r, 11) - ((r | v) ^ r & 0x79);
                break;
            case 1:
                a = (695391147 + u) * 503;
                break;
            case 2:
                u = r * 695391147 - Integer.rotateLeft(u, state & 31);
                break;
            case 3:
                u += u * r;
                break;
            default:
                u ^= r * v ^ ((0x2972D3AB | v) ^ 0x3A3);
        }
        // Parsed as r + ((r + a) * 79 + (v + u)), with wrapping arithmetic.
        int acc = r + ((r + a) * 79 + (v + u));
        int s = a + (u ^ a);
        for (int i = 3; i-- > 0; ) {
            Integer.bitCount(i);
        }
        // Parsed as rotateLeft(s, acc & 31) ^ (rotateLeft(s, 10) - acc).
        return Integer.rotateLeft(s, acc & 31) ^ Integer.rotateLeft(s, 10) - acc;
    }

    /**
     * Scans the first 32 positions and returns the last index whose derived value hv equals v, or
     * -1; both the element and the carried a and b feed hv.
     */
    public int findIndexMix(int[] arr, int v) {
        int a = state ^ v;
        Integer.reverse(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int b = 695390946;
        int out = -1;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int t = a * a;
            int p = a ^ t * a;
            int d = p - (b + p);
            for (int k = 0; k < 3; k++) {
                // Three passes; the first branch replaces b with t - b, the other subtracts d
                // shifted by t's low five bits.
                if (b - k > k) b = t - b;
                else b -= d >>> (t & 31);
            }
            a = (Integer.lowestOneBit(t) ^ t) - (b << (t & 31));
            // Parsed as (rotateLeft(b, 16) + (t + (val ^ a))) ^ a.
            int hv = Integer.rotateLeft(b, 16) + (t + (val ^ a)) ^ a;
            // Later matches overwrite out, so the last matching index is returned.
            if (hv == v) out = i;
        }
        return out;
    }
}
