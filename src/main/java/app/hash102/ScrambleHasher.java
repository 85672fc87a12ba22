/*
 * Seed-keyed scrambling of ints, long arrays, strings and matrices into ints, longs, arrays, chunk
 * lists and bucket maps. Each method builds a private per-call state (mix, h1, h2 and similar)
 * from the seed field, its arguments and fixed constants, and stirs it once per scanned element.
 * No method writes a field, so a result depends only on the arguments and on the seed value at
 * call time. Inputs are clipped before work starts (64 chars, 32 elements, 16x16 cells, 64
 * outputs), and null strings, arrays and matrices act as empty. The 64-bit folds pack one 32-bit
 * expression into the high word and a state word, zero-extended, into the low word.
 */
package app.hash102;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import hashing.HashMixer8;

/**
 * Seed-keyed scrambling helpers for ints, longs, strings and arrays. Strings are
 * capped at 64 chars, arrays at 32 elements and matrices at 16x16.
 */
public final class ScrambleHasher {

    /**
     * Every method reads this public, non-final field at call time. Reassigning it changes the
     * results of all later calls, and the same arguments give the same output for as long as it
     * holds the same value.
     */
    public int seed = 365850;
    public final long salt;

    public ScrambleHasher() {
        salt = 941272020L;
    }

