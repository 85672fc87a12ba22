/*
 * Derives deterministic pseudo-random values from ints, longs, byte arrays, strings, string
 * arrays, string maps and int matrices, all keyed by the public seed field. Each method builds
 * local state from seed, a constant of its own and sometimes its arguments. Methods that walk a
 * sequence update that state once per element, so each element's output also depends on every
 * element processed before it. No method assigns seed or salt, and the locals named seed are
 * copies that shadow the field, so calls share no state and may be made in any order.
 * mixWithHelper also depends on the value Hasher4.mixInt returns.
 */
package mixing;

import app.hash49.Hasher4;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines. Every input is capped to a fixed
 * length (64 chars, 32 elements or 16x16 cells) before it is processed.
 */
public final class Mixer {
    /**
     * Public and mutable: every method reads it, so changing it changes every later result, while
     * methods that copy it into a local named seed only change that copy.
     */
    public int seed = 732158;

    public final long salt;

    public Mixer() {
        salt = 336043924L;
    }

    /**
     * Returns min(64, max(0, n)) values, so n = 3 gives three longs, n = 100 gives 64 and any n <=
     * 0 gives an empty list; n also seeds the starting state through h.
     */
    public List<Long> expandLongs(int n) {
        int h = this.seed ^ n;
        int reverse = Integer.reverse(h);
        int s = 336044180;
        int t = reverse ^ 0x1407a094;

        List<Long> out = new ArrayList<>();
        int steps = Math.min(64, Math.max(0, n));
        for (int i = 0; i < steps; i++) {
            // x ^ h differs from h exactly when x is nonzero, so the first branch runs on every
            // step unless the field seed is zero.
            if ((Integer.reverseBytes(this.seed) ^ h) != h) {
                h -= (h | i) ^ h & 0x291;
                int seed = this.seed;
                t = (seed | h) ^ h & 0x1d5 ^ s * seed;
            } else {
                s = Integer.rotateLeft(t, i & 0x1f);
            }
            int m = s ^ ((h | t) ^ h & 0x21b);
            s = m ^ m >>> (t & 0x1f);
            t -= h >> (s & 0x1f);
            // The high 32 bits come from rotateLeft(s, 26) ^ h ^ t; s is masked to its unsigned
            // low 32 bits first so a negative s does not sign-extend into and flip the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(s, 26) ^ h ^ t) << 32 ^ s & 0xffffffffL));
        }
        return out;
    }

    /**
     * Runs Euclid's algorithm on |n| and |m| each raised by a seed-derived offset, then XORs the
     * resulting gcd with a mix of the intermediate values.
     */
    public long gcdMix(int n, int m) {
        int h = n ^ m ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int s = 336044558;
        int t = reverseBytes ^ 0x1407a20e;
        if (336044558 - t <= h) {
            s = 336044558 + (336044558 * n + (Integer.reverse(n) ^ h));
        } else {
            h ^= (t + 1) * 969;
        }

        int u;
        // h * n wraps on overflow, so the branch is chosen by the wrapped product.
        if (h * n > 16) {
            u = (Integer.lowestOneBit(h) ^ t) - (Integer.bitCount(n) ^ t);
            h -= t - seed - u * u;
        } else {
            u = s + ((t >>> (s & 0x1f)) + (s + h));
        }

        int v = h - (seed + t) * 913;
        int w = u ^ (t * u ^ v >>> (v & 0x1f));
        int x = t + v;
        // Widening to long before abs keeps Integer.MIN_VALUE positive (2147483648), and the +1
        // makes both operands at least 1, so the first remainder never divides by zero.
        long left = Math.abs((long) n) + (v & 0xff) + 1L;
        long right = Math.abs((long) m) + (w & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for left = 12, right = 8: the pair becomes (8, 4), then (4, 0), and the next
            // pass sees left == 0 and returns 4 combined with the mix.
            long prev = left;
            left = right;
            if (left == 0L) {
                // + binds tighter than ^, so this is v ^ (rotateLeft(w, 7) + x), sign-extended to
                // long before the XOR with the gcd.
                return prev ^ (v ^ Integer.rotateLeft(w, 7) + x);
            }
            right = prev % left;
        }
    }

