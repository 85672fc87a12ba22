/*
 * Deterministic seeded mixing routines that turn ints, longs, doubles, bytes, strings, int arrays
 * and an int matrix into scrambled ints or longs, byte and char sequences, scaled doubles, bucket
 * maps, histograms, sorted arrays or match indexes. Each method keeps its own local state words,
 * typically named mix, h and acc, and starts them from the field seed and fixed constants. It then
 * folds each element in through shifts, rotations, XORs and multiplications and derives its output
 * from that state. Null arrays and strings count as empty, and input is capped at 32 array
 * elements, 64 characters, or 16 rows of 16 columns. The methods share only seed, which none of
 * them assigns, so calls may come in any order; only hashWithHelper relies on another project
 * class, HashMixer8.
 */
package app.hash4;

import app.hash4.HashMixer8;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Holds the seed that the methods read into their starting state; because no method writes either
 * field, one instance can be called repeatedly without its earlier calls affecting later results.
 */
public final class IntHasher {

    /**
     * Public and mutable, so code outside the class can change it between calls, and doing so
     * changes the result of every method that mixes it in.
     */
    public int seed;
    public final long baseKey;

    /**
     * Fixed starting values, so two new instances give identical results for identical inputs.
     */
    public IntHasher() {
        this.seed = 837172;
        this.baseKey = 262596652L;
    }

