/*
 * Deterministic integer bit-mixing over a single int seed field: hashes, packed 64-bit digests,
 * byte and string encodings, chunk splitting, pseudo-random long sequences, and arrays that are
 * mixed and then sorted. Each method copies seed and some constants into local registers, folds
 * the input through them in one pass, and derives its output from the final register values. No
 * method writes seed. Because seed is public and mutable, reassigning it changes every later
 * result. Inputs are capped before looping: arrays at 32 elements, matrices at 16 by 16, strings
 * at 64 chars, and counts at 64. A null array or string is treated as empty.
 */
package app.hash68;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash114.Scrambler2;

// Deterministic bit-mixing routines keyed by a fixed seed.
public final class MixHasher3 {

    // ===== state =====
    public int seed = 0x000BB3DD;
    public final long baseKey = 710583441L;

    // 1) Split into buckets by mixed index
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        // The registers start from seed only, so two calls with the same data return the same map.
        // The reversed seed is XORed with a constant so that t does not simply mirror h.
        int h = this.seed,
                t = Integer.reverse(h) ^ 0x2A5AA57D;
        int a = 710583677;
        // Only the first 32 elements can reach the output; a null array gives an empty map.
        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        // A TreeMap keeps the bucket keys in ascending order. A bucket that receives no element
        // has no key at all.
        final Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            if ((a ^ h) >= a) {
                // Java evaluates a & 0x1CA before the XOR, because & binds tighter than ^.
                int j = a - ((a | a) ^ a & 0x1CA);
                a = j + (this.seed + j);
            } else {
                t -= Integer.rotateRight(a, h & 31) ^ ((a | a) ^ a & 0xC2);
            }
            h = Integer.rotateRight(a, h & 31) - Integer.rotateLeft(t, t & 31);
            t ^= Integer.rotateLeft(a, a & 31);

