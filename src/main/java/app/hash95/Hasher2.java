/*
 * Collects seeded, deterministic mixing routines. Each public method folds its input (ints,
 * arrays, grids, strings, maps, bytes or doubles) through a few int registers started from the
 * seed field and fixed constants. The result is a hash, a derived sequence, a split of the input,
 * or a keyed grouping. The methods share no state except seed, which they read at call time, so a
 * result depends only on the arguments and the current seed; finalizeMix also calls mixInt on a
 * new Hasher. Array, string and count inputs are capped at 16, 32 or 64 elements, and the 64-bit
 * results pack a mixed word above the final h word.
 */
package app.hash95;

import app.hash95.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

// Deterministic bit-mixing functions over ints, strings and arrays; inputs are capped in length.
public final class Hasher2 {
    /**
     * The methods read this on every call, so assigning it changes all later results from this
     * instance.
     */
    public int seed;
    public final long salt;

    /**
     * Both fields get fixed constants and nothing random, so two fresh instances return identical
     * outputs for identical inputs until seed is reassigned.
     */
    public Hasher2() {
        this.seed = 64185;
        this.salt = 143469233L;
    }

    /**
     * Derives two positive operands from a and b through a short mixing chain, takes their
     * greatest common divisor, and xors that gcd with further mixed words.
     */
    public long gcdMix(int a, int b) {
        int[] cache = new int[4];
        int h = a ^ b ^ this.seed;
        Integer.reverse(h);
        int w = this.seed;
        int t = h + w;
        // The four cache slots are derived words; the loop below multiplies each by the constant
        // and subtracts it from h, so h takes in all four.
        cache[0] = t - h;
        cache[1] = 143469928 * h;
        cache[2] = w * t;
        cache[3] = Integer.rotateRight(143469928, a & 0x1f);
        for (int j = 0; j < 4; j++) {
            h -= cache[j] * 143469928;
        }
        int w2 = this.seed;
        // Since & binds tighter than ^, this reads t - ((t | w2) ^ (t & 0x178)).
        int u = t - ((t | w2) ^ t & 0x178);
        int v = w2 ^ u ^ 143469928 - u ^ u;
        int x = 143469928 + h ^ 0x88d2d68 ^ v + a;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // masked byte and 1 makes c and d at least 1, so the gcd loop starts with d nonzero and
        // the first c % d is defined.
        long c = Math.abs((long) a) + (h & 0xff) + 1L;
        long d = Math.abs((long) b) + (x & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (d != 0) {
            // Worked run with c = 13, d = 19: the pairs go (19,13), (13,6), (6,1), (1,0), leaving
            // c = 1.
            long tmp = c % d;
            c = d;
            d = tmp;
        }
        // The int mix is sign-extended when xored into the long gcd, so a negative mix sets all
        // upper 32 bits of the result.
        return c ^ (h ^ Integer.rotateLeft(x, 25) + v);
    }

    /**
     * Walks up to 16 rows and up to 16 cells per row, updating h, w and k at each cell. Null rows
     * are skipped without advancing the state, and a null grid returns the packed initial state.
     */
    public long mixGrid(int[][] matrix) {
        int w = this.seed;
        int rev = Integer.reverse(w);
        int h = 143470200;
        int k = rev ^ 0x88d2e78;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = matrix[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Cells are read from the last capped column backwards, so a 20-wide row visits
                // columns 15 down to 0.
                int v = matrix[r][cols - 1 - c];
                h -= ((w | v) ^ w & 0x21d) + (Integer.reverse(this.seed) ^ k);
                // The low two bits of bitCount(k) ^ w pick one of four updates, so the branch
                // depends on the current state, not on v.
                int pol = (Integer.bitCount(k) ^ w) & 3;
                switch (pol) {
                    case 0:
                        h ^= w * k ^ (w ^ w);
                        break;
                    case 1:
                        w += w;
                        break;
                    case 2:
                        w += h * v ^ ((h | w) ^ h & 0x295);
                        break;
                    case 3:
                        k -= this.seed;
                        break;
                    default:
                        h -= h >> (h & 0x1f);
                }
                int sh = v & 0x1f;
                Integer.rotateRight(k, sh);
                // Two rounds, each subtracting a seed-amount rotation of w xored with the
                // same-amount rotation of k.
                for (int round = 0; round < 2; round++) {
                    int rl = Integer.rotateLeft(k, this.seed & 0x1f);
                    w -= Integer.rotateLeft(w, this.seed & 0x1f) ^ rl;
                }
                int w2 = this.seed;
                int t = (h >>> sh) - (k ^ w >>> (w2 & 0x1f) ^ Integer.highestOneBit(w2));
                w += Integer.rotateLeft(h, h & 0x1f);
                k = t - v;
            }
        }
        // Because << and & both bind before ^, this is (hi << 32) ^ (h & 0xffffffffL): the mixed
        // word fills the upper half and h, unsigned, the lower half. For example, hi = 1 and h =
        // -1 give 0x1FFFFFFFF.
        return (long) (Integer.rotateLeft(h, 19) ^ w ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns min(64, max(0, limit)) packed longs. A negative limit gives an empty list, and limit
     * is xored into the starting k, so it changes the starting state as well as the length.
     */
    public List<Long> expandLongs(int limit) {
        int k = this.seed ^ limit;
        int rev = Integer.reverse(k);
        int h = 143470097;
        int t = rev ^ 0x88d2e11;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, limit));
        for (int i = 0; i < n; i++) {
            // j counts from n-1 down to 0 and feeds only the case 2 rotation.
            int j = n - 1 - i;
            int u = t + k;
            int pol = u & 3;
            switch (pol) {
                case 0:
                    h += h ^ t;
                    break;
                case 1:
                    h ^= u + ((h | k) ^ h & 0xa8);
                    break;
                case 2:
                    k = Integer.rotateRight(k, this.seed & 0x1f) + (Integer.reverse(j) ^ h);
                    break;
                default:
                    h += u;
                    break;
            }
            int w = this.seed;
            int v = k - k * w;
            // Only when v + w wraps to exactly 1 does t change here; otherwise v absorbs the
            // seed's bit count xored with h.
            if (v + w == 1) {
                t ^= (w | v) ^ v & 0x1eb;
            } else {
                v += Integer.bitCount(w) ^ h;
            }
            h = h + t ^ Integer.rotateLeft(v, this.seed & 0x1f);
            // (v & 0x369) ^ v equals v with the bits of 0x369 cleared, so k becomes v & ~0x369.
            k = v & 0x369 ^ (v | v);
            // Same packing as the grid hashes: rotated h mixed with k and t above, the low word of
            // h below.
            out.add((long) (Integer.rotateLeft(h, 19) ^ k ^ t) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Like gcdMix, this ends in a gcd of two positive derived values, but the mixing that picks
     * them uses a three-round conditional loop and a two-way branch.
     */
    public long gcdDigest(int a, int b) {
        int h = a ^ b ^ this.seed;
        int rev = Integer.reverse(h);
        int u = 143469573;
        int sh = h & 0x1f;
        // Subtracting -923981666 adds 923981666 with int wraparound.
        int t = (rev ^ 0x88d2c05) - (Integer.rotateLeft(h, sh) - -923981666);
        int round = 3;
        // The do-while runs three times, with round at 3, 2 and 1 before the decrement stops it.
        do {
            if (143469573 * t < 143469573) {
                t += ((h | t) ^ h & 0x255) + 286939146;
            } else {
                t = (this.seed | 0x88d2c05) ^ 1;
            }
        } while (--round > 0);
        int v = t >> sh ^ (Integer.highestOneBit(t) ^ t);
        // v >> 5 is an arithmetic shift, so any negative v passes this test and takes the first
        // branch.
        if (v >> 5 < 6) {
            v ^= 143469573 - t;
            t ^= Integer.rotateRight(t, 5) - (t - a);
        } else {
            u = 0x88d2c05 ^ (Integer.lowestOneBit(t) ^ v);
        }
        int rs = v + (t >>> (a & 0x1f));
        int combined = rs + (u + rs + this.seed * t);
        // Both operands are at least 1 (absolute value plus masked byte plus 1), so the modulo
        // below never sees a zero divisor.
        long c = Math.abs((long) a) + (combined & 0xff) + 1L;
        long d = Math.abs((long) b) + (u & 0xff) + 1L;
        while (d != 0) {
            long tmp = c % d;
            c = d;
            d = tmp;
        }
        // The int part is sign-extended into the long before the xor with the gcd.
        return c ^ (combined ^ Integer.rotateLeft(u, 7) ^ t);
    }

    /**
     * Returns an array of length min(len, 32) where slot i is the running sum of the packed values
     * of elements 0..i. A null input gives an empty array.
     */
    public long[] prefixHashes(int[] nums) {
        int w = this.seed;
        int bc = Integer.bitCount(w);
        int h = 143469273;
        int k = bc ^ 0x88d2ad9;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] prefix = new long[limit];
        long run = 0L;
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            // Shift distances use only the low five bits, so k & 0x1f matches how Java masks int
            // shift counts anyway.
            int t = h - (h << (k & 0x1f));
            // Three rounds; each reads the seed afresh and feeds the new k into the shift of w.
            for (int round = 0; round < 3; round++) {
                k ^= (this.seed + w) * 295;
                w ^= k >>> (t & 0x1f);
            }
            w += Integer.rotateRight(k, w & 0x1f);
            h = t + (t * t ^ (Integer.bitCount(w) ^ w));
            if (k + k < w) {
                // (h | h) ^ (h & 0xc8) is h with bits 0xc8 cleared.
                k ^= this.seed + k + ((h | h) ^ h & 0xc8);
                w += (Integer.highestOneBit(h) ^ w) + (v + w);
            } else {
                h -= (w >> (w & 0x1f)) - Integer.rotateRight(h, this.seed & 0x1f);
            }
            int u = k - ((h | h) ^ h & 0x319 ^ h - k);
            k = u ^ (Integer.reverse(u) ^ u) - ((u | w) ^ u & 0x280);
            // Long addition wraps silently, so prefix[i] - prefix[i-1] recovers element i's packed
            // value modulo 2^64.
            run += (long) (Integer.rotateLeft(h, 18) - k ^ w) << 32 ^ h & 0xffffffffL;
            prefix[i] = run;
        }
        return prefix;
    }

    /**
     * Maps one int to another. acc and u are fixed before the loop and only h evolves through the
     * four rounds.
     */
    public int mixInt(int v) {
        int h = this.seed ^ v;
        int acc = (Integer.reverseBytes(h) ^ 0x88d2c77) - 143469687 * v;
        int t = 143469687 - (v + h);
        int u = t - (t << (t & 0x1f));
        for (int i = 0; i < 4; i++) {
            // With + binding before ^, each round computes h ^ acc ^ (h + acc).
            h = h ^ acc ^ h + acc;
        }
        // bitCount yields 0..32, then ^ acc ^ (rotateLeft(u, 10) + acc) is applied, since + binds
        // before ^.
        return Integer.bitCount(h + (h + h) * 665) ^ acc ^ Integer.rotateLeft(u, 10) + acc;
    }

    /**
     * Emits one char per input char for the first 64 chars. A null input is treated as empty and
     * yields an empty string.
     */
    public String scrambleString(String s) {
        int w = this.seed;
        int rb = Integer.reverseBytes(w);
        int h = 143469920;
        int k = rb ^ 0x88d2d60;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int w2 = this.seed;
            // The arithmetic shift by the seed's low five bits makes this compare a scaled-down k,
            // and any negative k passes.
            if (k >> (w2 & 0x1f) < 17) {
                h = (h + k) * 47 + (k - w2);
                k ^= Integer.bitCount(k) ^ h;
            } else {
                w ^= w ^ w;
            }
            w -= Integer.highestOneBit(k) ^ h;
            h = w * ((k >> (w & 0x1f)) - (w << (h & 0x1f)));
            for (int round = 3; round > 0; round--) {
                // The product wraps in int arithmetic, so the comparison can flip sign for large w
                // + k.
                if ((w + k) * 437 > h) {
                    w ^= k + ch;
                } else {
                    w -= (w ^ w) - Integer.rotateRight(h, this.seed & 0x1f);
                }
            }
            // Masking to six bits and adding 32 keeps every output char between ' ' (32) and '_'
            // (95); a masked value of 33 gives 'A' (65).
            sb.append((char) (((Integer.rotateLeft(h, 29) + k ^ w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A loop-free-input int mixer: h starts as seed ^ v and is updated four times using u, which
     * is fixed before the loop.
     */
    public int rotateMix(int v) {
        int h = this.seed ^ v;
        int t = Integer.bitCount(h) ^ 0x88d2df9;
        int u = t + ((Integer.reverse(t) ^ t) + ((0x88d2df9 | v) ^ 0x109));
        for (int i = 0; i < 4; i++) {
            // Both sides wrap in int arithmetic; when the test fails, h is multiplied in place by
            // u + 1, since h += u * h.
            if ((143470073 + u) * 765 == u) {
                h ^= 143470073 + v;
            } else {
                h += u * h;
            }
        }
        // dbl feeds both the rotation amount of the constant and the final xor.
        int dbl = h + h;
        int x = u - ((v + u) * 123 - Integer.rotateRight(143470073, dbl & 0x1f));
        int y = x + 143470073;
        return Integer.rotateLeft(y + y ^ 0x88d2df9, 17) ^ (dbl ^ x - dbl) ^ x;
    }

    /**
     * Groups up to 32 elements, read from the last capped element backwards, into buckets keyed
     * 0..13. Each bucket stores val ^ k rather than val, and the LinkedHashMap keeps keys in the
     * order they first appear.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] nums) {
        int w = this.seed;
        int rb = Integer.reverseBytes(w);
        int h = 143469515;
        int k = rb ^ 0x88d2bcb;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            // Element limit-1 is processed first, so the state seen by each element depends on the
            // elements after it in the array.
            int val = nums[limit - 1 - i];
            int t = h ^ k - h + ((k | val) ^ k & 0x195);
            k += Integer.rotateRight(t, t & 0x1f);
            // This loop runs once with rest = 0, so the rotation is by zero and w itself is
            // compared with t.
            for (int round = 1; round > 0; round--) {
                int rest = round - 1;
                if (Integer.rotateLeft(w, rest & 0x1f) >= t) {
                    t ^= (Integer.bitCount(w) ^ w) + (k << (w & 0x1f));
                } else {
                    t += w + w;
                }
            }
            w += (w | k) ^ w & 0x22 ^ Integer.rotateRight(k, t & 0x1f);
            int u = t + ((Integer.reverse(this.seed) ^ t) - (k + w) * 709);
            h = u ^ u + k;
            int pol = (h + h) * 621 & 3;
            switch (pol) {
                case 0:
                    h += k ^ h;
                    break;
                case 1:
                    h += ((this.seed | h) ^ h & 0x2f7) + (k ^ h);
                    break;
                default:
                    w = Integer.rotateRight(w, k & 0x1f);
                    break;
            }
            // Clearing the sign bit keeps the remainder non-negative: -20 masks to 2147483628, and
            // that % 14 is 10, whereas -20 % 14 would be -6.
            int key = ((Integer.rotateLeft(h, 24) ^ w ^ k) & 0x7fffffff) % 14;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            // k is the state after this element's mixing, so equal inputs at different positions
            // usually store different values.
            list.add(val ^ k);
        }
        return buckets;
    }

    /**
     * Returns min(64, max(0, count)) packed longs, with count also xored into the starting k.
     */
    public List<Long> longStream(int count) {
        int k = this.seed ^ count;
        int rb = Integer.reverseBytes(k);
        int h = 143469871;
        int t = rb ^ 0x88d2d2f;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int u = (this.seed + t) * 113 + (h ^ k);
            // (u | u) ^ (u & 0x107) is u with bits 0x107 cleared, so t is xored with u & ~0x107.
            t ^= (u | u) ^ u & 0x107;
            int v = u - (((k | u) ^ k & 0x60) - (t >> (k & 0x1f)));
            h = v * t ^ v;
            Integer.rotateRight(h, t & 0x1f);
            // Four rounds; k stays fixed inside, while t feeds back through its own xor with k.
            for (int j = 0; j < 4; j++) {
                t -= Integer.rotateLeft(k, this.seed & 0x1f) ^ (k ^ t);
            }
            // The branch depends on h exactly equalling reverseBytes(seed) ^ 1.
            if ((Integer.reverseBytes(this.seed) ^ h) == 1) {
                h += k * h - (k - this.seed);
            } else {
                t ^= Integer.rotateLeft(h, t & 0x1f);
            }
            // Packs rotateLeft(h, 20) ^ k ^ t above the unsigned low word of h.
            out.add((long) (Integer.rotateLeft(h, 20) ^ k ^ t) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces. Each char joins the current piece, and the
     * piece closes when the low two bits of the mix are zero. The leftover tail is added last, so
     * concatenating the result restores the processed prefix and no piece is empty. A null input
     * yields an empty array.
     */
    public String[] splitString(String str) {
        int w = this.seed;
        int bc = Integer.bitCount(w);
        int h = 143469906;
        int k = bc ^ 0x88d2d52;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            for (int j = 0; j < 2; j++) {
                h ^= Integer.lowestOneBit(w) ^ w;
            }
            // Because & binds before ^, the middle term is (seed | k) ^ (k & 0x391).
            int t = k + ((this.seed | k) ^ k & 0x391) - (w - h);
            for (int round = 0; round < 4; round++) {
                if (t << (w & 0x1f) != 2) {
                    // The char is added to h in each of the four rounds, so it is folded in
                    // repeatedly rather than once.
                    h = (h + ch) * 383 - (h ^ Integer.reverse(t));
                } else {
                    h = t ^ w;
                }
            }
            int w2 = this.seed;
            k = t - (h - w2 ^ w << (w2 & 0x1f));
            sb = sb.append(ch);
            // A boundary falls after the current char, so the char that triggers a cut ends its
            // piece.
            if (((Integer.rotateLeft(h, 21) + k ^ w) & 3) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Without this the trailing chars after the last cut would be dropped.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[0]);
    }

    /**
     * Returns the last index among the first 32 elements where the mixed value equals target, or
     * -1. res is overwritten instead of returning early, so a later match replaces an earlier one.
     */
    public int indexOfMatch(int[] arr, int target) {
        int k = this.seed ^ target;
        Integer.reverse(k);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int s = 143469899;
        int res = -1;
        for (int i = 0; i < n; i++) {
            Integer.rotateLeft(s, arr[i] & 0x1f);
            int rot = k & 0x1f;
            int left = Integer.rotateLeft(s, rot);
            // left was taken from the same s by the same amount, so this is s ^= left.
            s ^= Integer.rotateLeft(s, rot);
            for (int j = 0; j < 4; j++) {
                // k - seed * k equals k * (1 - seed), so after four rounds k is multiplied by (1 -
                // seed)^4 modulo 2^32.
                k -= this.seed * k;
            }
            int w = this.seed;
            int t = k ^ (s + s) * 719 + ((left | w) ^ left & 0x255);
            if (left > 19) {
                left = s ^ w ^ w + t;
            } else {
                t -= s << 1;
            }
            k = t + ((s | left) ^ s & 0x2dd);
            // The comparison is exact int equality, including sign.
            if ((Integer.rotateLeft(s, 28) + left ^ k) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns min(64, max(0, count)) packed longs; the loop index i feeds k through h * i.
     */
    public List<Long> longSequence(int count) {
        int k = this.seed ^ count;
        int bc = Integer.bitCount(k);
        int h = 143469812;
        int t = bc ^ 0x88d2cf4;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // h * h wraps in int arithmetic, and u - (u << n) equals u * (1 - 2^n) modulo 2^32.
            int u = k - h * h;
            int v = u - (u << (t & 0x1f));
            // Four coupled rounds in which t and h update each other; v is fixed inside the loop.
            for (int round = 0; round < 4; round++) {
                t -= (h ^ t) - (this.seed ^ h);
                h += v + v - t * t;
            }
            k = v - ((t ^ v) + h * i);
            out.add((long) (Integer.rotateLeft(h, 13) + t ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Walks up to 16 rows and 16 cells per row left to right, skipping null rows. t depends only
     * on seed, so every cell in one call takes the same switch branch.
     */
    public long mixGridB(int[][] grid) {
        int w = this.seed;
        int h = Integer.reverseBytes(w) ^ 0x88d2d3f;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                int t = (this.seed + 143469887) * 735;
                int round = 3;
                int pol = t & 3;
                switch (pol) {
                    case 0:
                        h ^= 143469887 - v ^ 143469887 * w;
                        break;
                    case 1:
                        w += w ^ 0x88d2d3f;
                        break;
                    case 2:
                        h -= h * h;
                        break;
                    default:
                        w -= h << (v & 0x1f) ^ w - h;
                        break;
                }
                // Rotating right by 31 equals rotating left by 1.
                int u = h + (Integer.rotateRight(143469887, 31) + (143469887 + w));
                int x = (Integer.lowestOneBit(143469887) ^ w) + (u << (0x1f & this.seed));
                int y = w + (w - x);
                h = x + Integer.rotateLeft(x, y & 0x1f);
                // Subtracting -815450751 adds 815450751, with wraparound.
                w = y - -815450751;
                // Three rounds with round at 3, 2 and 1; round enters both the product and the
                // mask term.
                do {
                    int z = w ^ 143469630 + (Integer.reverse(this.seed) ^ w);
                    w = z + ((h + round) * 537 + ((z | round) ^ z & 0x228));
                } while (--round > 0);
            }
        }
        return (long) (Integer.rotateLeft(143469887, 13) + h ^ w) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars into pieces, closing a piece when the low three bits of the mix
     * are zero. The tail is kept, so the pieces concatenate back to the processed prefix, and null
     * is treated as empty.
     */
    public List<String> chunkString(String input) {
        int rb = Integer.reverseBytes(this.seed);
        int h = 143469981;
        int k = rb ^ 0x88d2d9d;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = Integer.rotateLeft(h, this.seed & 0x1f) + (this.seed + h);
            // The selector rotates k by its own low five bits before taking two bits.
            switch (Integer.rotateLeft(k, k & 0x1f) & 3) {
                case 0: {
                    h += h >>> (ch & 0x1f);
                    break;
                }
                case 1: {
                    h = t - this.seed - Integer.rotateRight(h, ch & 0x1f);
                    break;
                }
                case 2: {
                    h ^= h + t;
                    break;
                }
                default: {
                    // h -= h - seed leaves h equal to seed.
                    h -= h - this.seed;
                    break;
                }
            }
            int u = h ^ ch;
            int w = this.seed;
            int v = k + (u ^ t * w);
            int x = v + (h + v) * 63;
            // Under wrapping arithmetic this simplifies to k = x + w - t.
            k = x - (x - w - (x - t));
            for (int j = 0; j < 4; j++) {
                int w2 = this.seed;
                h ^= (k | h) ^ k & 0xbc ^ (t ^ w2);
                k -= Integer.bitCount(w2) ^ t;
            }
            sb = sb.append(ch);
            // A cut falls after the current char when the mix is a multiple of 8.
            if (((Integer.rotateLeft(h, 4) - k ^ t) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Reads the first min(len, 64) chars from last to first, so "abc" is processed as c, b, a. The
     * pieces hold chars in that reversed order, and their concatenation is the reversed prefix.
     */
    public List<String> chunkStringReversed(String input) {
        int w = this.seed;
        int rev = Integer.reverse(w);
        int h = 143469456;
        int k = rev ^ 0x88d2b90;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            h ^= w ^ k;
            k = (k + w) * 511 + (Integer.reverseBytes(k) ^ w);
            // + binds before &, so the selector is (h + ch) & 3.
            int pol = h + ch & 3;
            switch (pol) {
                case 0:
                    // (w | w) ^ (w & 0x108) is w with bits 0x108 cleared.
                    h += (w | w) ^ w & 0x108;
                    break;
                case 1:
                    k -= k << (this.seed & 0x1f);
                    break;
                case 2:
                    w ^= Integer.rotateLeft(k, ch & 0x1f);
                    break;
                case 3:
                    k += k * h;
                    break;
                default:
                    k = (k | w) ^ k & 0x197;
                    break;
            }
            w = (h >>> (ch & 0x1f)) - (w + k);
            sb = sb.append(ch);
            // Only bit 1 of the mix is tested, so on average about half the positions end a piece.
            if (((Integer.rotateLeft(h, 10) + k ^ w) & 2) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            chunks.add(sb.toString());
        }
        return chunks;
    }

    /**
     * Returns four counters. Each of the first 64 chars adds 1 to 4 to one counter, so the
     * counters sum to between n and 4n.
     */
    public int[] charBuckets(String input) {
        int rb = Integer.reverseBytes(this.seed);
        int h = 143469697;
        int acc = rb ^ 0x88d2c81;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        int[] counts = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int k = 3;
            int t;
            // Three passes with k at 3, 2 and 1. The do-while guarantees t is assigned before its
            // later use, and t keeps the value from the k = 1 pass.
            do {
                t = (acc + ch) * 441;
                acc ^= acc * k - (Integer.highestOneBit(acc) ^ t);
            } while (--k > 0);
            for (int k2 = 0; k2 < 3; k2++) {
                if (acc + acc != 19) {
                    acc = h - h ^ ((t | ch) ^ t & 0x3e1);
                } else {
                    h -= (h | t) ^ h & 0x295;
                }
            }
            // The rotation amount comes from acc's own low five bits.
            acc += (Integer.highestOneBit(acc) ^ t) + Integer.rotateLeft(t, acc & 0x1f);
            h = h - ((h + t) * 879 - (ch + h)) ^ acc - acc + (acc ^ t);
            // Masking the sign bit keeps the index in 0..3; if the masked mix is 6 and acc & 3 is
            // 2, counts[2] grows by 3.
            counts[((Integer.rotateLeft(h, 4) - acc ^ t) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Groups up to 32 elements, read from the last capped element backwards, into buckets keyed
     * 0..12 in first-seen order, storing val ^ k rather than val.
     */
    public Map<Integer, List<Integer>> splitStringC(int[] nums) {
        int w = this.seed;
        int rb = Integer.reverseBytes(w);
        int h = 143469372;
        int k = rb ^ 0x88d2b3c;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int val = nums[limit - 1 - i];
            int t = h ^ (Integer.bitCount(k) ^ w);
            int j = 4;
            // Four passes with j at 4, 3, 2, 1; unless k + k hits 29, each pass sets k = (k + j) ^
            // (t + w).
            do {
                if (k + k == 29) {
                    k ^= this.seed + w - (w ^ t);
                } else {
                    k = k + j ^ t + w;
                }
            } while (--j > 0);
            k += (w + val) * 777;
            w -= (w + w) * 497 + (t ^ val);
            h = t - (Integer.bitCount(k) ^ k);
            // The masked mix modulo 13 gives keys 0..12 only.
            int key = ((Integer.rotateLeft(h, 18) + k ^ w) & 0x7fffffff) % 13;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(val ^ k);
        }
        return out;
    }

    /**
     * Returns six bins; each of the first 64 chars adds 1 to 4 to one bin, chosen by the mixed
     * state after that char.
     */
    public int[] charHistogram(String s) {
        int h = Integer.reverse(this.seed) ^ 0x88d2c4b;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            h ^= (h + ch) * 769;
            int u = ch ^ h;
            int d = 4;
            int w;
            int t;
            // Each of the four passes assigns the same values, leaving w = seed and t = h - seed;
            // the do-while makes both definitely assigned for the use below.
            do {
                w = this.seed;
                t = h - w;
            } while (--d > 0);
            // The masked index lies in 0..5, and the increment (h & 3) + 1 lies in 1..4.
            bins[((Integer.rotateLeft(u + (u + h + (w ^ u)), 2) - h ^ t) & 0x7fffffff) % 6] += (h & 3) + 1;
        }
        return bins;
    }

    /**
     * Walks up to 16 rows and 16 cells per row, right to left, skipping null rows. It packs h, w
     * and k at the end, so a null or empty grid returns the packed initial state.
     */
    public long mixGridC(int[][] grid) {
        int w = this.seed;
        int rev = Integer.reverse(w);
        int h = 143469740;
        int k = rev ^ 0x88d2cac;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // The branch comes from w rotated by k's low five bits, so cells with equal values
                // can still take different branches.
                int rot = Integer.rotateLeft(w, k & 0x1f) & 3;
                switch (rot) {
                    case 0: {
                        h = w * v;
                        break;
                    }
                    case 1: {
                        k ^= w;
                        break;
                    }
                    case 2: {
                        h -= (h >> (this.seed & 0x1f)) + (k - h);
                        break;
                    }
                    case 3: {
                        w -= this.seed + w - (k & 0x2e6 ^ (k | k));
                        break;
                    }
                    default: {
                        w = k * h - (w ^ Integer.reverse(v));
                        break;
                    }
                }
                int w2 = this.seed;
                int t = w + k ^ k - w2;
                int u = w2 * h - (t - h);
                k += (u + v) * 415 + (t - v);
                // t and u do not change inside the loop, so the three rounds subtract 3 * (t - u)
                // from k.
                for (int z = 0; z < 3; z++) {
                    k -= t - u;
                }
                // >> binds before ^, so this is t ^ (k >> (v & 0x1f)).
                w = t ^ k >> (v & 0x1f);
                h = Integer.rotateRight(u, w & 0x1f) + u;
            }
        }
        return (long) (Integer.rotateLeft(h, 1) + k ^ w) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scales each of the first 32 values by m / (|k| + 1), with m in 1..128 taken from the mix.
     * The divisor is at least 1 and positive, so signs, zeros and NaN carry through; a null input
     * gives an empty array.
     */
    public double[] scaleDoubles(double[] ds) {
        int w = this.seed;
        int rev = Integer.reverse(w);
        int h = 143469698;
        int k = rev ^ 0x88d2c82;
        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0
            // (0x3FF0000000000000) this is 0.
            int b = (int) Double.doubleToLongBits(ds[i]);
            int t;
            if (Integer.rotateLeft(h, w & 0x1f) >= 5) {
                h = (w | b) ^ w & 0x320;
                t = w - (k - k);
            } else {
                t = w + this.seed * k;
            }
            k -= (this.seed | h) ^ h & 0x104;
            w = t + (h * h - t * k);
            h = (w ^ k) - b * k;
            // Worked case: ds[i] = 2.0, masked mix 4 and k = -3 give 2.0 * 5.0 / 4.0 = 2.5.
            out[i] = ds[i] * (((Integer.rotateLeft(h, 12) ^ w ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) packed longs; count is xored into the starting k and the
     * reversed index shapes each element's rotation.
     */
    public List<Long> longSequenceB(int count) {
        int k = this.seed ^ count;
        int rb = Integer.reverseBytes(k);
        int h = 143470222;
        int t = rb ^ 0x88d2e8e;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            t += Integer.rotateLeft(k, h & 0x1f) ^ (Integer.reverse(this.seed) ^ t);
            int u = h - Integer.rotateRight(h, this.seed & 0x1f);
            // (u | u) ^ (u & 0x14c) is u with bits 0x14c cleared.
            k = (u | u) ^ u & 0x14c;
            // - binds before &, so the amount is (n - 1 - i) & 0x1f, which counts down across the
            // sequence.
            int rot = Integer.rotateLeft(k, n - 1 - i & 0x1f);
            for (int j = 0; j < 2; j++) {
                rot = k - rot;
                k ^= k - rot;
            }
            // k * t - seed * k equals k * (t - seed) modulo 2^32.
            h = k * t - this.seed * k;
            out.add((long) (Integer.rotateLeft(h, 30) ^ k ^ t) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Passes v through mixInt on a newly built Hasher, then post-mixes that result with this
     * instance's seed, so the output depends on both classes.
     */
    public int finalizeMix(int v) {
        int mixed = new Hasher().mixInt(v);
        int k = this.seed ^ mixed;
        int h = Integer.bitCount(k) ^ 0x88d2cce;
        int w = this.seed;
        int t = h + (k + k - ((h | w) ^ h & 0x259));
        int x = k + (Integer.rotateLeft(k, w & 0x1f) - (0x88d2cce | mixed));
        int y;
        // Integer.reverse of a constant is itself constant, so the branch depends only on t.
        if ((Integer.reverse(143469774) ^ t) > 8) {
            y = 143469774 - ((x | x) ^ x & 0x200);
        } else {
            y = 143469774 + ((x + 143469774) * 497 + (x + x));
        }
        int z = x - Integer.rotateLeft(t, mixed & 0x1f);
        int r = y - (Integer.reverse(this.seed) ^ y);
        int q = t - ((Integer.lowestOneBit(z) ^ r) - (z + t) * 807);
        // The final expression is (rotateLeft(r, 16) - q) ^ z.
        return Integer.rotateLeft(r, 16) - q ^ z;
    }

    /**
     * Groups up to 32 elements, read from the last capped element backwards, into buckets keyed
     * 0..15 in first-seen order, storing val ^ code rather than val.
     */
    public Map<Integer, List<Integer>> bucketByXor(int[] nums) {
        int w = this.seed;
        Integer.reverseBytes(w);
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        int h = 143469561;
        for (int i = 0; i < limit; i++) {
            int val = nums[limit - 1 - i];
            // k is rebuilt from w and h for every element rather than carried over.
            int k = Integer.reverse(w) ^ h;
            w -= ((k | val) ^ k & 0x25b) - k * h;
            h += w - w;
            if ((Integer.highestOneBit(h) ^ w) < 4) {
                k = k ^ w * w ^ ((h | h) ^ h & 0x176);
            } else {
                h -= Integer.highestOneBit(w) ^ h;
            }
            int t = h - val;
            int u = k ^ Integer.bitCount(val) ^ t;
            int code = u + (Integer.rotateLeft(w, val & 0x1f) - (Integer.highestOneBit(val) ^ u));
            // Masking the sign bit keeps the remainder in 0..15.
            int key = ((Integer.rotateLeft(h, 17) - code ^ w) & 0x7fffffff) % 16;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<>();
                out.put(key, list);
            }
            list.add(val ^ code);
        }
        return out;
    }

    /**
     * Splits the first 64 chars into pieces, closing one when the low three bits of the mix are
     * zero. Leftovers become the last piece, and null is treated as empty.
     */
    public List<String> chunkByMask(String input) {
        int w = this.seed;
        int rev = Integer.reverse(w);
        int h = 143469677;
        int k = rev ^ 0x88d2c6d;
        if (input == null) {
            input = "";
        }
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            // Products wrap in int arithmetic, so t can take any int value.
            int t = h + (k * h + (k + h));
            int u = w + (t + k) * 493;
            h = t + (t - 1 ^ (Integer.lowestOneBit(k) ^ u)) ^ u + u;
            for (int round = 4; round > 0; round--) {
                // Unless k - h is exactly 24, each of the four rounds applies h += (h + h) * 285 -
                // (u - h).
                if (k - h != 24) {
                    h += (h + h) * 285 - (u - h);
                } else {
                    int w2 = this.seed;
                    k -= u - w2 ^ k * w2;
                }
            }
            int x = u + ((Integer.highestOneBit(this.seed) ^ k) + (h + u) * 403);
            // The char enters the state only here, through x ^ (x - ch).
            w = x ^ x - ch;
            sb = sb.append(ch);
            if (((Integer.rotateLeft(h, 25) + k ^ w) & 7) == 0) {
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
     * Like the other gcd mixers: two positive operands are derived from a, b and one branch of
     * mixing, their gcd is taken, and it is xored with a mixed word.
     */
    public long gcdHash(int a, int b) {
        int h = a ^ b ^ this.seed;
        int k = Integer.reverseBytes(h) ^ 0x88d2e2c;
        int t = 143470124 - (Integer.highestOneBit(h) ^ h);
        int u = k ^ (Integer.highestOneBit(h) ^ h);
        int v = h + a;
        // The product wraps, so large u can compare as negative and take the first branch.
        if ((u + u) * 955 <= t) {
            u = u + (v ^ u) + (Integer.rotateLeft(v, t & 0x1f) ^ t - this.seed);
        } else {
            t = t * u + (v - u);
        }
        int x = v + (v ^ t ^ (Integer.highestOneBit(t) ^ v));
        // Both operands are at least 1, so ga % gb is always defined on entry.
        long ga = Math.abs((long) a) + (x & 0xff) + 1L;
        long gb = Math.abs((long) b) + (t & 0xff) + 1L;
        long tmp;
        while (gb != 0) {
            tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (x ^ Integer.rotateLeft(t, 3) ^ u);
    }

    /**
     * Same scaling shape as scaleDoubles, with the factor m in 1..128 and the divisor |k| + 1
     * taken from a different mixing chain.
     */
    public double[] scaleDoublesB(double[] ds) {
        int w = this.seed;
        int rev = Integer.reverse(w);
        int h = 143469533;
        int k = rev ^ 0x88d2bdd;
        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(ds[i]);
            int t = k + (k - h);
            // w ^ w is zero, so u starts as w.
            int u = w - (w ^ w);
            if ((Integer.bitCount(this.seed) ^ h) != u) {
                u += u * t;
                h = Integer.rotateRight(u, this.seed & 0x1f);
            } else {
                t += Integer.bitCount(this.seed) ^ u;
            }
            k = t - t * h;
            w = u + Integer.rotateLeft(u, h & 0x1f);
            h += (this.seed | h) ^ h & 0x27;
            // Neither k nor h changes inside the loop, so w ends as (k + h) ^ (h * h).
            for (int round = 0; round < 4; round++) {
                w = k + h ^ h * h;
            }
            // Output is ds[i] * m / (|k| + 1); with ds[i] = -3.0, m = 1 and k = 2 it gives -1.0.
            out[i] = ds[i] * (((Integer.rotateLeft(h, 27) ^ w ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Straight-line int mixer with no loops or branches, built from bitCount, reverse, rotations
     * and wrapping multiplies of h = v ^ seed.
     */
    public int mixIntBeta(int v) {
        int h = v ^ this.seed;
        int k = Integer.bitCount(h) ^ 0x88d2bbb;
        // Precedence groups this as k - (((0x88d2bbb | h) ^ 0x19b) ^ ((k + k) * 929)).
        int t = k - ((0x88d2bbb | h) ^ 0x19b ^ (k + k) * 929);
        int u = t * t ^ this.seed + h;
        int x = h ^ ((t | h) ^ h & 0x3e1);
        int y = (u + x) * 959 ^ Integer.rotateLeft(u, u & 0x1f);
        // + binds before ^, so the tail is rotateLeft(u, 20) + y.
        return x ^ Integer.reverse(u) ^ Integer.rotateLeft(u, 20) + y;
    }

    /**
     * Copies entries into a LinkedHashMap, renaming each key to prefix + key + a hex suffix and
     * converting each value with String.valueOf. A null map yields an empty map, and a null prefix
     * becomes "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int bc = Integer.bitCount(this.seed);
        int h = 143470164;
        int k = bc ^ 0x88d2e54;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> entry : in.entrySet()) {
            // String.valueOf turns a null key into "null", so null keys still get a suffix.
            String key = String.valueOf(entry.getKey());
            int hash = key.hashCode();
            // h and k carry across entries, so a key's suffix depends on the entries iterated
            // before it and on the input map's iteration order.
            k += Integer.rotateRight(h, this.seed & 0x1f);
            int w = this.seed;
            int t = k ^ h;
            int u = ((k | w) ^ k & 0x1a1) - t;
            int pol = h << (w & 0x1f) & 3;
            switch (pol) {
                case 0:
                    u += k * u;
                    break;
                case 1:
                    k -= Integer.rotateRight(u, k & 0x1f) ^ h * k;
                    break;
                case 2:
                    k += (Integer.reverse(k) ^ h) - t;
                    break;
                case 3:
                    k ^= Integer.rotateRight(h, w & 0x1f);
                    break;
                default:
                    k -= w + h;
                    break;
            }
            int x = u - (k >>> (hash & 0x1f));
            h = (h | x) ^ x & 0x27d;
            // If two renamed keys coincide, the later value replaces the earlier one but the key
            // keeps its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 9) + k ^ x),
                    String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 where the mixed value equals target, or -1. The
     * state starts from seed ^ target, so different targets follow different state paths.
     */
    public int findIndexA(int[] arr, int target) {
        int k = this.seed ^ target;
        int rb = Integer.reverseBytes(k);
        int h = 143470008;
        int t = rb ^ 0x88d2db8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int w = this.seed;
            h ^= k + w + (t + h);
            int u = t - (k >>> (w & 0x1f));
            for (int round = 0; round < 2; round++) {
                // Unless h + u is exactly 3, each round adds (h - u) ^ (highestOneBit(k) ^ u) to
                // h.
                h += h + u != 3 ? h - u ^ (Integer.highestOneBit(k) ^ u) : (h + k) * 821 + (h >>> (h & 0x1f));
            }
            k -= u ^ h;
            int w2 = this.seed;
            t = u ^ (w2 + k ^ ((h | w2) ^ h & 0x64));
            // Exact int comparison; a later match overwrites res.
            if ((Integer.rotateLeft(h, 8) - t ^ k) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1, with k
     * carried from element to element.
     */
    public int findIndexB(int[] arr, int target) {
        int k = this.seed ^ target;
        int t = 0x88d2d50 ^ Integer.reverseBytes(k);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int w = this.seed;
            int u = k - w - (k - t);
            int x = k + t;
            int d = t + t & 3;
            switch (d) {
                case 0:
                    x = Integer.rotateRight(x, w & 0x1f);
                    break;
                case 1:
                    // Precedence groups this as (x - val) ^ (val ^ x).
                    u = x - val ^ (val ^ x);
                    break;
                default:
                    x = u ^ t;
                    break;
            }
            k = x - (Integer.rotateRight(u, t & 0x1f) + (Integer.reverse(u) ^ t));
            // The match test uses u, t and the new k from this element's step.
            if ((Integer.rotateLeft(u, 9) + t ^ k) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Returns running xors of packed per-element values, length min(len, 32). prefix[i] ^
     * prefix[i-1] recovers element i's packed value, and null gives an empty array.
     */
    public long[] xorPrefix(int[] arr) {
        int w = this.seed;
        int rb = Integer.reverseBytes(w);
        int h = 143469644;
        int k = rb ^ 0x88d2c4c;
        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] prefix = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = arr[i];
            int t = w ^ w * v;
            int sh = v & 0x1f;
            w = t + (Integer.rotateLeft(k, sh) - (Integer.lowestOneBit(t) ^ k));
            h ^= k >> sh;
            int u = k ^ (Integer.bitCount(w) ^ k);
            // Toggling w by v three times leaves w xored with v once, but u takes in each
            // intermediate w.
            for (int d = 0; d < 3; d++) {
                w ^= v;
                u += this.seed * w ^ (w ^ u);
            }
            // The rotation is by w's low five bits, and the comparison is signed.
            if (Integer.rotateLeft(u, w & 0x1f) >= h) {
                int w2 = this.seed;
                int x = u ^ (h ^ w2);
                k = x + ((x ^ h) + (w2 + x) * 789);
            } else {
                k = u ^ w * v + (v + h);
            }
            acc ^= (long) (Integer.rotateLeft(h, 22) + k ^ w) << 32 ^ h & 0xffffffffL;
            prefix[i] = acc;
        }
        return prefix;
    }

    /**
     * Returns min(64, max(0, count)) packed longs; the loop index i enters through k ^ (k + i) and
     * v ^ i.
     */
    public List<Long> longSequenceC(int count) {
        int k = this.seed ^ count;
        int rev = Integer.reverse(k);
        int h = 143469992;
        int t = rev ^ 0x88d2da8;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int u = k ^ k + i;
            h = h - ((t | t) ^ t & 0xc8) - ((t | u) ^ t & 0x282);
            int v = u + (Integer.rotateRight(u, t & 0x1f) - ((this.seed | u) ^ u & 0x15f));
            // t ^ t is zero, so x = v + (v ^ i).
            int x = v + (v ^ i) - (t ^ t);
            k = x - (Integer.bitCount(h) ^ x);
            out.add((long) (Integer.rotateLeft(h, 4) + t ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1; each
     * element v steers shifts and a multiply.
     */
    public int findIndexC(int[] arr, int target) {
        int k = this.seed ^ target;
        int rb = Integer.reverseBytes(k);
        int h = 143469415;
        int t = rb ^ 0x88d2b67;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // k += (k + k) * 399 multiplies k by 799, so two rounds scale k by 638401 modulo 2^32.
            for (int q = 0; q < 2; q++) {
                k += (k + k) * 399;
                t += k + k;
            }
            int u = t ^ (k + k ^ t >> (v & 0x1f));
            t = u + ((h ^ u) + Integer.rotateRight(u, this.seed & 0x1f));
            int w = this.seed;
            h ^= k * v + (h + w) * 461;
            // t - t is zero, so x = (k & 0x1b2) ^ (k | w).
            int x = t - t + (k & 0x1b2 ^ (k | w));
            int sel = x + x & 3;
            switch (sel) {
                case 0:
                    t -= Integer.rotateLeft(x, h & 0x1f);
                    break;
                case 1:
                    t -= (x | v) ^ x & 0x294 ^ t >>> (h & 0x1f);
                    break;
                default:
                    h = ((t | t) ^ t & 0x146) - w * h ^ h;
                    break;
            }
            k = (t << (this.seed & 0x1f)) - (x + t);
            // Exact int equality; later matches overwrite earlier ones.
            if ((Integer.rotateLeft(h, 19) - t ^ k) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Emits one char for each of the first 64 input chars, read from last to first, and each
     * output char lies in 32..95. Null becomes an empty string.
     */
    public String scrambleStringB(String s) {
        int w = this.seed;
        int bc = Integer.bitCount(w);
        int h = 143470080;
        int k = bc ^ 0x88d2e00;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = k - (((w | k) ^ w & 0x1a7) - Integer.rotateLeft(w, w & 0x1f));
            int w2 = this.seed;
            k = t + (t + w2) * 417;
            w -= (h + k) * 777 ^ h + w;
            int u = h ^ h - w2;
            h = u ^ u + w2;
            // - binds before &, so the selector is (k - w) & 3.
            int pol = k - w & 3;
            switch (pol) {
                case 0:
                    k ^= h * h;
                    break;
                case 1:
                    w += k >>> (w & 0x1f);
                    break;
                case 2:
                    k += ch * k + (h - k);
                    break;
                default:
                    k ^= w2;
                    k += h - h;
                    break;
            }
            // Masking to six bits plus 32 gives printable ASCII from ' ' to '_'.
            sb.append((char) (((Integer.rotateLeft(h, 18) - k ^ w) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns min(64, max(0, count)) packed longs. The countdown q = n-1-i feeds both the h update
     * and the branch rotation.
     */
    public List<Long> longSequenceD(int count) {
        int k = this.seed ^ count;
        int rb = Integer.reverseBytes(k);
        int h = 143470209;
        int t = rb ^ 0x88d2e81;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int q = (n - 1) - i;
            int w = this.seed;
            h = h - (h - w ^ k - w) ^ k * q;
            // The shift amount uses k's low five bits, so k ^= t shifted by 0..31.
            k ^= t << (k & 0x1f);
            int pol = Integer.rotateRight(k, q & 0x1f) & 3;
            switch (pol) {
                case 0: {
                    int prod = k * t;
                    t += prod ^ prod;
                    break;
                }
                case 1:
                    h += t ^ h ^ Integer.rotateRight(k, k & 0x1f);
                    break;
                case 2:
                    k ^= t - h ^ (h ^ h);
                    break;
                case 3:
                    t ^= k;
                    break;
                default:
                    k += t * t;
                    break;
            }
            // Packs (rotateLeft(h, 3) - t) ^ k above the unsigned low word of h.
            out.add((long) (Integer.rotateLeft(h, 3) - t ^ k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Splits the first 64 chars, closing a piece whenever the mix's low bit is zero. The tail is
     * kept, so the pieces concatenate back to the prefix.
     */
    public String[] splitStringD(String str) {
        int w = this.seed;
        int rb = Integer.reverseBytes(w);
        int h = 143469851;
        int k = rb ^ 0x88d2d1b;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int t = k ^ ((w | ch) ^ w & 0x223);
            for (int cc = 3; cc > 0; cc--) {
                // Each of the three rounds reads the current h, so the branch can change from
                // round to round.
                if (t - h <= w) {
                    h ^= (h | t) ^ h & 0x1ab;
                } else {
                    h += (w + h) * 393 - (h << (w & 0x1f));
                }
            }
            int u = w + ((h + t) * 969 + (t - ch));
            k = t - this.seed * u;
            for (int j = 0; j < 4; j++) {
                k ^= h << (this.seed & 0x1f);
            }
            w = u * h;
            sb = sb.append(ch);
            // Only bit 0 is tested, so cuts are frequent and single-char pieces are common.
            if (((Integer.rotateLeft(h, 22) ^ w ^ k) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Produces one byte for each of the first 32 input bytes, from a state started by seed2 ^
     * seed; a null input gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int seed2) {
        int k = seed2 ^ this.seed;
        int bc = Integer.bitCount(k);
        int h = 143469440;
        int t = bc ^ 0x88d2b80;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int u = (k + t) * 939 ^ ((this.seed | t) ^ t & 0x388) ^ t;
            // b is a signed byte, so b & 0x1f works on its sign-extended value; the rotation
            // distance is still 0..31.
            k = u + h - Integer.rotateRight(h, b & 0x1f);
            t = u + b * h;
            for (int j = 0; j < 3; j++) {
                t ^= k >>> (this.seed & 0x1f) ^ (Integer.reverseBytes(t) ^ k);
            }
            h += k - this.seed - k * h;
            // rest runs 3, 2, 1, 0 and enters each round's subtraction.
            for (int round = 4; round > 0; round--) {
                int rest = round - 1;
                int x = h ^ (Integer.reverse(h) ^ k);
                h = x ^ (x - rest ^ (Integer.reverseBytes(this.seed) ^ t));
            }
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(h, 23) - t ^ k);
        }
        return out;
    }

    /**
     * Returns a running total of the negated packed values (each one is subtracted), length
     * min(len, 32); prefix[i-1] - prefix[i] recovers element i modulo 2^64.
     */
    public long[] prefixHashesB(int[] nums) {
        int w = this.seed;
        int bc = Integer.bitCount(w);
        int h = 143470078;
        int k = bc ^ 0x88d2dfe;
        int limit = (nums == null) ? 0 : Math.min(nums.length, 32);
        long[] prefix = new long[limit];
        long total = 0L;
        for (int i = 0; i < limit; i++) {
            int v = nums[i];
            // w - w - rotateRight(...) is the negated rotation, so t = h + rotateRight(k, h &
            // 0x1f).
            int t = h - (w - w - Integer.rotateRight(k, h & 0x1f));
            int u = w ^ this.seed + t;
            // u - u - t * t is -(t * t), so this adds t * t to k.
            k -= u - u - t * t;
            // Four rounds subtract t four times, leaving u reduced by 4t.
            for (int d = 0; d < 4; d++) {
                u -= t;
            }
            // Under wrapping multiply this holds whenever u * (k - 1) is 0 modulo 2^32, for
            // example when u is 0 or k is 1.
            if (u * k == u) {
                k ^= u >> (u & 0x1f) ^ Integer.rotateLeft(k, v & 0x1f);
                h = u - k;
            } else {
                h = t * u;
            }
            w = u + (u + k ^ k * k);
            total -= (long) (Integer.rotateLeft(h, 25) - k ^ w) << 32 ^ h & 0xffffffffL;
            prefix[i] = total;
        }
        return prefix;
    }

    /**
     * Folds up to 32 longs into one packed long; a null or empty array returns the packed initial
     * state.
     */
    public long foldLongs(long[] src) {
        int w = this.seed;
        int rb = Integer.reverseBytes(w);
        int h = 143470099;
        int k = rb ^ 0x88d2e13;
        int len = (src == null) ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < len; i++) {
            long v = src[i];
            // Xoring the high half into the low half keeps both in play: 0x0000000100000002 folds
            // to 3.
            int folded = (int) (v ^ v >>> 32);
            int t = k ^ h - w;
            k = t ^ this.seed + t + (h ^ folded);
            w += h - folded + Integer.rotateRight(k, w & 0x1f);
            // Two rounds; in each, h becomes seed ^ w, so the second round builds on the first's
            // result.
            for (int k2 = 0; k2 < 2; k2++) {
                w += h ^ h ^ k + h;
                h = this.seed ^ w;
            }
        }
        return (long) (Integer.rotateLeft(h, 12) ^ w ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Straight-line int mixer with one equality branch and a three-round k update, built from h =
     * seed ^ v.
     */
    public int mixIntGamma(int v) {
        int h = this.seed ^ v;
        int k = Integer.reverseBytes(h) ^ 0x88d2bd7;
        int t = 143469527 - 143469527 * k;
        int u = Integer.rotateRight(t, this.seed & 0x1f) - t * k;
        int x = h - Integer.rotateRight(h, this.seed & 0x1f);
        int y = u + (Integer.reverse(x) ^ k);
        // The branch is taken only when the wrapped product exactly equals x.
        if ((k + y) * 619 == x) {
            y += x + v + (x + x);
            x ^= v;
        } else {
            k ^= (x | k) ^ x & 0x1cc;
        }
        int sh = v & 0x1f;
        Integer.rotateLeft(x, sh);
        Integer.highestOneBit(this.seed);
        // seed and y are fixed here, so the loop subtracts 3 * (seed + y) * 477 from k.
        for (int i = 0; i < 3; i++) {
            k -= (this.seed + y) * 477;
        }
        // Two shifted copies of x and y are xored, rotated by 13, added to k, then xored with x.
        return Integer.rotateLeft(x << sh ^ x << (k & 0x1f) ^ y, 13) + k ^ x;
    }

    /**
     * Produces one byte for each of the first 32 input bytes with a single-pass update per byte,
     * seeded by seed2 ^ seed.
     */
    public byte[] mixBytesB(byte[] data, int seed2) {
        int k = seed2 ^ this.seed;
        int bc = Integer.bitCount(k);
        int h = 143469838;
        int t = bc ^ 0x88d2d0e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int d = h + (((h | k) ^ h & 0x27) - (h ^ t));
            // Arithmetic shift of t by k's low five bits, compared signed with d.
            if (t >> (k & 0x1f) < d) {
                d += k - d;
            } else {
                k += t * t;
            }
            h = d - (t ^ b);
            int w = this.seed;
            k ^= (k + w) * 715 ^ t + w;
            t += b * t ^ Integer.rotateLeft(t, w & 0x1f);
            // Only the low 8 bits survive the cast.
            out[i] = (byte) (Integer.rotateLeft(h, 23) - t ^ k);
        }
        return out;
    }

    /**
     * Counts how often each tag appears among the first 32 items. A tag is the trimmed item (or ""
     * for null) followed by a hex suffix from the state; keys keep first-seen order.
     */
    public Map<String, Integer> countTagged(String[] items) {
        int w = this.seed;
        int rev = Integer.reverse(w);
        int h = 143469504;
        int k = rev ^ 0x88d2bc0;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String item = items[i];
            int hash;
            // A null item gets hash 0 and an empty base, so its tag is just the suffix.
            if (item == null) {
                hash = 0;
            } else {
                hash = item.hashCode();
            }
            int t = w ^ ((w | hash) ^ w & 0x37d) - (h - h);
            w = (t ^ (t ^ t)) >> (hash & 0x1f);
            for (int j = 0; j < 3; j++) {
                w = w + (Integer.rotateLeft(h, w & 0x1f) ^ h - k) ^ h * h;
            }
            Integer.rotateRight(k, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                w ^= this.seed + w;
            }
            h += (w | w) ^ w & 0x30c;
            String raw = items[i];
            // The suffix is the mix masked to 0..31, written as "0" to "1f"; item "a " with a
            // masked value of 10 becomes "aa".
            String tag = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 18) - k ^ w) & 0x1f);
            Integer previous = counts.get(tag);
            int count = 1;
            if (previous != null) {
                // A repeated tag increments its count; put keeps the key's original position.
                count = 1 + previous.intValue();
            }
            counts.put(tag, count);
        }
        return counts;
    }

    /**
     * Int mixer running two coupled rounds in which k and t update each other, with v steering
     * both rotation and multiplication.
     */
    public int mixIntDelta(int v) {
        int h = this.seed ^ v;
        int k = (0x88d2d7a ^ Integer.bitCount(h)) - (h + v);
        int t = -1065869788;
        for (int round = 0; round < 2; round++) {
            k ^= t * v ^ Integer.rotateLeft(k, v & 0x1f);
            t += (Integer.bitCount(k) ^ t) + ((t | k) ^ t & 0xe1);
        }
        // + binds before ^, so the xor with h is applied last.
        return Integer.rotateLeft(t, 3) + (k + ((v | k) ^ k & 0x118)) ^ h;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, seeded by seed2 ^ seed through
     * reversal; a null input gives an empty array.
     */
    public byte[] mixBytesC(byte[] data, int seed2) {
        int k = seed2 ^ this.seed;
        int rev = Integer.reverse(k);
        int h = 143469710;
        int t = rev ^ 0x88d2c8e;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int sh = t & 0x1f;
            int u = k - (k >> sh);
            int x = u + (t >> (u & 0x1f));
            int y = h - (x * h - (Integer.reverseBytes(this.seed) ^ x));
            // h is set to 2y, so its low bit is zero after this step.
            h = y + y;
            // h - h is zero, so the inner term is reverse(b) ^ t, with b sign-extended before
            // reversal.
            k = (x + (h - h ^ (Integer.reverse(b) ^ t))) * h + Integer.rotateRight(t, h & 0x1f)
                    - ((t >>> sh) - (h - this.seed));
            // Two rounds of k = z - (z + t), each of which, wrapping, leaves k = -t; z feeds only
            // the intermediate step.
            for (int round = 0; round < 2; round++) {
                int z = k ^ ((h | t) ^ h & 0x2c ^ ((h | b) ^ h & 0xa5));
                k = z - (z + t);
            }
            out[i] = (byte) (Integer.rotateLeft(h, 9) + t ^ k);
        }
        return out;
    }

    /**
     * Walks up to 16 rows and 16 cells per row, right to left, skipping null rows, and packs h, w
     * and k at the end.
     */
    public long mixGridD(int[][] grid) {
        int w = this.seed;
        int bc = Integer.bitCount(w);
        int h = 143469936;
        int k = bc ^ 0x88d2d70;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int w2 = this.seed;
                w ^= k >> (w2 & 0x1f) ^ (k + w) * 217;
                // The product wraps, so the comparison with 27 is signed on the wrapped value.
                if ((k + h) * 21 < 27) {
                    k += v;
                    w -= (h + v) * 343 ^ h * w;
                } else {
                    h = (k << (k & 0x1f)) - (h - w2);
                }
                // h - h is zero, so k += (w2 | w) ^ (w & 0x38).
                k -= h - h - ((w2 | w) ^ w & 0x38);
                // (w | w) ^ (w & 0xe6) is w with bits 0xe6 cleared.
                h += (w | w) ^ w & 0xe6;
                Integer.reverseBytes(v);
                for (int kk = 0; kk < 3; kk++) {
                    w = Integer.highestOneBit(w) ^ k ^ (h ^ k);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 23) ^ w ^ k) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 chars read from last to first, closing a piece when bit 2 of the mix is
     * zero. Pieces hold reversed text, and together they spell the reversed prefix.
     */
    public String[] splitStringB(String str) {
        int w = this.seed;
        int rb = Integer.reverseBytes(w);
        int h = 143469403;
        int k = rb ^ 0x88d2b5b;
        if (str == null) {
            str = "";
        }
        int n = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int sh = ch & 0x1f;
            int t = h - ((k << sh) + (w + ch) * 699);
            int rot = Integer.rotateLeft(t + (t * ch - (this.seed + w)), sh);
            w -= ch;
            // rot ^ (rot ^ k) equals k, so h takes k's value.
            h = rot ^ (rot ^ k);
            for (int round = 4; round > 0; round--) {
                int rest = round - 1;
                // Unsigned shift of k by the seed's low five bits, compared with rest (3 down to
                // 0).
                if (k >>> (this.seed & 0x1f) > rest) {
                    w = (k << (h & 0x1f)) - (w >>> sh);
                } else {
                    k -= Integer.lowestOneBit(rest) ^ h;
                }
            }
            sb = sb.append(ch);
            // A cut falls after the current char when bit 2 (value 4) of the mix is clear.
            if (((Integer.rotateLeft(h, 1) ^ w ^ k) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Hashes the first 64 chars with a state seeded by seed2 ^ seed. A null or empty string
     * returns the final expression of the untouched initial state.
     */
    public int hashStringWithSeed(String s, int seed2) {
        int k = seed2 ^ this.seed;
        int bc = Integer.bitCount(k);
        int h = 143469764;
        int t = bc ^ 0x88d2cc4;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int w = this.seed;
            int u = (k + w) * 937 - (h ^ ch);
            // The branch comes from the low two bits of k squared, with wrapping.
            int pol = k * k & 3;
            switch (pol) {
                case 0:
                    t += u + ch;
                    break;
                case 1:
                    t -= (u | k) ^ u & 0x1ee ^ (Integer.bitCount(u) ^ u);
                    break;
                case 2:
                    u += (w + t) * 907;
                    break;
                case 3:
                    k += Integer.reverseBytes(w) ^ u;
                    break;
                default:
                    u = k - t - u * t;
                    break;
            }
            h = u + (t ^ ch);
            for (int y = 0; y < 4; y++) {
                // Four rounds choosing between two xor terms; the condition compares seed ^ t with
                // k as signed ints.
                h ^= (this.seed ^ t) > k ? (h | h) ^ h & 0x110 ^ t + t : t ^ h;
            }
            int x = t - (Integer.lowestOneBit(h) ^ h);
            t = x ^ (x >> (k & 0x1f)) + (ch + x) * 953;
        }
        // The result is (rotateLeft(h, 3) - t) ^ k.
        return Integer.rotateLeft(h, 3) - t ^ k;
    }

    /**
     * Returns the last index among the first 32 where the mixed value equals target, or -1, with
     * four inner rounds per element.
     */
    public int findIndexD(int[] arr, int target) {
        int k = this.seed ^ target;
        int rev = Integer.reverse(k);
        int h = 143470185;
        int t = rev ^ 0x88d2e69;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int u = t + t;
            // u is fixed inside the loop, so each round xors the same term into h while k loses
            // bits chosen by the new h.
            for (int s2 = 0; s2 < 4; s2++) {
                h ^= (this.seed ^ u) + ((u | u) ^ u & 0x3b2);
                k -= (k | h) ^ k & 0x257;
            }
            t = u ^ Integer.rotateLeft(h, this.seed & 0x1f) + ((k | k) ^ k & 0x253);
            int mix = (Integer.highestOneBit(k) ^ h) & 3;
            switch (mix) {
                case 0:
                    k -= h + t;
                    break;
                case 1:
                    t ^= this.seed;
                    break;
                case 2:
                    k += (k ^ k) - (h + t) * 299;
                    break;
                case 3:
                    t += this.seed ^ t;
                    break;
                default:
                    t ^= h;
                    break;
            }
            h += t >>> (h & 0x1f);
            // Exact int equality with target; a later hit replaces res.
            if ((Integer.rotateLeft(h, 9) - t ^ k) == target) {
                res = i;
            }
        }
        return res;
    }

    /**
     * Same scaling shape as scaleDoubles: each of the first 32 values is multiplied by m in 1..128
     * and divided by |k| + 1, with the branch steered by the low bits of the value's bit pattern.
     */
    public double[] scaleDoublesC(double[] ds) {
        int w = this.seed;
        int bc = Integer.bitCount(w);
        int h = 143470174;
        int k = bc ^ 0x88d2e5e;
        int n = (ds == null) ? 0 : Math.min(ds.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE pattern are kept.
            int bits = (int) Double.doubleToLongBits(ds[i]);
            int t = k + (k * k ^ h - k);
            int w2 = this.seed;
            int u = w & 0x2dc ^ (w | t) ^ h >>> (w2 & 0x1f);
            w = u ^ ((h | u) ^ u & 0x13b ^ t + w2);
            h = t >>> (w2 & 0x1f);
            // w * bits wraps, and its low two bits select the update.
            int pol = w * bits & 3;
            switch (pol) {
                case 0:
                    w -= Integer.rotateRight(w, t & 0x1f);
                    break;
                case 1:
                    t = w << (w & 0x1f);
                    break;
                case 2:
                    t = w >>> (w & 0x1f);
                    break;
                case 3:
                    h ^= h - t;
                    break;
                default:
                    t -= (bits + h) * 569 ^ h * t;
                    break;
            }
            k = t ^ ((this.seed | w) ^ w & 0x1ee) + ((t | h) ^ t & 0x24e);
            // Dividing by |k| + 1 keeps the divisor at least 1.0, so the result is finite whenever
            // ds[i] is.
            out[i] = ds[i] * (((Integer.rotateLeft(h, 2) ^ w ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }
}
