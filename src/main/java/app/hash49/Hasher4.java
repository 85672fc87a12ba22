/*
 * Deterministic integer mixing over ints, longs, doubles, bytes, strings, string arrays and maps,
 * all keyed by the public int field state. Most methods copy that field into a local, start an
 * accumulator from a literal and walk at most 32 array elements or 64 characters, folding each
 * into the locals with rotations, shifts, multiplications and bit counts. Each method then emits
 * one hash, a value per element, or a derived structure such as sorted arrays, string pieces,
 * counts, buckets or running long hashes. Null input is treated as empty. No method assigns the
 * field, so repeated calls with the same arguments and field value return the same result, in any
 * call order.
 */
package app.hash49;

import app.hash46.MixHasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every method reads the public field state directly, and some also read it through a local copy.
 * Changing the field between calls therefore changes every later output.
 */
public final class Hasher4 {
    /**
     * Set once by the constructor and final afterwards.
     */
    public final long seed;

    /**
     * Mutable and public, so any caller can reassign it. Methods that need a changing value shadow
     * it with a local named state and keep rereading this.state as a fixed input.
     */
    public int state = 26273;

    public Hasher4() {
        seed = 768916783L;
    }

    /**
     * Mixes each element in turn and returns the index of the last element whose mixed value
     * equals target, or -1 if none match. A null array gives n = 0 and so returns -1. Elements
     * past index 31 are never examined because n is capped at 32.
     */
    public int findHashIndex(int[] values, int target) {
        int x = this.state ^ target;
        int acc = 768917010;
        int y = Integer.bitCount(x) ^ 0x2dd4be12;
        // The cap of 32 bounds the work per call and makes later elements unreachable.
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int rounds = 2;
            // The post-decrement means the body sees rounds = 1 and then rounds = 0.
            while (rounds-- > 0) {
                // With rounds = 1, acc * 1 == acc, so the else branch runs. With rounds = 0 the
                // product is 0, so the if branch runs unless acc itself is 0.
                if (acc * rounds != acc) {
                    x = Integer.highestOneBit(this.state) ^ acc;
                } else {
                    y -= y ^ rounds;
                }
            }
            int steps = 4;
            do {
                // acc ^ acc is 0, so the true branch adds rotateRight(x, x & 31) to acc. The test
                // acc + x > x uses wrapping int addition, so it is not the same as acc > 0 when
                // the sum overflows. The do-while runs exactly four times.
                acc -= acc + x > x ? (acc ^ acc) - Integer.rotateRight(x, x & 31) : this.state * x;
            } while (--steps > 0);
            x += y * x;
            int t = Integer.highestOneBit(v) ^ x;
            int current = this.state;
            y ^= t - ((acc | current) ^ acc & 0x7d);
            // Precedence matters here: << binds tighter than ^, and + and - bind tighter than <<.
            // y - y cancels, so the last term is x - current.
            acc = acc ^ x << (x & 31) ^ y - y + (x - current);
            // A match overwrites out, so if several elements hit target, the highest index wins.
            if ((Integer.rotateLeft(acc, 1) - y ^ x) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Processes the string front to back, at most 64 characters, starting from salt XORed with the
     * state field. A null string hashes the same as "" for the same salt.
     */
    public int hashStringSeeded(String value, int salt) {
        int x = salt ^ state;
        int acc = 768916847;
        int y = Integer.bitCount(x) ^ 0x2dd4bd6f;
        value = (value == null) ? "" : value;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            // A fresh two-slot array is built for each character and holds the two shift sources
            // used just below.
            int[] shifts = new int[2];
            char c = value.charAt(i);
            int t = x - (Integer.rotateRight(acc, acc & 31) + (acc - c));
            int u = Integer.reverseBytes(y) ^ t ^ (Integer.bitCount(c) ^ acc);
            x = t + (acc + t);
            // Only the low five bits of u choose the shift amount, because Java masks int shift
            // counts to 0-31 anyway.
            acc -= x << (u & 31) ^ (Integer.lowestOneBit(acc) ^ acc);
            shifts[0] = Integer.lowestOneBit(x) ^ acc;
            shifts[1] = c ^ x;
            for (int j = 0; j < 2; j++) {
                acc = x << (shifts[j] & 31);
            }
            // acc - acc is 0, so this sets y = u - (bitCount(state) ^ u).
            y = u - ((Integer.bitCount(state) ^ u) - (acc - acc));
        }
        // Parsed as (rotateLeft(acc, 24) - y) ^ x, because subtraction binds tighter than XOR.
        return Integer.rotateLeft(acc, 24) - y ^ x;
    }

    /**
     * Hashes up to 32 longs into one long. The high half comes from a final mix of acc, the local
     * state and y, and the low half is acc. The local state starts as a copy of the field and
     * drifts, while this.state stays fixed and both are used.
     */
    public long hashLongs(long[] data) {
        int state = this.state;
        int acc = 768917320;
        int y = Integer.reverseBytes(state) ^ 0x2dd4bf48;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Folds the high 32 bits into the low 32. For example, v = 0x0000000100000002L gives
            // folded = 1 ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int t = y - ((Integer.lowestOneBit(acc) ^ acc) + (y << (this.state & 31)));
            int rounds = 1;
            // Runs once, with rounds already 0 inside the body.
            while (rounds-- > 0) {
                if ((t ^ acc) > state) {
                    state += t + acc;
                } else {
                    acc = acc + this.state ^ acc + rounds;
                }
            }
            state ^= state + t + acc * acc;
            y = t + ((Integer.reverseBytes(t) ^ t) + t * folded);
            // Masking to two bits yields 0-3, so the value picks one of cases 0 to 3.
            switch ((folded ^ acc) & 3) {
                case 0:
                    acc ^= Integer.lowestOneBit(this.state) ^ acc;
                    break;
                case 1:
                    y ^= (acc + acc) * 365;
                    break;
                case 2:
                    acc = this.state ^ state;
                    break;
                case 3:
                    y += (this.state + acc) * 593 ^ y >>> (state & 31);
                    break;
                default:
                    state -= Integer.rotateLeft(acc, this.state & 31);
                    break;
            }
        }
        // (long)(...) << 32 places the mixed int in the high word. acc & 0xffffffffL stops sign
        // extension, so a negative acc does not flip the high bits when XORed in.
        return (long) (Integer.rotateLeft(acc, 27) ^ state ^ y) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Walks the string from its last character back to its first, at most 64 characters, so "ab"
     * and "ba" are mixed in different orders.
     */
    public int hashString(String value, int salt) {
        int x = salt ^ this.state;
        int acc = 768917046;
        int y = Integer.reverseBytes(x) ^ 0x2dd4be36;
        value = (value == null) ? "" : value;
        int lim = Math.min(value.length(), 64);
        for (int j = 0; j < lim; ++j) {
            // With lim = 3, j = 0 reads index 2, and j = 2 reads index 0.
            char c = value.charAt(lim - 1 - j);
            int current = this.state;
            // & binds tighter than ^, so this is (x | current) ^ (x & 0x3cf).
            if (((x | current) ^ x & 0x3cf) <= y) {
                acc = (y ^ current) - current * y ^ (y ^ x);
            } else {
                x = current * y - ((y | acc) ^ y & 0x63);
            }
            x += (acc | x) ^ acc & 0x35d;
            y = acc & 0xbc ^ (acc | x);
            acc = Integer.rotateRight(x, acc & 31) ^ y - x;
            int rounds = 3;
            // Three rounds of shift-then-scale. The shift count depends only on the current
            // character, c & 31.
            do {
                int t = x << (c & 31);
                x = (t + t) * 845;
            } while (--rounds > 0);
        }
        // Evaluated as (rotateLeft(acc, 15) - y) ^ x.
        return Integer.rotateLeft(acc, 15) - y ^ x;
    }

    /**
     * Produces one printable character per input character for up to 64 characters, reading the
     * input from the end. A null or empty input gives "".
     */
    public String hashToText(String value) {
        int state = this.state;
        int acc = 768917395;
        int y = Integer.reverseBytes(state) ^ 0x2dd4bf93;
        value = (value == null) ? "" : value;
        int limit = Math.min(value.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            // The local state is updated per character, while this.state remains the fixed field
            // value.
            int t = state - c - (y + state) * 925;
            int u = acc + (Integer.lowestOneBit(this.state) ^ t);
            int w = t - (state + state);
            int rounds = 2;
            // Two passes with rounds = 2 and then 1. The update applied depends on whether u * u
            // equals the pass number.
            do {
                if (u * u == rounds) {
                    w += (w | state) ^ w & 0x354;
                } else {
                    state ^= (u | rounds) ^ u & 0x183 ^ state - w;
                }
            } while (--rounds > 0);
            y = u ^ state;
            acc = u ^ (c ^ state);
            // & 0x3f keeps six bits (0-63), and + 32 shifts them into the range 32-95. A mixed
            // value of 0 appends a space, and 63 appends '_'.
            sb.append((char) (((Integer.rotateLeft(acc, 19) + y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns one mixed int per input element, at most 32. The output length equals the number of
     * elements mixed.
     */
    public int[] mixIntArray(int[] values) {
        int state = this.state;
        int acc = 768917299;
        int y = Integer.reverseBytes(state) ^ 0x2dd4bf33;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The low five bits of the value give both the rotate amount here and the unsigned
            // shift in the else branch.
            int shift = v & 31;
            int t = state + (Integer.rotateRight(acc, shift) - (acc + state) * 799);
            state = t - (acc - t + (y + acc));
            // state ^ state is 0, and & binds before ^, so u = y ^ ((y | state) ^ (y & 0x10)).
            int u = y ^ ((y | state) ^ y & 0x10) + (state ^ state);
            int w;
            // Without wraparound this holds exactly when v <= 0, so v = 0 takes the if branch. A
            // positive v whose sum with u overflows past Integer.MAX_VALUE also takes it.
            if (v + u <= u) {
                int current = this.state;
                // acc - acc is 0. The addition is an arithmetic right shift of the local state by
                // the field's low five bits.
                acc += (state >> (current & 31)) + (acc - acc);
                w = current ^ u;
            } else {
                w = state >>> shift;
            }
            y = u - w;
            // Read as (rotateLeft(acc, 22) + y) ^ state.
            out[i] = Integer.rotateLeft(acc, 22) + y ^ state;
        }
        return out;
    }

    /**
     * Distributes up to 64 characters, read back to front, over 12 bins. Each character adds a
     * weight from 1 to 4 to one bin, so the total across bins lies between limit and 4 * limit. An
     * empty or null string gives twelve zeros.
     */
    public int[] histogramCounts(String value) {
        int state = this.state;
        int acc = 768917146;
        int y = Integer.reverseBytes(state) ^ 0x2dd4be9a;
        value = (value == null) ? "" : value;
        int limit = Math.min(value.length(), 64);
        int[] bins = new int[12];
        for (int k = 0; k < limit; k++) {
            char c = value.charAt(limit - 1 - k);
            int rounds = 2;
            // Two passes, seeing rounds = 1 and then 0. In the else branch, rounds & 31 therefore
            // shifts by 1 or 0.
            while (rounds-- > 0) {
                if ((y + state) * 397 <= acc) {
                    y -= acc ^ state;
                } else {
                    acc -= (state << (this.state & 31)) - (state >>> (rounds & 31));
                }
            }
            int t = y ^ (y >>> (y & 31) ^ state - acc);
            int u = state ^ Integer.rotateRight(t, acc & 31);
            y = t ^ (Integer.reverse(u) ^ t);
            // acc - acc is 0, so this tests y >= 0.
            if (acc - acc <= y) {
                y += y - y + (acc + u) * 37;
                state = ((acc | u) ^ acc & 0x119) + (u - u);
            } else {
                state = u + (u - c);
            }
            // Equivalent to acc = acc - (y ^ acc) in wrapping arithmetic.
            acc -= y ^ acc;
            // & 0x7fffffff clears the sign bit, so % 12 gives an index from 0 to 11. The weight (y
            // & 3) + 1 is from 1 to 4.
            bins[((Integer.rotateLeft(acc, 23) ^ state ^ y) & 0x7fffffff) % 12] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * First passes value through a newly created MixHasher4's mixIntAlt, then mixes that result
     * with the state field in a single unrolled pass with no loop.
     */
    public int mixWithDelegate(int value) {
        int delegated = new MixHasher4().mixIntAlt(value);
        int x = this.state ^ delegated;
        int y = Integer.reverse(x) ^ 0x2dd4c0c3;
        int state = this.state;
        int acc = 768917699 + (x * state ^ (y + state) * 981);
        int t;
        // Compares using wrapping subtraction. The chosen branch decides whether x is also
        // adjusted before the shared steps below.
        if (x - acc > delegated) {
            t = acc ^ Integer.lowestOneBit(state);
            x += x ^ y ^ (t ^ y);
        } else {
            t = acc ^ (state ^ x) + (y >> (delegated & 31));
        }
        // rotateRight by y & 31 uses y's own low bits as the rotate amount.
        int z = y - Integer.rotateRight(y, y & 31);
        int r = x + ((t ^ t) - (t << (x & 31)));
        int u = t ^ z - t;
        int h = u - (delegated + z ^ u >>> (delegated & 31));
        int current = this.state;
        // Cases 0 and 1 handle their two-bit values, and default covers both 2 and 3.
        switch ((z ^ current) & 3) {
            case 0:
                z ^= ((z | h) ^ z & 0xb9) - (h >>> (r & 31));
                break;
            case 1:
                h -= Integer.lowestOneBit(current) ^ r;
                break;
            default:
                r = h ^ Integer.reverse(current);
                break;
        }
        // Parsed as (rotateLeft(h, 17) - z) ^ r.
        return Integer.rotateLeft(h, 17) - z ^ r;
    }

    /**
     * Reads the string front to back, at most 64 characters, and runs three conditional rounds per
     * character before folding the character in. A null string is handled as "".
     */
    public int combineStringHash(String value, int salt) {
        int x = salt ^ state;
        int acc = 768917110;
        int y = Integer.reverseBytes(x) ^ 0x2dd4be76;
        value = (value == null) ? "" : value;
        int limit = Math.min(value.length(), 64);
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(i);
            for (int j = 0; j < 3; j++) {
                // x * x wraps, so the square can be negative and the branch can vary from round to
                // round.
                if (x * x >= y) {
                    acc += state + acc + (acc ^ x);
                } else {
                    x ^= (y + y) * 183 ^ acc + j;
                }
            }
            int t = y ^ ((y + acc) * 75 ^ (x ^ y));
            y = t + (x - state - (t - c));
            // The character enters through c * y, so the same character contributes differently
            // depending on the running y.
            x += Integer.rotateRight(acc, y & 31) + c * y;
        }
        return Integer.rotateLeft(acc, 28) - y ^ x;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces, in order, cutting after a
     * character whenever the running mix has bits 1 and 2 clear. Joining the pieces gives back the
     * first 64 characters. A null or empty input gives an empty array.
     */
    public String[] splitByHash(String value) {
        int state = this.state;
        int acc = 768917219;
        int y = Integer.reverse(state) ^ 0x2dd4bee3;
        value = (value == null) ? "" : value;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = value.charAt(i);
            Integer.rotateRight(y, state & 31);
            Integer.rotateRight(state, acc & 31);
            for (int j = 0; j < 3; j++) {
                // & binds before ^, so each pass subtracts (y | state) ^ (y & 0x3cb).
                y -= (y | state) ^ y & 0x3cb;
            }
            int t = acc - state * y;
            if (y != 21) {
                t -= Integer.rotateLeft(t, y & 31);
            }
            acc = t + (state ^ ch);
            state ^= acc * y + (y - y);
            sb.append(ch);
            int mix = Integer.rotateLeft(acc, 26) + y;
            // & 6 keeps bits 1 and 2 only, so the piece ends only when both are zero.
            int decision = (mix ^ state) & 6;
            if (decision == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Whatever remains after the last cut becomes the final piece, and an empty remainder is
        // dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes one int with a fixed four-round loop. Only x is folded with the field four times, so
     * x ends as (state ^ value) + 4 * state in wrapping arithmetic.
     */
    public int mixInt(int value) {
        int x = this.state ^ value;
        int h = (Integer.bitCount(x) ^ 0x2dd4bd9e) + value + (0x2dd4bd9e ^ Integer.bitCount(768916894));
        // Both the sum and the product wrap in 32-bit arithmetic.
        int mask = (x + value) * 669 + (h ^ Integer.reverseBytes(h));
        int t = (mask >>> (value & 31)) - (x ^ value);
        int acc = mask + ((value | mask) ^ mask & 0x29a);
        int rounds = 4;
        // The body sees rounds = 3, 2, 1 and 0, and each pass also subtracts x ^ rounds from acc.
        while (rounds-- > 0) {
            int current = this.state;
            x += current;
            acc = acc - current - (x ^ rounds);
        }
        return Integer.rotateLeft(acc, 18) - t ^ x;
    }

    /**
     * Reads up to 64 characters from the end, so each piece holds characters in reverse order. For
     * "abc", the pieces concatenate to "cba". A piece is cut whenever the low three bits of the
     * running mix are zero.
     */
    public String[] splitChunks(String value) {
        int state = this.state;
        int acc = 768917006;
        int y = Integer.reverse(state) ^ 0x2dd4be0e;
        value = (value == null) ? "" : value;
        int limit = Math.min(value.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = value.charAt(limit - 1 - i);
            int x = acc + ((acc >>> (acc & 31)) + (Integer.lowestOneBit(c) ^ acc));
            int rounds = 2;
            int shift;
            // Two passes. The shift computed in the last pass is reused in the state update after
            // the loop.
            do {
                int rotated = Integer.rotateRight(x, c & 31) + (Integer.bitCount(c) ^ state);
                int scaled = this.state * y;
                shift = y & 31;
                x = rotated + (scaled + Integer.rotateRight(state, shift));
            } while (--rounds > 0);
            // Evaluated as state - ((x | state) ^ (x & 0x2aa) ^ rotateRight(x, shift)).
            state -= (x | state) ^ x & 0x2aa ^ Integer.rotateRight(x, shift);
            int t = y - (x + state) * 139;
            int u = t + state;
            acc = x - u;
            y = t + (u * 273 + (acc + c) * 363);
            sb.append(c);
            int mix = Integer.rotateLeft(acc, 6) ^ state ^ y;
            int decision = mix & 7;
            if (decision == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A non-empty tail becomes the last piece, so no character is lost.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Replaces each input with a mixed value, then sorts those mixed values. The result is a
     * sorted list of hashes, not of the inputs. The order is ascending unless descending is true.
     */
    public int[] sortIntsWithOrder(int[] values, boolean descending) {
        int state = this.state;
        int acc = 768917773;
        int y = Integer.reverse(state) ^ 0x2dd4c10d;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int x = y >> (acc & 31) ^ Integer.rotateRight(acc, this.state & 31);
            acc -= (x ^ state) - (Integer.bitCount(v) ^ state);
            // Indexed by two bits, so one of the four cases runs. Case 0 changes nothing, because
            // x - x is 0.
            switch ((Integer.bitCount(this.state) ^ state) & 3) {
                case 0:
                    state ^= x - x;
                    break;
                case 1:
                    x ^= ((this.state | x) ^ x & 0xfb) + ((acc | v) ^ acc & 0x3a4);
                    break;
                case 2:
                    state += this.state ^ acc;
                    break;
                default:
                    x ^= state - v - (state - state);
                    break;
            }
            y = x - (state << (x & 31));
            state = (y ^ acc) + (y + y);
            // Loop body runs exactly once, with j = 1.
            for (int j = 1; j > 0; j--) {
                state += (state + v) * 513;
                y = (y + acc) * 269 + (y - this.state);
            }
            out[i] = Integer.rotateLeft(acc, 31) + y ^ state;
        }
        // insertion sort of the mixed values
        for (int k = 1; k < n; k++) {
            int key = out[k];
            int p = k - 1;
            // The strict comparison stops at equal keys, so equal values keep their relative
            // order. With out = [5, 2] ascending, key 2 shifts 5 right, giving [2, 5]. At most 32
            // elements keeps the quadratic cost small.
            while (p >= 0 && (descending ? out[p] < key : out[p] > key)) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
        }
        return out;
    }

    /**
     * Returns cumulative sums. out[i] is the wrapping long sum of the per-element values for
     * indexes 0 to i, so out[0] holds the first element's value alone.
     */
    public long[] runningHashes(int[] values) {
        int state = this.state;
        int mask = 768917557;
        int y = Integer.reverse(state) ^ 0x2dd4c035;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            // Multiplication binds before ^, so this is mask ^ ((values[i] + y) * 145).
            int v = mask ^ (values[i] + y) * 145;
            for (int j = 0; j < 3; j++) {
                int t = (y + v) * 583 + Integer.rotateRight(y, state & 31);
                y = t - (t + t) * 815;
            }
            int u = v ^ v + v - (state + v) * 93;
            // u ^ u is 0, so y is XORed only with its arithmetic right shift by u & 31.
            y ^= y >> (u & 31) ^ (u ^ u);
            int w = u + (u - state + Integer.rotateLeft(state, state & 31));
            mask = w - ((w + w) * 349 + (state - state));
            // The high word is the mixed int and the low word is mask with sign extension masked
            // off. The combined long is added to acc, and overflow wraps.
            acc += (long) (Integer.rotateLeft(mask, 16) - y ^ state) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same shape as sortIntsWithOrder, with its own mixing steps. The mixed values, not the
     * inputs, are insertion-sorted in the chosen direction.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int state = this.state;
        int mask = 768917298;
        int y = Integer.reverseBytes(state) ^ 0x2dd4bf32;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // * binds tighter than &, so the product's low two bits choose a case from 0 to 3.
            int mode = (mask + state) * 959 & 3;
            switch (mode) {
                case 0:
                    state += this.state * mask;
                    break;
                case 1:
                    y += (Integer.lowestOneBit(state) ^ y) - (state + state) * 477;
                    break;
                case 2:
                    y ^= (y + y) * 661;
                    break;
                case 3:
                    mask ^= Integer.reverseBytes(state) ^ mask;
                    break;
                default:
                    mask = y << (state & 31);
                    break;
            }
            int t = mask - (this.state ^ state);
            int u = y - Integer.rotateLeft(t, y & 31);
            mask = t + (t + state);
            int w = u - (state >> (this.state & 31));
            int rounds = 3;
            // Three passes with rounds = 2, 1 and 0. The pass number affects both the test and the
            // mask update.
            while (rounds-- > 0) {
                if ((state ^ rounds) > rounds) {
                    w ^= Integer.rotateLeft(state, state & 31);
                } else {
                    mask -= state * state - (mask + rounds) * 861;
                }
            }
            y = w ^ mask + state + (v + w);
            out[i] = Integer.rotateLeft(mask, 19) + y ^ state;
        }
        // insertion sort of the mixed values
        for (int k = 1; k < n; k++) {
            int key = out[k];
            int p = k - 1;
            while (p >= 0 && (descending ? out[p] < key : out[p] > key)) {
                out[p + 1] = out[p];
                p--;
            }
            out[p + 1] = key;
        }
        return out;
    }

    /**
     * Scales each double by a factor derived from its own low 32 bits. The output is value * k /
     * (|y| + 1), where k is from 1 to 128. Zero stays zero, keeping its sign, and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.state;
        int acc = 768917658;
        int y = Integer.reverse(state) ^ 0x2dd4c09a;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps only the low 32 bits of the IEEE 754 bit pattern, so the
            // exponent bits do not feed the mix.
            int bits = (int) Double.doubleToLongBits(values[i]);
            y ^= Integer.rotateRight(acc, state & 31);
            int t = state - Integer.rotateRight(y, acc & 31);
            // Both passes assign the same expression, since y and t are unchanged inside the loop.
            for (int j = 0; j < 2; j++) {
                acc = Integer.highestOneBit(y) ^ t;
            }
            int shift = bits & 31;
            int u = t + (y + y ^ Integer.rotateRight(acc, shift));
            acc -= bits * acc - (y >>> shift);
            state = u - (Integer.rotateRight(u, shift) ^ (Integer.lowestOneBit(this.state) ^ acc));
            // & 0x7f gives 0-127, plus 1.0 gives a multiplier from 1 to 128. The divisor is at
            // least 1, so there is no division by zero.
            out[i] = values[i] * (((Integer.rotateLeft(acc, 13) + y ^ state) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys built from the trimmed string plus one lowercase hex
     * suffix from 0 to 1f. Null becomes "", and insertion order follows first occurrence. The
     * running state carries across elements, so the same string can be counted under different
     * suffixes at different positions.
     */
    public Map<String, Integer> countHashedStrings(String[] values) {
        int state = this.state;
        int mask = 768916910;
        int y = Integer.reverseBytes(state) ^ 0x2dd4bdae;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = values[i];
            // Null contributes 0 in place of a hashCode, so null and a string whose hashCode is 0
            // feed the same value into the mix.
            int v = (s == null ? 0 : s.hashCode());
            for (int j = 0; j < 2; j++) {
                if (((y | y) ^ y & 0x260) < mask) {
                    mask = mask + y - (y + state);
                } else {
                    mask = y + y;
                }
            }
            y ^= (state ^ Integer.bitCount(v)) - (mask << (v & 31));
            state = (y + v) * 131 ^ y + y;
            int rounds = 1;
            while (rounds-- > 0) {
                int t = mask + v ^ (Integer.bitCount(y) ^ mask);
                state = t - ((t ^ rounds) + (y ^ mask));
            }
            // & 31 limits the suffix to 0-31, so toHexString gives "0" to "1f". For example, 5
            // gives "5" and 31 gives "1f".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mask, 6) - y ^ state) & 31);
            Integer prev = out.get(key);
            // The first sighting stores 1, and each repeat of the same key adds 1.
            out.put(key, (prev == null ? 0 : prev.intValue()) + 1);
        }
        return out;
    }

    /**
     * Returns one mixed int per element, at most 32. The branch taken depends on comparing the
     * element with a value derived from y and the running state.
     */
    public int[] mixInts(int[] values) {
        int state = this.state;
        int mask = 768916995;
        int y = Integer.reverse(state) ^ 0x2dd4be03;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // & binds before ^, so the left side is (y | state) ^ (y & 0x1bd).
            if (((y | state) ^ y & 0x1bd) <= v) {
                y = (mask + v) * 925;
                mask -= y + y;
            } else {
                mask += (Integer.reverse(y) ^ state) + (Integer.reverse(state) ^ y);
            }
            int t = state & 0x368 ^ (state | state) ^ (this.state + state) * 453;
            // t - t is 0, so u equals t.
            int u = t - (t - t);
            int w = y * v;
            state = u ^ ((u + y) * 909 ^ w);
            y = w - Integer.rotateLeft(w, state & 31);
            Integer.rotateLeft(mask, y & 31);
            for (int j = 0; j < 3; j++) {
                y += Integer.highestOneBit(y) ^ mask;
            }
            out[i] = Integer.rotateLeft(mask, 4) ^ state ^ y;
        }
        return out;
    }

    /**
     * Combines two ints through x = a ^ b ^ state alone. The result is symmetric, so
     * combineInts(1, 2) equals combineInts(2, 1). It also matches any pair with the same XOR, such
     * as (3, 0).
     */
    public int combineInts(int a, int b) {
        int x = a ^ b ^ this.state;
        int y = Integer.bitCount(x) ^ 0x2dd4c04a;
        int rounds = 4;
        do {
            // Four rounds of multiply-and-subtract on x, all in wrapping arithmetic.
            int t = x - (768917578 * x + (x + x) * 253);
            // t ^ t is 0, so this assigns x = t.
            x = t ^ (t ^ t);
        } while (--rounds > 0);
        int current = this.state;
        int mask = 768917578 - (Integer.reverseBytes(current) ^ y);
        return y * mask - (mask - ((x << 10) + (x + current)))
                ^ Integer.rotateLeft(mask + (Integer.reverseBytes(this.state) ^ mask), 1) + y;
    }

    /**
     * Counts up to 32 strings in a LinkedHashMap under trimmed text plus a 0-1f hex suffix. The
     * suffix depends on the state accumulated from earlier elements.
     */
    public Map<String, Integer> countStrings(String[] values) {
        int state = this.state;
        int mask = 768917639;
        int y = Integer.reverseBytes(state) ^ 0x2dd4c087;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = values[i];
            int v = (s == null ? 0 : s.hashCode());
            // Three rounds in which mask and the local state feed each other, each scaled by the
            // element's hashCode.
            for (int j = 0; j < 3; j++) {
                mask += (y >>> (mask & 31)) + mask * v;
                state ^= state * mask;
            }
            y -= v + state;
            mask ^= (Integer.bitCount(this.state) ^ y) + (Integer.bitCount(this.state) ^ mask);
            state += Integer.reverse(this.state) ^ y;
            // The suffix is the low five bits of the final mix, so each string can land under at
            // most 32 distinct keys.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mask, 5) ^ state ^ y) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev.intValue()) + 1);
        }
        return out;
    }

    /**
     * Assigns up to 32 values to buckets 0-6 and stores each value XORed with y. y is set before
     * the loop and only read afterwards, so XORing a stored entry with that same y returns the
     * input. Bucket keys appear in order of first use.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = this.state;
        int mask = 768917169;
        int y = Integer.reverseBytes(state) ^ 0x2dd4beb1;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = state ^ Integer.rotateLeft(mask, this.state & 31);
            for (int j = 0; j < 3; j++) {
                t -= Integer.rotateLeft(mask, this.state & 31);
                mask -= t >>> (t & 31) ^ (Integer.bitCount(j) ^ t);
            }
            // mask | mask is just mask.
            int doubled = mask | mask;
            // The shift amount is the low five bits of a mix of mask and y.
            int u = mask - v + (y << ((mask & 0x2e2 ^ doubled ^ mask + y) & 31));
            mask = u - v + (doubled ^ mask & 0x2b6);
            state = u - ((this.state | u) ^ u & 0x154);
            // Clearing the sign bit before % 7 keeps the bucket index between 0 and 6.
            int bucket = ((Integer.rotateLeft(mask, 24) ^ state ^ y) & 0x7fffffff) % 7;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, starting from salt XORed with the field. A null
     * array gives an empty array.
     */
    public byte[] mixBytes(byte[] values, int salt) {
        int x = salt ^ state;
        int acc = 768917068;
        int y = Integer.reverse(x) ^ 0x2dd4be4c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int t = y - (x + x) * 767;
            // * binds before &, so mode is the low two bits of t squared. Mode 0 updates acc, and
            // modes 1 to 3 update x.
            int mode = t * t & 3;
            if (mode != 0) {
                // Mode 1 mixes in the input byte b, which is sign-extended to int. Modes 2 and 3
                // use the multiply expression instead.
                x ^= mode != 1 ? state * x + (acc + t) * 755 : (b | acc) ^ acc & 0x366;
            } else {
                acc -= Integer.reverse(state) ^ acc;
            }
            // acc ^ acc is 0, so y becomes t.
            y = t + (acc ^ acc);
            acc = (y + x) * 387;
            // The byte cast keeps the low eight bits of (rotateLeft(acc, 14) + y) ^ x.
            out[i] = (byte) (Integer.rotateLeft(acc, 14) + y ^ x);
        }
        return out;
    }

    /**
     * Returns one byte per input byte, at most 32, chained through x and acc, so each output
     * depends on every earlier byte.
     */
    public byte[] scrambleBytes(byte[] values, int salt) {
        int x = salt ^ this.state;
        Integer.reverse(x);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        byte[] out = new byte[n];
        int acc = 768916817;
        for (int i = 0; i < n; i++) {
            byte b = values[i];
            int t = Integer.reverseBytes(acc) ^ x;
            acc -= Integer.rotateRight(t, this.state & 31);
            int y = x ^ acc;
            int u = t + (this.state + t + ((t | 1) ^ t & 0x1ee));
            // u ^ (u ^ acc) reduces to acc, so w holds acc's value at this point.
            int w = u ^ (u ^ acc);
            int rounds = 3;
            // Three passes. Each pass rereads the field as current, and the input byte enters only
            // in the first branch.
            while (rounds-- > 0) {
                int current = this.state;
                if (((y | current) ^ y & 0x1a4) == 20) {
                    y += ((acc | b) ^ acc & 0x33a) + ((w | w) ^ w & 0x1c7);
                } else {
                    acc = acc * current - (current + w) * 231;
                }
            }
            x = y - ((y ^ acc) - ((y | acc) ^ y & 0xac)) - (Integer.rotateRight(acc, b & 31) + (this.state + acc) * 727);
            // The byte cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(acc, 21) + w ^ x);
        }
        return out;
    }

    /**
     * Same counting scheme as countStrings, with its own mix. The key is trimmed text plus a hex
     * suffix from 0 to 1f, and repeated keys increment their count.
     */
    public Map<String, Integer> countTaggedStrings(String[] values) {
        int state = this.state;
        int mask = 768917290;
        int y = Integer.reverse(state) ^ 0x2dd4bf2a;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = values[i];
            int v = (s == null ? 0 : s.hashCode());
            int t = state + ((Integer.bitCount(mask) ^ state) - (Integer.highestOneBit(mask) ^ state));
            int u = y + (mask + mask) * 563;
            mask ^= Integer.reverse(u) ^ u ^ ((this.state | u) ^ u & 0x337);
            y = u + mask ^ (u + t) * 407;
            state = t - ((y + v) * 567 - (t ^ t));
            // Two bits choose one of cases 0 to 2, and default handles the value 3.
            switch ((state ^ y) & 3) {
                case 0:
                    state += y * mask + (mask << (mask & 31));
                    break;
                case 1:
                    state ^= y - mask + (v ^ y);
                    break;
                case 2:
                    // state - state is 0, so mask is reduced by state + y.
                    mask -= state + y - (state - state);
                    break;
                default:
                    y += mask ^ y ^ mask >>> (state & 31);
                    break;
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mask, 23) - y ^ state) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev.intValue()) + 1);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 0-1f hex suffix. The running values z,
     * state and mask carry from one element to the next.
     */
    public Map<String, Integer> countTokens(String[] values) {
        int state = this.state;
        int mask = 768916896;
        int z = Integer.bitCount(state) ^ 0x2dd4bda0;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String s = values[i];
            int v = (s == null ? 0 : s.hashCode());
            int d = mask ^ mask * v - ((mask | v) ^ mask & 0x61);
            int t = d ^ (Integer.lowestOneBit(v) ^ z) - (state - d);
            z += Integer.bitCount(v) ^ t;
            // Compares a wrapping product with z. On a mismatch, t is rebuilt from the local
            // state, the field and z.
            if ((t + t) * 921 != z) {
                int u = t + ((state | z) ^ state & 0x29d ^ (Integer.highestOneBit(t) ^ z));
                t = u + (state + u + (this.state + u));
            }
            state = t ^ z;
            // Two passes. z drops each time by its own unsigned shift, using the low five bits of
            // the local state as the shift amount.
            for (int j = 0; j < 2; j++) {
                t ^= (t ^ z) - (t + state);
                z -= z >>> (state & 31);
            }
            mask = t ^ t - v;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mask, 18) ^ state ^ z) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev.intValue()) + 1);
        }
        return out;
    }

