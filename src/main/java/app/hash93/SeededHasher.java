/*
 * Provides independent, repeatable routines that fold an input (a string, array, map, grid or one
 * or two ints) through wrapping 32-bit arithmetic, rotations and bit operations into hashes,
 * same-length mixed arrays, chunkings, bucket counts or suffixed keys. The only state shared
 * between calls is the public seed field, which every routine reads and none assigns, so changing
 * it changes every later result. Each routine starts its own local words from the seed, often via
 * reverse, reverseBytes or bitCount, advances them once per consumed element so each step depends
 * on all earlier ones, and builds its result from that state. Null strings, arrays, maps and grids
 * act as empty, overflow wraps without error, and no routine writes to its argument.
 */
package app.hash93;

import app.hash104.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-dependent mixing routines over strings, arrays, maps and integers.
 * Every routine limits its input (64 chars, 32 elements or 16x16 cells).
 */
public final class SeededHasher {
    /**
     * Read at the start of every routine, and re-read inside loops by several (the seedNow and
     * seedLater copies), so any assignment to this public field changes all later outputs; with
     * the same seed and input the routines return the same result, apart from hashIntWithMixer,
     * which also depends on HashMixer3, and the map routines, which also follow the input map's
     * iteration order.
     */
    public int seed = 705125;
    public final long baseKey;

    public SeededHasher() {
        baseKey = 909939803L;
    }

    /**
     * Copies each entry into a new insertion-ordered map keyed by prefix + key text + hex suffix;
     * keys and values go through String.valueOf, so null becomes the text "null", and a null
     * prefix counts as empty. The state words carry over from entry to entry, so a suffix depends
     * on every entry iterated before it. If two entries produce the same output key, put keeps the
     * later value and the result has fewer entries than the input.
     */
    public Map<String, String> mixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 909940078;
        int y = reversed ^ 0x363c956e;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty, mutable map rather than null.
        if (in == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());

            // The key's characters reach the mix only through String.hashCode, so two keys with
            // equal hash codes met in the same state get the same suffix.
            int h = k.hashCode();
            Integer.rotateRight(y, x & 31);
            int seedNow = seed;
            int t = y * y - ((h + y) * 229 + (y >> (seedNow & 31)));
            state ^= t * seedNow;
            // Additive operators bind tighter than shifts, shifts tighter than &, and & tighter
            // than ^, so this parses as t ^ ((((state | t) ^ (state & 0x28a))) - (state >>>
            // (seedNow & 31))); the same precedence rules govern the similar expressions
            // throughout the class.
            x = t ^ ((state | t) ^ state & 0x28a) - (state >>> (seedNow & 31));
            y ^= Integer.bitCount(seedNow) ^ x;

