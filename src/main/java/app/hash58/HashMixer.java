/*
 * Deterministic hashing routines for ints, byte arrays, doubles, int matrices and strings, all
 * keyed by the seed field. Each method starts fresh from seed and fixed constants, then runs a few
 * local accumulators through rotations, reversals, masks and multiplications, one input element at
 * a time. Because no method writes a field, calls do not affect one another, and results depend
 * only on the arguments and seed; mixViaHelper also depends on MixHasher3.hashInt. Inputs are
 * bounded before mixing: arrays to 32 elements, matrices to 16 by 16 cells and strings to their
 * first 64 characters, with null arrays or strings treated as empty. Outputs take the form of
 * mixed words, packed longs, gcd-folded longs, bucket counts, grouped maps, sorted arrays or
 * string chunks.
 */
package app.hash58;

import app.hash147.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Expressions here rely on Java operator precedence: + and - bind tighter than shifts, shifts
 * tighter than &, and & tighter than ^. So a + b ^ c means (a + b) ^ c, and x << 32 ^ y & m means
 * (x << 32) ^ (y & m); keep that reading when editing. Java uses only the low 5 bits of an int
 * shift count and takes rotate distances mod 32, so the & 31 and & 0x1f masks spell out the range
 * already in effect.
 */
public final class HashMixer {
    public final long baseKey = 759660918L;
    /**
     * Every method reads the current value at call time and none writes it, so the same input
     * hashes differently once seed is changed.
     */
    public int seed = 462132;

    // mixes up to 32 ints into a new array of the same length
    public int[] mixInts(int[] data) {
        // Output has one element per input element up to 32: a null array gives an empty array,
        // and 40 inputs give 32 outputs. key, acc and mix carry over from element to element, so
        // each output depends on every earlier input, and reordering the input changes all later
        // values.
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 759661157;
        int mix = reversed ^ 0x2d478265;
        int size = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[size];
        for (int i = 0; i < size; i++) {
            int d = data[i];
            acc -= key - acc;
            for (int next = 0; next >= 0; next--) {
                if (seed * mix > next) {
                    acc -= (Integer.highestOneBit(acc) ^ acc) - (mix - mix);
                } else {
                    key ^= mix ^ mix;
                }
            }
            // The rotate distance comes from the running key, so it changes per element.
            int rotated = Integer.rotateLeft(acc, key & 0x1f);
            int seedValue = seed;
            mix += rotated - (mix + seedValue);
            if ((acc ^ mix) >= acc) {
                int t = mix ^ (mix + d) * 771 - ((acc | mix) ^ acc & 0x335);
                mix = t - (Integer.reverse(acc) ^ t);
            } else {
                acc = acc + seedValue - (key - d);
            }
            int swirl = Integer.reverseBytes(mix) ^ mix;
            int folded = key ^ (Integer.rotateLeft(key, d & 0x1f) ^ swirl);
            key = folded + ((Integer.lowestOneBit(mix) ^ folded) + (folded >>> (acc & 0x1f)));
            out[i] = Integer.rotateLeft(acc, 23) + mix ^ key;
        }
        return out;
    }

