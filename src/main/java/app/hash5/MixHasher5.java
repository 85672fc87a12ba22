/*
 * Seed-keyed integer mixing routines turn ints, int, byte and double arrays, strings, string
 * arrays and 2D grids into mixed ints, packed longs, sorted derived arrays, bucket counts, chunk
 * lists and count maps. Every method reads the public seed field at call time and keeps its
 * working state in locals, so no call affects another. Null inputs give empty results, null grid
 * rows are skipped, and collection results are freshly built. mixKey is the only method that
 * reaches another class, passing its input through MixHasher3.mixSingle before mixing it here.
 */
package app.hash5;

import hashing20.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing functions driven by a seed value.
 * Array and string inputs are capped at a fixed length before mixing.
 */
public final class MixHasher5 {
    /**
     * Read by every method at call time and written by none of them, so reassigning it changes all
     * later results.
     */
    public int seed = 597744;
    public final long marker;

    /**
     * marker is fixed here for the instance's lifetime; seed keeps its initializer value until a
     * caller reassigns it.
     */
    public MixHasher5() {
        marker = 919858503L;
    }

    /**
     * Derives one int per input element by threading state, h and mix through the elements in
     * order, so each derived value depends on all earlier elements, then insertion-sorts the
     * derived values. The result holds sorted derived values, not the inputs, and position i no
     * longer lines up with arr[i]. A 50-element array yields 32 values.
     */
    public int[] mixAndSort(int[] arr, boolean desc) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 919859240;
        int mix = reversed ^ 0x36d3f028;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            for (int t = 4; t > 0; t--) {
                state += mix;
                h -= (state + state) * 581;
            }
            // Java precedence makes the tail ((state | mix) ^ (state & 0xc0)), because & binds
            // tighter than ^.
            int m = (h << (h & 0x1f)) - ((state | mix) ^ state & 0xc0);
            if (state + m > v) {
                Integer.bitCount(seed);
                state = m * m;
            } else {
                state += state - m;
            }
            h = m - ((m + v) * 429 - (mix ^ v));
            mix = (h | state) ^ h & 0xe5;
            // Parsed as (rotateLeft(h, 12) - mix) ^ state, since subtraction binds tighter than
            // XOR.
            out[k] = Integer.rotateLeft(h, 12) - mix ^ state;
        }
        // Insertion sort: each key shifts larger (ascending) or smaller (descending) neighbours
        // one slot right. Ascending [5, 2, 9]: key 2 moves 5 right giving [2, 5, 9], and key 9
        // stops at once. Comparisons are signed, so negative values come first when ascending.
        for (int k = 1; k < n; k++) {
            int key = out[k];
            int t = k - 1;
            while (t >= 0 && (desc ? out[t] < key : out[t] > key)) {
                out[t + 1] = out[t];
                t--;
            }
            out[t + 1] = key;
        }
        return out;
    }

    /**
     * Mixes one int with the seed in a fixed sequence of steps with no branching; only v and seed
     * determine the result.
     */
    public int mixValue(int v) {
        int x = seed ^ v;
        int reversed = Integer.reverseBytes(x);
        int h = 919858522;
        int mix = reversed ^ 0x36d3ed5a;
        // x, mix and seed don't change inside the loop, so every pass adds the same term and h
        // ends as its start plus four times that term, wrapping on overflow.
        for (int i = 0; i < 4; i++) {
            h += (x >>> (mix & 0x1f)) - ((seed | x) ^ x & 0x6d);
        }
        // lowestOneBit keeps only seed's lowest set bit (zero when seed is zero), and mix - x is
        // evaluated before the XORs.
        int p = x + (Integer.lowestOneBit(seed) ^ x ^ mix - x);
        int q = mix - (mix + h + (h + p) * 381);
        return Integer.rotateLeft(h + q - ((v | q) ^ q & 0x1e0), 3) - q ^ p;
    }

    /**
     * Scans up to 32 elements, evolving x, mix and h, and records k whenever the derived value
     * equals v. out is overwritten on each match, so the last match wins (matches at 3 and 7
     * return 7); no match, a null array or an empty one returns -1.
     */
    public int indexOfMixed(int[] arr, int v) {
        int x = this.seed ^ v;
        int reversed = Integer.reverseBytes(x);
        int h = 919858832;
        int mix = reversed ^ 0x36d3ee90;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int k = 0; k < n; k++) {
            int e = arr[k];
            int p = h - h * h;
            // Only the low five bits of each element feed the mix, as a rotation distance here and
            // a shift below, so elements equal modulo 32 steer the state identically.
            int shift = e & 0x1f;
            mix ^= (x ^ mix) + Integer.rotateLeft(x, shift);
            for (int t = 2; t >= 0; t--) {
                x -= mix * mix + (x ^ mix);
                p ^= (mix >>> (t & 0x1f)) - (p + x);
            }
            x = this.seed ^ p ^ Integer.rotateRight(mix, p & 0x1f);
            int s = this.seed;
            // Evaluated as (p + ((p >> shift) ^ (x * s))) ^ ((mix * s) + (s * mix)); the
            // arithmetic shift keeps p's sign bit.
            h = p + (p >> shift ^ x * s) ^ mix * s + s * mix;
            if ((Integer.rotateLeft(h, 10) + mix ^ x) == v) out = k;
        }
        return out;
    }

    /**
     * Runs v through mixSingle on a freshly constructed MixHasher3, folds this instance's seed in,
     * and lets a two-bit selector pick one adjustment before combining h, r, q and base.
     */
    public int mixKey(int v) {
        int base = new MixHasher3().mixSingle(v);
        int x = seed ^ base;
        int bits = Integer.bitCount(x);
        int h = 919858895;
        int p = (bits ^ 0x36d3eecf) + (919858895 - seed);
        // Parsed as x ^ (919858895 + x), since addition binds tighter than XOR.
        int q = x ^ 919858895 + x;
        int bits2 = Integer.bitCount(p - ((q | 0x36d3eecf) ^ q & 0x35f));
        int r = 0x36d3eecf ^ bits2;
        // The selector clears r's lowest set bit and keeps the low two bits: r = 7 (binary 111)
        // becomes 6 and selects 2, while r = 12 (1100) becomes 8 and selects 0.
        switch ((Integer.lowestOneBit(r) ^ r) & 3) {
            case 0:
                h = 0x36d3eecf ^ bits2;
                break;
            case 1:
                q = (q & 0x3c3 ^ (q | base)) + (Integer.bitCount(q) ^ r);
                break;
            case 2:
                r -= r - 919858895;
                break;
            case 3:
                r ^= 919858895 * q;
                break;
            default:
                h = 919858895 - q * 919858895;
                break;
        }
        // t adds base to twice q, so base reaches the result whichever branch ran.
        int t = q + (base + q);
        return Integer.rotateLeft(h, 13) - r ^ t;
    }

    /**
     * Mixes one int with the seed through two doubling rounds and a final rotate; only v and seed
     * determine the result.
     */
    public int mixWord(int v) {
        int x = v ^ seed;
        int h = Integer.reverse(x) ^ 0x36d3eeaf;
        for (int i = 0; i < 2; i++) {
            // The added term x >> (x & 0x1f) is fixed for the call, so each round doubles h,
            // scales by 787 and adds the same amount, modulo 2^32.
            h = (h + h) * 787 + (x >> (x & 0x1f));
        }
        int p = 919858863 + h - (x << (h & 0x1f));
        Integer.bitCount(p);
        int q = (h + p) * 581 ^ p;
        int r = h - q;
        // Parsed as (rotateLeft(q, 20) - h) ^ (r - (r + q)), and r - (r + q) equals -q under
        // wraparound.
        return Integer.rotateLeft(q, 20) - h ^ r - (r + q);
    }

    /**
     * offset is v plus a fixed constant, wrapping for large v, and its low five bits set the
     * rotation distance used in each round.
     */
    public int mixRounds(int v) {
        int x = seed ^ v;
        int h = 0x36d3f034 ^ Integer.reverse(x);
        int acc = x + (1839718468 + x) - (((seed | h) ^ h & 0x80) + ((h | v) ^ h & 0x90));
        int offset = v + 1839718504;
        for (int i = 0; i < 3; i++) {
            if (acc - acc > offset) {
                acc = acc - seed - ((h | h) ^ h & 0x35a);
            } else {
                // Parsed as acc ^ (rotateRight(h, offset & 0x1f) ^ (acc + offset)); the right side
                // reads acc before assignment, so each round builds on the last.
                acc ^= Integer.rotateRight(h, offset & 0x1f) ^ acc + offset;
            }
        }
        // Parsed as (rotateLeft(offset, 17) + h) ^ acc.
        return Integer.rotateLeft(offset, 17) + h ^ acc;
    }

    /**
     * Produces one packed long per step, with the count clamped to 0..64: n = -3 gives an empty
     * list, n = 10 gives 10 entries, n = 200 gives 64. n also seeds x, so n = 64 and n = 100 both
     * give 64 entries with different values.
     */
    public List<Long> buildLongList(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverseBytes(x);
        int h = 919859017;
        int mix = reversed ^ 0x36d3ef49;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            for (int t = 0; t < 4; t++) {
                mix += mix - seed - (Integer.bitCount(mix) ^ h);
            }
            x -= mix - h - (h >>> (seed & 0x1f));
            h -= Integer.bitCount(mix) ^ x;
            mix -= h - h + (mix + x) * 855;
            // The cast widens before the shift, so the high word holds (rotateLeft(h, 1) + mix) ^
            // x and the low word holds h; masking with 0xffffffffL stops a negative h from
            // sign-extending into the high word.
            out.add((long) (Integer.rotateLeft(h, 1) + mix ^ x) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Spreads characters over 12 buckets and returns weighted counts. Characters are read from
     * index len-1 down to 0, so a 70-character string contributes its first 64 characters in
     * reverse, not its last 64.
     */
    public int[] bucketCounts(String s) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 919858838;
        // mix is never reassigned in the loop, so each character adds the same weight (mix & 0x3)
        // + 1, from 1 to 4, and the bucket total is weight times characters read: 10 characters at
        // weight 3 sum to 30.
        int mix = bits ^ 0x36d3ee96;
        String str = s == null ? "" : s;
        int len = Math.min(str.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char c = str.charAt(len - 1 - i);
            int p = h - (h - h);
            int q = p ^ state + p;
            int current = this.seed;
            // Only case 1 changes state, which later characters see; the other cases adjust q for
            // this character alone.
            switch ((q ^ current) & 3) {
                case 0:
                    q ^= (state << (q & 0x1f)) + (mix ^ q);
                    break;
                case 1:
                    state ^= (q << (state & 0x1f)) + (mix - state);
                    break;
                case 2:
                    q ^= mix * state;
                    break;
                default:
                    q ^= state << (c & 0x1f);
                    break;
            }
            int r = q + (mix >>> (current & 0x1f));
            h = r + c * r;
            // Clearing the sign bit before % keeps the index in 0..11; a negative hash would
            // otherwise give a negative index and an ArrayIndexOutOfBoundsException.
            int idx = ((Integer.rotateLeft(h, 21) ^ state ^ mix) & 0x7FFFFFFF) % buckets.length;
            buckets[idx] += (mix & 0x3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one scrambled byte per input byte, keyed by v and seed; h and x carry from each byte
     * into the next, while mix keeps its starting value for the whole call.
     */
    public byte[] scrambleBytes(byte[] arr, int v) {
        int x = v ^ this.seed;
        int reversed = Integer.reverse(x);
        int h = 919859311;
        int mix = reversed ^ 0x36d3f06f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte e = arr[k];
            // Parsed as (x - h) ^ (mix - h).
            int p = x - h ^ mix - h;
            int q = Integer.bitCount(mix) ^ mix;
            int current = this.seed;
            h = (h ^ q - (p ^ current)) + (p ^ p ^ p * p);
            // Parsed as (h + h) & 3, because + binds tighter than &.
            int r = h + h & 3;
            if (r == 0) {
                p -= (p + e) * 545;
            } else if (r == 1) {
                p = (p >> (current & 0x1f)) + (h ^ e);
            } else {
                h += mix >> (p & 0x1f) ^ h + p;
            }
            // mix ^ mix is zero, so the first branch runs for zero input bytes and every other
            // byte takes the second.
            if ((mix ^ mix) == e) {
                int u = h - (Integer.reverseBytes(p) ^ h ^ this.seed + p);
                h = u + (p - u ^ p + p);
            } else {
                p -= p + p;
            }
            int t = p ^ (Integer.bitCount(mix) ^ mix);
            x = t ^ t << (this.seed & 0x1f);
            // The cast keeps only the low eight bits of the mixed int.
            out[k] = (byte) (Integer.rotateLeft(h, 13) ^ x ^ mix);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, closing a chunk after any character
     * whose derived t has bit 1 clear. Joining the chunks gives those characters back in order; no
     * chunk is empty because each character is appended before the check, and null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 919859202;
        int mix = reversed ^ 0x36d3f002;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // parts holds the two values folded into mix below, in order: state shifted by seed's
            // low five bits, then state plus the character.
            int[] parts = new int[2];
            char c = str.charAt(i);
            int current = this.seed;
            mix -= (state | current) ^ state & 0x2e7;
            parts[0] = state >>> (current & 0x1f);
            parts[1] = state + c;
            for (int k = 0; k < 2; k++) {
                // Parsed as (mix - parts[k]) ^ (seed + state).
                mix = mix - parts[k] ^ this.seed + state;
            }
            h ^= Integer.reverseBytes(mix) ^ state ^ state >>> (h & 0x1f);
            state ^= h + c - (this.seed + h) * 23;
            sb.append(c);

            int t = Integer.rotateLeft(h, 10) - mix ^ state;
            if ((t & 0x2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes a trailing chunk no boundary closed: for "abc" with one boundary after 'a' the
        // result is ["a", "bc"].
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Derives one int per position from seed-driven state, then selection-sorts them; the result
     * holds sorted derived values, of length min(arr.length, 32).
     */
    public int[] selectionSortMixed(int[] arr, boolean desc) {
        int state = this.seed;
        int reversed = Integer.reverse(state);
        int h = 919859473;
        int mix = reversed ^ 0x36d3f111;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int p = mix ^ (h << (state & 0x1f)) - (this.seed + state);
            h = Integer.rotateLeft(p, p & 0x1f);
            for (int k = 0; k < 4; k++) {
                if (p - p > 9) {
                    state ^= h * p - Integer.rotateLeft(state, this.seed & 0x1f);
                } else {
                    state += (h << (k & 0x1f)) + (h + state) * 733;
                }
            }
            mix = p - (h - p);
            out[i] = Integer.rotateLeft(h, 12) ^ state ^ mix;
        }
        // Selection sort: for each i, finds the smallest (ascending) or largest (descending) value
        // at or after i and swaps it in. Ascending [4, 1, 3]: i = 0 gives [1, 4, 3], i = 1 gives
        // [1, 3, 4]. It makes n(n-1)/2 comparisons, 496 for 32 values.
        for (int i = 0; i < n; i++) {
            int m = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[m] : out[j] < out[m]) m = j;
            }
            int tmp = out[i];
            out[i] = out[m];
            out[m] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with the seed; acc stays fixed during the three-round loop while x is updated
     * from it, and a threshold on m picks how t is formed.
     */
    public int mixSingle(int v) {
        int x = v ^ seed;
        int h = Integer.reverseBytes(x) ^ 0x36d3efff;
        // The trailing (h | h) ^ (h & 0x1fc) is h with the bits set in 0x1fc cleared.
        int acc = (0x36d3efff ^ x * 919859199 - Integer.rotateLeft(h, x & 0x1f)) + ((h | h) ^ h & 0x1fc);
        for (int i = 0; i < 3; i++) {
            x = x + (((seed | acc) ^ acc & 0x2ae) - (acc + x) * 121) - acc;
        }
        int m = acc + (acc + acc) * 693;
        int t;
        // m + m wraps, so m = 2^30 doubles to -2^31, which is below 28 and takes the first branch.
        if ((m + m) < 28) {
            x += m + h ^ (x + m) * 551;
            t = h ^ m + x;
        } else {
            t = h - (Integer.bitCount(seed) ^ m);
        }
        // Parsed as x ^ (rotateLeft(m, 4) - t).
        return x ^ Integer.rotateLeft(m, 4) - t;
    }

    /**
     * Mixes p, q and seed into a, low and w, runs Euclid's algorithm on |p| and |q| each raised by
     * a small seed-dependent amount, and XORs the GCD with the mixed ints.
     */
    public long euclidMix(int p, int q) {
        int a = p ^ q ^ this.seed;
        int m = Integer.reverse(a) ^ 0x36d3ef7b;
        int doubled = a + a;
        int acc = (m + m) * 45 ^ doubled * 385;
        int current = this.seed;
        int r = (0x36d3ef7b ^ a) - (919859067 + current);
        int k;
        // doubled wraps, so the test holds for a from -2^30 to 0 and from 2^30 up: a = -5 gives
        // -10 <= -5 (true), a = 5 gives 10 (false), and a = 2^30 doubles to -2^31 (true).
        if (doubled <= a) {
            k = (current + r) * 53 + Integer.rotateLeft(r, a & 0x1f);
            acc += Integer.lowestOneBit(a) ^ a;
        } else {
            k = a * r;
        }
        int t = acc ^ a ^ ((k | a) ^ k & 0x95);
        int sel = (k ^ t) & 3;
        if (sel == 0) {
            t += t - a;
        } else if (sel == 1) {
            t = t + a + (a - p);
        } else {
            k -= t - this.seed ^ Integer.rotateLeft(t, a & 0x1f);
        }
        // a ^ a is zero, so low is (t >>> (seed & 0x1f)) ^ k.
        int low = (a ^ a) + (t >>> (this.seed & 0x1f)) ^ k;
        int w = t + (t + t) * 689;
        // Widening before Math.abs keeps p = Integer.MIN_VALUE positive (2147483648), and adding 1
        // plus a byte keeps both operands at least 1, so y starts nonzero and x ends as a positive
        // GCD.
        long x = Math.abs((long) p) + (a & 0xFF) + 1L;
        long y = Math.abs((long) q) + (low & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (y != 0) {
            // x = 16, y = 24 steps (24, 16), (16, 8), (8, 0), ending at 8; when x < y the first
            // pass only swaps.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int expression a ^ (rotateLeft(low, 27) - w) is sign-extended before the XOR, so a
        // negative value flips all 32 high bits of the GCD.
        return x ^ (a ^ Integer.rotateLeft(low, 27) - w);
    }

    /**
     * Hashes up to 16 rows and 16 columns of a possibly jagged grid into a packed long, reading
     * each row right to left. Null or empty rows leave the state unchanged but still count toward
     * the 16-row cap; a null or empty grid returns the packing of the starting values.
     */
    public long hashGrid(int[][] g) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 919859074;
        int mix = reversed ^ 0x36d3ef82;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Reads column cols-1-j, so a 20-column row contributes columns 15 down to 0 and
                // ignores 16 to 19.
                int v = g[i][cols - 1 - j];
                state = state + (Integer.rotateRight(mix, state & 0x1f) ^ (mix + mix) * 707)
                        ^ ((h | v) ^ h & 0x1d1 ^ ((mix | v) ^ mix & 0x48));
                h = Integer.rotateLeft(h, mix & 0x1f);
                int p = mix - (((h | v) ^ h & 0x24) + (state << (state & 0x1f)));
                for (int k = 0; k < 3; k++) {
                    h += state * v ^ (this.seed ^ p);
                    state ^= state << (h & 0x1f);
                }
                mix = (h << (state & 0x1f) ^ Integer.rotateRight(p, p & 0x1f)) + p;
            }
        }
        // High word is rotateLeft(h, 9) ^ state ^ mix; low word is h, zero-extended by the mask.
        return (long) (Integer.rotateLeft(h, 9) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Generates min(64, max(0, n)) packed longs; n seeds a through seed ^ n, and the byte-reversed
     * index k enters p on every step.
     */
    public List<Long> buildLongListSeeded(int n) {
        int a = seed ^ n;
        int bits = Integer.bitCount(a);
        int h = 919858655;
        int m = bits ^ 0x36d3eddf;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            int p = h - ((Integer.reverseBytes(k) ^ a) + (h + a) * 235);
            for (int t = 0; t < 2; t++) {
                a = a + (m + m) ^ m * p;
            }
            h = p + ((a | m) ^ a & 0x29e);
            m += a + k ^ (a + a) * 345;
            // High word is (rotateLeft(h, 17) + m) ^ a; low word is h zero-extended.
            out.add((long) (Integer.rotateLeft(h, 17) + m ^ a) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals v, or -1 for
     * no match, null or empty input.
     */
    public int indexOfHashed(int[] arr, int v) {
        int a = seed ^ v;
        int reversed = Integer.reverseBytes(a);
        int h = 919859447;
        int mix = reversed ^ 0x36d3f0f7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Parsed as h ^ (h * h), with the product wrapping modulo 2^32.
            int p = h ^ h * h;
            int q = mix + (p + mix);
            h = p + (Integer.rotateLeft(q, q & 0x1f) - (p >> (p & 0x1f)));
            int c = q + (h + h);
            // The shift is arithmetic, so a negative a moves toward -1, not zero: -8 >> 3 is -1.
            a = (a >> (a & 0x1f)) + (seed + c) * 759;
            mix = c - Integer.rotateRight(h, c & 0x1f);
            if ((Integer.rotateLeft(h, 14) ^ a ^ mix) == v) out = i;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, keyed by v and seed; a, h and mix carry from byte to byte,
     * and whether p - a equals the byte picks how m starts.
     */
    public byte[] scrambleBytesKeyed(byte[] arr, int v) {
        int a = v ^ seed;
        int reversed = Integer.reverse(a);
        int h = 919858776;
        int mix = reversed ^ 0x36d3ee58;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended in int expressions, so 0xff enters as -1 and a | x then
            // sets all 32 bits.
            byte x = arr[i];
            int p = mix + ((a | x) ^ a & 0x385);
            int m;
            if (p - a != x) {
                a += h - a - (p << (p & 0x1f));
                m = h ^ (Integer.highestOneBit(a) ^ a) - (p + a) * 7;
            } else {
                m = h - Integer.rotateLeft(h, h & 0x1f);
            }
            for (int t = 0; t < 3; t++) {
                // Parsed as ((a | x) ^ (a & 0x315)) - (m << (seed & 0x1f)); the shift amount is
                // fixed for the call.
                m += ((a | x) ^ a & 0x315) - (m << (seed & 0x1f));
                p -= (p | m) ^ p & 0xc6 ^ (Integer.lowestOneBit(p) ^ m);
            }
            mix = p - (a ^ m);
            int k = (mix ^ a) - (a + a) * 225;
            h = m ^ k;
            a = mix ^ h ^ k - mix;
            // Parsed as (rotateLeft(h, 30) - mix) ^ a; the cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(h, 30) - mix ^ a);
        }
        return out;
    }

    /**
     * Combines x and y with the seed; they first meet as y ^ x, but x alone later feeds
     * highestOneBit(x) and the rotation distance x & 0x1f, so the two arguments are treated
     * asymmetrically.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int m = Integer.bitCount(a) ^ 0x36d3edc7;
        for (int i = 0; i < 3; i++) {
            a -= (Integer.reverse(m) ^ a) + 919858628;
            m ^= 919858631 - a;
        }
        // highestOneBit(x) keeps only x's top set bit: 0 for x = 0, 8 for x = 13,
        // Integer.MIN_VALUE for any negative x.
        int p = 0x36d3edc7 ^ (Integer.highestOneBit(x) ^ a) - (a << (m & 0x1f));
        int o = a - (seed + a);
        for (int i = 0; i < 2; i++) {
            o = o + p ^ Integer.rotateRight(p, x & 0x1f);
            m ^= p + p ^ p >> (p & 0x1f);
        }
        // (m | m) ^ (m & 0x146) is m with the bits set in 0x146 cleared, then XORed with o.
        int r = (m | m) ^ m & 0x146 ^ o;
        int s = p + (m ^ r ^ seed + r);
        int t = m + (r * s - (Integer.reverse(r) ^ s));
        // Parsed as r ^ (rotateLeft(s, 31) - t); rotating left by 31 equals rotating right by 1.
        return r ^ Integer.rotateLeft(s, 31) - t;
    }

    /**
     * Scales each of the first 32 doubles by a positive factor: a multiplier from 1 to 128 divided
     * by |mix| + 1. Signs are kept, zero stays zero and NaN stays NaN; the product is formed
     * before the division, so a very large input can overflow to infinity even when the divisor is
     * large.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 919859491;
        int mix = reversed ^ 0x36d3f123;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the double's bit pattern; for 1.0 those bits are
            // all zero, so v is 0.
            int v = (int) Double.doubleToLongBits(arr[i]);
            if ((h ^ h) > h) {
                state -= Integer.rotateRight(state, v & 0x1f);
                mix ^= mix * v;
            } else {
                h -= state + mix;
            }
            mix -= mix * state;
            int p = mix - mix - (h + (state * h - (state + h) * 771) + v) * 559;
            state ^= (mix ^ mix) - (p + p) * 929;
            h = this.seed ^ mix ^ (mix + state) * 161;
            // Masked value 9 with mix = -4 gives (9 + 1) / 5 = 2, so 3.0 becomes 6.0; taking abs
            // of the double avoids the int overflow of Math.abs(Integer.MIN_VALUE).
            out[i] = arr[i] * (((Integer.rotateLeft(h, 15) ^ state ^ mix) & 0x7f) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals v, or -1 for
     * no match, null or empty input.
     */
    public int indexOfBucket(int[] arr, int v) {
        int a = seed ^ v;
        int reversed = Integer.reverseBytes(a);
        int h = 919858970;
        int mix = reversed ^ 0x36d3ef1a;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int[] parts = new int[2];
            int x = arr[i];
            h = Integer.rotateRight(mix, h & 0x1f);
            int m = a + ((Integer.lowestOneBit(a) ^ a) - (a - x));
            a = m + h ^ (Integer.bitCount(x) ^ m);
            int q = mix - (Integer.rotateLeft(h, seed & 0x1f) ^ a + x);
            // (q | q) ^ (q & 0x3b4) is q with the bits set in 0x3b4 cleared.
            parts[0] = (q | q) ^ q & 0x3b4;
            parts[1] = seed + h;
            for (int k = 0; k < 2; k++) {
                a = ((h | h) ^ h & 0x246) - (Integer.bitCount(parts[k]) ^ q);
            }
            int sel = (a ^ a) & 0x3;
            switch (sel) {
                case 0:
                    x = q - q ^ h << (q & 0x1f);
                    mix = q ^ x;
                    break;
                case 1:
                    mix = q ^ x;
                    break;
                default:
                    mix = q + (x ^ h);
            }
            // Parsed as (rotateLeft(h, 10) + mix) ^ a; each match overwrites out, so the last one
            // is returned.
            if ((Integer.rotateLeft(h, 10) + mix ^ a) == v) out = i;
        }
        return out;
    }

    /**
     * Computes the GCD of |p| and |q|, each raised by 1 plus a byte from the mixed ints s and k,
     * and XORs it with a mix of s, k and m.
     */
    public long gcdHash(int p, int q) {
        int a = p ^ q ^ seed;
        int m = Integer.reverse(a) ^ 0x36d3ee6a;
        for (int i = 0; i < 3; i++) {
            if (919858794 - i >= 16) {
                m = 919858794 * p;
            } else {
                a -= (m ^ m) + (Integer.reverseBytes(919858794) ^ m);
            }
        }
        // Parsed as 919858794 - ((m | a) ^ (m & 0x234)).
        int k = 919858794 - ((m | a) ^ m & 0x234);
        // Parsed as a - ((seed * k) ^ (m >> (a & 0x1f))) - (reverseBytes(m) ^ m).
        int s = a - (seed * k ^ m >> (a & 0x1f)) - (Integer.reverseBytes(m) ^ m);
        // Long arithmetic keeps Math.abs(Integer.MIN_VALUE) positive, and 1 plus a byte keeps both
        // operands between 1 and 2^31 + 256, so the loop ends with a positive GCD.
        long x = Math.abs((long) p) + (s & 0xFF) + 1L;
        long y = Math.abs((long) q) + (k & 0xFF) + 1L;
        // Euclid's algorithm on the adjusted operands
        while (y != 0) {
            // x = 9, y = 6 gives 9 % 6 = 3, then (6, 3), then 6 % 3 = 0, so x ends as 3.
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int XOR term is sign-extended, so a negative value flips the GCD's high 32 bits.
        return x ^ (s ^ Integer.rotateLeft(k, 2) ^ m);
    }

    /**
     * Returns the last index among the first 32 elements whose derived value equals v, or -1; an
     * element's value steers the state only in case 2, through x & 0x1F.
     */
    public int indexOfSlot(int[] arr, int v) {
        int a = seed ^ v;
        int bits = Integer.bitCount(a);
        int h = 919858757;
        int m = bits ^ 0x36d3ee45;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int out = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int p = m + (h + m);
            m = p + (Integer.reverseBytes(p) ^ p);
            // (a + a) * 205 wraps modulo 2^32, so a can change sign between elements.
            a = (a + a) * 205;
            h -= m * m - (Integer.reverseBytes(m) ^ m);
            int sel = h * m & 0x3;
            switch (sel) {
                case 0:
                    a -= seed * m;
                    break;
                case 1:
                    m -= m - m;
                    break;
                case 2:
                    m += Integer.rotateRight(a, x & 0x1F);
                    break;
                default:
                    a -= a * m + (Integer.reverseBytes(h) ^ m);
            }
            // arr2 captures three values of h and a before the loop below, so the loop's updates
            // to a don't change them.
            int[] arr2 = {h + m, h * a, Integer.reverse(a) ^ h};
            for (int j = 0; j < 3; j++) {
                a += h - arr2[j] - (h ^ h);
            }
            if ((Integer.rotateLeft(h, 9) + m ^ a) == v) out = i;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns into a packed long, reading each row left to right; null
     * or empty rows leave the state unchanged but count toward the row cap.
     */
    public long hashGridRows(int[][] g) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 919859200;
        int mix = reversed ^ 0x36d3f000;
        int n = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int k = g[i][j];
                int p = h - (Integer.reverse(state) ^ mix);
                state = (Integer.rotateLeft(state, state & 0x1f) ^ (p + state) * 267) + state;
                for (int t = 0; t < 2; t++) {
                    mix = state >>> (mix & 0x1f) ^ p + p;
                    p += Integer.rotateRight(p, state & 0x1f) ^ mix << (seed & 0x1f);
                }
                // The unsigned shift makes a negative p large and positive for small shifts; each
                // cell's value reaches the state only through this shift amount and the branch it
                // picks.
                if (p >>> (k & 0x1f) > 3) {
                    // mix - mix is zero, so state becomes p << (p & 0x1f).
                    state = mix - mix ^ p << (p & 0x1f);
                } else {
                    mix -= p - seed + Integer.rotateRight(state, p & 0x1f);
                }
                int q = mix ^ (this.seed + state) * 357;
                h = p + (Integer.highestOneBit(state) ^ q ^ (state ^ state));
                mix = q - (this.seed + state);
            }
        }
        // High word is (rotateLeft(h, 14) - mix) ^ state; low word is h zero-extended.
        return (long) (Integer.rotateLeft(h, 14) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with the seed; the low two bits of k + v pick one of four adjustments to p or
     * k, then a two-pass loop compares k, unsigned-shifted by seed's low five bits, against p to
     * choose how m changes.
     */
    public int mixOne(int v) {
        int a = this.seed ^ v;
        int reversed = Integer.reverseBytes(a);
        int p = 919858807;
        int k = (reversed ^ 0x36d3ee77) * v - ((a | seed) ^ a & 0x204);
        // a + (919858807 - a) equals the constant under wraparound, so m starts at 919858807 for
        // every v.
        int m = a + (919858807 - a);
        int x = k + v;

        switch (x & 3) {
            case 0:
                p = k ^ seed;
                break;
            case 1:
                k = (k | 0x36d3ee77) ^ 0x37;
                break;
            case 2:
                p = 1839717614;
                break;
            case 3:
                k -= x - (0x36d3ee77 ^ m);
                break;
            default:
                p = 919858807 - (919858807 - m);
                break;
        }

        for (int i = 0; i < 2; i++) {
            // The <= is signed; the shifted k can only be negative when seed's low five bits are
            // zero, since any unsigned shift by 1 or more gives a non-negative result.
            if (k >>> (this.seed & 0x1f) <= p) {
                m -= m >>> (v & 0x1f);
            } else {
                // m * i is zero on the first pass, so that pass XORs only p ^ k into m.
                m ^= m * i ^ (p ^ k);
            }
        }

        int w = m + (m << (this.seed & 0x1f));
        int r = Integer.reverse(k) ^ w ^ p;
        int t = k - (this.seed + r) * 519;
        // Parsed as (rotateLeft(r, 11) + t) ^ w.
        return Integer.rotateLeft(r, 11) + t ^ w;
    }

    /**
     * Returns one byte per input byte, keyed by v and seed; h carries from byte to byte while m
     * keeps its starting value for the whole call.
     */
    public byte[] transformBytes(byte[] arr, int v) {
        int reversed = Integer.reverse(v ^ seed);
        int h = 919858956;
        int m = reversed ^ 0x36d3ef0c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = arr[i];
            // x is sign-extended, so byte -1 gives shift 31 and byte 5 gives shift 5; h * seed
            // wraps.
            int p = (m >>> (x & 0x1f)) + h * seed;
            int a = p - x;
            for (int t = 1; t >= 0; t--) {
                // m ^ m is zero, so the test is a > 0, re-checked on the updated a in each of the
                // two passes.
                if ((m ^ m) < a) {
                    a ^= (a + p) * 235;
                } else {
                    a += (m >> (t & 0x1f)) - a * m;
                }
            }
            int k = (x ^ m) - p * a;
            h = a ^ k * k - (k - a);
            // Parsed as k ^ (rotateLeft(h, 24) + m); only the low eight bits survive the cast.
            out[i] = (byte) (k ^ Integer.rotateLeft(h, 24) + m);
        }
        return out;
    }

    /**
     * Derives one int per element, carrying a from element to element, then insertion-sorts the
     * derived values; the result holds sorted derived values, not the inputs.
     */
    public int[] sortMixed(int[] arr, boolean desc) {
        int a = Integer.reverse(seed) ^ 0x36d3efba;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int m = seed ^ a;
            int p = (Integer.rotateRight(a, v & 0x1F) ^ m) - 2061970652;
            for (int k = 0; k < 3; k++) {
                // Three squarings give p to the eighth power modulo 2^32: an even p yields a
                // multiple of 256 and an odd p stays odd.
                p *= p;
            }
            // Equals 2 * p + 2061970652 with wraparound.
            a = p - (-2061970652 - p);
            // The rotated constant is the same offset on every derived value, so it changes their
            // signed order only where the addition wraps.
            out[i] = Integer.rotateLeft(919859130, 3) + a;
        }
        // desc reverses the comparison; equal values never move past each other.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int k = i - 1;
            while (k >= 0 && (desc ? out[k] < key : out[k] > key)) {
                out[k + 1] = out[k];
                k--;
            }
            out[k + 1] = key;
        }
        return out;
    }

    /**
     * Derives one int per element from a, m and k carried across elements, then selection-sorts
     * the derived values.
     */
    public int[] selectionSortMixed2(int[] arr, boolean desc) {
        int a = seed;
        int m = Integer.reverseBytes(a) ^ 0x36d3ee9a;
        int k = 919858842;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = k + m * k;
            a = a + t - (a + a) * 991 - (m >> (m & 0x1F));
            m += a >>> (seed & 0x1F);
            k = (t >> (v & 0x1F)) - t * a;
            // m + 1 == 13 means m is exactly 12; otherwise k is rescaled.
            if (m + 1 == 13) {
                a = (v + k) * 925 - Integer.rotateRight(k, a & 0x1F);
            } else {
                k = (k + m) * 73;
            }
            // Rotating by 16 swaps k's two 16-bit halves before m is added.
            int w = Integer.rotateLeft(k, 16) + m;
            out[i] = w ^ a;
        }
        for (int i = 0; i < n; i++) {
            int mIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[mIdx] : out[j] < out[mIdx]) mIdx = j;
            }
            int tmp = out[i];
            out[i] = out[mIdx];
            out[mIdx] = tmp;
        }
        return out;
    }

    /**
     * Derives one int per element, carrying a and h across elements, then selection-sorts the
     * derived values.
     */
    public int[] selectionSortRotated(int[] arr, boolean desc) {
        int bits = Integer.bitCount(this.seed);
        int a = 919858964;
        int h = bits ^ 0x36d3ef14;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a - ((Integer.reverse(this.seed) ^ a) - (a << (a & 0x1F)));
            int m = t ^ h - seed;
            a ^= a >> (seed & 0x1F);
            for (int j = 0; j < 3; j++) {
                m -= Integer.rotateRight(h, v & 0x1F) - (Integer.reverse(this.seed) ^ h);
                a -= m * m + Integer.rotateLeft(a, h & 0x1F);
            }
            int k = h - ((m | m) ^ m & 0x1e8);
            // h becomes a square modulo 2^32, so the next element starts from an h that is odd or
            // a multiple of 4.
            h = k * k;
            int w = Integer.rotateLeft(a, 9) - h ^ m;
            out[i] = w;
        }
        // Same selection sort as above: desc picks the largest remaining value and ascending the
        // smallest.
        for (int i = 0; i < n; i++) {
            int mIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? out[j] > out[mIdx] : out[j] < out[mIdx]) mIdx = j;
            }
            int tmp = out[i];
            out[i] = out[mIdx];
            out[mIdx] = tmp;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows and 16 columns row by row, left to right, into a packed long; null or
     * empty rows leave the state unchanged.
     */
    public long hashGridWide(int[][] g) {
        int a = seed;
        int h = 919859458;
        int b = Integer.reverseBytes(a) ^ 0x36D3F102;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = g[i][j];
                a -= Integer.bitCount(h) ^ b;
                int m = b ^ (h ^ b);
                b = m - (((h | seed) ^ h & 0x45) - (m ^ v));
                // The branch is chosen from a's low two bits against reverse(seed), so cells can
                // take different branches as a changes.
                switch ((Integer.reverse(seed) ^ a) & 0x3) {
                    case 0:
                        b -= v ^ h ^ (a ^ b);
                        break;
                    case 1:
                        b += h >> (v & 0x1F) ^ (seed ^ h);
                        break;
                    case 2:
                        h -= (Integer.reverse(b) ^ b) + (b - v);
                        break;
                    default:
                        h ^= (v + h) * 319;
                }

                // b - b is zero, so h gains (h + a) * 577.
                h += (h + a) * 577 - (b - b);
            }
        }
        // High word is (rotateLeft(h, 31) - b) ^ a; low word is h zero-extended.
        return (long) (Integer.rotateLeft(h, 31) - b ^ a) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 elements to a mixed int in the same position; a, b and h carry
     * across elements, so out[i] depends on arr[0] through arr[i].
     */
    public int[] mixArray(int[] arr) {
        int b = seed;
        int a = Integer.reverse(b) ^ 0x36D3ED8A;
        int h = 919858570;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = a ^ ((seed | b) ^ b & 0x2bb);
            b -= (Integer.reverse(v) ^ k) + (h + k);
            h ^= seed + h ^ (k + k) * 483;
            // Each pass recomputes b * k: below 11, b takes that product; otherwise h grows by (b
            // + b) * 971 and b is kept.
            for (int j = 0; j < 4; j++) {
                int p = b * k;
                if (p >= 11) h += (b + b) * 971;
                else b = p;
            }
            a = k - (k + h) * 653;
            out[i] = Integer.rotateLeft(h, 17) ^ b ^ a;
        }
        return out;
    }

    /**
     * Builds a string of min(length, 64) characters, each from 32 to 95 (space to underscore),
     * because the mixed value is masked to six bits and offset by 32.
     */
    public String mixString(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x36D3EEA1;
        int h = 919858849;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(n - 1 - i);
            int current = seed;
            // Parsed as b + current + ((current | b) ^ (b & 0x2c9)).
            a -= b + current + ((current | b) ^ b & 0x2c9);
            // a + a wraps, so the comparison uses the doubled value modulo 2^32.
            if (a + a < b) {
                h = b * a;
            } else {
                a ^= a - seed;
            }
            int d = h + h;
            b += d + d * 467;
            int p = h - (Integer.lowestOneBit(h) ^ b ^ a * b);
            h = p ^ (Integer.bitCount(seed) ^ p);
            sb.append((char) (((Integer.rotateLeft(h, 13) ^ a ^ b) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds each of the first 32 longs into a packed long, visiting them from the last of those
     * back to the first.
     */
    public long hashLongs(long[] values) {
        int a = seed;
        int m = Integer.reverseBytes(a) ^ 0x36D3EDFB;
        int b = 919858683;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long val = values[n - 1 - i];
            // Each long is folded by XORing its halves: 0x0000000500000003 becomes 5 ^ 3 = 6.
            int v = (int) (val ^ (val >>> 32));
            int shift = v & 0x1F;
            if (Integer.rotateLeft(b, shift) < v) {
                b += (b + v) * 211;
                a += b - v + b * a;
            } else {
                m -= a * b ^ m - b;
            }
            for (int j = 0; j < 2; j++) {
                // b >>>= shift is unsigned, so b becomes non-negative whenever shift is at least
                // 1.
                if ((a + a) * 803 == b) b >>>= shift;
                else b += b + m;
            }
            int t = m - (m + a ^ b + seed);
            a += (b + seed) * 389 ^ a + a;
            b = a + t - (a + a);
            int k = t + (t * b ^ Integer.rotateRight(b, t & 0x1F));
            m = k - ((k >>> (a & 0x1F)) + seed * b);
        }
        // High word is (rotateLeft(b, 13) + m) ^ a; low word is b zero-extended.
        return (long) (Integer.rotateLeft(b, 13) + m ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows and 16 columns into a packed long, reading each row right to left; null
     * or empty rows leave the state unchanged.
     */
    public long hashGridReversed(int[][] g) {
        int state = this.seed;
        int reversed = Integer.reverseBytes(state);
        int h = 919858562;
        int mix = reversed ^ 0x36d3ed82;
        int rows = g == null ? 0 : Math.min(g.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = g[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = g[i][cols - 1 - j];
                int p = mix - (mix ^ h);
                mix = p ^ (Integer.rotateRight(h, v & 0x1f) ^ p + p);
                int current = this.seed;
                h += h << (current & 0x1f) ^ mix - current;
                int q = state ^ ((mix | state) ^ mix & 0x261);
                for (int k = 0; k < 3; k++) {
                    // q ^ (bitCount(q) ^ q) equals bitCount(q), so after the first pass q lies in
                    // 0..32 and later passes replace it with its own bit count.
                    q ^= Integer.bitCount(q) ^ q;
                    h ^= h - mix + q * q;
                }
                // Parsed as q ^ (((q + h) * 655) - (mix >> (q & 0x1f))).
                state = q ^ (q + h) * 655 - (mix >> (q & 0x1f));
            }
        }
        // High word is (rotateLeft(h, 16) + mix) ^ state; low word is h zero-extended.
        return (long) (Integer.rotateLeft(h, 16) + mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 elements to a mixed int in place order; mix never changes in the
     * loop, so state is reset to (seed + mix) * 191 after every element and only h carries input
     * history forward.
     */
    public int[] mixValues(int[] arr) {
        int state = this.seed;
        int bits = Integer.bitCount(state);
        int h = 919858774;
        int mix = bits ^ 0x36d3ee56;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int k = 0; k < 2; k++) {
                // Each pass adds reverseBytes(h) ^ state to state, reading state before the
                // update.
                state += Integer.reverseBytes(h) ^ state;
            }
            int p = h ^ ((h | state) ^ h & 0x1bc ^ Integer.rotateLeft(mix, h & 0x1f));
            h = p + ((state & 0x2fe ^ (this.seed | state)) + (Integer.reverse(v) ^ p));
            state = (this.seed + mix) * 191;
            out[i] = Integer.rotateLeft(h, 1) - mix ^ state;
        }
        return out;
    }

    /**
     * Returns one byte per input byte, keyed by v and seed; a, h and mix carry from byte to byte.
     */
    public byte[] scrambleBytesRounds(byte[] arr, int v) {
        int a = v ^ this.seed;
        int reversed = Integer.reverseBytes(a);
        int h = 919858560;
        int mix = reversed ^ 0x36d3ed80;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = arr[i];
            int p = h ^ (h >> (this.seed & 0x1f)) - (a ^ mix);
            for (int k = 0; k < 4; k++) {
                // The product wraps, so its sign, not the sum's, decides the branch for each k
                // from 0 to 3.
                if ((mix + a) * 749 > k) {
                    p -= (mix | a) ^ mix & 0x4d;
                } else {
                    int current = this.seed;
                    mix = (mix & 0x1bb ^ (mix | current)) + current * p;
                }
            }
            // The input byte enters only here, as x ^ a, and reaches the output through mix and
            // the four rounds below.
            mix = (mix + (p + p) ^ a - p) + (x ^ a);
            for (int k = 0; k < 4; k++) {
                // Parsed as (p & 0x210) ^ (p | mix).
                p = p & 0x210 ^ (p | mix);
                a ^= Integer.rotateLeft(a, mix & 0x1f) - (mix ^ a);
            }
            int current = this.seed;
            h = p - (current ^ mix ^ (a + current) * 189);
            out[i] = (byte) (Integer.rotateLeft(h, 23) ^ a ^ mix);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order with key v into an int; a, h and mix carry from
     * character to character, and null or empty input returns the mix of the starting values.
     */
    public int hashString(String s, int v) {
        int a = v ^ seed;
        int reversed = Integer.reverse(a);
        int h = 919859319;
        int mix = reversed ^ 0x36d3f077;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int p = mix - (a - h ^ (h + mix) * 819);
            mix = p ^ (h * h ^ (Integer.highestOneBit(h) ^ p));
            int q = mix - h + (a & 0x19c ^ a);
            q = q + q * c + a * a;
            // The char widens to int before reverseBytes, so 'A' (0x41) becomes 0x41000000 and
            // lands in the top byte.
            a += Integer.reverseBytes(c) ^ q ^ mix - q;
            int r = q + (((q | a) ^ q & 0x195) + (mix + q));
            h = r ^ (a + r) * 395;
        }
        return Integer.rotateLeft(h, 28) ^ a ^ mix;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex tag from 0 to
     * 1f taken from the running state. The LinkedHashMap keeps first-seen order, null entries use
     * an empty base, and equal strings at different positions can land under different keys.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int b = seed;
        int a = Integer.reverse(b) ^ 0x36D3F062;
        int p = 919859298;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // hashCode comes from the untrimmed string, so " ab" and "ab" share a base but can
            // steer the tag differently.
            int k = s == null ? 0 : s.hashCode();
            int v = (b + b) * 967 ^ (a + a) * 827;
            if (Integer.rotateLeft(a, k & 0x1F) == v) {
                a = (a + p) * 387;
                v -= p * p;
            } else {
                p ^= (k | v) ^ v & 0x5F ^ (Integer.reverse(p) ^ v);
            }
            p ^= (a + a) * 115 ^ (seed ^ v);
            b = v ^ (Integer.rotateLeft(p, a & 0x1F) ^ (Integer.lowestOneBit(v) ^ a));
            // Five bits keep the tag in 0..31, written as one or two lowercase hex digits: tag 26
            // turns "ab" into "ab1a".
            int t = (Integer.rotateLeft(p, 20) ^ b ^ a) & 0x1F;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(t);
            Integer current = map.get(key);
            // A new key starts at 1; a repeat increments in place and keeps its first insertion
            // position.
            map.put(key, current == null ? 1 : current + 1);
        }
        return map;
    }

    /**
     * Counts the first 32 strings under trimmed-string-plus-hex-tag keys in first-seen order; each
     * string's hashCode supplies a shift that steers a.
     */
    public Map<String, Integer> countStringsKeyed(String[] arr) {
        int b = seed;
        int a = Integer.reverseBytes(b) ^ 0x36D3EED4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int t = b >> (seed & 0x1F);
            int shift = h & 0x1F;
            a += (t >> shift) + (b << (t & 0x1F));
            // sel 1 rewrites a, sel 2 and 3 fold a into t, and sel 0 replaces a with a shift of t.
            int sel = Integer.rotateLeft(b, shift) & 0x3;
            if (sel != 0) {
                if (sel == 1) a = (a >> (a & 0x1F)) + (b + b);
                else t += (a | t) ^ a & 0x80;
            } else {
                a = t >> (a & 0x1F);
            }
            // b is never reassigned in this loop, so it stays equal to seed; the tag
            // ((rotateLeft(t, 4) - a) ^ b) & 0x1F lies in 0..31.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(t, 4) - a ^ b) & 0x1F);

            Integer current = map.get(key);
            map.put(key, current == null ? 1 : current + 1);
        }
        return map;
    }
}
