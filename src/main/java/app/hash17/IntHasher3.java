/*
 * Supplies seed-driven hashing, splitting, counting and bucketing routines over ints, int pairs,
 * strings, string arrays, string maps, long and double arrays and int matrices. Each public method
 * reads the instance's seed and advances a few local int registers once per input element, using
 * wrapping arithmetic, rotations and masks, then derives its result from the final or per-step
 * register values. No method assigns seed or any other field, so the seed is the only state calls
 * share, and calls may come in any order. Arrays are capped at their first 32 elements, strings at
 * 64 characters and matrices at 16 by 16, and null arrays, strings and maps are read as empty. The
 * two-int methods that end in a Euclid loop xor a gcd of offset magnitudes into their mix.
 */
package app.hash17;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash53.Hasher2;

/**
 * Int, string and array hashing routines that mix, fold and rotate a seeded state.
 */
public final class IntHasher3 {

    /**
     * Public and mutable, and read afresh by every method on each call while no method assigns it,
     * so changing it between calls shifts all later outputs.
     */
    public int seed = 96626;
    public final long baseKey;

    public IntHasher3() {
        baseKey = 918847275L;
    }

    /**
     * Cuts the first 64 characters of text into consecutive non-empty pieces whose concatenation
     * equals that prefix. A bit test on the evolving accHash, run after each character is
     * appended, decides whether the piece closes there. A null or empty text yields an empty
     * array.
     */
    public String[] splitChunks(String text) {
        Integer.bitCount(seed);
        String safe = text == null ? "" : text;
        int limit = Math.min(safe.length(), 64);

        int accHash = 918847990;
        StringBuilder buf = new StringBuilder();
        List<String> parts = new ArrayList<>();

        for (int i = 0; i < limit; i++) {
            char c = safe.charAt(i);
            int k = 2;
            int rolling;
            // The loop runs twice, with k equal to 2 and then 1, and each pass overwrites rolling,
            // so only the k equal to 1 pass counts: rolling ends as accHash + seed * accHash.
            do {
                rolling = accHash * k + seed * accHash;
            } while (--k > 0);
            int bump = rolling + accHash;
            int spin = accHash - ((Integer.lowestOneBit(rolling) ^ rolling) + (bump + bump));
            // Shift binds tighter than xor, and the two spin terms cancel, so accHash becomes
            // reverseBytes(bump) ^ (rolling >> (rolling & 31)). Masking the shift with 31 keeps it
            // between 0 and 31.
            accHash = spin ^ (Integer.reverseBytes(bump) ^ spin ^ rolling >> (rolling & 31));
            buf.append(c);
            // Subtraction binds tighter than xor, so the test is ((rotl - bump) ^ rolling) & 6. A
            // piece closes only when bits 1 and 2 of that value are both clear.
            if (((Integer.rotateLeft(accHash, 29) - bump ^ rolling) & 6) == 0) {
                parts.add(buf.toString());
                // A fresh builder starts the next piece empty; the String already added is
                // unaffected.
                buf = new StringBuilder();
            }
        }
        // Characters after the last closing test still form a final piece, so no input character
        // is dropped.
        if (buf.length() > 0) parts.add(buf.toString());

        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes one int through a fixed sequence of steps; the only loop touches rev alone, and spin
     * and mul stay fixed from here on.
     */
    public int mixInt(int value) {
        int mixed = seed ^ value;
        int bits = Integer.bitCount(mixed) ^ 0x36c47ff0;
        // Multiplication binds tighter than xor, so this is the constant xored with (bits + value)
        // * 753, wrapping on overflow.
        int spin = 0x36c47ff0 ^ (bits + value) * 753;
        int mul = mixed + (Integer.rotateRight(spin, value & 31) + mixed * bits);
        int rev = bits ^ Integer.reverse(mul);

        for (int i = 0; i < 3; i++) {
            // The test reads ((spin | rev) ^ (spin & 0x30f)) > 2. When it fails the xor uses mul ^
            // mul, which is 0, so rev keeps its value. The xored term is the same on every pass
            // because mul and seed do not change, so two passes that both apply cancel each other.
            rev ^= ((spin | rev) ^ spin & 0x30f) > 2 ? Integer.rotateLeft(mul, seed & 31) - (mul + mul) * 469 : mul ^ mul;
        }

        int fold = rev - (Integer.rotateRight(rev, spin & 31) ^ (spin + mul) * 707);
        // Addition binds tighter than xor: the rotated value plus fold is computed first, and mul
        // is xored in last.
        return Integer.rotateLeft(spin - (Integer.lowestOneBit(value) ^ mul), 11) + fold ^ mul;
    }

    /**
     * Builds a 9-bin histogram from up to 64 characters. Each character advances local, mix, salt
     * and state, then picks a bin from them and adds a weight of 1 to 4. The bin total therefore
     * lies between limit and 4 * limit, and a null or empty text returns nine zeros.
     */
    public int[] charHistogram(String text) {
        int state = seed;
        int salt = 918847337;
        int local = Integer.reverseBytes(state) ^ 0x36c47f69;

        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] bins = new int[9];

        for (int i = 0; i < limit; i++) {
            char ch = source.charAt(i);
            for (int j = 0; j < 4; j++) {
                // state ^ state is 0, so this branch runs only while state is negative. Its update
                // collapses to local = local & 0x33a, because local ^ (local ^ (local & 0x33a))
                // leaves only the masked bits.
                if ((state ^ state) > state) {
                    local ^= (local | local) ^ local & 0x33a;
                } else {
                    // Equivalent to local = 3 * local + salt + j, wrapping on overflow.
                    local += salt + local + (local + j);
                }
            }

            int rot = Integer.rotateRight(local, ch & 31);
            // The shift amount is masked to 0..31. Shift binds tighter than xor, so rot is shifted
            // before local ^ salt is xored in.
            int mix = rot - (rot << (seed & 31) ^ (local ^ salt));
            int sum = local + (local - mix - (mix + mix));
            // mix ^ mix is 0, and sum ^ highestOneBit(sum) clears the top set bit of sum before
            // salt is xored in. For example, a sum of 0b1010 gives 0b0010.
            local = sum ^ (Integer.highestOneBit(sum) ^ salt ^ (mix ^ mix));

            int k = 1;
            // Runs exactly once, and k is already 0 inside the body, so the test reads local * 401
            // <= 0.
            while (k-- > 0) {
                if ((local + k) * 401 <= k) {
                    // salt - salt is 0, so this reduces to salt -= mix + salt, which leaves salt
                    // equal to -mix.
                    salt -= salt - salt + (mix + salt);
                } else {
                    mix ^= (mix + local) * 853;
                }
            }

            // Multiplication binds first and salt ^ salt cancels, so state becomes mix ^ (salt *
            // local).
            state = mix ^ (salt ^ salt ^ salt * local);
            // Clearing the sign bit keeps the remainder in 0..8 even for negative mixes. For
            // example, -1 masks to 2147483647, which lands in bin 1. The added weight (local & 3)
            // + 1 is 1 to 4.
            bins[((Integer.rotateLeft(salt, 3) ^ state ^ local) & 0x7fffffff) % 9] += (local & 3) + 1;
        }
        return bins;
    }

    /**
     * Folds up to 32 longs into a 64-bit value, taking the elements in reverse. Each long is first
     * reduced to 32 bits by xoring its halves. acc, salt and state carry over between elements,
     * and acc alone forms the low word. A null or empty array returns a value built from the
     * initial registers.
     */
    public long hashLongs(long[] values) {
        int state = seed;
        int acc = 918848255;
        int salt = Integer.bitCount(state) ^ 0x36c482ff;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            // Index limit - 1 - i walks the capped range backwards. With 40 elements, indices 31
            // down to 0 are read and the rest are ignored.
            long v = values[limit - 1 - i];
            // The low 32 bits of the xor of v with its upper half. For example, 0x0000000100000002
            // folds to 3.
            int folded = (int) (v ^ v >>> 32);
            int mix = acc - (Integer.reverseBytes(seed) ^ salt ^ ((state | salt) ^ state & 0xf1));

            for (int j = 0; j < 4; j++) {
                // Neither branch touches seed, and the first leaves state alone, so once the test
                // succeeds it succeeds on every later pass. The first branch adds mix ^ mix, which
                // is 0.
                if ((seed ^ state) >= 23) {
                    mix += mix ^ mix;
                } else {
                    state ^= Integer.reverse(mix);
                }
            }

            int k = 1;
            // Runs once with k equal to 0 inside, so the test is salt >> (salt & 31) <= 0.
            while (k-- > 0) {
                if (salt >> (salt & 31) <= k) {
                    // Sets salt to salt - (lowestOneBit(folded) ^ salt); this is the point where
                    // folded reaches the running state.
                    salt -= Integer.lowestOneBit(folded) ^ salt;
                } else {
                    state ^= Integer.reverseBytes(salt) ^ mix;
                }
            }

            int sh = mix & 31;
            state += mix + salt + Integer.rotateRight(state, sh);
            acc = ((seed | mix) ^ mix & 0x12b) - (mix >> sh);
        }

        // The low word uses acc & 0xFFFFFFFFL so a negative acc is not sign-extended. An acc of -1
        // contributes 0x00000000FFFFFFFF rather than -1L, which would flip the whole high word.
        return ((long) (Integer.rotateLeft(acc, 25) - salt ^ state) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Combines two ints. Registers are seeded from a ^ b ^ seed, a small offset is added to |a|
     * and to |b|, Euclid's algorithm runs on the results, and the gcd is xored with a mix of the
     * intermediates.
     */
    public long gcdMixPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int h1 = 918847533;
        int h2 = Integer.bitCount(mixed) ^ 0x36c4802d;
        for (int i = 0; i < 2; i++) {
            mixed += (h2 + h2) * 995;
            h2 = h2 * seed + Integer.rotateRight(918847533, seed & 31);
        }

        for (int j = 0; j < 4; j++) {
            h1 ^= mixed >>> (h1 & 31);
            // mixed becomes 0 on the first pass, so the later passes xor h1 with 0 and only the
            // first pass changes h1. From here on every mixed term is zero; for example, (mixed |
            // a) ^ mixed & 0x288 is just a.
            mixed = h1 - h1;
        }

        int mixA = h2 + ((h2 << (a & 31)) + (mixed - mixed));
        int mixB = mixA + ((h1 ^ mixA) + ((mixed | h1) ^ mixed & 0x11c));
        int mixC = h1 ^ Integer.rotateRight(h1, h1 & 31) + ((mixed | a) ^ mixed & 0x288);
        int mixD = mixed + ((mixB ^ mixB) + ((mixB | mixC) ^ mixB & 0x368));
        int mixE = mixB + ((mixD | mixC) ^ mixD & 0x379);

        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Adding 1 to 256 keeps both operands at least 1, so the loop never
        // divides by zero and ends with a gcd of at least 1. For example, with a = 6 and an offset
        // of 3, left is 10; with b = 4 and an offset of 3, right is 8; the gcd is 2.
        long left = Math.abs((long) a) + (mixD & 0xFF) + 1L;
        long right = Math.abs((long) b) + (mixC & 0xFF) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (right != 0) {
            long rem = left % right;
            left = right;
            right = rem;
        }
        // The int mix is sign-extended when xored with the long gcd, so a negative mix flips all
        // upper 32 bits of the result.
        return left ^ (mixD ^ Integer.rotateLeft(mixC, 23) ^ mixE);
    }