    // 2D hash over up to 16x16 cells, each row read back to front
    public long mixMatrix(int[][] mat) {
        // Rows are taken in order up to 16. Null rows are skipped without touching the state, and
        // rows may have different lengths.
        int key = seed;
        int reversed = Integer.reverse(key);
        int acc = 759661340;
        int mix = reversed ^ 0x2d47831c;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads each row back to front within its first cols entries. For a 20-element row
                // cols is 16, so c = 0 reads index 15 and c = 15 reads index 0, and indices 16 to
                // 19 are never read.
                int v = mat[r][cols - 1 - c];
                int shift = key & 0x1f;
                int nextMix = mix + (Integer.rotateRight(mix, shift) - (key >> shift));
                acc ^= seed ^ acc;
                int folded = key ^ ((acc | acc) ^ acc & 0x109) - (Integer.reverse(v) ^ acc);
                mix = nextMix - (acc >>> (seed & 0x1f));
                for (int i = 0; i < 4; i++) {
                    folded ^= folded - acc - (mix - seed);
                }
                // key feeds the shift and rotate distances of the next cell, so changing one cell
                // changes how every following cell is mixed.
                key = (folded + mix) * 447;
            }
        }
        // Packs two words into a long: the high 32 bits are (rotateLeft(acc, 28) - mix) ^ key, and
        // the low 32 bits are acc masked as unsigned so its sign does not spread upward. The
        // shifted half has zero low bits, so the XOR works as a concatenation.
        return (long) (Integer.rotateLeft(acc, 28) - mix ^ key) << 32 ^ acc & 0xffffffffL;
    }

    /**
     * Single-int mixer with no data loop: x is folded with seed and spread, one of four updates is
     * picked from the low two bits of x ^ k, and three fixed rounds adjust result or keyed before
     * the final rotate.
     */
    public int mix(int x) {
        int keyed = seed ^ x;
        int reversed = Integer.reverse(keyed);
        int c = 759660954;
        int base = reversed ^ 0x2d47819a;
        int spread = base + (base - seed);
        int k = spread ^ spread * x - (Integer.highestOneBit(spread) ^ spread);
        // (x ^ k) & 3 is always 0 to 3, so the default branch handles the value 3.
        switch ((x ^ k) & 3) {
            case 0: k ^= 759660952; break;
            case 1: c += (k >>> (keyed & 0x1f)); break;
            case 2: k = (k + keyed) * 113; break;
            default: k ^= seed; break;
        }
        int result = c + (keyed ^ k);
        for (int i = 0; i < 3; i++) {
            if (result * i <= k) {
                result += (seed + k) * 721;
            } else {
                keyed = keyed ^ keyed ^ keyed << (result & 0x1f);
            }
        }
        return Integer.rotateLeft(result - (keyed + keyed), 11) + k ^ keyed;
    }

    /**
     * Single-int mixer: two fixed loops of three and four rounds choose between updating q or r
     * through signed comparisons on the running values, and the return folds r, o and n together.
     */
    public int scrambleInt(int x) {
        int s = seed ^ x;
        int q = Integer.reverseBytes(s) ^ 0x2D4781AA;
        int r = 759660970;
        for (int i = 2; i >= 0; i--) {
            // The test compares r ^ i with 6 as signed ints, so a negative r always takes this
            // branch.
            if ((r ^ i) < 6) q = q ^ (Integer.rotateLeft(s, seed & 31));
            else r = Integer.rotateLeft(q, r & 31);
        }
        for (int i = 4; i > 0; i--) {
            if (Integer.rotateLeft(q, seed & 31) > i) {
                r = s << (x & 31);
            } else {
                r += Integer.rotateRight(s, seed & 31) - Integer.rotateRight(q, q & 31);
            }
        }
        int p = s - ((r >> (s & 31)) + (s - s));
        int o = p + ((q | q) ^ (q & 0x214) ^ (Integer.lowestOneBit(p) ^ p));
        int n = q + (((o | q) ^ (o & 0x186)) - Integer.rotateRight(q, seed & 31));
        return Integer.rotateLeft(r, 23) ^ o ^ n;
    }

    // gcd of the two shifted magnitudes, folded with the mixed state
    public long gcdHash(int a, int b) {
        // The gcd steps below use the raw a and b, and the mixed words only add small offsets to
        // them.
        int base = a ^ b ^ seed;
        int mix = 0x2d478453 ^ Integer.reverse(base);
        int p = base + ((seed | base) ^ base & 0x89);
        int rotated = Integer.rotateRight(p, p & 31);
        for (int i = 0; i < 4; i++) mix -= seed + rotated;
        int q = rotated - Integer.rotateRight(rotated, a & 31);
        int r = q ^ q - p - (mix + a) * 239;
        int u = (r | p) ^ r & 0x260;
        // Both gcd operands are built in long, so Math.abs of Integer.MIN_VALUE gives 2147483648
        // instead of overflowing. The (& 0xFF) + 1 offset keeps each operand at least 1, so the
        // loop never starts at zero and the gcd is at least 1.
        long x = Math.abs((long) a) + (p & 0xFF) + 1L;
        long y = Math.abs((long) b) + (r & 0xFF) + 1L;
        // Euclid's algorithm; with x = 16 and y = 24 the pairs go (24, 16), (16, 8), (8, 0),
        // leaving x = 8. y strictly shrinks each step, so the loop ends.
        while (y != 0) { long t = x % y; x = y; y = t; }
        // The int side is widened to long with sign extension before the XOR, so a negative mixed
        // value sets the upper 32 bits of the result.
        return x ^ (p ^ Integer.rotateLeft(r, 25) ^ u);
    }

    // returns index of the last value whose mix equals target; -1 if none
    public int indexOfHash(int[] data, int target) {
        // Scans at most the first 32 elements; a null array returns -1. s, acc and tag evolve
        // through every element whether or not it matches, so equal values at different positions
        // give different comparisons.
        int s = seed ^ target;
        int tag = 759661266;
        int acc = Integer.reverseBytes(s) ^ 0x2D4782D2;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int found = -1;
        for (int i = 0; i < limit; i++) {
            int d = data[i];
            int key = seed;
            s += (tag + key) * 239 + (acc + acc);
            acc = acc ^ (tag + tag) * 183 ^ key ^ s << (tag & 31);
            // When key & 31 is 2 or more, the shift clears the low two bits and case 0 is taken.
            switch ((tag << (key & 31)) & 3) {
                case 0: acc = (s + tag) * 77 - ((acc | tag) ^ (tag & 0x2c7)); break;
                case 1: s -= key + s; break;
                case 2: tag -= Integer.rotateLeft(tag, d & 31) ^ ((tag | acc) ^ (tag & 0x288)); break;
                default: acc += acc - key ^ acc + tag; break;
            }
            int[] pair = new int[]{ (acc | d) ^ (acc & 0x1A0), acc >> (d & 31) };
            for (int k = 0; k < 2; k++) acc ^= (acc - pair[k] ^ tag + acc);
            tag += Integer.rotateLeft(tag, seed & 31);
            // A match at index 3 followed by one at index 7 leaves found = 7.
            if ((Integer.rotateLeft(tag, 9) ^ s ^ acc) == target) { found = i; }
        }
        return found;
    }

    // splits into chunks wherever bits 1-2 of the mixed state are clear
    public String[] splitChunks(String s) {
        // Null becomes empty and only the first 64 characters are used; with no characters the
        // result is an empty array.
        int key = seed;
        int acc = 759661810;
        int mix = Integer.reverse(key) ^ 0x2D4784F2;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            key = Integer.highestOneBit(key) ^ acc;
            int t = mix ^ (Integer.bitCount(seed) ^ mix) - (Integer.bitCount(seed) ^ key);
            acc = acc & 0x198 ^ (acc | acc) ^ (acc ^ t);
            int shift = ch & 0x1f;
            mix = t ^ (t >> shift) + (key + t) * 893;
            switch (mix - mix & 3) {
                case 0: key -= acc + acc + seed * key; break;
                case 1: acc = Integer.rotateLeft(mix, shift) + (acc & 0x1f5 ^ (acc | acc)); break;
                case 2: acc ^= ((mix | acc) ^ mix & 0x3cd) + (Integer.reverse(ch) ^ key); break;
                default: mix -= seed ^ acc; break;
            }
            // The character is appended before the split test, so a split closes the chunk that
            // ends with it. Chunks are never empty and, joined in order, give back the first 64
            // characters: "abc" split after b yields ["ab", "c"].
            sb.append(ch);
            if (((Integer.rotateLeft(acc, 15) ^ key ^ mix) & 6) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        // Keeps the trailing characters that no split closed.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    // scales each double by a factor derived from the mixed state
    public double[] scaleDoubles(double[] data) {
        // One output per input up to 32; null gives an empty array.
        int key = seed;
        int acc = 759661070;
        int mix = Integer.reverseBytes(key) ^ 0x2D47820E;
        int size = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[size];
        for (int i = 0; i < size; i++) {
            // The cast keeps only the low 32 bits of the IEEE pattern, so for doubles such as 1.0,
            // whose low mantissa bits are all zero, bits is 0.
            int bits = (int) Double.doubleToLongBits(data[i]);
            acc ^= (key | mix) ^ key & 0x3D;
            int v = Integer.rotateLeft(key, bits & 31) + (mix ^ Integer.highestOneBit(mix));
            for (int b = 3; b > 0; b--) {
                if (key << (v & 31) <= b) {
                    v = Integer.rotateRight(key, key & 31);
                } else {
                    acc += v - acc - (v - seed);
                }
            }
            mix = seed * v + v;
            // The multiplier is ((...) & 0x7F) + 1, from 1 to 128, divided by |mix| + 1, at least
            // 1. The factor is therefore positive and finite: zero stays zero, signs are kept, and
            // NaN and infinities pass through. A masked value of 3 with mix = -9 scales by 4 / 10.
            // Casting mix to double before Math.abs makes Integer.MIN_VALUE give 2147483648.0.
            out[i] = data[i] * (((Integer.rotateLeft(acc, 27) ^ key ^ mix) & 0x7F) + 1.0) / (Math.abs((double) mix) + 1.0);
        }
        return out;
    }

    // token -> count map, keyed by the trimmed token plus a hex suffix
    public Map<String, Integer> countTokens(String[] tokens) {
        // Reads up to 32 tokens; a null array gives an empty map.
        int key = seed;
        int acc = 759661219;
        int mix = Integer.reverseBytes(key) ^ 0x2D4782A3;
        int limit = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            String token = tokens[i];
            if (token != null) token.hashCode();
            int t = acc ^ key + key + (Integer.reverse(seed) ^ key);
            for (int r = 0; r < 2; r++) {
                if ((Integer.bitCount(key) ^ key) == mix) {
                    t = (t | mix) ^ mix & 0x314;
                } else {
                    key -= (seed + key) * 387 + t * mix;
                }
            }
            acc = t - Integer.rotateLeft(mix, t & 31);
            mix += seed ^ key;
            // The key is the trimmed token (empty for null) followed by a hex value from 0 to 1f,
            // written lowercase without padding, so the suffix has one or two characters: " ab "
            // with suffix value 26 becomes "ab1a". The suffix depends on position through the
            // state, so equal tokens may be counted under different keys.
            String k = (token == null ? "" : token.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 15) - mix ^ key) & 0x1F);
            Integer c0 = m.get(k);
            // A first sighting stores 1 and later ones add 1; LinkedHashMap keeps keys in
            // first-insertion order.
            m.put(k, c0 == null ? 1 : c0 + 1);
        }
        return m;
    }

    /**
     * Maps each of up to 32 ints to a mixed int, keeping the clamped length. Each out[i] is
     * computed from key, acc and mix after d is folded in, not copied from the input, and the
     * state chain makes it depend on all earlier inputs.
     */
    public int[] permuteInts(int[] data) {
        int key = seed;
        int acc = 759661521;
        int mix = Integer.reverseBytes(key) ^ 0x2D4783D1;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int d = data[i];
            int token = mix ^ seed + acc - (Integer.highestOneBit(acc) ^ key);
            int scaled = key * token ^ token;
            key = acc - scaled - (acc << (acc & 31));
            int shifted = scaled + (acc - seed);
            mix = shifted - (d + shifted);
            for (int t = 0; t < 2; t++) {
                if (seed + key != 13) {
                    acc = (acc ^ key) + (mix >>> (key & 31));
                } else {
                    acc -= mix + mix - (acc + acc);
                }
            }
            out[i] = Integer.rotateLeft(acc, 19) - mix ^ key;
        }
        return out;
    }

    /**
     * Mixes a and b with seed through two fixed rounds and one branch, then XORs in the gcd of |a|
     * + (w & 0xFF) + 1 and |b| + (y & 0xFF) + 1. Both operands are long and at least 1, so the
     * loop behaves as in gcdHash.
     */
    public long pairHash(int a, int b) {
        int s = a ^ b ^ seed;
        int x = Integer.bitCount(s) ^ 0x2D47847F;
        int y = 759661695 - (1761949441 - s * a);
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateRight(x, seed & 31) >= s) {
                x += y + y - ((s | a) ^ (s & 0x2BD));
            } else {
                y += (y ^ s) + (s + s) * 511;
            }
        }
        int z = y | x;
        int w = s - (y & 0x61 ^ z);
        if ((z ^ x & 0x2E5) > a) {
            int t = x - (y ^ a);
            x = t + (y - t - w * a);
        } else {
            y ^= w - a + (y + a);
        }
        int p = x & 0x395 ^ (x | x) ^ (Integer.highestOneBit(seed) ^ y);
        long u = Math.abs((long) a) + (w & 0xFF) + 1L;
        long v = Math.abs((long) b) + (y & 0xFF) + 1L;
        while (v != 0) { long t = u % v; u = v; v = t; }
        // Parses as u ^ (w ^ (rotateLeft(y, 12) - p)); the int part is sign-extended to long
        // before the XOR.
        return u ^ (w ^ Integer.rotateLeft(y, 12) - p);
    }

    // char histogram over 6 buckets
    public int[] charHistogram(String s) {
        // Buckets are 0 to 5. Each of the first 64 characters adds (t & 3) + 1, from 1 to 4, so a
        // 10-character string puts a total of 10 to 40 into the buckets.
        int key = seed;
        Integer.reverseBytes(key);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] b = new int[6];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            Integer.reverse(ch);
            int t = Integer.reverse(ch) ^ key;
            int u = (key + key) * 899 ^ Integer.rotateRight(key, t & 31);
            key ^= t ^ key ^ (Integer.bitCount(seed) ^ t);
            for (int r = 3; r > 0; r--) {
                int seedValue = seed;
                int diff = key - seedValue;
                key = diff + ((Integer.bitCount(seedValue) ^ diff) + (Integer.lowestOneBit(r) ^ u));
            }
            // Masking with 0x7FFFFFFF clears the sign bit, so % 6 is never negative; a mixed value
            // of -1 maps to 2147483647 % 6 = 1.
            b[((Integer.rotateLeft(u, 28) ^ key ^ t) & 0x7FFFFFFF) % 6] += (t & 3) + 1;
        }
        return b;
    }

    /**
     * Two rounds mix x and y from the bit count of a ^ b ^ seed, then the gcd of |a| + (q & 0xFF)
     * + 1 and |b| + (r & 0xFF) + 1, computed in long, is XORed with the mixed words.
     */
    public long pairMix(int a, int b) {
        int x = Integer.bitCount(a ^ b ^ seed) ^ 0x2D47832A;
        int y = (seed + 759661354) * 849;
        for (int i = 0; i < 2; i++) {
            y ^= x ^ 0x2D47832A ^ x - y;
            x += x + 759661354 - (x - y);
        }
        int p = seed * x - Integer.rotateLeft(y, x & 31);
        int q = (p + p) * 793 ^ p;
        int r = 759661354 - ((q + x) * 421 ^ x + 759661354);
        long u = Math.abs((long) a) + (q & 0xFF) + 1L;
        long v = Math.abs((long) b) + (r & 0xFF) + 1L;
        while (v != 0) { long t = u % v; u = v; v = t; }
        return u ^ (q ^ Integer.rotateLeft(r, 10) + x);
    }

    /**
     * Folds the first 64 characters of s into keyed, acc and mix, starting from x ^ seed, so the
     * same string hashes differently for different x. A null string hashes like the empty one,
     * which returns a value from the start state alone.
     */
    public int stringHash(String s, int x) {
        int keyed = x ^ seed;
        int acc = 759661362;
        int mix = Integer.reverseBytes(keyed) ^ 0x2D478332;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int tripled = acc + (acc + acc);
            int t = tripled - (tripled ^ mix) + (keyed + keyed);
            mix += (mix ^ keyed) + Integer.rotateRight(mix, mix & 31);
            acc = t + (seed + mix) * 911;
            if ((mix ^ keyed) != 3) {
                keyed ^= acc + ch;
                mix -= (ch + keyed) * 661;
            } else {
                acc += keyed * mix - Integer.rotateRight(keyed, ch & 31);
            }
        }
        return Integer.rotateLeft(acc, 29) - mix ^ keyed;
    }

    // char histogram over 12 buckets
    public int[] charBuckets(String s) {
        // Twelve buckets over the first 64 characters; each character adds (mix & 3) + 1, from 1
        // to 4.
        int key = seed;
        int acc = 759661824;
        int mix = Integer.reverseBytes(key) ^ 0x2D478500;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] b = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc + (acc - acc + (Integer.reverse(seed) ^ acc));
            mix -= mix ^ ch ^ t - key;
            Integer.reverse(ch);
            for (int r = 0; r < 3; r++) {
                mix += Integer.lowestOneBit(seed) ^ key;
            }
            if (mix - mix > ch) {
                key -= seed * t - mix * t;
                mix += (key >>> (key & 31)) + ((ch | key) ^ key & 0x2EC);
            } else {
                key = mix ^ mix;
            }
            acc = t + (t - t ^ key - key);
            // The sign bit is cleared before % 12, so indexes stay in 0 to 11; a mixed value of -1
            // maps to 7.
            b[((Integer.rotateLeft(acc, 14) ^ key ^ mix) & 0x7FFFFFFF) % 12] += (mix & 3) + 1;
        }
        return b;
    }

    /**
     * Produces one byte per input byte up to 32 from state seeded by k ^ seed. Each output is the
     * low 8 bits of rotateLeft(acc, 22) ^ s ^ m, kept by the (byte) cast.
     */
    public byte[] xorBytes(byte[] data, int k) {
        int s = k ^ seed;
        int acc = 759661851;
        int m = Integer.reverseBytes(s) ^ 0x2D47851B;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            // The unsigned shift leaves s >>> n no larger than s for s of 0 or more, so a negative
            // s can fall into either branch.
            if (s >>> (acc & 31) <= s) {
                s ^= m - m;
                m += m * acc - (m - acc);
            } else {
                // b is sign-extended before Integer.reverse: byte 1 becomes 0x80000000, while byte
                // -1 stays -1.
                m ^= Integer.reverse(b) ^ m;
            }
            int key = seed;
            int t = acc + (m + key);
            int u = t - ((s >> (t & 31)) - (t + m));
            acc = u ^ u - key + m * s;
            s += s >>> (key & 31);
            out[i] = (byte) (Integer.rotateLeft(acc, 22) ^ s ^ m);
        }
        return out;
    }

    // splits the reversed string into chunks by a mixed-state predicate
    public String[] splitReversed(String s) {
        // Characters are read from index n - 1 down to 0 with n capped at 64, so the chunks,
        // joined in order, spell the first 64 characters reversed: "abcd" is read as d, c, b, a.
        int q = seed;
        int c = Integer.bitCount(q);
        int acc = 759661576;
        int m = 0x2D478408 ^ c;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int seedValue = seed;
            int t = m + (((m | m) ^ (m & 0x1e8)) + ((acc | seedValue) ^ (acc & 0x12c)));
            int u = ((t | q) ^ t & 0x2e5) + (acc & 0xd5 ^ (acc | t));
            acc = u + ((seedValue + u) * 917 + (q + t));
            for (int r = 3; r >= 0; r--) {
                int current = seed;
                if (acc + current < r) {
                    q += Integer.reverseBytes(q) ^ t;
                } else {
                    q -= Integer.highestOneBit(current) ^ t ^ t - acc;
                }
            }
            if ((Integer.bitCount(ch) ^ acc) >= acc) {
                q ^= acc;
                t = ((t | acc) ^ acc & 0x11f) + (q - t);
            } else {
                q -= Integer.highestOneBit(ch) ^ q ^ (acc ^ t);
            }
            m = t + (q - ch);
            sb.append(ch);
            // A clear bit 1 in the mixed state closes the chunk after ch has been appended, so
            // chunks are never empty.
            if (((Integer.rotateLeft(acc, 16) - m ^ q) & 2) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    // char histogram over 14 buckets
    public int[] lengthBuckets(String s) {
        // Fourteen buckets; acc absorbs each character's value, and the string length only limits
        // how many characters are read, at most 64.
        int g = seed;
        int h = Integer.bitCount(g);
        int acc = 759661186;
        int k = h ^ 0x2D478282;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] b = new int[14];
        for (int i = 0; i < n; i++) {
            acc -= (s.charAt(i) | g) ^ g & 0x66 ^ Integer.rotateLeft(g, acc & 31);
            int t = (k ^ (g + k) * 623) + ((seed | acc) ^ acc & 0x3d5);
            for (int r = 0; r < 2; r++) {
                if (seed + t >= 14) {
                    t += g ^ g;
                } else {
                    g ^= acc * acc - (g - t);
                }
            }
            int delta = acc - acc;
            k = delta ^ (g * g ^ Integer.rotateLeft(acc, delta & 31));
            // The sign bit is cleared before % 14; a mixed value of -1 maps to 1. Each character
            // adds (k & 3) + 1.
            b[((Integer.rotateLeft(acc, 3) ^ g ^ k) & 0x7FFFFFFF) % 14] += (k & 3) + 1;
        }
        return b;
    }

    // group values into map by bucket key (0..8)
    public Map<Integer, List<Integer>> groupByBucket(int[] data) {
        // Scans up to 32 values; a null array gives an empty map.
        int s = seed;
        int dd = Integer.bitCount(s);
        int acc = 759660951;
        int m = dd ^ 0x2D478197;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int d = data[i];
            s = (s - ((m + acc) * 965 + (acc - m)) ^ Integer.rotateRight(m, m & 31)) + (m + m);
            int t = (acc + d) * 311;
            if ((s + 1) * 535 != t) {
                t += (s | acc) ^ s & 0x21e ^ (s ^ s);
            } else {
                acc ^= t + acc ^ (t + 1) * 619;
            }
            int[] pair = new int[]{(t | acc) ^ (t & 0x304), t ^ t};
            for (int k = 0; k < 2; k++) acc = t - pair[k] ^ (Integer.lowestOneBit(t) ^ s);
            m = t + (Integer.rotateLeft(s, t & 31) + ((s | d) ^ (s & 0x52)));
            // Bucket keys run from 0 to 8; a mixed value of -1 maps to 2147483647 % 9 = 1.
            int key = ((Integer.rotateLeft(acc, 1) + m ^ s) & 0x7FFFFFFF) % 9;
            List<Integer> g = out.get(key);
            // A list is created on the first use of its key, so the map holds at most nine entries
            // in first-use order, and each list keeps input order.
            if (g == null) { g = new ArrayList<>(); out.put(key, g); }
            // Stores d ^ m with the current m, not d itself.
            g.add(d ^ m);
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int through straight-line steps and a three-round loop; a
     * also sets one rotate distance.
     */
    public int combineInts(int a, int b) {
        int m = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(m);
        int acc = 759661214;
        int key = seed;
        int d = m + ((0x2D47829E ^ key) + m * key);
        int s = reversed ^ 0x2D47829E ^ key * d - ((d | 0x2D47829E) ^ (d & 0x4F));
        int t = s + ((Integer.reverse(d) ^ d) - Integer.rotateLeft(s, a & 31));
        for (int i = 0; i < 3; i++) {
            acc ^= d - seed;
            d = t - t;
        }
        return t + t + (d + d) ^ d ^ Integer.rotateLeft(acc, 29) + t;
    }

    // scales each double by a factor derived from the mixed state
    public double[] normalizeDoubles(double[] data) {
        // m starts as seed and absorbs the low 32 bits of each value's IEEE pattern, so the scale
        // factor depends on earlier values as well.
        int m = seed;
        int s = Integer.reverseBytes(m) ^ 0x2D4782F5;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[limit];
        for (int i = 0; i < limit; i++) {
            double v = data[i];
            int j = (int) Double.doubleToLongBits(v);
            int t = s ^ (m ^ 0x2D4782F5) + (759661301 + s) * 287;
            s = t - ((t + 759661301) * 653 + (Integer.highestOneBit(seed) ^ m));
            m -= ((j | m) ^ (m & 0x1c2)) - Integer.rotateLeft(m, m & 31);
            for (int k = 3; k > 0; k--) {
                int u = s ^ (s ^ m);
                s = u - (0 - ((seed | u) ^ (u & 0x25)));
            }
            // The multiplier ((...) & 0x7F) + 1 lies from 1 to 128 and the divisor |s| + 1 is at
            // least 1, so zero, sign, NaN and infinities carry through unchanged in kind.
            out[i] = v * (((Integer.rotateLeft(759661301, 4) + s ^ m) & 0x7F) + 1.0) / (Math.abs((double) s) + 1.0);
        }
        return out;
    }

    // chunks the reversed string wherever the low two bits of the mixed state are clear
    public List<String> chunkStrings(String s) {
        // Reads the first 64 characters back to front, so the joined chunks spell that prefix
        // reversed. A null or empty string gives an empty list.
        int m = seed;
        int acc = 759661872;
        int dd = 0x2D478530 ^ Integer.reverseBytes(m);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            for (int b = 4; b > 0; b--) {
                m ^= (acc + ch) * 603 + m * dd;
                acc ^= (dd | dd) ^ (dd & 0x375);
            }
            m += m - ch - (m - acc);
            Integer.reverse(seed);
            Integer.rotateRight(acc, seed & 31);
            Integer.bitCount(ch);
            int q = acc | m;
            dd = Integer.rotateRight(acc, acc & 31);
            Integer.lowestOneBit(m);
            for (int l = 0; l < 4; l++) { dd -= m & 0x25E ^ q; }
            sb.append(ch);
            int token = ((Integer.rotateLeft(acc, 4) ^ m) ^ dd) & 3;
            // A split happens when the low two bits of the mixed value are both clear, after ch
            // has been appended.
            if (token == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // chunk by low bits and masks
    public List<String> chunkByMask(String s) {
        // acc starts at seed and m from seed's bit count; each character changes acc, v, dd and m
        // before the split test.
        int acc = seed;
        int m = 0x2D47841D ^ Integer.bitCount(acc);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = m * acc;
            int dd = t ^ t;
            int w = (t + dd) * 257;
            int v = w + (acc * ch + (w ^ acc));
            switch (acc * acc & 3) {
                case 0: acc = (acc ^ acc) - (acc - ch); break;
                case 1: v -= (acc ^ ch) ^ (Integer.reverse(dd) ^ v); break;
                case 2: v -= (dd >> (ch & 31)) ^ ((seed + v) * 547); break;
                default: dd = (dd + v) * 901 + (acc ^ ch); break;
            }
            m = v + (dd + dd);
            sb.append(ch);
            int token = ((Integer.rotateLeft(dd, 3) ^ acc) ^ m) & 4;
            // Only bit 2 (value 4) decides a split; chunks are never empty, and the remainder is
            // kept after the loop.
            if (token == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    // chunk wherever bits 1-2 of the mixed state are clear
    public List<String> chunkByParity(String s) {
        // The first 64 characters are read in order, and the joined chunks give them back
        // unchanged.
        int acc = seed;
        int dd = Integer.bitCount(acc);
        int t = 759660959;
        int m = dd ^ 0x2D47819F;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int d = acc + ((t + t) * 97 - (m + acc) * 185);
            // Compares the mixed value with the character's code as an int.
            if (m + d != ch) {
                t = Integer.bitCount(ch) ^ d;
                d ^= d - t;
            } else {
                m += (t | t) ^ (t & 0x2F4);
            }
            int u = d ^ ((m | d) ^ (m & 0x318));
            t ^= Integer.lowestOneBit(m);
            for (int a = 0; a < 3; a++) {
                if (Integer.rotateLeft(m, a & 31) != 10) {
                    t -= Integer.rotateRight(t, ch & 31) + Integer.rotateLeft(m, t & 31);
                } else {
                    m >>= (seed & 31);
                }
            }
            acc = u + (m + ch);
            m -= (t + ch) * 175;
            sb.append(ch);
            int token = (((Integer.rotateLeft(t, 15) - m) ^ acc) & 6);
            if (token == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Single-int mixer: four rounds update acc or t through signed comparisons, then the low two
     * bits of y << (u & 31) pick one of four final tweaks before a rotate by 3.
     */
    public int mixSingle(int x) {
        int t = seed ^ x;
        int acc = 0x2D4782FA ^ Integer.reverse(t);
        int u = t - seed;
        for (int i = 4; i > 0; i--) {
            if (Integer.rotateLeft(u, seed & 31) < acc) {
                acc = acc + seed ^ t * x;
            } else {
                t += (t << (t & 31)) - (acc + acc);
            }
        }
        int key = seed;
        int y = t + (u - key);
        int zz = acc + ((Integer.reverseBytes(key) ^ y) - (u - acc));
        // When u & 31 is 2 or more, the shift clears the low two bits and case 0 is taken.
        switch ((y << (u & 31)) & 3) {
            case 0: zz -= (Integer.highestOneBit(seed) ^ u) - (u + u) * 331; break;
            case 1: u += zz + y; break;
            case 2: u += (zz | u) ^ (zz & 0x171); break;
            default: zz ^= zz * zz + (zz - x); break;
        }
        return Integer.rotateLeft(u + ((x | u) ^ (u & 24)), 3) - zz ^ y;
    }

    /**
     * Mixes up to 32 ints. g absorbs each input through g ^= h ^ v, and h carries the mixed result
     * into the next element, so each output depends on every earlier input.
     */
    public int[] mixArrayAlt(int[] data) {
        int g = 759661017;
        int h = Integer.bitCount(seed) ^ 0x2D4781D9;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            g ^= h ^ v;
            int sq = g * g;
            int u;
            // 0xa0 has no bits in the two lowest positions, so the selector equals g & 3: 0 and 1
            // get their own cases and 2 and 3 share the default.
            switch (((g | g) ^ g & 0xa0) & 3) {
                case 0: u = h - ((h + v) * 387 + (h >> (sq & 31))); break;
                case 1: u = (Integer.bitCount(g) ^ g) - (sq + g) * 911 + h; break;
                default: u = Integer.rotateRight(h, g & 31) + (h + sq); break;
            }
            for (int r = 3; r >= 0; r--) {
                sq -= Integer.rotateRight(sq, v & 31) + ((sq | u) ^ sq & 0x3a3);
                u ^= (u | r) ^ u & 0x2af ^ g >>> (sq & 31);
            }
            int j = sq - (seed + sq ^ (Integer.highestOneBit(v) ^ u));
            h = u - j * g;
            out[i] = Integer.rotateLeft(g, 31) ^ j ^ h;
        }
        return out;
    }

    // hashes up to 16x16 cells into a long
    public long matrixHash(int[][] mat) {
        // Rows are taken in order and cells left to right within the first 16 columns; null rows
        // are skipped without touching the state.
        int acc = seed;
        int q = 759661098;
        int m = Integer.bitCount(acc) ^ 0x2D47822A;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] r = mat[i];
            if (r == null) continue;
            int cols = Math.min(r.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                int t = m + m + ((acc | m) ^ (acc & 0x4b));
                for (int round = 1; round > 0; round--) {
                    acc = (seed + m) * 597;
                    m -= (m >>> (acc & 31)) - (acc - acc);
                }
                q = t - (m ^ Integer.reverse(acc));
                Integer.rotateRight(acc, seed & 31);
                int u = (v + acc) * 585;
                if ((Integer.bitCount(q) ^ acc) == acc) {
                    q -= acc;
                    m = q - seed - (u ^ Integer.reverse(acc));
                } else {
                    m = u + (Integer.highestOneBit(seed) ^ acc ^ seed + u);
                }
            }
        }
        // High 32 bits from (rotateLeft(q, 12) - m) ^ acc, low 32 bits from q masked as unsigned,
        // combined the same way as in mixMatrix.
        return (long) (Integer.rotateLeft(q, 12) - m ^ acc) << 32 ^ q & 0xFFFFFFFFL;
    }

    // byte scrambler
    public byte[] scrambleBytes(byte[] data, int x) {
        // State starts from x ^ seed; each byte b reaches the state only through the switch below,
        // and the (byte) cast keeps the low 8 bits of the result.
        int s = x ^ seed;
        int acc = 759661098;
        int m = Integer.reverse(s) ^ 0x2D47822A;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; i++) {
            byte b = data[i];
            s -= Integer.rotateRight(acc, seed & 31) - (s ^ acc);
            int key = seed;
            acc = (m + m) * 469 - (acc - (m + key) * 987 - key);
            m -= s * m + Integer.rotateRight(acc, acc & 31);
            for (int k = 4; k > 0; k--) {
                acc ^= Integer.rotateRight(s, s & 31) + (acc + m) * 7;
                s = m + k;
            }
            // Parses as (m + b) & 3 with b sign-extended: m = 6 and b = -1 give 5 & 3 = 1.
            switch (m + b & 3) {
                case 0: acc = m + acc ^ acc; break;
                case 1: s ^= acc - s - (s >> (b & 31)); break;
                case 2: s += Integer.rotateRight(s, s & 31) + Integer.rotateLeft(s, seed & 31); break;
                case 3: acc += Integer.rotateRight(m, b & 31) + (m + s); break;
                default: acc += (Integer.lowestOneBit(acc) ^ s) + (Integer.lowestOneBit(b) ^ s); break;
            }
            out[i] = (byte) (Integer.rotateLeft(acc, 25) - m ^ s);
        }
        return out;
    }

    // transform ints, then selection-sort them (descending if desc)
    public int[] sortInts(int[] data, boolean desc) {
        // The first pass maps each of up to 32 inputs to a mixed value, and the sort then orders
        // those mixed values, not the inputs.
        int key = seed;
        int acc = 759661634;
        int m = Integer.reverse(key) ^ 0x2D478442;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            m = Integer.rotateLeft(m, seed & 31);
            int seedValue = seed;
            int d = acc - (m - seedValue - (acc - seedValue));
            acc = Integer.rotateRight(d, d & 31);
            for (int r = 3; r >= 0; r--) {
                if (((m | r) ^ m & 0x2da) >= m) {
                    acc += m * acc;
                } else {
                    m = (m | acc) ^ acc & 0x1A4 ^ Integer.rotateLeft(m, seed & 31);
                }
            }
            out[i] = Integer.rotateLeft(acc, 24) + m ^ key;
        }
        int j, k, t2 = 0;
        // Selection sort, O(n²) with n at most 32: pass i finds the index k of the smallest (or
        // largest when desc) value in out[i..limit-1] and swaps it into place. For [5, 2, 9]
        // ascending, pass 0 gives [2, 5, 9] and later passes find their element already there.
        // Only strictly smaller or larger values replace k, so among ties the first found wins.
        for (int i = 0; i < limit; i++) {
            k = i;
            for (j = i + 1; j < limit; j++) {
                if (desc ? out[j] > out[k] : out[j] < out[k]) k = j;
            }
            t2 = out[i]; out[i] = out[k]; out[k] = t2;
        }
        return out;
    }

    // index of the last value whose mix equals target; -1 if none
    public int findIndex(int[] data, int target) {
        // Scans up to 32 values; a null array gives -1. x, b and m carry over between elements, so
        // whether index i matches depends on every element before it.
        int x = seed ^ target;
        int b = 759661800;
        int m = Integer.bitCount(x) ^ 0x2D4784E8;
        int limit = data == null ? 0 : Math.min(data.length, 32);
        int idx = -1;
        for (int i = 0; i < limit; i++) {
            int v = data[i];
            int k = m + (x * x ^ m << (m & 31));
            int step;
            if (x + k > 8) {
                b += (x >> (b & 31)) - (x << (v & 31));
                step = k * x;
            } else {
                step = b * v;
            }
            b += step;
            // Applying b = x - b three times gives the same result as applying it once: b, x - b,
            // b, x - b.
            for (int r = 0; r < 3; r++) b = x - b;
            m = Integer.rotateRight(k, seed & 31);
            x = v * b - ((x | m) ^ m & 0x220);
            if ((Integer.rotateLeft(b, 9) ^ x ^ m) == target) idx = i;
        }
        return idx;
    }

    // produce digest via helper, then mix again
    public int mixViaHelper(int x) {
        // A new MixHasher3 is built on every call, and x reaches the mixing below only through its
        // hashInt result.
        int polished = new MixHasher3().hashInt(x);
        // polished is folded with seed; the two-round loop and the final branch pick their updates
        // by signed comparisons with acc.
        int s = seed ^ polished;
        int acc = 759661262;
        int dd = Integer.bitCount(s) ^ 0x2D4782CE;
        for (int i = 1; i >= 0; i--) {
            if ((s ^ i) >= acc) {
                acc -= acc >>> (dd & 31);
            } else {
                dd -= s + acc - Integer.rotateRight(acc, seed & 31);
            }
        }
        int d = dd + (((acc | dd) ^ (acc & 0x263)) + (acc ^ polished));
        int y = d ^ (Integer.rotateRight(acc, d & 31) ^ (d + acc) * 61);
        if (Integer.rotateRight(s, y & 31) >= acc) {
            acc = (Integer.lowestOneBit(polished) ^ s) + (Integer.reverseBytes(polished) ^ y) ^ ((seed | y) ^ (y & 0x153));
        } else {
            s ^= acc - y;
        }
        // Rotating by seed & 31 and then by 23 equals a single rotation by (seed + 23) mod 32.
        return Integer.rotateLeft(Integer.rotateLeft(acc, seed & 31), 23) ^ s ^ y;
    }

    // char histogram over 11 buckets
    public int[] countCharBuckets(String s) {
        // Eleven buckets; each of the first 64 characters adds (m & 3) + 1, from 1 to 4.
        int state = seed;
        int acc = 759661697;
        int m = Integer.reverseBytes(state) ^ 0x2D478481;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] b = new int[11];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = acc - m ^ (seed + state) * 361;
            for (int k = 2; k >= 0; k--) {
                if (Integer.rotateRight(m, t & 31) > m) {
                    m += Integer.rotateRight(m, m & 31);
                } else {
                    state = state ^ k ^ ((state | m) ^ (state & 0x251));
                }
            }
            acc = state - state;
            for (int k = 2; k > 0; k--) {
                if ((acc + m) * 659 >= 6) {
                    acc += m * ch + (state ^ ch);
                } else {
                    state += (acc + acc) * 245;
                }
            }
            state += (ch + state) * 601;
            // The sign bit is cleared before % 11; a mixed value of -1 maps to 1.
            b[((Integer.rotateLeft(acc, 21) - m ^ state) & 0x7FFFFFFF) % 11] += (m & 3) + 1;
        }
        return b;
    }

    // finalization routine
    public int finalizeMix(int a, int b) {
        // m and acc start from a ^ b ^ seed, and a alone also sets a rotate distance and a
        // multiplier, so swapping a and b changes the result.
        int m = b ^ a ^ seed;
        int acc = Integer.reverseBytes(m) ^ 0x2D4783B4;
        int t = (0x2D4783B4 ^ Integer.rotateLeft(acc, a & 31) - (acc + 759661492) * 139) + acc * a;
        for (int i = 0; i < 3; i++) {
            t -= acc + a;
            m += ((seed | m) ^ (m & 0xBC)) + (Integer.reverse(acc) ^ acc);
        }
        if (acc - acc <= 8) {
            int s = Integer.reverseBytes(m) ^ m ^ t;
            t = Integer.rotateRight(m, s & 31) - m * s + s;
        }
        // Parses as ((t >> (t & 31)) + (t + t)) ^ (rotateLeft(t, 9) - acc).
        return (t >> (t & 31)) + (t + t) ^ Integer.rotateLeft(t, 9) - acc;
    }

    // combine helper chain: pair mixing
    public int mixPair(int a, int b) {
        // s starts at 0, and each of three rounds either rotate-adds s or XORs in a product,
        // depending on whether acc >> (m & 31) equals 3. The rest folds p, q, d and e into the
        // result.
        int acc = b ^ a ^ seed;
        int m = 0x2D478538 ^ Integer.reverseBytes(acc);
        int s = 0;
        for (int i = 0; i < 3; i++) {
            int shift = m & 31;
            if (acc >> shift == 3) {
                s += Integer.rotateLeft(s, shift);
            } else {
                s ^= ((seed | acc) ^ (acc & 0x17A)) + acc * m;
            }
        }
        int p = s ^ (Integer.highestOneBit(seed) ^ acc);
        int q = m ^ (m ^ acc);
        int d = acc - (p + q - (acc << (acc & 31)));
        int e = (p | q) ^ (q & 0x97);
        for (int r = 3; r > 0; r--) {
            // A signed comparison of d ^ r with e picks which of d or e changes in this round.
            if ((d ^ r) >= e) {
                e ^= d + e + (q - a);
            } else {
                d += Integer.rotateRight(q, d & 31) ^ ((d | e) ^ (d & 0x387));
            }
        }
        return Integer.rotateLeft(e, 16) ^ d ^ q;
    }
}
