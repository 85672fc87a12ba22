/*
 * Seed-keyed 32-bit mixing over ints, longs, doubles, strings, arrays, matrices and maps. Each
 * method starts from the public seed field, fixed constants and its arguments. It walks its input
 * in a fixed direction, capped at 32 elements, 64 characters or 16x16 cells, and updates a few
 * local int registers per element, so every output depends on all earlier elements. Apart from
 * seed, and from the Mixer call in mixWithExternal, no method keeps state between calls. Assigning
 * seed changes every later result. The pair hashes XOR a gcd into their mix, and the splitters cut
 * strings where a mixed bit test comes out zero.
 */
package app.hash121;

import app.hash106.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HashMixer5
 *
 * Seed-keyed 32-bit mixing routines. The results are deterministic for a
 * given seed; inputs are capped at 32 elements, 64 characters or 16x16 cells.
 */
public final class HashMixer5 {
    /** Seed mixed into every routine. */
    public int seed = 103923;

    /**
     * Final and set only by the constructor; no shown method reads it.
     */
    public final long key;

    /**
     * Sets only key. seed keeps its initializer value until a caller assigns the public field, so
     * a fresh instance always gives the same results for the same arguments.
     */
    public HashMixer5() {
        key = 307009275L;
    }

    /**
     * Returns the last index i whose derived value equals target, or -1 when nothing matches or
     * data is null or empty. idxFound is overwritten on every hit, so a later match replaces an
     * earlier one. x, c and d carry over between elements, so the value tested at index i depends
     * on every earlier element, not only on data[i].
     */
    public int indexOfMatch(int[] data, int target) {
        int x = seed ^ target;
        int d = Integer.reverseBytes(x) ^ 0x124c97c8;
        int c = 307009480;

        int limit = 0;
        // A null array counts as empty, and longer arrays are cut to their first 32 elements; for
        // example, length 40 gives a limit of 32.
        if (data != null) limit = Math.min(data.length, 32);

        int idxFound = -1;
        for (int i = 0; i < limit; ++i) {
            int val = data[i];
            int t = x + ((Integer.reverse(seed) ^ c) - seed * d);
            // Since x ^ d equals d only when x is zero, and bitCount is zero only for zero, this
            // test is just c != 0.
            if ((Integer.bitCount(c) ^ d) != d) {
                int u = c + (t ^ d);
                c = u - ((d + seed) * 421 + (Integer.reverse(seed) ^ u));
            } else {
                // Because & binds tighter than ^, this parses as (t | d) ^ (t & 0x1c3), and the
                // result is then subtracted from t.
                t -= (t | d) ^ t & 0x1c3;
            }
            // Same precedence as above: d gains (d | seed) ^ (d & 0x1bf).
            d += (d | seed) ^ d & 0x1bf;
            // This computes (d * t) ^ (t >> (seed & 31)); the shift count takes only the low five
            // bits of seed.
            c -= d * t ^ t >> (seed & 0x1f);

            // The low two bits give sel in 0..3, so the final else handles only sel == 3.
            int sel = c * t & 3;
            if (sel == 0) {
                c ^= c * c ^ d + t;
            } else if (sel == 1) {
                t = (t & 0x52 ^ (t | c)) - (seed ^ c);
            } else if (sel == 2) {
                d ^= (Integer.lowestOneBit(t) ^ t) + ((c | t) ^ c & 0x182);
            } else {
                t += c + d + (Integer.highestOneBit(val) ^ d);
            }

            // Feeds the element value back into x, which the next element uses to build t,
            // chaining the elements together.
            x = t + (val * t + (c + d));
            // Since + binds tighter than ^, this compares (rotateLeft(c, 28) + d) ^ x with target.
            if ((Integer.rotateLeft(c, 28) + d ^ x) == target) idxFound = i;
        }
        return idxFound;
    }

