/*
 * Provides deterministic integer mixers built on Java's wrapping int arithmetic, rotations, byte
 * reversal and bit counts, and applies them to single ints, int pairs, arrays, strings, bytes,
 * doubles, maps, 2D grids and generated lists of longs. Each method seeds its own local state from
 * the seed field and fixed constants, steps that state once per element, and returns a newly built
 * result; no method assigns the seed field, so a result depends only on the arguments and seed,
 * and for mixExternal also on HashMixer5. Null arrays and strings are treated as empty, array
 * loops stop after 32 elements (16 by 16 cells for checksum2d), string loops after 64 characters,
 * and generated lists after 64 entries. Several methods stack Euclid's algorithm, insertion sort
 * or selection sort on top of these mixes.
 */
package app.hash86;

import app.hash123.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Variant deterministic int/long-based hasher.
 */
public final class MixHasher3 {

    /**
     * Read by the methods on every call and never assigned by them, so changing it changes every
     * output; several methods read it more than once per call rather than only through a local
     * copy.
     */
    public int seed = 699612;
    public final long salt = 377421817L;

    /** Bucket ints by a simple mixed selection function. */
    public Map<Integer, List<Integer>> bucketInts15(int[] values) {
        // Processes values in order, advancing s, acc and mix for each element; the bucket is
        // chosen from the state after that element, so equal values at different positions can
        // land in different buckets. Null or empty input gives an empty map, and elements past
        // index 31 are ignored.
        int s = seed;
        int acc = Integer.reverseBytes(s) ^ 0x167f03b8;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        int mix = 377422776;
        for (int i = 0; i < n; i++) {
            int selector = values[i];
            // Java precedence: & and * bind tighter than ^, so this is (s | selector) ^ (s &
            // 0x2f7) ^ ((s + s) * 587).
            acc -= (s | selector) ^ s & 0x2f7 ^ (s + s) * 587;
            int h = s - (s - acc - (mix ^ s));
            s = h ^ mix + selector - (h >> (mix & 0x1f));
            // The low two bits of seed ^ acc pick exactly one update; only one of s, mix or acc
            // changes in this step.
            switch ((seed ^ acc) & 3) {
                case 0:
                    s -= mix - s;
                    break;
                case 1:
                    mix -= (acc ^ mix) + mix * selector;
                    break;
                case 2:
                    mix += acc + acc;
                    break;
                default:
                    acc -= Integer.highestOneBit(mix) ^ acc;
                    break;
            }
            mix -= s + acc + (acc >>> (mix & 0x1f));
            // Parsed as (rotateLeft(mix, 14) - acc) ^ s, since ^ binds looser than -.
            int v = Integer.rotateLeft(mix, 14) - acc ^ s;
            // Clearing the sign bit keeps the remainder non-negative; for example v = -1 becomes
            // 2147483647, and 2147483647 % 15 = 7, so the bucket is 7.
            int bucket = (v & 0x7fffffff) % 15;
            // Lists are created on first use, so the map holds keys only for buckets that received
            // an element; the TreeMap returns those keys in ascending order.
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // Stores the input XORed with the current acc, not the raw input.
            list.add(selector ^ acc);
        }
        return buckets;
    }

    /** Mix two ints through an extended euclidean-like swapping process. */
    public long gcdMix(int a, int b) {
        // Derives t, u, v, mixed, r2 and w from the inputs and seed, offsets |a| and |b| by the
        // low bytes of w and r2, runs Euclid's algorithm on the two longs, and XORs the gcd with a
        // final int mix.
        int t = a ^ b ^ seed;
        int v = 377422036;
        int u = Integer.bitCount(t) ^ 0x167f00d4;
        // bitCount(u) is 0..32; the low two bits of its XOR with t select the case, with values 2
        // and 3 both going to default.
        switch ((Integer.bitCount(u) ^ t) & 3) {
            case 0:
                v = 377422036 + (seed + 377422036) * 419;
                break;
            case 1:
                v = 377422036 - ((u ^ a) + ((0x167f00d4 | u) ^ 0x80));
                break;
            default:
                t -= u - a;
                break;
        }
        int mixed = v - ((v | a) ^ v & 0xf3 ^ u + a) - (Integer.reverse(t) ^ u);
        int r2 = mixed ^ ((mixed | a) ^ mixed & 0x268) + ((t | u) ^ t & 0x1f4);
        // t ^ t is zero, so this branch runs only when r2 == 0.
        if ((t ^ t) == r2) {
            u += t - a ^ (Integer.highestOneBit(u) ^ t);
        } else {
            r2 -= (r2 | u) ^ r2 & 0xd1;
        }
        int sq = t ^ r2 * r2;
        int w = sq ^ seed + sq - ((u | r2) ^ u & 0x204);
        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive as 2147483648; adding
        // the low byte plus one makes both operands at least 1, so y starts nonzero and the modulo
        // never divides by zero.
        long x = Math.abs((long) a) + (w & 0xff) + 1L;
        long y = Math.abs((long) b) + (r2 & 0xff) + 1L;
        long tmp;
        // Euclid's algorithm leaves the gcd in x. Example x = 12, y = 18: the pairs go (18, 12),
        // (12, 6), (6, 0), giving 6.
        while (y != 0) {
            tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int on the right is sign-extended to long, so a negative mix sets all upper 32 bits
        // of the result.
        return x ^ (w ^ Integer.rotateLeft(r2, 13) + u);
    }

    /** Find the last index whose mixed value matches the target. */
    public int lastIndexMatch(int[] values, int target) {
        // Scans up to 32 values with state carried across elements and records i whenever the
        // mixed value equals target; a later match overwrites an earlier one, so the last match is
        // returned, or -1 for no match, null or empty input.
        int acc = seed ^ target;
        int step = 0x167f02c3 ^ Integer.reverse(acc);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int selector = values[i];
            int rot = (seed + acc) * 969;
            for (int j = 0; j < 3; j++) {
                acc = Integer.rotateRight(step * selector + (rot + step), rot & 0x1f) - rot * rot;
            }
            int t = acc + (step + step) * 611;
            step += rot;
            acc = t - Integer.rotateLeft(t, rot & 0x1f);
            Integer.bitCount(rot);
            for (int j = 0; j < 2; j++) {
                rot ^= step >> (rot & 0x1f);
            }
            // Parsed as (rotateLeft(rot, 20) + step) ^ acc.
            if ((Integer.rotateLeft(rot, 20) + step ^ acc) == target) {
                last = i;
            }
        }
        return last;
    }

    /** gcdMix variant: different operand ordering for bit mixes. */
    public long gcdMixAlt(int a, int b) {
        // Same shape as gcdMix: four rotation amounts in mixArr are folded into t, then the low
        // bytes of t and z offset |a| and |b| before Euclid's algorithm.
        int[] mixArr = new int[4];
        int t = a ^ b ^ seed;
        int u = Integer.bitCount(t) ^ 0x167f0132;
        int v = 377422130 - ((u + u) * 199 ^ (t + u) * 175);
        mixArr[0] = t - t;
        mixArr[1] = u - a;
        mixArr[2] = seed * t;
        mixArr[3] = (u | t) ^ u & 0x176;
        // Each rotation uses only the low five bits of mixArr[i], so distances are 0..31.
        for (int i = 0; i < 4; i++) {
            t += Integer.rotateRight(u, mixArr[i] & 0x1f);
        }
        int w = u + (v * v ^ Integer.rotateRight(u, seed & 0x1f));
        int z = v ^ Integer.rotateRight(t, v & 0x1f) + ((w | v) ^ w & 0x3b9);
        // The branch updates either t or z, and both feed the gcd operands below, so the choice
        // changes the gcd itself and not only the final XOR.
        if (t << (t & 0x1f) == w) {
            t += Integer.bitCount(t) ^ t;
        } else {
            z += z - seed;
        }
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (z & 0xff) + 1L;
        long tmp;
        while (y != 0) {
            tmp = x % y;
            x = y;
            y = tmp;
        }
        return x ^ (t ^ Integer.rotateLeft(z, 15) ^ w);
    }

