/*
 * Each method turns its input into a new output by threading three int words, usually called a, b
 * and c, through a loop over the elements and then combining them with rotates, adds and xors. The
 * state starts from the seed field, sometimes xored with a key, start or target argument, plus a
 * fixed constant and a word derived from it. Because every method reads seed when it is called,
 * changing the public field changes all later results, and callers sharing one instance see each
 * other's changes. No method writes its input arrays or maps; results go into newly allocated
 * arrays, lists, maps or strings. Null inputs take the same path as empty ones.
 */
package app.hash12;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing12.ValueMixer;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, keyed by {@link #seed}.
 * Inputs are capped (32 elements, 64 characters, 16x16 matrices).
 */
public final class HashMixer {
    /**
     * Public and mutable, so it is read afresh at every call instead of being captured at
     * construction.
     */
    public int seed = 311174;
    public final long salt;

    public HashMixer() {
        salt = 428732546L;
    }

    /**
     * Returns one value per input element (at most 32). Each output is the input times a factor
     * from 1 to 128, divided by |c|+1. Since that divisor is at least 1 and the factor is
     * positive, an output never changes the sign of its input.
     */
    public double[] scaleDoubles(double[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 428732643;
        int c = reversed ^ 0x198df0e3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE 754 pattern, so the sign and
            // exponent word never reaches the state; for example 1.0, whose bits are
            // 0x3FF0000000000000, contributes 0.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            a += (a + b) * 99 + (b + b) * 169;
            b += (c + c) * 715;
            int t = c + ((Integer.lowestOneBit(bits) ^ c) + ((seed | c) ^ c & 0x248));
            // The test a * base > k uses wrapping int multiplication, so which branch runs can
            // flip on overflow rather than on magnitude.
            for (int k = 0; k < 4; k++) {
                int base = seed;
                if (a * base > k) {
                    a += t * bits - (base ^ b);
                } else {
                    t -= (b ^ b) - ((t | a) ^ t & 0x26b);
                }
            }
            // & binds tighter than ^, so this is t - ((b | t) ^ (b & 0x2e1)).
            c = t - ((b | t) ^ b & 0x2e1);
            // Worked case: if the masked combine is 5 and c is -3, the output is values[idx] * 6 /
            // 4, that is 1.5 times the input.
            out[idx] = values[idx] * (((Integer.rotateLeft(b, 25) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to the first 64 chars into one int, starting from key ^ seed; null text gives the
     * combine of the untouched initial state, the same as an empty string.
     */
    public int mixString(String text, int key) {
        int a = key ^ seed;
        int reversed = Integer.reverse(a);
        int b = 428733433;
        int c = reversed ^ 0x198df3f9;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            // The low two bits of reverse(b) ^ c pick one of four updates for this char.
            int sel = (Integer.reverse(b) ^ c) & 3;
            switch (sel) {
                // Additive binds tighter than xor, and a - a is zero, so this reduces to b -= a <<
                // (ch & 0x1f).
                case 0: b -= a - a ^ a << (ch & 0x1f); break;
                case 1: b ^= b * ch ^ Integer.rotateRight(c, ch & 0x1f); break;
                // The right operand (a | a) ^ (a & 0x20) is a with bit 5 cleared; for example a =
                // 0x25 gives 0x05.
                case 2: c ^= (Integer.bitCount(ch) ^ c) + ((a | a) ^ a & 0x20); break;
                default: b += b * b + (seed + a);
            }
            int t = (b + b) * 661 ^ (a + ch) * 703;
            b = t - (seed ^ t);
            int u;
            if (((b | b) ^ b & 0x330) > b) {
                c += c * b;
                u = a + (b - c);
            } else {
                u = a - ((c | ch) ^ c & 0x3a3);
            }
            a = (u ^ b) + (b + ch);
            // Java already masks int shift counts to five bits; the explicit & 0x1f keeps the
            // count in 0..31 visibly.
            int shifted = c >>> (b & 0x1f);
            c += Integer.rotateRight(c, ch & 0x1f) ^ shifted;
        }
        // Precedence makes this (rotateLeft(b, 6) - c) ^ a; the same add-then-xor grouping applies
        // to the other combine lines in this class.
        return Integer.rotateLeft(b, 6) - c ^ a;
    }

    /**
     * Each output depends on every earlier element, because a, b and c carry over from one index
     * to the next.
     */
    public int[] scrambleInts(int[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 428733311;
        int c = reversed ^ 0x198df37f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = a + ((Integer.bitCount(a) ^ a) + (v ^ a));
            // (t - c) ^ (t - t) is just t - c, so a becomes 2t - c.
            a = t + (t - c ^ t - t);
            int base = seed;
            // Parsed as c ^ base ^ (b - base), because subtraction binds tighter than xor.
            b -= c ^ base ^ b - base;
            // a - 1 wraps when a is Integer.MIN_VALUE, giving Integer.MAX_VALUE and taking the
            // first branch.
            if (a - 1 >= 27) {
                c -= (b >>> (base & 0x1f)) + (Integer.reverseBytes(c) ^ b);
            } else {
                b += (b | c) ^ b & 0x1d7;
            }
            out[idx] = Integer.rotateLeft(b, 20) - c ^ a;
        }
        return out;
    }

    /**
     * Walks at most 16 rows and 16 columns of each row; null rows are skipped, and rows of
     * different lengths are each read to their own capped length.
     */
    public long foldMatrix(int[][] matrix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 428732557;
        int c = reversed ^ 0x198df08d;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[r][col];
                    for (int k = 0; k < 4; k++) {
                        // Four rounds of cross-feeding b and a before the cell value v is used at
                        // all.
                        b -= a + a ^ (Integer.bitCount(c) ^ c);
                        a ^= a * a - (b - a);
                    }
                    int twice = b + b;
                    a ^= b >>> (c & 0x1f) ^ twice;
                    int base = seed;
                    // Shift binds tighter than &, so this is (b >>> (seed & 0x1f)) & 3, a selector
                    // from 0 to 3.
                    int sel = b >>> (base & 0x1f) & 3;
                    switch (sel) {
                        case 0: a ^= c - a; break;
                        case 1: a ^= ((base | c) ^ c & 0xc8) + twice * 751; break;
                        case 2: b ^= b + a; break;
                        default: b = (b ^ Integer.lowestOneBit(c)) + (a - c);
                    }
                    // Under wrapping arithmetic c - (c - b) equals b, so t is b ^ v.
                    int t = (c - (c - b)) ^ v;
                    b += Integer.rotateLeft(b, b & 0x1f) ^ t + t;
                    // Clears the highest set bit of t: 0b1010 becomes 0b0010, a negative t loses
                    // its sign bit, and 0 stays 0.
                    c = t ^ Integer.highestOneBit(t);
                }
            }
        }
        // Packs two words into a long, parsed as ((long) combine << 32) ^ (b & 0xffffffffL). The
        // mask stops b's sign from spreading into the high word; for example b = -1 adds only
        // 0xFFFFFFFF to the low half.
        return (long) (Integer.rotateLeft(b, 28) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Runs no element loop: it mixes both arguments with seed into t, u and w, takes the gcd of
     * two offset magnitudes, and xors that gcd with a mixed word.
     */
    public long mixGcd(int first, int second) {
        int h = first ^ second ^ seed;
        int r = Integer.reverse(h) ^ 0x198df39b;
        int s = 428733339 - ((0x198df39b | r) ^ 0x8b ^ (seed ^ h)) + ((h ^ r) + (Integer.reverseBytes(first) ^ r));
        int t = s + (s - first);
        int sel = ((h | h) ^ h & 0x92) & 3;
        int u;
        switch (sel) {
            case 0: u = Integer.highestOneBit(r) ^ r ^ h; break;
            case 1: u = h << (first & 0x1f) ^ h; break;
            default: u = Integer.rotateLeft(t, seed & 0x1f) - (h >> (h & 0x1f));
        }
        int w = r + ((u + first) * 547 + seed * r);
        // Widening before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The +1 makes x
        // and y at least 1, so Euclid's loop runs at least once and ends with x >= 1.
        long x = Math.abs((long) first) + (u & 0xff) + 1L;
        long y = Math.abs((long) second) + (t & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            // Trace with x = 5, y = 9: the pairs go (9,5), (5,4), (4,1), (1,0), leaving gcd 1 in
            // x.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int on the right is sign-extended to long, so a negative mixed word flips all 32
        // high bits of the gcd.
        return x ^ (Integer.rotateLeft(t, 25) ^ u ^ w);
    }

    /**
     * Mixes each element as the other array methods do, then sorts the mixed values. Output
     * positions therefore no longer match input indices.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 428733046;
        int c = reversed ^ 0x198df276;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = b - (Integer.reverse(a) ^ c);
            b = t ^ (c ^ v) + ((t | a) ^ t & 0x5c);
            a += b >> (a & 0x1f);
            int base = seed;
            // Multiplication happens before the & 3, and the product may wrap.
            int sel = (c + base) * 519 & 3;
            switch (sel) {
                case 0: c += c << (b & 0x1f) ^ (a + a) * 127; break;
                case 1: b = c * a; break;
                // b - b is zero, so this is c -= a ^ base.
                case 2: c -= a ^ base ^ b - b; break;
                default: b ^= (a + b) * 405;
            }
            int u = c ^ Integer.rotateLeft(a, c & 0x1f) + (a << (b & 0x1f));
            for (int k = 3; k >= 0; k--) {
                int rot;
                // b - k equals b only when k is 0, so the first three rounds take the else branch
                // and the last takes this one. The net result is a = (2u ^ (seed + b)) ^
                // rotateLeft(u, v & 0x1f).
                if (b - k == b) {
                    rot = Integer.rotateLeft(u, v & 0x1f);
                } else {
                    a = u + u;
                    rot = seed + b;
                }
                a ^= rot;
            }
            c = u ^ Integer.rotateRight(a, u & 0x1f);
            out[idx] = Integer.rotateLeft(b, 24) + c ^ a;
        }
        // insertion sort, descending when the flag is set
        for (int idx = 1; idx < n; idx++) {
            int key = out[idx];
            int j;
            // The comparisons are strict, so shifting stops at an equal value; with n at most 32
            // the quadratic cost stays small.
            for (j = idx - 1; j >= 0 && (descending ? out[j] < key : out[j] > key); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Copies entries into a LinkedHashMap in the input's iteration order. a, b and c carry across
     * entries, so each suffix depends on every entry before it. Null keys and values become "null"
     * through String.valueOf. If two entries yield the same output key, the later put replaces the
     * earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 428733386;
        int c = reversed ^ 0x198df3ca;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Parsed as (c >>> (seed & 0x1f)) ^ (b + a).
            c = c >>> (seed & 0x1f) ^ b + a;
            // Arithmetic shift: a negative a keeps its sign and moves toward -1.
            a >>= b & 0x1f;
            for (int r = 0; r < 3; r++) {
                b += ((a | c) ^ a & 0x11e) - a * a;
            }
            for (int r = 0; r < 4; r++) {
                int t;
                // (b + a) * 21 may wrap, so the test is not a plain magnitude check.
                if ((b + a) * 21 < a) {
                    t = seed * b;
                } else {
                    a -= c;
                    t = c >> (b & 0x1f);
                }
                a ^= t;
            }
            b ^= seed + c;
            // toHexString gives unsigned lowercase hex without leading zeros, from "0" up to
            // "ffffffff" for -1.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 22) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts into 10 buckets; each of the first 64 chars adds 1 to 4 to one bucket, so the total
     * lies between n and 4n.
     */
    public int[] charHistogram(String text) {
        int a = seed;
        int count = Integer.bitCount(a);
        int b = 428733535;
        int c = count ^ 0x198df45f;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[10];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int t = b ^ Integer.rotateRight(a, c & 0x1f) + ((b | a) ^ b & 0x2bf);
            // A single pass, so a and t are each updated exactly once per char.
            for (int k = 0; k < 1; k++) {
                a ^= seed * a;
                t = c - a;
            }
            b = ((ch | a) ^ a & 0x15f) - (t & 0x20 ^ (t | c));
            a ^= Integer.rotateRight(a, b & 0x1f) ^ c + b;
            // Masking off the sign bit keeps the index in 0..9, since % of a negative int is
            // negative. For example a combine of -7 becomes 2147483641, and 2147483641 % 10 is 1.
            buckets[((Integer.rotateLeft(b, 11) - c ^ a) & 0x7fffffff) % 10] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Same scaling shape as scaleDoubles: the factor runs from 1 to 128 and the divisor is |u| +
     * 1.
     */
    public double[] weighDoubles(double[] values) {
        int a = seed;
        Integer.reverse(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int b = 428733275;
        for (int idx = 0; idx < n; idx++) {
            // Only the low 32 bits of the double's bit pattern are mixed in.
            int bits = (int) Double.doubleToLongBits(values[idx]);
            int t = (b >>> (a & 0x1f)) - (Integer.lowestOneBit(b) ^ a);
            b = b - t + Integer.rotateRight(a, seed & 0x1f);
            a ^= (a >>> (t & 0x1f)) - (Integer.lowestOneBit(bits) ^ a);
            int base = seed;
            int u;
            if (t - base == bits) {
                a += base + a;
                u = t - (b << (bits & 0x1f) ^ Integer.rotateLeft(t, a & 0x1f));
            } else {
                // t ^ (t ^ base) cancels to base, so on this branch u is seed and the divisor is
                // seed's magnitude plus 1.
                u = t ^ (t ^ base);
            }
            out[idx] = values[idx] * (((Integer.rotateLeft(b, 1) - u ^ a) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return out;
    }

    /**
     * Produces one mixed int per element (at most 32), chaining the state from element to element.
     */
    public int[] mixIntArray(int[] input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 428733169;
        int c = reversed ^ 0x198df2f1;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // The selector is (b * v) & 3; values 2 and 3 both fall to the default case.
            int mod = b * v & 3;
            switch (mod) {
                case 0: c ^= c * c; break;
                case 1: a ^= (b | v) ^ b & 0x3ce; break;
                default: a += c >> (c & 0x1f);
            }
            if ((b + v) * 421 < v) {
                // c ^ c is zero, so this is b ^ ((c + c) * 713).
                b = b - (c ^ c) ^ (c + c) * 713;
            } else {
                a ^= (a + c) * 517;
            }
            int t = a + ((b + v) * 953 - Integer.rotateLeft(c, v & 0x1f));
            int u = t - (seed ^ t);
            a = u - (c >>> (u & 0x1f));
            c += Integer.rotateLeft(c, c & 0x1f) + ((b | c) ^ b & 0x135);
            // All three state words feed each output, with b rotated by 31 bits.
            result[i] = Integer.rotateLeft(b, 31) ^ a ^ c;
        }
        return result;
    }

    /**
     * Counts keys made of the trimmed token plus a hex suffix from 0 to 1f. The same token can
     * therefore be counted under different keys at different positions. The counts sum to the
     * number of tokens read (at most 32), and LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 428733287;
        int c = reversed ^ 0x198df367;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String token = tokens[idx];
            // A null token mixes in as hash 0 and later gets the empty string as its key text.
            int hash = token == null ? 0 : token.hashCode();
            for (int k = 3; k >= 0; k--) {
                if (Integer.rotateLeft(c, b & 0x1f) >= k) {
                    c = a + a;
                } else {
                    c += c + c - (a + k);
                }
            }
            int t = a ^ (b + seed) * 805 + ((a | c) ^ a & 0x2b6);
            Integer.highestOneBit(c);
            b = c * c;
            int base = seed;
            int u = t + ((c << (b & 0x1f)) - (c + base));
            // u - u is zero, so this branch runs exactly when b is positive.
            if (u - u < b) {
                int w = u - (c ^ base ^ c * u);
                a = w - (Integer.reverse(hash) ^ c ^ w + w);
            } else {
                a = u ^ base * u;
            }
            String raw = tokens[idx];
            // & 0x1f keeps the suffix to one or two hex digits; for example 26 gives "1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(b, 13) ^ a ^ c) & 0x1f);
            Integer previous = counts.get(key);
            int count = 1;
            // Only a key seen before adds to its stored count; a new key starts at 1.
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            counts.put(key, count);
        }
        return counts;
    }

    /**
     * Like prefixMapKeys, it writes each entry under prefix + key + hex suffix in iteration order,
     * and a colliding output key overwrites an earlier one.
     */
    public Map<String, String> checksumMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 428733152;
        int c = reversed ^ 0x198df2e0;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // c gathers the hashes of all keys seen so far, so an entry's suffix depends on the
            // keys that came before it.
            c ^= hash;
            // b - b is zero, so t is b + (b ^ c).
            int t = b + ((b ^ c) - (b - b));
            for (int r = 4; r > 0; r--) {
                if (a >>> (a & 0x1f) >= r) {
                    a += t << (t & 0x1f);
                } else {
                    int base = seed;
                    t -= (a >>> (base & 0x1f)) - (base ^ t);
                }
            }
            // Parsed as t ^ (t - a).
            int u = t ^ t - a;
            int base = seed;
            a ^= ((a | base) ^ a & 0x25d) + (base + a) * 407;
            b = u - Integer.rotateLeft(a, hash & 0x1f);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 29) + c ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    public byte[] mixBytes(byte[] values, int start) {
        int a = start ^ seed;
        int reversed = Integer.reverse(a);
        int b = 428732706;
        int c = reversed ^ 0x198df122;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int t = b - (a - v);
            for (int r = 0; r < 3; r++) {
                a += ((t | v) ^ t & 0x296) + (Integer.lowestOneBit(c) ^ t);
                c += (seed | c) ^ c & 0x13e ^ (a + t) * 843;
            }
            a ^= (a + t) * 709;
            c ^= a ^ v ^ seed * t;
            b = t - ((t >>> (c & 0x1f)) - (c >> (v & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(b, 5) ^ a ^ c);
        }
        return out;
    }

    public byte[] rotateBytes(byte[] values, int start) {
        int a = start ^ seed;
        int count = Integer.bitCount(a);
        int b = 428733202;
        int c = count ^ 0x198df312;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int[] taps = new int[4];
            a += b - b;
            c -= Integer.rotateRight(b, c & 0x1f) - (b + b) * 857;
            int sh = a & 0x1f;
            taps[0] = a >> sh;
            taps[1] = a - seed;
            taps[2] = Integer.rotateLeft(c, sh);
            taps[3] = Integer.rotateRight(c, sh);
            for (int r = 0; r < 4; r++) {
                c -= taps[r] * c + ((a | a) ^ a & 0x184);
            }
            for (int r = 0; r < 2; r++) {
                if ((seed ^ a) <= a) {
                    c += (a + c) * 501;
                } else {
                    a -= (Integer.highestOneBit(b) ^ c) + c * a;
                }
            }
            b += c << (v & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(b, 17) + c ^ a);
        }
        return out;
    }

    public String scrambleString(String input) {
        int a = seed;
        int count = Integer.bitCount(a);
        int b = 428733008;
        int c = count ^ 0x198df250;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char v = input.charAt(i);
            int t = c ^ (c + b ^ b >>> (b & 0x1f));
            for (int k = 0; k < 1; k++) {
                int u = b + (Integer.reverse(a) ^ t);
                b = u + (Integer.lowestOneBit(u) ^ u);
            }
            c = t - (Integer.reverseBytes(v) ^ b);
            for (int k = 0; k < 3; k++) {
                b = b + ((c | v) ^ c & 0x246) - (a + a) * 469;
            }
            a ^= c * a - (seed + b) * 993;
            // printable characters from ' ' upwards
            sb.append((char) (((Integer.rotateLeft(b, 27) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like foldLongsForward in output layout, but it reads the longs from last to first, so the
     * same values in a different order give a different result.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int count = Integer.bitCount(a);
        int b = 428733083;
        int c = count ^ 0x198df29b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // Folds the high half onto the low half before mixing, so a value and its halves
            // swapped mix in alike.
            int w = (int) (v ^ v >>> 32);
            if ((Integer.lowestOneBit(b) ^ b) < a) {
                b ^= (c + a) * 561 + (a ^ Integer.lowestOneBit(seed));
                int base = seed;
                a = (base + c) * 273 ^ b - base;
            } else {
                c += b - seed - (Integer.lowestOneBit(a) ^ c);
            }
            int t = c ^ (b ^ w);
            c = (t & 0x1bb ^ (t | w)) + ((a | b) ^ a & 0x192);
            b = b - b * w - (w ^ a);
        }
        // The mask on b keeps its sign out of the high word.
        return (long) (Integer.rotateLeft(b, 9) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Another scaling pass: each output is the input times 1 to 128 divided by |c| + 1, so its
     * sign matches the input.
     */
    public double[] hashDoubles(double[] values) {
        int a = seed;
        int count = Integer.bitCount(a);
        int b = 428732624;
        int c = count ^ 0x198df0d0;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = b * a;
            b = t - ((t ^ a) + (c >>> (bits & 0x1f)));
            c += bits * a + (c + b) * 705;
            Integer.bitCount(b);
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds stores the same product, so b ends as c * a.
                b = c * a;
            }
            out[i] = values[i] * (((Integer.rotateLeft(b, 27) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Counts into 6 buckets while reading the first 64 chars from the end; each char adds 1 to 4.
     */
    public int[] charBuckets(String input) {
        int a = seed;
        int count = Integer.bitCount(a);
        int b = 428733340;
        int c = count ^ 0x198df39c;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; i++) {
            char v = input.charAt(n - 1 - i);
            for (int k = 0; k < 2; k++) {
                a ^= c - a + (a - v);
                b = a << (c & 0x1f);
            }
            a -= a * b - b * c;
            int t;
            if (a * c <= c) {
                b += a * v + (b ^ b);
                t = Integer.rotateRight(a, a & 0x1f) - (c + b);
            } else {
                // A value xored with itself is zero, so t is 0 here and u below is simply c.
                t = Integer.rotateLeft(a, seed & 0x1f) ^ Integer.rotateLeft(a, seed & 0x1f);
            }
            int u = c ^ t;
            b ^= u - v;
            c = u - (v * u ^ Integer.rotateRight(b, seed & 0x1f));
            // The sign mask keeps the bucket index in 0..5 before % 6.
            buckets[((Integer.rotateLeft(b, 28) - c ^ a) & 0x7fffffff) % 6] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Writes each entry under prefix + key + hex suffix in input order; null input gives an empty
     * map and a null prefix counts as empty.
     */
    public Map<String, String> digestMapKeys(Map<String, String> input, String prefix) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 428733237;
        int c = reversed ^ 0x198df335;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            // Xor is associative and b ^ b cancels, so this is (c + hash) ^ a.
            b = c + hash ^ (b ^ a) ^ b;
            int r = 3;
            int base;
            do {
                base = seed;
                // b -= b - r sets b to r, and the loop runs with r = 3, 2, 1, so b leaves the loop
                // as 1.
                b -= b - r;
            } while (--r > 0);
            // With b at 1, (1 | a) ^ 1 is a with bit 0 cleared, so a becomes a + (a & ~1) - hash.
            a = a + ((b | a) ^ b & 0x3c5) - hash * b;
            // With b at 1, c is a single set bit at position seed & 0x1f; the default seed 311174
            // gives position 6, so c is 64.
            c = Integer.rotateLeft(b, base & 0x1f);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 11) ^ a ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Starts from a fresh ValueMixer's mixInt(value) xored with seed; the rest is a fixed sequence
     * of steps with no loop over input.
     */
    public int mixInt(int value) {
        int h = new ValueMixer().mixInt(value) ^ seed;
        Integer.reverse(h);
        int t = h - 6;
        int r = -428732693;
        for (int i = 0; i < 4; i++) {
            // r depends only on the constant, the round index and t; round 0 subtracts nothing,
            // since t * 0 is 0.
            r = (r ^ (Integer.rotateLeft(428732693, r & 0x1f) ^ 0xcc)) - t * i;
        }
        int k = Integer.lowestOneBit(seed) ^ t ^ 0x198df115;
        // Parsed as (t + ((seed + r) ^ ((r | t) ^ (r & 0x29d)))) ^ (rotateLeft(k, 23) + r).
        return t + (seed + r ^ ((r | t) ^ r & 0x29d)) ^ Integer.rotateLeft(k, 23) + r;
    }

    /**
     * Walks values from last to first and files each into one of up to 15 buckets numbered 0 to
     * 14. TreeMap keeps the bucket keys in ascending order, and each list holds its values in
     * processing order, which is reverse input order.
     */
    public Map<Integer, List<Integer>> groupInts(int[] values) {
        int reversed = Integer.reverseBytes(seed);
        int b = 428732866;
        int c = reversed ^ 0x198df1c2;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            b ^= (c + c) * 243 ^ (Integer.lowestOneBit(b) ^ b);
            int t = c + v - (c + b) * 53;
            for (int k = 0; k < 2; k++) {
                b -= t - seed;
            }
            // Parsed as ((c - seed) ^ (rotateLeft(b, 6) - c)) & 0x7fffffff, then % 15; the mask
            // keeps the bucket non-negative.
            int bucket = ((c - seed ^ Integer.rotateLeft(b, 6) - c) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // c is not changed inside the loop, so every stored value is v xored with the same
            // word, and xoring again with that word gives back v.
            list.add(Integer.valueOf(v ^ c));
        }
        return groups;
    }

    /**
     * Reads the first 64 chars from the end, so the pieces come out in reverse order with their
     * chars reversed. Joined together they equal the reversed prefix, and no piece is empty.
     */
    public List<String> splitString(String input) {
        int a = seed;
        int reversed = Integer.reverse(a);
        int b = 428732716;
        int c = reversed ^ 0x198df12c;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char v = input.charAt(n - 1 - i); // reversed
            int d = a ^ Integer.rotateLeft(a, seed & 0x1f);
            int t = b ^ (c * v ^ (Integer.reverseBytes(seed) ^ c));
            for (int k = 0; k < 4; k++) {
                if ((t + t) * 991 != c) {
                    // Arithmetic shift by seed's low five bits; with the default seed that is 6,
                    // so four rounds shift c right by up to 24.
                    c >>= seed & 0x1f;
                } else {
                    c += (Integer.reverseBytes(seed) ^ d) + Integer.rotateLeft(c, t & 0x1f);
                }
            }
            b = t ^ ((c | v) ^ c & 0xf5);
            int base = seed;
            a = d + (d * base - ((base | c) ^ c & 0x14d));
            // append returns the same builder, so the reassignment changes nothing.
            cur = cur.append(v);
            // A piece ends after this char when bits 1 and 2 of the combine are both zero.
            if (((Integer.rotateLeft(b, 27) + c ^ a) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing piece, which exists only when the last char did not trigger a
        // split.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 chars in reading order, cutting after a char whenever the combine is
     * even. The pieces joined back together give that prefix.
     */
    public String[] splitWords(String input) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 428732962;
        int c = reversed ^ 0x198df222;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char v = input.charAt(i);
            int base = seed;
            int d = c ^ a << (base & 0x1f);
            int t = b + (b + v);
            c = d + (t << (base & 0x1f) ^ (a + d) * 99);
            for (int k = 0; k < 3; k++) {
                if ((a + c) * 395 == k) {
                    a -= (t + c) * 263 ^ c + c;
                } else {
                    t = t - c + (t ^ k);
                }
            }
            b = t - (a + a ^ (Integer.lowestOneBit(v) ^ t));
            cur = cur.append(v);
            if (((Integer.rotateLeft(b, 18) - c ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The sized array is filled in list order.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the last index whose running combine equals target, or -1. The state keeps mixing
     * after a match, so a later match replaces an earlier one.
     */
    public int indexOfHash(int[] values, int target) {
        int a = seed ^ target;
        int count = Integer.bitCount(a);
        int b = 428733294;
        int c = count ^ 0x198df36e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Parsed as a ^ (a + a + v).
            int t = a ^ a + a + v;
            a = t - t * t;
            int base = seed;
            // Signed shift, so a negative b subtracts a negative amount and raises c.
            c -= b >> (base & 0x1f);
            b = b + ((c | base) ^ c & 0x320 ^ (a ^ b)) + base * a;
            for (int k = 0; k < 3; k++) {
                a -= b ^ a;
                b ^= (c + b) * 187;
            }
            if ((Integer.rotateLeft(b, 15) - c ^ a) == target) idx = i;
        }
        return idx;
    }

    /**
     * Same 16 by 16 walk as foldMatrix, but with only two state words, a and c.
     */
    public long digestMatrix(int[][] matrix) {
        int a = seed;
        int c = Integer.reverse(a) ^ 0x198df124;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = matrix[i][j];
                    // The & 3 makes sel a value from 0 to 3.
                    int sel = (Integer.reverseBytes(c) ^ a) & 3;
                    switch (sel) {
                        case 0: a ^= (c + 428732708) * 707 - (Integer.reverse(v) ^ 0x198df124); break;
                        case 1: c = c & 0x23b ^ (c | 0x198df124); break;
                        case 2: a += (seed | a) ^ a & 0x1ef; break;
                        case 3: c = (c + 428732708) * 307; break;
                        default: a = Integer.rotateRight(a, 4) - (a ^ v);
                    }
                    int t = a - ((428732708 >> (seed & 0x1f)) - (a ^ c));
                    for (int k = 0; k < 1; k++) {
                        c = c - (((t | 0x198df124) ^ t & 0x154) - Integer.rotateLeft(428732708, 4)) + (428732708 - t);
                    }
                    // t ^ t is zero, so u is c.
                    int u = c + (t ^ t);
                    int w = u - Integer.rotateRight(u, 4);
                    a = Integer.rotateRight(w, t & 0x1f);
                    c = w + ((Integer.reverse(a) ^ w) + (a - a));
                }
            }
        }
        // The low 32 bits are the fixed constant masked to 32 bits, so only the high word depends
        // on a and c.
        return (long) (Integer.rotateLeft(428732708, 4) - c ^ a) << 32 ^ 428732708 & 0xffffffffL;
    }

    /**
     * Emits one byte per input byte (at most 32); each output byte is the low 8 bits of the
     * combine.
     */
    public byte[] scrambleBytes(byte[] values, int start) {
        int a = start ^ seed;
        int count = Integer.bitCount(a);
        int b = 428732596;
        int c = count ^ 0x198df0b4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            // Parsed as c ^ ((b + b) - (c >>> (a & 0x1f))).
            int t = c ^ b + b - (c >>> (a & 0x1f));
            a ^= a * t;
            // v is sign-extended before masking, so the byte -1 gives shift 31.
            int sh = v & 0x1f;
            Integer.rotateLeft(t, sh);
            for (int k = 0; k < 4; k++) {
                b = b + seed - (t + a) * 117;
            }
            int sel = b << (b & 0x1f) & 3;
            switch (sel) {
                // For a negative byte, highestOneBit of the sign-extended value is
                // Integer.MIN_VALUE.
                case 0: b -= Integer.highestOneBit(v) ^ t; break;
                case 1: a ^= Integer.highestOneBit(v) ^ t; break;
                default: t ^= (a + a) * 635;
            }
            c = t - ((Integer.bitCount(t) ^ t) + (t << sh));
            out[i] = (byte) (Integer.rotateLeft(b, 14) + c ^ a);
        }
        return out;
    }

    /**
     * Folds up to 32 longs in index order into one long; the high word comes from the combine and
     * the low word from b.
     */
    public long foldLongsForward(long[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 428732954;
        int c = reversed ^ 0x198df21a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Xors the two halves of v into 32 bits; for example 0x0000000100000002 gives 3.
            int w = (int) (v ^ v >>> 32);
            int base = seed;
            int t = c - ((b << (base & 0x1f)) + (c - base));
            for (int k = 0; k < 1; k++) {
                int u = b + (a * w + (b ^ a));
                b = u ^ (u * u ^ (seed + a) * 635);
            }
            // d is always zero, so x is -(((a | base) ^ (a & 0x4c)) + base).
            int d = t ^ t;
            b -= Integer.rotateRight(a, seed & 0x1f) - (a + b);
            int x = d - (((a | base) ^ a & 0x4c) + (base + d));
            c = x + ((a | x) ^ a & 0x2c1);
            for (int k = 0; k < 2; k++) {
                if (((b | k) ^ b & 0x13) < 19) {
                    c += c * a + ((a | b) ^ a & 0x1d1);
                } else {
                    b += a + a;
                }
            }
        }
        return (long) (Integer.rotateLeft(b, 21) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Folds up to 64 chars from last to first, seeded by key ^ seed, into one int.
     */
    public int mixStringReversed(String text, int key) {
        int a = key ^ seed;
        int count = Integer.bitCount(a);
        int b = 428733353;
        int c = count ^ 0x198df3a9;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char v = text.charAt(n - 1 - i);
            int t = b - ((c | b) ^ c & 0x361 ^ ((b | b) ^ b & 0xbe));
            // For a char above zero this holds unless c - v wraps below Integer.MIN_VALUE; for the
            // char 0 it is false.
            if (c - v < c) {
                // t ^ t is zero, so c resets to 0 on this branch.
                c = t ^ t;
                int base = seed;
                // Parsed as t += (a - base) ^ (a + base).
                t += a - base ^ a + base;
            } else {
                a += c >> (c & 0x1f);
            }
            int u = v + c - (t >>> (a & 0x1f));
            a ^= u - a;
            b = (Integer.highestOneBit(c) ^ u) + u;
            c ^= (seed | a) ^ a & 0x26b;
        }
        return Integer.rotateLeft(b, 15) + c ^ a;
    }

    /**
     * Mixes like sortInts and then orders the mixed values by selection sort, so output positions
     * no longer match input indices.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int a = seed;
        int count = Integer.bitCount(a);
        int b = 428733390;
        int c = count ^ 0x198df3ce;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int base = seed;
            // b - b ^ (c ^ base) reduces to c ^ base, so t is a - (c ^ base).
            int t = a - (b - b ^ (c ^ base));
            int u = t + (t + t ^ (b + c) * 825);
            int sel = (c + base) * 841 & 3;
            switch (sel) {
                case 0: c ^= Integer.rotateRight(b, base & 0x1f) - (Integer.reverse(c) ^ c); break;
                case 1: u = c * c; break;
                case 2: c += (b - v) + c * c; break;
                default: c += (c - u) + b * v;
            }
            int w = u + ((v | u) ^ u & 0x38e);
            b -= (seed | b) ^ b & 0x34f;
            for (int k = 0; k < 4; k++) {
                w += Integer.rotateLeft(w, b & 0x1f);
                c += b ^ w;
            }
            a = w - seed * c;
            out[i] = Integer.rotateLeft(b, 1) ^ a ^ c;
        }
        // selection sort, descending when the flag is set
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // pick tracks the smallest value found so far, or the largest when descending; the
                // swap after the loop is harmless when pick equals i.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 64 chars from last to first, seeded by key ^ seed, into one int.
     */
    public int foldStringReversed(String text, int key) {
        int a = key ^ seed;
        int reversed = Integer.reverseBytes(a);
        int b = 428733446;
        int c = reversed ^ 0x198df406;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char v = text.charAt(n - 1 - i);
            a += c ^ v;
            for (int r = 3; r > 0; r--) {
                if (a * b != a) {
                    a -= c >>> (a & 0x1f);
                } else {
                    c -= c ^ r;
                }
            }
            // Both products may wrap; t mixes c with doubled a and doubled c.
            int t = c - ((a + a) * 297 + (c + c) * 937);
            int u = t - ((Integer.highestOneBit(v) ^ a) + ((b | t) ^ b & 0x166));
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(a) ^ u) < k) {
                    b -= Integer.lowestOneBit(a) ^ a;
                } else {
                    a -= (u >> (b & 0x1f)) + (seed + a) * 935;
                }
            }
            // Parsed as u ^ ((a >>> (u & 0x1f)) - (v ^ b)).
            c = u ^ (a >>> (u & 0x1f)) - (v ^ b);
        }
        return Integer.rotateLeft(b, 18) ^ a ^ c;
    }

    /**
     * Writes keys as prefix + key + hex suffix in iteration order, keeping state only in b, c, t
     * and u.
     */
    public Map<String, String> tagMapKeys(Map<String, String> input, String prefix) {
        int reversed = Integer.reverseBytes(seed);
        int b = 428732866;
        int c = reversed ^ 0x198df1c2;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int t = b + (c ^ b);
            int r = 4;
            int u;
            do {
                // The do-while runs four times, each time taking c's shifted value off c. Only the
                // last pass, with r equal to 1, sets the u used below, so u is c ^ 1.
                c -= c >>> (seed & 0x1f);
                u = Integer.lowestOneBit(r) ^ c;
            } while (--r > 0);
            c = c - t - c * u;
            for (int j = 0; j < 4; j++) {
                if ((Integer.reverse(u) ^ u) == t) {
                    u -= c - seed ^ t - u;
                } else {
                    t ^= Integer.rotateRight(t, u & 0x1f) + ((seed | u) ^ u & 0x387);
                }
            }
            // b is rebuilt from c alone, so the previous b reaches later entries only through t.
            b = (c + c) * 511;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(b, 7) ^ u ^ c), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 64 chars in reading order, seeded by key ^ seed, into one int.
     */
    public int foldString(String text, int key) {
        int a = key ^ seed;
        int count = Integer.bitCount(a);
        int b = 428733161;
        int c = count ^ 0x198df2e9;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char v = text.charAt(i);
            b -= c << (b & 0x1f);
            int t = a + (a ^ b ^ b * c);
            int u = c - t * b;
            for (int k = 0; k < 4; k++) {
                if (u - u <= k) {
                    t ^= (u + t) * 15;
                } else {
                    b ^= t ^ k;
                }
            }
            // Simplifies to seed - u - t.
            c = u - (u - seed + (u + t));
            // Parsed as t - ((c | v) ^ (c & 0x20d)).
            a = t - ((c | v) ^ c & 0x20d);
        }
        return Integer.rotateLeft(b, 15) + c ^ a;
    }

    /**
     * Mixes one int with seed in a fixed number of steps, with no loop.
     */
    public int mixSingle(int value) {
        int h = seed ^ value;
        int a = Integer.reverse(h) ^ 0x198df0f0;
        int b = 0x198df0f0 ^ Integer.rotateLeft(h, seed & 0x1f);
        int c = h - (b + a);
        if (Integer.rotateRight(c, c & 0x1f) != b) {
            b = Integer.rotateRight(a, value & 0x1f) - (a >>> (seed & 0x1f));
        }
        // Parsed as ((((seed | a) ^ (a & 0xa6)) + (b - a)) ^ (rotateLeft(b, 21) + a)).
        return ((seed | a) ^ a & 0xa6) + (b - a) ^ Integer.rotateLeft(b, 21) + a;
    }

    /**
     * Produces one mixed int per element, chaining a, b and c from one index to the next.
     */
    public int[] mixIntsChained(int[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 428732944;
        int c = reversed ^ 0x198df210;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateRight(a, v & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Both rounds compute the same value from b and c, so a ends as c + b + c * b.
                a = c + b + c * b;
            }
            int base = seed;
            int sel = b * base & 3;
            switch (sel) {
                case 0: c += v * c - base * a; break;
                case 1: c -= Integer.bitCount(a) ^ c; break;
                case 2: c += b ^ base; break;
                case 3: a -= b ^ a; break;
                default: a += (a | b) ^ a & 0xbc;
            }
            // a ^ a is zero, so t is rotateLeft(a, b & 0x1f).
            int t = Integer.rotateLeft(a, b & 0x1f) - (a ^ a);
            c ^= c * a;
            b = t - (c ^ t);
            out[i] = Integer.rotateLeft(b, 13) + c ^ a;
        }
        return out;
    }

    /**
     * Like mixGcd: it derives d, e and b from the arguments and seed, takes the gcd of the two
     * offset magnitudes, and xors it with a mixed word.
     */
    public long combineGcd(int first, int second) {
        int h = first ^ second ^ seed;
        int reversed = Integer.reverse(h);
        int b = 428733264;
        int c = reversed ^ 0x198df350;
        int d = 428733264 - seed + c * c;
        int e = h + (Integer.lowestOneBit(first) ^ 0x198df350) + (Integer.rotateLeft(d, 16) + (Integer.reverse(first) ^ d));
        for (int r = 2; r > 0; r--) {
            // The test uses a wrapping product, so matching r depends on the exact bits of b and
            // e.
            if (b * e == r) {
                d ^= Integer.rotateRight(d, e & 0x1f);
            } else {
                b = b + d - Integer.rotateLeft(d, seed & 0x1f);
            }
        }
        // Adding 1 keeps both operands at least 1, so the gcd loop ends; for example 4 and 6 with
        // offsets 0 and 2 become 5 and 9, whose gcd is 1.
        long x = Math.abs((long) first) + (e & 0xff) + 1L;
        long y = Math.abs((long) second) + (b & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0L) {
            long rem = x % y;
            x = y;
            y = rem;
        }
        // Parsed as e ^ (rotateLeft(b, 26) - d); the int is sign-extended before the long xor.
        return x ^ (e ^ Integer.rotateLeft(b, 26) - d);
    }

    /**
     * Returns running totals of packed 64-bit words, one per element (at most 32); for example
     * packed words 5 and 7 give [5, 12].
     */
    public long[] cumulativeSums(int[] values) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 428733409;
        int c = reversed ^ 0x198df3e1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long cum = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = (Integer.reverseBytes(v) ^ c) - (b - a);
            for (int k = 4; k > 0; k--) {
                // reverseBytes(a) ^ a is compared with a, and a is not changed inside this loop,
                // so all four rounds take the same branch.
                if ((Integer.reverseBytes(a) ^ a) >= a) {
                    t += Integer.rotateLeft(c, seed & 0x1f) - ((c | t) ^ c & 0x2a6);
                } else {
                    t = t * t ^ (a + k) * 721;
                }
            }
            a ^= Integer.rotateLeft(t, v & 0x1f);
            b = t + c;
            // The packed word has the same layout as foldMatrix's result; cum wraps silently on
            // long overflow.
            cum += (long) (Integer.rotateLeft(b, 6) - c ^ a) << 32 ^ b & 0xffffffffL;
            result[i] = cum;
        }
        return result;
    }
}