    /** Split chunks at hash-derived boundaries using a seed-keyed scan. */
    public String[] splitChunksByHash(String input) {
        // A null input becomes empty, so limit is 0, the loop never runs and an empty array comes
        // back.
        String s = input == null ? "" : input;
        // Only the first 64 chars are scanned. For a 100-char input the chunks concatenate to its
        // first 64 chars, and the rest is never read.
        int limit = Math.min(s.length(), 64);

        int mix = seed;
        int h1 = 941272837;
        // h2 depends on seed only through its count of one bits; mix carries the full seed into
        // the loop.
        int h2 = Integer.bitCount(mix) ^ 0x381aaf05;

        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            // & binds tighter than ^, so the tail reads (h2 | mix) ^ (mix & 0x2b4).
            // lowestOneBit(c) keeps only the char's lowest set bit: 'l' (108, binary 1101100)
            // contributes 4.
            int t = (Integer.lowestOneBit(c) ^ h1) + ((h2 | mix) ^ mix & 0x2b4);
            h2 = t - (h1 ^ seed);

            // Parsed as (h1 + seed) & 3, which gives 0..3 even when the sum is negative. Values 2
            // and 3 both take the last branch.
            int sel = h1 + seed & 3;
            if (sel == 0) {
                h2 += mix * mix ^ (h1 ^ c);
            } else if (sel == 1) {
                mix += (mix | h1) ^ mix & 0x35c;
            } else {
                h1 = mix >>> (seed & 0x1f);
            }

            // Four passes that each add mix squared to h2. Because h1 is not changed inside the
            // loop, mix leaves it equal to (seed + h1) * 143 with 32-bit wraparound.
            int steps = 4;
            do {
                h2 += mix * mix;
                mix = (h1 ^ h1) + (seed + h1) * 143;
            } while (--steps > 0);

            Integer.rotateLeft(h1, h2 & 0x1f);
            // The new h1 is the negation of (mix >> (mix & 0x1f)) + seed * h2, wrapping in 32
            // bits. This ties the next char's update to this char's h2 and mix.
            h1 = h2 - h2 - ((mix >> (mix & 0x1f)) + seed * h2);

            // The char is appended before the boundary test, so every chunk holds at least one
            // char and no scanned char is lost or repeated.
            sb.append(c);
            // A cut happens when bit 0 of (rotateLeft(h1, 26) + h2) ^ mix is zero; + binds before
            // ^. The same input and seed always give the same cut points.
            if (((Integer.rotateLeft(h1, 26) + h2 ^ mix) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Flushes the trailing partial chunk. The length check keeps an empty string out when the
        // last char already closed a chunk.
        if (sb.length() > 0) chunks.add(sb.toString());

        // Passing a zero-length array makes toArray return a String[] sized to the list. With n
        // scanned chars, n > 0, there are between 1 and n chunks.
        return chunks.toArray(new String[0]);
    }

    /** Mix a long[] into one 64-bit scramble hash, scanning it back to front. */
    public long mixLongArray(long[] arr) {
        int mix = seed;
        int h1 = 941272377;
        int h2 = Integer.reverseBytes(mix) ^ 0x381aad39;
        // A null or empty array skips the loop and returns the fold of the starting state, so the
        // two hash alike. Only the first 32 elements count.
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            // Walks the first limit elements from last to first: with 3 elements the order is
            // arr[2], arr[1], arr[0]. A 40-element array starts at arr[31], not arr[39].
            long v = arr[limit - 1 - i];
            // Folds the high word onto the low one (>>> binds before ^). For example, v =
            // 0x0000000100000002 gives chunk 3, and swapping a value's two halves gives the same
            // chunk.
            int chunk = (int) (v ^ v >>> 32);

            // Parsed as ((h1 - chunk) + h1 * chunk) ^ h2, so the element enters both additively
            // and through a wrapping product.
            h2 = h1 - chunk + h1 * chunk ^ h2;
            int t = h1 ^ (seed + h2) * 953;

            int round = 2;
            do {
                int step;
                // Two rounds, with round = 2 then 1. The test is a signed compare against a
                // product that may wrap, and the branch taken decides whether mix is first reset
                // to t + t.
                if ((t + round) * 287 > h2) {
                    mix = t + t;
                    step = t + chunk;
                } else {
                    step = Integer.rotateLeft(mix, t & 0x1f) + (t + h2);
                }
                mix ^= step;
            } while (--round > 0);

            mix ^= t * h2;
            h1 = t - Integer.rotateRight(mix, mix & 0x1f);
            // Holds whenever h2 * h1 wraps back to h2, for example when h2 is 0 or h1 is 1. In
            // that case mix is multiplied by h1 and h2 becomes -chunk.
            if (h2 * h1 == h2) {
                mix *= h1;
                h2 -= chunk + h2;
            } else {
                h1 = h2 - seed ^ chunk * mix;
            }
        }
        // High word is (rotateLeft(h1, 4) - h2) ^ mix and low word is h1 masked to 32 unsigned
        // bits; << and & bind before ^. A high value of 1 with h1 = -1 gives 0x00000001FFFFFFFF.
        return (long) (Integer.rotateLeft(h1, 4) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /** Two-int hash folded with the gcd of two derived values. */
    public long gcdHashInts(int a, int b) {
        // XOR makes first symmetric in a and b. The two arguments still differ in effect through
        // the later uses of a and through b's role in y.
        int first = a ^ b ^ seed;
        int second = 941272164;
        // >> binds before ^, so the middle term ends in ^ (first >> 4). third sums three terms
        // built from first and the constant.
        int third = (Integer.reverse(first) ^ 0x381aac64)
                + (Integer.reverse(941272164) ^ 0x381aac64 ^ first >> 4)
                + (941272164 + first);

        // Two rounds in which second takes first and then first reads the new second; swapping the
        // two lines changes the result.
        for (int i = 0; i < 2; i++) {
            second ^= first;
            first += second - seed - (second ^ first);
        }

        // By precedence this is (second - (rotateRight(first, a & 0x1f) + ((second | first) ^
        // (second & 0x369))) - a) ^ (seed + first).
        int mixed = second - (Integer.rotateRight(first, a & 0x1f) + ((second | first) ^ second & 0x369)) - a ^ seed + first;
        // All three entries are computed from the current first, a, third and mixed before the
        // loop folds them into third one at a time.
        int[] table = {
                Integer.reverse(first) ^ first,
                first - a,
                third * mixed,
        };
        for (int t : table) {
            third ^= third - t + (third ^ third);
        }

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. The + 1
        // keeps x at least 1, so the first x % y can never divide by zero.
        long x = Math.abs((long) a) + (first & 0xff) + 1L;
        // y is built the same way from b and the low byte of mixed, so both operands lie in
        // 1..2147483904.
        long y = Math.abs((long) b) + (mixed & 0xff) + 1L;
        long g;
        // Euclid's gcd of the two derived values.
        while (true) {
            // Worked example: x = 12, y = 18 steps through (18, 12), (12, 6), (6, 0) and returns g
            // = 6. g is at least 1 because both inputs are positive.
            if (y == 0) { g = x; break; }
            long r = x % y; x = y; y = r;
        }

        // The int part is widened with sign extension before the XOR, so a negative value flips
        // all 32 high bits of g.
        return g ^ (first ^ Integer.rotateLeft(mixed, 2) ^ third);
    }

    /** Scramble a single int. */
    public int mixInt(int v) {
        int h1 = seed ^ v;
        int h2 = Integer.reverseBytes(h1) ^ 0x381aae16;
        int h3 = 941272598 - h1;
        // & binds before ^: h4 = h2 - ((h1 | h3) ^ (h1 & 0x23c)).
        int h4 = h2 - ((h1 | h3) ^ h1 & 0x23c);
        // 161 leaves a value's low two bits unchanged modulo 4, so sel equals (h4 + v) & 3. For
        // example, 6 * 161 = 966, and 966 & 3 = 2 = 6 & 3.
        int sel = (h4 + v) * 161 & 3;

        if (sel == 0) {
            // Only v's low five bits set the shift, so v = 33 shifts by 1.
            h3 ^= h1 << (v & 0x1f);
        } else if (sel == 1) {
            h1 -= ((h3 | h4) ^ h3 & 0x67) - (h3 ^ h1);
        } else if (sel == 2) {
            h3 -= h3 * v ^ h4 - v;
        } else if (sel == 3) {
            h3 = h4 >>> (h1 & 0x1f);
        } else {
            h1 += (h3 + v) * 353 + (Integer.lowestOneBit(seed) ^ h1);
        }

        int h5 = (h3 ^ h3) + (h3 + v) * 799;
        int h6 = h5 - h5;
        int guard = 2;
        while (guard-- > 0) {
            if (Integer.rotateLeft(h6, h1 & 0x1f) < h1) {
                h1 -= h1 ^ h1;
            } else {
                h1 += h6;
            }
        }

        // Parsed as h1 ^ (rotateLeft(h6, 24) - (h1 - h4)), because - binds tighter than ^.
        return h1 ^ Integer.rotateLeft(h6, 24) - (h1 - h4);
    }

    /** Hash a string with an extra seed; only its capped length affects the result. */
    public int hashStringWithSeed(String s, int tweak) {
        // The start depends on tweak ^ seed. Later steps also use seed on its own, so the two are
        // not interchangeable.
        int h1 = tweak ^ seed;
        int h2 = 941272488;
        int h3 = Integer.reverse(h1) ^ 0x381aada8;
        String t = s == null ? "" : s;
        // At most 64 rounds run. Null or empty input skips the loop and returns the fold of the
        // three starting words.
        for (int i = 0, n = Math.min(t.length(), 64); i < n; i++) {
            t.charAt(n - 1 - i);
            int h4 = h1 ^ h2 * h1;
            // Multiplication runs first in both lines and all arithmetic wraps in 32 bits. The
            // previous h1 and h2 feed the new h1.
            h1 = h4 + seed + h4 * seed;
            for (int j = 0; j < 2; j++) {
                // Parsed as h1 ^= rotateLeft(h1, h1 & 0x1f) ^ (h2 + h2); the rotation count comes
                // from h1 itself.
                h1 ^= Integer.rotateLeft(h1, h1 & 0x1f) ^ h2 + h2;
            }
            int h5 = h1 - h1 + Integer.rotateLeft(h1, h2 & 0x1f);
            h3 = h5 + (h1 - h5);
            // & 0xc0 binds before ^. Byte-reversed seed, h3 and h1 all feed the new h2.
            h2 = (h2 ^ (Integer.reverseBytes(seed) ^ h3) + ((h1 | h3) ^ h1 & 0xc0)) + (h1 ^ h3);
        }
        // Parsed as (rotateLeft(h2, 25 - 15 = 10) + h3) ^ h1, that is, (rotateLeft(h2, 10) + h3) ^
        // h1.
        return Integer.rotateLeft(h2, 10) + h3 ^ h1;
    }

    /** Alternative seeded string hash; only the capped length affects the result. */
    public int hashStringAlt(String s, int tweak) {
        int h1 = tweak ^ seed;
        int h2 = 941272720;
        int h3 = Integer.reverse(h1) ^ 0x381aae90;
        String t = s == null ? "" : s;
        for (int i = 0, n = Math.min(t.length(), 64); i < n; i++) {
            t.charAt(i);

            for (int j = 0; j < 2; j++) {
                h1 = h1 - h2 - (h1 + h2);
            }
            // Rotation by h2 & 0x1f; & 0x2da binds before ^ inside the subtracted term.
            int h4 = h2 - (((h1 | h3) ^ h1 & 0x2da) - Integer.rotateLeft(h3, h2 & 0x1f));
            int sum = h1 + h4;

            // sum & 3 is 0..3 for any sign, so exactly one of four updates runs per char, and the
            // final else handles 3.
            int sel = sum & 3;
            if (sel == 0) {
                h4 += sum;
            } else if (sel == 1) {
                h4 = (seed + h3) * 469;
            } else if (sel == 2) {
                h1 = h3 * h4;
            } else {
                h3 -= (seed + h3) * 933;
            }

            // The rotate amount depends only on seed, so it is the same for every char of a call.
            h1 ^= Integer.rotateRight(h4, seed & 0x1f);
            // Multiplication first: h2 = h4 ^ (seed * h4).
            h2 = h4 ^ seed * h4;
            h3 += h3 - h2;
        }
        // Parsed as (rotateLeft(h2, 25) - h3) ^ h1.
        return Integer.rotateLeft(h2, 25) - h3 ^ h1;
    }

    /** Split chunks at seed-keyed boundaries, scan walks the input backwards. */
    public String[] splitChunksReversed(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int h1 = 941272620;
        int h2 = Integer.bitCount(mix) ^ 0x381aae2c;

        for (int i = 0; i < limit; i++) {
            // Walks the first 64 chars from last to first, so for "abc" the chunks concatenate to
            // "cba". Text past index 63 is never read.
            char c = s.charAt(limit - 1 - i);

            // Parsed as h1 - (((mix + h2) * 73) ^ (h1 + h2)).
            int t = h1 - ((mix + h2) * 73 ^ h1 + h2);
            h1 = t ^ (t * t ^ t * seed);
            mix = ((t | c) ^ t & 0x1fc) + (h2 ^ h2);

            // Signed compare of a wrapping product. When seed is 1 it always holds, and when seed
            // is 0 it holds only for mix <= 0.
            if (seed * mix >= mix) {
                int u = h2 + (h1 - h1);
                h2 = u + (mix - c + (h1 + u));
            } else {
                mix -= h1 + h2 - (h1 + mix) * 857;
            }

            sb.append(c);
            // The cut test uses bit 0 of rotateLeft(h1, 28) ^ mix ^ h2.
            if (((Integer.rotateLeft(h1, 28) ^ mix ^ h2) & 1) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // The trailing chunk here holds the input's earliest chars, because the scan ends at index
        // 0.
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /** Cumulative running hash returning a long[] of partial scrambles. */
    public long[] cumulativeLongHash(int[] values) {
        int mix = seed;
        int h1 = 941272665;
        int h2 = Integer.bitCount(mix) ^ 0x381aae59;
        // out has length min(n, 32) and is empty when values is null.
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];

            // lowestOneBit isolates seed's lowest set bit: seed 12 gives 4 and seed 0 gives 0.
            int t = Integer.lowestOneBit(seed) ^ mix;
            int u = h2 ^ t + mix * seed;
            h2 = u + (h1 ^ u);
            // & binds before ^, so the left side is (mix | seed) ^ (mix & 0x15b), compared with
            // h1.
            if (((mix | seed) ^ mix & 0x15b) != h1) {
                h2 = h2 - (h1 ^ seed) ^ (h1 + h1) * 625;
            } else {
                mix += seed + h2;
            }

            // The element enters by multiplication, so v = 0 sets mix to h2 + h2 for this step.
            mix = mix * v + (h2 + h2);
            h1 += h1 * h2 + v * h1;

            for (int j = 0; j < 2; j++) {
                h1 *= mix;
                // j is 0 and then 1, so the two passes subtract different amounts.
                mix = mix - j - mix * seed;
            }

            // Adds this element's packed 64-bit value to acc with long wraparound. out[i] - out[i
            // - 1] recovers element i's contribution modulo 2^64, and out[0] is element 0's own
            // value.
            acc += (long) (Integer.rotateLeft(h1, 5) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Transform each int with a seed-keyed running state. */
    public int[] transformIntArray(int[] values) {
        int mix = seed;
        int h1 = 941272729;
        int h2 = Integer.reverseBytes(mix) ^ 0x381aae99;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];

            // The three ladder steps are fixed from h1, h2 and mix before the inner loop changes
            // h1.
            int[] ladder = {h1 + mix, Integer.rotateRight(h2, h2 & 0x1f), h2 << (h1 & 0x1f)};
            for (int step : ladder) {
                // Multiplication before addition: h1 -= h1 * h2 + (step + h1) * 613, once per
                // ladder entry.
                h1 -= h1 * h2 + (step + h1) * 613;
            }

            h1 = (h1 + h1) * 717;
            h2 ^= Integer.lowestOneBit(h2) ^ h1;

            // The element enters only here, as v * h1. Earlier elements reach out[i] through h1,
            // h2 and mix.
            int t = mix ^ (v * h1 ^ (Integer.reverse(h2) ^ h1));
            mix = t - (((seed | h2) ^ h2 & 0x1b5) - Integer.rotateLeft(t, h2 & 0x1f));

            // Parsed as (rotateLeft(h1, 22) - h2) ^ mix; each output keeps its input's position.
            out[i] = Integer.rotateLeft(h1, 22) - h2 ^ mix;
        }
        return out;
    }

    /** Scramble a single int. */
    public int scrambleInt(int v) {
        int h1 = v ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x381aafa9;
        // >> is arithmetic, so a negative h2 fills with ones. The shift amount seed & 0x1f is
        // constant for a given seed.
        int h3 = 941273001 + (h2 >> (seed & 0x1f));
        // Only when the two sides differ is h2 remixed, as h2 ^= (seed * h2) + (h3 ^ h2).
        if ((h1 ^ Integer.lowestOneBit(seed)) != h3) {
            h2 ^= seed * h2 + (h3 ^ h2);
        }
        int h4 = Integer.reverse(seed) ^ h2;
        Integer.reverse(h4);
        // Each of the two passes subtracts reverse(h4) ^ h4 from h4.
        for (int i = 0; i < 2; i++) {
            h4 -= Integer.reverse(h4) ^ h4;
        }

        // The rotate amount is h4's low five bits.
        int rotated = Integer.rotateRight(h2, h4 & 0x1f);
        int h5 = h4 - (Integer.reverseBytes(rotated) ^ h2);
        return h5 ^ Integer.rotateLeft(rotated - (h5 - h5), 17) ^ h2;
    }

    /** Third flavor of the chunk splitter; a boundary needs two low zero bits. */
    public String[] splitChunksMasked(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int h1 = 941272836;
        int h2 = Integer.reverseBytes(mix) ^ 0x381aaf04;

        for (int i = 0; i < limit; i++) {
            // The char is held as an int for arithmetic and cast back on append, which round-trips
            // every char value.
            int c = s.charAt(i);

            // Both shift sources are computed before the loop updates mix, so the second entry
            // uses the pre-loop mix.
            int[] shifts = {Integer.rotateRight(mix, h2 & 0x1f), Integer.reverse(mix) ^ h1};
            for (int shift : shifts) {
                mix += h2 << (shift & 0x1f);
            }
            // The shift count seed & 0x1f is fixed per call; a count of 0 doubles h1.
            h1 += h1 << (seed & 0x1f);
            int t = h2 + (h1 ^ mix);
            // Parsed as t ^ ((t + t) - (h1 + c) * 21).
            h2 = t ^ t + t - (h1 + c) * 21;

            sb.append((char) c);
            // Difficulty 4: one in four hits.
            if (((Integer.rotateLeft(h1, 6) ^ mix ^ h2) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /** Fourth flavor, a two-bit shift-based chunker with subtractions. */
    public String[] splitChunksShift(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int h1 = 941272970;
        int h2 = Integer.bitCount(mix) ^ 0x381aaf8a;

        for (int i = 0; i < limit; i++) {
            int c = s.charAt(i);

            // Three passes with loop = 3, 2, 1. Rotated values below loop, including every
            // negative one, take the first branch.
            int loop = 3;
            do {
                if (Integer.rotateRight(h1, mix & 0x1f) < loop) {
                    h1 += (mix + h2) * 737;
                } else {
                    h2 = h2 ^ loop ^ (h1 ^ mix);
                }
            } while (--loop > 0);

            // The char is subtracted last, so it enters linearly. & 0x253 binds before ^.
            int core = h1 - (((mix | mix) ^ mix & 0x253) + (Integer.lowestOneBit(h1) ^ h1)) - c;
            // Order matters: h2 uses the new core, mix uses the new h2, and h1 uses the new mix.
            h2 = core ^ c;
            mix += h2 * mix - (core - c);
            h1 = core - mix;

            sb.append((char) c);
            // Difficulty 4 via rotation on h1.
            if (((Integer.rotateLeft(h1, 3) ^ mix ^ h2) & 3) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /** Mix a long[] into one 64-bit scramble hash, scanning it front to back. */
    public long foldLongArrayForward(long[] arr) {
        int mix = seed;
        int h1 = 941272939;
        int h2 = Integer.bitCount(mix) ^ 0x381aaf6b;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            // The first 32 elements are scanned front to back, unlike mixLongArray's backward
            // walk.
            long v = arr[i];
            int chunk = (int) (v ^ v >>> 32);

            // Addition before multiplication: h1 ^= (h2 + chunk) * 673.
            h1 ^= (h2 + chunk) * 673;
            int t = mix - (seed + h1);
            // Four rounds with round = 4, 3, 2, 1, for which bitCount(round) gives 1, 2, 1, 1.
            int round = 4;
            do {
                int blend = (h2 | h1) ^ h2 & 0x304;
                // The rotate amount depends only on seed. blend is recomputed from the current h1
                // each round.
                t = Integer.rotateRight(t, seed & 0x1f) ^ blend;
                h1 += (Integer.bitCount(round) ^ h1) + (h2 >>> (h2 & 0x1f));
            } while (--round > 0);

            // The raw chunk is added directly, and h2 is arithmetically shifted by the seed-fixed
            // amount.
            mix = chunk + h1 - (h2 >> (seed & 0x1f));
        }
        // High word (rotateLeft(h1, 25) + h2) ^ mix, low word h1 zero-extended.
        return (long) (Integer.rotateLeft(h1, 25) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /** Chunk splitter whose boundary depends on bit 2 of the state. */
    public String[] splitChunksMixed(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        // Only h1 and mix carry state here, and h1 starts from the seed's popcount.
        int h1 = 0x381aac5c ^ Integer.bitCount(mix);

        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);

            // Parsed as (h1 - c) ^ ((h1 | h1) ^ (h1 & 0x3cc)).
            int t = h1 - c ^ ((h1 | h1) ^ h1 & 0x3cc);
            int u;
            // Signed compare: the left shift by t & 0x1f can flip h1's sign, which decides the
            // branch. A shift of 0 makes both sides equal and takes the first branch.
            if (h1 << (t & 0x1f) <= h1) {
                h1 -= mix - mix + (h1 ^ h1);
                u = t ^ mix ^ (mix ^ c);
            } else {
                u = t ^ (Integer.reverseBytes(t) ^ mix);
            }

            // Multiplication before addition. The rotate amount is mix's low five bits.
            h1 -= (h1 + u) * 683 + Integer.rotateRight(u, mix & 0x1f);
            mix = mix - (h1 - mix - (seed ^ u)) - (h1 ^ c);
            // reverse distributes over XOR, so after both passes mix equals m ^ reverse(u) ^ u,
            // where m is mix before the loop.
            for (int j = 0; j < 2; j++) {
                h1 ^= Integer.reverse(mix) ^ h1 ^ u * c;
                mix = Integer.reverse(mix) ^ u;
            }

            sb.append(c);
            // The mask 4 checks only bit 2, so bits 0 and 1 play no part in the cut.
            if (((Integer.rotateLeft(u, 3) ^ mix ^ h1) & 4) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /** Mix two ints with a four-way dispatch. */
    public int mixIntPairAlt(int a, int b) {
        // The start is symmetric in a and b. Later steps use a alone, so swapping the arguments
        // changes the result only through those uses.
        int h1 = b ^ a ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x381aae99;
        // Multiplication first: h3 = h2 ^ ((seed * h1) ^ (h2 * seed)).
        int h3 = h2 ^ (seed * h1 ^ h2 * seed);
        int h4 = Integer.rotateRight(h3, h3 & 0x1f) - (0x381aae99 ^ Integer.reverse(seed));

        // (h1 + a) & 3 selects among the four numbered branches.
        int sel = h1 + a & 3;
        if (sel == 0) {
            h4 -= (a + h3) * 859 ^ Integer.rotateLeft(h1, seed & 0x1f);
        } else if (sel == 1) {
            h1 ^= h1 >>> (h1 & 0x1f);
        } else if (sel == 2) {
            h1 -= h4 << (h1 & 0x1f);
        } else if (sel == 3) {
            h4 ^= h1 - a - (h4 + h4) * 945;
        } else {
            h3 ^= (h1 + h1) * 433 ^ h4 - h4;
        }
        // Parsed as ((h1 + h1) * 929) ^ h1 ^ (rotateLeft(h4, 26) - h3).
        return (h1 + h1) * 929 ^ h1 ^ Integer.rotateLeft(h4, 26) - h3;
    }

    /** Scramble an int after passing it through {@link HashMixer8}. */
    public int scrambleViaMixer(int v) {
        // A new HashMixer8 is built on every call. Its scramble output, not v, feeds every later
        // step, so inputs it maps to the same value give the same result.
        int mixed = new HashMixer8().scramble(v);
        int h1 = seed ^ mixed;
        int h2 = Integer.reverse(h1) ^ 0x381aaf7e ^ (h1 >> (h1 & 0x1f) ^ h1 - 941272958);

        // All four parts are fixed before the loop. h1 does not change there, so h2 grows by the
        // sum of the parts plus 4 * h1.
        int[] parts = {
                0x381aaf7e ^ h1,
                (seed | h2) ^ h2 & 0x27,
                0x381aaf7e ^ mixed,
                h2 ^ h1,
        };
        for (int part : parts) {
            h2 += part + h1;
        }

        // Parsed as (h2 - h1) ^ (941272958 * mixed).
        int t = h2 - h1 ^ 941272958 * mixed;
        int u = t + (t ^ t);
        int w;
        // Signed compare. When it holds, h2 is also stirred by its own square, which changes the
        // final h2 as well as w.
        if (seed + h1 < u) {
            int shift = h2 & 0x1f;
            w = u + Integer.rotateLeft(h1, shift);
            h2 += h2 * h2 - (h2 >> shift);
        } else {
            w = h2 + h1;
        }
        // Parsed as (rotateLeft((h1 + h2) * 411 + (h1 - w), 24) + h2) ^ h1.
        return Integer.rotateLeft((h1 + h2) * 411 + (h1 - w), 24) + h2 ^ h1;
    }

    /** Seeded string hash scanned front to back with a three-way dispatch. */
    public int hashStringDispatch(String s, int tweak) {
        int h1 = tweak ^ seed;
        int h2 = 941272896;
        int h3 = Integer.reverse(h1) ^ 0x381aaf40;
        String t = s == null ? "" : s;
        for (int i = 0, n = Math.min(t.length(), 64); i < n; i++) {
            char c = t.charAt(i);

            h1 -= h1 - seed;
            int sel = (Integer.reverse(seed) ^ h1) & 3;
            if (sel == 0) {
                h2 ^= seed * h2;
            } else if (sel == 1) {
                h2 ^= (Integer.reverse(h2) ^ h1) + (h3 >> (h1 & 0x1f));
            } else {
                h3 += h3 ^ h1 ^ Integer.rotateRight(h1, seed & 0x1f);
            }

            // The char enters twice: as the shift count c & 0x1f ('A' = 65 shifts by 1) and
            // through (c + h3) * 441. The full form is (h2 + h1 * h2) ^ ((h3 << (c & 0x1f)) - (c +
            // h3) * 441).
            h2 = h2 + h1 * h2 ^ (h3 << (c & 0x1f)) - (c + h3) * 441;
            h3 ^= h1 + h2 - (h2 - seed);
        }
        // Folds the three words as rotateLeft(h2, 14) ^ h1 ^ h3.
        return Integer.rotateLeft(h2, 14) ^ h1 ^ h3;
    }

    /** Two-int hash folded with the gcd of two derived values. */
    public long gcdHashPair(int a, int b) {
        int first = a ^ b ^ seed;
        int second = Integer.reverse(first) ^ 0x381aaed7;
        int third = second + (941272791 - second);
        Integer.rotateRight(941272791, 23);
        int fourth = third ^ first;
        // Signed compare of a wrapping product. When it fails, first absorbs fourth before the gcd
        // operands are built.
        if ((third + first) * 967 <= 10) {
            Integer.rotateRight(third, fourth & 0x1f);
            third = (Integer.highestOneBit(first) ^ fourth) - (fourth - fourth);
        } else {
            first += fourth;
        }

        // Same operand construction as gcdHashInts: both operands lie in 1..2147483904, so
        // Euclid's loop starts with a non-zero divisor.
        long x = Math.abs((long) a) + (first & 0xff) + 1L;
        long y = Math.abs((long) b) + (fourth & 0xff) + 1L;
        long g;
        while (true) {
            if (y == 0) { g = x; break; }
            long r = x % y; x = y; y = r;
        }
        // Parsed as g ^ (first ^ (rotateLeft(fourth, 22) - third)), with the int part
        // sign-extended to long.
        return g ^ (first ^ Integer.rotateLeft(fourth, 22) - third);
    }

    /** Mix two ints. */
    public int mixIntPair(int a, int b) {
        int first = a ^ b ^ seed;
        int second = 941272924;
        int third = Integer.reverseBytes(first) ^ 0x381aaf5c;
        // Three rounds. Each compares third - first with second (signed) and updates first or
        // second, so the branch can change from round to round.
        for (int i = 0; i < 3; i++) {
            if (third - first >= second) {
                first ^= (second + third) * 723;
            } else {
                // & binds first: (second & 0x187) ^ (second | seed) ^ ((seed + first) * 793).
                second = second & 0x187 ^ (second | this.seed) ^ (this.seed + first) * 793;
            }
        }
        for (int i = 0; i < 2; i++) {
            third ^= (seed | first) ^ first & 0x192;
        }
        int fourth = third + (first + first);
        int fifth = second - (Integer.reverseBytes(second) ^ first);
        // + binds before ^: fourth ^ ((lowestOneBit(fourth) ^ first) + (fifth + first) * 269).
        int sixth = fourth ^ (Integer.lowestOneBit(fourth) ^ first) + (fifth + first) * 269;

        // highestOneBit keeps sixth's top set bit, which is 0x80000000 for any negative sixth. The
        // tail is rotateLeft(fifth, 3) + sixth.
        return first ^ (Integer.highestOneBit(sixth) ^ first) ^ Integer.rotateLeft(fifth, 3) + sixth;
    }

    /** Transform each int, then sort the results (largest first when descending). */
    public int[] sortedTransform(int[] values, boolean descending) {
        int mix = seed;
        int h1 = 941272534;
        int h2 = Integer.bitCount(mix) ^ 0x381aadd6;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Parsed as (mix - (h2 - h1)) ^ ((h2 >> (h1 & 0x1f)) ^ ((h2 + v) * 369)) ^
            // bitCount(seed).
            int t = mix - (h2 - h1) ^ (h2 >> (h1 & 0x1f) ^ (h2 + v) * 369) ^ Integer.bitCount(seed);
            h1 ^= (t + h2) * 861 + h2 * h1;

            int shift = h2 & 0x1f;
            // >>> binds before &, so sel is bits shift and shift + 1 of h2.
            int sel = h2 >>> shift & 3;
            if (sel == 0) {
                h1 = h2 - seed ^ h1 >>> (v & 0x1f);
            } else if (sel == 1) {
                Integer.reverseBytes(t);
            } else if (sel == 2) {
                h1 += Integer.rotateLeft(t, seed & 0x1f);
            } else {
                h2 += h2 >> shift;
            }

            Integer.highestOneBit(h2);
            int u = Integer.lowestOneBit(h2) ^ h2;
            // << binds before ^: h2 -= u ^ (h1 << (seed & 0x1f)).
            h2 -= u ^ h1 << (seed & 0x1f);
            mix = h1 * seed ^ ((seed | h2) ^ h2 & 0x206);
            // Each entry is written first. The sort that follows drops the link between out[i] and
            // values[i].
            out[i] = Integer.rotateLeft(h1, 13) ^ mix ^ h2;
        }

        // Selection sort.
        for (int i = 0; i < limit; i++) {
            // Each outer step finds the smallest value in out[i..limit-1] (the largest when
            // descending) and swaps it to i. At 32 elements that is at most 496 comparisons; for
            // example, {3, 1, 2} ascending becomes {1, 3, 2} and then {1, 2, 3}.
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                // The comparison is strict, so among equal values the first one found stays best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            // The swap also runs when best == i, which leaves the array unchanged.
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Produce up to 64 seeded 64-bit values for the given count. */
    public List<Long> hashSequence(int count) {
        // count also seeds h1, so the list for count 5 need not begin with the list for count 4.
        int h1 = seed ^ count;
        int h2 = 941272826;
        int h3 = Integer.bitCount(h1) ^ 0x381aaefa;
        List<Long> out = new ArrayList<>();
        // A negative count gives an empty list and any count above 64 gives 64 values; count 100
        // yields 64.
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // & binds before ^: base = h2 + (((h1 | h3) ^ (h1 & 0xc8)) - (h2 - h1)).
            int base = h2 + (((h1 | h3) ^ h1 & 0xc8) - (h2 - h1));
            // The index enters through h3 * i, so step is 0 at i = 0.
            int step = h3 * i;
            int blend = base - (step - base ^ seed * h1);
            int folded = step ^ blend;
            int shifted = folded - (h1 << (folded & 0x1f));
            // >>> binds before ^, and the shift count is shifted's own low five bits.
            int spread = shifted ^ shifted >>> (shifted & 0x1f);
            h2 = blend + ((Integer.lowestOneBit(spread) ^ blend) - (spread >>> (spread & 0x1f)));
            h1 ^= h2 - seed - (spread >>> (seed & 0x1f));
            h3 = spread ^ spread + h2;
            // High word (rotateLeft(h2, 11) + h3) ^ h1, low word h2 zero-extended. Long.valueOf
            // boxes the value for the list.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 11) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /** Transform each int with a seed-keyed running state and extra rounds. */
    public int[] transformIntRounds(int[] values) {
        int mix = seed;
        int h1 = 941272057;
        int h2 = Integer.bitCount(mix) ^ 0x381aabf9;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                // Signed compare: any (h2 ^ mix) of 9 or less, including every negative value,
                // takes the first branch.
                if ((h2 ^ mix) <= 9) {
                    mix -= h1 * mix - (h1 - v);
                } else {
                    // >> is arithmetic, by mix's low five bits.
                    h1 = h2 >> (mix & 0x1f);
                }
            }

            // Parsed as (h2 & 0x13e) ^ (h2 | seed) ^ (reverse(seed) ^ mix).
            int t = h2 & 0x13e ^ (h2 | seed) ^ (Integer.reverse(seed) ^ mix);
            h1 = t >> (mix & 0x1f);
            int rounds = 4;
            // Post-decrement means the body sees rounds = 3, 2, 1, 0, four passes in all.
            while (rounds-- > 0) {
                mix += mix - t ^ (t + v) * 829;
                t ^= h1 * rounds;
            }

            // + binds before ^: h2 = t ^ ((lowestOneBit(t) ^ t) + (seed ^ t)).
            h2 = t ^ (Integer.lowestOneBit(t) ^ t) + (seed ^ t);
            // Parsed as (rotateLeft(h1, 20) - h2) ^ mix.
            out[i] = Integer.rotateLeft(h1, 20) - h2 ^ mix;
        }
        return out;
    }

    /** Split chunks scanning the input backwards; a boundary needs three low zero bits. */
    public String[] splitChunksAdvanced(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        int mix = seed;
        int h1 = 941272981;
        int h2 = Integer.reverse(mix) ^ 0x381aaf95;
        for (int i = 0; i < limit; i++) {
            // A backward walk over the first 64 chars, so chunks hold the text in reversed order.
            char c = s.charAt(limit - 1 - i);

            int t = h2 ^ (Integer.reverse(h2) ^ mix);
            for (int j = 0; j < 4; j++) {
                // Compares the rotated h1 with j = 0..3. Only an exact match grows h1; otherwise t
                // is rotated and reduced by h1 rotated by the char's low bits.
                if (Integer.rotateRight(h1, seed & 0x1f) != j) {
                    t = Integer.rotateLeft(t, mix & 0x1f) - Integer.rotateLeft(h1, c & 0x1f);
                } else {
                    h1 += (t + j) * 485 + Integer.rotateLeft(t, seed & 0x1f);
                }
            }

            // << by mix's low five bits; u links the old mix to the new h1.
            int u = mix - (h1 << (mix & 0x1f));
            h2 = t + (((u | c) ^ u & 0x29a) - (u + seed) * 533);
            mix = u + (seed + u + (Integer.bitCount(h2) ^ h2)) - (h1 + h1);

            sb.append(c);
            // A cut needs rotateLeft(h1, 8) ^ mix ^ h2 to be a multiple of 8.
            if (((Integer.rotateLeft(h1, 8) ^ mix ^ h2) & 7) == 0) {
                chunks.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) chunks.add(sb.toString());
        return chunks.toArray(new String[0]);
    }

    /** Fold a long[] into one 64-bit hash, scanning it back to front. */
    public long foldLongArray(long[] arr) {
        int mix = seed;
        int h1 = 941272296;
        int h2 = Integer.bitCount(mix) ^ 0x381aace8;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            // Backward walk over the first 32 elements, as in mixLongArray.
            long v = arr[limit - 1 - i];
            int chunk = (int) (v ^ v >>> 32);

            h2 = h1 * mix + h2;
            int t = mix - (Integer.bitCount(h1) ^ mix);

            int numbers = 3;
            do {
                // Three passes. The first branch needs the wrapping product to equal exactly 24;
                // otherwise h1 absorbs (seed | h1) ^ (h1 & 0x7f).
                if ((h1 + numbers) * 649 == 24) {
                    t += h1 << (chunk & 0x1f);
                } else {
                    h1 += (seed | h1) ^ h1 & 0x7f;
                }
            } while (--numbers > 0);

            numbers = 4;
            // Post-decrement gives numbers = 3, 2, 1, 0 inside the body, four passes in all.
            while (numbers-- > 0) {
                // highestOneBit(t) is 0 only for t = 0, so the test holds exactly when t is 0.
                // That branch leaves t alone, so once t is 0 every remaining pass takes it.
                if ((Integer.highestOneBit(t) ^ h1) == h1) {
                    h2 ^= h1 << (t & 0x1f);
                } else {
                    t ^= h2 - seed + (seed + t) * 323;
                }
            }

            // The chunk enters bit-reversed, and mix carries it into the next element's rounds.
            mix = t + (Integer.rotateLeft(h1, t & 0x1f) ^ (Integer.reverse(chunk) ^ h1));
        }
        // High word (rotateLeft(h1, 5) - h2) ^ mix, low word h1 zero-extended.
        return (long) (Integer.rotateLeft(h1, 5) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /** Mix two ints with a single extra round. */
    public int mixIntPairRotated(int a, int b) {
        int first = b ^ a ^ seed;
        Integer.bitCount(first);
        int h1 = 941272747;
        int h2 = first * 941272747;
        int h3 = 941272747 + h2 + (h2 << (h2 & 0x1f));
        // >> is arithmetic by a & 0x1f, and h2 * a brings a in a second time.
        int h4 = (h3 >> (a & 0x1f)) - h2 * a;
        int h5 = Integer.lowestOneBit(a) ^ 0x381aaeab ^ h3 * 941272747;
        int rounds = 1;
        // A single pass, during which rounds is already 0.
        while (rounds-- > 0) {
            h1 -= h4 >> (seed & 0x1f);
            // With rounds 0 this sets h4 to h5 - h4, using the h4 from before the statement.
            h4 -= h4 - rounds - (h5 - h4);
        }
        // Parsed as h4 ^ (rotateLeft(h1, 19) - h5).
        return h4 ^ Integer.rotateLeft(h1, 19) - h5;
    }

    /** Scramble a single int with a three-way dispatch. */
    public int scrambleIntAlt(int v) {
        int h1 = seed ^ v;
        int h2 = 941272916;
        int h3 = Integer.reverse(h1) ^ 0x381aaf54;

        // The body runs once, with loop already decremented to 0.
        for (int loop = 1; loop-- > 0; ) {
            // The left side is 0, so this tests h3 >= 0. A non-negative h3 sets h2 to v.
            if (h2 - h2 <= h3) {
                h2 -= h2 - v;
            } else {
                h1 -= h3 ^ loop ^ Integer.rotateLeft(h2, h3 & 0x1f);
            }
        }
        // h1 * h1 wraps, and the rotate amount comes from h1's own low bits.
        int h4 = h2 + h1 * h1 - Integer.rotateRight(h1, h1 & 0x1f);
        int h5 = h3 + (h1 ^ h3);

        // (bitCount(seed) ^ h1) & 3: values 2 and 3 share the last branch.
        int sel = (Integer.bitCount(seed) ^ h1) & 3;
        if (sel == 0) {
            h4 ^= Integer.reverseBytes(v) ^ h1 ^ h5 - h4;
        } else if (sel == 1) {
            h4 -= h5 + h1;
        } else {
            h1 ^= (h4 + seed) * 675 - (seed + h4) * 555;
        }
        // Parsed as (((v | h1) ^ (h1 & 0x107)) - ((h5 | h4) ^ (h5 & 0x237))) ^ h4.
        int out = ((v | h1) ^ h1 & 0x107) - ((h5 | h4) ^ h5 & 0x237) ^ h4;
        int tail = h5 + (Integer.reverse(out) ^ h1);
        // Parsed as (rotateLeft(out, 4) + tail) ^ h1.
        return Integer.rotateLeft(out, 4) + tail ^ h1;
    }

    /** Alternative generator of up to 64 seeded 64-bit values. */
    public List<Long> hashSequenceAlt(int count) {
        int h1 = seed ^ count;
        int h2 = 941272148;
        int h3 = Integer.reverseBytes(h1) ^ 0x381aac54;
        List<Long> out = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));
        for (int i = 0; i < limit; i++) {
            // Four passes with rounds = 4..1. The signed test h2 + rounds < h3 picks whether h1 or
            // h3 changes.
            int rounds = 4;
            do {
                if (h2 + rounds < h3) {
                    h1 -= seed * h1;
                } else {
                    h3 -= (seed ^ h2) + (h1 + h3);
                }
            } while (--rounds > 0);

            int t = h1 - ((Integer.reverse(h2) ^ h1) - (Integer.reverse(seed) ^ h3));
            // The index enters through h2 ^ i and through an unsigned shift by i & 0x1f, which
            // wraps for i >= 32; i = 40 shifts by 8.
            h1 = t ^ (h2 ^ i) - (t >>> (i & 0x1f));
            Integer.highestOneBit(seed);
            for (int j = 0; j < 3; j++) {
                // & binds first: ((h3 | h2) ^ (h3 & 0x2f0)) - (h3 << (h3 & 0x1f)), over three
                // passes.
                h3 = ((h3 | h2) ^ h3 & 0x2f0) - (h3 << (h3 & 0x1f));
            }
            h2 = Integer.rotateLeft(h3, h2 & 0x1f) - (h2 - i);
            // High word (rotateLeft(h2, 21) + h3) ^ h1, low word h2 zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h2, 21) + h3 ^ h1) << 32 ^ h2 & 0xffffffffL));
        }
        return out;
    }

    /** Spread the chars of a string over five weighted buckets. */
    public int[] charBuckets(String input) {
        String s = input == null ? "" : input;
        int limit = Math.min(s.length(), 64);
        int mix = seed;
        int h1 = 941272676;
        int h2 = Integer.bitCount(mix) ^ 0x381aae64;
        // Five counters, all left at zero for null or empty input.
        int[] buckets = new int[5];
        for (int i = 0; i < limit; i++) {
            char c = s.charAt(i);
            // The steps are computed from the current h1 and mix before the inner loop changes
            // mix.
            int[] steps = {seed * h1, h1 + mix, Integer.rotateLeft(h1, c & 0x1f)};
            for (int step : steps) {
                mix += (mix + step) * 651 + (h2 - step);
            }
            // highestOneBit(c) keeps the char's top set bit: 'a' (97) gives 64.
            h1 = (Integer.highestOneBit(c) ^ h2) + (h2 & 0x1ab ^ (h1 | h2));
            h2 = seed + h1 ^ h1 >>> (h1 - seed + (mix ^ mix) & 0x1f);
            // Clearing the sign bit keeps the % 5 operand non-negative, so the index is 0..4. Each
            // char adds 1..4, so ten chars add between 10 and 40 to the bucket total.
            buckets[((Integer.rotateLeft(h1, 24) ^ mix ^ h2) & 0x7fffffff) % 5] += (h2 & 3) + 1;
        }
        return buckets;
    }

    /** Two-int hash folded with the gcd of two derived values. */
    public long gcdLongPair(int a, int b) {
        int first = a ^ b ^ seed;
        int h1 = 941272870;
        int second = Integer.bitCount(first) ^ 0x381aaf26;

        // sel is 0..3, and values 2 and 3 share the last branch.
        int sel = (Integer.lowestOneBit(seed) ^ second) & 3;
        int state;
        if (sel == 0) {
            state = h1 - (second >> (second & 0x1f) ^ (seed ^ second));
        } else if (sel == 1) {
            h1 = second - second;
            state = h1 - (first + second) * 829;
        } else {
            state = 941272870 - second ^ 0x381aaf26;
        }

        // Wrapping square of state, minus reverse(state) ^ second.
        int squared = state * state - (Integer.reverse(state) ^ second);
        int spread = second - squared * squared;
        int tail = (spread + spread) * 27 ^ state - state ^ (Integer.reverseBytes(state) ^ squared) - (seed + squared);

        // x and y use the low bytes of squared and state, so both lie in 1..2147483904 as in the
        // other gcd helpers.
        long x = Math.abs((long) a) + (squared & 0xff) + 1L;
        long y = Math.abs((long) b) + (state & 0xff) + 1L;
        long quotient;
        while (true) {
            if (y == 0) { quotient = x; break; }
            long q = x % y; x = y; y = q;
        }
        // quotient ends holding the last non-zero remainder, the gcd of x and y. It is then XORed
        // with the sign-extended int mix.
        return quotient ^ (Integer.rotateLeft(state, 31) ^ squared ^ tail);
    }

    /** Transform each int, then sort the results (largest first when descending). */
    public int[] sortedTransformAlt(int[] values, boolean descending) {
        int mix = seed;
        Integer.reverseBytes(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        int h1 = 941272719;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Addition before multiplication: (mix + h1) * 645.
            int t = (mix + h1) * 645;
            int shift = v & 0x1f;
            Integer.rotateRight(t, shift);
            Integer.rotateLeft(h1, h1 & 0x1f);
            for (int j = 0; j < 4; j++) {
                // & binds before ^: h1 ^= (mix | h1) ^ (mix & 0x126), over four passes.
                h1 ^= (mix | h1) ^ mix & 0x126;
            }
            h1 = (h1 + t) * 413;
            // Parsed as t + (((t | seed) ^ (t & 0x2a2)) + (t + mix) * 69).
            int u = t + (((t | seed) ^ t & 0x2a2) + (t + mix) * 69);
            mix -= Integer.rotateRight(mix, seed & 0x1f);
            // The rotation leaves h1 unchanged when shift is 0 (v a multiple of 32) or h1 is 0 or
            // -1, among other cases. Those cases take the else branch, which only rescales u.
            if (Integer.rotateRight(h1, shift) != h1) {
                h1 ^= (v + u) * 299;
                mix ^= seed ^ h1;
            } else {
                u = (u + v) * 87;
            }
            // Parsed as (rotateLeft(h1, 20) + u) ^ mix.
            out[i] = Integer.rotateLeft(h1, 20) + u ^ mix;
        }

        // Selection sort.
        for (int i = 0; i < limit; i++) {
            // Same selection sort as sortedTransform: ascending by default, descending when the
            // flag is set.
            int best = i;
            for (int j = i + 1; j < limit; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /** Running XOR of per-element 64-bit hashes. */
    public long[] prefixLongMixed(int[] values) {
        int mix = seed;
        int h1 = 941272972;
        int h2 = Integer.bitCount(mix) ^ 0x381aaf8c;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            // Multiplication before addition. The rotate amount comes from h2's low bits.
            int t = (h1 + h1) * 791 + Integer.rotateLeft(mix, h2 & 0x1f);
            int shift = t & 0x1f;
            // Unsigned shift of t by its own low five bits.
            h2 = t >>> shift;
            Integer.reverse(mix);
            int u = Integer.rotateLeft(h2, h2 & 0x1f) + (t - seed);
            // Signed compare after rotating u right by v's low five bits.
            if (Integer.rotateRight(u, v & 0x1f) <= t) {
                u -= v;
                // Parsed as t ^ (((seed | h2) ^ (h2 & 0x4a)) + (u << shift)).
                h1 = t ^ ((seed | h2) ^ h2 & 0x4a) + (u << shift);
            } else {
                h1 = t + h2 + (t + v) * 671;
            }
            // Parsed as u ^ (u + h2).
            mix = u ^ u + h2;
            // XORs this element's packed value into acc. out[i] ^ out[i - 1] gives element i's own
            // value, and out[0] is element 0's.
            acc ^= h1 & 0xffffffffL ^ (long) (Integer.rotateLeft(h1, 11) - h2 ^ mix) << 32;
            out[i] = acc;
        }
        return out;
    }

    /** Scramble a single int with three warm-up rounds. */
    public int scrambleIntRounds(int v) {
        int h1 = seed ^ v;
        int h2 = Integer.reverse(h1) ^ 0x381aaf0d;
        int rounds = 3;
        // Each pass multiplies h1 by 941272846 with wraparound, so an h1 of 0 stays 0.
        while (rounds-- > 0) {
            h1 += 941272845 * h1;
            // Unsigned shift by h2's own low bits; a shift count of 0 doubles h2.
            h2 += h2 >>> (h2 & 0x1f);
        }
        int h3 = h2 - (941272845 - h1 ^ h2 - h2);
        int h4 = (seed + h1) * 53;
        // Parsed as h1 ^ (h1 + h4).
        int h5 = h1 ^ h1 + h4;
        int h6 = h4 - Integer.rotateLeft(h5, h5 & 0x1f);
        // & binds first. v enters bit-reversed and again through v | h3.
        int h7 = h3 - ((Integer.reverse(v) ^ h5) - ((v | h3) ^ h3 & 0x1da));
        // Parsed as (rotateLeft(h6, 29) - h7) ^ h5.
        return Integer.rotateLeft(h6, 29) - h7 ^ h5;
    }

    /** Group masked values into ten hash-keyed buckets, scanning back to front. */
    public Map<Integer, List<Integer>> groupByHash(int[] values) {
        int mix = seed;
        int h1 = 941272061;
        int h2 = Integer.reverse(mix) ^ 0x381aabfd;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        // The TreeMap iterates keys in ascending order. Only keys that received a value appear.
        Map<Integer, List<Integer>> groups = new TreeMap<>();
        for (int i = 0; i < limit; i++) {
            // Backward walk over the first 32 elements.
            int v = values[limit - 1 - i];
            int rounds = 3;
            // The body sees rounds = 2, 1, 0. reverseBytes moves the small count into the top
            // byte: 2 becomes 0x02000000.
            while (rounds-- > 0) {
                mix += h1 & 0x1aa ^ (seed | h1);
                h1 = (Integer.reverseBytes(rounds) ^ h2) - Integer.rotateRight(mix, rounds & 0x1f);
            }
            int t = mix * h1;
            h2 = h2 - t + t;
            h1 -= Integer.bitCount(h1) ^ h1;
            // Clearing the sign bit keeps % 10 non-negative, so keys are 0..9.
            int key = ((Integer.rotateLeft(h1, 16) ^ mix ^ h2) & 0x7fffffff) % 10;
            // A key's list is created on its first hit, and later hits append to the same list.
            List<Integer> group = groups.get(key);
            if (group == null) {
                group = new ArrayList<>();
                groups.put(key, group);
            }
            // Stores v ^ h2 rather than v. Lists keep scan order, so later array positions come
            // first in a group, and the list sizes sum to min(n, 32).
            group.add(Integer.valueOf(v ^ h2));
        }
        return groups;
    }

    /** Scramble a single int. */
    public int scrambleIntTail(int v) {
        int h1 = seed ^ v;
        int reversed = Integer.reverse(h1);
        int h2 = 941272769;
        int h3 = reversed ^ 0x381aaec1;
        // The first branch needs the wrapping product to be exactly 19. Otherwise h1 is XORed with
        // reversed minus a rotation of h3.
        if ((h3 + h1) * 467 == 19) {
            h2 = 0x381aaec1 ^ (h1 + v ^ (seed ^ h3));
        } else {
            h1 ^= reversed - Integer.rotateRight(h3, h3 & 0x1f);
        }
        // Parsed as h3 ^ (h2 + seed + (h2 + h1)).
        int h4 = h3 ^ h2 + seed + (h2 + h1);
        int h5 = h1 - seed;
        // Parsed as h1 ^ (h5 - h4).
        int h6 = h1 ^ h5 - h4;
        // Parsed as ((v + h6) * 311 - rotateLeft(h6, h5 & 0x1f)) ^ (rotateLeft(h5, 12) - h4 * h4).
        return (v + h6) * 311 - Integer.rotateLeft(h6, h5 & 0x1f) ^ Integer.rotateLeft(h5, 12) - h4 * h4;
    }

    /** Running XOR of per-element 64-bit hashes. */
    public long[] prefixLongHash(int[] values) {
        int mix = seed;
        int h1 = 941272980;
        int h2 = Integer.reverse(mix) ^ 0x381aaf94;
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int rounds = 4;
            // Four passes, with rounds = 3..0 inside. The signed test chooses between growing h1
            // and rebuilding mix from h2 and h1.
            while (rounds-- > 0) {
                if ((Integer.lowestOneBit(h2) ^ h1) <= mix) {
                    h1 += Integer.rotateRight(h2, v & 0x1f) ^ Integer.rotateLeft(h1, seed & 0x1f);
                } else {
                    mix = (h2 + h2) * 877 - (h1 + h2) * 393;
                }
            }
            // v is XORed in after the subtraction, and then mix, shifted left by its own low bits,
            // is added.
            h1 = (h1 - (h1 - h1 ^ (h2 ^ mix)) ^ v) + (mix << (mix & 0x1f));
            h2 += (v + h2) * 57 ^ h1 - mix;
            // XOR accumulation, so neighbouring entries XOR to each element's packed value (high
            // word (rotateLeft(h1, 28) + h2) ^ mix, low word h1).
            acc ^= (long) (Integer.rotateLeft(h1, 28) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /** Fold a long[] front to back with a four-way dispatch per element. */
    public long foldLongArrayDispatch(long[] arr) {
        int mix = seed;
        int h1 = 941272182;
        int h2 = Integer.reverseBytes(mix) ^ 0x381aac76;
        int limit = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < limit; i++) {
            long v = arr[i];
            int chunk = (int) (v ^ v >>> 32);
            // Parsed as h2 ^= (mix - seed) ^ (reverse(h1) ^ h2).
            h2 ^= mix - seed ^ (Integer.reverse(h1) ^ h2);
            int t;
            // highestOneBit is 0 only for 0, so this holds exactly when mix is 0.
            if ((Integer.highestOneBit(mix) ^ h1) == h1) {
                t = mix - (h2 - seed);
                h2 -= h2 >>> (h2 & 0x1f) ^ t * t;
            } else {
                t = mix + (Integer.rotateLeft(h2, seed & 0x1f) ^ h1 * chunk);
            }
            // & binds before ^ in both lines, for example u = t - ((h2 | t) ^ (h2 & 0x248)).
            int u = t - ((h2 | t) ^ h2 & 0x248);
            mix = u - ((h2 | u) ^ h2 & 0x384);

            // Multiplication before the mask: (h1 * h2) & 3.
            int sel = h1 * h2 & 3;
            if (sel == 0) {
                mix = mix & 0x16d ^ (mix | h2);
            } else if (sel == 1) {
                mix = h2 * h2 - (mix ^ mix);
            } else if (sel == 2) {
                h2 ^= (mix ^ h2) + (Integer.highestOneBit(h2) ^ mix);
            } else if (sel == 3) {
                mix -= Integer.reverse(h2) ^ h2;
            } else {
                h1 += chunk + mix;
            }
        }
        // High word rotateLeft(h1, 29) ^ mix ^ h2, low word h1 zero-extended.
        return (long) (Integer.rotateLeft(h1, 29) ^ mix ^ h2) << 32 ^ h1 & 0xffffffffL;
    }

    /** Fold up to a 16x16 matrix into a 64-bit hash, rows read right to left. */
    public long hashMatrixLong(int[][] matrix) {
        int mix = seed;
        int h1 = 941272916;
        int h2 = Integer.bitCount(mix) ^ 0x381aaf54;
        // A null matrix gives 0 rows, and only the first 16 rows count.
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            // Null rows are skipped without touching the state, so a null row and an empty row
            // hash alike.
            if (matrix[r] == null) {
                continue;
            }
            // Rows may differ in length, and each is capped at 16 on its own.
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // Reads the row's first 16 entries from last to first: a 20-long row starts at
                // index 15.
                int v = matrix[r][cols - 1 - c];

                h1 = Integer.highestOneBit(mix) ^ h1;
                // XORing h2 with h2 ^ h1 leaves h2 equal to h1.
                h2 ^= h2 ^ h1;
                mix = (h2 + h2) * 419 + (h1 ^ v);

                int loop = 3;
                while (loop-- > 0) {
                    // Arithmetic shift of h1 by its own low bits, compared signed with mix.
                    if (h1 >> (h1 & 0x1f) >= mix) {
                        h1 ^= h2 * v + (mix + h2) * 679;
                    } else {
                        h1 += h1 - h2 + Integer.rotateLeft(h1, seed & 0x1f);
                    }
                }
            }
        }
        return (long) (Integer.rotateLeft(h1, 23) - h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /** Transform each int with a seed-keyed running state. */
    public int[] transformIntAlt(int[] values) {
        int mix = seed;
        int h1 = 0x381aae5e ^ Integer.reverseBytes(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[limit];
        for (int i = 0; i < limit; i++) {
            int v = values[i];

            // << binds before ^: (h1 << (mix & 0x1f)) ^ (mix ^ seed).
            int t = h1 << (mix & 0x1f) ^ (mix ^ seed);
            int u = t ^ ((t | seed) ^ t & 0x13d);
            int w = u - (Integer.rotateRight(u, seed & 0x1f) - (seed ^ mix));
            mix += Integer.reverseBytes(h1) ^ w;

            for (int j = 0; j < 2; j++) {
                // Compares (w | h1) ^ (w & 0x2da) with j = 0 and then 1. Only an exact match adds
                // w ^ v, and this is the only place the element value enters.
                if (((w | h1) ^ w & 0x2da) == j) {
                    h1 += w ^ v;
                } else {
                    h1 -= Integer.rotateRight(h1, seed & 0x1f);
                }
            }

            // Each output keeps its input's position.
            out[i] = Integer.rotateLeft(w, 8) ^ mix ^ h1;
        }
        return out;
    }

    /** Running sum of per-element 64-bit hashes. */
    public long[] prefixLongWide(int[] values) {
        int mix = seed;
        int h1 = 0x381aaef5 ^ Integer.reverseBytes(mix);
        int limit = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[limit];
        long acc = 0L;
        for (int i = 0; i < limit; i++) {
            int v = values[i];
            int t = Integer.lowestOneBit(h1) ^ mix;
            // Parsed as t ^ ((mix ^ seed) - (mix + h1)).
            int h3 = t ^ (mix ^ seed) - (mix + h1);
            // The low two bits of mix ^ v choose one of four updates.
            int sel = (mix ^ v) & 3;
            if (sel == 0) {
                // v also sets the shift count and enters bit-reversed.
                mix -= (h3 << (v & 0x1f)) + (Integer.reverse(v) ^ mix);
            } else if (sel == 1) {
                h1 = Integer.bitCount(h3) ^ h3;
            } else if (sel == 2) {
                mix = (mix + h3) * 359;
            } else {
                h3 = mix ^ seed;
            }
            // Adds the packed value (low word h3, high word rotateLeft(h3, 18) ^ mix ^ h1) to acc
            // with long wraparound. Differences between neighbours recover each element's value
            // modulo 2^64.
            acc += h3 & 0xffffffffL ^ (long) (Integer.rotateLeft(h3, 18) ^ mix ^ h1) << 32;
            out[i] = acc;
        }
        return out;
    }

    /** Seeded string hash scanned back to front. */
    public int hashStringTail(String input, int seedOverride) {
        int h1 = seedOverride ^ this.seed;
        int h2 = 941272206;
        int h3 = Integer.reverse(h1) ^ 0x381aac8e;
        String t = input == null ? "" : input;
        for (int i = 0, limit = Math.min(t.length(), 64); i < limit; i++) {
            // Backward walk over the first 64 chars.
            char c = t.charAt(limit - 1 - i);

            // Parsed as (h1 + c + (h3 << (seed & 0x1f))) ^ ((h3 + h3) * 465).
            int base = h1 + c + (h3 << (seed & 0x1f)) ^ (h3 + h3) * 465;
            // The char multiplies base, so char 0 drops that term.
            int spread = h3 + c * base;
            int blend = spread + ((spread | seed) ^ spread & 0x59);
            // This simplifies to blend - seed - base.
            h3 = blend + (blend - seed - (base + blend));
            int rotated = Integer.rotateRight(h2, seed & 0x1f);
            h2 -= base ^ Integer.bitCount(h2) ^ rotated;
            // Parsed as ((seed + h2) * 869) ^ (reverseBytes(h3) ^ h2).
            h1 = (seed + h2) * 869 ^ (Integer.reverseBytes(h3) ^ h2);
        }
        return Integer.rotateLeft(h2, 12) ^ h1 ^ h3;
    }

    /** Return the last index at which the running state matches the target, or -1. */
    public int indexOfMatch(int[] arr, int target) {
        int h1 = seed ^ target;
        int h2 = 941272433;
        int h3 = Integer.bitCount(h1) ^ 0x381aad71;
        // Capped at 32, so the result is never above 31.
        int loopLimit = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 for null, empty or no match.
        int res = -1;
        for (int i = 0; i < loopLimit; i++) {
            int v = arr[i];

            // Parsed as h1 - (h3 ^ (((seed | h2) ^ (h2 & 0x13)) + (bitCount(h2) ^ h3))).
            int t = h1 - (h3 ^ ((seed | h2) ^ h2 & 0x13) + (Integer.bitCount(h2) ^ h3));
            h2 = t + (h1 >>> (seed & 0x1f));
            h3 = seed + h1;

            int j = 4;
            do {
                int sum = h1 + h2;
                // sum - sum * 487 is -486 * sum, so each pass adds 486 * (h1 + h2) to h3 with
                // wraparound.
                h3 -= sum - sum * 487;
                h2 += (seed | h3) ^ h3 & 0x12c ^ (h2 ^ seed);
            } while (--j > 0);

            h1 -= h1 ^ h2;
            // There is no early exit: each match overwrites res, so the highest matching index
            // wins. The value compared is (rotateLeft(h2, 24) + h3) ^ h1.
            if ((Integer.rotateLeft(h2, 24) + h3 ^ h1) == target) {
                res = i;
            }
        }
        return res;
    }

    /** Fold up to a 16x16 matrix into a 64-bit hash. */
    public long foldMatrixAlt(int[][] matrix) {
        int mix = seed;
        int h1 = 941272266;
        int h2 = Integer.reverseBytes(mix) ^ 0x381aacca;
        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);
        for (int r = 0; r < rows; r++) {
            if (matrix[r] == null) {
                continue;
            }
            int cols = Math.min(matrix[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = matrix[r][c];

                // mix reads h2 from the previous cell before the next line resets it, so the two
                // lines cannot be swapped.
                mix = h2 * seed;
                h2 = seed ^ h1;

                // Values 2 and 3 of (mix * h1) & 3 add v * h2 to h1 and skip the h1 = t ^ h1 step.
                int sel = mix * h1 & 3;
                int t;
                if (sel == 0) {
                    t = h1 ^ mix;
                } else if (sel == 1) {
                    // Parsed as (h2 * h1) - (h2 >> (h2 & 0x1f)).
                    t = h2 * h1 - (h2 >> (h2 & 0x1f));
                } else {
                    h1 += v * h2;
                    continue;
                }
                h1 = t ^ h1;
            }
        }
        // High word (rotateLeft(h1, 4) + h2) ^ mix, low word h1 zero-extended.
        return (long) (Integer.rotateLeft(h1, 4) + h2 ^ mix) << 32 ^ h1 & 0xffffffffL;
    }

    /** Two-int hash folded with the gcd of two derived values. */
    public long gcdHashShifted(int a, int b) {
        int first = a ^ b ^ seed;
        int second = Integer.reverse(first) ^ 0x381aad16;

        // >>> binds before &, so sel is two bits of first starting at position second & 0x1f.
        int sel = first >>> (second & 0x1f) & 3;
        if (sel == 0) {
            // This simplifies to second = (941272342 + a) * 253 - first, with wraparound.
            second -= first + second - (941272342 + a) * 253;
        } else if (sel == 1) {
            first += second + second;
        } else if (sel == 2) {
            // Parsed as reverseBytes(first) ^ second ^ (941272342 + first).
            first = Integer.reverseBytes(first) ^ second ^ 941272342 + first;
        } else {
            second ^= seed;
        }

        int third = first - Integer.rotateRight(first, first & 0x1f);
        int fourth = Integer.rotateLeft(0, a & 0x1f) ^ third + a;
        int rounds = 3;
        while (rounds-- > 0) {
            // Three passes (rounds = 2..0 inside), each changing either third or fourth by a
            // signed compare.
            if (fourth - seed > third) {
                third ^= (Integer.bitCount(second) ^ second) - (second - a);
            } else {
                fourth -= second ^ rounds;
            }
        }

        // Same operand construction as the other gcd helpers: both operands lie in 1..2147483904.
        long x = Math.abs((long) a) + (third & 0xff) + 1L;
        long y = Math.abs((long) b) + (fourth & 0xff) + 1L;
        long g;
        while (true) {
            if (y == 0) { g = x; break; }
            long r = x % y; x = y; y = r;
        }
        // Parsed as g ^ (third ^ (rotateLeft(fourth, 3) - second)), with the int part
        // sign-extended.
        return g ^ (third ^ Integer.rotateLeft(fourth, 3) - second);
    }
}
