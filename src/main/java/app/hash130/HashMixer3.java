/*
 * Turns strings, int, long, double and byte arrays, int grids, string maps and single ints into
 * deterministic hashes, bucket histograms, split lists, tagged maps or transformed arrays. Each
 * public method builds its own local mixing variables from the public seed field, plus a salt,
 * target or fixed starting constants where it takes them. It then walks its input once, capped at
 * 64 chars, 32 entries or 16x16 cells, and derives the result from those variables. No method
 * assigns seed or key, so calls share no state beyond reading seed and may run in any order, but
 * any change to seed changes every output.
 */
package app.hash130;

import app.hash97.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Inputs are capped (strings at 64 chars, arrays at 32 entries, grids at 16x16).
 */
public final class HashMixer3 {

    /**
     * Read at the start of every method and again inside most loops, so reassigning it changes all
     * later outputs; a new instance always starts from this value.
     */
    public int seed = 360108;
    public final long key;

    /**
     * Only key is set here, so two fresh instances hold equal seed and key and give identical
     * results for identical inputs.
     */
    public HashMixer3() {
        key = 675470480L;
    }

    /**
     * Each of the first 64 chars adds a weight of 1 to 4, taken from (y & 3) + 1, to one of 16
     * buckets, so the counts sum to between n and 4n. A null or empty string yields sixteen zeros.
     * Char order matters because x, y and state carry from one char to the next.
     */
    public int[] histogram16(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 675470932;
        int y = reversed ^ 0x2842de54;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.rotateLeft(x, state & 0x1f);
            // The body sets y to state, since y + (state - y) equals state even when the int
            // arithmetic wraps, so the pass count does not change the outcome.
            for (int r = 0; r < 2; r++) {
                y += state - y;
            }
            // Only selector values 0 and 1 change a variable here; 2 and 3 leave y and state as
            // they are for this char.
            int sel = x * ch & 3;
            if (sel != 0) {
                if (sel == 1) {
                    y = y - y + ((state | y) ^ state & 0x2ab);
                }
            } else {
                state = ((y | x) ^ y & 0x338) - (x + ch);
            }
            state += Integer.rotateLeft(y, ch & 0x1f) ^ ((state | state) ^ state & 0x219);
            x = (state + y) * 917;
            y -= (seed ^ x) + (y - ch);
            // Masking with 0x7fffffff clears the sign bit so the remainder is never negative: a
            // mix of -5 becomes 2147483643, and 2147483643 % 16 is 11, a valid index.
            counts[((Integer.rotateLeft(x, 18) ^ state ^ y) & 0x7fffffff) % 16] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * The salt is folded in once by XOR with seed, and each of the first 64 chars then updates x,
     * y and mixed in turn. An empty or null string skips the loop, so the result comes only from
     * the starting values and salt ^ seed.
     */
    public int hashString(String s, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int x = 675470758;
        int y = reversed ^ 0x2842dda6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = x - (mixed - x);
            // The & binds tighter than ^, so this XORs mixed with (seed | mixed) ^ (mixed &
            // 0x220).
            mixed ^= (seed | mixed) ^ mixed & 0x220;
            int acc = y + mixed + (t + t) * 613;
            x = t - (Integer.reverse(t) ^ t);
            int k = 2;
            for (int r = 0; r < 2; r++) {
                int shift = x & 0x1f;
                mixed ^= x >>> shift;
                acc -= Integer.rotateRight(mixed, shift) + (x ^ x);
            }
            // acc - (acc - ch) is ch under wrapping arithmetic, so y holds the char code until the
            // do-while below replaces it.
            y = acc - (acc - ch);
            // Runs for k = 2 and then k = 1. y is overwritten on each pass, so only the k = 1 pass
            // decides y, while mixed builds on both passes.
            do {
                mixed = mixed * ch ^ x << (x & 0x1f);
                y = Integer.rotateLeft(x, y & 0x1f) ^ (Integer.reverse(k) ^ mixed);
            } while (--k > 0);
        }
        // Addition binds tighter than XOR, so the result is (rotateLeft(x, 25) + y) ^ mixed.
        return Integer.rotateLeft(x, 25) + y ^ mixed;
    }

