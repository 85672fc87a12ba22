/*
 * Turns ints, strings, byte, int and double arrays, int grids and string maps into scrambled
 * numbers, strings, chunk lists, bucket counts and match indices. Every method starts its locals
 * from the public state field, often XORed with a seed or the input. No method here writes state
 * back, so calls do not affect one another and may run in any order, while reassigning state
 * changes every later result. Within a call, the locals carry over from element to element, so
 * outputs are chained. Null arrays, strings, grids and maps act as empty, and inputs are capped:
 * arrays at 32 elements, strings at 64 characters, grids at 16 by 16.
 */
package app.hash121;

import app.hash101.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Integer, string and array mixing routines seeded from the shared state value.
public final class HashMixer11 {

    /**
     * Seed shared by all methods. Each call reads it at the start, and the methods of this class
     * never assign it. At this value, state & 31 is 20 and its lowest set bit is 4; both feed
     * shift counts and masks below.
     */
    public int state = 827284;
    public final long salt = 400899138L;

    /**
     * Folds the grid row by row, left to right, into one long. Each cell enters only through the
     * shift count v & 31, so only its low five bits change the mix; for example, cell values 3 and
     * 35 act alike. An empty or null grid returns the packing of the untouched seeds.
     */
    public long hashGrid(int[][] grid) {
        int a = state;
        int b = Integer.reverse(a) ^ 400899340;
        int c = 400899340;
        // Rows past the 16th, and below that columns past the 16th, are ignored, so a 20-row grid
        // hashes like its first 16 rows. Null rows are skipped without touching a, b or c.
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // Runs twice. By Java precedence this is a ^= (b * a) ^ (c + a).
                for (int repeat = 0; repeat < 2; repeat++) { a ^= b * a ^ (c + a); }
                c += (b << (a & 31));
                b = b - (c + (c + (a ^ c)));
                b = b ^ ((state ^ b) + (b >>> (v & 31)));
                // Each of the two passes either shifts a left by state & 31 (20 at the default
                // state) or multiplies it into a fresh mix, depending on how the masked b | state
                // compares with b.
                for (int ternary = 0; ternary < 2; ternary++) { a = ((b | state) ^ (b & 514)) <= b ? (a << (state & 31)) : a ^ ((a + c) * 661 + ((a | c) ^ (a & 175))); }
                a = a + a ^ Integer.rotateLeft(c, state & 31);
            }
        }
        // The high 32 bits hold rotateLeft(c, 9) ^ a ^ b and the low 32 bits hold c. The
        // 0xffffffffL mask stops a negative c from sign-extending into the high half.
        return ((long) (Integer.rotateLeft(c, 9) ^ a ^ b) << 32) ^ ((long) c & 0xffffffffL);
    }

    /**
     * Same traversal and caps as hashGrid, with its own constant, but each row is read from its
     * last kept column back to the first.
     */
    public long hashGridReversed(int[][] grid) {
        int a = state;
        int b = Integer.reverse(a) ^ 400899779;
        int c = 400899779;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Because cols is capped at 16, a 20-column row is read from index 15 down to 0,
                // not from its true end. A 3-column row is read as 2, 1, 0.
                int v = grid[i][cols - 1 - j];
                int temp = Integer.rotateLeft(b, c & 31) + (b >> (b & 31)) + state * b;
                // The body runs three times, with ternary equal to 2, 1 and 0. Each pass either
                // adds b + v to a or adds a * temp to b.
                for (int ternary = 3; ternary-- > 0;) { if (((temp | ternary) ^ (temp & 722)) >= b) { a += b + v; } else { b += a * temp; } }
                c = temp - (a + a) + (b - v);
            }
        }
        return ((long) (Integer.rotateLeft(c, 2) - b ^ a) << 32) ^ ((long) c & 0xffffffffL);
    }

    /**
     * Returns a new array of at most 32 scaled copies. Element i is values[i] times a factor from
     * 1 to 128, divided by |b| + 1, where b carries the mix of every element up to i.
     */
    public double[] scaleDoubles(double[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 400899666;
        int c = 400899666;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits. For 1.0, whose bits
            // are 0x3FF0000000000000, this gives 0, so any value whose low 32 bits are zero feeds
            // zero into the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int temp = Integer.rotateRight(b, c & 31) ^ (b * bits);
            // When the test holds, a -= a - state leaves a equal to state. Otherwise temp is
            // remixed. There are three passes in all.
            for (int repeat = 0; repeat < 3; repeat++) { if ((a ^ state) <= temp) { a -= a - state; } else { temp = temp * b + (b - state); } }
            c = (a * bits) ^ ((b >> (a & 31)) - (temp * a));
            b = b + bits * c;
            // The mask plus one keeps the factor in 1..128, and the denominator is at least 1, so
            // there is no division by zero. NaN inputs still come out NaN, and infinite inputs
            // still come out infinite.
            r[i] = values[i] * (((Integer.rotateLeft(c, 19) - b ^ a) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return r;
    }

    /**
     * Row-major fold like hashGrid, with its own constants. Each cell enters both as a rotate
     * count (v & 31) and through Integer.reverse(v), so its high bits also reach the mix.
     */
    public long hashRows(int[][] grid) {
        int a = state;
        int b = Integer.bitCount(a) ^ 400899952;
        int c = 400899952;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                // Precedence makes this c - (rotateLeft(a, v & 31) ^ (state + c)).
                int temp = c - (Integer.rotateLeft(a, v & 31) ^ state + c);
                for (int repeat = 0; repeat < 2; repeat++) { temp = temp + (Integer.reverseBytes(b) ^ a) - (state ^ a); }
                int mixed = b + a - (temp ^ Integer.reverse(v));
                a = a - (a + state) * 617;
                // Four rounds of mixed = (mixed * b) ^ (state * mixed).
                for (int repeat = 0; repeat < 4; repeat++) { mixed = mixed * b ^ state * mixed; }
                c = b ^ a ^ mixed * a;
            }
        }
        return ((long) (Integer.rotateLeft(c, 23) - b ^ a) << 32) ^ ((long) c & 0xffffffffL);
    }

    /**
     * Counts up to 32 strings. Each string becomes a key made of its trimmed text plus a hex tag
     * taken from the running mix. The LinkedHashMap keeps keys in first-seen order, and the counts
     * add up to the number of strings read.
     */
    public Map<String, Integer> countTrimmedStrings(String[] values) {
        int a = state;
        int b = Integer.reverse(a) ^ 400899439;
        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> r = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and contributes an empty base string, so it is still
            // counted, under a key that is just the tag.
            int h = values[i] == null ? 0 : values[i].hashCode();
            int temp = b - ((400899439 | h) ^ 12166);
            for (int j = 1; j-- > 0;) {
                if (400899439 - j == 22) { a = a - a - Integer.rotateRight(temp, temp & 31); } else { temp = (temp >> (state & 31)) + (Integer.highestOneBit(temp) ^ a); }
            }
            temp = temp - (Integer.rotateRight(a, 15) + (Integer.lowestOneBit(temp) ^ a));
            // a advances by the constant for every element, so equal strings at different
            // positions can get different tags and be counted apart.
            a += 400899439;
            b = temp ^ (h + a) * 73;
            // The tag is (mix & 31) in lowercase hex, one or two digits from 0 to 1f. There is no
            // separator, so text a1 with tag f and text a with tag 1f both give key a1f and share
            // one count.
            String key = (values[i] == null ? "" : values[i].trim()) + Integer.toHexString((Integer.rotateLeft(400899439, 2) - b ^ a) & 31);
            Integer old = r.get(key);
            // A missing key starts from 0, so every element adds exactly one to the count of its
            // key.
            r.put(key, (old == null ? 0 : old.intValue()) + 1);
        }
        return r;
    }

    /**
     * Visits cells row by row, left to right, like hashGrid. The result is packed the same way,
     * using rotateLeft(c, 1).
     */
    public long hashColumns(int[][] grid) {
        int a = state;
        int b = Integer.bitCount(a) ^ 400899151;
        int c = 400899151;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int temp = b + (Integer.highestOneBit(b) ^ b);
                a += temp * temp;
                // The else step c ^= c ^ lowestOneBit(state) sets c to the lowest set bit of
                // state, which is 4 at the default state.
                if (temp << (c & 31) == a) { temp += c - temp + (a >>> (state & 31)); } else { c ^= c ^ Integer.lowestOneBit(state); }
                int doubled = a + a;
                for (int ternary = 0; ternary < 4; ternary++) { temp -= a * c - (a ^ Integer.lowestOneBit(a)); }
                // The cell value first reaches the mix here, through a * v, and then through b on
                // the next line.
                c -= doubled + a * v;
                b = temp + (temp * a + (v + temp));
            }
        }
        return ((long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32) ^ ((long) c & 0xffffffffL);
    }

    /**
     * Same output shape as scaleDoubles (a factor of 1..128 over |b| + 1), but with no a local and
     * a different chain.
     */
    public double[] mixDoubles(double[] values) {
        int b = Integer.bitCount(state) ^ 400899961;
        int c = 400899961;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(values[i]);
            int mixed = (b | bits) ^ (b & 834);
            int temp = mixed + (c + mixed);
            int scaled = (temp + b) * 281;
            // scaled - scaled is 0 and the two b terms cancel, so this sets b to
            // Integer.reverse(bits) and drops its earlier value.
            b ^= Integer.reverse(bits) ^ b ^ scaled - scaled;
            c = scaled + b * scaled;
            // Three passes. Each folds temp with c and then subtracts a left shift of the folded
            // value.
            for (int j = 3; j-- > 0;) { int folded = temp & 724 ^ (temp | c); temp = folded - (folded << (folded & 31)); }
            // Two bits of the rotated b choose the branch. Values 2 and 3 both take the default.
            switch (Integer.rotateRight(b, c & 31) & 3) {
                case 0: c = (Integer.reverseBytes(temp) ^ temp) - state * temp; break;
                case 1: temp -= ((state | b) ^ (b & 822)) + (Integer.lowestOneBit(b) ^ b); break;
                default: b += state * c - (b + c) * 411; break;
            }
            r[i] = values[i] * (((Integer.rotateLeft(c, 15) ^ temp ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return r;
    }

    /**
     * Builds a new LinkedHashMap in the source map's iteration order. Each key becomes prefix +
     * key + a hex tag of the running mix, and each value becomes String.valueOf of the original,
     * so null keys and values turn into the text null. The map is not capped at 32 entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> values, String prefix) {
        int a = state;
        int b = Integer.bitCount(a) ^ 400899236;
        int c = 400899236;
        Map<String, String> r = new LinkedHashMap<String, String>();
        if (values == null) {
            return r;
        }
        // A null prefix acts as empty, leaving only the key and the tag.
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : values.entrySet()) {
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            b ^= (a + a) * 609 - ((c | h) ^ (c & 500));
            // All three passes store the same product, so b ends as state * c.
            for (int j = 3; j-- > 0;) { b = state * c; }
            int diff = a - (c - b);
            // diff ^ diff is 0, so this reduces to diff + (c ^ h) + (h + c) * 345.
            a = diff - ((diff ^ diff) - (c ^ h)) + (h + c) * 345;
            c += state + a;
            // If two entries produce the same new key, put keeps the later value in the earlier
            // entry's position.
            r.put(p + key + Integer.toHexString(Integer.rotateLeft(c, 18) ^ a ^ b), String.valueOf(e.getValue()));
        }
        return r;
    }

    /**
     * Runs input through a new HashMixer7's mixInt, XORs that result with state, and mixes it
     * further with fixed constants. input reaches the result only through that call's return
     * value.
     */
    public int mixInt(int input) {
        int mixed = new HashMixer7().mixInt(input);
        int a = state ^ mixed;
        int b = Integer.bitCount(a) ^ 400899756;
        int temp = b - ((state | b) ^ (b & 75));
        // Both passes compare a with 400899756 - state, which is 400072472 at the default state.
        // The else branch changes a, so the second pass may take the other branch.
        for (int repeat = 0; repeat < 2; repeat++) { if (400899756 - state < a) { temp += Integer.reverse(400899756) ^ 400899756; } else { a = (a + state) * 267; } }
        // The low two bits of temp ^ a pick the step. Values 2 and 3 both take the default, a -= a
        // * a.
        switch ((temp ^ a) & 3) {
            case 0: temp = (a ^ mixed) - (a << (state & 31)); break;
            case 1: a = (a + mixed) * 935 + Integer.rotateLeft(temp, temp & 31); break;
            default: a -= a * a; break;
        }
        int d = temp - ((mixed + a) * 95 ^ a - temp);
        // d << (d & 31) shifts d by its own low five bits, so the shift count is in 0..31.
        int e = a + (386909072 - (d << (d & 31)));
        int f = (e + 400899756) * 925 ^ 400899756;
        int g = d - f * d;
        // Precedence reads this as (rotateLeft(f, 3) + g) ^ e.
        return Integer.rotateLeft(f, 3) + g ^ e;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks at positions picked by the mix. Joined
     * together, the chunks give back that prefix. No chunk is empty, and empty or null input gives
     * an empty array.
     */
    public String[] splitChunks(String value) {
        int a = state;
        int b = Integer.bitCount(a) ^ 400899723;
        int c = 400899723;
        String s = value == null ? "" : value;
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            a = a ^ (a + c + Integer.rotateRight(c, a & 31));
            switch ((b ^ b) & 3) {
                case 0: b = Integer.rotateRight(b, a & 31); break;
                case 1: a ^= state * a + (b - c); break;
                case 2: a = b * ch - ((a & 545) ^ (a | b)); break;
                case 3: a ^= a * b ^ (b ^ Integer.bitCount(a)); break;
                default: a = (a + (Integer.rotateRight(c, b & 31) + (b - b))); break;
            }
            c = c + ((b ^ Integer.bitCount(state)) - (c - c));
            b = (c + c) * 965;
            // The character is appended before the test, so a boundary ends the chunk with this
            // character and the next chunk starts fresh.
            current.append(ch);
            // A chunk closes when bits 1 and 2 of the mix are both clear.
            if (((((Integer.rotateLeft(c, 11) + b) ^ a) & 6)) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Any characters left after the last boundary form the final chunk.
        if (current.length() > 0) { parts.add(current.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes up to 32 values into new ints, then insertion-sorts the mixed values, not the
     * originals. The while test moves smaller entries right when ascending is true, so true yields
     * the largest first: mixed values 3 and 7 come out as 7, 3.
     */
    public int[] sortInts(int[] values, boolean ascending) {
        int a = state;
        int b = Integer.reverse(a) ^ 400899196;
        int c = 400899196;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // c ^ (c ^ x) equals x, so c becomes the lowest set bit of b, or 0 when b is 0.
            c = c ^ (c ^ Integer.lowestOneBit(b));
            a = a ^ ((c + v) * 853 ^ ((c | v) ^ (c & 374)));
            a = a + (a ^ a);
            for (int j = 0; j < 3; j++) { b = b ^ (a - b ^ Integer.rotateLeft(c, c & 31)); }
            r[i] = a ^ (b ^ Integer.rotateLeft(c, 17));
        }
        // Each key slides left past the entries the test places after it. The strict comparison
        // stops at equal values.
        for (int i = 1; i < n; i++) {
            int key = r[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? r[j] < key : r[j] > key)) {
                r[j + 1] = r[j];
                j--;
            }
            r[j + 1] = key;
        }
        return r;
    }

    /**
     * Reads up to 64 characters from last to first. For each character it adds (b & 3) + 1,
     * between 1 and 4, to one of seven buckets. The counts therefore sum to between the number of
     * characters read and four times that, and empty input gives all zeros.
     */
    public int[] bucketCounts7(String value) {
        int a = state;
        int b = Integer.reverse(a) ^ 400899297;
        int c = 400899297;
        String s = value == null ? "" : value;
        int length = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            int shift = ch & 31;
            c = (c ^ Integer.rotateLeft(c, shift)) + (Integer.rotateRight(b, a & 31) - ((b | b) ^ (b & 469)));
            int temp = b - state + (b ^ Integer.reverseBytes(a));
            b = temp - (temp ^ ch ^ ((state | a) ^ (a & 736)));
            for (int j = 0; j < 2; j++) { if (c * a == j) { a = b >> (c & 31) ^ b >>> (j & 31); } else { b = b ^ (a - a); } }
            a = c >> shift;
            // Clearing the sign bit keeps the % 7 index in 0..6. A negative int would give a
            // negative remainder.
            counts[((Integer.rotateLeft(c, 27) + b ^ a) & 2147483647) % 7] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps up to 32 ints to new ints in order. a, b and c carry over, so each output depends on
     * the values before it as well as on its own value.
     */
    public int[] mixIntArray(int[] values) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 400899739;
        int c = 400899739;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int shift = a & 31;
            Integer.rotateRight(b, shift);
            Integer.highestOneBit(a);
            for (int j = 0; j < 3; j++) { c ^= ((a | c) ^ (a & 82)) - Integer.rotateLeft(a, shift); }
            int temp = c - (b + b);
            // v first enters here, through (b | v) ^ (b & 224), and again when c is rebuilt.
            b ^= (temp >>> shift) - ((b | v) ^ (b & 224));
            a = temp - state;
            c = Integer.rotateLeft(b, a & 31) - (Integer.bitCount(b) ^ b) + v + ((a >>> (b & 31)));
            // Three passes. The test (b + c) * 167 < j2 chooses between folding a shift by v into
            // c and adding a rotated copy of a to a.
            for (int j2 = 0; j2 < 3; j2++) { if ((b + c) * 167 < j2) { c ^= state * c - (a << (v & 31)); } else { a += (c ^ j2) + Integer.rotateRight(a, a & 31); } }
            r[i] = a ^ (b ^ Integer.rotateLeft(c, 5));
        }
        return r;
    }

    /**
     * Produces min(64, max(0, rounds)) packed longs, so zero or negative rounds give an empty
     * list. rounds is also XORed into the seed, so it shapes the values as well as the count.
     */
    public List<Long> longSequence(int rounds) {
        int a = state ^ rounds;
        int b = Integer.bitCount(a) ^ 400899534;
        int c = 400899534;
        List<Long> r = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, rounds));
        for (int i = 0; i < n; i++) {
            int temp = b - Integer.rotateLeft(b, i & 31);
            for (int j = 1; j-- > 0;) { int mixed = a ^ ((a | a) ^ (a & 931)) - (Integer.reverseBytes(a) ^ temp); a = mixed + (c * c + state * mixed); }
            Integer.rotateRight(a, c & 31);
            for (int j2 = 0; j2 < 4; j2++) { a += temp << (temp & 31); }
            // lowestOneBit(i) is 0 for i = 0 and, for example, 2 for i = 6, so c changes only from
            // the second step on.
            c = c ^ Integer.lowestOneBit(i);
            int next = temp + ((a | i) ^ (a & 336) ^ ((temp | temp) ^ (temp & 641)));
            b = next ^ next - state - (a - next);
            // Packed like hashGrid: the mix word goes in the high half and c in the low half.
            r.add(((long) (Integer.rotateLeft(c, 5) ^ a ^ b) << 32) ^ ((long) c & 0xffffffffL));
        }
        return r;
    }

    /**
     * Mixes up to 32 values, then selection-sorts the mixed ints. Each pass picks the largest
     * remaining entry when ascending is true, so true yields the largest first: mixed values 2, 9,
     * 5 come out as 9, 5, 2.
     */
    public int[] selectionSortInts(int[] values, boolean ascending) {
        int a = state;
        int b = Integer.bitCount(a) ^ 400899863;
        int c = 400899863;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b += Integer.rotateRight(a, c & 31);
            int temp = (a ^ c) + (v ^ b);
            int mixed = temp - (Integer.bitCount(b) ^ temp);
            c = (Integer.bitCount(b) ^ c) - c;
            a = mixed + state - Integer.rotateLeft(b, b & 31);
            r[i] = a ^ (b ^ Integer.rotateLeft(c, 8));
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            // The strict comparison keeps the first of equal extremes. The swap below also runs
            // when best equals i, which leaves the array as it was.
            for (int j = i + 1; j < n; j++) { if (ascending ? r[j] > r[best] : r[j] < r[best]) { best = j; } }
            int t = r[i];
            r[i] = r[best];
            r[best] = t;
        }
        return r;
    }

    /**
     * Reads up to 64 characters from last to first and chunks them, so each chunk holds characters
     * in reverse order; reversing the joined chunks gives back the prefix. A boundary needs the
     * low two bits of the mix clear. Returns a mutable ArrayList rather than an array.
     */
    public List<String> splitReversedChunks(String value) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 400899374;
        String s = value == null ? "" : value;
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            int temp = a - (a - a - 398217396) - (400899374 - state ^ (Integer.highestOneBit(400899374) ^ 400899374));
            Integer.rotateLeft(b, temp & 31);
            Integer.lowestOneBit(state);
            // Four rounds of temp = (temp * b) ^ 0x4f4b8000.
            for (int j = 0; j < 4; j++) { temp = temp * b ^ 0x4f4b8000; }
            a = temp + (400899374 + temp + ((state | temp) ^ (temp & 124)));
            current.append(ch);
            if (((((Integer.rotateLeft(400899374, 31) - b) ^ a) & 3)) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) { parts.add(current.toString()); }
        return parts;
    }

    /**
     * Mixes one int with state through straight-line steps and fixed loops. The input enters the
     * seed, the rotation of c and the final f.
     */
    public int mixHash(int input) {
        int a = state ^ input;
        int b = Integer.reverse(a) ^ 400899334;
        // Precedence: 400899334 ^ (400899334 + b + rotateRight(b, input & 31)).
        int c = 400899334 ^ 400899334 + b + Integer.rotateRight(b, input & 31);
        int d = a - (Integer.lowestOneBit(state) ^ a ^ c * state);
        // d ^ d is 0, so each pass sets c to 2c - d. After three passes, c is 8c - 7d in terms of
        // its value on entry, modulo 2^32.
        for (int i = 3; i-- > 0;) { c = c - (d - c) - (d ^ d); }
        int e = c ^ (c + state) * 329 + (b << (state & 31));
        for (int i2 = 0; i2 < 4; i2++) { b += e - b - (Integer.reverseBytes(b) ^ e); }
        int f = b - input ^ (e + d) * 339 ^ e;
        // Rotating right by f & 31 and then left by 11 turns f by 11 - (f & 31) places. The result
        // is then (that - b) ^ d.
        return Integer.rotateLeft(Integer.rotateRight(f, f & 31), 11) - b ^ d;
    }

    /**
     * Returns one character for each character read, up to 64, in reverse input order. Each one is
     * (mix & 63) + 32, so the output stays in the printable range from space to underscore.
     */
    public String hashToChars(String value) {
        int a = state;
        int b = Integer.bitCount(a) ^ 400900075;
        int c = 400900075;
        String s = value == null ? "" : value;
        int length = Math.min(s.length(), 64);
        StringBuilder r = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            int temp = b ^ ((c + ch) * 225 ^ state + a);
            Integer.rotateLeft(temp, a & 31);
            c = (a ^ temp) + a * temp;
            // The unsigned shift keeps the left side non-negative, but temp may be negative, so
            // this is a signed comparison.
            if (c >>> (temp & 31) > temp) { temp = temp - (Integer.reverseBytes(temp) ^ temp) + (c - state); } else { c += (c | ch) ^ (c & 501); }
            b = ((a - ch) ^ (temp >> (temp & 31)));
            r.append((char) ((((Integer.rotateLeft(c, 28) + b) ^ a) & 63) + 32));
        }
        return r.toString();
    }

    /**
     * Hashes up to 64 characters from last to first, with seed XORed into state. Empty or null
     * input returns a value built from the seeds alone.
     */
    public int hashStringSeeded(String value, int seed) {
        int a = state ^ seed;
        int b = Integer.reverseBytes(a) ^ 400899902;
        int c = 400899902;
        String s = value == null ? "" : value;
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            a = a - (a * a ^ (state | b) ^ (b & 725));
            // The low two bits of lowestOneBit(a) ^ c choose which of b or c is stepped. Value 3
            // takes the default.
            switch ((Integer.lowestOneBit(a) ^ c) & 3) {
                case 0: b += Integer.highestOneBit(a) ^ a; break;
                case 1: c += (c | a) ^ (c & 772); break;
                case 2: c += Integer.bitCount(a) ^ c; break;
                default: b -= (b ^ a) + Integer.rotateRight(c, b & 31); break;
            }
            int temp = b + (ch + a) * 373;
            int diff = a - temp;
            b = (temp ^ Integer.reverseBytes(state)) + diff;
        }
        // Precedence: (rotateLeft(c, 18) + b) ^ a.
        return Integer.rotateLeft(c, 18) + b ^ a;
    }

    /**
     * Same mix-then-insertion-sort shape as sortInts, with its own chain. ascending true again
     * places larger mixed values first.
     */
    public int[] insertionSortInts(int[] values, boolean ascending) {
        int a = state;
        int b = Integer.reverse(a) ^ 400899262;
        int c = 400899262;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b += (a | a) ^ (a & 95);
            int temp = c + (Integer.rotateRight(c, b & 31) - (Integer.highestOneBit(b) ^ a));
            for (int j = 1; j-- > 0;) { b = (b ^ a) + (a >> (a & 31)); a ^= (temp + j) * 799 ^ Integer.rotateRight(b, j & 31); }
            int mixed = temp - state * b;
            // A signed comparison chooses the arm. Only the else arm feeds v into c here, while
            // both paths feed v into a on the line after the branch.
            if (a + mixed <= b) {
                a += a * b;
                c = mixed ^ ((a | b) ^ (a & 95) ^ (a ^ b));
            } else {
                c = mixed - ((mixed + v) * 313 + ((mixed | a) ^ (mixed & 330)));
            }
            a -= ((c | c) ^ (c & 519)) - (a - v);
            r[i] = Integer.rotateLeft(c, 9) + b ^ a;
        }
        for (int i = 1; i < n; i++) {
            int key = r[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? r[j] < key : r[j] > key)) {
                r[j + 1] = r[j];
                j--;
            }
            r[j + 1] = key;
        }
        return r;
    }

    /**
     * Thirteen-bucket form of the character counting. It uses the same reversed read, the same
     * weights of 1 to 4 and the same sign-cleared modulo, so indices stay in 0..12.
     */
    public int[] bucketCounts13(String value) {
        int a = state;
        int b = Integer.bitCount(a) ^ 400900107;
        int c = 400900107;
        String s = value == null ? "" : value;
        int length = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            int temp = b ^ b * b;
            int diff = c - temp * a;
            c = diff ^ (diff ^ a) - (temp >>> (diff & 31));
            // A signed compare of (a + ch) * 571 with temp picks which b update runs. Only the
            // first arm also adjusts c, using the bit count of ch.
            if ((a + ch) * 571 > temp) {
                b = temp ^ a - temp;
                c -= (a ^ c) + (Integer.bitCount(ch) ^ b);
            } else {
                b = temp ^ c * temp - c * c;
            }
            counts[((Integer.rotateLeft(c, 9) ^ a ^ b) & 2147483647) % 13] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes up to 64 characters in forward order, with seed XORed into state.
     */
    public int hashStringAltSeed(String value, int seed) {
        int a = state ^ seed;
        int b = Integer.bitCount(a) ^ 400900027;
        int c = 400900027;
        String s = value == null ? "" : value;
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(i);
            switch ((b ^ a) & 3) {
                case 0: b = b ^ (a + c); break;
                case 1: a = (b >> (b & 31)) - ((b | ch) ^ (b & 297)); break;
                case 2: b = (a >>> (state & 31)) - Integer.rotateRight(a, ch & 31); break;
                default: c = c - (c + ch); break;
            }
            Integer.rotateLeft(b, a & 31);
            Integer.reverseBytes(ch);
            int temp = c - state;
            a = temp ^ Integer.rotateLeft(temp, ch & 31) + (b + temp);
            int shift = b & 31;
            // a >>> shift is non-negative, so this branch needs the bits of a above the shift to
            // form 0, 1 or 2.
            if (a >>> shift <= 2) { a = (a ^ b + c) + Integer.rotateRight(b, shift); } else { c ^= Integer.rotateLeft(c, shift) ^ c - state; }
            c += a * a - Integer.rotateLeft(c, state & 31);
            b = (b ^ ch) + (a - state);
        }
        // Precedence: (rotateLeft(c, 16) - b) ^ a.
        return Integer.rotateLeft(c, 16) - b ^ a;
    }

    /**
     * Walks up to 32 values with target folded into the seed, computes a word for each position
     * and compares it with target. found is overwritten on each match, so the last matching index
     * is returned, or -1 when nothing matches or values is null.
     */
    public int findLastMatchIndex(int[] values, int target) {
        int a = state ^ target;
        int b = Integer.reverseBytes(a) ^ 400899887;
        int c = 400899887;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = a + b;
            c -= sum - sum;
            int temp = a - (Integer.rotateLeft(c, state & 31) + (c + c) * 539);
            a = temp + temp * state;
            b += Integer.reverseBytes(state) ^ a;
            // c + a == a holds exactly when c is 0, even though int addition wraps.
            if (c + a == a) {
                c += c * b;
                a ^= v * a - (b >>> (a & 31));
            } else {
                b = a - v - (Integer.bitCount(state) ^ c);
            }
            if ((Integer.rotateLeft(c, 28) ^ a ^ b) == target) { found = i; }
        }
        return found;
    }

    /**
     * Same scan shape as findLastMatchIndex, with another chain. There is no early exit and found
     * is overwritten on every match, so it also returns the largest matching index, or -1.
     */
    public int findFirstMatchIndex(int[] values, int target) {
        int a = state ^ target;
        int b = Integer.bitCount(a) ^ 400900093;
        int c = 400900093;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int temp = b - ((Integer.lowestOneBit(c) ^ a) + (state + b));
            b = temp - (temp ^ c);
            // Two passes. Each XORs b with a masked a | c, then XORs c with b shifted right by a &
            // 31.
            for (int j = 2; j-- > 0;) { b ^= (a | c) ^ (a & 118); c ^= b >> (a & 31); }
            int diff = a - c * b;
            a = diff + ((v + c) * 345 ^ (Integer.reverseBytes(c) ^ diff));
            if (((Integer.rotateLeft(c, 13) - b) ^ a) == target) { found = i; }
        }
        return found;
    }

    /**
     * Produces one byte for each input byte, up to 32, from a chain seeded by state ^ seed.
     */
    public byte[] mixBytes(byte[] values, int seed) {
        int a = state ^ seed;
        int b = Integer.reverseBytes(a) ^ 400899612;
        int c = 400899612;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            int temp = b + a + (c ^ a);
            Integer.bitCount(c);
            Integer.rotateLeft(a, c & 31);
            Integer.rotateLeft(temp, state & 31);
            Integer.reverse(temp);
            for (int j = 0; j < 4; j++) { c ^= a + a; }
            int mixed = temp ^ (temp + state) * 125;
            // mixed - mixed is 0, so a is zero when the next element starts.
            a = mixed - mixed;
            b = mixed - (((mixed | c) ^ (mixed & 9)) + (mixed >>> (state & 31)));
            // The cast keeps the low eight bits of (rotateLeft(c, 4) + b) ^ a.
            r[i] = (byte) (Integer.rotateLeft(c, 4) + b ^ a);
        }
        return r;
    }

    /**
     * Returns running totals: r[i] is r[i - 1] minus the packed word of element i, starting from
     * 0, so r[0] is the negated first word. Long arithmetic wraps silently on overflow.
     */
    public long[] cumulativeLongs(int[] values) {
        int b = Integer.reverse(state) ^ 400899434;
        int c = 400899434;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] r = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int temp = Integer.reverse(c) ^ c ^ ((c | v) ^ (c & 781));
            for (int j = 3; j-- > 0;) { b += (b + b) * 247 + temp * v; temp = b ^ b ^ ((c | j) ^ (c & 556)); }
            c = c - state * b;
            // b ^= b sets b to 0 for the rest of this element. On the next element the loop
            // rebuilds it, starting from temp * v.
            b ^= b;
            int mixed = temp - (b + v ^ ((b | c) ^ (b & 846)));
            int out;
            // When this test holds, c is rebuilt from Integer.reverse(v) before the word is
            // packed.
            if ((Integer.highestOneBit(mixed) ^ c) == 25) {
                c = Integer.reverse(v) ^ mixed;
                out = mixed - (mixed * b - (b << (state & 31)));
            } else {
                out = mixed ^ (Integer.lowestOneBit(b) ^ mixed) + v * c;
            }
            // Same packing as hashGrid, but subtracted from the total rather than returned.
            total -= (((long) (Integer.rotateLeft(c, 22) + b ^ out) << 32) ^ ((long) c & 0xffffffffL));
            r[i] = total;
        }
        return r;
    }

    /**
     * Byte mixer like mixBytes. Each input byte enters through a rotate count and through the
     * later b and c steps.
     */
    public byte[] mixBytesAlt(byte[] values, int seed) {
        int a = state ^ seed;
        int b = Integer.reverseBytes(a) ^ 400900089;
        int c = 400900089;
        int n = values == null ? 0 : Math.min(values.length, 32);
        byte[] r = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = values[i];
            // v & 31 on a negative byte uses the low five bits of its sign-extended int; for
            // example, (byte) -1 gives 31.
            a = a ^ ((state | b) ^ (b & 889)) ^ (b ^ b) + Integer.rotateRight(c, v & 31);
            for (int j = 0; j < 3; j++) { if (state + a > b) { c = a << (a & 31); } else { b += (c | b) ^ (c & 106) ^ (c * c); } }
            int temp = c + (Integer.lowestOneBit(b) ^ a);
            b = temp - b + (a ^ v);
            c = temp ^ a + b;
            // The rotated b picks the step. Values 2 and 3 take the default, a += a + a, which
            // triples a.
            switch (Integer.rotateRight(b, a & 31) & 3) {
                case 0: c = (a | v) ^ (a & 377); break;
                case 1: c -= Integer.reverse(v) ^ a ^ c * a; break;
                default: a += a + a; break;
            }
            r[i] = (byte) (Integer.rotateLeft(c, 20) - b ^ a);
        }
        return r;
    }

    /**
     * Takes the gcd of two positive longs built from |x| and |y| plus offsets derived from the
     * mix, then XORs in a mix word.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ state;
        int b = Integer.reverse(a) ^ 400899222;
        int c = ((400899222 | x) ^ 148) - (400899222 + state) * 555;
        if ((Integer.highestOneBit(x) ^ b) == b) {
            int temp = b + (a * c + (b - state));
            b = temp - (c - state + (temp + a));
        } else {
            a -= (Integer.reverseBytes(a) ^ b) + (c - b);
        }
        Integer.rotateRight(b, b & 31);
        int d = a - state;
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648. Adding (a &
        // 255) + 1 makes u at least 1, and v likewise, so the loop starts with a nonzero divisor.
        long u = Math.abs((long) x) + (a & 255) + 1L;
        long v = Math.abs((long) y) + (d & 255) + 1L;
        // Euclid's algorithm. For example, the pair (13, 19) steps to (19, 13), then (13, 6), then
        // (6, 1), then (1, 0), giving 1.
        while (v != 0L) {
            long t = u;
            u = v;
            v = t % v;
        }
        // The int mix a ^ (rotateLeft(d, 18) - b) is sign-extended to long, so a negative mix
        // flips all the high 32 bits of u.
        return u ^ (a ^ Integer.rotateLeft(d, 18) - b);
    }

    /**
     * Splits the first 64 characters, read from last to first, at positions chosen by the mix
     * rather than at spaces. A chunk closes when bit 1 of the mixed word is clear.
     */
    public String[] splitWords(String value) {
        int a = state;
        int b = Integer.reverse(a) ^ 400899501;
        int c = 400899501;
        String s = value == null ? "" : value;
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            b += state * b;
            // Four rounds of a = a * state + (c ^ a).
            for (int j = 0; j < 4; j++) { a = a * state + (c ^ a); }
            a = (a ^ ch) + ((a | c) ^ (a & 416));
            for (int j2 = 1; j2-- > 0;) { if ((Integer.reverseBytes(j2) ^ c) < c) { c = ((a | a) ^ (a & 555)) + (state + b); } else { c = c - (Integer.reverseBytes(a) ^ b); } }
            int temp = c ^ (a - b ^ b + a);
            c = temp ^ b - b - (temp << (temp & 31));
            current.append(ch);
            if (((Integer.rotateLeft(c, 16) ^ a ^ b) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) { parts.add(current.toString()); }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Fifteen-bucket form of the character counting. It uses the reversed read, weights of 1 to 4
     * and a sign-cleared modulo, which keeps indices in 0..14.
     */
    public int[] bucketCounts15(String value) {
        int a = state;
        int b = Integer.bitCount(a) ^ 400899772;
        int c = 400899772;
        String s = value == null ? "" : value;
        int length = Math.min(s.length(), 64);
        int[] counts = new int[15];
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            int temp = a + a ^ c + ch;
            int mixed = b - (c + c) * 835;
            for (int j = 1; j-- > 0;) { c += temp + mixed; temp = temp ^ Integer.bitCount(temp); }
            a = temp ^ (c + ch ^ (temp ^ c));
            // Three passes, with j2 = 3, 2, 1. Each either XORs a masked state | a into mixed or
            // adds reverse(c) ^ a to it.
            for (int j2 = 3; j2 > 0; j2--) { if ((Integer.reverse(mixed) ^ a) == j2) { mixed ^= (state | a) ^ (a & 919); } else { mixed += Integer.reverse(c) ^ a; } }
            c += ((a << (ch & 31))) ^ ((a >>> (a & 31)));
            b = (mixed ^ (c + a) * 937);
            counts[((Integer.rotateLeft(c, 13) - b ^ a) & 2147483647) % 15] += (b & 3) + 1;
        }
        return counts;
    }

    /**
     * Reversed-order chunking like splitReversedChunks. A chunk closes when the low three bits of
     * the mix are clear, and the method returns a mutable list.
     */
    public List<String> splitByMask(String value) {
        int a = state;
        int b = Integer.bitCount(a) ^ 400899866;
        int c = 400899866;
        String s = value == null ? "" : value;
        int length = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            b = b ^ ((Integer.reverseBytes(c) ^ c) - (c ^ a));
            int temp = (a >> (state & 31)) + (state + b) * 731;
            // Four rounds of b = b ^ ((state + b) * 259).
            for (int j = 4; j-- > 0;) { b = b ^ (state + b) * 259; }
            c = b + temp;
            a = temp - (temp * c - (temp << (ch & 31)));
            current.append(ch);
            if (((Integer.rotateLeft(c, 14) + b ^ a) & 7) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) { parts.add(current.toString()); }
        return parts;
    }

    /**
     * Hashes up to 64 characters from last to first, with seed XORed into state. The low five bits
     * of each character rotate b and mixed.
     */
    public int hashStringMixed(String value, int seed) {
        int a = state ^ seed;
        int b = Integer.bitCount(a) ^ 400899216;
        int c = 400899216;
        String s = value == null ? "" : value;
        int length = Math.min(s.length(), 64);
        for (int i = 0; i < length; i++) {
            char ch = s.charAt(length - 1 - i);
            a ^= b + c + (c >>> (state & 31));
            int temp = Integer.lowestOneBit(ch) ^ a;
            int shift = ch & 31;
            b += temp + Integer.rotateLeft(b, shift);
            int mixed = c ^ b;
            // The low two bits of lowestOneBit(state) ^ b pick the branch. At the default state,
            // lowestOneBit is 4, so only the low bits of b decide.
            switch ((Integer.lowestOneBit(state) ^ b) & 3) {
                case 0: a -= (state + mixed) * 591; break;
                case 1: mixed -= state; break;
                case 2: b -= Integer.rotateRight(a, mixed & 31); break;
                default: a ^= (state ^ a) - (b - mixed); break;
            }
            int rotated = Integer.rotateLeft(mixed, shift);
            c = rotated + (((state | rotated) ^ (rotated & 622)) + (rotated + rotated) * 65);
        }
        // Precedence: (rotateLeft(c, 28) + b) ^ a.
        return Integer.rotateLeft(c, 28) + b ^ a;
    }

    /**
     * Row-major grid fold with its own steps. It packs (rotateLeft(c, 21) - b) ^ a over c, as
     * hashGrid does.
     */
    public long hashGridAlt(int[][] grid) {
        int a = state;
        int b = Integer.bitCount(a) ^ 400900013;
        int c = 400900013;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                int temp = (a | c) ^ (c & 782) ^ b - v;
                for (int j2 = 0; j2 < 3; j2++) { if (temp - temp <= j2) { temp ^= state * temp - (temp - b); } else { temp = (b + b) * 969 - (c + c) * 711; } }
                int next;
                // A signed compare decides whether v feeds next directly or next comes from
                // shifted b and c.
                if ((b + 1) * 667 >= temp) {
                    next = c + (b - b + (temp + v));
                } else {
                    next = c + ((b >>> (state & 31)) - (c >> (c & 31)));
                }
                a = Integer.reverse(b) ^ next;
                c = next - ((a | next) ^ (a & 345));
            }
        }
        return ((long) (Integer.rotateLeft(c, 21) - b ^ a) << 32) ^ ((long) c & 0xffffffffL);
    }

    /**
     * Reads each row from its last kept column back to the first, like hashGridReversed, with a
     * different chain. The packing uses rotateLeft(c, 23).
     */
    public long hashGridDiagonal(int[][] grid) {
        int a = state;
        int b = Integer.reverseBytes(a) ^ 400899818;
        int c = 400899818;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) {
                continue;
            }
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][cols - 1 - j];
                for (int j2 = 0; j2 < 2; j2++) { b -= a + a - Integer.rotateLeft(c, state & 31); }
                c = (b + state) * 427 - (c + state) * 427;
                // Four passes. The rotation of a runs only when c - a equals the pass number;
                // otherwise b is stepped.
                for (int j3 = 0; j3 < 4; j3++) { if (c - a == j3) { a = Integer.rotateLeft(a, c & 31) ^ (Integer.reverse(v) ^ b); } else { b += (b << (b & 31)) + ((state | b) ^ (b & 647)); } }
                a = b - v;
                b += ((c | a) ^ (c & 871)) + Integer.rotateLeft(b, a & 31);
            }
        }
        return ((long) (Integer.rotateLeft(c, 23) - b ^ a) << 32) ^ ((long) c & 0xffffffffL);
    }

    /**
     * Single-int mixer that takes no detour through another class. One signed comparison chooses
     * how mixed is built.
     */
    public int mixIntAlt(int input) {
        int a = state ^ input;
        int b = Integer.reverse(a) ^ 400899336;
        int temp = 400899336;
        int mixed;
        if (b + 400899336 <= a) {
            temp = 400899336 ^ b + b;
            mixed = a + (temp + temp) * 955;
        } else { mixed = (a + input) * 949 ^ (Integer.bitCount(input) ^ b); }
        int d = mixed - b * temp;
        int e = b + b * b;
        int f = d ^ Integer.reverseBytes(d);
        // Precedence: ((f + e) * 127) ^ (f + input) ^ rotateLeft(temp, 12) ^ e.
        return (f + e) * 127 ^ f + input ^ Integer.rotateLeft(temp, 12) ^ e;
    }
}
