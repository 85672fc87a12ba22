/*
 * Deterministic integer mixing routines that turn matrices, arrays, strings, maps and counts into
 * hashes, match indices, suffixed keys, bucketed groups, split chunks, rescaled doubles and packed
 * longs. Every method starts its own local state words from the public seed plus fixed constants,
 * folds each input element into that state with shifts, rotations, xors and wrapping multiplies,
 * and derives each output from a final rotate-and-combine of the state. No method assigns seed or
 * keeps state between calls, so calls may come in any order; apart from hashWithHelper, which also
 * consults a separately constructed helper, results depend only on seed and the arguments. Inputs
 * are capped at 16, 32 or 64 elements or characters, and null inputs are treated as empty.
 */
package app.hash150;

import app.hash122.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class SeedMixer {

    public final long stamp = 860400704L;
    /**
     * Starting state for every method; it is public and mutable, so changing it between calls
     * changes later outputs for the same input, and none of the methods here assigns it.
     */
    public int seed = 947732;

    /**
     * Folds at most the top-left 16 by 16 corner of a possibly jagged matrix into one long: a null
     * matrix or null row adds nothing, rows go top to bottom and entries right to left, and a, b,
     * c carry from row to row, so swapping two rows can change the hash.
     */
    public long hashMatrix(int[][] cube) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3348ae5d;
        int c = 860401245;
        int tR = cube == null ? 0 : Math.min(cube.length, 16);
        for (int k = 0; k < tR; k++) {
            int[] row = cube[k];
            int tC = row == null ? 0 : Math.min(row.length, 16);
            for (int l = 0; l < tC; l++) {
                // Indexing uses the capped width tC rather than the row length, so a 20-element
                // row is read from index 15 down to 0 and its last four entries are skipped.
                int j = cube[k][tC - 1 - l];
                int e = a - (Integer.highestOneBit(j) ^ c);
                int f = ((b & 0x32f) ^ (b | b)) - (e - j);
                int g = c + j;
                // Both branches replace c outright, and a and b are then refreshed from the new
                // values, so the branch taken affects every later step.
                if ((g ^ e) == f) {
                    f -= (f * j + (seed + f) * 763);
                    c = g + (Integer.rotateRight(g, j & 31) - (g + f));
                } else {
                    c = g ^ (Integer.lowestOneBit(e) ^ g) - (Integer.lowestOneBit(f) ^ g);
                }
                a = e + (Integer.bitCount(seed) ^ e);
                b = f - ((c | a) ^ (c & 0x57));
            }
        }
        // Addition binds tighter than xor, so h is (rotateLeft(c, 6) + b) ^ a computed in int and
        // then widened; the sign-extended upper half is pushed out by the 32-bit shift below.
        long h = Integer.rotateLeft(c, 6) + b ^ a;
        // Masking keeps c's sign bit from spilling into the high word, so the result is h in bits
        // 63..32 and c in bits 31..0; for c = -1 the low word is 0xffffffff and the high word is
        // untouched.
        return ((h << 32) ^ (c & 0xffff_ffffL));
    }

    /**
     * Scans at most 32 needles, deriving a probe from each needle and a rolling state seeded by
     * bitCount(seed ^ h), and returns the index of the last needle whose probe equals h; j is
     * overwritten on each hit and stays -1 for a null or empty array or when nothing matches.
     * Because the state rolls forward, a needle's probe depends on every needle before it.
     */
    public int lastMatchIndex(int[] needles, int h) {
        int a = Integer.bitCount(seed ^ h);
        int b = 860400710;
        int c = a ^ 0x3348ac46;
        int t = needles == null ? 0 : Math.min(needles.length, 32);
        int j = -1;
        for (int l = 0; l < t; l++) {
            int i = needles[l];
            int k = (i | b) ^ (b & 0x27f) ^ Integer.rotateLeft(453 * (b + c) ^ (b ^ i), b & 31);
            // Runs twice with m = 2 then m = 1, so b grows by 2k + 3 for each needle.
            for (int m = 2; m > 0; m--) {
                c = (c & 0x233) ^ (c | c);
                b += k + m;
            }
            switch ((b ^ b) & 3) {
                case 0 -> c = (b | k) ^ (b & 0x3a1);
                case 1 -> c -= (k | c) ^ (k & 0x370);
                case 2 -> b += (k + k) + ((k | seed) ^ (k & 0xe2));
                case 3 -> k = (b - c) ^ (b >> (seed & 31));
                default -> k += k ^ c;
            }
            // The target h feeds both this comparison and the starting value of a, so changing h
            // shifts every probe as well as the value it is tested against.
            if ((k ^ Integer.rotateLeft(b, 21) ^ c) == h) {
                j = l;
            }
        }
        return j;
    }

    /**
     * Same contract as lastMatchIndex with a different mix: the last index among at most 32
     * needles whose probe equals h, else -1. The start state is seed ^ h and its bit reversal, and
     * each needle is spread into four derived words before the probe is formed.
     */
    public int findMatchIndex(int[] needles, int h) {
        int a = seed ^ h;
        int b = Integer.reverse(a);
        int c = 860400800;
        int d = b ^ 0x3348aca0;
        int t = needles == null ? 0 : Math.min(needles.length, 32);
        int j = -1;
        for (int k = 0; k < t; k++) {
            int i = needles[k];
            int e = d + (a * 2 * 365 ^ (Integer.reverse(d) ^ c));
            for (int l = 0; l < 3; l++) {
                // a * a wraps in int; the test matches the loop counter only for tiny squares,
                // e.g. a = 0 at l = 0 or a = 1 at l = 1, and then adds a - i to e instead of
                // rotating c out of a.
                if(a*a == l)
                    e += (a-i);
                else
                    a -= Integer.rotateRight(c, l & 31);
            }
            int[] m = new int[4];
            c = 285 * (a + i);
            d = e ^ ((a + c) * 699 ^ e * i);
            // a becomes d shifted left by the old a's low five bits, so a distance of 31 leaves
            // only d's lowest bit, in the sign position.
            a = d << (a & 31);
            m[0] = Integer.reverse(i) ^ c;
            m[1] = i + c;
            m[2] = Integer.bitCount(a) ^ a;
            m[3] = a + d;
            for (int n : m) {
                c = n * d ^ ((d | a) ^ (d & 0x315));
            }
            // A later matching needle overwrites j, giving the last-match rule.
            if ((Integer.rotateLeft(c, 26) ^ a ^ d) == h) {
                j = k;
            }
        }
        return j;
    }

    /**
     * Builds a new insertion-ordered map from src in its iteration order: each key becomes prefix
     * + key + a hex suffix from the rolling state, and each value goes through String.valueOf, so
     * a null value is stored as "null". A null src gives an empty map and a null prefix acts as
     * "". If two entries produce the same new key, the later value replaces the earlier one while
     * the key keeps its first position.
     */
    public Map<String, String> prefixKeys(Map<String, String> src, String prefix) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 860401246;
        int d = b ^ 0x3348ae5e;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) return out;
        String pr = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below cannot fail and the
            // entry still appears in the output.
            String k = String.valueOf(e.getKey());
            int hash = k.hashCode();
            int h1 = d + ((Integer.reverse(hash) ^ a) - (d + a));
            int h2 = a - (Integer.lowestOneBit(c) ^ c);
            // Shift and multiply bind tighter than xor, so d = (h1 >> (hash & 31)) ^ ((h2 + seed)
            // * 55).
            d = h1 >> (hash & 31) ^ (h2 + seed) * 55;
            if (h2 + seed <= hash)
                a = h2 + (d + h2) * 591 + (seed + d) * 795;
            else
                a = h2 ^ ((hash | d) ^ (d & 0x1d0)) - (c + d) * 825;
            c = ((c & 0x30c) ^ (c | c)) + Integer.rotateLeft(c, a & 31);
            // Integer.toHexString is unsigned and unpadded, so the suffix has 1 to 8 lowercase
            // digits, e.g. 31 gives "1f" and any negative value gives 8 digits.
            String mapKey = pr + k + Integer.toHexString(Integer.rotateLeft(c, 3) + d ^ a);
            out.put(mapKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Walks at most 32 values from last to first and adds v ^ d to one of five buckets keyed 0 to
     * 4, where both key and d come from the rolling state. The map lists keys in first-hit order
     * and holds only non-empty buckets; a null array gives an empty map.
     */
    public Map<Integer, List<Integer>> groupIntoBuckets(int[] data) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 860401115;
        int d = b ^ 0x3348addb;
        int t = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < t; i++) {
            int v = data[t - 1 - i];
            int e = ((c | a) ^ (c & 0x29b)) - (a >>> (v & 31));
            int f = d - seed - (d - e);
            a = (Integer.reverse(c) ^ f) - f * e ^ e;
            c -= (a - f);
            // Shifts c right unsigned by seed's low five bits only when the wrapped c + seed is at
            // least a; a distance of 0 leaves c as it is.
            c = ((c + seed) >= a) ? c >>> (seed & 31) : c;
            d = c * c;
            // Clearing the sign bit before % 5 keeps the key in 0..4; for example -1 becomes
            // 2147483647, whose remainder by 5 is 2.
            int key = ((Integer.rotateLeft(c, 25) ^ a ^ d) & 0x7fffffff) % 5;
            List<Integer> bucket = buckets.get(key);
            // The list is made on a key's first hit and kept in the map, so later values with that
            // key join the same list.
            if (bucket == null) buckets.put(key, bucket = new ArrayList<>());
            bucket.add(v ^ d);
        }
        return buckets;
    }

    /**
     * Mixes x, y and seed into two offsets p and q in 0..255, takes the greatest common divisor of
     * |x| + p + 1 and |y| + q + 1 in long arithmetic, and xors that divisor with a sign-extended
     * int mix of the state.
     */
    public long gcdMix(int x, int y) {
        int z = x ^ y ^ seed;
        int c = Integer.bitCount(z) ^ 0x3348af6b;
        int h = z + (860401515 + c ^ (Integer.highestOneBit(860401515) ^ z));
        int e = h ^ (860401515 + seed ^ c + h);
        int g = (e + c) * 285;
        // The selector is two bits of c, so it is 0 to 3 and the default arm handles 3.
        switch ((c >> (x & 31)) & 3) {
            case 0 -> c = (seed + g) * 611;
            case 1 -> e -= (c ^ g);
            case 2 -> c ^= e - g - (e >>> (e & 31));
            default -> g ^= Integer.reverse(seed) ^ c;
        }
        if ((Integer.highestOneBit(seed) ^ g) <= g) {
            c -= (e - c) + (Integer.lowestOneBit(e) ^ c);
        } else {
            e -= g * c;
        }
        int p = e & 0xff;
        int q = g & 0xff;
        // Widening before Math.abs lets Integer.MIN_VALUE become 2147483648 instead of staying
        // negative, and the + 1 keeps both operands at least 1, so b starts non-zero and the loop
        // ends with a positive divisor; for x = 4, y = 6, p = q = 0 it runs on 5 and 7 and ends
        // with a = 1.
        long a = Math.abs((long) x) + p + 1L;
        long b = Math.abs((long) y) + q + 1L;
        // Euclid's algorithm on the adjusted operands
        while (b != 0) {
            long r = a % b;
            a = b;
            b = r;
        }
        // Subtraction binds before xor, so the int mix is e ^ (rotateLeft(g, 17) - c); it is
        // sign-extended, so a negative mix also flips the top 32 bits of the divisor.
        return a ^ (e ^ Integer.rotateLeft(g, 17) - c);
    }

    /**
     * Returns one int from x, y and seed with no loop; x and y enter z symmetrically, but x also
     * shapes v and the rotation in r, so swapping the arguments can change the result.
     */
    public int mixPair(int x, int y) {
        int z = y ^ x ^ seed;
        int c = Integer.bitCount(z) ^ 0x3348af61 ^ ((seed | z) ^ (z & 0xf1));
        // Parsed as 0x3348af61 ^ (c + 860401505), since addition binds tighter than xor.
        int u = 0x3348af61 ^ c + 860401505;
        int v = (u & 0x38c) ^ (u | x) ^ u << (c & 31);
        int w = v - (Integer.rotateRight(c, v & 31) + (v - v));
        int r = w - (Integer.rotateRight(w, x & 31) ^ w - z);
        return z ^ Integer.rotateLeft(r, 2) + Integer.rotateRight(c, r & 31);
    }

    /**
     * Produces min(64, max(0, n)) longs, so a negative n gives an empty list and n = 100 gives 64.
     * n is also xored into the start state, so lists for different n can differ from their first
     * element on; each long carries the mix in its high word and t in its low word.
     */
    public List<Long> expandToLongs(int n) {
        int bf = seed ^ n;
        int t = 860401439;
        int bs = Integer.reverseBytes(bf) ^ 0x3348af1f;
        List<Long> out = new ArrayList<>();
        int m = Math.min(64, Math.max(0, n));
        for (int i = 0; i < m; i++) {
            int j = m - 1 - i;
            t -= Integer.rotateLeft(t, j & 31) ^ bf + j;
            bs ^= bs - t + (t >> (bf & 31));
            int iz = bf + (Integer.rotateLeft(t, t & 31) + (seed ^ t));
            if (bs >> (bs & 31) > t) {
                t = iz ^ j ^ (bs ^ j);
            } else {
                bs += iz + t ;
            }
            bf = t << (bs & 31);
            int is = Integer.rotateLeft(t, 15) + bs ^ bf;
            // The cast binds first, then the shift, then the xor, and the low word is masked so a
            // negative t cannot set high bits.
            out.add(((long) is) << 32 ^ (t & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Maps each of at most 32 inputs to one output int, in order, carrying a, b, c across elements
     * so each output depends on all earlier inputs; a null array gives an empty array.
     */
    public int[] mixArray(int[] input) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3348af5b;
        int c = 860401499;
        int t = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[t];
        for (int i = 0; i < t; i++) {
            int v = input[i];
            // Runs its body exactly once, with k already decremented to 0.
            for (int k = 1; k-- > 0; ) {
                if ((c ^ c) < b) a -= (seed ^ b);
                else b += c * seed - (a + k);
            }
            // The input's low five bits give a rotation distance in 0..31, used for t1 and again
            // when folding t1 into c.
            int s = v & 31;
            int t1 = b - ((b * a) + Integer.rotateRight(c, s));
            a ^= c ^ a ^ ((seed | c) ^ (c & 0xe2));
            // The & 3 applies to the product, so ss is 0 to 3 and the default arm takes both 2 and
            // 3.
            int ss = (t1 + c) * 661 & 3;
            switch (ss) {
                case 0 -> t1 *= c;
                case 1 -> c ^= (Integer.reverse(v) ^ t1);
                default -> c = Integer.rotateLeft(a, t1 & 31) + (t1 - t1);
            }
            c ^= Integer.rotateLeft(t1, s);
            b = (t1 + (a * a));
            out[i] = (Integer.rotateLeft(c, 6) ^ a) ^ b;
        }
        return out;
    }

    /**
     * Fills six counters with one step per position for the first min(length, 64) characters, each
     * step adding 1 to 4 to one counter chosen from the rolling state; a 10-character string gives
     * totals between 10 and 40, and null or empty input gives all zeros.
     */
    public int[] charHistogram(String s) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 860401321;
        int d = b ^ 0x3348aea9;
        String str = s == null ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            d += d * a;
            a ^= d ^ d;
            int k = 4;
            while (k-- > 0) {
                if (c >> (d & 31) < 21) c ^= a - d;
                else d += d + a ^ d >>> (k & 31);
            }
            c -= c - c ^ c - d;
            // Clearing the sign bit keeps the remainder non-negative, so idx is 0 to 5 and always
            // within hist.
            int idx = ((Integer.rotateLeft(c, 26) ^ a ^ d) & 0x7fffffff) % 6;
            hist[idx] += (d & 3) + 1;
        }
        return hist;
    }

    /**
     * Emits one character per input character for the first 64, reading the input from its end, so
     * output position 0 derives from the last kept character; each output is 32 plus six mixed
     * bits, between space (32) and underscore (95).
     */
    public String scrambleText(String txt) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3348aee9;
        int c = 860401385;
        String str = txt == null ? "" : txt;
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // The c terms cancel, so e is the char's highest set bit; 'a' (97) gives 64.
            int e = c ^ (Integer.highestOneBit(ch) ^ c);
            a ^= e;
            int f = e - (seed ^ a);
            int k = 3;
            // Three rounds, k = 3, 2, 1, each folding b rotated by k into f.
            do {
                f = f + ((f | b) ^ (f & 0xcf)) ^ Integer.rotateLeft(b, k & 31);
            } while (--k > 0);
            b ^= ((b | b) ^ (b & 0xb9)) - ((ch | b) ^ (b & 0x07));
            c = f ^ a + f;
            char outCh = (char) (((Integer.rotateLeft(c, 9) ^ a ^ b) & 0x3f) + 32) ;
            sb.append(outCh);
        }
        return sb.toString();
    }

    /**
     * Returns a new array of at most 32 values, each input times a factor of 1 to 128 divided by
     * |a| + 1 from the rolling state; the divisor is at least 1, so there is no division by zero,
     * and both factors are positive, so each output keeps its input's sign.
     */
    public double[] scaleDoubles(double[] in) {
        Integer.reverse(seed);
        int t = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[t];
        int q = 860401205;
        for (int i = 0; i < t; i++) {
            // The cast keeps only the low 32 bits of the IEEE 754 bit pattern, so values with a
            // zero low word, such as 1.0, enter the mix as 0.
            int v = (int) Double.doubleToLongBits(in[i]);
            int r = Integer.highestOneBit(seed) ^ q;
            int e = q + v + (q ^ Integer.bitCount(seed));
            q = Integer.rotateRight(e, v & 31) - (e + seed) * 29;
            int f = e - ((r << (seed & 31)) - (Integer.reverse(r) ^ e));
            int g = r + ((seed | f) ^ (f & 0x204));
            // The conditional binds last, and in its else arm addition binds before xor, giving f
            // ^ (g + g).
            int a = (g >>> (f & 31) <= g) ? f + Integer.rotateRight(f, g & 31) : f ^ g + g;
            double frac = ((Integer.rotateLeft(q, 10) + a ^ g) & 0x7f) + 1.0;
            out[i] = in[i] * frac / (Math.abs((double) (a)) + 1.0);
        }
        return out;
    }

    /**
     * Counts at most 32 tokens in an insertion-ordered map keyed by the trimmed token plus a hex
     * suffix 0 to 1f from the rolling state, so the same token can be counted under different keys
     * at different positions. A null token hashes as 0 and counts under the empty string plus a
     * suffix; a null array gives an empty map.
     */
    public Map<String, Integer> countTokens(String[] toks) {
        int a = seed;
        int b = Integer.reverse(a);
        int c = 860400932;
        int d = b ^ 0x3348ad24;
        int t = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<>();
        for (int i = 0; i < t; i++) {
            String s = toks[i];
            // The hash comes from the untrimmed token while the key uses the trimmed one, so " a"
            // and "a" share a key stem but push the state differently.
            int h = s == null ? 0 : s.hashCode();
            int k = 3;
            while (k-- > 0) {
                // Parsed as d += (d - k <= k) ? ... : d * d, with k running 2, 1, 0.
                d += d - k <= k ? (Integer.highestOneBit(seed) ^ d) - (d >>> (h & 31)) : d * d;
            }
            int e = c - Integer.rotateLeft(a, seed & 31);
            int f = (d + seed) * 863 ^ e;
            d = ((f | h) ^ (f & 0x3cd)) + (f + a);
            c = f ^ (seed + d) * 855;
            int l = 2;
            do {
                // With l at 1 or 2, d + l <= d holds only when the sum wraps past
                // Integer.MAX_VALUE; for d = Integer.MAX_VALUE and l = 1 it wraps to
                // Integer.MIN_VALUE and this branch runs.
                if (d + l <= d) {
                    int g = a + d;
                    d ^= g * 103 - g;
                } else {
                    a = d - a ^ (a ^ c);
                }
            } while (--l > 0);
            int ch = Integer.rotateLeft(c, 12) + d ^ a;
            String key = (toks[i] == null ? "" : toks[i].trim()) + Integer.toHexString(ch & 31);
            // getOrDefault starts a new key at 1; an existing key keeps its first position.
            freq.put(key, freq.getOrDefault(key, 0) + 1);
        }
        return freq;
    }

    /**
     * Produces min(64, max(0, n)) longs with n also xored into the start state; each long holds
     * rotateLeft(c, 14) ^ a ^ b high and c low.
     */
    public List<Long> expandSeedLongs(int n) {
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0x3348af64;
        int c = 860401508;
        List<Long> res = new ArrayList<>();
        int t = Math.min(64, Math.max(0, n));
        for (int i = 0; i < t; i++) {
            int k = 3;
            do {
                b -= Integer.lowestOneBit(c) ^ b;
                c ^= a - c;
            } while (--k > 0);
            int e = b >> (seed & 31);
            // The index i enters c and a here, so each word depends on its position as well as on
            // the carried state.
            c ^= (c + i) * 125;
            a += c ^ i ^ (a + i) * 943;
            b = e + ((c ^ c) - (Integer.reverse(a) ^ e));
            res.add(((long) (Integer.rotateLeft(c, 14) ^ a ^ b)) << 32 ^ (c & 0xffff_ffffL));
        }
        return res;
    }

    /**
     * Reads at most the first 64 characters from last to first into chunks, closing a chunk
     * whenever bit 2 of the mixed state is 0; joining the chunks gives the kept prefix reversed,
     * so "abc" joins back to "cba". Null or empty input gives an empty array.
     */
    public String[] splitHashed(String txt) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x3348af62;
        int c = 860401506;
        String s = txt == null ? "" : txt;
        int t = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < t; i++) {
            char ch = s.charAt(t - 1 - i);
            int e = b + ((c ^ a) - Integer.rotateLeft(b, seed & 31));
            c = a + a;
            for (int k = 0; k < 2; k++) {
                int tmp = seed * e;
                a = tmp + (e + tmp ^ c - c);
            }
            b = e ^ seed;
            a ^= (b >> (c & 31));
            cur.append(ch);
            // The character is appended before the test, so each chunk closes after including it
            // and no empty chunk is added.
            if ((((Integer.rotateLeft(c, 20) ^ a) ^ b) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the characters after the last split; without it the tail of the reversed text
        // would be lost.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Counts at most 32 tokens under keys made of the trimmed token plus a hex suffix 0 to 1f from
     * the rolling state, using get then put so a new key starts at 1 and keeps its first position.
     * Null tokens hash as 0 and count under the empty string plus a suffix.
     */
    public Map<String, Integer> countKeys(String[] toks) {
        int a = seed;
        Integer.reverseBytes(a);
        int tn = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        int e = 860400862;
        for (int i = 0; i < tn; i++) {
            String tok = toks[i];
            int h = tok == null ? 0 : tok.hashCode();
            int f = (a - h) * h;
            switch (((a | a) ^ (a & 0x8c)) & 3) {
                case 0 -> e = Integer.rotateLeft(f, seed & 31);
                case 1 -> a = Integer.rotateRight(e, a & 31);
                case 2 -> e -= (f + f) - ((f | a) ^ (f & 0x326));
                case 3 -> f -= (a * f + Integer.rotateLeft(a, f & 31));
                default -> a -= Integer.rotateLeft(e, f & 31);
            }
            // Four rounds; each rebuilds a from e shifted by e's own low five bits, then rebuilds
            // e from f.
            for (int j = 0; j < 4; j++) {
                a = (e << (e & 31));
                e = (f | f) ^ (f & 0x1a5);
            }
            int g = f + ((Integer.lowestOneBit(seed) ^ e) - (Integer.bitCount(seed) ^ a));
            int hc = Integer.rotateLeft(e, 24) - g ^ a;
            String k = (toks[i] == null ? "" : toks[i].trim()) + Integer.toHexString(hc & 31);
            Integer cnt = m.get(k);
            m.put(k, cnt == null ? 1 : cnt + 1);
        }
        return m;
    }

    /**
     * Same counting contract as countKeys over at most 32 tokens with its own state: the key is
     * the trimmed token plus a hex suffix 0 to 1f, and a null token counts under the empty string
     * plus a suffix.
     */
    public Map<String, Integer> countTrimmed(String[] toks) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3348af4e;
        int c = 860401486;
        int n = toks == null ? 0 : Math.min(toks.length, 32);
        Map<String, Integer> ret = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String t = toks[i];
            int h = t == null ? 0 : t.hashCode();
            c ^= (seed ^ a);
            b += (a ^ a) + (Integer.bitCount(a) ^ a);
            int k = 2;
            while (k-- > 0) {
                // Two rounds, with shift distances from the low five bits of seed and of a.
                c = ((c - b - (a << (seed & 31))) ^ Integer.reverse(a)) + (b << (a & 31));
            }
            b = b ^ ((seed * a) + (c + a));
            int e = Integer.rotateLeft(c, 23) + b ^ a;
            String key = (toks[i] == null ? "" : toks[i].trim()) + Integer.toHexString(e & 31);
            Integer cur = ret.get(key);
            ret.put(key, cur == null ? 1 : cur + 1);
        }
        return ret;
    }

    /**
     * Returns the last index among at most 32 elements whose derived value r equals target, or -1;
     * the test is on r, not on arr[i], so an element equal to target is not by that alone a match.
     * target also seeds a, so one array can match at different places for different targets.
     */
    public int findIndexOf(int[] arr, int target) {
        int a = seed ^ target;
        int b = Integer.reverse(a) ^ 0x3348ac7a;
        int t = arr == null ? 0 : Math.min(arr.length, 32);
        int j = -1;
        int c = 860400762;
        for (int i = 0; i < t; i++) {
            int v = arr[i];
            // Multiply and add bind before the compound subtraction, so c drops by 409 times the
            // wrapped sum a + v.
            c -= 409*(a + v);
            int e = a ^ a ^ (b ^ Integer.rotateRight(a, b & 31));
            int f = c + v;
            a = (v + e) * 87 ^ f * 189;
            b = e - (f * 827 ^ ((a | c) ^ (a & 0x21a)));
            for (int k = 0; k < 2; k++) {
                // With k at 0 then 1, a negative lowestOneBit(a) ^ c always takes the else arm.
                if ((Integer.lowestOneBit(a) ^ c) >= k) {
                    c += (Integer.reverse(c) ^ c);
                } else {
                    b += Integer.rotateRight(c, c & 31) + Integer.rotateLeft(a, k & 31);
                }
            }
            int r = Integer.rotateLeft(c, 3) + b ^ a;
            if (r == target) j = i;
        }
        return j;
    }

    /**
     * Hashes the first min(length, 64) characters of txt in forward order together with x and
     * seed; null or empty text returns a value from x and seed alone.
     */
    public int hashText(String txt, int x) {
        int a = x ^ seed;
        int b = Integer.reverse(a) ^ 0x3348acc8;
        int c = 860400840;
        String s = txt == null ? "" : txt;
        int n = Math.min(s.length(), 64);
        int d = 0, e = 0, f = 0;
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            a -= (Integer.lowestOneBit(a) ^ a) + (c + c) * 683;
            a += Integer.rotateRight(b, a & 31);
            // For a char whose low five bits are 0, such as '@' (64), d equals c and the next line
            // drops c to 0.
            d = c >>> (ch & 31);
            c -= d;
            e = (Integer.reverse(c) ^ c);
            f = b << (a & 31);
            b = f ^ e;
            a = Integer.rotateRight(a, ch & 31);
            // Signed comparison of a mix of c and the char against a; the first arm rebuilds a and
            // the second changes only b.
            if (((c | ch) ^ (c & 0x6b)) <= a) {
                a = 357*(a + a) - (Integer.reverse(ch) ^ c) + (((seed | c) ^ (c & 0x25a)));
            } else {
                b -= Integer.rotateRight(a, b & 31) ^ (c >>> (ch & 31));
            }
        }
        return Integer.rotateLeft(c, 7) + b ^ a;
    }

    /**
     * Walks at most 32 values from last to first and adds v ^ b to one of fifteen buckets keyed 0
     * to 14, in an insertion-ordered map of non-empty buckets; null input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3348aebe;
        int c = 860401342;
        int t = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < t; i++) {
            int v = data[t - 1 - i];
            int e = b + ((b + b) * 265 - (a - v)) - (c - a ^ a * v);
            int f = c - (Integer.highestOneBit(c) ^ a ^ (Integer.reverseBytes(c) ^ c));
            int h = Integer.reverseBytes(f) ^ e;
            int m = e ^ h - (f + seed);
            // Two bits of a, shifted arithmetically by m's low bits, pick the arm; the default
            // takes 3.
            switch ((a >> (m & 31)) & 3) {
                case 0 -> a = a - a ^ m + f;
                case 1 -> a ^= Integer.rotateRight(f, a & 31);
                case 2 -> f = f + m ^ Integer.rotateRight(a, seed & 31);
                default -> a += m;
            }
            int g = ((a | v) ^ (a & 0x2c6)) + (f + f);
            c = (f & 0x1c1) ^ (f | seed) ^ a * g;
            b = g - (Integer.rotateRight(g, seed & 31) + (Integer.bitCount(g) ^ a));
            // Clearing the sign bit before % 15 keeps the key in 0..14.
            int key = ((Integer.rotateLeft(c, 7) - b ^ a) & 0x7fffffff) % 15;
            List<Integer> bucket = buckets.get(key);
            if (bucket == null) buckets.put(key, bucket = new ArrayList<>());
            bucket.add(v ^ b);
        }
        return buckets;
    }

    /**
     * Like splitHashed but closes a chunk when bit 0 of the mixed state is 0: at most the first 64
     * characters are read from last to first, every chunk is non-empty, and joining the chunks
     * gives the kept prefix reversed.
     */
    public String[] splitOnBits(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3348b021;
        int c = 860401697;
        String str = s == null ? "" : s;
        int t = Math.min(str.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < t; i++) {
            char ch = str.charAt(t - 1 - i);
            switch ((Integer.reverse(ch) ^ b) & 3) {
                case 0 -> c ^= (Integer.rotateRight(b, b & 31));
                case 1 -> a += (c | b) ^ (c & 0x1fb);
                default -> a += ((a << (b & 31)));
            }
            // Three rounds, j = 2, 1, 0; this j is scoped to the loop, so the j declared below is
            // a separate variable.
            for (int j = 3; j-- > 0; ) {
                if ((a ^ c) > b) a += (b + c) ^ ((c + c) * 579);
                else c ^= b ^ c ^ ((b + c) * 105);
            }
            // Parsed as (b - (c >>> (b & 31))) ^ (c * ch - (a + ch) * 265).
            int j = b - (c >>> (b & 31)) ^ c * ch - (a + ch) * 265;
            b = j + (Integer.reverse(j) ^ c);
            a -= b + ch;
            cur.append(ch);
            if ((((Integer.rotateLeft(c, 2) - b) ^ a) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters as a last chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Emits one character per input character for the first 64, reading from the end; each output
     * is 32 plus six mixed bits, in 32..95.
     */
    public String scrambleString(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3348ae2f;
        int c = 860401199;
        String s2 = s == null ? "" : s;
        int n = Math.min(s2.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s2.charAt(n - 1 - i);
            c += b - a;
            int e = a + c ^ b + b;
            b -= b ^ e ^ Integer.rotateRight(c, b & 31);
            a = e - Integer.rotateRight(e, ch & 31);
            Integer.highestOneBit(a);
            // Four rounds of b += seed * b multiply b by (seed + 1) to the fourth power modulo
            // 2^32; seed = 1 leaves 16 times b.
            for (int k = 0; k < 4; k++) {
                b += (seed * b);
            }
            sb.append((char) (((Integer.rotateLeft(c, 4) - b ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Produces min(64, max(0, n)) longs, n also xored into the start state; the high word is
     * (rotateLeft(c, 16) + b) ^ a and the low word is c.
     */
    public List<Long> expandLongs(int n) {
        int a = seed ^ n;
        int b = Integer.bitCount(a) ^ 0x3348aff3;
        int c = 860401651;
        List<Long> out = new ArrayList<>();
        int t = Math.min(64, Math.max(0, n));
        for (int i = 0; i < t; i++) {
            int e = b - ((a + i) * 789 - (a - b));
            int f = a * c + (seed + c);
            for (int k = 0; k < 4; k++) {
                // The wrapped sum c + f is at most c when f is zero or negative without underflow,
                // or when a positive f overflows past Integer.MAX_VALUE.
                if (c + f <= c) f = f + e ^ f - e;
                else f = (f * seed) - (seed * e);
            }
            b = e - ((f + c) * 571 + (e ^ e));
            // f >>> 19 keeps f's top 13 bits as a non-negative number.
            a = (f >>> 19) ^ (c >> (b & 31));
            out.add(((long) (Integer.rotateLeft(c, 16) + b ^ a)) << 32 ^ (c & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Returns one int mixed from a and seed in a fixed number of steps.
     */
    public int mixInt(int a) {
        int b = (a ^ seed);
        int c = 860401379;
        int d = Integer.reverse(b) ^ 0x3348aee3;
        int e = d - (d - c + (Integer.lowestOneBit(c) ^ 0x3348aee3));
        for (int i = 0; i < 2; i++) {
            // In the else arm highestOneBit(0) is 0, so at i = 0 c -= c sets c to 0, while at i =
            // 1 it subtracts 1 ^ c.
            if (e * c < b) b = e * e ^ (c * c);
            else c -= Integer.highestOneBit(i) ^ c;
        }
        int f = e + (((b | b) ^ (b & 0x18c)) + (e + b));
        int g = b ^ (c >> (seed & 31));
        int h = f - (g - c + ((f + g) * 319));
        // bitCount uses the argument a, not the mixed b.
        return Integer.rotateLeft(c + (Integer.bitCount(a) ^ h ^ (g + c) * 119), 6) - h ^ g;
    }

    /**
     * Returns prefix sums of one 64-bit word per element for at most 32 elements: res[i] is the
     * wrapping long sum of words 0 through i, and null gives an empty array.
     */
    public long[] cumulativeLongs(int[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3348ae37;
        int c = 860401207;
        int t = in == null ? 0 : Math.min(in.length, 32);
        long[] res = new long[t];
        long acc = 0L;
        for (int i = 0; i < t; i++) {
            int j = in[i];
            // Runs once with k = 0, and bitCount(0) is 0, so the test is just c < 30.
            for (int k = 1; k-- > 0; ) {
                if ((Integer.bitCount(k) ^ c) < 30) b -= Integer.rotateRight(c, c & 31);
                else a = Integer.rotateRight(c, k & 31);
            }
            a ^= Integer.rotateRight(b, a & 31) ^ ((b | seed) ^ (b & 0x1f6));
            b ^= (b ^ seed) - (c ^ a);
            c = a ^ a;
            int h = Integer.rotateLeft(c, 16) ^ a ^ b;
            // Cast, then shift, then xor: h fills the high half and c's masked bits the low half;
            // the += wraps on long overflow.
            acc += ((long) h) << 32 ^ (c & 0xffff_ffffL);
            res[i] = acc;
        }
        return res;
    }

    /**
     * Scales each of at most 32 doubles by a factor of 1 to 128 divided by |b| + 1; the divisor is
     * at least 1 and both factors are positive, so each output keeps its input's sign and a NaN
     * stays NaN.
     */
    public double[] mixDoubles(double[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3348ad3a;
        int c = 860400954;
        int t = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[t];
        for (int i = 0; i < t; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            int e = c + (Integer.rotateLeft(c, seed & 31) + (a + v) * 859);
            a += b * seed ^ ((b | v) ^ (b & 0x248));
            b -= (b + e) * 487 ^ (a + a);
            switch ((e + e) & 3) {
                case 0 -> c = e + (((a | v) ^ (a & 0xcd)) - seed * a);
                case 1 -> c = e + (a >>> (e & 31));
                default -> c = e ^ (a + e);
            }
            // three-round mangle
            int j = 3;
            do {
                int g = b ^ c + a + (a + v);
                b = g + g + (seed ^ c);
            } while (--j > 0);
            double scale = ((Integer.rotateLeft(c, 4) - b ^ a) & 0x7f) + 1.0;
            out[i] = in[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Same shape as mixDoubles: each of at most 32 inputs times 1 to 128 over |b| + 1, with state
     * carried so an output depends on all earlier inputs.
     */
    public double[] weighDoubles(double[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3348ad8e;
        int c = 860401038;
        int t = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[t];
        for (int i = 0; i < t; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            int[] w = {a + ((c | c) ^ (c & 0x63) ^ (a ^ b)) + b, Integer.rotateLeft(b, c & 31)};
            // Each step is c times (1 - w) with wrapping, so c ends as the old c times (1 - w[0])
            // times (1 - w[1]).
            for (int j = 0; j < 2; j++) c -= (w[j] * c);
            int e = b >>> (c & 31) ^ (c ^ b);
            int s = v & 31;
            c ^= Integer.rotateRight(e, s);
            b += e + b ^ (e ^ c);
            a = e - ((e >> (seed & 31)) - Integer.rotateRight(c, s));
            // Compares the wrapped product with b, so the outcome depends on overflow as well as
            // on signs.
            if (b * c < b) {
                int g = c + (Integer.rotateRight(a, c & 31) - (b ^ b));
                c = g + (a - g);
            } else {
                a ^= (seed | b) ^ (b & 0x38d) ^ (c ^ seed);
            }
            int rc = Integer.rotateLeft(c, 24) ^ a ^ b;
            double scale = ((rc & 0x7f) + 1.0);
            out[i] = in[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Same scaling contract: each of at most 32 inputs times 1 to 128 over |b| + 1, with a, b, c
     * carried between elements.
     */
    public double[] reweighDoubles(double[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3348ae4a;
        int c = 860401226;
        int t = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[t];
        for (int i = 0; i < t; i++) {
            // Only the low 32 bits of the bit pattern are kept, so 1.0 and 2.0, whose low words
            // are both 0, feed the same v.
            int v = (int) Double.doubleToLongBits(in[i]);
            c -= ((a | a) ^ (a & 0x61));
            b ^= (v + a ^ Integer.rotateRight(a, b & 31));
            // Three rounds with j = 0, 1, 2; b grows by a + a*a - j each round while c takes in b
            // shifted by seed's low bits.
            for (int j = 0; j < 3; j++) {
                c += b >> (seed & 31);
                b += a - j + a * a;
            }
            int e = a + (Integer.highestOneBit(b) ^ b);
            a = (e + b) * 943 + (e * c);
            double scale = ((Integer.rotateLeft(c, 30) + b ^ a) & 0x7f) + 1.0;
            out[i] = in[i] * scale / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Running sums like cumulativeLongs: out[i] is the wrapping long sum of one 64-bit word per
     * element for elements 0 through i, at most 32 elements.
     */
    public long[] cumulativeHashes(int[] in) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3348ad30;
        int c = 860400944;
        int t = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[t];
        long sum = 0L;
        for (int i = 0; i < t; i++) {
            int j = in[i];
            // Parsed as a = (a + (b >>> (b & 31))) ^ ((b + b) ^ (b ^ c)).
            a = a + (b >>> (b & 31)) ^ (b + b ^ (b ^ c));
            int s = a & 31;
            c -= (a << s);
            Integer.highestOneBit(seed);
            for(int l = 0; l < 3; l++) {
                // Three rounds each take a*a from b, so b drops by three times a squared, with
                // wrapping.
                b -= a*a;
            }
            for(int l = 3; l-- > 0; ) {
                // The rotation leaves b unchanged when its distance b & 31 is 0, e.g. b = 32, and
                // also for b = 0 or -1; in such cases b is xored with a shifted right, otherwise
                // it is rebuilt from a and c.
                if ( (Integer.rotateRight(b, b & 31)) == b)
                    b ^= (a >>> s);
                else
                    b = Integer.reverseBytes(a) ^ c;
            }
            int h = Integer.rotateLeft(c, 14) + b ^ a;
            sum += (((long) h) << 32) ^ (c & 0xffff_ffffL);
            out[i] = sum;
        }
        return out;
    }

    /**
     * Reads at most the first 64 characters from last to first into chunks, closing one whenever
     * the low three bits of the mixed state are all 0; every chunk is non-empty and joining them
     * gives the kept prefix reversed.
     */
    public String[] splitByMask(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3348ad09;
        int c = 860400905;
        String txt = s == null ? "" : s;
        int n = Math.min(txt.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = txt.charAt(n - 1 - i);
            int e = b + (a - c + (b ^ a));
            a = Integer.highestOneBit(a) ^ e;
            b = e - ((a ^ a) - (e + c)) - (Integer.rotateRight(a, a & 31) - c * a);
            c -= Integer.rotateRight(c, ch & 31);
            Integer.rotateLeft(a, c & 31);
            for (int j = 0; j < 2; j++) {
                // Two rounds of c -= c * a leave c times (1 - a) squared, with wrapping.
                c -= c * a;
            }
            sb.append(ch);
            if (((Integer.rotateLeft(c, 13) + b ^ a) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Returns one int mixed from a and seed in straight-line code.
     */
    public int mixBits(int a) {
        int b = a ^ seed;
        int c = Integer.bitCount(b) ^ 0x3348ac70;
        int d = c + (b ^ b ^ ((c | c) ^ (c & 0x1f7)));
        // The conditional is evaluated first and then xored with b; its left arm, which shifts b
        // by its own low five bits, runs only when 860400752 - a equals d.
        int e = (860400752 - a == d ? b << (b & 31) : Integer.rotateLeft(d, a & 31) - (seed + b)) ^ b;
        int f = d + (seed ^ d) - 13128;
        return e ^ Integer.rotateLeft(860400752, 18) - f;
    }

    /**
     * Scales each of at most 32 doubles by a factor of 1 to 128 divided by |c| + 1, where c is
     * what the four-round loop and the switch leave; the divisor is at least 1.
     */
    public double[] rescaleDoubles(double[] in) {
        int a = seed;
        Integer.bitCount(a);
        int t = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[t];
        int b = 860400837;
        for (int i = 0; i < t; i++) {
            int w = (int) Double.doubleToLongBits(in[i]);
            Integer.rotateRight(b, a & 31);
            int k = 4;
            int c;
            // Four rounds, k = 4 down to 1; c is recomputed from b each time and a collects a term
            // each time.
            do {
                c = Integer.rotateRight(b, w & 31);
                a += (b >> (c & 31)) + (c ^ seed);
            } while (--k > 0);
            // The & 3 applies to the product, so the selector is 0 to 3.
            switch ((seed + a) * 997 & 3) {
                case 0 -> a ^= a * a - (c - c);
                case 1 -> a += (c + b) * 619;
                case 2 -> b -= b - a ^ c - c;
                case 3 -> c ^= b ^ a ^ (Integer.lowestOneBit(c) ^ a);
                default -> c += Integer.rotateRight(a, b & 31);
            }
            int e = b ^ (c + a) * 303;
            b = e - (w * a + (e >> (c & 31)));
            double scale = ((Integer.rotateLeft(b, 17) + c ^ a) & 0x7f) + 1.0;
            out[i] = in[i] * scale / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Maps each of at most 32 ints to one output int, in order, carrying a, b, c across elements;
     * null gives an empty array.
     */
    public int[] transformInts(int[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3348ad53;
        int c = 860400979;
        int t = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[t];
        for (int i = 0; i < t; i++) {
            int v = in[i];
            int s = v & 31;
            // s is the input's low five bits, and two bits of b at that position, read unsigned,
            // choose the arm.
            switch ((b >>> s) & 3) {
                case 0 -> c ^= (b >>> (b & 31)) ^ (b << s);
                case 1 -> c = b - v ^ b * b;
                case 2 -> a = ((b | b) ^ (b & 0x16a));
                default -> a = (b << (seed & 31)) - (b << (b & 31));
            }
            int[] g = new int[3];
            int e = b ^ a;
            int f = e - (e + c ^ (e + a) * 183);
            c -= f - f;
            b = f + (f + f);
            a -= b * a + ((c | a) ^ (c & 0x27a));
            g[0] = Integer.reverseBytes(c) ^ a;
            g[1] = ((c | c) ^ (c & 0x296));
            g[2] = c ^ a;
            // c absorbs the three words in order, each scaled by 915, minus 921 times 2b per step.
            for (int k = 0; k < 3; k++) {
                c += (g[k] + b) * 915 - 921 * (b + b);
            }
            int rc = Integer.rotateLeft(c, 23) - b ^ a;
            out[i] = rc;
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs with n also xored into the start state; each long has
     * (rotateLeft(c, 30) - b) ^ a high and c low.
     */
    public List<Long> expandHashes(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 0x3348adf9;
        int c = 860401145;
        List<Long> out = new ArrayList<>();
        int t = Math.min(64, Math.max(0, n));
        for (int i = 0; i < t; i++) {
            c ^= Integer.rotateRight(a, seed & 31);
            // Spans two lines: subtraction binds first, giving a ^ (((c | i) ^ (c & 0x6b)) - (b
            // >>> (c & 31))) ^ (highestOneBit(i) ^ c).
            a = a ^ ((c | i) ^ (c & 0x6b)) - (b >>> (c & 31)) ^
                    (Integer.highestOneBit(i) ^ c);
            // Runs once with k = 0; in the else arm reverseBytes(0) is 0, so c simply gains b.
            for (int k = 1; k-- > 0; ) {
                if (((b | b) ^ (b & 0x2d4)) == k) c = (c + a) * 89 ^ a >> (seed & 31);
                else c = c + (Integer.reverseBytes(k) ^ b);
            }
            b -= Integer.rotateLeft(a, a & 31) - ((a | b) ^ (a & 0x3d7));
            switch ((a ^ c) & 3) {
                case 0 -> b -= c * i;
                case 1 -> b -= Integer.lowestOneBit(seed) ^ a ^ seed * b;
                case 2 -> c -= (seed + c) * 983;
                case 3 -> b = c >> (c & 31);
                default -> a = (a & 0x12a) ^ (a | i);
            }
            out.add((((long) (Integer.rotateLeft(c, 30) - b ^ a)) << 32) ^ (c & 0xffff_ffffL));
        }
        return out;
    }

    /**
     * Adds v ^ b for each of at most 32 values, in forward order, to one of three buckets keyed 0
     * to 2, listed in first-hit order.
     */
    public Map<Integer, List<Integer>> groupByModulo3(int[] data) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3348ae21;
        int c = 860401185;
        int t = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();
        for (int i = 0; i < t; i++) {
            int v = data[i];
            for (int k = 0; k < 3; k++) a ^= (b + b) ^ (Integer.bitCount(seed) ^ a);
            int e = a + ((c ^ c) - (Integer.highestOneBit(seed) ^ c));
            for (int j = 2; j > 0; j--) {
                b -= c - c - (Integer.lowestOneBit(e) ^ e);
                c -= (Integer.reverse(seed) ^ c);
            }
            a = e - (Integer.highestOneBit(seed) ^ b) ^ (b >>> (b & 31));
            // Clearing the sign bit before % 3 keeps the key in 0..2; -1 becomes 2147483647,
            // remainder 1.
            int key = ((Integer.rotateLeft(c, 17) - b ^ a) & 0x7fffffff) % 3;
            List<Integer> g = groups.get(key);
            if (g == null) groups.put(key, g = new ArrayList<>());
            g.add(v ^ b);
        }
        return groups;
    }

    /**
     * Returns running xors rather than sums: out[i] is the xor of one 64-bit word per element for
     * elements 0 through i, so out[i - 1] ^ out[i] recovers word i.
     */
    public long[] accumulateLongs(int[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3348af47;
        int c = 860401479;
        int t = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[t];
        long total = 0L;
        for (int i = 0; i < t; i++) {
            int j = in[i];
            b = (a + seed) + (b << (seed & 31)) - ((a - seed) ^ (c - c));
            c ^= (c ^ b) - (c >> (c & 31));
            if (c - c == 2) {
                int e = a - (b + b);
                a = e - Integer.rotateRight(e, seed & 31);
            } else b -= seed * c;
            // Four rounds; each moves c, shifted by a's low bits, into b and then mixes b and
            // reversed c into a.
            for (int k = 0; k < 4; k++) {
                int e = c >> (a & 31);
                b = (b ^ Integer.lowestOneBit(seed))  + e;
                a += (b ^ a ^ (Integer.reverse(c) ^ b));
            }
            int h = Integer.rotateLeft(c, 25) + b ^ a;
            // Shift binds before xor, so total becomes total ^ (h << 32) ^ (c & 0xffff_ffffL).
            total = total ^ ((long) h) << 32 ^ (c & 0xffff_ffffL);
            out[i] = total;
        }
        return out;
    }

    /**
     * Same bucketing as groupIntoBuckets but with fourteen keys 0 to 13 in a TreeMap, so keys come
     * out ascending rather than in first-hit order; values are read from last to first and each
     * stored entry is v ^ b.
     */
    public Map<Integer, List<Integer>> groupIntoTree(int[] data) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3348af94;
        int c = 860401556;
        int t = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> tree = new TreeMap<>();
        for (int i = 0; i < t; i++) {
            int v = data[t - 1 - i];
            c += (seed + b) * 179 ^ (c ^ v);
            int e = b ^ Integer.rotateLeft(b, a & 31);
            c += v;
            if (a * v >= e) {
                c ^= c >>> (seed & 31);
                a += Integer.bitCount(v) ^ c;
            } else {
                a ^= (Integer.highestOneBit(c) ^ c) + (seed + a) * 769;
            }
            for (int tsi = 0; tsi < 4; tsi++) {
                int g = c + ((seed + a) * 693 + (Integer.bitCount(a) ^ e));
                c = g + ((g << (a & 31)) + (a >> (e & 31)));
            }
            b = c * v - a * a;
            int key = ((Integer.rotateLeft(c, 24) - b ^ a) & 0x7fffffff) % 14;
            List<Integer> g = tree.get(key);
            if (g == null) tree.put(key, g = new ArrayList<>());
            g.add(v ^ b);
        }
        return tree;
    }

    /**
     * Scales each of at most 32 doubles by a factor of 1 to 128 over |b| + 1; b is set once from
     * seed and not reassigned in the loop, so the divisor is the same for every element.
     */
    public double[] scaleValues(double[] in) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x3348ac5e;
        int c = 860400734;
        int t = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[t];
        for (int i = 0; i < t; i++) {
            int v = (int) Double.doubleToLongBits(in[i]);
            int e = c - (b - v);
            int f;
            // Signed comparison after a wrapping subtraction; the first arm also rewrites e before
            // it is copied into c.
            if (e - seed >= a) {
                f = (e >> (b & 31)) + (e + v);
                e ^= (e ^ b) - Integer.rotateRight(b, v & 31);
            } else {
                f = a - (e >> (seed & 31) ^ (seed + e) * 857);
            }
            c = e ^ (b ^ b);
            a = f + (Integer.lowestOneBit(c) ^ f);
            double scale = ((Integer.rotateLeft(c, 31) ^ a ^ b) & 0x7f) + 1.0;
            out[i] = in[i] * scale / (Math.abs((double) (b)) + 1.0);
        }
        return out;
    }

    /**
     * Returns at most 32 bytes, one per input byte, each the low 8 bits of rotateLeft(c, 22) ^ a ^
     * b; the input byte reaches the output through f and a, and x seeds the state with seed.
     */
    public byte[] xorBytes(byte[] in, int x) {
        int a = x ^ seed;
        int b = Integer.bitCount(a) ^ 0x3348ae25;
        int c = 860401189;
        int t = in == null ? 0 : Math.min(in.length, 32);
        byte[] res = new byte[t];
        for (int i = 0; i < t; i++) {
            byte bv = in[i];
            // Parsed as a ^ ((a - c) - (b + b) * 991).
            int e = a ^ a - c - (b + b) * 991;
            b += Integer.reverse(c) ^ e;
            // Runs twice, k = 1 then 0; each pass either bumps b by a masked constant or sets e to
            // b shifted.
            for(int k = 2; k-->0;) {
                int s = e & 31;
                if (e << s != b) b += (0x3348ae25 | e) ^ 0x221;
                else e = b << s;
            }
            int f;
            if ((Integer.reverse(b) ^ b) <= b) {
                f = e + Integer.rotateRight(b, 5) ^ (seed ^ b) - (Integer.bitCount(c) ^ b);
            } else {
                f = e + ((b | bv) ^ (b & 0x276));
            }
            // The byte is sign-extended, but only its low five bits set the shift distance.
            a = f + (b >> (bv & 31) ^ ((f | f) ^ (f & 0x20e)));
            res[i] = (byte) (Integer.rotateLeft(c, 22) ^ a ^ b);
        }
        return res;
    }

    /**
     * Builds a new HashMixer6 on each call, takes the int its mixBits returns for v, and mixes
     * that value with seed through fixed loops; the helper's value also appears directly in the
     * final expression.
     */
    public int hashWithHelper(int v) {
        HashMixer6 helper = new HashMixer6();
        int a = helper.mixBits(v);
        int b = seed ^ a;
        int c = (Integer.bitCount(b) ^ 0x3348adca) - (((seed | b) ^ (b & 0x1b1)) - (b ^ 0x3348adca));
        // b does not change inside this loop, so each of the four rounds subtracts the same amount
        // and c ends four times that amount lower.
        for (int i = 0; i < 4; i++) {
            c -= ((b | 0x3348adca) ^ (b & 0x335)) + (Integer.highestOneBit(b) ^ b);
        }
        int e = (860401098 + c) * 145;
        int f = c ^ (e ^ b ^ (b + e) * 647);
        // Four rounds, i = 3 down to 0; the threshold test is on a mix of f and seed, and the else
        // arm resets f to b ^ seed.
        for (int i = 4; i-- > 0; ) {
            if (((f | seed) ^ (f & 0x290)) <= 12) f += Integer.lowestOneBit(f) ^ f;
            else f = b ^ seed;
        }
        int g = ((e & 0x1ab) ^ (e | f)) + (seed + f) * 227;
        // Addition binds before xor, so the last term is rotateLeft(g, 22) + f.
        return ((a | g) ^ (g & 0xd9)) ^ (f - a) ^ b ^ Integer.rotateLeft(g, 22) + f;
    }
}
