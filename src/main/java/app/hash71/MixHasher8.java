/*
 * Each public method is a self-contained deterministic mixer. It seeds a few local int registers
 * from the public state field, a fixed constant and its arguments, then walks a capped slice of
 * its input, updating those registers per element. The result is an int, a packed long, a
 * scrambled copy, a split of text, a bucket array or a count map. Methods share nothing but a read
 * of state, so they need no call order and return newly built results. mixIntSeeded is the only
 * method that calls outside the class, through BitMixer2.
 */
package app.hash71;

import app.hash85.BitMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines over strings, arrays and maps, all keyed by {@link #state}.
 * Inputs are capped (64 characters, 32 elements, 16x16 matrix cells).
 */
public final class MixHasher8 {

    /**
     * Seed mixed into each method's registers. The methods only read it, so a given input gives a
     * new result only after a caller assigns a different value here.
     */
    public int state = 383265;
    public final long salt = 694_086_176L;

    /**
     * Hashes up to 64 characters of s under key combined with state. The characters are visited
     * from the last of those back to the first. A null s is treated as empty, so the loop never
     * runs and the result comes from the seeds alone.
     */
    public int hashStringWithKey(String s, int key) {
        int x = key ^ state;
        int reversed = Integer.reverseBytes(x);
        int h = 694086545;
        int g = reversed ^ 0x295EEB91;

        if (s == null) s = "";
        int max = 64;
        // A 100-character string contributes only indices 0 to 63; characters from index 64 on
        // never reach the hash.
        int len = Math.min(s.length(), max);

        for (int i = 0; i < len; i++) {
            // For len 3 the loop reads indices 2, 1, 0, so the same characters in a different
            // order take a different path through the registers.
            char c = s.charAt(len - 1 - i);

            int t = h - (((g | x) ^ g & 0x2db) - x * h);
            g -= x + g + x * g;
            if (g + x == g) {
                x -= x * g;
                g += (Integer.reverseBytes(x) ^ g) - (x >>> (g & 0x1f));
            } else {
                Integer.rotateRight(t, x & 0x1f);
            }
            // Masking with 0x1f keeps each shift and rotate distance in 0 to 31, the range Java
            // itself uses for int shifts.
            int shift = x & 0x1f;
            int sum = (x >>> shift) + (g >>> shift);
            int rot = Integer.rotateLeft(x, sum & 0x1f) ^ sum;
            // Only the low five bits of the character choose the rotation, so characters that
            // agree there, such as 'A' (65) and 'a' (97), both rotate by 1.
            h = ((state | g) ^ g & 0x3cc) - Integer.rotateRight(rot, c & 0x1f);
        }

        // Addition binds tighter than XOR, so the result is (rotateLeft(h, 6) + g) ^ x.
        return Integer.rotateLeft(h, 6) + g ^ x;
    }

    /**
     * Returns one output character per input character, for up to 64 characters, so the output
     * length is min(length, 64). Each character is produced by the register mix seeded from state.
     */
    public String scrambleString(String input) {
        int st = state;
        int bits = Integer.bitCount(st);
        int h = 694086793;
        int g = bits ^ 0x295EEC89;

        // A null input becomes empty, and the method then returns an empty string.
        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            input.charAt(i);

            int t = h + ((st + g) * 193 + Integer.rotateLeft(h, state & 0x1f));
            int u = g + (st ^ t);
            h = t + (u >>> (state & 0x1f));
            int v = u ^ st - st;
            for (int k = 3; k > 0; k--) {
                h *= state;
                v ^= v >> (k & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                if ((h ^ h) == h) {
                    h ^= (v ^ h) - (Integer.reverse(h) ^ v);
                } else {
                    h -= v + st;
                }
            }
            g = (v + st) * 835;

            // The mask of 63 gives 0 to 63, and the next line adds 32, so every output character
            // lies in 32 to 95, the ASCII run from space to underscore. A masked 33, for example,
            // becomes 65, 'A'.
            char mapped = (char) ((Integer.rotateLeft(h, 9) - g ^ st) & 63);
            mapped += 32;
            sb.append(mapped);
        }

        return sb.toString();
    }

    /**
     * Counts up to 32 tokens. Each key is the trimmed token plus a lowercase hex tag in 0 to 1f
     * taken from the registers. A null token hashes as 0 and keys as the empty string plus its
     * tag. LinkedHashMap keeps keys in order of first appearance.
     */
    public Map<String, Integer> countHashedTokens(String[] tokens) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 694086372;
        int g = reversed ^ 0x295E_EAE4;

        int maxTokens = 32;
        // A null array gives zero tokens and an empty map; an array of 40 tokens is read only
        // through index 31.
        int count = tokens == null ? 0 : Math.min(tokens.length, maxTokens);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String t = tokens[i];
            // String.hashCode depends on every character, so padding around a token changes th
            // even though the key built below is trimmed.
            int th = (t == null) ? 0 : t.hashCode();

            st += h + th - (g ^ g);
            if ((g + g) * 129 < g) {
                h += Integer.bitCount(g) ^ g ^ state * st;
            } else {
                g = h >> (g & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                int rot = Integer.rotateLeft(st, th & 0x1f);
                st -= rot - (h - state);
                h ^= g;
            }
            g = g - (g * state + state * st) ^ (st ^ h);

            String key = t == null ? "" : t.trim();
            // toHexString of 0 to 31 yields "0" through "1f"; 26 becomes "1a", so token "ab" would
            // key as "ab1a". h, g and st carry over from earlier tokens, so a repeated token
            // shares a count only when its tag also repeats.
            key = key + Integer.toHexString((Integer.rotateLeft(h, 14) + g ^ st) & 0x1f);
            Integer prev = counts.get(key);
            // A first sighting stores 1 and each later identical key adds 1.
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Mixes up to 32 input values into new ints and returns those mixed values sorted. The input
     * array is left as it is, and a null input gives an empty array.
     */
    public int[] sortIntArray(int[] input, boolean desc) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 694087113;
        int g = reversed ^ 0x295EEDC9;

        int maxLen = 32;
        int len = (input == null) ? 0 : Math.min(input.length, maxLen);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];

            int t = g + Integer.rotateRight(st, state & 0x1f);
            for (int k = 0; k < 4; k++) {
                h = h - ((h | v) ^ h & 0x1de) + (Integer.rotateLeft(st, st & 0x1f) - (Integer.highestOneBit(state) ^ st));
            }
            // A fresh lanes array is built for each element, so no lane value survives from the
            // previous element; all four are folded into st below.
            int[] lanes = new int[4];
            st = state ^ t;
            g = t - (Integer.rotateLeft(t, v & 0x1f) + ((st | t) ^ st & 0x362));
            lanes[0] = g + state;
            lanes[1] = g << (g & 0x1f);
            lanes[2] = h - state;
            lanes[3] = g - h;
            for (int k = 0; k < 4; k++) {
                st += (state + st) * 119 + (Integer.lowestOneBit(lanes[k]) ^ h);
            }

            // Addition binds before XOR: (rotateLeft(h, 7) + g) ^ st.
            out[i] = Integer.rotateLeft(h, 7) + g ^ st;
        }

        // insertion sort, descending when desc is set
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts entries right while they are larger than key (smaller when desc is set).
            // Equal values stop the shift, so ties keep their order. Ascending on [5, -2, 9]: key
            // -2 moves 5 to index 1 and lands at index 0; key 9 stops at once, giving [-2, 5, 9].
            // With at most 32 elements this is at most 496 comparisons.
            while (j >= 0 && (desc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Turns up to 32 ints into 64-bit words and returns their running sums, so out[i] is the sum
     * of words 0 to i. Long addition wraps silently on overflow instead of throwing.
     */
    public long[] prefixSumLongs(int[] input) {
        int st = state;
        Integer.bitCount(st);

        int maxLen = 32;
        int len = (input == null) ? 0 : Math.min(input.length, maxLen);
        long[] out = new long[len];
        int h = 694087170;
        long running = 0L;

        for (int i = 0; i < len; i++) {
            int v = input[i];

            int high = Integer.highestOneBit(v) ^ h;
            int x = v ^ st;
            int y = high ^ x;
            int t = h ^ (y >> (h & 0x1f)) - (y ^ y);
            h = t + (x - (Integer.highestOneBit(t) ^ y));
            // Shift binds before &, so sel is the low two bits of y shifted by state's low five
            // bits. A shift of 2 or more clears both bits and always selects case 0; a shift of 1
            // leaves only cases 0 and 2.
            int sel = y << (state & 0x1f) & 3;
            switch (sel) {
                case 0:
                    st += Integer.rotateRight(h, state & 0x1f) ^ ((y | st) ^ y & 0xa2);
                    break;
                case 1:
                    h = (st << (y & 0x1f)) - (h ^ st);
                    break;
                case 2:
                    st -= Integer.lowestOneBit(st) ^ h ^ (Integer.bitCount(h) ^ y);
                    break;
                default:
                    y -= state + h;
                    break;
            }

            // Shift binds before & and & before ^, so the word is (upper << 32) ^ (h &
            // 0xFFFFFFFFL). The first int fills the high 32 bits, and h, masked to drop its sign
            // extension, fills the low 32. For h = -1 the low half is 0xFFFFFFFF, not all 64 bits.
            running += (long) (Integer.rotateLeft(h, 13) - y ^ st) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = running;
        }

        return out;
    }

    /**
     * Combines a and b into one int. The two inputs meet symmetrically only in the opening XOR; a
     * alone also sets the shift amounts and a bit count further down.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ state;

        int reversed = Integer.reverseBytes(h);
        int g = 694086737;
        int k = reversed ^ 0x295EEC51;

        for (int round = 0; round < 2; round++) {
            // The added amount depends only on a and state, neither of which changes in the loop,
            // so the two rounds add it twice, with int wraparound.
            h = h + ((694086737 >>> (a & 0x1f)) + (state + 694086737)) + 1388173474;
        }

        int shift = a & 0x1f;
        // The branch compares a rotation of the constant by a's low five bits against h. One
        // branch rewrites h and g; the other adjusts only k.
        if (Integer.rotateLeft(694086737, shift) >= h) {
            h += 694086737 + h;
            g = Integer.rotateLeft(k, shift) ^ (Integer.bitCount(a) ^ k);
        } else {
            k += Integer.reverseBytes(state) ^ h;
        }

        int t = h + (a ^ h);
        int u = t + (Integer.highestOneBit(state) ^ t ^ Integer.rotateLeft(g, k & 0x1f));
        // Multiplication binds before XOR inside the rotate, and subtraction before the outer XOR:
        // (rotateLeft(k ^ u ^ (k * u), 19) - k) ^ u.
        return Integer.rotateLeft(k ^ u ^ k * u, 19) - k ^ u;
    }

    /**
     * Folds up to 32 longs, taken last to first, into one long. The high half mixes h, g and st;
     * the low half is h.
     */
    public long foldLongs(long[] input) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 694086299;
        int g = reversed ^ 0x295EEA9B;

        int maxLen = 32;
        int len = (input == null) ? 0 : Math.min(input.length, maxLen);

        for (int i = 0; i < len; i++) {
            long v = input[len - 1 - i];

            // >>> binds before ^, so this XORs the high half into the low half. For v =
            // 0x0000000100000002L the folded int is 3.
            int folded = (int) (v ^ v >>> 32);
            int t = h - ((g | folded) ^ g & 0x255);
            st = Integer.reverse(g) ^ t;
            int u = g + st + (t + st) + g;
            h = t + (t - u);
            for (int round = 0; round < 2; round++) {
                st += u + folded;
                h += st + state;
            }
            int w;
            // An arithmetic right shift by a nonzero amount leaves u unchanged only for 0 and -1.
            // So the first branch runs whenever the shift is nonzero and u is neither of those; a
            // shift of 0 always takes the second branch.
            if (u >> (state & 0x1f) != u) {
                w = u + (Integer.rotateRight(h, h & 0x1f) + (Integer.reverse(h) ^ st));
                st -= w * h;
            } else {
                w = u + (h >> (st & 0x1f));
            }
            g = Integer.rotateRight(w, w & 0x1f) ^ w;
        }

        // Same packing as elsewhere: the high 32 bits come from the mixed int and the low 32 are h
        // without sign extension.
        return (long) (Integer.rotateLeft(h, 22) + g ^ st) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Hashes at most 16 rows of at most 16 cells each, row by row, into a packed long. A null
     * matrix gives zero rows. Null rows are skipped without touching the registers. A 20-row
     * matrix with 3 columns reads rows 0 to 15, three cells each.
     */
    public long hashMatrix(int[][] matrix) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 694086818;
        int g = reversed ^ 0x295EECA2;

        int maxRows = 16;
        int maxCols = 16;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, maxRows);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) continue;
            // Each row is capped on its own, so rows of different lengths are read up to their own
            // length or 16, whichever is smaller.
            int cols = Math.min(row.length, maxCols);
            for (int c = 0; c < cols; c++) {
                int val = matrix[r][c];

                g += h * val ^ (state + st) * 539;
                int t = h + ((g >>> (h & 0x1f)) - (g + st)) ^ (g ^ g);
                int u = t + (t + val - t * t);
                int p;
                int q;
                // st is shifted by g's low five bits and compared signed with the cell value. That
                // choice decides how p and q are formed, and they set the new h.
                if (st >> (g & 0x1f) < val) {
                    u ^= g >>> (u & 0x1f) ^ (Integer.lowestOneBit(st) ^ g);
                    p = g >> (state & 0x1f);
                    q = u + st;
                } else {
                    p = (st | val) ^ st & 0x1b1;
                    q = u - g;
                }
                h = u + (p - q);
                // Multiplication binds before &, so sel is the low two bits of st * g and picks
                // one of four updates to st.
                int sel = st * g & 3;
                switch (sel) {
                    case 0:
                        st -= (Integer.reverseBytes(h) ^ st) + (val ^ st);
                        break;
                    case 1:
                        st = (h + h) * 943;
                        st -= h >> (h & 0x1f);
                        break;
                    case 2:
                        st -= state * g;
                        break;
                    default:
                        st -= st ^ g;
                        break;
                }
            }
        }

        return (long) (Integer.rotateLeft(h, 25) - g ^ st) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Returns a new array with min(length, 32) bytes, each the low 8 bits of a register mix seeded
     * by key and state. A null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int x = key ^ state;
        int reversed = Integer.reverse(x);
        int h = 694086668;
        int g = reversed ^ 0x295EEC0C;

        int maxLen = 32;
        int len = (input == null) ? 0 : Math.min(input.length, maxLen);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // b is a signed byte. In int expressions (byte)0xF0 widens to -16 and sets all upper
            // bits in g | b, while b & 0x1f uses only its low five bits.
            byte b = input[i];

            int t = h - (((g | b) ^ g & 0x2de) - (h - h));
            for (int round = 0; round < 2; round++) {
                t = state ^ g;
                g += g ^ g;
            }
            int u = t + (state ^ g);
            // The low two bits of reverseBytes(x) ^ g choose one of four updates to x or u before
            // the shared updates that follow.
            int sel = (Integer.reverseBytes(x) ^ g) & 3;
            switch (sel) {
                case 0:
                    x -= g + b ^ (state ^ u);
                    break;
                case 1:
                    u += u >>> (b & 0x1f);
                    break;
                case 2:
                    u = Integer.rotateRight(x, u & 0x1f) + (x << (b & 0x1f));
                    break;
                default:
                    x = (state | g) ^ g & 0x2ec ^ g - g;
                    break;
            }
            g += x - state;
            x ^= state * u;
            h = u ^ Integer.rotateRight(x, b & 0x1f);

            // The cast keeps only the low 8 bits; an int of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(h, 8) ^ x ^ g);
        }

        return out;
    }

    /**
     * Hashes up to 64 characters front to back under key combined with state; a null s is treated
     * as empty.
     */
    public int hashCharsWithKey(String s, int key) {
        int x = key ^ state;
        int reversed = Integer.reverse(x);
        int h = 694086720;
        int g = reversed ^ 0x295EEC40;

        if (s == null) s = "";
        int maxLen = 64;
        int len = Math.min(s.length(), maxLen);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // round counts down from 3 to 0 and is read only in the else branch, so reversing the
            // loop would change how g grows.
            for (int round = 3; round >= 0; round--) {
                if ((h ^ x) >= g) {
                    h += (state | h) ^ h & 0x34a;
                } else {
                    g += ((h | round) ^ h & 0x1f0) - (Integer.bitCount(h) ^ h);
                }
            }

            int t = h + (state * g + (Integer.lowestOneBit(x) ^ g));
            int shift = t & 0x1f;
            int u = x + ((t >> shift) - ((x | t) ^ x & 0x64));
            g = (g + u) * 713 ^ u + state;
            // sel takes values 0 to 3. Values 0 and 1 each have their own branch, and 2 and 3
            // share the last.
            int sel = (state + t) * 925 & 3;
            if (sel == 0) {
                u += u - u + (g + t);
            } else if (sel == 1) {
                t = Integer.bitCount(g) ^ g;
            } else {
                g += u * c - Integer.rotateLeft(t, shift);
            }
            // Only the character's low five bits set the rotations of t and g, so 'A' and 'a'
            // rotate by the same amount here.
            int charShift = c & 0x1f;
            h = t + Integer.rotateRight(t, charShift);
            x = u - (Integer.rotateRight(g, charShift) ^ h + g);
        }

        return Integer.rotateLeft(h, 21) ^ x ^ g;
    }

    /**
     * Returns the last index, within the first 32 values, whose derived value equals target. It
     * returns -1 when nothing matches or the input is null or empty. The loop never stops early,
     * so each later match replaces an earlier one.
     */
    public int findMatchingIndex(int[] input, int target) {
        int x = state ^ target;
        int h = 0x295EEAAF ^ Integer.bitCount(x);

        int maxLen = 32;
        int len = (input == null) ? 0 : Math.min(input.length, maxLen);
        int bestIdx = -1;

        for (int i = 0; i < len; i++) {
            int v = input[i];

            int t = h - v + Integer.rotateRight(h, h & 0x1f);
            x = x - ((h + h) * 243 + (h + x) * 73) + (h - h);
            Integer.rotateRight(x, x & 0x1f);
            for (int round = 0; round < 3; round++) {
                t += t * h;
            }
            int u = t ^ Integer.rotateRight(h, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                h = u * h - (h & 0x304 ^ (h | v));
                u ^= h * x;
            }

            // Addition binds before XOR: (rotateLeft(u, 28) + h) ^ x is compared with target.
            if ((Integer.rotateLeft(u, 28) + h ^ x) == target) {
                bestIdx = i;
            }
        }

        return bestIdx;
    }

    /**
     * Maps one int to another using state. Which of three updates runs depends on a rotation of a
     * constant by t's low five bits.
     */
    public int mixInt(int x) {
        int y = state ^ x;
        Integer.reverseBytes(y);
        int h = 694087131;
        int t = y ^ (Integer.rotateLeft(694087131, 30) ^ 0xd);

        // sel is the low two bits of the rotated constant. Values 0 and 1 rewrite h, and 2 and 3
        // share the branch that rewrites t.
        int sel = Integer.rotateLeft(694087131, t & 0x1f) & 3;
        if (sel == 0) {
            h = 694087131 + state * 1843833886;
        } else if (sel == 1) {
            h = 0x6DE6AC1E ^ state;
        } else {
            t ^= Integer.rotateRight(t, x & 0x1f) + 1168135044;
        }

        // Addition binds first, then >>>, then the XORs left to right: (1843833886 + t) ^ (h >>>
        // shift) ^ 0x6DE6AC1E ^ (t ^ rotateLeft(h, 28)).
        return 1843833886 + t ^ h >>> (state & 0x1f) ^ 0x6DE6AC1E ^ (t ^ Integer.rotateLeft(h, 28));
    }

    /**
     * Like the other index search, but with a different derivation. It returns the last index
     * within the first 32 whose derived value equals target, or -1.
     */
    public int findLastMatchIndex(int[] list, int target) {
        int x = state ^ target;
        int reversed = Integer.reverseBytes(x);
        int h = 694086758;
        int g = reversed ^ 0x295EEC66;

        int maxLen = 32;
        int len = (list == null) ? 0 : Math.min(list.length, maxLen);
        int best = -1;

        for (int i = 0; i < len; i++) {
            int val = list[i];

            int t = g + state * g;
            for (int round = 3; round >= 0; round--) {
                // round runs 3, 2, 1, 0, so h is compared with x at four unsigned shifts. Each
                // miss adds h + t to x before the next test.
                if (h >>> (round & 0x1f) == x) {
                    t -= (x ^ val) + (h ^ val);
                } else {
                    x += h + t;
                }
            }

            int shift = t & 0x1f;
            int u = h ^ (h >>> shift) - (t << shift);
            h = u ^ (u >> (val & 0x1f)) + Integer.rotateRight(u, shift);
            g = t * h ^ (Integer.lowestOneBit(x) ^ h);

            if ((Integer.rotateLeft(h, 6) + g ^ x) == target) {
                best = i;
            }
        }

        return best;
    }

    /**
     * Cuts up to 64 characters into consecutive chunks, ending a chunk after any character where
     * the mixed value's low two bits are both zero. Joined in order, the chunks give back the text
     * read; no chunk is empty. Null or empty text gives an empty list.
     */
    public List<String> splitHashedChunks(String text) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 694086945;
        int g = reversed ^ 0x295EED21;

        if (text == null) text = "";
        int maxLen = 64;
        int len = Math.min(text.length(), maxLen);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int charShift = c & 0x1f;

            int rot = Integer.rotateRight(h, charShift);
            h = rot ^ (Integer.highestOneBit(rot) ^ st ^ rot - g);
            // The arithmetic shift of h by g's low five bits is compared signed with 20, so any
            // negative h takes the first branch.
            if (h >> (g & 0x1f) < 20) {
                st -= g - c + (g >> charShift);
                g ^= (h ^ st) + g * st;
            } else {
                int diff = st - state;
                h = Integer.rotateRight(h, h & 0x1f) ^ diff;
            }
            int t = st + g ^ (state + g) * 465;
            Integer.rotateLeft(g, charShift);
            for (int round = 0; round < 4; round++) {
                h -= t ^ t;
            }
            st = Integer.rotateLeft(h, t & 0x1f);
            cur.append(c);

            // The character is appended before this test, so a cut ends the chunk with the current
            // character included.
            if (((Integer.rotateLeft(h, 22) ^ st ^ g) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the tail left after the last cut. The length check keeps an empty chunk out when
        // the final character itself triggered a cut.
        if (cur.length() > 0) parts.add(cur.toString());

        return parts;
    }

    /**
     * Counts up to 32 tokens under trimmed-token-plus-hex-tag keys, in first-seen order, with its
     * own register updates. Null tokens hash as 0 and key as the empty string plus tag.
     */
    public Map<String, Integer> countTokenHashes(String[] tokens) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 694086657;
        int g = reversed ^ 0x295EEC01;

        int maxTokens = 32;
        int count = (tokens == null) ? 0 : Math.min(tokens.length, maxTokens);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String t = tokens[i];
            int th = (t == null) ? 0 : t.hashCode();

            // Multiplication binds before XOR, so the sum is multiplied by 851 and then XORed with
            // (bitCount(h) ^ h).
            st = (st + ((g << (state & 0x1f)) + (Integer.lowestOneBit(th) ^ g)) + th) * 851 ^ (Integer.bitCount(h) ^ h);
            int u = g + state;
            // This tests the sign of the wrapped difference, not h >= u. For h = Integer.MAX_VALUE
            // and u = -1 the difference wraps to Integer.MIN_VALUE and the else branch runs.
            if (h - u >= 0) {
                h += h << (st & 0x1f) ^ (Integer.lowestOneBit(th) ^ u);
            } else {
                h -= (Integer.bitCount(u) ^ h) - (h + h) * 291;
            }
            g = u + (h + h + (Integer.reverseBytes(u) ^ h));

            String key = (t == null ? "" : t.trim());
            // The tag here is (rotateLeft(h, 6) - g) ^ st masked to 0 to 31, so it differs from
            // the other counters' tags for the same token.
            key += Integer.toHexString((Integer.rotateLeft(h, 6) - g ^ st) & 0x1f);

            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Mixes a single int under state through two rounds of fixed-form updates with no
     * data-dependent branch.
     */
    public int mixSingle(int x) {
        int g = Integer.bitCount(state ^ x) ^ 0x295EED66;
        int p = (0x295EED66 | g) ^ g & 0xb4;
        int q = (x | g) ^ g & 0x1c1;
        int t = q - ((p + q) * 833 ^ g >>> (state & 0x1f));

        for (int round = 0; round < 2; round++) {
            g += state + p ^ g - p;
            t = Integer.rotateLeft(t, p & 0x1f) + ((t | t) ^ t & 0x252);
        }

        return Integer.rotateLeft(t + (g + t) * 745, 30) - g ^ p;
    }

    /**
     * Splits up to 64 characters into consecutive chunks, cutting after any character where the
     * mixed value's bit 0 is clear. Returns them as an array; null or empty text gives a
     * zero-length array.
     */
    public String[] splitByHashBoundary(String text) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 694087136;
        int g = reversed ^ 0x295EEDE0;

        if (text == null) text = "";
        int maxLen = 64;
        int len = Math.min(text.length(), maxLen);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            int sq = g * g;
            int t = h + (sq + sq);
            int u = g ^ sq + (t << (state & 0x1f));
            // Integer.reverse moves a char's 16 bits into the top half of the int; 'A' (0x41)
            // becomes 0x82000000.
            st -= (st ^ c) - (Integer.reverse(c) ^ st);
            if (st != u) {
                st = u << (u & 0x1f);
            } else {
                t = u >>> (u & 0x1f);
            }
            h = t - (u >>> (u & 0x1f));
            g = u - (state ^ h);
            cur.append(c);

            // Only bit 0 is tested, so the test passes for any even mixed value.
            if (((Integer.rotateLeft(h, 20) - g ^ st) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());

        // toArray with a zero-length array returns a new String[] sized to the number of chunks.
        return parts.toArray(new String[0]);
    }

    /**
     * Mixes a and b through several int registers, then XORs the greatest common divisor of two
     * positive values derived from them with a final int mix.
     */
    public long mixLongPair(int a, int b) {
        int x = a ^ b ^ state;
        int g = Integer.reverse(x) ^ 0x295EED3B;

        int rot = Integer.rotateLeft(g, x & 0x1f);
        int k = g + (rot + x * state);
        int m = x ^ (x ^ x) + ((state | 0x295EED3B) ^ 0x133);
        int n;
        if (Integer.rotateRight(m, k & 0x1f) == m) {
            n = (694086971 - (k ^ k) + a) * 403;
        } else {
            n = 694086971 - (0x295EED3B ^ m);
        }
        int p = ((m | a) ^ m & 0x1e4) - (m ^ k);

        for (int i = 0; i < 3; i++) {
            n -= n ^ state;
            p += k + state + state * n;
        }

        int q = Integer.rotateLeft(p, n & 0x1f) + ((k | n) ^ n & 0x1b4);

        // greatest common divisor of the two seeded magnitudes
        long left = Math.abs((long) a) + (p & 0xff) + 1L;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). The + 1
        // on top of a masked byte makes both values at least 1, so the loop starts with a nonzero
        // divisor and ends with left holding the divisor. Example: left 12 and right 18 step
        // through (18, 12), (12, 6), (6, 0), leaving 6.
        long right = Math.abs((long) b) + (n & 0xff) + 1L;
        while (right != 0L) {
            long rem = left % right;
            left = right;
            right = rem;
        }

        // Subtraction binds before XOR, so the int part is p ^ (rotateLeft(n, 25) - q). It is
        // sign-extended to long, so a negative value flips the upper 32 bits of the divisor.
        return left ^ (p ^ Integer.rotateLeft(n, 25) - q);
    }

    /**
     * Hashes up to 64 characters front to back under key and state. A null s is treated as empty.
     */
    public int hashTextWithKey(String s, int key) {
        int x = key ^ state;
        int bits = Integer.bitCount(x);
        int h = 694086248;
        int g = bits ^ 0x295EEA68;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            // Both XORs cancel, so t starts at 0 for each character and is built only by the two
            // rounds below.
            int t = (h ^ h) + (x ^ x);
            int shift = x & 0x1f;
            for (int round = 0; round < 2; round++) {
                t += (t + h) * 931;
                int u = Integer.bitCount(x) ^ h;
                h += u - Integer.rotateLeft(t, shift);
            }
            int u;
            // The character, bit-reversed into the top half, is XORed with x and compared signed
            // with h; this decides whether h is reduced and how u is formed.
            if ((Integer.reverse(c) ^ x) <= h) {
                h -= t >>> shift;
                u = (t + x) * 865 ^ x + c;
            } else {
                u = Integer.rotateLeft(t, shift);
            }
            int v = h - u - (x - c);
            int w = t * v;
            h = v - Integer.rotateLeft(w, shift);
            g = w - (w ^ h);
        }

        return Integer.rotateLeft(h, 22) - g ^ x;
    }

    /**
     * Mixes one int with state through a two-pass branch, a four-pass update and a final
     * combination.
     */
    public int mixIntRounds(int value) {
        int x = state ^ value;
        int bits = Integer.bitCount(x);
        int h = 694086376;
        int g = bits ^ 0x295EEAE8;

        for (int round = 1; round >= 0; round--) {
            int shift = round & 0x1f;
            // g is not changed in this loop, so the branch depends only on x shifted right by 1
            // and then by 0.
            if (x >>> shift <= g) {
                h = (state + g) * 617;
            } else {
                h = Integer.rotateLeft(g, shift) + (x + x) * 433;
            }
        }

        int shifted = g << (state & 0x1f);
        int t = ((g | shifted) ^ g & 0xc2) + (g - h);
        for (int k = 0; k < 4; k++) {
            // t is shifted left by 0, 1, 2 and 3 in turn and compared signed with h; each pass
            // changes either t or h, never both.
            if (t << (k & 0x1f) > h) {
                t -= (t + value) * 275 - (h ^ h);
            } else {
                h -= (t + shifted) * 323;
            }
        }

        int u = t + ((Integer.lowestOneBit(t) ^ h) + (Integer.highestOneBit(value) ^ shifted));
        // Multiplication and addition bind before XOR: ((h + u) * 253) ^ shifted ^ (rotateLeft(h,
        // 29) + u).
        return (h + u) * 253 ^ shifted ^ Integer.rotateLeft(h, 29) + u;
    }

    /**
     * Turns up to 32 ints into 64-bit words and returns their running XOR. A null input gives an
     * empty array.
     */
    public long[] chainLongs(int[] input) {
        int st = state;
        int bits = Integer.bitCount(st);
        int h = 694086489;
        int g = bits ^ 0x295EEB59;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long running = 0L;

        for (int i = 0; i < len; i++) {
            int v = input[i];

            int t = st * v;
            int rot = Integer.rotateLeft(h, t - (t + g) & 0x1f);
            st = rot ^ rot;
            h = rot ^ (st + g) * 911;
            // sel is the low two bits of ((st | h) ^ (st & 0x2ee)) and picks one of four register
            // updates.
            int sel = ((st | h) ^ st & 0x2ee) & 3;
            switch (sel) {
                case 0:
                    st = (g | v) ^ g & 0x200;
                    break;
                case 1:
                    g ^= (g + h) * 855 - Integer.rotateLeft(g, h & 0x1f);
                    break;
                case 2:
                    g -= state ^ st;
                    break;
                default:
                    h = state * g;
                    break;
            }

            // Because each word is XORed into running, out[i - 1] ^ out[i] recovers word i, and
            // out[0] is the first word itself.
            running ^= (long) (Integer.rotateLeft(h, 1) - g ^ st) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = running;
        }

        return out;
    }

    /**
     * Cuts up to 64 characters into chunks while reading them from the last character back to the
     * first, so the chunks hold reversed text. Null or empty text gives an empty list.
     */
    public List<String> splitReversedChunks(String text) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 694086859;
        int g = reversed ^ 0x295EECCB;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // For "abc" the characters arrive as c, b, a, and the chunks joined in order spell
            // "cba".
            char c = text.charAt(len - 1 - i);

            if (h + g <= g) {
                g = g + st + h * h;
                st += g - c - (Integer.lowestOneBit(st) ^ g);
            } else {
                h += st << (h & 0x1f);
            }
            st += h + h;
            int t = h - (g ^ c);
            h = t ^ ((st | g) ^ st & 0xd7) + ((g | t) ^ g & 0x3dc);
            int u = g + h * st;
            for (int round = 0; round < 4; round++) {
                // The comparison is signed: when state ^ u is above 18 st gains u ^ h; otherwise,
                // including every negative value, it gains the unsigned shift of u.
                st += (state ^ u) > 18 ? u ^ h : u >>> (h & 0x1f);
            }
            g = u + (st - u - (st + st) * 939);
            cur.append(c);

            // Only bit 0 is tested, so a chunk ends after any character whose mixed value is even.
            if (((Integer.rotateLeft(h, 20) ^ st ^ g) & 1) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());

        return parts;
    }

    /**
     * Builds a new map in which each key becomes prefix + key + hex tag and each value goes
     * through String.valueOf; input is left as it is. A null input returns an empty map, and a
     * null prefix acts as empty. Null keys and values become "null". If two entries produce the
     * same new key, the later value replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 694086828;
        int g = reversed ^ 0x295EECAC;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        // iterate deterministic order
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());

            h -= (st | h) ^ st & 0x258;
            int t = st ^ h ^ st * g;
            int u = t - ((t >> (g & 0x1f)) + ((g | h) ^ g & 0x15));
            for (int r = 0; r < 2; r++) {
                int v = g + (h ^ u);
                g = v + (state * h - (Integer.bitCount(v) ^ v));
            }
            st = u + ((state | g) ^ g & 0x2da);

            // The tag is the whole mixed int in hex, up to eight digits, not a five-bit tag; -1
            // gives "ffffffff".
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 17) - g ^ st);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns a new array of min(length, 32) bytes, each the low 8 bits of a register mix seeded
     * by key and state. A null input gives an empty array.
     */
    public byte[] xorBytes(byte[] a, int key) {
        int x = key ^ state;
        int h = Integer.reverseBytes(x) ^ 0x295EED60;

        int maxLen = 32;
        int len = (a == null) ? 0 : Math.min(a.length, maxLen);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = a[i];

            int t = h << (h & 0x1f);
            h = t + (((x | x) ^ x & 0x30b) - (t + x));
            int shift = h & 0x1f;
            x += (x >>> shift) - ((x | 0x295EED60) ^ x & 0x2b2);
            Integer.rotateRight(h, shift);
            Integer.rotateLeft(694087008, state & 0x1f);
            for (int round = 0; round < 3; round++) {
                x = 694087008;
            }

            // Subtraction binds before XOR, and the cast keeps the low 8 bits of
            // (rotateLeft(694087008, 3) - h) ^ x.
            out[i] = (byte) (Integer.rotateLeft(694087008, 3) - h ^ x);
        }

        return out;
    }

    /**
     * Cuts up to 64 characters, read from the last back to the first, into chunks of reversed
     * text. A cut follows any character where bit 2 of the mixed value is clear. Returns an array;
     * null or empty text gives a zero-length array.
     */
    public String[] splitBySignal(String text) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 694086543;
        int g = reversed ^ 0x295EEB8F;

        if (text == null) text = "";
        int maxLen = 64;
        int len = Math.min(text.length(), maxLen);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            h ^= (state + g) * 925;
            int shift = h & 0x1f;
            for (int round = 0; round < 2; round++) {
                g ^= Integer.reverse(h);
            }
            // Subtraction binds before &, so sel is the low two bits of g - st.
            int sel = g - st & 3;
            switch (sel) {
                case 0:
                    st += Integer.bitCount(state) ^ h;
                    break;
                case 1:
                    g = g & 0x48 ^ (g | h);
                    break;
                case 2:
                    h += Integer.rotateRight(g, shift) + (state + g);
                    break;
                default:
                    h -= c;
                    break;
            }
            g = (g ^ Integer.reverseBytes(g)) + (h ^ st);

            cur.append(c);

            // Only bit 2 is tested: a mixed value of 3 (binary 011) passes and cuts, while 4
            // (binary 100) does not.
            if (((Integer.rotateLeft(h, 6) ^ st ^ g) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());

        return parts.toArray(new String[0]);
    }

    /**
     * Returns min(length, 32) bytes, each the low 8 bits of a register mix of key, state and the
     * input byte. A null input gives an empty array.
     */
    public byte[] scrambleBytesAlt(byte[] a, int key) {
        int x = key ^ state;
        int reversed = Integer.reverse(x);
        int h = 694086779;
        int g = reversed ^ 0x295EEC7B;

        int maxLen = 32;
        int len = (a == null) ? 0 : Math.min(a.length, maxLen);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            byte b = a[i];

            h = (h + g) * 65;
            int t = x ^ (Integer.highestOneBit(state) ^ h) - h * b;
            // g rotated right by the byte's low five bits is compared signed with g itself. The
            // first branch changes h and t, the second changes g.
            if (Integer.rotateRight(g, b & 0x1f) <= g) {
                h -= ((h | g) ^ h & 0x183) + (h ^ h);
                t += (h | g) ^ h & 0x109;
            } else {
                g ^= state ^ h;
            }
            x = (t >>> (g & 0x1f)) + h;
            for (int round = 0; round < 2; round++) {
                if ((g ^ h) < x) {
                    g -= h * b;
                } else {
                    h -= Integer.rotateLeft(h, g & 0x1f) - (h << (h & 0x1f));
                }
            }

            // The cast keeps the low 8 bits of rotateLeft(h, 10) ^ x ^ g.
            out[i] = (byte) (Integer.rotateLeft(h, 10) ^ x ^ g);
        }

        return out;
    }

    /**
     * Rewrites each key as prefix + key + hex tag, with the tag driven by the key's hashCode, and
     * converts values with String.valueOf. A null input returns an empty map and a null prefix
     * acts as empty.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int st = state;
        int h = Integer.reverse(st) ^ 0x295EEC47;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The hashCode is taken after String.valueOf, so a null key hashes as the string
            // "null".
            int kx = k.hashCode();

            int t = st + (h - 694086727);
            int u = t - (h + h + (t + h));
            int v = u - (h + u) * 239;
            h += kx;
            // The product is computed with int wraparound, so a large positive sum can wrap
            // negative and take the else branch.
            if ((state + h) * 195 >= 1) {
                st = (h << (h & 0x1f)) + (kx ^ h);
            } else {
                st = v - (Integer.bitCount(694086727) ^ 0x295EEC47);
            }

            // The tag is the full int in hex, up to eight digits, computed from the rotated
            // constant minus h, XORed with st.
            String newKey = prefix + k + Integer.toHexString(Integer.rotateLeft(694086727, 6) - h ^ st);
            out.put(newKey, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Combines a and b with state, choosing among three adjustments by the low two bits of a
     * constant plus x.
     */
    public int mixIntPairAlt(int a, int b) {
        int x = b ^ a ^ state;
        int base = Integer.reverseBytes(x);
        int g = base ^ 0x295EEC66;

        // Addition binds before &, so sel is the low two bits of 694086758 + x. Only a nonzero sel
        // enters the block, and that block also replaces base with the constant.
        int sel = 694086758 + x & 3;
        if (sel != 0) {
            if (sel == 1) {
                x = state ^ 0x295EEC66;
            } else if (sel == 2) {
                g -= (x | g) ^ x & 0x299;
            } else {
                x ^= (x | x) ^ x & 0x160;
            }
            base = 694086758;
        }

        int t = x ^ (state ^ x);
        int shift = base & 0x1f;
        int u = Integer.rotateLeft(base, shift) - ((g ^ base >>> shift) + a) * 525;
        int v = t + ((Integer.reverseBytes(t) ^ t) + (u ^ t));
        return Integer.rotateLeft(base, 23) + u ^ v;
    }

    /**
     * Combines a and b with state through three rounds and a four-way branch. a also sets the
     * rotation distance.
     */
    public int mixIntPairRounds(int a, int b) {
        int x = b ^ a ^ state;
        int g = Integer.reverse(x) ^ 0x295EEC83;
        int h = 694086787 + (694086787 + a) * 125;
        int t = ((g ^ ((h | g) ^ h & 0x22)) >> (h & 0x1f)) + x * x;
        int shift = a & 0x1f;
        int u = h ^ h - h + Integer.rotateRight(t, shift);

        for (int round = 0; round < 3; round++) {
            x -= Integer.reverseBytes(x) ^ x ^ x - state;
            u = (Integer.reverse(x) ^ t) - u * x;
        }

        // Subtraction binds before &, so sel is the low two bits of t - x.
        int sel = 3 & t - x;
        if (sel == 0) {
            t -= Integer.rotateLeft(t, shift) + (x + t) * 955;
        } else if (sel == 1) {
            x ^= x ^ x;
        } else if (sel == 2) {
            t -= x << shift;
        } else {
            x -= x - u;
        }

        return Integer.rotateLeft(x >> shift ^ u, 28) ^ x ^ t;
    }

    /**
     * Cuts up to 64 characters into consecutive chunks, ending one after any character where the
     * mixed value's low two bits are both zero. Returns an array; null or empty text gives a
     * zero-length array.
     */
    public String[] splitByCharSignal(String text) {
        int st = state;
        int bits = Integer.bitCount(st);
        int h = 694086909;
        int g = bits ^ 0x295EECFD;

        if (text == null) text = "";
        int len = Math.min(text.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            int t = h - c;
            if (g - state <= g) {
                st -= (g ^ Integer.bitCount(g)) + (((g | st) ^ g & 0xe2) + t * t - state);
            } else {
                st = t ^ g;
            }
            for (int round = 0; round < 2; round++) {
                // XORing st into itself cancels, so after this loop st equals the bit-reversed
                // character; for 'A' that is 0x82000000.
                st ^= Integer.reverse(c) ^ st;
            }
            h = st - st;
            Integer.rotateLeft(st, state & 0x1f);
            g = Integer.rotateLeft(st, st & 0x1f) - ((state | st) ^ st & 0x375);
            cur.append(c);

            if (((Integer.rotateLeft(h, 28) ^ st ^ g) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) parts.add(cur.toString());

        return parts.toArray(new String[0]);
    }

    /**
     * Produces a list of packed longs whose length is count clamped to 0 to 64. The seed includes
     * count, so the first element for count 3 need not equal the first for count 4.
     */
    public List<Long> generateLongs(int count) {
        int x = state ^ count;
        int h = 0x295EEA8E ^ Integer.reverseBytes(x);
        List<Long> out = new ArrayList<>();
        // A negative count yields an empty list, and a count of 100 yields 64 longs.
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int t = h ^ x;
            int u = h + ((x >> (state & 0x1f)) - Integer.rotateLeft(t, t & 0x1f));
            int v = u ^ (state + u) * 415 - (t << (x & 0x1f));
            for (int round = 0; round < 4; round++) {
                t ^= (t + x) * 483;
                v ^= t;
            }
            h = v + state * t;
            // i & 0x1f wraps the shift for i from 32 to 63, so element 33 shifts h by 1 again.
            x -= h >>> (i & 0x1f);
            // The high 32 bits hold (rotateLeft(t, 5) + h) ^ x, and the low 32 hold t without sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 5) + h ^ x) << 32 ^ t & 0xFFFFFFFFL));
        }

        return out;
    }

    /**
     * Walks up to 32 values from last to first and files v ^ g under a bucket number from 0 to 14.
     * Buckets enter the map in order of first use, and each list holds its values in reverse input
     * order.
     */
    public Map<Integer, List<Integer>> groupByHash(int[] input) {
        int st = state;
        int bits = Integer.bitCount(st);
        int h = 694086378;
        int g = bits ^ 0x295EEAEA;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];

            int t = h ^ (h + st) * 725 - (Integer.highestOneBit(g) ^ st);
            int shift = v & 0x1f;
            st -= g + st ^ Integer.rotateRight(g, shift);
            int u;
            if ((t + st) * 15 < v) {
                u = state * st;
            } else {
                u = t - ((state + t) * 85 + (g << (g & 0x1f)));
            }
            int sel = ((st | st) ^ st & 0xf) & 3;
            if (sel == 0) {
                st = (g + v) * 135 - (g << shift);
            } else if (sel == 1) {
                u = Integer.rotateRight(g, u & 0x1f) ^ Integer.rotateLeft(st, st & 0x1f);
            } else {
                g ^= Integer.rotateRight(u, u & 0x1f);
            }
            h = (u ^ (Integer.bitCount(v) ^ st)) - g;

            // Clearing the sign bit before % 15 keeps the bucket in 0 to 14; a negative operand
            // would give a negative remainder. A masked 47 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(h, 22) - g ^ st) & 0x7FFFFFFF) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            // The stored number is v XORed with g as updated for this element, not v itself.
            list.add(Integer.valueOf(v ^ g));
        }

        return groups;
    }

    /**
     * Returns a copy of up to 32 doubles, each multiplied by a factor from 1 to 128 and divided by
     * |g| + 1. A null input gives an empty array.
     */
    public double[] scaleDoubles(double[] input) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 694086565;
        int g = reversed ^ 0x295EEBA5;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0
            // (0x3FF0000000000000) those bits are all zero.
            int bits = (int) Double.doubleToLongBits(input[i]);
            g += h ^ st;
            for (int k = 0; k < 2; k++) {
                g = g - Integer.rotateLeft(st, st & 0x1f) ^ (h ^ h) - st * k;
            }
            for (int round = 0; round < 2; round++) {
                st += h * state;
                // h changes only here. With a nonzero shift s it loses 2s bits per element and
                // becomes 0 after at most 16 elements; with s = 0 it keeps its start value.
                h >>>= state & 0x1f;
            }
            int t = st - (g >> (bits & 0x1f));
            st = t - (bits + t + (g << (g & 0x1f)));

            // Casting g to double before abs keeps Integer.MIN_VALUE positive, and the divisor is
            // at least 1, so it is never zero. For 2.0 with a masked 3 and g = -1 the result is
            // 2.0 * 4 / 2 = 4.0. NaN and infinities follow IEEE rules through the multiply and
            // divide.
            out[i] = input[i] * (((Integer.rotateLeft(h, 17) ^ st ^ g) & 0x7f) + 1.0) / (Math.abs((double) g) + 1.0);
        }

        return out;
    }

    /**
     * Maps up to 32 ints to new ints from a register chain seeded by state. A null input gives an
     * empty array.
     */
    public int[] transformInts(int[] input) {
        int st = state;
        int h = 0x295EED89 ^ Integer.reverseBytes(st);

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = input[i];

            int rot = Integer.rotateLeft(h, st & 0x1f);
            int t = rot * st;
            int u = rot & 0x1b ^ (rot | st);
            int shift = t & 0x1f;
            int w;
            if (Integer.rotateLeft(t, shift) >= st) {
                t += u >>> shift;
                w = u * t;
            } else {
                // This branch is the only place v is read; the XOR term is st ^ st, which is 0, so
                // w here is v + st.
                w = v + st ^ (st ^ st);
            }
            h = u ^ w;

            // Addition and subtraction bind before XOR: (rotateLeft(t, 23) - h) ^ st.
            out[i] = Integer.rotateLeft(t, 23) - h ^ st;
        }

        return out;
    }

    /**
     * Returns one character per input character, for up to 64 characters. Each output character
     * lies in 32 to 95, space through underscore. A null input gives an empty string.
     */
    public String scrambleText(String input) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 694086708;
        int g = reversed ^ 0x295EEC34;

        if (input == null) input = "";
        int len = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(i);

            Integer.rotateLeft(h, c & 0x1f);
            Integer.rotateLeft(g, g & 0x1f);
            for (int round = 0; round < 3; round++) {
                // g does not change in this loop, so three XORs with g * g leave the same st as
                // one.
                st ^= g * g;
            }
            int t = st + (st - g + (h + h)) - g * c;
            h += t - t;
            g ^= Integer.rotateRight(g, state & 0x1f) + t * c;
            st = t + ((Integer.lowestOneBit(c) ^ t) - (c ^ h));

            // Mask to 0 to 63, then add 32; a masked 0 becomes a space and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(h, 10) - g ^ st) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Counts up to 32 tokens under trimmed-token-plus-hex-tag keys in first-seen order, with one
     * register h carried between tokens.
     */
    public Map<String, Integer> countTokensFirst(String[] tokens) {
        int h = Integer.reverseBytes(state) ^ 0x295EEB3D;

        int count = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String t = tokens[i];
            int th = (t == null) ? 0 : t.hashCode();

            int u = h ^ Integer.lowestOneBit(th);
            int v = 0;
            for (int round = 0; round < 2; round++) {
                int sq = u * u;
                v = sq + ((u | 0x295EEB3D) ^ u & 0x1fc ^ u * sq);
            }
            int w = u ^ ((state | 0x295EEB3D) ^ 0x130) + (v + th) * 563;
            h = (w | 0x295EEB3D) ^ w & 0x1ce;
            int z = w ^ Integer.rotateLeft(694086461, th & 0x1f);

            String key = (t == null ? "" : t.trim());
            // Subtraction binds before XOR, so the tag is (z ^ (rotateLeft(694086461, 24) - h))
            // masked to 0 to 31.
            key += Integer.toHexString((z ^ Integer.rotateLeft(694086461, 24) - h) & 0x1f);

            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Folds up to 32 longs, last to first, into a packed long. Each long's halves are XORed into
     * one int before mixing.
     */
    public long foldLongsAlt(long[] input) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 694086814;
        int g = reversed ^ 0x295EEC9E;

        int len = (input == null) ? 0 : Math.min(input.length, 32);

        for (int i = 0; i < len; i++) {
            long v = input[len - 1 - i];

            // Addition binds before XOR: g ^ (g + g) ^ reverseBytes of the folded int.
            g = g ^ g + g ^ Integer.reverseBytes((int) (v ^ v >>> 32));
            int shift = st & 0x1f;
            int t = h - (h ^ g ^ Integer.rotateLeft(st, shift));
            int tShift = t & 0x1f;
            // >> binds before &, so sel is the low two bits of t shifted by its own low five bits.
            // Values 2 and 3 share the last branch.
            int sel = t >> tShift & 3;
            if (sel == 0) {
                g += (Integer.lowestOneBit(t) ^ st) - Integer.rotateRight(g, tShift);
            } else if (sel == 1) {
                t = t * g + (g >> (state & 0x1f));
            } else {
                g -= g >> (g & 0x1f);
            }
            st = Integer.rotateRight(st, shift) + (state + g);
            h = t ^ (t >>> (st & 0x1f)) + ((g | t) ^ g & 0x20c);
            Integer.highestOneBit(h);
            for (int round = 0; round < 2; round++) {
                h += Integer.lowestOneBit(state) ^ g;
            }
        }

        // The high 32 bits hold (rotateLeft(h, 18) + g) ^ st, and the low 32 hold h without sign
        // extension.
        return (long) (Integer.rotateLeft(h, 18) + g ^ st) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Turns up to 32 ints into 64-bit words and returns a running value that starts at 0 and
     * subtracts each word. So out[0] is the negated first word and out[i - 1] - out[i] recovers
     * word i, with long wraparound.
     */
    public long[] prefixDiffLongs(int[] input) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 694086698;
        int g = reversed ^ 0x295EEC2A;

        int len = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[len];
        long running = 0L;

        for (int i = 0; i < len; i++) {
            int v = input[i];

            int t = g - h - (h - st);
            Integer.bitCount(st);
            for (int round = 0; round < 4; round++) {
                t = (t + st) * 639 + Integer.rotateLeft(t, g & 0x1f);
            }
            g -= t - g;
            h = (st | v) ^ st & 0x224 ^ t;
            // sel is the low two bits of bitCount(g) ^ h and picks one of four updates to h or g.
            int sel = (Integer.bitCount(g) ^ h) & 3;
            switch (sel) {
                case 0:
                    h = v * st - Integer.rotateLeft(g, state & 0x1f);
                    break;
                case 1:
                    g += Integer.lowestOneBit(g) ^ g;
                    break;
                case 2:
                    g -= st >>> (h & 0x1f);
                    break;
                default:
                    g ^= Integer.reverse(st) ^ g;
                    break;
            }

            running -= (long) (Integer.rotateLeft(h, 1) - g ^ st) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = running;
        }

        return out;
    }

    /**
     * Distributes up to 64 characters over 7 buckets. Each character adds 1 to 4 to a single
     * bucket, so the total lies between len and 4 * len; ten characters total 10 to 40.
     */
    public int[] bucketCounts(String text) {
        int st = state;
        int h = 0x295EECC1 ^ Integer.reverseBytes(st);
        if (text == null) text = "";

        int max = 64;
        int len = Math.min(text.length(), max);

        int[] buckets = new int[7];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            int t = Integer.reverse(h) ^ st;
            st ^= t;
            for (int r = 0; r < 4; r++) {
                if (t >> (r & 0x1f) > h) {
                    h += (Integer.lowestOneBit(st) ^ h) - (state ^ h);
                } else {
                    st = h - st;
                }
            }

            // compute bucket
            int idx = (Integer.rotateLeft(t - (h - c ^ Integer.rotateRight(t, st & 0x1f)), 9) ^ st ^ h) & 0x7FFFFFFF;
            // The sign bit is already cleared, so the remainder is 0 to 6; a masked 50 lands in
            // bucket 1.
            idx %= 7;

            // (h & 3) + 1 gives an increment of 1 to 4, read from h after the bucket index is
            // formed.
            int inc = (h & 3) + 1;
            buckets[idx] += inc;
        }

        return buckets;
    }

    /**
     * Counts up to 32 tokens under trimmed-token-plus-hex-tag keys in first-seen order. Null
     * tokens hash as 0 and key as the empty string plus tag.
     */
    public Map<String, Integer> countTokensSecond(String[] tokens) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 694086681;
        int g = reversed ^ 0x295EEC19;

        int maxTokens = 32;
        int count = (tokens == null) ? 0 : Math.min(tokens.length, maxTokens);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String t = tokens[i];
            int th = (t == null) ? 0 : t.hashCode();

            int u = st - ((st | th) ^ st & 0x20e);
            int w = g - th;
            int v = u - (w + (h - state));
            int ored = h | h;
            g = (g ^ v * v - (h << (state & 0x1f))) - (h * v ^ (h & 0x32d ^ ored));
            // The left side is compared signed with g. The first branch rewrites both st and g;
            // the second rewrites only st.
            if (((h | v) ^ h & 0x16a) >= g) {
                st = v + g * state;
                g ^= st + g - (state ^ st);
            } else {
                st = v + ((v >>> (state & 0x1f)) - (h & 0x2b2 ^ ored));
            }
            // h drops by four times st, with int wraparound.
            for (int r = 0; r < 4; r++) {
                h -= st;
            }

            // build key
            String key = (t == null ? "" : t.trim());
            key += Integer.toHexString((Integer.rotateLeft(h, 6) ^ st ^ g) & 0x1f);

            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Reads up to 64 characters from the last back to the first and emits one character in 32 to
     * 95 for each. Output position i therefore corresponds to input index len - 1 - i.
     */
    public String scrambleChars(String input) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 694086541;
        int g = reversed ^ 0x295EEB8D;

        if (input == null) input = "";
        int maxLen = 64;
        int len = Math.min(input.length(), maxLen);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = input.charAt(len - 1 - i);

            g += g - g;
            int t = st - (st >>> (g & 0x1f));
            for (int round = 0; round < 2; round++) {
                // t - h <= t is evaluated with wraparound, not as h >= 0; for t near
                // Integer.MIN_VALUE a positive h wraps the difference and takes the else branch.
                if (t - h <= t) {
                    h += g * c;
                } else {
                    g ^= (h << (state & 0x1f)) - ((h | t) ^ h & 0x1ce);
                }
            }
            // The four lanes are rebuilt for each character from the current h and st, then each
            // is added to h and XORed into st.
            int[] lanes = new int[4];
            st = t ^ state * h;
            lanes[0] = Integer.rotateLeft(h, g & 0x1f);
            lanes[1] = Integer.rotateLeft(st, st & 0x1f);
            lanes[2] = h * st;
            lanes[3] = h + h;
            for (int k = 0; k < 4; k++) {
                st ^= lanes[k] + h;
            }

            // prepare char output
            char outChar = (char) (((Integer.rotateLeft(h, 13) + g ^ st) & 0x3f) + 32);
            sb.append(outChar);
        }

        return sb.toString();
    }

    /**
     * Hashes up to 64 characters front to back under key and state. A null s is treated as empty.
     */
    public int hashStringMix(String s, int key) {
        int x = key ^ state;
        int reversed = Integer.reverse(x);
        int h = 694086691;
        int g = reversed ^ 0x295EEC23;

        if (s == null) s = "";
        int max = 64;
        int len = Math.min(s.length(), max);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);

            int t = x * h;
            int u = t - t;
            h += (state + g) * 657;
            Integer.bitCount(u);
            for (int round = 0; round < 4; round++) {
                u -= Integer.rotateRight(u, g & 0x1f);
            }
            x = u - ((c | h) ^ h & 0x393 ^ state + u);
            g = (x + x) * 915 - (x >> (g & 0x1f));
        }

        // The result is rotateLeft(h, 10) ^ x ^ g, all three taken after the last character.
        return Integer.rotateLeft(h, 10) ^ x ^ g;
    }

    /**
     * Combines a and b with state into one int through a branch and three rounds on t.
     */
    public int mixPair(int a, int b) {
        int x = a ^ b ^ state;
        Integer.reverseBytes(x);
        int t = x + x * 694086988;
        int u = 694086988 + 694086988 * t;
        int v = Integer.reverse(u) ^ u;

        if (Integer.rotateRight(v, t & 0x1f) < u) {
            int w = (t ^ v) - v * state;
            t = w + state + (w + u);
        } else {
            u ^= t ^ u;
        }

        int last = 0;
        // last holds only the final round's t shifted by its own low five bits; earlier rounds
        // overwrite it.
        for (int round = 0; round < 3; round++) {
            t -= u * u ^ ((state | t) ^ t & 0x327);
            last = t >> (t & 0x1f);
        }

        // Addition binds before XOR: t ^ (rotateLeft(u, 14) + last).
        return t ^ Integer.rotateLeft(u, 14) + last;
    }

    /**
     * Distributes up to 64 characters, read last to first, over 12 buckets. Each character adds 1
     * to 4, taken from g, to one bucket.
     */
    public int[] histogramBuckets(String text) {
        int st = state;
        int reversed = Integer.reverse(st);
        int h = 694086288;
        int g = reversed ^ 0x295EEA90;
        if (text == null) text = "";

        int max = 64;
        int len = Math.min(text.length(), max);

        int[] buckets = new int[12];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);

            int t = st - h * st;
            int u;
            if (t + c <= h) {
                u = g + h - (h - t);
                t ^= u + h ^ u - h;
            } else {
                u = (g + h) * 315 + (state + t) * 127;
            }
            st = t + (t >> (t & 0x1f));
            h ^= u - u;
            g = u + ((c ^ st) - Integer.rotateLeft(u, u & 0x1f));

            // bucket index
            int idx = (Integer.rotateLeft(h, 4) ^ st ^ g) & 0x7FFFFFFF;
            // The sign bit is cleared first, so the index is 0 to 11; a masked 30 lands in bucket
            // 6.
            idx %= 12;

            int inc = (g & 3) + 1;
            buckets[idx] += inc;
        }

        return buckets;
    }

    /**
     * Counts up to 32 tokens under trimmed-token-plus-hex-tag keys in first-seen order, using a
     * four-way switch and three rounds per token.
     */
    public Map<String, Integer> countTokensFourth(String[] tokens) {
        int st = state;
        int bits = Integer.bitCount(st);
        int h = 694086583;
        int g = bits ^ 0x295EEBB7;

        int maxTokens = 32;
        int count = (tokens == null) ? 0 : Math.min(tokens.length, maxTokens);

        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String t = tokens[i];
            int th = (t == null) ? 0 : t.hashCode();

            int u = g + ((g | h) ^ g & 0x305);
            g = u + h * state;
            st = h + state + (st ^ h);
            // sel is the low two bits of ((h | state) ^ (h & 0x1f6)) and picks one of four
            // updates, only the last of which reads th.
            int sel = ((h | state) ^ h & 0x1f6) & 3;
            switch (sel) {
                case 0:
                    g += (Integer.highestOneBit(state) ^ g) - (g + h);
                    break;
                case 1:
                    g *= h;
                    break;
                case 2:
                    g ^= st - state ^ Integer.rotateLeft(h, st & 0x1f);
                    break;
                default:
                    st += h + g ^ ((g | th) ^ g & 0x331);
                    break;
            }
            for (int round = 3; round > 0; round--) {
                // reverseBytes moves round (3, 2, 1) into the top byte, so 3 becomes 0x03000000
                // before the XOR with g.
                if ((Integer.reverseBytes(round) ^ g) >= st) {
                    g ^= (h << (th & 0x1f)) - Integer.rotateLeft(g, state & 0x1f);
                } else {
                    h -= Integer.rotateLeft(st, round & 0x1f);
                }
            }
            h += h - st ^ st - st;

            String key = (t == null ? "" : t.trim());
            key += Integer.toHexString((Integer.rotateLeft(h, 16) - g ^ st) & 0x1F);

            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }

    /**
     * Distributes up to 64 characters over 4 buckets. Each character adds 1 to 4, taken from g, to
     * one bucket.
     */
    public int[] bucketCountsByHash(String text) {
        int st = state;
        int reversed = Integer.reverseBytes(st);
        int h = 694086949;
        int g = reversed ^ 0x295EED25;
        if (text == null) text = "";

        int max = 64;
        int len = Math.min(text.length(), max);

        int[] buckets = new int[4];

        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);

            int t = st - (h + c - Integer.rotateRight(h, c & 0x1f)) + ((g ^ c) - (h + g) * 555);
            for (int j = 0; j < 3; j++) {
                if (((g | g) ^ g & 0x322) >= g) {
                    h += (h ^ h) - Integer.rotateRight(g, state & 0x1f);
                } else {
                    t += (h | g) ^ h & 0x3b5;
                }
            }
            h = t * c;
            int u = t ^ Integer.rotateRight(h, state & 0x1f) + (g >> (h & 0x1f));
            // sel is the low two bits of g * g; values 2 and 3 share the branch that grows h.
            int sel = g * g & 3;
            if (sel == 0) {
                u = Integer.lowestOneBit(c) ^ g;
            } else if (sel == 1) {
                u += u + c + (h + u);
            } else {
                h += h + u + Integer.rotateRight(h, u & 0x1f);
            }
            st = u + (Integer.highestOneBit(c) ^ g ^ h >> (u & 0x1f));

            int idx = (Integer.rotateLeft(h, 29) + g ^ st) & 0x7FFFFFFF;
            // For a non-negative value, % 4 equals its low two bits.
            idx %= 4;

            int inc = (g & 3) + 1;
            buckets[idx] += inc;
        }

        return buckets;
    }

    /**
     * Combines a and b with state, using a for the rotation that feeds the final shift.
     */
    public int mixIntPairShift(int a, int b) {
        int x = b ^ a ^ state;
        int g = Integer.reverse(x) ^ 0x295EEDAD;
        Integer.bitCount(a);

        for (int round = 0; round < 4; round++) {
            // The constant is positive, so the right shift is non-negative and each of the four
            // rounds adds 0 or more to x, with wraparound.
            x += 694087085 >> (x & 0x1f);
        }
        for (int round = 0; round < 2; round++) {
            int t = g + (0x295EEDAD ^ a);
            g = t ^ (x + t) * 339;
        }

        int u = x ^ Integer.rotateLeft(x, a & 0x1f);
        int shift = u & 0x1f;
        int v = 694087085 + ((g >> shift) - (u >>> shift));
        int w = u + (v >>> (state & 0x1f));
        // Subtraction binds before XOR: rotateLeft(v, 26) ^ w ^ (g - (a ^ g)).
        return Integer.rotateLeft(v, 26) ^ w ^ g - (a ^ g);
    }

    /**
     * Hashes up to 64 characters of s from the last back to the first, under key and state. A null
     * s is treated as empty.
     */
    public int hashReversedWithKey(String s, int key) {
        int x = key ^ state;
        int reversed = Integer.reverseBytes(x);
        int h = 694086309;
        int g = reversed ^ 0x295EEAA5;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            Integer.highestOneBit(g);
            for (int round = 0; round < 4; round++) {
                // Four rounds per character pull x down by terms from h and g; neither h nor g
                // changes inside the loop.
                x -= (Integer.lowestOneBit(h) ^ x) + (g + g) * 443;
            }
            int t = g ^ x;
            h ^= t * x;
            int u = t - (t << (t & 0x1f));
            g = u + ((c | u) ^ u & 0x1c4);
        }

        return Integer.rotateLeft(h, 8) + g ^ x;
    }

    /**
     * First passes value through a new BitMixer2's mix. That result, pre, seeds x and is used
     * again in u and w.
     */
    public int mixIntSeeded(int value) {
        int pre = new BitMixer2().mix(value);
        int x = state ^ pre;
        int reversed = Integer.reverse(x);
        int h = 694087030;
        int g = (reversed ^ 0x295EED76) - 694086688;

        for (int round = 1; round >= 0; round--) {
            g = (g + (x ^ g)) * 694087030 ^ (Integer.reverseBytes(round) ^ 0x295EED76);
        }

        int t = 694087030 + x;
        // sel is the low two bits of t: 0 subtracts a constant from x, 1 and 2 replace h, and 3
        // folds g into x.
        int sel = t & 3;
        switch (sel) {
            case 0:
                x -= 772949164;
                break;
            case 1:
                h = x * g + t * 141;
                break;
            case 2:
                h = 694087030 - Integer.rotateLeft(g, g & 0x1f);
                break;
            default:
                x ^= (state | g) ^ g & 0xf3;
                break;
        }

        int u = x - x * pre;
        int v = h + ((h | h) ^ h & 0x13);
        int w = v - (v * v + (u - pre));
        int z = g - (w + g) * 593;
        // Subtraction binds before XOR: (rotateLeft(w, 2) - z) ^ u.
        return Integer.rotateLeft(w, 2) - z ^ u;
    }

    /**
     * Counts up to 32 tokens under trimmed-token-plus-hex-tag keys in first-seen order. Null
     * tokens hash as 0 and key as the empty string plus tag.
     */
    public Map<String, Integer> countTokensThird(String[] tokens) {
        int st = state;
        int bits = Integer.bitCount(st);
        int h = 694086980;
        int g = bits ^ 0x295EED44;

        int count = (tokens == null) ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();

        for (int i = 0; i < count; i++) {
            String t = tokens[i];
            int th = (t == null) ? 0 : t.hashCode();

            st -= ((h | state) ^ h & 0x3b) - (st >> (th & 0x1f));
            h += Integer.lowestOneBit(state) ^ g;
            Integer.rotateLeft(g, st & 0x1f);
            for (int round = 0; round < 2; round++) {
                g -= Integer.rotateLeft(st, state & 0x1f);
            }
            // Multiplication binds first, so g loses g * th and gains (h + st) * 419 plus
            // reverse(th) ^ st, with wraparound.
            g = g - g * th + ((h + st) * 419 + (Integer.reverse(th) ^ st));

            String key = (t == null ? "" : t.trim());
            key += Integer.toHexString((Integer.rotateLeft(h, 6) - g ^ st) & 0x1f);

            Integer prev = counts.get(key);
            counts.put(key, (prev == null) ? 1 : (prev + 1));
        }

        return counts;
    }
}
