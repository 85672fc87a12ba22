/*
 * Deterministic mixing functions that turn ints, strings, arrays, grids and maps into hashed ints,
 * longs, strings, bucket counts, sorted arrays and split chunks. Each method starts from the
 * shared public field state plus its own fixed constants. It runs add, xor, rotate and multiply
 * rounds over its input and builds its result from the final registers. No method here assigns
 * state, so for a given state each result depends only on the arguments, apart from the MixHasher3
 * call in mixWithExternal. Inputs are capped at 32 array elements, 64 characters and 16 by 16 grid
 * cells, and null inputs are treated as empty.
 */
package app.hash107;

import app.hash33.MixHasher3;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines over ints, strings, arrays and maps, seeded from {@link #state}.
 */
public final class HashMixer2 {
    /**
     * Seed that every method reads at entry, and many read again inside their rounds. It is public
     * and non-final, so code outside the class can change it, and any change alters every output.
     * Nothing in this class writes it.
     */
    public int state = 96176;
    public final long seedConstant;

    public HashMixer2() {
        seedConstant = 959050752L;
    }

    /**
     * Mixes up to the first 32 values into out, then sorts out in place; a null array gives an
     * empty result. Each output depends on its own element and on the registers h, x and y carried
     * over from all earlier elements, so reordering the input changes the values and not just
     * their order.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 959051083;
        int y = rev ^ 0x3929f54b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            // v & 0x1f takes the low five bits of the element as a rotation distance from 0 to 31;
            // -1 gives 31.
            int t = ((state | x) ^ x & 0x3c1) - Integer.rotateLeft(h, v & 0x1f);
            int u = (x | t) ^ x & 0x150 ^ (Integer.bitCount(y) ^ y) ^ x;
            // Parsed as ((state ^ u) - (t + y)) << (y & 0x1f), because shifts bind looser than
            // subtraction.
            h = (state ^ u) - (t + y) << (y & 0x1f);
            x = u ^ h;
            int round = 4;
            do {
                int w = h - (Integer.rotateLeft(h, state & 0x1f) + ((x | h) ^ x & 0x48));
                h = w - ((Integer.lowestOneBit(round) ^ x) - (Integer.highestOneBit(w) ^ x));
            } while (--round > 0);
            // Parsed as (rotateLeft(x, 21) + y) ^ h, because ^ binds looser than +.
            out[idx] = Integer.rotateLeft(x, 21) + y ^ h;
        }
        // insertion sort
        for (int i = 1; i < out.length; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons leave equal values in their original order, so the sort is
            // stable; descending flips the test so larger values move left. Example, ascending on
            // {5, 3}: key 3, out[0] = 5 > 3 shifts 5 right, and 3 lands at index 0.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes one int against state in three rounds; k enters both through y and as a rotation
     * distance in the first branch.
     */
    public int scramble(int k) {
        int y = state ^ k;
        int x = 0x3929f658 ^ Integer.bitCount(y);
        int t = y + y + (x + x) * 413;
        int u = x - (Integer.lowestOneBit(y) ^ x ^ (x ^ x));
        for (int i = 0; i < 3; i++) {
            // The test uses the wrapped 32-bit product t * y, so either branch can run for any
            // sign of y. The second branch parses as rotateLeft(y, state & 0x1f) ^ (u >>> (u &
            // 0x1f)).
            y += t * y <= y ? Integer.rotateLeft(y, k & 0x1f)
                    : Integer.rotateLeft(y, state & 0x1f) ^ u >>> (u & 0x1f);
        }
        int w = u - (y - k ^ Integer.rotateLeft(y, state & 0x1f));
        // Parsed as (rotateLeft(t, 26) - w) ^ y.
        return Integer.rotateLeft(t, 26) - w ^ y;
    }

    /**
     * Counts up to the first 32 tokens under keys that carry a five-bit hash suffix, so equal
     * tokens can land on different keys when the running mix differs between them.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 959051455;
        int y = bits ^ 0x3929f6bf;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            // A null token contributes hash 0 to the mix and an empty string to the key.
            int code = token == null ? 0 : token.hashCode();
            y -= x - code;
            int t = h - ((Integer.reverseBytes(y) ^ y) + (h - y));
            int shift = x & 0x1f;
            int rot = Integer.rotateLeft(x, shift);
            int cur = state;
            int u = t ^ (rot ^ x - cur);
            h = u - (u >>> shift);
            // Compares in wrapped int arithmetic; the result decides whether h is remixed or x
            // absorbs h shifted by the token's low hash bits.
            if (x - cur >= x) {
                h = (h ^ (h >> (y & 0x1f) ^ x * y)) + (x + y);
            } else {
                x += h >>> (code & 0x1f);
            }
            x -= code + h;
            String raw = tokens[i];
            // Key is the trimmed token followed by the low five bits of the mix in hex, one or two
            // digits from 0 to 1f. Example: token " ab " with mix bits 26 gives "ab1a".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 13) + y ^ h) & 0x1f);
            Integer seen = out.get(key);
            int count = 1;
            // A repeated key increments its count instead of resetting it to 1; LinkedHashMap
            // keeps keys in first-seen order.
            if (seen != null) count = 1 + seen.intValue();
            out.put(key, count);
        }
        return out;
    }

    /**
     * Copies entries into a new LinkedHashMap in the source map's iteration order. Each key is
     * renamed to prefix + key + a hex suffix from the running mix, and each value is converted
     * with String.valueOf. Because the mix carries across entries, the same entries in a different
     * iteration order get different suffixes.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 959051241;
        int y = swapped ^ 0x3929f5e9;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before any mixing.
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : values.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null.
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            y -= (Integer.lowestOneBit(code) ^ y) + Integer.rotateLeft(x, state & 0x1f);
            int round = 3;
            do {
                if ((y + round) * 949 != x) {
                    x ^= ((x | h) ^ x & 0x26b) + Integer.rotateLeft(y, h & 0x1f);
                } else {
                    h += x + h + (x - y);
                }
            } while (--round > 0);
            int rot = Integer.rotateLeft(x, code & 0x1f);
            int cur = state;
            x += rot + ((y | cur) ^ y & 0x2b9);
            h = (h >> (cur & 0x1f)) + (h << (cur & 0x1f));
            // toHexString prints a negative int as eight two's-complement digits and a
            // non-negative one without leading zeros, e.g. 255 as "ff". If two renamed keys are
            // equal, put keeps the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 14) ^ h ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters into chunks, closing a chunk wherever the running mix has
     * chosen bits clear.
     */
    public List<String> splitChunks(String input) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 959051216;
        int y = bits ^ 0x3929f5d0;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads the first n characters from last to first, so chunks hold reversed text;
            // joining them gives the reverse of the input's first 64 characters.
            char ch = input.charAt(n - 1 - i);
            int t = state * y;
            int round = 3;
            // sel is 0..3: 1 folds ch into y, 2 and 3 remix x one way, and 0 remixes x another
            // way.
            int sel = t & 3;
            if (sel != 0) {
                if (sel == 1) {
                    y += h * x ^ (h + ch) * 879;
                } else {
                    x ^= (x | y) ^ x & 0xe0;
                }
            } else {
                x ^= (x ^ x) + (x + y) * 681;
            }
            h = h + y + (y + x) * 661;
            do {
                x = x + (h >> (ch & 0x1f)) ^ ((h | round) ^ h & 0x38c ^ (y + h) * 713);
            } while (--round > 0);
            x -= (x | y) ^ x & 0x254;
            int cur = state;
            y += x + cur + cur * x;
            sb.append(ch);
            // A chunk closes after ch when bits 0 and 2 of the mix (mask 5) are both zero; ch is
            // appended first, so no chunk is empty.
            if (((Integer.rotateLeft(x, 13) + y ^ h) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the tail so no character is lost; empty or null input yields an empty list.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Builds a list of packed longs whose length comes from seed; the same seed also enters the
     * mix through y.
     */
    public List<Long> generateSequence(int seed) {
        int y = state ^ seed;
        int bits = Integer.bitCount(y);
        int x = 959051719;
        int z = bits ^ 0x3929f7c7;
        List<Long> result = new ArrayList<>();
        // Length is seed clamped to 0..64: seed -5 gives an empty list, 10 gives ten longs, and
        // 1000 gives 64.
        int n = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < n; idx++) {
            // terms are rebuilt each iteration from the current x and y and fed into x over two
            // passes.
            int[] terms = {(x | y) ^ x & 0x1e0, x - x};
            for (int k = 0; k < 2; k++) {
                x ^= (Integer.reverse(x) ^ x) - (y - terms[k]);
            }
            Integer.rotateRight(z, z & 0x1f);
            y = Integer.rotateLeft(z, x & 0x1f);
            // Packs two words. (long)(...) << 32 puts the mix in the high half, and x &
            // 0xffffffffL zero-extends x into the low half, so x = -1 contributes
            // 0x00000000ffffffff rather than all ones.
            result.add(Long.valueOf((long) (Integer.rotateLeft(x, 19) ^ y ^ z) << 32 ^ x & 0xffffffffL));
        }
        return result;
    }

    /**
     * Mixes a, b and state into x, y and c, runs Euclid on |a| and |b| nudged by the mix, then
     * xors the gcd with a further mix.
     */
    public long euclidMix(int a, int b) {
        int m = a ^ b ^ state;
        int c = Integer.bitCount(m) ^ 0x3929f446;
        int x = m - ((c | a) ^ c & 0x111);
        // Parsed as (959050822 - x) & 3. With 0, c absorbs state * x; with 1, c loses a masked
        // term; with 2 or 3, x is replaced by c rotated right six places.
        int sel = 959050822 - x & 3;
        if (sel != 0) {
            if (sel != 1) {
                x = Integer.rotateRight(c, 6);
            } else {
                c -= (x | c) ^ x & 0x193;
            }
        } else {
            c -= state * x;
        }
        // The inner term parses as (959050822 + x) ^ (959050822 << (a & 0x1f)).
        int y = (0x3929f446 ^ (959050822 + x ^ 959050822 << (a & 0x1f))) - Integer.rotateRight(c, state & 0x1f);
        // Both operands are widened to long before abs, so a = Integer.MIN_VALUE gives 2147483648
        // instead of overflowing. Adding 0..255 from the mix plus 1 makes each operand at least 1,
        // so the loop always divides by a nonzero value.
        long ua = Math.abs((long) a) + (x & 0xff) + 1L;
        long ub = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (ub != 0L) {
            long temp = ua;
            ua = ub;
            // Remainder step; e.g. 12 and 18 pass through (18, 12), (12, 6) and (6, 0), leaving ua
            // = 6.
            ub = temp % ub;
        }
        // The int mix x ^ (rotateLeft(y, 21) - c) is sign-extended to long before the xor, so a
        // negative mix flips all upper 32 bits of the gcd.
        return ua ^ (x ^ Integer.rotateLeft(y, 21) - c);
    }

    /**
     * Combines a, b and state into one int, picking between two formulas for y.
     */
    public int combineBits(int a, int b) {
        int m = b ^ a ^ state;
        int c = Integer.reverse(m) ^ 0x3929f587;
        int y;
        // The product wraps on overflow; the equality only decides which y formula runs.
        if ((state + 959051143) * 761 == 959051143) {
            y = 959051143 + (((0x3929f587 | m) ^ 0x100) - (c - (((0x3929f587 | c) ^ 0x104) - (m ^ a)) - 959051143));
        } else {
            y = 959051143 - ((c & 0x1f1 ^ (c | m)) + Integer.rotateRight(m, a & 0x1f));
        }
        int cur = state;
        int u = y + (Integer.reverse(cur) ^ m ^ y + y);
        int w = m + cur - (y >> (cur & 0x1f)) + ((m | u) ^ m & 0x9d);
        // Parsed as m ^ (rotateRight(m, a & 0x1f) + (a + w)) ^ (rotateLeft(u, 15) + w).
        return m ^ Integer.rotateRight(m, a & 0x1f) + (a + w) ^ Integer.rotateLeft(u, 15) + w;
    }

    /**
     * Encodes up to 64 characters into an equally long string of mixed characters.
     */
    public String encodeString(String text) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 959050864;
        int y = rev ^ 0x3929f470;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads from last to first, so output character i comes from input character n - 1 -
            // i, mixed with every character encoded before it.
            char ch = text.charAt(n - 1 - i);
            int t = y ^ y * x + h * h;
            x -= x ^ ch;
            int u = Integer.highestOneBit(t) ^ x;
            y = Integer.rotateLeft(t, state & 0x1f) + u;
            int round = 3;
            do {
                x ^= (x + h) * 581;
                h ^= Integer.rotateLeft(h, state & 0x1f);
            } while (--round > 0);
            int w = h - ((ch | x) ^ x & 0x238);
            // The mask leaves 0..63, so 0 becomes a space and 33 becomes 'A'.
            h = w - (Integer.lowestOneBit(state) ^ w);
            // printable character in the range 32..95
            out.append((char) (((Integer.rotateLeft(x, 6) + y ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Hashes the first 64 characters of text with seed and state; null text hashes like empty
     * text, leaving the result a function of seed and state alone.
     */
    public int stringHash(String text, int seed) {
        int y = seed ^ state;
        int rev = Integer.reverse(y);
        int x = 959050861;
        int z = rev ^ 0x3929f46d;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            y = y + x + y;
            int t = Integer.bitCount(y) ^ z ^ z;
            int u;
            // Signed comparison; setting a high bit with the xor can make the left side negative,
            // selecting the second formula.
            if ((x ^ ch) > x) {
                u = (t - y) * y;
            } else {
                u = t - (x ^ x);
            }
            int w = (ch + x) * 127 ^ x * u;
            z = u + (Integer.lowestOneBit(y) ^ u);
            x = Integer.rotateRight(w, w & 0x1f);
            int round = 3;
            do {
                int step;
                // The wrapped product is compared with the round counter 3, 2, 1; the else branch
                // rewrites x before step is applied.
                if ((x + x) * 855 < round) {
                    step = z >> (state & 0x1f);
                } else {
                    x = (x | z) ^ z & 0x2c8;
                    step = (state | y) ^ y & 0x34f;
                }
                x ^= step;
            } while (--round > 0);
        }
        // Parsed as (rotateLeft(x, 8) - z) ^ y.
        return Integer.rotateLeft(x, 8) - z ^ y;
    }

    /**
     * Twists one int with state; one special input value takes a separate path.
     */
    public int twistInt(int value) {
        int y = state ^ value;
        int bits = Integer.bitCount(y);
        int x = 959051411;
        int z = bits ^ 0x3929f693;
        int shift = z & 0x1f;
        // Only when value equals the constant shifted right by z's low five bits is y remixed;
        // every other value rebuilds x from value instead.
        if (959051411 >>> shift == value) {
            y = y ^ 959051411 * y + 1829 ^ (Integer.lowestOneBit(value) ^ z);
        } else {
            x = 959051411 - ((value | 0x3929f693) ^ 0x83);
        }
        int t = y + (x * y ^ (x ^ Integer.lowestOneBit(y)));
        int u = t << shift ^ (t + t) * 685;
        // Parsed as (rotateLeft(u ^ (t - u), 7) - z) ^ (z + t + (t - z)).
        return Integer.rotateLeft(u ^ t - u, 7) - z ^ z + t + (t - z);
    }

    /**
     * Folds up to a 16 by 16 corner of a grid into one long, reading each row left to right.
     */
    public long foldGrid(int[][] grid) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 959051438;
        int y = bits ^ 0x3929f6ae;
        // A null grid gives zero rows, so the result comes from the constants and state alone.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            // Null rows are skipped without advancing the mix; each other row is capped at 16
            // cells on its own, so jagged grids work.
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    for (int k = 0; k < 3; k++) {
                        x ^= state ^ y ^ (y ^ x);
                        h ^= h * h + Integer.rotateRight(h, y & 0x1f);
                    }
                    // highestOneBit keeps only v's top set bit: 5 and 6 both give 4, 0 gives 0,
                    // and any negative v gives Integer.MIN_VALUE.
                    int t = Integer.highestOneBit(v) ^ h;
                    x += (x << (h & 0x1f)) - (t + x) * 53;
                    int cur = state;
                    y = t + ((t | cur) ^ t & 0x22f);
                    h -= cur + h;
                    y = y ^ x ^ Integer.rotateLeft(x, h & 0x1f);
                    x ^= y + h;
                }
            }
        }
        // High half is the mix, low half is x zero-extended, as in generateSequence.
        return (long) (Integer.rotateLeft(x, 14) + y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read in reverse, into chunks; a chunk closes when bits 1 and
     * 2 of the mix (mask 6) are zero.
     */
    public List<String> splitOnMask(String input) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 959051632;
        int y = rev ^ 0x3929f770;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            for (int j = 0; j < 4; j++) {
                // The wrapped product is compared against h, choosing in each of four rounds
                // whether h or y moves.
                if ((y + x) * 803 <= h) {
                    h += state ^ h;
                } else {
                    y += ((h | x) ^ h & 0x288) + (y - y);
                }
            }
            // The low five bits of ch set the rotation and shift distances used through the rest
            // of this step.
            int shift = ch & 0x1f;
            x ^= Integer.rotateRight(x, shift);
            int t = y + (x - y);
            int u = h ^ Integer.rotateRight(t, h & 0x1f) + (x << shift);
            for (int j = 0; j < 3; j++) {
                t += (t + ch) * 481 - (t << shift);
                x += u * x;
            }
            h = u + (x >> (state & 0x1f) ^ ((t | x) ^ t & 0x50));
            y = t - (t + x);
            sb.append(ch);
            if (((Integer.rotateLeft(x, 4) - y ^ h) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Scans up to 32 positions and returns the index at which the running mix equals target.
     */
    public int findMatchIndex(int[] values, int target) {
        int y = state ^ target;
        int swapped = Integer.reverseBytes(y);
        int x = 959051221;
        int z = swapped ^ 0x3929f5d5;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 when no position matches, including for a null or empty array.
        int result = -1;
        for (int i = 0; i < n; i++) {
            int t = x + (Integer.rotateRight(z, y & 0x1f) - (z + y));
            int round = 4;
            do {
                if (y * state <= t) {
                    z ^= y - z;
                } else {
                    z -= t - t + ((t | z) ^ t & 8);
                }
            } while (--round > 0);
            x = t ^ state;
            // k runs 2, 1, 0, and y ^ k equals y only when k is 0, so the first branch runs on the
            // last pass and the second on the first two.
            for (int k = 2; k >= 0; k--) {
                if ((y ^ k) == y) {
                    y += (y + z) * 689;
                } else {
                    y -= (x | k) ^ x & 0x3a0 ^ (y ^ y);
                }
            }
            z -= (state ^ z) + (y - y);
            // Later matches overwrite result, so the last matching index is returned, not the
            // first.
            if ((Integer.rotateLeft(x, 12) - z ^ y) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Same key format and counting as countTokens, with a different mix; a null token gives hash 0
     * and an empty base key.
     */
    public Map<String, Integer> countHashedStrings(String[] tokens) {
        int h = state;
        int x = Integer.reverse(h) ^ 0x3929f47e;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int code = token == null ? 0 : token.hashCode();
            int cur = state;
            // t folds x, state and h together; u then doubles it by adding cur and subtracting it
            // back.
            int t = x + (x - cur + (959050878 - h));
            int u = t + (t + cur - (t - cur));
            for (int k = 0; k < 2; k++) {
                h ^= ((h | u) ^ h & 0x1d7) + Integer.rotateLeft(959050878, 30);
            }
            x = u - (code + u);
            String raw = tokens[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(959050878, 14) + x ^ h) & 0x1f);
            Integer seen = out.get(key);
            int count = 1;
            if (seen != null) count = 1 + seen.intValue();
            out.put(key, count);
        }
        return out;
    }

    /**
     * Puts up to 32 values into 13 buckets chosen by the running mix, walking the input from last
     * to first.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 959051457;
        int y = bits ^ 0x3929f6c1;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // TreeMap iterates bucket keys in ascending order; only buckets that received a value
        // appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            // Reverse walk: the first mixed element is the last array element, so each list holds
            // entries in reverse input order.
            int v = values[n - 1 - i];
            int cur = state;
            h = h - ((x >> (cur & 0x1f)) + (cur + h) * 427) ^ (x ^ x ^ (Integer.bitCount(y) ^ y));
            int t = x - (state + y);
            int round = 4;
            do {
                int w = y + h;
                y = w + (((h | state) ^ h & 0xe3) - (h - state));
            } while (--round > 0);
            x = t + (t - y ^ ((state | h) ^ h & 0x6b));
            // Clearing the sign bit before % 13 keeps bucket in 0..12; a negative dividend would
            // otherwise give a negative key.
            int bucket = ((Integer.rotateLeft(x, 2) + y ^ h) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            // Stores v ^ y rather than v, so entries are the values masked by the mix.
            list.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Same shape as euclidMix: nudged magnitudes of a and b go through Euclid, and the gcd is
     * xored with a mix.
     */
    public long gcdLong(int a, int b) {
        int[] terms = new int[2];
        int m = a ^ b ^ state;
        int c = Integer.reverseBytes(m) ^ 0x3929f697;
        int x = m ^ (m ^ m) + 114;
        // The product wraps on overflow.
        int y = 959051415 * a;
        terms[0] = x - y;
        terms[1] = Integer.rotateRight(x, c & 0x1f);
        for (int k = 0; k < 2; k++) {
            x = x - terms[k] - (Integer.reverse(y) ^ y);
        }
        // Parsed as c ^ (x + c + (x >>> (a & 0x1f))).
        int z = c ^ x + c + (x >>> (a & 0x1f));
        // Widening to long before abs covers Integer.MIN_VALUE, and the +1 keeps both operands at
        // least 1, so the loop ends.
        long ua = Math.abs((long) a) + (x & 0xff) + 1L;
        long ub = Math.abs((long) b) + (y & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (ub != 0L) {
            long temp = ua;
            ua = ub;
            ub = temp % ub;
        }
        // The int mix is sign-extended to long before the xor with the gcd.
        return ua ^ (x ^ Integer.rotateLeft(y, 15) - z);
    }

    /**
     * Hashes up to a 16 by 16 corner of a grid; null rows are skipped and each present cell runs
     * one round of the mix.
     */
    public long hashGridLong(int[][] grid) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 959050994;
        int y = rev ^ 0x3929f4f2;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int t = x - (h + x) * 217;
                    int u = y - (t - h);
                    x = t ^ u * h;
                    for (int k = 0; k < 3; k++) {
                        u += x ^ h;
                        h ^= (state + u) * 7;
                    }
                    y = u - (u + x + (x - state));
                    for (int k = 0; k < 3; k++) {
                        h += Integer.rotateRight(x, state & 0x1f);
                    }
                }
            }
        }
        // High half is the mix, low half is x zero-extended.
        return (long) (Integer.rotateLeft(x, 23) ^ h ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same contract as prefixMapKeys: a null map gives an empty map, a null prefix becomes "",
     * keys and values go through String.valueOf, and later equal keys overwrite earlier ones.
     */
    public Map<String, String> prefixMapEntries(Map<String, String> values, String prefix) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 959051143;
        int y = rev ^ 0x3929f587;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            h += ((h | h) ^ h & 0x96) + (Integer.reverse(x) ^ x);
            // Parsed as (x >> (y & 0x1f)) & 3; the arithmetic shift copies the sign bit, but the
            // mask still limits sel to 0..3.
            int sel = x >> (y & 0x1f) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    y ^= x + x + (y + y) * 643;
                } else {
                    h ^= (h | x) ^ h & 0x373;
                }
            } else {
                h ^= (h + x) * 727;
            }
            y = (y - ((h ^ code) + (x - y)) + code) * 137;
            // k runs 1 then 0; the wrapped product y * h is compared with k each time to pick
            // which register changes.
            for (int k = 1; k >= 0; k--) {
                if (y * h <= k) {
                    x ^= (h + h) * 383 ^ ((x | h) ^ x & 0x30c);
                } else {
                    h += state + x - (x + k);
                }
            }
            x -= (state + y) * 357;
            // The suffix is rotateLeft(x, 3) + y, xored with h, printed in hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 3) + y ^ h), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Mixes one seed with state, choosing between rebuilding x and folding into z.
     */
    public int mixBits(int seed) {
        int y = seed ^ state;
        int rev = Integer.reverse(y);
        int x = 959051234;
        int z = rev ^ 0x3929f5e2;
        // Parsed as ((y | z) ^ (y & 0x5c)) > z, a signed comparison.
        if (((y | z) ^ y & 0x5c) > z) {
            x = -1417813594 - (y * -1417813594 ^ state + y);
        } else {
            z += (y + 959051234) * 823 ^ z >>> 2;
        }
        int t = Integer.bitCount(state) ^ z;
        int u = z ^ x;
        int w = t + u;
        // The rotated term is (x + u) ^ highestOneBit(w), plus highestOneBit(z) ^ w.
        return w ^ Integer.rotateLeft((x + u ^ Integer.highestOneBit(w)) + (Integer.highestOneBit(z) ^ w), 4) ^ z;
    }

    /**
     * Scales up to 32 doubles by factors taken from a mix of their bit patterns and state.
     */
    public double[] scaleDoubles(double[] values) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 959050905;
        int y = bits ^ 0x3929f499;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // (int) on doubleToLongBits keeps the low 32 bits; 1.0 and 2.0 both have a low word of
            // 0, so they enter the mix identically here.
            x = (x + (int) Double.doubleToLongBits(values[i])) * 989 ^ ((state | x) ^ x & 0x2c6);
            y ^= ((x | x) ^ x & 0x360) - (Integer.highestOneBit(y) ^ x);
            for (int k = 1; k >= 0; k--) {
                int shift = x & 0x1f;
                int t = h ^ x << shift;
                h = t ^ (y ^ k) + Integer.rotateRight(t, shift);
            }
            int shift = h & 0x1f;
            h += (x >> shift) + (y << shift);
            // Factor is 1..128 from the mask, and the divisor |y| + 1 is at least 1 and computed
            // in double, so y = Integer.MIN_VALUE gives 2147483649.0. Example: value 3.0, mask 9,
            // y = -4 gives 3.0 * 10 / 5 = 6.0. NaN stays NaN.
            out[i] = values[i] * (((Integer.rotateLeft(x, 28) ^ h ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Mixes up to 32 values, then sorts them with selection sort.
     */
    public int[] mixAndSelectSort(int[] values, boolean descending) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 959051586;
        int y = swapped ^ 0x3929f742;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x ^ (h ^ v);
            for (int k = 0; k < 2; k++) {
                // Each pass sets y from t shifted by the previous y's low five bits, so the second
                // pass depends on the first.
                y = t >> (y & 0x1f);
            }
            y ^= (y | v) ^ y & 0x11e;
            int u;
            // state ^ h differs from h exactly when state is nonzero, so the first branch runs for
            // any nonzero state.
            if ((state ^ h) != h) {
                y += t - h + (t - y);
                u = t + y - (y - h);
            } else {
                u = y - h;
            }
            int w = t ^ u;
            x = w - (Integer.reverse(v) ^ w);
            h += h - h;
            out[i] = Integer.rotateLeft(x, 11) - y ^ h;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal candidates, but the swaps can move
                // equal values past each other, so the order is not stable.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // When best equals i the swap leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order; a chunk closes when bits 0 and 1 of the mix
     * (mask 3) are both zero.
     */
    public List<String> splitForward(String input) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 959051605;
        int y = swapped ^ 0x3929f755;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            Integer.rotateRight(y, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                int cur = state;
                x += Integer.highestOneBit(cur) ^ x ^ y * cur;
            }
            int t = x - (y + (Integer.rotateLeft(h, ch & 0x1f) - (y ^ x))
                    - ((Integer.reverse(x) ^ x) + (h >>> (h & 0x1f))));
            y = t + (((h | h) ^ h & 0x28a) + t * x);
            // sel is 0..3 and each value updates a different register: 0 h, 1 x, 2 y, and 3 h by
            // another formula.
            int sel = h * x & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        h += y + h - (x + ch);
                    } else {
                        y = Integer.reverse(y) ^ h;
                    }
                } else {
                    x += state * y;
                }
            } else {
                h -= Integer.lowestOneBit(state) ^ y;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(x, 15) - y ^ h) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Blends a, b and state; three rounds update m, where each round rotates t by its own low five
     * bits.
     */
    public int blendPair(int a, int b) {
        int m = b ^ a ^ state;
        int c = 0x3929f746 ^ Integer.reverse(m);
        int cur = state;
        int z = c ^ (m >> (c & 0x1f)) + cur * c;
        int w = m * cur + a;
        for (int k = 0; k < 3; k++) {
            int t = m + (w ^ m ^ Integer.rotateRight(w, z & 0x1f));
            m = Integer.rotateLeft(t, t & 0x1f) - Integer.rotateLeft(w, state & 0x1f);
        }
        Integer.rotateRight(z, a & 0x1f);
        for (int k = 0; k < 2; k++) {
            z -= state + z;
        }
        // Parsed as rotateLeft(w * w - rotateLeft(m, m & 0x1f), 9) ^ m ^ z, with w * w wrapping on
        // overflow.
        return Integer.rotateLeft(w * w - Integer.rotateLeft(m, m & 0x1f), 9) ^ m ^ z;
    }

    /**
     * Hashes the first 64 characters with seed and state, using a four-way branch per character.
     */
    public int stringDigest(String text, int seed) {
        int y = seed ^ state;
        int rev = Integer.reverse(y);
        int x = 959051350;
        int z = rev ^ 0x3929f656;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            z -= (x | ch) ^ x & 0x3ce;
            x -= z - z ^ x * z;
            int cur = state;
            // sel = (z * state) & 3 picks one of four updates, which touch x, y or z.
            int sel = z * cur & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        z ^= (x + ch) * 17 - ((ch | x) ^ x & 0x203);
                    } else {
                        z -= Integer.highestOneBit(ch) ^ z;
                    }
                } else {
                    y -= z >> (y & 0x1f);
                }
            } else {
                x += (x ^ cur) - (x + x) * 557;
            }
            Integer.reverseBytes(state);
            for (int k = 0; k < 2; k++) {
                x -= (x | x) ^ x & 0x1b9 ^ y >> (z & 0x1f);
            }
            y += (Integer.reverse(y) ^ z) - (z + z);
        }
        // Parsed as (rotateLeft(x, 24) + z) ^ y.
        return Integer.rotateLeft(x, 24) + z ^ y;
    }

    /**
     * Maps up to 32 ints to mixed ints, carrying x, y and h from element to element.
     */
    public int[] transformInts(int[] values) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 959051099;
        int y = swapped ^ 0x3929f55b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            int t = x + y * v;
            // When the wrapped product differs from v, t is replaced by h rotated by v's low bits
            // plus a multiple of y; otherwise y is remixed and t kept.
            if ((t + h) * 115 != v) {
                t = Integer.rotateLeft(h, v & 0x1f) + (y + y) * 729;
            } else {
                y += (v | y) ^ y & 0x30b ^ Integer.rotateLeft(y, y & 0x1f);
            }
            y -= y;
            x = t ^ (t >> (h & 0x1f)) - (y - t);
            out[idx] = Integer.rotateLeft(x, 16) + y ^ h;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints; each element's output also depends on all earlier ones
     * through x, y and h.
     */
    public int[] mixArray(int[] values) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 959051019;
        int y = bits ^ 0x3929f50b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            x += (h | y) ^ h & 0x95;
            int t = (y ^ y) + (y - state);
            Integer.rotateRight(t, t & 0x1f);
            for (int k = 0; k < 3; k++) {
                t += (state + x) * 19;
            }
            y = t + ((t ^ x) - (state + t));
            if ((Integer.reverseBytes(0) ^ y) == y) {
                h += h - v ^ y + h;
            } else {
                int cur = state;
                y -= (x + cur) * 117 + (cur + h);
            }
            // Output is rotateLeft(x, 15) ^ h ^ y.
            out[idx] = Integer.rotateLeft(x, 15) ^ h ^ y;
        }
        return out;
    }

    /**
     * Splits the first 64 characters in forward order into an array of chunks; a chunk closes when
     * bit 0 of the mix is zero.
     */
    public String[] splitString(String input) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 959051141;
        int y = rev ^ 0x3929f585;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            for (int k = 1; k >= 0; k--) {
                // h + k <= h is always true for k = 0, and for k = 1 only when h is
                // Integer.MAX_VALUE and the sum wraps.
                if (h + k <= h) {
                    h = h * state + (y + y);
                } else {
                    int t = y + k;
                    y += t ^ t * 329;
                }
            }
            for (int k = 0; k < 2; k++) {
                y -= x * y - (h + h);
            }
            y -= x + y;
            Integer.reverse(ch);
            int cur = state;
            x = h >>> (cur & 0x1f) ^ h << (cur & 0x1f);
            int t = h - (y * x ^ (Integer.reverseBytes(x) ^ x));
            h = t ^ t << (x & 0x1f);
            sb.append(ch);
            if (((Integer.rotateLeft(x, 6) - y ^ h) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Copies the list into a new array; empty or null input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes up to 32 ints into running xor totals of packed longs.
     */
    public long[] cumulativeHash(int[] values) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 959051412;
        int y = rev ^ 0x3929f694;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int idx = 0; idx < len; idx++) {
            int v = values[idx];
            h -= y * h + ((state | x) ^ x & 0x308);
            Integer.rotateRight(x, v & 0x1f);
            y += h ^ h;
            x = Integer.rotateRight(h, y & 0x1f);
            for (int k = 0; k < 4; k++) {
                // The wrapped product is compared with y; either h is remasked with v or x is
                // rebuilt, four times.
                if ((h + x) * 633 > y) {
                    h = h & 0x252 ^ (h | y) ^ ((y | v) ^ y & 0x387);
                } else {
                    x = (x + y) * 805 - h * y;
                }
            }
            // acc is the xor of all packed values so far, so out[i] ^ out[i - 1] recovers element
            // i's own packed value.
            acc ^= (long) (Integer.rotateLeft(x, 10) + y ^ h) << 32 ^ x & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Hashes up to a 16 by 16 corner of a grid into one long.
     */
    public long hashGrid(int[][] grid) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 959051419;
        int y = bits ^ 0x3929f69b;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reads each row from its last capped cell to its first.
                    int v = grid[i][cols - 1 - j];
                    int t = h ^ (h + y) * 85 + h * y;
                    x -= t - t + (t >>> (t & 0x1f));
                    int u = x - v;
                    h = t - u;
                    y -= x * x ^ x >> (y & 0x1f);
                    // sel is 0..3: 0 multiplies h by y, 1 folds h into y, and 2 or 3 rebuild x.
                    int sel = u & 3;
                    if (sel != 0) {
                        if (sel != 1) {
                            x = y - h - (x ^ Integer.reverseBytes(h));
                        } else {
                            y += y ^ h ^ x - x;
                        }
                    } else {
                        h += h * y;
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 18) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Spreads weighted counts over 11 buckets, taking one step per character of up to 64
     * characters.
     */
    public int[] charBuckets(String input) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 959051046;
        int y = swapped ^ 0x3929f526;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        // Eleven counters; null or empty input leaves them all zero.
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            x ^= (x | h) ^ x & 0x39b;
            int t = h - (h + x) * 111;
            int round = 3;
            do {
                t = t + state * t ^ Integer.rotateLeft(x, x & 0x1f);
            } while (--round > 0);
            int u = Integer.highestOneBit(t) ^ t;
            int w = x | t;
            y -= u - (x & 0x1b3 ^ w);
            h = t + ((t & 0x307 ^ w) + (y + x));
            // Clearing the sign bit keeps the index in 0..10, and each step adds (y & 3) + 1, so 1
            // to 4, making the total between n and 4n. Example: y & 3 = 2 adds 3.
            counts[((Integer.rotateLeft(x, 3) + y ^ h) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Same key format and counting as countTokens, with its own mix.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 959051368;
        int y = bits ^ 0x3929f668;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int code = token == null ? 0 : token.hashCode();
            int t = y ^ (Integer.bitCount(x) ^ h) + (h + code) * 763;
            y = t ^ t * x - (x ^ x);
            h += (x + h) * 183 ^ (Integer.highestOneBit(state) ^ y);
            int u = y + code + (Integer.lowestOneBit(x) ^ y);
            // Signed test on y shifted left by h's low five bits; the shift can make the value
            // negative and so take the first branch.
            if (y << (h & 0x1f) < 6) {
                h = y ^ y;
            } else {
                y -= (state + u) * 873 + h * y;
            }
            int round = 4;
            do {
                u += h ^ u;
                h = h - u + ((y | y) ^ y & 0x386);
            } while (--round > 0);
            x = Integer.rotateRight(h, code & 0x1f) ^ u >> (h & 0x1f);
            String raw = tokens[i];
            // Suffix is the low five bits of rotateLeft(x, 16) ^ h ^ y in hex.
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 16) ^ h ^ y) & 0x1f);
            Integer seen = out.get(key);
            int count = 1;
            if (seen != null) count = 1 + seen.intValue();
            out.put(key, count);
        }
        return out;
    }

    /**
     * Builds a list of packed longs whose length comes from count, with a position index counting
     * down.
     */
    public List<Long> generateReverseSequence(int count) {
        int y = state ^ count;
        int bits = Integer.bitCount(y);
        int x = 959050845;
        int z = bits ^ 0x3929f45d;
        List<Long> result = new ArrayList<>();
        // count is clamped to 0..64, so negative counts give an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int idx = 0; idx < n; idx++) {
            // pos runs n - 1 down to 0; for n = 3 it takes 2, 1, 0.
            int pos = n - 1 - idx;
            int t = y ^ (Integer.rotateRight(y, y & 0x1f) ^ x * pos);
            int u;
            if ((Integer.reverseBytes(t) ^ x) == t) {
                int cur = state;
                u = t ^ (t ^ cur) + (x ^ cur);
                z ^= cur ^ z ^ u + x;
            } else {
                u = t + (pos * z ^ (x + pos) * 199);
            }
            x += x + z;
            int w = (u | z) ^ z & 0x252 ^ x * z;
            for (int k = 0; k < 3; k++) {
                x -= w - x;
            }
            y = w >>> (state & 0x1f);
            // High half is the mix, low half is x zero-extended.
            result.add(Long.valueOf((long) (Integer.rotateLeft(x, 23) - z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return result;
    }

    /**
     * Hashes the first 64 characters in reverse order with seed and state.
     */
    public int hashWithSeed(String text, int seed) {
        int y = seed ^ state;
        int bits = Integer.bitCount(y);
        int x = 959051159;
        int z = bits ^ 0x3929f597;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            int shift = ch & 0x1f;
            int t = z ^ (Integer.rotateRight(y, shift) ^ (state ^ x));
            // On the k = 1 pass y gets x plus the t term; on the k = 0 pass x * k is zero, so y
            // becomes bitCount(t) ^ t.
            for (int k = 1; k >= 0; k--) {
                x -= ch;
                y = x * k + (Integer.bitCount(t) ^ t);
            }
            z = t + (t >>> (t & 0x1f) ^ (state ^ t));
            int u = y * z;
            x = u - (u << shift);
            for (int k = 0; k < 4; k++) {
                x ^= (y + x) * 857;
            }
        }
        // Parsed as (rotateLeft(x, 13) + z) ^ y.
        return Integer.rotateLeft(x, 13) + z ^ y;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, but with a four-term mixing round per element.
     */
    public double[] weightDoubles(double[] values) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 959051600;
        int y = bits ^ 0x3929f750;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the double's IEEE pattern enter the mix.
            int low = (int) Double.doubleToLongBits(values[i]);
            int[] terms = new int[4];
            int t = h + ((y | x) ^ y & 0x189);
            int u = x + (state ^ y);
            terms[0] = y ^ t;
            terms[1] = Integer.bitCount(t) ^ u;
            terms[2] = t * y;
            terms[3] = u + u;
            for (int k = 0; k < 4; k++) {
                int term = terms[k];
                t ^= (y + term) * 339 - (term + t) * 575;
            }
            x = u - ((t | t) ^ t & 0xee);
            h = t ^ x * y ^ (low ^ y);
            // Factor is 1..128 and the divisor is |y| + 1 in double, never below 1.
            out[i] = values[i] * (((Integer.rotateLeft(x, 6) - y ^ h) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Same contract as prefixMapKeys, walked with an explicit iterator; the three mixing terms are
     * rebuilt for each entry.
     */
    public Map<String, String> tagMapKeys(Map<String, String> values, String prefix) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 959051242;
        int y = swapped ^ 0x3929f5ea;
        Map<String, String> out = new LinkedHashMap<>();
        if (values == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = values.entrySet().iterator();
        while (it.hasNext()) {
            int[] terms = new int[3];
            Map.Entry<String, String> entry = it.next();
            String key = String.valueOf(entry.getKey());
            int code = key.hashCode();
            int t = state ^ h;
            int u = x ^ Integer.bitCount(h) ^ t;
            int w = y ^ (Integer.highestOneBit(state) ^ y) + (h >> (state & 0x1f));
            h -= h ^ code ^ w * w;
            y = w - (h >>> (code & 0x1f));
            terms[0] = u * code;
            terms[1] = (h + u) * 839;
            terms[2] = (code + u) * 789;
            for (int k = 0; k < 3; k++) {
                h = h ^ terms[k] ^ y * y;
            }
            int q = Integer.highestOneBit(u) ^ y;
            x = u & 0x64 ^ (state | u) ^ q;
            // The suffix is rotateLeft(x, 3) ^ h ^ y printed in hex; an equal renamed key keeps
            // the later value.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 3) ^ h ^ y), String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Spreads weighted counts over 11 buckets for up to 64 characters; ch enters through a shift
     * inside the four rounds.
     */
    public int[] weightedBuckets(String input) {
        int h = state;
        int bits = Integer.bitCount(h);
        int x = 959050795;
        int y = bits ^ 0x3929f42b;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            for (int k = 0; k < 4; k++) {
                if (x >>> (h & 0x1f) <= 17) {
                    h ^= (h >>> (y & 0x1f)) - (x >> (ch & 0x1f));
                } else {
                    y -= h ^ x ^ h - x;
                }
            }
            int t = x - (x - x);
            int cur = state;
            int u = h - (((t | t) ^ t & 0x25d) - h * cur);
            y -= u ^ u;
            x = (t + cur) * 529;
            h = u ^ Integer.lowestOneBit(y);
            // Index 0..10 after clearing the sign bit; each step adds 1 to 4.
            counts[((Integer.rotateLeft(x, 29) ^ h ^ y) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Scans up to 32 values and returns the last index at which the running mix equals target, or
     * -1 when none do or the array is null or empty.
     */
    public int locateMatch(int[] values, int target) {
        int y = state ^ target;
        int swapped = Integer.reverseBytes(y);
        int x = 959051375;
        int z = swapped ^ 0x3929f66f;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            y ^= Integer.reverse(z) ^ x;
            for (int k = 0; k < 3; k++) {
                y = (x | v) ^ x & 0x153 ^ x - z;
            }
            x += z + state ^ (y ^ x);
            z = (z + state) * 851 - z * state;
            int round = 2;
            do {
                // Two rounds fold v and x's bit count into z, then state into y.
                z -= (z ^ v) + (Integer.bitCount(x) ^ y);
                y += state ^ y ^ (x + state) * 439;
            } while (--round > 0);
            // Later matches overwrite result.
            if ((Integer.rotateLeft(x, 17) - z ^ y) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes a, b and state, runs Euclid on nudged magnitudes of a and b, and xors the gcd with a
     * final mix.
     */
    public long gcdMix(int a, int b) {
        int m = a ^ b ^ state;
        Integer.reverseBytes(m);
        int c = m ^ m;
        int x = 959051391;
        for (int k = 0; k < 4; k++) {
            x += c * x;
        }
        int t = c ^ Integer.rotateLeft(x, c & 0x1f) + Integer.rotateRight(m, state & 0x1f);
        int u = x - (m + (m ^ t)) - (t - t);
        int w = x ^ (state ^ u) + Integer.rotateRight(x, x & 0x1f);
        // The long widening and +1 keep both operands at least 1 with no overflow from
        // Integer.MIN_VALUE.
        long ua = Math.abs((long) a) + (u & 0xff) + 1L;
        long ub = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (ub != 0L) {
            long temp = ua;
            ua = ub;
            ub = temp % ub;
        }
        // The int mix u ^ (rotateLeft(w, 14) - t) is sign-extended before the xor.
        return ua ^ (u ^ Integer.rotateLeft(w, 14) - t);
    }

    /**
     * Encodes up to 64 characters in forward order into characters 32..95.
     */
    public String encodeText(String text) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 959050984;
        int y = rev ^ 0x3929f4e8;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            int t = y ^ h + h;
            int u = x - (ch + x);
            x = u - u * h;
            h ^= (Integer.reverse(h) ^ t) - (Integer.reverseBytes(h) ^ x);
            int cur = state;
            int w = t + (x + cur ^ (h + h) * 843);
            // Signed comparison of highestOneBit(state) ^ w with 30 chooses between two ways of
            // rebuilding y.
            if ((Integer.highestOneBit(cur) ^ w) < 30) {
                y = w ^ (h * h ^ h + state) ^ (x ^ x) + (x - state);
            } else {
                y = w + (w >>> (w & 0x1f));
            }
            int round = 4;
            do {
                y = (y ^ h << (y & 0x1f)) - (h + round - (Integer.reverseBytes(x) ^ x));
            } while (--round > 0);
            // The mask gives 0..63, and adding 32 gives 32..95.
            out.append((char) (((Integer.rotateLeft(x, 4) ^ h ^ y) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Encodes up to 64 characters read from last to first into characters 32..95.
     */
    public String encodeReversed(String text) {
        int h = state;
        int rev = Integer.reverse(h);
        int x = 959051449;
        int y = rev ^ 0x3929f6b9;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The character is multiplied by y, so one character's effect depends on everything
            // mixed before it.
            int t = x + y + text.charAt(n - 1 - i) * y;
            for (int k = 0; k < 3; k++) {
                int w = y + h;
                if (w != h) {
                    y += Integer.rotateRight(t, h & 0x1f);
                } else {
                    t ^= h * y - w;
                }
            }
            int cur = state;
            int u = h - t;
            y = (y + cur) * 819 - (y - t) ^ u;
            x = (t + cur) * 9 + u;
            out.append((char) (((Integer.rotateLeft(x, 25) + y ^ h) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds one int with state in four fixed rounds and two final mixes.
     */
    public int foldInt(int value) {
        int y = value ^ state;
        int z = Integer.reverse(y) ^ 0x3929f4a4;
        for (int k = 0; k < 4; k++) {
            // The constant is arithmetically shifted right by state's low five bits; the same
            // amount is xored in on each round.
            y ^= 959050916 >> (state & 0x1f);
            z += Integer.bitCount(959050916) ^ y;
        }
        int t = z ^ (z - 959050916 ^ z * z);
        int u = y ^ state;
        int w = (Integer.reverseBytes(t) ^ u) + u * 959050916;
        return Integer.rotateLeft(959050916 - (t - t + (state + w) * 709), 4) - t ^ w;
    }

    /**
     * Hashes up to a 16 by 16 corner of a grid, reading each row from right to left.
     */
    public long hashRowsSum(int[][] grid) {
        int h = state;
        int swapped = Integer.reverseBytes(h);
        int x = 959051242;
        int y = swapped ^ 0x3929f5ea;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    int v = grid[i][cols - 1 - j];
                    // v's low five bits set how far y is shifted before it is added to h.
                    h += y >>> (v & 0x1f);
                    x += ((x | x) ^ x & 0x6b) - (y + h);
                    for (int k = 0; k < 4; k++) {
                        y = (y - (Integer.rotateRight(x, state & 0x1f) ^ x << (y & 0x1f)) ^ Integer.reverse(h))
                                + x * x;
                    }
                    y += (v + y) * 531 - (x + y);
                }
            }
        }
        // High half is (rotateLeft(x, 8) - y) ^ h, low half is x zero-extended.
        return (long) (Integer.rotateLeft(x, 8) - y ^ h) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps up to 32 bytes to mixed bytes using seed and state; a null array gives an empty one.
     */
    public byte[] transformBytes(byte[] data, int seed) {
        int y = seed ^ state;
        int z = Integer.reverseBytes(y) ^ 0x3929f4d0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int idx = 0; idx < n; idx++) {
            byte bv = data[idx];
            int t = (z + y) * 457;
            // bv is sign-extended before masking, so byte -1 gives a shift of 31.
            y += 959050960 + t - (y >> (bv & 0x1f));
            for (int k = 0; k < 2; k++) {
                t -= Integer.lowestOneBit(y) ^ y;
            }
            int u = t ^ (t >> 16 ^ (Integer.highestOneBit(t) ^ 0x3929f4d0));
            z = u ^ ((u + 959050960) * 505 ^ Integer.rotateRight(y, state & 0x1f)) ^ 959050960 + y;
            // The cast keeps only the low 8 bits of the int mix.
            out[idx] = (byte) (Integer.rotateLeft(959050960, 31) ^ y ^ z);
        }
        return out;
    }

    /**
     * Passes seed through a new MixHasher3 on each call, then mixes that result with state.
     */
    public int mixWithExternal(int seed) {
        int scrambled = new MixHasher3().scrambleInt(seed);
        int y = state ^ scrambled;
        int bits = Integer.bitCount(y);
        int x = 959051586;
        int z = bits ^ 0x3929f742;
        Integer.rotateRight(y, 2);
        for (int k = 0; k < 4; k++) {
            x ^= y + y + (y ^ x);
        }
        // Parsed as reverseBytes(scrambled) ^ y ^ ((x | z) ^ (x & 0x202)) ^ y.
        int t = Integer.reverseBytes(scrambled) ^ y ^ ((x | z) ^ x & 0x202) ^ y;
        int u = t ^ (t >> (z & 0x1f)) - Integer.rotateLeft(x, state & 0x1f);
        int w = z - (Integer.highestOneBit(state) ^ u) - Integer.rotateLeft(u, u & 0x1f) - (Integer.reverse(u) ^ x);
        // Result is u ^ rotateLeft(x, 3) ^ w.
        return u ^ Integer.rotateLeft(x, 3) ^ w;
    }

    /**
     * Hashes up to 32 ints into running sums of packed longs.
     */
    public long[] accumulateLongs(int[] values) {
        int h = state;
        Integer.reverseBytes(h);
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        int x = 959051176;
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = values[i];
            h += (x + h) * 95;
            int t = x - x;
            int cur = state;
            int u = (x + (h >> (cur & 0x1f)) ^ h >>> (cur & 0x1f)) - t;
            x = u & 0xc0 ^ (u | u) ^ t >>> (v & 0x1f);
            // acc adds with 64-bit wraparound, so out[i] - out[i - 1] recovers element i's packed
            // value modulo 2 to the 64th.
            acc += (long) (Integer.rotateLeft(x, 6) ^ h ^ t) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