            // Integer.toHexString prints the unsigned value in lowercase without padding, so the
            // suffix has 1 to 8 digits: 10 gives "a" and -1 gives "ffffffff". Because its length
            // varies, the output key alone does not show where the original key text ends.
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 25) + y ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns one byte per input byte for at most the first 32; p carries from position to
     * position, so each output byte comes from the salt, the seed, its own input byte and state
     * built from all earlier bytes. The (byte) cast keeps only the low 8 bits of the mixed int.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int p = salt ^ seed;
        Integer.bitCount(p);

        // A null array counts as length 0 and yields an empty array; a longer array contributes
        // only its first 32 bytes.
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];

            int q = p ^ p << 12;
            int t = 909940652 >>> (seed & 31) ^ Integer.rotateRight(q, 12);

            int j = 1;
            // j-- > 0 tests the old value and then decrements, so starting from 1 the body runs
            // exactly once, with j equal to 0.
            while (j-- > 0) {
                if (Integer.rotateLeft(909940652, j & 31) < q) {
                    t -= (0x363c97ac | t) ^ 0x320;
                } else {
                    q ^= (0x363c97ac ^ q) - (909940652 - j);
                }
            }

            int u = t + (Integer.reverse(seed) ^ t);
            // v is a signed byte, but v & 31 keeps only its low five bits, so negative bytes still
            // give a shift distance of 0 to 31; byte -1 gives 31.
            p = (q >> (v & 31) ^ Integer.rotateLeft(909940652, 12)) + (909940652 >>> (u & 31));

            out[i] = (byte) (Integer.rotateLeft(909940652, 29) ^ p ^ u);
        }

        return out;
    }

    /**
     * seedA both perturbs the starting state and sets how many longs are returned: it is clamped
     * to 0..64, so zero or a negative value gives an empty list and 100 gives 64 elements.
     */
    public List<Long> mixIntToLongs(int seedA) {
        int a = seed ^ seedA;
        int bits = Integer.bitCount(a);
        int c = 909939871;
        int d = bits ^ 0x363c949f;

        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, seedA));

        for (int i = 0; i < loops; i++) {
            // k counts down from loops - 1 to 0; with seedA = 3 the iterations see k = 2, 1, 0.
            int k = loops - 1 - i;

            if (d >> (k & 31) <= a) {
                d ^= (d ^ d) + (c ^ d);
                a += Integer.highestOneBit(k) ^ c;
            } else {
                int h = d >>> (d & 31);
                d = h + h;
            }

            int t = c ^ a * k;
            int u = t ^ (Integer.reverseBytes(k) ^ a) + (t >>> (d & 31));
            int w = u - ((u + d) * 243 ^ (u + a) * 425);

            for (int j = 0; j < 2; j++) {
                w += w >> (a & 31);
            }

            c = w + ((Integer.reverseBytes(w) ^ w) - (seed + d));

            // Shift binds tighter than & and & tighter than ^, so this is ((long) high << 32) ^ (c
            // & 0xFFFFFFFFL): the mask stops c's sign from spreading into the upper half, and the
            // low 32 bits of the element equal c exactly. A high word of 1 with c = -1 gives
            // 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(c, 3) - d ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from index n - 1 down to 0, with the
     * salt XORed into the starting state; a null or empty string skips the loop and returns a
     * value that depends only on the salt and the seed.
     */
    public int hashStringWithSeed(String s, int salt) {
        int x = salt ^ seed;
        int rev = Integer.reverseBytes(x);
        int z = 909940742;
        int y = rev ^ 0x363c9806;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            // For a 100-character string n is 64, so the loop reads indices 63, 62 and so on down
            // to 0: the first 64 characters in reverse, not the last 64.
            char ch = str.charAt(n - 1 - i);

            int t = z - (y + ch);

            // The product wraps on overflow, so which branch runs does not grow steadily with t;
            // ch compares as its numeric value 0..65535.
            if ((t + t) * 139 > ch) {
                x = (seed + t) * 619;
                t ^= t * t;
            } else {
                y ^= (t + x) * 347 ^ x >>> (y & 31);
            }

            // x and t do not change inside this loop, so all three passes take the same branch and
            // only y is fed back through Integer.reverse each time.
            for (int j = 0; j < 3; j++) {
                if (x * t >= 15) {
                    y = Integer.reverse(y) ^ x ^ t >>> (y & 31);
                } else {
                    y = Integer.reverse(y) ^ t;
                }
            }

            int u = y + (Integer.rotateLeft(t - (x >>> (t & 31)), seed & 31) + (x + ch) * 237);
            z = u - seed;
            y = u + ((z | ch) ^ z & 0x1d0);
        }

        // All three state words are XORed into the result, so a change in any of them reaches the
        // hash.
        return Integer.rotateLeft(z, 15) ^ x ^ y;
    }

    /**
     * Produces one character per input character for at most the first 64, walking them in
     * reverse, so output position i comes from input index n - 1 - i together with state carried
     * over from every character already processed. The output has the same length as the processed
     * prefix.
     */
    public String scrambleString(String s) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int z = 909940667;
        int y = rev ^ 0x363c97bb;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);

            int t = x - ((Integer.reverse(z) ^ y) - (z + y) * 817);
            int shift = y & 31;
            int u = z + (y >>> shift ^ (y + c) * 147);

            // u is shifted by its own low five bits; Java masks int shift distances to five bits
            // anyway, so the & 31 does not change the result.
            if (u << (u & 31) != y) {
                int seedNow = seed;
                x = t ^ (u ^ seedNow) - ((seedNow | u) ^ u & 0x312);
            } else {
                x = t - (Integer.reverseBytes(1) ^ y ^ (Integer.highestOneBit(u) ^ t));
            }

            z = Integer.rotateRight(u, shift);
            Integer.highestOneBit(c);

            // The second pass reads the y produced by the first, so the passes chain rather than
            // repeat.
            for (int j = 0; j < 2; j++) {
                y = x + x - (y >> (z & 31));
            }

            // Masking with 63 and adding 32 keeps every output character between code 32 (space)
            // and 95 ('_'); a masked value of 1 gives '!'.
            sb.append((char) (((Integer.rotateLeft(z, 7) ^ x ^ y) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the first 64 characters, taken in reverse order, into consecutive chunks: each
     * character joins the current chunk and the chunk closes when the low three bits of the mixed
     * state are zero. Joining the returned chunks gives the reversed prefix, so "abc" always
     * rejoins to "cba"; every chunk is non-empty, and a null or empty string gives an empty array.
     */
    public String[] chunkStringByBits(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 909940388;
        int c = rev ^ 0x363c96a4;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            // a and seed are fixed inside this loop, so the same d is XORed in after each of the
            // three rotations.
            for (int j = 0; j < 3; j++) {
                int d = a - seed;
                b = Integer.rotateLeft(b, c & 31) ^ d;
            }

            int t = a ^ Integer.rotateRight(b, c & 31);
            if (((c | c) ^ c & 0x213) > b) {
                b = (b * c - (c >>> (seed & 31)) ^ Integer.highestOneBit(t)) + (Integer.reverse(seed) ^ c);
            } else {
                c ^= Integer.bitCount(b) ^ t;
            }

            a = Integer.rotateRight(t, seed & 31);
            b ^= c * ch;
            c = (seed + a) * 307;

            cur.append(ch);

            // The character is appended before the test, so a closing step never emits an empty
            // chunk.
            if (((Integer.rotateLeft(b, 4) - c ^ a) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the last chunk when the final character did not close one; the length check
        // keeps an empty chunk out of the result otherwise.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Counts how often each key occurs among at most the first 32 elements, where a key is the
     * trimmed element (null becomes "") followed by a hex suffix from 0 to 1f. The LinkedHashMap
     * keeps first-occurrence order and the counts add up to the number of elements processed.
     * Equal strings share a key only if their suffixes also match, and the suffix depends on state
     * carried from earlier elements.
     */
    public Map<String, Integer> countTrimmedStrings(String[] arr) {
        int a = seed;
        Integer.reverse(a);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        int b = 909940317;
        for (int i = 0; i < n; i++) {
            String s = arr[i];

            // The hash is taken from the untrimmed string, so " x" and "x" trim to the same text
            // but feed different values into the mix.
            int h = (s == null) ? 0 : s.hashCode();

            int[] vals = new int[3];
            int c = (seed ^ a) + (b - h);
            vals[0] = a + c;
            vals[1] = c ^ h;
            vals[2] = (b + h) * 201;

            for (int j = 0; j < 3; j++) {
                b = vals[j] * c;
            }

            a -= h * b ^ (Integer.reverseBytes(h) ^ a);
            if ((Integer.bitCount(seed) ^ a) < c) {
                int t = c - (b ^ b ^ a + a);
                c = t ^ t - t;
            } else {
                b -= (seed | c) ^ c & 0x31f;
            }

            b -= c;

            String raw = arr[i];
            String trimmed = (raw == null) ? "" : raw.trim();

            // Masking with 31 keeps the suffix in 0..31, printed without padding: for a masked
            // value of 26 the element " ab " gets the key "ab1a", and for 5 it gets "ab5".
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(b, 25) ^ a ^ c) & 31);

            Integer prev = m.get(key);
            // A key seen for the first time starts at 1; a repeated key is incremented.
            m.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return m;
    }

    /**
     * Mixes two ints and the seed in a fixed number of steps. x and y enter only through x ^ y ^
     * seed, so the result is the same when they are swapped, and it depends only on their XOR:
     * mixTwoInts(5, 3) equals mixTwoInts(6, 0) because 5 ^ 3 is 6.
     */
    public int mixTwoInts(int x, int y) {
        int a = x ^ y ^ seed;
        int b = (Integer.reverseBytes(a) ^ 0x363c9600) - a * a;
        int seedNow = seed;
        int t = 909940224 + seedNow;

        // t ^ t is zero for any t, so the selector evaluates to 0 and the case 0 branch runs.
        switch ((t ^ t) & 3) {
            case 0:
                b ^= Integer.bitCount(t) ^ b;
                break;
            case 1:
                a -= (Integer.lowestOneBit(seedNow) ^ a) + (seed + t);
                break;
            case 2:
                a += t * t ^ (b ^ b);
                break;
            default:
                a += b ^ a;
                break;
        }

        for (int i = 0; i < 2; i++) {
            if ((t + i) * 103 != t) {
                t -= b >>> (a & 31);
            } else {
                b += (b ^ b) - (t + b);
            }
        }

        return a ^ Integer.rotateLeft(t, 13) - (b - (b * t ^ (a + b) * 551));
    }

    /**
     * Same chunking contract as chunkStringByBits, but it walks the first 64 characters forward,
     * so joining the chunks gives the prefix itself in its original order; a and b carry state
     * from character to character.
     */
    public String[] chunkStringByHash(String s) {
        int a = seed;
        Integer.reverse(a);

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int b = 909940499;

        for (int i = 0; i < n; i++) {
            int[] steps = new int[2];
            char ch = str.charAt(i);

            int seedNow = seed;
            int c = a ^ seedNow;
            steps[0] = b - seedNow;
            steps[1] = (a + ch) * 627;

            for (int j = 0; j < 2; j++) {
                b = Integer.rotateRight(b, steps[j] & 31) + (b + b) * 203;
            }

            int seedLater = seed;
            int h = (a + seedLater) * 991 - (b + c) * 809;
            // h << (a & 31) can push most bits out: with a & 31 equal to 31, only h's lowest bit
            // survives, in the sign position.
            a -= h << (a & 31);
            int shift = c & 31;
            b = h - ((c >>> shift) + (seedLater ^ h)) - (Integer.rotateRight(c, shift) + ((c | a) ^ c & 0x379));

            cur.append(ch);

            if (((Integer.rotateLeft(b, 13) ^ a ^ c) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps at most the first 32 ints to an array of the same length; x, y and z carry over between
     * elements, so each output depends on its own input and on every earlier one.
     */
    public int[] mixIntArray(int[] arr) {
        int x = seed;
        int rev = Integer.reverseBytes(x);
        int z = 909939881;
        int y = rev ^ 0x363c94a9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            Integer.rotateLeft(y, x & 31);
            int t = (x | v) ^ x & 0x119 ^ (seed ^ x);

            // The loop runs for j = 3, 2, 1; x * t wraps, so the comparison uses the wrapped
            // product, and x may change between passes.
            for (int j = 3; j > 0; j--) {
                if (x * t >= j) {
                    x += seed * x;
                } else {
                    z = (z << (j & 31)) + x * x;
                }
            }

            y = t << (v & 31) ^ t - v;

            // The low two bits select among three paths: values 0 and 1 have their own cases, and
            // both 2 and 3 go to the default.
            switch (3 & (Integer.bitCount(z) ^ z)) {
                case 0:
                    z -= Integer.rotateRight(z, x & 31) + (v + x) * 115;
                    break;
                case 1:
                    y ^= z ^ y;
                    break;
                default:
                    z += Integer.highestOneBit(y) ^ z;
                    break;
            }

            x -= z ^ z;

            out[i] = Integer.rotateLeft(z, 13) + y ^ x;
        }

        return out;
    }

    /**
     * Scales each of the first 32 values by a positive factor (m + 1) / (|b| + 1), with m between
     * 0 and 127, so each output keeps its input's sign, zeros stay zeros of the same sign, NaN
     * stays NaN and infinities stay infinite.
     */
    public double[] mixDoubleArray(double[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 909940222;
        int b = bits ^ 0x363c95fe;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mix; 1.0 and 2.0 both have
            // zero low words, so both contribute v = 0.
            int v = (int) Double.doubleToLongBits(arr[i]);

            int rot = Integer.rotateRight(a, seed & 31);
            int seedNow = seed;
            a += rot ^ a * seedNow;

            if (b + c != 22) {
                c += b >>> (seedNow & 31);
            } else {
                b -= (Integer.highestOneBit(a) ^ c) - (a << (b & 31));
            }

            int t = b + (c + v);

            switch (a - t & 3) {
                case 0:
                    t -= Integer.lowestOneBit(seed) ^ a;
                    break;
                case 1:
                    c ^= Integer.rotateRight(a, seed & 31);
                    break;
                case 2:
                    c -= (t + a) * 243;
                    break;
                default:
                    c = c & 0x2a ^ (v | c);
                    break;
            }

            b = t ^ a * c;

            // b is widened to double before Math.abs, so b = Integer.MIN_VALUE gives 2147483648.0
            // rather than a negative value, and the divisor is at least 1. Example: arr[i] = 10.0
            // with a masked value of 3 and b = -4 gives 10.0 * 4.0 / 5.0 = 8.0.
            out[i] = arr[i] * (((Integer.rotateLeft(c, 16) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }

        return out;
    }

    /**
     * Follows the same contract as mixIntToLongs (element count from seedA clamped to 0..64, and c
     * as each element's low word) with a different update sequence.
     */
    public List<Long> mixIntToLongsAlt(int seedA) {
        int a = seed ^ seedA;
        int rev = Integer.reverseBytes(a);
        int c = 909940467;
        int d = rev ^ 0x363c96f3;

        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, seedA));

        for (int i = 0; i < loops; i++) {
            int k = loops - 1 - i;

            c = (c ^ a) - (d + a);

            switch (Integer.rotateLeft(d, a & 31) & 3) {
                case 0:
                    a ^= d * a + (c + a);
                    break;
                case 1:
                    d ^= d * k ^ (Integer.highestOneBit(c) ^ a);
                    break;
                case 2:
                    c ^= (d | c) ^ d & 0x397;
                    break;
                case 3:
                    d -= d * c - (Integer.bitCount(a) ^ c);
                    break;
                default:
                    c ^= d * c;
                    break;
            }

            int t = (d | a) ^ a & 0x1c7;
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateRight(t, a & 31) >= j) {
                    c += (c << (t & 31)) - (Integer.lowestOneBit(t) ^ a);
                } else {
                    a ^= t - seed;
                }
            }

            d = (k + a) * 233 - (t - a);

            out.add((long) (Integer.rotateLeft(c, 25) + d ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Hashes the first 64 characters in forward order, unlike hashStringWithSeed, which walks them
     * backwards. b is reset to seed ^ a at the end of each step, so only a and c carry their own
     * history between characters.
     */
    public int hashStringSeeded(String s, int salt) {
        int a = salt ^ seed;
        int rev = Integer.reverse(a);
        int c = 909940049;
        int b = rev ^ 0x363c9551;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int seedNow = seed;
            int t = (a | b) ^ b & 0x1f6;
            c = c + (c + seedNow) - (seedNow + b) * 603;
            // ch & 31 uses the character's low five bits, so 'A' and 'a', which are 32 apart,
            // shift t by the same distance here; they still differ through the ch + t term.
            a = Integer.rotateRight(t - ((t >>> (ch & 31)) + (ch + t)), c & 31)
                    - (Integer.rotateRight(c, b & 31) + (b ^ Integer.bitCount(b)));
            b = seed ^ a;
        }

        return Integer.rotateLeft(c, 3) ^ a ^ b;
    }

    /**
     * Mixes two ints and the seed in fixed steps. Unlike mixTwoInts, x also enters alone, through
     * reverse(x) and x + a, so swapping x and y can change the result.
     */
    public int mixIntPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x363c96aa;
        int c = b - ((Integer.reverse(x) ^ b) - (a + a) * 467);
        int d = 909940394 - ((x + a) * 687 ^ Integer.rotateLeft(c, seed & 31));
        int e = (d >> (a & 31)) - ((c | d) ^ d & 0x162);

        int f;
        int k = 4;
        // The body runs four times, with k = 4, 3, 2 and 1; the return uses the f from the last
        // pass, where k = 1.
        do {
            f = e >>> (k & 31) != a ? a * a : a ^ e;
        } while (--k > 0);

        return e ^ (a ^ Integer.rotateLeft(f, 31));
    }

    /**
     * Chunks the first 64 characters in forward order; joining the chunks restores the prefix, and
     * a chunk closes whenever the lowest bit of the mixed state is zero.
     */
    public String[] chunkStringByMask(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 909940370;
        int b = bits ^ 0x363c9692;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            a = (a ^ c - ch) - c * ch;

            int k = 2;
            // Starting from 2, the body runs with k = 1 and then k = 0, so the a - k term differs
            // between the two passes.
            while (k-- > 0) {
                c = c - ((Integer.highestOneBit(ch) ^ b) - (b + b) * 771) + ((b >> (seed & 31)) + (a - k));
            }

            if (b * a >= b) {
                int seedNow = seed;
                // Additive operators bind tighter than >>> and >>> tighter than ^, so this is ((b
                // + (...)) >>> (seedNow & 31)) ^ (a << (c & 31)).
                b = b + ((b >> (seedNow & 31)) - (b + seedNow)) >>> (seedNow & 31) ^ a << (c & 31);
            } else {
                a ^= Integer.rotateRight(c, ch & 31) + (c - seed);
            }

            b ^= Integer.highestOneBit(ch) ^ a;

            cur.append(ch);

            if (((Integer.rotateLeft(c, 14) + b ^ a) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Chunks the first 64 characters in reverse order like chunkStringByBits, but returns a
     * mutable List rather than an array, and the closing test uses mask 5.
     */
    public List<String> chunkStringToList(String s) {
        int a = seed;
        Integer.reverse(a);

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int b = 909940610;

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            int k = a << (b & 31);
            int j = 4;
            // Runs four times, with j = 3, 2, 1, 0; the for loop below then reuses j from 0.
            while (j-- > 0) {
                k += b ^ ch;
                b -= a - j;
            }

            for (j = 0; j < 3; j++) {
                // With j = 0 this reads 0 >= b, true only when b is zero or negative; for j = 1
                // and 2 the product wraps.
                if (b * j >= b) {
                    b -= (seed | a) ^ a & 0xa9;
                } else {
                    k -= b - a;
                }
            }

            b ^= a + k;
            a = b + ch;

            cur.append(ch);

            // Mask 5 tests bits 0 and 2, so masked values such as 2 or 8 close a chunk while 1 or
            // 4 do not.
            if (((Integer.rotateLeft(b, 24) ^ a ^ k) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Returns one character in the range 32..95 for each of the first 64 positions, with a, b and
     * c advancing once per position.
     */
    public String scrambleChars(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 909940769;
        int b = rev ^ 0x363c9821;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);

            for (int j = 0; j < 2; j++) {
                int seedNow = seed;
                if (((a | seedNow) ^ a & 0x2dc) > a) {
                    a += (Integer.bitCount(b) ^ c) - ((seed | b) ^ b & 0x2a8);
                } else {
                    c ^= (seedNow + b) * 949 ^ c << (j & 31);
                }
            }

            int d = a + c;
            int e = b + d * 707;
            int f = e - e - d;
            b = f ^ f - f;

            sb.append((char) (((Integer.rotateLeft(c, 28) + b ^ a) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Mixes one int with the seed in fixed steps, with no loop over input.
     */
    public int hashIntValue(int x) {
        int a = seed ^ x;
        int bits = Integer.bitCount(a);
        int c = 909940523;
        int b = bits ^ 0x363c972b;

        // The >> applies to the whole sum, since addition binds tighter than shifts: ((1819881046
        // + (...)) >> (a & 31)).
        int t = (a + 909940523) * 729 - (1819881046 + (b & 0x2b6 ^ (b | 0x363c972b)) >> (a & 31));

        if (Integer.rotateRight(a, x & 31) < a) {
            c = 909940523 + (t - a);
            t -= seed + c + (a ^ c);
        } else {
            Integer.reverseBytes(a);
            Integer.lowestOneBit(909940523);
        }

        int u = t >>> (t & 31) ^ t;
        int w = u * u - (c ^ c);
        int rot = Integer.rotateLeft(c, seed & 31);
        Integer.reverse(w);

        // c, rot and seed stay fixed here; the three passes chain only through w & 31, which sets
        // the next rotation distance.
        for (int i = 0; i < 3; i++) {
            w = (seed + c) * 399 - Integer.rotateLeft(rot, w & 31);
        }

        return w ^ Integer.rotateLeft(c, 25) ^ rot;
    }

    /**
     * Mixes one int with the seed in fixed steps; the branch depends on a signed comparison of a
     * mixed word with x itself.
     */
    public int scrambleInt(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x363c973e;
        int c = b * b - Integer.rotateLeft(b, b & 31);
        int d = 909940542 + ((a | x) ^ a & 0x378 ^ c - c);

        int e;
        if ((Integer.reverseBytes(c) ^ a) >= x) {
            a = Integer.rotateLeft(a, seed & 31);
            e = a - a ^ a + x;
        } else {
            e = c - ((c + d) * 329 ^ d * a);
        }

        int f = e ^ a - a;

        // d - ((x | f) ^ (f & 0x1cb)) is computed first, rotated left by 19, then XORed with a and
        // f.
        return Integer.rotateLeft(d - ((x | f) ^ f & 0x1cb), 19) ^ a ^ f;
    }

    /**
     * Returns four counters: for each of the first 64 characters (walked in reverse) one bucket
     * chosen by the mixed state gains 1 to 4. The counts therefore sum to between n and 4n; "ab"
     * gives a total of 2 to 8, and a null or empty string gives all zeros.
     */
    public int[] bucketCharsMod4(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 909939813;
        int b = rev ^ 0x363c9465;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        int[] buckets = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            int[] terms = {(c | b) ^ c & 0x219, seed + a, (b | b) ^ b & 0xce};
            for (int j = 0; j < 3; j++) {
                b -= a - seed - (terms[j] ^ a);
            }

            if (c + a < 27) {
                a ^= ((b | b) ^ b & 0x2db) + (b + b) * 977;
                b += c - b + (ch ^ a);
            } else {
                a ^= ((seed | b) ^ b & 0x296) + Integer.rotateLeft(c, ch & 31);
            }

            b *= a;
            int t = a >>> (seed & 31) ^ Integer.rotateLeft(a, b & 31);
            c = t ^ (b ^ a ^ (t + t) * 845);

            // Clearing the sign bit before % keeps the index in 0..3 even when the mixed value is
            // negative, where -5 % 4 would give -1. The increment (b & 3) + 1 is 1 to 4.
            buckets[((Integer.rotateLeft(c, 5) - b ^ a) & 0x7FFFFFFF) % 4] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Builds the same kind of result as mixMapKeys: prefix + key text + hex suffix mapped to the
     * value text, in iteration order, with a later duplicate key overwriting an earlier one.
     * Values are only copied through String.valueOf; the mixing affects the keys alone.
     */
    public Map<String, String> transformMapValues(Map<String, String> in, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 909940115;
        int c = rev ^ 0x363c9593;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int shift = b & 31;
            int t = a - (Integer.rotateRight(c, shift) + Integer.rotateRight(a, h & 31));
            // Subtraction binds tighter than &, so the rotation distance is (c - (b * 43 ^ c)) &
            // 31.
            c = (b + b) * 683 + Integer.rotateLeft(b, c - (b * 43 ^ c) & 31);

            int seedNow = seed;
            // b * seedNow wraps, so the comparison with the key's hash uses the wrapped product.
            if (b * seedNow > h) {
                c -= h + b;
                a = t - ((b + c) * 833 + b * c);
            } else {
                a = ((c | c) ^ c & 0x2f2) + (t >> shift);
            }

            b = c * seedNow;

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(b, 25) ^ a ^ c), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Same-length int mix over at most the first 32 elements, with a, b and c carried from element
     * to element.
     */
    public int[] mixIntArrayAlt(int[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 909940522;
        int b = rev ^ 0x363c972a;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int u = a + (b + a + Integer.rotateLeft(a, b & 31));
            int t = b << (c & 31);
            int w = t + b;
            a = u ^ ((u + u) * 583 ^ u * u) ^ w * 399;

            int seedNow = seed;
            // The shifted state is compared with the input value itself, so the branch taken
            // depends directly on v.
            if (a << (seedNow & 31) != v) {
                a = (a ^ (a + t) * 43 + (Integer.bitCount(seedNow) ^ b)) - (w + (b - t));
            } else {
                t = b - b - (Integer.bitCount(b) ^ a);
            }

            c = t + (v ^ t);

            out[i] = Integer.rotateLeft(c, 7) - b ^ a;
        }

        return out;
    }

    /**
     * Ten counters indexed 0..9 by the sign-cleared mixed state modulo 10; each of the first 64
     * positions adds 1 to 4 to one of them.
     */
    public int[] bucketCharsMod10(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 909939893;
        int b = rev ^ 0x363c94b5;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        int[] buckets = new int[10];

        for (int i = 0; i < n; i++) {
            str.charAt(i);

            c = c - (seed + a ^ (Integer.bitCount(b) ^ a)) - Integer.rotateLeft(b, a & 31);
            a = (seed + c) * 671 ^ (Integer.reverseBytes(b) ^ c);

            for (int j = 0; j < 4; j++) {
                c = Integer.rotateRight(c, b & 31);
            }

            b += a << (b & 31) ^ Integer.rotateLeft(b, c & 31);

            // j runs 3, 2, 1; b >>> (b & 31) uses b's own low five bits as the shift distance.
            for (int j = 3; j > 0; j--) {
                a += a - seed + (c + c);
                b += b >>> (b & 31);
            }

            buckets[((Integer.rotateLeft(c, 2) + b ^ a) & 0x7FFFFFFF) % 10] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Chunks the first 64 characters in forward order into a mutable List, closing a chunk when
     * bits 0 and 2 of the mixed state are both zero.
     */
    public List<String> chunkStringByFlags(String s) {
        int rev = Integer.reverseBytes(seed);
        int b = 909940168;
        int c = rev ^ 0x363c95c8;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int d = (b * ch + b) * 301;
            Integer.rotateRight(d, b & 31);

            for (int j = 0; j < 4; j++) {
                c ^= (d | d) ^ d & 0x29c;
            }

            Integer.rotateLeft(c, d & 31);
            b = d - d;

            for (int j = 0; j < 4; j++) {
                // The left side is a signed int, so any negative value passes the <= 3 test.
                if ((Integer.reverse(c) ^ b) <= 3) {
                    c ^= c - ch + (d + ch) * 775;
                } else {
                    b ^= b - d;
                }
            }

            cur.append(ch);

            if (((Integer.rotateLeft(b, 8) ^ d ^ c) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * seedA sets the element count (clamped to 0..64) but enters the state only through
     * bitCount(seed ^ seedA), so two seedA values of 64 or more whose XOR with the seed has the
     * same number of one bits return identical lists.
     */
    public List<Long> mixIntToLongsSecond(int seedA) {
        int bits = Integer.bitCount(seed ^ seedA);
        int c = 909940738;
        int b = bits ^ 0x363c9802;

        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, seedA));
        for (int i = 0; i < loops; i++) {
            int k = loops - 1 - i;

            int t = Integer.rotateRight(b, c & 31);

            for (int j = 0; j < 3; j++) {
                // Both branches change b or c, so the condition is checked again on each of the
                // three passes.
                if ((b ^ c) != t) {
                    c = ((b | k) ^ b & 0x23a) - (c + k);
                } else {
                    b -= c - c + (c >>> (j & 31));
                }
            }

            int u = b ^ (Integer.lowestOneBit(seed) ^ c);
            b = u - (seed + u + Integer.rotateLeft(c, t & 31));
            int d = (seed + c) * 411;
            c = c * d ^ (d + c) * 777;

            out.add((long) (d ^ Integer.rotateLeft(c, 5) + b) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Folds at most the first 32 longs into one long; a null or empty array returns the packed
     * starting state, which depends only on the seed.
     */
    public long hashLongArray(long[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 909939854;
        int b = bits ^ 0x363c948e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORing the halves is the fold Long.hashCode uses, so 1L and 1L << 32 both reduce to
            // 1 and contribute the same mix value.
            int mix = (int) (v ^ v >>> 32);

            for (int j = 0; j < 4; j++) {
                int sum = a + mix;
                a = sum - sum;
                b -= seed ^ a;
            }

            int t = (c + b) * 593;
            b -= (seed ^ b) + (a - a);

            for (int j = 0; j < 4; j++) {
                int p;
                int q;
                // rotateRight(b, b & 31) equals b when the distance is 0 or the bit pattern
                // repeats under that rotation, as for b = 0 or b = -1.
                if (Integer.rotateRight(b, b & 31) == b) {
                    p = b + b;
                    q = t * mix;
                } else {
                    p = (t + b) * 395;
                    q = seed * a;
                }
                t ^= p + q;
            }

            c = t - (b ^ a);
        }

        // Same packing as the list routines: c is the low 32-bit word and the mixed value fills
        // the high word.
        return (long) (Integer.rotateLeft(c, 27) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Same-length byte mix over at most the first 32 bytes, with the salt XORed into the starting
     * state.
     */
    public byte[] mixBytesAlt(byte[] input, int salt) {
        int a = salt ^ seed;
        int bits = Integer.bitCount(a);
        int c = 909939911;
        int d = bits ^ 0x363c94c7;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];

            int[] terms = {Integer.bitCount(c) ^ a, seed ^ d};
            for (int j = 0; j < 2; j++) {
                d ^= terms[j] ^ d;
            }

            d -= (d | d) ^ d & 0x261;

            int t = Integer.bitCount(a) ^ c;
            // v is the signed byte value -128..127, so t * v uses the sign-extended int.
            int u = t - ((d | t) ^ d & 0x160 ^ t * v);
            int w = u ^ (d ^ u);
            // lowestOneBit sees the sign-extended byte: for v = -128 it returns 128, and for v = 0
            // it returns 0.
            a = w + (seed + c + (Integer.lowestOneBit(v) ^ w));
            c -= c - a;

            out[i] = (byte) (Integer.rotateLeft(c, 30) ^ a ^ d);
        }

        return out;
    }

    /**
     * Same-length int mix over at most the first 32 elements, with a, b and c carried from element
     * to element.
     */
    public int[] mixIntArrayThird(int[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 909940574;
        int b = rev ^ 0x363c975e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            a -= b * a - (a + v);

            // Both a and c can change inside this loop, so each of the four passes may take a
            // different branch.
            for (int j = 0; j < 4; j++) {
                int seedNow = seed;
                if ((c ^ seedNow) < b) {
                    c ^= (a | a) ^ a & 0x3c8;
                } else {
                    a = b >> (seedNow & 31);
                }
            }

            c = c + Integer.rotateLeft(c, seed & 31) ^ v * a;

            out[i] = Integer.rotateLeft(c, 23) - b ^ a;
        }

        return out;
    }

    /**
     * Same count and packing contract as mixIntToLongs, but the rising index i, rather than a
     * countdown, enters the state.
     */
    public List<Long> mixIntToLongsThird(int seedA) {
        int a = seed ^ seedA;
        int bits = Integer.bitCount(a);
        int c = 909940269;
        int d = bits ^ 0x363c962d;

        List<Long> out = new ArrayList<Long>();
        int loops = Math.min(64, Math.max(0, seedA));

        for (int i = 0; i < loops; i++) {
            for (int j = 0; j < 3; j++) {
                a = d - i;
                c -= (a + a) * 631;
            }

            // i goes up to 63, so the distance wraps: i = 40 rotates by 8.
            int shift = i & 31;
            int t = d ^ d - c + Integer.rotateRight(a, shift);
            int u = seed * a;

            if ((Integer.reverse(t) ^ u) >= u) {
                u = (Integer.reverseBytes(i) ^ a) - ((t | a) ^ t & 0x23a);
                a = (a ^ a) - (u + u);
            } else {
                t += a + i ^ t << (a & 31);
            }

            a += Integer.rotateLeft(u, t & 31);
            c = u + ((Integer.reverseBytes(i) ^ t) + Integer.rotateLeft(u, shift));
            d = (Integer.highestOneBit(a) ^ a) - (t ^ i);

            out.add((long) (Integer.rotateLeft(c, 19) + d ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Same contract as countTrimmedStrings (the trimmed text plus a 0..1f hex suffix, counted in
     * first-occurrence order, for at most 32 elements) with a different mix. Here too the hash
     * comes from the untrimmed element.
     */
    public Map<String, Integer> countStringArray(String[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 909940318;
        int b = rev ^ 0x363c965e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];

            int h = (s == null) ? 0 : s.hashCode();

            int t = c + seed * a;
            Integer.reverseBytes(b);
            b = Integer.reverseBytes(h) ^ t;

            int shift;
            int k = 4;
            do {
                shift = b & 31;
                c = Integer.rotateLeft(b, shift);
            } while (--k > 0);

            switch ((Integer.reverseBytes(c) ^ a) & 3) {
                case 0: {
                    int seedNow = seed;
                    b ^= (seedNow + c) * 635 ^ a * seedNow;
                    break;
                }
                case 1:
                    c -= b ^ c;
                    break;
                case 2:
                    b -= Integer.rotateRight(a, shift);
                    break;
                case 3:
                    a += h + a;
                    break;
                default:
                    c -= seed ^ c;
                    break;
            }

            String raw = arr[i];
            String trimmed = (raw == null) ? "" : raw.trim();

            // Subtraction binds tighter than ^, so the masked value is ((rotateLeft(c, 2) - b) ^
            // a) & 31.
            String key = trimmed + Integer.toHexString((Integer.rotateLeft(c, 2) - b ^ a) & 31);
            Integer prev = m.get(key);
            m.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return m;
    }

    /**
     * Folds a grid of at most 16 rows, and at most 16 cells per row, into one long. Rows may
     * differ in length, and null rows are skipped without touching the state.
     */
    public long hashNestedIntsAlt(int[][] grid) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 909940291;
        int c = rev ^ 0x363c9643;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left over its first cols cells: for a row of length
                // 20, cols is 16 and the reads go from row[15] down to row[0], so cells 16 to 19
                // are never read.
                int v = grid[i][cols - 1 - j];

                int t = c * a - (b - a);
                int u = c - (c - c ^ t - b);
                int seedNow = seed;
                a = t - (((t | seedNow) ^ t & 0x290) - (u ^ seedNow));

                if ((a ^ seedNow) < b) {
                    b -= Integer.highestOneBit(seedNow) ^ a;
                } else {
                    a = ((b | b) ^ b & 0x2b0) + a ^ a;
                }

                b -= u * b ^ (Integer.lowestOneBit(v) ^ u);
                c = u ^ (Integer.bitCount(u) ^ a) - (v ^ b);
            }
        }

        // b becomes the low 32-bit word and the mixed value the high word.
        return (long) (Integer.rotateLeft(b, 4) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Returns running sums: out[i] is the wrapping total of the packed values of elements 0..i, so
     * out[0] is the first packed value and out[i] - out[i - 1] recovers the packed value of
     * element i.
     */
    public long[] mixIntArrayToLongs(int[] arr) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 909940704;
        int b = rev ^ 0x363c97e0;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];

        long run = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int j = 3;
            // Runs three times, with j = 2, 1, 0, so lowestOneBit(j) takes the values 2, 1 and 0.
            while (j-- > 0) {
                c = seed * b + (b - a);
                b += (c >>> (c & 31)) - (Integer.lowestOneBit(j) ^ b);
            }

            a += c + a - b * v;

            // Because the sum wraps, this is not the same as a < 0: with a = 1 and v =
            // Integer.MAX_VALUE the sum becomes negative and the first branch runs.
            if (a + v < v) {
                b = b & 0x1a ^ (a ^ a | b);
            } else {
                b = (b + b) * 891;
            }

            int t = a << (v & 31);
            c = t - ((v + t) * 909 - ((a | a) ^ a & 0x368));

            // Adding to run wraps on long overflow rather than failing.
            run += (long) (Integer.rotateLeft(c, 29) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;

            out[i] = run;
        }

        return out;
    }

    /**
     * Same-length byte mix over at most the first 32 bytes; the salt is XORed into the starting
     * state and the branch each step comes from the low bits of t.
     */
    public byte[] mixBytesThird(byte[] input, int salt) {
        int a = salt ^ seed;
        int rev = Integer.reverseBytes(a);
        int c = 909940613;
        int b = rev ^ 0x363c9785;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];

            a += a + b - (b ^ a);
            int t = a + a;
            c -= t * 857 + ((b | a) ^ b & 0x1b7);
            int u = b - ((a ^ a) + (a - b));

            switch (t & 3) {
                case 0:
                    a += (v | a) ^ a & 0x341;
                    break;
                case 1: {
                    int p = (a | c) ^ a & 0x117;
                    int q = Integer.rotateLeft(c, seed & 31);
                    u += p ^ q;
                    break;
                }
                case 2: {
                    int p = v ^ u;
                    int q = (u | c) ^ u & 0x1a6;
                    u += p ^ q;
                    break;
                }
                default:
                    u ^= u - a;
                    break;
            }

            b = u + (c >>> (c & 31) ^ u - seed);

            out[i] = (byte) (Integer.rotateLeft(c, 16) - b ^ a);
        }

        return out;
    }

    /**
     * Groups at most the first 32 ints into buckets keyed 0 to 5 in a TreeMap, so keys iterate in
     * ascending order and only buckets that received a value appear. The lists hold t = b ^ v, the
     * input XORed with the current state, rather than the input itself, in input order within each
     * bucket.
     */
    public Map<Integer, List<Integer>> groupIntsByBucket(int[] arr) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 909940155;
        int b = bits ^ 0x363c95bb;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            b -= c * c ^ (b + a) * 221;

            int seedNow = seed;
            switch (((b | seedNow) ^ b & 0x374) & 3) {
                case 0:
                    b = a - seedNow ^ c - c;
                    break;
                case 1:
                    c += a >> (v & 31) ^ (c ^ seedNow);
                    break;
                case 2:
                    b -= a + b;
                    break;
                default:
                    b -= a << (a & 31) ^ c - b;
                    break;
            }

            int t = b ^ v;
            int u = t - (c ^ t);
            c ^= (b | u) ^ b & 0x1ed;
            a = v + b + (u - (seedNow ^ u));

            // Clearing the sign bit before % 6 keeps the key in 0..5 for negative mixed values.
            int bucket = ((Integer.rotateLeft(c, 12) ^ a ^ b) & 0x7FFFFFFF) % 6;

            List<Integer> list = map.get(bucket);
            // A bucket's list is created the first time that bucket is chosen.
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(bucket, list);
            }
            list.add(t);
        }

        return map;
    }

    /**
     * Chunks the first 64 characters in reverse order into an array; a chunk closes when the low
     * three bits of the mixed state are zero.
     */
    public String[] chunkStringByPattern(String s) {
        int a = seed;
        int b = 0x363c9700 ^ Integer.reverseBytes(a);

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            int seedNow = seed;
            int c = b - seedNow;

            switch (((c | ch) ^ c & 0x135) & 3) {
                case 0:
                    b -= Integer.rotateLeft(c, c & 31);
                    break;
                case 1:
                    a = (Integer.bitCount(seedNow) ^ c) - (b >>> (ch & 31));
                    break;
                case 2:
                    b += b + ch;
                    break;
                case 3:
                    b -= c - a;
                    break;
                default:
                    c ^= (c + a) * 767 + (b + b);
                    break;
            }

            int t = a ^ c - a - (b ^ b);
            a = t & 0x34 ^ (t | t);

            for (int j = 0; j < 2; j++) {
                a = (a & 0x2d5 ^ (a | c)) + (a ^ a);
            }

            cur.append(ch);

            if (((Integer.rotateLeft(c, 30) ^ a ^ b) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out.toArray(new String[out.size()]);
    }

    /**
     * Like scrambleString: one character in 32..95 per character of the reversed 64-character
     * prefix, produced by a different mix.
     */
    public String scrambleStringAlt(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int c = 909940448;
        int b = rev ^ 0x363c96e0;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            for (int j = 3; j > 0; j--) {
                if (((b | c) ^ b & 0x318) > c) {
                    c += Integer.rotateLeft(a, seed & 31) ^ (a + b) * 723;
                } else {
                    a = ((a | j) ^ a & 0x26c) + a * a;
                }
            }

            int base = (b | c) ^ c & 0x39f;
            c -= (Integer.highestOneBit(seed) ^ a) - (base + a) * 409;

            for (int j = 0; j < 3; j++) {
                // The shift distance comes from the character's low five bits, so characters 32
                // apart shift base by the same amount.
                c -= seed * base - (base << (ch & 31));
                base ^= base + c;
            }

            b = (ch + a) * 359 - (base & 0x3a4 ^ (seed | base));

            sb.append((char) (((Integer.rotateLeft(c, 4) + b ^ a) & 63) + 32));
        }

        return sb.toString();
    }

    /**
     * Scans at most the first 32 elements and returns the index whose mixed value equals target,
     * or -1 when none does or arr is null. The match is against the mixed value, not arr[i], so an
     * element equal to target is not a match by itself; target also feeds the starting state
     * through seed ^ target.
     */
    public int findIndexOf(int[] arr, int target) {
        int a = seed ^ target;
        int rev = Integer.reverse(a);
        int c = 909940602;
        int b = rev ^ 0x363c977a;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int index = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int j = 2; j > 0; j--) {
                if ((Integer.highestOneBit(a) ^ c) <= b) {
                    c ^= c * a;
                } else {
                    c += (c ^ c) - Integer.rotateLeft(a, seed & 31);
                }
            }

            int t = b - (c - c + (a - a));
            for (int j = 0; j < 2; j++) {
                t = t ^ (a ^ t) ^ (c + a) * 883;
            }

            int u = a - (Integer.highestOneBit(seed) ^ t);
            b = t ^ (v ^ u ^ u * t);
            a = u + ((b >>> (seed & 31)) + (c ^ b));
            c -= b * c;

            if ((Integer.rotateLeft(c, 17) ^ a ^ b) == target) {
                // The scan never stops early and later matches overwrite earlier ones, so the last
                // matching index is returned.
                index = i;
            }
        }

        return index;
    }

    /**
     * Mixes two ints and the seed into a few state words, then returns the greatest common divisor
     * of two positive numbers built from |x|, |y| and low bytes of that state, XORed with a mixed
     * value.
     */
    public long mixTwoIntsToLong(int x, int y) {
        int a = x ^ y ^ seed;
        int rev = Integer.reverseBytes(a);
        int c = 909940412;
        int b = rev ^ 0x363c96bc;

        for (int j = 0; j < 3; j++) {
            c -= Integer.lowestOneBit(x) ^ b;
            b -= Integer.rotateRight(c, a & 31);
        }

        int t = Integer.lowestOneBit(c) ^ b;
        int seedNow = seed;
        int u = a - (t - (b ^ seedNow));
        int w = u ^ (b * u ^ (b + seedNow) * 117);
        int e = b + (Integer.rotateRight(b, seedNow & 31) - (w + b));
        int seedLater = seed;
        int d = w - (c - seedLater ^ (e ^ x));

        switch (((d | d) ^ d & 0x235) & 3) {
            case 0:
                d -= (seedLater ^ c) - (d >> (d & 31));
                break;
            case 1:
                d ^= Integer.rotateLeft(c, e & 31);
                break;
            case 2:
                d ^= Integer.highestOneBit(x) ^ e ^ (c + d) * 785;
                break;
            case 3:
                e += d + c;
                break;
            default:
                e -= Integer.lowestOneBit(c) ^ d;
                break;
        }

        // Euclid's algorithm on the two offset magnitudes
        long p = Math.abs((long) x) + (d & 0xff) + 1L;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative, and each masked offset adds 0 to 255 plus 1, so p and q are both at
        // least 1.
        long q = Math.abs((long) y) + (c & 0xff) + 1L;

        // Trace with p = 12 and q = 18: the pairs go (18, 12), (12, 6), (6, 0), and then prev = 6
        // is returned. The loop ends because the remainder keeps getting smaller and both start
        // positive.
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // prev holds the divisor; the int mixing term is sign-extended to long before the
                // XOR.
                return prev ^ (d ^ Integer.rotateLeft(c, 1) - e);
            }
            q = prev % p;
        }
    }

    /**
     * Hashes the first 64 characters in forward order, with the salt XORed into the starting
     * state.
     */
    public int hashStringSalted(String s, int salt) {
        int a = salt ^ seed;
        int rev = Integer.reverseBytes(a);
        int c = 909940524;
        int b = rev ^ 0x363c972c;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int t = (b - (a - ch)) * 377;
            b = t ^ c ^ c - t;
            int shift = ch & 31;
            Integer.rotateLeft(c, shift);

            int seedNow = seed;
            a = c + seedNow + ((c | b) ^ c & 0x179);

            // The shifted int is compared with the character's numeric value 0..65535.
            if (a << shift == ch) {
                b += (b + b) * 449 ^ seedNow + a;
                c -= (a | ch) ^ a & 0x1fa ^ (Integer.bitCount(b) ^ b);
            } else {
                a ^= ch * a;
            }
        }

        return Integer.rotateLeft(c, 15) + b ^ a;
    }

    /**
     * Chunks the first 64 characters in reverse order into an array, closing a chunk when bits 1
     * and 2 of the mixed value are both zero.
     */
    public String[] chunkStringBySeedMix(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x363c968b;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);

            int t = b ^ b >> (a & 31);
            int u = t - (909939850 - Integer.rotateLeft(t, 11));

            for (int j = 0; j < 3; j++) {
                a ^= Integer.rotateRight(u, seed & 31) ^ a >>> (seed & 31);
            }

            b = u - -1917898887;

            cur.append(ch);

            // Mask 6 tests bits 1 and 2, so masked values 1 or 8 close a chunk while 2 or 4 do
            // not.
            if (((Integer.rotateLeft(909940363, 14) ^ a ^ b) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Same-length int mix over at most the first 32 elements, with a and b carried from element to
     * element.
     */
    public int[] mixIntArrayRounds(int[] arr) {
        int a = seed;
        int b = 0x363c96c9 ^ Integer.reverseBytes(a);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            for (int j = 0; j < 3; j++) {
                if (b - a > j) {
                    a ^= a * b + (a + v);
                } else {
                    b -= ((b | b) ^ b & 0x363) - (Integer.lowestOneBit(a) ^ a);
                }
            }

            int seedNow = seed;
            int t = b ^ seedNow;

            // a * t wraps, so the comparison uses the wrapped product.
            if (a * t < a) {
                int u = b - (a ^ v);
                b = u ^ (u ^ v);
            } else {
                a ^= (t + b) * 761 ^ b * seedNow;
            }

            a += (seedNow + b) * 595 ^ (a ^ a);
            b ^= v + a + a * t;

            out[i] = Integer.rotateLeft(t, 25) ^ a ^ b;
        }

        return out;
    }

    /**
     * Runs x through a newly created HashMixer3 first, then mixes that result with the seed in
     * fixed steps; the output therefore also depends on what HashMixer3.mixInt returns.
     */
    public int hashIntWithMixer(int x) {
        // The input is first run through the companion mixer
        int m = new HashMixer3().mixInt(x);
        int a = seed ^ m;
        int b = Integer.reverseBytes(a) ^ 0x363c955a;
        int rot = Integer.rotateLeft(909940058, b & 31);
        int shift = m & 31;
        int c = 909940058 + (rot - Integer.rotateRight(a, shift));
        int d = b + Integer.rotateLeft(b, shift);
        int seedNow = seed;
        int e = a - (c * a + d * seedNow);
        int f = e ^ d + e + (c << (seedNow & 31));
        int g = m * c;
        int h = f - (Integer.highestOneBit(c) ^ f ^ g);
        int seedLater = seed;

        // The low two bits select among three cases that each set g to h; when they are 3 no case
        // matches, and g keeps m * c from above.
        switch ((d ^ seedLater) & 3) {
            case 0:
                c ^= c >> (h & 31);
                g = h;
                break;
            case 1:
                d += seedLater * h;
                g = h;
                break;
            case 2:
                d -= seedLater + d;
                g = h;
                break;
        }

        return g ^ Integer.rotateLeft(c, 14) ^ d;
    }

    /**
     * Same contract as mixMapKeys: prefix + key text + hex suffix mapped to the value text, in
     * iteration order, with later duplicates overwriting earlier ones; here the key's hash decides
     * which branch runs.
     */
    public Map<String, String> suffixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 909940321;
        int c = rev ^ 0x363c9661;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int t = a ^ (Integer.lowestOneBit(h) ^ b);
            int u = t + (t + h) * 575;

            if ((Integer.lowestOneBit(c) ^ b) < h) {
                int shift = h & 31;
                u = Integer.rotateLeft(u, shift) ^ (Integer.rotateRight(c, shift) ^ (Integer.highestOneBit(c) ^ c));
            } else {
                b ^= h ^ u ^ u - seed;
            }

            a = u ^ (u ^ c);
            b -= a >> (seed & 31);

            out.put(p + k + Integer.toHexString(Integer.rotateLeft(b, 17) + c ^ a), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Chunks the first 64 characters in forward order into an array, closing a chunk when the low
     * two bits of the mixed value are zero.
     */
    public String[] chunkStringByRotation(String s) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int c = 909939874;
        int b = bits ^ 0x363c94a2;

        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);

            int seedNow = seed;
            if (b - seedNow < 8) {
                a = a + (c - c) + b;
            } else {
                b = ((c | b) ^ c & 0x23d) + (b + c);
            }

            int t = b * seedNow;
            c = ((b | seedNow) ^ b & 0x215) + ((b << (t & 31)) - t * seedNow);

            cur.append(ch);

            if (((Integer.rotateLeft(c, 22) ^ a ^ b) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds at most the first 32 longs, each reduced to an int by XORing its halves, into one long
     * with c as the low word; a is multiplied by the seed after every element.
     */
    public long hashLongArrayAlt(long[] arr) {
        int a = seed;
        int rev = Integer.reverse(a);
        int c = 909940040;
        int b = rev ^ 0x363c9548;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int mix = (int) (v ^ v >>> 32);

            // Multiplication binds tighter than &, so the selector is (seed * a) & 3.
            switch (seed * a & 3) {
                case 0:
                    b -= a - a;
                    break;
                case 1:
                    c -= c ^ a;
                    break;
                case 2:
                    b += ((c | mix) ^ c & 0x38e) + (a >> (b & 31));
                    break;
                default:
                    b = (b << (a & 31)) + Integer.rotateRight(c, mix & 31);
                    break;
            }

            c = c - (Integer.highestOneBit(b) ^ b) ^ mix + a;
            int seedNow = seed;
            b = (b ^ (b * seedNow ^ (c ^ a))) + (Integer.lowestOneBit(seedNow) ^ a ^ a + a);
            a *= seed;
        }

        return (long) (Integer.rotateLeft(c, 8) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Like findIndexOf: it returns the last index among the first 32 whose mixed value equals
     * target, or -1, and target also seeds the starting state.
     */
    public int findMatchingIndex(int[] arr, int target) {
        int a = seed ^ target;
        int b = 0x363c9464 ^ Integer.reverse(a);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int index = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            a = a - ((a + b) * 53 - (seed + b) * 715) - (Integer.lowestOneBit(v) ^ b);
            // a ^ a is zero, so t starts at 0 and collects the four terms added below.
            int t = a ^ a;

            for (int j = 0; j < 4; j++) {
                t += Integer.reverseBytes(v) ^ a;
                a -= b >>> (seed & 31);
            }

            if ((Integer.rotateLeft(t, 15) - b ^ a) == target) {
                index = i;
            }
        }

        return index;
    }

    /**
     * Mixes one int with the seed in fixed steps, with no loop over input.
     */
    public int mixIntValue(int x) {
        int[] terms = new int[3];
        int a = seed ^ x;
        int b = 0x363c96fb ^ Integer.reverseBytes(a);
        int c = b + (Integer.lowestOneBit(x) ^ b);
        int rev = Integer.reverseBytes(c);
        int d = (Integer.reverseBytes(x) ^ rev) + (c >>> (seed & 31));

        terms[0] = a + d;
        terms[1] = d - d;
        terms[2] = (rev + d) * 741;

        for (int j = 0; j < 3; j++) {
            a = d - terms[j];
        }

        // Subtraction binds tighter than &, so the selector is (a - x) & 3.
        switch (a - x & 3) {
            case 0:
                a = rev + rev ^ (d ^ d);
                break;
            case 1:
                rev += d >> (d & 31);
                break;
            case 2:
                a ^= rev + a;
                break;
            default:
                a = a * rev + (a ^ rev);
                break;
        }

        return Integer.rotateLeft(rev, 8) ^ a ^ d;
    }

    /**
     * Same grid contract as hashNestedIntsAlt (up to 16 rows and 16 cells per row, null rows
     * skipped, rows read right to left), with its own mix and b as the low word of the result.
     */
    public long hashNestedInts(int[][] grid) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 909940777;
        int c = rev ^ 0x363c9829;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];

                int t;
                if (b + b != c) {
                    c -= b - c;
                    int u = Integer.reverseBytes(seed) ^ b;
                    t = b ^ Integer.highestOneBit(v) ^ u;
                } else {
                    int seedNow = seed;
                    t = b - ((b + seedNow) * 619 - (a >> (seedNow & 31)));
                }

                b = t - ((a & 0x2e2 ^ (seed | a)) - ((v | t) ^ t & 0x3e4));
                a = b >>> (c & 31);
            }
        }

        return (long) (Integer.rotateLeft(b, 20) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Same-length byte mix over at most the first 32 bytes; each byte is followed by four rounds
     * that alternate updates to c and d.
     */
    public byte[] mixBytesRounds(byte[] input, int salt) {
        int a = salt ^ seed;
        int bits = Integer.bitCount(a);
        int c = 909940782;
        int d = bits ^ 0x363c982e;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = input[i];

            int t = d - Integer.rotateLeft(c, seed & 31);
            int seedNow = seed;
            int u = t + ((t | seedNow) ^ t & 0x43);
            c = a + a ^ a * u;
            d = u ^ (a >> (c & 31)) + (seedNow + a) * 713;
            a += (d | a) ^ d & 0x37e;

            for (int j = 0; j < 4; j++) {
                d = (c + a) * 695;
                c ^= d + a ^ (c + d) * 99;
            }

            out[i] = (byte) (Integer.rotateLeft(c, 22) ^ a ^ d);
        }

        return out;
    }
}