    /**
     * Puts each of the first 32 numbers into one of five buckets keyed 0 to 4, chosen from the
     * running state. Each bucket holds the element XORed with the acc value current at that step,
     * not the raw element. Equal inputs at different positions can therefore land in different
     * buckets with different stored values. The LinkedHashMap orders keys by the first time a
     * bucket is used, and buckets that never receive an element are absent; null or empty input
     * gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByHash(final int[] nums) {
        int mix = seed;
        int h = 262596983;
        int acc = Integer.reverse(mix) ^ 0x0FA6E977;
        // Only the first 32 elements take part; for a 40-element array, indexes 32 to 39 are never
        // read.
        final int size = (nums == null) ? 0 : Math.min(nums.length, 32);
        final Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < size; i++) {
            // Walks the capped prefix from its last element back to index 0, so the state that
            // decides each bucket depends on the elements after it in the array.
            final int x = nums[size - 1 - i];

            h += (h + mix) * 757;
            final int t = mix - ((acc ^ seed) - (acc + seed) * 493);
            final int t2 = t + t;
            mix = t + (t2 ^ t2 * 789);
            final int step = acc - ((h >>> (h & 0x1F)) - (seed + acc) * 305);
            for (int r = 0; r < 3; r++) {
                // Three rounds fold x into h; step and mix stay fixed during the rounds, so only h
                // carries the repetition.
                h = ((h ^ ((step | x) ^ step & 7 ^ ((h | mix) ^ h & 0x25C))) + step) * 601 ^ (Integer.highestOneBit(mix) ^ mix);
            }
            acc = step ^ mix * mix;

            // Masking off the sign bit before % 5 keeps the key in 0..4; for example, a raw value
            // of -7 becomes 2147483641, and 2147483641 % 5 is 1.
            int bucket = ((Integer.rotateLeft(h, 19) - acc ^ mix) & 0x7FFFFFFF) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(x ^ acc);
        }
        return buckets;
    }

    /**
     * Derives k1, k2, s and g from a, b and seed, then takes the greatest common divisor of two
     * adjusted magnitudes. The divisor is XORed with a final int mix and returned as a long.
     */
    public long mixPair(final int a, final int b) {
        int k1 = a ^ b ^ seed;
        final int k2 = Integer.reverseBytes(k1) ^ 0x0FA6EAB2;

        final int t0 = 0x0FA6EAB2 ^ (k1 + 262597298 ^ (Integer.bitCount(262597298) ^ 0x0FA6EAB2));
        final int s = t0 + (((k1 | t0) ^ k1 & 0x9A) - ((k2 | a) ^ k2 & 0x2A7));

        for (int i = 0; i < 2; i++) {
            k1 = k1 ^ seed ^ k2 - s;
        }
        final int g = s ^ (k1 + k2) * 115;

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding a
        // masked byte (0..255) plus 1 makes both operands at least 1, so the loop below always
        // ends with x of at least 1.
        long x = Math.abs((long) a) + (k1 & 0xFF) + 1L;
        long y = Math.abs((long) b) + (g & 0xFF) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (y != 0) {
            // For adjusted values 12 and 18, the steps are (12,18) to (18,12) to (12,6) to (6,0),
            // leaving x = 6.
            final long t = x % y;
            x = y;
            y = t;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix also flips
        // all upper 32 bits of the divisor.
        return x ^ (k1 ^ Integer.rotateLeft(g, 4) - k2);
    }

    /**
     * Counts the first 32 strings under keys made from the trimmed text plus a hex suffix taken
     * from the running state. Because the suffix changes with position, repeats of one string may
     * be spread over several keys, and distinct strings with equal trimmed text can share a key.
     * The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countHashedStrings(final String[] arr) {
        int mix = seed;
        int h = 262597618;
        int acc = Integer.bitCount(mix) ^ 0x0FA6EBF2;
        final int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            final String s = arr[i];
            final int value = (s == null) ? 0 : s.hashCode();

            h ^= acc - mix ^ ((h | h) ^ h & 0x263);
            final int t = mix + ((acc | mix) ^ acc & 0x126);
            final int u = acc - (Integer.bitCount(t) ^ h);
            mix = (t + seed) * 379;

            final int w;
            if ((Integer.reverse(seed) ^ u) > u) {
                w = u - (h >> (value & 0x1F) ^ Integer.rotateRight(u, h & 0x1F)) + mix * h;
            } else {
                w = u - (h * h + (h >> (u & 0x1F)));
            }

            // The low two bits of the rotated mix choose one of four updates; only the selected
            // branch changes h or mix for this element.
            final int sel = Integer.rotateRight(mix, mix & 0x1F) & 0x3;
            if (sel == 0) {
                h = seed * mix ^ h;
            } else if (sel == 1) {
                h = w + value ^ h * mix;
            } else if (sel == 2) {
                mix += (w + value) * 709;
            } else {
                mix += mix * h ^ h << (value & 0x1F);
            }

            acc = h * mix ^ (seed ^ h);

            // key is the trimmed string plus a hash-derived suffix
            final String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) - acc ^ mix) & 0x1F);
            final Integer cur = counts.get(key);
            // The first time a key appears it is stored as 1, and each later match adds one.
            counts.put(key, (cur == null ? 1 : cur + 1));
        }
        return counts;
    }

    /**
     * Multiplies each of the first 32 doubles by a state-derived factor in 1..128 and divides by
     * |acc| + 1. The state absorbs the low 32 bits of each value's IEEE bit pattern. Zero stays
     * zero, NaN stays NaN, and infinities keep their sign, because both the factor and the divisor
     * are finite and positive.
     */
    public double[] scaleDoubles(final double[] src) {
        int mix = seed;
        int h = 262597401;
        int acc = Integer.reverseBytes(mix) ^ 0x0FA6EB19;
        final int len = (src == null) ? 0 : Math.min(src.length, 32);
        final double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The cast keeps only the low 32 bits of the long; for 1.0 (bits 0x3FF0000000000000)
            // that word is 0.
            final int bits = (int) Double.doubleToLongBits(src[i]);

            for (int r = 0; r < 3; r++) {
                final int t = acc + (acc + bits);
                acc = t + (h - t);
            }
            h = acc - mix;
            mix += ((mix | seed) ^ mix & 8) - (h - acc);
            final int u = (mix | seed) ^ mix & 0xAA;
            if ((u ^ bits) != h) {
                acc = h - h;
                h -= bits;
            } else {
                acc = u - ((h << (bits & 0x1F)) - seed * u);
            }

            // The divisor is at least 1.0, so there is no division by zero; for example, a masked
            // value of 9 with acc = -3 scales the element by 10 / 4 = 2.5.
            out[i] = src[i] * (((Integer.rotateLeft(h, 13) + acc ^ mix) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, up to 32, from state seeded by key ^ seed. Because
     * h and acc carry over from byte to byte, each output byte depends on the bytes before it as
     * well as its own.
     */
    public byte[] transformBytes(final byte[] input, int key) {
        final int k = key ^ seed;
        int h = 262597444;
        int acc = Integer.reverse(k) ^ 0x0FA6EB44;
        final int len = (input == null) ? 0 : Math.min(input.length, 32);
        final byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // Bytes are sign-extended, so 0xFF enters the mixing as -1, not 255.
            final int b = input[i];
            for (int r = 0; r < 3; r++) {
                acc += ((h | b) ^ h & 0x3DE) + (acc - h);
                h ^= acc + k ^ k + h;
            }

            acc -= k * seed;
            final int t = h + (k + k);
            // The final left shift amount comes from the low five bits of seed, so it stays in
            // 0..31.
            h = t - (t + acc + (b + k) * 467) ^ k << (seed & 0x1F);

            // The narrowing cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 20) - acc ^ k);
        }
        return out;
    }

    /**
     * Emits one byte per input byte, up to 32, from h, acc and k, which persist across iterations.
     */
    public byte[] mixBytes(final byte[] data, int key) {
        int k = key ^ seed;
        int h = 262597630;
        int acc = Integer.reverse(k) ^ 0x0FA6EBFE;
        final int len = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] res = new byte[len];

        for (int i = 0; i < len; i++) {
            final int b = data[i];

            for (int r = 0; r < 2; r++) {
                // The unsigned shift treats k as non-negative, while the comparison with h is
                // signed.
                if (k >>> (h & 0x1F) < h) {
                    acc = Integer.rotateRight(h, k & 0x1F);
                } else {
                    h = Integer.rotateLeft(k, k & 0x1F);
                }
            }
            Integer.bitCount(acc);
            Integer.highestOneBit(acc);

            for (int j = 0; j < 4; j++) {
                h += Integer.reverseBytes(h) ^ h;
            }

            h ^= (acc | seed) ^ acc & 0x2DD;
            // This leaves k equal to b, so from the second byte onward k holds the previous input
            // byte instead of key ^ seed.
            k ^= b ^ k;
            acc -= (acc ^ seed) + ((h | k) ^ h & 0xD);

            // The output is the low 8 bits of (rotateLeft(h,1) + acc) ^ k, because + binds tighter
            // than ^.
            res[i] = (byte) (Integer.rotateLeft(h, 1) + acc ^ k);
        }
        return res;
    }

    /**
     * Mixes a single int with seed through two conditional rounds and returns an int; it depends
     * on nothing but seed and input.
     */
    public int mixInt(final int input) {
        int h = seed ^ input;
        Integer.reverseBytes(h);
        Integer.bitCount(input);
        final int iv = h ^ 0x0FA6EA6F;
        // Multiplication binds tighter than ^, so input is scaled by the constant before it is
        // XORed with iv.
        int acc = 0x0FA6EA6F ^ (262597231 * input ^ iv);

        // The loop runs with i = 2 and then i = 1, and that number is also the rotation used in
        // the comparison.
        for (int i = 2; i > 0; i--) {
            if (Integer.rotateLeft(h, i & 0x1F) < h) {
                acc = acc ^ iv ^ ((acc | input) ^ acc & 0x2F8);
            } else {
                h ^= h + iv ^ seed + acc;
            }
        }

        // Evaluated as (rotateLeft(acc, 2) + iv) ^ h.
        return Integer.rotateLeft(acc, 2) + iv ^ h;
    }

    /**
     * Combines two ints and seed into one int. The low five bits of a choose the shift, and a
     * two-bit selector picks the final adjustment.
     */
    public int combineInts(final int a, final int b) {
        final int h = b ^ a ^ seed;
        int base = 0x0FA6E917 ^ Integer.reverse(h);

        // The shift is in 0..31; because r uses the arithmetic >>, a negative base keeps its sign
        // in r.
        final int shift = a & 0x1F;
        final int r = base >> shift;
        final int m = h ^ (base + h) * 965 ^ r - seed;
        int acc = m ^ (m + r) * 959 + (base >>> (seed & 0x1F));

        // final rotate mix
        final int sel = Integer.rotateLeft(r, shift) & 0x3;
        // sel is in 0..3, and each value takes a different branch.
        if (sel == 0) {
            base = (base + seed) * 953 + (acc << shift);
        } else if (sel == 1) {
            acc -= r ^ r;
        } else if (sel == 2) {
            // This sets acc to Integer.highestOneBit(a): 0 when a is 0, 8 when a is 12, and
            // Integer.MIN_VALUE when a is negative.
            acc ^= Integer.highestOneBit(a) ^ acc;
        } else {
            base -= a * r;
        }

        // Evaluated as (rotateLeft(r, 27) + base) ^ acc.
        return Integer.rotateLeft(r, 27) + base ^ acc;
    }

    /**
     * Maps each of the first 32 ints to a mixed int at the same index, carrying h and state from
     * one element to the next.
     */
    public int[] mixIntArray(final int[] arr) {
        int h = seed;
        Integer.bitCount(h);
        final int len = (arr == null) ? 0 : Math.min(arr.length, 32);
        final int[] out = new int[len];
        int state = 262597647;

        for (int i = 0; i < len; i++) {
            final int x = arr[i];
            int s = h + (Integer.rotateLeft(h, seed & 0x1F) + (h + x));
            final int p = state * s;
            // k runs 3, 2, 1, 0; at k = 0 the product s * k is 0, which is never above 21, so the
            // last pass always takes the rotate branch.
            for (int k = 3; k >= 0; k--) {
                if (s * k > 21) {
                    state += p - s ^ state + state;
                } else {
                    s ^= Integer.rotateRight(s, p & 0x1F) + ((s | k) ^ s & 0x35A);
                }
            }
            // p cancels out, leaving q equal to Integer.highestOneBit(x); for example, x = 12
            // gives q = 8.
            final int q = p ^ (Integer.highestOneBit(x) ^ p);
            h = s + ((state << (seed & 0x1F)) - (s - s));

            out[i] = h ^ Integer.rotateLeft(state, 6) + ((x + h) * 145 ^ (seed ^ h) ^ q);
        }
        return out;
    }

    /**
     * Uses the same key scheme and counting as countHashedStrings, but with a different state
     * recurrence and a suffix taken from rotateLeft(h, 15). The two methods can therefore give
     * different keys for the same strings.
     */
    public Map<String, Integer> countTrimmedHashes(final String[] arr) {
        int mix = seed;
        int h = 262597612;
        int acc = Integer.reverse(mix) ^ 0x0FA6EBEC;
        final int limit = (arr == null) ? 0 : Math.min(arr.length, 32);
        final Map<String, Integer> counts = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < limit; i++) {
            final String s = arr[i];
            final int value = (s == null) ? 0 : s.hashCode();
            final int t = acc + (Integer.bitCount(h) ^ acc);
            acc = t + (value * h ^ t + h);
            for (int k = 0; k < 4; k++) {
                if (((h | k) ^ h & 0x2B8) >= k) {
                    h -= (seed | mix) ^ mix & 0x337;
                } else {
                    mix ^= Integer.rotateRight(mix, k & 0x1F);
                }
            }
            mix = mix + mix ^ h * h;

            // The suffix is again 0..31 in hex, appended to the trimmed text, or to "" for a null
            // element.
            final String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(h, 15) - acc ^ mix) & 0x1F);
            final Integer cur = counts.get(key);
            counts.put(key, (cur == null ? 1 : cur + 1));
        }
        return counts;
    }

    /**
     * Derives one int from val and seed through a fixed sequence of steps, with no loop over data.
     */
    public int scramble(final int val) {
        final int h = seed ^ val;
        final int r = Integer.reverse(h) ^ 0x0FA6E90C;
        final int c = 262596876 - h * seed;
        final int d = h - ((r ^ seed) + (r - r));
        int e = c + (c >>> (seed & 0x1F));
        Integer.rotateRight(d, d & 0x1F);
        for (int i = 0; i < 3; i++) {
            e -= r + e;
        }
        final int f = e ^ (e >>> (r & 0x1F)) - (d ^ val);
        final int g = d ^ d - seed + (r >> (val & 0x1F));
        // - binds tighter than ^, so g is XORed with the result of rotateLeft(f, 28) minus the
        // bracketed term.
        return g ^ Integer.rotateLeft(f, 28) - (r ^ f - f + (g - val));
    }

    /**
     * Returns the last index among the first 32 elements whose derived candidate equals needle, or
     * -1 if none does. The comparison uses a value mixed from the state after absorbing x, not x
     * itself. So an element equal to needle does not by that alone produce a match.
     */
    public int lastIndexMatching(final int[] nums, int needle) {
        int h = seed ^ needle;
        int state = 262597236;
        int c = Integer.bitCount(h) ^ 0x0FA6EA74;
        final int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        int lastIdx = -1;

        for (int i = 0; i < n; i++) {
            final int x = nums[i];
            // sel is in 0..3; values 2 and 3 both fall to the final branch.
            int sel = (h * c) & 0x3;
            if (sel == 0) {
                c = (c + state) * 555;
            } else if (sel == 1) {
                h += Integer.rotateLeft(c, h & 0x1F) + (state ^ x);
            } else {
                state = state ^ Integer.lowestOneBit(h) ^ state + c;
            }

            for (int k = 0; k < 3; k++) {
                // Parsed as h ^= (h - k < c) ? ((c | c) ^ (c & 0x38D)) : ((seed + c) * 177).
                h ^= h - k < c ? (c | c) ^ c & 0x38D : (seed + c) * 177;
            }

            final int t = x * state + (h - seed);
            h = t + (t + t) * 991 - Integer.rotateRight(c, c & 0x1F);
            // A later match overwrites lastIdx, which is why the result is the last matching
            // index.
            int cand = Integer.rotateLeft(state, 12) - c ^ h;
            if (cand == needle) {
                lastIdx = i;
            }
        }
        return lastIdx;
    }

    /**
     * Cuts the first 64 characters, read last to first, into chunks. A chunk closes whenever the
     * low bit of dec is 0.
     */
    public String[] splitChunks(final String s) {
        int mix = seed;
        int h = 262597409;
        int acc = Integer.reverse(mix) ^ 0x0FA6EB21;
        // Only the first 64 chars (UTF-16 units) take part; the rest of the string is ignored.
        final int sLen = (s == null) ? 0 : Math.min(s.length(), 64);
        final List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < sLen; i++) {
            // Characters are appended in reverse, so the joined chunks for "abc" read "cba".
            char c = s.charAt(sLen - 1 - i);
            final int shift = c & 0x1F;
            int hc = Integer.rotateLeft(mix, shift) + (h - (acc + (acc + mix)));
            if (((h | mix) ^ h & 0x1E) > h) {
                final int t = h * mix;
                mix += t - t;
                hc += h - c;
            } else {
                h -= mix >> shift;
            }
            final int sel = (Integer.highestOneBit(mix) ^ h) & 3;
            if (sel == 0) {
                mix = Integer.rotateLeft(h, h & 0x1F) + (mix & 0x2E1 ^ (mix | mix));
            } else if (sel == 1) {
                mix ^= ((h | h) ^ h & 0x154) + (mix + c) * 301;
            } else {
                h += mix - mix ^ Integer.rotateLeft(mix, mix & 0x1F);
            }
            acc = hc >>> (hc & 0x1F);
            sb.append(c);
            int dec = Integer.rotateLeft(h, 5) + acc ^ mix;
            // Each chunk holds at least the char just appended, so no chunk is empty.
            if ((dec & 0x1) == 0) {
                final String part = sb.toString();
                parts.add(part);
                sb = new StringBuilder();
            }
        }
        // Characters left after the last cut form a final chunk; null or empty input yields an
        // empty array.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Hashes up to 64 characters, last to first, from a start of sd ^ seed; the same string with
     * different sd values gives different results.
     */
    public int hashStringWithSeed(final String s, final int sd) {
        int h = sd ^ seed;
        int hist = 262596961;
        int acc = Integer.reverse(h) ^ 0x0FA6E961;
        final int sLen = (s == null) ? 0 : Math.min(s.length(), 64);

        for (int i = 0; i < sLen; i++) {
            char c = s.charAt(sLen - 1 - i);
            h = acc - acc + Integer.rotateLeft(hist, c & 0x1F);
            for (int k = 0; k < 4; k++) {
                // x ^ acc equals acc only when x is 0, so this branch runs only when hist is 0.
                if ((hist ^ acc) == acc) {
                    acc = (acc << (acc & 0x1F)) + acc * h;
                } else {
                    hist -= hist + hist - Integer.rotateRight(h, acc & 0x1F);
                }
            }
            hist -= (seed + acc) * 355 ^ acc << (h & 0x1F);
        }
        return Integer.rotateLeft(hist, 11) - acc ^ h;
    }

    /**
     * Builds a 13-bucket histogram over the first 64 positions of the string. Each position adds 1
     * to 4 to one bucket, so a 10-char string yields a total between 10 and 40.
     */
    public int[] histogramOfString(final String s) {
        int mix = seed;
        int h = 262596669;
        int acc = Integer.reverseBytes(mix) ^ 0x0FA6E83D;
        final int n = (s == null) ? 0 : Math.min(s.length(), 64);
        final int buckets = 13;
        final int[] hist = new int[buckets];
        for (int i = 0; i < n; i++) {
            s.charAt(n - 1 - i);
            final int t = mix - (mix >>> (h & 0x1F));
            int u = t - (Integer.rotateRight(h, seed & 0x1F) ^ acc + t);
            h += (Integer.reverseBytes(seed) ^ acc) + (u + acc) * 529;
            for (int k = 0; k < 3; k++) {
                u = Integer.rotateRight(h, seed & 0x1F);
            }
            final int shift = u & 0x1F;
            acc -= Integer.rotateRight(h, shift);
            mix = u * u + Integer.rotateLeft(acc, shift);
            // Clearing the sign bit keeps idx in 0..12.
            int idx = ((Integer.rotateLeft(h, 6) + acc ^ mix) & 0x7FFFFFFF) % buckets;
            // acc & 3 is 0..3, so each position adds 1..4.
            hist[idx] += (acc & 3) + 1;
        }
        return hist;
    }

    /**
     * Final mix of a single int with seed; the result depends only on x and seed.
     */
    public int finalizeHash(final int x) {
        final int h = x ^ seed;
        int r = Integer.bitCount(h) ^ 0x0FA6E9AB;

        for (int i = 4; i > 0; i--) {
            if (((h | i) ^ h & 0x313) == 262597035) {
                r = 262597035 >>> (h & 0x1F);
            }
        }
        // The constant is shifted right by the low five bits of seed, so the subtracted amount
        // shrinks as those bits grow.
        final int t = h + ((r + seed) * 309 - (262597035 >>> (seed & 0x1F)));
        return t ^ Integer.rotateLeft(t ^ t, 8) ^ r;
    }

    /**
     * Encodes up to 64 characters, read last to first, into the same number of output chars. Each
     * output char is taken from the running state.
     */
    public String mixString(final String input) {
        int mix = seed;
        int h = 262597224;
        int acc = Integer.bitCount(mix) ^ 0x0FA6EA68;
        final String s = (input == null) ? "" : input;
        final int len = Math.min(s.length(), 64);
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            if (acc + acc == 1) {
                acc = acc + h + mix * ch;
            } else {
                h += (acc | acc) ^ acc & 0x21B;
            }
            if (((h | acc) ^ h & 0x2CD) == mix) {
                Integer.rotateRight(h, mix & 0x1F);
                Integer.reverse(ch);
            } else {
                h += acc - mix ^ (seed ^ acc);
            }
            mix = (h ^ h) - (Integer.lowestOneBit(acc) ^ h);
            h += seed + h;
            acc += mix - mix;
            int c = Integer.rotateLeft(h, 12) ^ mix ^ acc;
            // (c & 0x3F) + 32 spans 32..95, so every output char is in the ASCII range from space
            // (0) to underscore (63).
            sb.append((char) (((c) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Like mixString, this reads up to 64 chars last to first and emits one char in 32..95 for
     * each, using a different recurrence.
     */
    public String mixStringChars(final String input) {
        int mix = seed;
        int h = 262597290;
        int acc = Integer.reverse(mix) ^ 0x0FA6EAAA;
        final String s = (input == null) ? "" : input;
        final int len = Math.min(s.length(), 64);
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            acc = acc + mix * seed - (mix ^ ch);
            h -= seed * mix;
            for (int k = 0; k < 2; k++) {
                if (h - h <= 9) {
                    mix += h - ch ^ acc * mix;
                } else {
                    h ^= (h >> (k & 0x1F)) - (seed + mix);
                }
            }
            // sel is in 0..3; values 2 and 3 share the last branch.
            final int sel = (mix ^ h) & 3;
            if (sel == 0) {
                acc ^= ch ^ mix ^ (h + ch) * 687;
            } else if (sel == 1) {
                acc ^= h * acc;
            } else {
                mix ^= ((mix | acc) ^ mix & 0x3B0) + ((mix | mix) ^ mix & 0x120);
            }
            int d = Integer.rotateLeft(h, 5) ^ mix ^ acc;
            sb.append((char) (((d) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps the first 32 ints to mixed values, then insertion-sorts those values. The returned
     * array holds sorted mixed values, not the inputs.
     */
    public int[] sortIntsByFlag(final int[] input, final boolean flag) {
        int mix = seed;
        int h = 262596712;
        int acc = Integer.reverse(mix) ^ 0x0FA6E868;
        final int n = (input == null) ? 0 : Math.min(input.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            final int x = input[i];
            Integer.reverse(x);
            for (int k = 0; k < 4; k++) {
                h += (mix | mix) ^ mix & 0x86;
            }
            final int t = acc + (h + h) * 375;
            mix = (t | seed) ^ t & 0x1DD ^ h - x;
            final int u;
            if (mix >>> (h & 0x1F) != 1) {
                u = mix - seed + ((mix | seed) ^ mix & 0x327);
            } else {
                u = t ^ seed;
            }
            final int v = u << (mix & 0x1F);
            acc = u + (Integer.rotateLeft(mix, seed & 0x1F) ^ v);
            final int w = h >>> (seed & 0x1F) ^ h;
            h = mix * w + (acc >>> (x & 0x1F)) + w;
            out[i] = Integer.rotateLeft(h, 15) ^ mix ^ acc;
        }
        // Insertion sort over at most 32 values; strict comparisons leave equal values in their
        // original order.
        for (int i = 1; i < n; i++) {
            final int key = out[i];
            int j = i - 1;
            // With flag true, smaller values shift right, so [5,2,9] becomes [9,5,2]; with flag
            // false it becomes [2,5,9].
            while (j >= 0 && (flag ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Pre-mixes x with HashMixer8.mixInt, then folds that result with seed and returns a rotated
     * combination.
     */
    public int hashWithHelper(final int x) {
        // A new HashMixer8 is created on each call, so nothing carries between calls on this side.
        final HashMixer8 mixer = new HashMixer8();
        int pre = mixer.mixInt(x);
        final int v = seed ^ pre;
        int state = 262597039;
        final int km = Integer.reverseBytes(v) ^ 0x0FA6E9AF;
        for (int i = 0; i < 3; i++) {
            state = state * km ^ ((v | v) ^ v & 0x6F);
        }
        final int p = km ^ (v >>> (state & 0x1F)) + Integer.rotateLeft(km, seed & 0x1F);
        final int q = state - ((state ^ p) + (Integer.lowestOneBit(pre) ^ state));
        final int r = p ^ q * seed - v * v;
        final int part = q - (v - pre + (v - r));
        final int result;
        // A signed comparison with 21 chooses between two ways of finishing the mix.
        if ((pre ^ r) > 21) {
            final int t = part + ((v + part) * 401 - (part + part) * 887);
            result = t - (t ^ v);
        } else {
            result = part ^ seed;
        }
        return Integer.rotateLeft(result, 27) - r ^ v;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 and divides by |acc| + 1, as
     * scaleDoubles does, using a different state recurrence.
     */
    public double[] scaleDoublesAlt(final double[] input) {
        int mix = seed;
        int h = 262597070;
        int acc = Integer.reverse(mix) ^ 0x0FA6E9CE;
        final int len = (input == null) ? 0 : Math.min(input.length, 32);
        final double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Keeps the low 32 bits of the IEEE pattern.
            final int mixed = (int) Double.doubleToLongBits(input[i]);
            final int t = mix + (seed ^ acc);
            int x = t + (h - (mix + seed ^ acc * seed) ^ Integer.bitCount(t) ^ (Integer.bitCount(t) ^ acc));
            h = acc * acc;

            for (int k = 2; k > 0; k--) {
                if (x * h <= k) {
                    h ^= (Integer.reverseBytes(h) ^ acc) - (x + acc) * 575;
                } else {
                    x = Integer.reverseBytes(k) ^ acc;
                }
            }

            final int mask = x - x & 3;
            int z;
            if (mask == 0) {
                x ^= h;
                z = mixed + h;
                mix = x + z;
            } else if (mask == 1) {
                mix = x ^ (acc + acc) * 779;
            } else {
                if (mask == 2) {
                    z = (Integer.lowestOneBit(acc) ^ h) + (acc ^ x);
                } else if (mask == 3) {
                    x = h ^ h;
                    z = (h + acc) * 607;
                } else {
                    z = x * x;
                }
                mix = x + z;
            }

            acc -= acc - seed;
            // The factor is at least 1 and the divisor at least 1.0, so zero stays zero and NaN
            // stays NaN.
            out[i] = input[i] * (((Integer.rotateLeft(h, 4) + acc ^ mix) & 0x7F) + 1.0) / (Math.abs((double) acc) + 1.0);
        }
        return out;
    }

    /**
     * Counts up to 64 characters, read last to first, into 3 buckets, adding 1..4 per character.
     * The counts therefore total between n and 4n.
     */
    public int[] bucketStringChars(final String s) {
        int mix = seed;
        int h = 262596906;
        int acc = Integer.bitCount(mix) ^ 0x0FA6E92A;
        final String str = (s == null) ? "" : s;
        final int n = Math.min(str.length(), 64);
        final int buckets = 3;
        final int[] counts = new int[buckets];

        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            h -= (h << (acc & 0x1F)) - (c + acc) * 867;
            int t = mix - (h + h);
            for (int k = 0; k < 3; k++) {
                if ((Integer.reverseBytes(acc) ^ acc) <= 13) {
                    h += acc ^ t;
                } else {
                    final int u = Integer.lowestOneBit(h) ^ acc;
                    t = t ^ Integer.bitCount(t) ^ u;
                }
            }
            mix = (t + t) * 171 - (acc - acc);
            acc ^= ((acc | h) ^ acc & 0xD3) + h * acc;
            // The sign-bit mask keeps the index in 0..2.
            counts[((Integer.rotateLeft(h, 9) ^ mix ^ acc) & 0x7FFFFFFF) % buckets] += (acc & 3) + 1;
        }
        return counts;
    }

    /**
     * Returns the last index among the first 32 elements whose derived value c equals needle, or
     * -1. needle enters the state only through the bit count of seed ^ needle.
     */
    public int lastIndexOfValue(final int[] nums, int needle) {
        int h = 262597325;
        int s = Integer.bitCount(seed ^ needle);
        s = s ^ 0x0FA6EACD;
        int r = -1;
        final int n = (nums == null) ? 0 : Math.min(nums.length, 32);

        for (int i = 0; i < n; i++) {
            final int val = nums[i];
            for (int t = 2; t >= 0; t--) {
                h -= h >> (h & 0x1F);
                s -= s + h - Integer.rotateRight(s, t & 0x1F);
            }
            int z = (h + h) * 199;
            h ^= Integer.rotateLeft(s, z & 0x1F) - z * val;
            s -= h * h;
            for (int k = 0; k < 2; k++) {
                z += z ^ h ^ (h ^ val);
                h -= s * z - (z + k);
            }

            // Only equality with needle counts, and later matches overwrite r.
            int c = (Integer.rotateLeft(h, 16) ^ z ^ s);
            if (c == needle) {
                r = i;
            }
        }
        return r;
    }

    /**
     * Maps the first 32 ints to mixed values and insertion-sorts them.
     */
    public int[] sortIntsByOrder(final int[] input, final boolean asc) {
        int state = 262596843;
        int h = Integer.bitCount(seed) ^ 0x0FA6E8EB;
        final int n = (input == null) ? 0 : Math.min(input.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            final int x = input[i];
            int t = h << (seed & 0x1F);

            for (int k = 0; k < 1; k++) {
                if (Integer.rotateLeft(state, k & 0x1F) >= h) {
                    state += Integer.reverse(x) ^ h;
                } else {
                    t -= h >>> (state & 0x1F);
                }
            }

            final int m = t - (h * t ^ state + h);

            for (int k = 0; k < 3; k++) {
                if (Integer.rotateRight(h, seed & 0x1F) <= state) {
                    state ^= m + h;
                } else {
                    h = Integer.reverseBytes(seed) ^ m;
                }
            }

            final int u = h ^ x + m;
            final int w = m + u * m;
            h = u + (seed * w - (w ^ state));
            out[i] = Integer.rotateLeft(state, 15) + h ^ w;
        }
        // Insertion sort over the mixed values; equal values keep their relative order.
        for (int i = 1; i < n; i++) {
            final int key = out[i];
            int j = i - 1;
            // When asc is true, smaller values move right, so the result is largest first; for
            // example, [1,4,2] becomes [4,2,1].
            while (j >= 0 && (asc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Maps the first 32 ints to mixed values, then selection-sorts them in place.
     */
    public int[] selectionSortInts(final int[] input, final boolean asc) {
        int mix = seed;
        int h = 262596704;
        int acc = Integer.bitCount(mix) ^ 0x0FA6E860;
        final int n = (input == null) ? 0 : Math.min(input.length, 32);
        final int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            final int v = input[i];
            int sel = mix >> (mix & 0x1F) & 0x3;
            if (sel == 0) {
                mix ^= h ^ acc;
            } else if (sel == 1) {
                h ^= mix + h ^ seed + mix;
            } else if (sel == 2) {
                acc += acc * v + (mix << (acc & 0x1F));
            } else {
                mix ^= ((h | v) ^ h & 0x3B2) + (seed + mix);
            }
            final int p = Integer.reverseBytes(h) ^ acc;
            final int q = acc - (Integer.rotateRight(h, acc & 0x1F) ^ p);
            final int t = q + (q + q);
            final int u = t - Integer.rotateRight(t, mix & 0x1F);
            acc = u - u;
            h = acc - v;
            out[i] = Integer.rotateLeft(h, 31) ^ mix ^ acc;
        }
        // Each pass swaps the chosen extreme into slot i; selection sort can reorder equal values.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                // When asc is true the largest remaining value is chosen, so [3,7,1] ends as
                // [7,3,1]; when it is false the order is [1,3,7].
                if (asc ? (out[j] > out[idx]) : (out[j] < out[idx])) {
                    idx = j;
                }
            }
            final int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, visiting rows and then columns in
     * order.
     */
    public long hashMatrix(final int[][] mat) {
        int mix = seed;
        int h = 262596782;
        int acc = Integer.reverse(mix) ^ 0x0FA6E8AE;
        final int n = (mat == null) ? 0 : Math.min(mat.length, 16);

        for (int r = 0; r < n; r++) {
            final int[] row = mat[r];
            // Null rows are skipped without changing the state.
            if (row == null) {
                continue;
            }
            // Each row is capped on its own, so jagged rows are fine.
            final int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                final int v = mat[r][c];
                final int sel = ((acc | h) ^ acc & 0x12) & 0x3;
                if (sel == 0) {
                    mix += ((acc | acc) ^ acc & 0x175) - (mix >> (seed & 0x1F));
                } else if (sel == 1) {
                    mix -= mix - h - (mix + acc) * 625;
                } else {
                    h += h + v;
                }
                mix ^= (h | v) ^ h & 0x336;
                h ^= seed + acc;
                acc ^= (Integer.highestOneBit(v) ^ acc) - (mix >> (mix & 0x1F));
            }
        }
        // Parsed as ((long) hi << 32) ^ (h & 0xFFFFFFFFL): the mask stops sign extension, so h =
        // -1 fills only the low 32 bits.
        return (long) (Integer.rotateLeft(h, 8) + acc ^ mix) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Scales each of the first 32 doubles like scaleDoubles, but branches on the low word of the
     * bit pattern against 16027.
     */
    public double[] scaleDoublesByThreshold(final double[] input) {
        int h = Integer.reverseBytes(seed) ^ 0x0FA6EBAE;
        final int len = (input == null) ? 0 : Math.min(input.length, 32);
        final double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // The low 32 bits are read as a signed int, so a word with its top bit set is
            // negative.
            final int mixedBits = (int) Double.doubleToLongBits(input[i]);
            final int v = h * h + (Integer.reverse(262597550) ^ 0x0FA6EBAE);
            final int w = (v ^ (Integer.bitCount(v) ^ 0x0FA6EBAE)) - (Integer.reverse(262597550) ^ h);
            int r;
            // 1.0 has a zero low word, so it takes the else branch, as does any value whose low
            // word is negative.
            if (16027 < mixedBits) {
                final int shift = h & 0x1F;
                h -= (262597550 >> shift) + (w >>> shift);
                r = w * w;
            } else {
                r = w + (mixedBits * 262597550 ^ 262597550 + h);
            }
            int factor = (Integer.rotateLeft(262597550, 11) + h ^ r) & 0x7F;
            out[i] = input[i] * (factor + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Puts each of the first 32 ints into one of seven buckets. The TreeMap returns keys in
     * ascending order, from 0 to 6.
     */
    public Map<Integer, List<Integer>> bucketSortedByHash(final int[] items) {
        int x = seed;
        int h = 262596908;
        int acc = Integer.bitCount(x) ^ 0x0FA6E92C;
        final int n = (items == null) ? 0 : Math.min(items.length, 32);
        // A TreeMap is used here, unlike bucketByHash, so iteration follows key order rather than
        // first use.
        final Map<Integer, List<Integer>> map = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            final int v = items[i];
            for (int j = 0; j < 3; j++) {
                if (seed + h < h) {
                    x = h + h;
                } else {
                    h -= x - x + (x - acc);
                }
            }
            x += Integer.highestOneBit(x) ^ acc;
            h = (Integer.lowestOneBit(acc) ^ acc) - (acc + h);
            final int hh = h + h;
            final int t = hh * 323;
            final int shift = x & 0x1F;
            acc = t ^ Integer.rotateRight(t, shift) + h * v;
            if (Integer.rotateRight(x, shift) > 7) {
                h = Integer.rotateLeft(h, seed & 0x1F);
                acc = h - h + (acc ^ acc);
            } else {
                x = Integer.rotateRight(acc, shift) + hh;
            }
            // The sign-bit mask keeps the key in 0..6.
            int key = ((Integer.rotateLeft(h, 3) + acc ^ x) & 0x7FFFFFFF) % 7;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<Integer>();
                map.put(key, list);
            }
            list.add(v ^ acc);
        }
        return map;
    }

    /**
     * Scales each of the first 32 doubles by a factor in 1..128 divided by |h| + 1.
     */
    public double[] scaleDoublesSeeded(final double[] input) {
        int x = seed;
        int z = 262596904;
        int h = Integer.reverse(x) ^ 0x0FA6E928;
        final int n = (input == null) ? 0 : Math.min(input.length, 32);
        final double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            final double d = input[i];
            Double.doubleToLongBits(d);

            x = x & 0x359 ^ (x | z);
            h -= z + x;
            for (int j = 0; j < 2; j++) {
                z = (z | h) ^ h & 0x236;
                x -= h + x;
            }
            z ^= h;
            int r = 3;
            while (r > 0) {
                final int t = h + (x - seed);
                h = t ^ (Integer.bitCount(seed) ^ t);
                r--;
            }
            // The state here never reads d, so the multiplier at each index depends only on seed
            // and position.
            out[i] = d * (((Integer.rotateLeft(z, 16) - h ^ x) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, last to first, into one long.
     */
    public long hashLongs(final long[] longs) {
        int mix = seed;
        int h = 262597484;
        int acc = Integer.bitCount(mix) ^ 0x0FA6EB6C;
        final int n = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            final long val = longs[n - 1 - i];
            mix -= (Integer.reverse(seed) ^ h) + (h >>> (acc & 0x1F));
            for (int k = 0; k < 4; k++) {
                acc += mix ^ mix;
            }
            final int fold = Integer.bitCount(seed) ^ acc ^ mix + acc;
            h = fold + ((acc ^ seed) + (acc >>> (seed & 0x1F)));
        }
        // The packing matches hashMatrix: the high half is mixed state and the low half is h
        // masked to 32 bits.
        return (long) (Integer.rotateLeft(h, 17) - acc ^ mix) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Encodes up to 64 characters, first to last, into printable chars in 32..95.
     */
    public String encodeChars(final String input) {
        int mix = seed;
        int h = 262596781;
        int acc = Integer.bitCount(mix) ^ 0x0FA6E8AD;
        final String s = (input == null) ? "" : input;
        final int len = Math.min(s.length(), 64);
        final StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // This method reads forward, unlike mixString, so reversing the input changes the
            // output differently.
            char c = s.charAt(i);
            h += h * acc - (Integer.bitCount(acc) ^ h);
            mix ^= Integer.rotateLeft(acc, acc & 0x1F) ^ (acc + acc) * 347;
            acc = (acc - (Integer.rotateRight(h, seed & 0x1F) ^ mix >>> (h & 0x1F))) * h
                    ^ (Integer.reverse(mix) ^ mix) - ((c | h) ^ h & 0x17A);
            // The 0x3F mask plus 32 keeps each char between space and underscore.
            sb.append((char) (((Integer.rotateLeft(h, 8) ^ mix ^ acc) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Folds up to 32 longs, last to first, after folding each long's two halves into one int.
     */
    public long hashLongsFolded(final long[] longs) {
        int mix = seed;
        int h = 262596837;
        int acc = Integer.reverse(mix) ^ 0x0FA6E8E5;
        final int n = (longs == null) ? 0 : Math.min(longs.length, 32);

        for (int i = 0; i < n; i++) {
            final long e = longs[n - 1 - i];
            final long bits = e;
            // XORs the high word into the low word; for example, 0x0000000100000002 folds to 2 ^ 1
            // = 3.
            int fold = (int) (bits ^ (bits >>> 32));
            final int t = mix ^ (seed + mix) * 603;
            if ((acc + h) * 613 < h) {
                acc ^= Integer.reverse(acc) ^ t;
                mix = t + ((Integer.reverseBytes(fold) ^ acc) + (seed + h));
            } else {
                mix = t - (h ^ acc ^ (t ^ t));
            }
            final int u = h ^ mix - mix;
            final int w = u - (u * seed - (seed + u) * 443);
            h = w - ((acc | acc) ^ acc & 0x29D ^ acc - w);
        }
        // The high half is the rotated mix and the low half is h, masked so that no sign extension
        // occurs.
        return (long) (Integer.rotateLeft(h, 31) - acc ^ mix) << 32 ^ h & 0xFFFFFFFFL;
    }

    /**
     * Maps the first 32 ints through a state that carries x forward, then insertion-sorts the
     * results.
     */
    public int[] sortIntsShifted(final int[] input, final boolean asc) {
        int x = seed;
        final int h = 0x0FA6EBC6 ^ Integer.reverse(x);
        final int n = (input == null) ? 0 : Math.min(input.length, 32);
        final int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            final int v = input[i];
            final int y = (x | h) ^ x & 0x189;
            for (int k = 1; k > 0; k--) {
                final int z = x ^ (h + y) * 173 + (seed + y);
                x = z - (z - z);
            }
            x ^= (v + x) * 545;
            out[i] = Integer.rotateLeft(seed * y ^ y, 27) ^ x ^ h;
        }
        for (int i = 1; i < n; i++) {
            final int key = out[i];
            int j = i - 1;
            // When asc is true the array ends largest first, as in sortIntsByOrder.
            while (j >= 0 && (asc ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scales each of the first 32 doubles. The low word of each value's bit pattern picks both a
     * shift and a branch.
     */
    public double[] scaleDoublesWeighted(final double[] input) {
        int mix = seed;
        int u = 262596824;
        int h = Integer.bitCount(mix) ^ 0x0FA6E8D8;
        final int len = (input == null) ? 0 : Math.min(input.length, 32);
        final double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            final int mixed = (int) Double.doubleToLongBits(input[i]);
            // Low five bits of the low word, so the shift is in 0..31.
            final int shift = mixed & 0x1F;

            int sel = Integer.rotateLeft(h, shift) & 0x3;
            if (sel == 0) {
                h -= h * h;
            } else if (sel == 1) {
                h -= mix >> (u & 0x1F);
            } else {
                u -= h ^ u;
            }
            final int t = u - Integer.rotateLeft(mix, mix & 0x1F);
            if ((h + t) * 203 != t) {
                Integer.rotateLeft(mix, seed & 0x1F);
            } else {
                Integer.lowestOneBit(mixed);
            }
            mix = h >> shift;
            u = mix * mixed;
            // The factor is in 1..128 and the divisor at least 1.0.
            out[i] = input[i] * (((Integer.rotateLeft(u, 30) + h ^ mix) & 0x7F) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * Produces one long per step, where the step count is v clamped to 0..64. For example, v = -5
     * gives an empty list and v = 100 gives 64 longs.
     */
    public List<Long> expandToLongs(final int v) {
        int h = seed ^ v;
        int u = 262596803;
        int acc = Integer.reverse(h) ^ 0x0FA6E8C3;
        final List<Long> out = new ArrayList<Long>();
        final int count = Math.min(64, Math.max(0, v));
        for (int i = 0; i < count; i++) {
            int base = count - 1 - i;
            // sel 1 matches none of the branches, so u and h enter the shared steps unchanged.
            int sel = (acc ^ h) & 0x3;
            if (sel == 0) {
                u = Integer.rotateRight(u, seed & 0x1F) + (acc ^ Integer.reverse(base));
            } else if (sel == 2) {
                h += ((h | h) ^ h & 0xD7) + (acc + seed);
            } else if (sel == 3) {
                u = acc - acc;
            }
            final int t = u >> (base & 0x1F) ^ (Integer.highestOneBit(seed) ^ h);
            u -= u * base - (h + base) * 157;
            acc = t - (base ^ u ^ (h + u) * 865);
            // The high half holds the mixed value and the low half holds u masked to 32 bits.
            out.add((long) (Integer.rotateLeft(u, 25) + acc ^ h) << 32 ^ u & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Returns as many bytes as the input has, capped at 32, each taken from a running u and the
     * helper values derived from it.
     */
    public byte[] mixBytesWithKey(final byte[] data, int key) {
        Integer.reverse(key ^ seed);
        final int len = (data == null) ? 0 : Math.min(data.length, 32);
        final byte[] out = new byte[len];
        int u = 262597074;
        for (int i = 0; i < len; i++) {
            final int b = data[i];
            final int p = u >> (seed & 0x1F);
            final int q = p >>> (p & 0x1F);
            u ^= q * q;
            final int t = p + (q >> (seed & 0x1F) ^ (q ^ p));
            for (int j = 2; j > 0; j--) {
                u = u ^ (t + seed) * 737 ^ ((seed | t) ^ t & 0x367);
            }
            // The cast keeps the low 8 bits of the XOR chain.
            out[i] = (byte) (u * t ^ q ^ Integer.rotateLeft(u, 16) ^ t);
        }
        return out;
    }
}
