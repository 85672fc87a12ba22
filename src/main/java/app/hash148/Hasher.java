/*
 * Derives seeded integer, long, byte, string, array and map results by running each input element
 * through a few rounds of shift, rotate, multiply and xor mixing. Every method starts its local
 * state from the public seed, often xored with a caller key, salt or value. That state lives only
 * in locals, so calls share nothing but the seed, and the same seed and input always give the same
 * result. Strings are cut to 64 characters, arrays to 32 elements and grids to 16 rows of 16
 * cells, while maps are walked in full. Null references act as empty input, and many string
 * methods walk their prefix from its last character back to the first.
 */
package app.hash148;

import app.hash42.MixDigest;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing functions over ints, strings, arrays and maps.
 * Inputs are capped to fixed lengths before they are mixed.
 */
public final class Hasher {
    /**
     * Each method mixes this value in at call time and none of them assigns it. Reassigning it
     * between calls therefore changes every later result, and because the field is public any
     * holder of the instance can do so.
     */
    public int seed = 174637;
    public final long bias;

    public Hasher() {
        bias = 421391354L;
    }

    /**
     * Combines two ints into one through one seed-dependent branch and two fixed rounds. The
     * operand a also enters y through reverseBytes, so mixInts(a, b) and mixInts(b, a) generally
     * differ.
     */
    public int mixInts(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.bitCount(h);
        int x = seed * 421392003 ^ 0x323bdd06;
        int y = 421392003 + ((Integer.reverseBytes(a) ^ 0x191dee83) + (Integer.reverse(seed) ^ x));
        int state = seed;
        // Both x and state are computed from the seed alone, so for a given seed every pair of
        // inputs takes the same branch here.
        if (x - state > 25) {
            int t = h ^ (h + x) * 213;
            h = t ^ t * t - x * state;
        } else {
            x -= y - state;
        }
        int z = h - (y << (state & 0x1f));
        // x is not changed inside this loop, so each of the two rounds only updates z, either by
        // xoring in y - x or by subtracting a term built from the seed, x and z.
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateLeft(x, i & 0x1f) <= i) {
                z ^= y - x;
            } else {
                z -= (Integer.reverse(seed) ^ x) + (x >> (z & 0x1f));
            }
        }
        // Java precedence makes this ((rotateLeft((z + y) ^ y, 26) + x) ^ z): addition binds
        // before xor. The same rule governs every mixed expression in this class, so keep it in
        // mind when editing any of them.
        return Integer.rotateLeft(z + y ^ y, 26) + x ^ z;
    }

    /**
     * Returns a new insertion-ordered map whose keys are the prefix, the original key text and a
     * hex tag; the input map is only read. h carries over between entries, so each tag depends on
     * every key before it, and reordering the input changes later tags.
     */
    public Map<String, String> prefixedCopy(Map<String, String> in, String prefix) {
        int h = Integer.bitCount(seed) ^ 0x191dee06;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields an empty result and a null prefix is treated as empty, so neither case
        // throws.
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null". Values are converted the same
            // way at the put below.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int d = h - h;
            int m = ((d | h) ^ d & 0x1e3) + (seed + h);
            h += m ^ kh;
            int t = m + (d + kh);
            int rounds = 1;
            // This loop runs exactly once, with next equal to 0, so the shifted d is compared
            // against zero.
            while (rounds > 0) {
                int next = rounds - 1;
                if (d >>> (seed & 0x1f) != next) {
                    h -= (t >>> (t & 0x1f)) + (h + kh) * 743;
                } else {
                    d += d + d;
                }
                rounds = next;
            }
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(seed ^ t, 6) ^ t ^ h);
            // If two entries derive the same new key, the later put replaces the earlier value in
            // its original position. The output can therefore hold fewer entries than the input.
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns three weighted counters. Each of the first 64 characters, read from the last one
     * back, adds 1 to 4 to exactly one bucket. The sum therefore lies between cap and 4 * cap, and
     * empty or null input gives {0, 0, 0}.
     */
    public int[] countBuckets(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 421391817;
        int mix = rev ^ 0x191dedc9;
        if (s == null) s = "";
        int cap = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(cap - 1 - i);
            state -= Integer.rotateLeft(state, seed & 0x1f);
            int t = mix + (h - mix);
            mix = t + ((seed ^ state) + (Integer.reverseBytes(c) ^ t))
                    + (Integer.rotateRight(h, h & 0x1f) ^ state + c);
            int u = h - (h ^ state);
            // Chosen per character by comparing state - u with the char code. The first branch
            // rebuilds h from u and state; the other sets it to state - seed.
            if (state - u == c) {
                state += Integer.bitCount(state) ^ u;
                h = u ^ ((state | u) ^ state & 0x29e);
            } else {
                h = state - seed;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 3 gives 0, 1 or 2 and never a
            // negative index. The weight (mix & 3) + 1 is between 1 and 4; for example, a masked
            // value of 10 lands in bucket 1.
            buckets[((Integer.rotateLeft(h, 22) - mix ^ state) & 0x7fffffff) % 3] += (mix & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns a scaled copy of at most the first 32 values and leaves the input untouched. Each
     * output is values[i] times a factor in (0, 128], so zero stays zero, the sign is kept,
     * infinities stay infinite and NaN stays NaN.
     */
    public double[] scaleValues(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 421391427;
        int mix = bits ^ 0x191dec43;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            // Only the low 32 bits of the bit pattern feed the mixing. Values that differ only in
            // their high bits (sign, exponent, upper mantissa) therefore drive the same state
            // changes.
            int v = (int) Double.doubleToLongBits(values[i]);
            int twice = state + state;
            int t;
            // The test twice * 361 == state picks one of two ways to form t. Only the first way
            // also subtracts t ^ v from state.
            if (twice * 361 == state) {
                t = mix + (twice ^ mix << (seed & 0x1f));
                state -= t ^ v;
            } else {
                t = mix + (state ^ h);
            }
            h -= t + v;
            int rounds = 4;
            // Four rounds that rewrite state from itself, h and t. The element's bits reach this
            // loop only through t and h.
            do {
                if ((state ^ t) <= t) {
                    state -= state - state ^ Integer.rotateRight(state, seed & 0x1f);
                } else {
                    state += h ^ state ^ (Integer.reverse(state) ^ state);
                }
            } while (--rounds > 0);
            mix = Integer.rotateLeft(t, t & 0x1f) ^ state << (v & 0x1f);
            state -= (state + state) * 305 - state * state;
            // Worked example: a masked value of 63 with mix 15 gives a factor of 64 / 16 = 4, so
            // 2.5 becomes 10.0. Casting mix to double before Math.abs keeps Integer.MIN_VALUE
            // positive, so the divisor is always at least 1.
            result[i] = values[i] * (((Integer.rotateLeft(h, 31) ^ state ^ mix) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Splits the first 64 characters, taken from the last back to the first, into consecutive
     * pieces. Joining the returned pieces gives that reversed prefix, so "abc" always yields
     * pieces that join to "cba", and empty or null input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 421392169;
        int mix = rev ^ 0x191def29;
        if (s == null) s = "";
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; ++i) {
            char c = s.charAt(cap - 1 - i);
            int t = mix - (state - state);
            int u = (t ^ c) - (h + ((t >> (t & 0x1f)) - (t ^ h)) + state) * 329;
            int w = t + (((t | c) ^ t & 0x3d4) + ((state | u) ^ state & 0x20));
            int rounds = 3;
            // Three rounds in which the test u * state <= 17 decides whether state takes in the
            // character and w, or w is rotated down by u.
            do {
                if (u * state <= 17) {
                    state -= (Integer.reverseBytes(c) ^ w) - (u >>> (w & 0x1f));
                } else {
                    w -= Integer.rotateRight(u, state & 0x1f) + (w << (w & 0x1f));
                }
            } while (--rounds > 0);
            h = u + (Integer.highestOneBit(seed) ^ w);
            if (h >> (seed & 0x1f) == state) {
                mix = w - (((h | state) ^ h & 0x3a) - state * c);
            } else {
                mix = seed * w + ((w | state) ^ state & 0x15);
            }
            // The character is appended before the cut test, so every piece is non-empty and the
            // character that triggers a cut ends its own piece.
            sb.append(c);
            // A piece ends when the low two bits of the mixed value are zero.
            if ((3 & (Integer.rotateLeft(h, 6) - mix ^ state)) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing piece that did not end on a cut; without it the last characters
        // would be dropped.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns the greatest common divisor of two seed-shifted magnitudes, xored with a mixed int.
     * p is |a| plus 1 to 256 and q is |b| plus 1 to 256, so both start at 1 or more and Euclid's
     * loop always ends.
     */
    public long combineLongs(int a, int b) {
        int n = Integer.bitCount(a ^ b ^ seed) ^ 0x191defbb;
        int x = n + a;
        int y = x * 479;
        int rounds = 1;
        while (rounds > 0) {
            int next = rounds - 1;
            // The loop runs once with next = 0, so the first product is 0. y is then rebuilt from
            // the seed's lowest set bit, a constant and y shifted right by n.
            y = (421392315 * next ^ (Integer.lowestOneBit(seed) ^ 0x191defbb)) + (-162460734 - (y >> (n & 0x1f)));
            rounds = next;
        }
        int z = n - x;
        int rot = Integer.rotateRight(421392315 + (z - y), z & 0x1f);
        // Three rounds folding the seed into z. z reaches the result only through the final xor.
        for (int k = 0; k < 3; k++) {
            z += (seed + z) * 683;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), so p and
        // q are never negative.
        long p = Math.abs((long) a) + (y & 0xff) + 1L;
        long q = Math.abs((long) b) + (rot & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace with p = 12, q = 18: the pairs become (18, 12), then (12, 6), then (6, 0). On
            // the next pass p becomes 0 and prev = 6 is returned as the gcd.
            long prev = p;
            p = q;
            if (p == 0L) {
                // prev is a long, so the int expression is sign-extended before the xor, and a
                // negative mixed value sets all 32 high bits.
                return prev ^ (z ^ (Integer.rotateLeft(rot, 29) ^ y));
            }
            q = prev % p;
        }
    }

    /**
     * Hashes the first 64 characters, last one first, starting n at key ^ seed. Characters past 64
     * do not affect the result. Null behaves as the empty string, whose result depends only on key
     * and seed.
     */
    public int hashStringSeeded(String s, int key) {
        int n = key ^ seed;
        int bits = Integer.bitCount(n);
        int h = 421391633;
        int mix = bits ^ 0x191ded11;
        if (s == null) s = "";
        int cap = Math.min(s.length(), 64);
        for (int i = 0; i < cap; ++i) {
            char c = s.charAt(cap - 1 - i);
            // mix is rebuilt from h, n and the seed before the character is looked at. The
            // character enters only through a rotation distance and the n update at the end of the
            // step.
            mix = (mix ^ (h ^ seed ^ (mix ^ h))) + (((n | seed) ^ n & 5) - (seed + n) * 671);
            h += Integer.reverseBytes(n) ^ h;
            int rounds = 1;
            // One pass with next = 0: either n is rotated by the char's low five bits, or h is
            // reduced by itself and seed ^ mix.
            while (rounds > 0) {
                int next = rounds - 1;
                if ((Integer.reverseBytes(h) ^ h) >= mix) {
                    n += Integer.rotateRight(n, c & 0x1f);
                } else {
                    h -= (h >>> (next & 0x1f)) + (seed ^ mix);
                }
                rounds = next;
            }
            n += n - mix + (c ^ n);
        }
        // Parsed as (rotateLeft(h, 10) + mix) ^ n.
        return Integer.rotateLeft(h, 10) + mix ^ n;
    }

    /**
     * Mixes one int with the seed through a branch fixed by the seed, then four rounds that update
     * r or m.
     */
    public int mixInt(int x) {
        int k = seed ^ x;
        int rev = Integer.reverseBytes(k);
        int h = 421391954;
        int mix = rev ^ 0x191dee52;
        int m = mix ^ mix >>> 18;
        int t = k + k * 421391954;
        int state = seed;
        // This test reads only the seed through state, so every x under one seed takes the same
        // branch.
        if (421391954 - state >= 421391954) {
            h = m ^ t ^ (m + state) * 629;
        } else {
            t = (m + m) * 173 - (x + 421391954);
        }
        int r = m - state ^ Integer.rotateLeft(m, t & 0x1f);
        // Four rounds. When the comparison fails, m is replaced by r rotated by the seed, which
        // changes the comparison for the following rounds.
        for (int idx = 0; idx < 4; ++idx) {
            if ((m ^ idx) <= h) {
                r -= Integer.reverseBytes(r) ^ r;
            } else {
                m = Integer.rotateRight(r, seed & 0x1f);
            }
        }
        return r ^ (Integer.reverseBytes(m) ^ m) ^ Integer.rotateLeft(h, 28) - (m + (h + h) * 453);
    }

    /**
     * Builds a prefixed copy of the map. Each new key is the prefix, the key text and a hex tag
     * from state that carries over between entries, so an entry's tag depends on every key before
     * it.
     */
    public Map<String, String> digestKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 421392001;
        int mix = bits ^ 0x191dee81;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // Only the highest set bit of the key's hash enters here, so keys whose hashCode
            // shares that top bit contribute the same value at this step.
            h ^= Integer.highestOneBit(k.hashCode()) ^ mix ^ Integer.rotateLeft(state, seed & 0x1f);
            int t = state ^ h ^ (Integer.bitCount(h) ^ h);
            // Three rounds that either grow h by a square of itself or rotate mix by 0, 1, then 2
            // bits.
            for (int i = 0; i < 3; i++) {
                if ((Integer.lowestOneBit(mix) ^ mix) <= t) {
                    h += (Integer.highestOneBit(t) ^ t) + h * h;
                } else {
                    mix = Integer.rotateLeft(mix, i & 0x1f);
                }
            }
            state = mix + mix;
            int n4 = 4;
            // Four rounds feeding mix and state into each other through the seed. The shift
            // distance comes from h's low five bits.
            do {
                mix += state << (h & 0x1f);
                state = (state ^ seed) + (mix ^ seed);
            } while (--n4 > 0);
            mix += (state ^ seed) + (seed + mix);
            StringBuilder sb = new StringBuilder();
            sb.append(prefix);
            sb.append(k);
            sb.append(Integer.toHexString(Integer.rotateLeft(h, 20) - mix ^ state));
            // Duplicate derived keys overwrite: the latest value stays in the position of the
            // first insertion.
            out.put(sb.toString(), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into a long. Null rows are skipped and each row is
     * read right to left.
     */
    public long hashGrid(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 421391547;
        int mix = bits ^ 0x191decbb;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; ++r) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; ++c) {
                // Cells are read from the end of the capped row; a row of 20 gives cols = 16, so
                // indexes 15 down to 0 are visited.
                int v = grid[r][cols - 1 - c];
                int m = mix - (state - seed ^ (mix ^ v));

                int steps = 2;
                // Two rounds, each rebuilding state from h shifted by m, the masked terms and the
                // round index, replacing the previous state.
                while (steps > 0) {
                    int next = steps - 1;
                    int t = h >>> (m & 0x1f);
                    state = t - (((t | m) ^ t & 0xc5) - (h & 0x28b ^ (h | next)));
                    steps = next;
                }
                int shift = m & 0x1f;
                state ^= Integer.rotateLeft(h, shift);

                // (h + v) & 3 picks one of four updates. For example, h + v = 6 selects case 2,
                // which subtracts state - m from h.
                switch (h + v & 3) {
                    case 0: h >>>= v & 0x1f;
                            break;
                    case 1: m += (m >> shift) + (h ^ h);
                            break;
                    case 2: h -= state - m;
                            break;
                    default:
                            m = m * seed ^ (Integer.reverseBytes(state) ^ h);
                            break;
                }

                int w = (v + m) * 117;
                mix = (m ^ Integer.reverseBytes(seed)) + w;
            }
        }
        // The high 32 bits come from the mixed expression and the low 32 from h, zero-extended. <<
        // binds before ^ and & binds before ^, so the two halves do not overlap.
        return (long) (Integer.rotateLeft(h, 19) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Hashes the first 64 characters, last one first, starting n at salt ^ seed. Each character
     * enters only at the end of its step, through n.
     */
    public int hashStringWithSalt(String s, int salt) {
        int n = salt ^ seed;
        int bits = Integer.bitCount(n);
        int h = 421392014;
        int mix = bits ^ 0x191dee8e;
        if (s == null) s = "";
        int cap = Math.min(s.length(), 64);
        for (int i = 0; i < cap; ++i) {
            char c = s.charAt(cap - 1 - i);
            // Two inner rounds whose test shifts mix by the seed's low five bits.
            for (int j = 0; j < 2; j++) {
                if (mix >>> (seed & 0x1f) == 9) {
                    h -= Integer.rotateRight(mix, n & 0x1f);
                } else {
                    mix -= (Integer.reverse(mix) ^ mix) + (n - seed);
                }
            }
            int shift = n & 0x1f;
            int t = n + (Integer.rotateRight(h, shift) - (mix >>> shift)) - (mix - h);
            h -= (t + t) * 703 - (mix ^ t);
            // h * h & 3 selects which update of mix or t runs for this character.
            int mx = h * h & 3;
            if (mx == 0) {
                mix -= Integer.bitCount(seed) ^ t;
            } else if (mx == 1) {
                mix = (h | h) ^ h & 0x342;
                mix += t - seed;
            } else if (mx == 2) {
                t ^= (Integer.bitCount(h) ^ t) - ((t | mix) ^ t & 0x3de);
            } else if (mx == 3) {
                mix -= Integer.reverse(t) ^ t;
            } else {
                mix += (t | h) ^ t & 0xff;
            }
            // w and the rotation carry t into mix before the character is folded into n.
            int w = (mix + t) * 905;
            mix = Integer.rotateLeft(mix, t & 0x1f) + w;
            n = t + (c + mix);
        }
        // Parsed as (rotateLeft(h, 4) - mix) ^ n.
        return Integer.rotateLeft(h, 4) - mix ^ n;
    }

    /**
     * Returns one byte per input byte for at most the first 32, keyed by key ^ seed. n, h and mix
     * carry over, so each byte can change every later output.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int n = key ^ seed;
        int rev = Integer.reverse(n);
        int h = 421391501;
        int mix = rev ^ 0x191dec8d;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; ++i) {
            byte b = data[i];
            // mix is advanced from n and the seed before the byte enters through the new n.
            int t = mix + (n >>> (seed & 0x1f));
            mix = t + ((seed + t) * 589 - (t + t) * 363);
            n = Integer.rotateRight(mix, mix & 0x1f) - ((mix | b) ^ mix & 0x312) + (b ^ mix);
            // Three rounds comparing h * mix with mix. mix stays fixed while n or h changes.
            for (int loops = 0; loops < 3; loops++) {
                if (h * mix >= mix) {
                    n ^= mix ^ h;
                } else {
                    h = n + n;
                }
            }
            // The (byte) cast keeps only the low eight bits of ((rotateLeft(h, 3) + mix) ^ n).
            out[i] = (byte) (Integer.rotateLeft(h, 3) + mix ^ n);
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces that join back to that reversed prefix.
     * A piece ends when the lowest bit of the mixed value is zero.
     */
    public String[] splitTokens(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 421391664;
        int mix = rev ^ 0x191ded30;
        if (s == null) s = "";
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; ++i) {
            char ch = s.charAt(cap - 1 - i);
            mix = (mix ^ state) + Integer.rotateRight(h, h & 0x1f) + ((seed | h) ^ h & 0x1fe);
            // Four rounds in which h is recomputed from state and state takes in mix and the round
            // index r.
            for (int r = 0; r < 4; r++) {
                h = Integer.reverseBytes(state) ^ state ^ state >> (state & 0x1f);
                state ^= state - mix + (mix + r) * 513;
            }
            state -= Integer.rotateRight(state, state & 0x1f);
            h -= state - mix;
            // Appended before the cut test, so no piece is empty.
            sb.append(ch);
            if (((Integer.rotateLeft(h, 7) - mix ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the final uncut piece.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Byte-by-byte mix keyed by key ^ seed. sel = (lowestOneBit(t) ^ h) & 3 picks which of n, h or
     * t takes the step, and only the sel == 1 branch reads the input byte.
     */
    public byte[] mixBytes(byte[] data, int key) {
        int n = key ^ seed;
        int bits = Integer.bitCount(n);
        int h = 421391662;
        int mix = bits ^ 0x191ded2e;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = data[i];
            // p is computed once so that the n update and t both see the same h * mix product.
            int p = h * mix;
            n ^= h * n ^ p;
            int t = mix - (p + (h << (n & 0x1f)));
            int sel = (Integer.lowestOneBit(t) ^ h) & 3;
            if (sel == 0) {
                n = (h ^ t) + (t + t);
            } else if (sel == 1) {
                h ^= n - seed - (Integer.reverseBytes(b) ^ t);
            } else {
                t = (t + t) * 213 + (n ^ h);
            }
            mix = t ^ ((t | h) ^ t & 0x2a) - Integer.rotateRight(h, h & 0x1f);
            // Low eight bits of ((rotateLeft(h, 3) + mix) ^ n).
            out[i] = (byte) (Integer.rotateLeft(h, 3) + mix ^ n);
        }
        return out;
    }

    /**
     * Folds each of the first 32 bytes through two rounds driven by parts and then four squaring
     * rounds. The byte enters through parts[1] = b * h, where b is sign-extended, so a byte of -1
     * gives -h.
     */
    public byte[] foldBytes(byte[] data, int key) {
        int n = key ^ seed;
        int rev = Integer.reverseBytes(n);
        int h = 421392220;
        int mix = rev ^ 0x191def5c;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            byte b = data[i];
            n = mix - mix + (n + h);
            parts[0] = mix - n;
            parts[1] = b * h;
            // Each round rotates mix by the low five bits of one part and subtracts n - part.
            for (int r = 0; r < 2; r++) {
                mix -= Integer.rotateLeft(mix, parts[r] & 0x1f) - (n - parts[r]);
            }
            // Four rounds alternating mix -= n * n with an n update shifted by n's low bits; r
            // adds the round index.
            for (int r = 0; r < 4; r++) {
                mix -= n * n;
                n -= h - r - (mix << (n & 0x1f));
            }
            int t = (h + h) * 425;
            mix -= seed * mix;
            h = t - (t >>> (mix & 0x1f));
            // The cast keeps the low eight bits of ((rotateLeft(h, 11) - mix) ^ n).
            out[i] = (byte) (Integer.rotateLeft(h, 11) - mix ^ n);
        }
        return out;
    }

    /**
     * Counts the first 32 strings by a derived key: the trimmed text plus a hex tag of five mixed
     * bits. Equal inputs at different positions can land under different keys. A null entry counts
     * as empty text with hash 0.
     */
    public Map<String, Integer> countOccurrences(String[] in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 421392041;
        int mix = bits ^ 0x191deea9;
        int c = in == null ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        int k = 0;
        while (k < c) {
            String k0 = in[k];
            int k1 = (k0 == null) ? 0 : k0.hashCode();
            mix += (h ^ Integer.reverse(mix)) + (Integer.reverseBytes(state) ^ mix);
            h = state ^ k1;
            state -= Integer.bitCount(mix) ^ h;

            int loops = 2;
            while (loops > 0) {
                h += (seed + state) * 73;
                --loops;
            }

            String raw = in[k];
            // The tag is masked to 0 to 1f, so toHexString gives one or two characters: 0x1a
            // becomes "1a" and 0x5 becomes "5".
            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString(
                (Integer.rotateLeft(h, 24) + mix ^ state) & 0x1f
            );

            Integer cur = out.get(key);
            // The first sighting stores 1 and later ones add 1; the map keeps first-seen order.
            out.put(key, (cur == null) ? 1 : (cur + 1));
            k++;
        }
        return out;
    }

    /**
     * Emits one character for each of the first 64 input characters, read from the end. Output
     * position i therefore corresponds to input position cap - 1 - i, and each character is in ' '
     * (32) to '_' (95).
     */
    public String encodeString(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 421392014;
        int mix = bits ^ 0x191dee8e;

        if (input == null) input = "";
        int cap = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < cap; ++i) {
            char ch = input.charAt(cap - 1 - i);

            int loops = 4;
            // Four rounds stirring state and mix from h, with loops taking the values 4, 3, 2 and
            // 1 inside the body.
            do {
                state += state ^ h;
                mix -= (state | loops) ^ state & 0x384 ^ state - h;
            } while (--loops > 0);

            // In two's complement the mix and h terms cancel, so t equals the character code.
            int t = mix + (h + ch - (mix + h));
            int u = h + ((Integer.reverseBytes(ch) ^ state) - ((state | h) ^ state & 0x373));
            int w = u ^ (Integer.highestOneBit(ch) ^ t ^ t * u);
            h = w + Integer.rotateLeft(w, t & 0x1f);
            mix = t + (h + h) * 769;

            // & 0x3f gives 0 to 63, and adding 32 moves it into printable ASCII from 32 to 95.
            sb.append((char) (((Integer.rotateLeft(h, 14) + mix ^ state) & 0x3f) + 32));
        }

        return sb.toString();
    }

    /**
     * Splits the reversed 64-character prefix into pieces. A piece ends when the low two bits of
     * the mixed value are zero.
     */
    public String[] splitRuns(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 421392026;
        int mix = bits ^ 0x191dee9a;

        if (input == null) input = "";
        int cap = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < cap; ++i) {
            char ch = input.charAt(cap - 1 - i);

            int loops = 2;
            // Two rounds. When mix is larger than state ^ its reverse, the character's low five
            // bits set the rotation of state added into mix.
            while (loops > 0) {
                if ((Integer.reverse(state) ^ state) < mix) {
                    mix += Integer.rotateLeft(state, ch & 0x1f) - (Integer.reverse(state) ^ mix);
                } else {
                    h ^= (seed + mix) * 695;
                }
                --loops;
            }

            int tmp = state ^ ((seed | mix) ^ mix & 0x25f ^ mix - mix);
            // Three rounds on tmp and h, where r serves as both the comparison bound and the shift
            // distance.
            for (int r = 0; r < 3; r++) {
                if ((tmp ^ h) > r) {
                    tmp += h - seed;
                } else {
                    h += (tmp + mix) * 953 + (tmp >>> (r & 0x1f));
                }
            }

            // The character enters state here, multiplied by h, alongside tmp * mix.
            state = tmp ^ (tmp * mix ^ h * ch);
            h -= seed ^ h ^ (mix ^ state);

            current.append(ch);

            if (((Integer.rotateLeft(h, 9) ^ state ^ mix) & 3) == 0) {
                out.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Flushes the last uncut piece.
        if (current.length() > 0) out.add(current.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds the first 64 characters, last one first, starting n at key ^ seed. The result is a
     * constant rotation minus mix, xored with n.
     */
    public int foldString(String input, int key) {
        int n = key ^ seed;
        int mix = Integer.reverse(n) ^ 0x191deeb8;

        if (input == null) input = "";
        int cap = Math.min(input.length(), 64);

        for (int i = 0; i < cap; ++i) {
            char ch = input.charAt(cap - 1 - i);

            int t = mix + (mix << 24);
            for (int r = 0; r < 4; r++) {
                t = (n ^ 0x191deeb8) + (seed ^ n);
            }
            int loops = 2;
            do {
                // The test reads only the seed, so every character under one seed takes the same
                // branch; loops is 2 and then 1.
                if (421392056 * seed >= 28) {
                    t -= n * seed;
                } else {
                    t = 421392056 - loops;
                }
            } while (--loops > 0);

            // The character enters through u, which then drives both mix and n.
            int u = n + (t - ch + (Integer.reverseBytes(seed) ^ t));
            mix = t - (u * 421392056 ^ Integer.rotateLeft(t, t & 0x1f));
            n = u + ((ch + mix) * 947 + Integer.rotateLeft(u, 24));
        }

        // Parsed as (rotateLeft(421392056, 20) - mix) ^ n.
        return Integer.rotateLeft(421392056, 20) - mix ^ n;
    }

    /**
     * Returns the last index among the first 32 values whose mixed value equals key. It returns -1
     * when none match or the array is null or empty. The scan never stops early, so later matches
     * replace earlier ones.
     */
    public int indexOfHash(int[] values, int key) {
        int hash = seed ^ key;
        int rev = Integer.reverse(hash);
        int h = 421392142;
        int mix = rev ^ 0x191def0e;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int res = -1;

        for (int idx = 0; idx < n; ++idx) {
            int x = values[idx];

            h ^= mix + h;
            hash += (mix ^ (mix ^ hash)) << (seed & 0x1f) ^ (hash ^ hash);
            // x enters here through reverseBytes, and again through p in the first branch below.
            int t = h - h ^ (Integer.reverseBytes(x) ^ hash);
            mix = t - ((t + hash) * 13 ^ (hash ^ t));

            int round = 3;
            // Three rounds subtracting p - q from mix; the branch depends on whether h ^ hash is
            // at most 25.
            do {
                int p;
                int q;
                if ((h ^ hash) <= 25) {
                    p = h + x;
                    q = mix * mix;
                } else {
                    p = h ^ round;
                    q = Integer.lowestOneBit(round) ^ hash;
                }
                mix -= p - q;
            } while (--round > 0);

            // The compared value uses the evolving hash and mix, so whether index idx matches
            // depends on every value before it.
            if ((Integer.rotateLeft(h, 27) ^ hash ^ mix) == key) res = idx;
        }
        return res;
    }

    /**
     * Groups up to 32 values into buckets 0 to 11. The TreeMap iterates buckets in ascending
     * order, lists keep input order, and only non-empty buckets appear. Each stored number is x ^
     * mix, not x.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 421391641;
        int mix = bits ^ 0x191ded19;

        int n = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int x = values[i];
            int t = (Integer.lowestOneBit(seed) ^ mix) + (Integer.lowestOneBit(mix) ^ state);
            if (Integer.rotateLeft(state, t & 0x1f) < state) {
                state = h * state + (state + state) * 687;
                t -= (state + x) * 849 - (state ^ t);
            } else {
                h -= state * state;
            }
            int u = t - (h - t);
            mix = u - (state - u);
            int w = h ^ state - state;
            h = w - (w ^ x ^ state + x);

            // The sign bit is cleared before % 12, so bucket is 0 to 11; for example, a masked 29
            // lands in bucket 5.
            int bucket = ((Integer.rotateLeft(h, 24) + mix ^ state) & 0x7fffffff) % 12;

            List<Integer> out = buckets.get(bucket);
            // A bucket's list is created on its first value.
            if (out == null) {
                out = new ArrayList<Integer>();
                buckets.put(bucket, out);
            }
            out.add(Integer.valueOf(x ^ mix));
        }
        return buckets;
    }

    /**
     * Splits the first 64 characters in forward order into pieces that join back to that prefix. A
     * piece ends when bit 2 of the mixed value is clear.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 421392166;
        int mix = bits ^ 0x191def26;

        if (s == null) s = "";
        int len = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);

            int q = 4;
            // Four rounds in which state * h < state decides whether state changes or mix is
            // multiplied by h + 1.
            do {
                if (state * h < state) {
                    state -= mix ^ state;
                } else {
                    mix += mix * h;
                }
            } while (--q > 0);

            h = state + seed;
            // state ^ state is zero, so mix becomes -(mix ^ seed).
            mix = (state ^ state) - (mix ^ seed);

            cur.append(ch);
            if (((Integer.rotateLeft(h, 26) + mix ^ state) & 4) == 0) {
                out.add(cur.toString());
                // setLength(0) reuses the buffer; the toString above has already copied the piece.
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Returns a mixed byte for each of the first 32 input bytes, keyed by key ^ seed. t and w
     * carry over, so earlier bytes feed into later outputs.
     */
    public byte[] stirBytes(byte[] src, int key) {
        int t = key ^ seed;
        int w = Integer.reverseBytes(t) ^ 0x191dee74;
        int q = src == null ? 0 : Math.min(src.length, 32);

        byte[] out = new byte[q];

        for (int i = 0; i < q; i++) {
            byte x = src[i];
            int r = 3;

            while (r > 0) {
                // Three rounds. x is sign-extended before the multiply, so bytes 0x80 to 0xff act
                // as -128 to -1.
                t ^= 421391988 * x;
                w -= Integer.reverseBytes(t) ^ t;
                r--;
            }

            // Parsed as ((w ^ (t + t)) >> (seed & 31)) ^ (t >>> (t & 31)); the arithmetic shift
            // keeps w's sign.
            w = (w ^ t + t) >> (seed & 0x1f) ^ t >>> (t & 0x1f);
            t -= Integer.reverseBytes(421391988) ^ w ^ w - w;

            // Keeps the low eight bits of the constant rotation xored with t and w.
            out[i] = (byte) (Integer.rotateLeft(421391988, 10) ^ t ^ w);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces that join back to that prefix.
     * A piece ends when the low two bits of the mixed value are zero.
     */
    public String[] splitLines(String s) {
        int a = seed;
        int b = Integer.bitCount(a);
        int m = 421391554;
        int c = b ^ 0x191decc2;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);

            // a is never reassigned, so it stays equal to the seed and acts as a fixed offset for
            // each character.
            int t = c + ((seed | a) ^ a & 0x46);
            int shift = a & 0x1f;
            c = t + ((t >>> shift) + Integer.rotateRight(a, shift));
            int u = (m ^ ((c + c) * 243 ^ (Integer.lowestOneBit(seed) ^ c))) + (c - a);

            switch ((a ^ a) & 3) {
                case 0: m = u + Integer.rotateLeft(c, u & 0x1f);
                       break;
                case 1: m = a - ch;
                       break;
                default:
                   m = u - (Integer.bitCount(a) ^ c);
                   break;
            }

            cur.append(ch);

            // The cut test combines m with a and c.
            if (((Integer.rotateLeft(m, 9) ^ a ^ c) & 3) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Counts up to 32 trimmed strings under keys tagged with five mixed bits; a null entry counts
     * as empty text.
     */
    public Map<String, Integer> countTokens(String[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int v = 421391690;
        int r = bits ^ 0x191ded4a;
        int n = in == null ? 0 : Math.min(in.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String raw = in[i];
            if (raw != null) {
                raw.hashCode();
            }

            int q = 2;
            // Two rounds. The first branch runs only when rotating r by h's low bits leaves it
            // unchanged, for example when r is 0 or -1.
            do {
                int shift = v & 0x1f;
                if (Integer.rotateLeft(r, shift) == r) {
                    v ^= (s << shift) - Integer.rotateLeft(r, r & 0x1f);
                } else {
                    s ^= r + q ^ Integer.rotateRight(v, r & 0x1f);
                }
            } while (--q > 0);

            v ^= r ^ r;
            int t = s ^ Integer.rotateLeft(r, r & 0x1f) + (s ^ s);
            r += t >>> (v & 0x1f);
            s = t - ((v | t) ^ v & 0x20e ^ seed + r);

            // The tag (0 to 1f in hex) is appended after trimming, so " a" and "a" share a key
            // only if their tags also match.
            String key = (in[i] == null ? "" : in[i].trim())
                    + Integer.toHexString((Integer.rotateLeft(v, 20) - r ^ s) & 0x1f);

            Integer cur = out.get(key);
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells into one long, reading each row left to right and
     * skipping null rows.
     */
    public long hashRows(int[][] grid) {
        int k = seed;
        int rev = Integer.reverse(k);
        int r = 421391392;
        int n = rev ^ 0x191dec20;

        int rows = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < rows; i++) {
            if (grid[i] == null) continue;

            int cols = Math.min(grid[i].length, 16);

            for (int j = 0; j < cols; j++) {
                int g = grid[i][j];

                int sh10 = g & 0x1f;

                // The cell's low five bits set the rotation of r; the cell also enters r directly
                // in the z == 1 branch.
                int t = Integer.rotateLeft(r, sh10) + (r ^ k);
                r = ((n | t) ^ n & 0x263) - (t - n);
                int u = n + k;

                // z = u * 681 & 3 picks one of four updates to k, r or n. For example, u = 1 gives
                // 681 & 3 = 1.
                int z = u * 681 & 3;
                if (z == 0) {
                    k += (seed + n) * 713;
                } else if (z == 1) {
                    r ^= u + (g + r);
                } else if (z == 2) {
                    n = (n + r) * 489 + (k ^ r);
                } else {
                    n = (k + k) * 937 ^ ((r | r) ^ r & 0x188);
                }

                k = k ^ (r >> (n & 0x1f)) - (Integer.lowestOneBit(r) ^ r) ^ n - r;
                Integer.highestOneBit(n);
                Integer.rotateRight(k, sh10);
                Integer.highestOneBit(k);

                for (int c = 0; c < 4; c++) {
                    n -= n - seed;
                }
            }
        }

        // The high half is (rotateLeft(r, 13) + n) ^ k and the low half is r, zero-extended.
        return (long) (Integer.rotateLeft(r, 13) + n ^ k) << 32 ^ r & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings by trimmed text plus a five-bit hex tag. Each string's hashCode (0
     * for null) seeds t0, so the tag depends on the string and on every entry before it.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int k = seed;
        int n1 = Integer.reverse(k);
        int n3 = 421392344;
        int n2 = n1 ^ 0x191defd8;
        int cnt = in == null ? 0 : Math.min(in.length, 32);

        Map<String, Integer> out = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < cnt; i++) {
            String raw = in[i];
            int t0 = k ^ (n3 - (raw == null ? 0 : raw.hashCode()) ^ n2 * n2);
            int shift = n2 & 0x1f;
            int u = n3 - Integer.rotateRight(t0, shift);
            // Two rounds in which the ternary picks the xor term, either from t0's masked bits or
            // from a rotation, by comparing t0 + n2 with r.
            for (int r = 0; r < 2; r++) {
                t0 ^= t0 + n2 >= r ? (t0 | t0) ^ t0 & 0x3b3
                        : Integer.rotateRight(t0, t0 & 0x1f) - (Integer.bitCount(r) ^ u);
            }
            n3 = t0 + n2;
            k = t0 + (n2 ^ n3);
            Integer.rotateRight(n2, shift);
            // Three rounds xoring n2 with itself rotated by its own low bits.
            for (int r = 0; r < 3; r++) {
                n2 ^= Integer.rotateRight(n2, n2 & 0x1f);
            }

            String raw2 = in[i];
            String key = (raw2 == null ? "" : raw2.trim())
                    + Integer.toHexString((Integer.rotateLeft(n3, 5) - n2 ^ k) & 0x1f);
            Integer cur = out.get(key);
            // Same counting rule as the other counters: 1 on first sight, then plus one, in
            // first-seen order.
            out.put(key, (cur == null) ? 1 : (cur + 1));
        }
        return out;
    }

    /**
     * Maps the first 64 characters, in forward order, to one printable character each in ' ' (32)
     * to '_' (95), so the output length equals that capped length.
     */
    public String encodeChars(String input5) {
        int state = seed;
        int h = 0x191def36 ^ Integer.reverse(state);
        if (input5 == null) input5 = "";
        int len = Math.min(input5.length(), 64);

        StringBuilder outbuf = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char cc = input5.charAt(i);

            // sel is (state + cc) * 325 & 3; when it is 2, h grows by state shifted by its own low
            // bits.
            int sel = (state + cc) * 325 & 3;
            if (sel != 0) {
                if (sel == 2) {
                    h += state >> (state & 0x1f);
                }
            } else {
                Integer.rotateRight(h, state & 0x1f);
            }
            state ^= Integer.lowestOneBit(h) ^ h;
            int shifted = state << (seed & 0x1f);

            // Only the highest set bit of the character enters here, so 'a' and 'b' (both with top
            // bit 64) contribute equally at this step.
            char ch = (char) (((Integer.rotateLeft(Integer.highestOneBit(cc) ^ shifted
                    ^ Integer.rotateRight(h, state & 0x1f), 27) - h ^ state) & 0x3f) + 32);
            outbuf.append(ch);
        }
        return outbuf.toString();
    }

    /**
     * Splits the reversed first 64 characters into pieces. A piece ends only when the low three
     * bits of the mixed value are zero.
     */
    public String[] splitPieces(String s) {
        int state = seed;
        int h = 0x191dec26 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            // parts holds three values derived from h, t and state, which the next three rounds
            // fold into t.
            int[] parts = new int[3];
            char c = s.charAt(cap - 1 - i);
            int shift = c & 0x1f;
            Integer.rotateRight(h, shift);
            int t = state << (state & 0x1f) ^ h * seed;
            h ^= t - state - (h ^ h);
            parts[0] = seed * h;
            parts[1] = t * t;
            parts[2] = state >> shift;
            for (int r = 0; r < 3; r++) {
                t ^= (parts[r] + h) * 271 - (Integer.lowestOneBit(h) ^ t);
            }
            // The character enters state here, which drives later characters and the cut test.
            state += (t | t) ^ t & 0x60 ^ h - c;
            sb.append(c);
            if (((Integer.rotateLeft(t, 23) - h ^ state) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Scales up to 32 values by (masked value + 1) / (|mix| + 1), so each factor lies in (0, 128]
     * and signs, zeros and NaN carry through.
     */
    public double[] weightValues(double[] values) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 421391747;
        int mix = rev ^ 0x191ded83;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            // Both rounds set mix to h + h, so mix equals 2h when the loop ends.
            for (int r = 0; r < 2; r++) {
                mix = h + h;
            }
            state += Integer.rotateLeft(state, state & 0x1f);
            int t = h + ((mix ^ state) - mix * mix) ^ ((seed | mix) ^ mix & 0x2e3);
            int rounds = 3;
            // Three rounds in which v and state feed mix, and t is recomputed from mix.
            do {
                mix += state + v - (t >>> (v & 0x1f));
                t = mix - mix ^ mix * mix;
            } while (--rounds > 0);
            h = t + (((t | t) ^ t & 0x22a) + (seed + mix) * 427);
            result[i] = values[i] * (((Integer.rotateLeft(h, 30) - mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 32 longs, last one first, into a long whose low half is h and whose high half is
     * a mixed value.
     */
    public long foldLongs(long[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 421391863;
        int mix = bits ^ 0x191dedf7;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            state += mix >> (h & 0x1f);
            h -= mix ^ h;
            // (int)(v ^ v >>> 32) xors the high half into the low half; for 0x0000000100000002L
            // the folded value is 3.
            mix -= (int) (v ^ v >>> 32) + h ^ (seed ^ state);
            // Two rounds in which seed + mix > r selects whether mix or h takes in state.
            for (int r = 0; r < 2; r++) {
                if (seed + mix > r) {
                    mix -= (state | state) ^ state & 0x2fd;
                } else {
                    h -= Integer.rotateLeft(state, r & 0x1f);
                }
            }
        }
        return (long) (Integer.rotateLeft(h, 6) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns running totals. acc starts at 0 and each step subtracts a mixed long, so out[i] is
     * the negated sum of the first i + 1 mixed values, wrapping on long overflow.
     */
    public long[] runningDifferences(int[] values) {
        int state = seed;
        Integer.bitCount(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[count];
        int h = 421392257;
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int x = values[i];
            int t = Integer.highestOneBit(state) ^ h;
            int u = t ^ state * seed;
            h ^= Integer.rotateLeft(h, seed & 0x1f);
            // Evaluates as (u + seed) & 3 because + binds before &. The element x enters only in
            // the sel == 0 branch.
            int sel = u + seed & 3;
            if (sel == 0) {
                state -= (Integer.reverseBytes(h) ^ state) + (x + h);
            } else if (sel == 1) {
                state -= state * state - ((seed | u) ^ u & 0x35a);
            } else if (sel == 2) {
                u ^= u ^ h;
            } else if (sel == 3) {
                state ^= Integer.highestOneBit(u);
            } else {
                state += u * h - (Integer.highestOneBit(h) ^ u);
            }
            // Builds a long with the mixed expression in the high half and h in the low half, then
            // subtracts it from the total.
            acc -= (long) (Integer.rotateLeft(h, 1) - u ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 by 16 cells, row by row and left to right, skipping null rows, into a long
     * with h in the low half.
     */
    public long hashCells(int[][] grid) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 421391471;
        int mix = bits ^ 0x191dec6f;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rows; r++) {
            if (grid[r] == null) continue;
            int cols = Math.min(grid[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int cell = grid[r][c];
                // t, h, mix and state are updated once per visited cell, each from the previous
                // values and the seed.
                int t = state + (state + mix);
                h = (h ^ mix + seed - (h - seed) ^ seed) + (seed + t);
                int u = t ^ (Integer.reverse(h) ^ mix) + (mix ^ seed);
                mix = u ^ h;
                state = u - u * u;
            }
        }
        return (long) (Integer.rotateLeft(h, 7) ^ state ^ mix) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Returns one character in ' ' to '_' for each of the first 64 positions, so the output length
     * is min(length, 64).
     */
    public String maskString(String s) {
        int state = seed;
        int h = 0x191def82 ^ Integer.bitCount(state);
        if (s == null) s = "";
        int cap = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            s.charAt(cap - 1 - i);
            int t = Integer.highestOneBit(state) ^ state;
            h -= state - seed - (h + h);
            state ^= h + state;
            int rounds = 4;
            while (rounds > 0) {
                int next = rounds - 1;
                t = state + next;
                rounds = next;
            }
            // & 0x3f then + 32 keeps each character in 32 to 95.
            sb.append((char) (((Integer.rotateLeft(h - t, 12) + h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Sixteen weighted counters. Each of the first 64 characters, last one first, adds 1 to 4 to
     * one counter, so the total lies between cap and 4 * cap.
     */
    public int[] spreadCounts(String s) {
        int state = seed;
        int h = 0x191dec74 ^ Integer.reverse(state);
        if (s == null) s = "";
        int cap = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(cap - 1 - i);
            // state takes in h rotated by the seed before the character is used.
            state -= Integer.rotateRight(h, seed & 0x1f) + (seed ^ state);
            int t = h ^ state + c + (state << (c & 0x1f));
            int rounds = 4;
            while (--rounds > 0) {
            }
            int u = Integer.highestOneBit(t) ^ state;
            int w = t ^ u - (t - seed);
            int p = state ^ seed;
            h = w ^ p + w - (Integer.reverse(c) ^ w);
            // The sign bit is cleared before % 16, giving 0 to 15; the weight is (h & 3) + 1.
            counts[((Integer.rotateLeft(p, 4) - h ^ state) & 0x7fffffff) % 16] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Scales up to 32 values by (masked value + 1) / (|mix| + 1), a factor in (0, 128], so signs,
     * zeros and NaN carry through.
     */
    public double[] rescaleValues(double[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 421391978;
        int mix = rev ^ 0x191dee6a;
        int count = values == null ? 0 : Math.min(values.length, 32);
        double[] result = new double[count];
        for (int i = 0; i < count; i++) {
            int v = (int) Double.doubleToLongBits(values[i]);
            int shift = v & 0x1f;
            int t = (mix >> shift) - h * h;
            int u = mix + ((mix | t) ^ mix & 0x3d5);
            h = (t ^ t) - t * u;
            // Four rounds in which (u + seed) * 181 < 21 decides whether state or u changes.
            for (int r = 0; r < 4; r++) {
                if ((u + seed) * 181 < 21) {
                    state += h + u ^ (u + v) * 263;
                } else {
                    u = Integer.rotateRight(h, seed & 0x1f) + (u ^ u);
                }
            }
            mix = u - (v * u ^ u * u) ^ (h >>> shift ^ seed * h);
            // Three rounds updating state from h and its own highest set bit.
            for (int r = 0; r < 3; r++) {
                state -= h * state - (Integer.highestOneBit(state) ^ state);
            }
            result[i] = values[i] * (((Integer.rotateLeft(h, 13) + mix ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) mix) + 1.0);
        }
        return result;
    }

    /**
     * Maps each of the first 32 ints to a mixed int. state, h and mix carry over, so out[i]
     * depends on in[0] through in[i].
     */
    public int[] transformInts(int[] in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 421391930;
        int mix = rev ^ 0x191dee3a;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int xi = in[i];

            int t = h ^ (mix + xi) * 251 + (state - seed);
            int u = mix - (mix - t + (t + mix) * 57);
            int w = Integer.rotateLeft(u, (state + u) * 943 & 0x1f) ^ (state ^ xi);
            h = state - seed + (w + state) ^ w;
            int p = (h | state) ^ h & 0x103;
            int q;
            // Holds whenever p is non-negative. For a negative p it holds only when the shift
            // leaves p unchanged, such as p = -1. It decides whether xi updates state.
            if (p >> (p & 0x1f) <= p) {
                state = state - xi + (p - xi);
                q = (p + p) * 225 ^ ((h | p) ^ h & 0xc7);
            } else {
                q = state - p;
            }
            mix = p - q;
            out[i] = Integer.rotateLeft(h, 7) ^ state ^ mix;
        }
        return out;
    }

    /**
     * Mixes up to 32 ints one by one. t * seed & 3 picks which of t, k2 or state to disturb before
     * y is folded into h.
     */
    public int[] stirInts(int[] src) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 421391521;
        int k2 = rev ^ 0x191deca1;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int y = src[i];
            int t = h + (k2 ^ seed);

            int choose = t * seed & 3;
            if (choose == 0) {
                t += (seed | k2) ^ k2 & 0xa7;
            } else if (choose == 1) {
                t -= Integer.rotateRight(state, k2 & 0x1f);
            } else if (choose == 2) {
                k2 ^= k2 + state ^ Integer.rotateLeft(state, k2 & 0x1f);
            } else {
                state ^= k2 + k2 + (Integer.reverse(seed) ^ t);
            }

            // y enters here as (y + k2) ^ (reverse(seed) ^ state), since + binds before ^.
            h = t - (y + k2 ^ (Integer.reverse(seed) ^ state)) - (seed + k2);
            k2 = k2 * state + (k2 ^ h);

            // Parsed as (rotateLeft(h, 29) - k2) ^ state.
            out[i] = Integer.rotateLeft(h, 29) - k2 ^ state;
        }
        return out;
    }

    /**
     * Splits the reversed first 64 characters into pieces. A piece ends when bits 0 and 2 of the
     * mixed value are both zero (mask 5).
     */
    public List<String> splitSegments(String s) {
            int a = seed;
            int rev = Integer.reverse(a);
            int c = 421391689;
            int b = rev ^ 0x191ded49;

            if (s == null) s = "";
            int n = Math.min(s.length(), 64);

            List<String> out = new ArrayList<String>();
            StringBuilder cur = new StringBuilder();

            for (int i = 0; i < n; i++) {
                char ch = s.charAt(n - 1 - i);
                int rounds = 4;
                // Four rounds with next = 3, 2, 1, 0. The test depends only on the seed's lowest
                // bit and b.
                while (rounds > 0) {
                    int next = rounds - 1;
                    if ((Integer.lowestOneBit(seed) ^ b) > 20) {
                        b += (Integer.lowestOneBit(b) ^ b) + Integer.rotateLeft(b, b & 0x1f);
                    } else {
                        a += a * next + ((a | c) ^ a & 0x142);
                    }
                    rounds = next;
                }
                int t = b * b ^ c;
                b = (a >>> (seed & 0x1f)) - a * a;
                int u = a + Integer.rotateLeft(b, seed & 0x1f);
                a = u ^ (b >>> (seed & 0x1f) ^ b << (seed & 0x1f));
                // The character enters c here, which feeds the next character's rounds and the cut
                // test.
                c = t ^ a - seed - (t - ch);
                if ((c + b) * 555 == 17) {
                    int d = c + ((Integer.lowestOneBit(a) ^ c) - Integer.rotateLeft(c, a & 0x1f));
                    c = d - (b ^ b ^ Integer.rotateLeft(d, b & 0x1f));
                } else {
                    b = seed ^ b ^ (Integer.bitCount(b) ^ c);
                }

                cur.append(ch);

                if (((Integer.rotateLeft(c, 3) ^ a ^ b) & 5) == 0) {
                    out.add(cur.toString());
                    cur = new StringBuilder();
                }
            }

            if (cur.length() > 0) out.add(cur.toString());
            return out;
        }

    /**
     * Produces a list of mixed long values from the seed and input.
     * The list has x entries, clamped to the range 0 to 64.
     * Each long combines two 32-bit halves derived by repeated mixing.
     */
    public List<Long> generateLongs(int x) {
        // Each position i also mixes in the reversed count n - 1 - i, so an entry depends on both
        // its index and the list length; for x = 5 the first entry uses 4.
        int key = seed ^ x;
        int rev = Integer.reverse(key);
        int t = 421391441;
        int h = rev ^ 0x191dec51;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, x));

        for (int i = 0; i < n; i++) {
            h ^= Integer.reverseBytes(seed) ^ h ^ t + h;
            int u = t ^ ((h | t) ^ h & 0x1a1);
            int w = u + (Integer.reverse(n - 1 - i) ^ h ^ Integer.rotateRight(u, u & 0x1f));

            t = w + (w - seed + seed * key);

            int r = 3;
            // Three rounds. When the rotated t is at least r, t is rebuilt from h and key and its
            // previous value is dropped.
            do {
                if (Integer.rotateRight(t, r & 0x1f) >= r) {
                    t = Integer.rotateRight(h, key & 0x1f) + (key - seed);
                } else {
                    t -= key + h + key * t;
                }
            } while (--r > 0);

            // The high half is (rotateLeft(t, 4) ^ key) ^ h and the low half is t, zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 4) ^ key ^ h) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one int for each of the first 32 elements from h, state and u, which evolve at
     * every step.
     */
    public int[] chainInts(int[] values) {
        int state = seed;
        int h = 0x191deeab ^ Integer.reverse(state);
        int count = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int x = values[i];
            h += (Integer.lowestOneBit(seed) ^ state) - (h - state);
            int t = state ^ (h * h ^ state * seed);
            int u = Integer.lowestOneBit(seed) ^ h;
            state = t + (t + seed) * 763 - u;
            out[i] = Integer.rotateLeft(u, 14) ^ state ^ h;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last one first, into a long with h in the low 32 bits.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 421391594;
        int mix = rev ^ 0x191decea;
        int count = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < count; i++) {
            long v = values[count - 1 - i];
            // Xors the long's high half into its low half.
            int folded = (int) (v ^ v >>> 32);
            int t = state - h + (h - h) + mix;
            int rounds = 4;
            // Four rounds in which the test compares h shifted by its own low bits with state.
            do {
                if (h << (h & 0x1f) != state) {
                    state ^= Integer.reverse(seed) ^ h ^ (seed ^ state);
                } else {
                    state -= seed + t - ((t | h) ^ t & 0xa9);
                }
            } while (--rounds > 0);
            int u = (Integer.lowestOneBit(seed) ^ h) - ((folded | state) ^ state & 0x2db);
            mix = u + (Integer.bitCount(u) ^ state);
            h ^= state;
            state ^= state * h;
        }
        return (long) (Integer.rotateLeft(h, 10) - mix ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines two ints. The selector k * a & 3 chooses one of three ways to form w; for example,
     * a = 0 gives sel 0 and w = u ^ highestOneBit(0) = u.
     */
    public int mixPair(int a, int b) {
        int k = b ^ a ^ seed;
        int n = Integer.bitCount(k) ^ 0x191dec8a;
        int t = 421391498 + k + (k - n);
        int u = t - ((seed + t) * 499 ^ Integer.rotateLeft(t, k & 0x1f));
        int sel = k * a & 3;
        int w;
        if (sel != 0) {
            w = u + (sel != 1 ? Integer.rotateRight(n, a & 0x1f) - Integer.rotateLeft(u, seed & 0x1f) : (u + n) * 857);
        } else {
            w = u ^ Integer.highestOneBit(a);
        }
        int p = w ^ w ^ n >> (n & 0x1f) ^ n;
        // Four rounds rotating w by its own low bits and subtracting w * p from k.
        for (int rounds = 4; rounds > 0; rounds--) {
            w = Integer.rotateRight(w, w & 0x1f);
            k -= w * p;
        }
        return p ^ (k ^ Integer.rotateLeft(w, 8));
    }

    /**
     * Splits the first 64 characters, in forward order, into pieces that join back to that prefix.
     * A piece ends when the lowest bit of the mixed value is zero.
     */
    public String[] splitFragments(String s) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 421391724;
        int mix = rev ^ 0x191ded6c;
        if (s == null) s = "";
        int cap = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = s.charAt(i);
            int t = state ^ mix >>> (h & 0x1f);
            // Four rounds of h -= h * t, which multiplies h by 1 - t each round.
            for (int r = 0; r < 4; r++) {
                h -= h * t;
            }
            mix -= h >> (seed & 0x1f);
            state = (seed + mix + h) * 359;
            h -= mix >> (mix & 0x1f);
            sb.append(c);
            if (((Integer.rotateLeft(h, 18) + mix ^ state) & 1) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Hashes the first 64 characters in forward order, starting k at key ^ seed. Each character
     * sets only shift distances through its low five bits, so 'A' (65) and 'a' (97) have the same
     * effect.
     */
    public int hashStringForward(String s, int key) {
        int k = key ^ seed;
        int bits = Integer.bitCount(k);
        int h = 421391949;
        int mix = bits ^ 0x191dee4d;
        if (s == null) s = "";
        int cap = Math.min(s.length(), 64);
        for (int i = 0; i < cap; i++) {
            int shift = s.charAt(i) & 0x1f;
            if (h << shift <= mix) {
                h -= k;
                mix = k - h;
            } else {
                k -= (k | h) ^ k & 0x139;
            }
            int t = mix - (h ^ k);
            Integer.rotateLeft(h, shift);
            // Three rounds xoring t with itself rotated by h's low bits.
            for (int r = 0; r < 3; r++) {
                t ^= Integer.rotateLeft(t, h & 0x1f);
            }
            k += (t + k) * 871 - Integer.rotateRight(t, shift);
            int tShift = t & 0x1f;
            h += k >>> tShift ^ Integer.rotateLeft(t, seed & 0x1f);
            mix = t - (t << tShift);
        }
        return Integer.rotateLeft(h, 27) - mix ^ k;
    }

    /**
     * Builds a prefixed copy of the map with an explicit iterator. Tags chain through h, mix and
     * state, so each depends on earlier keys, and colliding keys keep the latest value.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int rev = Integer.reverseBytes(state);
        int h = 421391510;
        int mix = rev ^ 0x191dec96;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String, String>> it = in.entrySet().iterator();
        while (it.hasNext()) {
            int[] parts = new int[4];
            Map.Entry<String, String> e = it.next();
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = mix - ((state + kh) * 829 ^ (seed ^ mix));
            int u = t - (Integer.reverseBytes(kh) ^ t);
            int w = state + (u + kh) * 381;
            parts[0] = w << (h & 0x1f);
            parts[1] = h * u;
            parts[2] = kh ^ h;
            parts[3] = u << (w & 0x1f);
            // Four rounds folding parts[0] to parts[3] into h, each scaled by 127 and offset by w
            // shifted by h's low bits.
            for (int r = 0; r < 4; r++) {
                h ^= (parts[r] + h) * 127 + (w << (h & 0x1f));
            }
            mix = u + ((u | u) ^ u & 0x28);
            state = w + ((seed + w) * 841 - (mix + h) * 429);
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 29) + mix ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with the seed in a single round. stateA is built from input alone, so the
     * branch depends only on the input.
     */
    public int scrambleInt(int input) {
        int accumulator = seed ^ input;
        int mixConst    = Integer.reverse(accumulator) ^ 0x191def57;
        int stateA      = 0x191def57 ^ 421392215 * input + (input + 421392215) * 67;
        int rounds      = 1;

        while (rounds > 0) {
            int adjustedRounds = rounds - 1;

            if (stateA - adjustedRounds != 16) {
                mixConst ^= (seed + stateA) * 295 + mixConst * mixConst;
            } else {
                stateA ^= stateA + adjustedRounds ^ Integer.rotateLeft(accumulator, accumulator & 0x1f);
            }

            rounds = adjustedRounds;
        }

        // Evaluated as (rotateLeft(stateA, 2) - (mixConst ^ ((mixConst + seed) * 883 - (seed +
        // stateA)))) ^ (accumulator ^ (accumulator - stateA)).
        return Integer.rotateLeft(stateA, 2) - (mixConst ^ (mixConst + seed) * 883 - (seed + stateA))
                ^ (accumulator ^ accumulator - stateA);
    }

    /**
     * Creates a new MixDigest on each call and combines its mixInt result with the seed. mask and
     * h0 set the shift distance in the return expression, and t is added at the end.
     */
    public int hashViaHelper(int in) {
        MixDigest lib = new MixDigest();
        int h0 = lib.mixInt(in);
        int mask = seed ^ h0;
        int t = (Integer.reverseBytes(mask) ^ 0x191dee89) + (0x323bdd12 ^ mask * 421392009);
        // Decides whether mask or t takes in the other before the final shift.
        if (mask << (t & 0x1f) <= 421392009) {
            mask = mask + (421392009 + h0) + (t ^ 0x191dee89);
        } else {
            t ^= t - 421392009;
        }

        return 421392009 >> (mask + (((mask | 0x191dee89) ^ mask & 0x3da) - h0 * mask) & 0x1f)
               ^ (Integer.highestOneBit(421392009) ^ 0x191dee89)
               ^ Integer.rotateLeft(421392009, 24) + t;
    }

    /**
     * Reduces one int through four rounds. base changes only from its own constant, so the four
     * shift distances are the same on every call, while mix takes in the key.
     */
    public int reduceInt(int in) {
        int key = seed ^ in;
        int bits = Integer.bitCount(key);
        int base = 421391705;
        int mix = bits ^ 0x191ded59;

        for (int i = 0; i < 4; ++i) {
            int shift = base & 0x1f;
            mix -= (mix >>> shift) + (Integer.highestOneBit(seed) ^ key);
            base -= Integer.rotateRight(base, shift);
        }

        int t = mix + (key - mix + base * in);
        int u = base + Integer.rotateLeft(t, in & 0x1f);
        int w = key + u;
        int p = t - (w + w * 675);
        return Integer.rotateLeft(u, 22) - p ^ key - (key - u + (p + p));
    }

    /**
     * Returns prefix sums of mixed longs for the first 32 positions, so out[i] equals out[i - 1]
     * plus step i, wrapping on overflow.
     */
    public long[] accumulateLongs(int[] arr) {
        int k = seed;
        int bits = Integer.bitCount(k);
        int a = 421392351;
        int b = bits ^ 0x191defdf;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int[] parts = new int[2];
            int t = a ^ a - k;
            int u = (k & 0x278 ^ (k | t)) - b;
            parts[0] = Integer.reverseBytes(b) ^ b;
            parts[1] = Integer.rotateLeft(b, t & 0x1f);
            // Two rounds in which the parts values give the rotation distances applied to u.
            for (int r = 0; r < 2; r++) {
                u += Integer.rotateLeft(u, parts[r] & 0x1f) ^ ((t | u) ^ t & 0x4a);
            }
            a = (b + u) * 525 - (t + seed) * 261;
            k = u + (((u | b) ^ u & 0x186) + (u - b));
            b ^= a - a + (b ^ k);

            // The high half is (rotateLeft(a, 25) + b) ^ k and the low half is a, zero-extended,
            // before adding to the total.
            acc += (long) (Integer.rotateLeft(a, 25) + b ^ k) << 32 ^ a & 0xffffffffL;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Running sums over the first 32 ints. Each int's low five bits rotate nB, and the result & 3
     * selects one of three updates.
     */
    public long[] accumulateShifted(int[] in) {
        int key = seed;
        int rev = Integer.reverse(key);
        int nA = 421391436;
        int nB = rev ^ 0x191dec4c;

        int bound = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[bound];
        long acc = 0L;

        for (int i = 0; i < bound; i++) {
            int x = in[i];
            int t = key ^ Integer.rotateRight(key, key & 0x1f);
            nA = (t ^ x) + (nA - nA);
            int shift = x & 0x1f;
            int sel = Integer.rotateLeft(nB, shift) & 3;
            if (sel == 0) {
                nB += t + t + (nB >> shift);
            } else if (sel == 1) {
                // An unsigned shift, so nA becomes non-negative unless the distance is 0.
                nA >>>= t & 0x1f;
            } else {
                nA -= nA - x;
            }
            key = t * nA ^ ((t | x) ^ t & 0x293);
            int v = nB ^ (x ^ key) + Integer.rotateLeft(nB, shift);

            int q = 1;
            while (q > 0) {
                // In 32-bit arithmetic key * key == key holds only for key 0 and 1.
                if (key * key == key) {
                    v += v - key ^ key - seed;
                } else {
                    v = (v >> (nA & 0x1f)) + ((key | nA) ^ key & 0x9e);
                }
                q--;
            }

            nB = v - (nA + v ^ (Integer.reverseBytes(nA) ^ nA));
            // The masked nA forms the low half and the mixed expression the high half; & binds
            // before ^, so the halves do not overlap.
            acc += nA & 0xffffffffL ^ (long) (Integer.rotateLeft(nA, 10) - nB ^ key) << 32;
            out[i] = acc;
        }
        return out;
    }
}
