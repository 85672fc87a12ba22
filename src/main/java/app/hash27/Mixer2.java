/*
 * Deterministic integer, string, array and map scrambling keyed by the mutable seed field. Every
 * method reads seed but none writes it or any other field, so each call depends only on its
 * arguments and the current seed, and calls may come in any order. Each method starts a few local
 * registers from seed and fixed constants. It then walks a bounded prefix of its input (at most 64
 * characters, 32 elements or 16 by 16 cells), updating those registers per item. Finally it folds
 * them into an int, a long, a printable string, a match index, counts or a map with derived key
 * suffixes.
 */
package app.hash27;

import app.hash108.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixer #2 — deterministic scrambling with many distinct techniques.
 */
public final class Mixer2 {

    /**
     * Key mixed into every method's starting state; it is public and not final, so reassigning it
     * between calls changes all later outputs.
     */
    public int seed = 217780;
    public final long baseKey;

    public Mixer2() {
        baseKey = 568149096L;
    }

    /**
     * Returns (rotateLeft(d, 15) - b) ^ c. To get there, it runs the input through Hasher.mixInt
     * and XORs the result with seed. It then derives b from the set-bit count, and c and d from
     * shifts and products, before three subtraction rounds on b.
     */
    public int scramble(int input) {
        // The input reaches the rest of the method only through this mixInt result, so everything
        // below depends on that value and seed.
        int x = new Hasher().mixInt(input);
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x21dd45cb;
        // By Java precedence the shift and the subtraction bind before the XORs, so this is a ^
        // (constant << (b & 0x1f)) ^ (constant - x), plus (x + b) * 503, all with int wrap-around.
        int c = (a ^ 568149451 << (b & 0x1f) ^ 568149451 - x) + (x + b) * 503;
        int d = Integer.lowestOneBit(c) ^ 0x21dd45cb ^ b >> (seed & 0x1f) ^ 0x21dd45cb;
        for (int i = 0; i < 3; i++) { b -= d >> (c & 0x1f) ^ (c + b) * 387; }
        return Integer.rotateLeft(d, 15) - b ^ c;
    }

