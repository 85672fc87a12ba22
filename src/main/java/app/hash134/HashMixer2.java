/*
 * Computes deterministic, seed-dependent integer mixes over strings, int, long, byte and double
 * arrays, int matrices and string maps, and uses them to hash, encode, split text into chunks,
 * count and bucket items, tag map keys and build sorted derived values. Each method works only on
 * its own locals. It seeds a small state (mostly x, y, z or w) from the seed field and fixed
 * constants, advances it once per input element with wrapping int arithmetic, rotations and bit
 * counts, and reads its result from that state. No method assigns seed or keeps anything between
 * calls, so calls can come in any order, and with the same seed they repeat their results (hashInt
 * also depends on what MixHasher.mixValue returns). Inputs are capped at 32 array elements, 64
 * characters or 16 by 16 matrix cells, and null inputs give empty results or fall back to defaults
 * instead of throwing.
 */
package app.hash134;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash117.MixHasher;

/**
 * Deterministic integer mixing routines over strings, arrays and maps.
 */
public final class HashMixer2 {
    /**
     * Public and mutable; methods read it at call time, so changing it changes the values later
     * calls produce.
     */
    public int seed = 418878;
    public final long baseValue;

    /**
     * Only baseValue is set here; seed already holds its initializer value, so every new instance
     * starts with the same seed.
     */
    public HashMixer2() {
        baseValue = 225695455L;
    }

