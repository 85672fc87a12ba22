/*
 * Deterministic bit-mixing routines that turn strings, int and long arrays, doubles, bytes, maps
 * and int grids into hashes, printable digests, split pieces, bucket counts or rescaled values.
 * Each method builds its own local int state (usually a, b, c) from the shared seed field and
 * fixed constants. It then walks a capped prefix of the input (64 chars, 32 elements, or 16 by 16
 * cells) and feeds each element into that state before deriving the result. Null inputs act as
 * empty ones. No method writes seed or any other field, so calls may come in any order, and the
 * same input gives the same output while seed is unchanged. Each long result packs a mixed int in
 * the high word and the final b in the low word.
 */
package app.hash44;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.mixing.IntMixer;

/**
 * All working state lives in locals, so one instance can serve calls on several threads as long as
 * nobody assigns seed meanwhile.
 */
public final class MixHasher5 {
    public final long baseKey;
    /**
     * Public and mutable: every method reads it to start its state and often during mixing too, so
     * assigning a new value changes every later result.
     */
    public int      seed = 302296;

    public MixHasher5() {
        this.baseKey = 823914609L;
    }

    public String digestString(String input) {
        int a = seed, b = 823914793;
        int c = Integer.reverseBytes(a) ^ 0x311bf129;
        if (input == null) {
            input = "";
        }
        // Only the first 64 characters take part, and they are read last to first, so "abc" is
        // processed as c, b, a.
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = input.charAt(len - 1 - i);
            // Shift binds tighter than the comparison, so b is shifted by the character's low five
            // bits and the result is compared with the char code.
            if (b << (ch & 0x1f) < ch) {
                b -= b ^ b;
                a -= (b + a) * 831 ^ Integer.rotateLeft(a, c & 0x1f);
            } else {
                c = a * a;
            }
            for (int j = 0; j < 4; j++) {
                // c - c cancels, so b becomes c rotated by seed's low five bits.
                b = c - c + Integer.rotateLeft(c, seed & 0x1f);
                c += ((b | b) ^ b & 0x39) - (a << (j & 0x1f));
            }
            int t = (a ^ b * a) - (Integer.lowestOneBit(seed) ^ c);
            // Addition binds tighter than xor, so t + ch is formed first; this is where the
            // character itself enters the state.
            a = t + ch ^ (Integer.reverseBytes(t) ^ c) ^ (Integer.reverse(c) ^ b);
            // The low six bits plus 32 give a code from 32 to 95, so the output is printable ASCII
            // from space to underscore, one char per input char, and the output length equals the
            // capped input length.
            out.append((char) (((Integer.rotateLeft(b, 8) ^ a ^ c) & 0x3f) + 32));
        }
        return out.toString();
    }

    public List<String> splitChunks(String text) {
        int a = seed, b = 823915154;
        int c = Integer.bitCount(a) ^ 0x311bf292;
        if (text == null) {
            text = "";
        }
        // Characters are taken in order, and the pieces together always spell out the first 64
        // characters.
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int d = c + (a ^ c);
            // Multiplication binds tighter than the mask, so branch is (b * seed) & 3, a value
            // from 0 to 3.
            int branch = b * seed & 3;
            switch (branch) {
                case 0: a -= (b + a) * 175; break;
                case 1: d -= Integer.reverse(a) ^ b; break;
                case 2: b ^= Integer.reverseBytes(seed) ^ b; break;
                case 3: b = (a ^ seed) + (a ^ ch); break;
                default:
                    a -= Integer.rotateRight(a, ch & 0x1f) ^ ((b | b) ^ b & 0x233);
            }
            b -= a + a - (d << (seed & 0x1f));
            c = (d ^ (Integer.reverse(ch) ^ a)) - (b >> (a & 0x1f) ^ a - a);
            a += (c + a) * 39;
            cur.append(ch);
            // A piece ends after the current character whenever these two bits are both zero, so
            // pieces are never empty and their lengths depend on the state rather than on the
            // text.
            int done = (Integer.rotateLeft(b, 18) - c ^ a) & 3;
            if (done == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Whatever is left after the last cut becomes a final piece, while empty or null text
        // gives an empty list.
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    public long hashLongArray(long[] nums) {
        int a = seed, b = 823915086;
        int c = Integer.bitCount(a) ^ 0x311bf24e;
        // Null gives length zero, and then the result comes from the starting state alone;
        // elements past index 31 are ignored.
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < len; i++) {
            long x = nums[i];
            // The long is folded to an int by xoring its halves: 0x0000000100000002 folds to 1 ^ 2
            // = 3.
            int d = c & 0x4e ^ ((int) (x ^ x >>> 32) | c);
            c = d - (((a | b) ^ a & 0x176) - (d - b));
            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(a, b & 0x1f) > j) {
                    c += seed + b + (Integer.reverse(a) ^ c);
                } else {
                    b += (seed ^ b) + (b >>> (c & 0x1f));
                }
            }
            // b is reset from a after each element, so the next element sees a b derived only from
            // seed and a.
            b = seed * a;
        }
        // Shift binds tighter than the mask and the mask tighter than xor, so the high 32 bits
        // hold the rotated mix and the low 32 bits hold b unsigned.
        return (long) (Integer.rotateLeft(b, 12) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    public int mixInt(int x) {
        int a = seed ^ x;
        // No loop over input: x enters only through a = seed ^ x, and the rest is a fixed number
        // of rounds.
        int b = (Integer.bitCount(a) ^ 0x311bf21c) + (a + 823915036) * 825;
        int c = 0x311bf21c ^ b << (seed & 0x1f);
        for (int i = 0; i < 4; i++) {
            if (Integer.rotateRight(b, a & 0x1f) > i) {
                c += (seed + b) * 489 + Integer.rotateRight(c, b & 0x1f);
            } else {
                c -= (Integer.bitCount(seed) ^ c) + ((b | b) ^ b & 0x3c3);
            }
        }
        int d = a + Integer.rotateLeft(a, b & 0x1f);
        // Shift binds before the mask, so n is bits 0 and 1 of b shifted right by seed's low five
        // bits; values 2 and 3 share the default path.
        int n = b >> (seed & 0x1f) & 3;
        switch (n) {
            case 0: c = d * x; break;
            case 1: d = b >>> (c & 0x1f); break;
            default: b ^= (Integer.reverse(x) ^ c) + (b - b);
        }
        int e = d - (b ^ c);
        return Integer.rotateLeft(c, 21) - b ^ e;
    }

    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int a = seed, b = 823915200;
        int c = Integer.reverseBytes(a) ^ 0x311bf2c0;
        // At most 32 values are bucketed, and a null array gives an empty map.
        int len = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap keeps the bucket keys in ascending order when the result is iterated.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = values[i];
            if (Integer.rotateRight(b, b & 0x1f) < 10) {
                b ^= a - b;
                c -= a - b + (seed ^ b);
            } else {
                b += a * a;
            }
            int d = a + a * b;
            for (int j = 2; j >= 0; j--) {
                if (Integer.rotateLeft(b, j & 0x1f) <= c) {
                    c -= b - c ^ ((d | b) ^ d & 0x21);
                } else {
                    c ^= (b + d) * 339;
                }
            }
            // The value enters the state here, so later keys depend on earlier values and on their
            // order.
            c -= d * v;
            int e = b + c;
            a = d ^ e * 573 - e * 257;
            // Clearing the sign bit before % keeps the remainder from 0 to 6; a masked value of 20
            // gives key 20 % 7 = 6.
            int key = ((Integer.rotateLeft(b, 2) - c ^ a) & 0x7fffffff) % 7;
            // Only keys that receive a value appear. Each bucket lists v ^ c rather than v, in
            // input order, and duplicates are kept as separate entries.
            buckets.computeIfAbsent(key, k -> new ArrayList<>()).add(v ^ c);
        }
        return buckets;
    }

    public String foldString(String text) {
        int a = seed;
        int b = 0x311bf22d ^ Integer.bitCount(a);
        if (text == null) {
            text = "";
        }
        // Like digestString, this reads the first 64 characters last to first and emits one
        // printable character per input character.
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int r = Integer.rotateRight(a, a & 0x1f);
            // Integer.reverseBytes moves the char code into the top byte, so this is where the
            // character reaches the state.
            int c = b + (a + r)
                    + (((r | r) ^ r & 0x196) + (Integer.reverseBytes(ch) ^ a));
            int d = a + (a - r + Integer.rotateRight(r, ch & 0x1f));
            for (int j = 0; j < 3; j++) {
                if (((r | r) ^ r & 0x65) >= 16) {
                    r -= d - r;
                } else {
                    c = (r ^ r) - Integer.rotateRight(r, seed & 0x1f);
                }
            }
            b = c + (r - seed - (c + d) * 863) + (((d | d) ^ d & 0x22e) + r);
            a = d - ((Integer.lowestOneBit(r) ^ r) + seed * d);
            // The low six bits plus 32 keep each output char between space and underscore.
            out.append((char) (((Integer.rotateLeft(r, 11) + b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    public String[] splitTokens(String text) {
        int a = seed, b = 823915451;
        int c = Integer.bitCount(a) ^ 0x311bf3bb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh four-slot buffer is built for each character; its bit counts are folded into
            // b.
            int[] buf = new int[4];
            char ch = text.charAt(i);
            int d = c + ((Integer.lowestOneBit(c) ^ a) + (b ^ b));
            buf[0] = b - seed;
            buf[1] = a * b;
            buf[2] = (a | ch) ^ a & 0x32f;
            buf[3] = d ^ b;
            for (int j = 0; j < 4; j++) {
                b += Integer.bitCount(buf[j]) ^ d ^ (Integer.reverse(seed) ^ b);
            }
            int e = d ^ ((a | d) ^ a & 0x325) + ((d | b) ^ d & 0xdf);
            a ^= e + b;
            c = e ^ b * e;
            switch (c - a & 3) {
                case 0: a = a - ch + (c ^ b); break;
                case 1: b -= Integer.bitCount(c) ^ c; break;
                default: c = a - c - (b - a);
            }
            cur.append(ch);
            // Masking with 4 gives 0 or 4, so a piece closes whenever bit 2 of the mix is clear.
            int done = (Integer.rotateLeft(b, 7) - c ^ a) & 4;
            if (done == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        // The same pieces as a list are returned as an array, which is empty for null or empty
        // text.
        return res.toArray(new String[0]);
    }

    public long mixLongArray(long[] nums) {
        int a = seed, b = 823915059;
        int c = Integer.reverse(a) ^ 0x311bf233;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < len; i++) {
            long x = nums[i];
            // h folds the long's two halves, and s is its low five bits, used as a shift and
            // rotate distance.
            int h = (int) (x ^ x >>> 32), s = h & 0x1f;
            int d = b ^ ((c | b) ^ c & 0x396 ^ Integer.rotateRight(c, s));
            c ^= a << s;
            // The ternary picks between two updates for b; most inputs take the multiply path
            // unless d - c happens to equal c.
            b = d + (d - c != c ? (d + h) * 61 : Integer.rotateLeft(c, d & 0x1f));
            a -= h + c ^ (c ^ b);
        }
        return (long) (Integer.rotateLeft(b, 19) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    public int hashStringSeeded(String text, int keySeed) {
        // The caller's keySeed is xored with the field seed, so the same text gives different
        // hashes under different key seeds.
        int a = keySeed ^ seed, b = 823914710;
        int c = Integer.reverse(a) ^ 0x311bf0d6;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // The first 64 characters are consumed in reverse.
            char ch = text.charAt(len - 1 - i);
            int d = c - (((c | b) ^ c & 0xf1) + Integer.rotateRight(b, seed & 0x1f));
            int e;
            // The branch depends on whether the top set bit of d, xored with a, equals the char
            // code; only the first branch changes a here.
            if ((Integer.highestOneBit(d) ^ a) != ch) {
                a ^= Integer.rotateRight(a, d & 0x1f) - (d ^ d);
                e = b ^ ((b | ch) ^ b & 0xc1 ^ ((b | a) ^ b & 0xd0));
            } else {
                e = b + (((b | ch) ^ b & 0x115) + Integer.rotateRight(a, b & 0x1f));
            }
            int f = d - ((a << (ch & 0x1f)) + (a + d) * 785);
            for (int j = 0; j < 3; j++) {
                e = Integer.rotateLeft(a, a & 0x1f);
            }
            b = e - (seed ^ e ^ (a ^ seed));
            c = f ^ (f * a ^ (Integer.reverse(a) ^ b));
        }
        // The result is b rotated by 22 and xored with a and c; empty text returns this from the
        // starting state.
        return Integer.rotateLeft(b, 22) ^ a ^ c;
    }

    public int scrambleInt(int x) {
        int a = seed ^ x, b = 823914778;
        // Subtracting a negative constant adds its magnitude, with int wraparound.
        int c = (Integer.reverse(a) ^ 0x311bf11a) - -1559094260;
        Integer.highestOneBit(823914778);
        for (int i = 0; i < 4; i++) {
            // & binds tighter than xor: b keeps its bits under the mask and is xored with seed |
            // b, repeated four times.
            b = b & 0x1db ^ (seed | b);
        }
        int d = c ^ (Integer.reverse(c) ^ b);
        int e = d + Integer.rotateRight(a, d & 0x1f);
        int f = e + (((x | e) ^ e & 0x214) + (Integer.lowestOneBit(a) ^ a));
        // Addition binds before xor, so the rotated b is added to f and the sum is xored with a.
        return Integer.rotateLeft(b, 9) + f ^ a;
    }

    public int[] bucketCounts(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x311bf3db;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        // Nine counters start at zero, so empty or null input returns nine zeros.
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int c = a + (a - a);
            b += b ^ b ^ (c + 823915483) * 305;
            int d = c - ((b ^ b) - (ch + b));
            for (int j = 0; j < 3; j++) {
                int e = b << (b & 0x1f);
                if (e >= d) {
                    d ^= Integer.rotateLeft(b, seed & 0x1f) - e;
                } else {
                    d -= 823915483 + d;
                }
            }
            // The multiplication runs first and its result is masked to 0 to 3; values 2 and 3
            // share the default path.
            int op = 3 & (b + 823915483) * 779;
            switch (op) {
                case 0:
                    d += (0x311bf3db ^ d) + 779844953;
                    break;
                case 1:
                    b = 823915483 - d;
                    break;
                default:
                    b ^= ((b | 0x311bf3db) ^ b & 0x347) + (b + b) * 15;
            }
            a = d - ((823915483 + b) * 433 + (d ^ b));
            // Clearing the sign bit keeps the bucket index from 0 to 8.
            int bucket = ((Integer.rotateLeft(823915483, 16) + b ^ a) & 0x7fffffff) % 9;
            // Each character adds a weight of 1 to 4, so the counts sum to between the text length
            // and four times it; "ab" sums to 2 through 8.
            buckets[bucket] += (b & 3) + 1;
        }
        return buckets;
    }

    public long combinePair(int x, int y) {
        // x and y enter symmetrically here but asymmetrically below, since x feeds d and g and y
        // feeds only the second operand.
        int a = x ^ y ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x311bf10f;
        int c = a - (b >> (b & 0x1f));
        int d = c - ((c + seed) * 873 - ((b | x) ^ b & 0x5f));
        int f = 823914767 + (823914767 >>> (seed & 0x1f));
        int g = f + (Integer.rotateLeft(f, d & 0x1f) - (d ^ x));
        for (int i = 0; i < 4; i++) {
            if (g + b < 23) {
                g = (g + x) * 729;
            } else {
                d ^= (b + d) * 587;
            }
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648. Adding
        // the low byte plus 1 makes both operands at least 1, so the loop ends and never divides
        // by zero.
        long r1 = Math.abs((long) x) + (d & 0xff) + 1L;
        long r2 = Math.abs((long) y) + (g & 0xff) + 1L;
        // greatest common divisor by Euclid's algorithm
        while (r2 != 0L) {
            long t = r1 % r2;
            r1 = r2;
            r2 = t;
        }
        // Addition binds before xor, and the int term is sign-extended when xored with the long,
        // so a negative mix sets all of the high 32 bits.
        return r1 ^ (d ^ Integer.rotateLeft(g, 3) + b);
    }

    public List<String> splitByMask(String s) {
        int a = seed, b = 823914719;
        int c = Integer.reverseBytes(a) ^ 0x311bf0df;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read last to first, so every piece holds reversed text, and the
            // pieces concatenate to the reversed 64-char prefix.
            char ch = s.charAt(len - 1 - i);
            int d;
            // The selector is b rotated by its own low five bits and masked to 0 to 3; selectors 2
            // and 3 both shift b by the char's low five bits.
            switch (Integer.rotateLeft(b, b & 0x1f) & 3) {
                case 0: d = b - ((a | a) ^ a & 0x90); break;
                case 1: d = b - (Integer.lowestOneBit(b) ^ c); break;
                default: d = b >>> (ch & 0x1f);
            }
            int e = a ^ a;
            c = (c ^ Integer.highestOneBit(a)) + e;
            a += a + d;
            b = d - ((seed ^ a) + (a + c));
            cur.append(ch);
            // A piece closes when the low three bits are all zero.
            int done = (Integer.rotateLeft(b, 19) - c ^ a) & 7;
            if (done == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    public double[] scaleDoubles(double[] vals) {
        int a = seed;
        int b = 0x311bf1da ^ Integer.reverse(a);
        // The output has one slot per input value, capped at 32, and a null input gives an empty
        // array.
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the state, so values that
            // differ only in their high bits mix alike.
            int bint = (int) Double.doubleToLongBits(vals[i]);
            int c = a ^ a;
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(b, a & 0x1f) < b) {
                    c ^= c >>> (bint & 0x1f);
                } else {
                    a = ((a | c) ^ c & 0x366) + (c + c);
                }
            }
            int d = c + (c - c);
            a -= seed + d;
            for (int j = 0; j < 4; j++) {
                // The product is compared as an int, so wraparound can send large d either way.
                if ((d + j) * 791 <= 14) {
                    b ^= ((d | a) ^ d & 0x339) + (a >> (b & 0x1f));
                } else {
                    b = Integer.rotateLeft(a, j & 0x1f) + (a ^ d);
                }
            }
            int e = (a >> (b & 0x1f)) + (Integer.reverseBytes(b) ^ d) ^ d;
            // Each value is multiplied by a factor from 1 to 128 and divided by |b| + 1. For
            // example, 10 with factor 64 and b = -3 gives 10 * 64 / 4 = 160. The divisor is
            // positive, so signs, zero, NaN and infinity keep their kind. Casting b to double
            // before abs avoids overflow at Integer.MIN_VALUE.
            out[i] = vals[i] * (((Integer.rotateLeft(e, 3) ^ a ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int a = seed, b = 823915247;
        int c = Integer.bitCount(a) ^ 0x311bf2ef;
        // LinkedHashMap keeps the output in the order the source map iterates.
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key or value into the text "null" rather than failing.
            String k = String.valueOf(e.getKey());
            // State carries from entry to entry, so a key's tag depends on its position in the
            // iteration as well as on its own hash code.
            int hash = k.hashCode();
            b ^= c ^ b;
            for (int i = 3; i > 0; i--) {
                if ((Integer.reverse(seed) ^ a) <= b) {
                    c -= b >>> (b & 0x1f) ^ (seed ^ c);
                } else {
                    b = (b ^ i) - (b >> (i & 0x1f));
                }
            }
            int[] buf = new int[4];
            a ^= a * hash - Integer.rotateLeft(c, seed & 0x1f);
            int d = c ^ (b + b) * 871 + (b ^ a);
            int f = d - (((a | d) ^ a & 0x30b) + (a ^ a));
            buf[0] = b ^ f;
            buf[1] = (b | f) ^ b & 0x23d;
            buf[2] = f + a;
            buf[3] = Integer.rotateLeft(f, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                b += a - buf[j];
            }
            c = f - ((hash | a) ^ a & 0x15);
            // The new key is prefix + key + a hex tag without leading zeros, 1 to 8 digits long.
            // If two entries produce the same text, the later put replaces the earlier value.
            String tag = pre + k + Integer.toHexString(Integer.rotateLeft(b, 31) ^ a ^ c);
            out.put(tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    public long digestMatrix(int[][] grid) {
        int a = seed, b = 823915104;
        int c = Integer.reverseBytes(a) ^ 0x311bf260;
        // At most 16 rows and 16 cells per row are read; null rows are skipped, but they still
        // leave the other rows in place.
        int len3 = grid == null ? 0 : Math.min(grid.length, 16);
        for (int x = 0; x < len3; x++) {
            int[] row = grid[x];
            if (row != null) {
                int len2 = Math.min(row.length, 16);
                for (int y = 0; y < len2; y++) {
                    // Cells are read right to left within each row, and only their low five bits
                    // are used as a rotate distance, so cells 3 and 35 have the same effect.
                    a = Integer.rotateLeft(a, grid[x][len2 - 1 - y] & 0x1f) - c * b;
                    for (int i = 0; i < 2; i++) {
                        b -= b ^ b ^ b << (a & 0x1f);
                        a -= a >> (seed & 0x1f);
                    }
                    b += c * b;
                    int d = c - Integer.rotateRight(c, b & 0x1f);
                    c = d ^ d * b;
                }
            }
        }
        // The packing is as elsewhere: the mixed int goes in the high word and b unsigned in the
        // low word.
        return (long) (Integer.rotateLeft(b, 6) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    public double[] normalizeDoubles(double[] vals) {
        int a = seed, b = 823914780;
        int c = Integer.bitCount(a) ^ 0x311bf11c;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of each double's bit pattern enter the mix.
            int bi = (int) Double.doubleToLongBits(vals[i]);
            int d = (Integer.bitCount(seed) ^ a) + (a ^ a);
            c = (c * bi - (d + bi) ^ c) - d * b;
            for (int j = 0; j < 4; j++) {
                d = b + bi;
                c = (Integer.lowestOneBit(j) ^ d) - (d ^ j);
            }
            int e = d + c;
            // e & 3 is always 0 to 3, so one of the four numbered cases runs.
            switch (e & 3) {
                case 0:
                    b += b >> (seed & 0x1f) ^ Integer.rotateRight(c, c & 0x1f);
                    break;
                case 1:
                    d ^= b ^ b;
                    break;
                case 2:
                    d ^= (b + d) * 201 ^ d >> (d & 0x1f);
                    break;
                case 3:
                    d -= d * bi;
                    break;
                default:
                    c += e * 425 ^ Integer.rotateLeft(b, bi & 0x1f);
            }
            int f = b - bi ^ d;
            a = f + (f << (f & 0x1f));
            // The scale factor is 1 to 128 over |c| + 1, so each output keeps the sign of its
            // input, and zero stays zero.
            out[i] = vals[i] * (((Integer.rotateLeft(b, 20) - c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    public List<String> splitOnPattern(String s) {
        int a = seed, b = 823915549;
        int c = Integer.reverse(a) ^ 0x311bf41d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are read last to first, so the pieces hold reversed text.
            char ch = s.charAt(len - 1 - i);
            int d = c ^ (b + ch) * 405;
            // d - d is zero, so the first branch runs for every character except U+0000.
            if (d - d < ch) {
                int e = d + (a - a + (b & 0xed ^ (b | b)));
                c = Integer.rotateLeft(a, seed & 0x1f) ^ e - seed ^ e;
            } else {
                c = d - (a * d ^ ((d | ch) ^ d & 0x10a));
            }
            a = Integer.bitCount(seed) ^ c;
            b = (a + ch) * 327;
            cur.append(ch);
            // Masking with 5 keeps bits 0 and 2, and a piece closes only when both are clear.
            int done = (Integer.rotateLeft(b, 30) - c ^ a) & 5;
            if (done == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    public long digestLongsReversed(long[] nums) {
        int a = seed, b = 823914943;
        int c = Integer.bitCount(a) ^ 0x311bf1bf;
        final int MAX = 32;
        int len = nums == null ? 0 : Math.min(nums.length, MAX);
        for (int i = 0; i < len; i++) {
            // Elements are taken from the end of the 32-element prefix toward its start, so
            // reversing the array changes the digest.
            long x = nums[len - 1 - i];
            int h = (int) (x ^ x >>> 32);
            c = c - ((a + b) * 299 + Integer.rotateRight(a, c & 0x1f)) + a;
            b = (c + a) * 297 + Integer.rotateLeft(a, b & 0x1f) + b;
            for (int j = 0; j < 4; j++) {
                // Xoring c with b ^ c leaves c equal to b on each pass.
                c ^= b ^ c;
                a ^= seed * a - (c + b);
            }
            for (int j = 0; j < 3; j++) {
                b ^= (b + c) * 187 ^ c + c;
            }
            // The folded element enters the state only here, through a.
            a ^= ((h | a) ^ a & 0x2e6) - (c << (b & 0x1f));
        }
        return (long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    public int[] countBuckets6(String s) {
        int a = seed, b = 823914655;
        int c = Integer.bitCount(a) ^ 0x311bf09f;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The rotate distance mixes in the char, so each character reshapes a from c and b.
            a = Integer.rotateRight(c, (a ^ (ch + a) * 889) & 0x1f) * b + ((b | b) ^ b & 0xff);
            for (int j = 0; j < 4; j++) {
                if (((c | c) ^ c & 0x1a9) >= a) {
                    a = a * b - (b - b);
                } else {
                    b -= a + c + (b << (c & 0x1f));
                }
            }
            // Clearing the sign bit keeps the index from 0 to 5.
            int idx = ((Integer.rotateLeft(b, 5) - c ^ a) & 0x7fffffff) % 6;
            // c is not reassigned in the loop, so every character adds the same weight, and the
            // six counts sum to the capped length times (c & 3) + 1.
            buckets[idx] += (c & 3) + 1;
        }
        return buckets;
    }

    public int indexOfMatch(int[] nums, int target) {
        int a = seed ^ target, b = 823915488;
        int c = Integer.reverseBytes(a) ^ 0x311bf3e0;
        // Only the first 32 elements are searched, and a null array returns -1.
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int lo = -1;
        for (int i = 0; i < len; i++) {
            int w = nums[i];
            // Each step's h depends on all earlier elements, so the same value can match at one
            // index and not at another.
            int d = a - Integer.rotateRight(a, a & 0x1f);
            int e = c - (d + d) * 173 - 1 + (seed + b);
            int f = b ^ (d ^ e ^ w);
            a = d - (d - d + Integer.rotateRight(d, d & 0x1f));
            b = f ^ (seed ^ f) + (a ^ f);
            c = e + (b ^ a ^ Integer.rotateRight(b, e & 0x1f));
            int h = Integer.rotateLeft(b, 10) + c ^ a;
            if (h == target) {
                // Later matches overwrite earlier ones, so this returns the last matching index,
                // or -1 if none matches.
                lo = i;
            }
        }
        return lo;
    }

    public long foldLongs(long[] nums) {
        int a = seed, b = 823914993;
        int c = Integer.reverseBytes(a) ^ 0x311bf1f1;
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        for (int i = 0; i < len; i++) {
            // Elements are visited from the end of the capped prefix toward its start.
            long x = nums[len - 1 - i];
            Integer.rotateRight(b, c & 0x1f);
            Integer.rotateRight(a, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                c += Integer.rotateRight(c, seed & 0x1f) - (a ^ a);
            }
            // Xor binds last, so a - b is computed first and then xored with the folded element.
            int d = a - b ^ (int) (x ^ x >>> 32);
            c += seed ^ b;
            a = d + Integer.rotateLeft(d, b & 0x1f);
            b ^= (seed | b) ^ b & 0x13e ^ (b + b) * 293;
        }
        return (long) (Integer.rotateLeft(b, 19) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    public String[] splitOnWordMask(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x311bf3d8;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The unsigned shift by the char's low five bits is compared against a fixed threshold
            // to choose whether b is rebuilt from a.
            if (a >>> (ch & 0x1f) > 823915480) {
                b = Integer.rotateLeft(a, b + (Integer.lowestOneBit(b) ^ a) & 0x1f);
            } else {
                a += b ^ b;
            }
            a += (b + seed) * 411;
            // b is rebuilt from the char code alone each step, so the previous b reaches later
            // steps only through a.
            b = 823915480 * ch;
            cur.append(ch);
            int done = Integer.rotateLeft(823915480, 28) ^ a ^ b;
            // A piece closes when the low three bits of the mix are all zero.
            done = done & 7;
            if (done == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) res.add(cur.toString());
        return res.toArray(new String[0]);
    }

    public int hashWithSeed(String s, int seed2) {
        // seed2 is combined with the field seed, so both must match to reproduce a hash.
        int a = seed2 ^ seed, b = 823915411;
        int c = Integer.bitCount(a) ^ 0x311bf393;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int ra = (c + seed) * 915;
            b = Integer.rotateRight(ra, ch & 0x1f) - (Integer.reverseBytes(b) ^ a);
            for (int j = 0; j < 3; j++) {
                // The comparison uses wrapped int products, so which branch runs varies with the
                // state.
                if ((seed + ra) * 439 != a) {
                    ra += (Integer.highestOneBit(a) ^ a) + (b + ch) * 405;
                } else {
                    a += Integer.rotateLeft(b, a & 0x1f) - ((seed | a) ^ a & 0x1ef);
                }
            }
            c = ra ^ (a ^ a) + (seed + a);
            for (int j = 0; j < 4; j++) {
                a -= b + a + (b + ch);
                c -= (a + a) * 931;
            }
        }
        return Integer.rotateLeft(b, 10) + c ^ a;
    }

    public byte[] mixBytes(byte[] data, int seed2) {
        int a = seed2 ^ seed, b = 823914739;
        int c = Integer.bitCount(a) ^ 0x311bf0f3;
        // At most 32 bytes are mixed, and the output has exactly that many bytes.
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = data[i];
            // The byte is sign-extended to int, so 0xFF enters as -1.
            b += c ^ v ^ (Integer.highestOneBit(b) ^ b);
            int d = a + Integer.rotateRight(c, v & 0x1f);
            c -= c + d;
            int e = b + d;
            switch (e * 247 & 3) {
                case 0:
                    d ^= e;
                    break;
                case 1:
                    c -= d - c - (c + d);
                    break;
                default:
                    b = (d + seed) * 953 + (b ^ Integer.reverseBytes(seed));
            }
            a = d - (seed + b);
            // The cast keeps only the low eight bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(b, 13) - c ^ a);
        }
        return out;
    }

    public int spreadInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x311bf10c;
        Integer.rotateRight(a, a & 0x1f);
        for (int j = 0; j < 4; j++) {
            // Each pass rebuilds b from seed, a and its own previous value, so x enters only
            // through a.
            b = seed + a - (b + 823914764) * 269;
        }
        int c = 0x311bf10c ^ x;
        // c | c equals c, so the last term is c xored with its masked bits; x also enters directly
        // through x + b.
        return Integer.rotateLeft((x + b) * 951, 10) - b ^ (c & 0x2d9 ^ (c | c));
    }

    public int[] mixIntArray(int[] nums) {
        int a = seed, b = 823915128;
        int c = Integer.reverseBytes(a) ^ 0x311bf278;
        // The output has one int per input, up to 32, and null gives an empty array.
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int d = c - (a ^ seed ^ ((b | c) ^ b & 0x2a2));
            int e = a + (Integer.rotateRight(a, seed & 0x1f) + (b ^ d)) + ((b | b) ^ b & 0x5e ^ b * d);
            for (int j = 0; j < 4; j++) {
                if ((b + b) * 987 <= d) {
                    b -= e >> (b & 0x1f);
                } else {
                    e ^= seed + d - (d + e);
                }
            }
            a = e + ((b << (b & 0x1f)) + (d + b) * 647);
            // The input value enters only through c, which also feeds the next element's d, so
            // outputs depend on order.
            c = d ^ (v ^ a);
            out[i] = Integer.rotateLeft(b, 29) + c ^ a;
        }
        return out;
    }

    public List<Long> generateLongs(int count) {
        // The unclamped count seeds a, so counts 64 and 100 both give 64 values, but different
        // ones.
        int a = seed ^ count, b = 823914856;
        int c = Integer.reverse(a) ^ 0x311bf168;
        final int MAX = 64;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0 through 64, so a negative count gives an empty list.
        int n = Math.min(MAX, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int[] H = new int[4];
            // w counts down from n - 1 to 0 and is the only per-step input besides the carried
            // state.
            int w = n - 1 - i;
            a -= (b >> (seed & 0x1f)) - (a - a);
            H[0] = Integer.reverseBytes(w) ^ a;
            H[1] = c - seed;
            H[2] = (seed + a) * 601;
            H[3] = a >> (b & 0x1f);
            for (int j = 0; j < 4; j++) {
                a -= b - H[j];
            }
            int d = Integer.reverseBytes(w) ^ a;
            c = d - (d * seed - seed * a);
            int e = Integer.lowestOneBit(w) ^ c;
            b = b + ((b ^ d) - (b ^ seed)) + seed ^ e;
            // Each long holds a rotated mix in its high word and b unsigned in its low word.
            out.add((long) (Integer.rotateLeft(b, 10) - c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    public int hashCharsSeeded(String s, int seed2) {
        int a = seed2 ^ seed, b = 823914877;
        int c = Integer.reverse(a) ^ 0x311bf17d;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // c - (c - b) equals b, so d starts each step as b.
            int d = c - (c - b);
            // Cases 0 and 1 are explicit, and values 2 and 3 share the default path.
            switch ((d ^ a) & 3) {
                case 0:
                    d ^= (b >>> (a & 0x1f)) + (a + b) * 589;
                    break;
                case 1:
                    a = Integer.rotateLeft(d, seed & 0x1f);
                    break;
                default:
                    d -= (Integer.reverse(a) ^ b) - (Integer.reverse(a) ^ a);
            }
            int[] H = new int[4];
            int shift = b & 0x1f;
            a ^= (b >> shift) + (d ^ a);
            // The character enters here through ch + a, since + binds before ^.
            int e = d ^ (ch + a ^ a + seed);
            H[0] = Integer.rotateLeft(e, seed & 0x1f);
            H[1] = Integer.rotateLeft(b, shift);
            H[2] = b - a;
            H[3] = Integer.reverse(e) ^ e;
            for (int j = 0; j < 4; j++) {
                b ^= H[j] ^ a;
            }
            c = e & 0x390 ^ (e | e);
        }
        // Empty text returns this value from the starting state alone.
        return Integer.rotateLeft(b, 25) - c ^ a;
    }

    public int[] mapIntArray(int[] nums) {
        int a = seed, b = 823915498;
        int c = Integer.bitCount(a) ^ 0x311bf3ea;
        final int MAX = 32;
        int len = nums == null ? 0 : Math.min(nums.length, MAX);
        int[] out2 = new int[len];
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int t = Integer.rotateRight(a, b & 0x1f) - (c ^ c);
            int m = c + (c ^ b);
            int f = t + Integer.rotateRight(t, v & 0x1f);
            // Integer.lowestOneBit(1) is 1, so this term flips bit 0 of b.
            int g = f ^ (Integer.lowestOneBit(1) ^ b ^ Integer.rotateRight(f, seed & 0x1f));
            int h = m + (g + m - (b ^ m));
            a = (g ^ Integer.lowestOneBit(v)) + (Integer.highestOneBit(v) ^ b);
            // The condition uses wrapped int arithmetic, so overflow can decide which path runs.
            if (h - b > b) {
                a = (h & 0x260 ^ (h | a)) - (a + seed) * 725;
                c = (seed + a) * 257;
            } else {
                c = h - (Integer.highestOneBit(h) ^ b);
            }
            // The result uses b after it is xored with seed.
            b ^= seed;
            out2[i] = Integer.rotateLeft(b, 10) - c ^ a;
        }
        return out2;
    }

    public int mixTransformed(int x) {
        // A fresh IntMixer is created on every call, and only its mix result is used as input.
        int t = new IntMixer().mix(x);
        int a = seed ^ t, b = 823915241;
        int c = Integer.bitCount(a) ^ 0x311bf2e9;
        int d = (c ^ c - c - Integer.rotateRight(c, a & 0x1f))
                + (Integer.rotateRight(a, seed & 0x1f) ^ (0x311bf2e9 ^ a));
        int e = d - a ^ (Integer.reverse(823915241) ^ d);
        for (int j = 0; j < 3; j++) {
            // d ^ d is zero, so this condition always holds and d grows by e shifted by t's low
            // five bits on each pass.
            if ((d ^ d) <= 29) {
                d += e >> (t & 0x1f);
            } else {
                d = e ^ e;
            }
        }
        Integer.highestOneBit(t);
        Integer.rotateRight(e, seed & 0x1f);
        for (int j = 0; j < 4; j++) {
            // Four rounds fold b's byte-reversed self and d into b.
            b ^= Integer.reverseBytes(b) ^ d;
        }
        return Integer.rotateLeft(b, 9) - d ^ e;
    }

    public int findMatchIndex(int[] nums, int target) {
        int a = seed ^ target, b = 823915446;
        int c = Integer.reverseBytes(a) ^ 0x311bf3b6;
        // Only the first 32 elements are checked, and a null array returns -1.
        int len = nums == null ? 0 : Math.min(nums.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int v = nums[i];
            int d = c - (Integer.rotateLeft(a, seed & 0x1f) ^ (a + b) * 125);
            int shift = v & 0x1f;
            int e = d + (a >>> shift);
            int f = e - e ^ b;
            int g = f - v + (a >> shift);
            c = g ^ f - a + (Integer.bitCount(seed) ^ g);
            b = f + (a + a) * 673;
            // This returns the last index whose mix equals target, because a later match
            // overwrites found.
            if ((Integer.rotateLeft(b, 28) + c ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    public List<Long> generateLongSeries(int count) {
        int a = seed ^ count, b = 823914945;
        int c = Integer.reverse(a) ^ 0x311bf1c1;
        List<Long> out = new ArrayList<>();
        // count is clamped to 0 through 64, while a is seeded from the raw count.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int d = b ^ b + a;
            int e;
            if ((d + c) * 807 < c) {
                e = c ^ Integer.bitCount(seed);
                a ^= d + seed + (a << (seed & 0x1f));
            } else {
                e = c - (Integer.highestOneBit(seed) ^ d);
            }
            c = e + (d & 0x38d ^ (d | i));
            // Both rotations are of a by different distances, so b is zero whenever i and c agree
            // in their low five bits.
            b = Integer.rotateLeft(a, i & 0x1f) - Integer.rotateLeft(a, c & 0x1f);
            // Subtraction binds before the mask, so the case is (c - a) & 3, and values 2 and 3
            // share the default path.
            switch (c - a & 3) {
                case 0:
                    c -= c * i;
                    break;
                case 1:
                    a += c - b + (a + c);
                    break;
                default:
                    a ^= a << (a & 0x1f);
            }
            out.add((long) (Integer.rotateLeft(b, 10) + c ^ a) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }
}
