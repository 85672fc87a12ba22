/*
 * Turns ints, strings, byte, int, long and double arrays, string maps and int grids into
 * deterministic mixed values by driving a small set of local int registers through rounds of xor,
 * add, multiply, shift and rotate. Each method builds its state from the salt field, often
 * combined with a caller's bias, seed, anchor or target, and a per-method constant. It then folds
 * the input in one element at a time, so earlier elements influence every later step. The methods
 * share no state except salt, so their call order does not matter, but assigning salt changes
 * every later result. Null inputs act as empty ones, and seededMix also draws on Mixer2.mixSingle
 * through a fresh instance per call.
 */
package app.hash110;

import app.hash104.Mixer2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps, keyed by {@link #salt}.
 * Inputs are capped (32 array elements, 64 characters, 16x16 grid cells).
 */
public final class Scrambler {

    /**
     * Public and mutable; every method reads this field directly, often many times inside its
     * loops, so a new value changes all later outputs of every method.
     */
    public int salt = 686399;

    /**
     * Fixed by the constructor; no method in this class reads it.
     */
    public final long seedValue;

    /**
     * Only seedValue is assigned here; salt keeps its field initializer.
     */
    public Scrambler() {
        this.seedValue = 795811008L;
    }

    /**
     * The output has min(length, 32) bytes and is empty for null. The running state s carries from
     * one byte to the next, so changing input byte i changes out[i] and can change every later
     * byte, while k stays fixed for the whole call.
     */
    public byte[] scrambleBytes(byte[] input, int bias) {
        int s = (bias ^ this.salt);
        int k = 0x2f6f1f3f ^ Integer.reverse(s);
        int cap = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; ++i) {
            byte b = input[i];
            int tmp = s + (s + k);
            int f = tmp - this.salt;
            // The rotate uses only the low five bits of b, but tmp * b uses the sign-extended
            // byte, so bytes above 127 enter as negative multipliers.
            s = tmp + (Integer.rotateLeft(tmp, b & 31) - tmp * b);
            int round = 3;
            // Three rounds; each one xors s with a term built from f and the fixed k, then
            // re-mixes f from the updated s.
            do {
                s ^= (this.salt ^ f) - Integer.rotateLeft(k, k & 31);
                f ^= (k + s) * 355;
            } while (--round > 0);
            // Subtraction binds tighter than xor, so this computes (rotated - k) ^ s; the cast
            // keeps the low 8 bits. highestOneBit of a negative byte is Integer.MIN_VALUE because
            // the byte is sign-extended.
            out[i] = (byte) (Integer.rotateLeft(Integer.highestOneBit(b) ^ s ^ Integer.rotateLeft(k, f & 31), 18)
                    - k ^ s);
        }
        return out;
    }

    /**
     * a and b enter only through a ^ b, so mixPair(a, b) equals mixPair(b, a), and every pair of
     * equal arguments gives the same result as mixPair(0, 0).
     */
    public int mixPair(int a, int b) {
        int s = (a ^ b ^ this.salt);
        int k = (Integer.reverseBytes(s) ^ 0x2f6f1e27)
                + ((Integer.highestOneBit(795811367) ^ s) + Integer.rotateRight(s, 7));
        int d = k - 795811367;
        int r = s ^ (s + s ^ (d ^ s));
        for (int round = 0; round < 2; round++)
            r = Integer.rotateRight(k, d & 31);
        return r ^ Integer.rotateLeft(d - (r - this.salt), 9) ^ k;
    }

    public int mixInt(int a) {
        int s = (this.salt ^ a);
        int k = 0x2f6f1f29 ^ Integer.bitCount(s);
        int e = (s ^ this.salt + s);
        // e - e is zero, so cursor is 0 and rotating it gives 0.
        int cursor = e - e;
        int left = 2;
        // Trace with left = 2: next is 1 and 0 != 1, so k = rotateRight(e, e & 31). Next, next is
        // 0 and 0 == 0, so k becomes k + (e ^ (e & 5)), because reverseBytes(0) is 0 and & binds
        // tighter than ^. Then left is 0 and the loop exits.
        while (true) {
            int next = left - 1;
            if (left <= 0)
                break;
            if (Integer.rotateRight(cursor, k & 31) != next)
                k = Integer.rotateRight(e, e & 31);
            else
                k = (k ^ Integer.reverseBytes(next)) + ((e | e) ^ e & 5);
            left = next;
        }
        // The shift amount is cursor & 31, which is 0, so score is k - e.
        int score = k - (e >> (cursor & 31));
        // & binds tighter than ^ here: the middle term is (score | a) ^ (score & 0x15c).
        int mixed = cursor + (((score | a) ^ score & 0x15c) - (e - a));
        int weight;
        if ((Integer.lowestOneBit(e) ^ score) < e) {
            score += a * mixed;
            weight = e + mixed;
        } else {
            weight = e - (e + e) * 37;
        }
        // + binds tighter than ^, so the result is (rotateLeft(mixed, 22) + score) ^ weight.
        return Integer.rotateLeft(mixed, 22) + score ^ weight;
    }

    /**
     * Returns six counters. Each of the first min(length, 64) characters adds 1 to 4 to one
     * counter, so the counters sum to between n and 4n. A null or empty string gives six zeros.
     */
    public int[] countBuckets(String txt) {
        int s = this.salt;
        int k = (Integer.bitCount(s) ^ 0x2f6f1d2d);
        int base = 795811117;
        String src = (txt == null) ? "" : txt;
        int n = Math.min(src.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < n; ++i) {
            char c = src.charAt(i);
            s += s * k;
            for (int round = 0; round < 2; round++) {
                // s * k may overflow; the test only compares the wrapped product with the round
                // number 0 or 1.
                if (s * k >= round)
                    base -= (k | s) ^ k & 0x1e9;
                else
                    k ^= (Integer.highestOneBit(round) ^ k) + (base << (k & 31));
            }
            k += base + c;
            // mod lies in 0..3, and both 2 and 3 reach the default branch.
            int mod = ((base | s) ^ base & 0x154) & 3;
            switch (mod) {
                case 0:
                    s = k * k + (s << (c & 31));
                    break;
                case 1:
                    k = base + base - Integer.rotateRight(s, s & 31);
                    break;
                default:
                    Integer.rotateLeft(base, c & 31);
                    break;
            }
            // base is rebuilt from salt and s for each character, so its earlier values survive
            // only through s and k.
            base = this.salt ^ s;
            // Masking off the sign bit keeps the operand non-negative, so % 6 picks a bucket in
            // 0..5, and (k & 3) + 1 adds a weight from 1 to 4.
            buckets[((Integer.rotateLeft(base, 31) ^ s ^ k) & Integer.MAX_VALUE) % 6] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * The list length is anchor clamped to 0..64. For example, anchor -5 gives an empty list and
     * anchor 100 gives 64 elements. anchor also seeds s.
     */
    public List<Long> longSequence(int anchor) {
        int s = this.salt ^ anchor;
        int k2 = 0x2f6f2097 ^ Integer.bitCount(s);
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, anchor));
        for (int j = 0; j < rounds; j++) {
            int current = this.salt;
            int k1 = s - ((s + k2) * 117 - (s + current) * 613);
            int tmp = (k1 + k2) * 937;
            int f = k1 + ((current | k2) ^ k2 & 0x21f ^ tmp - j);
            int round = 2;
            do {
                // Runs twice, with round 2 and then 1. The overflowing product decides whether k2
                // or f is re-mixed.
                if ((this.salt + f) * 797 <= round) {
                    k2 ^= tmp * tmp ^ (tmp + f) * 271;
                } else {
                    f += Integer.reverseBytes(k2) ^ tmp;
                }
            } while (--round > 0);
            int g;
            if (Integer.rotateLeft(tmp, this.salt & 31) < f) {
                f += (k2 >> (this.salt & 31)) - (k2 + tmp);
                g = f * j - (Integer.reverse(j) ^ tmp);
            } else {
                g = k2 * f ^ this.salt * k2;
            }
            // s feeds the next element, so each list entry depends on all earlier ones.
            int h = tmp - g;
            s = f + (h ^ k2);
            // The (long) cast and << 32 place (rotateLeft(h, 10) - k2) ^ s in the upper half, and
            // the masked h forms the lower half.
            out.add(Long.valueOf(h & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(h, 10) - k2 ^ s) << 32));
        }
        return out;
    }

    /**
     * Splits the first min(length, 64) characters into non-empty pieces that concatenate back to
     * that prefix in order. Null or empty input gives a zero-length array.
     */
    public String[] splitChunks(String txt) {
        int k2 = this.salt;
        int k1 = Integer.bitCount(k2) ^ 0x2f6f1ce4;
        int k3 = 795811044;
        String src = (txt == null) ? "" : txt;
        int n = Math.min(src.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; ++i) {
            char c = src.charAt(i);
            // Shift binds tighter than xor: t = k3 ^ (k1 << (k2 & 31)).
            int t = k3 ^ k1 << (k2 & 31);
            if (k2 - t >= k1) {
                int d = k1 - (t + k1);
                k1 = d + (d + c);
            } else {
                t -= Integer.rotateLeft(k2, this.salt & 31) ^ t << (this.salt & 31);
            }
            k3 = t - ((k2 | k1) ^ k2 & 0x329);
            int current = this.salt;
            k1 = k1 + current + (current + k3);
            int sum = k2 + k1;
            switch (sum & 0x3) {
                case 0:
                    k3 -= k2 - k1;
                    break;
                case 1:
                    k2 += (Integer.bitCount(k2) ^ k2) - sum * 221;
                    break;
                case 2:
                    k3 -= Integer.bitCount(c) ^ k3;
                    break;
                case 3:
                    k2 += (Integer.lowestOneBit(k3) ^ k1) + k1 * c;
                    break;
                default:
                    k1 ^= k2 - k3;
                    break;
            }
            // The character is appended before the boundary test, so a character that triggers a
            // cut ends the current piece rather than starting the next one.
            cur.append(c);
            // A cut happens when the low two bits of the mixed registers are both zero.
            int marker = (((Integer.rotateLeft(k3, 28) ^ k2 ^ k1) & 0x3) == 0) ? 1 : 0;
            if (marker != 0) {
                pieces.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail, which is skipped when the last character closed a piece, so no
        // empty piece appears.
        if (cur.length() > 0)
            pieces.add(cur.toString());
        return pieces.<String>toArray(new String[pieces.size()]);
    }

    /**
     * prefix[i] is the sum of the per-element longs for elements 0..i, capped at 32 elements. The
     * long addition wraps silently on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int k1 = this.salt;
        int k3 = (Integer.bitCount(k1) ^ 0x2f6f1ccf);
        int k4 = 795811023;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] prefix = new long[n];
        long total = 0L;
        for (int i = 0; i < n; ++i) {
            int v = values[i];
            int current = this.salt;
            int k2 = k3 - (((k3 | current) ^ k3 & 0x238) + k3 * k1);
            int f = k4 ^ k2 * k1 - ((k2 | k4) ^ k2 & 0x249);
            // Additions bind tighter than xor: k4 = f ^ ((k2 ^ ((v + f) ^ (k2 - f))) + k1 + (k1 ^
            // current)).
            k4 = f ^ (k2 ^ (v + f ^ k2 - f)) + k1 + (k1 ^ current);
            int round = 2;
            do {
                k1 += k4 ^ k1;
                int shift = k1 & 31;
                // This adds the left and the unsigned right shift by the same amount. It is not a
                // rotation; with shift 0 it doubles k4.
                k3 = (k4 << shift) + (k4 >>> shift);
            } while (--round > 0);
            // The high half is (rotateLeft(k4, 17) + k3) ^ k1, and the low half is k4 read as
            // unsigned, before the sum is added to total.
            total += (long) (Integer.rotateLeft(k4, 17) + k3 ^ k1) << 32 ^ k4 & 0xFFFFFFFFL;
            prefix[i] = total;
        }
        return prefix;
    }

    public byte[] mixBytesKeyed(byte[] input, int bias) {
        int s = (bias ^ this.salt);
        int k1 = Integer.bitCount(s) ^ 0x2f6f1fdc;
        int acc = 795811804;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte b = input[i];
            // k1 ^ k1 is zero, so k2 starts each byte equal to s; k1 itself never changes during
            // the call.
            int k2 = s + (k1 ^ k1);
            int f = k2 + ((k2 | k1) ^ k2 & 0x7e);
            for (int tau = 0; tau < 3; tau++) {
                // acc is replaced only when branch equals the current tau (0, 1 or 2). Otherwise f
                // shrinks, so acc can carry over unchanged from an earlier byte.
                int branch = ((f | k1) ^ f & 0x6c);
                if (branch == tau) {
                    acc = k1 ^ b ^ (f + b) * 363;
                } else {
                    f -= (f ^ f) + (Integer.bitCount(k1) ^ k1);
                }
            }
            int current = this.salt;
            // xor binds looser than minus: s = f + (current ^ f ^ (acc - current)).
            s = f + (current ^ f ^ acc - current);
            out[i] = (byte)(Integer.rotateLeft(acc, 31) + k1 ^ s);
        }
        return out;
    }

    /**
     * Builds a new insertion-ordered map in the iteration order of entries and leaves entries
     * unchanged. A null map gives an empty result and a null prefix counts as empty.
     * String.valueOf turns a null key or value into "null". Each new key is prefix + key + a hex
     * suffix of 1 to 8 digits that depends on state carried across entries, so equal keys at
     * different positions may get different suffixes. If two new keys coincide, the later put
     * wins.
     */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int k1 = this.salt;
        int k2 = (Integer.bitCount(k1) ^ 0x2f6f1f6b);
        int k3 = 795811691;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null)
            return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int key_code = key.hashCode();
            int code = Integer.rotateRight(k1, k3 & 31) - (key_code + k1);
            k2 -= code + k1 - (Integer.reverseBytes(k2) ^ k1);
            int round = 4;
            // Four rounds; the round counter 4, 3, 2, 1 doubles as k2's rotate distance.
            do {
                k1 += (Integer.lowestOneBit(k2) ^ k1) + (this.salt + k2);
                k2 += Integer.rotateLeft(k1, round & 31);
            } while (--round > 0);
            k3 = code - (Integer.bitCount(k2) ^ code);
            // The body runs exactly once.
            for (int f = 1; f > 0; f--) {
                k3 -= k2 - this.salt;
                k2 -= Integer.rotateRight(k2, k2 & 31);
            }
            // toHexString prints the int as unsigned with no leading zeros, so the suffix length
            // varies.
            String hex = Integer.toHexString(Integer.rotateLeft(k3, 4) ^ k1 ^ k2);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same length rule as longSequence: anchor clamped to 0..64 entries.
     */
    public List<Long> expandLongs(int anchor) {
        int s = this.salt ^ anchor;
        int k1 = (Integer.reverse(s) ^ 0x2f6f1d0d);
        int acc = 795811085;
        List<Long> out = new ArrayList<>();
        int rounds = Math.min(64, Math.max(0, anchor));
        for (int j = 0; j < rounds; j++) {
            // i counts down from rounds - 1 to 0 and later serves as k1's shift distance.
            int i = rounds - 1 - j;
            s = s ^ Integer.rotateRight(s, s & 31) ^ (acc + k1) * 851;
            Integer.rotateRight(acc, this.salt & 0x1F);
            for (int round = 2; round > 0; round--)
                acc += Integer.lowestOneBit(acc) ^ s;
            for (int round = 2; round > 0; round--)
                s = s + ((k1 + acc) * 83 + (s + s)) + (Integer.reverse(k1) ^ k1);
            k1 = acc + s - (k1 << (i & 31));
            // & binds first: acc += (i | k1) ^ (k1 & 0x2c8) ^ rotateLeft(s, k1 & 31).
            acc += (i | k1) ^ k1 & 0x2c8 ^ Integer.rotateLeft(s, k1 & 31);
            // The upper half is (rotateLeft(acc, 14) - k1) ^ s, and the lower half is acc read as
            // unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(acc, 14) - k1 ^ s) << 32 ^ acc & 0xFFFFFFFFL));
        }
        return out;
    }

    public int mixSecond(int anchor) {
        int s = this.salt ^ anchor;
        int k = Integer.reverseBytes(s) ^ 0x2f6f1d1f;
        int k2 = 795811103;
        int round = 4;
        do {
            // Addition binds tighter: t = s ^ (s + anchor).
            int t = s ^ s + anchor;
            s = t + (Integer.lowestOneBit(this.salt) ^ t);
        } while (--round > 0);
        // True for any positive salt. With the default 686399 the left side is 795124704, so the
        // first branch runs and k2 keeps its initial value. Zero takes the else branch, and
        // negative salts depend on whether the subtraction wraps.
        if (795811103 - this.salt < 795811103) {
            int inner = s + ((k + s) * 787 - (Integer.highestOneBit(anchor) ^ k));
            s = inner + ((inner >>> (anchor & 31)) - Integer.rotateLeft(795811103, inner & 31));
        } else {
            // s - s is zero, so k2 becomes the negated rotation.
            k2 = s - s - Integer.rotateLeft(795811103, s & 31);
        }
        int f1 = s + (k + s ^ (this.salt ^ k));
        int f2 = (f1 + k2) * 355;
        int f3 = f2 - ((anchor + f2) * 891 ^ (Integer.reverse(anchor) ^ k2));
        return Integer.rotateLeft(k2, 26) ^ f1 ^ f3;
    }

    /**
     * Reads at most 16 rows and 16 columns per row, skipping null rows and using each row's own
     * length, so ragged grids are accepted. Cells are visited right to left within a row. A null
     * or empty grid returns the packed starting state.
     */
    public long checksum2D(int[][] grid) {
        int s = this.salt;
        int f = Integer.bitCount(s) ^ 0x2f6f1ed2;
        int acc = 795811538;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; ++i) {
            int[] row = grid[i];
            if (row == null)
                continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                // Precedence gives (cell | s) ^ (s & 0x393) ^ (highestOneBit(salt) ^ s).
                int flip = (grid[i][cols - 1 - j] | s) ^ s & 0x393 ^ (Integer.highestOneBit(this.salt) ^ s);
                f = flip + ((flip + flip) * 975 - (Integer.reverseBytes(flip) ^ acc));
                acc ^= s + s;
                // Shift before mask: mode is (f >> (s & 31)) & 3, so it lies in 0..3.
                int mode = f >> (s & 31) & 0x3;
                if (mode != 0) {
                    // Mode 1 subtracts a rotation of f from s, since s - s is 0, while modes 2 and
                    // 3 add the xor of acc - f with a rotation of f.
                    s += mode != 1 ? acc - f ^ Integer.rotateLeft(f, acc & 31)
                            : s - s - Integer.rotateRight(f, f & 31);
                } else {
                    // acc ^ acc is zero, so only the product is subtracted.
                    f -= (acc ^ acc) + (acc + s) * 579;
                }
            }
        }
        // The upper half is (rotateLeft(acc, 8) - f) ^ s, and the lower half is acc read as
        // unsigned.
        return (long) (Integer.rotateLeft(acc, 8) - f ^ s) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Counts keys formed as the trimmed item plus a hex suffix from 0 to 1f. Null items start from
     * the empty string. The suffix depends on running state, so identical items can be counted
     * under different keys. The map keeps first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int k = this.salt;
        int k2 = (Integer.bitCount(k) ^ 0x2f6f1d0a);
        int k1 = 795811082;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int code = (items[i] == null) ? 0 : items[i].hashCode();
            // & binds before ^: k2 -= ((k2 | k) ^ (k2 & 0x1b)) ^ (k2 * k).
            k2 -= (k2 | k) ^ k2 & 0x1b ^ k2 * k;
            int t = k + (k2 - k1 ^ (this.salt + k2) * 167);
            k = t - ((k2 >>> (t & 31)) + (k2 >>> (k2 & 31)));
            int m = k | code;
            k1 = m ^ k & 0xf ^ (k & 0x2f5 ^ m);
            // k1 ends equal to (salt + k) * 891.
            for (int round = 0; round < 3; round++)
                k1 = (this.salt + k) * 891;
            String raw = (items[i] == null) ? "" : items[i].trim();
            // Masking with 31 limits the suffix to one or two hex digits.
            String hex = Integer.toHexString((Integer.rotateLeft(k1, 1) - k2 ^ k) & 31);
            String key = raw + hex;
            Integer prev = counts.get(key);
            // The first sighting stores 1; later ones add 1 to the boxed count.
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    public long foldLongs(long[] values) {
        int k = this.salt;
        int k2 = Integer.reverse(k) ^ 0x2f6f1ef1;
        int k1 = 795811569;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int rev = Integer.reverse(k) ^ k2;
            int current = this.salt;
            int code = k2 - (rev + (k + current));
            // + binds tighter than &, so the selector is (k1 + current) & 3.
            switch (k1 + current & 0x3) {
                case 0:
                    code ^= (k1 >> (k & 31)) + (current + code);
                    break;
                case 1:
                    // k1 - k1 is zero, so this subtracts current + k.
                    code -= current + k - (k1 - k1);
                    break;
                case 2:
                    k ^= Integer.rotateLeft(k1, k & 31) + this.salt * code;
                    break;
                default:
                    // code ^ code is zero, so k is reset to 0.
                    k = code ^ code;
                    break;
            }
            for (int round = 3; round > 0; round--) {
                int t = k1 + ((k + code) * 669 + k * code);
                k1 = t - (code ^ t ^ code - t);
            }
            // k1 ^ k1 is zero, so this xors k1 with -(k1 + code).
            k1 ^= (k1 ^ k1) - (k1 + code);
            // code ^ (code ^ k1) equals k1, so k2 takes k1's value.
            k2 = code ^ (code ^ k1);
        }
        // The upper half is rotateLeft(k1, 26) ^ k ^ k2, and the lower half is k1 read as
        // unsigned.
        return (long) (Integer.rotateLeft(k1, 26) ^ k ^ k2) << 32 ^ k1 & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 where a value derived from target, the items up to
     * that index and the running state equals target, or -1 if none. It does not test items[i] ==
     * target directly, and later matches overwrite earlier ones because the loop never breaks.
     */
    public int findMatchIndex(int[] items, int target) {
        int k = this.salt ^ target;
        int k2 = (Integer.bitCount(k) ^ 0x2f6f1fd6);
        int code = 795811798;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        int hit = -1;
        for (int i = 0; i < n; i++) {
            int v = items[i];
            k ^= code ^ k2;
            int current = this.salt;
            code += (k2 | v) ^ k2 & 0x10b ^ code * current;
            // Additions bind tighter than xor: k2 = (k2 + (k2 << s) - (k2 + code) * 697 + v) ^ (k
            // + current).
            k2 = k2 + ((k2 << (current & 31)) - (k2 + code) * 697) + v ^ k + current;
            // The rotated value masked with 3 picks one of the four cases.
            int mod = Integer.rotateRight(k2, current & 31) & 0x3;
            switch (mod) {
                case 0:
                    code += k2 + code ^ code >> (this.salt & 31);
                    break;
                case 1:
                    k2 ^= ((k | k2) ^ k & 0x125) + v * code;
                    break;
                case 2:
                    code += (Integer.reverseBytes(k) ^ k2) + (Integer.highestOneBit(k2) ^ k);
                    break;
                case 3:
                    code -= this.salt * k ^ ((k2 | this.salt) ^ k2 & 0x37c);
                    break;
                default:
                    k2 ^= Integer.reverse(this.salt) ^ k;
                    break;
            }
            if ((Integer.rotateLeft(code, 12) ^ k ^ k2) == target)
                hit = i;
        }
        return hit;
    }

    public int mixWord(int anchor) {
        int k1 = this.salt ^ anchor;
        int k3 = Integer.reverse(k1);
        int k = 795811888;
        int k2 = k3 ^ 0x2f6f2030;
        // code = k1 ^ ((reverse(795811888) ^ k2) + (0x2f6f2030 | anchor)).
        int code = k1 ^ (Integer.reverse(795811888) ^ k2) + (0x2f6f2030 | anchor);
        switch (code * code & 0x3) {
            case 0:
                code -= 795811888 - code;
                break;
            case 1:
                k = 795811888 * code;
                break;
            case 2:
                k2 ^= k2 * code;
                break;
            case 3:
                k = 0x2f6f2030 ^ (Integer.bitCount(795811888) ^ code);
                break;
            default:
                k2 = 0x71b16050 ^ k3;
                break;
        }
        // Shift binds before xor: (k2 >>> (k & 31)) ^ code ^ anchor ^ k2.
        int mixed = k2 >>> (k & 31) ^ (code ^ anchor) ^ k2;
        int w = k - (code + k) * 255;
        int current = this.salt;
        if (w + current < mixed) {
            mixed = mixed + (code >> (anchor & 31)) + Integer.rotateRight(w, current & 31);
        } else {
            w ^= mixed - anchor + (Integer.reverse(code) ^ code);
        }
        // The rotated sum is added to mixed before the final xor with code.
        return Integer.rotateLeft((code ^ w) + (w + code) * 95 - this.salt * mixed, 6) + mixed ^ code;
    }

    /**
     * Maps each of the first 32 inputs to a mixed value that depends on running state, then orders
     * those mixed values with a selection sort, ascending by default or descending when desc is
     * true. The result holds sorted mixed values, not the inputs.
     */
    public int[] sortInts(int[] input, boolean desc) {
        int k = this.salt;
        int k1 = Integer.reverseBytes(k) ^ 0x2f6f1f7b;
        int k2 = 795811707;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = input[i];
            // k2 - k2 is zero, so code equals k.
            int code = k + (k2 - k2);
            int current = this.salt;
            if (code * current < code) {
                k = (k2 >> (v & 31)) + ((k2 | k1) ^ k2 & 0x3d1);
                k2 ^= k + k1 - Integer.rotateLeft(k1, k1 & 31);
            } else {
                k = code + (current * k2 + v * code);
            }
            k2 += Integer.rotateLeft(k, k & 31);
            int t = k1 ^ Integer.rotateRight(k1, k2 & 31);
            for (int round = 0; round < 2; round++) {
                if (k * k == t)
                    t -= k2 * k2 + ((k | k2) ^ k & 0x31a);
                else
                    k2 -= k2 >>> (round & 31);
            }
            k1 = t + (Integer.rotateRight(t, k2 & 31) - (k ^ k));
            result[i] = Integer.rotateLeft(k2, 3) ^ k ^ k1;
        }
        for (int i = 0; i < n; ++i) {
            int best = i;
            for (int j = i + 1; j < n; ++j) {
                // Despite its name, less holds for a greater element when desc is true, so the
                // largest remaining value moves forward.
                boolean less = desc ? (result[j] > result[best]) : (result[j] < result[best]);
                if (less)
                    best = j;
            }
            // The swap runs even when best == i, which leaves the array unchanged.
            int t = result[i];
            result[i] = result[best];
            result[best] = t;
        }
        return result;
    }

    /**
     * Like countOccurrences, it counts trimmed items with a suffix from 0 to 1f. Here the state is
     * a single register k2, and each step starts from the fixed reference.
     */
    public Map<String, Integer> countTrimmedKeys(String[] items) {
        int k2 = Integer.bitCount(this.salt) ^ 0x2f6f1e63;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int code = (items[i] == null) ? 0 : items[i].hashCode();
            int reference = 795811427;
            int t = k2 - Integer.rotateLeft(reference, 3);
            int u = t - ((t + reference) * 89 - Integer.rotateRight(reference, t & 31));
            int rotated = Integer.rotateRight(u, (reference + code) * 695 & 31);
            k2 = u + (Integer.rotateRight(reference, 3) - 795811362);
            // Multiply before mask: modifier is (k2 * code) & 3.
            int modifier = 3 & k2 * code;
            if (modifier != 0) {
                // With modifier 1, k2 - (k2 - reference) leaves k2 equal to reference. Modifiers 2
                // and 3 subtract rotated ^ k2.
                k2 -= modifier != 1 ? rotated ^ k2 : k2 - reference;
            } else {
                // Addition binds tighter: rotated -= rotated ^ code ^ (reference + rotated).
                rotated -= rotated ^ code ^ reference + rotated;
            }
            int folded = rotated - (((code | rotated) ^ rotated & 0x13d) - (Integer.lowestOneBit(k2) ^ k2));
            String raw = (items[i] == null) ? "" : items[i].trim();
            String hex = Integer.toHexString((Integer.rotateLeft(reference, 16) - k2 ^ folded) & 31);
            String key = raw + hex;
            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }
        return counts;
    }

    /**
     * Each output is the input times a factor from 1 to 128, divided by |k3| + 1. k3 is fixed for
     * the call, so the divisor is the same for every element. Zeros stay zero and infinities or
     * NaN pass through as infinities or NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int k2 = this.salt;
        int k3 = Integer.reverseBytes(k2) ^ 0x2f6f1f5c;
        int k1 = 795811676;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern.
            int bits = (int)Double.doubleToLongBits(values[i]);
            int t = k2 - (bits + k3 + (this.salt + k2));
            // k1 ^ k1 is zero, so h = k1 ^ ((t + k3) * 117).
            int h = k1 + (k1 ^ k1) ^ (t + k3) * 117;
            int g = h + ((k3 | h) ^ k3 & 0x2d0);
            k2 = t + t;
            k1 = g ^ (g + k3) * 975;
            // Converting k3 to double before abs keeps the divisor positive even for
            // Integer.MIN_VALUE, whose int absolute value would stay negative.
            out[i] = values[i] * (((Integer.rotateLeft(k1, 18) + k3 ^ k2) & 0x7f) + 1.0)
                    / (Math.abs((double) k3) + 1.0);
        }
        return out;
    }

    public byte[] mixBytesAlt(byte[] input, int bias) {
        int k1 = bias ^ this.salt;
        int k3 = Integer.reverse(k1);
        int k2 = 795811842;
        int k = k3 ^ 0x2f6f2002;
        int cap = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[cap];
        for (int i = 0; i < cap; i++) {
            byte b = input[i];
            int current = this.salt;
            int step;
            // b is a signed byte, so the comparison uses values from -128 to 127.
            if ((k2 ^ current) > b) {
                k1 = k - k2;
                step = k * k ^ k2 + k;
            } else {
                k2 = Integer.lowestOneBit(current) ^ k;
                step = Integer.rotateRight(k, this.salt & 31);
            }
            int sum = k2 + step;
            int mixed = sum ^ k1 ^ this.salt * sum;
            int rot = k1 ^ (mixed + k) * 799;
            // marker is 0 when the shifted rot equals 18, and k * mixed otherwise.
            int marker = (rot >>> (rot & 31) == 18) ? (mixed ^ mixed) : k * mixed;
            k1 = rot ^ (mixed + mixed ^ Integer.rotateLeft(rot, marker & 31));
            // k1 ^ k1 is zero, so k simply takes marker.
            k = marker ^ (k1 ^ k1);
            k2 = mixed + (k + k - Integer.rotateLeft(mixed, mixed & 31));
            out[i] = (byte)(Integer.rotateLeft(k2, 3) ^ k1 ^ k);
        }
        return out;
    }

    public int mixThird(int anchor) {
        int k3 = this.salt ^ anchor;
        int k2 = 795811651;
        int k1 = Integer.bitCount(k3) ^ 0x2f6f1f43;
        for (int i = 2; i > 0; i--) {
            int current = this.salt;
            k2 -= k3 + k2 + (k1 + current);
            k3 ^= (Integer.highestOneBit(current) ^ k2) - k3 * k2;
        }
        int shift = k3 & 31;
        int a = k2 - (k1 << shift ^ Integer.rotateLeft(k2, this.salt & 31));
        int b = a ^ (k1 << (anchor & 31)) + Integer.rotateRight(a, shift);
        return Integer.rotateLeft(((anchor | b) ^ b & 0x2ab) - (k3 ^ k1), 28) ^ k3 ^ k1;
    }

    /**
     * Same contract as prefixKeys: ordered copy, "null" for null keys or values, and a later
     * duplicate key replaces an earlier one. Only the suffix mixing differs.
     */
    public Map<String, String> prefixKeysAlt(Map<String, String> entries, String prefix) {
        int k = this.salt;
        int k2 = Integer.reverseBytes(k) ^ 0x2f6f1fee;
        int k1 = 795811822;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null)
            return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int mixed = (k2 | k) ^ k & 0x2b9;
            // Clearing the top set bit and masking with 3 gives a case from 0 to 3.
            int mod = (Integer.highestOneBit(mixed) ^ mixed) & 3;
            switch (mod) {
                case 0:
                    // With the default salt 686399, salt & 31 is 31, so k keeps only its lowest
                    // bit, moved to the sign position.
                    k <<= (this.salt & 31);
                    break;
                case 1:
                    k1 += mixed >> (code & 31) ^ Integer.rotateLeft(k1, k & 31);
                    break;
                case 2:
                    mixed += k1 * mixed;
                    break;
                case 3:
                    k1 += (mixed + k) * 391;
                    break;
                default:
                    mixed ^= this.salt + k1 ^ Integer.rotateLeft(k, mixed & 31);
                    break;
            }
            k ^= k * k;
            // mixed ^ (k1 + k), because + binds tighter.
            k2 = mixed ^ k1 + k;
            // k1 does not change inside the loop, so three xors with the same rotation act like
            // one.
            for (int round = 3; round > 0; round--)
                k2 ^= Integer.rotateRight(k1, k1 & 31);
            String hex = Integer.toHexString(Integer.rotateLeft(k1, 2) - k2 ^ k);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    public int seededMix(int anchor) {
        // A new Mixer2 is built on each call, and its mixSingle result replaces anchor in
        // everything that follows.
        int fresh = new Mixer2().mixSingle(anchor);
        int s = this.salt ^ fresh;
        Integer.reverse(s);
        int g = (s + s) * 957 ^ 0x2f6f1e99;
        int round = 2;
        // Declared outside the loop so that the last round's value is still available for the
        // return expression.
        int tmp;
        do {
            tmp = g * fresh;
            s += g + tmp;
        } while (--round > 0);
        int h = g + ((g + fresh) * 101 + ((fresh | g) ^ g & 0xe2));
        // Precedence gives rotateLeft(h, 17) ^ (s - ((h - s) ^ (tmp + s))) ^ tmp.
        return Integer.rotateLeft(h, 17) ^ s - (h - s ^ tmp + s) ^ tmp;
    }

    public int hashString(String txt, int seed) {
        int k1 = seed ^ this.salt;
        int k2 = Integer.reverse(k1) ^ 0x2f6f1e62;
        int k3 = 795811426;
        String src = (txt == null) ? "" : txt;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; ++i) {
            // The first min(length, 64) characters are hashed from last to first.
            int idx = n - 1 - i;
            char c = src.charAt(idx);
            // & binds before ^: ((salt | k1) ^ (k1 & 0x20e)) is compared with k3.
            if (((this.salt | k1) ^ k1 & 0x20e) != k3) {
                k2 = (k2 >>> (c & 31)) - (k1 + k3) * 967;
            } else {
                k1 ^= (k1 + k2) * 373;
            }
            int code = k1 - (Integer.rotateRight(k3, k1 & 31) + Integer.rotateLeft(k2, this.salt & 31));
            for (int round = 4; round > 0; --round) {
                if ((k2 + k3) * 369 != 19) {
                    k2 -= Integer.highestOneBit(k3) ^ k2 ^ (code ^ k3);
                } else {
                    code -= Integer.reverse(k2) ^ k2;
                }
            }
            int shift = k2 & 31;
            // The two k3 terms cancel, so tmp equals k2 ^ (code >> shift).
            int tmp = k3 ^ (k2 ^ k3 ^ code >> shift);
            k1 = code + ((tmp >>> (code & 31)) - (k2 << (tmp & 31)));
            // tmp ^ tmp is zero, so k3 = tmp - rotateRight(k1, shift).
            k3 = tmp + ((tmp ^ tmp) - Integer.rotateRight(k1, shift));
            k2 -= k3 - this.salt - (k1 + k1) * 729;
        }
        return Integer.rotateLeft(k3, 3) ^ k1 ^ k2;
    }

    public int mixFourth(int anchor) {
        int k2 = (this.salt ^ anchor);
        int k3 = (0x2f6f200f ^ Integer.bitCount(k2));
        // k1 = k2 - anchor - rotateRight(k3, 15) + ((k2 * k3) ^ (k2 - k3)).
        int k1 = k2 - anchor - Integer.rotateRight(k3, 15) + (k2 * k3 ^ k2 - k3);
        // left takes 2, 1 and 0, so this runs three rounds.
        for (int left = 2; left >= 0; --left) {
            int t = (k3 & 0x2ca ^ (k3 | k1)) - (Integer.reverseBytes(k1) ^ k2);
            k3 = t - ((k2 + left) * 123 - (k1 ^ t));
        }
        // k1 | k1 is k1, so the inner term is k1 ^ (k1 & 0x153).
        int k = ((k2 ^ ((k1 | k1) ^ k1 & 0x153)) + k3) * 93 - this.salt * k1;
        return Integer.rotateLeft((k3 ^ k) - (k1 + anchor) * 461, 20) + k3 ^ k;
    }

    public int mixFifth(int anchor) {
        int k2 = anchor ^ this.salt;
        int k = 795811534;
        int k3 = 48572 - ((Integer.reverse(k2) ^ 0x2f6f1ece) + this.salt);
        // Runs exactly once.
        for (int i = 1; i > 0; --i) {
            int current = this.salt;
            k2 -= k - k3 + (k3 + current);
            k ^= k3 - current;
        }
        int code = k + ((this.salt | k2) ^ k2 & 0x2b5);
        int f = k2 + (Integer.highestOneBit(k3) ^ k3);
        for (int round = 0; round < 4; round++) {
            k3 -= f - code;
            // f ^ k3 ^ (lowestOneBit(f) ^ f) reduces to k3 ^ lowestOneBit(f), since the two f
            // terms cancel.
            f -= f ^ k3 ^ (Integer.lowestOneBit(f) ^ f);
        }
        return f ^ Integer.rotateLeft(code, 20) ^ k3;
    }

    public byte[] fillBytes(byte[] input, int seed) {
        int k1 = Integer.reverseBytes(seed ^ this.salt) ^ 0x2f6f1e06;
        int k = 795811334;
        // The output length is min(length, 32), and empty for null.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte b = input[i];
            int sq = k1 * k1;
            k += sq - k1 ^ sq >>> (sq & 31);
            int t = sq + ((Integer.highestOneBit(sq) ^ k1) - (this.salt + k) * 889);
            for (int round = 1; round > 0; --round) {
                k = t - t;
                t ^= Integer.rotateRight(t, (round - 1) & 31);
            }
            out[i] = (byte)((k ^ k1) + (k - k) ^ Integer.rotateLeft(k, 26) - k1);
        }
        return out;
    }

    public int[] transformInts(int[] input) {
        int s = this.salt;
        int k1 = Integer.bitCount(s) ^ 0x2f6f1ec5;
        int k3 = 795811525;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; ++i) {
            int v = input[i];
            // k2 folds the current input into s, which carries from the previous element.
            int k2 = s + k1 * v;
            int t = k2 + (v ^ k1 ^ k2 * k3);
            k1 -= k3 >>> (k3 & 31) ^ (k3 ^ t);
            int current = this.salt;
            s = t - (((t | current) ^ t & 0x2e1) - (k1 - current));
            Integer.rotateLeft(s, s & 31);
            Integer.rotateLeft(k1, this.salt & 31);
            for (int round = 2; round > 0; round--)
                k3 = (Integer.bitCount(k1) ^ s) - s * k1;
            // Precedence gives ((salt | s) ^ (s & 0xc0)) ^ (k1 ^ s).
            k3 -= (this.salt | s) ^ s & 0xc0 ^ (k1 ^ s);
            // out[i] = (rotateLeft(k3, 22) + k1) ^ s.
            out[i] = Integer.rotateLeft(k3, 22) + k1 ^ s;
        }
        return out;
    }

    public int hashWithSeed(String txt, int seed) {
        int k2 = seed ^ this.salt;
        int k1 = Integer.reverse(k2) ^ 0x2f6f1ebb;
        int k3 = 795811515;
        String src = (txt == null) ? "" : txt;
        int n = Math.min(src.length(), 64);
        // Unlike hashString, this walks the first min(length, 64) characters front to back.
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            for (int j = 0; j < 3; j++) {
                if ((k1 ^ k3) > k1) {
                    k3 += k1 * k2 ^ k1 - this.salt;
                } else {
                    // k2 ^= (k2 - salt) - (k2 >>> j), with j from 0 to 2.
                    k2 ^= k2 - this.salt - (k2 >>> (j & 31));
                }
            }
            int f = k1 - (k1 * k1 + (Integer.highestOneBit((int)c) ^ k2));
            k2 += f - k3;
            int round = 4;
            do {
                // Four rounds fold the character in through both its reversed bits and a multiply.
                f += (Integer.reverse((int)c) ^ k3) + (f + (int)c) * 469;
                k2 = ((k2 | f) ^ f & 0x2cd) - (this.salt + k3);
            } while (--round > 0);
            k1 = f - (k3 + k3);
        }
        return Integer.rotateLeft(k3, 13) - k1 ^ k2;
    }

    /**
     * Emits one character per input character for the first min(length, 64) characters, taken last
     * to first. Each output character lies between a space (32) and an underscore (95), because
     * the mixed value is masked to 0..63 and offset by 32.
     */
    public String mixString(String txt) {
        int k3 = this.salt;
        int k = Integer.reverseBytes(k3) ^ 0x2f6f2053;
        int k2 = 795811923;
        String src = (txt == null) ? "" : txt;
        int n = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int idx = (n - 1 - i);
            char c = src.charAt(idx);
            int h = k3 ^ k >>> (k2 & 31);
            int f = 4;
            do {
                if ((Integer.bitCount(this.salt) ^ k) < 17) {
                    k ^= (this.salt | k2) ^ k2 & 0xbf;
                } else {
                    k2 -= h + k2 - ((k2 | h) ^ k2 & 0xc);
                }
            } while (--f > 0);
            // & binds before ^: k -= (c | k2) ^ (k2 & 0x34d).
            k -= (c | k2) ^ k2 & 0x34d;
            int g = (k2 + k2) * 329;
            k2 = g + (k ^ g);
            k3 = h ^ Integer.rotateRight(k, k & 31);
            sb.append((char)(((Integer.rotateLeft(k2, 10) - k ^ k3) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Same cutting rule as splitChunks, returning non-empty pieces that rebuild the first 64
     * characters. The result is a mutable list instead of an array.
     */
    public List<String> splitByHash(String txt) {
        int k2 = this.salt;
        int k1 = Integer.reverseBytes(k2) ^ 0x2f6f1fb7;
        int k = 795811767;
        String src = (txt == null) ? "" : txt;
        int n = Math.min(src.length(), 64);
        List<String> pieces = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] rnd = new int[3];
            char c = src.charAt(i);
            // k1 ^ k1 is zero, so t = k - (k2 + k), which is -k2.
            int t = k - (k2 + k ^ (k1 ^ k1));
            // The k2 terms cancel, so k = t ^ rotateRight(t, salt & 31).
            k = t ^ k2 - k2 + Integer.rotateRight(t, this.salt & 31);
            rnd[0] = Integer.bitCount(k) ^ k1;
            rnd[1] = this.salt * k2;
            rnd[2] = (k | c) ^ k & 0x175;
            for (int j = 0; j < 3; j++)
                k1 -= k2 - this.salt - (k2 - rnd[j]);
            k1 += k2 * c;
            cur.append(c);
            // A cut happens when bit 1 of (rotateLeft(k, 2) + k1) ^ k2 is clear.
            boolean boundary = (0x2 & (Integer.rotateLeft(k, 2) + k1 ^ k2)) == 0;
            if (!boundary)
                continue;
            pieces.add(cur.toString());
            cur = new StringBuilder();
        }
        if (cur.length() > 0)
            pieces.add(cur.toString());
        return pieces;
    }

    /**
     * Groups the first 32 numbers into a TreeMap keyed 0, 1 or 2 in ascending order. A key exists
     * only if some element maps to it. Each list stores r ^ k, using k after this step's update,
     * in input order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] nums) {
        int k1 = this.salt;
        int k = (Integer.bitCount(k1) ^ 0x2f6f203d);
        int k2 = 795811901;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int r = nums[i];
            // The product k1 * r may overflow and wrap.
            k1 = (k1 ^ k1 * r) - (k2 ^ Integer.reverseBytes(this.salt));
            k2 = (k + k1) * 317;
            switch (k1 * k2 & 0x3) {
                case 0:
                    k2 += (k >> (k1 & 31)) + (k1 - k2);
                    break;
                case 1:
                    k -= k1 >> (this.salt & 31) ^ Integer.rotateRight(k, k2 & 31);
                    break;
                case 2:
                    // k2 ^ k2 cancels, so k2 becomes k1.
                    k2 ^= k2 ^ k1;
                    break;
                case 3:
                    k2 ^= k2 >> (k & 31) ^ k * k1;
                    break;
                default:
                    k2 -= (k2 + r) * 7;
                    break;
            }
            // Clearing the sign bit keeps the operand non-negative, so % 3 yields 0, 1 or 2.
            int m = ((Integer.rotateLeft(k2, 25) + k ^ k1) & Integer.MAX_VALUE) % 3;
            List<Integer> bucket = out.get(m);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(m, bucket);
            }
            bucket.add(r ^ k);
        }
        return out;
    }

    /**
     * Same scaling shape as scaleDoubles, with a factor from 1 to 128, but the divisor |k1| + 1 is
     * recomputed per element because k1 changes every step.
     */
    public double[] mixDoubles(double[] values) {
        int k2 = this.salt;
        int k1 = Integer.reverse(k2) ^ 0x2f6f1f77;
        int code = 795811703;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int)Double.doubleToLongBits(values[i]);
            int t = code - ((k2 | k2) ^ k2 & 0x8e ^ code * code);
            // Two rounds; twice is recomputed from the updated k1 each time.
            for (int j = 0; j < 2; j++) {
                int twice = k1 + k1;
                k1 -= twice * 273 ^ twice * 315;
            }
            int u = t + (Integer.rotateLeft(k2, bits & 31) + Integer.rotateRight(k1, this.salt & 31));
            code = u ^ k2 * u;
            int d = k2 - k1;
            // Overflowing products decide the branch; d is the current difference k2 - k1.
            if (k1 * d != d) {
                int current = this.salt;
                // - binds tighter than &, so the rotate distance is (d - (...)) & 0x1f, which lies
                // in 0..31.
                k2 = current + code
                        - Integer.rotateRight(k1, d - ((code + current) * 759 - ((k1 | k1) ^ k1 & 0x25e)) & 0x1f);
            } else {
                int e = this.salt + d;
                k2 = Integer.highestOneBit(d) ^ code ^ e;
            }
            out[i] = values[i] * (((Integer.rotateLeft(code, 17) - k1 ^ k2) & 0x7f) + 1.0)
                    / (Math.abs((double) k1) + 1.0);
        }
        return out;
    }

    /**
     * Same output contract as prefixKeys: prefix + key + hex suffix, insertion ordered, with
     * "null" for null keys or values. It iterates with an explicit Iterator.
     */
    public Map<String, String> prefixKeysThird(Map<String, String> entries, String prefix) {
        int k2 = this.salt;
        int k = Integer.reverseBytes(k2) ^ 0x2f6f1e82;
        Map<String, String> out = new LinkedHashMap<>();
        if (entries == null)
            return out;
        String p = (prefix == null) ? "" : prefix;
        Iterator<Map.Entry<String, String>> it = entries.entrySet().iterator();
        while (it.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> e = it.next();
            String key = String.valueOf(e.getKey());
            int code = key.hashCode();
            int step = k2 + (Integer.highestOneBit(k) ^ 0x2f6f1e82) - this.salt;
            k -= step * k;
            parts[0] = k ^ code;
            // parts[1] is zero, so one pass of the next loop subtracts the unshifted constant.
            parts[1] = 0;
            parts[2] = step >> (step & 31);
            parts[3] = 795811458 * step;
            for (int j = 0; j < 4; j++)
                k -= 795811458 << (parts[j] & 31);
            for (int round = 2; round > 0; round--) {
                // Equality holds only when rotating step leaves it unchanged, for example when
                // step is 0 or -1.
                if (Integer.rotateLeft(step, this.salt & 31) != step) {
                    step -= k + 795811458;
                } else {
                    // k ^ k cancels, so k becomes step.
                    k ^= k ^ step;
                }
            }
            // + binds tighter: k2 = step + (code ^ 0x2f6f1e82 ^ (step + 795811458)).
            k2 = step + (code ^ 0x2f6f1e82 ^ step + 795811458);
            String raw = p + key;
            int mixed = Integer.rotateLeft(795811458, 9) - k;
            // The suffix mixes the carried k and k2, so equal keys at different positions can get
            // different suffixes.
            String hex = Integer.toHexString(mixed ^ k2);
            out.put(raw + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

}