    /**
     * Scales each of up to 32 doubles by mul / (|t| + 1), where mul is in 1..128 and the divisor
     * is at least 1, so the factor is in (0, 128]. Signs are kept, and zero stays zero unless the
     * result is NaN.
     */
    public double[] mixDoubles(double[] data) {
        int x = seed;
        Integer.bitCount(x);
        int limit = 0;
        if (data != null) limit = Math.min(data.length, 32);

        double[] out = new double[limit];
        int c = 307009501;

        for (int i = 0; i < limit; ++i) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so doubles that
            // differ only in the high word (sign, exponent, upper mantissa) feed the same bits in
            // here.
            int bits = (int) Double.doubleToLongBits(data[i]);
            // The net effect is c = Integer.reverseBytes(c). Reversing twice restores c, so c
            // alternates between two values from one element to the next.
            c ^= Integer.reverseBytes(c) ^ c;
            x ^= c + bits;
            int rot = Integer.rotateRight(x, bits & 0x1f);
            int t = rot + (((c | rot) ^ c & 0xc) + x);
            // The mask gives 0..127 and the + 1.0 moves it to 1..128, so a multiplier can never be
            // zero.
            double mul = ((Integer.rotateLeft(c, 16) ^ x ^ t) & 0x7f) + 1.0;
            // t is cast to double before abs, so Integer.MIN_VALUE gives 2147483648.0 instead of
            // staying negative. The divisor is then 2147483649.0.
            out[i] = data[i] * mul / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings in a LinkedHashMap that keeps first-seen order. Each key is the
     * trimmed string followed by Integer.toHexString of a value in 0..31, which is one or two hex
     * digits from "0" to "1f". A null element counts as the empty string with hash 0.
     */
    public Map<String, Integer> countHashedStrings(String[] data) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x124c9841;
        int c = 307009601;
        int limit = 0;
        if (data != null) limit = Math.min(data.length, 32);

        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; ++i) {
            String s = data[i];
            int h = s == null ? 0 : s.hashCode();

            // This reduces to a = seed under wrapping arithmetic: state + (mix - state - mix +
            // seed). So every element starts its rounds from seed.
            int a = state + (mix - state - (mix - seed));
            for (int r = 0; r < 4; ++r) {
                // Equivalent to a = -(h + ((a | mix) ^ (a & 0xda))), because a - (a + y) is -y.
                a -= a + h + ((a | mix) ^ a & 0xda);
                // The unsigned shift uses the low five bits of seed, and the rotate uses the low
                // five bits of c.
                c ^= (mix >>> (seed & 0x1f)) + Integer.rotateRight(a, c & 0x1f);
            }

            c -= a >> (a & 0x1f);
            state = a + c;

            // mix - c differs from mix only when c is nonzero, so the first branch runs for c != 0
            // and the else branch only for c == 0.
            if (mix - c != mix) {
                c -= state + h ^ seed + state;
                state -= mix << (h & 0x1f);
            } else {
                mix += h + state;
            }
            mix += (Integer.reverse(state) ^ state) - (Integer.lowestOneBit(state) ^ c);

            // Two identical strings can land under different keys, because the suffix depends on
            // the running state as well as on the string.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 9) + state ^ mix) & 0x1f);
            Integer prev = counts.get(key);
            // A missing key starts at 1, and an existing one is incremented.
            counts.put(key, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    public byte[] scrambleBytes(byte[] data, int salt) {
        // instance seed mixes salt and stored seed
        int state = salt ^ seed;
        // d, c and state all evolve per byte, so equal input bytes at different positions usually
        // give different outputs.
        int d = Integer.reverseBytes(state) ^ 0x124c9a8c;
        int c = 307010188;
        int limit = 0;
        if (data != null) limit = Math.min(data.length, 32);
        byte[] out = new byte[limit];
        for (int i = 0; i < limit; ++i) {
            byte b = data[i];
            // Four rounds with r = 3, 2, 1, 0 stir state and c before the byte is used. r only
            // enters the c update.
            for (int r = 3; r >= 0; --r) {
                state += (seed + d) * 221 - (state ^ c);
                c -= (state + r) * 317 - Integer.rotateRight(c, state & 0x1f);
            }
            int t;
            // Since & binds first, the left side is (seed | d) ^ (d & 0x2b7), compared as signed
            // ints against c.
            if (((seed | d) ^ d & 0x2b7) >= c) {
                t = c + (Integer.rotateLeft(d, d & 0x1f) - (c + d) * 625);
                d ^= b + d ^ seed * d;
            } else {
                // This reduces to t = b, the byte sign-extended to int; for example, (byte) 0xFF
                // gives -1.
                t = c - (c - b);
            }
            c = t + (Integer.rotateRight(state, seed & 0x1f) - (seed ^ state));
            // (state | state) ^ (state & 0x208) is state with bits 0x208 cleared, because x ^ (x &
            // m) equals x & ~m.
            d -= ((state | state) ^ state & 0x208) - (state - c);
            state += d << (d & 0x1f);
            // The byte cast keeps only the low 8 bits of the mixed int. The output array has
            // exactly limit entries.
            out[i] = (byte) (Integer.rotateLeft(c, 4) ^ state ^ d);
        }
        return out;
    }

    /**
     * Works like countHashedStrings but with a separate state machine. Keys are the trimmed string
     * plus a hex suffix in "0".."1f", counts keep insertion order, and a null element counts as ""
     * with hash 0.
     */
    public Map<String, Integer> countSaltedStrings(String[] data) {
        int state = Integer.reverseBytes(seed) ^ 0x124c9ab6;
        int c = 307010230;
        int limit = 0;
        if (data != null) limit = Math.min(data.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < limit; ++i) {
            String s = data[i];
            int h = s == null ? 0 : s.hashCode();
            for (int r = 0; r < 3; ++r) {
                // Three rounds add (seed + h) * 185 to state each time, so the string hash goes in
                // three times before c is mixed.
                state += (seed + h) * 185;
                c ^= (state | c) ^ state & 0x1c1;
            }
            // seed * seed may overflow; it wraps like all int arithmetic here.
            int t = c - seed * seed;
            int r2 = 2;
            do {
                int u = t + state;
                // u * 393 can overflow, so this signed comparison can go either way for large u.
                if (u * 393 <= t) {
                    state = state * t - u * 329;
                } else {
                    state ^= seed + t;
                }
            } while (--r2 > 0);
            // seed ^ seed is 0, so this XORs state with -((seed | state) ^ (seed & 0x27c)).
            state ^= (seed ^ seed) - ((seed | state) ^ seed & 0x27c);
            c = t ^ state << (t & 0x1f);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 21) ^ seed ^ state) & 0x1f);
            // Same counting rule as countHashedStrings: 1 for a new key, otherwise the previous
            // count plus one.
            counts.put(key, counts.containsKey(key) ? counts.get(key) + 1 : 1);
        }
        return counts;
    }

    /**
     * A fixed sequence of steps with no loops that maps one int to another under the current seed.
     */
    public int mixInt(int input) {
        int a = seed ^ input;
        int b = Integer.reverseBytes(a) ^ 0x124c99a7;
        // Parses as 0x124c99a7 ^ (a + a), because + binds tighter than ^.
        int c = 0x124c99a7 ^ a + a;
        // (b | b) ^ (b & 0x369) equals b & ~0x369.
        int d = b + ((Integer.reverseBytes(input) ^ b) - ((b | b) ^ b & 0x369));
        // Rotating by 0 leaves d unchanged, so the choice is d >= a, signed.
        int e = d + (Integer.rotateRight(d, 0) >= a ? Integer.rotateRight(c, input & 0x1f) : c * 829);
        return Integer.rotateLeft(c + ((e + c) * 429 ^ c + c), 28) ^ a ^ e;
    }

    /**
     * Mixes a pair of ints, then XORs in the gcd of |a| and |b|, each offset by a mixed low byte
     * plus one. Both operands are at least 1, so the loop always ends.
     */
    public long hashPair(int a, int b) {
        int combined = a ^ b ^ seed;
        int h = 307009389;
        int y = Integer.reverseBytes(combined) ^ 0x124c976d;
        int x = combined + ((Integer.reverseBytes(h) ^ combined) + y * y);
        int z = y + (Integer.reverse(seed) ^ 0x124c976d);
        for (int j = 3; j >= 0; --j) {
            // Since & binds first, the test is ((h | z) ^ (h & 0x170)) > j, with j running 3 down
            // to 0.
            if (((h | z) ^ h & 0x170) > j) {
                h += z >> (z & 0x1f);
            } else {
                // Parses as z += (h - seed) ^ (x << (h & 31)).
                z += h - seed ^ x << (h & 0x1f);
            }
        }
        for (int j = 0; j < 4; ++j) {
            if (x + z > j) {
                z ^= x ^ h;
            } else {
                // (z | j) ^ (z & 0x1f8) replaces x entirely instead of updating it.
                x = (z | j) ^ z & 0x1f8;
            }
        }
        int w = (h | z) ^ z & 0x268 ^ h << (seed & 0x1f);
        // (w - w) is 0, so v = z ^ ((z + z) * 361).
        int v = z ^ (z + z) * 361 + (w - w);
        int u = v - (v >> (a & 0x1f));

        // Euclid's algorithm
        long A = Math.abs((long) a) + (x & 0xff) + 1L;
        // The long cast before abs handles Integer.MIN_VALUE. For example, a = 10, b = 10, x &
        // 0xff = 2 and w & 0xff = 5 give A = 13 and B = 16.
        long B = Math.abs((long) b) + (w & 0xff) + 1L;
        long t;
        // Euclid's loop leaves gcd(A, B) in A; for 13 and 16 it passes through 16, 13, 3, 1 and
        // ends with A = 1.
        while (B != 0) {
            t = A % B; A = B; B = t;
        }
        // The gcd is widened to long and XORed with the sign-extended int x ^ (rotateLeft(w, 12) +
        // u).
        return A ^ (x ^ Integer.rotateLeft(w, 12) + u);
    }

    /**
     * Maps each of up to 32 ints to one output int, chained through mix, state and c, so out[i]
     * depends on all of data[0..i].
     */
    public int[] mixIntArray(int[] data) {
        int mix = seed;
        int state = Integer.reverseBytes(mix) ^ 0x124c972f;
        int c = 307009327;
        int limit = 0;
        if (data != null) limit = Math.min(data.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; ++i) {
            int val = data[i];
            // Only the bit count of val goes in here; val itself enters later, at the state
            // update.
            mix = state - (mix + (Integer.bitCount(val) ^ mix));
            c = c + c ^ state + seed;
            // The product wraps, so this equality depends on the exact 32-bit value of mix.
            if ((mix + mix) * 637 == 24) {
                int t = state + (mix - seed + Integer.rotateLeft(c, c & 0x1f));
                state = t & 0x27a ^ (t | mix);
            } else {
                c ^= Integer.bitCount(seed) ^ state ^ (state + c) * 107;
            }
            // Adds the element value itself, plus c * mix, into state.
            state ^= (val ^ c) + c * mix;
            out[i] = Integer.rotateLeft(c, 25) ^ mix ^ state;
        }
        return out;
    }

    /**
     * Derives one int from input and seed, using two passes of a rotate-and-multiply round.
     */
    public int mixValue(int input) {
        int a = seed ^ input;
        int b = Integer.reverse(a) ^ 0x124c997d;
        int c = a + Integer.rotateRight(a, input & 0x1f);
        int d = b + (c + 307009917 ^ b + b);
        int r = 2;
        do {
            // Runs twice, with r = 2 and then r = 1. Each pass uses d's previous value, and r is
            // XORed into c.
            d = (d + 307009917) * 767 ^ d - input;
            c ^= d ^ r;
        } while (--r > 0);
        int e = (307009917 + c) * 801;
        // Parses as e ^ ((c + (seed + c) * 941) ^ rotateLeft(...)). Inside, 307009917 - (307009917
        // - e - e * seed) reduces to e + e * seed.
        return e ^ (c + (seed + c) * 941 ^ Integer.rotateLeft(307009917 - (307009917 - e - e * seed), 19));
    }

    /**
     * Splits the first 64 characters into chunks that, concatenated in order, give back that
     * prefix. No chunk is empty. A null or empty string gives an empty list, and a cut is made
     * after a character whenever a mixed test bit is zero.
     */
    public List<String> splitIntoChunks(String s) {
        int a = seed;
        int x = Integer.reverse(a) ^ 0x124c9715;
        int b = 307009301;
        // Null is treated as the empty string, so lim is 0 and the loop does not run.
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < lim; ++k) {
            char ch = s.charAt(k);
            // The character enters here as b - ch, so the chunking depends on the text as well as
            // on seed.
            b += ((b | seed) ^ b & 0xa5) + (b - ch);

            int t;
            // Shifts by the low five bits of a, then compares signed against a.
            if (b << (a & 0x1f) > a) {
                x = (x + a) * 619 ^ Integer.rotateLeft(x, b & 0x1f);
                t = x + seed + (Integer.highestOneBit(seed) ^ b);
            } else {
                t = b ^ Integer.highestOneBit(seed);
            }

            // (x ^ x) is 0, so this adds only b << (seed & 31).
            t += (x ^ x) + (b << (seed & 0x1f));
            a = t + Integer.rotateLeft(t, ch & 0x1f);

            // All four passes test the same condition, because neither b nor x changes in the else
            // branch. In the if branch, x changes between passes.
            for (int iter = 0; iter < 4; iter++) {
                if ((b + x) * 53 < x) {
                    x -= Integer.lowestOneBit(ch) ^ b;
                } else {
                    a += (b + b) * 557;
                }
            }

            cur.append(ch);
            // A chunk ends after this character when bit 2 of (rotateLeft(b, 2) - x) ^ a is clear.
            if (((Integer.rotateLeft(b, 2) - x ^ a) & 4) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing characters that did not end in a cut. The length check prevents an
        // empty last chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Fills 7 buckets. Each of up to 64 character positions adds 1 to 4 to one bucket, so the
     * total is between lim and 4 * lim. For example, a 10-character string gives a total in
     * 10..40.
     */
    public int[] bucketCounts(String s) {
        int mix = seed;
        int k = Integer.reverse(mix) ^ 0x124c98ea;
        int u = 307009770;
        if (s == null) s = "";
        int lim = Math.min(s.length(), 64);
        int[] counts = new int[7];

        for (int i = 0; i < lim; i++) {
            s.charAt(lim - 1 - i);
            k += k * u;
            for (int d = 0; d < 4; d++) {
                // Compared against d for d = 0..3. Each match runs a multiply-and-subtract on k;
                // every other d shifts u by k.
                if ((Integer.lowestOneBit(u) ^ mix) == d) {
                    k -= k * k - (Integer.bitCount(mix) ^ k);
                } else {
                    u -= k << (k & 0x1f);
                }
            }

            mix += Integer.rotateRight(mix, mix & 0x1f);
            u = (u >> (seed & 0x1f)) + (u + u) * 671;
            // Masking with 0x7fffffff makes idx non-negative, so idx % 7 is always a valid index
            // 0..6.
            int idx = (Integer.rotateLeft(u, 3) - k ^ mix) & 0x7fffffff;
            // (k & 3) + 1 gives the weight, 1 to 4, added to the chosen bucket.
            counts[idx % counts.length] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, reading each row from right to left. Null rows are
     * skipped, and short rows use only their own length. The 64-bit result packs two mixed words.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int s = Integer.reverse(a) ^ 0x124c97ab;
        int w = 307009451;
        int rows = 0;
        // A null matrix gives rows = 0, and the result then comes from the starting registers
        // alone.
        if (m != null) rows = Math.min(m.length, 16);

        for (int i = 0; i < rows; ++i) {
            int[] row = m[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                int val = m[i][cols - 1 - j];
                int t = a ^ Integer.bitCount(seed);
                // s ^ s is 0, so keep is just s.
                int keep = s - (s ^ s);
                // t ^ (seed ^ t) is seed, so a is reset to seed at every cell before the inner
                // loop.
                a = t ^ (seed ^ t);

                int d = 4;
                do {
                    // Four passes, d = 4 down to 1. The test compares a rotated a with keep.
                    if (Integer.rotateRight(a, d & 0x1f) == keep) {
                        a += a - seed;
                    } else {
                        w -= Integer.rotateRight(keep, a & 0x1f) ^ a * w;
                    }
                } while (--d > 0);

                int temp = keep - Integer.rotateLeft(w, w & 0x1f);
                s = temp - ((w | temp) ^ w & 0x211);
            }
        }

        // The high 32 bits are rotateLeft(w, 4) ^ a ^ s and the low 32 bits are w. The mask stops
        // w's sign from spilling into the high word.
        return (long) (Integer.rotateLeft(w, 4) ^ a ^ s) << 32 ^ w & 0xffffffffL;
    }

    /**
     * Builds a new LinkedHashMap in the iteration order of in. Each key becomes prefix + key + hex
     * suffix, and each value goes through String.valueOf. A null map gives an empty map, and a
     * null prefix counts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int mix = seed;
        int state = Integer.bitCount(mix) ^ 0x124c9802;
        int c = 307009538;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so k.hashCode() below cannot fail.
            String k = String.valueOf(e.getKey());
            int tag = k.hashCode();
            int z = state ^ ((c | seed) ^ c & 0x220) + (seed + c) * 651;
            for (int r = 0; r < 3; ++r) {
                // The test compares c shifted by mix's low five bits against mix. Each of the
                // three rounds updates either mix or z.
                if (c << (mix & 0x1f) < mix) {
                    mix += (Integer.lowestOneBit(seed) ^ z) + mix * c;
                } else {
                    z += ((mix | mix) ^ mix & 0x21e) + Integer.rotateLeft(z, seed & 0x1f);
                }
            }

            c ^= (z + z) * 637 ^ mix - seed;
            state = z ^ c - mix;
            // tag, the key's hash, enters only through the shift amount tag & 31.
            mix -= (mix >> (tag & 0x1f)) + (Integer.highestOneBit(mix) ^ mix);

            // Two entries whose combined keys come out equal keep only the later value, because
            // put overwrites.
            String combinedKey = prefix + k + Integer.toHexString(Integer.rotateLeft(c, 26) - state ^ mix);
            out.put(combinedKey, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index whose derived value equals key, or -1 when there is none, or when
     * data is null or empty. Elements are chained through state, c and d, so a match depends on
     * the whole prefix.
     */
    public int searchIndexWithSeed(int[] data, int key) {
        int state = seed ^ key;
        int d = Integer.reverseBytes(state) ^ 0x124c989b;
        int c = 307009691;
        int r = 0;
        if (data != null) r = Math.min(data.length, 32);
        int result = -1;

        for (int i = 0; i < r; ++i) {
            int v = data[i];
            d -= seed * c;
            // Two rounds fold v into c, using state as it stood before this element's update.
            for (int iters = 0; iters < 2; ++iters) {
                int t = c + ((state + v) * 597 ^ (c ^ v));
                c = t + (t + state) * 925;
            }

            // The trailing term shifts d unsigned by its own low five bits, so a negative d still
            // gives a non-negative value.
            state = ((state ^ d * v - (state - v) ^ d + seed + Integer.rotateLeft(d, seed & 0x1f)) + c) * 483
                    + (d >>> (d & 0x1f));
            // Later matches overwrite result, just as in indexOfMatch.
            if ((Integer.rotateLeft(c, 21) ^ state ^ d) == key) result = i;
        }
        return result;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells in row-major order, left to right, skipping null
     * rows. The result packs two mixed words into a long.
     */
    public long hashNestedInts(int[][] mat) {
        int mix = seed;
        int x = Integer.bitCount(mix) ^ 0x124c97cf;
        int s = 307009487;
        int lim = 0;
        if (mat != null) lim = Math.min(mat.length, 16);

        for (int i = 0; i < lim; ++i) {
            int[] row = mat[i];
            if (row == null) continue;
            int c = Math.min(row.length, 16);
            for (int j = 0; j < c; ++j) {
                int val = mat[i][j];
                switch ((s + s) & 3) {
                    case 0: x = (s ^ val) ^ ((s | x) ^ s & 0xe1) ^ x; break;
                    case 1: x = (s | s) ^ s & 0x362 ^ x; break;
                    case 2: x += Integer.rotateLeft(s, val & 0x1f) - ((seed | x) ^ x & 0x27); break;
                    case 3: s -= x + val; break;
                    default: x += (mix + mix) * 961 ^ (s + x) * 21;
                }
                // r, q and t are recomputed for every cell from the current x and s, so each cell
                // also depends on all earlier cells.
                int r = Integer.rotateRight(x, s & 0x1f) ^ s;
                int q = x + r;
                int t = r ^ (x >> (val & 0x1f)) - (q + seed);
                // Parses as t ^ ((t + t) * 539 + (x + t)), because additive operators bind tighter
                // than ^.
                s = t ^ (t + t) * 539 + (x + t);
                // mix carries this cell's result into the packed output, and into the default
                // branch of the switch.
                mix = q + (s - seed);
            }
        }
        // High word rotateLeft(s, 20) ^ mix ^ x, low word s.
        return (long) (Integer.rotateLeft(s, 20) ^ mix ^ x) << 32 ^ s & 0xffffffffL;
    }

    /**
     * Folds up to 32 longs, read from the last element back to the first, into a 64-bit result.
     */
    public long hashLongs(long[] data) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x124c983d;
        int y = 307009597;
        int lim = 0;
        if (data != null) lim = Math.min(data.length, 32);

        for (int i = 0; i < lim; ++i) {
            long v = data[lim - 1 - i];
            // XORs the high and low halves; for example, 0x0000000100000002L folds to 3.
            int lo = (int) (v ^ v >>> 32);
            int d = acc - y;
            int p = mix * acc;
            acc += seed ^ p ^ p >> (p & 0x1f);
            mix = p ^ (d + acc) * 75;

            int r = 4;
            do {
                // An unsigned shift of mix, compared signed against d, picks the update over four
                // passes.
                if (mix >>> (acc & 0x1f) <= d) {
                    acc += d - lo;
                } else {
                    acc ^= acc - acc;
                }
            } while (--r > 0);

            switch (((d | d) ^ d & 0x235) & 3) {
                case 0: d ^= (acc + d) * 25; break;
                case 1: acc -= (mix ^ lo) - ((d | lo) ^ d & 0x103); break;
                case 2: mix = (mix ^ d) + (d + acc) * 345; break;
                case 3: acc -= d * acc + Integer.rotateLeft(mix, lo & 0x1f); break;
                default: mix = acc - acc;
            }

            // y depends only on this element's folded value and d, and feeds the next element's d
            // and the packed result.
            y = (Integer.reverse(lo) ^ d) + d;
        }
        return (long) (Integer.rotateLeft(y, 16) + acc ^ mix) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, reading each row right to left and skipping null
     * rows. Results pack into a long as in the other matrix hashes.
     */
    public long hashIntRows(int[][] mat) {
        int mix = seed;
        int k = Integer.bitCount(mix) ^ 0x124c9839;
        int z = 307009593;
        int rows = 0;
        if (mat != null) rows = Math.min(mat.length, 16);

        for (int r = 0; r < rows; ++r) {
            int[] row = mat[r];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; ++c) {
                int val = mat[r][cols - 1 - c];
                int t = k ^ Integer.rotateRight(k, z & 0x1f) - (z + k);
                mix ^= (Integer.bitCount(z) ^ t) - (Integer.reverseBytes(val) ^ t);
                int q = Integer.rotateLeft(z, mix & 0x1f) - Integer.rotateLeft(t, val & 0x1f);
                // Four passes: q gains mix, and mix becomes q ^ j, so j = 0..3 is folded in.
                for (int j = 0; j < 4; ++j) {
                    q += mix;
                    mix = q ^ j;
                }
                z = q - (((mix | q) ^ mix & 0x1cf) + (t + q) * 639);
                k = t - (mix - t);

                // Two passes with j = 2, then 1. This j shadows nothing, since the earlier loop
                // variable is out of scope.
                int j = 2;
                do {
                    if (Integer.rotateRight(z, z & 0x1f) >= mix) {
                        k = (seed + mix) * 103 + (z + mix);
                    } else {
                        mix += z + j;
                    }
                } while (--j > 0);
            }
        }
        // High word (rotateLeft(z, 13) - k) ^ mix, low word z.
        return (long) (Integer.rotateLeft(z, 13) - k ^ mix) << 32 ^ z & 0xffffffffL;
    }

    /**
     * Returns the last index whose derived value equals target, or -1. Null and empty lists both
     * give -1, and at most 32 elements are examined.
     */
    public int findMatchIndex(int[] list, int target) {
        int x = seed ^ target;
        int s = Integer.bitCount(x) ^ 0x124c98e9;
        int ks = 307009769;
        int len = 0;
        if (list != null) len = Math.min(list.length, 32);
        int res = -1;

        for (int i = 0; i < len; ++i) {
            int val = list[i];
            int t = (ks << (x & 0x1f)) + (x - val + (seed + s) * 509);
            ks = t - (x * x + ((x | t) ^ x & 0x2d3));
            s -= Integer.lowestOneBit(val) ^ x;

            // The low two bits of x * val pick a case. Values 2 and 3 both fall to default.
            switch (x * val & 3) {
                case 0: ks += (ks | val) ^ ks & 0x211; break;
                case 1: ks = (ks + s) * 967 - (seed ^ s); break;
                default: s -= Integer.lowestOneBit(ks) ^ ks ^ seed * s;
            }

            // s ^ s is 0, so u is x.
            int u = x - (s ^ s);
            // reverse(s) ^ ks equals ks only when reverse(s) is 0, which is only when s == 0.
            if ((Integer.reverse(s) ^ ks) == ks) {
                x = u + u * val;
                ks += val * x ^ ((s | x) ^ s & 0x10);
            } else {
                x = u - (val * ks + (u + u));
            }

            // Later matches overwrite res.
            if ((Integer.rotateLeft(ks, 6) + s ^ x) == target) res = i;
        }
        return res;
    }

    /**
     * Walks the first 64 characters from last to first, so each word holds characters in reverse
     * order and the words run from the end of the text. For example, "abc" with no cut gives
     * ["cba"]. Null text gives an empty array.
     */
    public String[] splitWords(String text) {
        int a = seed;
        int h = Integer.reverse(a) ^ 0x124c972f;
        int b = 307009327;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int k = 0; k < len; ++k) {
            char ch = s.charAt(len - 1 - k);
            b = b + (h << (ch & 0x1f) ^ (Integer.lowestOneBit(b) ^ a))
                    + (Integer.rotateRight(h, seed & 0x1f) - (a - h));
            a += h - seed - Integer.rotateRight(h, b & 0x1f);

            int r = 4;
            do {
                // a - r < a holds for r = 1..4 unless a - r wraps, which happens only when a is
                // within r of Integer.MIN_VALUE.
                if (a - r < a) {
                    a = (a ^ h) + h * h;
                } else {
                    b -= b + r - h * a;
                }
            } while (--r > 0);

            cur.append(ch);
            // Cuts when the low three bits of the mixed value are all zero, a stricter test than
            // the single bit used in splitIntoChunks.
            if (((Integer.rotateLeft(b, 22) - h ^ a) & 7) == 0) {
                words.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) words.add(cur.toString());
        return words.toArray(new String[0]);
    }

    /**
     * Mixes p and q with seed, then XORs in the gcd of |p| and |q|, each offset by a mixed low
     * byte plus one.
     */
    public long hashIntPair(int p, int q) {
        int v = p ^ q ^ seed;
        int s = Integer.bitCount(v) ^ 0x124c9a29;
        // (s ^ s) is 0, so k = 0x124c9a29 ^ (seed * s).
        int k = 0x124c9a29 ^ seed * s + (s ^ s);
        int step = s + (Integer.rotateRight(v, k & 0x1f) ^ v + k);
        int a = k + v * v;
        for (int iter = 0; iter < 2; ++iter) {
            // The test compares (step + step) * 111 with a, wrapped and signed. The result decides
            // whether v or step changes in each of the two rounds.
            if ((step + step) * 111 <= a) {
                v += Integer.rotateLeft(step, v & 0x1f) - a * p;
            } else {
                step -= a * v;
            }
        }
        for (int iter = 0; iter < 4; ++iter) {
            step = (step ^ (seed ^ a) - (step + p)) - (Integer.reverseBytes(v) ^ v);
        }
        int mid = v + ((Integer.bitCount(seed) ^ v) - (a >> (step & 0x1f)));
        int tail = step ^ a - p - (mid << (mid & 0x1f));

        // Euclid's algorithm
        long A = Math.abs((long) p) + (mid & 0xff) + 1L;
        // Both operands are at least 1, so the gcd loop ends with A >= 1.
        long B = Math.abs((long) q) + (a & 0xff) + 1L;
        long t;
        while (B != 0) { t = A % B; A = B; B = t; }
        return A ^ (mid ^ Integer.rotateLeft(a, 1) ^ tail);
    }

    /**
     * Reduces the first 64 characters of input, mixed with salt and seed, to one int. Null input
     * counts as "", and then the result comes from the starting values alone.
     */
    public int mixStringWithSeed(String input, int salt) {
        int mixed = salt ^ seed;
        int base = Integer.bitCount(mixed) ^ 0x124c9a03;
        int t = 307010051;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; ++i) {
            char c = s.charAt(i);
            int u = t + (((t | t) ^ t & 0x76) + (base + t));
            t = base * u ^ u - c;
            int k = 2;
            int r;
            // r is reassigned on each pass, so only the last pass, with k = 1, sets its value.
            do {
                int shift = base & 0x1f;
                int rot = Integer.rotateLeft(t, shift);
                r = Integer.rotateRight(rot, k & 0x1f) - Integer.rotateRight(rot, shift);
            } while (--k > 0);

            // Parses as (c + t) & 3: sel 0 updates base, sel 1 subtracts t + base from r, and sel
            // 2 or 3 subtracts (seed | t) ^ (t & 0x1b).
            int sel = c + t & 3;
            if (sel != 0) {
                r -= sel != 1 ? (seed | t) ^ t & 0x1b : t + base;
            } else {
                base -= base * r;
            }

            // Parses as (base + base) ^ r.
            mixed = base + base ^ r;
            base = base - mixed ^ (Integer.bitCount(mixed) ^ mixed);
        }

        return Integer.rotateLeft(t, 6) + base ^ mixed;
    }

    /**
     * Maps the first 64 characters, read from last to first, to a string of the same length. Every
     * output char is in 32..95, the printable range from space to underscore, because of the 0x3f
     * mask plus 32.
     */
    public String scrambleText(String input) {
        int a = seed;
        int k = Integer.bitCount(a) ^ 0x124c97fe;
        int kx = 307009534;
        String s = (input == null ? "" : input);
        int len = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = s.charAt(len - 1 - i);
            a += (Integer.reverseBytes(a) ^ k) + a * ch;
            Integer.rotateRight(a, ch & 0x1f);

            for (int d = 0; d < 4; ++d) {
                // k ^= a ^ k sets k to a, so after the loop k equals a whatever its earlier value.
                k ^= a ^ k;
            }

            kx ^= k * k;
            // Multiplying by seed means a seed of 0 would zero k at this step.
            k = (k + (a + seed + (ch + a))) * seed;

            out.append((char) (((Integer.rotateLeft(kx, 6) - k ^ a) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes p, q and seed, then XORs in the gcd of |p| and |q|, each offset by a mixed low byte
     * plus one.
     */
    public long mixIntPairs(int p, int q) {
        int base = p ^ q ^ seed;
        int b = 0x124c9934 ^ Integer.bitCount(base);
        int c = b ^ (base + b) * 451;
        for (int iter = 0; iter < 4; ++iter) {
            // Checks whether multiplying c by seed leaves c unchanged. Each of the four rounds
            // otherwise XORs base with base * c.
            if (c * seed == c) {
                Integer.reverseBytes(seed);
            } else {
                base ^= base * c;
            }
        }

        // (base | base) ^ (base & 0xa4) is base & ~0xa4, so d = c ^ base ^ (base & ~0xa4).
        int d = c ^ base ^ ((base | base) ^ base & 0xa4);

        // Euclid's algorithm
        long A = Math.abs((long) p) + (base & 0xff) + 1L;
        long B = Math.abs((long) q) + (d & 0xff) + 1L;
        long t;
        while (B != 0) { t = A % B; A = B; B = t; }
        return A ^ (base ^ Integer.rotateLeft(d, 27) ^ c);
    }

    /**
     * Maps each of up to 32 ints to one output, chained through res, a and x so that out[i]
     * depends on arr[0..i].
     */
    public int[] mixIntsStateful(int[] arr) {
        int a = seed;
        int x = Integer.reverse(a) ^ 0x124c971f;
        int res = 307009311;
        int len = 0;
        if (arr != null) len = Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int t = arr[i];
            int u = res - (Integer.reverseBytes(res) ^ res);
            // Parses as u ^ ((a ^ x) + (reverseBytes(t) ^ u)).
            res = u ^ (a ^ x) + (Integer.reverseBytes(t) ^ u);

            for (int iter = 0; iter < 4; ++iter) {
                int shift = res & 0x1f;
                // Each of the four passes rotates res by its own low five bits and compares the
                // result, signed, with 19.
                if (Integer.rotateLeft(res, shift) >= 19) {
                    res -= Integer.rotateRight(a, shift) ^ ((x | x) ^ x & 0xd1);
                } else {
                    x += ((x | res) ^ x & 0x73) - (seed ^ a);
                }
            }

            a = a - ((x ^ seed) - ((seed | a) ^ a & 0x14a)) + Integer.rotateRight(res, x & 0x1f);

            // Runs once, with step 0. The test a >> 0 >= 0 is a >= 0: a non-negative a adds a +
            // res to x, and a negative one adds res ^ x ^ (res - seed).
            for (int n = 1; n > 0; --n) {
                int step = n - 1;
                x += a >> (step & 0x1f) >= step ? a + res : res ^ x ^ res - seed;
            }

            out[i] = Integer.rotateLeft(res, 10) + x ^ a;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, from the last element back to the first, each reduced to its
     * XOR-folded low word, into a packed 64-bit result.
     */
    public long foldLongs(long[] values) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x124c9a9a;
        int y = 307010202;
        int n = 0;
        if (values != null) n = Math.min(values.length, 32);

        for (int i = 0; i < n; ++i) {
            long raw = values[n - 1 - i];
            int folded = (int) (raw ^ raw >>> 32);

            int p = acc + (acc >> (acc & 0x1f));
            int q = -791829340 - (p + y) * 497;
            int iter = 2;
            // Two passes, each adding either (y | folded) ^ 0x29a or y - seed to q.
            do {
                q += y >> (seed & 0x1f) != p ? (y | folded) ^ 0x29a : y - seed;
            } while (--iter > 0);

            acc = q + y;

            // Runs once, with step 0, so acc * step is 0 in the else branch.
            for (int r = 1; r > 0; --r) {
                int step = r - 1;
                if ((Integer.highestOneBit(y) ^ q) == acc) {
                    acc += 614020404 + (Integer.lowestOneBit(seed) ^ q);
                } else {
                    q = (seed | y) ^ 0x212 ^ acc * step;
                }
            }

            mix = q ^ q >>> (seed & 0x1f);
        }

        // High word (rotateLeft(y, 21) + acc) ^ mix, low word y.
        return (long) (Integer.rotateLeft(y, 21) + acc ^ mix) << 32 ^ y & 0xffffffffL;
    }

    /**
     * Reduces a string, a start state and seed to one int, running one round per character for up
     * to 64 characters. A null string counts as "".
     */
    public int mixStringChars(String s, int startState) {
        int st = startState ^ seed;
        int m = Integer.reverseBytes(st) ^ 0x124c9871;
        int sum = 307009649;
        String str = (s == null ? "" : s);
        int len = Math.min(str.length(), 64);

        for (int i = 0; i < len; ++i) {
            str.charAt(i);
            int t = st + (Integer.lowestOneBit(sum) ^ sum);
            for (int iter = 0; iter < 2; ++iter) {
                // The comparison is signed, with iter 0 and then 1.
                if (sum - t < iter) {
                    sum += m - t;
                } else {
                    t ^= m * iter;
                }
            }

            sum ^= t ^ m ^ m >> (sum & 0x1f);
            st = Integer.rotateRight(sum, sum & 0x1f);

            for (int iter = 0; iter < 2; ++iter) {
                // Both passes set st from m and sum, then set m to st + sum, so the second pass
                // builds on the first pass's m.
                st = (m + sum) * 521;
                m = st + sum;
            }
        }
        return Integer.rotateLeft(sum, 29) ^ st ^ m;
    }

    /**
     * Mixes x, y and seed, then XORs in the gcd of |x| and |y|, each offset by a mixed low byte
     * plus one.
     */
    public long hashIntegers(int x, int y) {
        int v = x ^ y ^ seed;
        int r = Integer.reverse(v) ^ 0x124c9721;
        int w = 307009313;
        // Runs once with step 0, so the test is r == v.
        for (int n = 1; n > 0; --n) {
            int step = n - 1;
            if (r + step == v) {
                v ^= ((r | v) ^ r & 0x2cd) + (r - seed);
            } else {
                w ^= v >> (r & 0x1f);
            }
        }

        int mix = Integer.rotateLeft(r, x & 0x1f) ^ (r ^ x) ^ w;
        int sq = r * r;
        // Parses as (r - mix) & 3. The four cases cover every masked value.
        switch (r - mix & 3) {
            case 0: r ^= (seed | sq) ^ sq & 0xcc; break;
            case 1: r = sq - x; break;
            case 2: sq ^= sq + x; break;
            case 3: sq = seed * mix; break;
            default: mix += mix << (mix & 0x1f) ^ r - sq;
        }

        int p = mix ^ Integer.rotateRight(r, r & 0x1f);
        int q = sq - (seed ^ p);
        int res = (Integer.reverse(p) ^ q) - r * x;

        // Euclid's algorithm
        long A = Math.abs((long) x) + (q & 0xff) + 1L;
        // Both operands are at least 1, so the gcd loop ends with A >= 1.
        long B = Math.abs((long) y) + (p & 0xff) + 1L;
        long t;
        while (B != 0) { t = A % B; A = B; B = t; }
        return A ^ (Integer.rotateLeft(p, 10) - res ^ q);
    }

    /**
     * Returns running 64-bit sums: out[i] is the sum of the per-element terms for data[0..i],
     * wrapping on overflow. A null or empty array gives an empty array.
     */
    public long[] cumulativeLongs(int[] data) {
        int mix = seed;
        int g = 0x124c99f6 ^ Integer.bitCount(mix);
        int len = 0;
        if (data != null) len = Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;

        for (int i = 0; i < len; ++i) {
            int v = data[i];
            mix += Integer.lowestOneBit(v) ^ g;
            int rot = Integer.rotateLeft(g, seed & 0x1f);
            int h = rot + (rot - g - ((v | rot) ^ rot & 0x2de));

            // When the rotated g is not 17, h is rebuilt from mix and seed, replacing the value
            // computed above.
            if (Integer.rotateRight(g, g & 0x1f) != 17) {
                h = mix + seed + (mix ^ seed);
                g -= (Integer.bitCount(seed) ^ h) + (h ^ g);
            } else {
                g += (seed | mix) ^ mix & 0x3be ^ mix + seed;
            }

            // Each term has h in its low 32 bits, XORed with the mixed int shifted into the high
            // 32 bits. The mask keeps h's sign out of the high word.
            acc += h & 0xffffffffL ^ (long) (Integer.rotateLeft(h, 9) + g ^ mix) << 32;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps the first 64 characters, in order, to a same-length string with every char in 32..95.
     * Null input gives "".
     */
    public String scrambleChars(String input) {
        int a = seed;
        int k = Integer.reverse(a) ^ 0x124c98e3;
        int acc = 307009763;
        String s = (input == null ? "" : input);
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; ++i) {
            char ch = s.charAt(i);
            int t = acc + acc * acc;
            k ^= Integer.rotateRight(a, t & 0x1f);
            int c = 4;
            do {
                // Compares k + k with t. Over four passes, either a is XORed with its bit reversal
                // or k is reduced.
                if (k + k != t) {
                    a ^= Integer.reverse(a);
                } else {
                    k -= a + k;
                }
            } while (--c > 0);

            a ^= (a >>> (ch & 0x1f)) - k * seed;
            // Parses as t + ((ch * k) ^ (k << (seed & 31))).
            acc = t + (ch * k ^ k << (seed & 0x1f));

            sb.append((char) (((Integer.rotateLeft(acc, 25) - k ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Like mixDoubles: each of up to 32 doubles is scaled by a factor in (0, 128], and only the
     * low 32 bits of each bit pattern feed the mix.
     */
    public double[] mixDoubleArray(double[] in) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0x124c9863;
        int t = 307009635;
        int n = 0;
        if (in != null) n = Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; ++i) {
            int bits = (int) Double.doubleToLongBits(in[i]);
            t -= mix ^ seed;
            // t - t is 0, so a is 0 and the rotateLeft term on the next line is also 0.
            int a = t - t;
            int b = a + ((Integer.reverse(h) ^ t) - Integer.rotateLeft(a, t & 0x1f));
            // (b - b) is 0, so this is h ^= seed ^ h, which leaves h equal to seed.
            h ^= (seed ^ h) + (b - b);

            for (int iter = 0; iter < 2; ++iter) {
                t -= h + t ^ (Integer.reverse(seed) ^ b);
                h -= (h + h) * 517;
            }

            mix = ((h | bits) ^ h & 0x300) - (t >>> (bits & 0x1f));
            // The multiplier is 1..128 and the divisor is |h| + 1 >= 1.
            out[i] = in[i] * (((Integer.rotateLeft(t, 1) - h ^ mix) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty tokens whose concatenation is that
     * prefix. It cuts when bit 2 of the mixed value is clear, and null input gives an empty array.
     */
    public String[] splitTokens(String input) {
        int mix = seed;
        int acc = Integer.reverseBytes(mix) ^ 0x124c9a02;
        int k = 307010050;
        String s = (input == null ? "" : input);
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = s.charAt(i);
            int t = (k + acc) * 241;
            int u = acc - (Integer.highestOneBit(mix) ^ mix ^ (Integer.reverse(acc) ^ t));
            int iter = 2;
            do {
                // mix - mix is 0, so the test is mix <= 0.
                if (mix - mix >= mix) {
                    mix -= ((mix | u) ^ mix & 0x24c) - (u - t);
                } else {
                    t += Integer.rotateLeft(t, u & 0x1f);
                }
            } while (--iter > 0);

            int w = t - (mix - seed);
            acc = u ^ u * w;
            k = Integer.rotateRight(mix, ch & 0x1f) - (w + acc);

            cur.append(ch);
            if (((Integer.rotateLeft(k, 8) + acc ^ mix) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, reading each row right to left and skipping null
     * rows. d keeps a wrapping running sum of the cell values.
     */
    public long hashRowsAccumulate(int[][] mat) {
        int mix = seed;
        int h = Integer.bitCount(mix) ^ 0x124c998d;
        int d = 307009933;
        int rows = 0;
        if (mat != null) rows = Math.min(mat.length, 16);
        for (int i = 0; i < rows; ++i) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; ++j) {
                int val = mat[i][cols - 1 - j];
                // mix ^ mix is 0, so t starts at mix.
                int t = mix - (mix ^ mix);
                for (int r = 0; r < 3; ++r) {
                    h -= t - d - (Integer.lowestOneBit(seed) ^ t);
                    t ^= Integer.reverseBytes(d);
                }
                int u = h + ((t + val) * 693 + (t ^ h));
                h = u + (Integer.rotateLeft(u, seed & 0x1f) ^ t * seed);
                // d gains the raw cell value, so two matrices with the same cells in a different
                // order can still differ through h and mix.
                d += val;
                mix = t - (Integer.rotateLeft(d, d & 0x1f) - (h + d));
            }
        }
        return (long) (Integer.rotateLeft(d, 18) + h ^ mix) << 32 ^ d & 0xffffffffL;
    }

    /**
     * Mixes seed with the result of app.hash106.Mixer.mixInt(input) on a fresh Mixer, so the
     * result also depends on that class.
     */
    public int mixWithExternal(int input) {
        Mixer external = new Mixer();
        int externalHash = external.mixInt(input);
        int a = seed ^ externalHash;
        int k = 307010105;
        int s = (a ^ externalHash) - Integer.rotateLeft(Integer.reverseBytes(a) ^ 0x124c9a39, 25);
        int j = a + (a >> (externalHash & 0x1f));
        for (int iter = 0; iter < 3; ++iter) {
            k = k + (seed + s) ^ Integer.rotateLeft(s, j & 0x1f);
        }

        int t;
        // (j | j) ^ (j & 0xf2) is j & ~0xf2, compared signed with externalHash.
        if (((j | j) ^ j & 0xf2) <= externalHash) {
            t = s - (Integer.highestOneBit(k) ^ j ^ k + s);
            k += t - seed + (j >>> (j & 0x1f));
        } else {
            t = k + seed;
        }

        int prod = k * t;
        int twice = prod + prod;
        int tail = t * j + Integer.rotateLeft(twice, seed & 0x1f) ^ t;
        // Parses as j ^ (rotateLeft(twice, 29) + tail).
        return j ^ Integer.rotateLeft(twice, 29) + tail;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty segments that concatenate back to
     * that prefix. Null input gives an empty list.
     */
    public List<String> splitSegments(String input) {
        int x = Integer.bitCount(seed) ^ 0x124c9a12;
        int z = 307010066;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> segs = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; ++i) {
            char ch = s.charAt(i);
            // z ^ (H ^ z) is H and seed - seed is 0, so t = highestOneBit(ch) ^ (seed >>> (ch &
            // 31)).
            int t = z ^ (Integer.highestOneBit(ch) ^ z) ^ (seed >>> (ch & 0x1f)) - (seed - seed);

            for (int iter = 0; iter < 2; ++iter) {
                x = ((t | x) ^ t & 0x20e) - (x + seed) * 683;
            }

            int u = (x >> (x & 0x1f)) - (t & 0x38c ^ (t | ch));
            z = (seed | u) ^ u & 0x15a ^ u;
            x = Integer.rotateLeft(x, z & 0x1f) - ((x | seed) ^ seed & 0x359);

            cur.append(ch);
            // A segment ends when bits 0 and 2 (mask 5) of the mixed value are both clear.
            if (((Integer.rotateLeft(z, 17) ^ seed ^ x) & 5) == 0) {
                segs.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) segs.add(cur.toString());
        return segs;
    }

    /**
     * Maps one int, with seed, to another in a fixed sequence with no branches.
     */
    public int mixScalar(int input) {
        int y = seed ^ input;
        int z = 0x124c985e ^ Integer.bitCount(y);
        int t = Integer.rotateLeft(z, seed & 0x1f) + ((input | y) ^ y & 0x128);
        int w = Integer.reverseBytes(seed) ^ z;
        int v = z - (Integer.rotateRight(t, t & 0x1f) ^ (Integer.reverse(w) ^ z));
        for (int iter = 0; iter < 2; ++iter) {
            // Both passes subtract the same value, reverseBytes(seed) ^ w, because neither operand
            // changes in the loop.
            v -= Integer.reverseBytes(seed) ^ w;
        }

        return Integer.rotateLeft(w, 3) ^ t ^ v;
    }

    /**
     * Walks up to 32 ints from first to last and emits one mixed int per element. mix, acc and k
     * carry over, so later outputs depend on earlier inputs.
     */
    public int[] mixArrayBackward(int[] input) {
        int mix = seed;
        int acc = Integer.bitCount(mix) ^ 0x124c97ad;
        int k = 307009453;
        int len = 0;
        if (input != null) len = Math.min(input.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; ++i) {
            int val = input[i];
            int t;
            // Rotates mix by its own low five bits and compares the result, signed, with k.
            if (Integer.rotateRight(mix, mix & 0x1f) <= k) {
                t = acc >> (val & 0x1f) ^ mix * mix + (Integer.bitCount(acc) ^ acc);
            } else {
                t = k - Integer.rotateRight(k, k & 0x1f);
            }

            k = t - (t * val - (mix + mix) * 177) - acc * acc;
            int u = (acc | k) ^ acc & 0x272;
            mix -= Integer.reverse(val) ^ mix ^ u;
            out[i] = Integer.rotateLeft(k, 2) ^ mix ^ acc;
        }

        return out;
    }

    /**
     * Maps one int, with seed, to another through a fixed chain of shifts, rotations and
     * multiplications.
     */
    public int mixSingle(int val) {
        int x = val ^ seed;
        int s = 0x124c9806 ^ Integer.bitCount(x);
        int h = x >> (seed & 0x1f);
        int k = h - (s + h) * 275;
        int p = x ^ Integer.rotateLeft(k, s & 0x1f);
        int q = s ^ p;
        int r = k - (p + k) * 549;
        int t = p - (p - q + (p ^ r));
        return t ^ Integer.rotateLeft(r + (t - seed + (Integer.highestOneBit(seed) ^ t)), 16) + q;
    }

    /**
     * Turns each of up to 32 ints into a mixed value, then insertion-sorts those values. The
     * result holds the mixed values, not the inputs, in ascending order, or descending when the
     * flag is set.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int mix = seed;
        int s = Integer.reverseBytes(mix) ^ 0x124c9711;
        int k = 307009297;
        int len = 0;
        if (arr != null) len = Math.min(arr.length, 32);
        int[] temp = new int[len];
        for (int i = 0; i < len; ++i) {
            int v = arr[i];
            for (int j = 0; j < 2; ++j) {
                // s ^= k ^ s sets s to k, so after the loop s == k and mix == 2k.
                s ^= k ^ s;
                mix = k + s;
            }
            // Since s == k here, s - k is 0 and t = k.
            int t = k ^ s - k;
            // t - s is 0, so s stays equal to k.
            s ^= t - s;
            if ((seed + t) * 729 != mix) {
                t -= v * mix;
            } else {
                s += Integer.rotateLeft(s, 1) ^ t + 1;
            }
            k = t + Integer.rotateRight(t, seed & 0x1f);
            temp[i] = Integer.rotateLeft(k, 20) + s ^ mix;
        }
        // insertion sort; largest first when descending
        for (int i = 1; i < len; ++i) {
            int key = temp[i];
            int j = i - 1;
            // The comparison is strict, so equal values are not moved past each other. For
            // example, [3, 1, 2] ascending becomes [1, 2, 3], and descending becomes [3, 2, 1].
            while (j >= 0 && (descending ? temp[j] < key : temp[j] > key)) {
                temp[j + 1] = temp[j]; j--;
            }
            temp[j + 1] = key;
        }
        return temp;
    }

    public int mixTwoInts(int a, int b) {
        int s = Integer.reverseBytes(a ^ b ^ seed) ^ 0x124c9807;
        int big = 307009543;
        int mix = big - ((big + s) * 249 + (Integer.reverseBytes(s) ^ 0x124c9807));
        // A signed comparison of the wrapped product seed * s with 27 decides whether mix is XORed
        // with s + s.
        if (seed * s >= 27) {
            mix ^= s + s;
        }
        // Parses as (mix + mix) ^ (mix >> (mix & 31)).
        int m2 = mix + mix ^ mix >> (mix & 0x1f);
        return s ^ (Integer.rotateLeft(mix, 11) ^ m2);
    }

    /**
     * Reduces a string, a key and seed to one int, running one round per character for up to 64
     * characters. A null string counts as "".
     */
    public int mixStringWithKey(String s, int key) {
        int acc = key ^ seed;
        int k = Integer.bitCount(acc) ^ 0x124c9a23;
        int x = 307010083;
        String t = (s == null ? "" : s);
        int len = Math.min(t.length(), 64);

        for (int i = 0; i < len; ++i) {
            t.charAt(len - 1 - i);
            int m = acc + ((acc ^ seed) + ((k | seed) ^ k & 0x47));
            int n = x + ((seed | m) ^ m & 0x2db ^ k + seed);
            int shift = n & 0x1f;
            Integer.rotateLeft(m, shift);
            for (int iter = 0; iter < 2; ++iter) {
                // Two passes, both subtracting the same n >>> shift.
                m -= n >>> shift;
            }
            x = (m ^ k ^ Integer.rotateRight(n, m & 0x1f)) + n;
            acc = m ^ Integer.rotateLeft(x, seed & 0x1f);
            k -= Integer.rotateLeft(k, x & 0x1f);
            // Three passes, each multiplying acc by k and XORing the product in, then lowering k.
            int iter = 3;
            do {
                acc ^= k * acc;
                k -= (seed | acc) ^ acc & 0x3ac;
            } while (--iter > 0);
        }

        return Integer.rotateLeft(x, 18) ^ acc ^ k;
    }

    /**
     * Like cumulativeLongs but subtracts each term, so out[i] is the negated wrapping sum of the
     * terms for data[0..i].
     */
    public long[] cumulativeLongsNeg(int[] data) {
        int mix = seed;
        int r = Integer.reverseBytes(mix) ^ 0x124c9864;
        int z = 307009636;
        int len = 0;
        if (data != null) len = Math.min(data.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; ++i) {
            int v = data[i];
            int iter = 3;
            do {
                // Three passes, each changing either r or z depending on a signed comparison of
                // the rotated mix.
                if (Integer.rotateRight(mix, r & 0x1f) >= mix) {
                    r += (seed | mix) ^ mix & 0x7f;
                } else {
                    z = r * mix;
                }
            } while (--iter > 0);
            mix = z + r + (z ^ z);
            int shift = z & 0x1f;
            // Parses as (mix >> shift) - (mix << shift); with shift 0 this is 0.
            z = (mix >> shift) - (mix << shift);
            r ^= Integer.bitCount(v) ^ z;
            for (int j = 0; j < 2; ++j) {
                // The product z * r wraps and is compared signed with 15.
                if (z * r <= 15) {
                    z ^= r + v ^ r - mix;
                } else {
                    z += seed ^ z;
                }
            }
            // As in cumulativeLongs, the mask keeps z's low word separate from the shifted high
            // word. Here the term is subtracted.
            acc -= (long) (Integer.rotateLeft(z, 21) + r ^ mix) << 32 ^ z & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }
}
