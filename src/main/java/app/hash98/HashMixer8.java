/*
 * Turns ints, longs, strings, arrays, grids and string maps into seeded hashes, bucket counts,
 * chunk lists, rekeyed maps, sorted or grouped int results and scaled doubles. Each method stands
 * alone. It reads the mutable seed field, derives a few int state words (usually h, x, y) from it
 * and fixed constants, then folds each input element into that state in order. The output comes
 * from the final or per-step state. No method writes a field, so equal seed and input always give
 * equal output. Inputs are capped at 32 array elements, 64 characters, 16 by 16 grid cells, or a
 * count clamped to 0..64.
 */
package app.hash98;

import app.hash84.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines keyed by {@link #seed}.
 */
public final class HashMixer8 {
    /**
     * Every method reads this as its starting key, so reassigning it changes every later output.
     * Methods read it at several points during a call rather than once, so a change made while a
     * call runs may be seen partway through.
     */
    public int seed = 0x000cb2e5;
    public final long salt = 0x2a6c1c31L;

    /**
     * Folds at most the first 32 longs into three int words, reducing each long to 32 bits first.
     * A null or empty array returns the packing of the initial state. The result carries a mix of
     * y, x and h in its high 32 bits and the final y, zero-extended, in its low 32 bits.
     */
    public long mixLongs(long[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1e30;
        int x = bits ^ 0x2a6c1e30;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // Xors the high half into the low half: for v = 0x100000002 the high half 1 meets the
            // low half 2, giving lo = 3.
            int lo = (int) (v ^ v >>> 32);
            // Operator precedence makes this (h + lo + (h + x) * 75) ^ x. Overflow in the
            // multiplication wraps silently, as does all int arithmetic in this class.
            x = h + lo + (h + x) * 75 ^ x;
            int t = h + (y + y) * 731;
            int u = t + ((Integer.highestOneBit(x) ^ t) + ((y | y) ^ y & 0x1b));
            int k = 2;
            // Runs exactly twice, with k = 2 and then 1, so the shift distance on y is 2 and then
            // 1. Shift and rotate distances throughout are masked to five bits, matching how Java
            // treats int shift counts.
            do {
                u ^= (u + lo) * 337;
                y ^= y >>> (k & 0x1f) ^ (x + u) * 873;
            } while (--k > 0);
            h = u ^ ((u | lo) ^ u & 0x93) + (seed + x) * 93;
        }
        // The shift binds tighter than ^, and & tighter than ^, so this is ((long) mixed << 32) ^
        // (y & 0xffffffffL). The mask stops a negative y from sign-extending over the high half.
        return (long) (Integer.rotateLeft(y, 15) - x ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Builds a new insertion-ordered map whose keys are prefix + original key + a hex suffix from
     * the running state. Its values are String.valueOf of the originals, so a null key or value
     * becomes the text "null". The state advances once per entry, so a suffix is tied to the
     * entry's position in m's iteration order. If two output keys coincide, the later put replaces
     * the earlier value. A null m gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> rekeyMapWithHash(Map<String, String> m, String prefix) {
        int h = seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1f70;
        int x = rev ^ 0x2a6c1f70;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = x + (x + y);
            int u = ((y | y) ^ y & 0x374) + h * y;
            int base = seed;
            x = t ^ (u >>> (base & 0x1f) ^ (t + base) * 943);
            // The & 3 keeps the selector in 0..3, so one of the four numbered cases runs for each
            // entry.
            int switchSelector = (x + base) * 329 & 3;

            switch (switchSelector) {
                case 0:
                    u ^= x + y - (u >>> (x & 0x1f));
                    break;
                case 1:
                    x -= x ^ x ^ ((y | base) ^ y & 0x3c3);
                    break;
                case 2:
                    u -= x ^ y;
                    break;
                case 3:
                    y += x - base + (x - x);
                    break;
                default:
                    u -= hk ^ u;
                    break;
            }
            h = ((base | x) ^ x & 0x180) + u;
            // toHexString prints the int as unsigned, so the suffix is one to eight lowercase hex
            // digits with no minus sign.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 25) ^ h ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps x to an int in straight-line code with no input loop. The word h = seed ^ x picks one
     * of four adjustments, then h and the shift-derived word d are combined with a final rotation.
     */
    public int scrambleInt(int x) {
        int h = seed ^ x;
        int b = Integer.reverse(h) ^ 0x2a6c1c80;
        // Because b contains Integer.reverse(h), the low two bits tested here come from the two
        // highest bits of h combined with fixed bits. The case therefore depends on the top of
        // seed ^ x.
        int switchSelector = (Integer.reverse(0x2a6c1c80) ^ b) & 3;

        switch (switchSelector) {
            case 0:
                h -= Integer.rotateLeft(0x2a6c1c80, seed & 0x1f) ^ (seed ^ 0x2a6c1c80);
                break;
            case 1:
                h -= (0x2a6c1c80 + x) * 893 - Integer.rotateRight(0x2a6c1c80, 0);
                break;
            case 2:
                break;
            case 3:
                h = Integer.bitCount(b) ^ 0x2a6c1c80;
                break;
            default:
                h ^= seed | 0x2a6c1c80;
                break;
        }
        int k = Integer.rotateLeft(0x2a6c1c80, 0) ^ h * 0x2a6c1c80 + ((0x2a6c1c80 | h) ^ 0x80);
        // The shift uses only the low five bits of h, so the distance is 0..31. Bits shifted past
        // bit 31 are lost before the subtraction.
        int d = 0x2a6c1c80 - (h << (h & 0x1f));
        for (int i = 0; i < 2; i++) {
            k = d - d;
        }
        return Integer.rotateLeft(d * seed + (k >> (x & 0x1f)), 15) - k ^ h;
    }

    /**
     * Derives one int from seed ^ x by byte-reversing it, rotating by a seed-chosen distance and a
     * fixed one, and picking an adjustment from bits of 2k. A final signed shift and rotation
     * follow. Every step is straight-line, so the cost is constant.
     */
    public int foldInt(int x) {
        int h = seed ^ x;
        int b = Integer.reverseBytes(h) ^ 0x2a6c1df5;
        int t = b - (Integer.rotateRight(b, seed & 0x1f) - Integer.rotateRight(b, 21));
        int k = t + (h - h + (t ^ x));
        int m = 0x2a6c1df5 + (Integer.highestOneBit(k) ^ h);
        int d = k + k;
        switch (d * 237 & 3) {
            case 0:
                k += Integer.reverseBytes(seed) ^ m ^ k - m;
                break;
            case 1:
                k ^= d;
                break;
            case 2:
                h += (h ^ x) + x * k;
                break;
            case 3:
                m -= (Integer.reverseBytes(seed) ^ m) - (k + m);
                break;
            default:
                k += k + h;
                break;
        }
        // The shift on h is arithmetic, so a negative h keeps its sign bits as it moves right.
        int e = k + (h >> (m & 0x1f));
        int f = e - (Integer.rotateRight(e, seed & 0x1f) ^ seed + e);
        return Integer.rotateLeft(m, 18) ^ h ^ f;
    }

    /**
     * Scatters up to the first 64 characters of s into 12 counters. Each character advances the
     * state, and the resulting word picks a bucket, which grows by 1 to 4. The array always has
     * length 12. For n characters the counts sum to between n and 4n. A null or empty s yields all
     * zeros.
     */
    public int[] charBuckets(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1c57;
        int x = rb ^ 0x2a6c1c57;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] b = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = h - (y >> (y & 0x1f));
            int u = x ^ y - seed;
            // The character enters the state here: its bit count, xored with u, chooses which of
            // the four updates runs.
            int switchSelector = (Integer.bitCount(c) ^ u) & 3;

            switch (switchSelector) {
                case 0:
                    y -= (Integer.highestOneBit(seed) ^ y) - ((c | u) ^ u & 0x374);
                    break;
                case 1:
                    u = u ^ t ^ Integer.rotateLeft(t, c & 0x1f);
                    break;
                case 2:
                    t ^= u + t;
                    break;
                case 3:
                    u ^= (Integer.reverseBytes(y) ^ u) - u * u;
                    break;
                default:
                    y -= seed + y;
                    break;
            }
            int v;
            // Since 459 is odd, multiplying by it is a one-to-one map on int, so exactly one value
            // of u + y takes the else branch.
            if ((u + y) * 459 != 13) {
                v = t - (y - t);
                u -= y;
            } else {
                v = t + (t - y + (y - seed));
            }
            int shifted = u << (seed & 0x1f);
            int rot = v & 0x1f;
            x = u ^ (shifted ^ Integer.rotateRight(v, rot));
            h = v + Integer.rotateLeft(y, rot);
            // Clearing the sign bit before % 12 keeps the index in 0..11. For example, a word of
            // -5 masks to 2147483643, which leaves remainder 3. The low two bits of x then add 1
            // to 4.
            b[((Integer.rotateLeft(y, 7) - x ^ h) & 0x7fffffff) % 12] += (x & 3) + 1;
        }
        return b;
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string, with null becoming the
     * empty string, followed by a hex tag 0 to 1f from the running state. The tag changes from
     * step to step, so equal strings can be counted apart. Because the tag is joined with no
     * separator, different strings can share a key: "a" tagged "10" and "a1" tagged "0". Keys keep
     * first-seen order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1e85;
        int x = rb ^ 0x2a6c1e85;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            // Precedence makes this ((hash | y) ^ (y & 4)). A null element hashes as 0 here.
            int t = ((s == null ? 0 : s.hashCode()) | y) ^ y & 4;
            int base = seed;
            x += t ^ (h ^ base);
            int u = h >> (y & 0x1f);
            if (h >> (x & 0x1f) != x) {
                u = ((Integer.rotateLeft(u, base & 0x1f) ^ (x + x) * 169) + x) * 77;
            } else {
                h += Integer.lowestOneBit(h) ^ u;
            }
            y = u ^ (seed + h) * 389;
            // The & 0x1f limits the tag to 0..31, so toHexString yields "0" through "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 12) + x ^ h) & 0x1f);
            Integer prev = counts.get(key);
            // The count starts at 1 on first sight. With at most 32 inputs, no count can overflow.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Combines a and b into one int. They enter symmetrically through a ^ b, but a also enters
     * alone through d, so swapping the arguments can change the result.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        int x = 0x2a6c1d16 ^ Integer.bitCount(h);
        int d = (a ^ 0x12) - (18 + h);
        int k = 3;
        while (k-- > 0) {
            // The post-decrement in the test means the body sees k = 2, 1, 0. The shift binds
            // tighter than <=, so x << k is compared with 6 to choose which term h loses.
            h -= x << (k & 0x1f) <= 6 ? x >> (x & 0x1f) : (Integer.reverse(k) ^ x) + (x + d);
        }
        int u = d - (x + x) * 299;
        int v = h + (x + h) * 633;
        int w = x + u;
        int j = 2;
        do {
            int base = seed;
            // The comparison is made after int addition. It is false when base is negative or when
            // a positive base wraps past Integer.MAX_VALUE, so with a positive seed the branch
            // depends on overflow.
            if (w + base >= w) {
                u ^= (u + w) * 405;
            } else {
                u += (base | w) ^ w & 0x211 ^ (Integer.lowestOneBit(j) ^ u);
            }
        } while (--j > 0);
        return Integer.rotateLeft(u, 21) ^ v ^ w;
    }

    /**
     * Uses the same contract as the other rekeying methods: prefix + key + hex suffix,
     * String.valueOf values, insertion order, and later duplicates replacing earlier ones. Here
     * the key's String.hashCode enters the state in two of the four cases, so the suffix can
     * depend on the key text as well as the entry's position.
     */
    public Map<String, String> rekeyMapWithMix(Map<String, String> m, String prefix) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1d74;
        int x = rb ^ 0x2a6c1d74;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int j = 1;
            // Runs once per entry. The test compares a wrapping product with y, so which branch
            // runs depends on overflow.
            while (j-- > 0) {
                if (seed * y >= y) {
                    h = (Integer.reverseBytes(x) ^ y) + (seed ^ y);
                } else {
                    y ^= Integer.lowestOneBit(h) ^ h;
                }
            }
            // Precedence makes this (y - h) & 3, always 0..3.
            int switchSelector = y - h & 3;

            switch (switchSelector) {
                case 0:
                    x += (x >>> (h & 0x1f)) + hk * h;
                    break;
                case 1:
                    h ^= y + h ^ ((seed | x) ^ x & 0x38f);
                    break;
                case 2:
                    h = Integer.rotateLeft(x, h & 0x1f) + hk * y;
                    break;
                case 3:
                    y = seed + x;
                    break;
                default:
                    y += y * y;
                    break;
            }
            h += h >>> (y & 0x1f);
            int t = seed + x;
            int rot = h & 0x1f;
            y = (x >> rot) + (t - Integer.rotateLeft(y, rot)) * x;
            // The suffix is toHexString of ((rotateLeft(y, 22) - x) ^ h), since subtraction binds
            // tighter than ^.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 22) - x ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes at most a 16 by 16 top-left window of the grid in row-major order. Null rows are
     * skipped, and short rows are read only as far as they go. A null or empty grid returns the
     * packing of the initial state: a mix in the high 32 bits and y in the low 32.
     */
    public long hash2DInts(int[][] grid) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1d2b;
        int x = rb ^ 0x2a6c1d2b;
        int n = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                // This reads the same cell as row[j]. The cell value enters through t and the
                // update of y below.
                int v = grid[i][j];
                int rot = y & 0x1f;
                if (y << rot >= 16) {
                    x -= Integer.rotateRight(x, rot);
                    h = x ^ x;
                } else {
                    y = y & 0x2ce ^ (seed | y);
                }
                int t = x ^ y - v;
                int base = seed;
                h -= h + base;
                y -= (v + h) * 345;
                x = t + (y * base + Integer.rotateLeft(y, base & 0x1f)) ^ (h ^ h);
            }
        }
        // The long is packed as mixed word << 32 with the zero-extended final y in the low half.
        return (long) (Integer.rotateLeft(y, 23) ^ h ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters of s into chunks, reading them from the 64th (or the last, if
     * fewer) back to the first. Each character is appended to the current chunk, which is closed
     * when bit 0 of the test word is clear. The trailing partial chunk is kept, so no chunk is
     * empty and joining the list gives those characters reversed. A null or empty s gives an empty
     * list.
     */
    public List<String> chunkByHash(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1f17;
        int x = bits ^ 0x2a6c1f17;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For s = "abc", n = 3 and the reads are 'c', 'b', 'a'. Characters past index 63 are
            // never read.
            char c = s.charAt(n - 1 - i);
            int k = 2;
            // Two rounds per character. The character's low five bits set the shift on h.
            while (k-- > 0) {
                y ^= Integer.rotateRight(y, x & 0x1f) - (h << (c & 0x1f));
                h = Integer.rotateLeft(y, seed & 0x1f) - (h + x);
            }
            int t = h ^ (y - seed ^ (Integer.highestOneBit(x) ^ h));
            int rot = c & 0x1f;
            // The unsigned shift fills with zeros, so x becomes non-negative whenever the
            // character's low five bits are nonzero.
            x >>>= rot;
            int u = t ^ c;
            for (int j = 0; j < 2; j++) {
                u ^= x + t - (seed + x);
                x -= x - u;
            }
            y = Integer.rotateRight(t, t & 0x1f) - (t - x);
            int shifted = x << (seed & 0x1f);
            h = t + (Integer.rotateLeft(y, rot) ^ shifted);
            cur = cur.append(c);
            // A clear bit 0 ends the chunk after this character. A fresh builder starts the next
            // one.
            if (((Integer.rotateLeft(y, 29) ^ h ^ x) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Splits the first 64 characters of s, in forward order, into chunks that close when the low
     * three bits of the test word are all zero. The remainder is kept as a last chunk, so joining
     * the list gives those characters back. Null or empty input gives an empty list.
     */
    public List<String> splitOnHash(String s) {
        int h = seed;
        int y = Integer.reverse(h) ^ 0x2a6c1e0b;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            char c = s.charAt(i);
            // The character enters bit-reversed, which moves its bits to the top of the word.
            int t = y + ((seed + h) * 201 ^ (Integer.reverse(c) ^ h));
            int rot = h & 0x1f;
            parts[0] = t >>> rot;
            parts[1] = t >> rot;
            parts[2] = -120679303;
            // Subtracts each of the three parts in turn, each bit-reversed and xored with h.
            for (int j = 0; j < 3; j++) {
                t -= Integer.reverse(parts[j]) ^ h;
            }
            int base = seed;
            y = t - ((t + base) * 99 ^ t * t);
            int u = h - (Integer.reverseBytes(base) ^ 0x2a6c1e0b);
            // This is a signed comparison, so the branch depends on whether reverse(y) ^ y falls
            // below y as signed ints.
            if ((Integer.reverse(y) ^ y) < y) {
                h = u ^ (u + c ^ seed * 0x2a6c1e0b);
            } else {
                h = seed ^ 0x2a6c1e0b;
            }
            cur = cur.append(c);
            if (((Integer.rotateLeft(0x2a6c1e0b, 16) ^ h ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Mixes a, b and seed into words u, t and d, then takes the gcd of |a| and |b|, each raised by
     * one plus a byte of mix. The gcd is xored with a rotated mix of u, t and d. Every path is
     * bounded: the gcd loop is Euclid's on positive longs.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1cdc;
        int x = rb ^ 0x2a6c1cdc;
        int j = 3;
        int base;
        // Runs three times. base keeps the seed value for the shifts after the loop.
        do {
            base = seed;
            y += (h >> (base & 0x1f)) + (x ^ h);
            h ^= y + h;
        } while (--j > 0);
        int u = y ^ (h * h ^ (h ^ h));
        int t = x >>> (base & 0x1f);
        int d = h - h - (h >> (base & 0x1f)) - ((t | base) ^ t & 0xb9 ^ (Integer.reverseBytes(t) ^ t));
        // Precedence makes this (u * d) & 3. The product wraps.
        switch (u * d & 3) {
            case 0:
                t ^= u - seed;
                break;
            case 1:
                u = (u ^ a) - (Integer.lowestOneBit(d) ^ d);
                break;
            case 2:
                d -= u >> (u & 0x1f);
                break;
            case 3:
                t -= t + t;
                break;
            default:
                u = d ^ Integer.reverseBytes(t);
                break;
        }
        // Each operand is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648
        // rather than staying negative. Adding 1 plus a byte of mix keeps both at least 1, so the
        // gcd is at least 1.
        long p = Math.abs((long) a) + (d & 0xff) + 1L, q = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            // With a = 12, b = 18 and both mix bytes 0, p = 13 and q = 19. The remainders go 13,
            // 6, 1, 0, leaving p = 1.
            long temp = p % q;
            p = q;
            q = temp;
        }
        // The int on the right is sign-extended when xored with the long p, so a negative mix sets
        // all of the high 32 bits of the result.
        return p ^ (Integer.rotateLeft(u, 14) + t ^ d);
    }

    /**
     * Hashes at most a 16 by 16 top-left window of the grid in row-major order, skipping null
     * rows. The result packs a mix in the high 32 bits and the final y in the low 32.
     */
    public long hashMatrix(int[][] grid) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1f32;
        int x = bits ^ 0x2a6c1f32;
        int n = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][j];
                int k = 3;
                // Three rounds. The branch compares h + h with y after wrapping addition.
                while (k-- > 0) {
                    if (h + h >= y) {
                        x ^= (x + h) * 361 - ((h | h) ^ h & 0x58);
                    } else {
                        x = h - y + (y ^ h);
                    }
                }
                x ^= h + x;
                int t = h ^ (Integer.lowestOneBit(seed) ^ y);
                int r = 2;
                // Two rounds with r = 2 then 1. The signed shift of t by y's low five bits is
                // compared with r.
                do {
                    if (t >> (y & 0x1f) > r) {
                        t = Integer.rotateLeft(t, x & 0x1f);
                    } else {
                        x += y * t + (x - r);
                    }
                } while (--r > 0);
                // The cell value enters here, and y is then rotated by a distance taken from x.
                h = y - v;
                y ^= Integer.rotateRight(y, x & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(y, 3) + x ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces min(64, max(0, n)) longs, so a zero or negative n gives an empty list and anything
     * above 64 gives 64. n also enters h through seed ^ n, so it changes the values as well as the
     * length.
     */
    public List<Long> longSequence(int n) {
        int h = seed ^ n;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1caa;
        int x = bits ^ 0x2a6c1caa;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // k counts down from m - 1 to 0 as i counts up.
            int k = m - 1 - i;
            int t = h ^ (y << (y & 0x1f) ^ y + y);
            int u = t & 0xa6 ^ (t | t);
            int w = x << (x & 0x1f) ^ (Integer.reverse(x) ^ y);
            x = w + (w >> (seed & 0x1f));
            // The selector comes from u with its highest set bit cleared; case 3 falls to default.
            switch ((Integer.highestOneBit(u) ^ u) & 3) {
                case 0:
                    y -= y - k ^ u + y;
                    break;
                case 1:
                    u ^= Integer.rotateLeft(x, k & 0x1f) + (u - x);
                    break;
                case 2:
                    y += (Integer.bitCount(u) ^ u) - (u ^ y);
                    break;
                default:
                    x += (x | x) ^ x & 0x76;
                    break;
            }
            h = u ^ (u + y) * 87;
            // Each element packs a mix of y, x and h into the high 32 bits and the zero-extended y
            // into the low 32.
            out.add((long) (Integer.rotateLeft(y, 11) - x ^ h) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scatters up to the first 64 characters of s into three counters. Each bucket index is a
     * non-negative mixed word mod 3, and each hit adds 1 to 4 from the low two bits of x. The
     * array always has length 3, and null or empty input gives all zeros.
     */
    public int[] bucketCountsThree(String s) {
        int h = seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1e93;
        int x = rev ^ 0x2a6c1e93;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] b = new int[3];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The character enters byte-reversed, landing in the top bytes of the word before the
            // xor.
            h -= Integer.reverseBytes(c) ^ h ^ Integer.rotateLeft(y, x & 0x1f);
            Integer.rotateLeft(h, c & 0x1f);
            Integer.bitCount(seed);
            for (int j = 0; j < 3; j++) {
                y -= h * h - (x >>> (h & 0x1f));
            }
            int base = seed;
            x ^= y * base;
            int t = y ^ (x >> (y & 0x1f)) + (x - base);
            // Compares a wrapping product with h, so which branch runs depends on overflow as well
            // as magnitude.
            if ((t + h) * 725 <= h) {
                y = t ^ t * h;
                x ^= base ^ y;
            } else {
                y = t ^ Integer.rotateLeft(t, x & 0x1f);
            }
            // Clearing the sign bit keeps the index in 0..2. The count added is 1 to 4.
            b[((Integer.rotateLeft(y, 20) - x ^ h) & 0x7fffffff) % 3] += (x & 3) + 1;
        }
        return b;
    }

    /**
     * Folds n, seed and one round per character position, up to 64, into an int. A null or empty s
     * returns the mix of the initial state.
     */
    public int hashStringInt(String s, int n) {
        int h = n ^ seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1ca0;
        int x = rb ^ 0x2a6c1ca0;
        int m = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            s.charAt(m - 1 - i);
            int base = seed;
            int t = x - base;
            Integer.rotateLeft(h, base & 0x1f);
            Integer.rotateRight(y, t & 0x1f);
            // Two xors of the same value, seed ^ t, into y.
            for (int j = 0; j < 2; j++) {
                y ^= seed ^ t;
            }
            x = t + (h ^ y) + (y + h);
        }
        return Integer.rotateLeft(y, 20) ^ h ^ x;
    }

    /**
     * Maps x to an int in straight-line code from seed ^ x, its bit count and a rotated copy of
     * it.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int y = Integer.bitCount(h) ^ 0x2a6c1d0c;
        int t = y ^ ((seed + y) * 331 ^ y >>> (h & 0x1f));
        int x2 = 0x2a6c1d0c - Integer.rotateRight(h, 12);
        int base = seed;
        // Holds for exactly one value of x2, namely seed + 20 with int wrapping. Otherwise the
        // difference is folded into h.
        if (x2 - base == 20) {
            x2 += (Integer.reverse(t) ^ t) + (seed + t);
        } else {
            h ^= x2 - base;
        }
        int w = h + (x * x2 ^ h - seed);
        return Integer.rotateLeft(x2, 24) - (t - (t - t - (x2 >> (w & 0x1f)))) ^ w;
    }

    /**
     * Splits the first 64 characters of s, read from the last of them back to the first, into
     * chunks. A chunk closes when bit 2 of the test word is clear. The remainder is kept, so no
     * chunk is empty and joining the list gives those characters reversed. Null or empty input
     * gives an empty list.
     */
    public List<String> chunkByMix(String s) {
        int h = seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1ffb;
        int x = rev ^ 0x2a6c1ffb;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // The character enters byte-reversed and xored with y.
            int t = h + (Integer.reverseBytes(c) ^ y);
            int u = y ^ (y ^ y);
            int w = (t | x) ^ x & 0x17e ^ x + u;
            y = u - ((u | c) ^ u & 0x60);
            // Two rounds. The comparison is signed, and it chooses between a seed-shifted y term
            // and a self-rotation of w.
            for (int j = 0; j < 2; j++) {
                if (((w | x) ^ w & 0x30d) < x) {
                    int base = seed;
                    x = y >> (base & 0x1f) ^ (w ^ base);
                } else {
                    x = Integer.rotateRight(w, w & 0x1f);
                }
            }
            h = Integer.rotateRight(w, seed & 0x1f);
            cur = cur.append(c);
            if (((Integer.rotateLeft(y, 17) + x ^ h) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Mixes a, b and seed into u, v and d, then takes the gcd of |a| and |b|, each raised by one
     * plus a byte of mix. The gcd is xored with a rotated mix.
     */
    public long gcdMixAlt(int a, int b) {
        int h = a ^ b ^ seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1f3f;
        int x = rev ^ 0x2a6c1f3f;
        for (int j = 0; j < 2; j++) {
            // Compares a wrapping product with the loop index, so overflow decides the branch.
            if (y * x >= j) {
                x = Integer.rotateRight(x, y & 0x1f);
            } else {
                y ^= x ^ x;
            }
        }
        int t = y + (seed ^ x);
        int u = t - (t + h) * 771;
        int v = h - (x - h);
        int w;
        // Compares a wrapping product with 20, choosing between two ways of deriving w.
        if ((u + u) * 807 >= 20) {
            v -= Integer.rotateLeft(v, x & 0x1f);
            w = (v | v) ^ v & 0x332;
        } else {
            w = ((u | v) ^ u & 0xc2) + (v << (v & 0x1f));
        }
        int d = x - w;
        // Both operands are widened to long before Math.abs and raised by at least 1, so Euclid's
        // loop starts from positive values and ends with p at least 1.
        long p = Math.abs((long) a) + (v & 0xff) + 1L, q = Math.abs((long) b) + (u & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long tmp = p % q;
            p = q;
            q = tmp;
        }
        // The int mix is sign-extended when xored with the long p.
        return p ^ (v ^ Integer.rotateLeft(u, 18) + d);
    }

    /**
     * Combines a and b into one int in straight-line code. a enters both through h and directly in
     * t, while b enters only through h, so the arguments are not interchangeable.
     */
    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int x = Integer.reverseBytes(h) ^ 0x2a6c1f59;
        int base = seed;
        int t = 0x2a6c1f59 - a - (h + x) * 323 ^ x - base;
        int u = x + ((base + t) * 453 ^ (x ^ base));
        int v = t + ((Integer.highestOneBit(u) ^ u) + (u ^ t));
        int w = 0x2a6c1f59 - (u + 0x2a6c1f59) - (u >>> (u & 0x1f));
        // Subtraction binds tighter than ^, so this is v ^ (rotateLeft(w, 12) - u), since w ^ w is
        // zero.
        return v ^ Integer.rotateLeft(w, 12) - (u + (w ^ w));
    }

    /**
     * Maps x to an int in straight-line code.
     */
    public int mixBits(int x) {
        // Only the population count of seed ^ x survives here, so h takes one of 33 values
        // whatever x is. x itself enters again in the final expression.
        int h = Integer.bitCount(seed ^ x) ^ 0x2a6c1fb0;
        int t = (h << 16) - ((h + h) * 817 ^ 0x2a6c1fb0);
        int u = h - (h + h) * 177;
        return Integer.rotateLeft(0x2a6c1fb0 ^ t - t + (x + u) * 569, 5) ^ t ^ u + (u - u);
    }

    /**
     * Rekeys entries the same way as the other rekeying methods. Only the low five bits of each
     * key's hash code enter the state, as the shift distance on u. Keys with equal low hash bits
     * at the same position therefore get the same suffix.
     */
    public Map<String, String> rekeyMapThird(Map<String, String> m, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1ec5;
        int x = bits ^ 0x2a6c1ec5;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = h + (x << (seed & 0x1f));
            // Two steps. The branch compares signed values, and the else branch rotates x by the
            // step index, 0 and then 1.
            for (int steps = 0; steps < 2; steps++) {
                if ((Integer.lowestOneBit(x) ^ t) < t) {
                    x += seed + y;
                } else {
                    t -= Integer.rotateRight(x, steps & 0x1f);
                }
            }
            // Two derived words, each folded into x bit-reversed in the loop below.
            int[] parts = {(t + t) * 391, Integer.reverse(y) ^ t};
            for (int j = 0; j < 2; j++) {
                x += Integer.reverse(parts[j]) ^ y ^ t - x;
            }
            h = Integer.highestOneBit(x + x) ^ x;
            int u = y - (Integer.highestOneBit(y) ^ x ^ h * x);
            y = u + ((x >>> (h & 0x1f)) + (u >>> (hk & 0x1f)));
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 21) ^ h ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, in forward order, into chunks closed when bit 1 of the
     * test word is clear. It returns them as an exactly sized array. Null or empty input gives a
     * zero-length array.
     */
    public String[] splitToArray(String s) {
        int h = seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1db7;
        int x = rev ^ 0x2a6c1db7;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Precedence makes this (x + c) & 3, so the character chooses the update directly.
            switch (x + c & 3) {
                case 0:
                    h = h - y + h * h;
                    break;
                case 1:
                    x -= seed + h ^ h + y;
                    break;
                case 2:
                    x += (y >>> (y & 0x1f)) + (Integer.bitCount(h) ^ h);
                    break;
                case 3:
                    y = (y ^ Integer.highestOneBit(y)) + ((h | y) ^ h & 0x2b6);
                    break;
                default:
                    h -= h >>> (c & 0x1f);
                    break;
            }
            int base = seed;
            y = (y ^ y) + (x - base);
            int t = x ^ y >>> (c & 0x1f);
            // Multiplication binds before ^, so the first part is h ^ (base * h) minus a masked
            // term. The difference of two rotations of t is then subtracted.
            h = (h ^ base * h - ((x | h) ^ x & 0xb7))
                    - (Integer.rotateRight(t, t & 0x1f) - Integer.rotateRight(t, y & 0x1f));
            x = t + (y ^ h ^ (y ^ t));
            cur = cur.append(c);
            if (((Integer.rotateLeft(y, 7) + x ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds n, seed and up to the first 64 characters of s into an int. Each character multiplies
     * into y four times and steers h and u.
     */
    public int hashStringPair(String s, int n) {
        int h = n ^ seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1f1d;
        int x = rev ^ 0x2a6c1f1d;
        int m = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            x += h ^ x ^ x + y;
            int t = h - (h - h);
            // Four rounds. Each multiplies y by (1 + c) with wrapping and subtracts seed * y from
            // t.
            for (int j = 0; j < 4; j++) {
                y += y * c;
                t -= seed * y;
            }
            h = t ^ x - seed + x * c;
            int k = 3;
            while (k-- > 0) {
                y = y - y - (x + h);
            }
            int u = y + ((c + x) * 915 - ((seed | h) ^ h & 0x319));
            y = u ^ (u * u ^ x + x);
        }
        // Subtraction binds tighter than ^, so the result is (rotateLeft(y, 1) - x) ^ h.
        return Integer.rotateLeft(y, 1) - x ^ h;
    }

    /**
     * Folds at most the first 32 longs into three int words and packs a mix in the high 32 bits
     * with y in the low 32. A null or empty array returns the packing of the initial state.
     */
    public long mixLongsAlt(long[] values) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1e73;
        int x = rb ^ 0x2a6c1e73;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int t = x + Integer.rotateLeft(y, x & 0x1f);
            // Each long is reduced to 32 bits by xoring its halves before being scaled into x.
            x = t + ((int) (v ^ v >>> 32) + t) * 343 ^ (Integer.reverse(y) ^ y);
            y += h * h;
            int u = h + (Integer.highestOneBit(y) ^ x ^ ((x | y) ^ x & 0xdb));
            h = u + (((u | y) ^ u & 0x107) - (y - y)) ^ y + x;
        }
        return (long) (Integer.rotateLeft(y, 8) + x ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Starts from a freshly created MixingHasher's mixSingle result for x, xored with seed. Four
     * fixed rounds then update h, and a rotated constant and shifted terms are combined into the
     * result.
     */
    public int mixViaHelper(int x) {
        int h = new MixingHasher().mixSingle(x) ^ seed;
        Integer.bitCount(h);
        Integer.rotateRight(h, 28);
        int y = h - seed;
        for (int i = 0; i < 4; i++) {
            // Each round subtracts a scaled y-plus-constant term and the constant minus h.
            // Products wrap.
            h -= (y + 0x2a6c1ffc) * 405 + (0x2a6c1ffc - h);
            y = h ^ h;
        }
        return h ^ Integer.rotateLeft(0x2a6c1ffc, 10) ^ (y ^ y >>> 28) + (h + h);
    }

    /**
     * Rekeys entries like the other rekeying methods. The key's hash code reaches the state only
     * on passes where the first branch of the inner test is taken, through y.
     */
    public Map<String, String> rekeyMapPlain(Map<String, String> m, String prefix) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1fcb;
        int x = bits ^ 0x2a6c1fcb;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = h ^ x + x;
            int j = 2;
            while (j-- > 0) {
                // Two passes. The signed comparison with j, which is 1 and then 0, chooses between
                // setting y from the key hash and subtracting a seed-based term from x.
                if (((x | x) ^ x & 0x2ef) <= j) {
                    y = (t | hk) ^ t & 0x18e;
                } else {
                    int base = seed;
                    x -= (base | y) ^ y & 0x2f0 ^ (t ^ base);
                }
            }
            h = t + (((t | x) ^ t & 0xe0) - (y - x));
            y ^= (x + y) * 331;
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 14) ^ h ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Folds at most the first 32 longs into three int words, each long reduced to 32 bits first.
     * It packs a mix in the high 32 bits with y in the low 32. A null or empty array returns the
     * packing of the initial state.
     */
    public long hashLongArray(long[] values) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1e37;
        int x = rb ^ 0x2a6c1e37;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i += 1) {
            long v = values[i];
            int lo = (int) (v ^ v >>> 32);
            // The folded long enters y byte-reversed and xored with x.
            y ^= Integer.reverseBytes(lo) ^ x;
            int t = x + (h + x) * 583;
            int u = t - (t - h + (h + lo)) - (y + lo) * 261;
            h -= (y | u) ^ y & 0x183;
            x = u ^ u - lo;
        }
        return (long) (Integer.rotateLeft(y, 21) + x ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Derives a mix word u from a, b and seed, takes the gcd of |a| plus one plus a byte of u and
     * |b| + 213, and xors the gcd with a mix. For b = 0 the second operand is exactly 213.
     */
    public long gcdWithConst(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.bitCount(h) ^ 0x2a6c1ed4;
        int t = h + (Integer.reverse(a) ^ 0x2a6c1ed4);
        int u = t ^ ((seed | x) ^ x & 0x289) + Integer.rotateLeft(t, x & 0x1f);
        int i = 2;
        // Two rounds that alternate x and u.
        do {
            x -= (x | 0x2a6c1ed4) ^ x & 0x51;
            u = u >>> (x & 0x1f) ^ Integer.rotateRight(x, 20);
        } while (--i > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, so both operands are
        // at least 1 and the gcd loop ends with p at least 1.
        long p = Math.abs((long) a) + (u & 0xff) + 1L, q = Math.abs((long) b) + 212 + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long temp = p % q;
            p = q;
            q = temp;
        }
        return p ^ (u ^ Integer.rotateLeft(0x2a6c1ed4, 14) - x);
    }

    /**
     * Splits the first 64 characters of s, in forward order, into chunks closed when bit 1 of the
     * test word is clear, and returns them as an exactly sized array. The remainder is kept, so
     * joining the array gives those characters back.
     */
    public String[] splitToArrayAlt(String s) {
        int h = seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1c53;
        int x = rev ^ 0x2a6c1c53;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int j = 2;
            do {
                int base = seed;
                if (((x | base) ^ x & 0x3cb) <= y) {
                    x ^= Integer.lowestOneBit(base);
                } else {
                    x -= (base + y) * 183;
                }
            } while (--j > 0);
            int rot = y & 0x1f;
            int fork;
            // This is a signed comparison of a rotated h with x. It chooses how fork is built and
            // whether y loses a shifted x.
            if (Integer.rotateLeft(h, rot) < x) {
                fork = h + (x - h + (Integer.highestOneBit(c) ^ h));
                y -= x << rot;
            } else {
                fork = h ^ h + h;
            }
            // The character multiplies y here, so it enters through mix, y and then h.
            int mix = x - (((x | x) ^ x & 0x41) + y * c);
            y -= Integer.bitCount(fork) ^ mix ^ Integer.rotateLeft(fork, mix & 0x1f);
            h = fork - (fork ^ mix);
            int t = mix - (Integer.reverse(y) ^ y);
            x = t - (y >> (t & 0x1f) ^ y * y);
            cur = cur.append(c);
            if (((Integer.rotateLeft(y, 10) ^ h ^ x) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns an array whose length equals the first up to 32 positions of values, with null
     * giving length 0. Each slot holds a running total: every step subtracts a freshly packed long
     * from tot, so out[i] reflects all steps up to i.
     */
    public long[] toLongArray(int[] values) {
        int h = seed;
        int y = Integer.reverse(h) ^ 0x2a6c1d86;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long tot = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y + ((y + 0x2a6c1d86) * 113 + (y - y));
            int u = (h ^ 0x2a6c1d86) - (Integer.lowestOneBit(0x2a6c1d86) ^ 0x2a6c1d86);
            int k = 4;
            // Four rounds of t against u. Products wrap.
            while (k-- > 0) {
                t = u - (t + u) ^ (u + u) * 621;
            }
            int base = seed;
            y = t ^ (0x2a6c1d86 + base) * 883;
            h = (u + y) * 143 ^ ((base | u) ^ u & 0x14c);
            // Precedence makes this tot -= ((long) mixed << 32) ^ (constant & 0xffffffffL). The
            // high 32 bits vary per step, and the subtraction can borrow across the halves.
            tot -= (long) (Integer.rotateLeft(0x2a6c1d86, 1) - y ^ h) << 32 ^ 0x2a6c1d86 & 0xffffffffL;
            out[i] = tot;
        }
        return out;
    }

    /**
     * Maps x to an int in straight-line code from seed ^ x and its bit count.
     */
    public int mixIntValue(int x) {
        int h = seed ^ x;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1e14;
        int t = bits ^ 0x2a6c1e14;
        // Two rounds. The branch compares t - seed with h, with wrapping.
        for (int i = 0; i < 2; i++) {
            if (t - seed <= h) {
                y ^= y ^ h;
            } else {
                y += y * t;
            }
        }
        // The shift is arithmetic, so a negative y fills with ones.
        int u = y >> (h & 0x1f);
        return Integer.rotateLeft((x * u ^ y | u) ^ u & 0x340, 27) + u ^ u - u;
    }

    /**
     * Produces min(64, max(0, n)) longs from state seeded by seed ^ n. Each packs a mix in the
     * high 32 bits with y in the low 32.
     */
    public List<Long> longList(int n) {
        int h = seed ^ n;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1d34;
        int x = bits ^ 0x2a6c1d34;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int k = 3;
            // Three rounds that feed y byte-reversed into x and x back into y.
            do {
                x += Integer.reverseBytes(y) ^ x;
                y ^= x + y;
            } while (--k > 0);
            // The loop index enters here, so consecutive elements differ even when the state would
            // otherwise repeat.
            y -= x ^ i;
            int t = h ^ y;
            h = x - (t + (t ^ x ^ t + x));
            x -= x ^ y;
            out.add((long) (Integer.rotateLeft(y, 1) ^ h ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 characters of s, in forward order, into chunks closed when the low three
     * bits of the test word are zero. The remainder is kept as a last chunk. Null or empty input
     * gives an empty list.
     */
    public List<String> chunkBySeed(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1f68;
        int x = rb ^ 0x2a6c1f68;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h ^= Integer.highestOneBit(x) ^ x;
            int t = x - (x ^ c ^ y >> (x & 0x1f));
            int k = 3;
            // Precedence makes this (t - y) & 3. Cases 2 and 3 both fall to default.
            switch (t - y & 3) {
                case 0:
                    h -= Integer.reverseBytes(y) ^ t;
                    break;
                case 1:
                    t = (t & 0x2ca ^ (t | c)) + (h + y) * 711;
                    break;
                default:
                    h -= (seed ^ t) - h * h;
                    break;
            }
            x = t ^ (y >> (c & 0x1f)) + Integer.rotateLeft(y, t & 0x1f);
            y += Integer.highestOneBit(seed) ^ y;
            // Three rounds. k was set to 3 before the switch and counts down here.
            do {
                x = ((x | y) ^ x & 0x281) - (x + h) * 985;
                h = h * y + (y + x) * 411;
            } while (--k > 0);
            cur = cur.append(c);
            if (((Integer.rotateLeft(y, 8) ^ h ^ x) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string, with null becoming empty,
     * followed by a hex tag 0 to 1f. Here the string's hash code enters x before the tag is taken.
     * Equal strings can still receive different tags, and joined tags can make different strings
     * share a key. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1f88;
        int x = bits ^ 0x2a6c1f88;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hh = s == null ? 0 : s.hashCode();
            int t = x - h + (y - seed);
            int k = 2;
            // Two rounds adjusting t by y byte-reversed and h.
            while (k-- > 0) {
                t += (Integer.reverseBytes(y) ^ h) - (t ^ h);
                y ^= seed ^ y;
            }
            int[] shift = new int[2];
            h += Integer.reverse(t) ^ y;
            y += t - y + (t ^ y);
            x = t + (hh + y) * 27;
            shift[0] = y - x;
            shift[1] = h - y;
            // Two arithmetic shifts of h by distances from shift[0] and shift[1], each xored with
            // h rotated by x's low five bits.
            for (int j = 0; j < 2; j++) {
                int rot = Integer.rotateRight(h, x & 0x1f);
                h = h >> (shift[j] & 0x1f) ^ rot;
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 2) + x ^ h) & 0x1f);
            Integer prev = counts.get(key);
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Fills out with one mixed int per input position, at most 32, each mixing the input value
     * into the running state. It then sorts those mixed ints, not the inputs, ascending or
     * descending with insertion sort. The input array is never written. Null input gives an empty
     * array.
     */
    public int[] sortedCopy(int[] values, boolean descending) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1ca8;
        int x = rb ^ 0x2a6c1ca8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (Integer.rotateLeft(y, seed & 0x1f) > h) {
                x ^= Integer.highestOneBit(x) ^ h;
                y ^= (x + y) * 627;
            } else {
                h ^= (y | y) ^ y & 0x24a ^ x >> (y & 0x1f);
            }
            int t = y ^ (v ^ h) + Integer.rotateLeft(y, seed & 0x1f);
            int k = 3;
            int base;
            // Three rounds with k = 3, 2, 1 added into h. base ends holding seed.
            do {
                x += (x + h) * 339;
                base = seed;
                h ^= (h + base) * 967 ^ t + k;
            } while (--k > 0);
            h += ((x | t) ^ x & 0x10f) - (t >>> (x & 0x1f));
            y = Integer.reverseBytes(base) ^ h;
            out[i] = Integer.rotateLeft(y, 30) + x ^ h;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The strict comparison stops at equal elements, so equal values keep their relative
            // order. With at most 32 elements, the quadratic cost stays small.
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one long per input position, at most 32, where out[i] is the xor of the packed words
     * from steps 0 through i. Each step mixes the input int into x and y.
     */
    public long[] hashIntsToLongs(int[] values) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1d37;
        int x = bits ^ 0x2a6c1d37;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int[] cd = new int[2];
            int v = values[i];
            int base = seed;
            int t = x + (y * v + (x - base)) - (y >>> (base & 0x1f));
            x = (t & 0x350 ^ (t | h)) + (Integer.reverse(base) ^ y);
            cd[0] = h - h;
            cd[1] = (y | x) ^ y & 0x3ce;
            // Two rounds, first with cd[0] and then with cd[1], both combined with masked copies
            // of h.
            for (int j = 0; j < 2; j++) {
                h += (h & 0xab ^ (cd[j] | h)) + (h & 0x2a8 ^ (seed | h));
            }
            y = ((y - (x + v - Integer.rotateLeft(h, x & 0x1f)) | x) ^ x & 0x3d4)
                    + Integer.rotateRight(x, v & 0x1f);
            // The packed word has a mix of y, h and x high and y low, so out[0] is the first
            // packed word and each later slot xors in one more.
            total ^= (long) (Integer.rotateLeft(y, 13) ^ h ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Scatters up to the first 64 characters of s, read from the last of them back to the first,
     * into five counters. Each hit adds 1 to 4 at index (non-negative mixed word) mod 5. The array
     * always has length 5.
     */
    public int[] bucketCountsFive(String s) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1dae;
        int x = rb ^ 0x2a6c1dae;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        int[] b = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int switchSelector = (h + y) * 745 & 3;

            // Cases 2 and 3 both take the default update.
            switch (switchSelector) {
                case 0:
                    h = (h + x) * 521;
                    break;
                case 1:
                    y += Integer.rotateLeft(h, seed & 0x1f);
                    break;
                default:
                    h -= Integer.bitCount(y) ^ y;
                    break;
            }
            // The character enters only as the rotation distance in the third term. Each of the
            // four terms is added into x in turn.
            int[] delta = {h - y, seed + x, Integer.rotateLeft(x, c & 0x1f), (x | x) ^ x & 0x268};
            for (int j = 0; j < 4; j++) {
                x += delta[j] + y - (Integer.lowestOneBit(h) ^ y);
            }
            h += x * x;
            y += x;
            x ^= x - y;
            // Clearing the sign bit keeps the index in 0..4.
            b[((Integer.rotateLeft(y, 15) + x ^ h) & 0x7fffffff) % 5] += (x & 3) + 1;
        }
        return b;
    }

    /**
     * Scales each of the first 32 doubles by a factor from the running state. The factor is an
     * integer 1 to 128 divided by |x| + 1. A null array gives an empty result.
     */
    public double[] scaleDoubles(double[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1f77;
        int x = rev ^ 0x2a6c1f77;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Takes the low 32 bits of the raw IEEE 754 bit pattern, dropping the sign, the
            // exponent and the top 20 fraction bits.
            int lo = (int) Double.doubleToLongBits(values[i]);
            int t = h + (Integer.rotateRight(y, x & 0x1f) + Integer.rotateRight(y, h & 0x1f));
            x -= Integer.reverse(lo) ^ y ^ ((t | lo) ^ t & 0x15a);
            int u = y + (Integer.bitCount(t) ^ t);
            h = t ^ (x ^ x);
            y = u - seed;
            // Three rounds. Equality of x + y with h, after wrapping, chooses between multiplying
            // y by seed and subtracting from x.
            for (int j = 0; j < 3; j++) {
                if (x + y == h) {
                    y *= seed;
                } else {
                    x -= Integer.rotateLeft(y, j & 0x1f) + (Integer.reverse(seed) ^ x);
                }
            }
            Integer.rotateRight(x, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                y = seed ^ h;
            }
            // The multiplier is 1 to 128, and |x| + 1 is computed in double, so it is at least 1
            // even for Integer.MIN_VALUE. Each output keeps the input's sign and is at most 128
            // times its magnitude. NaN stays NaN, infinities stay infinite and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(y, 8) + x ^ h) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Maps up to the first 64 characters of s one-for-one to characters from the range 32 to 95.
     * The output is as long as the characters read, and a null s gives the empty string.
     */
    public String mapToPrintable(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1f42;
        int x = bits ^ 0x2a6c1f42;
        int n = (s == null) ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int d = 4;
            // Four rounds of mixing y and x with h before the character is used.
            do {
                y ^= y + x ^ y * h;
                x ^= ((h | x) ^ h & 0x294) - (y ^ y);
            } while (--d > 0);
            // The character enters only as the shift distance on h.
            y = (h | h) ^ h & 0x384 ^ y + (h << (c & 0x1f));
            x = y << (seed & 0x1f);
            Integer.lowestOneBit(y);
            for (int j = 0; j < 4; j++) {
                y -= x * x ^ Integer.rotateLeft(y, h & 0x1f);
            }
            // The low six bits give 0..63, and adding 32 gives 32..95. A six-bit value of 33
            // becomes 65, 'A'.
            sb.append((char) (((Integer.rotateLeft(y, 15) + x ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Rekeys entries like the other rekeying methods. The key's hash code sets the shift of t and,
     * on the second branch, feeds u, so the suffix depends on the key and on earlier state.
     */
    public Map<String, String> rekeyMapFifth(Map<String, String> m, String prefix) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1e2c;
        int x = rb ^ 0x2a6c1e2c;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            int t = x + (x - x);
            y = (t << (hk & 0x1f)) - (y - seed);
            int u;
            int w;
            // Compares with wrapping. The first branch also folds t into h before u and w are
            // formed.
            if (y - h < t) {
                h += h ^ t;
                u = h + t;
                w = t >>> (y & 0x1f);
            } else {
                u = hk | y;
                w = y & 0x3c0;
            }
            int v = h ^ (u ^ w);
            h = v + v * t;
            x = t - ((t | t) ^ t & 0x2bf);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 21) - x ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into w, d and e, then takes the gcd of |a| and |b|, each raised by one
     * plus a byte of mix. The gcd is xored with a rotated mix.
     */
    public long gcdMixThree(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.reverse(h) ^ 0x2a6c1ca4;
        int y = Integer.bitCount(Integer.rotateLeft(x, a & 0x1f) + (x ^ h)) ^ 0x2a6c1ca4;
        int base = seed;
        int u = y - (h + base);
        int v = 0x2a6c1ca4 + (0x2a6c1ca4 + u - (base + h));
        // Selects on the bit count of h xored with v, masked to 0..3.
        switch ((Integer.bitCount(h) ^ v) & 3) {
            case 0:
                h ^= v ^ a;
                break;
            case 1:
                h += v ^ v ^ ((v | a) ^ v & 0x8c);
                break;
            case 2:
                u ^= v + u - (u >>> (h & 0x1f));
                break;
            case 3:
                v += (u | u) ^ u & 0x3a5;
                break;
            default:
                v ^= u;
                break;
        }
        int w = h ^ Integer.bitCount(a);
        int d = v - (Integer.lowestOneBit(seed) ^ v);
        int e = u + (d * a + (Integer.highestOneBit(w) ^ d));
        // Here m and n are the two gcd operands. Both are widened to long before Math.abs and kept
        // at least 1.
        long m = Math.abs((long) a) + (w & 0xff) + 1L, n = Math.abs((long) b) + (d & 0xff) + 1L;
        // Euclid's algorithm
        while (n != 0) {
            long temp = m % n;
            m = n;
            n = temp;
        }
        // The int term is sign-extended when xored with the long gcd.
        return m ^ (w ^ Integer.rotateLeft(d, 19) ^ e);
    }

    /**
     * Produces min(64, max(0, n)) longs from state seeded by seed ^ n. Each packs a mix in the
     * high 32 bits with y in the low 32.
     */
    public List<Long> longListAlt(int n) {
        int h = seed ^ n;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1e5b;
        int x = rev ^ 0x2a6c1e5b;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            h -= Integer.bitCount(y) ^ y ^ x * x;
            int t;
            // x - x is zero, so this tests whether h is nonzero.
            if (x - x != h) {
                h += Integer.lowestOneBit(y) ^ x;
                t = x + (y - y);
            } else {
                t = x ^ (seed + x) * 249;
            }
            Integer.reverseBytes(seed);
            Integer.reverseBytes(t);
            // The index enters here through u, which then sets both x and y.
            int u = t - i;
            x = t + (u + h) * 461;
            y = u + (u ^ u);
            out.add((long) (Integer.rotateLeft(y, 25) - x ^ h) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by a factor from the running state: an integer 1 to 128
     * over |x| + 1. The sign, NaN and infinities behave as in the other scaling method.
     */
    public double[] scaleDoublesAlt(double[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1e18;
        int x = rev ^ 0x2a6c1e18;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(values[i]);
            int t = y - (y - x + seed * y);
            int u = t ^ (Integer.highestOneBit(x) ^ t) - (t - x);
            int rot = Integer.rotateLeft(u, u & 0x1f);
            // Only the lowest set bit of the low 32 bits of the double's raw pattern enters the
            // state.
            int w = h + (Integer.lowestOneBit(lo) ^ x);
            int base = seed;
            h = w ^ ((rot | base) ^ rot & 3 ^ x + 1);
            y = rot * base ^ (h ^ base);
            x += (x | h) ^ x & 0x115;
            out[i] = values[i] * (((Integer.rotateLeft(y, 23) + x ^ h) & 0x7f) + 1.0) / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Fills out with one mixed int per position, at most 32, from the running state. It then
     * selection-sorts them: each pass finds the smallest remaining element, or the largest when
     * descending, and swaps it into position i. The input array is never written.
     */
    public int[] sortSelection(int[] values, boolean descending) {
        int h = seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1fa2;
        int x = rev ^ 0x2a6c1fa2;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int fork = values[i];
            int base = seed;
            // This is a signed comparison with wrapping subtraction. It chooses whether h is
            // rebuilt from a shifted x.
            if (x - base <= y) {
                int t = x - x - (x >>> (base & 0x1f));
                h = t ^ Integer.rotateLeft(t, base & 0x1f);
            } else {
                y ^= x ^ x;
            }
            h += (x + x) * 735 ^ (x ^ y);
            x *= seed;
            y -= h ^ y;
            out[i] = Integer.rotateLeft(y, 18) ^ h ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // The strict comparison keeps the first of equal candidates. When idx stays i, the
                // swap below leaves the array unchanged.
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx]))
                    idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Hashes at most a 16 by 16 top-left window of the grid in row-major order, skipping null
     * rows. The result packs a mix in the high 32 bits with y in the low 32.
     */
    public long hashMatrixAlt(int[][] grid) {
        int h = seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1df3;
        int x = rev ^ 0x2a6c1df3;
        int n = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][j];
                // The cell value enters twice: added to h before scaling, and as the rotation
                // distance on x.
                int t = y + ((h + v) * 153 ^ Integer.rotateLeft(x, v & 0x1f));
                x ^= Integer.lowestOneBit(seed) ^ t ^ (t ^ x);
                int k = 2;
                // Two passes with k = 1 then 0. The comparison of t - k with x chooses which word
                // is updated.
                while (k-- > 0) {
                    if (t - k <= x) {
                        h -= (x + x) * 805 + (Integer.bitCount(seed) ^ h);
                    } else {
                        t ^= (seed + t) * 905;
                    }
                }
                h ^= v + x + (x + t);
                y = t + (((x | h) ^ x & 0x208) - (h >>> (h & 0x1f)));
            }
        }
        return (long) (Integer.rotateLeft(y, 12) + x ^ h) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Fills out with one mixed int per position, at most 32, and selection-sorts them ascending or
     * descending. The input array is never written.
     */
    public int[] sortSelectionAlt(int[] values, boolean descending) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1e5b;
        int x = bits ^ 0x2a6c1e5b;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i += 1) {
            int fork = values[i];
            int j = 4;
            // Four rounds. The signed comparison chooses between shifting h and rebuilding x.
            do {
                if (((x | y) ^ x & 0x21d) <= y) {
                    h ^= (h >>> (seed & 0x1f)) - (x + x);
                } else {
                    x = x << (seed & 0x1f) ^ (x ^ h);
                }
            } while (--j > 0);
            int t = x << (x & 0x1f);
            int u = h + (x + t) * 775;
            switch (u + x & 3) {
                case 0:
                    break;
                case 1:
                    // The xor cancels x, leaving x equal to the bit-reversed input value. This is
                    // the only case where the input enters directly.
                    x ^= Integer.reverse(fork) ^ x;
                    break;
                case 2:
                    t += (x | t) ^ x & 0x187;
                    break;
                default:
                    x = t + u - (t - u);
                    break;
            }
            h = x * x - ((x | t) ^ x & 0x328);
            int rot = h & 0x1f;
            y = t - Integer.rotateRight(h, rot);
            x ^= (y >>> rot) - (seed + y) * 741;
            out[i] = Integer.rotateLeft(y, 27) + x ^ h;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? (out[j] > out[idx]) : (out[j] < out[idx]))
                    idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Rekeys entries like the other rekeying methods. Each key's hash code enters x byte-reversed,
     * and case 2 also uses its lowest set bit, so the suffix depends on the key and on every
     * earlier step.
     */
    public Map<String, String> rekeyMapSixth(Map<String, String> m, String prefix) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c1dec;
        int x = rb ^ 0x2a6c1dec;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();
            x += Integer.reverseBytes(hk) ^ y ^ Integer.rotateLeft(x, y & 0x1f);
            Integer.rotateLeft(h, seed & 0x1f);
            // Four rounds, each adding x ^ y into y.
            for (int j = 0; j < 4; j++) {
                y += x ^ y;
            }
            int t = h - Integer.rotateRight(h, seed & 0x1f);
            int base = seed;
            h = t * base;
            int switchSelector = h + x & 3;

            switch (switchSelector) {
                case 0:
                    y += (h + y) * 403 + Integer.rotateRight(y, base & 0x1f);
                    break;
                case 1:
                    h = base * x;
                    break;
                case 2:
                    h -= Integer.lowestOneBit(hk) ^ h ^ y * h;
                    break;
                default:
                    h -= h - h + (y ^ y);
                    break;
            }
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(y, 23) + x ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs from state seeded by the bit-reversed seed ^ n. Each packs
     * a mix of y, u and x in the high 32 bits with y in the low 32.
     */
    public List<Long> longListSecond(int n) {
        int rev = Integer.reverse(seed ^ n);
        int y = 0x2a6c1c73;
        int x = rev ^ 0x2a6c1c73;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int k = m - 1 - i;
            Integer.rotateLeft(x, y & 0x1f);
            y -= y - x ^ y >> (seed & 0x1f);
            // The countdown k scales the rotated x, so the last element sees a zero product here.
            int t = Integer.rotateLeft(x, y & 0x1f) * k
                    - ((seed | x) ^ x & 0x273 ^ Integer.rotateLeft(y, x & 0x1f));
            int u = t + (x - x ^ (y ^ t));
            int r = 4;
            // Four rounds. When the masked test equals y, x gains u ^ k; otherwise it gains y
            // rotated by x's low five bits.
            while (r-- > 0) {
                x += ((u | y) ^ u & 0x2c4) == y ? u ^ k : Integer.rotateRight(y, x & 0x1f) + (y ^ y);
            }
            out.add((long) (Integer.rotateLeft(y, 27) ^ u ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs from state seeded by seed ^ n. k counts down as i counts
     * up, and each element packs a mix in the high 32 bits with y in the low 32.
     */
    public List<Long> longListThird(int n) {
        int h = seed ^ n;
        int bits = Integer.bitCount(h);
        int y = 0x2a6c1e3d;
        int x = bits ^ 0x2a6c1e3d;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int k = m - 1 - i;
            int t = h - y * k;
            switch (((x | x) ^ x & 0x1ef) & 3) {
                case 0:
                    t -= y >> (seed & 0x1f);
                    break;
                case 1:
                    x -= Integer.rotateRight(t, k & 0x1f) - (t - t);
                    break;
                default:
                    t = x - y;
                    break;
            }
            y ^= (y | x) ^ y & 0x2e1 ^ t >> (seed & 0x1f);
            // Two rounds rebuilding t from the byte-reversed seed and x.
            for (int j = 0; j < 2; j++) {
                t = (Integer.reverseBytes(seed) ^ x) - (t ^ x);
            }
            int u = t - (t >>> (x & 0x1f));
            h = u ^ Integer.rotateRight(u, seed & 0x1f);
            out.add((long) (Integer.rotateLeft(y, 25) - x ^ h) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds n, seed and up to the first 64 characters of s into an int. A null or empty s returns
     * the mix of the initial state.
     */
    public int hashStringWithSeed(String s, int n) {
        int h = n ^ seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1c88;
        int x = rev ^ 0x2a6c1c88;
        int m = (s == null) ? 0 : Math.min(s.length(), 64);
        for (int i = 0; i < m; i++) {
            char c = s.charAt(i);
            int base = seed;
            y = y + base + ((h | h) ^ h & 0x264);
            // The unsigned shift fills with zeros, so a nonzero distance leaves h non-negative
            // before the loop below.
            h = (h + (c ^ y) ^ (base + x) * 309) >>> (x & 0x1f);
            int k = 2;
            while (k-- > 0) {
                // Two passes with k = 1 then 0. The rotated h is compared, as a signed value, with
                // 16.
                if (Integer.rotateLeft(h, k & 0x1f) > 16) {
                    h -= (seed + h) * 263;
                } else {
                    h += x + k ^ Integer.rotateRight(y, y & 0x1f);
                }
            }
            x = (x + seed) * 587;
        }
        return Integer.rotateLeft(y, 4) ^ h ^ x;
    }

    /**
     * Groups up to 32 values, visited from last to first, into buckets 0..6 chosen by a
     * non-negative mixed word mod 7. The TreeMap lists buckets in ascending order and holds only
     * the buckets that received something. Each list stores v ^ x, not v, in visiting order.
     */
    public Map<Integer, List<Integer>> groupByModulo(int[] values) {
        int h = seed;
        int rb = Integer.reverseBytes(h);
        int y = 0x2a6c200e;
        int x = rb ^ 0x2a6c200e;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[(n - 1) - i];
            h ^= Integer.highestOneBit(y) ^ y ^ ((h | h) ^ h & 0x380);
            int k = 2;
            // Two passes with k = 1 then 0. The ternary tests whether y + x equals y, which holds
            // only when x is 0.
            while (k-- > 0) {
                int sum = y + x;
                h += sum == y ? sum ^ (seed ^ h) : (Integer.highestOneBit(k) ^ y) - (x << (h & 0x1f));
            }
            switch ((y + y) * 729 & 3) {
                case 0:
                    y = (y + x) * 57;
                    break;
                case 1:
                    x = seed ^ y;
                    x ^= Integer.reverse(h) ^ y;
                    break;
                case 2:
                    y = (y | h) ^ h & 0x24e ^ x >> (v & 0x1f);
                    break;
                case 3:
                    x ^= (x + y) * 333;
                    break;
                default:
                    y = (y ^ h) - (x + v) * 195;
                    break;
            }
            int t = y - (h >> (x & 0x1f));
            y = t + (h - t + h * x);
            // Clearing the sign bit before % 7 keeps the bucket in 0..6.
            int bucket = ((Integer.rotateLeft(y, 27) ^ h ^ x) & 0x7fffffff) % 7;
            List<Integer> bucketList = groups.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                groups.put(bucket, bucketList);
            }
            bucketList.add(v ^ x);
        }
        return groups;
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string, with null becoming empty,
     * and a hex tag 0 to 1f taken from the running state. Equal strings can receive different
     * tags, and joined tags can make different strings share a key. Keys keep first-seen order.
     */
    public Map<String, Integer> countTrimmedAlt(String[] values) {
        int h = seed;
        int y = 0x2a6c1e3a ^ Integer.bitCount(h);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            if (s != null) {
                s.hashCode();
            }
            int t = y - y - (h ^ h);
            y -= t - y;
            int k = 2;
            // Two passes with k = 2 then 1. Equality of y ^ t with k chooses how h changes.
            do {
                if ((y ^ t) == k) {
                    h ^= (y | y) ^ y & 0x33c;
                } else {
                    h -= h + t;
                }
            } while (--k > 0);
            for (int j = 0; j < 2; j++) {
                if (((t | j) ^ t & 0x29b) != t) {
                    t = Integer.rotateRight(t, 0x1f & seed) + (t + seed) * 555;
                } else {
                    y = y + y ^ (Integer.bitCount(seed) ^ h);
                }
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 31) + y ^ h) & 0x1f);
            Integer prev = counts.get(key);
            // The count starts at 1 on first sight. With at most 32 inputs, no count can overflow.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Groups up to 32 values, visited from last to first, into buckets 0..2 by a non-negative
     * mixed word mod 3. The LinkedHashMap orders buckets by first use. Each list stores v ^ x in
     * visiting order, and buckets that received nothing are absent.
     */
    public Map<Integer, List<Integer>> groupByModuloAlt(int[] values) {
        int h = seed;
        int rev = Integer.reverse(h);
        int y = 0x2a6c1e6a;
        int x = rev ^ 0x2a6c1e6a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int j = 3;
            // Three passes. The signed comparison of x's lowest set bit xored with y against 14
            // chooses which word changes.
            while (j-- > 0) {
                if ((Integer.lowestOneBit(x) ^ y) > 14) {
                    x -= h + h ^ (seed + h) * 299;
                } else {
                    y -= Integer.rotateLeft(h, j & 0x1f);
                }
            }
            h += (h ^ h) + ((x | h) ^ x & 0x3df);
            x = x - ((Integer.lowestOneBit(y) ^ x) + (y + x)) + (Integer.reverse(y) ^ y);
            y -= (seed + h) * 381;
            // Clearing the sign bit keeps the key in 0..2.
            int key = ((Integer.rotateLeft(y, 19) + x ^ h) & 0x7fffffff) % 3;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }
            bucket.add(v ^ x);
        }
        return groups;
    }
}
