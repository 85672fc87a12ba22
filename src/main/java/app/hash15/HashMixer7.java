/*
 * Scrambles ints, longs, doubles, bytes, strings, string maps and int matrices into repeatable
 * outputs driven by the public seed field and fixed per-method constants. Each method is
 * self-contained: it seeds a few int registers, walks a bounded prefix of its input (arrays to 32
 * elements, strings to 64 characters, matrices to 16 by 16, generated lists to 64 values; only
 * prefixMapKeys walks its whole map), updates the registers per element and reads its result from
 * them. A null array, string or map is handled as empty. Apart from deriveInt's call into
 * ArrayMixer, the only state read across calls is seed, so changing it changes later results.
 * Outputs include characters in the 32..95 range, longs packed from two 32-bit halves, scaled
 * doubles, bucket maps, weighted histograms, string chunks and last-match indices.
 */
package app.hash15;

import app.hash60.ArrayMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seeded mixing routines over ints, longs, doubles, strings and collections.
 * Inputs are capped to a fixed length (32 elements or 64 characters).
 */
public final class HashMixer7 {
    /**
     * Each call reads seed afresh, so equal inputs give equal outputs only while seed is
     * unchanged, and assigning it between calls can alter every later result.
     */
    public int seed = 349630;
    public final long salt;

    public HashMixer7() {
        salt = 350962025L;
    }