    /**
     * Returns one mixed int per input position, up to the first 32; a null or empty array gives a
     * zero-length array. Outputs are read from the running x, y and z after they advance, so each
     * result depends on its position and on every earlier step.
     */
    public int[] mixInts(int[] values) {
        int z = seed;
        int reversed = Integer.reverseBytes(z);
        int x = 225696425;
        int y = reversed ^ 0xd73daa9;
        // Caps the work at 32 elements: a 40-element array yields 32 outputs and its last 8
        // entries are never read.
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int k = z + (z - z ^ ((seed | z) ^ z & 0x3a1));
            y += Integer.highestOneBit(x) ^ k;
            int t = k + (y + k) * 487;
            Integer.rotateLeft(t, y & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Rotates x right by its own low five bits, and each of the four passes uses the x
                // the previous pass produced, so if those bits are 0 the rotation leaves x
                // unchanged all four times.
                x = Integer.rotateRight(x, x & 0x1f);
            }
            z = t - seed;
            out[i] = Integer.rotateLeft(x, 6) ^ z ^ y;
        }
        return out;
    }

    /**
     * Copies the map into a LinkedHashMap keyed by prefix, original key and a hex suffix from the
     * mixed state, keeping the input's iteration order. Keys and values pass through
     * String.valueOf, so a null key is hashed and written as "null" and a null value is stored as
     * "null". The state carries from entry to entry, so a key's suffix depends on the entries
     * before it; if two mapped keys coincide, the later put replaces the earlier value.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> map, String prefix) {
        int z = seed;
        int x = 0xd73d718 ^ Integer.reverse(z);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty map before the prefix is checked; a null prefix then counts
        // as empty.
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            // String.hashCode of the key text feeds the branch test and the z update below.
            int h = key.hashCode();
            int k = (seed ^ x) - (Integer.bitCount(x) ^ x);
            Integer.rotateRight(k, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                x = Integer.rotateLeft(x, z & 0x1f) ^ x >> (x & 0x1f);
            }
            // Compares x, shifted right arithmetically by its own low five bits, against the key
            // hash; the true branch folds h into x and z, the false branch only recomputes k from
            // the current state.
            if (x >> (x & 0x1f) >= h) {
                x ^= x - seed - (z ^ h);
                z += h * k;
            } else {
                k = seed * z - (z - x);
            }
            int t = x ^ (Integer.lowestOneBit(x) ^ x) + (k >> (x & 0x1f));
            x = t ^ t + z - ((k | t) ^ k & 0x334);
            // Integer.toHexString treats the int as unsigned and drops leading zeros, so the
            // suffix is 1 to 8 lowercase hex digits; + binds tighter than ^, so this is
            // (rotateLeft(k, 14) + x) ^ z.
            String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(k, 14) + x ^ z);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive chunks whose concatenation equals that
     * prefix; after each character is appended, bit 1 of a mixed value decides whether the chunk
     * closes. Null or empty text yields an empty array, and text of 100 characters is chunked only
     * through index 63.
     */
    public String[] splitChunks(String text) {
        int z = seed;
        int reversed = Integer.reverse(z);
        int x = 225696448;
        int y = reversed ^ 0xd73dac0;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int shift = y & 0x1f;
            // Masking with 3 picks one of the four numbered cases from x rotated by y's low five
            // bits.
            switch (Integer.rotateLeft(x, shift) & 3) {
                case 0: {
                    int t = z - ch;
                    int u = z ^ ch;
                    z -= t + u;
                    break;
                }
                case 1:
                    x = z - seed;
                    break;
                case 2:
                    y += (seed ^ x) + (Integer.lowestOneBit(z) ^ z);
                    break;
                case 3: {
                    int t = z >>> (seed & 0x1f);
                    int u = (z + ch) * 103;
                    z -= t + u;
                    break;
                }
                default:
                    z = z - y + Integer.rotateRight(x, shift);
                    break;
            }
            int w = y ^ y * x - ((z | y) ^ z & 0x7d);
            y = w + (w * ch + w * w);
            int r = 2;
            // The do-while runs its body twice, with r equal to 2 and then 1, before --r reaches
            // 0.
            do {
                if ((z + y) * 575 > x) {
                    z += x - x;
                } else {
                    x += Integer.reverseBytes(r) ^ x ^ ((x | y) ^ x & 0x2e6);
                }
            } while (--r > 0);
            z -= z - y + (Integer.highestOneBit(x) ^ y);
            sb.append(ch);
            // A clear bit 1 closes the chunk right after a character was appended, so every chunk
            // has at least one character and no empty strings appear.
            if (((Integer.rotateLeft(x, 13) + y ^ z) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing characters that no cut closed.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Folds up to the first 64 characters, in order, into x, y and w, starting from seedMix xor
     * seed. Null hashes like the empty string, which skips the loop and returns rotateLeft(x, 26)
     * ^ y ^ w of the initial state; characters past index 63 do not affect the result.
     */
    public int hashStringSeed(String value, int seedMix) {
        int y = seedMix ^ seed;
        int reversed = Integer.reverse(y);
        int x = 225696208;
        int w = reversed ^ 0xd73d9d0;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            // w is rebuilt each step from its own bit count (0 to 32) xor x, so its earlier bits
            // survive only through that count.
            w = Integer.bitCount(w) ^ x;
            int t = Integer.reverse(seed) ^ x;
            int s = seed;
            // Precedence groups this as (x + (t + (y + s) * 159)) ^ (y * y ^ (w + y) * 357); every
            // product wraps at 32 bits.
            int u = x + (t + (y + s) * 159) ^ (y * y ^ (w + y) * 357);
            int v = u + (ch * u ^ w - s);
            Integer.bitCount(y);
            // Two passes, each using the v left by the previous one.
            for (int j = 0; j < 2; j++) {
                v += y - y - (v - seed);
            }
            int m = v + ((v + w) * 477 + Integer.rotateRight(y, w & 0x1f));
            y -= Integer.highestOneBit(y) ^ w;
            // The left-shift amount comes from the seed's low five bits, so it stays fixed for the
            // whole call.
            x = m - ((m << (seed & 0x1f)) + (Integer.reverseBytes(w) ^ y));
        }
        return Integer.rotateLeft(x, 26) ^ y ^ w;
    }

    /**
     * Derives two positive longs from a and b plus mixed offsets, takes their greatest common
     * divisor with Euclid's algorithm and returns it xored with a final mix of the state. Widening
     * to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648) instead of
     * overflowing.
     */
    public long gcdLongMix(int a, int b) {
        int z = a ^ b ^ seed;
        int m = Integer.bitCount(z) ^ 0xd73d719;
        Integer.rotateRight(225695513, seed & 0x1f);
        Integer.rotateLeft(z, 25);
        for (int j = 0; j < 2; j++) {
            // Two passes, each reading the m from the previous one; this parses as (z - m) ^ ((m |
            // z) ^ (m & 0x2dc)).
            m = z - m ^ ((m | z) ^ m & 0x2dc);
        }
        int p = 225695513 + ((0xd73d719 | a) ^ 0x216);
        int s = m + z;
        int r = 4;
        // The do-while runs four times, with r equal to 4, 3, 2 and 1.
        do {
            if ((z ^ p) > z) {
                p += (p + a) * 437;
            } else {
                z ^= p - p ^ z - z;
            }
        } while (--r > 0);
        int t = s - (z ^ p);
        int u = z ^ Integer.rotateRight(t, p & 0x1f);
        // Adding (u & 0xff) + 1, which is 1 to 256, makes both operands at least 1, so Euclid's
        // loop never starts with a zero divisor and always ends.
        long g = Math.abs((long) a) + (u & 0xff) + 1L;
        long h = Math.abs((long) b) + (p & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // Trace with g = 12 and h = 18: h becomes 12 % 18 = 12, then 18 % 12 = 6, then 12 % 6
            // = 0; on the next pass g is 0, so prev = 6 is the divisor returned.
            long prev = g;
            g = h;
            if (g == 0L) {
                // The int on the right widens to long with sign extension, and prev stays below 2
                // to the 32nd, so a negative mix sets all upper 32 bits of the result.
                return prev ^ (u ^ Integer.rotateLeft(p, 19) - t);
            }
            h = prev % g;
        }
    }

    /**
     * Same chunk contract as splitChunks, but a chunk closes when bit 0 of the mixed value is
     * clear, and each character also multiplies into y.
     */
    public String[] splitWords(String text) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int x = 225695588;
        int y = bits ^ 0xd73d764;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // A character with code 0 sets y to 0 here.
            y *= ch;
            int t = Integer.lowestOneBit(y) ^ y;
            int s = seed;
            x = t - (x >> (s & 0x1f));
            int shift = x & 0x1f;
            int u = x + x + (z >>> shift);
            int v = u - (y * u ^ x - ch);
            z = v + (v >> (s & 0x1f));
            // The rotation equals z only when it changes nothing, as for a shift of 0 or for z
            // equal to 0 or -1; then z is rebuilt, otherwise x is updated.
            if (Integer.rotateRight(z, s & 0x1f) == z) {
                z = z + (Integer.lowestOneBit(seed) ^ x ^ x - x)
                        ^ (y >>> (y & 0x1f)) + Integer.rotateLeft(x, seed & 0x1f);
            } else {
                x += seed * y ^ Integer.rotateLeft(x, shift);
            }
            // Parses as ((z | y) ^ (z & 0x289)) & 3, so the value 3 goes to the default branch.
            switch (((z | y) ^ z & 0x289) & 3) {
                case 0:
                    y += ((seed | x) ^ x & 0x341) + (y - z);
                    break;
                case 1:
                    z *= x;
                    break;
                case 2:
                    y -= Integer.rotateRight(z, z & 0x1f) ^ (y + x) * 807;
                    break;
                default:
                    x = y - z ^ z + x ^ x;
                    break;
            }
            current.append(ch);
            // Bit 0 clear closes the current chunk after the character is appended.
            if (((Integer.rotateLeft(x, 4) ^ z ^ y) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Walks the first 64 characters from last to first, so chunks are pieces of the reversed
     * prefix: for "abc" the characters arrive as c, b, a and a possible result is ["cb", "a"]. For
     * longer text index 63 is read first and later characters are ignored.
     */
    public String[] splitReversed(String text) {
        int z = seed;
        int reversed = Integer.reverseBytes(z);
        int x = 225696326;
        int y = reversed ^ 0xd73da46;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = z ^ seed ^ ((y | z) ^ y & 0x60);
            int u = x ^ y * y;
            // Subtraction binds tighter than &, so the selector is (y - t) & 3; values 2 and 3
            // both go to the default branch.
            switch (y - t & 3) {
                case 0:
                    z = t - ((t ^ t) + Integer.rotateRight(y, t & 0x1f));
                    break;
                case 1:
                    z = t + (t - ch);
                    break;
                default:
                    t = Integer.bitCount(ch) ^ u;
                    z = t + (u ^ y);
                    break;
            }
            int v = u ^ u;
            int w = Integer.rotateRight(y, u & 0x1f) ^ v;
            int m = y + (y * ch + (y ^ w));
            // x feeds only the cut test below and the next character's t and u.
            x = w + (m + m) * 613;
            y = m ^ (seed ^ z);
            current.append(ch);
            // Closes a chunk when bit 1 of (rotateLeft(x, 27) - y) ^ z is clear.
            if (((Integer.rotateLeft(x, 27) - y ^ z) & 2) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to the first 32 strings under keys made of the trimmed string plus a hex suffix
     * from 0 to 1f; a null element counts under the empty string plus its suffix. The suffix comes
     * from state advanced once per position, so equal strings at different positions can land
     * under different keys. LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int z = seed;
        int reversed = Integer.reverseBytes(z);
        int x = 225695992;
        int y = reversed ^ 0xd73d8f8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }
            // Four passes, each using the x and z of the one before; j also enters z's update.
            for (int j = 0; j < 4; j++) {
                int s = seed;
                x ^= (z | s) ^ z & 5;
                z ^= (s ^ z) - (x - j);
            }
            int t = x ^ (y ^ y);
            z += y * y;
            y ^= (y + y) * 63;
            x = t - (z + t);
            for (int j = 0; j < 4; j++) {
                y -= x + x;
            }
            // Masking with 0x1f keeps the suffix in 0..31, so toHexString yields one or two hex
            // digits, for example 26 becomes "1a".
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(x, 18) + y ^ z) & 0x1f);
            // A first sighting stores 1; each later identical key increments the stored count.
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Returns the chunks as a List; a chunk closes when the low two bits of the mixed value are
     * both zero.
     */
    public List<String> splitSegments(String text) {
        int z = seed;
        int reversed = Integer.reverse(z);
        int x = 225696129;
        int y = reversed ^ 0xd73d981;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t;
            // highestOneBit(z) is 0 only when z is 0, so the xor leaves x unchanged, and the else
            // branch runs, only for z equal to 0.
            if ((Integer.highestOneBit(z) ^ x) != x) {
                y = Integer.rotateRight(z, y & 0x1f) + (x - seed);
                t = x & 0x309 ^ (x | z) ^ y << (z & 0x1f);
            } else {
                t = x + (z + y);
            }
            x = t - (t >> (y & 0x1f));
            int u = y ^ y + z + Integer.rotateRight(z, x & 0x1f);
            z *= u;
            int v = u - (x - u);
            y = v - (z - v);
            int r = 4;
            // r-- > 0 with r starting at 4 runs the body four times with r equal to 3, 2, 1 and 0
            // inside, so those are the rotation amounts used.
            while (r-- > 0) {
                int m = x + seed * z;
                x = m + (Integer.rotateRight(z, r & 0x1f) - z * m);
            }
            current.append(ch);
            if (((Integer.rotateLeft(x, 4) ^ z ^ y) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Hashes up to 16 rows and up to 16 cells per row, row by row; null rows are skipped and short
     * rows contribute only their own length, so jagged matrices are accepted. A null matrix hashes
     * to the initial state.
     */
    public long hashMatrix(int[][] matrix) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int x = 225695836;
        int y = bits ^ 0xd73d85c;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int t = y ^ seed + y;
                // The selector is the low two bits of t rotated by x's low five bits; of the four
                // branches only case 1 mixes the cell value in.
                switch (Integer.rotateLeft(t, x & 0x1f) & 3) {
                    case 0:
                        t ^= Integer.lowestOneBit(z);
                        break;
                    case 1:
                        t ^= (z + v) * 871 ^ (Integer.reverseBytes(v) ^ x);
                        break;
                    case 2:
                        t ^= (Integer.reverse(t) ^ z) - (t + z) * 497;
                        break;
                    default:
                        x = x - z - (t << (z & 0x1f));
                        break;
                }
                int u = z ^ ((seed | t) ^ t & 0xc9 ^ (Integer.reverseBytes(z) ^ x));
                // Signed comparison; one branch reshapes t using the cell's low five bits as a
                // shift, the other subtracts a rotation of u from x.
                if ((Integer.lowestOneBit(u) ^ x) > u) {
                    int w = t ^ (t + x ^ x + x);
                    t = w ^ w >> (v & 0x1f);
                } else {
                    x -= Integer.rotateLeft(u, t & 0x1f);
                }
                // The cell's low five bits also shift x here, so the cell value reaches y even
                // when the switch ignored it.
                y = t - (x >> (v & 0x1f) ^ (u ^ x));
                z = u - u;
            }
        }
        // Precedence makes this ((long) ((rotateLeft(x, 29) - y) ^ z) << 32) ^ (x & 0xffffffffL):
        // the mixed int fills the high 32 bits and x the low 32, and the mask stops x's sign
        // extension from flipping the high half.
        return (long) (Integer.rotateLeft(x, 29) - y ^ z) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns the last position among the first 32 elements whose derived value equals target, or
     * -1 when none does or the array is null or empty. The derived value comes from y, which
     * starts from seed ^ target and accumulates each element, so a match depends on all earlier
     * elements too.
     */
    public int indexOfMatch(int[] values, int target) {
        int y = seed ^ target;
        Integer.reverse(y);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int match = -1;
        for (int i = 0; i < count; i++) {
            // A fresh four-slot array for each element; slots 0 and 1 come from the state, slots 2
            // and 3 from the element.
            int[] buckets = new int[4];
            int v = values[i];
            int t = (y | y) ^ y & 0x339;
            buckets[0] = 225696022 + y;
            buckets[1] = t - 225696022;
            int u = 225696022 + v;
            buckets[2] = u * 841;
            buckets[3] = (v | 0xd73d916) ^ 0x116;
            for (int j = 0; j < 4; j++) {
                // Folds the four slots into t in order, each step multiplying by 33 and
                // subtracting the previous t plus the constant.
                t = (buckets[j] + 225696022) * 33 - (t + 225696022);
            }
            y += u;
            // match is overwritten on every hit, which is why the last matching index wins.
            if ((Integer.rotateLeft(225696022, 4) ^ y ^ t) == target) match = i;
        }
        return match;
    }

    /**
     * Folds up to the first 32 longs into x, y and z and packs the final state into one long.
     */
    public long hashLongs(long[] values) {
        int z = seed;
        int reversed = Integer.reverse(z);
        int x = 225696368;
        int y = reversed ^ 0xd73da70;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            // Xors the high half into the low half and keeps 32 bits: 0x0000000100000002L folds to
            // 2 ^ 1 = 3.
            int folded = (int) (value ^ value >>> 32);
            // The element's low five bits choose an unsigned right shift of z by 0 to 31 bits.
            int t = (z >>> (folded & 0x1f)) - (z + z);
            int u = (y + t) * 493 ^ t;
            x = x - ((x ^ y) + (u + x) * 533) ^ u;
            y += (u ^ u) + (folded ^ y);
            z = u ^ y * x;
        }
        // The high 32 bits hold (rotateLeft(x, 31) - y) ^ z and the low 32 bits hold x; the mask
        // prevents sign extension of x.
        return (long) (Integer.rotateLeft(x, 31) - y ^ z) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Builds keys as tag + key + hex suffix, preserving input order and turning null keys and
     * values into "null". The suffix comes from state advanced once per entry rather than from the
     * key, so it depends on the entry's position; a repeated mapped key keeps the later value.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String tag) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int x = 225695532;
        int y = bits ^ 0xd73d72c;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty map; a null tag then counts as empty.
        if (map == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int t = x + (Integer.rotateLeft(z, z & 0x1f) ^ (Integer.reverse(x) ^ y));
            int u = t ^ ((y + t) * 215 ^ Integer.rotateLeft(t, seed & 0x1f));
            x = u + ((z + u) * 7 - (y & 0x233 ^ y));
            z = y * x;
            // Hex of rotateLeft(x, 13) ^ z ^ y, 1 to 8 lowercase digits.
            String mapped = tag + key + Integer.toHexString(Integer.rotateLeft(x, 13) ^ z ^ y);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Generates one int per input position, up to 32, from seed-driven state, then sorts those
     * generated values with selection sort, ascending or, when desc is true, descending.
     */
    public int[] selectSortInts(int[] values, boolean desc) {
        int z = seed;
        Integer.bitCount(z);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        int x = 225695928;
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int k = Integer.highestOneBit(seed) ^ z;
            for (int j = 0; j < 2; j++) {
                // Two passes coupling k and x; each reads the other's latest value.
                k += (k | x) ^ k & 0x26e;
                x ^= k - seed;
            }
            int[] parts = new int[3];
            z ^= (Integer.highestOneBit(z) ^ x) - (Integer.bitCount(x) ^ z);
            parts[0] = k ^ z;
            parts[1] = k + k;
            parts[2] = (k | x) ^ k & 0x35d;
            // Subtracts a masked mix of each of the three parts from z, in slot order.
            for (int j = 0; j < 3; j++) {
                z -= (parts[j] | z) ^ z & 0x283;
            }
            int s = seed;
            out[i] = k + (((x | s) ^ x & 0x235) + s * z) ^ (Integer.rotateLeft(x, 7) ^ z);
        }
        // Selection sort: each pass finds the smallest (or largest when desc) of out[i..count-1]
        // and swaps it into slot i. With [5, 1, 3] ascending, pass 0 swaps 1 forward giving [1, 5,
        // 3] and pass 1 swaps 3 forward giving [1, 3, 5].
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                if (desc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes two ints and the seed into one int.
     */
    public int combineInts(int first, int second) {
        int z = second ^ first ^ seed;
        int m = Integer.bitCount(z) ^ 0xd73d74b;
        int r = 4;
        // Runs four times with r equal to 3, 2, 1 and 0 inside the body; the test compares m + r
        // against the same constant used below.
        while (r-- > 0) {
            if (m + r != 225695563) {
                m ^= seed * m;
            } else {
                m += (z + r) * 167 ^ Integer.rotateLeft(m, m & 0x1f);
            }
        }
        int t = m - Integer.rotateRight(225695563, z & 0x1f);
        int u = 225695563 - (z - first + (first + t));
        int w = z - ((Integer.lowestOneBit(t) ^ u) + ((u | u) ^ u & 0x358));
        // Groups as (seed + t) ^ w ^ (rotateLeft(...) + t), since + binds tighter than ^.
        return seed + t ^ w ^ Integer.rotateLeft((Integer.reverse(t) ^ u) + (Integer.reverse(seed) ^ u) ^ u, 29) + t;
    }

    /**
     * Starts from the value passed through a new MixHasher's mixValue, then mixes that result h
     * with the seed; a new MixHasher is created on every call.
     */
    public int hashInt(int value) {
        int h = new MixHasher().mixValue(value);
        int z = seed ^ h;
        int m = Integer.reverse(z) ^ 0xd73d99c;
        int p = z ^ Integer.rotateLeft(225696156, 28) + (225696156 - m);
        int r = 1;
        // r starts at 1, so the body runs once with r already 0 inside.
        while (r-- > 0) {
            m += (m | 0xd73d99c) ^ m & 0x1a2 ^ p * h;
            p -= Integer.rotateRight(225696156, m & 0x1f) ^ (0xd73d99c ^ m);
        }
        // m - m cancels, so s is the constant 451391924 whatever m holds.
        int s = m - m + 451391924;
        int t = m + Integer.rotateLeft(m, m & 0x1f) + (s - s ^ (p + s) * 171);
        return Integer.rotateLeft(s, 6) ^ p ^ t;
    }

    /**
     * Spreads the first 64 characters over 15 buckets, adding 1 to 4 to one bucket per character;
     * the array always has 15 slots and is all zeros for null or empty text. The bucket total lies
     * between the character count and four times it, for example 10 to 40 for ten characters.
     */
    public int[] bucketCounts(String text) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int x = 225695926;
        int y = bits ^ 0xd73d8b6;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            switch ((Integer.reverse(x) ^ z) & 3) {
                case 0:
                    y ^= Integer.reverse(y);
                    break;
                case 1:
                    x ^= (z + y) * 155 + (seed ^ z);
                    break;
                case 2:
                    z = z ^ seed ^ (x + y) * 427;
                    break;
                default:
                    z ^= (z | y) ^ z & 0x1ae;
                    break;
            }
            y += y ^ z;
            // Parses as ((z + ch) * 917) ^ (z >>> (ch & 0x1f)); the character's low five bits pick
            // the unsigned shift.
            int t = (z + ch) * 917 ^ z >>> (ch & 0x1f);
            // Xoring with highestOneBit clears z's top set bit; a t of 0 stays 0.
            z = t ^ Integer.highestOneBit(t);
            // Signed comparison of z - y with the character code; wraparound in z - y can flip it.
            if (z - y > ch) {
                y = z - seed - (y - ((y + y) * 749 ^ y >>> (x & 0x1f)) ^ Integer.highestOneBit(x));
            } else {
                z -= (z | z) ^ z & 0x8b;
            }
            // & 0x7fffffff clears the sign bit so % 15 gives 0 to 14; (y & 3) + 1 adds 1 to 4, for
            // example y ending in binary 10 adds 3.
            buckets[((Integer.rotateLeft(x, 26) + y ^ z) & 0x7fffffff) % 15] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from last to first and returns chunks of that reversed
     * sequence, closing one when the low two bits of the mixed value are clear.
     */
    public List<String> splitReverseTokens(String text) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int x = 225695612;
        int y = bits ^ 0xd73d77c;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // The character's low five bits set x's rotation; y is shifted unsigned by x's low
            // five bits.
            int t = x ^ (Integer.rotateLeft(x, ch & 0x1f) ^ y >>> (x & 0x1f));
            int u = z ^ (t + z) * 381;
            x = u + y - t * u;
            y += (seed | x) ^ x & 0x37a;
            int shift = x & 0x1f;
            int v = u + (x >> shift);
            // Parses as v ^ (v >>> shift).
            z = v ^ v >>> shift;
            current.append(ch);
            if (((Integer.rotateLeft(x, 6) - y ^ z) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Folds up to 32 longs, each reduced to an int by xoring its halves, into x, y and z, and
     * packs (rotateLeft(x, 2) ^ z ^ y) into the high 32 bits and x into the low 32.
     */
    public long mixLongs(long[] values) {
        int z = seed;
        int reversed = Integer.reverseBytes(z);
        int x = 225695856;
        int y = reversed ^ 0xd73d870;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[i];
            int folded = (int) (value ^ value >>> 32);
            int t = x + ((z | folded) ^ z & 0x105);
            z ^= (z + folded) * 293;
            y -= (z + y) * 661 ^ z * t;
            x = t ^ y - folded + (t >> (y & 0x1f));
            // Three passes, each feeding the new x back in while y and z stay fixed.
            for (int j = 0; j < 3; j++) {
                x = (x + y) * 353 ^ (y ^ z);
            }
        }
        return (long) (Integer.rotateLeft(x, 2) ^ z ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes a and b with the seed into one int; besides the shared a ^ b ^ seed, a's low five bits
     * also set the shift amount used below.
     */
    public int mixPair(int a, int b) {
        int z = b ^ a ^ seed;
        int m = Integer.reverseBytes(z) ^ 0xd73d804;
        int p = 225695748 + ((seed | m) ^ m & 0x63);
        int t = Integer.bitCount(z) ^ z;
        int shift = a & 0x1f;
        int u = m - (t - (z >> shift));
        int w = u ^ p + u - (Integer.highestOneBit(p) ^ z);
        // Parses as z + (rotateRight(p, shift) ^ (z << (w & 0x1f))).
        int q = z + (Integer.rotateRight(p, shift) ^ z << (w & 0x1f));
        int rotated = Integer.rotateRight(w, q & 0x1f);
        for (int r = 0; r < 4; r++) {
            int s = seed;
            q = p + s - (rotated >> (s & 0x1f));
        }
        // Groups as q ^ (rotateLeft(p, 8) - rotated).
        return q ^ Integer.rotateLeft(p, 8) - rotated;
    }

    /**
     * Like mixLongs but visits the capped prefix backwards: with 40 elements it reads indexes 31
     * down to 0 and never the last 8.
     */
    public long mixLongsReversed(long[] values) {
        int z = seed;
        int reversed = Integer.reverse(z);
        int x = 225696379;
        int y = reversed ^ 0xd73da7b;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            y = y + (((z | z) ^ z & 0x1a7) + (seed ^ x)) ^ z << (z & 0x1f);
            z = (z + x) * 973;
            int r = 1;
            // Runs once; the element enters the state only through the rotation amount folded &
            // 0x1f.
            while (r-- > 0) {
                y = (y ^ Integer.rotateRight(z, folded & 0x1f)) - x;
            }
            x -= (Integer.lowestOneBit(z) ^ y) + (z + x);
        }
        // The high 32 bits hold (rotateLeft(x, 8) + y) ^ z and the low 32 bits hold x.
        return (long) (Integer.rotateLeft(x, 8) + y ^ z) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to as many output bytes, driven by key ^ seed; a null array gives an
     * empty one. The state carries forward, so each output byte depends on all earlier input
     * bytes.
     */
    public byte[] scrambleBytes(byte[] bytes, int key) {
        int y = key ^ seed;
        int reversed = Integer.reverse(y);
        int x = 225695538;
        int w = reversed ^ 0xd73d732;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = bytes[i];
            int t = w + x;
            // value widens to int with sign extension, so byte -1 puts all 32 bits into (w |
            // value).
            int u = y - (((w | value) ^ w & 0x391) + t * 507);
            int v = x - (x - w ^ t * 303);
            int m = w ^ (w ^ w ^ v * w);
            int n = v + ((u << (seed & 0x1f)) - (u - m));
            // Signed bytes still give 0 to 31 here: byte -1 becomes int -1, whose low five bits
            // are 31.
            int shift = value & 0x1f;
            y = u >>> shift;
            w = m + (n >>> (n & 0x1f));
            x = n ^ (Integer.rotateRight(y, shift) ^ (n + n) * 281);
            // The cast keeps only the low 8 bits of (rotateLeft(x, 9) - w) ^ y.
            out[i] = (byte) (Integer.rotateLeft(x, 9) - w ^ y);
        }
        return out;
    }

    /**
     * Produces one character per input character for the first 64, each in the range 32 to 95
     * (space through underscore), so the output length is min(length, 64) and null gives the empty
     * string.
     */
    public String encodePrintable(String text) {
        int z = seed;
        int reversed = Integer.reverse(z);
        int x = 225696337;
        int y = reversed ^ 0xd73da51;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = x ^ (Integer.bitCount(z) ^ y);
            for (int j = 0; j < 4; j++) {
                // Integer.reverse(j) for j from 0 to 3 is 0, 0x80000000, 0x40000000 and
                // 0xC0000000, so the xor flips t's top bits in turn and the signed comparison
                // picks the branch.
                if ((Integer.reverse(j) ^ t) >= t) {
                    z += (z | y) ^ z & 0x2cd;
                } else {
                    t -= z - y;
                }
            }
            // The input character enters the state only here, multiplied by y.
            z ^= ch * y;
            x = t - (Integer.bitCount(t) ^ z ^ z + t);
            // Six bits (0 to 63) plus 32: bits 0 give a space and bits 63 give '_'.
            sb.append((char) (((Integer.rotateLeft(x, 26) + y ^ z) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Same shape as gcdLongMix: derives two positive longs from |a| and |b| plus offsets of 1 to
     * 256, runs Euclid's algorithm and xors the divisor with a mix of v, w and m.
     */
    public long mixedGcdPair(int a, int b) {
        int z = a ^ b ^ seed;
        int bits = Integer.bitCount(z);
        int p = 225696014;
        int m = bits ^ 0xd73d90e;
        int r = 2;
        while (r-- > 0) {
            // The body sees r as 1 and then 0; with r = 0 the test is 0 != z, so that pass takes
            // the else branch only when z is 0.
            if (p * r != z) {
                p = p + m + ((m | a) ^ m & 0x13a);
            } else {
                m ^= (p + m) * 511;
            }
        }
        int t = p + Integer.rotateLeft(z, p & 0x1f);
        int u = t + (t >>> (t & 0x1f) ^ Integer.rotateLeft(z, seed & 0x1f));
        for (int j = 0; j < 4; j++) {
            if (u + u != j) {
                u = seed ^ z;
            } else {
                m ^= seed * z;
            }
        }
        int v = Integer.rotateRight(z, m & 0x1f) - (m ^ a);
        int w = u ^ Integer.rotateRight(u, v & 0x1f);
        // Widening before Math.abs keeps Integer.MIN_VALUE at 2147483648, and the masked offsets
        // keep both operands at least 1, so the loop ends.
        long g = Math.abs((long) a) + (v & 0xff) + 1L;
        long h = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // When g becomes 0, prev holds the divisor: 9 and 6 give 9 % 6 = 3, then 6 % 3 = 0, so
            // 3 is returned before the xor.
            long prev = g;
            g = h;
            if (g == 0L) {
                return prev ^ (v ^ Integer.rotateLeft(w, 8) - m);
            }
            h = prev % g;
        }
    }

    /**
     * Multiplies each of up to 32 values by ((bits & 0x7f) + 1) / (|k| + 1), a numerator of 1 to
     * 128 over a denominator of at least 1. The factor is positive and finite, so each value keeps
     * its sign, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int z = seed;
        Integer.reverseBytes(z);
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[count];
        int m = 225696290;
        for (int i = 0; i < count; i++) {
            Double.doubleToLongBits(values[i]);
            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                z ^= (m | z) ^ m & 0x2e7;
            }
            int s = seed;
            // (z + z) * 849 wraps at 32 bits like all the int arithmetic here.
            int k = (z ^ s) - (z + z) * 849;
            m += Integer.lowestOneBit(s) ^ m;
            z = (z & 0xa1 ^ (z | k)) + Integer.rotateLeft(m, seed & 0x1f);
            // Example: masked bits 9 and k = -3 give 10 / 4 = 2.5, so 2.0 becomes 5.0; casting k
            // to double before Math.abs keeps Integer.MIN_VALUE positive.
            out[i] = values[i] * (((Integer.rotateLeft(m, 10) ^ z ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Closes a chunk when bit 0 of (rotateLeft(x, 26) + y) ^ v is clear; otherwise the same
     * contract as the other splitters.
     */
    public List<String> splitByHash(String text) {
        int bits = Integer.bitCount(seed);
        int x = 225696434;
        int y = bits ^ 0xd73dab2;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            // Parses as reverse(ch) ^ x ^ ((x << (ch & 0x1f)) - (x - ch)); the char widens to int
            // first.
            int t = Integer.reverse(ch) ^ x ^ (x << (ch & 0x1f)) - (x - ch);
            y ^= seed * t + y * x;
            int r = 1;
            // Runs once; inside the body r is already 0, so x >> (r & 0x1f) is x itself.
            while (r-- > 0) {
                if ((t ^ x) != y) {
                    t += (t >>> (x & 0x1f)) + (Integer.reverse(seed) ^ y);
                } else {
                    t = (t ^ seed) + (x >> (r & 0x1f));
                }
            }
            int u = t + ((t | ch) ^ t & 0x5a);
            int v = u - (u + ch);
            for (int j = 0; j < 4; j++) {
                int w = (v | y) ^ v & 8;
                x = w ^ w << (w & 0x1f);
            }
            current.append(ch);
            if (((Integer.rotateLeft(x, 26) + y ^ v) & 1) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) out.add(current.toString());
        return out;
    }

    /**
     * Mixes one int with the seed; value enters through y and again directly in p.
     */
    public int mixInt(int value) {
        int y = seed ^ value;
        int bits = Integer.bitCount(y);
        int x = 225695812;
        int m = bits ^ 0xd73d844;
        int p = y + (value + y - 727364680);
        int t;
        // Signed comparison with wraparound: an overflow in p - m can flip the branch.
        if (p - m < m) {
            t = m - (seed ^ 0xd73d844);
            // Only this branch changes x, using p shifted right arithmetically by t's low five
            // bits.
            x = 225695812 - (p >> (t & 0x1f));
        } else {
            t = m ^ bits;
        }
        int u = x + (Integer.rotateLeft(x, x & 0x1f) - Integer.rotateRight(x, p & 0x1f));
        int s = seed;
        int w = p ^ u + s;
        int v = u + (s * t + t * t);
        Integer.rotateRight(v, t & 0x1f);
        for (int j = 0; j < 4; j++) {
            w += t ^ t;
        }
        // Groups as (rotateLeft(v, 10) + t) ^ w.
        return Integer.rotateLeft(v, 10) + t ^ w;
    }

    /**
     * Counts trimmed strings under keys with a hex suffix from 0 to 1f, like countStrings but with
     * a different state update and rotateLeft(x, 30) for the suffix; null elements count under the
     * empty string plus suffix.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int z = seed;
        int reversed = Integer.reverse(z);
        int x = 225695976;
        int y = reversed ^ 0xd73d8e8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String v = values[i];
            if (v != null) {
                v.hashCode();
            }
            int t = y - (y + x) * 487;
            int u = x ^ (Integer.lowestOneBit(x) ^ x);
            for (int j = 0; j < 4; j++) {
                t ^= t ^ z;
            }
            x = u + u - (Integer.lowestOneBit(u) ^ t);
            // Products wrap, so the test is on the 32-bit value of (x + x) * 335.
            if ((x + x) * 335 != 1) {
                y = t << (seed & 0x1f) ^ t;
            } else {
                y = t - (z * x - seed * t);
            }
            // z tracks y offset by the seed for the next element.
            z = seed + y;
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(x, 30) + y ^ z) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Encodes the first 64 characters back to front into characters 32 to 95, so output index i
     * comes from input index limit - 1 - i: for "ab" the first output character comes from 'b'.
     */
    public String encodeChars(String text) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int x = 225696424;
        int y = bits ^ 0xd73daa8;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            x = x & 0x30a ^ (x | z);
            int t = z + (y - x) - (x >> (x & 0x1f));
            y ^= (y + x) * 761;
            // reverseBytes moves the character's low byte to the top, so 'A' (0x41) becomes
            // 0x41000000 before the xor and the signed comparison with the character code.
            if ((Integer.reverseBytes(ch) ^ t) >= ch) {
                y ^= Integer.highestOneBit(y);
                z = t - ((x + x) * 601 - (ch ^ x));
            } else {
                z = t * x ^ ch * x;
            }
            // Six masked bits plus 32 keep each output character between space and '_'.
            sb.append((char) (((Integer.rotateLeft(x, 28) + y ^ z) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rewrites keys as prefix + key + hex suffix; the key's hashCode h feeds the state, so the
     * suffix depends on the key text as well as on the entries before it.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> map, String prefix) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int x = 225695917;
        int y = bits ^ 0xd73d8ad;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = z + ((z + y) * 839 - (z >> (y & 0x1f)));
            y = x - seed + t * h;
            // Cases 2 and 3 both take the default branch.
            switch ((Integer.lowestOneBit(t) ^ y) & 3) {
                case 0:
                    x *= t;
                    break;
                case 1:
                    t += (t ^ x) - (x + t);
                    break;
                default:
                    y ^= (Integer.lowestOneBit(h) ^ t) + t * y;
                    break;
            }
            z = t - (h + y) * 145;
            // Groups as (rotateLeft(x, 7) - y) ^ z before hex formatting.
            String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 7) - y ^ z);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same contract as the other key-rewriting methods: input order kept, null keys and values
     * written as "null", and a later duplicate mapped key overwrites the earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int reversed = Integer.reverseBytes(seed);
        int x = 225696236;
        int y = reversed ^ 0xd73d9ec;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int s = seed;
            int t = x - s - (s + x);
            // The product wraps at 32 bits; when it is not 3, x is rebuilt from y.
            if ((t + y) * 601 == 3) {
                t -= t + x;
            } else {
                x = Integer.rotateLeft(y, x & 0x1f) - (y ^ Integer.highestOneBit(y));
            }
            int[] nums = new int[3];
            // The key hash's low five bits set the rotations of x and t below.
            int shift = h & 0x1f;
            int u = t * t + Integer.rotateRight(x, shift);
            int rotated = Integer.rotateLeft(t, shift);
            int d = t - x;
            int v = u - (rotated - d);
            y = v + (Integer.rotateRight(t, t & 0x1f) ^ ((v | x) ^ v & 0x163));
            nums[0] = x - t;
            nums[1] = h * y;
            nums[2] = d;
            for (int j = 0; j < 3; j++) {
                x = Integer.rotateLeft(t, nums[j] & 0x1f);
            }
            // Hex of rotateLeft(x, 21) ^ t ^ y.
            String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 21) ^ t ^ y);
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Another Euclid-based mix: offsets from p and q (1 to 256 each after masking) are added to
     * |a| and |b|, and the divisor is xored with p ^ rotateLeft(q, 10) ^ m.
     */
    public long gcdMixInts(int a, int b) {
        int z = a ^ b ^ seed;
        int m = Integer.reverseBytes(z) ^ 0xd73dab9;
        // m << 25 keeps only m's low 7 bits, moved to the top.
        int p = z + (m - z) + ((m << 25) - (Integer.reverseBytes(seed) ^ 0xd73dab9));
        int t = Integer.reverseBytes(p) ^ m;
        int u = Integer.bitCount(225696441) ^ m ^ t;
        int q = u ^ (m + p) * 535 - (u - m);
        for (int j = 0; j < 2; j++) {
            q = (seed + m) * 739;
            p += ((q | j) ^ q & 0x145) - (q ^ j);
        }
        // The masked offsets keep both operands at least 1, so the loop below always ends.
        long g = Math.abs((long) a) + (p & 0xff) + 1L;
        long h = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            // With g = 7 and h = 5 the remainders run 2, 1, 0, so prev = 1 is returned before the
            // xor.
            long prev = g;
            g = h;
            if (g == 0L) {
                return prev ^ (p ^ Integer.rotateLeft(q, 10) ^ m);
            }
            h = prev % g;
        }
    }

    /**
     * Generates one int per input position, up to 32, from the state, then insertion-sorts them
     * ascending or, with descending true, descending; a null array yields an empty one.
     */
    public int[] orderInts(int[] values, boolean descending) {
        int z = seed;
        int reversed = Integer.reverseBytes(z);
        int x = 225695970;
        int y = reversed ^ 0xd73d8e2;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = y - (x ^ z);
            x += z * t - (x << (t & 0x1f));
            y = t + (Integer.rotateLeft(t, x & 0x1f) - ((x | t) ^ x & 0x21f));
            z -= (z << (z & 0x1f)) + z * y;
            for (int j = 0; j < 4; j++) {
                // Compares wrapped sums; when they differ, x ^= x sets x to 0.
                if (x + z != y) {
                    x ^= x;
                } else {
                    z = z & 0x168 ^ (z | x);
                }
            }
            // highestOneBit(z) ^ y, compared signed against 2, chooses between rebuilding x from z
            // and subtracting a rotation of x from y.
            if ((Integer.highestOneBit(z) ^ y) >= 2) {
                x = (seed + z) * 411;
            } else {
                y -= Integer.rotateRight(x, x & 0x1f);
            }
            out[i] = Integer.rotateLeft(x, 7) - y ^ z;
        }
        // Insertion sort: shifts larger (or, when descending, smaller) earlier values right and
        // drops key into the gap. For [3, 1, 2] ascending, key 1 moves 3 right giving [1, 3, 2],
        // then key 2 moves 3 right giving [1, 2, 3]. Equal values never pass each other.
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Produces seedMix longs, clamped to 0..64: a negative seedMix gives an empty list and 100
     * gives 64. Each long packs (rotateLeft(x, 14) ^ y ^ w) into the high 32 bits and x into the
     * low 32.
     */
    public List<Long> generateLongs(int seedMix) {
        int y = seed ^ seedMix;
        int reversed = Integer.reverseBytes(y);
        int x = 225695648;
        int w = reversed ^ 0xd73d7a0;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, seedMix));
        for (int i = 0; i < count; i++) {
            // k counts down from count - 1 to 0 and feeds both branches and the x and y updates.
            int k = count - 1 - i;
            int t = w - (Integer.rotateRight(x, x & 0x1f) ^ w * y);
            int u;
            // The seed's low five bits fix this rotation for the whole call; the comparison is
            // signed.
            if (Integer.rotateRight(t, seed & 0x1f) >= x) {
                u = y ^ Integer.rotateLeft(t, seed & 0x1f) - (t - k);
            } else {
                u = y + (((t | k) ^ t & 0x206) + seed * y);
            }
            int v = seed ^ u;
            w = t + (v + t ^ ((t | v) ^ t & 0x298));
            x = v - (Integer.rotateLeft(v, v & 0x1f) + (u ^ k));
            y = x - k;
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 14) ^ y ^ w) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Groups up to 32 elements into buckets 0 to 12 chosen by the mixed state; the TreeMap returns
     * buckets in ascending order, and only buckets that received an element appear. Lists keep
     * input order and store v ^ y, not the original element.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int z = seed;
        int reversed = Integer.reverse(z);
        int x = 225695525;
        int y = reversed ^ 0xd73d725;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < count; i++) {
            int v = values[i];
            Integer.reverse(v);
            // t captures y plus the element before y changes, and feeds y's next value.
            int t = y + v;
            for (int j = 0; j < 4; j++) {
                x -= x - x;
            }
            z -= (y + x) * 293 ^ Integer.rotateRight(z, z & 0x1f);
            x = x ^ y ^ (y >> (z & 0x1f) ^ ((z | y) ^ z & 0x27f));
            y += t * 125 ^ (Integer.bitCount(x) ^ x);
            // Clearing the sign bit before % 13 keeps the index in 0..12.
            int bucket = ((Integer.rotateLeft(x, 14) + y ^ z) & 0x7fffffff) % 13;
            List<Integer> list = out.get(bucket);
            // Creates each bucket's list on first use.
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return out;
    }

    /**
     * Generates up to 32 ints from each element and the carried state, then insertion-sorts them
     * like orderInts.
     */
    public int[] reorderInts(int[] values, boolean descending) {
        int z = seed;
        int x = Integer.bitCount(z) ^ 0xd73da36;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int t = ((x | v) ^ x & 0x1d2) - (x << (seed & 0x1f));
            // Parses as ((0xd73da36 | v) ^ 0x232) ^ (z - v), so the element enters twice.
            z ^= (0xd73da36 | v) ^ 0x232 ^ z - v;
            x = t - (Integer.rotateLeft(z, z & 0x1f) - (Integer.bitCount(225696310) ^ t));
            int r = 3;
            // The do-while body runs three times, with r equal to 3, 2 and 1.
            do {
                if (((0xd73da36 | x) ^ 0x202) == x) {
                    z += z * x - (225696310 - z);
                } else {
                    x -= z >>> (seed & 0x1f);
                }
            } while (--r > 0);
            // Groups as (rotateLeft(225696310, 10) - x) ^ z.
            out[i] = Integer.rotateLeft(225696310, 10) - x ^ z;
        }
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes up to the first 64 characters, read from the last one backwards, together with mix ^
     * seed; null hashes like the empty string, and characters past index 63 are ignored.
     */
    public int hashStringMix(String value, int mix) {
        int y = mix ^ seed;
        int reversed = Integer.reverseBytes(y);
        int x = 225695874;
        int w = reversed ^ 0xd73d882;
        if (value == null) value = "";
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(limit - 1 - i);
            int t = x ^ Integer.rotateRight(x, seed & 0x1f);
            y ^= t * t + (Integer.bitCount(w) ^ y);
            x = t + Integer.rotateRight(w, t & 0x1f);
            // The character is mixed into y only when w ^ y is not 6; otherwise w changes instead.
            if ((w ^ y) != 6) {
                y += (y ^ ch) + w * w;
            } else {
                w ^= (x ^ x) + Integer.rotateLeft(y, x & 0x1f);
            }
            // x * x wraps and can be negative, so this test can hold for large x too.
            if (x * x < ch) {
                x = ((y | y) ^ y & 0xab) - (x & 0x291 ^ (x | y)) + ((w | y) ^ w & 0x31c);
            } else {
                w ^= (x ^ x) - ((seed | x) ^ x & 0x35a);
            }
        }
        return Integer.rotateLeft(x, 19) ^ y ^ w;
    }

    /**
     * Generates one int per input position, up to 32, from the carried state, then insertion-sorts
     * them ascending or descending.
     */
    public int[] sortIntsOrdered(int[] values, boolean descending) {
        int z = seed;
        int reversed = Integer.reverse(z);
        int x = 225695578;
        int y = reversed ^ 0xd73d75a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = values[i];
            int shift = y & 0x1f;
            z += Integer.rotateRight(z, shift) + Integer.rotateRight(y, shift);
            // Three passes, each feeding y back in while z and x stay fixed.
            for (int j = 0; j < 3; j++) {
                y = (y + z) * 951 ^ z * x;
            }
            y -= (y + z) * 147 - (x + z) * 905;
            x ^= seed + z;
            out[i] = Integer.rotateLeft(x, 26) - y ^ z;
        }
        for (int i = 1; i < count; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Like bucketCounts but with 11 buckets and characters read last to first; each character adds
     * 1 to 4 to one bucket, and null or empty text returns eleven zeros.
     */
    public int[] bucketCountsReversed(String text) {
        int z = seed;
        int reversed = Integer.reverseBytes(z);
        int x = 225695975;
        int y = reversed ^ 0xd73d8e7;
        if (text == null) text = "";
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            // A fresh three-slot array per character: a masked state mix, y times the character,
            // and the character's top bit xor z.
            int[] parts = new int[3];
            char ch = text.charAt(limit - 1 - i);
            parts[0] = (y | x) ^ y & 0x13;
            parts[1] = y * ch;
            parts[2] = Integer.highestOneBit(ch) ^ z;
            for (int j = 0; j < 3; j++) {
                y += x ^ x ^ z - parts[j];
            }
            x ^= Integer.rotateLeft(x, z & 0x1f);
            int s = seed;
            y = y - (z ^ y) + (((z | s) ^ z & 0x33f) + (x << (s & 0x1f))) ^ (Integer.reverseBytes(s) ^ x);
            // The sign bit is cleared so % 11 gives 0..10.
            buckets[((Integer.rotateLeft(x, 26) ^ z ^ y) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds two ints into one. a and b enter only through a ^ b ^ seed, so foldIntPair(a, b)
     * equals foldIntPair(b, a), and pairs with the same xor, such as (5, 5) and (0, 0), give equal
     * results.
     */
    public int foldIntPair(int a, int b) {
        int z = a ^ b ^ seed;
        int reversed = Integer.reverse(z);
        int x = 225696131;
        int y = reversed ^ 0xd73d983;
        int t = ((y | z) ^ z & 0x123 ^ (y ^ z)) - (Integer.reverseBytes(seed) ^ 0xd73d983) - z;
        // Four passes; x and z each use the other's latest value while t stays fixed.
        for (int r = 0; r < 4; r++) {
            x -= z - t - (t + x) * 517;
            z ^= (Integer.reverse(seed) ^ z) + (t + x);
        }
        return z ^ Integer.rotateLeft(x, 22) ^ t;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex suffix from 0 to 1f; each string's
     * hashCode (0 for null) feeds the state, so the suffix depends on content as well as position.
     */
    public Map<String, Integer> countHashes(String[] values) {
        int z = seed;
        int bits = Integer.bitCount(z);
        int x = 225695602;
        int y = bits ^ 0xd73d772;
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < count; i++) {
            String v = values[i];
            int h = (v == null ? 0 : v.hashCode());
            int t = y + (x ^ y) + (z - h - z * h);
            int u = t - ((Integer.highestOneBit(seed) ^ t) - ((t | z) ^ t & 0x32d));
            z -= u ^ h;
            // Masking with 3 picks one of four branches, with 3 handled by the default block.
            switch ((Integer.lowestOneBit(u) ^ z) & 3) {
                case 0:
                    x -= Integer.rotateRight(x, h & 0x1f) + (Integer.lowestOneBit(x) ^ u);
                    break;
                case 1:
                    z += Integer.reverseBytes(x) ^ u ^ ((u | u) ^ u & 0x39);
                    break;
                case 2:
                    u += z >> (z & 0x1f) ^ x >> (u & 0x1f);
                    break;
                default: {
                    int w = Integer.highestOneBit(z) ^ x;
                    x = x - seed ^ w;
                    break;
                }
            }
            int r = 3;
            // The do-while runs three times; (seed + z) * 817 wraps before the signed comparison
            // with z.
            do {
                if ((seed + z) * 817 < z) {
                    u -= z - u;
                } else {
                    x += (z << (x & 0x1f)) + (u + u) * 209;
                }
            } while (--r > 0);
            y = u ^ Integer.rotateRight(x, x & 0x1f) - Integer.rotateRight(u, z & 0x1f);
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(x, 19) + y ^ z) & 0x1f);
            Integer prev = out.get(key);
            out.put(key, prev == null ? 1 : prev + 1);
        }
        return out;
    }

    /**
     * Copies entries under prefix + key + hex suffix, with the key hash and the carried x and z
     * shaping the suffix; order and null handling match the other map methods.
     */
    public Map<String, String> keyedMapCopy(Map<String, String> map, String prefix) {
        int z = seed;
        Integer.reverseBytes(z);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        int x = 225696319;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            int t = seed * z;
            z -= Integer.rotateRight(x, h & 0x1f) + ((x | z) ^ x & 0x134);
            x ^= t - z ^ (t + h) * 931;
            for (int j = 0; j < 2; j++) {
                // Signed comparison of t, shifted left by the seed's low five bits, against t; the
                // shift can change the sign.
                if (t << (seed & 0x1f) > t) {
                    z = t << (z & 0x1f) ^ x * h;
                } else {
                    x += (z ^ j) + ((t | j) ^ t & 0x151);
                }
            }
            // Parses as rotateLeft(x, 7) ^ z ^ (t - ((x | z) ^ (x & 0x19a))).
            String mapped = prefix + key + Integer.toHexString(Integer.rotateLeft(x, 7) ^ z ^ t - ((x | z) ^ x & 0x19a));
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces one output byte per input position, up to 32, from state seeded by key ^ seed; a
     * null array gives an empty one.
     */
    public byte[] transformBytes(byte[] bytes, int key) {
        int y = key ^ seed;
        int reversed = Integer.reverse(y);
        int x = 225695526;
        int w = reversed ^ 0xd73d726;
        int count = bytes == null ? 0 : Math.min(bytes.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte value = bytes[i];
            x ^= (seed | x) ^ x & 0x39 ^ x - x;
            int r = 2;
            int s;
            // The do-while runs twice; s holds the seed when it ends.
            do {
                s = seed;
                if (x * s != 3) {
                    x ^= y >>> (y & 0x1f);
                } else {
                    int t = w * y;
                    w ^= t - t;
                }
            } while (--r > 0);
            // w ^ (w ^ s) equals s, so w becomes the seed value.
            w ^= w ^ s;
            y -= (w + w) * 975;
            // The cast keeps the low 8 bits of (rotateLeft(x, 30) - w) ^ y.
            out[i] = (byte) (Integer.rotateLeft(x, 30) - w ^ y);
        }
        return out;
    }
}
