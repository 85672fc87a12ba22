/*
 * Deterministic integer scrambling over ints, strings, arrays, maps and doubles: each method runs
 * its input through a chain of local 32-bit words started from the seed field and fixed constants,
 * and collection inputs are capped at 32 or 64 items or 16x16 cells. No method keeps state between
 * calls, so results depend only on the arguments and the current seed (plus HashMixer11 in
 * scramble), and an equally seeded instance reproduces them. Methods fall into families: long
 * generators that pack two 32-bit halves, string splitters that close a buffer whenever a
 * state-derived bit test passes, integer bucketers, map rewriters that append a hex suffix to each
 * key, and element-wise array transforms. All arithmetic wraps silently, and the recurring form (p
 * | q) ^ p & K parses as (p | q) ^ (p & K) because & binds tighter than ^.
 */
package app.hash108;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash67.HashMixer11;

/**
 * Deterministic integer-mixing routines driven by a fixed per-instance seed.
 * Every input is capped in length before it is processed.
 */
public final class MixHasher4 {

    /** Per-instance seed mixed into every routine. */
    public int seed = 707211;

    public final long salt;

    /**
     * Fixes salt for the instance's lifetime; seed is not touched here and keeps its
     * field-initializer value.
     */
    public MixHasher4() {
        this.salt = 771585604L;
    }

    /** Produces up to 64 deterministic long values derived from the parameter. */
    public List<Long> generateLongs(int param) {
        // x starts as seed ^ param, so param sets the list length and also changes the starting
        // state of every element.
        int x = this.seed ^ param;
        int bitCount = Integer.bitCount(x);
        int s = 771586023;
        int h = bitCount ^ 0x2dfd77e7;
        List<Long> out = new ArrayList<>();
        // Negative param yields an empty list and larger values are clamped: param -5 gives 0
        // values, 10 gives 10, 100 gives 64.
        final int count = Math.min(64, Math.max(0, param));
        for (int i = 0; i < count; i++) {
            int next = h + Integer.rotateRight(x, s & 0x1f);
            int sd = this.seed;
            // Parses as s += ((x | sd) ^ (x & 0x2b)); only bits 0, 1, 3 and 5 of x are xored back
            // into the or-result.
            s += (x | sd) ^ x & 0x2b;
            h = next + ((x | i) ^ x & 0x18a);
            // Parses as (h + s) & 3, so the low two bits of the sum pick one of four updates; h +
            // s = 6 gives mode 2.
            int mode = h + s & 3;
            if (mode == 0) {
                s += (s + x) * 605;
            } else if (mode == 1) {
                h = Integer.reverse(h) ^ s;
            } else if (mode == 2) {
                x -= h + i ^ s * h;
            } else if (mode == 3) {
                x -= (x + h) * 229 + (Integer.lowestOneBit(x) ^ h);
            } else {
                s -= s + s - ((sd | s) ^ s & 0xe0);
            }
            for (int round = 0; round < 4; round++) {
                // Parses as x ^ (rotateLeft(x, i) - h * s) ^ (highestOneBit(s) ^ h); at i = 0 the
                // rotation returns x itself, so the middle term is x - h * s.
                x = x ^ Integer.rotateLeft(x, i & 0x1f) - h * s ^ (Integer.highestOneBit(s) ^ h);
            }
            // The cast and << 32 put the mixed int in the high word, while s & 0xffffffffL,
            // evaluated before ^, zero-extends s into the low word so the halves never overlap; a
            // high part of 1 with s = -1 gives 0x00000001FFFFFFFF.
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 2) ^ x ^ h) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    /** Mixes a single integer with the seed. */
    public int mixInt(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x2dfd7936;
        // Simplifies to Integer.reverseBytes(a) because the two a terms cancel under xor.
        int c = a ^ (Integer.reverseBytes(a) ^ a);
        int d = 771586358 + (b * c + (seed ^ c));
        int e = c + (c ^ d);
        int rounds = 2;
        // Runs exactly twice: the pre-decrement test yields 1 (continue) and then 0 (stop).
        do {
            // (b | b) ^ (b & 0x349) is b with the 0x349 bits cleared, compared signed against 21,
            // so any negative b takes the else branch.
            if (((b | b) ^ b & 0x349) >= 21) {
                e -= b ^ value;
            } else {
                b += (d | d) ^ d & 0x3d3;
            }
        } while (--rounds > 0);
        // d - (d + e) equals -e under wraparound, so the rotated value is the negation of e before
        // the final xors with e and b.
        return Integer.rotateLeft(d - (d + e), 13) ^ e ^ b;
    }

    /** Combines two integers with the seed into one value. */
    public int combineInts(int a, int b) {
        // c is symmetric in a and b, but the later c * a, c | a and bitCount(a) terms make the
        // result depend on argument order.
        int c = b ^ a ^ this.seed;
        int e = Integer.reverseBytes(c) ^ 0x2dfd7739;
        // Equals 2 * 771585849 - c with 32-bit wraparound.
        int d = 771585849 - (c - 771585849);
        int f = e - (c * a + ((c | a) ^ c & 0x9e));
        int mode = d - d & 3;
        if (mode != 0) {
            if (mode != 1) {
                c -= (this.seed ^ c) - (Integer.bitCount(a) ^ c);
            } else {
                f -= (c | f) ^ c & 0x2f2;
            }
        } else {
            f = d >>> (d & 0x1f);
        }
        int sd = this.seed;
        // Parses as f ^ (d * sd).
        int g = f ^ d * sd;
        int h = g - (Integer.rotateLeft(g, sd & 0x1f) ^ (g + d) * 407);
        // Parses as (rotateLeft(d, 5) - h) ^ c.
        return Integer.rotateLeft(d, 5) - h ^ c;
    }

