/*
 * Turns ints, longs, doubles, bytes, strings, int matrices and string maps into scrambled values,
 * hashes, split pieces, histograms, groupings and sorted arrays. Each public method stands alone.
 * It starts a few local int state words from the public seed field, any caller-supplied salt and
 * fixed constants. It then walks the input once, updating that state per element, and either emits
 * one output per element or folds the state into a final value. Inputs are cut to a cap (16 per
 * matrix side, 32 array elements, 64 characters), and null inputs behave as empty. No state
 * carries between calls except seed, which is public and mutable; chainedInt alone also calls
 * MixHasher.
 */
package app.hash47;

import app.hash150.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Collection of integer-mixing routines. Every routine derives its working
 * state from {@link #seed}; inputs are capped at 16, 32 or 64 elements.
 */
public final class HashMixer5 {

    /**
     * Read by every method, both to start the state and inside the mixing steps. Because it is
     * public and not final, assigning it changes all later outputs for the same inputs.
     */
    public int seed = 921150;
    public final long salt = 281903505L;

    /** Scales each value by a factor derived from the mixing state. */
    public double[] mixDoubles(double[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10CD81E1;
        int c = 281903585;
        // Only the first 32 values are used, so a 40-element array yields 32 outputs. A null array
        // yields an empty one.
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so two doubles
            // whose patterns differ only in the upper 32 bits feed the same bits here.
            int bits = (int) Double.doubleToLongBits(values[k]);
            // (c - b) & 3 is in 0..3; values 2 and 3 both go to default.
            switch ((c - b) & 3) {
                case 0:
                    c -= c - a - (c + bits) * 657;
                    break;
                case 1:
                    int t = b + c;
                    c -= t ^ t * 73;
                    break;
                default:
                    b -= (b >>> (seed & 31)) + Integer.rotateRight(b, bits & 31);
                    break;
            }
            int d = (Integer.reverseBytes(seed) ^ b) + c * b;
            int e = b ^ b * bits - (seed + d) * 127;
            for (int r = 1; r > 0; r--) {
                d = Integer.rotateRight(e, seed & 31);
                a ^= a << (seed & 31) ^ Integer.rotateLeft(d, e & 31);
            }
            int f = e + (Integer.rotateRight(e, e & 31) + (a - seed));
            c = Integer.rotateLeft(f, bits & 31) ^ d;
            b = f + f ^ a + c;
            // The factor is (x & 0x7F) + 1, a whole number from 1 to 128, divided by |b| + 1,
            // which is at least 1. Converting b to double before Math.abs keeps Integer.MIN_VALUE
            // positive. So 0.0 stays 0.0 and NaN stays NaN.
            out[k] = values[k] * (((Integer.rotateLeft(c, 30) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Maps each value to a mixed int. */
    public int[] mixInts(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10CD8564;
        int c = 281904484;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            // Three round keys are rebuilt from the current b for each element and applied in
            // order. Each application also sees the a left by the previous one.
            int[] ks = new int[]{Integer.bitCount(b) ^ a, Integer.rotateLeft(b, seed & 31), (b | b) ^ b & 0xF5};
            for (int j = 0; j < 3; j++) a ^= ks[j] ^ c ^ (a + b) * 421;
            c -= a ^ b;
            int m = a ^ b - v;
            b -= (b | v) ^ b & 0x24E;
            // c - m wraps on overflow, so this is not the same as testing c < 2 * m; either branch
            // can run for inputs of any sign.
            if (c - m < m) {
                int t = c + (c + c + (seed ^ b));
                c = t ^ ((t | m) ^ t & 0x109);
            } else {
                b -= b - v ^ seed * m;
            }
            int s = b ^ c;
            a = (m + seed) * 783 ^ s;
            // a, b and c carry from one element to the next, so out[k] depends on values[0..k],
            // not on values[k] alone.
            out[k] = Integer.rotateLeft(c, 28) ^ a ^ b;
        }
        return out;
    }

    /** Hashes the string's characters from last to first. */
    public int hashString(String s, int seedOverride) {
        // If seedOverride equals seed, a starts at zero. The override is mixed in with seed and
        // does not replace it.
        int a = seedOverride ^ seed;
        int b = 281904274;
        int c = Integer.bitCount(a) ^ 0x10CD8492;
        if (s == null) s = "";
        // Only the first 64 characters count, and they are read backwards. For a 100-character
        // string, characters 63 down to 0 are hashed and 64..99 are ignored.
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(n - 1 - k);
            for (int r = 0; r < 4; r++) {
                // a ^ a is always 0, so this tests 0 <= b. The first branch runs while b is
                // non-negative, and b is rechecked on each of the four rounds.
                if ((a ^ a) <= b) {
                    b += Integer.rotateRight(a, ch & 31);
                } else {
                    c += (b << (a & 31)) + ((a | a) ^ a & 0x2C7);
                }
            }
            int acc = b + (a ^ a);
            int[] terms = new int[]{a * c, a - ch, (c + c) * 539};
            for (int j = 0; j < 3; j++) a ^= a - terms[j];
            c -= ch * acc - Integer.rotateRight(a, seed & 31);
            b = acc - (a * seed - (Integer.reverseBytes(seed) ^ a));
        }
        // A null or empty string skips the loop, so the result comes from the starting a, b and c
        // alone.
        return Integer.rotateLeft(b, 18) - c ^ a;
    }

    /** Mixes the values, then insertion-sorts them (largest first when descending). */
    public int[] sortInts(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10CD81D9;
        int c = 281903577;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            c -= (a | v) ^ a & 0xC8;
            int d = a - a - a * b;
            int e = (b + v) * 953;
            a = (d >>> (d & 31) ^ (Integer.highestOneBit(seed) ^ c)) + d;
            b = (e ^ e * seed) + (c - c - seed * a) - Integer.rotateLeft(a, c & 31);
            // out[k] comes from state carried across elements, so the array that gets sorted holds
            // mixed values, not the inputs.
            out[k] = Integer.rotateLeft(c, 30) + b ^ a;
        }
        // Insertion sort over at most 32 entries, so at most 496 comparisons. The shift loop stops
        // on equal keys, so equal values keep their relative order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Ascending mode shifts larger earlier entries right; descending mode shifts smaller
            // ones. Example, ascending on [3, 1, 2]: i=1 moves 3 right to give [1, 3, 2], then i=2
            // moves 3 right again to give [1, 2, 3].
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Hashes up to 16x16 cells, each row read from its end. */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x10CD8388;
        int c = 281904008;
        // At most 16 rows and at most 16 cells per row are read. Null rows are skipped, and rows
        // may differ in length.
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Index cols - 1 - j walks each row backwards within its first 16 cells, so a
                // 20-cell row contributes cells 15 down to 0.
                int cell = m[i][cols - 1 - j];
                // Four rounds stir a and b from c before the cell enters; the cell only reaches
                // the state through b in the step below.
                for (int r = 0; r < 4; r++) {
                    a += Integer.rotateRight(a, b & 31) - (b & 0x88 ^ (b | a));
                    b = (Integer.reverseBytes(a) ^ a) + c * c;
                }
                int t = c ^ c << (seed & 31);
                b += (Integer.lowestOneBit(a) ^ b) - (t + cell);
                c = b * a;
            }
        }
        // Precedence makes this ((long) x << 32) ^ (c & 0xFFFFFFFFL). The high word is rotl(c, 4)
        // ^ a ^ b: the sign extension from the cast is shifted out. The low word is c,
        // zero-extended so it cannot touch the high half.
        return (long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Scrambles one int with seed through three conditional subtraction steps and a final
     * rotate-and-add. The same value and seed always give the same result.
     */
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverse(a) ^ 0x10CD8399;
        for (int step = 2; step >= 0; step--) {
            // bitCount(step) is 1, 1 and 0 for step 2, 1 and 0, so the passes test a ^ 1, a ^ 1
            // and then a against the constant.
            if ((Integer.bitCount(step) ^ a) <= 281904025) {
                a -= a + 281904025;
            }
        }
        int c = b - (a >>> (seed & 31) ^ (Integer.bitCount(value) ^ 0x10CD8399));
        int d = Integer.rotateRight(a, c & 31) + (a ^ Integer.lowestOneBit(281904025));
        return Integer.rotateLeft((Integer.bitCount(281904025) ^ d) - (c - c), 27) + (c + (d << (value & 31))) ^ d;
    }

    /** Splits the string into chunks at state-dependent positions. */
    public List<String> splitChunks(String s) {
        int a = seed;
        int b = 0x10CD82A8 ^ Integer.reverse(a);
        if (s == null) s = "";
        // Only the first 64 characters are split; the rest are dropped.
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            int d = a ^ seed;
            // (b ^ seed) & 3 selects case 0 or case 1; values 2 and 3 go to default.
            switch ((b ^ seed) & 3) {
                case 0:
                    b += seed * d ^ (Integer.reverse(b) ^ a);
                    break;
                case 1:
                    b = d - ch - Integer.rotateRight(b, a & 31);
                    break;
                default:
                    d -= Integer.rotateLeft(a, d & 31);
                    break;
            }
            b -= b - a ^ (b + ch) * 655;
            a = (b << (b & 31)) - (Integer.lowestOneBit(a) ^ d);
            for (int r = 0; r < 3; r++) {
                if ((b + b) * 863 == a) {
                    b += Integer.lowestOneBit(a) ^ d ^ Integer.rotateLeft(a, ch & 31);
                } else {
                    b ^= (d + b) * 649;
                }
            }
            // The character is appended before the cut test, so no chunk is empty, and joining the
            // chunks gives back the first min(length, 64) characters in order.
            sb.append(ch);
            // A cut happens when bits 0 and 2 of the mixed value are both clear (mask 5 is binary
            // 101).
            if (((Integer.rotateLeft(d, 10) + b ^ a) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Flushes the trailing chunk. A null or empty string yields an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /** Scrambles a single int. */
    public int scrambleInt(int value) {
        int a = value ^ seed;
        int b = Integer.bitCount(a) ^ 0x10CD834C ^ (281903948 + a) * 375;
        int c;
        // b * 281903948 wraps, so this comparison can go either way for any sign of b.
        if (b * 281903948 < b) {
            c = b ^ (281903948 + seed) * 889 - Integer.rotateLeft(281903948, seed & 31);
            a ^= a - a;
        } else {
            c = b + Integer.rotateRight(a, b & 31);
        }
        int d = c ^ (Integer.rotateLeft(c, c & 31) ^ ((seed | 0x10CD834C) ^ 0x300));
        int e = 281903948 + (Integer.bitCount(d) ^ d ^ (Integer.lowestOneBit(281903948) ^ a));
        for (int t = 2; t > 0; t--) {
            if (a << (d & 31) > d) {
                e = (e + a) * 983 ^ seed * a;
            } else {
                d ^= a * a;
            }
        }
        return a ^ Integer.rotateLeft(e, 4) ^ d;
    }

    /** Folds a single int. */
    public int foldInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x10CD82AC;
        // The shift distance for the constant is the low five bits of b.
        int c = b - (a * value + (281903788 << (b & 31)));
        int d = a ^ 281903788 - a;
        int e = 281903788 + (281903788 + c) * 311;
        int f = d + (d + e - (c + d) * 395);
        int g = e + ((e >>> (e & 31)) - (Integer.reverse(value) ^ c));
        // Two passes subtract seed twice, the same as c -= 2 * seed with wraparound.
        for (int r = 0; r < 2; r++) {
            c -= seed;
        }
        return Integer.rotateLeft(g, 15) + c ^ f;
    }

    /** Produces one mixed int per value; the output depends only on the count. */
    public int[] transformInts(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x10CD84DA;
        int c = 281904346;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            a ^= a + c - Integer.rotateRight(a, c & 31);
            for (int r = 0; r < 4; r++) {
                c ^= seed + c + (c + a);
                a += Integer.highestOneBit(a) ^ a;
            }
            int d = c + ((b | c) ^ b & 0x2A6);
            c = d - ((d >>> (seed & 31)) + Integer.rotateLeft(b, seed & 31));
            // b is not reassigned inside the loop, so every element uses its starting value.
            out[k] = Integer.rotateLeft(c, 8) ^ a ^ b;
        }
        return out;
    }

    /** Hashes the string with an extra salt. */
    public int hashWithSeed(String s, int salt) {
        // The salt parameter is XORed with seed to start a.
        int a = salt ^ seed;
        int b = 281904334;
        int c = Integer.bitCount(a) ^ 0x10CD84CE;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            int d;
            // & binds tighter than ^, so this reads (c | ch) ^ (c & 0x1DF). The first branch runs
            // when that value is below the character code.
            if (((c | ch) ^ c & 0x1DF) < ch) {
                a -= seed ^ b ^ (b ^ b);
                d = (Integer.reverseBytes(a) ^ a) + (c >> (b & 31));
            } else {
                d = (seed | c) ^ c & 0x27;
            }
            int e = a - d;
            // The shift distance is ch & 31; for example, 'a' (97) shifts by 1.
            c -= e << (ch & 31);
            b += e - ch + (ch + b);
            a = e + (Integer.bitCount(seed) ^ c);
        }
        return Integer.rotateLeft(b, 4) ^ a ^ c;
    }

    /** Counts trimmed keys, each suffixed with a hex digit from the mixing state. */
    public Map<String, Integer> countHexKeys(String[] keys) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x10CD823B;
        int c = 281903675;
        // At most 32 keys are counted; a null array returns an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> h = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String key = keys[k];
            // The hash comes from the untrimmed key. So "a" and " a " share the trimmed prefix "a"
            // but can get different suffixes. A null key hashes as 0.
            int hash = key == null ? 0 : key.hashCode();
            int d = b ^ a + a;
            int count = 1;
            // (d + c) & 3 is in 0..3, so one of the four numbered cases runs for each key.
            switch ((d + c) & 3) {
                case 0:
                    c -= (a ^ d) + (c + hash);
                    break;
                case 1:
                    c += c * a + (a ^ hash);
                    break;
                case 2:
                    a ^= (c ^ d) - (c + c) * 625;
                    break;
                case 3:
                    d -= (a ^ a) - (d - hash);
                    break;
                default:
                    a -= c << (a & 31);
                    break;
            }
            int e = d - (c * c + (hash + a));
            for (int left = 1; left > 0; left--) {
                int next = left - 1;
                e = e + ((c << (seed & 31)) + Integer.rotateLeft(a, a & 31)) - (c - next);
            }
            b = e + ((c | e) ^ c & 0x3B5);

            String shown = keys[k];
            // The suffix is (x & 0x1F) in hex: one or two characters from 0 to 1f. A null key gets
            // an empty prefix, giving a name such as "1a" for 26.
            String name = (shown == null ? "" : shown.trim()) + Integer.toHexString((Integer.rotateLeft(c, 23) + b ^ a) & 0x1F);
            // The first occurrence of a name stores 1, and each later one stores the previous
            // count plus 1. LinkedHashMap keeps the name at its first insertion position when its
            // value is replaced.
            Integer prev = h.get(name);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            h.put(name, count);
        }
        return h;
    }

    /** Splits the reversed string into tokens at state-dependent positions. */
    public String[] splitTokens(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10CD834F;
        int c = 281903951;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Characters come from the end of the first 64, so the tokens hold them reversed;
            // "abc" is read as c, b, a.
            char ch = s.charAt(n - 1 - k);
            int d = a + (b + c) * 7;
            a = d - (d * ch ^ (b ^ c));
            int e = b + a;
            c += Integer.reverseBytes(a) ^ b ^ e;
            // c >> (c & 31) is an arithmetic shift, so a negative c fills from the left with ones
            // before & 3 picks the case.
            switch (c >> (c & 31) & 3) {
                case 0:
                    a += e * 443 - (Integer.highestOneBit(c) ^ c);
                    break;
                case 1:
                    a = Integer.rotateLeft(b, seed & 31) ^ (b + seed) * 419;
                    break;
                default:
                    b ^= (seed + c) * 941;
                    break;
            }
            Integer.reverse(b);
            Integer.reverse(ch);
            // Parses as (a | ch) ^ (a & 0x8A). This replaces b outright, so the earlier updates to
            // b in this iteration act only through a and c.
            b = (a | ch) ^ a & 0x8A;
            sb.append(ch);
            // A cut happens when bits 0 and 2 of the mixed value are both clear. The character is
            // appended first, so no token is empty.
            if (((Integer.rotateLeft(c, 23) + b ^ a) & 5) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        // A null or empty string gives an empty array.
        return parts.toArray(new String[parts.size()]);
    }

    /** Counts trimmed keys, each suffixed with a hex digit from the mixing state. */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10CD82E2;
        int c = 281903842;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> h = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            String key = keys[k];
            int hash = key == null ? 0 : key.hashCode();
            int sel = ((b | a) ^ b & 0x1F2) & 3;
            int count = 1;
            // sel is in 0..3. Selector 0 uses the key's hash, 1 doubles a, and 2 and 3 use the b,
            // c and a mix.
            int d = sel != 0 ? sel != 1 ? b - ((b + c) * 881 ^ Integer.rotateRight(a, seed & 31)) : a + a : a ^ hash;
            int e = c << (c & 31);
            int f = d + (e + a) * 887;
            // The test holds, for example, when e is 0, which happens whenever c is 0, since 0 <<
            // n is 0.
            if (e * f == e) {
                a ^= e >>> (f & 31);
                f = f + e + Integer.rotateRight(a, seed & 31);
            }
            int g = f * f;
            b = f - (Integer.reverse(f) ^ g);
            c = g ^ ((g | b) ^ g & 0x35B ^ ((b | b) ^ b & 0x18C));

            String shown = keys[k];
            // Same naming rule as countHexKeys: trimmed key plus a hex suffix from 0 to 1f, here
            // taken from c rotated by 13.
            String name = (shown == null ? "" : shown.trim()) + Integer.toHexString((Integer.rotateLeft(c, 13) + b ^ a) & 0x1F);
            Integer prev = h.get(name);
            if (prev != null) {
                count = 1 + prev.intValue();
            }
            h.put(name, count);
        }
        return h;
    }

    /** Maps each character to a printable character in the range 32..95. */
    public String scrambleString(String s) {
        int a = seed;
        int b = 0x10CD832F ^ Integer.bitCount(a);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            // rot uses a before seed is added to it, so each character sees the state left by the
            // previous one.
            int rot = Integer.rotateLeft(b, a & 31);
            a += seed;
            int d = rot ^ a - b;
            // Parses as (a >> (ch & 31)) & 3, so the character chooses which bits of a pick the
            // case.
            switch (a >> (ch & 31) & 3) {
                case 0:
                    a += (ch + b) * 969;
                    break;
                case 1:
                    a += Integer.rotateLeft(a, a & 31) + Integer.rotateLeft(a, d & 31);
                    break;
                case 2:
                    b -= (b + a) * 617;
                    break;
                default:
                    a -= ((d | seed) ^ d & 0x181) + (d + a);
                    break;
            }
            // (x & 0x3F) + 32 gives 32..95, so 0 maps to a space and 63 to '_'. The output length
            // equals min(length, 64).
            out.append((char) (((Integer.rotateLeft(d, 11) + b ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    /** Returns the last index whose mixed state equals the target, or -1. */
    public int findIndexOfValue(int[] values, int target) {
        // target is folded into the starting state, so the value compared at each index depends on
        // the target as well as on the values.
        int a = seed ^ target;
        int b = Integer.reverseBytes(a) ^ 0x10CD843E;
        int c = 281904190;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int hit = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            b -= (seed + a) * 651;
            a ^= (Integer.bitCount(c) ^ a) - (b - v);
            int d = c ^ Integer.highestOneBit(seed) ^ b >>> (c & 31);
            for (int j = 0; j < 4; j++) {
                d -= a - a;
                a = (a >>> (seed & 31)) - (b << (a & 31));
            }
            int e = d + (seed + a + (d - d));
            c = e ^ e - b;
            for (int j = 4; j > 0; j--) {
                b -= Integer.rotateLeft(b, c & 31);
                a ^= c ^ j;
            }
            // hit is overwritten on every match, so the last matching index wins. With no match,
            // or with an empty or null array, -1 is returned.
            if ((Integer.rotateLeft(c, 19) - b ^ a) == target) hit = k;
        }
        return hit;
    }

    /** Hashes the string with an extra salt. */
    public int digestString(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x10CD8356;
        int c = 281903958;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            // Two rounds per character. r enters c, so the second round subtracts one less than
            // the first.
            for (int r = 0; r < 2; r++) {
                a += b ^ c;
                c -= b - r;
            }
            int rot = Integer.rotateLeft(a, a & 31);
            int d = c + c;
            int e = rot - d * 839;
            b = (seed | e) ^ e & 0x222;
            for (int r = 4; r > 0; r--) {
                // d * 317 wraps, so the branch is not a plain sign test of d.
                if (d * 317 >= b) {
                    b ^= b - c;
                } else {
                    b -= c + r + (e - r);
                }
            }
            a = b * b ^ e;
            // ch multiplies c, so a character with code 0 clears the c * ch term.
            c = c * ch - ((a | ch) ^ a & 0x385);
        }
        return Integer.rotateLeft(c, 25) ^ a ^ b;
    }

    /** Hashes the longs from last to first into one long. */
    public long digestLongs(long[] longs) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10CD843B;
        int c = 281904187;
        int n = longs == null ? 0 : Math.min(longs.length, 32);
        for (int k = 0; k < n; k++) {
            int[] parts = new int[3];
            // Reads backwards among the first 32 longs; with 40 longs, indices 31 down to 0 are
            // used.
            long raw = longs[n - 1 - k];
            c += (c | c) ^ c & 0x367;
            int d = (seed + c) * 809;
            int shift = c & 31;
            a = a ^ d + Integer.rotateLeft(b, shift) ^ c * b;
            b -= a - b ^ (b ^ b);
            parts[0] = Integer.rotateLeft(c, shift);
            parts[1] = (a + a) * 641;
            // raw ^ raw >>> 32 folds the high word onto the low word, and the int cast keeps those
            // 32 bits. Each long therefore enters as low ^ high.
            parts[2] = a - (int) (raw ^ raw >>> 32);
            for (int j = 0; j < 3; j++) {
                // Each pass overwrites a from c, the current a and one part, so the parts are
                // absorbed in order 0, 1, 2.
                a = c >>> (a & 31) ^ parts[j] * b;
            }
        }
        // Same packing as hashMatrix: rotl(c, 1) + b ^ a goes in the high word and c,
        // zero-extended, in the low word.
        return (long) (Integer.rotateLeft(c, 1) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /** Produces a running XOR of mixed longs, one per value. */
    public long[] toLongArray(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x10CD8502;
        int c = 281904386;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // acc starts at 0, so out[0] is the first mixed long and out[k] is the XOR of mixed longs
        // 0..k. out[k] ^ out[k - 1] recovers the k-th one.
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            for (int r = 1; r > 0; r--) {
                if (Integer.rotateLeft(c, seed & 31) < a) {
                    a = a - b + (c ^ c);
                } else {
                    b -= (b + seed) * 951 + (c - seed);
                }
            }
            int d = b ^ a * v + (Integer.reverse(a) ^ c);
            a += c;
            c = (c ^ c + v - Integer.rotateLeft(d, d & 31)) - (Integer.rotateLeft(a, a & 31) + (d + a) * 429);
            b = (Integer.bitCount(v) ^ a) + (c ^ c);
            // The high word is the rotated mix and the low word is c, zero-extended so it does not
            // disturb the high half.
            acc ^= (long) (Integer.rotateLeft(c, 12) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[k] = acc;
        }
        return out;
    }

    /** Maps each character, last to first, to a printable character in the range 32..95. */
    public String scrambleChars(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x10CD83CB;
        int c = 281904075;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Reads the first 64 characters backwards, so output position 0 comes from the last
            // character read.
            char ch = s.charAt(n - 1 - k);
            if (Integer.rotateRight(c, seed & 31) >= a) {
                a -= (a | ch) ^ a & 0x1BC ^ (c ^ ch);
                c -= b * c;
            } else {
                b = (b + b) * 409;
            }
            b ^= (b + ch) * 213;
            c = ((c + a) * 931 ^ (b + ch) * 497) + (Integer.lowestOneBit(seed) ^ b);
            switch ((a ^ seed) & 3) {
                case 0:
                    b -= (c + seed) * 583 - Integer.rotateRight(c, seed & 31);
                    break;
                case 1:
                    b += Integer.rotateLeft(c, b & 31) + Integer.rotateLeft(b, c & 31);
                    break;
                case 2:
                    c += c + a - (ch + c) * 703;
                    break;
                default:
                    a = c - seed;
                    break;
            }
            // (x & 0x3F) + 32 keeps every output character in 32..95.
            out.append((char) (((Integer.rotateLeft(c, 17) ^ a ^ b) & 0x3F) + 32));
        }
        return out.toString();
    }

    /** Combines two ints. */
    public int combineInts(int x, int y) {
        // x and y enter a symmetrically, but x alone drives f, g and the rotation distance below.
        // So combineInts(x, y) and combineInts(y, x) need not match.
        int a = y ^ x ^ seed;
        int b = 0x10CD8377 ^ Integer.reverse(a);
        int c = b - (Integer.bitCount(a) ^ b ^ a - b);
        int d = a * seed;
        int e = d ^ (d ^ c);
        int f = c - c;
        // f starts at c - c = 0. The first pass gives f = 0 ^ (0 + x) = x, and the second gives x
        // ^ (x + x), with wraparound.
        for (int loop = 2; loop > 0; loop--) {
            f ^= f + x;
            c += f - seed;
        }
        int g = e + (Integer.rotateRight(f, x & 31) ^ f * x);
        return Integer.rotateLeft(f, 29) - c ^ g;
    }

    /** Mixes the greatest common divisor of two offset operands with the state. */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x10CD81CF;
        // The low five bits of x serve as a rotate distance and, in one branch, as a shift
        // distance for the constant.
        int shift = x & 31;
        int c = b ^ (Integer.rotateRight(a, shift) ^ ((0x10CD81CF | x) ^ 0x44));
        int d = a ^ a * seed;
        // With wrapping subtraction, d - seed == d holds exactly when seed is 0, so the first
        // branch runs only for a zero seed.
        if (d - seed == d) {
            d -= 281903567 - seed + (281903567 << shift);
        } else {
            c -= 0x10CD81CF ^ Integer.lowestOneBit(281903567) ^ (c + d) * 837;
        }
        int e = d - (d * d + (d >>> 15));
        int f = 563815737 - x;
        int g = e + (Integer.rotateRight(e, c & 31) ^ Integer.rotateRight(f, seed & 31));
        // Widening before Math.abs handles Integer.MIN_VALUE, giving 2147483648. Adding a low byte
        // plus 1 keeps each operand at least 1.
        long lx = Math.abs((long) x) + (g & 0xFF) + 1L;
        long ly = Math.abs((long) y) + (f & 0xFF) + 1L;
        // Euclid's algorithm. For example, lx = 12 and ly = 18 step through (18, 12), (12, 6) and
        // (6, 0), leaving lx = 6.
        while (ly != 0L) {
            long tmp = ly;
            ly = lx % ly;
            lx = tmp;
        }
        // The gcd is XORed with an int mix that is sign-extended to long, so a negative mix sets
        // all 32 high bits of the result.
        return lx ^ (g ^ Integer.rotateLeft(f, 7) + c);
    }

    /** Maps each byte to a mixed byte. */
    public byte[] mixBytes(byte[] bytes, int seedArg) {
        // seedArg is XORed with seed; equal values make a start at zero.
        int a = seedArg ^ seed;
        int b = Integer.bitCount(a) ^ 0x10CD8223;
        int c = 281903651;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            int[] parts = new int[2];
            // byte is signed, so 0xFF enters the arithmetic below as -1.
            byte v = bytes[k];
            int d = b - ((a | b) ^ a & 0x26A);
            parts[0] = Integer.rotateLeft(a, seed & 31);
            parts[1] = a - v;
            for (int j = 0; j < 2; j++) {
                c -= parts[j] + d;
            }
            c += a - a - (a + v);
            a = a * c ^ d + d ^ c - c + (d + c);
            for (int j = 0; j < 3; j++) {
                d -= (seed + d) * 289 - (a ^ d);
                a = d - c ^ (c ^ d);
            }
            b = (d + v) * 37 ^ (a ^ c);
            // The cast keeps only the low 8 bits of the mixed int.
            out[k] = (byte) (Integer.rotateLeft(c, 31) + b ^ a);
        }
        return out;
    }

    /** Returns the last index whose mixed state equals the target, or -1. */
    public int findIndexMixed(int[] values, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x10CD833E;
        int c = 281903934;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int matched = -1;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            b = b + seed ^ c - seed;
            for (int i = 2; i > 0; i--) {
                // b, c and seed do not change inside this loop, so both passes take the same
                // branch; only a accumulates.
                a += Integer.rotateRight(b, seed & 31) > 16 ? b >>> (seed & 31) ^ c + b : (c + b) * 727;
            }
            a ^= Integer.reverseBytes(seed) ^ b;
            c -= b ^ b;
            // matched is overwritten on each hit, so the last matching index is returned, or -1 if
            // there is none.
            if ((Integer.rotateLeft(c, 28) - b ^ a) == target) {
                matched = k;
            }
        }
        return matched;
    }

    /** Copies the map with each key prefixed and suffixed by a hex value; values become strings. */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int a = seed;
        int b = 0x10CD840F ^ Integer.reverse(a);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns a new empty map, not null. A null prefix is treated as empty.
        if (map == null) {
            return out;
        }
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so it hashes and prints like that
            // string.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            b += a - hash ^ b * hash;
            int d = (a >>> (hash & 31)) - ((a + b) * 813 - (Integer.reverseBytes(seed) ^ b));
            for (int r = 3; r > 0; r--) {
                if (a * b < 10) {
                    a = Integer.rotateLeft(a, seed & 31);
                } else {
                    b += Integer.rotateRight(b, a & 31) - ((b | b) ^ b & 0x74);
                }
            }
            switch (3 & (a ^ a)) {
                case 0:
                    a = b ^ d;
                    break;
                case 1:
                    b += seed + b ^ (a + a) * 483;
                    break;
                case 2:
                    b = b * d ^ (b ^ d);
                    break;
                default:
                    d = Integer.rotateRight(b, a & 31);
                    break;
            }
            // toHexString prints 1 to 8 lowercase digits, with negative ints shown as unsigned. If
            // two entries build the same key, the later value replaces the earlier one, but the
            // key keeps its first position. Null values become "null".
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(d, 15) + b ^ a), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /** Maps each byte to a mixed byte. */
    public byte[] scrambleBytes(byte[] bytes, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0x10CD8257;
        int c = 281903703;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte v = bytes[k];
            int d = c + (a - b);
            a += b << (seed & 31);
            int e;
            // bitCount works on the sign-extended byte, so (byte) -1 counts 32 bits.
            if ((Integer.bitCount(v) ^ d) > d) {
                d = a + a;
                e = b ^ (a + d) * 91 + (Integer.reverse(seed) ^ d);
            } else {
                e = b + v * b;
            }
            b = e ^ ((a | a) ^ a & 0x75) + (a + a);
            c = d - (b + a);
            // Only the low 8 bits of the mixed int survive the byte cast.
            out[k] = (byte) (Integer.rotateLeft(c, 17) + b ^ a);
        }
        return out;
    }

    /** Splits the string into segments at state-dependent positions. */
    public String[] splitSegments(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x10CD8345;
        int c = 281903941;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            int d = a - (a >> (b & 31)) ^ Integer.rotateLeft(c, seed & 31);
            int e;
            if (c - d == ch) {
                e = c ^ b * c + (d ^ Integer.lowestOneBit(seed));
                // e ^ e is 0, so d is cleared whenever this branch runs.
                d = e ^ e;
            } else {
                int rot = Integer.rotateLeft(c, d & 31);
                e = Integer.rotateRight(c, ch & 31) + rot;
            }
            for (int r = 4; r > 0; r--) {
                // The test compares b ^ r with 20, so which branch runs can differ on each of the
                // four rounds.
                if ((b ^ r) == 20) {
                    e -= b * e - ((e | b) ^ e & 0x313);
                } else {
                    b = b + e ^ (Integer.bitCount(seed) ^ e);
                }
            }
            c = e * ch;
            a = d ^ b * c;
            sb.append(ch);
            // A cut happens when bit 2 of the mixed value is clear. The character is appended
            // first, so no segment is empty.
            if (((Integer.rotateLeft(c, 13) - b ^ a) & 4) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Reduces a single int. */
    public int reduceInt(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x10CD81BA;
        int c = a ^ b - b + value * b;
        int d = c * c - (seed ^ c) ^ 281903546 - (c ^ c ^ (0x10CD81BA ^ c));
        for (int r = 4; r > 0; r--) {
            // d is fixed across the four rounds. While c + d stays at 3 or more, c keeps being
            // arithmetic-shifted right by the same d & 31.
            if (c + d < 3) {
                c -= c - b - (seed + d) * 67;
            } else {
                c >>= d & 31;
            }
        }
        return c ^ Integer.rotateLeft(d, 8) + b;
    }

    /** Splits the reversed string into segments at state-dependent positions. */
    public String[] splitReversed(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x10CD8400;
        int c = 281904128;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            // Reads the first 64 characters backwards, so joined segments give them in reverse
            // order.
            char ch = s.charAt(n - 1 - k);
            if (((c | a) ^ c & 0x217) != b) {
                c = c + (c + b + (b + b) * 23) - (Integer.bitCount(b) ^ b);
            } else {
                a = b - ch - (c + c) * 203;
            }
            int d = b - (a + c ^ a >>> (c & 31));
            int e = d - ((seed ^ c) - (a + d) * 481);
            a = e * e;
            b = e ^ e + e;
            for (int r = 2; r > 0; r--) {
                if (((seed | a) ^ a & 0x34D) > a) {
                    a -= c * c;
                } else {
                    a ^= Integer.reverseBytes(c) ^ c ^ (c + b) * 97;
                }
            }
            c = a - ch;
            sb.append(ch);
            // A cut happens when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(c, 21) - b ^ a) & 2) == 0) { parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /** Groups masked values into seven sorted buckets. */
    public Map<Integer, List<Integer>> groupSorted(int[] values) {
        int a = seed;
        Integer.bitCount(a);
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap orders bucket keys ascending, so iteration visits buckets in 0..6. Only buckets
        // that received at least one value are present.
        Map<Integer, List<Integer>> map = new TreeMap<>();
        int c = 281904107;
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int d = seed * a;
            Integer.rotateRight(d, a & 31);
            for (int r = 0; r < 3; r++) {
                a ^= c << (c & 31);
            }
            c = (a ^ seed) + ((a | d) ^ a & 0xA ^ (d ^ a));
            a = (a ^ (c * d ^ (d + v) * 127)) - seed * d;
            // Masking the sign bit keeps the remainder in 0..6; for example, -1 masks to
            // 2147483647, and 2147483647 % 7 = 1.
            int bucket = ((Integer.rotateLeft(c, 1) - d ^ a) & 0x7FFFFFFF) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // Lists hold v ^ d rather than v, in input order within each bucket.
            list.add(Integer.valueOf(v ^ d));
        }
        return map;
    }

    /** Maps each value to a mixed int. */
    public int[] shuffleInts(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10CD8269;
        int c = 281903721;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            a ^= c << (v & 31);
            // r runs 2, 1, 0, so the last pass sets b = a * 0, and b is always 0 after the loop.
            for (int r = 2; r >= 0; r--) {
                c ^= b + seed;
                b = a * r;
            }
            int d = c - (c - a ^ (Integer.reverse(v) ^ c));
            int e = b - (d * a ^ b + v);
            c = d ^ Integer.bitCount(seed);
            b = e + (((e | a) ^ e & 0x3A8) + (v ^ c));
            out[k] = Integer.rotateLeft(c, 27) ^ a ^ b;
        }
        return out;
    }

    /** Builds a 14-bucket weighted histogram of the string's characters. */
    public int[] charHistogram(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x10CD8198;
        int c = 281903512;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        // Fourteen counters start at 0, so a null or empty string returns all zeros.
        int[] counts = new int[14];
        for (int k = 0; k < n; k++) {
            int d = Integer.rotateLeft(a, s.charAt(k) & 31) ^ c;
            int shift = b & 31;
            int e = Integer.rotateRight(d, shift) + (b - b);
            c = Integer.rotateRight(e, d & 31);
            Integer.lowestOneBit(c);
            Integer.rotateLeft(e, e & 31);
            Integer.bitCount(c);
            for (int r = 0; r < 4; r++) {
                e ^= Integer.rotateLeft(c, shift) + (seed ^ e);
            }
            int f = e - (b - c + (Integer.reverse(e) ^ e));
            a = f - ((Integer.lowestOneBit(f) ^ c) - (f + f));
            // The index is the sign-masked mix % 14, in 0..13; for example, -1 gives 2147483647 %
            // 14 = 1. Each character adds a weight (b & 3) + 1 of 1 to 4, so the counts sum to
            // between n and 4n.
            counts[((Integer.rotateLeft(c, 19) + b ^ a) & 0x7FFFFFFF) % 14] += (b & 3) + 1;
        }
        return counts;
    }

    /** Mixes a single int after passing it through {@link MixHasher}. */
    public int chainedInt(int value) {
        // A new MixHasher is built on each call. Everything below depends on value only through
        // its mixValue result, which is XORed with seed.
        int a = new MixHasher().mixValue(value) ^ seed;
        int b = Integer.reverse(a) ^ 0x10CD82F8;
        int c = 281903864;
        int d = a - (b >>> (b & 31));
        int e = b ^ 281903864 * seed + (d - 281903864);
        int f = d + (d + d) * 767;
        int g = e ^ (e + e) * 561 + (seed + e) * 231;
        int h = f - ((Integer.highestOneBit(f) ^ f) + seed * 281903864);
        // r runs 1 then 0, and the test compares a wrapping product with r, so the two passes can
        // take different branches.
        for (int r = 1; r >= 0; r--) {
            if ((h + g) * 307 > r) {
                int t = g + g;
                c = t ^ t * 539;
            } else {
                h -= c - c + (c + g);
            }
        }
        return h ^ Integer.rotateLeft(c, 27) - g;
    }

    /** Mixes the values, then insertion-sorts them (largest first when descending). */
    public int[] sortMixed(int[] values, boolean descending) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x10CD8223;
        int c = 281903651;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = values[k];
            for (int r = 0; r < 3; r++) {
                // If seed & 31 were 0, each pass would set a to a ^ a, which is 0. With the
                // current seed it is 30.
                a ^= a << (seed & 31);
            }
            int d = c + (c ^ c);
            for (int r = 0; r < 2; r++) {
                d -= Integer.rotateRight(b, d & 31);
                a ^= Integer.rotateLeft(b, seed & 31);
            }
            c = a + a - ((b | a) ^ b & 0x254);
            a += v + c;
            out[k] = Integer.rotateLeft(c, 3) - b ^ a;
        }
        // Same stable insertion sort as sortInts, applied to the mixed values.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Groups masked values into three buckets in first-seen order. */
    public Map<Integer, List<Integer>> groupIntoThree(int[] values) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x10CD8555;
        int c = 281904469;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // LinkedHashMap keeps buckets in the order they first receive a value, unlike the TreeMap
        // used by groupSorted and groupReversed.
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int v = values[k];
            int d;
            switch ((b + b) * 549 & 3) {
                case 0:
                    d = (a << (v & 31)) - Integer.rotateRight(c, c & 31);
                    break;
                case 1:
                    d = a ^ (Integer.rotateRight(a, c & 31) ^ ((a | c) ^ a & 0x3B4));
                    break;
                default:
                    d = a + (b - v);
                    break;
            }
            int e = c + (d + seed);
            // (b ^ seed) != b holds exactly when seed is nonzero.
            if ((b ^ seed) != b) {
                d += ((d | v) ^ d & 0x365) + (b + d) * 755;
                e = Integer.rotateRight(e, b & 31);
            } else {
                b -= seed + d;
            }
            c = e - (b - d ^ e * e);
            a = d + ((c | c) ^ c & 0x1B0);
            int f = b ^ Integer.rotateRight(b, a & 31) + ((b | b) ^ b & 0x353);
            b = f ^ seed + f;
            // Masking the sign bit before % 3 keeps the bucket in 0..2. Lists store v ^ b, not v.
            int bucket = ((Integer.rotateLeft(c, 31) - b ^ a) & 0x7FFFFFFF) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ b));
        }
        return map;
    }

    /** Groups masked values, read from last to first, into seven sorted buckets. */
    public Map<Integer, List<Integer>> groupReversed(int[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x10CD832C;
        int c = 281903916;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            // Values are read backwards among the first 32, so each bucket's list holds them in
            // reverse input order.
            int v = values[n - 1 - k];
            int d = c ^ ((b | c) ^ b & 0x2A9 ^ (Integer.lowestOneBit(v) ^ a));
            b ^= (seed + d) * 563;
            int e = d - Integer.rotateRight(a, b & 31);
            int f = e - ((seed + b) * 701 - (b ^ e));
            c = f + (b + f) * 755;
            int bucket = ((Integer.rotateLeft(c, 6) ^ a ^ b) & 0x7FFFFFFF) % 7;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ b));
        }
        return map;
    }

    /** Builds a 15-bucket weighted histogram of the string's characters. */
    public int[] charHistogramWide(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x10CD8455;
        int c = 281904213;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int k = 0; k < n; k++) {
            char ch = s.charAt(k);
            int shift = ch & 31;
            for (int r = 0; r < 4; r++) {
                int d = a + (((c | ch) ^ c & 0x117) + Integer.rotateLeft(a, shift));
                a = d + ((d >>> (seed & 31)) + (Integer.reverse(d) ^ b));
            }
            int[] parts = new int[3];
            c += (b + b) * 75;
            b = Integer.rotateLeft(a, c & 31);
            a = ((a | b) ^ b & 0x5D) + (Integer.reverseBytes(b) ^ b);
            parts[0] = b ^ c;
            parts[1] = ch * c;
            // c >> shift is arithmetic, so a negative c stays negative.
            parts[2] = c >> shift;
            for (int j = 0; j < 3; j++) {
                int p = parts[j];
                b += b * p - (Integer.reverseBytes(p) ^ a);
            }
            // The index is the sign-masked mix % 15, in 0..14. The weight (b & 3) + 1 is 1 to 4,
            // so the counts sum to between n and 4n.
            counts[((Integer.rotateLeft(c, 29) - b ^ a) & 0x7FFFFFFF) % 15] += (b & 3) + 1;
        }
        return counts;
    }

    /** Hashes the string with an extra salt. */
    public int hashChars(String s, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x10CD81B2;
        int c = 281903538;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            int[] parts = new int[3];
            char ch = s.charAt(k);
            parts[0] = c + a;
            parts[1] = ch ^ a;
            parts[2] = c + c;
            for (int j = 0; j < 3; j++) {
                // The three parts are fixed before the loop, so each pass subtracts (part + c) *
                // 203 using the same c.
                a -= (parts[j] + c) * 203;
            }
            int d = b - ((Integer.reverseBytes(b) ^ c) - ((seed | c) ^ c & 0x38));
            // In the false branch, d + a ^ c - c parses as (d + a) ^ (c - c), which equals d + a.
            // The d * c <= d test uses a wrapping product.
            b = (d * c <= d ? d ^ Integer.rotateLeft(d, c & 31) : d + a ^ c - c) + (c ^ c);
            c = Integer.rotateRight(a, c & 31);
        }
        // A null or empty string returns a mix of the starting a, b and c only.
        return Integer.rotateLeft(c, 11) - b ^ a;
    }
}
