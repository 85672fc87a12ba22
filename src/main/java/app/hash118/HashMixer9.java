/*
 * Deterministic integer, byte, string and array mixers whose results depend on their arguments and
 * the instance field seed. Each method seeds a few local int registers from seed and fixed
 * constants. It then advances them once per element while folding that element in, and returns a
 * packed digest, a transformed array, a last matching index, bucket counts or a list of text
 * pieces. Inputs are capped to their first 32 array elements, 16 rows by 16 columns, or 64
 * characters, and a null array or string argument is treated as empty. No method writes a field,
 * so calls can be made in any order; scramble also runs its argument through another mixer's
 * mixScalar first.
 */
package app.hash118;

import app.hash150.HashMixer15;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer9 {
    public final long salt = 360483039L;
    /**
     * Read by every method and written by none, so changing it between calls changes later results
     * but no call alters it.
     */
    public int seed = 960082;

    /**
     * Mixes each of the first 32 values with a running state seeded from seed, then sorts the
     * mixed values; the result has min(length, 32) entries and is empty for null input.
     */
    public int[] mixSorted(int[] values, boolean ascending) {
        int h = this.seed;
        int ux = Integer.reverseBytes(h);
        int a = 360483764;
        int b = ux ^ 0x157C8BB4;
        int[] out = new int[(values == null ? 0 : Math.min(values.length, 32))];

        for (int i = 0; i < out.length; i++) {
            int ax = values[i];

            int d = b - (a + b + (this.seed + h) * 609);
            int rot = Integer.rotateLeft(a, h & 31);
            int shift = a & 31;
            // Binds as (h + ((d >>> shift) ^ rot)) ^ ax, so the input element enters only here,
            // after the state terms.
            int m = h + (d >>> shift ^ rot) ^ ax;
            b = Integer.reverse(a) ^ a ^ Integer.rotateRight(m, this.seed & 31);
            if (m >>> shift == b) {
                h = m ^ b >> shift;
                a -= a + b - (a - this.seed);
            } else {
                h = m + (b + m);
            }

            // a ^ a is zero, so h leaves this loop as 0; out[i] then reduces to rotateLeft(a, 29)
            // ^ b, and the next element starts with h = 0 while a has been stirred twice by b.
            for (int t = 0; t < 2; t++) {
                a += (b | a) ^ b & 0x6F;
                h = a ^ a;
            }
            out[i] = Integer.rotateLeft(a, 29) ^ h ^ b;
        }

        // Insertion sort that shifts an entry right while it is smaller than k when ascending is
        // true, so true yields largest-first order: [1, 3, 2] becomes [3, 2, 1], while false
        // yields [1, 2, 3].
        for (int i = 1; i < out.length; i++) {
            int k = out[i];
            int j = i - 1;
            while (j >= 0 && (ascending ? out[j] < k : out[j] > k)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = k;
        }

        return out;
    }

    /**
     * Digests up to 16 rows of up to 16 columns, walking each row right to left, and packs two
     * final registers into one long; null rows are skipped and a null mat gives the digest of the
     * seeded start state.
     */
    public long digestRows(int[][] mat) {
        int a = this.seed;
        int c = Integer.reverse(a);
        int b = 360483525;
        int d = c ^ 0x157C8AC5;

        int rows = (mat == null ? 0 : Math.min(mat.length, 16));
        for (int r = 0; r < rows; r++) {
            int[] linear = mat[r];
            if (linear == null) continue;

            int cols = Math.min(linear.length, 16);
            for (int c2 = 0; c2 < cols; c2++) {
                // Indexes from the end of the capped width, so a 20-column row is read from column
                // 15 down to 0 and columns 16 to 19 are ignored.
                int aa = mat[r][cols - 1 - c2];
                d -= d ^ aa;
                // zero is d ^ d, which is 0, so e starts equal to b.
                int zero = d ^ d;
                int e = b - zero;
                int base = this.seed;

                // The sum is masked to 0 to 3; values 2 and 3 both fall to the default branch.
                switch (d + base & 3) {
                    case 0:
                        e += base + a;
                        break;
                    case 1:
                        a += (d + aa) * 315;
                        break;
                    default:
                        a ^= (e + e) * 509 - (Integer.reverseBytes(d) ^ a);
                        break;
                }

                // Holds when a is 0, and for nonzero a only when (seed - 1) * a wraps to 0 modulo
                // 2^32.
                if (this.seed * a == a) {
                    b = zero ^ aa + d;
                } else {
                    b = e - (Integer.rotateRight(a, d & 31) - (this.seed + e) * 277);
                }

                a += (this.seed | d) ^ d & 0x6B;
            }
        }

        // Shift binds tighter than & and & tighter than ^, so the int (rotateLeft(b, 8) + d) ^ a
        // is widened and shifted into the high 32 bits and b, masked to its unsigned 32 bits,
        // fills the low half.
        return (long) (Integer.rotateLeft(b, 8) + d ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Digests the first 32 longs in order, folding each to 32 bits and stepping a four-register
     * state, then packs rotateLeft(b, 5) ^ a ^ d above b.
     */
    public long digestLongs(long[] xs) {
        int a = this.seed;
        int c = Integer.reverse(a);
        int b = 360483730;
        int d = c ^ 0x157C8B92;

        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        for (int i = 0; i < n; i++) {
            long xi = xs[i];
            // Folds the two halves together: 0x0000000100000002L gives 2 ^ 1 = 3.
            int x32 = (int) (xi ^ (xi >>> 32));

            // The low two bits of a - d choose which register changes this step; 2 and 3 share the
            // default.
            switch ((a - d) & 3) {
                case 0:
                    b -= Integer.highestOneBit(b) ^ a ^ (this.seed ^ a);
                    break;
                case 1:
                    d ^= d * b + a * b;
                    break;
                default:
                    d = (d + d) * 95 + d * b;
                    break;
            }

            int e = a + (b + d ^ (a + a) * 155);
            // Binds as b - ((x32 | e) ^ (e & 0x2E1)), the only point where the element enters.
            int f = b - ((x32 | e) ^ e & 0x2E1);
            // d >> (e & 31) is an arithmetic shift, so a negative d keeps its sign bits.
            d -= (d >> (e & 31)) - (this.seed + d);
            a = e ^ (d << (f & 31) ^ Integer.rotateLeft(d, 1));
            b = f ^ f - d + (f >> (a & 31));
        }

        return (long) (Integer.rotateLeft(b, 5) ^ a ^ d) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Mixes one int: the argument is first replaced by mixScalar of a fresh HashMixer15, then
     * combined with seed through byte and bit reversals.
     */
    public int scramble(int seedInt) {
        HashMixer15 hx = new HashMixer15();
        seedInt = hx.mixScalar(seedInt);
        int k = seed ^ seedInt;
        int r = Integer.reverseBytes(k) ^ 0x157C89CB;
        // Binds as 0x157C89CB ^ (lowestOneBit(seedInt) ^ 0x157C89CB ^ (r + 360483275)); the two
        // equal constants cancel, leaving lowestOneBit(seedInt) ^ (r + 360483275).
        int p = 0x157C89CB ^ (Integer.lowestOneBit(seedInt) ^ 0x157C89CB ^ r + 360483275);
        int q = Integer.reverse(k) ^ r;
        int shift = r & 31;
        // Binds as p - ((p + p) ^ (p + seedInt)).
        int u = p - (p + p ^ p + seedInt);
        int v = u - (((u | r) ^ u & 0x152) + (r - seedInt));
        int w = k - (q ^ p >> shift) - (seedInt ^ r ^ Integer.rotateLeft(v, shift)) + (Integer.bitCount(seed) ^ v);
        return Integer.rotateLeft(v, 9) ^ w ^ r;
    }

    /**
     * Spreads the first 64 characters over six buckets, each character adding a weight to the
     * bucket its updated state selects; null text gives six zeros.
     */
    public int[] charHistogram(String text) {
        int acc1 = this.seed;
        int acc2 = 360483807;
        int acc3 = Integer.bitCount(acc1);
        int acc4 = acc2;
        // acc5 is not reassigned in the loop, so every character adds the same weight (acc5 & 3) +
        // 1, between 1 and 4; with 10 characters and weight 3 the buckets sum to 30.
        int acc5 = acc3 ^ 0x157C8BDF;

        String s = (text == null ? "" : text);
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[6];

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int mix = acc1 + (((this.seed | acc4) ^ acc4 & 0x2D4) + (acc5 ^ acc4));
            int cur = mix + (acc5 >> (acc4 & 31) ^ mix - mix);
            // Arithmetic shift: the test holds when cur is zero or negative, or when ch & 31 is 0;
            // for cur = 8 and ch = 'A' (65, shift 1) it is 4 >= 8, false, so acc4 is updated
            // instead.
            if (cur >> (ch & 31) >= cur) {
                int tmp = cur ^ (Integer.lowestOneBit(acc5) ^ acc4);
                cur = tmp - Integer.rotateRight(acc5, tmp & 31);
            } else {
                acc4 ^= cur * cur;
            }
            int next = cur - (Integer.bitCount(acc4) ^ acc5);
            acc1 = next + (next >> (acc5 & 31));

            // Clearing the sign bit keeps the remainder in 0 to 5; a negative value would
            // otherwise give a negative index.
            int idx = ((Integer.rotateLeft(acc4, 20) ^ acc1 ^ acc5) & 0x7FFFFFFF) % 6;
            buckets[idx] += ((acc5 & 3) + 1);
        }
        return buckets;
    }

    /**
     * Mixes one int in a fixed number of steps: derives b to f from input and seed, reworks one of
     * them by the case chosen from (f + input) & 3, then combines them.
     */
    public int fold(int input) {
        int b = Integer.reverse(this.seed ^ input) ^ 0x157C8B8F;
        int or = b | input;
        int c = 360483727 - ((360483727 + input) * 655 + (b & 0x2DB ^ or));
        int d = (c | input) ^ c & 0xCC;
        int e = c - (or ^ b & 0x10B ^ b - input);
        int f = d + (d - input);

        switch (f + input & 3) {
            case 0:
                e = (b | f) ^ b & 0x37;
                break;
            case 1:
                b ^= (this.seed + b) * 189;
                break;
            case 2:
                f = f + f ^ b * input;
                break;
            case 3:
                f -= (b + b) * 809 + (Integer.highestOneBit(e) ^ b);
                break;
            default:
                e += (f + f) * 483;
                break;
        }

        // Binds as f ^ (b << (f & 31)).
        int g = f ^ b << (f & 31);
        for (int i = 0; i < 1; i++) {
            // With i only 0, reverse(0) is 0, so the test compares e with itself and the else
            // branch sets b = e + g.
            if ((Integer.reverse(i) ^ e) != e) {
                b -= ((g | input) ^ g & 0x2E4) - ((this.seed | e) ^ e & 0x95);
            } else {
                b = e + g;
            }
        }

        // Binds as (rotateLeft(e, 19) + b) ^ g.
        return Integer.rotateLeft(e, 19) + b ^ g;
    }

    /**
     * Scans up to 32 elements, advancing a state with each one, and returns the last index where
     * the state-derived value equals key, or -1; the test at index i depends on key and every
     * element up to i, not on arr[i] alone.
     */
    public int findIndex(int[] arr, int key) {
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int a = 360483144;
        int b = this.seed ^ key;
        int c = Integer.bitCount(b) ^ 0x157C8948;
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            for (int p = 0; p < 2; p++) {
                // Both passes assign the same value, so b is reset from c for each element and its
                // earlier value is dropped.
                b = Integer.reverseBytes(c) ^ 0x157C8948;
            }

            int e = b - (this.seed + b + Integer.rotateRight(b, c & 31));
            int shift = x & 31;
            c += Integer.rotateRight(e, shift);

            for (int k = 0; k < 4; k++) {
                int s = this.seed;
                // Binds as ((e | s) ^ (e & 0x33B)) <= c, re-evaluated each pass because c or e
                // changes.
                if (((e | s) ^ e & 0x33B) <= c) {
                    c ^= c + x;
                } else {
                    e += s ^ c;
                }
            }

            // c ^ c is 0, so b is c rotated by the element's low five bits.
            b = Integer.rotateLeft(c, shift) ^ (c ^ c);

            // Later matches overwrite idx, so the last matching position wins.
            if ((Integer.rotateLeft(a, 14) + c ^ b) == key) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Spreads the first 64 characters over ten buckets; each character adds (d & 3) + 1, from 1 to
     * 4, to the bucket picked from the state, so null or empty text gives ten zeros.
     */
    public int[] charBuckets(String s) {
        int a = this.seed;
        int b = Integer.bitCount(a);
        int c = 360483844;
        int d = b ^ 0x157C8C04;

        String t = (s == null ? "" : s);
        int n = Math.min(t.length(), 64);
        int[] out = new int[10];

        for (int i = 0; i < n; i++) {
            char ch = t.charAt(i);
            int shift = ch & 31;
            int e = a ^ (d ^ a) - Integer.rotateLeft(c, shift);
            // c ^ (d ^ c) is d, so c simply takes the current d.
            c ^= d ^ c;
            d ^= Integer.rotateRight(d, shift);
            // (d | d) is d and & binds before ^, giving d with bits 0x113 cleared; for d = 0x1FF
            // that is 0x0EC.
            a = e + ((d | d) ^ d & 0x113);

            for (int j = 0; j < 2; j++) {
                c = (c ^ Integer.highestOneBit(ch)) + c * c;
                a -= a * c;
            }

            // Masking off the sign bit before % 10 keeps idx in 0 to 9.
            int idx = ((Integer.rotateLeft(c, 9) - d) ^ a) & 0x7FFFFFFF;
            idx = idx % 10;
            out[idx] += ((d & 3) + 1);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into pieces while reading them last to first, cutting after a
     * character when bit 1 of the mixed state is 0; the pieces joined in order give that prefix
     * reversed, so "abc" yields pieces that concatenate to "cba".
     */
    public List<String> splitTokens(String s) {
        int x = this.seed;
        int y = Integer.bitCount(x);
        int z = 360483606;
        int state = y ^ 0x157C8B16;

        String query = (s == null ? "" : s);
        int n = Math.min(query.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the capped prefix backwards, starting at its last character.
            char ch = query.charAt(n - 1 - i);

            int step = z + (state + state) * 595;
            state = state - this.seed * step ^ (Integer.bitCount(ch) ^ step);
            x += state << (state & 31);

            if (step * state > step) {
                state = state - (step ^ ch) + Integer.rotateLeft(x, ch & 31);
            } else {
                x ^= step * step;
            }

            z = step - (state + x) * 853;
            cur.append(ch);
            // Only bit 1 of the mix decides; a cut stores the piece and starts an empty builder.
            if (((Integer.rotateLeft(z, 7) ^ x ^ state) & 2) == 0) {
                res.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the trailing piece if the last character did not trigger a cut; null or empty input
        // returns an empty list.
        if (cur.length() > 0) res.add(cur.toString());
        return res;
    }

    /**
     * Transforms the first 32 bytes; each output byte is the low 8 bits of a state that mask, seed
     * and all earlier bytes feed.
     */
    public byte[] mixBytes(byte[] input, int mask) {
        int s = mask ^ this.seed;
        int stateA = Integer.reverseBytes(s);
        int stateB = 360483452;
        int stateC = stateA ^ 0x157C8A7C;
        byte[] out = new byte[(input == null ? 0 : Math.min(input.length, 32))];

        for (int i = 0; i < out.length; i++) {
            // Bytes are signed, so 0xFF enters the arithmetic as -1.
            byte b8 = input[i];
            int cur = stateB - (this.seed * stateB + (s - b8));
            // cur - cur is 0, so this branches on whether s is nonnegative.
            if (cur - cur <= s) {
                s -= cur - stateC;
                cur += stateC * stateC;
            } else {
                stateC += stateC - b8 ^ (Integer.bitCount(cur) ^ cur);
            }
            stateB = cur - (cur + cur);
            // stateC ^ stateC is 0, so mid is s - (stateC + b8) * 11.
            int mid = s - ((stateC + b8) * 11 + (stateC ^ stateC));
            s = mid + ((mid ^ stateB) + this.seed * mid) - (stateB >>> (b8 & 31) ^ (stateB + b8) * 227);
            // The byte cast keeps the low 8 bits of (rotateLeft(stateB, 17) + stateC) ^ s.
            out[i] = (byte) (Integer.rotateLeft(stateB, 17) + stateC ^ s);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 positions at which the state, seeded from key and
     * seed and advanced once per position, yields key, or -1.
     */
    public int findLastIndex(int[] arr, int key) {
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int a = this.seed ^ key;
        int b = 360483473;
        int c = Integer.reverse(a);
        int d = c ^ 0x157C8A91;
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Wrapping update a + (seed + a) * 717, so a runs through a sequence fixed by key and
            // seed.
            a += (this.seed + a) * 717;
            int e = d + ((a | a) ^ a & 0x32B) + a;
            d = e - ((e | a) ^ e & 0x2CF);

            for (int j = 0; j < 1; j++) {
                if (d - d >= 9) {
                    b ^= (a + x) * 653;
                } else {
                    d -= (a << (b & 31)) - (d + j);
                }
            }

            // b becomes 2b - seed.
            b += b - this.seed;

            // A later match overwrites idx, so the last one is returned.
            if ((Integer.rotateLeft(b, 13) - d ^ a) == key) idx = i;
        }

        return idx;
    }

    /**
     * Combines two ints: r = u ^ v ^ seed treats them alike, but u alone re-enters through (r |
     * p), the case selector and case 2.
     */
    public int combine(int u, int v) {
        int p = u;
        int q = v;
        int r = q ^ p ^ this.seed;
        int s = Integer.reverseBytes(r) ^ 0x157C8AB8;
        int or = s | r;

        int t = s + ((s & 0x392 ^ or) - (or ^ r & 0x28E))
                + (((r | p) ^ r & 0x3BE) - (360483512 - (s * 360483512 - ((s | s) ^ s & 0x16A))) * r);
        // mix is r xored with its bit reversal, so its bits mirror: bit i equals bit 31 - i.
        int mix = Integer.reverse(r) ^ r;
        int shift = t & 31;
        // Binds as r ^ ((r >> shift) - (r + r)).
        int w = r ^ (r >> shift) - (r + r);

        switch (mix - p & 3) {
            case 0:
                mix += t - mix - (w - t);
                break;
            case 1:
                t = Integer.rotateRight(t, this.seed & 31);
                break;
            case 2:
                mix ^= w - p;
                break;
            case 3:
                t -= ((w | mix) ^ w & 0x8E) - (t + t) * 767;
                break;
            default:
                mix += mix << shift;
        }

        // Binds as (rotateLeft(mix, 8) - t) ^ w.
        return Integer.rotateLeft(mix, 8) - t ^ w;
    }

    /**
     * Maps up to 32 ints through five registers that carry over between elements, so each output
     * also depends on every earlier input; null gives an empty array.
     */
    public int[] transformInts(int[] xs) {
        int p1 = this.seed;
        int p2 = 360483189;
        int p3 = Integer.bitCount(p1);
        int p4 = p2;
        int p5 = p3 ^ 0x157C8975;

        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int xi = xs[i];

            // Runs with t = 1 then t = 0, so a taken else branch rotates p5 by 1 and then by 0.
            for (int t = 1; t >= 0; t--) {
                if (p4 * p5 >= p5) {
                    p5 -= p4 * p4;
                } else {
                    p1 += Integer.rotateRight(p5, t & 31);
                }
            }
            for (int t = 0; t < 3; t++) {
                // Wrapping product; the branch depends on whether p4 * p1 falls below 2.
                if (p4 * p1 < 2) {
                    p1 -= (p1 + xi) * 461;
                } else {
                    p4 ^= (Integer.lowestOneBit(p1) ^ p5) - (p5 + p4) * 267;
                }
            }

            int m = p5 - (p4 * p5 ^ (p5 ^ p4));
            p4 = Integer.rotateLeft(m, p1 & 31) - (p1 + m) * 141;
            p5 = m - ((m >> (m & 31)) + (xi + p1)) - (Integer.rotateRight(p4, p4 & 31) + (p1 ^ p1));

            int mix = Integer.rotateLeft(p4, 2) + p5;
            // Output is (rotateLeft(p4, 2) + p5) ^ p1.
            out[i] = mix ^ p1;
        }

        return out;
    }

    /**
     * Mixes p, q and seed into a state, then returns the gcd of |p| and |q|, each raised by 1 to
     * 256, xored with a value from that state.
     */
    public long hashPair(int p, int q) {
        int k = p ^ q ^ this.seed;
        int base = Integer.reverse(k) ^ 0x157C8B20;
        // Binds as 360483616 + ((seed | k) ^ (k & 0x22E)).
        int step = 360483616 + ((this.seed | k) ^ k & 0x22E);

        for (int i = 0; i < 4; i++) {
            int hi;
            int lo;
            // k ^ k is 0, so this tests whether base is positive; base does not change in the
            // loop, so all four passes take the same branch.
            if ((k ^ k) < base) {
                hi = step | base;
                lo = step & 0x21D;
            } else {
                // Binds as (k | i) ^ (k & 0x262).
                hi = (k | i) ^ k & 0x262;
                lo = this.seed * k;
            }
            step -= hi ^ lo;
        }

        Integer.rotateLeft(step, this.seed & 31);
        int rot = p & 31;
        int s = this.seed;
        int t = k + s;

        // Binds as (step >> (k & 31)) & 3.
        switch (step >> (k & 31) & 3) {
            case 0:
                k += Integer.rotateRight(t, s & 31);
                break;

            case 1:
                step ^= k - s;
                break;

            case 2:
                k = t - k;
                break;

            default:
                k += t + p - (s ^ step);
                break;
        }

        int shift = k >>> rot;
        // Widening before Math.abs keeps Integer.MIN_VALUE positive at 2147483648; adding 1 plus
        // the low byte of k makes x at least 1.
        long x = Math.abs((long) p) + (k & 0xFF) + 1L;
        long y = Math.abs((long) q) + (step & 0xFF) + 1L;
        // Euclid's algorithm: t2 ends as the gcd of both values
        while (true) {
            // For x = 12 and y = 18 the pairs go (18, 12), (12, 6), (6, 0), so t2 ends as 6.
            long t2 = x;
            x = y;
            // Binds as t2 ^ (k ^ (rotateLeft(step, 3) - shift)); the int part is sign-extended to
            // long before the xor.
            if (x == 0) return t2 ^ (k ^ Integer.rotateLeft(step, 3) - shift);
            y = t2 % x;
        }
    }

    /**
     * Digests up to 16 rows of up to 16 values, reading each row right to left and skipping null
     * rows, into a long with mixed a, d and z above z.
     */
    public long digestGrid(int[][] grid) {
        int a = seed;
        int z = 360483261;
        int d = Integer.reverse(a) ^ 0x157C89BD;
        int n = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = grid[i];
            if (row == null) continue;
            int m = Math.min(row.length, 16);
            for (int j = 0; j < m; j++) {
                int v = grid[i][m - 1 - j];
                // Binds as a ^ (a + z + (seed + z) * 641).
                int w = a ^ a + z + (seed + z) * 641;
                a = w + ((d << (v & 31)) + w * z);
                int e = d - (Integer.reverse(v) ^ d);
                int f;
                // z is not reassigned in the method, so this asks whether a equals the fixed z -
                // seed.
                if (z - seed == a) {
                    a += (seed + e) * 737 ^ e - v;
                    f = e + v * a;
                } else {
                    f = e ^ (seed + a) * 129;
                }
                d = f - ((Integer.highestOneBit(f) ^ 0x157C89BD) - 720966522);
            }
        }
        int out = Integer.rotateLeft(z, 10);
        int mixed = out ^ a ^ d;
        // Because z stays at 360483261, the low 32 bits of every result are that constant; only
        // the high half varies.
        return ((long) mixed << 32) ^ ((long) z & 0xFFFFFFFFL);
    }

    /**
     * Mixes up to 32 ints and orders the results by selection sort; the local seed shadows the
     * field with its bit count, so bare seed here means that count while this.seed means the
     * field.
     */
    public int[] selectSorted(int[] xs, boolean asc) {
        int n = Math.min(xs == null ? 0 : xs.length, 32);
        int[] res = new int[n];
        int b = this.seed;
        int seed = Integer.bitCount(b);
        int c = 360483723;
        int t = seed ^ 0x157C8B8B;

        for (int i = 0; i < n; i++) {
            int eyeLvl = xs[i];
            Integer.lowestOneBit(this.seed);
            for (int p = 0; p < 3; p++) {
                c += (c >>> (c & 31)) + (b >> (this.seed & 31));
            }
            int d = c - b + (c - this.seed);
            // The element enters only here, bit-reversed and xored with t.
            b ^= (Integer.reverse(eyeLvl) ^ t) - (d + d);
            c = d - ((b | eyeLvl) ^ b & 0x123);
            res[i] = Integer.rotateLeft(c, 23) ^ b ^ t;
        }
        // Selection sort: each pass moves the largest remaining value to i when asc is true, so
        // true gives largest first, e.g. [2, 5, 1] becomes [5, 2, 1], and false gives smallest
        // first.
        for (int i = 0; i < n; i++) {
            int swap = i + 1, idx = i;
            for (; swap < n; swap++) {
                boolean better = asc ? res[swap] > res[idx] : res[swap] < res[idx];
                if (better) {
                    idx = swap;
                }
            }
            int tmp = res[i];
            res[i] = res[idx];
            res[idx] = tmp;
        }
        return res;
    }

    /**
     * Mixes p, q and seed into a, b, d and f, then returns the gcd of two raised magnitudes xored
     * with a state value.
     */
    public long hashPairWide(int p, int q) {
        int a = p ^ q ^ seed;
        int b = 0x157C8A99 ^ Integer.reverseBytes(a);

        for (int c = 0; c < 2; c++) {
            int e = b + Integer.rotateRight(a, b & 31);
            b = e + (Integer.rotateLeft(a, c & 31) - e * a);
        }

        // a - a - (a + a) is -2a and (a | a) is a, so d = b - 2a - (a ^ (a & 0x21B)).
        int d = b + (a - a - (a + a)) - ((a | a) ^ a & 0x21B);
        // d ^ d cancels, so f equals a.
        int f = d ^ d ^ a;

        // Both values are at least 1, so the loop ends with a positive gcd; widening |p| to long
        // avoids overflow at Integer.MIN_VALUE.
        long h1 = Math.abs((long) p) + (f & 255) + 1L;
        long h2 = Math.abs((long) q) + (a & 255) + 1L;

        // Euclid's algorithm: t ends as the gcd of both values
        while (true) {
            long t = h1;
            h1 = h2;
            if (h1 == 0)
                return t ^ (Integer.rotateLeft(a, 18) - d ^ f);
            h2 = t % h1;
        }
    }

    /**
     * Mixes up to 32 ints with three running registers and returns them sorted: desc true gives
     * largest first, false smallest first.
     */
    public int[] insertSorted(int[] arr, boolean desc) {
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int[] out = new int[n];

        int t1 = seed;
        int t2 = Integer.bitCount(t1) ^ 0x157C8A4E;
        int t3 = 360483406;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int shift = t1 & 31;

            int u = t3 ^ (t3 >> shift) - (t1 - t3);
            int v = t2 ^ u - t1;

            for (int t = 0; t < 1; t++) {
                if (v * t1 <= v) {
                    v = Integer.rotateRight(v, shift);
                } else {
                    v += Integer.rotateLeft(t1, seed & 31);
                }
            }

            int[] mixes = new int[4];
            t2 = v ^ (u + seed) * 143;
            t3 = u + (t1 >> (seed & 31)) ^ t2;
            mixes[0] = t1 ^ t2;
            // The input element enters only through x * t1.
            mixes[1] = x * t1;
            mixes[2] = t3 << shift;
            mixes[3] = t3 >> shift;

            // Folds all four mixes into t1, reading t3 on each pass.
            for (int k = 0; k < 4; k++) {
                t1 -= (t3 >> (seed & 31)) - (mixes[k] ^ t3);
            }

            out[i] = Integer.rotateLeft(t3, 4) ^ t1 ^ t2;
        }

        // Insertion sort; with desc true entries move right while smaller than k, so [1, 3, 2]
        // becomes [3, 2, 1].
        for (int i = 1; i < n; i++) {
            int k = out[i], j = i - 1;
            for (; j >= 0 && (desc ? out[j] < k : out[j] > k); j--) out[j + 1] = out[j];
            out[j + 1] = k;
        }

        return out;
    }

    /**
     * Splits the first 64 characters, read last to first, into segments cut where the low three
     * bits of a state flag are 0, and returns an array whose concatenation is that prefix
     * reversed.
     */
    public String[] splitSegments(String s) {
        int b = this.seed;
        int mix = Integer.reverse(b) ^ 0x157C8C5F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int c = 360483935;
        int e = 409;

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            // & binds before ^, so the first term is (b & 0xE0) ^ (b | ch).
            int a = (b & 0xE0 ^ (b | ch))
                    + (0x157C8C5F ^ mix)
                    + ((mix + c) * e + (mix - ch));
            b = (a ^ mix + ((mix + mix) * 251
                    - ((mix | mix) ^ mix & 0x114))) + (c << (a & 31));
            mix = (b + ch) * 797;

            // Each pass assigns b - seed + 360483870, so mix ends as that value for this
            // character.
            for (int k = 0; k < 2; k++) {
                mix = b - this.seed + 360483870;
            }

            cur.append(ch);
            int flag = Integer.rotateLeft(c, 13) ^ b ^ mix;
            boolean cut = (flag & 7) == 0;
            if (cut) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing segment; null or empty input yields an empty array.
        if (cur.length() > 0) segs.add(cur.toString());
        return segs.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 characters, last to first, with seedMix xored into the starting state;
     * null hashes like the empty string.
     */
    public int hashStringSeeded(String s, int seedMix) {
        int a = seedMix ^ this.seed;
        int mix = Integer.reverse(a);
        int b = 360483224;
        int c = mix ^ 0x157C8998;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);

            int d = ((a | this.seed) ^ a & 0xE4) - (c << (this.seed & 31));
            int e;
            int f;
            // b - b is 0, so this branch runs when b is 0.
            if (b - b == b) {
                a -= Integer.rotateRight(a, a & 31);
                e = d ^ ch;
                f = (ch | d) ^ d & 0x62;
            } else {
                e = b - ch;
                f = Integer.bitCount(d) ^ b;
            }
            c = d + (e + f);
            int g = b + (a << (b & 31));
            // g - a * g equals g * (1 - a), with wrapping.
            b = g - a * g;
        }

        // Binds as (rotateLeft(b, 1) - c) ^ a.
        return Integer.rotateLeft(b, 1) - c ^ a;
    }

    /**
     * Turns up to 32 ints into running totals: each step subtracts that element's packed value
     * from d, so out[i] equals out[i - 1] minus the packed value for i.
     */
    public long[] longsFromInts(int[] xs) {
        int a = seed, b = 360483297, c = Integer.bitCount(a) ^ 0x157C89E1;
        int n = Math.min(xs == null ? 0 : xs.length, 32);
        long[] out = new long[n];

        long d = 0;
        for (int i = 0; i < n; i++) {
            int[] stage = new int[2];
            int x = xs[i];

            // Binds as c - ((b << (a & 31)) ^ ((a + seed) * 741)).
            c -= b << (a & 31) ^ (a + this.seed) * 741;
            int di = a ^ ((a | a) ^ a & 0x1A3) + (this.seed ^ b);
            stage[0] = (b + di) * 217;
            int shift = x & 31;
            stage[1] = Integer.rotateRight(c, shift);

            // stage[0] and stage[1] supply the shift counts for the two passes.
            for (int k = 0; k < 2; k++) {
                int t = c << (stage[k] & 31);
                di = (di ^ Integer.reverse(c)) + t;
            }

            int cap = c + c;
            switch (cap & 3) {
                case 0:
                    di += (this.seed + b) * 247;
                    break;
                case 1:
                    c = Integer.rotateRight(di, b & 31);
                    break;
                case 2:
                    c = di - this.seed - cap * 203;
                    break;
                case 3:
                    di += di >> (b & 31);
                    break;
                default:
                    b -= c >> shift;
                    break;
            }

            a = di - (c + b) * 641;
            // The high half comes from (rotateLeft(b, 16) + c) ^ a, cast before shifting so it
            // fills the top 32 bits; the low half is b as unsigned.
            long hi = (long) (Integer.rotateLeft(b, 16) + c ^ a) << 32;
            long lo = b & 0xFFFFFFFFL;
            d -= (hi ^ lo);
            out[i] = d;
        }
        return out;
    }

    /**
     * Mixes two ints: p and q first meet as x ^ y, and p alone re-enters later through x.
     */
    public int mixPair(int p, int q) {
        int x = p;
        int y = q;
        int a = x ^ y;
        int b = seed;
        int r = a ^ b;
        int z = Integer.reverse(r);
        int c = z ^ 0x157C88FF;
        int e;

        // Compares the rotated r with a fixed threshold as signed ints to choose between two
        // formulas for e.
        if (Integer.rotateLeft(r, b & 31) >= 360483071)
            e = r + ((r >>> (c & 31)) - (r + r) * 479) + Integer.rotateLeft(360483071, b & 31);
        else
            e = r - (r + x) * 839;
        int cc = c + (e ^ c ^ e * e);

        // e >>> 31 is the sign bit, so f is 360483071 for nonnegative e and 360483070 for negative
        // e.
        int f = 360483071 - (e >>> 31);
        int s = e + cc - (f >>> (b & 31));
        for (int t = 0; t < 3; t++) {
            if ((s - b) < 20) {
                // cc ^ (bitCount(cc) ^ cc) is bitCount(cc), so cc becomes its own bit count:
                // 0b1011 gives 3.
                cc ^= Integer.bitCount(cc) ^ cc;
            } else {
                s += (s | cc) ^ s & 0xDC;
            }
        }

        int h = s + (Integer.rotateRight(s, s & 31) + (f ^ x));
        // Binds as (rotateLeft(...) - cc) ^ h.
        return Integer.rotateLeft(f - ((x ^ cc) + (f >>> (b & 31))), 10) - cc ^ h;
    }

    /**
     * Mixes one int in a single pass: a = x ^ seed, b is its bit reversal xored with a constant,
     * then one adjustment is chosen by t.
     */
    public int mixOne(int x) {
        int a, b, t, mask = seed;
        b = Integer.reverse(a = (x ^ mask));
        b = b ^ 0x157C8966;
        t = 360483174 + (360483174 * a ^ 360483174 - x);

        // Binds as (t << (t & 31)) & 3; case 1 leaves a and b as they are.
        switch ((t << (t & 31)) & 3) {
            case 0:
                a -= (b - mask) + Integer.rotateLeft(b, mask & 31);
                break;
            case 1:
                break;
            case 2:
                a *= b;
                break;
            default:
                b ^= ((a ^ x) + (t + t));
        }

        // Binds as (rotateLeft(x * a, 5) - b) ^ a.
        return Integer.rotateLeft(x * a, 5) - b ^ a;
    }

    /**
     * Splits the first 64 characters, read last to first, into words cut where the low two bits of
     * a mixed value are 0; the words joined give the reversed prefix.
     */
    public List<String> splitWordsMixed(String s) {
        int keyA = seed;
        int keyB = Integer.reverseBytes(keyA) ^ 0x157C8CBB;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        int limit = 360484027;
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = keyB + (Integer.reverseBytes(keyB) ^ keyA);
            // Rotating by seed & 31 and masking to 0 to 3 picks how limit or keyA changes.
            int slot = Integer.rotateRight(x, seed & 31) & 3;

            switch (slot) {
                case 0:
                    limit = Integer.rotateRight(x, seed & 31);
                    break;
                case 1:
                    limit -= keyA >>> (limit & 31);
                    break;
                case 2:
                    keyA += ((keyA | limit) ^ keyA & 0x30D) + (x - ch);
                    break;
                default:
                    limit -= Integer.rotateLeft(x, x & 31);
                    break;
            }

            // limit is scaled by the character code, wrapping, so a NUL character sets it to 0.
            limit *= ch;
            keyA ^= (limit + ch);
            keyB = x + ((Integer.highestOneBit(x) ^ x) + ((x | keyA) ^ x & 0x1BC));

            cur.append(ch);
            if (((Integer.rotateLeft(limit, 18) - keyB ^ keyA) & 3) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps a trailing word; null or empty input returns an empty list.
        if (cur.length() > 0) words.add(cur.toString());
        return words;
    }

    /**
     * Counts up to 32 tokens under keys made from the trimmed token plus a hex suffix from the
     * state, so one token can be counted under different keys at different positions.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int mask = seed;
        int bits = Integer.bitCount(mask);
        int a = 360483846;
        int r = bits ^ 0x157C8C06;
        int n = Math.min(toks == null ? 0 : toks.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String tok = toks[i];
            // A null token hashes as 0 and contributes an empty base string.
            int h = tok == null ? 0 : tok.hashCode();
            int hs = h & 31;
            int t = mask >>> (r & 31) ^ r >>> hs;
            r = t - ((mask ^ a) + Integer.rotateRight(t, t & 31));
            int as = a & 31;
            mask = mask - (r - h - h * r) + Integer.rotateLeft(a, as);
            if ((a ^ a) != 0) {
                r = (a >> hs) - Integer.rotateRight(a, hs);
            } else {
                a ^= Integer.rotateRight(a, as);
            }
            // The suffix is the state masked to 0 to 31 in lowercase hex without padding, so token
            // " ab " with state value 26 gives key "ab1a".
            String key = (tok == null ? "" : tok.trim()) + Integer.toHexString((Integer.rotateLeft(a, 6) - r ^ mask) & 31);
            // LinkedHashMap keeps keys in first-seen order; getOrDefault starts new keys at 0.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }

        return freq;
    }

    /**
     * Returns the last index among the first 32 where the state-derived value equals key, or -1; m
     * holds seed for the whole scan.
     */
    public int findMatch(int[] arr, int key) {
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int m = seed, b = m ^ key;

        int a = 360483246;
        int c = Integer.reverseBytes(b);
        int d = c ^ 0x157C89AE;

        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int e = a - (Integer.rotateRight(b, d & 31) + (Integer.reverseBytes(d) ^ b));
            a = e ^ (b >>> (e & 31)) + (e - b);
            // highestOneBit(m) is fixed for the call, so the case follows the low two bits of d.
            switch ((Integer.highestOneBit(m) ^ d) & 3) {
                case 0:
                    b ^= b - m ^ Integer.rotateLeft(b, x & 31);
                    break;
                case 1:
                    d = Integer.reverseBytes(d) ^ b ^ ((b | a) ^ b & 0x37F);
                    break;
                case 2:
                    a += (d + a) * 241;
                    break;
                default:
                    a = a + m ^ Integer.rotateLeft(d, a & 31);
            }
            for (int t = 0; t < 2; t++) {
                int f = d - m - Integer.rotateRight(d, x & 31);
                a = f + (Integer.lowestOneBit(f) ^ d ^ b + d);
            }
            // Xors in the fixed bit count of seed on each step.
            d ^= Integer.bitCount(m);

            // Later matches overwrite idx.
            if ((Integer.rotateLeft(a, 24) - d ^ b) == key) idx = i;
        }
        return idx;
    }

    /**
     * Mixes one int with seed in a fixed sequence: x = seed ^ t, its reversal feeds s and u, and v
     * is adjusted once before the final combination.
     */
    public int mixValue(int t) {
        int x = this.seed ^ t;
        int y = Integer.reverse(x);
        int s = y - (Integer.bitCount(y) ^ 0x157C88F3);
        // s | s is s, so the middle term is s ^ (s & 49), which clears the bits 49 selects.
        int u = (x * x) ^ ((s | s) ^ (s & 49)) ^ 0x157C88F3;
        int v = s ^ Integer.rotateLeft(x, s & 31);
        for (int i = 0; i < 1; i++) {
            int turn;
            // With i = 0 this compares v with 17 to choose how turn is formed.
            if (v - i < 17) {
                v = x | t;
                turn = x & 377;
            } else {
                turn = x + u;
            }
            v ^= turn;
        }
        // Binds as rotateLeft(u ^ ((v >>> (t & 31)) - (u - t)), 31) ^ x ^ v.
        return Integer.rotateLeft(u ^ (v >>> (t & 31)) - (u - t), 31) ^ x ^ v;
    }

    /**
     * Transforms the first 32 bytes of row under key; each output is the low byte of a state that
     * all earlier bytes feed, and a null row gives an empty array.
     */
    public byte[] mixBytesSeeded(byte[] row, int key) {
        int x = key ^ this.seed;
        int state = Integer.reverse(x) ^ 0x157C8B25;
        int acc = 360483621;
        int n = (row == null ? 0 : Math.min(row.length, 32));
        byte[] packed = new byte[n];

        for (int i = 0; i < packed.length; i++) {
            byte b8 = row[i];

            int step = acc + (state >>> (this.seed & 31));
            x -= step - b8;

            // step * step == step modulo 2^32 only for step 0 or 1, since one of step and step - 1
            // is odd and the other would need 2^32 as a factor.
            if ((step * step) == step) {
                // Binds as (x - x) ^ step, so acc becomes step.
                acc = x - x ^ step;
                state = (acc >> (b8 & 31)) - (acc + this.seed) * 641;
            } else {
                acc = step + (step >>> (this.seed & 31) ^ (x + x) * 729);
            }

            state = (state ^ x) + (this.seed + acc);
            // The byte cast keeps the low 8 bits of rotateLeft(acc, 13) ^ x ^ state.
            packed[i] = (byte) (Integer.rotateLeft(acc, 13) ^ x ^ state);
        }

        return packed;
    }

    /**
     * Splits the first 64 characters, read last to first, into segments cut where bits 0 and 2 of
     * a mixed value are both 0.
     */
    public List<String> splitByMask(String s) {
        int v = seed, z = Integer.bitCount(v) ^ 0x157C896A;
        int w = 360483178;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt((n - 1) - i);
            // The reversed v masked to 0 to 3 picks which of w and v changes.
            int s1 = (Integer.reverse(v) ^ w) & 3;

            switch (s1) {
                case 0:
                    w += z << (v & 31);
                    break;
                case 1:
                    v += w;
                    break;
                default:
                    w = Integer.bitCount(w) ^ z;
                    w += v >>> (seed & 31);
                    break;
            }

            int e = v + (v + v - (v << (w & 31)));
            v = e + (e ^ ch);

            for (int b = 0; b < 2; b++) {
                w -= (w | z) ^ w & 0x250;
                v *= z;
            }

            z ^= v - ch;

            buf.append(ch);

            // & 5 tests bits 0 and 2 only.
            boolean cut = ((Integer.rotateLeft(w, 2) - z ^ v) & 5) == 0;
            if (cut) {
                segs.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) segs.add(buf.toString());

        return segs;
    }

    /**
     * Digests the first 32 longs in order, each folded to 32 bits, into a long whose low half is
     * acc.
     */
    public long digestLongsWide(long[] xs) {
        int x = seed;
        // acc is never reassigned, so the low 32 bits of every result are 360483784.
        int acc = 360483784;
        int buf = Integer.reverse(x) ^ 0x157C8BC8;

        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        for (int i = 0; i < n; i++) {
            long ai = xs[i];
            int a32 = (int) (ai ^ (ai >>> 32));

            int e = buf - (seed * acc + (0x157C8BC8 ^ buf));
            int f = e ^ (e + a32) * 541;

            x += (f >> (x & 31)) + ((x | a32) ^ x & 0x107);
            int g = f + ((f >> (x & 31)) + (a32 + acc) * 237);

            for (int p = 0; p < 2; p++) {
                int h = x - (g + acc);
                // Binds as h ^ (((h | 0x157C8BC8) ^ (h & 0x187)) - 720967568).
                x = h ^ ((h | 0x157C8BC8) ^ h & 0x187) - 720967568;
            }

            buf = x + acc + g;
        }

        return (long) (Integer.rotateLeft(acc, 24) - buf ^ x) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Splits the first 64 characters in reading order, unlike the other splitters, cutting where
     * bits 0 and 2 of a mixed value are both 0; the pieces join back into the prefix.
     */
    public List<String> splitByBits(String s) {
        int u = seed;
        int v = Integer.reverse(u) ^ 0x157C8B25;
        int w = 360483621;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int z = 0; z < n; z++) {
            char ch = s.charAt(z);
            int base = this.seed;

            int x = u + (w ^ v ^ w << (base & 31));
            int y = x - v * x;
            int calc;
            if (y + y < v) {
                w -= (v ^ v) + (y >> (base & 31));
                v += y;
                calc = w - ch;
            } else {
                calc = (y + v) * 5 + (Integer.reverseBytes(base) ^ v);
            }
            v ^= calc;

            // Runs with k = 1 then k = 0; each pass either rotates y or rewrites w.
            for (int k = 1; k >= 0; k--) {
                if ((y + k) * 461 == w) {
                    y = Integer.rotateRight(y, v & 31);
                } else {
                    w = v - w ^ v - this.seed;
                }
            }

            u = Integer.rotateRight(y, this.seed & 31) + (w << (w & 31));

            cur.append(ch);
            if (((Integer.rotateLeft(w, 8) ^ u ^ v) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns the last index among the first 32 where the state-derived value equals key, or -1;
     * each element steers the state through its comparison with rotated b and in case 1.
     */
    public int findThreshold(int[] arr, int key) {
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int b = seed ^ key;
        int a = 360483562;
        int e = Integer.bitCount(b) ^ 0x157C8AEA;
        int c = seed, d = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int f = b - (Integer.reverseBytes(e) ^ e ^ ((b | e) ^ b & 0x393));
            b = f + ((a | c) ^ a & 0x63 ^ a * c);
            e += (a | b) ^ a & 0x1D0;

            if (Integer.rotateLeft(b, c & 31) > x) {
                b -= (b | e) ^ b & 0x60;
                // a ^ (a ^ e) is e, so a takes e.
                a ^= a ^ e;
            } else {
                a -= e - b;
            }

            switch ((e ^ b) & 3) {
                case 0:
                    a += a - c;
                    break;
                case 1:
                    e += (x | e) ^ e & 0x237;
                    break;
                case 2:
                    a += (c | b) ^ b & 0x254;
                    break;
                case 3:
                    a += Integer.rotateRight(b, e & 31) - (Integer.lowestOneBit(e) ^ a);
                    break;
                default:
                    e *= c;
            }

            // A later match overwrites d, so the last one is returned.
            if ((Integer.rotateLeft(a, 5) - e ^ b) == key) d = i;
        }

        return d;
    }

    /**
     * Scans like findMatch with a different mix and returns the last matching index, or -1.
     */
    public int findMatchHash(int[] arr, int key) {
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int a = 360483896, b = seed ^ key, c = Integer.bitCount(b) ^ 0x157C8C38, d = -1;

        for (int i = 0; i < n; i++) {
            int x = arr[i];

            int e = c + ((seed | c) ^ c & 0x277);
            // a ^ a is 0, so f = e + rotateLeft(e, e & 31).
            int f = e + (Integer.rotateLeft(e, e & 31) + (a ^ a));
            int g = (b ^ Integer.highestOneBit(b)) - ((f | a) ^ a & 0x2DA);
            int h = (g + seed) * 851 ^ a + g;
            int k = h ^ (h + g) * 331 + (a + seed) * 477;
            b = g + (Integer.rotateLeft(g, seed & 31) ^ k - x);

            for (int t = 0; t < 2; t++) {
                // Arithmetic shift: the test holds when b is nonnegative, b is -1, or k & 31 is 0.
                if (b >> (k & 31) <= b) {
                    b -= a * b;
                } else {
                    a = (a | b) ^ b & 0x224 ^ b - seed;
                }
            }

            c = ((k + k) * 143 ^ ((seed | k) ^ k & 0x349)) + k;

            if ((Integer.rotateLeft(a, 18) + c ^ b) == key) d = i;
        }

        return d;
    }

    /**
     * Produces k longs, k being seedTight clamped to 0 to 64: -5 gives an empty list and 100 gives
     * 64 entries.
     */
    public List<Long> longSequence(int seedTight) {
        int d = seed ^ seedTight;
        int a = 360483707;
        int c = Integer.bitCount(d) ^ 0x157C8B7B;
        List<Long> out = new ArrayList<>();

        int k = Math.min(64, Math.max(0, seedTight));
        for (int t = 0; t < k; t++) {
            // back counts down from k - 1 to 0 and supplies a shift count below.
            int back = k - 1 - t;
            int b = c + Integer.rotateRight(c, d & 31);

            switch (a << (a & 31) & 3) {
                case 0:
                    b = Integer.rotateRight(b, seed & 31);
                    break;
                case 1:
                    b ^= (d + d) * 977;
                    break;
                default:
                    a -= a + a;
                    break;
            }

            for (int p = 0; p < 2; p++) {
                // The whole conditional is xored into a; its test compares the wrapping product a
                // * b with a.
                a ^= a * b != a ? d * d - (b >> (back & 31)) : Integer.bitCount(seed) ^ b;
            }

            int e = b ^ d >>> (seed & 31);
            d -= a;
            // d ^ d is 0, so c takes e.
            c = e + (d ^ d);
            // The high half is (rotateLeft(a, 25) - c) ^ d and the low half is a as unsigned.
            out.add((long) (Integer.rotateLeft(a, 25) - c ^ d) << 32 ^ a & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Digests the first 32 longs from the last toward the first, each folded to 32 bits.
     */
    public long digestLongsAlt(long[] xs) {
        int a = seed;
        int b = Integer.reverseBytes(a);
        int c = 360483195;
        int d = b ^ 0x157C897B;
        int n = 0;
        if (xs == null) n = 0;
        else n = Math.min(xs.length, 32);

        for (int i = 0; i < n; i++) {
            // Index n - 1 - i walks the capped prefix backwards, so for 40 longs it reads xs[31]
            // down to xs[0].
            long v = xs[n - 1 - i];
            int x = (int) (v ^ v >>> 32);
            Integer.rotateLeft(d, a & 31);
            a = d - x + (d + c) * 905;
            int shift = x & 31;
            Integer.rotateLeft(d, shift);

            for (int t = 0; t < 4; t++) {
                // Neither a nor d changes inside the loop, so c loses the same rotation four
                // times.
                c = c - Integer.rotateRight(a, d & 31);
            }

            c -= this.seed;
            d ^= (this.seed ^ a) - (d >> shift);

            switch (c - c & 3) {
                case 0:
                    a = c >>> (a & 31);
                    break;

                case 1:
                    a += d - d;
                    break;

                default:
                    d <<= shift;
                    break;
            }
        }

        // The high half is rotateLeft(c, 2) ^ a ^ d and the low half is c as unsigned.
        return (long) (Integer.rotateLeft(c, 2) ^ a ^ d) << 32 ^ c & 0xFFFFFFFFL;
    }

    /**
     * Mixes p, q and seed, then returns the gcd of |p| and |q|, each raised by 1 to 256, xored
     * with a state value.
     */
    public long hashPairMod(int p, int q) {
        int x = p, y = q;

        int mix = x ^ y ^ seed;

        int a = Integer.reverseBytes(mix);
        int t = 360483994;
        int r = a ^ 0x157C8C9A;

        // r | r is r, so e = a - ((r & 0x239) ^ r), that is a minus r with bits 0x239 cleared.
        int e = a - (r & 0x239 ^ (r | r));

        switch (mix + mix & 3) {
            case 0:
                e -= (Integer.highestOneBit(x) ^ e) - (Integer.lowestOneBit(360483994) ^ 0x157C8C9A);
                break;
            case 1:
                t = (e ^ mix) - 360483994 * mix;
                break;
            case 2:
                e ^= 5;
                break;
            case 3:
                t = 360483994 + 360483994 * e;
                break;
            default:
                int shift = e & 31;
                mix = (mix << shift) + (e >>> shift);
        }

        int f = t - ((Integer.reverse(e) ^ t) - ((e | x) ^ e & 0xFE));

        for (int i = 0; i < 2; i++) {
            int g;
            // Binds as ((seed | f) ^ (f & 0x2A8)) <= f.
            if (((seed | f) ^ f & 0x2A8) <= f) {
                g = ((e | e) ^ e & 0x2E8) + ((f | x) ^ f & 0x38F);
            } else {
                f = (e | e) ^ e & 0x5C;
                g = (mix + mix) * 145;
            }
            f += g;
        }

        int h = f + f;
        // Both values are at least 1 and widened before abs, so Integer.MIN_VALUE does not
        // overflow and the gcd is positive.
        long h1 = Math.abs((long) p) + (h & 0xFF) + 1L;
        long h2 = Math.abs((long) q) + (f & 0xFF) + 1L;
        // Euclid's algorithm: t2 ends as the gcd of both values
        while (true) {
            long t2 = h1;
            h1 = h2;
            if (h1 == 0) {
                return t2 ^ (h ^ Integer.rotateLeft(f, 26) - e);
            }
            h2 = t2 % h1;
        }
    }

    /**
     * Emits b longs, b being x clamped to 0 to 64; each has the constant 360483530 in its low half
     * and a high half that varies with y and a.
     */
    public List<Long> longSeries(int x) {
        int y = seed ^ x;
        int a = Integer.reverse(y) ^ 0x157C8ACA;
        int b = Math.min(64, Math.max(0, x));
        List<Long> out = new ArrayList<>();

        for (int i = 0; i < b; i++) {
            int z = y - (360483530 + seed) * 843;
            y = (z ^ (a ^ a ^ ((z | 0x157C8ACA) ^ z & 0x28C)) ^ Integer.rotateRight(a, seed & 31)) - i
                    - 720967060;
            // a is the negated right rotation of y by 10.
            a = 0 - Integer.rotateRight(y, 10);
            out.add((long) (Integer.rotateLeft(360483530, 15) ^ y ^ a) << 32 ^ 360483530 & 0xFFFFFFFFL);
        }

        return out;
    }

    /**
     * Emits x clamped to 0 to 64 longs, each with the constant 360483272 in its low half.
     */
    public List<Long> longSeriesAlt(int x) {
        int k, y = seed ^ x;
        int z = Integer.reverseBytes(y);
        k = z ^ 0x157C89C8;
        List<Long> res = new ArrayList<>();
        int b = Math.min(64, Math.max(0, x));

        for (int i = 0; i < b; i++) {
            int base = (b - 1 - i);
            for (int t = 0; t < 2; t++) {
                y += (k + 360483272) * 677;
                // The two passes xor the same value twice, so k ends the loop unchanged while y
                // absorbs both k and its xored form.
                k ^= seed ^ 0x157C89C8;
            }
            z = (k >> 8) + (k ^ Integer.highestOneBit(k));
            k = y - z + (base + z) ^ z;
            y ^= (0x157C89C8 | k) ^ 0x157D09;

            for (int j = 0; j < 2; j++) {
                // k ^ (k & 0x27B) is k with bits 0x27B cleared, added to k on each pass.
                k += (k | k) ^ k & 0x27B;
                // (y & 0xC4) ^ y clears bits 0xC4 of y; the second pass changes nothing more.
                y = y & 0xC4 ^ (y | y);
            }

            res.add((long) (Integer.rotateLeft(360483272, 25) - k ^ y) << 32 ^ 360483272 & 0xFFFFFFFFL);
        }
        return res;
    }

    /**
     * Maps up to 32 ints through three registers that persist across elements, so each output also
     * depends on every earlier element.
     */
    public int[] mapInts(int[] arr) {
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int[] outs = new int[n];

        int p = 360483441;
        int q = this.seed;
        int r = Integer.reverseBytes(q) ^ 0x157C8A71;

        for (int i = 0; i < n; i++) {
            int[] ss = new int[3];
            int a = arr[i];

            int twice = q + q;
            p = p - (((q | r) ^ q & 0x8A) + twice) - (twice * 681 - (r + q) * 773);

            ss[0] = Integer.reverseBytes(seed) ^ r;
            ss[1] = p ^ r;
            ss[2] = a + p;

            // Adds the three staged values to q in order, each together with p + r.
            for (int t = 0; t < (ss.length); t++) {
                q = q + ss[t] + (p + r);
            }

            r ^= r * this.seed;
            q ^= Integer.rotateLeft(r, this.seed & 31) + Integer.rotateLeft(q, this.seed & 31);
            int mix = Integer.rotateLeft(p, 8) + r;

            // Output is (rotateLeft(p, 8) + r) ^ q.
            outs[i] = mix ^ q;
        }

        return outs;
    }
}
