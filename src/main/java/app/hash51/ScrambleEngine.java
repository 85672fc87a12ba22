/*
 * Deterministic integer-mixing routines that turn arrays, strings, maps, doubles, longs or a small
 * matrix into scrambled results: sorted int arrays, bucket maps and counts, prefixed key maps,
 * printable strings, running 64-bit sums, found indexes or single hash values. Each method starts
 * its own local chain of int variables from the seed field and fixed constants, then advances that
 * chain once per element with wrapping 32-bit arithmetic, shifts and rotations. No method calls
 * another or writes a field, so calls can come in any order and results depend only on the
 * arguments and the current seed. Input sizes are capped (arrays at 32, strings and counts at 64,
 * a matrix at 16 by 16), and a null input is treated as empty. Only mixDerived reaches outside the
 * JDK, through HashMixer3.
 */
package app.hash51;

import app.hash80.HashMixer3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ScrambleEngine {
    /**
     * Public and mutable; every method below reads it as a starting value or mixes it in, so
     * changing it between calls changes all later outputs, while no method here ever writes it.
     */
    public int seed = 664237;
    public final long baseKey;

    public ScrambleEngine() {
        baseKey = 262506910L;
    }

    /**
     * Builds one mixed int per slot from the m, acc and state chain, advancing the chain once per
     * slot, then selection-sorts the slots so the result is ascending, or descending when desc is
     * true.
     */
    public int[] mixSortedReversed(int[] arr, boolean desc) {
        int m = seed;
        int state = 262507466;
        int acc = Integer.reverse(m) ^ 0xfa58bca;
        // A null array gives cap 0, so an empty array comes back and the sort does nothing; a
        // 50-element array gives cap 32 and only the first 32 slots are produced.
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int[] b = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            for (int k = 0; k < 4; k++) {
                // & binds tighter than ^, so each of the four passes adds (m | acc) ^ (m & 0x328)
                // to m, and every pass sees the m left by the one before.
                m += (m | acc) ^ m & 0x328;
            }
            acc = (acc ^ Integer.rotateRight(acc, m & 0x1f)) - (((seed | state) ^ state & 0x369) + (state + m));
            state ^= Integer.bitCount(state) ^ m ^ (m ^ acc);
            // Parsed as (rotateLeft(state, 21) - acc) ^ m; the subtraction happens before the xor.
            b[i] = Integer.rotateLeft(state, 21) - acc ^ m;
        }
        // selection sort
        for (int i = 0; i < b.length; i++) {
            // Each outer pass scans b[i..] for the smallest value (largest when desc) and swaps it
            // into position i, comparing as signed ints: [5, -2, 9] becomes [-2, 5, 9], or [9, 5,
            // -2] when desc.
            int idx = i;
            for (int j = i + 1; j < b.length; j++) {
                boolean cond = desc ? b[j] > b[idx] : b[j] < b[idx];
                if (cond) idx = j;
            }
            int t = b[i];
            b[i] = b[idx];
            b[idx] = t;
        }
        return b;
    }

    /**
     * Like mixSortedReversed, but each input value x feeds the mix through t and through the
     * branch, so the sorted output depends on the array's contents as well as its length.
     */
    public int[] scrambleSorted(int[] input, boolean descending) {
        int state = 262507461;
        int acc = Integer.bitCount(seed) ^ 0xfa58bc5;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        int[] b = new int[cap];
        for (int i = 0; i < cap; i++) {
            int x = input[i];
            // lowestOneBit(acc) ^ acc clears acc's lowest set bit: acc 12 (binary 1100) gives 8.
            int low = Integer.lowestOneBit(acc) ^ acc;
            int t = low + ((low ^ x) - ((acc | acc) ^ acc & 0x10d));
            // The comparison uses wrapped sums, so a large state can overflow into negatives and
            // send control to the else branch, where acc restarts from the byte-reversed input xor
            // state.
            if (state + t >= acc) {
                acc -= Integer.rotateRight(state, x & 0x1f) + (state + acc) * 249;
                // state - state is zero, so this xors t with t * acc.
                t ^= state - state + t * acc;
            } else {
                acc = Integer.reverseBytes(x) ^ state;
            }
            int u = t - (state ^ t);
            state = state + u + (Integer.reverseBytes(u) ^ u);
            // The slot value combines the rotated state with u and acc; the same three variables
            // carry over into the next element.
            b[i] = Integer.rotateLeft(state, 6) ^ u ^ acc;
        }
        // selection sort
        for (int i = 0; i < b.length; i++) {
            // Same selection sort as in mixSortedReversed, ascending unless descending is true.
            int idx = i;
            for (int j = i + 1; j < b.length; j++) {
                boolean cond = descending ? b[j] > b[idx] : b[j] < b[idx];
                if (cond) idx = j;
            }
            int t = b[i];
            b[i] = b[idx];
            b[idx] = t;
        }
        return b;
    }

    /**
     * Walks the first 32 elements backwards, derives a key from 0 to 2 for each, and appends the
     * value xored with the per-element u into that key's list.
     */
    public Map<Integer, List<Integer>> groupByBucketThree(int[] arr) {
        int m = seed;
        Integer.bitCount(m);
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        int acc = 262507895;
        for (int i = 0; i < cap; i++) {
            // Index cap - 1 - i reads the capped prefix from its end: with 40 elements cap is 32,
            // so indices 31 down to 0 are read and 32 to 39 are never touched.
            int v = arr[cap - 1 - i];
            int t = ((seed | m) ^ m & 0x150) - (acc + acc);
            int u = t ^ (m ^ m ^ ((acc | t) ^ acc & 0x1e5));
            Integer.reverse(v);
            Integer.reverseBytes(u);
            // w = u ^ u is zero, so the update below is just m ^= (u + m) * 743.
            int w = u ^ u;
            for (int k = 0; k < 4; k++) {
                acc -= (u | m) ^ u & 0x9e;
            }
            m ^= w ^ (u + m) * 743;
            int rotated;
            // The branch compares wrapped differences; the taken path also changes m before
            // rotated is derived, so later keys differ by path.
            if (u - m <= acc) {
                m ^= acc * m - (acc + acc);
                rotated = Integer.rotateRight(m, m & 0x1f);
            } else {
                rotated = (u + acc) * 893;
            }
            acc ^= rotated;
            // Masking with 0x7fffffff clears the sign bit so % 3 never yields a negative key; a
            // mixed value of -1 becomes 2147483647, and 2147483647 % 3 is 1.
            int key = ((Integer.rotateLeft(acc, 5) ^ m ^ u) & 0x7fffffff) % 3;
            // Lists are created only when a key is first seen, so the map holds one to three keys,
            // in order of first appearance; an empty input returns an empty map.
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            // The stored number is v ^ u, not the original element.
            bucket.add(v ^ u);
        }
        return out;
    }

    /**
     * Returns running 64-bit totals: o[i] is the wrapping sum of the packed per-element values for
     * positions 0 through i, so each entry builds on the one before.
     */
    public long[] cumulativeHashes(int[] input) {
        int m = seed;
        int state = 262507706;
        int acc = Integer.reverseBytes(m) ^ 0xfa58cba;
        int cap = input == null ? 0 : Math.min(input.length, 32);
        long[] o = new long[cap];
        long h = 0L;
        for (int i = 0; i < cap; i++) {
            int x = input[i];
            // The input x enters here, inside the xor with the byte-reversed state and m.
            int t = state - (Integer.reverseBytes(state) ^ m ^ x);
            int u = m | t;
            m -= (m & 0x140 ^ u) - (u ^ t & 0x109);
            state = t - (seed + t) * 919;
            for (int k = 0; k < 2; k++) {
                // Parsed as ((m | acc) ^ (m & 0x311)) == acc; the two passes can take different
                // branches because m or acc changes between them.
                if (((m | acc) ^ m & 0x311) == acc) {
                    m ^= Integer.rotateLeft(m, acc & 0x1f);
                } else {
                    acc -= state - k + (m << (state & 0x1f));
                }
            }
            acc += Integer.rotateRight(acc, state & 0x1f);
            // Packs two halves: the high 32 bits come from (rotateLeft(state, 30) + acc) ^ m
            // shifted left, the low 32 bits are state read as unsigned, so state -1 contributes
            // 0xffffffff without spreading sign bits into the high half.
            h += (long) (Integer.rotateLeft(state, 30) + acc ^ m) << 32 ^ state & 0xffffffffL;
            o[i] = h;
        }
        return o;
    }

    /**
     * Copies each entry into a new insertion-ordered map, rewriting its key as prefix + key text +
     * a hex suffix and storing the value as text.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> in, String prefix) {
        int m = seed;
        int state = 262507305;
        int acc = Integer.bitCount(m) ^ 0xfa58b29;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map yields a new empty map rather than null.
        if (in == null) return out;
        // A null prefix is treated as the empty string, so no literal text is prepended for it.
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null".
            String k = String.valueOf(e.getKey());
            int bits = m & 0x1f;
            // state ^ state is zero, so t is the negation of acc rotated left by the low five bits
            // of m.
            int t = (state ^ state) - Integer.rotateLeft(acc, bits);
            m ^= t * m - Integer.rotateRight(t, bits);
            state = t + (seed ^ m ^ t - t);
            acc = Integer.lowestOneBit(m) ^ m;
            // Four passes; each pass either lowers state by acc or folds a rotation of acc into
            // itself, chosen by comparing m + r with r.
            for (int r = 4; r > 0; r--) {
                if (m + r > r) {
                    state -= acc;
                } else {
                    acc ^= Integer.rotateRight(acc, state & 0x1f);
                }
            }
            // The suffix is built from the chain advanced once per entry, so it varies with an
            // entry's position in iteration order; toHexString prints the unsigned value in one to
            // eight digits, for example -1 as "ffffffff" and 255 as "ff".
            String newKey = pref + k + Integer.toHexString(Integer.rotateLeft(state, 29) - acc ^ m);
            // If two entries produce the same new key, the later put replaces the earlier value,
            // so the result can have fewer entries than the input.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes a, b and seed into x, y and z, takes the gcd of |a| and |b| each raised by a small
     * offset taken from y and z, and xors that gcd with a final mix.
     */
    public long gcdMix(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.reverse(h) ^ 0xfa58cea;
        int m = seed;
        // Parsed as (h - (x + h)) ^ (262507754 * a ^ (x ^ m)); the product wraps in 32 bits.
        int p = h - (x + h) ^ (262507754 * a ^ (x ^ m));
        int q = 262507754 + (m + x) * 461;
        int y = p ^ ((q + p) * 693 ^ (Integer.reverseBytes(a) ^ p));
        int z = q ^ ((x | a) ^ x & 0x389) + Integer.rotateLeft(y, q & 0x1f);
        // Four passes, each updating x first and then y from the new x.
        for (int i = 4; i > 0; i--) {
            x -= seed * x ^ (Integer.lowestOneBit(a) ^ x);
            y -= Integer.rotateLeft(x, x & 0x1f) - Integer.rotateLeft(y, seed & 0x1f);
        }
        // The long cast before Math.abs keeps a = Integer.MIN_VALUE at 2147483648 instead of a
        // negative int; adding 1 to 256 makes both A and B at least 1, so the loop below ends and
        // never divides by zero.
        long A = Math.abs((long) a) + (y & 0xFF) + 1;
        long B = Math.abs((long) b) + (z & 0xFF) + 1;
        // Euclid's algorithm
        while (B != 0) {
            // Worked case with offsets giving A = 13 and B = 21: the pairs go (21, 13), (13, 8),
            // (8, 5), (5, 3), (3, 2), (2, 1), (1, 0), leaving A = 1.
            long t = A % B;
            A = B;
            B = t;
        }
        // The gcd is xored with y ^ (rotateLeft(z, 26) + x); the addition binds tighter than both
        // xors.
        return A ^ (y ^ Integer.rotateLeft(z, 26) + x);
    }

    /**
     * Maps each of the first 64 characters, in order, to one printable character, so the output
     * length is min(length, 64) and a null or empty input gives "".
     */
    public String scrambleText(String s) {
        int m = seed;
        int state = 262507518;
        int acc = Integer.reverseBytes(m) ^ 0xfa58bfe;
        String src = s == null ? "" : s;
        int cap = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = src.charAt(i);
            int t = state + (acc ^ Integer.lowestOneBit(state));
            int h = m + t;
            // The current character enters the chain through m * c, so changing one character
            // changes every later output character too.
            int u = t - (m * c + (m - seed));
            for (int k = 1; k > 0; k--) {
                m -= ((u | h) ^ u & 0xef) - (m ^ u);
                // >> is an arithmetic shift, and the line parses as (h >> (m & 0x1f)) ^ ((seed +
                // m) * 469).
                h = h >> (m & 0x1f) ^ (seed + m) * 469;
            }
            // >>> is a logical shift, so the shifted u fills with zeros regardless of sign.
            state = u ^ (u + m ^ u >>> (h & 0x1f));
            int w = m ^ state;
            // The branch is chosen by comparing w = m ^ state with h as signed ints.
            if (w <= h) {
                m ^= h - h ^ (state ^ state);
                state += (m + h) * 695 - seed * m;
            } else {
                m += w;
            }
            acc = h ^ Integer.reverseBytes(m) ^ c * state;
            // Masking with 0x3f keeps 0 to 63 and adding 32 maps it to 32 to 95, so every output
            // character lies between space (0 gives 32) and underscore (63 gives 95).
            char out = (char) (((Integer.rotateLeft(state, 15) + acc ^ m) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Reads up to 64 characters and adds a weight to one of seven counters per character,
     * returning the counters.
     */
    public int[] bucketCountsSeven(String s) {
        int m = seed;
        int acc = Integer.reverseBytes(m) ^ 0xfa58cae;
        String src = s == null ? "" : s;
        int cap = Math.min(src.length(), 64);
        int[] c = new int[7];
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(i);
            int t = acc ^ Integer.rotateRight(acc, acc & 0x1f);
            int x;
            if ((0xfa58cae | ch) >= 16) {
                x = m + (seed * t + ((t | 0xfa58cae) ^ t & 0x2a2));
                t += Integer.reverseBytes(262507694) ^ 0xfa58cae;
            } else {
                // The shift distance is the character's low five bits, as Java masks int shifts to
                // that range.
                x = m - ((262507694 << (ch & 0x1f)) - (m - t));
            }
            // The character is subtracted here, so it shapes acc and the next m.
            acc = t + (x - ch);
            m = acc - 262507694;
            // Each character adds (acc & 3) + 1, a weight from 1 to 4, so the counters sum to
            // between cap and 4 * cap; acc & 3 equal to 2 adds 3, and the masked % 7 index is
            // always 0 to 6.
            c[((Integer.rotateLeft(262507694, 24) ^ m ^ acc) & 0x7fffffff) % 7] += (acc & 3) + 1;
        }
        return c;
    }

    /**
     * Like gcdMix with a single branch on (t ^ m) & 3 in place of the loop: the gcd of the offset
     * magnitudes of a and b is xored with a mix of u, w and x.
     */
    public long gcdMixAlt(int a, int b) {
        int h = a ^ b ^ seed;
        int x = 0xfa58c56 ^ Integer.bitCount(h);
        // >>> makes y a zero-filled shift of x by the low five bits of seed.
        int y = x >>> (seed & 0x1f);
        int t = h ^ y * h + (Integer.bitCount(a) ^ x);
        int m = seed;
        // Case 0 folds t and m into x, case 1 shifts t by its own low bits, and the default covers
        // values 2 and 3.
        switch ((t ^ m) & 3) {
            case 0:
                x ^= t ^ m;
                break;
            case 1:
                t -= t >> (t & 0x1f);
                break;
            default:
                y += x * t ^ x << (x & 0x1f);
        }
        int u = t + (Integer.reverse(m) ^ t);
        int w = y + (y ^ u ^ (x + u) * 687);
        // The offsets come from u and w here, each from 1 to 256, so B starts at least 1 and the
        // Euclid loop terminates.
        long A = Math.abs((long) a) + (u & 0xFF) + 1;
        long B = Math.abs((long) b) + (w & 0xFF) + 1;
        // Euclid's algorithm
        while (B != 0) {
            long t2 = A % B;
            A = B;
            B = t2;
        }
        // Parsed as A ^ (u ^ rotateLeft(w, 14) ^ x).
        return A ^ (u ^ Integer.rotateLeft(w, 14) ^ x);
    }

    /**
     * Scales each of the first 32 doubles by a factor from the mixing chain: a multiplier from 1
     * to 128 divided by |acc| + 1.
     */
    public double[] scaleDoubles(double[] in) {
        int m = seed;
        int state = 262507429;
        int acc = Integer.reverseBytes(m) ^ 0xfa58ba5;
        int cap = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            Double.doubleToLongBits(in[i]);
            acc -= m - state ^ state + acc;
            for (int k = 0; k < 1; k++) {
                acc = Integer.reverseBytes(k) ^ m;
            }
            // m advances by state rotated by the seed's low five bits, and state then takes the
            // new m.
            m += Integer.rotateLeft(state, seed & 0x1f);
            state -= (m | m) ^ m & 0x1af ^ acc << (acc & 0x1f);
            // The divisor is computed in double, so acc = Integer.MIN_VALUE gives 2147483649.0
            // with no overflow and never zero; multiplier and divisor are both positive, so the
            // sign of in[i] is kept, and for example 10.0 with masked value 3 and acc -4 gives 10
            // * 4 / 5 = 8.0.
            out[i] = in[i] * (((Integer.rotateLeft(state, 20) ^ m ^ acc) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Folds a, b and seed into h, runs two rounds of three passes over x, y, z and h, and returns
     * one int.
     */
    public int mixPair(int a, int b) {
        int h = a ^ b ^ seed;
        int x = Integer.reverseBytes(h) ^ 0xfa58b4d;
        int y = Integer.rotateRight(x, x & 0x1f) - ((0xfa58b4d | seed) ^ 0x205);
        for (int i = 3; i > 0; i--) {
            // Each pass either folds x and h into y or multiplies h by seed, chosen by comparing
            // the wrapped x + y with h.
            if (x + y >= h) {
                y ^= ((seed | x) ^ x & 0x2d1) + (h - x);
            } else {
                h *= seed;
            }
        }
        // z = y - (x + y - (h + x)), which under wrapping arithmetic equals h.
        int z = y - (x + y - (h + x));
        for (int i = 3; i > 0; i--) {
            x += Integer.rotateLeft(h, z & 0x1f) + ((h | h) ^ h & 0x24);
            h ^= (z + x) * 601;
        }
        int w = x - z;
        // Parsed as h ^ (rotateLeft(...) + w); the inner product and sums all wrap.
        return h ^ Integer.rotateLeft(z - (z * w - (w + h) * 793), 2) + w;
    }

    /**
     * Scales doubles the same way as scaleDoubles, but the input's bit pattern also enters the
     * chain, so the factor depends on the values as well as their positions.
     */
    public double[] scaleDoublesByBits(double[] in) {
        int m = seed;
        int state = 262507472;
        int acc = Integer.reverse(m) ^ 0xfa58bd0;
        int cap = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[cap];
        for (int i = 0; i < cap; i++) {
            // The cast keeps only the low 32 bits of the IEEE bit pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, this is 0.
            int raw = (int) Double.doubleToLongBits(in[i]);
            int bits = m & 0x1f;
            Integer.rotateLeft(acc, bits);
            Integer.bitCount(m);
            for (int k = 0; k < 3; k++) {
                // Three passes, all using the same bits and m, so each pass xors state with the
                // same difference.
                state ^= (Integer.reverseBytes(acc) ^ m) - Integer.rotateLeft(m, bits);
            }
            Integer.rotateRight(acc, state & 0x1f);
            int t = Integer.reverseBytes(state) ^ acc;
            m = t - ((state | seed) ^ state & 0x371);
            int u = state - ((state ^ acc) - (m << (seed & 0x1f)));
            // The raw bits enter state here, after u is formed from the new m.
            state = u + ((raw | m) ^ m & 0x3b9 ^ (u + acc) * 215);
            for (int k = 2; k > 0; k--) {
                int w = state + acc;
                int y = state ^ w + w;
                // >> is arithmetic, so a negative y shifts in one bits.
                state = y + (acc * acc - (y >> (seed & 0x1f)));
            }
            // Same rule as scaleDoubles: a multiplier from 1 to 128 over |acc| + 1 in double,
            // keeping the input's sign.
            out[i] = in[i] * (((Integer.rotateLeft(state, 17) - acc ^ m) & 0x7f) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 64 characters into nine weighted buckets, reading them from the last character
     * of the capped prefix back to the first.
     */
    public int[] charBucketsNine(String s) {
        int m = seed;
        int state = 262507430;
        int acc = Integer.reverseBytes(m) ^ 0xfa58ba6;
        String src = s == null ? "" : s;
        int cap = Math.min(src.length(), 64);
        int[] c = new int[9];
        for (int i = 0; i < cap; i++) {
            // For a 70-character string cap is 64, so indices 63 down to 0 are read and the last
            // six characters are ignored.
            char ch = src.charAt(cap - 1 - i);
            int x = state + Integer.rotateLeft(state, seed & 0x1f) - (m + m);
            // The first branch runs only when the wrapped product m * seed equals acc exactly;
            // otherwise x is folded with acc.
            if (m * seed == acc) {
                m += x * ch ^ m + x;
                acc ^= (seed + x) * 957 + (Integer.reverseBytes(x) ^ x);
            } else {
                x ^= (acc | x) ^ acc & 0x21;
            }
            state = x + (m * acc + (Integer.lowestOneBit(x) ^ acc));
            int t = acc >>> (m & 0x1f) ^ (state + ch) * 433;
            // The shift comes from the character's low five bits and is used both for the rotation
            // below and for the logical shift of state.
            int shift = ch & 0x1f;
            acc = t + (Integer.rotateRight(m, shift) ^ ((t | m) ^ t & 0x385));
            for (int k = 1; k > 0; k--) {
                int u = m + (state >>> shift);
                m = u ^ (seed + u) * 695 - (state >> (u & 0x1f));
            }
            // Adds a weight from 1 to 4 to a bucket from 0 to 8; the sign bit is masked off before
            // % 9.
            c[((Integer.rotateLeft(state, 30) - acc ^ m) & 0x7fffffff) % 9] += (acc & 3) + 1;
        }
        return c;
    }

    /**
     * Produces one mixed int per input element, in input order and unsorted, with m and state
     * carrying between elements.
     */
    public int[] mixInts(int[] in) {
        int m = seed;
        int state = 0xfa58c89 ^ Integer.reverseBytes(m);
        int cap = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int x = in[i];
            int t = m + state ^ (m ^ m) + (state + state);
            for (int k = 2; k > 0; k--) {
                // Two passes with thresholds 2 and 1; the compared value is (t | seed) ^ (t &
                // 0xd4).
                if (((t | seed) ^ t & 0xd4) >= k) {
                    // Only the low five bits of x act as the shift distance, so x and x + 32 shift
                    // m the same way here.
                    state = t * m + (m << (x & 0x1f));
                } else {
                    m ^= state * m;
                }
            }
            // Parsed as (state << (seed & 0x1f)) ^ t.
            int u = state << (seed & 0x1f) ^ t;
            m = m ^ u * m ^ Integer.lowestOneBit(seed);
            // The output word mixes u swapped into halves by a 16-bit rotation with the new m and
            // state.
            out[i] = Integer.rotateLeft(u, 16) ^ m ^ state;
        }
        return out;
    }

    /**
     * Mixes each element into one int, advancing state and acc, then selection-sorts the results
     * ascending, or descending when descending is true.
     */
    public int[] mixSortedInts(int[] in, boolean descending) {
        int m = seed;
        int state = 262507085;
        int acc = Integer.bitCount(m) ^ 0xfa58a4d;
        int cap = in == null ? 0 : Math.min(in.length, 32);
        int[] b = new int[cap];
        for (int i = 0; i < cap; i++) {
            int x = in[i];
            // state * x wraps, so t is state multiplied by 1 + x modulo 2^32.
            int t = state + state * x;
            acc ^= m + m;
            int shift = m & 0x1f;
            // The low two bits of t rotated by m's low five bits choose one of four ways to update
            // acc.
            switch (Integer.rotateLeft(t, shift) & 3) {
                case 0:
                    acc ^= Integer.rotateLeft(t, shift);
                    break;
                case 1:
                    acc += m * t + (t ^ m);
                    break;
                case 2:
                    acc ^= m ^ acc ^ m >> (t & 0x1f);
                    break;
                case 3:
                    acc ^= (t + t) * 645;
                    break;
                default:
                    t -= x + m;
            }
            // state = t - acc * t, that is t multiplied by 1 - acc with wrapping.
            state = t - acc * t;
            b[i] = Integer.rotateLeft(state, 5) ^ m ^ acc;
        }
        // selection sort
        for (int i = 0; i < b.length; i++) {
            // Same selection sort as the methods above.
            int idx = i;
            for (int j = i + 1; j < b.length; j++) {
                boolean cond = descending ? b[j] > b[idx] : b[j] < b[idx];
                if (cond) idx = j;
            }
            int t = b[i];
            b[i] = b[idx];
            b[idx] = t;
        }
        return b;
    }

    /**
     * Steps the k, acc and state chain once per position of the first 32 slots and returns the
     * last position whose mixed value equals key, or -1.
     */
    public int indexOfMixed(int[] arr, int key) {
        int k = seed ^ key;
        int state = 262507798;
        int acc = Integer.bitCount(k) ^ 0xfa58d16;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 for null or empty input and when no position matches.
        int idx = -1;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            // The chain starts from seed ^ key, so a different key changes every compared value,
            // not just the target.
            int t = acc - (Integer.reverse(k) ^ acc);
            acc = t + (state >> (k & 0x1f) ^ (Integer.bitCount(t) ^ k));
            state += Integer.bitCount(seed) ^ acc;
            k += Integer.bitCount(state) ^ k;
            // Two bits pick the update; the default handles both 2 and 3.
            switch ((k ^ state) & 3) {
                case 0:
                    acc ^= state - acc;
                    break;
                case 1:
                    acc += Integer.rotateRight(k, acc & 0x1f);
                    break;
                default:
                    k += state - state ^ k * acc;
            }
            // Parsed as (rotateLeft(state, 16) + acc) ^ k.
            int h = Integer.rotateLeft(state, 16) + acc ^ k;
            // No break follows a match, so a later matching position overwrites an earlier one.
            if (h == key) idx = i;
        }
        return idx;
    }

    /**
     * Returns min(count, 64) packed longs; a negative count gives an empty list, and 100 gives 64
     * entries.
     */
    public List<Long> mixedLongList(int count) {
        int state = seed ^ count;
        int h = 0xfa589b0 ^ Integer.bitCount(state);
        List<Long> out = new ArrayList<Long>();
        int n = count < 0 ? 0 : count;
        int cap = Math.min(64, n);
        for (int i = 0; i < cap; i++) {
            // The state * i term is zero at i = 0, so position enters from the second entry
            // onward.
            int t = ((h | state) ^ h & 0x276) + state * i;
            h -= Integer.rotateRight(h, seed & 0x1f) ^ (h + h) * 509;
            // state is rebuilt from the new h each step, so it doesn't accumulate on its own.
            state = seed * h;
            // The high 32 bits come from (rotateLeft(t, 20) - h) ^ state and the low 32 bits are t
            // read as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(t, 20) - h ^ state) << 32 ^ t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts up to 64 characters into eleven weighted buckets, reading backwards from the end of
     * the capped prefix.
     */
    public int[] bucketCountsEleven(String s) {
        int m = seed;
        int state = 262507218;
        int acc = Integer.reverse(m) ^ 0xfa58ad2;
        String src = s == null ? "" : s;
        int cap = Math.min(src.length(), 64);
        int[] c = new int[11];
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(cap - 1 - i);
            // >>> gives a zero-filled shift of acc, and m * m wraps before the subtraction.
            int t = (acc >>> (seed & 0x1f)) - m * m;
            int high = Integer.highestOneBit(acc) ^ t;
            int u = t + state;
            int w = acc - (high - u);
            m = t + (u + Integer.rotateLeft(t, seed & 0x1f));
            // The first branch needs the wrapped product state * w to equal the character code
            // exactly; otherwise the character is folded into m.
            if (state * w == ch) {
                state = state + (seed + w) * 857 + (ch + w) * 799;
            } else {
                m += (state ^ ch) - Integer.rotateRight(state, seed & 0x1f);
            }
            acc = w ^ Integer.rotateLeft(state, m & 0x1f);
            // Four passes, each either subtracting a mix of high bits from m or rebuilding m from
            // shifted acc and state.
            for (int k = 4; k > 0; k--) {
                if (((m | state) ^ m & 0x4e) <= m) {
                    m -= Integer.highestOneBit(state) ^ state ^ (Integer.highestOneBit(m) ^ acc);
                } else {
                    m = acc << (m & 0x1f) ^ state >> (seed & 0x1f);
                }
            }
            // A weight from 1 to 4 goes to a bucket from 0 to 10.
            c[((Integer.rotateLeft(state, 4) - acc ^ m) & 0x7fffffff) % 11] += (acc & 3) + 1;
        }
        return c;
    }

    /**
     * Like indexOfMixed with another chain: returns the last of the first 32 positions whose mixed
     * value equals key, or -1.
     */
    public int findMixedIndex(int[] arr, int key) {
        int k = seed ^ key;
        int state = 262507573;
        int m = Integer.bitCount(k) ^ 0xfa58c35;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            int shift = m & 0x1f;
            int t = k - Integer.rotateLeft(state, shift);
            k = t - Integer.rotateLeft(state, t & 0x1f);
            // state -= state sets state to zero, so each element's switch and later updates start
            // from a zeroed state.
            state -= state;
            // The low two bits of k rotated right by m's low five bits pick the case; the default
            // covers 2 and 3.
            switch (Integer.rotateRight(k, shift) & 3) {
                case 0:
                    state -= Integer.lowestOneBit(state) ^ k;
                    break;
                case 1:
                    k = k + state ^ (state ^ state);
                    break;
                default:
                    m = Integer.rotateRight(state, state & 0x1f);
                    break;
            }
            for (int r = 1; r > 0; r--) {
                // One pass; the threshold compares the wrapped sum k + m with 20.
                if (k + m <= 20) {
                    m ^= state >> (seed & 0x1f) ^ ((m | k) ^ m & 0x235);
                } else {
                    state += seed * k;
                }
            }
            // Parsed as (rotateLeft(state, 25) - m) ^ k; later matches replace earlier ones.
            if ((Integer.rotateLeft(state, 25) - m ^ k) == key) idx = i;
        }
        return idx;
    }

    /**
     * Returns running wrapping 64-bit totals of packed per-element values, like cumulativeHashes
     * but with a different chain.
     */
    public long[] cumulativeLongs(int[] in) {
        int m = seed;
        int state = 262507547;
        int acc = Integer.reverseBytes(m) ^ 0xfa58c1b;
        int cap = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[cap];
        long running = 0L;
        for (int i = 0; i < cap; i++) {
            // A fresh four-slot array holds values derived from this element, which the loop below
            // folds into acc in index order.
            int[] parts = new int[4];
            int x = in[i];
            int t = state - (state ^ m ^ (acc ^ x));
            state = t + seed * t;
            parts[0] = x + state;
            parts[1] = Integer.lowestOneBit(state) ^ acc;
            parts[2] = state >>> (m & 0x1f);
            parts[3] = Integer.rotateRight(m, seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                // The order of the four passes matters, because each pass uses the acc left by the
                // one before.
                acc -= (acc + m) * 579 + (m & 0x276 ^ (parts[k] | m));
            }
            m = Integer.rotateLeft(state, state & 0x1f) ^ Integer.rotateLeft(state, seed & 0x1f);
            for (int k = 1; k > 0; k--) {
                // reverse(m) is zero only when m is zero, so this test is true exactly when m is
                // nonzero.
                if ((Integer.reverse(m) ^ acc) != acc) {
                    state ^= acc + m;
                } else {
                    state -= (state >> (state & 0x1f)) + seed * state;
                }
            }
            // The high half comes from (rotateLeft(state, 18) - acc) ^ m and the low half is state
            // as unsigned; the total wraps in long.
            running += (long) (Integer.rotateLeft(state, 18) - acc ^ m) << 32 ^ state & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Rewrites keys as prefix + key text + hex suffix like prefixHashedKeys, but the suffix also
     * depends on the key's hashCode, so equal positions with different keys get different
     * suffixes.
     */
    public Map<String, String> hashKeysWithPrefix(Map<String, String> in, String prefix) {
        int m = seed;
        int state = 262506923;
        int acc = Integer.bitCount(m) ^ 0xfa589ab;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives an empty result map, and a null prefix becomes "".
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            // The key text enters through hashCode; a null key has already become "null" and
            // hashes as that text.
            int t = k.hashCode() + state - (acc ^ ((state | m) ^ state & 0xcf) - (acc + m) ^ Integer.reverseBytes(m));
            Integer.highestOneBit(state);
            int u = t + m;
            for (int r = 0; r < 2; r++) {
                state = seed + t + u * 195;
            }
            for (int r = 4; r > 0; r--) {
                // Four passes, each compares state shifted by the seed's low five bits with m.
                if (state << (seed & 0x1f) >= m) {
                    t += m ^ m;
                } else {
                    m = m + t + t * r;
                }
            }
            int shift = t & 0x1f;
            // acc is t plus its rotations right and left by the same distance.
            acc = t + (Integer.rotateRight(t, shift) + Integer.rotateLeft(t, shift));
            state += state ^ state;
            String newKey = pref + k + Integer.toHexString(Integer.rotateLeft(state, 22) - acc ^ m);
            // A repeated new key replaces the earlier value, keeping the first key's position in
            // the map.
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Reverses the first 64 characters and cuts that reversed text into chunks at positions chosen
     * by the mixing chain; joining the chunks gives the reversed prefix, so "abc" always rejoins
     * to "cba".
     */
    public String[] splitByHash(String s) {
        int m = seed;
        int state = 262507562;
        int acc = Integer.reverse(m) ^ 0xfa58c2a;
        String src = s == null ? "" : s;
        int cap = Math.min(src.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(cap - 1 - i);
            int shift = m & 0x1f;
            int h = state - (Integer.rotateRight(state, shift) + (m ^ state));
            // The character's low five bits set the rotation of m, and the low two bits of the
            // result pick one of four updates.
            switch (Integer.rotateRight(m, ch & 0x1f) & 3) {
                case 0:
                    m -= Integer.rotateLeft(h, shift) ^ Integer.rotateLeft(h, acc & 0x1f);
                    break;
                case 1:
                    h += Integer.rotateRight(h, acc & 0x1f);
                    break;
                case 2:
                    h -= m + m ^ Integer.rotateLeft(m, acc & 0x1f);
                    break;
                default:
                    acc += seed * h - ((acc | acc) ^ acc & 0x23);
            }
            // Two passes; the test compares the wrapped sum acc + m with m.
            for (int k = 0; k < 2; k++) {
                if (acc + m > m) {
                    h ^= m + m;
                } else {
                    m += Integer.rotateRight(m, k & 0x1f);
                }
            }
            acc = h ^ seed;
            state = (acc | seed) ^ acc & 0x21d ^ ((seed | h) ^ h & 0x72);
            // The character is appended before the cut test, so a chunk is never empty.
            sb.append(ch);
            // a chunk ends where the mixed state has its low three bits clear
            if (((Integer.rotateLeft(state, 22) ^ m ^ acc) & 7) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any characters after the last cut form the final chunk; a null or empty input gives an
        // empty array.
        if (sb.length() > 0) out.add(sb.toString());
        String[] res = new String[out.size()];
        return out.toArray(res);
    }

    /**
     * Rewrites keys as prefix + key text + hex suffix, mixing each key's hashCode into state, acc
     * and m, and stores values as text.
     */
    public Map<String, String> rehashKeys(Map<String, String> in, String prefix) {
        int m = seed;
        int state = 262507511;
        int acc = Integer.reverse(m) ^ 0xfa58bf7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // The shift distance is the low five bits of the key hash.
            int t = m - (state + h + (state << (h & 0x1f)));
            // Two passes; each lowers state by (state + h) * 61 and rotates t before adding acc's
            // rotation.
            for (int i = 2; i > 0; i--) {
                state -= (state + h) * 61;
                int rotated = Integer.rotateLeft(acc, seed & 0x1f);
                t = Integer.rotateRight(t, seed & 0x1f) + rotated;
            }
            int u = t + (acc - acc);
            acc ^= state * h;
            // Parsed as ((u + acc) * 243) & 3; the default covers 3.
            switch ((u + acc) * 243 & 3) {
                case 0:
                    u ^= u * h - (state + state) * 483;
                    break;
                case 1:
                    state ^= (state + h) * 873;
                    break;
                case 2:
                    state += acc - u + seed * acc;
                    break;
                default:
                    acc -= (acc + seed) * 253 - (Integer.bitCount(seed) ^ u);
            }
            state ^= acc - state;
            m = u ^ (h + u) * 589 + (state ^ state);
            // A repeated new key replaces the earlier value.
            String newKey = pref + k + Integer.toHexString(Integer.rotateLeft(state, 14) ^ m ^ acc);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * A shorter form of rehashKeys: a single branch per key on the wrapped products of state, h
     * and t, with the same null handling and output form.
     */
    public Map<String, String> rehashKeysAlt(Map<String, String> in, String prefix) {
        int m = seed;
        int state = 262507859;
        int acc = Integer.reverseBytes(m) ^ 0xfa58d53;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pref = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = acc + acc * h;
            m += state + h + Integer.rotateRight(state, m & 0x1f);
            // Both sides are wrapped products, so the outcome can flip when state * h overflows.
            if (state * h < t) {
                state += m - seed;
                m -= seed * state;
            } else {
                state = t - h;
            }
            acc = t ^ seed * t;
            // Parsed as (rotateLeft(state, 1) - acc) ^ m, printed in unsigned hex.
            String newKey = pref + k + Integer.toHexString(Integer.rotateLeft(state, 1) - acc ^ m);
            out.put(newKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Sorts the first 32 elements into six keyed lists by a mixed key from 0 to 5, storing each
     * element xored with the acc value at that step.
     */
    public Map<Integer, List<Integer>> groupMixedBySix(int[] arr) {
        int state = 262507458;
        int acc = Integer.reverseBytes(seed) ^ 0xfa58bc2;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            int t = (seed + state) * 651 - (acc - acc);
            int u = state - (state + acc) * 625;
            int w = u + ((t ^ acc) - (u - u));
            for (int k = 3; k > 0; k--) {
                // Three passes; the element v enters through t * v when the first branch runs.
                if ((Integer.lowestOneBit(t) ^ t) > acc) {
                    t = (t << (acc & 0x1f)) - t * v;
                } else {
                    acc ^= Integer.rotateRight(acc, seed & 0x1f) + (t - w);
                }
            }
            // keyVal also becomes the base of state below, so the key depends on the previous
            // elements through acc and w.
            int keyVal = t + (w ^ Integer.reverse(v));
            state = Integer.bitCount(v) ^ keyVal;
            // Parsed as (keyVal ^ (rotateLeft(state, 25) + acc)) & 0x7fffffff, then % 6.
            int key = ((keyVal ^ Integer.rotateLeft(state, 25) + acc) & 0x7fffffff) % 6;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(key, list);
            }
            // Lists are created on first use, so only keys that occur are present, in order of
            // first appearance.
            list.add(v ^ acc);
        }
        return out;
    }

    /**
     * Folds a, b and seed into h, t and state, builds four derived parts, and mixes them into t
     * before returning one int.
     */
    public int combinePair(int a, int b) {
        int h = b ^ a ^ seed;
        int state = 262507657;
        int acc = Integer.reverseBytes(h) ^ 0xfa58c89;
        int t = acc - ((Integer.reverseBytes(h) ^ 0xfa58c89) + (acc + h));
        switch ((t ^ t) & 3) {
            case 0:
                state = Integer.rotateRight(h, 9) - Integer.rotateLeft(h, t & 0x1f);
                break;
            case 1:
                h -= 262507657 - a;
                break;
            default:
                t += (Integer.reverse(seed) ^ 0xfa58c89) + (t - t);
        }
        // The four parts are consumed by the loop below in index order.
        int[] parts = new int[4];
        int u = h - Integer.rotateRight(t, a & 0x1f);
        int w = state | t;
        int y = t + state ^ (state & 0x67 ^ w) ^ u;
        parts[0] = y + state;
        parts[1] = w ^ state & 0x1ca;
        parts[2] = t ^ t;
        parts[3] = state * t;
        for (int k = 0; k < 4; k++) {
            // Parsed as t ^= (t * y) ^ (parts[k] * y); each pass uses the t from the previous
            // pass.
            t ^= t * y ^ parts[k] * y;
        }
        // Parsed as y ^ rotateLeft(state, 19) ^ t.
        return y ^ Integer.rotateLeft(state, 19) ^ t;
    }

    /**
     * Mixes each element into one int, then insertion-sorts them ascending, or descending when
     * descending is true.
     */
    public int[] mixInsertionSorted(int[] arr, boolean descending) {
        int m = seed;
        int state = 262507679;
        int acc = Integer.reverse(m) ^ 0xfa58c9f;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            m ^= Integer.rotateRight(acc, v & 0x1f);
            int t = state + (acc - v) ^ (Integer.lowestOneBit(acc) ^ acc);
            acc += Integer.rotateLeft(acc, m & 0x1f);
            int u;
            // The branch compares the wrapped m + m with the element value.
            if (m + m != v) {
                m -= seed * acc;
                u = acc * t;
            } else {
                u = (v ^ m) - (m ^ m);
            }
            state = t - u;
            // Parsed as (rotateLeft(state, 9) + acc) ^ m.
            out[i] = Integer.rotateLeft(state, 9) + acc ^ m;
        }
        // insertion sort
        for (int i = 1; i < cap; i++) {
            // Elements larger than cur (smaller when descending) shift one slot right and cur
            // drops into the gap: [4, 1, 3] becomes [1, 4, 3] and then [1, 3, 4]; the strict
            // comparisons keep equal values in their original order.
            int cur = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < cur : out[j] > cur); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = cur;
        }
        return out;
    }

    /**
     * Walks the first 32 elements backwards, giving each a key from 0 to 2, and appends the
     * element xored with the current acc to that key's list.
     */
    public Map<Integer, List<Integer>> groupReversedByThree(int[] arr) {
        int m = seed;
        int state = 262507646;
        int acc = Integer.bitCount(m) ^ 0xfa58c7e;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < cap; i++) {
            int v = arr[cap - 1 - i];
            // The first branch runs only when the wrapped m + state equals 15 exactly.
            if (m + state == 15) {
                state = acc & 0x1f2 ^ (acc | acc) ^ m - v ^ (Integer.rotateRight(state, state & 0x1f) ^ acc - v);
            } else {
                m += (acc & 0xdf ^ (seed | acc)) + (state ^ state);
            }
            int t = m - m;
            acc = t - ((seed | t) ^ t & 0xf7);
            // Parsed as ((state + acc) * 41) & 3, picking one of four updates.
            switch ((state + acc) * 41 & 3) {
                case 0:
                    m ^= Integer.rotateLeft(state, m & 0x1f);
                    break;
                case 1:
                    acc += acc - state;
                    break;
                case 2:
                    m -= acc ^ m;
                    break;
                default:
                    m += (acc | m) ^ acc & 0x3dc ^ acc >> (acc & 0x1f);
            }
            m ^= state >> (acc & 0x1f);
            // Parsed as ((rotateLeft(state, 1) - acc) ^ m) & 0x7fffffff, then % 3.
            int key = ((Integer.rotateLeft(state, 1) - acc ^ m) & 0x7fffffff) % 3;
            List<Integer> list = out.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(key, list);
            }
            list.add(v ^ acc);
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns in row-major order into one packed long; null rows
     * are skipped, and each row uses its own length, so jagged rows work.
     */
    public long hashMatrix(int[][] rows) {
        int m = seed;
        int state = 262507728;
        int acc = Integer.reverse(m) ^ 0xfa58cd0;
        // A null matrix, or one with no rows, skips all loops and returns the packed value of the
        // starting state.
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int col = 0; col < cols; col++) {
                    int v = rows[r][col];
                    int t = m ^ (state ^ acc ^ Integer.rotateRight(m, acc & 0x1f));
                    int u = acc ^ state + state - (Integer.reverseBytes(state) ^ state);
                    state ^= seed * t;
                    switch ((Integer.reverseBytes(t) ^ u) & 3) {
                        case 0:
                            state ^= Integer.bitCount(u) ^ state;
                            break;
                        case 1:
                            t -= (u << (state & 0x1f)) - seed * t;
                            break;
                        default:
                            u -= u >> (state & 0x1f);
                    }
                    m = state - seed + (t + u) * 713;
                    // The first branch runs unless the wrapped (m + u) * 313 equals 23; it folds
                    // the cell's value and bit count into m and state.
                    if ((m + u) * 313 != 23) {
                        m += (Integer.bitCount(v) ^ state) - v * m;
                        state = seed * state + (m + m) ^ state;
                    } else {
                        u = m ^ Integer.reverse(state);
                    }
                    acc = u + ((m | u) ^ m & 0x213);
                }
            }
        }
        // The high half is (rotateLeft(state, 29) + acc) ^ m and the low half is state as
        // unsigned.
        return (long) (Integer.rotateLeft(state, 29) + acc ^ m) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Runs value through a new HashMixer3's mixInt, xors with seed, then applies a short fixed mix
     * to return one int.
     */
    public int mixDerived(int value) {
        int h = new HashMixer3().mixInt(value) ^ seed;
        int state = 262507729;
        int acc = Integer.reverse(h) ^ 0xfa58cd1;
        for (int k = 0; k < 2; k++) {
            // Two passes; the test compares state shifted by its own low five bits with acc.
            if (state << (state & 0x1f) >= acc) {
                state ^= state + acc ^ (Integer.reverse(h) ^ state);
            } else {
                acc ^= (Integer.reverse(seed) ^ acc) + ((state | state) ^ state & 0x2d6);
            }
        }
        int t = acc + ((state | state) ^ state & 0x35);
        int u = state - (state + h);
        int w = u ^ (seed + u) * 109;
        Integer.rotateLeft(h, w & 0x1f);
        for (int k = 0; k < 3; k++) {
            w = h ^ t;
        }
        // Parsed as h ^ (rotateLeft(w, 27) + t).
        return h ^ Integer.rotateLeft(w, 27) + t;
    }

    /**
     * Encodes each of the first 64 characters, in order, as one printable character from 32 to 95,
     * so the output length is min(length, 64).
     */
    public String encodeText(String s) {
        int m = seed;
        int state = 262507247;
        int acc = Integer.bitCount(m) ^ 0xfa58aef;
        String src = s == null ? "" : s;
        int cap = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(i);
            // The low two bits of acc ^ state pick which of acc or m is updated before the
            // character is mixed in.
            switch ((acc ^ state) & 3) {
                case 0:
                    acc ^= ((acc | acc) ^ acc & 0x2e5) + (Integer.reverseBytes(seed) ^ m);
                    break;
                case 1:
                    m ^= Integer.rotateLeft(m, m & 0x1f) - (m >> (state & 0x1f));
                    break;
                case 2:
                    m += (acc + acc) * 183 ^ m >>> (m & 0x1f);
                    break;
                case 3:
                    acc ^= m << (acc & 0x1f);
                    break;
                default:
                    acc += (state + state) * 105;
            }
            int rotated = Integer.rotateLeft(m, m & 0x1f);
            m -= acc * seed ^ rotated;
            // The character enters through ch * state and changes acc, then state, for all later
            // characters.
            acc = seed + m - ch * state;
            state = state + acc + (Integer.reverseBytes(acc) ^ acc);
            // Masking with 0x3f and adding 32 keeps every output character between space and
            // underscore.
            char out = (char) (((Integer.rotateLeft(state, 28) + acc ^ m) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Counts up to 64 characters into six weighted buckets, reading from the end of the capped
     * prefix.
     */
    public int[] bucketCountsSix(String s) {
        int m = seed;
        int state = 262507129;
        int acc = Integer.reverseBytes(m) ^ 0xfa58a79;
        String src = s == null ? "" : s;
        int cap = Math.min(src.length(), 64);
        int[] c = new int[6];
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(cap - 1 - i);
            // The shift distance is masked to five bits, and >> keeps m's sign.
            state = (m >> ((state ^ (m + ch) * 537 + Integer.rotateRight(state, acc & 0x1f)) & 0x1f))
                    + (Integer.highestOneBit(seed) ^ acc);
            // The character is subtracted from m here, in addition to its earlier use in the
            // shift.
            m -= ch;
            int t = acc - (((m | state) ^ m & 0x350) - (acc + acc));
            for (int k = 0; k < 1; k++) {
                // One pass; rotateRight(state, 0) is state itself, so the test is just state < 0.
                if (Integer.rotateRight(state, k & 0x1f) < k) {
                    state += t - m;
                } else {
                    t ^= t >> (m & 0x1f) ^ Integer.rotateRight(state, state & 0x1f);
                }
            }
            acc = t + ((m | state) ^ m & 0xc0);
            // A weight from 1 to 4 goes to a bucket from 0 to 5.
            c[((Integer.rotateLeft(state, 24) ^ m ^ acc) & 0x7fffffff) % 6] += (acc & 3) + 1;
        }
        return c;
    }

    /**
     * Hashes the first 64 characters with a chain seeded by key ^ seed and returns one int; a null
     * or empty string returns the value of the starting chain.
     */
    public int hashStringWithSeed(String s, int key) {
        int x = key ^ seed;
        int state = 262507512;
        int acc = Integer.bitCount(x) ^ 0xfa58bf8;
        String src = s == null ? "" : s;
        int cap = Math.min(src.length(), 64);
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(i);
            int t = x ^ x - seed;
            // Only the character's low five bits act here, as a rotation distance.
            int shift = ch & 0x1f;
            int u = Integer.rotateLeft(t, shift) ^ (t + t) * 897;
            int w = state ^ Integer.rotateRight(state, state & 0x1f) + seed * state;
            x = Integer.reverseBytes(u) ^ acc;
            int rotated = Integer.rotateLeft(x, shift);
            // Parsed as w ^ (rotated - (x - seed)).
            state = w ^ rotated - (x - seed);
            // state * state wraps, so large states can push acc in either direction.
            acc -= state * state - (seed + acc);
        }
        // Parsed as (rotateLeft(state, 11) + acc) ^ x.
        return Integer.rotateLeft(state, 11) + acc ^ x;
    }

    /**
     * Maps the first 64 characters, last to first, to printable characters from a chain that uses
     * only acc and seed.
     */
    public String scrambleTextAlt(String s) {
        int acc = Integer.bitCount(seed) ^ 0xfa58c0d;
        String src = s == null ? "" : s;
        int cap = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(cap - 1 - i);
            int rev = Integer.reverse(acc) ^ acc;
            int t = seed + acc;
            int u = acc + ((acc + acc) * 581 ^ rev + acc);
            // Characters enter only through this rotation distance, so only their low five bits
            // count: 'A' (65) and 'a' (97) both give distance 1 and produce the same output.
            acc = u + (Integer.rotateRight(t, ch & 0x1f) + (u + u));
            int w = t - (Integer.bitCount(rev) ^ rev);
            // Parsed as ((rotateLeft(rev, 13) + acc) ^ w) & 0x3f, then shifted up by 32.
            char out = (char) (((Integer.rotateLeft(rev, 13) + acc ^ w) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Branch-free mix of x and seed into one int.
     */
    public int mixSingle(int x) {
        int h = seed ^ x;
        int acc = 262507770 + (Integer.reverse(h) ^ 0xfa58cfa);
        int t = seed + acc - (Integer.reverse(acc) ^ acc) ^ acc * acc;
        int u = acc + (h - x);
        // Parsed as (rotateLeft(u + rotateRight(u, seed & 0x1f) + rotateRight(h, 1), 29) - t) ^ h.
        return Integer.rotateLeft(u + Integer.rotateRight(u, seed & 0x1f) + Integer.rotateRight(h, 1), 29) - t ^ h;
    }

    /**
     * Runs three branch passes over m, folds a four-slot array into z, then returns the gcd of the
     * offset magnitudes of a and b xored with a final mix.
     */
    public long mixPairLong(int a, int b) {
        int r = a ^ b ^ seed;
        int m = 262507605;
        int h = Integer.reverse(r) ^ 0xfa58c55;
        for (int i = 0; i < 3; i++) {
            // highestOneBit(h) ^ h clears h's top set bit; since h doesn't change in the loop, all
            // three passes take the same branch.
            if ((Integer.highestOneBit(h) ^ h) < 6) {
                m += r;
            } else {
                m ^= (m + r) * 913;
            }
        }
        int[] w = new int[4];
        int t = r ^ h + m;
        int y = t + (h >>> (a & 0x1f) ^ Integer.rotateRight(m, t & 0x1f));
        int z = (y | a) ^ y & 0x154;
        int s = seed;
        w[0] = z ^ s;
        w[1] = y - y;
        w[2] = s ^ m;
        w[3] = (m | y) ^ m & 0x295;
        // Each slot is byte-reversed and xored with m before folding into z, in index order.
        for (int i = 0; i < 4; i++) {
            z ^= Integer.reverseBytes(w[i]) ^ m;
        }
        // The offsets from y and m range from 1 to 256, so A and B start at least 1 and the loop
        // terminates.
        long A = Math.abs((long) a) + (y & 0xFF) + 1;
        long B = Math.abs((long) b) + (m & 0xFF) + 1;
        // Euclid's algorithm
        while (B != 0) {
            long t2 = A % B;
            A = B;
            B = t2;
        }
        // Parsed as A ^ (y ^ (rotateLeft(m, 22) + z)).
        return A ^ (y ^ Integer.rotateLeft(m, 22) + z);
    }

    /**
     * Maps each of the first 64 characters, in order, to a printable character from 32 to 95
     * through a chain of m, h and state.
     */
    public String scrambleTextThird(String s) {
        int m = seed;
        int state = 262506929;
        int h = Integer.reverse(m) ^ 0xfa589b1;
        String src = s == null ? "" : s;
        int cap = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(i);
            int shift = ch & 0x1f;
            int t = state - ((m | m) ^ m & 0x1a4 ^ state >> shift);
            h = m - h;
            // The character enters here as ch added to the running mix.
            int x = m + (ch + m - (t >>> (t & 0x1f)));
            int y = t ^ ((t | t) ^ t & 0x14f) + Integer.rotateRight(x, shift);
            state = y ^ y - y + (Integer.reverse(y) ^ y);
            // u is -1 when x is even and 1 when odd: x = 6 gives 6 - 7 = -1, x = 7 gives 7 - 6 =
            // 1.
            int u = x - (x ^ 1);
            m = u - (((u | seed) ^ u & 0xfb) + Integer.rotateLeft(h, seed & 0x1f));
            // Parsed as ((rotateLeft(state, 24) - h) ^ m) & 0x3f, then plus 32.
            char out = (char) (((Integer.rotateLeft(state, 24) - h ^ m) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Returns min(count, 64) packed longs from a chain seeded by seed ^ count; a negative count
     * gives an empty list.
     */
    public List<Long> mixedLongListAlt(int count) {
        int h = seed ^ count;
        int state = 262507820;
        int acc = Integer.bitCount(h) ^ 0xfa58d2c;
        List<Long> out = new ArrayList<Long>();
        int n = count < 0 ? 0 : count;
        int cap = Math.min(64, n);
        for (int i = 0; i < cap; i++) {
            // cap - 1 - i counts down, so with cap 3 the terms are 2, 1, 0; it is ORed with state
            // before the xor with state & 0x3b1.
            int x = acc - (((cap - 1 - i | state) ^ state & 0x3b1) - (state - h));
            acc = x - ((state + seed) * 589 + seed * x);
            for (int k = 0; k < 1; k++) {
                // The first branch runs when the wrapped h * state equals h.
                if (h * state == h) {
                    state += state * state;
                } else {
                    acc -= (Integer.reverse(k) ^ h) - (seed + state);
                }
            }
            int t = h - (acc << (seed & 0x1f));
            // t ^ (lowestOneBit(t) ^ t) leaves only the lowest set bit of t: t = 12 (binary 1100)
            // gives h = 4, and t = 0 gives 0.
            h = t ^ (Integer.lowestOneBit(t) ^ t);
            Integer.rotateRight(h, h & 0x1f);
            for (int k = 0; k < 4; k++) {
                state ^= seed + acc;
            }
            // High half (rotateLeft(state, 18) + acc) ^ h, low half state as unsigned.
            out.add(Long.valueOf((long) (Integer.rotateLeft(state, 18) + acc ^ h) << 32 ^ state & 0xffffffffL));
        }
        return out;
    }

    /**
     * Mixes a, b and seed through three branch passes over m and x and returns one int.
     */
    public int mixPairIndex(int a, int b) {
        int r = b ^ a ^ seed;
        int m = 262507541;
        int h = Integer.reverse(r) ^ 0xfa58c15;
        int acc = r + Integer.rotateLeft(h, r & 0x1f);
        int t = h - ((Integer.reverseBytes(seed) ^ 0xfa58c15) + (a + acc) * 253);
        int x = (t | t) ^ t & 0x1e7 ^ t;
        for (int i = 3; i > 0; i--) {
            // The test compares x shifted left by acc's low five bits with x itself as signed
            // ints.
            if (x << (acc & 0x1f) > x) {
                int rotated = Integer.rotateLeft(acc, seed & 0x1f);
                m = (seed | acc) ^ acc & 0x171 ^ rotated;
            } else {
                x = seed ^ acc;
            }
        }
        // Parsed as acc ^ (rotateLeft(m - (...), 4) - x).
        return acc ^ Integer.rotateLeft(m - ((Integer.reverseBytes(acc) ^ x) + (x + acc) * 337), 4) - x;
    }

    /**
     * Mixes each element into one int, starting state from seed, then selection-sorts ascending,
     * or descending when descending is true.
     */
    public int[] mixSortedAlt(int[] arr, boolean descending) {
        int state = seed;
        int m = 262507365;
        int acc = Integer.reverseBytes(state) ^ 0xfa58b65;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        int[] o = new int[cap];
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            // Two passes with k = 1 then 0; acc is reset from the shifted state at the start of
            // each pass.
            for (int k = 1; k >= 0; k--) {
                acc = state >>> (seed & 0x1f);
                state -= m - k ^ state - k;
            }
            int t = acc + ((state >> (acc & 0x1f)) - state * seed);
            // The element enters the chain here, through m.
            m += t + v;
            state = state & 0x181 ^ (state | m);
            int u = t + ((m + state) * 833 - (m >>> (seed & 0x1f)));
            acc = (u + u) * 767 + (v + state) * 501;
            o[i] = Integer.rotateLeft(m, 21) - acc ^ state;
        }
        // selection sort
        for (int i = 0; i < o.length; i++) {
            // Same selection sort as mixSortedReversed.
            int idx = i;
            for (int j = i + 1; j < o.length; j++) {
                boolean cond = descending ? o[j] > o[idx] : o[j] < o[idx];
                if (cond) idx = j;
            }
            int tmp = o[i];
            o[i] = o[idx];
            o[idx] = tmp;
        }
        return o;
    }

    /**
     * Maps the first 64 characters, last to first, to printable characters from 32 to 95.
     */
    public String scrambleStringAlt(String s) {
        int state = seed;
        int acc = 0xfa58b8b ^ Integer.reverseBytes(state);
        String src = s == null ? "" : s;
        int cap = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cap; i++) {
            char c = src.charAt(cap - 1 - i);
            int rotated = Integer.rotateLeft(acc, seed & 0x1f);
            int shift = acc & 0x1f;
            // Both shifts use acc's low five bits, so the two shifted terms move together.
            int m = rotated - ((state << shift) - (acc << shift));
            int t = acc ^ state ^ m + acc;
            switch ((t ^ t) & 3) {
                case 0:
                    t -= seed ^ m;
                    break;
                case 1:
                    t ^= Integer.reverseBytes(c) ^ m;
                    break;
                case 2:
                    m += m >> (seed & 0x1f);
                    break;
                default:
                    m -= t << (t & 0x1f);
            }
            // The character enters acc through (c | t) ^ (t & 0x1e7), so it affects all later
            // output characters.
            acc = t ^ ((c | t) ^ t & 0x1e7 ^ (m + m) * 691);
            char out = (char) (((Integer.rotateLeft(m, 28) ^ state ^ acc) & 0x3f) + 32);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Returns running 64-bit totals where each packed per-element value is subtracted, so o[i] is
     * the negated wrapping sum over positions 0 through i.
     */
    public long[] cumulativeLongsAlt(int[] arr) {
        int state = seed;
        int m = 262507708;
        int acc = Integer.reverseBytes(state) ^ 0xfa58cbc;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[cap];
        long h = 0L;
        for (int i = 0; i < cap; i++) {
            int v = arr[i];
            // Inside the parentheses m ^ m cancels, so t = m ^ (m + v): m = 5 and v = 3 give 5 ^ 8
            // = 13.
            int t = m ^ (m ^ m ^ m + v);
            int x;
            // The branch compares acc xored with state's top set bit against state.
            if ((Integer.highestOneBit(state) ^ acc) > state) {
                acc += (t >>> (acc & 0x1f)) + (state + t);
                // t ^ v ^ t is v, so on this path x is the element itself.
                x = t ^ v ^ t;
            } else {
                x = state ^ seed;
            }
            Integer.rotateLeft(x, acc & 0x1f);
            int y = (acc + acc) * 983;
            m = x - (seed + acc) * 503;
            state = y - (y - m - (m - m));
            // The subtracted value has high half (rotateLeft(m, 10) + acc) ^ state and low half m
            // as unsigned.
            h -= (long) (Integer.rotateLeft(m, 10) + acc ^ state) << 32 ^ m & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Mixes a, b and seed through one four-way switch and one branch and returns one int.
     */
    public int mixPairAlt(int a, int b) {
        int r = b ^ a ^ seed;
        int m = 262507700;
        int h = Integer.reverse(r) ^ 0xfa58cb4;
        // The switch key is r with its top set bit cleared, masked to its low two bits.
        switch ((Integer.highestOneBit(r) ^ r) & 3) {
            case 0:
                r -= (h + r) * 797;
                break;
            case 1:
                h ^= (h << 20) + Integer.rotateRight(r, a & 0x1f);
                break;
            case 2:
                m = 262507700 - ((262507700 + r) * 241 - (h - seed));
                break;
            default:
                m = 262507700 + (0xfa58cb4 ^ r);
        }
        int t = m + (((m | r) ^ m & 0x1a0) - Integer.rotateRight(m, a & 0x1f));
        int u = h ^ (h >> (t & 0x1f)) + (a + h) * 269;
        // The test compares the wrapped (seed + r) * 375 with r, choosing whether r or u absorbs
        // the other.
        if ((seed + r) * 375 >= r) {
            r += u + u;
        } else {
            u += t + 1 + u * u;
        }
        // Parsed as r ^ rotateLeft(rotateRight(t, u & 0x1f) ^ (r * t) ^ t, 24).
        int res = r ^ Integer.rotateLeft(Integer.rotateRight(t, u & 0x1f) ^ r * t ^ t, 24);
        return u ^ res;
    }

    /**
     * Hashes up to 32 longs into one packed long, folding each value's two halves into one int
     * before mixing.
     */
    public long hashLongs(long[] arr) {
        int m = seed;
        int state = 262507359;
        int acc = Integer.bitCount(m) ^ 0xfa58b5f;
        int cap = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < cap; i++) {
            long v = arr[i];
            // The low 32 bits of v xor its high 32 bits: 0x0000000100000002L gives 2 ^ 1 = 3.
            int s = (int) (v ^ v >>> 32);
            state -= m * acc;
            int t = acc - (m + state);
            // Three passes; the test compares the wrapped t - state with state.
            for (int k = 3; k > 0; k--) {
                if (t - state > state) {
                    t += (m + state) * 973;
                } else {
                    m = (seed ^ state) + (state ^ state);
                }
            }
            acc = t + (t * t - (t ^ t));
            for (int k = 0; k < 2; k++) {
                // Two passes; s's low five bits set the rotation, so only those bits of the folded
                // value act on m here.
                if (acc >>> (seed & 0x1f) <= m) m += Integer.rotateLeft(acc, s & 0x1f);
                else acc += acc - seed;
            }
            m = m + ((Integer.lowestOneBit(m) ^ m) + (acc >>> (m & 0x1f))) - ((acc | s) ^ acc & 0x381);
        }
        // High half (rotateLeft(state, 6) + acc) ^ m, low half state as unsigned.
        return (long) (Integer.rotateLeft(state, 6) + acc ^ m) << 32 ^ state & 0xffffffffL;
    }

    /**
     * Counts up to 64 characters, in order, into four weighted buckets.
     */
    public int[] charBucketsFour(String s) {
        int m = seed;
        int state = 262507366;
        int acc = Integer.reverse(m) ^ 0xfa58b66;
        String src = s == null ? "" : s;
        int cap = Math.min(src.length(), 64);
        int[] c = new int[4];
        for (int i = 0; i < cap; i++) {
            char ch = src.charAt(i);
            // m + acc equals acc exactly when m is zero, since int addition wraps.
            if (m + acc == acc) {
                acc = Integer.bitCount(state) ^ m;
            } else {
                state -= acc - m;
            }
            acc ^= (state >> (state & 0x1f)) + (acc - acc);
            Integer.rotateRight(m, ch & 0x1f);
            m ^= acc + acc ^ seed * acc;
            int t = m - acc;
            // A rotation of t is zero exactly when t is zero.
            if (Integer.rotateRight(t, m & 0x1f) == 0) {
                m = t - m;
            } else {
                acc -= (t + m) * 467 ^ m * 261;
            }
            state = (seed + acc) * 337;
            // A weight from 1 to 4 goes to a bucket from 0 to 3.
            c[((Integer.rotateLeft(state, 29) ^ m ^ acc) & 0x7fffffff) % 4] += (acc & 3) + 1;
        }
        return c;
    }

    /**
     * Mixes x and seed through one four-way switch and returns one int.
     */
    public int mixValue(int x) {
        int h = seed ^ x;
        int acc = Integer.bitCount(h) ^ 0xfa589f1;
        int s = seed;
        int t = acc + ((acc + s) * 301 + h * s);
        // The shift distance is (262506993 + h * x) & 0x1f, as + and * bind before &, and >>>
        // fills with zeros.
        int u = h >>> (262506993 + h * x & 0x1f);
        int m = u - (u + u ^ (t ^ s));
        switch (((m | h) ^ m & 0x1a3) & 3) {
            case 0:
                h += s * h;
                break;
            case 1:
                h = (m + t) * 965;
                break;
            case 2:
                h -= t >>> (t & 0x1f);
                break;
            default:
                t ^= Integer.lowestOneBit(h);
        }
        // Parsed as (rotateLeft(t - x, 6) - t) ^ h.
        return Integer.rotateLeft(t - x, 6) - t ^ h;
    }
}