    /**
     * Returns one mixed int per input position, at most 32. The output length equals the number of
     * positions mixed.
     */
    public int[] transformInts(int[] values) {
        int state = this.state;
        int mask = 768917132;
        int y = Integer.reverse(state) ^ 0x2dd4be8c;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mask = (mask | y) ^ y & 0x268 ^ (y + y ^ state >> (state & 31));
            // This equality holds whenever y & 31 is 0, because a zero shift leaves mask
            // unchanged.
            if (mask << (y & 31) == mask) {
                y = y ^ state + mask ^ (mask >> (mask & 31)) - (Integer.lowestOneBit(state) ^ state);
            } else {
                mask -= Integer.rotateRight(mask, mask & 31) - (mask ^ y);
            }
            // rotateLeft by mask & 31 uses mask's own low bits as the rotate amount.
            y ^= Integer.rotateLeft(mask, mask & 31);
            out[i] = Integer.rotateLeft(mask, 26) - y ^ state;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a 0-1f hex suffix. Unlike its siblings, this
     * mix shifts y left by the hashCode's low five bits.
     */
    public Map<String, Integer> countHashes(String[] values) {
        int state = this.state;
        int mask = 768916936;
        int y = Integer.reverse(state) ^ 0x2dd4bdc8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = values[i];
            int v = (s == null ? 0 : s.hashCode());
            y ^= y << (v & 31) ^ (Integer.bitCount(v) ^ state);
            Integer.lowestOneBit(y);
            // The two passes add the same amount twice, because y and the field do not change
            // inside the loop.
            for (int j = 0; j < 2; j++) {
                state += Integer.reverseBytes(this.state) ^ y;
            }
            int rotated = Integer.rotateRight(state, y & 31);
            int current = this.state;
            mask += rotated + (mask << (current & 31));
            state += mask >>> (current & 31);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(mask, 24) ^ state ^ y) & 31);
            Integer prev = out.get(key);
            out.put(key, (prev == null ? 0 : prev.intValue()) + 1);
        }
        return out;
    }

    /**
     * Copies a map, rewriting each key to prefix + key + a hex suffix from a running mix and
     * converting each value with String.valueOf. A null map gives an empty map, and a null prefix
     * is treated as "". Iteration follows the input map's entry order.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int state = this.state;
        int mask = 768917290;
        int y = Integer.bitCount(state) ^ 0x2dd4bf2a;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        prefix = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null" before hashing.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = state ^ (Integer.lowestOneBit(state) ^ state);
            // Loop body runs once, with j = 1.
            for (int j = 1; j > 0; j--) {
                if ((Integer.reverse(t) ^ mask) >= y) {
                    int u = y * mask;
                    // u - u is 0, so this branch sets y to zero.
                    y = u - u;
                } else {
                    mask ^= ((mask | t) ^ mask & 0x1db) + mask * y;
                }
            }
            state = t + ((mask + mask) * 373 + (t - t));
            mask = (Integer.highestOneBit(state) ^ state) + (state >> (h & 31));
            for (int j = 0; j < 2; j++) {
                if ((Integer.reverse(state) ^ y) == mask) {
                    mask -= y * y - (mask + state);
                } else {
                    y += Integer.lowestOneBit(j) ^ y;
                }
            }
            // Built keys can coincide, for example "a" + "1f" and "a1" + "f". When they do, the
            // later entry's value replaces the earlier one.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(mask, 12) + y ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running XOR values. out[i] is the XOR of the per-element longs for indexes 0 to i,
     * so applying the same element twice would cancel its contribution.
     */
    public long[] prefixHashes(int[] values) {
        int state = this.state;
        int mask = 768917525;
        int y = Integer.reverseBytes(state) ^ 0x2dd4c015;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // Both shift sources are taken from mask before the loop below changes the local
            // state.
            int[] shifts = new int[2];
            int current = this.state;
            state = state + (y + y) + (mask + mask) * 361 - (mask >>> (current & 31));
            shifts[0] = Integer.lowestOneBit(current) ^ mask;
            shifts[1] = mask << (mask & 31);
            for (int j = 0; j < 2; j++) {
                state += this.state + mask - shifts[j] * state;
            }
            // Uses a wrapping product, so the test can be true for positive v when y * v
            // overflows.
            if (y * v < v) {
                int fresh = this.state;
                mask = (y + fresh) * 463;
                y ^= (fresh + y) * 271 + (mask ^ mask);
            } else {
                state ^= Integer.bitCount(state) ^ y;
            }
            // The high word is the mix and the low word is mask with sign extension masked off.
            // The result is XOR-accumulated into acc.
            acc ^= (long) (Integer.rotateLeft(mask, 21) ^ state ^ y) << 32 ^ mask & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns one mixed int per element, at most 32. The element enters through mask * v and
     * through the rotate amount v & 31 in the inner loop.
     */
    public int[] scrambleInts(int[] values) {
        int state = this.state;
        int mask = 768917329;
        int y = Integer.reverse(state) ^ 0x2dd4bf51;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // The product wraps, so large v values are reduced modulo 2^32.
            mask += mask * v - (Integer.reverseBytes(mask) ^ y);
            int t = y ^ (Integer.rotateRight(y, state & 31) ^ ((state | y) ^ state & 0x2de));
            int u = t ^ (t - mask ^ (t + t) * 949);
            y = (u >>> (u & 31)) - (u + mask);
            state -= Integer.rotateLeft(y, y & 31);
            for (int j = 0; j < 2; j++) {
                mask ^= Integer.rotateLeft(mask, this.state & 31) - Integer.rotateRight(y, v & 31);
                int current = this.state;
                state -= current ^ mask ^ (state ^ current);
            }
            // Each pass assigns the same mask - this.state, since neither changes inside the loop.
            for (int j = 0; j < 4; j++) {
                y = mask - this.state;
            }
            out[i] = Integer.rotateLeft(mask, 17) ^ state ^ y;
        }
        return out;
    }

    /**
     * Produces a list of longs whose length is seed clamped to 0-64. A negative seed gives an
     * empty list, and seed = 100 gives 64 entries. The parameter seed shadows the field of the
     * same name.
     */
    public List<Long> generateLongs(int seed) {
        int x = this.state ^ seed;
        int acc = 768917127;
        int y = Integer.bitCount(x) ^ 0x2dd4be87;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int idx = 0; idx < limit; idx++) {
            // p counts down from limit - 1 to 0, so the first entry is mixed with the largest
            // offset.
            int p = limit - 1 - idx;
            int mixed = x + y * p;
            int spread = acc + p;
            // Two rounds. Each rereads the field and shifts spread arithmetically by its low five
            // bits.
            for (int j = 0; j < 2; j++) {
                mixed += (acc ^ p) + (mixed + acc);
                int current = this.state;
                spread = ((acc | current) ^ acc & 0x3b1) - (spread >> (current & 31));
            }
            int shift = spread & 31;
            x = mixed ^ (spread >>> (mixed & 31)) + Integer.rotateRight(mixed, shift);
            acc += spread + acc - (x - p);
            y = spread + (acc >>> shift);
            // The high word is the mixed int and the low word is acc, masked to stop sign
            // extension.
            out.add((long) (Integer.rotateLeft(acc, 22) - y ^ x) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like generateLongs, the entry count is seed clamped to 0-64, but the loop index i is also
     * mixed into y on each step. The parameter shadows the seed field.
     */
    public List<Long> generateHashes(int seed) {
        int x = state ^ seed;
        int acc = 768917242;
        int y = Integer.bitCount(x) ^ 0x2dd4befa;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, seed));
        for (int i = 0; i < limit; i++) {
            int[] parts = new int[4];
            parts[0] = Integer.highestOneBit(acc) ^ acc;
            // Slots 1 and 2 get the same value, so y receives that term twice in the loop below.
            parts[2] = parts[1] = acc ^ y;
            parts[3] = Integer.rotateRight(y, state & 31);
            for (int j = 0; j < 4; j++) {
                y += (parts[j] | x) ^ x & 0x2f6;
            }
            int t = y + (state + y) * 583;
            int rounds = 4;
            // Four passes with rounds = 3, 2, 1 and 0. Comparing state ^ x against the pass number
            // chooses which of x or acc is updated.
            while (rounds-- > 0) {
                if ((state ^ x) >= rounds) {
                    x -= (acc + t) * 165 + Integer.rotateRight(x, acc & 31);
                } else {
                    acc += (t + acc) * 725 + (Integer.lowestOneBit(acc) ^ t);
                }
            }
            // Multiplication binds first, then subtraction, then the arithmetic shift, then XOR:
            // ((acc * i) - x) ^ (x >> (acc & 31)).
            y = acc * i - x ^ x >> (acc & 31);
            out.add((long) (Integer.rotateLeft(acc, 21) ^ x ^ y) << 32 ^ acc & 0xffffffffL);
        }
        return out;
    }
}
