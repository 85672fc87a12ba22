/*
 * Provides a set of independent, deterministic integer mixing routines that turn ints, strings,
 * byte and double arrays, maps and matrices into hashes, bucket tallies, split strings, suffixed
 * map keys, scaled values and match positions. Each method copies the seed field into local
 * variables, starts a few more locals from fixed constants, then walks its input one element at a
 * time, carrying those locals from one element to the next, so a result for one element generally
 * depends on the elements before it. No method here assigns seed, so apart from what Hasher
 * contributes to mixHashed, a given seed and input give the same result on every call. Inputs are
 * bounded before use: strings to 64 characters, arrays to 32 elements, matrices to 16 by 16 and
 * counts to 64, and null inputs are handled as empty. Most expressions rely on Java precedence,
 * where shifts bind tighter than &, & tighter than ^, and ^ tighter than |, and all int arithmetic
 * wraps on overflow.
 */
package app.hash77;

import app.hash27.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Mixer {
    public final long baseKey;
    /**
     * Public and mutable; every mixing method reads it at call time, and several read it again on
     * each round, so assigning a new value changes all later outputs, and a change made during a
     * call can mix old and new values within one result.
     */
    public int seed;

    /**
     * Both fields get fixed literals, so every new instance starts with the same seed and produces
     * the same outputs as any other fresh instance until seed is reassigned.
     */
    public Mixer() {
        this.baseKey = 692250387L;
        this.seed = 183925;
    }

    /**
     * Builds an int mix of a, b and seed through two short loops, then returns the greatest common
     * divisor of two positive longs derived from a and b, XORed with a final int mix.
     */
    public long combineLongs(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int u = 692251070;
        int v = reversed ^ 0x2942e9be;
        for (int round = 0; round < 2; round++) {
            int t = u + (Integer.lowestOneBit(a) ^ mixed);
            u = t ^ Integer.highestOneBit(t);
        }
        // Parses as v + ((u | v) ^ (u & 0x291) ^ (u >> (u & 0x1f))), that sum XORed with the
        // bit-reversed a, then plus (mixed + u) * 299, all wrapping on overflow.
        int w = (v + ((u | v) ^ u & 0x291 ^ u >> (u & 0x1f)) ^ Integer.reverse(a)) + (mixed + u) * 299;
        int z = u - (Integer.highestOneBit(w) ^ u);
        for (int round = 2; round > 0; round--) {
            int t = w ^ z * a;
            // Parses as t ^ ((lowestOneBit(seed) ^ t) - rotateRight(t, t & 0x1f)), since
            // subtraction binds tighter than XOR; both rounds read z, which stays fixed here.
            w = t ^ (Integer.lowestOneBit(seed) ^ t) - Integer.rotateRight(t, t & 0x1f);
        }
        // Since (w | w) is w and w ^ (w & 0x46) clears the 0x46 bits, the right operand equals w
        // with those bits cleared; the left operand is z - w.
        int r = z - w ^ ((w | w) ^ w & 0x46);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648 instead of
        // staying negative), and adding the low byte of mixed plus 1 makes x at least 1.
        long x = Math.abs((long) a) + (mixed & 0xff) + 1L;
        // y is likewise at least 1, so the gcd loop below runs at least once and never starts with
        // a zero divisor.
        long y = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm: x ends up as the greatest common divisor
        while (y != 0L) {
            // Example: x = 12, y = 18 gives (18, 12), then (12, 6), then (6, 0), leaving 6; the
            // result is at least 1 because both starting values are positive.
            long next = x % y;
            x = y;
            y = next;
        }
        // The int term on the right is sign-extended when XORed with the long gcd, so a negative
        // mix flips every one of the gcd's upper 32 bits.
        return x ^ (mixed ^ Integer.rotateLeft(z, 9) ^ r);
    }

    /**
     * Tallies the first 64 characters, in order, into 7 buckets, adding a weight of 1 to 4 per
     * character; bucket and weight come from h, k and state, which carry over between characters,
     * so the same character can land in different buckets at different positions. Null or empty
     * input returns seven zeros.
     */
    public int[] bucketCountsChars(String input) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 692250721;
        int k = reversed ^ 0x2942e861;

        String safe = (input == null) ? "" : input;
        // Characters past the 64th are ignored, so strings that agree on their first 64 characters
        // produce equal counts.
        int len = Math.min(safe.length(), 64);
        int[] counts = new int[7];

        for (int i = 0; i < len; i++) {
            // A fresh two-slot array for each character; the first slot uses h before this
            // character's updates to h.
            int[] shifts = new int[2];
            char c = safe.charAt(i);
            state = h * h - (state - (k * c ^ (Integer.reverse(c) ^ state)) ^ c);
            shifts[0] = (seed + h) * 19;
            // rot is taken from k before the do-while changes k, so both rotations by rot in this
            // step use the same amount.
            int rot = k & 0x1f;
            shifts[1] = Integer.rotateLeft(state, rot);
            for (int j = 0; j < 2; j++) {
                // Each pass shifts k right by the low five bits of one slot, so the two passes use
                // different shift amounts on the same k.
                h += (k >>> (shifts[j] & 0x1f)) + (Integer.lowestOneBit(state) ^ state);
            }
            h += Integer.rotateRight(state, rot);

            // The do-while runs exactly four times (round 4, 3, 2, 1), updating k from h and then
            // h from the new k each time.
            int round = 4;
            do {
                k += Integer.highestOneBit(h) ^ h;
                h -= Integer.rotateRight(k, k & 0x1f) - (seed + state) * 61;
            } while (--round > 0);

            // Parses as ((rotateLeft(h, 1) + k) ^ state) & 0x7fffffff; clearing the sign bit keeps
            // the remainder in 0..6, since % of a negative int is negative. Weight (k & 3) + 1 is
            // 1..4, so the counts sum to between len and 4 * len.
            counts[((Integer.rotateLeft(h, 1) + k ^ state) & 0x7fffffff) % 7] += (k & 3) + 1;
        }

        return counts;
    }

    /**
     * Returns a new insertion-ordered map whose keys are prefix + key + a hex suffix and whose
     * values are the input values as strings; s and t carry across entries, so each suffix depends
     * on the keys before it and on the input map's iteration order.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> in, String prefix) {
        int s = seed;
        Integer.reverseBytes(s);
        Map<String, String> out = new LinkedHashMap<>();
        // A null map returns an empty map before any mixing, and a null prefix becomes the empty
        // string.
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        int t = 692250548;

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode below never sees null;
            // values get the same treatment when stored.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();

            // s changes only when this reversed-bits test passes, while t below is updated for
            // every entry.
            if ((Integer.reverse(s) ^ s) > s) {
                s = Integer.rotateLeft(s - kh, seed & 0x1f);
            }

            Integer.rotateLeft(s, seed & 0x1f);
            int d = (s + s) * 505;
            // t feeds on its own previous value, so reordering entries changes the suffixes even
            // when the same keys are present.
            t = d + t - t * d - (d >> (d & 0x1f) ^ (kh + d) * 867);

            // toHexString prints the unsigned value in lowercase without leading zeros, so
            // suffixes are 1 to 8 characters long.
            String hex = Integer.toHexString(Integer.rotateLeft(t, 13) ^ s ^ d);
            // If two entries produce the same concatenated key, the later put replaces the earlier
            // value, so the output can have fewer entries than the input.
            out.put(pre + k + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Transforms the first 32 inputs into derived ints, chaining s, t and u across positions, and
     * returns those derived values sorted; the input array is only read, and the returned values
     * are the derived ones, not the inputs.
     */
    public int[] sortMixed(int[] arr, boolean descending) {
        int s = seed;
        int rev = Integer.reverse(s);
        int t = 692250855;
        int u = rev ^ 0x2942e8e7;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] r = new int[n];

        for (int i = 0; i < n; i++) {
            int a = arr[i];
            int m = u - (s + u ^ Integer.rotateLeft(s, a & 0x1f));
            int w = s + (Integer.reverseBytes(m) ^ t);
            // m ^ m is zero, so this is t ^= w + seed, the addition happening before the XOR.
            t ^= m ^ m ^ w + seed;
            u = t * seed;
            s = w + (((a | t) ^ t & 0x2a3) + (Integer.reverseBytes(u) ^ t));
            // Parses as (rotateLeft(t, 23) + u) ^ s.
            r[i] = Integer.rotateLeft(t, 23) + u ^ s;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            // best tracks the index of the smallest value (largest when descending) among
            // positions i..n-1, and the swap puts it at i. Example ascending on [3, 1, 2]: i = 0
            // picks index 1 giving [1, 3, 2], then i = 1 picks index 2 giving [1, 2, 3].
            int best = i;
            for (int j = i + 1; j < n; j++) {
                // Strict comparison means a tie keeps the earlier index as best, so equal values
                // trigger no extra move.
                if (descending ? r[j] > r[best] : r[j] < r[best]) {
                    best = j;
                }
            }
            // When best equals i this swaps a slot with itself, leaving r unchanged.
            int tmp = r[i];
            r[i] = r[best];
            r[best] = tmp;
        }
        return r;
    }

    /**
     * Produces one output character per position of the first 64 input characters, so the result
     * has the same length as the bounded input; h and k carry across positions.
     */
    public String hashToString(String in) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 692251210;
        int k = rb ^ 0x2942ea4a;
        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            s.charAt(len - 1 - idx);

            int t = h ^ k;
            // The do-while runs twice (round 2 then 1); the else branch XORs t with state - round,
            // so the two passes use different values.
            int round = 2;
            do {
                if ((Integer.bitCount(seed) ^ state) < state) {
                    t -= (t + t) * 287;
                } else {
                    t ^= state - round;
                }
            } while (--round > 0);

            int m = k - (t + state) * 189;
            // h and k for the next position are both derived from m, which is computed from this
            // position's t.
            h = t - ((state ^ m) + (seed + state) * 973);
            k = m ^ (state + m ^ (Integer.reverse(m) ^ state));

            // Masking to six bits gives 0..63 and adding 32 maps it to 32..95, so every output
            // character is printable ASCII from space through underscore.
            int code = ((Integer.rotateLeft(h, 29) ^ state ^ k) & 0x3f) + 32;
            sb.append((char) code);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive chunks; a chunk
     * ends after a character whenever bit 1 of the mixed value is clear. Joining the returned
     * chunks gives the bounded prefix reversed, no chunk is empty, and null or empty input gives
     * an empty array.
     */
    public String[] splitChunks(String in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 692250868;
        int k = bits ^ 0x2942e8f4;
        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int idx = 0; idx < len; idx++) {
            // Index len - 1 - idx walks the first len characters backwards, so with "abc" the
            // characters seen are c, b, a.
            char ch = s.charAt(len - 1 - idx);

            k -= state + ch - h * ch;
            int t;
            // The branch depends on whether rotating h by its own low five bits yields a smaller
            // signed value than h.
            if (Integer.rotateLeft(h, h & 0x1f) < h) {
                k -= (h | k) ^ h & 0xc5;
                t = h + (h + ch);
            } else {
                t = h - ((state | h) ^ state & 0x1ab);
            }

            // (k ^ k) is zero, so mix1 is state + (t + k) * 891.
            int mix1 = state + ((t + k) * 891 ^ (k ^ k));
            int mix2 = t + Integer.rotateRight(t, seed & 0x1f);
            state = mix1 + (Integer.reverseBytes(mix1) ^ mix2);
            // rotateLeft by 0 returns state unchanged, so h is mix2 - ((state >>> (mix2 & 0x1f)) ^
            // state).
            h = mix2 - (state >>> (mix2 & 0x1f) ^ Integer.rotateLeft(state, 0));

            buf.append(ch);

            // Parses as ((rotateLeft(h, 6) + k) ^ state) & 2; the character was appended first, so
            // a split never produces an empty chunk.
            if (((Integer.rotateLeft(h, 6) + k ^ state) & 2) == 0) {
                out.add(buf.toString());
                buf = new StringBuilder();
            }
        }

        // Flushes the trailing characters that did not end on a split; without this the tail would
        // be lost.
        if (buf.length() > 0) out.add(buf.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps each of the first 32 bytes to one output byte using a = salt ^ seed, which stays fixed,
     * and p and b, which carry between bytes; a null array returns an empty one.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int a = salt ^ seed;
        int rev = Integer.reverse(a);
        int p = 692251093;
        int b = rev ^ 0x2942e9d5;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        int i = 0;
        while (i < out.length) {
            // out is never longer than in, so in[i] stays in range; the byte is sign-extended when
            // used as an int below.
            byte v = in[i];

            // This loop body runs exactly once.
            for (int round = 1; round > 0; round--) {
                if (b >> (a & 0x1f) != 9) {
                    p = a + v;
                } else {
                    p += (p | b) ^ p & 0x299;
                }
            }

            // Parses as p ^ ((a - p) + (b ^ v)).
            int t = p ^ a - p + (b ^ v);
            int k = t + (Integer.rotateLeft(b, t & 0x1f) ^ seed * b);
            // b * k wraps on overflow, so this signed comparison can go either way for large
            // operands.
            if (b * k >= b) {
                b = (b ^ ((k | b) ^ k & 0x2d4)) - (((a | k) ^ a & 0x264) - Integer.rotateLeft(k, v & 0x1f));
            } else {
                k ^= (k | v) ^ k & 0x176;
            }
            p = k + ((b ^ k) - (k - k));
            b = (b ^ (Integer.lowestOneBit(seed) ^ a) - (seed + p) * 971)
                    - ((a >> (v & 0x1f)) - (Integer.lowestOneBit(v) ^ a));
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(p, 15) ^ a ^ b);
            i++;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor built from the running h, k and state: a
     * numerator from 1 to 128 divided by |k| + 1. Both are positive, so signs are kept, zero stays
     * zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] mixDoubles(double[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 692250891;
        int k = rb ^ 0x2942e90b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        int i = 0;
        while (i < n) {
            // The cast from long keeps only the low 32 bits of the IEEE 754 bit pattern, so values
            // that differ only in their high bits feed the same bits into the mix.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            Integer.lowestOneBit(k);
            // Four rounds update state from itself, h and seed; h does not change inside this
            // loop.
            for (int r = 0; r < 4; r++) {
                state = state * seed ^ (h ^ seed);
            }
            int m = k + ((k >> (k & 0x1f)) + (k + k));
            int sum = m + bits;
            k = m - (Integer.rotateLeft(sum, m & 0x1f) - (state + m));
            h = (sum >>> (bits & 0x1f)) - seed * k;
            state = h ^ k;
            // Example: a masked value of 5 gives numerator 6 and k = -3 gives denominator 4, so
            // 2.0 becomes 3.0. Taking Math.abs of the widened double avoids the negative result
            // Math.abs gives for Integer.MIN_VALUE, and the + 1.0 rules out division by zero.
            out[i] = arr[i] * (((Integer.rotateLeft(h, 22) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
            i++;
        }
        return out;
    }

    /**
     * Same shape as combineLongs: derive z0, z1, u, v and w from a, b and seed, take the gcd of
     * two positive longs built from a and b, and XOR in a sign-extended int mix.
     */
    public long mixPairLong(int a, int b) {
        int z0 = a ^ b ^ seed;
        int z1 = Integer.reverse(z0) ^ 0x2942e830;
        for (int t = 0; t < 3; t++) {
            // Each pass recomputes z1 from z0 and the previous z1, so only the rotation amount
            // chains between passes.
            z1 = Integer.rotateLeft(z0, z1 & 0x1f);
        }

        // The constant cancels with itself, so u equals a ^ (z0 >>> (a & 0x1f)).
        int u = 0x2942e830 ^ (0x2942e830 ^ a ^ z0 >>> (a & 0x1f));
        int v = u ^ seed * u - z1 * z1;
        int w = z1 - (v >>> (z1 & 0x1f) ^ (z0 + v) * 301);

        for (int i = 0; i < 3; i++) {
            // (z0 + seed) * 357 is fixed across the three passes, but v changes in the first
            // branch, so later passes can take the other branch.
            if ((z0 + seed) * 357 > v) {
                v ^= Integer.reverse(seed);
            } else {
                w -= Integer.highestOneBit(i) ^ v;
            }
        }

        // Widening before Math.abs and adding the low byte plus 1 make acc and div at least 1, as
        // in combineLongs, so the loop starts with a nonzero divisor.
        long acc = Math.abs((long) a) + (z0 & 0xff) + 1L;
        long div = Math.abs((long) b) + (v & 0xff) + 1L;

        // Euclid's algorithm: acc ends up as the greatest common divisor
        while (div != 0) {
            long next = acc % div;
            acc = div;
            div = next;
        }
        // Parses as acc ^ (z0 ^ (rotateLeft(v, 15) + w)), the int part sign-extended to long.
        return acc ^ (z0 ^ Integer.rotateLeft(v, 15) + w);
    }

    /**
     * Tallies the first 64 characters, read from last to first, into 12 buckets with weights 1 to
     * 4, carrying h, k and state between characters; null or empty input gives twelve zeros.
     */
    public int[] bucketCountsWide(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 692250761;
        int k = rev ^ 0x2942e889;
        String txt = (s == null) ? "" : s;
        int n = Math.min(txt.length(), 64);
        int[] counts = new int[12];

        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            int t;
            // When this test fails, k is reset from state and seed, replacing its earlier value.
            if ((k + seed) * 503 < k) {
                h ^= (state ^ k) - Integer.rotateRight(h, h & 0x1f);
                t = (state >>> (seed & 0x1f)) - (h - c);
            } else {
                k = state + seed;
                t = state >>> (seed & 0x1f);
            }
            int u = k + t;
            h += ((state | u) ^ state & 0x12b) + (state - c);
            int v = u ^ (u + state) * 761;

            int round = 2;
            do {
                // The do-while runs for round 2 then 1; comparing h ^ v against round decides
                // whether v or h is updated.
                if ((h ^ v) >= round) {
                    v += Integer.rotateRight(state, v & 0x1f) ^ ((state | c) ^ state & 0x346);
                } else {
                    h = h + round - state * v;
                }
            } while (--round > 0);

            int w = v + (Integer.reverse(h) ^ state);
            state -= ((seed | state) ^ state & 0x3db) + ((state | w) ^ state & 0x1f0);
            k = w + ((c | h) ^ h & 0x31);
            // Clearing the sign bit before % keeps the index in 0..11.
            int idx = ((Integer.rotateLeft(h, 17) + k ^ state) & 0x7fffffff) % counts.length;
            counts[idx] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns count longs, clamped to 0..64, so zero or negative count gives an empty list. a
     * starts from seed ^ count, so the list for one count is generally not a prefix of the list
     * for a larger count.
     */
    public List<Long> longSequence(int count) {
        int a = seed ^ count;
        int bits = Integer.bitCount(a);
        int h = 692250420;
        int b = bits ^ 0x2942e734;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));

        for (int i = 0; i < max; i++) {
            // Parses as h += (a + b) ^ (a + h).
            h += a + b ^ a + h;
            // a - a is zero, so m is a + rotateLeft(b, seed & 0x1f).
            int m = a + (Integer.rotateLeft(b, seed & 0x1f) ^ a - a);
            if (seed + m >= m) {
                h += b * i;
            } else {
                b -= ((h | m) ^ h & 0x1bf) - Integer.rotateRight(b, 0);
            }
            for (int round = 4; round > 0; round--) {
                int next = round - 1;
                // The test parses as ((b | m) ^ (b & 0x3c8)) < 28; the else multiplies by round -
                // 1, which is 0 on the last pass, leaving m unchanged then.
                m -= ((b | m) ^ b & 0x3c8) < 28 ? seed * b : m * next;
            }
            a = (m ^ b) + (seed + b) * 855;
            // The high 32 bits come from (rotateLeft(h, 10) + b) ^ a shifted left as a long; the
            // low 32 bits are h zero-extended by the 0xffffffffL mask, so the XOR places h beneath
            // them without touching the high half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 10) + b ^ a) << 32 ^ h & 0xffffffffL));
        }
        return out;
    }

    /**
     * Counts the first 32 items under derived keys: the trimmed item plus a one- or two-digit hex
     * suffix from five mixed bits, with h, k and state carried between items. Equal items at
     * different positions can get different suffixes and so separate entries, and keys keep
     * first-seen order.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 692250549;
        int k = rev ^ 0x2942e7b5;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            String key = items[i];
            // A null item contributes hash 0 here and the empty string as its key text below.
            int kh = (key == null) ? 0 : key.hashCode();

            int round = 4;
            int diff;
            do {
                // diff is reassigned on each of the four passes; case 1 uses the value from the
                // last pass.
                diff = k - kh;
                state ^= h - state ^ diff;
                h -= state >> (state & 0x1f);
            } while (--round > 0);

            // Parses as (h + seed) & 3, a value from 0 to 3.
            switch (h + seed & 3) {
                case 0:
                    k += (Integer.highestOneBit(h) ^ state) - (k + k);
                    break;
                case 1:
                    k += diff + Integer.rotateLeft(k, seed & 0x1f);
                    break;
                case 2:
                    state = Integer.bitCount(seed) ^ h;
                    break;
                case 3:
                    h -= (k + h) * 245 + (state - state);
                    break;
                default:
                    state ^= (k | kh) ^ k & 0x3cd;
            }

            state ^= (h ^ k) + (h ^ h);
            k -= Integer.bitCount(kh) ^ h;
            int m = h - (k - kh);
            h = m ^ ((m | state) ^ m & 0xf);

            String keyTxt = (items[i] == null) ? "" : items[i].trim();
            // Masking with 0x1f limits the suffix to 0..31, printed as one or two lowercase hex
            // digits.
            String outKey = keyTxt + Integer.toHexString((Integer.rotateLeft(h, 7) ^ state ^ k) & 0x1f);
            Integer prev = map.get(outKey);
            // The first occurrence of a key stores 1; each later one increments the stored count.
            int inc = (prev == null) ? 1 : (prev + 1);
            map.put(outKey, inc);
        }
        return map;
    }

    /**
     * Hashes up to 16 rows of up to 16 columns in row-major order into one long; null rows are
     * skipped, rows may differ in length, and h, k and state carry across all cells.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 692250845;
        int k = bits ^ 0x2942e8dd;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);

        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = m[i][j];
                int stateShift = state & 0x1f;
                // state ^ state is zero, so this is h >>> stateShift, an unsigned shift by the low
                // five bits of state.
                h = h - (state ^ state) >>> stateShift;
                int hShift = h & 0x1f;
                // hShift comes from the new h, while stateShift was read before state changes for
                // this cell.
                k = (k ^ (state >> (v & 0x1f)) - Integer.rotateLeft(state, hShift)) + h * h - ((h << hShift) - (h >>> hShift));
                state = (state ^ (state << stateShift) - (h + v)) - (seed + k) * 707;
                // Parses as ((state | v) ^ (state & 0x36e)) == v.
                if (((state | v) ^ state & 0x36e) == v) {
                    int rot = state & 0x1f;
                    Integer.rotateRight(k, rot);
                    Integer.rotateLeft(h, rot);
                    state = k * k;
                } else {
                    k *= state;
                }
            }
        }
        // The high half is (rotateLeft(h, 27) + k) ^ state and the low half is h zero-extended,
        // the same packing longSequence uses.
        return (long) (Integer.rotateLeft(h, 27) + k ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Mixes one int with seed through a fixed sequence of shifts, rotations and wrapping
     * multiplies; the shift and rotation amounts depend on the data, so nearby inputs can take
     * very different paths.
     */
    public int mixInt(int x) {
        int v = seed ^ x;
        int c = Integer.bitCount(v) ^ 0x2942e97f;
        int acc = 692251007 - Integer.rotateLeft(c, c & 0x1f);
        // The whole expression is shifted right without sign by acc's low five bits, so value can
        // lose up to 31 high bits here.
        int value = (x ^ c ^ v + (Integer.rotateRight(c, v & 0x1f) + (Integer.reverse(seed) ^ c))) >>> (acc & 0x1f);

        int round = 2;
        int shifted;
        // Two passes (round 2 then 1); shifted keeps the second pass's value for use in tail.
        do {
            shifted = value << (value & 0x1f);
            acc ^= (value | acc) ^ value & 0x1d9 ^ shifted >>> (round & 0x1f);
        } while (--round > 0);

        int tail = shifted + Integer.rotateRight(acc, acc & 0x1f);
        Integer.rotateLeft(acc, seed & 0x1f);
        for (int r = 0; r < 2; r++) {
            // acc and tail do not change in this loop, so the same amount is subtracted from value
            // twice.
            value -= (acc + tail) * 371 - (tail >> (tail & 0x1f));
        }

        // Parses as value ^ (rotateLeft(acc, 25) - tail).
        return value ^ Integer.rotateLeft(acc, 25) - tail;
    }

    /**
     * Same contract as prefixHashedKeys with a different mix: insertion-ordered output, keys
     * prefix + key + hex, values as strings, a null map giving an empty map; h, k and state carry
     * across entries, so suffixes depend on iteration order.
     */
    public Map<String, String> prefixEntriesAlt(Map<String, String> in, String prefix) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 692250853;
        int k = rb ^ 0x2942e8e5;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            k ^= h;
            h *= k;
            // Parses as state += ((kh | h) ^ (h & 0x15e)) - (k >> (h & 0x1f)).
            state += ((kh | h) ^ h & 0x15e) - (k >> (h & 0x1f));

            int round = 2;
            do {
                // Two passes; state * h wraps, so the branch taken is hard to predict from the key
                // alone.
                if (state * h <= k) {
                    k -= h + h + (seed + state);
                } else {
                    h ^= h + h - (Integer.reverseBytes(state) ^ k);
                }
            } while (--round > 0);

            String hex = Integer.toHexString(Integer.rotateLeft(h, 9) ^ state ^ k);
            out.put(p + key + hex, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |k| + 1, like mixDoubles
     * but with a different state update; signs, zeros, NaN and infinities keep their kind.
     */
    public double[] scaleDoubles(double[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 692251179;
        int k = rb ^ 0x2942ea2b;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int bits = (int) Double.doubleToLongBits(arr[i]);
            k ^= state >> (state & 0x1f);
            // h >>> (bits & 0x1f) uses the low five bits of the double's low word as the shift
            // amount.
            state = (state ^ h - state + (h + h) * 499) - (h >>> (bits & 0x1f));

            int t = 3;
            do {
                // t runs 3, 2, 1, so lowestOneBit(t) is 1, 2, 1 on successive passes.
                if ((Integer.lowestOneBit(t) ^ state) <= 1) {
                    k = k - seed + (k >>> (k & 0x1f));
                } else {
                    k += k ^ t;
                }
            } while (--t > 0);

            h = h * state + (state + k) + state * k;

            for (int r = 4; r > 0; r--) {
                // Four passes; k * state wraps, and the test fails when it equals state, for
                // example when state is 0 or k is 1.
                if (k * state != state) {
                    k += Integer.reverseBytes(h) ^ h ^ seed * h;
                } else {
                    state += Integer.reverseBytes(k) ^ state ^ k << (k & 0x1f);
                }
            }

            out[i] = arr[i] * (((Integer.rotateLeft(h, 6) - k ^ state) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Mixes two ints and seed into one int through a two-pass conditional loop; every shift and
     * rotation amount is masked to five bits, the range Java uses for int shifts anyway.
     */
    public int mixTwo(int x, int y) {
        int h = Integer.reverseBytes(y ^ x ^ seed) ^ 0x2942ea80;
        int acc = h ^ Integer.rotateRight(h, x & 0x1f);
        int k = (h + 692251264) * 875 - ((x | 0x2942ea80) ^ 0x80);
        // (acc | acc) is acc, so t is the constant plus acc with the 0x2ce bits cleared.
        int t = 692251264 + ((acc | acc) ^ acc & 0x2ce);

        int i = 2;
        do {
            if (Integer.rotateLeft(k, i & 0x1f) <= acc) {
                k ^= t + t + (t - seed);
            } else {
                // An arithmetic right shift, so a negative t stays negative.
                t >>= seed & 0x1f;
            }
        } while (--i > 0);
        return k * k ^ k ^ Integer.rotateLeft(t, 13) ^ acc;
    }

    /**
     * Picks one of four updates from two bits of u, then combines k, s and u into the result.
     */
    public int mixPairAlt(int a, int b) {
        int s = b ^ a ^ seed;
        int t = Integer.reverse(s);
        int k = 692250975;
        int u = t ^ 0x2942e95f;

        // Parses as (u >>> (a & 0x1f)) & 3, giving 0..3; 3 goes to the default branch, which
        // changes s instead of k.
        int sel = u >>> (a & 0x1f) & 3;
        switch (sel) {
            case 0:
                k = 692250975 - (Integer.bitCount(692250975) ^ u);
                break;
            case 1:
                k = 692250975 - a * u;
                break;
            case 2:
                k = 692250975 - s * u;
                break;
            default:
                s ^= (Integer.lowestOneBit(u) ^ 0x2942e95f) + ((a | s) ^ s & 0x11f);
        }

        // u ^ u cancels, so m equals s.
        int m = u ^ u ^ s;
        return m ^ Integer.rotateLeft(k - ((seed | s) ^ s & 0x24f ^ u + seed), 27) ^ (u + m) * 5;
    }

    /**
     * Another key-suffixing variant: insertion-ordered output, keys prefix + key + hex suffix,
     * values through String.valueOf, and h and state chained over entries so each suffix depends
     * on earlier keys and their order.
     */
    public Map<String, String> hashedEntries(Map<String, String> in, String prefix) {
        int state = seed;
        Integer.reverseBytes(state);
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        int h = 692250882;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int r1 = Integer.rotateLeft(h, kh & 0x1f) - (state - kh);
            // Parses as (h << (h & 0x1f)) ^ (bitCount(seed) ^ h).
            h = h << (h & 0x1f) ^ (Integer.bitCount(seed) ^ h);
            int r2 = r1 + (Integer.highestOneBit(r1) ^ h);

            int round = 2;
            do {
                if (state - round < r2) {
                    state -= (r2 + kh) * 91 - ((r2 | r2) ^ r2 & 0x2a);
                } else {
                    h += r2 ^ state;
                }
            } while (--round > 0);

            // The two slots hold h shifted left and arithmetically right by seed's low five bits;
            // each pass folds one slot's bit count into state.
            int[] shifted = new int[2];
            shifted[0] = h << (seed & 0x1f);
            shifted[1] = h >> (seed & 0x1f);
            for (int j = 0; j < 2; j++) {
                state = (Integer.reverseBytes(seed) ^ state) - (state ^ Integer.bitCount(shifted[j]));
            }

            // Parses as (rotateLeft(h, 30) - r2) ^ state, printed as unsigned lowercase hex.
            String c = Integer.toHexString(Integer.rotateLeft(h, 30) - r2 ^ state);
            out.put(pre + k + c, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Maps each of the first 32 bytes to one output byte; a = salt ^ seed never changes during the
     * call, while b evolves from byte to byte, and null input returns an empty array.
     */
    public byte[] xorBytes(byte[] in, int salt) {
        int a = salt ^ seed;
        int rb = Integer.reverseBytes(a);
        int p = 692250470;
        int b = rb ^ 0x2942e766;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        int i = 0;
        while (i < out.length) {
            byte v = in[i];
            // b - b is zero and * binds tighter than ^, so n is p ^ (b * b).
            int n = p ^ b * b + (b - b);
            b ^= (n + n) * 151;

            for (int r = 4; r > 0; r--) {
                if (a * n < 2) {
                    n = (a >>> (a & 0x1f)) - ((a | b) ^ a & 0x30);
                } else {
                    int shift = b & 0x1f;
                    n ^= (a << shift) - Integer.rotateLeft(b, shift);
                }
            }

            // p is overwritten from a and the current byte, so the next byte's n starts from this
            // byte's value.
            p = a ^ v;
            // The cast keeps the low eight bits, which come from bits 16 to 23 of p combined with
            // the low bytes of a and b.
            out[i] = (byte) (Integer.rotateLeft(p, 16) ^ a ^ b);
            i++;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 at which the mixed value equals target, or -1 when
     * there is none or the array is null or empty; a, b and h chain across positions and a starts
     * from seed ^ target.
     */
    public int findIndex(int[] arr, int target) {
        int a = seed ^ target;
        int rb = Integer.reverseBytes(a);
        int h = 692250601;
        int b = rb ^ 0x2942e7e9;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int r = 0; r < 2; r++) {
                a = a + (a + b) + ((h | b) ^ h & 0x86);
            }

            int m = a - (Integer.bitCount(b) ^ b);
            b ^= Integer.rotateRight(b, h & 0x1f) - (m ^ h);
            int t = h & 0x137 ^ (h | m);
            a = m - ((t >>> (t & 0x1f)) - (t >> (seed & 0x1f)));
            h = t - ((t ^ a) - (b << (b & 0x1f)));

            // Parses as (rotateLeft(h, 5) + b) ^ a; a later match overwrites idx, so the last
            // match wins.
            if ((Integer.rotateLeft(h, 5) + b ^ a) == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Hashes the first 64 characters in order, together with salt and seed, into one int; h, a and
     * b carry between characters.
     */
    public int hashString(String s, int salt) {
        int a = salt ^ seed;
        int bits = Integer.bitCount(a);
        int h = 692251152;
        int b = bits ^ 0x2942ea10;
        String txt = (s == null) ? "" : s;
        int len = Math.min(txt.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = txt.charAt(i);
            // Parses as (h >> (a & 0x1f)) ^ (a * a), with an arithmetic shift.
            h = h >> (a & 0x1f) ^ a * a;
            int t = ch ^ h;
            int r = a - ((a >> (b & 0x1f)) + t);
            int phase = h + h & 3;
            if (phase == 1) {
                h -= t;
            } else if (phase == 2) {
                b = r - r ^ b;
            }
            // a is rebuilt from seed and b for every character, so the earlier a reaches this step
            // only through h, r and t.
            a = seed * b;
            for (int k = 0; k < 3; k++) {
                // Three passes, each comparing a shifted by h's low five bits with b; the first
                // branch sets a to bitCount(h), since a ^ a cancels.
                if (a >> (h & 0x1f) <= b) {
                    a ^= Integer.bitCount(h) ^ a;
                } else {
                    a -= b - a ^ h - k;
                }
            }
        }
        return Integer.rotateLeft(h, 12) ^ a ^ b;
    }

    /**
     * Mixes one int with seed in a fixed number of steps; the two-pass loop picks between a
     * multiply and an XOR for t on each pass.
     */
    public int mixValue(int x) {
        int t = x ^ seed;
        Integer.bitCount(t);
        int c = seed + 692250507 ^ Integer.rotateLeft(692250507, t & 0x1f) ^ 0x2942e78b;
        // t - t is zero, so a is -((c | t) ^ (c & 0x239)) XORed with (reverse(t) ^ c).
        int a = t - t - ((c | t) ^ c & 0x239) ^ (Integer.reverse(t) ^ c);

        int i = 2;
        do {
            if ((t + i) * 639 < c) {
                t = a * c;
            } else {
                t ^= a ^ c;
            }
        } while (--i > 0);

        // Parses as t ^ (rotateLeft((t + c) * 691 + (highestOneBit(c) ^ a), 10) - a).
        return t ^ Integer.rotateLeft((t + c) * 691 + (Integer.highestOneBit(c) ^ a), 10) - a;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |k| + 1, as mixDoubles
     * does, with h, k and state chained across positions; signs, zeros, NaN and infinities keep
     * their kind.
     */
    public double[] weightDoubles(double[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 692250929;
        int k = bits ^ 0x2942e931;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int m = k ^ ((h | state) ^ h & 0x141);
            int w = h ^ (m + h) * 967;
            // k is replaced at each position, so its earlier value reaches here only through m.
            k = m + m * m;
            state -= Integer.lowestOneBit(k) ^ k;
            h = (w << (w & 0x1f)) - (Integer.highestOneBit(k) ^ k);
            out[i] = arr[i] * (((Integer.rotateLeft(h, 24) ^ state ^ k) & 0x7f) + 1.0) / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into pieces; a piece ends after a character
     * whenever bit 2 of the mixed value is clear. Joining the returned pieces rebuilds the bounded
     * input, no piece is empty, and null or empty input gives an empty list.
     */
    public List<String> splitWords(String in) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 692251373;
        int k = rev ^ 0x2942eaed;
        String s = (in == null) ? "" : in;
        int len = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Four slots per character, drawn from state before this character's updates; state -
            // state makes slot 2 zero.
            int[] buf = new int[4];
            char ch = s.charAt(i);
            buf[0] = state >> (seed & 0x1f);
            buf[1] = Integer.rotateLeft(state, ch & 0x1f);
            buf[2] = state - state;
            buf[3] = (seed + state) * 879;

            for (int j = 0; j < buf.length; j++) {
                // Each pass subtracts from state using a different slot, with h and k fixed during
                // the loop.
                state -= (Integer.highestOneBit(h) ^ k) + (h - buf[j]);
            }

            h = k * state;
            int m = state ^ (Integer.highestOneBit(h) ^ h);
            for (int t = 0; t < 3; t++) {
                // Three passes; k is doubled, multiplied by 335 and given h ^ ch, all with
                // wrapping.
                k = (k + k) * 335 + (h ^ ch);
                m ^= h - m;
            }

            state = (seed + m) * 693 - (m + k) * 305;
            k = state * h;

            cur.append(ch);
            if (((Integer.rotateLeft(h, 2) ^ state ^ k) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Adds the trailing piece that did not end on a split.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    /**
     * Tallies the first 64 characters, read from last to first, into 5 buckets with weights 1 to
     * 4; null or empty input gives five zeros.
     */
    public int[] bucketCountsSmall(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 692250760;
        int k = bits ^ 0x2942e888;
        String txt = (s == null) ? "" : s;
        int n = Math.min(txt.length(), 64);
        int[] counts = new int[5];

        for (int i = 0; i < n; i++) {
            char c = txt.charAt(n - 1 - i);
            int m = h + ((Integer.lowestOneBit(c) ^ h) + (Integer.lowestOneBit(state) ^ state));
            if ((Integer.reverseBytes(state) ^ k) == state) {
                k -= state ^ state;
            } else {
                // state ^ state cancels, so state becomes Integer.reverse(1), which is
                // Integer.MIN_VALUE.
                state ^= Integer.reverse(1) ^ state;
            }
            int w = m + (m + m) * 539;
            int r = state ^ Integer.rotateRight(state, w & 0x1f);
            h = w ^ (Integer.reverse(w) ^ k) + (r + k) * 721;

            for (int round = 0; round < 4; round++) {
                h -= k ^ c;
                // Four passes; r's rotation amount changes as r changes, while k stays fixed.
                r += Integer.rotateLeft(k, r & 0x1f) ^ (k ^ r);
            }

            state = r - (r ^ h);
            // Clearing the sign bit keeps the bucket in 0..4.
            int pos = ((Integer.rotateLeft(h, 16) + k ^ state) & 0x7fffffff) % 5;
            counts[pos] += (k & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1; key, k1
     * and k2 chain across positions, with key starting as seed ^ target.
     */
    public int findMatch(int[] arr, int target) {
        int key = seed ^ target;
        int rb = Integer.reverseBytes(key);
        int k1 = 692251142;
        int k2 = rb ^ 0x2942ea06;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int foundAt = -1;

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            // Parses as key ^ (k2 - k1).
            int t1 = key ^ k2 - k1;
            k2 = k2 - (t1 << (seed & 0x1f)) - k1 * t1;
            Integer.rotateLeft(k2, seed & 0x1f);
            Integer.rotateRight(k2, val & 0x1f);

            for (int t = 0; t < 4; t++) {
                int sum = k2 - t1;
                k1 += sum ^ sum;
            }

            // key for the next position depends on t1 and seed rather than directly on the
            // previous key.
            key = (Integer.reverseBytes(seed) ^ t1) - (t1 + t1) * 415;
            int h = Integer.rotateLeft(k1, 16) ^ key ^ k2;

            if (h == target) foundAt = i;
        }
        return foundAt;
    }

    /**
     * Walks the first 32 values from last to first, puts val ^ k into one of 12 buckets, and
     * returns the buckets keyed 0..11 in the order each first appears; each list keeps processing
     * order, which is the reverse of input order.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 692250396;
        int k = rb ^ 0x2942e71c;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];
            int m = h + (Integer.reverse(val) ^ h);
            int w = state ^ ((k | state) ^ k & 0x1df);
            h = Integer.rotateRight(m, val & 0x1f) - (k - val) + (k >>> (w & 0x1f));
            state = w + k * h;

            for (int j = 0; j < 3; j++) {
                // k - k is zero, so the test is state > 0; state stays fixed across the three
                // passes while h changes each time.
                if (k - k < state) {
                    h -= seed * k;
                } else {
                    h = state * k;
                }
            }

            int bucketIdx = ((Integer.rotateLeft(h, 14) ^ state ^ k) & 0x7fffffff) % 12;

            // computeIfAbsent creates a bucket's list on first use; the stored value is val ^ k,
            // so val is recovered only by XOR with that same k.
            groups.computeIfAbsent(bucketIdx, key -> new ArrayList<>()).add(val ^ k);
        }
        return groups;
    }

    /**
     * Encodes the first 64 characters, read from last to first, as one printable character each in
     * the range 32..95, with h, k and state chained across characters.
     */
    public String encodeString(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 692251194;
        int k = bits ^ 0x2942ea3a;
        String inStr = (s == null) ? "" : s;
        int n = Math.min(inStr.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = inStr.charAt(n - 1 - i);

            state ^= k - h;
            // Parses as (k >> (seed & 0x1f)) & 3, a value from 0 to 3.
            switch (k >> (seed & 0x1f) & 3) {
                case 0:
                    state += Integer.reverseBytes(seed) ^ state;
                    break;
                case 1:
                    // state ^ state is zero, so this is k += seed ^ state.
                    k -= (state ^ state) - (seed ^ state);
                    break;
                case 2:
                    k = state - h + (seed + h) * 55;
                    break;
                default:
                    state -= k + h;
            }

            int m = k - h * state;
            for (int r = 0; r < 3; r++) {
                if (state - m > state) {
                    m ^= h - c;
                } else {
                    h += state >>> (state & 0x1f);
                }
            }

            // Parses as m ^ ((c * m) ^ (m * h)).
            k = m ^ (c * m ^ m * h);
            // Six low bits plus 32 give 32..95, the same range hashToString uses.
            sb.append((char) (((Integer.rotateLeft(h, 19) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Mixes one int with seed; one bit-count test decides whether t and key are scrambled further
     * or a is cut to its lowest set bit.
     */
    public int mixCode(int code) {
        int key = seed ^ code;
        int rev = Integer.reverse(key);
        int a = 692250560;
        int t = rev ^ 0x2942e7c0;
        if ((Integer.bitCount(key) ^ t) != key) {
            t ^= 692250560 >> (code & 0x1f) ^ key << (seed & 0x1f);
            key -= (692250560 >>> (key & 0x1f)) + ((t | t) ^ t & 0x3dc);
        } else {
            a = Integer.lowestOneBit(692250560);
        }
        // key ^ key cancels, so u equals code.
        int u = code ^ key ^ key;
        // Parses as t - (((u + t) * 785) ^ (t + t)).
        int mix = t - ((u + t) * 785 ^ t + t);
        mix = mix - (mix >> (seed & 0x1f) ^ a << (seed & 0x1f));
        int rot = Integer.rotateLeft(u + (mix + u), mix & 0x1f);
        for (int i = 0; i < 3; i++) {
            // mix, rot and seed stay fixed, so the same value (mix - rot) ^ (mix - seed) is XORed
            // in three times, which nets to a single XOR.
            a ^= mix - rot ^ mix - seed;
        }
        return rot ^ Integer.rotateLeft(a, 12) - mix;
    }

    /**
     * Suffixes each key with a hex value derived from its hash and a running t; output is
     * insertion-ordered, a null map gives an empty map, a null prefix is empty and null keys or
     * values become "null".
     */
    public Map<String, String> prefixEntries(Map<String, String> in, String prefix) {
        int t = Integer.bitCount(seed) ^ 0x2942e813;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            // On the first entry t still holds bitCount(seed) ^ 0x2942e813, so m starts as
            // bitCount(seed); afterwards m follows t.
            int m = t ^ 0x2942e813;
            Integer.reverse(kh);
            Integer.rotateLeft(t, 19);
            for (int i = 0; i < 3; i++) {}
            int mixed = t ^ kh ^ m;
            // t carries to the next entry, so suffixes depend on earlier keys and their order.
            t = (mixed >>> (kh & 0x1f)) - (0x2942e813 ^ mixed ^ (seed + 692250643) * 257);

            // Parses as (692250643 - (...) * kh) ^ (rotateLeft(692250643, 25) - t), with wrapping
            // int arithmetic, printed unsigned.
            String suffix = Integer.toHexString(692250643 - (mixed + ((mixed + t) * 339 - (mixed - 692250643))) * kh
                    ^ Integer.rotateLeft(692250643, 25) - t);
            out.put(p + key + suffix, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 whose mixed value equals target, or -1; a and b
     * chain across positions and a starts from seed ^ target.
     */
    public int findLastMatch(int[] arr, int target) {
        int a = seed ^ target;
        int b = 0x2942e7c3 ^ Integer.reverseBytes(a);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int hit = -1;

        int i = 0;
        while (i < n) {
            int val = arr[i];
            // Parses as (a + b) - (b - seed), which wraps to a + seed.
            int m = a + b - (b - seed);
            int k = a + (m << (seed & 0x1f));
            // (k | k) is k, so j is (k ^ (k & 0x26e)) & 3.
            int j = ((k | k) ^ k & 0x26e) & 3;
            if (j != 0) {
                int d;
                if (j != 1) {
                    d = (m + val) * 355;
                } else {
                    b = k << (m & 0x1f);
                    d = k - val;
                }
                b ^= d;
            } else {
                k -= Integer.highestOneBit(val) ^ m;
            }
            int w = m + ((m >> (val & 0x1f)) - (Integer.reverse(seed) ^ b));
            a = (Integer.highestOneBit(k) ^ b) - (k + k) * 555;
            int t = (w + b) * 551 ^ w;
            if (((t | t) ^ t & 0x37a) < b) {
                t = (b ^ a) + b * b - (val + b) * 643;
            } else {
                a = (b | a) ^ b & 0x301 ^ b >>> (t & 0x1f);
            }
            // Parses as (rotateLeft(t, 25) + b) ^ a; later matches replace earlier ones.
            if ((Integer.rotateLeft(t, 25) + b ^ a) == target) hit = i;
            i++;
        }
        return hit;
    }

    /**
     * Tallies the first 64 characters, in order, into 7 buckets with weights 1 to 4, chaining h, k
     * and state; null or empty input gives seven zeros.
     */
    public int[] bucketCountsAlt(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 692251088;
        int k = rev ^ 0x2942e9d0;
        String u = (s == null) ? "" : s;
        int len = Math.min(u.length(), 64);
        int[] buckets = new int[7];

        int i = 0;
        while (i < len) {
            char ch = u.charAt(i);
            int q = h + (k + ch) * 771;
            int r = state - (ch + q) * 213;

            // Three passes, each raising k by q + seed and then mixing q with r and the new k.
            for (int round = 0; round < 3; round++) {
                k += q + seed;
                q ^= ((seed | q) ^ q & 0x12b) + (Integer.reverse(r) ^ k);
            }

            h = q + (r ^ q);
            state = r - (Integer.reverseBytes(seed) ^ k);
            // Parses as ((rotateLeft(h, 7) - k) ^ state) & 0x7fffffff, then % 7; the mask keeps
            // the bucket non-negative.
            int piv = ((Integer.rotateLeft(h, 7) - k ^ state) & 0x7fffffff) % buckets.length;
            buckets[piv] += (k & 3) + 1;

            i++;
        }
        return buckets;
    }

    /**
     * Produces one int per position for the first 32 positions, chaining h, k and state; the
     * result has the same length as the bounded input.
     */
    public int[] deriveInts(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 692250450;
        int k = rev ^ 0x2942e752;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int m = (h + state) * 843;
            state ^= k >>> (state & 0x1f);
            // m + m wraps, so a large positive m can still fail this test.
            if (m + m > 27) {
                k = k + (Integer.rotateRight(m, state & 0x1f) + (state >> (k & 0x1f))) + (m ^ m);
            } else {
                state -= k ^ state ^ (state + k) * 479;
            }
            // Parses as k = k ^ (k + state).
            k ^= k + state;
            h = m - (state - k);
            // Parses as (rotateLeft(h, 6) - k) ^ state.
            out[i] = Integer.rotateLeft(h, 6) - k ^ state;
        }
        return out;
    }

    /**
     * Mixes each of the first 32 values into one output int with h, k and state chained; each
     * value enters through m and h, and one of four extra updates is picked from state.
     */
    public int[] mixInts(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 692251169;
        int k = rev ^ 0x2942ea21;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int val = arr[i];
            int m = state + h ^ ((h | val) ^ h & 0x1aa);
            state = m ^ (seed * m ^ Integer.rotateRight(h, m & 0x1f));
            // k drops by seed at every position, wrapping on overflow.
            k -= seed;
            h += val + h - (h + k) * 815;
            // The selector is the low two bits of state rotated right by its own low five bits, a
            // value from 0 to 3.
            switch (Integer.rotateRight(state, state & 0x1f) & 3) {
                case 0:
                    h ^= h + h;
                    break;
                case 1:
                    h += k - h - (state + state) * 947;
                    break;
                case 2:
                    h ^= (k + state) * 531;
                    break;
                default:
                    k += (k + h) * 937;
            }
            // Parses as (rotateLeft(h, 26) + k) ^ state.
            out[i] = Integer.rotateLeft(h, 26) + k ^ state;
        }
        return out;
    }

    /**
     * Combines two ints and seed in straight-line steps with no data-dependent branches.
     */
    public int combineInts(int x, int y) {
        int s = y ^ x ^ seed;
        Integer.reverse(s);
        // Parses as (s | 0x2942e8e6) ^ (s & 0xc0).
        int m = (s | 0x2942e8e6) ^ s & 0xc0;
        // Parses as m ^ ((s << 6) ^ (m + s)).
        int w = m ^ (s << 6 ^ m + s);
        // Parses as ((s - x) ^ (reverse(x) ^ w)) ^ s.
        int r = s - x ^ (Integer.reverse(x) ^ w) ^ s;
        Integer.reverseBytes(692250854);
        for (int i = 0; i < 4; i++) {}
        // Parses as r ^ (rotateLeft(692250854, 27) - w); the rotated constant is the same on every
        // call.
        return r ^ Integer.rotateLeft(692250854, 27) - w;
    }

    /**
     * Same contract as groupByBucket with a different mix: last-to-first over the first 32 values,
     * 12 buckets keyed in first-appearance order, each storing val ^ k.
     */
    public Map<Integer, List<Integer>> groupByBucketAlt(int[] arr) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 692250583;
        int k = bits ^ 0x2942e7d7;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<>();

        for (int i = 0; i < n; i++) {
            int val = arr[n - 1 - i];
            // Parses as (k - val) ^ (state >> (k & 0x1f)), with the shift amount read from the old
            // k.
            k = k - val ^ state >> (k & 0x1f);
            int m = h + val;
            int w = state ^ (m ^ m * 513);
            // Three passes; w and k stay fixed, so only h evolves.
            for (int r = 0; r < 3; r++) {
                int p = h * w;
                h = p ^ (k + p) * 407;
            }
            h += (seed | h) ^ h & 0x297;
            state = w + (k + k) * 923;

            int bucketIdx = ((Integer.rotateLeft(h, 19) + k ^ state) & 0x7fffffff) % 12;
            // Fetches the bucket's list or creates and registers it, which amounts to
            // computeIfAbsent.
            List<Integer> list = groups.get(bucketIdx);
            if (list == null) {
                list = new ArrayList<>();
                groups.put(bucketIdx, list);
            }
            list.add(Integer.valueOf(val ^ k));
        }
        return groups;
    }

    /**
     * Encodes the first 64 characters, in order, as one character each in 32..95, with h, k and
     * state chained.
     */
    public String encodeChars(String s) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 692250629;
        int k = rev ^ 0x2942e805;
        String inStr = (s == null) ? "" : s;
        int n = Math.min(inStr.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = inStr.charAt(i);
            // state ^ state is zero, so this adds h shifted left by state's low five bits.
            state += (state ^ state) + (h << (state & 0x1f));
            k ^= h ^ state;
            h ^= Integer.rotateRight(state, c & 0x1f) + Integer.rotateRight(state, k & 0x1f);

            int round = 4;
            do {
                // Four passes (round 4 down to 1); the test parses as ((k | h) ^ (k & 0x2f6)) !=
                // round.
                if (((k | h) ^ k & 0x2f6) != round) {
                    k ^= (k ^ c) - Integer.rotateLeft(h, seed & 0x1f);
                } else {
                    k = k ^ seed ^ (h + h) * 635;
                }
            } while (--round > 0);

            for (int r = 0; r < 2; r++) {
                state -= (Integer.highestOneBit(k) ^ h) - Integer.rotateRight(h, h & 0x1f);
            }
            sb.append((char) (((Integer.rotateLeft(h, 21) ^ state ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    public int mixHashed(int x) {
        // The result depends on Hasher.mixValue(x), and a new Hasher is built on every call.
        int hashed = new Hasher().mixValue(x);
        int m = seed ^ hashed;
        int t = Integer.reverse(m) ^ 0x2942ea37;
        Integer.rotateRight(t, m & 0x1f);
        Integer.lowestOneBit(seed);
        for (int i = 0; i < 3; i++) {}
        // Parses as (reverse(t) ^ t) - 82.
        int d = (Integer.reverse(t) ^ t) - 82;
        int w = d + ((692251191 + t) * 583 - (d >>> (hashed & 0x1f)));
        // t - (t - w) wraps back to w, so this is (rotateLeft(..., 5) + w) ^ w.
        return Integer.rotateLeft(692251191 - (Integer.bitCount(hashed) ^ t), 5) + (t - (t - w)) ^ w;
    }

    /**
     * Splits the first 64 characters, read from last to first, into chunks; a chunk ends whenever
     * bits 0 and 2 of the mixed value are both clear. Joining the chunks gives the bounded input
     * reversed, no chunk is empty, and null or empty input gives an empty array.
     */
    public String[] splitTokens(String in) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 692250887;
        int k = bits ^ 0x2942e907;
        String s = (in == null) ? "" : in;
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h += state ^ k;
            // state + state wraps, so a large or negative state compares below c.
            if (state + state < c) {
                k ^= (state | c) ^ state & 0x20;
                h += Integer.rotateRight(h, seed & 0x1f);
            } else {
                state += k - c;
            }
            state = state + (k + h) * 363 + (seed + h) * 725;
            cur.append(c);

            if (((Integer.rotateLeft(h, 10) - k ^ state) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Keeps the trailing chunk that did not end on a split.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns count longs clamped to 0..64, like longSequence but with a different mix and a
     * four-way switch on bits of m.
     */
    public List<Long> longValues(int count) {
        int a = seed ^ count;
        int rb = Integer.reverseBytes(a);
        int h = 692250603;
        int b = rb ^ 0x2942e7eb;
        List<Long> out = new ArrayList<>();
        int max = Math.min(64, Math.max(0, count));

        int i = 0;
        while (i < max) {
            h ^= h - h;
            int m = b ^ (Integer.reverseBytes(b) ^ a) + a * a;
            // highestOneBit(m) ^ m clears m's highest set bit, and & 3 takes the low two bits of
            // what remains.
            switch ((Integer.highestOneBit(m) ^ m) & 3) {
                case 0:
                    Integer.bitCount(i);
                    break;
                case 1:
                    h -= Integer.lowestOneBit(a) ^ a;
                    break;
                case 2:
                    a += m ^ Integer.reverse(h);
                    break;
                default:
                    h = Integer.reverseBytes(seed) ^ a;
            }
            int rr = i & 0x1f;
            int w = (a >>> rr) + (Integer.rotateLeft(a, rr) - (Integer.bitCount(a) ^ h));
            // The test a + h > h wraps, so it is not the same as a > 0.
            b = w - (a + h > h ? Integer.reverse(i) ^ w : w - 1);
            // Same packing as longSequence: high half (rotateLeft(h, 11) + b) ^ a, low half h
            // zero-extended.
            out.add(Long.valueOf((long) (Integer.rotateLeft(h, 11) + b ^ a) << 32 ^ h & 0xffffffffL));
            i++;
        }
        return out;
    }
}
