/*
 * Provides seeded mixing routines that turn ints, longs, doubles, bytes, strings, string arrays,
 * maps and int matrices into scrambled ints, longs, arrays, strings, split pieces, bucket maps or
 * tag counts. Each method keeps its own local int state, starts it from the public seed field
 * (often combined with the arguments), and folds each input element into that state with wrapping
 * 32-bit arithmetic, shifts and rotations before deriving an output. No method writes any field.
 * So, apart from blendInt, which also depends on HashMixer13.scrambleInt, a result depends only on
 * the arguments and the seed value at call time, and calls may come in any order. Null arrays,
 * strings and maps are treated as empty, and inputs are capped at 32 array elements, 64
 * characters, 16 rows of 16 entries or 64 generated values.
 */
package app.hash139;

import app.hash141.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer, string and array mixing functions keyed by {@link #seed}.
 */
public final class MixHasher {

    /**
     * Public and mutable: every method reads it and none writes it, so a caller assigning a new
     * value changes the output of every later call for the same arguments.
     */
    public int seed = 998377;
    /**
     * Fixed per instance by the constructor; unlike seed it cannot be reassigned after
     * construction.
     */
    public final long salt;

    public MixHasher() {
        salt = 491704699L;
    }

    /**
     * Mixes each of the first 32 values into an int, then sorts the mixed ints in place, ascending
     * unless descending is true. Because of the sort, out[i] is generally not the image of
     * values[i]. The result has length min(values.length, 32) and is empty for null.
     */
    public int[] mixAndSort(int[] values, boolean descending) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491704991;
        int y = reverseBytes ^ 0x1d4ed29f;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; i < len; i++) {
            int value = values[i];
            if ((Integer.highestOneBit(this.seed) ^ k) <= y) {
                y += y ^ y;
                k ^= k - k;
            } else {
                x = Integer.lowestOneBit(this.seed) ^ k;
            }
            int t = k + ((y + k) * 475 + (Integer.bitCount(value) ^ k));
            int u = t - ((Integer.lowestOneBit(x) ^ x) + (t - y));
            k = Integer.rotateLeft(y, y & 0x1f) - (u - u);
            // The loop runs its body exactly four times, for rounds 4, 3, 2 and 1, and breaks once
            // rounds reaches 0; next (3, 2, 1, 0) also serves as the threshold in the branch test.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (k + y > next) {
                    y -= (this.seed + x) * 61;
                } else {
                    x = Integer.rotateLeft(k, x & 0x1f) + (k >> (next & 0x1f));
                }
                rounds = next;
            }
            x = y - k;
            // Additive operators bind tighter than XOR, so this is (rotateLeft(x, 26) - y) ^ k.
            out[i] = Integer.rotateLeft(x, 26) - y ^ k;
        }
        // insertion sort of the mixed values
        for (int pos = 1; pos < len; pos++) {
            int current = out[pos];
            int j;
            // Shifts larger (ascending) or smaller (descending) neighbours one slot right. The
            // strict comparison leaves equal values in their existing order. Example, ascending
            // [5, 2, 9]: at pos 1 the 5 moves right and 2 lands at index 0, giving [2, 5, 9]; at
            // pos 2 nothing moves.
            for (j = pos - 1; j >= 0 && (descending ? out[j] < current : out[j] > current); j--) {
                out[j + 1] = out[j];
            }
            // The loop stops one slot below the insertion point (or at -1), so j is stepped
            // forward before storing.
            j++;
            out[j] = current;
        }
        return out;
    }

    /**
     * Combines the two ints with the seed into one int. v treats left and right alike, but left
     * alone is reused in later steps, so the result is not built to be symmetric in its arguments.
     */
    public int mixPair(int left, int right) {
        int v = right ^ left ^ seed;
        int x = Integer.bitCount(v) ^ 0x1d4ed327;
        int y = Integer.bitCount(v) ^ x;
        // Two passes, for rounds 2 and 1; the loop exits when rounds reaches 0.
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            x -= Integer.bitCount(seed) ^ x;
            y += (491705127 + y) * 447 - ((seed | x) ^ x & 0x2aa);
            rounds = next;
        }
        int t = 491705127 + ((x ^ x) + ((x | y) ^ x & 0x2c9));
        int u = y ^ (y + left) * 935;
        int w = u ^ (x ^ u);
        int z = t ^ (x ^ left ^ ((w | t) ^ w & 0x2c7));
        // Java uses only the low five bits of an int shift count; the explicit & 0x1f keeps the
        // shift in 0..31.
        if (w << (x & 0x1f) < left) {
            int m = (x + z) * 199 - (x & 0xc2 ^ (x | w));
            x = ((m | m) ^ m & 0x16) + m;
        } else {
            z ^= (left | z) ^ z & 0x157;
        }
        // Parsed as (rotateLeft(z, 16) - x) ^ w, since subtraction binds tighter than XOR.
        return Integer.rotateLeft(z, 16) - x ^ w;
    }

    /**
     * Maps each of the first 32 values to one output int at the same index. Earlier elements
     * change k, x and y, so out[i] depends on every value before it as well as on values[i] and
     * the seed.
     */
    public int[] stirInts(int[] values) {
        int k = this.seed;
        int reverse = Integer.reverse(k);
        int x = 491705542;
        int y = reverse ^ 0x1d4ed4c6;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            // A fresh three-entry array per element; its entries are folded into y one after
            // another in the inner loop.
            int[] parts = new int[3];
            int value = values[i];
            x -= y + y;
            parts[0] = y - k;
            parts[1] = (k + k) * 859;
            // The low five bits of value choose a rotation, and later an unsigned shift, in the
            // range 0..31; for value 37 the shift is 5.
            int shift = value & 0x1f;
            parts[2] = Integer.rotateRight(k, shift);
            for (int j = 0; j < 3; j++) {
                y ^= (Integer.lowestOneBit(parts[j]) ^ x) + (this.seed ^ k);
            }
            int t = y + (k - x);
            // Either k advances, or t is remixed with value and k; both branches feed the y update
            // that follows.
            if ((Integer.reverseBytes(value) ^ t) > k) {
                k = k + ((Integer.bitCount(value) ^ t) - (Integer.lowestOneBit(t) ^ x)) - (t >>> shift);
            } else {
                t = (t + k) * 765 + (Integer.lowestOneBit(value) ^ k);
            }
            y = (t ^ (Integer.lowestOneBit(k) ^ x) - (k + t) * 261) - (k + k);
            // Parsed as (rotateLeft(x, 14) + y) ^ k.
            out[i] = Integer.rotateLeft(x, 14) + y ^ k;
        }
        return out;
    }

    /**
     * Produces one int from left, right and the seed through a single straight pass with one
     * branch and a two-step fold.
     */
    public int blendPair(int left, int right) {
        int v = right ^ left ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int x = 491704718;
        int y = reverseBytes ^ 0x1d4ed18e;
        int t;
        // The first branch is taken for every seed except the single value whose XOR with this
        // constant is 14.
        if ((seed ^ 0x1d4ed18e) != 14) {
            x = (0x1d4ed18e ^ left) + 983409436;
            t = v - v * x;
        } else {
            t = 491704718 - y - (v + left);
        }
        int[] parts = new int[2];
        // doubled is t times two with wraparound, and its rotation by the low five bits of x feeds
        // both u and parts[1].
        int doubled = t + t;
        int rotateRight = Integer.rotateRight(doubled, x & 0x1f);
        int u = doubled - rotateRight ^ ((y | left) ^ y & 0x37f);
        parts[0] = u - left;
        parts[1] = rotateRight ^ left;
        // Subtracts a term for each of the two parts from y, with parts[0] built from u and
        // parts[1] from the rotated value.
        for (int j = 0; j < 2; j++) {
            y -= u - parts[j] - (seed ^ rotateRight);
        }
        int w = Integer.bitCount(y) ^ u;
        // The inner rotation amount comes from the low five bits of left; the outer result is then
        // rotated by a fixed 5 before (… - y) ^ u.
        return Integer.rotateLeft(Integer.rotateLeft(y, left & 0x1f) ^ w, 5) - y ^ u;
    }

    /**
     * Returns a running total: each step subtracts a 64-bit term from acc and stores the new acc,
     * so out[i] reflects every element up to i. Length is min(values.length, 32), and the result
     * is empty for null.
     */
    public long[] runningLongs(int[] values) {
        int k = this.seed;
        int x = Integer.bitCount(k) ^ 0x1d4ed463;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        long[] out = new long[len];
        long acc = 0L;
        for (; i < len; i++) {
            int value = values[i];
            // k - x differs from k exactly when x is non-zero, so this picks the first branch
            // whenever x is not zero.
            if (k - x != k) {
                int t = k ^ (k ^ 0x1d4ed463) - Integer.rotateRight(491705443, k & 0x1f);
                k = t ^ t + x;
            } else {
                x -= (k + x) * 133 + (k - value);
            }
            Integer.rotateRight(k, 3);
            x -= (491705443 + x) * 407;
            int rotated = Integer.rotateRight(491705443, value & 0x1f);
            k = rotated + (rotated ^ 0x1d4ed463);
            // Operator precedence gives ((long) ((rotateLeft(C, 26) - x) ^ k) << 32) ^ (C &
            // 0xffffffffL): the state fills the high 32 bits and the low 32 bits are a fixed
            // value. acc wraps on long overflow.
            acc -= (long) (Integer.rotateLeft(491705443, 26) - x ^ k) << 32 ^ 491705443 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1 if none matches or values is null or empty.
     */
    public int indexOfMix(int[] values, int target) {
        int x = this.seed ^ target;
        Integer.reverseBytes(x);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int y = 491704768;
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            Integer.rotateLeft(x, value & 0x1f);
            for (int j = 0; j < 3; j++) {}
            // The shift count y & 0x1f stays in 0..31; the second term is parsed as (y | y) ^ (y &
            // 0x246), since & binds tighter than ^.
            int t = (x >> (y & 0x1f) ^ (y + value) * 839) + ((y | y) ^ y & 0x246);
            // Two passes; each compares x - seed with y and either XORs a mask into x or replaces
            // it.
            for (int j = 0; j < 2; j++) {
                int k = this.seed;
                if (x - k < y) {
                    x ^= (t | y) ^ t & 0x1fa;
                } else {
                    x = (t ^ k) + (y - k);
                }
            }
            y += ((value | t) ^ t & 0x3c6) - (Integer.bitCount(x) ^ y);
            // found is overwritten on each hit rather than returned, so a later match replaces an
            // earlier one: matches at 2 and 7 yield 7.
            if ((Integer.rotateLeft(y, 8) ^ x ^ t) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Digests up to the first 64 characters of text under key, reading them from last to first,
     * into one int. A null text is treated as empty, and then the result comes straight from the
     * initial state.
     */
    public int digestString(String text, int key) {
        int x = key ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 491705202;
        int z = bitCount ^ 0x1d4ed372;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            // charAt(len - 1 - i) walks backwards within the capped prefix: for "abc" the order is
            // c, b, a; for a 70-character text it is characters 63 down to 0.
            y ^= text.charAt(len - 1 - i);
            // Parsed as (x - y) ^ (y << (y & 0x1f)).
            int t = x - y ^ y << (y & 0x1f);
            z = t - ((t + x) * 465 ^ y * y);
            int u = y ^ (y + z) * 885;
            int w = u ^ (u ^ x ^ z * u);
            y = w & 0x98 ^ (w | x);
            // Two passes per character; each reads the seed afresh into k and rotates y by its low
            // five bits.
            for (int j = 0; j < 2; j++) {
                int k = this.seed;
                z -= (y | k) ^ y & 0x347;
                y ^= Integer.rotateLeft(y, k & 0x1f);
            }
        }
        return Integer.rotateLeft(y, 10) + z ^ x;
    }

    /**
     * Returns one printable character per input character, for up to 64, generated from the text
     * read back to front, so the first output character derives from the last input character.
     */
    public String scrambleReversed(String text) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491704734;
        int y = reverseBytes ^ 0x1d4ed19e;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = k - (k - this.seed);
            // The masked terms parse as (y | ch) ^ (y & 0x11e) and (t | y) ^ (t & 0x230), because
            // & binds tighter than ^.
            k = t + (((y | ch) ^ y & 0x11e) - ((t | y) ^ t & 0x230));
            int u = y - (k << (x & 0x1f));
            int shift = ch & 0x1f;
            x ^= Integer.rotateLeft(u, shift);
            // Compares k ^ ch with the character code; the first branch replaces k with a value
            // built from u and x.
            if ((k ^ ch) >= ch) {
                k = (u | x) ^ u & 0x1b4;
            } else {
                Integer.rotateLeft(u, shift);
            }
            y = (this.seed | k) ^ k & 0x257;
            // Four passes, each choosing its update by comparing k >>> j with j for j from 0 to 3.
            for (int j = 0; j < 4; j++) {
                if (k >>> (j & 0x1f) > j) {
                    y += y + y ^ (Integer.highestOneBit(y) ^ x);
                } else {
                    y ^= k + k + ((y | y) ^ y & 0x34d);
                }
            }
            // map to a printable character in the range 32..95
            builder.append((char) (((Integer.rotateLeft(x, 5) - y ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Maps each of the first 64 characters, in order, to a printable character, carrying state
     * from one character to the next.
     */
    public String scrambleText(String text) {
        int bitCount = Integer.bitCount(this.seed);
        int x = 491705547;
        int y = bitCount ^ 0x1d4ed4cb;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char ch = text.charAt(i);
            int k = this.seed;
            // Taken before x changes in the folds below, so t uses this character's product with
            // the old x.
            int product = x * ch;
            parts[0] = x - ch;
            parts[1] = x << (y & 0x1f);
            parts[2] = y - ch;
            parts[3] = y - k;
            for (int j = 0; j < 4; j++) {
                int part = parts[j];
                // Parsed as part ^ x ^ (y << (part & 0x1f)); the four parts are folded in order 0
                // to 3.
                y ^= part ^ x ^ y << (part & 0x1f);
            }
            int t = product >> (y & 0x1f);
            y ^= y * y;
            int rounds = 4;
            // The do-while runs four times (rounds 4, 3, 2, 1), because --rounds > 0 fails only
            // once rounds would become 0.
            do {
                if ((t + x) * 49 <= x) {
                    x = (y >> (t & 0x1f)) + (x ^ t);
                } else {
                    t = x - y - (y + rounds) * 375;
                }
            } while (--rounds > 0);
            // Parsed as (t ^ (rotateLeft(x, 4) + y)) & 0x3f, giving 0..63, then shifted into
            // 32..95 before the char cast.
            builder.append((char) (((t ^ Integer.rotateLeft(x, 4) + y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive pieces at points chosen by the mixed state.
     * Concatenating the returned pieces gives back exactly that prefix, no piece is empty, and
     * null or empty text yields an empty array.
     */
    public String[] splitString(String text) {
        int k = this.seed;
        int reverse = Integer.reverse(k);
        int x = 491704873;
        int y = reverse ^ 0x1d4ed229;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = (x + k) * 911;
            int u = k ^ k;
            y -= u;
            // The product wraps, so the test is on the low 32 bits of (t + k) * 941, not on the
            // true product.
            if ((t + k) * 941 > 20) {
                y -= u + (Integer.bitCount(this.seed) ^ k);
            } else {
                t += Integer.reverseBytes(this.seed) ^ t;
            }
            int w = t ^ (t ^ ch);
            // A single pass: rounds starts at 1 and the loop breaks when it reaches 0.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int m = w ^ (Integer.reverseBytes(ch) ^ w);
                w = m + (m << (this.seed & 0x1f));
                rounds = next;
            }
            x = (w ^ Integer.lowestOneBit(k)) + y * k;
            builder = builder.append(ch);
            // end the current part where the mixed state says so
            if (((Integer.rotateLeft(x, 21) - y ^ k) & 5) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        // Keeps the trailing characters after the last cut; an empty builder is skipped, so no
        // empty piece is added.
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list.toArray(new String[list.size()]);
    }

    /**
     * Produces one int from left, right and the seed through a three-pass branching fold, a
     * two-step update and a final combination.
     */
    public int foldPair(int left, int right) {
        int v = left ^ right ^ seed;
        int bitCount = Integer.bitCount(v);
        int x = 491705010;
        int y = (0x1d4ed2b2 ^ v) + (bitCount ^ 0x1d4ed2b2 ^ v) + Integer.rotateLeft(v, 18);
        int rounds = 3;
        // Three passes, for rounds 3, 2 and 1; each compares v shifted right (unsigned) by rounds
        // with rounds itself.
        do {
            if (v >>> (rounds & 0x1f) > rounds) {
                y ^= Integer.highestOneBit(v) ^ x ^ seed + y;
            } else {
                x ^= y + x + ((x | rounds) ^ x & 0x6a);
            }
        } while (--rounds > 0);
        int steps = 2;
        while (true) {
            int next = steps - 1;
            if (steps <= 0) {
                break;
            }
            // Each pass sets x to minus next. The first pass (next 1) leaves x at -1, so the
            // second subtracts v * -1, adding v to y, and leaves x at 0 before t is formed.
            y -= v * x;
            x -= x + next;
            steps = next;
        }
        int t = y + v ^ x;
        // Parsed as (v + ((lowestOneBit(seed) ^ t) - y * y)) ^ (rotateLeft(…, 7) + y).
        return v + ((Integer.lowestOneBit(seed) ^ t) - y * y)
                ^ Integer.rotateLeft(t - (seed + t ^ (Integer.reverse(y) ^ y)), 7) + y;
    }

    /**
     * Maps each of the first 64 characters, in order, to a printable character, with a four-way
     * branch per character chosen from the state.
     */
    public String scrambleRotated(String text) {
        int k = this.seed;
        int reverse = Integer.reverse(k);
        int x = 491705140;
        int y = reverse ^ 0x1d4ed334;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = x + (x - x);
            x = t ^ (y ^ ch ^ (y ^ t));
            int u;
            // The wrapped product (x + y) * 171 is compared with k, which holds the seed, to pick
            // how u is formed.
            if ((x + y) * 171 < k) {
                x -= k ^ k;
                u = y - (y + y);
            } else {
                u = k >>> (ch & 0x1f) ^ ((k | k) ^ k & 0x268);
            }
            int shift = k & 0x1f;
            y = u ^ Integer.rotateRight(u, shift);
            // The character's low five bits choose a rotation of x, and the two lowest bits of the
            // result pick one of four updates (0, 1, 2, or 3 in the innermost else).
            int branch = Integer.rotateRight(x, ch & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x ^= (y >>> shift) + k * k;
                    } else {
                        y += Integer.rotateRight(k, shift) ^ (Integer.bitCount(this.seed) ^ x);
                    }
                } else {
                    x += k ^ k;
                }
            } else {
                x -= (k | y) ^ k & 0x18;
            }
            // Masked to 0..63 and shifted by 32, so each output character lies in 32..95.
            builder.append((char) (((Integer.rotateLeft(x, 21) ^ k ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one int from left, right and the seed, with a three-pass loop over a value derived
     * from v.
     */
    public int twistPair(int left, int right) {
        int v = left ^ right ^ seed;
        int x = (Integer.bitCount(v) ^ 0x1d4ed382) - (491705218 + v);
        int t = v | v;
        int u = t ^ v & 0x345 ^ (v & 0x50 ^ t);
        int w = u + (Integer.highestOneBit(u) ^ u);
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // v is not changed inside the loop, so all three passes take the same branch.
            if ((Integer.reverse(v) ^ v) < v) {
                x -= (x | w) ^ x & 0x202;
            } else {
                x ^= w - next - Integer.rotateRight(w, w & 0x1f);
            }
            rounds = next;
        }
        // Parsed as x ^ (w >> (seed & 0x1f)), an arithmetic shift that copies the sign bit of w.
        int z = x ^ w >> (seed & 0x1f);
        // Parsed as v ^ (rotateLeft(w, 14) - z).
        return v ^ Integer.rotateLeft(w, 14) - z;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, like splitString, but
     * returns the ArrayList itself and ends a piece when bit 1 of the mixed state is clear.
     */
    public List<String> splitToList(String text) {
        int k = this.seed;
        int x = Integer.reverseBytes(k) ^ 0x1d4ed2c9;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = x + (k + ch + ((this.seed | k) ^ k & 0x1fd));
                // next is 2, 1 and then 0, so on the last pass t * next is 0 and x becomes t + (t
                // ^ C).
                x = t + (t * next ^ (t ^ 0x1d4ed2c9));
                rounds = next;
            }
            int seedCopy = this.seed;
            k ^= x + seedCopy ^ (0x1d4ed2c9 ^ x);
            // Shifts bind more loosely than addition: this is (x + ((k >>> (ch & 0x1f)) ^ C)) >>>
            // (seed & 0x1f), plus (k ^ ch).
            x = (x + (k >>> (ch & 0x1f) ^ 0xaa0a61d1) >>> (seedCopy & 0x1f)) + (k ^ ch);
            builder = builder.append(ch);
            // Tests bit 1 of the combined value; a clear bit closes the current piece after this
            // character.
            if (((Integer.rotateLeft(491705033, 25) + x ^ k) & 2) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1; values itself only enters through the final comparison.
     */
    public int indexOfFold(int[] values, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 491704814;
        int z = bitCount ^ 0x1d4ed1ee;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = y - ((y ^ z) - Integer.rotateLeft(z, y & 0x1f));
            int u = z + (z ^ t);
            // The wrapped product is compared with u to choose between a two-part update of x and
            // u, or an update of x alone.
            if ((x + u) * 93 >= u) {
                x ^= ((t | x) ^ t & 0x238) - ((u | t) ^ u & 0x100);
                u += (u + u) * 25 ^ u * t;
            } else {
                x -= (x >> (t & 0x1f)) - ((t | u) ^ t & 0x26b);
            }
            y = t - (u << (x & 0x1f) ^ x + u);
            z = u - ((u | x) ^ u & 0x7a);
            // As in the other index searches, a later hit overwrites found.
            if ((Integer.rotateLeft(y, 4) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Scales each of the first 32 doubles by a factor derived from its bits and the state. Each
     * output is values[i] * f / g, where f is in 1..128 and g is at least 1.
     */
    public double[] scaleDoubles(double[] values) {
        int k = this.seed;
        int x = Integer.reverse(k) ^ 0x1d4ed29f;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, and only their low five
            // bits choose the shift below.
            int bits = (int) Double.doubleToLongBits(values[i]);
            for (int j = 0; j < 3; j++) {
                k = 491704991 - x;
            }
            x = (Integer.rotateRight(491704991, this.seed & 0x1f) ^ 491704991 >>> (bits & 0x1f))
                    + Integer.rotateRight(k, this.seed & 0x1f);
            // Math.abs is applied after the cast to double, so x = Integer.MIN_VALUE gives
            // 2147483648.0 rather than an overflowed int. NaN stays NaN, an infinity keeps its
            // sign, and zero stays zero.
            out[i] = values[i] * (((Integer.rotateLeft(491704991, 3) - x ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 values to one output int at the same index, with state carried
     * between elements.
     */
    public int[] churnInts(int[] values) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491705476;
        int y = reverseBytes ^ 0x1d4ed484;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = k ^ (Integer.reverse(k) ^ x ^ x * x);
            int u = x + (Integer.reverse(y) ^ t);
            k = t - (y ^ y);
            // Two passes; the first branch mixes value and its low-five-bit rotation into k, and
            // the other lowers y by k.
            for (int j = 0; j < 2; j++) {
                if (k - y > y) {
                    k ^= u - value + Integer.rotateRight(k, value & 0x1f);
                } else {
                    y -= k;
                }
            }
            int w = u ^ (Integer.highestOneBit(u) ^ k) - (u + y);
            int seedCopy = this.seed;
            x = w ^ w - seedCopy - (y + k);
            // y is shifted arithmetically by the low five bits of value and compared with 26; the
            // first branch changes both k and y.
            if (y >> (value & 0x1f) != 26) {
                k -= y * y;
                y ^= k << (seedCopy & 0x1f) ^ x - k;
            } else {
                x += Integer.rotateLeft(k, k & 0x1f);
            }
            // Parsed as (rotateLeft(x, 31) + y) ^ k.
            out[i] = Integer.rotateLeft(x, 31) + y ^ k;
        }
        return out;
    }

    /**
     * Produces up to 64 printable characters from the text read back to front, one per character.
     */
    public String scrambleBackwards(String text) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491704920;
        int y = reverseBytes ^ 0x1d4ed258;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // ch is an int here, so one branch below can replace it; only the state, not ch, is
            // used to form the output character.
            int ch = text.charAt(len - 1 - i);
            int t = y - (Integer.reverse(k) ^ x ^ x << (y & 0x1f));
            k = Integer.rotateLeft(t, this.seed & 0x1f);
            int u = x - ((k ^ t) + ((k | t) ^ k & 0x7d));
            int seedCopy = this.seed;
            y = t - (k * seedCopy - (u >> (seedCopy & 0x1f)));
            int rounds = 3;
            // Three passes of the inner update, for rounds 3, 2 and 1.
            do {
                if ((k ^ k) < 27) {
                    y = y >> (k & 0x1f) ^ (u + ch) * 815;
                } else {
                    k += (Integer.lowestOneBit(u) ^ y) + k * k;
                }
            } while (--rounds > 0);
            // The shift amount is taken from u itself, and the two lowest bits of the result
            // select the update.
            int branch = u >>> (u & 0x1f) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    k = Integer.rotateRight(y, y & 0x1f) + k * ch;
                } else if (branch != 2) {
                    if (branch != 3) {
                        u += (Integer.reverseBytes(ch) ^ k) - (ch ^ k);
                    } else {
                        y += ch ^ u;
                    }
                } else {
                    // ch becomes y shifted by the original character's low five bits and is then
                    // subtracted from y.
                    ch = y >> (ch & 0x1f);
                    y -= ch;
                }
            } else {
                y -= ch;
            }
            int seedCopy2 = this.seed;
            x = u ^ (seedCopy2 ^ y ^ (u + seedCopy2) * 383);
            // Masked to 0..63 and shifted into 32..95.
            builder.append((char) (((Integer.rotateLeft(x, 1) + y ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Groups the first 32 values into up to 16 buckets, reading them from last to first. Each list
     * stores value ^ y for the state at that element, not the raw value; map order is the order in
     * which buckets first occur.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491705261;
        int y = reverseBytes ^ 0x1d4ed3ad;
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (; i < len; i++) {
            // Reverse traversal: for [a, b, c] the order is c, b, a, so c's entry is the first in
            // its bucket.
            int value = values[len - 1 - i];
            int t;
            if (((x | y) ^ x & 0xba) > y) {
                t = k - (y ^ k ^ x * x);
                y ^= t + y - x * y;
            } else {
                t = k - (x + y) * 77;
            }
            int u = x ^ this.seed + y + (Integer.reverse(t) ^ t);
            int rounds = 4;
            // Four passes; each compares a wrapped product with u to choose between a multiply
            // step and an XOR step.
            do {
                if ((y + u) * 815 <= u) {
                    u += u * t;
                } else {
                    u ^= ((this.seed | t) ^ t & 0x329) - (Integer.bitCount(u) ^ u);
                }
            } while (--rounds > 0);
            x = u - (((t | t) ^ t & 0x1ee) + (t ^ t));
            k = t ^ t + value;
            // Clearing the sign bit keeps % 16 in 0..15. Example: -5 & 0x7fffffff is 2147483643,
            // and 2147483643 % 16 is 11.
            int bucket = ((Integer.rotateLeft(x, 25) - y ^ k) & 0x7fffffff) % 16;
            // Creates a bucket's list on first use; later values for that bucket append to the
            // same list.
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ y));
        }
        return map;
    }

    /**
     * Produces one int from value by first passing it through a new HashMixer13's scrambleInt and
     * then mixing that result with the seed.
     */
    public int blendInt(int value) {
        int[] parts = new int[3];
        int mixed = new HashMixer13().scrambleInt(value);
        int x = seed ^ mixed;
        int y = Integer.bitCount(x) ^ 0x1d4ed392;
        int rotateLeft = Integer.rotateLeft(491705234, seed & 0x1f);
        int t = (y ^ Integer.highestOneBit(mixed)) - (x + mixed);
        int u = rotateLeft + (x + x) * 831;
        int w = u - (Integer.reverse(t) ^ u ^ (t ^ mixed));
        parts[0] = Integer.rotateRight(x, seed & 0x1f);
        parts[1] = t >> (seed & 0x1f);
        parts[2] = mixed ^ x;
        // The first loop folds parts[0], parts[1] and parts[2] into w. It also sets rounds to 3
        // each time, so the second loop starts at 3.
        int j = 0;
        int rounds;
        while (true) {
            rounds = 3;
            if (j >= 3) {
                break;
            }
            w -= x - t - (parts[j] ^ x);
            j++;
        }
        // Three passes, for rounds 3, 2 and 1; when rounds reaches 0 the method returns from
        // inside the loop.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.bitCount(t) ^ x ^ (x ^ Integer.rotateLeft(w, 6));
            }
            w += Integer.lowestOneBit(w) ^ t ^ ((seed | t) ^ t & 0x13);
            x += (Integer.highestOneBit(t) ^ x) + Integer.rotateRight(t, next & 0x1f);
            rounds = next;
        }
    }

    /**
     * Maps each of the first 32 values to one output int at the same index, with k, x and y
     * carried between elements.
     */
    public int[] twistInts(int[] values) {
        int k = this.seed;
        int reverse = Integer.reverse(k);
        int x = 491705469;
        int y = reverse ^ 0x1d4ed47d;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = x ^ y >> (y & 0x1f);
            int u = t + (Integer.rotateRight(y, k & 0x1f) ^ (t + value) * 761);
            int seedCopy = this.seed;
            int w;
            // The comparison is against u, which already depends on value, so the branch can
            // differ from element to element.
            if (((k | seedCopy) ^ k & 0x3a3) != u) {
                y ^= (seedCopy | k) ^ k & 0x1c2 ^ ((k | y) ^ k & 0x22a);
                w = ((y | value) ^ y & 0x14d) - (k + value);
            } else {
                w = Integer.reverse(seedCopy) ^ k;
            }
            x = u ^ w;
            int m = y ^ Integer.rotateLeft(y, x & 0x1f);
            y = m ^ ((m | m) ^ m & 0x1ff ^ (this.seed ^ x));
            k -= (y | value) ^ y & 0x140;
            Integer.reverseBytes(value);
            Integer.rotateRight(k, k & 0x1f);
            // Each pass computes x = 3x + (lowestOneBit(k) ^ k) with wraparound, because x + x is
            // added on top of x.
            for (int j = 0; j < 4; j++) {
                x += (Integer.lowestOneBit(k) ^ k) + (x + x);
            }
            out[i] = Integer.rotateLeft(x, 2) + y ^ k;
        }
        return out;
    }

    /**
     * Maps each of the first 64 characters, in order, to a printable character.
     */
    public String scrambleForward(String text) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491704857;
        int y = reverseBytes ^ 0x1d4ed219;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = x ^ (this.seed ^ y ^ Integer.rotateRight(y, ch & 0x1f));
            x = t - (t + t);
            int seedCopy = this.seed;
            int u = y - (((y | seedCopy) ^ y & 0x3e2) - (k + k) * 507);
            int w = u + (seedCopy * u - (ch ^ x));
            int rounds = 2;
            int shift;
            // Runs twice, for rounds 2 and 1. bitCount of both is 1 and x does not change inside
            // the loop, so k ends as x ^ 1 and shift as x & 0x1f.
            do {
                shift = x & 0x1f;
                Integer.rotateRight(k, shift);
                k = Integer.bitCount(rounds) ^ x;
            } while (--rounds > 0);
            y = w ^ x ^ Integer.rotateLeft(x, shift);
            // Parsed as (rotateLeft(x, 24) + y) ^ k, then masked to 0..63 and shifted into 32..95.
            builder.append((char) (((Integer.rotateLeft(x, 24) + y ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Hashes up to the first 32 longs, read from last to first, into one long. Null or empty input
     * returns a value built from the initial state.
     */
    public long hashLongs(long[] values) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int x = 491704714;
        int y = bitCount ^ 0x1d4ed18a;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            // Folds the long to 32 bits by XORing its halves: 0x0000000100000002L gives 1 ^ 2 = 3.
            x ^= (int) (value ^ value >>> 32);
            y = k << (this.seed & 0x1f) ^ Integer.rotateLeft(x, k & 0x1f);
            for (int j = 0; j < 2; j++) {
                x -= k - k + (k - this.seed);
                k = (k + x) * 575 + (x ^ y);
            }
            k -= k * x ^ ((this.seed | x) ^ x & 0x22d);
        }
        // The high 32 bits hold rotateLeft(x, 10) ^ k ^ y. The shifted value has zero low bits, so
        // the low 32 bits equal x, whose sign extension is removed by the mask.
        return (long) (Integer.rotateLeft(x, 10) ^ k ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to one output int at the same index, with state carried
     * between elements.
     */
    public int[] foldInts(int[] values) {
        int k = this.seed;
        int reverse = Integer.reverse(k);
        int x = 491704769;
        int y = reverse ^ 0x1d4ed1c1;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int value = values[i];
            // Parsed as (y + ((y ^ value) + (x + k) * 949)) ^ (k >> (x & 0x1f)).
            y = y + ((y ^ value) + (x + k) * 949) ^ k >> (x & 0x1f);
            int t = k - ((Integer.highestOneBit(y) ^ x) + y * k);
            k = t + x * t;
            Integer.reverseBytes(x);
            for (int j = 0; j < 3; j++) {
                x -= (this.seed | y) ^ y & 0x236;
            }
            // Shift, then mask: branch is 0..3; cases 2 and 3 share the else-if path that
            // subtracts a multiple from k.
            int branch = x >> (value & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    k -= (this.seed + y) * 307;
                } else {
                    k = (y | value) ^ y & 0x351;
                }
            } else {
                x -= k - value ^ (this.seed ^ k);
            }
            // Each output combines the rotated x with k and y by XOR.
            out[i] = Integer.rotateLeft(x, 1) ^ k ^ y;
        }
        return out;
    }

    /**
     * Returns 8 counters filled from up to the first 64 characters, read back to front. Each
     * character adds 1 to 4 ((y & 3) + 1) to one counter, so the counters sum to between len and 4
     * * len; they are all zero for null or empty text.
     */
    public int[] histogram(String text) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int x = 491704828;
        int y = bitCount ^ 0x1d4ed1fc;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        int[] counts = new int[8];
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            // Two passes; next is 1 and then 0, so the unsigned shift of t is by 1 and then by 0.
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                int t = k + (x - k - (x + k) * 473);
                k = t ^ Integer.rotateRight(t, x & 0x1f) - (t >>> (next & 0x1f));
                rounds = next;
            }
            int diff = y - y;
            if (diff >= 24) {
                x -= y >>> (k & 0x1f);
                k += diff + (y + ch);
            } else {
                k = (x ^ y) + (Integer.reverseBytes(k) ^ x);
            }
            y = y + k * ch - (x * x - x * k);
            x -= ch + k ^ x + x;
            // The sign bit is cleared before % 8, so the index stays in 0..7.
            counts[((Integer.rotateLeft(x, 24) + y ^ k) & 0x7fffffff) % 8] += (y & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the greatest common divisor of two positive longs derived from left and right, XORed
     * with a mixed int.
     */
    public long gcdMix(int left, int right) {
        int v = left ^ right ^ this.seed;
        int x = Integer.bitCount(v) ^ 0x1d4ed457;
        int t = 0x1d4ed457 ^ v * x;
        int y = t + Integer.rotateLeft(v, t & 0x1f);
        int rotateLeft = Integer.rotateLeft(y, y & 0x1f);
        int z = x + (y & 0x2b1 ^ y);
        int k = this.seed;
        // Parsed as (z - k) & 3; cases 2 and 3 both take the z update.
        int branch = z - k & 3;
        if (branch != 0) {
            if (branch != 1) {
                z += k + rotateLeft;
            } else {
                y ^= rotateLeft + left - ((z | y) ^ z & 0x13d);
            }
        } else {
            y += rotateLeft ^ y;
        }
        // Widening to long before Math.abs makes Integer.MIN_VALUE give 2147483648. Adding a byte
        // (0..255) plus 1 keeps both operands at least 1, so the loop ends with a divisor of at
        // least 1.
        long first = Math.abs((long) left) + (rotateLeft & 0xff) + 1L;
        long second = Math.abs((long) right) + (y & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                // The int expression is sign-extended to long before the XOR, so a negative mix
                // sets the high 32 bits.
                return previous ^ (rotateLeft ^ Integer.rotateLeft(y, 26) + z);
            }
            second = previous % first;
        }
    }

    /**
     * Counts the first 32 strings under tagged keys: each trimmed item gets a hex tag derived from
     * the running state, and the map records how often each tagged key occurs, in first-seen
     * order.
     */
    public Map<String, Integer> countTagged(String[] values) {
        int k = this.seed;
        int reverse = Integer.reverse(k);
        int x = 491704917;
        int y = reverse ^ 0x1d4ed255;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            // A null element contributes hash 0 and, below, the empty string as its base.
            int hash = value == null ? 0 : value.hashCode();
            int rounds = 4;
            do {
                if (Integer.rotateLeft(x, y & 0x1f) <= x) {
                    k = k ^ Integer.bitCount(hash) ^ y - y;
                } else {
                    k ^= (k + x) * 325 - (Integer.bitCount(this.seed) ^ k);
                }
            } while (--rounds > 0);
            // Parsed as (x + y) & 3, giving one of four updates.
            int branch = x + y & 3;
            int count = 1;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        k = (x >>> (this.seed & 0x1f)) - ((y | y) ^ y & 0x198);
                    } else {
                        x ^= (y | k) ^ y & 0x38;
                    }
                } else {
                    k ^= ((y | y) ^ y & 0x31c) + (k + k) * 681;
                }
            } else {
                y += (k + k) * 975;
            }
            int t = y + (y >>> (y & 0x1f));
            y = (t ^ (t ^ t)) + (((x | k) ^ x & 0x26f) - Integer.rotateLeft(k, k & 0x1f));
            String item = values[i];
            // trimmed value tagged with a hex digit derived from the state
            String tagged = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(x, 22) ^ k ^ y) & 0x1f);
            // The count starts at 1 and is one more than any earlier count stored for the same
            // tagged key.
            Integer previous = map.get(tagged);
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * Produces one int from value and the seed through a two-step warm-up and a two-pass branching
     * loop.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int y = Integer.reverse(x) ^ 0x1d4ed1a7;
        // Parsed as C ^ (x + value).
        int z = 0x1d4ed1a7 ^ x + value;
        int rounds = 2;
        int warmup = 2;
        // Two warm-up passes; z grows by x + z, and x then drops by z * y.
        do {
            z += x + z;
            x -= z * y;
        } while (--warmup > 0);
        int t = Integer.reverse(y) ^ z ^ (x ^ x);
        // Two passes (rounds 2 and 1), after which the method returns from inside the loop.
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                return Integer.rotateLeft(z, 9) + (t - (((z | t) ^ z & 0x20b) + (x ^ t))) ^ x;
            }
            if ((Integer.highestOneBit(seed) ^ x) >= z) {
                x += t >> (value & 0x1f);
            } else {
                z = Integer.reverse(seed) ^ t ^ t >> (t & 0x1f);
            }
            rounds = next;
        }
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1.
     */
    public int indexOfTwist(int[] values, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 491705644;
        int z = bitCount ^ 0x1d4ed52c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = y + y;
            // Parsed as t ^ (t * 257).
            int u = t ^ t * 257;
            // Three passes fold the same u and the current x into z.
            for (int j = 0; j < 3; j++) {
                z ^= (x + u) * 573 ^ u + u;
            }
            y = u ^ (Integer.reverse(z) ^ x);
            z -= x - value;
            if ((Integer.rotateLeft(y, 3) + z ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces. Pieces hold characters in
     * reverse order: for "abc" they concatenate to "cba". A piece ends when bit 2 of the mixed
     * state is clear.
     */
    public List<String> splitReversed(String text) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int x = 491705414;
        int y = bitCount ^ 0x1d4ed446;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = k + (x - k);
            int u = y - (y - t) ^ this.seed + x;
            for (int j = 0; j < 3; j++) {
                if ((this.seed ^ u) >= 24) {
                    x = t * u;
                } else {
                    x = u >> (t & 0x1f);
                }
            }
            y = u + (Integer.lowestOneBit(ch) ^ x);
            int shift = y & 0x1f;
            k = t >> shift ^ x - x;
            int w = y ^ k;
            // The two lowest bits of y ^ k pick one of the updates; a value of 1 replaces k with w
            // itself.
            int branch = w & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x ^= ((x | y) ^ x & 0x227) + (Integer.lowestOneBit(ch) ^ k);
                        } else {
                            y -= x + ch + (Integer.reverseBytes(y) ^ y);
                        }
                    } else {
                        x = (x + y) * 419 ^ Integer.rotateLeft(y, shift);
                    }
                } else {
                    k = w;
                }
            } else {
                y += (y << (x & 0x1f)) - (y + ch) * 51;
            }
            builder = builder.append(ch);
            // Tests bit 2 (mask 4); a clear bit closes the current piece after this character.
            if (((Integer.rotateLeft(x, 15) ^ k ^ y) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) {
            list.add(builder.toString());
        }
        return list;
    }

    /**
     * Returns the index of the last of the first 32 elements whose mixed value equals target, or
     * -1.
     */
    public int indexOfSpin(int[] values, int target) {
        int x = seed ^ target;
        Integer.bitCount(x);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int y = 491705318;
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int t = (x + value) * 249;
            int u = y + (t ^ y ^ y - value);
            x ^= seed ^ u;
            // Four passes. t += t * value multiplies t by (1 + value) each time, so t ends as t *
            // (1 + value)^4 with wraparound, and u += x - u sets u to x.
            int rounds = 4;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                t += t * value;
                u += x - u;
                rounds = next;
            }
            y = u ^ t * t + seed * u;
            // A match at a later index replaces an earlier one.
            if ((Integer.rotateLeft(y, 6) + t ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Groups the first 32 values, in order, into up to 16 buckets. Each stored entry is value ^ y,
     * and that same entry is mixed into k before the bucket is chosen.
     */
    public Map<Integer, List<Integer>> bucketByBits(int[] values) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491705455;
        int y = reverseBytes ^ 0x1d4ed46f;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (((x | y) ^ x & 0x1d) <= k) {
                    y ^= k ^ x;
                } else {
                    // An arithmetic shift by the seed's low five bits, so a negative x stays
                    // negative.
                    x >>= this.seed & 0x1f;
                }
                rounds = next;
            }
            int t = y + (Integer.rotateRight(y, this.seed & 0x1f) + (k + y) * 943);
            y = t - ((Integer.reverseBytes(t) ^ t) + this.seed * x);
            int entry = value ^ y;
            k = t - (k - ((k << (value & 0x1f)) - ((t | t) ^ t & 0x37f))) ^ entry;
            // The sign bit is cleared before % 16, so the key is 0..15.
            int bucket = ((Integer.rotateLeft(x, 13) ^ k ^ y) & 0x7fffffff) % 16;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(entry));
        }
        return map;
    }

    /**
     * Digests up to the first 64 characters of text, in order, under key into one int; null text
     * is treated as empty.
     */
    public int digestChars(String text, int key) {
        int x = key ^ seed;
        int reverse = Integer.reverse(x);
        int y = 491705549;
        int z = reverse ^ 0x1d4ed4cd;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // z ^ (r ^ z) equals r, so this sets z to Integer.reverse(y).
            z ^= Integer.reverse(y) ^ z;
            int t = y ^ y >> (z & 0x1f);
            // The wrapped product is compared with the character code; the else branch mixes ch *
            // t into z.
            if ((z + x) * 815 >= ch) {
                x = (z + z) * 21;
            } else {
                z ^= ch * t;
            }
            y = t ^ t * z + (x + z);
            x ^= y - seed - (Integer.lowestOneBit(y) ^ x);
        }
        return Integer.rotateLeft(y, 2) ^ x ^ z;
    }

    /**
     * Groups the first 32 values, in order, into three buckets keyed 0, 1 and 2; each list stores
     * value ^ y for that element.
     */
    public Map<Integer, List<Integer>> bucketByTriple(int[] values) {
        int k = this.seed;
        int bitCount = Integer.bitCount(k);
        int x = 491704762;
        int y = bitCount ^ 0x1d4ed1ba;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int value = values[i];
            x -= (k | value) ^ k & 0x2ee;
            int t = (k + value) * 671 ^ (x ^ x);
            Integer.highestOneBit(x);
            // Four passes; each subtracts the shifted x and adds 825 times (x + t).
            for (int j = 0; j < 4; j++) {
                t -= (x << (y & 0x1f)) - (x + t) * 825;
            }
            int u = y + (Integer.lowestOneBit(this.seed) ^ x);
            int rounds = 2;
            do {
                int seedCopy = this.seed;
                u = (u >>> (seedCopy & 0x1f)) - (u ^ Integer.reverseBytes(seedCopy));
                x -= (t ^ t) + ((t | x) ^ t & 0x15b);
            } while (--rounds > 0);
            k = t + ((x | t) ^ x & 0x3b6);
            y = u - u + (Integer.bitCount(x) ^ k);
            // Clearing the sign bit before % 3 keeps the key in 0..2.
            int bucket = ((Integer.rotateLeft(x, 25) - y ^ k) & 0x7fffffff) % 3;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            list.add(Integer.valueOf(value ^ y));
        }
        return map;
    }

    /**
     * Hashes up to 16 rows of up to 16 entries into one long. Null rows are skipped without
     * touching the state, and rows may differ in length.
     */
    public long hashMatrix(int[][] rows) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491705314;
        int y = reverseBytes ^ 0x1d4ed3e2;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int i = 0; i < rowCount; i++) {
            int[] row = rows[i];
            if (row != null) {
                // Each row is capped on its own, so a 20-entry row contributes only its first 16
                // values.
                int min = Math.min(row.length, 16);
                for (int j = 0; j < min; j++) {
                    int value = rows[i][j];
                    k += Integer.rotateRight(x, value & 0x1f) + Integer.rotateLeft(k, this.seed & 0x1f);
                    y ^= y - x + (x ^ Integer.reverse(k));
                    int t = (y | value) ^ y & 0x12;
                    for (int n = 0; n < 3; n++) {
                        // Three passes compare y + n with t for n from 0 to 2.
                        if (y + n >= t) {
                            y -= k * y;
                        } else {
                            k += Integer.bitCount(this.seed) ^ y;
                        }
                    }
                    for (int n = 0; n < 4; n++) {
                        k = y * t;
                    }
                    x = t ^ value + y;
                }
            }
        }
        // Packs like hashLongs: the high 32 bits are (rotateLeft(x, 3) - y) ^ k and the low 32
        // bits are x.
        return (long) (Integer.rotateLeft(x, 3) - y ^ k) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps each of the first 64 characters, in order, to a printable character in 32..95.
     */
    public String scrambleString(String text) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491705293;
        int y = reverseBytes ^ 0x1d4ed3cd;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            int t = x * y - Integer.rotateRight(x, y & 0x1f);
            int rounds = 2;
            int inner = 2;
            // Runs twice (inner 2 and 1); the else step also mixes inner into t.
            do {
                int step;
                if (x * x > t) {
                    t = (x | k) ^ x & 0x266;
                    step = k >> (this.seed & 0x1f);
                } else {
                    step = (Integer.reverseBytes(t) ^ x) + (k ^ inner);
                }
                t += step;
            } while (--inner > 0);
            y = (k + k) * 75 + (k - ch) + (k >> (k & 0x1f));
            // Two passes; each multiplies x by (1 - seed) with wraparound and folds the
            // byte-reversed x into y.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                x -= this.seed * x;
                y ^= Integer.reverseBytes(x) ^ k;
                rounds = next;
            }
            Integer.rotateLeft(k, ch & 0x1f);
            k = y - ch;
            builder.append((char) (((Integer.rotateLeft(x, 4) - y ^ k) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 divided by |x| + 1, with x derived
     * from the value's low 32 bits and the state.
     */
    public double[] weightDoubles(double[] values) {
        int k = this.seed;
        int x = Integer.reverseBytes(k) ^ 0x1d4ed240;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern.
            int bits = (int) Double.doubleToLongBits(values[i]);
            k += x >>> (k & 0x1f) ^ k - 491704896;
            int t = x + ((bits | 0x1d4ed240) ^ 0x240);
            Integer.rotateLeft(491704896, k & 0x1f);
            // Four passes add k to t four times, leaving t plus 4 * k with wraparound.
            for (int j = 0; j < 4; j++) {
                t += k;
            }
            x = t ^ ((t | t) ^ t & 0x2e3) - (Integer.lowestOneBit(t) ^ 0x1d4ed240);
            // Casting x to double before Math.abs avoids the int overflow at Integer.MIN_VALUE,
            // and the divisor is at least 1; NaN and infinities pass through as the multiplication
            // dictates.
            out[i] = values[i] * (((Integer.rotateLeft(491704896, 17) - x ^ k) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte under key, with state carried between
     * bytes.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 491705381;
        int z = reverseBytes ^ 0x1d4ed425;
        int i = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; i < len; i++) {
            byte value = data[i];
            int rounds = 2;
            int k;
            // Two passes. k is set to the seed inside the loop, so after it k holds the seed for
            // the branches below.
            do {
                k = this.seed;
                if (y + k > 31) {
                    x -= z * value;
                } else {
                    z += z * k ^ z * y;
                }
            } while (--rounds > 0);
            z += y + x - ((z | z) ^ z & 0x262);
            // Parsed as ((z | x) ^ (z & 0x391)) & 3, giving four cases.
            int branch = ((z | x) ^ z & 0x391) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y -= Integer.rotateLeft(z, k & 0x1f);
                    } else {
                        z -= (y ^ x) - (x >> (k & 0x1f));
                    }
                } else {
                    y ^= Integer.rotateRight(x, k & 0x1f);
                }
            } else {
                z += k + y - (y + y) * 479;
            }
            int t = y - (this.seed + z) * 769;
            int shift = z & 0x1f;
            y = t - (Integer.rotateLeft(t, shift) + (t >> shift));
            // The byte cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(y, 18) ^ x ^ z);
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) longs: a negative count gives an empty list and 100 gives
     * 64. count is also XORed with the seed, so the lists for counts 5 and 6 differ from their
     * first element.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int reverse = Integer.reverse(x);
        int y = 491705497;
        int z = reverse ^ 0x1d4ed499;
        List<Long> list = new ArrayList<>();
        int min = Math.min(64, Math.max(0, count));
        for (int i = 0; i < min; i++) {
            int t = x - (x * x ^ ((y | y) ^ y & 0x310));
            Integer.reverseBytes(z);
            for (int j = 0; j < 4; j++) {
                t -= Integer.lowestOneBit(z) ^ y;
            }
            z += t * y;
            x = t + (z + i + t * z);
            y = y & 0x35c ^ (y | i);
            // The high 32 bits are (rotateLeft(y, 2) - z) ^ x, and the low 32 bits are y.
            list.add(Long.valueOf((long) (Integer.rotateLeft(y, 2) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return list;
    }

    /**
     * Returns the greatest common divisor of two positive longs derived from left and right, XORed
     * with a mixed int, as gcdMix does with different mixing.
     */
    public long gcdBlend(int left, int right) {
        int v = left ^ right ^ seed;
        int reverseBytes = Integer.reverseBytes(v);
        int x = 491704900;
        int y = reverseBytes ^ 0x1d4ed244;
        int rounds = 2;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // Two passes (rounds 2 and 1); each compares seed ^ x with 5 to decide whether x or v
            // changes.
            if ((seed ^ x) > 5) {
                x ^= v;
            } else {
                v ^= (y | x) ^ y & 0x81;
            }
            rounds = next;
        }
        int t = v + (y ^ y) ^ ((y | y) ^ y & 0x22e);
        int u = y - (y - seed);
        // Widening before Math.abs plus a byte and 1 keeps both operands at least 1, so the loop
        // below ends.
        long first = Math.abs((long) left) + (t & 0xff) + 1L;
        long second = Math.abs((long) right) + (x & 0xff) + 1L;
        // Euclid's algorithm
        while (true) {
            long previous = first;
            first = second;
            if (first == 0L) {
                return previous ^ (t ^ Integer.rotateLeft(x, 10) ^ u);
            }
            second = previous % first;
        }
    }

    /**
     * Maps each of the first 64 characters, in order, to a printable character in 32..95.
     */
    public String scrambleChars(String text) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491705580;
        int y = reverseBytes ^ 0x1d4ed4ec;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(i);
            // Compares the wrapped product k * y with k to choose between a paired update of k and
            // y, or an update of x alone.
            if (k * y >= k) {
                int rotateLeft = Integer.rotateLeft(x, this.seed & 0x1f);
                int seedCopy = this.seed;
                k += rotateLeft ^ k - seedCopy;
                y += y + x ^ (seedCopy + k) * 129;
            } else {
                x -= (this.seed + x) * 333;
            }
            // A single pass: rounds starts at 1.
            int rounds = 1;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if ((y ^ y) <= k) {
                    x -= (x | ch) ^ x & 0x34c;
                } else {
                    x += y - x - (y - this.seed);
                }
                rounds = next;
            }
            y ^= this.seed * y ^ (k ^ ch);
            // Each character also feeds k through (ch + k) * 79.
            k = k + (ch + k) * 79 + (Integer.lowestOneBit(x) ^ y);
            builder.append((char) (((Integer.rotateLeft(x, 20) ^ k ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one int from value and the seed with two branch points and a final rotation by 27.
     */
    public int twistInt(int value) {
        int x = this.seed ^ value;
        int y = Integer.reverse(x) ^ 0x1d4ed318;
        int z = (491705112 + x) * 587;
        if ((Integer.highestOneBit(y) ^ y) <= y) {
            x = (x + ((y >>> (this.seed & 0x1f)) - (x << (x & 0x1f)))) * y;
        } else {
            z = z >>> (z & 0x1f) ^ y * x;
        }
        int k = this.seed;
        int t = x ^ (x >> (k & 0x1f) ^ y - x);
        int u = t - (y - t);
        // z is shifted by the low five bits of u, and the two lowest bits of the result pick the
        // case; 2 and 3 share the u * u update.
        int branch = z << (u & 0x1f) & 3;
        if (branch != 0) {
            if (branch != 1) {
                z += u * u;
            } else {
                u ^= u << (z & 0x1f) ^ y + k;
            }
        } else {
            y += y >> (z & 0x1f);
        }
        // Parsed as (rotateLeft((k ^ z) + (z + value), 27) - y) ^ u.
        return Integer.rotateLeft((k ^ z) + (z + value), 27) - y ^ u;
    }

    /**
     * Produces one int from left, right and the seed with a magnitude test and a four-way branch.
     */
    public int stirPair(int left, int right) {
        int v = right ^ left ^ seed;
        int bitCount = Integer.bitCount(v);
        int x = 491704899;
        int y = bitCount ^ 0x1d4ed243;
        int t;
        // The test uses the wrapped square of v, so it depends on the low 32 bits of v * v.
        if (v * v >= 491704899) {
            t = y + ((v + left) * 101 - (v ^ left));
            v -= t ^ 0x1d4ed243;
        } else {
            t = y - (v ^ left ^ y * y);
        }
        int u = v + (Integer.rotateRight(v, 3) + ((v | left) ^ v & 0x279));
        // Parsed as ((u | C) ^ (u & 0xab)) & 3; branches 0 and 3 rebuild x from an offset, and 1
        // and 2 change t or x directly.
        int branch = ((u | 0x1d4ed243) ^ u & 0xab) & 3;
        int offset;
        if (branch != 0) {
            if (branch == 1) {
                t -= u >>> (seed & 0x1f);
            } else if (branch == 2) {
                x = 0x1d4ed243 ^ u - left - (u - 491704899);
            } else if (branch != 3) {
                t = (0x1d4ed243 | left) ^ 0x200;
            } else {
                offset = seed * 491704899;
                x = 491704899 + offset;
            }
        } else {
            offset = Integer.rotateRight(491704899, 3) + (u + left);
            x = 491704899 + offset;
        }
        int w = u ^ ((u | x) ^ u & 0xfd);
        int m = t + (Integer.reverse(left) ^ t);
        int r = (x >> (w & 0x1f)) + (left + w);
        return w ^ Integer.rotateLeft(r, 1) - ((r + m) * 967 ^ m);
    }

    /**
     * Maps each of the first 32 bytes to one output byte under key, with state carried between
     * bytes.
     */
    public byte[] foldBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int y = 0x1d4ed292 ^ Integer.reverseBytes(x);
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = data[i];
            int t = y + x - (this.seed + x);
            y -= x ^ t ^ t - value;
            // Three passes, each choosing between an update of x and an update of t.
            for (int j = 0; j < 3; j++) {
                if (((x | t) ^ x & 0x1c9) < t) {
                    x ^= ((y | x) ^ y & 0x2aa) - (t + t);
                } else {
                    t += Integer.highestOneBit(t) ^ y;
                }
            }
            int u = x + (x << (t & 0x1f));
            int rounds = 2;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                if (t >> (u & 0x1f) != y) {
                    int k = this.seed;
                    u = (u ^ k) + Integer.rotateLeft(t, k & 0x1f);
                } else {
                    y += (Integer.reverse(next) ^ y) - (t << (y & 0x1f));
                }
                rounds = next;
            }
            // The unsigned shift count comes from the byte's low five bits; a negative byte is
            // sign-extended before masking.
            int w = t ^ (Integer.reverseBytes(u) ^ y) - (u >>> (value & 0x1f));
            x = u + ((w | u) ^ w & 0x7d);
            // Only the low 8 bits of the mixed int survive the byte cast.
            out[i] = (byte) (Integer.rotateLeft(w, 29) ^ x ^ y);
        }
        return out;
    }

    /**
     * Hashes up to the first 32 longs, read from last to first, into one long, folding each into
     * 32 bits by XORing its halves.
     */
    public long foldLongs(long[] values) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491705498;
        int y = reverseBytes ^ 0x1d4ed49a;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        for (int i = 0; i < len; i++) {
            long value = values[len - 1 - i];
            int folded = (int) (value ^ value >>> 32);
            // Four passes compare x - y with j for j from 0 to 3.
            for (int j = 0; j < 4; j++) {
                if (x - y == j) {
                    y = this.seed + x;
                } else {
                    y -= x >>> (y & 0x1f);
                }
            }
            // The low five bits of the folded value set the rotation in both updates below.
            int shift = folded & 0x1f;
            x ^= Integer.rotateRight(y, shift) + (k ^ x);
            y -= Integer.rotateRight(k, k & 0x1f) + (x + x) * 601;
            k += (x ^ x) - Integer.rotateLeft(k, shift);
        }
        // The high 32 bits are rotateLeft(x, 5) ^ k ^ y, and the low 32 bits are x.
        return (long) (Integer.rotateLeft(x, 5) ^ k ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 values to one output int at the same index, with k and x carried
     * between elements.
     */
    public int[] spinInts(int[] values) {
        int k = this.seed;
        int x = 0x1d4ed3da ^ Integer.reverse(k);
        int i = 0;
        int len;
        if (values == null) {
            len = 0;
        } else {
            len = Math.min(values.length, 32);
        }
        int[] out = new int[len];
        for (; i < len; i++) {
            int value = values[i];
            int seedCopy = this.seed;
            int t = x ^ seedCopy;
            k -= Integer.rotateRight(x, seedCopy & 0x1f);
            x -= k + k + x * x;
            int rounds = 4;
            // Four passes, for next 3, 2, 1 and 0; each updates k from t and then rebuilds t from
            // k and next.
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                k -= t * k ^ (t ^ Integer.lowestOneBit(this.seed));
                t = k & 0x393 ^ (k | next);
                rounds = next;
            }
            // Parsed as (rotateLeft(…, 18) ^ k) ^ x; value enters only through value * k inside
            // the rotated product.
            out[i] = Integer.rotateLeft((t + ((t ^ x) - value * k) + k) * 409, 18) ^ k ^ x;
        }
        return out;
    }

    /**
     * Produces one int from left, right and the seed with a four-pass loop and a two-step final
     * fold.
     */
    public int churnPair(int left, int right) {
        int v = right ^ left ^ seed;
        int reverse = Integer.reverse(v);
        int x = 491704857;
        int y = reverse ^ 0x1d4ed219;
        int t = v - (y + y);
        int rounds = 4;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // y is shifted left by next (3, 2, 1, 0) and compared with t, which stays fixed during
            // the loop.
            if (y << (next & 0x1f) > t) {
                x = (x >>> (left & 0x1f)) + (Integer.highestOneBit(y) ^ x);
            } else {
                y -= (t + x) * 269 ^ x + next;
            }
            rounds = next;
        }
        int u = x - (seed ^ y ^ (y + t) * 545);
        int w = t ^ (Integer.lowestOneBit(left) ^ t);
        int m = u + (u - y - (w << (w & 0x1f)));
        int r = m ^ ((y | m) ^ y & 0x183) + Integer.rotateRight(m, seed & 0x1f);
        int steps = 2;
        // Two passes (steps 2 and 1), rotating w by 2 and then by 1.
        do {
            y ^= y ^ r ^ r - left;
            w += Integer.rotateLeft(w, steps & 0x1f);
        } while (--steps > 0);
        // Parsed as (rotateLeft(r, 11) - y) ^ w.
        return Integer.rotateLeft(r, 11) - y ^ w;
    }

    /**
     * Produces one int from left, right and the seed through a two-pass rotation loop and a single
     * branch.
     */
    public int spinPair(int left, int right) {
        int v = right ^ left ^ this.seed;
        int reverse = Integer.reverse(v);
        int x = 491704799;
        int y = reverse ^ 0x1d4ed1df;
        int rounds = 2;
        do {
            if ((Integer.bitCount(x) ^ y) != x) {
                v ^= Integer.rotateRight(v, x & 0x1f);
            } else {
                x -= this.seed ^ y;
            }
        } while (--rounds > 0);
        // Compares the wrapped product (v + left) * 941 with left.
        if ((v + left) * 941 < left) {
            v ^= ((x | v) ^ x & 0x150) + (this.seed + v);
            x -= v - x;
        } else {
            y += (x ^ left) - Integer.rotateRight(y, left & 0x1f);
        }
        int t = x - y;
        int k = this.seed;
        int u = y + (t + (x + k) * 785);
        int w = x ^ (Integer.reverse(k) ^ u) - (u ^ u);
        // The inner value is byte-reversed, XORed with v, rotated by 29, and then XORed with v and
        // u.
        return Integer.rotateLeft(Integer.reverseBytes((w >> (left & 0x1f)) - (w + v) * 257 ^ w) ^ v, 29) ^ v ^ u;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex tag from the mixed state. A null map gives an empty result; a null
     * prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491704963;
        int y = reverseBytes ^ 0x1d4ed283;
        Map<String, String> result = new LinkedHashMap<>();
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into "null", and the same is done for values below.
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            // The two lowest bits of k ^ y pick one of the updates of x or y, before the key's
            // hash is mixed in.
            int branch = (k ^ y) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            x += (Integer.lowestOneBit(y) ^ y) - (Integer.highestOneBit(y) ^ k);
                        } else {
                            x ^= x - this.seed;
                        }
                    } else {
                        x *= this.seed;
                    }
                } else {
                    x = ((this.seed | y) ^ y & 0x104) - (x ^ hashCode);
                }
            } else {
                y -= (Integer.reverse(y) ^ y) + (k + hashCode) * 115;
            }
            int t = k + (Integer.rotateRight(y, y & 0x1f) - x * k);
            int u = x | hashCode;
            int seedCopy = this.seed;
            k = t ^ ((t | hashCode) ^ t & 0x9c) ^ y + hashCode ^ (x & 0x101 ^ u) - x * seedCopy;
            int w;
            // The rotation by the seed's low five bits returns k unchanged when the rotation
            // amount is 0 or k's bits repeat with that period; otherwise x advances by 2k.
            if (Integer.rotateRight(k, seedCopy & 0x1f) != k) {
                x += k + k;
                w = Integer.highestOneBit(this.seed) ^ x;
            } else {
                w = y - (k - hashCode - (u ^ x & 0x359));
            }
            y = w + ((w << (x & 0x1f)) - (k >>> (this.seed & 0x1f)));
            // new key: prefix + original key + hex tag
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(x, 25) - y ^ k), String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Produces up to 64 printable characters from the text read back to front.
     */
    public String scrambleTail(String text) {
        int reverseBytes = Integer.reverseBytes(seed);
        int x = 491705567;
        int y = reverseBytes ^ 0x1d4ed4df;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = x | y;
            int rounds = 3;
            int u;
            do {
                int w = (x & 0x99 ^ t) - y * x;
                u = w * w ^ (Integer.reverseBytes(w) ^ x);
            } while (--rounds > 0);
            // The unsigned shift of x by the character's low five bits is multiplied by the seed
            // with wraparound.
            x = (Integer.reverse(seed) ^ u) - (x >>> (ch & 0x1f)) * seed;
            // Masked to 0..63 and shifted into 32..95.
            builder.append((char) (((Integer.rotateLeft(x, 30) ^ u ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Produces one int from left, right and the seed; apart from the loop, all steps are
     * straight-line arithmetic.
     */
    public int weavePair(int left, int right) {
        int v = right ^ left ^ this.seed;
        int x = Integer.bitCount(v) ^ 0x1d4ed497;
        int rounds = 3;
        while (true) {
            int next = rounds - 1;
            if (rounds <= 0) {
                break;
            }
            // next is 2, 1 and then 0, so each pass subtracts the constant rotated left by that
            // amount.
            x = (x ^ ((0x1d4ed497 | v) ^ 0x87)) - Integer.rotateLeft(491705495, next & 0x1f);
            rounds = next;
        }
        int t = x + (v - v);
        int u = t ^ ((t | left) ^ t & 0x3a5 ^ t >> 23);
        int k = this.seed;
        // Parsed as (rotateLeft(…, 4) + u) ^ v, with all products wrapping.
        return Integer.rotateLeft(491705495 + ((491705495 + k) * 899 + v * v) - (left + u - (k + u) * 267), 4) + u
                ^ v;
    }

    /**
     * Digests up to the first 64 characters of text, read back to front, under key into one int.
     */
    public int digestReversed(String text, int key) {
        int x = key ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 491705122;
        int z = bitCount ^ 0x1d4ed322;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int t = z + ((x + y) * 229 ^ Integer.rotateRight(y, y & 0x1f));
            z = t - (((seed | y) ^ y & 0x23e) - (y + t) * 811);
            // The byte-reversed character places its code in the top byte, so each character's
            // bits enter x high up.
            x = x - ((x >> (x & 0x1f)) - y * y) ^ (Integer.reverseBytes(ch) ^ y ^ (y ^ y));
            y -= seed + x ^ x + z;
            // x - y > x holds when the wrapped subtraction increases x, which picks the branch
            // that rebuilds z.
            if (x - y > x) {
                int u = z + (Integer.highestOneBit(x) ^ y);
                z = u ^ ((seed | x) ^ x & 0x3d9) - ((u | x) ^ u & 0x3c4);
            } else {
                x ^= Integer.highestOneBit(ch) ^ x ^ (Integer.reverseBytes(z) ^ x);
            }
        }
        return Integer.rotateLeft(y, 9) - z ^ x;
    }

    /**
     * Maps each of the first 32 bytes to one output byte under key, with state carried between
     * bytes.
     */
    public byte[] twistBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 491705651;
        int z = reverseBytes ^ 0x1d4ed533;
        int i = 0;
        int len;
        if (data == null) {
            len = 0;
        } else {
            len = Math.min(data.length, 32);
        }
        byte[] out = new byte[len];
        for (; i < len; i++) {
            byte value = data[i];
            int rounds = 3;
            while (true) {
                int next = rounds - 1;
                if (rounds <= 0) {
                    break;
                }
                // Three passes; each compares the wrapped (x + next) * 523 with 10.
                if ((x + next) * 523 >= 10) {
                    z ^= z + x - (z ^ y);
                } else {
                    int shift = z & 0x1f;
                    y += Integer.rotateRight(y, shift) ^ x >> shift;
                }
                rounds = next;
            }
            x ^= z * z;
            // The byte, sign-extended, is XORed with x and its two lowest bits pick the update; 2
            // and 3 share the z multiply.
            int branch = (value ^ x) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    z = (z + y) * 947;
                } else {
                    x += x ^ z;
                }
            } else {
                z ^= x * x;
            }
            y += (Integer.lowestOneBit(y) ^ z) + (x + y) * 65;
            z ^= (seed + x) * 303 + z * x;
            // Parsed as (rotateLeft(y, 25) - z) ^ x, truncated to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(y, 25) - z ^ x);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed item plus a one- or two-digit hex
     * tag, in first-seen order; a null item counts as the empty string plus its tag.
     */
    public Map<String, Integer> countLabeled(String[] values) {
        int k = this.seed;
        int reverseBytes = Integer.reverseBytes(k);
        int x = 491704742;
        int y = reverseBytes ^ 0x1d4ed1a6;
        int len = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String value = values[i];
            if (value != null) {
                value.hashCode();
            }
            int t = (k | x) ^ x & 0x12d;
            int seedCopy = this.seed;
            y ^= t - y * seedCopy;
            k = y ^ y;
            int u = x + ((k | seedCopy) ^ k & 0x364);
            int w = u ^ ((u | u) ^ u & 0xde);
            x = w - (w - k);
            Integer.rotateLeft(x, seedCopy & 0x1f);
            // Two passes add k * k to x each time.
            for (int j = 0; j < 2; j++) {
                x += k * k;
            }
            String item = values[i];
            // The masked value is 0..31, so the tag runs from "0" to "1f".
            String tagged = (item == null ? "" : item.trim()) + Integer.toHexString((Integer.rotateLeft(x, 31) + y ^ k) & 0x1f);
            Integer previous = map.get(tagged);
            // The count starts at 1 and is one more than any earlier count for the same tagged
            // key.
            int count = 1;
            if (previous != null) {
                count = 1 + previous.intValue();
            }
            map.put(tagged, count);
        }
        return map;
    }

    /**
     * Produces one int from left, right and the seed with one branch and a four-pass subtraction.
     */
    public int knotPair(int left, int right) {
        int v = right ^ left ^ seed;
        int x = Integer.bitCount(v) ^ 0x1d4ed441;
        int y = v ^ 245852704 + (x - x);
        int t = 0x1d4ed441 ^ (Integer.reverseBytes(seed) ^ y);
        int u = left * x + Integer.rotateLeft(t, y & 0x1f) ^ x;
        int shift = y & 0x1f;
        int w;
        // u shifted left by the low five bits of y is compared with y to choose how w is built.
        if (u << shift < y) {
            w = y - (seed + y) * 519;
        } else {
            w = y + ((t << shift) + Integer.rotateRight(t, seed & 0x1f));
        }
        int m = t + w;
        Integer.rotateRight(u, seed & 0x1f);
        Integer.highestOneBit(w);
        Integer.rotateLeft(w, u & 0x1f);
        // Four passes subtract m * 483 each time, so u ends lowered by 1932 * m with wraparound.
        for (int j = 0; j < 4; j++) {
            u -= m * 483;
        }
        // Parsed as w ^ (rotateLeft(t + (t >> (seed & 0x1f)), 20) - u).
        return w ^ Integer.rotateLeft(t + (t >> (seed & 0x1f)), 20) - u;
    }
}
