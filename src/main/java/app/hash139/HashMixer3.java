/*
 * Mixes ints, byte and int arrays, long arrays, strings, string maps and an int matrix into
 * scrambled ints, longs, arrays, strings, string pieces, counts and renamed map keys. Each public
 * method builds local mixing state from the instance field seed, its arguments and fixed
 * constants. It then walks a capped prefix of its input and carries that state from one element to
 * the next, so what is produced for one element can depend on the elements before it. No method
 * writes seed or baseKey, and methods share no other state, so calls can come in any order.
 * Methods returning long pack two 32-bit halves into one value, and gcdMix and euclidMix finish
 * with Euclid's algorithm on offset absolute values.
 */
package app.hash139;

import app.hash136.HashMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic bit-mixing helpers. Inputs are truncated to fixed sizes
 * (32 elements, 64 characters or 16x16 matrix cells) before mixing.
 */
public final class HashMixer3 {
    /**
     * Public and not final, so callers may reassign it; every method reads it when building its
     * starting state, so a new value changes all later results, and no method here writes it.
     */
    public int seed = 790433;
    /**
     * Assigned only in the constructor, to the same constant for every instance.
     */
    public final long baseKey;

    public HashMixer3() {
        baseKey = 134812636L;
    }

    /**
     * Output length is min(data.length, 32), and null yields an empty result. For each byte, three
     * rounds advance a and t before the byte itself enters a and p, so later bytes carry the
     * effect of earlier ones through that state.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int a = key ^ seed;
        int reversed = Integer.reverseBytes(a);
        int p = 134813290;
        int t = reversed ^ 0x0809166A;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Only reached when n > 0, which implies data is non-null.
            byte b = data[i];
            for (int k = 0; k < 3; k++) {
                a -= (Integer.reverseBytes(t) ^ t) - (p >>> (p & 31));
                t ^= p << (a & 31);
            }
            int m = a + (p - t);
            // b is a signed byte: b & 31 takes its low five bits as the shift, while b ^ p on the
            // next line sign-extends a negative byte across all 32 bits.
            a = m + (m << (b & 31));
            p += b ^ p;
            // Addition binds tighter than ^, so this is (rotateLeft(p, 3) + t) ^ a; the cast keeps
            // only the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(p, 3) + t ^ a);
        }
        return out;
    }

    /**
     * Sorts up to 64 characters into five buckets. b is fixed from seed before the loop and never
     * reassigned, so each character adds the same weight (b & 3) + 1, between 1 and 4, to one
     * bucket; the counts sum to n times that weight, e.g. 10 characters with weight 3 total 30.
     */
    public int[] bucketCounts(String text) {
        int a = seed;
        int b = 0x08091477 ^ Integer.reverseBytes(a);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int x = a - seed + a * b - (c + a);
            // x ^ x is zero, so y starts equal to a.
            int y = a + (x ^ x);
            for (int k = 0; k < 4; k++) {
                if (x * b > y) {
                    x -= Integer.reverse(b) ^ b;
                } else {
                    y -= x;
                }
            }
            int z = x + Integer.rotateRight(b, b & 31);
            // Parsed as y ^ ((b - y) - (b >>> (y & 31))) since - binds tighter than ^; this new a
            // carries into the next character, so equal characters at different positions can land
            // in different buckets.
            a = y ^ b - y - (b >>> (y & 31));
            // Clearing the sign bit keeps the value non-negative, so bucket % 5 is always 0 to 4
            // and the index stays in range.
            int bucket = (Integer.rotateLeft(z, 18) - b ^ a) & 0x7FFFFFFF;
            buckets[bucket % 5] += (b & 3) + 1;
        }
        return buckets;
    }

    /**
     * When the else branch runs, the result depends on a and b only through a ^ b, so swapped
     * arguments, or any pair with the same XOR, give the same value; only the first branch uses a
     * by itself.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        Integer.bitCount(k);
        int v = (seed ^ 0x0809147E) + (0x0809147E ^ k);
        int delta = 134812798 - v + Integer.rotateLeft(k, v & 31);
        // delta ^ delta is zero, so diff starts as the constant and is replaced only in the first
        // branch.
        int diff = 134812798 - (delta ^ delta);
        int out;
        // Arithmetic shift, so a negative delta shifts in ones; the first branch needs the shifted
        // value to equal k exactly.
        if (delta >> (k & 31) == k) {
            diff = Integer.rotateRight(delta, seed & 31);
            out = (a + diff) * 727 ^ (seed ^ k);
        } else {
            out = delta * delta - (delta + diff) * 501;
        }
        return out ^ delta ^ (k ^ Integer.rotateLeft(diff, 1));
    }

    /**
     * Null is read as empty and at most 32 bytes are used. t becomes t * (1 + b) per byte, so once
     * t reaches zero, for example right after a byte of -1, both t and a stop changing and every
     * later output byte repeats the one written at that point.
     */
    public byte[] whitenBytes(byte[] data, int key) {
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        int a = key ^ seed;
        Integer.bitCount(a);
        byte[] out = new byte[n];
        int t = 134813410;
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Uses the t from before this byte's update below, so reordering the two updates would
            // change every output byte.
            a -= (t + b + t * a) * t;
            int w = t ^ a;
            t += t * b;
            Integer.reverseBytes(b);
            Integer.lowestOneBit(w);
            for (int k = 0; k < 3; k++) {
                w = a - seed;
            }
            // Parsed as (rotateLeft(t, 22) + w) ^ a, with w equal to a - seed after the loop
            // above.
            out[i] = (byte) (Integer.rotateLeft(t, 22) + w ^ a);
        }
        return out;
    }

    /**
     * Mixes one int with seed through its bit-reversed copy t and a derived k, then folds k, t and
     * p into the result; p keeps its starting constant unless the g == 2 branch replaces it.
     */
    public int mixInt(int seedValue) {
        int a = seedValue ^ seed;
        int b = Integer.reverse(a);
        int p = 134812792;
        int t = b ^ 0x08091478;
        int k = a - ((134812792 >>> (a & 31)) - (134812792 + a));
        int shift = t & 31;
        // << binds tighter than &, so this is (constant << shift) & 3.
        int g = 134812792 << shift & 3;
        if (g == 0) {
            k -= t ^ t ^ 134812792 * k;
        } else if (g == 1) {
            k += k * t;
        } else if (g == 2) {
            p = Integer.highestOneBit(k);
        } else {
            k = Integer.rotateRight(k, shift);
        }
        // Parsed as k ^ ((t >> shift) ^ (k + t)); the arithmetic shift keeps t's sign.
        int c = k ^ (t >> shift ^ k + t);
        // & binds tighter than ^, so only bit 2 of c stands alone; p ^ p cancels, leaving p
        // rotated left by 19 as the last term.
        return c & 4 ^ (c | p) ^ t ^ (p ^ p ^ Integer.rotateLeft(p, 19));
    }

    /**
     * At most 32 bytes, null read as empty. Per byte, three rounds update a from u = t * b, then b
     * is reset to a and the byte enters a, so later bytes see earlier ones through a, b and t.
     */
    public byte[] shuffleBytes(byte[] data, int key) {
        if (data == null) data = new byte[0];
        int n = Math.min(data.length, 32);
        int a = key ^ seed;
        int b = Integer.bitCount(a) ^ 0x08091495;
        byte[] out = new byte[n];
        int t = 134812821;
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int u = t * b;
            for (int k = 0; k < 3; k++) {
                int w = a ^ a - a + (u >> (u & 31));
                a = w - ((b + k) * 575 ^ (seed ^ w));
            }
            // b - (b - a) equals a, so b now holds the same value as a.
            b -= b - a;
            // Parsed as (v | b) ^ (b & 0x102) ^ (a + u); v is a sign-extended byte, so a negative
            // byte sets every upper bit of v | b.
            a ^= (v | b) ^ b & 0x102 ^ a + u;
            // t becomes u rotated by its own low five bits, linking the next byte's u = t * b to
            // this one.
            t = Integer.rotateRight(u, u & 31);
            out[i] = (byte) (Integer.rotateLeft(t, 9) - b ^ a);
        }
        return out;
    }

    /**
     * x and y first meet only inside k, but x is used again by itself in the loop and the final
     * fold, so foldPair(x, y) and foldPair(y, x) can differ.
     */
    public int foldPair(int x, int y) {
        int k = y ^ x ^ seed;
        int v = 0x080915D4 ^ Integer.bitCount(k);
        int s = v - (v >>> 20);
        int sum = s + k;
        int r = k - s * seed;
        int out;
        // Parsed as (s | seed) ^ (s & 0x247) and compared as a signed int, so any value with the
        // top bit set is below 21 and takes the else branch.
        if (((s | seed) ^ s & 0x247) >= 21) {
            out = sum - (r >>> (seed & 31));
            r = r ^ s ^ out * r;
        } else {
            out = sum + (seed * sum ^ (sum ^ sum));
        }
        // Runs with i = 3, 2, 1, so r is combined with 2, 1 and 0 in turn.
        for (int i = 3; i > 0; i--) {
            r += Integer.reverseBytes(x) ^ r;
            out += (Integer.lowestOneBit(out) ^ s) + (r ^ (i - 1));
        }
        return Integer.rotateLeft(out, 21) - (s - (x + r)) ^ r;
    }

    /**
     * Produces min(64, max(0, n)) longs: negative n gives an empty list and larger n is capped.
     * The unclamped n also enters a, so n = 64 and n = 100 both give 64 values but from different
     * starting states.
     */
    public List<Long> hashToLongs(int n) {
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0x0809174F;
        int c = 134813519;
        List<Long> out = new ArrayList<>();
        int total = Math.min(64, Math.max(0, n));
        for (int i = 0; i < total; i++) {
            for (int k = 0; k < 3; k++) {
                a -= (a | b) ^ a & 0x42;
                c += c << (c & 31) ^ b * c;
            }
            for (int k = 0; k < 3; k++) {
                c -= c ^ b;
                b ^= a ^ c ^ c - a;
            }
            int m = (a + seed) * 651;
            int d = b + (m - i + (a + m));
            // d ^ d is zero, so b becomes d + (a ^ i), mixing in the position.
            b = d + ((a ^ i) - (d ^ d));
            c = Integer.rotateRight(m, seed & 31) ^ (a + i) * 71 ^ m;
            // The cast-and-shift places the first value in the high half; c & 0xFFFFFFFFL
            // zero-extends c so its sign bit cannot spill into the high half when the two are
            // XORed.
            out.add(Long.valueOf((long) (Integer.rotateLeft(c, 25) + b ^ a) << 32 ^ c & 0xFFFFFFFFL));
        }
        return out;
    }

    /**
     * out[i] is the wrapping sum of the first i + 1 packed longs; length is min(values.length,
     * 32), zero for null.
     */
    public long[] accumulateLongs(int[] values) {
        int n = values == null ? 0 : Math.min(values.length, 32);
        int a = seed;
        int b = Integer.bitCount(a);
        int c = 134813288;
        b = b ^ 0x08091668;
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b ^= c + a ^ c * a;
            for (int k = 1; k >= 0; k--) {
                // Two passes, k = 1 then 0; for a positive a the product exceeds a unless it
                // wraps, so the first branch is taken only when a is negative or the product
                // overflows.
                if ((a + a) * 813 < a) {
                    b ^= Integer.rotateRight(b, seed & 31);
                } else {
                    c += c ^ b ^ (b + k) * 423;
                }
            }
            // Parsed as c ^ ((v + c) - (a ^ c)); this is the only step where the input value
            // enters.
            int d = c ^ v + c - (a ^ c);
            int e = d ^ (Integer.highestOneBit(b) ^ b) - b * d;
            c = e ^ (seed ^ e) - (a >> (b & 31));
            // Each step adds a packed long whose low half is the zero-extended c; overflow wraps
            // without error.
            acc += (long) (Integer.rotateLeft(c, 16) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits up to 64 characters into consecutive non-empty pieces; joining the list gives back
     * text.substring(0, n), and null or empty text gives an empty list.
     */
    public List<String> chunkString(String text) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x080916B1;
        int u = 134813361;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder cur = new StringBuilder();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int x = a ^ u;
            int t = u - (x + x);
            a += a - a;
            Integer.reverseBytes(c);
            int shift = t & 31;
            Integer.rotateRight(t, shift);
            for (int k = 0; k < 3; k++) {
                a ^= Integer.rotateRight(a, shift);
            }
            int m = t + ((Integer.highestOneBit(a) ^ b) - (Integer.reverse(b) ^ a));
            u = m ^ b * m;
            // Low two bits of b * u choose the update; values 2 and 3 both take the last branch.
            int g = b * u & 3;
            if (g == 0) {
                b ^= u >> (u & 31);
            } else if (g == 1) {
                // The only branch where the character itself enters the mixing state.
                u ^= (a + a) * 403 + (b ^ c);
            } else {
                a ^= u ^ u ^ Integer.rotateRight(u, b & 31);
            }
            b ^= (seed | a) ^ a & 0x1A2;
            // Appended before the cut test, so each piece ends with the character that triggered
            // the cut and is never empty.
            cur.append(c);
            // A cut happens when bits 1 and 2 of (rotateLeft(u, 5) - b) ^ a are both zero.
            if (((Integer.rotateLeft(u, 5) - b ^ a) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps trailing characters that were not followed by a cut.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Copies each entry under prefix + key + a hex suffix. a and p carry across entries, so a
     * key's suffix depends on the entries iterated before it and on the map's iteration order.
     * Keys are joined without a separator, so two entries can produce the same new key, and the
     * later put replaces the earlier value.
     */
    public Map<String,String> prefixKeys(Map<String,String> in, String prefix) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int p = 134812686;
        int b = reversed ^ 0x0809140E;
        Map<String,String> out = new LinkedHashMap<>();
        // A null map returns an empty map; a null prefix then becomes empty text.
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null"; values are converted the same
            // way when stored.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            a = Integer.rotateRight(a, b & 31);
            int[] steps = new int[] { b >>> (p & 31), a * h };
            for (int s : steps) {
                a = b * p - (a + s) * 211;
            }
            int shift = h & 31;
            int m = p ^ Integer.rotateLeft(p, shift) - (p - b);
            // Evaluated with wrapping addition, so the branch turns on b's sign and on whether b +
            // h overflows; b is never reassigned in the loop.
            if (b + h < h) {
                int d = m - (((m | seed) ^ m & 0x201) - (seed + b) * 845);
                m = d + (d ^ b);
            } else {
                a += Integer.reverseBytes(b) ^ a ^ b + a;
            }
            p = m - ((a >> (m & 31)) - Integer.rotateRight(m, shift));
            // toHexString prints the int as unsigned hex without leading zeros, so suffixes are
            // one to eight characters long.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(p, 15) ^ a ^ b);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and writes one character per character
     * read; for a 100-character text, indexes 63 down to 0 are used.
     */
    public String encodeReversed(String text) {
        int a = seed;
        Integer.bitCount(a);
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int p = 134813049;
        for (int i = 0; i < n; i++) {
            char c = text.charAt(n - 1 - i);
            int d = a + a;
            int t = d ^ d * 905;
            int u = t + a;
            // The branch where u < t is the only place the character c enters the state.
            if (u < t) {
                a = (seed | p) ^ p & 0x389;
                t += c ^ p;
            } else {
                a ^= Integer.rotateRight(t, seed & 31) ^ u;
            }
            p += p - a;
            // & 0x3F keeps six bits, 0 to 63, and + 32 shifts them into codes 32 to 95, space
            // through underscore.
            out.append((char) (((Integer.rotateLeft(p, 2) - t ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * out[i] is minus the wrapping sum of the first i + 1 packed longs, at most 32 entries, null
     * read as empty.
     */
    public long[] subtractLongs(int[] data) {
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x08091633;
        int c = 134813235;
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // The input enters only here, as c * (1 - v) in wrapping arithmetic; an element equal
            // to 1 makes t zero.
            int t = c - data[i] * c;
            int shift = b & 31;
            int u = a + (Integer.rotateRight(a, shift) + seed * b);
            int w = u - (t >>> shift ^ (Integer.highestOneBit(u) ^ b));
            // highestOneBit(w) ^ w is w without its top set bit, so a becomes
            // Integer.highestOneBit(w): zero or a single bit, e.g. w = 12 gives 12 - 4 = 8.
            a = w - (Integer.highestOneBit(w) ^ w);
            c = t + (Integer.rotateRight(t, t & 31) ^ (b ^ a));
            acc -= (long) (Integer.rotateLeft(c, 24) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed through two loops, then a final fold in which seedValue appears
     * again as a shift amount, a byte-reversed value and in a product.
     */
    public int mixIntValue(int seedValue) {
        int a = seed ^ seedValue;
        int b = Integer.bitCount(a) ^ 0x080914C6;
        int c = 134812870;
        for (int i = 0; i < 4; i++) {
            // a - a is zero, so this branch runs whenever c is positive; c changes each pass, so
            // later passes can switch branch.
            if (a - a < c) {
                c += Integer.reverseBytes(c) ^ a;
            } else {
                a ^= (c + b) * 773 - (b - seed);
            }
        }
        int d = b - (c >>> (b & 31));
        Integer.highestOneBit(seedValue);
        for (int i = 0; i < 2; i++) {
            a ^= c >>> (31 & seed) ^ c << (d & 31);
        }
        int e = d - ((c + c) * 299 + a * d);
        int f = c + (e >> (seedValue & 31));
        int g = e + (Integer.reverseBytes(seedValue) ^ f);
        return Integer.rotateLeft(f, 31) - g ^ (a ^ ((a + seedValue) * 939 ^ a + f));
    }

    /**
     * Mixes a, b and seed into t, y and w, then XORs the gcd of two offset absolute values with a
     * fold of those mixes.
     */
    public long gcdMix(int a, int b) {
        int n = a ^ b ^ seed;
        int x = Integer.bitCount(n) ^ 0x08091637;
        int y = 134813239;
        int z = (134813239 >> (n & 31)) - ((n | x) ^ x & 0x24D);
        if (z - 134813239 != 134813239) {
            y = 134813239 + (((0x08091637 | z) ^ 0x30) - (x + z));
            z -= y << (z & 31);
        } else {
            x = (Integer.highestOneBit(x) ^ 0x08091637) - (x << (a & 31));
        }
        int w = (x | y) ^ x & 0x3B3 ^ Integer.rotateLeft(x, y & 31);
        int t = z - (Integer.rotateLeft(z, w & 31) ^ seed * y);
        // Long arithmetic lets Math.abs handle Integer.MIN_VALUE, and adding 1 to 256 keeps both
        // operands at least 1, so the loop ends with A >= 1. Example: a = 12, b = 18 with low
        // bytes 3 and 5 gives A = 16, B = 24, reducing through (24, 16), (16, 8), (8, 0) to 8.
        long A = Math.abs((long) a) + (t & 0xFF) + 1L;
        long B = Math.abs((long) b) + (y & 0xFF) + 1L;
        // Euclid's algorithm
        while (B != 0L) {
            long tmp = A % B;
            A = B;
            B = tmp;
        }
        // The int t ^ (rotateLeft(y, 17) + w) is sign-extended before the XOR, so a negative value
        // flips every high bit of the gcd.
        return A ^ (t ^ Integer.rotateLeft(y, 17) + w);
    }

    /**
     * Null rows count as empty and contribute no cells.
     */
    public long hashMatrix(int[][] matrix) {
        int n = matrix == null ? 0 : Math.min(matrix.length, 16);
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x08091653;
        int c = 134813267;
        for (int i = 0; i < n; i++) {
            int[] row = matrix[i];
            int m = row == null ? 0 : Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // Cells are read right to left within the capped width: a 20-cell row has m = 16,
                // so indexes 15 down to 0 are used.
                int v = matrix[i][m - 1 - j];
                for (int k = 0; k < 3; k++) {
                    int shift = b & 31;
                    if (Integer.rotateRight(b, shift) <= c) {
                        a = (seed ^ c) - (b >>> shift);
                    } else {
                        b ^= (c ^ k) - (a + a) * 369;
                    }
                }
                b += c * a - (Integer.lowestOneBit(seed) ^ a);
                int d = (Integer.reverseBytes(c) ^ c) - Integer.rotateLeft(a, b & 31);
                // The cell value only chooses which branch updates c and a; it is not added to the
                // state directly.
                if ((v + c) * 697 != b) {
                    c += c ^ c ^ c << (seed & 31);
                    a = (b | b) ^ b & 0x1C9 ^ d - seed ^ d;
                } else {
                    a = d + (c >> (c & 31));
                }
                c -= b ^ a;
            }
        }
        return (long) (Integer.rotateLeft(c, 4) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Renames keys the same way prefixKeys does: prefix, key and a hex suffix from state carried
     * across entries, null keys and values become "null", and a later collision overwrites an
     * earlier value.
     */
    public Map<String,String> rekeyByHash(Map<String,String> in, String prefix) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x080914D7;
        int c = 134812887;
        Map<String,String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            for (int i = 0; i < 3; i++) {
                // c becomes a shifted right, unsigned, by c's own low five bits, three times per
                // entry before the key's hash is mixed in.
                c = a >>> (c & 31);
                a -= (b | seed) ^ b & 5;
            }
            int d = a + (a * h ^ ((a | h) ^ a & 0x285));
            a = d + ((d | seed) ^ d & 0x31C);
            b = a + c ^ c * h;
            c -= (h | c) ^ c & 0x14A;
            // Parsed as (rotateLeft(c, 12) + b) ^ a.
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 12) + b ^ a);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * One output per input element, up to 32. r is set from seed and never reassigned, so only q
     * and s carry state between elements.
     */
    public int[] mixArray(int[] data) {
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        int r = seed;
        int q = Integer.reverseBytes(r) ^ 0x080915BD;
        int s = 134813117;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            if (r + r <= 0) {
                int t = q ^ s;
                // t ^ t is zero, so this resets s; with r fixed, the test gives the same answer
                // for every element.
                s = t ^ t;
            }
            int d = r - v;
            int m = s - ((s | seed) ^ s & 0x3DC ^ ((s | r) ^ s & 0x2B9));
            q = d - (m >>> (seed & 31) ^ m * m) + ((r | v) ^ r & 0x61);
            s = m - (v ^ m ^ (q ^ r));
            out[i] = Integer.rotateLeft(s, 25) ^ r ^ q;
        }
        return out;
    }

    /**
     * x enters through a and again by itself through lowestOneBit and the switch branches.
     */
    public int mixSingle(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x0809148B;
        int c = 0x0809148B ^ ((134812811 + b) * 845 ^ (a + a) * 913);
        switch ((b ^ b) & 3) {
            case 1: a = seed * c ^ c << (b & 31); break;
            case 2: b += (a | x) ^ a & 0x11B; break;
            case 0: c -= Integer.rotateRight(b, a & 31); break;
            default: a -= (b ^ x) - (seed + b) * 861; break;
        }
        c = c - ((Integer.lowestOneBit(x) ^ b) - c * a);
        a = a + (c - seed - (b ^ Integer.lowestOneBit(a)));
        // Parsed as a ^ (rotateLeft(c, 17) + ((c + a) * 675 - (a - c))).
        return a ^ Integer.rotateLeft(c, 17) + ((c + a) * 675 - (a - c));
    }

    /**
     * Splits the first 64 characters read from last to first, so joining the pieces gives that
     * prefix reversed; a cut follows a character when the low two bits of (rotateLeft(c, 15) + b)
     * ^ a are zero.
     */
    public List<String> chunkStringReversed(String text) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x08091668;
        int c = 134813288;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder cur = new StringBuilder();
        List<String> parts = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int d = c ^ a - seed;
            int t = b - (Integer.reverse(seed) ^ b ^ d * d);
            for (int k = 0; k < 4; k++) {
                t ^= (a + a) * 79;
            }
            int u = Integer.rotateRight(d, t & 31) + (t ^ d);
            // The character only sets the shift amount here, through its low five bits.
            a += u >> (ch & 31);
            Integer.rotateRight(a, u & 31);
            // Parsed as (a & 0x10E) ^ a, so c is a with the bits of 0x10E cleared.
            c = a & 0x10E ^ (a | a);
            b = (u ^ a) + (Integer.bitCount(seed) ^ a) ^ u;
            cur.append(ch);
            if (((Integer.rotateLeft(c, 15) + b ^ a) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Mixes a1, a2 and seed into m, h and g, then XORs the gcd of two offset absolute values with
     * a fold of those three.
     */
    public long euclidMix(int a1, int a2) {
        int n = a1 ^ a2 ^ seed;
        int f = Integer.reverseBytes(n) ^ 0x08091727;
        if ((f >>> (n & 31)) <= a1) {
            n = 134813479 + f;
        } else {
            f ^= Integer.rotateRight(134813479, seed & 31) - (f >>> 7);
        }
        int g = f & 0x26F ^ (f | 0x08091727) ^ 0x10122E4E;
        int shift = g & 31;
        int h = 134813479 + (Integer.rotateLeft(n, shift) - Integer.rotateLeft(n, seed & 31));
        // & 3 limits sel to 0 through 3, one branch per value.
        int sel = Integer.rotateLeft(h, shift) & 3;
        if (sel == 0) {
            h ^= (h ^ a1) - (n << (seed & 31));
        } else if (sel == 1) {
            h += h * g - ((seed | h) ^ h & 0x1C2);
        } else if (sel == 2) {
            n -= (seed + g) * 781;
        } else if (sel == 3) {
            g = (g + n) * 335 - ((n | a1) ^ n & 0x370);
        } else {
            n += (Integer.reverseBytes(h) ^ h) - (h << (a1 & 31));
        }
        int m = n - (Integer.highestOneBit(n) ^ h);
        // As in gcdMix, longs and the + 1 offset keep both operands at least 1, so the loop ends
        // with a gcd of at least 1.
        long A = Math.abs((long) a1) + (m & 0xFF) + 1L;
        long B = Math.abs((long) a2) + (h & 0xFF) + 1L;
        // Euclid's algorithm
        while (B != 0L) {
            long t = A % B;
            A = B;
            B = t;
        }
        return A ^ (m ^ Integer.rotateLeft(h, 2) ^ g);
    }

    /**
     * One branch rebuilds t and the other rebuilds c, chosen by a signed compare of seed ^ t with
     * 24; u is then rotated by t's low bits.
     */
    public int mixRound(int x) {
        int n = seed ^ x;
        int h = Integer.bitCount(n);
        int c = 134813031;
        int v = (h ^ 0x08091567) - 1053226;
        int t = v ^ (n * v ^ 0xF3080F71);
        if ((seed ^ t) > 24) {
            t = (n | 0x08091567) ^ n & 0x13D ^ 0x10122ACE;
        } else {
            c = 0x08091567 ^ (t + n) * 799;
        }
        // x enters again here, as the rotation amount.
        int u = c * c - Integer.rotateLeft(c, x & 31);
        for (int i = 0; i < 2; i++) {
            int shift = t & 31;
            n = Integer.rotateLeft(u, shift) - (t >> shift);
        }
        return Integer.rotateLeft(u, 12) + t ^ n;
    }

    /**
     * Creates a fresh HashMixer2 per call; x is used only through scrambleInt(x), so inputs that
     * scramble to the same k give the same output.
     */
    public int mixWithEncoder(int x) {
        HashMixer2 h2 = new HashMixer2();
        int k = h2.scrambleInt(x);
        int n = seed ^ k;
        int a = Integer.reverseBytes(n) ^ 0x08091501;
        a = a + (Integer.bitCount(a) ^ a);
        int b;
        // Wrapping compare; this branch sets b to a fixed value and rotates it by k's low bits
        // into n.
        if (134812929 + k == n) {
            b = 0x08091501 ^ Integer.rotateLeft(134812929, 1);
            n -= Integer.rotateRight(b, k & 31);
        } else {
            b = 134812929 * a ^ a - seed;
        }
        int d = a + ((k ^ b) - (Integer.reverse(n) ^ b)) - (n - seed + (n - b));
        // Parsed as (rotateLeft(b, 10) - d) ^ n.
        return Integer.rotateLeft(b, 10) - d ^ n;
    }

    /**
     * One output per input element, up to 32; r, q and s all carry from one element to the next.
     */
    public int[] transformArray(int[] data) {
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        int r = seed;
        int q = Integer.reverseBytes(r) ^ 0x080914EE;
        int s = 134812910;
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            for (int k = 0; k < 2; k++) {
                if ((r - s) >= s) {
                    s -= s ^ v;
                } else {
                    q -= (s | k) ^ s & 0x10F ^ s + s;
                }
            }
            s = s - (s + v) * 67 + Integer.rotateRight(q, v & 31);
            for (int k = 2; k >= 0; k--) {
                // k runs 2, 1, 0, so idx equals k and the test checks q shifted right by 2, 1 and
                // 0.
                int idx = k & 31;
                // r ^ r cancels, so the first arm subtracts bitCount(s) ^ s from r, while the
                // second ignores r's old value.
                r = ((q >>> idx) == 0x17) ? r - (r ^ r ^ (Integer.bitCount(s) ^ s)) : q * s + Integer.rotateRight(s, idx);
            }
            int t = r + (s + r) * 861;
            r = t ^ (t - v ^ Integer.rotateRight(s, seed & 31));
            out[i] = Integer.rotateLeft(s, 22) - q ^ r;
        }
        return out;
    }

    /**
     * Returns the last of the first 32 positions whose step value equals key, or -1 when none
     * matches or data is null or empty; a is seeded with key and never reassigned in the loop.
     */
    public int findLastMatch(int[] data, int key) {
        int n = data == null ? 0 : Math.min(data.length, 32);
        int a = seed ^ key;
        int b = Integer.bitCount(a) ^ 0x080916A1;
        int c = 134813345;
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int d = c - (b - c + (b << (seed & 31)));
            for (int k = 0; k < 2; k++) {
                d ^= b - d;
            }
            int e = b - (b + seed);
            // With a - a zero and d | d equal to d, this reduces to d & 0x104, so c is always 0,
            // 4, 256 or 260.
            c = d - ((d | d) ^ d & 0x104 ^ a - a);
            b = e + (e >>> (e & 31)) + Integer.rotateLeft(a, seed & 31);
            // Parsed as (rotateLeft(c, 23) + b) ^ a; a later match overwrites an earlier one.
            if ((Integer.rotateLeft(c, 23) + b ^ a) == key) last = i;
        }
        return last;
    }

    public long foldLongs(long[] data) {
        int n = data == null ? 0 : Math.min(data.length, 32);
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x080917AF;
        int c = 134813615;
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Folds the long to an int by XOR of its halves: 0x0000000100000002L gives 3.
            int t = (int) (v ^ (v >>> 32));
            int u = Integer.lowestOneBit(b) ^ b;
            // Low two bits of a rotated choose the update; value 3 goes to default, which changes
            // b instead of a.
            switch (Integer.rotateRight(a, b & 31) & 3) {
                case 0: a -= Integer.rotateLeft(a, t & 31); break;
                case 2: a += a ^ b; break;
                case 1: a -= a - t ^ (Integer.bitCount(a) ^ a); break;
                default: b ^= b >> (u & 31);
            }
            int w = u + t;
            a = (a ^ (w ^ b + seed)) << (u & 31) ^ seed * u;
            c = (u ^ u) - (a >>> (t & 31));
            for (int k = 0; k < 2; k++) {
                // k is 0 then 1 and bitCount(k) equals k, so this is a signed test of c ^ k > k.
                if ((Integer.bitCount(k) ^ c) > k) {
                    b -= Integer.rotateLeft(b, c & 31);
                } else {
                    a *= c;
                }
            }
        }
        // Null or empty input skips the loop and packs the starting a, b and c.
        return (long) (Integer.rotateLeft(c, 10) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Folds up to 32 longs, each first reduced to the XOR of its halves, into one packed long.
     */
    public long mixLongs(long[] data) {
        int n = data == null ? 0 : Math.min(data.length, 32);
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x080916EC;
        int c = 134813420;
        for (int i = 0; i < n; i++) {
            long v = data[i];
            int t = (int) (v ^ (v >>> 32));
            // Parsed as ((b + c) * 417) & 3; results 2 and 3 both take the default.
            switch ((b + c) * 417 & 3) {
                case 0: b = b * a ^ Integer.rotateLeft(a, t & 31); break;
                case 1: c = (c ^ seed) - Integer.rotateRight(a, a & 31); break;
                default: a = Integer.bitCount(b) ^ c;
            }
            int x = b | c;
            int y = b + b;
            for (int k = 0; k < 3; k++) {
                a ^= c - b ^ Integer.rotateRight(a, b & 31);
            }
            c = c - (x ^ b & 0x1E2 ^ (c ^ a)) ^ y + (Integer.lowestOneBit(seed) ^ b);
            b -= a - b ^ (Integer.reverse(seed) ^ b);
        }
        return (long) (Integer.rotateLeft(c, 27) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Counts the first 32 values under derived keys: the trimmed string, null read as "", plus a
     * hex suffix from state carried across positions. Equal strings share a count only when their
     * suffixes match, so counts sum to the number of values read but need not match plain string
     * counts.
     */
    public Map<String,Integer> countStrings(String[] vals) {
        int a = seed;
        Integer.reverse(a);
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<String,Integer> m = new LinkedHashMap<>();
        int c = 134813087;
        for (int i = 0; i < n; i++) {
            String s = vals[i];
            // The hash is taken before trimming, so " x" and "x" mix differently even though both
            // keys start with x.
            int h = s == null ? 0 : s.hashCode();
            int k = (a | h) ^ a & 0xDD;
            for (int t = 0; t < 4; t++) {
                if ((a ^ k) > 31) {
                    c -= (a + h) * 965;
                } else {
                    k += ((a | k) ^ a & 0x3BB) - (Integer.reverse(t) ^ a);
                }
            }
            int d = a - (h ^ c);
            a = (Integer.reverse(seed) ^ k) - (d ^ Integer.lowestOneBit(d));
            // & 0x1F keeps five bits, so the suffix is a hex digit 0 to f or 10 to 1f.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 22) - k ^ a) & 0x1F);
            // A new key starts from 0 before adding 1; LinkedHashMap keeps keys in first-seen
            // order.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Returns the last index among the first 32 elements whose step value equals key, or -1.
     */
    public int findMatchIndex(int[] data, int key) {
        int n = data == null ? 0 : Math.min(data.length, 32);
        int r = seed ^ key;
        int s = Integer.reverseBytes(r) ^ 0x0809144C;
        int t = 134812748;
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // Parsed as s -= (t * v) ^ (r - r), and r - r is zero.
            s -= t * v ^ r - r;
            int m = (t | r) ^ r & 0x2CD;
            t = m - (m + v) * 709;
            // r is not reassigned in the loop, so the same case runs for every element.
            switch ((Integer.highestOneBit(seed) ^ r) & 3) {
                case 1: s -= t * t; break;
                case 0: s >>>= seed & 31; break;
                default: t += Integer.rotateRight(r, v & 31);
            }
            if ((Integer.rotateLeft(t, 3) - s ^ r) == key) result = i;
        }
        return result;
    }

    /**
     * out[i] is minus the running wrapping sum of packed longs, one per position up to 32, null
     * read as empty.
     */
    public long[] cumulativeNegate(int[] data) {
        if (data == null) data = new int[0];
        int n = Math.min(data.length, 32);
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x08091527;
        int c = 134812967;
        long acc = 0L;
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int d = c - ((a | seed) ^ a & 0x112);
            b -= seed * b + (d ^ a);
            c = d - (a + a) * 953;
            for (int k = 4; k > 0; k--) {
                // Four passes, k = 4 down to 1; whenever a * k differs from b, c is set to zero.
                if (a * k != b) {
                    c = b - b;
                } else {
                    a ^= Integer.reverseBytes(c);
                }
            }
            a = c - a + a * c;
            switch (Integer.rotateLeft(a, c & 31) & 3) {
                case 1: c -= b - b + (a - a); break;
                case 2: b -= c - c; break;
                // b + (a - c - (b + a)) simplifies to -c.
                case 0: b += a - c - (b + a); break;
                default: a -= Integer.rotateLeft(a, b & 31);
            }
            acc -= (long) (Integer.rotateLeft(c, 10) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Writes one character in codes 32 to 95 for each of the first 64 characters, read from last
     * to first.
     */
    public String scrambleString(String txt) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x08091678;
        int c = 134813304;
        if (txt == null) txt = "";
        int n = Math.min(txt.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(n - 1 - i);
            // Parsed as c + ((b + ch) ^ (c << (c & 31))); the character enters here and in case 0
            // below.
            int d = c + (b + ch ^ c << (c & 31));
            int e = d ^ ((a | d) ^ a & 0x2D7) - (d + d) * 553;
            int p = e + ((e | e) ^ e & 0xEA);
            // Cases 0 and 1 update a; values 2 and 3 take the default, which updates p.
            switch ((Integer.highestOneBit(b) ^ p) & 3) {
                case 1: a += Integer.rotateLeft(a, b & 31) ^ p >>> (a & 31); break;
                case 0: a += b - b + ((ch | a) ^ a & 0xA5); break;
                default: p += (Integer.bitCount(p) ^ b) + (seed + b) * 193;
            }
            c = p + (p << (a & 31) ^ ((b | p) ^ b & 0x134));
            a -= (seed + a) * 463 + (c >>> (c & 31));
            out.append((char) (((Integer.rotateLeft(c, 30) ^ a ^ b) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * a1 is used again by itself in d, e and the switch, so crossMix(a1, a2) and crossMix(a2, a1)
     * can differ.
     */
    public int crossMix(int a1, int a2) {
        int n = a2 ^ a1 ^ seed;
        int b = Integer.reverseBytes(n) ^ 0x0809147F;
        int c = 134812799 - (n + seed - (n + n) * 515);
        int d = Integer.rotateRight(c - (c ^ seed), seed & 31) + ((n | a1) ^ n & 0x5F);
        for (int i = 0; i < 2; i++) {
            int t = n - seed;
            b = t >>> (t & 31);
        }
        int e = n + (b ^ d ^ (n + a1) * 679);
        // Low two bits of (d | e) ^ (d & 0x134) pick one of four updates to b or e.
        switch (((d | e) ^ d & 0x134) & 3) {
            case 0: b ^= (Integer.bitCount(b) ^ e) + (b << (e & 31)); break;
            case 1: e ^= seed * d; break;
            case 2: e ^= a1 * b; break;
            default: b = a1 * e - (b ^ seed);
        }
        // The rotated sum minus b is XORed with e.
        return Integer.rotateLeft(d + (e * e ^ (seed ^ b)), 6) - b ^ e;
    }
}
