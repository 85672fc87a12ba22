/*
 * Turns ints, strings, arrays of bytes, ints, longs and doubles, 2D int grids and string maps into
 * seeded outputs: single hashes, running long arrays, text pieces, weighted bucket counts, tagged
 * maps, grouped values and match indices. Every public method is independent. It builds local h,
 * g, t or state values from the seed field and a per-method constant, then steps them once per
 * input element, so the same seed and input always give the same result. No method writes a field,
 * so calls can come in any order. Null inputs are treated as empty. Work per call is capped at 64
 * characters or sequence values, 32 array elements or map-independent tokens, or 16 by 16 grid
 * cells. Many long results pack a mixed int into the high 32 bits and h into the low 32 bits.
 */
package app.hash17;

import app.hash31.HashMixer5;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, strings, arrays, grids and maps.
 */
public final class IntHasher {
    /**
     * Every method reads this value afresh, often several times per call, and none writes it.
     * Changing it changes every later result, while leaving it alone keeps each method repeatable
     * for equal input.
     */
    public int seed = 476813;
    public final long stamp;

    /**
     * The constructor only assigns stamp, and seed keeps its field initializer, so every new
     * instance starts with the same seed.
     */
    public IntHasher() {
        stamp = 492604693L;
    }

    /**
     * Combines a, b and seed into one int. h is symmetric in a and b, but g also subtracts a
     * multiple of a, so swapping the arguments generally changes the result. All arithmetic wraps
     * silently on overflow.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        // Minus binds before XOR, so this reads constant ^ ((h ^ constant) - 492605080 * a). It
        // then subtracts h shifted right without sign by a distance from its bit count, masked to
        // 0..31.
        int g = (0x1D5C8E98 ^ (h ^ 0x1D5C8E98) - 492605080 * a)
                - (h >>> ((Integer.bitCount(h) ^ 0x1D5C8E98) & 31));
        int m = (h + h) * 845;
        int n = m - (h - seed ^ (Integer.highestOneBit(h) ^ m));
        int r;
        // The first branch runs only when the wrapped sum n + seed is exactly 14; every other
        // input takes the else branch.
        if (n + seed == 14) {
            g -= a ^ g;
            r = g * h ^ n;
        } else {
            // Minus and plus bind before XOR, so (h - h ^ seed + h) is 0 ^ (seed + h). This arm
            // therefore yields seed + h + n.
            r = (h - h ^ seed + h) + n;
        }
        // Addition binds tighter than XOR, so the result is h ^ (rotateLeft(g, 31) + r). Rotating
        // left by 31 is the same as rotating right by one.
        return h ^ Integer.rotateLeft(g, 31) + r;
    }

    /**
     * Cuts the first 64 characters into consecutive non-empty pieces, closing a piece after any
     * character where bits 1 and 2 of a running mix are both clear. Joining the pieces gives back
     * the first min(length, 64) characters, so a 100-character string yields pieces covering
     * indices 0 to 63. Null or empty input yields an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int h = 492604829;
        int g = Integer.bitCount(state) ^ 0x1D5C8D9D;
        String s = input == null ? "" : input;
        // Capping the length at 64 bounds the work per call; characters past index 63 never reach
        // a piece.
        int limit = s.length() > 64 ? 64 : s.length();
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int p = h - (Integer.bitCount(c) ^ h);
            int q = p - (g ^ p);
            int r = q + (state + q);
            // When g is exactly state + 1, state ^= lowestOneBit(r) ^ state collapses to state =
            // lowestOneBit(r), which is zero or a single power of two.
            if (g - state == 1) {
                state ^= Integer.lowestOneBit(r) ^ state;
            } else {
                r -= g + state + ((state | state) ^ state & 0x34e);
            }
            h = r ^ (g >>> (g & 31)) + (seed ^ g);
            // The character is appended before the split test. Every emitted piece therefore holds
            // at least one character, and the character that triggers a split ends its own piece.
            cur.append(c);
            // The mask 6 keeps bits 1 and 2, and the piece closes only when both are zero.
            boolean emit = ((Integer.rotateLeft(h, 7) ^ state ^ g) & 6) == 0;
            if (emit) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Text left after the last split becomes a final piece. The length check avoids adding an
        // empty string when the last character already closed a piece.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Produces one long per element, at most 32. out[i] is the XOR of the packed mix words of
     * elements 0 through i, so it depends on those elements and the seed, and later elements never
     * change earlier outputs. Null gives an empty array.
     */
    public long[] chainLongs(int[] values) {
        int state = seed;
        int h = 492604898;
        int g = Integer.bitCount(state) ^ 0x1D5C8DE2;
        int[] xs = values == null ? new int[0] : values;
        // Arrays longer than 32 are read only up to index 31, and out has exactly limit slots.
        int limit = xs.length > 32 ? 32 : xs.length;
        long[] out = new long[limit];
        long chain = 0L;

        for (int i = 0; i < limit; i++) {
            int x = xs[i];

            for (int k = 0; k < 3; k++) {
                state = ((seed | h) ^ h & 0x253) - Integer.rotateLeft(h, h & 31);
            }

            int m = g - seed;
            int n = m + Integer.rotateLeft(m, m & 31);
            h = n - ((n + n) * 143 - n * n);
            g = seed ^ state ^ (m ^ state);
            // Each of the four rounds either lowers g by state * x or lowers h by a multiple of
            // state. The element reaches the output only through rounds that take the first
            // branch.
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(h, seed & 31) < g) {
                    g -= state * x;
                } else {
                    h -= (state + state) * 843;
                }
            }

