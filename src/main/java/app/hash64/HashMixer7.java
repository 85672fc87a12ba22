/*
 * Turns arrays, strings, maps, int grids and int pairs into hashes, scrambled copies, character
 * tallies, split pieces and bucketed groups, all driven by the seed field. Each public method
 * starts a few local int registers from seed and a method-specific constant. It steps them once
 * per element it reads, with every read capped, and builds its output from those registers. No
 * method assigns either field, so calls may come in any order and this class keeps nothing between
 * calls. Reassigning the public seed changes every later result. Null arrays, strings and maps are
 * read as empty.
 */
package app.hash64;

import app.hash108.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic mixing routines driven by a fixed seed. Every routine caps
 * the amount of input it reads (32 or 64 elements, 16x16 for grids).
 */
public final class HashMixer7 {
    /**
     * Mutable and read by the methods at call time, both for starting registers and for many shift
     * and rotation distances. With the constructor's value 857311, seed & 0x1f is 31. So h >>>
     * (seed & 0x1f) leaves only the sign bit, and rotateLeft(x, seed & 0x1f) equals a right
     * rotation by one.
     */
    public int seed;
    /**
     * Fixed at construction; unlike seed it cannot be reassigned after the constructor runs.
     */
    public final long baseKey;

    /**
     * Sets the default seed and baseKey values that each newly constructed instance starts from.
     */
    public HashMixer7() {
        seed = 857311;
        baseKey = 680930193L;
    }

