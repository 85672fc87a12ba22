/*
 * Deterministic integer bit mixing turns strings, byte arrays, ints, longs, doubles, int grids and
 * string maps into hashed text, byte streams, packed longs, buckets, counts, segments, sorted
 * codes or rewritten maps. Each method builds its own local state from the public field seed (and,
 * in some methods, an extra argument) and folds each input element into that state in order, so
 * later outputs depend on all earlier elements. Array and string inputs are cut to a fixed prefix
 * of 16, 32 or 64 elements, while the two map methods walk every entry. No method assigns seed, so
 * results depend only on the arguments and the seed current at call time. finalizeHash first
 * passes its argument through MixHasher3.mixIntRounds.
 */
package app.hash39;

import app.hash131.MixHasher3;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer5 {
    /**
     * Starting value for every method's local state; many methods also take seed & 0x1f as a shift
     * or rotate amount. Changing it changes every later result, and no method here writes it.
     */
    public int seed = 254321;
    public final long baseKey = 881791999L;

    /**
     * Emits one output char per input char, so the result is as long as the input up to 64 chars.
     * Each char changes mix, digest and state in turn, and the output char is drawn from all
     * three.
     */
    public String hashToText(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int digest = 881792378;
        int mix = bits ^ 0x348f157a;

        // A null input is treated as empty and yields "".
        String source = (input == null) ? "" : input;

        // Only the first 64 chars are read; longer input gives the same text as its 64-char
        // prefix.
        int limit = Math.min(source.length(), 64);
        StringBuilder out = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = source.charAt(i);

            mix ^= digest + mix - (c + state);

            // Runs exactly once with j = 1, so (j - 1) adds zero.
            for (int j = 1; j > 0; j--) {
                int t = digest - (mix >>> (seed & 0x1f));
                digest = t ^ (state ^ t) - (state - (j - 1));
            }

            // The low two bits of the product pick one of four updates, so decision is always
            // 0..3.
            int decision = (state + mix) * 305 & 3;
            if (decision == 0) {
                mix ^= Integer.bitCount(seed) ^ digest;
            } else if (decision == 1) {
                digest -= Integer.rotateLeft(digest, state & 0x1f);
            } else if (decision == 2) {
                state ^= digest * digest - (Integer.reverse(state) ^ state);
            } else {
                digest ^= state;
            }

            state = state + ((digest ^ mix) - ((mix | digest) ^ mix & 0x35c)) ^ (seed + digest) * 199;

            // printable ASCII 32..95
            char mapped = (char) (((Integer.rotateLeft(digest, 13) ^ state ^ mix) & 0x3f) + 32);
            out.append(mapped);
        }

        return out.toString();
    }

    /**
     * Returns one mixed byte per input byte, for at most 32 bytes, with tweak xored into seed so
     * the same data gives different bytes for different tweaks. A null array gives an empty array.
     */
    public byte[] mixBytes(byte[] input, int tweak) {
        int state = tweak ^ seed;
        int bits = Integer.bitCount(state);
        int counter = 881792658;
        int acc = bits ^ 0x348f1692;

        int limit = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[limit];

        for (int i = 0; i < limit; i++) {
            byte b = input[i];

            // Java binds + and - before ^, so this is acc ^ ((acc + b) - (reverseBytes(acc) ^
            // counter)); b is a signed byte in -128..127.
            int mixed = acc ^ acc + b - (Integer.reverseBytes(acc) ^ counter);

            int t = b & 0x1f;
            int next;
            // Compares the rotated state with the signed byte, so a negative byte such as -1 sends
            // most states to the first branch.
            if (Integer.rotateRight(state, t) <= b) {
                mixed -= (Integer.highestOneBit(mixed) ^ counter) + Integer.rotateRight(counter, seed & 0x1f);
                next = counter + (Integer.rotateLeft(mixed, mixed & 0x1f) - seed * state);
            } else {
                next = state << t ^ (Integer.lowestOneBit(state) ^ state);
            }

            // Shifting by mixed & 0x1f keeps the amount in 0..31.
            int folded = next - (mixed << (mixed & 0x1f));
            acc = mixed - (Integer.lowestOneBit(folded) ^ folded);
            counter = folded - (acc - b);

            // Two spin rounds with j = 2 then 1. Here & binds before ^, so each term reads (acc |
            // state) ^ (acc & 0x348).
            for (int j = 2; j > 0; j--) {
                int spin = acc + ((acc | state) ^ acc & 0x348);
                acc = spin ^ ((counter | spin) ^ counter & 0x13);
            }

            state -= (counter << (seed & 0x1f)) - ((counter | counter) ^ counter & 0x377);

            // Reads as (rotateLeft(counter, 30) - acc) ^ state; the cast on the next line keeps
            // only its low 8 bits.
            int finalByte = Integer.rotateLeft(counter, 30) - acc ^ state;
            out[i] = (byte) finalByte;
        }

        return out;
    }

    /**
     * Runs one round per array slot, up to 32, moving counter, t and state forward. It then packs
     * the final state into a long. A null or empty array gives the packing of the initial values.
     */
    public long hashLongs(long[] longs) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int counter = 881792529;
        int mix = bits ^ 0x348f1611;

        // A null array counts as zero elements.
        int n = longs == null ? 0 : Math.min(longs.length, 32);

        for (int idx = 0; idx < n; idx++) {
            long u = longs[idx];

            int r = mix & 0x1f;
            counter = (state >> r) + counter;
            int t = state - Integer.rotateLeft(mix, seed & 0x1f);

            int k = 3;
            do {
                // Parses as t += ((counter + counter) > k ? … : t >>> r). k counts 3, 2, 1, so the
                // body runs three times.
                t += counter + counter > k
                    ? (Integer.lowestOneBit(mix) ^ mix) + ((seed | t) ^ t & 0x273)
                    : t >>> r;
            } while (--k > 0);

            state = t + (Integer.rotateLeft(counter, seed & 0x1f) ^ (Integer.reverseBytes(seed) ^ mix));
        }

        // The high word is ((rotateLeft(counter, 8) - mix) ^ state) shifted up by 32. The low word
        // is counter masked to 32 unsigned bits, so counter = -1 gives 0xffffffff without sign
        // bits spilling into the high word.
        return (long) (Integer.rotateLeft(counter, 8) - mix ^ state) << 32 ^ counter & 0xffffffffL;
    }

    /**
     * Spreads up to 32 ints over buckets 0..14. It keys a LinkedHashMap, so buckets appear in the
     * order they are first hit. Each list holds v ^ mix, not v, so recovering v needs the mix of
     * that step. A null array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int digest = 881792384;
        int mix = swapped ^ 0x348f1580;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> result = new LinkedHashMap<>();
        for (int i = 0; i < limit; i++) {
            int v = values[i];

            // state - state is zero and - binds before &, so this test holds on every pass and
            // digest is updated each time.
            if ((state - state & 3) == 0) {
                digest -= (state + digest) * 255 + seed * digest;
            }

            int sq = digest * digest;
            mix = mix & 4 ^ (mix | sq) ^ (Integer.reverse(mix) ^ sq);
            // & binds before ^, so the left side is (digest | 1) ^ (digest & 0x334).
            if (((digest | 1) ^ digest & 0x334) > mix) {
                mix = (digest | digest) ^ digest & 0x162 ^ sq * v;
            } else {
                digest -= Integer.rotateLeft(mix, mix & 0x1f);
            }
            state = sq + sq;

            // Masking with 0x7fffffff clears the sign so % 15 is never negative; for example -1
            // becomes 2147483647, which is 7 mod 15.
            int bucket = ((Integer.rotateLeft(digest, 6) + mix ^ state) & 0x7fffffff) % 15; // range 0..14
            // Each bucket's list is created the first time that bucket is chosen and reused after
            // that.
            List<Integer> list = result.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                result.put(bucket, list);
            }
            int token = v ^ mix;
            list.add(token);
        }

        return result;
    }

    /**
     * Produces min(64, max(0, count)) longs, so a zero or negative count gives an empty list.
     * count is folded into the start state, so lists of different lengths differ from their first
     * element.
     */
    public List<Long> generateLongs(int count) {
        int swapped = Integer.reverseBytes(seed ^ count);
        int digest = 881792012;
        int state = swapped ^ 0x348f140c;

        List<Long> out = new ArrayList<Long>();

        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            // At i = 0 the product state * i is zero, so noise equals state on the first pass.
            int noise = state ^ state * i;
            int h = Integer.rotateRight(noise, seed & 0x1f);
            // digest ^ digest is zero, so t is digest + (bitCount(noise) ^ h).
            int t = digest + (Integer.bitCount(noise) ^ h ^ (digest ^ digest));
            digest = t + noise * t;
            state = noise + (h + noise) * 123;

            // Three rounds feed state and digest into h without changing them.
            for (int j = 0; j < 3; j++) {
                h += (state + h) * 891 - ((seed | digest) ^ digest & 0x2eb);
            }

            // The high word is h ^ (rotateLeft(digest, 11) - state). The next line fills the low
            // word with digest as an unsigned 32-bit value.
            long packed = (long) (h ^ Integer.rotateLeft(digest, 11) - state) << 32;
            packed = packed ^ digest & 0xffffffffL;
            out.add(packed);
        }

        return out;
    }

    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverse(x) ^ 0x348f175a;
        // & binds before ^, so the subtracted term is (seed | x) ^ (x & 0x280).
        int z = x - ((seed | x) ^ x & 0x280);
        int r = Integer.reverse(z) ^ z;
        int w = 881792858 - (r + (z ^ seed));
        int v = z ^ y - z + (z + w) * 9;

        // The product wraps on overflow, so its sign can flip, and this comparison does not follow
        // the size of v.
        if ((v + v) * 599 < a) {
            // (y | y) is y, and y ^ (y & 0x27a) is y with the 0x27a bits cleared.
            v += (y | y) ^ y & 0x27a;
            w *= v;
        } else {
            y += seed + v;
        }

        int tmp = w + (((w | y) ^ w & 0x309) - (v - y));
        // Rotates the combined value left 27, then computes (rotated - y) ^ v.
        return Integer.rotateLeft((v | y) ^ v & 0x360 ^ (v ^ tmp) ^ tmp, 27) - y ^ v;
    }

    /**
     * Mixes p, q and seed into one int, using p alone for the shift in the loop and the term in
     * branch 1.
     */
    public int mixPairAlt(int p, int q) {
        int x = q ^ p ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x348f15fe;
        // Parses as y ^ (((0x348f15fe | y) ^ 0xb0) + (y >> 30)); y >> 30 is an arithmetic shift
        // and lies in -2..1.
        int mw = y ^ ((0x348f15fe | y) ^ 0xb0) + (y >> 30);
        int vv = mw;

        for (int k = 0; k < 2; k++) {
            // Shifts bind before ^, so the inner term is (mw - vv) ^ (x >>> (p & 0x1f)). Two
            // rounds run, subtracting x and then x + 1.
            vv = vv - (mw - vv ^ x >>> (p & 0x1f)) - (x + k);
        }

        int shift = mw & 0x1f;
        // Reads as (vv >>> shift) & 3, so sel is 0..3.
        int sel = vv >>> shift & 3;
        if (sel == 0) {
            x = mw ^ vv ^ Integer.rotateRight(vv, shift);
        } else if (sel == 1) {
            vv -= (seed ^ vv) + (p + mw);
        } else if (sel == 2) {
            mw += p * vv ^ (Integer.highestOneBit(x) ^ mw);
        } else {
            // Only sel == 3 reaches this branch, so the second arm of the conditional is the one
            // taken.
            vv -= sel != 3 ? vv + x - ((vv | x) ^ vv & 0x6d) : (Integer.bitCount(seed) ^ x) + (mw + vv);
        }

        int res = x - (vv * mw - (x ^ mw));
        return Integer.rotateLeft(mw, 3) - vv ^ res;
    }

    /**
     * Scales each of up to 32 doubles by a factor in 1..128, then divides by |mix| + 1. Zero stays
     * zero with its sign, NaN stays NaN and infinities keep their sign. The input's low 32 raw
     * bits feed the state, so equal values scale alike only when the state also matches.
     */
    public double[] scaleDoubles(double[] values) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int digest = 881792852;
        int mix = bits ^ 0x348f1754;

        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int idx = 0; idx < n; idx++) {
            // Casting the raw bits to int keeps the low 32 bits; for 1.0 (0x3FF0000000000000) they
            // are all zero.
            int low = (int) Double.doubleToLongBits(values[idx]);
            int shift = digest & 0x1f;
            int h = mix - ((state << shift) - (mix + low));
            state += (state ^ digest) + (Integer.reverseBytes(h) ^ state);
            mix = h ^ (Integer.reverseBytes(seed) ^ h) - (digest - low);

            if (digest + low < state) {
                Integer.rotateRight(mix, low & 0x1f);
                digest = (mix | state) ^ mix & 0x2a4;
            } else {
                // >> binds before ^, so this adds (digest >> (state & 0x1f)) ^ (digest >> shift).
                digest += digest >> (state & 0x1f) ^ digest >> shift;
            }

            // The masked term plus 1.0 lies in 1..128. Casting mix to double before abs keeps
            // Integer.MIN_VALUE positive, so the divisor is always at least 1.
            out[idx] = values[idx] * (((Integer.rotateLeft(digest, 27) - mix ^ state) & 0x7f) + 1.0)
                / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Mixes one int with seed through three rotate rounds, a multiply step and two more state
     * rounds.
     */
    public int mixInt(int x) {
        int t = x ^ seed;
        int state = Integer.bitCount(t) ^ 0x348f158c;

        int rounds = 3;
        do {
            state -= state ^ 0x348f158c ^ Integer.rotateRight(state, t & 0x1f);
            // t ^ t is zero, so each round replaces t with rotateLeft(state, state & 0x1f). The
            // earlier t affects only the rotate amount on the line above.
            t = t ^ t ^ Integer.rotateLeft(state, state & 0x1f);
        } while (--rounds > 0);

        // Reads as 0x348f158c ^ ((881792396 + t) * 739), with the product wrapping at 32 bits.
        int u = 0x348f158c ^ (881792396 + t) * 739;
        int r = t - (t + t ^ seed + u);

        // Two rounds of state -= (state + u) * 207, both wrapping.
        for (int i = 0; i < 2; i++) {
            state -= (state + u) * 207;
        }

        return r ^ Integer.rotateLeft(u, 26) - (state - ((u ^ seed) + (r - seed)));
    }

    /**
     * Returns min(64, max(0, n)) longs from x, y, r and v. x, y and r carry across iterations,
     * while v is rebuilt each pass. n also seeds x, so different counts give different sequences.
     */
    public List<Long> generateLongsAlt(int n) {
        int x = seed ^ n;
        int reversed = Integer.reverse(x);
        int r = 881792706;
        int y = reversed ^ 0x348f16c2;

        List<Long> out = new ArrayList<Long>();

        int limit = Math.min(64, Math.max(0, n));
        for (int i = 0; i < limit; i++) {
            int t = r ^ x * r;
            int v = t - (x ^ t);
            y += (Integer.highestOneBit(x) ^ v) - ((v | y) ^ v & 0x36c);

            int k = 2;
            do {
                // Comparison with wraparound: for a positive seed this holds only when seed + x
                // overflows past Integer.MAX_VALUE.
                if (seed + x <= x) {
                    x -= (x | v) ^ x & 0x13d;
                } else {
                    y += v + y;
                }
            } while (--k > 0);

            Integer.rotateLeft(v, v & 0x1f);
            // Three right shifts by y & 0x1f are subtracted from v; when y & 0x1f is 0 the first
            // one sets v to zero.
            for (int j = 0; j < 3; j++) {
                v -= v >>> (y & 0x1f);
            }

            // Parses as v ^ ((y + x) - y * v).
            r = v ^ y + x - y * v;

            // The high word is (rotateLeft(r, 5) + y) ^ x and the low word is r as an unsigned
            // 32-bit value.
            long res = (long) (Integer.rotateLeft(r, 5) + y ^ x) << 32 ^ r & 0xffffffffL;
            out.add(res);
        }

        return out;
    }

    /**
     * Derives two positive longs from |a| and |b| plus a state-dependent byte and 1. It runs
     * Euclid's algorithm on them and returns their gcd xored with mixing terms.
     */
    public long mixGcd(int a, int b) {
        int x = a ^ b ^ seed;
        int t = Integer.reverse(x) ^ 0x348f155a;
        // Both products wrap at 32 bits, and & binds before ^ inside the parentheses.
        int z = (t ^ ((t | a) ^ t & 0x304 ^ t - seed)) * a - x * x;

        for (int i = 0; i < 3; i++) {
            int w = x - (Integer.rotateRight(z, a & 0x1f) + (seed + 881792346) * 951);
            x = 881792346 - w + ((0x348f155a | w) ^ 0x52);
        }

        int r;
        // An unsigned shift of the positive constant is below 25 only when z & 0x1f is 26 or more;
        // for example 881792346 >>> 26 is 13, while >>> 25 is 26.
        if (881792346 >>> (z & 0x1f) < 25) {
            r = (seed ^ x) - (x + 881792346) * 787 ^ x + x;
        } else {
            r = Integer.reverse(z) ^ 0x348f155a;
        }

        int d = x - (r + x);
        int e = 0x348f155a ^ Integer.rotateLeft(881792346, a & 0x1f);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // byte and 1 makes p and q at least 1, so the first % never divides by zero.
        long p = Math.abs((long) a) + (d & 0xff) + 1L;
        long q = Math.abs((long) b) + (e & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = p;
            p = q;
            if (p == 0L) {
                // The int mixing term widens to long with sign extension before the xor, so a
                // negative term flips the gcd's high bits.
                return prev ^ (d ^ Integer.rotateLeft(e, 18) ^ r);
            }
            // Example with p = 12 and q = 18: the pairs go (18, 12), (12, 6), (6, 0), and the loop
            // returns 6 ^ (…).
            q = prev % p;
        }
    }

    /**
     * Walks up to 32 elements and computes a code per element from k, t and the element. It
     * returns the index of the last element whose code equals probe, or -1 if none does or the
     * array is null or empty. k and t carry over, so each code depends on all earlier elements.
     */
    public int findMatchIndex(int[] haystack, int probe) {
        int k = seed ^ probe;
        int t = 0x348f1655 ^ Integer.reverse(k);

        int limit = (haystack == null) ? 0 : Math.min(haystack.length, 32);
        int found = -1;

        for (int idx = 0; idx < limit; idx++) {
            int token = haystack[idx];

            int rounds = 4;
            do {
                // t + (k - t) is k even with wraparound, so this sets t to k.
                t += k - t;
                k += (t + seed) * 121 + seed * k;
            } while (--rounds > 0);

            int mix = Integer.bitCount(token) ^ t;
            int v = k + (seed + t ^ k + t) + (mix >>> (t & 0x1f));

            // Runs once with j = 1.
            for (int j = 1; j > 0; j--) {
                if ((mix + t) * 551 <= mix) {
                    t = v << (seed & 0x1f);
                } else {
                    mix -= (t >> (t & 0x1f)) + ((t | mix) ^ t & 0x168);
                }
            }

            k = v ^ (token ^ t);
            int out = Integer.rotateLeft(mix, 9) + t ^ k;
            // found is overwritten on each match, so a later match replaces an earlier one.
            if (out == probe) {
                found = idx;
            }
        }

        return found;
    }

    /**
     * Splits the first 64 chars into consecutive non-empty segments that join back to that prefix.
     * A cut is made after a char whenever bit 2 of the mixed value is zero. A null or empty input
     * gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 881792293;
        int mix = bits ^ 0x348f1525;

        String s = (input == null) ? "" : input;
        int limit = Math.min(s.length(), 64);

        List<String> segments = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            // c widens to int, so Integer.reverse moves its 16 bits into the top half.
            int r = acc + ((acc ^ state) - (Integer.reverse(c) ^ state));
            state ^= state + r;
            int w = r - (Integer.reverse(seed) ^ state ^ state * r) - ((state << (state & 0x1f)) + (state - c));
            int u = mix + ((w >> (c & 0x1f)) + Integer.rotateRight(mix, seed & 0x1f));
            mix = u - (Integer.highestOneBit(w) ^ u);
            acc = w - (state + c);

            // Three passes, each choosing between two state updates by comparing acc ^ mix with
            // state.
            for (int loops = 0; loops < 3; loops++) {
                if ((acc ^ mix) >= state) {
                    state -= mix + state;
                } else {
                    state = mix - acc;
                }
            }

            cur.append(c);

            if (((Integer.rotateLeft(acc, 11) ^ state ^ mix) & 4) == 0) {
                segments.add(cur.toString());
                cur.setLength(0);
            }
        }

        // Chars after the last cut form a final segment, so no input char is dropped.
        if (cur.length() > 0) {
            segments.add(cur.toString());
        }

        return segments;
    }

    /**
     * Computes a packed long per element and stores the running total, so out[i] is the sum of the
     * first i + 1 packed values, wrapping on long overflow. A null array gives an empty array.
     */
    public long[] cumulativeLongs(int[] src) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int acc = 881792054;
        int mix = bits ^ 0x348f1436;

        int size = (src == null) ? 0 : Math.min(src.length, 32);
        long[] out = new long[size];
        long sum = 0L;

        for (int idx = 0; idx < size; idx++) {
            int x = src[idx];

            int r;
            if (Integer.rotateLeft(state, state & 0x1f) > acc) {
                // mix - mix is zero, so acc is unchanged here.
                acc -= mix - mix;
                r = mix - (acc + x);
            } else {
                r = mix + (state + acc - ((seed | acc) ^ acc & 0xbb));
            }
            // acc ^ (x ^ acc) is x, so t is the lowest set bit of state, or 0 when state is 0.
            int t = acc ^ (Integer.lowestOneBit(state) ^ acc);

            // Runs once with loops = 1.
            for (int loops = 1; loops > 0; loops--) {
                if (t + t != r) {
                    state ^= (Integer.reverse(r) ^ r) + (state ^ r);
                } else {
                    t = (t ^ seed) - Integer.rotateRight(state, seed & 0x1f);
                }
            }

            mix = r + ((r + x) * 651 + (state << (t & 0x1f)));
            acc = state - x - (Integer.bitCount(t) ^ state);
            // The packed value has (rotateLeft(acc, 30) ^ state ^ mix) in the high word and acc as
            // unsigned 32 bits in the low word.
            sum += (long) (Integer.rotateLeft(acc, 30) ^ state ^ mix) << 32 ^ acc & 0xffffffffL;
            out[idx] = sum;
        }

        return out;
    }

    /**
     * Counts chars into nine buckets. Each char adds 1..4 to one bucket, so for n chars (n at most
     * 64) the counts sum to between n and 4n. A null string gives nine zeros.
     */
    public int[] charBuckets(String str) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int agg = 881792416;
        int mix = swapped ^ 0x348f15a0;

        String text = (str == null) ? "" : str;
        int limit = Math.min(text.length(), 64);
        int[] counts = new int[9];

        for (int i = 0; i < limit; i++) {
            char c = text.charAt(i);

            // state - (state - agg) is agg even with wraparound, so r equals agg.
            int r = state - (state - agg);
            int t = agg + (mix >> (seed & 0x1f) ^ Integer.rotateLeft(mix, r & 0x1f));
            mix -= r * r;

            // method is 0..3, and values 2 and 3 both take the last branch.
            int method = (t ^ c) & 3;
            if (method == 0) {
                t ^= (t + r) * 853;
            } else if (method == 1) {
                mix = (t + c) * 671 ^ t * t;
            } else {
                t -= seed;
            }

            agg = t - c + (t >> (mix & 0x1f));
            state = r + (Integer.reverseBytes(r) ^ mix);

            // Clearing the sign bit before % 9 keeps the bucket non-negative.
            int bucket = ((Integer.rotateLeft(agg, 18) - mix ^ state) & 0x7fffffff) % 9; // range 0..8
            counts[bucket] += (mix & 3) + 1;
        }

        return counts;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 over |mix| + 1, as scaleDoubles does, but with
     * its own state updates. Zero, NaN and infinities keep their kind and sign.
     */
    public double[] transformDoubles(double[] arr) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int agg = 881792134;
        int mix = swapped ^ 0x348f1486;

        int size = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[size];

        for (int idx = 0; idx < size; idx++) {
            int low = (int) Double.doubleToLongBits(arr[idx]);
            // & binds before ^, so this is mix ^ ((state | seed) ^ (state & 7)).
            int h32 = mix ^ ((state | seed) ^ state & 7);
            mix = h32 + (state - h32 ^ agg + state);
            agg -= state + seed + Integer.rotateLeft(agg, seed & 0x1f);
            Integer.reverseBytes(mix);
            Integer.rotateLeft(agg, seed & 0x1f);

            // Three rounds add seed * mix each time, so state grows by 3 * seed * mix modulo 2^32.
            for (int j = 0; j < 3; j++) {
                state += seed * mix;
            }

            int prod = agg * state;
            // Compares the wrapped product with the signed low 32 bits of the input's raw bits.
            if (prod >= low) {
                mix ^= (agg >>> (seed & 0x1f)) + (state - low);
                agg -= seed + state - (state + agg) * 619;
            } else {
                state ^= (state ^ mix) - prod;
            }

            out[idx] = arr[idx] * (((Integer.rotateLeft(agg, 28) - mix ^ state) & 0x7f) + 1.0)
                / (Math.abs((double) mix) + 1.0);
        }

        return out;
    }

    /**
     * Copies every entry of source into a new LinkedHashMap with no size cap. Each key becomes
     * prefix + key + a hex mix code, and each value passes through String.valueOf. The copy
     * follows source's iteration order. A null source gives an empty map; a null prefix counts as
     * "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> source, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int agg = 881792235;
        int mix = bits ^ 0x348f14eb;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (source == null) {
            return out;
        }
        String pfx = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : source.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key is hashed and prefixed
            // like that text.
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();
            int t = state ^ (mix + state) * 601 - state * hc;
            int r = t - (Integer.rotateLeft(t, mix & 0x1f) - (mix >> (agg & 0x1f)));
            agg ^= ((mix | mix) ^ mix & 0x67) - ((seed | mix) ^ mix & 0x98);

            // Only when reverse(hc) ^ mix is exactly 10 is agg reset. Otherwise r takes another
            // xor.
            if ((Integer.reverse(hc) ^ mix) == 10) {
                agg = mix - hc;
            } else {
                r ^= (agg | mix) ^ agg & 0x386;
            }

            state = r ^ (mix + hc) * 55 + (r - hc);

            // Integer.toHexString prints the unsigned value in lowercase without leading zeros, so
            // 255 gives "ff" and -1 gives "ffffffff". If two built keys coincide, the later entry
            // replaces the earlier one.
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(agg, 14) + mix ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Counts the first 64 chars into three buckets. Each char adds 1..4 to one bucket chosen from
     * the mixed state. A null string gives three zeros.
     */
    public int[] histogramThree(String text) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int agg = 881792385;
        int mix = reversed ^ 0x348f1581;

        String str = (text == null) ? "" : text;
        int limit = Math.min(str.length(), 64);
        int[] buckets = new int[3];

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            int t = mix + ((mix << (seed & 0x1f)) + (state + c) * 231);
            state ^= agg - c;
            mix = t ^ (Integer.lowestOneBit(t) ^ state ^ ((agg | agg) ^ agg & 0x3e5));

            int r = agg - (seed ^ mix);
            // Four passes. Each either lowers r or reshuffles state, depending on how the shifted
            // mix compares with r.
            for (int j = 0; j < 4; j++) {
                if (mix << (mix & 0x1f) <= r) {
                    r -= (seed | mix) ^ mix & 0x287;
                } else {
                    state ^= seed * mix ^ mix * state;
                }
            }

            // Parses as r ^ (r + state + (state + mix) * 51).
            agg = r ^ r + state + (state + mix) * 51;

            int b = ((Integer.rotateLeft(agg, 2) + mix ^ state) & 0x7fffffff) % 3; // 0..2
            buckets[b] += (mix & 3) + 1;
        }

        return buckets;
    }

    /**
     * Walks up to 32 elements, deriving a code from x, digest, state and the element. It returns
     * the last index whose code equals target, or -1. x, digest and state carry over, so each code
     * depends on the elements before it.
     */
    public int findKeyIndex(int[] arr, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverse(x);
        int digest = 881792946;
        int state = reversed ^ 0x348f17b2;

        int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundIdx = -1;

        for (int idx = 0; idx < limit; idx++) {
            int it = arr[idx];

            int v = x + (x ^ digest ^ state * state);
            // A square is 0 or 1 modulo 4, even with wraparound, so sel is only 0 or 1; for
            // example 3 * 3 = 9 gives 1 and 6 * 6 = 36 gives 0.
            int sel = v * v & 3;
            if (sel == 0) {
                v = (v ^ state) + (digest >> (state & 0x1f));
            } else if (sel == 1) {
                digest -= (seed ^ v) + (digest << (digest & 0x1f));
            } else if (sel == 2) {
                digest ^= Integer.bitCount(it) ^ digest;
            } else if (sel == 3) {
                digest = v + it;
            } else {
                v = (v ^ state) + (state + digest);
            }

            // Four taps are taken after x and state are updated. Each tap then sets a rotate
            // amount for digest on the loop below.
            int[] taps = new int[4];
            int w = v + digest * state;
            x = w ^ (Integer.highestOneBit(w) ^ digest) + (state << (seed & 0x1f));
            state -= Integer.rotateLeft(state, digest & 0x1f);
            taps[0] = (seed + state) * 965;
            taps[1] = state - it;
            taps[2] = (digest | state) ^ digest & 0x1e5;
            taps[3] = Integer.rotateRight(x, it & 0x1f);

            for (int j = 0; j < 4; j++) {
                state ^= Integer.rotateRight(digest, taps[j] & 0x1f);
            }

            int out = Integer.rotateLeft(digest, 30) ^ x ^ state;
            if (out == target) {
                foundIdx = idx;
            }
        }

        return foundIdx;
    }

    /**
     * Derives one code per input value for up to 32 values and returns those codes sorted. The
     * result holds the codes, not the inputs, and a null array gives an empty array.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int agg = 881792235;
        int mix = reversed ^ 0x348f14eb;

        int size = (values == null) ? 0 : Math.min(values.length, 32);
        int[] copy = new int[size];

        for (int i = 0; i < size; i++) {
            int v = values[i];

            // Both taps are fixed before the loop, so changes to mix inside it do not reach
            // taps[1].
            int[] taps = {state * agg, (mix + mix) * 439};
            for (int j = 0; j < 2; j++) {
                mix -= (Integer.highestOneBit(taps[j]) ^ state) - ((agg | mix) ^ agg & 0x255);
            }

            int t = mix - (agg + agg);
            mix = t ^ t * agg + (t >> (v & 0x1f));
            agg ^= state - agg;
            state += v + state - ((agg | state) ^ agg & 0x10c);

            // Reads as (rotateLeft(agg, 16) - mix) ^ state.
            copy[i] = Integer.rotateLeft(agg, 16) - mix ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < size; i++) {
            // m tracks the extreme value in copy[i..]. Strict comparison keeps the first of equal
            // values, and when m stays i the swap leaves copy[i] as it is.
            int m = i;
            for (int k = i + 1; k < size; k++) {
                if (descending) {
                    if (copy[k] > copy[m]) {
                        m = k;
                    }
                } else {
                    if (copy[k] < copy[m]) {
                        m = k;
                    }
                }
            }
            int tmp = copy[i];
            copy[i] = copy[m];
            copy[m] = tmp;
        }

        return copy;
    }

    /**
     * Returns one mixed byte per input byte for at most 32 bytes, with secret xored into seed as
     * the key. A null array gives an empty array.
     */
    public byte[] mixBytesAlt(byte[] data, int secret) {
        int k = secret ^ seed;
        int reversed = Integer.reverse(k);
        int r = 881792173;
        int acc = reversed ^ 0x348f14ad;

        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            byte b = data[idx];

            int t = r + ((acc | r) ^ acc & 0x10d);
            Integer.rotateRight(k, b & 0x1f);
            // acc and k do not change inside this loop, so t ends as (acc + k) * 903 and the value
            // from the line above is replaced.
            for (int j = 0; j < 4; j++) {
                t = (acc + k) * 903;
            }

            int u = (Integer.reverseBytes(t) ^ acc) + Integer.rotateRight(t, t & 0x1f);
            // Parses as k ^ b ^ (k - acc), with b sign-extended to int.
            k = k ^ b ^ k - acc;
            r = u - (k + k ^ k - u);

            // Holds exactly when k is 0 or negative; for example k = -4 gives 0x7ffffffe >= -4,
            // while k = 6 gives 3 >= 6, which is false.
            if (k >>> 1 >= k) {
                r += seed + k;
            } else {
                acc ^= r >> (k & 0x1f);
            }
            acc -= acc >> (seed & 0x1f);

            // Only the low 8 bits of (rotateLeft(r, 6) + acc) ^ k are kept.
            out[idx] = (byte) (Integer.rotateLeft(r, 6) + acc ^ k);
        }

        return out;
    }

    /**
     * Splits the first 64 chars into consecutive segments that join back to that prefix. A cut
     * falls after a char when the low three bits of the mixed value are zero. The segments come
     * back as an array, which is empty for null or "".
     */
    public String[] splitStrings(String src) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int agg = 881792737;
        int mix = swapped ^ 0x348f16e1;

        String str = (src == null) ? "" : src;
        int limit = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            int[] taps = new int[4];
            agg = Integer.reverseBytes(agg) ^ mix;
            mix ^= mix * state;
            // state ^ state is zero, so twice is zero too, and the loop below adds each tap to
            // mix.
            int zero = state ^ state;
            int twice = zero + zero;
            taps[0] = (agg + mix) * 425;
            taps[1] = (agg | mix) ^ agg & 0x266;
            taps[2] = (agg + agg) * 941;
            taps[3] = Integer.lowestOneBit(agg) ^ mix;

            for (int j = 0; j < 4; j++) {
                mix -= twice - taps[j];
            }

            state = twice + ((mix | seed) ^ mix & 0x39e) + Integer.rotateRight(mix, seed & 0x1f);

            cur.append(c);

            if (((Integer.rotateLeft(agg, 23) - mix ^ state) & 7) == 0) {
                parts.add(cur.toString());
                cur.setLength(0);
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        // Passing a right-sized array makes toArray fill and return it.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Copies every entry into a new LinkedHashMap. It rewrites the keys as tag + key + a hex mix
     * code and passes each value through String.valueOf. This matches prefixMapKeys with different
     * mixing, and a null src gives an empty map.
     */
    public Map<String, String> prefixMapValues(Map<String, String> src, String tag) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int agg = 881792694;
        int mix = reversed ^ 0x348f16b6;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (src == null) {
            return out;
        }
        String pfx = (tag == null) ? "" : tag;

        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hc = key.hashCode();

            int v;
            // The branch compares the rotated agg with state as signed ints.
            if (Integer.rotateRight(agg, seed & 0x1f) < state) {
                state = (state + seed) * 523;
                v = agg ^ (Integer.lowestOneBit(hc) ^ state) + (agg ^ state);
            } else {
                v = agg - (mix + state + hc * agg);
            }

            int r = Integer.reverse(v) ^ mix;
            int t = state ^ r + (mix ^ seed);
            mix -= (t | seed) ^ t & 0x30b;
            state = t + (((v | mix) ^ v & 0x292) + ((mix | seed) ^ mix & 0x76));

            // sel is 0..3, and values 2 and 3 both take the last branch.
            int sel = (Integer.reverseBytes(seed) ^ state) & 3;
            if (sel == 0) {
                // mix ^ mix is zero, so this leaves state unchanged.
                state += mix ^ mix;
            } else if (sel == 1) {
                v -= (seed + mix) * 979 ^ state + mix;
            } else {
                state -= (v << (seed & 0x1f)) - ((seed | v) ^ v & 0x1cc);
            }

            int w = v ^ Integer.rotateRight(mix, v & 0x1f);
            agg = w ^ state - w;

            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(agg, 9) + mix ^ state), String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, each packing a rotated mix in the high word and w in
     * the low word. x carries across iterations, and count is folded into its start.
     */
    public List<Long> generateLongsBeta(int count) {
        int x = seed ^ count;
        int y = 0x348f147e ^ Integer.reverse(x);

        List<Long> out = new ArrayList<Long>();

        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            for (int k = 0; k < 3; k++) {
                // y ^ (y ^ y) is y, so each of the three passes leaves y unchanged.
                y ^= y ^ y;
            }
            int t = y ^ Integer.rotateRight(y, i & 0x1f);
            // Reads as ((t + t) * 583) ^ (t >>> (t & 0x1f)).
            int u = (t + t) * 583 ^ t >>> (t & 0x1f);
            y = t + (t - i + (Integer.reverseBytes(i) ^ t));

            int w = u & 0x339 ^ (u | i);

            // Four rounds in which w and x feed each other through wrapping multiplies.
            int n = 4;
            do {
                w ^= x * w;
                x = x * w - (x << (y & 0x1f));
            } while (--n > 0);

            // w - w is zero, so this adds (y | x) ^ (y & 0x3a3) to x.
            x -= w - w - ((y | x) ^ y & 0x3a3);

            long hi = (long) (Integer.rotateLeft(w, 15) - y ^ x) << 32;
            long lo = w & 0xffffffffL;
            out.add(hi ^ lo);
        }

        return out;
    }

    /**
     * Mixes one int with seed through a single conditional step, a selector-driven update and a
     * final rotate.
     */
    public int mixSeed(int value) {
        int x = seed ^ value;
        int swapped = Integer.reverseBytes(x);
        int r = 881792246;
        int t = swapped ^ 0x348f14f6;

        for (int i = 1; i > 0; i--) {
            // The loop runs once with i = 1, so the test is swapped < 0. reverseBytes moves x's
            // low byte to the top, so this depends on bit 7 of x.
            if (swapped < i - 1) {
                x = seed * 881792246;
            } else {
                x -= Integer.rotateLeft(x, x & 0x1f) - (t - seed);
            }
        }

        int shift = x & 0x1f;
        int u = t + ((t + 881792246) * 445 + (881792246 >>> shift)) - (881792246 + value) * 631;

        // Reads as (u >>> (u & 0x1f)) & 3, so k is 0..3.
        int k = u >>> (u & 0x1f) & 3;
        if (k == 0) {
            r = 881792246 + (x ^ u);
        } else if (k == 1) {
            u += seed * 881792246;
        } else if (k == 2) {
            x = 1552637028;
            x -= Integer.rotateLeft(u, shift);
        } else if (k == 3) {
            u += Integer.rotateLeft(881792246, value & 0x1f) + (x ^ value);
        } else {
            x -= (Integer.bitCount(value) ^ 0x348f14f6) - (x - value);
        }

        int rot = Integer.rotateRight(x, u & 0x1f);
        int w = u - (Integer.bitCount(value) ^ rot);
        // Parses as (rotateLeft(r - (u ^ value ^ (u + value)), 13) - w) ^ rot.
        return Integer.rotateLeft(r - (u ^ value ^ u + value), 13) - w ^ rot;
    }

    /**
     * Runs value through a fresh MixHasher3 and then mixes the result with seed. The hashed value
     * also supplies the final shift amount.
     */
    public int finalizeHash(int value) {
        int hashed = new MixHasher3().mixIntRounds(value);
        int agg = seed ^ hashed;
        int bits = Integer.bitCount(agg);
        int r = 881792204;
        int y = bits ^ 0x348f14cc;

        // 881792204 is a multiple of 4, so the product's low two bits are always zero and the mask
        // == 0 branch is taken.
        int mask = 881792204 * y & 3;
        if (mask == 0) {
            agg += agg + y + ((seed | agg) ^ agg & 0xe4);
        } else if (mask == 1) {
            y *= agg;
        } else if (mask == 2) {
            agg = Integer.rotateRight(y, agg & 0x1f);
        } else if (mask == 3) {
            agg -= Integer.lowestOneBit(881792204) ^ 0x348f14cc;
        } else {
            r = 0x348f14cc ^ (y + agg) * 423;
        }

        for (int i = 0; i < 3; i++) {
            y -= (y | r) ^ y & 0x141;
        }

        int t = agg + (agg - hashed);
        int u = y ^ t - y - ((t | r) ^ t & 0x3b1);
        int w = r + (t - t ^ t - seed);
        int shift = hashed & 0x1f;
        // + binds before << and << before ^, so this is ((u + (…)) << shift) ^ (t ^ rotateLeft(w,
        // 28)), and the low shift bits of the sum are dropped.
        return u + (Integer.rotateRight(t, shift) ^ (Integer.reverse(u) ^ w)) << shift ^ (t ^ Integer.rotateLeft(w, 28));
    }

    /**
     * Splits the first 64 chars into consecutive segments that join back to that prefix. A cut
     * falls after a char when the low two bits of the mixed value are zero. A null input gives an
     * empty list.
     */
    public List<String> splitWords(String input) {
        int state = seed;
        int agg = 0x348f15a4 ^ Integer.reverseBytes(state);

        String str = (input == null) ? "" : input;
        int limit = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            Integer.bitCount(agg);
            // All four passes write the same value, bitCount(state) ^ state.
            for (int j = 0; j < 4; j++) {
                agg = Integer.bitCount(state) ^ state;
            }

            int r = state + seed ^ agg >>> (state & 0x1f);
            agg = (agg ^ state) + (r - seed);
            // state ^ state is zero, so state is 0 from the second char on.
            state ^= state;

            buf.append(c);
            if (((Integer.rotateLeft(r - ((state + c) * 521 ^ agg + state), 1) + agg ^ state) & 3) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out;
    }

    /**
     * Returns one mixed byte per input byte for at most 32 bytes, using key xored with seed. A
     * null array gives an empty array.
     */
    public byte[] mixBytesSeeded(byte[] data, int key) {
        int x = key ^ seed;
        int swapped = Integer.reverseBytes(x);
        int r = 881792761;
        int acc = swapped ^ 0x348f16f9;

        int limit = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[limit];

        for (int idx = 0; idx < limit; idx++) {
            byte b = data[idx];

            int[] taps = new int[2];
            int t = acc + (Integer.highestOneBit(seed) ^ acc);
            taps[0] = x * x;
            taps[1] = t >>> (seed & 0x1f);

            for (int j = 0; j < 2; j++) {
                // Two rounds fold first x * x and then t >>> (seed & 0x1f) into r through bit
                // reversals.
                r ^= (Integer.reverse(seed) ^ t) - (Integer.reverse(taps[j]) ^ r);
            }

            x ^= Integer.rotateLeft(t, seed & 0x1f);
            // b is sign-extended; b & 0x1f picks the rotate amount, and & binds before ^ in the
            // last term.
            acc = t + (Integer.rotateRight(r, b & 0x1f) + ((b | t) ^ t & 0x35a));
            r ^= Integer.rotateLeft(acc, r & 0x1f);

            out[idx] = (byte) (Integer.rotateLeft(r, 15) + acc ^ x);
        }

        return out;
    }

    /**
     * Stores a running sum for up to 32 slots, so out[i] is the sum of the first i + 1 packed
     * steps, wrapping on long overflow. x and y carry across steps. A null array gives an empty
     * array.
     */
    public long[] cumulativeHashes(int[] values) {
        int x = seed;
        int y = Integer.bitCount(x) ^ 0x348f15b6;
        long acc = 0L;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];

        for (int idx = 0; idx < limit; idx++) {
            int token = values[idx];

            int m = x | 0x348f15b6;
            // & binds before ^, so each term is (x & mask) ^ m.
            int mod = (x & 0x65 ^ m) + (x & 0x177 ^ m);
            int r = ((mod | y) ^ mod & 0x256) - ((y | seed) ^ y & 0x203) - (y >>> (seed & 0x1f));
            int w = y - ((Integer.lowestOneBit(seed) ^ 0x348f15b6) + 1763584876);

            x = r ^ ((r | w) ^ r & 0x3c0) - seed * w;
            y = w + (x + 881792438) * 555;

            // The high word is (rotateLeft(881792438, 6) - y) ^ x. The mask binds before ^, so the
            // low word of each step is that constant.
            acc += (long) (Integer.rotateLeft(881792438, 6) - y ^ x) << 32 ^ 881792438 & 0xffffffffL;

            out[idx] = acc;
        }

        return out;
    }

    /**
     * Scales up to 32 doubles by a factor in 1..128 over |r| + 1, mixing the low 32 raw bits of
     * each value into the state. Zero, NaN and infinities keep their kind and sign.
     */
    public double[] scaleDoublesSeeded(double[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int m = 881792426;
        int r = reversed ^ 0x348f15aa;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[limit];

        for (int idx = 0; idx < limit; idx++) {
            int low = (int) Double.doubleToLongBits(values[idx]);

            // Three rounds xor the same wrapped term into r, since x and m do not change inside
            // the loop.
            for (int j = 0; j < 3; j++) {
                r ^= (x + m) * 135 - Integer.rotateLeft(m, x & 0x1f);
            }

            int t = r ^ Integer.bitCount(m);
            // m ^ m is zero, so x becomes t >>> (x & 0x1f), shifted by the old x.
            x = t >>> (x & 0x1f) ^ (m ^ m);
            // x - x is zero, so u is t ^ low.
            int u = t ^ low ^ x - x;
            m = u - (x >> (u & 0x1f) ^ (Integer.highestOneBit(low) ^ x));
            r = (t + low) * 807 + ((x | t) ^ x & 0x39d);

            out[idx] = values[idx] * (((Integer.rotateLeft(m, 24) - r ^ x) & 0x7f) + 1.0)
                / (Math.abs((double) r) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 chars into consecutive segments that join back to that prefix. A cut
     * falls after a char when bits 1 and 2 of the mixed value are both zero. A null input gives an
     * empty list.
     */
    public List<String> splitTokens(String input) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int agg = 881792385;
        int mix = bits ^ 0x348f1581;

        String str = (input == null) ? "" : input;
        int limit = Math.min(str.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < limit; i++) {
            char c = str.charAt(i);

            Integer.lowestOneBit(state);
            for (int j = 0; j < 4; j++) {
                mix ^= mix + agg;
            }

            int mask = mix - ((mix | state) ^ mix & 0x179);
            mix = mask - (mask + state ^ ((state | agg) ^ state & 0x3db));
            // state - state is zero, so agg is unchanged here.
            agg += state - state;

            for (int j = 0; j < 2; j++) {
                // mix - (mix - state - z) is state + z, so each pass sets mix to state +
                // (reverseBytes(c) ^ state).
                mix -= mix - state - (Integer.reverseBytes(c) ^ state);
                agg -= Integer.rotateLeft(state, j & 0x1f);
            }

            buf.append(c);

            if (((Integer.rotateLeft(agg, 19) ^ state ^ mix) & 6) == 0) {
                out.add(buf.toString());
                buf.setLength(0);
            }
        }

        if (buf.length() > 0) {
            out.add(buf.toString());
        }

        return out;
    }

    /**
     * Folds at most a 16-by-16 corner of the grid into one long, going row by row. Null rows are
     * skipped and rows of uneven length are fine. A null grid returns the packing of the initial
     * state.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int agg = 881792608;
        int mix = reversed ^ 0x348f1660;

        int rows = (grid == null) ? 0 : Math.min(grid.length, 16);

        for (int r = 0; r < rows; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                int val = row[c];

                for (int i = 3; i > 0; i--) {
                    // Three rounds with i = 3, 2, 1. mix ^ mix adds zero, and agg + (i - 1) steps
                    // down to agg.
                    state = (state ^ (state << (state & 0x1f)) + (mix ^ mix)) + (agg + (i - 1)) * 981;
                }

                int t = mix + ((agg ^ mix) + Integer.rotateLeft(mix, seed & 0x1f));
                agg = (state | seed) ^ state & 0x2b9;

                // + binds before &, so op is (state + agg) & 3, which is 0..3.
                int op = state + agg & 3;
                if (op == 2) {
                    state -= (val + agg) * 971;
                } else if (op == 3) {
                    agg += val + state;
                } else if (op != 0 && op != 1) {
                    state = t - state;
                }

                mix = (seed + agg) * 673;
            }
        }

        // The high word is rotateLeft(agg, 23) ^ state ^ mix and the low word is agg as an
        // unsigned 32-bit value.
        return (long) (Integer.rotateLeft(agg, 23) ^ state ^ mix) << 32 ^ agg & 0xffffffffL;
    }

    /**
     * Mixes two ints and seed into one int. p1 alone also sets a rotate amount and a multiplier.
     */
    public int mixIntPair(int p1, int p2) {
        int x = p2 ^ p1 ^ seed;
        int bits = Integer.bitCount(x);
        int r = 881792119;
        int mod = bits ^ 0x348f1477;

        // zero is x ^ x, so the two passes subtract 2 * (mod + x) from r and leave mod unchanged.
        for (int idx = 0; idx < 2; idx++) {
            int zero = x ^ x;
            r -= mod + x + zero;
            mod += zero;
        }

        int u = (r << (seed & 0x1f)) + (x - mod);
        int w = x + (u - x - Integer.rotateRight(r, p1 & 0x1f));
        int t = r ^ w * seed - p1 * w;

        // sel is the low two bits of t * u; values 2 and 3 both take the last branch.
        int sel = t * u & 3;
        if (sel == 0) {
            u = t + w;
        } else if (sel == 1) {
            w += seed + u;
        } else {
            t ^= u - seed + (t + w) * 403;
        }

        return Integer.rotateLeft(t, 26) + u ^ w;
    }

    /**
     * Spreads up to 32 ints over buckets 0..7 and stores v ^ mix in each. It reads the kept prefix
     * from its last element back to its first, so idx 0 uses values[limit - 1]. A null array gives
     * an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int acc = 881792887;
        int mix = swapped ^ 0x348f1777;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int idx = 0; idx < limit; idx++) {
            int v = values[limit - 1 - idx];

            // Two passes with loops = 2 then 1, so acc can become state * 2 or state * 1.
            int loops = 2;
            do {
                if (mix * state < 16) {
                    state = mix << (seed & 0x1f);
                } else {
                    acc = state * loops;
                }
            } while (--loops > 0);

            state += Integer.rotateLeft(mix, v & 0x1f);
            int t = state * acc;
            mix = t ^ t + v + t * state;

            // Clearing the sign bit keeps % 8 in 0..7.
            int bucket = ((Integer.rotateLeft(acc, 2) ^ state ^ mix) & 0x7fffffff) % 8; // 0..7
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                out.put(bucket, bucketList);
            }
            int token = v ^ mix;
            bucketList.add(token);
        }

        return out;
    }

    /**
     * Mixes two ints and seed into one int in a fixed sequence of steps with no loops.
     */
    public int combineInts(int first, int second) {
        int x = second ^ first ^ seed;
        int r = Integer.bitCount(x) ^ 0x348f14f4;
        // Reads as 0x348f14f4 ^ ((r * r) + (0x348f14f4 ^ first)).
        int k = 0x348f14f4 ^ r * r + (0x348f14f4 ^ first);
        int u = r - ((k >> (seed & 0x1f)) - Integer.rotateRight(r, k & 0x1f)) - x * first;
        int v = u ^ Integer.reverseBytes(k ^ (k >> (u & 0x1f) ^ k - x)) ^ Integer.rotateLeft(x, first & 0x1f);
        // (x | x) is x, so the last term is x ^ (x & 0x3db), which is x with the 0x3db bits
        // cleared.
        int m = (first + v) * 401 + ((x | x) ^ x & 0x3db);
        return x + ((x << (m & 0x1f)) + (m >>> (seed & 0x1f))) ^ Integer.rotateLeft(v, 1) - m;
    }

    /**
     * Derives two positive longs from |m| and |n| plus a state-dependent byte and 1. It runs
     * Euclid's algorithm on them and returns the gcd xored with a mixing term.
     */
    public long mixGcdLong(int m, int n) {
        int x = m ^ n ^ seed;
        int r = Integer.reverse(x) ^ 0x348f1682;
        int y = x ^ (Integer.reverseBytes(r) ^ x) + ((x | 0x348f1682) ^ x & 0x9b);
        Integer.reverseBytes(seed);

        // Four subtractions take 4 * 881792000 from r, wrapping at 32 bits.
        for (int i = 0; i < 4; i++) {
            r -= 881792000;
        }

        int p = y ^ Integer.rotateLeft(881792642, 2);
        int q = (Integer.highestOneBit(seed) ^ p) + (881792642 >>> (seed & 0x1f));
        int w = r + (q ^ r);

        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and adding 1 keeps both
        // operands at least 1.
        long q1 = Math.abs((long) m) + (p & 0xff) + 1L;
        long q2 = Math.abs((long) n) + (q & 0xff) + 1L;

        // Euclid's algorithm on the two derived values
        while (true) {
            long prev = q1;
            q1 = q2;
            if (q1 == 0L) {
                // Reads as prev ^ (p ^ (rotateLeft(q, 15) - w)), with the int term sign-extended
                // to long.
                return prev ^ (p ^ Integer.rotateLeft(q, 15) - w);
            }
            q2 = prev % q1;
        }
    }

    /**
     * Derives one code per input value for up to 32 values with its own mixing, then
     * selection-sorts the codes. The returned array holds codes, not inputs; a null array gives an
     * empty array.
     */
    public int[] selectionSortIntsCopy(int[] values, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int agg = 881792149;
        int mix = bits ^ 0x348f1495;

        int limit = (values == null) ? 0 : Math.min(values.length, 32);
        int[] copy = new int[limit];

        for (int i = 0; i < limit; i++) {
            int v = values[i];

            agg -= Integer.rotateRight(state, state & 0x1f) ^ state * state;
            // agg - agg is zero, so state becomes rotateRight(agg, mix & 0x1f).
            state = agg - agg ^ Integer.rotateRight(agg, mix & 0x1f);

            // mix and state do not change inside, so all four passes write the same value to agg.
            for (int n = 4; n > 0; n--) {
                agg = (mix ^ state) + (state + state);
            }

            int shift = agg & 0x1f;
            int m = mix ^ mix >>> shift;
            // The branch compares m rotated by v & 0x1f with m itself as signed ints.
            if (Integer.rotateLeft(m, v & 0x1f) > m) {
                int t = agg - (Integer.rotateLeft(state, shift) + agg * v);
                agg = t + ((v + state) * 781 ^ ((t | m) ^ t & 0x293));
            } else {
                state = m - state - (state & 0xa2 ^ (seed | state));
            }

            mix = m - (Integer.reverseBytes(agg) ^ state);

            copy[i] = Integer.rotateLeft(agg, 18) + mix ^ state;
        }

        // selection sort: largest first when descending, smallest first otherwise
        for (int i = 0; i < limit; i++) {
            // Strict comparison keeps the earliest of equal values as the pick, and when m stays i
            // the swap leaves copy[i] as it is.
            int m = i;
            for (int k = i + 1; k < limit; k++) {
                if (descending) {
                    if (copy[k] > copy[m]) {
                        m = k;
                    }
                } else {
                    if (copy[k] < copy[m]) {
                        m = k;
                    }
                }
            }
            int tmp = copy[i];
            copy[i] = copy[m];
            copy[m] = tmp;
        }

        return copy;
    }
}