    /**
     * Null src gives an empty map and a null prefix is treated as empty; each key becomes prefix +
     * key + a hex suffix, and null keys or values become "null" through String.valueOf.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int h = 336044444;
        int t = reverse ^ 0x1407a19c;

        // LinkedHashMap keeps src's iteration order; if two rebuilt keys coincide, the later entry
        // overwrites the earlier one.
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : src.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int d = t - (t + t - seed * hash);
            int base = h ^ Integer.reverse(seed);
            if ((Integer.bitCount(d) ^ d) > base) {
                int m = base + (this.seed ^ d);
                h = m + (m + d - (seed >>> (d & 0x1f)));
            } else {
                h = base - d * hash;
            }
            t = d ^ this.seed * seed;
            // h, t and seed carry over to the next entry, so a key's suffix depends on all earlier
            // entries and reordering src changes the keys.
            seed ^= hash ^ h;

            // t is overwritten each round, so after the loop it holds the round-0 value, seed - (h
            // ^ seed), since lowestOneBit(0) is 0.
            for (int round = 2; round >= 0; round--) {
                Integer.reverse(h);
                t = (Integer.lowestOneBit(round) ^ seed) - (h ^ seed);
            }

            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 26) ^ seed ^ t),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Null m, null rows, rows past 16 and columns past 16 are skipped, so a null or empty matrix
     * returns the packed starting state.
     */
    public long digestMatrix(int[][] m) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int h = 336044912;
        int t = reverse ^ 0x1407a370;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // Each row is read right to left within its first cols cells: a 20-element row has
                // cols = 16 and reads indices 15 down to 0.
                int v = m[i][cols - 1 - j];
                t -= ((this.seed | seed) ^ seed & 0x112) - seed * h;
                int spin = 2;
                do {
                    t ^= Integer.bitCount(h) ^ t ^ Integer.rotateRight(t, this.seed & 0x1f);
                    seed += Integer.rotateRight(seed, seed & 0x1f);
                } while (--spin > 0);

