/*
 * Deterministic integer mixing over ints, strings, byte, int, long and double arrays, 2-D grids
 * and string maps. Each method keeps its running state in local variables and reads the public
 * `seed` field, which none of them writes, so a result depends only on the arguments and the seed
 * at call time. Null inputs are treated as empty. Strings are cut to 64 characters, most arrays to
 * 32 elements and grids to 16×16, while the map methods walk the whole map. Several results pack
 * two 32-bit words into one long, and the match, sort and bucket methods derive values first and
 * then search, sort or group them.
 */
package app.hash35;

import app.hash88.HashScrambler;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines. Every input is capped to a bounded
 * length (16, 32 or 64 elements) before it is processed.
 */
public final class HashMixer7 {
    /**
     * Read as a mixing input by each method, so changing it between calls changes every later
     * result. It is a plain mutable public field, and no method here assigns it.
     */
    public int seed = 712096;
    public final long BASE_KEY;

    public HashMixer7() {
        BASE_KEY = 854757218L;
    }

    /**
     * Folds at most 16 rows of at most 16 cells into one long, skipping null rows. Each row is
     * read right to left. The a, b and c values carry over from cell to cell and row to row. An
     * empty or null grid returns a value built from the starting a, b and c alone.
     */
    public long hashGridSeeded(int[][] grid) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x32F29243;
        int c = 854757955;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;
            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int value = grid[i][cols - 1 - j];
                // The low five bits of the cell give a shift of 0 to 31. For example, a value of
                // 37 gives 37 & 31 = 5.
                int s = (value & 31);
                int t = c + ((a + b) * 557 + (b >>> s));
                int u = t >>> s;
                int m = a ^ a * value - u;
                // Because & binds tighter than ^, `(t | t) ^ t & 0x22B` is `t ^ (t & 0x22B)`,
                // which is t with the 0x22B bits cleared. The same `(x | y) ^ x & m` shape recurs
                // throughout the class.
                b ^= u + ((t | t) ^ t & 0x22B);
                int rot = Integer.rotateRight(b, b & 31);
                a = m ^ rot - (m + seed);
                // The low two bits of a * value pick one of four updates. For example, with a = 3
                // and value = 5, 15 & 3 = 3, so b becomes seed * a.
                switch (a * value & 3) {
                    case 0 -> t ^= (t | value) ^ t & 0x21B;
                    case 1 -> b = seed * t;
                    case 2 -> a ^= (a + b) * 209 ^ Integer.rotateLeft(t, a & 31);
                    case 3 -> b = seed * a;
                    default -> a += b * t ^ value * b;
                }
                // c carries the result of this cell into the next one, so cell order changes the
                // hash.
                c = t - b * a;
            }
        }

        // Shift binds tighter than &, and & tighter than ^, so this is `(X << 32) ^ (c &
        // 0xFFFFFFFFL)`. X fills the high word and the unsigned c fills the low word. For example,
        // X = 1 and c = -1 give 0x1_FFFFFFFF.
        return (long) (Integer.rotateLeft(c, 1) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
    }


    /**
     * Hashes at most the first 64 characters, walked from index limit-1 down to 0. For a
     * 100-character string, this reads index 63 first and index 0 last, and characters past 63 are
     * ignored. The salt is folded into the starting state.
     */
    public int hashStringSeeded(String text, int salt) {
        int a = salt ^ seed;
        int b = Integer.bitCount(a) ^ 0x32F291F9;
        int c = 854757881;
        String input = text == null ? "" : text;
        int limit = Math.min(input.length(), 64);

        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(limit - 1 - i);
            Integer.reverseBytes(ch);
            int sum = a + ch;
            Integer.bitCount(b);
            int shift = a & 31;
            // Four rounds of b ^= a * b feed b back into itself before it is shifted by its own
            // low five bits.
            for (int r = 0; r < 4; r++) {
                b ^= a * b;
            }
            int t = b << (b & 31);
            int u = c ^ (sum * 967 ^ ((a | c) ^ a & 0x263));
            b = t + ((seed + a) * 391 - ((t | ch) ^ t & 0x202));
            // The comparison depends on int overflow. Multiplying by 15 can wrap, so this branch
            // is taken for some large u as well as for negative sums.
            if ((u + ch) * 15 < u) {
                c = u + ((ch | u) ^ u & 0x327 ^ (Integer.lowestOneBit(u) ^ u));
                a -= (b >> shift) - (a + a);
            } else {
                c = u - (b + a) * 211;
            }
        }

        // Subtraction binds tighter than ^, so this is `(rotateLeft(c, 31) - b) ^ a`.
        return Integer.rotateLeft(c, 31) - b ^ a;
    }


    /**
     * Mixes at most the first 64 characters in forward order. The salt-derived k is updated by
     * every character, so later characters are mixed under state left by earlier ones.
     */
    public int mixStringChars(String text, int salt) {
        int k = salt ^ seed;
        int a = Integer.reverse(k) ^ 0x32F290A3;
        int b = 854757539;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            for (int r = 0; r < 4; r++) {
                // Each of the four rounds either byte-swaps b, keyed by k, or folds b into a,
                // depending on a rotated by its own low bits.
                if (Integer.rotateRight(a, (a & 31)) >= 30) b = Integer.reverseBytes(b) ^ k;
                else a ^= a + b;
            }
            a = (a ^ a * k) + (b >>> (k & 31)) - ((k | ch) ^ k & 876);
            for (int j = 0; j < 3; ++j) {
                b += (k ^ ch);
                // lowestOneBit(j) for j = 0, 1, 2 is 0, 1, 2, so each pass adds a slightly
                // different term to k.
                k += (Integer.reverseBytes(a) ^ b) + (Integer.lowestOneBit(j) ^ b);
            }
        }

        return Integer.rotateLeft(b, 25) + a ^ k;
    }


    /**
     * Scans at most 32 values and rechecks a derived word against target after each one. best is
     * overwritten on every hit, so the result is the last matching index, or -1 when there is none
     * or the array is null. The check at index i depends on every earlier value through h.
     */
    public int lastIndexMatch(int[] values, int target) {
        int key = seed ^ target;
        Integer.reverseBytes(key);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;
        int h = 854758204;

        for (int i = 0; i < count; i++) {
            int value = values[i];
            int low = Integer.lowestOneBit(value) ^ h;
            h = Integer.reverse(h + (key - value - (low - key))) ^ low;
            for (int r = 4; r > 0; r--) {
                if (h >>> (low & 31) == 24) h -= (h >>> (key & 31)) + (key + h);
                else h = ((key | key) ^ key & 0x2A7) + (h & 0x248 ^ (h | r));
            }

            int rot = (seed | low) ^ low & 0x20F ^ (low ^ key);
            Integer.reverse(rot);
            for (int j = 0; j < 3; j++) {
                h += rot ^ rot;
            }
            int tail = Integer.lowestOneBit(key) ^ h;
            // Subtraction binds tighter than ^, so this tests `key ^ (rotateLeft(h, 18) - tail)`
            // against target.
            if ((key ^ Integer.rotateLeft(h, 18) - tail) == target) {
                best = i;
            }
        }

        return best;
    }


    /**
     * Emits min(64, max(0, steps)) packed longs. A negative steps value gives an empty list, and
     * 100 gives 64 entries. a starts from seed ^ steps, so a shorter run is generally not a prefix
     * of a longer one.
     */
    public List<Long> longSequence(int steps) {
        int a = seed ^ steps;
        int b = Integer.bitCount(a) ^ 0x32F28F9F;
        int c = 854757279;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, steps));
        for (int i = 0; i < n; i++) {
            if (b * a > 27) b = b - (seed + a) ^ (c ^ c);
            else a ^= a - c;

            for (int j = 2; j > 0; j--) {
                if ((a + c) != j) {
                    a = a ^ Integer.lowestOneBit(c) ^ ((c | a) ^ c & 0xDF);
                } else {
                    c ^= ((c | b) ^ c & 0x146);
                }
            }
            a = ((seed | a) ^ a & 0x47) - Integer.rotateLeft(b, (a & 31));
            // zero is always 0, so c simply takes b's value on the next step.
            int zero = b ^ b;
            c = zero + (b + zero);
            b = c - b + ((seed | a) ^ a & 0x342);
            // Packs `rotateLeft(c, 25) ^ a ^ b` into the high word and the unsigned c into the low
            // word.
            out.add((long) (Integer.rotateLeft(c, 25) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL);
        }

        return out;
    }


    /**
     * Builds one derived int per input element, for at most 32 elements, then sorts those derived
     * ints in place. The returned array holds the mixed values, not the inputs. h chains each
     * element's result into the next.
     */
    public int[] insertionSortCopy(int[] input, boolean descending) {
        int h = Integer.reverse(seed) ^ 0x32F28F90;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }

        int[] out = new int[n];
        int i = 0;
        for (; i < n; i++) {
            int v = input[i];

            int base = h + ((h ^ 0x32F28F90) + (h - 854757264));
            int acc = (base << (base & 31)) + (base >> 16);
            for (int j = 1; j > 0; --j) {
                int delta;
                // With j counting from 1, the body runs exactly once per element. The branch adds
                // v only when the upper bits of acc differ from 30.
                if (acc >> 16 != 30) {
                    acc = (acc + acc) * 25;
                    delta = base + v;
                } else {
                    delta = seed + base ^ (Integer.reverse(854757264) ^ base);
                }
                acc ^= delta;
            }
            int t = base + (base ^ base ^ acc + base);
            int u = t ^ (t + acc) * 289;
            h = u ^ u - v;
            // Subtraction binds before ^, so the stored value is `(rotateLeft(854757264, 30) - h)
            // ^ acc`.
            out[i] = Integer.rotateLeft(854757264, 30) - h ^ acc;
        }

        // Insertion sort. Each key shifts larger elements right (or smaller ones, when descending)
        // until its slot is found. Strict comparisons leave equal values in place. Ascending [3,
        // 1, 2] becomes [1, 3, 2] after p = 1 and [1, 2, 3] after p = 2.
        for (int p = 1; p < n; p++) {
            int key = out[p];
            // The loop counter i is reused here as the scan index, which is safe because the fill
            // loop has finished.
            i = p - 1;
            while (i >= 0 && (descending ? out[i] < key : out[i] > key)) {
                out[i + 1] = out[i];
                i--;
            }
            out[i + 1] = key;
        }

        return out;
    }


    /**
     * Same derived-match scheme as the other index searches, but it stops at the first hit. key, a
     * and b change on every element, so whether index i matches depends on all earlier values.
     */
    public int firstIndexMatch(int[] values, int target) {
        int key = seed ^ target;
        int a = Integer.reverse(key) ^ 0x32F291AE;
        int b = 854757806;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int i = 0;
        for (; i < count; i++) {
            int value = values[i];
            // Four rounds, with r running from 3 to 0, either fold key into a or add a key- and
            // r-dependent term to b.
            for (int r = 3; r >= 0; r--) {
                if ((Integer.reverseBytes(b) ^ a) <= b) a ^= key;
                else b += (seed ^ key) - (key ^ r);
            }

            // This equals a * (1 - value). For example, value = 1 resets a to 0.
            a -= a * value;
            key += (seed | key) ^ key & 0x3AC;
            int t = b ^ b - key - (b >>> (key & 31));
            int u = t ^ value + t - (a ^ key);
            b = u - u * u;
            // The loop stops on the first hit, so this returns the first matching index among the
            // first 32, or -1.
            if ((Integer.rotateLeft(b, 9) + a ^ key) == target) {
                found = i;
                break;
            }
        }

        return found;
    }


    /**
     * Produces one output byte per input byte, for at most 32 bytes. State in a, b and k runs
     * across bytes, so the same byte maps differently at different positions. The salt is folded
     * into k at the start.
     */
    public byte[] transformBytes(byte[] data, int salt) {
        int k = salt ^ seed;
        int a = Integer.reverseBytes(k) ^ 0x32F28FD2;
        int b = 854757330;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }

        byte[] out = new byte[n];
        for (int i = 0; i < n; ++i) {
            byte el = data[i];
            int t = a + (b + seed) * 97;
            int shifted;
            // seed * k can overflow, so this test does not follow the sign of k alone. k only
            // changes in the first branch.
            if (seed * k > 13) {
                shifted = t >>> (k & 31);
                k -= k >>> (t & 31);
            } else {
                shifted = b >> (k & 31);
            }
            int[] ax = new int[2];
            int m = shifted + ((Integer.lowestOneBit(k) ^ t) + (k + el) * 127);
            ax[0] = m - t;
            // el is sign-extended, so a negative byte such as -1 gives highestOneBit(-1) =
            // Integer.MIN_VALUE.
            ax[1] = Integer.highestOneBit(el) ^ k;
            for (int j = 0; j < 2; j++) {
                k -= (m << (31 & ax[j])) - (m + t);
            }
            b = m + ((el + m) * 297 ^ k + k);
            a = t + b;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 31) ^ k ^ a);
        }

        return out;
    }


    /**
     * A pure function of a, b and seed. c starts symmetric in a and b, but the rotation by a & 31
     * and the (c + a) steps make it order-sensitive, so mixIntPair(x, y) generally differs from
     * mixIntPair(y, x).
     */
    public int mixIntPair(int a, int b) {
        int c = b ^ a ^ seed;
        int d = Integer.bitCount(c) ^ 0x32F290D9;
        int p = 0x32F290D9 ^ (d + d) * 381 + (seed + c);
        int e = d - (Integer.rotateLeft(p, a & 31) - (Integer.bitCount(c) ^ p));

        for (int k = 0; k < 3; k++) {
            c -= (c + a) * 991;
            p ^= Integer.rotateLeft(p, seed & 31) ^ ((e | c) ^ e & 0xEC);
        }

        int g = p - (c * c ^ e + p);

        // The loop body runs once with j = 1, so the rotateRight amount is (1 - 1) & 31 = 0 and
        // returns c unchanged.
        for (int j = 1; j > 0; --j) {
            c = (c + e) * 913;
            e ^= (g << (c & 31)) - Integer.rotateRight(c, (j - 1) & 31);
        }

        return Integer.rotateLeft(g, 17) ^ c ^ e;
    }

    /**
     * Fills an array of up to 32 derived ints, then sorts it by selection. For each position it
     * finds the smallest remaining value (or largest, when descending) and swaps it in.
     */
    public int[] selectionSortCopy(int[] input, boolean descending) {
        int k = seed;
        int a = Integer.reverse(k) ^ 0x32F2927C;
        int b = 854758012;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }

        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = input[idx];
            for (int j = 0; j < 4; ++j) {
                b ^= (a | b) ^ a & 0x21B ^ b - seed;
            }

            for (int j = 0; j < 3; j++) {
                a += Integer.rotateLeft(k, b & 31) + (k + k) * 565;
                k -= (a >>> (j & 31)) - ((a | k) ^ a & 0x2F0);
            }

            int t = a ^ ((k | b) ^ k & 0x38B ^ a + a);
            int u = t - ((k | t) ^ k & 0x332);
            k -= (u ^ b) + ((b | u) ^ b & 0x3C5);
            a = u + k * b;
            out[idx] = (Integer.rotateLeft(b, 31) + a ^ k);
        }

        for (int i = 0; i < n; i++) {
            int found = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest extreme index on ties. Descending [5, 3,
                // 4]: at i = 1, 4 > 3 moves found to 2, and the swap gives [5, 4, 3].
                if (descending ? out[j] > out[found] : out[j] < out[found]) found = j;
            }

            int x = out[i];
            out[i] = out[found];
            out[found] = x;
        }

        return out;
    }


    /**
     * Short keyed scramble of one int that runs two conditional rounds on c and d.
     */
    public int scrambleInt(int x) {
        int k = seed ^ x;
        int a = Integer.reverse(k) ^ 0x32F290F0;
        int b = 854757616 + (k ^ Integer.reverse(854757616));
        int c = a - x;
        int d = b ^ (a >>> (seed & 31)) - (Integer.highestOneBit(x) ^ a);

        for (int j = 0; j < 2; j++) {
            // d + d > d holds for positive d only while doubling does not wrap. d = 1 gives 2 > 1,
            // which is true. d = 0x40000000 doubles to Integer.MIN_VALUE, which is false.
            if ((d + d) > d) c += (c | d) ^ c & 0x2C5;
            else d += ((a | j) ^ a & 0x2B9) - (d + c) * 319;
        }

        // `(a | a) ^ a & 0x104` reduces to a with bits 0x104 cleared.
        return ((Integer.rotateLeft(d + (((a | a) ^ a & 0x104)), 3) + a) ^ c);
    }


    /**
     * Keyed int scramble built from byte-swapping, a multiply and a seed-dependent shift.
     */
    public int mixIntRounds(int x) {
        int k = seed ^ x;
        int a = Integer.reverseBytes(k) ^ 0x32F2913C;
        int b = k ^ ((0x32F2913C | k) ^ 0x28);
        int c = a ^ 854757692 - x;
        int d = b ^ (b + x) * 683 + (c << (seed & 31));

        for (int j = 0; j < 3; j++) {
            // c - c is 0, so each round XORs c with 0x32F2913C ^ d. d does not change inside the
            // loop, so three XORs with the same value leave c as after one.
            c ^= ((0x32F2913C ^ d) - (c - c));
            d -= (c ^ c);
        }

        return Integer.rotateLeft(854757692, 21) ^ (d - (x ^ d) ^ c);
    }


    /**
     * Reports the last of the first 32 indices whose derived word equals target, or -1. key, a and
     * b chain across elements.
     */
    public int findLastMatch(int[] values, int target) {
        int key = seed ^ target;
        int a = Integer.bitCount(key) ^ 0x32F2905D;
        int b = 854757469;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int best = -1;

        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // The middle entry, b - b, is always 0, so that round adds only b to key - a.
            int[] tmp = new int[]{Integer.rotateRight(key, (key & 31)), b - b, ((a | key) ^ key & 0x203)};
            for (int j = 0; j < 3; j++) {
                key = key - a + (tmp[j] ^ b);
            }
            int t = key + (b ^ a ^ a * v);
            int u = a + (Integer.lowestOneBit(a) ^ t ^ (t + t) * 737);
            int shift = b & 31;
            key = t ^ Integer.rotateLeft(b, shift);
            int w = u ^ (u >> (v & 31)) - Integer.rotateLeft(u, seed & 31);
            b -= Integer.rotateRight(key, shift);
            a = w ^ v + b;
            if ((Integer.rotateLeft(b, 19) + a ^ key) == target) {
                best = idx;
            }
        }

        return best;
    }


    /**
     * Like longSequence, it clamps the count to 0 through 64. rem counts down from n-1 to 0 and
     * drives the shift and the mixing terms.
     */
    public List<Long> longSequenceAlt(int steps) {
        int a = steps ^ seed;
        int b = Integer.reverse(a) ^ 0x32F29075;
        int c = 854757493;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, steps));

        for (int i = 0; i < n; i++) {
            int rem = n - i - 1;
            int shift = rem & 31;
            // When rem is 0 the shift is 0, so a >> 0 == a and the last element always takes the
            // else branch. The same happens for a = 0 or a = -1 at any shift.
            if (a >> shift != a) {
                a += (c + seed) * 419;
                b = Integer.rotateRight(a, (seed & 31));
            } else {
                c += c ^ rem;
            }
            int t = c ^ (b + rem) * 537;
            int u = b - Integer.rotateLeft(a, shift);
            a ^= (rem | t) ^ t & 0x316;
            c = t - Integer.rotateRight(u, t & 31);
            b = u + c ^ c - a;
            out.add((long) (Integer.rotateLeft(c, 22) - b ^ a) << 32 ^ c & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Keyed scramble of one int in two phases: a c/d loop, then a conditional loop over e and f.
     */
    public int mixValue(int value) {
        int a = value ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x32F2906E;
        int c = 854757486;
        int d = b - (b << (value & 31) ^ ((a | b) ^ a & 0x37D));

        for (int j = 0; j < 2; j++) {
            c ^= Integer.rotateRight(a, a & 31) ^ c >> (c & 31);
            d ^= a - j - a * c;
        }

        int t = d + ((seed | c) ^ c & 0xBB);
        int shift = t & 31;
        int e = t << shift ^ a >> shift;
        int f = t ^ (Integer.reverse(e) ^ t);
        for (int j = 1; j >= 0; --j) {
            // With a positive seed, f - seed >= f holds only when the subtraction wraps. For
            // example, f = Integer.MIN_VALUE wraps to a large positive number.
            if (f - seed >= f) {
                a ^= e + a ^ a * f;
            } else {
                f += (f | e) ^ f & 0x233 ^ ((e | j) ^ e & 0xA6);
            }
        }

        return Integer.rotateLeft(e, 5) + f ^ a;
    }


    /**
     * Scales each of up to 32 doubles by a derived factor, keeping the input order.
     */
    public double[] scaleDoubles(double[] values) {
        int k = seed;
        int a = Integer.reverse(k) ^ 0x32F29249;
        int b = 854757961;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        double[] scaled = new double[n];
        for (int idx = 0; idx < n; idx++) {
            Double.doubleToLongBits(values[idx]);

            int t;
            if (a - b > 0) {
                t = (a >>> (a & 31)) + (a - seed);
            } else {
                t = (a ^ b) + a;
            }
            b += b + t - (k + t) * 163;
            a = (k << (b & 31)) + t * t ^ t;
            k = a >> (k - (seed * a ^ (a ^ a)) & 31);
            // The multiplier is (mixed & 127) + 1, which lies in 1 to 128. The divisor is |a| + 1
            // taken in double, so it is at least 1, and a = Integer.MIN_VALUE gives 2147483649
            // rather than a negative int. NaN and infinities pass through. Example: 2.0 with a
            // mask of 3 and a = -1 gives 2.0 * 4 / 2 = 4.0.
            scaled[idx] = values[idx] * (((Integer.rotateLeft(b, 21) - a ^ k) & 127) + 1.0) / (Math.abs((double) a) + 1.0);
        }

        return scaled;
    }

    /**
     * Running sum of packed longs, one per element, for up to 32 elements. sums[i] holds the total
     * through index i, and long addition wraps on overflow.
     */
    public long[] prefixLongSums(int[] values) {
        int k = seed;
        int a = Integer.reverseBytes(k) ^ 0x32F29079;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        long[] sums = new long[n];
        long sum = 0;

        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            int t = k - (0x32F29079 ^ k);
            a = (Integer.reverse(854757497) ^ a) - (a - t);
            // Four subtractions of -296517354 add 4 × 296517354 = 1186069416 to t.
            for (int s = 0; s < 4; s++) {
                t -= -296517354;
            }
            k = t + (((t | 0x32F29079) ^ t & 0x2F2) + (seed + 854757497) * 95);
            // The high word varies per element, but the low word of each added term is always
            // 854757497, because only that constant is masked in.
            sum += (long) (Integer.rotateLeft(854757497, 22) ^ k ^ a) << 32 ^ 854757497 & 0xFFFFFFFFL;
            sums[idx] = sum;
        }

        return sums;
    }

    /**
     * Subtracts a packed long per element from a running total, so diffs[i] is the negated sum
     * through index i.
     */
    public long[] prefixLongDifferences(int[] values) {
        int k = seed;
        int a = Integer.reverseBytes(k) ^ 0x32F28FDB;
        int b = 854757339;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        long[] diffs = new long[n];
        long sum = 0;
        for (int idx = 0; idx < n; idx++) {
            int value = values[idx];
            // The body runs once per element with j = 1.
            for (int j = 1; j > 0; --j) {
                a = ((b | k) ^ b & 0x25A) - Integer.rotateLeft(k, (a ^ seed * b) & 31);
            }
            // k becomes b rotated by the element's low five bits, so each value steers the later
            // mixing.
            k = Integer.rotateLeft(b, value & 31);
            b ^= b * seed;
            if (Integer.rotateLeft(a, seed & 31) <= 24) {
                int t = Integer.reverseBytes(a) ^ k;
                int u = t ^ ((a | seed) ^ a & 0x3D3);
                b = u - (((k | u) ^ k & 0xA7) + (Integer.reverseBytes(seed) ^ k));
            } else {
                a += value * k;
            }
            a ^= k * a;
            sum -= (long) (Integer.rotateLeft(b, 18) + a ^ k) << 32 ^ b & 0xFFFFFFFFL;
            diffs[idx] = sum;
        }

        return diffs;
    }


    /**
     * Forward hash over at most 64 characters. k, a and b chain so that each character is mixed
     * under the state left by earlier ones.
     */
    public int hashStringRounds(String text, int salt) {
        int k = salt ^ seed;
        int a = Integer.reverseBytes(k) ^ 0x32F28F99;
        int b = 854757273;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // + binds before ^, so t is b ^ (k + k).
            int t = b ^ k + k;
            int u = t - (Integer.rotateLeft(t, t & 31) ^ a * ch);
            if (((a | seed) ^ a & 0x79) <= a) {
                u -= k + u ^ k + a;
                k ^= Integer.rotateLeft(a, seed & 31);
            } else {
                a += u << (ch & 31) ^ k >> (u & 31);
            }

            b = u + (Integer.reverse(k) ^ u) - ((k | a) ^ k & 0x5C);
        }

        return Integer.rotateLeft(b, 9) + a ^ k;
    }

    /**
     * Folds at most 16×16 cells in row order and skips null rows. The returned low word is always
     * 854757800, so only the high word reflects the grid.
     */
    public long hashGridUnseeded(int[][] grid) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x32F291A8;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;

            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int t;
                // grid[i][j] * a can overflow, so which branch runs depends on the wrapped
                // product.
                if (grid[i][j] * a <= 854757800) {
                    t = (a >> (a & 31)) - (b + a) * 269;
                    int u = 854757800 + t;
                    a -= u * 271 - u;
                } else {
                    t = (seed + b) * 987 ^ (Integer.lowestOneBit(b) ^ 0x32F291A8) ^ b;
                }

                // a - a is 0, so u equals t.
                int u = t - (a - a);
                int w = u - (u + a - (854757800 + u) * 177);
                b = w - seed + (w ^ a);
            }
        }

        return (long) (Integer.rotateLeft(854757800, 26) - b ^ a) << 32 ^ 854757800 & 0xFFFFFFFFL;
    }


    /**
     * Scans up to 32 values. found is overwritten on each hit with no early exit, so the result is
     * the last matching index, or -1.
     */
    public int indexOfMatch(int[] values, int target) {
        int key = seed ^ target;
        int a = Integer.reverseBytes(key) ^ 0x32F29118;
        int b = 854757656;
        int count = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;

        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            int t = a - ((b | key) ^ b & 0x6E);
            int u = t - (t ^ b);
            int w = b ^ (key << (u & 31)) - Integer.rotateRight(key, (key & 31));
            a = u + key * seed;
            b = w ^ a + key;
            // The low two bits pick an update. Values 2 and 3 both fall to the default.
            switch (((a | v) ^ a & 0x2A6) & 3) {
                case 0 -> a = (Integer.lowestOneBit(seed) ^ b) - (Integer.highestOneBit(seed) ^ b);
                case 1 -> key = a ^ v;
                default -> b -= key - b - (key + key);
            }

            if ((Integer.rotateLeft(b, 4) - a ^ key) == target) {
                found = idx;
            }
        }

        return found;
    }

    /**
     * Groups up to 32 values into buckets 0 to 11, stored as v ^ a. TreeMap returns buckets in
     * ascending key order, each list keeps insertion order, and buckets that receive nothing are
     * absent.
     */
    public Map<Integer, List<Integer>> bucketByModTwelve(int[] values) {
        int k = seed;
        int a = Integer.bitCount(k) ^ 0x32F29086;
        int b = 854757510;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            k -= a - seed;
            for (int j = 0; j < 4; j++) {
                if (b - seed == 0xF) b ^= seed * k;
                else b -= k ^ k;
            }

            Integer.rotateLeft(k, v & 31);
            int zero = k - k;
            b = zero ^ (k ^ k ^ zero - seed);
            // Clearing the sign bit keeps % non-negative. Java's % follows the dividend's sign, so
            // -13 % 12 would be -1.
            int m = ((Integer.rotateLeft(b, 15) ^ k) ^ a) & 0x7FFFFFFF;
            int bucket = m % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(v ^ a);
        }

        return buckets;
    }


    /**
     * Same grouping pattern with 8 buckets and stored values v ^ b. LinkedHashMap keeps buckets in
     * the order they were first used, not sorted.
     */
    public Map<Integer, List<Integer>> bucketByModEight(int[] values) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x32F29203;
        int c = 854757891;
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = values[idx];
            if ((Integer.lowestOneBit(b) ^ a) > b) {
                int u = c ^ c * a - (c + b) * 899;
                c = u - (u + u) * 583;
            } else {
                a -= c - seed;
            }

            // Adds bind before &, so this switches on (b + a) & 3.
            switch (b + a & 3) {
                case 0 -> b ^= a >>> (b & 31) ^ (seed + c) * 33;
                case 1 -> a -= c * b;
                default -> b = Integer.rotateRight(b, b & 31);
            }

            int t = b ^ (c ^ b ^ c - c);
            c ^= t * seed;
            b = t - (((a | c) ^ a & 9) + (seed + a) * 849);

            int m = (Integer.rotateLeft(c, 18) - b ^ a) & 0x7FFFFFFF;
            int bucket = m % 8;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(v ^ b);
        }

        return buckets;
    }


    /**
     * Spreads up to 64 characters over four counters. Each character adds (a & 3) + 1, which is 1
     * to 4, so the counters hold weights whose total lies between n and 4n.
     */
    public int[] charBucketCounts(String text) {
        int k = seed;
        int a = Integer.reverse(k) ^ 0x32F291A7;
        int b = 854757799;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        int[] counts = new int[4];

        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(idx);
            int c = b + (a - seed ^ (Integer.highestOneBit(ch) ^ a));
            k ^= Integer.rotateRight(c, seed & 31) + ((k | c) ^ k & 0x223);
            a ^= (c ^ a) + (c >> (k & 31));
            int d = c ^ k + seed;
            b = d ^ (d >>> (ch & 31) ^ ((seed | k) ^ k & 0xB9));
            counts[((Integer.rotateLeft(b, 29) ^ k ^ a) & 0x7FFFFFFF) % 4] += (a & 3) + 1;
        }

        return counts;
    }


    /**
     * Counts up to 32 keys after trimming each and appending one hex tag from 0 to 1f. A null key
     * counts as the empty string plus a tag. Insertion order follows each tagged key's first
     * appearance.
     */
    public Map<String, Integer> countStringKeys(String[] keys) {
        int a = Integer.reverseBytes(seed) ^ 0x32F29006;
        int b = 854757382;
        int n;
        if (keys == null) {
            n = 0;
        } else {
            n = Math.min(keys.length, 32);
        }

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            String key = keys[idx];
            if (key != null) {
                key.hashCode();
            }
            int c = a ^ a;
            int d = a ^ ((b | c) ^ b & 0x1E3);
            for (int j = 0; j < 4; j++) {
                // b ^ b is 0, so the test is d >= 0.
                if ((b ^ b) <= d) d ^= (b >>> (d & 31)) - (c - b);
                else c += Integer.rotateLeft(d, b & 31);
            }

            b = (b + ((d + b) * 793 + seed * d)) * d;
            a = d ^ (d ^ c);
            // The mask gives 0 to 31, which toHexString renders as one or two characters. For
            // example, 26 turns "ab" into "ab1a".
            String bucketKey = (key == null ? "" : key.trim()) + Integer.toHexString((c ^ Integer.rotateLeft(b, 24) - a) & 31);
            Integer current = counts.get(bucketKey);
            counts.put(bucketKey, current == null ? 1 : current + 1);
        }

        return counts;
    }


    /**
     * Keyed mix of two ints. The loop runs with j = 1 and then j = 0.
     */
    public int mixIntPairAlt(int a, int b) {
        int c = b ^ a ^ seed;
        Integer.reverse(c);
        int e = (seed + c) * 983;
        int g = 854757854;
        int h = (c + a) * 527 - (e ^ c * 854757854);
        int f = (a | 0x32F291DE) ^ 0x16 ^ c;

        for (int j = 1; j >= 0; j--) {
            // When j = 0 the product is 0, so that pass always takes the else branch. When j = 1
            // it shifts g only if g is exactly 14.
            if (g * j == 14) g <<= (f & 31);
            else h ^= f + h + ((seed | f) ^ f & 0xAE);
        }

        return f ^ Integer.rotateLeft(g + (((seed | h) ^ h & 0x155) - (f + h)), 6) + h;
    }

    /**
     * Copies every entry, with no length cap, under a new key: prefix + key + hex tag. Null keys,
     * values and prefix become "null", "null" and "" respectively. State carries across entries,
     * so a key's tag depends on the entries before it. If two tagged keys collide, the later value
     * overwrites the earlier one in the first one's position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int k = seed;
        int a = Integer.reverse(k) ^ 0x32F29247;
        int b = 854757959;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            switch ((b + seed) & 3) {
                case 0 -> b -= seed + b - (Integer.lowestOneBit(a) ^ a);
                case 1 -> a -= k - hash;
                // k - k is 0, so this case leaves a unchanged.
                default -> a += k - k;
            }

            int t = k ^ (k + a) * 99;
            int rot = Integer.rotateRight(t, t & 31);
            int u = b ^ (Integer.reverse(a) ^ a ^ a >>> (rot & 31));

            if (u * a < rot) {
                b = u + (a + seed + Integer.rotateRight(a, seed & 31));
                rot -= ((a | rot) ^ a & 0x2B5) - seed * rot;
            } else {
                b = (seed + u) * 491 - (u + u);
            }

            k = rot + b ^ hash + b;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 14) + a ^ k), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Branch-free scramble of one int.
     */
    public int mixIntTwist(int value) {
        int a = value ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x32F290C2;
        // rotateLeft(b, 0) is b, so the else branch gives b ^ b = 0, and c is 0 whenever a <=
        // 854757570.
        int c = 854757570 < a ? b - (213689392 - b * b) : b ^ Integer.rotateLeft(b, 0);

        // + binds before ^, so this is `((a - 854757504 + (c >>> s)) ^ rotated) ^ c`.
        return a - 854757504 + (c >>> (seed & 31)) ^ Integer.rotateLeft(854757570
                - (Integer.rotateRight(c, c & 31) + Integer.rotateLeft(854757570, 2)), 28) ^ c;
    }

    /**
     * Same keyed copy as prefixMapKeys with a different mixing path. The whole map is walked, null
     * map gives an empty result, and later colliding keys overwrite earlier ones.
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> input, String prefix) {
        int k = seed;
        int a = Integer.bitCount(k) ^ 0x32F29279;
        int b = 854758009;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) return out;

        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            int c = a - ((k ^ hash) - (hash + a) * 535);
            int d = k + (Integer.rotateLeft(k, c & 31) + (c >> (seed & 31)));
            for (int j = 0; j < 4; j++) {
                if ((Integer.highestOneBit(b) ^ c) == d) b -= d + b;
                else d = (d + c) * 113 ^ (c ^ c);
            }
            a = c + (seed + c) * 553;
            k = d + (Integer.bitCount(a) ^ d ^ (b ^ d));
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(b, 18) ^ k ^ a), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * XORs each of up to 64 characters into a, then stirs k, c and b before the next one.
     */
    public int hashStringFold(String text, int salt) {
        int k = salt ^ seed;
        int a = Integer.reverseBytes(k) ^ 0x32F291B7;
        int b = 854757815;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);

        for (int idx = 0; idx < n; idx++) {
            a ^= input.charAt(idx);
            if ((Integer.bitCount(a) ^ k) >= b) {
                // b ^ b is 0, so t is just k.
                int t = k + (b ^ b);
                k = t ^ Integer.rotateLeft(t, seed & 31);
            } else {
                k = ((a | b) ^ a & 17) - (k ^ a);
            }

            int c = b ^ Integer.rotateRight(k, b & 31);
            for (int j = 0; j < 4; j++) {
                c ^= a >>> (seed & 31);
                k += (k + c) * 509 - seed * c;
            }

            a = a + c ^ Integer.rotateRight(c, c & 31);
            int shift = k & 31;
            b = (a >>> shift) - Integer.rotateLeft(c * a, shift);
        }

        return Integer.rotateLeft(b, 22) ^ k ^ a;
    }

    /**
     * Runs salt through a HashScrambler's mixInt before any other step, creating a new scrambler
     * on every call, then mixes the result with seed.
     */
    public int mixViaMixer(int salt) {
        HashScrambler mixer = new HashScrambler();
        salt = mixer.mixInt(salt);
        int k = seed ^ salt;
        int a = Integer.reverse(k) ^ 0x32F29306;
        int b = 854758150;

        for (int j = 0; j < 3; j++) {
            int t = a + salt;
            // This is t * (1 - 487) = -486t. For example, t = 1 gives -486.
            a = t - t * 487;
            // a - a is 0, so b keeps its starting value, and the following shift by b & 31 is
            // always 6.
            b -= a - a;
        }

        int c = a << (b & 31);
        int[] mix = new int[]{a * a, k ^ a, Integer.rotateRight(c, a & 31), c + salt};
        for (int j = 0; j < 4; j++) {
            c ^= (a | k) ^ a & 3 ^ a << (mix[j] & 31);
        }

        int d = (salt | a) ^ a & 0xFA;
        Integer.highestOneBit(seed);
        return d ^ (Integer.rotateLeft(d, seed & 31)
                ^ (Integer.reverseBytes(d) ^ c ^ Integer.rotateRight(d, c & 31)) ^ Integer.rotateLeft(c, 27));
    }


    /**
     * Walks at most the first 64 characters from last to first and cuts a chunk whenever bits 0
     * and 2 of a mixed word are both clear. Chunks are never empty, and joined in order they equal
     * that prefix reversed. Empty or null text gives an empty list.
     */
    public List<String> splitChunks(String text) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x32F290C7;
        int c = 854757575;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(n - 1 - idx);
            c ^= ((c | b) ^ c & 0x164) - ((a | c) ^ a & 0x3D1);
            int t = a ^ c * 659;
            int u = t + ((seed | b) ^ b & 0xEA ^ (c + t) * 461);
            int w = u + (b >>> (u & 31) ^ u - c);
            int sel = Integer.rotateLeft(b, w & 31) & 3;
            int d;
            if (sel == 0) {
                d = w - (b - b ^ w + c);
            } else if (sel == 1) {
                d = Integer.rotateLeft(b, b & 31);
            } else {
                d = w - (Integer.bitCount(ch) ^ b);
            }

            int e = d + (Integer.rotateRight(c, c & 31) - (b - d));
            a = e + (e * e ^ (b ^ b));

            current.append(ch);
            if (((Integer.rotateLeft(c, 29) - b ^ a) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Appends any leftover characters that did not end on a cut.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }

        return chunks;
    }

    /**
     * Folds up to 16×16 cells, with each row read right to left. The branch depends only on
     * whether the cell is at most 0.
     */
    public long hashGridFolded(int[][] grid) {
        int k = seed;
        int a = Integer.reverseBytes(k) ^ 0x32F28FEC;
        int b = 854757356;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;

            int cols = Math.min(grid[i].length, 16);
            for (int j = 0; j < cols; j++) {
                if ((k ^ k) >= grid[i][cols - 1 - j]) {
                    int t = b ^ k * a;
                    a -= (Integer.reverse(t) ^ k) + (k - t);
                } else {
                    k += (k + a) * 745;
                }

                // k - (k - a) is a, so k is set to a regardless of the branch taken.
                k -= k - a;
                b = k + k - ((k | a) ^ k & 0x124);
                a ^= (Integer.reverse(seed) ^ b) + (Integer.highestOneBit(a) ^ a);
            }
        }

        return (long) (Integer.rotateLeft(b, 7) + a ^ k) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Seeded mix of one int. zero is always 0, and the switch key depends only on seed, so every
     * value takes the same case under a given seed.
     */
    public int mixIntLoop(int value) {
        int k = seed ^ value;
        Integer.bitCount(k);
        int zero = k ^ k;
        int b = 854757612;
        int c = k - ((zero >> 12) - (0x32F290EC ^ k));
        int a = c - ((zero >>> (value & 31)) + (zero >>> (c & 31)));
        switch ((seed ^ 0x32F290EC) & 3) {
            case 0 -> a += 854757612 + zero ^ (0x32F290EC ^ a);
            case 1 -> a -= (zero + zero) * 119;
            case 2 -> a = zero + 854757612 + (Integer.reverse(854757612) ^ zero);
            case 3 -> b = 0x32F290EC ^ a - 854757612 - (zero + 854757612);
            default -> a ^= Integer.rotateLeft(a, zero & 31) - (Integer.reverseBytes(value) ^ 0x32F290EC);
        }

        int d = (zero | b) ^ zero & 0x317;
        // The body runs once with j = 0. The test zero - zero != a is simply a != 0.
        for (int j = 0; j >= 0; j--) {
            if (zero - zero != a) d += Integer.rotateLeft(d, zero & 31);
            else a -= d >>> (j & 31);
        }
        return Integer.rotateLeft(d, 16) ^ a ^ zero;
    }

    /**
     * Fills one derived int per position, for up to 32 positions, with a, b and k chained across
     * positions.
     */
    public int[] copyMixed(int[] source) {
        int k = seed;
        int a = Integer.reverseBytes(k) ^ 0x32F291CB;
        int b = 854757835;
        int n;
        if (source == null) {
            n = 0;
        } else {
            n = Math.min(source.length, 32);
        }

        int[] out = new int[n];
        int i = 0;
        for (; i < n; i++) {
            int v = source[i];
            int t = a - (a ^ b ^ (a + k) * 471);
            int u = b ^ (t - b ^ k + t);
            b = u + ((k | u) ^ k & 0x251);
            a = t ^ k - b;
            int shift = a & 31;
            k = b << shift;
            for (int j = 0; j < 2; ++j) {
                if (((b | b) ^ b & 0x393) <= a) b ^= a >> (seed & 31) ^ Integer.rotateRight(k, shift);
                else k += b >> (b & 31) ^ (Integer.bitCount(k) ^ b);
            }

            out[i] = Integer.rotateLeft(b, 11) - a ^ k;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0 to 9, walking them from index n-1 down to 0. Stored
     * entries are v ^ b, and TreeMap sorts the bucket keys.
     */
    public Map<Integer, List<Integer>> bucketByModTen(int[] values) {
        int k = seed;
        int b = 0x32F29138 ^ Integer.reverse(k);
        int n;
        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int c = b * v ^ (b + b) * 295;

            for (int j = 0; j < 2; j++) {
                // c + seed != c holds whenever seed is nonzero, so b is recomputed on both passes
                // in that case.
                if (c + seed != c) b = (k + k) * 243 - seed * k;
                else k = k * c + (c - b);
            }

            int d = (k >> (b & 31)) - ((b | b) ^ b & 0xAB);
            b += d >> (d & 31);
            int m = (Integer.rotateLeft(d, 22) ^ k ^ b) & 0x7FFFFFFF;
            int bucket = m % 10;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }

            list.add(v ^ b);
        }

        return buckets;
    }

    /**
     * Splits up to 64 characters in forward order, cutting after any character where the mixed
     * word's low bit is 0. Pieces are never empty, and together they rebuild the prefix.
     */
    public String[] splitWords(String text) {
        int k = seed;
        int a = Integer.reverseBytes(k) ^ 0x32F291D7;
        int b = 854757847;
        String input = text == null ? "" : text;
        int n = Math.min(input.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int idx = 0; idx < n; idx++) {
            char ch = input.charAt(idx);
            for (int j = 3; j > 0; --j) {
                b += Integer.rotateRight(b, b & 31) ^ k - k;
                k -= (b | a) ^ b & 0x266;
            }
            int t = k ^ k - seed;
            int u = t - t * a;
            a += u - seed;
            k = u + (b * a - ((seed | a) ^ a & 0x116));
            b ^= (b ^ a) + (a - k);

            current.append(ch);
            if (((Integer.rotateLeft(b, 6) - a ^ k) & 1) == 0) {
                words.add(current.toString());
                current = new StringBuilder();
            }
        }

        if (current.length() > 0) {
            words.add(current.toString());
        }

        return words.toArray(new String[0]);
    }

    /**
     * Folds up to 32 longs, walked from index n-1 down to 0, into one packed long.
     */
    public long foldLongs(long[] input) {
        int k = seed;
        int a = Integer.reverseBytes(k) ^ 0x32F291EB;
        int b = 854757867;
        int n;
        if (input == null) {
            n = 0;
        } else {
            n = Math.min(input.length, 32);
        }

        for (int i = 0; i < n; i++) {
            long v = input[n - 1 - i];
            // XORs the two halves into 32 bits. For example, 0x00000001_00000002 gives 2 ^ 1 = 3.
            int folded = (int) (v ^ v >>> 32);

            for (int j = 0; j < 3; j++) {
                b -= k * folded;
                k = Integer.rotateRight(a, k & 31);
            }

            b -= a ^ Integer.lowestOneBit(b);
            // b ^ b is 0, so a becomes the masked OR-XOR term alone.
            a = (b ^ b) + ((b | folded) ^ b & 0x221);
            for (int j = 2; j >= 0; j--) {
                b += b - folded;
                a -= (b >>> (j & 31)) - ((b | b) ^ b & 0x387);
            }
        }

        return (long) (Integer.rotateLeft(b, 30) ^ k ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Same per-element scaling as scaleDoubles, with a different state path. The multiplier lies
     * in 1 to 128 and the divisor is at least 1.
     */
    public double[] scaleDoublesAlt(double[] source) {
        int k = seed;
        int a = Integer.reverse(k) ^ 0x32F2915E;
        int b = 854757726;
        int n;
        if (source == null) {
            n = 0;
        } else {
            n = Math.min(source.length, 32);
        }

        double[] scaled = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(source[i]);
            k ^= (k ^ b) - (k + seed);
            b += ((k | seed) ^ k & 0x2CE) - Integer.rotateRight(a, b & 31);
            a = b - k;
            for (int j = 2; j > 0; --j) {
                if ((k + seed) * 747 < 4) k ^= Integer.reverse(seed) ^ b;
                else k ^= ((a | b) ^ a & 0x20C) - Integer.rotateRight(a, seed & 31);
            }

            scaled[i] = source[i] * (((Integer.rotateLeft(b, 18) - a ^ k) & 127) + 1.0)
                    / (Math.abs((double) a) + 1.0);
        }

        return scaled;
    }

    public long modulusFold(int a, int b) {
        int c = a ^ b ^ seed;
        int h = Integer.reverseBytes(c);
        int p = c - (c >>> (c & 31)) - (h + ((h ^ 0x32F29101) - seed));

        int spin = 4;
        while (--spin > 0) {
        }

        int s = (p + 854757633) * 479;
        int t = s ^ s - a;
        int q = 854757633 + Integer.rotateLeft(t, seed & 31);

        // The long cast keeps Math.abs from overflowing at Integer.MIN_VALUE, giving 2147483648.
        // With the +1, u and v are both at least 1, so the gcd loop ends with a value of at least
        // 1. For example, a = 0 with p & 255 = 0 gives u = 1.
        long u = Math.abs((long) a) + (p & 255) + 1;
        long v = Math.abs((long) b) + (q & 255) + 1;
        // Euclid's algorithm: u ends as gcd of the two derived values
        while (v != 0) {
            long w = u;
            u = v;
            v = w % u;
        }

        // The int side is sign-extended to long before it is XORed with the gcd.
        return u ^ (p ^ Integer.rotateLeft(q, 25) ^ t);
    }


    /**
     * Keyed mix of two ints using byte-swaps and rotations.
     */
    public int mixIntQuad(int a, int b) {
        int k = a ^ b ^ seed;
        int p = Integer.reverseBytes(k) ^ 0x32F29004;

        for (int i = 2; i > 0; --i) {
            // i takes the values 2 and 1, so the fallback shift (i - 1) & 31 is 1 and then 0.
            p = k >> (k & 31) < 854757380 ? Integer.reverseBytes(854757380) ^ k : (p >>> ((i - 1) & 31));
        }

        int q = 854757380 - (p * k + Integer.rotateRight(p, p & 31));
        int r = (Integer.highestOneBit(a) ^ q) - ((p | k) ^ p & 0x189);
        int c = r + Integer.rotateLeft(r, r & 31);
        int d = p ^ seed + c;

        return Integer.rotateLeft(c, 11) - d ^ k;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes, keyed by salt ^ seed. State chains
     * across bytes.
     */
    public byte[] transformBytesAlt(byte[] data, int salt) {
        int k = seed ^ salt;
        int a = Integer.reverse(k) ^ 0x32F291BE;
        int b = 854757822;
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            for (int j = 0; j < 2; j++) {
                // a - a is 0, so a becomes b ^ k.
                a = a - a + (b ^ k);
                k = k + b + (Integer.lowestOneBit(b) ^ b);
            }
            int c = b + (k ^ a ^ b * b);
            // The shift binds before &, so this switches on (c >>> (c & 31)) & 3.
            switch (c >>> (c & 31) & 3) {
                case 0 -> a += (k | k) ^ k & 0x23F;
                case 1 -> a ^= k * k;
                case 2 -> a -= (Integer.bitCount(c) ^ a) + (c + a);
                case 3 -> a += k ^ c;
                default -> c += k + a;
            }
            a += (a ^ seed) + (seed + c) * 175;
            b = c ^ c - v;
            out[i] = (byte) (Integer.rotateLeft(b, 10) + a ^ k);
        }

        return out;
    }


    /**
     * Groups up to 32 values into buckets 0 to 10, walking them from index n-1 down to 0. Stored
     * entries are v ^ a, with sorted bucket keys.
     */
    public Map<Integer, List<Integer>> bucketByModEleven(int[] values) {
        int k = seed;
        int a = Integer.reverse(k) ^ 0x32F29138;
        int b = 854757688;
        int n;

        if (values == null) {
            n = 0;
        } else {
            n = Math.min(values.length, 32);
        }

        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = values[n - 1 - i];
            int t = b - ((k + a) * 7 ^ k - k);
            int u = t + (t ^ k);
            int c = u - (Integer.rotateRight(u, k & 31) + k * u);
            for (int j = 0; j < 2; j++) {
                a = (a ^ c) - (a ^ seed);
            }

            a ^= c - a - (a ^ a);
            switch (((a | c) ^ a & 0x127) & 3) {
                case 0 -> c ^= c - k + seed * k;
                case 1 -> c += (a + k) * 883 + (k >> (c & 31));
                // k - (k - seed - 0) is seed, so this case resets k to seed.
                default -> k -= k - seed - (k ^ k);
            }
            b = c - (k - a ^ seed * c);
            int m = (Integer.rotateLeft(b, 2) ^ k ^ a) & 0x7FFFFFFF;
            int bucket = m % 11;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(v ^ a);
        }

        return buckets;
    }

    /**
     * Keyed mix of two ints in two three-pass loops, one over c and d and one over p.
     */
    public int mixIntTriple(int a, int b) {
        int c = b ^ a ^ seed;
        int e = Integer.reverse(c) ^ 0x32F2917E;
        int d = 854757758;
        int p = e - ((0x32F2917E | e) ^ 0x2C);

        for (int i = 3; i > 0; --i) {
            if (((d | d) ^ d & 0x50) <= 7) {
                c ^= d * c ^ ((p | p) ^ p & 0x45);
            } else {
                d ^= d - p;
            }
        }

        int q = (Integer.highestOneBit(d) ^ p) + (d + c) * 65;

        for (int i = 3; i > 0; --i) {
            int t = p ^ c + q;
            p = t - Integer.rotateLeft(t, seed & 31);
        }

        return Integer.rotateLeft(q, 24) - p ^ c - (a + p) * 959;
    }

    /**
     * Produces one byte per input byte, for up to 32 bytes. c chains across bytes.
     */
    public byte[] transformBytesRotate(byte[] data, int salt) {
        int k = salt ^ seed;
        Integer.bitCount(k);
        int n;
        if (data == null) {
            n = 0;
        } else {
            n = Math.min(data.length, 32);
        }

        byte[] out = new byte[n];
        int c = 854757510;

        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int d = k - c;
            // + binds before ^, so e is c ^ (d with bits 0x3D5 cleared), because c ^ c is 0.
            int e = c ^ (c ^ c) + ((d | d) ^ d & 0x3D5);
            c = e ^ (d - e ^ (k ^ d));
            int f = d + ((d >> (v & 31)) - ((k | k) ^ k & 0x8B));
            for (int j = 0; j < 3; j++) {
                // f does not change in between, so three XORs with c leave f as after one.
                f ^= c;
            }
            out[i] = (byte) (Integer.rotateLeft(c, 12) + f ^ k);
        }

        return out;
    }

    /**
     * Derives two positive longs from a, b and seed, takes their gcd, and XORs it with a mixed
     * word.
     */
    public long modulusFoldAlt(int a, int b) {
        int c = a ^ b ^ seed;
        int p = Integer.reverse(c) ^ 0x32F28F92;
        int q = p - (p + p ^ (Integer.bitCount(seed) ^ c));
        int f = 0x32F28F92 ^ c - 854757266;
        int g = c + (f * c - Integer.rotateLeft(c, seed & 31));
        for (int i = 0; i < 2; i++) {
            // Two XORs with the same bit count cancel, leaving f as computed.
            f ^= Integer.bitCount(g);
        }

        int h = f - (g * q ^ ((seed | q) ^ q & 0x1C7));
        for (int i = 3; i > 0; --i) {
            // Starting from g0, this adds a to g three times while h accumulates each new g, so h
            // gains 3·g0 + 6a.
            g += a;
            h += g;
        }

        // As in modulusFold, both operands are at least 1, so the gcd loop terminates.
        long u = Math.abs((long) a) + (g & 255) + 1;
        long v = Math.abs((long) b) + (h & 255) + 1;

        // Euclid's algorithm: u ends as gcd of the two derived values
        while (v != 0) {
            long t = u;
            u = v;
            v = t % u;
        }

        return u ^ (g ^ Integer.rotateLeft(h, 29) + q);
    }

}
