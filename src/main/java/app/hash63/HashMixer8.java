/*
 * Scrambles ints, strings, int arrays, int matrices, double arrays and string maps with integer
 * mixing, producing hashes, bucket maps, histograms, string chunks, remapped characters and
 * rescaled values. Each method copies the public seed into local variables and runs a fixed mix of
 * shifts, rotations, XOR and wrapping multiplication for each element. Those locals carry over
 * from one element to the next, so outputs depend on position and on earlier elements. Arrays are
 * cut to 32 elements, strings to 64 characters and matrices to 16 by 16, and null inputs count as
 * empty; the two map methods visit every entry. No method writes seed or any other field, so seed
 * is the only state shared between calls, and hashInt also passes its input through
 * HashMixer9.mixSingle.
 */
package app.hash63;

import app.hash51.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer8 {

    /**
     * Every method reads this as its starting mix value. It is public and not final, so assigning
     * it changes every later result. With the initial value, seed & 0x1f is 12, the shift or
     * rotation count that many steps below use.
     */
    public int seed = 956460;
    public final long salt = 278011701L;

    /**
     * Buckets up to 32 numbers under hash keys 0 to 3. The numbers are read from index n-1 down to
     * 0, so a 40-element array uses only indices 31 down to 0, last first. Each bucket holds src ^
     * y rather than the original value, with y taken after that element's update. Keys appear in
     * the order first hit and unhit keys are absent. A null or empty array returns an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsByHash(int[] nums) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 278012621;
        int y = bitCount ^ 0x109222cd;

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int src = nums[n - 1 - i];

            // The x terms cancel under wrapping arithmetic, so t equals -state here.
            int t = x - (x + state);
            state = (t >> (state & 0x1f)) + y * t;
            // Shift binds looser than +, and ^ looser still, so this adds (state >> (y & 0x1f)) ^
            // (state + src). It is the only step where the input value enters the mixed state.
            y += state >> (y & 0x1f) ^ state + src;
            int u = t ^ seed;
            int w = u - (Integer.rotateRight(u, state & 0x1f) - (state >>> (seed & 0x1f)));
            // The product wraps, so the branch depends on the low 32 bits of state * y, not on the
            // true product.
            if (state * y <= y) {
                x = w ^ ((state | w) ^ state & 0x256);
                y -= Integer.rotateRight(state, y & 0x1f);
            } else {
                x = w - (w - w);
            }

            // Masking with 0x7fffffff clears the sign bit before %, so the key is in 0..3. For
            // example, -7 masks to 2147483641, whose remainder by 4 is 1.
            int h = ((Integer.rotateLeft(x, 9) - y ^ state) & 0x7fffffff) % 4;
            List<Integer> bucket = buckets.get(h);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                buckets.put(h, bucket);
            }
            bucket.add(src ^ y);
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length is
     * min(length, 64), and a null or empty string gives an empty string. x, y and state carry over
     * between characters, so each output character also depends on the characters before it. Every
     * output character lies in 32..95, the ASCII range from space to underscore.
     */
    public String mixString(String raw) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 278012598;
        int y = reverse ^ 0x109222b6;

        String s = raw == null ? "" : raw;
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = y - (x - state);
            // Integer.reverse promotes the char to int first, so the character's 16 bits land in
            // the top half of the reversed word.
            int u = x + ((Integer.reverse(c) ^ state) - (x + t) * 609);
            int w = t + (t + state ^ Integer.rotateRight(u, u & 0x1f));
            // state + u - (u - state) equals 2 * state, so x becomes u + 2 * state with wrapping.
            x = u + (state + u - (u - state));
            y = w ^ (Integer.rotateLeft(state, x & 0x1f) ^ x * x);

            int k = 4;
            // Post-decrement runs the body four times, with k equal to 3, 2, 1 and 0. Precedence
            // makes each step (state - (...)) ^ (x << k).
            while (k-- > 0) {
                state = state - (Integer.reverseBytes(y) ^ state ^ y * y) ^ x << (k & 0x1f);
            }

            int mixed = ((Integer.rotateLeft(x, 9) ^ state ^ y) & 0x3f);
            // mixed is 0..63 after the 0x3f mask, so adding 32 gives 32..95. For example, 0
            // becomes a space and 63 becomes '_'.
            sb.append((char) (mixed + 32));
        }

        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into consecutive chunks, ending a chunk after a character when
     * bits 1 and 2 of the final mix are both clear. Characters keep their order and none are
     * dropped, so joining the chunks gives back the first 64 characters. No chunk is empty, and a
     * null or empty input gives an empty array.
     */
    public String[] splitChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 278012320;
        int y = bitCount ^ 0x109221a0;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // & binds tighter than ^, so the test is ((y | seed) ^ (y & 0x3dd)) >= 24. The same (a
            // | b) ^ a & M shape recurs throughout this class and parses the same way each time.
            if (((y | seed) ^ y & 0x3dd) >= 24) {
                y = state - c - (y - (y - x) ^ seed);
            } else {
                state += y * y + (Integer.bitCount(y) ^ y);
            }

            int mix = (state & 0x10b ^ (seed | state)) - Integer.rotateLeft(x, c & 0x1f);
            int acc = (y + mix) * 585 ^ x;
            // With the initial seed, the shift is 12, so y keeps the top 20 bits of acc,
            // zero-filled by >>>.
            y = acc >>> (seed & 0x1f);

            for (int j = 0; j < 4; j++) {
                mix += (seed ^ mix) + (y + acc) * 307;
                acc ^= (y + y) * 187;
            }
            state = mix ^ Integer.rotateLeft(mix, seed & 0x1f) - (mix ^ mix);
            x = acc - (Integer.reverseBytes(acc) ^ acc ^ (Integer.reverse(seed) ^ acc));

            cur.append(c);

            // Mask 6 tests bits 1 and 2 only. When both are clear, the current chunk is closed and
            // a fresh builder starts.
            if (((Integer.rotateLeft(x, 12) ^ state ^ y) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the unfinished tail, so the last characters are kept when the final test did not
        // split. The length check keeps an empty chunk out.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[0]);
    }

    /**
     * Turns up to 32 ints into a running XOR of longs. out[0] is the first element's word alone,
     * and out[i] is the XOR of every word so far, so later entries depend on all earlier inputs.
     * Each word puts a mixed int in the high 32 bits and x, zero-extended, in the low 32. A null
     * input gives an empty array.
     */
    public long[] mixToLongs(int[] in) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 278012378;
        int y = reverseBytes ^ 0x109221da;
        int n = in == null ? 0 : Math.min(in.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int t = y - (x + y) + (in[i] * x - (seed ^ state));

            int j = 3;
            while (j-- > 0) {
                // The loop runs three times, with j equal to 2, 1 and 0 in the body. The ternary
                // picks its branch by whether seed + t, with wrapping, exceeds 29.
                x -= seed + t > 29 ? (Integer.reverseBytes(t) ^ state) - (t >>> (state & 0x1f))
                        : state ^ j ^ (Integer.highestOneBit(j) ^ t);
            }

            y = x << (seed & 0x1f);
            for (int k = 0; k < 4; k++) {
                int u = y - (state >> (y & 0x1f));
                y = u + (Integer.reverseBytes(u) ^ state);
            }

            // The cast to long applies to the parenthesised int before the shift, and x &
            // 0xffffffffL zero-extends x. For example, a mixed value of 1 and x of -1 give
            // 0x00000001FFFFFFFF. Inside the cast, precedence gives (rotateLeft(x, 6) + y) ^
            // state.
            acc ^= (long) (Integer.rotateLeft(x, 6) + y ^ state) << 32 ^ x & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Spreads the first 64 characters over eight bins, adding a weight of 1 to 4 (from y & 3) for
     * each character. The bin total therefore lies between n and 4n; for a two-character string it
     * is 2 to 8. A null or empty input returns eight zeros.
     */
    public int[] hashHistogram8(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 278011907;
        int y = reverse ^ 0x10922003;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[8];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int t = y - (x - state);
            for (int j = 0; j < 4; j++) {
                t = (t ^ x) + (Integer.reverse(t) ^ state);
            }
            y = t + (x - c);
            int u = x - (y * x + (Integer.reverseBytes(state) ^ x));

            int k = 3;
            while (k-- > 0) {
                // y is rebuilt from seed and state on each of the three passes. The character has
                // already reached u through y on the line above.
                y = Integer.bitCount(seed) ^ state;
                u += Integer.rotateRight(state, k & 0x1f) ^ (Integer.bitCount(u) ^ y);
            }
            x = u + (u + state ^ (y ^ state));

            // The masked value is non-negative, so % 8 always gives an index in 0..7.
            bins[((Integer.rotateLeft(x, 15) ^ state ^ y) & 0x7fffffff) % 8] += (y & 3) + 1;
        }

        return bins;
    }

    /**
     * Hashes the first 64 characters with a caller seed s, XORed with the seed field into key, so
     * the same string gives different hashes for different s. key changes only on the else branch,
     * which rotates it by the character's low five bits for later steps. A null or empty string
     * skips the loop and returns a value built from the starting x, y and key alone.
     */
    public int hashStringWithSeed(String input, int s) {
        int key = s ^ seed;
        int bitCount = Integer.bitCount(key);
        int x = 278012246;
        int y = bitCount ^ 0x10922156;

        String str = input == null ? "" : input;
        int n = Math.min(str.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);

            int t = y - (seed + x) * 75;
            y = t ^ (t + x ^ ((key | x) ^ key & 0x139));
            int u = x + (key - y);
            // y ^ y is 0, so this branch runs when u is zero or negative.
            if ((y ^ y) >= u) {
                y += y - c - (c + u);
                u = (u | key) ^ key & 0x22b;
            } else {
                key += y - y - Integer.rotateRight(key, c & 0x1f);
            }
            x = (u ^ (Integer.highestOneBit(key) ^ u ^ Integer.rotateRight(y, seed & 0x1f)))
                    + (key * y + (y >>> (y & 0x1f)));
        }

        // Parsed as (Integer.rotateLeft(x, 15) + y) ^ key.
        return Integer.rotateLeft(x, 15) + y ^ key;
    }

    /**
     * Counts up to 32 strings by a key made of the trimmed string plus a hex suffix from 0 to 1f.
     * The suffix comes from mix state carried across items, so identical strings at different
     * positions can land under different keys. Different strings can also share a key; for example
     * " a" and "a" trim to the same base. Null entries are counted under an empty base, and the
     * map keeps first-insertion order.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 278011859;
        int y = reverseBytes ^ 0x10921fd3;

        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            // A null item hashes as 0. Its hash enters the mix through Integer.reverse(h) a few
            // lines below.
            int h = s == null ? 0 : s.hashCode();

            int r = y - (state + y);
            // x - x is zero, so x restarts from 0 for every item.
            x -= x;
            int k = 2;
            do {
                int t = state & 0x39a ^ (seed | state);
                state = t + (Integer.rotateRight(r, r & 0x1f) ^ x >> (t & 0x1f));
            } while (--k > 0);

            y = r - (r << (seed & 0x1f));
            state ^= Integer.reverse(h) ^ y;
            Integer.rotateRight(y, y & 0x1f);

            for (int j = 0; j < 3; j++) {
                x ^= state + x ^ (Integer.highestOneBit(seed) ^ state);
            }

            String base = items[i];
            // toHexString of a value masked to 0x1f gives one or two lowercase hex digits. For
            // example, 0x1a becomes "1a" and 5 becomes "5".
            String key = (base == null ? "" : base.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 25) - y ^ state) & 0x1f);

            Integer c = m.get(key);
            // A missing key starts at 1. A repeated key increments its count without moving its
            // position in the LinkedHashMap.
            m.put(key, c == null ? 1 : c + 1);
        }

        return m;
    }

    /**
     * Hashes one int by passing it through a new HashMixer9's mixSingle, XORing in seed and then
     * running four multiply-add rounds. rot, and sh from its low five bits, are fixed for the
     * whole call, so every round shifts t left by the same amount.
     */
    public int hashInt(int input) {
        int f = new HashMixer9().mixSingle(input) ^ seed;
        int g = Integer.bitCount(f) ^ 0x109222f4;
        int rot = 0x109222f4 ^ g * g;

        int sh = rot & 0x1f;
        int t = f + ((g + g) * 863 ^ Integer.rotateLeft(f, sh));

        int j = 4;
        while (j-- > 0) {
            int u = (g + seed) * 367 + (t << sh);
            // t is the only value carried between rounds; u is rebuilt each round from g, seed and
            // the previous t.
            t = g * u + (u - seed) ^ u;
        }

        // Precedence gives (t + (g - rot + (rot + rot))) ^ (Integer.rotateLeft(rot, 12) + g), and
        // the inner sum equals g + rot with wrapping.
        return t + (g - rot + (rot + rot)) ^ Integer.rotateLeft(rot, 12) + g;
    }

    /**
     * Buckets up to 32 numbers under keys 0 to 3, reading the capped range backward as
     * bucketIntsByHash does. f and state carry across elements. Each stored value is v ^ g, where
     * g is f rotated right by state's low five bits before the last adjustments to f. Keys appear
     * in first-hit order.
     */
    public Map<Integer, List<Integer>> bucketIntsByMix(int[] nums) {
        int state = seed;
        Integer.bitCount(state);
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        int f = 278012679;

        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];

            int t = (seed | f) ^ f & 0x5d;
            int sh = v & 0x1f;
            int u = t - (f >> sh);
            int k = 3;
            // Runs three times, with k equal to 3, 2 and 1. On the state line, state cancels
            // against itself, leaving Integer.reverse(k) ^ (f * state).
            do {
                f ^= Integer.rotateLeft(f, u & 0x1f) - (f + f) * 91;
                state ^= Integer.reverse(k) ^ state ^ f * state;
            } while (--k > 0);

            int stateShift = state & 0x1f;
            int g = Integer.rotateRight(f, stateShift);
            f += (f << (g & 0x1f)) - ((seed | state) ^ state & 0x23d);
            for (int j = 0; j < 2; j++) {
                // Both passes rotate f by the same stateShift, but the first pass changes f, so
                // the two passes can take different branches.
                if (Integer.rotateLeft(f, stateShift) >= 20) {
                    f ^= f + state - Integer.rotateLeft(g, sh);
                } else {
                    f = ((f | state) ^ f & 0xf7) - (f ^ g);
                }
            }

            int h = ((Integer.rotateLeft(f, 14) + g ^ state) & 0x7fffffff) % 4;
            List<Integer> b = buckets.get(h);
            if (b == null) {
                b = new ArrayList<Integer>();
                buckets.put(h, b);
            }
            b.add(v ^ g);
        }

        return buckets;
    }

    /**
     * Maps up to 32 ints to as many mixed ints, chaining g and state between elements; h is set
     * once and never changes. The input p enters only through Integer.reverseBytes(p) inside the
     * guarded update of g. So when the guard fails, that element's own value does not affect its
     * output.
     */
    public int[] mixIntArray(int[] input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int g = 278012540;
        int h = reverse ^ 0x1092227c;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int p = input[i];

            // The product wraps. The guard skips the update of g when h * state equals state, for
            // instance when state is 0.
            if (h * state != state) {
                g = (g ^ ((seed | g) ^ g & 0x1f9) + (state ^ Integer.reverseBytes(p))) * h - ((seed | h) ^ h & 0x4b);
            }

            Integer.lowestOneBit(p);
            state = h - g + Integer.rotateLeft(h, seed & 0x1f);
            g = g >> (h & 0x1f) ^ (h + state) * 913;

            out[i] = Integer.rotateLeft(g, 6) ^ state ^ h;
        }

        return out;
    }

    /**
     * Multiplies each of up to 32 doubles by a factor from 1 to 128 and divides by |k| + 1, with
     * k, d and state evolving across elements. Factor and divisor are both positive, so signs,
     * zeros, infinities and NaN carry through. For example, 2.0 with a masked value of 3 and k of
     * -3 becomes 2.0 * 4 / 4 = 2.0.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int d = 278011980;
        int k = reverse ^ 0x1092204c;

        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern are kept, and only their low five bits
            // are used, as a rotation count. For 1.0 those low 32 bits are all zero.
            int bits = (int) Double.doubleToLongBits(in[i]);

            state = (state ^ state - d + state * k) + (Integer.rotateLeft(d, seed & 0x1f) + Integer.rotateRight(d, bits & 0x1f));
            if (k << (d & 0x1f) <= 0) {
                state ^= state - state;
            }

            int b = ((k | k) ^ k & 0x29e) & 3;
            // Cases 0 and 1 are handled explicitly; any other value of b goes to default.
            switch (b) {
                case 0:
                    k -= k + k;
                    break;
                case 1:
                    state -= Integer.rotateRight(state, seed & 0x1f);
                    break;
                default:
                    k = state >>> (k & 0x1f);
                    break;
            }

            d ^= Integer.lowestOneBit(d) ^ state;

            // Math.abs is applied after the cast to double, so k = Integer.MIN_VALUE gives
            // 2147483648.0 rather than a negative int, keeping the divisor at least 1.
            out[i] = in[i] * (((Integer.rotateLeft(d, 1) + k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }

        return out;
    }

    /**
     * Splits the first 64 characters into ordered, non-empty chunks, closing a chunk after any
     * character where the final mix is even. k, acc and state persist across characters, so each
     * boundary depends on everything read so far. It returns a mutable ArrayList, empty for a null
     * or empty input.
     */
    public List<String> splitByHashParity(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int k = 278012530;
        int acc = reverseBytes ^ 0x10922272;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int y = 3;
            // Three passes use the same c. The shift state << (c & 0x1f) uses only the character's
            // low five bits, so 'A' (65) and 'a' (97) both shift by 1.
            while (y-- > 0) {
                state = Integer.rotateLeft(acc, acc & 0x1f) - (state << (c & 0x1f));
                int t = Integer.lowestOneBit(k) ^ acc;
                k = Integer.rotateLeft(k, seed & 0x1f) + t;
            }

            acc -= (seed + acc) * 881;
            // x ^ (x & M) equals x & ~M, so this clears bits 0x80 and 0x20 of state and keeps the
            // rest.
            state = state & 0xa0 ^ (state | state);
            k ^= state * acc ^ state + state;

            buf.append(c);

            if (((Integer.rotateLeft(k, 16) - acc ^ state) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts;
    }

    /**
     * Produces one character in 32..95 for each of the first 64 characters, so the output length
     * is min(length, 64). The two-step update of state uses only state and a constant, so state
     * follows the same sequence for every input of a given length.
     */
    public String mixChars(String input) {
        int state = seed;
        Integer.reverseBytes(state);

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int m = 278011845 + c + ((state | c) ^ state & 0xe8);
            Integer.rotateLeft(state, seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                state += (state + 278011845) * 809;
            }

            int v = m - ((Integer.lowestOneBit(c) ^ 0x10921fc5) - state * 278011845);

            out.append((char) (((state - v + (v + seed) ^ (Integer.rotateLeft(278011845, 14) ^ state)) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Reads the first 64 characters from last to first and chunks them in that reversed order, so
     * "abc" yields chunks that join to "cba". A chunk closes after a character when the final mix
     * is even, and the remainder becomes the last chunk. No chunk is empty.
     */
    public String[] splitReversed(String input) {
        int reverse = Integer.reverse(seed);
        int q = 278012577;
        int p = reverse ^ 0x109222a1;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // rot is taken from p and q before this character's rounds, then changed again in the
            // four-round loop below.
            int rot = Integer.rotateLeft(p, q & 0x1f);

            int z = 3;
            do {
                p ^= seed * q + p * rot;
                q += (p | q) ^ p & 0x2d3;
            } while (--z > 0);

            p = p - p * rot - ((rot | rot) ^ rot & 0x24e);
            for (int j = 0; j < 4; j++) {
                // j is 0 on the first pass, so rot * j adds nothing there. The character enters
                // only as the shift count c & 0x1f on p.
                rot -= (Integer.reverseBytes(rot) ^ rot) - (p >> (c & 0x1f));
                p += rot * j - (q >>> (rot & 0x1f));
            }

            buf.append(c);

            if (((Integer.rotateLeft(q, 4) + p ^ rot) & 1) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts.toArray(new String[0]);
    }

    /**
     * Hashes at most 16 rows of at most 16 values each into one long. It skips null rows and reads
     * each row's first 16 values from right to left. state, k and m run across every value of
     * every row, so the order of rows and values matters. A null or empty matrix returns a long
     * built from the starting values.
     */
    public long hashIntMatrix(int[][] matrix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 278012500;
        int m = bitCount ^ 0x10922254;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];

                // state is squared with wrapping before each value; an even state gives a square
                // divisible by 4.
                state *= state;

                // Shifting then masking with 3 gives a value from 0 to 3, selecting one of the
                // four numbered cases.
                switch (m >> (seed & 0x1f) & 3) {
                    case 0:
                        k ^= (state ^ k) - (state ^ state);
                        break;
                    case 1:
                        m ^= v;
                        break;
                    case 2:
                        m ^= m * state;
                        break;
                    case 3:
                        state ^= (state ^ seed) - ((state | v) ^ state & 0x24e);
                        break;
                    default:
                        m -= (m + m) * 975;
                }

                // t holds two derived values. The loop adds each into state in turn; the second
                // uses the element as a shift count on k.
                int[] t = new int[] {m - seed, k >> (v & 0x1f)};
                for (int u = 0; u < 2; u++) {
                    state += (t[u] | state) ^ state & 0x5e;
                }

                k = (k + seed) * 429 ^ k + k;
                m ^= k >> (m & 0x1f) ^ ((v | m) ^ m & 0x2c3);
            }
        }

        // The high half holds (rotateLeft(k, 22) + m) ^ state and the low half holds k
        // zero-extended.
        return (long) (Integer.rotateLeft(k, 22) + m ^ state) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Rescales up to 32 doubles by a factor from 1 to 128 over |d| + 1. d, k and state start from
     * seed and evolve without reading the values, so the factor and divisor depend only on
     * position and seed. Factor and divisor are positive, so sign, zero, infinity and NaN carry
     * through.
     */
    public double[] scaleDoublesMixed(double[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 278012639;
        int d = bitCount ^ 0x109222df;

        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);

            for (int j = 0; j < 2; j++) {
                if ((seed ^ d) > j) {
                    d ^= d * k - (state + state) * 635;
                } else {
                    state -= state * state ^ (k ^ d);
                }
            }

            d -= (d >>> (d & 0x1f)) - Integer.rotateLeft(k, seed & 0x1f);

            // d - d + (d - seed) equals d - seed.
            int mix = d - d + (d - seed);
            // Each pass adds mix shifted left by s = seed & 0x1f, which multiplies mix by 1 + 2^s
            // with wrapping. With the initial seed, s is 12, so each pass multiplies by 4097.
            for (int b = 0; b < 4; b++) {
                mix += mix << (seed & 0x1f);
            }

            int t = mix + (d * mix ^ ((seed | state) ^ state & 0x1e7));
            int u = t | t;
            k = t + (u ^ t & 0x3cd ^ (t & 0x26a ^ u));

            out[i] = in[i] * (((Integer.rotateLeft(k, 2) ^ state ^ d) & 0x7f) + 1.0) / (Math.abs((double) d) + 1.0);
        }

        return out;
    }

    /**
     * Maps up to 32 ints to mixed ints. b never changes after setup, so state alternates between b
     * - seed and seed from one element to the next, while k carries the history of earlier inputs.
     */
    public int[] mixIntsShifted(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int k = 278012474;
        int b = bitCount ^ 0x1092223a;

        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = in[i];

            int t = state - k;
            for (int j = 0; j < 2; j++) {
                t -= Integer.rotateLeft(t, seed & 0x1f);
            }

            // Parsed as t ^ (Integer.rotateLeft(t, v & 0x1f) - (b - v)), so v enters both as a
            // rotation count and as a value.
            k = t ^ Integer.rotateLeft(t, v & 0x1f) - (b - v);
            state = b - state;

            out[i] = Integer.rotateLeft(k, 23) ^ state ^ b;
        }

        return out;
    }

    /**
     * Builds a running XOR of longs from up to 32 ints, with one switch step per element. y is set
     * once and never reassigned, so the switch takes the same case for every element of a call. x
     * and t carry each input into its word.
     */
    public long[] mixToLongsAlt(int[] in) {
        int bitCount = Integer.bitCount(seed);
        int x = 278011734;
        int y = bitCount ^ 0x10921f56;

        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int v = in[i];

            // Parsed as (x + v) ^ ((y << (seed & 0x1f)) - (Integer.lowestOneBit(seed) ^ x)).
            int t = x + v ^ (y << (seed & 0x1f)) - (Integer.lowestOneBit(seed) ^ x);

            switch (Integer.rotateLeft(y, seed & 0x1f) & 3) {
                case 0:
                    t += t >> (t & 0x1f);
                    break;
                case 1:
                    x ^= ((x | y) ^ x & 0x3d7) + Integer.rotateRight(y, y & 0x1f);
                    break;
                default:
                    x = x - seed + (y >>> (v & 0x1f));
                    break;
            }

            // y and seed are fixed during the loop, so x gains the same amount here for every
            // element.
            x += y >>> (seed & 0x1f);

            acc ^= (long) (Integer.rotateLeft(x, 13) ^ t ^ y) << 32 ^ x & 0xffffffffL;

            out[i] = acc;
        }

        return out;
    }

    /**
     * Combines two ints in one straight pass. The arguments are not interchangeable: a feeds in
     * again through Integer.reverse(a) and the products x * a and a * y, while b appears only in
     * x.
     */
    public int combineTwoInts(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x10922070;
        int z = 0x10922070 ^ x * 278012016 - y * 278012016;
        int r = Integer.reverse(a) ^ z;
        int sh = z & 0x1f;
        int t = (x ^ x * a) - (r - (z << sh));
        int u = t - (a * y ^ (t ^ t)) - (((y | 1) ^ y & 0x20d) + Integer.rotateLeft(y, sh));
        return (z ^ z) + (u ^ y) ^ u ^ Integer.rotateLeft(z, 20) + y;
    }

    /**
     * Spreads the first 64 characters over 16 bins with weights 1 to 4 from mix & 3, so the bin
     * total lies between n and 4n. current, mix and state carry between characters.
     */
    public int[] hashCountsSixteen(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int current = 278012222;
        int mix = bitCount ^ 0x1092213e;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[16];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int j = 4;
            while (j-- > 0) {
                current ^= Integer.rotateLeft(mix, mix & 0x1f) ^ (seed + current) * 743;
                state = (state + current) * 933;
            }

            int t = state + ((Integer.lowestOneBit(current) ^ mix) - ((seed | current) ^ current & 0x16b));
            mix ^= (mix | current) ^ mix & 0x2f4;
            state = t + ((mix ^ current) + (current ^ t));
            Integer.rotateRight(state, c & 0x1f);
            for (int k = 0; k < 4; k++) {
                // Each pass shifts state by the low five bits of the previous current, so the four
                // shifts chain.
                current = state >> (current & 0x1f);
            }

            bins[((Integer.rotateLeft(current, 18) - mix ^ state) & 0x7fffffff) % 16] += (mix & 3) + 1;
        }

        return bins;
    }

    /**
     * Emits one character in 32..95 for each input character, reading the first 64 characters from
     * last to first. Output position i therefore corresponds to input position n-1-i. value, curr
     * and state carry over, so each output character also depends on the input characters that
     * follow it.
     */
    public String mixStringReversed(String input) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int value = 278012411;
        int curr = reverseBytes ^ 0x109221fb;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        StringBuilder out = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            value ^= ((state | state) ^ state & 0x226) + state * value;
            int t = state ^ ((curr + state) * 439 ^ state - c);

            int p = 3;
            do {
                // Only the first branch changes value, and t and seed stay fixed, so once the else
                // branch is taken the remaining passes take it too.
                if (value - seed <= t) {
                    value -= (curr + c) * 755 ^ (Integer.reverseBytes(curr) ^ value);
                } else {
                    curr ^= t >>> (value & 0x1f);
                }
            } while (--p > 0);

            int[] pair = new int[] {curr - t, value << (c & 0x1f)};
            for (int e = 0; e < 2; e++) {
                int part = pair[e];
            }

            state = Integer.rotateLeft(t, value & 0x1f);
            // (value | value) is value, so curr becomes value with bits 0x3ab cleared.
            curr = (value | value) ^ value & 0x3ab;

            out.append((char) (((Integer.rotateLeft(value, 24) - curr ^ state) & 0x3f) + 32));
        }

        return out.toString();
    }

    /**
     * Maps up to 32 ints, with x, state and acc chained across elements. Each element first
     * updates x, state and acc. One of two branches then folds v in again, chosen by comparing the
     * wrapped difference x - acc with v.
     */
    public int[] mixIntsAccumulate(int[] vals) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 278012090;
        int acc = reverse ^ 0x109220ba;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            // Parsed as Integer.lowestOneBit(state) ^ x ^ (x + state).
            x += Integer.lowestOneBit(state) ^ x ^ x + state;
            int t = acc + ((x | x) ^ x & 0x274);
            state = (Integer.bitCount(t) ^ state) + (state + t) * 33;
            acc = t + x + (state - v);

            if (x - acc >= v) {
                state = (Integer.lowestOneBit(state) ^ x) - (state ^ seed) + v;
            } else {
                x = (Integer.bitCount(x) ^ state) - (x - v);
            }

            out[i] = Integer.rotateLeft(x, 6) ^ state ^ acc;
        }

        return out;
    }

    /**
     * Spreads the first 64 characters over ten bins, adding (mix & 3) + 1 for each. The character
     * enters only through Integer.lowestOneBit, which keeps just its lowest set bit, so 'a' (97)
     * and 'c' (99) both contribute 1.
     */
    public int[] hashCountsTen(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int cur = 278012440;
        int mix = bitCount ^ 0x10922218;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[10];

        for (int i = 0; i < n; i++) {
            int t = mix ^ (Integer.lowestOneBit(s.charAt(i)) ^ cur);

            int j = 1;
            // Runs once, with j equal to 0 in the body, so cur | j is just cur.
            while (j-- > 0) {
                t ^= (cur ^ seed) - (t + cur);
                cur ^= ((cur | j) ^ cur & 0x38f) + (seed + t) * 923;
            }

            mix = t + (t + cur) * 731;
            cur ^= state + cur + ((state | mix) ^ state & 0x79);

            bins[((Integer.rotateLeft(cur, 8) - mix ^ state) & 0x7fffffff) % 10] += (mix & 3) + 1;
        }

        return bins;
    }

    /**
     * Buckets up to 32 numbers under keys 0, 1 and 2, reading them in array order rather than
     * reversed as the other bucket methods do. Each stored value is m ^ u, with u after its
     * update. The LinkedHashMap lists keys in the order first hit.
     */
    public Map<Integer, List<Integer>> bucketIntsByModThree(int[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int r = 278012575;
        int u = bitCount ^ 0x1092229f;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int m = vals[i];

            int t = state - ((u | m) ^ u & 0x182);

            int k = 3;
            // Three passes use the element's low five bits as a shift on r, and r feeds back into
            // w on each pass.
            while (k-- > 0) {
                int w = r - (u * t ^ r >> (m & 0x1f));
                r = w ^ Integer.rotateRight(u, w & 0x1f);
            }

            for (int j = 0; j < 4; j++) {
                t ^= u ^ r;
                r = r & 0x305 ^ (r | t) ^ ((seed | t) ^ t & 0x2b0);
            }

            u += Integer.lowestOneBit(u) ^ t;
            r = r ^ Integer.highestOneBit(u) ^ t + m;
            state = t ^ t * r;

            int h = ((Integer.rotateLeft(r, 29) ^ state ^ u) & 0x7fffffff) % 3;
            List<Integer> b = buckets.get(h);
            if (b == null) {
                b = new ArrayList<Integer>();
                buckets.put(h, b);
            }
            b.add(m ^ u);
        }

        return buckets;
    }

    /**
     * Copies every entry of map, with no size cap, into a new LinkedHashMap. The new key is op,
     * then the key, then the unsigned hex (one to eight digits) of a mixed int. String.valueOf
     * turns a null key or value into "null". If two entries produce the same new key, the later
     * value replaces the earlier one but keeps the earlier position. The input map's iteration
     * order sets both the output order and the mix.
     */
    public Map<String, String> rekeyMap(Map<String, String> map, String op) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 278012503;
        int y = bitCount ^ 0x10922257;

        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map returns the empty result at once; a null op becomes an empty prefix.
        if (map == null) return out;
        String tag = op == null ? "" : op;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();

            x = x - (x >> (seed & 0x1f)) ^ state * state;
            y = y - (x >> (seed & 0x1f)) + (state - h);

            // The left shift can push bits into the sign, so the test can fail even when x >= 2.
            // For example, 0x40000000 shifted by 1 is Integer.MIN_VALUE.
            if (x << (y & 0x1f) >= 2) {
                state = x - state - (y << (h & 0x1f));
            } else {
                x ^= x * y;
            }

            Integer.lowestOneBit(x);
            for (int j = 0; j < 4; j++) {
                state ^= (state >> (seed & 0x1f)) - state * x;
            }
            state ^= Integer.bitCount(x) ^ y;

            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(x, 5) ^ state ^ y), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex suffix from 0 to 1f, taken from state
     * carried across items. Each string's hashCode enters through a four-pass loop on r. Null
     * items hash as 0 and use an empty base, and counts keep first-insertion order.
     */
    public Map<String, Integer> countHashedStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 278012506;
        int y = reverseBytes ^ 0x1092225a;

        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int v = s == null ? 0 : s.hashCode();

            int r = x ^ (state ^ y);
            int l = ((state | r) ^ state & 0x2d8) + (y - r);

            int k = 4;
            while (k-- > 0) {
                // The product wraps. l and state do not change inside this loop, so all four
                // passes take the same branch.
                if ((l + state) * 489 < l) {
                    r += state * v;
                } else {
                    r -= (Integer.reverse(r) ^ r) + (Integer.highestOneBit(l) ^ state);
                }
            }

            if ((Integer.bitCount(state) ^ state) == 5) {
                l = l + state ^ (Integer.bitCount(l) ^ state);
                x = r - (seed * l + r * state);
            } else {
                x = r + ((r | state) ^ r & 0xa3);
            }
            y = l - (seed + x);

            String base = items[i];
            String key = (base == null ? "" : base.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 19) ^ state ^ y) & 0x1f);
            Integer c = m.get(key);
            m.put(key, c == null ? 1 : c + 1);
        }

        return m;
    }

    /**
     * Maps up to 32 ints, carrying state, cur and acc between elements. Four taps are taken from
     * cur, state and acc, and acc is recomputed against each tap. One of two branches then sets
     * left and right, which combine into mix and from there into all three carried values.
     */
    public int[] mixIntsWithShift(int[] vals) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int cur = 278012011;
        int acc = bitCount ^ 0x1092206b;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            int[] taps = new int[] {Integer.rotateLeft(state, cur & 0x1f), acc * state, (cur | state) ^ cur & 0x3de, cur << (acc & 0x1f)};
            for (int k = 0; k < 4; k++) {
                // Parsed as (cur + cur) ^ (state - taps[k]).
                acc = cur + cur ^ state - taps[k];
            }

            int left;
            int right;
            if ((state + acc) * 453 <= state) {
                state -= (acc + cur) * 753;
                left = cur >>> (seed & 0x1f);
                right = (acc + state) * 189;
            } else {
                left = Integer.bitCount(acc) ^ state;
                right = Integer.lowestOneBit(seed) ^ acc;
            }

            // Parsed as state ^ (left + right).
            int mix = state ^ left + right;
            int t = cur ^ cur * cur + (Integer.bitCount(mix) ^ cur);
            int sh = mix & 0x1f;
            cur = t - ((t >>> sh) - (acc - mix));
            state = mix - (mix >>> sh);
            acc = acc * cur ^ Integer.rotateRight(state, acc & 0x1f);

            out[i] = Integer.rotateLeft(cur, 1) - acc ^ state;
        }

        return out;
    }

    /**
     * Mixes up to 32 ints and then sorts the mixed values, so the result is a sorted array of
     * hashes, not of the inputs. asc true sorts ascending and false descending, comparing as
     * signed ints.
     */
    public int[] sortInts(int[] input, boolean asc) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 278011893;
        int acc = reverse ^ 0x10921ff5;

        int n = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = input[i];

            int x = k + (seed + acc + (state ^ v));

            int h = 1;
            while (h-- > 0) {
                int t = Integer.reverseBytes(v) ^ acc;
                state += t ^ state + seed;
                acc -= acc >> (seed & 0x1f) ^ (seed + acc) * 615;
            }

            state += seed * acc;
            int c = 3;
            do {
                // state ^ state is 0, so this branch runs when acc is 0. acc does not change in
                // this loop, so all three passes take the same branch.
                if ((state ^ state) == acc) {
                    x = acc + v;
                } else {
                    x ^= ((acc | acc) ^ acc & 0x1ce) - ((x | x) ^ x & 0xfe);
                }
            } while (--c > 0);

            k = x + ((state | x) ^ state & 0x3d0 ^ (v + acc) * 479);
            out[i] = Integer.rotateLeft(k, 13) ^ state ^ acc;
        }

        // Insertion sort over the mixed values
        for (int i = 1; i < n; i++) {
            int t = out[i];
            int j = i - 1;
            // The strict comparison stops at equal values, so equal values keep their order. For
            // example, 5, -2, 9 becomes -2, 5, 9 ascending and 9, 5, -2 descending.
            while (j >= 0 && (asc ? out[j] > t : out[j] < t)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = t;
        }

        return out;
    }

    /**
     * Scrambles one int in a straight pass plus a four-way switch on the low two bits of k + m,
     * then a final combine of m, t and p.
     */
    public int scrambleInt(int input) {
        int d = seed ^ input;
        int r = Integer.reverseBytes(d) ^ 0x10922246;
        // Precedence gives r - ((r - input) ^ (278012486 >> (r & 0x1f))).
        int k = r - (r - input ^ 278012486 >> (r & 0x1f));
        int m = 278012486 + (Integer.reverseBytes(k) ^ 0x10922246);
        int p = Integer.rotateLeft(d, d & 0x1f) ^ (m ^ input);

        // + binds tighter than &, so the switch tests (k + m) & 3, which lies in 0..3.
        switch (k + m & 3) {
            case 0:
                p ^= p ^ m ^ Integer.rotateRight(m, m & 0x1f);
                break;
            case 1:
                m -= input * p;
                break;
            case 2:
                m -= p ^ p;
                break;
            case 3:
                m -= m - input - input * k;
                break;
            default:
                k ^= seed * m;
                break;
        }

        int t = k + ((m | m) ^ m & 0x193);

        for (int j = 0; j < 4; j++) {
            p = t * t - Integer.rotateLeft(m, m & 0x1f);
        }

        return Integer.rotateLeft(m, 9) - t ^ p;
    }

    /**
     * Combines two ints. a and b meet in x = b ^ a ^ seed, while a also enters through
     * Integer.reverse(a) and a + q, so the arguments are not interchangeable. The first branch
     * replaces either z or y and leaves the other at its starting value.
     */
    public int combineInts(int a, int b) {
        int x = b ^ a ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 278012027;
        int z = bitCount ^ 0x1092207b;

        // & binds before ^, so this compares (z | a) ^ (z & 0x33e) with 6.
        if (((z | a) ^ z & 0x33e) == 6) {
            z = (x ^ seed) - (seed + x) * 93;
        } else {
            y = (0x1092207b ^ Integer.reverse(seed)) + bitCount;
        }

        for (int k = 0; k < 2; k++) {
            x += (Integer.lowestOneBit(z) ^ y) + (x - y);
        }

        int t = Integer.rotateLeft(y, y & 0x1f) + (z ^ Integer.reverse(a));
        int u = t >>> (x & 0x1f);
        int w = u ^ u + t;
        int q = w + ((y | y) ^ y & 0xd2 ^ (w + y) * 235);
        // Parsed as (Integer.rotateLeft(y, 8) + t) ^ (q - (((a + q) * 105) ^ (y - t))).
        return Integer.rotateLeft(y, 8) + t ^ q - ((a + q) * 105 ^ y - t);
    }

    /**
     * Turns up to 32 ints into a running difference of longs. Each word is subtracted from acc, so
     * out[i] is minus the sum of all words so far, modulo 2^64.
     */
    public long[] mixToLongsSubtracting(int[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int x = 278012091;
        int y = bitCount ^ 0x109220bb;

        int n = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            // The two XORs with y cancel, so t is in[i].
            int t = y ^ (in[i] ^ y);
            // state - state is 0, so u is -(x ^ Integer.bitCount(t)).
            int u = state - state - (x ^ Integer.bitCount(t));

            if (Integer.rotateLeft(u, seed & 0x1f) <= t) {
                state ^= seed ^ t;
                x = u - ((t ^ seed) - (u ^ u));
            } else {
                x = t - state;
            }
            y = t + (seed + t);

            acc -= (long) (Integer.rotateLeft(x, 27) ^ state ^ y) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Combines a and b into a long: the gcd of |a| and |b|, each raised by a mixed byte plus one,
     * XORed with a mixed int. Casting to long before Math.abs keeps Integer.MIN_VALUE positive.
     * The + 1 makes both operands at least 1, so Euclid's loop ends with u >= 1.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.bitCount(x);
        int k = 2;
        int y;
        // Runs twice. y is rebuilt each pass from constants and x's low five bits, and x folds y
        // back in.
        do {
            y = (Integer.highestOneBit(278012187) ^ 0x1092211b) - (278012187 << (x & 0x1f));
            x ^= (y >> (seed & 0x1f)) + (x + 278012187);
        } while (--k > 0);

        int z = 0xc197bbf9 ^ 278012187 * y;
        int p = x - (z - x);
        int q = y - (Integer.reverseBytes(p) ^ z);
        int r = z + (p ^ z ^ (Integer.highestOneBit(seed) ^ p));

        long u = Math.abs((long) a) + (p & 0xff) + 1L;
        long v = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (v != 0L) {
            // Worked case: u = 6 and v = 9 give remainders 6, 3 and 0 and end with u = 3.
            long t = u % v;
            u = v;
            v = t;
        }
        // The int on the right is sign-extended to long, so a negative mix also flips the high 32
        // bits of the gcd.
        return u ^ (p ^ Integer.rotateLeft(r, 24) ^ q);
    }

    /**
     * Buckets up to 32 numbers, reading the capped range backward, under keys 0 to 5. A TreeMap is
     * used, so keys iterate in ascending order instead of first-hit order. Stored values are v ^
     * y, with y after its update.
     */
    public Map<Integer, List<Integer>> bucketIntsByModSix(int[] nums) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 278012314;
        int y = reverse ^ 0x1092219a;

        int n = nums == null ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = nums[n - 1 - i];

            // doubled is taken from state before this element's updates and is compared with t
            // below; the sum wraps.
            int doubled = state + state;
            Integer.highestOneBit(v);
            // seed never changes, so the bit count added to y is the same on every pass.
            for (int j = 0; j < 3; j++) {
                y += Integer.bitCount(seed) ^ y;
            }

            int t = x - (y - x - (state - x));
            int u;
            if (doubled > t) {
                state ^= t ^ y;
                u = y + (Integer.lowestOneBit(seed) ^ y);
            } else {
                u = y ^ t >>> (y & 0x1f);
            }

            x = t + (t - t);
            y = u - (x - u + (Integer.highestOneBit(x) ^ state));
            state = Integer.rotateLeft(y, state & 0x1f) + ((x | x) ^ x & 0x24c);

            int h = ((Integer.rotateLeft(x, 17) - y ^ state) & 0x7fffffff) % 6;
            List<Integer> b = buckets.get(h);
            if (b == null) {
                b = new ArrayList<Integer>();
                buckets.put(h, b);
            }
            b.add(v ^ y);
        }

        return buckets;
    }

    /**
     * Maps up to 32 ints, carrying x, y and state. v enters as a value in t and in the state
     * update, and as the shift count on state in x. The closing branch either adjusts x and state
     * again or resets y.
     */
    public int[] mixIntsRotated(int[] vals) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 278012430;
        int y = reverseBytes ^ 0x1092220e;

        int n = vals == null ? 0 : Math.min(vals.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = vals[i];

            int t = x ^ y + v - (state - v);
            int u = state - (((y | seed) ^ y & 0xd0) + (t + t));
            state = u + (((y | v) ^ y & 0x1a2) + Integer.rotateRight(u, seed & 0x1f));
            x = t + ((state << (v & 0x1f)) - Integer.rotateRight(t, seed & 0x1f));

            if (Integer.rotateRight(state, seed & 0x1f) > state) {
                x += (x >> (state & 0x1f)) - (seed ^ state);
                state += y ^ state;
            } else {
                // y - (y - seed) is seed, so this branch sets y to seed.
                y -= y - seed;
            }

            out[i] = Integer.rotateLeft(x, 17) ^ state ^ y;
        }

        return out;
    }

    /**
     * Scrambles one int in a straight pass with a three-way switch on the low two bits of
     * Integer.reverse(seed) ^ r; values 2 and 3 both take default.
     */
    public int scrambleIntAlt(int input) {
        int d = seed ^ input;
        int r = Integer.reverseBytes(d) ^ 0x10922185;
        int t = d - ((278012293 + seed) * 625 ^ d >>> (seed & 0x1f));
        // Parsed as 0x10922185 ^ ((278012293 >> (r & 0x1f)) ^ (r << 5)).
        int k = 0x10922185 ^ (278012293 >> (r & 0x1f) ^ r << 5);
        int p = t + (r + t) * 631;

        switch ((Integer.reverse(seed) ^ r) & 3) {
            case 0:
                p ^= p - r;
                break;
            case 1:
                r ^= r + r + (Integer.bitCount(input) ^ p);
                break;
            default:
                p += (k | r) ^ k & 0x27d;
                break;
        }

        return Integer.rotateLeft(k, 30) ^ p ^ r;
    }

    /**
     * Hashes up to a 16 by 16 window of a matrix into one long, skipping null rows and reading
     * each row's first 16 values from right to left. state, k and m carry across all values, so
     * their order matters. The high half of the result mixes k, state and m, and the low half is k
     * zero-extended.
     */
    public long hashIntMatrixAlt(int[][] matrix) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int k = 278011882;
        int m = reverse ^ 0x10921fea;

        int rows = matrix == null ? 0 : Math.min(matrix.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][cols - 1 - j];

                int t;
                if (Integer.rotateLeft(state, k & 0x1f) > k) {
                    state ^= state * k;
                    t = m ^ Integer.rotateLeft(state, v & 0x1f);
                } else {
                    t = Integer.reverse(v) ^ k;
                }

                int u = t + v;
                int w = state - (k + state) * 823;
                int q = (k | w) ^ k & 0x274;
                state = w ^ seed ^ q;
                m = (u ^ (Integer.highestOneBit(seed) ^ k)) - (state + state) * 599;

                int c = 2;
                // Runs twice, with c equal to 1 and then 0 in the body, so state ^ m is tested
                // against 1 first and then against 0.
                while (c-- > 0) {
                    if ((state ^ m) >= c) {
                        k = Integer.reverse(m) ^ m;
                    } else {
                        k += (state + k) * 5 ^ k - seed;
                    }
                }
            }
        }

        return (long) (Integer.rotateLeft(k, 24) ^ state ^ m) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Splits the first 64 characters into ordered, non-empty chunks, closing a chunk when bits 1
     * and 2 of the final mix are both clear. x, y and state carry across characters, and the
     * character enters as the rotation count sh.
     */
    public String[] splitChunksAlt(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 278012669;
        int y = reverse ^ 0x109222fd;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sh = c & 0x1f;
            y ^= (state ^ y) + Integer.rotateLeft(state, sh);

            switch (state - state & 3) {
                case 0:
                    y = (Integer.highestOneBit(state) ^ x) - (y ^ Integer.reverse(x));
                    break;
                case 1:
                    y ^= (x | state) ^ x & 0x234 ^ state >>> (x & 0x1f);
                    break;
                case 2:
                    state -= Integer.rotateRight(x, y & 0x1f) - ((state | state) ^ state & 0x1f5);
                    break;
                case 3:
                    state -= x << sh;
                    break;
                default:
                    y -= Integer.highestOneBit(y) ^ y;
                    break;
            }

            x ^= Integer.rotateLeft(y, state & 0x1f) - (Integer.reverse(seed) ^ state);
            state ^= ((state | y) ^ state & 0x231) - (x + state) * 519;

            cur.append(c);

            // A left rotation by 31 equals a right rotation by 1.
            if (((Integer.rotateLeft(x, 31) - y ^ state) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        return parts.toArray(new String[0]);
    }

    /**
     * Spreads the first 64 characters over three bins, adding (y & 3) + 1 for each, so the bin
     * total lies between n and 4n. x, y and state carry between characters.
     */
    public int[] hashCountsThree(String input) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 278012529;
        int y = reverse ^ 0x10922271;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        int[] bins = new int[3];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int k = 3;
            do {
                int t = x - (x * y - (y + c));
                x = t ^ (Integer.bitCount(seed) ^ t ^ y - seed);
            } while (--k > 0);

            int j = 4;
            while (j-- > 0) {
                // A zero rotation, when state's low five bits are 0, makes both sides equal and
                // takes the first branch.
                if (Integer.rotateRight(x, state & 0x1f) <= x) {
                    y ^= x >>> (c & 0x1f);
                } else {
                    x ^= seed ^ x;
                }
            }

            y = ((y | x) ^ x & 0x39b) + (state + x) * 111;
            state ^= x * state + (y - c);
            int t = x - Integer.rotateLeft(state, x & 0x1f);
            int u = y + state;
            x = t - (u * 189 - u);

            bins[((Integer.rotateLeft(x, 16) + y ^ state) & 0x7fffffff) % 3] += (y & 3) + 1;
        }

        return bins;
    }

    /**
     * Splits the first 64 characters into ordered, non-empty chunks, ending a chunk when bits 0
     * and 2 of the final mix are both clear. It returns them as a mutable list, empty for a null
     * or empty input.
     */
    public List<String> splitByHashMask(String input) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x10922259;

        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int k = 1;
            while (k-- > 0) {
                x = x + ((seed + 278012505) * 689 ^ (278012505 + seed) * 433) ^ ((0x10922259 | state) ^ 0x50);
            }

            int[] taps = new int[] {x ^ x, 278012505 + state};
            for (int j = 0; j < 2; j++) {
                x = 278012505 >>> (taps[j] & 0x1f);
            }

            int t = state - (x + state);
            state = t ^ Integer.rotateLeft(t, t & 0x1f) - (x ^ x);
            x ^= (x | 0x10922259) ^ x & 0x1eb;

            buf.append(c);

            // Mask 5 tests bits 0 and 2 together.
            if (((Integer.rotateLeft(278012505, 3) + x ^ state) & 5) == 0) {
                parts.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        if (buf.length() > 0) {
            parts.add(buf.toString());
        }

        return parts;
    }

    /**
     * Folds one int through a four-way switch on the low two bits of input ^ 0x1092217a, then
     * three subtracting passes on r.
     */
    public int foldInt(int input) {
        int d = seed ^ input;
        int r = Integer.reverse(d) ^ 0x1092217a;
        int k = d - Integer.rotateRight(r, d & 0x1f);
        int c = 3;

        switch ((0x1092217a ^ input) & 3) {
            case 0:
                r += (k ^ input) - (Integer.bitCount(seed) ^ k);
                break;
            case 1:
                r += (seed + k) * 483;
                break;
            case 2:
                k = r + input;
                break;
            case 3:
                k -= (0x1092217a | k) ^ 0x62;
                break;
            default:
                k += Integer.reverseBytes(r) ^ 0x1092217a ^ k * k;
                break;
        }

        do {
            // Runs with c equal to 3, 2 and 1. Each pass subtracts one of the two ternary terms,
            // chosen by comparing Integer.bitCount(c) ^ 0x1092217a with a constant.
            r -= (Integer.bitCount(c) ^ 0x1092217a) != 278012282 ? (278012282 + input) * 973
                    : Integer.lowestOneBit(k) ^ r;
        } while (--c > 0);

        return Integer.rotateLeft(input ^ r, 31) ^ k ^ r;
    }

    /**
     * Folds one int with a single signed threshold test. Inputs at or above 248285188 move x off
     * its start value and take w from seed and u. Smaller inputs, including every negative one,
     * keep x and derive w from the input and a constant.
     */
    public int foldIntThreshold(int input) {
        int d = seed ^ input;
        int reverseBytes = Integer.reverseBytes(d);
        int x = 278012418;
        int y = reverseBytes ^ 0x10922202;
        int t = d ^ ((d + y) * 101 ^ d + input);
        int u = y - ((278012418 + y) * 291 ^ (Integer.bitCount(seed) ^ 0x10922202));

        int w;
        if (248285188 <= input) {
            x = 278012418 + (t + seed);
            w = Integer.highestOneBit(seed) ^ u;
        } else {
            w = (input + 278012418) * 319;
        }

        // Only w's low five bits choose the rotation of x.
        int rot = Integer.rotateLeft(x, w & 0x1f);
        return rot ^ Integer.rotateLeft(x, 5) + (w ^ (w + rot) * 341);
    }

    /**
     * Copies every entry into a new LinkedHashMap under op + key + the unsigned hex of a mixed
     * int, with a four-way switch in the mix. Null keys and values become "null", a null map gives
     * an empty map and a null op gives an empty prefix. Entries whose new keys collide keep the
     * first position and the last value.
     */
    public Map<String, String> rekeyMapAlt(Map<String, String> map, String op) {
        int state = seed;
        int reverse = Integer.reverse(state);
        int x = 278012247;
        int y = reverse ^ 0x10922157;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) return out;
        String tag = op == null ? "" : op;

        for (Map.Entry<String, String> entry : map.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int h = key.hashCode();

            state -= state * h - (x + h);
            x += x - h ^ (Integer.reverse(x) ^ x);

            // (bitCount(y) ^ y) & 3 lies in 0..3, so one of the four numbered cases runs.
            switch ((Integer.bitCount(y) ^ y) & 3) {
                case 0:
                    y = h + y - (y + x);
                    break;
                case 1:
                    x = y - y;
                    break;
                case 2:
                    x -= (seed + state) * 375 - ((h | y) ^ y & 0xc6);
                    break;
                case 3:
                    y += y << (h & 0x1f) ^ ((seed | state) ^ state & 0x320);
                    break;
                default:
                    x += state + state;
                    break;
            }

            int t;
            // The equality test uses wrapped subtraction.
            if (x - state == y) {
                t = (y ^ (y << (y & 0x1f)) - (y + state) * 961) + (state - state);
            } else {
                t = y ^ Integer.rotateRight(y, seed & 0x1f);
            }
            y = t - ((t ^ state) + (seed ^ x));

            out.put(tag + key + Integer.toHexString(Integer.rotateLeft(x, 4) + y ^ state), String.valueOf(entry.getValue()));
        }

        return out;
    }

    /**
     * Same shape as gcdHash: the gcd of |a| + (p & 0xff) + 1 and |b| + (q & 0xff) + 1 is XORed
     * with a sign-extended mix of p, q and z. Only the low bytes of p and q reach the gcd, so its
     * operands exceed |a| and |b| by 1 to 256.
     */
    public long gcdHashAlt(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x10922164;
        int z = y + (y - a);
        int t = 278012260 + (seed + z) * 995;
        for (int j = 0; j < 2; j++) {
            z -= seed + z + Integer.rotateLeft(x, x & 0x1f);
        }

        int p = x + z;
        int q = t - (p - z + ((z | z) ^ z & 0x322));

        // Parsed as (p >>> (z & 0x1f)) & 3. The value 3 goes to default, which leaves q equal to p
        // ^ a.
        switch (p >>> (z & 0x1f) & 3) {
            case 0:
                q += Integer.rotateLeft(q, q & 0x1f);
                break;
            case 1:
                z ^= seed * z;
                break;
            case 2:
                q ^= z + z;
                break;
            default:
                q = z - z;
                q ^= p ^ a;
                break;
        }

        long u = Math.abs((long) a) + (p & 0xff) + 1L;
        long v = Math.abs((long) b) + (q & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (v != 0L) {
            long r = u % v;
            u = v;
            v = r;
        }
        return u ^ (p ^ Integer.rotateLeft(q, 23) ^ z);
    }

    /**
     * Like gcdHash, XORs the gcd of |a| + (p & 0xff) + 1 and |b| + (t & 0xff) + 1 with a
     * sign-extended mix. Here y gets four seeded rounds and x three squaring rounds before p, q, r
     * and t are formed.
     */
    public long gcdHashShifted(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x10922278;

        int k = 4;
        while (k-- > 0) {
            // k is 3, 2, 1 and 0 in the body. Precedence gives (y * seed) ^ (278012536 + x) ^
            // (278012536 - k).
            y = y * seed ^ 278012536 + x ^ 278012536 - k;
        }

        Integer.rotateLeft(y, a & 0x1f);
        Integer.reverseBytes(278012536);
        Integer.reverse(seed);
        for (int j = 0; j < 3; j++) {
            // x * x wraps, so large values keep only their low 32 bits.
            x ^= x * x - (seed + y) * 31;
        }

        int p = x - (y << (seed & 0x1f));
        int q = y + (y >>> (y & 0x1f));
        int r = (p + 278012536) * 541 + (278012536 << (seed & 0x1f))
                - ((Integer.highestOneBit(a) ^ q) + (Integer.reverse(seed) ^ p));
        int t = r - (p - r ^ seed * p);

        long u = Math.abs((long) a) + (p & 0xff) + 1L;
        long v = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the two adjusted magnitudes
        while (v != 0L) {
            long w = u % v;
            u = v;
            v = w;
        }
        // Parsed as u ^ (p ^ (Integer.rotateLeft(t, 27) + q)), with the int again sign-extended to
        // long.
        return u ^ (p ^ Integer.rotateLeft(t, 27) + q);
    }

    /**
     * Counts up to 32 trimmed strings under keys with a hex suffix from 0 to 1f. x, y and state
     * carry across items, and each item's hashCode v enters through XOR rounds and a rotation
     * count. Null items hash as 0 and use an empty base, and counts keep first-insertion order.
     */
    public Map<String, Integer> countRotatedStrings(String[] items) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int x = 278011965;
        int y = reverseBytes ^ 0x1092203d;

        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = items[i];
            int v = s == null ? 0 : s.hashCode();

            int rot = Integer.rotateLeft(x, x & 0x1f);
            int t = x * y;
            int u = state + (rot ^ t) - t;
            // u and v are fixed for these three rounds, so x is toggled by u - v three times,
            // which equals one XOR.
            for (int j = 0; j < 3; j++) {
                x ^= u - v;
                y += u ^ y;
            }

            x ^= (Integer.lowestOneBit(y) ^ x) + (seed + x) * 607;
            state = u ^ Integer.rotateLeft(u, v & 0x1f) - (seed + x);

            String base = items[i];
            String key = (base == null ? "" : base.trim())
                    + Integer.toHexString((Integer.rotateLeft(x, 6) + y ^ state) & 0x1f);
            Integer c = m.get(key);
            m.put(key, c == null ? 1 : c + 1);
        }

        return m;
    }

    /**
     * Rescales up to 32 doubles by a factor from 1 to 128 over |x| + 1, with x and state carried
     * across elements. The low five bits of each value's IEEE bit pattern set the shift sh. Factor
     * and divisor are positive, so sign, zero, infinity and NaN carry through.
     */
    public double[] scaleDoublesShifted(double[] in) {
        int state = seed;
        int x = Integer.reverseBytes(state) ^ 0x10922014;

        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(in[i]);

            int k = 4;
            // Runs four times, with k equal to 4, 3, 2 and 1 in the body.
            do {
                x ^= (x | seed) ^ x & 0x8f ^ x - x;
                state ^= Integer.reverseBytes(seed) ^ 0x10922014;
            } while (--k > 0);

            int t = state ^ x - 278011924;
            int sh = bits & 0x1f;
            // >> keeps the sign, so a negative t adds a negative amount to x.
            x += t >> sh;
            state = t + (x << sh);

            // Math.abs on the double keeps the divisor positive even when x is Integer.MIN_VALUE.
            out[i] = in[i] * (((Integer.rotateLeft(278011924, 11) - x ^ state) & 0x7f) + 1.0)
                    / (Math.abs((double) x) + 1.0);
        }

        return out;
    }
}
