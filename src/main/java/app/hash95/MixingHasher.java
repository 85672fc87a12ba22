/*
 * Turns ints, int, long and byte arrays, int matrices, strings, token arrays and string maps into
 * scrambled values driven by the public seed field. Each method starts a few local registers,
 * usually state, x and y, from seed and a fixed constant. It then walks a bounded prefix of its
 * input (at most 32 array elements, 16 rows by 16 columns, or 64 characters) or a clamped count,
 * and steps those registers once per element with wrapping int arithmetic, shifts and rotations.
 * It emits either one output per element or a final int or long. The only shared state is seed,
 * which the methods read but never write, so calls need no particular order. Several array methods
 * sort their mixed output, and the long results pack two 32-bit words.
 */
package app.hash95;

import app.mixing.IntMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seeded mixing routines over ints, arrays, strings and maps.
 */
public final class MixingHasher {
    /**
     * Public and mutable; every method reads it at call time, so assigning a new value changes all
     * later outputs for the same arguments.
     */
    public int seed = 207937;
    public final long key;

    public MixingHasher() {
        key = 495200995L;
    }

    /**
     * Branch-free, loop-free mix of one int with the seed; each step feeds the previous
     * intermediates, so the result depends on every bit of value ^ seed.
     */
    public int scrambleInt(int value) {
        int mixed = value ^ seed;
        int t = Integer.reverse(mixed) ^ 0x1d842e1b;
        // The rotation distance is the low five bits of seed, 0 to 31; with the default seed
        // 207937 that is 1, since 207937 = 6498 * 32 + 1.
        int rotated = Integer.rotateLeft(t, seed & 0x1f);
        int s = seed;
        int u = t + (rotated ^ (mixed + s) * 239);
        int w = 0x1d842e1b ^ ((u | 0x1d842e1b) ^ u & 0x1bf) - s * mixed;
        int m = mixed ^ mixed * u;
        // Additive operators bind tighter than ^, so this is (m - (...)) ^ (rotateLeft(w, 9) + u),
        // with all arithmetic wrapping modulo 2^32.
        return m - (u - w ^ (Integer.bitCount(m) ^ m)) ^ Integer.rotateLeft(w, 9) + u;
    }