    /** Linear scan using accumulator to find index of target value. */
    public int findIndexOfValue(int[] values, int target) {
        // Values are not compared with target directly: each element is mixed with running state
        // t, u, v, and i is kept when the mix r equals target. Because ret is overwritten, the
        // last such index is returned, or -1.
        int t = seed ^ target;
        int v = 377422433;
        int u = Integer.reverse(t) ^ 0x167f0261;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int ret = -1;
        for (int i = 0; i < n; i++) {
            int s = values[i];
            t += (Integer.bitCount(v) ^ v) - (u + u);
            u = v >> (v & 0x1f);
            // Four passes with k = 3, 2, 1, 0; k enters through v ^ k, so each pass differs.
            for (int k = 3; k >= 0; k--) {
                v = (t ^ seed) + (u + t) * 213;
                t += (v ^ k) + Integer.rotateRight(u, seed & 0x1f);
            }
            v += Integer.rotateRight(v, t & 0x1f);
            // The element s enters only here, by XOR; t, u and v never read it, so the state at
            // position i depends only on i, target and seed, and exactly one element value matches
            // at each position.
            int r = Integer.rotateLeft(v, 16) ^ t ^ u ^ s;
            if (r == target) {
                ret = i;
            }
        }
        return ret;
    }

    /** Compute scaled doubles based on hashed integers. */
    public double[] scaleDoublesByHash(double[] in) {
        // For each of up to 32 inputs, mixes the low 32 bits of its IEEE 754 bit pattern into s, a
        // and b, which carry to the next element, and outputs in[i] * scale / denom with scale in
        // 1..128 and denom = |a| + 1.
        int s = seed;
        int a = Integer.reverse(s) ^ 0x167f00c3;
        int b = 377422019;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(in[i]);
            // (int) keeps only the low 32 bits of the bit pattern; for 1.0 and 2.0 those bits are
            // all zero, so both give h1 = 0.
            int h1 = (int) bits;
            a += s + a - (s + h1);
            for (int k = 0; k < 4; k++) {
                a ^= (a + a) * 107;
                s -= seed;
            }
            b -= b ^ seed ^ (s + b) * 409;
            int p = s + (b - s);
            // Only two bits survive & 3, selecting one of the four updates below.
            int rot = Integer.rotateRight(a, p & 0x1f) & 3;
            if (rot == 0) {
                a ^= p ^ h1;
            } else if (rot == 1) {
                b += Integer.rotateRight(b, b & 0x1f);
            } else if (rot == 2) {
                a ^= (p + a) * 445;
            } else {
                a = Integer.rotateLeft(b, b & 0x1f);
            }
            s = p - ((h1 | p) ^ p & 0xe ^ (Integer.reverseBytes(p) ^ a));
            int v = Integer.rotateLeft(b, 3) + a ^ s;
            // scale is (v & 127) + 1, in 1..128; for example v = 0x85 gives 5 + 1 = 6.
            double scale = (v & 0x7f) + 1.0;
            // Converting to double before abs keeps Integer.MIN_VALUE as 2147483648.0, and the +1
            // keeps the divisor at least 1, never zero.
            double denom = Math.abs((double) a) + 1.0;
            out[i] = in[i] * scale / denom;
        }
        return out;
    }

    /** Simple mix of two ints using weighted bit rotations. */
    public int mixTwo(int m1, int m2) {
        // Pure function of m1, m2 and seed: one four-way branch on the low bits of
        // lowestOneBit(m1) ^ p, then q, p and v are combined. m1 is used again after x, so
        // swapping m1 and m2 changes the result.
        int x = m2 ^ m1 ^ seed;
        int y = Integer.reverse(x) ^ 0x167f01cf;
        int z = x ^ (0x167f01cf ^ Integer.bitCount(y));
        int w = y - seed;
        // The shift uses m1's low five bits; >> is arithmetic, so a negative z fills with ones.
        int sh = m1 & 0x1f;
        int v = y ^ w + (z >> sh);
        int p = z + (z + v + (z ^ m1));
        int q = (p + v) * 301;
        switch ((Integer.lowestOneBit(m1) ^ p) & 3) {
            case 0:
                q ^= p - m1 + (q - seed);
                break;
            case 1:
                q += (m1 + q) * 281;
                break;
            case 2:
                v ^= q >> sh;
                break;
            default:
                v += Integer.rotateLeft(v, q & 0x1f) - ((v | q) ^ v & 0x275);
                break;
        }
        return Integer.rotateLeft(q, 9) ^ p ^ v;
    }

    /** Transform int array through bitwise ops to produce mixed outputs. */
    public int[] transformInts(int[] src) {
        // Maps each of up to 32 ints to one output at the same index; a and s carry forward, so
        // each output depends on all earlier inputs.
        int s = seed;
        int a = 0x167efffd ^ Integer.reverseBytes(s);
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v0 = src[i];
            int incr = (a + a) * 551;
            int t = a ^ a * v0 - this.seed * a;
            for (int k = 0; k < 3; k++) {
                // Compares a wrapped product with k (0..2); overflow can make the product negative
                // and send control to the rotate branch.
                if ((t + this.seed) * 897 >= k) {
                    incr += (this.seed ^ incr) - ((t | s) ^ t & 0x2d6);
                } else {
                    s = Integer.rotateLeft(s, k & 0x1f);
                }
            }
            // Parsed as incr ^ (t - v0).
            int m = incr ^ t - v0;
            a = t + (t + v0 + (Integer.bitCount(m) ^ m));
            s += v0 + m ^ Integer.rotateRight(a, m & 0x1f);
            int mix = Integer.rotateLeft(m, 25) + a ^ s;
            out[i] = mix;
        }
        return out;
    }

    /** Hash string by mixing each character through a small state. */
    public int hashString(String in, int seedIn) {
        // Combines seedIn with the seed field, then folds at most the first 64 characters, read
        // from the last of them back to the first, into a, b and s. Null hashes like the empty
        // string and returns the mix of the starting state.
        int s = seedIn ^ this.seed;
        int a = Integer.reverse(s) ^ 0x167f03bd;
        int b = 377422781;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            // n - 1 - i walks the first n characters backwards; in a 100-character string,
            // characters 63 down to 0 are used and 64..99 are ignored.
            char c = str.charAt(n - 1 - i);
            int t = a - ((c ^ a) + (a + b) * 803);
            b += (s + s) * 533 + (s ^ t);
            int cand;
            // Signed comparison of a wrapped product; the first branch also rewrites b, which
            // changes every later step.
            if (s * b < t) {
                cand = s - (Integer.lowestOneBit(t) ^ s);
                b ^= (b + b) * 587;
            } else {
                cand = b + s - (s + seed);
            }
            a = t + b;
            s = cand - (seed + a) * 435;
        }
        return Integer.rotateLeft(b, 13) ^ s ^ a;
    }

    /** Produce pseudo-random longs based on the seed and count. */
    public List<Long> generateLongs(int count) {
        // Returns min(64, max(0, count)) longs; count also enters the starting state through s, so
        // generateLongs(3) is not a prefix of generateLongs(4). A negative count gives an empty
        // list.
        int s = seed ^ count;
        int a = Integer.reverse(s) ^ 0x167f00d4;
        int b = 377422036;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // idx counts down from n - 1 to 0 and feeds the rotation and the s update below.
            int idx = n - 1 - i;
            int r = (b + this.seed) & 3;
            if (r == 0) {
                s -= (a + s) * 409;
            } else if (r == 1) {
                a ^= b - this.seed ^ ((a | b) ^ a & 0xe6);
            } else if (r == 2) {
                a += (s >> (s & 0x1f)) - (a + s);
            } else if (r == 3) {
                s -= s >> (b & 0x1f) ^ Integer.rotateRight(b, idx & 0x1f);
            } else {
                b += ((b | b) ^ b & 0x342) - (a + s) * 45;
            }
            int m = a - (Integer.bitCount(s) ^ a);
            b = b * m ^ s * m;
            a = m - ((m | s) ^ m & 0x2be ^ Integer.rotateRight(s, seed & 0x1f));
            if (b - b >= s) {
                s = (Integer.highestOneBit(a) ^ s) - (s - idx);
                a += (Integer.lowestOneBit(seed) ^ b) - (s >>> (seed & 0x1f));
            } else {
                s ^= Integer.bitCount(seed) ^ s ^ Integer.rotateLeft(s, b & 0x1f);
            }
            int finalVal = Integer.rotateLeft(b, 11) + a ^ s;
            // High 32 bits hold finalVal and low 32 bits hold b; masking b with 0xffffffffL stops
            // sign extension from overwriting the high half.
            long combined = ((long) finalVal << 32) ^ ((long) b & 0xffffffffL);
            out.add(combined);
        }
        return out;
    }

    /** Compute a checksum over a 2D array using running mixer state. */
    public long checksum2d(int[][] grid) {
        // Walks up to 16 rows and up to 16 columns of each row in row-major order, skipping null
        // rows; ragged rows work because each row's own length is used. Every cell updates a, b
        // and s, and the result packs a final mix in the high 32 bits and a in the low 32 bits.
        int s = seed;
        int a = 377422680;
        int b = Integer.bitCount(s) ^ 0x167f0358;
        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = grid[i][j];
                for (int k = 0; k < 3; k++) {
                    int shift = b & 0x1f;
                    // Signed comparison; a rotated s below k sends control to the a update instead
                    // of the b update.
                    if (Integer.rotateLeft(s, shift) > k) {
                        b -= Integer.rotateRight(s, shift) + Integer.rotateRight(a, a & 0x1f);
                    } else {
                        a += (b + s) * 457 - (a >>> shift);
                    }
                }
                a += a - v;
                int extra = a + b + Integer.rotateLeft(b, this.seed & 0x1f);
                for (int k = 0; k < 3; k++) {
                    s ^= ((a | a) ^ a & 0x373) + (s ^ extra);
                }
                b = (this.seed ^ a) + extra;
                s ^= b * b;
            }
        }
        // Sign-extending the int to long and shifting by 32 leaves exactly its 32 bits in the high
        // half.
        long result = (long) (Integer.rotateLeft(a, 19) - b ^ s) << 32;
        result ^= ((long) a) & 0xffffffffL;
        return result;
    }

    /** Split string into chunks using character-driven decisions. */
    public String[] splitChunks(String in) {
        // Reads up to the first 64 characters from last to first, appends each to the current
        // chunk, and closes the chunk when the low two bits of a running mix are zero. Parts are
        // never empty, joined they spell those characters in reverse, and null or empty input
        // gives an empty array.
        int sum = seed;
        int b = Integer.reverse(sum) ^ 0x167f008e;
        int a = 377421966;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // Precedence: (sum & 0xb9) ^ sum is taken first, then the product is subtracted and (a
            // - seed + (a + seed)) added.
            int inc = (sum & 0xb9 ^ (sum | sum)) - (a + seed) * 673 + (a - seed + (a + seed));
            int h = b - (inc + inc);
            a += inc >> (ch & 0x1f);
            inc = inc ^ Integer.rotateRight(inc, seed & 0x1f);
            sum = inc - (inc * ch - (a + h) * 809);
            b = h - (h >> (h & 0x1f));
            cur.append(ch);
            int v = (Integer.rotateLeft(a, 16) - b ^ sum) & 3;
            if (v == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a split.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        String[] arr = new String[parts.size()];
        return parts.toArray(arr);
    }

    /** Map int array through hash and mix functions. */
    public int[] mapInts(int[] src) {
        // Maps each of up to 32 ints to an output at the same index; s, a and b carry from one
        // element to the next, so equal inputs at different positions give different outputs.
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x167f0068;
        int b = 377421928;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            // The element's low five bits set the rotation distance used when b is updated.
            int sh = v & 0x1f;
            Integer.rotateRight(s, sh);
            for (int k = 0; k < 2; k++) {
                s ^= Integer.reverseBytes(s) ^ s ^ Integer.rotateRight(a, this.seed & 0x1f);
            }
            int term = s ^ (Integer.reverse(a) ^ a) - (Integer.bitCount(v) ^ b);
            int inner = b + (a + b + (this.seed + term));
            b = inner + (Integer.rotateRight(inner, sh) ^ Integer.rotateLeft(a, term & 0x1f));
            s = term ^ b * b + (a >> (b & 0x1f));
            int mixed = Integer.rotateLeft(b, 23) ^ s ^ a;
            out[i] = mixed;
        }
        return out;
    }

    /** Mix a single integer with the seed. */
    public int mixInt(int value) {
        // Single-value mixer: chooses one of two formulas for s by a signed comparison of b >>> (b
        // & 31) with mask, then folds s, tmp and u into the result with rotations and a product.
        int tmp = seed ^ value;
        int mask = 377422657;
        int b = Integer.reverseBytes(tmp) ^ 0x167f0341;
        int sh = b & 0x1f;
        int s;
        if (b >>> sh >= mask) {
            int t = b - (mask >> (tmp & 0x1f) ^ ((b | value) ^ b & 0xc9));
            s = Integer.rotateRight(t, t & 0x1f);
        } else {
            s = (mask >>> sh) - (mask - value) + mask;
        }
        int r = Integer.rotateLeft(s, s & 0x1f);
        int u = (Integer.bitCount(seed) ^ tmp) - (tmp ^ value);
        r = r + (u + tmp) * 651;
        int mixed = Integer.rotateLeft(r, 7) + (u + (value * r ^ u - value));
        return mixed ^ ((tmp | u) ^ u & 0x218);
    }

    /** Mix characters from string into a varying accumulator. */
    public String encodeChars(String in) {
        // Emits one character per input character, in input order, for at most the first 64
        // characters; each output is (outChar & 63) + 32, so it lies in 32..95, from space to
        // underscore.
        int a = Integer.reverse(this.seed) ^ 0x167f028f;
        int b = 377422479;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int term1 = (a + a) * 201;
            // b ^ (b ^ seed) equals seed, so term2 is seed - term1 * a.
            int term2 = (b ^ (b ^ this.seed)) - term1 * a;
            a ^= term2 - a - ((term2 | term1) ^ term2 & 0x3b3) ^ c;
            // The product is evaluated before & 3, selecting one of four b updates.
            int sel = (term2 + this.seed) * 583 & 3;
            if (sel == 0) {
                b = (a | this.seed) ^ a & 0x1e1;
            } else if (sel == 1) {
                b = term2 + ((term2 ^ term2) + ((a | term2) ^ a & 0x39b));
            } else if (sel == 2) {
                b = term1 - c + term2 * a;
            } else {
                b = term2 + ((c ^ term2) - ((this.seed | a) ^ a & 0xc9));
            }
            int outChar = Integer.rotateLeft(b, 6) ^ term1 ^ a;
            sb.append((char) ((outChar & 0x3f) + 32));
        }
        return sb.toString();
    }

    /** Split a string at characters with specific parity of intermediate mixes. */
    public String[] splitByParity(String in) {
        // Reads up to 64 characters forward, appends each to the current piece, and closes it when
        // bit 0 of rotateLeft(a, 20) ^ st ^ b is zero; pieces are never empty and join back to the
        // processed prefix in original order.
        int st = seed;
        int a = 377421936;
        int b = Integer.bitCount(st) ^ 0x167f0070;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int expr = (a + b) * 697 + (Integer.highestOneBit(st) ^ b);
            int t = 0x167f0070 ^ expr ^ b * expr;
            int smear = Integer.rotateRight(expr, c & 0x1f) & 3;
            if (smear == 0) {
                expr = a - c ^ Integer.rotateLeft(t, expr & 0x1f);
            } else if (smear == 3) {
                expr += Integer.lowestOneBit(t) ^ 0x167f0070;
            }
            // expr - expr is zero, so b here depends only on the current character.
            b = expr - expr + (Integer.reverseBytes(c) ^ 0x167f0070);
            st = expr - ((expr + a) * 275 - expr * expr);
            sb.append(c);
            if (((Integer.rotateLeft(a, 20) ^ st ^ b) & 1) == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        String[] arr = new String[list.size()];
        return list.toArray(arr);
    }

    /** Alternative double scaling using a different operation mix. */
    public double[] scaleByHashAlt(double[] in) {
        // Only a carries between elements; each output is in[i] times a factor (mix & 127) + 1
        // over |a| + 1, which lies in (0, 128].
        int a = Integer.reverse(seed) ^ 0x167f0008;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            Integer.rotateRight(a, bits & 0x1f);
            int sh = a + seed;
            int b = a + (seed * a + 377421832);
            Integer.reverse(b);
            for (int k = 0; k < 2; k++) {
                sh = (seed | b) ^ b & 0x298;
            }
            a = b ^ ((seed | b) ^ b & 0x2ab) - Integer.rotateRight(sh, 8);
            int mix = Integer.rotateLeft(377421832, 30) - a ^ sh;
            double scale = (mix & 0x7f) + 1.0;
            double denom = Math.abs((double) a) + 1.0;
            out[i] = in[i] * scale / denom;
        }
        return out;
    }

    /** Bucket ints using modulo 10 grouping. */
    public Map<Integer, List<Integer>> bucketIntsMod10(int[] values) {
        // Walks values from the last to the first, buckets each by a running key modulo 10 into a
        // TreeMap, and stores val ^ a; within a bucket, elements appear in that reverse order.
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x167f03af;
        int b = 377422767;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = values[n - 1 - i];
            // Wrapped product compared for equality with 11.
            if (a * val == 11) {
                s -= b - val + (b - seed);
            } else {
                s ^= (Integer.reverse(seed) ^ b) - a * b;
            }
            int t = (b + b) * 469;
            a = t ^ (t ^ b);
            b ^= Integer.bitCount(seed) ^ b ^ b + a;
            Integer.rotateLeft(s, seed & 0x1f);
            Integer.reverseBytes(s);
            for (int loop = 0; loop < 4; loop++) {
                a += b >> (a & 0x1f);
            }
            int key = Integer.rotateLeft(b, 29) - a ^ s;
            // Example: key = -1 masks to 2147483647, and 2147483647 % 10 = 7.
            int bucket = (key & 0x7fffffff) % 10;
            List<Integer> existing = result.get(bucket);
            if (existing == null) {
                existing = new ArrayList<Integer>();
                result.put(bucket, existing);
            }
            existing.add(val ^ a);
        }
        return result;
    }

    /** Alternative mixing using signed bit operations and branching. */
    public int mixSeed(int value) {
        // Single-value mixer: one of three y updates is chosen by the low two bits of a wrapped
        // product (2 and 3 share default), then p, q and z are combined with the reversed seed.
        int x = seed ^ value;
        int y = (Integer.reverseBytes(x) ^ 0x167f0246);
        switch ((377422406 + y) * 387 & 3) {
            case 0:
                break;
            case 1:
                y -= (x + y) * 173;
                break;
            default:
                y += x + seed ^ ((x | y) ^ x & 0x3d4);
                break;
        }
        int p = (y | y) ^ y & 0x335;
        int q = y * y - Integer.rotateLeft(y, y & 0x1f);
        int z = 377422406 - (Integer.rotateRight(q, value & 0x1f) - (p << 6)) + (q >> (q & 0x1f));
        // ^ binds loosest, so the last term is rotateLeft(z, 26) - q and the other terms are XORed
        // in.
        return Integer.reverse(seed) ^ q ^ ((q | q) ^ q & 0x22f) ^ p ^ Integer.rotateLeft(z, 26) - q;
    }

    /** Prefix map keys and append a mixed hex suffix. */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        // Builds a new map in the input's iteration order, with keys prefix + key + lowercase hex
        // of a running hash and values turned into strings; the input map is only read. A null map
        // gives an empty map, and a null prefix counts as empty.
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x167f02a5;
        int b = 377422501;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null"; the same holds for null values below.
            String key = String.valueOf(e.getKey());
            // s, a and b are updated without reading the entry, so the hex suffix depends only on
            // the entry's position and the seed.
            int mix = Integer.rotateRight(s, a & 0x1f) - (b + b) * 595;
            mix = mix + (a + mix);
            int comb = a + this.seed * a;
            if (mix + comb != b) {
                Integer.rotateLeft(comb, comb & 0x1f);
                a = this.seed ^ comb;
            } else {
                a = (comb ^ Integer.bitCount(mix)) + (mix >>> (this.seed & 0x1f));
            }
            s = a >> (a & 0x1f);
            b ^= Integer.reverseBytes(a) ^ s;
            int hash = Integer.rotateLeft(b, 25) ^ s ^ a;
            // toHexString prints the int unsigned without leading zeros, e.g. -1 gives ffffffff.
            // If two entries build the same new key, put keeps the later value.
            String newKey = prefix + key + Integer.toHexString(hash);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Use the gcdMix pattern with different constants and ordering. */
    public long gcdWithMix(int x, int y) {
        // Builds b through h from x, y and seed, offsets |x| and |y| by the low bytes of g and h,
        // and XORs their gcd with a mix of h, g and b.
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x167f0090;
        int c = 377421968 - a ^ a - b;
        int d = b + c;
        int e = 0x167f0090 ^ d * 831;
        switch (((b | e) ^ b & 0x387) & 3) {
            case 0:
                e -= Integer.bitCount(b) ^ b;
                break;
            case 1:
                e += Integer.bitCount(x) ^ b;
                break;
            case 2:
                c ^= d ^ (c - b);
                break;
            default:
                d = seed * e;
                c ^= d ^ (b >>> (e & 0x1f));
                break;
        }
        int f = c + c ^ e;
        int g = b * f + (f + b) * 939;
        // g is shifted left by x's low five bits, and bits moved past bit 31 are lost.
        int h = f ^ (Integer.lowestOneBit(g) ^ f) + (g << (x & 0x1f));
        long m1 = Math.abs((long) x) + (g & 0xff) + 1L;
        long m2 = Math.abs((long) y) + (h & 0xff) + 1L;
        long tmp;
        while (m2 != 0) {
            tmp = m1 % m2;
            m1 = m2;
            m2 = tmp;
        }
        return m1 ^ (Integer.rotateLeft(h, 27) ^ g ^ b);
    }

    /** A differently-structured integer mixer for variation. */
    public int mixRound(int value) {
        // Single-value mixer: three rounds update d with a constant rotated by value's low five
        // bits, then the result combines d rotated by the seed's low five bits.
        int v = seed ^ value;
        int a = Integer.bitCount(v) ^ 0x167f021c;
        int c = (a << (seed & 0x1f)) + (Integer.bitCount(v) ^ 0x167f021c);
        int d = a - ((0x167f021c | value) ^ 0x210);
        for (int i = 0; i < 3; i++) {
            int t = d - Integer.rotateLeft(377422364, value & 0x1f);
            d = t - ((377422364 >> (t & 0x1f)) - (c - t));
        }
        return Integer.rotateLeft(d, seed & 0x1f) - (d ^ 0x167f021c) ^ Integer.rotateLeft(377422364, 27) - d;
    }

    /** Apply a multi-round transformation to doubles based on mix function. */
    public double[] scaleByMixA(double[] in) {
        // Each of up to 32 doubles mixes the low 32 bits of its bit pattern into a, b and s, which
        // carry to the next element; the output is in[i] times (mix & 127) + 1 over |a| + 1.
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x167f0009;
        int b = 377421833;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            a += Integer.reverse(s) ^ a;
            int v = b ^ ((b | a) ^ b & 0x7f) - ((seed | s) ^ s & 0x26d);
            int w = s - ((Integer.lowestOneBit(bits) ^ a) - (Integer.lowestOneBit(bits) ^ a));
            b = v + (w - v);
            s = w + (Integer.rotateRight(w, w & 0x1f) - (a + bits) * 857);
            for (int k2 = 0; k2 < 2; k2++) {
                // Two rounds; each either sets s to -bits, since s -= s + bits, or adds a rotation
                // of s to s.
                if (Integer.rotateRight(s, b & 0x1f) >= s) {
                    s -= s + bits;
                } else {
                    s += Integer.rotateLeft(s, s & 0x1f);
                }
            }
            int mix = Integer.rotateLeft(b, 15) + a ^ s;
            double scale = (mix & 0x7f) + 1.0;
            double denom = Math.abs((double) a) + 1.0;
            out[i] = in[i] * scale / denom;
        }
        return out;
    }

    /** Transform ints using conditional paths and bit shuffles. */
    public int[] transformIntsAlt(int[] src) {
        // Maps each of up to 32 ints to an output at the same index with a and s carried forward;
        // the branch either changes a or sets s from a and the current value.
        int s = seed;
        int a = Integer.reverse(s) ^ 0x167f0349;
        int b = 377422665;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int term = b + ((b | s) ^ b & 0x3d8);
            if ((term & 0x387 ^ (term | term)) > a) {
                a ^= (s + s) * 529;
            } else {
                s = a * v;
            }
            b = s ^ s;
            s -= b * s;
            int mixed = Integer.rotateLeft(b, 30) + a ^ s ^ v;
            out[i] = mixed;
        }
        return out;
    }

    /** Another scaling function using a linked accumulator pattern. */
    public double[] scaleByMixB(double[] in) {
        // Mixes the low 32 bits of each double into a, b, s and t, then applies the factor (y &
        // 127) + 1 over |a| + 1 to in[i].
        int s = seed;
        int a = Integer.reverse(s) ^ 0x167f033f;
        int b = 377422655;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(in[i]);
            int h = (int) bits;
            int t = (a ^ Integer.highestOneBit(h)) + (s - h);
            int loop = 2;
            // The body runs twice: loop starts at 2, --loop gives 1 and repeats, then 0 and stops.
            do {
                if ((b ^ loop) < s) {
                    s += Integer.lowestOneBit(seed) ^ t ^ (Integer.bitCount(seed) ^ b);
                } else {
                    b += seed + b;
                }
            } while (--loop > 0);
            int u = b ^ s * s;
            b = u + (Integer.rotateLeft(s, s & 0x1f) + Integer.rotateLeft(t, u & 0x1f));
            int w = t - h * t;
            a = w ^ (w - seed ^ b * w);
            int y = Integer.rotateLeft(b, 27) + a ^ s;
            double scale = (y & 0x7f) + 1.0;
            double denom = Math.abs((double) a) + 1.0;
            out[i] = in[i] * scale / denom;
        }
        return out;
    }

    /** Encode string chars into a controlled range with bit operations. */
    public String encodeString(String in) {
        // Forward over at most 64 characters; each character feeds vals, which fold into a, then s
        // and b advance and one output character in 32..95 is appended.
        int s = seed;
        int a = Integer.reverse(s) ^ 0x167f00ed;
        int b = 377422061;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int vals[] = new int[3];
            vals[0] = b - c;
            vals[1] = a >> (a & 0x1f);
            vals[2] = Integer.rotateLeft(s, c & 0x1f);
            for (int k = 0; k < 3; k++) {
                a ^= ((vals[k] | b) ^ b & 0x3c5) + (b - this.seed);
            }
            int rot = Integer.rotateRight(b, s & 0x1f);
            s -= (rot | a) ^ rot & 0x4d;
            b = rot + (rot + s) * 225;
            int ch = ((Integer.rotateLeft(b, 30) - a ^ s) & 0x3f) + 32;
            sb.append((char) ch);
        }
        return sb.toString();
    }

    /** Mix a value produced by the external hasher with the seed. */
    public int mixExternal(int value) {
        // Passes value through mixInt of a new HashMixer5 instance, XORs that with the seed, and
        // mixes it with four rotation steps and a final branch, so the result depends on that
        // external mixer as well as on seed.
        int[] steps = new int[4];
        steps[0] = 0;
        int x = new HashMixer5().mixInt(value) ^ seed;
        int y = (Integer.reverse(x) ^ 0x167f034f) + ((seed | 0x167f034f) ^ 0x4f);
        steps[1] = 377422671 - y;
        steps[2] = x << (x & 0x1f);
        steps[3] = Integer.rotateLeft(377422671, y & 0x1f);
        for (int k = 0; k < 4; k++) {
            y -= Integer.rotateRight(377422671, steps[k] & 0x1f) + (377422671 - x);
        }
        int z = y - (377422671 - seed);
        int w = (0x167f034f | x) ^ 0x305;
        // Runs once, with k = 0.
        for (int k = 0; k >= 0; k--) {
            if (x - x <= k) {
                x = (x + z) * 955;
            } else {
                z += (x | x) ^ x & 0x21e ^ (w ^ k);
            }
        }
        return x ^ Integer.rotateLeft(w, 14) ^ z;
    }

    /** Mix two ints through a fixed chain of rotations and products. */
    public int mixPair(int m1, int m2) {
        // Straight-line mixer with no data-driven branches: m1 and m2 enter through x, and m1
        // again through t.
        int x = m2 ^ m1 ^ seed;
        int y = Integer.reverse(x) ^ 0x167f01ab;
        int z = y ^ Integer.rotateRight(y, seed & 0x1f) - (x ^ x);
        int w = z + (z ^ 0x167f01ab ^ (Integer.highestOneBit(x) ^ x));
        int p = 377422251 - (w * w + (377422251 + w) * 843);
        int q = x ^ (Integer.highestOneBit(p) ^ x) + ((p | p) ^ p & 5);
        int r = w ^ Integer.rotateLeft(p, seed & 0x1f);
        int t = q - (seed * q - (m1 + q) * 559);
        return Integer.rotateLeft(p, 5) + r ^ t;
    }

    /** Mix two ints with a single conditional branch. */
    public int mixPairAlt(int m1, int m2) {
        // m1 and m2 enter through x, and m1 again in z and in the final update of x.
        int x = m2 ^ m1 ^ seed;
        int y = Integer.bitCount(x) ^ 0x167f01da;
        // Parsed as 0x167f01da ^ (1313828260 + (x + m1) * 367).
        int z = 0x167f01da ^ 1313828260 + (x + m1) * 367;
        int w = z - (y - x - (z ^ z));
        int d = w - x;
        int r;
        // Since d = w - x, w - d equals x under wrapping arithmetic, so this test is x >= 18.
        if (w - d >= 18) {
            r = w - (Integer.bitCount(d) ^ w);
        } else {
            r = w ^ (Integer.rotateRight(x, w & 0x1f) ^ w - w);
        }
        // Single pass.
        for (int k = 0; k < 1; k++) {
            x = x - x * m1 ^ r - d;
        }
        return Integer.rotateLeft(r, 6) ^ x ^ d;
    }

    /** Scramble an int array with a value-driven branch per element. */
    public int[] scrambleInts(int[] src) {
        // Maps up to 32 ints to outputs in order; b * v & 3 picks one of three state updates (2
        // and 3 share default), and a, b and s carry to later elements.
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x167f02e6;
        int b = 377422566;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            switch (b * v & 3) {
                case 0:
                    a ^= Integer.rotateRight(b, b & 0x1f);
                    break;
                case 1:
                    b ^= a - seed;
                    break;
                default:
                    a -= (s + s) * 63 + (Integer.lowestOneBit(b) ^ s);
                    break;
            }
            a -= Integer.rotateLeft(b, seed & 0x1f);
            b ^= s;
            // Left shift by v's low five bits; the high bits of a shifted out are dropped.
            s -= a << (v & 0x1f);
            out[i] = Integer.rotateLeft(b, 15) + a ^ s;
        }
        return out;
    }

    /** Bucket ints in insertion order using modulo 11 grouping. */
    public Map<Integer, List<Integer>> bucketIntsMod11(int[] values) {
        // Walks values from last to first, buckets each into 0..10 and stores val ^ t; the
        // LinkedHashMap keeps buckets in the order they were first hit, not sorted.
        int s = seed;
        Integer.reverse(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> result = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int val = values[n - 1 - i];
            int t = 377422147 - val;
            int u = s + ((s ^ s) + seed * s);
            for (int k = 0; k < 2; k++) {
                // Signed comparison of a wrapped product with t; each of the two rounds either
                // multiplies t by u or reduces u.
                if (377422147 * seed >= t) {
                    t *= u;
                } else {
                    u -= u ^ seed;
                }
            }
            s = u + (((0x167f0143 | seed) ^ 0x42) + 377422147 * u);
            // Example: a masked key of 2147483647 gives 2147483647 % 11 = 1.
            int bucket = ((Integer.rotateLeft(377422147, 20) - t ^ s) & 0x7fffffff) % 11;
            List<Integer> existing = result.get(bucket);
            if (existing == null) {
                existing = new ArrayList<Integer>();
                result.put(bucket, existing);
            }
            existing.add(val ^ t);
        }
        return result;
    }

    /** Mix bytes with a keyed running state. */
    public byte[] mixBytes(byte[] src, int key) {
        // Produces one byte per input byte, up to 32, from key, seed and the running x, a and b.
        int x = key ^ this.seed;
        int a = Integer.bitCount(x) ^ 0x167f007d;
        int b = 377421949;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte ch = src[i];
            // ch is a signed byte and is sign-extended when used, so 0x80 acts as -128.
            x = (x ^ ((b | seed) ^ b & 0x271)) + ((a << (ch & 0x1f)) - a * seed) + (b << (a & 0x1f));
            a -= seed + x;
            b -= Integer.reverse(ch) ^ x;
            switch ((x ^ x) & 3) {
                case 0:
                    x = Integer.reverse(ch) ^ b;
                    break;
                case 1:
                    a -= Integer.bitCount(ch) ^ b;
                    break;
                case 2:
                    b ^= Integer.rotateRight(a, seed & 0x1f);
                    break;
                default:
                    x = x & 0xf5 ^ (x | a);
                    break;
            }
            // The (byte) cast keeps the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(b, 12) ^ x ^ a);
        }
        return out;
    }

    /** Fold two ints through four conditional rounds. */
    public int foldPair(int m1, int m2) {
        // Four rounds, each either XORs y with w + m1 or subtracts a rotation of w from w, chosen
        // by a signed comparison of rotated x with w; x stays fixed across rounds while w and y
        // change.
        int x = m2 ^ m1 ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x167f0095;
        int z = 377421973 - (x + y ^ (Integer.lowestOneBit(y) ^ x));
        int w = z + (y - m1 - z * m1) - (y * x - (x - m1));
        for (int k = 0; k < 4; k++) {
            if (Integer.rotateLeft(x, seed & 0x1f) <= w) {
                y ^= w + m1;
            } else {
                w -= Integer.rotateLeft(w, y & 0x1f);
            }
        }
        return Integer.rotateLeft(w, 12) ^ x ^ y;
    }

    /** Find the last index whose mixed value matches the target. */
    public int findLastMatch(int[] values, int target) {
        // Returns the last i whose mix of the running state equals target, or -1; target also
        // seeds the state, so the same values can match at different positions for another target.
        int x = seed ^ target;
        int a = Integer.reverseBytes(x) ^ 0x167f0088;
        int b = 377421960;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x + ((b + b) * 569 + (x - x));
            int u = t ^ (Integer.bitCount(seed) ^ t);
            Integer.bitCount(u);
            for (int k = 0; k < 4; k++) {
                a ^= b - a + seed * u;
            }
            for (int k = 0; k < 4; k++) {
                int w = b - (a + v) * 917;
                b = w - (w + w) * 167;
            }
            int p = a + ((a + v) * 489 ^ (a + b) * 571);
            a = p - u * p;
            x = u + (Integer.reverse(v) ^ a ^ (Integer.reverseBytes(b) ^ b));
            if ((Integer.rotateLeft(b, 3) - a ^ x) == target) {
                last = i;
            }
        }
        return last;
    }

    /** Split a reversed string into chunks using running mixes. */
    public String[] splitByMix(String in) {
        // Reads up to the first 64 characters from last to first and closes a chunk after a
        // character when the low two bits of the mix are zero; chunks are never empty and together
        // spell those characters in reverse.
        int s = seed;
        Integer.reverse(s);
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        int b = 377422309;
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int val = (this.seed | b) ^ b & 0x1ee;
            int loop = 3;
            do {
                Integer.lowestOneBit(b);
                Integer.rotateRight(s, this.seed & 0x1f);
                b = Integer.bitCount(val) ^ s;
            } while (--loop > 0);
            for (int k = 0; k < 4; k++) {
                s = b - val;
            }
            int hb = Integer.highestOneBit(b) ^ b;
            s = s * c ^ Integer.rotateLeft(hb, c & 0x1f);
            b = (hb + b) * 679 - (b >> (seed & 0x1f));
            sb.append(c);
            int test = (Integer.rotateLeft(b, 19) - hb ^ s) & 3;
            if (test == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        String[] arr = new String[parts.size()];
        return parts.toArray(arr);
    }

    /** Find the last index whose mixed value matches the target. */
    public int indexOfMix(int[] values, int target) {
        // Last-match scan: x, a and b carry across elements, and i is recorded when rotateLeft(b,
        // 13) ^ x ^ a equals target; -1 when nothing matches.
        int x = this.seed ^ target;
        int a = Integer.reverseBytes(x) ^ 0x167f0284;
        int b = 377422468;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int k = 0; k < 3; k++) {
                // Precedence: (b + v) ^ (x >>> shift) is subtracted, then b and (a | b) ^ (a &
                // 0x17e) are added.
                x = x - (b + v ^ x >>> (this.seed & 0x1f)) + b + ((a | b) ^ a & 0x17e);
            }
            int t = a ^ ((b | a) ^ b & 0x39 ^ (a + x) * 899);
            Integer.rotateRight(x, this.seed & 0x1f);
            for (int k = 0; k < 2; k++) {
                t -= (this.seed + b) * 365;
            }
            int u = t ^ b - x;
            b += (u + x) * 879 + Integer.rotateLeft(u, this.seed & 0x1f);
            int w = u ^ (u + this.seed) * 177;
            a = w ^ w - this.seed;
            if ((Integer.rotateLeft(b, 13) ^ x ^ a) == target) {
                last = i;
            }
        }
        return last;
    }

    /** Derive longs from the seed, walking the count in reverse. */
    public List<Long> deriveLongs(int count) {
        // Returns min(64, max(0, count)) longs; idx runs from n - 1 down to 0, and each long holds
        // a mix in the high 32 bits and u in the low 32.
        int x = seed ^ count;
        int a = 0x167f02fd ^ Integer.reverse(x);
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;
            int t = (a >> (x & 0x1f)) - (seed ^ x);
            // a -= a + idx leaves a = -idx, so a is reset here from the index alone.
            a -= a + idx;
            // With a = -idx, this holds exactly when t == idx.
            if (t + a == 0) {
                t -= (Integer.reverseBytes(a) ^ a) + (x + t);
            } else {
                a += (a + a) * 401;
            }
            Integer.rotateRight(x, a & 0x1f);
            for (int k = 0; k < 2; k++) {
                t += (Integer.highestOneBit(t) ^ a) - t * x;
            }
            int u = ((idx | x) ^ x & 0x36d) - (a - (t + seed + (x ^ idx)));
            // u is masked so its sign does not spill into the high half.
            long combined = ((long) (Integer.rotateLeft(u, 11) ^ x ^ a) << 32) ^ ((long) u & 0xffffffffL);
            out.add(combined);
        }
        return out;
    }

    /** Derive a short encoding for each character with modest bit twiddling. */
    public String encodeStringAlt(String in) {
        // Emits one character in 32..95 per input character, reading at most the first 64
        // characters from last to first, so output order is reversed relative to input.
        int s = seed;
        int a = Integer.reverse(s) ^ 0x167f0235;
        int b = 377422389;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int sh = s & 0x1f;
            b -= b >>> sh ^ Integer.rotateLeft(a, sh);
            int rot = Integer.rotateLeft(b, b & 0x1f);
            s = (s + (c + b) - (a - b) + b) * 859 + (b + b);
            a = rot + ((Integer.lowestOneBit(rot) ^ b) - seed * s);
            int outVal = Integer.rotateLeft(b, 17) ^ s ^ a;
            outVal = ((outVal & 0x3f) + 32);
            sb.append((char) outVal);
        }
        return sb.toString();
    }

    /** Cumulative pattern producing longs as state advances through inputs. */
    public long[] cumulativeLongs(int[] src) {
        // Each out[i] is acc after subtracting the i-th packed (mix, b) long, a running negated
        // total wrapping like any long; e.g. packed values 5 then 7 give -5 and -12.
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x167f01a7;
        int b = 377422247;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int t1 = s + ((seed | a) ^ a & 0x125);
            int t2 = a ^ (Integer.rotateRight(a, b & 0x1f) + (t1 ^ v));
            b = b ^ (t1 ^ seed);
            if ((b ^ t1) < t2) {
                int u = (t2 | b) ^ b & 0xef;
                a = u + (seed + u);
            } else {
                a = t2 - b * t1;
            }
            for (int k = 0; k < 4; k++) {
                // Four rounds; a signed comparison of (seed | a) ^ (a & 0x96) with a decides
                // whether a or b changes.
                if (((seed | a) ^ a & 0x96) > a) {
                    a = a - (Integer.highestOneBit(v) ^ t1);
                } else {
                    b = (b + t1) ^ (b ^ t1);
                }
            }
            s = t1 & 0x174 ^ (t1 | b);
            int mix = Integer.rotateLeft(b, 1) + a ^ s;
            long prev = acc;
            acc = prev - (((long) mix << 32) ^ ((long) b & 0xffffffffL));
            out[i] = acc;
        }
        return out;
    }

    /** A simple sorting-like routine implemented with hashed selectors. */
    public int[] sortInts(int[] src, boolean ascending) {
        // Hashes each of up to 32 values into arr, then insertion-sorts the hashes by signed int
        // value; the result holds sorted hashes, not the inputs.
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x167f0133;
        int b = 377422131;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int[] parts = new int[3];
            int k = src[i];
            parts[0] = s << (s & 0x1f);
            parts[1] = b - k;
            parts[2] = a - b;
            for (int m = 0; m < 3; m++) {
                int part = parts[m];
            }
            int sq = a * a;
            b = ((sq | a) ^ sq & 0x2a8) - (sq + a);
            // Arithmetic shift by the seed's low five bits; a distance of 0 leaves a unchanged.
            a >>= seed & 0x1f;
            int j = 2;
            do {
                if ((Integer.reverse(sq) ^ a) < j) {
                    b ^= Integer.rotateLeft(a, seed & 0x1f) - (b >>> (b & 0x1f));
                } else {
                    sq = Integer.rotateLeft(sq, b & 0x1f) ^ ((b | j) ^ b & 0x213);
                }
            } while (--j > 0);
            s = (b << (sq & 0x1f)) - (sq ^ seed);
            int res = Integer.rotateLeft(b, 24) - a ^ s ^ k;
            arr[i] = res;
        }
        // insertion sort small
        for (int i = 1; i < n; i++) {
            int key = arr[i];
            int j = i - 1;
            // Strict comparison stops at equal keys, so equal hashes keep their order. Example
            // ascending [3, 1, 2]: 1 moves before 3, then 2 lands between them, giving [1, 2, 3].
            while (j >= 0 && (ascending ? arr[j] > key : arr[j] < key)) {
                arr[j + 1] = arr[j];
                j--;
            }
            arr[j + 1] = key;
        }
        return arr;
    }

    /** Hash an array of longs, walking it from the end. */
    public long hashLongs(long[] values) {
        // Folds up to the first 32 longs, last to first, each reduced to its low half XOR high
        // half; the result packs a mix in the high 32 bits and b in the low 32.
        int s = seed;
        int a = Integer.reverse(s) ^ 0x167f0373;
        int b = 377422707;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long l = values[n - 1 - i];
            // >>> binds before ^, so folded is low half ^ high half; e.g. 0x0000000100000002L
            // folds to 3.
            int folded = (int) (l ^ l >>> 32);
            int t = a + ((Integer.reverseBytes(a) ^ b) - (a ^ folded));
            int u = t ^ ((s | t) ^ s & 0x4c) - (Integer.reverse(folded) ^ b);
            // Cases 0, 1 and 2 change s; the default changes b.
            switch ((Integer.reverse(s) ^ b) & 3) {
                case 0:
                    s += (b + u) * 149 + ((b | b) ^ b & 0x118);
                    break;
                case 1:
                    s -= Integer.rotateLeft(u, folded & 0x1f);
                    break;
                case 2:
                    s ^= (seed + b) * 361 + (b - b);
                    break;
                default:
                    b -= (s | folded) ^ s & 0x340;
                    break;
            }
            Integer.rotateLeft(u, u & 0x1f);
            a = b * s - (seed ^ b);
            for (int k = 0; k < 2; k++) {
                b = b + (Integer.rotateLeft(s, folded & 0x1f) ^ s - b) ^ (Integer.reverse(s) ^ a ^ (seed + s) * 875);
            }
        }
        // << and & bind before ^, so this is (mix << 32) ^ (b & 0xffffffffL), with b masked to
        // stop sign extension.
        return (long) (Integer.rotateLeft(b, 12) + a ^ s) << 32 ^ b & 0xffffffffL;
    }

    /** Hash ints, then order them with a selection sort. */
    public int[] selectionSortInts(int[] src, boolean ascending) {
        // Hashes each value with running state s, a and b, then orders the hashes with selection
        // sort; returns sorted hashes, not inputs.
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x167f005c;
        int b = 377421916;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            // s absorbs every input by XOR, so each hash depends on all earlier values.
            s ^= src[i];
            int t = (a >> (b & 0x1f)) + a * s;
            for (int k = 0; k < 2; k++) {
                s -= Integer.rotateLeft(s, s & 0x1f) ^ a - s;
                t += a ^ a;
            }
            b = t - t * s;
            res[i] = Integer.rotateLeft(b, 12) - a ^ s;
        }
        // simple selection sort
        for (int i = 0; i < n; i++) {
            // Finds the smallest, or largest when descending, among i..n-1 and swaps it to i; e.g.
            // ascending [3, 1, 2] becomes [1, 3, 2], then [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = ascending ? res[j] < res[best] : res[j] > res[best];
                if (cond) {
                    best = j;
                }
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /** Compute a variant of double scaling with different constants. */
    public double[] scaleByMixC(double[] in) {
        int s = seed;
        int a = Integer.reverse(s) ^ 0x167f039f;
        int b = 377422751;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int t = s ^ s * s + ((s | bits) ^ s & 0x1fa);
            int idx = 0;
            while (idx < 4) {
                a *= bits;
                b += t + a;
                idx++;
            }
            int[] local = new int[2];
            a -= Integer.rotateRight(t, seed & 0x1f) + t * a;
            local[0] = b - b;
            local[1] = b ^ a;
            for (int m = 0; m < 2; m++) {
                t ^= b - a - (local[m] ^ t);
            }
            s = t * b + (a - a);
            int res = Integer.rotateLeft(b, 15) ^ s ^ a;
            double scale = (res & 0x7f) + 1.0;
            double denom = Math.abs((double) a) + 1.0;
            out[i] = in[i] * scale / denom;
        }
        return out;
    }

    /** XOR bytes with alternate pattern using interleaved state. */
    public byte[] xorBytesAlt(byte[] src, int key) {
        int x = key ^ seed;
        int a = Integer.reverseBytes(x) ^ 0x167f01d7;
        int b = 377422295;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte ch = src[i];
            int mixB = b ^ (b + b) * 447;
            int t = mixB + (mixB + x);
            int loop = 3;
            int smear = 3;
            do {
                a += t + x != x ? Integer.rotateLeft(t, a & 0x1f) - (t + ch) * 597
                        : Integer.highestOneBit(t) ^ t;
            } while (--smear > 0);
            b = t + (a ^ x);
            a ^= x + ch;
            while (loop-- > 0) {
                x = Integer.rotateLeft(x, b & 0x1f) + (b << (ch & 0x1f))
                        + ((Integer.reverse(seed) ^ b) - Integer.rotateRight(a, a & 0x1f));
            }
            int res = Integer.rotateLeft(b, 21) + a ^ x;
            out[i] = (byte) res;
        }
        return out;
    }

    /** String hashing approach that mixes then shifts each char. */
    public int hashStringAlt(String in, int seedIn) {
        int s = seedIn ^ this.seed;
        int a = Integer.reverseBytes(s) ^ 0x167f01d8;
        int b = 377422296;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            for (int loop = 0; loop < 4; loop++) {
                a += a + b;
            }
            s = (a + c) * 635 - (b - Integer.rotateLeft(b, seed & 0x1f));
            int t = s * c;
            b = t - ((t | s) ^ t & 0x21d ^ (seed ^ t));
            a -= Integer.rotateLeft(b, c & 0x1f);
        }
        return Integer.rotateLeft(b, 4) ^ s ^ a;
    }

    /** Mix an int with an alternate pipeline that uses xor folding. */
    public int mixIntAlt(int value) {
        int a = seed ^ value;
        int b = Integer.bitCount(a) ^ 0x167f039b;
        Integer.rotateRight(a - 377422747 * a, 27);
        int c = 377422747 + b;
        int d = c - c;
        int e;
        if (377422747 * d >= d) {
            e = 0x167f039b ^ b << (d & 0x1f);
            d = (d + value) * 673 ^ b * b;
        } else {
            e = 377422747 + ((b + d) * 109 ^ Integer.rotateRight(d, 27));
        }
        for (int i = 2; i-- > 0;) {
            if ((Integer.lowestOneBit(b) ^ e) == e) {
                b ^= (e | d) ^ e & 0x34e ^ (Integer.reverseBytes(seed) ^ b);
            } else {
                e -= Integer.bitCount(d) ^ e;
            }
        }
        return Integer.rotateLeft(e, 22) - b ^ d + (d >> (d & 0x1f));
    }

    /** Find the last index whose mixed value matches the target. */
    public int searchMatch(int[] values, int target) {
        int x = seed ^ target;
        int a = Integer.reverseBytes(x) ^ 0x167f00c0;
        int b = 377422016;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = x - (x - a);
            int u = (b ^ t) + Integer.rotateLeft(t, b & 0x1f);
            int w = u - (Integer.rotateLeft(u, a & 0x1f) ^ ((a | u) ^ u & 0x3d6));
            for (int k = 0; k < 2; k++) {
                b -= ((w | v) ^ w & 0x343) - seed * b;
                w ^= k;
            }
            a = b ^ seed;
            Integer.reverse(b);
            for (int k = 0; k < 3; k++) {
                b -= Integer.rotateLeft(b, w & 0x1f);
            }
            x = w - (w * w + (seed ^ b));
            if ((Integer.rotateLeft(b, 13) + a ^ x) == target) {
                last = i;
            }
        }
        return last;
    }

    /** Generate longs with slightly different ordering to previous generator. */
    public List<Long> generateLongsB(int count) {
        int s = seed ^ count;
        int a = Integer.bitCount(s) ^ 0x167f0087;
        int b = 377421959;
        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = s - s & 3;
            if (t == 0) {
                a += seed * b ^ Integer.rotateRight(b, i & 0x1f);
            } else if (t == 1) {
                s *= a;
            } else {
                b += Integer.reverseBytes(s) ^ a ^ a - a;
            }
            int m = a + ((seed | a) ^ a & 0x310);
            b += s;
            int t2 = s * b;
            for (int loop2 = 0; loop2 < 2; loop2++) {
                t2 -= b * m - (Integer.reverse(t2) ^ b);
            }
            s = t2 + Integer.rotateLeft(t2, b & 0x1f);
            a = m - (m + s ^ s - b);
            long combined = ((long) (Integer.rotateLeft(b, 24) ^ s ^ a) << 32) ^ ((long) b & 0xffffffffL);
            out.add(combined);
        }
        return out;
    }

    /** SelectionSort-like grouping logic using hashed comparisons. */
    public int[] selectionSortB(int[] src, boolean ascending) {
        // Hashes each value with a three-round branch per element, then sorts the hashes the same
        // way selectionSortInts does.
        int s = seed;
        int a = Integer.reverse(s) ^ 0x167f01fb;
        int b = 377422331;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            b -= (this.seed + b) * 967 - (b - s);
            int t = a + (Integer.highestOneBit(s) ^ b);
            s += v * s ^ ((this.seed | t) ^ t & 0x25c);
            a = t - s * b;
            for (int k = 0; k < 3; k++) {
                // Exact equality test; otherwise b -= b + s sets b to -s.
                if (a + a == s) {
                    s += (s + a) * 565;
                } else {
                    b -= b + s;
                }
            }
            int ret = Integer.rotateLeft(b, 18) ^ s ^ a;
            res[i] = ret;
        }
        // simple selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = ascending ? res[j] < res[best] : res[j] > res[best];
                if (cond) {
                    best = j;
                }
            }
            int tmp = res[i];
            res[i] = res[best];
            res[best] = tmp;
        }
        return res;
    }

    /** Another gcdMix instantiation with unique bit patterns. */
    public long gcdMixB(int a1, int a2) {
        // The low bits of lowestOneBit(z) ^ x pick one of three updates, then |a1| and |a2| are
        // offset by the low bytes of x and z before Euclid's algorithm.
        int x = a1 ^ a2 ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x167f0315;
        int z = 0x167f0315 ^ (0x167f0315 ^ x) + (Integer.highestOneBit(x) ^ y);
        int w = y + (x ^ a1 ^ y - a1);
        // cand is 0..3; 2 and 3 share the w -= z - a1 path.
        int cand = (Integer.lowestOneBit(z) ^ x) & 3;
        if (cand != 0) {
            if (cand == 1) {
                z -= Integer.lowestOneBit(z) ^ x;
            } else {
                w -= z - a1;
            }
        } else {
            w -= seed + x ^ ((z | x) ^ z & 0x2e2);
        }
        int p = w ^ (w - w ^ z + a1);
        long r1 = Math.abs((long) a1) + (x & 0xff) + 1L;
        long r2 = Math.abs((long) a2) + (z & 0xff) + 1L;
        long t;
        while (r2 != 0) {
            t = r1 % r2;
            r1 = r2;
            r2 = t;
        }
        // Parsed as r1 ^ (x ^ (rotateLeft(z, 2) - p)), with the int sign-extended to long.
        return r1 ^ (x ^ Integer.rotateLeft(z, 2) - p);
    }

    /** Split by character with approach based on running mixes. */
    public String[] splitByMixAlt(String in) {
        // Reverse-order chunking like splitByMix, but a chunk closes when bit 2 of the mix is
        // clear; & 4 yields only 0 or 4.
        int s = seed;
        int a = Integer.reverseBytes(s) ^ 0x167f00db;
        int b = 377422043;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);
        List<String> list = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int rep = 4;
            // Four rounds per character, rep going 4 down to 1.
            do {
                int t = (b + s) * 519;
                b -= t + (b >> (seed & 0x1f));
                s ^= (s + seed) * 823 ^ (Integer.bitCount(seed) ^ s);
            } while (--rep > 0);
            int u = b ^ (seed ^ b);
            a -= (a + s) * 327;
            b = (u - (Integer.lowestOneBit(a) ^ s) ^ Integer.reverseBytes(c)) + (s - s);
            sb.append(c);
            int chk = (Integer.rotateLeft(b, 8) + a ^ s) & 4;
            if (chk == 0) {
                list.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            list.add(sb.toString());
        }
        String[] arr = new String[list.size()];
        return list.toArray(arr);
    }

    /**
     * Alternate transformation producing ints from inputs, with more branches.
     */
    public int[] transformIntsB(int[] src) {
        // Maps up to 32 ints to outputs at the same index, with a and b carried forward between
        // elements.
        int s = seed;
        int a = Integer.bitCount(s) ^ 0x167f01c3;
        int b = 377422275;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int mix = a + (b ^ s ^ (b ^ a));
            b = Integer.rotateRight(b ^ s * mix - ((v | s) ^ s & 0x1d8), mix & 0x1f);
            int loop = 3;
            // Three passes, loop going 3, 2, 1.
            while (loop-- > 0) {
                if (Integer.rotateLeft(b, b & 0x1f) < s) {
                    mix += mix ^ b;
                } else {
                    b = (s + mix) * 635;
                }
            }
            int rot = Integer.rotateRight(b, mix & 0x1f);
            int tmp;
            // s is not reassigned inside the loop, so this test gives the same answer for every
            // element of a call.
            if (s + seed <= s) {
                int sh = b & 0x1f;
                tmp = rot + (Integer.rotateLeft(rot, sh) + seed * rot);
                b ^= b * s - Integer.rotateLeft(s, sh);
            } else {
                tmp = rot ^ ((seed | s) ^ s & 0x317 ^ b >>> (s & 0x1f));
            }
            a = tmp + ((Integer.lowestOneBit(seed) ^ b) - Integer.rotateRight(s, b & 0x1f));
            int res = Integer.rotateLeft(b, 21) ^ s ^ a;
            out[i] = res;
        }
        return out;
    }

    /** Selection sort style routine using accumulate-based decisions. */
    public int[] selectionSortAlt(int[] src, boolean ascending) {
        // Hashes each value into arr with two branch rounds per value, then selection-sorts the
        // hashes like the other sort methods.
        int s = seed;
        int b = Integer.bitCount(s) ^ 0x167f01d3;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        int[] arr = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = src[idx];
            int t = b ^ ((seed + 377422291) * 989 ^ ((b | s) ^ b & 0x225));
            int u = (s + ((t ^ v) - Integer.rotateRight(s, 19)) ^ v) - (377422291 + t) * 231;
            int loop = 2;
            do {
                // Wrapped product compared signed against the constant; overflow can flip which
                // branch runs.
                if ((u + u) * 741 >= 377422291) {
                    u -= (u | v) ^ u & 0x393;
                } else {
                    u += u * 377422291 + ((t | u) ^ t & 0x30e);
                }
            } while (--loop > 0);
            s = u ^ 0x135d53e9;
            b = t - (seed + s) * 643;
            int res = Integer.rotateLeft(377422291, 25) ^ s ^ b;
            arr[idx] = res;
        }
        // selection sort small
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = ascending ? arr[j] < arr[best] : arr[j] > arr[best];
                if (cond) {
                    best = j;
                }
            }
            int tmp = arr[i];
            arr[i] = arr[best];
            arr[best] = tmp;
        }
        return arr;
    }
}