            // Shift and & bind before XOR, so the packed word is ((long) mixed << 32) ^ (h &
            // 0xFFFFFFFFL). The cast comes before the shift, so the high int keeps all 32 bits,
            // and the mask keeps h's low word unsigned rather than sign-extended.
            chain ^= (long) (Integer.rotateLeft(h, 23) - g ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = chain;
        }
        return out;
    }

    /**
     * Copies entries into an insertion-ordered map. Each key becomes prefix + original key + a hex
     * tag, and each value becomes its String.valueOf text. h, n and state advance once per entry
     * and never read the key, so the tag depends only on the seed and the entry's position in
     * iteration order.
     */
    public Map<String, String> hashMapKeys(Map<String, String> entries, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result, and a null prefix acts as an empty one.
        if (entries == null) return out;
        String pre = prefix == null ? "" : prefix;
        int h = 492605649;

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            // String.valueOf turns a null key into the text null instead of failing; values are
            // handled the same way below.
            String key = String.valueOf(entry.getKey());
            int m = state + state;
            h += (m | m) ^ m & 0x29a;
            int n = m + ((state | state) ^ state & 0xb ^ m - state);
            state -= h + state ^ h * n;
            int k = 3;
            // The do-while runs exactly three times, with k going 3, 2, 1.
            do {
                if (state << (h & 31) < n) {
                    state += (Integer.highestOneBit(n) ^ state) - Integer.rotateLeft(h, seed & 31);
                } else {
                    n -= h + state;
                }
            } while (--k > 0);
            // toHexString prints the int as unsigned lowercase hex without leading zeros: 255
            // gives ff and -1 gives ffffffff, so tags are one to eight characters long.
            String safeKey = Integer.toHexString(Integer.rotateLeft(h, 2) + n ^ state);
            String safeVal = String.valueOf(entry.getValue());
            // Two entries can produce the same combined key, for example key a1 with tag f and key
            // a with tag 1f. put then keeps only the later value.
            out.put(pre + key + safeKey, safeVal);
        }
        return out;
    }

    /**
     * Returns min(length, 32) bytes, one per input byte. Each output byte mixes that byte with
     * salt, seed and everything seen so far. Null gives an empty array.
     */
    public byte[] scrambleBytes(byte[] values, int salt) {
        int h = salt ^ seed;
        int g = 492605118;
        int t = Integer.reverse(h) ^ 0x1D5C8EBE;
        byte[] xs = values == null ? new byte[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = xs[i];
            // phase is 0 to 3, taken from h XORed with its byte-reversed self; phases 2 and 3
            // share the last branch.
            int phase = (Integer.reverseBytes(h) ^ h) & 3;
            if (phase == 0) {
                t += g + h;
            } else if (phase == 1) {
                int m = (seed + g) * 747;
                h = Integer.rotateRight(t, h & 31) ^ m;
            } else {
                t = seed * h;
            }

            // Only the lowest set bit of the sign-extended byte enters p. For b = 12 that is 4,
            // and for b = 0 it is 0.
            int p = t - (Integer.lowestOneBit(b) ^ g);
            int q = p - Integer.rotateRight(p, seed & 31);
            // Shift binds before XOR, so this is g += b ^ h ^ (g << (h & 31)). The byte is
            // sign-extended, so byte -1 acts as int -1.
            g += b ^ h ^ g << (h & 31);
            t = (q + q) * 553;
            h = ((g | t) ^ g & 0x347) - (h + h);
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(g, 6) + t ^ h);
        }
        return out;
    }

    /**
     * Each step subtracts the packed word from a running long that starts at zero. out[i] is
     * therefore minus the wrapped sum of the packed words for elements 0 through i. Output length
     * is min(length, 32).
     */
    public long[] foldLongs(int[] input) {
        int state = seed;
        int h = 492605632;
        int g = Integer.bitCount(state) ^ 0x1D5C90C0;
        int[] xs = input == null ? new int[0] : input;
        int limit = xs.length > 32 ? 32 : xs.length;
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            // The element enters state only when the signed value h ^ g is below 14. Otherwise h
            // alone is updated.
            if ((h ^ g) < 14) {
                g ^= state * g ^ state - seed;
                state -= (x ^ h) + (h - h);
            } else {
                h += h + state;
            }

            int m = g - ((g >> (g & 31)) - (Integer.reverseBytes(g) ^ h)) ^ (seed + h) * 139;
            // The do-while runs twice, with k = 2 and then 1, and each pass compares a rotation of
            // m against k.
            int k = 2;
            do {
                if (Integer.rotateLeft(m, seed & 31) != k) {
                    state += (seed + m) * 987;
                } else {
                    m -= m - k ^ state + m;
                }
            } while (--k > 0);

            state += h >>> (m & 31);
            // m - (m + m) equals -m under wrap-around; m = 5 gives -5.
            g = m - (m + m);
            acc -= (long) (Integer.rotateLeft(h, 14) + g ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces, as splitChunks does. Here
     * a piece closes when the three low bits of a different running mix are all clear. Null gives
     * an empty list.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int h = 492604903;
        int g = Integer.reverseBytes(state) ^ 0x1D5C8DE7;
        String s = input == null ? "" : input;
        int limit = s.length() > 64 ? 64 : s.length();
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            h ^= (h + c) * 667;
            // The else branch runs only when the wrapped product h * c exactly equals state.
            if (h * c != state) {
                state = Integer.rotateLeft(g, seed & 31);
                g = (g ^ seed) + Integer.rotateLeft(h, h & 31);
            } else {
                h += h + state ^ g - seed;
            }

            state = state - (Integer.reverse(seed) ^ g) + Integer.rotateLeft(h, g & 31);
            cur.append(c);
            // The mask 7 keeps bits 0 to 2, so all three must be zero to close a piece.
            boolean emit = ((Integer.rotateLeft(h, 2) + g ^ state) & 7) == 0;
            if (emit) {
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
     * Maps each of the first 32 ints to one int. The element appears only in the test (n + n) *
     * 815 != x. It chooses how state and g evolve but is never added into them.
     */
    public int[] remapInts(int[] values) {
        int state = seed;
        int h = 492605015;
        int g = Integer.reverse(state) ^ 0x1D5C8E57;
        int[] xs = values == null ? new int[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            int m = h - (h + g) * 95;
            int n = state + (seed ^ m);
            h = m + (Integer.bitCount(m) ^ n);
            if ((n + n) * 815 != x) {
                state = n ^ (Integer.reverseBytes(n) ^ h) + (g + n);
                // g gains a rotation of itself. When g & 31 is 0 the rotation is g unchanged, so g
                // simply doubles.
                g += Integer.rotateRight(g, g & 31);
            } else {
                state = n - Integer.rotateRight(g, n & 31);
            }
            // h, state and g carry over between elements, so each output depends on all earlier
            // elements and reordering the input changes later outputs.
            out[i] = Integer.rotateLeft(h, 9) ^ state ^ g;
        }
        return out;
    }

    /**
     * Hashes at most the first 16 rows, and at most the first 16 cells of each row, into one long.
     * Rows may differ in length, null rows are skipped, and cells beyond the caps never affect the
     * result.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int h = 492605487;
        int g = Integer.reverse(state) ^ 0x1D5C902F;
        int rows = grid == null ? 0 : grid.length;
        if (rows > 16) rows = 16;

        for (int r = 0; r < rows; r++) {
            // The row is read first so a null row is skipped before any cell index; grid[r][c]
            // below reads the same element as row[c].
            int[] row = grid[r];
            if (row == null) continue;
            int cols = row.length > 16 ? 16 : row.length;
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                int m = g >> (seed & 31);
                int k = 3;
                // Three rounds. Here the cell enters only through its lowest set bit; its full
                // value enters h afterwards.
                do {
                    g ^= Integer.lowestOneBit(cell) ^ h;
                    m = Integer.rotateRight(h, m & 31) - (h + g);
                } while (--k > 0);
                int n = h + h;
                state = (g + n) * 791 - (m ^ g);
                h = n - (cell ^ n ^ state - g);
            }
        }

        // The high word is rotateLeft(h, 22) - g ^ state and the low word is h read unsigned. For
        // a null or empty grid it is computed from the starting values alone, so it depends only
        // on seed.
        return (long) (Integer.rotateLeft(h, 22) - g ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Same caps, null handling and row order as hashMatrix, with a different per-cell mixing of h,
     * g and state.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int h = 492605610;
        int g = Integer.reverse(state) ^ 0x1D5C90AA;
        int rows = grid == null ? 0 : grid.length;
        if (rows > 16) rows = 16;

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = row.length > 16 ? 16 : row.length;
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                h += (g + g) * 325 - state * h;
                for (int k = 0; k < 2; k++) {
                    g = (g ^ Integer.lowestOneBit(h)) - (state ^ h);
                }
                // Shift distances use only their low five bits, so any h shifts state by 0 to 31
                // places.
                g = (g ^ (Integer.bitCount(seed) ^ h)) + (state << (h & 31));
                // shift is fixed here, before the three rounds below, so each round that lowers
                // state uses the same distance.
                int shift = g & 31;
                state += (h ^ h) + (state << shift);
                for (int j = 0; j < 3; j++) {
                    // & binds before XOR, so the test is (h | g) ^ (h & 0x370) > h, compared
                    // signed.
                    if (((h | g) ^ h & 0x370) > h) {
                        h -= (g + h) * 289;
                    } else {
                        state -= h << shift;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 15) + g ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Folds the first 64 characters, front to back, into one int keyed by salt and seed. Null
     * counts as empty. An empty string returns rotateLeft(g, 19) + t ^ h from the starting values
     * only.
     */
    public int hashText(String input, int salt) {
        int h = salt ^ seed;
        int g = 492605598;
        int t = Integer.bitCount(h) ^ 0x1D5C909E;
        String s = input == null ? "" : input;
        int limit = s.length() > 64 ? 64 : s.length();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int m = h + (g * t - h * c);
            for (int k = 0; k < 3; k++) {
                // rotateRight(m, 0) always equals m, so the k = 0 round always takes the else
                // branch and folds m into g. Later rounds take the first branch unless m is a
                // rotation fixed point such as 0 or -1.
                if (Integer.rotateRight(m, k & 31) != m) {
                    m += (g + g) * 715 + (t >>> (m & 31));
                } else {
                    g ^= m ^ t;
                }
            }
            // Minus binds before &, so phase = (m - g) & 3, which lies in 0 to 3. Values 2 and 3
            // both take the last branch.
            int phase = m - g & 3;
            if (phase == 0) {
                t ^= Integer.highestOneBit(m) ^ g;
            } else if (phase == 1) {
                t ^= (g + t) * 85 + Integer.rotateLeft(m, g & 31);
            } else {
                t -= g - c;
            }
            // m - m * c equals m * (1 - c) under wrap-around; for c = 'A' (65) it is m * -64.
            h = m - m * c;
            g -= c ^ h;
        }
        return Integer.rotateLeft(g, 19) + t ^ h;
    }

    /**
     * Starts from mixInt of a fresh HashMixer5 applied to x, XORs that with seed, applies one of
     * four phase-chosen tweaks and then three rounds of g updates.
     */
    public int mixValue(int x) {
        int mixed = new HashMixer5().mixInt(x);
        int h = seed ^ mixed;
        int g = 492605179;
        int t = (Integer.reverseBytes(h) ^ 0x1D5C8EFB) - (Integer.bitCount(h) ^ 0x1D5C8EFB);
        int shift = t & 31;
        int m = h + Integer.rotateRight(492605179, shift);
        int rounds = 3;
        // phase = (t ^ m) & 3 covers 0 to 3, so exactly one of the four branches runs.
        int phase = (t ^ m) & 3;
        if (phase == 0) {
            // & binds before XOR, so this sets m = (m | t) ^ (t & 0x29b).
            m = (m | t) ^ t & 0x29b;
        } else if (phase == 1) {
            g = 492605179 - (m << 27 ^ 492605179 + mixed);
        } else if (phase == 2) {
            t = (t + 492605179) * 985 + (m ^ m);
        } else {
            m ^= m + t + (m >> shift);
        }
        // rounds starts at 3 and the body runs before the test, so g is updated exactly three
        // times.
        do {
            g = g + (t << (g & 31) ^ ((g | m) ^ g & 0x10b)) + (m ^ t);
        } while (--rounds > 0);
        // Addition binds before XOR: the first part is t ^ ((g ^ t) + (g >>> (mixed & 31))), and
        // it is XORed with the parenthesized second part.
        return t ^ (g ^ t) + (g >>> (mixed & 31))
                ^ (m - (m + m - Integer.rotateRight(t, m & 31)) ^ Integer.rotateLeft(g, 30));
    }

    /**
     * Like hashText, but visits only the first 64 characters, from last to first. For a
     * 100-character string it reads index 63 down to 0, so the final 36 characters never count.
     */
    public int hashReverse(String input, int salt) {
        int h = salt ^ seed;
        int g = 492604744;
        int t = Integer.bitCount(h) ^ 0x1D5C8D48;
        String s = input == null ? "" : input;
        int limit = s.length() > 64 ? 64 : s.length();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            int m = t + h;
            // Multiplication binds before &, so phase = (m * 247) & 3 and always lies in 0 to 3.
            int phase = m * 247 & 3;
            if (phase == 0) {
                g -= Integer.lowestOneBit(g) ^ t;
            } else if (phase == 1) {
                t ^= m * 35;
            } else if (phase == 2) {
                g += (c + g) * 355 ^ h + h;
            } else if (phase == 3) {
                g -= t + g;
            } else {
                g += h ^ t;
            }
            int n = g | g;
            int p = h + (g & 0x367 ^ n);
            // Minus binds before XOR, so t ^= p ^ g ^ (t - g).
            t ^= p ^ g ^ t - g;
            g -= n ^ g & 0x238;
            Integer.rotateRight(p, g & 31);
            for (int j = 0; j < 3; j++) {
                t ^= p + g;
            }
            // (t | t) ^ t & 0x2b7 is t ^ (t & 0x2b7), which clears the bits of t set in 0x2b7 and
            // keeps the rest.
            h = (t | t) ^ t & 0x2b7;
        }
        return Integer.rotateLeft(g, 17) - t ^ h;
    }

    /**
     * Scans up to 32 elements and derives a value from each element and the running h. Returns the
     * index of the last element whose derived value equals needle, or -1 if none did or the array
     * is null or empty. The derived value is compared, not the element itself.
     */
    public int indexOfMatch(int[] values, int needle) {
        Integer.reverse(seed ^ needle);
        int[] xs = values == null ? new int[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        int h = 492604827;
        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            int m = h + x;
            int rot = Integer.rotateRight(h, seed & 31);
            int n = rot + (m << (seed & 31));
            int p = m - ((seed + h) * 953 ^ Integer.rotateLeft(m, x & 31));
            // The rotated p is compared signed against h to choose between updating h and updating
            // p.
            if (Integer.rotateRight(p, n & 31) < h) {
                h ^= m * 921 - (h << (h & 31));
            } else {
                // lowestOneBit(0) is 0, so this is p ^= n + n + h.
                p ^= (Integer.lowestOneBit(0) ^ n) + (n + h);
            }
            h ^= (Integer.reverseBytes(x) ^ h) - (Integer.bitCount(p) ^ n);
            int q;
            if ((p + n) * 187 <= h) {
                p -= (h | p) ^ h & 0x1da ^ n * seed;
                q = Integer.rotateLeft(h, p & 31);
            } else {
                q = n - ((Integer.highestOneBit(seed) ^ n) - Integer.rotateLeft(n, p & 31));
            }
            // Minus binds before XOR, so the test is (q ^ (rotateLeft(h, 19) - p)) == needle. hit
            // is overwritten on each match, so later matches replace earlier ones.
            if ((q ^ Integer.rotateLeft(h, 19) - p) == needle) hit = i;
        }
        return hit;
    }

    /**
     * Splits like splitChunks, but closes a piece whenever bit 1 of the running mix is clear, and
     * returns an array. Joining the pieces gives the first min(length, 64) characters.
     */
    public String[] splitArray(String input) {
        int state = seed;
        int h = 492605432;
        int g = Integer.reverseBytes(state) ^ 0x1D5C8FF8;
        String s = input == null ? "" : input;
        int limit = s.length() > 64 ? 64 : s.length();
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // g ^ g is 0, so this sets g to g + g * h, that is g * (1 + h) with wrap-around.
            g -= (g ^ g) - g * h;
            int k = 2;
            // Two passes, with k = 2 and then 1; the first branch runs only when g + h exactly
            // equals state.
            do {
                if (g + h == state) {
                    g ^= (g | g) ^ g & 0x350;
                } else {
                    h += h - h;
                }
            } while (--k > 0);
            int m = state + (state + h ^ (Integer.reverse(state) ^ state));
            int n = Integer.reverse(m) ^ h ^ m - g;
            state = n + ((g >>> (seed & 31)) + (g + n));
            h += (h | h) ^ h & 0x36a ^ h + g;
            cur.append(c);
            int mix = (Integer.rotateLeft(h, 5) - g ^ state) & 2;
            if (mix == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // The pre-sized array gets filled, so its length is the number of pieces. Empty input
        // gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters read back to front, and each piece holds characters in that
     * reversed order. For abc one possible result is cb, a. Joining all pieces gives the reversed
     * prefix.
     */
    public String[] splitReverse(String input) {
        int state = seed;
        int h = 492604745;
        int g = Integer.reverse(state) ^ 0x1D5C8D49;
        String s = input == null ? "" : input;
        int limit = s.length() > 64 ? 64 : s.length();
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            // Shifts and & bind before XOR, so h ^= (h >> (h & 31)) ^ (h ^ (h & 0x235)). The >>
            // copies the sign bit into the vacated positions.
            h ^= h >> (h & 31) ^ ((h | h) ^ h & 0x235);
            int m = state - h * g;
            int k = 3;
            do {
                // Three rounds. Each either rebuilds h from seed, m and g, or sets g to m ^ h.
                if (Integer.rotateRight(h, g & 31) < 2) {
                    h = (h + seed) * 203 ^ (m + g) * 369;
                } else {
                    g = m ^ h;
                }
            } while (--k > 0);
            state = m + (g << (m & 31)) + g ^ (g + h) * 163;
            Integer.rotateLeft(state, seed & 31);
            for (int j = 0; j < 3; j++) {
                g += state * h;
            }
            cur.append(c);
            // The mask 6 keeps bits 1 and 2; the piece closes only when both are zero.
            int mix = (Integer.rotateLeft(h, 25) - g ^ state) & 6;
            if (mix == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Gives the same running-difference output as foldLongs: out[i] is minus the wrapped sum of
     * the packed words so far. A four-way switch first chooses whether g, h or state takes the
     * element's update.
     */
    public long[] negateLongs(int[] values) {
        int state = seed;
        int h = 492605244;
        int g = Integer.reverseBytes(state) ^ 0x1D5C8F3C;
        int[] xs = values == null ? new int[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            // & binds before XOR, and the final & 3 gives 0 to 3, with the default arm handling 3.
            switch (((state | x) ^ state & 0x367) & 3) {
                case 0:
                    // h ^ (h ^ h) is h, so g becomes lowestOneBit(g) ^ h.
                    g = Integer.lowestOneBit(g) ^ h ^ (h ^ h);
                    break;
                case 1:
                    h = Integer.reverse(h) ^ state;
                    break;
                case 2:
                    state ^= ((seed | h) ^ h & 0x3bf) + g * x;
                    break;
                default:
                    state -= h - x ^ state >>> (seed & 31);
                    break;
            }
            state ^= g;
            int m = g * g + Integer.rotateRight(h, h & 31);
            // h becomes m - (m ^ x); with m = 6 and x = 3 that is 6 - 5 = 1.
            h = m - (m ^ x);
            acc -= (long) (Integer.rotateLeft(h, 7) ^ state ^ g) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows by 16 cells, row by row, with the same null and length rules as
     * hashMatrix. Each cell first updates g, h or state through a switch on (g * h) & 3, then goes
     * through three rounds.
     */
    public long hashGridRows(int[][] grid) {
        int state = seed;
        int h = 492605048;
        int g = Integer.reverseBytes(state) ^ 0x1D5C8E78;
        int rows = grid == null ? 0 : grid.length;
        if (rows > 16) rows = 16;

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = row.length > 16 ? 16 : row.length;
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                // Multiplication binds before &, so the case is (g * h) & 3, always 0 to 3.
                switch (g * h & 3) {
                    case 0:
                        g -= (h >>> (seed & 31)) - ((state | cell) ^ state & 0x37d);
                        break;
                    case 1:
                        h = ((g | g) ^ g & 0xb2) - seed * g;
                        break;
                    case 2:
                        g -= g * cell ^ (Integer.reverse(g) ^ g);
                        break;
                    default:
                        // state becomes state XORed with its double; state 1 gives 1 ^ 2 = 3.
                        state ^= state + state;
                        break;
                }
                h ^= state ^ ((g | state) ^ g & 0x3a6) - ((h | cell) ^ h & 0xea) ^ cell;
                // h - h is 0, so m starts as (g + g) * 637 + cell.
                int m = h - h + (g + g) * 637 + cell;
                for (int k = 0; k < 3; k++) {
                    g = Integer.reverseBytes(seed) ^ h;
                    m ^= Integer.rotateLeft(h, g & 31) ^ (Integer.highestOneBit(g) ^ h);
                }
                state = m + (m << (h & 31) ^ (Integer.reverseBytes(g) ^ g));
            }
        }
        // The high word is rotateLeft(h, 10) - g ^ state and the low word is h read unsigned.
        return (long) (Integer.rotateLeft(h, 10) - g ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Folds the first 64 characters, read last to first, into one int keyed by salt and seed. Null
     * counts as empty.
     */
    public int hashReverseText(String input, int salt) {
        int h = salt ^ seed;
        int g = 492604782;
        int t = Integer.bitCount(h) ^ 0x1D5C8D6E;
        String s = input == null ? "" : input;
        int limit = s.length() > 64 ? 64 : s.length();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            g += h + h + ((h | t) ^ h & 0x18b);
            int m = t * h - Integer.rotateRight(t, c & 31);
            t = m + ((h + seed) * 963 - (h + m));
            // Multiplication binds before &; the case depends only on seed and h, and values 2 and
            // 3 share the default.
            switch ((seed + h) * 127 & 3) {
                case 0:
                    t += g - t;
                    break;
                case 1:
                    h -= Integer.highestOneBit(c) ^ h ^ t + t;
                    break;
                default:
                    t ^= t << (g & 31);
                    break;
            }
            // n runs 1 then 0, giving two rounds. In the second round t >> 0 is t itself.
            for (int n = 1; n >= 0; n--) {
                if (t >> (n & 31) != h) {
                    g = ((h | c) ^ h & 0x26d) + (h >> (seed & 31));
                } else {
                    t -= h ^ n ^ h - g;
                }
            }
        }
        return Integer.rotateLeft(g, 22) - t ^ h;
    }

    /**
     * Output has the same shape as hashMapKeys: insertion order, key = prefix + key + hex tag,
     * values through String.valueOf, and later duplicate keys win. Here the key's hashCode enters
     * state in the loop below.
     */
    public Map<String, String> hashMapEntries(Map<String, String> entries, String prefix) {
        int state = seed;
        int h = 0x1D5C90CA ^ Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int m = state - h;
            h += (h >>> (h & 31)) + (Integer.highestOneBit(m) ^ h);
            int n = state ^ (h + m ^ Integer.rotateLeft(h, h & 31));
            state = n - (n + m) * 971;
            int p = m ^ ((h | m) ^ h & 9) - (m - m);
            for (int i = 0; i < 3; i++) {
                // For i = 0 the test state - 0 >= state always holds, so the first round always
                // resets state. For i = 1 or 2 it holds only when subtracting i wraps past
                // Integer.MIN_VALUE; state = Integer.MIN_VALUE minus 1 gives Integer.MAX_VALUE.
                if (state - i >= state) {
                    state = h + code + (h - code);
                } else {
                    h += state + p;
                }
            }
            String safeKey = Integer.toHexString(Integer.rotateLeft(p, 10) + h ^ state);
            String safeVal = String.valueOf(entry.getValue());
            out.put(pre + key + safeKey, safeVal);
        }
        return out;
    }

    /**
     * Splits the first 64 characters front to back into non-empty pieces and returns an array. A
     * piece closes when bits 1 and 2 of the running mix are both clear.
     */
    public String[] splitMixed(String input) {
        int state = seed;
        int h = 492604999;
        int g = Integer.reverseBytes(state) ^ 0x1D5C8E47;
        String s = input == null ? "" : input;
        int limit = s.length() > 64 ? 64 : s.length();
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // The rotation distance comes from state and the low two bits pick one of four
            // updates, so the update chosen per character shifts as state evolves.
            switch (Integer.rotateRight(g, state & 31) & 3) {
                case 0:
                    h += g - c;
                    break;
                case 1:
                    g = (state ^ g) - (g & 0x2a6 ^ (g | g));
                    break;
                case 2:
                    h = seed + state + ((g | seed) ^ g & 0x2e4);
                    break;
                default:
                    h = Integer.highestOneBit(seed) ^ state;
                    break;
            }
            // & binds before XOR, so state ^= (state | c) ^ (state & 0x282).
            state ^= (state | c) ^ state & 0x282;
            h += (h + g) * 455;
            g = Integer.rotateRight(g, seed & 31) ^ state << (state & 31);
            for (int j = 0; j < 2; j++) {
                h += (state | h) ^ state & 0x1c4 ^ (Integer.lowestOneBit(h) ^ g);
            }
            cur.append(c);
            int mix = (Integer.rotateLeft(h, 22) - g ^ state) & 6;
            if (mix == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Spreads the first 64 characters over 11 buckets, adding a weight of 1 to 4 for each
     * character. The counts sum to between n and 4n for n = min(length, 64); 10 characters give a
     * total from 10 to 40.
     */
    public int[] bucketCounts(String input) {
        int state = seed;
        int h = 492605015;
        int g = Integer.bitCount(state) ^ 0x1D5C8E57;
        String s = input == null ? "" : input;
        int limit = s.length() > 64 ? 64 : s.length();
        int[] counts = new int[11];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // Multiplication binds before &, so (state * g) & 3 picks one of four updates.
            switch (state * g & 3) {
                case 0:
                    state ^= Integer.reverse(state) ^ state;
                    break;
                case 1:
                    state += h >>> (c & 31);
                    break;
                case 2:
                    h ^= seed ^ state;
                    break;
                default:
                    g = Integer.rotateRight(state, seed & 31) ^ state * h;
                    break;
            }
            int m = state - (h + h);
            int n = Integer.rotateLeft(g, h & 31) - (h + m);
            h = n - (Integer.rotateLeft(m, n & 31) + (c + n));
            int p = m ^ m << (g & 31);
            for (int j = 0; j < 2; j++) {
                if ((g ^ h) == 1) {
                    h = (seed | p) ^ p & 0xef;
                } else {
                    h -= g * p + (g << (seed & 31));
                }
            }
            state = p ^ (g + h ^ ((g | g) ^ g & 0x12f));
            // Masking with Integer.MAX_VALUE clears the sign bit so % 11 gives 0 to 10 instead of
            // a negative index. A mixed value of -1 masks to 2147483647, which lands in bucket 1.
            int bucket = ((Integer.rotateLeft(h, 30) - g ^ state) & Integer.MAX_VALUE) % 11;
            // weight is g's low two bits plus one, so 1 to 4.
            int weight = (g & 3) + 1;
            counts[bucket] += weight;
        }
        return counts;
    }

    /**
     * Output has the same shape as hashMapKeys. The key's hashCode enters m, so the tag depends on
     * both the key and the running state.
     */
    public Map<String, String> hashMapKeysAlt(Map<String, String> entries, String prefix) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x1D5C8EB8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            Integer.rotateLeft(state, h & 31);
            // Minus binds before XOR, so m = state ^ (492605112 - code).
            int m = state ^ 492605112 - code;
            h = Integer.rotateRight(492605112, seed & 31);
            state = m + (492605112 - m + (m >>> 24));
            // n runs 3 down to 0, giving four rounds. Each first-branch round clears h's lowest
            // set bit; h = 12 becomes 8.
            for (int n = 3; n >= 0; n--) {
                if ((state + h) * 739 != n) {
                    h ^= Integer.lowestOneBit(h);
                } else {
                    state ^= Integer.rotateRight(492605112, n & 31) + (492605112 + state);
                }
            }
            String safeKey = Integer.toHexString(Integer.rotateLeft(492605112, 27) + h ^ state);
            String safeVal = String.valueOf(entry.getValue());
            out.put(pre + key + safeKey, safeVal);
        }
        return out;
    }

    /**
     * Sorts up to 32 elements into buckets 0 to 3 of an insertion-ordered map, keyed in order of
     * first use. Each list holds x ^ g for its elements in input order, not the raw elements. Only
     * buckets that received an element appear, so every list is non-empty.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int state = seed;
        int h = 492604971;
        int g = Integer.reverseBytes(state) ^ 0x1D5C8E2B;
        int[] xs = values == null ? new int[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            for (int j = 0; j < 4; j++) {
                // h >> d == h holds when d is 0, and also when h is 0 or -1, because >> copies the
                // sign bit.
                if (h >> (state & 31) == h) {
                    h ^= (g + x) * 805 ^ g + state;
                } else {
                    state ^= (state | h) ^ state & 0x214;
                }
            }
            for (int j = 0; j < 4; j++) {
                if (state >> (g & 31) >= 9) {
                    h ^= (seed + h) * 187 ^ state * x;
                } else {
                    g = state - j;
                }
            }
            int m = g - (Integer.bitCount(state) ^ state ^ g >> (seed & 31));
            g = m ^ (h ^ m ^ state * h);
            h ^= state + x ^ (state ^ x);
            // Clearing the sign bit before % 4 keeps the bucket in 0 to 3.
            int bucket = ((Integer.rotateLeft(h, 11) - g ^ state) & Integer.MAX_VALUE) % 4;
            // Each bucket's list is created on first use and reused afterwards, so element order
            // inside a list follows input order.
            List<Integer> list = groups.get(Integer.valueOf(bucket));
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(Integer.valueOf(bucket), list);
            }
            list.add(Integer.valueOf(x ^ g));
        }
        return groups;
    }

    /**
     * Returns count values, with count clamped to 0 to 64: a negative count gives an empty list
     * and 100 gives 64. count also starts h, so a shorter request is not guaranteed to be a prefix
     * of a longer one.
     */
    public List<Long> longSequence(int count) {
        int h = seed ^ count;
        int g = 492605312;
        int t = Integer.reverseBytes(h) ^ 0x1D5C8F80;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int m;
            // Multiplication happens before the signed comparison, so the first form runs only
            // when (seed + t) * 987 wraps to a value below 24.
            if ((seed + t) * 987 < 24) {
                m = g - ((g | g) ^ g & 0x146 ^ ((t | g) ^ t & 0x27a))
                        ^ h + i + (Integer.reverseBytes(t) ^ h);
            } else {
                m = g + ((h | h) ^ h & 0x21b ^ (h + h) * 667);
            }
            int n = m + ((m | h) ^ m & 0xf);
            int p = n ^ ((t + i) * 347 ^ n - seed);
            t -= t ^ h;
            h ^= Integer.reverseBytes(h) ^ p;
            g = p ^ t << (p & 31);
            // The high word is rotateLeft(g, 31) ^ h ^ t and the low word is g read unsigned.
            long outVal = (long) (Integer.rotateLeft(g, 31) ^ h ^ t) << 32 ^ g & 0xFFFFFFFFL;
            out.add(Long.valueOf(outVal));
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int. a and b appear only in a ^ b ^ seed, so swapping them
     * always returns the same result.
     */
    public int mixPairTwo(int a, int b) {
        int h = a ^ b ^ seed;
        int g = Integer.bitCount(h) ^ 0x1D5C8DC4;
        int m = h + (((g | g) ^ g & 0x177) + h * 492604868);
        int n = 492604868 + ((m | m) ^ m & 0x1f2);
        for (int i = 0; i < 4; i++) {
            int p = n ^ seed * m;
            n = p + ((Integer.reverse(g) ^ p) - (m + p));
        }
        int q = n - n;
        int r = q - (q + q) * 803;
        return m - (((g | r) ^ g & 0x279) + (r ^ m)) ^ Integer.rotateLeft(r, 6) ^ g;
    }

    /**
     * Maps up to 32 ints by position. Each output depends on its element and, through h, g and
     * state, on all earlier elements.
     */
    public int[] mapInts(int[] values) {
        int state = seed;
        int h = 492605503;
        int g = Integer.bitCount(state) ^ 0x1D5C903F;
        int[] xs = values == null ? new int[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            int m = state + ((h | h) ^ h & 0x25a);
            // m + (m + m) is 3 * m with wrap-around.
            state = m + (m + m);
            int shift = g & 31;
            int n = h ^ Integer.rotateLeft(g, shift) + state;
            // The element enters here only through its bit count; its full value enters h below
            // through (x + g) * 947.
            int p = n + ((Integer.bitCount(x) ^ n) + Integer.rotateRight(state, shift));
            int q = (p ^ (p ^ state)) - (g << (state & 31));
            h = q - ((x + g) * 947 - (q - seed));
            out[i] = Integer.rotateLeft(h, 12) + g ^ state;
        }
        return out;
    }

    /**
     * Mixes one int with seed into another int. x also sets the rotation distance x & 31 used for
     * q and the shift applied to n.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int g = Integer.bitCount(h) ^ 0x1D5C8F3A;
        for (int i = 0; i < 4; i++) {
            h = (492605242 + g) * 691 ^ Integer.rotateRight(g, seed & 31);
        }
        int m = g ^ seed * h + (Integer.lowestOneBit(492605242) ^ 0x1D5C8F3A);
        int n = m ^ (h ^ m);
        int p = 492605242 + ((seed | h) ^ h & 0x386 ^ (n + 492605242) * 109);
        int shift = x & 31;
        int q = h ^ Integer.rotateLeft(p, shift);
        int r = p ^ n;
        int rot = Integer.rotateRight(n, 0);
        // Addition binds before XOR. The rotated operand is r ^ ((q & 0x3ae ^ (q | r)) + (n >>>
        // shift)), and the result is (rotateLeft(..., 4) + n) ^ rot.
        return Integer.rotateLeft(r ^ (q & 0x3ae ^ (q | r)) + (n >>> shift), 4) + n ^ rot;
    }

    /**
     * Splits the first 64 characters front to back into non-empty pieces, closing a piece whenever
     * bit 0 of the running mix is clear. Joining the pieces restores the prefix.
     */
    public List<String> splitSpaced(String input) {
        int state = seed;
        int h = 492605073;
        int g = Integer.reverse(state) ^ 0x1D5C8E91;
        String s = input == null ? "" : input;
        int limit = s.length() > 64 ? 64 : s.length();
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int m = g + g;
            int n = state ^ ((m + m) * 997 ^ (state ^ seed));
            int p = m ^ m + seed;
            g = p + ((h + n) * 685 - Integer.rotateRight(p, seed & 31));
            for (int j = 0; j < 4; j++) {
                h ^= 0x1D220000;
            }
            int q = n - 488767488;
            // Minus binds before XOR, so state = q ^ ((q - g) - rotateLeft(q, c & 31)), and the
            // character sets the rotation distance.
            state = q ^ q - g - Integer.rotateLeft(q, c & 31);
            cur.append(c);
            int mark = (Integer.rotateLeft(h, 29) ^ state ^ g) & 1;
            if (mark == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Output has the same shape as hashMapKeys. The key's hashCode, bit-reversed, feeds each of
     * the four g rounds, so the tag depends on the key as well as its position.
     */
    public Map<String, String> hashMapLeft(Map<String, String> entries, String prefix) {
        int state = seed;
        int h = 492604919;
        int g = Integer.reverse(state) ^ 0x1D5C8DF7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String k = String.valueOf(entry.getKey());
            int hash = k.hashCode();
            // h gains a left rotation of itself and loses a right rotation whose distance comes
            // from state.
            h += Integer.rotateLeft(h, h & 31) - Integer.rotateRight(h, state & 31);
            int m = state - (Integer.lowestOneBit(g) ^ state ^ (g + h) * 837);
            state = m - (m + m);
            for (int i = 0; i < 4; i++) {
                int n = g - ((Integer.reverse(hash) ^ h) + Integer.rotateRight(state, state & 31));
                g = n ^ Integer.rotateLeft(state, n & 31);
            }
            String safeKey = Integer.toHexString(Integer.rotateLeft(h, 4) + g ^ state);
            String safeVal = String.valueOf(entry.getValue());
            out.put(pre + k + safeKey, safeVal);
        }
        return out;
    }

    /**
     * Splits the first 64 characters front to back into non-empty pieces, closing a piece when the
     * three low bits of the running mix are all clear.
     */
    public List<String> splitRuns(String input) {
        int state = seed;
        int h = 492604894;
        int g = Integer.bitCount(state) ^ 0x1D5C8DDE;
        String s = input == null ? "" : input;
        int limit = s.length() > 64 ? 64 : s.length();
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            h -= h >> (h & 31) ^ state * h;
            // & binds before XOR, so the test is ((g | seed) ^ (g & 0x388)) != g, and it selects
            // which term m subtracts from g.
            int m = g - (((g | seed) ^ g & 0x388) != g ? (state << (seed & 31)) - (h + c)
                    : Integer.rotateRight(state, g & 31) + (h ^ 1));
            // parts is rebuilt for each character from the current h, m and state, and the loop
            // below folds all four entries into m.
            int[] parts = new int[4];
            state += Integer.rotateRight(h, h & 31);
            parts[0] = Integer.rotateLeft(h, seed & 31);
            parts[1] = m * seed;
            parts[2] = state << (seed & 31);
            parts[3] = state - h;
            for (int j = 0; j < parts.length; j++) {
                int part = parts[j];
                m += (part + state) * 733 ^ h + part;
            }
            // Addition binds before XOR, so g = m ^ (m + m).
            g = m ^ m + m;
            cur.append(c);
            int tail = (Integer.rotateLeft(h, 27) + g ^ state) & 7;
            if (tail == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Derives two positive longs from a, b and the mixed values, runs Euclid's algorithm on them,
     * and XORs the greatest common divisor with a final mixed int.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int g = 492604786;
        int t = Integer.reverse(h) ^ 0x1D5C8D72;
        int m = h + (t + h) + ((seed ^ 0x1D5C8D72) + 1879);
        int n = t ^ Integer.rotateRight(m, m & 31) - Integer.rotateLeft(m, a & 31);
        // Addition binds before &, and the case depends only on seed, so a given seed always takes
        // the same branch.
        switch (492604786 + seed & 3) {
            case 0:
                n += Integer.rotateRight(n, seed & 31) - (n - a);
                break;
            case 1:
                g = 492604786 + m * 492604786;
                break;
            default:
                n = Integer.bitCount(seed) ^ 0x1D5C8D72;
                break;
        }
        int p = n - a + g * m;
        int q = m - seed + (p + p) ^ p;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding (m & 0xff) + 1 makes x at least 1, and y likewise, so the
        // loop runs at least once and never takes a remainder by zero.
        long x = Math.abs((long) a) + (m & 0xff) + 1L;
        long y = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two biased magnitudes
        while (y != 0L) {
            // For x = 13 and y = 21 the remainders run 13, 8, 5, 3, 2, 1, 0, so the loop leaves x
            // = 1.
            long r = x % y;
            x = y;
            y = r;
        }
        // The int m ^ (rotateLeft(q, 29) - n) is sign-extended to long before the XOR, so a
        // negative value flips all 32 high bits of the divisor.
        return x ^ (m ^ Integer.rotateLeft(q, 29) - n);
    }

    /**
     * Output has the same shape as hashMapKeys, built with an explicit iterator. The key's
     * hashCode picks how far state is shifted into m, so the key text influences the tag.
     */
    public Map<String, String> hashMapIterate(Map<String, String> entries, String prefix) {
        int state = seed;
        Integer.reverse(state);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String pre = prefix == null ? "" : prefix;

        Iterator<Map.Entry<String, String>> it = entries.entrySet().iterator();
        int h = 492605402;
        while (it.hasNext()) {
            // parts is filled fresh for each entry from h, state and m, then folded into m three
            // times.
            int[] parts = new int[3];
            Map.Entry<String, String> entry = it.next();
            String key = String.valueOf(entry.getKey());
            int m = state >>> (key.hashCode() & 31);
            parts[0] = h >> (state & 31);
            parts[1] = m + h;
            parts[2] = m * m;
            for (int j = 0; j < 3; j++) {
                m += h * h + (parts[j] ^ h);
            }
            int k = 2;
            // Two passes, with k = 2 and then 1; the signed comparison of h against its rotation
            // picks which of h or m changes.
            do {
                if (Integer.rotateLeft(h, seed & 31) > h) {
                    h -= (seed + m) * 599 ^ h + h;
                } else {
                    m += Integer.reverseBytes(k) ^ h;
                }
            } while (--k > 0);
            state += (h + seed) * 467 + (h - seed);
            h = (h ^ (seed ^ m ^ state * seed)) - (state + m) * 825;
            // The tag is rotateLeft(h, 11) - m ^ state in unsigned hex. As in the other map
            // methods, equal combined keys keep the later value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 11) - m ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes x with seed into one int. The branch below runs only when the shifted n is exactly 22.
     */
    public int mixCheck(int x) {
        int h = seed ^ x;
        int g = Integer.bitCount(h) ^ 0x1D5C8FE1;
        int m = g ^ (Integer.highestOneBit(492605409) ^ g);
        Integer.reverseBytes(x);
        for (int k = 0; k < 4; k++) {
        }
        int n = m ^ (h ^ x);
        // & binds before XOR, so p = (h | seed) ^ (h & 0x220).
        int p = (h | seed) ^ h & 0x220;
        if (n << (seed & 31) == 22) {
            n += (p + p) * 183;
            h = n ^ seed ^ (n ^ x);
        } else {
            p ^= (p | x) ^ p & 0x3c5;
        }
        int q = h - ((Integer.highestOneBit(h) ^ h) + (x + n));
        return Integer.rotateLeft(p, 14) + n ^ q;
    }

    /**
     * Returns count values, clamped to 0 to 64 like longSequence. Each step also mixes a
     * descending index j, so for count 3, j takes 2, 1, 0.
     */
    public List<Long> longList(int count) {
        int h = seed ^ count;
        int g = 492605591;
        int t = Integer.reverse(h) ^ 0x1D5C9097;
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int j = limit - 1 - i;
            if (Integer.rotateLeft(h + (h + t) * 735, t & 31) <= t) {
                g -= (g >> (seed & 31)) - ((g | j) ^ g & 0x385);
            } else {
                t = g >> (g & 31) ^ t;
            }
            int m = t - g - g * j;
            int n;
            // The signed sum m + t picks which of two formulas builds n; both read t and g.
            if (m + t <= 21) {
                n = g ^ (t ^ t) + (Integer.reverse(j) ^ g);
            } else {
                n = Integer.rotateLeft(t, m & 31) - (Integer.reverse(t) ^ m);
            }
            g = n ^ Integer.rotateLeft(m, n & 31) + n * n;
            h = m ^ j + g + (t + t);
            long outVal = (long) (Integer.rotateLeft(g, 1) - t ^ h) << 32 ^ g & 0xFFFFFFFFL;
            out.add(Long.valueOf(outVal));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long. Each long is first reduced to an int by XORing its high
     * and low halves, so 0x0000000100000002 becomes 3.
     */
    public long foldLongArray(long[] values) {
        int state = seed;
        int h = 492605577;
        int g = Integer.bitCount(state) ^ 0x1D5C9089;
        long[] xs = values == null ? new long[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;

        for (int i = 0; i < limit; i++) {
            long v = xs[i];
            int x = (int) (v ^ (v >>> 32));
            int shift = x & 31;
            Integer.rotateLeft(state, shift);
            int m = g >>> shift;
            h += x * m ^ g + h;
            int n = g | h;
            state = (m >>> 1) + g * g - (g & 0x300 ^ n);
            // & binds before XOR, so the case is (n ^ (g & 0x1aa)) & 3, with the default handling
            // 3.
            switch ((n ^ g & 0x1aa) & 3) {
                case 0:
                    h ^= g;
                    break;
                case 1:
                    state += (state + g) * 773;
                    break;
                case 2:
                    h += (seed | state) ^ state & 0x274;
                    break;
                default:
                    g = state >>> (state & 31) ^ ((h | h) ^ h & 0x2b3);
                    break;
            }
        }
        // The high word is rotateLeft(h, 24) ^ state ^ g and the low word is h read unsigned.
        return (long) (Integer.rotateLeft(h, 24) ^ state ^ g) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1.0 to 128.0 and divides by |g| + 1.
     * The denominator is at least 1, so no division by zero occurs, and zero, NaN and infinite
     * inputs pass through as zero, NaN and infinity.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int h = 492605405;
        int g = Integer.reverseBytes(state) ^ 0x1D5C8FDD;
        double[] xs = values == null ? new double[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        double[] out = new double[limit];

        for (int i = 0; i < limit; i++) {
            double v = xs[i];
            Double.doubleToLongBits(v);
            // h ^ h is 0 and minus binds before XOR, so g becomes g - (g - seed + (h >>> (seed &
            // 31))).
            g = g - (g - seed + (h >>> (seed & 31))) ^ (h ^ h);
            h -= Integer.rotateLeft(h, h & 31);
            for (int j = 0; j < 3; j++) {
                state ^= Integer.highestOneBit(g) ^ g ^ state + state;
                g += (g | state) ^ g & 0x2e6 ^ ((h | j) ^ h & 0x92);
            }
            if (Integer.rotateRight(h, seed & 31) != g) {
                Integer.rotateRight(state, g & 31);
                state = (g >>> (seed & 31)) + (seed + h);
            } else {
                state ^= (state + state) * 157;
            }
            // The masked value is 0 to 127, so the factor is 1.0 to 128.0, and casting g to double
            // before abs avoids int overflow at Integer.MIN_VALUE. For v = 2.0, mask result 3 and
            // g = -4 the output is 2.0 * 4.0 / 5.0 = 1.6.
            out[i] = v * (((Integer.rotateLeft(h, 31) + g ^ state) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }
        return out;
    }

    /**
     * Like hashMatrix, but reads each row's first min(length, 16) cells from right to left; a
     * 20-wide row is read at indices 15 down to 0.
     */
    public long hashGridBack(int[][] grid) {
        int state = seed;
        int h = 492605652;
        int g = Integer.reverse(state) ^ 0x1D5C90D4;
        int rows = grid == null ? 0 : grid.length;
        if (rows > 16) rows = 16;

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) continue;
            int cols = row.length > 16 ? 16 : row.length;
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][cols - 1 - c];
                int m = g + (g ^ h);
                int n = h ^ ((m | state) ^ m & 0xa3);
                for (int j = 0; j < 2; j++) {
                    int shift = n & 31;
                    m = (m ^ state << shift) - (state >>> shift);
                }
                // reverseBytes moves the cell's low byte to the top, so small cell values change
                // the high bits of h.
                h = n ^ (Integer.reverseBytes(cell) ^ state);
                g = m + (state + state) * 495;
            }
        }
        return (long) (Integer.rotateLeft(h, 23) + g ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Gives the running-difference output of foldLongs: out[i] is minus the wrapped sum of packed
     * words for elements 0 through i.
     */
    public long[] longsFromInts(int[] ints) {
        int state = seed;
        int h = 492605122;
        int g = Integer.reverse(state) ^ 0x1D5C8EC2;
        int[] xs = ints == null ? new int[0] : ints;
        int limit = xs.length > 32 ? 32 : xs.length;
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            // The switch has no default. When (state * g) & 3 is 0 or 2 nothing changes here; 1
            // adds to state and 3 lowers g.
            switch (state * g & 3) {
                case 1:
                    state += h ^ seed;
                    break;
                case 3:
                    g -= (g | x) ^ g & 0x30;
                    break;
            }
            int m = (state | x) ^ state & 0x1a0;
            int n = g | x;
            int p = state + (g & 0x14a ^ n) - ((Integer.lowestOneBit(m) ^ m) + (m + g));
            for (int j = 0; j < 2; j++) {
                int q = (g + x) * 259;
                // & binds before XOR and the shift before addition, so p = q ^ ((q & 0x21a ^ (seed
                // | q)) + (m >> (q & 31))).
                p = q ^ (q & 0x21a ^ (seed | q)) + (m >> (q & 31));
            }
            h = m + (g & 0x392 ^ n ^ ((p | seed) ^ p & 0x27c));
            state = p - ((h ^ x) - (g >> (seed & 31)));
            acc -= (long) (Integer.rotateLeft(h, 23) - g ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Gives the same running-difference output as foldLongs. The element only decides whether h
     * takes one extra step.
     */
    public long[] longsShift(int[] ints) {
        int state = seed;
        int h = 492605211;
        int g = Integer.bitCount(state) ^ 0x1D5C8F1B;
        int[] xs = ints == null ? new int[0] : ints;
        int limit = xs.length > 32 ? 32 : xs.length;
        long[] out = new long[limit];
        long acc = 0L;

        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            g -= (h >> (seed & 31)) - (state >>> (h & 31));
            Integer.rotateRight(g, seed & 31);
            h -= h >> (seed & 31);
            // When the wrapped product h * g differs from x, h -= h + g leaves h equal to -g.
            if (h * g != x) {
                h -= h + g;
            }
            state = Integer.lowestOneBit(seed) ^ g ^ Integer.rotateLeft(g, seed & 31);
            acc -= (long) (Integer.rotateLeft(h, 23) - g ^ state) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one long in reverse index order; with 40 elements it reads
     * index 31 down to 0. Each long is reduced to an int by XOR of its halves.
     */
    public long foldReverse(long[] values) {
        int state = seed;
        int h = 492605552;
        int g = Integer.reverseBytes(state) ^ 0x1D5C9070;
        long[] xs = values == null ? new long[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;

        for (int i = 0; i < limit; i++) {
            long v = xs[limit - 1 - i];
            int x = (int) (v ^ (v >>> 32));
            int m = state - ((seed | g) ^ g & 0x309);
            int n = m - (m * x ^ ((g | h) ^ g & 0x195));
            int p = n ^ (g >>> (n & 31) ^ (h + x) * 941);
            g = p * x;
            int q = h - (Integer.lowestOneBit(p) ^ p);
            int r = p ^ g;
            int w;
            // The signed sum seed + g decides whether q and r are rotated and reshaped before w is
            // built.
            if (seed + g > 27) {
                q ^= g >> (g & 31);
                r = Integer.rotateRight(r, q & 31);
                w = (q + x) * 495;
            } else {
                w = r * x;
            }
            state = r ^ w;
            h = q + (x ^ q);
        }
        return (long) (Integer.rotateLeft(h, 6) ^ state ^ g) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Spreads the first 64 characters over three buckets, adding weight 1 to 4 per character. The
     * totals sum to between n and 4n for n = min(length, 64).
     */
    public int[] longsFromStrings(String text) {
        int state = seed;
        int h = 492604747;
        int g = Integer.reverseBytes(state) ^ 0x1D5C8D4B;
        String s = text == null ? "" : text;
        int limit = s.length() > 64 ? 64 : s.length();
        int[] counts = new int[3];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int m = g ^ (Integer.reverse(h) ^ g) - ((h | h) ^ h & 0xc2);
            g = m ^ (h ^ c ^ Integer.rotateLeft(h, m & 31));
            h += h >>> (c & 31);
            for (int j = 0; j < 2; j++) {
                g ^= (g ^ g) + (g >>> (state & 31));
                state ^= ((g | state) ^ g & 0x15c) - state * j;
            }
            // Clearing the sign bit keeps the bucket in 0 to 2.
            int bucket = ((Integer.rotateLeft(h, 25) - g ^ state) & Integer.MAX_VALUE) % 3;
            int weight = (g & 3) + 1;
            counts[bucket] = counts[bucket] + weight;
        }
        return counts;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals needle, or
     * -1. needle also starts h, so the same array can match at different places for different
     * needles.
     */
    public int findIndex(int[] values, int needle) {
        int h = seed ^ needle;
        int g = 492605528;
        int t = Integer.reverseBytes(h) ^ 0x1D5C9058;
        int[] xs = values == null ? new int[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            int rot = Integer.rotateLeft(h, seed & 31);
            int m = rot - (h & 0x114 ^ (h | seed));
            // g - g is 0, so n equals g.
            int n = g + (g - g);
            t -= (n ^ n) + ((t | n) ^ t & 0x28d);
            g = (m ^ x) + ((seed | n) ^ n & 0x7b) ^ n;
            Integer.reverseBytes(g);
            for (int j = 0; j < 2; j++) {
                g += (g >>> (seed & 31)) + (g - m);
            }
            h = ((g | x) ^ g & 0x2b1) + (m - x);
            // Minus binds before XOR, so the compared value is rotateLeft(g, 26) ^ h ^ t; hit
            // keeps the latest match.
            if ((Integer.rotateLeft(g, 26) ^ h ^ t) == needle) hit = i;
        }
        return hit;
    }

    /**
     * Spreads the first 64 characters over six buckets with weights 1 to 4 per character.
     */
    public int[] countHistogram(String input) {
        int state = seed;
        int h = 492604910;
        int g = Integer.reverseBytes(state) ^ 0x1D5C8DEE;
        String s = input == null ? "" : input;
        int limit = s.length() > 64 ? 64 : s.length();
        int[] counts = new int[6];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            int m = g - (Integer.lowestOneBit(g) ^ state);
            g = m ^ state - m;
            state -= (state + state) * 957 - (state - g);
            // Minus binds before &, so phase = (g - c) & 3, which is always 0 to 3.
            int phase = g - c & 3;
            if (phase == 0) {
                g += h << (g & 31);
            } else if (phase == 1) {
                g ^= h >> (seed & 31);
            } else if (phase == 2) {
                h -= state + h;
            } else if (phase == 3) {
                g = (h + state) * 475;
                g += c * h;
            } else {
                g -= (h << (c & 31)) + (g + h) * 547;
            }
            // Clearing the sign bit keeps the bucket in 0 to 5 before the weight is added.
            int bucket = ((Integer.rotateLeft(h, 10) ^ state ^ g) & Integer.MAX_VALUE) % 6;
            int weight = (g & 3) + 1;
            counts[bucket] = counts[bucket] + weight;
        }
        return counts;
    }

    /**
     * Folds up to 32 longs, each reduced to an int by XORing its halves, into one long whose low
     * word is the final h.
     */
    public long mixLongs(long[] values) {
        int state = seed;
        int h = 492605246;
        int g = Integer.reverseBytes(state) ^ 0x1D5C8F3E;
        long[] xs = values == null ? new long[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;

        for (int i = 0; i < limit; i++) {
            long v = xs[i];
            int x = (int) (v ^ (v >>> 32));
            // The signed difference h - g decides whether the element is multiplied into h or
            // picks a shift applied to state for g.
            if (h - g >= 19) {
                h += (state ^ g * x) - h;
            } else {
                g = state >> (x & 31) ^ g;
            }
            int m = (x + g) * 945;
            h = seed * m + Integer.rotateRight(g, g & 31) ^ h;
            // Four rounds grow m from its own square and fold g into h, so each element's effect
            // spreads before state is recomputed.
            for (int j = 0; j < 4; j++) {
                m += m * m - (g >> (m & 31));
                h ^= g + g + (h ^ g);
            }
            state = m - (Integer.lowestOneBit(h) ^ m ^ (seed + m) * 763);
        }
        return (long) (Integer.rotateLeft(h, 30) + g ^ state) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Maps up to 32 ints by position, each output depending on earlier elements through h, g and
     * state.
     */
    public int[] mapIntsAlt(int[] values) {
        int state = seed;
        int h = 492605010;
        int g = Integer.reverseBytes(state) ^ 0x1D5C8E52;
        int[] xs = values == null ? new int[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            state += g * g - (h + seed);
            g += (Integer.highestOneBit(seed) ^ h) - (g - state);
            // The low two bits of a rotated h pick one of three updates; values 2 and 3 share the
            // default.
            switch (Integer.rotateLeft(h, h & 31) & 3) {
                case 0:
                    state = (state + state) * 601 + (h + g);
                    break;
                case 1:
                    g += h - seed;
                    break;
                default:
                    h += g * state;
                    break;
            }
            // The element is used only as the rotation distance x & 31 here. Elements that agree
            // in their low five bits, such as 3 and 35, therefore give identical outputs.
            int m = h + Integer.rotateLeft(g, x & 31);
            int rot = Integer.rotateLeft(g, seed & 31);
            int n = m + (rot + (g + seed));
            h = n + ((n | seed) ^ n & 0x3cb ^ g - n);
            out[i] = Integer.rotateLeft(h, 22) ^ state ^ g;
        }
        return out;
    }

    /**
     * Output has the same shape as hashMapKeys. The key's hashCode enters state through its
     * highest set bit, or through the rare branch when h - m is exactly 16.
     */
    public Map<String, String> hashMapKeysTwo(Map<String, String> entries, String prefix) {
        int state = seed;
        int h = 492605083;
        int g = Integer.reverseBytes(state) ^ 0x1D5C8E9B;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (entries == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> entry : entries.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int m = state + (state << (g & 31));
            int n = g + (((h | seed) ^ h & 0x2f1) - (m + m)) + (h + seed) * 903;
            if (h - m == 16) {
                h ^= seed * m + ((hash | h) ^ h & 0x15c);
                state = n + m + (Integer.highestOneBit(m) ^ n);
            } else {
                // h ^ h is 0, so state becomes highestOneBit(hash) ^ h, which keeps only the top
                // set bit of the key's hashCode.
                state = (h ^ h) + (Integer.highestOneBit(hash) ^ h);
            }
            // n - n is 0, so g becomes n.
            g = n ^ n - n;
            h -= g - g;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(h, 29) - g ^ state), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals needle, or
     * -1; later matches overwrite earlier ones.
     */
    public int findLast(int[] values, int needle) {
        int h = seed ^ needle;
        int g = 492605207;
        int t = Integer.reverseBytes(h) ^ 0x1D5C8F17;
        int[] xs = values == null ? new int[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            // The case depends on seed and t; values 2 and 3 share the default.
            switch ((Integer.reverse(seed) ^ t) & 3) {
                case 0:
                    h ^= (seed | h) ^ h & 0x31a ^ h - x;
                    break;
                case 1:
                    g = Integer.rotateLeft(g, x & 31);
                    break;
                default:
                    h -= Integer.bitCount(x) ^ t ^ t - x;
                    break;
            }
            int m = g ^ seed * g;
            h += m ^ x;
            // The signed test on m shifted left by t & 31 decides whether h is rebuilt from t or m
            // is adjusted.
            if (m << (t & 31) >= 9) {
                int n = t << (h & 31);
                h = n - (((n | x) ^ n & 0x2b1) - Integer.rotateLeft(n, x & 31));
            } else {
                m -= t + m - (Integer.bitCount(h) ^ m);
            }
            g = (m + h) * 985 ^ h >> (h & 31);
            // Minus binds before XOR, so the compared value is (rotateLeft(g, 27) - t) ^ h.
            if ((Integer.rotateLeft(g, 27) - t ^ h) == needle) hit = i;
        }
        return hit;
    }

    /**
     * Returns count values, clamped to 0 to 64. As in longSequence, count seeds h, so different
     * counts need not share a prefix.
     */
    public List<Long> longSeqAlt(int count) {
        int h = seed ^ count;
        int g = 0x1D5C8F1F ^ Integer.bitCount(h);
        List<Long> out = new ArrayList<Long>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int m = Integer.highestOneBit(h) ^ g;
            g += m * g;
            int n = m ^ m * m;
            // Addition binds before &, so phase = (n + g) & 3, which is 0 to 3.
            int phase = n + g & 3;
            if (phase == 0) {
                g ^= h ^ i;
            } else if (phase == 1) {
                h += g ^ g;
            } else if (phase == 2) {
                n -= g - seed + (Integer.reverse(h) ^ h);
            } else if (phase == 3) {
                n -= n + n;
            } else {
                n -= h + n + Integer.rotateRight(n, n & 31);
            }
            for (int j = 0; j < 2; j++) {
                g ^= seed + n + (h + g);
                n -= Integer.rotateRight(h, n & 31) - seed * n;
            }
            // The high word is rotateLeft(n, 10) - g ^ h and the low word is n read unsigned.
            long outVal = (long) (Integer.rotateLeft(n, 10) - g ^ h) << 32 ^ n & 0xFFFFFFFFL;
            out.add(Long.valueOf(outVal));
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a tag of one or two hex
     * digits, 0 to 1f. The tag depends on running state, so repeats of one token may be counted
     * under different keys. A null token hashes as 0 and becomes an empty string.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = seed;
        int h = 492605667;
        int g = Integer.reverseBytes(state) ^ 0x1D5C90E3;
        String[] xs = values == null ? new String[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String token = xs[i];
            int hash = token == null ? 0 : token.hashCode();
            g ^= (state | h) ^ state & 0x3d4;
            if (g * 193 < h) {
                g += state + g;
            } else {
                state += (g + h) * 595 - (h - state);
            }
            int m = state + state;
            int n = state - (m ^ m);
            state = n + (n - g + seed * g);
            // The unsigned shift by the token's hash bits moves zeros into h from the top.
            h >>>= hash & 31;
            switch (g + h & 3) {
                case 0:
                    g -= h - g + (Integer.highestOneBit(g) ^ h);
                    break;
                case 1:
                    state ^= g + g;
                    break;
                case 2:
                    g = (h ^ h) + (g - hash);
                    break;
                default:
                    g ^= Integer.rotateLeft(g, h & 31);
                    break;
            }

            // trim drops leading and trailing whitespace, so a padded token and a plain one share
            // a base; the tag may still differ.
            String key = token == null ? "" : token.trim();
            key = key + Integer.toHexString(0x1f & (Integer.rotateLeft(h, 31) ^ state ^ g));
            // The map keeps keys in order of first appearance, and every stored count is at least
            // 1.
            Integer prior = counts.get(key);
            int increment = prior == null ? 1 : prior.intValue() + 1;
            counts.put(key, Integer.valueOf(increment));
        }
        return counts;
    }

    /**
     * Maps up to 32 ints by position. Each output mixes the element with h, state and g carried
     * over from earlier elements.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int h = 492605441;
        int g = Integer.reverseBytes(state) ^ 0x1D5C9001;
        int[] xs = values == null ? new int[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        int[] out = new int[limit];

        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            g ^= state + state - (g - h);
            state ^= Integer.rotateRight(g, g & 31) - (h - (state ^ x)) * g;
            // & binds before XOR and addition before both, so h = (seed | state) ^ (state & 0xe3)
            // ^ (state + state - (x + g)).
            h = (seed | state) ^ state & 0xe3 ^ state + state - (x + g);
            out[i] = Integer.rotateLeft(h, 28) ^ state ^ g;
        }
        return out;
    }

    /**
     * Mixes one int with seed into another. x also sets the rotation distance x & 31 used for q.
     */
    public int finalMix(int x) {
        int h = seed ^ x;
        int g = Integer.bitCount(h) ^ 0x1D5C8DD1;
        int m = g - ((h + g) * 331 - (Integer.reverse(h) ^ h));
        int n = 0x1D5C8DD1 ^ (492604881 + x) * 65;
        int shift = x & 31;
        int p = n - (m * n + (m >>> shift));
        int q = m - (Integer.rotateLeft(h, shift) ^ m >> (h & 31));
        int r = h - (q >> (p & 31));
        int rounds = 1;
        // rounds starts at 1 and is tested before decrementing, so the body runs exactly once.
        while (rounds-- > 0) {
            if ((seed + q) * 393 == p) {
                p += q - q + (p >> (q & 31));
            } else {
                p -= (Integer.reverseBytes(r) ^ p) - (Integer.reverseBytes(r) ^ q);
            }
        }
        return Integer.rotateLeft(p, 1) ^ r ^ q;
    }

    /**
     * Spreads the first 64 characters, read last to first, over 14 buckets with weights 1 to 4 per
     * character.
     */
    public int[] countWords(String input) {
        int state = seed;
        int h = 492605361;
        int g = Integer.reverse(state) ^ 0x1D5C8FB1;
        String s = input == null ? "" : input;
        int limit = s.length() > 64 ? 64 : s.length();
        int[] counts = new int[14];

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(limit - 1 - i);
            g ^= ((h | c) ^ h & 0xa2) + (h + seed);
            int m = h ^ state - h;
            h = ((c | m) ^ m & 0x139) + (m ^ Integer.reverse(seed));
            state ^= h;
            int rounds = 1;
            // rounds starts at 1, so the body runs once.
            while (rounds-- > 0) {
                int shift = h & 31;
                state = h << shift;
                g += h * state - Integer.rotateRight(g, shift);
            }
            for (int j = 0; j < 4; j++) {
                h = (Integer.reverse(seed) ^ state) + Integer.rotateRight(g, g & 31);
            }
            // Clearing the sign bit keeps the bucket in 0 to 13.
            int bucket = ((Integer.rotateLeft(h, 27) ^ state ^ g) & Integer.MAX_VALUE) % 14;
            int weight = (g & 3) + 1;
            counts[bucket] += weight;
        }
        return counts;
    }

    /**
     * Counts up to 32 tokens under keys made of the trimmed token plus a one- or two-digit hex
     * tag, 0 to 1f, in order of first appearance. Null tokens hash as 0 and become empty strings.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        int state = seed;
        int h = 492605659;
        int g = Integer.bitCount(state) ^ 0x1D5C90DB;
        String[] xs = values == null ? new String[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String token = xs[i];
            int hash = token == null ? 0 : token.hashCode();
            int shift = state & 31;
            int rot = Integer.rotateRight(g, shift);
            int m = rot + h * seed;
            // The comparison is signed on g - seed against an unsigned right shift of m.
            if (g - seed >= m >>> shift) {
                state = (g | m) ^ g & 0x1a8;
                g = Integer.rotateRight(state, state & 31);
            } else {
                state = (m + hash) * 289;
            }
            g += (state | g) ^ state & 0x10a;
            h = (m - m ^ m) * state ^ hash + g;
            for (int j = 0; j < 3; j++) {
                int step;
                // (g ^ h) >= j is a signed comparison; for j = 0 it holds whenever g ^ h is
                // non-negative.
                if ((g ^ h) >= j) {
                    g -= h;
                    step = seed ^ state;
                } else {
                    step = state >>> (state & 31);
                }
                g += step;
            }
            token = token == null ? "" : token.trim();
            token = token + Integer.toHexString((Integer.rotateLeft(h, 4) ^ state ^ g) & 0x1f);
            Integer prior = counts.get(token);
            int increment = prior == null ? 1 : prior.intValue() + 1;
            counts.put(token, Integer.valueOf(increment));
        }
        return counts;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals needle, or
     * -1.
     */
    public int findMatch(int[] values, int needle) {
        int h = seed ^ needle;
        int g = 492605434;
        int t = Integer.reverse(h) ^ 0x1D5C8FFA;
        int[] xs = values == null ? new int[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            // The signed comparison decides whether h is rebuilt from t and the element or t is
            // rebuilt from h.
            if (Integer.rotateRight(h, g & 31) <= g) {
                Integer.rotateRight(g, x & 31);
                h = t - x;
            } else {
                t = h - seed;
            }
            int m = h ^ h + x - (t + x);
            g = (g ^ Integer.rotateRight(m, m & 31)) + t * x;
            for (int j = 0; j < 4; j++) {
                if (g - t <= 16) {
                    m ^= g - seed;
                } else {
                    t += (m ^ m) + (m ^ t);
                }
            }
            int n = m - (g * g ^ Integer.rotateLeft(t, seed & 31));
            h = n - (((n | n) ^ n & 0x185) - (x ^ t));
            // Addition binds before XOR, so the compared value is (rotateLeft(g, 30) + t) ^ h.
            if ((Integer.rotateLeft(g, 30) + t ^ h) == needle) hit = i;
        }
        return hit;
    }

    /**
     * Returns the index of the last of the first 32 elements whose derived value equals needle, or
     * -1. needle also starts h and t.
     */
    public int findLastTwo(int[] values, int needle) {
        int h = seed ^ needle;
        int g = 492605421;
        int t = Integer.reverse(h) ^ 0x1D5C8FED;
        int[] xs = values == null ? new int[0] : values;
        int limit = xs.length > 32 ? 32 : xs.length;
        int hit = -1;
        for (int i = 0; i < limit; i++) {
            int x = xs[i];
            int m = t - (Integer.reverseBytes(g) ^ g);
            g ^= h;

            // Four rounds rebuild h from m and g. The element is never read in this method, so
            // only its position in the scan and needle shape the match.
            for (int j = 0; j < 4; j++) {
                int n = h ^ (m >>> (seed & 31)) + (m + m) * 513;
                h = n - (g >>> (m & 31) ^ (n + n) * 197);
            }

            int p = h + m * g;
            t = m ^ (Integer.rotateLeft(g, p & 31) ^ (p ^ p));
            h = p - ((t | t) ^ t & 0x2e9);
            if ((Integer.rotateLeft(g, 5) - t ^ h) == needle) hit = i;
        }
        return hit;
    }
}
