/*
 * Provides deterministic integer mixing routines that turn arrays, strings, maps, grids and
 * scalars into derived hashes, sorted hash arrays, split text pieces or bucketed groups. Each
 * method copies the public seed field into locals, runs a loop of shifts, rotations, wrapping
 * multiplications and XORs over its input, and derives its output only from those locals. No
 * method writes seed or any other field, so calls can come in any order. Inputs are bounded before
 * looping: arrays and byte arrays to 32 elements, strings to 64 characters, grids to 16 by 16 and
 * generated lists to 64 entries, with null inputs treated as empty. Most long results pack a mixed
 * word in the high 32 bits over the final x in the low 32 bits.
 */
package app.hash35;

import app.hash109.MixHasher6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {

    /**
     * Read by every mixing method as the starting point of its local state. It is public and
     * mutable, so assigning a new value changes the results of all later calls on this instance.
     */
    public int seed;
    /**
     * Final, so it keeps the value set in the constructor for the life of the instance.
     */
    public final long baseKey;

    /**
     * Every instance built here starts from the same fixed seed.
     */
    public HashMixer4() {
        this.seed =
                678679;
        this.baseKey = 519117599L;
    }

    /**
     * Hashes up to the first 32 longs into one long. A null or empty array skips the loop, so the
     * result is built from the initial x, y and state alone.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 519118462;
        int y = bitCount ^ 0x1ef11e7e;
        // Elements past index 31 never reach the loop, so arrays that differ only beyond that
        // point hash alike.
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            // Walks the capped prefix from its end back to index 0. Each step feeds on the state
            // left by the previous one, so element order affects the result.
            long v = values[len - 1 - i];
            // (int)(v ^ v >>> 32) folds the long to 32 bits by XORing its halves. The mask & 0x1f
            // turns that into a shift count of 0 to 31, which is the full range Java applies to an
            // int shift.
            int f = y + ((seed + x) * 979 + (state >> ((int) (v ^ v >>> 32) & 0x1f)));
            state += Integer.rotateRight(x, f & 0x1f);
            Integer.highestOneBit(state);
            for (int j = 0; j < 2; j++) {
                state += f * f ^ x << (seed & 0x1f);
            }
            y = f + (Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f));
            x ^= state + y ^ ((x | y) ^ x & 0x3a2);
        }

        // Operator precedence makes this ((long)(rotateLeft(x, 9) - y ^ state) << 32) ^ (x &
        // 0xffffffffL). The mixed word fills the high half, and x fills the low half zero-extended
        // by the mask. Without the mask, x = -1 would sign-extend to all ones and invert the high
        // word.
        return (long) (Integer.rotateLeft(x, 9) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one character per input character, reading at most 64 characters from the end of the
     * text. The result length is therefore min(length, 64), and null or empty text gives an empty
     * string.
     */
    public String hashText(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 519118087;
        int y = bitCount ^ 0x1ef11d07;
        if (text == null) {
            text = "";
        }
        // Characters past index 63 are never read.
        int len = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Reads from the last character of the capped prefix backwards, so the first output
            // character belongs to the last input character.
            char c = text.charAt(len - 1 - i);
            int rot = Integer.rotateLeft(state, c & 0x1f);
            int f = y ^ Integer.highestOneBit(y) ^ rot;
            state ^= Integer.rotateRight(state, seed & 0x1f);

            int loop = 3;
            while (loop > 0) {
                // The product wraps on overflow, so this compares the wrapped signed value rather
                // than a true square.
                if (state * state < x) {
                    x ^= x - state - (x >>> (state & 0x1f));
                } else {
                    f = (x << (f & 0x1f)) - (state + state);
                }
                loop--;
            }

            x -= seed * state + (Integer.highestOneBit(c) ^ state);
            int g = f - ((state | state) ^ state & 0x34c ^ (Integer.lowestOneBit(x) ^ state));
            y = g ^ seed * g + (Integer.highestOneBit(c) ^ x);
            // Masking with 0x3f leaves 0 to 63, and adding 32 maps that onto the characters from
            // space (32) to underscore (95). For example, a masked value of 1 becomes '!'.
            sb.append((char) (((Integer.rotateLeft(x, 2) + y ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Counts how many of the first 32 entries map to each derived key, in an insertion-ordered
     * map. A key is the trimmed entry, with null read as the empty string, followed by a hex tag
     * taken from the running mix.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 519118212;
        int y = bitCount ^ 0x1ef11d84;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h;
            // A null entry contributes 0 in place of hashCode, so null entries do not throw and
            // share the empty-string base.
            if (s == null) h = 0;
            else h = s.hashCode();

            int mixed;
            if ((Integer.highestOneBit(x) ^ state) != y) {
                state += Integer.rotateLeft(state, x & 0x1f);
                mixed = y - (y - seed ^ Integer.rotateRight(y, state & 0x1f));
            } else {
                mixed = y + (seed + state);
            }
            y = mixed + (mixed + state + (x + x));
            int t = state - (Integer.rotateLeft(x, state & 0x1f) + (state ^ x));
            for (int j = 0; j < 2; j++) {
                x ^= seed ^ y;
            }
            // The entry's hash enters state only after x and y are updated. The state used in this
            // entry's tag therefore already carries the entry's own hash.
            state = t - ((h + t) * 623 ^ t >> (h & 0x1f));

            // The tag is the low five bits as unpadded hex, one or two characters: 27 gives "1b",
            // 5 gives "5". Two equal trimmed strings therefore land on the same key only when
            // their tags also agree.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 22) ^ state ^ y) & 0x1f);

            // A new key starts at 1 and a repeat adds one to the stored count, so a key produced
            // twice maps to 2. The LinkedHashMap keeps keys in first-seen order.
            Integer cur = out.get(key);
            int count = 1;
            if (cur != null) {
                count = 1 + cur.intValue();
            }
            out.put(key, count);
        }

        return out;
    }

    /**
     * Cuts the first 64 characters, in their original order, into consecutive pieces whose
     * concatenation equals that prefix. A piece ends after any character where bit 2 of the mixed
     * word is clear.
     */
    public List<String> splitChunks(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 519117892;
        int y = reverseBytes ^ 0x1ef11c44;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            x += y - state;
            // The shift is arithmetic, so a negative state stays negative, and a character whose
            // low five bits are zero adds state to itself.
            state += state >> (c & 0x1f);

            for (int r = 1; r >= 0; r--) {
                if ((state + r) * 771 == y) {
                    x = ((y | state) ^ y & 0x292) + (state ^ y);
                } else {
                    y += x * x ^ (x ^ x);
                }
            }

            y = Integer.lowestOneBit(c) ^ state;
            int k = 3;
            do {
                state = (state ^ seed + x) + (Integer.lowestOneBit(k) ^ x);
            } while (--k > 0);

            // The character is appended before the test, so every piece holds at least one
            // character and no empty strings are produced.
            sb.append(c);
            if (((Integer.rotateLeft(x, 28) - y ^ state) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the trailing piece left open by the last character. For null or empty text the loop
        // never runs and the list stays empty.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Folds up to the first 32 longs, visiting them from last to first, into one long. A null or
     * empty array returns the packed initial words.
     */
    public long foldLongs(long[] data) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 519118324;
        int y = reverse ^ 0x1ef11df4;
        int n = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[n - 1 - i];
            y += seed * y ^ Integer.rotateRight(state, y & 0x1f);
            x -= state * y ^ ((y | y) ^ y & 0x156);
            // Each long is folded to 32 bits by XORing its halves before it enters state.
            state -= ((int) (v ^ v >>> 32) | y) ^ y & 0x364 ^ y - y;
            for (int k = 0; k < 2; k++) {
                x ^= y << (state & 0x1f);
            }
        }

        // The high half is rotateLeft(x, 8) ^ state ^ y, and the low half is x zero-extended.
        return (long) (Integer.rotateLeft(x, 8) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns one long per input int, up to 32. out[i] is the wrapping running sum of the packed
     * per-element words, so out[i] - out[i-1] recovers the word added at step i.
     */
    public long[] toLongHashes(int[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 519117759;
        int y = reverseBytes ^ 0x1ef11bbf;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // A new four-slot scratch array is allocated for each element.
            int[] temp = new int[4];
            int v = vals[i];
            x ^= state * x ^ state - y;
            Integer.rotateLeft(y ^ v ^ y - v, state & 0x1f);
            // temp[1] and temp[2] both use this shift but differ. The shift drops bits pushed out
            // the top, while the rotation wraps them round: for y = 0x80000001 and shift 1, the
            // shift gives 0x00000002 and the rotation gives 0x00000003.
            int shift = v & 0x1f;
            int rot = Integer.rotateLeft(state, shift);
            y = rot + (Integer.rotateLeft(rot, rot & 0x1f) ^ (x ^ rot));

            temp[0] = v ^ state;
            temp[1] = y << shift;
            temp[2] = Integer.rotateLeft(y, shift);
            temp[3] = state - y;
            // Adds all four scratch terms into state, so both the element and the new y carry into
            // the next element's step.
            for (int j = 0; j < 4; j++) {
                state += temp[j];
            }

            // Operator precedence groups this as (x & 0xffffffffL) ^ ((long)(rotateLeft(x, 2) + y
            // ^ state) << 32), so x fills the low half and the mixed word fills the high half.
            acc += x & 0xffffffffL ^ (long) (Integer.rotateLeft(x, 2) + y ^ state) << 32;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Derives one hashed int per input, up to 32, and returns those hashes sorted. The result
     * holds hash values, not the inputs themselves.
     */
    public int[] sortInts(int[] vals, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 519118542;
        int y = bitCount ^ 0x1ef11ece;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int[] a = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            Integer.rotateRight(x, y & 0x1f);
            for (int j = 0; j < 4; j++) {
                state += (x + y) * 237 - (Integer.bitCount(x) ^ state);
            }
            // The element enters the mix byte-reversed here, combined with the state built from
            // earlier elements.
            y = Integer.reverseBytes(v) ^ state;
            state += (state ^ x) + (y + state);
            int rot = Integer.rotateRight(y, v & 0x1f);
            int t = x - (rot + (x + seed));
            x = t - (state >> (seed & 0x1f) ^ Integer.rotateRight(y, t & 0x1f));
            a[i] = Integer.rotateLeft(x, 17) ^ state ^ y;
        }

        // insertion sort
        for (int p = 1; p < n; p++) {
            int key = a[p];
            int q = p - 1;
            while (q >= 0) {
                // The test shifts larger values, or smaller values when descending, one slot
                // right. The strict comparison stops at equal values, so equal hashes keep their
                // generation order. Ascending [3, 1, 2]: inserting 1 shifts 3 to give [1, 3, 2],
                // then inserting 2 shifts 3, stops at 1 and gives [1, 2, 3].
                boolean ok = descending ? (a[q] < key) : (a[q] > key);
                if (!ok) break;
                a[q + 1] = a[q];
                q--;
            }
            // q + 1 is the slot just after the last element that stays ahead of key, or 0 when
            // every earlier element was shifted.
            a[q + 1] = key;
        }

        return a;
    }

    /**
     * Combines a and b into a long. It runs Euclid's algorithm on their magnitudes, each offset by
     * a low byte from the mix, then XORs the resulting greatest common divisor with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int mixed = a ^ b ^ seed;
        int h = Integer.bitCount(mixed) ^ 0x1ef11da8;
        int u = mixed - ((mixed + mixed) * 995 + ((mixed | seed) ^ mixed & 0x18c));
        int e = 0x1ef11da8 ^ Integer.rotateRight(519118248, seed & 0x1f);
        int m = u & 0xf2 ^ (u | h);
        int shift = h & 0x1f;
        int g = e + (m >>> shift);
        int t = h - (m << shift ^ h * seed);
        // Multiplication binds tighter than &, so pick is (m * a) & 3. A value of 2 or 3 reworks
        // g, 1 reworks t, and 0 replaces m.
        int pick = m * a & 3;
        if (pick != 0) {
            if (pick != 1) {
                g = Integer.reverseBytes(g) ^ m ^ t - g;
            } else {
                t = Integer.rotateLeft(t, t & 0x1f) + (t ^ t);
            }
        } else {
            m = Integer.bitCount(seed) ^ t;
        }

        // Euclid's algorithm on the offset magnitudes
        long l = Math.abs((long) a) + (m & 0xff) + 1L;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. The added low byte plus one keeps both operands at least 1, so the
        // first modulo never divides by zero.
        long r = Math.abs((long) b) + (g & 0xff) + 1L;
        // The loop ends when the remainder reaches 0, leaving the gcd in l. Starting from l = 6
        // and r = 10, the pairs go (10, 6), (6, 4), (4, 2), (2, 0), so l = 2. Because both
        // operands start at 1 or more, l ends at 1 or more.
        while (r != 0) {
            long o = l % r;
            l = r;
            r = o;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix also
        // flips the upper 32 bits of the gcd.
        return l ^ (m ^ Integer.rotateLeft(g, 10) - t);
    }

    /**
     * Maps each of the first 32 ints to one mixed int. State carries from element to element, so
     * the same value at different positions can give different outputs.
     */
    public int[] transformInts(int[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 519118294;
        int y = bitCount ^ 0x1ef11dd6;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            for (int j = 0; j < 2; j++) {
                y = (state >> (x & 0x1f)) - (y + state);
            }
            // x * v wraps on overflow, so the branch follows the wrapped signed product.
            if (x * v >= y) {
                state ^= y - x ^ Integer.rotateRight(x, v & 0x1f);
                y -= (Integer.lowestOneBit(seed) ^ state) + (x + state);
            } else {
                x += ((seed | x) ^ x & 0x1c3) + (state + y) * 181;
            }
            state += x ^ v;
            x -= (y >>> (v & 0x1f)) - (y ^ state);
            y = seed ^ x;
            out[i] = Integer.rotateLeft(x, 19) + y ^ state;
        }

        return out;
    }

    /**
     * Generates min(k, 64) longs; zero or negative k gives an empty list. k also enters the
     * starting h, so a shorter list is computed from a different start rather than being a prefix
     * of a longer one.
     */
    public List<Long> generateLongList(int k) {
        int h = seed ^ k;
        int b = 0x1ef11daa ^ Integer.reverse(h);

        List<Long> out = new ArrayList<>();
        // Clamps the count: k = -5 gives 0 entries and k = 100 gives 64.
        int n = Math.min(64, Math.max(0, k));

        for (int i = 0; i < n; i++) {
            int x = b - (b ^ h);
            // The rotated h is compared with x as signed ints to choose between two ways of
            // folding x into m, and the loop index i enters only through the first branch.
            int m = h + (Integer.rotateLeft(h, seed & 0x1f) > x ? (h + x) * 351 + (x ^ i) : x * h);
            int z = x * i;
            int j = 3;
            do {
                z += ((z | x) ^ z & 0x381) - x * x;
                m = (z ^ m) - (m - x);
            } while (--j > 0);
            h = m ^ i;
            b = x + Integer.rotateLeft(h, seed & 0x1f);
            // Unlike most of the packed results, the low half here is z zero-extended, and x does
            // not appear directly.
            out.add(Long.valueOf((long) (Integer.rotateLeft(z, 30) ^ h ^ b) << 32 ^ z & 0xffffffffL));
        }

        return out;
    }

    /**
     * Uses the same offset-gcd pattern as gcdMix, but with low bytes of y and z as offsets and a
     * two-round loop to build w.
     */
    public long pairHash(int a, int b) {
        int p = a ^ b ^ seed;
        int x = Integer.reverseBytes(p) ^ 0x1ef11eac;
        int y = p + (x - seed ^ (p + x) * 523);
        int z = 519118508 + (y - x);
        int w = x ^ (x + z) * 671 + ((z | a) ^ z & 0x1b0);

        int k = 2;
        do {
            z += (w | a) ^ w & 0x225;
            w += (w << (k & 0x1f)) - ((y | k) ^ y & 0x206);
        } while (--k > 0);

        // Each magnitude is widened before Math.abs and offset to at least 1, so the modulo loop
        // below is always defined.
        long l = Math.abs((long) a) + (y & 0xff) + 1L;
        long r = Math.abs((long) b) + (z & 0xff) + 1L;
        while (r != 0) {
            long o = l % r;
            l = r;
            r = o;
        }
        // The gcd is XORed with a sign-extended int built from y, the rotated z and w.
        return l ^ (y ^ Integer.rotateLeft(z, 24) - w);
    }

    /**
     * Returns one printable character per character of the first 64, read in order. Null or empty
     * text gives an empty string.
     */
    public String mixText(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 519118013;
        int y = reverseBytes ^ 0x1ef11cbd;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            x = Integer.rotateRight(state, x & 0x1f) - (x & 0x123 ^ (x | c));
            // Because both terms wrap, b works out to the negation of x, and the rest of this
            // iteration feeds b into t, y and state.
            int b = state - (state + x);

            for (int d = 3; d >= 0; d--) {
                if (x - d > x) {
                    x ^= b + y;
                } else {
                    x += x << (y & 0x1f);
                }
            }

            int t = y - (b ^ x);
            for (int j = 0; j < 3; j++) {
                b -= x * x;
            }
            y = t + (b << (x & 0x1f));
            state = b + ((Integer.reverse(c) ^ y) - (y - c));

            // Masking with 0x3f and adding 32 keeps every output character between space and
            // underscore.
            char out = (char) (((Integer.rotateLeft(x, 10) - y ^ state) & 0x3f) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals target, or -1 when none
     * does or the array is null or empty. The scan never stops early, because each position's test
     * uses state carried over from earlier positions.
     */
    public int indexOfHash(int[] vals, int target) {
        int h = seed ^ target;
        int reverse = Integer.reverse(h);
        int x = 519117869;
        int y = reverse ^ 0x1ef11c2d;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            x -= x - h;
            int t = h ^ (y ^ h) - (h << (h & 0x1f));
            // The element enters only through h, which both the match test and the next position
            // read.
            h = t - (v + t) * 511;
            int u = y - ((y | x) ^ y & 0x92);
            y = u + ((Integer.reverseBytes(1) ^ x) - (x + u));

            // Operator precedence groups this as (rotateLeft(x, 28) - y) ^ h. A later match
            // overwrites best, so the last matching index wins.
            boolean ok = (Integer.rotateLeft(x, 28) - y ^ h) == target;
            if (ok) best = i;
        }

        return best;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, carrying h and state from one element to
     * the next.
     */
    public int[] mixIntArray(int[] vals) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1ef11dec;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // Operator precedence groups this as h ^ ((state + 519118316) - (h - vals[i])), so the
            // element enters through a subtraction before the XOR.
            int t = h ^ state + 519118316 - (h - vals[i]);
            h = t ^ ((state | 0x1ef11dec) ^ state & 0x31f ^ (seed + t) * 761);
            for (int j = 0; j < 3; j++) {
                int u = h ^ (seed ^ state) - (h ^ 0x1ef11dec);
                h = u ^ (519118316 - u ^ state * u);
            }
            // The rotation amount comes from the freshly mixed h, so the state change depends on
            // this element.
            state -= Integer.rotateRight(state, h & 0x1f);
            out[i] = Integer.rotateLeft(519118316, 6) ^ state ^ h;
        }

        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix from
     * the running mix, with values turned into strings. A null map gives an empty map, and a null
     * prefix is read as empty.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 519118483;
        int y = reverse ^ 0x1ef11e93;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        // Results follow the iteration order of in.entrySet(). For a map without a defined order,
        // the suffixes can land on different keys between runs.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null". The value line does the same for null
            // values.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();

            int shifted = state << (x & 0x1f);
            state ^= Integer.bitCount(seed) ^ shifted;
            y ^= state >> (y & 0x1f);
            x = shifted - shifted * y;
            // Addition binds tighter than &, so pick is (x + state) & 3, one of four values.
            int pick = x + state & 3;

            if (pick != 0) {
                if (pick == 1) {
                    x += (state >> (state & 0x1f)) + ((x | x) ^ x & 0x2ff);
                } else if (pick == 2) {
                    x -= x + x ^ ((seed | x) ^ x & 0x393);
                } else if (pick == 3) {
                    int rot = Integer.rotateLeft(state, x & 0x1f);
                    y = y ^ Integer.reverseBytes(state) ^ rot;
                } else {
                    y = Integer.rotateLeft(x, h & 0x1f);
                    h = x - state;
                    y += h;
                }
            } else {
                y += h;
            }

            // toHexString writes the int as unsigned hex without padding, from "0" up to
            // "ffffffff" for -1. If two entries build the same new key, put keeps the later value
            // at the earlier key's position.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(x, 11) - y ^ state);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints each into one long. The mix state carries across rows,
     * so moving a value to another row changes the result.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 519118192;
        int y = bitCount ^ 0x1ef11d70;
        int rCount = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rCount; r++) {
            int[] row = grid[r];
            // A null row is skipped but still uses one of the 16 row slots.
            if (row != null) {
                // Each row is capped on its own, so ragged rows of different lengths are fine.
                int cCount = Math.min(row.length, 16);
                for (int c = 0; c < cCount; c++) {
                    int[] temp = new int[2];
                    int v = grid[r][c];
                    int t = y ^ Integer.rotateLeft(state, x & 0x1f);
                    int w = (state ^ seed) - t * seed;
                    int u = (state + x) * 117 ^ (x & 0xcd ^ (x | state));
                    // An unsigned shift by the value's low five bits, so a negative w fills with
                    // zeros rather than sign bits.
                    temp[0] = w >>> (v & 0x1f);
                    temp[1] = v + state;
                    for (int j = 0; j < 2; j++) {
                        w ^= w - temp[j] - (seed ^ w);
                    }
                    int g = u + (u ^ u);
                    x = g - (g + state) * 325;
                    y = x * w + w;
                }
            }
        }

        // The high half is rotateLeft(x, 30) + y ^ state, and the low half is x zero-extended.
        return (long) (Integer.rotateLeft(x, 30) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Returns each of the first 32 values multiplied by a mixed factor from 1 to 128 and divided
     * by |y| + 1. Only the low 32 bits of each value's IEEE 754 bit pattern feed the mix.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 519117815;
        int y = reverseBytes ^ 0x1ef11bf7;
        int n = values == null ? 0 : Math.min(values.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps the low 32 bits of the bit pattern. For 1.0, whose bits are
            // 0x3FF0000000000000, lo is 0, so values that differ only in high bits feed the same
            // lo.
            int lo = (int) Double.doubleToLongBits(values[i]);

            int b;
            if ((x + y) * 9 <= state) {
                b = x + ((x ^ x) - (state - seed));
                y ^= Integer.rotateRight(b, seed & 0x1f) + Integer.rotateLeft(y, state & 0x1f);
            } else {
                b = x - (Integer.reverseBytes(x) ^ x ^ x - lo);
            }
            y ^= b >> (lo & 0x1f);

            // The selector is ((state | b) ^ (state & 0x2e8)) & 3, so one of the four numbered
            // cases runs.
            switch (((state | b) ^ state & 0x2e8) & 3) {
                case 0:
                    b ^= Integer.lowestOneBit(y) ^ state;
                    break;
                case 1:
                    y ^= Integer.rotateLeft(y, seed & 0x1f);
                    break;
                case 2:
                    state = y ^ y;
                    break;
                case 3:
                    b -= (y + lo) * 417;
                    break;
                default:
                    b = b ^ Integer.reverseBytes(b) ^ (b ^ y);
                    break;
            }

            state -= Integer.rotateRight(state, seed & 0x1f) + y * y;
            x = b ^ ((lo + y) * 243 ^ (y ^ y));
            // Masking with 0x7f gives 0 to 127, and adding 1.0 makes the factor 1 to 128, so it is
            // never zero.
            double scale = ((Integer.rotateLeft(x, 7) + y ^ state) & 0x7f) + 1.0;
            // The denominator is at least 1, so the division is always defined. Converting y to
            // double before abs lets Integer.MIN_VALUE give 2147483648.0. Example: value 2.0,
            // scale 5 and y = -3 give 2.0 * 5 / 4 = 2.5, while NaN or infinite inputs stay NaN or
            // infinite.
            out[i] = values[i] * scale / (Math.abs((double) y) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty pieces. A piece closes
     * after any character where bit 0 of the mixed word is clear.
     */
    public List<String> splitRuns(String text) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1ef11ee3;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int b = state - (state - ch);
            int x = h + ((0x1ef11ee3 | h) ^ 0x241);
            state = b ^ ((b | x) ^ b & 0xdc);
            // Compares the character's distance below a fixed constant with x, choosing whether to
            // rework x or state.
            if (519118563 - ch <= x) {
                x = (x ^ (state ^ seed) + (seed + 519118563) * 817) - (519118563 - state);
            } else {
                state = 519118563 - state + (state - seed);
            }
            h = x ^ 0x5f1ffd49;

            for (int j = 0; j < 1; j++) {
                if (h * j >= h) {
                    state ^= (519118563 + state) * 91;
                } else {
                    h += (state + state) * 691 ^ 0x3de23dc;
                }
            }

            sb.append(ch);

            // Each character is appended before the test, so pieces are never empty and joined
            // together give back the prefix.
            if (((Integer.rotateLeft(519118563, 4) - h ^ state) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Adds the trailing piece; for null or empty text the list stays empty.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }

        return parts;
    }

    /**
     * Mixes one int with seed through a fixed sequence of steps and returns an int.
     */
    public int hashInt(int x) {
        int h = seed ^ x;
        int b = Integer.reverse(h) ^ 0x1ef11d23;
        int c;

        if ((0x1ef11d23 ^ x) != x) {
            b ^= Integer.reverseBytes(x) ^ 0x1ef11d23 ^ b << (h & 0x1f);
            c = 519118115 + ((h | b) ^ h & 0x15c);
        } else {
            c = 519118115 - ((b ^ h) + (seed + h) * 317);
        }

        int d = b - (Integer.reverse(seed) ^ h ^ (b + c) * 341);
        int e = h + (h - c);
        int f = Integer.rotateRight(c, c & 0x1f) + (e - ((c | c) ^ c & 0x47 ^ c * e) ^ Integer.reverse(c));

        for (int i = 4; i > 0; --i) {
            int g = (c + f) * 123 ^ ((c | f) ^ c & 0x3d3) ^ d;
            d = g ^ c ^ g;
        }

        // Operator precedence groups this as f ^ (rotateLeft(c, 2) - d).
        return f ^ Integer.rotateLeft(c, 2) - d;
    }

    /**
     * Hashes up to the first 32 longs, visiting them from last to first, into one long.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 519118243;
        int y = bitCount ^ 0x1ef11da3;
        int n = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            // The long is folded to 32 bits by XORing its halves, then multiplied by state with
            // wrapping before it enters x.
            x ^= (int) (v ^ v >>> 32) * state;
            int d = state - (state + x);

            // Runs the body twice, with k = 1 and then k = 0, so y * k is 0 on the second pass.
            for (int k = 1; k >= 0; k--) {
                if (y * k == 13) {
                    int t = d + x;
                    y ^= t * 379 - t * 505;
                } else {
                    y += y - d + (y >> (x & 0x1f));
                }
            }

            state = (y | x) ^ y & 0xc5 ^ d;

            int r = 4;
            // A do-while with --r > 0 starting at 4 runs the body four times.
            do {
                if ((Integer.reverseBytes(state) ^ x) == 18) {
                    x += Integer.lowestOneBit(y) ^ state;
                } else {
                    y ^= seed + x ^ (Integer.bitCount(state) ^ y);
                }
            } while (--r > 0);
        }

        // The high half is rotateLeft(x, 3) + y ^ state, and the low half is x zero-extended.
        return (long) (Integer.rotateLeft(x, 3) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int with seed and returns an int, using a three-pass loop and then a branch on the
     * wrapped product c * seed.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int bitCount = Integer.bitCount(h);
        int c = 519118388;
        int b = bitCount ^ 0x1ef11e34;
        int d = b - (b + 519118388);

        // Counts rounds down from 2 to 0, so the body runs three times and the round number enters
        // only the else branch.
        for (int rounds = 2; rounds >= 0; rounds--) {
            if (d + c != 25) {
                c -= ((seed | d) ^ d & 0xc5) - (d ^ x);
            } else {
                d ^= (seed | c) ^ c & 0x2f1 ^ (d + rounds) * 869;
            }
        }

        int e = d + ((h + h) * 49 + Integer.rotateLeft(c, d & 0x1f));

        if (c * seed >= x) {
            h = e - x + (e + x);
        } else {
            c = (c + seed) * 913 - (e + e) * 721;
        }

        int f = e + c * h;
        // The rotated expression is ((x + f) * 607 + ((c | h) ^ (c & 0x1f5))) ^ c, and its
        // rotation by 19 is then XORed with h and f.
        return Integer.rotateLeft((x + f) * 607 + ((c | h) ^ c & 0x1f5) ^ c, 19) ^ h ^ f;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, with x, y and state carried from element to
     * element.
     */
    public int[] hashIntsSeeded(int[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 519118485;
        int y = bitCount ^ 0x1ef11e95;
        int n = values == null ? 0 : Math.min(values.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            if (y + 1 != state) {
                y -= state + y + (Integer.reverseBytes(seed) ^ state);
            } else {
                x = (x | state) ^ state & 0x255;
            }

            // pick is (bitCount(x) ^ state) & 3 and chooses how y is rebuilt just below.
            int pick = (Integer.bitCount(x) ^ state) & 3;
            // The nested ternary reads: pick 0 takes y - (x - x); pick 1 takes the rotated-state
            // expression; pick 2 or 3 takes (x + state) * 945 - (y ^ v). Every branch then has
            // (state - v) subtracted.
            y = (pick != 0 ? pick != 1 ? (x + state) * 945 - (y ^ v) : Integer.rotateRight(state, y & 0x1f) ^ y + x ^ y
                    : y - (x - x)) - (state - v);

            int t = x ^ Integer.rotateRight(x, y & 0x1f) + seed * x;
            x = t - Integer.rotateRight(y, t & 0x1f);
            state -= (state + y) * 293 ^ seed + x;

            // Operator precedence groups this as (rotateLeft(x, 9) + y) ^ state.
            out[i] = Integer.rotateLeft(x, 9) + y ^ state;
        }

        return out;
    }

    /**
     * Generates min(n0, 64) longs; zero or negative n0 gives an empty list. n0 also seeds h, so
     * lists of different lengths start from different states.
     */
    public List<Long> generateHashList(int n0) {
        int h = seed ^ n0;
        int bitCount = Integer.bitCount(h);
        int x = 519118046;
        int y = bitCount ^ 0x1ef11cde;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));

        for (int i = 0; i < n; i++) {
            // Compares the wrapped difference x - h with the loop index to choose which variables
            // change this round.
            if (x - h <= i) {
                h += (h + i) * 253 - (x ^ i);
                y -= h >>> (h & 0x1f);
            } else {
                x -= h ^ y;
            }
            int t = h - x * y;
            // For i from 32 to 63 the shift repeats: i = 33 gives shift 1, the same as i = 1.
            int shift = i & 0x1f;
            int u = Integer.rotateLeft(y, shift) + ((y | x) ^ x & 0x335);
            h = t + (x + t) * 709;
            y = (x >> shift) - (Integer.reverseBytes(seed) ^ x) ^ u;
            // The high half is rotateLeft(x, 9) ^ h ^ y, and the low half is x zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 9) ^ h ^ y) << 32 ^ x & 0xffffffffL));
        }

        return out;
    }

    /**
     * Runs x through a new MixHasher6 instance's avalanche, then mixes that value with seed and a
     * fixed constant. The result depends on whatever avalanche returns.
     */
    public int mixWithHelper(int x) {
        int h = new MixHasher6().avalanche(x);
        int b = Integer.reverse(seed ^ h) ^ 0x1ef11caf;
        Integer.highestOneBit(519117999);
        int rot = Integer.rotateRight(519117999, b & 0x1f);
        int d = 519117999 - rot;
        // Operator precedence groups this as (d >> (h & 0x1f)) ^ d ^ (rotateLeft(519117999, 18) -
        // rot).
        return d >> (h & 0x1f) ^ d ^ Integer.rotateLeft(519117999, 18) - rot;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty tokens returned as an
     * array. A token closes after any character where bits 1 and 2 of the mixed word are both
     * clear.
     */
    public String[] splitTokens(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 519117768;
        int y = reverse ^ 0x1ef11bc8;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // A new three-slot scratch array is filled per character, and each slot is folded into
            // x in turn.
            int[] temp = new int[3];
            char c = text.charAt(i);
            state += Integer.bitCount(x) ^ y;
            temp[0] = (x | x) ^ x & 0x127;
            temp[1] = x + c;
            temp[2] = (y + y) * 555;
            for (int j = 0; j < 3; j++) {
                x = (x ^ temp[j]) - (y ^ state);
            }
            x = x - ((x | seed) ^ x & 0xee) + ((state | c) ^ state & 0x267);

            // Multiplication binds tighter than &, so pick is (y * seed) & 3. Values 2 and 3 take
            // the x -= seed + x branch.
            int pick = y * seed & 3;
            if (pick != 0) {
                if (pick != 1) {
                    x -= seed + x;
                } else {
                    y += Integer.rotateRight(x, c & 0x1f);
                }
            } else {
                state += (state | y) ^ state & 0x33c;
            }

            token.append(c);

            // Testing against mask 6 looks at bits 1 and 2 together, so a token closes only when
            // both are zero.
            if (((Integer.rotateLeft(x, 15) - y ^ state) & 6) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            out.add(token.toString());
        }

        // The array passed to toArray has exactly the list's size, so the list fills it and the
        // same array is returned.
        String[] arr = new String[out.size()];
        arr = out.toArray(arr);
        return arr;
    }

    /**
     * Counts weighted hits in eight buckets over the first 64 characters, read from the end. Each
     * character adds 1 to 4, so the bucket total lies between the prefix length and four times it.
     */
    public int[] countBuckets(String text) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 519118345;
        int y = reverse ^ 0x1ef11e09;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);

        int[] buckets = new int[8];
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int h = y - state ^ x;
            // The character enters state here, through an OR with h and a wrapping multiply.
            state = (((h | c) ^ h & 0x2b3) + h) * 693;

            int pick = h * h & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick != 2) {
                        state += Integer.reverse(seed) ^ state ^ state >> (h & 0x1f);
                    } else {
                        y += (h + c) * 805;
                    }
                } else {
                    y += Integer.rotateLeft(state, state & 0x1f) ^ (Integer.highestOneBit(seed) ^ state);
                }
            } else {
                y ^= state + y;
            }

            // A do-while with --k > 0 starting at 3 runs the body three times.
            int k = 3;
            do {
                int t = h + state;
                if (t * 617 > h) {
                    state += Integer.rotateRight(state, seed & 0x1f) ^ ((h | h) ^ h & 0xef);
                } else {
                    state ^= t;
                }
            } while (--k > 0);

            y ^= Integer.bitCount(c) ^ y;
            x = h + (seed ^ h ^ state - h);

            // Clearing the sign bit before % 8 keeps the index in 0 to 7; without it a negative
            // value would give a negative index. Example: -5 & 0x7fffffff is 2147483643, and
            // 2147483643 % 8 is 3.
            int idx = ((Integer.rotateLeft(x, 4) + y ^ state) & 0x7fffffff) % 8;
            // Adds (y & 3) + 1, so each character contributes 1, 2, 3 or 4 to one bucket.
            buckets[idx] += (y & 3) + 1;
        }

        return buckets;
    }

    /**
     * Combines two ints and seed into one int through a short fixed sequence and a three-pass
     * loop.
     */
    public int combine(int a, int b) {
        int p = b ^ a ^ seed;
        int x = Integer.bitCount(p) ^ 0x1ef11ee7;
        int y = 519118567 - ((x | a) ^ x & 0x294);
        int z = y + (x ^ y);
        int w = p - (seed + p);
        int u = z + ((z + z) * 365 ^ w * a);
        int v = a + w + w * u ^ x;
        for (int j = 0; j < 3; j++) {
            v -= v ^ w ^ (w ^ w);
            u ^= u - j;
        }
        // Operator precedence groups this as w ^ (rotateLeft(u, 4) + v).
        return w ^ Integer.rotateLeft(u, 4) + v;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive non-empty segments returned as an
     * array. A segment closes after any character where the low two bits of the mixed word are
     * both clear.
     */
    public String[] splitSegments(String text) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 519118367;
        int y = reverseBytes ^ 0x1ef11e1f;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // Operator precedence groups this as ((state + c) ^ (x >>> (c & 0x1f))) ^ y, so the
            // character enters both by addition and through the shift amount.
            int h = state + c ^ x >>> (c & 0x1f) ^ y;
            int z = h << (h & 0x1f);

            int k = 3;
            do {
                int t = x - ((z ^ seed) - (x - seed));
                x = t ^ z * seed + (Integer.reverseBytes(seed) ^ t);
            } while (--k > 0);

            y = h - h ^ ((z | z) ^ z & 0x17f);

            for (int j = 0; j < 4; j++) {
                if (z + j != x) {
                    x ^= x * x;
                } else {
                    x = ((y | y) ^ y & 0x14f) - (y - y);
                }
            }

            state = (y << (z & 0x1f)) + Integer.rotateLeft(x, y & 0x1f);

            token.append(c);

            // Masking with 3 tests bits 0 and 1 together.
            if (((Integer.rotateLeft(x, 30) + y ^ state) & 3) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }

        // Adds the trailing segment; for null or empty text the array is empty.
        if (token.length() > 0) {
            out.add(token.toString());
        }

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Hashes the first 64 characters of s into one int. The start mixes seed2 with the seed field,
     * so the same string gives different results for different seed2 values.
     */
    public int hashStringSeeded(String s, int seed2) {
        int h = seed2 ^ seed;
        int reverse = Integer.reverse(h);
        int x = 519118082;
        int y = reverse ^ 0x1ef11d02;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            // Each character is XORed into h before the inner loop, so it reaches x through the
            // rotation amount and the subtraction.
            h ^= s.charAt(i);
            for (int j = 0; j < 3; j++) {
                x += Integer.rotateRight(y, h & 0x1f) + (x - h);
            }

            int z;
            // The shifted h is compared with 29 as a signed int, so any shift that sets the top
            // bit takes the else branch.
            if (h << (x & 0x1f) >= 29) {
                x -= (h + seed) * 497 + Integer.rotateRight(x, seed & 0x1f);
                z = y + h - (seed ^ h);
            } else {
                z = y ^ y + y + (x ^ y);
            }

            y = (z ^ (seed + h) * 407) + (h + x) * 381;
            Integer.bitCount(h);
            h = x ^ x;
        }

        // The result is rotateLeft(x, 19) ^ h ^ y.
        return Integer.rotateLeft(x, 19) ^ h ^ y;
    }

    /**
     * Returns one printable character per character of the first 64, read in order. Null or empty
     * text gives an empty string.
     */
    public String hashStringEncoded(String str) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 519118072;
        int y = reverse ^ 0x1ef11cf8;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = str.charAt(i);

            int h = y + (Integer.rotateLeft(state, state & 0x1f) + (y + y) * 689);
            // Shift binds tighter than &, so pick is (h >>> (seed & 0x1f)) & 3. It is fixed for a
            // given h and seed.
            int pick = h >>> (seed & 0x1f) & 3;
            if (pick != 0) {
                if (pick != 1) {
                    h += h + seed - (state + state);
                } else {
                    x ^= state * c;
                }
            } else {
                state -= h << (c & 0x1f) ^ ((x | h) ^ x & 0x1ec);
            }

            state -= seed ^ state;

            // The arithmetic shift leaves h unchanged when the shift count is 0, or when h is 0 or
            // -1. Those cases take the x *= state branch.
            if (h >> (x & 0x1f) != h) {
                int shift = c & 0x1f;
                x -= state * h ^ Integer.rotateRight(x, shift);
                h ^= (h >> (x & 0x1f)) - (x >>> shift);
            } else {
                x *= state;
            }

            int t = h + ((h + h) * 421 + (Integer.highestOneBit(seed) ^ x));
            y = t ^ Integer.reverseBytes(state) ^ ((t | x) ^ t & 0x292);

            // Masking with 0x3f and adding 32 keeps every output character between space and
            // underscore.
            char out = (char) (((Integer.rotateLeft(x, 16) ^ state ^ y) & 0x3f) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Combines two ints and seed into one int, branching on two low bits of d ^ a and then folding
     * four scratch terms into c.
     */
    public int mixPair(int a, int b) {
        int p = b ^ a ^ seed;
        int c = Integer.reverseBytes(p) ^ 0x1ef11f03;
        int shift = c & 0x1f;
        int d = p - ((p >> shift) + c * 519118595);
        int e = 519118595 - Integer.rotateRight(d, 3);

        // pick is (d ^ a) & 3, so one of four branches reworks d or e before the fold.
        int pick = (d ^ a) & 3;
        if (pick != 0) {
            if (pick != 1) {
                if (pick == 2) {
                    d ^= (e + d) * 547 + (d >>> shift);
                } else if (pick != 3) {
                    e = c & 0x3a3 ^ (seed | c);
                } else {
                    e ^= Integer.rotateRight(e, shift) ^ ((e | c) ^ e & 0x24d);
                }
            } else {
                e ^= c * d;
            }
        } else {
            e = (d + e) * 787 + (a ^ e);
        }

        int[] temp = new int[4];
        temp[0] = (e + e) * 753;
        temp[1] = (d | d) ^ d & 0x1ad;
        int dShift = d & 0x1f;
        temp[2] = Integer.rotateRight(e, dShift);
        temp[3] = (seed + c) * 283;
        // Each pass subtracts its scratch term plus e from c, so e is taken away four times in
        // all.
        for (int j = 0; j < 4; j++) {
            c -= temp[j] + e;
        }

        // Operator precedence groups this as (d >>> dShift) ^ rotateLeft(e, 9) ^ c.
        return d >>> dShift ^ Integer.rotateLeft(e, 9) ^ c;
    }

    /**
     * Mixes one int with seed and returns an int. The low five bits of x set both the early
     * rotation and the final left shift of b.
     */
    public int mixValue(int x) {
        int h = seed ^ x;
        int b = Integer.bitCount(h) ^ 0x1ef11c38;
        int c = seed + h;
        int shift = x & 0x1f;
        int d = h + (c - Integer.rotateLeft(h, shift));
        int e = Integer.lowestOneBit(x) ^ d;
        int f = e + (0x1ef11c38 ^ seed) ^ 0x1ef11c38;
        int g = d ^ b - seed;
        Integer.reverseBytes(b);
        Integer.highestOneBit(b);
        for (int i = 0; i < 3; i++) {
            f += Integer.rotateLeft(g, seed & 0x1f);
        }

        // Operator precedence groups this as rotateLeft(f, 6) ^ g ^ (b << shift).
        return Integer.rotateLeft(f, 6) ^ g ^ b << shift;
    }

    /**
     * Groups up to the first 32 ints, visited from last to first, into buckets keyed 0 to 6. The
     * TreeMap returns keys in ascending order, and only keys that received a value are present.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 519117860;
        int y = reverse ^ 0x1ef11c24;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            // Reads from the end, so inside each bucket the values appear in reverse array order.
            int v = vals[n - 1 - i];

            int b = y - (Integer.rotateLeft(y, seed & 0x1f) ^ (Integer.bitCount(seed) ^ y));
            int t = x ^ (Integer.bitCount(state) ^ x);
            state ^= b - state ^ (t + v) * 23;
            x = t + (b + t ^ b * seed);

            switch ((x ^ x) & 3) {
                case 0:
                    b -= v;
                    break;
                case 1:
                    x ^= ((b | x) ^ b & 0x347) + b * state;
                    break;
                case 2:
                    x -= seed + state;
                    break;
                case 3:
                    state += state * b;
                    break;
                default:
                    x += Integer.rotateRight(x, seed & 0x1f) ^ (Integer.lowestOneBit(seed) ^ b);
                    break;
            }

            y = b + (seed ^ x);
            // Clearing the sign bit before % 7 keeps the key in 0 to 6, even for negative mixed
            // words.
            int key = ((Integer.rotateLeft(x, 20) - y ^ state) & 0x7fffffff) % 7;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(key, bucket);
            }

            // Stores the element XORed with this step's y rather than the element itself, and y is
            // not returned.
            bucket.add(Integer.valueOf(v ^ y));
        }

        return buckets;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals target, or -1 when none
     * does or the input is null or empty. Every position is processed, because state carries
     * forward.
     */
    public int indexOfSeeded(int[] vals, int target) {
        int h = seed ^ target;
        int reverse = Integer.reverse(h);
        int x = 519118571;
        int y = reverse ^ 0x1ef11eeb;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];

            for (int k = 0; k < 3; k++) {
                // Adds one of two terms to y three times. The choice depends on whether the masked
                // x value is at most h as a signed int.
                y += ((seed | x) ^ x & 0x134) <= h ? Integer.lowestOneBit(y) ^ y
                        : ((y | x) ^ y & 0x3e0) - (y + x) * 503;
            }

            int z = y + (h << (y & 0x1f));
            for (int j = 0; j < 3; j++) {
                if ((x ^ x) != h) {
                    z += z << (z & 0x1f);
                } else {
                    z ^= Integer.highestOneBit(seed) ^ x;
                }
            }

            int t = h + z + (h + h);
            y = z + Integer.rotateRight(z, x & 0x1f);
            // The element enters only through the shift amount v & 0x1f here, so only its low five
            // bits affect h.
            h = t - ((t >> (v & 0x1f)) + (seed ^ t));
            x -= Integer.rotateRight(y, y & 0x1f) + (h >> (h & 0x1f));

            // Operator precedence groups this as (rotateLeft(x, 10) - y) ^ h. A later match
            // overwrites res.
            boolean match = (Integer.rotateLeft(x, 10) - y ^ h) == target;
            if (match) {
                res = i;
            }
        }

        return res;
    }

    /**
     * Mixes one int with seed and returns an int through a four-pass conditional loop and a
     * two-slot fold.
     */
    public int mixInt(int v) {
        int x = seed ^ v;
        int y = Integer.bitCount(x) ^ 0x1ef11b9b;
        int z = (0x1ef11b9b ^ seed * x) - ((v | y) ^ y & 0x13c) - ((y ^ x) - (Integer.lowestOneBit(x) ^ x));

        for (int i = 0; i < 4; i++) {
            if ((seed + z) * 459 == x) {
                y ^= z >>> (z & 0x1f);
            } else {
                x += y ^ z ^ ((y | i) ^ y & 0x1c9);
            }
        }

        // The initializer reads x, y and z once, before the loop below changes x.
        int[] temp = {x >> (y & 0x1f), z ^ y};
        for (int i = 0; i < 2; i++) {
            x ^= (temp[i] | x) ^ x & 0x2a3;
        }

        // Operator precedence groups this as (rotateLeft(z, 26) + y) ^ x.
        return Integer.rotateLeft(z, 26) + y ^ x;
    }

    /**
     * Groups up to the first 32 ints, in array order, into buckets keyed 0 to 8. The LinkedHashMap
     * lists keys in the order each first received a value.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 519118170;
        int y = bitCount ^ 0x1ef11d5a;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = vals[i];
            for (int j = 0; j < 2; j++) {
                state ^= (x ^ state) - (state + x) * 463;
                x -= state - x;
            }

            int t = x + (Integer.lowestOneBit(x) ^ y);
            int shift = y & 0x1f;
            int u = state ^ (state + y ^ y >> shift);
            int w = t ^ (t << shift) + (t + v) * 243;
            for (int j = 0; j < 3; j++) {
                w += seed + u;
            }
            state = u ^ y * w;
            x = w + (state - y ^ y - y);

            // Clearing the sign bit before % 9 keeps the key in 0 to 8.
            int key = ((Integer.rotateLeft(x, 25) + y ^ state) & 0x7fffffff) % 9;
            List<Integer> bucket = groups.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                groups.put(key, bucket);
            }

            // Stores the element XORed with this step's y, and buckets keep insertion order.
            bucket.add(Integer.valueOf(v ^ y));
        }

        return groups;
    }

    /**
     * Returns one long per input int, up to 32. out[i] is the running XOR of the packed
     * per-element words, so out[i] ^ out[i-1] recovers step i's word.
     */
    public long[] generateLongsAlt(int[] vals) {
        int reverse = Integer.reverse(seed);
        int x = 519117679;
        int y = reverse ^ 0x1ef11b6f;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t = (y + x) * 991;
            x ^= y * y;
            int w = t - (t ^ x);
            for (int j = 0; j < 3; j++) {
                y ^= x * w;
                x ^= (w + x) * 719 - (y - x);
            }
            y = (x | w) ^ x & 0x3b5;
            int z = w + seed - (x - x);
            for (int j = 0; j < 2; j++) {
                // The same shift is applied twice, so z moves 2 * (v & 31) bits in all. For v & 31
                // of 16 or more, z is zero after the second pass; v = 20 shifts 40 bits in total.
                z <<= v & 0x1f;
                x += (z + z) * 133 - (y ^ Integer.reverseBytes(y));
            }

            // The high half is rotateLeft(x, 3) - y ^ z, and the low half is x zero-extended.
            acc ^= (long) (Integer.rotateLeft(x, 3) - y ^ z) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Groups up to the first 32 ints, visited from last to first, into buckets keyed 0 to 15, kept
     * in first-seen key order.
     */
    public Map<Integer, List<Integer>> groupHashesMod16(int[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 519118579;
        int y = reverse ^ 0x1ef11ef3;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        Map<Integer, List<Integer>> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = vals[n - 1 - i];

            int b = x + seed;
            int k = 4;
            // A do-while with --k > 0 starting at 4 runs the body four times, each pass pulling
            // state + b out of y.
            do {
                int t = state + b;
                y -= t;
                b ^= t * 607;
            } while (--k > 0);

            y += (b + b) * 41 + Integer.rotateRight(b, state & 0x1f);
            int z = (Integer.reverseBytes(b) ^ state) - (state - y);
            state += (y >> (seed & 0x1f)) - Integer.rotateLeft(state, seed & 0x1f);

            int pick = y * y & 3;
            if (pick != 0) {
                if (pick != 1) {
                    state -= Integer.reverseBytes(state) ^ y;
                } else {
                    z ^= (y ^ y) - (state << (y & 0x1f));
                }
            } else {
                y = state + state;
            }

            x = Integer.reverse(z) ^ y ^ y >>> (seed & 0x1f);

            // Clearing the sign bit before % 16 keeps the key in 0 to 15.
            int key = ((Integer.rotateLeft(x, 13) + y ^ state) & 0x7fffffff) % 16;
            List<Integer> l = m.get(key);
            // Creates the bucket the first time its key appears, then appends the element XORed
            // with y.
            if (l == null) { l = new ArrayList<>(); m.put(key, l); }
            l.add(Integer.valueOf(v ^ y));
        }

        return m;
    }

    /**
     * Returns the last index among the first 32 whose mixed word equals target, or -1 if none
     * does. The whole capped prefix is always processed.
     */
    public int findIndex(int[] vals, int target) {
        int h = seed ^ target;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 519118491;
        int y = reverseBytes ^ 0x1ef11e9b;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int ans = -1;
        for (int i = 0; i < n; i++) {
            int v = vals[i];

            for (int j = 0; j < 3; j++) {
                h ^= x * h ^ y + h;
            }

            int t = x + (h - x + (y + y));
            // The element enters only here, through a wrapping multiply of (v + t).
            int u = (v + t) * 929 - (h << (t & 0x1f));
            int w = u + ((Integer.lowestOneBit(u) ^ y) + (y - y));

            int z;
            if (w + seed == 6) {
                y ^= seed + w ^ ((w | y) ^ w & 0x1b3);
                z = w * h;
            } else {
                z = w - (w + w) * 783;
            }

            x = y << (y & 0x1f) ^ z;

            // Operator precedence groups this as (rotateLeft(x, 2) - y) ^ h, and a later match
            // replaces ans.
            boolean match = (Integer.rotateLeft(x, 2) - y ^ h) == target;
            if (match) {
                ans = i;
            }
        }

        return ans;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, with x, y and state carried from element to
     * element.
     */
    public int[] transformArray(int[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 519118490;
        int y = reverseBytes ^ 0x1ef11e9a;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];

            // The element's low five bits set how far y is shifted left, and the shifted-out bits
            // are lost.
            int w = state + ((y << (v & 0x1f)) - x * state);

            for (int j = 0; j < 2; j++) {
                if (((y | j) ^ y & 0x30b) > w) {
                    y += (Integer.reverse(w) ^ w) - (y - seed);
                } else {
                    w = y >>> (x & 0x1f) ^ ((x | x) ^ x & 0x35d);
                }
            }

            state = w - (x + y) * 43;
            int t = x + (x + x + (Integer.bitCount(v) ^ y));

            // A do-while with --k > 0 starting at 3 runs the body three times.
            int k = 3;
            do {
                if (seed * state != y) {
                    state -= (t | y) ^ t & 0x1d4 ^ (state ^ v);
                } else {
                    t -= (t + y) * 133;
                }
            } while (--k > 0);

            x = t - Integer.rotateRight(y, y & 0x1f) - ((Integer.bitCount(state) ^ state) - ((seed | state) ^ state & 0x383));
            // Operator precedence groups this as (rotateLeft(x, 28) + y) ^ state.
            out[i] = Integer.rotateLeft(x, 28) + y ^ state;
        }

        return out;
    }

    /**
     * Generates min(n0, 64) longs; zero or negative n0 gives an empty list.
     */
    public List<Long> generateLongSeries(int n0) {
        int h = seed ^ n0;
        int bitCount = Integer.bitCount(h);
        int x = 519118478;
        int y = bitCount ^ 0x1ef11e8e;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));

        for (int i = 0; i < n; i++) {
            int w = y ^ (x ^ seed) + ((seed | x) ^ x & 0x23b);
            for (int j = 0; j < 3; j++) {
                h = (w | w) ^ w & 0x2c8;
            }
            if (h - w < w) {
                // Byte-reversing the index puts its low byte in the top eight bits, so i = 1
                // contributes 0x01000000.
                h ^= Integer.reverseBytes(i);
            } else {
                h += w + w ^ (seed + h) * 9;
            }

            x ^= Integer.rotateRight(h, x & 0x1f);
            y = w + (((w | i) ^ w & 0x1ec) - (w + i));

            // The high half is rotateLeft(x, 7) - y ^ h, and the low half is x zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 7) - y ^ h) << 32 ^ x & 0xffffffffL));
        }

        return out;
    }

    /**
     * Returns one mixed byte per input byte for the first 32 bytes. key is XORed with seed to
     * start h, so different keys give different byte streams.
     */
    public byte[] mixBytes(byte[] bytes, int key) {
        int h = key ^ seed;
        int reverse = Integer.reverse(h);
        int x = 519118567;
        int y = reverse ^ 0x1ef11ee7;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended in int arithmetic, so (byte) 0xF0 acts as -16, and b &
            // 0x1f on it gives 16.
            byte b = bytes[i];
            int t = y + ((x ^ (h + b) * 399) + b);
            int u = t - h;
            y = Integer.rotateLeft(t, b & 0x1f);

            // Addition binds tighter than &, so pick is (h + y) & 3, and values 1, 2 and 3 rework
            // u or h.
            int pick = h + y & 3;
            if (pick != 0) {
                if (pick != 1) {
                    if (pick == 2) {
                        h += Integer.reverse(seed) ^ u;
                    } else if (pick != 3) {
                        h ^= u * h - y * y;
                    } else {
                        u += seed ^ u;
                    }
                } else {
                    u += seed + u;
                }
            } else {
                y = (y ^ u) - Integer.rotateLeft(u, u & 0x1f);
            }

            x = u ^ u - seed - (seed + h) * 647;
            int zero = h - h;
            if (zero != y) {
                x -= y ^ h;
                y -= (h + h) * 919;
            } else {
                h ^= zero;
            }

            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(x, 9) - y ^ h);
        }

        return out;
    }

    /**
     * Derives one hashed int per input, up to 32, and returns them ordered by the same stable
     * insertion sort as sortInts.
     */
    public int[] sortIntsOrdered(int[] vals, boolean descending) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 519118122;
        int y = reverse ^ 0x1ef11d2a;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int[] a2 = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];

            int t = x ^ (x ^ state ^ y + state);
            int j = 4;
            // A do-while with --j > 0 starting at 4 runs four times, so y gains state - j for j =
            // 4, 3, 2 and 1.
            do {
                t -= state - t + (t + state);
                y += state - j;
            } while (--j > 0);

            state = state + (t - y) ^ ((y | y) ^ y & 0x3c) - t * y;
            x = t ^ (Integer.bitCount(t) ^ y) - (y - state);

            a2[i] = Integer.rotateLeft(x, 27) - y ^ state;
        }

        // insertion sort
        for (int p = 1; p < n; p++) {
            int key = a2[p];
            int q = p - 1;
            while (q >= 0) {
                // The strict comparison leaves equal hashes in generation order, and descending
                // only flips which neighbour gets shifted.
                boolean ok = descending ? (a2[q] < key) : (a2[q] > key);
                if (!ok) break;
                a2[q + 1] = a2[q];
                q--;
            }
            a2[q + 1] = key;
        }

        return a2;
    }

    /**
     * Returns one mixed byte per input byte for the first 32 bytes, starting from key XORed with
     * seed.
     */
    public byte[] mixBytesSeeded(byte[] bytes, int key) {
        int h = key ^ seed;
        int bitCount = Integer.bitCount(h);
        int x = 519118587;
        int y = bitCount ^ 0x1ef11efb;
        int n = bytes == null ? 0 : Math.min(bytes.length, 32);

        byte[] b = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b0 = bytes[i];

            int t = y - (seed + h);
            int u = ((x | h) ^ x & 0xb5) + (x + h) * 561;
            x = u ^ u ^ u;
            // t - t is 0, so this branch runs exactly when t is positive.
            if (t - t < t) {
                t += ((x | t) ^ x & 0x1de) - x * b0;
                h -= (h + t) * 889;
            } else {
                x = t + h;
            }

            int w = t + (t ^ t ^ (Integer.bitCount(x) ^ x));
            y = w ^ (Integer.rotateLeft(h, b0 & 0x1f) ^ (w ^ h));
            // The cast keeps the low 8 bits of (rotateLeft(x, 7) + y) ^ h.
            b[i] = (byte) (Integer.rotateLeft(x, 7) + y ^ h);
        }

        return b;
    }

    /**
     * Hashes up to 16 rows of up to 16 ints into one long, reading each row from its last capped
     * column to its first. Null rows are skipped but still use a row slot.
     */
    public long hashNested(int[][] grid) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 519118298;
        int y = reverse ^ 0x1ef11dda;
        int n = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            if (row != null) {
                int rr = Math.min(row.length, 16);
                for (int c = 0; c < rr; c++) {
                    // rr - 1 - c walks the capped row backwards, so a row longer than 16 uses its
                    // first 16 values in reverse order.
                    int v = grid[r][rr - 1 - c];

                    x -= (x + v) * 779;
                    int t = y + (x - seed);

                    if (state + x <= x) {
                        state -= Integer.rotateRight(t, v & 0x1f);
                        x ^= t * x - (Integer.reverse(seed) ^ t);
                    } else {
                        t += Integer.rotateRight(t, state & 0x1f) - (Integer.highestOneBit(v) ^ x);
                    }

                    // Only the low five bits of the long expression set the shift applied to state
                    // before it is XORed with v ^ state.
                    y = state >> (t + (t >> (t & 0x1f) ^ ((seed | state) ^ state & 0x59)) & 0x1f) ^ (v ^ state);
                }
            }
        }

        // The high half is rotateLeft(x, 18) ^ state ^ y, and the low half is x zero-extended.
        return (long) (Integer.rotateLeft(x, 18) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Derives one hashed int per input, up to 32, and returns them ordered by selection sort.
     * Unlike the insertion sorts, the swaps can reorder equal hashes.
     */
    public int[] selectionSort(int[] vals, boolean descending) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 519117780;
        int y = reverseBytes ^ 0x1ef11bd4;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];

            state = state - ((y ^ x) - (state + y) * 261) + (x + y);

            int j = 2;
            do {
                if ((Integer.reverseBytes(seed) ^ state) <= state) {
                    x ^= x + y - state * state;
                } else {
                    state ^= Integer.rotateRight(state, x & 0x1f) - (state - y);
                }
            } while (--j > 0);

            Integer.rotateLeft(state, x & 0x1f);
            Integer.lowestOneBit(x);
            for (int k = 0; k < 2; k++) {
                state ^= x + y;
            }
            x -= seed ^ state;

            // Operator precedence groups this as (rotateLeft(x, 30) - y) ^ state.
            out[i] = Integer.rotateLeft(x, 30) - y ^ state;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int m = i;
            // Finds the smallest, or largest when descending, remaining value. Ties keep the first
            // found, because only a strict improvement moves m.
            for (int j = i + 1; j < n; j++) {
                if (descending) {
                    if (out[j] > out[m]) m = j;
                } else {
                    if (out[j] < out[m]) m = j;
                }
            }
            // Swaps the chosen value into slot i, which swaps a slot with itself when m is i.
            // Example for ascending [3, 1, 2]: step 0 swaps 3 and 1 to give [1, 3, 2], step 1
            // swaps 3 and 2 to give [1, 2, 3].
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }

        return out;
    }

    /**
     * Splits the first 64 characters into non-empty blocks, reading from the end. Each block
     * therefore holds its characters in reverse, and the first block comes from the end of the
     * text.
     */
    public List<String> splitBlocks(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 519117865;
        int y = bitCount ^ 0x1ef11c29;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int t = x + (Integer.highestOneBit(y) ^ y);
            int u = state ^ (t ^ y) - (seed ^ state);
            x = t ^ (Integer.rotateRight(u, t & 0x1f) ^ (u ^ y));
            Integer.rotateRight(u, y & 0x1f);
            for (int k = 0; k < 3; k++) {
                x += (seed | u) ^ u & 0x277;
            }
            int w = u - ((u >>> (c & 0x1f)) - (u + u));
            state = w ^ (y ^ w) + y * x;

            token.append(c);

            // Mask 6 tests bits 1 and 2 of rotateLeft(x, 2) ^ state ^ y, and a block closes when
            // both are clear.
            if (((Integer.rotateLeft(x, 2) ^ state ^ y) & 6) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }

        // Adds the trailing block; for null or empty text the list stays empty.
        if (token.length() > 0) {
            out.add(token.toString());
        }

        return out;
    }

    /**
     * Groups up to the first 32 ints, in array order, into buckets keyed 0 to 14. The TreeMap
     * returns keys in ascending order.
     */
    public Map<Integer, List<Integer>> groupHashesMod15(int[] vals) {
        int state = seed;
        Integer.reverseBytes(state);
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        Map<Integer, List<Integer>> groups = new TreeMap<>();
        int x = 519117721;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            // y is rebuilt for each element from seed and the current state, instead of being
            // carried from the previous step.
            int y = Integer.highestOneBit(seed) ^ state;
            state = state - v - (state - seed);
            x = (x + (seed + x) + state) * 995 + ((state | y) ^ state & 0x297);
            Integer.bitCount(state);
            for (int j = 0; j < 2; j++) {
                state = (state + seed) * 709;
            }

            // Clearing the sign bit before % 15 keeps the key in 0 to 14, and the stored value is
            // the element XORed with this step's y.
            int key = ((Integer.rotateLeft(x, 20) - y ^ state) & 0x7fffffff) % 15;
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            group.add(Integer.valueOf(v ^ y));
        }

        return groups;
    }

    /**
     * Splits the first 64 characters into non-empty phrases returned as an array, reading from the
     * end, so each phrase holds its characters in reverse.
     */
    public String[] splitPhrases(String text) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 519117745;
        int y = bitCount ^ 0x1ef11bb1;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder token = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            // Addition binds tighter than &, so the selector is (x + y) & 3 and one of the four
            // numbered cases runs.
            switch (x + y & 3) {
                case 0:
                    state -= ((seed | x) ^ x & 0x371) - (y + state);
                    break;
                case 1:
                    state = Integer.bitCount(x) ^ y;
                    break;
                case 2:
                    x -= Integer.rotateRight(state, state & 0x1f);
                    break;
                case 3:
                    state += (seed + state) * 423 ^ (y ^ c);
                    break;
                default:
                    state = x * c;
                    state += y - c;
                    break;
            }

            state += x * y - (x + c) * 833;
            int t = y + ((x | state) ^ x & 0x34a) + ((seed | state) ^ state & 0x3ad);
            y = t ^ x - c + (x + t) * 51;

            token.append(c);

            // Mask 5 tests bits 0 and 2 of the mixed word, and a phrase closes when both are
            // clear.
            if ((5 & (Integer.rotateLeft(x, 5) + y ^ state)) == 0) {
                out.add(token.toString());
                token = new StringBuilder();
            }
        }

        if (token.length() > 0) {
            out.add(token.toString());
        }

        String[] arr = new String[out.size()];
        return out.toArray(arr);
    }

    /**
     * Hashes the first 64 characters of s into one int, starting from seed2 XORed with the seed
     * field.
     */
    public int hashTextMixed(String s, int seed2) {
        int h = seed2 ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int x = 519117905;
        int y = reverseBytes ^ 0x1ef11c51;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int t = x + (x + y) * 525;
            x = t - (h * t ^ Integer.rotateRight(t, t & 0x1f));
            // The branch compares x - h with the character code, and only the else branch feeds
            // the character into y.
            if (x - h != c) {
                h = Integer.reverseBytes(y) ^ y ^ x - y;
            } else {
                y -= x - c - ((c | x) ^ x & 0x237);
            }

            for (int j = 0; j < 2; j++) {
                int u = y ^ x - seed;
                y = u ^ u + u;
            }
            y ^= Integer.lowestOneBit(y) ^ h;
        }

        // Operator precedence groups this as (rotateLeft(x, 26) + y) ^ h.
        return Integer.rotateLeft(x, 26) + y ^ h;
    }

    /**
     * Generates min(n0, 64) longs; zero or negative n0 gives an empty list. n0 also seeds h.
     */
    public List<Long> generateSequence(int n0) {
        int h = seed ^ n0;
        int bitCount = Integer.bitCount(h);
        int x = 519117941;
        int y = bitCount ^ 0x1ef11c75;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));

        for (int i = 0; i < n; i++) {
            h ^= y * i - (Integer.bitCount(h) ^ x);

            int t;
            // The wrapped product (y + seed) * 959 is compared with y as a signed int to pick how
            // t is formed.
            if ((y + seed) * 959 <= y) {
                y += Integer.rotateRight(h, x & 0x1f);
                t = x + (seed + y) * 427;
            } else {
                t = x - (y - seed);
            }

            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(y, h & 0x1f) < h) {
                    h = y + i;
                } else {
                    h -= t - h;
                }
            }

            x = (t + y) * 447 ^ (y + i) * 661;
            y = (y + x) * 155 - (y - x);

            // The high half is rotateLeft(x, 31) - y ^ h, and the low half is x zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 31) - y ^ h) << 32 ^ x & 0xffffffffL));
        }

        return out;
    }

    /**
     * Copies each entry into a new insertion-ordered map under prefix + key + a hex suffix. The
     * suffix never uses the key and state stays at seed, so the suffix depends only on the entry's
     * position. Every map of the same size gets the same suffix sequence.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 519118576;
        int y = reverse ^ 0x1ef11ef0;

        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into "null".
            String k = String.valueOf(e.getKey());
            for (int i = 0; i < 4; i++) {
                y ^= (x | state) ^ x & 0x94;
            }

            int t = Integer.bitCount(y) ^ state;
            y = t - (t + state + (x + state));
            x -= (x << (x & 0x1f)) + (state + state) * 693;

            // A repeated built key keeps its first position and takes the later value.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(x, 14) ^ state ^ y), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Maps each of the first 32 ints to one mixed int, running four rounds on y and state before
     * each element enters through a shift.
     */
    public int[] hashIntsRounds(int[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 519117967;
        int y = reverse ^ 0x1ef11c8f;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];

            int j = 4;
            do {
                y ^= state + x ^ (y + y) * 793;
                state = (Integer.reverseBytes(x) ^ y) + Integer.rotateRight(y, x & 0x1f);
            } while (--j > 0);

            // The element's low five bits set how far x is shifted before the subtraction, so only
            // those bits of v reach the mix.
            x ^= (state << (seed & 0x1f)) - (x << (v & 0x1f));
            int t = ((x | x) ^ x & 0x19f) + x;
            y -= (t + t) * 657 + (seed ^ x);
            state = t + x * x;

            // The output is rotateLeft(x, 7) ^ state ^ y.
            out[i] = Integer.rotateLeft(x, 7) ^ state ^ y;
        }

        return out;
    }

    /**
     * Combines two ints and seed into one int.
     */
    public int mixPairAlt(int a, int b) {
        int p = b ^ a ^ seed;
        int reverse = Integer.reverse(p);
        int e = 519117763;
        int d = reverse ^ 0x1ef11bc3;

        if (p - d > 5) {
            p -= Integer.rotateLeft(p, 3) ^ 0x3de2378;
        } else {
            e = 519117763 + ((p + d) * 289 + (Integer.reverse(seed) ^ 0x1ef11bc3));
        }

        int g = e + (((p | a) ^ p & 0x121) - (d ^ a));
        Integer.rotateLeft(p, d & 0x1f);
        Integer.reverseBytes(g);
        Integer.lowestOneBit(seed);

        // p += p + p triples p on each pass, so four passes multiply it by 81 with wrapping; p = 2
        // becomes 162.
        for (int h = 0; h < 4; h++) {
            p += p + p;
        }

        // Operator precedence groups this as (rotateLeft(g + ((seed ^ g) + (a ^ g)), 26) + (g + g)
        // * 169) ^ p.
        return Integer.rotateLeft(g + ((seed ^ g) + (a ^ g)), 26) + (g + g) * 169 ^ p;
    }

    /**
     * Generates min(n0, 64) longs; zero or negative n0 gives an empty list. n0 also seeds h.
     */
    public List<Long> generateLongSeriesAlt(int n0) {
        int h = seed ^ n0;
        int reverse = Integer.reverse(h);
        int x = 519118317;
        int y = reverse ^ 0x1ef11ded;

        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, n0));

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < 3; j++) {
                // Three passes each either add a rotated h into x or rework y, depending on a
                // signed comparison of seed + h with y.
                if (seed + h < y) {
                    x += Integer.rotateLeft(h, y & 0x1f);
                } else {
                    y += h - j - (h ^ y);
                }
            }

            // Bit-reversing the index moves its low bits to the top, so i = 1 contributes
            // 0x80000000.
            h -= y >>> (seed & 0x1f) ^ (Integer.reverse(i) ^ h);
            x -= h - i;
            int t = y + (h + h + Integer.rotateRight(y, i & 0x1f));
            int u = t - (t >>> (t & 0x1f) ^ ((h | x) ^ h & 0x368));
            y = u ^ (Integer.highestOneBit(x) ^ u);

            // The high half is rotateLeft(x, 20) ^ h ^ y, and the low half is x zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 20) ^ h ^ y) << 32 ^ x & 0xffffffffL));
        }

        return out;
    }

    /**
     * Returns one long per input int, up to 32. out[i] is the running XOR of the packed
     * per-element words.
     */
    public long[] xorLongHashes(int[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 519117701;
        int y = reverseBytes ^ 0x1ef11b85;
        int n = vals == null ? 0 : Math.min(vals.length, 32);

        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            x += state + v + ((y | v) ^ y & 0x1bb);
            // The product wraps on overflow, and both the element and the state reach y through x.
            y *= x;
            int t = state - (((seed | state) ^ state & 0x3c7) + (Integer.bitCount(v) ^ y));
            state = t - (t - x);

            // A do-while with --k > 0 starting at 4 runs the body four times.
            int k = 4;
            do {
                y = y ^ x ^ (seed ^ x);
                state -= state ^ y;
            } while (--k > 0);

            // Operator precedence groups this as ((long)(rotateLeft(x, 7) ^ state ^ y) << 32) ^ (x
            // & 0xffffffffL), and the result is folded into the running XOR.
            acc ^= (long) (Integer.rotateLeft(x, 7) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }
}
