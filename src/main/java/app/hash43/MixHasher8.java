/*
 * Turns strings, primitive arrays, int matrices and string maps into deterministic scrambled
 * values that depend on the input order and on the public seed field. Each method starts from its
 * own fixed constants combined with seed, walks the capped input once while updating a few int
 * state words, and derives each output from that state. No method writes seed or any other field,
 * so calls can be made in any order and outputs change only when seed does. Null inputs are
 * treated as empty, and several methods pack two 32-bit words into one long.
 */
package app.hash43;

import app.hash54.MixingHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines keyed by {@link #seed}. Every input is capped
 * to a fixed length (strings to 64 chars, arrays to 32 or 16 entries).
 */
public final class MixHasher8 {
    /**
     * Read by every method and assigned by none of them, so two instances with equal seed give
     * identical results for identical inputs; the constructor starts every instance at the same
     * value.
     */
    public int seed;
    public final long salt;

    public MixHasher8() {
        seed = 47834;
        salt = 659733941L;
    }

    /**
     * key only enters through x = key ^ seed at the start, while seed also enters later on its
     * own. Each char enters solely as the shift count c & 31 on the last line of the loop, so only
     * its low five bits matter: 'A' (65) and 'a' (97) both give 1 and hash alike at the same
     * position. Null hashes like "", and chars from index 64 on are ignored.
     */
    public int hashStringWithSeed(String s, int key) {
        int x = key ^ seed;
        int acc = 659734446;
        int y = Integer.reverseBytes(x) ^ 0x2752bfae;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            x ^= y >> (acc & 31);
            y += (y | y) ^ y & 0xf4;
            // Subtraction binds tighter than &, so the selector is the low two bits of y - x;
            // cases 0 and 1 take one residue each and the default takes residues 2 and 3.
            switch (y - x & 3) {
                case 0:
                    x += seed + y + (x - y);
                    break;
                case 1:
                    acc ^= Integer.rotateRight(y, seed & 31);
                    break;
                default:
                    x -= y * y;
                    break;
            }
            for (int k = 0; k < 2; k++) {
                y += (x | acc) ^ x & 0x15f;
            }
            int t = acc + ((seed | acc) ^ acc & 0x10e) + (Integer.rotateRight(x, x & 31) - y * x);
            acc = t ^ (t >> (c & 31) ^ ((y | y) ^ y & 0x237));
        }

        // The three state words are folded into one int, so the result depends on every char read
        // and on its position.
        return Integer.rotateLeft(acc, 24) ^ x ^ y;
    }

    /**
     * Each output is in[i] times a positive factor drawn from the evolving state, so the sign is
     * kept, zero stays zero, NaN stays NaN and infinities keep their sign; output i also depends
     * on all earlier inputs through the carried state.
     */
    public double[] mixDoubles(double[] in) {
        int mix = seed;
        int acc = 659734518;
        int x = Integer.reverseBytes(mix) ^ 0x2752bff6;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // only the low 32 bits of the double feed the state
            int lo = (int) Double.doubleToLongBits(in[i]);
            for (int k = 0; k < 3; k++) {
                mix ^= acc + seed;
                x = Integer.rotateRight(mix, seed & 31) ^ acc * acc;
            }

            int t = x + ((acc ^ acc) + ((x | mix) ^ x & 0x26a));
            x = t + (acc - t - (mix ^ t));
            acc -= x ^ lo;

            int u = mix - (mix * x + (mix ^ seed));
            if (u - u == lo) {
                acc -= acc + lo;
                u += lo * acc + (acc ^ acc);
            } else {
                x -= acc >> (seed & 31);
            }
            mix = u + acc + (x - x);

            // The low seven bits give 0..127, so scale lies in 1..128.
            double scale = ((Integer.rotateLeft(acc, 25) ^ mix ^ x) & 127) + 1.0;
            // div is finite and at least 1, so the division never divides by zero; with x = -3,
            // div is 4, and in = 2.0 with scale 5 gives 2.0 * 5 / 4 = 2.5, so |out| never exceeds
            // 128 * |in|.
            double div = Math.abs((double) x) + 1.0;

            out[i] = in[i] * scale / div;
        }
        return out;
    }

    /**
     * Output i depends on in[0..i], because mix, acc and x carry over from one element to the
     * next; each value enters once, as v | x when x is rebuilt.
     */
    public int[] mixInts(int[] in) {
        int mix = seed;
        int acc = 659734935;
        int x = Integer.reverse(mix) ^ 0x2752c197;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = mix ^ (x - seed ^ ((mix | acc) ^ mix & 0x225));
            x = acc * x + (x & 0x2b1 ^ (v | x));
            int u = acc + (acc ^ t);

            // Runs for k = 3, 2, 1, and compares x + k with t each time, so either branch can run
            // in any pass and the branch taken changes the state used by the next pass.
            for (int k = 3; k > 0; k--) {
                if (x + k != t) {
                    x ^= x * x ^ x - u;
                } else {
                    t += x;
                }
            }

            acc = (t + x) * 517;
            mix = Integer.highestOneBit(t) ^ x;

            for (int k = 0; k < 3; k++) {
                if ((x + acc) * 921 != acc) {
                    acc ^= mix * acc;
                } else {
                    x -= acc * acc - (Integer.reverseBytes(acc) ^ mix);
                }
            }

            // rotateLeft(acc, 8) + x is computed first and then xored with mix, since + binds
            // tighter than ^.
            out[i] = Integer.rotateLeft(acc, 8) + x ^ mix;
        }
        return out;
    }

    /**
     * Produces one long per capped input element, each being a running xor of packed state words,
     * so the result for an element depends on every earlier element too.
     */
    public long[] mixIntsToLongs(int[] in) {
        int mix = seed;
        int acc = 659734922;
        int x = Integer.reverseBytes(mix) ^ 0x2752c18a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long h = 0L;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int r = Integer.rotateLeft(x, x & 31);
            int t = r - (acc >> (seed & 31));
            int u = x ^ (t ^ x) + (t + mix);

            int w;
            // t ^ t is zero, so this branch is chosen when u is positive.
            if ((t ^ t) < u) {
                w = mix ^ mix + mix - seed * u;
            } else {
                w = mix + seed * t;
            }

            x = u + ((w ^ v) + (t + w) * 923);
            acc = x - x + t;
            mix = w ^ (w + acc) * 621 - w * acc;

            // The cast applies before the shift, so the high half is the int built from the
            // rotated acc, x and mix, and the low half is acc read as unsigned; a sign-extended
            // high word shifts out, e.g. high -1 and acc 5 pack to 0xFFFFFFFF00000005.
            h ^= (long) (Integer.rotateLeft(acc, 25) - x ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            // out[i] is the xor of packed words 0..i, so out[0] is word 0 and out[i] ^ out[i - 1]
            // recovers word i.
            out[i] = h;
        }
        return out;
    }

    /**
     * Yields min(64, max(0, len)) longs and reads no input beyond len; a negative len gives an
     * empty list. len also seeds x, so len 64 and len 100 both give 64 elements but different
     * values.
     */
    public List<Long> expandToLongs(int len) {
        int x = seed ^ len;
        int acc = 659734924;
        int y = Integer.reverseBytes(x) ^ 0x2752c18c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            int t = acc - (y + i);
            int u = x ^ (y >> (t & 31)) - t * i;
            // Compares y ^ seed with t as signed ints, so which of the two rebuilds of x runs
            // depends on the sign bit as well as the magnitude.
            if ((y ^ seed) < t) {
                x = u ^ (t & 0x67 ^ (t | y)) - Integer.rotateRight(y, i & 31);
            } else {
                x = u - (t + t ^ (Integer.highestOneBit(seed) ^ u));
            }

            int w = (x | i) ^ x & 0x380 ^ y;
            int z = y + w;
            if (z != i) {
                w += Integer.reverseBytes(y) ^ w;
                y ^= x - seed ^ w - i;
            } else {
                x = z * 673 + (w >>> (w & 31));
            }

            acc = w - (((x | i) ^ x & 0x2cf) - (x - w));
            // Each element uses the same two-halves packing as the other long outputs but is not
            // xored into a running value, so elements are linked only through the carried state.
            out.add((long) (Integer.rotateLeft(acc, 1) - y ^ x) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Each byte is sign-extended to an int in -128..127 before use, so 0xFF enters as -1; x starts
     * as key ^ seed, and the final cast keeps only the low 8 bits of the mixed value.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int x = key ^ seed;
        int acc = 659734573;
        int y = Integer.bitCount(x) ^ 0x2752c02d;

        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            int b = in[i];

            int t = acc - (Integer.lowestOneBit(acc) ^ acc ^ (seed ^ x));
            int u = x ^ (Integer.highestOneBit(x) ^ x);
            // Subtraction binds tighter than &, so the low two bits of u - t choose one of four
            // updates, and b is read only in cases 0 and 2.
            switch (u - t & 3) {
                case 0:
                    t ^= (t ^ t) - ((u | b) ^ u & 0xfd);
                    break;
                case 1:
                    u += u >> (y & 31);
                    break;
                case 2:
                    u += ((u | b) ^ u & 0x319) + Integer.rotateRight(y, y & 31);
                    break;
                default:
                    u = (Integer.bitCount(seed) ^ t) - (y - seed);
                    break;
            }

            int[] terms = {seed + t, t ^ t};
            // Two passes update y, each using one entry of terms together with the current t and
            // y.
            for (int k = 0; k < 2; k++) {
                y -= (y + t) * 481 - terms[k] * y;
            }

            acc = t - u * b;
            x = (u & 0x397 ^ (u | b)) - (b + y);
            y -= acc - acc;

            out[i] = (byte) (Integer.rotateLeft(acc, 29) ^ x ^ y);
        }
        return out;
    }

    /**
     * Reads at most the first 64 chars and adds each one to the current chunk before testing, so
     * joining the returned chunks gives back exactly those chars and no chunk is empty; null or ""
     * yields an empty array. c never enters the state, so split positions depend only on seed and
     * the char count: any two strings of equal length split at the same places.
     */
    public String[] splitChunks(String s) {
        int mix = seed;
        int acc = 659734899;
        int x = Integer.reverseBytes(mix) ^ 0x2752c173;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            for (int k = 2; k >= 0; k--) {
                int t;
                // The product is compared as a signed int, so it can be below 2 after overflow,
                // which selects the first branch.
                if ((x + k) * 797 < 2) {
                    x = (x | acc) ^ acc & 0x271;
                    t = mix + acc;
                } else {
                    t = ((acc | mix) ^ acc & 0x2cd) - (mix >>> (acc & 31));
                }
                x -= t;
            }

            mix = x >>> (seed & 31);
            // Neither seed nor acc depends on c, so the case chosen on each step depends only on
            // seed and the step count.
            switch ((Integer.reverseBytes(seed) ^ acc) & 3) {
                case 0:
                    x ^= seed ^ acc;
                    break;
                case 1:
                    mix += Integer.bitCount(mix) ^ mix;
                    break;
                default:
                    acc += seed * acc;
                    break;
            }
            x -= x - mix ^ acc + acc;
            acc -= (mix | mix) ^ mix & 0x1f1;

            cur.append(c);

            // close the current chunk when the mixed state hits the mask
            if (((Integer.rotateLeft(acc, 22) - x ^ mix) & 5) == 0) {
                // The mask 5 tests bits 0 and 2, so a mixed value of 10 (binary 1010) closes the
                // chunk while 1 (binary 0001) does not.
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // If the last char closed a chunk, cur is empty here and nothing is added, which keeps
        // empty strings out of the result.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Same chained layout as mixIntsToLongs: out[i] is the xor of packed words 0..i and the high
     * half comes from the rotated acc, x and mix.
     */
    public long[] digestInts(int[] in) {
        int mix = seed;
        int acc = 659734624;
        int x = Integer.bitCount(mix) ^ 0x2752c060;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long h = 0;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = acc ^ (x ^ seed) - (x ^ x);
            mix -= x + t;
            x -= mix + v;

            int u;
            // Parsed as (seed | mix) ^ (mix & 0x6b), compared with x; when equal, u becomes 0 and
            // x is xored with a rotation of zero.
            if (((seed | mix) ^ mix & 0x6b) == x) {
                u = x - x;
                x ^= Integer.rotateRight(u, v & 31);
            } else {
                u = t ^ (mix ^ t) + t * mix;
            }
            acc = u + (x + x + (x - v));

            h ^= (long) (Integer.rotateLeft(acc, 17) - x ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Processes every entry with no count cap, in the map's iteration order, and keeps state
     * across entries, so the suffix given to a key depends on all keys seen before it. A null map
     * gives a new empty map.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int mix = seed;
        int acc = 659734458;
        int x = Integer.bitCount(mix) ^ 0x2752bfba;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", and the value is converted the same way
            // on insert, so null keys and values do not throw here.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();

            int sh = acc & 31;
            int t = Integer.rotateLeft(x, sh) - Integer.rotateRight(x, x & 31);
            mix = Integer.rotateLeft(mix, mix & 31);
            int u = t >>> sh ^ t;

            switch ((u ^ u) & 3) {
                case 0:
                    mix += (acc >>> (seed & 31)) - (mix - kh);
                    break;
                case 1:
                    acc -= kh * mix + Integer.rotateLeft(acc, u & 31);
                    break;
                case 2:
                    mix -= (u + kh) * 605;
                    break;
                default:
                    acc ^= seed * acc - u * acc;
                    break;
            }

            int r = Integer.rotateLeft(mix, mix & 31);
            x = r + (r - mix);

            for (int k = 0; k < 3; k++) {
                int w = mix + mix - (mix + x) * 39;
                acc = w + (w - k);
            }

            // Integer.toHexString prints the int as unsigned lowercase hex of 1 to 8 digits, e.g.
            // 255 gives "ff" and -1 gives "ffffffff". If two entries end up with the same new key,
            // the later put replaces the value while the LinkedHashMap keeps the position of the
            // first insertion.
            String nk = prefix + key + Integer.toHexString(Integer.rotateLeft(acc, 19) ^ mix ^ x);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Each output element is a new value computed from the state after reading in[i], and the
     * array has the length of the capped input.
     */
    public int[] shuffleInts(int[] in) {
        int mix = seed;
        int acc = 659734592;
        int x = Integer.reverse(mix) ^ 0x2752c040;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 2; k > 0; k--) {
                acc += mix >> (x & 31);
                mix += ((mix | k) ^ mix & 0x10a) + Integer.rotateRight(mix, k & 31);
            }

            int t = mix - ((x | acc) ^ x & 0x30e ^ mix << (acc & 31));
            mix = (t + acc) * 621 - (t & 0x56 ^ (t | x));

            int u = mix * acc;
            x -= u;
            // The input value enters only here, bit-reversed by Integer.reverse, so in[i] = 1
            // contributes its bit at the top position.
            acc = x - (acc - (u + (Integer.reverse(v) ^ acc)));

            out[i] = Integer.rotateLeft(acc, 8) + x ^ mix;
        }
        return out;
    }

    /**
     * The input value enters only at the end of each step, xored into the rotated x, so the update
     * of mix and acc before it depends on earlier elements alone.
     */
    public int[] transformInts(int[] in) {
        int mix = seed;
        int acc = 659734145;
        int x = Integer.reverseBytes(mix) ^ 0x2752be81;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Runs for k = 3, 2, 1, comparing acc ^ k with x each time, so mix and x can each
            // change up to three times per element.
            for (int k = 3; k > 0; k--) {
                if ((acc ^ k) >= x) {
                    mix += Integer.rotateLeft(x, seed & 31);
                } else {
                    x ^= x >>> (x & 31);
                }
            }

            for (int k = 0; k < 2; k++) {
                mix ^= acc - seed - (mix - seed);
                x += mix ^ k;
            }

            acc -= Integer.highestOneBit(mix) ^ acc;
            mix -= (acc + acc) * 679;
            x -= Integer.rotateLeft(x, acc & 31) ^ v;

            out[i] = Integer.rotateLeft(acc, 11) + x ^ mix;
        }
        return out;
    }

    /**
     * Same scaling as mixDoubles, with an output factor in 1..128 and a divisor of at least 1, but
     * no acc word: the scale rotates a fixed constant and takes its variation from mix and x.
     */
    public double[] scrambleDoubles(double[] in) {
        int mix = seed;
        int x = Integer.reverseBytes(mix) ^ 0x2752be0c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(in[i]);

            for (int k = 0; k < 1; k++) {
                x ^= 659734028 - mix + (x + mix);
                mix += 0x2752be0c ^ k;
            }

            x -= (lo | x) ^ x & 0x397 ^ Integer.rotateRight(mix, mix & 31);
            mix = mix - (Integer.reverse(mix) ^ 0x2752be0c) ^ (seed ^ x);

            double s = ((Integer.rotateLeft(659734028, 21) ^ mix ^ x) & 127) + 1.0;
            double den = Math.abs((double) x) + 1.0;

            out[i] = in[i] * s / den;
        }
        return out;
    }

    /**
     * Reads up to 16 rows and up to 16 entries per row, skips null rows and accepts rows of
     * different lengths; a null or empty matrix returns a value built only from the initial state.
     */
    public long hashMatrix(int[][] m) {
        int mix = seed;
        int acc = 659734457;
        int x = Integer.reverse(mix) ^ 0x2752bfb9;

        int r = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                // Walks each row from its last capped column back to column 0: a row of length 20
                // has c = 16, so j = 0 reads index 15, j = 15 reads index 0, and indices 16 to 19
                // are never read.
                int v = m[i][c - 1 - j];
                int t = mix * x + v;
                int u = mix ^ x - t - (mix ^ mix);
                int w = u - (t + u - (t + t));

                if (Integer.rotateRight(x, w & 31) == t) {
                    mix = (w >> (x & 31)) + ((seed + x) * 421 + ((t | t) ^ t & 0x3dc));
                } else {
                    mix = w - ((Integer.bitCount(seed) ^ w) + ((w | w) ^ w & 0xca));
                }

                // Shift counts are masked to 0..31, matching the five low bits Java uses for int
                // shifts anyway.
                acc = (mix << (t & 31)) + (mix + t) * 399;
            }
        }

        // Packs the final state like the other long results: the rotated acc, x and mix in the
        // high half and acc, unsigned, in the low half.
        return (long) (Integer.rotateLeft(acc, 4) - x ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * n is used only as the argument to MixingHasher.mixSeedInt on a fresh instance, so the result
     * depends on seed and the value that call returns, not on n directly.
     */
    public int mixInt(int n) {
        int z = new MixingHasher().mixSeedInt(n);
        int x = seed ^ z;
        int acc = 659734186;
        int y = Integer.reverse(x) ^ 0x2752beaa;
        int t = y - (y + seed - x * x) + (x << (seed & 31));
        int mix = t ^ t * seed;

        // Both sides are compared as signed ints, so the correction applies whenever the rotated
        // mix is at most x, including any case where the rotation makes it negative.
        if (Integer.rotateRight(mix, seed & 31) <= x) {
            mix -= (seed + mix) * 879 ^ 0x7ee8c8e4;
        }

        int w;
        if (Integer.rotateRight(x, seed & 31) != mix) {
            acc = 0x2752beaa ^ (mix + 659734186) * 177;
            w = x + acc * mix;
        } else {
            w = x - (mix << (z & 31));
        }

        int out = w + (seed ^ acc ^ ((acc | mix) ^ acc & 0x1d8));
        return Integer.rotateLeft(acc, 12) + mix ^ out;
    }

    /**
     * Chained like digestInts: out[i] is the xor of packed words 0..i.
     */
    public long[] hashIntsChained(int[] in) {
        int mix = seed;
        int acc = 659734010;
        int x = Integer.reverseBytes(mix) ^ 0x2752bdfa;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long h = 0;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // The first branch mixes v into mix and acc, the second into x; v enters acc and mix
            // again below either way, so every element affects the result.
            if ((x + x) * 253 > mix) {
                mix += mix * acc ^ (x + v) * 689;
                acc ^= v;
            } else {
                x ^= ((mix | v) ^ mix & 0x311) - (seed ^ mix);
            }

            int t = mix - (acc - acc);
            acc += (acc ^ v) - (Integer.bitCount(t) ^ acc);
            mix = t + ((Integer.highestOneBit(v) ^ t) + (x + x));

            h ^= (long) (Integer.rotateLeft(acc, 28) - x ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Mixes a, b and seed into scrambling words, takes the greatest common divisor of |a| and |b|
     * after each is raised by a state-derived amount, and xors the two.
     */
    public long combineLongs(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverse(x) ^ 0x2752c054;
        int t = (y + ((Integer.reverse(659734612) ^ x) - (y - y))) * seed ^ 659734612 << (a & 31);

        for (int i = 0; i < 2; i++) {
            int u = seed ^ x;
            t = u ^ (0x2752c054 ^ u) - (x + 659734612) * 175;
        }

        int w = 659734612 + (t + t) * 365;
        int z = t ^ a ^ x + w;

        // greatest common divisor of the two adjusted magnitudes
        long A = Math.abs((long) a) + (x & 0xFF) + 1L;
        long B = Math.abs((long) b) + (w & 0xFF) + 1L;
        // A and B are each between 1 and 2^31 + 256, and the long arithmetic keeps abs of
        // Integer.MIN_VALUE from overflowing; since B starts above zero, Euclid's loop runs and
        // ends with A as the divisor, e.g. 12 and 18 go (18, 12), (12, 6), (6, 0) and return 6.
        while (B != 0) {
            long rem = A % B;
            A = B;
            B = rem;
        }

        // The int on the right is sign-extended to long, so a negative value flips all upper 32
        // bits of the divisor, while a non-negative one changes only the low 32.
        return A ^ (x ^ Integer.rotateLeft(w, 18) ^ z);
    }

    /**
     * Splits like splitChunks, so joining the chunks gives back the first 64 chars with no empty
     * chunk, but here c feeds u, w and x, so split positions depend on the chars as well as on
     * seed and length.
     */
    public String[] splitTokens(String s) {
        int mix = seed;
        int acc = 659734387;
        int x = Integer.reverse(mix) ^ 0x2752bf73;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = mix - (x >>> (acc & 31));
            int u = (acc + acc) * 111 ^ (acc ^ t);
            mix = t - (x ^ seed);
            int w = u + (u - x + (u + c));
            if (w - x != 11) {
                x -= w >>> (mix & 31);
            } else {
                x ^= (mix << (mix & 31)) - (x + w) * 951;
            }

            // The low two bits of x * seed pick one of four updates; only case 2 uses the char
            // again, as a rotation count.
            switch (x * seed & 3) {
                case 0:
                    x ^= (mix ^ w) + (mix >>> (seed & 31));
                    break;
                case 1:
                    mix = seed * w;
                    break;
                case 2:
                    w ^= Integer.rotateRight(x, c & 31);
                    break;
                default:
                    mix += (x | x) ^ x & 0x34c;
                    break;
            }

            acc = w ^ (x ^ mix) + (w >>> (mix & 31));

            cur.append(c);

            // Closes the chunk when bits 0 and 2 of the mixed value are both clear, the same test
            // as in splitChunks.
            if (((Integer.rotateLeft(acc, 10) + x ^ mix) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * A pure function of seed and value with no loop over input; the switch on the low two bits of
     * bitCount(y) ^ y decides whether x or acc is changed first.
     */
    public int mixSeed(int value) {
        int x = seed ^ value;
        int y = Integer.reverseBytes(x) ^ 0x2752be10;
        int acc = 659734032 - (seed + y) * 523;
        int t = Integer.bitCount(y) ^ y;
        switch (t & 3) {
            case 0:
                x += Integer.bitCount(y) ^ x ^ y + acc;
                break;
            case 1:
                x += (Integer.bitCount(value) ^ acc) - (acc + x);
                break;
            case 2:
                acc = x - seed;
                break;
            default:
                acc -= x - value ^ (Integer.reverse(acc) ^ acc);
                break;
        }
        int w = (acc >> (seed & 31)) + (Integer.highestOneBit(y) ^ acc) ^ x;
        // Runs three times; acc << (seed & 31) is compared as a signed int, so a shift that sets
        // the sign bit makes it negative and selects the first branch.
        for (int i = 3; i > 0; i--) {
            if (acc << (seed & 31) < 7) {
                acc += w - w;
            } else {
                y -= Integer.rotateLeft(w, y & 31);
            }
        }
        int q = (y ^ w) + (y + acc) * 329 ^ acc;
        int r = w << (q & 31);
        int z = y ^ seed + r + (y ^ q);

        // Parsed as r ^ (rotateLeft(q, 25) - z), since - binds tighter than ^.
        return r ^ Integer.rotateLeft(q, 25) - z;
    }

    /**
     * Folds each long into 32 bits as its low half xor its high half, so 1L and 1L << 32 both give
     * lo = 1, and 0x0000000100000001L gives 0.
     */
    public long hashLongs(long[] in) {
        int mix = seed;
        int acc = 659734702;
        int x = Integer.reverseBytes(mix) ^ 0x2752c0ae;
        int n = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[i];
            int lo = (int) (v ^ v >>> 32);

            mix = acc * lo - (Integer.reverseBytes(lo) ^ x);

            for (int k = 3; k > 0; k--) {
                if ((mix ^ x) < 13) {
                    mix ^= Integer.reverseBytes(mix) ^ acc;
                } else {
                    x += Integer.rotateRight(mix, mix & 31);
                }
            }

            int t = acc - (mix >> (acc & 31));
            int u = t + (Integer.lowestOneBit(lo) ^ t);
            acc = u ^ ((seed | u) ^ u & 0x26e ^ x * lo);
            x ^= Integer.reverse(x);

            int w = x + acc;
            // The low two bits of w * 169 pick the case; the default replaces acc with zero, so on
            // that path the earlier history in acc is dropped.
            switch (3 & w * 169) {
                case 0:
                    mix ^= x + mix - (lo + mix) * 43;
                    break;
                case 1:
                    acc -= (Integer.highestOneBit(x) ^ mix) - w;
                    break;
                case 2:
                    acc += seed;
                    acc -= x ^ mix;
                    break;
                default:
                    acc = mix ^ mix;
                    break;
            }
        }

        // The final packing shares the layout of the other long results, with a rotation of 29 for
        // the high half.
        return (long) (Integer.rotateLeft(acc, 29) - x ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Counts keys of the form trimmed word plus a state-derived hex suffix; null words count under
     * an empty base. The words never enter the state, so the suffix depends only on seed and
     * position, and different inputs can share a key, e.g. "a" with suffix "1f" and "a1" with
     * suffix "f" both give "a1f".
     */
    public Map<String, Integer> countStrings(String[] words) {
        int mix = seed;
        int acc = 659734786;
        int x = Integer.reverseBytes(mix) ^ 0x2752c102;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String w = words[i];
            if (w != null) {
                w.hashCode();
            }

            int t = mix >>> (acc & 31) ^ Integer.rotateLeft(mix, seed & 31);
            int u = mix - (Integer.rotateRight(x, x & 31) ^ (x ^ mix));
            x ^= t << (u & 31) > u ? Integer.reverse(u) ^ x ^ t * x : x - t - (seed + x) * 451;

            int[] terms = {Integer.reverse(seed) ^ x, t * x, seed + t};
            for (int k = 0; k < 3; k++) {
                u += Integer.rotateRight(u, terms[k] & 31);
            }

            int q = u + u * seed;
            acc = t + t * q;
            mix = q - ((seed | q) ^ q & 0x19b);

            // The mask 31 limits the suffix to 0..31, printed as one or two hex digits from "0" to
            // "1f".
            String key = (w == null ? "" : w.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 17) + x ^ mix) & 31);
            // getOrDefault starts a new key at 0, so a key seen for the first time maps to 1 and
            // each repeat adds 1.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * A pure function of seed and value; the first loop applies the same add-xor step four times,
     * and the second runs once with i = 0.
     */
    public int mixValue(int value) {
        int x = value ^ seed;
        int acc = 659734193;
        int y = Integer.reverse(x) ^ 0x2752beb1;
        int t = y + (x + y) * 413;
        int mix = x ^ (Integer.bitCount(x) ^ x) ^ ((t | t) ^ t & 0x20a);

        for (int i = 0; i < 4; i++) {
            mix += mix ^ 0x2752beb1;
        }

        for (int i = 0; i < 1; i++) {
            mix += ((mix | mix) ^ mix & 0x245) - (acc >>> (seed & 31));
            acc = mix - i - (acc ^ seed);
        }

        return mix ^ Integer.rotateLeft(acc, 17) - t;
    }

    /**
     * A pure function of seed and idx; the low two bits of t << (z & 31) pick the case, and any
     * shift of 2 or more clears them and selects case 0.
     */
    public int mixIndex(int idx) {
        int x = seed ^ idx;
        int y = 0x2752bf3e ^ Integer.reverseBytes(x);
        int z = y ^ idx;
        Integer.rotateRight(x, y & 31);

        for (int i = 0; i < 3; i++) {
            y ^= x * z ^ x >>> (seed & 31);
        }

        int t = (z + z) * 313;
        int sh = z & 31;
        switch (3 & t << sh) {
            case 0:
                z -= t + z;
                break;
            case 1:
                z ^= ((z | t) ^ z & 0x73) + (Integer.reverse(seed) ^ y);
                break;
            case 2:
                y ^= (y >> sh) - (z - t);
                break;
            default:
                z ^= Integer.reverse(idx) ^ y;
                break;
        }
        int w = y + ((t | y) ^ t & 0x2b8 ^ y >> (seed & 31));
        return Integer.rotateLeft(z, 14) - w ^ t;
    }

    /**
     * Like scrambleBytes, each byte enters sign-extended and the output keeps the low 8 bits; x
     * starts as key ^ seed.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int x = key ^ seed;
        int acc = 659734095;
        int y = Integer.reverseBytes(x) ^ 0x2752be4f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            int t = acc + ((in[i] + y) * 121 + seed * y);
            acc = t - (Integer.rotateLeft(t, x & 31) ^ Integer.rotateRight(y, t & 31));

            for (int k = 2; k > 0; k--) {
                acc ^= y + y;
                x += seed * x;
            }
            for (int k = 0; k < 2; k++) {
                y = x * x;
                // y | 1 is odd, and multiplying by an odd number is invertible modulo 2^32, so
                // this step never turns a non-zero acc into zero.
                acc *= y | 1;
            }

            y += seed + y ^ ((y | y) ^ y & 0x367);

            out[i] = (byte) (Integer.rotateLeft(acc, 9) - y ^ x);
        }
        return out;
    }

    /**
     * Reads the first 64 chars from last to first, so the joined chunks are those chars reversed:
     * for "abcd" they join to "dcba". Null or "" gives an empty array and no chunk is empty.
     */
    public String[] splitReversed(String s) {
        int x = Integer.reverse(seed) ^ 0x2752bded;
        int acc = 659733997;

        if (s == null) s = "";
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int t = (acc >>> (x & 31)) + (acc + x);
            int u = t - seed - (acc ^ x);
            int w = t + t - (x >>> (t & 31));
            x = x + ((w ^ c) + (Integer.highestOneBit(x) ^ w)) + (Integer.highestOneBit(w) ^ w);

            switch ((x + seed) * 677 & 3) {
                case 0:
                    u += u + c + (x + c) * 467;
                    break;
                case 1:
                    u ^= (Integer.highestOneBit(seed) ^ w) - (w >>> (c & 31));
                    break;
                case 2:
                    u += (x + x) * 193 ^ w - w;
                    break;
                default:
                    w = u * x;
                    break;
            }

            int q = w + (Integer.rotateRight(u, c & 31) - (u >> (u & 31)));
            acc = (u * x ^ q * u) + u;

            cur.append(c);

            // Closes the chunk when the low three bits of the mixed value are all clear, which
            // makes boundaries sparser than the two-bit test in splitChunks.
            if (((q ^ Integer.rotateLeft(acc, 14) - x) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns -1 when nothing matches or the input is null or empty, and only the first 32 entries
     * can match.
     */
    public int indexOfMatch(int[] in, int target) {
        int x = seed ^ target;
        int acc = 659734496;
        int y = Integer.reverse(x) ^ 0x2752bfe0;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int sh = y & 31;
            int t;
            // y << sh can overflow into the sign bit; the first branch mixes v into acc, the
            // second into t through a rotation by v.
            if (y << sh != acc) {
                t = (acc | v) ^ acc & 0x193;
                acc = (acc + t) * 453;
            } else {
                t = x ^ Integer.rotateLeft(x, v & 31) - Integer.rotateRight(x, sh);
            }

            for (int k = 4; k > 0; k--) {
                y ^= (t + acc) * 981 ^ (Integer.reverse(v) ^ acc);
                t ^= seed * t;
            }

            int u = t - Integer.rotateRight(t, acc & 31);
            x = u - (v + acc - (y + u));
            y += Integer.rotateRight(y, x & 31) - (acc + x);

            // the last matching position wins
            if ((Integer.rotateLeft(acc, 13) - y ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Reads the same 16 by 16 window as hashMatrix, skipping null rows, but walks each row from
     * column 0 forward.
     */
    public long hashMatrixRows(int[][] m) {
        int mix = seed;
        int acc = 659734406;
        int x = Integer.bitCount(mix) ^ 0x2752bf86;
        int r = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];

                acc ^= x >> (acc & 31);
                int t = mix ^ acc * mix;
                int sh = v & 31;
                int u;
                // Compared as signed ints, so any negative rotation of x takes the second branch
                // and x then decreases by that rotation.
                if (Integer.rotateLeft(x, sh) >= 16) {
                    t ^= t - seed;
                    u = x >> (x & 31);
                } else {
                    u = Integer.rotateLeft(x, sh);
                }
                x -= u;
                mix = t - Integer.rotateRight(acc, x & 31);
                Integer.rotateRight(acc, seed & 31);
                for (int k = 0; k < 4; k++) {
                    mix -= (x | acc) ^ x & 0x2ec;
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 1) ^ mix ^ x) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Processes every entry with no count cap; k never enters the state, so the hex suffix depends
     * only on seed and the entry's position, and two maps of equal size get the same suffix
     * sequence. Null keys and values become "null".
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int mix = seed;
        int acc = 659734657;
        int x = Integer.reverse(mix) ^ 0x2752c081;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());

            Integer.reverseBytes(mix);
            for (int i = 0; i < 3; i++) {
                acc = (acc + acc) * 297;
            }

            int t = x ^ acc;
            int u;
            int round = 4;
            do {
                mix += (t | seed) ^ t & 0x15e;
                u = mix - seed ^ (mix ^ t);
            } while (--round > 0);

            x = u + (seed + u - (mix ^ mix));
            acc = t - (x - mix);

            // A later entry that yields the same new key replaces the value, and LinkedHashMap
            // keeps the position of the first insertion.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(acc, 12) - x ^ mix), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Yields min(64, max(0, len)) longs; rev counts down from n - 1 to 0 and feeds y, so element i
     * depends on the total count as well as on i.
     */
    public List<Long> expandSeeded(int len) {
        int x = seed ^ len;
        int acc = 659734418;
        int y = Integer.reverseBytes(x) ^ 0x2752bf92;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, len));

        for (int i = 0; i < n; i++) {
            int rev = n - 1 - i;
            int t = (y + seed) * 959;

            for (int k = 3; k > 0; k--) {
                // Runs for k = 3, 2, 1, comparing t + x with k as signed ints, so the choice
                // between growing t and rebuilding x can differ on each pass.
                if (t + x <= k) {
                    t += t - acc;
                } else {
                    x = x >> (k & 31) ^ (seed ^ t);
                }
            }

            acc -= Integer.rotateRight(acc, acc & 31) + (Integer.lowestOneBit(x) ^ x);
            x -= (acc | t) ^ acc & 0x199 ^ Integer.rotateLeft(acc, t & 31);
            y = t - (((rev | t) ^ t & 0x28a) - seed * acc);

            out.add((long) (Integer.rotateLeft(acc, 9) + y ^ x) << 32 ^ acc & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * A pure function of seed and value; bits, the popcount of seed ^ value, sets y and chooses
     * between the two opening branches.
     */
    public int foldInt(int value) {
        int x = seed ^ value;
        int bits = Integer.bitCount(x);
        int acc = 659734259;
        int y = bits ^ 0x2752bef3;

        if (x >> (y & 31) > 1) {
            acc = 659734259 - (bits ^ x + y);
            y ^= ((x | y) ^ x & 0x72) + ((seed | acc) ^ acc & 0x171);
        } else {
            x -= ((y | y) ^ y & 0xa3) - (y - y);
        }

        int sh = y & 31;
        int t = acc ^ Integer.rotateLeft(y, sh) - (y >>> (x & 31));
        for (int i = 0; i < 2; i++) {
            int u = t ^ ((t | t) ^ t & 0x140) - seed * x;
            t = u + (Integer.rotateLeft(u, sh) - ((u | i) ^ u & 0x146));
        }

        int w = x - (x - x - (Integer.reverseBytes(value) ^ x));
        return w ^ Integer.rotateLeft(t, 17) + (y << (w & 31));
    }

    /**
     * Builds one long per element as a running wrapping sum of packed words; the low half of every
     * word is the same constant, so carries from the low halves spill into the high half.
     */
    public long[] accumulateLongs(int[] in) {
        int mix = seed;
        int x = Integer.reverse(mix) ^ 0x2752beae;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long h = 0;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            x = x - ((0x2752beae | x) ^ 0x220) ^ (659734190 * mix ^ (0x2752beae ^ v));
            int t = mix - (mix >>> (x & 31));

            for (int k = 2; k > 0; k--) {
                x = x - 659734190 - x * v - (t - t - Integer.rotateRight(t, 14));
            }

            // mix carries into the next element, so each packed word depends on all earlier
            // inputs.
            mix = t - v * x;

            // running sum, not xor
            h += (long) (Integer.rotateLeft(659734190, 10) - x ^ mix) << 32 ^ 659734190 & 0xFFFFFFFFL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Reads the capped elements from last to first, so arr[n - 1] enters first and reversing the
     * array changes the result.
     */
    public long hashLongArray(long[] arr) {
        int mix = seed;
        int acc = 659734081;
        int x = Integer.reverse(mix) ^ 0x2752be41;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // Folds the long into 32 bits as its low half xor its high half, as in hashLongs.
            int lo = (int) (v ^ v >>> 32);

            int t = Integer.rotateRight(mix, x & 31) - ((x | x) ^ x & 0x395);

            for (int k = 3; k > 0; k--) {
                if ((Integer.lowestOneBit(k) ^ x) >= 27) {
                    t += x + acc;
                } else {
                    int r = Integer.rotateRight(x, seed & 31);
                    t = Integer.lowestOneBit(t) ^ x ^ r;
                }
            }

            int[] terms = {acc ^ acc, Integer.rotateRight(acc, acc & 31), seed * x};
            for (int k = 0; k < 3; k++) {
                acc ^= (terms[k] | t) ^ t & 0x57;
            }

            int u = acc - acc;
            int w = x + (((seed | x) ^ x & 0x65) + u);
            int q = w ^ lo;
            x = w ^ w - lo + w * acc;
            mix = u ^ q * q ^ q;
        }

        return (long) (Integer.rotateLeft(acc, 22) - x ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Also reads from the end, and applies the same halves fold to each element before mixing.
     */
    public long foldLongs(long[] in) {
        int mix = seed;
        int acc = 659734552;
        int x = Integer.reverseBytes(mix) ^ 0x2752c018;
        int n = in == null ? 0 : Math.min(in.length, 32);

        for (int i = 0; i < n; i++) {
            long v = in[n - 1 - i];
            int lo = (int) (v ^ v >>> 32);

            for (int k = 3; k > 0; k--) {
                if ((x ^ mix) < mix) {
                    x ^= Integer.rotateLeft(acc, x & 31) - (seed + x);
                } else {
                    mix = (x + acc) * 175 - (mix - acc);
                }
            }

            x ^= x - x - ((mix | seed) ^ mix & 0x353);

            int t;
            if (mix << (acc & 31) < mix) {
                t = acc + (mix ^ acc ^ acc >>> (mix & 31));
                mix ^= (lo | x) ^ x & 0x181;
            } else {
                t = acc + ((acc ^ x) - mix * x);
            }

            int u = t + (mix + seed) * 479;
            acc = u + (u + x) * 657;
            mix += acc - seed ^ seed * mix;
        }

        return (long) (Integer.rotateLeft(acc, 20) - x ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Chained like digestInts: out[i] is the xor of packed words 0..i, with acc in the low half.
     */
    public long[] chainInts(int[] in) {
        int mix = seed;
        int acc = 659734691;
        int x = Integer.reverseBytes(mix) ^ 0x2752c0a3;
        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long h = 0;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = mix ^ ((mix + mix) * 927 ^ acc - v);
            int u = t + (acc * v ^ t + t);
            // The low two bits of acc * seed pick the case; only case 1 uses v, as a shift count.
            switch (acc * seed & 3) {
                case 0:
                    x -= Integer.rotateLeft(x, seed & 31);
                    break;
                case 1:
                    x -= acc >> (seed & 31) ^ acc >> (v & 31);
                    break;
                case 2:
                    x -= seed * u - ((u | x) ^ u & 0x2fc);
                    break;
                default:
                    acc ^= (Integer.highestOneBit(acc) ^ u) - (u + u) * 857;
                    break;
            }

            x = (x * seed + u) * 187 ^ (acc + acc) * 153;

            for (int k = 4; k > 0; k--) {
                int w = x - acc + (acc - v);
                mix = w ^ acc - w + (w << (x & 31));
            }

            h ^= acc & 0xFFFFFFFFL ^ (long) (Integer.rotateLeft(acc, 24) + x ^ mix) << 32;
            out[i] = h;
        }
        return out;
    }

    /**
     * Counts keys formed from the trimmed token plus a hex suffix from 0 to 1f, as in
     * countStrings. The token's hashCode enters only as the shift count th & 31, so tokens whose
     * hash codes share their low five bits affect the state alike.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int n = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();

        int acc = 659734090;
        for (int i = 0; i < n; i++) {
            String t = tokens[i];
            int th = t == null ? 0 : t.hashCode();

            int r = Integer.reverse(acc) ^ mix;
            int d = r + r;
            int q = acc - (d * 573 + (acc ^ acc));

            for (int k = 3; k > 0; k--) {
                mix = mix + ((r ^ seed) - (mix + q) * 777) - (d * 565 - Integer.rotateLeft(r, seed & 31));
            }

            int w = q ^ r << (th & 31);
            acc = w ^ ((seed | mix) ^ mix & 0x39e) + (r + w);

            String key = (t == null ? "" : t.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 3) - r ^ mix) & 31);
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Walks the same 16 by 16 window as hashMatrixRows; the low half of the result is a fixed
     * constant, so only the high half reflects the matrix.
     */
    public long hashIntMatrix(int[][] m) {
        int mix = seed;
        int x = Integer.reverse(mix) ^ 0x2752c0df;
        int r = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];

                int rot = Integer.rotateRight(mix, x & 31);
                int t = rot - (v * rot ^ (Integer.highestOneBit(x) ^ rot));
                int u = t - Integer.rotateRight(659734751, t & 31);
                int w = u << (u & 31);
                x += x - x + ((w | seed) ^ w & 0x28);
                mix = w ^ (Integer.highestOneBit(seed) ^ x) + (w << (w & 31));
            }
        }
        return (long) (Integer.rotateLeft(659734751, 6) + x ^ mix) << 32 ^ 659734751 & 0xFFFFFFFFL;
    }

    /**
     * Scales like mixDoubles, with a factor in 1..128 and a divisor of at least 1; the low 32 bits
     * of each double enter the state before the factor is chosen.
     */
    public double[] scaleDoubles(double[] in) {
        int mix = seed;
        int acc = 659734287;
        int x = Integer.reverseBytes(mix) ^ 0x2752bf0f;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(in[i]);

            x -= (mix >> (x & 31)) + (acc + lo);
            int t = acc + (mix - lo);

            for (int k = 0; k < 2; k++) {
                x = x ^ x * seed + (t ^ lo) ^ (mix - seed ^ Integer.rotateLeft(mix, t & 31));
            }

            acc = t - (t - x);

            for (int k = 0; k < 3; k++) {
                x ^= mix >>> (x & 31) ^ x - acc;
                mix = x - mix ^ (Integer.highestOneBit(k) ^ x);
            }

            double scale = ((Integer.rotateLeft(acc, 18) ^ mix ^ x) & 127) + 1.0;
            double denom = Math.abs((double) x) + 1.0;

            out[i] = in[i] * scale / denom;
        }
        return out;
    }

    /**
     * Each output is derived from state updated by in[i] and by all earlier elements; v enters
     * only through acc.
     */
    public int[] rotateInts(int[] in) {
        int mix = seed;
        int acc = 659734680;
        int x = Integer.reverse(mix) ^ 0x2752c098;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = (mix + mix) * 765 - (Integer.bitCount(x) ^ mix) - (mix + acc) * 685;
            int u = acc - v * mix;
            acc = u - u * seed;
            int w = Integer.rotateLeft(mix, seed & 31) ^ ((t | t) ^ t & 0x58);
            x = (Integer.reverseBytes(acc) ^ t) - (acc + w) ^ t;
            mix = w - (acc - x);

            out[i] = Integer.rotateLeft(acc, 27) + x ^ mix;
        }
        return out;
    }

    /**
     * Same window and row order as hashMatrixRows; the low two bits of t * v choose among three
     * updates of acc, and a zero selector updates mix instead.
     */
    public long hashMatrixMix(int[][] m) {
        int mix = seed;
        int acc = 659734453;
        int x = Integer.reverse(mix) ^ 0x2752bfb5;
        int r = m == null ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < r; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; j++) {
                int v = m[i][j];

                acc ^= (acc >> (mix & 31)) + Integer.rotateLeft(x, seed & 31);
                int t = x + (mix - mix);
                int u = mix - (mix - v);
                mix = u - (u - t);

                int branch = t * v & 3;
                if (branch != 0) {
                    acc -= branch != 1 ? acc + acc + (mix - acc) : (t >> (v & 31)) - (mix - t);
                } else {
                    mix ^= (t + t) * 317 - (Integer.bitCount(t) ^ acc);
                }

                // mix * t is compared as a signed int after possible overflow, so a product of 8
                // or more rebuilds x from mix and acc and pulls v into acc.
                if (mix * t >= 8) {
                    x = t ^ (mix + acc) * 757 + t * t;
                    acc -= acc - mix + (v + mix) * 293;
                } else {
                    x = t - (v * mix ^ t - t);
                }
            }
        }

        return (long) (Integer.rotateLeft(acc, 18) - x ^ mix) << 32 ^ acc & 0xFFFFFFFFL;
    }

    /**
     * Returns the last index among the first 32 entries whose mixed value equals target, or -1
     * when none match or the input is null or empty.
     */
    public int findMatchIndex(int[] in, int target) {
        int x = seed ^ target;
        int acc = 659734608;
        int y = Integer.reverse(x) ^ 0x2752c050;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int found = -1;

        for (int i = 0; i < n; i++) {
            int v = in[i];
            int[] terms = {x + y, Integer.rotateLeft(acc, y & 31), x * v, (acc | acc) ^ acc & 0xad};
            for (int k = 0; k < 4; k++) {
                x -= Integer.lowestOneBit(terms[k]) ^ y;
            }

            int t = y + ((y ^ v) + (x ^ y));
            x = acc - acc;

            // Runs for k = 2, 1, 0; t ^ t is zero, so only the k = 0 pass takes the first branch,
            // and the passes for 2 and 1 change acc.
            for (int k = 2; k >= 0; k--) {
                if ((t ^ t) >= k) {
                    t += t - acc + (t + v);
                } else {
                    acc -= Integer.rotateRight(acc, seed & 31) ^ (Integer.reverseBytes(k) ^ x);
                }
            }

            y = t + (((x | x) ^ x & 0x151) - (Integer.reverse(x) ^ t));

            // the last matching position wins
            if ((Integer.rotateLeft(acc, 8) + y ^ x) == target) {
                found = i;
            }
        }
        return found;
    }
}
