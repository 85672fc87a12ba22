/*
 * Deterministic integer-mixing routines that turn strings, ints, longs, arrays, matrices and
 * string maps into hashes, printable digests, pseudo-random arrays, bucket counts or rekeyed maps.
 * Each method starts its own local state from the instance seed and fixed constants, folds the
 * input in one element at a time, and combines that state into the result. No method assigns the
 * instance fields, so results depend only on the arguments and the current seed. Inputs are
 * capped, usually at 64 characters or 32 elements, and null inputs act as empty. All int
 * arithmetic wraps modulo 2^32 instead of failing.
 */
package app.hash34;

import app.hash78.HashMixer4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer12 {

    /**
     * Read fresh on every call, so assigning a new seed between calls changes every later result
     * while earlier results stay as they were.
     */
    public int seed;
    public final long salt;

    /**
     * Fixed starting values mean two newly built instances give identical output for identical
     * input until one of them has its seed changed.
     */
    public HashMixer12() {
        this.seed = 999_052;
        this.salt = 657_780_497L;
    }

    /**
     * Returns one output character per input character, up to the first 64, so "abc" yields a
     * three-character string and null or "" yields "". The values a, b and c carry state from each
     * character to the next, so a change to an early character alters every later output
     * character.
     */
    public String digestString(String input) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int a = this.seed;
        int b = 657_781_411;
        int c = Integer.bitCount(a) ^ 0x2734f2a3;

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            for (int k = 0; k < 1; k++) {
                int prod = a * b;
                if (prod >= c) {
                    c += (b + c) * 147 + prod;
                } else {
                    c ^= this.seed + b;
                }
            }

            // Unparenthesized expressions follow Java precedence: * before + and -, then shifts,
            // then &, then ^, then |. This line is therefore c minus (ch ^ a ^ ((a + b) * 749)).
            int tmp = c - (ch ^ a ^ (a + b) * 749);
            b += b * a;
            c = tmp - (tmp - b ^ a - this.seed);

            for (int k = 2; k > 0; k--) {
                if ((a - k) <= 21) {
                    a = a ^ (b + a);
                } else {
                    a = a ^ (c + this.seed + this.seed * c);
                }
            }

            // Masking with 0x3F keeps 0..63, and adding 32 moves that into 32..95, so every output
            // character is a printable ASCII character from space to underscore.
            int outByte = 32 + (((Integer.rotateLeft(b, 22) - c) ^ a) & 0x3F);
            out.append((char) outByte);
        }

        return out.toString();
    }

    /**
     * Builds a list of pseudo-random longs whose starting state depends on both the seed and the
     * requested count. The same count and seed always give the same list, and a different count
     * gives a different sequence from the first element on.
     */
    public List<Long> expandToLongs(int count) {
        // The raw count is mixed in before clamping, so a count of -1 and a count of 0 both
        // produce an empty list but start from different state.
        int x = this.seed ^ count;
        int y = Integer.reverseBytes(x) ^ 0x2734f2de;
        int z = 657_781_470;

        List<Long> res = new ArrayList<>();

        // The length is clamped to 0..64: a negative count gives an empty list and a count of 100
        // gives 64 entries.
        int n = Math.max(0, count);
        n = Math.min(n, 64);

        for (int i = 0; i < n; i++) {
            int w = z - ((z | x) ^ z & 0x10 ^ y + x);

            int mode = (y ^ w) & 0x03;
            if (mode == 0) {
                w += this.seed + w;
            } else if (mode == 1) {
                x ^= (this.seed + w) * 905;
            } else if (mode == 2) {
                x ^= (this.seed + w) * 307 ^ w - x;
            } else {
                w += w - x ^ Integer.rotateLeft(y, y & 31);
            }

            // Evaluated as w ^ (x + w), because + binds tighter than ^.
            z = w ^ x + w;

            int k = 3;
            while (k > 0) {
                if (((z << (z & 31)) == k)) {
                    z += Integer.rotateLeft(y, this.seed & 31) ^ ((x | y) ^ x & 0x3A5);
                } else {
                    y -= ((this.seed | y) ^ y & 0x376) - Integer.rotateRight(x, k & 31);
                }
                k--;
            }

            x -= z * y;

            // The cast applies to the parenthesized int, which is then shifted into the upper 32
            // bits. The low 32 bits are z masked to its unsigned value, so a negative z cannot
            // sign-extend into the high word.
            long out = (long) (Integer.rotateLeft(z, 21) - y ^ x) << 32 ^ z & 0xFFFF_FFFFL;
            res.add(out);
        }

        return res;
    }

    /**
     * Returns a new array with the same length as the input, capped at 32. The array holds values
     * mixed from the inputs, not the inputs themselves, sorted ascending or, with descending set,
     * largest first. The input array is only read.
     */
    public int[] selectionSortCopy(int[] values, boolean descending) {
        int s = this.seed;
        int acc = Integer.reverseBytes(s) ^ 0x2734ef9b;

        // A null array yields an empty result. Only the first 32 entries are read.
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];
            int d = s - s;
            if ((Integer.reverseBytes(d) ^ d) >= d) {
                d = (acc | v) ^ acc & 0x1F4;
            } else {
                acc = 657_780_635 * v;
            }
            int t = (d ^ (657_780_635 + acc ^ acc + d)) - (v ^ acc);

            s = t + ((657_780_635 << (this.seed & 31)) + (t - 657_780_635));
            // Each slot gets a value mixed from the running state s, so a slot depends on its own
            // input and on every earlier input.
            arr[i] = Integer.rotateLeft(657_780_635, 11) - acc ^ s;
        }

        // Selection sort: for each position it scans the rest of the array for the element that
        // should come next and swaps it into place. Ascending [5, 2, 9] picks 2 for slot 0 and
        // swaps, giving [2, 5, 9]. With 32 elements this makes at most 496 comparisons.
        for (int i = 0; i < len; i++) {
            int best = i;
            for (int j = i + 1; j < len; j++) {
                // In descending mode "less" means "should come earlier", so it is true when arr[j]
                // is greater than the current best.
                boolean less = descending ? (arr[j] > arr[best]) : (arr[j] < arr[best]);
                if (less) best = j;
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }

        return arr;
    }

    /**
     * The caller's value is XORed with the seed to start the state, so the same string hashed with
     * two values gives two different results. Up to 64 characters are read in order.
     */
    public int hashString(String input, int value) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int seed = this.seed;

        int h1 = value ^ seed;
        int h2 = (Integer.reverse(h1) ^ 0x2734f0dd);

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int h3 = h2 + (Integer.highestOneBit(h2) ^ h2);
            int h4 = h1 + ((h1 ^ h3) + (Integer.bitCount(seed) ^ h3));
            for (int k = 0; k < 4; k++) {
                h3 = (h4 | h4) ^ h4 & 0x2C1;
            }
            // The left shift amount is ch & 31, so characters whose codes differ by a multiple of
            // 32 shift h3 by the same amount, and only the rest of the mix tells them apart.
            h1 = h4 + ((h3 << (ch & 31)) - Integer.rotateLeft(h3, seed & 31));
            h2 = (Integer.highestOneBit(ch) ^ h1) - (seed + h1) * 885;
        }

        // Evaluated as (rotateLeft(...) + h2) ^ h1.
        return Integer.rotateLeft(657_780_957, 14) + h2 ^ h1;
    }

    /**
     * Reads only the first 64 characters, walking them from the last of those back to the first.
     * For "abcd" the order is d, c, b, a, and for a 100-character string it is index 63 down to 0.
     * The output length and character range match the forward digest.
     */
    public String digestReversed(String input) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int a = this.seed;
        int b = 657_781_283;
        int c = Integer.reverseBytes(a) ^ 0x2734f223;

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            for (int k = 0; k < 4; k++) {
                c = c ^ (a ^ Integer.reverseBytes(b)) - (c - b);
                b = b ^ ((c | c) ^ (c & 0x40) ^ (b + b));
            }

            c = c + ((a ^ c) + ((c | ch) ^ (c & 0x33A)));
            b = Integer.rotateLeft(c, a & 31);
            a = a ^ ((a << (ch & 31)) ^ Integer.rotateLeft(a, c & 31));

            int outByte = 32 + (((Integer.rotateLeft(b, 5) ^ a ^ c) & 0x3F));
            out.append((char) outByte);
        }

        return out.toString();
    }

    /**
     * Hashes up to 32 longs into a single long. A null array skips the loop and returns a value
     * derived from the seed alone.
     */
    public long hashLongs(long[] data) {
        int a = this.seed;
        int b = 657_780_723;
        int c = Integer.bitCount(a) ^ 0x2734eff3;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            // Folds a long to an int by XORing its two halves: 0x0000000100000002L becomes 2 ^ 1 =
            // 3. Every bit of the long therefore affects the folded value.
            int folded = (int) (v ^ v >>> 32);

            c -= (c | c) ^ c & 0x230 ^ (c ^ b);
            int d = (b | a) ^ b & 0x1E9;

            for (int k = 0; k < 3; k++) {
                d ^= c >>> (c & 31) ^ (c + a) * 975;
            }

            b = d ^ (this.seed ^ d ^ d - c);
            a = a * a + Integer.rotateLeft(b, folded & 31);

            for (int k = 3; k > 0; k--) {
                if ((b ^ this.seed) > c) {
                    b += (this.seed | b) ^ b & 0x88 ^ (c ^ folded);
                } else {
                    a = Integer.rotateRight(a, c & 31) + (c - k);
                }
            }
        }

        long high = (long) (Integer.rotateLeft(b, 20) ^ a ^ c) << 32;
        // Masking stops a negative b from sign-extending. Without it, the XOR below would flip all
        // 32 bits of the high word.
        long low32 = ((long) b) & 0xFFFF_FFFFL;
        return low32 ^ high;
    }

    /**
     * Mixes a single int with the seed. The branch test multiplies with wrapping, so its outcome
     * does not follow the ordinary ordering of h4 and can flip for large magnitudes.
     */
    public int mixInt(int x) {
        int s = this.seed;
        int h1 = s ^ x;
        int h2 = (Integer.reverseBytes(h1) ^ 0x2734f1da);
        int h3 = s + h1 - (657_781_210 + h2) * 739;
        int h4 = h1 - (h1 + h3);
        int h5 = h3 * x + Integer.rotateRight(h3, h2 & 31);

        int t;
        if ((h4 + h4) * 897 <= h4) {
            t = (h4 & 0x89 ^ (s | h4)) - (h3 << (h5 & 31));
            h4 = Integer.reverseBytes(x) ^ h5;
        } else {
            t = (h3 | h5) ^ h3 & 0x238 ^ h3;
        }

        return Integer.rotateLeft(t, 29) - h5 ^ h4;
    }

    /**
     * Returns one long per input element, up to 32. Each entry is the running XOR of every
     * element's contribution so far, so out[i] depends only on data[0..i] and the seed. Two arrays
     * that share their first k elements share their first k outputs.
     */
    public long[] hashIntsToLongs(int[] data) {
        int a = this.seed;
        int b = 657_781_188;
        int c = Integer.bitCount(a) ^ 0x2734f1c4;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        long[] out = new long[n];

        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = data[i];

            int t = c + (b - b - (x + a) * 455);
            c = t + Integer.rotateLeft(t, this.seed & 31);
            int d = b ^ (c + c) * 49;

            for (int k = 0; k < 2; k++) {
                a = (a + d) * 631 + ((c | d) ^ c & 0x270);
                c ^= Integer.rotateRight(d, c & 31);
            }

            a += (a ^ c) - Integer.rotateRight(c, c & 31);

            for (int k = 1; k > 0; k--) {
                a ^= d + d;
                d -= d * c ^ (Integer.reverse(a) ^ a);
            }

            b = d ^ Integer.rotateRight(d, a & 31) - (d + c);

            // Precedence puts the int expression into the upper half and b, masked to unsigned,
            // into the lower half before XORing into acc.
            acc ^= (long) (Integer.rotateLeft(b, 7) - c ^ a) << 32 ^ b & 0xFFFF_FFFFL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Scrambles one int. The low five bits of x choose both the unsigned shift and the rotation,
     * and the comparison against x picks one of two ways to form z.
     */
    public int scrambleInt(int x) {
        int h1 = this.seed ^ x;
        int h2 = Integer.bitCount(h1) ^ 0x2734f092;
        int h3 = h1 + ((h2 | 0x2734f092) ^ h2 & 0x95);
        int shift = x & 31;
        int h5 = h2 - ((h2 >>> shift) + (h3 + 657_780_882));
        int h6 = h3 ^ h3 + h3 + (Integer.bitCount(x) ^ h3);
        int h7 = h5 ^ h5 - h5 + ((0x2734f092 | h6) ^ 0x92);

        int z;
        if ((h7 - 657_780_882) > x) {
            int s = this.seed;
            h6 += h6 * s - (h6 - 657_780_882);
            z = h7 >> (s & 31) ^ h7 + s;
        } else {
            z = Integer.rotateLeft(657_780_882, shift) - (h7 ^ h7);
        }

        int m = z ^ h7;
        return m ^ (h6 ^ Integer.rotateLeft(h6 - 657_780_882 - (m - 1), 21));
    }

    /**
     * Reads the first 64 characters back to front, like digestReversed, but returns an int seeded
     * by the caller's value.
     */
    public int hashStringSeeded(String input, int value) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int p1 = value ^ this.seed;
        int p2 = 0x2734f2a5 ^ Integer.reverse(p1);
        int p3 = 657_781_413;

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            p3 = p3 ^ ((p3 * p2) ^ (p2 ^ p2));
            p1 = p1 ^ (p3 + this.seed);

            // split takes values 0..3. Both 2 and 3 fall through to the final branch, which
            // therefore runs for half of the cases.
            int split = (p3 - this.seed) & 3;
            if (split == 0) {
                p3 = (p3 + p1) * 199;
            } else if (split == 1) {
                p2 = p2 ^ (p1 * p2 ^ Integer.rotateRight(p2, p2 & 31));
            } else {
                p2 = p2 ^ (p3 + p2);
            }

            p1 = p1 - ((this.seed | p2) ^ (p2 & 0x24E))
                    - ((p3 + ch) * 725 + (p2 * p3));

            for (int k = 0; k < 2; k++) {
                p2 = p2 - (p2 * ch ^ (p3 ^ p3));
                p1 = p1 + (p2 - this.seed);
            }
        }

        return Integer.rotateLeft(p3, 15) - p2 ^ p1;
    }

    /**
     * Splits the first 64 characters, read back to front, into pieces. A piece is closed right
     * after a character whenever bits 0 and 2 of check are both clear. Joining the pieces in order
     * gives that prefix reversed, so "abc" might come back as ["cb", "a"]. Every piece is
     * non-empty, and "" or null gives an empty list.
     */
    public List<String> splitChunks(String input) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int s0 = this.seed;

        int r = 0x2734f1b1 ^ Integer.reverseBytes(s0);
        int a = 657_781_169;

        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);
            int idx = ch & 31;

            int rot;
            int t;
            if (Integer.rotateLeft(r, idx) <= a) {
                a ^= r - s0 + (a - r);
                rot = Integer.rotateLeft(s0, idx);
                t = r ^ r;
            } else {
                rot = Integer.rotateLeft(r, s0 & 31);
                t = (a + ch) * 457;
            }

            int b = a + (rot - t);
            int e = (r << idx) - r * s0;

            Integer.reverse(b);
            for (int k = 0; k < 3; k++) {
                b -= Integer.bitCount(b) ^ s0;
            }

            int f = e + Integer.rotateLeft(e, idx);
            r = Integer.rotateLeft(b, this.seed & 31) ^ Integer.rotateRight(f, this.seed & 31) ^ f;

            Integer.reverse(this.seed);
            // a is reset from the seed each round, shifted by the current character's low five
            // bits, so the split test depends on the seed, the character and r.
            a = s0 >>> idx;

            cur.append(ch);

            int mask = 5;
            int check = Integer.rotateLeft(a, 20) ^ s0 ^ r;
            if ((check & mask) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Any characters left after the last cut become the final piece, so no input character is
        // dropped.
        if (cur.length() > 0) {
            res.add(cur.toString());
        }

        return res;
    }

    /**
     * Hashes up to 64 characters in order, starting from the caller's value XORed with the seed.
     * Only the seed field takes part; the salt field is not read.
     */
    public int hashWithSalt(String input, int value) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int t = value ^ this.seed;
        int u = 0x2734f1e5 ^ Integer.reverseBytes(t);
        int v = 657_781_221;

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int w = t - ((this.seed + v) * 897 + (t + t) * 667);
            int m = w - (Integer.lowestOneBit(w) ^ v);

            int idx = v & 31;

            u = u - (((v | v) ^ v & 0x2A) - (v - w)) + Integer.rotateLeft(v, idx);

            // choice is 0..3, and both 2 and 3 take the last branch.
            int choice = (v * ch) & 3;
            if (choice == 0) {
                m ^= v >> (u & 31);
            } else if (choice == 1) {
                v = Integer.rotateLeft(m, idx);
            } else {
                // u -= u + X sets u to -X, so this branch drops u's previous value and keeps only
                // the negated character and shifted-m terms.
                u -= u + ch + (m >> (this.seed & 31));
            }

            for (int k = 0; k < 4; k++) {
                if (Integer.rotateRight(m, k & 31) != k) {
                    u ^= Integer.rotateRight(u, ch & 31);
                } else {
                    v += (u | u) ^ u & 0x135;
                }
            }

            t = m + (m * m + Integer.rotateLeft(u, m & 31));
        }

        return Integer.rotateLeft(v, 19) ^ t ^ u;
    }

    /**
     * Like selectionSortCopy: it fills an array of up to 32 mixed values derived from the inputs,
     * then sorts it, here by insertion sort. The input array is not changed.
     */
    public int[] insertionSortCopy(int[] values, boolean descending) {
        int state = this.seed;
        int b = 657_781_159;
        int t = Integer.bitCount(state) ^ 0x2734f1a7;

        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[len];

        for (int i = 0; i < len; i++) {
            int v = values[i];

            int h = b ^ (state ^ b ^ Integer.rotateLeft(t, this.seed & 31));
            t += Integer.reverse(v) ^ state;
            int seed = this.seed;
            b = h ^ ((state | seed) ^ state & 0x122) + (h + seed);

            int op = (t + state) & 3;
            if (op == 0) {
                b -= t;
            } else if (op == 1) {
                b = ((state | v) ^ state & 0x2B4) + (b ^ Integer.reverse(v));
            } else if (op == 2) {
                t += state ^ b;
            } else if (op == 3) {
                state += (t >> (state & 31)) - (state - t);
            } else {
                b ^= Integer.rotateRight(t, seed & 31);
            }

            arr[i] = Integer.rotateLeft(b, 19) - t ^ state;
        }

        // Insertion sort: each key moves left past elements that belong after it, which are
        // shifted one slot right. Ascending [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3]. Equal
        // elements keep their relative order.
        for (int i = 1; i < len; i++) {
            int key = arr[i];
            int j = i - 1;

            while (j >= 0) {
                if (descending) {
                    if (arr[j] < key) {
                        arr[j + 1] = arr[j];
                        j = j - 1;
                    } else {
                        break;
                    }
                } else {
                    if (arr[j] > key) {
                        arr[j + 1] = arr[j];
                        j = j - 1;
                    } else {
                        break;
                    }
                }
            }

            // j stops at the last element that stays put, or at -1, so j + 1 is the free slot for
            // the key.
            arr[j + 1] = key;
        }

        return arr;
    }

    /**
     * Hashes up to 64 characters in order, with the caller's value XORed with the seed as the
     * starting x. The inner loops branch on wrapped products and comparisons, so small input
     * changes can take different paths.
     */
    public int hashStringMix(String input, int value) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int x = value ^ this.seed;
        int b = 657_780_623;
        int a = 0x2734ef8f ^ Integer.bitCount(x);

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int w = a ^ b + a;
            for (int k = 0; k < 4; k++) {
                if (b * w > x) {
                    w ^= this.seed * w - (x >>> (x & 31));
                } else {
                    b -= w - k - (b >>> (b & 31));
                }
            }

            // The left shift discards the high bits of w, by b & 31 places.
            a = w << (b & 31);

            for (int k = 2; k > 0; k--) {
                if ((x ^ b) > 29) {
                    a ^= Integer.highestOneBit(ch);
                } else {
                    x = Integer.rotateLeft(b, a & 31) - (b + b) * 799;
                }
            }

            b = ((x + a) * 75 ^ ch + b) + b;
        }

        return Integer.rotateLeft(b, 27) - a ^ x;
    }

    /**
     * Hashes up to 64 characters in order. Each character rebuilds v, w and x, and finally
     * multiplies x by four derived factors.
     */
    public int hashStringFold(String input, int value) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int v = value ^ this.seed;
        int w = 0x2734f245 ^ Integer.reverseBytes(v);
        int x = 657_781_317;

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int d = (v ^ ch) - (x + x);

            for (int k = 4; k > 0; k--) {
                int e = (d >>> (this.seed & 31)) + (x + d);
                x = e + ((this.seed | e) ^ e & 0x167);
            }

            int[] parts = new int[4];

            int f = Integer.highestOneBit(x) ^ d;
            v = d - (f - (d ^ this.seed));
            w = v << (this.seed & 31);

            int twice = v + v;
            parts[0] = twice * 931;
            parts[1] = Integer.bitCount(w) ^ v;
            parts[2] = twice * 153;
            parts[3] = Integer.lowestOneBit(x) ^ v;

            // x becomes the product of its old value and all four parts, wrapped to 32 bits. If
            // any part is zero, x is zero when the next character begins.
            for (int k = 0; k < 4; k++){
                x = x * parts[k];
            }
        }

        return Integer.rotateLeft(x, 4) ^ v ^ w;
    }

    /**
     * Mixes one int with the seed. It picks one of four updates from the low two bits of the
     * bit-reversed input XORed with h3, then combines h2, h3 and h4.
     */
    public int mixSeed(int x) {
        int h1 = this.seed ^ x;
        int h2 = Integer.bitCount(h1) ^ 0x2734f0b3;
        int h3 = 0x2734f0b3 ^ ((h2 | x) ^ h2 & 0x2AB) - ((0x2734f0b3 | h2) ^ 0x90) ^ h1 * x + (h2 - h2);
        int h4 = h1 - (h2 >> (h1 & 31) ^ (Integer.reverse(this.seed) ^ h2));

        switch ((Integer.reverse(x) ^ h3) & 3) {
            case 0:
                h2 -= ((h4 | h2) ^ h4 & 0x10A) + (Integer.bitCount(h3) ^ h4);
                break;
            case 1:
                h3 ^= (this.seed | h4) ^ h4 & 0x2F6;
                break;
            case 2:
                h4 += (Integer.reverseBytes(h2) ^ h3) - (this.seed + h3) * 419;
                break;
            case 3:
                h4 -= this.seed ^ h3;
                break;
            default:
                h2 ^= Integer.rotateRight(h3, h3 & 31);
                break;
        }

        return Integer.rotateLeft(h3, 19) ^ h4 ^ h2;
    }

    /**
     * A fresh HashMixer4 is created on every call, and its mixIntSingle result replaces x as the
     * value that is mixed further. The output therefore depends on that class as well as on this
     * seed.
     */
    public int mixWithSource(int x) {
        int mixed = new HashMixer4().mixIntSingle(x);
        int y = this.seed ^ mixed;
        int w = 657_781_139;
        int r = Integer.reverseBytes(y) ^ 0x2734f193;
        int v = r + (((y | r) ^ y & 0x2E2) - (r + r)) + (657_781_139 + y) * 499;
        int z = y ^ Integer.reverse(y);

        if (657_781_139 << (z & 31) > mixed) {
            z = z & 0x79 ^ (z | mixed);
            v ^= mixed + v ^ z - v;
        } else {
            w = 657_781_139 - (657_781_139 << (this.seed & 31) ^ (z ^ z));
        }

        for (int i = 3; i > 0; i--) {
            if ((v + v) * 413 == 19) {
                z = v - v;
            } else {
                v += Integer.rotateRight(v, this.seed & 31) ^ Integer.rotateRight(v, z & 31);
            }
        }

        return Integer.rotateLeft(w, 20) ^ z ^ v;
    }

    /**
     * Produces a printable digest of the first 64 characters read back to front. Each output
     * character is in 32..95, as in the other digest methods.
     */
    public String digestStringAlt(String input) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int p = this.seed;
        int q = 657_781_406;
        int r = 0x2734f29e ^ Integer.reverseBytes(p);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            p += (this.seed ^ r) - (q ^ q);
            int t = q ^ ((r | q) ^ r & 0xA6 ^ (r ^ ch));
            r += ((p | p) ^ p & 0x3DD) - ((r | ch) ^ r & 0xC9);

            for (int k = 0; k < 3; k++) {
                if (t << (t & 31) >= 19) {
                    p = (t + t) * 101 - (t ^ ch);
                } else {
                    t += r ^ p;
                }
            }

            q = t + ((this.seed + r) * 747 - (p + r));

            sb.append((char) (((Integer.rotateLeft(q, 5) - r ^ p) & 0x3F) + 32));
        }

        return sb.toString();
    }

    /**
     * Hashes a matrix of at most 16 rows by 16 columns, in row-major order. Null rows and rows
     * shorter than others are allowed: a null row adds nothing, and a short row adds only its own
     * cells.
     */
    public long hashMatrix(int[][] matrix) {
        int state = this.seed;
        int h = Integer.bitCount(state) ^ 0x2734f281;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            int cols = (row == null) ? 0 : Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];

                int t = h - (state * state + ((h | h) ^ h & 0x55));
                int u = (Integer.lowestOneBit(v) ^ state) + Integer.rotateLeft(657_781_377, state & 31);
                int shift = v & 31;
                h = t - ((t >> shift) - (t - 657_781_377));
                int w = ((v | u) ^ u & 0x1CF) - ((h | 0x2734f281) ^ h & 0x267);
                state = w - (Integer.rotateLeft(657_781_377, shift) ^ Integer.rotateLeft(w, h & 31));

                for (int k = 0; k < 3; k++) {
                    if (657_781_377 - state < k) {
                        state -= state + 657_781_377 ^ state >> (state & 31);
                    } else {
                        h = (h + state) * 111 ^ Integer.rotateLeft(657_781_377, h & 31);
                    }
                }
            }
        }

        // The cast and shift put rotateLeft(...) ^ state ^ h into the upper 32 bits before the XOR
        // with the masked constant.
        return (long) (Integer.rotateLeft(657_781_377, 18) ^ state ^ h) << 32 ^ 657_781_377 & 0xFFFF_FFFFL;
    }

    /**
     * Hashes up to 32 longs, each folded to an int by XORing its halves. The switch covers all
     * four values of (c - seed) & 3, so exactly one case runs per element.
     */
    public long hashLongPairs(long[] data) {
        int a = this.seed;
        int b = 0x2734f164 ^ Integer.reverse(a);
        int c = 657_781_092;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            int folded = (int) (v ^ v >>> 32);

            int t = ((c | b) ^ c & 0x32) - Integer.rotateLeft(b, c & 31);
            a = t ^ t * folded - (c + folded) * 741;

            for (int k = 0; k < 2; k++) {
                c += Integer.reverseBytes(b) ^ b ^ (this.seed ^ c);
                b += Integer.rotateRight(a, c & 31);
            }

            int seed = this.seed;
            switch ((c - seed) & 3) {
                case 0: b = folded ^ c ^ b; break;
                case 1: b = b ^ seed; break;
                case 2: a = a - ((b + a) * 785); break;
                case 3: b = a - folded ^ b; break;
            }

            c += b + a + (seed + a);
        }

        return (long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32 ^ c & 0xFFFF_FFFFL;
    }

    /**
     * Returns a scaled copy of up to 32 doubles. The input is not changed.
     */
    public double[] scaleDoubles(double[] data) {
        int state = this.seed;
        int a = Integer.bitCount(state) ^ 0x2734f108;
        int b = 657_781_000;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double v = data[i];
            // Casting the long bit pattern to int keeps only its low 32 bits, so two doubles that
            // differ only in sign, exponent or the high mantissa bits give the same shift.
            int bits = (int) Double.doubleToLongBits(v);

            int t = a + (Integer.rotateLeft(a, state & 31) - (state >> (this.seed & 31)));
            int u = Integer.bitCount(b) ^ t;
            int shift = bits & 31;
            state ^= u - Integer.rotateLeft(t, shift);

            int w;
            if ((Integer.highestOneBit(t) ^ b) == 4) {
                int seed = this.seed;
                w = b + ((state | seed) ^ state & 0x2A9);
                state += Integer.rotateRight(w, seed & 31);
            } else {
                w = b ^ (t >>> (b & 31) ^ state >>> (t & 31));
            }

            a = t ^ w << (t & 31);

            if (w - state > 13) {
                a ^= Integer.rotateLeft(w, shift) ^ a - a;
            } else {
                state = Integer.reverseBytes(a) ^ a;
            }

            b = w - (state >> (w & 31));

            // scaleFrom is in 1..128, and genScale is at least 1. Converting a to double before
            // Math.abs keeps Integer.MIN_VALUE positive (2147483648.0). With v = 10, scaleFrom = 3
            // and a = -4, the result is 10 * 3 / 5 = 6.0. NaN stays NaN, and zero stays zero with
            // its sign.
            double scaleFrom = ((Integer.rotateLeft(b, 25) + a ^ state) & 0x7F) + 1.0d;
            double genScale = Math.abs((double) a) + 1.0d;

            out[i] = v * scaleFrom / genScale;
        }

        return out;
    }

    /**
     * Returns running sums: out[i] adds element i's long contribution to out[i - 1], wrapping on
     * overflow. Contributions 5 and 7 give [5, 12].
     */
    public long[] accumulateLongs(int[] input) {
        int a = this.seed;
        int b = 0x2734f21c ^ Integer.reverseBytes(a);
        int x = 657_781_276;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];

        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int v = input[i];

            x -= b - x;
            b = (a + x) * 875;
            parts[0] = x >>> (x & 31);
            parts[1] = (a + v) * 361;
            parts[2] = b >> (a & 31);

            for (int k = 0; k < 3; k++) {
                a -= ((x | x) ^ x & 0x65) + parts[k] * a;
            }

            a -= ((x | b) ^ x & 0x1E) - (v + x) * 29;

            acc += (long) (Integer.rotateLeft(x, 24) ^ a ^ b) << 32 ^ x & 0xFFFF_FFFFL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Spreads the first 64 characters over 14 buckets, each character adding a weight of 1..4. For
     * n characters the buckets therefore total between n and 4n.
     */
    public int[] bucketCharCounts(String input) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int a = 657_780_924;
        int b = Integer.reverseBytes(this.seed) ^ 0x2734f0bc;

        int[] buckets = new int[14];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            a = a + (b ^ b);
            for (int k = 0; k < 2; k++) {
                b = b ^ ((b | a) ^ (b & 0x3BA));
            }

            // Masking with 0x7FFF_FFFF clears the sign bit before % 14, keeping the index in
            // 0..13; a negative remainder would fail the array access. For example, -5 becomes
            // 2147483643, whose remainder mod 14 is 11.
            buckets[(((ch + a) * 913 ^ Integer.rotateLeft(a, 29) + b) & 0x7FFF_FFFF) % 14] += (b & 3) + 1;
        }

        return buckets;
    }

    /**
     * Maps up to 32 ints to the same number of mixed ints. state and b carry over from one element
     * to the next, so res[i] depends on input[0..i].
     */
    public int[] mixIntArray(int[] input) {
        int state = this.seed;
        int a = Integer.reverseBytes(state) ^ 0x2734f1fd;
        int b = 657_781_245;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] res = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            state -= b * state ^ ((a | b) ^ a & 0x377);
            int t = b + state * b;
            b = t - (t + v);

            for (int k = 4; k > 0; k--) {
                int step;
                if (((a + b) * 559) != k) {
                    step = (a + v) * 39;
                } else {
                    b = (a | k) ^ (a & 0x1B8);
                    step = a - k;
                }
                b += step;
            }

            res[i] = Integer.rotateLeft(b, 3) + a ^ state;
        }

        return res;
    }

    /**
     * Groups up to 32 inputs into buckets 0..7. Keys appear in the order their buckets are first
     * used, and only non-empty buckets are present. Each list holds v ^ c rather than the original
     * value, in input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] input) {
        int a = this.seed;
        int b = 657_780_942;
        int c = Integer.reverse(a) ^ 0x2734f0ce;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int v = input[i];

            c = (c - (b * c + (this.seed + a))) * b ^ Integer.rotateRight(a, b & 31);
            int seed = this.seed;
            b += a - seed;

            // Shift binds before &, so this is (a >> (a & 31)) & 3, giving 0..3.
            int sel = a >> (a & 31) & 3;
            if (sel == 0) {
                a ^= Integer.reverseBytes(seed) ^ a ^ ((this.seed | b) ^ b & 0x2E5);
            } else if (sel == 1) {
                a = (a & 0x143) ^ (a | a);
            } else if (sel == 2) {
                c += c * v + (Integer.reverseBytes(v) ^ c);
            } else {
                c -= Integer.lowestOneBit(seed) ^ c ^ a << (c & 31);
            }

            // Clearing the sign bit keeps the bucket in 0..7 after % 8.
            int bucket = (Integer.rotateLeft(b, 14) - c ^ a) & 0x7FFF_FFFF;
            bucket %= 8;

            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }

            int value = v ^ c;
            list.add(value);
        }

        return map;
    }

    /**
     * Copies the map in its iteration order, appending a lowercase hex suffix to each key after
     * the prefix. Prefix "p", key "k" and a sum of 255 give "pkff". A null key or value becomes
     * "null" through String.valueOf. The mix carries over between entries, so a suffix depends on
     * every entry before it. If two new keys collide, the later value replaces the earlier one in
     * the earlier position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int a = this.seed;
        int b = Integer.bitCount(a) ^ 0x2734f2d4;
        int c = 657_781_460;

        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) {
            return out;
        }

        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> ent : m.entrySet()) {
            String key = String.valueOf(ent.getKey());
            int d = key.hashCode();

            b = Integer.rotateRight(c, b & 31) - (b & 0x277 ^ (this.seed | b));
            int e = c + a;

            for (int k = 0; k < 3; k++) {
                if ((a * e) == k) {
                    e = ((a | d) ^ a & 0x35D) + (e ^ d);
                } else {
                    b -= b * b;
                }
            }

            int f = (e + d) * 843;

            if ((e << (f & 31)) != b) {
                f += (e << (e & 31)) - b * f;
            } else {
                e = e + Integer.rotateLeft(e, 1);
            }

            a = f - (((this.seed | f) ^ f & 0x10B) + Integer.rotateLeft(f, d & 31));
            c = ((e | e) ^ (e & 0x39F)) - (a ^ d);

            int sum = Integer.rotateLeft(c, 3) - b ^ a;
            // toHexString prints a negative sum as eight hex digits of its two's-complement form.
            String newKey = p + key + Integer.toHexString(sum);

            out.put(newKey, String.valueOf(ent.getValue()));
        }

        return out;
    }

    /**
     * Spreads the first 64 characters over 9 buckets. Each character adds 1..4, taken from c's low
     * two bits, to the bucket chosen by the sign-cleared mix modulo 9.
     */
    public int[] countBuckets9(String input) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int a = this.seed;
        int b = 657_780_504;
        int c = Integer.reverseBytes(a) ^ 0x2734ef18;

        int[] buckets = new int[9];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            b ^= (ch + b) * 9;

            int t = a ^ ((a | b) ^ a & 0x1E4);
            int u = c * t ^ c >> (this.seed & 31);

            Integer.reverse(b);

            for (int k = 0; k < 4; k++) {
                t ^= t + u ^ (Integer.highestOneBit(u) ^ u);
            }

            a = t - (t << (this.seed & 31));
            c = u + Integer.rotateLeft(a, a & 31);

            int mix = Integer.rotateLeft(b, 27) ^ a ^ c;
            int idx = (mix & 0x7FFF_FFFF) % 9;

            buckets[idx] = buckets[idx] + (c & 3) + 1;
        }

        return buckets;
    }

    /**
     * Another printable digest of the first 64 characters read back to front, with output
     * characters in 32..95.
     */
    public String digestStringRev(String input) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int p = Integer.reverseBytes(this.seed) ^ 0x2734f05f;
        int q = 657_780_831;

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            int d = p - ch;
            int r = (p + ch) * 417 + d;
            q += r * p;

            // Evaluated as (p << (p & 31)) & 3, which selects one of four updates.
            int sel = p << (p & 31) & 3;
            if (sel != 0) {
                if (sel != 1) {
                    if (sel != 2) {
                        p += p - p;
                    } else {
                        q ^= (Integer.reverse(q) ^ p) + (r - ch);
                    }
                } else {
                    q -= p * ch ^ ((this.seed | p) ^ p & 0x213);
                }
            } else {
                r = r + p + d;
            }

            p ^= r + p;

            int mixed = (r ^ (Integer.bitCount(q) ^ p) + Integer.rotateRight(q, ch & 31))
                    - ((this.seed ^ p) + (q + p)) ^ Integer.rotateLeft(q, 31) - p;

            out.append((char) (32 + (mixed & 63)));
        }

        return out.toString();
    }

    /**
     * Spreads the first 64 characters, read back to front, over 5 buckets, with a weight of 1..4
     * per character.
     */
    public int[] bucketCounts5(String input) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int a = this.seed;
        int p = 657_781_257;
        int q = Integer.reverse(a) ^ 0x2734f209;

        int[] buckets = new int[5];

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(limit - 1 - i);

            int seed = this.seed;
            int r = q - (p + seed + p * q);
            // p ^ seed ^ p equals seed, so from this point on p holds the seed for the rest of the
            // round.
            p ^= seed ^ p;

            for (int k = 4; k > 0; k--) {
                if ((p ^ a) > r) {
                    a ^= p - ch;
                } else {
                    r ^= r * r - (p + r);
                }
            }

            int t = r + (Integer.lowestOneBit(a) ^ p);
            q = t + (p + a ^ t >>> (a & 31));

            int mixed = Integer.rotateLeft(p, 27) + q ^ a;
            int idx = (mixed & 0x7FFF_FFFF) % 5;

            buckets[idx] = buckets[idx] + (q & 3) + 1;
        }

        return buckets;
    }

    /**
     * Combines a seed-driven mix with the greatest common divisor of two derived positive longs.
     */
    public long gcdMix(int a, int b) {
        int s = this.seed;
        int t = a ^ b ^ s;
        int u = Integer.reverseBytes(t) ^ 0x2734f200;
        int v = (657_781_248 + u) * 691 - 657_781_248 * t;
        int w = v - s - (u - u);
        int z = u ^ Integer.rotateRight(w, v & 31) + (u << (a & 31));

        for (int i = 3; i > 0; i--) {
            if ((Integer.reverseBytes(i - 1) ^ w) >= w) {
                int rot = Integer.rotateLeft(z, v & 31);
                v = (s | w) ^ w & 0x124 ^ rot;
            } else {
                w += (z | w) ^ z & 0x1C9;
            }
        }

        int m = Integer.reverse(a) ^ w ^ v;
        // Both operands are widened to long before Math.abs, so Integer.MIN_VALUE gives 2^31
        // instead of staying negative. Adding a low byte plus 1 makes x and y at least 1, so the
        // loop below ends and x stays positive.
        long x = Math.abs((long) a) + (m & 0xFF) + 1L;
        long y = Math.abs((long) b) + (w & 0xFF) + 1L;

        // GCD loop
        while (y != 0L) {
            // Euclid's algorithm. For x = 12 and y = 18 the pairs go (18, 12), then (12, 6), then
            // (6, 0), leaving x = 6.
            long tmp = x % y;
            x = y;
            y = tmp;
        }

        // The int expression (rotateLeft(w, 12) + z) ^ m is sign-extended to long, so when it is
        // negative it also flips all of x's upper 32 bits.
        return x ^ (Integer.rotateLeft(w, 12) + z ^ m);
    }

    /**
     * Folds up to 32 longs into a single long. The upper half is (rotateLeft(b, 20) + c) ^ a, and
     * the lower half is b masked to unsigned.
     */
    public long foldLongs(long[] data) {
        int a = this.seed;
        int b = 657_780_972;
        int c = Integer.reverseBytes(a) ^ 0x2734f0ec;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            int folded = (int) (v ^ v >>> 32);

            b += a ^ b;

            for (int k = 0; k < 2; k++) {
                a -= (this.seed | c) ^ c & 0x2B9 ^ c >> (c & 31);
            }

            int t = a ^ Integer.rotateRight(a, b & 31) + (c - b);
            a = t + (Integer.reverse(folded) ^ t);
        }

        int d = Integer.rotateLeft(b, 20);
        int high32 = d + c ^ a;
        int low32 = b;
        long combined = (((long) high32) << 32) ^ (((long) low32) & 0xFFFF_FFFFL);

        return combined;
    }

    /**
     * Splits the first 64 characters, in their original order, into non-empty pieces. A piece is
     * cut after a character whenever bit 0 of check is clear. Joining the pieces gives back that
     * prefix.
     */
    public List<String> splitWords(String input) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int a = this.seed;
        int q = 657_781_439;
        int r = 0x2734f2bf ^ Integer.reverseBytes(a);

        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int t = r + Integer.rotateLeft(a, ch & 31);
            int u = t ^ a + t;
            int rot = Integer.rotateLeft(q, u & 31);
            int seed = this.seed;
            a -= rot ^ ((u | seed) ^ u & 0x168);
            r = u + ((u + ch) * 43 ^ q - u);

            int sel = (a ^ a) & 3;
            if (sel == 0) {
                a = (q | seed) ^ q & 0x117;
            } else if (sel == 1) {
                a ^= (Integer.reverse(r) ^ r) - (Integer.lowestOneBit(q) ^ r);
            } else if (sel == 2) {
                r = (a + ch) * 947 + ((a | q) ^ a & 0x120);
            } else {
                q = (q + a) * 307;
            }

            for (int k = 0; k < 3; k++) {
                a -= (r ^ ch) + a * ch;
                q = (a << (r & 31)) - (r >> (k & 31));
            }

            sb.append(ch);

            int check = Integer.rotateLeft(q, 19) ^ a ^ r;
            if ((check & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }

        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Like hashMatrix, it handles at most 16 by 16 cells and skips null rows, but it reads each
     * row from its last column to its first.
     */
    public long hashMatrixRows(int[][] matrix) {
        int state = this.seed;
        int a = Integer.reverseBytes(state) ^ 0x2734f0bb;
        int b = 657_780_923;

        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            int cols = (row == null) ? 0 : Math.min(row.length, 16);

            for (int c = 0; c < cols; c++) {
                int v = matrix[r][cols - 1 - c];

                int t = Integer.lowestOneBit(a) ^ state;
                for (int k = 0; k < 4; k++) {
                    state = state + ((b + b) * 409 + (Integer.bitCount(b) ^ b)) - (this.seed ^ b);
                }

                b += (Integer.bitCount(this.seed) ^ t) + (v ^ state);
                int u = t ^ (t + t) * 775;
                a = u + ((state + u) * 37 + ((state | state) ^ state & 0x1A0));

                int shift = b & 31;
                state ^= (b >> shift) - Integer.rotateLeft(a, shift);

                int w = a | state;
                if ((a & 0x46 ^ w) <= a) {
                    b ^= (w ^ a & 0x3F) + (this.seed + state);
                    a -= (Integer.bitCount(state) ^ a) + (state >>> (this.seed & 31));
                } else {
                    state -= a * b;
                }
            }
        }

        return (long) (Integer.rotateLeft(b, 1) + a ^ state) << 32 ^ b & 0xFFFF_FFFFL;
    }

    /**
     * Hashes up to 64 characters in order, starting from the caller's value XORed with the seed.
     */
    public int hashStringWithSeed(String input, int value) {
        String s = (input == null) ? "" : input;

        int limit = Math.min(s.length(), 64);
        int a = value ^ this.seed;
        int b = Integer.reverse(a) ^ 0x2734f0cf;
        int c = 657_780_943;

        for (int i = 0; i < limit; i++) {
            char ch = s.charAt(i);

            int t = a - (Integer.rotateRight(c, this.seed & 31) + (Integer.highestOneBit(ch) ^ c));
            c += c - c - (Integer.reverse(t) ^ t);
            a = t ^ (b ^ ch) - (this.seed + t);

            for (int k = 0; k < 2; k++) {
                b = b * b ^ ((b | b) ^ (b & 0x25E));
            }
            for (int k = 1; k >= 0; k--) {
                // b - k differs from b only when k is nonzero, so the first pass (k = 1) adds and
                // the second pass (k = 0) rotates.
                if (b - k != b) {
                    b += b + b ^ b >>> (c & 31);
                } else {
                    b ^= Integer.rotateRight(b, c & 31);
                }
            }

            b -= (ch + c) * 293;
        }

        return Integer.rotateLeft(c, 20) + b ^ a;
    }

    /**
     * Hashes up to 32 longs, each folded to an int from its two halves. The folded value affects
     * the rotation of a and the multiply in the inner loop.
     */
    public long mixLongs(long[] data) {
        int a = this.seed;
        int b = Integer.reverseBytes(a) ^ 0x2734f251;
        int c = 657_781_329;

        int n = (data == null) ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < n; i++) {
            long v = data[i];
            int lo = (int) (v ^ (v >>> 32));

            a -= b * b;
            b = b + Integer.rotateRight(a, lo & 31);

            c -= b - a - (c << (a & 31));

            for (int k = 1; k >= 0; k--) {
                a = (a >>> (b & 31)) - a * b;
                b += a + k;
            }

            for (int k = 4; k > 0; k--) {
                if ((b << (c & 31)) != 20) {
                    b = Integer.rotateLeft(b, b & 31) ^ b * lo;
                } else {
                    int seed = this.seed;
                    a = (seed + b) * 539 ^ (c ^ seed);
                }
            }
        }

        int high32 = Integer.rotateLeft(c, 13);
        int out32 = (high32 + b) ^ a;
        long out = (((long) out32) << 32) ^ (c & 0xFFFF_FFFFL);

        return out;
    }

    /**
     * Works like gcdMix with different mixing steps. Both GCD operands are at least 1, so the loop
     * ends.
     */
    public long gcdMixLong(int a, int b) {
        int t = a ^ b ^ this.seed;
        int u = Integer.reverseBytes(t) ^ 0x2734efb1;
        int v0 = t * 657_780_657 - (u ^ Integer.bitCount(u));
        int v = v0 + Integer.rotateLeft(v0, t & 31);
        int w = 657_780_657 - (t - v);
        for (int k = 2; k > 0; k--) {
            v = v - (t - a);
            w = w ^ this.seed ^ t * v;
        }
        int seed = this.seed;
        int m = t - ((t + seed) * 769 - (v >>> (w & 31)));
        int q = (seed | m) ^ m & 0x294 ^ m - v ^ w;
        long x = Math.abs((long) a) + (m & 0xFF) + 1L;
        long y = Math.abs((long) b) + (q & 0xFF) + 1L;

        // GCD loop
        while (y != 0) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // + binds before ^, so the int added to the GCD is m ^ (rotateLeft(q, 15) + v),
        // sign-extended before the XOR with x.
        return x ^ (m ^ Integer.rotateLeft(q, 15) + v);
    }

    /**
     * Tests a mixed value, not data[i] itself, against target after each element. result is
     * overwritten on every match, so the method returns the index of the last match among the
     * first 32 elements, or -1 if there is none.
     */
    public int indexOfMatch(int[] data, int target) {
        int state = this.seed;

        int a = state ^ target;
        int b = Integer.reverseBytes(a) ^ 0x2734f1b9;
        int c = 657_781_177;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int d = a - ((c << (state & 31)) + (state + b));
            int e = Integer.highestOneBit(c) ^ c;
            c -= e - (d ^ state);

            if ((d + b) * 577 < b) {
                d = (d | c) ^ c & 0x54;
                b -= ((c | d) ^ c & 0x3DC) - Integer.rotateLeft(d, state & 31);
            } else {
                c -= d;
            }

            b = (b + c) * 503 ^ v * d;
            a = d + (c + b ^ (state ^ b));

            if ((Integer.rotateLeft(c, 25) - b ^ a) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed check equals target, or -1.
     * The state depends on the target and on every element up to that index.
     */
    public int lastIndexOfMatch(int[] data, int target) {
        int state = this.seed;

        int a = state ^ target;
        int b = Integer.reverse(a) ^ 0x2734f154;

        int n = (data == null) ? 0 : Math.min(data.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int v = data[i];

            int d = a ^ 657_781_076 - a + v * 657_781_076;
            Integer.reverseBytes(state);
            Integer.rotateRight(b, d & 31);

            for (int k = 0; k < 3; k++) {
                // Three passes add 3 * (b >> 20) to d, wrapping on overflow.
                d += b >> 20;
            }

            int e = b + (b >> (d & 31));
            a = d ^ 657_781_076 - e - (d + state);
            b = e - (657_781_076 << (a & 31) ^ ((state | a) ^ a & 0x30E));

            if ((Integer.rotateLeft(657_781_076, 26) + b ^ a) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Returns a new array of min(length, 32) scrambled bytes, keyed by the given value and the
     * seed. A byte is sign-extended in int expressions, so v & 31 stays in 0..31 while v ^ a sees
     * a negative byte's high bits set.
     */
    public byte[] scrambleBytes(byte[] bytes, int syalt) {
        int a = syalt ^ this.seed;
        int b = Integer.reverseBytes(a) ^ 0x2734ef9b;
        int c = 657_780_635;

        int n = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] buffer = new byte[n];

        for (int i = 0; i < n; i++) {
            byte v = bytes[i];
            int shift = v & 31;

            a = (a ^ c) + Integer.rotateRight(c, shift);
            c = c + ((this.seed | b) ^ b & 0x3AC ^ ((b | b) ^ b & 0x157))
                    - (Integer.lowestOneBit(a) ^ a ^ Integer.rotateRight(b, this.seed & 31));
            b ^= (this.seed + c) * 561 + (v ^ a);

            for (int k = 0; k < 2; k++) {
                c = b - c - Integer.rotateRight(b, shift) - ((a ^ a) + (b - k));
            }

            // The cast keeps only the low 8 bits of the mixed int.
            buffer[i] = (byte) (Integer.rotateLeft(c, 14) - b ^ a);
        }

        return buffer;
    }

    /**
     * Counts the first 32 strings by a key made of the trimmed string plus a hex suffix from 0 to
     * 1f. A null element hashes as 0 and contributes an empty prefix.
     */
    public Map<String, Integer> countTrimmed(String[] values) {
        // ---- Hash state initialization ----
        int h1 = this.seed;
        int h2 = Integer.bitCount(h1) ^ 0x2734ef15;
        int length = (values == null) ? 0 : Math.min(values.length, 32);

        Map<String, Integer> out = new LinkedHashMap<>();

        // ---- Processing array entries ----
        for (int k = 0; k < length; k++) {
            int hashCode = 0;
            if (values[k] != null) {
                hashCode = values[k].hashCode();
            }

            // ---- Hash transformations ----
            int t = h2 ^ h1 - hashCode;
            int u = h1 ^ ((t | 0x2734ef15) ^ t & 0x321 ^ t >>> (t & 31));
            int w = t ^ u ^ 657_780_501 + hashCode;
            h2 = w ^ (1_315_561_002 > w ? Integer.rotateRight(w, w & 31) : (u | w) ^ u & 0x1D6);
            int z = h2 >>> (u & 31);
            h1 = z + hashCode * z;

            // ---- Key construction ----
            String prefix = "";
            if (values[k] != null) {
                prefix = values[k].trim();
            }
            // Masking with 31 limits the suffix to one or two hex digits, "0" to "1f". Equal
            // trimmed strings can still get different keys, because h1 and h2 carry over from
            // earlier elements.
            String hex = Integer.toHexString((Integer.rotateLeft(657_780_501, 5) + h2 ^ h1) & 31);
            String key = prefix + hex;
            Integer count = out.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count;
            }
            // A repeated key has its count incremented. The LinkedHashMap keeps each key at its
            // first position.
            out.put(key, next);
        }

        return out;
    }

    /**
     * Rebuilds the map in source iteration order, with each key becoming prefix + key + a hex
     * suffix from the running mix. A null key or value turns into "null". Colliding new keys keep
     * the last value.
     */
    public Map<String, String> rekeyMap(Map<String, String> source, String prefixString) {
        int hashA = this.seed;
        int hashB = Integer.bitCount(hashA) ^ 0x2734f0cf;
        int hashC = 657_780_943;

        Map<String, String> result = new LinkedHashMap<>();

        if (source == null) {
            return result;
        }

        String prefix = (prefixString != null) ? prefixString : "";

        for (Map.Entry<String, String> entry : source.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hashCode = key.hashCode();

            if (Integer.rotateLeft(hashB, hashA & 31) == 5) {
                hashA += hashC + (this.seed ^ hashB) - hashA;
            }
            // Evaluated as (hashA - hashCode) ^ (...), because - binds before ^.
            hashC = hashA - hashCode ^ ((hashB | hashA) ^ hashB & 0x6D);
            int t = hashB - (this.seed + hashA) * 259;
            hashA ^= (hashCode ^ hashA) + hashA * hashC;
            hashB = t ^ (t + hashC) * 443;

            String suffix = Integer.toHexString(Integer.rotateLeft(hashC, 16) + hashB ^ hashA);
            String newKey = prefix + key + suffix;

            String value = String.valueOf(entry.getValue());
            result.put(newKey, value);
        }

        return result;
    }
}
