/*
 * Deterministic integer mixing, keyed list generation, and bounded digests, bucketings and splits
 * of arrays, strings and grids, all driven by the int field seed. Every method reads seed and
 * copies what it needs into locals such as h, acc and a local seed. No method assigns the field,
 * so a call's result depends only on its arguments and the field's value at that moment. Inputs
 * are capped before mixing: arrays at 32 elements, strings at 64 characters, grids at 16 rows by
 * 16 columns, and generated lists at 0 to 64 entries, with null treated as empty. Many long
 * results pack a mixed value into the high 32 bits and h into the low 32 bits.
 */
package hash40;

import hashing.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, longs, strings and arrays, all keyed by {@link #seed}.
 */
public final class Mixer {
    public final long salt;
    /**
     * Key mixed into every result, with a default of 587805. It is public and mutable, so
     * assigning it between calls changes all later outputs. Several methods reread it
     * mid-computation, so its value must stay fixed during a call for repeatable results.
     */
    public int seed = 587805;

    public Mixer() {
        salt = 783292259L;
    }

    /**
     * Mixes a and b under the seed into one int. The first step XORs them, which is symmetric, but
     * later steps use a alone: acc * a, its highest set bit, its byte reversal and its low five
     * bits. Swapping the arguments therefore generally changes the result.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int acc = Integer.reverse(k) ^ 0x2eb0181a;
        int m = k + acc * a;
        int n = 783292442 + (783292442 * acc - (Integer.highestOneBit(a) ^ acc));
        int rot = Integer.rotateRight(acc, acc & 31);

        // The two low bits of n ^ m pick one of four rewrites; only case 2 replaces n, and only
        // the default case changes m.
        int variant = (n ^ m) & 3;
        switch (variant) {
            case 0:
                rot = m - rot;
                rot ^= m - m;
                break;
            case 1:
                rot ^= (seed ^ m) + (Integer.lowestOneBit(n) ^ rot);
                break;
            case 2:
                n = Integer.reverseBytes(a) ^ rot;
                break;
            default:
                m += (Integer.bitCount(a) ^ m) - (Integer.bitCount(m) ^ m);
        }

        int p = (seed ^ rot) + (m ^ n);
        // shift is a's low five bits. When it is 0 (say a = 32), rotating p by 0 returns p
        // unchanged, the test below is false, and the else branch runs.
        int shift = a & 31;
        int q = Integer.rotateLeft(n, shift) - (n + seed);
        if (Integer.rotateLeft(p, shift) < p) {
            p = (q + q) * 675 - (Integer.highestOneBit(q) ^ q);
            q += p >>> shift;
        } else {
            rot -= p * p + a * q;
        }

        // Subtraction binds tighter than XOR, so this is (rotateLeft(q, 6) - rot) ^ p.
        return Integer.rotateLeft(q, 6) - rot ^ p;
    }

    /**
     * Mixes one int under the seed. b starts at a fixed constant and is replaced only on the first
     * branch. Both branches then feed b through two more rounds, and the result combines x + b
     * with a rotation of b and a fold of mixed.
     */
    public int mixInt(int x) {
        int t = seed ^ x;
        int reversed = Integer.reverseBytes(t);
        int b = 783292859;
        int acc = reversed ^ 0x2eb019bb;
        int diff = acc - t;
        int base = -1749676391 + diff + (diff - 966383532 ^ acc - 783292859);
        int mixed;
        // The rotation amount comes from x's low five bits; when they are zero the rotation is the
        // identity, the comparison is false, and the else branch computes mixed.
        if (Integer.rotateRight(acc, x & 31) > acc) {
            int rot = Integer.rotateLeft(base, acc & 31);
            int sum = 783292859 + base;
            mixed = acc - (rot ^ sum * 857);
            b = sum * 773 ^ ((seed | 0x2eb019bb) ^ 0x123);
        } else {
            mixed = acc ^ (Integer.rotateRight(base, seed & 31) ^ base << (base & 31));
        }
        // Each round's test uses the current b, so the first round's choice changes the shift used
        // by the second.
        for (int i = 0; i < 2; i++) {
            int shift = b & 31;
            if (Integer.rotateLeft(mixed, shift) < b) {
                b = Integer.rotateLeft(base, shift);
            } else {
                b ^= (seed | base) ^ base & 12;
            }
        }
        int fold = mixed + Integer.rotateLeft(mixed, mixed & 31);
        // Parsed as ((x + b) * 679) ^ (rotateLeft(b, 14) - fold); all arithmetic wraps in 32 bits.
        return (x + b) * 679 ^ Integer.rotateLeft(b, 14) - fold;
    }

    /**
     * Builds a chain of longs from seedParam and the seed. The length is seedParam clamped to
     * 0..64, so 0 or any negative gives an empty list and 100 gives 64. h, acc and mix carry from
     * one element to the next, so each entry depends on all earlier ones.
     */
    public List<Long> generateLongList(int seedParam) {
        int acc = this.seed ^ seedParam;
        int reversed = Integer.reverseBytes(acc);
        int mix = 783292548;
        int h = reversed ^ 0x2eb01884;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedParam));
        for (int i = 0; i < count; i++) {
            h ^= h * mix + (h - mix);
            int v = (Integer.bitCount(acc) ^ mix) + Integer.rotateRight(h, i & 31);
            int seed = this.seed;
            int w = v - (v + seed - (h >>> (h & 31)));
            int u = w - (w >> (seed & 31) ^ w - w);
            acc = u - ((u ^ i) + (Integer.reverseBytes(u) ^ u));
            int md = 2;
            // md-- > 0 tests before decrementing, so the body runs exactly twice per element.
            while (md-- > 0) {
                if ((acc + acc) * 767 != acc) {
                    mix ^= (h | h) ^ h & 0x157;
                } else {
                    mix = mix * mix - (mix ^ h);
                }
            }
            // The high word is (rotateLeft(mix, 24) - h) ^ acc. The low word is mix, masked so its
            // sign bit does not spread into the high half.
            out.add((long) (Integer.rotateLeft(mix, 24) - h ^ acc) << 32 ^ mix & 0xffffffffL);
        }
        return out;
    }

    /**
     * Passes v through hashInt of a newly created HashMixer6, then mixes that value with the seed.
     * The hashed value t is reused in the first branch below.
     */
    public int scrambleValue(int v) {
        int t = new HashMixer6().hashInt(v);
        int h = this.seed ^ t;
        int acc = Integer.reverseBytes(h) ^ 0x2eb018c6;
        for (int step = 0; step < 4; step++) {
            // The left side wraps in int arithmetic, so the comparison is between arbitrary signed
            // values rather than against a growing threshold.
            if ((783292614 + step) * 227 < h) {
                h = h - 783292614 + acc * acc;
            } else {
                // acc is overwritten, not accumulated, so only the last else step's value
                // survives; at step 0 it becomes 0.
                acc = 783292614 * step;
            }
        }
        int m = h - ((0x2eb018c6 | h) ^ 0x40);
        int seed = this.seed;
        int result;
        if (783292614 + seed < acc) {
            m = (acc >> (t & 31)) - (t + 783292614) * 621;
            result = (m + 783292614) * 339 + (acc ^ acc) ^ acc;
        } else {
            result = acc - (m + m ^ (0x2eb018c6 ^ acc));
        }
        // In the return, tail - tail cancels, so the rotated operand is tail >>> (seed & 31).
        int tail = 783292614 + (783292614 >> (seed & 31));
        return result - 2045116788 ^ (m ^ Integer.rotateLeft(tail - tail + (tail >>> (seed & 31)), 1));
    }

    /**
     * Generates seed-clamped-to-0..64 longs like generateLongList, but with its own mix; the
     * parameter named seed shadows the field, which is read as this.seed. trigger is never
     * reassigned, so the low 32 bits of every element equal 783292321. Only the high word varies,
     * carried by h across elements.
     */
    public List<Long> generateLongSeries(int seed) {
        int h = this.seed ^ seed;
        Integer.reverseBytes(h);
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seed));
        int trigger = 783292321;
        for (int i = 0; i < count; i++) {
            int mix = Integer.rotateLeft(trigger, 1) + trigger - (this.seed + h);
            h -= Integer.rotateRight(trigger, h & 31);
            int delta = mix ^ h - trigger + (trigger - i);
            // Precedence makes this ((h | i) ^ (h & 0x26e)) & 3. Cases 0 and 1 change delta, while
            // case 2 and the default change h.
            int mod = ((h | i) ^ h & 0x26e) & 3;
            switch (mod) {
                case 0:
                    delta += ((delta | i) ^ delta & 0x2e6) - trigger * h;
                    break;
                case 1:
                    delta ^= h * trigger + (delta + i);
                    break;
                case 2:
                    h ^= h >> (delta & 31);
                    break;
                default:
                    h = h ^ Integer.highestOneBit(i) ^ h << (i & 31);
                    break;
            }
            out.add((long) (Integer.rotateLeft(trigger, 29) - delta ^ h) << 32 ^ trigger & 0xffffffffL);
        }
        return out;
    }

    /**
     * Spreads up to the first 64 characters of s over five counters, visiting them from the last
     * kept one back to the first. Each character adds between 1 and 4 to one counter, so the
     * counters total between len and 4 * len; for "ab" the total is 2 to 8. A null or empty string
     * gives five zeros.
     */
    public int[] charHistogram5(String s) {
        int seed = this.seed;
        int h = Integer.reverseBytes(seed) ^ 0x2eb01980;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = h + (seed + c);
            Integer.bitCount(c);
            for (int k = 0; k < 3; k++) {
                seed += seed - seed;
            }
            // The local seed drifts using the field seed's highest bit and t, so later characters
            // see a different local seed.
            seed -= Integer.highestOneBit(this.seed) ^ t;
            h = t + (Integer.highestOneBit(seed) ^ t);
            // Masking with 0x7fffffff clears the sign bit so % 5 yields 0..4; the added weight is
            // (h & 3) + 1.
            counts[((Integer.rotateLeft(783292800, 3) + h ^ seed) & 0x7fffffff) % 5] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Maps each of the first 32 inputs to a mixed int and returns those mixed values sorted, not
     * the inputs themselves; the input array is only read. Null gives an empty array. h, acc and
     * seed carry across elements, so each mixed value depends on its predecessors.
     */
    public int[] sortInts(int[] data, boolean descending) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int h = 783292457;
        int acc = reversed ^ 0x2eb01829;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            h -= this.seed + acc ^ (h ^ seed);
            for (int k = 0; k < 2; k++) {
                if (acc + h <= 8) {
                    acc += (Integer.highestOneBit(v) ^ h) + seed * h;
                } else {
                    seed ^= seed >> (h & 31);
                }
            }
            int t = (seed + v) * 697 - ((h | v) ^ h & 0x1ba);
            // When the masked test is at most 1, v's byte-reversed form is used; otherwise a shift
            // of h combined with acc is used, so the branch depends on both t and h.
            seed = (t ^ (((t | h) ^ t & 0x21d) <= 1 ? Integer.reverseBytes(v)
                    : (h >> (t & 31)) - (acc << (acc & 31)))) - (this.seed * h - (acc - acc));
            out[i] = Integer.rotateLeft(h, 11) ^ seed ^ acc;
        }
        // insertion sort of the mixed values
        for (int i = 1; i < len; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons stop at equal keys, so equal values keep their relative order;
            // descending flips the test to out[j] < key.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Combines x and y under the seed. d is symmetric in x and y, but h starts from x alone, so
     * the order of arguments matters.
     */
    public int combinePair(int x, int y) {
        int d = y ^ x ^ seed;
        int acc = Integer.bitCount(d) ^ 0x2eb01781;
        int m = ((d >>> (seed & 31)) + (Integer.reverseBytes(783292289) ^ 0x2eb01781) ^ acc) * seed;
        int h = x ^ 0x2eb01781;
        int steps = 2;
        // The do-while runs twice, with steps 2 then 1, and steps enters the mask term.
        do {
            int t = h - m - (m ^ 0x2eb01781);
            h = t - (Integer.rotateLeft(t, t & 31) - ((t | steps) ^ t & 0x207));
        } while (--steps > 0);
        // Parsed as m ^ (rotateLeft(783291392 + seed + h, 3) - h).
        return m ^ Integer.rotateLeft(783291392 + (seed + h), 3) - h;
    }

    /**
     * Digests up to 16 rows and 16 columns of grid into a long, skipping null rows. Each row is
     * read from its last kept column back to the first. seed, h and acc carry across every cell,
     * so cell order changes the result.
     */
    public long hash2D(int[][] grid) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 783293245;
        int acc = bits ^ 0x2eb01b3d;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                // Precedence gives (acc - seed) & 3, and values 2 and 3 share the default branch.
                // Case 0 replaces h outright from seed and acc, dropping its earlier value.
                int mode = acc - seed & 3;
                switch (mode) {
                    case 0:
                        h = Integer.reverseBytes(seed) ^ acc;
                        h ^= Integer.reverse(acc) ^ acc;
                        break;
                    case 1:
                        seed -= Integer.highestOneBit(v) ^ seed;
                        break;
                    default:
                        h ^= (acc + h) * 185;
                        break;
                }
                int t = seed - (h & 0x2e ^ (h | seed));
                h = (t + acc ^ t + v) + (acc ^ v);
                // rot is v's low five bits; a v of 0 or 32 rotates by nothing.
                int rot = v & 31;
                seed = t + Integer.rotateLeft(t, rot);
                acc ^= v ^ h ^ Integer.rotateLeft(acc, rot);
            }
        }
        // The high word is (rotateLeft(h, 31) - acc) ^ seed; the low word is h.
        return (long) (Integer.rotateLeft(h, 31) - acc ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Digests the first 32 longs into one long. Each element is first folded to an int by XORing
     * its halves, so 0x0000000100000002L becomes 3, and elements with equal folded values
     * contribute identically.
     */
    public long hashLongs(long[] arr) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int h = 783292521;
        int acc = reversed ^ 0x2eb01869;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            long v = arr[i];
            int folded = (int) (v ^ v >>> 32);
            int t = Integer.bitCount(folded) ^ seed;
            int base = this.seed;
            h = h + h * acc ^ (t ^ ((seed | base) ^ seed & 0x1a1));
            int v2 = seed + (base + acc) * 329;
            // The element reaches these four rounds only through h, which absorbed t above.
            for (int j = 0; j < 4; j++) {
                int w = (v2 ^ acc) + (acc - this.seed);
                v2 = w - ((w + h) * 269 + (h + acc) * 413);
            }
            seed = v2 ^ (Integer.bitCount(v2) ^ h);
            Integer.rotateLeft(h, folded & 31);
            for (int j2 = 0; j2 < 3; j2++) {
                // acc and seed are constant inside this loop, so h grows by 3 * (2 * acc - seed *
                // seed), wrapping in int.
                h += acc + acc - seed * seed;
            }
            acc -= h - folded;
        }
        return (long) (Integer.rotateLeft(h, 19) - acc ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps the first 64 characters of s, visited from the last kept one back to the first, to an
     * equal number of output characters. Each output char is (x & 63) + 32, so it lies in 32..95,
     * from space to underscore. Null or empty input gives an empty string.
     */
    public String mixString(String s) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 783292387;
        int acc = bits ^ 0x2eb017e3;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = h ^ (Integer.bitCount(h) ^ seed);
            h = t + ((seed ^ t) - seed * seed);
            int n;
            // Compares the mixed state with the character code; the first branch also advances the
            // local seed.
            if (seed + h >= c) {
                seed += Integer.rotateLeft(seed, acc & 31);
                n = Integer.highestOneBit(seed) ^ h;
            } else {
                n = acc + Integer.rotateLeft(acc, this.seed & 31);
            }
            acc = n + (Integer.rotateRight(n, c & 31) - (h - c));
            int mi = 3;
            // Runs three times, with mi 3, 2 and 1; each pass rereads the field seed as base.
            do {
                int base = this.seed;
                if (seed * base <= h) {
                    acc += (base ^ acc) + (h >>> (acc & 31));
                } else {
                    h -= (Integer.reverse(base) ^ h) + Integer.rotateLeft(acc, h & 31);
                }
            } while (--mi > 0);
            sb.append((char) (((Integer.rotateLeft(h, 30) ^ seed ^ acc) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns running sums: out[i] is the wrapping long total of the packed per-element values for
     * elements 0..i. So out[0] is the first value alone, and a null input gives an empty array.
     */
    public long[] prefixLongs(int[] data) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int h = 783292896;
        int acc = reversed ^ 0x2eb019e0;
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];
        long prefix = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            for (int mi = 0; mi < 1; mi++) {
                // seed - seed is 0, so the first branch runs when the local seed is non-negative.
                if (seed - seed <= seed) {
                    h += this.seed + h ^ acc * v;
                } else {
                    h ^= seed - acc;
                }
            }
            // The local seed is rebuilt here from acc and the field seed, so its previous value
            // matters only for the test above.
            seed = Integer.rotateRight(acc, this.seed & 31);
            int t = acc + seed * h;
            acc = (t ^ (Integer.reverseBytes(v) ^ t)) + (Integer.bitCount(seed) ^ h);
            prefix += (long) (Integer.rotateLeft(h, 7) ^ seed ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * Builds a list of seedParam-clamped-to-0..64 longs. acc is fixed for the whole call, while v
     * carries from one element to the next; each element's low word is the new v.
     */
    public List<Long> generateHashList(int seedParam) {
        int acc = this.seed ^ seedParam;
        int bits = Integer.bitCount(acc);
        int v = 783292827;
        int h = bits ^ 0x2eb0199b;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, seedParam));
        for (int i = 0; i < count; i++) {
            // Equivalent to v * (count - i) in wrapping arithmetic; with count 3 the first element
            // uses 3 * v and the last 1 * v.
            int t = v + (count - 1 - i) * v;
            h -= Integer.lowestOneBit(this.seed) ^ h ^ t * t;
            int u = t - acc * t;
            for (int j = 0; j < 2; j++) {
                if ((Integer.lowestOneBit(h) ^ u) > u) {
                    // (acc | acc) ^ (acc & 0x3a5) is acc with the 0x3a5 bits cleared.
                    h ^= (acc | acc) ^ acc & 0x3a5;
                } else {
                    u ^= (acc | j) ^ acc & 0x122;
                }
            }
            // v depends only on acc and u, and u was derived from the previous v through t.
            v = Integer.rotateLeft(acc, u & 31);
            out.add((long) (Integer.rotateLeft(v, 30) - h ^ acc) << 32 ^ v & 0xffffffffL);
        }
        return out;
    }

    /**
     * Digests up to 16 rows by 16 columns, skipping null rows. Each row is read in forward order,
     * and state carries across cells.
     */
    public long hashMatrix(int[][] grid) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 783292552;
        int acc = bits ^ 0x2eb01888;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][c];
                acc ^= h;
                int t = seed - ((seed | h) ^ seed & 0x284);
                int shift = acc & 31;
                // This is a signed shift, so a negative h stays negative and fills with ones.
                h >>= shift;
                int m = v & 31;
                int tMix = t ^ h * acc - Integer.rotateLeft(t, m);
                int twice = acc + acc;
                Integer.lowestOneBit(v);
                // Three XORs with the unchanged acc ^ h have the same effect as one.
                for (int i = 0; i < 3; i++) {
                    tMix ^= acc ^ h;
                }
                seed = tMix - Integer.rotateLeft(h, shift);
                // v * seed wraps in int before the comparison with h.
                if (v * seed <= h) {
                    int w = h + ((seed + acc) * 7 + (acc >> m));
                    h = w + ((Integer.lowestOneBit(seed) ^ seed) - (w + acc) * 189);
                } else {
                    seed ^= h - this.seed + twice;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 5) + acc ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Digests the first 32 longs. Each long is folded to its XORed halves, lo, and three values
     * derived from it in mix are each folded into acc.
     */
    public long foldLongs(long[] arr) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 783292285;
        int acc = bits ^ 0x2eb0177d;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < len; i++) {
            int[] mix = new int[3];
            long v = arr[i];
            int lo = (int) (v ^ v >>> 32);
            acc -= (seed + lo) * 497 - this.seed * acc;
            int shift = acc & 31;
            // Parsed as ((seed + (seed << shift)) >> (h & 31)) ^ rotateRight(h, shift).
            int rot = seed + (seed << shift) >> (h & 31) ^ Integer.rotateRight(h, shift);
            h ^= (rot << (rot & 31)) + (Integer.reverseBytes(rot) ^ rot);
            mix[0] = acc >>> (lo & 31);
            mix[1] = (rot | h) ^ rot & 0x65;
            mix[2] = (lo + acc) * 727;
            for (int j = 0; j < 3; j++) {
                acc ^= (h ^ h) - (mix[j] + rot) * 765;
            }
            int rotated = Integer.rotateRight(rot, acc & 31);
            // The local seed is rebuilt from rot and the field seed for each element, so its old
            // value feeds only acc and rot above.
            seed = (rot & 0x198 ^ (this.seed | rot)) + rotated;
        }
        return (long) (Integer.rotateLeft(h, 31) + acc ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines a and b under the seed. d and acc start symmetric in a and b, but the return mixes
     * a again through d * a and d - a, so argument order matters.
     */
    public int combineInts(int a, int b) {
        int d = b ^ a ^ this.seed;
        int acc = Integer.bitCount(d) ^ 0x2eb01803;
        for (int i = 1; i >= 0; i--) {
            // On the second pass i is 0, so acc * i is 0, below the constant, and the first branch
            // runs.
            if (acc * i <= 783292419) {
                acc += 783292419 << (this.seed & 31) ^ acc - 783292419;
            } else {
                acc = Integer.rotateRight(d, acc & 31);
            }
        }
        for (int i2 = 0; i2 < 2; i2++) {
            int seed = this.seed;
            // Each pass computes d only from the field seed and acc, which do not change in this
            // loop. Both passes therefore give the same d, and d's earlier value is discarded.
            d = (seed | 0x2eb01803) ^ 3 ^ (acc + seed) * 681;
        }
        int t = 783292419 + ((d >>> 3) - (acc - this.seed));
        return Integer.rotateLeft(t + (((t | t) ^ t & 0x2f4) + (t >>> (acc & 31))), 10) ^ d
                ^ (acc ^ d * a) + (d - a);
    }

    /**
     * Mixes one int under the seed; c goes through four rounds of c += c ^ constant before k, m
     * and n are derived from it.
     */
    public int mixValue(int v) {
        int acc = seed ^ v;
        int c = Integer.reverse(acc) ^ 0x2eb0181d;
        Integer.reverseBytes(c);
        for (int i = 0; i < 4; i++) {
            c += c ^ 0x2eb0181d;
        }
        int k = 783292445 + 783292445 * c;
        int t = acc ^ (Integer.reverseBytes(seed) ^ acc ^ k - k);
        int m = t ^ t * c;
        int n = k ^ c >> (m & 31);
        // n is shifted left by v's low five bits; when v & 31 is 0 the term is n itself.
        return Integer.rotateLeft(n, 30) + (c - (n << (v & 31))) ^ m;
    }

    /**
     * Scales each of the first 32 doubles by a factor from 1 to 128 taken from mixed state, then
     * divides by |acc| + 1. Signs are kept, zero stays zero and NaN stays NaN. Example: 2.0 with
     * factor 5 and acc = -3 gives 2.0 * 5 / 4 = 2.5.
     */
    public double[] transformDoubles(double[] data) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int h = 783292677;
        int acc = reversed ^ 0x2eb01905;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // Only the low 32 bits of the IEEE bit pattern feed the mixing.
            int v = (int) Double.doubleToLongBits(data[i]);
            int t = h ^ (h ^ h) - (acc - acc);
            h = t ^ Integer.lowestOneBit(seed) ^ t * v;
            int j = 3;
            do {
                if (Integer.rotateRight(seed, this.seed & 31) == 26) {
                    h -= h >> (acc & 31);
                } else {
                    h ^= seed >> (j & 31) ^ acc << (seed & 31);
                }
            } while (--j > 0);
            int w = seed ^ h >>> (seed & 31);
            seed = w + (w - h + Integer.rotateLeft(w, v & 31));
            // acc is cast to double before Math.abs, so even Integer.MIN_VALUE yields a positive
            // divisor of 2147483649.0.
            out[i] = data[i] * (((Integer.rotateLeft(h, 5) ^ seed ^ acc) & 127) + 1.0)
                    / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 values, visited from last to first, under keys 0..9 in a TreeMap. Keys
     * iterate in ascending order, and only keys that received a value appear. Each stored entry is
     * v ^ acc rather than v itself, and within a key entries follow visiting order. Null or empty
     * input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] arr) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 783292636;
        int acc = bits ^ 0x2eb018dc;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = arr[len - 1 - i];
            int shift = seed & 31;
            // Parsed as (acc >>> shift) & 3; values 2 and 3 share the default branch.
            int mode = acc >>> shift & 3;
            switch (mode) {
                case 0:
                    seed -= (h ^ seed) - (Integer.reverse(this.seed) ^ seed);
                    break;
                case 1:
                    h ^= Integer.rotateRight(seed, shift) + (acc << (h & 31));
                    break;
                default:
                    h -= h + v ^ (seed + v) * 43;
                    break;
            }
            h ^= (this.seed + acc) * 257;
            for (int k = 0; k < 4; k++) {
                h ^= (h + seed) * 901 != acc ? seed >>> (seed & 31) : h - seed;
            }
            acc = acc + seed + seed + (h + h);
            // Clearing the sign bit keeps % 10 in 0..9.
            int key = ((Integer.rotateLeft(h, 26) - acc ^ seed) & 0x7fffffff) % 10;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(v ^ acc);
        }
        return map;
    }

    /**
     * Returns running sums like prefixLongs but with its own per-element mix: out[i] is the
     * wrapping sum of packed values for elements 0..i.
     */
    public long[] prefixHashes(int[] src) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int h = 783292424;
        int acc = reversed ^ 0x2eb01808;
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long prefix = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int t = acc + Integer.rotateLeft(h, acc & 31);
            for (int k = 0; k < 3; k++) {
                int base = this.seed;
                if (h >> (base & 31) != seed) {
                    t += (h | seed) ^ h & 0x24b;
                } else {
                    seed -= base + h;
                }
            }
            int shift = v & 31;
            // The two low bits of seed, rotated by v's low five bits, choose the t2 formula.
            int m = 3 & Integer.rotateLeft(seed, shift);
            int t2;
            switch (m) {
                case 0:
                    t2 = seed ^ h - seed;
                    break;
                case 1:
                    t2 = seed + ((seed << shift) - seed * t);
                    break;
                default:
                    t2 = seed - Integer.rotateRight(seed, shift);
                    break;
            }
            // This is an arithmetic shift, so a negative t2 gives a negative reduce.
            int reduce = t2 >> shift;
            int current = this.seed;
            acc = t - current + reduce;
            h -= current;
            seed = t2 ^ (Integer.bitCount(v) ^ t2) + t2 * h;
            prefix += (long) (Integer.rotateLeft(h, 16) + acc ^ seed) << 32 ^ h & 0xffffffffL;
            out[i] = prefix;
        }
        return out;
    }

    /**
     * Produces one byte per input byte for the first 32, keyed by p and the seed; null input gives
     * an empty array. acc, h and m carry between bytes, so each output depends on the bytes before
     * it.
     */
    public byte[] scrambleBytes(byte[] in, int p) {
        int acc = p ^ this.seed;
        int bits = Integer.bitCount(acc);
        int h = 783293030;
        int m = bits ^ 0x2eb01a66;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int low = Integer.lowestOneBit(m) ^ m;
            int seed = this.seed;
            int t = m ^ (low ^ acc + seed);
            acc += (t | seed) ^ t & 0x31d;
            int j = 3;
            do {
                // (acc + h) * 279 wraps before the comparison.
                if ((acc + h) * 279 <= acc) {
                    h ^= (Integer.bitCount(this.seed) ^ h) + (t << (this.seed & 31));
                } else {
                    acc ^= this.seed * t;
                }
            } while (--j > 0);
            int mode = 3 & Integer.rotateLeft(h, h & 31);
            switch (mode) {
                case 0:
                    t += h - b;
                    break;
                case 1:
                    acc ^= acc - t;
                    break;
                default:
                    h -= t - b - (Integer.reverseBytes(t) ^ acc);
                    break;
            }
            int w = h + (acc >> (acc & 31));
            m = t - (t * w + (w + b) * 539);
            // h is reset from acc alone: acc with the 0x2d2 bits cleared.
            h = (acc | acc) ^ acc & 0x2d2;
            // The cast keeps only the low eight bits of (rotateLeft(h, 21) - m) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(h, 21) - m ^ acc);
        }
        return out;
    }

    /**
     * Groups the first 32 values, visited from last to first, under keys 0..12 in a LinkedHashMap,
     * so keys appear in the order they are first produced. Stored entries are v ^ acc.
     */
    public Map<Integer, List<Integer>> bucketLinked(int[] src) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int h = 783293101;
        int acc = reversed ^ 0x2eb01aad;
        int len = src == null ? 0 : Math.min(src.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = src[len - 1 - i];
            int a = acc - (h ^ acc);
            // Four rounds feed a and the local seed into each other; h enters only through its
            // highest bit and itself.
            for (int k = 0; k < 4; k++) {
                a += (a ^ seed) - (Integer.highestOneBit(h) ^ h);
                seed += (a + a) * 839;
            }
            int m = h + ((a << (a & 31)) + a * a);
            h = m - m * seed;
            acc = a ^ a * v;
            // Clearing the sign bit keeps % 13 in 0..12.
            int key = ((Integer.rotateLeft(h, 12) - acc ^ seed) & 0x7fffffff) % 13;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            list.add(v ^ acc);
        }
        return map;
    }

    /**
     * Returns running differences: sum starts at 0 and subtracts each packed value, so out[i] is
     * the negated wrapping total for elements 0..i.
     */
    public long[] hashIntsToLongs(int[] src) {
        int bits = Integer.bitCount(seed);
        int h = 783292376;
        int acc = bits ^ 0x2eb017d8;
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int v = src[i];
            int t = Integer.lowestOneBit(h) ^ h ^ (acc ^ h);
            int k = 3;
            do {
                // acc * acc wraps, so this test is not confined to small acc.
                if (acc * acc <= acc) {
                    acc -= Integer.rotateRight(acc, seed & 31) - t * v;
                } else {
                    acc += (t + t) * 599;
                }
            } while (--k > 0);
            int w = acc + v;
            acc = w + w * 75;
            h = h + ((t | t) ^ t & 0x2d3 ^ (acc + h) * 85) + (acc << (acc & 31));
            for (int k2 = 0; k2 < 2; k2++) {
                // In wrapping arithmetic, h + acc != h holds exactly when acc is not zero.
                if (h + acc != h) {
                    h -= acc - acc - (t ^ t);
                } else {
                    h = h & 0xd1 ^ (h | k2);
                }
            }
            sum -= (long) (t ^ t ^ t ^ Integer.rotateLeft(h, 9) ^ acc) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Emits one character per input position for the first 64 positions, each in 32..95 as (x &
     * 63) + 32. Null or empty input gives an empty string.
     */
    public String scrambleString(String s) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int h = 783292570;
        int acc = reversed ^ 0x2eb0189a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            s.charAt(len - 1 - i);
            // Only value 1 changes acc here; values 0, 2 and 3 leave it as is.
            int m = (Integer.bitCount(h) ^ acc) & 3;
            switch (m) {
                case 0:
                case 2:
                case 3:
                    break;
                case 1:
                    acc ^= seed >> (seed & 31);
                    break;
                default: {
                    int base = this.seed;
                    acc = (acc + base) * 479 + ((base | h) ^ h & 0x260);
                    break;
                }
            }
            int base = this.seed;
            Integer.reverse(base);
            // The local seed is rebuilt from acc and the field seed at each step, then shifted
            // into itself three times.
            seed = acc + base;
            for (int k = 0; k < 3; k++) {
                seed ^= seed >>> (seed & 31);
            }
            // h is replaced by acc squared, dropping its previous value.
            h = acc * acc;
            int t = acc + (seed << (acc & 31));
            acc = t + (Integer.reverse(seed) ^ t);
            sb.append((char) (((Integer.rotateLeft(h, 21) - acc ^ seed) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Digests up to 16 by 16 cells, skipping null rows and reading each row from its last kept
     * column back. acc is recomputed from seed at the start of each cell, so only seed and h carry
     * state between cells.
     */
    public long hashNested(int[][] grid) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int h = 783292954;
        int acc = reversed ^ 0x2eb01a1a;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                int base = this.seed;
                int t = seed + (seed - base);
                acc = t ^ base;
                // acc - acc is 0, so this is h ^= h << (v & 31).
                h ^= acc - acc ^ h << (v & 31);
                seed = t + (h + acc - (t >> (base & 31)));
                int mode = h ^ seed;
                Integer.reverse(acc);
                for (int k = 0; k < 3; k++) {
                    int shift = acc & 31;
                    int rot = Integer.rotateRight(acc, shift);
                    acc ^= Integer.rotateRight(seed, shift) ^ rot;
                }
                // The mode was taken from h ^ seed before the rotation rounds; values 2 and 3
                // share the default branch.
                switch (mode & 3) {
                    case 0:
                        acc -= (this.seed + h) * 141;
                        break;
                    case 1:
                        acc -= Integer.rotateRight(acc, seed & 31) - (this.seed ^ acc);
                        break;
                    default:
                        h += (v | seed) ^ seed & 0x186;
                        break;
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 6) + acc ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose mixed value equals
     * target. It returns -1 when none matches or arr is null. The match compares the mixed state,
     * not arr[i] itself, with target, and later matches overwrite earlier ones because the loop
     * never stops early.
     */
    public int findIndex(int[] arr, int target) {
        int acc = seed ^ target;
        int h = 0x2eb01af0 ^ Integer.reverseBytes(acc);
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            Integer.rotateRight(h, seed & 31);
            int rot = Integer.rotateLeft(h, acc & 31);
            acc -= h - h ^ rot - acc;
            // Parsed as (rot - v) & 3, so the element chooses the branch.
            int m = rot - v & 3;
            switch (m) {
                case 0:
                    rot = rot + rot ^ h + rot;
                    break;
                case 1:
                    acc -= (h ^ rot) + Integer.rotateLeft(rot, rot & 31);
                    break;
                default:
                    h ^= rot + rot + (Integer.highestOneBit(h) ^ rot);
                    break;
            }
            for (int j = 0; j < 2; j++) {
                acc ^= h - h;
            }
            if ((Integer.rotateLeft(rot, 23) - h ^ acc) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Returns running XOR accumulations: out[i] is the XOR of the packed values for elements 0..i,
     * so out[0] is the first alone.
     */
    public long[] mixIntsToLongs(int[] src) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int h = 783292637;
        int acc = reversed ^ 0x2eb018dd;
        int len = src == null ? 0 : Math.min(src.length, 32);
        long[] out = new long[len];
        long sum = 0L;
        for (int i = 0; i < len; i++) {
            int[] arr = new int[3];
            int val = src[i];
            int t = acc ^ h * val - acc * acc;
            seed += (seed ^ seed) - (Integer.lowestOneBit(val) ^ h);
            int u = t ^ (t + h) * 931;
            int mix = u + (Integer.rotateLeft(u, u & 31) + (seed + h));
            int base = this.seed;
            arr[0] = mix + base;
            arr[1] = (base | h) ^ h & 0x3f;
            arr[2] = Integer.rotateLeft(mix, seed & 31);
            for (int j = 0; j < 3; j++) {
                // Each pass rotates mix by the low five bits of one arr entry.
                seed += Integer.rotateLeft(mix, arr[j] & 31) ^ h + h;
            }
            // Parsed as ((mix | val) ^ (mix & 0x38c)) & 3.
            int md = ((mix | val) ^ mix & 0x38c) & 3;
            switch (md) {
                case 0:
                    h >>= mix & 31;
                    break;
                case 1:
                    mix -= Integer.rotateRight(mix, val & 31);
                    break;
                default:
                    h -= (seed | seed) ^ seed & 0x2f0;
                    break;
            }
            acc = mix ^ Integer.rotateRight(seed, this.seed & 31) - (this.seed ^ h);
            sum ^= (long) (Integer.rotateLeft(h, 29) - acc ^ seed) << 32 ^ h & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Encodes the first 32 bytes with a key from p and the seed, giving one output byte per input;
     * null gives an empty array.
     */
    public byte[] encodeBytes(byte[] in, int p) {
        int acc = p ^ seed;
        int reversed = Integer.reverse(acc);
        int h = 783292591;
        int h2 = reversed ^ 0x2eb018af;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            acc = Integer.rotateRight(acc, seed & 31);
            int t = h - (Integer.highestOneBit(h) ^ acc ^ (Integer.highestOneBit(seed) ^ h));
            h2 ^= h2 - t;
            int k = 4;
            // Runs four times with k 4, 3, 2 and 1; the test shifts h2 left by k.
            do {
                if (h2 << (k & 31) != k) {
                    t += t * acc ^ (t ^ b);
                } else {
                    t = (t ^ t) - (seed ^ acc);
                }
            } while (--k > 0);
            h = t + (h2 * acc + (acc - seed));
            // Keeps the low eight bits of (rotateLeft(h, 8) - h2) ^ acc.
            out[i] = (byte) (Integer.rotateLeft(h, 8) - h2 ^ acc);
        }
        return out;
    }

    /**
     * Combines x and y under the seed; x also enters k1 and each round of m, so argument order
     * matters.
     */
    public int mixPairTwo(int x, int y) {
        int d = y ^ x ^ this.seed;
        int acc = Integer.reverseBytes(d) ^ 0x2eb01a20;
        int seed = this.seed;
        int k1 = ((d | x) ^ d & 0x11f) + (783292960 + seed);
        int j2 = d + ((k1 ^ seed) + Integer.rotateRight(d, seed & 31)) + Integer.rotateLeft(acc, k1 & 31);
        int m = (this.seed + j2) * 381 ^ (Integer.reverse(k1) ^ j2);
        int n = k1 - j2 * m;
        int k = 3;
        // Three rounds, with k 3, 2 and 1.
        do {
            m = (m ^ (j2 ^ x ^ ((m | j2) ^ m & 0xba))) - Integer.rotateRight(j2, n & 31);
        } while (--k > 0);
        return Integer.rotateLeft(n, 4) ^ j2 ^ m;
    }

    /**
     * Digests up to 16 by 16 cells, skipping null rows. The low 32 bits of the result are always
     * 783292481, and only the high word varies, through h and seed. h is rebuilt at each cell from
     * the field seed and the local seed; on an empty grid h keeps its initial value and seed
     * equals the field.
     */
    public long digestMatrix(int[][] grid) {
        int seed = this.seed;
        int h = Integer.reverse(seed) ^ 0x2eb01841;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = grid[r][cols - 1 - c];
                h = this.seed ^ seed;
                int t = seed + (seed ^ 0x2eb01841 ^ 783292481 - seed);
                int u = t - ((Integer.reverse(h) ^ 0x2eb01841) - (Integer.bitCount(783292481) ^ t));
                int k = 2;
                do {
                    if (u - this.seed >= h) {
                        // Subtracting this negative constant adds 988705838.
                        h -= -988705838;
                    } else {
                        h += (Integer.highestOneBit(783292481) ^ h) - (this.seed + h) * 919;
                    }
                } while (--k > 0);
                seed = h + u + (h >> 1) ^ u;
            }
        }
        // The high word is (rotateLeft(783292481, 4) + h) ^ seed.
        return (long) (Integer.rotateLeft(783292481, 4) + h ^ seed) << 32 ^ 783292481 & 0xffffffffL;
    }

    /**
     * Counts the first 64 characters, visited from last to first, into eleven buckets. acc is
     * never reassigned, so every character adds the same weight (acc & 3) + 1, and the buckets
     * total len times that weight; 5 characters with weight 3 total 15.
     */
    public int[] histogram11(String s) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int h = 783293129;
        int acc = reversed ^ 0x2eb01ac9;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[11];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int t = h + (h - seed);
            for (int k = 0; k < 4; k++) {
                seed -= Integer.bitCount(acc) ^ acc;
                t += (t + seed) * 231;
            }
            h = (t ^ (Integer.rotateLeft(t, c & 31) ^ t - t)) - (c + acc ^ seed + seed);
            // Clearing the sign bit keeps % 11 in 0..10.
            out[((Integer.rotateLeft(h, 31) ^ seed ^ acc) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Mixes one int under the seed through two rounds that feed k and r into each other.
     */
    public int mixSingle(int v) {
        int k = seed ^ v;
        int reversed = Integer.reverse(k);
        int r = 783293191;
        int m = reversed ^ 0x2eb01b07;
        int x = m + ((k << (seed & 31)) - (m + k));
        for (int i = 0; i < 2; i++) {
            k = (k + r) * 635 + (r - v);
            r -= k - x;
        }
        int t = k + (x - v);
        // When t - x is below 3, in wrapping arithmetic, x is replaced by a rotation of r;
        // otherwise r is adjusted.
        if (t - x < 3) {
            Integer.reverse(t);
            x = Integer.rotateLeft(r, seed & 31);
        } else {
            r -= ((r | t) ^ r & 0xbe) + Integer.rotateLeft(x, t & 31);
        }
        // Addition binds tighter than XOR, so the two x terms cancel and the result is
        // rotateLeft(r, 31) + x.
        return x ^ x ^ Integer.rotateLeft(r, 31) + x;
    }

    /**
     * Derives two positive longs from x, y and mixed state, takes their greatest common divisor
     * and XORs it with a mixed int. Widening to long before Math.abs keeps Integer.MIN_VALUE
     * positive. The + 1 keeps both operands at least 1, so the Euclid loop ends with a at least 1.
     */
    public long gcdMix(int x, int y) {
        int d = x ^ y ^ seed;
        int g = Integer.bitCount(d) ^ 0x2eb01915;
        int base = g ^ (783292693 >> (x & 31)) - g * d;
        Integer.rotateLeft(783292693, seed & 31);
        int k = 4;
        int c;
        // The do-while guarantees c is assigned before it is used below; it runs four times, with
        // k 4 down to 1.
        do {
            c = Integer.bitCount(seed) ^ d;
            d += Integer.rotateRight(c, base & 31) ^ c - c;
        } while (--k > 0);
        int cond = base ^ base - seed + (d ^ d);
        // j runs 1 then 0; on the j = 0 pass the else branch shifts d by 0, leaving it unchanged.
        for (int j = 1; j >= 0; j--) {
            if (cond >>> (c & 31) > j) {
                c ^= Integer.rotateRight(c, cond & 31) ^ d - c;
            } else {
                d >>>= j & 31;
            }
        }
        long a = Math.abs((long) x) + (d & 0xff) + 1L;
        long b = Math.abs((long) y) + (c & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (b != 0L) {
            long tt = a % b;
            a = b;
            b = tt;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative value sets
        // all high 32 bits.
        return a ^ (d ^ Integer.rotateLeft(c, 18) - cond);
    }

    /**
     * Digests the first 32 longs. Each element enters only through the low five bits of its XORed
     * halves, used as a rotation amount for h, so elements that agree there contribute
     * identically.
     */
    public long hashLongsAlt(long[] src) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int h = 783292972;
        int acc = reversed ^ 0x2eb01a2c;
        int len = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < len; i++) {
            long v = src[i];
            h += (acc ^ seed) + (h + seed) * 493;
            int t = acc + (Integer.rotateRight(h, (int) (v ^ v >>> 32) & 31) ^ (this.seed + h) * 133);
            int u = t + (Integer.bitCount(seed) ^ t);
            acc = u ^ ((h | seed) ^ h & 0x136) - (u >> (u & 31));
            // (acc - h) & 3 picks one of four updates.
            switch (acc - h & 3) {
                case 0:
                    acc += (this.seed + seed) * 695 + (Integer.reverseBytes(h) ^ acc);
                    break;
                case 1:
                    h = (acc | seed) ^ acc & 0xc3;
                    break;
                case 2:
                    seed += acc ^ acc;
                    break;
                default:
                    seed -= acc * seed ^ (seed ^ acc);
                    break;
            }
        }
        return (long) (Integer.rotateLeft(h, 5) - acc ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters, taken from last to first, into consecutive pieces, cutting
     * after a character when bit 2 of the mixed value is clear. Concatenating the pieces gives
     * that prefix reversed, and no piece is empty; for "abc" the pieces might be "cb" and "a".
     * Null or empty input gives an empty array.
     */
    public String[] splitByMask(String s) {
        int reversed = Integer.reverse(seed);
        int h = 783292692;
        int acc = reversed ^ 0x2eb01914;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            int[] tmp = new int[2];
            char c = s.charAt(len - 1 - i);
            int low = Integer.lowestOneBit(c) ^ acc;
            int t = h + h * c;
            tmp[0] = t ^ low;
            tmp[1] = acc * t;
            // Two rounds fold tmp[0] and then tmp[1] into acc.
            for (int k = 0; k < 2; k++) {
                acc = (acc + tmp[k]) * 623;
            }
            h = t + (((acc | low) ^ acc & 0x32b) - (Integer.lowestOneBit(seed) ^ acc));
            acc ^= acc - acc + ((h | low) ^ h & 0xe0);
            sb.append(c);
            if (((Integer.rotateLeft(h, 23) + acc ^ low - ((low | low) ^ low & 0x2a7)) & 4) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece when the last character did not trigger a cut.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Digests the first 32 longs, visited from last to first, after folding each to its XORed
     * halves, lo.
     */
    public long hashLongsDeep(long[] src) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int h = 783292517;
        int acc = reversed ^ 0x2eb01865;
        int len = src == null ? 0 : Math.min(src.length, 32);
        for (int i = 0; i < len; i++) {
            long v = src[len - 1 - i];
            int lo = (int) (v ^ v >>> 32);
            seed = (acc ^ lo) - (Integer.lowestOneBit(this.seed) ^ acc);
            acc ^= (seed << (lo & 31)) - (Integer.lowestOneBit(this.seed) ^ seed);
            int j = 4;
            // Four rounds with j 4, 3, 2 and 1; seed is rotated right by j each time.
            do {
                acc ^= acc * lo;
                seed -= Integer.rotateRight(seed, j & 31);
            } while (--j > 0);
            h += ((seed | acc) ^ seed & 0x37e) + (this.seed + seed) * 591;
            for (int k = 0; k < 4; k++) {
                // (seed ^ seed) is 0, so the first branch runs whenever acc is non-zero.
                if ((seed ^ seed) != acc) {
                    acc -= seed - acc - ((this.seed | acc) ^ acc & 0x180);
                } else {
                    seed = seed * acc + (acc << (h & 31));
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 28) ^ seed ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Digests up to 16 by 16 cells, reading rows left to right and skipping null rows. The local
     * seed is reset to acc + h at each cell and then folded with four derived values.
     */
    public long hashNestedAlt(int[][] grid) {
        int seed = this.seed;
        int reversed = Integer.reverse(seed);
        int h = 783292265;
        int acc = reversed ^ 0x2eb01769;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int[] arr = new int[4];
                int v = grid[r][c];
                seed = acc + h;
                int base = this.seed;
                int t = h ^ ((acc | base) ^ acc & 0x16b);
                int u = t + (t ^ seed);
                h = (acc + base) * 953 - (u & 0x2d1 ^ (u | seed));
                arr[0] = Integer.rotateLeft(seed, base & 31);
                // Signed shift of h by v's low five bits; this is the only place the cell value
                // enters.
                arr[1] = h >> (v & 31);
                arr[2] = acc << (acc & 31);
                arr[3] = h * acc;
                for (int k = 0; k < 4; k++) {
                    seed = acc - seed - (arr[k] + acc);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 7) + acc ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to a mixed int, one output per input, with h, acc and seed
     * carried between elements. Null gives an empty array.
     */
    public int[] mixInts(int[] data) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int h = 783292548;
        int acc = reversed ^ 0x2eb01884;
        int len = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int v = data[i];
            acc -= Integer.rotateRight(seed, seed & 31);
            int t = h ^ Integer.rotateRight(h, v & 31) - (Integer.reverse(acc) ^ h);
            int sum = t + v;
            int m;
            // t + v wraps, so large values can also fall into the first branch.
            if (sum <= 19) {
                m = seed ^ this.seed * t;
                acc -= (t + m) * 679 - sum;
            } else {
                m = seed - acc + (Integer.highestOneBit(t) ^ t);
            }
            int k = 2;
            int base;
            // Two rounds, with k 2 and 1; afterwards base holds the field seed for use in h.
            do {
                int w = (m | m) ^ m & 0x3ca;
                base = this.seed;
                int z = m + (w + (t - base));
                m = z ^ t + t - (z + z) * 43;
            } while (--k > 0);
            h = t - (v ^ t) - (Integer.lowestOneBit(base) ^ m);
            seed = m * acc - acc * h;
            out[i] = Integer.rotateLeft(h, 7) + acc ^ seed;
        }
        return out;
    }

    /**
     * Mixes one int under the seed. The first loop updates acc while k ^ acc is not 24; k changes
     * only on passes where it equals 24.
     */
    public int foldInt(int value) {
        int k = value ^ this.seed;
        int acc = Integer.reverse(k) ^ 0x2eb01842;
        for (int i = 0; i < 4; i++) {
            if ((k ^ acc) != 24) {
                acc ^= k << (k & 31);
            } else {
                k -= Integer.rotateRight(k, 2) - Integer.rotateLeft(k, 2);
            }
        }
        int seed = this.seed;
        int t = 783292482 + ((783292482 << (seed & 31)) + (783292482 + k));
        int m = acc + (k + k) * 685 - (t + t) * 123;
        // Parsed as ((m + seed) * 9 - (t >> (seed & 31))) ^ (rotateLeft(t ^ seed * m, 12) + m).
        return (m + seed) * 9 - (t >> (seed & 31)) ^ Integer.rotateLeft(t ^ seed * m, 12) + m;
    }

    /**
     * Counts items by a tagged key. Each of the first 32 items is trimmed, with null as the empty
     * string, and suffixed with a lowercase hex tag from 0 to 1f chosen by mixed state. The map
     * counts how often each key occurs, and LinkedHashMap keeps keys in first-seen order. The item
     * " a " with tag 17 gives the key "a11".
     */
    public Map<String, Integer> countTagged(String[] items) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int h = 783292795;
        int acc = reversed ^ 0x2eb0197b;
        int len = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String item = items[i];
            int hash;
            if (item == null) {
                hash = 0;
            } else {
                // String.hashCode is how an item's text enters the mixing; null contributes 0.
                hash = item.hashCode();
            }
            int t = (seed ^ Integer.reverse(this.seed)) + Integer.rotateRight(h, acc & 31);
            if ((Integer.lowestOneBit(acc) ^ h) > hash) {
                acc = h - hash;
                t = Integer.rotateRight(t, h & 31) - acc * acc;
            } else {
                h = (h + acc) * 391;
            }
            h += Integer.rotateRight(acc, hash & 31);
            seed = t ^ (Integer.bitCount(hash) ^ t);
            int u = acc ^ (hash ^ acc) + (acc ^ acc);
            for (int k = 1; k >= 0; k--) {
                if (u << (u & 31) == h) {
                    seed = (seed | u) ^ u & 0x114 ^ u - this.seed;
                } else {
                    u += (h << (k & 31)) - (h + seed);
                }
            }
            acc = h * h;
            String raw = items[i];
            // trimmed item tagged with a 5-bit hex suffix
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 22) + acc ^ seed) & 31);
            // A missing key starts at 1, and an existing count is incremented.
            Integer count = map.get(key);
            int next = 1;
            if (count != null) {
                next = 1 + count.intValue();
            }
            map.put(key, next);
        }
        return map;
    }

    /**
     * Counts the first 64 characters, in forward order, into fourteen buckets. Each character adds
     * (acc & 3) + 1, with acc recomputed for each character, so the totals lie between len and 4 *
     * len.
     */
    public int[] histogram14(String s) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 783292272;
        int acc = bits ^ 0x2eb01770;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] out = new int[14];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int t = h - (acc * acc + (Integer.reverse(c) ^ acc));
            int m = acc - (Integer.rotateRight(t, seed & 31) ^ (t ^ seed));
            seed ^= (seed >>> (this.seed & 31)) - (seed - c);
            int shift = c & 31;
            for (int k = 0; k < 4; k++) {
                m += Integer.rotateLeft(m, t & 31);
            }
            int sum = seed + t;
            acc = m + sum;
            // The low two bits of highestOneBit(c) ^ seed pick one of four updates.
            switch ((Integer.highestOneBit(c) ^ seed) & 3) {
                case 0:
                    t = acc << (acc & 31) ^ sum * 541;
                    break;
                case 1: {
                    int base = this.seed;
                    seed += ((t | base) ^ t & 0x16d) + (seed - base);
                    break;
                }
                case 2:
                    seed ^= acc + acc + acc * t;
                    break;
                default:
                    acc -= (seed + seed) * 123 + (t >>> shift);
                    break;
            }
            h = t + (acc ^ seed);
            // Clearing the sign bit keeps % 14 in 0..13.
            out[((Integer.rotateLeft(h, 1) ^ seed ^ acc) & 0x7fffffff) % 14] += (acc & 3) + 1;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, taken from last to first, into pieces, cutting after a
     * character when the low three bits of the mixed value are zero. Concatenating the pieces
     * gives that prefix reversed. Null or empty input gives an empty array.
     */
    public String[] splitByHash(String s) {
        int seed = this.seed;
        int bits = Integer.bitCount(seed);
        int h = 783292942;
        int acc = bits ^ 0x2eb01a0e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            switch ((Integer.lowestOneBit(seed) ^ h) & 3) {
                case 0: {
                    int t = Integer.bitCount(acc) ^ acc;
                    acc = (acc ^ Integer.lowestOneBit(c)) + t;
                    break;
                }
                case 1:
                    seed = seed + this.seed + (h ^ h);
                    break;
                case 2:
                    acc -= (this.seed ^ h) + (acc + c);
                    break;
                case 3:
                    h = seed * c;
                    break;
                default:
                    h = h * c + (seed << (seed & 31));
                    break;
            }
            // h is recomputed from seed, c and acc, but its value after the switch still enters
            // through (h + c) * 509.
            h = seed * c - (h + c) * 509 - (acc + seed) * 99;
            seed = h + h - (seed << (this.seed & 31));
            for (int k = 0; k < 3; k++) {
                seed += ((h | seed) ^ h & 0x165) + Integer.rotateRight(h, c & 31);
                acc += (acc | h) ^ acc & 0x142;
            }
            sb.append(c);
            if (((Integer.rotateLeft(h, 15) ^ seed ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece when the last character did not trigger a cut.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Encodes the first 64 characters, in forward order, into as many characters in 32..95, each
     * (x & 63) + 32. Null or empty input gives an empty string.
     */
    public String encodeString(String s) {
        int seed = this.seed;
        int reversed = Integer.reverseBytes(seed);
        int h = 783293022;
        int acc = reversed ^ 0x2eb01a5e;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            seed = seed - (Integer.lowestOneBit(c) ^ h) - (((this.seed | h) ^ h & 0x3e4) + acc * h);
            int t = acc ^ (Integer.reverseBytes(h) ^ h);
            // The first branch runs only when seed shifted right by h's low five bits equals the
            // character code exactly.
            if (seed >>> (h & 31) == c) {
                h += h * h ^ (h ^ seed);
                acc = t - ((Integer.bitCount(h) ^ t) - (seed - c));
            } else {
                acc = t ^ Integer.rotateLeft(seed, c & 31);
            }
            for (int k = 0; k < 3; k++) {
                seed += (h ^ seed) - (seed + seed);
                acc -= h * acc ^ (Integer.reverse(this.seed) ^ h);
            }
            sb.append((char) (((Integer.rotateLeft(h, 26) - acc ^ seed) & 63) + 32));
        }
        return sb.toString();
    }
}