    /**
     * Scrambles one int with a fixed, loop-free sequence of reversal, rotation and wrapping
     * multiplication steps keyed by value ^ seed.
     */
    public int scrambleInt(int value) {
        int base = seed ^ value;

        int reversed = Integer.reverse(base);
        int r = reversed ^ 0x36c47f6d;
        int q = (918847341 - (reversed + 918847341 * base)) * base - Integer.rotateLeft(base, r & 31);

        int ror = Integer.rotateRight(base, base & 31) + value * base;
        // & binds tighter than ^, so the left part is (q | base) ^ (q & 0x1e0) ^ r, and the
        // seed-rotated ror is added to it.
        int mixed = ((q | base) ^ q & 0x1e0 ^ r) + Integer.rotateLeft(ror, seed & 31);

        return Integer.rotateLeft(ror, 13) ^ base ^ mixed;
    }

    /**
     * Scans up to the first 32 values and computes a hash for each position from the running state
     * and that value. found is overwritten on every hit, so the last matching index wins; the
     * method returns -1 when nothing matches or values is null or empty.
     */
    public int findMatchIndex(int[] values, int target) {
        int start = seed ^ target;
        Integer.reverse(start);

        int count = values == null ? 0 : Math.min(values.length, 32);
        int sum = 918847378;
        int found = -1;

        for (int i = 0; i < count; i++) {
            int cur = values[i];
            int mixed = (seed + sum) * 685;
            Integer.rotateRight(mixed, mixed & 31);
            Integer.lowestOneBit(sum);

            for (int j = 0; j < 3; j++) {
                // Every pass assigns the same value, so after the loop sum is rotateRight(start,
                // seed & 31) whatever it held before. The previous sum survives only through
                // mixed.
                sum = Integer.rotateRight(start, seed & 31);
            }

            int folded = mixed + (((seed | start) ^ start & 0xf5) - (start - cur));
            // Reads as sum ^ bitCount(cur) ^ (sum - start), because subtraction binds tighter than
            // xor.
            sum = sum ^ Integer.bitCount(cur) ^ sum - start;

            for (int k = 0; k < 3; k++) {
                // start does not change in either branch (the second adds start - start, which is
                // 0), so all three passes take the same branch: sum is either updated three times
                // or left alone.
                if (Integer.rotateRight(start, seed & 31) <= start) {
                    sum = (sum + start) * 191 + (folded + sum) * 791;
                } else {
                    start += start - start;
                }
            }

            start = start + (seed + start) * 921 - folded * folded;
            // Compared against the raw target, so a match means this position's computed hash
            // equals target exactly.
            if ((Integer.rotateLeft(sum, 11) ^ start ^ folded) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Combines two ints through a byte-reversed mix of x ^ y ^ seed, adds small offsets to |x| and
     * |y|, runs Euclid's algorithm on them, and xors the gcd with h1, mixed and key.
     */
    public long mixPairHash(int x, int y) {
        int z = Integer.reverseBytes(x ^ y ^ seed);
        int base = 918848242;
        int key = z ^ 0x36c482f2;
        int rolled = z ^ Integer.rotateRight(918848242, seed & 31);
        int shift = key & 31;

        int h1 = rolled + ((rolled << shift) + (rolled ^ 0x36c482f2));
        for (int i = 0; i < 2; i++) {
            // Shift binds tighter than <, so base is shifted by seed & 31 and then compared with
            // key. Only the else branch changes base, so the second pass can take a different
            // branch only after the first pass took the else branch.
            if (base << (seed & 31) < key) {
                h1 += Integer.bitCount(key) ^ key ^ Integer.rotateLeft(h1, shift);
            } else {
                base += Integer.rotateRight(h1, base & 31);
            }
        }
        // Addition binds tighter than xor, so this is base ^ (seed + key).
        int mixed = base ^ seed + key;

        // The widened absolute value plus an offset of 1 to 256 keeps m1 and m2 positive, even for
        // Integer.MIN_VALUE, so the remainder loop never divides by zero.
        long m1 = Math.abs((long) x) + (h1 & 0xFF) + 1L;
        long m2 = Math.abs((long) y) + (mixed & 0xFF) + 1L;
        while (m2 != 0) {
            long r = m1 % m2; m1 = m2; m2 = r;
        }
        // Reads as m1 ^ (h1 ^ (rotl(mixed, 6) + key)); the int part is sign-extended into the
        // long.
        return m1 ^ (h1 ^ Integer.rotateLeft(mixed, 6) + key);
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed string plus a lowercase hex suffix
     * from 0 to 1f taken from the running state. Because the suffix depends on every earlier
     * entry, equal strings at different positions can land under different keys. Different strings
     * can also meet: "a1" with suffix f and "a" with suffix 1f both give "a1f". Null entries count
     * as the empty string with hash 0, and the LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countStrings(String[] inputs) {
        int state = seed;
        int stamp = 918847578;
        int base2 = Integer.reverse(state) ^ 0x36c4805a;

        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String raw = inputs[i];
            int code = raw == null ? 0 : raw.hashCode();
            int t = stamp + (stamp - code + (stamp + code) * 349);
            int[] terms = {state + base2, (base2 + base2) * 205};
            for (int x = 0; x < 2; x++) {
                // Multiplication binds first, so each pass subtracts lowestOneBit(seed) ^ base2 ^
                // ((terms[x] + base2) * 397).
                t -= Integer.lowestOneBit(seed) ^ base2 ^ (terms[x] + base2) * 397;
            }
            stamp = t + (Integer.lowestOneBit(t) ^ base2 ^ base2 + code);
            int sum = code + stamp;
            state += sum - (base2 + stamp);
            int either = stamp | base2;

            // & binds tighter than ^, so the selector is ((stamp & 0x356) ^ either) & 3, which
            // always falls in 0 to 3.
            switch ((stamp & 0x356 ^ either) & 3) {
                case 0: stamp += sum * 775 + (state + state); break;
                case 1: base2 -= base2 & 0x257 ^ either; break;
                case 2: stamp -= base2; break;
                case 3: state += state + base2 ^ base2 << (state & 31); break;
                default: stamp = Integer.rotateRight(base2, seed & 31) ^ ((state | seed) ^ state & 0x138);
            }

            String text = inputs[i];
            // toHexString of a value in 0..31 yields one or two digits; for example, 26 gives
            // "1a", so "ab " becomes the key "ab1a".
            String key = (text == null ? "" : text.trim()) + Integer.toHexString((Integer.rotateLeft(stamp, 19) ^ state ^ base2) & 31);
            Integer previous = counts.get(key);
            // A missing key reads as null and starts at 1; an existing count is incremented, and
            // the put keeps the key's original position.
            counts.put(key, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Hashes at most the first 16 rows and 16 columns of a possibly ragged matrix, reading each
     * row from its last kept column back to its first. Null rows are skipped without changing any
     * state. The result's low word is the final h, and its high word mixes h, state and salt.
     */
    public long hashMatrix(int[][] matrix) {
        int state = seed;
        int h = 918847282;
        int salt = Integer.reverseBytes(state) ^ 0x36c47f32;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int idx = 0; idx < rows; idx++) {
            int[] line = matrix[idx];
            if (line != null) {
                // The cap is per row, so a row of 20 values contributes only columns 15 down to 0.
                int cols = Math.min(line.length, 16);
                for (int k = 0; k < cols; k++) {
                    // rows are read back to front
                    int v = matrix[idx][cols - 1 - k];

                    h += (state ^ (Integer.rotateLeft(h, state & 31) ^ (Integer.highestOneBit(salt) ^ salt))) + v
                            + (Integer.reverse(seed) ^ h);

                    for (int j = 0; j < 3; j++) {
                        // The shift amount is masked to 0..31. Each pass subtracts h shifted by a
                        // salt-dependent amount from h itself, wrapping on overflow.
                        h -= h << (Integer.rotateLeft(salt, h & 31) & 31);
                    }

                    // Post-decrement runs the body four times, with j equal to 3, 2, 1 and 0.
                    int j = 4;
                    while (j-- > 0) {
                        h += Integer.rotateRight(h + v, j & 31);
                    }

                    // state is replaced rather than accumulated, so earlier cells reach it only
                    // through h.
                    state = seed ^ h;
                }
            }
        }

        // Masking h to its unsigned low word keeps a negative h from sign-extending over the high
        // word.
        return ((long) (Integer.rotateLeft(h, 17) ^ state ^ salt) << 32) ^ (h & 0xFFFFFFFFL);
    }

    /**
     * Returns one long per input element (at most 32), where out[i] is the running xor of the
     * per-step words for elements 0 through i. Xoring out[i] with out[i-1] therefore recovers the
     * word added at step i. A null array gives an empty result.
     */
    public long[] prefixHashes(int[] arr) {
        int state = seed;
        int t = 918847372;
        int u = Integer.bitCount(state) ^ 0x36c47f8c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0;
        for (int i = 0; i < n; ++i) {
            int v = arr[i];
            // & binds tighter than ^, so state becomes t - u + (state ^ (state & 0x2e2)), which is
            // state with bits 0x2e2 cleared, plus t - u.
            state = t - u + (state ^ state & 0x2e2);
            for (int k = 0; k < 4; k++) {
                if (state * t != 23) {
                    u += (u + t) * 9;
                } else {
                    state += u + u ^ (seed ^ t);
                }
            }
            Integer.rotateLeft(t + ((u | v) ^ u & 0xa1), seed & 31);
            t = u - v;
            // The low half is t, zero-extended; the high half is (rotl(t, 31) + u) ^ state shifted
            // up by 32.
            acc ^= (t & 0xFFFFFFFFL) ^ ((long) (Integer.rotateLeft(t, 31) + u ^ state) << 32);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix. Each character, along with u, h and state, steers the split test, and leftover
     * characters form a final piece. A null or empty text gives an empty array.
     */
    public String[] splitOnBit(String text) {
        int state = seed;
        int u = 918847949;
        int h = Integer.reverseBytes(state) ^ 0x36c481cd;
        String x = text == null ? "" : text;
        int y = Math.min(x.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();
        for (int z = 0; z < y; ++z) {
            char c = x.charAt(z);
            for (int k = 0; k < 4; ++k) {
                u += h + c;
                // Unsigned shift by u & 31, so the subtracted term is non-negative before the
                // wrap-around subtraction.
                h -= (u >>> (u & 31)) + (state + h);
            }
            state -= Integer.rotateRight(h, state & 31) - (h - c);
            int shift = c & 31;
            int t = u + Integer.rotateLeft(state, shift);
            u = (t >>> shift) - t * state;
            // u - u is 0, so h keeps its value here.
            h -= u - u;
            buf.append(c);
            // Reads as ((rotl(u, 30) - h) ^ state) & 2, so a piece closes whenever bit 1 of that
            // value is clear.
            if (((Integer.rotateLeft(u, 30) - h ^ state) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) out.add(buf.toString());
        String[] arr = new String[out.size()];
        arr = out.toArray(arr);
        return arr;
    }

    /**
     * Multiplies each of up to 32 doubles by a positive factor (scaler + 1) / (|s1| + 1), where
     * scaler is 7 bits of running state. The factor is at most 128, so signs, zeros, NaN and
     * infinities carry through. Because d is multiplied before the division, a finite input above
     * about Double.MAX_VALUE / 128 becomes infinite.
     */
    public double[] scaleDoubles(double[] values) {
        int seedLocal = this.seed;
        int s2 = 918847411;
        int s1 = Integer.reverse(seedLocal) ^ 0x36c47fb3;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double d = values[i];
            // Keeps only the low 32 bits of the IEEE bit pattern. 1.0 and 2.0 both have zero low
            // bits, so both give mix 0.
            int mix = (int) Double.doubleToLongBits(d);
            int t = s2 + mix;

            int a = seedLocal - t * 555;
            for (int k = 0; k < 2; k++) {
                // a is not changed inside the loop, so both passes take the same branch.
                if ((a + seed) * 965 != 29) {
                    s1 ^= a + s2 + s1 * s2;
                } else {
                    s1 += seed * a - Integer.rotateLeft(s2, s1 & 31);
                }
            }
            int b = a * seed - (s1 - s2);
            switch (t & 3) {
                case 0: s2 += (mix + s1) * 719 ^ b << (s2 & 31);
                    break;
                case 1: b ^= Integer.rotateRight(b, s2 & 31);
                    break;
                case 2: s1 -= b - s1;
                    break;
                default: s2 = Integer.reverseBytes(mix) ^ s1;
            }

            // Equivalent to seedLocal = -b; for example, a b of 5 gives -5.
            seedLocal = b - (b + b);
            s2 ^= s2 >>> (seedLocal & 31);
            // s1 ^ (s1 ^ s2) equals s2, so from here s1 and s2 hold the same value.
            s1 ^= s1 ^ s2;

            int scaler = (Integer.rotateLeft(s2, 3) + s1 ^ seedLocal) & 0x7F;
            // Casting s1 to double before taking its absolute value avoids the int overflow for
            // Integer.MIN_VALUE, giving 2147483648.0, and the + 1.0 keeps the divisor at least 1.
            out[i] = d * (scaler + 1.0) / (Math.abs((double) s1) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints. One of three adjustments is chosen by the low bits of mixed - p, then
     * small offsets are added to |p| and |q|, Euclid's algorithm runs on them, and the gcd is
     * xored with mixed, d and r.
     */
    public long hashPairGcd(int p, int q) {
        int mixed = p ^ q ^ seed;
        int r = Integer.reverse(mixed) ^ 0x36c4800a;
        int k = p & 31;
        int y = 918847498 - Integer.rotateRight(918847498, k);

        // Selector values 2 and 3 both go to the default branch.
        switch ((mixed - p) & 3) {
            case 0:
                // Reduces to r = ((seed | mixed) ^ (mixed & 0x20c)) - y, because r - (y + r - X)
                // equals X - y.
                r -= y + r - ((seed | mixed) ^ mixed & 0x20c);
                break;
            case 1:
                mixed -= (r + seed) * 737 + (mixed - seed);
                break;
            default:
                r = (y + mixed) * 481 + ((mixed | p) ^ mixed & 0x258);
        }

        int e = y + y * p;
        // Arithmetic shift, so a negative e keeps its sign bits when shifted by k.
        int d = e - (e >> k);

        // The offsets of 1 to 256, added to the widened absolute values, keep both operands at
        // least 1 so the modulo loop terminates.
        long a = Math.abs((long) p) + (mixed & 0xFF) + 1L;
        long b = Math.abs((long) q) + (d & 0xFF) + 1L;
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        return a ^ (mixed ^ Integer.rotateLeft(d, 19) ^ r);
    }

    /**
     * Folds one int through a loop-free mix. The branch is chosen by whether x is zero, and w is
     * then rotated onto itself twice.
     */
    public int foldInt(int x) {
        int y = x ^ seed;

        int h = Integer.reverseBytes(y) ^ 0x36c48197;
        int z = y ^ ((y | h) ^ y & 0x120);

        int w;
        // With wrapping addition, z + x equals z exactly when x is 0, so this branch handles a
        // zero input.
        if (z + x == z) {
            // Here x is 0, so the shift is 0 and w is the constant xored with z.
            w = 0x36c48197 ^ z >> (x & 31);
            z += z - seed + Integer.rotateRight(w, h & 31);
        } else {
            w = 918847895 + (z >> (x & 31));
        }

        int v = h + ((Integer.highestOneBit(x) ^ h) + (x + z));
        for (int i = 0; i < 2; i++) {
            w += Integer.rotateLeft(w, w & 31);
        }
        int u = w - (z >> (seed & 31));
        int sum = v + z;

        // The two products combine to sum * 820, wrapping on overflow. Addition binds before xor,
        // so the result is rotl(u, 24) ^ (z + sum * 820) ^ v.
        return Integer.rotateLeft(u, 24) ^ z + (sum * 245 + sum * 575) ^ v;
    }

    /**
     * Mixes one int through bit-count, shift and rotation steps keyed by seed ^ x. A two-pass loop
     * and one branch adjust u and g before the final combine.
     */
    public int rotateIntMix(int x) {
        int base = seed ^ x;

        int t = Integer.bitCount(base) ^ 0x36c4817c;
        int h = t ^ 918847868 << (t & 31);
        // base ^ base cancels, so u is the constant minus (h >>> (x & 31)).
        int u = 918847868 - (base ^ base ^ h >>> (x & 31));
        for (int i = 2; i > 0; i--) {
            // Integer.reverse(2) is 0x40000000 and Integer.reverse(1) is 0x80000000, so each pass
            // compares u against base xored with a single high bit.
            if ((Integer.reverse(i) ^ base) == u) {
                u -= Integer.rotateRight(u, h & 31) ^ (Integer.reverseBytes(h) ^ u);
            } else {
                u ^= Integer.rotateRight(base, u & 31);
            }
        }

        int g = h + (base >> (h & 31));
        int v;
        if ((g + u) * 677 > u) {
            // (u | u) ^ u & 0xa equals u with bits 1 and 3 cleared; for example, 0xF becomes 0x5.
            // Subtraction binds before nothing here, so this is the shifted base minus that value.
            v = (base << (seed & 31)) - ((u | u) ^ u & 0xa);
            g += (Integer.lowestOneBit(g) ^ g) + (v ^ g);
        } else {
            v = base ^ u * base - (u + x) * 113;
        }

        int util = v - ((Integer.reverse(x) ^ v) + (Integer.reverse(v) ^ u));
        // Reads as (rotl(u, 21) - g) ^ util.
        return Integer.rotateLeft(u, 21) - g ^ util;
    }

    /**
     * Returns one long per element (at most 32), each being the running xor of the per-step words
     * so far, so consecutive entries differ by exactly that step's word. Each element steers s1
     * through a rotation by v & 31. A null array gives an empty result.
     */
    public long[] cumulativeHashes(int[] xs) {
        int s0 = seed;
        int s1 = 0x36c48227 ^ Integer.bitCount(s0);
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        long[] ps = new long[n];
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // & binds tighter than ^, and subtraction tighter than both, so a = s0 ^ (((s1 | seed)
            // ^ (s1 & 0x39b)) - (s0 + s1)).
            int a = s0 ^ ((s1 | seed) ^ s1 & 0x39b) - (s0 + s1);
            int b = s1 ^ seed;
            s1 = Integer.rotateLeft(b, v & 31) + Integer.rotateRight(b, seed & 31);
            int t = 3;
            // The body runs for t equal to 2, 1 and 0. When t is 0 the test is s1 < s1, which is
            // false, so the last pass always takes the else branch.
            while (t-- > 0) {
                if ((s1 ^ t) < s1) {
                    b -= a * a - Integer.rotateLeft(b, s1 & 31);
                } else {
                    s1 -= a + b;
                }
            }
            // Expands to -a - seed - s1, wrapping on overflow.
            s0 = a - (a + a + (seed + s1));
            acc ^= ((long) (Integer.rotateLeft(b, 25) + s1 ^ s0) << 32) ^ (b & 0xFFFFFFFFL);
            ps[i] = acc;
        }
        return ps;
    }

    /**
     * Produces one output character per input position, for up to 64 positions. Each output
     * character falls in the range 32 to 95, because six bits of the state are offset by 32.
     */
    public String hashChars(String s) {
        int x = seed;
        int z = 918848240;
        int y = Integer.bitCount(x) ^ 0x36c482f0;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            t.charAt(i);
            int a = y ^ (Integer.reverse(y) ^ z) + (Integer.highestOneBit(x) ^ z);
            z -= (a | x) ^ a & 0x16a ^ (Integer.reverse(x) ^ a);
            for (int j = 0; j < 3; j++) {
                // The ternary test is (a + j) < a, which holds only when adding j wraps past
                // Integer.MAX_VALUE. With j equal to 0 it is always false, so the first pass uses
                // the seeded expression.
                x ^= a + j < a ? z * x : (seed + z) * 471 - (z + z) * 131;
            }
            y = a - (Integer.rotateRight(z, z & 31) - (Integer.highestOneBit(z) ^ a));
            // Six bits plus 32: a masked 0 yields a space and 63 yields an underscore.
            sb.append((char) (((Integer.rotateLeft(z, 5) ^ x ^ y) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Combines two ints: a three-pass loop folds the bit-reversed p into a and t, b, c and d are
     * derived from the result, Euclid's algorithm runs on the offset magnitudes, and the gcd is
     * xored with b, t and d.
     */
    public long reduceLongPair(int p, int q) {
        int a = p ^ q ^ seed;
        Integer.reverseBytes(a);
        int t = 918848051;

        for (int i = 3; i > 0; i--) {
            // t - t is 0, so each pass adds reverse(p) ^ a to a.
            a += (Integer.reverse(p) ^ a) - (t - t);
            // i runs 3, 2, 1, so after the loop t equals a times 1, the final a.
            t = a * i;
        }

        int b = Integer.reverse(seed) ^ t;
        int c = seed + b ^ ((b | seed) ^ b & 0x2ce);
        // t ^ t is 0, so d is c - c * t.
        int d = c - (c * t ^ (t ^ t));

        long x = Math.abs((long) p) + (b & 0xFF) + 1L;
        long y = Math.abs((long) q) + (t & 0xFF) + 1L;
        while (y != 0) {
            long r = x % y;
            x = y;
            y = r;
        }
        // Reads as x ^ (b ^ (rotl(t, 15) - d)), with the int sign-extended into the long.
        return x ^ (b ^ Integer.rotateLeft(t, 15) - d);
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string plus a hex suffix from 0 to 1f, in
     * first-seen order. The suffix depends on u, s and salt as they stand after every earlier
     * string, so equal strings may be counted under different keys. Null entries count as the
     * empty string with hash 0.
     */
    public Map<String, Integer> countStringsHex(String[] arr) {
        int s = seed;
        int u = 918847481;
        int salt = Integer.reverseBytes(s) ^ 0x36c47ff9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> mp = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String z = arr[i];
            int h = z == null ? 0 : z.hashCode();

            // Reads as u ^ (s + h + (salt ^ s)).
            int w = u ^ s + h + (salt ^ s);
            int shift = h & 31;
            Integer.rotateRight(s, shift);
            for (int j = 0; j < 4; j++) {
                s = (s + seed) * 963;
            }
            // s ^ (seed ^ s) equals seed, so s is reset to seed whatever the loop above produced.
            s ^= seed ^ s;

            for (int k = 0; k < 3; k++) {
                int tmp = s + (salt - s);
                // tmp equals salt, and tmp ^ x ^ tmp is x, so each pass sets s to reverseBytes(w)
                // and the loop ends with that value.
                s = tmp ^ (Integer.reverseBytes(w) ^ tmp);
            }

            u = (Integer.bitCount(s) ^ salt) - Integer.rotateRight(salt, shift);

            String key = (z == null ? "" : z.trim()) + Integer.toHexString((Integer.rotateLeft(u, 15) ^ s ^ salt) & 31);
            Integer prev = mp.get(key);
            mp.put(key, prev == null ? 1 : prev + 1);
        }
        return mp;
    }

    /**
     * Groups up to 32 ints into at most 15 buckets keyed 0 to 14, in order of first use. Each
     * stored entry is the value xored with the salt current at that step, not the value itself,
     * and entries within a bucket keep input order.
     */
    public Map<Integer, List<Integer>> groupByMod15(int[] arr) {
        int state = seed;
        int acc = 918847765;
        int salt = Integer.reverse(state) ^ 0x36c48115;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int rolled = state ^ Integer.rotateLeft(state, seed & 31);
            acc += seed * salt;
            state = rolled - (Integer.highestOneBit(v) ^ rolled);
            // Reads as salt ^ ((acc + salt) ^ (highestOneBit(acc) ^ acc)).
            int m = salt ^ (acc + salt ^ (Integer.highestOneBit(acc) ^ acc));

            if (seed * state >= m) {
                acc ^= acc - v;
                state -= (state + acc) * 465;
            } else {
                m -= Integer.rotateRight(m, m & 31) + (m - v);
            }
            salt = m - ((acc >>> (m & 31)) + (state ^ m));

            // Clearing the sign bit keeps the key non-negative, so % 15 gives 0 to 14.
            int key = ((Integer.rotateLeft(acc, 1) + salt ^ state) & 0x7FFFFFFF) % 15;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            // The salt used here is the updated one from this step; recovering the original value
            // needs that same salt.
            list.add(v ^ salt);
        }
        return map;
    }

    /**
     * Folds up to the first 64 characters, read from the last of them back to the first, into one
     * int. The caller's salt is xored with seed to start state. An empty or null string returns a
     * value built from the initial registers alone.
     */
    public int foldString(String s, int salt) {
        int state = salt ^ seed;
        int k = 918847651;
        int h = Integer.reverseBytes(state) ^ 0x36c480a3;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = x.charAt(n - 1 - i);

            // The branch depends on how the character compares with state and h: the first branch
            // rewrites h, the second adjusts k by the character.
            if (state - c <= h) {
                int t = h - (seed * h + (k + k));
                h = t + (t << (t & 31));
            } else {
                k -= (c + state) * 35 - ((seed | state) ^ state & 0x16d);
            }

            int m = state ^ seed * k;
            for (int j = 4; j > 0; j--) {
                int step = (k + j) * 421;
                // The shift is arithmetic, by seed & 31. Each pass replaces m, with the old m
                // entering only through (m + h).
                m = ((m + h) * 901 >> (seed & 31)) + step;
            }

            state = m + (Integer.reverse(k) ^ h);
            // state ^ state is 0, so h keeps its value.
            h = state ^ state ^ h;
        }

        // Reads as (rotl(k, 16) - h) ^ state.
        return Integer.rotateLeft(k, 16) - h ^ state;
    }

    /**
     * Mixes one int through a single-pass key update and a three-pass branch on a and b, then
     * combines a, c and d.
     */
    public int mixIntC(int x) {
        int v0 = x ^ seed;
        int k = 918848174;
        int b = Integer.reverseBytes(v0) ^ 0x36c482ae;

        int a = v0 - ((v0 | 0x36c482ae) ^ v0 & 0x60);
        for (int i = 0; i < 1; i++) {
            b -= seed ^ k;
            k ^= Integer.rotateRight(b, k & 31);
        }

        int c = k + (Integer.bitCount(a) ^ b);
        for (int j = 3; j > 0; j--) {
            // & binds before ^, so the test is ((c | a) ^ (c & 0x3d)) >= c. c is fixed, so the
            // branch depends only on how a evolves.
            if (((c | a) ^ c & 0x3d) >= c) {
                a = Integer.rotateRight(c, a & 31) ^ (a ^ b);
            } else {
                b = b * c ^ ((a | j) ^ a & 0xfd);
            }
        }

        int d = b ^ ((a | a) ^ a & 0x229);
        // Reads as a ^ (rotl(c, 11) - (d - d * c)).
        return a ^ Integer.rotateLeft(c, 11) - (d - d * c);
    }

    /**
     * Combines two ints. f and s1 come from x ^ y ^ seed, k0 is rotated against f twice, and g and
     * h bring x back in before the final combine.
     */
    public int crossHash(int x, int y) {
        int mix = y ^ x ^ seed;
        int s1 = Integer.reverse(mix) ^ 0x36c4830e;
        int f = mix & 0x3da ^ (mix | seed);
        int k0 = 918848270 - ((s1 | x) ^ s1 & 0x2af ^ 0xd88754c4) + ((s1 | s1) ^ s1 & 0x233);

        Integer.rotateRight(f, seed & 31);
        for (int i = 0; i < 2; i++) {
            // The rotation count k0 & 31 changes each pass because k0 itself is updated.
            k0 ^= Integer.rotateRight(f, k0 & 31) + (f - seed);
        }
        int g = s1 ^ s1 * x - (seed + k0) * 557;
        int h = g ^ ((f | g) ^ f & 0x1db) - Integer.rotateLeft(g, x & 31);

        // Addition binds first, so the result is f ^ (rotl(k0, 18) + h).
        return f ^ Integer.rotateLeft(k0, 18) + h;
    }

    /**
     * Returns a new LinkedHashMap whose keys are prefix, then the original key, then a hex suffix
     * of the running state, with each value passed through String.valueOf. Entries are processed
     * in the iteration order of in, so each suffix depends on all earlier entries; if two entries
     * produce the same new key, the later value replaces the earlier one. A null map gives an
     * empty map, a null prefix counts as empty, and null keys and values become the text "null".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int acc = 918847982;
        int salt = Integer.reverse(state) ^ 0x36c481ee;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = salt - (salt * salt + (acc - h));
            int m = t + (Integer.rotateRight(t, t & 31) + (Integer.lowestOneBit(state) ^ t));

            for (int i = 0; i < 2; i++) {
                // Rearranges to acc = -2 * acc - m, wrapping on overflow.
                acc -= acc + m + (acc + acc);
                m ^= (m ^ state) - acc * state;
            }
            state = m + h;
            // Reads as (m * m) ^ (acc << (seed & 31)).
            salt = m * m ^ acc << (seed & 31);

            for (int i = 0; i < 2; i++) {
                if (((seed | state) ^ state & 0x371) != salt) {
                    salt = (salt + acc) * 717 - (state + state) * 871;
                } else {
                    salt = (salt + salt) * 487 - (salt - salt);
                }
            }

            // toHexString uses the unsigned value without zero padding, so the suffix is 1 to 8
            // hex digits; 0x0000001f gives "1f".
            out.put(pre + k + Integer.toHexString(Integer.rotateLeft(acc, 3) ^ state ^ salt), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles x after first passing it through mixSingle on a new Hasher2, so the result depends
     * on that method as well as on seed. c is then spread into a three-element array that is
     * folded into k, and d is driven from k, pre and c.
     */
    public int triScramble(int x) {
        int[] arr = new int[3];
        Hasher2 mixer = new Hasher2();
        int pre = mixer.mixSingle(x);

        int a = seed ^ pre;
        int k = 918848051;
        // Shift binds tighter than xor, so the constant is shifted right by pre & 31 before
        // joining the xor chain.
        int b = Integer.reverse(a) ^ 0x36c48233 ^ 918848051 >> (pre & 31);
        int rot = Integer.rotateRight(b, a & 31);
        int shift = b & 31;
        int c = rot + Integer.rotateLeft(a, shift);

        arr[0] = c << (seed & 31);
        arr[1] = (c | 0x36c48233) ^ c & 0x1d7;
        arr[2] = c ^ b;

        for (int i = 0; i < 3; i++) {
            // Folds arr[0] through arr[2] in order, each time xoring k with arr[i] + k.
            k ^= arr[i] + k;
        }

        int d = k - pre * c;
        for (int i = 0; i < 3; i++) {
            d += c + d > b ? b * d : Integer.rotateRight(c, shift);
        }

        // Reads as (rotl(d, 31) - b) ^ (c + (b + d) * 45).
        return Integer.rotateLeft(d, 31) - b ^ c + (b + d) * 45;
    }

    /**
     * Combines two ints: q, step and p are derived from a ^ b ^ seed, two branches set retVal,
     * ladder and noise, offsets from ladder and noise are added to |a| and |b|, Euclid's algorithm
     * runs on them, and the gcd is xored with ladder, noise and q.
     */
    public long hashPair(int a, int b) {
        int mixed = a ^ b ^ seed;
        int q = (Integer.reverseBytes(mixed) ^ 0x36c481d5) + (918847957 - seed);
        // >>> binds tighter than ^ and + tighter than both, so step is the constant plus ((C >>>
        // (mixed & 31)) ^ (C + q)).
        int step = 918847957 + (918847957 >>> (mixed & 31) ^ 918847957 + q);
        int p = (Integer.lowestOneBit(q) ^ q) + step * step;

        int retVal;
        if (Integer.rotateRight(p, seed & 31) < step) {
            retVal = step + (((step | a) ^ step & 0x15f) - (p + q) * 215);
            q -= ((seed | q) ^ q & 0x132) + ((q | p) ^ q & 0x364);
        } else {
            retVal = step ^ seed * step - (step + step);
        }

        int ladder;
        if (seed + retVal > p) {
            // Subtraction binds first, giving p ^ (p - a).
            ladder = p ^ p - a;
        } else {
            ladder = retVal + retVal;
        }
        int noise = retVal - ((q | ladder) ^ q & 0x133);

        // The widened absolute values plus offsets of 1 to 256 keep both operands positive, so the
        // remainder loop ends with a gcd of at least 1.
        long left = Math.abs((long) a) + (ladder & 0xFF) + 1L;
        long right = Math.abs((long) b) + (noise & 0xFF) + 1L;

        while (right != 0) {
            long tmp = left % right;
            left = right; right = tmp;
        }

        return left ^ (ladder ^ Integer.rotateLeft(noise, 8) ^ q);
    }

    /**
     * Scales up to 32 doubles by a positive factor of at most 128 divided by |s| + 1, with the
     * factor taken from acc, state and s as they evolve. A null array gives an empty result.
     */
    public double[] scaleDoublesB(double[] vals) {
        int state = seed;
        int acc = 918847424;
        int s = Integer.reverse(state) ^ 0x36c47fc0;
        int len = vals == null ? 0 : Math.min(vals.length, 32);
        double[] outArr = new double[len];

        for (int i = 0; i < len; ++i) {
            double d = vals[i];
            Double.doubleToLongBits(d);
            // state - state is 0, and (s + s) * 103 is 206 * s, so acc grows by state + 207 * s,
            // wrapping on overflow.
            acc = acc + (s + state) + (s + s) * 103 + (state - state);
            s = acc ^ seed;

            // Shift binds tighter than &, so the selector is (acc << (s & 31)) & 3; values 2 and 3
            // fall to the default branch.
            switch (acc << (s & 31) & 3) {
                case 0: state += acc * s - (s + state) * 409; break;
                case 1: s = state - seed ^ s; break;
                default: state += acc << (acc & 31);
            }

            // The masked 7 bits give a multiplier of 1 to 128, and the divisor |s| + 1 is at least
            // 1, so the sign of d is kept.
            outArr[i] = d * (((Integer.rotateLeft(acc, 15) ^ state ^ s) & 0x7F) + 1.0) / (Math.abs((double) s) + 1.0);
        }

        return outArr;
    }

    /**
     * Combines two ints: gate and t1 come from p ^ q ^ seed, acc brings in p, offsets from t1 and
     * acc are added to |p| and |q|, Euclid's algorithm runs on them, and the gcd is xored with t1,
     * acc and gate.
     */
    public long hashPairB(int p, int q) {
        int mixed = p ^ q ^ seed;
        int gate = Integer.bitCount(mixed) ^ 0x36c47fa8;

        int t1 = mixed ^ (gate ^ mixed) - seed * gate;
        int acc = 0x36c47fa8 ^ ((t1 | t1) ^ t1 & 0x47) ^ t1 * p;

        for (int i = 0; i < 1; i++) {
            // acc - acc is 0, and (gate | gate) ^ gate & 0x51 is gate with bits 0x51 cleared, so v
            // is t1 plus that masked gate.
            int v = t1 - (acc - acc - ((gate | gate) ^ gate & 0x51));
            // The loop runs once; t1 becomes v ^ (acc - v).
            t1 = v ^ acc - v;
        }

        long left = Math.abs((long) p) + (t1 & 255) + 1L;
        long right = Math.abs((long) q) + (acc & 255) + 1L;

        while (right != 0) {
            long r = left % right;
            left = right; right = r; }

        // Reads as left ^ (t1 ^ (rotl(acc, 30) - gate)).
        return left ^ (t1 ^ Integer.rotateLeft(acc, 30) - gate);
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix. state, u and h are updated from each character, and a piece closes when the low
     * two bits of a derived value are both clear.
     */
    public String[] splitOnMask(String text) {
        int state = seed;
        int u = 918847855;
        int h = Integer.bitCount(state) ^ 0x36c4816f;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);
        List<String> res = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            // The shift amount is masked to 0..31, and multiplication binds before the
            // subtraction.
            state ^= (state << (h & 31)) - h * c;
            // The selector ((state | h) ^ (state & 0xab)) & 3 is 0 to 3, and the default branch
            // handles 3.
            switch (((state | h) ^ state & 0xab) & 3) {
                case 0: u = (h << (seed & 31)) + (Integer.reverse(c) ^ state); break;
                case 1: u ^= (u << (seed & 31)) - (seed ^ state); break;
                case 2: u = Integer.reverseBytes(seed) ^ state; break;
                default: h ^= (state + c) * 323;
            }
            int m = h ^ state * h;
            h = (m + seed) * 81 + (seed + state) * 421;
            b.append(c);
            // Addition binds before xor, and the piece closes when bits 0 and 1 of the result are
            // both clear.
            if (((Integer.rotateLeft(u, 26) + h ^ state) & 3) == 0) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) res.add(b.toString());
        return res.toArray(new String[res.size()]);
    }

    /**
     * Groups up to 32 ints into at most 11 buckets keyed 0 to 10, in order of first use, storing
     * each value xored with the salt current at its step.
     */
    public Map<Integer, List<Integer>> groupByMod11(int[] arr) {
        int state = seed;
        int acc = 918847884;
        int salt = Integer.reverseBytes(state) ^ 0x36c4818c;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            // values are taken from the end of the array
            int v = arr[n - 1 - i];
            Integer.rotateRight(salt, state & 31);
            for (int j = 0; j < 3; j++) {
                // Each pass subtracts (salt with bits 0x3c2 cleared) + (salt ^ state) from state,
                // and salt stays fixed during the loop.
                state -= ((salt | salt) ^ salt & 0x3c2) + (salt ^ state);
            }
            int m = salt - Integer.rotateLeft(state, acc & 31);
            if ((Integer.reverse(seed) ^ state) > v) {
                m = m * state ^ (acc ^ state) ^ state - v;
            } else {
                acc ^= (Integer.highestOneBit(seed) ^ acc) - (seed + state);
            }
            // acc - acc is 0, so t is state.
            int t = state + (acc - acc);
            state = t - (t >> (m & 31));
            acc ^= seed + acc;
            salt = m ^ state ^ (Integer.bitCount(state) ^ acc);

            // Clearing the sign bit makes the remainder 0 to 10.
            int key = ((Integer.rotateLeft(acc, 11) - salt ^ state) & 0x7FFFFFFF) % 11;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(v ^ salt);
        }
        return map;
    }

    /**
     * Combines two ints. u and w are derived from y ^ x ^ seed, adjusted over four passes, and
     * then v and z fold x back in before the final combine.
     */
    public int crossHashB(int x, int y) {
        int mixed = y ^ x ^ seed;
        int r = Integer.reverse(mixed) ^ 0x36c482f1;
        int u = mixed + (r - seed);
        int w = r + (r << (u & 31));
        for (int k = 4; k > 0; k--) {
            // k runs 4 down to 1, so the comparison target runs 3 down to 0.
            if (u - w == k - 1) {
                u ^= seed + u;
            } else {
                w = Integer.rotateRight(u, seed & 31) + (k + 918848240);
            }
        }
        // Reads as C ^ ((C ^ w) + (x + 918848241) * 291), wrapping on overflow.
        int v = 0x36c482f1 ^ (0x36c482f1 ^ w) + (x + 918848241) * 291;
        int z;
        if (v * v == u) {
            int t = u - ((v ^ u) - ((seed | w) ^ w & 0x312));
            z = t + ((w | t) ^ w & 0x3a9);
        } else {
            z = u - (u ^ w);
        }
        // Reads as (rotl(v, 28) + w) ^ z.
        return Integer.rotateLeft(v, 28) + w ^ z;
    }

    /**
     * Folds up to the first 64 characters into one int, reading them front to back. The caller's
     * salt xored with seed starts state.
     */
    public int foldStringB(String s, int salt) {
        int state = salt ^ seed;
        int k = 918847602;
        int h = Integer.reverseBytes(state) ^ 0x36c48072;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            Integer.highestOneBit(k);
            for (int j = 0; j < 3; j++) {}
            int t = k ^ c;
            state = t - Integer.rotateLeft(k, t & 31);
            k = (k >>> (h & 31)) + (k + c);
            for (int j = 4; j > 0; j--) {
                // Each pass reassigns k, so only the final pass, where j is 1, decides the value
                // that leaves the loop. The earlier k reaches it only as a shift amount.
                k = state + h >= j ? h << (k & 31) : state + j;
            }
        }
        // Reads as (rotl(k, 13) - h) ^ state.
        return Integer.rotateLeft(k, 13) - h ^ state;
    }

    /**
     * Scales up to 32 doubles by a positive factor of at most 128 divided by |salt| + 1. The low
     * 32 bits of each input's bit pattern steer the shift applied to u.
     */
    public double[] scaleDoublesC(double[] values) {
        int state = seed;
        int acc = 918847936;
        int salt = Integer.reverseBytes(state) ^ 0x36c481c0;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double d = values[i];
            int bits = (int) Double.doubleToLongBits(d);
            // state - state is 0, so t is salt ^ -(salt ^ acc).
            int t = salt ^ state - state - (salt ^ acc);
            int u = state ^ t + t;
            salt = t ^ acc - seed;
            // The shift amount comes from the low five bits of the double's low word.
            state = u + ((u << (bits & 31)) + (salt + u) * 891);
            for (int k = 0; k < 1; k++) {
                if (((acc | seed) ^ acc & 0x321) != 5) {
                    // state ^ state is 0, so this is state = state ^ seed.
                    state = (state ^ seed) + (state ^ state);
                } else {
                    acc ^= seed;
                }
            }
            out[i] = d * (((Integer.rotateLeft(acc, 19) - salt ^ state) & 0x7F) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string plus a hex suffix from 0 to 1f
     * drawn from acc, state and salt, in first-seen order. Null entries count as the empty string
     * with hash 0.
     */
    public Map<String, Integer> countStringsB(String[] inputs) {
        int state = seed;
        int acc = 918848124;
        int salt = Integer.reverseBytes(state) ^ 0x36c4827c;

        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String raw = inputs[i];
            int code = raw == null ? 0 : raw.hashCode();

            switch (acc + acc & 3) {
                case 0: salt -= state - state; break;
                case 1: acc = (acc & 0x392 ^ (acc | salt)) - (state >>> (code & 31)); break;
                case 2: state = (state >>> (salt & 31)) + (salt >> (state & 31)); break;
                case 3: acc ^= (state + state) * 309 - (state ^ salt); break;
                default: acc = state - salt + (salt ^ salt);
            }

            int[] terms = new int[4];
            int m = state + ((salt + code) * 691 + ((salt | acc) ^ salt & 0x8a));
            int t = acc - code ^ ((seed | salt) ^ salt & 0x1b5);
            // The rotation count is masked to 0..31, so the string's hash both sets the count and
            // feeds t.
            terms[0] = Integer.rotateLeft(t, code & 31);
            terms[1] = m - seed;
            terms[2] = (t + salt) * 475;
            terms[3] = t - seed;
            for (int j = 0; j < 4; j++) {
                // Each pass subtracts the top set bit of one term, xored with salt.
                t -= Integer.highestOneBit(terms[j]) ^ salt;
            }
            acc = t - ((salt | seed) ^ salt & 0x3ac);
            // The shift is masked to 0..31, and the subtractions run left to right after the
            // shift.
            state = m - (salt << (salt & 31)) - (seed + acc);

            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 18) ^ state ^ salt) & 31);
            Integer previous = counts.get(key);
            counts.put(key, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Scales up to 32 doubles by a positive factor of at most 128 divided by |salt| + 1. The low
     * 32 bits of each input's bit pattern enter state.
     */
    public double[] scaleDoublesD(double[] values) {
        int state = seed;
        int acc = 918847837;
        int salt = Integer.bitCount(state) ^ 0x36c4815d;

        int len = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            double d = values[i];
            int bits = (int) Double.doubleToLongBits(d);
            int t = salt ^ salt * acc;
            salt = t ^ (Integer.bitCount(t) ^ state);
            int u = acc - (salt + state) * 431;
            // Reads as state ^= (bits + u) ^ (u * seed).
            state ^= bits + u ^ u * seed;
            int w = u - ((state ^ seed) + salt * u);
            // The final shift is arithmetic by seed & 31, so a negative pre-shift value keeps acc
            // negative.
            acc = (w ^ (Integer.highestOneBit(w) ^ salt ^ ((w | salt) ^ w & 0x64))) >> (seed & 31);
            out[i] = d * (((Integer.rotateLeft(acc, 25) ^ state ^ salt) & 0x7F) + 1.0) / (Math.abs((double) salt) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, taking them in reverse, into a 64-bit value. Each long is halved by
     * xor, then mixed through two update rounds and a four-way switch. The low word is the final
     * acc, and the high word mixes acc, state and salt.
     */
    public long hashLongsB(long[] values) {
        int state = seed;
        int acc = 918848260;
        int salt = Integer.bitCount(state) ^ 0x36c48304;

        int limit = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = values[limit - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int m = state + ((seed + acc) * 619 ^ (salt ^ acc));
            for (int j = 0; j < 2; j++) {
                // acc -= m + acc leaves acc equal to -m.
                acc -= m + acc;
                m -= seed * acc ^ salt - j;
            }
            int t = acc ^ (Integer.reverse(folded) ^ m ^ Integer.rotateRight(acc, folded & 31));
            // Reads as ((salt | m) ^ (m & 0x188)) ^ ((t + t) * 161).
            salt = (salt | m) ^ m & 0x188 ^ (t + t) * 161;
            switch ((Integer.bitCount(t) ^ t) & 3) {
                case 0: t ^= Integer.reverseBytes(t) ^ m; break;
                case 1: m -= m - t; break;
                case 2: salt -= salt + t - folded * salt; break;
                case 3: t += (m << (m & 31)) - (folded + salt); break;
                default: m += t - seed;
            }
            // Reads as t ^ (rotl(t, t & 31) - (salt - seed)).
            acc = t ^ Integer.rotateLeft(t, t & 31) - (salt - seed);
            state = (m + acc) * 649;
        }

        return ((long) (Integer.rotateLeft(acc, 25) ^ state ^ salt) << 32) ^ (acc & 0xFFFFFFFFL);
    }

    /**
     * Computes one hash per position, for up to 32 positions, and returns them sorted ascending,
     * or descending when asked. A null array gives an empty result.
     */
    public int[] sortedHashes(int[] values, boolean descending) {
        int state = seed;
        int acc = 918848175;
        int salt = Integer.bitCount(state) ^ 0x36c482af;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int value = values[i];
            int[] terms = new int[2];
            int t = acc + state * seed;
            salt -= Integer.rotateLeft(t, seed & 31) ^ (Integer.reverse(seed) ^ salt);
            state -= salt - salt;
            int m = (t + state) * 667 + (salt + seed);
            terms[0] = salt + m;
            terms[1] = Integer.highestOneBit(seed) ^ m;
            for (int j = 0; j < 2; j++) {
                salt ^= ((terms[j] | state) ^ state & 0x33) - (salt - seed);
            }
            int k = 4;
            // Post-decrement runs the body four times, with k equal to 3, 2, 1 and 0.
            while (k-- > 0) {
                if (((salt | m) ^ salt & 0x2ae) <= state) {
                    state -= m ^ state;
                } else {
                    m ^= (Integer.reverse(k) ^ salt) - (salt + m) * 59;
                }
            }
            acc = (salt | state) ^ salt & 0x3c1;
            // Reads as (rotl(acc, 8) + salt) ^ state.
            out[i] = Integer.rotateLeft(acc, 8) + salt ^ state;
        }

        // selection sort, largest first when descending
        for (int i = 0; i < n; i++) {
            // With at most 32 entries the scan makes at most 32 * 31 / 2 = 496 comparisons. For
            // example, ascending on [3, 1, 2], the first pass swaps in 1 and gives [1, 3, 2], and
            // the second swaps in 2 and gives [1, 2, 3].
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison keeps the earliest of equal values as the pick. When pick
                // stays at i, the swap below exchanges an element with itself.
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) {
                    pick = j;
                }
            }
            int tmp = out[i];
            out[i] = out[pick];
            out[pick] = tmp;
        }
        return out;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string plus a hex suffix from 0 to 1f, in
     * first-seen order. Null entries count as the empty string with hash 0.
     */
    public Map<String, Integer> countStringsC(String[] inputs) {
        int state = seed;
        int acc = 918847492;
        int salt = Integer.reverseBytes(state) ^ 0x36c48004;

        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String raw = inputs[i];
            int code = raw == null ? 0 : raw.hashCode();

            int rounds = 3;
            int shift;
            // acc does not change inside the loop, so shift is the same on all three passes. Each
            // pass sets salt to seed minus (acc with its lowest set bit cleared); for example, an
            // acc of 12 gives 12 ^ 4, which is 8.
            do {
                shift = acc & 31;
                state -= acc << shift;
                salt -= salt - seed + (Integer.lowestOneBit(acc) ^ acc);
            } while (--rounds > 0);

            // acc ^ acc is 0, so t is salt xored with salt rotated right by the last shift.
            int t = salt ^ Integer.rotateRight(salt, shift) - (acc ^ acc);
            salt = t + (t ^ code);
            acc = salt >>> (state & 31);
            if (Integer.rotateLeft(salt, code & 31) < acc) {
                state = acc - state;
                int bits = Integer.bitCount(acc) ^ acc;
                // Reads as (acc - seed) ^ bits.
                acc = acc - seed ^ bits;
            } else {
                salt ^= (code | state) ^ state & 0xcb ^ (Integer.reverseBytes(code) ^ state);
            }

            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 1) + salt ^ state) & 31);
            Integer previous = counts.get(key);
            counts.put(key, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Counts up to 32 strings under keys of the trimmed string plus a hex suffix from 0 to 1f, in
     * first-seen order. Null entries count as the empty string with hash 0.
     */
    public Map<String, Integer> countStringsD(String[] inputs) {
        int state = seed;
        int acc = 918848051;
        int salt = Integer.bitCount(state) ^ 0x36c48233;

        int limit = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            String raw = inputs[i];
            int code = raw == null ? 0 : raw.hashCode();

            if (state - seed <= acc) {
                // >>> binds before xor, so acc drops by code ^ state ^ (salt >>> (seed & 31)).
                acc -= code ^ state ^ salt >>> (seed & 31);
            } else {
                state = salt - state ^ ((state | salt) ^ state & 0x18e);
            }
            int t = state ^ acc * acc;
            // t minus (t with bits 0x65 cleared) equals t & 0x65, so state ends between 0 and 101.
            state = t - ((t | t) ^ t & 0x65);
            salt ^= (acc >>> (salt & 31)) + (salt - acc);
            Integer.rotateRight(state, seed & 31);
            for (int j = 0; j < 4; j++) {
                // Each pass multiplies state by (1 - salt), wrapping on overflow. A state of 0
                // stays 0.
                state -= salt * state;
            }

            String key = (raw == null ? "" : raw.trim()) + Integer.toHexString((Integer.rotateLeft(acc, 7) + salt ^ state) & 31);
            Integer previous = counts.get(key);
            counts.put(key, previous == null ? 1 : previous + 1);
        }
        return counts;
    }

    /**
     * Produces one output character per input position, for up to 64 positions, each in the range
     * 32 to 95. The input character enters through acc as c * state.
     */
    public String hashCharsB(String s) {
        int state = seed;
        int acc = 918847883;
        int salt = Integer.reverseBytes(state) ^ 0x36c4818b;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int shifted = state >>> (seed & 31);
            salt -= seed + acc;
            int m = ((salt | acc) ^ salt & 0xe8) + (acc + salt) * 631;
            int k = 3;
            while (k-- > 0) {
                // k runs 2, 1, 0, so salt is rotated by at most two bits before the comparison
                // with 27.
                if (Integer.rotateLeft(salt, k & 31) < 27) {
                    m = (seed + m) * 953 - (m + shifted) * 983;
                } else {
                    salt ^= m + k;
                }
            }
            // m ^ m cancels, so r is just Integer.reverse(m).
            int r = Integer.reverse(m) ^ m ^ m;
            state = (Integer.reverse(salt) ^ salt) - salt * salt;
            acc = r ^ c * state;
            sb.append((char) (((Integer.rotateLeft(acc, 26) ^ state ^ salt) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to the first 64 characters into one int, reading them front to back. The caller's
     * salt xored with seed starts state, and each character adjusts k and h.
     */
    public int foldStringC(String s, int salt) {
        int state = salt ^ seed;
        int k = 918847786;
        int h = Integer.bitCount(state) ^ 0x36c4812a;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            // Reads as k += ((k | h) ^ (k & 0xa0)) - (k + seed).
            k += ((k | h) ^ k & 0xa0) - (k + seed);
            // k - k is 0, so t is state + h - k.
            int t = state + (h - k) - (k - k);
            int u = (t + seed) * 573 + (t >>> (k & 31));
            state = t + (t ^ u);
            // The arithmetic shift by seed & 31 keeps the sign of u before it is compared with
            // state.
            if (u >> (seed & 31) <= state) {
                k -= ((k | c) ^ k & 3) - seed * state;
                u ^= (state >> (k & 31)) - (k + k) * 847;
            } else {
                state += u >> (u & 31);
            }
            // Reads as u - ((c | state) ^ (state & 0x2b7)).
            h = u - ((c | state) ^ state & 0x2b7);
        }
        return Integer.rotateLeft(k, 8) - h ^ state;
    }

    /**
     * Groups up to 32 ints into at most 8 buckets keyed 0 to 7, storing each value xored with its
     * step's salt. TreeMap returns the keys in ascending numeric order, whatever order they were
     * first used in.
     */
    public Map<Integer, List<Integer>> groupByMod8(int[] arr) {
        int state = seed;
        int acc = 918848199;
        int salt = Integer.reverseBytes(state) ^ 0x36c482c7;
        int n = arr == null ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int k = 3;
            while (k-- > 0) {
                // k runs 2, 1, 0 inside the body, so the test compares acc ^ seed with those
                // values in turn.
                if ((acc ^ seed) <= k) {
                    state = ((salt | salt) ^ salt & 0x2ce) + (Integer.reverseBytes(salt) ^ salt);
                } else {
                    acc = (salt | seed) ^ salt & 0xe2;
                }
            }
            int m = state - (salt + v);
            int t = (salt - (salt + acc) * 259 + m) * 569;
            int shift = acc & 31;
            // The selector is (acc >> (acc & 31)) & 3, which is always 0 to 3.
            switch (acc >> shift & 3) {
                case 0: m ^= (seed + t) * 901; break;
                case 1: t += (seed + acc) * 431 ^ Integer.rotateLeft(acc, shift); break;
                case 2: m += t >> shift; break;
                case 3: acc += acc << (seed & 31); break;
                default: t ^= acc ^ t;
            }
            state = m + acc * v;
            // t - t is 0, so salt is t + state.
            salt = t + state + (t - t);

            // Clearing the sign bit keeps the remainder in 0 to 7.
            int key = ((Integer.rotateLeft(acc, 19) - salt ^ state) & 0x7FFFFFFF) % 8;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(v ^ salt);
        }
        return map;
    }

    /**
     * Folds up to the first 64 characters into one int, reading them front to back. Each
     * character's low five bits set the shift that is applied to a constant and the rotation
     * applied to h.
     */
    public int foldStringD(String s, int salt) {
        int state = salt ^ seed;
        int h = Integer.bitCount(state) ^ 0x36c4825f;
        String x = s == null ? "" : s;
        int n = Math.min(x.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = x.charAt(i);
            int shift = c & 31;
            // The shift is c & 31; for example, 'A' (65) gives a shift of 1.
            int t = state - (918848095 >>> shift);
            int u = t + (t ^ h);
            int rot = Integer.rotateLeft(h, shift);
            // Reads as u + ((918848095 - seed) ^ (bitCount(u) ^ 0x36c4825f)).
            state = u + (918848095 - seed ^ (Integer.bitCount(u) ^ 0x36c4825f));
            h = (918848095 >> (state & 31)) - (rot ^ 0x36c4825f);
            Integer.reverseBytes(c);
            for (int j = 0; j < 3; j++) {
                // h is fixed during these passes, so each pass subtracts state shifted right,
                // unsigned, by the same amount.
                state -= state >>> (h & 31);
            }
        }
        return Integer.rotateLeft(918848095, 20) ^ state ^ h;
    }

    /**
     * Builds an 11-bin histogram from up to 64 characters. Each character shifts salt, state and
     * acc, then adds a weight of 1 to 4 to one bin, so the total lies between limit and 4 * limit.
     * A null or empty text returns eleven zeros.
     */
    public int[] charBuckets11(String text) {
        int state = seed;
        int acc = 918848246;
        int salt = Integer.reverse(state) ^ 0x36c482f6;
        String source = text == null ? "" : text;
        int limit = Math.min(source.length(), 64);
        int[] bins = new int[11];

        for (int i = 0; i < limit; i++) {
            char c = source.charAt(i);
            salt -= acc - c;
            for (int j = 0; j < 4; j++) {
                if (state - seed != acc) {
                    state = (salt + acc) * 151 - (state & 0x17 ^ (state | c));
                } else {
                    acc = acc & 0x2f9 ^ (acc | state);
                }
            }
            for (int j = 0; j < 4; j++) {
                // Reads as state ^ (rotr(acc, salt & 31) - rotl(salt, c & 31)).
                int t = state ^ Integer.rotateRight(acc, salt & 31) - Integer.rotateLeft(salt, c & 31);
                state = t + (seed + t) * 789;
            }
            state = (state + c) * 661 - (state ^ acc);
            int m = (acc ^ (acc + seed) * 583 + (salt ^ seed)) - ((Integer.reverseBytes(seed) ^ salt) - (seed ^ salt));
            acc = (m & 0x280 ^ (m | c)) - c * state;
            // Clearing the sign bit keeps the index in 0 to 10, and (salt & 3) + 1 gives the
            // weight.
            bins[((Integer.rotateLeft(acc, 23) + salt ^ state) & 0x7fffffff) % 11] += (salt & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps up to 32 ints to the same number of outputs, with each output depending on its value
     * and all earlier state. A null array gives an empty result.
     */
    public int[] mapInts(int[] in) {
        int state = seed;
        int acc = 918848033;
        int salt = Integer.reverse(state) ^ 0x36c48221;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Subtraction binds first, so m is state ^ (state - seed).
            int m = state ^ state - seed;
            salt ^= salt * seed;
            if ((salt + m) * 151 != m) {
                m ^= m + m - acc * m;
                salt = acc - v;
            } else {
                acc -= acc - seed - (Integer.lowestOneBit(m) ^ salt);
            }
            // m ^ m is 0, so state becomes m.
            state = m - (m ^ m);
            for (int k = 0; k < 2; k++) {
                if (((acc | salt) ^ acc & 0x16b) < salt) {
                    salt += salt ^ state ^ (salt ^ v);
                } else {
                    // acc ^ (seed ^ acc) equals seed, so this branch resets acc to seed.
                    acc ^= seed ^ acc;
                }
            }
            // Reads as rotl(acc, 24) ^ state ^ salt.
            out[i] = Integer.rotateLeft(acc, 24) ^ state ^ salt;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from the last of them back to the first, into non-empty
     * pieces. Their concatenation is that prefix reversed; for example, "abc" is consumed as c, b,
     * a.
     */
    public String[] splitOnMaskB(String text) {
        int state = seed;
        int k = Integer.bitCount(state) ^ 0x36C48302;
        String t = text == null ? "" : text;
        int n = t.length() >= 64 ? 64 : t.length();
        List<String> res = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // characters are consumed from the end
            char c = t.charAt(n - 1 - i);

            int q = k + k;
            int r = (q + state);
            // Reads as state ^= state + c + r * 0x353.
            state ^= state + c + ((r * 0x353));

            b.append(c);
            // The product is (q ^ (q * c)) * state, and the piece closes when bit 2 of the
            // rotated, keyed result is clear.
            boolean odd = (((Integer.rotateLeft((q ^ q * c) * state, 11) + k) ^ state) & 4) == 0;
            if (odd) {
                res.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) res.add(b.toString());
        String[] arr = new String[res.size()];
        arr = res.toArray(arr);
        return arr;
    }

    /**
     * Maps up to 32 ints to the same number of outputs through state and u, both of which carry
     * over from one element to the next.
     */
    public int[] mapIntsB(int[] in) {
        int state = seed;
        int u = Integer.reverse(state) ^ 0x36c482ee;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Reads as u - ((state >> (v & 31)) - (918848238 - v)).
            int w = u - ((state >> (v & 31)) - (918848238 - v));
            state ^= v * state;
            // Subtraction binds before xor, so the constant is xored in last.
            u = w - (state >>> (state & 31)) ^ 0xc970a66c;

            for (int k = 0; k < 2; k++) {
                // The u terms cancel, so x is (state << (u & 31)) - seed. On the first pass k is
                // 0, so u becomes x - x, which is 0. The second pass then gives x = state - seed
                // and u = x - rotl(x, 1).
                int x = u - (seed + u - (state << (u & 31)));
                u = x - Integer.rotateLeft(x, k & 31);
            }

            // Reads as (rotl(918848238, 9) + u) ^ state.
            out[i] = Integer.rotateLeft(918848238, 9) + u ^ state;
        }
        return out;
    }

    /**
     * Folds up to 32 longs, taking them in reverse, into s and k. The high word of the result
     * mixes both with a rotated constant.
     */
    public long foldLongsB(long[] xs) {
        int s = seed;
        int k = Integer.reverseBytes(s) ^ 0x36C47F97;

        int n = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {

            long z = xs[n - 1 - i];
            int v = (int) (z ^ (z >>> 32));
            int tmp = (v & 31);
            int m = k - (Integer.rotateRight(s, tmp) - (k >> (seed & 31)));

            for (int j = 0; j < 3; j++) {
                // s does not change during these passes, so each one computes (m + seed) ^ (s -
                // 918847383).
                m = m + seed ^ s - 918847383;
            }

            // The selector is ((918847383 + v) * 557) & 3. Only selectors 0 and 2 change s; 1 and
            // 3 leave it as it is.
            switch (3 & (918847383 + v) * 557) {
                case 0: s ^= (Integer.reverseBytes(v) ^ 0x36C47F97);
                        break;
                case 2: s += (m + 918847383) * 17;
                        break;
            }

            int t = (v + s) * 255;
            k = Integer.rotateLeft(918847383, s & 31) ^ t;
            int b = s - (s - k + (s >>> (k & 31)));
            s = b ^ ((b | b) ^ b & 0x224) - Integer.rotateRight(918847383, tmp);
        }

        return ((long) (Integer.rotateLeft(918847383, 3) ^ s ^ k) << 32) ^ (918847383 & 0xFFFFFFFFL);
    }

    /**
     * Combines two ints: z0 and t0 are adjusted over three passes, tW, e1 and q0 are derived from
     * them, offsets from f and q0 are added to |a| and |b|, Euclid's algorithm runs on them, and
     * the gcd is xored with f, q0 and e1.
     */
    public long hashPairC(int a, int b) {
        int mixed = a ^ b ^ seed;
        int z0 = 918848106;
        int t0 = Integer.bitCount(mixed) ^ 0x36c4826a;

        for (int i = 0; i < 3; i++) {
            if ((z0 ^ i) != 21) {
                // Reads as z0 ^= reverseBytes(z0) ^ t0.
                z0 ^= Integer.reverseBytes(z0) ^ t0;
            } else {
                t0 = Integer.rotateLeft(mixed, mixed & 31);
            }
        }

        int tW = t0 - ((Integer.reverse(t0) ^ t0) + (Integer.lowestOneBit(mixed) ^ z0));
        // Reads as tW ^ ((tW | mixed) ^ (tW & 0xc4)).
        int e1 = tW ^ ((tW | mixed) ^ tW & 0xc4);
        int q0 = (z0 + z0 + (z0 + a) * 75 + seed) * 543;

        if (mixed - e1 == 6) {
            q0 += mixed - a ^ Integer.rotateLeft(e1, a & 31);
            // mixed -= seed + mixed leaves mixed equal to -seed.
            mixed -= seed + mixed;
        } else {
            e1 -= Integer.rotateRight(mixed, a & 31) - (e1 + q0) * 729;
        }
        int f = mixed + (mixed + a) * 827;

        // The widened absolute values plus offsets of 1 to 256 keep both Euclid operands positive,
        // so the loop terminates.
        long r = Math.abs((long) a) + (f & 255) + 1L;
        long s = Math.abs((long) b) + (q0 & 255) + 1L;
        while (s != 0) {
            long t = r % s; r = s; s = t;
        }
        return r ^ (f ^ Integer.rotateLeft(q0, 28) + e1);
    }

    /**
     * Splits the first 64 characters into consecutive non-empty pieces whose concatenation equals
     * that prefix, returned as a list. A piece closes when bit 0 of a mix of g, h and state is
     * clear.
     */
    public List<String> splitWordsList(String text) {
        int state = seed;
        int g = 918847543;
        int h = Integer.reverseBytes(state) ^ 0x36c48037;
        String t = text == null ? "" : text;
        int n = Math.min(t.length(), 64);

        List<String> out = new ArrayList<String>(); StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = t.charAt(i);
            int a = state + (g - h);

            // The selector is (a - g) & 3, so one of the four numbered cases adjusts g or h.
            switch (a - g & 3) {
                case 0: g = (g + h) * 757; break;
                case 1: h ^= (a | g) ^ a & 0x51; break;
                case 2: g += (Integer.lowestOneBit(seed) ^ a) + (Integer.highestOneBit(g) ^ h); break;
                case 3: g -= (seed | a) ^ a & 0xf8; break;
                default: g = (a | c) ^ a & 0x2bb;
            }

            // Reads as g += (h - seed) ^ (a + g).
            g += h - seed ^ a + g;
            state = a + a * g;

            sb.append(c);
            boolean gate = ((Integer.rotateLeft(g, 4) - h ^ state) & 1) == 0;
            if (gate) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Combines two ints. One of three formulas for a is chosen by ((k + z) * 807) & 3, offsets
     * from b and a are added to |p| and |q|, Euclid's algorithm runs on them, and the gcd is xored
     * with a, z and b.
     */
    public long hashPairD(int p, int q) {
        int k = p ^ q ^ seed;

        int r = Integer.bitCount(k) ^ 0x36c4822f;
        int y = 918848047 - (Integer.reverse(p) ^ 0x36c4822f);
        int z = r ^ y * p;

        int s = (k + z) * 807 & 3;
        // Selector 0 takes the first formula, 1 the second, and 2 or 3 the last, which reads y +
        // ((y >> (z & 31)) ^ (k - y)).
        int a = s == 0 ? y - (y + k) * 647 : s == 1 ? k * p : y + (y >> (z & 31) ^ k - y);

        int b = ((a | p) ^ a & 0x2a9) - (z - k);
        long x = Math.abs((long) p) + (b & 255) + 1L;
        long u = Math.abs((long) q) + (a & 255) + 1L;

        while (u != 0) {
            long w = x % u;
            x = u; u = w;
        }
        // Reads as x ^ ((rotl(a, 31) - z) ^ b).
        return x ^ (Integer.rotateLeft(a, 31) - z ^ b);
    }

    /**
     * Returns a new LinkedHashMap keyed by the prefix, the original key and a hex suffix, with
     * values passed through String.valueOf, following the iteration order of sink. The suffix
     * depends on all earlier entries. Later duplicates of a generated key overwrite earlier ones,
     * a null map gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixMapKeysB(Map<String, String> sink, String pre) {
        int t0 = seed;
        int z0 = 918847901;
        int i0 = Integer.bitCount(t0) ^ 0x36c4819d;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (sink == null) return out;
        String pre2 = pre == null ? "" : pre;

        for (Map.Entry<String, String> it : sink.entrySet()) {
            String key = String.valueOf(it.getKey());
            int k0 = key.hashCode();

            // t0 - (t0 + t0) is -t0.
            int w = t0 - ((t0 + t0));
            z0 = i0 - k0 - (z0 ^ Integer.bitCount(seed));
            for (int loops = 0; loops < 3; loops++) {
                // z0 is fixed here, so all three passes take the same branch. Three xors with seed
                // ^ z0 leave one net xor, and three negations leave w negated.
                if (z0 * seed >= z0) {
                    w ^= seed ^ z0;
                } else {
                    w -= w + w;
                }
            }

            int x = i0 ^ ((k0 | z0) ^ z0 & 0x1b6 ^ (i0 ^ z0));
            int u = x - seed * x;
            // w cancels, so t0 becomes z0.
            t0 = w + (z0 - w);
            i0 = u - (u >>> (t0 & 31));

            // Reads as (rotl(z0, 16) - i0) ^ t0; the suffix is 1 to 8 unpadded hex digits.
            out.put(pre2 + key + Integer.toHexString(Integer.rotateLeft(z0, 16) - i0 ^ t0), String.valueOf(it.getValue()));
        }

        return out;
    }

    /**
     * Builds a 15-bin histogram over up to 64 character positions. Each step adds a weight of 1 to
     * 4 to one bin, so the total lies between limit and 4 * limit. A null or empty text returns
     * fifteen zeros.
     */
    public int[] charBuckets15(String str) {
        int state = seed;
        int acc = 918847490;
        int base = Integer.bitCount(state) ^ 0x36C48002;
        String text = str != null ? str : "";
        int limit = Math.min(text.length(), 64);

        int[] res = new int[15];
        for (int i = 0; i < limit; ++i) {
            text.charAt(i);
            // base + (state - base) equals state.
            int t1 = base + (state - base);
            for (int k = 0; k < 3; k++) {
                // state is fixed during these passes, so all three take the same branch.
                if (state >> (state & 31) != state) {
                    t1 += state + state + (state >> (seed & 31));
                } else {
                    t1 = acc >> (t1 & 31);
                }
            }
            acc = acc - state - (t1 >>> (acc & 31));
            state -= t1 - acc;
            int m = t1 + (((seed | t1) ^ t1 & 0x2f1) - Integer.rotateRight(state, t1 & 31));
            base = m - (m >> (state & 31));

            // Clearing the sign bit keeps the index in 0 to 14, and (base & 3) + 1 gives the
            // weight.
            res[((Integer.rotateLeft(acc, 25) ^ state ^ base) & 0x7FFFFFFF) % 15] += (base & 3) + 1;
        }
        return res;
    }
}
