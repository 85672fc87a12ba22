/*
 * Scrambles ints, strings, arrays, matrices and maps into mixed numbers, printable strings, chunk
 * lists, key counters and bucketed groups. Each method seeds its own local registers from the
 * public state field and fixed constants, then folds each input element in through shifts,
 * rotations, wrapping multiplies and XORs. The class stores nothing between calls and no shown
 * method writes state, so equal inputs give equal results until a caller changes state. Inputs are
 * capped before use: strings to their first 64 characters, arrays to 32 elements, matrices to 16
 * by 16, and round counts to 0..64. Null inputs are treated as empty rather than rejected, and one
 * method also calls MixHasher.
 */
package app.hash81;

import app.hash15.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines; every result depends on {@link #state} and the given input.
 */
public final class HashMixer {

    public final long seed = 388584147L;

    /**
     * Shared input to every routine. Each method copies or XORs it into its starting registers,
     * and many reread it inside their loops, for example as a shift amount state & 31, so changing
     * it changes every output. It is public and mutable.
     */
    public int state = 225488;

    /**
     * Produces one long per round. Registers a, b and c carry over from round to round, so each
     * element depends on all earlier rounds as well as on input and state. rev counts down from
     * rounds - 1 to 0 and is mixed into c and b.
     */
    public List<Long> mixLongs(int input) {
        int a = state ^ input;
        int b = 388584659;
        int c = Integer.reverseBytes(a) ^ 0x172954d3;

        List<Long> out = new ArrayList<>();
        // Clamps the round count to 0..64. Input -5 gives an empty list and input 100 gives 64
        // elements; input also seeds a through state ^ input.
        int rounds = Math.min(64, Math.max(0, input));

        for (int i = 0; i < rounds; i++) {
            int rev = rounds - 1 - i;
            int t = (a + b) * 893 - (b ^ Integer.reverse(c));
            for (int k = 0; k < 3; k++) {
                // The shift happens before the comparison: c is shifted left by its own low five
                // bits, then the result is compared with k as a signed int.
                if (c << (c & 31) > k) {
                    // & binds tighter than ^, so (state | a) ^ a & 0x260 means (state | a) ^ (a &
                    // 0x260). The same reading applies to every x ^ y & mask pattern in this
                    // class.
                    c ^= ((state | a) ^ a & 0x260) + ((a | rev) ^ a & 0x1a9);
                } else {
                    a += a + t - t * t;
                }
            }
            a ^= Integer.rotateRight(t, state & 31) ^ ((c | a) ^ c & 0xcb);
            for (int k = 0; k < 2; k++) {
                t = a * a ^ (Integer.lowestOneBit(a) ^ c);
            }
            c ^= a + rev;
            b = t + ((rev + t) * 867 + (c + c));
            // Packs two 32-bit halves. Subtraction binds before <<, and << binds before & and ^,
            // so the high word is (rotateLeft(b, 28) - c) ^ a and the low word is b masked to 32
            // unsigned bits. The mask keeps a negative b from sign-extending over the high word.
            long chunk = (long) (Integer.rotateLeft(b, 28) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out.add(chunk);
        }

        return out;
    }

    /**
     * Cuts the text into consecutive pieces whose boundaries come from the hash registers. Only
     * the first 64 characters are used and they are visited last-first, so for "abc" the pieces,
     * joined, read "cba". Each character is appended to the current piece, and the piece closes
     * when bit 2 of the mixed value is clear. A non-empty remainder becomes the last piece, so no
     * piece is ever empty.
     */
    public List<String> splitChunks(String text) {
        int h = state;
        int x = 388584712;
        int y = Integer.reverse(h) ^ 0x17295508;

        // Null is treated as empty text, which gives an empty list.
        if (text == null) text = "";
        // Characters past index 63 are ignored. With a length of 100 the loop reads indices 63
        // down to 0.
        int len = Math.min(text.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // len - 1 - i walks backwards through the kept prefix, so the first character
            // processed is the one at len - 1.
            char c = text.charAt(len - 1 - i);

            for (int j = 3; j > 0; j--) {
                if (x + x > h) {
                    x = (h + h) * 153 + Integer.rotateLeft(x, h & 31);
                } else {
                    h += (x + y) * 537 - (y + j) * 597;
                }
            }

            int t = x ^ (x << (y & 31) ^ (h + c) * 271);
            y += h - t;
            x = t ^ Integer.rotateLeft(t, state & 31) + ((y | t) ^ y & 0x1d3);

            sb.append(c);

            // Only bit 2 decides the cut. When it is clear, the piece ends after the current
            // character and a fresh builder starts.
            if (((Integer.rotateLeft(x, 20) - y ^ h) & 4) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        // Flushes trailing characters that never met a cut. It is skipped when the last character
        // itself closed a piece, so no empty string is added.
        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result;
    }

    /**
     * Runs Euclid's algorithm on two offset magnitudes and masks the gcd. Each operand becomes
     * |input| plus a derived offset in 0..255 plus 1, so both are at least 1 and the loop stops.
     * Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 rather than leaving
     * it negative.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ state;
        int y = Integer.reverseBytes(x) ^ 0x17295318;

        for (int j = 4; j > 0; j--) {
            x -= y ^ y;
            x -= (0x17295318) ^ j;
        }

        int u = y ^ (Integer.highestOneBit(a) ^ x);
        int v = x - (x + a);
        int w = u * u;
        int z = v + (u - v);

        // Example: a = 12 with z & 0xFF = 0 gives p = 13, and b = 18 with w & 0xFF = 0 gives q =
        // 19.
        long p = (Math.abs((long) a) + (z & 0xFF) + 1);
        long q = (Math.abs((long) b) + (w & 0xFF) + 1);

        // Euclid's remainder loop. For p = 13 and q = 19 the pairs go (19, 13), (13, 6), (6, 1),
        // (1, 0), leaving p = 1. When p < q, the first pass only swaps them.
        while (q != 0) {
            long t = p % q;
            p = q;
            q = t;
        }

        // The int mask is promoted to long with sign extension, so a negative mask sets all 32
        // upper bits of the returned value.
        return p ^ (z ^ Integer.rotateLeft(w, 6) ^ u);
    }

    /**
     * Same chunking contract as splitChunks: first 64 characters, visited last-first, with cuts
     * decided by one bit. Here its own register updates run, and a cut happens when bit 0 of the
     * mix is clear.
     */
    public List<String> splitChunksAlt(String text) {
        int h = state;
        int x = 388584414;
        int y = Integer.reverseBytes(h) ^ 0x172953de;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int val = (x + (((y | x) ^ y & 0x50) + (y + x) * 991) + y) * 621 - (Integer.reverse(state) ^ y);

            // Chooses between folding the character into y and adjusting h. The test compares y ^
            // val with val as signed ints.
            if ((y ^ val) >= val) {
                int t = y + (val * c + (h - val));
                y = t + (t << (val & 31) ^ t >> (state & 31));
            } else {
                h += val - state;
            }

            x = (y + h) * 717 - (y + c) * 735 + ((h ^ c) - ((h | h) ^ h & 0x296));
            for (int j = 3; j >= 0; j--) {
                // y takes in the character on each of the four passes, along with x and state
                // through the masked-OR pattern.
                y = (y ^ c) + ((state | x) ^ x & 0x318);
                x ^= x * j;
            }

            sb.append(c);

            // Cut test on bit 0 of the combined registers, with the same flush-on-zero rule as
            // splitChunks.
            if (((Integer.rotateLeft(x, 21) ^ h ^ y) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result;
    }

    /**
     * Another reversed chunker capped at 64 characters. Its registers react to the number of set
     * bits in each character. A piece closes only when bits 1 and 2 of the mix are both clear, so
     * cuts are rarer than with a one-bit test.
     */
    public List<String> splitChunksBits(String text) {
        int h = state;
        int x = 388584624;
        int y = Integer.reverse(h) ^ 0x172954B0;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // Integer.bitCount(c) counts the set bits in the character's code. Subtraction binds
            // before ^, so this adds bitCount ^ x ^ (h - y) to y.
            y += Integer.bitCount(c) ^ x ^ h - y;

            if (Integer.rotateRight(x, y & 31) < h) {
                h -= ((h | h) ^ h & 0x25a) - y * c;
                y -= (x + x) * 395 + (h - state);
            } else {
                x = (x + c) * 23;
            }

            h += x - y - ((state | y) ^ y & 0xd3);
            // >>> shifts in zeros, so x ends non-negative unless h & 31 is 0 and h is negative.
            x = h >>> (h & 31);

            // Runs exactly once. Its branch either folds state's top bit into x or adds state ^ y
            // to h.
            for (int j = 0; j < 1; j++) {
                if (h + h <= x) {
                    x += (Integer.highestOneBit(state) ^ x) - (h + x);
                } else {
                    h += state ^ y;
                }
            }

            sb.append(c);

            if (((Integer.rotateLeft(x, 30) + y ^ h) & 6) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result;
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable character, so the output
     * length equals min(length, 64) and null becomes "". Each output character is (mixed & 0x3F) +
     * 32, which lies in 32..95. Registers b and c carry across characters, so an output character
     * depends on the characters before it.
     */
    public String mixString(String input) {
        int a = state;
        int c = 388584946;
        int b = Integer.reverseBytes(a) ^ 0x172955f2;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = input.charAt(i);
            int t;
            // Compares the masked b with the character code. Higher character codes take the else
            // branch, which folds ch into t.
            if (((b | b) ^ b & 0x2a2) >= ch) {
                int u = c + (Integer.highestOneBit(c) ^ c ^ Integer.rotateRight(a, b & 31));
                t = u ^ (a + u) * 797;
            } else {
                t = c & 0x142 ^ (ch | c);
            }

            c = t - ((a >>> (state & 31)) - b * t);
            b = Integer.rotateRight(a, a & 31) - (Integer.highestOneBit(state) ^ a);

            int mixed = Integer.rotateLeft(c, 14) + b ^ a;
            // Example: mixed & 0x3F = 0 gives a space (32), and 63 gives an underscore (95).
            sb.append((char) ((mixed & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Folds up to 16 rows by 16 columns into one long, visiting elements row by row. Extra rows or
     * columns are ignored. Each element enters only through a << (val & 31), so only its low five
     * bits reach the registers.
     */
    public long mixMatrix(int[][] matrix) {
        int a = state;
        int c = 388584695;
        int b = Integer.bitCount(a) ^ 0x172954f7;

        // A null matrix leaves rows at 0, so the loops are skipped and the result comes from the
        // starting registers alone.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without touching the registers. Ragged rows work because cols
            // is taken per row.
            if (matrix[i] == null) continue;
            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int val = matrix[i][j];
                for (int k = 0; k < 4; k++) {
                    b ^= (a | c) ^ a & 0x129;
                    c += a + c + (a - state);
                }
                int d = c ^ Integer.rotateLeft(c, state & 31);
                for (int k = 0; k < 3; k++) {
                    int e = d - ((d | d) ^ d & 0x257);
                    d = e + (e * b ^ ((e | a) ^ e & 0x23a));
                }
                // val acts only as a shift count, so val = 33 shifts exactly like val = 1.
                a ^= (a ^ b) + (a << (val & 31));
                c = d + ((d + a) * 853 ^ ((d | a) ^ d & 0x3af));
            }
        }

        int finalRes = Integer.rotateLeft(c, 7) ^ a ^ b;
        // The high word is finalRes and the low word is c masked to unsigned, so c's sign does not
        // spill into the high half.
        return ((long) finalRes << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Counts how often each derived key occurs among the first 32 strings. A key is the trimmed
     * string (empty for null) followed by the hex form of a 5-bit mixed value, so the suffix runs
     * from 0 to 1f. Registers carry across items, so the same string at different positions can
     * get different suffixes. Example: "  ab " whose mix ends in 11 becomes "ab" + "b" = "abb".
     * The suffix is one or two digits, so different inputs can produce the same key and their
     * counts merge.
     */
    public Map<String, Integer> countHashedKeys(String[] values) {
        int a = state;
        int c = 388584909;
        int b = Integer.bitCount(a) ^ 0x172955cd;
        // Only the first 32 strings are counted. A null array gives an empty map.
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String s = values[i];
            // Null entries hash as 0 and are keyed by the empty string plus the suffix.
            int hash = (s == null ? 0 : s.hashCode());
            int d = c - ((b + a) * 265 + Integer.rotateRight(a, b & 31));
            int e = b ^ ((b | b) ^ b & 0x3bc) - (Integer.reverse(hash) ^ b);
            int f = d - (hash * d + (a + d) * 31);

            // The selector is two bits of e after an unsigned shift, so it lies in 0..3 and the
            // default branch handles 3.
            switch ((e >>> (state & 31)) & 3) {
                case 0: c = (a | a) ^ a & 0x309; break;
                case 1: c = (state ^ f) - Integer.rotateRight(e, f & 31); break;
                case 2: c = e ^ e; break;
                default: c = f ^ ((a >> (f & 31)) - (f ^ e));
            }

            a ^= Integer.rotateLeft(e, c & 31);

            for (int j = 0; j < 4; j++) {
                int offset = e ^ j;
                if (offset >= e) c ^= (e + a) * 673 + (state ^ e);
                else a ^= (c >> (c & 31)) - offset;
            }

            b = e - (e - a + (e << (a & 31)));
            // trim strips leading and trailing spaces and control characters, so "a" and " a "
            // share a base before the suffix.
            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(c, 14) ^ a ^ b) & 31);
            // getOrDefault starts a new key at 0, so the first occurrence stores 1 and each repeat
            // adds 1. The LinkedHashMap keeps keys in first-seen order.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }

        return map;
    }

    /**
     * Reversed chunker capped at 64 characters that cuts on bit 0 of the mix. Its pieces, joined,
     * give the kept prefix reversed.
     */
    public List<String> splitChunksParity(String text) {
        int h = state;
        int x = 388584872;
        int y = Integer.bitCount(h) ^ 0x172955a8;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // x - x cancels, so t starts as h * c - 2h - y with 32-bit wraparound.
            int t = h * c + (x - x - (h + h) - y);

            for (int j = 1; j >= 0; j--) {
                // Two passes with j = 1 then 0. Integer.reverseBytes(j) moves j into the top byte
                // before it is XORed with t.
                t -= (Integer.reverseBytes(j) ^ t) + ((h | h) ^ h & 0x2E);
            }

            y = h - c - t * c;
            x = (h >> (state & 31)) + (h + y) ^ t;
            h -= (x | c) ^ x & 0x238;

            sb.append(c);

            if (((Integer.rotateLeft(x, 12) ^ h ^ y) & 1) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result;
    }

    /**
     * Reversed chunker whose rotation amounts come from the low five bits of each character. A cut
     * happens when bit 1 of the mix is clear.
     */
    public List<String> splitChunksRotate(String text) {
        int h = state;
        int x = 388584225;
        int y = Integer.reverse(h) ^ 0x17295321;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int t = h + (x * y ^ h * y);
            int sh = c & 31;
            x = Integer.rotateRight(y, sh) + (Integer.highestOneBit(state) ^ y);

            int u;
            // The product wraps, so its sign need not match the sign of state + x. The test picks
            // one of two ways to form u.
            if ((state + x) * 975 < 16) {
                y -= (y | y) ^ y & 0xd7;
                u = t + (Integer.bitCount(y) ^ t);
            } else {
                u = t + x + (x - y);
            }

            int v = u * x ^ Integer.rotateRight(u, sh);
            h = v + (v ^ y);

            sb.append(c);

            // Equivalent to testing bit 1 of (rotateLeft(x, 2) + y) ^ h, because + binds before ^.
            if ((2 & (Integer.rotateLeft(x, 2) + y ^ h)) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result;
    }

    /**
     * Same counting contract as countHashedKeys but with a two-register mix. h and x carry across
     * items, and only the first 32 entries are read.
     */
    public Map<String, Integer> countHashedKeysAlt(String[] values) {
        int h = state;
        int x = 0x172953bd ^ Integer.reverse(h);
        int count = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String s = values[i];
            int hash = (s == null ? 0 : s.hashCode());
            // The string's own hash sets the arithmetic shift of x, so hash & 31 picks a shift of
            // 0 to 31.
            int y = x >> (hash & 31);

            h -= x + y;
            x = h - y;

            // The selector is h shifted left by state's low five bits, then masked to 0..3.
            switch ((h << (state & 31)) & 3) {
                case 0: y -= x ^ x ^ (Integer.reverseBytes(state) ^ x); break;
                case 1: h += h; break;
                case 2: h = Integer.rotateRight(y, x & 31) + Integer.rotateLeft(h, h & 31); break;
                case 3: h = hash + y; break;
                default: h -= state * y - (x >>> (h & 31));
            }

            for (int j = 2; j > 0; j--) {
                if ((h + y) * 119 < y) y -= x >>> (x & 31);
                else y += (x + h) * 463 - ((h | h) ^ h & 0x2d1);
            }

            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(y, 2) + x ^ h) & 31);
            // First occurrence stores 1 and repeats add 1. Keys stay in first-seen order.
            map.put(key, map.getOrDefault(key, 0) + 1);
        }

        return map;
    }

    /**
     * Derives one int per input element (first 32 only) and returns those derived values sorted,
     * not the inputs themselves. Registers carry across elements, so each derived value depends on
     * all earlier inputs. descending chooses the sort direction. A null input returns an empty
     * array.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int a = state;
        int c = 388584213;
        int b = Integer.reverseBytes(a) ^ 0x17295315;

        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] result = new int[len];

        for (int i = 0; i < len; i++) {
            int val = input[i];

            // Signed comparison, and c - val may wrap around.
            if (c - val <= val) {
                int t = c ^ state * c;
                c = t + (Integer.rotateRight(t, b & 31) - (Integer.reverseBytes(a) ^ b));
            } else {
                a = c - b;
            }

            b += (Integer.lowestOneBit(val) ^ b) - ((state | c) ^ c & 0x2c8);
            c = Integer.rotateRight(a, a & 31) - (c << (state & 31));
            a -= c * b;
            result[i] = (Integer.rotateLeft(c, 4) + b ^ a);
        }

        // Selection sort. Each pass finds the smallest (or, for descending, largest) remaining
        // value and swaps it into position i. Strict comparisons keep the earliest of equal
        // values. Example, ascending on {5, 2, 9}: pass 0 swaps 2 forward to give {2, 5, 9}, and
        // the later passes swap in place.
        for (int i = 0; i < len; i++) {
            int idx = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? result[j] > result[idx] : result[j] < result[idx]) {
                    idx = j;
                }
            }
            int temp = result[i];
            result[i] = result[idx];
            result[idx] = temp;
        }

        return result;
    }

    /**
     * Folds up to 32 longs into one long, visiting the first 32 last-first. Each long is first
     * compressed to an int by XORing its halves, so 0x0000000100000001 folds to 0. A null or empty
     * array returns the packed starting registers.
     */
    public long mixLongArray(long[] values) {
        int a = state;
        int b = 388584471;
        int c = Integer.reverse(a) ^ 0x17295417;
        int len = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < len; i++) {
            long val = values[len - 1 - i];
            int x = (int) (val ^ (val >>> 32));

            b = Integer.rotateRight(b, c & 31) + ((b | c) ^ b & 0x376);
            c += c - b + (b + x);
            Integer.lowestOneBit(a);

            a = (b | state) ^ b & 0x1d0;
            // The selector lies in 0..3 and comes from a wrapping product. Values 0 and 1 have
            // their own branches, and 2 and 3 both take the last branch.
            int sel = (a + state) * 51 & 3;
            if (sel == 0) {
                c -= b - x;
            } else if (sel == 1) {
                c = b >> (state & 31);
            } else {
                a -= a - c;
            }
        }

        // The high word is (rotateLeft(b, 9) - c) ^ a, and the low word is b masked to unsigned.
        return (long) (Integer.rotateLeft(b, 9) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Like mixLongs, emits min(64, max(0, input)) longs with registers carried between rounds. j
     * counts down to 0 and feeds c and b.
     */
    public List<Long> mixLongsAlt(int input) {
        int a = state ^ input;
        int c = 388584692;
        int b = Integer.reverse(a) ^ 0x172954f4;

        List<Long> list = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, input));

        for (int i = 0; i < steps; i++) {
            int j = steps - 1 - i;

            // A two-step schedule: b is folded first with b * b and then with state ^ a, and is
            // multiplied by 779 after each step.
            int[] temp = new int[]{b * b, state ^ a};
            for (int k = 0; k < temp.length; k++) b = (b + temp[k]) * 779;

            int m = c ^ c ^ (b >> (a & 31));
            // 188 is a decimal literal, unlike the hex masks elsewhere. The expression is b minus
            // (b ^ (b & 188)).
            int n = b - ((b | b) ^ b & 188);
            a = a ^ Integer.lowestOneBit(m) ^ n - n;
            c = m ^ n - j;
            b = n + (j + a);

            list.add((long) (Integer.rotateLeft(c, 20) + b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }

        return list;
    }

    /**
     * Hashes the first 64 characters, last-first, with the caller's seed XORed into state, and
     * returns an int. Null text gives a value from seed and state alone.
     */
    public int mixStringInt(String text, int seed) {
        int a = seed ^ state;
        int c = 388584946;
        int b = Integer.bitCount(a) ^ 0x172955f2;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);

            for (int j = 2; j >= 0; j--) {
                if (((c | c) ^ c & 0x341) > c) {
                    b = c * c;
                } else {
                    // The arithmetic shift keeps a's sign bit. Over repeated passes, a negative a
                    // tends toward -1 and a positive one toward 0.
                    a >>= b & 31;
                }
            }

            b += ((a | c) ^ a & 0x29f) + (c + a);
            c ^= a + ch;

            int t;
            // A signed comparison of b ^ a with the character code decides the branch. One branch
            // rotates and shifts c; the other lets only bits of ch reach t.
            if ((b ^ a) > ch) {
                t = a + Integer.rotateLeft(c, a & 31);
                c += (c << (t & 31)) - (Integer.bitCount(c) ^ b);
            } else {
                t = a ^ ((ch | c) ^ c & 3);
            }

            a = t - c;
        }

        return Integer.rotateLeft(c, 7) + b ^ a;
    }

    /**
     * Counting variant like countHashedKeys. It reads the first 32 strings and keys each by its
     * trimmed text plus a hex value from 0 to 1f. Registers carry across items, so suffixes depend
     * on position.
     */
    public Map<String, Integer> countHashedKeysB(String[] values) {
        int a = state;
        int c = 388584689;
        int b = Integer.bitCount(a) ^ 0x172954f1;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String s = values[i];
            int hash = s == null ? 0 : s.hashCode();

            // Precedence: + binds before ^, so d = (a + c) ^ (b + b) ^ b.
            int d = a + c ^ b + b ^ b;
            c -= c * c ^ c - c;
            for (int j = 1; j >= 0; j--) c += d * c - (d + d);
            int e = d | d;
            int f = (d & 0x1c5 ^ e) - (c >>> (d & 31));
            a = f - (f ^ c);

            for (int k = 3; k >= 0; k--) {
                int g = c >>> (c & 31) ^ (d & 0x109 ^ e);
                a = g + (state + c - g * g);
            }

            b = c * c;

            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(c, 23) - b ^ a) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }

        return map;
    }

    /**
     * Chunker over the first 64 characters, visited last-first, that returns an array. A piece
     * closes only when the low three bits of the mix are all zero, so cuts are rarer than with the
     * one-bit tests. Passing new String[0] lets the list size the result array.
     */
    public String[] splitToArray(String text) {
        int h = state;
        int x = 388584920;
        int z = Integer.reverse(h) ^ 0x172955D8;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> result = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // + and << bind before ^, so y = z ^ ((h + c) ^ (x << (x & 31))).
            int y = z ^ (h + c ^ x << (x & 31));
            h = h + (h - c) + ((x | x) ^ x & 0x29f);

            // The shift count comes from the character's low five bits. Small results steer x
            // through state and h; otherwise x is rebuilt from h and y.
            if (x >> (c & 31) < 7) {
                y -= y - state;
                x -= y - state - ((state | h) ^ h & 0x29c);
            } else {
                x ^= h - y - h * x;
            }

            z = y + ((Integer.bitCount(state) ^ y) - (h + y) * 221);
            sb.append(c);

            if (((Integer.rotateLeft(x, 7) ^ h ^ z) & 7) == 0) {
                result.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            result.add(sb.toString());
        }

        return result.toArray(new String[0]);
    }

    /**
     * Another matrix fold capped at 16 by 16, with null rows skipped. The high word is
     * (rotateLeft(c, 20) + b) ^ a and the low word is c as unsigned.
     */
    public long mixMatrixWide(int[][] matrix) {
        int a = state;
        int c = 388584811;
        int b = Integer.bitCount(a) ^ 0x1729556b;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            if (matrix[i] == null) continue;

            int cols = Math.min(matrix[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int x = matrix[i][j];
                int d = b ^ Integer.rotateLeft(b, b & 31);

                for (int k = 0; k < 2; k++) {
                    a += ((c | d) ^ c & 0x110) + (c + state);
                    c ^= Integer.reverse(state) ^ d ^ (state + a) * 55;
                }

                c -= (Integer.lowestOneBit(state) ^ d) - (d + d) * 527;

                // Four additions of a, which equals d += 4 * a with wraparound.
                for (int k = 0; k < 4; k++) {
                    d += a;
                }

                int e = (d ^ a) + (Integer.bitCount(state) ^ a);
                a += state + c;
                b = e + (Integer.rotateLeft(e, e & 31) - Integer.rotateRight(e, state & 31));
            }
        }

        int result = (Integer.rotateLeft(c, 20) + b) ^ a;
        return (((long) result) << 32) ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Counting variant whose registers take in each string's hash through b and a. Keys have the
     * same shape as above, at most 32 entries are read, and keys stay in first-seen order.
     */
    public Map<String, Integer> countHashedKeysC(String[] inputs) {
        int a = state;
        int c = 388584471;
        int b = Integer.bitCount(a) ^ 0x17295417;

        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String s = inputs[i];
            int hash = s == null ? 0 : s.hashCode();

            b += c ^ b ^ a - hash;
            c += c >> (a & 31);

            for (int j = 4; j > 0; j--) {
                // Compares highestOneBit(c) ^ a with c. For c = 0 the left side is just a, so the
                // else branch runs only when a is 0 as well.
                if ((Integer.highestOneBit(c) ^ a) != c) {
                    b -= b >> (state & 31) ^ ((a | c) ^ a & 0x2b9);
                } else {
                    b ^= (b ^ state) - (state + a) * 543;
                }
            }

            a += state + a - (hash + c) * 805;

            String key = (s == null ? "" : s.trim()) +
                    Integer.toHexString((Integer.rotateLeft(c, 14) + b ^ a) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }

        return map;
    }

    /**
     * Hashes the first 64 characters, reading forward, with the seed mixed into state. c is reset
     * from state * a on every character.
     */
    public int mixStringWithSeed(String text, int seed) {
        int a = seed ^ state;
        int c = 388584838;
        int b = Integer.bitCount(a) ^ 0x17295586;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int d = Integer.reverseBytes(state) ^ a;
            c = state * a;

            for (int j = 1; j >= 0; j--) {
                a ^= c >> (c & 31);
            }

            // The selector lies in 0..3. Values 2 and 3 both take the default, which adds the
            // character into a.
            switch (((a | a) ^ a & 0x56) & 3) {
                case 0: d ^= a + a - (state ^ a); break;
                case 1: d ^= ((d | a) ^ d & 0x1b7) + Integer.rotateRight(a, c & 31); break;
                default: a += a + ch;
            }

            // The shift counts come from the character's low five bits and from a.
            b = (d >> (ch & 31)) - Integer.rotateLeft(d, a & 31);
            a = (a ^ c) + Integer.rotateLeft(c, c & 31);
        }

        return Integer.rotateLeft(c, 4) - b ^ a;
    }

    /**
     * Buckets up to 32 ints into keys 0..10, reading the first 32 last-first. Each stored element
     * is k ^ b, not k itself. Lists keep insertion order, and buckets appear in order of first
     * use. Empty buckets are absent rather than mapped to empty lists.
     */
    public Map<Integer, List<Integer>> groupByModEleven(int[] data) {
        int a = state;
        int c = 388584974;
        int b = Integer.reverseBytes(a) ^ 0x1729560e;

        int len = (data == null ? 0 : Math.min(data.length, 32));
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int k = data[len - 1 - i];

            for (int d = 3; d >= 0; d--) {
                if (state * c >= b) {
                    c = b ^ b;
                } else {
                    b += c - b ^ Integer.rotateLeft(a, b & 31);
                }
            }

            c += Integer.rotateLeft(b, c & 31);
            if ((b + a) * 715 < c) {
                Integer.rotateLeft(a, a & 31);
            }

            int m = Integer.bitCount(c) ^ c;
            int n = m + a * state;
            b = n ^ (Integer.rotateLeft(n, state & 31) ^ c - k);

            // Clearing the sign bit first matters because Java's % keeps the dividend's sign, so a
            // raw -3 would yield bucket -3. With the mask applied, 2147483647 % 11 = 1.
            int bucket = ((Integer.rotateLeft(c, 30) + b ^ a) & 0x7FFFFFFF) % 11;
            // computeIfAbsent creates the list the first time a bucket appears and appends to it
            // afterwards.
            map.computeIfAbsent(bucket, x -> new ArrayList<>()).add(k ^ b);
        }

        return map;
    }

    /**
     * Buckets up to 32 ints, in order, into keys 0..7 and stores d ^ b. Map and list ordering are
     * the same as in groupByModEleven.
     */
    public Map<Integer, List<Integer>> groupByModEight(int[] arr) {
        int a = state;
        int x = 388585072;
        int b = Integer.reverse(a) ^ 0x17295670;
        int c = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < c; i++) {
            int d = arr[i];
            int e = x + (x + a - (state ^ a));
            int f;
            if (a * b > b) {
                f = a ^ b * b + a * a;
                b += (Integer.reverse(d) ^ f) + (b + d);
            } else {
                f = Integer.rotateLeft(b, a & 31) ^ (e + a) * 221;
            }

            int g = b & 0x2d0 ^ (b | d);
            int h = (f | e) ^ e & 0x2e;
            a = h - e * state;
            b = g + ((e + state) * 33 - (state ^ e));

            int sh = a & 31;
            // The selector is a rotated by its own low five bits, masked to 0..3. The default
            // covers 3.
            switch (Integer.rotateLeft(a, sh) & 3) {
                case 0: b -= Integer.rotateRight(b, sh) + ((e | a) ^ e & 0x34b); break;
                case 1: a += (b ^ b) - ((a | d) ^ a & 0xe3); break;
                case 2: e ^= b - e; break;
                default: b ^= a - d ^ (b + e) * 605;
            }

            x = e - (a + a);

            // Masking and then taking % 8 keeps the low three bits of the mix.
            int idx = ((Integer.rotateLeft(x, 1) - b ^ a) & 0x7FFFFFFF) % 8;
            map.computeIfAbsent(idx, key -> new ArrayList<>()).add(d ^ b);
        }

        return map;
    }

    /**
     * Reads forward, unlike the reversed chunkers, so joining the pieces gives back the first 64
     * characters in order. A piece closes when bits 1 and 2 of the mix are clear.
     */
    public String[] splitToArrayAlt(String text) {
        int h = state;
        int x = 388584241;
        int y = Integer.reverse(h) ^ 0x17295331;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> output = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Precedence: y * x is computed first, then h >>> (x & 31), then the XORs, giving y ^
            // (y * x) ^ (h >>> (x & 31)).
            y = y ^ y * x ^ h >>> (x & 31);

            int sh = h & 31;
            switch (Integer.rotateRight(h, sh) & 3) {
                case 0:
                    // y - y is 0, so this case sets h to -(state ^ x).
                    h = y - y;
                    h -= state ^ x;
                    break;
                case 1: h ^= (state | h) ^ h & 0x5f ^ y + ch; break;
                case 2: h ^= state; break;
                default: h -= Integer.rotateLeft(x, sh) ^ state * h;
            }

            x += y - state;
            sb.append(ch);

            if (((Integer.rotateLeft(x, 8) + y ^ h) & 6) == 0) {
                output.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            output.add(sb.toString());
        }

        return output.toArray(new String[0]);
    }

    /**
     * Mixes one int with state through a fixed four-pass loop and returns an int.
     */
    public int mixInt(int input) {
        int mixed = state ^ input;
        int seed = Integer.bitCount(mixed) ^ 0x17295374;
        // << binds before ^, so this is mixed ^ (388584308 << (seed & 31)).
        int mix = mixed ^ 388584308 << (seed & 31);

        int rot1 = seed + (Integer.reverseBytes(seed) ^ mix);

        for (int i = 0; i < 4; i++) {
            // The left side stays fixed during the loop while i grows from 0 to 3. The branch can
            // change between passes only when that value is between 0 and 2; a negative value
            // takes the first branch every time.
            if (((0x17295374 | rot1) ^ 0x310) <= i) {
                mix ^= ((rot1 | input) ^ rot1 & 0x23b) - (rot1 ^ mix);
            } else {
                mix = (mix ^ Integer.reverse(rot1)) - ((rot1 | rot1) ^ rot1 & 0xd9);
            }
        }

        int low = rot1 ^ Integer.lowestOneBit(rot1);
        // - and + bind before ^, so the result is (rotated constant - low) ^ (mix + (input *
        // 388584308 ^ the masked term)).
        return Integer.rotateLeft(388584308, 12) - low ^ mix + (input * 388584308 ^ ((low | mix) ^ low & 0x28e));
    }

    /**
     * Multiplies each of the first 32 doubles by a derived factor: an integer from 1 to 128
     * divided by |sc| + 1. The divisor is at least 1, so each output's magnitude is at most 128
     * times its input. Zero stays zero with its sign, NaN stays NaN, and infinity stays infinity.
     */
    public double[] scaleDoubles(double[] input) {
        int mix = state;
        int s = 388584435;
        int sc = Integer.reverse(mix) ^ 0x172953f3;

        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern, so 1.0
            // (0x3FF0000000000000) contributes 0.
            int bits = (int) Double.doubleToLongBits(input[i]);
            int[] salts = new int[3];
            salts[0] = s * state;
            salts[1] = Integer.lowestOneBit(state) ^ s;
            salts[2] = s - s;

            for (int j = 0; j < 3; j++) {
                mix = (s << (sc & 31)) - (Integer.lowestOneBit(salts[j]) ^ s);
            }

            s -= Integer.rotateRight(mix, s & 31);
            mix ^= (bits ^ mix) - (s + sc);
            sc ^= sc + sc ^ (state + sc) * 849;

            // Converting sc to double before Math.abs avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. For sc = -4 the divisor is 5.
            out[i] = input[i] * (((Integer.rotateLeft(s, 18) ^ mix ^ sc) & 0x7F) + 1.0)
                    / (Math.abs((double) sc) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a single int: three rounds on init, a few derived words, then a two-bit switch that
     * changes one of acc, bitSalt or mix before the three are combined.
     */
    public int mixIntAlt(int input) {
        int init = state ^ input;
        int base = Integer.bitCount(init);
        int salt = base ^ 0x1729543E;
        Integer.reverseBytes(input);

        int c = 0;
        while (c < 3) {
            // Each pass multiplies init by a constant, adds base, and XORs the result back into
            // init, with wraparound.
            init ^= 388584510 * init + base;
            c++;
        }

        int sum = init + ((Integer.lowestOneBit(salt) ^ salt) + (salt + 388584510));
        int mix = sum - (388584510 + input + (sum + state) * 823);

        int bitSalt = (salt ^ input) + (0x1729543E ^ mix) ^ 0x1729543E;
        int rev = Integer.reverse(state) ^ salt;
        int part = salt - (rev + (mix >> (state & 31)));
        int acc = part + (part >>> (part & 31) ^ (bitSalt ^ input));

        // * binds before &, so the selector is the low two bits of the wrapped product. Values 2
        // and 3 share the default.
        switch ((mix + input) * 441 & 3) {
            case 0: acc += mix - bitSalt; break;
            case 1: bitSalt = mix * acc ^ (input + acc) * 371; break;
            default: mix ^= Integer.rotateRight(mix, state & 31);
        }

        return Integer.rotateLeft(bitSalt, 17) + acc ^ mix;
    }

    /**
     * Maps the first 64 characters, read last-first, to printable characters from 0x20 to 0x5F.
     * The output length is min(length, 64), and null gives "".
     */
    public String mixStringAlt(String input) {
        int acc = state;
        int curr = 388584195;
        int salt = Integer.bitCount(acc) ^ 0x17295303;
        String input2 = input == null ? "" : input;
        int length = Math.min(input2.length(), 64);

        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < length) {
            char c = input2.charAt(length - 1 - i);
            int t = salt + ((curr ^ salt) - (curr - state));
            // Signed comparison. Depending on the result, either curr takes in the character
            // through a multiply or acc is pulled by a rotated curr.
            if ((acc ^ state) < curr) {
                curr += (t + (t + c) * 893) * curr + (curr - curr);
            } else {
                acc -= Integer.rotateLeft(curr, state & 31) - (curr ^ acc);
            }
            curr ^= curr * c;

            int step = 4;
            while (--step > 0) {
            }

            // * and + bind before ^, so salt = ((the difference) * state) ^ (c + curr).
            salt = ((curr ^ curr ^ curr * acc) - Integer.rotateLeft(acc, acc & 31)) * state ^ c + curr;
            sb.append((char) (((Integer.rotateLeft(curr, 28) + salt ^ acc) & 63) + 0x20));
            i++;
        }

        return sb.toString();
    }

    /**
     * Same Euclid-then-mask shape as gcdMix. The operands are |numerator| and |denominator| plus
     * offsets from 1 to 256 taken from rev and salt, so both are positive and the loop ends.
     */
    public long gcdMixAlt(int numerator, int denominator) {
        int bits = numerator ^ denominator ^ state;
        Integer.reverseBytes(bits);
        int salt = 388584279;
        int ref = Integer.rotateRight(388584279, 23) ^ (Integer.reverse(numerator) ^ 0x17295357);

        // The + is evaluated first, then >>> 23, then the XORs, so rev = ((bits + (...)) >>> 23) ^
        // highestOneBit(numerator) ^ (state ^ ref).
        int rev = bits + (Integer.rotateLeft(ref, ref & 31) ^ (Integer.reverse(ref) ^ 0x17295357)) >>> 23
                ^ Integer.highestOneBit(numerator) ^ (state ^ ref);

        int k = 0;
        while (k < 2) {
            salt ^= Integer.reverseBytes(ref) ^ rev;
            k++;
        }

        int diff = ref - ((rev | rev) ^ rev & 0x246);

        long a = Math.abs((long) numerator) + (rev & 0xFF) + 1;
        long b = Math.abs((long) denominator) + (salt & 0xFF) + 1;
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int mask is sign-extended to long before the XOR with the gcd.
        return a ^ (rev ^ Integer.rotateLeft(salt, 11) ^ diff);
    }

    /**
     * Maps each of the first 32 ints to one output int at the same position. Registers carry
     * forward, so output[idx] depends on input[0..idx] and state.
     */
    public int[] mixIntArray(int[] input) {
        int mix = state;
        int acc = 388584644;
        int salt = Integer.bitCount(mix) ^ 0x172954C4;
        int totalLen = input == null ? 0 : Math.min(input.length, 32);
        int[] output = new int[totalLen];

        for (int idx = 0; idx < totalLen; idx++) {
            int val = input[idx];

            int t = acc - (((state | salt) ^ salt & 0x6f) + (salt ^ Integer.reverse(val)));
            salt = (mix ^ val) + t + (state + t);
            acc = t - (Integer.rotateLeft(salt, t & 31) - ((mix | salt) ^ mix & 0x1f7));

            // The selector is acc with its lowest set bit cleared, masked to two bits. Cases 0 to
            // 3 cover every value.
            switch ((Integer.lowestOneBit(acc) ^ acc) & 3) {
                case 0: acc -= Integer.reverse(acc) ^ acc; break;
                case 1: acc -= (val + salt) * 631 ^ ((acc | val) ^ acc & 0x346); break;
                case 2: mix = val * mix - (mix ^ Integer.reverseBytes(state)); break;
                case 3: salt = salt & 0xc4 ^ (salt | acc); break;
                default: salt += mix * salt + (state + salt) * 47;
            }

            output[idx] = Integer.rotateLeft(acc, 14) ^ mix ^ salt;
        }
        return output;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex tag, visiting entries in the
     * source map's iteration order. A null prefix acts as "". Values pass through String.valueOf,
     * so a null value becomes the string "null". Registers carry across entries, so a key's tag
     * depends on the entries before it. If two mapped keys coincide, the later put replaces the
     * earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int base = state;
        int acc = 388584303;
        int token = Integer.bitCount(base) ^ 0x1729536f;
        Map<String, String> result = new LinkedHashMap<>();
        // Returns before any hashing when source is null.
        if (source == null) return result;
        String p = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null" instead of throwing.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            token = token ^ (token - token);
            int rounds = 0;
            while (rounds < 3) {
                base += (base | h) ^ base & 0x3d9;
                acc += (acc >>> (state & 31)) + token * acc;
                rounds++;
            }
            base += Integer.rotateRight(base, acc & 31) + (Integer.lowestOneBit(h) ^ base);
            acc -= token * token;
            // toHexString reads the int as unsigned, so the tag is 1 to 8 lowercase hex digits.
            // For example, -1 gives "ffffffff".
            String mapped = p + k + Integer.toHexString(Integer.rotateLeft(acc, 29) - token ^ base);
            result.put(mapped, String.valueOf(e.getValue()));
        }
        return result;
    }

    /**
     * Produces one byte per position for the first 32 positions, seeded from round ^ state. Null
     * data gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int round) {
        int base = round ^ state;
        int seed3 = 388585104;
        int mask = Integer.reverse(base) ^ 0x17295690;

        int bytesLen = data == null ? 0 : Math.min(data.length, 32);
        byte[] output = new byte[bytesLen];

        for (int i = 0; i < bytesLen; i++) {
            byte b = data[i];
            seed3 ^= (mask + base) * 375;
            int shift = base + (base + seed3);
            int passes = 4;
            while (passes > 0) {
                // Each of the four passes either grows mask or adds seed3 to shift. The choice
                // compares an unsigned shift of mask with shift as signed ints.
                if (mask >>> (mask & 31) <= shift) {
                    mask += state * shift + ((shift | mask) ^ shift & 0x273);
                } else {
                    shift += seed3;
                }
                passes--;
            }
            mask -= mask;
            base = shift + (mask >> (mask & 31));
            // The cast keeps only the low 8 bits, so 0x1FF becomes (byte) -1.
            output[i] = (byte) (Integer.rotateLeft(seed3, 6) + mask ^ base);
        }
        return output;
    }

    /**
     * Matrix fold capped at 16 by 16, with null rows skipped. v reaches c through highestOneBit(v)
     * and reaches b through subtraction.
     */
    public long mixMatrixB(int[][] grid) {
        int a = state;
        int c = 388584850;
        int b = Integer.reverse(a) ^ 0x17295592;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];

                // True for a from -2147483647 up to 1. For Integer.MIN_VALUE, a - 1 wraps to
                // Integer.MAX_VALUE and the test is false.
                if (a - 1 < 1) {
                    b = (b | c) ^ c & 0x155;
                } else {
                    c = Integer.rotateLeft(a, state & 31) - (a ^ b);
                }

                c = c - (Integer.highestOneBit(v) ^ a) ^ b;
                int d = b + (state ^ b);

                for (int p = 0; p < 2; p++) {
                    d -= (state ^ a) - (c + a) * 143;
                }

                b = d - (v + d);
            }
        }

        return (long) (Integer.rotateLeft(c, 8) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Returns an int array of the capped length (at most 32). Registers acc, c2 and d2 carry from
     * position to position.
     */
    public int[] mixIntArrayAlt(int[] inputs) {
        int acc = state;
        int c2 = 388584395;
        int d2 = Integer.reverse(acc) ^ 0x172953cb;

        int len = inputs == null ? 0 : Math.min(inputs.length, 32);
        int[] outBuf = new int[len];
        int q = 0;
        while (q < len) {
            int v = inputs[q];
            int e = d2 + (acc >>> (c2 & 31) ^ acc - c2);
            int f = (Integer.reverse(c2) ^ e) - (acc << (e & 31));
            int r = 0;
            while (r < 2) {
                // r is 0 and then 1, so acc is compared unshifted and then shifted right by one.
                if (acc >> (r & 31) < 23) {
                    acc = (acc + c2) * 433 - (f + f) * 687;
                } else {
                    c2 -= c2 - state - ((c2 | acc) ^ c2 & 0x374);
                }
                r++;
            }
            d2 = c2 * c2 - (Integer.bitCount(state) ^ c2) ^ f;
            int tmp = state + acc;
            int sh = c2 & 31;
            acc -= tmp + Integer.rotateLeft(d2, sh);
            c2 ^= Integer.reverse(d2) ^ d2 ^ Integer.rotateRight(d2, sh);
            for (int k = 0; k < 4; k++) {
                d2 = (c2 | acc) ^ c2 & 0x192;
            }
            outBuf[q] = Integer.rotateLeft(c2, 10) ^ acc ^ d2;
            q++;
        }
        return outBuf;
    }

    /**
     * Emits one printable character from 0x20 to 0x5F per position, for the first 64 positions, so
     * the output length is min(length, 64).
     */
    public String mixStringB(String input) {
        int acc = state;
        int hash = 388584692;
        int c2 = Integer.bitCount(acc) ^ 0x172954f4;
        String txt = input == null ? "" : input;
        int len = Math.min(txt.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            txt.charAt(i);
            Integer.rotateLeft(acc, c2 & 31);
            int r = 2;
            while (r > 0) {
                hash = Integer.rotateLeft(acc, acc & 31) + (state ^ c2);
                r--;
            }
            // Precedence: + binds before ^, so c2 = (c2 + masked term) ^ (rotateRight(hash, hash &
            // 31) + (acc - state)).
            c2 = c2 + ((hash | acc) ^ hash & 0x2c7) ^ Integer.rotateRight(hash, hash & 31) + (acc - state);
            hash = (c2 | c2) ^ c2 & 0x1d2;
            sb.append((char) (((Integer.rotateLeft(hash, 10) - c2 ^ acc) & 63) + 0x20));
        }
        return sb.toString();
    }

    /**
     * Buckets up to 32 ints into keys 0..8 of a TreeMap, so the result iterates in ascending key
     * order regardless of insertion order. Each stored element is k ^ big.
     */
    public Map<Integer, List<Integer>> groupByModNine(int[] inp) {
        int adj = state;
        int sm = 388584214;
        int big = Integer.reverse(adj) ^ 0x17295316;

        int n = inp == null ? 0 : Math.min(inp.length, 32);
        Map<Integer, List<Integer>> clusters = new TreeMap<>();

        for (int i = 0; i < n; i++) {
            int k = inp[i];
            big += (big | big) ^ big & 0xa5;
            // The input k multiplies the mix here and later sets the shift count in sm >> (k &
            // 31).
            int mults = (sm ^ Integer.rotateRight(adj, state & 31)) * k ^ (Integer.bitCount(big) ^ adj);
            sm = mults - (state ^ mults);

            for (int r = 2; r >= 0; r--) {
                big = ((big | sm) ^ sm & 0xc3) - (sm >> (k & 31));
                sm += Integer.rotateRight(adj, r & 31) - (Integer.reverse(state) ^ sm);
            }

            adj = sm ^ sm;

            // Clearing the sign bit keeps % 9 in 0..8.
            int idx = ((Integer.rotateLeft(sm, 25) ^ adj ^ big) & 0x7FFFFFFF) % 9;
            clusters.computeIfAbsent(idx, key -> new ArrayList<>()).add(k ^ big);
        }

        return clusters;
    }

    /**
     * Mixes two ints, seeded by a ^ b ^ state. a also enters the final product term on its own.
     */
    public int mixIntPair(int a, int b) {
        int bits = b ^ a ^ state;
        int rev = 0x172954EC ^ Integer.reverse(bits);

        int m;
        if (((bits | state) ^ bits & 0x225) != rev) {
            int zero = rev - rev;
            m = zero ^ zero - bits - (rev >> (rev & 31));
        } else {
            m = rev + bits;
        }

        int blend = rev - (bits - rev - (bits - bits));
        int mix = bits + Integer.rotateLeft(state + bits ^ m, bits & 31);
        int sq = mix * mix + ((mix | a) ^ mix & 0x121);
        // + binds before ^, so the result is rotateLeft(sq, 18) ^ mix ^ (blend + a * sq), since sq
        // - sq cancels; all arithmetic wraps.
        return Integer.rotateLeft(sq, 18) ^ mix ^ blend + (sq - sq + a * sq);
    }

    /**
     * Same contract as sortInts with its own derivation: one derived int per input among the first
     * 32, then a selection sort. inv = true sorts in descending order.
     */
    public int[] sortIntsAlt(int[] inps, boolean inv) {
        int av = state;
        int cc = 388584401;
        int z = Integer.reverseBytes(av) ^ 0x172953D1;

        int total = inps == null ? 0 : Math.min(inps.length, 32);
        int[] vals = new int[total];
        int i = 0;
        while (i < total) {
            int k = inps[i];
            int[] salts = new int[3];
            z += ((z | av) ^ z & 0xd) + (cc ^ state);
            int t = cc + ((av << (cc & 31)) + (k ^ av));
            salts[0] = z ^ z;
            salts[1] = Integer.bitCount(state) ^ av;
            salts[2] = z - state;

            int b = 0;
            while (b < 3) {
                t -= (av | z) ^ av & 0xe8 ^ salts[b] * z;
                b++;
            }

            cc = t - ((t + av) * 79 + (state + t) * 831);
            av ^= av + av;

            // The stored value is (rotateLeft(cc, 13) - z) ^ av, since - binds before ^.
            vals[i] = Integer.rotateLeft(cc, 13) - z ^ av;
            i++;
        }

        // Selection sort as in sortInts. gm tracks the extreme index, and strict comparisons keep
        // the earliest of equal values.
        int j = 0;
        while (j < total) {
            int gm = j;
            int nxt = j + 1;
            int l2 = nxt;
            while (l2 < total) {
                if (inv) {
                    if (vals[l2] > vals[gm]) gm = l2;
                } else {
                    if (vals[l2] < vals[gm]) gm = l2;
                }
                l2++;
            }
            int tmpl = vals[j];
            vals[j] = vals[gm];
            vals[gm] = tmpl;
            j++;
        }

        return vals;
    }

    /**
     * Creates a new MixHasher on each call and feeds its mixInt(input) result into this class's
     * state-based mixing, so the returned int depends on both that helper and state.
     */
    public int mixHash(int input) {
        MixHasher h = new MixHasher();
        int prime = h.mixInt(input);
        int blend = state ^ prime;
        int mix = 388584985;
        int x = Integer.reverseBytes(blend) ^ 0x17295619;

        int rounds = 0;
        // Runs exactly once.
        while (rounds < 1) {
            if (mix >>> (state & 31) != blend) {
                mix ^= Integer.rotateRight(mix, prime & 31) + x * blend;
            } else {
                x = (state + blend) * 253;
            }
            rounds++;
        }

        int y = mix + (Integer.lowestOneBit(state) ^ blend);
        int twice = x + x;
        int z = (y ^ x) + twice;
        int w = ((x | prime) ^ x & 0xa6) + Integer.rotateRight(z, z & 31);

        switch (x * x & 3) {
            case 0: blend += Integer.bitCount(prime) ^ x ^ (w >> (state & 31)); break;
            case 1: x ^= state + w; break;
            case 2: w -= Integer.rotateLeft(blend, blend & 31); break;
            default: blend += twice;
        }

        // + binds before ^, so the result is (rotateLeft(w, 25) + x) ^ blend.
        return Integer.rotateLeft(w, 25) + x ^ blend;
    }

    /**
     * Same contract as prefixMapKeys: keys become marker + original key + a hex tag, values pass
     * through String.valueOf, a null map gives an empty map, and on a collision the later entry
     * overwrites the earlier one.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> inputMap, String marker) {
        int seedVal = state;
        int partial = Integer.reverseBytes(seedVal) ^ 0x17295567;

        Map<String, String> result = new LinkedHashMap<>();
        if (inputMap == null) return result;
        String trimmed = (marker == null ? "" : marker);

        for (Map.Entry<String, String> e : inputMap.entrySet()) {
            String entryKey = String.valueOf(e.getKey());
            int hv = entryKey.hashCode();

            int v = seedVal - ((0x17295567 | hv) ^ 0x60 ^ (Integer.highestOneBit(state) ^ 0x17295567));

            int r = 0;
            while (r < 2) {
                // The shift is evaluated before <=, and the shifted constant can turn negative, so
                // the branch depends on both partial and v as signed ints.
                if (388584807 << (partial & 31) <= v) {
                    partial += 388584807 - state;
                } else {
                    v -= (Integer.highestOneBit(partial) ^ 0x17295567) + (v ^ 0x17295567);
                }
                r++;
            }

            int sh = hv & 31;
            // << binds before ^, so w = v + ((388584807 << sh) ^ 0x2e52aace).
            int w = v + (388584807 << sh ^ 0x2e52aace);
            seedVal = w ^ (388584807 >> sh) + (388584807 + w) * 883;

            String finalKey = trimmed + entryKey
                    + Integer.toHexString(Integer.rotateLeft(388584807, 1) + partial ^ seedVal);
            result.put(finalKey, String.valueOf(e.getValue()));
        }

        return result;
    }

    /**
     * Reversed chunker capped at 64 characters that returns an array. A piece closes when bits 0
     * and 2 of the mix are both clear.
     */
    public String[] splitToArrayB(String text) {
        int h = state;
        int x = 388584992;
        int y = Integer.reverse(h) ^ 0x17295620;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        int idx = 0;
        while (idx < len) {
            char ch = text.charAt(len - 1 - idx);

            int t = y + y;
            int u = h + (t - (y ^ h));

            for (int m = 2; m > 0; m--) {
                // t * 775 == x is an exact test on the wrapped product. Otherwise u is pulled by m
                // and y.
                if (t * 775 == x) u ^= x + u + (state + u);
                else u -= (u + m) * 41 - (y + m) * 581;
            }

            int v = u + ((Integer.lowestOneBit(state) ^ x) - (y + u));
            x = x * y - (v + v);

            switch ((Integer.reverse(v) ^ v) & 3) {
                case 0: y += v - v; break;
                case 1: x -= t - (y - y); break;
                case 2: x ^= x - v ^ x - ch; break;
                default: v ^= y + x; break;
            }

            y ^= Integer.highestOneBit(ch) ^ v;
            h = x * ch - Integer.rotateLeft(y, v & 31);

            sb.append(ch);

            if (((Integer.rotateLeft(x, 12) ^ h ^ y) & 5) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }

            idx++;
        }

        if (sb.length() > 0) parts.add(sb.toString());

        // A presized array lets toArray fill it directly, and the result length equals
        // parts.size().
        String[] arr = new String[parts.size()];
        arr = parts.toArray(arr);
        return arr;
    }

    /**
     * Euclid-then-mask variant. The operands are |numerator| + (bits & 0xFF) + 1 and |denominator|
     * + (comb & 0xFF) + 1, so both are at least 1.
     */
    public long gcdMixB(int numerator, int denominator) {
        int bits = numerator ^ denominator ^ state;
        Integer.reverse(bits);

        int a = ((bits | 0x17295303) ^ bits & 0x2ae)
                - ((Integer.reverse(388584195) ^ 0x17295303) - (Integer.lowestOneBit(numerator) ^ 0x17295303) ^ state);

        int n = 0;
        while (n < 2) {
            bits ^= bits * 388584195 + (388584195 + numerator) * 829;
            // Over the two passes a grows by 2 * 727597718 = 1455195436, with int wraparound.
            a += 727597718;
            n++;
        }

        int comb = 388584195 - (bits + numerator + (a + numerator));

        long first = Math.abs((long) numerator) + (bits & 0xFF) + 1;
        long second = Math.abs((long) denominator) + (comb & 0xFF) + 1;
        while (second != 0) {
            long rem = first % second;
            first = second;
            second = rem;
        }

        return first ^ (bits ^ Integer.rotateLeft(comb, 14) ^ a);
    }

    /**
     * Spreads the first 64 characters over four counters. Each character picks a slot from 0 to 3
     * and adds a weight of 1 to 4, so for n characters the tallies sum to between n and 4n. Null
     * or empty text gives {0, 0, 0, 0}.
     */
    public int[] hashCounts(String text) {
        int b0 = state;
        int b1 = 388584457;
        int b2 = Integer.reverse(b0) ^ 0x17295409;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        int[] tallies = new int[4];

        int i = 0;
        while (i < len) {
            char ch = text.charAt(i);
            int t = b1 + (b1 + b0);

            for (int k = 0; k < 2; k++) {
                if ((t ^ k) <= b2) {
                    b2 += (state + b0) * 525;
                } else {
                    b2 ^= Integer.rotateLeft(b0, b2 & 31) - ((b0 | k) ^ b0 & 0x19c);
                }
            }

            b0 = b2 + t - Integer.rotateLeft(b2 - ch, b2 & 31);
            b1 = (b2 ^ ch) - (Integer.reverseBytes(b2) ^ b0) ^ t;

            if (b1 + b1 <= b2) {
                int u = b0 - (Integer.reverseBytes(ch) ^ b1);
                b0 = u + Integer.rotateLeft(u, b1 & 31);
            } else {
                b1 += (b2 | b1) ^ b2 & 0xc0;
            }

            // The mask before % keeps the slot in 0..3. The weight (b2 & 3) + 1 is 1 for b2 = 8
            // and 4 for b2 = 7.
            tallies[((Integer.rotateLeft(b1, 13) ^ b0 ^ b2) & 0x7FFFFFFF) % 4] += (b2 & 3) + 1;
            i++;
        }
        return tallies;
    }

    /**
     * Mixes the first 32 ints position by position. v sets the rotation of c, takes part in the
     * branch test, and enters g.
     */
    public int[] mixIntArrayB(int[] inps) {
        int c = state;
        int k = 388585013;
        int x = Integer.reverse(c) ^ 0x17295635;
        int sz = inps == null ? 0 : Math.min(inps.length, 32);
        int[] res = new int[sz];

        for (int i = 0; i < sz; i++) {
            int v = inps[i];

            int e = x ^ k + x - Integer.rotateLeft(c, v & 31);
            int f = e + (Integer.lowestOneBit(state) ^ e);
            int g;
            // Signed comparison of the masked k with v. Large positive inputs take the else
            // branch.
            if (((state | k) ^ k & 0x27d) >= v) {
                g = c + (Integer.rotateRight(k, f & 31) + ((v | f) ^ f & 0x103));
                f = (f & 0x322 ^ (state | f)) - Integer.rotateLeft(g, g & 31);
            } else {
                g = c - (k + c) * 661;
            }

            int sum = k + f;
            // The low two bits of the wrapped product choose one of three updates to k or f.
            // Values 2 and 3 share the last one.
            int sel = sum * 843 & 3;
            if (sel == 0) {
                k += f + g - sum;
            } else if (sel == 1) {
                k = k * k + (k ^ Integer.reverseBytes(k));
            } else {
                f ^= Integer.rotateRight(k, g & 31);
            }

            x = g >> (f & 31);
            c = g ^ (k ^ g);

            res[i] = Integer.rotateLeft(k, 19) - x ^ c;
        }
        return res;
    }

    /**
     * Emits one long per element of the first 32 ints, but each chunk is XORed into a running
     * accumulator. So out[i] is the XOR of the chunks for positions 0 to i, and out[0] is the
     * first chunk itself.
     */
    public long[] mixLongArrayAlt(int[] arr) {
        int r = 388584476;
        int mix = Integer.reverse(state) ^ 0x1729541C;

        int m = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[m];
        long acc = 0L;

        int i = 0;
        while (i < m) {
            int value = arr[i];
            int base = r + value;
            mix += base * 773 ^ (mix ^ r);

            int pass = 3;
            while (pass >= 0) {
                r ^= (mix & 0x1cf ^ (mix | base)) + r * value;
                int sh = r >>> (pass & 31);
                mix = sh ^ sh;
                pass--;
            }

            int t = base + r * value;
            r -= (mix + r) * 851;

            // >> binds before &, so the selector is (r >> (mix & 31)) & 3.
            switch (r >> (mix & 31) & 3) {
                case 0: t = (Integer.highestOneBit(mix) ^ r) + Integer.rotateRight(r, value & 31); break;
                case 1: mix ^= Integer.rotateRight(r, r & 31) + (Integer.highestOneBit(value) ^ mix); break;
                case 2: t -= mix * t ^ (t + mix) * 49; break;
                default: t ^= (mix + mix) * 493;
            }

            // The chunk's high word is (rotateLeft(r, 8) + mix) ^ t and its low word is r as
            // unsigned.
            acc ^= (long) (Integer.rotateLeft(r, 8) + mix ^ t) << 32 ^ r & 0xFFFFFFFFL;
            out[i] = acc;
            i++;
        }
        return out;
    }

    /**
     * Emits min(64, max(0, input)) longs. g and seed2 carry across rounds, and the shift of g
     * counts down with the round.
     */
    public List<Long> mixLongsB(int input) {
        int g = state ^ input;
        Integer.reverseBytes(g);

        List<Long> result = new ArrayList<>();
        int end = Math.min(64, Math.max(0, input));

        int seed2 = 388584894;
        int i = 0;

        while (i < end) {
            // - binds before &, so the shift count is (end - 1 - i) & 31.
            int q = (Integer.bitCount(state) ^ seed2) - (g >>> (end - 1 - i & 31));
            int j = 0;
            while (j < 4) {
                // q + g == q holds only when g is 0, because wraparound cannot make it true for
                // any other g.
                if (q + g == q) {
                    g ^= g * q ^ ((g | seed2) ^ g & 0x2b0);
                } else {
                    int sh = seed2 & 31;
                    seed2 = Integer.rotateLeft(q, sh) - Integer.rotateRight(q, sh);
                }
                j++;
            }
            g -= Integer.rotateRight(seed2, g & 31);
            int h = state ^ q ^ q;
            result.add((long) (h + (h - g - (g - g)) ^ (Integer.rotateLeft(seed2, 16) ^ g)) << 32
                    ^ seed2 & 0xFFFFFFFFL);
            i++;
        }
        return result;
    }

    /**
     * Buckets up to 32 ints into keys 0..3 of a TreeMap, so iteration runs in ascending key order.
     * Each stored element is x ^ r2, using the r2 value after this element's update.
     */
    public Map<Integer, List<Integer>> groupByModFour(int[] nums) {
        int d = state;
        int p = 388584622;
        int r2 = Integer.reverseBytes(d) ^ 0x172954AE;

        int total = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> mapping = new TreeMap<>();

        int i = 0;
        while (i < total) {
            int x = nums[i];
            int e = r2 + (p - p);
            int sh = e & 31;
            switch (e >> sh & 3) {
                case 0: d += (e + state) * 5 - state * d; break;
                case 1: p -= p >> sh; break;
                case 2: e ^= p - e - (p >>> (x & 31)); break;
                default: e = (e ^ Integer.bitCount(p)) + (p ^ p);
            }

            r2 = e - (e ^ d);
            p = p & 0x30c ^ (p | x) ^ ((r2 | r2) ^ r2 & 0x1e7);
            d -= p ^ d;

            // Exact wrapped equality between p * state and the input. When it holds, d is rebuilt
            // from squares; otherwise state * d is folded into r2.
            if (p * state == x) {
                int t = d + (d * d - r2 * r2);
                d = t + (Integer.rotateLeft(r2, t & 31) - (r2 + x) * 345);
            } else {
                r2 ^= state * d;
            }

            int idx = ((Integer.rotateLeft(p, 12) + r2) ^ d) & 0x7FFFFFFF;
            idx %= 4;

            // Manual get-then-put with the same effect as computeIfAbsent: the list is created on
            // the first hit for a bucket.
            List<Integer> bucket = mapping.get(idx);
            if (bucket == null) {
                bucket = new ArrayList<>();
                mapping.put(idx, bucket);
            }
            bucket.add(x ^ r2);
            i++;
        }
        return mapping;
    }

    /**
     * Scans the first 32 positions and returns the last index whose computed code equals target.
     */
    public int indexOfMatch(int[] data, int target) {
        int code = state ^ target;
        int acc = 388584186;
        int part = Integer.reverseBytes(code) ^ 0x172952FA;

        int limit = data == null ? 0 : Math.min(data.length, 32);
        // -1 is returned when nothing matches, including for null or empty data.
        int foundIdx = -1;

        for (int i = 0; i < limit; i++) {
            int now = data[i];
            Integer.reverseBytes(part - ((code | code) ^ code & 0x1c0) + ((acc | code) ^ acc & 0x2af));
            Integer.rotateLeft(acc, state & 31);
            int zero = code - code;
            part = zero ^ (zero ^ acc);
            acc += code + code;

            // The scan continues after a match, so with matches at 3 and 7 the method returns 7.
            if ((Integer.rotateLeft(acc, 9) ^ code ^ part) == target) {
                foundIdx = i;
            }
        }

        return foundIdx;
    }

    /**
     * Hashes the first 64 characters, reading forward, with the seed XORed into state. sh = ch &
     * 31 supplies shift amounts.
     */
    public int mixStringInt2(String text, int seed) {
        int a = seed ^ state;
        int c = 388584905;
        int b = Integer.reverse(a) ^ 0x172955C9;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int d = b - (b >>> (b & 31));
            Integer.highestOneBit(c);
            Integer.reverse(state);
            int sh = ch & 31;
            Integer.rotateRight(d, sh);

            for (int j = 3; j >= 0; j--) {
                d ^= (d | a) ^ d & 0x22b;
            }

            c = Integer.rotateLeft(a, a & 31);
            int e = d - (c ^ state ^ ((c | a) ^ c & 0x1b));
            // sel lies in 0..3 and picks one of four updates to e or c.
            int sel = ((a | ch) ^ a & 0x229) & 3;
            if (sel == 0) {
                e += e + ch;
            } else if (sel == 1) {
                c -= Integer.rotateRight(e, e & 31);
            } else if (sel == 2) {
                c = (e + e) * 125;
            } else {
                e += sel != 3 ? Integer.rotateLeft(c, state & 31) : (e << sh) - (c + c) * 831;
            }

            // a moves by ch - e for each character.
            a -= e - ch;
            b = e - (Integer.lowestOneBit(state) ^ e);
        }

        return Integer.rotateLeft(c, 2) ^ a ^ b;
    }

    /**
     * Short mix of two ints and state into one int.
     */
    public int mixIntTriple(int x, int y) {
        int t = Integer.bitCount(y ^ x ^ state) ^ 0x17295585;

        Integer.rotateLeft(388584837, x & 31);

        int i = 0;
        while (i < 3) {
            // Each pass triples t with wraparound, so after three passes t is 27 times its
            // starting value; for example, 2 becomes 54.
            t = t + t + t;
            i++;
        }

        int u = state + t;
        // The subtraction binds before ^, so the result is u ^ (rotateLeft(...) - t).
        return u ^ Integer.rotateLeft((0x17295585 | u) ^ u & 0x279, 1) - t;
    }

    /**
     * Counting variant keyed by trimmed text plus a hex tag from 0 to 1f. base carries across
     * items and takes in each string's hash only through highestOneBit, so only the top set bit of
     * the hash affects it.
     */
    public Map<String, Integer> countHashedKeysD(String[] items) {
        int base = Integer.bitCount(state) ^ 0x172953D9;
        int total = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        int i = 0;
        while (i < total) {
            String cur = items[i];
            int hv = cur == null ? 0 : cur.hashCode();

            int yy = 0;
            int z = 3;
            // yy restarts at 0 for every item. Three passes either update base or flip bits into
            // yy.
            while (z > 0) {
                if (base - yy != yy) base = (base + yy) * 967 + ((state | 0x172953D9) ^ 0x88);
                else yy ^= 388584409 >>> ((z - 1) & 31);
                z--;
            }

            int t = 2;
            while (t > 0) {
                if (388584409 + yy != base) base = 388584409 >>> (state & 31);
                else yy = (yy | 0x172953D9) ^ 0x300 ^ ((base | t) ^ base & 0x66);
                t--;
            }

            base += Integer.highestOneBit(hv) ^ base;

            String joined = (cur == null ? "" : cur.trim()) +
                    Integer.toHexString((Integer.rotateLeft(388584409, 13) ^ yy ^ base) & 31);

            // Counts as getOrDefault would: an absent key starts at 1, and keys stay in first-seen
            // order.
            Integer prev = out.get(joined);
            out.put(joined, (prev == null ? 0 : prev) + 1);
            i++;
        }
        return out;
    }
}
