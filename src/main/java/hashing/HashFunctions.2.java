package hashing;

import mixer.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded integer mixing and hashing routines over ints, arrays, strings and maps.
 * Inputs are capped (32 array elements, 64 characters, 16x16 matrix cells).
 */
public final class HashFunctions {

    /**
     * seed is public and mutable, and every method reads it at call time. Outputs repeat only for
     * the same seed value.
     */
    public int seed = 392371;
    /**
     * Set once here. transformBytes has a parameter with the same name that hides this field
     * inside that method.
     */
    public final long salt;

    public HashFunctions() {
        salt = 890990786L;
    }

    /**
     * Returns one prefix hash per element. State only carries forward, so out[i] is fixed once
     * values[0..i] are known, and appending elements never changes earlier entries. Null gives an
     * empty array, and elements past 32 are ignored.
     */
    public long[] computeRunningHashes(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 890991256;
        int g = reversed ^ 0x351b7298;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        long acc = 0L;

        for (int i = 0; i < count; i++) {
            int v = values[i];
            if (g - v <= h) {
                h -= (h | state) ^ h & 0x273;
                g = (state + g) * 543;
            }
            // int multiplications wrap modulo 2^32 without error, and the mixing relies on that
            // wrap.
            int t = (g + v) * 771;
            state = t - (Integer.bitCount(g) ^ t);
            h -= (v + state) * 643;
            // Precedence makes this (hi << 32) ^ (h & 0xffffffffL), since + binds before ^ and &
            // binds before ^. The mask stops h from sign-extending, so with h = -1 the low word is
            // 0xffffffff and the high word is left to the shifted part.
            acc ^= (long) (Integer.rotateLeft(h, 18) + g ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, each ending where the low three bits of a
     * running mix are zero. Joining the chunks gives that prefix back. No chunk is empty, because
     * a cut happens only after a character is appended and the tail is added only if non-empty.
     * Null gives an empty array.
     */
    public String[] splitHashChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 890991552;
        int g = reversed ^ 0x351b73c0;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            h += Integer.highestOneBit(state) ^ h;
            Integer.rotateLeft(h, g & 0x1f);
            for (int k = 0; k < 4; k++) h ^= state + h;
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(k) ^ g) < state) {
                    state = h - h;
                } else {
                    g ^= g + state ^ seed + h;
                }
            }
            state = state + ((state + state) * 647 - (h + h)) ^ Integer.rotateRight(g, seed & 0x1f);
            cur.append((char) c);
            if (((Integer.rotateLeft(h, 25) + g ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public List<String> splitHashChunksReversed(String s) {
        int reversedBytes = Integer.reverseBytes(seed);
        int h = 890991647;
        int g = reversedBytes ^ 0x351b741f;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Walks the first 64 characters backwards, not the last 64. A 70-character string
            // yields characters 63 down to 0, and each chunk holds its characters in that reversed
            // order.
            char c = src.charAt(n - 1 - i);
            int t = (Integer.reverse(g) ^ h) - (h ^ c);
            int round = 2;
            do {
                int step = h - h * h;
                h = step + ((step | round) ^ step & 0x12c);
            } while (--round > 0);
            int u = (Integer.highestOneBit(h) ^ h) + (t - seed);
            int w = u + (Integer.highestOneBit(u) ^ h);
            int x = t ^ h;
            g = (w & 0x30a ^ (w | x)) + (h + x);
            cur.append((char) c);
            if (((x ^ Integer.rotateLeft(h, 11) + g) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * h and g carry across iterations, so out[i] depends on arr[0..i], not just arr[i]. Null gives
     * an empty array, and at most 32 elements are used.
     */
    public int[] mixIntArray(int[] arr) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991618;
        int g = reversedBytes ^ 0x351b7402;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Shift and rotate distances are masked to 0..31, the same range Java takes from an
            // int shift count.
            int t = g - (Integer.rotateRight(state, v & 0x1f) - g * g);
            for (int k = 0; k < 3; k++) {
                h -= h ^ h;
            }
            int u = (t + h) * 885;
            for (int k = 0; k < 3; k++) {
                h -= state - v;
                u ^= (h + seed) * 261 - (seed ^ u);
            }
            g = Integer.rotateRight(u, seed & 0x1f);
            out[i] = Integer.rotateLeft(h, 20) + g ^ state;
        }
        return out;
    }

    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991610;
        int g = reversedBytes ^ 0x351b73fa;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        // Keeps the order of first occurrence. Putting an existing key again updates its count
        // without moving it.
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null key contributes hash 0 and later becomes the empty string plus a suffix.
            int hash = keys[i] == null ? 0 : keys[i].hashCode();
            state = state ^ Integer.rotateLeft(h, hash & 0x1f) ^ (hash + h ^ (g + h) * 119);
            int round = 2;
            do {
                h -= Integer.reverseBytes(state) ^ h;
                g += Integer.rotateRight(state, seed & 0x1f);
            } while (--round > 0);
            h ^= g >>> (h & 0x1f);
            g -= g + h;
            // The suffix is a hex number 0..1f of one or two digits, so different inputs can meet
            // on one key. "a" with suffix 1f and "a1" with suffix f both give "a1f", and their
            // counts add. The hash above uses the untrimmed string, so keys that are equal after
            // trim can still get different suffixes.
            String key = (keys[i] == null ? "" : keys[i].trim())
                    + Integer.toHexString(
                    (Integer.rotateLeft(h, 16) - g ^ state) & 0x1f
            );
            Integer prev = m.get(key);
            m.put(key, (prev == null ? 1 : prev + 1));
        }
        return m;
    }

    public int mixInt(int x) {
        int h = seed ^ x;
        int bits = Integer.bitCount(h) ^ 0x351b743b;
        int t = 890991675 - Integer.rotateRight(h, 27) + (bits + bits + (seed + bits) * 157);
        int u = h - (t + t ^ bits - h);
        if (t * t == bits) {
            Integer.rotateRight(t, u & 0x1f);
            u = u & 0x11 ^ (seed | u) ^ t - u;
        } else {
            Integer.lowestOneBit(bits);
        }
        int w = u ^ t ^ u * x;
        return (Integer.reverseBytes(w) ^ t) + (w >> (w & 0x1f)) ^ Integer.rotateLeft(t, 28) + w;
    }

    public long pairGcdHash(int x, int y) {
        int t = x ^ y ^ seed;
        int b = Integer.reverseBytes(t) ^ 0x351b7107;
        int c = 0x351b7107 ^ ((b | b) ^ b & 0x2ff);
        int d = b + c + (t - t);
        int r = Integer.rotateLeft(d, c & 0x1f);
        for (int i = 0; i < 2; i++) {
            int shift = t & 0x1f;
            r -= (d >>> shift) + (r << shift);
        }
        int e = Integer.highestOneBit(seed) ^ r;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The
        // 0..255 offset plus 1 makes both operands at least 1, so the loop never divides by zero
        // and u ends at least 1.
        long u = Math.abs((long) x) + (t & 0xFF) + 1;
        long v = Math.abs((long) y) + (r & 0xFF) + 1;
        // Euclid's algorithm
        while (v != 0) {
            // Example: u = 16, v = 24 steps to (24, 16), then (16, 8), then (8, 0), leaving the
            // gcd 8 in u.
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        // The int on the right is sign-extended before the XOR, so a negative mix flips all upper
        // 32 bits of the gcd.
        return u ^ (t ^ Integer.rotateLeft(r, 6) - e);
    }

    /**
     * Same chunking contract as splitHashChunks, but a cut happens when the low bit of the mix is
     * zero, and a List is returned.
     */
    public List<String> chunkStringByHash(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 890990924;
        int g = bits ^ 0x351b714c;
        String text = input == null ? "" : input;
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = g ^ state - state;
            int u = h - ((h & 0x5c ^ h) + seed * t);
            state -= u + u;
            for (int k = 0; k < 2; k++) {
                u ^= t * state - (state + u) * 263;
            }
            int w = u ^ (u ^ state);
            int z = t + ((state << (state & 0x1f)) + w * ch) | w;
            g = z ^ w & 0x68 ^ (w & 0x255 ^ z);
            h = w - (state >> (seed & 0x1f));
            sb.append((char) ch);
            if (((Integer.rotateLeft(h, 26) - g ^ state) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks;
    }

    public int mixViaBitHelper(int x) {
        HashMixer bitHasher = new HashMixer();
        int helper = bitHasher.mixInt(x);
        int t = seed ^ helper;
        int r = Integer.reverse(t) ^ 0x351b72c8;
        int u = 890991304 - (r + 890991304 - (seed + 890991304) * 143);
        for (int i = 0; i < 3; i++)
            u += (t ^ t) - (Integer.reverse(u) ^ r);
        int w = r + ((t + u) * 857 + (Integer.reverse(helper) ^ u));
        return Integer.reverseBytes(helper) ^ w ^ Integer.rotateLeft(u * w, 5) ^ w;
    }

    public long hashIntMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 890991424;
        int g = reversed ^ 0x351b7340;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            // Null rows are skipped, and each row is read up to its own length, capped at 16. With
            // 16 rows, that is at most 256 cells. A null or empty matrix returns the mix of the
            // starting values.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = m[i][j];
                    int t = seed + h;
                    if (g + g <= t)
                        g = Integer.rotateRight((t + t) * 183, t & 0x1f) + (h - h);
                    else
                        h -= g - g ^ (Integer.reverse(v) ^ t);
                    int u = h + ((t | h) ^ t & 0x2c);
                    int w = v ^ t;
                    g += t + u ^ w;
                    h = u + ((Integer.reverseBytes(t) ^ u) + w);
                    state = (g + g) * 69;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 18) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    public int scrambleInt(int x) {
        int h = seed ^ x;
        int bits = Integer.bitCount(h) ^ 0x351b723d;
        int t = h ^ bits >> (h & 0x1f);
        Integer.rotateRight(bits, bits & 0x1f);
        Integer.lowestOneBit(x);
        for (int i = 0; i < 2; i++) {
            t += bits + bits + (t + 890991165);
        }
        int u = t - bits ^ bits;
        int w = ((seed | u) ^ u & 0x151) + (t + u) * 817 ^ 0x351b723d;
        return u ^ (w + t) * 979 ^ (t ^ Integer.rotateLeft(w, 15));
    }

    public long pairGcdMix(int x, int y) {
        int t = x ^ y ^ seed;
        int bits = Integer.bitCount(t) ^ 0x351b70cd;
        int b = t - (t + t);
        int c = bits + ((seed | bits) ^ bits & 0x17);
        int d = 890990797 - b ^ 0x3dc9986f;
        int e = c + (d - c);
        int i = 1;
        // Starting at 1, the body runs once, and the post-decrement means it sees i == 0, so the
        // rotation below is by zero.
        while (i-- > 0) {
            if (Integer.rotateRight(e, i & 0x1f) <= 23) {
                d = d * e ^ (e ^ e);
            } else {
                int f = b + i;
                e -= f ^ f;
            }
        }
        long u = Math.abs((long) x) + (b & 0xFF) + 1;
        long v = Math.abs((long) y) + (d & 0xFF) + 1;
        // Euclid's algorithm
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (b ^ Integer.rotateLeft(d, 1) ^ e);
    }

    public int findMatchIndex(int[] arr, int key) {
        int h = seed ^ key;
        int reversed = Integer.reverse(h);
        int g = 890991577;
        int q = reversed ^ 0x351b73d9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            g = (g ^ (h - h ^ (h + h) * 105)) + (q - q + ((h | h) ^ h & 0x3f)) + (h + q);
            h = g - (h - (h ^ h));
            int j = 2;
            while (j-- > 0) {
                if (Integer.rotateRight(q, h & 0x1f) >= g) {
                    h += h + g;
                } else {
                    g -= g - q;
                }
            }
            if ((h + seed) * 823 >= g) {
                int t = q + (seed + g + (h + q));
                q = t - ((Integer.highestOneBit(t) ^ h) + (t + t) * 399);
            } else {
                g = h >> (h & 0x1f);
            }
            // Later matches overwrite idx. The result is the last matching position among the
            // first 32, or -1 when nothing matches or arr is null or empty.
            if ((Integer.rotateLeft(g, 4) - q ^ h) == key) idx = i;
        }
        return idx;
    }

    public int mixTwoInts(int x, int y) {
        int h = y ^ x ^ seed;
        int reversed = Integer.reverse(h);
        int b = 890990867;
        int t = reversed ^ 0x351b7113;
        int shift = x & 0x1f;
        // Masked to 0..3, and value 3 is handled by the default branch.
        int sel = (Integer.rotateRight(t, shift) & 3);
        switch (sel) {
            case 0:
                // Subtraction binds before >>>, which binds before ^, so this is (890990867 - x) ^
                // (890990867 >>> shift).
                h += 890990867 - x ^ 890990867 >>> shift;
                break;
            case 1:
                b = 0x351b7113 ^ (x + t) * 729 - reversed;
                break;
            case 2:
                h -= Integer.rotateRight(890990867, 19) ^ seed * h;
                break;
            default:
                t = (t + t) * 731;
                break;
        }
        h = h + (((b | b) ^ b & 0x39a) + (b ^ h)) - (b + t) - (b - t) - (t >> shift);
        return Integer.rotateLeft(b, 9) + t ^ h;
    }

    public int findMatchIndexAlt(int[] arr, int key) {
        int h = seed ^ key;
        int reversed = Integer.reverse(h);
        int g = 890991369;
        int q = reversed ^ 0x351b7309;
        int idx = -1;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t;
            if (g - q > q) {
                int u = q + Integer.rotateLeft(q, q & 0x1f);
                t = u + (seed + u);
            } else {
                t = q - Integer.rotateRight(h, g & 0x1f);
            }
            int shift = t & 0x1f;
            int w = g + (Integer.rotateRight(g, shift) ^ (t ^ g));
            q = t - ((w ^ h) - (t << shift));
            int z = h ^ Integer.rotateLeft(q, v & 0x1f);
            g = w + (seed + z - (z + z) * 893);
            h = g + g;
            // The last match wins. The result is -1 when nothing matches among the first 32 or arr
            // is null.
            if ((Integer.rotateLeft(g, 26) - q ^ h) == key) idx = i;
        }
        return idx;
    }

    public int[] sortMixedInts(int[] input, boolean descending) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991311;
        int g = reversedBytes ^ 0x351b72cf;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = g ^ g + v + ((h | state) ^ h & 0x23b) ^ ((state | state) ^ state & 0x197) + (state ^ Integer.bitCount(seed));
            state = Integer.rotateRight(h, v & 0x1f);
            g = t ^ (h + v) * 749;
            switch ((Integer.bitCount(v) ^ state) & 3) {
                case 0:
                    h = ((v | h) ^ h & 0x2f1) - (h - state);
                    break;
                case 1:
                    state -= Integer.reverse(v) ^ h ^ ((g | state) ^ g & 0x281);
                    break;
                default:
                    h = (h | g) ^ g & 0xc;
                    break;
            }
            out[i] = Integer.rotateLeft(h, 27) ^ state ^ g;
        }
        // Exchange sort over at most 32 entries, at most 496 comparisons. Afterwards out[i] no
        // longer lines up with input[i].
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                // Descending swaps when a later entry is larger, ascending when it is smaller.
                // Equal entries are never swapped.
                if (descending ? out[j] > out[i] : out[j] < out[i]) {
                    int tmp = out[i];
                    out[i] = out[j];
                    out[j] = tmp;
                }
            }
        }
        return out;
    }

    public int mixQ(int x) {
        int h = seed ^ x;
        int reversed = Integer.reverse(h);
        int g = 890991297;
        int b = reversed ^ 0x351b72c1;
        int c = b + b + (Integer.highestOneBit(x) ^ h);
        int d = (b ^ c ^ b - seed);
        int i = 2;
        do {
            c += Integer.rotateRight(d, d & 0x1f);
            g = (g ^ Integer.bitCount(i)) + ((c | i) ^ c & 0x39b);
        } while (--i > 0);
        return d - ((Integer.bitCount(d) ^ g) - ((seed | d) ^ d & 0x253)) ^
                (Integer.rotateLeft(g, 27) ^ c);
    }

    public long pairGcdFold(int x, int y) {
        int t = x ^ y ^ seed;
        int bits = Integer.bitCount(t);
        int g = 890991670;
        int b = bits ^ 0x351b7436;
        int c = t - (890991670 - b);
        int d = c - (seed + c) * 105;
        int e = b - (Integer.reverseBytes(890991670) ^ d);
        // A do-while with --round runs four times, with round taking 4, 3, 2, 1 inside the body.
        int round = 4;
        do {
            if (((g | d) ^ g & 0x236) > g) {
                g ^= Integer.highestOneBit(x) ^ g;
            } else {
                d -= g * e + Integer.rotateLeft(g, round & 0x1f);
            }
        } while (--round > 0);
        int shift = e & 0x1f;
        int f = g ^ d >> shift;
        int w = f + (((e | e) ^ e & 0x35a) + (f >> shift));
        // Runs three times, and the body sees i = 2, 1, 0.
        for (int i = 3; i-- > 0; ) {
            if (d * w >= 30) {
                w = (w + seed) * 339;
            } else {
                w = e >> (i & 0x1f);
            }
        }
        long u = Math.abs((long) x) + (d & 0xFF) + 1;
        long v = Math.abs((long) y) + (w & 0xFF) + 1;
        // Euclid's algorithm
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (d ^ Integer.rotateLeft(w, 1) + e);
    }

    public int mixS(int x, int y) {
        int bits = Integer.bitCount(y ^ x ^ seed);
        int g = 890991598;
        int t = bits ^ 0x351b73ee;
        int r = Integer.rotateLeft(890991598, t & 0x1f);
        if (Integer.rotateLeft(890991598, x & 0x1f) >= t) {
            int z = 0x351b73ee ^ (890991598 >> (seed & 0x1f) ^ (t + t) * 373);
            g = z - (z * z - Integer.rotateRight(r, seed & 0x1f));
        } else {
            t = Integer.rotateLeft(r, 14);
        }
        int u = r - r ^ g;
        int w = t + (r ^ u ^ r - u);
        for (int i = 3; i-- > 0; ) {
            w = Integer.reverse(seed) ^ u;
            u ^= u * r + (Integer.bitCount(r) ^ u);
        }
        return Integer.rotateLeft(u, 13) ^ r ^ w;
    }

    /**
     * A null or empty array returns the mix of the starting values. Elements past 32 are ignored.
     */
    public long hashLongs(long[] longs) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991057;
        int g = reversedBytes ^ 0x351b71d1;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int r = Integer.rotateRight(state, seed & 0x1f);
            int t = h - seed ^ r;
            int u = t - (Integer.bitCount(t) ^ g);
            // This parses as v ^ (v >>> 32), the same fold as in foldLongs.
            h = u - (u * state + (((int) (v ^ v >>> 32) | g) ^ g & 0x178));
            for (int k = 0; k < 4; k++) {
                int w = h ^ (Integer.bitCount(g) ^ g);
                h = w - (w * state ^ (Integer.bitCount(g) ^ g));
            }
        }
        return (long) (Integer.rotateLeft(h, 22) + g ^ state) << 32 ^ h & 0xffffffffL;
    }

    public long gcdHashB(int x, int y) {
        int t = x ^ y ^ seed;
        int r = Integer.reverse(t) ^ 0x351b7341;
        int c = 890991425 + (0x351b7341 ^ t);
        int d = (r ^ (c - c ^ r - seed)) + (t - t);
        int i = 2;
        do {
            if ((Integer.reverse(seed) ^ t) <= c) c = (c & 0x363 ^ (c | d)) + t * x;
            else t = (c << (t & 0x1f)) + (seed + c);
        } while (--i > 0);
        long u = Math.abs((long) x) + (t & 0xFF) + 1;
        long v = Math.abs((long) y) + (c & 0xFF) + 1;
        // Euclid's algorithm
        while (v != 0) {
            long tmp = u % v;
            u = v;
            v = tmp;
        }
        return u ^ (t ^ Integer.rotateLeft(c, 6) + d);
    }

    /**
     * Each element is folded to 32 bits before mixing, and at most 32 elements are used.
     */
    public long foldLongs(long[] longs) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991016;
        int g = reversedBytes ^ 0x351b71a8;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int folded = (int) (v ^ (v >>> 32));
            int t = g + (state >> (g & 0x1f) ^ (state + seed) * 201);
            int u = state - (((h | folded) ^ h & 0xf3) + (t - state));

            if (t * u == h) {
                int z = (t << (t & 0x1f)) - (t + h) * 951;
                g = z ^ seed + z;
            } else {
                g = t ^ t + t;
            }

            h += Integer.rotateLeft(g, g & 0x1f);
            int w = u + ((folded + g) * 401 ^ h + g);
            state = w ^ (seed ^ w) - (w ^ g);
        }

        return (long) (Integer.rotateLeft(h, 17) + g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Prefix hashes as in computeRunningHashes: out[i] depends only on values[0..i]. Null gives an
     * empty array.
     */
    public long[] cumulativeHashes(int[] values) {
        int state = seed;
        int g = Integer.reverseBytes(state) ^ 0x351b7474;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = values[i];

            state = state ^ Integer.lowestOneBit(v) ^ g * 890991732;
            g = g * seed ^ (Integer.lowestOneBit(v) ^ state);

            // Multiplication binds before &, so the selector is g * state masked to 0..3.
            switch (g * state & 3) {
                case 0:
                    state = seed * 890991732 - Integer.rotateLeft(g, v & 0x1f);
                    break;
                case 1:
                    g += Integer.bitCount(g) ^ g ^ (Integer.lowestOneBit(890991732) ^ state);
                    break;
                case 2:
                    state += seed * g - 1870297304;
                    break;
                case 3:
                    g ^= 890991732 - v;
                    break;
                default:
                    g -= (890991732 >> (seed & 0x1f)) + (v + g) * 681;
                    break;
            }

            // The low word is the same constant every time. In out[] the low 32 bits therefore
            // alternate between that constant's bits and zero, and only the high word varies with
            // the input.
            acc ^= (long) (Integer.rotateLeft(890991732, 8) - g ^ state) << 32 ^ 890991732 & 0xffffffffL;

            out[i] = acc;
        }
        return out;
    }

    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 890990987;
        int g = reversed ^ 0x351b718b;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns an empty map before any mixing. Otherwise the loop follows the input
        // map's own entry order, and the LinkedHashMap keeps it.
        if (map == null) return out;
        String pfx = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", and likewise for null values below.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();

            int t = h - (state * state - (g - g));
            int u;
            if ((Integer.highestOneBit(state) ^ g) >= t) {
                u = state & 0x155 ^ (state | g) ^ t >> (hash & 0x1f);
                g ^= (u ^ u) - (t + u);
            } else {
                u = state + (t ^ state ^ state >>> (state & 0x1f));
            }

            g ^= g - hash;
            int w = u + (u * t ^ Integer.rotateRight(u, u & 0x1f));

            int z;
            switch ((g + t) * 225 & 3) {
                case 0:
                    z = t ^ (t ^ t);
                    break;
                case 1:
                    z = t - (hash ^ w);
                    break;
                case 2:
                    t -= w;
                    z = t ^ (seed + w);
                    break;
                case 3:
                    z = (seed + w) * 185 + (Integer.lowestOneBit(g) ^ w);
                    break;
                default:
                    z = t - (w >> (w & 0x1f));
                    break;
            }

            int mask = (g | g) ^ g & 0x272;
            h = z * seed + mask;
            state = w - ((h | w) ^ h & 0x35b);

            // The suffix is the full int in hex, one to eight digits, with negatives in two's
            // complement (-1 gives ffffffff). If two entries produce the same output key, the
            // later value replaces the earlier one.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(h, 22) ^ state ^ g), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same chunking contract as splitHashChunks, with cuts on a zero low bit.
     */
    public String[] splitByHashF(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991592;
        int g = reversedBytes ^ 0x351b73e8;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            char c = src.charAt(i);
            int t = h + (h >> (c & 0x1f));
            Integer.rotateLeft(state, g & 0x1f);
            g = state ^ t;
            h = t + ((state | g) ^ state & 0x24f);
            parts[0] = g >> (state & 0x1f);
            parts[1] = state ^ state;

            for (int k = 0; k < 2; k++) h = parts[k] * g;

            cur.append((char) c);
            if (((Integer.rotateLeft(h, 20) + g ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    public int mixG(int x, int y) {
        int t = y ^ x ^ seed;
        int bits = Integer.bitCount(t);
        int b = 890991550;
        int c = bits ^ 0x351b73be;
        int d = c ^ c * t;
        int e = d + ((d << (t & 0x1f)) - (890991550 + d));
        int w = e ^ e + x + 890991116;
        int i = 3;
        while (i-- > 0) {
            t += w * seed;
            w += (Integer.reverseBytes(seed) ^ t) + ((0x351b73be | t) ^ 0x2a4);
        }
        if (w * 890991550 <= x) {
            t = Integer.rotateRight(890991550, seed & 0x1f) ^ seed * 890991550;
            b = 890991550 + x * 890991550;
        } else {
            w += t + 890991550;
        }
        return Integer.rotateLeft((t | t) ^ t & 0x22c ^ b, 1) + w ^ t;
    }

    /**
     * n both seeds the mix and sets how many values come out. A negative n gives none, and more
     * than 64 gives 64. In each long the high word comes from the mix and the low word is g.
     */
    public List<Long> generateHashes(int n) {
        int h = seed ^ n;
        int reversed = Integer.reverse(h);
        int g = 890991596;
        int q = reversed ^ 0x351b73ec;
        List<Long> result = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            int t = h + (h * i + g * q) + (q - i);

            int round = 4;
            do {
                if ((Integer.lowestOneBit(t) ^ g) >= 30) {
                    t ^= Integer.bitCount(q) ^ q ^ t - i;
                } else {
                    t += (Integer.bitCount(round) ^ g) + (q >> (t & 0x1f));
                }
            } while (--round > 0);

            int[] vals = new int[4];
            g ^= Integer.rotateLeft(g, i & 0x1f);
            vals[0] = g * i;
            vals[1] = q >> (seed & 0x1f);
            vals[2] = Integer.rotateLeft(t, t & 0x1f);
            vals[3] = seed ^ q;
            for (int k = 0; k < 4; k++) q ^= vals[k] + g ^ ((seed | t) ^ t & 0xd7);

            h = t - (g + q) * 669;
            long hv = (long) (Integer.rotateLeft(g, 20) - q ^ h) << 32 ^ g & 0xffffffffL;
            result.add(hv);
        }
        return result;
    }

    public int findMatchIndexI(int[] arr, int key) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int g = 890991691;
        int q = bits ^ 0x351b744b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = g ^ g + g + (h - g);
            // + binds before &, so sel is (h + seed) & 3, and the update below runs only for 2 and
            // 3.
            int sel = h + seed & 3;
            if (sel != 0 && sel != 1) {
                q ^= t + q;
            }
            int u = ((q | h) ^ q & 0x26e) + ((h | h) ^ h & 0xbb);
            g = u ^ u - seed;
            // The last match wins, and -1 is returned when there is none.
            if ((Integer.rotateLeft(g, 8) - q ^ h) == key) idx = i;
        }

        return idx;
    }

    /**
     * The salt parameter hides the field, so the caller's value is what goes into h.
     */
    public byte[] transformBytes(byte[] input, int salt) {
        int h = salt ^ seed;
        int reversed = Integer.reverse(h);
        int b = 890990806;
        int q = reversed ^ 0x351b70d6;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];
            int t = q * h;
            b = (b | h) ^ h & 0x188;

            int j = 4;
            // Four passes, and the body sees j = 3, 2, 1, 0.
            while (j-- > 0) {
                if (((b | j) ^ b & 0x28b) > 26) {
                    // v is sign-extended to int, but & 0x1f keeps only its low five bits, so the
                    // sign has no effect here.
                    t += Integer.rotateLeft(b, v & 0x1f) + (b >> (b & 0x1f));
                } else {
                    t ^= b - seed;
                }
            }

            h -= Integer.lowestOneBit(t) ^ b;

            if (Integer.rotateLeft(h, h & 0x1f) < h) {
                b ^= Integer.bitCount(b) ^ t;
                h = h + h ^ Integer.rotateRight(t, b & 0x1f);
            } else {
                Integer.reverseBytes(t);
            }

            q = Integer.rotateLeft(h, seed & 0x1f) + (b ^ b);
            // The byte cast keeps the low 8 bits of the mix, and out has one byte per input byte
            // up to 32.
            out[i] = (byte) (Integer.rotateLeft(b, 28) - q ^ h);
        }
        return out;
    }

    public int[] sortMixedIntsK(int[] input, boolean descending) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x351b728a;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];
            // state - 1 >= state holds only when state is Integer.MIN_VALUE, where the subtraction
            // wraps to MAX_VALUE. Every other value takes the else branch and adds h into state.
            if (state - 1 >= state) {
                h += (h << (h & 0x1f)) + (state - 890991242);
            } else {
                state += h;
            }
            int t = state + (state + state);
            state = (t ^ (Integer.reverse(t) ^ h) + (Integer.lowestOneBit(v) ^ t)) * seed ^ v + 890991242;
            Integer.rotateRight(890991242, 10);
            for (int j = 0; j < 3; j++) h += 890991242 - h + (890991242 - seed);
            out[i] = Integer.rotateLeft(890991242, 15) - h ^ state;
        }

        // Same exchange sort as in sortMixedInts: at most 496 comparisons, and positions lose
        // their tie to the input.
        for (int i = 0; i < n; i++) {
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[i] : out[j] < out[i]) {
                    int tmp = out[i];
                    out[i] = out[j];
                    out[j] = tmp;
                }
            }
        }
        return out;
    }

    public int findMatchIndexL(int[] arr, int key) {
        int h = seed ^ key;
        int bits = Integer.bitCount(h);
        int g = 890991751;
        int q = bits ^ 0x351b7487;

        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            g -= q ^ q;

            if ((g + q) * 395 > g) {
                q += h + g;
                g ^= g + v;
            } else {
                h -= (Integer.lowestOneBit(seed) ^ h) + (Integer.highestOneBit(seed) ^ q);
            }

            int t = (q | h) ^ h & 0x288 ^ (h + g) * 777;
            int u = t + (g * g ^ Integer.rotateLeft(t, t & 0x1f));
            q = u ^ (h << (seed & 0x1f) ^ u * v);
            int shift = g & 0x1f;

            switch (Integer.rotateLeft(g, shift) & 3) {
                case 0:
                    g -= Integer.bitCount(v) ^ q ^ Integer.rotateRight(q, shift);
                    break;
                case 1:
                    g += h * g - (g - h);
                    break;
                case 2:
                    q = Integer.rotateLeft(q, shift) + (q - q);
                    break;
                default:
                    h ^= (g | g) ^ g & 0x3bc;
                    break;
            }

            // The last match wins, and -1 is returned when there is none.
            if ((Integer.rotateLeft(g, 21) + q ^ h) == key) idx = i;
        }

        return idx;
    }

    /**
     * The parameter hides the field. this.seed below is the instance seed, and both go into h.
     */
    public int hashString(String s, int seed) {
        int h = seed ^ this.seed;
        int g = Integer.reverseBytes(h) ^ 0x351b7261;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            src.charAt(n - 1 - i);
            int t = (g | 0x351b7261) ^ 0x260;
            int u = h + (this.seed + h ^ 0x351b7262);
            h = u + u * 890991201;
            int w = t - (Integer.rotateLeft(t, 1) - (Integer.reverseBytes(890991201) ^ h));
            g = w ^ (Integer.bitCount(w) ^ h);
        }
        return Integer.rotateLeft(890991201, 30) + g ^ h;
    }

    public int findMatchIndexN(int[] arr, int key) {
        int h = seed ^ key;
        int reversedBytes = Integer.reverseBytes(h);
        int g = 890991016;
        int q = reversedBytes ^ 0x351b71a8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int t = h + q * h;
            g = g - (g + seed + (g ^ seed)) + ((v + t) * 73 ^ Integer.rotateRight(q, seed & 0x1f));
            int u = t + (q - seed ^ q >> (g & 0x1f));

            int round = 4;
            do {
                int w = q + u;
                q -= w ^ w * 895;
                u = (u + g) * 721;
            } while (--round > 0);

            h = u ^ Integer.highestOneBit(q);

            // The last match wins, and -1 is returned when there is none.
            if ((Integer.rotateLeft(g, 23) + q ^ h) == key) idx = i;
        }

        return idx;
    }

    public int[] mixIntArrayO(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 890991510;
        int g = reversed ^ 0x351b7396;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h += g >>> (h & 0x1f) ^ (Integer.reverseBytes(h) ^ g);
            if (g - v == h) {
                g += (g + g) * 245;
                state ^= (seed | state) ^ state & 0x4b;
            } else {
                h += h * v + (g + h) * 403;
            }
            g ^= Integer.reverseBytes(h) ^ g;
            int t = state + (seed + state);
            state = t ^ (h + v) * 485 - Integer.rotateLeft(t, v & 0x1f);
            out[i] = Integer.rotateLeft(h, 26) - g ^ state;
        }
        return out;
    }

    /**
     * key and seed combine in h. At most 64 characters are read, and c enters through q.
     */
    public int hashChars(String s, int key) {
        int h = key ^ seed;
        int reversedBytes = Integer.reverseBytes(h);
        int g = 890991600;
        int q = reversedBytes ^ 0x351b73f0;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = src.charAt(i);
            g ^= g >>> (h & 0x1f);
            int t = q + (Integer.rotateRight(g, seed & 0x1f) - (Integer.reverse(q) ^ q));
            int shift = t & 0x1f;
            h -= Integer.rotateRight(g, shift) + Integer.rotateRight(h, shift);
            switch ((Integer.reverse(g) ^ t) & 3) {
                case 0:
                    g -= Integer.rotateLeft(h, h & 0x1f);
                    break;
                case 1:
                    Integer.rotateLeft(t, seed & 0x1f);
                    break;
                default:
                    g -= (t & 0x51 ^ (t | h)) + ((g | h) ^ g & 0x76);
                    break;
            }
            int hShift = h & 0x1f;
            q = Integer.rotateRight(g, hShift) - (g - c);
            Integer.rotateRight(h, q & 0x1f);
            Integer.rotateLeft(q, hShift);
            for (int k = 0; k < 4; k++) {
                q += (seed | h) ^ h & 0x366;
            }
        }
        return Integer.rotateLeft(g, 15) - q ^ h;
    }

    public double[] scaleDoubles(double[] input) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        int h = 890991515;

        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. doubleToLongBits
            // maps every NaN to one pattern, so all NaN inputs give the same v.
            int v = (int) Double.doubleToLongBits(input[i]);
            Integer.lowestOneBit(seed);

            int round = 4;
            int t;
            do {
                t = (h | state) ^ h & 0x1b8;
                state -= state * seed;
            } while (--round > 0);

            int u = ((state + h ^ t) + seed) * 407 - (state ^ state);
            int w = u ^ u * state;
            int z;
            if (seed + h > v) {
                h -= w >>> (w & 0x1f);
                z = w + (w * state + Integer.rotateLeft(state, v & 0x1f));
            } else {
                z = w + (h >> (h & 0x1f));
            }
            h -= state + state + (state ^ h);

            // The multiplier is (mix & 0x7f) + 1, which lies in 1..128. The divisor |z| + 1 is at
            // least 1 and is computed in double, so z = MIN_VALUE gives 2147483649 without
            // overflow. Both are positive, so the input's sign, zero, NaN and infinities carry
            // through. Example: input 2.0, multiplier 5, z = -3 gives 2.0 * 5 / 4 = 2.5.
            out[i] = input[i] * (((Integer.rotateLeft(h, 6) ^ state ^ z) & 0x7f) + 1.0)
                    / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    public int mixR(int x, int y) {
        int t = y ^ x ^ seed;
        int bits = Integer.bitCount(t);
        int g = 890991343;
        if (seed + t == (bits ^ 0x351b72ef)) {
            Integer.highestOneBit(x);
        }
        int u = (0x351b72ef | t) ^ 0xa4;
        for (int i = 0; i < 4; i++) {
            g = g - (Integer.rotateRight(g, seed & 0x1f) + Integer.rotateLeft(t, seed & 0x1f)) ^ (t ^ t);
        }
        int w = u + (x ^ g);
        return (t ^ w + seed - (Integer.reverse(seed) ^ w)) + w * g ^ Integer.rotateLeft(g, 22) ^ w;
    }

    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 890990853;
        int g = bits ^ 0x351b7105;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);

        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int hash = (s == null) ? 0 : s.hashCode();

            int t = g - (Integer.bitCount(g) ^ state);
            g = t ^ (Integer.rotateRight(t, t & 0x1f) ^ ((t | state) ^ t & 0x113));
            int u = state ^ ((g + g) * 451 ^ Integer.rotateRight(state, h & 0x1f));
            int w = g * u - u * h;
            int z = w - (Integer.rotateRight(w, w & 0x1f) + ((w | hash) ^ w & 0x131));
            for (int k = 0; k < 2; k++) {
                h = h + g ^ g - seed;
                z ^= g << (h & 0x1f);
            }
            if (((g | z) ^ g & 0x124) > h) {
                state = z + (((seed | h) ^ h & 0x388) - ((hash | z) ^ z & 0x134));
                g = h - g;
            } else {
                state = seed ^ h ^ z >> (hash & 0x1f);
            }
            // Same key shape as countTrimmedKeys: the trimmed text plus a one- or two-digit hex
            // suffix from 0..1f. Colliding keys share one count.
            String k = (s == null ? "" : s.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 10) ^ state ^ g) & 0x1f);
            Integer prev = m.get(k);
            m.put(k, (prev == null ? 1 : prev + 1));
        }
        return m;
    }

    /**
     * Walks the first 64 characters backwards like splitHashChunksReversed, with cuts on a zero
     * low bit.
     */
    public String[] splitReversedT(String s) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890990825;
        int g = reversedBytes ^ 0x351b70e9;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            char c = src.charAt(idx);
            int t = g ^ state - g + ((h | c) ^ h & 0x89);

            for (int k = 0; k < 2; k++) {
                if (Integer.rotateRight(t, seed & 0x1f) >= h) {
                    h ^= state << (c & 0x1f);
                } else {
                    t -= (state | k) ^ state & 0x1d2;
                }
            }

            Integer.rotateLeft(h, c & 0x1f);
            h = Integer.reverse(t) ^ t;
            state -= (seed | state) ^ state & 0x1d8;
            int u = h * c;
            g = u + ((u >> (state & 0x1f)) - h * state);

            cur.append((char) c);
            if (((Integer.rotateLeft(h, 22) + g ^ state) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Prefix hashes accumulated by subtraction rather than XOR. The long accumulator wraps
     * silently on overflow.
     */
    public long[] cumulativeNegHashes(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 890991218;
        int g = bits ^ 0x351b7272;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = h - (seed ^ h);
            int u = state - (g + g) * 997;
            int w = u - (u ^ g);
            int z = t ^ w - g;
            state = w ^ Integer.rotateRight(z, w & 0x1f);
            // Two passes, with round equal to 2 and then 1.
            int round = 2;
            do {
                if (z + z >= state) {
                    z -= (g | state) ^ g & 0xcd ^ z + v;
                } else {
                    state += state ^ round ^ (z + state) * 389;
                }
            } while (--round > 0);
            h = z ^ (v ^ z);
            g ^= state * 207;
            // As elsewhere, this parses as (hi << 32) ^ (h & 0xffffffffL) before the subtraction.
            acc -= (long) (Integer.rotateLeft(h, 24) - g ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Walks the first 64 characters backwards, with cuts when the low three bits of the mix are
     * zero.
     */
    public String[] splitChunksV(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 890991650;
        int g = bits ^ 0x351b7422;
        String src = (s == null) ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            switch (Integer.rotateLeft(g, h & 0x1f) & 3) {
                case 0:
                    g += h - state;
                    break;
                case 1:
                    state ^= Integer.rotateLeft(h, ch & 0x1f) + (g + g);
                    break;
                default:
                    g -= (seed | g) ^ g & 0x2f7;
                    break;
            }

            g -= (g + g) * 691;
            int t = h ^ seed * h + Integer.rotateLeft(state, g & 0x1f);
            state ^= ((t | state) ^ t & 0x2b7) + (Integer.bitCount(ch) ^ state);
            h = t ^ (Integer.lowestOneBit(g) ^ t);

            cur.append((char) ch);
            if (((Integer.rotateLeft(h, 27) - g ^ state) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Same count rule as generateHashes: n is clamped to 0..64 and also seeds h.
     */
    public List<Long> generateHashesW(int n) {
        int h = seed ^ n;
        int reversedBytes = Integer.reverseBytes(h);
        int g = 890991653;
        int q = reversedBytes ^ 0x351b7425;
        List<Long> result = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, n));

        for (int i = 0; i < len; i++) {
            // Counts down from len - 1 to 0 as i counts up.
            int rev = len - 1 - i;

            // Four passes, and the body sees j = 3, 2, 1, 0.
            for (int j = 4; j-- > 0; ) {
                if (h * q != 17) {
                    g -= q * g;
                } else {
                    q -= (seed + h) * 25 + (q + j) * 35;
                }
            }

            int t = q + ((h | rev) ^ h & 0x383 ^ Integer.rotateRight(h, h & 0x1f));
            q = (t << (seed & 0x1f)) - (rev + g);
            g -= q ^ seed;

            long hv = (long) (Integer.rotateLeft(g, 19) + q ^ h) << 32 ^ g & 0xffffffffL;
            result.add(hv);
        }

        return result;
    }

    public int[] mixIntArrayX(int[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 890991174;
        int g = reversed ^ 0x351b7246;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            h ^= Integer.rotateRight(h, v & 0x1f) ^ (h + h) * 125;
            int t = state - (((state | state) ^ state & 0x86) - (h << (state & 0x1f)));
            Integer.rotateLeft(h, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                t ^= Integer.rotateRight(h, t & 0x1f) - ((g | t) ^ g & 0x2f2);
            }
            state = t * v ^ ((t | seed) ^ t & 0x335);
            g ^= g << (seed & 0x1f);
            // Runs three times, and the body sees round = 2, 1, 0.
            int round = 3;
            while (round-- > 0) {
                if ((g + h) * 321 > round) {
                    g ^= Integer.reverseBytes(g) ^ h;
                } else {
                    state += state * round - Integer.rotateRight(h, h & 0x1f);
                }
            }
            out[i] = Integer.rotateLeft(h, 22) ^ state ^ g;
        }
        return out;
    }

    public long hashLongsY(long[] longs) {
        int state = seed;
        int reversedBytes = Integer.reverseBytes(state);
        int h = 890991247;
        int g = reversedBytes ^ 0x351b728f;
        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            // Reads the first min(length, 32) elements from last to first. With 40 elements,
            // indexes 31 down to 0 are used and 32..39 never are.
            long v = longs[n - 1 - i];
            // Folds the high half into the low half. Because >>> does not smear the sign, -1L
            // folds to 0 and 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ (v >>> 32));
            int t = h + state;

            switch (((t | t) ^ t & 0x14d) & 3) {
                case 0:
                    state -= Integer.highestOneBit(folded) ^ state;
                    break;
                case 1:
                    t ^= t * state ^ g * folded;
                    break;
                case 2:
                    t = (g | folded) ^ g & 0xce;
                    t += (seed + g) * 17;
                    break;
                case 3:
                    t += (Integer.lowestOneBit(state) ^ g) - (g + g);
                    break;
                default:
                    g -= state - folded ^ (g + t) * 459;
                    break;
            }

            int[] parts = {t * state, state * g};
            for (int k = 0; k < 2; k++) {
                state -= (seed + state) * 577 ^ Integer.rotateLeft(t, parts[k] & 0x1f);
            }
            h = t ^ ((g | state) ^ g & 0x61);
            state += h - folded ^ h - g;
        }

        return (long) (Integer.rotateLeft(h, 21) - g ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Walks the first 32 elements backwards, like hashLongsY.
     */
    public long hashLongsZ(long[] longs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 890990847;
        int g = bits ^ 0x351b70ff;
        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int folded = (int) (v ^ (v >>> 32));
            h += g ^ g ^ g - g;
            switch (g - folded & 3) {
                case 0:
                    g ^= (Integer.reverseBytes(state) ^ h) - (seed ^ state);
                    break;
                case 1:
                    state ^= (folded + g) * 983 ^ ((g | folded) ^ g & 0x2f4);
                    break;
                case 2:
                    h -= (Integer.reverse(g) ^ h) - (Integer.highestOneBit(h) ^ g);
                    break;
                default:
                    state = Integer.rotateLeft(state, state & 0x1f) + (h - g);
                    break;
            }

            int t = (g + state) * 455;
            int u = g ^ Integer.bitCount(h) ^ t;
            g = u + u * u;
            state -= (g ^ h) - (h + h) * 781;
        }

        return (long) (Integer.rotateLeft(h, 19) - g ^ state) << 32 ^ h & 0xffffffffL;
    }
}
