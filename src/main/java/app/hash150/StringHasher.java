/*
 * Turns strings, byte, int, long and double arrays, and string maps into hashes, scrambled copies,
 * chunk lists, histograms, sorted values and keyed maps, each driven by the instance seed. Every
 * method starts from its own constants combined with seed and an optional key, then walks the
 * input element by element, updating a few local ints that carry state from one element to the
 * next, so each output element depends on all earlier ones. Methods write no fields and only read
 * seed, so they can be called in any order; mixInt also depends on HashMixer9. Text is capped at
 * its first 64 characters and arrays at their first 32 elements, and null input is treated as
 * empty, giving an empty result.
 */
package app.hash150;

import app.hash45.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded integer mixing routines over strings, arrays and maps.
 */
public final class StringHasher {
    /**
     * Mixed into the starting state and into most loop steps of every method; because each use
     * reads the field directly, reassigning it between calls changes all later results.
     */
    public int seed = 27668;
    public final long baseKey = 33597084L;

    /**
     * The key and seed are combined once into y; x and z start from fixed constants, and the loop
     * folds the first 64 characters into all three. The result is (rotateLeft(x, 23) - z) ^ y,
     * since subtraction binds tighter than xor in Java.
     */
    public int hashString(String input, int key) {
        int y = key ^ this.seed;
        int x = 33597745;
        int z = Integer.reverseBytes(y) ^ 0x200a931;
        String text = input == null ? "" : input;
        // Only the first 64 characters count, so two strings that agree on those characters hash
        // equally for the same key and seed.
        final int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            z += y - z ^ (y + x) * 127;
            int u = x + (this.seed * x - (z - y));
            x = u - ((Integer.reverse(u) ^ u) - u * u);
            // The character only steers this branch: reverseBytes moves its low byte to the top,
            // for example 'A' (0x41) becomes 0x41000000 before the xor with y, and the comparison
            // picks which of x, y or z gets updated.
            if ((Integer.reverseBytes(c) ^ y) <= c) {
                y += x - y;
                z += this.seed + x;
            } else {
                x += (z + x) * 375;
            }
        }
        return Integer.rotateLeft(x, 23) - z ^ y;
    }

    /**
     * Returns nine bins. Each of the first 64 characters adds between 1 and 4 to exactly one bin,
     * so the bin total lies between n and 4n, and empty or null input gives nine zeros.
     */
    public int[] histogram(String input) {
        int s = this.seed;
        int x = 33597652;
        int y = Integer.reverseBytes(s) ^ 0x200a8d4;
        String text = input == null ? "" : input;
        final int n = Math.min(text.length(), 64);
        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int t;
            // The equality branch runs only when seed times the character exactly matches y;
            // otherwise t comes from s and x alone.
            if (s * c == y) {
                t = s - (y + c - Integer.rotateRight(x, this.seed & 0x1f));
                y = Integer.rotateRight(y, c & 0x1f) ^ (t ^ t);
            } else {
                t = s * s + (x - s);
            }
            s = Integer.bitCount((x + t) * 91 - (t & 0x2ab ^ (this.seed | t))) ^ y;
            int r = 2;
            // Two rounds of the same update to y and x, with x rotated by its own low five bits
            // each round.
            do {
                y -= (x + s) * 779 - (s ^ y);
                x = Integer.rotateLeft(x, x & 0x1f);
            } while (--r > 0);
            int u = y ^ s;
            x = u + (Integer.highestOneBit(u) ^ y);
            // Masking with 0x7fffffff clears the sign bit so the remainder falls in 0..8; for
            // example -5 becomes 2147483643, which leaves 6, and if y & 3 is 2 that bin gains 3.
            hist[((Integer.rotateLeft(x, 25) + y ^ s) & 0x7fffffff) % 9] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds one printable character per input character, so the output length equals the input
     * length capped at 64.
     */
    public String histogramText(String input) {
        int s = this.seed;
        int x = 33597849;
        int y = Integer.reverseBytes(s) ^ 0x200a999;
        String text = input == null ? "" : input;
        final int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int w = this.seed;
            int t = s + (s + w - x * w);
            int u = t ^ ((t | x) ^ t & 0x3ac);
            // Only the low two bits survive, so bucket is 0 to 3: cases 0 and 1 are handled
            // explicitly and the default branch covers both 2 and 3.
            int bucket = (Integer.highestOneBit(w) ^ x) & 3;
            switch (bucket) {
                case 0:
                    u ^= (y + y) * 691;
                    break;
                case 1:
                    x ^= Integer.rotateRight(u, u & 0x1f) + (this.seed ^ u);
                    break;
                default:
                    y ^= (x + c) * 659;
                    break;
            }
            y += (Integer.highestOneBit(this.seed) ^ x) - ((y | x) ^ y & 0xed);
            // The comparison is signed, so the byte-reversed y xor u can be greater or smaller
            // than y depending on sign bits, which decides how s is rebuilt.
            if ((Integer.reverseBytes(y) ^ u) > y) {
                int v = u ^ Integer.rotateRight(x, y & 0x1f);
                s = v + (x - c + (v >>> (x & 0x1f)));
            } else {
                s = u - (x - y + (y + y) * 469);
            }
            // Six mixed bits plus 32 give a code point from 32 to 95, so 0 becomes a space and
            // 0x3f becomes '_'.
            sb.append((char) (((Integer.rotateLeft(x, 24) ^ s ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Runs a fixed number of steps with no data loop. The arguments enter only as a ^ b, so
     * mixPair(a, b) equals mixPair(b, a), and mixPair(a, a) equals mixPair(0, 0).
     */
    public int mixPair(int a, int b) {
        int x = Integer.reverse(b ^ a ^ this.seed) ^ 0x200a784;
        int y = 33597316 - (x + 33597316) * 389;
        int z = Integer.highestOneBit(x) ^ y;
        // Signed comparison against 16: any negative x xor bit count goes to the else branch,
        // which triples-plus x by adding (x + x) * 765.
        if ((Integer.bitCount(this.seed) ^ x) >= 16) {
            Integer.rotateRight(z, this.seed & 0x1f);
            Integer.rotateLeft(x, a & 0x1f);
        } else {
            x += (x + x) * 765;
        }
        int s = this.seed;
        int u = y - (x + s);
        int v = u >> (s & 0x1f);
        // Two rounds with r = 1 then 0: x is reduced first by v >> 1 and then by v, and u keeps
        // only the rotation taken at the start of the second round.
        for (int r = 1; r >= 0; r--) {
            u = Integer.rotateLeft(x, v & 0x1f);
            x -= v >> (r & 0x1f);
        }
        // The xor of three terms mixes v, the rotated u and the final x into one int.
        return v ^ Integer.rotateLeft(u, 20) ^ x;
    }

    /**
     * The argument first goes through a freshly created HashMixer9 before seed is applied, so the
     * result also depends on that class.
     */
    public int mixInt(int a) {
        int y = new HashMixer9().mixInt(a) ^ this.seed;
        int x = Integer.reverse(y) ^ 0x200a874;
        int z = 33597556 - ((x | x) ^ x & 0x2b5 ^ (Integer.bitCount(this.seed) ^ x));
        int w = y ^ (Integer.reverse(y) ^ z);
        // Four rounds in which w and z each feed the other's next update, with x held fixed.
        for (int r = 0; r < 4; r++) {
            w -= z + z;
            z -= x + w - (Integer.bitCount(x) ^ w);
        }
        return w ^ Integer.rotateLeft((w >> (z & 0x1f)) - ((this.seed | x) ^ x & 0x98), 1) ^ x;
    }

    /**
     * Reads the first 64 characters from last to first: "abc" is processed as c, b, a, and for a
     * 70-character string indices 63 down to 0 are used.
     */
    public int hashReversed(String input, int key) {
        int y = key ^ this.seed;
        int x = 33598004;
        int z = Integer.bitCount(y) ^ 0x200aa34;
        String text = input == null ? "" : input;
        final int n = Math.min(text.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = text.charAt((n - 1) - i);
            int u = y - (y + x ^ (Integer.bitCount(z) ^ y));
            int v = z ^ u * x;
            int w = v ^ v << (v & 0x1f);
            // The rotation amount comes from w, and the low two bits of the rotated u choose one
            // of four updates to x; case 1 leaves x unchanged.
            int bucket = Integer.rotateLeft(u, w & 0x1f) & 3;
            switch (bucket) {
                case 0:
                    x += u - u ^ ((w | u) ^ u & 0x3a1);
                    break;
                case 1:
                    break;
                case 2:
                    x -= (Integer.lowestOneBit(w) ^ x) - (u + w) * 379;
                    break;
                case 3:
                    // Java precedence makes this (w | w) ^ (w & 0x11b) ^ (w >>> (c & 0x1f)); the
                    // character enters only here, as a shift amount, so 'a' (97) shifts by 1.
                    x = (w | w) ^ w & 0x11b ^ w >>> (c & 0x1f);
                    break;
            }
            int s = this.seed;
            // y and z are rebuilt from x and seed after every character, so earlier characters
            // reach them only through x.
            y = (x + s) * 243;
            z = y - s ^ x - y;
        }
        return Integer.rotateLeft(x, 21) + z ^ y;
    }

    /**
     * Cuts the first 64 characters, read from last to first, into chunks. Each chunk holds at
     * least one character, so joining the chunks gives the reversed prefix and no chunk is empty.
     */
    public String[] splitChunks(String input) {
        int s = this.seed;
        int x = 33597531;
        int y = Integer.reverseBytes(s) ^ 0x200a85b;
        String text = input == null ? "" : input;
        final int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt((n - 1) - i);
            int u;
            // The bit count of a character is small and non-negative, so this test depends mostly
            // on the sign and size of s.
            if ((Integer.bitCount(c) ^ s) < s) {
                u = x >> (c & 0x1f);
                x += x ^ x;
            } else {
                u = s + (y * x + (this.seed ^ y));
            }
            int v = x + (u + y ^ u * c);
            s = u + (((v | v) ^ v & 0x238) - (u - u)) ^ v * y;
            // Addition binds tighter than &, so the low two bits of s + v pick the case; values 2
            // and 3 both take the default branch.
            int bucket = s + v & 3;
            switch (bucket) {
                case 0:
                    v = v * s + (v ^ s);
                    break;
                case 1:
                    s += (v + c) * 381;
                    break;
                default:
                    v = Integer.rotateLeft(y, this.seed & 0x1f) + ((y | c) ^ y & 0x213);
                    break;
            }
            x = v - s * y;
            cur.append(c);
            // The current chunk closes after this character when bits 1 and 2 of the mixed value
            // are both zero.
            if (((Integer.rotateLeft(x, 15) ^ s ^ y) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Any characters after the last boundary form a final chunk; an empty buffer adds nothing,
        // so empty input gives an empty array.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * Produces one byte per input byte, up to 32; each output byte is the low eight bits of
     * (rotateLeft(x, 21) - z) ^ y.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int y = key ^ this.seed;
        int x = 33597718;
        int z = Integer.reverse(y) ^ 0x200a916;
        int n = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // The byte is sign-extended before the addition, so 0xFF contributes -1 rather than
            // 255.
            y ^= (this.seed ^ z) - (z ^ z) + b;
            z ^= Integer.bitCount(x);
            x *= y;
            int j = 0;
            // Two rounds of folding x back into z, using z's own low bits as the shift amount.
            while (j < 2) {
                z ^= x >> (z & 0x1f) ^ (y + x) * 303;
                j++;
            }
            out[i] = (byte) (Integer.rotateLeft(x, 21) - z ^ y);
        }
        return out;
    }

    /**
     * Same chunking idea as splitChunks but reading forward and closing a chunk when bit 1 alone
     * is zero; it returns the mutable ArrayList instead of an array.
     */
    public List<String> chunkStrings(String input) {
        int s = this.seed;
        int x = 33597409;
        int y = Integer.reverse(s) ^ 0x200a7e1;
        String text = input == null ? "" : input;
        final int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int u = x + (x + x + (s - y)) - s ^ (y + y) * 799;
            int v = u - s ^ s - c;
            // The left shift uses only the character's low five bits, so 'A' (65) shifts u by 1
            // and '`' (96) by 0.
            x = u - (v * c - (u << (c & 0x1f)));
            int j = 0;
            while (j < 2) {
                y = (y ^ (v + x) * 703 + (x - x)) - ((this.seed + x) * 51 - Integer.rotateRight(x, j & 0x1f));
                j++;
            }
            int k = 0;
            while (k < 2) {
                v += x - x;
                k++;
            }
            s = v ^ (x + y) * 183;
            cur.append(c);
            if (((Integer.rotateLeft(x, 6) + y ^ s) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * The key is both a state input and the element count: n is key clamped to 0..64, so key -3
     * gives an empty list, 5 gives five longs and 100 gives 64.
     */
    public List<Long> expandToLongs(int key) {
        int y = this.seed ^ key;
        int x = 33597287;
        int z = Integer.bitCount(y) ^ 0x200a767;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, key));
        for (int i = 0; i < n; i++) {
            // rev counts down from n - 1 to 0 and is mixed in, so element position affects each
            // value.
            int rev = (n - 1) - i;
            int u = y ^ (x >>> (x & 0x1f) ^ z * y);
            int v = x + (z + rev ^ z - z);
            x = v + v;
            int r = 4;
            // Four rounds alternately updating x from z and u and then z from x.
            do {
                x -= (Integer.reverseBytes(z) ^ z) - (u + z) * 501;
                z ^= (x | z) ^ x & 0x1e8;
            } while (--r > 0);
            z += ((x | rev) ^ x & 0x374) - (x ^ z);
            y = u - u ^ ((this.seed | z) ^ z & 0x6c);
            if (y - z == x) {
                y = (z >>> (rev & 0x1f)) + z * z;
            } else {
                x = (rev ^ y) + (x + z);
            }
            // Each long packs two ints: shift binds tighter than & and & tighter than ^, so the
            // high word holds (rotateLeft(x, 26) - z) ^ y and the low word holds x masked to its
            // unsigned 32 bits.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 26) - z ^ y) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a factor built from mixed state: an integer from 1
     * to 128 divided by |y| + 1, which is at least 1, so the denominator is never zero.
     */
    public double[] scaleDoubles(double[] in) {
        int s = this.seed;
        int x = 33597593;
        int y = Integer.bitCount(s) ^ 0x200a899;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern survive the cast, so doubles whose
            // low mantissa bits are all zero, such as 1.0 and 2.0, feed the same bits value.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int u = s + (x + bits);
            int v = u - (u * x - (bits + y) * 455);
            if (x + y >= x) {
                int w = (y ^ v) + (x ^ v);
                y = w ^ (x ^ w);
            } else {
                x = Integer.bitCount(x) ^ v;
            }
            int r = 0;
            while (r < 2) {
                // The unsigned shift keeps x non-negative, then it is compared signed with v to
                // choose which of v or x is adjusted in each of the two rounds.
                if (x >>> (v & 0x1f) > v) {
                    v -= (x | x) ^ x & 0x37e;
                } else {
                    x ^= Integer.rotateLeft(v, this.seed & 0x1f);
                }
                r++;
            }
            s = v - (x >> (v & 0x1f));
            // For example, with input 2.0, masked value 3 and y = -1, the result is 2.0 * 4 / 2 =
            // 4.0; NaN or infinite inputs stay NaN or infinite.
            out[i] = in[i] * (((Integer.rotateLeft(x, 5) + y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Emits one character from 32 to 95 per input character, up to 64, in input order.
     */
    public String scrambleString(String input) {
        int s = this.seed;
        int x = 33597166;
        int y = Integer.bitCount(s) ^ 0x200a6ee;
        String text = input == null ? "" : input;
        final int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int u = x + (x + c) * 577;
            int j = 0;
            while (j < 3) {
                u = (s | y) ^ s & 0x347;
                j++;
            }
            int v;
            // The richer formula for v runs only when y * s is exactly 27; otherwise v comes from
            // y and s alone.
            if (y * s == 27) {
                v = y + ((u | s) ^ u & 0x3d7 ^ u - c) + Integer.rotateLeft(u, c & 0x1f);
            } else {
                v = y ^ (y + y) * 487 + (Integer.reverse(y) ^ s);
            }
            // Addition binds tighter than xor, so this is (u + c) ^ (seed + s), which is where the
            // character enters x.
            x = u + c ^ this.seed + s;
            int w = v - Integer.rotateRight(v, c & 0x1f);
            y = x - w - (w ^ x);
            sb.append((char) (((Integer.rotateLeft(x, 18) - y ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * A fixed three-round mix with j = 2, 1, 0, where j is also folded into x; only a enters w
     * separately from the combined a ^ b ^ seed.
     */
    public int combineInts(int a, int b) {
        int z = Integer.reverseBytes(b ^ a ^ this.seed) ^ 0x200a7fb;
        int x = 33597435;
        int w = ((a | 0x200a7fb) ^ 0x228) - (this.seed + z) - ((z | z) ^ z & 0xa7);
        int j = 2;
        while (j >= 0) {
            x = (x | w) ^ w & 0x223;
            z ^= ((x | j) ^ x & 0xd5) - Integer.rotateRight(w, z & 0x1f);
            j--;
        }
        return w ^ Integer.rotateLeft(x + (z * z + x * x), 2) - z;
    }

    /**
     * Returns one int per input element, up to 32; because x, y and s carry over, out[k] depends
     * on in[0] through in[k].
     */
    public int[] transformInts(int[] in) {
        int s = this.seed;
        int x = 33597944;
        int y = Integer.reverseBytes(s) ^ 0x200a9f8;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = in[k];
            int u = (Integer.lowestOneBit(y) ^ x) + (x ^ Integer.bitCount(s));
            int shift = y & 0x1f;
            x = u - (((u | s) ^ u & 0x221) - Integer.rotateLeft(u, shift));
            // The first branch runs only when the rotated y exactly equals the new x; otherwise s
            // absorbs the bit count of the element.
            if (Integer.rotateRight(y, v & 0x1f) == x) {
                int p = (this.seed + s) * 449 - (s + s) * 231;
                x = p ^ (s >>> shift ^ p * v);
            } else {
                s += (Integer.bitCount(v) ^ s) - (x - s);
            }
            int w = s ^ (x + s) * 827;
            int q = x - this.seed ^ (v + w) * 731;
            s = w + (x + q - ((x | q) ^ x & 0xb4));
            y = q - Integer.rotateLeft(s, x & 0x1f);
            // The output is (rotateLeft(x, 16) + y) ^ s, with + evaluated before ^.
            out[k] = Integer.rotateLeft(x, 16) + y ^ s;
        }
        return out;
    }

    /**
     * Count rule matches expandToLongs: key clamped to 0..64 elements, with rev running from n - 1
     * down to 0.
     */
    public List<Long> expandToLongList(int key) {
        int y = this.seed ^ key;
        int x = 33597224;
        int z = Integer.bitCount(y) ^ 0x200a728;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, key));
        for (int i = 0; i < n; i++) {
            int rev = (n - 1) - i;
            int u = x - this.seed * y;
            z -= y << (z & 0x1f);
            int v = u + (u + z) * 189;
            int k = 0;
            // Two rounds that xor v with its own rotation by seed's low five bits and a masked mix
            // of v and z.
            while (k < 2) {
                v ^= Integer.rotateLeft(v, this.seed & 0x1f) ^ ((v | z) ^ v & 0x1d5);
                k++;
            }
            x = v ^ (v >>> (v & 0x1f)) - (rev + y) * 617;
            y -= y;
            // Packs the mixed int into the high word and x, read as unsigned, into the low word.
            out.add(Long.valueOf((long) (Integer.rotateLeft(x, 13) ^ y ^ z) << 32 ^ x & 0xffffffffL));
        }
        return out;
    }

    /**
     * Forward chunking of the first 64 characters, closing a chunk when the low three bits of the
     * mixed value are all zero.
     */
    public String[] splitWords(String input) {
        int s = this.seed;
        int x = 33597793;
        int y = Integer.bitCount(s) ^ 0x200a961;
        String text = input == null ? "" : input;
        final int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int u;
            if (Integer.rotateRight(y, y & 0x1f) != x) {
                u = y - x * s;
                x ^= u >>> (s & 0x1f);
            } else {
                u = y & 0x14c ^ (this.seed | y);
            }
            s += u - x - Integer.rotateRight(u, x & 0x1f);
            int j = 0;
            // Four rounds in which s is reduced by x rotated by its own low bits and x absorbs a
            // shifted copy of itself.
            while (j < 4) {
                s -= Integer.rotateRight(x, x & 0x1f);
                x ^= (x >> (u & 0x1f)) + (Integer.highestOneBit(u) ^ u);
                j++;
            }
            y = u ^ Integer.highestOneBit(s);
            x = x - ((x | u) ^ x & 0x27e ^ u * s) - (this.seed + y);
            cur.append(c);
            if (((Integer.rotateLeft(x, 17) - y ^ s) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[0]);
    }

    /**
     * First fills out with up to 32 mixed ints, then sorts them in place, ascending by default or
     * descending when the flag is set.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int s = this.seed;
        int x = 33597920;
        int y = Integer.bitCount(s) ^ 0x200a9e0;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = in[idx];
            int u = s - (y * y - (x ^ x));
            y ^= (this.seed | u) ^ u & 0x2f1;
            int r = 2;
            do {
                if (x - x < u) {
                    y -= this.seed * y;
                } else {
                    y += Integer.reverseBytes(this.seed) ^ x;
                }
            } while (--r > 0);
            s = u ^ u - u;
            int j = 0;
            while (j < 4) {
                x ^= ((s | s) ^ s & 0x77) + (s >> (this.seed & 0x1f));
                y += s * y;
                j++;
            }
            out[idx] = Integer.rotateLeft(x, 6) - y ^ s;
        }
        // insertion sort
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // Strict comparisons mean equal values are never shifted past each other, keeping the
            // sort stable; ascending [3, 1, 2] becomes [1, 3, 2] after i = 1 and [1, 2, 3] after i
            // = 2.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            // key drops into the gap left after all larger, or in descending mode smaller, values
            // moved one place right.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Same scaling rule as scaleDoubles: the factor is 1 to 128 divided by |y| + 1, with the state
     * mixed by four rounds per element first.
     */
    public double[] scaleDoublesRound(double[] in) {
        int s = this.seed;
        int x = 33597963;
        int y = Integer.bitCount(s) ^ 0x200aa0b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int j = 0;
            // Four rounds that fold the element's low bit pattern into x and adjust y from s.
            while (j < 4) {
                x ^= s - bits ^ x + x;
                y -= (s | y) ^ s & 0x24d;
                j++;
            }
            int u = x ^ Integer.rotateRight(y, y & 0x1f) - s * s;
            x = u - ((s << (s & 0x1f)) - (u ^ s));
            y += Integer.rotateRight(x, bits & 0x1f) ^ (Integer.reverseBytes(s) ^ y);
            out[i] = in[i] * (((Integer.rotateLeft(x, 24) + y ^ s) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    public List<Long> generateLongSeq(int key) {
        int y = this.seed ^ key;
        int z = Integer.bitCount(y) ^ 0x200a80a;
        List<Long> out = new ArrayList<>();
        // Element count is key clamped to 0..64, so a non-positive key returns an empty list.
        int n = Math.min(64, Math.max(0, key));
        for (int i = 0; i < n; i++) {
            z -= (this.seed ^ z) - (y ^ i);
            int u = 33597450 - y;
            int idx = 0;
            while (idx < 1) {
                int p = 33597450 * u;
                if (p > 33597450) {
                    z ^= p;
                } else {
                    z += this.seed * 33597450 - (u ^ u);
                }
                idx++;
            }
            y = u - (u ^ i ^ (z ^ z));
            int j = 0;
            // Four rounds in which y and z feed each other, with the highest set bit of i mixed
            // into y; i = 0 contributes 0.
            while (j < 4) {
                y -= Integer.highestOneBit(i) ^ z;
                z += 0x802a ^ y - z;
                j++;
            }
            out.add(Long.valueOf((long) (Integer.rotateLeft(33597450, 29) + z ^ y) << 32 ^ 33597450 & 0xffffffffL));
        }
        return out;
    }

    /**
     * One output byte per input byte up to 32, each element passing through a four-round
     * compare-driven update, a byte-driven update of x, and one of four state changes.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int y = key ^ this.seed;
        int x = 33597583;
        int z = Integer.reverse(y) ^ 0x200a88f;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            z ^= Integer.reverseBytes(x) ^ x;
            int idx = 0;
            while (idx < 4) {
                // The threshold shifts by idx each round, so over four rounds different rounds can
                // take different branches for the same z and x.
                if (z - idx > x) {
                    z += x + b;
                } else {
                    y += x ^ z;
                }
                idx++;
            }
            y ^= ((y | y) ^ y & 0x1c5) + Integer.rotateRight(x, this.seed & 0x1f);
            x += x + b ^ (z + z) * 401;
            int shift = y & 0x1f;
            // The selector uses the two bits just above position y & 0x1f in x, arithmetic shift
            // included, so negative x can still select any case.
            switch (x >> shift & 3) {
                case 0:
                    x -= z - x - (Integer.lowestOneBit(this.seed) ^ y);
                    break;
                case 1:
                    z ^= Integer.rotateLeft(y, b & 0x1f) + (this.seed + y);
                    break;
                case 2:
                    y -= y * x;
                    break;
                default:
                    y ^= Integer.rotateRight(z, shift) ^ (Integer.bitCount(y) ^ x);
                    break;
            }
            out[i] = (byte) (Integer.rotateLeft(x, 29) + z ^ y);
        }
        return out;
    }

    /**
     * Returns the index of the last element, within the first 32, whose mixed value equals key,
     * since later matches overwrite idx; -1 means no match or empty input.
     */
    public int lastMatchIndex(int[] arr, int key) {
        int y = this.seed ^ key;
        int x = 33597451;
        int z = Integer.reverseBytes(y) ^ 0x200a80b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // This loop body runs once, with j = 1.
            for (int j = 1; j > 0; j--) {
                int u = z - (x * v + y * y);
                int w = x | u;
                z = u - ((x & 0x38a ^ w) - (w ^ u & 0x244));
            }
            int p = z ^ (z - v ^ z * z);
            int s = this.seed;
            z = p - (x >>> (v & 0x1f) ^ p + s);
            switch ((Integer.reverse(s) ^ z) & 3) {
                case 0:
                    y += (z | y) ^ z & 0x157;
                    break;
                case 1:
                    z += (Integer.reverse(x) ^ y) + ((x | x) ^ x & 0x2d9);
                    break;
                default:
                    x += (Integer.reverse(z) ^ y) + (Integer.reverseBytes(y) ^ x);
                    break;
            }
            x ^= z + x;
            // The comparison is against the raw key, while y started from key ^ seed, so key
            // shapes both the state and the target.
            if ((Integer.rotateLeft(x, 2) ^ y ^ z) == key) idx = i;
        }
        return idx;
    }

    /**
     * Counts how many times each derived key occurs among the first 32 strings. The key is the
     * trimmed string, with null as "", followed by a hex tag from the running state, so equal
     * strings at different positions can land under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] arr) {
        int s = this.seed;
        Integer.reverse(s);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        int x = 33597445;
        int i = 0;
        while (i < n) {
            String str = arr[i];
            int h = (str == null) ? 0 : str.hashCode();
            int[] parts = new int[2];
            int u = x - this.seed - ((s | h) ^ s & 0x33c);
            int v = x - ((s + s) * 633 + x * h);
            int w = s + ((u | v) ^ u & 0x334 ^ u + v);
            parts[0] = (v | w) ^ v & 0xb9;
            parts[1] = Integer.rotateLeft(v, h & 0x1f);
            for (int j = 0; j < 2; j++) {
                u = (parts[j] + v) * 935 ^ v + w;
            }
            s = w + (Integer.reverseBytes(u) ^ w);
            x = v + (h * v ^ u * s);
            // The tag has five bits, so it is "0" to "1f"; for example " a " with tag 0x1a becomes
            // "a1a".
            String norm = (arr[i] == null ? "" : arr[i].trim()) + Integer.toHexString((Integer.rotateLeft(x, 4) + u ^ s) & 0x1f);
            Integer prev = map.get(norm);
            // A new key starts at 1 and a repeated key is incremented; LinkedHashMap keeps keys in
            // first-seen order.
            map.put(norm, (prev == null) ? 1 : (prev + 1));
            i++;
        }
        return map;
    }

    /**
     * Like histogram but with 12 bins and characters read from last to first; each character adds
     * 1 to 4 to one bin, so totals lie between n and 4n.
     */
    public int[] histogram12(String input) {
        int s = this.seed;
        int x = 33597795;
        int y = Integer.bitCount(s) ^ 0x200a963;
        String text = input == null ? "" : input;
        final int n = Math.min(text.length(), 64);
        int[] hist = new int[12];
        for (int i = 0; i < n; i++) {
            int u = y >> (text.charAt((n - 1) - i) & 0x1f);
            int v = x + (u + x) * 723;
            int w = u - ((u + u) * 847 - (Integer.lowestOneBit(v) ^ s));
            x = Integer.rotateLeft(w, v & 0x1f) + w * w;
            y = Integer.rotateLeft(s, w & 0x1f);
            int j = 0;
            // Three rounds in which either x is reset from seed and y or s is adjusted, chosen by
            // a signed comparison that includes the round number.
            while (j < 3) {
                if ((y ^ j) > x) {
                    x = Integer.reverseBytes(this.seed) ^ y;
                } else {
                    s = s - this.seed + (s + j);
                }
                j++;
            }
            hist[((Integer.rotateLeft(x, 29) - y ^ s) & 0x7fffffff) % 12] += (y & 3) + 1;
        }
        return hist;
    }

    /**
     * Builds a new map in the input's iteration order, where each key becomes prefix + original
     * key + a hex tag from the running state; values are copied as strings, so a null value
     * becomes "null".
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int s = this.seed;
        int x = 33597586;
        int y = Integer.bitCount(s) ^ 0x200a892;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode never sees null.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int u = (y ^ Integer.bitCount(this.seed)) - s * h;
            Integer.bitCount(h);
            int j = 0;
            while (j < 4) {
                x -= (x ^ x) - ((u | x) ^ u & 0x1d6);
                j++;
            }
            int r = 3;
            do {
                u = (u >>> (x & 0x1f)) - Integer.rotateLeft(u, h & 0x1f);
                x ^= u ^ s;
            } while (--r > 0);
            s += x * s;
            y = ((s | s) ^ s & 0xa1) - (s + x) * 937;
            String val = String.valueOf(e.getValue());
            // toHexString writes a negative int as eight lowercase digits, for example -1 as
            // "ffffffff", and smaller non-negative values without leading zeros.
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(x, 6) - y ^ s);
            // If two entries produce the same new key, the later put replaces the earlier value,
            // so the result can hold fewer entries than the input.
            out.put(nk, val);
        }
        return out;
    }

    /**
     * One byte per input byte up to 32, each produced by a four-round branchy update and then a
     * fold of y, z and x.
     */
    public byte[] foldBytes(byte[] in, int key) {
        int y = key ^ this.seed;
        int x = 33597568;
        int z = Integer.reverse(y) ^ 0x200a880;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int j = 0;
            while (j < 4) {
                // Signed comparison with 27 picks whether the reversed byte enters y or x folds
                // into z; reverse of a sign-extended negative byte keeps many set bits.
                if ((z ^ x) > 27) {
                    y += Integer.reverse(b) ^ x;
                } else {
                    z ^= x + z;
                }
                j++;
            }
            int u = Integer.rotateLeft(y, y & 0x1f) ^ ((y | x) ^ y & 0x17c);
            // This leaves y equal to the sign-extended byte b, so the earlier y survives only
            // through u.
            y -= y - b;
            z = u - (x + x) * 199;
            x -= z - z;
            out[i] = (byte) (Integer.rotateLeft(x, 26) ^ y ^ z);
        }
        return out;
    }

    /**
     * A fixed sequence over one int: the single-pass loop takes its first branch only when seed +
     * y is zero, and the result is (rotateLeft(w, 18) + q) ^ u.
     */
    public int hashInt(int value) {
        int y = this.seed ^ value;
        int x = (0x200a6dc ^ Integer.bitCount(y)) * this.seed;
        int w = x;
        for (int i = 0; i < 1; i++) {
            if (this.seed + y == i) {
                y += x ^ value;
            } else {
                w = w - y + (w + y) * 553;
            }
        }
        int s = this.seed;
        int u = y + ((w << (s & 0x1f)) - (x + s) * 173);
        int v = x + (x + x + (u >>> (u & 0x1f)));
        int q = v + ((value + v) * 825 ^ (Integer.reverseBytes(s) ^ v));
        return Integer.rotateLeft(w, 18) + q ^ u;
    }

    /**
     * Returns the last index within the first 32 whose mixed value equals key, or -1; the switch
     * first applies one of four updates chosen by two bits of (z + x) * 547.
     */
    public int findIndexOf(int[] arr, int key) {
        int y = this.seed ^ key;
        int x = 33597458;
        int z = Integer.reverse(y) ^ 0x200a812;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int op = (z + x) * 547 & 3;
            switch (op) {
                case 0:
                    y += y ^ v;
                    break;
                case 1:
                    z = this.seed ^ y;
                    break;
                case 2:
                    y ^= Integer.rotateLeft(x, v & 0x1f);
                    break;
                default:
                    x -= x - this.seed - ((z | x) ^ z & 0x320);
                    break;
            }
            int i2 = 0;
            // Three rounds binding the element v into x and then x into z.
            while (i2 < 3) {
                x -= ((z | v) ^ z & 0x147) + (y + v) * 427;
                z ^= x - this.seed;
                i2++;
            }
            int u = y - (y + x) * 143;
            z = Integer.rotateRight(x, x & 0x1f) - Integer.rotateLeft(u, u & 0x1f);
            int s = this.seed;
            y = u + (x + s + ((s | u) ^ u & 0x161));
            if ((Integer.rotateLeft(x, 12) ^ y ^ z) == key) idx = i;
        }
        return idx;
    }

    /**
     * Computes the greatest common divisor of two positive values derived from a, b and the mixed
     * state, then xors it with a mix of w, v and x.
     */
    public long hashPairLong(int a, int b) {
        int y = a ^ b ^ this.seed;
        int x = Integer.reverse(y) ^ 0x200a6ce;
        int u = y + x * 33597134;
        int v = 33597134 - (u * 33597134 ^ (this.seed ^ x));
        int i = 0;
        while (i < 2) {
            if (v - u < 14) {
                u = v + a - (x >>> (x & 0x1f));
            } else {
                v -= v ^ u;
            }
            i++;
        }
        int w = Integer.rotateRight(v, a & 0x1f) - (x + v) * 513;
        if ((Integer.reverseBytes(v) ^ w) == v) {
            w = v - a;
        } else {
            v += v * x;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding the low byte plus 1 makes both values at least 1, so the loop ends and the
        // divisor is never zero.
        long first = Math.abs((long) a) + (w & 0xff) + 1L;
        long second = Math.abs((long) b) + (v & 0xff) + 1L;
        // greatest common divisor of the two derived values
        while (second != 0L) {
            // Euclid's remainder step: for first 12 and second 8 it goes to (8, 4), then (4, 0),
            // leaving 4.
            long temp = first % second;
            first = second;
            second = temp;
        }
        return first ^ (w ^ Integer.rotateLeft(v, 20) - x);
    }

    /**
     * One output byte per input byte up to 32; a two-bit selector from y + z may rewrite y or x
     * before the byte enters through a rotation amount.
     */
    public byte[] transformBytes(byte[] in, int key) {
        int y = key ^ this.seed;
        int x = 33597974;
        int z = Integer.bitCount(y) ^ 0x200aa16;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = in[k];
            switch (y + z & 3) {
                case 0:
                    y = Integer.rotateRight(x, x & 0x1f) + (z - z);
                    break;
                case 1:
                    x += (z + x) * 333;
                    break;
                case 2:
                    Integer.reverseBytes(z);
                    break;
                default:
                    break;
            }
            int u = (x + y) * 997;
            // Only the byte's low five bits are used, as the rotation of y, so bytes differing
            // only in higher bits affect v equally here.
            int v = this.seed * u - Integer.rotateLeft(y, b & 0x1f);
            int shift = u & 0x1f;
            y = (u << shift ^ u - this.seed) + v;
            z = u ^ Integer.rotateRight(x, shift);
            x -= (Integer.lowestOneBit(this.seed) ^ y) + Integer.rotateLeft(x, y & 0x1f);
            out[k] = (byte) (Integer.rotateLeft(x, 18) - z ^ y);
        }
        return out;
    }

    /**
     * Forward chunking of the first 64 characters, closing a chunk when bit 2 of the mixed value
     * is zero.
     */
    public String[] splitTokens(String input) {
        int s = this.seed;
        int x = 33597370;
        int y = Integer.reverse(s) ^ 0x200a7ba;
        String text = input == null ? "" : input;
        final int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int u = y ^ ((this.seed | y) ^ y & 0x36d);
            int v = x - ((s << (x & 0x1f)) - (s - x));
            int j = 0;
            // Three rounds that grow u from v, seed and v squared.
            while (j < 3) {
                int w = u + (this.seed + v + v * v);
                u = w + (w + v) * 659;
                j++;
            }
            int[] terms = {(v + s) * 775, v >>> (s & 0x1f)};
            for (int k = 0; k < 2; k++) {
                u += terms[k] * s + ((s | s) ^ s & 0x52);
            }
            int current = this.seed;
            x = v + (u - current + (s >>> (current & 0x1f)));
            y = u - (Integer.highestOneBit(u) ^ u);
            cur.append(c);
            if (((Integer.rotateLeft(x, 10) ^ s ^ y) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Fills out with up to 32 mixed ints, then selection-sorts them, ascending or descending by
     * the flag.
     */
    public int[] selectionSortInts(int[] in, boolean descending) {
        int s = this.seed;
        int x = 33597134;
        int y = Integer.bitCount(s) ^ 0x200a6ce;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = in[idx];
            int u = s - (y + v) * 45;
            if (u - u <= 16) {
                x = x + x ^ u + v;
                u += this.seed * y + x * v;
            } else {
                y += this.seed * u - ((y | u) ^ y & 0x2d);
            }
            int w = x + (y >> (v & 0x1f));
            s = u + ((w | y) ^ w & 0x2a8);
            y -= s * s - (s - s);
            Integer.bitCount(y);
            int i2 = 0;
            while (i2 < 3) {
                s += s * s ^ (this.seed ^ s);
                i2++;
            }
            x = w + w * s;
            out[idx] = Integer.rotateLeft(x, 2) - y ^ s;
        }
        int i = 0;
        while (i < n) {
            int m = i;
            for (int t = i + 1; t < n; t++) {
                // m tracks the smallest, or in descending mode largest, value from i onward;
                // strict comparison keeps the first such position, and the swap may reorder equal
                // values, so this sort is not stable.
                if (descending ? out[t] > out[m] : out[t] < out[m]) m = t;
            }
            int tmp = out[i];
            out[i] = out[m];
            // Descending [1, 3, 2] becomes [3, 1, 2] after i = 0 and [3, 2, 1] after i = 1.
            out[m] = tmp;
            i++;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, read from last to first, into x, y and s, then packs a mix of the
     * three into the high word and x, read as unsigned, into the low word.
     */
    public long hashLongsReversed(long[] in) {
        int s = this.seed;
        int x = 33597789;
        int y = Integer.reverseBytes(s) ^ 0x200a95d;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long value = in[(n - 1) - i];
            // Each long is reduced to the xor of its two halves: 0x0000000100000002 becomes 2 ^ 1
            // = 3.
            int v = (int) (value ^ value >>> 32);
            Integer.rotateRight(x, s & 0x1f);
            int u = y - ((Integer.highestOneBit(v) ^ s) + ((s | v) ^ s & 0xd7));
            int w = this.seed;
            x = u * w ^ u + s;
            y = u & 0xd0 ^ (u | v) ^ w + s;
            int j = 0;
            while (j < 4) {
                int rot = Integer.rotateLeft(y, this.seed & 0x1f);
                y = Integer.lowestOneBit(y) ^ s ^ rot;
                s = s - j ^ y + y;
                j++;
            }
            int r = 0;
            while (r < 4) {
                int current = this.seed;
                s -= (x ^ v) + (s << (current & 0x1f));
                y -= Integer.rotateRight(s, current & 0x1f) + (Integer.bitCount(y) ^ x);
                r++;
            }
        }
        return (long) (Integer.rotateLeft(x, 27) ^ s ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Groups the first 32 elements, read from last to first, into up to 15 buckets keyed 0..14, in
     * the order buckets first appear; each stored value is the element xored with the current y,
     * not the element itself.
     */
    public Map<Integer, List<Integer>> groupReversed(int[] arr) {
        int s = this.seed;
        int x = 33597466;
        int y = Integer.reverse(s) ^ 0x200a81a;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[(n - 1) - i];
            if ((x ^ y) >= x) {
                y = s >> (y + (s + x) * 87 & 0x1f);
            } else {
                x += (x + v) * 229 ^ x * y;
            }
            int u = y - (x + y) * 825;
            s ^= u * v;
            y = u + ((s >> (this.seed & 0x1f)) - (Integer.highestOneBit(v) ^ s));
            // The masked value modulo 15 picks the bucket, so keys stay in 0..14.
            int bucket = ((Integer.rotateLeft(x, 7) ^ s ^ y) & 0x7fffffff) % 15;
            List<Integer> list = groups.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return groups;
    }

    /**
     * One output int per input element up to 32; four rounds with r = 3 down to 0 mix u with its
     * own reversal and shifted x.
     */
    public int[] mixInts(int[] in) {
        int s = this.seed;
        Integer.reverseBytes(s);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int x = 33597686;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int u = s & 0xf1 ^ (s | v);
            Integer.highestOneBit(this.seed);
            x = x - x ^ (x ^ u);
            int w = u - this.seed;
            for (int r = 3; r >= 0; r--) {
                u = u - (Integer.reverse(u) ^ x) - ((x >>> (w & 0x1f)) + (w ^ r));
            }
            s = u ^ (u >> (v & 0x1f) ^ x * v);
            out[i] = Integer.rotateLeft(x, 20) - w ^ s;
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into x, y and s, each long reduced to the xor of its
     * halves, and returns the high and low words packed as in hashLongsReversed.
     */
    public long hashLongs(long[] in) {
        int s = this.seed;
        int x = 33597969;
        int y = Integer.reverse(s) ^ 0x200aa11;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < n; i++) {
            long value = in[i];
            int v = (int) (value ^ value >>> 32);
            s += this.seed;
            int r = 3;
            do {
                x -= s ^ s;
                s -= (y >>> (y & 0x1f)) - (x ^ s);
            } while (--r > 0);
            int u = y - (s << (v & 0x1f));
            // Two rounds that add x to s and multiply by 51.
            for (int j = 0; j < 2; j++) {
                s = (s + x) * 51;
            }
            y = u + (Integer.highestOneBit(x) ^ x);
        }
        return (long) (Integer.rotateLeft(x, 23) + y ^ s) << 32 ^ x & 0xffffffffL;
    }

    /**
     * One output int per input element up to 32; the low two bits of s - seed pick one of three
     * formulas for t, with values 2 and 3 sharing the default.
     */
    public int[] scrambleInts(int[] in) {
        int s = this.seed;
        int x = 33597979;
        int y = Integer.reverse(s) ^ 0x200aa1b;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            int u = y - (Integer.rotateLeft(y, v & 0x1f) + (y + y));
            s ^= u + u;
            int w = this.seed;
            int t;
            switch (s - w & 3) {
                case 0:
                    t = u ^ x + u;
                    break;
                case 1:
                    t = u + ((w + s) * 931 - (u - v));
                    break;
                default:
                    t = u - x * x;
                    break;
            }
            int q = t - (s + x + ((x | t) ^ x & 0x13b));
            // The new y combines q, s rotated by its own low bits, and x shifted right by seed's
            // low five bits, unsigned.
            y = (q ^ ((x | q) ^ x & 0x33d) + (Integer.reverseBytes(q) ^ q)) * s ^ Integer.rotateLeft(s, s & 0x1f)
                    ^ x >>> (this.seed & 0x1f);
            x = (x + y) * 811;
            out[i] = Integer.rotateLeft(x, 12) + y ^ s;
        }
        return out;
    }

    /**
     * Same shape as prefixKeys: keys become prefix + key + hex tag, values become strings,
     * insertion order follows the input, and colliding new keys keep the later value.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String prefix) {
        int s = this.seed;
        int x = 33597775;
        int y = Integer.reverseBytes(s) ^ 0x200a94f;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Two rounds, r = 1 then 0, choosing by a signed comparison of rotated y with r.
            for (int r = 1; r >= 0; r--) {
                if (Integer.rotateRight(y, this.seed & 0x1f) <= r) {
                    y += x ^ h;
                } else {
                    x += ((s | r) ^ s & 0x22a) - (s + y) * 209;
                }
            }
            // Three rounds that either rotate and reduce y or xor it with a left-shifted x,
            // depending on a masked test of x and s.
            for (int j = 0; j < 3; j++) {
                if (((x | s) ^ x & 0x3a1) == x) {
                    y = Integer.rotateRight(y, x & 0x1f) - (y ^ x);
                } else {
                    y ^= x << (y & 0x1f);
                }
            }
            int u = (x ^ (s ^ x)) - (Integer.highestOneBit(y) ^ s);
            int w = this.seed;
            y -= s + w;
            x = u + (w + u - Integer.rotateRight(y, y & 0x1f));
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 22) + y ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Same key rule as prefixKeys and tagKeys with a lighter per-entry mix: one xor of y, one
     * rebuild of s, and one single-round branch.
     */
    public Map<String, String> labelKeys(Map<String, String> map, String prefix) {
        int s = this.seed;
        int x = 33597654;
        int y = Integer.bitCount(s) ^ 0x200a8d6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            y ^= Integer.rotateLeft(y, s & 0x1f) - (x + x);
            int u = s ^ (x ^ h) - (s - s);
            s = u - (x - u ^ x * y);
            for (int r = 0; r < 1; r++) {
                // Runs once with r = 0, so the test is x == y; when it fails, x is rebuilt from y
                // shifted by s's low bits.
                if ((x ^ r) == y) {
                    s += Integer.lowestOneBit(h) ^ s;
                } else {
                    x = (y << (s & 0x1f)) + (y >> (r & 0x1f));
                }
            }
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(x, 24) - y ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor of 1 to 128 divided by |y| + 1, after three
     * rounds reducing s by x squared and a two-bit choice among four state updates.
     */
    public double[] scaleDoublesMixed(double[] in) {
        int s = this.seed;
        int x = 33598003;
        int y = Integer.reverseBytes(s) ^ 0x200aa33;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            int shift = y & 0x1f;
            int v = (x ^ s) - Integer.rotateLeft(s, shift) - (s >> (bits & 0x1f));
            int rot = Integer.rotateRight(s, s & 0x1f);
            x = v >>> (this.seed & 0x1f) ^ rot;
            int r = 3;
            // Three rounds where s drops by x * x and x becomes the difference s - x.
            do {
                s -= x * x;
                x = s - x;
            } while (--r > 0);
            int w = this.seed;
            switch (s + w & 3) {
                case 0:
                    x = (Integer.lowestOneBit(s) ^ s) + (x << shift);
                    break;
                case 1:
                    y += (s | w) ^ s & 0x182;
                    break;
                case 2:
                    s += w + x;
                    break;
                case 3:
                    s += w * s;
                    break;
                default:
                    y -= x ^ s;
                    break;
            }
            y = x + y - (y ^ Integer.bitCount(this.seed));
            out[i] = in[i] * (((Integer.rotateLeft(x, 27) ^ s ^ y) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Returns the last index within the first 32 whose mixed value equals key, or -1.
     */
    public int searchIndex(int[] arr, int key) {
        int y = this.seed ^ key;
        int x = 33598025;
        int z = Integer.bitCount(y) ^ 0x200aa49;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = y - (this.seed + z - (v + x));
            int w = u ^ (u >> (x & 0x1f)) - (x + z) * 797;
            y = w + (z * w + (x + x));
            z = Integer.reverseBytes(z) ^ y;
            // Three rounds folding a rotated x into y while x is masked against itself.
            for (int r = 0; r < 3; r++) {
                y ^= Integer.rotateLeft(x, x & 0x1f) ^ ((y | x) ^ y & 0x385);
                x = x & 0x1f1 ^ (x | x);
            }
            if ((Integer.rotateLeft(x, 15) + z ^ y) == key) idx = i;
        }
        return idx;
    }

    /**
     * Sorts the first 32 elements into seven buckets keyed 0..6; TreeMap keeps the keys ascending,
     * while each list keeps arrival order and stores the element xored with y.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] arr) {
        int s = this.seed;
        int x = 33597603;
        int y = Integer.bitCount(s) ^ 0x200a8a3;
        final int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = y - (s * v ^ ((y | x) ^ y & 0x2e6));
            int w = s - (s + u) * 717;
            // Left shift by w's low five bits, then a signed test against 1, so a shift that sets
            // the sign bit takes the else branch.
            if (u << (w & 0x1f) > 1) {
                s = w + (this.seed + u);
            } else {
                s = this.seed * x;
            }
            y = u ^ x - u;
            int q = x ^ Integer.bitCount(x);
            for (int r = 0; r < 1; r++) {
                y = Integer.lowestOneBit(v) ^ s ^ Integer.rotateRight(s, q & 0x1f);
                s -= y ^ r;
            }
            x = q - (y - s ^ y - q);
            int bucket = ((Integer.rotateLeft(x, 28) ^ s ^ y) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Forward chunking of the first 64 characters, closing a chunk when bit 2 of the mixed value
     * is zero.
     */
    public String[] splitSegments(String input) {
        int s = this.seed;
        int x = 33597113;
        int y = Integer.reverse(s) ^ 0x200a6b9;
        String text = input == null ? "" : input;
        final int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int w = this.seed;
            int u = y ^ (x >>> (w & 0x1f)) - (s >>> (w & 0x1f));
            x += s * x;
            for (int j = 0; j < 2; j++) {
                x ^= s * s ^ x * u;
            }
            int v = s + (x + s - (u - s));
            s = v - (v + u) * 819;
            for (int r = 1; r >= 0; r--) {
                // Adding x to s can overflow, so this signed test picks the branch by the sign and
                // size of s, not a plain s > 0.
                if (s + x > x) {
                    u += (x + x) * 323;
                } else {
                    u = s + r - (x - r);
                }
            }
            y = u ^ ((x | c) ^ x & 0x91) + x * x;
            cur.append(c);
            if (((Integer.rotateLeft(x, 21) ^ s ^ y) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Forward chunking that closes a chunk when the low three bits of the mixed value are zero,
     * after four rounds updating x and four rounds updating s.
     */
    public String[] splitParts(String input) {
        int s = this.seed;
        int x = 33597800;
        int y = Integer.bitCount(s) ^ 0x200a968;
        String text = input == null ? "" : input;
        final int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt(i);
            int u = y + ((y + s) * 983 ^ s >> (this.seed & 0x1f));
            for (int j = 0; j < 4; j++) {
                int w = x ^ (s + s ^ (s ^ x));
                x = w - (w - u + (u - j));
            }
            // The four terms are fixed before the next loop, so later reassignments of s do not
            // change them.
            int[] terms = {Integer.rotateRight(s, s & 0x1f), x >> (x & 0x1f), s ^ u, x ^ c};
            for (int j = 0; j < 4; j++) {
                s = Integer.rotateLeft(x, s & 0x1f) ^ u - terms[j];
            }
            int v = u + (u + s + (u ^ c));
            y = v + (Integer.rotateRight(s, v & 0x1f) ^ v * c);
            cur.append(c);
            if (((Integer.rotateLeft(x, 31) ^ s ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Chunks the first 64 characters read from last to first, closing a chunk when the low three
     * bits of the mixed value are zero; it returns the list itself and joining it gives the
     * reversed prefix.
     */
    public List<String> chunkReversed(String input) {
        int s = this.seed;
        int x = 33597241;
        int y = Integer.bitCount(s) ^ 0x200a739;
        String text = input == null ? "" : input;
        final int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = text.charAt((n - 1) - i);
            int u;
            if ((y ^ y) <= y) {
                u = (y >> (x & 0x1f)) + (s + s) * 731;
                s ^= this.seed + u;
            } else {
                u = x - (((s | s) ^ s & 0x5b) + (y << (y & 0x1f)));
            }
            int v = s + (Integer.rotateLeft(s, s & 0x1f) + (this.seed + s) * 343);
            // Four rounds folding u, the character's bit count and v into y while u drops by a
            // multiple of v + j.
            for (int j = 0; j < 4; j++) {
                y ^= (y + u) * 279 + (Integer.bitCount(c) ^ v);
                u -= (v + j) * 113;
            }
            int w = u - v * v;
            s = v - (w ^ c);
            x = w * y;
            cur.append(c);
            if (((Integer.rotateLeft(x, 3) ^ s ^ y) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }
}