            // bucket id from the mixed state
            int b = (Integer.rotateLeft(a, 18) - t ^ h) & 0x7FFFFFFF;
            // For example, b = 23 gives bucket 3, and b = 40 gives bucket 0.
            int bucket = b % 10;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            // push transformed value: (value ^ t)
            list.add(data[n - 1 - i] ^ t);
        }
        return out;
    }

    /**
     * Folds up to a 16 by 16 block of the matrix into h, t and x, then packs a 64-bit result. Rows
     * that are null are skipped, and rows of different lengths are allowed.
     */
    public long digestMatrix(int[][] m) {
        int h = this.seed,
                t = Integer.reverse(h) ^ 0x2A5AA4C1;
        int x = 710583489;
        final int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Each row is read right to left over its first cols entries. A 20-wide row gives
                // cols = 16 and reads indices 15 down to 0.
                int v = m[r][cols - 1 - c];

                int u = (t - this.seed) - (t - v);
                t = (t | u) ^ u & 0x26B;
                // Three rounds run. After the first, t depends only on h, seed and k, so the value
                // of t from the line above reaches u only through the first XOR.
                for (int k = 3; k > 0; k--) {
                    u ^= t;
                    t = Integer.rotateLeft(h, this.seed & 31) ^ (Integer.reverse(k) ^ h);
                }

                int w = u - t * h;
                x = this.seed + w ^ w;
                // Two passes run. x only grows when t - h differs from x. Shift amounts are masked
                // to 0 to 31, matching what Java does for int shifts anyway.
                for (int k = 0; k < 2; k++) {
                    if (t - h == x) {
                        t *= this.seed;
                    } else {
                        x += t >> (k & 31);
                    }
                }

                h += (t >>> (h & 31)) + this.seed * h;
            }
        }
        int out = Integer.rotateLeft(x, 17) - t ^ h;
        // The high word holds out and the low word holds x. The mask stops a negative x from
        // sign-extending: with x = -1, x & 0xFFFFFFFFL is 0x00000000FFFFFFFF, whereas (long) -1
        // would flip all of the high word.
        return (((long) out) << 32) ^ (x & 0xFFFFFFFFL);
    }

    // 3) Byte cipher
    public byte[] scrambleBytes(byte[] b, int key) {
        // The key is XORed with seed, so the same key gives different output under a different
        // seed.
        int x = (key ^ this.seed), h = 710583961,
                t = Integer.bitCount(x) ^ 0x2A5AA699;
        // The output has the capped length n. Input bytes past index 31 produce nothing, and a
        // null input returns an empty array.
        final int n = (b == null) ? 0 : Math.min(b.length, 32);
        byte[] o = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte widens with its sign, so v ranges from -128 to 127.
            int v = b[i];

            int u = h - (x * v - (t << (t & 31)));
            h = u - (u + t);
            t ^= (v + h) * 303 - Integer.rotateRight(x, this.seed & 31);

            x = x + (t + this.seed) * 315;
            // The product wraps on overflow and can turn negative, so this branch is not limited
            // to small t + x.
            if ((t + x) * 421 < 10) {
                t = t ^ (x - this.seed);
                t += (v + t) * 203;
            } else {
                h -= (h - h + (h >>> (this.seed & 31)));
            }

            // The cast keeps only the low 8 bits of the mixed int.
            o[i] = (byte) (Integer.rotateLeft(h, 31) - t ^ x);
        }
        return o;
    }

    // 4) String chunking by a per-char fold
    public List<String> splitChunks(String s) {
        int a = this.seed,
                b = Integer.bitCount(a) ^ 0x2A5AA505;
        int f = 710583557;
        // A null string becomes empty and yields an empty list.
        s = (s == null) ? "" : s;
        final int n = Math.min(s.length(), 64);
        final List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            int p = a - ((a ^ a) - Integer.rotateLeft(b, b & 31));
            int q = p - Integer.rotateLeft(b, p & 31);
            int shift = f & 31;
            // Because >>> binds tighter than ^, b >>> shift is computed first and then XORed with
            // the lowest bit of b and with f.
            a = q - (Integer.lowestOneBit(b) ^ f ^ b >>> shift);
            int zero = f - f;
            b = zero - (Integer.lowestOneBit(f) ^ f);
            f += Integer.rotateLeft(b, shift) - zero;
            Integer.rotateLeft(a, ch & 31);
            Integer.rotateLeft(f, this.seed & 31);
            Integer.lowestOneBit(ch);

            // Four accumulation rounds on f. Each round XORs f with the lowest set bit of b and
            // adds that value to f.
            for (int k = 0; k < 4; k++) {
                f += Integer.lowestOneBit(b) ^ f;
            }

            cur.append(ch);
            // A chunk closes when the low two bits of the folded state are zero. Every chunk is
            // non-empty, and joining the chunks in order rebuilds the first n characters of s.
            if (((Integer.rotateLeft(f, 10) + b ^ a) & 3) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished tail is kept, so no character is dropped.
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Produces min(max(count, 0), 64) packed longs. count also seeds t, so asking for 5 versus 6
     * values gives different sequences, not a prefix of one another.
     */
    public List<Long> generateLongs(int count) {
        int t = (this.seed ^ count);
        int k = (Integer.reverseBytes(t) ^ 0x2A5AA67F);
        final List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int r = t - k - (this.seed + k);
            // The shift is arithmetic, so for a negative r the copied sign bits are folded in as
            // well.
            r = r ^ (r >> (i & 31));
            r = r ^ (t + r - (k << (k & 31)));
            for (int j = 0; j < 4; j++) {
                if ((r ^ t) > r) {
                    r ^= (r ^ i) + this.seed * r;
                } else {
                    r = (Integer.lowestOneBit(k) ^ t) + (r ^ Integer.lowestOneBit(t));
                }
            }
            // k and t are rebuilt from r at the end of each step, which chains every element to
            // the one before it.
            k = Integer.rotateLeft(t, r & 31);
            t = Integer.rotateLeft(r, this.seed & 31) + Integer.rotateLeft(k, k & 31);

            final long hi = (long) (Integer.rotateLeft(r, 18) + k ^ t);
            final long lo = r & 0xFFFFFFFFL;
            // hi is a sign-extended int, but shifting left by 32 discards its upper half. lo is
            // masked so it only fills the low 32 bits.
            out.add((hi << 32) ^ lo);
        }
        return out;
    }

    /**
     * Three rounds of reverse, rotate and shift mixing over a single int, with seed applied at
     * entry and again at exit.
     */
    public int mixInt(int x) {
        int s = x ^ this.seed;
        int t = Integer.reverseBytes(s) ^ 0x2A5AA4E2;
        int m = 710583522;
        int u = s ^ (s + 710583522);

        for (int i = 0; i < 3; i++) {
            m ^= (Integer.reverse(t) ^ t);
            // This is an arithmetic shift of u by a count that depends on t, followed by an XOR
            // with m rotated by its own low bits.
            u = (u >> (t & 31)) ^ Integer.rotateLeft(m, m & 31);
        }
        int z = m ^ ((t >>> (t & 31)) + u * m);
        return (u - (z - this.seed)) ^ (Integer.rotateLeft(z, 8) + t);
    }

    /**
     * count seeds h0 and also bounds the length, which is clamped to 0 to 64.
     */
    public List<Long> generateHashes(int count) {
        int h0 = this.seed ^ count;
        int x = Integer.bitCount(h0) ^ 0x2A5AA748;
        int y = 710584136;
        final List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int a = y + ((Integer.reverseBytes(y) ^ x) + (y + x));
            // The rotate distance n - 1 - i depends on the total length, so element i differs
            // between calls with different counts.
            a ^= Integer.rotateRight(a, (n - 1 - i) & 31) + (h0 + h0) ^ (h0 - this.seed);
            for (int r = 2; r > 0; r--) {
                // Two rounds: x advances by a product of h0 and seed, while h0 takes in the
                // reversed seed and a.
                x = x + ((h0 + this.seed) * 29);
                h0 = h0 + (Integer.reverseBytes(this.seed) ^ a);
            }
            for (int r = 4; r > 0; r--) {
                h0 = h0 - ((h0 << (x & 31)) ^ (a >>> (this.seed & 31)))
                        - (Integer.reverse(x) ^ x);
            }
            // h0 ^ h0 is zero, so y becomes a minus the XOR of the reversed seed with x.
            y = a - ((Integer.reverse(this.seed) ^ x) - (h0 ^ h0));

            final long hi = (long) (Integer.rotateLeft(y, 21) ^ h0 ^ x);
            final long lo = y & 0xFFFFFFFFL;
            out.add((hi << 32) ^ lo);
        }
        return out;
    }

    /**
     * Combines two ints symmetrically at entry through hi ^ lo; lo alone then sets a rotate
     * distance near the end.
     */
    public int combineInts(int lo, int hi) {
        int v = (hi ^ lo) ^ this.seed,
                k = Integer.bitCount(v) ^ 0x2A5AA4F3, p = 0x2A5AA4F3,
                j = k & 31;
        // j is the low five bits of k, so the shift count runs from 0 to 31.
        p = p << j;
        k ^= (Integer.highestOneBit(v) ^ v);
        p = p + ((p - k) ^ Integer.rotateRight(v, this.seed & 31));
        for (int i = 0; i < 3; i++) {
            k += (v + v);
        }
        int i = 2;
        // The do-while body runs exactly twice: i starts at 2, after the first pass --i gives 1,
        // which is still positive, and after the second pass it reaches 0.
        do {
            k ^= (v * v);
            v += (this.seed ^ k) + ((v | v) ^ v & 0x1DB);
        } while (--i > 0);
        k -= Integer.rotateLeft(v, lo & 31);
        return v ^ (Integer.rotateLeft((p - (v - p)), 13) + k);
    }

    /**
     * Folds a and b through two update rounds of v and x, then four conditional rounds of t and y.
     * a is also fed in separately, so the result is not symmetric in its arguments.
     */
    public int foldPair(int a, int b) {
        int v = this.seed ^ (a ^ b),
                t = 710584122,
                x = Integer.reverse(v) ^ 0x2A5AA73A;
        for (int i = 2; i > 0; i--) {
            x = x ^ Integer.highestOneBit(t);
            x += (v + a) * 697;
            v ^= Integer.rotateRight(t, v & 31) + (t + x);
        }
        int y = (x ^ (t - a) + ((0x2A5AA73A | this.seed) ^ 0x200)) - (this.seed + t);
        for (int i = 4; i > 0; i--) {
            int s = t + v;
            // The sum wraps, so s <= t holds whenever t + v overflows or v is not positive.
            if (s <= t) {
                y -= s * 389 ^ t * a;
            } else {
                t -= (y + t);
            }
        }
        return v ^ (Integer.rotateLeft(t - a ^ t, 27) - y);
    }

    /**
     * The input x selects the shift count at the end, while x ^ seed drives the main state.
     */
    public int mixSingle(int x) {
        int k = x ^ this.seed;
        int b = Integer.reverseBytes(k) ^ 0x2A5AA50E;
        int c = 0x2A5AA50E;

        int a = k - (Integer.rotateRight(b, k & 31) + ((0x2A5AA50E | b) ^ 0x104));
        // The comparison is signed, so the branch depends on the sign of b as well as its size.
        if ((0x2A5AA50E ^ this.seed) <= b) {
            a = (a ^ Integer.bitCount(this.seed)) - 1421167132;
            b = b ^ (Integer.bitCount(this.seed) ^ a);
        } else {
            c = 0x2A5AA50E ^ (a - this.seed);
        }
        for (int i = 3; i > 0; i--) {
            if (b + c <= a) {
                b -= this.seed ^ c;
            } else {
                a ^= a ^ a;
            }
        }
        // Java masks the shift count to five bits; x & 31 makes that explicit.
        int u = (b << (x & 31)) - (c ^ this.seed);
        int w = b ^ ((b ^ u) + (b - this.seed));
        int z = ((w + w) * 19) + (u ^ Integer.highestOneBit(c));
        return Integer.rotateLeft(c, 15) + w ^ z;
    }

    /**
     * Returns mixed values, not the inputs, sorted ascending or in reverse. The output has
     * min(length, 32) entries.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int d = this.seed;
        int x = 710583765;
        int h = Integer.reverseBytes(d) ^ 0x2A5AA5D5;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int c = h + (h - x - ((h | x) ^ h & 0x2E2));
            d -= x ^ v;
            // The mask yields 0 to 3, and default covers 3.
            switch ((d ^ v) & 3) {
                case 0:
                    d -= x << (d & 31);
                    break;
                case 1:
                    d = x << (x & 31);
                    break;
                case 2:
                    x ^= c >> (c & 31);
                    break;
                default:
                    c ^= Integer.rotateLeft(c, c & 31);
                    break;
            }

            int u = c - ((d << (d & 31)) + (x ^ v));
            h = u + (x * v - (u - v));
            out[i] = Integer.rotateLeft(x, 13) + h ^ d;
        }
        // Selection sort. For each slot it finds the smallest remaining value (or largest, if
        // descending) and swaps it in. Ascending [5, 1, 3] becomes [1, 5, 3], then [1, 3, 5].
        // Strict comparison keeps best on the first of equal values.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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
     * Like the other count-driven generators, it returns up to 64 packed longs seeded by count.
     */
    public List<Long> generateSequence(int count) {
        int t = (this.seed ^ count);
        int v = Integer.reverse(t) ^ 0x2A5AA811;
        int x = 710584337;
        final List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // back counts down from n - 1 to 0, tying each element to its distance from the end.
            int back = n - 1 - i;
            int r = v ^ (x ^ back ^ (t + this.seed) * 857);
            int s = t + (r >>> (t & 31));
            x -= ((x | s) ^ x & 0x106) - Integer.rotateRight(r, this.seed & 31);
            int w = r + (x + r ^ ((this.seed | s) ^ s & 0x313));
            for (int j = 4; j > 0; j--) {
                if (w + s < x) {
                    w -= Integer.highestOneBit(w) ^ s ^ ((w | w) ^ w & 0x37A);
                } else {
                    x ^= x + w;
                }
            }

            t = s ^ x + x + (s + back) * 781;
            // This is a signed comparison of x ^ w against x, so it depends on the sign bits of
            // both.
            if ((x ^ w) >= x) {
                t += w + back;
                v = w ^ (Integer.highestOneBit(back) ^ w);
            } else {
                v = w - (x - x - (back + t) * 7);
            }

            // Packs the mixed hi word above the raw x as the low word.
            final long hi = (long) (Integer.rotateLeft(x, 9) - v ^ t);
            final long lo = x & 0xFFFFFFFFL;
            out.add((hi << 32) ^ lo);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into q, r and k, then runs Euclid's algorithm on offset magnitudes of a
     * and b, and XORs the gcd with the mixed ints.
     */
    public long gcdHash(int a, int b) {
        int w = a ^ b ^ this.seed,
                h = 710584046,
                v = Integer.reverse(w) ^ 0x2A5AA6EE;
        // Two rounds. Each round either raises w or lowers h, depending on a signed comparison
        // with wrapping products.
        for (int i = 2; i > 0; i--) {
            if (h * this.seed < v) {
                w += v >> (a & 31);
            } else {
                h -= v + w - v * this.seed;
            }
        }
        int p = h + v * h;
        int q = w ^ (v >>> (w & 31) ^ Integer.rotateRight(p, this.seed & 31));
        int k = v + (Integer.rotateLeft(v, a & 31) + v * this.seed);
        int r;
        if (k - a > p) {
            k += q << (q & 31);
            r = Integer.rotateRight(p, this.seed & 31);
        } else {
            r = p + ((k + a) * 853 - (q + q));
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (q & 0xFF) + 1 makes both operands at least 1, so hb starts non-zero.
        long ha = (Math.abs((long) a) + (q & 0xFF) + 1L);
        long hb = (Math.abs((long) b) + (r & 0xFF) + 1L);
        // Euclid's algorithm
        while (hb != 0) {
            // Example: ha = 12 and hb = 18 give (18, 12), then (12, 6), then (6, 0), which leaves
            // ha = 6.
            long tmp = ha % hb;
            ha = hb;
            hb = tmp;
        }
        // Addition binds tighter than ^, so the rotated r is added to k before the XORs. The int
        // side widens to long with its sign.
        return ha ^ (q ^ Integer.rotateLeft(r, 9) + k);
    }

    /**
     * Maps each of the first 32 elements to one mixed int. Every output depends on all earlier
     * elements through d, h and x.
     */
    public int[] transformInts(int[] a) {
        int d = this.seed,
                h = Integer.reverse(d) ^ 0x2A5AA73A;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        final int[] out = new int[n];
        int x = 710584122;
        for (int i = 0; i < n; i++) {
            int v = a[i],
                    h0 = h + ((h + this.seed) * 275 - (this.seed ^ d));
            // Three rounds, each subtracting (d | d) ^ (d & 0x274) from h0.
            for (int i2 = 3; i2 > 0; i2--) {
                h0 -= (d | d) ^ d & 0x274;
            }
            int k = x ^ (d * x ^ (d + d) * 209);
            // This loop body runs once, with j = 1 and left = 0.
            for (int j = 1; j > 0; j--) {
                int left = j - 1;
                h0 = Integer.rotateLeft(d, k & 31) ^ (Integer.reverse(v) ^ k);
                d ^= (h0 ^ k) - ((k | left) ^ k & 0x34A);
            }
            x = k + (h0 ^ this.seed);
            h = (x | this.seed) ^ x & 0x6B ^ (d + d) * 117;
            out[i] = (Integer.rotateLeft(x, 26) + h ^ d);
        }
        return out;
    }

    /**
     * Returns one printable character per input character, up to 64. Each output char depends on
     * every earlier char through a, d and x.
     */
    public String encodeString(String s) {
        int a = this.seed,
                d = Integer.reverseBytes(a) ^ 0x2A5AA4EC;
        int x = 710583532;
        s = (s == null) ? "" : s;
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = a ^ (x + a) * 479 + (x - c);
            int q = p - (Integer.reverse(x) ^ x ^ p - x);
            a = q + ((q | c) ^ q & 0x277);
            int shift = a & 31;
            d = d ^ (x * d ^ d * d) ^ x * x + Integer.rotateLeft(a, shift);
            // The product is masked to 0 to 3, so the case chosen depends on both the char and the
            // state.
            switch (a * c & 3) {
                case 0:
                    a = this.seed + d - (a & 0x2F4 ^ (c | a));
                    break;
                case 1:
                    d = this.seed ^ a;
                    break;
                case 2:
                    d += (Integer.highestOneBit(c) ^ d) - d * d;
                    break;
                case 3:
                    a = Integer.rotateLeft(a, this.seed & 31) ^ a << shift;
                    break;
                default:
                    x -= (this.seed + x) * 255 ^ Integer.rotateLeft(x, shift);
                    break;
            }

            // t is built before the loop, so the three rounds use fixed snapshots of x, d and seed
            // + a.
            int[] t = {Integer.rotateRight(x, this.seed & 31), d >>> (this.seed & 31), this.seed + a};
            for (int i2 = 0; i2 < 3; i2++) {
                a = x - a - (t[i2] + d) * 5;
            }
            // Masking to 63 and adding ' ' (32) keeps every output char between ' ' and '_' (95).
            char out = (char) (' ' + ((Integer.rotateLeft(x, 23) - d ^ a) & 63));
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * The argument is first replaced by the result of a freshly constructed Scrambler2's mixInt,
     * so this result depends on that class as well as on seed.
     */
    public int mixValue(int x) {
        x = new Scrambler2().mixInt(x);
        int k = x ^ this.seed;
        int idx = Integer.reverse(k) ^ 0x2A5AA6D4;
        int h = 710584020;
        // Three rounds with i = 3, 2 and 1. Integer.highestOneBit(i) gives 2, 2 and 1.
        for (int i = 3; i > 0; i--) {
            idx ^= (idx | h) ^ idx & 0x33E;
            h += (Integer.highestOneBit(i) ^ idx) + ((this.seed | k) ^ k & 0x266);
        }
        int p = k - (Integer.rotateLeft(k, idx & 31) + (k - idx));
        int q = idx ^ (h ^ h);
        int w = q + ((q + p) * 95 - q * h);
        int z = Integer.rotateRight(h - Integer.rotateLeft(w, x & 31), this.seed & 31) + (w + x) * 233;
        // Four rounds. z and x stay fixed, so p falls by z - x each round.
        for (int i = 4; i > 0; i--) {
            p -= z - x;
            w ^= Integer.lowestOneBit(z) ^ z;
        }
        return Integer.rotateLeft(z, 21) ^ p ^ w;
    }

    /**
     * Up to 64 packed longs, chosen step by step by the rotated-k switch.
     */
    public List<Long> generateSeries(int count) {
        int t = (this.seed ^ count);
        int k = Integer.reverse(t) ^ 0x2A5AA78F;
        int x = 710584207;
        final List<Long> out = new ArrayList<Long>();
        final int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int v = t ^ (t * x);
            // Masked to 0 to 3, which selects one of four update rules for k or x.
            switch (Integer.rotateLeft(k, x & 31) & 3) {
                case 0:
                    k += (x + v) * 255;
                    break;
                case 1:
                    x ^= k + x;
                    break;
                case 2:
                    k -= (x | x) ^ x & 0x2F9 ^ this.seed * x;
                    break;
                case 3:
                    x += v - this.seed + ((k | v) ^ k & 0x315);
                    break;
                default:
                    x -= k >>> (v & 31);
                    break;
            }

            // Adding i makes even a repeating state yield a different x at each position.
            int y = x + i;
            x = y + (Integer.highestOneBit(y) ^ k);
            t = v - (k + k) * 495;

            final long hi = (long) (Integer.rotateLeft(x, 13) ^ t ^ k);
            final long lo = x & 0xFFFFFFFFL;
            out.add((hi << 32) ^ lo);
        }
        return out;
    }

    /**
     * Builds mixed values from the first 32 elements, then insertion-sorts them.
     */
    public int[] insertionSortInts(int[] a, boolean descending) {
        int d = this.seed,
                h = Integer.reverseBytes(d) ^ 0x2A5AA748;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        final int[] out = new int[n];
        int x = 710584136;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int k = h & 0x303 ^ (this.seed | h);
            for (int j = 4; j > 0; j--) {
                // Four rounds. k ^ k is zero, so d is XORed with seed ^ x in each of them.
                k -= d - this.seed;
                d ^= (k ^ k) + (this.seed ^ x);
            }
            int shift = d & 31;
            h = k ^ Integer.rotateLeft(d, shift) - Integer.rotateRight(d, shift);
            x -= h ^ x;
            out[i] = Integer.rotateLeft(x, 17) - h ^ d;
        }
        // Insertion sort. Larger values (or smaller, if descending) shift right until key fits.
        // [3, 1, 2] ascending becomes [1, 3, 2], then [1, 2, 3]. The strict comparison leaves
        // equal values in their original order.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 entries, each row read right to left, and packs z over q.
     */
    public long digestRows(int[][] m) {
        int x = this.seed,
                y = Integer.reverse(x) ^ 0x2A5AA86B,
                q = 710584427;
        final int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                int p = Integer.rotateLeft(y, x & 31) + (x >> (v & 31));
                q = x * p;
                int zero = x - x;
                int k = 0;
                // After these three passes p is zero, so y below becomes -q.
                while (k < 3) {
                    k++;
                    p = zero;
                }
                y = p - (p + q);
            }
        }
        // The addition runs before the XOR. q also fills the low word.
        int z = Integer.rotateLeft(q, 30) + y ^ x;
        return (((long) z) << 32) ^ (q & 0xFFFFFFFFL);
    }

    /**
     * Maps each of the first 32 elements to one mixed int. d, x and k carry the state between
     * elements.
     */
    public int[] transformArray(int[] a) {
        int d = this.seed;
        int x = Integer.bitCount(d) ^ 0x2A5AA6C8;
        int k = 710584008;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            d -= this.seed + x + (d + v) * 105;
            int p = Integer.rotateLeft(k, x & 31) - (x ^ x);
            x = (d >> (p & 31)) + (p + p) * 377;
            // reverseBytes moves the low byte of v to the top, so small inputs still affect the
            // high bits of k.
            k += Integer.reverseBytes(v) ^ k;
            for (int i2 = 2; i2 > 0; i2--) {
                // Arithmetic shift by the seed's low five bits. With the default seed that is 29,
                // which leaves only a few top bits and the sign.
                int q = x >> (this.seed & 31);
                x = q ^ (d + q ^ q * q);
            }
            out[i] = Integer.rotateLeft(k, 12) - x ^ d;
        }
        return out;
    }

    /**
     * Single-int hash. The input enters through seed ^ x, its highest set bit, its reversal and a
     * shift count of x & 31.
     */
    public int hashInt(int x) {
        int h = (this.seed ^ x);
        int k = Integer.bitCount(h) ^ 0x2A5AA6C1;
        int y = k - ((Integer.highestOneBit(x) ^ k) - (k << (x & 31)))
                + (Integer.reverse(x) ^ h ^ ((h | 0x2A5AA6C1) ^ h & 0x1CC));
        for (int i = 2; i > 0; i--) {
            int p = y ^ 0x2A5AA6C1;
            y -= p + (y - this.seed);
            // Both rounds XOR h with the same rotated constant, so together they cancel and h ends
            // equal to seed ^ x.
            h = h ^ Integer.rotateRight(710584001, this.seed & 31);
        }
        int z = 710584001 + y * 710584001;
        return (z ^ h) ^ (h ^ Integer.rotateLeft(z, 19));
    }

    /**
     * Builds mixed values from the first 32 elements, then insertion-sorts them as
     * insertionSortInts does.
     */
    public int[] sortMixed(int[] a, boolean descending) {
        int d = this.seed;
        int h = Integer.bitCount(d) ^ 0x2A5AA7EF;
        int k = 710584303;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int b = h - (this.seed ^ h ^ h * h);
            int[] tmp = {k + d, d << (b & 31)};

            // tmp is fixed before the loop. Each entry's low five bits set one shift of d.
            for (int k2 = 0; k2 < 2; k2++) {
                d ^= (d >> (tmp[k2] & 31)) + (b + d) * 683;
            }
            d = (d + (d >> (this.seed & 31)) + this.seed) * 543;

            h = b - (k + k) * 387;
            int p = k - (Integer.bitCount(d) ^ k);
            // The product wraps, so this can hold or fail regardless of the magnitudes involved.
            if ((d + h) * 525 > d) {
                h ^= this.seed * p;
                k = p - ((d | d) ^ d & 0x1F3);
            } else {
                k = p + ((p + p) * 525 ^ this.seed * p);
            }

            out[i] = Integer.rotateLeft(k, 13) + h ^ d;
        }
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Splits the string read back to front into chunks; the chunks hold reversed text.
     */
    public List<String> splitReversed(String s) {
        int a = this.seed,
                b = Integer.bitCount(a) ^ 0x2A5AA5EE;
        s = (s == null) ? "" : s;
        final int n = Math.min(s.length(), 64);
        final List<String> chunks = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int f = 710583790;
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks from the last capped char to the first. For "abc", c is 'c', then
            // 'b', then 'a'.
            char c = s.charAt(n - 1 - i);
            int p = f - this.seed;
            b -= (a ^ c) - ((b | b) ^ b & 0x15F);
            f = p ^ (this.seed + p ^ p + p);
            Integer.highestOneBit(b);
            for (int k = 0; k < 3; k++) {
                b -= f * f + (b >> (b & 31));
            }

            cur.append(c);
            // Testing only the low bit closes a chunk far more often than the two-bit test in
            // splitChunks.
            if (((Integer.rotateLeft(f, 18) - b ^ a) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            chunks.add(cur.toString());
        }
        return chunks;
    }

    /**
     * Mixes the first 32 elements, then applies the same selection sort as sortInts.
     */
    public int[] sortBySelection(int[] a, boolean descending) {
        int d = this.seed,
                h = Integer.bitCount(d) ^ 0x2A5AA7B4;
        int x = 710584244;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            x ^= h - v + ((d ^ ((d | h) ^ d & 0x33D)) - this.seed);
            d = this.seed * x - (v + h);
            h += (Integer.reverseBytes(h) ^ x) + (h - x);
            // The condition (h ^ x) != x is equivalent to h being non-zero.
            if ((h ^ x) != x) {
                d -= h + x - (Integer.reverseBytes(h) ^ x);
                h -= Integer.rotateLeft(x, h & 31);
            } else {
                x = (x ^ Integer.reverse(x)) - (h + h) * 393;
            }
            out[i] = Integer.rotateLeft(x, 31) ^ d ^ h;
        }
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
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
     * The parameter seed and the field this.seed are distinct; both are folded into x at entry.
     */
    public int hashString(String s, int seed) {
        int x = seed ^ this.seed,
                d = Integer.reverse(x) ^ 0x2A5AA51E,
                q = 710583582;
        s = (s == null) ? "" : s;
        final int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int p = d ^ (x >> (x & 31) ^ (q ^ c));
            int w = q + ((x | p) ^ x & 0x356);
            for (int j = 1; j > 0; j--) {
                // x - this.seed differs from x exactly when the field seed is non-zero, so that
                // alone picks the branch.
                if (x - this.seed != x) {
                    x ^= x + c - (this.seed + w) * 9;
                } else {
                    w -= ((this.seed | w) ^ w & 0x3CB) - Integer.rotateRight(w, p & 31);
                }
            }
            q = w + ((Integer.reverseBytes(p) ^ x) - ((p | p) ^ p & 0xAC));
            d = p + (this.seed + x + ((c | p) ^ p & 0x98));
        }
        // Only the first 64 chars affect the hash. An empty or null string returns a value fixed
        // by the two seeds.
        return x ^ (Integer.rotateLeft(q, 31) - d);
    }

    /**
     * n enters both through x and directly through s and the final mask term.
     */
    public int mixCount(int n) {
        int x = this.seed ^ n;
        int k = 0x2A5AA52B ^ Integer.bitCount(x);
        // Subtracting a negative constant adds its magnitude, with wrapping.
        int h = (Integer.reverseBytes(x) ^ k) - -1462995655;
        int s = k + n;
        int v = s - (Integer.rotateRight(s, this.seed & 31) + (s - k));
        // Two rounds with j = 1, then j = 0, so highestOneBit(j) is 1, then 0.
        for (int i = 2; i > 0; i--) {
            int j = i - 1;
            if ((Integer.highestOneBit(j) ^ v) == h) {
                h ^= h ^ v;
            } else {
                h -= Integer.bitCount(j) ^ k ^ k << (h & 31);
            }
        }
        int w = v - (Integer.reverse(v) ^ v);
        return Integer.rotateLeft(h, 26) + (k - (((v | k) ^ v & 0x16F) - ((n | h) ^ h & 0x200))) ^ w;
    }

    /**
     * Encodes the string back to front, one char per input char, in the same range ' ' to '_' as
     * encodeString.
     */
    public String encodeReversed(String s) {
        int x = this.seed,
                m = Integer.reverseBytes(x) ^ 0x2A5AA78C;
        s = (s == null) ? "" : s;
        final int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int k = 710584204;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int d = m + ((x + m) * 219 - (k ^ c));
            x += (d ^ Integer.highestOneBit(d));
            for (int i2 = 2; i2 > 0; i2--) {
                // x - (i2 - 1) compares x - 1 and then x against d, as signed ints.
                if (x - (i2 - 1) <= d) {
                    x = (this.seed | k) ^ (k & 759);
                } else {
                    x = x + ((x ^ x) - (d - x));
                }
            }
            k ^= x - x - (x - this.seed);
            m = (d + ((c | k) ^ (k & 850)));

            char d2 = (char) (' ' + ((Integer.rotateLeft(k, 11) + m ^ x) & 63));
            sb.append(d2);
        }
        return sb.toString();
    }

    /**
     * Unlike digestMatrix and digestRows, this reads each row left to right.
     */
    public long digestPairs(int[][] m) {
        int w = this.seed,
                x = Integer.bitCount(w) ^ 0x2A5AA7E1,
                z = 710584289;
        final int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                int p = x + (x + x),
                        y = w ^ ((w | w) ^ w & 0x295);
                for (int i = 0; i < 2; i++) {
                    // p - p is zero, so this branch depends only on whether y is non-negative.
                    if (p - p <= y) {
                        z ^= (z + y) * 361;
                    } else {
                        z -= (z + z) * 207 - (y + i) * 129;
                    }
                }
                x = p + ((this.seed | z) ^ z & 0x1CC);
                // Both entries are taken from x before the loop rewrites x.
                int[] t = {Integer.rotateLeft(x, v & 31), x >>> (y & 31)};
                for (int i = 0; i < 2; i++) {
                    int e = t[i];
                    x = (e | z) ^ z & 0x3A1 ^ y >>> (e & 31);
                }
                w = y - ((z | z) ^ z & 0x37A) + (Integer.bitCount(x) ^ x);
            }
        }
        return (((long) (Integer.rotateLeft(z, 11) + x ^ w)) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Returns the last index whose derived value equals target, or -1 if none does. It compares
     * mixed state, not a[i] itself, against target.
     */
    public int indexOfMatch(int[] a, int target) {
        int h = this.seed ^ target,
                x = Integer.bitCount(h) ^ 0x2A5AA6B5,
                y = 710583989;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            int j;
            if (h * y == x) {
                j = x ^ (x ^ y ^ Integer.rotateLeft(h, this.seed & 31));
                y += ((y | v) ^ y & 0x179) + this.seed * y;
            } else {
                j = x + ((this.seed | h) ^ h & 0x394 ^ (x + this.seed) * 461);
            }
            int w = y + (j * v + (h ^ y));
            for (int k = 0; k < 4; k++) {
                if ((Integer.bitCount(k) ^ w) <= w) {
                    w += j >> (this.seed & 31) ^ j >>> (this.seed & 31);
                } else {
                    w += h;
                }
            }
            x = j - (Integer.highestOneBit(h) ^ j);
            int u = w - (h + j) - (x - v);
            y = u ^ ((v | x) ^ x & 0x376 ^ u >>> (v & 31));
            // No early exit: a later match overwrites best, so the highest matching index wins.
            if ((Integer.rotateLeft(y, 17) - x ^ h) == target) {
                best = i;
            }
        }
        return best;
    }

    /**
     * Same contract as indexOfMatch: the last index whose mixed value equals target, or -1 when
     * none matches or the array is null or empty.
     */
    public int findIndex(int[] a, int target) {
        int h = (this.seed ^ target), u = Integer.reverseBytes(h) ^ 0x2A5AA781;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        int foundIdx = -1;
        for (int i = 0; i < n; i++) {
            int v = a[i],
                    y = u - this.seed;
            y = (y ^ ((y | h) ^ (y & y & 699)));
            u -= Integer.rotateLeft(u, v & 31);
            h += (v * u);
            // y * h wraps, so the branch reflects sign and overflow, not size.
            if (y * h < h) {
                y = y + ((y + h) * 185);
            } else {
                u = u + Integer.rotateRight(u, u & 31);
            }

            for (int i2 = 1; i2 > 0; i2--) {
                y = y + (Integer.rotateRight(h, y & 31) - (y + h) * 253);
                u = u ^ (y >>> (y & 31));
            }
            h = Integer.rotateRight(y, h & 31);
            if ((Integer.rotateLeft(y, 28) - u ^ h) == target) {
                foundIdx = i;
            }
        }
        return foundIdx;
    }

    /**
     * Reads the capped string back to front and cuts a piece whenever bits 1 and 2 of the state
     * are both zero. The result is an array of non-empty reversed pieces.
     */
    public String[] splitWords(String s) {
        int b = this.seed,
                j = Integer.bitCount(b) ^ 0x2A5AA4BD;
        s = (s == null) ? "" : s;
        final int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        int m = 710583485;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // Three rounds. Each XORs b with a p + q chosen by whether b * seed equals j.
            for (int i2 = 3; i2 > 0; i2--) {
                int p;
                int q;
                if (b * this.seed == j) {
                    p = b - this.seed;
                    q = m + j;
                } else {
                    p = (this.seed + m) * 231;
                    q = b - b;
                }
                b ^= p + q;
            }
            m = m - (Integer.reverse(this.seed) ^ m ^ (Integer.lowestOneBit(this.seed) ^ b));
            j = j - ((m ^ m) - (b ^ m));
            b = b + Integer.rotateRight(m, c & 31);
            cur.append(c);
            if (((Integer.rotateLeft(m, 27) - j ^ b) & 6) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            words.add(cur.toString());
        }
        // An empty input gives a zero-length array.
        return words.toArray(new String[words.size()]);
    }

    /**
     * Scales each of the first 32 values by a positive factor drawn from its own bit pattern and
     * the running state.
     */
    public double[] scaleDoubles(double[] a) {
        int b = this.seed,
                j = Integer.bitCount(b) ^ 0x2A5AA55E;
        int m = 710583646;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        final double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast to int keeps the low 32 bits of the IEEE 754 bit pattern.
            int bits = (int) Double.doubleToLongBits(a[i]);
            int p = Integer.rotateRight(m - (b + j), j & 31) ^ ((b | j) ^ b & 0x2DE);
            m = p + (Integer.highestOneBit(j) ^ p ^ p + bits);
            j = b - bits;
            for (int i2 = 2; i2 > 0; i2--) {
                int left = i2 - 1;
                if (b - m >= left) {
                    b += b + m;
                } else {
                    m -= j - j - (j + b) * 897;
                }
            }
            b += Integer.lowestOneBit(j) ^ m ^ Integer.rotateRight(b, b & 31);
            // The multiplier is 1 to 128 and the divisor is at least 1, so the sign is kept.
            // Casting j to double before Math.abs keeps Integer.MIN_VALUE positive. Example: 10.0
            // with masked bits 3 and j = -1 gives 10 * 4 / 2 = 20.0. NaN stays NaN.
            out[i] = a[i] * (((Integer.rotateLeft(m, 5) + j ^ b) & 0x7F) + 1.0) / (Math.abs((double) j) + 1.0);
        }
        return out;
    }

    public int[] mixArray(int[] a) {
        int b = this.seed,
                j = Integer.reverseBytes(b) ^ 0x2A5AA6C5;
        int k = 710584005;
        final int n = (a == null) ? 0 : Math.min(a.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int m = a[i],
                    k0 = b ^ (j >> (this.seed & 31));
            // Masked to 0 to 3; default handles 2 and 3.
            switch ((this.seed ^ k0) & 3) {
                case 0:
                    j -= (Integer.highestOneBit(k0) ^ k0) - (this.seed + j);
                    break;
                case 1:
                    k += k >> (j & 31);
                    break;
                default:
                    k0 = k * j;
                    break;
            }
            // The element m chooses the rotate distance, so its low five bits shape b.
            b = k0 - Integer.rotateLeft(j, m & 31);
            k -= this.seed + j - (k - m);
            out[i] = Integer.rotateLeft(k, 7) - j ^ b;
        }
        return out;
    }

    /**
     * A single-int mix with two conditional rounds of v.
     */
    public int mixTail(int x) {
        int k = (this.seed ^ x),
                v = Integer.reverseBytes(k) ^ 0x2A5AA6DC;
        int h = k - (v + k) * 955 + (this.seed * v - -277738224);
        int t = 710584028 + (Integer.rotateLeft(v, x & 31) - Integer.rotateRight(h, this.seed & 31));
        for (int i = 0; i < 2; i++) {
            // The mask binds first, so (seed | h) is XORed with h & 0x186 and the result is
            // compared with 1.
            if (((this.seed | h) ^ h & 0x186) < 1) {
                v += (t ^ x) + ((v | t) ^ v & 0x37C);
            } else {
                v -= v >> (h & 31);
            }
        }
        return Integer.rotateLeft(t, 30) + v ^ h;
    }

    /**
     * Folds up to 16 by 16 entries, each row read right to left, and packs a mixed word over h.
     */
    public long digestGrid(int[][] m) {
        int t = this.seed,
                x = Integer.bitCount(t) ^ 0x2A5AA791,
                h = 710584209;
        final int rws = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rws; r++) {
            int[] row = m[r];
            if (row == null) {
                continue;
            }
            final int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][cols - 1 - c];
                // x ^ x is zero, so h is simply XORed with the element.
                h = (h ^ v) - (x ^ x);
                if ((Integer.reverseBytes(x) ^ h) >= t) {
                    h = t + (h ^ v) + this.seed;
                } else {
                    int shift = h & 31;
                    x ^= Integer.rotateRight(t, shift) - Integer.rotateRight(x, shift);
                }
                t = h - x - Integer.rotateLeft(x, x & 31);
                x += (this.seed + t) * 151;
            }
        }
        // The shift is applied to the long cast of the XOR. h is masked so it fills only the low
        // word.
        return ((long) (Integer.rotateLeft(h, 25) ^ t ^ x) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * A byte transform keyed by key ^ seed, producing one output byte per input byte for up to 32
     * bytes.
     */
    public byte[] cipherBytes(byte[] b, int key) {
        int x = (key ^ this.seed);
        int u = (Integer.reverse(x) ^ 0x2A5AA6CE);
        int k = 710584014;
        final int n = (b == null) ? 0 : Math.min(b.length, 32);
        final byte[] o = new byte[n];
        for (int i = 0; i < n; i++) {
            int h = b[i];
            // All three entries come from k and x before the loop updates x, so each round reads
            // the starting values.
            int[] t = {k * x, (x + k) * 479, (k >> (x & 31))};
            for (int j = 0; j < 3; j++) {
                x += t[j] * k + ((x | x) ^ x & 0x91);
            }
            // The whole sum, including the input byte h, is multiplied by 707 with wrapping.
            x = (x + (x >>> (u & 31) ^ ((k | u) ^ k & 0x20)) + h) * 707;
            int p = u + (k >> (x & 31));
            k ^= (x + x) * 329;
            u = p + (h ^ x);
            // The cast keeps the low 8 bits. Shifts and rotates are evaluated first, then the
            // subtraction, then the XOR.
            o[i] = (byte) (Integer.rotateLeft(k, 2) - u ^ x);
        }
        return o;
    }

}