    /**
     * Folds up to the first 32 longs into a 64-bit hash, visiting them last to first. For a
     * 40-element array, xs[31] is mixed first and xs[0] last, and elements 32..39 are not read. A
     * null or empty array skips the loop and packs only the starting registers.
     */
    public long mixLongs(long[] xs) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int g = 680930634;
        int k = reversed ^ 0x28962d4a;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            int[] terms = new int[3];
            long v = xs[n - 1 - i];
            // XORs the high and low halves so both halves of each long reach the state. The shift
            // binds before ^, so v = 0x0000000100000002L folds to 3.
            int folded = (int) (v ^ v >>> 32);
            k += g * g;
            terms[0] = (h + h) * 411;
            terms[1] = (k + k) * 289;
            terms[2] = k - folded;
            for (int t = 0; t < 3; t++) {
                h -= k * k + terms[t] * g;
            }
            int rounds = 1;
            while (rounds-- > 0) {
                g ^= (Integer.reverseBytes(k) ^ g) - (Integer.lowestOneBit(h) ^ g);
                k += seed ^ g;
            }
            // Java gives & higher precedence than ^, so (k | folded) ^ k & 0x16 means (k | folded)
            // ^ (k & 0x16). Many expressions in this class rely on that grouping, so keep it when
            // editing.
            h = ((k | folded) ^ k & 0x16) + (g * k ^ k - g);
            g -= (h | h) ^ h & 0x2d9;
        }
        // The cast and shift put ((rotateLeft(g,15) + k) ^ h) in the high 32 bits, and g &
        // 0xffffffffL zero-extends g into the low 32 bits. The shifted value has zero low bits, so
        // the XOR acts as a concatenation. Without the mask, a negative g would sign-extend and
        // flip every high bit.
        return (long) (Integer.rotateLeft(g, 15) + k ^ h) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, in order, over 12 bins and returns the counts. Each
     * character adds a weight of 1 to 4, so the bin total lies between n and 4n for n characters
     * read. Null or empty text returns all zeros.
     */
    public int[] histogramChars(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int g = 680931102;
        int k = reversed ^ 0x28962f1e;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] bins = new int[12];
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            g = (g ^ seed * k) + (h - h);
            int round = 2;
            do {
                // The shift is evaluated before the comparison, so the test is (k << (seed &
                // 0x1f)) < round. The body runs twice, with round 2 and then 1.
                g += k << (seed & 0x1f) < round ? (k >>> (seed & 0x1f)) - Integer.rotateLeft(g, k & 0x1f)
                        : Integer.reverseBytes(g) ^ g;
            } while (--round > 0);
            // The only step where the character enters the state; the bin choice below and later
            // iterations see it through k.
            k ^= k - ch;
            h += (seed + h) * 553;
            // Masking with 0x7fffffff clears the sign bit before %, so the index is always 0..11.
            // For example, a mixed value of -1 becomes 2147483647, and 2147483647 % 12 is 7. The
            // weight (k & 3) + 1 is 1..4.
            bins[((Integer.rotateLeft(g, 15) ^ h ^ k) & 0x7fffffff) % 12] += (k & 3) + 1;
        }
        return bins;
    }

    /**
     * Returns a scrambled copy of at most the first 32 bytes, keyed by k and seed, with length
     * min(in.length, 32), or 0 for null. Each output byte depends on the byte at the same index
     * and, through h and g, on the bytes before it.
     */
    public byte[] scrambleBytes(byte[] in, int k) {
        int h = k ^ seed;
        Integer.reverseBytes(h);
        byte[] out = new byte[(in == null) ? 0 : Math.min(in.length, 32)];
        int g = 680930408;
        for (int i = 0; i < out.length; i++) {
            // The byte widens with sign extension when it meets int arithmetic, so 0xFF takes part
            // as -1, not 255.
            byte v = in[i];
            int mix = (h + g) * 149 ^ g - v;
            // Grouped as ((mix | v) ^ (mix & 0x18b)) >= 20. The comparison is signed, so any
            // result with the top bit set takes the else branch.
            if (((mix | v) ^ mix & 0x18b) >= 20) {
                h ^= Integer.rotateRight(h, v & 0x1f);
                mix -= (g >> (g & 0x1f)) - seed * mix;
            } else {
                g -= (Integer.reverse(seed) ^ g) + (mix ^ h);
            }
            int t = h + (v ^ g);
            int u = t - (mix + seed) * 409;
            h = u ^ (seed ^ u ^ (g + mix) * 957);
            // The (byte) cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(g, 24) ^ h ^ mix);
        }
        return out;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order; each key becomes
     * prefix + original key + a hex tag from the running state. String.valueOf turns a null key or
     * value into "null", and a null prefix counts as empty. The tag depends on earlier entries
     * through h and g, so reordering the input changes the keys. If two entries produce the same
     * new key, Map.put keeps the later value.
     */
    public Map<String, String> rekeyMap(Map<String, String> in, String prefix) {
        int h = seed;
        int g = 0x28962c59 ^ Integer.reverseBytes(h);
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the new empty map before any mixing.
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int k = Integer.reverse(g) ^ g;
            int m = g + (((g | h) ^ g & 8) + (Integer.reverseBytes(k) ^ g));
            for (int t = 0; t < 3; t++) {
                k += (k + h) * 911;
                h += h + k;
            }
            int step;
            // The branch compares mixed state with the key's own hashCode, so the key text decides
            // which step value is added to h.
            if (((k | h) ^ k & 0x167) <= kh) {
                k ^= (m | seed) ^ m & 0xb3;
                step = (seed | k) ^ k & 0xa6 ^ ((k | m) ^ k & 0x1ac);
            } else {
                step = (m << (kh & 0x1f)) - (m - kh);
            }
            h += step;
            g = m - ((kh | m) ^ m & 0x234);
            // Integer.toHexString reads the int as unsigned and drops leading zeros, so the tag is
            // 1 to 8 lowercase hex digits; a value of 255 appends "ff" and -1 appends "ffffffff".
            String nk = p + key + Integer.toHexString(Integer.rotateLeft(k, 28) + g ^ h);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns one printable character per input character for the first 64, reading from the end.
     * Output length is min(length, 64), and output position i corresponds to input position n-1-i.
     */
    public String scrambleString(String s) {
        int h = seed;
        Integer.reverse(h);
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        int g = 680930370;
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            int d = g - seed;
            int m = d - (h + d) * 521;
            for (int round = 0; round < 3; round++) {
                // The three rounds each either shrink m or push m into g, depending on a signed
                // comparison of bitCount(seed) ^ g with g.
                if ((Integer.bitCount(seed) ^ g) < g) {
                    m -= seed + m ^ m * seed;
                } else {
                    g += Integer.rotateLeft(m, m & 0x1f) + (g + m);
                }
            }
            g -= h - h + (g ^ g);
            int k = 4;
            do {
                // The character affects m only on the path where h + m is at least 14 in that
                // pass.
                if (h + m >= 14) {
                    m ^= Integer.rotateLeft(h, g & 0x1f) ^ (g ^ ch);
                } else {
                    h = ((g | k) ^ g & 0x50) - (h >>> (h & 0x1f));
                }
            } while (--k > 0);
            // & 0x3f gives 0..63 and + 32 moves it to 32..95, so every output character lies
            // between space and underscore in ASCII.
            sb.append((char) (((Integer.rotateLeft(g, 28) ^ h ^ m) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns the first 32 values, each multiplied by (f + 1) / (|k| + 1) with f in 0..127 taken
     * from the state. The denominator is at least 1, so there is no division by zero and |out[i]|
     * is at most 128 * |xs[i]|. The factor is positive, so zero stays zero, NaN stays NaN and an
     * infinity keeps its sign.
     */
    public double[] scaleDoubles(double[] xs) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int g = 680930528;
        int k = reversed ^ 0x28962ce0;
        double[] out = new double[(xs == null) ? 0 : Math.min(xs.length, 32)];
        for (int i = 0; i < out.length; i++) {
            Double.doubleToLongBits(xs[i]);
            int t = h ^ h + h;
            Integer.rotateLeft(t, g & 0x1f);
            h = t - (t ^ seed);
            // Grouped as (h ^ h) > k; the left side is h XOR h, and the comparison is signed.
            if ((h ^ h) > k) {
                h = seed + k;
            } else {
                k -= (seed + k) * 241;
            }
            g = (k + h) * 575;
            int round = 2;
            do {
                if ((Integer.bitCount(k) ^ h) > k) {
                    // With the default seed this adds k rotated right by one bit, because the left
                    // rotation distance is 31.
                    k += Integer.rotateLeft(k, seed & 0x1f);
                } else {
                    g += h - seed;
                }
            } while (--round > 0);
            // Math.abs runs after the cast to double, so k = Integer.MIN_VALUE yields 2147483648.0
            // instead of staying negative as an int would.
            out[i] = xs[i] * (((Integer.rotateLeft(g, 31) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int in constant time. a and b first meet as a ^ b, but a also
     * sets the shift distance of m, so swapping the arguments generally changes the result.
     */
    public int mixPair(int a, int b) {
        int v = b ^ a ^ seed;
        int h = Integer.reverseBytes(v) ^ 0x28962e38;
        int g = 680930872 - (v + h + (h - seed));
        int m = h - (g << (a & 0x1f));
        int rounds = 2;
        // The post-decrement in the test runs the body with rounds 1 and then 0, and that value
        // feeds the comparison.
        while (rounds-- > 0) {
            if ((m + rounds) * 525 >= g) {
                g = Integer.rotateLeft(g, g & 0x1f);
            } else {
                g *= v;
            }
        }
        int t = g * m - (m - seed) ^ m;
        // Precedence adds the rotated value to t before the XOR, so the return is v ^
        // (rotateLeft(...) + t).
        return v ^ Integer.rotateLeft(g - Integer.rotateLeft(g, t & 0x1f), 14) + t;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed text plus a hex tag from the
     * state; null elements count as empty text with hashCode 0. The tag depends on earlier
     * elements through g and h, so one string can be counted under different keys at different
     * positions. The first time a key appears fixes its place in the map's order.
     */
    public Map<String, Integer> countStrings(String[] in) {
        int h = seed;
        Integer.reverseBytes(h);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        int g = 680930812;
        for (int i = 0; i < n; i++) {
            String v = in[i];
            int vh = (v == null) ? 0 : v.hashCode();
            int acc = g + vh - g * g;
            int bits = Integer.bitCount(vh) ^ h;
            int diff = g - vh;
            int t = h - (bits + diff);
            for (int r = 0; r < 3; r++) {
                acc += seed + acc;
            }
            g ^= t ^ Integer.reverse(seed) ^ diff;
            int rounds = 2;
            while (rounds-- > 0) {
            }
            h = (acc + g) * 875 + vh * g;
            // & 0x1f limits the tag to 0..31, so toHexString appends "0" up to "1f", one or two
            // digits.
            String k = ((v == null) ? "" : v.trim())
                    + Integer.toHexString((Integer.rotateLeft(g, 13) ^ h ^ acc) & 0x1f);
            Integer c = out.get(k);
            // A new key stores 1; a key seen again has its stored count raised by one.
            out.put(k, (c == null) ? 1 : (c + 1));
        }
        return out;
    }

    /**
     * Combines a, b and seed into one int in constant time, with no loop that depends on the
     * inputs.
     */
    public int combineInts(int a, int b) {
        int p = b ^ a ^ seed;
        int h = Integer.reverseBytes(p) ^ 0x28962dd5;
        int q = 680930773 + ((p ^ a) - Integer.rotateLeft(h, p & 0x1f));
        int r = p ^ ((h | p) ^ h & 0x1cd) - (q - p);
        int s = a * h ^ (q + q) * 955 - (Integer.reverse(a) ^ r);
        int t = r ^ (r ^ r);
        int round = 2;
        do {
            // The shift binds before >, so the test is (t << (seed & 0x1f)) > s. The do-while body
            // runs exactly twice.
            if (t << (seed & 0x1f) > s) {
                s += seed + h ^ (s + seed) * 31;
            } else {
                t += h >> (h & 0x1f);
            }
        } while (--round > 0);
        return Integer.rotateLeft(s, 2) - h ^ t;
    }

    /**
     * Splits the first 64 characters into pieces while walking from the end, with cut points
     * chosen by the state. Each piece holds its characters in reverse, and the pieces joined in
     * order spell the reversed prefix; for "abc" they spell "cba". A piece is never empty, because
     * a cut comes only after an append. Null or empty text yields an empty array.
     */
    public String[] splitTokens(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int g = 680930340;
        int k = bits ^ 0x28962c24;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            // The low two bits of k + ch pick one of four register updates, so each character also
            // chooses which register changes first.
            switch ((k + ch) & 3) {
                case 0:
                    h ^= Integer.reverse(h) ^ h;
                    break;
                case 1:
                    g = Integer.rotateLeft(k, h & 0x1f);
                    break;
                case 2:
                    k = k * g + (g ^ ch);
                    break;
                default:
                    h -= (g + ch) * 655;
                    break;
            }
            g -= g - seed ^ Integer.rotateLeft(g, h & 0x1f);
            int term = h - (Integer.rotateLeft(k, k & 0x1f) - (h + k) * 261);
            int round = 2;
            do {
                if ((g ^ k) <= term) {
                    term -= term ^ ch;
                } else {
                    term ^= (term + term) * 897 + (k >> (seed & 0x1f));
                }
            } while (--round > 0);
            int t = term + (g - term - (term + k));
            h = t + (Integer.rotateLeft(t, g & 0x1f) ^ t - g);
            cur.append(ch);
            // A piece ends when bit 1 of the mixed value is zero; later characters start a fresh
            // piece.
            if (((Integer.rotateLeft(g, 14) + k ^ h) & 2) == 0) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        // Flushes the trailing piece when the last characters read did not end in a cut.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Encodes the first 64 characters, read last to first, into as many characters in the range
     * 32..95. Each output character depends on the current character and, through g, h and k, on
     * every character read before it.
     */
    public String encodeText(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int g = 680930928;
        int k = reversed ^ 0x28962e70;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // The char widens to its unsigned UTF-16 value, and ch * g is XORed with (bitCount(k)
            // ^ k) before the sum is added to g.
            g += x.charAt(n - 1 - i) * g ^ (Integer.bitCount(k) ^ k);
            int m = k - (seed + g + (k - h));
            for (int t = 0; t < 3; t++) {
                if ((m ^ g) <= h) {
                    m += h + g + ((h | g) ^ h & 0x254);
                } else {
                    h = m - h;
                }
            }
            // The two subtrahends are built after h is updated, so ks[1] sees the new h. They are
            // applied to k in order, with g and h fixed during that loop.
            int[] ks = new int[2];
            k = Integer.rotateRight(m, seed & 0x1f) ^ (m ^ m);
            h -= h * k - (h ^ k);
            ks[0] = seed ^ g;
            ks[1] = (h + g) * 793;
            for (int t = 0; t < 2; t++) {
                k -= ks[t] * g + (seed ^ h);
            }
            sb.append((char) (((Integer.rotateLeft(g, 30) - k ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the same reverse-walk splitting as splitTokens with a different state update. A cut
     * happens when the low three bits of the mixed value are all zero.
     */
    public String[] splitChunks(String s) {
        int h = seed;
        int g = 0x28962c68 ^ Integer.bitCount(h);
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            // reverseBytes moves the 16-bit char into the upper two bytes; 'A' (0x41) becomes
            // 0x41000000, so the character first lands in the high bits of m.
            int m = Integer.reverseBytes(ch) ^ h ^ g * g;
            if (Integer.rotateLeft(h, seed & 0x1f) > h) {
                m += m ^ h;
            } else {
                h += (Integer.bitCount(g) ^ m) - h * h;
            }
            g = Integer.rotateLeft(h, h & 0x1f) ^ m >> (seed & 0x1f);
            cur.append(ch);
            boolean cut = ((Integer.rotateLeft(m, 26) ^ h ^ g) & 7) == 0;
            if (cut) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Folds a, b and seed into one int in constant time. The opening if compares only constants
     * and seed, so for a given seed every call takes the same branch whatever a and b are.
     */
    public int foldInts(int a, int b) {
        int v = b ^ a ^ seed;
        int reversed = Integer.reverse(v);
        int g = 680930818;
        int shift = v & 0x1f;
        int h = reversed ^ 0x28962e02 ^ v >> shift;
        if (((0x28962e02 | seed) ^ 0x202) < 680930818) {
            g = 0x28962e02 ^ seed * v;
        } else {
            h ^= (seed | h) ^ h & 0xfb;
        }
        int t = h - g ^ (g ^ g);
        int u = v ^ (Integer.rotateRight(g, shift) ^ (seed ^ g));
        int tShift = t & 0x1f;
        // The low two bits of t rotated by its own low five bits choose one of four final changes,
        // to g or to u.
        switch (Integer.rotateLeft(t, tShift) & 3) {
            case 0: g = (g << tShift) + (a + u) * 965; break;
            case 1: g -= Integer.rotateRight(t, g & 0x1f); break;
            case 2: u ^= (u | u) ^ u & 0x221; break;
            default: u += Integer.rotateLeft(g, a & 0x1f); break;
        }
        // rotateLeft(g, 4) - t is formed first and then XORed with u.
        return Integer.rotateLeft(g, 4) - t ^ u;
    }

    /**
     * Splits the first 64 characters, in forward order, into a new list of pieces. A cut happens
     * when bit 2 of the mixed value is zero, so the pieces joined in order give back the prefix
     * unchanged; null or empty text gives an empty list.
     */
    public List<String> splitToList(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int g = 680931021;
        int k = swapped ^ 0x28962ecd;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            g = (Integer.bitCount(g) ^ k) + (k ^ k);
            Integer.reverseBytes(g);
            for (int t = 0; t < 2; t++) {
                h ^= (k + seed) * 289 - Integer.rotateRight(h, seed & 0x1f);
            }
            int rounds = 1;
            // A single pass: rounds is 1 at the test and 0 inside the body.
            while (rounds-- > 0) {
                h += (k | ch) ^ k & 0x8c;
                g -= Integer.lowestOneBit(h) ^ k;
            }
            k = (Integer.reverse(seed) ^ h) + Integer.rotateLeft(h, seed & 0x1f);
            cur.append(ch);
            boolean cut = ((Integer.rotateLeft(g, 17) - k ^ h) & 4) == 0;
            if (cut) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte at the same index under key k. The m, h
     * and g registers carry from byte to byte, so each output also depends on the earlier bytes.
     */
    public byte[] mixBytes(byte[] in, int k) {
        int h = k ^ seed;
        int swapped = Integer.reverseBytes(h);
        int g = 680930265;
        int m = swapped ^ 0x28962bd9;
        byte[] out = new byte[(in == null) ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = in[i];
            // Grouped as m + (((m | g) ^ (m & 0x3c6)) - ((m | m) ^ (m & 0x7e))), using the &
            // before ^ rule.
            int t = m + (((m | g) ^ m & 0x3c6) - ((m | m) ^ m & 0x7e));
            m = t ^ ((t | t) ^ t & 0x165) ^ Integer.rotateLeft(g, 1);
            int u = g + ((h | g) ^ h & 0x1de);
            h -= (Integer.highestOneBit(h) ^ h) - (seed ^ h);
            g = u + ((Integer.highestOneBit(v) ^ h) + (m + m));
            out[i] = (byte) (Integer.rotateLeft(g, 28) ^ h ^ m);
        }
        return out;
    }

    /**
     * Maps each of the first 32 ints to one output int. h carries from element to element while g
     * keeps its starting value for the whole call.
     */
    public int[] mixInts(int[] in) {
        int h = seed;
        int g = 0x28962bbf ^ Integer.bitCount(h);
        int[] out = new int[(in == null) ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = in[i];
            int m = Integer.rotateRight(g, h & 0x1f) - (Integer.highestOneBit(v) ^ h);
            int t = h ^ (h + m) * 747;
            int rounds = 2;
            while (rounds-- > 0) {
                m = m - (((g | t) ^ g & 0x52) + g * g) ^ Integer.bitCount(g);
            }
            // Grouped as t + (((g | v) ^ (g & 0x1aa)) - g * t); the multiplication wraps on
            // overflow.
            int u = t + (((g | v) ^ g & 0x1aa) - g * t);
            if (g * seed == m) {
                int w = m ^ m >>> (seed & 0x1f);
                m = w ^ (v + w) * 271;
            } else {
                u ^= g >> (g & 0x1f);
            }
            // Subtraction binds tighter than ^, so the last term is u - m, and h becomes u ^
            // (reverse(seed) ^ g ^ (u - m)).
            h = u ^ (Integer.reverse(seed) ^ g ^ u - m);
            out[i] = Integer.rotateLeft(m, 9) + g ^ h;
        }
        return out;
    }

    /**
     * Tallies the first 64 characters into 16 buckets. Each character adds 1..4 at an index from 0
     * to 15 chosen by the state after that character.
     */
    public int[] hashBuckets(String s) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int g = 680930534;
        int k = swapped ^ 0x28962ce6;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] b = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            h ^= (g + k) * 679 ^ (g ^ g);
            g = (g ^ Integer.lowestOneBit(g)) + (k + k) * 777;
            int t = Integer.highestOneBit(ch) ^ h;
            k -= t ^ (h ^ seed);
            int sq = k * k;
            // k * k wraps, so sq can be negative, and then the sq <= ch branch is taken even for a
            // large k.
            if (sq <= ch) {
                k -= (g ^ h) - sq;
                h += g << (k & 0x1f) ^ k - seed;
            } else {
                g ^= g - ch + Integer.rotateLeft(k, g & 0x1f);
            }
            // The do-while runs its body four times, with round 4, 3, 2 and 1.
            int round = 4;
            do {
                h += k ^ g;
                g += g - k + ((g | g) ^ g & 0x27d);
            } while (--round > 0);
            b[((Integer.rotateLeft(g, 25) ^ h ^ k) & 0x7fffffff) % 16] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Generates min(max(n, 0), 64) longs from seed and n alone; n = 100 gives 64 values and n = -5
     * gives an empty list. Each value packs the mixed high word with g in the low word, in the
     * same layout as mixLongs returns.
     */
    public List<Long> expandLongs(int n) {
        int h = seed ^ n;
        int bits = Integer.bitCount(h);
        int g = 680930509;
        int k = bits ^ 0x28962ccd;
        List<Long> out = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            // The update is chosen from h and the loop index, so the branch sequence changes with
            // both n and position.
            switch ((h - i) & 3) {
                case 0: g ^= g - i + ((k | g) ^ k & 0x16f); break;
                case 1: g += (h + i) * 753; break;
                case 2: h ^= (h + g) * 669; break;
                default: g -= Integer.highestOneBit(i) ^ k; break;
            }
            int t = g ^ ((k | k) ^ k & 0x2d3 ^ (Integer.highestOneBit(i) ^ g));
            int u = k - (k * k + ((k | seed) ^ k & 0x76));
            g = t + (t + i);
            k = u - ((u | i) ^ u & 0x3d8 ^ u >>> (seed & 0x1f));
            out.add((long) (Integer.rotateLeft(g, 18) ^ h ^ k) << 32 ^ g & 0xffffffffL);
        }
        return out;
    }

    /**
     * Mixes x with seed in constant time. Since - binds tighter than ^, the return is (x * r) ^
     * (rotateLeft(680930439, 9) - r).
     */
    public int mixSeed(int x) {
        int h = seed ^ x;
        int r = Integer.reverse(h) ^ 0x28962c87;
        Integer.rotateRight(r, h & 0x1f);
        for (int t = 0; t < 2; t++) {
        }
        Integer.bitCount(680930439);
        return x * r ^ Integer.rotateLeft(680930439, 9) - r;
    }

    /**
     * Groups the first 32 ints into at most three lists keyed 0..2. A list is created on first
     * use, so keys appear in first-use order and an unused bucket has no key. Each list stores x ^
     * k, with k as it stands after that element's mixing, not x itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] a) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int g = 680930337;
        int k = reversed ^ 0x28962c21;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t = h + (h + x);
            k += t + g;
            h = t + Integer.rotateLeft(k, seed & 0x1f);
            switch ((g ^ h) & 3) {
                case 0: g -= seed ^ k; break;
                case 1: h ^= (Integer.lowestOneBit(seed) ^ k) + (seed + g) * 149; break;
                case 2: k = Integer.highestOneBit(h) ^ g ^ (Integer.lowestOneBit(seed) ^ g); break;
                default: h -= Integer.reverse(seed) ^ k; break;
            }
            g ^= seed * g;
            // Clearing the sign bit before % 3 keeps the key at 0, 1 or 2.
            int b = ((Integer.rotateLeft(g, 7) - k ^ h) & 0x7fffffff) % 3;
            List<Integer> bucket = m.get(b);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                m.put(b, bucket);
            }
            bucket.add(x ^ k);
        }
        return m;
    }

    /**
     * Builds a new HashMixer9 on each call and passes k to mixOneA. Only the bit count of that
     * result XOR seed is used here, a value from 0 to 32.
     */
    public int shuffleBits(int k) {
        int p = Integer.bitCount(new HashMixer9().mixOneA(k) ^ seed) ^ 0x28962edb;
        int h = (seed + 680931035) * 505 + 1361862070;
        int r = Integer.rotateLeft(680931035, p & 0x1f) - (p + 680931035);
        int zero = r - r;
        for (int i = 0; i < 2; i++) {
            // seed and h set the shift, and the shift is arithmetic, so a negative h adds a
            // negative term.
            h += (h >> (seed & 0x1f)) - (h ^ 0x28962edb);
        }
        int mix = h ^ ((r | h) ^ r & 0xcd ^ Integer.rotateLeft(h, seed & 0x1f));
        return Integer.rotateLeft(zero ^ 0x28962edb, 4) ^ mix ^ r;
    }

    /**
     * Splits the first 64 characters, in forward order, cutting when bit 1 of the mixed value is
     * zero. The pieces joined in order give back the prefix.
     */
    public String[] splitWords(String s) {
        int h = seed;
        int g = Integer.bitCount(h) ^ 0x28962c18;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(i);
            h = h + ((seed | h) ^ h & 0x2bc) + g;
            for (int t = 0; t < 3; t++) {
                // Compares seed + h with the loop counter 0..2, so the else branch runs only when
                // that sum equals the current t exactly.
                if (seed + h != t) {
                    h ^= Integer.reverse(ch) ^ g ^ g - g;
                } else {
                    h += 680930328 + t;
                }
            }
            g = g + (g + ch + (g - seed)) ^ ((h | 0x28962c18) ^ h & 0x165) - (680930328 + h)
                    ^ Integer.rotateLeft(680930328, ch & 0x1f);
            cur.append(ch);
            boolean cut = ((Integer.rotateLeft(680930328, 12) - g ^ h) & 2) == 0;
            if (cut) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Splits the first 64 characters while walking from the end, cutting when the low two bits of
     * the mixed value are zero. As in splitTokens, each chunk holds its characters in reverse.
     */
    public List<String> chunkText(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int g = 680930485;
        int k = bits ^ 0x28962cb5;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            k = k - (Integer.rotateRight(h, h & 0x1f) - (g ^ k)) + h * h;
            g = Integer.bitCount(seed) ^ h;
            // Signed wrapping arithmetic means any sum that overflows to a negative value also
            // takes the first branch.
            if (k + seed < 23) {
                int t = Integer.rotateRight(h, seed & 0x1f) - k * g;
                h = t ^ t << (k & 0x1f);
            } else {
                k -= g + ch;
            }
            cur.append(ch);
            boolean cut = ((Integer.rotateLeft(g, 30) - k ^ h) & 3) == 0;
            if (cut) {
                out.add(cur.toString());
                cur.setLength(0);
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Combines a and b into a long from mixed registers and the greatest common divisor of two
     * positive numbers derived from a, b and the state.
     */
    public long pairHash(int a, int b) {
        int swapped = Integer.reverseBytes(a ^ b ^ seed);
        int g = 680930803;
        int p = swapped ^ 0x28962df3;
        int q = 680930803 - p;
        int r = p - (q >>> (q & 0x1f));
        int rounds = 2;
        while (rounds-- > 0) {
            // Post-decrement runs the loop with rounds 1 and then 0. Each pass subtracts one of
            // two values from q, chosen by a signed comparison with rounds.
            q -= ((r | 0x28962df3) ^ r & 0x24f) < rounds ? (r | r) ^ r & 0x231 : q ^ rounds;
        }
        int s = r - (q ^ a);
        int t;
        if (680930803 + q <= s) {
            t = s - q * s;
            g = 0x28962df3 ^ ((t | 0x28962df3) ^ t & 0x2a2) + (q >> (q & 0x1f));
        } else {
            t = s + (Integer.rotateRight(q, a & 0x1f) ^ (seed ^ s));
        }
        // Math.abs on the widened int cannot overflow; for Integer.MIN_VALUE it gives 2147483648.
        // So x and y are both at least 1, y is nonzero on entry and the final x is positive.
        long x = Math.abs((long) a) + (q & 0xff) + 1L;
        long y = Math.abs((long) b) + (g & 0xff) + 1L;
        // Euclid's algorithm: x ends up as the greatest common divisor
        while (y != 0L) {
            // For example, with x = 12 and y = 18: rem 12 gives (18, 12), rem 6 gives (12, 6), and
            // rem 0 gives (6, 0), leaving x = 6.
            long rem = x % y;
            x = y;
            y = rem;
        }
        // The int expression q ^ (rotateLeft(g,19) - t) is sign-extended to long before the XOR,
        // so a negative value flips all 32 high bits of the divisor.
        return x ^ (q ^ Integer.rotateLeft(g, 19) - t);
    }

    /**
     * Counts the first 32 strings under trimmed text plus a one- or two-digit hex tag (0..1f) from
     * the state after each element. Null elements count as empty text, and repeats add one to the
     * existing count.
     */
    public Map<String, Integer> countTokens(String[] in) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int g = 680931105;
        int k = reversed ^ 0x28962f21;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = in[i];
            int vh = (v == null) ? 0 : v.hashCode();
            int t = (k ^ g) - (k + h) * 557;
            int u = (h | vh) ^ h & 0xba ^ h - t ^ t;
            int rounds = 2;
            while (rounds-- > 0) {
                // The post-decrement gives rounds 1 and then 0 inside the body, and (h | rounds)
                // picks up that value.
                g = g - ((g + g) * 989 + (seed ^ h)) ^ (Integer.bitCount(h) ^ h) + ((h | rounds) ^ h & 0x224);
            }
            h = g * seed;
            k = u ^ u >>> (seed & 0x1f);
            String key = ((v == null) ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(g, 17) + k ^ h) & 0x1f);
            Integer c = out.get(key);
            out.put(key, (c == null) ? 1 : (c + 1));
        }
        return out;
    }

    /**
     * Produces running values over the first 32 ints. Each step builds a packed 64-bit word and
     * subtracts it from acc, so out[0] is the first word negated. out[i-1] - out[i] is step i's
     * word, modulo 2^64.
     */
    public long[] deriveLongs(int[] a) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int g = 680930225;
        int k = swapped ^ 0x28962bb1;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = a[i];
            g += k * k + ((k | k) ^ k & 0x394);
            k = (h + h) * 297 - (k >> (g & 0x1f));
            for (int t = 0; t < 2; t++) {
                int u = g ^ (Integer.highestOneBit(k) ^ k);
                g = u + ((seed + u) * 669 + (u ^ t));
            }
            h = h ^ (g + h ^ (Integer.lowestOneBit(h) ^ h)) ^ k + g;
            // & binds after *, so the low two bits of g * k choose the branch; values 2 and 3 both
            // go to default.
            switch (g * k & 3) {
                case 0:
                    k -= Integer.bitCount(seed) ^ h ^ v + k;
                    break;
                case 1:
                    g = (seed | h) ^ h & 0x9a ^ v + k;
                    break;
                default:
                    g += ((g | g) ^ g & 0x71) + Integer.rotateLeft(k, v & 0x1f);
                    break;
            }
            acc -= (long) (Integer.rotateLeft(g, 19) + k ^ h) << 32 ^ g & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, in order, under key k and seed into one int; null text is
     * read as empty.
     */
    public int hashStringSeeded(String s, int k) {
        int h = k ^ seed;
        int bits = Integer.bitCount(h);
        int g = 680930844;
        int m = bits ^ 0x28962e1c;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        for (int j = 0; j < n; j++) {
            char ch = x.charAt(j);
            int carry = m + h;
            // Four rounds per character feed ch into h and h into g, so each character reaches
            // both registers before m is updated.
            for (int t = 0; t < 4; t++) {
                h += (h + ch) * 683;
                g ^= (h + g) * 891;
            }
            // carry holds m + h from before the rounds, so the new m blends that old sum with the
            // post-round h and g.
            m = carry + (h ^ g ^ h + carry);
            g -= (Integer.highestOneBit(m) ^ h) + (g - g);
            h = h * m ^ g + ch;
            switch (m * m & 3) {
                case 0:
                    m -= (g + g) * 121 - Integer.rotateLeft(m, seed & 0x1f);
                    break;
                case 1:
                    m = (m | g) ^ g & 0x185;
                    break;
                case 2:
                    m -= g ^ m;
                    break;
                default:
                    g ^= ch ^ h ^ ((h | ch) ^ h & 0x37e);
                    break;
            }
        }
        return Integer.rotateLeft(g, 7) ^ h ^ m;
    }

    /**
     * Mixes a single int with seed in constant time. The low two bits of a rotated r choose one of
     * three adjustments; values 2 and 3 share default.
     */
    public int mixSingle(int a) {
        int h = seed ^ a;
        int r = Integer.reverse(h) ^ 0x28962d09;
        int i = 680930569 + (r + a) * 157;
        switch (Integer.rotateRight(r, i & 0x1f) & 3) {
            case 0:
                r -= Integer.rotateLeft(i, h & 0x1f);
                break;
            case 1:
                i -= seed ^ i;
                break;
            default:
                i ^= (Integer.reverse(r) ^ h) - (r + h) * 83;
                break;
        }
        int m = r - (r - h) + (Integer.highestOneBit(a) ^ h);
        int t = i + (i * m + (h >>> (seed & 0x1f)));
        // ((h + t) * 293 + (t ^ h)) is rotated left by 2, then m is added, and that sum is XORed
        // with h.
        return Integer.rotateLeft((h + t) * 293 + (t ^ h), 2) + m ^ h;
    }

    /**
     * Combines a, b and seed in constant time. Three rounds each lower r or rotate h, chosen by
     * comparing h shifted right by seed & 0x1f with v.
     */
    public int combinePair(int a, int b) {
        int h = b ^ a ^ seed;
        int r = Integer.reverse(h) ^ 0x28962bff;
        int v = 680930303 - ((680930303 >> (a & 0x1f)) + (r - h));
        for (int i = 0; i < 3; i++) {
            // The shift is arithmetic, so a negative h stays negative and compares below any
            // non-negative v.
            if (h >> (seed & 0x1f) >= v) {
                r -= Integer.highestOneBit(v) ^ v;
            } else {
                h ^= Integer.rotateLeft(h, r & 0x1f);
            }
        }
        int m = v + (Integer.rotateLeft(r, v & 0x1f) + (h + v) * 275) ^ (Integer.bitCount(seed) ^ r);
        int u;
        // m * h wraps, so a product that overflows to a negative value takes the else branch.
        if (m * h > 24) {
            u = h - ((r + r) * 47 - (m + seed));
            r -= (seed + r) * 223 - (a + m);
        } else {
            u = h + (Integer.bitCount(h) ^ m);
        }
        int w = r + (r ^ m);
        int z = (u + w) * 179;
        return Integer.rotateLeft(m, 30) ^ z ^ w;
    }

    /**
     * Blends a, b and seed into one int in constant time; a sets the shift used both for v and for
     * the final rotation of m.
     */
    public int blendPair(int a, int b) {
        int h = b ^ a ^ seed;
        int r = Integer.reverse(h) ^ 0x28962db0;
        int m = h ^ (r * h ^ h << (r & 0x1f));
        int shift = a & 0x1f;
        int v = r + ((680930736 << shift) - (m - m));
        int u = 680930736 + ((Integer.reverseBytes(v) ^ m) - (m ^ 0x28962db0));
        for (int i = 0; i < 3; i++) {
            // An arithmetic right shift never makes a non-negative v or -1 larger. So only a v
            // below -1 with a nonzero shift takes the first branch; for example, -2 >> 1 is -1,
            // which is greater than -2.
            if (v >> (m & 0x1f) > v) {
                v = v + seed ^ seed + m;
            } else {
                u += v;
            }
        }
        int w = v >> shift ^ Integer.rotateRight(m, shift);
        return m ^ Integer.rotateLeft(u, 2) + w;
    }

    /**
     * Folds a, b and seed in constant time; r is fixed after its setup, and v and h are rebuilt
     * from it over three rounds.
     */
    public int foldPair(int a, int b) {
        int h = b ^ a ^ seed;
        int swapped = Integer.reverseBytes(h);
        int v = 680930197;
        int r = swapped ^ 0x28962b95;
        int rounds = 3;
        while (rounds-- > 0) {
            v = (r | h) ^ r & 0x342;
            // The decrement in the test gives rounds 2, 1 and 0 here, whose bit counts are 1, 1
            // and 0.
            h ^= Integer.bitCount(rounds) ^ r;
        }
        int m = r - (v + h);
        // Grouped as (h + rotateLeft(m, ...)) ^ (rotateLeft(v, 19) + ((v - a) ^ m)).
        return h + Integer.rotateLeft(m, seed & 0x1f) ^ Integer.rotateLeft(v, 19) + (v - a ^ m);
    }

    /**
     * Scales the first 32 doubles by (f + 1) / (|k| + 1), as scaleDoubles does. The low five bits
     * of each value's IEEE bit pattern set the rotation distance applied to k; for 1.0 the low 32
     * bits are zero, so the distance is 0.
     */
    public double[] transformDoubles(double[] a) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int g = 680931096;
        int k = reversed ^ 0x28962f18;
        double[] out = new double[(a == null) ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            g += h + k + h * k;
            int m = h * g;
            int rounds = 4;
            while (rounds-- > 0) {
                m -= Integer.rotateLeft(k, bits & 0x1f);
                g += k >> (rounds & 0x1f);
            }
            Integer.lowestOneBit(seed);
            for (int t = 0; t < 4; t++) {
                k = k * m + Integer.rotateLeft(g, g & 0x1f);
            }
            h = m ^ m + g;
            out[i] = a[i] * (((Integer.rotateLeft(g, 8) + k ^ h) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Keeps an XOR prefix of packed words. out[0] is the first word itself because acc starts at
     * 0, and out[i] ^ out[i-1] gives back step i's word.
     */
    public long[] accumulateLongs(int[] a) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int g = 680930933;
        int k = swapped ^ 0x28962e75;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            k -= (k | seed) ^ k & 0x33f;
            int s = g - seed;
            if (s - s == h) {
                s ^= Integer.rotateLeft(h, s & 0x1f);
                k += s >>> (x & 0x1f);
            } else {
                h ^= h ^ h;
            }
            g = s - k;
            // The low two bits of h ^ k pick one of four updates. The braces around case 1 limit
            // the temporary p to that case.
            switch ((h ^ k) & 3) {
                case 0:
                    g ^= (Integer.bitCount(k) ^ g) + ((g | k) ^ g & 4);
                    break;
                case 1: {
                    int p = k | g;
                    h ^= (k & 0x11c ^ p) - (p ^ k & 0xc1);
                    break;
                }
                case 2:
                    k ^= h + x - ((x | h) ^ h & 0xcc);
                    break;
                default:
                    h += Integer.rotateRight(g, g & 0x1f);
                    break;
            }
            acc ^= (long) (Integer.rotateLeft(g, 17) ^ h ^ k) << 32 ^ g & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to the top-left 16 x 16 block of a possibly jagged matrix, row by row and left to
     * right. Null rows are skipped, a short row adds only its own elements, and the final
     * registers are packed as in mixLongs.
     */
    public long hashMatrix(int[][] m) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int g = 680930694;
        int k = reversed ^ 0x28962d86;
        int p = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < p; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int q = Math.min(row.length, 16);
            for (int j = 0; j < q; j++) {
                int e = m[i][j];
                // The element enters as e * k, which wraps on overflow; the inner term groups as
                // (h | k) ^ (h & 0x305).
                int t = h - ((k >> (k & 0x1f)) - ((h | k) ^ h & 0x305)) - (Integer.highestOneBit(g) ^ k)
                        - e * k;
                Integer.lowestOneBit(seed);
                for (int r = 0; r < 3; r++) {
                    g = (k + k) * 445;
                }
                int u = (t + g) * 99;
                for (int r = 0; r < 3; r++) {
                    // u + r != r holds exactly when u is nonzero, so u = 0 sends all three rounds
                    // to the else branch.
                    if (u + r != r) {
                        k += (k + g) * 61;
                    } else {
                        g += k + r + ((seed | g) ^ g & 0x215);
                    }
                }
                h = u ^ u + k + (g - g);
            }
        }
        return (long) (Integer.rotateLeft(g, 13) + k ^ h) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 ints to one output int. h and g carry between elements, so each
     * output depends on the earlier inputs as well.
     */
    public int[] transformInts(int[] a) {
        int h = seed;
        int g = 0x28962dc9 ^ Integer.reverseBytes(h);
        int[] out = new int[(a == null) ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int[] terms = new int[2];
            int v = a[i];
            int acc = h ^ h;
            terms[0] = g ^ v;
            terms[1] = acc;
            for (int t = 0; t < 2; t++) {
                acc += Integer.rotateRight(h, terms[t] & 0x1f);
            }
            g -= acc - seed;
            int m = v + acc ^ (Integer.highestOneBit(acc) ^ h) ^ acc;
            int mix;
            // Signed comparison: any m ^ h with the top bit set takes the else branch.
            if ((m ^ h) > 30) {
                mix = h >>> (h & 0x1f);
                h -= seed * h;
            } else {
                mix = m + ((seed + h) * 223 ^ g - h);
            }
            out[i] = Integer.rotateLeft(mix, 8) + g ^ h;
        }
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and tallies each into one of 10 slots with
     * a weight of 1..4. The index is kept in 0..9 by clearing the sign bit before % 10.
     */
    public int[] hashToSlots(String s) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int g = 680930313;
        int k = bits ^ 0x28962c09;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] slots = new int[10];
        for (int i = n - 1; i >= 0; i--) {
            char ch = x.charAt(i);
            int t = g + Integer.rotateRight(k, seed & 0x1f);
            h -= (t + t) * 63 ^ ((t | t) ^ t & 0x3ba);
            for (int r = 0; r < 3; r++) {
                // Grouped as (t & 0x2f2) ^ (t | h) ^ ((seed + h) * 881). t is then replaced by h *
                // h, so each round uses the square from the round before.
                h ^= t & 0x2f2 ^ (t | h) ^ (seed + h) * 881;
                t = h * h;
            }
            k = Integer.rotateRight(h, k & 0x1f);
            g = t ^ (Integer.bitCount(ch) ^ h) - (Integer.reverse(seed) ^ k);
            slots[((Integer.rotateLeft(g, 3) + k ^ h) & 0x7fffffff) % 10] += (k & 3) + 1;
        }
        return slots;
    }

    /**
     * Counts the first 32 strings under trimmed text plus a hex tag of 0..1f taken from the state
     * after each element. Null elements count as empty text.
     */
    public Map<String, Integer> tallyTokens(String[] in) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int g = 680930894;
        int k = bits ^ 0x28962e4e;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = in[i];
            int vh = (v == null) ? 0 : v.hashCode();
            for (int t = 0; t < 2; t++) {
                g ^= Integer.lowestOneBit(g);
                k ^= g + h;
            }
            int m = h - (k << (g & 0x1f));
            g = k ^ m;
            h = (m + (g >>> (k & 0x1f)) ^ (Integer.highestOneBit(k) ^ k)) - (vh ^ k ^ k - k);
            String key = ((v == null) ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(g, 13) + k ^ h) & 0x1f);
            Integer c = out.get(key);
            out.put(key, (c == null) ? 1 : (c + 1));
        }
        return out;
    }

    /**
     * Walks up to 16 rows and, within each, up to the first 16 elements from right to left; null
     * rows are skipped. The final registers are packed as in mixLongs.
     */
    public long hashGrid(int[][] m) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int g = 680930430;
        int k = bits ^ 0x28962c7e;
        int p = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < p; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int q = Math.min(row.length, 16);
            for (int j = q - 1; j >= 0; j--) {
                int e = m[i][j];
                int round = 2;
                do {
                    int t = Integer.highestOneBit(k) ^ g;
                    // A left shift by seed & 0x1f drops the high bits of h, so with the default
                    // seed only the low bit of h survives, as the sign bit.
                    h = h + (t + (h << (seed & 0x1f))) - ((g | seed) ^ g & 0x16a);
                } while (--round > 0);
                int u = k + (Integer.highestOneBit(seed) ^ h);
                g = Integer.bitCount(g) ^ h;
                k = u - (u << (seed & 0x1f));
                Integer.reverseBytes(e);
                for (int r = 0; r < 3; r++) {
                    h += g - g ^ ((seed | k) ^ k & 0x2e7);
                }
            }
        }
        return (long) (Integer.rotateLeft(g, 18) + k ^ h) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Tallies the first 64 characters, read last to first, into three bins with a weight of 1..4
     * each; null or empty text returns zeros.
     */
    public int[] bucketChars(String s) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int g = 680930736;
        int k = reversed ^ 0x28962db0;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        int[] b = new int[3];
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            int t = 3;
            do {
                // With the default seed the shift is 31, so g >> 31 is 0 or -1, and both are at
                // most 26.
                if (g >> (seed & 0x1f) <= 26) {
                    int prod = k * g;
                    k -= prod + prod;
                } else {
                    k += Integer.rotateLeft(g, h & 0x1f) ^ seed * g;
                }
            } while (--t > 0);
            int acc = k ^ g + g;
            h = Integer.rotateLeft(h, h & 0x1f) + acc * ch;
            // The character's bit count XOR acc picks the update; values 2 and 3 share default.
            switch ((Integer.bitCount(ch) ^ acc) & 3) {
                case 0: acc = (acc + h) * 647; break;
                case 1: g -= ((acc | ch) ^ acc & 0xd6) - (g + ch); break;
                default: h = g - acc; break;
            }
            int r = acc + (acc + g);
            k = r - (r + h - (ch ^ g));
            b[((Integer.rotateLeft(g, 4) - k ^ h) & 0x7fffffff) % 3] += (k & 3) + 1;
        }
        return b;
    }

    /**
     * Mixes a, b and seed in constant time. They enter only through bitCount(a ^ b ^ seed), a
     * value from 0 to 32.
     */
    public int mixPairAlt(int a, int b) {
        int h = Integer.bitCount(b ^ a ^ seed) ^ 0x28962e79;
        int z = h ^ h;
        int g = 680930937 + z;
        int m = g + h ^ Integer.rotateRight(h, seed & 0x1f);
        // A rotation by 0 returns m unchanged, so t is m + m.
        int t = m + Integer.rotateLeft(m, 0);
        // low bits equal to 3 leave the state untouched
        switch ((h + h) & 3) {
            case 0: z = g - (g + t); break;
            case 1: t ^= Integer.rotateRight(h, g & 0x1f); z = g; break;
            case 2: h ^= (h | g) ^ h & 0x2c6; z = g; break;
            default: break;
        }
        int w = t - (h << (seed & 0x1f));
        return Integer.rotateLeft(z, 5) ^ w ^ h;
    }

    /**
     * Produces running values over the first 32 ints like deriveLongs. Each step's packed word is
     * subtracted from acc, and out[i] records the result.
     */
    public long[] deriveLongsAlt(int[] a) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int g = 680930940;
        int k = swapped ^ 0x28962e7c;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t;
            if ((h + seed) * 203 >= h) {
                int shift = k & 0x1f;
                t = h - k - (k << shift);
                h = Integer.rotateLeft(h, shift) ^ (seed + k) * 69;
            } else {
                t = g ^ Integer.highestOneBit(h);
            }
            int m = h ^ t << (x & 0x1f);
            int rotated = Integer.rotateLeft(m, k & 0x1f);
            int u = m + (t ^ Integer.lowestOneBit(k) ^ rotated);
            int r = 4;
            // The loop runs with r = 4, 3, 2 and 1, and each pass overwrites g, so the value that
            // remains is (k | 1) ^ (k & 0xe5).
            do {
                g = (k | r) ^ k & 0xe5;
            } while (--r > 0);
            // Arithmetic shift by u's own low five bits; for a negative u the shifted value keeps
            // the sign bit set.
            h = u ^ u >> (u & 0x1f);
            acc -= (long) (Integer.rotateLeft(g, 15) - k ^ h) << 32 ^ g & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte under key k. h, g and m carry between
     * bytes, and the (byte) cast keeps the low 8 bits.
     */
    public byte[] mixByteSeed(byte[] in, int k) {
        int h = k ^ seed;
        int swapped = Integer.reverseBytes(h);
        int g = 680930800;
        int m = swapped ^ 0x28962df0;
        byte[] out = new byte[(in == null) ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = in[i];
            h ^= (Integer.reverse(g) ^ g) + Integer.rotateRight(h, h & 0x1f);
            int mix = m + ((seed | m) ^ m & 0x3c2 ^ m + h);
            int rounds = 1;
            while (rounds-- > 0) {
                // Signed comparison after an arithmetic shift; only on this branch does the byte v
                // enter, through mix * v.
                if (mix >> (seed & 0x1f) >= 21) {
                    mix ^= (mix ^ mix) + mix * v;
                } else {
                    h += (mix | rounds) ^ mix & 0x2fd;
                }
            }
            g += h - g;
            m = Integer.highestOneBit(seed) ^ g;
            out[i] = (byte) (Integer.rotateLeft(g, 11) ^ h ^ m);
        }
        return out;
    }

    /**
     * Groups the first 32 ints into lists keyed 0..9, created on first use and kept in first-use
     * order. Each list stores x ^ k, using k after that element's mixing.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] a) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int g = 680930851;
        int k = swapped ^ 0x28962e23;
        int n = (a == null) ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int r2 = k ^ seed * k;
            int t = 4;
            do {
                h += h - g;
                r2 ^= g - r2;
            } while (--t > 0);
            int shift = h & 0x1f;
            Integer.reverse(seed);
            for (int t3 = 0; t3 < 4; t3++) {
                r2 ^= (h | r2) ^ h & 0x3d1 ^ h >>> shift;
            }
            int r3 = g - (r2 + h) * 393;
            h += r2 - r2 + (h - r3);
            g = r3 ^ h ^ h + h;
            k = r2 + ((Integer.reverse(seed) ^ h) - ((h | x) ^ h & 0x288));
            // Clearing the sign bit before % 10 keeps the key in 0..9.
            int b = ((Integer.rotateLeft(g, 30) - k ^ h) & 0x7fffffff) % 10;
            List<Integer> bucket = m.get(b);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                m.put(b, bucket);
            }
            bucket.add(x ^ k);
        }
        return m;
    }

    /**
     * Encodes the first 64 characters, read last to first, into as many characters in the range
     * 32..95. h starts from a fixed constant, and seed enters through k and the per-character
     * steps.
     */
    public String mixText(String s) {
        int reversed = Integer.reverse(seed);
        int h = 680930692;
        int k = reversed ^ 0x28962d84;
        String x = (s == null) ? "" : s;
        int n = Math.min(x.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = x.charAt(n - 1 - i);
            int t = Integer.reverseBytes(seed) ^ h;
            int li = t + (h ^ t) ^ k >> (seed & 0x1f);
            for (int r = 0; r < 2; r++) {
                k = (seed | h) ^ h & 0x20a;
            }
            h += Integer.reverse(k) ^ li;
            // The shift binds before &, so a shift of 2 or more clears the low two bits and
            // selects case 0. A shift of 1 gives 0 or 2, and only a shift of 0 can give 1 or 3.
            switch (h << (k & 0x1f) & 3) {
                case 0: li -= li * k; break;
                case 1: k = li + li; break;
                case 2: k += Integer.rotateLeft(li, h & 0x1f); break;
                default: li ^= seed + li; break;
            }
            out.append((char) (((Integer.rotateLeft(h, 6) ^ li ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Scales the first 32 doubles by (f + 1) / (|k| + 1), as scaleDoubles does. The low 32 bits of
     * each value's IEEE bit pattern enter g through (bits + h) * 87.
     */
    public double[] scaleDoublesAlt(double[] a) {
        int h = seed;
        int swapped = Integer.reverseBytes(h);
        int g = 680931101;
        int k = swapped ^ 0x28962f1d;
        double[] out = new double[(a == null) ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int bits = (int) Double.doubleToLongBits(a[i]);
            int t = h - ((seed | g) ^ g & 0x390);
            h = t - ((g + t) * 33 + (k ^ t));
            int i2 = 2;
            do {
                // Both shifts are unsigned, so each added term is non-negative, and with the
                // default seed the first is just h's sign bit.
                k += (h >>> (seed & 0x1f)) + (k >>> (k & 0x1f));
                g -= h - h;
            } while (--i2 > 0);
            for (int i3 = 0; i3 < 4; i3++) {
                h = g - k;
            }
            g += (bits + h) * 87;
            out[i] = a[i] * (((Integer.rotateLeft(g, 3) ^ h ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }
}
