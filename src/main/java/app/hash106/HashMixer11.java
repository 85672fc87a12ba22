/*
 * Derives deterministic integers, longs, byte arrays, text, bucket counts and groupings from
 * caller input by folding each element or character into a few local int registers seeded from the
 * public field state. No method assigns state, and nothing is kept between calls, so one state
 * value gives repeatable results; mixViaTransform is the exception, since it also relies on
 * MixHasher5. Changing state between calls changes every later result. Array inputs are cut to
 * their first 32 elements, text to its first 64 characters and grids to 16 by 16 cells, and null
 * inputs are treated as empty. The pair combiners run a Euclidean gcd on two derived positive
 * lengths and XOR the gcd with mixed bits.
 */
package app.hash106;

import app.hash113.MixHasher5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer11 {
    /**
     * Seed read by every method. It is public and not final, so a caller may reassign it between
     * calls, and every later result then changes. No method in this class writes it.
     */
    public int state = 511895;
    public final long salt;

    /**
     * Sets only salt; state keeps its field initializer value.
     */
    public HashMixer11() {
        salt = 922342910L;
    }

    /**
     * Mixes first, second and state into x and y, runs two rounds, then derives z and w. The
     * result is the gcd of m = |first| + (z & 0xff) + 1 and n = |second| + 5, XORed with a mix of
     * z and w. Swapping the arguments changes both m and n as well as w, so the result is not
     * symmetric.
     */
    public long mixPair(int first, int second) {
        int x = first ^ second ^ state;
        int y = Integer.reverseBytes(x) ^ 0x36f9d804;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Because & binds tighter than ^, this reads y -= (y | x) ^ (y & 0x376).
            y -= (y | x) ^ y & 0x376;
            x ^= Integer.reverseBytes(x) ^ x;
            rounds = next;
        }
        int z = y - (x & 0x32f ^ (x | y));
        int w = y ^ (922343428 + first) * 259 - state * z;
        // The cast to long comes before Math.abs, so first = Integer.MIN_VALUE gives 2147483648
        // rather than a negative int. The added 1 keeps m at least 1, so the modulo below never
        // divides by zero. For example, first = -6 with z & 0xff = 10 gives m = 17.
        long m = Math.abs((long) first) + (z & 0xff) + 1L;
        // 4 + 1L folds to 5, so second = 7 gives n = 12.
        long n = Math.abs((long) second) + 4 + 1L;
        // Euclid's algorithm on the two derived lengths
        while (true) {
            long prev = m;
            m = n;
            // The loop stops once the divisor reaches zero, with prev holding the gcd. Trace for m
            // = 8, n = 12: prev 8, m 12, n 8; prev 12, m 8, n 4; prev 8, m 4, n 0; prev 4, m 0,
            // return 4 XOR the mix.
            if (m == 0L) {
                // The int on the right is sign-extended to long before the XOR, so a negative mix
                // flips all 32 high bits of the gcd. Subtraction binds tighter than ^, so w is
                // subtracted from the rotated constant before the XOR with z.
                return prev ^ (z ^ Integer.rotateLeft(922343428, 17) - w);
            }
            n = prev % m;
        }
    }

    /**
     * Walks the first 32 elements from the last of them back to index 0. It folds each long to an
     * int and chains it through x, y and z, so the order of elements matters. A null or empty
     * array returns the packed starting registers.
     */
    public long mixLongs(long[] values) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 922343128;
        int z = bits ^ 0x36f9d6d8;
        int count;
        if (values == null) {
            count = 0;
        } else {
            count = Math.min(values.length, 32);
        }
        for (int i = 0; i < count; i++) {
            // With count capped at 32, an array of 40 elements reads indices 31 down to 0; indices
            // 32 to 39 are never read.
            long value = values[count - 1 - i];
            // XOR of the high and low 32-bit halves. For example, 0x0000000100000002L folds to 3.
            int folded = (int) (value ^ value >>> 32);
            // Addition binds tighter than ^, so this is y ^ z ^ (z + folded).
            int t = y ^ z ^ z + folded;
            int base = state;
            x = (t | base) ^ t & 0x258;
            y = t + ((base | t) ^ t & 0x3b9);
            for (int round = 0; round < 2; round++) {
                z ^= Integer.reverse(x) ^ x;
            }
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // rounds starts at 1, so the loop body runs once with next equal to 0, and this
                // test amounts to z != x.
                if (z - next != x) {
                    int rotated = Integer.rotateRight(x, folded & 0x1f);
                    z = z * state + rotated;
                } else {
                    y = x + x;
                }
                rounds = next;
            }
            z -= y ^ x ^ y * z;
        }
        // The high word holds rotateLeft(y, 15) ^ x ^ z and the low word holds y. The mask is
        // needed because y is sign-extended when widened, and a negative y would otherwise set
        // every high bit.
        return (long) (Integer.rotateLeft(y, 15) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * The first loop maps each input to a mixed int; x and y carry over between elements, so each
     * output depends on all earlier inputs. The second loop is a selection sort of those mixed
     * values, not of the inputs, in the direction given by descending. The input array is only
     * read, and the result has min(length, 32) entries.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = state;
        int y = Integer.reverseBytes(x) ^ 0x36f9d677;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            // x and y are not reset per element, which is why equal inputs at different positions
            // usually map to different values.
            int t = y - (x - values[i]);
            x += 922343031 + x;
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int u = x - (x * t - (Integer.reverse(state) ^ 0x36f9d677));
                x = u + (Integer.rotateLeft(t, t & 0x1f) ^ ((0x36f9d677 | u) ^ 0x42));
                rounds = next;
            }
            int v = t - (x - state);
            int w = v ^ Integer.rotateRight(x, v & 0x1f) - (Integer.reverseBytes(922343031) ^ v);
            y = w + ((w | 0x36f9d677) ^ w & 0x1c4 ^ ((w | w) ^ w & 0x308));
            out[i] = Integer.rotateLeft(922343031, 29) ^ x ^ y;
        }
        // Selection sort: each pass finds the extreme among positions i and up and swaps it into
        // i. Ascending on [5, 1, 3]: pass 0 picks 1, giving [1, 5, 3]; pass 1 picks 3, giving [1,
        // 3, 5].
        for (int i = 0; i < count; i++) {
            int best = i;
            for (int j = i + 1; j < count; j++) {
                // The comparison is strict, so among equal extremes the first one found stays
                // best.
                boolean better = descending ? out[j] > out[best] : out[j] < out[best];
                if (better) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Derives t, u, v and w from value and state in straight-line code, then runs four rounds that
     * change only z and step. The result is rotateLeft(z, 22) ^ w ^ v.
     */
    public int mixInt(int value) {
        int x = state ^ value;
        int y = Integer.bitCount(x) ^ 0x36f9d84c;
        int z = 922343500 - y * y;
        int t = x - (x + z ^ y * z);
        int u = y + (z + y + ((y | z) ^ y & 0x345));
        int v = u ^ (z ^ value) - ((u | z) ^ u & 3);
        // >> is an arithmetic shift, so a negative z stays negative after the shift by the low
        // five bits of value.
        int w = t + ((z >> (value & 0x1f)) - (z - t));
        int rounds = 4;
        do {
            int base = state;
            int step;
            // w, v and state do not change inside the loop, so every one of the four rounds takes
            // the same branch. The comparison is on signed ints after wraparound subtraction.
            if (w - base >= v) {
                z = Integer.reverseBytes(w) ^ v;
                step = (w + value) * 597;
            } else {
                step = base * z;
            }
            z -= step;
        } while (--rounds > 0);
        return Integer.rotateLeft(z, 22) ^ w ^ v;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, in original order, at points chosen
     * from mixed bits. Joining the pieces gives back that prefix exactly, and no piece is empty.
     * Null or empty text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 922343556;
        int z = reversed ^ 0x36f9d884;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int shift = z & 0x1f;
            // Rotates y by the low five bits of z, and the two lowest bits then pick one of four
            // register updates.
            switch (Integer.rotateLeft(y, shift) & 3) {
                case 0:
                    z -= ((z | x) ^ z & 0x3dc) + (x + ch);
                    break;
                case 1:
                    x -= z - state - x * z;
                    break;
                case 2:
                    y -= z >> (state & 0x1f);
                    break;
                default:
                    z += y << shift ^ z * x;
                    break;
            }
            int t = y + ((state | y) ^ y & 0x291 ^ y * ch);
            x ^= z ^ z;
            z ^= t ^ ch;
            y = x ^ z;
            // The character is appended before the split test, so every piece that is flushed
            // holds at least one character.
            current.append(ch);
            // A piece ends after the current character whenever bit 2 of the mix is clear.
            if (((Integer.rotateLeft(y, 17) + z ^ x) & 4) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Keeps trailing characters that did not close a piece.
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Counts keys built from the first 32 words. Each key is the trimmed word followed by a hex
     * suffix of a 5-bit mix that depends on all words seen so far. LinkedHashMap keeps keys in
     * first-seen order. A null words array gives an empty map.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int x = state;
        int swapped = Integer.reverseBytes(x);
        int y = 922343489;
        int z = swapped ^ 0x36f9d841;
        int limit = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // A null entry hashes as 0 and adds "" before the suffix.
            int hash = words[i] == null ? 0 : words[i].hashCode();
            int t = x * hash;
            int u = y ^ y + z - (state ^ y);
            int v = t + (t + t);
            x = v ^ (v + z) * 47;
            y = u - (Integer.rotateRight(u, hash & 0x1f) + (hash + u) * 529);
            for (int level = 0; level < 3; level++) {
                z += x ^ z;
                x -= y ^ z;
            }
            // Precedence gives ((rotateLeft(y, 4) - z) ^ x) & 0x1f, a value from 0 to 31 rendered
            // as "0" to "1f". For example, " cat " with 26 gives "cat1a". Equal words can get
            // different suffixes, and "a1" with "0" matches "a" with "10" as "a10".
            String key = (words[i] == null ? "" : words[i].trim()) + Integer.toHexString((Integer.rotateLeft(y, 4) - z ^ x) & 0x1f);
            // A missing key reads as null and is stored as 1; each repeat adds one.
            Integer current = out.get(key);
            out.put(key, (current == null ? 0 : current) + 1);
        }
        return out;
    }

    /**
     * Passes value through MixHasher5.mixInt4 on a new instance made for each call, and mixes only
     * that converted value with state.
     */
    public int mixViaTransform(int value) {
        int converted = new MixHasher5().mixInt4(value);
        int x = state ^ converted;
        int y = Integer.reverseBytes(x) ^ 0x36f9d75e;
        int z = x + (0xb6f9d75e ^ x);
        int t = y + (Integer.rotateRight(y, 30) + (y + 922343262) * 547);
        int u;
        // Compares the constant, rotated by the low five bits of t, as a signed int. This picks
        // either a state-based u with a z adjustment or a u built from converted, t and z.
        if (Integer.rotateLeft(922343262, t & 0x1f) <= 15) {
            int base = state;
            u = (922343262 + base) * 739;
            z += (Integer.reverse(base) ^ t) - ((t | t) ^ t & 0xf0);
        } else {
            u = 0x36f9d75e ^ converted * t - (t ^ z);
        }
        // Precedence gives (rotateLeft((z | u) ^ (z & 0x30f), 7) + t) ^ z.
        return Integer.rotateLeft((z | u) ^ z & 0x30f, 7) + t ^ z;
    }

    /**
     * Builds y, z and u from value and state, then lets two rotated bits of t choose how t or u is
     * adjusted. The result is rotateLeft(t, 30) ^ u ^ y.
     */
    public int scrambleInt(int value) {
        int x = state ^ value;
        int y = Integer.reverse(x) ^ 0x36f9d766;
        int z = x + (Integer.highestOneBit(state) ^ y);
        // The shift is the low five bits of value. A shift of 0 gives t = 0, and a shift of 1
        // gives 922343270 - 461171635 = 461171635.
        int t = 922343270 - (922343270 >> (value & 0x1f));
        int shift = y & 0x1f;
        int u = z + ((z + y) * 781 + (y >> shift));
        int gain;
        int loss;
        // Cases 0, 1 and 3 add gain - loss to t; case 2 changes u instead and leaves t.
        switch (Integer.rotateLeft(t, state & 0x1f) & 3) {
            case 0:
                gain = t >>> (state & 0x1f);
                loss = Integer.highestOneBit(t) ^ u;
                t += gain - loss;
                break;
            case 1:
                gain = u >> shift;
                loss = state ^ y;
                t += gain - loss;
                break;
            case 2:
                u ^= t * u + state * y;
                break;
            case 3:
                gain = Integer.reverse(t) ^ u;
                loss = t + u;
                t += gain - loss;
                break;
            default:
                t -= y ^ y;
                break;
        }
        return Integer.rotateLeft(t, 30) ^ u ^ y;
    }

    /**
     * Folds each of the first 32 longs, last of them first, into x, y and z. The output has the
     * same layout as mixLongs, but the rounds differ.
     */
    public long hashLongs(long[] values) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 922343112;
        int z = reversed ^ 0x36f9d6c8;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long value = values[count - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            // & binds tighter than ^, so y = (z | folded) ^ (z & 0x353) ^ x.
            y = (z | folded) ^ z & 0x353 ^ x;
            int t = x - Integer.rotateRight(z, x & 0x1f);
            x = t + (z + t - (Integer.reverse(folded) ^ t));
            for (int level = 0; level < 4; level++) {
                y ^= x - x;
                // The level runs 0 to 3, so z gains x times 0, 1, 2 and 3, six times x in total.
                z += x * level;
            }
            // Arithmetic right shift by z's own low five bits, then subtracted from z.
            z -= z >> (z & 0x1f);
        }
        // The high word is rotateLeft(y, 8) ^ x ^ z and the low word is y, zero-extended by the
        // mask.
        return (long) (Integer.rotateLeft(y, 8) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces one int for each of the first 32 inputs, in input order. x, y and z carry across
     * elements, so each output depends on every earlier input.
     */
    public int[] transformInts(int[] values) {
        int x = state;
        int swapped = Integer.reverseBytes(x);
        int y = 922343703;
        int z = swapped ^ 0x36f9d917;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            // Because of precedence this is ((x | y) ^ (x & 0x113)) - (y - y).
            int t = ((x | y) ^ x & 0x113) - (y - y);
            z -= (t + x) * 773 - (z ^ x);
            // Precedence groups this as (x + value * t) ^ (state * t).
            x = x + value * t ^ state * t;
            int doubled = z + z;
            y = t + (x >>> (t & 0x1f) ^ doubled);
            int rounds = 2;
            do {
                int u = y ^ (x ^ y);
                y = u + (doubled - (u ^ z));
            } while (--rounds > 0);
            for (int level = 0; level < 4; level++) {
                int base = state;
                y = (y ^ (x ^ base)) - (base ^ z);
            }
            out[i] = Integer.rotateLeft(y, 27) - z ^ x;
        }
        return out;
    }

    /**
     * Derives t and z from value and state, and picks a branch from the two low bits of (t + t) *
     * 571. Branch 0 adjusts z and keeps the default u; branches 1 to 3 set u and leave z. The
     * result is t ^ (rotateLeft(u, 16) - z).
     */
    public int mixIntB(int value) {
        int x = value ^ state;
        int y = 0x36f9d75e ^ Integer.bitCount(x);
        int base = state;
        int z = y ^ x + base + (x >>> (x & 0x1f));
        int t = x + 1844686524;
        int branch = (t + t) * 571 & 3;
        int u = -1527937510;
        if (branch != 0) {
            // Reading the nested choice: branch 1 takes 0xa4ed861a ^ (base + t) * 181, branch 2
            // takes (0xa4ed861a | z) ^ 8, and branch 3 subtracts z >>> (z & 0x1f) from the
            // constant.
            u = branch != 1 ? branch != 2 ? -1527937510 - (z >>> (z & 0x1f)) : (0xa4ed861a | z) ^ 8
                    : 0xa4ed861a ^ (base + t) * 181;
        } else {
            z -= Integer.rotateRight(z, 26) ^ -1527937510 - state;
        }
        return t ^ Integer.rotateLeft(u, 16) - z;
    }

    /**
     * Fills the output in index order, one mixed int per position, from the running registers x, y
     * and z. The length is min(length, 32), and null gives an empty array.
     */
    public int[] sortAscending(int[] values) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 922343361;
        int z = reversed ^ 0x36f9d7c1;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int value = values[i];
            int t = y ^ (Integer.bitCount(x) ^ z);
            int u = t + (Integer.rotateRight(z, t & 0x1f) + x * x);
            y = u + ((z | u) ^ z & 0x163);
            for (int level = 0; level < 2; level++) {
                // This is a signed comparison, so it flips whenever the XOR sets the sign bit.
                // Both branches feed the next level.
                if ((Integer.lowestOneBit(z) ^ y) > x) {
                    x = (z + y) * 517;
                } else {
                    y -= x + level + Integer.rotateRight(z, y & 0x1f);
                }
            }
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // state & 0x1f is the same on every call for one state value, so the left shift of
                // x is by a fixed amount.
                y = y + (x << (state & 0x1f) ^ y + x) + (x + x);
                rounds = next;
            }
            out[i] = Integer.rotateLeft(y, 11) + z ^ x;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, seeded by value and state. Each output
     * byte keeps the low 8 bits of the final mix.
     */
    public byte[] mixBytes(byte[] buffer, int value) {
        int x = value ^ state;
        int swapped = Integer.reverseBytes(x);
        int y = 922343334;
        int z = swapped ^ 0x36f9d7a6;
        int len = buffer == null ? 0 : Math.min(buffer.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            // A new three-slot array per byte. Each slot is folded into x in turn, and x changes
            // between slots, so their order matters.
            int[] extras = new int[3];
            // buffer[i] is a signed byte widened with sign extension, so 0xff enters as -1, not
            // 255.
            int t = y - (buffer[i] + z) * 397;
            y = t - (state + t ^ Integer.rotateRight(z, x & 0x1f));
            extras[0] = y << (z & 0x1f);
            extras[1] = (x | x) ^ x & 0x1cb;
            extras[2] = (x + x) * 779;
            for (int e = 0; e < 3; e++) {
                x ^= extras[e] + x + (y - y);
            }
            z ^= (x ^ z) + (x + x);
            // The cast keeps only the low 8 bits of the int.
            out[i] = (byte) (Integer.rotateLeft(y, 9) - z ^ x);
        }
        return out;
    }

    /**
     * Visits up to 16 rows and up to 16 leading cells of each. Null rows are skipped, and rows of
     * different lengths are each capped on their own. x and y are updated once per cell, row by
     * row.
     */
    public long hashMatrix(int[][] grid) {
        int x = state;
        int y = Integer.reverseBytes(x) ^ 0x36f9d78e;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    // Equivalent to y = y * (1 - 922343310), wrapping on overflow.
                    y -= 922343310 * y;
                    int t = x ^ ((0x36f9d78e | x) ^ 0x20c);
                    int rounds = 1;
                    while (true) {
                        int next = rounds - 1;
                        if (rounds <= 0) {
                            break;
                        }
                        // & binds tighter than ^, so (t | t) ^ (t & 0x364) is compared, signed,
                        // with the constant to choose how t moves.
                        t += ((t | t) ^ t & 0x364) > 922343310 ? (state + 922343310) * 165 ^ t - y : y - 922343310;
                        rounds = next;
                    }
                    int[] extras = new int[4];
                    int u = t - Integer.rotateRight(y, y & 0x1f);
                    x = u + ((0x36f9d78e ^ u) + (u ^ u));
                    extras[0] = Integer.reverseBytes(922343310) ^ x;
                    extras[1] = x << (x & 0x1f);
                    // The cell value enters only as this shift amount, so only its low five bits
                    // reach the hash; cells 3 and 35 hash alike.
                    extras[2] = y >> (v & 0x1f);
                    extras[3] = (y + y) * 233;
                    for (int e = 0; e < 4; e++) {
                        x ^= extras[e];
                    }
                }
            }
        }
        // The low word is the fixed constant, so only the high 32 bits depend on the grid.
        return (long) (Integer.rotateLeft(922343310, 28) - y ^ x) << 32 ^ 922343310 & 0xffffffffL;
    }

    /**
     * Emits one character per input character, taking the first 64 characters from the last of
     * them back to the first. The first output character therefore comes from the last input
     * character. Each output character is from space (32) to underscore (95).
     */
    public String scrambleText(String text) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 922343881;
        int z = bits ^ 0x36f9d9c9;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            for (int b = 0; b < 3; b++) {
                // When the rotated y is not exactly 26, y is reset to zero.
                if (Integer.rotateLeft(y, b & 0x1f) == 26) {
                    x -= ((y | ch) ^ y & 0x371) - (x ^ x);
                } else {
                    y = z - z;
                }
            }
            Integer.highestOneBit(state);
            int t = z - ch - (x + ch);
            int u;
            // With wraparound addition, t + x == x holds exactly when t is 0.
            if (t + x == x) {
                z -= (x | z) ^ x & 0x219 ^ t * z;
                u = t ^ Integer.rotateRight(z, x & 0x1f) + Integer.rotateLeft(x, t & 0x1f);
            } else {
                u = t + ((t + ch) * 953 + (Integer.lowestOneBit(t) ^ x));
            }
            int base = state;
            int v = x - ((z + base) * 81 - (z + z) * 451);
            x = v - (z * v - (u - u));
            y = u ^ (ch + u ^ (base + z) * 995);
            // The masked value is 0 to 63, and adding 32 gives printable codes 32 to 95; 63
            // becomes '_' and 0 becomes a space.
            sb.append((char) (((Integer.rotateLeft(y, 7) + z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Spreads the first 64 characters, in order, over 9 buckets. Each character adds 1 to 4 to one
     * bucket, so the total is between limit and 4 × limit. Empty text gives nine zeros.
     */
    public int[] histogramHash(String text) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 922343252;
        int z = bits ^ 0x36f9d754;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int base = state;
            int t = z - (z - ch + (z << (base & 0x1f)));
            int u = t + (x + base ^ t << (base & 0x1f));
            int v = y - (y * x ^ base * y);
            int w;
            // The XOR of u with its bit reversal is compared as a signed int, so any negative
            // result takes the first branch.
            if ((Integer.reverse(u) ^ u) <= 10) {
                w = v - ((v >>> (u & 0x1f)) + (ch + v));
            } else {
                w = v - (x << (u & 0x1f));
            }
            // Subtraction binds tighter than &, so the selector is (w - x) & 3, from 0 to 3. Case
            // 0 leaves the registers as they are.
            switch (w - x & 3) {
                case 0:
                    break;
                case 1:
                    w = (u >>> (w & 0x1f)) + (u - x);
                    break;
                case 2:
                    x ^= state * x;
                    break;
                case 3:
                    x -= x + w ^ (state ^ w);
                    break;
                default:
                    Integer.bitCount(state);
                    break;
            }
            z = state ^ x;
            y = w + (x * x - (x - w));
            // Clearing the sign bit keeps the remainder from 0 to 8; for example, h = 20 goes to
            // bucket 2.
            int h = (Integer.rotateLeft(y, 24) ^ x ^ z) & 0x7FFFFFFF;
            // Adds (z & 3) + 1, between 1 and 4.
            buckets[h % buckets.length] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from the last of them back and emits one character from 32 to
     * 95 for each.
     */
    public String foldText(String text) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 922343478;
        int z = reversed ^ 0x36f9d836;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int steps = 1;
            while (true) {
                int next = steps - 1;
                if (steps <= 0) {
                    break;
                }
                // state * z may overflow; the comparison with 27 is on the wrapped signed product.
                if (state * z <= 27) {
                    y ^= y >> (x & 0x1f);
                } else {
                    x += (z >>> (z & 0x1f)) + (Integer.bitCount(next) ^ x);
                }
                steps = next;
            }
            // lowestOneBit of the char is 0 for '\0' and otherwise a single power of two.
            x ^= (Integer.lowestOneBit(ch) ^ z) - (y + ch) * 739;
            y = y + x * y ^ Integer.rotateRight(x, ch & 0x1f);
            sb.append((char) (((Integer.rotateLeft(y, 15) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes the inputs over three rounds into x, y and u. It then takes the gcd of |first| + (x &
     * 0xff) + 1 and |second| + (u & 0xff) + 1, and XORs it with a mix of x, u and v.
     */
    public long combineRemainder(int first, int second) {
        int x = first ^ second ^ state;
        int y = Integer.reverse(x) ^ 0x36f9d9be;
        int t = 922343870 + ((Integer.reverse(x) ^ y) + (y ^ y));
        int base = state;
        int u = t ^ y - base - (y - base);
        for (int level = 0; level < 3; level++) {
            y -= Integer.reverseBytes(y) ^ u;
            // x changes each round, so the rotation distance u is rotated by also changes each
            // round.
            x = Integer.rotateLeft(u, x & 0x1f) ^ (u + u) * 521;
        }
        int v = y - (u ^ first);
        // As in mixPair, the long cast and the + 1 keep both lengths positive, so the gcd loop
        // ends.
        long m = Math.abs((long) first) + (x & 0xff) + 1L;
        long n = Math.abs((long) second) + (u & 0xff) + 1L;
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // Addition binds tighter than ^, so this is prev ^ (x ^ (rotateLeft(u, 23) + v)),
                // with the int sign-extended.
                return prev ^ (x ^ Integer.rotateLeft(u, 23) + v);
            }
            n = prev % m;
        }
    }

    /**
     * Builds t from the inputs, a rotated constant and a branch, runs two rounds on y, then takes
     * the gcd of |first| + (t & 0xff) + 1 and |second| + (v & 0xff) + 1, mixed with t, v and y.
     */
    public long combineModulo(int first, int second) {
        int x = first ^ second ^ state;
        int y = Integer.bitCount(x) ^ 0x36f9d806;
        int shift = first & 0x1f;
        int t = x + x + Integer.rotateLeft(922343430, shift);
        // When this difference is exactly 19, t is left unchanged; otherwise t is remixed with y
        // and its double.
        if (t - (922343430 + (0x36f9d806 ^ first)) == 19) {
            Integer.rotateRight(t, t & 0x1f);
        } else {
            t ^= t - y ^ (t + t) * 637;
        }
        int u = t + first;
        int rounds = 2;
        do {
            // Precedence gives y ^= (t + y) - y * y; the do-while runs twice.
            y ^= t + y - y * y;
        } while (--rounds > 0);
        int v = u - ((y >>> shift) + Integer.rotateRight(y, state & 0x1f));
        long m = Math.abs((long) first) + (t & 0xff) + 1L;
        long n = Math.abs((long) second) + (v & 0xff) + 1L;
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                // Returns the gcd XOR (t ^ (rotateLeft(v, 25) - y)), with the int part
                // sign-extended.
                return prev ^ (t ^ Integer.rotateLeft(v, 25) - y);
            }
            n = prev % m;
        }
    }

    /**
     * Derives t, u and v from value and state, and picks w by the sign of u. The result is v ^
     * (rotateLeft(u - w, 15) - t).
     */
    public int mixIntC(int value) {
        int x = state ^ value;
        int y = Integer.reverseBytes(x) ^ 0x36f9d6aa;
        int doubled = x + x;
        // doubled ^ doubled is 0, so t is y plus the difference of the two masked terms.
        int t = doubled ^ doubled ^ y + (((0x36f9d6aa | x) ^ x & 0x239) - ((value | y) ^ y & 0xab));
        int rotated = Integer.rotateLeft(t, state & 0x1f);
        int shift = x & 0x1f;
        int u = rotated ^ rotated + x - Integer.rotateRight(t, shift);
        int v = x - (u << shift);
        int w;
        // t - t is 0, so the branch is taken when u is positive. There t is zeroed and w becomes u
        // shifted left by state & 0x1f.
        if (t - t < u) {
            t ^= t;
            w = t >> (u & 0x1f) ^ u << (state & 0x1f);
        } else {
            w = Integer.rotateLeft(t, u & 0x1f);
        }
        return v ^ Integer.rotateLeft(u - w, 15) - t;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, seeded by value and state. A branch on
     * y - x and a switch on (z ^ x) & 3 choose the updates.
     */
    public byte[] mixBytesAlt(byte[] buffer, int value) {
        int x = value ^ state;
        int reversed = Integer.reverse(x);
        int y = 922343008;
        int z = reversed ^ 0x36f9d660;
        int len = buffer == null ? 0 : Math.min(buffer.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = buffer[i];
            // This is a signed, wraparound difference, so a large y with a negative x can overflow
            // to a negative value and pass the test.
            if (y - x < 4) {
                x = x & 0x4e ^ (x | x);
            } else {
                z ^= y - (state ^ y);
            }
            int t = (z ^ z) + (x ^ b);
            x += (z + x) * 901 ^ ((t | z) ^ t & 0x347);
            int u = t - (x * b + (x + t));
            // The selector is 0 to 3; cases 2 and 3 both run the default branch.
            switch ((z ^ x) & 3) {
                case 0:
                    x -= Integer.highestOneBit(b) ^ x ^ u >>> (u & 0x1f);
                    break;
                case 1:
                    x -= Integer.reverse(b) ^ x;
                    break;
                default:
                    z ^= x + z ^ ((state | z) ^ z & 0x3b0);
                    break;
            }
            y = u + u + (Integer.reverseBytes(z) ^ x);
            out[i] = (byte) (Integer.rotateLeft(y, 11) + z ^ x);
        }
        return out;
    }

    /**
     * Seeds x from the bit count (0 to 32) of the mixed inputs, runs four rounds on y, then takes
     * the gcd of |first| + (rotated & 0xff) + 1 and |second| + (y & 0xff) + 1, mixed with y, v and
     * rotated.
     */
    public long combineEuclid(int first, int second) {
        int x = Integer.bitCount(first ^ second ^ state) ^ 0x36f9d64d;
        int y = 1210624374 - (0x36f9d64d ^ Integer.bitCount(x));
        int shift = x & 0x1f;
        // Shifts y left by its own low five bits, then rotates by shift; rotated is kept for both
        // m and the return value.
        int rotated = Integer.rotateLeft(y << (y & 0x1f), shift);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // y - y is 0, so t = y + y * y.
            int t = y + (y - y + y * y);
            y = t - (Integer.rotateRight(t, shift) ^ x - t);
            rounds = next;
        }
        int u = x ^ (x ^ y);
        int v = (u ^ first) + (u ^ Integer.highestOneBit(y));
        long m = Math.abs((long) first) + (rotated & 0xff) + 1L;
        long n = Math.abs((long) second) + (y & 0xff) + 1L;
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (Integer.rotateLeft(y, 21) - v ^ rotated);
            }
            n = prev % m;
        }
    }

    /**
     * Maps each of the first 32 values to a packed long and keeps a running total. out[i] holds
     * the sum of the packed longs for elements 0 through i, wrapping on long overflow.
     */
    public long[] prefixHashes(int[] values) {
        int x = state;
        int swapped = Integer.reverseBytes(x);
        int y = 922343094;
        int z = swapped ^ 0x36f9d6b6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = y - (Integer.highestOneBit(z) ^ z ^ x - value);
            // Two rotated bits of z choose the update; 2 and 3 both fall to the default.
            switch (Integer.rotateLeft(z, t & 0x1f) & 3) {
                case 0:
                    t = (t + z) * 971;
                    break;
                case 1:
                    x ^= Integer.rotateRight(x, x & 0x1f) + (t << (value & 0x1f));
                    break;
                default:
                    x -= x - x - (t - t);
                    break;
            }
            int u = x + (t - value + Integer.rotateLeft(t, state & 0x1f));
            Integer.reverse(state);
            Integer.reverse(u);
            for (int b = 0; b < 2; b++) {
                t = z ^ u;
            }
            y = t ^ (t ^ z ^ z * t) ^ (value ^ z);
            x = u ^ z - y;
            // The high word is rotateLeft(y, 1) ^ x ^ z and the low word is y unsigned. This long
            // is added to acc before it is stored.
            acc += (long) (Integer.rotateLeft(y, 1) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, last of them first, over 11 buckets. Each character adds 1
     * to 4 to one bucket, chosen from the non-negative mix modulo 11.
     */
    public int[] bucketCounts(String text) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 922342914;
        int z = reversed ^ 0x36f9d602;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int base = state;
            // Precedence gives (x + base) & 3; cases 2 and 3 share the default.
            switch (x + base & 3) {
                case 0:
                    z -= y + x;
                    break;
                case 1:
                    y -= x ^ base ^ (z + x) * 205;
                    break;
                default:
                    y = y - ch ^ x - x;
                    break;
            }
            Integer.rotateLeft(z, base & 0x1f);
            int[] extras = new int[2];
            int t = (state | x) ^ x & 0x1e3 ^ y;
            z = x << (t & 0x1f);
            y = t + (z ^ z);
            extras[0] = (ch | y) ^ y & 0x3a1;
            extras[1] = (y | z) ^ y & 0x1c;
            for (int e = 0; e < 2; e++) {
                int shift = extras[e];
                // Each extra supplies a shift distance, and z gets the left-shifted copy minus the
                // arithmetic right-shifted copy.
                z ^= (z << (shift & 0x1f)) - (z >> (shift & 0x1f));
            }
            int h = (Integer.rotateLeft(y, 21) + z ^ x) & 0x7FFFFFFF;
            // Masking the sign bit keeps h % 11 from 0 to 10; the increment (z & 3) + 1 is from 1
            // to 4.
            buckets[h % buckets.length] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters, in order, over 9 buckets. Unlike the other bucket methods,
     * the increment (y & 3) + 1 comes from y.
     */
    public int[] bucketCountsB(String text) {
        int x = state;
        int y = 0x36f9d8ca ^ Integer.reverseBytes(x);
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = y - (state + x ^ (x ^ ch));
            int u = x >> (t & 0x1f) ^ (Integer.reverse(ch) ^ x);
            y = t - (u - ch);
            int v = Integer.highestOneBit(y) ^ u;
            int w = v + (Integer.lowestOneBit(state) ^ v);
            // The product may overflow, so a large sum can wrap negative and take the else branch.
            if ((ch + w) * 843 > 15) {
                x = w + ((state | u) ^ u & 0x3c8);
                y ^= (u | y) ^ u & 0x1ff ^ ((x | y) ^ x & 0xe);
            } else {
                x = w + ((w | w) ^ w & 0x229);
            }
            // Subtraction binds tighter than ^, so h = ((rotateLeft(u, 28) - y) ^ x) without its
            // sign bit.
            int h = (Integer.rotateLeft(u, 28) - y ^ x) & 0x7FFFFFFF;
            buckets[h % buckets.length] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Spreads the first 64 characters, in order, over 15 buckets, with increments of 1 to 4 from
     * z.
     */
    public int[] bucketCountsC(String text) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 922343056;
        int z = reversed ^ 0x36f9d690;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        int[] buckets = new int[15];
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(i);
            int t = z - (state + x);
            // The char widens to an int from 0 to 65535, and the rotated x is compared as signed,
            // so any negative rotation is never greater.
            if (Integer.rotateLeft(x, x & 0x1f) > ch) {
                int u = y ^ (t + ch) * 937 + (t << (t & 0x1f));
                y = u - ((t + x) * 771 + Integer.rotateRight(u, u & 0x1f));
            } else {
                x = y * t;
            }
            int steps = 2;
            // Runs for steps 2 and 1; each pass either subtracts state + t from t or sets y from
            // x.
            do {
                if (Integer.rotateLeft(x, x & 0x1f) > steps) {
                    t -= state + t;
                } else {
                    y = x ^ steps;
                }
            } while (--steps > 0);
            int v = t ^ t;
            int w = t - (Integer.reverseBytes(t) ^ v);
            x = v + (Integer.rotateRight(y, ch & 0x1f) + (v >>> (state & 0x1f)));
            z = w ^ x + ch - (ch ^ x);
            // The non-negative h modulo 15 picks the bucket; for example, h = 32 goes to bucket 2.
            int h = (Integer.rotateLeft(y, 2) + z ^ x) & 0x7FFFFFFF;
            buckets[h % buckets.length] += (z & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads the first 64 characters from the last of them back; for each, three rounds mix it into
     * y and x before one character from 32 to 95 is emitted.
     */
    public String foldStringA(String text) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 922343323;
        int z = reversed ^ 0x36f9d79b;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            for (int b = 0; b < 3; b++) {
                // Shift binds tighter than ^, so y ^= (x << (z & 0x1f)) ^ (y ^ ch).
                y ^= x << (z & 0x1f) ^ (y ^ ch);
                x = (x + z) * 277;
            }
            z ^= (y ^ y * x - (x - x)) + z;
            y = x * z;
            sb.append((char) (((Integer.rotateLeft(y, 28) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * first and second enter x only as a XOR, but first alone sets a shift distance later, so
     * swapping the arguments can change the result.
     */
    public int mixPairInt(int first, int second) {
        int x = second ^ first ^ state;
        int y = Integer.bitCount(x) ^ 0x36f9d647;
        int t = y + Integer.rotateRight(y, state & 0x1f);
        int base = state;
        int u = t ^ (t - x ^ x << (base & 0x1f)) ^ (base + x) * 107 - (x ^ x);
        int v = 922342983 + ((x + 922342983) * 429 - (x ^ 0x36f9d647));
        for (int steps = 0; steps < 4; steps++) {
            // Each pass sets x to x * (1 - v), wrapping on overflow.
            x -= x * v;
        }
        int w = u - (v - x - (x << (first & 0x1f)));
        for (int steps = 0; steps < 4; steps++) {
            // w and v stay fixed across the four passes, so only the prior x feeds each new x.
            x = w - x - (v * w + (w + w));
        }
        return Integer.rotateLeft(v, 17) - w ^ x;
    }

    /**
     * Splits the first 64 characters into non-empty pieces taken from the end of the text
     * backwards. Each piece therefore holds reversed text; "abc" visits c, b, a and might give
     * "cb" and "a". The pieces are returned as an array.
     */
    public String[] splitWords(String text) {
        int x = state;
        int swapped = Integer.reverseBytes(x);
        int y = 922343738;
        int z = swapped ^ 0x36f9d93a;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = y - z - (z + x);
            z = t - (x ^ t);
            // (y | y) is y, and XOR with y & 0x24 clears only bits 2 and 5, so the two low bits
            // used here are those of y.
            switch (((y | y) ^ y & 0x24) & 3) {
                case 0:
                    x += Integer.reverseBytes(ch) ^ z;
                    break;
                case 1:
                    z = ((state | y) ^ y & 0x36a) - z * z ^ z;
                    break;
                case 2:
                    x ^= Integer.rotateLeft(z, state & 0x1f) + ((x | x) ^ x & 0x1cc);
                    break;
                default:
                    y = z ^ Integer.reverseBytes(state);
                    break;
            }
            y ^= state * x;
            current.append(ch);
            // A piece ends after the current character when bit 1 of the mix is clear.
            if (((Integer.rotateLeft(y, 10) ^ x ^ z) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Visits the first 32 values from the last of them back, puts each into one of 9 buckets, and
     * stores value ^ w rather than the value itself. TreeMap keeps bucket keys ascending, and each
     * list keeps its own order of processing.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] values) {
        int x = state;
        Integer.reverse(x);
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[len - 1 - i];
            int t = x >>> (x & 0x1f);
            int u = x + ((t | x) ^ t & 0x12d);
            int v = u - (u * t + ((u | value) ^ u & 0x2e0));
            x = v ^ t - v;
            int w = t + t;
            switch (x + x & 3) {
                case 0:
                    x -= (state | 0x36f9d76f) ^ 0x30d;
                    break;
                case 1:
                    w ^= Integer.bitCount(state) ^ w;
                    break;
                default:
                    w -= w * 922343279 + 922343279 * x;
                    break;
            }
            // Clearing the sign bit before % 9 keeps the key from 0 to 8.
            int bucket = ((Integer.rotateLeft(922343279, 7) + w ^ x) & 0x7FFFFFFF) % 9;
            // The list is made the first time a bucket is used, so only buckets that receive
            // values appear.
            List<Integer> bucketList = groups.computeIfAbsent(bucket, key -> new ArrayList<>());
            bucketList.add(value ^ w);
        }
        return groups;
    }

    /**
     * Keeps a running long total of packed per-element mixes for the first 32 values. out[i] is
     * the total through element i, wrapping on long overflow.
     */
    public long[] prefixSums(int[] values) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 922343906;
        int z = bits ^ 0x36f9d9e2;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            z ^= y + Integer.rotateRight(x, z & 0x1f) ^ z;
            // y is x logically shifted right by a distance fixed by state, so the top bits fill
            // with zeros.
            y = x >>> (state & 0x1f);
            x ^= Integer.rotateLeft(z, value & 0x1f);
            // The high word is (rotateLeft(y, 30) + z) ^ x and the low word is y unsigned.
            acc += (long) (Integer.rotateLeft(y, 30) + z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * count sets how many longs are made, clamped to 0 through 64, and is also XORed into the
     * seed. For example, count = 100 gives 64 values and count = -3 gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        int x = state ^ count;
        int swapped = Integer.reverseBytes(x);
        int y = 922342948;
        int z = swapped ^ 0x36f9d624;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // r runs from limit - 1 down to 0 and is added into x in one branch below.
            int r = limit - 1 - i;
            x -= y ^ z ^ ((state | x) ^ x & 0x28a);
            int level = 1;
            while (true) {
                int next = level - 1;
                if (level <= 0) {
                    break;
                }
                // next is 0 in the single pass, so this checks whether lowestOneBit(x) ^ z is
                // positive.
                if ((Integer.lowestOneBit(x) ^ z) > next) {
                    x ^= z + r;
                } else {
                    z = Integer.rotateLeft(z, x & 0x1f) + ((x | next) ^ x & 0xe9);
                }
                level = next;
            }
            int base = state;
            switch (x * base & 3) {
                case 0:
                    y -= Integer.rotateLeft(y, y & 0x1f);
                    break;
                case 1:
                    y += base ^ y;
                    break;
                case 2:
                    y ^= ((x | y) ^ x & 0x1cd) - (x - x);
                    break;
                case 3:
                    y += z ^ x;
                    break;
                default:
                    z -= z ^ y ^ Integer.rotateRight(z, x & 0x1f);
                    break;
            }
            int t = x | x;
            int u = z + (x & 0xbb ^ t);
            y -= x + y ^ ((u | u) ^ u & 0xec);
            z = u + (t ^ x & 0x93);
            // Each value holds rotateLeft(y, 26) ^ x ^ z in the high word and y unsigned in the
            // low word.
            out.add((long) (Integer.rotateLeft(y, 26) ^ x ^ z) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Reads the first 64 characters from the last of them back and emits one character from 32 to
     * 95 for each.
     */
    public String mixString(String text) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 922343014;
        int z = reversed ^ 0x36f9d666;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            switch (z - z & 3) {
                case 0:
                    x -= Integer.reverse(y) ^ z;
                    break;
                case 1:
                    z += Integer.reverseBytes(state) ^ z;
                    break;
                default:
                    x ^= x + ch;
                    break;
            }
            // Integer.reverseBytes on a char moves its 16 bits into the top two bytes of the int.
            z ^= y - state - (Integer.reverseBytes(ch) ^ y);
            // Subtracting y - z from y leaves y equal to z.
            y -= y - z;
            x ^= (y | x) ^ y & 0x107;
            sb.append((char) (((Integer.rotateLeft(y, 5) ^ x ^ z) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes each of the first 32 values, together with target and state, and records i whenever
     * the mix equals target. Later matches overwrite earlier ones, so the last matching index is
     * returned. No match, null or an empty array gives -1.
     */
    public int findMatchIndex(int[] values, int target) {
        int x = state ^ target;
        int swapped = Integer.reverseBytes(x);
        int y = 922343643;
        int z = swapped ^ 0x36f9d8db;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = (x ^ ((z | x) ^ z & 0x16b ^ y + value)) - ((z | z) ^ z & 0x2b2);
            // This tests whether doubling t moves it up with wraparound. t = 5 gives 10 ≥ 5, true;
            // t = -5 gives -10, false; t = 0x50000000 overflows negative, false.
            if (t + t >= t) {
                t += (t | y) ^ t & 0xd4;
            } else {
                z ^= (y ^ y) + (z << (z & 0x1f));
            }
            z = (Integer.bitCount(z) ^ y) + (z ^ t);
            y -= (Integer.reverse(t) ^ y) + ((y | z) ^ y & 0x3bf);
            int left;
            int right;
            if (Integer.rotateRight(y, state & 0x1f) != 15) {
                z -= z - t + ((value | y) ^ y & 0x57);
                left = state | t;
                right = t & 0x303;
            } else {
                left = (y + y) * 357;
                right = (t | t) ^ t & 0x33c;
            }
            x = t + (left ^ right);
            // Precedence gives ((rotateLeft(y, 14) + z) ^ x) == target.
            if ((Integer.rotateLeft(y, 14) + z ^ x) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Reads the first 64 characters from the last of them back; for each, it updates x, y and z,
     * applies one switch step and emits one character from 32 to 95.
     */
    public String foldStringB(String text) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 922343489;
        int z = reversed ^ 0x36f9d841;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            // Precedence gives y ^= (y - y) ^ (state ^ x), since subtraction binds tighter than ^.
            y ^= y - y ^ (state ^ x);
            int t = z - (x ^ z);
            x += t - ch;
            int u = t ^ Integer.rotateLeft(t, x & 0x1f);
            int base = state;
            z = u + (y << (base & 0x1f));
            switch ((z + z) * 809 & 3) {
                case 0:
                    y ^= Integer.rotateRight(z, base & 0x1f) - (ch + z);
                    break;
                case 1:
                    z ^= (z + x) * 125;
                    break;
                case 2:
                    x += x ^ y;
                    break;
                case 3:
                    x = x + y ^ (y ^ z);
                    break;
                default:
                    z ^= (y >> (z & 0x1f)) + (x - ch);
                    break;
            }
            sb.append((char) (((Integer.rotateLeft(y, 21) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|z| + 1), where k is a 7-bit mix from 0 to
     * 127. The divisor is at least 1, so a finite input stays finite; NaN and infinities pass
     * through the arithmetic.
     */
    public double[] scaleDoubles(double[] values) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 922343005;
        int z = bits ^ 0x36f9d65d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Keeps the low 32 bits of the IEEE bit pattern; only its low five bits are used, as a
            // shift distance.
            int val = (int) Double.doubleToLongBits(values[i]);
            int t = y - (x * z - (z ^ z));
            x = Integer.rotateRight(z, z & 0x1f) + t;
            int u = t - (t >> (t & 0x1f) ^ (x + x) * 819);
            int j = 1;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                x ^= (Integer.reverseBytes(x) ^ z) + (Integer.highestOneBit(z) ^ z);
                u ^= z - next + ((x | next) ^ x & 0x1d7);
                j = next;
            }
            y = u - (z - u + (x >>> (val & 0x1f))) + ((z | x) ^ z & 0x34e);
            // Example: value 2.0, k = 3, z = -1 gives 2.0 × 4 / 2 = 4.0. Casting z to double
            // before Math.abs avoids the int overflow of Integer.MIN_VALUE.
            out[i] = values[i] * (((Integer.rotateLeft(y, 13) + z ^ x) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Visits up to 16 rows, skipping null ones, and for each row up to 16 cells from the last of
     * them to the first. Four rounds per cell update x and y, and then z is recomputed.
     */
    public long hashMatrixB(int[][] grid) {
        int x = state;
        int swapped = Integer.reverseBytes(x);
        int y = 922343164;
        int z = swapped ^ 0x36f9d6fc;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][cols - 1 - c];
                    int passes = 4;
                    int k = 4;
                    while (true) {
                        int next = k - 1;
                        if (k <= 0) {
                            break;
                        }
                        // Doubles y and adds z, wrapping on overflow.
                        y += y + z;
                        x -= Integer.highestOneBit(z) ^ x ^ Integer.rotateLeft(z, x & 0x1f);
                        k = next;
                    }
                    x += (y + x) * 381;
                    int base;
                    int t;
                    do {
                        int u = Integer.reverse(((state | x) ^ x & 0x357) + (x - y)) ^ x;
                        base = state;
                        t = u + (x ^ base);
                    } while (--passes > 0);
                    z = (base + x) * 663 - (x + t) + t;
                }
            }
        }
        // The high word is (rotateLeft(y, 19) - z) ^ x and the low word is y unsigned.
        return (long) (Integer.rotateLeft(y, 19) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Builds t, u and v from the inputs, adjusts v over four rounds and three product terms, then
     * takes the gcd of |first| + (t & 0xff) + 1 and |second| + (w & 0xff) + 1, mixed with t, w and
     * v.
     */
    public long combineEuclidB(int first, int second) {
        int x = first ^ second ^ state;
        int y = Integer.reverseBytes(x) ^ 0x36f9d739;
        int base = state;
        int t = x ^ (x - base ^ y >>> 25);
        int u = y + (y - y - (t ^ y));
        int v = u + (u - base + (u + u) * 993);
        int k = 4;
        do {
            if (v + 922343225 != v) {
                v += 922343225 - t;
            } else {
                t += t ^ k;
            }
        } while (--k > 0);
        // The three factors are each multiplied by t and added into v in array order.
        int[] mult = new int[]{(t + v) * 939, v * first, t - state};
        for (int factor : mult) {
            v += factor * t;
        }
        int latest = state;
        // & binds tighter than ^, so w = ((v | latest) ^ (v & 0x12a)) + (v >> (latest & 0x1f)).
        int w = ((v | latest) ^ v & 0x12a) + (v >> (latest & 0x1f));
        long m = Math.abs((long) first) + (t & 0xff) + 1L;
        long n = Math.abs((long) second) + (w & 0xff) + 1L;
        while (true) {
            long prev = m;
            m = n;
            if (m == 0L) {
                return prev ^ (t ^ Integer.rotateLeft(w, 25) ^ v);
            }
            n = prev % m;
        }
    }

    /**
     * Reads the first 64 characters from the last of them back; three state-driven rounds and four
     * x-driven rounds mix each one before a character from 32 to 95 is emitted.
     */
    public String foldStringC(String text) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 922343187;
        int z = reversed ^ 0x36f9d713;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int j = 3;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                int base = state;
                // The signed sum z + base is compared with 29 after wraparound.
                if (z + base >= 29) {
                    x ^= Integer.reverse(base) ^ x ^ (z ^ y);
                } else {
                    z ^= base + x + (y ^ next);
                }
                j = next;
            }
            int t = y ^ (Integer.rotateRight(z, z & 0x1f) ^ (z ^ y));
            int steps = 4;
            do {
                // The shift distance is the round number, 4 down to 1.
                if (x >> (steps & 0x1f) != 26) {
                    t ^= x ^ t;
                } else {
                    z = Integer.lowestOneBit(state) ^ x;
                }
            } while (--steps > 0);
            int u = x ^ ch * z + (z + t);
            y = t + ((t >> (z & 0x1f)) - (z ^ t));
            x = u - (z + u) * 349;
            // z becomes x squared, wrapping, and feeds both the emitted character and the next
            // character's rounds.
            z = x * x;
            sb.append((char) (((Integer.rotateLeft(y, 24) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of the first 32 values to a mixed int, chained through y and z, then sorts those
     * mixed values by insertion sort in the chosen direction. The input array is only read.
     */
    public int[] insertionSort(int[] values, boolean descending) {
        int reversed = Integer.reverse(state);
        int y = 922343857;
        int z = reversed ^ 0x36f9d9b1;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int shift = y & 0x1f;
            int t = (y >>> shift) - (Integer.reverse(y) ^ z) - ((z >>> shift) + value * z);
            int u = z + t;
            for (int k = 0; k < 4; k++) {
                z += z + u ^ u - z;
                // Squaring four times raises t to the 16th power, wrapping.
                t *= t;
            }
            y = u + (u >>> (t & 0x1f));
            out[i] = Integer.rotateLeft(y, 6) + z ^ (t + z) * 113 + (z - z);
        }
        // Insertion sort: each key moves left past larger elements (smaller when descending).
        // Ascending on [3, 1, 2]: [1, 3, 2], then [1, 2, 3].
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                // The strict comparison stops at an equal element, so equal keys keep their order.
                boolean cond = descending ? out[j] < key : out[j] > key;
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Like the other prefix methods, but each packed long is subtracted from the running total, so
     * out[i] is the negated sum through element i, wrapping.
     */
    public long[] prefixHashesB(int[] values) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 922343072;
        int z = bits ^ 0x36f9d6a0;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            for (int j = 0; j < 3; j++) {
                // & binds tighter than ^, so (state | z) ^ (z & 0x5c) is compared, signed, with z.
                if (((state | z) ^ z & 0x5c) > z) {
                    x -= y + x + (z - value);
                } else {
                    y -= z * y;
                }
            }
            int t = x + (y + value + (y >>> (value & 0x1f)));
            x = t ^ (t >>> (y & 0x1f)) + (state ^ z);
            int k = 3;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                x = (z | y) ^ z & 0xbb;
                k = next;
            }
            z = (Integer.reverseBytes(y) ^ y) + (y - state);
            // The high word is (rotateLeft(y, 19) - z) ^ x and the low word is y unsigned; the
            // long is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(y, 19) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, seeded by value and state; the byte
     * enters only in one branch of the four-step loop.
     */
    public byte[] mixBytesB(byte[] buffer, int value) {
        int x = value ^ state;
        int bits = Integer.bitCount(x);
        int y = 922343087;
        int z = bits ^ 0x36f9d6af;
        int len = buffer == null ? 0 : Math.min(buffer.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = buffer[i];
            int t = y - ((x + x) * 987 + Integer.rotateRight(x, y & 0x1f));
            x -= (state + t) * 851;
            y = t - (Integer.highestOneBit(z) ^ t);
            z -= (x + y) * 9;
            for (int steps = 0; steps < 4; steps++) {
                // With wraparound this is not simply y ≤ 0. y = -1 and x = 5 give 4 ≤ 5, true; x =
                // Integer.MIN_VALUE and y = -1 wrap to MAX_VALUE, false.
                if (x + y <= x) {
                    z -= (y | b) ^ y & 0x3d4;
                } else {
                    y -= (Integer.reverse(steps) ^ x) + (x - state);
                }
            }
            // The cast keeps the low 8 bits of rotateLeft(y, 9) ^ x ^ z.
            out[i] = (byte) (Integer.rotateLeft(y, 9) ^ x ^ z);
        }
        return out;
    }

    /**
     * Keeps a running long total of packed mixes for the first 32 values, stored cumulatively in
     * out.
     */
    public long[] prefixHashesC(int[] values) {
        int x = state;
        int swapped = Integer.reverseBytes(x);
        int y = 922343169;
        int z = swapped ^ 0x36f9d701;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = z + ((z + y) * 683 ^ z * y);
            int base = state;
            int u = t - ((t >> (base & 0x1f)) - (t >>> (t & 0x1f)));
            z = u ^ u - base + (u + value) * 921;
            for (int j = 0; j < 3; j++) {
                // A logical right shift by x's own low five bits; with a shift of 0 a negative x
                // stays negative and passes the test.
                if (x >>> (x & 0x1f) <= j) {
                    z = x * value;
                } else {
                    x ^= Integer.lowestOneBit(z) ^ z;
                }
            }
            y -= x * x + ((x | z) ^ x & 0x188);
            // The high word is rotateLeft(y, 2) ^ x ^ z and the low word is y unsigned.
            acc += (long) (Integer.rotateLeft(y, 2) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds seedIn and state into the start, then mixes the first 64 characters from the last of
     * them back. Empty or null text returns the mix of the starting registers.
     */
    public int hashStringSeed(String text, int seedIn) {
        int x = seedIn ^ state;
        int reversed = Integer.reverse(x);
        int y = 922343114;
        int z = reversed ^ 0x36f9d6ca;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int shift;
            // The product may wrap, and the signed result is compared with the char code from 0 to
            // 65535.
            if ((z + z) * 469 <= ch) {
                shift = (y >>> (z & 0x1f)) + (x - state);
            } else {
                shift = y ^ z ^ x + z;
            }
            x -= Integer.rotateRight(x, shift & 0x1f);
            int u = shift - (shift - state - (z - ch));
            int v = u ^ (Integer.reverse(x) ^ u) + z * z;
            y = v - (Integer.reverse(x) ^ v) - ((ch ^ x) - (x - z));
        }
        // Precedence gives (rotateLeft(y, 25) + z) ^ x.
        return Integer.rotateLeft(y, 25) + z ^ x;
    }

    /**
     * Visits up to 16 rows, skipping null ones, and up to 16 leading cells of each, updating x, y
     * and z once per cell.
     */
    public long hashMatrixC(int[][] grid) {
        int x = state;
        int swapped = Integer.reverseBytes(x);
        int y = 922343185;
        int z = swapped ^ 0x36f9d711;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][c];
                    y = y + x ^ (Integer.lowestOneBit(state) ^ z);
                    int base = state;
                    // Compares x ^ state with y; on equality y is adjusted instead of x.
                    if ((x ^ base) != y) {
                        x -= x * y;
                    } else {
                        y -= ((base | x) ^ x & 0x369) - (z + 1);
                    }
                    for (int k = 0; k < 2; k++) {
                        z ^= (x | x) ^ x & 0x383 ^ (z + x) * 85;
                    }
                    int t = x ^ z + y - (Integer.highestOneBit(z) ^ z);
                    // Subtracts t shifted left by z's low five bits; a shift of 0 makes x zero.
                    x = t - (t << (z & 0x1f));
                }
            }
        }
        // The high word is (rotateLeft(y, 17) + z) ^ x and the low word is y unsigned.
        return (long) (Integer.rotateLeft(y, 17) + z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, read from the last of them back, into non-empty pieces. Each
     * piece therefore holds reversed text, and joining the pieces gives the prefix reversed.
     */
    public List<String> splitChunksB(String text) {
        int x = state;
        int y = Integer.bitCount(x) ^ 0x36f9d601;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int t = y - (((y | ch) ^ y & 0x294) - (y + ch));
            int steps = 4;
            int u;
            do {
                // Adds x + ch to x, so x roughly doubles each of the four rounds.
                x += x + ch - (t - t);
                int rotated = Integer.rotateRight(922342913, 1);
                u = x + 922342913;
                t ^= rotated ^ u;
            } while (--steps > 0);
            Integer.bitCount(ch);
            for (int j = 0; j < 3; j++) {
                t = state * 922342913;
            }
            y = t + (Integer.rotateRight(922342913, t & 0x1f) - u);
            x = Integer.reverseBytes(x) ^ y;
            current.append(ch);
            // A piece closes after the current character when bit 1 of the mix is clear.
            if (((Integer.rotateLeft(922342913, 4) + y ^ x) & 2) == 0) {
                parts.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            parts.add(current.toString());
        }
        return parts;
    }

    /**
     * Visits up to 16 rows, skipping null ones, and each row's first 16 cells from the last of
     * them back; each cell changes t, y and x.
     */
    public long hashMatrixD(int[][] grid) {
        int x = state;
        int y = Integer.bitCount(x) ^ 0x36f9d7c8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    int v = grid[r][cols - 1 - c];
                    Integer.rotateRight(922343368, state & 0x1f);
                    for (int k = 0; k < 4; k++) {
                        y = Integer.bitCount(state) ^ x ^ 922343368 >>> (x & 0x1f);
                    }
                    int t = x ^ y * v + (x + v);
                    y ^= 0x36f9d7c8;
                    // The cell's low five bits also set the left-shift distance of y.
                    x = t - ((y >>> (t & 0x1f)) - (y << (v & 0x1f)));
                }
            }
        }
        // The low word is the fixed constant, so only the high 32 bits depend on the grid.
        return (long) (Integer.rotateLeft(922343368, 18) + y ^ x) << 32 ^ 922343368 & 0xffffffffL;
    }

    /**
     * Reads the first 64 characters from the last of them back; two rotated bits of x choose one
     * of four updates before a character from 32 to 95 is emitted.
     */
    public String foldStringD(String text) {
        int x = state;
        int swapped = Integer.reverseBytes(x);
        int y = 922343373;
        int z = swapped ^ 0x36f9d7cd;
        if (text == null) {
            text = "";
        }
        int limit = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = text.charAt(limit - 1 - i);
            int shift = x & 0x1f;
            switch (Integer.rotateLeft(x, shift) & 3) {
                case 0:
                    x += Integer.rotateLeft(x, shift) + ((x | ch) ^ x & 0x55);
                    break;
                case 1:
                    y += Integer.reverseBytes(ch) ^ y;
                    break;
                case 2:
                    y = x | x;
                    y ^= x & 0x3ba;
                    break;
                case 3:
                    x += (y + x) * 233 - (x - x);
                    break;
                default:
                    y ^= state ^ x ^ (z ^ x);
                    break;
            }
            x ^= z + (x - ch) ^ x;
            int base = state;
            int t = y ^ base;
            // Rotates x by its own low five bits and subtracts a rotation of the state-mixed t.
            z = Integer.rotateLeft(x, x & 0x1f) - Integer.rotateRight(t + ((base | t) ^ t & 0xd9), state & 0x1f);
            sb.append((char) (((Integer.rotateLeft(y, 17) - z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Makes min(64, max(0, count)) longs with count XORed into the seed; r counts down from limit
     * - 1 to 0 and sets the shift distance.
     */
    public List<Long> generateLongsB(int count) {
        int x = state ^ count;
        int reversed = Integer.reverse(x);
        int y = 922343747;
        int z = reversed ^ 0x36f9d943;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            int r = limit - 1 - i;
            Integer.reverse(x);
            for (int k = 0; k < 3; k++) {
                y = z << (state & 0x1f);
            }
            int shift = r & 0x1f;
            // r & 0x1f is the shift, so the last value, with r = 0, leaves x equal to y.
            x = y << shift;
            int base = state;
            int t = r * y - (x >>> (base & 0x1f));
            switch (((x | y) ^ x & 0x35b) & 3) {
                case 0:
                    y -= Integer.rotateRight(x, t & 0x1f);
                    break;
                case 1:
                    y += (t + x) * 889 + (x - x);
                    break;
                case 2:
                    y += (t ^ x) - (x << shift);
                    break;
                case 3:
                    t = Integer.rotateRight(y, y & 0x1f) - (t ^ x);
                    break;
                default:
                    t += x >> (base & 0x1f);
                    break;
            }
            z = state + t ^ t;
            // Each value holds (rotateLeft(y, 10) - z) ^ x in the high word and y unsigned in the
            // low word.
            out.add((long) (Integer.rotateLeft(y, 10) - z ^ x) << 32 ^ y & 0xffffffffL);
        }
        return out;
    }

    /**
     * Keeps a running long total of packed mixes of the first 32 values; out[i] holds the total
     * through element i.
     */
    public long[] prefixHashesD(int[] values) {
        int x = state;
        int swapped = Integer.reverseBytes(x);
        int y = 922343208;
        int z = swapped ^ 0x36f9d728;
        int len = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            y ^= z * y + (z >> (x & 0x1f));
            z = y - state;
            // Precedence gives x + (rotateLeft(x, val & 0x1f) ^ (x * val)).
            int t = x + (Integer.rotateLeft(x, val & 0x1f) ^ x * val);
            int k = 2;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                int u = z + y * z;
                z = u - ((state ^ t) + (u - y));
                k = next;
            }
            x = t ^ val + z;
            for (int j = 0; j < 2; j++) {
                // Adds j to y before the XOR, so the two passes differ.
                z = z - (y * x - y * z) ^ (x >>> (x & 0x1f) ^ y + j);
            }
            acc += (long) (Integer.rotateLeft(y, 19) ^ x ^ z) << 32 ^ y & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles by (k + 1) / (|z| + 1), where k is a 7-bit mix, so the
     * multiplier is from 1 to 128 and the divisor is at least 1.
     */
    public double[] scaleDoublesB(double[] values) {
        int x = state;
        int swapped = Integer.reverseBytes(x);
        int y = 922343387;
        int z = swapped ^ 0x36f9d7db;
        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            Double.doubleToLongBits(values[i]);
            int t = z - z;
            int k = 1;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                x -= y - t ^ (Integer.lowestOneBit(state) ^ y);
                y += y + t;
                k = next;
            }
            int u = y | x;
            int v = t + (u ^ x & 0xe7 ^ (y & 0x85 ^ u));
            // The product x * v may wrap before the signed comparison with y.
            if (x * v < y) {
                int w = (state + v) * 437;
                x = w - y + (Integer.reverseBytes(w) ^ v);
            } else {
                y += x ^ y;
            }
            z = v - x * y;
            // Example: value 3.0, k = 0, z = 2 gives 3.0 × 1 / 3 = 1.0.
            out[i] = values[i] * (((Integer.rotateLeft(y, 30) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Folds each of the first 32 longs, in index order, into x and y; z keeps its starting value
     * throughout.
     */
    public long hashLongsB(long[] values) {
        int x = state;
        int bits = Integer.bitCount(x);
        int y = 922343642;
        int z = bits ^ 0x36f9d8da;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < len; i++) {
            long value = values[i];
            // XOR of the high and low halves; for example, 0x0000000500000003L folds to 6.
            int lo = (int) (value ^ value >>> 32);
            int t = y ^ y - z;
            x = x + (y - x - (z << (z & 0x1f))) + (Integer.rotateRight(z, lo & 0x1f) + (z + z));
            int j = 2;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                if (Integer.rotateLeft(z, state & 0x1f) >= z) {
                    x = x - lo + (Integer.highestOneBit(z) ^ x);
                } else {
                    x ^= t ^ z;
                }
                j = next;
            }
            int u = Integer.reverse(t) ^ t;
            int base = state;
            y = (t ^ u - (x + base) * 81) + base * x;
        }
        // The high word is rotateLeft(y, 11) ^ x ^ z and the low word is y unsigned.
        return (long) (Integer.rotateLeft(y, 11) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Puts each of the first 32 values, in order, into one of 16 buckets and stores value ^ y,
     * with y taken after it is updated for that element. TreeMap keeps keys ascending from 0 to
     * 15.
     */
    public Map<Integer, List<Integer>> groupByBucketB(int[] values) {
        int x = state;
        int y = 0x36f9d7e9 ^ Integer.reverse(x);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            int value = values[i];
            int t = Integer.rotateRight(x, state & 0x1f) - ((y | x) ^ y & 0x2f5);
            int u = y + (state + y) * 427;
            int v = x ^ (Integer.reverseBytes(t) ^ u) - ((t | x) ^ t & 0x6d);
            y = u - (Integer.rotateLeft(v, v & 0x1f) - (Integer.reverse(value) ^ v));
            int w = v + ((t << (value & 0x1f)) + (t << (t & 0x1f)));
            int square = t * t;
            int k = 4;
            while (true) {
                int next = k - 1;
                if (k <= 0) {
                    break;
                }
                // next runs 3, 2, 1, 0, so the product is 18 only when t squared times next wraps
                // to exactly 18.
                if (square * next != 18) {
                    w += y ^ y;
                } else {
                    w -= w - state - (w << (next & 0x1f));
                }
                k = next;
            }
            x = w - ((state ^ y) + (y - value));
            // Clearing the sign bit before % 16 keeps the key from 0 to 15.
            int bucket = ((Integer.rotateLeft(square, 31) ^ x ^ y) & 0x7FFFFFFF) % 16;
            List<Integer> list = groups.computeIfAbsent(bucket, key -> new ArrayList<>());
            list.add(value ^ y);
        }
        return groups;
    }

    /**
     * Produces one int for each of the first 32 values, in order, chained through x, y and z.
     */
    public int[] mixIntsC(int[] values) {
        int x = state;
        int reversed = Integer.reverse(x);
        int y = 922343308;
        int z = reversed ^ 0x36f9d78c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = y - ((x >> (x & 0x1f)) + (x << (state & 0x1f)));
            // A zero value makes x zero, and x stays zero for later elements unless changed.
            x *= value;
            int steps = 4;
            int j = 4;
            while (true) {
                int next = j - 1;
                if (j <= 0) {
                    break;
                }
                int base = state;
                if (t * base >= next) {
                    z = ((base | z) ^ z & 0x299) - (z >>> (value & 0x1f));
                } else {
                    t -= (z >> (t & 0x1f)) - (t ^ z);
                }
                j = next;
            }
            do {
                // lowestOneBit of steps 4, 3, 2, 1 is 4, 1, 2, 1; its XOR with t above 9 chooses
                // the first subtraction.
                t -= (Integer.lowestOneBit(steps) ^ t) > 9 ? (Integer.lowestOneBit(x) ^ z) + (state + x)
                        : (x + t) * 659;
            } while (--steps > 0);
            y = t + (z + x - (Integer.reverseBytes(x) ^ x));
            // Triples z, wrapping on overflow.
            z += z + z;
            out[i] = Integer.rotateLeft(y, 16) + z ^ x;
        }
        return out;
    }
}