    /**
     * Returns a new insertion-ordered map in the input's iteration order. Each key is prefix + key
     * text + a hex tag, and each value is its text form, so a null key or value becomes "null".
     * The tag uses x, y and state carried over from earlier entries, so the same entry gets a
     * different tag at a different position. Two entries whose composed keys match collapse into
     * one, with the later value kept. A null map returns an empty map; a null prefix counts as
     * empty.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 675470640;
        int y = reversed ^ 0x2842dd30;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int r = 4;
            do {
                // The subtraction wraps, so this is not the same as y > 0: for example, x =
                // Integer.MIN_VALUE and y = 1 gives x - y = Integer.MAX_VALUE, which is not less
                // than x.
                if (x - y < x) {
                    y ^= (Integer.reverseBytes(seed) ^ x) - (seed + y);
                } else {
                    x -= Integer.rotateRight(y, r & 0x1f);
                }
            } while (--r > 0);
            y ^= Integer.highestOneBit(state) ^ state;
            state = state + (x + y) - y;
            x ^= hash * x ^ ((x | x) ^ x & 0x6d);
            // toHexString prints the int as unsigned lowercase hex without leading zeros, so the
            // tag is 1 to 8 chars long: 255 gives "ff" and -1 gives "ffffffff".
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 8) + y ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Returns the index of the last position among the first 32 whose derived value equals target,
     * or -1 when none matches or values is null. found is overwritten on every match, so a later
     * match replaces an earlier one. Element values only choose the branch that updates x; target
     * also seeds mixed.
     */
    public int findLastMatch(int[] values, int target) {
        int mixed = seed ^ target;
        int reversed = Integer.reverse(mixed);
        int x = 675470699;
        int y = reversed ^ 0x2842dd6b;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = 4;
            int shift;
            do {
                y = (y + mixed) * 675;
                shift = x & 0x1f;
                // shift keeps its value from the final pass of this loop, and that value is reused
                // below for both rotations.
                mixed -= Integer.rotateLeft(x, shift) - (mixed + x) * 473;
            } while (--r > 0);
            int t = y ^ ((x | x) ^ x & 0x204) + (Integer.reverseBytes(y) ^ mixed);
            // XORing t with lowestOneBit(t) ^ t cancels to lowestOneBit(t), so u keeps only t's
            // lowest set bit: t = 12 gives u = 4, and t = 0 gives 0.
            int u = t ^ (Integer.lowestOneBit(t) ^ t);
            int w = mixed + Integer.rotateLeft(x, mixed & 0x1f);
            y = Integer.rotateLeft(u, shift) - Integer.rotateRight(u, u & 0x1f);
            mixed = w - (y + y);
            if ((mixed ^ y) >= v) {
                int z = x + Integer.rotateRight(mixed, shift);
                x = z ^ (y >>> (seed & 0x1f)) + (Integer.highestOneBit(seed) ^ z);
            } else {
                x += Integer.rotateRight(x, seed & 0x1f);
            }
            if ((Integer.rotateLeft(x, 18) + y ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Walks the first 64 chars from the last one back to the first, adding weights of 1 to 4 into
     * 13 buckets. For a 100-char string, the first char read is at index 63, not 99. A null or
     * empty string returns thirteen zeros.
     */
    public int[] histogram13Reversed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 675470901;
        int y = reversed ^ 0x2842de35;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = y + state;
            int u;
            if (((t | x) ^ t & 0x25d) >= t) {
                // state + state + state, added to state through +=, makes state three times its
                // old value, with wraparound.
                state += state + state;
                u = t + ((x | state) ^ x & 0x30);
            } else {
                u = t ^ t * state + (state ^ x);
            }
            x ^= x - ch + Integer.rotateLeft(u, x & 0x1f);
            int w = u + (u + x) * 563;
            y = (Integer.lowestOneBit(x) ^ w) - (w & 0xaf ^ (w | w));
            counts[((Integer.rotateLeft(x, 23) ^ state ^ y) & 0x7fffffff) % 13] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Each output is the input times a factor from 1 to 128, divided by |y| + 1, which is at least
     * 1. The sign is therefore kept, zero stays zero, infinities stay infinite, and NaN stays NaN.
     * Only the first 32 values are used; null gives an empty array.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 675470614;
        int y = reversed ^ 0x2842dd16;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose pattern
            // is 0x3FF0000000000000, that yields 0.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = y - (y + state);
            // The ternary picks one of two expressions by comparing x with the input bits, and x +
            // bits is then subtracted from whichever was picked.
            y = ((Integer.highestOneBit(seed) ^ x) == bits ? t - (x + state - (t + x) * 127) + ((state | bits) ^ state & 0x216)
                    : state * state ^ x >> (bits & 0x1f)) - (x + bits);
            int u = x - (((state | x) ^ state & 0x37d) - (state << (bits & 0x1f)));
            int w = u ^ (state - bits ^ (y + u) * 577);
            for (int r = 0; r < 2; r++) {
                if ((Integer.lowestOneBit(y) ^ state) == 24) {
                    y += (y >> (y & 0x1f)) - (w - state);
                } else {
                    w -= state * y ^ (Integer.bitCount(seed) ^ state);
                }
            }
            x = w + Integer.rotateLeft(w, seed & 0x1f);
            // y is converted to double before Math.abs, so y = Integer.MIN_VALUE gives
            // 2147483648.0; the int form of Math.abs would have stayed negative.
            result[i] = values[i] * (((Integer.rotateLeft(x, 5) - y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Reads the first 64 chars backwards and cuts a piece whenever bit 0 of the mix is zero.
     * Joining the parts gives that capped prefix reversed: "abc" always yields pieces that spell
     * "cba". Every part is non-empty, and a null or empty string returns an empty list.
     */
    public List<String> splitReversed(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 675471217;
        int y = reversed ^ 0x2842df71;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = state + ((y | y) ^ y & 0x3e5);
            int u = Integer.reverse(y) ^ x;
            // Only selector values 0 and 1 modify x; 2 and 3 leave it for this char.
            int sel = u & 3;
            if (sel != 0) {
                if (sel == 1) {
                    x -= Integer.rotateRight(x, t & 0x1f);
                }
            } else {
                x += t - ch;
            }
            int w = (y + y) * 755;
            state = w + (((x | w) ^ x & 0x291) + ((x | x) ^ x & 0xee));
            for (int r = 0; r < 3; r++) {
                // An arithmetic shift keeps the sign, so a negative state shifted by 31 gives -1
                // rather than 1.
                if (state >> (seed & 0x1f) != x) {
                    x += (seed + state) * 377;
                } else {
                    y ^= Integer.reverse(x) ^ y;
                }
            }
            builder.append(ch);
            // A boundary is placed after the char just appended, so that char ends the current
            // piece.
            if (((Integer.rotateLeft(x, 28) ^ state ^ y) & 1) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Flushes the last piece when the string did not end on a boundary; without this the
        // trailing chars would be dropped.
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Same backward chunking contract as the list version, cutting where bit 1 of the mix is zero
     * and returning the parts as an array. Empty or null input gives a zero-length array.
     */
    public String[] splitReversedToArray(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 675470492;
        int y = reversed ^ 0x2842dc9c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = state - ((x | ch) ^ x & 0x392);
            int shift = ch & 0x1f;
            // Arithmetic right shift by the low five bits of the char; a shift of 0 leaves x
            // unchanged.
            x >>= shift;
            for (int r = 0; r < 3; r++) {
                if ((t + y) * 943 > t) {
                    x -= ((x | t) ^ x & 0x2ee) + (y >> (t & 0x1f));
                } else {
                    t += (Integer.lowestOneBit(x) ^ x) - Integer.rotateLeft(y, x & 0x1f);
                }
            }
            for (int r = 0; r < 2; r++) {
                // t ^ t cancels, so t becomes the number of set bits in the char, for example 3
                // for 'a' (0x61).
                t ^= Integer.bitCount(ch) ^ t;
                // On the first pass t * r is 0, so only the second pass mixes t into y.
                y ^= t * r - (y - seed);
            }
            state = t - (Integer.rotateLeft(y, shift) - (y - y));
            y += (y + state) * 595 + ((state | y) ^ state & 0x12d);
            builder.append(ch);
            if (((Integer.rotateLeft(x, 5) - y ^ state) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, row by row. A null grid, or a null row, adds nothing
     * and leaves the running values as they were. The long result holds the final mix in its high
     * 32 bits and x in its low 32 bits.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 675470520;
        int y = reversed ^ 0x2842dcb8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int t = (y + v) * 959 + x * seed;
                    y -= ((t | y) ^ t & 0x243) + ((seed | t) ^ t & 0x288);
                    int k = 2;
                    do {
                        // state ^ state cancels, so each pass sets state to t; y is updated on
                        // both passes.
                        state ^= state ^ t;
                        y -= t ^ y;
                    } while (--k > 0);
                    state ^= (t + t) * 743 + ((state | t) ^ state & 0x3c2);
                    // highestOneBit(t) ^ t equals t only when highestOneBit(t) is 0, which happens
                    // only for t = 0. Every non-zero t takes the second branch.
                    if ((Integer.highestOneBit(t) ^ t) == t) {
                        y -= Integer.rotateLeft(t, seed & 0x1f) - (t >>> (seed & 0x1f));
                        x = t + (v + y) * 221;
                    } else {
                        x = t + (y - v ^ (Integer.reverse(y) ^ t));
                    }
                }
            }
        }
        // The shift and the & bind tighter than ^, so this is (mix << 32) ^ (x & 0xffffffffL). The
        // mask stops sign extension: x = -1 adds only 0x00000000FFFFFFFF, leaving the high word as
        // the mix.
        return (long) (Integer.rotateLeft(x, 9) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Produces one mixed int per input among the first 32. Results depend on all earlier elements
     * because x, y and state carry over, so the same value at another position maps differently.
     * Null gives an empty array.
     */
    public int[] mixArray(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 675470638;
        int y = reversed ^ 0x2842dd2e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // state - state cancels, leaving t = y + (seed + state) * 523.
            int t = y + (state - state + (seed + state) * 523);
            // Counts r down through 2, 1 and 0, so the test state - r < r is made with three
            // different r values against the same rule.
            for (int r = 2; r >= 0; r--) {
                if (state - r < r) {
                    state ^= x ^ t;
                } else {
                    x ^= t + x;
                }
            }
            x ^= (x << (seed & 0x1f)) + (x - v);
            y = (t >>> (t & 0x1f)) + x * state;
            result[i] = Integer.rotateLeft(x, 30) + y ^ state;
        }
        return result;
    }

    /**
     * Reads the first 64 chars backwards. y starts from the bit count of salt ^ seed, so different
     * salts with equal bit counts start with the same y; mixed still keeps the full salt ^ seed.
     * An empty string returns a value built only from these starting values.
     */
    public int hashStringReversed(String s, int salt) {
        int mixed = salt ^ seed;
        int ones = Integer.bitCount(mixed);
        int x = 675470595;
        int y = ones ^ 0x2842dd03;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = x ^ y << (seed & 0x1f);
            int u = t ^ (t + mixed) * 301;
            for (int r = 0; r < 2; r++) {
                if (((u | mixed) ^ u & 0x274) > mixed) {
                    u += Integer.rotateRight(u, seed & 0x1f) - mixed * y;
                } else {
                    u -= Integer.rotateRight(u, seed & 0x1f) + (u - u);
                }
            }
            mixed += (u + u) * 125;
            // The >> binds tighter than ^, so x = u ^ (y >> (y & 0x1f)).
            x = u ^ y >> (y & 0x1f);
            y -= (ch + x) * 277;
        }
        return Integer.rotateLeft(x, 15) ^ mixed ^ y;
    }

    /**
     * Reads the first 64 chars in order and cuts after a char whenever bits 0 and 2 of the mix
     * (mask 5) are both zero. Joining the parts gives back that capped prefix, and every part is
     * non-empty.
     */
    public List<String> splitForward(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 675470783;
        int y = reversed ^ 0x2842ddbf;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = y ^ y - state;
            int product = state * x;
            if (product <= ch) {
                int u = t - ((t + x) * 283 ^ (Integer.bitCount(state) ^ x));
                y = u ^ u >>> (x & 0x1f);
            } else {
                y = t - (t + state + product);
            }
            int w = x + (Integer.highestOneBit(x) ^ x);
            x = w + (w * state ^ y << (ch & 0x1f));
            // This reads state ^ (state & 0x360), which clears those mask bits, so it equals state
            // exactly when state has none of the bits in 0x360 set.
            if (((state | state) ^ state & 0x360) == state) {
                y -= (y + y) * 853 + (state + state) * 97;
            } else {
                // highestOneBit(1) is 1, so this flips the lowest bit of state.
                state ^= Integer.highestOneBit(1);
            }
            builder.append(ch);
            if (((Integer.rotateLeft(x, 28) - y ^ state) & 5) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Output length is min(length, 64), and each output char depends on the running mix. The input
     * char affects the mix only through the shift amount in the loop below.
     */
    public String toPrintable(String s) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int x = 675471168;
        int y = ones ^ 0x2842df40;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            y ^= y - state;
            // x - (x ^ x) is x, so the step adds (state | y) ^ (state & 0xa3) to x.
            x = x - (x ^ x) + ((state | y) ^ state & 0xa3);
            int r = 4;
            do {
                if (x << (y & 0x1f) <= x) {
                    state -= y >>> (ch & 0x1f);
                } else {
                    y ^= state >> (seed & 0x1f) ^ (x ^ y);
                }
            } while (--r > 0);
            // maps each char into the printable range 32..95
            builder.append((char) (((Integer.rotateLeft(x, 13) + y ^ state) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Walks the first 64 chars backwards into 5 weighted buckets; null or empty gives five zeros.
     */
    public int[] histogram5Reversed(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 675471082;
        int y = reversed ^ 0x2842deea;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // y ^ y cancels, so this adds (x + seed) * 239 to y.
            y += y ^ y ^ (x + seed) * 239;
            state ^= state * x + (x << (seed & 0x1f));
            for (int r = 3; r >= 0; r--) {
                // Counts r from 3 down to 0; Integer.reverse(0) is 0, so on the last pass the test
                // becomes state != 0.
                if ((Integer.reverse(r) ^ state) != r) {
                    x += Integer.rotateRight(x, seed & 0x1f) ^ (x + state) * 591;
                } else {
                    y += (state + r) * 57;
                }
            }
            x ^= (ch + state) * 91;
            counts[((Integer.rotateLeft(x, 14) + y ^ state) & 0x7fffffff) % 5] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes one int with seed, without loops; one branch is chosen from how value compares with
     * its masked mix, and the result XORs a rotated difference with y and x.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int x = Integer.reverseBytes(mixed) ^ 0x2842e052;
        int y;
        if (((mixed | value) ^ mixed & 0x383) > value) {
            y = mixed - (mixed >>> (x & 0x1f));
            x = x & 0x1ca ^ (x | value);
        } else {
            y = (x + 675471442) * 927;
        }
        // Multiplication, then addition and subtraction, bind before XOR: ((value + y) * 907) ^ (y
        // - x) ^ the constant.
        int t = (value + y) * 907 ^ y - x ^ 0x2842e052;
        int u = (t + y) * 457;
        int w = t + (u ^ x + seed);
        return Integer.rotateLeft(w - (seed + w) * 483, 1) ^ y ^ x;
    }

    /**
     * Hashes the first 64 chars in order with salt ^ seed as the start. Each char fills a fresh
     * four-slot array whose slots are all written before the inner loop reads them, so no slot
     * value carries over from the previous char.
     */
    public int hashStringScratch(String s, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int x = 675470547;
        int y = reversed ^ 0x2842dcd3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            int[] scratch = new int[4];
            char ch = s.charAt(i);
            int doubled = y + y;
            x = x + (doubled * 127 + (y - ch)) ^ mixed;
            int t = mixed - (y + seed);
            mixed = (t + ch) * 421 + (y >> (t & 0x1f));
            scratch[0] = mixed >>> (y & 0x1f);
            scratch[1] = doubled * 681;
            scratch[2] = x * mixed;
            scratch[3] = Integer.rotateLeft(mixed, seed & 0x1f);
            // The four reversed slots are each XORed into x together with the current mixed.
            for (int k = 0; k < 4; k++) {
                x ^= Integer.reverse(scratch[k]) ^ mixed;
            }
        }
        return Integer.rotateLeft(x, 9) + y ^ mixed;
    }

    /**
     * Visits up to 16x16 cells row by row and packs the final mix into the high word and x into
     * the low word of the result. Null grids and null rows add nothing.
     */
    public long hashGridRotating(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 675470801;
        int y = reversed ^ 0x2842ddd1;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    int t = Integer.reverseBytes(y) ^ x;
                    y = Integer.rotateLeft(x, x & 0x1f);
                    int rot = Integer.rotateLeft(y, t & 0x1f);
                    int u = x + (x << (seed & 0x1f) ^ x - v);
                    for (int k = 0; k < 2; k++) {
                        // On each pass rot becomes rot - (highestOneBit(v) ^ rot); for v = 0 that
                        // is rot - rot, which is 0.
                        rot -= Integer.highestOneBit(v) ^ rot;
                        u -= rot ^ y;
                    }
                    x = u + (Integer.lowestOneBit(v) ^ u);
                    state = rot - (y >>> (y & 0x1f));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 20) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same map contract as the other tagging method, with its own mix: an insertion-ordered
     * result, "null" text for null keys and values, later entries winning on composed-key
     * collisions, and tags that depend on entry order.
     */
    public Map<String, String> tagMapKeysAlt(Map<String, String> map, String prefix) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 675471390;
        int y = reversed ^ 0x2842e01e;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            // Arithmetic binds before XOR and state - state is 0, so t is x + x.
            int t = x + x ^ state - state;
            x = t + ((y ^ t) + (y + hash));
            // u is three times state, with wraparound.
            int u = state + (state + state);
            int w;
            if (((y | hash) ^ y & 0x23d) < y) {
                x -= Integer.reverse(u) ^ u;
                w = (seed + u) * 357;
            } else {
                w = y - hash;
            }
            state = u - w;
            // y - (x + y) leaves y equal to -x.
            y -= x + y;
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 30) + y ^ state),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Mixes one int through a fixed-length sequence and a selector on its low two bits. Selector 0
     * updates mixed from x, t and value; 1 subtracts from t; 2 XORs x into mixed; 3 shifts x left
     * and subtracts.
     */
    public int mixIntSwitch(int value) {
        int mixed = seed ^ value;
        int x = Integer.reverse(mixed) ^ 0x2842dfcb;
        int y = 675471307 + (seed + x);
        // y ^ (mixed ^ y) cancels to mixed, so t starts equal to mixed.
        int t = y ^ (mixed ^ y);
        for (int r = 0; r < 1; r++) {
            // The loop runs once with r = 0, and Integer.reverse(0) is 0, so the first branch is
            // taken exactly when mixed is non-zero.
            if ((Integer.reverse(r) ^ t) != r) {
                t = Integer.rotateRight(mixed, mixed & 0x1f) + ((mixed | value) ^ mixed & 0x217);
            } else {
                t = t * seed + (t + t);
            }
        }
        int sel = ((mixed | value) ^ mixed & 0x16b) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    if (sel != 3) {
                        t = mixed >> (t & 0x1f);
                    } else {
                        x -= x << (t & 0x1f);
                    }
                } else {
                    mixed ^= x;
                }
            } else {
                t -= x + mixed;
            }
        } else {
            mixed = (mixed ^ x) + (t + value);
        }
        // x ^ x cancels, so u is value itself.
        int u = value ^ x ^ x;
        return mixed ^ Integer.rotateLeft((Integer.lowestOneBit(u) ^ t ^ mixed >>> (mixed & 0x1f)) - (mixed + u), 27) - u;
    }

    /**
     * Hashes up to 16x16 cells in row order, with y seeded from the bit count of seed. The long
     * result packs the final mix high and x low, as in the other grid hashes.
     */
    public long hashGridBitCount(int[][] grid) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int x = 675470684;
        int y = ones ^ 0x2842dd5c;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // This makes x equal x * (3 - v) with wraparound; a cell value of 3 sets x to
                    // 0.
                    x += x + x - grid[r][c] * x;
                    // y ^ y is 0, so t is 0 and the next line reduces to x - ((seed | x) ^ (x &
                    // 0x1fa)).
                    int t = y ^ y;
                    int u = t ^ (t ^ x) - ((seed | x) ^ x & 0x1fa);
                    for (int k = 1; k >= 0; k--) {
                        if (x >> (x & 0x1f) <= y) {
                            y += x + x;
                        } else {
                            y += k;
                        }
                    }
                    state = (x >>> (x & 0x1f)) - (u ^ Integer.reverse(u));
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 16) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Passes value through a fresh Mixer instance on each call, then mixes that result with seed
     * in fixed steps. The returned value depends on value only through the mapped result.
     */
    public int mixExternal(int value) {
        int mapped = new Mixer().mix(value);
        int mixed = seed ^ mapped;
        int reversed = Integer.reverse(mixed);
        int x = 675471196;
        int y = reversed ^ 0x2842df5c;
        int t = mixed ^ y * y - 1350942392;
        // Addition binds tighter than &, so the selector is (t + t) & 3.
        int sel = t + t & 3;
        if (sel != 0) {
            int u;
            if (sel != 1) {
                u = y - 675471196;
            } else {
                x = y + mapped;
                u = t - mapped;
            }
            x ^= u;
        } else {
            t = Integer.rotateRight(675471196, t & 0x1f);
        }
        int w = (x + y) * 93;
        int z = t ^ w - (t - seed);
        // The subtraction binds before XOR, so v = (y - seed) ^ (y >> (z & 0x1f)).
        int v = y - seed ^ y >> (z & 0x1f);
        for (int r = 0; r < 2; r++) {
            // reverseBytes(z) ^ y differs from y exactly when reverseBytes(z) is non-zero, which
            // means z is non-zero; so z = 0 is the only case that takes the second branch.
            if ((Integer.reverseBytes(z) ^ y) != y) {
                y ^= z;
            } else {
                z += seed + z ^ (v ^ v);
            }
        }
        return Integer.rotateLeft(v, 15) ^ z ^ y;
    }

    /**
     * Produces one mixed int per input among the first 32, with x, y and state carried across
     * elements, so the order of elements matters. Null gives an empty array.
     */
    public int[] mixArraySelect(int[] values) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 675470666;
        int y = reversed ^ 0x2842dd4a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ state + v;
            if (((x | seed) ^ x & 0x13a) > x) {
                t -= Integer.rotateRight(x, y & 0x1f);
                x = (t | t) ^ t & 0x3c7 ^ t >>> (v & 0x1f);
            } else {
                y += (seed + y) * 991;
            }
            int u = y - Integer.rotateRight(y, x & 0x1f);
            y = u - (u - u);
            // A selector of 0 updates x, 1 recomputes y, and 2 or 3 add a shifted y to t.
            int sel = y - t & 3;
            if (sel != 0) {
                if (sel != 1) {
                    t += y << (v & 0x1f);
                } else {
                    y = (seed ^ x) - (t + t);
                }
            } else {
                x ^= Integer.rotateLeft(y, v & 0x1f) - (t + v) * 139;
            }
            state = t ^ v * y + (t + y) * 391;
            result[i] = Integer.rotateLeft(x, 14) + y ^ state;
        }
        return result;
    }

    /**
     * Mixes the first 32 values in index order into one output each, with state carried forward; y
     * starts from the bit count of seed.
     */
    public int[] mixArrayReverse(int[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int x = 675470726;
        int y = ones ^ 0x2842dd86;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y ^ Integer.rotateRight(y, x & 0x1f);
            for (int r = 0; r < 3; r++) {
                // XORing the same reversed state three times has the effect of a single XOR.
                t ^= Integer.reverse(state);
            }
            if ((state + t) * 941 == v) {
                t += t * x;
                state ^= (t + v) * 639;
            } else {
                x ^= (x | state) ^ x & 0x28a ^ seed + t;
            }
            state -= (state + v) * 107 - (t - v);
            int u = x - (x >>> (seed & 0x1f));
            y = t + (state - v);
            x = u ^ (Integer.reverse(state) ^ state);
            result[i] = Integer.rotateLeft(x, 2) - y ^ state;
        }
        return result;
    }

    /**
     * first and second are used only through first ^ second ^ seed, so swapping them gives the
     * same result, and so does any pair with the same XOR: (1, 2) and (0, 3) both reduce to 3.
     */
    public int combinePair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed);
        int x = 675471279;
        int y = reversed ^ 0x2842dfaf;
        for (int r = 0; r < 3; r++) {
            if (y - y <= 9) {
                x -= (mixed + mixed) * 717 ^ (Integer.reverseBytes(x) ^ x);
            } else {
                mixed ^= Integer.rotateRight(mixed, x & 0x1f);
            }
        }
        // y ^ y is 0, so the inner term is (y - mixed) ^ (highestOneBit(seed) ^ x), and t is x
        // plus that.
        int t = x + (y - (mixed ^ (y ^ y)) ^ (Integer.highestOneBit(seed) ^ x));
        int u = t - seed;
        // Selector 0 replaces u with a shifted t, 1 adds t * u to y, and 2 or 3 scale y.
        int sel = (Integer.reverse(seed) ^ y) & 3;
        if (sel != 0) {
            if (sel != 1) {
                y = (y + y) * 611;
            } else {
                y += t * u;
            }
        } else {
            u = t >> (u & 0x1f);
        }
        return Integer.rotateLeft(t, 3) - y ^ u;
    }

    /**
     * Spreads the first 64 chars, in order, over 11 weighted buckets; null or empty gives eleven
     * zeros.
     */
    public int[] histogram11(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int x = 675470645;
        int y = reversed ^ 0x2842dd35;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = y - (Integer.rotateLeft(state, seed & 0x1f) ^ y >> (y & 0x1f)) + x;
            int u = state - ((seed ^ x) - (Integer.reverseBytes(x) ^ t)) - (((x | t) ^ x & 0x280) + t * t);
            int w = t ^ Integer.rotateLeft(u, u & 0x1f) - (u + u);
            int z;
            if ((Integer.bitCount(ch) ^ x) > w) {
                x ^= (seed | u) ^ u & 0xb8 ^ (x + u) * 477;
                z = u + (x - u + (Integer.bitCount(ch) ^ u));
            } else {
                z = u ^ (w ^ x) - (u + w);
            }
            int product = z * x;
            // product ^ product is 0, so state becomes z.
            state = z + (product ^ product);
            y = (state >> (state & 0x1f)) - (w ^ x);
            counts[((Integer.rotateLeft(x, 7) + y ^ state) & 0x7fffffff) % 11] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Backward chunking like the other split methods, but driven only by state, seed and fixed
     * constants. A cut falls where the low three bits of the mix are zero, and joining the parts
     * gives the reversed capped prefix.
     */
    public String[] splitReversedFixed(String s) {
        int state = seed;
        Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // state - state is 0, so t is state rotated right by the low five bits of seed.
            int t = state - state ^ Integer.rotateRight(state, seed & 0x1f);
            int u = state - (Integer.highestOneBit(ch) ^ 0x2842dd29 ^ t - ch);
            // Each XOR here uses a value fixed by r alone, so the four passes together XOR u with
            // one input-independent constant.
            for (int r = 3; r >= 0; r--) {
                u ^= 1350941266 - 675470633 * r;
            }
            int w = t ^ t * t;
            int z = w - ((w ^ u) + (w ^ ch));
            int k = 2;
            do {
                if (Integer.rotateLeft(675470633, 9) == u) {
                    z += (0x2842dd29 | ch) ^ 0x20 ^ z >> 9;
                } else {
                    z = (Integer.bitCount(z) ^ 0x2842dd29) - (z - k);
                }
            } while (--k > 0);
            state = u - ((Integer.highestOneBit(u) ^ 0x2842dd29) - Integer.rotateLeft(z, seed & 0x1f));
            builder.append(ch);
            if (((Integer.rotateLeft(675470633, 13) ^ state ^ z) & 7) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes one int with no loop; the only branch depends on whether mixed survives a left shift
     * by its own low five bits.
     */
    public int mixIntBitCount(int value) {
        int mixed = seed ^ value;
        int x = Integer.bitCount(mixed) ^ 0x2842dfab;
        int y = 0x2842dfab ^ x * x + ((seed | x) ^ x & 0x357);
        int t = x - (y ^ mixed);
        int u = y ^ Integer.bitCount(t) ^ (mixed ^ value) ^ (mixed + value) * 189;
        // With s = mixed & 31, the shift is 0 when mixed is a multiple of 32, so the values are
        // equal. For any s > 0, mixed * (2^s - 1) would have to wrap to 0, and since that factor
        // is odd this forces mixed = 0, which contradicts s > 0. So the test holds exactly for
        // multiples of 32, for example 64 but not 65.
        if (mixed << (mixed & 0x1f) == mixed) {
            int w = t - ((u | value) ^ u & 0xae);
            t = w + (((value | w) ^ w & 0x2f5) + Integer.rotateLeft(w, u & 0x1f));
        } else {
            mixed ^= u - value;
        }
        int z = mixed - (t >>> (mixed & 0x1f));
        return Integer.rotateLeft(u, 20) - t ^ z;
    }

    /**
     * Fills 4 weighted buckets with one entry per char position among the first 64; null or empty
     * gives four zeros.
     */
    public int[] histogram4Reversed(String s) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int x = 675471157;
        int y = ones ^ 0x2842df35;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int t = x + ((x | x) ^ x & 0x160 ^ ((state | y) ^ state & 0x1c9));
            y += state * y - Integer.rotateRight(state, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                int u = t ^ Integer.highestOneBit(state);
                t = u - ((u ^ state) + (u << (y & 0x1f)));
            }
            x = t ^ (Integer.highestOneBit(seed) ^ t ^ state * state);
            counts[((Integer.rotateLeft(x, 7) ^ state ^ y) & 0x7fffffff) % 4] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 over |u| + 1, so signs, zeros,
     * infinities and NaN are kept as in the other scaling methods. Here x and state carry from
     * each element to the next.
     */
    public double[] scaleDoublesRounds(double[] values) {
        int state = seed;
        Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        int x = 675471131;
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = (state | bits) ^ state & 0x3ad;
            int u = t - (Integer.rotateRight(state, t & 0x1f) + (t ^ bits));
            int k = 2;
            do {
                // highestOneBit(k) is 2 on the first pass and 1 on the second.
                if ((Integer.highestOneBit(k) ^ x) == state) {
                    x += seed * state;
                } else {
                    u -= x + seed + (seed + x) * 899;
                }
            } while (--k > 0);
            Integer.rotateLeft(state, bits & 0x1f);
            Integer.rotateLeft(x, seed & 0x1f);
            for (int r = 0; r < 4; r++) {
                state = (state + u) * 619 ^ u - state;
            }
            state += seed + x;
            result[i] = values[i] * (((Integer.rotateLeft(x, 17) + u ^ state) & 0x7f) + 1.0) / (Math.abs((double) u) + 1.0);
        }
        return result;
    }

    /**
     * Same map contract as the other tagging methods: insertion order, "null" text for null keys
     * and values, later-wins collisions and order-dependent tags. The tag comes from a four-round
     * mix seeded with the key's hashCode.
     */
    public Map<String, String> tagMapKeysRounds(Map<String, String> map, String prefix) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int x = 675470810;
        int y = ones ^ 0x2842ddda;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int hash = name.hashCode();
            int t = x ^ (y + x) * 401;
            int k = 2;
            do {
                y = (Integer.reverseBytes(state) ^ y) - (y >> (seed & 0x1f));
                t += state - t + (y << (k & 0x1f));
            } while (--k > 0);
            state = state - (Integer.bitCount(state) ^ y) ^ (y + y) * 135;
            for (int r = 0; r < 4; r++) {
                // state >>> s equals state when s is 0, that is when state is a multiple of 32;
                // for any s > 0 it only holds for 0, which is itself a multiple of 32. So the
                // first branch runs exactly when state is not a multiple of 32.
                if (state >>> (state & 0x1f) != state) {
                    t += Integer.rotateLeft(state, hash & 0x1f);
                } else {
                    state += (state + state) * 131 - (y + t);
                }
            }
            int u = Integer.rotateRight(y, y & 0x1f) ^ seed * y;
            x = u - (state * u - (y - u));
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 28) ^ state ^ y),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Derives two positive longs, a from |first| and b from |second|, each raised by a mixed byte
     * plus 1. It returns their greatest common divisor XORed with an int mix. The int mix is
     * sign-extended when XORed into the long, so a negative mix flips all 32 high bits.
     */
    public long gcdPair(int first, int second) {
        int mixed = first ^ second ^ seed;
        int reversed = Integer.reverse(mixed);
        int x = 675471018;
        int y = reversed ^ 0x2842deaa;
        int t = y - Integer.rotateLeft(675471018, y & 0x1f);
        int scaled = 675471018 * first;
        int u = t ^ (t << (t & 0x1f)) + scaled;
        int w = u ^ (u + seed) * 285;
        int z;
        if ((675471018 + seed) * 819 == first) {
            z = (mixed ^ (Integer.rotateLeft(w, seed & 0x1f) ^ ((w | 0x2842deaa) ^ w & 0x1a))) + scaled;
        } else {
            z = mixed ^ Integer.reverse(seed) ^ (Integer.reverse(seed) ^ 0x2842deaa);
        }
        int r = 3;
        do {
            // r runs 3, 2, 1, so the threshold test is made against z + 3, z + 2 and z + 1 in
            // turn.
            if (z + r >= 25) {
                x ^= (w + z) * 375 ^ x - first;
            } else {
                w = Integer.rotateLeft(z, z & 0x1f) + (w + x);
            }
        } while (--r > 0);
        int p = x + (x + z + w * w);
        int q = w - Integer.rotateRight(w, z & 0x1f);
        // Widening to long before Math.abs makes first = Integer.MIN_VALUE give 2147483648 rather
        // than a negative number. Adding at least 1 keeps a at 1 or more, so neither starting
        // operand is zero.
        long a = Math.abs((long) first) + (z & 0xff) + 1L;
        long b = Math.abs((long) second) + (p & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = a;
            a = b;
            if (a == 0L) {
                return prev ^ (z ^ Integer.rotateLeft(p, 5) ^ q);
            }
            b = prev % a;
        }
    }

    /**
     * Produces one byte for each of the first 32 input bytes; the output byte is the low 8 bits of
     * the mix. A null array gives an empty one.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int x = 675471170;
        int y = reversed ^ 0x2842df42;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = y ^ ((x | mixed) ^ x & 0x8e);
            x ^= mixed;
            for (int r = 0; r < 4; r++) {
                // b is a signed byte and is sign-extended before the XOR, so 0xFF acts as -1 here.
                x = (x ^ b ^ t * t) + mixed + (seed ^ t);
            }
            y = t + (mixed + t ^ Integer.rotateRight(x, mixed & 0x1f));
            result[i] = (byte) (Integer.rotateLeft(x, 28) - y ^ mixed);
        }
        return result;
    }

    /**
     * Reads the first 64 chars backwards with salt ^ seed as the start. A selector built from t's
     * bit count and mixed decides how mixed changes: 1 scales it, 2 subtracts a masked term, and 3
     * adds x and subtracts t * mixed.
     */
    public int hashStringBranch(String s, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverseBytes(mixed);
        int x = 675471259;
        int y = reversed ^ 0x2842df9b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = y - (x + y);
            for (int r = 0; r < 3; r++) {
                if (t >> (seed & 0x1f) < x) {
                    x ^= t >> (x & 0x1f);
                } else {
                    t ^= Integer.highestOneBit(x) ^ mixed;
                }
            }
            int sel = (Integer.bitCount(t) ^ mixed) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            mixed ^= x >> (x & 0x1f);
                        } else {
                            mixed += seed + x - t * mixed;
                        }
                    } else {
                        mixed -= (t & 0x362 ^ (t | mixed)) + (Integer.reverseBytes(seed) ^ mixed);
                    }
                } else {
                    // x - x is 0, so mixed becomes -(mixed + seed) * 335.
                    mixed = x - x - (mixed + seed) * 335;
                }
            } else {
                Integer.highestOneBit(t);
            }
            // mixed ^ mixed cancels, so y is highestOneBit(ch) ^ mixed.
            y = Integer.highestOneBit(ch) ^ mixed ^ (mixed ^ mixed);
            mixed += (ch + y) * 41 + Integer.rotateRight(x, seed & 0x1f);
            x += (y + mixed) * 687;
        }
        return Integer.rotateLeft(x, 13) - y ^ mixed;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 divided by |y| + 1, with y
     * starting from the bit count of seed.
     */
    public double[] scaleDoublesSimple(double[] values) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int x = 675470515;
        int y = ones ^ 0x2842dcb3;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int t = x ^ (state ^ y);
            int u = y - Integer.rotateLeft(t, bits & 0x1f);
            int w = u - ((state | u) ^ state & 0x1ea);
            // t - seed * t is t * (1 - seed) under wraparound.
            x = t - seed * t;
            y = Integer.lowestOneBit(w) ^ x ^ w >> (x & 0x1f);
            result[i] = values[i] * (((Integer.rotateLeft(x, 16) ^ state ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Each entry is the XOR of all packed 64-bit mixes up to and including that index. XORing
     * entries i - 1 and i therefore recovers the mix for element i alone; a null input gives an
     * empty array.
     */
    public long[] cumulativeLongs(int[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 675471476;
        int y = reversed ^ 0x2842e074;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int r = 0; r < 2; r++) {
                int sum = x + y;
                // y - (sum - sum * 131) is y + 130 * sum.
                y -= sum - sum * 131;
            }
            int t = y ^ (x + x ^ x * state);
            int u = state ^ seed * t;
            int shift = t & 0x1f;
            int w = x + (u << shift);
            if (Integer.rotateRight(t, w & 0x1f) <= w) {
                t ^= ((t | u) ^ t & 0x23) - Integer.rotateRight(t, shift);
                state = u ^ Integer.lowestOneBit(seed);
            } else {
                state = u - (u * t - (v + t) * 995);
            }
            x = w ^ (state ^ seed) - (t + t) * 965;
            y = t * seed ^ x - seed;
            acc ^= (long) (Integer.rotateLeft(x, 4) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Visits the first 32 longs from last to first and packs the final mix high and x low in the
     * result. Each long is folded to 32 bits by XORing its halves: 0x0000000100000002 folds to 3.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 675470493;
        int y = reversed ^ 0x2842dc9d;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = state ^ (Integer.lowestOneBit(seed) ^ y ^ ((state | state) ^ state & 0x1b2));
            int shift = folded & 0x1f;
            // Selector 0 rebuilds y from rotations of x and t, 1 updates x, 2 XORs 2t into y, and
            // 3 adds to t.
            int sel = Integer.rotateRight(y, shift) & 3;
            if (sel != 0) {
                if (sel == 1) {
                    x ^= (x | t) ^ x & 0xb7;
                } else if (sel != 2) {
                    t += t - folded + (x - y);
                } else {
                    int doubled = t + t;
                    y ^= doubled;
                }
            } else {
                y = Integer.rotateRight(x, shift);
                int rot = Integer.rotateLeft(t, x & 0x1f);
                y ^= rot;
            }
            // (x - 1) * y wraps to zero here, which includes every case where y is 0 or x is 1.
            if (x * y == y) {
                int w = y - (x >>> (t & 0x1f));
                y = w ^ x * w;
            } else {
                int rot = Integer.rotateRight(y, shift);
                t -= Integer.bitCount(folded) ^ t ^ rot;
            }
            x ^= y * t;
            state = t + ((x + y) * 759 + Integer.rotateLeft(t, x & 0x1f));
        }
        return (long) (Integer.rotateLeft(x, 30) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Same contract as the other match search: the last index below 32 whose derived value equals
     * target, or -1. x and y start from fixed constants and the bit count of seed ^ target.
     */
    public int findLastMatchAlt(int[] values, int target) {
        int mixed = seed ^ target;
        int ones = Integer.bitCount(mixed);
        int x = 675471123;
        int y = ones ^ 0x2842df13;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int r = 4;
            do {
                int sum = x + mixed;
                if (sum * 333 > r) {
                    mixed += seed + y - sum * 677;
                } else {
                    mixed = (seed | x) ^ x & 0x392;
                }
            } while (--r > 0);
            mixed -= Integer.rotateRight(y, y & 0x1f) - (x + y) * 475;
            y -= (v + y) * 397 ^ (y ^ mixed);
            x ^= (x << (x & 0x1f)) - ((mixed | mixed) ^ mixed & 0x74);
            if ((Integer.rotateLeft(x, 15) - y ^ mixed) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Unlike the pair combiner, first is used again as a rotation amount after the XOR, so
     * swapping the arguments can change the result.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int x = 0x2842de2b ^ Integer.reverse(mixed);
        int y = mixed + (mixed - seed - Integer.rotateRight(x, first & 0x1f));
        for (int k = 0; k < 4; k++) {
            x += seed * x ^ y + x;
        }
        int t = (y | 0x229) ^ y & 0x12 ^ seed + x ^ x;
        // Subtraction binds before XOR, so the result is y ^ (rotateLeft(553, 10) - t).
        return y ^ Integer.rotateLeft(553, 10) - t;
    }

    /**
     * Chunks the first 64 chars in order, cutting after a char whenever bit 1 of the mix is zero;
     * joining the parts gives the capped prefix back.
     */
    public List<String> splitOnBits(String s) {
        int state = seed;
        int ones = Integer.bitCount(state);
        int x = 675470705;
        int y = ones ^ 0x2842dd71;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The inner XOR with state cancels, so t is reverseBytes(state).
            int t = state ^ (Integer.reverseBytes(state) ^ state);
            int r = 3;
            do {
                if (((seed | y) ^ y & 0xe5) < x) {
                    x = Integer.rotateRight(x, x & 0x1f);
                } else {
                    y += x * t ^ ((y | t) ^ y & 0x323);
                }
            } while (--r > 0);
            state = t - ((t + t) * 361 - (x + x));
            x ^= (Integer.reverse(seed) ^ x) - (Integer.highestOneBit(y) ^ state);
            builder.append(ch);
            if (((Integer.rotateLeft(x, 17) ^ state ^ y) & 2) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Visits up to 16 rows top to bottom, reading each row from its last kept cell back to its
     * first. For a row of length 20, c = 0 reads index 15. The result packs the mix high and x
     * low.
     */
    public long hashGridReversedRows(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 675470671;
        int y = reversed ^ 0x2842dd4f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][cols - 1 - c];
                    int t = x ^ v;
                    state = t - (t ^ y);
                    int shift = state & 0x1f;
                    x -= state >> shift;
                    for (int k = 0; k < 2; k++) {
                        // The subtraction wraps: for y = Integer.MIN_VALUE + 5 and a positive
                        // seed, y - seed becomes a large positive number and the test holds.
                        if (y - seed >= y) {
                            y += Integer.rotateLeft(state, v & 0x1f) - (y ^ v);
                        } else {
                            x ^= (Integer.highestOneBit(state) ^ x) + Integer.rotateRight(y, shift);
                        }
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 27) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes one int through a fixed four-round loop in which product and x are updated depending
     * on how product compares with y.
     */
    public int mixIntRounds(int value) {
        int mixed = seed ^ value;
        int x = Integer.reverse(mixed) ^ 0x2842e029;
        int t = ((0x2842e029 | x) ^ 0x29) - ((mixed | x) ^ x & 0x3bb);
        int y = t + (-2050993664 - (t >>> 9));
        if (y + seed != value) {
            x ^= y - seed;
        }
        int product = value * y;
        int r = 4;
        do {
            if ((product ^ r) >= y) {
                x ^= (seed + product) * 85 + Integer.rotateLeft(x, product & 0x1f);
            } else {
                product ^= y << (seed & 0x1f);
            }
        } while (--r > 0);
        return Integer.rotateLeft(product, 21) - x ^ y;
    }

    /**
     * Chunks the first 64 chars in order, cutting where the low two bits of the mix are both zero;
     * joining the parts gives the capped prefix back.
     */
    public List<String> splitForwardAlt(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 675470574;
        int y = reversed ^ 0x2842dcee;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            if (x - state == 8) {
                y -= (y ^ x) + (x - x);
            } else {
                y = (seed + state) * 317;
            }
            int t = state + (state + y + Integer.rotateRight(y, ch & 0x1f));
            int u = seed + y;
            // Arithmetic binds before XOR and t ^ t is 0, so state becomes t ^ (2 * t).
            state = t ^ t + t - (t ^ t);
            int w = u + (Integer.reverseBytes(u) ^ state);
            // w - (w - ch) is ch, so x holds the current char code after each step.
            x = w - (w - ch);
            builder.append(ch);
            if (((Integer.rotateLeft(x, 24) ^ state ^ y) & 3) == 0) {
                parts.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            parts.add(builder.toString());
        }
        return parts;
    }

    /**
     * Transforms each of the first 32 bytes into the low 8 bits of a mix that carries across
     * bytes; a null array gives an empty one.
     */
    public byte[] transformBytesAlt(byte[] data, int salt) {
        int mixed = salt ^ seed;
        int reversed = Integer.reverse(mixed);
        int x = 675470954;
        int y = reversed ^ 0x2842de6a;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] result = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            if (((mixed | b) ^ mixed & 0x109) <= mixed) {
                y ^= ((x | x) ^ x & 0x285) + Integer.rotateRight(x, b & 0x1f);
                x += Integer.rotateRight(x, x & 0x1f);
            } else {
                mixed = x * x + (x + y);
            }
            int t = (y | y) ^ y & 0x1e5;
            // The whole term is multiplied by the signed byte b, so a zero byte sets mixed to 0
            // and the loop below then leaves x unchanged.
            mixed = (mixed + (t ^ (x ^ seed)) - ((Integer.reverse(seed) ^ y) + Integer.rotateRight(x, seed & 0x1f))) * b;
            y -= (y >>> (seed & 0x1f)) - ((mixed | mixed) ^ mixed & 0x2be);
            for (int k = 0; k < 3; k++) {
                x -= mixed * b;
                y += y * k;
            }
            result[i] = (byte) (Integer.rotateLeft(x, 17) - y ^ mixed);
        }
        return result;
    }

    /**
     * Spreads the first 64 positions, read backwards, over 5 buckets. x is never reassigned after
     * it is set from seed, so every position adds the same weight, (x & 3) + 1, and the counts
     * total n times that weight.
     */
    public int[] histogram5Fixed(String s) {
        int state = seed;
        int x = 0x2842df0b ^ Integer.reverse(state);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            int r = 4;
            int t;
            do {
                int u = (seed | state) ^ state & 0x32b ^ (state + state) * 379;
                t = u ^ ((u | x) ^ u & 0x31a);
            } while (--r > 0);
            int w = state - (t + x) * 323;
            int z = t - (w + t) * 885;
            state = w + ((Integer.reverseBytes(x) ^ z) - Integer.rotateLeft(z, x & 0x1f));
            counts[((Integer.rotateLeft(z, 10) ^ state ^ x) & 0x7fffffff) % 5] += (x & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes the first 32 values into results with carried state, then sorts those results. The
     * output is ascending unless descending is true, and positions no longer line up with the
     * inputs. A null array gives an empty one.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int x = 675470650;
        int y = reversed ^ 0x2842dd3a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = y + (Integer.lowestOneBit(x) ^ state);
            state ^= (t | state) ^ t & 0x3e1;
            int u;
            // Doubling wraps: the test holds for state from -2^30 to 0 and for state of 2^30 or
            // more, where 2 * state turns negative; below -2^30 doubling turns positive and the
            // test fails.
            if (state + state <= state) {
                u = t + (seed + x);
                state ^= x * u - Integer.rotateRight(x, u & 0x1f);
            } else {
                u = t ^ Integer.reverseBytes(t);
            }
            // The XORs with state cancel, so x becomes u.
            x = state ^ (u ^ state);
            y = Integer.rotateLeft(x, x & 0x1f) + (seed + x);
            result[i] = Integer.rotateLeft(x, 4) ^ state ^ y;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < n; i++) {
            int current = result[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? result[j] < current : result[j] > current); j--) {
                result[j + 1] = result[j];
            }
            j++;
            result[j] = current;
        }
        return result;
    }

    /**
     * Each entry is the running sum, with long wraparound, of the packed 64-bit mixes up to that
     * index. Subtracting consecutive entries recovers one element's mix; a null input gives an
     * empty array.
     */
    public long[] cumulativeLongsAlt(int[] values) {
        int state = seed;
        int x = 0x2842deb7 ^ Integer.reverse(state);
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] result = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = Integer.highestOneBit(seed) ^ state ^ state + x;
            // The loop body runs once, with r = 0.
            for (int r = 0; r < 1; r++) {
                state = (state + t * x) * seed - ((t | r) ^ t & 0x19a);
            }
            int u = state ^ (x + seed) * 499;
            int w = (t + v) * 837;
            if ((Integer.reverse(seed) ^ x) <= v) {
                // w - w is 0, so state becomes u before w is adjusted below.
                state = u ^ w - w;
                w -= ((state | x) ^ state & 0x231) + (x + w) * 679;
            } else {
                state = u + (((w | seed) ^ w & 0x22d) + seed * w);
            }
            // The shift binds before ^ and the & before ^, so the term added is (w & 0xffffffffL)
            // ^ (mix << 32), with w kept unsigned in the low word.
            acc += w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 26) ^ state ^ x) << 32;
            result[i] = acc;
        }
        return result;
    }
}
