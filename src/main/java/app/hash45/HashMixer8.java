/*
 * A set of independent, deterministic scramblers, string and int hashes, matrix digests,
 * bucketers, splitters and sorts over ints, bytes, strings, doubles and int matrices, all driven
 * by the seed field. No method assigns any field, so every call is a pure function of its
 * arguments and the seed at call time, and calls may come in any order. Each method starts a few
 * local int accumulators from fixed constants and the seed, updates them once per input element,
 * and either emits one value per element or packs the final accumulators into a result. Inputs are
 * capped at 32 elements, 64 characters or 16 by 16 matrix cells, and null inputs act as empty.
 * Most pair mixers that return long also run Euclid's algorithm on offset absolute values of x and
 * y.
 */
package app.hash45;

import app.hash21.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing helpers keyed by {@link #seed}.
 */
public final class HashMixer8 {

    /**
     * Every method reads this at call time as the start of its mixing. Changing it changes all
     * later outputs, while repeating the same seed and arguments repeats the result exactly.
     */
    public int seed = 919499;

    public final long baseStamp = 315986710L;

    /**
     * Turns up to the first 32 inputs into scrambled ints, one per input position, then sorts them
     * in place; null gives an empty array.
     */
    public int[] sortIntsBySwitch(int[] input, boolean asc) {
        int state = this.seed;
        int acc = 315987132;
        int mix = Integer.reverseBytes(state) ^ 0x12d594bc;
        // With a 50-element input this yields 32 outputs, and the last 18 elements never influence
        // anything.
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            acc = (acc ^ mix - mix) - (mix - (((state | state) ^ state & 0x38f) - ((input[i] | state) ^ state & 0x346)) + this.seed) * 849;
            int rounds = 2;
            do {
                int t = state + state - (acc + state) * 421;
                mix = t ^ t * acc - (t >>> (state & 0x1f));
            } while (--rounds > 0);
            // Each output combines the accumulator after this element with the running state and
            // mix, so later outputs depend on every earlier input.
            out[i] = Integer.rotateLeft(acc, 18) ^ state ^ mix;
        }
        // insertion sort
        for (int i = 1; i < len; i++) {
            // Insertion sort shifts each key left past every predecessor for which cond holds;
            // with asc true that is any smaller predecessor, so larger values end up first.
            // Tracing [3, 1, 2] with asc true: 1 stays after 3, then 2 shifts past 1 and stops at
            // 3, giving [3, 2, 1].
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = asc ? (out[j] < key) : (out[j] > key);
                // The strict comparison stops at an equal value, so the scan ends at j = -1 or at
                // the first predecessor that fails the test.
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            // j + 1 is the gap left after shifting; when nothing shifted it is i itself, so the
            // key goes back where it was.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Hashes the string from its last character backward, with three mixing rounds per character;
     * the seed argument is XORed with the field of the same name, so changing either changes the
     * result. Null hashes like the empty string, and only the first 64 characters count, so
     * strings that share those 64 characters hash alike.
     */
    public int hashStringSeeded(String s, int seed) {
        int mix = seed ^ this.seed;
        int acc = 315987240;
        int carry = Integer.reverseBytes(mix) ^ 0x12d59528;
        s = (s == null) ? "" : s;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            int idx = len - 1 - i;
            char c = s.charAt(idx);
            // acc is rebuilt from mix and the bit-reversed character on each step rather than
            // accumulated, so history is carried forward through mix and carry.
            acc = mix ^ Integer.reverse(c);
            int t = carry ^ (Integer.bitCount(this.seed) ^ mix) - (carry - acc);
            int u = mix ^ t << (t & 0x1f);
            mix = u ^ acc + t - (t + u) * 895;
            int rounds = 3;
            do {
                int shift = mix & 0x1f;
                int w = mix ^ Integer.rotateLeft(acc, shift) - (mix >>> shift);
                mix = w + (w * w ^ t >>> (w & 0x1f));
            } while (--rounds > 0);
            carry = Integer.rotateLeft(acc, mix & 0x1f) + t;
        }
        // With an empty string the loop never runs and the result depends only on the two seeds.
        return Integer.rotateLeft(acc, 13) - carry ^ mix;
    }

    /**
     * Mixes two ints with the seed into one int. x and y first meet only through y ^ x ^ seed, but
     * x is used again in later shifts and sums, so swapping x and y can change the result.
     */
    public int mixPairBits(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int acc = 315987455;
        int t = Integer.bitCount(mixed) ^ 0x12d595ff;
        int i = 0;
        while (i < 2) {
            // Each of the two passes compares a scaled acc with t to choose between adjusting acc
            // and adjusting mixed; the multiply can overflow and flip sign, which changes the
            // outcome of the comparison.
            if ((acc + acc) * 279 < t) acc -= Integer.reverse(acc) ^ t;
            else mixed += (acc >>> (t & 0x1f)) - ((this.seed | acc) ^ acc & 0x2eb);
            i++;
        }
        int u = mixed + (this.seed + t ^ (Integer.reverseBytes(mixed) ^ acc));
        if ((Integer.reverse(t) ^ t) >= 25) acc = (acc ^ Integer.rotateLeft(acc, this.seed & 0x1f) - (t ^ t)) - (t >>> (t & 0x1f));
        else t ^= acc * u + (acc >>> (this.seed & 0x1f));
        int state = this.seed;
        int v = u - (u * state - (u + t) * 817);
        int w = v - ((v >>> (v & 0x1f)) - (t >>> (x & 0x1f)));
        // Shift and rotate counts here and throughout are masked with 0x1f, the same 0..31 range
        // Java itself uses for int shifts.
        return Integer.rotateLeft(acc - (t + x) * 901 - ((w | state) ^ w & 0xfa), 19) + t ^ w;
    }

    /**
     * Scrambles up to 32 ints position by position; a two-bit selector, taken from the element's
     * bit count and the rotated mix, picks which of four updates runs before the shared update.
     */
    public int[] scrambleInts(int[] input) {
        int state = this.seed;
        int acc = 315986919;
        int mix = Integer.bitCount(state) ^ 0x12d593e7;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int v = input[i];
            int m = Integer.rotateLeft(mix, this.seed & 0x1f) ^ (acc + acc) * 735;
            // & 3 keeps s in 0..3, so the value 3 is handled by default.
            int s = (Integer.bitCount(v) ^ m) & 3;
            switch (s) {
                case 0:
                    acc ^= (this.seed | state) ^ state & 0x66;
                    break;
                case 1:
                    m += Integer.lowestOneBit(v) ^ state;
                    break;
                case 2:
                    state -= (m >>> (this.seed & 0x1f)) + (state + m);
                    break;
                default:
                    m ^= (this.seed + state) * 151 - (acc + state);
                    break;
            }
            mix = m - ((acc | acc) ^ acc & 0x10b ^ state >> (state & 0x1f));
            // Subtracting v ^ mix feeds the element into state, so each later output depends on
            // every earlier element.
            state -= v ^ mix;
            out[i] = Integer.rotateLeft(acc, 20) - mix ^ state;
            i++;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, count)) longs: a negative count gives an empty list and count 100
     * gives 64. pos runs from n - 1 down to 0, so for count 3 the steps see pos 2, 1, 0.
     */
    public List<Long> expandLongs(int count) {
        int mix = this.seed ^ count;
        int acc = 0x12d5952f ^ Integer.reverse(mix);
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        int i = 0;
        while (i < n) {
            int pos = n - 1 - i;
            int j = pos & 0x1f;
            Integer.rotateRight(mix, j);
            int rounds = 3;
            int c;
            do {
                c = (mix ^ mix) + Integer.rotateRight(mix, j);
                acc += Integer.reverseBytes(rounds) ^ acc;
            } while (--rounds > 0);
            int d = c - (acc + pos) * 853 - (mix << (mix & 0x1f));
            int remaining = 1;
            // Runs exactly once, and remaining is already 0 inside the body, so d << (remaining &
            // 0x1f) equals d.
            while (remaining-- > 0) {
                if (d + acc == mix) mix ^= acc - d - (Integer.reverse(this.seed) ^ mix);
                else acc -= d >>> (acc & 0x1f) ^ d << (remaining & 0x1f);
            }
            int low = acc - pos;
            acc = (acc + pos) * 971;
            // The low 32 bits hold low and the high 32 bits hold the rotated mix. Masking low with
            // 0xffffffffL keeps a negative low from filling the high half with sign bits before
            // the XOR.
            list.add(Long.valueOf(low & 0xffffffffL ^ (long) (Integer.rotateLeft(low, 24) - acc ^ mix) << 32));
            i++;
        }
        return list;
    }

    /**
     * Maps up to 32 bytes to as many output bytes; the seed argument is XORed with the field, and
     * each output byte is the low eight bits of that position's final combination.
     */
    public byte[] scrambleBytes(byte[] input, int seed) {
        int mix = seed ^ this.seed;
        int acc = 315987474;
        int carry = Integer.reverseBytes(mix) ^ 0x12d59612;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i += 1) {
            // Bytes are signed, so 0xF0 enters the arithmetic as -16; v & 0x1f still gives 0..31
            // (here 16) because the mask drops the sign-extended bits.
            byte v = input[i];
            int current = this.seed;
            // current holds the field seed, so mix is shifted by the field's low five bits, not by
            // the argument's.
            if (mix >> (current & 0x1f) > acc) {
                mix = Integer.rotateRight(acc, v & 0x1f) + this.seed * acc;
                carry -= carry - v - (mix + acc);
            } else {
                acc -= (Integer.bitCount(current) ^ acc) + (acc + acc) * 335;
            }
            int t = acc - (acc + carry);
            acc = t ^ mix - carry - Integer.rotateRight(t, t & 0x1f);
            mix += this.seed ^ mix;
            carry = acc >>> (carry & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(acc, 4) + carry ^ mix);
        }
        return out;
    }

    /**
     * Scrambles up to 32 inputs into ints in the same way as the other sorting methods, then
     * orders them by selection sort; null gives an empty array.
     */
    public int[] sortIntsBySelection(int[] input, boolean asc) {
        int state = this.seed;
        int acc = 315987456;
        int mix = Integer.reverse(state) ^ 0x12d59600;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i += 1) {
            int v = input[i];
            int t = acc - (((acc | mix) ^ acc & 0x376) - Integer.rotateLeft(state, v & 0x1f));
            int j = 2;
            // The loop runs with j = 1 and then j = 0; on the second pass u * j is zero, so state
            // becomes u ^ ((t + mix) * 509).
            while (j-- > 0) {
                int u = Integer.reverseBytes(t) ^ t ^ this.seed + mix;
                state = u ^ ((t + mix) * 509 ^ u * j);
            }
            acc = t - (Integer.reverseBytes(v) ^ mix);
            mix -= this.seed + mix + (v ^ state);
            out[i] = Integer.rotateLeft(acc, 4) + mix ^ state;
        }
        // selection sort
        int i = 0;
        // Each pass finds the extreme of out[i..n-1] and swaps it into position i. With asc true
        // the test picks a strictly larger value, so for [1, 3, 2] pass 0 moves 3 to the front and
        // pass 1 moves 2 forward, giving [3, 2, 1].
        while (i < n) {
            int idx = i;
            int k = i + 1;
            while (k < n) {
                // The strict comparison keeps the first of several equal extremes; when idx stays
                // at i, the swap writes the same value back.
                if (asc ? (out[k] > out[idx]) : (out[k] < out[idx])) idx = k;
                k++;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Folds one int with the seed: x seeds mix and also serves as a rotate count and a multiplier,
     * and four conditional passes update acc or t before the final combination.
     */
    public int foldInt(int x) {
        int mix = this.seed ^ x;
        int acc = 315987391;
        int carry = Integer.reverseBytes(mix) ^ 0x12d595bf;
        int t = mix + Integer.rotateLeft(mix, x & 0x1f);
        t = t ^ (t ^ carry);
        t = t & 0x30e ^ (t | carry);
        int i = 4;
        // i takes 3, 2, 1, 0 inside the body, and the test compares t shifted by its own low five
        // bits against that count.
        while (i-- > 0) {
            if (t >>> (t & 0x1f) > i) acc ^= t * x + (acc + x) * 197;
            else t ^= Integer.reverse(carry) ^ carry;
        }
        return Integer.rotateLeft(acc + (((t | t) ^ t & 0x9f) - (this.seed ^ acc)), 7) ^ t ^ carry;
    }

    /**
     * Digests at most 16 rows of at most 16 ints each, reading every row from its last column to
     * its first. Null rows are skipped and rows may differ in length; a null or empty matrix
     * returns the digest of the starting values alone.
     */
    public long digestMatrix(int[][] m) {
        int state = this.seed;
        int acc = 315987518;
        int mix = Integer.bitCount(state) ^ 0x12d5963e;
        int len = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols comes from this row, so cols - 1 - j stays inside it even for a short row
                // in a jagged matrix.
                int x = m[i][cols - 1 - j];
                mix ^= Integer.highestOneBit(x);
                int current = this.seed;
                acc -= acc + current - (acc + mix) * 67;
                // This parses as (state - acc) & 3, so values 2 and 3 both take the default
                // branch.
                switch (state - acc & 3) {
                    case 0:
                        state += x + mix - (state + state) * 659;
                        break;
                    case 1:
                        acc += mix - current;
                        break;
                    default:
                        state -= Integer.rotateLeft(acc, state & 0x1f) ^ this.seed * acc;
                        break;
                }
                state -= mix + mix;
            }
        }
        // Packs two ints: the high 32 bits are the rotated acc combined with mix and state, and
        // the low 32 bits are acc, masked to stop sign extension.
        return (long) (Integer.rotateLeft(acc, 9) - mix ^ state) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Derives lo and hi from x, y and the seed, then returns the greatest common divisor of two
     * positive offsets of |x| and |y|, XORed with a further mix of lo, hi and w.
     */
    public long mixPairGcd(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int r = Integer.reverse(mixed) ^ 0x12d593a5;
        int t = mixed - (r + mixed + ((mixed | x) ^ mixed & 0x183));
        int u = 315986853 + ((Integer.lowestOneBit(x) ^ t) - (r + r));
        int diff = r - r;
        int w = diff + (t + diff);
        int hi = u + (Integer.rotateLeft(w, u & 0x1f) ^ u - t);
        int lo = t + (hi + hi) * 407;
        for (int i = 0; i < 2; i++) {
            hi += Integer.reverseBytes(lo) ^ w;
            lo ^= Integer.reverseBytes(this.seed) ^ hi;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // 1 plus a byte of lo puts p between 1 and 2147483904.
        long p = Math.abs((long) x) + (lo & 0xff) + 1L;
        long q = Math.abs((long) y) + (hi & 0xff) + 1L;
        long rem;
        // Euclid's algorithm
        while (q != 0) {
            // Euclid on positive values: p = 12 and q = 18 step through (18, 12), (12, 6), (6, 0),
            // leaving p = 6. q starts at 1 or more, so no step divides by zero, and the loop ends
            // because the remainder keeps shrinking.
            rem = p % q;
            p = q;
            q = rem;
        }
        // The int on the right is sign-extended when XORed with the long p, so a negative mix sets
        // all upper 32 bits; p = 6 with an int of -1 gives -7.
        return p ^ (lo ^ Integer.rotateLeft(hi, 16) + w);
    }

    /**
     * Encodes up to 32 bytes under an int key XORed with the seed. Three rounds stir mix before
     * each byte, and the comparison of rotated mix against d decides whether acc grows and sets
     * carry, or only carry is recomputed.
     */
    public byte[] encodeBytesKeyed(byte[] data, int key) {
        int mix = key ^ this.seed;
        int acc = 315987588;
        int carry = Integer.bitCount(mix) ^ 0x12d59684;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] r = new byte[len];
        for (int i = 0; i < len; i++) {
            byte x = data[i];
            for (int j = 0; j < 3; j++) {
                int t = mix - (mix >>> (this.seed & 0x1f));
                mix = t - (acc * t ^ (carry + carry) * 849);
            }
            int t = (acc ^ mix) + (mix + mix) * 857;
            int current = this.seed;
            int u = (t ^ current) + ((t | t) ^ t & 0xa1);
            int w = t + ((acc + x) * 583 - (current + u));
            mix = u >>> (w & 0x1f) ^ (Integer.bitCount(x) ^ u) ^ u;
            int d = w - (acc + w);
            if (Integer.rotateRight(mix, x & 0x1f) >= d) {
                acc += mix + acc;
                carry = acc - mix;
            } else {
                carry = d - (Integer.highestOneBit(acc) ^ mix ^ (this.seed + d) * 645);
            }
            // Only the low eight bits of the combination survive the byte cast.
            r[i] = (byte) (Integer.rotateLeft(acc, 3) + carry ^ mix);
        }
        return r;
    }

    /**
     * Builds a string of min(length, 64) characters by walking the input from its end, so the
     * first output character comes from the last input character. Each output character is between
     * code 32 (space) and 95 (underscore), because six bits are kept and 32 is added; null gives
     * the empty string.
     */
    public String scrambleString(String s) {
        int state = this.seed;
        int acc = 315987049;
        int mix = Integer.bitCount(state) ^ 0x12d59469;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        int i = 0;
        StringBuilder sb = new StringBuilder();
        while (i < n) {
            char ch = s.charAt(n - 1 - i);
            int t = acc - (mix - this.seed);
            int d = mix - (mix ^ state);
            int e = ch + d;
            int f = t - e;
            int g = state + (((state | f) ^ state & 0x27b) - (d + d) * 411);
            if (e * 15 == d) acc = Integer.highestOneBit(f) ^ f ^ d - this.seed;
            else acc = f - (Integer.rotateLeft(g, d & 0x1f) - g * f);
            state = (acc + d) * 909 + ((acc | acc) ^ acc & 0x1f9);
            mix = d + acc * state;
            sb.append((char) (((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x3f) + 32));
            i++;
        }
        return sb.toString();
    }

    /**
     * A branch chosen from a scaled u + x adjusts t or u. The low byte of mixed offsets |x| and
     * the low byte of u offsets |y|, and the gcd of the two is XORed with a mix of mixed, u and w.
     */
    public long mixPairGcdWide(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        Integer.reverseBytes(mixed);
        int t = mixed - this.seed;
        int acc = 315987465;
        for (int i = 0; i < 3; i++) {
            acc -= (Integer.highestOneBit(acc) ^ t) - (this.seed ^ acc);
        }
        int state = this.seed;
        int u = ((acc | state) ^ acc & 0x30e) - (acc + mixed) * 237;
        // Precedence makes this ((u + x) * 279) & 3, so the switch value is 0..3 and default
        // handles 3.
        switch ((u + x) * 279 & 3) {
            case 0:
                t = Integer.reverseBytes(x) ^ u;
                break;
            case 1:
                u ^= Integer.lowestOneBit(state) ^ mixed;
                break;
            case 2:
                u ^= (mixed + t) * 567;
                break;
            default:
                t -= (t | mixed) ^ t & 0xff;
                break;
        }
        int w = t - t * u;
        // Both operands are at least 1, so Euclid's loop below never divides by zero.
        long p = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long q = Math.abs((long) y) + (u & 0xff) + 1L;
        long r;
        // Euclid's algorithm
        while (q != 0) {
            r = p % q;
            p = q;
            q = r;
        }
        return p ^ (mixed ^ Integer.rotateLeft(u, 30) ^ w);
    }

    /**
     * Scrambles up to 32 ints, then sorts them with the same insertion loop as sortIntsBySwitch,
     * so asc true again puts larger values first.
     */
    public int[] sortIntsByInsertion(int[] input, boolean asc) {
        int state = this.seed;
        Integer.bitCount(state);
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        int t = 315986751;
        for (int i = 0; i < n; i++) {
            int val = input[i];
            // state ^ state is 0, so spread starts each element at zero and base equals state.
            int spread = state ^ state;
            int base = spread + state;
            int u = t + base;
            state += ((state | val) ^ state & 0x2b1) - base * 135;
            t = Integer.rotateLeft(u, u & 0x1f);
            for (int k = 0; k < 3; k++) {
                int w = t ^ state ^ spread - val;
                t = w ^ Integer.rotateRight(spread, state & 0x1f) + (state ^ w);
            }
            for (int k = 0; k < 4; k++) {
                // The test holds only when rotating state by the seed's low five bits leaves it
                // unchanged, for example with a shift of 0 or a state of 0 or -1; otherwise the
                // else branch rewrites spread on each pass.
                if (Integer.rotateRight(state, this.seed & 0x1f) == state) t = t ^ Integer.bitCount(val) ^ spread * spread;
                else spread ^= spread ^ state ^ state - this.seed;
            }
            out[i] = Integer.rotateLeft(t, 19) + spread ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean cond = asc ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Passes value through a new HashMixer13's scrambleInt, then mixes the result h with the seed
     * over two rounds; value affects the output only through h.
     */
    public int hashWithSalt(int value) {
        int h = new HashMixer13().scrambleInt(value);
        int mixed = this.seed ^ h;
        int t1 = 315986767;
        int t2 = Integer.bitCount(mixed) ^ 0x12d5934f ^ 315986767 * mixed;
        int t3 = t2 + ((mixed + t2) * 829 - (mixed - h));
        int t4 = mixed + (((0x12d5934f | mixed) ^ 0x40) + this.seed * mixed);
        int k = 0;
        while (k < 2) {
            t1 ^= (Integer.bitCount(this.seed) ^ t4) - t4 * t3;
            int current = this.seed;
            t4 = (t4 ^ current) + (Integer.lowestOneBit(current) ^ t3);
            k++;
        }
        return t4 * t4 ^ t1 - t3 ^ t4 ^ Integer.rotateLeft(t1, 5) ^ t3;
    }

    /**
     * Keeps three derived terms in a small array and folds them into r, then returns the gcd of
     * |x| and |y| offset by the low bytes of mixed and r, XORed with a mix of mixed, r and w.
     */
    public long mixPairEuclid(int x, int y) {
        int[] terms = new int[3];
        int mixed = x ^ y ^ this.seed;
        int bits = Integer.bitCount(mixed) ^ 0x12d5957a;
        // The whole bracket is multiplied by bits before bits shifted by the seed is subtracted;
        // every step wraps on int overflow.
        int base = (315987322 + (Integer.rotateRight(mixed, this.seed & 0x1f) - (315987322 + mixed) * 403) + (mixed + mixed)) * bits
                - (bits >> (this.seed & 0x1f));
        int shift = mixed & 0x1f;
        int r = base - (Integer.rotateLeft(mixed, shift) - (mixed >>> (bits & 0x1f)));
        int state = this.seed;
        terms[0] = mixed - state;
        terms[1] = (state + mixed) * 957;
        terms[2] = (r | r) ^ r & 0x45;
        for (int i = 0; i < 3; i++) {
            r ^= bits + bits - (terms[i] ^ mixed);
        }
        // w equals bits * (1 + 2^shift) modulo 2^32, so a shift of 3 gives 9 * bits.
        int w = bits + (bits << shift);
        long u = Math.abs((long) x) + (mixed & 0xff) + 1L;
        long v = Math.abs((long) y) + (r & 0xff) + 1L;
        long rem;
        // Euclid's algorithm
        while (v != 0) {
            rem = u % v;
            u = v;
            v = rem;
        }
        return u ^ (mixed ^ Integer.rotateLeft(r, 26) - w);
    }

    /**
     * Rolling digest over at most 16 by 16 cells, with each row read right to left and null rows
     * skipped; each cell's low five bits set the rotation amounts for its step.
     */
    public long digestMatrixRolling(int[][] matrix) {
        int state = this.seed;
        int acc = 315987557;
        int mix = Integer.bitCount(state) ^ 0x12d59665;
        int len = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < len; i++) {
            int[] row = matrix[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = matrix[i][m - 1 - j];
                int t = mix + (((state | acc) ^ state & 0x37) - (state >>> (mix & 0x1f)));
                int shift = v & 0x1f;
                acc += Integer.rotateRight(t, shift) ^ ((state | state) ^ state & 0x18f);
                int u = state ^ Integer.highestOneBit(state);
                mix = t - (Integer.rotateLeft(acc, shift) ^ t - u);
                // u + (mix - u) equals mix under wrapping arithmetic, so state takes the new mix
                // value.
                state = u + (mix - u);
            }
        }
        // The high half mixes the rotated acc with state and mix, and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 13) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Hashes the string from its end, using a per-character switch that changes carry, t or mix.
     * The seed argument is XORed with the field, null counts as empty and only 64 characters are
     * read.
     */
    public int hashStringMix(String s, int seed) {
        int mix = seed ^ this.seed;
        int acc = 315987490;
        int carry = Integer.reverse(mix) ^ 0x12d59622;
        s = (s == null) ? "" : s;
        int m = Math.min(s.length(), 64);
        int i = 0;
        while (i < m) {
            int idx = m - 1 - i;
            char c = s.charAt(idx);
            int t = acc + (mix - mix);
            // Subtraction binds tighter than &, so d is (mix - c) & 3 in 0..3, and 2 and 3 both go
            // to default.
            int d = mix - c & 3;
            switch (d) {
                case 0:
                    carry = ((mix | mix) ^ mix & 0x202) - (carry - c);
                    break;
                case 1:
                    t -= carry;
                    break;
                default:
                    mix = Integer.rotateLeft(mix, c & 0x1f);
                    break;
            }
            int u = t ^ (carry - carry ^ (Integer.lowestOneBit(mix) ^ t));
            acc = u + (mix + u) * 363 - ((carry ^ carry) - Integer.rotateLeft(mix, carry & 0x1f));
            // carry - (carry - c) is c, so each step leaves carry equal to the character just
            // read.
            carry -= carry - c;
            i++;
        }
        return Integer.rotateLeft(acc, 7) + carry ^ mix;
    }

    /**
     * Scrambles up to 32 bytes with offset acting as a second seed. A selector from (mix + acc) *
     * 379 picks one of three ways to form step, and three follow-up passes adjust carry or acc.
     */
    public byte[] scrambleBytesWithSalt(byte[] data, int offset) {
        int mix = offset ^ this.seed;
        int acc = 315987329;
        int carry = Integer.bitCount(mix) ^ 0x12d59581;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int i = 0;
        byte[] w = new byte[n];
        while (i < n) {
            byte b = data[i];
            int step;
            // Values 2 and 3 share the default branch.
            int s = (mix + acc) * 379 & 3;
            switch (s) {
                case 0:
                    acc -= carry;
                    step = mix + b;
                    break;
                case 1:
                    step = (Integer.lowestOneBit(carry) ^ acc) - (carry ^ mix);
                    break;
                default:
                    step = (acc | b) ^ acc & 0x103;
                    break;
            }
            acc ^= step;
            carry += acc ^ mix;
            for (int j = 0; j < 3; j++) {
                if ((Integer.bitCount(carry) ^ mix) != acc) {
                    carry -= acc * acc + (carry + b) * 675;
                } else {
                    acc ^= (Integer.bitCount(carry) ^ acc) + Integer.rotateLeft(carry, this.seed & 0x1f);
                }
            }
            int t = acc >>> (mix & 0x1f) ^ this.seed * acc;
            mix = t ^ (carry + t) * 211;
            // Only the low byte of this combination is kept.
            w[i] = (byte) (Integer.rotateLeft(acc, 14) - carry ^ mix);
            i++;
        }
        return w;
    }

    /**
     * Four rounds stir t and acc, and a comparison of rotated acc with x picks how u is built. The
     * gcd of |x| and |y|, offset by the low bytes of w and u, is XORed with a mix of w, u and t.
     */
    public long mixPairRatio(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int t = Integer.reverse(mixed) ^ 0x12d595fa;
        int acc = mixed + (mixed ^ mixed) ^ this.seed * 315987450 + 315987450 * t;
        for (int cnt = 0; cnt < 4; cnt++) {
            t -= (t + x) * 337 + (315987450 - t);
            acc ^= (acc + acc) * 517;
        }
        int u;
        if (Integer.rotateLeft(acc, this.seed & 0x1f) < x) u = (this.seed + t) * 867 + (t - t - (acc + x));
        else u = 0x12d595fa ^ 315987450 << (t & 0x1f);
        int w = acc - (u - acc);
        long p = Math.abs((long) x) + (w & 0xff) + 1L;
        long q = Math.abs((long) y) + (u & 0xff) + 1L;
        long r;
        // Euclid's algorithm
        while (q != 0) {
            r = p % q;
            p = q;
            q = r;
        }
        return p ^ (w ^ Integer.rotateLeft(u, 19) - t);
    }

    /**
     * Sorts up to 32 values into buckets 0..8 of a TreeMap, so iteration follows ascending bucket
     * number and only buckets that received a value exist. Each list keeps arrival order and
     * stores v ^ mix, not v.
     */
    public Map<Integer, List<Integer>> bucketByHashTree(int[] arr) {
        int state = this.seed;
        int acc = 315987120;
        int mix = Integer.reverseBytes(state) ^ 0x12d594b0;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc += (state | v) ^ state & 0x3b6 ^ state - v;
            for (int q = 0; q < 3; q++) {
                if (mix - mix == mix) state -= this.seed ^ mix;
                else state ^= state * state ^ Integer.rotateRight(mix, acc & 0x1f);
            }
            state += Integer.lowestOneBit(state) ^ mix;
            mix += acc << (this.seed & 0x1f) ^ (Integer.lowestOneBit(state) ^ state);
            // & 0x7fffffff clears the sign bit so % 9 gives 0..8; a negative operand would give a
            // negative remainder.
            int key = ((Integer.rotateLeft(acc, 22) + mix ^ state) & 0x7fffffff) % 9;
            // Lists are created on first use, so an empty array returns an empty map rather than
            // nine empty lists.
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(key, list);
            }
            list.add(v ^ mix);
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints position by position; state is replaced on each step by mix shifted
     * left by the element's low five bits, so an element whose low bits are 31 leaves only mix's
     * lowest bit, moved to the top.
     */
    public int[] scrambleIntsAlt(int[] arr) {
        int state = this.seed;
        int acc = 315986761;
        int mix = Integer.bitCount(state) ^ 0x12d59349;
        int le = arr == null ? 0 : Math.min(arr.length, 32);
        int[] sa = new int[le];
        for (int i = 0; i < le; i++) {
            int v = arr[i];
            int t = acc - state * mix;
            acc = t + (state + t ^ (Integer.highestOneBit(this.seed) ^ mix));
            state = mix << (v & 0x1f);
            for (int j = 0; j < 2; j++) {
                mix = (this.seed ^ state) + ((state | state) ^ state & 0x357 ^ acc - acc);
            }
            sa[i] = Integer.rotateLeft(acc, 12) ^ state ^ mix;
        }
        return sa;
    }

    /**
     * Copies each entry of src, in src's iteration order, into a new LinkedHashMap under prefix +
     * original key + a hex suffix from the running mix, with the value turned into a string. A
     * null src gives an empty map and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeysHashed(Map<String, String> src, String prefix) {
        Map<String, String> dst = new LinkedHashMap<>();
        if (src == null) return dst;
        prefix = (prefix == null) ? "" : prefix;
        int mix = this.seed;
        int aux = 315987689;
        int v = Integer.reverse(mix) ^ 0x12d596e9;

        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is never called on a null
            // reference.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // Shift binds tighter than &, so s is (v >> (v & 0x1f)) & 3 in 0..3; the arithmetic
            // shift keeps the sign, which only affects which branch runs.
            int s = v >> (v & 0x1f) & 3;
            switch (s) {
                case 0:
                    mix -= (aux >>> (mix & 0x1f)) - ((v | aux) ^ v & 0x34e);
                    break;
                case 1:
                    v = mix - v;
                    break;
                case 2:
                    aux -= Integer.rotateRight(aux, aux & 0x1f) + ((aux | kh) ^ aux & 0x3cb);
                    break;
                default:
                    v += (v | mix) ^ v & 0x325;
                    break;
            }

            int t = mix ^ this.seed * mix - (aux >>> (aux & 0x1f));

            int shift = kh & 0x1f;
            mix = t ^ (v ^ v ^ v >> shift);

            for (int i = 0; i < 2; i++) {
                aux ^= this.seed ^ v;
                mix += (aux | i) ^ aux & 0x1db;
            }

            v ^= this.seed * mix + (aux << shift);
            aux += aux >> shift;

            // Integer.toHexString prints the unsigned value in lowercase with no leading zeros, so
            // suffixes run from 1 to 8 characters.
            String mixed = k + Integer.toHexString(Integer.rotateLeft(aux, 31) ^ mix ^ v);
            // Because suffix lengths vary, two entries can build the same key, for example "a"
            // with suffix "1b" and "a1" with suffix "b"; the later put then replaces the earlier
            // entry.
            dst.put(prefix + mixed, String.valueOf(e.getValue()));
        }
        return dst;
    }

    /**
     * Returns running XOR totals: pref[i] is the XOR of the 64-bit words made for elements 0
     * through i. pref[0] is the first word, and pref[i] ^ pref[i - 1] recovers the word for
     * element i.
     */
    public long[] cumulativeLongs(int[] arr) {
        int state = this.seed;
        int acc = 315986869;
        int mix = Integer.reverseBytes(state) ^ 0x12d593b5;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[n];
        long folded = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                mix -= acc + acc;
            }
            state += this.seed * mix ^ ((acc | v) ^ acc & 0x146);
            int t = acc + ((mix + state) * 641 + (acc + acc));
            mix = state + state - Integer.rotateRight(t, v & 0x1f);
            int u = t - (v + state);
            acc = u * state + (Integer.lowestOneBit(u) ^ state);
            // Shift binds tighter than & and ^, so the high half is the rotated acc mixed with mix
            // and state, and the low half is acc masked to 32 bits.
            folded ^= (long) (Integer.rotateLeft(acc, 8) + mix ^ state) << 32 ^ acc & 0xffffffffL;
            pref[i] = folded;
        }
        return pref;
    }

    /**
     * Picks one of three adjustments from a rotation of a constant by t's low bits and runs two
     * conditional passes on v. It then returns the gcd of |x| and |y|, offset by the low bytes of
     * r and acc, XORed with r, a rotated acc and u.
     */
    public long mixPairLcm(int x, int y) {
        int mixed = x ^ y ^ this.seed;
        int acc = 315987601;
        int t = Integer.reverseBytes(mixed) ^ 0x12d59691;
        switch (Integer.rotateRight(315987601, t & 0x1f) & 3) {
            case 0:
                t += (t | x) ^ t & 0xc;
                break;
            case 1:
                t += mixed >> (this.seed & 0x1f);
                break;
            default:
                acc = (t | mixed) ^ t & 0x4c;
                break;
        }
        int u = t + (mixed + t + Integer.rotateRight(mixed, mixed & 0x1f));
        int w = mixed - ((u ^ x) - (Integer.highestOneBit(u) ^ acc));
        int v = w - ((w ^ w) - this.seed * w);
        int fc = 2;
        // fc is 1 and then 0 inside the body.
        while (fc-- > 0) {
            if (u * acc != u) v = (v ^ x) + Integer.rotateRight(acc, this.seed & 0x1f);
            else v ^= (Integer.bitCount(fc) ^ v) - (this.seed + acc);
        }
        int r = v - ((acc >> (x & 0x1f)) - (Integer.reverse(this.seed) ^ u));
        // Both offsets are at least 1, so Euclid's loop starts with a nonzero divisor.
        long ga = Math.abs((long) x) + (r & 0xff) + 1L;
        long gb = Math.abs((long) y) + (acc & 0xff) + 1L;
        long g;
        // Euclid's algorithm
        while (gb != 0) {
            g = ga % gb;
            ga = gb;
            gb = g;
        }
        return ga ^ (r ^ Integer.rotateLeft(acc, 1) ^ u);
    }

    /**
     * Scrambles up to 32 ints position by position: acc adds acc ^ v on each step, and a selector
     * from acc and mix picks one of three further updates before the output is formed.
     */
    public int[] mixInts(int[] arr) {
        int state = this.seed;
        int acc = 315986792;
        int mix = Integer.reverse(state) ^ 0x12d59368;
        int m = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] res = new int[m];
        int i = 0;
        while (i < m) {
            int v = arr[i];
            int t = state + (state - this.seed);
            int u = t ^ ((t + v) * 431 ^ acc * t);
            acc += acc ^ v;
            state = u ^ acc + mix;
            int shift = acc & 0x1f;
            mix += (mix + state) * 869 ^ Integer.rotateRight(mix, shift);
            // Values 2 and 3 share the default branch.
            switch (((acc | mix) ^ acc & 0x9f) & 3) {
                case 0:
                    mix += (Integer.bitCount(acc) ^ state) - Integer.rotateRight(mix, shift);
                    break;
                case 1:
                    mix ^= mix - acc - Integer.rotateRight(mix, v & 0x1f);
                    break;
                default:
                    state -= acc << (state & 0x1f);
                    break;
            }
            res[i] = Integer.rotateLeft(acc, 8) - mix ^ state;
            i++;
        }
        return res;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, ending a piece after any character
     * whose mixed value has its low three bits clear. The pieces rejoin to that prefix and none is
     * empty; null or empty text yields an empty array.
     */
    public String[] splitByHash(String text) {
        int state = this.seed;
        int acc = 315987560;
        int mix = Integer.bitCount(state) ^ 0x12d59668;
        String t = (text == null) ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int b = 2;
            while (b-- > 0) {
                acc -= mix ^ c;
                state -= state << (b & 0x1f);
            }
            int shift = acc + (state ^ c);
            state -= mix * c - (mix >>> (mix & 0x1f));
            acc = mix >> (shift & 0x1f) ^ state - mix;
            cur.append(c);
            // The character is appended before the test, so a cut falls after it.
            if (((Integer.rotateLeft(acc, 16) + mix ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Adds the trailing piece that did not end on a cut; the length check keeps empty strings
        // out.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Running XOR totals like cumulativeLongs, but with h in the low half of each 64-bit word;
     * pref[i] ^ pref[i - 1] gives element i's word.
     */
    public long[] cumulativeHashes(int[] arr) {
        int t = this.seed;
        int h = 315986898;
        int mix = Integer.bitCount(t) ^ 0x12d593d2;
        // A null or empty array gives n = 0; otherwise at most 32 elements are read.
        int n = 0 == (arr == null ? 0 : arr.length) ? 0 : Math.min(arr.length, 32);
        long[] pref = new long[n];
        long folded = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int key = t + (((h | h) ^ h & 0x5b) - ((t | h) ^ t & 0x20a));
            if (Integer.rotateRight(key, h & 0x1f) != key) {
                key += (key >>> (this.seed & 0x1f)) + (key + v) * 253;
            } else {
                h -= h ^ mix;
            }
            int current = this.seed;
            int w = key - (((h | current) ^ h & 0xc3) - (mix << (current & 0x1f)));
            // This takes the low two bits of (mix + h) * 553, and 2 and 3 both run default.
            switch ((mix + h) * 553 & 3) {
                case 0:
                    w += Integer.rotateLeft(h, mix & 0x1f);
                    break;
                case 1:
                    h -= (Integer.reverse(w) ^ mix) + (v ^ h);
                    break;
                default:
                    w = (w & 0x24f ^ (w | h)) + (current + w);
                    break;
            }
            t = (w ^ mix * mix + (h >> (this.seed & 0x1f)) | h) ^ h & 0x1a6;
            folded ^= (long) (Integer.rotateLeft(h, 26) - mix ^ t) << 32 ^ h & 0xffffffffL;
            pref[i] = folded;
        }
        return pref;
    }

    /**
     * Counts up to 32 strings under derived keys, each being the trimmed string plus one or two
     * hex digits of a five-bit mix. A key's count starts at 1 and rises by 1 per repeat, and the
     * LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int state = this.seed;
        int acc = 315987280;
        int mix = Integer.reverseBytes(state) ^ 0x12d59550;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 and keys on the empty string, so it is counted, not
            // skipped.
            int hv = (s == null) ? 0 : s.hashCode();

            for (int q = 0; q < 2; q++) {
                mix = Integer.lowestOneBit(hv) ^ state;
                state -= Integer.highestOneBit(acc) ^ acc;
            }

            int t = acc + (acc ^ mix);
            acc = t + (state >> (t & 0x1f));
            int u = mix + (acc - state);
            state -= u + state + (state - hv);

            int left;
            int right;
            if ((Integer.lowestOneBit(this.seed) ^ u) > hv) {
                left = u - (Integer.reverseBytes(u) ^ state ^ state + state);
                right = (hv ^ left) - (left + state);
            } else {
                left = Integer.rotateLeft(state, state & 0x1f);
                right = acc + state;
            }
            mix = (left ^ right) * acc;

            // The suffix is 0 to 1f in hex with no padding, so "a" with suffix "1f" and "a1" with
            // suffix "f" share a key and are counted together.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 29) + mix ^ state) & 0x1f);
            Integer ci = map.get(key);
            map.put(key, ci == null ? 1 : ci + 1);
        }
        return map;
    }

    /**
     * Adds one increment of 1 to 4 per character to one of 13 bins. A string of n characters (n
     * capped at 64) adds between n and 4n in total, and null or empty text returns 13 zeros.
     */
    public int[] bucketHistogram(String text) {
        int hv = this.seed;
        int acc = 315987579;
        int hmix = Integer.reverse(hv) ^ 0x12d5967b;

        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);

        int[] bins = new int[13];

        for (int i = 0; i < n; i++) {
            t.charAt(n - 1 - i);
            int u = (hv ^ (hv - acc ^ ((hmix | hv) ^ hmix & 0x54))) + (hmix + hmix) * 57;
            int w = u ^ hmix + u;
            int rounds = 2;
            while (rounds-- > 0) {
                // acc - rounds <= acc fails only when the subtraction wraps, which needs rounds 1
                // and acc equal to Integer.MIN_VALUE; only then does the else branch run.
                if (acc - rounds <= acc) hmix = hmix ^ Integer.bitCount(w) ^ w - w;
                else acc = (this.seed + hmix) * 433;
            }
            hv = w - (Integer.rotateLeft(hmix, w & 0x1f) + ((hmix | hmix) ^ hmix & 0x21d));
            int off = 3;
            do {
                hmix ^= hv >>> (hv & 0x1f);
                hv ^= hv << (this.seed & 0x1f) ^ (Integer.reverseBytes(off) ^ acc);
            } while (--off > 0);
            hmix -= Integer.rotateLeft(hv, this.seed & 0x1f) ^ hmix - acc;
            int idx = (Integer.rotateLeft(acc, 12) + hmix ^ hv) & 0x7fffffff;
            // Masking idx to non-negative keeps idx % 13 within 0..12.
            bins[idx % 13] += (hmix & 3) + 1;
        }
        return bins;
    }

    /**
     * Digest over at most 16 by 16 cells, rows read right to left and null rows skipped. Four
     * conditional passes per cell grow h2 or lower state, then the cell's low five bits set the
     * shifts used to build t and u.
     */
    public long digestMatrixMix(int[][] mm) {
        int state = this.seed;
        int h1 = 315987502;
        int h2 = Integer.bitCount(state) ^ 0x12d5962e;
        int lim = (mm == null) ? 0 : Math.min(mm.length, 16);
        for (int i = 0; i < lim; i++) {
            int[] row = mm[i];
            if (row == null) continue;
            int le = Math.min(row.length, 16);
            for (int j = 0; j < le; j++) {
                int v = mm[i][le - 1 - j];
                for (int k = 0; k < 4; k++) {
                    if (state >>> (this.seed & 0x1f) > 28) h2 += state;
                    else state -= Integer.highestOneBit(h2) ^ h1;
                }
                int rotated = Integer.rotateRight(h1, state & 0x1f);
                int shift = v & 0x1f;
                int t = rotated - (h1 << shift);
                int u = h1 + (state >> shift);
                state ^= t + t - (state + u) * 225;
                h1 = u - state * u;
                h2 = t ^ h1 + state;
            }
        }
        // The high half mixes the rotated h1 with h2 and state, and the low half is h1.
        return (long) (Integer.rotateLeft(h1, 9) + h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Buckets up to 32 values into six keys; the LinkedHashMap lists buckets in the order their
     * first value arrived, and the lists store t ^ mix.
     */
    public Map<Integer, List<Integer>> groupByHashSix(int[] arr) {
        int state = this.seed;
        int acc = 315987586;
        int mix = Integer.reverseBytes(state) ^ 0x12d59682;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int t = arr[i];
            // k runs from 4 down to 1. mix + acc > acc is a signed test on a wrapping sum, so it
            // is not simply whether mix is positive.
            for (int k = 4; k > 0; k--) {
                if (mix + acc > acc) state = (state + state) * 545;
                else mix ^= acc + k;
            }
            if (Integer.rotateLeft(acc, t & 0x1f) < t) {
                int u = mix + ((Integer.reverseBytes(state) ^ mix) + (acc ^ mix));
                mix = u ^ (state - u ^ state * t);
            } else {
                acc = mix - acc;
            }
            state = Integer.rotateRight(state ^ mix + mix + mix * acc, mix & 0x1f) - (this.seed + acc);
            acc = acc * t - (acc ^ mix);
            int r = (Integer.rotateLeft(acc, 12) + mix ^ state) & 0x7fffffff;
            // r is non-negative after the mask, so key is 0..5.
            int key = r % 6;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            list.add(t ^ mix);
        }
        return buckets;
    }

    /**
     * Scales each of up to 32 doubles by k / (|mix| + 1) with k in 1..128, so signs are kept,
     * zeros stay zero, NaN stays NaN and infinities stay infinite. A value of 2.0 with k = 6 and
     * mix = -3 gives 2.0 * 6 / 4 = 3.0.
     */
    public double[] scaleDoubles(double[] values) {
        int state = this.seed;
        int acc = 315987011;
        int mix = Integer.bitCount(state) ^ 0x12d59443;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        int k = 0;
        while (k < n) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern, so 2.0 and 4.0 both
            // give m = 0.
            int m = (int) Double.doubleToLongBits(values[k]);
            acc += Integer.rotateRight(state, acc & 0x1f);
            if (state + state > 27) {
                int t = mix + (acc * m + (acc + m) * 331);
                mix = t + this.seed * t;
            } else {
                state = Integer.rotateRight(state, mix & 0x1f);
            }
            int shift = m & 0x1f;
            mix += (mix << (state & 0x1f)) - (mix >>> shift);
            Integer.rotateLeft(state, shift);
            for (int j = 0; j < 3; j++) {
                mix -= acc * acc;
            }
            state ^= Integer.reverseBytes(mix) ^ acc;
            // (double) mix is exact, and taking its absolute value avoids the overflow int
            // Math.abs has for Integer.MIN_VALUE.
            out[k] = values[k] * (((Integer.rotateLeft(acc, 21) + mix ^ state) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
            k++;
        }
        return out;
    }

    /**
     * Mixes one int with the seed: three passes adjust h, a comparison of u's bit count with w
     * decides whether w or h changes, and the result combines the rotated u with h and w.
     */
    public int mixSingle(int x) {
        int mixed = this.seed ^ x;
        int h = Integer.bitCount(mixed) ^ 0x12d59619;
        for (int j = 3; j > 0; j--) {
            if (mixed << (j & 0x1f) == j) h = (this.seed ^ mixed) - Integer.rotateRight(315987481, h & 0x1f);
            else h -= (this.seed | mixed) ^ mixed & 0x3aa;
        }
        int t = (315987481 + mixed) * 771;
        int u = t + (t + mixed) * 11;
        int w = mixed - (h - x);
        if ((Integer.bitCount(u) ^ h) >= w) {
            int q = h ^ w;
            w = (q | u) ^ q & 0x4b ^ q;
        } else {
            h ^= (w | h) ^ w & 0x297;
        }
        return Integer.rotateLeft(u, 21) + h ^ w;
    }

    /**
     * Digest over at most 16 by 16 cells, rows read right to left and null rows skipped. Each cell
     * updates h1 and h2 from its bytes and highest bit, three passes rebuild h1 from h2 and state,
     * and a branch then moves state.
     */
    public long digestMatrixAlt(int[][] mat) {
        int state = this.seed;
        int h1 = 315987434;
        int h2 = Integer.reverseBytes(state) ^ 0x12d595ea;
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][cols - 1 - j];
                int shift = h2 & 0x1f;
                int t = h1 + (Integer.rotateLeft(h1, shift) ^ this.seed * state);
                h1 = t - ((h2 << shift) + (Integer.reverseBytes(v) ^ t));
                int u = h2 - (Integer.highestOneBit(v) ^ state);
                h2 = u ^ this.seed * h1 + ((u | u) ^ u & 0x4c);
                for (int k = 0; k < 3; k++) {
                    h1 = (Integer.reverse(this.seed) ^ h2) - (Integer.reverseBytes(state) ^ state);
                    h2 ^= h1 ^ h1;
                }
                if ((Integer.lowestOneBit(h2) ^ h2) <= h2) {
                    state -= Integer.rotateLeft(h1, this.seed & 0x1f);
                    h2 -= v + state ^ (Integer.bitCount(h2) ^ state);
                } else {
                    state += Integer.highestOneBit(this.seed) ^ h1;
                }
            }
        }
        // The high half mixes the rotated h1 with h2 and state, and the low half is h1.
        return (long) (Integer.rotateLeft(h1, 3) - h2 ^ state) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters like splitByHash, but cuts after a character whose mixed
     * value has bits 0 and 2 both clear. The pieces rejoin to that prefix and none is empty.
     */
    public String[] splitByHashMask(String input) {
        int state = this.seed;
        int h1 = 315986911;
        int h2 = Integer.reverseBytes(state) ^ 0x12d593df;
        String t = input == null ? "" : input;
        int lim = Math.min(t.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder acc = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = t.charAt(i);
            int u = (h2 | h1) ^ h1 & 0x195;
            h2 = u + (this.seed * state ^ Integer.rotateRight(u, state & 0x1f));
            switch (((h2 | c) ^ h2 & 0x1d3) & 3) {
                case 0:
                    h1 ^= state * h1;
                    break;
                case 1:
                    h1 += state - c - ((state | state) ^ state & 0x3e1);
                    break;
                default:
                    h2 += h1 * state ^ h2 >> (c & 0x1f);
                    break;
            }
            // The three terms are zero, a masked h1 and (state + c) * 895, folded into h2 in that
            // order.
            int[] terms = {state ^ state, (h1 | h1) ^ h1 & 0x232, (state + c) * 895};
            for (int k = 0; k < 3; k++) {
                int term = terms[k];
                h2 += term * state ^ state + term;
            }
            int w = state - (state + h1);
            state = w ^ w - h1 + Integer.rotateLeft(h2, h2 & 0x1f);
            acc.append(c);
            // & 5 tests bits 0 and 2, so mixed values 2 or 8 cause a cut while 1 or 4 do not.
            if (((Integer.rotateLeft(h1, 31) ^ state ^ h2) & 5) == 0) {
                out.add(acc.toString());
                acc.setLength(0);
            }
        }
        if (acc.length() > 0) out.add(acc.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Digest over at most 16 by 16 cells, rows right to left and null rows skipped. Four passes
     * per cell compare the bit-reversed pass number with h1 to pick an update, then t, u, state
     * and h2 are rebuilt.
     */
    public long digestMatrixLoop(int[][] m) {
        int state = this.seed;
        int h1 = 315987081;
        int h2 = Integer.bitCount(state) ^ 0x12d59489;
        int r = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][c - 1 - j];
                for (int k = 0; k < 4; k++) {
                    if ((Integer.reverse(k) ^ h1) <= 14) h1 -= this.seed ^ state ^ (Integer.bitCount(state) ^ h1);
                    else h1 += h1 - h2 ^ h1 - k;
                }
                // Integer.reverseBytes(1) is 0x01000000 and is XORed with state minus the masked
                // h2 before the outer subtraction.
                int t = (state - ((h2 | h2) ^ h2 & 0x366) ^ Integer.reverseBytes(1)) - ((h1 | h2) ^ h1 & 0x190);
                int u = h2 ^ h1 * h1 - (h2 + h1);
                state = t - (Integer.rotateLeft(h1, t & 0x1f) - (Integer.lowestOneBit(t) ^ h1));
                h2 = u - (Integer.bitCount(state) ^ h1 ^ state + u);
            }
        }
        return (long) (Integer.rotateLeft(h1, 14) ^ state ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /**
     * Returns the index of the last of the first 32 elements at which the running mix equals
     * target, or -1 when none does or the array is null or empty; the mix at each index depends on
     * all earlier elements.
     */
    public int findIndexMixed(int[] arr, int target) {
        int mix = this.seed ^ target;
        int res = 315987431;
        int carry = Integer.reverseBytes(mix) ^ 0x12d595e7;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int k = arr[i];
            int t = Integer.reverseBytes(this.seed) ^ res;
            int current = this.seed;
            int u = ((mix ^ (mix + res) * 221) - current ^ t) - ((carry | res) ^ carry & 0x2bd);
            carry += res >> (k & 0x1f);
            mix = u + (carry - Integer.rotateLeft(u, current & 0x1f));
            int w = res * mix;
            res = w + (w - k);
            // found is reassigned without breaking, so a later match overwrites an earlier one:
            // matches at 2 and 7 return 7.
            if ((Integer.rotateLeft(res, 21) - carry ^ mix) == target) found = i;
        }
        return found;
    }

    /**
     * Like scrambleString, reads the input from its end and emits one character from code 32 to 95
     * per input character, at most 64.
     */
    public String scrambleStringAlt(String s) {
        int state = this.seed;
        int acc = 315987469;
        int mix = Integer.reverse(state) ^ 0x12d5960d;
        s = s == null ? "" : s;
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int current = this.seed;
            int t = mix + ((acc + current) * 605 - current * acc);
            mix = t - t * state;
            int e = state - acc + (mix + ch) * 119;
            acc += Integer.reverse(acc) ^ mix ^ (Integer.bitCount(this.seed) ^ acc);
            state = e - (e - ch) - ((acc | ch) ^ acc & 0x187);
            // A nonzero selector XORs one of two left/right pairs into state; zero XORs mix into
            // acc instead.
            int sel = acc - ch & 3;
            if (sel != 0) {
                int left;
                int right;
                if (sel != 1) {
                    left = mix * mix;
                    right = (acc + mix) * 761;
                } else {
                    left = ch + acc;
                    right = acc >>> (state & 0x1f);
                }
                state ^= left ^ right;
            } else {
                acc ^= mix;
            }
            sb.append((char) (((Integer.rotateLeft(acc, 15) + mix ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles up to 32 ints using three-round and three-step inner loops, then orders them with
     * the same insertion sort as sortIntsBySwitch, so asc true puts larger values first.
     */
    public int[] sortIntsByShell(int[] arr, boolean asc) {
        int h = this.seed;
        int acc = 315987523;
        int hs = Integer.reverse(h) ^ 0x12d59643;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        int i = 0;
        while (i < n) {
            int g = arr[i];
            int k = 3;
            while (k > 0) {
                hs ^= (acc >>> (g & 0x1f)) + (Integer.reverse(this.seed) ^ hs);
                acc = acc - hs - Integer.rotateRight(h, this.seed & 0x1f);
                k--;
            }
            hs ^= (g + acc) * 713;
            int shift = acc & 0x1f;
            int m = 0;
            while (m < 3) {
                // acc does not change inside this loop, so h drops by 3 * ((acc + acc) * 697)
                // modulo 2^32.
                h -= (acc + acc) * 697;
                m++;
            }
            h ^= this.seed + acc + Integer.rotateLeft(acc, shift);
            int t = acc - h * acc;
            acc = t - (hs ^ t);
            out[i] = Integer.rotateLeft(acc, 18) - hs ^ h;
            i++;
        }
        // insertion sort
        for (int a1 = 1; a1 < n; a1++) {
            int key = out[a1];
            int j = a1 - 1;
            while (j >= 0) {
                boolean cond = asc ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Like findIndexMixed: the last index among the first 32 elements whose running mix equals q,
     * else -1.
     */
    public int findMatchIndex(int[] arr, int q) {
        int hs = this.seed ^ q;
        int acc = 315987250;
        int hs2 = Integer.reverse(hs) ^ 0x12d59532;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int value = arr[i];
            hs -= hs2 * acc - (Integer.highestOneBit(value) ^ hs2);
            int t = hs2 - ((hs2 | hs) ^ hs2 & 0x177 ^ acc >>> (hs2 & 0x1f));
            int m = t * acc & 3;
            switch (m) {
                case 0:
                    t = t & 0x394 ^ (t | hs);
                    break;
                case 1:
                    t += (this.seed + hs) * 17;
                    break;
                case 2:
                    hs ^= hs ^ acc ^ this.seed * t;
                    break;
                case 3:
                    acc += t - value ^ (acc ^ t);
                    break;
                default:
                    t ^= t - value ^ ((acc | acc) ^ acc & 0xa8);
                    break;
            }
            acc -= acc * t - (acc >> (acc & 0x1f));
            hs2 = t + (Integer.rotateRight(acc, t & 0x1f) + (t ^ t));
            // A later match overwrites found, so the last matching index is returned.
            if ((Integer.rotateLeft(acc, 20) + hs2 ^ hs) == q) found = i;
        }
        return found;
    }

    /**
     * Digest where h1 gets two conditional updates per cell, acc is rebuilt from the cell's bit
     * count, h1 and t, and h2 from acc and the cell; rows are read right to left and null rows
     * skipped.
     */
    public long digestMatrixXor(int[][] matrix) {
        int h1 = this.seed;
        int acc = 315987121;
        int h2 = Integer.reverseBytes(h1) ^ 0x12d594b1;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = matrix[i];
            if (r == null) continue;
            int c = Math.min(r.length, 16);
            for (int j = 0; j < c; j++) {
                int v = matrix[i][c - 1 - j];
                for (int k = 0; k < 2; k++) {
                    h1 ^= (h2 + h1) * 771 < h2 ? acc * v - h1 * h1 : h1 ^ h1;
                }
                int t = ((h2 + h1) * 379 ^ (Integer.reverse(h2) ^ h2) ^ acc) + (h1 >> (h1 & 0x1f));
                acc = Integer.bitCount(v) ^ h1 ^ t;
                h2 = (acc | v) ^ acc & 0xb;
            }
        }
        // The high half mixes the rotated acc with h1 and h2, and the low half is acc.
        return (long) (Integer.rotateLeft(acc, 22) ^ h1 ^ h2) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Scales up to 32 doubles like scaleDoubles, by a factor from 1 to 128 divided by |mix| + 1,
     * so signs, zeros, NaN and infinities are kept.
     */
    public double[] scaleDoublesAlt(double[] vals) {
        int base = this.seed;
        int tick = 315987407;
        int mix = Integer.reverse(base) ^ 0x12d595cf;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int[] shifts = new int[2];
            // Only the low 32 bits of the bit pattern feed v, and v enters the state only through
            // the second rotation amount.
            int v = (int) Double.doubleToLongBits(vals[i]);
            tick += base * tick;
            mix -= tick - base;
            shifts[0] = (tick + tick) * 617;
            shifts[1] = mix - v;
            for (int k = 0; k < 2; k++) {
                base ^= Integer.rotateRight(mix, shifts[k] & 0x1f);
            }
            base -= Integer.rotateRight(tick, mix & 0x1f) + (this.seed + tick) * 579;
            out[i] = vals[i] * (((Integer.rotateLeft(tick, 29) - mix ^ base) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints into one: three passes XOR u * u into m, a two-bit selector picks one update,
     * and m is rotated by the seed before the final combination.
     */
    public int mixPairRotate(int x, int y) {
        int mixed = y ^ x ^ this.seed;
        int t = Integer.bitCount(mixed) ^ 0x12d594ed;
        int m = 315987181 - (t ^ t);
        int u = mixed - (Integer.bitCount(mixed) ^ t);
        Integer.bitCount(this.seed);
        int i = 0;
        while (i < 3) {
            m ^= u * u;
            i++;
        }
        int state = this.seed;
        // With a seed whose low five bits are 2 or more, the shift clears t's two low bits, so the
        // selector is 0 and case 0 runs.
        switch (t << (state & 0x1f) & 3) {
            case 0:
                m ^= x ^ u;
                break;
            case 1:
                u += t + m;
                break;
            case 2:
                u ^= u >>> (state & 0x1f);
                break;
            case 3:
                u -= x;
                u ^= t * state;
                break;
            default:
                m += t ^ u;
                break;
        }
        int rotated = Integer.rotateRight(m, state & 0x1f);
        int w = (Integer.highestOneBit(this.seed) ^ rotated) + (t - u);
        // A left rotation by 31 equals a right rotation by one.
        return Integer.rotateLeft(rotated + (w + w - ((t | rotated) ^ t & 0x20c)), 31) ^ w ^ t;
    }

    /**
     * Buckets up to 32 values into keys 0..2 of a TreeMap, walking the array from its last
     * element, so each list holds values in reverse array order; the lists store x ^ h2.
     */
    public Map<Integer, List<Integer>> groupByHashMod(int[] arr) {
        int h3 = this.seed;
        int h1 = 315987433;
        int h2 = Integer.reverseBytes(h3) ^ 0x12d595e9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            int h4 = (h2 + h1) * 763 - h3 * h3;
            int sum = h1 + h3;
            h2 = h4 + this.seed ^ h4 + sum;
            h3 ^= h2 >>> (x & 0x1f);
            int cnt = 1;
            // The body runs once, with cnt already 0 inside it.
            while (cnt-- > 0) {
                if (h2 - sum <= sum) h2 ^= (h2 ^ h2) + (sum ^ sum);
                else h2 += ((h3 | cnt) ^ h3 & 0x21c) - (this.seed + h3);
            }
            h1 = sum ^ (Integer.bitCount(this.seed) ^ h2);
            for (int k = 0; k < 2; k++) {
                int shift = h1 & 0x1f;
                int t = h3 - (Integer.rotateRight(h1, shift) - (h3 >>> shift));
                h3 = t ^ (t - this.seed ^ t >>> (k & 0x1f));
            }
            int idx2 = (Integer.rotateLeft(h1, 14) - h2 ^ h3) & 0x7fffffff;
            // idx2 is non-negative, so key2 is 0, 1 or 2.
            int key2 = idx2 % 3;
            List<Integer> list = groups.get(key2);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(key2, list);
            }
            list.add(x ^ h2);
        }
        return groups;
    }

    /**
     * Mixes one int: x's low five bits set shift, a two-bit choice from aux picks one of four
     * updates, and three rounds fold h2 shifted by shift into m.
     */
    public int mixSingleShift(int x) {
        int mixed = this.seed ^ x;
        int m = 315987496;
        int h = Integer.bitCount(mixed) ^ 0x12d59628;
        int shift = x & 0x1f;
        int h2 = 315987496 << (mixed - Integer.rotateLeft(315987496, shift) & 0x1f);
        int aux = Integer.rotateLeft(h2, this.seed & 0x1f);
        int n = 3;
        int choice = aux & 3;
        switch (choice) {
            case 0:
                m = 0x12d59628 ^ ((h | 0x12d59628) ^ h & 0x28f);
                break;
            case 1:
                h2 ^= h + 315987496;
                break;
            case 2:
                // h2 - h2 is zero, so this branch makes s1 zero in every later round.
                h2 -= h2;
                break;
            default:
                h -= this.seed + h;
                break;
        }
        int current;
        do {
            int s1 = h2 >>> shift;
            current = this.seed;
            m = m - (s1 - ((h2 | current) ^ h2 & 0xb0)) ^ (h2 ^ h2);
        } while (--n > 0);
        // The do-while runs at least once, so current holds the seed here.
        return h2 - (h * current + (h2 + h2)) ^ Integer.rotateLeft(m, 13) - (m ^ m);
    }

    /**
     * Emits one character from code 32 to 95 per input character, reading forward; null or empty
     * input gives the empty string, and at most 64 characters are read.
     */
    public String scrambleStringRotate(String s) {
        int h1 = this.seed;
        int h2 = 315987300;
        int h3 = Integer.reverse(h1) ^ 0x12d59564;
        // Null gives n = 0, so s.charAt is never reached with a null s.
        int n = s == null ? 0 : Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            h2 = (h2 + s.charAt(i)) * 631 ^ Integer.rotateLeft(h3, h1 & 0x1f) ^ h1 - h3;
            int sw = h3 - h2 & 3;
            switch (sw) {
                case 0:
                    h3 += Integer.bitCount(h2) ^ h2;
                    break;
                case 1:
                    h1 = h3 * h2;
                    break;
                default:
                    // default is the last case, so the lack of a break simply ends the switch.
                    h2 = (h2 + h1) * 719 - (h2 + h3);
            }
            h3 -= Integer.rotateLeft(h3, h2 & 0x1f) + ((h2 | h2) ^ h2 & 0x209);
            h1 -= Integer.rotateLeft(h3, h1 & 0x1f) - (Integer.highestOneBit(h1) ^ h3);
            int idx = (Integer.rotateLeft(h2, 10) - h3 ^ h1) & 0x3f;
            sb.append((char) (idx + 32));
        }
        return sb.toString();
    }

    /**
     * Buckets up to 32 values into keys 0..4 of a TreeMap; h2 is recomputed for each element and
     * the lists store x ^ h2.
     */
    public Map<Integer, List<Integer>> groupByHashFive(int[] arr) {
        int h = this.seed;
        int h2 = Integer.reverse(h) ^ 0x12d595d1;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int prev = h & 0x35c ^ (h | 0x12d595d1);
            // (h2 - 315987409) - h2 is the negated constant under wrapping arithmetic, so h2 holds
            // -315987409 from the first element on.
            h2 = h2 - 315987409 - h2;
            int offset;
            switch (prev >> (h2 & 0x1f) & 3) {
                case 0:
                    offset = prev - h2;
                    break;
                case 1:
                    offset = (this.seed + prev) * 157;
                    break;
                case 2:
                    offset = Integer.rotateLeft(315987409, this.seed & 0x1f);
                    break;
                default:
                    offset = (h2 << (this.seed & 0x1f)) + ((h2 | prev) ^ h2 & 0x13c);
            }
            h = prev - offset;
            Integer.rotateLeft(315987409, x & 0x1f);
            Integer.lowestOneBit(315987409);
            for (int k = 0; k < 3; k++) {
                // Each pass adds h2 ^ h using the h updated by the previous pass.
                h += h2 ^ h;
            }
            int mixed = Integer.rotateLeft(315987409, 4) ^ h ^ h2;
            int bucket = (mixed & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ h2);
        }
        return buckets;
    }

    /**
     * Derives d1, d2 and q from the mixed inputs and runs four conditional passes and two update
     * rounds on t, d2 and q. It returns the gcd of |x| and |y|, offset by the low bytes of d2 and
     * t, XORed with a mix of t, u and d2.
     */
    public long mixPairSum(int x, int y) {
        int h = x ^ y ^ this.seed;
        int t = 315987052;
        int p = Integer.reverseBytes(h) ^ 0x12d5946c;
        int d1 = p + ((Integer.highestOneBit(this.seed) ^ p) + 1638460760)
                + ((this.seed + 315987052) * 721 - ((h | h) ^ h & 0x226));
        int d2 = -2117792368 + h;
        int q = d1 - (h - 1801805316);
        for (int i = 0; i < 4; i++) {
            // q * q is a wrapping signed product and can read as negative, which changes which
            // branch runs.
            if (q * q >= d2) t = q + this.seed;
            else q += d2 + d2;
        }
        for (int i = 0; i < 2; i++) {
            d2 += (Integer.lowestOneBit(t) ^ d2) + (q - t);
            t -= (t | q) ^ t & 0x1e1 ^ ((t | d2) ^ t & 0x2ee);
        }
        int u = q + (Integer.lowestOneBit(x) ^ d2);
        long lhs = Math.abs((long) x) + (d2 & 0xff) + 1L;
        long rhs = Math.abs((long) y) + (t & 0xff) + 1L;
        long rem;
        // Euclid's algorithm
        while (rhs != 0) {
            rem = lhs % rhs;
            lhs = rhs;
            rhs = rem;
        }
        return lhs ^ (Integer.rotateLeft(t, 21) + u ^ d2);
    }

    /**
     * Branches on seed * t < 7 and on t * x == d to form d, g and w, then returns the gcd of |x|
     * and |y|, offset by the low bytes of u and g, XORed with u, a rotated g and w.
     */
    public long mixPairProduct(int x, int y) {
        int h = x ^ y ^ this.seed;
        int c = Integer.reverse(h) ^ 0x12d593c7;
        // Under wrapping arithmetic this simplifies to 2 * 315986887 - h.
        int t = 315986887 - (h + h - (h + 315986887));
        int t2 = h + ((h ^ h) - (h + c));
        if (this.seed * t < 7) {
            t2 -= (t2 | t) ^ t2 & 0x7e;
        } else {
            c += c - t2 * t;
        }
        int d = t2 ^ (t2 * x ^ t << (x & 0x1f));
        int w = c - ((d | c) ^ d & 0x40);
        int g;
        if (t * x == d) {
            d -= (d + t) * 211 ^ (w + w) * 587;
            g = t + (Integer.reverseBytes(x) ^ d);
        } else {
            g = t ^ w;
        }
        int u = d + (g ^ w);

        // Both operands are at least 1, so the loop never divides by zero.
        long ua = Math.abs((long) x) + (u & 0xff) + 1L;
        long ub = Math.abs((long) y) + (g & 0xff) + 1L;

        long temp;
        // Euclid's algorithm
        while (ub != 0) {
            temp = ua % ub;
            ua = ub;
            ub = temp;
        }
        return ua ^ (u ^ Integer.rotateLeft(g, 1) + w);
    }

    /**
     * Builds t0 and t2 from z, x and the seed, replaces z with seed * t0, and returns the gcd of
     * |x| and |y|, offset by the low bytes of z and t2, XORed with z, a rotated t2 and t0.
     */
    public long mixPairMasked(int x, int y) {
        int z = x ^ y ^ this.seed;
        int t0 = (Integer.bitCount(z) ^ 0x12d594d5) - (315987157 >>> (x & 0x1f))
                ^ (z >>> (this.seed & 0x1f) ^ (0x12d594d5 ^ x));
        int t2 = 0x12d594d5 ^ (z ^ x) + Integer.rotateLeft(t0, t0 & 0x1f);
        int i = 0;
        while (i < 3) {
            // Every pass assigns the same product, so z ends as seed * t0 whatever it held before.
            z = this.seed * t0;
            i += 1;
        }
        long p = Math.abs((long) x) + (z & 0xff) + 1L;
        long q = Math.abs((long) y) + (t2 & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0) {
            long nex = p % q;
            p = q;
            q = nex;
        }
        return p ^ (z ^ Integer.rotateLeft(t2, 20) + t0);
    }

    /**
     * Running sums rather than XORs: each element's 64-bit word is added to k with wrapping, so
     * out[i] - out[i - 1] recovers the word for element i.
     */
    public long[] cumulativeMixes(int[] arr) {
        int s = this.seed;
        int m = 0x12d594aa ^ Integer.bitCount(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long k = 0;
        int i = 0;
        while (i < n) {
            int v = arr[i];
            int t = m << (this.seed & 0x1f);
            int shift = v & 0x1f;
            int u = t ^ m >> shift;
            m -= (s + s) * 251 - (u + v) * 419;
            int w = u - (m - s - Integer.rotateLeft(s, shift));
            s = (s ^ m >> shift) + (m + v);
            int j = 0;
            while (j < 4) {
                int current = this.seed;
                if ((w & 0x14e ^ (w | current)) >= j) w = s ^ m ^ w << (current & 0x1f);
                else s += (m + w) * 99 + (m ^ w);
                j++;
            }
            switch ((Integer.highestOneBit(v) ^ w) & 3) {
                case 0:
                    s += m - s - (w >>> (s & 0x1f));
                    break;
                case 1:
                    m -= m ^ m;
                    break;
                case 2:
                    m -= Integer.rotateRight(w, this.seed & 0x1f);
                    break;
                case 3:
                    m ^= Integer.rotateRight(w, w & 0x1f);
                    break;
                default:
                    w -= m ^ s;
            }
            // Shift binds before & and ^, so the low half is w and the high half is the rotated w
            // mixed with m and s.
            k += w & 0xffffffffL ^ (long) (Integer.rotateLeft(w, 17) - m ^ s) << 32;
            out[i] = k;
            i++;
        }
        return out;
    }

    /**
     * Scrambles up to 32 ints, then insertion-sorts them like sortIntsBySwitch, so asc true puts
     * larger values first.
     */
    public int[] sortIntsMixed(int[] input, boolean asc) {
        int state = this.seed;
        int acc = 315986738;
        int mix = Integer.bitCount(state) ^ 0x12d59332;
        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            int t = state + (Integer.rotateRight(mix, acc & 0x1f) ^ mix >>> (state & 0x1f));
            int u = t + (t - mix);
            int w = (u ^ acc) + (Integer.bitCount(u) ^ mix);
            int c = mix + (acc * mix ^ w + w);
            state = acc - v ^ w;
            // state ^ acc equals acc only when state is 0, so the else branch runs only for a zero
            // state.
            if ((state ^ acc) != acc) {
                acc = Integer.rotateRight(c, this.seed & 0x1f) - (Integer.reverse(c) ^ c);
            } else {
                c += c ^ acc;
            }
            int d = c ^ (Integer.reverseBytes(acc) ^ state) + ((acc | c) ^ acc & 0x84);
            int e = d | acc;
            mix = d - ((d & 0x154 ^ e) + (e ^ acc & 0x1e6));
            out[i] = Integer.rotateLeft(acc, 5) - mix ^ state;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean swap = asc ? (out[j] < key) : (out[j] > key);
                if (!swap) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }
}