    /**
     * Produces one character per input character over the first 64 characters, read back to front,
     * so the output length is min(length, 64); null is treated as empty and gives an empty string.
     */
    public String encodeString(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x21dd46c3;
        int c = 568149699;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder k = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Compares b - c with b, where int wrap-around decides as much as the sign of c, to
            // pick which register this character updates.
            if (b - c > b) {
                a ^= Integer.rotateRight(a, a & 0x1f);
                b ^= (b | ch) ^ b & 0x2b1;
            } else {
                c += Integer.rotateLeft(a, b & 0x1f);
            }
            int t = a - ((c + c) * 659 + (c + ch));
            int u = c + (ch * b - (b - c));
            c = u ^ Integer.reverse(u);
            a = t + (b << (c & 0x1f) ^ t >> (b & 0x1f));
            // Masking to six bits gives 0..63, and adding 32 maps it to a character from space
            // (32) to underscore (95); e.g. a masked value of 33 becomes 'A' (65).
            k.append((char) (((Integer.rotateLeft(c, 27) + b ^ a) & 0x3f) + 32));
        }
        return k.toString();
    }

    /**
     * Returns one long per element of the first 32 values. Each out[i] is the running sum acc of
     * all per-element words so far, so it wraps on overflow; null gives an empty array.
     */
    public long[] longsFromInts(int[] values) {
        int a = seed; // start from key
        int b = Integer.bitCount(a) ^ 0x21dd4798;
        int c = 568149912;
        int n = (values == null ? 0 : values.length);
        if (n > 32) n = 32;
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b ^= c;
            a -= (b + b) * 675 + (c + a) * 573;
            int key = seed;
            int t = b * key;
            // The selector is masked to 0..3, and each value has a numbered case, so one of cases
            // 0 to 3 runs.
            int op = ((b | t) ^ b & 0x16d) & 3;
            switch (op) {
                case 0: c = a + a; break;
                case 1: c = (t | v) ^ t & 0x297; break;
                case 2: c = t + (a - key ^ (Integer.reverse(a) ^ b)); break;
                case 3: c = t ^ (v + a) * 569 + (a + a); break;
                default: c = (b + a) * 881 ^ (Integer.bitCount(a) ^ b); break;
            }
            int word0 = Integer.rotateRight(c, seed & 0x1f);
            int word1 = (c | c) ^ c & 0x287;
            int[] parts = new int[]{ word0, word1 };
            for (int j = 0; j < parts.length; j++) { a = parts[j] + b + (c + b) * 271; }
            // Precedence makes this ((long) hi << 32) ^ (c & 0xFFFFFFFFL). The shift clears the
            // low half, so the high int fills bits 32..63 and c fills bits 0..31 unchanged. E.g.
            // hi = 1, c = -1 gives 0x00000001FFFFFFFF, which is then added to acc.
            acc += (long) (Integer.rotateLeft(c, 12) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, read back to front, into chunks whose ends are chosen by the
     * register state. Joining the returned chunks gives that reversed prefix; e.g. "abc" yields
     * pieces of "cba". Null or empty input gives an empty array.
     */
    public String[] splitChunks(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x21dd465e;
        int c = 568149598;
        List<String> parts = new ArrayList<String>();
        String s = text == null ? "" : text;
        int n = s.length(); if (n > 64) n = 64;
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            if ((a + b) * 301 != a) { b -= c + (b >> (ch & 0x1f)) ^ ch; }
            int d = a - (((a | seed) ^ a & 0x196) + (a >>> (b & 0x1f)));
            int t = Integer.reverse(seed) ^ b;
            c = t ^ (b ^ b ^ (t ^ seed));
            int u = b + d;
            a = d + (u ^ u * 687);
            b = c * c - (b >>> (seed & 0x1f));
            cur.append(ch);
            // Masking with 5 keeps bits 0 and 2, so the value is 0, 1, 4 or 5, and a chunk closes
            // only when both bits are clear.
            int boundary = (Integer.rotateLeft(c, 14) + b ^ a) & 5;
            if (boundary == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Flushes the trailing partial chunk; the length check keeps empty strings out of the
        // result.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scores each of the first 32 values with the evolving registers and returns the highest index
     * whose score equals key, or -1 when none does or values is null. Key also seeds a, so the
     * same values score differently for different keys.
     */
    public int lastMatchIndex(int[] values, int key) {
        int a = seed ^ key;
        int b = 0x21dd47cd ^ Integer.reverseBytes(a);
        int t = (values == null ? 0 : values.length);
        if (t > 32) t = 32;
        int last = -1;
        for (int i = 0; i < t; i++) {
            int v = values[i];
            for (int d = 0; d < 3; d++) { b += Integer.rotateLeft(b, a * b & 0x1f) ^ b - a; }
            int next = b + a; b -= Integer.rotateRight(b, a & 0x1f); a = (a + next) * 769;
            // Cases 0 and 1 handle selector values 0 and 1; values 2 and 3 go to default.
            int op = 3 & seed * a;
            switch (op) {
                case 0: b += a + next - (Integer.reverse(b) ^ b); break;
                case 1: next -= b - b; break;
                default: b ^= Integer.rotateRight(a, b & 0x1f) ^ (a + a) * 347; break;
            }
            int res = Integer.rotateLeft(next - (v ^ b), 24) - b ^ a;
            // Overwriting last on every hit is what makes the result the last match rather than
            // the first.
            if (res == key) last = i;
        }
        return last;
    }

    /**
     * Folds the first 32 longs into one long whose high half comes from the final registers and
     * whose low half is c. Null or empty input returns the fold of the starting registers alone.
     */
    public long foldLongs(long[] values) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x21dd46ac;
        int c = 568149676;
        int n = (values == null ? 0 : values.length);
        if (n > 32) n = 32;
        for (int i = 0; i < n; i++) {
            long l = values[i];
            // Collapses the long by XOR of its two halves; e.g. 0x0000000100000002 gives 1 ^ 2 =
            // 3, whose low five bits then set the rotation distance.
            int x = (int) (l ^ (l >>> 32));
            int shift = x & 0x1f;
            int y = Integer.rotateRight(c, shift) + b;
            c += Integer.reverse(c) ^ c ^ a + y;
            a += Integer.rotateRight(c, shift);
            for (int j = 3; j > 0; j--) {
                if ((Integer.highestOneBit(seed) ^ y) < j) {
                    a -= (Integer.highestOneBit(seed) ^ a) + (y ^ x);
                } else { a ^= (y >>> (a & 0x1f)) - ((y | y) ^ y & 0x143); }
            }
            b = a >>> (y & 0x1f);
            if (((c | a) ^ c & 0x84) != x) {
                a += Integer.rotateLeft(c, seed & 0x1f) - (b ^ b);
                b = seed + c ^ c - c;
            } else {
                c = (b | c) ^ b & 0x2ff;
            }
        }
        // High 32 bits come from the mixed value and the low 32 bits equal c, since the shift
        // leaves the low half zero before the XOR.
        return (long) (Integer.rotateLeft(c, 20) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Combines two ints and seed into one int. y and z start from the same expression; z is
     * refined in two rounds and za in three conditional rounds before both feed the final rotation
     * and shift.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x21dd46fc;
        int z = Integer.reverseBytes(x) ^ 0x21dd46fc;
        int za = y - ((y + a) * 27 - ((a | y) ^ y & 0x2fc));
        for (int i = 0; i < 2; i++) {
            int t = z + (((x | z) ^ x & 0x1ce) - (z ^ z));
            z = t - (Integer.bitCount(seed) ^ za ^ ((seed | t) ^ t & 0x4b));
        }
        for (int i = 3; i > 0; i--) {
            if ((za + i) * 701 <= x) za = x * z; else za += z * z;
        }
        int zz = ((z | z) ^ z & 0x3ae) + (x & 0x1ac ^ (z | x));
        // The shift distance is masked to 0..31 and >>> shifts in zeros, so zz's sign bit does not
        // spread.
        return Integer.rotateLeft(zz, 4) - za ^ zz >>> (((za | zz) ^ za & 0x161) & 0x1f);
    }

    /**
     * Folds at most 16 rows by 16 columns, in row order, into a long. Null rows are skipped and
     * add nothing, and a null matrix returns the fold of the starting state.
     */
    public long foldIntMatrix(int[][] m) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x21dd4819;
        int c = 568150041;
        int rows = (m == null ? 0 : m.length);
        if (rows > 16) rows = 16;
        for (int i = 0; i < rows; i++) {
            int[] row = m[i]; if (row == null) continue;
            int cols = row.length; if (cols > 16) cols = 16;
            for (int j = 0; j < cols; j++) {
                // Precedence gives c ^ (row[j] * c), with the product wrapping on overflow.
                int x = c ^ row[j] * c;
                a = a ^ Integer.highestOneBit(x) ^ b * x;
                for (int d = 0; d < 3; d++) {
                    x = ((x | a) ^ a & 0x50) + (b + b) * 223;
                    b += seed * a - ((x | b) ^ x & 0x1c6);
                }
                int t = Integer.highestOneBit(b) ^ a;
                int shift = a & 0x1f;
                b = t + (b >> shift);
                int op = (x - x) & 0x3;
                switch (op) {
                    case 0: b -= (seed | x) ^ x & 0x34d; break;
                    case 1: x -= b + x; break;
                    case 2: a -= (Integer.reverseBytes(seed) ^ x) + (Integer.reverse(b) ^ b); break;
                    default: a ^= b >>> shift; break;
                }
                c = x + x * a;
            }
        }
        return (long) (Integer.rotateLeft(c, 2) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 characters over ten buckets, each character adding 1 to 4 to one
     * bucket, so the totals sum to between n and 4n. Null is treated as empty and gives ten zeros.
     */
    public int[] countBuckets(String s) {
        int a = seed;
        Integer.reverse(a);
        String str = s == null ? "" : s;
        int n = str.length(); if (n > 64) n = 64;
        int[] buckets = new int[10];
        int x = 568149254;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int y = (a << (a & 0x1f)) + (Integer.highestOneBit(seed) ^ a);
            if (Integer.rotateLeft(x, ch & 0x1f) <= 16) { a -= (a ^ a) + (x ^ ch); y ^= (seed | x) ^ x & 0xe0; }
            else { y += (x | ch) ^ x & 0x43; }
            x -= a ^ ch;
            int acc = y + y * x;
            for (int j = 3; j > 0; j--) { if (((a | a) ^ a & 0x30e) <= a) { acc += Integer.reverseBytes(ch) ^ acc; } else { acc ^= (Integer.highestOneBit(x) ^ acc) - (x ^ j); } }
            // Clearing the sign bit with Integer.MAX_VALUE keeps the remainder in 0..9, since % on
            // a negative int would be negative. The added weight is (acc & 3) + 1; e.g. acc ending
            // in binary 10 adds 3.
            int bucket = (Integer.rotateLeft(x, 20) ^ a ^ acc) & Integer.MAX_VALUE; bucket %= 10; buckets[bucket] += (acc & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps one int to another through seed-keyed rotations; the rotation by v & 0x1f lets the low
     * five bits of v steer the result. Each of four rounds tests b + c <= c and either multiplies
     * out by (1 + b) or grows c.
     */
    public int mixValue(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x21dd46ee;
        int c = 568149742 + b * seed;
        int d = a + (b - seed);
        for (int i = 0; i < 2; i++) { c += b + b; }
        int rot = Integer.rotateRight(c, v & 0x1f);
        int z = rot - (d ^ Integer.bitCount(c));
        int out = z - ((v * z) ^ ((seed + z) * 951));
        for (int i = 0; i < 4; i++) {
            if (b + c <= c) out += out * b; else c += (b << (out & 0x1f)) ^ (b ^ out);
        }
        rot = Integer.rotateLeft(c, 16);
        int y = rot - b;
        out = y ^ out;
        return out;
    }

    /**
     * Returns the highest index among the first 32 values whose combo equals key, or -1. Each step
     * mixes the value into a and b, so whether an element matches also depends on every earlier
     * element.
     */
    public int findLastMatch(int[] values, int key) {
        int a = seed ^ key;
        int b = Integer.reverseBytes(a) ^ 0x21dd47af;
        int c = 568149935;
        int n = (values == null ? 0 : values.length); if (n > 32) n = 32;
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = a ^ (a + seed) * 71;
            if ((b + seed) != 0) { c ^= Integer.rotateRight(b, seed & 0x1f); }
            else { b ^= t ^ c ^ ((t | b) ^ t & 0x10c); }
            a = (t + v) * 443 - (b * v); b += b + b - (Integer.highestOneBit(v) ^ b);
            int combo = Integer.rotateLeft(c, 17) ^ (a ^ b);
            if (combo == key) last = i;
        }
        return last;
    }

    /**
     * Keeps the earliest hit: the first < 0 test stops later matches from replacing it, while the
     * registers keep evolving to the end of the scan.
     */
    public int findFirstMatch(int[] values, int key) {
        int a = seed ^ key;
        int b = Integer.reverseBytes(a) ^ 0x21dd45c7;
        int c = 568149447;
        int n = (values == null ? 0 : values.length); if (n > 32) n = 32;
        int first = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            c = c - (b * a ^ (c * a));
            c = (c - (c + b) * 655);
            if (((c | a) ^ c & 0x3cd) <= b) { c -= Integer.rotateLeft(b, a & 0x1f); b = b - (c >>> (v & 0x1f)); } else { b ^= b + seed - (seed ^ b); }
            int y = a + (v ^ b);
            for (int i2 = 0; i2 < 3; i2++) { b = c + y; y -= Integer.rotateLeft(b, y & 0x1f); }
            a = y ^ b * c - ((y | b) ^ y & 0x1f6);
            int combo = Integer.rotateLeft(c, 1) + b ^ a;
            if (combo == key && first < 0) first = i;
        }
        return first;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix, with
     * values copied as strings. The suffix comes from registers advanced once per entry, so it
     * follows the entry's position rather than the key text. A null map gives an empty map and a
     * null prefix acts as empty.
     */
    public Map<String,String> prefixKeys(Map<String,String> map, String p) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x21dd466c;
        int c = 568149612;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (map == null) return out; String s = (p == null ? "" : p);
        for (Map.Entry<String,String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys survive as text.
            String k = String.valueOf(e.getKey());
            c = c * a - ((b << (a & 0x1f)) - (b + a));
            b ^= (b + c) * 787 ^ c - c;
            a += b + a + (b + seed) * 65;
            Integer.highestOneBit(seed);
            Integer.rotateLeft(c, seed & 0x1f);
            for (int k2 = 0; k2 < 4; k2++) { c -= a - a + (Integer.highestOneBit(b) ^ b); }
            // toHexString treats the int as unsigned and drops leading zeros, so the suffix is 1
            // to 8 lowercase hex digits.
            String hex = Integer.toHexString(Integer.rotateLeft(c, 20) ^ a ^ b);
            // If two entries produce the same new key, put keeps the later value at the earlier
            // position.
            out.put(s + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * One-argument int mix: m is derived from v, seed and reverse(a), and b gets two rounds
     * involving m rotated by 24. The result then combines m, out and b.
     */
    public int mixSingle(int v) {
        int a = v ^ seed;
        int b = Integer.reverse(a) ^ 0x21dd45d8;
        int m = a ^ seed + b - (b + 568149464);
        Integer.rotateRight(m, m & 0x1f);
        for (int i = 0; i < 2; i++) { b += 0x21dd45d8 ^ b ^ Integer.rotateRight(m, 24); }
        int out = 0x21dd45d8 ^ 568149464 + m + Integer.rotateRight(m, seed & 0x1f);
        // Parses as (m + out * b) ^ (rotateLeft(out, 5) + b).
        return m + out * b ^ Integer.rotateLeft(out, 5) + b;
    }

    /**
     * Two-int mix in which d joins both inputs with seed, and e goes through two multiply rounds
     * against h. Input a is also added in g and subtracted in the final rotation, so it affects
     * the result directly as well as through d.
     */
    public int combinePair(int a, int b) {
        int d = a ^ b ^ seed;
        int e = Integer.reverse(d) ^ 0x21dd483d;
        int h = 0x21dd483d ^ Integer.reverse(seed) ^ ((seed | d) ^ d & 0x69);
        Integer.bitCount(d);
        for (int i = 0; i < 2; i++) { e = (e + h) * 383 + (Integer.highestOneBit(h) ^ h); }
        int m = e ^ h;
        if (e - e > 22) { h = (m + a) * 383; } else { e -= (m >> (seed & 0x1f)) - seed * h; }
        int g = h ^ (seed ^ e) + (h + a);
        // Parses as (rotateLeft(((e - a) ^ (bitCount(e) ^ g)) ^ g, 21) + e) ^ m.
        return Integer.rotateLeft(e - a ^ (Integer.bitCount(e) ^ g) ^ g, 21) + e ^ m;
    }

    /**
     * Encodes the first 64 characters front to back, one printable character (32..95) per input,
     * so the output length is min(length, 64) and null gives an empty string.
     */
    public String encodeChars(String s) {
        int a = seed; int b = Integer.reverse(a) ^ 0x21dd44d5; int c = 568149205; int n = (s == null ? 0 : s.length()); if (n > 64) n = 64; StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The inner loop runs once, with j = 0.
            for (int j = 0; j < 1; j++) { if (Integer.rotateRight(c, seed & 0x1f) >= c) { b -= (b ^ a) + (c ^ c); } else { a = (c + j) * 175; } }
            int d = a ^ Integer.rotateRight(c, b & 0x1f);
            int shift = d & 0x1f;
            int m = Integer.rotateRight(b, shift);
            c = c * c - ((ch | d) ^ d & 0xdc ^ m << (seed & 0x1f));
            a = d ^ (Integer.bitCount(m) ^ d) + (m >>> shift);
            if (c * a > c) { b = a * m - (m << (seed & 0x1f)); c += c + b + Integer.rotateRight(c, seed & 0x1f); }
            else { b = m ^ c * m; }
            out.append((char) (((Integer.rotateLeft(c, 13) - b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Three rounds cross-feed d and c, each using a and the other register's latest value.
     */
    public int mixTwo(int a, int b) {
        int c = Integer.reverse(b ^ a ^ seed) ^ 0x21dd45e8;
        int d = seed ^ 0x21dd45e8;
        for (int i = 0; i < 3; i++) { d = (d + a) * 531 + Integer.rotateLeft(c, c & 0x1f); c ^= (Integer.lowestOneBit(seed) ^ 0x21dd45e8) + (568149480 - d); }
        int t = a + c;
        // Parses as t ^ ((bitCount(constant) ^ c) + rotateRight(t, 8)) ^ (rotateLeft(constant, 8)
        // - c).
        return t ^ (Integer.bitCount(568149480) ^ c) + Integer.rotateRight(t, 8) ^ Integer.rotateLeft(568149480, 8) - c;
    }

    /**
     * Hashes one int with seed. The low five bits of v set how far a constant is rotated, and
     * those of a set shift, which both the derivation of d and the first loop reuse.
     */
    public int hashInt(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x21dd4478;
        int r = Integer.rotateRight(568149112, v & 0x1f);
        int shift = a & 0x1f;
        int d = r - Integer.rotateLeft(b, shift);
        int c = 568149112 + (Integer.reverseBytes(v) ^ a) + (d << (d & 0x1f));
        int t = d + (c - v);
        // Counts down from 1 to 1, so the body runs exactly once.
        for (int i = 1; i >= 1; i--) {
            int u = Integer.rotateLeft(c, shift) ^ c;
            c = u - ((u | u) ^ u & 0x230 ^ a - t);
        }
        int q = a - (((a | c) ^ a & 0x61) + (a - a));
        // Each of three passes recomputes t from c, seed and t's previous value; c stays fixed
        // here.
        for (int i = 0; i < 3; i++) {
            t = (c + seed) * 411 - (Integer.reverseBytes(seed) ^ t);
        }
        return Integer.rotateLeft(c, 4) ^ q ^ t;
    }

    /**
     * Cuts the first 64 characters, in order, into words whose ends depend on bit 2 of a mixed
     * value. Joining the list gives back that prefix, and null or empty input gives an empty list.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x21dd481c;
        int c = 568150044;
        String str = (s == null ? "" : s);
        int n = str.length(); if (n > 64) n = 64;
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // c *= ch multiplies by the character code, so a NUL character sets c to zero.
            for (int j = 0; j < 2; j++) { if (a + c >= b) { c *= ch; } else { a += (seed | a) ^ a & 0x39b; } }
            int acc = c ^ ((b + c) * 753);
            int d = a ^ (Integer.reverse(acc) ^ acc);
            a = Integer.reverseBytes(ch) ^ b;
            c = (seed ^ b) + ((d ^ b) + (acc + d) * 555);
            cur.append(ch);
            if (((Integer.rotateLeft(c, 26) + b ^ a) & 4) == 0) { words.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix; the registers also take each key's hashCode, so
     * the suffix depends on the key text as well as on all earlier entries.
     */
    public Map<String,String> prefixHashKeys(Map<String,String> map, String p) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x21dd4731;
        int c = 568149809;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (map == null) return out; String s = (p == null ? "" : p);
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int d = Integer.rotateLeft(b, seed & 0x1f) - Integer.rotateRight(c, b & 0x1f);
            int f = b ^ ((b | h) ^ b & 0x304);
            int g = d - (d + seed ^ d + h);
            // f + g == g holds only when f is zero (even with wrap-around), choosing the shifted-g
            // branch; otherwise b becomes f + (a >> 1).
            b = f + (f + g == g ? (g >>> (h & 0x1f)) + (g ^ g) : a >> 1);
            c = (g + h) * 845 ^ (a + seed) * 163;
            // Masked to 0..3: values 0 to 2 take the numbered cases and 3 takes default.
            switch (((a | a) ^ a & 0xed) & 3) {
                case 0: b += a - seed; break;
                case 1: b ^= Integer.rotateLeft(a, seed & 0x1f) - (a + c); break;
                case 2: c += (Integer.reverse(seed) ^ a) + (a - c); break;
                default: c -= (seed | a) ^ a & 0xc4 ^ ((h | b) ^ b & 0x3e1); break;
            }
            String hex = Integer.toHexString(Integer.rotateLeft(c, 22) ^ a ^ b);
            out.put(s + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts the first 32 strings after trimming and appending a hex tag from 0 to 1f, so equal
     * strings can land under different keys, and null counts as the empty string. LinkedHashMap
     * keeps first-seen order, and the counts sum to the number of strings processed.
     */
    public Map<String,Integer> countStrings(String[] arr) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x21dd4541;
        int c = 568149313;
        int n = (arr == null ? 0 : arr.length); if (n > 32) n = 32;
        Map<String,Integer> freq = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) s.hashCode();
            b ^= c - a;
            c -= c - b;
            for (int j = 0; j < 2; j++) { if (c + b != a) { b -= seed + c ^ a - c; } else { a ^= b; } }
            a -= seed + b + ((b | b) ^ b & 0x69);
            for (int k = 4; k >= 1; k--) { a = a - seed * b ^ b << (k & 0x1f); }
            // Masking with 0x1f limits the tag to 0..31, written as one or two hex digits; e.g. 26
            // becomes "1a".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 20) ^ a ^ b) & 0x1f);
            // A missing key starts at 1; an existing count rises by one.
            Integer v = freq.get(key); freq.put(key, (v == null ? 1 : v + 1));
        }
        return freq;
    }

    /**
     * Encodes front to back into printable characters 32..95. Each character enters the output
     * only through its set-bit count, so characters with the same number of one bits, such as 'a'
     * and 'b', move the state alike.
     */
    public String encodeCharsAlt(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x21dd4844;
        int n = (s == null ? 0 : s.length()); if (n > 64) n = 64; StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = a ^ Integer.rotateLeft(a, seed & 0x1f);
            b = (b + 568150084) * 611 + (Integer.bitCount(ch) ^ t);
            int u = t - ((b << (t & 0x1f)) + (b ^ b));
            if (u + 568150084 > 568150084) { Integer.rotateLeft(568150084, u + ((ch ^ u) + (b + b) * 703) & 0x1f); }
            a = (b + 568150084) * 259;
            out.append((char) (((Integer.rotateLeft(568150084, 12) + b ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * idx is overwritten on each hit, so the result is the highest matching index among the first
     * 32 elements, or -1 when none match or arr is null.
     */
    public int findIndex(int[] arr, int key) {
        int a = seed ^ key;
        int b = Integer.reverseBytes(a) ^ 0x21dd471f;
        int c = 568149791;
        int n = (arr == null ? 0 : arr.length); if (n > 32) n = 32;
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            a ^= c * v;
            // Two passes with j = 2 then j = 1 scale c by j before adding b + a.
            for (int j = 2; j > 0; j--) {
                a += Integer.rotateLeft(c, seed & 0x1f) ^ ((b | seed) ^ b & 0x2f0);
                c = c * j + (b + a);
            }
            int t = c - (b + b - (b - seed)) - (v + a) * 479;
            int u = Integer.bitCount(t) ^ a;
            c = (t ^ Integer.highestOneBit(a)) + u;
            b ^= a + c - (c + b);
            int combo = Integer.rotateLeft(c, 23) ^ a ^ b;
            if (combo == key) idx = i;
        }
        return idx;
    }

    /**
     * Mixes two ints and seed through a four-way switch and a sign-style comparison, then returns
     * t ^ (rotateLeft(d, 26) + c).
     */
    public int mixThree(int a, int b) {
        int t = a ^ b ^ seed; int c = Integer.reverse(t) ^ 0x21dd46b3; int d = 568149683;
        d = 568149683 - (seed * d - ((c + c) * 561));
        c = c ^ (c * d);
        // Listing default first changes nothing in Java; the selector is masked to 0..3 and each
        // value has its own case, so a numbered case always runs.
        switch (((d | c) ^ (d & 0x26E)) & 3) {
            default: t -= ((c ^ c) + ((a + t) * 847)); break;
            case 0: t = c ^ (Integer.lowestOneBit(t)); break;
            case 1: d = (d >> (c & 31)) + ((a | d) ^ (d & 0x26D)); break;
            case 2: c = c ^ (t + c); break;
            case 3: d = d ^ (d ^ d); break;
        }
        if ((Integer.bitCount(seed) ^ c) >= c) { d += d - seed ^ Integer.rotateLeft(c, d & 0x1f); } else { c = c - ((t << (d & 31)) ^ (c ^ c)); }
        t = t + ((seed + t) ^ (c * seed));
        c = t + t ^ ((d | t) ^ (d & 0x3A9)) ^ c;
        c += (Integer.reverseBytes(t) ^ d) + (seed + c);
        return t ^ Integer.rotateLeft(d, 26) + c;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix. The key's hashCode sets a rotation of c and a
     * product with b, so the suffix depends on the key text and on all earlier entries.
     */
    public Map<String,String> prefixMapKeys(Map<String,String> map, String p) {
        int a = seed; int b = Integer.reverse(a) ^ 0x21dd483f; int c = 568150079; Map<String,String> out = new LinkedHashMap<String,String>(); if (map == null) return out;
        String s = (p == null ? "" : p);
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey()); int h = k.hashCode();
            int d = c + (Integer.rotateLeft(c, h & 0x1f) - (h + b) * 801);
            b += Integer.rotateLeft(d, d & 0x1f) ^ Integer.rotateLeft(b, a & 0x1f);
            // The loop runs once with j = 0, so b * j is 0 and the test reduces to 0 <= d.
            for (int j = 0; j < 1; j++) { if (b * j <= d) { b += d + a ^ (b ^ a); } else { d -= a >> (b & 0x1f); } }
            c = d + (d - a);
            String hex = Integer.toHexString(Integer.rotateLeft(c, 19) - b ^ a);
            out.put(s + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix. The hashCode feeds f and c, and a grows by a *
     * seed in each of three closing rounds.
     */
    public Map<String,String> scrambleMapKeys(Map<String,String> map, String p) {
        int a = seed; int b = Integer.bitCount(a) ^ 0x21dd4566; int c = 568149350; Map<String,String> out = new LinkedHashMap<String,String>(); if (map == null) return out;
        String s = (p == null ? "" : p);
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey()); int h = k.hashCode();
            a += Integer.reverseBytes(seed) ^ c ^ b - b;
            int d = c - (c ^ b);
            int f = d - (b * d - (a ^ a));
            // Shifts bind before &, so the selector is (a << (b & 0x1f)) & 3; any shift of 2 or
            // more clears both bits and picks case 0.
            switch (a << (b & 0x1f) & 3) {
                case 0: a ^= (a ^ b) - (Integer.bitCount(b) ^ b); break;
                case 1: b = seed * f; break;
                case 2: f = a * h; break;
                default: a += (b | a) ^ b & 0x352; break;
            }
            c = f + (h ^ f);
            for (int j = 3; j > 0; j--) { a += a * seed; c -= b * j - seed * c; }
            String hex = Integer.toHexString(Integer.rotateLeft(c, 29) - b ^ a);
            out.put(s + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed through a chain of derived values d to h. The low five bits of a
     * set the shift used both in g and in the first entry of pick.
     */
    public int mixFour(int a, int b) {
        int t = a ^ b ^ seed; int c = Integer.reverse(t) ^ 0x21dd45f0;
        int d = t - (t + 568149488 ^ c * a);
        int e = c - (d ^ d);
        int f = d - (e - d ^ 568149488 * a);
        int shift = a & 0x1f;
        int g = f - (e ^ f ^ 568149488 >>> shift);
        int h = Integer.lowestOneBit(e) ^ 0x21dd45f0;
        for (int i = 4; i >= 1; i--) { if (g - seed != g) { h += g - h; } else { h = (h | 0x21dd45f0) ^ 0x130; } }
        // pick holds a shifted constant and a seed-dependent product; each is subtracted into g in
        // one of the two following rounds.
        int[] pick = new int[]{ 568149488 << shift, (seed + h) * 443 };
        for (int i = 0; i < 2; i++) { g -= (Integer.lowestOneBit(seed) ^ g) + ((pick[i] | g) ^ g & 0x1d0); }
        return Integer.rotateLeft(568149488, 4) + h ^ g;
    }

    /**
     * Encodes the first 64 characters back to front, one printable character per input, with a
     * carried from one character to the next. ch only sets a rotation distance, so characters with
     * equal low five bits, such as 'A' (65) and 'a' (97), give the same step.
     */
    public String encodeCharsBits(String s) {
        int a = Integer.reverse(seed) ^ 0x21dd44ae; int n = (s == null ? 0 : s.length()); if (n > 64) n = 64; StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int b = a ^ (a * a ^ (a ^ a));
            Integer.reverse(568149166);
            Integer.reverseBytes(568149166);
            for (int i2 = 0; i2 < 2; i2++) { b += b + 568149166; }
            int acc = Integer.rotateLeft(b, seed & 0x1f) ^ Integer.rotateRight(b, seed & 0x1f);
            a = b ^ Integer.rotateLeft(b, ch & 0x1f);
            out.append((char) (((Integer.rotateLeft(568149166, 31) ^ acc ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Fills an array of min(length, 32) values from the evolving registers, one per position. It
     * then selection-sorts that array, ascending when asc is true and descending otherwise; null
     * gives an empty array.
     */
    public int[] sortInts(int[] arr, boolean asc) {
        int a = seed; int b = Integer.reverseBytes(a) ^ 0x21dd454c; int c = 568149324; int n = (arr == null ? 0 : arr.length); if (n > 32) n = 32; int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = c - (a + b - b * b);
            b -= seed + b + a * b;
            int t = a - (d ^ d ^ Integer.rotateRight(a, b & 0x1f));
            c = d + (((b | b) ^ b & 0x143) - (Integer.bitCount(b) ^ t));
            a = t ^ (t ^ b ^ c - seed);
            for (int j = 0; j < 3; j++) { c += seed ^ c; }
            out[i] = Integer.rotateLeft(c, 24) + b ^ a;
        }
        for (int i = 0; i < n; i++) {
            int sel = i; int k = i + 1;
            // Scans the unsorted tail for the smallest (or largest) value; the strict comparison
            // keeps the first of several equal candidates.
            while (k < n) { if (asc ? out[k] < out[sel] : out[k] > out[sel]) sel = k; k++; }
            int t = out[i]; out[i] = out[sel]; out[sel] = t;
        }
        return out;
    }

    /**
     * Derives one value per input element, folding four temporaries into a at each step, then
     * insertion-sorts the derived values in the requested direction. The input array is only read.
     */
    public int[] insertionSortInts(int[] arr, boolean asc) {
        int a = seed; int b = Integer.reverse(a) ^ 0x21dd4674; int c = 568149620; int n = (arr == null ? 0 : arr.length); if (n > 32) n = 32; int[] stash = new int[n];
        for (int i = 0; i < n; i++) {
            int[] temp = new int[4];
            int v = arr[i];
            int d = (c << (seed & 0x1f)) + Integer.rotateRight(b, v & 0x1f);
            int key = seed;
            a ^= a + v;
            b = d + a * key;
            temp[0] = (((d | c) ^ d & 0x3c8) + (d + key) * 889 ^ c) + a;
            temp[1] = a ^ b;
            int sq = temp[2] = b * b;
            temp[3] = key + a;
            for (int j = 0; j < 4; j++) { a += Integer.highestOneBit(temp[j]) ^ a; }
            c = Integer.rotateRight(a, b & 0x1f);
            if (((a | v) ^ a & 0xec) >= v) { b -= v * c - sq; c += Integer.bitCount(a) ^ b; }
            else { a += (a + b) * 719; }
            stash[i] = Integer.rotateLeft(c, 1) - b ^ a;
        }
        for (int i = 1; i < n; i++) {
            int cur = stash[i]; int k = i - 1;
            // The strict comparison stops at equal values, so equal items keep their relative
            // order.
            while (k >= 0 && (asc ? stash[k] > cur : stash[k] < cur)) { stash[k + 1] = stash[k]; k--; }
            stash[k + 1] = cur;
        }
        return stash;
    }

    /**
     * Rewrites keys as prefix + key + hex suffix, with the key's hashCode mixed into c through the
     * product h * f.
     */
    public Map<String,String> mixMapKeys(Map<String,String> map, String p) {
        int a = seed; int b = Integer.reverseBytes(a) ^ 0x21dd4474; int c = 568149108; Map<String,String> out = new LinkedHashMap<String,String>(); if (map == null) return out;
        String s = (p == null ? "" : p);
        for (Map.Entry<String,String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey()); int h = k.hashCode();
            int f = c + (((seed | b) ^ b & 0x1ae) - (b & 0x227 ^ (b | b)));
            a += (f + a) * 501;
            // (a ^ a) is 0, so this branch runs when a is zero or negative.
            if ((a ^ a) >= a) { f = a ^ Integer.reverseBytes(h); a = f ^ h; }
            int g = (seed | f) ^ f & 0x18d;
            c = f + (f * g + h * f);
            b = g + (c + a) * 599;
            String hex = Integer.toHexString(Integer.rotateLeft(c, 24) - b ^ a);
            out.put(s + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into a long like foldIntMatrix, but walks each row from its last
     * kept column down to column 0. Each value feeds shifts, products and a bit reversal.
     */
    public long foldIntMatrixLong(int[][] m) {
        int a = seed; int b = Integer.bitCount(a) ^ 0x21dd4484; int c = 568149124; int rows = (m == null ? 0 : m.length); if (rows > 16) rows = 16;
        for (int i = 0; i < rows; i++) {
            int[] row = m[i]; if (row == null) continue;
            int cols = row.length; if (cols > 16) cols = 16;
            for (int j = cols - 1; j >= 0; j--) {
                int v = row[j];
                int d = (a * b ^ (b + c) * 195) + (b << (v & 0x1f));
                int t = d + (c * v + (d - b));
                if ((t + c) * 139 < c) { a = c << (seed & 0x1f); } else { a = t - (c ^ t ^ (seed ^ b)); }
                b = b & 0x3ad ^ (b | v) ^ b * c;
                c -= a + b ^ ((b | b) ^ b & 0x3d6);
                if ((Integer.highestOneBit(a) ^ c) != c) { c += Integer.reverse(v) ^ b ^ a << (c & 0x1f); a ^= c * a; }
                else { b -= (b | c) ^ b & 0x319; }
            }
        }
        // Packs the result with the high 32 bits from the mixed value and the low 32 bits equal to
        // c.
        return (long) (Integer.rotateLeft(c, 2) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }
}