                h += (seed * t + Integer.rotateLeft(seed, t & 0x1f)) ^ v;
                seed ^= Integer.reverseBytes(h) ^ h;
            }
        }

        // Packs like expandLongs: high half from the rotated mix, low half from h masked to 32
        // unsigned bits.
        return (long) (Integer.rotateLeft(h, 7) ^ seed ^ t) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Output length is min(d.length, 32) and null gives an empty array; k and seed set the
     * starting state, which carries from byte to byte.
     */
    public byte[] scrambleBytes(byte[] d, int k) {
        int h = k ^ this.seed;
        int reverse = Integer.reverse(h);
        int s = 336044300;
        int t = reverse ^ 0x1407a10c;

        int nData = (d == null) ? 0 : Math.min(d.length, 32);
        byte[] out = new byte[nData];

        for (int i = 0; i < nData; i++) {
            // b is a signed byte, so values from -128 to 127 enter the arithmetic sign-extended.
            byte b = d[i];
            int seed = this.seed;
            int u = h ^ t - seed - ((seed | t) ^ t & 0x173);

            int j = 4;
            // Runs four times, for j = 4, 3, 2 and 1.
            do {
                if (u + t != s) {
                    t += s * b;
                } else {
                    s ^= Integer.highestOneBit(j) ^ u ^ (Integer.lowestOneBit(this.seed) ^ t);
                }
            } while (--j > 0);

            t ^= (this.seed + u) * 951;
            h = u ^ t + s ^ b;
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(s, 23) + t ^ h);
        }
        return out;
    }

    /**
     * Returns 12 bucket totals; a null or empty string leaves every bucket 0.
     */
    public int[] charHistogram(String s) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044172;
        int t = reverseBytes ^ 0x1407a08c;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            // Reads the first len characters last to first: for a 100-character string that is
            // index 63 down to 0.
            char c = s.charAt(len - 1 - i);
            int u = h ^ (Integer.lowestOneBit(this.seed) ^ t);
            seed += u - t;
            int v = u - (this.seed + t);
            if ((Integer.lowestOneBit(t) ^ v) != t) {
                t ^= Integer.rotateLeft(seed, v & 0x1f);
                // Evaluates to seed ^ (seed + t), because + binds tighter than ^ and the repeated
                // seed terms cancel in pairs.
                seed ^= seed ^ seed ^ seed + t;
            } else {
                v ^= seed ^ t;
            }
            h = v + (c ^ v);

            // Masking with 0x7fffffff makes the value non-negative before % 12, so the index stays
            // in 0..11; each character adds 1 to 4, so the totals sum to between len and 4 * len.
            buckets[((Integer.rotateLeft(h, 6) + t ^ seed) & 0x7fffffff) % 12] += (t & 3) + 1;
        }
        return buckets;
    }

    public int mixWithHelper(int n) {
        // A new Hasher4 is made on each call, and its result q drives every later step.
        int q = new Hasher4().mixInt(n);

        int t = Integer.reverseBytes(seed ^ q) ^ 0x1407a283;
        int s = 0x1407a283 ^ Integer.reverseBytes(q);
        // t ^ t is 0, so u starts equal to t.
        int u = t ^ (t ^ t);
        // The mask gives 0..3: 0 takes the outer else, 1 replaces w, and 2 and 3 share the update
        // of u.
        int branch = (Integer.bitCount(q) ^ u) & 3;
        int w = 1007216517;
        if (branch != 0) {
            if (branch != 1) {
                u += -1582216423 - u * s;
            } else {
                w = 0x3c08e785 ^ u * u;
            }
        } else {
            u ^= seed + u ^ ((0x3c08e785 | q) ^ 0x300);
        }
        int x = q ^ u ^ w;
        int y = s ^ (Integer.highestOneBit(s) ^ x);
        return Integer.rotateLeft(x, 20) + u ^ y;
    }

    /**
     * Counts up to 32 tokens by trimmed text plus a one- or two-digit hex suffix in 0..1f; null
     * tokens count under an empty prefix.
     */
    public Map<String, Integer> countTokens(String[] in) {
        int seed = this.seed;
        Integer.bitCount(seed);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        int h = 336044555;
        for (int i = 0; i < n; i++) {
            String it = in[i];
            if (it != null) {
                it.hashCode();
            }

            int k = h >> (this.seed & 0x1f);
            for (int round = 3; round >= 0; round--) {
                if (k + round == 28) {
                    seed += Integer.rotateLeft(k, h & 0x1f) ^ (h ^ seed);
                } else {
                    seed ^= (seed >> (k & 0x1f)) - ((k | h) ^ k & 0x30);
                }
            }

            for (int j = 0; j < 4; j++) {
                if ((Integer.bitCount(j) ^ k) > h) {
                    h += seed ^ k ^ h - h;
                } else {
                    k ^= k + j - (this.seed + seed);
                }
            }

            // seed, h and k carry to the next token, so equal tokens at different positions can
            // get different suffixes.
            seed ^= k * h - (h + seed);
            String raw = in[i];
            // Keys can collide across tokens: "a" with suffix "11" and "a1" with suffix "1" both
            // give "a11", and merge then adds both counts to one key.
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((seed ^ Integer.rotateLeft(h, 24) + k) & 0x1f);

            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty parts whose concatenation equals that prefix;
     * a null or empty string gives an empty list.
     */
    public List<String> splitByHash(String s) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044227;
        int t = reverseBytes ^ 0x1407a0c3;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            // Works out to -t - (t ^ seed); after the first character t is 0, so from then on this
            // is just -seed.
            int u = t - (t + t + (t ^ seed));
            for (int round = 0; round < 2; round++) {
                u = u ^ seed - h - (seed + c) ^ seed;
            }
            h += u - c;
            t = seed - seed;

            cur.append(c);
            // A part ends after the current character when the low two bits of the mix are both
            // zero.
            if (((Integer.rotateLeft(h, 20) + t ^ seed) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps any trailing characters that no cut closed.
        if (cur.length() > 0) parts.add(cur.toString());

        return parts;
    }

    /**
     * Same shape as scrambleBytes: up to 32 output bytes, null giving an empty array, with t
     * carried from byte to byte.
     */
    public byte[] scrambleBytesAlt(byte[] d, int k) {
        int t = Integer.reverseBytes(k ^ seed) ^ 0x1407a14e;
        int nData = (d == null) ? 0 : Math.min(d.length, 32);
        byte[] out = new byte[nData];

        for (int i = 0; i < nData; i++) {
            byte b = d[i];
            // t + t may wrap before the comparison with the sign-extended byte.
            if (t + t <= b) {
                t += ((b | 0x1407a14e) ^ 0xa) + (t ^ 0x1407a14e);
            }
            int u = Integer.rotateLeft(t, seed & 0x1f) + (t + 336044366);
            t = Integer.rotateLeft(336044366, u & 0x1f);

            // u - (u - C - (C + u)) reduces to u + 2C with wraparound, where C is the repeated
            // constant; the cast keeps the low 8 bits.
            out[i] = (byte) (u - (u - 336044366 - (336044366 + u)) ^ Integer.rotateLeft(336044366, 14) ^ t);
        }
        return out;
    }

    /**
     * Returns the mixed values, not the inputs, sorted ascending, or descending when isDescending
     * is true; null gives an empty array and at most 32 values are used.
     */
    public int[] sortIntsAlt(int[] in, boolean isDescending) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044216;
        int t = reverseBytes ^ 0x1407a0b8;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int u;
            if ((Integer.highestOneBit(t) ^ t) > seed) {
                u = t ^ (t >> (v & 0x1f)) + (h + t) * 949;
            } else {
                u = t + ((Integer.reverseBytes(this.seed) ^ t) - (Integer.highestOneBit(1) ^ seed));
            }
            int shift = v & 0x1f;
            int w = h ^ u * h + (seed >> shift);
            int x = w - (u - (w + w) * 935);
            int y = (x ^ u) + Integer.rotateLeft(u, shift);
            // y ^ y is 0, so t becomes (y + seed) * 49.
            t = y ^ y ^ (y + seed) * 49;
            seed -= (this.seed + t) * 945;
            h = x - ((seed + t) * 907 - (x >>> (x & 0x1f)));
            out[i] = Integer.rotateLeft(h, 8) - t ^ seed;
        }
        int insIdx;
        // Selection sort: each pass finds the smallest (or largest) of out[i..n-1] and swaps it
        // into place; with the strict comparison, ties keep the first index found.
        for (int i = 0; i < n; i++) {
            insIdx = i;
            for (int j = i + 1; j < n; j++) {
                if (isDescending
                        ? out[j] > out[insIdx]
                        : out[j] < out[insIdx]) {
                    insIdx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[insIdx];
            out[insIdx] = tmp;
        }
        return out;
    }

    public int combineInts(int a, int b) {
        int h = b ^ a ^ seed;
        int t = (Integer.reverseBytes(h) ^ 0x1407a2cd) - (336044749 + a);
        // h ^ h is 0, so the mixing branch runs when t <= 0; the last term is h with the 0x145
        // bits cleared, because & binds before ^.
        int u = (h ^ h) >= t ? t ^ (h + h) * 65 + ((h | h) ^ h & 0x145) : t;
        int v = (h << (h & 0x1f)) + (Integer.reverse(a) ^ u);
        int w = h ^ (Integer.reverse(seed) ^ h) - (v + v + seed);
        int x = Integer.rotateRight(w, w & 0x1f) + (seed ^ v);
        Integer.rotateLeft(x, v & 0x1f);
        Integer.lowestOneBit(v);
        // Four rounds, each rotating v by an amount taken from the current x.
        for (int i = 0; i < 4; i++) {
            x -= Integer.rotateLeft(v, x & 0x1f);
        }
        // Parsed as w ^ (rotateLeft(v, 23) + x).
        return w ^ Integer.rotateLeft(v, 23) + x;
    }

    /**
     * Works like countTokens: up to 32 strings, nulls counted under an empty prefix with hash 0,
     * and keys formed from trimmed text plus a hex suffix in 0..1f.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int h = 336044329;
        int t = reverse ^ 0x1407a129;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String it = in[i];
            int hc = it == null ? 0 : it.hashCode();

            int u = t * this.seed;
            int v = u + h;
            seed -= v;
            int w;
            if ((Integer.bitCount(h) ^ seed) <= u) {
                w = u ^ (seed ^ u ^ h * h);
                h -= this.seed * w;
            } else {
                w = u + (v * 277 ^ (seed + h) * 637);
            }
            h -= seed * hc;
            t = w ^ ((hc | h) ^ h & 0x377) - Integer.rotateRight(h, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                // t ^ t is 0, so each round sets h to h ^ ((h - t) ^ ((this.seed + t) * 777)).
                h = h ^ (h - t ^ (this.seed + t) * 777) ^ (t ^ t);
            }

            String raw = in[i];
            String key = (raw == null ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(h, 9) ^ seed ^ t) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Single pass with no loop; u * 491 wraps on overflow before the comparison picks the branch.
     */
    public int mixInt(int v) {
        int h = seed ^ v;
        int reverseBytes = Integer.reverseBytes(h);
        int t = reverseBytes ^ 0x1407a20a;
        int u = (h - (Integer.reverse(v) ^ 0x1407a20a)) * v;
        int w = t + (((seed | t) ^ t & 0x306) - reverseBytes);
        if (u * 491 < 336044554) {
            w += 336044554 - u ^ w * w;
        } else {
            u += (w + w) * 885;
        }
        // Parsed as (rotateLeft(C, 9) + w) ^ u.
        return Integer.rotateLeft(336044554, 9) + w ^ u;
    }

    /**
     * Reads the first 64 characters last to first and appends them in that order, so joining the
     * parts gives the reversed prefix: "abc" could yield ["cb", "a"].
     */
    public List<String> splitReversed(String s) {
        int seed = this.seed;
        int reverse = Integer.reverse(seed);
        int h = 336044241;
        int t = reverse ^ 0x1407a0d1;
        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            seed = (Integer.reverseBytes(seed) ^ t) + (t << (h & 0x1f));
            for (int j = 0; j < 3; j++) {
                t = t - ((seed | t) ^ seed & 0x391 ^ (seed + h) * 785) ^ ((h | seed) ^ h & 0x5c);
            }
            int u = t - (this.seed + h) * 521;
            for (int round = 1; round >= 0; round--) {
                if (Integer.rotateLeft(h, seed & 0x1f) > seed) {
                    seed -= (u << (u & 0x1f)) - u * h;
                } else {
                    h = (h + round) * 317;
                }
            }
            int shift = h & 0x1f;
            int w = u + this.seed ^ seed << shift;
            t = w - (Integer.rotateLeft(h, shift) ^ seed - w);

            cur.append(c);
            // Masking with 5 tests bits 0 and 2, and a part ends when both are clear.
            if (((Integer.rotateLeft(h, 15) - t ^ seed) & 5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Subtracts the same amount in each of the two rounds, then combines u with the rotated
     * constant minus w.
     */
    public int foldInt(int n) {
        int h = n ^ this.seed;
        int t = Integer.reverse(h) ^ 0x1407a35f;
        int seed = this.seed;
        int u = h - (h - t + (t >>> (seed & 0x1f))) - (336044823 + (t - seed));
        Integer.rotateLeft(u, seed & 0x1f);
        int w = u - 336044895;
        Integer.rotateRight(w, w & 0x1f);
        for (int i = 0; i < 2; i++) {
            u -= (336044895 >> (this.seed & 0x1f)) + 672089790;
        }
        return u ^ Integer.rotateLeft(336044895, 10) - w;
    }

    /**
     * Null or empty input returns the packed starting state; at most 32 values are read.
     */
    public long digestLongs(long[] values) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044712;
        int t = reverseBytes ^ 0x1407a2a8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            // XORs the high 32 bits into the low 32 bits, so every bit of v can reach the int
            // state.
            int folded = (int) (v ^ v >>> 32);
            h = Integer.rotateRight(h, folded & 0x1f);
            int branch = seed - seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        seed += t ^ Integer.bitCount(folded);
                    }
                } else {
                    Integer.rotateRight(seed, seed & 0x1f);
                }
            } else {
                h = (t + h) * 987;
            }
            int d = seed + seed;
            // d ^ d is 0, so t becomes 2 * seed - (this.seed ^ h).
            t = d - ((this.seed ^ h) + (d ^ d));
        }
        return (long) (Integer.rotateLeft(h, 5) + t ^ seed) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one int per input (at most 32, null giving an empty array); the carried state makes
     * out[i] depend on in[0..i].
     */
    public int[] mixInts(int[] in) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044674;
        int t = reverseBytes ^ 0x1407a282;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int u = seed + (Integer.rotateLeft(seed, v & 0x1f) - (Integer.reverseBytes(t) ^ h));
            seed = u ^ ((v | u) ^ u & 0x78) + (h - u);
            int w = h ^ (this.seed * t ^ seed + h);
            h = w - w * w;
            for (int j = 0; j < 3; j++) {
                // Parsed as t ^= (this.seed + seed) ^ (t * t), three times.
                t ^= this.seed + seed ^ t * t;
            }
            out[i] = Integer.rotateLeft(h, 25) ^ seed ^ t;
        }
        return out;
    }

    /** Maps every character to a printable character in the range 32..95. */
    public String encodeString(String s) {
        int seed = this.seed;
        int reverseBytes = Integer.reverseBytes(seed);
        int h = 336044314;
        int t = reverseBytes ^ 0x1407a11a;
        if (s == null) s = "";
        // Characters past 64 are dropped, so the output holds min(length, 64) characters.
        int len = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int u = h ^ c;
            // t ^ t is 0, so w = seed + u.
            int w = seed + ((t ^ t) + u);
            int x = t + (u + (t >>> (t & 0x1f)));
            int shift = c & 0x1f;
            h -= Integer.rotateLeft(w, shift);
            int y;
            if (this.seed * h >= w) {
                x -= Integer.rotateLeft(h, w & 0x1f) + Integer.rotateLeft(x, shift);
                y = w << (h & 0x1f);
            } else {
                y = h >>> (x & 0x1f);
            }
            t = x + y;
            seed = w - (w * t + Integer.rotateRight(w, t & 0x1f)) ^ h - this.seed;
            int spin = 3;
            do {
                if (((seed | h) ^ seed & 0x263) == seed) {
                    seed -= (h + h) * 921;
                } else {
                    // Sets h equal to t.
                    h += t - h;
                }
            } while (--spin > 0);
            out.append((char) (((Integer.rotateLeft(h, 12) - t ^ seed) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Single pass: both the branch and the result derive from n ^ seed.
     */
    public int scrambleInt(int n) {
        int h = n ^ this.seed;
        int t = (Integer.reverseBytes(h) ^ 0x1407a163) - ((h + 336044387) * 921 - 42005548);
        int u = (336044387 + t) * 445;
        int seed = this.seed;
        int w = t + seed;
        if (u - seed < t) {
            // w ^ w is 0, so u becomes u ^ t.
            u = u ^ t ^ (w ^ w);
        } else {
            t -= (t + t) * 225 + seed * w;
        }
        return Integer.rotateLeft(w, 8) ^ u ^ t;
    }
}