    /**
     * Produces one mixed int per input element (at most the first 32), then orders that output
     * with an insertion sort; the input array is only read, never modified. A null or empty array
     * yields an empty array.
     */
    public int[] insertSortMixed(int[] arr, boolean asc) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 495201902;
        int y = bits ^ 0x1d842e6e;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            // Clamp to 32 elements: an input of length 40 produces 32 outputs; n is 0 for null,
            // which also keeps arr[i] from being read on a null array.
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as y ^ (x + v + (x + state) * 233) because + binds tighter than ^; every
            // product wraps silently on overflow.
            int t = y ^ x + v + (x + state) * 233;
            int u = state + (Integer.reverseBytes(seed) ^ t);
            // The comparison is signed, so whether this branch runs depends on how the wrapped
            // values fall around zero, not just on magnitude.
            if (((x | v) ^ x & 0x3b7) >= x) {
                int w = x - ((v ^ u) - ((u | x) ^ u & 0x360));
                x = w ^ (u ^ t) - (w - seed);
            } else {
                u -= (x + x) * 949 + (u ^ t);
            }
            // The shift distance x & 0x1f is 0 to 31; an unsigned shift of 0 leaves x unchanged,
            // so state then becomes u + x.
            state = u + (x >>> (x & 0x1f));
            // Both parts are taken from the x just updated above, so state folds in the branch
            // result before y is recomputed.
            int[] parts = {(seed | x) ^ x & 0x46, x * t};
            for (int k = 0; k < 2; k++) {
                state += parts[k] ^ state;
            }
            y = t - (t ^ x ^ x * state);
            // Element i's output mixes the registers after element i has been absorbed; since the
            // registers carry over, the same v at different positions gives different outputs.
            out[i] = Integer.rotateLeft(x, 17) + y ^ state;
        }
        // insertion sort, descending when asc is true
        for (int i = 1; i < n; i++) {
            int val = out[i];
            int j;
            // Shifts each element that should come after val one slot right; with asc true that is
            // every element smaller than val, so larger values end up first.
            for (j = i - 1; j >= 0 && (asc ? out[j] < val : out[j] > val); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot before the insertion point, hence the increment. Example
            // with asc true on [5, 9]: val 9, out[0]=5 moves to index 1, j reaches -1, becomes 0,
            // giving [9, 5].
            j++;
            out[j] = val;
        }
        return out;
    }

    /**
     * Maps up to the first 64 characters to the same number of output characters, one per input
     * character in input order; null is treated as empty and yields "".
     */
    public String scrambleText(String text) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 495201546;
        int y = bits ^ 0x1d842d0a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            // Parses as y ^ (state ^ (state & 0x124)), which clears only those state bits that are
            // set in the mask before mixing with y.
            int t = y ^ ((state | state) ^ state & 0x124);
            int base = seed;
            // Algebraically state - (state - base) equals base, so state is reset to seed at this
            // point for every character, including after the branch below has changed it.
            state -= state - base;
            int u = (t + x) * 903;
            // Both sides wrap, so equality here is an exact 32-bit match of (state + x) * 875
            // against (t + x) * 903.
            if ((state + x) * 875 == u) {
                state ^= Integer.rotateRight(x, state & 0x1f);
                y = (x + state) * 429;
            } else {
                y = u - (base + u - Integer.rotateLeft(state, u & 0x1f));
            }
            int w = x - (ch ^ y ^ x << (x & 0x1f));
            x = w - (Integer.lowestOneBit(state) ^ y ^ state >>> (w & 0x1f));
            // Keeping six bits and adding 32 confines each output character to code points 32
            // through 95, a space through an underscore; for example a masked value of 33 gives
            // 'A'.
            out.append((char) (((Integer.rotateLeft(x, 13) + y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Fills an array of at most 32 mixed ints, one per input position, then orders it with a
     * selection sort; null or empty input gives an empty array.
     */
    public int[] selectSortMixed(int[] arr, boolean asc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 495201364;
        int y = rev ^ 0x1d842c54;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            Integer.rotateLeft(state, seed & 0x1f);
            Integer.reverse(v);
            for (int k = 0; k < 4; k++) {
                y -= (Integer.bitCount(state) ^ x) - Integer.rotateLeft(y, y & 0x1f);
            }
            state ^= state ^ state;
            int t = y + (x * x - (Integer.reverseBytes(y) ^ y));
            // + binds tighter than &, so sel is (x + t) & 3, selecting one of four branches; for
            // sel 3 only the innermost assignment runs.
            int sel = x + t & 3;
            int bits;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        t += (x ^ x) - (seed + state);
                    }
                } else {
                    bits = Integer.bitCount(state);
                    t ^= bits;
                }
            } else {
                bits = Integer.bitCount(seed) ^ state;
                t ^= bits;
            }
            y = t - t * t;
            x = state >>> (seed & 0x1f);
            // Parses as (rotateLeft(x, 8) + y) ^ state.
            out[i] = Integer.rotateLeft(x, 8) + y ^ state;
        }
        // selection sort, descending when asc is true
        for (int i = 0; i < n; i++) {
            // Selection step: m tracks the best remaining index, the largest when asc is true, and
            // it is swapped into slot i. Example [3, 7, 5] with asc true becomes [7, 3, 5] then
            // [7, 5, 3].
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            // When m equals i the swap writes the same value back, so no guard is needed.
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Same shape as the other insertion-sort method but with its own mixing: x starts from the bit
     * count of seed, each element folds into t, u, state and x, and the outputs are then ordered
     * by the insertion sort below.
     */
    public int[] sortMixedSafe(int[] arr, boolean asc) {
        int state = seed;
        int x = 0x1d842c6b ^ Integer.bitCount(state);
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Parses as ((x | v) ^ (x & 0x228)) minus the seed-based rotation of x.
            int t = ((x | v) ^ x & 0x228) - Integer.rotateLeft(x, seed & 0x1f);
            int u = t - (state + x - ((v | t) ^ t & 0x1f2)) + (Integer.reverse(state) ^ x) - (state + state) * 825;
            state ^= seed * state ^ x * u;
            // The body runs exactly once per element; base is re-read from seed inside it.
            for (int k = 0; k < 1; k++) {
                int base = seed;
                x += ((u | base) ^ u & 0x14c) + state * state;
                state = (state + base) * 979;
            }
            // u is this element's intermediate, while x and state already include it, so each
            // output depends on the current value and on all earlier ones.
            out[i] = Integer.rotateLeft(u, 17) + x ^ state;
        }
        // insertion sort, descending when asc is true
        for (int i = 1; i < n; i++) {
            int val = out[i];
            int j;
            for (j = i - 1; j >= 0 && (asc ? out[j] < val : out[j] > val); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = val;
        }
        return out;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints in input order with no sorting; each
     * output depends on the current element and on every earlier one through state, x and y.
     */
    public int[] mixArray(int[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 495201075;
        int y = rb ^ 0x1d842b33;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            state += x * v;
            int t = x + ((v + y) * 691 ^ (seed + state) * 547);
            int rounds = 3;
            // next is computed before the exit test, so the body runs for rounds 3, 2 and 1 with
            // next 2, 1 and 0; on the final pass t is multiplied by 0 in the else branch.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // >> is an arithmetic shift, so a negative y stays negative and always passes the
                // <= 10 test.
                if (y >> (state & 0x1f) <= 10) {
                    y += state + t + (t - y);
                } else {
                    state ^= t * next;
                }
                rounds = next;
            }
            int shift = y & 0x1f;
            x = t ^ Integer.rotateLeft(t, shift);
            y -= y * y - (x >> shift);
            out[i] = Integer.rotateLeft(x, 24) - y ^ state;
        }
        return out;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long; rows may differ in length, null rows are
     * skipped, and a null matrix still returns the value packed from the starting registers.
     */
    public long hashMatrixChecked(int[][] matrix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 495201529;
        int y = rev ^ 0x1d842cf9;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // row is matrix[r], so this reads the same element as row[col]; col stays
                    // below the clamped length of that row.
                    int v = matrix[r][col];
                    for (int k = 0; k < 1; k++) {
                        if (y + y <= x) {
                            state -= state ^ y;
                        } else {
                            x -= (x + x) * 57;
                        }
                    }
                    y -= x + (Integer.bitCount(seed) ^ x ^ x + v) + v;
                    state ^= y * v;
                    // Arithmetic shift by v & 0x1f, 0 to 31: v = 33 shifts by 1, and v = -1 shifts
                    // by 31, leaving 0 or -1.
                    x = state >> (v & 0x1f);
                }
            }
        }
        // << binds tighter than ^ and & tighter than ^, so the high 32 bits hold the mixed word
        // and the low 32 bits hold x unchanged.
        return (long) (Integer.rotateLeft(x, 24) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Combines two ints into one: their xor with seed picks a branch and starts y, and first is
     * also used on its own below.
     */
    public int mixPair(int first, int second) {
        int mixed = second ^ first ^ seed;
        int rev = Integer.reverse(mixed);
        int x = 495201780;
        int y = rev ^ 0x1d842df4;
        // sel takes four values; 0 leaves x and y as initialised, 1 recomputes x from y, and 2 and
        // 3 adjust y in different ways.
        int sel = (mixed ^ y) & 3;
        if (sel != 0) {
            if (sel != 1) {
                if (sel != 2) {
                    y ^= (seed | y) ^ y & 0x267;
                } else {
                    // y - y - r evaluates to -r, so this line adds the rotated mixed value to y.
                    y -= y - y - Integer.rotateRight(mixed, seed & 0x1f);
                }
            } else {
                x = 495201780 + (y - seed);
            }
        }
        int s = seed;
        int t = y + ((x >> (s & 0x1f)) - (first + x));
        int u = t + (t >>> (s & 0x1f) ^ t - x);
        // The rotation distance is ((y ^ s) + (u + u)) & 0x1f, because + binds tighter than &, and
        // the right-hand ^ term is rotateLeft(x, 8) - u.
        return Integer.rotateRight(u, (y ^ s) + (u + u) & 0x1f) ^ Integer.rotateLeft(x, 8) - u;
    }

    /**
     * Emits one character in the range 32 to 95 per input character, over at most the first 64, in
     * input order; null becomes "".
     */
    public String scrambleString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 495201769;
        int y = bits ^ 0x1d842de9;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // A fresh array each character; its four entries are taken from the registers before
            // this character changes them, then used as shift distances.
            int[] shifts = new int[4];
            char ch = s.charAt(i);
            int oldShift = y & 0x1f;
            shifts[0] = state >>> oldShift;
            shifts[1] = Integer.highestOneBit(ch) ^ x;
            shifts[2] = seed ^ y;
            shifts[3] = Integer.bitCount(state) ^ x;
            for (int k = 0; k < 4; k++) {
                // Parses as state += (x * x) ^ (x >>> distance); only the low five bits of each
                // entry are used as the distance.
                state += x * x ^ x >>> (shifts[k] & 0x1f);
            }
            int t = state - (x >>> oldShift);
            y -= t >> (t & 0x1f);
            int newShift = y & 0x1f;
            state = t ^ (y << newShift ^ seed * y);
            // reverseBytes moves the low byte of state to the top, so sel depends on the top byte
            // of state combined with the low bits of x.
            int sel = (Integer.reverseBytes(state) ^ x) & 3;
            int u;
            if (sel != 0) {
                if (sel == 1) {
                    state += (state + x) * 47;
                } else if (sel != 2) {
                    if (sel != 3) {
                        x += (state + y) * 561 - (Integer.lowestOneBit(ch) ^ state);
                    } else {
                        state -= Integer.rotateRight(x, newShift) ^ (x ^ y);
                    }
                } else {
                    u = ch * x;
                    x ^= u;
                }
            } else {
                u = x - ch + ((y | x) ^ y & 0x58);
                x ^= u;
            }
            out.append((char) (((Integer.rotateLeft(x, 20) + y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters into pieces, reading them from last to first, so joining the
     * pieces in list order gives that prefix reversed. Null or empty input gives an empty list.
     */
    public List<String> splitScrambled(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 495201942;
        int y = bits ^ 0x1d842e96;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // For "abc", n is 3 and the characters are visited as c, b, a.
            char ch = s.charAt(n - 1 - i);
            int base = seed;
            int t = y ^ (x + base) * 855 - (Integer.lowestOneBit(base) ^ y);
            state += t;
            y = t + (state ^ x);
            for (int k = 0; k < 4; k++) {
                // reverseBytes(k) for k from 0 to 3 is 0 or a value with only the top byte set, so
                // the != 4 test depends mostly on y.
                state += (Integer.reverseBytes(k) ^ y) != 4 ? seed + state : x * y;
            }
            int u = y * state;
            int current = seed;
            x = x * current ^ u;
            int sel = (Integer.highestOneBit(current) ^ x) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    state ^= u ^ (Integer.reverseBytes(state) ^ y);
                } else {
                    y ^= Integer.reverseBytes(state) ^ x;
                }
            } else {
                y += Integer.rotateRight(x, ch & 0x1f) ^ state * state;
            }
            word.append(ch);
            // A piece ends after the current character when bits 0 and 2 of the mixed word are
            // both clear; the remaining characters carry over into the next piece.
            if (((Integer.rotateLeft(x, 10) ^ state ^ y) & 5) == 0) {
                words.add(word.toString());
                word = new StringBuilder();
            }
        }
        // Adds the trailing characters that never met the boundary test, so every processed
        // character lands in exactly one piece.
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }

    /**
     * Mixes one int: value ^ seed starts the registers, two conditional rounds follow, and a fixed
     * chain of derived words produces the result.
     */
    public int mixInt(int value) {
        int mixed = value ^ seed;
        int rev = Integer.reverse(mixed);
        int x = 495201656;
        int y = rev ^ 0x1d842d78;
        int rounds = 2;
        // Runs exactly twice, with rounds 2 then 1 and next 1 then 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // With wrapping addition, x + y >= y is false when x + y overflows past the int range
            // or when a negative x pulls the sum below y.
            if (x + y >= y) {
                y = y * mixed + (seed + y);
            } else {
                x ^= (x + next) * 139;
            }
            rounds = next;
        }
        int t = y + ((x | y) ^ x & 0x201);
        int u = x - (x << (x & 0x1f)) - (Integer.lowestOneBit(seed) ^ t);
        int w = (u & 0x396 ^ (u | mixed)) - (seed ^ t);
        int r = t - ((w + w) * 871 - (mixed + w) * 805);
        return mixed ^ Integer.rotateLeft(w + mixed * r, 27) + r;
    }

    /**
     * Encodes up to 64 characters into the same number of characters in 32 to 95; input is read
     * from last to first, so the first output character comes from the last input character.
     */
    public String encodeText(String text) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 495201635;
        int y = rb ^ 0x1d842d63;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(n - 1 - i);
            // Parses as ((state | x) ^ (state & 0x1cf)) & 3, giving 0 to 3; sel 0 is the only
            // branch that reads the character directly.
            int sel = ((state | x) ^ state & 0x1cf) & 3;
            int t;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        if (sel != 3) {
                            y += Integer.rotateRight(x, state & 0x1f) + seed * y;
                        } else {
                            x += (x ^ state) - (state << (y & 0x1f));
                        }
                    } else {
                        y -= Integer.bitCount(state) ^ state;
                    }
                } else {
                    t = y * y ^ (seed + x) * 103;
                    state += t;
                }
            } else {
                state = x - ch;
                t = Integer.rotateLeft(x, ch & 0x1f);
                state += t;
            }
            int u = y ^ (Integer.bitCount(y) ^ state) - (y >> (state & 0x1f));
            y = u ^ (x + u) * 583 + (x + x);
            // bitCount(ch) counts the set bits of the char, for example 3 for 'a' (0x61), and is
            // xored into the running x.
            x += Integer.bitCount(ch) ^ y ^ x * state;
            state = (state + seed) * 735;
            out.append((char) (((Integer.rotateLeft(x, 26) + y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Produces up to 32 output bytes, one per input byte in order; salt enters only through the
     * bit count of salt ^ seed, which starts y.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int bits = Integer.bitCount(salt ^ seed);
        int x = 495201570;
        int y = bits ^ 0x1d842d22;
        int n;
        if (bytes == null) {
            n = 0;
        } else {
            n = Math.min(bytes.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte widens with sign extension, so a stored 0xFF is used as -1 in v + d.
            byte v = bytes[i];
            int s = seed;
            int t = (y | s) ^ y & 0x31f;
            int d = y - x;
            int u;
            // The product wraps, so this test is a signed comparison of the 32-bit result, not of
            // the true product.
            if ((s + d) * 373 > 2) {
                int p = t - x ^ (Integer.reverse(d) ^ t);
                u = p - p * d;
            } else {
                u = x + (v + d) * 49;
            }
            for (int k = 0; k < 2; k++) {
                t -= (d + u) * 791 + ((seed | u) ^ u & 0x360);
            }
            int w = Integer.reverse(seed) ^ u ^ (t ^ t) ^ t;
            x = u - w ^ (d + w) * 885;
            y = d - Integer.rotateLeft(d, seed & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int, so each output byte ranges over
            // -128 to 127.
            out[i] = (byte) (w ^ Integer.rotateLeft(x, 18) + y);
        }
        return out;
    }

    /**
     * Emits one character in 32 to 95 per position over the first 64 characters; null becomes "",
     * giving "".
     */
    public String digestText(String text) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 495201386;
        int y = rb ^ 0x1d842c6a;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            text.charAt(i);
            int t = y + (state + x) * 779;
            int u = (x + t) * 227 - x * state;
            // Two passes; w is recomputed from the current t each pass, so the second pass starts
            // from the first pass's t.
            for (int k = 0; k < 2; k++) {
                int w = t + (u + u + (Integer.lowestOneBit(t) ^ t));
                t = w - (Integer.highestOneBit(state) ^ w);
            }
            int shift = u & 0x1f;
            Integer.rotateRight(state, shift);
            for (int k = 0; k < 3; k++) {
                Integer.rotateLeft(state, shift);
            }
            state ^= u * state;
            y = state << (state & 0x1f);
            x = ((seed | state) ^ state & 0x1a1) + u;
            // Parses as ((rotateLeft(x, 14) - y) ^ state) & 0x3f, then +32 shifts it into the
            // printable range.
            out.append((char) (((Integer.rotateLeft(x, 14) - y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes up to 32 bytes with a salt; salt ^ seed starts mixed, whose bit count starts y. Output
     * length equals the clamped input length.
     */
    public byte[] mixByteArray(byte[] arr, int salt) {
        int mixed = salt ^ seed;
        int bits = Integer.bitCount(mixed);
        int x = 495201183;
        int y = bits ^ 0x1d842b9f;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            mixed -= mixed ^ mixed;
            for (int k = 0; k < 3; k++) {
                // Three passes; k is compared against the signed value, so a negative xor always
                // takes the first branch.
                if ((Integer.reverseBytes(y) ^ mixed) <= k) {
                    mixed += (x + x) * 933;
                } else {
                    x ^= mixed * mixed + (x + mixed) * 331;
                }
            }
            y ^= (mixed | mixed) ^ mixed & 0xcf ^ (mixed ^ y);
            // v & 0x1f works on the sign-extended byte; v = -1 gives distance 31 and v = 3 gives
            // 3.
            x -= Integer.rotateRight(y, v & 0x1f) ^ x * mixed;
            out[i] = (byte) (Integer.rotateLeft(x, 24) - y ^ mixed);
        }
        return out;
    }

    /**
     * Folds up to the first 32 longs into one long, reading them from last to first; a null or
     * empty array returns the value packed from the starting registers.
     */
    public long hashLongs(long[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 495201667;
        int y = rev ^ 0x1d842d83;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long raw = arr[n - 1 - i];
            // Folds a long to an int by xoring its high and low halves; 0x0000000100000002L gives
            // 1 ^ 2 = 3.
            int v = (int) (raw ^ raw >>> 32);
            state = y << (y & 0x1f) ^ state + (Integer.highestOneBit(seed) ^ state ^ ((seed | y) ^ y & 0x226));
            int rounds = 2;
            // Runs with rounds 2 and then 1; y + rounds == 9 checks y against 7 on the first pass
            // and 8 on the second.
            do {
                if (y + rounds == 9) {
                    x ^= state - v + ((x | y) ^ x & 0x1a1);
                } else {
                    y += x + y;
                }
            } while (--rounds > 0);
            x += Integer.lowestOneBit(seed) ^ state;
        }
        // The high word mixes rotated x, state and y; the low word is x itself.
        return (long) (Integer.rotateLeft(x, 25) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into pieces in reading order, so joining the list gives that
     * prefix back; null or empty input gives an empty list.
     */
    public List<String> splitWords(String text) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 495201229;
        int y = rev ^ 0x1d842bcd;
        if (text == null) {
            text = "";
        }
        int n = Math.min(text.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = text.charAt(i);
            state ^= x * y;
            // The rotation by ch & 0x1f is where each character enters; for 'a' (97) the distance
            // is 1.
            int t = y + (x + y ^ Integer.rotateLeft(x, ch & 0x1f));
            for (int k = 0; k < 4; k++) {
                // Four passes; each either rotates state by its own low five bits or adds a
                // shifted t to x.
                if (state >> (t & 0x1f) != x) {
                    state = Integer.rotateLeft(state, state & 0x1f);
                } else {
                    x += t << (state & 0x1f);
                }
            }
            x -= state + t;
            y = t - (Integer.lowestOneBit(state) ^ x);
            int shift = state & 0x1f;
            Integer.rotateLeft(x, shift);
            Integer.rotateRight(state, shift);
            for (int k = 0; k < 4; k++) {
                y -= seed + state - ((x | state) ^ x & 0x2e8);
            }
            word.append(ch);
            // A piece closes after the current character when the low two bits of the mixed word
            // are zero.
            if (((Integer.rotateLeft(x, 9) - y ^ state) & 3) == 0) {
                words.add(word.toString());
                word = new StringBuilder();
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }

    /**
     * Combines two ints with one fixed constant: their xor with seed picks one of three branches,
     * and first also sets a rotation distance and a product of its own.
     */
    public int mixPairRotated(int first, int second) {
        int mixed = second ^ first ^ seed;
        int t = Integer.reverse(mixed) ^ 0x1d842e7d;
        // sel 2 and 3 share the first branch, sel 1 adds a fixed offset to t, and sel 0 alters
        // mixed instead of t.
        int sel = (Integer.reverse(t) ^ mixed) & 3;
        if (sel != 0) {
            if (sel != 1) {
                t = 495201917 >> (t & 0x1f) ^ t * mixed;
            } else {
                t += Integer.rotateLeft(495201917, 29) - ((seed | 0x1d842e7d) ^ 0x55);
            }
        } else {
            mixed -= 990403834;
        }
        int u = mixed ^ 495201917 * first;
        int d = t - Integer.rotateLeft(t, first & 0x1f);
        int w = Integer.rotateRight(d, d & 0x1f) ^ d;
        int shift = w & 0x1f;
        // w and shift do not change inside the loop, so u drops by the same term four times,
        // modulo 2^32.
        for (int k = 0; k < 4; k++) {
            u -= Integer.rotateLeft(495201917, shift) ^ (w + 495201917) * 693;
        }
        int r = seed ^ u;
        return u ^ (Integer.rotateRight(u, shift) ^ r) ^ Integer.rotateLeft(495201917, 5) + w;
    }

    /**
     * Folds up to 16 by 16 matrix values into one long in row-major order; null rows are skipped
     * and a null matrix returns the starting pack.
     */
    public long foldMatrix(int[][] matrix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 495201824;
        int y = rev ^ 0x1d842e20;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[r][col];
                    int t = x + (seed ^ y);
                    // Wrapping decides this test: t = 0 or 1 gives false, t = 2 gives 4 > 2 true,
                    // t = -1 gives 1 > -1 true.
                    if (t * t > t) {
                        x = y * state;
                        y = state + x;
                    } else {
                        x = y + state;
                    }
                    state -= ((y | v) ^ y & 0x2b2) - (state + x) * 587;
                    // Each value picks its own rotation of state, so its low five bits steer how
                    // state enters y.
                    y ^= Integer.rotateRight(state, v & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 18) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Hashes up to 64 characters, read from last to first, into an int; salt ^ seed starts mixed,
     * so changing salt changes the result.
     */
    public int hashStringSeeded(String str, int salt) {
        int mixed = salt ^ seed;
        int rb = Integer.reverseBytes(mixed);
        int x = 495201621;
        int y = rb ^ 0x1d842d55;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int s = seed;
            mixed ^= (x + mixed) * 881 + (mixed + s);
            y -= mixed ^ y;
            x += ch * x;
            // x - x is 0, so this takes the first branch unless mixed is exactly zero.
            if (x - x != mixed) {
                x = ((x ^ y + x) + y) * 379;
            } else {
                mixed ^= mixed >>> (s & 0x1f) ^ Integer.rotateRight(x, s & 0x1f);
            }
            // Three passes with k 0, 1, 2; y and x feed each other, so the loop order matters.
            for (int k = 0; k < 3; k++) {
                y ^= mixed - x;
                x -= x ^ y ^ y + k;
            }
        }
        return Integer.rotateLeft(x, 31) ^ mixed ^ y;
    }

    /**
     * Hashes up to 64 characters, read from last to first, into an int; salt enters through mixed,
     * which stays fixed for the whole call.
     */
    public int hashTextAlt(String s, int salt) {
        int mixed = salt ^ seed;
        int rev = Integer.reverse(mixed);
        int x = 495201416;
        int y = rev ^ 0x1d842c88;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = y + (x + mixed - (x - ch)) - (ch * mixed - (x + x));
            int u = t - (mixed << (t & 0x1f));
            for (int k = 0; k < 2; k++) {
                // The sum wraps; for a large negative mixed the <= 9 test is true and x absorbs u
                // instead of u growing.
                if (mixed + u <= 9) {
                    x ^= u;
                } else {
                    u += (Integer.bitCount(seed) ^ x) + (x ^ u);
                }
            }
            y = u - (Integer.lowestOneBit(x) ^ x ^ (Integer.reverseBytes(u) ^ u));
        }
        return Integer.rotateLeft(x, 21) - y ^ mixed;
    }

    /**
     * Mixes two ints into derived words, then runs Euclid's algorithm on two positive values
     * derived from first and second and returns their greatest common divisor xored with a mix of
     * t, r and y.
     */
    public long gcdHash(int first, int second) {
        int mixed = first ^ second ^ seed;
        int rb = Integer.reverseBytes(mixed);
        int x = 495201683;
        int y = rb ^ 0x1d842d93;
        int s = seed;
        if ((mixed ^ s) > y) {
            y ^= Integer.rotateRight(495201683, s & 0x1f);
        } else {
            x = 0x1d842d93 ^ Integer.rotateLeft(495201683, 19) - (y << (seed & 0x1f));
        }
        int t = mixed ^ (mixed + y) * 41;
        int u = (y >>> (x - (x - first) & 0x1f)) + (Integer.highestOneBit(t) ^ y);
        int w = u ^ Integer.rotateRight(u, t & 0x1f);
        int r = w - (Integer.lowestOneBit(seed) ^ w);
        // Math.abs on the long form cannot overflow, even for Integer.MIN_VALUE, and adding a byte
        // plus 1 keeps p at least 1; first = -5 with t & 0xff = 10 gives 16.
        long p = Math.abs((long) first) + (t & 0xff) + 1L;
        long q = Math.abs((long) second) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with p 12, q 18: q becomes 12, then 6, then 0, and the method returns 6 xored
            // with the mixing term.
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int expression is sign-extended to long before the xor, so a negative mixing
                // term sets all 32 high bits.
                return prev ^ (t ^ Integer.rotateLeft(r, 2) + y);
            }
            q = prev % p;
        }
    }

    /**
     * Folds up to 32 longs, read from last to first, into one long; each value is halved to an int
     * by xoring its high and low words.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 495201021;
        int y = rev ^ 0x1d842afd;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        for (int i = 0; i < n; i++) {
            long raw = arr[n - 1 - i];
            int v = (int) (raw ^ raw >>> 32);
            int t = state - (y + v) * 579;
            int d = y - (y ^ x);
            int u = t - (v + d ^ (t + x) * 659);
            for (int k = 0; k < 2; k++) {
                int base = seed;
                // The arithmetic shift by seed's low five bits, 1 for the default seed, is
                // compared against x to pick the branch.
                if (u >> (base & 0x1f) > x) {
                    u += d + d + (base + u);
                } else {
                    d ^= x - k;
                }
            }
            y = d + (x + d);
            // sel 1 leaves x and y unchanged for this element; sel 2 and 3 adjust y; sel 0 adjusts
            // x.
            int sel = ((x | y) ^ x & 0x326) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    // sel 3 subtracts u with its lowest set bit cleared; sel 2 subtracts (x ^ y) +
                    // (x << distance).
                    y -= sel != 2 ? u ^ Integer.lowestOneBit(u) : (x ^ y) + (x << (seed & 0x1f));
                }
            } else {
                x -= (Integer.highestOneBit(u) ^ x) + ((seed | x) ^ x & 0x207);
            }
            state = Integer.rotateRight(y, y & 0x1f);
        }
        return (long) (Integer.rotateLeft(x, 13) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Mixes a single int without loops, choosing between two formulas for w and then combining w
     * and u.
     */
    public int hashSingle(int value) {
        int mixed = value ^ seed;
        int t = Integer.reverseBytes(mixed) ^ 0x1d842c6d;
        int u = t ^ (Integer.bitCount(seed) ^ t) - (t - 495201389);
        int w;
        // An arithmetic shift by 13 leaves an int unchanged only for 0 and -1, so the second
        // formula runs only when value equals seed or its bitwise complement.
        if (mixed >> 13 != mixed) {
            w = mixed - (495201389 - seed) ^ u * u;
        } else {
            w = 495201389 * u;
        }
        // The rotated subtraction, the outer ^ and the trailing u + (w ^ u) combine under Java
        // precedence: + and - first, then the two ^ operators left to right.
        return w ^ Integer.rotateLeft(495201389 - ((Integer.lowestOneBit(seed) ^ w) - (w + 495201389) * 93), 1)
                ^ u + (w ^ u);
    }

    /**
     * Hashes up to 64 characters, in reading order, into an int, with salt ^ seed as the starting
     * mixed word.
     */
    public int hashSeededText(String s, int salt) {
        int mixed = salt ^ seed;
        int rb = Integer.reverseBytes(mixed);
        int x = 495201962;
        int y = rb ^ 0x1d842eaa;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // Parses as x ^ (x + x).
            int t = x ^ x + x;
            mixed -= Integer.rotateLeft(y, ch & 0x1f);
            y = mixed * t - Integer.rotateRight(mixed, y & 0x1f);
            int base = seed;
            int u = t + (y + base);
            int p;
            int q;
            // True unless adding seed wraps past the int range; with the default seed, mixed =
            // Integer.MAX_VALUE - 100 wraps negative and takes the else branch.
            if (mixed + base > mixed) {
                u += mixed - base ^ (u + u) * 157;
                p = mixed - u;
                q = (mixed + base) * 347;
            } else {
                p = (y + u) * 887;
                q = y >>> (u & 0x1f);
            }
            x = u ^ p + q;
            // Each character either resets y from mixed or folds y back into mixed, so the two
            // registers trade influence.
            if (y - base >= mixed) {
                y = (mixed + mixed) * 153;
            } else {
                mixed += (base + y) * 393 ^ mixed + y;
            }
        }
        return Integer.rotateLeft(x, 12) ^ mixed ^ y;
    }

    /**
     * Generates a list of longs whose length is count clamped to 0 through 64; count also seeds
     * mixed, so the lists for different counts differ from their first element.
     */
    public List<Long> generateLongs(int count) {
        int mixed = seed ^ count;
        int rev = Integer.reverse(mixed);
        int x = 495201593;
        int y = rev ^ 0x1d842d39;
        List<Long> out = new ArrayList<>();
        // count 100 gives 64 elements, count 5 gives 5, and a negative count gives an empty list.
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = x + (Integer.bitCount(x) ^ y);
            x = mixed + t + (t + y) - Integer.rotateRight(y, y & 0x1f);
            for (int k = 0; k < 3; k++) {
                y ^= (mixed + y) * 35;
            }
            int s = seed;
            mixed = mixed + (y - mixed - (y ^ x)) + (y ^ s);
            int u = mixed >> (y & 0x1f);
            if (u <= x) {
                x -= x - x;
                y ^= y ^ x ^ u;
            } else {
                mixed += Integer.reverse(s) ^ mixed ^ x + y;
            }
            // Each element packs a mixed high word above x as the low word; the registers carry
            // over, so element i depends on every earlier step.
            out.add((long) (Integer.rotateLeft(x, 28) + y ^ mixed) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes up to 32 ints into a new array and orders it with a selection sort; null or empty
     * input gives an empty array.
     */
    public int[] sortSelectionMixed(int[] arr, boolean asc) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 495201724;
        int y = rev ^ 0x1d842dbc;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // The three entries are taken before y changes and serve only as shift distances
            // through & 0x1f.
            int[] shifts = new int[3];
            int v = arr[i];
            shifts[0] = Integer.rotateLeft(x, x & 0x1f);
            shifts[1] = x + x;
            shifts[2] = Integer.bitCount(v) ^ x;
            for (int k = 0; k < 3; k++) {
                y += (y << (shifts[k] & 0x1f)) + (Integer.highestOneBit(seed) ^ y);
            }
            int t = y ^ Integer.rotateRight(state, y & 0x1f) + (x ^ v);
            y = t + (seed + state - t * t);
            for (int k = 0; k < 4; k++) {
                // This branch runs only when y + x wraps to exactly the pass number k; otherwise x
                // absorbs a masked form of state.
                if (y + x == k) {
                    x ^= y << (v & 0x1f);
                } else {
                    x += (state | k) ^ state & 0x2d0;
                }
            }
            x -= v + x ^ (state ^ v);
            out[i] = Integer.rotateLeft(x, 9) - y ^ state;
        }
        // selection sort, descending when asc is true
        for (int i = 0; i < n; i++) {
            // Same selection rule as before: with asc true the largest remaining value moves to
            // slot i.
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (asc ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into pieces read from last to first, so joining the list
     * gives that prefix reversed; null or empty input gives an empty list.
     */
    public List<String> splitLines(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 495201847;
        int y = rev ^ 0x1d842e37;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            y = y ^ seed ^ x - state;
            // Four passes that update state and x in turn; x reads the state just written in the
            // same pass.
            for (int k = 0; k < 4; k++) {
                state += (y + ch) * 159 ^ state + state;
                x += (state + x) * 701;
            }
            int[] parts = new int[2];
            int t = x - (seed * state + (state ^ ch));
            parts[0] = (t + t) * 419;
            parts[1] = y - state;
            // Each pass overwrites t from one part, so after the loop t depends on parts[1] and
            // not on parts[0].
            for (int k = 0; k < 2; k++) {
                t = ((parts[k] | y) ^ y & 0x2b) + (state + state) * 95;
            }
            x = t + ((t ^ t) - (state - ch));
            state -= Integer.rotateLeft(x, ch & 0x1f);
            line.append(ch);
            // A piece ends when bits 1 and 2 of the mixed word are clear.
            if (((Integer.rotateLeft(x, 2) ^ state ^ y) & 6) == 0) {
                lines.add(line.toString());
                line = new StringBuilder();
            }
        }
        if (line.length() > 0) {
            lines.add(line.toString());
        }
        return lines;
    }

    /**
     * Folds up to 32 longs in forward order into one long, halving each to an int by xoring its
     * high and low words.
     */
    public long hashLongsAlt(long[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 495201573;
        int y = bits ^ 0x1d842d25;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long raw = arr[i];
            int v = (int) (raw ^ raw >>> 32);
            int t = x - (seed * x ^ x * v);
            int u = state + Integer.rotateLeft(t, state & 0x1f);
            int base = seed;
            int w = (u >> (y & 0x1f)) + t * base;
            // With the default positive seed, whether the wrapped product base * y is at least u
            // decides how x is rebuilt.
            if (base * y >= u) {
                x = w + u * u;
            } else {
                x = (Integer.bitCount(y) ^ y) + seed * w ^ w;
            }
            int r = y + u - u * seed;
            state = (Integer.reverse(x) ^ x) + Integer.rotateRight(x, v & 0x1f) ^ r;
        }
        return (long) (Integer.rotateLeft(x, 3) ^ state ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Fills an array of at most 32 mixed ints and orders it with an insertion sort; null or empty
     * input gives an empty array.
     */
    public int[] insertionSortAlt(int[] arr, boolean asc) {
        int rb = Integer.reverseBytes(seed);
        int x = 495201338;
        int y = rb ^ 0x1d842c3a;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = x - x;
            y ^= seed * x;
            int rounds = 4;
            // The do-while runs with rounds 4, 3, 2 and 1; the rounds value enters t on each pass.
            do {
                x ^= x + x;
                t ^= y - rounds + (t + rounds) * 53;
            } while (--rounds > 0);
            x ^= Integer.highestOneBit(y);
            // Parses as t ^ (rotateLeft(x, 14) + y).
            out[i] = t ^ Integer.rotateLeft(x, 14) + y;
        }
        // insertion sort, descending when asc is true
        for (int i = 1; i < n; i++) {
            int val = out[i];
            int j;
            for (j = i - 1; j >= 0 && (asc ? out[j] < val : out[j] > val); j--) {
                out[j + 1] = out[j];
            }
            j++;
            out[j] = val;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 matrix values into one long; each row's clamped columns are read from
     * right to left, and null rows are skipped.
     */
    public long hashMatrixSeeded(int[][] matrix) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 495201988;
        int y = rb ^ 0x1d842ec4;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    // For a row of length 3, col 0, 1, 2 reads indices 2, 1, 0.
                    int v = matrix[r][cols - 1 - col];
                    state = (Integer.bitCount(state) ^ x) - (Integer.bitCount(seed) ^ y);
                    y ^= seed + y ^ Integer.rotateLeft(x, v & 0x1f);
                    int sel = ((x | state) ^ x & 0x253) & 3;
                    int t;
                    if (sel != 0) {
                        if (sel != 1) {
                            // sel 3 adds the reversed value xored with state; sel 2 adds the top
                            // set bit of y xored with x.
                            state += sel != 2 ? Integer.reverse(v) ^ state : Integer.highestOneBit(y) ^ x;
                        } else {
                            t = Integer.rotateRight(y, x & 0x1f) ^ seed + y;
                            x ^= t;
                        }
                    } else {
                        t = state - y;
                        x ^= t;
                    }
                    // x * x wraps, so the square contributes only its low 32 bits.
                    x += v + state + x * x;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 3) + y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into chunks in reading order and returns them as an array;
     * joining the array gives the prefix back, and null or empty input gives an empty array.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 495201523;
        int y = bits ^ 0x1d842cf3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            x -= seed * state;
            y = y - (y >> (y & 0x1f)) - (Integer.reverse(ch) ^ state);
            int square = state * state;
            // Adding the same square three times equals adding 3 * square, modulo 2^32.
            for (int k = 0; k < 3; k++) {
                y += square;
            }
            chunk.append(ch);
            // A chunk closes when the low two bits of the mixed word are zero.
            if (((Integer.rotateLeft(x, 6) - y ^ state) & 3) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }

    /**
     * Counts up to 32 tokens under labels made of the trimmed token plus a mixed hex suffix,
     * keeping first-seen order. The same token can land under different labels at different
     * positions.
     */
    public Map<String, Integer> tallyTokens(String[] tokens) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 495201804;
        int y = rb ^ 0x1d842e0c;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            int h;
            // A null token hashes as 0 and later labels as the empty string plus the suffix.
            if (token == null) {
                h = 0;
            } else {
                h = token.hashCode();
            }
            int t = x + (x ^ x);
            int u = state - (Integer.rotateLeft(t, 0) ^ (state & 0x3e1 ^ state));
            y ^= y * h ^ (u ^ y);
            // The four branches build q from t in different ways; p is set only where q needs it.
            int sel = (y ^ h) & 3;
            int count = 1;
            int bits;
            int p;
            int q;
            if (sel != 0) {
                if (sel == 1) {
                    p = seed * t;
                    q = t + p;
                } else if (sel == 2) {
                    q = t ^ Integer.rotateRight(t, t & 0x1f);
                } else {
                    bits = Integer.bitCount(u);
                    p = bits ^ t;
                    q = t + p;
                }
            } else {
                bits = Integer.lowestOneBit(t);
                p = bits ^ t;
                q = t + p;
            }
            int w = u * y;
            x = q + ((q >> (q & 0x1f)) - w);
            state = u - (w + (Integer.reverseBytes(h) ^ y));
            String raw = tokens[i];
            // The suffix is a value 0 to 31 in hex, one or two characters: 26 gives "1a", so " ab
            // " can become "ab1a".
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 13) + y ^ state) & 0x1f);
            // A repeated label increments its count; a new label starts at 1, and LinkedHashMap
            // keeps its first position.
            Integer existing = counts.get(label);
            if (existing != null) {
                count = 1 + existing;
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Copies a map into a new insertion-ordered map whose keys are prefix + key + a mixed hex
     * word; values become strings. A null map gives an empty map and a null prefix counts as "".
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 495201590;
        int y = rev ^ 0x1d842d36;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on null.
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            int t;
            // Parses as ((seed | y) ^ (y & 0x37e)) > y; the first branch multiplies x by the key's
            // hash and also updates y.
            if (((seed | y) ^ y & 0x37e) > y) {
                t = x * h;
                y -= Integer.reverseBytes(t) ^ t;
            } else {
                t = x ^ Integer.rotateRight(x, state & 0x1f);
            }
            int[] parts = new int[3];
            int u = y + (state + state);
            parts[0] = u + state;
            parts[1] = t * state;
            parts[2] = state ^ state;
            for (int k = 0; k < 3; k++) {
                t ^= parts[k] + state + (state + t) * 631;
            }
            int w = t - (Integer.rotateRight(state, t & 0x1f) - (t + t));
            y = Integer.bitCount(u) ^ w;
            x = w + (seed + state - (w >> (w & 0x1f)));
            // toHexString prints the int as unsigned, so the suffix has 1 to 8 lowercase hex
            // digits; if two entries produce the same key, the later value replaces the earlier.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 2) + y ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Like the other rekeying methods but with a suffix that does not use the key text: each
     * entry's hex suffix comes only from the running registers.
     */
    public Map<String, String> rekeyMapPlain(Map<String, String> map, String prefix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 495201285;
        int y = rev ^ 0x1d842c05;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int t = y + (y >>> (x & 0x1f));
            int square = state * state;
            x = (x ^ t - state + square) + square;
            // state ^ state is 0, so state is zero from here on and later squares are 0.
            state ^= state;
            // Each pass overwrites t from x, seed and state alone, so three passes leave the same
            // t as one.
            for (int k = 0; k < 3; k++) {
                t = ((seed | x) ^ x & 0x19a) - (state + state);
            }
            y = t - (t + state) * 845;
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 26) - y ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Generates count clamped to 0 through 64 longs; the countdown n - 1 - i enters each step, so
     * the same count always yields the same list for a given seed.
     */
    public List<Long> generateSequence(int count) {
        int mixed = seed ^ count;
        int rb = Integer.reverseBytes(mixed);
        int x = 495201532;
        int y = rb ^ 0x1d842cfc;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = x + mixed ^ x << (seed & 0x1f);
            // Parses as t + (((n - 1 - i) | t) ^ (t & 0x1a3) ^ (y * mixed)).
            int u = t + ((n - 1 - i | t) ^ t & 0x1a3 ^ y * mixed);
            int w = mixed - (Integer.highestOneBit(y) ^ mixed);
            mixed = w + Integer.rotateRight(w, y & 0x1f);
            int s = seed;
            // Rotates y and xors in its unsigned shift by the same seed-based distance.
            y = Integer.rotateLeft(y, s & 0x1f) ^ y >>> (s & 0x1f);
            x = u ^ y - seed;
            out.add((long) (Integer.rotateLeft(x, 12) - y ^ mixed) << 32 ^ x & 0xffffffffL);
        }
        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints in input order without sorting; null gives an empty array.
     */
    public int[] transformArray(int[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 495201635;
        int y = rb ^ 0x1d842d63;
        int n;
        if (arr == null) {
            n = 0;
        } else {
            n = Math.min(arr.length, 32);
        }
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The first branch runs unless the rotated state equals the element exactly.
            if (Integer.rotateRight(state, y & 0x1f) != v) {
                y -= y + x + (y - x);
                state ^= seed + x;
            } else {
                state += Integer.rotateLeft(y, state & 0x1f) - (Integer.reverseBytes(v) ^ x);
            }
            int shift = state & 0x1f;
            int rotated = Integer.rotateRight(x, shift);
            // rotated is x before x is recomputed, so y folds in the old x.
            y = Integer.rotateLeft(y, shift) ^ rotated ^ ((x | v) ^ x & 0x105);
            x = x - (((y | x) ^ y & 0x355) + (y + y)) + ((Integer.reverseBytes(v) ^ state) + (y ^ y));
            out[i] = Integer.rotateLeft(x, 6) - y ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under labels of trimmed token text plus a hex suffix of 0 to 1f; null
     * tokens label as the bare suffix, and LinkedHashMap keeps first-seen order.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 495201904;
        int y = bits ^ 0x1d842e70;
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String token = tokens[i];
            if (token != null) {
                token.hashCode();
            }
            state -= (state + y) * 309;
            // Three passes of x = state - x: the first two restore the original x and the third
            // leaves state - x.
            for (int k = 0; k < 3; k++) {
                x = state - x;
            }
            y = (state + state) * 635 - (y ^ Integer.lowestOneBit(state));
            x += (state + x) * 789 + Integer.rotateRight(x, y & 0x1f);
            String raw = tokens[i];
            String label = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(x, 19) - y ^ state) & 0x1f);
            Integer existing = counts.get(label);
            int count = 1;
            if (existing != null) {
                count = 1 + existing;
            }
            counts.put(label, count);
        }
        return counts;
    }

    /**
     * Emits one character in 32 to 95 per input character, over up to 64 characters in order; null
     * becomes "".
     */
    public String digestName(String name) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 495201626;
        int y = rev ^ 0x1d842d5a;
        if (name == null) {
            name = "";
        }
        int n = Math.min(name.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = name.charAt(i);
            int t = state ^ x - x;
            int u = x ^ y - x;
            for (int k = 0; k < 2; k++) {
                t += y - ch + (t - t);
                u += (t + t) * 183 - (y >> (seed & 0x1f));
            }
            state = t - (t + u + seed * t);
            // Compares signed values; the first branch rewrites y, the other folds u back into
            // state.
            if ((Integer.lowestOneBit(state) ^ y) >= y) {
                y = y - y * u + (state + state ^ (u + u) * 101);
            } else {
                state ^= u << (ch & 0x1f) ^ u * y;
            }
            y ^= (seed + u) * 27;
            // reverseBytes on the widened char moves its low byte to the top: 'A' (0x41) becomes
            // 0x41000000.
            x = u ^ Integer.reverseBytes(ch) ^ (state ^ u);
            out.append((char) (((Integer.rotateLeft(x, 28) + y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Folds up to 16 by 16 values into one long, reading each row's clamped columns right to left
     * and skipping null rows.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 495201890;
        int y = rb ^ 0x1d842e62;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = matrix[r][cols - 1 - col];
                    int shift = v & 0x1f;
                    // shift is v's low five bits; y << shift wraps, and the difference then
                    // subtracts state - v.
                    y += (y << shift) - (state - v);
                    int t = x - ((Integer.bitCount(v) ^ x) - ((state | v) ^ state & 0x140));
                    // state ^ state is 0, so the first branch runs whenever t is non-zero; t == 0
                    // takes the else and becomes state - 1.
                    if ((state ^ state) != t) {
                        state ^= Integer.rotateRight(y, state & 0x1f) - (state + y) * 499;
                    } else {
                        t += state - 1;
                    }
                    x = (t ^ v) - (y >> shift);
                    state -= (x + x) * 241;
                }
            }
        }
        return (long) (Integer.rotateLeft(x, 10) - y ^ state) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Rekeys a map like the others: each key gets prefix + key + hex suffix, where the suffix
     * depends on the key's hashCode through x and w. Null map gives empty; null prefix counts as
     * "".
     */
    public Map<String, String> rekeyMapMixed(Map<String, String> map, String prefix) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 495201241;
        int y = rev ^ 0x1d842bd9;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            String name = String.valueOf(entry.getKey());
            int h = name.hashCode();
            int base = seed;
            int t = y + (state + state + (state ^ base));
            int u = t ^ t >>> (base & 0x1f);
            int w;
            // The product wraps, so this test depends on the signed 32-bit result; when true x
            // also absorbs the hash.
            if (x * h > h) {
                x = (x + h) * 315;
                w = state - (h + u);
            } else {
                w = state + ((Integer.reverse(base) ^ u) - (Integer.reverseBytes(state) ^ u));
            }
            state = w - (u + w ^ ((u | w) ^ u & 0x83));
            // x and seed do not change in the loop, so state drops by the same rotation twice.
            for (int k = 0; k < 2; k++) {
                state -= Integer.rotateLeft(x, seed & 0x1f);
            }
            int p = u + (state << (u & 0x1f));
            y = p + ((seed | state) ^ state & 0xbd ^ p - state);
            // Parses as (rotateLeft(x, 27) - y) ^ state before toHexString.
            result.put(prefix + name + Integer.toHexString(Integer.rotateLeft(x, 27) - y ^ state), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Like gcdHash, derives two positive values from first and second, runs Euclid's algorithm,
     * and xors the divisor with a mix of x, y and r.
     */
    public long gcdHashRotated(int first, int second) {
        int mixed = first ^ second ^ seed;
        int rev = Integer.reverse(mixed);
        int x = 495201445;
        int y = rev ^ 0x1d842ca5;
        int rounds = 3;
        // Three rounds with next 2, 1, 0; y and mixed update each other.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            y += y + 495201445 + (y ^ mixed);
            mixed -= (y | next) ^ y & 0x200 ^ (seed + mixed) * 833;
            rounds = next;
        }
        int t = mixed + (0x1d842ca5 ^ first);
        int u = t - ((t | 0x1d842ca5) ^ t & 0x144);
        int w = (y ^ y) + ((u ^ 495201445 >>> (u & 0x1f)) + y);
        int r = w - (((0x1d842ca5 | w) ^ 4) + Integer.rotateRight(w, y & 0x1f));
        for (int k = 0; k < 2; k++) {
            // Each of the two passes reverses x's bytes and xors in r.
            x = Integer.reverseBytes(x) ^ r;
        }
        // Both operands are at least 1 and at most 2^31 + 256, so the loop ends after finitely
        // many steps.
        long p = Math.abs((long) first) + (r & 0xff) + 1L;
        long q = Math.abs((long) second) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                return prev ^ (Integer.rotateLeft(x, 16) - y ^ r);
            }
            q = prev % p;
        }
    }

    /**
     * Mixes one int, using value both as a mixing term and, through its low five bits, as a
     * rotation distance; w & 3 picks how r is built.
     */
    public int mixValue(int value) {
        int mixed = seed ^ value;
        int t = Integer.reverseBytes(mixed) ^ 0x1d842b6c;
        int shift = value & 0x1f;
        int u = 0x1d842b6c ^ (Integer.rotateRight(mixed, shift) ^ mixed * value);
        int w = t * value;
        int d = mixed + (mixed + mixed - w);
        // The four branches build r differently; sel 0 and sel 2 both xor t back out of p.
        int sel = w & 3;
        int r;
        int p;
        if (sel != 0) {
            if (sel == 1) {
                r = value + d;
            } else if (sel != 2) {
                r = (u | t) ^ u & 0x4a;
            } else {
                p = u ^ t;
                r = p ^ t;
            }
        } else {
            p = Integer.reverseBytes(seed) ^ t;
            r = p ^ t;
        }
        int rotated = Integer.rotateRight(d, u & 0x1f);
        int q = u - ((r + r) * 795 ^ Integer.rotateLeft(u, shift));
        // Three passes of subtracting (seed | q) ^ (q & 0x322), each from the current q.
        for (int k = 0; k < 3; k++) {
            q -= (seed | q) ^ q & 0x322;
        }
        return r ^ (rotated
                ^ Integer.rotateLeft(q + ((q ^ r) + Integer.rotateRight(q, rotated & 0x1f)), 14));
    }

    /**
     * Hashes up to 64 characters, read from last to first, into an int; salt ^ seed starts mixed
     * and its byte-reversed form starts y.
     */
    public int hashTextSeeded(String s, int salt) {
        int mixed = salt ^ seed;
        int rb = Integer.reverseBytes(mixed);
        int x = 495201945;
        int y = rb ^ 0x1d842e99;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = x ^ mixed + x;
            int u;
            // When the masked value is below mixed, t is rebuilt from mixed; otherwise t keeps its
            // default and u is seed + y.
            if (((mixed | y) ^ mixed & 0xb3) < mixed) {
                t = Integer.rotateRight(mixed, mixed & 0x1f) - mixed * y;
                u = Integer.highestOneBit(seed) ^ t;
            } else {
                u = seed + y;
            }
            int d = t + u;
            int[] parts = new int[4];
            mixed ^= mixed - ch - (d ^ y);
            int shift = mixed & 0x1f;
            y = y + ((y >> shift) + (y + d) * 369) + mixed - (Integer.reverseBytes(mixed) ^ d);
            x = d ^ y + y;
            parts[0] = Integer.rotateLeft(x, shift);
            parts[1] = Integer.reverse(x) ^ mixed;
            parts[2] = Integer.rotateLeft(x, y & 0x1f);
            parts[3] = ch ^ x;
            // Folds all four parts into x, xoring mixed in each time; four xors of mixed cancel,
            // so mixed affects x only through the parts.
            for (int k = 0; k < 4; k++) {
                x ^= parts[k] ^ mixed;
            }
        }
        return Integer.rotateLeft(x, 28) ^ mixed ^ y;
    }

    /**
     * Pre-mixes value through IntMixer's mix, xors the result with seed, builds r from both, then
     * runs four adjusting rounds before returning.
     */
    public int remixInt(int value) {
        int pre = new IntMixer().mix(value);
        int mixed = seed ^ pre;
        int t = Integer.reverseBytes(mixed) ^ 0x1d842cdf;
        int u = 495201503 - Integer.rotateLeft(495201503, t & 0x1f);
        int w = t ^ u * u;
        int d = seed + w - (Integer.highestOneBit(u) ^ mixed);
        int r = ((d | pre) ^ d & 0x8f ^ d) - pre * mixed;
        int rounds = 4;
        // The return fires when rounds reaches 0, after passes with next 3, 2, 1 and 0.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(r, 24) + w ^ mixed;
            }
            if (((mixed | next) ^ mixed & 0x114) != r) {
                r = mixed & 0x35b ^ (mixed | r);
            } else {
                r += mixed - r + (mixed ^ next);
            }
            rounds = next;
        }
    }

    /**
     * Returns running totals: out[i] is the sum of the first i + 1 packed longs, with long
     * addition wrapping on overflow. Null or empty input gives an empty array.
     */
    public long[] cumulativeHashes(int[] input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int x = 495201830;
        int y = bits ^ 0x1d842e26;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }
        long[] out = new long[n];
        long total = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int base = seed;
            x += x * base + base * state;
            int rounds = 3;
            // The do-while runs three times, with rounds 3, 2, 1.
            do {
                x -= x - v;
                y = y - state - (y & 0x2a0 ^ (seed | y));
            } while (--rounds > 0);
            Integer.rotateLeft(x, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                y ^= x ^ state;
            }
            state = Integer.highestOneBit(seed) ^ x ^ y + x - ((state | y) ^ y & 0x68);
            // The packed long has mixed bits high and x low, and total keeps accumulating across
            // elements.
            total += (long) (Integer.rotateLeft(x, 19) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = total;
        }
        return out;
    }

    /**
     * Splits up to 64 characters, in order, into chunks returned as an array; joining them gives
     * the prefix back, and null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int x = 495201266;
        int y = rb ^ 0x1d842bf2;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder chunk = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int base = seed;
            int t = state - (x - ch ^ state * base);
            int u = x ^ (t << (y & 0x1f)) - Integer.rotateLeft(y, base & 0x1f);
            int current = seed;
            x = u ^ (current + t ^ y - current);
            state = t - Integer.rotateLeft(x, ch & 0x1f) - (x - ch + (y + ch) * 731);
            int rounds = 1;
            // One pass only: next is 0, so this sets x to state.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x = state + next;
                rounds = next;
            }
            chunk.append(ch);
            // A chunk closes when bits 1 and 2 of the mixed word are both clear.
            if (((Integer.rotateLeft(x, 1) + y ^ state) & 6) == 0) {
                chunks.add(chunk.toString());
                chunk = new StringBuilder();
            }
        }
        if (chunk.length() > 0) {
            chunks.add(chunk.toString());
        }
        return chunks.toArray(new String[chunks.size()]);
    }
}