    /**
     * Emits one character per input character for the first 64 characters, in input order, so the
     * result length is min(length, 64) and null or empty text gives an empty string. The registers
     * x, y and z carry over from one character to the next, so earlier characters can affect later
     * output.
     */
    public String mixText(String text) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 350962495;
        int z = reversed ^ 0x14eb433f;
        if (text == null) text = "";
        // Capping at 64 bounds the work; characters from index 64 on are ignored.
        int n = Math.min(text.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            z = (Integer.bitCount(x) ^ y) - z * y;
            int sum = x + (Integer.reverseBytes(x) ^ y);
            x = sum - (Integer.lowestOneBit(z) ^ sum);
            int t = z ^ x;
            int shifted = y >> (z & 0x1f) ^ t;
            int branch = x - x & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x += t;
                } else {
                    z = Integer.rotateRight(z, ch & 0x1f) - Integer.rotateRight(z, x & 0x1f);
                }
            } else {
                x = Integer.rotateRight(x, ch & 0x1f);
            }
            y = shifted - (shifted - z + (seed ^ shifted));
            // The low six bits of the mix plus 32 give a character from space (32) to underscore
            // (95); for example, low bits 33 become 65, which is 'A'.
            out.append((char) (((Integer.rotateLeft(y, 14) + z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running totals: out[i] holds the wrapped long sum of the packed values for elements
     * 0..i, so each entry depends on all earlier ones, and a null or empty input gives an empty
     * array.
     */
    public long[] mixIntsToLongs(int[] data) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 350962601;
        int z = reversed ^ 0x14eb43a9;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[n]; long acc = 0L;
        for (int idx = 0; idx < n; idx++) {
            int v = data[idx];
            x ^= z << (y & 0x1f) ^ y - x;
            z = y * y + (x + x);
            for (int round = 0; round < 4; round++) {
                z ^= Integer.rotateLeft(x, z & 0x1f) + (y + seed);
                int sum = x + z;
                y = sum ^ sum * 989;
            }
            // The element v enters the state only here, by way of y, after the four rounds have
            // reshaped x and z.
            y = (v + x) * 117;
            // mix into accumulator
            acc += (long) (Integer.rotateLeft(y, 23) - z ^ x) << 32 ^ y & 0xffffffffL;
            // The value added above packs two 32-bit halves: the mix shifted into the high word
            // and y masked to its unsigned low word. The halves don't overlap, so the ^ acts as
            // concatenation; for example, high 1 and y = -1 give 0x1FFFFFFFF.
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from the mixed state: the numerator is 1..128
     * and the divisor is |w| + 1, which is at least 1, so it is never zero. By IEEE rules, NaN
     * stays NaN and infinities keep their sign.
     */
    public double[] mixDoubles(double[] data) {
        int x = seed;
        Integer.bitCount(x);
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        int z = 350962168;
        for (int idx = 0; idx < n; idx++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern. So 1.0 and 2.0, whose
            // low words are both 0, feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(data[idx]);
            int t = z * bits;
            x ^= Integer.rotateLeft(z, t & 0x1f) ^ (x ^ z);
            z += x ^ bits;
            for (int round = 0; round < 3; round++) {
                if (z + z <= t) {
                    t = (t & 0xce ^ (t | t)) - ((x | bits) ^ x & 0x21);
                } else {
                    x = x * z + Integer.rotateRight(t, round & 0x1f);
                }
            }
            int w = bits + t ^ t;
            // For example, data 3.0 with a seven-bit mask value of 1 and w = 5 gives 3.0 * 2 / 6 =
            // 1.0.
            out[idx] = data[idx] * (((Integer.rotateLeft(z, 20) ^ x ^ w) & 0x7f) + 1.0) / (Math.abs((double) w) + 1.0);
        }
        return out;
    }

    /**
     * Groups the first 32 values into up to 8 buckets keyed 0..7. The TreeMap returns keys in
     * ascending order and holds only buckets that received a value. Each list stores v ^ z, with z
     * as it stood for that element, rather than v itself.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] data) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 350962878;
        int z = bits ^ 0x14eb44be;
        final int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int idx = 0; idx < n; idx++) {
            // Reading data[n - 1 - idx] walks the kept prefix backwards: with 40 elements, indices
            // 31 down to 0 are used.
            int v = data[n - 1 - idx];
            x += x >> (y & 0x1f);
            for (int round = 1; round >= 0; round--) {
                if (((x | round) ^ x & 0x2d6) != y) {
                    z ^= Integer.rotateRight(x, seed & 0x1f) - seed * y;
                } else {
                    z -= x - y;
                }
            }
            z ^= x - seed ^ y - seed;
            for (int round = 3; round > 0; round--) {
                if (((z | y) ^ z & 0xf8) > z) {
                    y ^= Integer.bitCount(y) ^ y;
                } else {
                    z = (y ^ z) - Integer.rotateRight(z, round & 0x1f);
                }
            }
            y = y + (z - v) + (Integer.lowestOneBit(x) ^ z ^ (seed ^ x));
            // Clearing the sign bit before % keeps the key in 0..7; without it, a negative mix
            // would give a negative key. For instance, a mix of -1 becomes 0x7fffffff, and
            // 2147483647 % 8 is 7.
            int bucket = ((Integer.rotateLeft(y, 9) ^ x ^ z) & 0x7fffffff) % 8;
            // computeIfAbsent creates a bucket's list on first use, so each list keeps the order
            // in which its values were reached.
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ z);
        }
        return map;
    }

    /**
     * Maps one int to another using only seed and fixed constants, with no state kept between
     * calls. Each of the four rounds either folds a rotation of p into r or XORs p with its bit
     * reversal, chosen by comparing r - seed with p.
     */
    public int mixInt(int x) {
        int p = x ^ seed, q = Integer.reverseBytes(p), r = 350962681, s = q ^ 0x14eb43f9;
        for (int i = 4; i > 0; --i) { if (r - seed <= p) { r ^= Integer.rotateRight(p, s & 31); } else { p ^= Integer.reverse(p); } }
        int u = s ^ Integer.rotateRight(s, s & 0x1f);
        int w = p + ((seed | u) ^ u & 0x20 ^ (r + p) * 831);
        int v;
        // This branch runs only when bitCount(u) ^ w reproduces x exactly; otherwise v is built
        // from u and r alone.
        if ((Integer.bitCount(u) ^ w) == x) {
            r += Integer.reverse(seed) ^ r;
            v = u - ((w + x) * 417 + (Integer.highestOneBit(x) ^ u));
        } else {
            v = u + (r - u ^ ((u | u) ^ u & 0x2f));
        }
        return (Integer.lowestOneBit(r) ^ v ^ w * r ^ w) + ((r | r) ^ r & 0x50) - (r - r + (r + r))
                ^ Integer.rotateLeft(r, 26) ^ v;
    }

    /**
     * Builds a 10-slot weighted histogram over the first 64 characters. Each character adds (z &
     * 3) + 1, which is 1 to 4, to one slot, so the counts sum to between n and 4n, and empty text
     * gives all zeros.
     */
    public int[] countCharBuckets(String text) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 350962178;
        int z = reversed ^ 0x14eb4202;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        int buckets = 10; int[] counts = new int[buckets];
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(idx);
            int shift = y & 0x1f;
            // Two bits of z, rotated right by y's low five bits, select which of cases 0 to 3
            // updates x or z.
            switch (Integer.rotateRight(z, shift) & 3) {
                case 0: z += (Integer.highestOneBit(x) ^ z) + seed * x; break;
                case 1: x -= Integer.rotateRight(x, ch & 0x1f) - (y - y); break;
                case 2: z = x ^ ch; z -= (x + ch) * 143; break;
                case 3: z -= (x + y) * 639 - (y >>> (ch & 0x1f)); break;
                default: { int dbl = x + x; z ^= dbl + dbl * 763; } break;
            }
            x ^= (y >> (x & 0x1f)) - (Integer.bitCount(y) ^ x);
            int t;
            // Comparing z with its own rotation decides whether t brings in the character through
            // y or through x.
            if (Integer.rotateRight(z, shift) <= z) {
                t = (y + ch) * 157 - (y - ch);
                y -= x >> (t & 0x1f);
            } else {
                t = z - (x + ch) * 799;
            }
            y += (x ^ t) - (seed + y);
            z = t ^ t - ch;
            // For instance, a sign-cleared mix of 23 lands in slot 3, and z ending in binary 10
            // adds 3 to that slot.
            counts[((Integer.rotateLeft(y, 14) ^ x ^ z) & 0x7fffffff) % 10] += (z & 3) + 1;
        }
        return counts;
    }

    /**
     * Cuts the first 64 characters, taken from last to first, into consecutive chunks. Each
     * character is appended before the split test, so no chunk is empty, and joining the chunks
     * gives the kept prefix reversed; for "abc", a split after 'b' yields ["cb", "a"].
     */
    public List<String> splitWordsReverse(String text) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 350962118;
        int z = reversed ^ 0x14eb41c6;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            // Shifts bind tighter than ^, so y is shifted by its own low five bits before the XOR
            // with the product.
            int t = y >>> (y & 0x1f) ^ (z + z) * 723;
            x -= (z ^ x) + (t + ch);
            for (int round = 0; round < 4; round++) {
                z ^= Integer.rotateLeft(x, z & 0x1f);
                t -= t ^ round;
            }
            y = t ^ (Integer.reverseBytes(seed) ^ x);
            cur.append(ch);
            // A chunk closes whenever bits 0 and 2 of the mix are both clear.
            if (((Integer.rotateLeft(y, 2) + z ^ x) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // The trailing partial chunk is kept, so every processed character appears in the output.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Rebuilds the map with each key turned into prefix + key + a hex tag from the mix, and each
     * value turned into its String form. Entries follow the input map's iteration order, which the
     * LinkedHashMap keeps. Unlike the array routines, there is no cap on entries.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 350962834;
        int z = reversed ^ 0x14eb4492;
        Map<String, String> out = new LinkedHashMap<>(); if (in == null) return out;
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode always has a string to work
            // on, and that text appears in the output key.
            String k0 = String.valueOf(e.getKey());
            int h = k0.hashCode();
            if (y - x < 29) {
                int sum = z + (x - h);
                z = sum - (sum ^ sum ^ y + h);
            } else {
                x -= Integer.rotateLeft(z, y & 0x1f);
            }
            for (int round = 0; round < 2; round++) {
                int step = z ^ (y + y) * 963 - (x >>> (x & 0x1f));
                z = Integer.rotateLeft(x, step & 0x1f) ^ (step ^ x);
            }
            int rot = x ^ Integer.rotateRight(y, h & 0x1f);
            y ^= y - rot - rot * z;
            x = (z + y) * 623;
            z += Integer.highestOneBit(seed) ^ x;
            // If two entries compose the same output key, put keeps the later value at the first
            // entry's position. toHexString prints the tag unsigned, so a negative tag gives eight
            // digits; for example, -1 becomes ffffffff.
            out.put(pfx + k0 + Integer.toHexString(Integer.rotateLeft(y, 9) + z ^ x), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, in order, into one int. seed2 enters only through p = seed2
     * ^ seed, while seed is also used directly. Null or empty s skips the loop and returns a value
     * fixed by seed and seed2 alone.
     */
    public int hashStringWithSeed(String s, int seed2) {
        int p = seed2 ^ seed;
        int reversed = Integer.reverseBytes(p);
        int acc = 350962920;
        int q = reversed ^ 0x14eb44e8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            int t = (acc ^ q + acc + p * q) - (q + p) * 395;
            int u = t - (q + t) * 625;
            Integer.rotateLeft(u, ch & 0x1f);
            for (int round = 0; round < 3; round++) {
                u ^= ((u | p) ^ u & 0x340) + Integer.rotateLeft(q, u & 0x1f);
            }
            int w = q ^ p;
            // The low two bits of q ^ p choose how this step updates u or q; of cases 0 to 3, only
            // cases 0 and 3 read ch.
            switch (w & 3) {
                case 0: u += ch + p; break;
                case 1: q = (seed + u) * 541 ^ w; break;
                case 2: q = Integer.rotateLeft(p, q & 0x1f); break;
                case 3: u += (ch | p) ^ p & 0x1e5; break;
                default: u -= u * p + (p - u); break;
            }
            // The shift count is u's low five bits, the same range Java's int shifts use.
            acc = u + (p << (u & 0x1f));
        }
        return Integer.rotateLeft(acc, 9) - q ^ p;
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets 0..9 in a LinkedHashMap.
     * Keys appear in the order their bucket first received a value, not sorted, and each list
     * stores v ^ z.
     */
    public Map<Integer, List<Integer>> bucketIntsLinked(int[] data) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 350962385;
        int z = bits ^ 0x14eb42d1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int idx = 0; idx < n; idx++) {
            int v = data[n - 1 - idx];
            // Integer.reverse moves v's high-order bits into the low positions before the XOR.
            int t = y + z ^ (Integer.reverse(v) ^ x);
            int u = z - (z >> (z & 0x1f));
            x = (x + u) * 923;
            z = u ^ u + t;
            y = t + ((t + x) * 627 + (Integer.highestOneBit(x) ^ t));
            Integer.lowestOneBit(z);
            for (int round = 0; round < 2; round++) {
                x += x * z ^ ((z | x) ^ z & 0x1e2);
            }
            // Masking then taking % 10 yields keys 0..9.
            int bucket = ((Integer.rotateLeft(y, 14) ^ x ^ z) & 0x7fffffff) % 10;
            map.computeIfAbsent(bucket, k -> new ArrayList<>()).add(v ^ z);
        }
        return map;
    }

    /**
     * Emits one character in 32..95 per input character, reading the first 64 characters from last
     * to first, so output position 0 corresponds to input index n - 1.
     */
    public String scrambleText(String text) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 350962163;
        int z = reversed ^ 0x14eb41f3;
        if (text == null) text = "";
        int n = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = text.charAt(n - 1 - idx);
            y -= x * y ^ z * y;
            // x ^ x is zero, so x is replaced by (x + ch) * 853; this is where the character
            // enters the state.
            x = (x ^ x) + (x + ch) * 853;
            for (int round = 0; round < 3; round++) {
                y -= (z ^ y) + seed * z;
                x = y + z;
            }
            Integer.rotateRight(z, x & 0x1f);
            z = (seed + y) * 845;
            for (int round = 4; round > 0; round--) {
                if ((Integer.lowestOneBit(round) ^ x) != 12) {
                    x = x - ch - Integer.rotateRight(y, ch & 0x1f);
                } else {
                    y += x - seed + (y + y) * 515;
                }
            }
            sb.append((char) (((Integer.rotateLeft(y, 1) + z ^ x) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like mixIntsToLongs, but the running total subtracts each packed value. So out[i] is the
     * negated wrapped sum for elements 0..i, and an empty input gives an empty array.
     */
    public long[] accumulateIntsToLongs(int[] data) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 350962908;
        int z = reversed ^ 0x14eb44dc;
        int n = data == null ? 0 : Math.min(data.length, 32);
        long acc = 0L; long[] out = new long[n];
        for (int idx = 0; idx < n; idx++) {
            int t = x + (data[idx] * z ^ (y ^ z));
            for (int round = 0; round < 2; round++) {
                // The two rounds alternate between rebuilding y from t and z, and folding y's bits
                // back into t.
                y = t + z - (t + t) * 307;
                t = (t | y) ^ y & 0xa3;
            }
            x = t - (t ^ y);
            int u = (y + z) * 779 + seed * x;
            y = u + (x - u + (Integer.bitCount(x) ^ z));
            // The subtracted value packs the mix into the high word and y's unsigned low 32 bits
            // into the low word.
            acc -= (long) (Integer.rotateLeft(y, 18) - z ^ x) << 32 ^ y & 0xffffffffL;
            out[idx] = acc;
        }
        return out;
    }

    /**
     * Encodes the first 64 characters, in order, to characters in 32..95. The character enters
     * only through the equality test and bitCount(ch) below.
     */
    public String mixTextAlt(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 350962897;
        int z = reversed ^ 0x14eb44d1;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(idx);
            z ^= (x + x) * 915;
            y ^= Integer.rotateLeft(z, y & 0x1f);
            // The rotation amount comes from x itself; for example, x = 1 rotates left by 1 to 2.
            x = Integer.rotateLeft(x, x & 0x1f);
            // Characters with equal bit counts add the same amount in the else branch; for
            // example, 'a' (0x61) and 'b' (0x62) both have three set bits.
            if ((x ^ ch) == z) { int m = y * z; x = m + m; } else { z += Integer.bitCount(ch) ^ y; }
            out.append((char) (((Integer.rotateLeft(y, 29) + z ^ x) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * First passes v through a newly created ArrayMixer's mixInt, then mixes that result with
     * seed. No ArrayMixer is kept between calls.
     */
    public int deriveInt(int v) {
        int mixed = new ArrayMixer().mixInt(v);
        int reversed = Integer.reverseBytes(seed ^ mixed);
        int acc = 350962253;
        int q = reversed ^ 0x14eb424d;
        int r = (0x14eb424d | q) ^ 0x205;
        // Two bits of bitCount(seed) ^ r pick how q or r is reworked before the final fold.
        switch ((Integer.bitCount(seed) ^ r) & 3) {
            case 0: r = Integer.rotateRight(r, 13) - seed * 350962253; break;
            case 1: q += r ^ r; break;
            case 2: q *= r; break;
            case 3: q ^= (r + mixed) * 155 - (q + r) * 387; break;
            default: acc = (q ^ q) + 701924506; break;
        }
        int w;
        // acc ^ acc is zero, so this branch is taken exactly when q is negative.
        if ((acc ^ acc) > q) {
            w = r ^ ((acc | r) ^ acc & 0x10a);
            acc = (acc & 0x133 ^ (acc | w)) + (q - mixed);
        } else {
            w = (r ^ acc) + ((q | acc) ^ q & 0x5c);
        }
        int t = acc - (w - mixed - (seed + q) * 529);
        return Integer.rotateLeft(Integer.lowestOneBit(t) ^ q ^ q * t ^ t, 15) ^ w ^ q;
    }

    /**
     * Mixes two ints with seed. The arguments meet symmetrically in p = b ^ a ^ seed, but later
     * steps use a alone, so swapping a and b can change the result.
     */
    public int combineInts(int a, int b) {
        int p = b ^ a ^ seed;
        int q = Integer.reverseBytes(p) ^ 0x14eb4288;
        int r = q - q ^ q >> (q & 0x1f) ^ p * a;
        for (int round = 0; round < 4; round++) {
            // The condition depends only on seed, so all four rounds take the same arm within one
            // call.
            p ^= seed + 350962312 > 25 ? ((r | r) ^ r & 0x29c) - (p + a) * 981 : 350962312 * r;
        }
        int w = ((r | p) ^ r & 0x21a) - Integer.rotateLeft(p, seed & 0x1f);
        for (int round = 0; round < 2; round++) {
            p = p + (r + w ^ Integer.rotateLeft(r, a & 0x1f)) + ((Integer.lowestOneBit(seed) ^ r) + (r ^ w));
        }
        Integer.lowestOneBit(a);
        // The product p * r wraps modulo 2^32 before the 8-bit left rotation.
        return Integer.rotateLeft(p * r, 8) ^ p ^ r;
    }

    /**
     * Builds an 8-slot weighted histogram over the first 64 characters, read from last to first.
     * Each character adds 1 to 4 to one slot, so the counts sum to between n and 4n.
     */
    public int[] histogramChars(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 350962983;
        int z = bits ^ 0x14eb4527;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] h = new int[8];
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int t = (x | y) ^ y & 0x172;
            int u = y + (z - y + (Integer.bitCount(z) ^ z));
            int shift = ch & 0x1f;
            int w = t - (Integer.rotateRight(z, shift) ^ (t ^ t));
            x = w + (w + ch ^ ((z | w) ^ z & 0x54));
            y = u - (x * x - (x - x));
            // With ch in 0..65535, x - ch >= x holds when ch is 0, or when the subtraction wraps
            // below Integer.MIN_VALUE into a large positive value.
            if (x - ch >= x) {
                y = x << shift;
                x += (y << (z & 0x1f)) + (ch + z) * 809;
            } else {
                z ^= Integer.reverse(z) ^ y;
            }
            for (int round = 0; round < 2; round++) {
                if (((y | y) ^ y & 0x230) >= z) {
                    y ^= x + seed - Integer.rotateLeft(x, seed & 0x1f);
                } else {
                    x = y - z - (x + seed) * 947;
                }
            }
            // The slot is the sign-cleared mix modulo 8, and the weight is (z & 3) + 1.
            h[((Integer.rotateLeft(y, 29) - z ^ x) & 0x7fffffff) % 8] += (z & 3) + 1;
        }
        return h;
    }

    /**
     * Runs one round of state updates per element for up to 32 elements, then packs the final y, x
     * and z into one long. With a null or empty array, the result comes from seed and the starting
     * constants alone.
     */
    public long foldLongs(long[] data) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 350962527;
        int z = reversed ^ 0x14eb435f;
        int n = data == null ? 0 : Math.min(data.length, 32);
        for (int idx = 0; idx < n; idx++) {
            long v = data[n - 1 - idx];
            int t = x + (x * z - (y ^ x));
            z -= y * z ^ (Integer.lowestOneBit(seed) ^ t);
            x = t - (z ^ y ^ z - seed);
            for (int round = 0; round < 4; round++) {
                y = seed ^ x;
            }
        }
        // The high word is rotateLeft(y, 30) ^ x ^ z and the low word is y read as unsigned; the
        // halves don't overlap, so the ^ concatenates them.
        return (long) (Integer.rotateLeft(y, 30) ^ x ^ z) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Produces one int per element for the first 32 elements, in order, from state carried across
     * elements.
     */
    public int[] mixIntsPairwise(int[] data) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 350962967;
        int z = reversed ^ 0x14eb4517;
        int n = data == null ? 0 : Math.min(data.length, 32); int[] out = new int[n];
        for (int idx = 0; idx < n; idx++) {
            int v = data[idx];
            int t = z + seed * z;
            for (int round = 0; round < 2; round++) {
                int u = y - (t - x);
                y = u ^ (t << (u & 0x1f)) + (Integer.highestOneBit(u) ^ t);
            }
            z = (t ^ x >>> (x & 0x1f)) + x * seed + Integer.rotateLeft(x, seed & 0x1f);
            if ((z + y) * 471 == y) {
                y = (seed ^ z) + y * y;
                z = y * z + (z + x);
            } else {
                x -= y + y;
            }
            // The output is read after the branch, so it reflects this step's final x, y and z.
            out[idx] = Integer.rotateLeft(y, 25) - z ^ x;
        }
        return out;
    }

    /**
     * Emits one character in 32..95 per input character, reading the first 64 characters from last
     * to first.
     */
    public String encodeChunks(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 350962736;
        int z = bits ^ 0x14eb4430;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int idx = 0; idx < n; idx++) {
            char ch = s.charAt(n - 1 - idx);
            int[] tmp = new int[4];
            int shift = y & 0x1f;
            tmp[0] = Integer.rotateRight(y, shift); tmp[1] = Integer.rotateLeft(x, z & 0x1f); tmp[2] = Integer.rotateLeft(x, shift); tmp[3] = y * x;
            for (int k = 0; k < 4; k++) {
                int part = tmp[k];
            }
            // y is reset from the character and z here, so ch reaches the output through y and the
            // rounds that follow.
            y = (ch + z) * 815;
            for (int round = 0; round < 4; round++) {
                int t = y ^ x;
                if (t == z) {
                    x -= x * y + t;
                } else {
                    z ^= (y + y) * 439;
                }
            }
            // z is rebuilt from seed and x before the output character is formed.
            z = seed + x;
            sb.append((char) (((Integer.rotateLeft(y, 26) ^ x ^ z) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * XORs each of the first 32 bytes with a key byte from state seeded by key and seed. The key
     * stream never reads the data, so calling xorBytes on its own output with the same key and
     * seed restores those bytes.
     */
    public byte[] xorBytes(byte[] data, int key) {
        int p = key ^ seed;
        int reversed = Integer.reverseBytes(p);
        int acc = 350962292;
        int q = reversed ^ 0x14eb4274;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = acc ^ (q ^ p) + (Integer.bitCount(seed) ^ acc);
            for (int j = 0; j < 4; j++) {
                q += p >>> (p & 0x1f);
                // t += q - t leaves t equal to q at the end of each pass.
                t += q - t;
            }
            q ^= Integer.reverseBytes(seed);
            acc = t ^ Integer.reverse(q) ^ (q ^ q);
            // The byte cast keeps only the low 8 bits of the XOR; rotating acc left by 8 moves its
            // top byte into that position.
            out[i] = (byte) (b ^ Integer.rotateLeft(acc, 8) ^ p ^ q);
        }
        return out;
    }

    /**
     * Returns the index of the last element, among the first 32, whose step makes the mix equal
     * target, or -1 if none. Later matches overwrite e, so with matches at 2 and 5 the result is
     * 5.
     */
    public int indexOfMatch(int[] arr, int target) {
        int p = seed ^ target;
        int reversed = Integer.reverseBytes(p);
        int acc = 350962320;
        int q = reversed ^ 0x14eb4290;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int e = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t;
            // The branch compares q ^ p with p as signed ints.
            if ((q ^ p) <= p) {
                acc = (acc | p) ^ p & 0x150 ^ acc - acc;
                t = (acc >> (v & 0x1f)) - (p + seed) * 647;
            } else {
                t = p * v + p;
            }
            q ^= Integer.rotateLeft(acc, v & 0x1f);
            int u = t + (t + q) * 497;
            p = u * v - u * acc;
            acc = acc + (v + q) * 79 + (q + q) * 713;
            if ((Integer.rotateLeft(acc, 17) ^ p ^ q) == target) e = i;
        }
        return e;
    }

    /**
     * Fills a fresh array with one mixed value per element of the first 32, then sorts it
     * ascending, or descending when desc is true; arr is only read.
     */
    public int[] selectionSortInts(int[] arr, boolean desc) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 350962256;
        int z = bits ^ 0x14eb4250;
        int n = arr == null ? 0 : Math.min(arr.length, 32); int[] r = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = y + (z ^ seed);
            z -= z * seed - (t << (z & 0x1f));
            x ^= z;
            y = t ^ seed + t;
            for (int j = 2; j > 0; --j) {
                z = z + y + (seed ^ y) - Integer.rotateRight(y, j & 0x1f);
            }
            r[i] = Integer.rotateLeft(y, 20) + z ^ x;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // A strict comparison keeps the first of equal candidates. For example, ascending [3,
            // 1, 2] becomes [1, 3, 2] after i = 0 and [1, 2, 3] after i = 1.
            int idx = i; for (int j = i + 1; j < n; j++) { if (desc ? (r[j] > r[idx]) : (r[j] < r[idx])) idx = j; }
            // When idx equals i, the swap leaves the array unchanged.
            int t = r[i]; r[i] = r[idx]; r[idx] = t;
        }
        return r;
    }

    /**
     * Splits the first 64 characters, in order, into chunks, closing one whenever bits 1 and 2 of
     * the mix are both clear. Joining the chunks gives back the kept prefix.
     */
    public List<String> splitWords(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 350962298;
        int z = reversed ^ 0x14eb427a;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int t = (z ^ (x + y) * 511 + ((x | y) ^ x & 0x2d3)) - (y ^ x);
            for (int k = 4; k > 0; --k) { y = x - (t + y - y * ch); }
            y = Integer.rotateRight(x, y & 0x1f);
            for (int k = 0; k < 3; k++) {
                // In each of the three passes, y ^ k is compared signed against 16 to choose
                // between reworking t and folding t into y.
                if ((y ^ k) >= 16) {
                    t = t + x ^ y * t;
                } else {
                    y ^= t ^ k;
                }
            }
            z = t + (x + ch) * 107;
            sb.append(ch);
            if (((Integer.rotateLeft(y, 20) + z ^ x) & 6) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines two ints into a long that includes the gcd of two positive offsets built from |a|,
     * |b| and the mix.
     */
    public long mixLongPair(int a, int b) {
        int p0 = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(p0);
        int acc = 350962231;
        int q = reversed ^ 0x14eb4237;
        for (int round = 0; round < 1; round++) {
            acc = (q + round) * 253 - (acc + (Integer.rotateRight(p0, acc & 0x1f) + (p0 - q)) + q) * 523;
        }
        int shift = a & 0x1f;
        int t = acc + ((q >> shift) - (Integer.bitCount(p0) ^ acc));
        int u = t - (Integer.reverseBytes(a) ^ t);
        int w = q ^ (seed + p0) * 493 - (Integer.highestOneBit(a) ^ q);
        int k = w + (w - p0 ^ (u + u) * 473);
        int m = p0 - ((u << shift) - (seed + p0));
        // Both operands are at least 1. Math.abs on a long handles Integer.MIN_VALUE, giving
        // 2147483648, and the masked term adds 1 to 256.
        long s0 = Math.abs((long) a) + (m & 0xff) + 1L;
        long s1 = Math.abs((long) b) + (u & 0xff) + 1L;
        // greatest common divisor
        while (true) { if (s1 == 0) break; long r = s0 % s1; s0 = s1; s1 = r; }
        // s0 now holds the gcd; for example, s0 = 6 and s1 = 10 pass through (10, 6), (6, 4), (4,
        // 2), (2, 0) and end at 2. The int term is sign-extended to long before the XOR.
        return s0 ^ (m ^ Integer.rotateLeft(u, 19) - k);
    }

    /**
     * Counts the first 32 strings under derived keys: the trimmed string (null counts as "")
     * followed by one or two hex digits from the mix's low five bits. So equal strings can land
     * under different keys, and the counts sum to n, keyed in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 350962512;
        int z = reversed ^ 0x14eb4350;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i]; int h = s == null ? 0 : s.hashCode();
            x = x ^ y >> (seed & 0x1f) ^ z - h - (y - seed);
            for (int k = 4; k > 0; --k) {
                if (z - z != 16) {
                    z = x >>> (y & 0x1f);
                } else {
                    int sum = y + x;
                    y += sum ^ sum;
                }
            }
            z = Integer.rotateLeft(y, z & 0x1f) + (seed + x);
            // For " a " with a tag of 26, the key is "a1a"; a tag of 5 gives "a5".
            String outKey = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(y, 22) ^ x ^ z) & 0x1f);
            Integer count = out.get(outKey);
            out.put(outKey, (count == null ? 0 : count) + 1);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose mix equals target, or -1; later matches
     * overwrite earlier ones.
     */
    public int lastIndexOfMatch(int[] arr, int target) {
        int p = seed ^ target;
        int reversed = Integer.reverseBytes(p);
        int acc = 350962954;
        int q = reversed ^ 0x14eb450a;
        int n = arr == null ? 0 : Math.min(arr.length, 32); int e = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int t = 2; t >= 0; --t) {
                int shift = p & 0x1f;
                // q's rotation is compared with the loop counter, which takes the values 2, 1 and
                // 0.
                if (Integer.rotateRight(q, shift) == t) {
                    q -= Integer.rotateRight(p, shift);
                } else {
                    acc -= Integer.rotateLeft(p, acc & 0x1f);
                }
            }
            p += acc + ((acc >>> (p & 0x1f)) - (Integer.lowestOneBit(v) ^ acc)) - seed;
            acc = p + q - (q >>> (q & 0x1f));
            if ((Integer.rotateLeft(acc, 15) + q ^ p) == target) e = i;
        }
        return e;
    }

    /**
     * Maps one int with seed through two data-dependent branches, with no state kept between
     * calls.
     */
    public int shuffleInt(int x) {
        int p = seed ^ x;
        int q = Integer.bitCount(p) ^ 0x14eb435f;
        int r = 350962527 + (q - seed);
        // The test uses wrapping multiplication, so (p + q) * 341 is compared modulo 2^32.
        if ((p + q) * 341 == q) {
            int shift = q & 0x1f;
            r = r >>> shift ^ Integer.rotateLeft(p, shift);
        } else {
            q -= q >> (r & 0x1f);
        }
        int t;
        if (((q | q) ^ q & 0x1bb) == x) {
            q += q + q ^ Integer.rotateRight(q, q & 0x1f);
            t = p - (seed ^ q);
        } else {
            t = (p + r) * 563;
        }
        int u = t - r ^ t * x ^ ((r | q) ^ r & 0x218);
        int w = q + (Integer.reverse(q) ^ u ^ seed + q);
        return u ^ Integer.rotateLeft(r, 18) + w;
    }

    /**
     * Generates min(64, max(0, n0)) longs, so a negative n0 gives an empty list and 100 gives 64.
     * The state starts from n0 ^ seed, and n - 1 - i counts the positions down.
     */
    public List<Long> generateLongs(int n0) {
        int b = seed ^ n0, c = 0x14eb4506 ^ Integer.bitCount(b); List<Long> out = new ArrayList<>(); int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            int t = c - (b + (Integer.bitCount(c) ^ c)) ^ (n - 1 - i) * c;
            b = c + c;
            for (int k = 0; k < 2; k++) { t ^= Integer.rotateLeft(b, seed & 31); }
            // The high word is the mix and the low word is t's unsigned bits.
            long v = (long) (Integer.rotateLeft(t, 11) - c ^ b) << 32 ^ t & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Chunks the first 64 characters, in order, closing a chunk whenever the mix's low two bits
     * are zero; no chunk is empty.
     */
    public List<String> splitChunksAlt(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 350962042;
        int z = reversed ^ 0x14eb417a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int k = 0; k < 4; k++) {
                // The ternary is re-evaluated on each of the four passes, because x changes
                // between them.
                x -= (y + x) * 669 >= 1 ? Integer.rotateLeft(y, x & 0x1f) - (Integer.reverse(z) ^ z) : seed;
            }
            int t = y + ((z | x) ^ z & 0x278);
            y = t - t * z;
            z -= ((z | z) ^ z & 0x208) + (x - x);
            int u = Integer.reverse(seed) ^ y;
            x = u ^ (z ^ seed);
            if (y + x != z) {
                int w = y - (x ^ seed ^ (z + ch) * 795);
                y = w + (w - seed);
            } else {
                z ^= Integer.reverseBytes(y);
            }
            sb.append(ch);
            if (((Integer.rotateLeft(y, 12) + z ^ x) & 3) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reads up to 16 rows and up to 16 columns per row, so ragged rows are allowed. Null rows are
     * skipped, and each row's kept columns are walked from last to first.
     */
    public long foldMatrix(int[][] m2) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int y = 350962132;
        int z = reversed ^ 0x14eb41d4;
        int r = m2 == null ? 0 : Math.min(m2.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = m2[i]; if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                // m2[i] is the same array as row, and cc never exceeds its length, so cc - 1 - j
                // stays in range.
                int v = m2[i][cc - 1 - j];
                x = z + v + (y - (x ^ Integer.rotateLeft(x, seed & 0x1f)));
                for (int k = 0; k < 3; k++) { z -= z - x; }
                int rot = Integer.rotateRight(z, v & 0x1f);
                y = rot - (Integer.bitCount(v) ^ rot);
            }
        }
        // Packs rotateLeft(y, 9) - z ^ x into the high word and y's unsigned bits into the low
        // word.
        return (long) (Integer.rotateLeft(y, 9) - z ^ x) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Returns the last index, among the first 32, whose mix equals t, or -1 if none.
     */
    public int matchIndexRotated(int[] arr, int t) {
        int p = seed ^ t;
        int bits = Integer.bitCount(p);
        int acc = 350962092;
        int q = bits ^ 0x14eb41ac;
        int n = arr == null ? 0 : Math.min(arr.length, 32); int e = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int shift = acc & 0x1f;
            // Shifts bind tighter than &, so the case is (p << shift) & 3. Whenever shift is 2 or
            // more, the low two bits are zero and case 0 runs.
            switch (p << shift & 3) {
                case 0: acc += (v + acc) * 645 + acc * p; break;
                case 1: q -= (q + acc) * 783 + (p << (q & 0x1f)); break;
                case 2: q ^= (q ^ q) - ((p | acc) ^ p & 0x1b3); break;
                case 3: acc ^= acc << (p & 0x1f) ^ Integer.rotateRight(p, shift); break;
                default: q ^= Integer.rotateLeft(acc, q & 0x1f); break;
            }
            int w = acc + (q >> (acc & 0x1f));
            p ^= q ^ w;
            acc = w + (w >>> (seed & 0x1f));
            int k = q + (acc >> (acc & 0x1f));
            for (int j = 0; j < 2; j++) {
                p ^= (k + seed) * 843 - (acc ^ seed);
                acc += ((seed | acc) ^ acc & 0x1c1) + (k - j);
            }
            q = k + (((acc | acc) ^ acc & 0x17d) - Integer.rotateRight(p, p & 0x1f));
            if ((Integer.rotateLeft(acc, 7) - q ^ p) == t) e = i;
        }
        return e;
    }

    /**
     * Builds an 8-slot weighted histogram over the first 64 characters, read from last to first;
     * each character adds 1 to 4 to one slot.
     */
    public int[] countBucketsMod8(String s) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int y = 350962228;
        int z = bits ^ 0x14eb4234;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        int B = 8; int[] h = new int[B];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // Two bits of z, rotated left by y's low five bits, pick how x moves; the value 3
            // falls to default, which leaves x as it is.
            switch (Integer.rotateLeft(z, y & 0x1f) & 3) {
                case 0: x -= y - ch; break;
                case 1: x -= z - y; break;
                case 2: x += z - y; break;
                default: Integer.rotateLeft(x, z & 0x1f); break;
            }
            int rot = Integer.rotateRight(x, z & 0x1f);
            for (int j = 0; j < 2; j++) {
                z -= Integer.reverse(rot) ^ z ^ rot * rot;
                x = (x >>> (rot & 0x1f)) + seed * z;
            }
            z ^= (z ^ x) + (Integer.lowestOneBit(rot) ^ rot);
            y = rot ^ x << (x & 0x1f);
            // The slot is the sign-cleared mix modulo B.
            h[((Integer.rotateLeft(y, 14) ^ x ^ z) & 0x7fffffff) % B] += (z & 3) + 1;
        }
        return h;
    }

    /**
     * Uses the same count rule as generateLongs. Each value packs a mix into the high word and a's
     * unsigned bits into the low word.
     */
    public List<Long> generateLongsAlt(int n0) {
        int b = seed ^ n0;
        int bits = Integer.bitCount(b);
        int a = 350962671;
        int c = bits ^ 0x14eb43ef;
        List<Long> out = new ArrayList<>(); int n = Math.min(64, Math.max(0, n0));
        for (int i = 0; i < n; i++) {
            int k = n - 1 - i;
            int t = (b + k) * 179 ^ c * a;
            int u = a - ((Integer.reverse(k) ^ c) + (c - c));
            b = t + (u - u + (t - u)) + (u + seed);
            a = c >> (b & 0x1f) ^ ((c | b) ^ c & 0x3c5);
            c += Integer.rotateRight(b, seed & 0x1f);
            long v = (long) (Integer.rotateLeft(a, 5) - c ^ b) << 32 ^ a & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose mix equals t, or -1 if none.
     */
    public int matchIndexShifted(int[] arr, int t) {
        int p = seed ^ t;
        int reversed = Integer.reverseBytes(p);
        int acc = 350962354;
        int q = reversed ^ 0x14eb42b2;
        int n = arr == null ? 0 : Math.min(arr.length, 32); int e = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = p ^ seed * q - (q >> (v & 0x1f));
            p = w + (Integer.rotateLeft(acc, w & 0x1f) + Integer.rotateLeft(acc, q & 0x1f));
            q = Integer.highestOneBit(acc) ^ p;
            // When the branch is 0, only q changes. When it is 1, acc is rotated into p and acc +
            // v is subtracted. When it is 2 or 3, a term built from seed, acc, q and v is
            // subtracted.
            int branch = ((acc | v) ^ acc & 0x298) & 3;
            if (branch != 0) {
                int d;
                if (branch != 1) {
                    d = (seed | acc) ^ acc & 0x23b ^ q - v;
                } else {
                    p = Integer.rotateRight(acc, p & 0x1f);
                    d = acc + v;
                }
                p -= d;
            } else {
                q ^= (q | p) ^ q & 0x369;
            }
            int m = acc ^ (p >> (q & 0x1f)) - (Integer.reverse(v) ^ p);
            acc = m & 0x1e ^ (m | p);
            if ((Integer.rotateLeft(acc, 24) + q ^ p) == t) e = i;
        }
        return e;
    }

    /**
     * Maps one int with seed. b, the low five bits of q, serves as the shift count for both t and
     * the update of r.
     */
    public int mixIntTail(int x) {
        int p = seed ^ x, q = Integer.reverse(p) ^ 0x14eb422d, sq = q * q, r = 350962221 + sq;
        // Each of the four rounds adds sq to p unless p * (i - 1) equals q; in the last round i -
        // 1 is 0, so the test becomes q == 0.
        for (int i = 4; i > 0; --i) { if (p * (i - 1) != q) p += sq; else { r += p + q; } }
        int b = q & 31; int t = r + x ^ r << b;
        if (seed * q <= t) { t = q + x; r ^= (t << b) - ((t | x) ^ t & 0x2eb); } else { q += q - r; }
        return Integer.rotateLeft(x ^ q ^ r, 27) ^ t ^ q;
    }

    /**
     * Groups the first 32 values, read from last to first, into buckets 0..9 keyed in first-seen
     * order, storing v ^ z in each list.
     */
    public Map<Integer, List<Integer>> bucketIntsLinkedByMod(int[] arr) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 350962675;
        int z = reversed ^ 0x14eb43f3;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            for (int j = 0; j < 2; j++) {
                x = z * y;
                y = Integer.rotateLeft(x, y & 0x1f);
            }
            y = ((y ^ Integer.highestOneBit(v)) << (x & 0x1f)) + Integer.rotateRight(z, z & 0x1f);
            int t = x + (Integer.bitCount(seed) ^ x);
            x = t + Integer.rotateLeft(z, t & 0x1f);
            // Masking clears the sign bit, so bucket % 10 stays in 0..9.
            int bucket = (Integer.rotateLeft(y, 16) + z ^ x) & 0x7fffffff;
            out.computeIfAbsent(bucket % 10, k -> new ArrayList<>()).add(v ^ z);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters, from last to first, into one int. Each step sets d to d * 31
     * plus terms that include ch, so characters accumulate polynomially.
     */
    public int hashStringSeeded(String s, int seed2) {
        int b = seed2 ^ seed;
        int reversed = Integer.reverseBytes(b);
        int d = 350962104;
        int c = reversed ^ 0x14eb41b8;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int x = (d >>> (c & 0x1f)) + b * b;
            for (int j = 0; j < 1; j++) {
                if (Integer.rotateRight(c, b & 0x1f) == 13) {
                    x ^= (Integer.highestOneBit(x) ^ c) - x * x;
                } else {
                    c -= c - j;
                }
            }
            if (c == x) { b += b ^ b; } else { x = b ^ b; }
            d = d * 31 + x + (c - seed) + ch;
            c -= c + d ^ ((d | b) ^ d & 0x21a);
        }
        return Integer.rotateLeft(d, 23) + c ^ b;
    }

    /**
     * Maps one int with seed; pivot is a fixed constant rotated left by p's low five bits.
     */
    public int mixIntFinal(int x) {
        int p = seed ^ x, q = Integer.reverseBytes(p) ^ 0x14eb43d0, pivot = Integer.rotateLeft(350962640, p & 31);
        int r = q ^ pivot - x + Integer.rotateRight(q, q & 0x1f);
        int t = r - (x + pivot ^ (p + r) * 229);
        // Two of the three XORs with p + p cancel, leaving t ^ (p + p).
        for (int i = 0; i < 3; i++) { t ^= p + p; }
        return Integer.rotateLeft(pivot + (seed + t) * 365, 31) - t ^ p;
    }

    /**
     * Chunks the first 64 characters, taken from last to first, closing a chunk when bits 0 and 2
     * of the mix are clear; joining the chunks gives the reversed prefix.
     */
    public List<String> splitChunksByBit(String s) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 350962314;
        int z = reversed ^ 0x14eb428a;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            int[] tmp = new int[4];
            char ch = s.charAt(n - 1 - i);
            int t = x + (x + ch ^ z - x);
            int shift = z & 0x1f;
            int u = y ^ y >> shift;
            y = u - ((u + u) * 789 + (z + t) * 637);
            z -= t >> shift;
            x = t + z * seed;
            tmp[0] = (seed | z) ^ z & 0x32; tmp[1] = (z + ch) * 401; tmp[2] = y >>> (z & 0x1f); tmp[3] = z ^ x;
            // Each of the four tmp values is bit-reversed, mixed with z and seed * y, and
            // subtracted from x in turn.
            for (int k = 0; k < 4; k++) { x -= Integer.reverse(tmp[k]) ^ z ^ seed * y; }
            sb.append(ch);
            if (((Integer.rotateLeft(y, 15) - z ^ x) & 5) == 0) { out.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Returns the last index, among the first 32, whose mix equals t, or -1 if none.
     */
    public int matchIndexWithSeed(int[] arr, int t) {
        int b = seed ^ t;
        int bits = Integer.bitCount(b);
        int a = 350962256;
        int c = bits ^ 0x14eb4250;
        int e = -1; int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            c -= b * seed;
            int zero = b - b;
            b = zero - (((a | zero) ^ a & 0x1dd) + Integer.rotateRight(c, seed & 0x1f));
            for (int j = 0; j < 2; j++) {
                b = b - (Integer.reverse(seed) ^ a) - (c + a);
            }
            a ^= b - b;
            if ((Integer.rotateLeft(a, 25) - c ^ b) == t) e = i;
        }
        return e;
    }

    /**
     * Builds a fresh array of one mixed value per element of the first 32, then selection-sorts it
     * as selectionSortInts does; arr is only read.
     */
    public int[] selectionSortIntsCopy(int[] arr, boolean desc) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 350962559;
        int z = reversed ^ 0x14eb437f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            x ^= y - y;
            int t = z ^ (y >>> (seed & 0x1f)) - z * seed;
            // The arithmetic shift by x's low five bits keeps the sign of the XOR result.
            int u = (t ^ (y + t) * 35) >> (x & 0x1f);
            if (y + x > 4) {
                y ^= u - v;
                x += v + u ^ y >>> (y & 0x1f);
            } else {
                u += v * u;
            }
            z = u + (x >> (seed & 0x1f));
            out[i] = Integer.rotateLeft(y, 14) ^ x ^ z;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int idx = i; for (int j = i + 1; j < n; j++) { if (desc ? out[j] > out[idx] : out[j] < out[idx]) idx = j; }
            int t = out[i]; out[i] = out[idx]; out[idx] = t;
        }
        return out;
    }

    /**
     * Combines two ints into a long that includes the gcd of two positive offsets built from |a|,
     * |b| and the mix.
     */
    public long mixLongPairAlt(int a, int b) {
        int p = a ^ b ^ seed, q = Integer.bitCount(p) ^ 0x14eb4211;
        int r = q - ((q | q) ^ q & 0x159);
        int s = p ^ 350962193 << (r & 0x1f);
        int u;
        if (r - a != s - (350962193 - seed + Integer.rotateRight(s, 17))) {
            u = r - (r ^ r);
            Integer.rotateRight(350962193, a & 0x1f);
        } else {
            u = r - (Integer.reverse(a) ^ 0x14eb4211);
        }
        int w = Integer.lowestOneBit(350962193) ^ u;
        int m = (0x14eb4211 | u) ^ u & 0x6a ^ Integer.rotateLeft(350962193, 17);
        Integer.rotateRight(w, w & 0x1f);
        Integer.highestOneBit(m);
        // The four passes fold seed and m into w, each shifting m by w's current low five bits.
        for (int i = 0; i < 4; i++) { w ^= seed ^ m ^ m >> (w & 0x1f); }
        // pa and pb are both at least 1, so the remainder loop ends with pa holding their gcd; for
        // example, 12 and 18 end at 6.
        long pa = Math.abs((long) a) + (w & 0xff) + 1L, pb = Math.abs((long) b) + (m & 0xff) + 1L;
        // greatest common divisor
        while (true) { if (pb == 0) break; long t = pa % pb; pa = pb; pb = t; }
        return pa ^ (w ^ Integer.rotateLeft(m, 27) - u);
    }

    /**
     * Mixes two ints with seed; r is built from a and a constant only, so a and b play different
     * roles.
     */
    public int mixIntPairAlt(int a, int b) {
        int p = b ^ a ^ seed, q, r, s;
        q = Integer.reverseBytes(p) ^ 0x14eb4323; r = (0x14eb4323 | a) ^ 0x203; s = q ^ q - p + (p + r);
        // Three rounds, with t2 counting down from 3 to 1, update s and p together.
        for (int t2 = 3; t2 > 0; --t2) { s -= (s << (s & 0x1f)) - seed * r; p ^= (r ^ t2) - (p + t2); }
        Integer.rotateRight(s, a & 31);
        int v = (seed | p) ^ p & 0x49;
        return Integer.rotateLeft(r, 23) + (v - (v - a)) ^ p;
    }

    /**
     * Scales the first 32 values by (mask + 1) / (|z| + 1), where mask is the low seven bits of
     * the mix, so the divisor is at least 1.
     */
    public double[] scaleDoubles(double[] data) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int y = 350962897;
        int z = reversed ^ 0x14eb44d1;
        int n = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(data[i]);
            int t = x - y ^ x + seed;
            int u = x - (t - z);
            // z * u wraps, so a large positive product can turn negative and take this branch.
            if (z * u < 8) {
                int dbl = (t + t) * 279;
                u = dbl - ((z ^ dbl) + (Integer.highestOneBit(z) ^ t));
            } else {
                z -= (seed + z) * 977 + (t + bits) * 839;
            }
            int w = t - (z >>> (u & 0x1f));
            for (int k = 0; k < 3; k++) {
                z -= w - bits;
                u += u >>> (w & 0x1f);
            }
            x = u ^ z + z;
            y = (seed | x) ^ x & 0x87;
            out[i] = data[i] * (((Integer.rotateLeft(y, 9) ^ x ^ z) & 0x7f) + 1.0) / (Math.abs((double) z) + 1.0);
        }
        return out;
    }

    /**
     * Scales the first 32 values by (mask + 1) / (|b| + 1), where mask is the low seven bits of
     * the mix.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int reversed = Integer.reverseBytes(seed);
        int c = 350962422;
        int b = reversed ^ 0x14eb42f6;
        int n = in == null ? 0 : Math.min(in.length, 32); double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]); int y = b ^ bits;
            c += Integer.highestOneBit(seed) ^ c;
            b = y + bits;
            // seed + y can wrap before this signed comparison with bits.
            if (seed + y < bits) {
                y ^= (Integer.bitCount(b) ^ c) + b * 829;
                c += (seed + y) * 127 - (c + c);
            } else {
                b -= y * c;
            }
            int mix = y + ((bits | b) ^ b & 0x2a3 ^ (Integer.lowestOneBit(seed) ^ c));
            out[i] = in[i] * (((mix ^ Integer.rotateLeft(c, 8) + b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Runs state rounds for up to 32 elements, in order, then packs b, c and a into one long.
     */
    public long foldLongArray(long[] arr) {
        int a = seed;
        int reversed = Integer.reverseBytes(a);
        int b = 350962345;
        int c = reversed ^ 0x14eb42a9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int t = c - (Integer.rotateLeft(b, a & 0x1f) ^ ((seed | b) ^ b & 0x4d));
            for (int o = 3; o > 0; o--) {
                // Each of the three rounds, with o counting 3, 2 and 1, compares t + o with b to
                // choose which register changes.
                if (t + o > b) {
                    a += Integer.bitCount(seed) ^ a;
                } else {
                    t = b - seed - (a - a);
                }
            }
            a += seed;
            b += (a + seed) * 209;
            int u = t - (seed ^ b ^ b - b);
            c = u + (a ^ u);
        }
        // The high word is rotateLeft(b, 27) - c ^ a and the low word is b's unsigned bits.
        return (long) (Integer.rotateLeft(b, 27) - c ^ a) << 32 ^ b & 0xffffffffL;
    }
}
