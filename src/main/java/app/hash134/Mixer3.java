/*
 * Deterministic mixing functions turn ints, longs, byte, double and int arrays, strings and string
 * maps into scrambled values, buckets, pieces or packed longs. Each method starts from the seed
 * field plus fixed constants and walks its input: at most 32 array elements or 64 characters, with
 * null read as empty. For each element it updates a few local int variables and derives that
 * element's output from them. No method writes a field, so calls need no order and do not affect
 * one another, but every result changes with whatever seed holds at the time of the call.
 */
package app.hash134;

import hashing20.ValueMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines for ints, longs, bytes, doubles and strings,
 * all keyed by {@link #seed}. Array and string inputs are capped at 32 and 64
 * elements respectively; {@code null} inputs are treated as empty.
 */
public final class Mixer3 {
    /**
     * Read by every method as the starting key; because it is public and mutable, assigning it
     * changes all later results.
     */
    public int seed = 941304;

    public final long salt = 694550088L;

    /**
     * Mixes a, b and seed into one int; the first XOR treats a and b alike, but later steps use a
     * on its own, so swapping the arguments generally changes the result.
     */
    public int combineInts(int a, int b) {
        int mixed = b ^ a ^ this.seed;
        int rev = Integer.reverse(mixed) ^ 0x2965fe6b;
        // Algebraically mixed - rev + a + (mixed ^ 0x2965fe6b); all arithmetic wraps on overflow.
        int acc = mixed - (rev - a - (mixed ^ 0x2965fe6b));
        // The shift distance is the low five bits of a, so it always lies in 0..31.
        int shifted = rev + (acc << (a & 0x1f));
        // Subtraction binds tighter than XOR, so the constant is XORed onto the difference, not
        // onto acc >> 11.
        int folded = (Integer.highestOneBit(acc) ^ shifted) - (acc >> 11) ^ 0x2965fe6b;
        int spread = (folded << (folded & 0x1f)) + Integer.rotateRight(folded, acc & 0x1f);
        // Parsed as (acc + spread) ^ (reverseBytes(acc) ^ spread) ^ shifted.
        int tail = acc + spread ^ (Integer.reverseBytes(acc) ^ spread) ^ shifted;
        int rounds = 2;
        do {
            acc += acc ^ tail;
            // (acc | acc) is acc, and & binds before ^, so spread is XORed with acc after clearing
            // the bits of 0x174 from it.
            spread ^= (acc | acc) ^ acc & 0x174;
        } while (--rounds > 0);
        // Parsed as acc ^ (rotateLeft(spread, 28) - tail).
        return acc ^ Integer.rotateLeft(spread, 28) - tail;
    }

    /**
     * Maps each of the first 64 characters, read from the last to the first, to one output char,
     * so the output length equals the capped input length.
     */
    public String scrambleText(String raw) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 694550417;
        int mix = swapped ^ 0x2965ff91;
        String text = (raw == null) ? "" : raw;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int pos = 0; pos < len; pos++) {
            // Reads back to front, so for input "abc" the loop sees 'c', 'b', 'a'.
            char c = text.charAt(len - 1 - pos);
            int next;
            if (acc * c != mix) {
                acc ^= (this.seed + acc) * 655;
                // Parsed as mix - ((acc * state) ^ (state + state)).
                next = mix - (acc * state ^ state + state);
            } else {
                next = mix ^ Integer.rotateLeft(state, acc & 0x1f);
            }
            state -= Integer.rotateLeft(state, this.seed & 0x1f) - state * next;
            acc -= state + c;
            // The two occurrences of next cancel, leaving seed + ((state | acc) ^ (state &
            // 0x249)); next affects the output only through state on the line above.
            mix = next - (next - this.seed - ((state | acc) ^ state & 0x249));
            for (int round = 0; round < 2; round++) {
                int step;
                // Rotating by 0 is the identity, so round 0 always takes this branch; in round 1
                // the test holds only when state is 0 or -1.
                if (Integer.rotateLeft(state, round & 0x1f) == state) {
                    mix = Integer.rotateLeft(mix, c & 0x1f);
                    step = Integer.reverseBytes(acc) ^ acc;
                } else {
                    step = mix >>> (this.seed & 0x1f);
                }
                mix += step;
            }
            // Masking to six bits and adding 32 keeps every char in 32..95; for example, low bits
            // 0 give a space and 63 gives '_'.
            out.append((char) (((Integer.rotateLeft(acc, 30) + mix ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scrambles one int: three rounds fold seed and bit-count state into m and y, then four rounds
     * shift m by y.
     */
    public int scrambleInt(int v) {
        int m = v ^ this.seed;
        int bits = Integer.bitCount(m);
        int y = 694550345;
        int n = bits ^ 0x2965ff49;
        int rounds = 3;
        do {
            // & binds before ^, so the added term is (m | y) ^ (m & 0x394).
            m += (m | y) ^ m & 0x394;
            // Parsed as (n - y) ^ (m >>> rounds); rounds takes the values 3, 2 and 1.
            y = n - y ^ m >>> (rounds & 0x1f);
        } while (--rounds > 0);
        int remaining = 4;
        while (remaining-- > 0) {
            // Neither y nor n changes inside this loop, so all four passes take the same branch.
            if ((Integer.reverse(y) ^ n) == 5) {
                // m ^ (m & 0x2ea) equals m with the 0x2ea bits cleared, and y * n is then added.
                m = (m & 0x2ea ^ (m | m)) + y * n;
            } else {
                m ^= y << (m & 0x1f);
            }
        }
        int s = y + (n + m);
        // This local copy shadows the field but holds the same value.
        int seed = this.seed;
        int t = n - (m + seed ^ n - s);
        // Parsed as (rotateLeft(...) + t) ^ (seed * s); inside the rotation, (t | t) ^ t & 9 is t
        // with bits 0 and 3 cleared.
        return Integer.rotateLeft(((t | t) ^ t & 9) + (t + s) ^ s, 17) + t ^ seed * s;
    }

    /**
     * Digests up to the first 64 characters in forward order into one printable char each, range
     * 32..95.
     */
    public String digestText(String raw) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int x = 694551083;
        int y = bits ^ 0x2966022b;
        String text = (raw == null) ? "" : raw;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            // (y - y) is 0 and x - (x + state) is -state, so x becomes -state no matter its
            // previous value.
            x = y - y ^ x - (x + state);
            y = ((x | c) ^ x & 0x78) - (state - x);
            // A signed comparison; shifting state left can make it negative, which then counts as
            // less than c.
            if (state << (c & 0x1f) < c) {
                // (y | y) ^ y & 0x1a0 is y with the bits of 0x1a0 cleared.
                x ^= (this.seed ^ state) - ((y | y) ^ y & 0x1a0);
                state -= y ^ x ^ (Integer.reverse(x) ^ state);
            } else {
                y -= Integer.lowestOneBit(this.seed) ^ x;
            }
            out.append((char) (((Integer.rotateLeft(x, 9) - y ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns an array as long as the capped input, and each element is derived from the running
     * state rather than from the input value alone.
     */
    public int[] transformInts(int[] values) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 694550921;
        int mix = swapped ^ 0x29660189;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = values[i];
            state = Integer.rotateRight(state, v & 0x1f) + (state ^ acc);
            int base = mix - (acc + acc + (Integer.lowestOneBit(acc) ^ acc));
            int product = base * state ^ base;
            int next;
            // Adding the same state to both sides makes this true only when product is 0, even
            // with wraparound; only then does acc change.
            if (product + state == state) {
                acc = product ^ v;
                // Parsed as product ^ (state - acc).
                next = product ^ state - acc;
            } else {
                next = product - ((product << (state & 0x1f)) + (state << (this.seed & 0x1f)));
            }
            mix = next + (next - v ^ (this.seed + next) * 189);
            // The body runs exactly once.
            for (int j = 0; j < 1; j++) {
                // The product wraps on overflow, so large sums can turn negative and take the else
                // branch.
                if ((acc + mix) * 19 > 29) {
                    mix -= (state >>> (this.seed & 0x1f)) + state * state;
                } else {
                    state -= this.seed ^ mix;
                }
            }
            // Parsed as (rotateLeft(acc, 1) - mix) ^ state.
            out[i] = Integer.rotateLeft(acc, 1) - mix ^ state;
        }
        return out;
    }

    /**
     * Chooses one of several initial adjustments from the low two bits of x * seed, runs three
     * rounds, and combines m and x.
     */
    public int mixValue(int v) {
        int x = this.seed ^ v;
        int reversed = Integer.reverse(x);
        int y = 694550501;
        int m = reversed ^ 0x2965ffe5;
        int seed = this.seed;
        int rounds = 3;
        // Masking with 3 gives a branch value of 0..3.
        int branch = x * seed & 3;
        if (branch != 0) {
            if (branch == 1) {
                // (x ^ x) is 0, so y becomes 0x2965ffe5 ^ -(seed ^ m).
                y = 0x2965ffe5 ^ (x ^ x) - (seed ^ m);
            } else if (branch != 2) {
                if (branch != 3) {
                    x -= (m + x) * 661;
                } else {
                    x = Integer.rotateRight(m, m & 0x1f);
                }
            } else {
                int t = m * 694550501;
                y = 0x2965ffe5 ^ t;
            }
        } else {
            int t = (Integer.reverseBytes(m) ^ 0x2965ffe5) - (this.seed + m) * 423;
            y = 0x2965ffe5 ^ t;
        }
        do {
            // rounds counts down 3, 2, 1; m + m wraps, so the test can hold for large m.
            if (m + m < rounds) {
                // (x ^ x) is 0, so y simply loses y ^ x.
                y -= (y ^ x) + (x ^ x);
            } else {
                m -= y + m - (x ^ rounds);
            }
        } while (--rounds > 0);
        Integer.rotateRight(m, v & 0x1f);
        // Parsed as (rotateLeft(m - x, 20) - m) ^ x.
        return Integer.rotateLeft(m - x, 20) - m ^ x;
    }

    /**
     * Combines i and j into a long: the gcd of two positive values built from them is XORed with a
     * sign-extended int mix.
     */
    public long mixLongs(int i, int j) {
        int mixed = i ^ j ^ this.seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x29660030;
        // swapped cancels out, so m starts as Integer.reverse(i).
        int m = swapped ^ (Integer.reverse(i) ^ swapped);
        int w = 694550576 + Integer.rotateRight(m, 16) + (Integer.reverseBytes(this.seed) ^ m);
        // The body runs once with q already 0, so w + q <= w holds and the first branch is taken.
        for (int q = 1; q-- > 0;) {
            if (w + q <= w) {
                m = ((w | w) ^ w & 0x2c3) - (m >>> (i & 0x1f));
            } else {
                m = (Integer.reverse(mixed) ^ mixed) - (mixed - q);
            }
        }
        // Parsed as mixed ^ ((mixed >> (mixed & 31)) ^ (w * mixed)).
        int folded = mixed ^ (mixed >> (mixed & 0x1f) ^ w * mixed);
        int branch = (m ^ i) & 3;
        if (branch != 0) {
            if (branch != 1) {
                // (folded ^ folded) is 0, so w just loses m + folded.
                w -= m + folded + (folded ^ folded);
            } else {
                w ^= (m + w) * 443 - (Integer.lowestOneBit(m) ^ folded);
            }
        } else {
            m ^= this.seed * folded;
        }
        // Widening to long before abs keeps Integer.MIN_VALUE positive, and the + 1 makes a and b
        // at least 1, so the loop below ends and never divides by zero.
        long a = Math.abs((long) i) + (folded & 0xff) + 1L;
        long b = Math.abs((long) j) + (w & 0xff) + 1L;
        long r;
        // greatest common divisor of a and b
        while (b != 0L) {
            // Euclid's steps, e.g. a=12, b=18: (18,12), (12,6), (6,0), leaving a=6.
            r = a % b;
            a = b;
            b = r;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all high 32 bits of the gcd.
        return a ^ (folded ^ Integer.rotateLeft(w, 19) ^ m);
    }

    /**
     * Cuts the first 64 characters into consecutive pieces; joined in order they give back that
     * prefix, and none is empty because a piece is closed only right after a char is appended.
     */
    public List<String> splitText(String raw) {
        int state = this.seed;
        int swapped = Integer.reverseBytes(state);
        int w = 694550168;
        int y = swapped ^ 0x2965fe98;
        String text = (raw == null) ? "" : raw;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int j = 3;
            // Three rounds whose branch is a signed comparison of y ^ seed against state.
            while (j-- > 0) {
                int seed = this.seed;
                if ((y ^ seed) < state) {
                    y -= w >>> (c & 0x1f) ^ Integer.rotateRight(state, state & 0x1f);
                } else {
                    state += y + seed - seed * state;
                }
            }
            int t = state + state - (y - c) + state * w;
            int shift = c & 0x1f;
            // Parsed as t ^ ((t << shift) ^ (state * t)).
            y = t ^ (t << shift ^ state * t);
            int u = w + (Integer.rotateLeft(state, shift) ^ state - w);
            w = u + ((y >> (u & 0x1f)) + u * y);
            int k = 3;
            do {
                if (state >> (y & 0x1f) < 3) {
                    w -= y - this.seed;
                } else {
                    y = w * w - (y ^ w);
                }
            } while (--k > 0);
            buf.append(c);
            // A piece is closed when the low two bits of this mix are both 0.
            if (((Integer.rotateLeft(w, 19) - y ^ state) & 3) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        // Keeps the trailing characters that did not end a piece; empty input gives an empty list.
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Produces one printable char (32..95) for each of the first 64 characters, processed from
     * last to first.
     */
    public String mixText(String raw) {
        int m = this.seed;
        int reversed = Integer.reverse(m);
        int x = 694550886;
        int y = reversed ^ 0x29660166;
        String text = (raw == null) ? "" : raw;
        int len = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int seed = this.seed;
            // Parsed as m ^ ((y ^ seed) + (y + y) * 985).
            int t = m ^ (y ^ seed) + (y + y) * 985;
            int u = y - (t << (t & 0x1f));
            m = Integer.rotateLeft(x, seed & 0x1f) ^ (c + u) * 317;
            // (m - m) is 0, so x takes the conditional's value unchanged.
            x = (this.seed + m > 7 ? x + (Integer.rotateRight(x, u & 0x1f) ^ (Integer.reverse(u) ^ m)) : m ^ 1) - (m - m);
            Integer.reverseBytes(this.seed);
            for (int k = 0; k < 2; k++) {
                // x ^ (x ^ u) is u, so x leaves this loop equal to u.
                x ^= x ^ u;
            }
            // Parsed as u + (m - seed - 2m * 923), all with wraparound.
            y = u + (m - this.seed - (m + m) * 923);
            out.append((char) (((Integer.rotateLeft(x, 14) - y ^ m) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Groups the first 32 values into buckets keyed 0..12; each stored entry is v ^ k, and
     * LinkedHashMap keeps buckets in the order they were first used.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int m = this.seed;
        Integer.reverseBytes(m);
        int len = (data == null) ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        int y = 694550351;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            int seed = this.seed;
            int k = Integer.rotateRight(m, seed & 0x1f) ^ (y + seed) * 691;
            int x = y - (k >>> (k & 0x1f));
            for (int j = 0; j < 2; j++) {
                // Two passes; each recomputes m from the current x and v before x is updated.
                m = (x + v) * 895 ^ (Integer.highestOneBit(this.seed) ^ x);
                x += (Integer.reverse(x) ^ m) - (x + x) * 43;
            }
            for (int j = 0; j < 3; j++) {
                // m and k do not change here, so XORing the same term three times has the same
                // effect as once.
                x ^= Integer.bitCount(m) ^ k ^ m * m;
            }
            y = (x + m) * 525 + k * m;
            // Clearing the sign bit keeps the key in 0..12; for example, -1 becomes 2147483647,
            // and 2147483647 % 13 is 10.
            int bucketKey = ((Integer.rotateLeft(y, 1) + k ^ m) & 0x7fffffff) % 13;
            // Creates the list on the first value that lands in a bucket; later values with that
            // key are appended in input order.
            List<Integer> list = buckets.get(bucketKey);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucketKey, list);
            }
            list.add(v ^ k);
        }
        return buckets;
    }

    /**
     * Produces an array as long as the capped input; each element comes from x and y advanced once
     * per position.
     */
    public int[] mixArray(int[] input) {
        int m = this.seed;
        int reversed = Integer.reverse(m);
        int x = 694550193;
        int y = reversed ^ 0x2965feb1;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int[] temp = new int[2];
            int base = x - (m + x ^ y + x);
            temp[0] = Integer.rotateRight(base, this.seed & 0x1f);
            temp[1] = base * base;
            for (int j = 0; j < 2; j++) {
                int sample = temp[j];
            }
            // (m ^ m) is 0, so x = (m + y) * 251.
            x = (m ^ m) + (m + y) * 251;
            int shift = x & 0x1f;
            // The two rotations are equal, so m becomes 0 on every iteration.
            m = Integer.rotateLeft(x, shift) - Integer.rotateLeft(x, shift);
            // (x ^ x) is 0, so y just accumulates x.
            y = y + x + (x ^ x);
            // m is 0 at this point, so the element equals rotateLeft(x, 2) - y.
            out[i] = Integer.rotateLeft(x, 2) - y ^ m;
        }
        return out;
    }

    /**
     * Rescales each of the first 32 doubles by a factor derived from its bit pattern and the
     * running state.
     */
    public double[] scaleDoubles(double[] values) {
        int m = this.seed;
        int count = Integer.bitCount(m);
        int x = 694550873;
        int y = count ^ 0x29660159;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 representation.
            int bits = (int) Double.doubleToLongBits(values[i]);
            // Selects one of four updates from the low two bits of y ^ m.
            int branch = (y ^ m) & 3;
            if (branch != 0) {
                if (branch == 1) {
                    x -= (x + m) * 399 ^ m - x;
                } else if (branch != 2) {
                    if (branch == 3) {
                        m += x << (this.seed & 0x1f);
                    } else {
                        m ^= Integer.reverseBytes(x) ^ x;
                    }
                } else {
                    // Parsed as m ^ (m - seed).
                    m ^= m - this.seed;
                }
            } else {
                // (m ^ m) is 0, so m is XORed with lowestOneBit(x) ^ y.
                m ^= (Integer.lowestOneBit(x) ^ y) + (m ^ m);
            }
            x ^= (m + y) * 915;
            // The product wraps, so the comparison with x can go either way for large values.
            if ((m + x) * 283 < x) {
                m = x + bits;
                x = y + m + (x >>> (y & 0x1f));
            } else {
                y += Integer.rotateLeft(y, m & 0x1f);
            }
            y ^= x * bits;
            m ^= x - bits ^ (m ^ y);
            // The multiplier lies in 1..128 and the divisor is at least 1, so there is never a
            // division by zero; for example, 2.0 * 4 / (|-3| + 1) gives 2.0. NaN and infinities
            // carry through.
            out[i] = values[i] * (((Integer.rotateLeft(x, 18) - y ^ m) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Cuts up to 64 characters into consecutive non-empty chunks in forward order, closing a chunk
     * when bit 2 of a mix is clear.
     */
    public List<String> chunkText(String raw) {
        int m = this.seed;
        int swapped = Integer.reverseBytes(m);
        int w = 694550597;
        int y = swapped ^ 0x29660045;
        String text = (raw == null) ? "" : raw;
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            int t;
            if ((m + y) * 11 <= 19) {
                // w - w is 0, so t equals y.
                t = y ^ w - w;
                // Parsed as rotateLeft(w, w & 31) ^ (m << (t & 31)).
                w = Integer.rotateLeft(w, w & 0x1f) ^ m << (t & 0x1f);
            } else {
                t = y ^ (w ^ c);
            }
            int j = 3;
            // Three rounds, each updating m first and then w from the new m.
            while (j-- > 0) {
                m += m ^ w;
                w ^= t + t - (m + m) * 95;
            }
            int seed = this.seed;
            y = (m >> (m & 0x1f)) + (w + seed) * 251;
            // Multiplying by the char value c ties the next state to the character just read.
            m = y * c - (y << (seed & 0x1f));
            buf.append(c);
            if (((Integer.rotateLeft(w, 9) - y ^ m) & 4) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Returns mixed values derived from the inputs, not the inputs themselves, sorted ascending or
     * descending.
     */
    public int[] sortInts(int[] input, boolean descending) {
        int m = this.seed;
        int swapped = Integer.reverseBytes(m);
        int x = 694550726;
        int y = swapped ^ 0x296600c6;
        int len = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int seed = this.seed;
            // Parsed as (y + ((m * y) ^ (m + seed))) ^ ((v | m) ^ (m & 0x1f8)).
            int t = y + (m * y ^ m + seed) ^ ((v | m) ^ m & 0x1f8);
            x = m - x + ((t | seed) ^ t & 0x2e0);
            int shift = x & 0x1f;
            int u = m ^ Integer.rotateRight(m, shift) - (m ^ x);
            // t cancels out, so y always becomes seed here.
            y = t - (t - this.seed + (t - t));
            m = u - (x - u + Integer.rotateRight(u, shift));
            // Parsed as (rotateLeft(x, 22) + y) ^ m.
            out[i] = Integer.rotateLeft(x, 22) + y ^ m;
        }
        // selection sort, largest first when descending
        for (int i = 0; i < len; i++) {
            // Strict comparisons keep the earliest of equal values as best; the swap is harmless
            // when best == i.
            int best = i;
            for (int j = i + 1; j < len; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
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
     * Delegates first to ValueMixer.mix, so the result depends on that method as well as on seed.
     */
    public int remixInt(int v) {
        int pre = new ValueMixer().mix(v);
        int x = this.seed ^ pre;
        int m = 0x2965fe62 ^ Integer.reverse(x);
        int seed = this.seed;
        int t = m ^ (x ^ seed);
        // Parsed as (seed | x) ^ (x & 0x38f).
        int u = (seed | x) ^ x & 0x38f;
        for (int round = 0; round < 2; round++) {
            if ((Integer.highestOneBit(this.seed) ^ u) <= 6) {
                u ^= (u + x) * 297;
            } else {
                x ^= Integer.rotateRight(u, t & 0x1f) - Integer.rotateLeft(t, u & 0x1f);
            }
        }
        int w = t + ((this.seed + u) * 63 + (Integer.reverse(u) ^ u));
        // u * u & 3 is a square modulo 4, which is only ever 0 or 1.
        int branch = u * u & 3;
        if (branch != 0) {
            // When branch is nonzero it is 1, so the second arm of the conditional is applied.
            w ^= branch != 1 ? (pre ^ w) - (x + x) * 357 : Integer.lowestOneBit(w) ^ x;
        } else {
            u = u * x + (x - this.seed);
        }
        int z = x + (u ^ w);
        // Parsed as rotateLeft(u, 7) ^ z ^ w.
        return Integer.rotateLeft(u, 7) ^ z ^ w;
    }

    /** Returns the last position whose mixed value equals {@code target}, or -1. */
    public int findIndex(int[] values, int target) {
        // Only the first 32 positions are checked, and the loop does not stop at a match, which is
        // why the last one wins.
        int x = this.seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int acc = 694550621;
        int y = swapped ^ 0x2966005d;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int v = values[pos];
            int t = acc - (x + v) * 369;
            // Picks one of four updates from the low two bits of highestOneBit(seed) ^ t.
            int branch = (Integer.highestOneBit(this.seed) ^ t) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        x *= x;
                    } else {
                        // y ^ y is 0, so x is reset to 0.
                        x = y ^ y;
                    }
                } else {
                    t -= y - x;
                }
            } else {
                x -= t + v;
            }
            acc = t ^ (t + t) * 363 - (x ^ y);
            Integer.rotateRight(acc, acc & 0x1f);
            // Parsed as (acc + acc) ^ (y - v).
            x = acc + acc ^ y - v;
            y ^= (acc + y) * 445 - (y >>> (v & 0x1f));
            if ((Integer.rotateLeft(acc, 16) - y ^ x) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Folds up to 32 longs into one long whose low 32 bits are x and whose high 32 bits come from
     * x, y and m.
     */
    public long foldLongs(long[] values) {
        int m = this.seed;
        int reversed = Integer.reverse(m);
        int x = 694550255;
        int y = reversed ^ 0x2965feef;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < len; pos++) {
            long value = values[pos];
            // XORs the upper and lower halves; for example, 0x0000000100000002L gives 1 ^ 2 = 3.
            int folded = (int) (value ^ value >>> 32);
            int seed = this.seed;
            // Both operands are equal, so t is always 0.
            int t = (x ^ seed) - (x ^ seed);
            // Parsed as (m - seed) & 3; on the first element m equals seed, so branch is 0.
            int branch = m - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y -= folded * m - (t + y) * 857;
                    } else {
                        // Sets m to 0.
                        m -= m;
                    }
                } else {
                    y ^= folded + m;
                }
            } else {
                m -= Integer.rotateLeft(m, folded & 0x1f);
            }
            y += y ^ t;
            // With t equal to 0, u is seed - m.
            int u = t * m - (m - this.seed);
            // u minus (u with the 0x166 bits cleared) equals u & 0x166, so x ends up in 0..0x166.
            x = u - ((u | u) ^ u & 0x166);
            for (int round = 0; round < 2; round++) {
                if (m >> (y & 0x1f) <= x) {
                    y += (y | y) ^ y & 0x109;
                } else {
                    x += (m + m) * 983 - (y >> (x & 0x1f));
                }
            }
        }
        // x is zero-extended by & 0xffffffffL, so it fills the low half without disturbing the
        // shifted high half.
        return (long) (Integer.rotateLeft(x, 1) - y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Reads up to 64 characters back to front and cuts them into non-empty pieces, so the pieces
     * joined in order give that prefix reversed.
     */
    public String[] splitReversed(String raw) {
        int m = this.seed;
        int swapped = Integer.reverseBytes(m);
        int x = 694551047;
        int y = swapped ^ 0x29660207;
        String text = (raw == null) ? "" : raw;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // Branch comes from the low two bits of m * y.
            int branch = m * y & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        m -= (y ^ m) - this.seed * m;
                    } else {
                        x = y * c + (this.seed + m);
                    }
                } else {
                    y = x - this.seed;
                }
            } else {
                y += (this.seed + x) * 61;
            }
            y += (x + m) * 497;
            int t = y - x;
            x -= Integer.rotateRight(m, x & 0x1f) ^ t;
            // x ^ x is 0, so m is 0 after every character and branch is 0 from the second
            // character on.
            m = x ^ x;
            Integer.reverse(c);
            for (int round = 0; round < 4; round++) {
                // Four rounds in which, with m at 0, x loses (x * 793) ^ (y ^ x).
                x -= (m + x) * 793 ^ (y ^ x);
            }
            buf.append(c);
            // A piece is closed when the low three bits of this mix are all 0.
            if (((Integer.rotateLeft(x, 28) ^ m ^ y) & 7) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        // Copies the pieces into an array of exactly their count.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Maps each of the first 32 bytes to one output byte, driven by key, seed and the running
     * state.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 694550977;
        int y = swapped ^ 0x296601c1;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte b = data[pos];
            // The byte widens with sign extension, but masking still gives 0..31; for example, b =
            // -1 gives 31.
            int shift = b & 0x1f;
            // (x | x) ^ x & 0x109 is x with the 0x109 bits cleared.
            int t = y - (Integer.rotateRight(acc, shift) - ((x | x) ^ x & 0x109));
            if (acc >>> shift == t) {
                // b takes part sign-extended, so negative bytes contribute negative products.
                x ^= b * t;
                t += Integer.rotateRight(t, acc & 0x1f) - (this.seed + acc) * 895;
            } else {
                x -= b * x;
            }
            int u = acc + (acc + t);
            // (u - u) is 0 and u cancels, so acc becomes t.
            acc = u ^ (t ^ u) - (u - u);
            int w = t ^ acc * x;
            for (int round = 0; round < 2; round++) {
                int rot = acc & 0x1f;
                if (Integer.rotateRight(w, rot) >= x) {
                    acc ^= acc * w + w * w;
                } else {
                    x ^= Integer.rotateLeft(x, rot) - (x + w);
                }
            }
            y = w + (this.seed + acc ^ (Integer.lowestOneBit(w) ^ acc));
            // The cast keeps only the low 8 bits of the mix.
            out[pos] = (byte) (Integer.rotateLeft(acc, 14) + y ^ x);
        }
        return out;
    }

    /**
     * Like a hash grouping, but into keys 0..6 held in a TreeMap, so iteration runs in ascending
     * key order; each stored entry is v ^ y.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] data) {
        int m = this.seed;
        int reversed = Integer.reverse(m);
        int x = 694550406;
        int y = reversed ^ 0x2965ff86;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int pos = 0; pos < len; pos++) {
            int v = data[pos];
            int t = y - x * y;
            int u;
            if ((x ^ m) >= t) {
                u = x + ((m + v) * 143 + (m + m));
                // t ^ (h ^ t) is h, so t becomes highestOneBit(u).
                t ^= Integer.highestOneBit(u) ^ t;
            } else {
                u = x ^ x * v;
            }
            int bits = Integer.bitCount(this.seed) ^ t;
            int shift = t & 0x1f;
            int w = u ^ bits + (t >>> shift);
            // Parsed as w ^ (m ^ w ^ (t + w)); the w terms cancel, leaving m ^ (t + w).
            x = w ^ (m ^ w ^ t + w);
            y = t ^ Integer.rotateRight(t, shift) + (Integer.bitCount(m) ^ t);
            // Equivalent to m * (1 - seed) with wraparound.
            m -= this.seed * m;
            // Clearing the sign bit keeps the key in 0..6.
            int bucketKey = ((Integer.rotateLeft(x, 11) ^ m ^ y) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucketKey);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucketKey, list);
            }
            list.add(v ^ y);
        }
        return buckets;
    }

    /**
     * Generates a sequence of longs from count and seed; count is clamped to 0..64, so a negative
     * count gives an empty list.
     */
    public List<Long> generateLongs(int count) {
        int x = this.seed ^ count;
        int y = 0x2965ffb7 ^ Integer.reverseBytes(x);
        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int pos = 0; pos < limit; pos++) {
            int t = (Integer.highestOneBit(this.seed) ^ y) - x * y;
            // 0x23f covers the two low bits, so y with those bits cleared has both low bits 0 and
            // branch is always 0.
            int branch = ((y | y) ^ y & 0x23f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            y += t - x - (Integer.reverseBytes(this.seed) ^ y);
                        } else {
                            y ^= (y >> (y & 0x1f)) - (Integer.bitCount(this.seed) ^ y);
                        }
                    } else {
                        x -= Integer.lowestOneBit(t) ^ y;
                    }
                } else {
                    t += (x ^ x) - (y ^ y);
                }
            } else {
                t -= x ^ t;
            }
            int u = x - (this.seed + y ^ y - t);
            int w = Integer.rotateLeft(t, y & 0x1f) ^ u >> (u & 0x1f);
            // Simplifies to y + (y ^ u).
            int z = w - (w - y - (y ^ u));
            // Four rounds; u >> (u & 31) is compared with the round number 0..3.
            for (int round = 0; round < 4; round++) {
                if (u >> (u & 0x1f) <= round) {
                    u -= y - z;
                } else {
                    y -= Integer.lowestOneBit(y) ^ z ^ (u ^ z);
                }
            }
            x = u - (y + y - Integer.rotateRight(u, pos & 0x1f));
            // The high 32 bits come from z, x and y, and the low 32 bits are z zero-extended.
            result.add((long) (Integer.rotateLeft(z, 24) ^ x ^ y) << 32 ^ z & 0xffffffffL);
        }
        return result;
    }

    /**
     * Combines up to 32 longs into one long; each value only steers which update runs, through a
     * comparison of its folded halves with x - seed.
     */
    public long combineLongs(long[] values) {
        int m = this.seed;
        int reversed = Integer.reverse(m);
        int x = 694550536;
        int y = reversed ^ 0x29660008;
        int len = values == null ? 0 : Math.min(values.length, 32);
        for (int pos = 0; pos < len; pos++) {
            long value = values[pos];
            int t = y - (x << (y & 0x1f));
            if (x - this.seed <= (int) (value ^ value >>> 32)) {
                // (m | m) ^ m & 0x322 is m with the 0x322 bits cleared.
                x -= (m | m) ^ m & 0x322;
                t -= m - x;
            } else {
                m += Integer.reverseBytes(t) ^ t;
            }
            // Both XOR terms are 0, so y becomes x - m.
            y = (x ^ x) - (t ^ t) - (m - x);
        }
        // Same packing as in foldLongs: a high half from the mix and x zero-extended in the low
        // half.
        return (long) (Integer.rotateLeft(x, 16) + y ^ m) << 32 ^ x & 0xffffffffL;
    }

    /** Copies the map, giving each key the prefix and a hex suffix derived from the key. */
    public Map<String, String> rekeyMap(Map<String, String> map, String prefix) {
        // m and acc carry over from one entry to the next, so a key's suffix also depends on the
        // keys before it in the map's iteration order.
        int m = this.seed;
        int acc = Integer.bitCount(m) ^ 0x2965fe5b;
        Map<String, String> result = new LinkedHashMap<>();
        // A null map gives an empty result before prefix is checked.
        if (map == null) {
            return result;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();
            int t = acc - (m >> 27);
            int rounds = 3;
            while (rounds-- > 0) {
                int u = t - ((this.seed ^ t) - (m + hashCode));
                // u ^ (u ^ (u & 0xab)) is u & 0xab, so t ends each round in 0..0xab.
                t = u ^ ((u | u) ^ u & 0xab);
            }
            m += Integer.lowestOneBit(t) ^ 0x2965fe5b ^ (this.seed ^ m);
            // Parsed as 3 & (694550107 + hashCode), taking the low two bits of the sum.
            int branch = 3 & 694550107 + hashCode;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        m ^= (t << (m & 0x1f)) - Integer.rotateRight(694550107, 27);
                    } else {
                        // An arithmetic shift, so a negative m stays negative.
                        m >>= 27;
                    }
                } else {
                    t ^= hashCode * t;
                }
            } else {
                t = (t + hashCode) * 595 ^ 694550107 * hashCode;
            }
            acc = t ^ t * t;
            // toHexString prints lowercase digits without leading zeros, and 8 digits for negative
            // values; if two entries produce the same new key, put keeps the later value.
            result.put(prefix + key + Integer.toHexString(Integer.rotateLeft(694550107, 7) + acc ^ m),
                    String.valueOf(entry.getValue()));
        }
        return result;
    }

    /**
     * Reads up to 64 characters back to front and cuts them into non-empty pieces, closing a piece
     * when bits 1 and 2 of a mix are both clear.
     */
    public List<String> segmentReversed(String raw) {
        int m = this.seed;
        int acc = 0x29660226 ^ Integer.bitCount(m);
        String text = (raw == null) ? "" : raw;
        int len = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            // Parsed as (acc - m) ^ (Integer.reverse(c) ^ acc).
            int t = acc - m ^ (Integer.reverse(c) ^ acc);
            int shifted = m >>> (this.seed & 0x1f);
            int u = acc ^ Integer.reverseBytes(m) ^ shifted;
            int high = Integer.highestOneBit(this.seed) ^ t;
            int shift = c & 0x1f;
            // Parsed as t ^ (high + rotateRight(u, shift)).
            int w = t ^ high + Integer.rotateRight(u, shift);
            int z;
            if ((u ^ c) < u) {
                int rotated = Integer.rotateRight(m, this.seed & 0x1f);
                int seed = this.seed;
                u = rotated - (m << (seed & 0x1f));
                // Simplifies to seed - w * c.
                z = w - (w - seed + w * c);
            } else {
                // Parsed as w ^ ((m >>> (m & 31)) - (w with the 0x3b5 bits cleared)).
                z = w ^ (m >>> (m & 0x1f)) - ((w | w) ^ w & 0x3b5);
            }
            // Picks one of four updates from the low two bits of rotateLeft(m, seed & 31).
            int branch = Integer.rotateLeft(m, this.seed & 0x1f) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            m = this.seed ^ u;
                        } else {
                            // (u - u) is 0, so z gains (u + u) * 337.
                            z += u - u ^ (u + u) * 337;
                        }
                    } else {
                        z += (Integer.bitCount(this.seed) ^ u) + ((z | m) ^ z & 0x203);
                    }
                } else {
                    m ^= Integer.rotateRight(u, shift) - (m - z);
                }
            } else {
                // Both differences are 0, so m becomes 0.
                m = z - z - (m - m);
            }
            acc = u + ((Integer.bitCount(m) ^ z) - (Integer.highestOneBit(m) ^ z));
            buf.append(c);
            if (((Integer.rotateLeft(z, 1) - acc ^ m) & 6) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            parts.add(buf.toString());
        }
        return parts;
    }

    /**
     * Produces one byte per position for the first 32 bytes, from key, seed and state advanced
     * once per position.
     */
    public byte[] maskBytes(byte[] data, int key) {
        int x = key ^ this.seed;
        int swapped = Integer.reverseBytes(x);
        int acc = 694550259;
        int y = swapped ^ 0x2965fef3;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int pos = 0; pos < len; pos++) {
            byte b = data[pos];
            int t = (x ^ Integer.rotateRight(x, x & 0x1f)) - (Integer.rotateRight(y, this.seed & 0x1f) - (acc - y));
            // Parsed as t + (t + y) * 319, with wraparound.
            x = t + (t + y) * 319;
            if (x > 13) {
                // y ^ (seed ^ y) is seed, so y becomes seed.
                y ^= this.seed ^ y;
            } else {
                acc -= y * y + y;
            }
            // Parsed as (rotateLeft(acc, 31) + y) ^ x; the cast keeps the low 8 bits.
            out[pos] = (byte) (Integer.rotateLeft(acc, 31) + y ^ x);
        }
        return out;
    }

    /**
     * Reads up to 64 characters back to front into non-empty chunks, closing a chunk when bits 0
     * and 2 of a mix are both clear.
     */
    public List<String> chunkReversed(String raw) {
        int m = this.seed;
        int swapped = Integer.reverseBytes(m);
        int x = 694550446;
        int y = swapped ^ 0x2965ffae;
        String text = (raw == null) ? "" : raw;
        int len = Math.min(text.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = text.charAt(len - 1 - i);
            int seed = this.seed;
            int t = y - ((y + y) * 723 + (y + seed) * 691);
            x -= m + m;
            // The product wraps, so its sign depends on overflow as well as on m + t.
            if ((m + t) * 607 > 0) {
                x *= seed;
            } else {
                t ^= m + x;
            }
            // Parsed as m ^ (t * x).
            m ^= t * x;
            y = t + (t + x - Integer.rotateRight(m, x & 0x1f));
            buf.append(c);
            if (((Integer.rotateLeft(x, 1) + y ^ m) & 5) == 0) {
                chunks.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) {
            chunks.add(buf.toString());
        }
        return chunks;
    }

    /**
     * Maps each of the first 32 ints to a new int, with y carrying the influence of earlier values
     * into later outputs.
     */
    public int[] shuffleInts(int[] values) {
        int reversed = Integer.reverse(this.seed);
        int x = 694550495;
        int y = reversed ^ 0x2965ffdf;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int v = values[pos];
            if (((y | x) ^ y & 0xc5) <= 21) {
                x -= y >> (y & 0x1f);
            }
            for (int round = 0; round < 3; round++) {
                // Three rounds; the shift distance comes from (seed | y) ^ (y & 0x44), masked to
                // 0..31.
                x -= y << (((this.seed | y) ^ y & 0x44) & 0x1f);
            }
            // y - y is 0 and & binds before ^, so t is x with the 0x3dc bits cleared.
            int t = (x | x) ^ x & 0x3dc ^ y - y;
            int shift = t & 0x1f;
            y ^= v * y ^ y >>> shift;
            // The right operand simplifies to -(y + (t >>> shift)).
            out[pos] = Integer.rotateLeft(x, 29) - y ^ t - (t + y + (t >>> shift));
        }
        return out;
    }

    /**
     * Steps m, x and y once per element of the first 32, then combines them into that position's
     * output.
     */
    public int[] stepInts(int[] values) {
        int m = this.seed;
        int reversed = Integer.reverse(m);
        int x = 694551012;
        int y = reversed ^ 0x296601e4;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int v = values[pos];
            // y loses m with the 0x374 bits cleared.
            y -= (m | m) ^ m & 0x374;
            // The body runs once with round at 0, so y += y << 0 doubles y.
            for (int round = 1; round-- > 0;) {
                m ^= y + y;
                y += y << (round & 0x1f);
            }
            m -= m ^ x;
            // Parsed as x - (m + x) * 587.
            x -= (m + x) * 587;
            out[pos] = Integer.rotateLeft(x, 2) - y ^ m;
        }
        return out;
    }

    /**
     * Produces an int for each of the first 32 values; acc carries each input into the next step.
     */
    public int[] spreadInts(int[] values) {
        int m = this.seed;
        int acc = 0x2965fe5a ^ Integer.bitCount(m);
        int len = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[len];
        for (int pos = 0; pos < len; pos++) {
            int v = values[pos];
            int t = acc + (this.seed + m);
            // XORs the lowest set bit of m into t; when m is 0, lowestOneBit gives 0.
            int low = Integer.lowestOneBit(m) ^ t;
            m -= m ^ low;
            int u = low + ((low >>> (v & 0x1f)) - (Integer.highestOneBit(low) ^ t));
            for (int round = 0; round < 3; round++) {
                // The product wraps, so the comparison with t can go either way.
                if ((m + m) * 861 > t) {
                    u += (this.seed + m) * 475;
                } else {
                    int z = t ^ u;
                    m -= z ^ z;
                }
            }
            acc = t + (v + t) * 379;
            // Parsed as (rotateLeft(rotateRight(m, acc & 31), 28) + acc) ^ m.
            out[pos] = Integer.rotateLeft(Integer.rotateRight(m, acc & 0x1f), 28) + acc ^ m;
        }
        return out;
    }

    /** Returns the last position whose mixed value equals {@code target}, or -1. */
    public int locateIndex(int[] values, int target) {
        // Same contract as findIndex: only the first 32 positions are checked, and a later match
        // overwrites an earlier one.
        int x = this.seed ^ target;
        int swapped = Integer.reverseBytes(x);
        int acc = 694550284;
        int y = swapped ^ 0x2965ff0c;
        int len = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int pos = 0; pos < len; pos++) {
            int v = values[pos];
            int seed = this.seed;
            if (acc + seed != 29) {
                y += y >>> (acc & 0x1f);
                acc -= (Integer.reverseBytes(y) ^ acc) - (acc ^ v);
            } else {
                // Parsed as seed ^ x ^ (x + x), added to x.
                x += seed ^ x ^ x + x;
            }
            int t = acc ^ x * x;
            int rounds = 4;
            // Four rounds, each updating x and then y from the new x.
            do {
                int current = this.seed;
                x -= (x + current) * 387;
                y -= (current + x) * 481 - Integer.rotateRight(y, y & 0x1f);
            } while (--rounds > 0);
            // Parsed as (y ^ (v * t + rotateLeft(x, seed & 31))) + (t >>> (x & 31)).
            y = (y ^ v * t + Integer.rotateLeft(x, this.seed & 0x1f)) + (t >>> (x & 0x1f));
            acc = y - t;
            if ((Integer.rotateLeft(acc, 13) - y ^ x) == target) {
                found = pos;
            }
        }
        return found;
    }

    /**
     * Hashes one int with a rotation by its own low five bits, combined with a base that depends
     * only on seed.
     */
    public int hashInt(int v) {
        int x = v ^ this.seed;
        Integer.reverse(x);
        for (int round = 0; round < 3; round++) {
            Integer.rotateRight(694550185, this.seed & 0x1f);
        }
        // Uses an arithmetic shift; the rotations above do not change base.
        int base = 694550185 + (694550185 >> (this.seed & 0x1f));
        // base - base is 0, so t is rotateRight(x, x & 31).
        int t = Integer.rotateRight(x, x & 0x1f) ^ base - base;
        // Parsed as (t >> (seed & 31)) ^ (rotateLeft(base, 11) - t).
        return t >> (this.seed & 0x1f) ^ Integer.rotateLeft(base, 11) - t;
    }

    /** Distributes the characters of the text over 11 weighted buckets. */
    public int[] histogram(String raw) {
        // The array always has 11 slots; null or empty text gives all zeros.
        int m = this.seed;
        int acc = Integer.reverse(m) ^ 0x2966004a;
        String text = (raw == null) ? "" : raw;
        int len = Math.min(text.length(), 64);
        int[] counts = new int[11];
        for (int i = 0; i < len; i++) {
            // Processes up to the first 64 characters from last to first.
            char c = text.charAt(len - 1 - i);
            int seed = this.seed;
            int product = m * seed;
            acc = (acc ^ (acc + m) * 87) - (483264148 + (product + product)) - (product - seed);
            m = product ^ (acc << (product & 0x1f)) + (product - c);
            // Two rounds, with round taking the values 1 and then 0.
            for (int round = 2; round-- > 0;) {
                // 694550602 is below 2^30, so rotating it left by 0 or 1 stays a positive int
                // above 1 and this branch runs in both rounds.
                if (Integer.rotateLeft(694550602, round & 0x1f) > round) {
                    m -= (m + acc) * 17 ^ Integer.rotateLeft(694550602, c & 0x1f);
                } else {
                    acc += (m | m) ^ m & 0x89;
                }
            }
            // Clearing the sign bit keeps the slot in 0..10, and each character adds 1..4, so the
            // counts sum to between len and 4 * len.
            counts[((Integer.rotateLeft(694550602, 29) - acc ^ m) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return counts;
    }
}