    /** Splits a string (first 64 chars) into substrings at deterministic boundaries. */
    public String[] splitChunks(String input) {
        int b = this.seed;
        int reverseBytes = Integer.reverseBytes(b);
        int a = 771586538;
        int c = reverseBytes ^ 0x2dfd79ea;
        // Null is treated as empty and gives an empty array; only the first 64 chars are read, so
        // a 100-char input loses its last 36.
        String s = input == null ? "" : input;
        final int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            // The three state words advance once per character from seed-derived values only; ch
            // never enters a, b or c, so split points depend on position and seed rather than on
            // the text.
            a -= a * this.seed + Integer.rotateRight(a, this.seed & 0x1f);
            b += (a << (a & 0x1f)) - c * c;
            c = a + b - (a >> (this.seed & 0x1f));
            // Three passes; the branch is rechecked each time because a changes inside it.
            for (int k = 0; k < 3; k++) {
                if (a >>> (c & 0x1f) != 6) {
                    a ^= b ^ c;
                } else {
                    a += (b | c) ^ b & 0x2f4;
                }
            }
            Integer.rotateLeft(c, c & 0x1f);
            Integer.bitCount(ch);
            for (int k = 0; k < 4; k++) {
                b ^= this.seed ^ a;
            }
            // Each character is appended before the boundary test, so no piece is empty and the
            // pieces concatenated give back the prefix read, e.g. a split of abc shaped like [ab,
            // c].
            cur.append(ch);
            // Parses as ((rotateLeft(a, 4) - c) ^ b) & 1, so the low bit alone decides whether the
            // current piece closes after this character.
            if (((Integer.rotateLeft(a, 4) - c ^ b) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing partial piece; skipped when the last character already closed one,
        // so no empty string is added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Copies the map, turning each key into prefix + key + a computed hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> entries, String prefix) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int v = 771586302;
        int mm = reverse ^ 0x2dfd78fe;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty LinkedHashMap instead of an exception; a null prefix is
        // treated as empty further down.
        if (entries == null) {
            return result;
        }
        String line = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            // String.valueOf turns a null key or value into the text null, so such entries are
            // kept rather than rejected.
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            for (int round = 0; round < 1; round++) {
                mm += h << (mm & 0x1f);
                v ^= h << (this.seed & 0x1f) ^ mm + mm;
            }
            // The key's hashCode is folded in after the per-entry state step; v and h carry over
            // between entries, so a key's suffix depends on its position and on all earlier keys,
            // and reordering the input changes the suffixes.
            v = v - ((mm ^ v) + (v ^ h)) + (Integer.reverseBytes(hk) ^ mm);
            h ^= v * h;
            // New key is prefix, key and lowercase hex with no separator, e.g. p: + id + 1a2b
            // gives p:id1a2b; if two entries yield the same string the later put replaces the
            // earlier value, otherwise input order is kept.
            result.put(line + key + Integer.toHexString(Integer.rotateLeft(v, 21) ^ h ^ mm), String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Splits a string (first 64 chars) into substrings at deterministic boundaries. */
    public List<String> splitWords(String text) {
        int c = this.seed;
        int reverseBytes = Integer.reverseBytes(c);
        int b = 771585845;
        int f = reverseBytes ^ 0x2dfd7735;
        // Same null handling and 64-char cap as splitChunks.
        String s = text == null ? "" : text;
        final int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            int t = c + (f ^ f);
            int mixed = (this.seed | b) ^ b & 0x11f;
            int shift = b & 0x1f;
            f += mixed - Integer.rotateRight(t, shift);
            // bitCount(t) xored with f, masked to two bits; mode 0 is the only branch that mixes
            // the character itself into the state.
            int mode = (Integer.bitCount(t) ^ f) & 3;
            if (mode == 0) {
                c = t ^ (t - f - (f + ch));
            } else if (mode == 1) {
                c = t - Integer.rotateRight(t, shift);
            } else {
                c = t ^ (f - b);
            }
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateLeft(c, this.seed & 0x1f) != c) {
                    f -= b - b;
                } else {
                    c ^= Integer.rotateRight(c, c & 0x1f);
                }
            }
            // f >> (f & 0x1f) is an arithmetic shift, so a negative f contributes sign bits.
            b = c - b - (f >> (f & 0x1f));
            cur.append(ch);
            // Masks the low two bits, so a piece closes only when both are zero.
            if (((Integer.rotateLeft(b, 6) - f ^ c) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        // Returns the ArrayList itself, which callers can modify.
        return out;
    }

    /** Combines two integers with the seed into one value. */
    public int mixPair(int a, int b) {
        // c is symmetric in a and b, but d adds c - a, which makes the result order-dependent.
        int c = b ^ a ^ seed;
        Integer.bitCount(c);
        int d = 771585982 + (c - a);
        int e = d >>> (a & 0x1f);
        Integer.rotateRight(e, d & 0x1f);
        for (int i = 0; i < 3; i++) {
            e = seed ^ c;
        }
        // Parses as c ^ (rotateLeft(d, 19) - e).
        return c ^ Integer.rotateLeft(d, 19) - e;
    }

    /** Splits a string (first 64 chars) into tokens at deterministic boundaries. */
    public String[] tokenize(String text) {
        int t = this.seed;
        int bitCount = Integer.bitCount(t);
        int a0 = 771585920;
        int mid = bitCount ^ 0x2dfd7780;
        String s = text == null ? "" : text;
        final int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            // a0 is xored with t doubled (wraparound) before the inner passes rebuild t from a0
            // and mid.
            a0 ^= t + t;
            for (int k = 0; k < 4; k++) {
                int m = (this.seed | mid) ^ mid & 0x325;
                t = m - (a0 * m - (a0 + mid) * 683);
            }
            mid += Integer.reverseBytes(t) ^ mid;
            t += (t ^ a0) + (t << (a0 & 0x1f));
            // Counts k down 2, 1, 0; k only matters in the else branch, where it is added to mid
            // and t.
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateRight(a0, this.seed & 0x1f) != a0) {
                    int sd = this.seed;
                    a0 = t >>> (sd & 0x1f) ^ ((mid | sd) ^ mid & 0x298);
                } else {
                    mid = mid + k ^ (t + k) * 323;
                }
            }
            cur.append(ch);
            // Mask 4 tests bit 2 only, so the low two bits of the mixed value have no say in the
            // split.
            if (((Integer.rotateLeft(a0, 26) - mid ^ t) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Sorts up to 32 integers into 13 buckets, storing each value xored with the running state. */
    public Map<Integer, List<Integer>> groupByBucket(int[] nums) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int y = 771585955;
        int x = reverseBytes ^ 0x2dfd77a3;
        // Null or empty input gives an empty TreeMap; only the first 32 numbers are bucketed.
        final int count = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int i = 0; i < count; i++) {
            int v = nums[i];
            // h - (h + h) is -h under wraparound, so h flips sign each step except at 0 and
            // Integer.MIN_VALUE.
            h -= h + h;
            x += (h | v) ^ h & 0x2e0;
            int shift = v & 0x1f;
            int m = y ^ y << shift;
            // The mask 0x374 has neither bit 0 nor bit 1 set, so the cleared bits never reach the
            // result and mode equals h & 3.
            int mode = ((h | h) ^ h & 0x374) & 3;
            if (mode == 0) {
                x ^= Integer.rotateRight(m, this.seed & 0x1f);
            } else if (mode == 1) {
                x ^= x * x ^ (this.seed + x) * 341;
            } else if (mode == 2) {
                m ^= h - x;
            } else if (mode == 3) {
                h = Integer.rotateLeft(h, h & 0x1f) ^ x * x;
            } else {
                m -= h << (this.seed & 0x1f);
            }
            // Three rotation sources for the passes below; each is reduced to 0..31 when used.
            int[] shifts = {Integer.rotateRight(x, shift), (m | m) ^ m & 0x266, Integer.rotateLeft(x, shift)};
            for (int k = 0; k < 3; k++) {
                m -= Integer.rotateRight(m, shifts[k] & 0x1f) - (m - x);
            }
            y = m ^ m + m - (h ^ m);
            // Clearing the sign bit keeps the remainder in 0..12: a mixed value of -1 becomes
            // 2147483647, and 2147483647 % 13 is 10.
            int bucket = ((Integer.rotateLeft(y, 15) - x ^ h) & 0x7fffffff) % 13;
            // Buckets are created on first use, so the TreeMap holds only buckets that received a
            // value, in ascending key order.
            List<Integer> b = res.get(bucket);
            if (b == null) {
                b = new ArrayList<>();
                res.put(bucket, b);
            }
            // Stores v xored with x as updated for this element, not v itself.
            b.add(Integer.valueOf(v ^ x));
        }
        return res;
    }

    /** Splits a string (first 64 chars) into chunks at deterministic boundaries. */
    public List<String> chunkList(String text) {
        int t = this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int c = 771585709;
        int y = reverseBytes ^ 0x2dfd76ad;
        String s = text == null ? "" : text;
        final int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(i);
            // Parses as y -= (seed + c) * 203 - (c - y).
            y -= (this.seed + c) * 203 - (c - y);
            for (int k = 0; k < 4; k++) {
                c ^= c - t;
            }
            Integer.rotateRight(c, t & 0x1f);
            // c is rebuilt from t alone each step: t's bits reversed, xored with t.
            c = Integer.reverse(t) ^ t;
            // Signed comparison after shifting y left by c's low five bits; the shift can flip y's
            // sign, so this differs from comparing y directly.
            if (y << (c & 0x1f) > c) {
                t += y + c;
                c += ((this.seed | y) ^ y & 0x3c8) - (Integer.lowestOneBit(y) ^ y);
            } else {
                t -= t - c - (y << (this.seed & 0x1f));
            }
            cur.append(ch);
            // Closes a piece when the low two bits of (rotateLeft(c, 3) + y) ^ t are both zero.
            if ((3 & (Integer.rotateLeft(c, 3) + y ^ t)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /** Derives up to 32 bytes from the input bytes and the key. */
    public byte[] xorBytes(byte[] arr, int key) {
        // Both key and seed start the state, so the same bytes under a different key give
        // different output.
        int z = key ^ seed;
        int reverse = Integer.reverse(z);
        int y = 771586166;
        int x = reverse ^ 0x2dfd7876;
        // Output length equals the bytes read: null gives a zero-length array, a 40-byte input
        // gives 32.
        final int count = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte v = arr[i];
            // v is a signed byte, so 0x80 adds -128 to z.
            x ^= z + v;
            int w = z ^ z + y;
            y += (seed + y) * 607;
            for (int k = 0; k < 2; k++) {
                x += Integer.highestOneBit(x) ^ x;
                w ^= w + x;
            }
            for (int k = 0; k < 4; k++) {
                // y is shifted unsigned by w's low five bits, so each pass depends on the previous
                // w.
                w = (y >>> (w & 0x1f)) - (x ^ y);
            }
            z = w - ((v | x) ^ x & 0x22b);
            // The cast keeps only the low 8 bits of the mixed int, e.g. 0x1234 becomes 0x34.
            out[i] = (byte) (Integer.rotateLeft(y, 6) + x ^ z);
        }
        return out;
    }

    /** Maps up to 32 integers to mixed results. */
    public int[] transformInts(int[] values) {
        int b = this.seed;
        int bitCount = Integer.bitCount(b);
        int d = 771585994;
        int c = bitCount ^ 0x2dfd77ca;
        // One output per input read, capped at 32; null yields an empty array.
        final int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int sum = c + d;
            // Low two bits of c + d choose the update; the input value v enters the state only in
            // the m == 3 branch.
            int m = sum & 3;
            if (m == 0) {
                d ^= b ^ b;
            } else if (m == 1) {
                d = Integer.rotateRight(b, this.seed & 0x1f);
            } else if (m == 2) {
                d ^= sum;
            } else {
                c ^= (v + b) * 539 ^ ((c | b) ^ c & 0x4e);
            }
            for (int k = 0; k < 2; k++) {
                // Signed comparison, rechecked on the second pass because the if branch changes d.
                if ((this.seed + d) * 715 < c) {
                    d += (d + b) * 299;
                } else {
                    b -= b ^ c;
                }
            }
            // Parses as b ^ ((b + d) * 343 - (d - c)).
            int n = b ^ (b + d) * 343 - (d - c);
            // n >> (d & 0x1f) is arithmetic, so a negative n adds a negative term.
            b = n + (n >> (d & 0x1f));
            d += Integer.reverse(c) ^ b;
            // Parses as (rotateLeft(d, 26) - c) ^ b.
            out[i] = Integer.rotateLeft(d, 26) - c ^ b;
        }
        return out;
    }

    /** Produces one printable character per input character (up to 64), walking the input backwards. */
    public String reverseString(String text) {
        int d = this.seed;
        int reverse = Integer.reverse(d);
        int c = 771585749;
        int e = reverse ^ 0x2dfd76d5;
        String s = text == null ? "" : text;
        final int count = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Reads index count-1 down to 0, so only the first 64 characters are used, reversed; a
            // 100-char input starts at index 63, not 99.
            char ch = s.charAt(count - 1 - i);
            // The character enters only here, so each output char depends on its own input char
            // and on the state left by the characters that follow it in the input.
            int m = e + ((this.seed | c) ^ c & 0x3df) ^ ch;
            int rounds = 2;
            do {
                c += (m | d) ^ m & 0x331;
                m = (m + c) * 557 - (m ^ c);
            } while (--rounds > 0);
            for (int k = 3; k >= 0; k--) {
                // Signed comparison of c with the bit-reversed k; k = 0 reverses to 0, so the last
                // pass compares c itself against m.
                if ((Integer.reverse(k) ^ c) > m) {
                    m += c;
                } else {
                    d += this.seed ^ c;
                }
            }
            int n = ((d | d) ^ d & 0x36d) - this.seed * c;
            e = n - (n + c);
            // Masking to 0..63 and adding 32 keeps every output char between space (32) and
            // underscore (95), one per character read.
            out.append((char) (((Integer.rotateLeft(c, 15) + e ^ d) & 0x3f) + 32));
        }
        return out.toString();
    }

    /** Counts up to 32 trimmed strings, each extended with a computed hex suffix. */
    public Map<String, Integer> countOccurrences(String[] items) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int x = 771586082;
        int y = reverse ^ 0x2dfd7822;
        final int count = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String s = items[i];
            // A null item hashes as 0 and is counted under an empty text part.
            int hk = s == null ? 0 : s.hashCode();
            h ^= x + x;
            int m = y + (y + h) * 425;
            x += Integer.rotateLeft(m, this.seed & 0x1f) ^ h - this.seed;
            int sd = this.seed;
            // Unsigned shift by seed's low five bits, then two bits choose among three y updates;
            // modes 2 and 3 share the last branch.
            int mode = m >>> (sd & 0x1f) & 3;
            int n = 1;
            if (mode == 0) {
                y = m + ((sd + x) * 249 + Integer.rotateLeft(x, hk & 0x1f));
            } else if (mode == 1) {
                y = (Integer.reverse(m) ^ m) + (m - h);
            } else {
                y = m + (x * h - (Integer.bitCount(sd) ^ x));
            }
            String item = items[i];
            // Key is the trimmed item plus a hex suffix of 0..31 (0 to 1f) from the running state,
            // so equal items at different positions can get different keys, and concatenation can
            // merge distinct items: a1 + f and a + 1f both give a1f.
            String key = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(x, 1) - y ^ h) & 0x1f);
            // An existing key is incremented from its previous count, a new one starts at 1;
            // LinkedHashMap keeps first-insertion order.
            Integer previous = counts.get(key);
            if (previous != null) {
                n = 1 + previous.intValue();
            }
            counts.put(key, n);
        }
        return counts;
    }

    /** Scales up to 32 doubles by a factor derived from their bits and the running state. */
    public double[] scaleDoubles(double[] values) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int e = 771586248;
        int mc = reverseBytes ^ 0x2dfd78c8;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            // Takes the low 32 bits of the IEEE 754 pattern; for 1.0 (0x3FF0000000000000) and
            // other values with zero low mantissa bits, bits is 0 and the h * bits term vanishes.
            int bits = (int) Double.doubleToLongBits(values[i]);
            mc = ((e | h) ^ e & 0x2bf) + (mc + e);
            int f = e + ((this.seed | e) ^ e & 0x297 ^ (Integer.reverse(mc) ^ h));
            h ^= (mc + f) * 117;
            for (int k = 0; k < 4; k++) {
                mc += Integer.rotateLeft(mc, this.seed & 0x1f) + h * bits;
                h += (Integer.reverse(k) ^ h) - (Integer.highestOneBit(mc) ^ f);
            }
            e = f + (h + h) * 261;
            // Multiplier is 1 to 128 divided by |mc| + 1, taken in double so Integer.MIN_VALUE
            // cannot overflow; masked 0 with mc = -3 gives values[i] / 4, and NaN or infinite
            // inputs stay NaN or infinite.
            out[i] = values[i] * (((Integer.rotateLeft(e, 14) ^ h ^ mc) & 0x7f) + 1.0) / (Math.abs((double) mc) + 1.0);
        }
        return out;
    }

    /** Builds a 7-bin weighted histogram over the first 64 characters. */
    public int[] histogram(String s) {
        int h = this.seed;
        int x = 0x2dfd768f ^ Integer.reverse(h);
        String str = s == null ? "" : s;
        final int count = Math.min(str.length(), 64);
        // Seven bins start at zero; null or empty input returns them all zero.
        int[] bins = new int[7];
        for (int i = 0; i < count; i++) {
            char ch = str.charAt(i);
            int sd = this.seed;
            // Equals 2 * h * sd with wraparound.
            h = h * sd + h * sd;
            int g = Integer.bitCount(h) ^ h;
            // Parses as (x - ch) & 3, so the character and x together pick the branch.
            int mode = x - ch & 3;
            if (mode == 0) {
                h -= x + h - (x + g);
            } else if (mode == 1) {
                g = x >>> (ch & 0x1f);
            } else {
                h = Integer.rotateLeft(g, x & 0x1f) ^ h;
            }
            x = (h >> (x & 0x1f)) + ch * x;
            // Index is the sign-cleared mix modulo 7 (-1 maps to 2147483647 % 7 = 1), and each
            // character adds 1 to 4 from x's low two bits, so the bin total lies between count and
            // 4 * count.
            bins[((Integer.rotateLeft(g, 11) ^ h ^ x) & 0x7fffffff) % 7] += (x & 3) + 1;
        }
        return bins;
    }

    /** Produces up to 64 deterministic long values derived from the parameter. */
    public List<Long> generateLongsAlt(int param) {
        int x = seed ^ param;
        int bitCount = Integer.bitCount(x);
        int s = 771586102;
        int y = bitCount ^ 0x2dfd7836;
        List<Long> out = new ArrayList<>();
        // Same clamp as generateLongs: negative gives none, above 64 gives 64.
        final int count = Math.min(64, Math.max(0, param));
        for (int i = 0; i < count; i++) {
            // Parses as s -= (s << (s & 0x1f)) ^ ((seed + y) * 21).
            s -= s << (s & 0x1f) ^ (seed + y) * 21;
            if (s - s < 5) {
                x -= (x | x) ^ x & 0x75 ^ (Integer.reverse(i) ^ x);
                y ^= (y | i) ^ y & 0x313;
            } else {
                s += x + s - (y ^ y);
            }
            // Parses as (s - y) ^ (bitCount(seed) ^ x).
            y = s - y ^ (Integer.bitCount(seed) ^ x);
            x ^= (x | x) ^ x & 0x1a0;
            // Same packing as generateLongs, with s rotated 16 bits in the high word and s itself
            // in the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 16) ^ x ^ y) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    /** Scrambles the input after passing it through {@link HashMixer11}. */
    public int scramble(int input) {
        // A new HashMixer11 is created on each call, and its scrambleInt result replaces input in
        // every step below.
        int mixed = new HashMixer11().scrambleInt(input);
        int x = this.seed ^ mixed;
        int a = 0x2dfd79f2 ^ Integer.reverse(x);
        int b = x - Integer.rotateRight(x, 18);
        int sd = this.seed;
        int c = ((b | b) ^ b & 0x2b8) - a * sd;
        // Parses as (a << (mixed & 0x1f)) & 3: a shift of 2 or more clears both low bits, giving
        // mode 0, a shift of 1 gives 0 or 2, and mode 1 needs a shift of 0.
        int mode = a << (mixed & 0x1f) & 3;
        if (mode == 0) {
            c += b - b + (c + mixed);
        } else if (mode == 1) {
            a += sd ^ a ^ (c + a) * 865;
        } else {
            c -= c * b;
        }
        int d = c + c + (b + a) * 831;
        int e = (mixed + d) * 917 - (a - d) + Integer.rotateLeft(d, d & 0x1f);
        // Parses as b ^ (rotateLeft(d, 25) - e).
        return b ^ Integer.rotateLeft(d, 25) - e;
    }

    /** Produces up to 64 deterministic long values derived from the parameter. */
    public List<Long> accumulateLongs(int param) {
        int a = seed ^ param;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 771586348;
        int c = reverseBytes ^ 0x2dfd792c;
        List<Long> out = new ArrayList<>();
        // Same clamp as generateLongs.
        final int count = Math.min(64, Math.max(0, param));
        for (int i = 0; i < count; i++) {
            a += c ^ c;
            // The (count - 1 - i) factor counts down, e.g. 2, 1, 0 for count 3, so every element
            // depends on the total count and the last one's term is multiplied by zero.
            int rotated = Integer.rotateLeft(c + ((count - 1 - i) * a ^ (seed + c) * 641), b - (a ^ a) & 0x1f);
            // c becomes a squared with wraparound; b is then built from rotated and c rotated by
            // rotated's low bits.
            c = a * a;
            b = rotated + Integer.rotateLeft(c, rotated & 0x1f);
            // High word rotateLeft(b, 1) ^ a ^ c, low word b zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(b, 1) ^ a ^ c) << 32 ^ b & 0xffffffffL));
        }
        return out;
    }

    /** Copies the map, turning each key into prefix + key + a computed hex suffix. */
    public Map<String, String> prefixValues(Map<String, String> entries, String prefix) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int v = 771585974;
        int mm = reverse ^ 0x2dfd77b6;
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        // Values are copied through String.valueOf unchanged; only keys are rewritten, as in
        // prefixKeys.
        String line = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            Integer.rotateLeft(mm, this.seed & 0x1f);
            // mm is recomputed from h and v at the start of each entry.
            mm = (Integer.highestOneBit(h) ^ h) + (Integer.reverse(v) ^ v);
            // Signed comparison with the key's hashCode; this branch choice is the only way the
            // key text affects the state.
            if (h * mm < hk) {
                int n = h - (Integer.rotateRight(mm, this.seed & 0x1f) - (v + mm));
                h = n - (((mm | n) ^ mm & 0x346) + (n >>> (n & 0x1f)));
            } else {
                mm = Integer.rotateRight(v, v & 0x1f);
            }
            // Adding shifted four times raises mm by shifted * 4 with wraparound.
            int shifted = mm >>> (this.seed & 0x1f);
            for (int i = 0; i < 4; i++) {
                mm += shifted;
            }
            v = shifted ^ mm - this.seed + (Integer.highestOneBit(shifted) ^ h);
            // Output key is prefix + key + hex of rotateLeft(v, 6) ^ h ^ mm; a repeated result
            // string overwrites the earlier entry.
            result.put(line + key + Integer.toHexString(Integer.rotateLeft(v, 6) ^ h ^ mm), String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Produces up to 64 deterministic long values derived from the parameter. */
    public List<Long> stepLongs(int param) {
        int x = this.seed ^ param;
        int reverse = Integer.reverse(x);
        int s = 771586036;
        int g = reverse ^ 0x2dfd77f4;
        List<Long> out = new ArrayList<>();
        // Same clamp as generateLongs.
        final int count = Math.min(64, Math.max(0, param));
        for (int i = 0; i < count; i++) {
            Integer.rotateRight(g, x & 0x1f);
            Integer.reverseBytes(g);
            for (int k = 0; k < 3; k++) {
                int sd = this.seed;
                // Parses as s -= (sd + g) ^ (g >>> (sd & 0x1f)); g and sd stay fixed over the
                // three passes.
                s -= sd + g ^ g >>> (sd & 0x1f);
            }
            // x ^ x is 0, so n = g - seed - s with wraparound.
            int n = g - (this.seed + s - (x ^ x));
            x ^= Integer.rotateLeft(x, s & 0x1f) + ((s | s) ^ s & 0x1a1);
            s = s - this.seed - Integer.rotateLeft(s, x & 0x1f);
            g = n + ((x | s) ^ x & 0x143);
            // (rotateLeft(s, 30) + g) ^ x fills the high word and s the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 30) + g ^ x) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    /** Distributes up to 32 integers into 5 buckets, storing each value xored with the running state. */
    public Map<Integer, List<Integer>> bucketInts(int[] nums) {
        int t = this.seed;
        int reverseBytes = Integer.reverseBytes(t);
        int x = 771585760;
        int c = reverseBytes ^ 0x2dfd76e0;
        final int count = nums == null ? 0 : Math.min(nums.length, 32);
        // LinkedHashMap orders buckets by first use, unlike groupByBucket's sorted TreeMap.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            int v = nums[i];
            int sum = t + v;
            int sd = this.seed;
            int m = x + (sum * 787 + (c ^ sd));
            // Parses as m - (((c | m) ^ (c & 0x3e1)) - (m + sd) * 403) - c * sd.
            x = m - (((c | m) ^ c & 0x3e1) - (m + sd) * 403) - c * sd;
            t ^= sd + c + sum * 201;
            Integer.rotateRight(t, v & 0x1f);
            for (int k = 0; k < 3; k++) {
                x -= Integer.rotateRight(x, c & 0x1f);
            }
            c = (t + t) * 165 - this.seed * t;
            // Sign-cleared value modulo 5 gives 0..4; -1 maps to 2147483647 % 5 = 2.
            int bucket = ((Integer.rotateLeft(x, 6) + c ^ t) & 0x7fffffff) % 5;
            List<Integer> lst = out.get(bucket);
            if (lst == null) {
                lst = new ArrayList<>();
                out.put(bucket, lst);
            }
            // Stores v ^ c using c as updated on this step.
            lst.add(Integer.valueOf(v ^ c));
        }
        return out;
    }

    /** Digests up to 16x16 cells of a 2D int array into a long; null rows are skipped. */
    public long hashRows(int[][] matrix) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int x = 771586134;
        int mx = reverse ^ 0x2dfd7856;
        // A null matrix reads nothing and returns a value built from the initial state only; rows
        // past 16 and columns past 16 are ignored.
        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            // Null rows are skipped without touching the state, so {r0, null} and {r0} give the
            // same result; jagged rows use their own length.
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    int sd = this.seed;
                    int m = x ^ (h - x ^ ((h | sd) ^ h & 0x1eb));
                    int n = m - (mx * m ^ (sd + mx) * 77);
                    x = n + ((h + n) * 931 + h * v);
                    for (int k = 0; k < 2; k++) {
                        mx ^= Integer.reverseBytes(this.seed) ^ mx;
                    }
                    h = x * mx;
                    // The unsigned shift by v's low five bits lets the cell value reach mx
                    // directly as well as through x.
                    mx = mx + (h - this.seed - (x >>> (v & 0x1f))) - Integer.rotateLeft(x, x & 0x1f);
                }
            }
        }
        // High word (rotateLeft(x, 30) + mx) ^ h, low word x zero-extended.
        return (long) (Integer.rotateLeft(x, 30) + mx ^ h) << 32 ^ x & 0xffffffffL;
    }

    /** Splits the first 64 characters, walked backwards, into substrings at deterministic boundaries. */
    public String[] splitReverse(String line) {
        int t = this.seed;
        int x = 0x2dfd7995 ^ Integer.reverse(t);
        String s = line == null ? "" : line;
        final int count = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < count; i++) {
            // Walks the 64-char prefix backwards, so concatenating the pieces gives that prefix
            // reversed.
            char ch = s.charAt(count - 1 - i);
            int shifted = x >> (t & 0x1f);
            int sd = this.seed;
            int c = shifted - (Integer.highestOneBit(sd) ^ shifted ^ ((shifted | sd) ^ shifted & 0x29));
            // Parses as (x - t) & 3; values 2 and 3 share the last branch, and only branch 1 reads
            // the character.
            int m = x - t & 3;
            if (m == 0) {
                x += (x | c) ^ x & 0x1f4;
            } else if (m == 1) {
                c += x + t ^ (x + ch) * 355;
            } else {
                t += (x + x) * 73 + c * x;
            }
            for (int k = 1; k >= 0; k--) {
                // Exact equality, checked for k = 1 then 0; the else branch changes x, so the
                // second pass can take the other branch.
                if ((x ^ k) == t) {
                    c += t * x - (c + t) * 775;
                } else {
                    x ^= t >> (x & 0x1f);
                }
            }
            int n = c + Integer.rotateRight(c, t & 0x1f);
            int sd2 = this.seed;
            // n cancels, so m2 is -seed with wraparound, and x becomes that value shifted right
            // unsigned by seed's low five bits, the same on every step.
            int m2 = n - (n + sd2);
            x = m2 >>> (sd2 & 0x1f);
            cur.append(ch);
            // Mask 5 tests bits 0 and 2; a piece closes only when both are zero.
            if (((Integer.rotateLeft(m2, 31) - x ^ t) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /** Folds the first 64 characters, walked backwards, and the parameter into one integer. */
    public int foldString(String line, int p) {
        int x = p ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 771586295;
        int g = bitCount ^ 0x2dfd78f7;
        // Null or empty input skips the loop and returns the mix of the starting x, y and g alone.
        String s = line == null ? "" : line;
        final int count = Math.min(s.length(), 64);
        for (int i = 0; i < count; i++) {
            char ch = s.charAt(count - 1 - i);
            int m = x ^ (x + y) * 797;
            g -= (m >> (seed & 0x1f)) + (m >>> (m & 0x1f));
            for (int k = 0; k < 4; k++) {
                // Signed comparison of m - g with 8, re-evaluated on each of the four passes
                // because either branch changes g or m.
                if (m - g < 8) {
                    // Parses as g -= (m >> (ch & 0x1f)) ^ (seed ^ m); the character reaches the
                    // state only as this shift distance.
                    g -= m >> (ch & 0x1f) ^ (seed ^ m);
                } else {
                    m += (Integer.lowestOneBit(g) ^ m) - Integer.rotateRight(y, g & 0x1f);
                }
            }
            int shift = g & 0x1f;
            // y - y is 0, so x is m shifted left by g's low five bits.
            x = (m << shift) - (y - y);
            for (int k = 0; k < 2; k++) {
                x += Integer.rotateRight(g, shift);
            }
            y = g * x;
        }
        // Parses as (rotateLeft(y, 5) + g) ^ x.
        return Integer.rotateLeft(y, 5) + g ^ x;
    }

    /** Digests up to 16x16 cells of a 2D int array into a long; null rows are skipped. */
    public long digestLongs(int[][] matrix) {
        int h = this.seed;
        int bitCount = Integer.bitCount(h);
        int x = 771586283;
        int mx = bitCount ^ 0x2dfd78eb;
        // Same 16x16 cap and null handling as hashRows.
        final int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                final int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = matrix[r][c];
                    h ^= x + h;
                    x += (mx + h) * 987 - (Integer.reverse(h) ^ mx);
                    // mx ^ (v ^ mx) cancels to v, so w starts as the cell value.
                    int w = mx ^ (v ^ mx);
                    for (int k = 0; k < 1; k++) {
                        w = Integer.rotateRight(w, x & 0x1f);
                        // With k fixed at 0 the shift is zero, so h doubles.
                        h += h << (k & 0x1f);
                    }
                    int[] shifts = new int[4];
                    mx = w ^ (Integer.highestOneBit(h) ^ x) - (Integer.bitCount(this.seed) ^ w);
                    shifts[0] = (h | mx) ^ h & 0x2ee;
                    shifts[1] = Integer.rotateLeft(x, h & 0x1f);
                    shifts[2] = Integer.lowestOneBit(this.seed) ^ mx;
                    shifts[3] = mx << (mx & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        // Arithmetic shifts of h by each entry's low five bits, applied in array
                        // order.
                        x ^= h >> (shifts[k] & 0x1f);
                    }
                }
            }
        }
        // High word (rotateLeft(x, 3) - mx) ^ h, low word x zero-extended.
        return (long) (Integer.rotateLeft(x, 3) - mx ^ h) << 32 ^ x & 0xffffffffL;
    }

    /** Mixes a single integer with the seed using input-dependent shifts. */
    public int mixBits(int input) {
        int x = seed ^ input;
        int b = Integer.reverseBytes(x) ^ 0x2dfd76f8;
        int shift = input & 0x1f;
        // The shift binds before ^: c = 0x2dfd76f8 ^ (771585784 << shift), with shift the input's
        // low five bits.
        int c = 0x2dfd76f8 ^ 771585784 << shift;
        int d = (b ^ x) - Integer.rotateRight(x, shift);
        int e = input * d + (x + c);
        // Three rounds; e's low five bits pick each rotation of d, and d absorbs e * c.
        for (int i = 0; i < 3; i++) {
            e = Integer.rotateLeft(d, e & 0x1f) + (e + c);
            d -= e * c;
        }
        int f = e ^ Integer.rotateLeft(d, seed & 0x1f);
        // Parses as f ^ rotateLeft((d + f) ^ (f << s) ^ c, 12) ^ d, with s the seed's low five
        // bits.
        return f ^ Integer.rotateLeft(d + f ^ f << (seed & 0x1f) ^ c, 12) ^ d;
    }

    /** Scrambles a single integer with the seed. */
    public int scrambleInt(int input) {
        int x = seed ^ input;
        // Parses as (reverseBytes(x) ^ 0x2dfd7828) - ((seed * x) ^ 0x2dfd78).
        int b = (Integer.reverseBytes(x) ^ 0x2dfd7828) - (seed * x ^ 0x2dfd78);
        int c = x + (Integer.rotateLeft(771586088, x & 0x1f) - (771586088 - seed));
        int d = 771586088 - (c * input + 771586048);
        for (int i = 0; i < 1; i++) {
            // Single pass with i = 0, so the test is d < 0: negative d updates c, otherwise b.
            if (d + i < i) {
                c ^= c - input;
            } else {
                b ^= (b + b) * 271 ^ ((seed | b) ^ b & 0x2f);
            }
        }
        int shift = c & 0x1f;
        // The low two bits of d rotated by c's low five bits choose among four final updates.
        int mode = Integer.rotateLeft(d, shift) & 3;
        if (mode == 0) {
            b ^= Integer.reverse(b) ^ c ^ Integer.rotateLeft(d, d & 0x1f);
        } else if (mode == 1) {
            b += d * b ^ b - d;
        } else if (mode == 2) {
            d -= (seed + d) * 575 ^ (d ^ b);
        } else {
            b = Integer.rotateRight(c, shift);
        }
        // Parses as (rotateLeft(d, 5) - b) ^ c.
        return Integer.rotateLeft(d, 5) - b ^ c;
    }

    /** Mixes two integers with the seed into one value. */
    public int mixTriple(int input, int other) {
        int c = other ^ input ^ seed;
        int b = Integer.bitCount(c) ^ 0x2dfd79d2;
        // Parses as 771586514 + (c * input - ((b | 0x2dfd79d2) ^ (b & 0x1f0))).
        int d = 771586514 + (c * input - ((b | 0x2dfd79d2) ^ b & 0x1f0));
        int e = ((b | b) ^ b & 0x2ed) + ((seed | d) ^ d & 0x36e);
        int rounds = 2;
        // Two rounds; rounds is 2 in the first and 1 in the second, and serves as e's rotation
        // distance.
        do {
            d ^= d >> (d & 0x1f);
            e = (e | b) ^ b & 0x300 ^ Integer.rotateRight(e, rounds & 0x1f);
        } while (--rounds > 0);
        int f = d * d ^ d;
        // Parses as e ^ ((f ^ e) - rotateLeft(f, s)) ^ rotateLeft(f, 11) ^ (b + e * f), with s the
        // seed's low five bits.
        return e ^ (f ^ e) - Integer.rotateLeft(f, seed & 0x1f) ^ Integer.rotateLeft(f, 11) ^ b + e * f;
    }

    /** Copies the map, turning each key into prefix + key + a computed hex suffix. */
    public Map<String, String> prefixKeysAlt(Map<String, String> entries, String prefix) {
        int h = this.seed;
        // v is set once here and not updated in the loop, so every entry's test and suffix use the
        // same v.
        int v = 0x2dfd77a1 ^ Integer.reverse(h);
        Map<String, String> result = new LinkedHashMap<>();
        if (entries == null) {
            return result;
        }
        String line = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : entries.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();
            int sd = this.seed;
            int p = h * sd;
            // The key's hashCode enters q here, so the key text shapes both the branch below and
            // the suffix.
            int q = p - (h - hk + Integer.rotateLeft(p, sd & 0x1f));
            int shift = q & 0x1f;
            int w = h - (Integer.rotateLeft(h, shift) + (q << shift));
            // Depends on wraparound: true for v = 0, and also for v = 1 when q is
            // Integer.MAX_VALUE, since the sum wraps to Integer.MIN_VALUE.
            if (q + v <= q) {
                int n = w ^ hk + w;
                q += (v ^ n) + (Integer.bitCount(n) ^ q);
            }
            h = (this.seed | q) ^ q & 0x30e;
            // Suffix is hex of (rotateLeft(q, 27) - v) ^ h; as in prefixKeys, colliding result
            // strings overwrite.
            result.put(line + key + Integer.toHexString(Integer.rotateLeft(q, 27) - v ^ h), String.valueOf(e.getValue()));
        }
        return result;
    }

    /** Scales up to 32 doubles by a factor derived from their bits and the running state. */
    public double[] scaleDoublesAlt(double[] values) {
        int h = this.seed;
        int reverseBytes = Integer.reverseBytes(h);
        int v = 771585939;
        int m = reverseBytes ^ 0x2dfd7793;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        for (int i = 0; i < count; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Parses as h - (v - bits) - (v + v) * 197, so the double's low bits enter h directly.
            h = h - (v - bits) - (v + v) * 197;
            int sd = this.seed;
            v = (v - (v ^ bits)) * m + (m - sd);
            int sum = v + h;
            // 769 leaves remainder 1 when divided by 4, so multiplying keeps the low two bits and
            // mode equals (v + h) & 3.
            int mode = sum * 769 & 3;
            if (mode == 0) {
                m ^= v ^ h ^ (sd ^ v);
            } else if (mode == 1) {
                m ^= Integer.rotateLeft(h, sd & 0x1f) + (Integer.reverse(v) ^ m);
            } else if (mode == 2) {
                h += v - h;
            } else if (mode == 3) {
                v += Integer.bitCount(bits) ^ v ^ (this.seed ^ v);
            } else {
                m += sum * 375 + ((h | h) ^ h & 0x164);
            }
            // Multiplier is 1 to 128 from (rotateLeft(v, 25) - m) ^ h, divided by |m| + 1 in
            // double.
            out[i] = values[i] * (((Integer.rotateLeft(v, 25) - m ^ h) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /** Maps up to 32 integers to mixed results. */
    public int[] transformIntsAlt(int[] values) {
        int h = this.seed;
        int reverse = Integer.reverse(h);
        int v = 771586493;
        int m = reverse ^ 0x2dfd79bd;
        final int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int bits = values[i];
            // Parses as v ^ ((h + m) * 407 - m * bits).
            int t = v ^ (h + m) * 407 - m * bits;
            int u = (this.seed + t) * 889;
            int r = Integer.rotateLeft(m, bits & 0x1f) ^ u;
            // Parses as (r | t) ^ (t & 0x2a4) ^ ((r + r) * 91).
            int n = (r | t) ^ t & 0x2a4 ^ (r + r) * 91;
            int w;
            // Signed comparison; for a negative n it compares against a negative bound.
            if ((Integer.bitCount(n) ^ h) >= n) {
                w = t + ((n | h) ^ n & 0x2e0);
                h -= (Integer.reverse(w) ^ w) - (this.seed + w);
            } else {
                w = t - (n >>> (n & 0x1f));
            }
            int sd = this.seed;
            v = w - (h + sd + (h >> (h & 0x1f)));
            // n cancels, so m becomes -seed with wraparound after each element.
            m = n - (sd + n);
            // Parses as (rotateLeft(v, 26) - m) ^ h.
            out[i] = Integer.rotateLeft(v, 26) - m ^ h;
        }
        return out;
    }

    /** Mixes two integers with the seed over four rounds. */
    public int mixPairAlt(int a, int b) {
        // d is symmetric in a and b, but f rotates by a's low five bits, so argument order
        // matters.
        int d = b ^ a ^ seed;
        int e = Integer.reverseBytes(d) ^ 0x2dfd7923;
        int g = e ^ seed * e;
        int f = 771586339 - Integer.rotateRight(g, a & 0x1f);
        // f stays fixed through the four rounds, so d's rotation distance is the same in each.
        for (int i = 0; i < 4; i++) {
            d = (d + d) * 541 + Integer.rotateLeft(d, f & 0x1f);
            // Parses as ((d + f) * 699) ^ (d - seed).
            g = (d + f) * 699 ^ d - seed;
        }
        // Parses as (rotateLeft(f + (bitCount(g) ^ f), 29) - g) ^ d.
        return Integer.rotateLeft(f + (Integer.bitCount(g) ^ f), 29) - g ^ d;
    }
}
