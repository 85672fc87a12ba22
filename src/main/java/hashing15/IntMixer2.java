/*
 * Deterministic integer-mixing routines that turn int, byte, long and double arrays, strings,
 * string maps, int matrices and single ints into scrambled arrays, tagged keys, chunk lists, small
 * histograms or packed 64-bit values. Each method copies the public seed field and a fixed
 * starting constant into local variables, walks its input in order, and carries that state from
 * one element to the next, so each output depends on all earlier elements as well as the current
 * one. No method assigns seed or any other field, so calls share only the seed value, which
 * callers may change between calls to get a different mapping. Inputs are capped at 32 array
 * elements, 64 characters or 16 by 16 matrix cells, and a null array, string, matrix or map is
 * treated as empty. The only outside call is the HashMixer used by mixScalar.
 */
package hashing15;

import app.hash141.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class IntMixer2 {

    /**
     * Public and mutable. Every method reads it when it starts and most read it again inside their
     * loops, so changing it changes all later outputs.
     */
    public int seed = 422204;
    /**
     * Assigned once by the constructor and fixed after that.
     */
    public final long baseKey;

    public IntMixer2() {
        baseKey = 573025234L;
    }

    // Mixes up to 32 ints into a scrambled array.
    public int[] mixInts(int[] input) {
        int s = seed;
        int hs = Integer.reverseBytes(s);
        int h = 573025549;
        int w = 0x2227ad0d ^ hs;
        // Only the first 32 values are mixed and longer inputs are cut off, so out.length is
        // min(input.length, 32); a null or empty array gives an empty result.
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];
            // XOR with its own highest set bit clears that bit, so the left side is never
            // negative: a negative h loses its sign bit, and h = 0x50 gives 0x40 ^ 0x50 = 0x10.
            if ((Integer.highestOneBit(h) ^ h) >= s) {
                // w becomes w ^ 2w; with w = 3 this is 3 ^ 6 = 5.
                w ^= w + w;
                // Because & binds tighter than ^, (w | w) ^ w & 0xfc is w with bits 2 to 7 cleared
                // (w = 0xff gives 0x03); h is XORed with that minus h shifted right by its own low
                // five bits.
                h ^= ((w | w) ^ w & 0xfc) - (h >> (h & 0x1f));
            } else {
                // h ^ h is zero, so s becomes s ^ -(seed ^ s).
                s ^= (h ^ h) - (seed ^ s);
            }
            int sq = w * w;
            w = sq ^ (h ^ seed);
            // This is the only place the input enters. (s & 0x30e) ^ s is s with the 0x30e bits
            // cleared, and + binds tighter than ^, so s becomes that value XOR (v + h).
            s = s & 0x30e ^ (s | s) ^ v + h;
            int t = h - ((s >> (w & 0x1f)) - (w ^ seed));
            h = t - (Integer.reverse(seed) ^ t);
            // Parsed as (rotateLeft(h, 7) + w) ^ s; all arithmetic wraps modulo 2^32.
            out[i] = Integer.rotateLeft(h, 7) + w ^ s;
        }
        return out;
    }

    // Copies a map, appending the prefix and a hex tag derived from each key.
    public Map<String, String> mixMap(Map<String, String> input, String prefix) {
        int s = seed;
        int hs = Integer.reverseBytes(s);
        int h = 573026030;
        int t = 0x2227aeee ^ hs;

        // LinkedHashMap keeps output entries in the input's iteration order. A null map returns
        // this empty map, and a null prefix acts as an empty one.
        Map<String, String> res = new LinkedHashMap<String, String>();
        if (input == null) return res;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text null, so hashCode below is never
            // called on null.
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();

            // f restarts from the carried s, h and t for each entry, so one key's tag depends on
            // every earlier entry in iteration order.
            int f = t - ((Integer.reverseBytes(seed) ^ h) + (s + h));
            for (int i = 0; i < 2; i++) {
                // Runs twice. Because & binds before ^, the last term is (seed | h) ^ (h & 0x263).
                // On the next line h - h is zero, which leaves f = bitCount(s) ^ s.
                s ^= (f ^ Integer.lowestOneBit(seed)) + ((seed | h) ^ h & 0x263);
                f = Integer.bitCount(s) ^ s ^ h - h;
            }

            t = f - s * s;
            // The key's hashCode enters the state only here, scaled after adding t.
            h ^= (code + t) * 659;
            // The new key is prefix + key + the unsigned lowercase hex of the mixed int, which has
            // 1 to 8 digits. If two entries give the same new key, put replaces the earlier value
            // but keeps its position. Values go through String.valueOf, so a null value is stored
            // as the text null.
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 4) ^ s ^ t), String.valueOf(e.getValue()));
        }
        return res;
    }

    // Scrambles values using mixed key steps.
    public int[] scrambleInts(int[] input) {
        int s = seed;
        int h = 573025502;
        // r starts from the seed's bit count XORed with a constant.
        int r = Integer.bitCount(s) ^ 0x2227acde;
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            // * binds before &, so p is the low two bits of (h + s) * 877, a value from 0 to 3
            // that picks one of the four cases.
            int p = (h + s) * 877 & 3;
            switch (p) {
                case 0: r -= Integer.lowestOneBit(s) ^ s; break;
                case 1: r ^= seed * h; break;
                case 2: r = (Integer.reverse(r) ^ h) + s * h; break;
                // This case drops the old r and restarts it from h ^ v, so here the input reaches
                // r directly as well as on the next step.
                case 3: r = h ^ v; r ^= Integer.highestOneBit(s) ^ s; break;
                default: h -= h - s ^ ((r | r) ^ r & 0x3e2); break;
            }

            // + binds before ^, so r = (h*h + (r - X)) ^ lowestOneBit(seed), where X is (v | r) ^
            // (r & 0x1e3) ^ (h + h).
            r = h * h + (r - ((v | r) ^ r & 0x1e3 ^ h + h) ^ Integer.lowestOneBit(seed));

            // A signed comparison of r, rotated right by h's low five bits, against s picks the
            // branch.
            if (Integer.rotateRight(r, h & 0x1f) >= s) {
                int u = r + (Integer.reverseBytes(r) ^ s);
                r = s * s - seed * u ^ u;
            } else {
                h += r * h;
            }

            // The same low five bits of h act as both the rotation distance and the arithmetic
            // shift on the next two lines.
            int rot = h & 0x1f;
            int t = s + Integer.rotateLeft(h, rot);
            h = (r + t) * 141 - (h >> rot);
            s = t + ((h ^ r) + Integer.rotateRight(r, seed & 0x1f));
            // Subtraction binds before XOR: (rotateLeft(h, 13) - r) ^ s.
            out[i] = Integer.rotateLeft(h, 13) - r ^ s;
        }
        return out;
    }

    // Mixes the values, then selection-sorts them (descending when the flag is set).
    public int[] sortInts(int[] input, boolean descending) {
        int s = seed;
        int h = 573025363;
        int r = Integer.bitCount(s) ^ 0x2227ac53;
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int f;
            // The product wraps on overflow and is compared as a signed int with the raw input,
            // which picks one of two formulas for f.
            if ((r + h) * 121 <= v) {
                f = (seed ^ h) + Integer.rotateRight(s, s & 0x1f);
                h = h * h ^ f - seed;
            } else {
                f = (s << (r & 0x1f)) + s;
            }

            // The body runs exactly once, with iter already decremented to 0, so the test is f - r
            // != 0.
            int iter = 1;
            while (iter-- > 0) {
                if (f - r != iter) {
                    r += f + h;
                } else {
                    r -= r - h;
                }
            }

            // By precedence the two terms are (seed | f) ^ (f & 0x386) and (f | v) ^ (f & 0x302).
            // The input reaches the state here, in the comparison above and through
            // Integer.reverse on the next line.
            int temp = f + (((seed | f) ^ f & 0x386) + ((f | v) ^ f & 0x302));
            h = temp + r + (Integer.reverse(v) ^ h);
            s = temp - (temp >>> (h & 0x1f));
            out[i] = Integer.rotateLeft(h, 30) + r ^ s;
        }

        // Selection sort over the mixed values. Pass i finds the smallest value in out[i..n-1]
        // (the largest when descending) and swaps it into place, and strict comparison keeps the
        // first of equal candidates. Example, ascending [3, 1, 2]: pass 0 swaps 1 to the front
        // giving [1, 3, 2], and pass 1 swaps 2 into place giving [1, 2, 3]. After sorting, an
        // output position no longer matches its input index.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean cond = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (cond) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Mixes up to 32 bytes with the given key.
    public byte[] mixBytes(byte[] input, int key) {
        // The key is XORed into the starting state, so the output depends on the key as well as
        // the seed.
        int s = key ^ seed;
        int lo = Integer.bitCount(s) ^ 0x2227abe9;
        int h = 573025257;
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];

            // Two rounds that change only s and h; the current byte takes no part in them.
            for (int k = 0; k < 2; k++) {
                s += Integer.rotateRight(s, seed & 0x1f);
                h ^= (lo >>> (lo & 0x1f)) + h * h;
            }

            // v is a signed byte promoted to int, so lowestOneBit sees the sign-extended value: v
            // = -128 gives 128 and v = 0 gives 0. This is the only place the byte enters.
            s -= (Integer.lowestOneBit(v) ^ lo) - (seed ^ s);
            int t = h ^ lo * s;
            lo += (s + t) * 795;
            h = t ^ Integer.rotateRight(s, s & 0x1f);
            // The cast keeps only the low eight bits of (rotateLeft(h, 4) + lo) ^ s.
            out[i] = (byte) (Integer.rotateLeft(h, 4) + lo ^ s);
        }
        return out;
    }

    // Hashes up to 64 characters of a String into a single int value.
    public int hashString(String input, int key) {
        int s = key ^ seed;
        int h = 573025475;
        int r = Integer.reverse(s) ^ 0x2227acc3;

        // A null string hashes like the empty one, which returns the final expression applied to
        // the starting state. Characters from index 64 on are ignored.
        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);
            // cs is the character's low five bits (for 'A', code 65, it is 1) and is used as both
            // a shift and a rotation distance.
            int cs = c & 0x1f;

            s -= r >>> cs;
            // Three rounds that all use the same rs, because r does not change inside the loop. h
            // ends up rotated left by 3 * rs in total (mod 32), and s absorbs each intermediate
            // right rotation.
            int rounds = 3;
            do {
                int rs = r & 0x1f;
                s ^= Integer.rotateRight(h, rs);
                h = Integer.rotateLeft(h, rs);
            } while (--rounds > 0);

            // The character enters as c + r and through cs. Doubling aux with aux + aux comes
            // before it feeds r.
            int aux = h - (Integer.rotateLeft(s, cs) + (c + r));
            r ^= (s >>> (seed & 0x1f)) + (aux + aux);
            h = aux ^ (aux >>> (s & 0x1f)) - (r + r) * 167;
        }

        // Parsed as (rotateLeft(h, 30) + r) ^ s.
        return Integer.rotateLeft(h, 30) + r ^ s;
    }

    // Folds up to 32 longs into a 64-bit value.
    public long mixLongs(long[] input) {
        int s = seed;
        int h = 573025384;
        int r = Integer.reverse(s) ^ 0x2227ac68;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            // XORing the two halves folds the long to 32 bits: v = 0x0000000100000002 gives lo =
            // 3. Longs that differ only by swapping their halves fold to the same lo.
            int lo = (int) (v ^ v >>> 32);

            int t = s + ((s | h) ^ s & 0x26c);
            // h ^ h is zero, so aux = r + (t + r) * 985.
            int aux = r + ((t + r) * 985 - (h ^ h));

            // h doubles and absorbs lo, which brings the input into the state.
            h += h + lo + (seed ^ t);
            // Runs once: either aux grows, or h gains a multiple of h + t.
            for (int k = 0; k < 1; k++) {
                int tmp = h + t;
                if (tmp <= aux) {
                    aux += (t | lo) ^ t & 0x1cd;
                } else {
                    h += tmp * 101;
                }
            }

            r = aux * h + (h ^ t);
            s = t ^ Integer.reverseBytes(t) ^ r - seed;
        }
        // The cast and the shift by 32 clear the low half, and h & 0xffffffffL zero-extends h. So
        // the high 32 bits are (rotateLeft(h, 3) - r) ^ s and the low 32 bits are exactly h. An
        // empty input returns the value built from the starting state.
        return (long) (Integer.rotateLeft(h, 3) - r ^ s) << 32 ^ h & 0xffffffffL;
    }

    // Splits a String into chunks using a mixed break rule.
    public List<String> chunkByHash(String input) {
        int s = seed;
        // r stays fixed for the whole call; only s carries state from one character to the next.
        int r = 0x2227acf7 ^ Integer.bitCount(s);

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);

            int m = s ^ ch;
            for (int k = 0; k < 3; k++) {}
            Integer.reverse(m);
            int x = m ^ m * r;
            int rot = Integer.rotateRight(x, seed & 0x1f);
            // Each pass overwrites rot, so rot is r ^ 1 when the loop ends.
            for (int k = 0; k < 2; k++) {
                rot = r ^ k;
            }
            // s absorbs the character twice, through x and through x ^ ch.
            s = x - ((x ^ ch) - Integer.rotateLeft(rot, x & 0x1f));

            cur.append(ch);
            // A chunk closes after the current character when the low three bits of
            // (rotateLeft(rot, 23) + r) ^ s are zero.
            if (((Integer.rotateLeft(rot, 23) + r ^ s) & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the remainder. Each of the first n characters is appended exactly once, so
        // joining the chunks gives input.substring(0, n), no chunk is empty, and an empty or null
        // input gives an empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Counts buckets in a 4-slot histogram.
    public int[] countBuckets4(String input) {
        int s = seed;
        int h = 573025694;
        // r is not reassigned in the loop, so every bucket increment is the same (r & 3) + 1, a
        // value from 1 to 4.
        int r = Integer.reverse(s) ^ 0x2227ad9e;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            // h - h is zero, so t = h + rotateLeft(r, h & 0x1f).
            int t = h + (h - h + Integer.rotateLeft(r, h & 0x1f));
            int u = t + ((s >>> (seed & 0x1f)) + Integer.rotateLeft(t, seed & 0x1f));
            // u ^ u is zero, so h restarts at 0 before the inner loop. No character value feeds s,
            // h or r, so the bins depend only on n and seed.
            h = u ^ u;

            int j = 2;
            // Two rounds, with j equal to 1 and then 0 inside the body.
            while (j-- > 0) {
                s += h - r;
                h ^= s * j - ((s | r) ^ s & 0xf3);
            }

            // Clearing the sign bit makes the value non-negative before % 4, so the index is 0 to
            // 3. With n characters the bins sum to n * ((r & 3) + 1); for example, n = 5 and r & 3
            // = 2 give a total of 15.
            bins[((Integer.rotateLeft(h, 11) - r ^ s) & 0x7fffffff) % 4] += (r & 3) + 1;
        }
        return bins;
    }

    // Mixes a matrix (rows read back to front) into a long scalar.
    public long mixMatrix(int[][] mat) {
        int s = seed;
        int h = 573025995;
        int r = Integer.reverse(s) ^ 0x2227aecb;

        // Up to 16 rows and up to 16 columns per row are read. Null rows are skipped, and rows may
        // differ in length.
        int rows = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            if (mat[i] == null) continue;
            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Columns are read from the last kept one back to the first: with cols = 3, j = 0,
                // 1, 2 reads indices 2, 1, 0.
                int v = mat[i][cols - 1 - j];
                Integer.reverse(v);
                // h is rebuilt from s and the current value for every element, so only the last
                // element's h reaches the result directly.
                h = s + v;

                s *= r;
                r -= (s | r) ^ s & 0x16b;
                // k is two bits of h after an arithmetic shift by r's low five bits, so it is 0 to
                // 3; both 2 and 3 go to the default case.
                int k = h >> (r & 0x1f) & 3;
                switch (k) {
                    case 0: s += Integer.rotateLeft(r, s & 0x1f); break;
                    case 1: r -= h; break;
                    default: s = h - seed - (s - v); break;
                }
            }
        }
        // The high 32 bits are rotateLeft(h, 27) ^ s ^ r and the low 32 bits are h. If no element
        // is read, h keeps its starting constant.
        return (long) (Integer.rotateLeft(h, 27) ^ s ^ r) << 32 ^ h & 0xffffffffL;
    }

    // Derives a value from a gcd of the two mixed inputs.
    public long gcdMix(int a, int b) {
        // The inputs and the seed are XORed together, so swapping a and b leaves s unchanged; a
        // and b also enter on their own further down.
        int s = a ^ b ^ seed;
        int r = Integer.reverseBytes(s) ^ 0x2227abf6;
        int h = 573025270;
        int iter = 2;
        // Two rounds, with iter equal to 1 and then 0 inside the body.
        while (iter-- > 0) {
            if ((Integer.highestOneBit(seed) ^ h) == iter) {
                r = (r ^ a) - (r >>> (h & 0x1f));
            } else {
                h ^= h * h ^ s + s;
            }
        }

        int aux = s + Integer.rotateRight(r, h & 0x1f);
        int t = aux + (r + aux);
        // h + (t - h) is exactly t under wrapping arithmetic, so u = t and w = 3t - t*t (mod
        // 2^32).
        int u = h + (t - h);
        int w = u + (u + u - u * u);

        // The inputs are widened to long before Math.abs, so Integer.MIN_VALUE becomes 2^31
        // instead of staying negative. Adding one plus a low byte of t (or w) makes both x and y
        // at least 1, so the gcd below is at least 1.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;

        // Euclid's algorithm: prev keeps the old x, and y becomes prev % x. Example, x = 12 and y
        // = 8: x becomes 8 with y = 4, then x = 4 with y = 0, then x = 0 and 4 is returned XORed
        // with the mask. Each remainder is smaller than its divisor, so the loop ends.
        while (true) {
            long prev = x;
            x = y;

            if (x == 0L) {
                // The int mask t ^ (rotateLeft(w, 7) + r) is sign-extended to long, so a negative
                // mask also flips the high 32 bits of the gcd.
                return prev ^ (t ^ Integer.rotateLeft(w, 7) + r);
            }

            y = prev % x;
        }
    }

    // Returns the last index whose mixed value matches the key, or -1.
    public int findIndex(int[] values, int key) {
        // The key shapes the starting state and is also the value each mixed result is compared
        // against.
        int s = seed ^ key;
        int r = 0x2227afaa ^ Integer.bitCount(s);
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        // Each match overwrites out, so the last matching index among the first 32 wins; -1
        // remains when nothing matches or the array is null or empty.
        int out = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            // r becomes 2r - v, which brings the input into the state.
            r += r - v;
            for (int j = 0; j < 2; j++) {
                r -= ((r | s) ^ r & 0x22e) + seed * r;
            }

            int t = ((r | v) ^ r & 0x96) + (r >> (v & 0x1f));
            int rot = s & 0x1f;
            int u = t ^ (s >> rot) + (t + s) * 203;
            // (s * u) & 3 is 0 to 3 and picks which of u, s or r gets the extra update.
            switch (s * u & 3) {
                case 0: u += (v + s) * 111 + (u >>> (seed & 0x1f)); break;
                case 1: s -= Integer.rotateLeft(r, rot) - ((seed | s) ^ s & 0x235); break;
                case 2: u += v + r; break;
                case 3: r = u >> (seed & 0x1f) ^ u + seed; break;
                default: s += s + seed + (seed + u); break;
            }

            // Exact int equality between (rotateLeft(u, 5) ^ s ^ r) and the key.
            if ((Integer.rotateLeft(u, 5) ^ s ^ r) == key) out = i;
        }
        return out;
    }

    // Scales doubles using values mixed from their low 32 bits.
    public double[] mixDoubles(double[] input) {
        int s = seed;
        int h = 573026053;
        int r = Integer.bitCount(s) ^ 0x2227af05;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE 754 bit pattern feed the mixing. 1.0, 2.0 and 0.5
            // have an all-zero low word, so all three give v = 0.
            int v = (int) Double.doubleToLongBits(input[i]);

            // The first branch runs only when h ^ seed equals s exactly; otherwise s is reduced by
            // reverse(s) ^ s.
            if ((h ^ seed) == s) {
                h += (seed + s) * 613 - (r >> (v & 0x1f));
                r = Integer.highestOneBit(v) ^ h;
            } else {
                s -= Integer.reverse(s) ^ s;
            }

            // & binds first, so h drops by (s | r) ^ (s & 0x33b) ^ (lowestOneBit(r) ^ h).
            h -= (s | r) ^ s & 0x33b ^ (Integer.lowestOneBit(r) ^ h);
            int t = (s + s) * 687 - (Integer.bitCount(h) ^ r) ^ r;
            s = (h + seed) * 857;
            int u = t - (seed + t + (Integer.lowestOneBit(v) ^ t)) + ((h | s) ^ h & 0x315);
            r = Integer.rotateRight(u, seed & 0x1f) + (s + u) * 325 + u;
            // The multiplier is the low seven bits plus one (1 to 128) and the divisor |r| + 1 is
            // at least 1, so |out[i]| is at most 128 * |input[i]|. Both factors are positive, so
            // the sign is kept: zero stays zero, NaN stays NaN, and an infinity keeps its sign.
            out[i] = input[i] * (((Integer.rotateLeft(h, 1) ^ s ^ r) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }

        return out;
    }

    // Mixes the values, then insertion-sorts them (descending when the flag is set).
    public int[] sortInsertion(int[] input, boolean descending) {
        int s = seed;
        int h = 573025427;
        int r = Integer.reverseBytes(s) ^ 0x2227ac93;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            // s absorbs the previous h before t brings in the input as r + v.
            s ^= h;
            int t = h * h + (r + v);

            // Three rounds with c equal to 3, 2 and 1. By precedence the first branch is (s &
            // 0x2ad) ^ (s | h).
            int c = 3;
            do {
                if ((h ^ c) > t) {
                    s = s & 0x2ad ^ (s | h);
                } else {
                    s += (t + h) * 487;
                }
            } while (--c > 0);

            // h is s rotated left by its own low five bits.
            h = Integer.rotateLeft(s, s & 0x1f);
            int u = t - ((Integer.reverse(v) ^ t) - (Integer.lowestOneBit(h) ^ h));
            r = seed * u + (u ^ h);
            out[i] = Integer.rotateLeft(h, 25) + r ^ s;
        }

        // Insertion sort: each value shifts left past larger neighbours (smaller ones when
        // descending). Strict comparison stops at equal values, so equal outputs keep their
        // relative order. Example, ascending [3, 1, 2]: 1 moves before 3 giving [1, 3, 2], then 2
        // moves past 3 giving [1, 2, 3].
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = descending ? (out[j] < v) : (out[j] > v);
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    // Combines longs and reduces them to a single 64-bit value.
    public long foldLongs(long[] input) {
        int s = seed;
        int h = 573025652;
        int r = Integer.reverse(s) ^ 0x2227ad74;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int lo = (int) (v ^ v >>> 32);

            // * binds first: t = r ^ ((s + h) * 989).
            int t = r ^ (s + h) * 989;
            int k = 1;
            while (k-- > 0) {
                // The body runs once. h -= h + ... leaves h = -(lo + (s >> (seed & 0x1f))), so the
                // previous h is replaced rather than added to.
                h -= h + lo + (s >> (seed & 0x1f));
                // s ^= s ^ (s & 0x287) leaves s = s & 0x287. From here s keeps only the bits of
                // that mask, lies between 0 and 0x287, and is not changed again in this iteration.
                s ^= (s | s) ^ s & 0x287;
            }

            h -= ((h | s) ^ h & 0x267) + (Integer.bitCount(t) ^ s);
            r = t + (s + s);
            // The product wraps and is compared as a signed int with lo.
            if (r * h >= lo) {
                int u = r + ((h ^ s) - (Integer.reverse(seed) ^ r));
                r = u - (h * s ^ (Integer.reverseBytes(s) ^ u));
            } else {
                h = h + h ^ (r + r) * 665;
            }
        }
        // The high half is (rotateLeft(h, 11) + r) ^ s and the low half is h.
        return (long) (Integer.rotateLeft(h, 11) + r ^ s) << 32 ^ h & 0xffffffffL;
    }

    // Builds a running sum of mixed 64-bit values.
    public long[] prefixSums(int[] input) {
        int s = seed;
        int h = 573025535;
        int r = Integer.reverse(s) ^ 0x2227acff;
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        long[] out = new long[n];
        // acc is the running total, and long addition wraps on overflow, so out[i] - out[i - 1]
        // (mod 2^64) is always the i-th mixed word.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int j = h + (r << (s & 0x1f));
            int f;
            // v compared as signed with r ^ seed picks the branch; only the first branch also
            // rewrites r.
            if ((r ^ seed) >= v) {
                f = s + (Integer.reverse(seed) ^ j);
                r = (f ^ j) - (r + v) * 373;
            } else {
                f = s + ((seed | s) ^ s & 0x22d);
            }
            // In wrapping arithmetic u = j * (1 - v), so v = 1 makes u zero.
            int u = j - j * v;
            int w = r * v;
            int z = Integer.rotateLeft(f, r & 0x1f) ^ w;
            h = u + ((seed | u) ^ u & 0x183);
            s = z + (r >>> (v & 0x1f));
            // Each step adds a 64-bit word whose high half is rotateLeft(h, 28) ^ s ^ r and whose
            // low half is h. For example, words worth 5 and 7 give out = [5, 12].
            acc += (long) (Integer.rotateLeft(h, 28) ^ s ^ r) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Rotates ints with alternate sign and shift behavior.
    public int[] rotateInts(int[] input) {
        int s = seed;
        int h = 573025704;
        int r = Integer.reverseBytes(s) ^ 0x2227ada8;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            // h - h is zero, so t is just s.
            int t = s - (h - h);
            s = t + ((Integer.reverseBytes(v) ^ r) - (Integer.lowestOneBit(v) ^ t));
            int u = r - r * h;
            // u ^ (u ^ h) is h, so m starts equal to h.
            int m = u ^ (u ^ h);

            int k = 1;
            while (k-- > 0) {
                // Since m equals h here, m ^ h is 0, and this branch runs exactly when s is
                // positive.
                if ((m ^ h) < s) {
                    // Shifts and * bind before ^, so m drops by (h * v) ^ (s >> (v & 0x1f)).
                    m -= h * v ^ s >> (v & 0x1f);
                } else {
                    // m - m is zero, so h ^= -rotateRight(s, seed & 0x1f).
                    h ^= m - m - Integer.rotateRight(s, seed & 0x1f);
                }
            }

            // + binds first: r = m ^ ((highestOneBit(s) ^ h) + (s + m)).
            r = m ^ (Integer.highestOneBit(s) ^ h) + (s + m);
            out[i] = Integer.rotateLeft(h, 27) - r ^ s;
        }
        return out;
    }

    // Mixes up to 32 bytes with the given key.
    public byte[] mixBytesAlt(byte[] input, int key) {
        int s = key ^ seed;
        int h = 573025296;
        int r = Integer.reverse(s) ^ 0x2227ac10;
        int n = (input == null) ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];
            // h -= h - seed sets h to seed, so h equals seed at this point in every step.
            h -= h - seed;
            int t = s ^ s >>> (s & 0x1f);
            // By precedence this is (t & 0x328) ^ (t | h) ^ (h << (t & 0x1f)).
            s = t & 0x328 ^ (t | h) ^ h << (t & 0x1f);
            if (h + r >= s) {
                // The byte enters only in this branch, sign-extended, through both (s | b) and
                // Integer.reverse(b).
                s = s + ((s | b) ^ s & 0x258) - (Integer.reverse(b) ^ h ^ seed + r);
            } else {
                r += h * r ^ (seed ^ r);
            }
            r -= (Integer.bitCount(s) ^ s) + (r + h) * 687;
            // Keeps the low eight bits of (rotateLeft(h, 25) + r) ^ s.
            out[i] = (byte) (Integer.rotateLeft(h, 25) + r ^ s);
        }
        return out;
    }

    // Counts trimmed strings, each tagged with a mixed hex digit, into a map.
    public Map<String, Integer> countStrings(String[] input) {
        int s = seed;
        int h = 573025995;
        int r = Integer.bitCount(s) ^ 0x2227aecb;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = input[i];
            // A null element adds hash 0 and is counted under the empty string plus its tag.
            int q = (v == null) ? 0 : v.hashCode();

            s += r + h + Integer.rotateLeft(h, seed & 0x1f);
            if ((r ^ r) > 28) {
                int u = r ^ (Integer.reverse(s) ^ s ^ h * r);
                r = u ^ (Integer.reverseBytes(seed) ^ u);
            } else {
                // The same distance, taken from h, serves as a rotation and as an arithmetic shift
                // of s.
                int rot = h & 0x1f;
                s -= Integer.rotateRight(s, rot) + (s >> rot);
            }

            int t = h + (r * r ^ h * r);
            // Three rounds that fold the string's hash q into r through a shift by its low five
            // bits.
            int uses = 3;
            do {
                r ^= (r >> (q & 0x1f)) + (t << (seed & 0x1f));
                s += r + t;
            } while (--uses > 0);

            // By precedence this is (s | q) ^ (s & 0x16a).
            h = (s | q) ^ s & 0x16a;
            v = (v == null ? "" : v.trim());
            // The tag is a value from 0 to 31 written as one or two lowercase hex digits. So the
            // same trimmed string can land under different keys, and different strings can share a
            // key: "a" with tag "1f" and "a1" with tag "f" both give "a1f".
            String key2 = v + Integer.toHexString((Integer.rotateLeft(h, 18) + r ^ s) & 0x1f);
            Integer cur = m.get(key2);
            // A new key starts at 1 and a repeated key goes up by one; LinkedHashMap keeps keys in
            // the order first seen.
            m.put(key2, (cur == null) ? 1 : (cur + 1));
        }
        return m;
    }

    // Splits a String into chunks using a mixed break rule.
    public List<String> splitAlternating(String input) {
        int s = seed;
        int h = 573026207;
        int r = Integer.reverse(s) ^ 0x2227af9f;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            // k is the low two bits of h shifted left by the seed's low five bits, so 0 to 3.
            int k = h << (seed & 0x1f) & 3;
            if (k != 0) {
                // For k = 1, s drops by r * s; for k = 2 or 3 it drops by (h >> (r & 0x1f)) ^ ((s
                // | c) ^ (s & 0x2e9)).
                s -= k != 1 ? h >> (r & 0x1f) ^ ((s | c) ^ s & 0x2e9) : r * s;
            } else {
                r += Integer.rotateRight(s, seed & 0x1f);
            }

            int t = h ^ ((r | c) ^ r & 0x3a2);
            // r ^ r is zero, so s += r - t.
            s += r - t - (r ^ r);
            h = t ^ s + r;

            // Two rounds that update r from the character's lowest set bit, h and s.
            int wrap = 2;
            do {
                r = r ^ (Integer.lowestOneBit(c) ^ h) - Integer.rotateLeft(s, r & 0x1f) ^ (Integer.reverse(h) ^ h);
            } while (--wrap > 0);

            cur.append(c);
            // A chunk ends when bit 1 of the mixed value is clear.
            if (((Integer.rotateLeft(h, 18) + r ^ s) & 2) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // As in chunkByHash, joining the chunks gives the first n characters and no chunk is
        // empty.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    // Mixes ints with a four-way branch on the key state.
    public int[] mixIntsAlt(int[] input) {
        int s = seed;
        int h = 573025627;
        int r = Integer.reverse(s) ^ 0x2227ad5b;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int t = s + (s >> (s & 0x1f));
            int u = h + (h + h);

            int shift = r & 0x1f;
            // >>> binds before &, so mode is two bits of r starting at bit shift, 0 to 3. Mode 1
            // leaves t unchanged and mode 3 takes the default case.
            int mode = r >>> shift & 3;

            switch (mode) {
                case 0:
                    // By precedence this is (r | v) ^ (r & 6).
                    t -= (r | v) ^ r & 6;
                    break;
                case 1:
                    break;
                case 2:
                    // (t & 0x2ec) ^ t clears the 0x2ec bits of t.
                    t = t & 0x2ec ^ (t | t);
                    t -= Integer.bitCount(u) ^ r;
                    break;
                default:
                    t -= r >> (v & 0x1f);
                    break;
            }

            int w = (t | v) ^ t & 0xf2;
            int z = w ^ r - seed;
            // The new s mixes t, z rotated by the same shift that chose the mode, and t * v.
            s = t ^ Integer.rotateLeft(z + (Integer.rotateRight(z, seed & 0x1f) - (r + 1) * 947), shift) - t * v;
            // r - r is zero, so h = -rotateLeft(s, v & 0x1f).
            h = r - r - Integer.rotateLeft(s, v & 0x1f);
            out[i] = Integer.rotateLeft(h, 4) + r ^ s;
        }
        return out;
    }

    // Combines two ints into a single value.
    public int combineInts(int a, int b) {
        int s = a ^ b ^ seed;
        int r = Integer.reverse(s) ^ 0x2227ac8b;

        int i = 4;
        // Four rounds, with i equal to 3, 2, 1, 0 inside. When the wrapped difference 573025419 -
        // s is greater than s, r is set to zero; otherwise s is stirred with r and i.
        while (i-- > 0) {
            if (573025419 - s > s) {
                r = 0;
            } else {
                s += (s + r) * 131 ^ ((r | i) ^ r & 0x35a);
            }
        }

        // + binds before ^: p = s ^ (rotateRight(r, s & 0x1f) + (r + s) * 787).
        int p = s ^ Integer.rotateRight(r, s & 0x1f) + (r + s) * 787;
        // a enters a second time through (a + 573025419) * 329, so swapping a and b can change the
        // result even though s is symmetric.
        int aux = p - ((Integer.highestOneBit(573025419) ^ p) + (Integer.reverse(573025419) ^ 0x2227ac8b))
                + (a + 573025419) * 329;

        // Three rounds: each either rebuilds r from aux or lowers aux by a multiple of r +
        // 573025419.
        for (int j = 0; j < 3; j++) {
            if ((573025419 + j) * 113 >= r) {
                r = (aux + aux) * 933 ^ r;
            } else {
                aux -= (r + 573025419) * 591;
            }
        }

        int q = seed ^ r;
        // The rotated sum minus r, XORed with q = seed ^ r.
        return Integer.rotateLeft(573025419 + (((r | q) ^ r & 0x16f) - (3 ^ (0x2227ac8b | r))), 15) - r ^ q;
    }

    // Builds a running difference of mixed 64-bit values.
    public long[] accumulateLongs(int[] input) {
        int s = seed;
        int h = 573025659;
        int r = Integer.reverse(s) ^ 0x2227ad7b;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        long[] out = new long[n];
        // acc starts at 0 and each step subtracts the mixed word. out[0] is the first word
        // negated, each later entry subtracts one more word, and overflow wraps.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = input[i];

            r += ((h | r) ^ h & 0xee) + (s - h);
            h = h + r * seed ^ (s >> (seed & 0x1f)) + (s >>> (s & 0x1f));

            // Three rounds with loops equal to 3, 2, 1, used as the arithmetic shift of t. The
            // input enters only as the rotation distance v & 0x1f, so values with the same low
            // five bits give the same output.
            int loops = 3;
            do {
                int t = s + (s * s - Integer.rotateLeft(r, v & 0x1f));
                s = t + ((h >> (seed & 0x1f)) - (t >> (loops & 0x1f)));
            } while (--loops > 0);

            acc -= (long) (Integer.rotateLeft(h, 4) ^ s ^ r) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    // Returns the last index whose mixed value matches the key, or -1.
    public int findIndexMixed(int[] values, int key) {
        int s = seed ^ key;
        int h = 573025623;
        int r = Integer.reverseBytes(s) ^ 0x2227ad57;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            // Two rounds with p = 0 and 1, for which highestOneBit returns 0 and 1.
            for (int p = 0; p < 2; p++) {
                s += (h | v) ^ h & 0xa8;
                h = (h + r) * 543 - (h ^ Integer.highestOneBit(p));
            }

            s = s - (r >> (r & 0x1f)) - (Integer.reverseBytes(h) ^ h ^ h << (seed & 0x1f));
            int rounds = 3;
            int aux;
            // Three rounds; aux ends as seed ^ s for the final s.
            do {
                h -= Integer.rotateRight(s, seed & 0x1f) ^ (h + s) * 419;
                aux = seed ^ s;
            } while (--rounds > 0);

            // aux ^ aux is zero, so h ^= (s | aux) ^ (s & 0x5e).
            h ^= aux ^ aux ^ ((s | aux) ^ s & 0x5e);
            // The aux terms cancel exactly under wrapping arithmetic, which leaves r = h - h * h.
            r = h - aux - h * h + aux;
            // As in findIndex, the last match wins and -1 means none.
            if ((Integer.rotateLeft(h, 16) ^ s ^ r) == key) {
                found = i;
            }
        }
        return found;
    }

    // Mixes the values, then selection-sorts them (descending when the flag is set).
    public int[] sortIntsMixed(int[] input, boolean descending) {
        int s = seed;
        int h = 573025387;
        int r = Integer.reverse(s) ^ 0x2227ac6b;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            // Four rounds in which r * p wraps. For p = 1 the test is r <= r, which holds, so that
            // round takes the first branch.
            for (int p = 0; p < 4; p++) {
                if (r * p <= r) {
                    s ^= r >> (seed & 0x1f);
                } else {
                    h += (Integer.reverse(r) ^ r) - (Integer.highestOneBit(s) ^ s);
                }
            }

            // Three rounds with j equal to 3, 2, 1.
            int j = 3;
            do {
                int t = h ^ (s + s) * 315 + r * r;
                h = t - ((t + t) * 29 - (s - j));
            } while (--j > 0);

            s -= Integer.reverse(h) ^ s;
            int t = r ^ s * seed - (h - r);
            int u = t - (t + h) * 815;
            h -= u << (seed & 0x1f);
            r = u ^ u * u + s * u;
            out[i] = Integer.rotateLeft(h, 25) ^ s ^ r;
        }

        // The same selection sort as in sortInts.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    // Returns the last index whose mixed value matches the key, or -1.
    public int findIndexKeyed(int[] values, int key) {
        int s = seed ^ key;
        int h = 573025320;
        int r = Integer.reverse(s) ^ 0x2227ac28;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            int aux = s * r;
            // By precedence t = r - (2r - ((r | aux) ^ (r & 0x284))).
            int t = r - (r + r - ((r | aux) ^ r & 0x284));

            // (v ^ t) & 3 picks the case, and values 2 and 3 share the default; the input enters
            // only here.
            switch ((v ^ t) & 3) {
                case 0:
                    t -= (aux | aux) ^ aux & 0x3a6;
                    break;
                case 1:
                    h ^= aux - h;
                    break;
                default:
                    t -= aux - t;
                    break;
            }

            // s is rebuilt from aux alone, so the previous s reaches it only through aux = s * r.
            s = aux ^ Integer.rotateLeft(aux, aux & 0x1f);
            int k = 1;
            while (k-- > 0) {
                if ((Integer.lowestOneBit(s) ^ h) < k) {
                    h += t ^ t;
                } else {
                    s ^= t - s;
                }
            }

            // The sum of (t & 0x182) ^ (seed | t) and t with its 0x2bd bits cleared, so the new r
            // depends only on t and seed.
            r = (t & 0x182 ^ (seed | t)) + ((t | t) ^ t & 0x2bd);
            // The last match wins; the comparison is ((rotateLeft(h, 12) - r) ^ s) == key.
            if ((Integer.rotateLeft(h, 12) - r ^ s) == key) {
                found = i;
            }
        }
        return found;
    }

    // Copies a map, appending the prefix and a hex tag derived from each key.
    public Map<String, String> mixMapAlt(Map<String, String> input, String prefix) {
        int s = seed;
        int h = 573026213;
        int t = Integer.bitCount(s) ^ 0x2227afa5;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();

            // t is XORed with itself rotated by h's low five bits.
            t ^= Integer.rotateLeft(t, h & 0x1f);
            // (h * t) & 3 picks one of four updates to s or h.
            switch (h * t & 3) {
                case 0: s = (h + t) * 13; break;
                case 1: s ^= (s | t) ^ s & 0x51; break;
                case 2: h -= seed * t; break;
                case 3: h ^= (s ^ t) + (h + h) * 121; break;
                default: h += s >>> (t & 0x1f); break;
            }

            int acc = h - (s >> (h & 0x1f));
            // Three rounds; the key's hashCode enters only in the first branch.
            for (int i = 0; i < 3; i++) {
                if (t >> (seed & 0x1f) >= s) {
                    acc += s * s ^ ((s | code) ^ s & 0xd9);
                } else {
                    acc ^= acc - i ^ Integer.rotateRight(t, s & 0x1f);
                }
            }

            h = acc - (Integer.bitCount(seed) ^ t);
            s -= t - h + Integer.rotateLeft(t, s & 0x1f);

            // The same key format as mixMap, with (rotateLeft(h, 5) + t) ^ s as the tag; when two
            // new keys collide, the later value is kept.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 5) + t ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Generates a long hash; only the number of inputs affects the result.
    public long hashLongs(long[] input) {
        int s = seed;
        int h = 573026083;
        int r = Integer.reverseBytes(s) ^ 0x2227af23;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];

            // XORing the same rotation three times has the same effect as XORing it once, because
            // s does not change inside the loop.
            for (int k = 0; k < 3; k++) {
                h ^= Integer.rotateRight(s, s & 0x1f);
            }

            s = Integer.rotateRight(h, r & 0x1f) ^ (seed ^ h);
            // t is zero, so r becomes minus s with its 0x394 bits cleared.
            int t = r - r;
            r = t - ((s | t) ^ s & 0x394);
            h += Integer.bitCount(s) ^ r ^ (s ^ h);
        }
        return (long) (Integer.rotateLeft(h, 23) - r ^ s) << 32 ^ h & 0xffffffffL;
    }

    // Scales doubles using values mixed from their low 32 bits.
    public double[] mixDoublesAlt(double[] input) {
        int s = seed;
        int h = 573025365;
        int r = Integer.reverse(s) ^ 0x2227ac55;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);

            // + binds first: h ^= s ^ r ^ (2h).
            h ^= s ^ r ^ h + h;
            int t = r - Integer.rotateRight(h, r & 0x1f);
            int u = t + (Integer.rotateRight(t, t & 0x1f) - Integer.rotateRight(h, s & 0x1f));
            s = s - (u - seed) ^ (Integer.reverseBytes(u) ^ u);

            // Four rounds; v enters through s * v.
            int m = 4;
            do {
                h ^= s + h + s * v;
                u -= u + s + Integer.rotateLeft(s, h & 0x1f);
            } while (--m > 0);

            // A signed comparison of a mixed value with the low word v chooses how r is rebuilt.
            if ((Integer.reverseBytes(seed) ^ u) >= v) {
                int w = Integer.rotateLeft(u, s & 0x1f) ^ (Integer.reverse(v) ^ h);
                r = w - (w ^ s ^ h - s);
            } else {
                r = s + s - (Integer.lowestOneBit(u) ^ s);
            }

            // The same scaling as mixDoubles: a multiplier of 1 to 128 over |r| + 1, so the size
            // grows at most 128-fold, and sign, zero and NaN pass through.
            out[i] = input[i] * (((Integer.rotateLeft(h, 23) - r ^ s) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }

        return out;
    }

    // Mixes a matrix input into a long hash.
    public long hashMatrix(int[][] m) {
        int s = seed;
        int h = 573026065;
        int r = Integer.bitCount(s) ^ 0x2227af11;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                // Rows are read in order and columns left to right, unlike mixMatrix.
                int v = m[i][j];

                // t is zero, which makes aux either s - seed or s + (r + s) * 213, and w equal to
                // -r.
                int t = s ^ s;
                int aux;
                // rotateRight gives zero exactly when s is zero.
                if (Integer.rotateRight(s, s & 0x1f) == 0) {
                    aux = s - ((seed ^ t) + (t + t));
                } else {
                    aux = s + (r + s) * 213;
                }

                int w = t - (t * r + Integer.rotateLeft(r, t & 0x1f));
                h = w ^ w * w;
                // The element enters only as the shift distance v & 0x1f, so values with the same
                // low five bits update the state the same way.
                s = aux - (aux << (v & 0x1f));
                r ^= Integer.lowestOneBit(h) ^ s;
            }
        }

        // The high half is (rotateLeft(h, 4) - r) ^ s and the low half is h.
        return (long) (Integer.rotateLeft(h, 4) - r ^ s) << 32 ^ h & 0xffffffffL;
    }

    // Mixes a matrix input into a long hash with different transforms.
    public long hashMatrixAlt(int[][] m) {
        int s = seed;
        int h = 573026086;
        int r = Integer.reverse(s) ^ 0x2227af26;

        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];

                int t = h - (Integer.reverseBytes(h) ^ s);
                int uses = 3;
                int mode = r - r & 3;
                switch (mode) {
                    case 0: r ^= Integer.rotateRight(t, t & 0x1f) - (t - s); break;
                    case 1: r ^= r + t; break;
                    case 2: s += r - s + s * t; break;
                    default: r = (r + s) * 279 + (s ^ s); break;
                }

                // r -= r ^ v; this line and the final shift distance are where the element enters.
                r -= r ^ v;
                int pivot = t + (Integer.bitCount(s) ^ t);
                while (uses-- > 0) {
                    // (s + pivot) * 673 wraps and is compared as signed with 19; uses counts 2, 1,
                    // 0 inside the loop.
                    if ((s + pivot) * 673 >= 19) {
                        s ^= r >>> (s & 0x1f);
                    } else {
                        s = ((r | uses) ^ r & 0x36a) + (pivot - r);
                    }
                }

                // h is rebuilt from pivot shifted by r's low bits plus r shifted unsigned by v &
                // 0x1f.
                h = (pivot << (r & 0x1f)) + (r >>> (v & 0x1f));
            }
        }

        return (long) (Integer.rotateLeft(h, 7) - r ^ s) << 32 ^ h & 0xffffffffL;
    }

    // Mixes the values, then insertion-sorts them (descending when the flag is set).
    public int[] sortIntsAlt(int[] input, boolean descending) {
        int s = seed;
        int h = 573026153;
        int r = Integer.bitCount(s) ^ 0x2227af69;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            int f;
            // (s | s) ^ (s & 0x57) is s with the 0x57 bits cleared, and the test is on that signed
            // value.
            if (((s | s) ^ s & 0x57) > 1) {
                f = s ^ h + seed;
                r = f - seed - r * h;
            } else {
                f = s + (s >> (r & 0x1f));
            }

            // The input enters as v ^ h; * binds first, so t = f + ((v ^ h) + (2f) * 723).
            int t = f + ((v ^ h) + (f + f) * 723);
            r += (t | h) ^ t & 0x79;
            int u = t - (Integer.rotateRight(t, seed & 0x1f) + (t ^ t));
            int w = u + h;
            // w & 3 picks one of four updates to h or r.
            switch (w & 3) {
                case 0:
                    // (h & 0x38f) ^ h clears the 0x38f bits of h.
                    h = h & 0x38f ^ (h | h);
                    break;
                case 1:
                    r = r * h ^ w * 811;
                    break;
                case 2:
                    r ^= (Integer.reverseBytes(r) ^ r) + ((r | r) ^ r & 0xba);
                    break;
                case 3: {
                    int d = h + h;
                    h += d * 267 - d;
                    break;
                }
                default:
                    r = Integer.reverse(u) ^ u;
                    break;
            }

            s = u ^ (seed ^ r) + u * h;
            out[i] = Integer.rotateLeft(h, 17) - r ^ s;
        }

        // The same insertion sort as in sortInsertion, so equal mixed values keep their order.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = descending ? (out[j] < v) : (out[j] > v);
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    // Mixes up to 32 bytes with the given key.
    public byte[] mixBytesStepped(byte[] input, int key) {
        int s = key ^ seed;
        int h = 573026043;
        int r = Integer.reverseBytes(s) ^ 0x2227aefb;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];

            // b is a signed byte, so values above 127 enter as negative numbers.
            h -= (s + b) * 843;
            // Mode 1 changes nothing, mode 2 or 3 adds to h, and mode 0 adjusts r.
            int mode = (r ^ b) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    h += (seed + r) * 3 ^ r - seed;
                }
            } else {
                r -= (seed ^ r) - (s ^ Integer.lowestOneBit(h));
            }

            // h - h is zero, so s restarts at 0 for each byte.
            s = h - h;
            // Four rounds with k equal to 3, 2, 1, 0. Each either multiplies the byte into r with
            // r ^= r * b or grows s from h.
            int k = 4;
            while (k-- > 0) {
                if (s + r >= k) {
                    r ^= r * b;
                } else {
                    s += ((h | h) ^ h & 0x39a) + (h >> (h & 0x1f));
                }
            }

            r -= h * s ^ (r ^ s);
            // Keeps the low eight bits of (rotateLeft(h, 12) - r) ^ s.
            out[i] = (byte) (Integer.rotateLeft(h, 12) - r ^ s);
        }
        return out;
    }

    // Counts trimmed strings, each tagged with a mixed hex digit, into a map.
    public Map<String, Integer> countStringsAlt(String[] input) {
        int s = seed;
        int h = 573026054;
        int r = Integer.reverse(s) ^ 0x2227af06;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = input[i];
            int q = (v == null) ? 0 : v.hashCode();

            // - binds before ^, so t = h ^ (r - q).
            int t = h ^ r - q;
            int u = s + t;
            s = u + t * seed - (t + r);
            int w;
            int z;
            // The product wraps and is tested for inequality with 14, which chooses how w and z
            // are built.
            if ((s + seed) * 501 != 14) {
                w = t + (Integer.rotateLeft(s, s & 0x1f) ^ s * r);
                z = (r + w) * 871;
            } else {
                w = (r + seed) * 571;
                z = s >> (seed & 0x1f);
            }

            int x = w + z;
            Integer.rotateRight(r, x & 0x1f);
            for (int k = 0; k < 4; k++) {
                x ^= seed ^ s;
            }
            // By precedence h = (x * s) ^ ((q + r) * 179).
            h = x * s ^ (q + r) * 179;

            v = (v == null ? "" : v.trim());
            // A tag from 0 to 31 in hex, counted as in countStrings.
            String key2 = v + Integer.toHexString((Integer.rotateLeft(h, 27) - r ^ s) & 0x1f);
            Integer cur = m.get(key2);
            m.put(key2, (cur == null) ? 1 : (cur + 1));
        }
        return m;
    }

    // Bins the string's length into a 16-slot histogram.
    public int[] hashBuckets16(String input) {
        int s = seed;
        int h = 573025947;
        // No character value feeds s, h or r, so the bins depend only on n and seed. r is not
        // reassigned, so every increment is the same (r & 3) + 1.
        int r = Integer.reverseBytes(s) ^ 0x2227ae9b;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] bins = new int[16];

        for (int i = 0; i < n; i++) {
            input.charAt(n - 1 - i);
            // Two rounds, each subtracting (r | h) ^ (r & 0x37c) from s.
            for (int k = 0; k < 2; k++) {
                s -= (r | h) ^ r & 0x37c;
            }

            s = s + ((r | s) ^ r & 0x372 ^ Integer.rotateRight(h, h & 0x1f))
                    - ((h + r) * 19 - (Integer.bitCount(seed) ^ h));
            h = h - s - (r + s) * 349;

            // The index is 0 to 15 after clearing the sign bit, and the bins total n * ((r & 3) +
            // 1).
            bins[((Integer.rotateLeft(h, 7) + r ^ s) & 0x7fffffff) % 16] += (r & 3) + 1;
        }
        return bins;
    }

    // Mixes a single int after passing it through HashMixer.
    public int mixScalar(int value) {
        // The value first goes through HashMixer.mixBits, and its result v is the only form of the
        // input used below.
        int v = new HashMixer().mixBits(value);
        int s = seed ^ v;
        int h = 573025686;
        int r = (Integer.bitCount(s) ^ 0x2227ad96) + (v + 573025686 ^ (s + s) * 331);

        int i = 3;
        // Three rounds with i equal to 2, 1, 0; s * s wraps and is compared as signed with i.
        while (i-- > 0) {
            if (s * s < i) {
                s = Integer.rotateRight(s, seed & 0x1f);
            } else {
                s -= Integer.rotateLeft(s, i & 0x1f) - (573025686 << (s & 0x1f));
            }
        }

        int t = r - (r * r ^ r >> (s & 0x1f));
        // Two identical subtractions, because s does not change here, so h drops by twice
        // rotateRight(s, seed & 0x1f).
        for (int b = 0; b < 2; b++) {
            h -= Integer.rotateRight(s, seed & 0x1f);
        }

        int u = seed ^ t;
        // Parsed as (s + ((t | s) ^ (t & 0xf8))) ^ (rotateLeft(h, 27) + u).
        return s + ((t | s) ^ t & 0xf8) ^ Integer.rotateLeft(h, 27) + u;
    }

    // Mixes the values, then insertion-sorts them (descending when the flag is set).
    public int[] sortIntsCopy(int[] input, boolean descending) {
        int s = seed;
        int h = 573025652;
        int r = Integer.reverse(s) ^ 0x2227ad74;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            // Four rounds that stir r with its own rotation, with s, and with s's lowest set bit.
            int t = 4;
            do {
                r = r - (Integer.rotateRight(r, seed & 0x1f) ^ (s + r) * 759) ^ (Integer.lowestOneBit(s) ^ s);
            } while (--t > 0);

            // The input enters here as s ^ v, and in the loop below as r - v.
            r -= s ^ v;
            h += r * h;
            s = s - ((h | h) ^ h & 0x225) ^ (seed ^ h);

            // Two rounds: r becomes 2r - v, then s moves by seed ^ s and by r's highest set bit
            // XORed with h.
            for (int k = 0; k < 2; k++) {
                r += r - v;
                s -= (seed ^ s) - (Integer.highestOneBit(r) ^ h);
            }

            out[i] = Integer.rotateLeft(h, 26) + r ^ s;
        }

        // The same insertion sort as in sortInsertion.
        for (int i = 1; i < n; i++) {
            int v = out[i];
            int j = i - 1;
            while (j >= 0) {
                boolean move = descending ? (out[j] < v) : (out[j] > v);
                if (!move) break;
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    // Scales doubles using values mixed from their low 32 bits.
    public double[] scaleDoubles(double[] input) {
        int s = seed;
        int h = 573025678;
        int r = Integer.reverse(s) ^ 0x2227ad8e;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(input[i]);

            // + and - bind before ^: t = h ^ ((s ^ v) - (s with its 0x18b bits cleared)).
            int t = h ^ (s ^ v) - ((s | s) ^ s & 0x18b);
            int rot = r & 0x1f;
            int u = s ^ (s << rot) + Integer.rotateRight(r, rot);
            // Three rounds that mix t, u and r with v and the seed.
            int k = 3;
            do {
                r ^= t * seed ^ u + v;
                t = u * u ^ r * u;
            } while (--k > 0);

            // vs, the low five bits of v, is the shift distance of r in both directions on the
            // next line.
            int vs = v & 0x1f;
            h = t ^ (r >> vs) - (t - r) ^ u - r + (r << vs);
            s = u - ((h ^ r) - (h + h));
            // The same bounded scaling as mixDoubles: a multiplier of 1 to 128 and a divisor of at
            // least 1.
            out[i] = input[i] * (((Integer.rotateLeft(h, 7) + r ^ s) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }

        return out;
    }

    // Mixes up to 32 bytes with the given key.
    public byte[] mixBytesKeyed(byte[] input, int key) {
        int s = key ^ seed;
        int h = 573025871;
        int r = Integer.reverseBytes(s) ^ 0x2227ae4f;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte enters only here, masked to its low five bits as a rotation distance, so
            // bytes that share those bits, such as 0x01 and 0x21, give the same output.
            int t = s ^ Integer.rotateLeft(r, input[i] & 0x1f) - (s ^ r);
            int u = h - (r - h);
            // (r ^ u) & 3 picks one of four updates to u or t.
            switch ((r ^ u) & 3) {
                case 0: u ^= t; break;
                case 1: u = (u | r) ^ r & 0x15c; break;
                case 2: t += t * r ^ (seed + u) * 731; break;
                case 3: t -= ((r | t) ^ r & 0x384) + ((r | r) ^ r & 0xfd); break;
                default: t += t ^ r; break;
            }

            int w = t - (r ^ t);
            // u - (u - w) is w, so h = w.
            h = u - (u - w);
            s = Integer.rotateLeft(w, h & 0x1f);
            // Keeps the low eight bits of rotateLeft(h, 26) ^ s ^ r.
            out[i] = (byte) (Integer.rotateLeft(h, 26) ^ s ^ r);
        }
        return out;
    }

    // Bins the string's length into an 8-slot histogram.
    public int[] hashBuckets8(String input) {
        int s = seed;
        int h = 573025796;
        // No character value feeds the state, so the bins depend only on n and seed. Unlike
        // hashBuckets4 and hashBuckets16, r changes every step, so the increments vary from 1 to
        // 4.
        int r = Integer.reverse(s) ^ 0x2227ae04;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] bins = new int[8];

        for (int i = 0; i < n; i++) {
            input.charAt(i);

            int jj = 1;
            while (jj-- > 0) {
                int t = (r | s) ^ s & 0x2df;
                // By precedence r = t ^ ((t - h) + rotateRight(h, s & 0x1f)).
                r = t ^ t - h + Integer.rotateRight(h, s & 0x1f);
            }

            int u = r * s + (s >>> (h & 0x1f));
            Integer.reverse(s);
            int rot = u & 0x1f;
            for (int k = 0; k < 4; k++) {
                h ^= (seed + u) * 255;
            }
            h = Integer.rotateLeft(h, rot) - (seed + s) * 445;
            r = u - (h - s - h * h);

            // The index is 0 to 7 after clearing the sign bit.
            bins[((Integer.rotateLeft(h, 13) + r ^ s) & 0x7fffffff) % 8] += (r & 3) + 1;
        }
        return bins;
    }

    // Mixes ints using a fixed constant in place of a running hash.
    public int[] mixIntsSimple(int[] input) {
        int s = seed;
        int r = Integer.bitCount(s) ^ 0x2227ac7f;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = input[i];

            // The input is compared as signed with a wrapped sum. In the first branch s ends equal
            // to r, because t ^ (t ^ r) is r.
            if (573025407 + r > v) {
                int t = s - (573025407 >>> (s & 0x1f));
                s = t ^ (t ^ r);
            } else {
                r += r + r;
            }
            s -= (573025407 + r) * 313;

            for (int k = 0; k < 4; k++) {
                // Besides the comparison above, the input enters only through bitCount(v), which
                // is 0 to 32. Two inputs with the same bit count that fall on the same side of
                // that comparison update the state the same way.
                s += Integer.bitCount(v) ^ 0x2227ac7f;
                r = Integer.reverse(r) ^ s;
            }

            r = r - (((s | r) ^ s & 0x2ac) + (573025407 + r)) + (s >> (seed & 0x1f));
            // The output is (rotateLeft(573025407, 5) + r) ^ s.
            out[i] = Integer.rotateLeft(573025407, 5) + r ^ s;
        }
        return out;
    }

    // Mixes a single int with the seed.
    public int scrambleScalar(int value) {
        int s = seed ^ value;
        // + binds before ^: r = bitCount(s) ^ 0x2227ae8c ^ (rotateLeft(s, seed & 0x1f) +
        // (0x2227ae8c ^ value)).
        int r = Integer.bitCount(s) ^ 0x2227ae8c ^ Integer.rotateLeft(s, seed & 0x1f) + (0x2227ae8c ^ value);
        int t;
        // Chooses between two ways of building t from value, s and r.
        if ((Integer.highestOneBit(r) ^ 0x2227ae8c) != 573025932) {
            t = 573025932 - (Integer.lowestOneBit(value) ^ s);
            r += (r ^ t) - (s ^ t);
        } else {
            t = 0x2227ae8c ^ r - seed;
        }
        int u = ((r + t) * 91 - (Integer.reverseBytes(r) ^ r)) * r;
        // (u | u) ^ (u & 0x27d) is u with the 0x27d bits cleared. The result is (u - (that ^ (2t)
        // * 913)) ^ rotateLeft(t, 31) ^ r.
        return u - ((u | u) ^ u & 0x27d ^ (t + t) * 913) ^ Integer.rotateLeft(t, 31) ^ r;
    }

    // Counts trimmed strings, each tagged with a mixed hex digit, into a map.
    public Map<String, Integer> countStringsKeyed(String[] input) {
        int s = seed;
        int h = 573025707;
        int r = Integer.bitCount(s) ^ 0x2227adab;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = input[i];
            int q = (v == null) ? 0 : v.hashCode();

            // t = ((s + h) * 707) ^ ((h + q) * 813), which brings the string's hash in.
            int t = (s + h) * 707 ^ (h + q) * 813;
            // rot comes from the hash's low five bits.
            int rot = q & 0x1f;
            r ^= Integer.rotateRight(r, rot) ^ ((t | r) ^ t & 0x29);
            s = t + ((h >> (t & 0x1f)) + (t >>> rot));
            int mode = ((s | s) ^ s & 0x3e) & 3;
            if (mode != 0) {
                if (mode != 1) {
                    s ^= (Integer.reverse(r) ^ h) + (r ^ r);
                } else {
                    r = Integer.rotateLeft(r, r & 0x1f);
                }
            } else {
                s ^= s + h - (q ^ r);
            }

            // A wrapped, signed comparison decides whether s or h takes the extra update.
            if ((h + h) * 621 <= s) {
                int u = s ^ (s + r ^ (seed ^ r));
                s = u ^ ((h | u) ^ h & 0x11f);
            } else {
                h ^= r >> (seed & 0x1f);
            }

            v = (v == null ? "" : v.trim());
            // The same tag and counting as in countStrings.
            String key2 = v + Integer.toHexString((Integer.rotateLeft(h, 28) ^ s ^ r) & 0x1f);
            Integer cur = m.get(key2);
            m.put(key2, (cur == null) ? 1 : (cur + 1));
        }
        return m;
    }

    // Derives a value from a gcd of the two mixed inputs.
    public long gcdMixAlt(int a, int b) {
        int s = a ^ b ^ seed;
        int r = Integer.bitCount(s) ^ 0x2227af9b;
        int t = s + (Integer.highestOneBit(r) ^ s);
        // + binds first: u = (573026203 + t) ^ rotateRight(573026203, 27).
        int u = 573026203 + t ^ Integer.rotateRight(573026203, 27);
        int w = u + ((t | a) ^ t & 0x2db);
        int z = ((r | r) ^ r & 0x2de) + (r >>> (u & 0x1f)) - (Integer.rotateLeft(t, t & 0x1f) - (seed ^ w));
        // Four rounds of w = w - w * w, wrapping.
        for (int k = 0; k < 4; k++) {
            w -= w * w;
        }

        // The same non-negative widening and offsets of at least 1 as in gcdMix, so Euclid below
        // works on positive longs.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (w & 0xff) + 1L;

        while (true) {
            long prev = x;
            x = y;

            if (x == 0L) {
                // The mask t ^ (rotateLeft(w, 16) - z) is sign-extended to long before the XOR.
                return prev ^ (t ^ Integer.rotateLeft(w, 16) - z);
            }

            y = prev % x;
        }
    }

    // Mixes up to 32 bytes with the given key.
    public byte[] mixBytesTable(byte[] input, int key) {
        int s = key ^ seed;
        int h = 573025819;
        int r = Integer.bitCount(s) ^ 0x2227ae1b;

        int n = (input == null) ? 0 : Math.min(input.length, 32);

        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = input[i];

            // r - r is zero, so t = s ^ r.
            int t = s ^ r ^ r - r;
            // highestOneBit(1) is 1, so the test is (t ^ 1) >= 1.
            if ((Integer.highestOneBit(1) ^ t) >= 1) {
                h += t << (t & 0x1f);
            } else {
                t = h + 1;
            }

            // A new four-entry array for each byte; all four values are fixed before the loop
            // starts changing h.
            int[] steps = new int[4];
            steps[0] = (r + r) * 433;
            steps[1] = Integer.reverseBytes(seed) ^ r;
            steps[2] = Integer.rotateLeft(h, h & 0x1f);
            int rot = r & 0x1f;
            steps[3] = h >> rot;
            // Four rounds of h ^= (steps[k] + t) ^ (r - seed).
            for (int k = 0; k < 4; k++) {
                h ^= steps[k] + t ^ r - seed;
            }

            int u = h ^ (Integer.reverse(t) ^ r) - (h + r) * 673;
            s = t - (t << rot);
            // The byte enters only here, sign-extended and multiplied by u.
            h = u ^ b * u;
            out[i] = (byte) (Integer.rotateLeft(h, 4) + r ^ s);
        }
        return out;
    }

    // Copies a map, appending the prefix and a hex tag derived from each key.
    public Map<String, String> mixMapKeyed(Map<String, String> input, String prefix) {
        int s = seed;
        int h = 573026087;
        int r = Integer.reverseBytes(s) ^ 0x2227af27;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();

            int t = h - (h + s) * 873;
            // The key's hashCode enters here as an addend and again in the s update below.
            int u = t + (((seed | t) ^ t & 0x3d2) + ((r | s) ^ r & 0x202)) + code;
            int w = (r + s) * 841 + (u ^ Integer.lowestOneBit(u));
            int j = 2;
            do {
                // Two rounds with j equal to 2 and 1; w with its 0x38a bits cleared is compared
                // with j.
                if (((w | w) ^ w & 0x38a) == j) {
                    w += (seed ^ w) + Integer.rotateLeft(r, s & 0x1f);
                } else {
                    r += s - w - ((s | j) ^ s & 0x25d);
                }
            } while (--j > 0);

            s ^= r - code ^ (Integer.reverse(code) ^ w);
            h = Integer.rotateLeft(r, r & 0x1f) ^ w;

            // The same key format as mixMap, with (rotateLeft(h, 24) + r) ^ s as the tag.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(h, 24) + r ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Returns the last index whose mixed value matches the key, or -1.
    public int findIndexShifted(int[] values, int key) {
        int s = seed ^ key;
        int h = 573025592;
        int r = Integer.bitCount(s) ^ 0x2227ad38;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];

            int t = s + (h + s);
            s = t + ((t >> (h & 0x1f)) - (t + t));
            // + binds before &: mode = (s + r) & 3.
            int mode = s + r & 3;
            if (mode != 0) {
                // Mode 1 uses the seed's highest set bit; modes 2 and 3 use r's lowest set bit.
                h ^= (mode != 1 ? Integer.lowestOneBit(r) : Integer.highestOneBit(seed)) ^ r;
            } else {
                // Only mode 0 brings in the value, as v * r.
                h += v * r + (h >> (s & 0x1f));
            }
            r -= h + s;

            // The last match wins; -1 if none.
            if ((Integer.rotateLeft(h, 14) - r ^ s) == key) {
                found = i;
            }
        }
        return found;
    }

    // Splits the reversed String into chunks using a mixed break rule.
    public String[] splitReversed(String input) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0x2227ae22;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            // Characters are taken from index n - 1 down to 0, so the first n characters are used
            // in reverse: for "abc" the order is c, b, a.
            char c = input.charAt(n - 1 - i);

            s -= (seed + s) * 895;
            for (int k = 0; k < 2; k++) {
                // (h | h) ^ (h & 0x219) is h with those bits cleared, and each pass sets s to that
                // same value.
                s = (h | h) ^ h & 0x219;
            }

            int rounds = 2;
            // * binds first: t = h + (highestOneBit(seed) ^ s ^ (573025826 * seed)).
            int t = h + (Integer.highestOneBit(seed) ^ s ^ 573025826 * seed);
            h = (t ^ t - t + (seed + s)) + (573025826 - s);
            // Two rounds that grow h and multiply s by it.
            do {
                h += seed + h + (h + 573025826) * 993;
                s *= h;
            } while (--rounds > 0);

            cur.append(c);
            // A chunk ends when bits 1 and 2 of the mixed value are both clear.
            if (((Integer.rotateLeft(573025826, 4) - h ^ s) & 6) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) out.add(cur.toString());
        // Joining the returned chunks gives the first n characters in reverse; an empty input
        // gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    // Bins the characters of a String into a 6-slot histogram.
    public int[] hashBuckets6(String input) {
        int s = seed;
        int h = 573026230;
        int r = Integer.reverse(s) ^ 0x2227afb6;

        if (input == null) input = "";
        int n = Math.min(input.length(), 64);
        int[] bins = new int[6];

        for (int i = 0; i < n; i++) {
            char c = input.charAt(i);

            int t = (h & 0x178 ^ (h | r)) + s * r;
            // The selector depends only on seed and r, not on the character.
            switch ((Integer.highestOneBit(seed) ^ r) & 3) {
                case 0: s -= (Integer.reverse(seed) ^ r) + (s << (seed & 0x1f)); break;
                case 1: t += (r + r) * 865 + (t + c) * 419; break;
                case 2: s ^= c; break;
                case 3: t = seed ^ s; break;
                default: t = r - t ^ s - t; break;
            }

            // t - (t + c) + (s - s) is -c, so u = -c and h = seed - 2c; h depends only on the
            // current character and the seed.
            int u = t - (t + c) + (s - s);
            h = u + (u + seed);
            int w = r ^ seed * s;
            // A signed comparison of h, rotated by s's low five bits, with the character code (0
            // to 65535).
            if (Integer.rotateRight(h, s & 0x1f) <= c) {
                r = w + (h - w) - s * s;
            } else {
                r = w - (s - h + (Integer.bitCount(c) ^ s));
            }

            // The index is 0 to 5 after clearing the sign bit; the increment (r & 3) + 1 uses the
            // r just updated.
            bins[((Integer.rotateLeft(h, 9) ^ s ^ r) & 0x7fffffff) % 6] += (r & 3) + 1;
        }
        return bins;
    }

    // Counts trimmed strings, each tagged with a mixed hex digit, into a map.
    public Map<String, Integer> countStringsHashed(String[] input) {
        int s = seed;
        int h = 573025249;
        int r = Integer.reverseBytes(s) ^ 0x2227abe1;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String v = input[i];
            int q = (v == null) ? 0 : v.hashCode();

            // t, u and w fold the hash q in with the carried s, h and r.
            int t = h - (s * s + (s + r) * 607);
            int u = r + (r + seed);
            int w = u + (u + q) * 519;
            s -= (t + s) * 913 - (w ^ s);
            h = t + ((seed | t) ^ t & 0x251 ^ ((t | w) ^ t & 0x1a4));
            int rot = Integer.rotateRight(s, h & 0x1f);
            // r = w - (highestOneBit(q) ^ w ^ rot) - (reverse(s) ^ h).
            r = w - (Integer.highestOneBit(q) ^ w ^ rot) - (Integer.reverse(s) ^ h);

            v = (v == null ? "" : v.trim());
            // A tag from 0 to 31 in hex, counted as in countStrings.
            String key2 = v + Integer.toHexString((Integer.rotateLeft(h, 1) ^ s ^ r) & 0x1f);
            Integer cur = m.get(key2);
            m.put(key2, (cur == null) ? 1 : (cur + 1));
        }
        return m;
    }

    // Folds up to 32 longs into a 64-bit value.
    public long reduceLongs(long[] input) {
        int s = seed;
        int h = 573025530;
        int r = Integer.bitCount(s) ^ 0x2227acfa;

        int n = (input == null) ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < n; i++) {
            long v = input[i];
            int lo = (int) (v ^ v >>> 32);

            // Two rounds with k equal to 1 and 0, used as the left shift of s.
            int k = 2;
            while (k-- > 0) {
                int t;
                if (s << (k & 0x1f) < r) {
                    t = r >> (s & 0x1f);
                } else {
                    r = Integer.reverse(h) ^ s;
                    t = h * h;
                }
                r -= t;
            }

            // lo enters as (h + lo) * 877, between two XORs.
            s = s ^ (Integer.bitCount(h) ^ h) + (h + lo) * 877 ^ (seed * r ^ (Integer.reverse(r) ^ r));
            // By precedence this is r + ((lo | r) ^ (r & 0x142)).
            int u = r + ((lo | r) ^ r & 0x142);
            r = u + seed - (u + seed) * 181;
            // Three rounds that stir s and h with each other and with r.
            for (int j = 0; j < 3; j++) {
                s -= Integer.rotateLeft(h, seed & 0x1f) - Integer.rotateLeft(s, h & 0x1f);
                h ^= r >>> (r & 0x1f);
            }
        }
        // The high half is (rotateLeft(h, 30) + r) ^ s and the low half is h.
        return (long) (Integer.rotateLeft(h, 30) + r ^ s) << 32 ^ h & 0xffffffffL;
    }
}
