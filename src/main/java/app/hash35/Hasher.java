/*
 * Turns ints, longs, strings, byte arrays, int grids and string maps into scrambled numbers,
 * printable codes, runs of characters, sorted derived arrays, bucket tallies and re-keyed maps.
 * Each public method starts its local state words from the shared seed field. It then loops over a
 * bounded prefix of its input (most cap at 64 characters, 32 elements or 16 by 16 cells) and
 * updates that state with rotations, byte and bit reversals and multiplications that wrap on
 * overflow. No method assigns seed, and each keeps its working state in locals, so calls need no
 * particular order. One method hands its first step to Mixer5.
 */
package app.hash35;

import app.hash11.Mixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Hasher {
    /**
     * Every method reads this value when it builds its starting state. None of them assign it, so
     * a change here alters the results of every later call.
     */
    public int seed = 218179;
    public final long salt = 313976624L;

    /**
     * Starts from seed XOR value and runs one fixed mixing pass. The two low bits of a + b then
     * choose one of four updates, and a, b and seed are folded through shifts and a rotation into
     * the result.
     */
    public int mixBits(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x12b6e744;
        int i = 1;
        // The do-while starts with i = 1 and decrements once, so its body runs exactly one time.
        // mix takes the first branch unless orig ^ 0x340 equals 16.
        do {
            int orig = a | 0x12b6e744;
            int mix = (orig ^ 0x340) != 16
                    ? (313976644 * value)
                    : (a * b + seed * 313976644);
            b ^= mix;
            i--;
        } while (i > 0);

        // Masking with 3 keeps sel in 0..3. For example, a + b = 10 (binary 1010) gives sel 2,
        // which replaces b with a fixed constant.
        int sel = (a + b) & 3;
        if (sel == 0) {
            b = Integer.rotateRight(a, b & 31) + (313976644 >> (value & 31));
        } else if (sel == 1) {
            a = a + (a * a);
        } else if (sel == 2) {
            b = 899402256;
        } else if (sel == 3) {
            b = 0x12b6e744 ^ seed;
        } else {
            a = a ^ (b + b - (value + b));
        }

        // Shift counts here and below are masked to 0..31, which matches how Java uses only the
        // low five bits of an int shift count.
        int d = b - (313976644 >>> (seed & 31));
        int e = (a >> (d & 31)) ^ ((seed | 0x12b6e744) ^ 0x204) ^ 0x12b6e744;
        int f = a - (a + e - (seed + a) * 529);
        int h = e ^ f;

        h = h ^ f;
        h = h ^ (Integer.rotateLeft(e, 23) - d);
        return h;
    }

    /**
     * Cuts the text, read from its last character backwards, into runs. After each character is
     * appended, an even check value closes the current run. Joining the returned pieces gives the
     * first 64 characters of text in reverse order.
     */
    public String[] splitChunks(String text) {
        int a = seed;
        int step = 313976934;
        int c = Integer.reverse(a) ^ 0x12b6e866;
        // A null text is treated as empty, so the method returns an empty array instead of
        // throwing.
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        int i = 0;

        while (i < textLen) {
            // Index textLen - 1 - i walks from the end of the capped prefix to its start. For
            // "abc" the characters arrive as c, b, a.
            char ch = text.charAt(textLen - 1 - i);
            c += step - c;
            if (step * a > step) {
                c += (step + step) * 807;
            } else {
                step = (Integer.reverseBytes(c) ^ a) - step * seed;
            }
            step -= a - c;
            a ^= (seed + c) * 143;
            int shift = a & 31;
            // Rotating a by its own low five bits and then masking with 3 picks one of four
            // updates. Only branch 2 feeds the current character into the state; there, the
            // expression is (a * ch) ^ (c + c).
            int branchSel = Integer.rotateLeft(a, shift) & 3;
            if (branchSel == 0) {
                int rr = Integer.rotateRight(step, step & 31) - (Integer.reverse(step) ^ c);
                step = step + rr;
            } else if (branchSel == 1) {
                step = c >>> (step & 31);
                step += c >>> shift;
            } else if (branchSel == 2) {
                a = a * ch ^ c + c;
            } else {
                step = a - step;
            }

            chunk.append(ch);
            int check = (Integer.rotateLeft(step, 5) - c) ^ a;
            // A zero low bit ends the run right after the character just appended. For "abc", if
            // only the check after 'c' is even, the result is ["c", "ba"].
            if ((check & 1) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }

            i++;
        }

        // The trailing run is added only if it is non-empty. Every earlier run holds at least the
        // character appended before it closed, so the result never contains an empty string.
        if (chunk.length() > 0) parts.add(chunk.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one output byte per input byte, for at most the first 32 bytes. Each byte's value
     * and its low five bits steer the state, and the output byte is the low eight bits of a mix of
     * b, a and c. rounds enters only through the starting a = rounds ^ seed.
     */
    public byte[] scrambleBytes(byte[] input, int rounds) {
        int a = rounds ^ seed;
        int b = 313977157;
        int c = Integer.bitCount(a) ^ 0x12b6e945;
        int d = 0;
        // A null input yields an empty array, and longer inputs are cut to 32 bytes, so out.length
        // is min(length, 32).
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];

        while (d < n) {
            byte v = input[d];
            int x = c - (b - a + (b ^ seed));
            int z = (b ^ x ^ (a ^ a)) + seed;
            c = x - (a - z + (z + z) * 119) + (Integer.reverse(seed) ^ a);
            int y = z + (Integer.reverse(seed) ^ a ^ (Integer.highestOneBit(c) ^ z));
            // v is a signed byte, but v & 31 still falls in 0..31. For v = -1 the shift is 31.
            int shift = v & 31;
            // Inside the parentheses, + and >> bind before ^, so this computes y ^ ((y + v) ^ (y
            // >> shift)).
            b = y ^ (y + v ^ y >> shift);
            if ((Integer.reverse(c) ^ a) <= c) {
                int w = a - ((c + c) * 907 ^ Integer.rotateRight(b, c & 31));
                a = w + ((v + b) * 365 ^ w << (w & 31));
            } else {
                c -= Integer.rotateRight(b, shift);
            }

            out[d] = (byte) (Integer.rotateLeft(b, 29) ^ a ^ c);
            d++;
        }

        return out;
    }

    /**
     * Maps each of the first 64 characters, taken last to first, to one printable character. The
     * output length is therefore min(text.length(), 64).
     */
    public String encodeText(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6e791;
        int c = 313976721;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        int i = 0;

        while (i < n) {
            char ch = text.charAt(n - 1 - i);
            // Additive operators bind before <<, so the whole sum a + (...) - ch is shifted.
            // Inside the parentheses, & binds before ^, giving (b | ch) ^ (b & 0xfe).
            int code = a + ((b | ch) ^ b & 0xfe) - ch << (b & 31);
            if (code - c != 20) {
                b += c ^ c;
                c -= (code >> (b & 31)) + (code ^ c);
            }
            a = c << (c & 31);
            c -= ch;
            // Masking with 63 and adding 32 keeps each output character in 32..95, from space to
            // underscore. Low bits 0 give ' ' and low bits 63 give '_'.
            char cc = (char) (((Integer.rotateLeft(c, 3) + b ^ a) & 63) + 32);
            out.append(cc);
            i++;
        }

        return out.toString();
    }

    /**
     * Derives mixing words f, g and h from index, mask and seed. It then takes the greatest common
     * divisor of two positive longs built from index, mask and the low bytes of f and g, and XORs
     * that divisor with a final mix of f, g and h.
     */
    public long combineLongs(int index, int mask) {
        int a = index ^ mask ^ seed;
        int b = Integer.reverse(a) ^ 0x12b6e806;
        int c;
        if (a + index <= 313976838) {
            int t = a + (0x12b6e806 ^ Integer.reverse(index));
            c = (Integer.highestOneBit(index) ^ b) + (t - seed);
        } else {
            c = 313976838 * a;
        }
        int d = c + c;
        int e = b ^ (d ^ index) - (b + index);
        int f = d - (e + e) * 947;
        for (int k = 0; k < 2; k++) {
            e -= f;
        }
        int g = c + (c + e - (c - e));
        int h = e - ((g | index) ^ g & 0x1ed);

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // makes both operands at least 1, so the loop below never divides by zero and x ends at
        // least 1.
        long x = Math.abs((long) index) + (f & 0xff) + 1L;
        long y = Math.abs((long) mask) + (g & 0xff) + 1L;
        // Euclid's algorithm
        while (y != 0) {
            // For x = 6 and y = 8, the pairs go (8, 6), (6, 2), (2, 0), leaving x = 2.
            long t = x % y;
            x = y;
            y = t;
        }

        // This reads as x ^ (f ^ (rotateLeft(g, 14) - h)). The int part is sign-extended to long,
        // so a negative mix also flips the upper 32 bits of the divisor.
        return x ^ (f ^ Integer.rotateLeft(g, 14) - h);
    }

    /**
     * Uses the same reversed chunking as splitChunks. Here a small bank of three state values
     * reshifts b for each character, and a run closes when bits 1 and 2 of the check are both
     * zero.
     */
    public String[] splitByMask(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6eaba;
        int c = 313977530;
        if (text == null) text = "";
        int textLen = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        int i = 0;

        while (i < textLen) {
            int[] bank = new int[3];
            char ch = text.charAt(textLen - 1 - i);
            a = a - ((c << (ch & 31)) - (c ^ c));
            bank[0] = c + c;
            bank[1] = a + c;
            bank[2] = a * a;
            int bi = 0;
            while (bi < bank.length) {
                // Each bank entry supplies one shift amount for b, so b is reshifted three times
                // per character, in bank order.
                b ^= c << (b & 31) ^ b >> (bank[bi] & 31);
                bi++;
            }
            int sum = c + (b >> (b & 31));
            c = sum - sum;
            int rot = Integer.rotateRight(c, a & 31);
            if (rot <= a) {
                int t = c + (c >> (seed & 31));
                c = t - ((Integer.reverse(seed) ^ a) - ((b | t) ^ b & 0xcf));
            } else {
                b ^= seed * b ^ ((c | ch) ^ c & 0x330);
            }

            chunk.append(ch);
            // Masking with 6 tests only bits 1 and 2. A check ending in binary 001 closes the run;
            // one ending in 010 does not.
            if (((Integer.rotateLeft(c, 7) - b ^ a) & 6) == 0) {
                parts.add(chunk.toString());
                chunk = new StringBuilder();
            }

            i++;
        }

        if (chunk.length() > 0) parts.add(chunk.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Builds one derived int for each input position, up to 32, mixing the state with that input
     * value. It then insertion-sorts the derived values ascending, or descending when desc is
     * true. The input array is only read.
     */
    public int[] sortArray(int[] values, boolean desc) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x12b6e964;
        int c = 313977188;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] work = new int[n];

        int i = 0;
        while (i < n) {
            int v = values[i];
            a += b * seed;
            int prod = b * c;
            int sel = prod | v;
            sel = sel ^ (prod & 0x2cb);
            // step is in 0..3. Steps 0 and 2 adjust a, and step 3 matches no branch.
            int step = sel & 3;

            if (step == 0) {
                a -= prod - seed;
            } else if (step == 1) {
                Integer.rotateLeft(prod, v & 31);
            } else if (step == 2) {
                a ^= (prod + v) * 883 - (Integer.highestOneBit(a) ^ a);
            }

            c = ((seed | prod) ^ prod & 0x38a) + (prod + v) ^ ((a | seed) ^ a & 0x15f);

            // The do-while runs for k = 3, 2, 1, folding the counter and v into c three times.
            int k = 3;
            do {
                int t = c + (c - v);
                c = t ^ (Integer.reverseBytes(k) ^ a) - (t - k);
                k--;
            } while (k > 0);

            b = (c << (c & 31)) - Integer.rotateLeft(c, prod & 31);
            work[i] = Integer.rotateLeft(c, 1) - b ^ a;
            i++;
        }

        // This is an insertion sort. The strict comparisons stop at equal keys, so equal values
        // keep their relative order. For [3, 1, 2] ascending, the passes give [1, 3, 2] and then
        // [1, 2, 3].
        for (int idx = 1; idx < work.length; idx++) {
            int key = work[idx];
            int j = idx - 1;
            // With desc true, larger keys move left past smaller ones, so the same input ends as
            // [3, 2, 1].
            while (j >= 0 && (desc ? work[j] < key : work[j] > key)) {
                work[j + 1] = work[j];
                j--;
            }
            work[j + 1] = key;
        }

        return work;
    }

    /**
     * Copies each entry into a new insertion-ordered map. The new key is salt + the original key +
     * a hex suffix from the mixing state, and values are converted with String.valueOf. The state
     * carries over between entries, so a key's suffix depends on every entry before it in the
     * input's iteration order.
     */
    public Map<String, String> hashKeys(Map<String, String> input, String salt) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6e8b6;
        int c = 313977014;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map gives an empty result. A null salt (the parameter, which hides the field of
        // the same name) becomes "".
        if (input == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", which is then handled like that
            // four-letter string.
            String k = String.valueOf(e.getKey());
            // The key's content enters the state only through these five low bits of its hashCode,
            // used as a rotation and shift amount.
            int len = (k.hashCode() & 31);
            int mixed = c ^ (Integer.rotateRight(c, len) ^ b * b);
            b -= b >>> (seed & 31);
            c = mixed ^ (b << len ^ (seed + a) * 891);

            int i = 0;
            // Three fixed rounds (i = 0..2) fold the lowest set bit of c into c and b.
            do {
                int n = Integer.lowestOneBit(c);
                c = c - (n ^ a ^ b + a);
                b = b ^ ((seed | c) ^ c & 0x12b);
                i++;
            } while (i < 3);

            int t = 2;
            do {
                b = b + (a + seed - (b ^ b));
                a = c - b ^ ((c | c) ^ c & 0x203);
                t--;
            } while (t > 0);

            // If two entries produce the same generated key, put replaces the earlier value. The
            // LinkedHashMap keeps the position where that key was first inserted.
            String hk = salt + k + Integer.toHexString(Integer.rotateLeft(c, 31) + b ^ a);
            out.put(hk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Scrambles one int from seed and value. value is read again in a shift amount and through its
     * lowest set bit inside a four-round loop.
     */
    public int hashInt(int value) {
        int a = seed ^ value;
        int b = Integer.reverseBytes(a) ^ 0x12b6e9f2;
        int c = 313977330;
        int mixed = a ^ Integer.rotateRight(b, 18) - ((a | b) ^ a & 0xf6)
                ^ Integer.rotateRight(313977330, b & 31) - (b >>> (value & 31));

        // Starting j at 1 makes the do-while body run once.
        int j = 1;
        do {
            b = b - (-2115868476 - (313977330 + mixed))
                    - (((seed | mixed) ^ mixed & 0x2a8) + (mixed - 313977330));
            j--;
        } while (j > 0);

        int magic = b * 313977330;
        int folded = magic + 313977330 ^ (magic + magic) * 193;
        int round = 4;
        // The loop runs for round = 4, 3, 2, 1, and each pass rotates magic by its own low five
        // bits.
        do {
            magic -= (Integer.lowestOneBit(value) ^ folded) - Integer.rotateRight(magic, magic & 31);
            c -= c * round;
            round--;
        } while (round > 0);
        return Integer.rotateLeft(c, 14) + folded ^ magic;
    }

    /**
     * Emits one printable character per input character, for the first 64 characters in forward
     * order. The state behind each character accumulates across the whole string.
     */
    public String hashString(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x12b6e8dd;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder out = new StringBuilder();
        int i = 0;

        while (i < len) {
            char ch = input.charAt(i);
            b = b - ((b + b) * 737 + Integer.rotateLeft(a, a & 31));
            b = b ^ 313977053 * seed;
            b = b - (313977053 * b - ((b | a) ^ b & 0xab));
            // When the test holds, the current character is folded into b. Otherwise b is mixed
            // with seed and a constant, read as (b - seed) ^ constant.
            b = b ^ (((0x12b6e8dd | b) ^ 0x44) < b
                    ? 0x12b6e8dd ^ ch ^ ((a | a) ^ a & 0x257)
                    : b - seed ^ 0x12b6e8de);
            // Each of the three offsets gives a rotation amount for a, and the rotated values are
            // subtracted from b in order.
            int[] offsets = {313977053 - b, Integer.reverseBytes(ch) ^ 0x12b6e8dd, (ch + b) * 693};
            for (int k = 0; k < 3; k++) {
                b -= Integer.rotateLeft(a, offsets[k] & 31);
            }
            // a changes only here, and never through the characters. It therefore follows the same
            // sequence for every input of the same length.
            a += a ^ 0x12b6e8dd;
            // As in encodeText, & 63 plus 32 keeps each character between space and underscore.
            out.append((char) (((Integer.rotateLeft(313977053, 14) + b ^ a) & 63) + 32));
            i++;
        }

        return out.toString();
    }

    /**
     * p and q enter only through a = p ^ q ^ seed. Swapping them gives the same result, and so
     * does any pair with the same XOR, such as (1, 2) and (0, 3).
     */
    public int combineInts(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.reverse(a) ^ 0x12b6e7de;
        int c = 313976798;
        int k = a - (a ^ seed);
        k = k * 313976798;
        int t = 2;
        // Two passes (t = 2, 1) each choose between two multiplications of c by comparing b ^ seed
        // with c.
        do {
            c = c + ((b ^ seed) < c ? (k * c ^ (b >>> (b & 31))) : (seed * c + (k + c) * 857));
            t--;
        } while (t > 0);

        c = c + ((b + b) + ((b + c) * 395));
        k = k + Integer.rotateRight(k, b & 31);
        return k - ((seed | k) ^ k & 0xd4 ^ c * k) ^ Integer.rotateLeft(c, 1) ^ b;
    }

    /**
     * Runs four rounds (round = 3, 2, 1, 0). Each round either adds a multiplied mix to a or XORs
     * a with a masked form of itself. The result then combines a, b and c through rotations.
     */
    public int foldInt(int x) {
        int a = seed ^ x;
        int b = (Integer.reverse(a) ^ 0x12b6e7e1) + a;
        int c = a + x;
        int i = 4;
        while (i > 0) {
            int round = i - 1;
            if (Integer.rotateLeft(c, round & 31) >= a) {
                a += b - x ^ (c + c) * 937;
            } else {
                a = a ^ ((a | round) ^ (a & 0xb7));
            }
            i--;
        }
        int res;
        // When c << (x & 31) equals a, res gets an extra multiply-and-rotate term. Otherwise res
        // is a - seed and b is rebuilt from c.
        if ((c << (x & 31)) == a) {
            res = a + ((x + a) * 519 ^ Integer.rotateLeft(b, c & 31));
        } else {
            res = a - seed;
            b = c + seed;
        }
        int x2 = Integer.rotateLeft(res, c & 31);
        // Rotating left by 31 equals rotating right by 1, so x3 is res rotated left by (c & 31) -
        // 1 places, taken mod 32.
        int x3 = Integer.rotateLeft(x2, 31);
        return x3 + b ^ res;
    }

    /**
     * Walks up to 16 rows, and up to 16 columns in each row, in row-major order, folding each cell
     * into the a, b, c state. The final state is packed into a long whose low 32 bits are c.
     */
    public long hashMatrix(int[][] grid) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x12b6e8aa;
        int c = 313977002;
        int u = 0;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        while (u < rows) {
            int[] row = grid[u];
            // Null rows are skipped. Rows of different lengths are each read up to min(length,
            // 16).
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int v = 0;
                while (v < cols) {
                    int cell = grid[u][v];
                    c = (b * cell) - (a - b);
                    int r = b + (Integer.reverse(seed) ^ c);
                    int folded = Integer.reverseBytes(r) ^ r;
                    int m = Integer.rotateRight(c, r & 31) ^ folded;
                    a = Integer.rotateLeft(m, a & 31) + a * a;
                    b = (m + a) * 119 - m * seed;

                    int sel = (c + c) & 3;
                    if (sel == 0) {
                        a -= (seed + a) * 45 - (cell + b) * 319;
                    } else if (sel == 1) {
                        a += ((a | a) ^ a & 0x118) - (seed + b);
                    } else if (sel == 2) {
                        c = (c + b) * 399 ^ c;
                    } else {
                        c = c - ((b ^ cell) + (c - seed));
                    }

                    v++;
                }
            }
            u++;
        }

        long hi = (long) (Integer.rotateLeft(c, 3) + b ^ a) << 32;
        // Masking with 0xFFFFFFFFL zero-extends c; without it, a negative c would sign-extend and
        // overwrite the high word. For c = -1 the low half is 0xFFFFFFFF and the high half stays
        // intact.
        return hi ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Hashes the first 64 characters, taken last to first, into an int. seedKey is XORed with seed
     * at the start, so different keys begin from different states.
     */
    public int hashStringSeeded(String input, int seedKey) {
        int a = seedKey ^ seed;
        int b = Integer.bitCount(a) ^ 0x12b6e743;
        int c = 313976643;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int i = 0;

        while (i < len) {
            char ch = input.charAt(len - 1 - i);
            // Additive operators bind first, so mix is (a + c) ^ (a + a).
            int mix = a + c ^ a + a;
            for (int t = 0; t < 2; t++) {
                // The test holds when the wrapped product is at most t, that is, zero or negative
                // on the first pass and at most 1 on the second.
                if ((mix + c) * 201 <= t) {
                    mix = Integer.rotateRight(a, mix & 31) ^ mix * c;
                } else {
                    c -= (mix + a) * 407 + (Integer.lowestOneBit(t) ^ c);
                }
            }
            // This is an arithmetic shift, so c keeps its sign. With a shift of 31, a positive c
            // becomes 0 and a negative c becomes -1.
            c >>= mix & 31;
            a = (a + c) * 817;
            b = c - ch ^ mix;

            // Three passes (loops = 3, 2, 1) each subtract lb ^ lm from b. next is the counter
            // value after the current pass.
            int loops = 3;
            while (loops > 0) {
                int next = loops - 1;
                int lb;
                int lm;
                if ((b ^ c) > 1) {
                    lb = Integer.highestOneBit(c) ^ a;
                    lm = b ^ b;
                } else {
                    lb = c | next;
                    lm = c & 0x2d4;
                }
                b -= lb ^ lm;
                loops = next;
            }

            i++;
        }

        // Rotating c by 16 swaps its halves before the XOR with a and b.
        int hi = Integer.rotateLeft(c, 16);
        return hi ^ a ^ b;
    }

    /**
     * Spreads weights over seven buckets, taking one step per character position for up to 64
     * positions. Each step adds 1 to 4 to a bucket chosen from the state, so for n steps the table
     * sums to between n and 4n.
     */
    public int[] countBuckets(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6e903;
        int c = 313977091;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] table = new int[7];

        int i = 0;
        while (i < len) {
            input.charAt(i);
            Integer.reverseBytes(b);
            Integer.lowestOneBit(a);
            for (int k = 0; k < 3; k++) {
                a -= b ^ c;
            }
            int t = a - (((b | seed) ^ b & 0x37c) - (a - c));
            a = t ^ t >> (seed & 31);
            int d = c - (a + c);
            b += d - b;
            c = d ^ (a ^ d);

            // Clearing the sign bit before % 7 keeps the index in 0..6. A mixed value of -1
            // becomes 2147483647, which leaves remainder 1.
            int bucket = ((Integer.rotateLeft(c, 9) - b ^ a) & 0x7FFFFFFF) % 7;
            // (b & 3) + 1 gives a weight from 1 to 4; for example, b & 3 = 2 adds 3.
            table[bucket] = table[bucket] + ((b & 3) + 1);
            i++;
        }

        return table;
    }

    /**
     * Performs the same kind of weighted tally as countBuckets, but over five buckets, reading
     * characters last to first and mixing each one into c.
     */
    public int[] bucketCountsMod5(String input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6e8a4;
        int c = 313976996;
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        int[] counts = new int[5];
        int i = 0;

        while (i < len) {
            char ch = input.charAt(len - 1 - i);
            int t = 4;
            do {
                // Four passes (t = 4..1). In the first branch, c ^= c ^ ch sets c to ch itself.
                if ((a + c) * 133 != b) {
                    c ^= c ^ ch;
                } else {
                    a -= a * t;
                }
                t--;
            } while (t > 0);

            int d = a ^ Integer.rotateLeft(b, a & 31);
            c += (ch | c) ^ c & 0x71 ^ (d ^ ch);
            for (int k = 0; k < 3; k++) {
                if (((d | d) ^ d & 0x192) == 25) {
                    d ^= Integer.rotateRight(b, c & 31);
                } else {
                    d -= ((d | b) ^ d & 0xbf) + b * b;
                }
            }

            int r = Integer.rotateLeft(c, c & 31);
            a = (d ^ seed) + r;

            int idx = Integer.rotateLeft(c, 10) ^ a ^ b;
            // Clearing the sign bit and taking % 5 gives 0..4. A mixed value of -1 maps to
            // 2147483647, which leaves remainder 2.
            counts[(idx & 0x7FFFFFFF) % 5] += (b & 3) + 1;

            i++;
        }

        return counts;
    }

    /**
     * Splits the first 64 characters, in forward order, into runs. A run closes when bits 1 and 2
     * of the check are zero, so joining the parts gives back the prefix unchanged.
     */
    public String[] splitPairs(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6e89f;
        int c = 313976991;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // weights holds two shift sources for b: d + d and seed * d. twice keeps the first of
            // these for the later update of c.
            int[] weights = new int[2];

            int base = c + (a - c);
            int d = base + (base - a);
            int twice = weights[0] = d + d;
            weights[1] = seed * d;

            int t = 0;
            // Two passes (t = 0, 1), one for each weight.
            do {
                b -= Integer.rotateRight(d, weights[t] & 31) ^ (b + a) * 27;
                t++;
            } while (t < 2);

            c = d + ((a >>> (d & 31)) + twice * 847);
            cur.append(ch);

            int m = (Integer.rotateLeft(c, 28) - b) ^ a;
            if ((m & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces a running total. Each position adds a 64-bit word built from the state, with c in
     * its low half, and out[i] holds the total after i + 1 additions, so out[0] is the first word
     * itself. Long addition wraps on overflow.
     */
    public long[] prefixSums(int[] nums) {
        int a = Integer.reverse(seed) ^ 0x12b6e983;
        int c = 313977219;
        // A null input gives an empty array, and at most 32 sums are produced.
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long state = 0;

        int i = 0;
        while (i < n) {
            int v = nums[i];
            int r = Integer.rotateRight(a, c & 31);
            int t = 0;
            // Two passes (t = 0, 1) update a and c from the rotation r taken before the loop.
            while (t < 2) {
                a -= (a + seed) * 179 - (r & 0x17b ^ (r | a));
                c ^= (r ^ seed) - Integer.rotateRight(a, a & 31);
                t++;
            }

            c += r ^ a ^ c >>> (a & 31);
            int b = a + (r + r) * 577;
            a = b - (b + c - ((b | r) ^ b & 0x36e)) + seed;

            long hi = (long) (Integer.rotateLeft(c, 6) - a ^ r) << 32;
            // As in hashMatrix, the mask zero-extends c so that only the shifted word fills the
            // high half.
            long lo = c & 0xFFFFFFFFL;
            state = state + (hi ^ lo);
            out[i] = state;

            i++;
        }

        return out;
    }

    /**
     * Works like hashKeys: it builds a new insertion-ordered map keyed by salt + original key + a
     * hex suffix, converts values with String.valueOf, and carries state across entries. Here the
     * suffix comes from state that advances once per entry, so it depends on the entry's position
     * in iteration order.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String salt) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6e8ea;
        int c = 313977066;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (salt == null) salt = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());

            int d = a + ((a >>> (c & 31)) + (Integer.bitCount(seed) ^ c));

            int t = 0;
            do {
                d ^= (b >>> (d & 31)) - (seed + c);
                c -= b + c + ((d | b) ^ d & 0xe2);
                t++;
            } while (t < 2);

            int pass = 0;
            while (pass < 2) {
                // Two passes (pass = 0, 1). The test compares against the pass number, so the
                // first pass needs highestOneBit(c) ^ d to be at most 0 and the second at most 1.
                if ((Integer.highestOneBit(c) ^ d) <= pass) {
                    int shift = d & 31;
                    b = Integer.rotateLeft(b, shift) - Integer.rotateRight(d, shift);
                } else {
                    c -= (c << (d & 31)) + Integer.rotateRight(c, pass & 31);
                }
                pass++;
            }

            b += d * d;
            a = d + (b + b);

            // Duplicate generated keys behave as in hashKeys: the later value wins, at the earlier
            // position.
            String hk = salt + k + Integer.toHexString(Integer.rotateLeft(c, 18) ^ a ^ b);
            out.put(hk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Folds each of the first 32 longs into a and b, then returns a long whose high word comes
     * from the final a and b.
     */
    public long hashLongs(long[] nums) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6eac5;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        int i = 0;
        while (i < n) {
            long v = nums[i];
            int gate = (Integer.lowestOneBit(seed) ^ 0x12b6eac5) << (seed & 31);
            // (int) (v ^ v >>> 32) XORs the upper and lower halves, the same fold Long.hashCode
            // uses, so every bit of v can affect a.
            a = a * seed ^ (((int) (v ^ v >>> 32) | gate) ^ gate & 0x246);
            Integer.rotateRight(313977541, a & 31);
            Integer.reverse(gate);

            int t = 0;
            // Three passes (t = 0..2).
            do {
                a += (Integer.lowestOneBit(seed) ^ a) - (gate + gate) * 799;
                t++;
            } while (t < 3);

            int d = seed ^ gate ^ gate;
            b = d ^ a * d + (d + a) * 147;
            i++;
        }

        long hi = (long) (Integer.rotateLeft(313977541, 16) - b ^ a) << 32;
        return hi ^ (313977541 & 0xFFFFFFFFL);
    }

    /**
     * Works like hashMatrix, but reads each row's capped columns from right to left, uses
     * different update rules, and puts c in the low 32 bits of the result.
     */
    public long hashMatrixReversed(int[][] grid) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6e866;
        int c = 313976934;
        int u = 0;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        while (u < rows) {
            int[] row = grid[u];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                int v = 0;
                while (v < cols) {
                    // For a row of length 20, cols is 16 and the cells read are indexes 15 down to
                    // 0, so columns past 16 are never reached.
                    int cell = grid[u][cols - 1 - v];

                    int mirrored = Integer.reverse(c) ^ c;
                    int shift = a & 31;
                    int d = b + (mirrored - (c >> shift)) - a;
                    c += (d << (seed & 31)) + (c + cell);
                    // sel is in 0..3, and the value 3 shares the else branch with 2.
                    int sel = (a - d) & 3;

                    if (sel == 0) {
                        d = Integer.rotateRight(d, cell & 31) - Integer.rotateLeft(d, shift);
                    } else if (sel == 1) {
                        c = d >> shift;
                    } else {
                        d ^= a + c;
                    }

                    int e;
                    // Chooses the formula for e. When the rotated a is not 10, c is also adjusted
                    // by e.
                    if (Integer.rotateLeft(a, shift) != 10) {
                        e = d + (Integer.lowestOneBit(seed) ^ c ^ (a + seed) * 481);
                        c -= (seed | e) ^ e & 9;
                    } else {
                        e = d - (Integer.highestOneBit(a) ^ d);
                    }

                    a += (seed + a) * 399;
                    b = e + (Integer.bitCount(a) ^ e);

                    v++;
                }
            }
            u++;
        }

        long hi = (long) (Integer.rotateLeft(c, 23) ^ a ^ b) << 32;
        return hi ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Mixes value with seed through a constant rotated by a's low bits. One pass then shifts and
     * multiplies c, and a final rotation is XORed with a.
     */
    public int mixSeed(int value) {
        int a = seed ^ value;
        Integer.reverse(a);
        int c = Integer.rotateRight(313977019, a & 31);

        int i = 1;
        // i starts at 1, so the loop body runs once.
        while (i > 0) {
            int t = c ^ c >> (value & 31);
            c = t - seed * t;
            i--;
        }

        // Additive operators bind before ^, so this is (rotateLeft(...) - c) ^ a.
        return Integer.rotateLeft(313977019 + (313977019 >>> (c & 31)), 11) - c ^ a;
    }

    /**
     * Folds up to 32 longs, last to first, into the state and packs the result with c in the low
     * 32 bits.
     */
    public long hashLongsReversed(long[] nums) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6ea5e;
        int c = 313977438;
        int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        int i = 0;
        while (i < n) {
            long v = nums[n - 1 - i];
            // XORing v with v >>> 32 folds both halves of the long into this int.
            int hi = (int) (v ^ (v >>> 32));

            Integer.reverseBytes(a);
            int shift = hi & 31;
            Integer.rotateLeft(c, shift);
            int d = (b + a) * 449 - (b - a);
            b *= seed;

            int t = 0;
            // Four passes (t = 0..3). Each compares a masked mix of d and b with t to choose the
            // update.
            while (t < 4) {
                if (((d | b) ^ d & 0x31a) != t) {
                    a ^= b - hi - ((b | hi) ^ b & 0x3af);
                } else {
                    d += seed ^ b;
                }
                t++;
            }

            int e = d ^ d >> shift;
            c = e + (a - e);
            i++;
        }

        int hi2 = Integer.rotateLeft(c, 10) + b;
        long out = ((long) (hi2 ^ a)) << 32;
        return out ^ (c & 0xFFFFFFFFL);
    }

    /**
     * Returns one derived long per step, with the list length equal to count clamped to 0..64. A
     * negative count gives an empty list, and 100 gives 64 entries. count also enters the start
     * state through a = seed ^ count, so different counts can give different sequences.
     */
    public List<Long> generateLongs(int count) {
        int a = seed ^ count;
        int b = Integer.bitCount(a) ^ 0x12b6ea61;
        int c = 313977441;
        List<Long> out = new ArrayList<>();
        int target = Math.min(64, Math.max(0, count));
        int i = 0;

        while (i < target) {
            // A fresh three-element state holds the values that are added into c, in order.
            int[] state = new int[3];
            state[0] = a << (seed & 31);
            int shift = i & 31;
            state[1] = Integer.rotateLeft(a, shift);
            state[2] = Integer.reverse(c) ^ b;
            int t = 0;
            while (t < 3) {
                c += (state[t] | a) ^ a & 0x1a3;
                t++;
            }
            int d = c ^ c + a;
            int e = d + (d + i ^ (a + b) * 259);
            int f = a ^ a - e;
            int k = 4;
            do {
                if (f + e < 3) {
                    b += (b >> (b & 31)) - (b << (f & 31));
                } else {
                    b = (e ^ f) + b * f;
                }
                k--;
            } while (k > 0);
            a = f ^ f ^ seed + b;
            c = e + (Integer.rotateLeft(e, shift) - (b + e));
            // << and & bind before ^, so this is (mixed << 32) ^ (c & 0xFFFFFFFFL), with c
            // zero-extended into the low half.
            long packed = (long) (Integer.rotateLeft(c, 25) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            out.add(packed);
            i++;
        }

        return out;
    }

    /**
     * Passes value through mixBits of a new Mixer5 instance, created on every call, then folds
     * that result with seed using this class's own steps.
     */
    public int mixViaHelper(int value) {
        int h = new Mixer5().mixBits(value);

        int a = seed ^ h;
        int b = Integer.reverseBytes(a) ^ 0x12b6e733;
        int c = a ^ ((a | seed) ^ a & 0x195 ^ a * seed);
        int d = b ^ (b + seed) * 83;
        int e = (Integer.reverseBytes(c) ^ c)
                + ((0x12b6e733 ^ seed + 313976627 - (313976627 << (h & 31))) << (d & 31));
        int f = (d ^ e) - Integer.rotateRight(c, e & 31) ^ e;
        // Additive operators bind before ^, giving (rotateLeft(f, 5) + (d - ...)) ^ (c - (d + f)).
        return Integer.rotateLeft(f, 5) + (d - ((f + f) * 817 + d * f)) ^ c - (d + f);
    }

    /**
     * Returns a new array of up to 32 values derived from the state, sorted ascending or
     * descending by insertion sort. arr is only read.
     */
    public int[] sortInPlace(int[] arr, boolean desc) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x12b6e7ee;
        int c = 313976814;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] w = new int[n];

        int i = 0;
        while (i < n) {
            int v = arr[i];
            int d = c - (b + a - (a ^ c));
            Integer.rotateRight(d, seed & 31);
            for (int t = 0; t < 2; t++) {
                a += d ^ d;
            }
            c = d + (a - b - (Integer.bitCount(b) ^ a));
            b = Integer.reverse(a) ^ c;
            w[i] = Integer.rotateLeft(c, 17) + b ^ a;
            i++;
        }

        // This is the same stable insertion sort as in sortArray, written with while loops.
        int j = 1;
        while (j < w.length) {
            int key = w[j];
            int k = j - 1;
            while (k >= 0 && (desc ? w[k] < key : w[k] > key)) {
                w[k + 1] = w[k];
                k--;
            }
            w[k + 1] = key;
            j++;
        }

        return w;
    }

    /**
     * Two rounds update b and c, and then d, e and f fold a, b and c into the result through
     * rotations.
     */
    public int foldSeed(int v) {
        int a = v ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6ea15;
        int c = 313977365;

        int round = 2;
        while (round > 0) {
            b -= seed ^ a;
            // Each of the two rounds rotates b by the previous c's low five bits and stores the
            // result in c.
            c = Integer.rotateLeft(b, c & 31);
            round--;
        }

        int d = b ^ Integer.rotateRight(b, c & 31);
        int e = a ^ ((d | c) ^ d & 0x1ac);
        int f = (d ^ d - c) + (e + e);
        return e ^ Integer.rotateLeft(c - (f >> (e & 31) ^ e * f), 19) ^ f;
    }

    /**
     * Counts how many of the first 32 items fall on each generated key, keeping keys in first-seen
     * order. A key is the trimmed item (null becomes "") plus one or two hex digits from the
     * state, so the same item at different positions can be counted under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x12b6e776;
        int c = 313976694;

        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        int i = 0;
        while (i < n) {
            String s = items[i];
            int sh = (s == null) ? 0 : s.hashCode();
            a = a - ((b | c) ^ (b & 704) ^ (b << (b & 31)));
            int round = 4;
            while (round > 0) {
                int next = round - 1;
                if ((b + next) * 133 > b) {
                    b -= (c + a) * 415;
                } else {
                    b += b - c + (a + b);
                }
                round = next;
            }
            c = c - (Integer.rotateRight(c, sh & 31));
            b = b - (Integer.highestOneBit(seed) ^ a);

            // Masking with 31 gives 0..31, which toHexString writes as "0".."f" or "10".."1f". For
            // example, item " x " with suffix 26 gives the key "x1a".
            String key = (items[i] == null ? "" : items[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(c, 23) + b ^ a) & 31);
            // A key not yet present starts at 1; an existing key is incremented.
            Integer prev = out.get(key);
            int next = (prev == null) ? 1 : prev + 1;
            out.put(key, next);

            i++;
        }

        return out;
    }

    /**
     * Emits one printable character per input character, for the first 64 characters taken last to
     * first, in the range space to underscore.
     */
    public String encodeReversed(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6ead8;
        int c = 313977560;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = text.charAt(n - 1 - i);
            int d = b - (Integer.reverseBytes(c) ^ c);
            // Multiplying d + a by 925 and masking with 3 picks one of four updates.
            int sel = ((d + a) * 925) & 3;

            if (sel == 0) {
                a = Integer.lowestOneBit(seed) ^ c;
            } else if (sel == 1) {
                d += Integer.rotateRight(c, ch & 31) ^ (Integer.reverse(c) ^ a);
            } else if (sel == 2) {
                c = c ^ (c - d);
            } else {
                c = Integer.rotateRight(d, seed & 31) - ((d + d) * 225);
            }

            int e = d + (c - ch);
            a ^= a * a - seed * a;
            b = e + (((c | c) ^ c & 0x9c) + ch * a);

            out.append((char) (((Integer.rotateLeft(c, 24) + b ^ a) & 63) + 32));
            i++;
        }

        return out.toString();
    }

    /**
     * Returns a new array of up to 32 values derived from the state, sorted by the same insertion
     * sort as sortInPlace.
     */
    public int[] sortWithOrder(int[] arr, boolean desc) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x12b6ea31;
        int c = 313977393;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] w = new int[n];

        int i = 0;
        while (i < n) {
            Integer.reverse(arr[i]);
            Integer.rotateRight(a, seed & 31);
            int shift = c & 31;
            a = Integer.rotateRight(b, shift) - ((seed | c) ^ c & 0x36a);

            int d;
            // The rotated c is compared as a signed int, so any negative rotation takes the else
            // branch.
            if (Integer.rotateLeft(c, b & 31) >= 7) {
                d = c - ((seed | a) ^ a & 0x2a ^ a - seed);
                b = c + c;
            } else {
                d = c - ((seed + a) * 315 + (c >> shift));
            }

            int e = Integer.rotateLeft(b, seed & 31) ^ d;
            c = (e * e ^ (Integer.reverse(b) ^ b)) + e;
            w[i] = Integer.rotateLeft(c, 31) - b ^ a;
            i++;
        }

        int j = 1;
        while (j < w.length) {
            int key = w[j];
            int k = j - 1;
            while (k >= 0 && (desc ? w[k] < key : w[k] > key)) {
                w[k + 1] = w[k];
                k--;
            }
            w[k + 1] = key;
            j++;
        }

        return w;
    }

    /**
     * Splits the first 64 characters, in forward order, into tokens and returns them as an
     * ArrayList. The list is empty for null or empty input.
     */
    public List<String> splitWords(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x12b6e85c;
        int c = 313976924;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> tokens = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        int i = 0;
        while (i < n) {
            char ch = s.charAt(i);
            int d = c + a * a;

            // Four passes (next = 3, 2, 1, 0). Each either XORs b with a masked mix of a and the
            // character, or adds a counter-based term to b.
            int j = 4;
            while (j > 0) {
                int next = j - 1;
                if (d - b < d) b ^= (a | ch) ^ a & 0x2f0; else b += a - next + (b ^ next);
                j = next;
            }

            b = b ^ ((a >> (b & 31)) + Integer.rotateLeft(d, ch & 31));
            c = d - (d - seed);

            cur.append(ch);
            int chk = (Integer.rotateLeft(c, 20) - b) ^ a;
            // Masking with 5 tests bits 0 and 2. A check ending in binary 010 closes the token;
            // one ending in 011 does not.
            if ((chk & 5) == 0) {
                tokens.add(cur.toString());
                cur = new StringBuilder();
            }

            i++;
        }

        if (cur.length() > 0) tokens.add(cur.toString());
        return tokens;
    }

    /**
     * Adds a weight of 1 to 4 into one of nine buckets for each of the first 64 characters, taken
     * last to first.
     */
    public int[] bucketWeights(String input) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x12b6e7fe;
        int c = 313976830;
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] w = new int[9];

        int i = 0;
        while (i < n) {
            char ch = input.charAt(n - 1 - i);
            int d = c ^ b - c;

            int[] g = new int[2];
            g[0] = (b | b) ^ b & 0x355;
            g[1] = (a | b) ^ a & 0x19a;

            // Each of g's two entries adds g[k] * b to a, in order.
            for (int k = 0; k < g.length; k++) {
                a = a + g[k] * b;
            }

            c = d * b;
            b = (b + ch) * 529;
            a = a - (ch ^ c);

            // Clearing the sign bit and taking % 9 gives 0..8. A mixed value of -1 maps to
            // 2147483647, which leaves remainder 1.
            w[((Integer.rotateLeft(c, 26) ^ a ^ b) & 0x7FFFFFFF) % 9] += (b & 3) + 1;
            i++;
        }

        return w;
    }
}
