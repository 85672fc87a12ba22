/*
 * Turns ints, longs, bytes, doubles, strings, string maps and int matrices into hashes, bucket
 * maps, weighted histograms, string pieces, sorted derived values and generated sequences of
 * longs. Each method keeps its working state in local words that start from the public seed field,
 * mixes them once per element, and carries them from one element to the next. No method writes
 * seed, and apart from mixSeed, which also calls Mixer.mixOne, a method's result depends only on
 * seed and its arguments. Null arrays, maps and strings count as empty, and generated lists hold
 * at most 64 values. Calls share only the read of seed, so they can be made in any order.
 */
package app.hash24;

import app.hash68.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 * Array inputs are capped at 32 elements (16x16 for matrices) and strings at 64 characters.
 */
public final class HashMixer7 {
    /**
     * Every method reads this value as the base of its starting state, and no method assigns it.
     * It is public and non-final, so code that assigns it changes the result of every later call
     * on this instance.
     */
    public int seed = 386167;
    public final long salt = 26069327L;

    /**
     * Files a value for each kept element under a key from 0 to 4 and advances the words mix, x
     * and y once per element. Because the map is a TreeMap its keys iterate in ascending order,
     * and only keys that received an element are present. A null or empty array gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] xs) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int x = 26069974;
        int y = bitCount ^ 0x18dcbd6;
        // For an array of 40 elements n is 32, and the loop reads indices 31 down to 0, so each
        // bucket list holds values in reverse input order.
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = xs[n - 1 - i];
            int[] parts = new int[2];
            int t = y - (Integer.bitCount(mix) ^ x);
            mix += Integer.bitCount(x) ^ mix;
            int cur = this.seed;
            y = t - ((x + cur) * 21 + (x + cur) * 821);
            // Masking with 0x1f keeps shift counts in 0 to 31, the same range Java itself applies
            // to int shifts and rotations.
            parts[0] = mix >>> (y & 0x1f);
            parts[1] = x >> (cur & 0x1f);
            // Folds both parts into mix, each together with the current y.
            for (int k = 0; k < 2; k++) {
                mix ^= parts[k] ^ y;
            }
            x ^= Integer.rotateLeft(y, v & 0x1f) + (Integer.reverseBytes(v) ^ y);
            // Clearing the sign bit before % keeps the key non-negative: a mixed value of -1
            // becomes 2147483647, and 2147483647 % 5 is 2.
            int key = ((Integer.rotateLeft(x, 19) ^ mix ^ y) & 0x7fffffff) % 5;
            List<Integer> b = buckets.get(Integer.valueOf(key));
            // The list for a key is created on the first element that maps to it, so the map never
            // holds an empty list.
            if (b == null) {
                b = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(key), b);
            }
            // The stored value is the element xored with the y of its own step, not the element
            // itself.
            b.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Builds one long per element as a running total: each step subtracts a packed word from acc
     * and stores the new acc, so out[i] reflects the words of every step up to i. An empty or null
     * array gives an empty array.
     */
    public long[] foldToLongs(int[] xs) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 26070094;
        int y = reverseBytes ^ 0x18dcc4e;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            // Shift binds tighter than the comparison, so this tests whether mix shifted right
            // unsigned by v's low five bits is at most x, as signed ints.
            if (mix >>> (v & 0x1f) <= x) {
                x = v + y - (mix - y);
                y -= x - mix ^ (Integer.reverseBytes(mix) ^ y);
            } else {
                y += (mix ^ v) - (v + x) * 195;
            }
            x += y + x;
            int t = mix * mix ^ (mix + y) * 279;
            // A signed test of the left shift: t = 1 shifted by 31 becomes Integer.MIN_VALUE,
            // which is below 1, so in that case x is rebuilt from t, y and the product x * y.
            if (t << (this.seed & 0x1f) < t) {
                x = t ^ Integer.highestOneBit(y) ^ x * y;
            }
            mix = x + y;
            // Precedence groups this as ((long)((rotateLeft(x, 20) + y) ^ mix) << 32) ^ (x &
            // 0xffffffffL): the mixed word fills the high half and x, read unsigned, fills the low
            // half. A high word of 1 with x = -1 packs to 0x00000001FFFFFFFFL.
            acc -= (long) (Integer.rotateLeft(x, 20) + y ^ mix) << 32 ^ x & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Rescales each double: out[i] is xs[i] times a whole number from 1 to 128, divided by |y| +
     * 1. Both are positive, so every output keeps the sign of its input, zero stays zero, NaN
     * stays NaN and an infinity stays infinite. The low 32 bits of the input's IEEE 754 bit
     * pattern enter x, which feeds later factors.
     */
    public double[] scaleDoubles(double[] xs) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int x = 26069702;
        int y = bitCount ^ 0x18dcac6;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(xs[i]);
            int t = mix ^ (y ^ y);
            int u = x ^ t - t + (Integer.reverseBytes(y) ^ x);
            // Two rounds stir u with rotations of itself by seed's low bits and of y by its own
            // low bits.
            for (int k = 0; k < 2; k++) {
                int step = u - (Integer.rotateLeft(u, this.seed & 0x1f) + Integer.rotateLeft(y, y & 0x1f));
                u = step - (this.seed ^ step);
            }
            mix = t ^ (Integer.bitCount(t) ^ t ^ (Integer.bitCount(this.seed) ^ t));
            int w = u + (mix ^ u ^ u >> (y & 0x1f));
            x = w - (((lo | w) ^ w & 0x266) - (w + y));
            // Example: masked bits of 3 and y = -4 give 10.0 * 4.0 / 5.0 = 8.0. Casting y to
            // double before Math.abs turns Integer.MIN_VALUE into 2147483648.0 rather than leaving
            // it negative.
            out[i] = xs[i] * (((Integer.rotateLeft(x, 6) - y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Derives two positive longs from the arguments and mixed words, runs Euclid's algorithm on
     * them and xors their greatest common divisor with a word built from q, acc and p.
     */
    public long gcdMix(int a0, int b0) {
        int g = a0 ^ b0 ^ seed;
        Integer.reverse(g);
        int acc = 26069630;
        // Runs twice and adds the same amount both times, as neither seed nor g changes inside the
        // loop.
        for (int k = 0; k < 2; k++) {
            acc += Integer.highestOneBit(seed) ^ g;
        }
        // Precedence makes the middle term (acc | g) ^ (acc & 0xd).
        int p = g + a0 + ((acc | g) ^ acc & 0xd);
        int q = g ^ (Integer.reverse(seed) ^ acc) + ((seed | acc) ^ acc & 0x304);
        // Each argument is widened to long before Math.abs, so Integer.MIN_VALUE gives 2147483648
        // instead of staying negative, and the added 1 keeps both starting values at 1 or more,
        // which lets Euclid's loop end.
        long x = Math.abs((long) a0) + (q & 0xff) + 1L;
        long y = Math.abs((long) b0) + (acc & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Each pass turns the pair (x, y) into (y, x % y) and stops when the new x is zero,
            // returning the last nonzero value. From 12 and 18: (18, 12), (12, 6), (6, 0), then
            // prev is 6 and x is 0, so 6 is the divisor used.
            long prev = x;
            x = y;
            if (x == 0L) {
                // The int part, grouped as q ^ (rotateLeft(acc, 2) + p), is sign-extended to long
                // before the xor, so a negative int flips all 32 high bits of the result.
                return prev ^ (q ^ Integer.rotateLeft(acc, 2) + p);
            }
            y = prev % x;
        }
    }

    /**
     * Hashes up to 64 characters into an int, starting from salt ^ seed, so the salt argument
     * changes the starting state. A null string counts as empty; the loop then does not run and
     * the result comes from the starting words alone. Each character passes through a two-round
     * step and a branch before x is refreshed from u and a rotation of y.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 26069603;
        int z = bitCount ^ 0x18dca63;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = y + (z >> (x & 0x1f));
            int k = 2;
            // The do-while runs its body exactly twice, with k at 2 and then 1, before --k reaches
            // zero.
            do {
                if ((t + x) * 399 <= z) {
                    z ^= x >>> (c & 0x1f) ^ seed + x;
                } else {
                    t -= x + k + (x - t);
                }
            } while (--k > 0);
            // Precedence makes the inner term (x | t) ^ (x & 0xff), to which x - c is added, so
            // the character enters u here.
            int u = x + (((x | t) ^ x & 0xff) + (x - c));
            int w = t - ((seed | u) ^ u & 0xae ^ z + u);
            // lowestOneBit(u) ^ u clears u's lowest set bit: u = 12 (binary 1100) leaves 8, below
            // 21, so the first branch runs. The test is signed, so zero and every negative u also
            // take the first branch.
            if ((Integer.lowestOneBit(u) ^ u) < 21) {
                y = w + (w >>> (c & 0x1f));
                z -= u * z;
            } else {
                y = w + (c ^ z);
            }
            x = u + Integer.rotateLeft(y, y & 0x1f);
        }
        return Integer.rotateLeft(y, 8) ^ x ^ z;
    }

    /**
     * Counts characters into six bins, reading the string from its last character backwards over
     * at most 64 characters. Each character adds a weight of 1 to 4 to one bin chosen from the
     * running words, so for n characters the bins sum to between n and 4n; a null or empty string
     * gives six zeros.
     */
    public int[] charHistogram(String s) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int x = 26069755;
        int y = reverse ^ 0x18dcafb;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] h = new int[6];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = Integer.reverse(x) ^ mix;
            int cur = this.seed;
            int u = t ^ ((y | t) ^ y & 0x210) - (y ^ cur);
            // The product wraps on overflow, so this signed comparison can go either way for large
            // words.
            if ((cur + mix) * 791 < u) {
                y = Integer.rotateLeft(u, y & 0x1f);
                x = mix & 0x21 ^ (mix | mix) ^ u;
            } else {
                x = u - (Integer.bitCount(c) ^ u);
            }
            mix = y - c;
            // The weight is (y & 3) + 1, so y & 3 of 2 adds 3 to the chosen bin.
            h[((Integer.rotateLeft(x, 3) ^ mix ^ y) & 0x7fffffff) % 6] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Maps each kept element to a derived int through the running words, then orders those derived
     * ints. The returned array has the capped length and holds the derived values, not the inputs;
     * a null array gives an empty one.
     */
    public int[] sortInts(int[] xs, boolean descending) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 26070070;
        int y = reverseBytes ^ 0x18dcc36;
        int n = Math.min((xs == null) ? 0 : xs.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = y ^ (mix ^ x) - (Integer.lowestOneBit(y) ^ y);
            int u = (Integer.lowestOneBit(x) ^ mix) - (mix + mix) * 419;
            x -= (t | v) ^ t & 0x1ef;
            y = t + (this.seed ^ t);
            mix = u - (y << (x & 0x1f));
            // The final & 3 gives branch a value from 0 to 3, and the nested tests pick one of
            // four updates of x or mix.
            int branch = ((y | y) ^ y & 0x124) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    // Branch 3 sets x to y * mix; branch 2 xors x with itself shifted left by v's
                    // low five bits.
                    x = branch != 2 ? y * mix : x << (v & 0x1f) ^ x;
                } else {
                    mix = Integer.highestOneBit(v) ^ y ^ mix;
                }
            } else {
                x -= mix - mix - Integer.rotateRight(x, v & 0x1f);
            }
            out[i] = Integer.rotateLeft(x, 22) + y ^ mix;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // For each slot, scans the rest for the smallest value, or the largest when descending
            // is true, and swaps it in. With at most 32 values this is at most 496 comparisons.
            // Strict comparisons keep the earliest of equal values as best, so equal values are
            // never swapped with each other.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            if (best != i) {
                int tv = out[i];
                out[i] = out[best];
                out[best] = tv;
            }
        }
        return out;
    }

    /**
     * Produces one int per kept element, in input order, carrying x and mix from element to
     * element, so changing one element can change its output and any later one. A null array gives
     * an empty array.
     */
    public int[] transformInts(int[] xs) {
        int mix = this.seed;
        int x = 0x18dca41 ^ Integer.reverse(mix);
        int[] out = new int[(xs == null) ? 0 : Math.min(xs.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = xs[i];
            int t = x ^ v;
            int u = t ^ x ^ t << (this.seed & 0x1f);
            int k = 4;
            // The body runs four times, and each pass rechecks u against the x left by the
            // previous pass.
            do {
                if (u >>> (u & 0x1f) >= x) {
                    x ^= mix >> (x & 0x1f);
                } else {
                    int cur = this.seed;
                    x = x - cur - (x - cur);
                }
            } while (--k > 0);
            // Three rounds fold v into u; the test compares a masked form of u with mix, so the
            // branch taken can change between rounds as u changes.
            for (int r = 3; r > 0; r--) {
                if (((u | u) ^ u & 0x3e3) != mix) {
                    u += u ^ v;
                } else {
                    u = (Integer.highestOneBit(u) ^ x) - (u ^ mix);
                }
            }
            int w = u ^ ((u | u) ^ u & 0xe7);
            mix = (mix ^ mix - v) - (x ^ w);
            // Precedence groups the output as (rotateLeft(w, 5) - x) ^ mix.
            out[i] = Integer.rotateLeft(w, 5) - x ^ mix;
        }
        return out;
    }

    /**
     * Produces one byte per position for up to 32 positions from the words x and y, whose start
     * depends on k ^ seed through its bit count. A null array gives an empty array.
     */
    public byte[] mixBytes(byte[] data, int k) {
        int bitCount = Integer.bitCount(k ^ seed);
        int x = 26069965;
        int y = bitCount ^ 0x18dcbcd;
        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte current = data[i];
            int t = y + ((y + y) * 675 - Integer.rotateLeft(y, x & 0x1f));
            int u = (x << (t & 0x1f)) - (x - x);
            // The loop body runs once.
            for (int round = 0; round < 1; round++) {
                x = (x + t) * 365;
                u ^= x * u ^ t - x;
            }
            y = t - (Integer.bitCount(t) ^ u ^ Integer.rotateLeft(t, u & 0x1f));
            x ^= u - seed;
            // The (byte) cast keeps only the low 8 bits of the combined int.
            out[i] = (byte) (u ^ Integer.rotateLeft(x, 22) - y);
        }
        return out;
    }

    /**
     * Copies every entry of in into a new LinkedHashMap under the key prefix + key + hex tag, so
     * output order follows the iteration order of in; unlike the array methods there is no cap on
     * entries. A null map gives an empty map, a null prefix counts as empty, and String.valueOf
     * turns a null key or value into the text "null". If two entries end up with the same new key,
     * the later put replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 26069896;
        int y = reverseBytes ^ 0x18dcb88;
        LinkedHashMap<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        final String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());
            // The key's String hash enters y, so the tag depends on the key text as well as on the
            // entries before it.
            int h = key.hashCode();
            int t = x + mix * mix;
            int shift = mix & 0x1f;
            int rotated = Integer.rotateRight(y, shift);
            int cur = this.seed;
            int u = t - (t + t) * 51;
            y = rotated - (mix + cur) - (u - h);
            x = u ^ cur * u;
            // Twice adds y shifted left by mix's low five bits, the same shift used for the
            // rotation above.
            for (int k = 0; k < 2; k++) {
                y += y << shift;
            }
            // Integer.toHexString prints the tag unsigned, in lowercase and without leading zeros,
            // so it is 1 to 8 characters long; a tag of 255 prints as ff.
            String tag = Integer.toHexString(Integer.rotateLeft(x, 2) ^ mix ^ y);
            out.put(pfx + key + tag, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Splits up to the first 64 characters of s into consecutive pieces, ending a piece whenever
     * the low two bits of a mixed word are zero. Each character is appended before the test, so no
     * piece is empty and the pieces joined in order give back those characters; a null or empty
     * string yields an empty array.
     */
    public String[] splitChunks(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 26070176;
        int y = reverseBytes ^ 0x18dcca0;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = y ^ mix + x;
            x += mix * mix - Integer.rotateRight(mix, x & 0x1f);
            // A rotation returns t unchanged when its amount is zero or t repeats with that
            // period, for example t = 0 or t = -1; only then are t and mix remixed, otherwise x is
            // reduced.
            if (Integer.rotateRight(t, t & 0x1f) == t) {
                t ^= (Integer.reverse(mix) ^ t) + (mix + mix);
                mix ^= (this.seed + x) * 51;
            } else {
                x -= t >>> (this.seed & 0x1f);
            }
            int u = t + (x - mix);
            y = u ^ (u ^ c ^ (Integer.reverse(u) ^ mix));
            for (int round = 0; round < 1; round++) {
                if (mix >> (x & 0x1f) > x) {
                    x -= (x >>> (y & 0x1f)) - (x + c);
                } else {
                    y -= (y + mix) * 573 + (x ^ x);
                }
            }
            cur.append(c);
            // For a mixed word of 4 (binary 100) the low two bits are zero, so the piece ends
            // after this character.
            if (((Integer.rotateLeft(x, 9) ^ mix ^ y) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // The unfinished piece is kept only if it holds characters, so a piece closed on the last
        // character is not followed by an empty string.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Scans up to 32 elements and records i whenever the mixed word built at step i equals target.
     * Because best is overwritten on each hit, the result is the last matching index, or -1 when
     * nothing matches or the array is null or empty. target also seeds x, so the same array can
     * match at different places for different targets.
     */
    public int indexOfMatch(int[] xs, int target) {
        int x = seed ^ target;
        int bitCount = Integer.bitCount(x);
        int y = 26069528;
        int z = bitCount ^ 0x18dca18;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int best = -1;
        for (int i = 0; i < n; i++) {
            int v = xs[i];
            int t = y - y * z;
            x += t ^ v;
            y = t - ((t << (z & 0x1f)) - (x << (v & 0x1f)));
            // The final & 3 gives 0 to 3: branch 0 changes y, branch 1 changes z, and branches 2
            // and 3 both take the x update.
            int branch = ((x | z) ^ x & 0x2e4) & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x -= (x ^ v) + ((seed | y) ^ y & 0x186);
                } else {
                    z += (z + x) * 869;
                }
            } else {
                y -= z << (y & 0x1f);
            }
            // A signed test of whether xoring z into y lowers y: y = 6 and z = 2 give 4 < 6, so
            // the first update of z runs.
            if ((y ^ z) < y) {
                z = z - (x - seed ^ Integer.rotateLeft(z, z & 0x1f)) - ((Integer.reverseBytes(y) ^ y) - (v ^ y));
            } else {
                z -= y >>> (z & 0x1f) ^ (Integer.lowestOneBit(z) ^ y);
            }
            if ((Integer.rotateLeft(y, 27) - z ^ x) == target) best = i;
        }
        return best;
    }

    /**
     * Searches the same way: each step mixes val into the words and records i when rotateLeft(y,
     * 26) ^ x ^ z equals k, so the result is the last such index or -1. k also enters the start of
     * x.
     */
    public int findIndex(int[] xs, int k) {
        int x = seed ^ k;
        int bitCount = Integer.bitCount(x);
        int y = 26070120;
        int z = bitCount ^ 0x18dcc68;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int val = xs[i];
            x += Integer.bitCount(val) ^ x;
            for (int r = 1; r > 0; r--) {
                int next = r - 1;
                y ^= seed * x;
                x ^= (x + next) * 875;
            }
            // The four shift amounts come from y, from y with masked bits cleared, from zero and
            // again from the first value.
            int[] shifts = new int[4];
            int first = shifts[0] = y >>> (x & 0x1f);
            shifts[1] = (y | y) ^ y & 0xf5;
            shifts[2] = z - z;
            shifts[3] = first;
            for (int j = 0; j < 4; j++) {
                x = Integer.rotateLeft(z, shifts[j] & 0x1f);
            }
            int t = z ^ Integer.rotateRight(y, x & 0x1f);
            z = t ^ (seed + t) * 293 + (t - val);
            if ((Integer.rotateLeft(y, 26) ^ x ^ z) == k) idx = i;
        }
        return idx;
    }

    /**
     * Counts keys made from each trimmed string plus a hex tag of five mixed bits, keeping keys in
     * first-seen order. Null elements count as the empty string and give hash 0 to the mixing. The
     * tag depends on the running words, so the same string at two positions can produce two keys
     * and two separate counts.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int x = 26069716;
        int y = reverse ^ 0x18dcad4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i];
            int h = (str == null) ? 0 : str.hashCode();
            for (int j = 0; j < 2; j++) {
                x += (this.seed | mix) ^ mix & 0x49;
                y ^= Integer.rotateLeft(mix, x & 0x1f) - (this.seed ^ y);
            }
            // The final & 3 gives 0 to 3; branch 2 shifts x into itself, branch 0 remixes x with
            // y, and branches 1 and 3 leave x as it is.
            int branch = ((mix | y) ^ mix & 0x3a9) & 3;
            if (branch != 0) {
                if (branch == 2) {
                    x += x << (x & 0x1f);
                }
            } else {
                x ^= x + y - (mix + x) * 421;
            }
            int t = y ^ x;
            int u = t - (t - x - Integer.rotateRight(t, this.seed & 0x1f));
            y = x - u - (y & 0x2b6 ^ (y | x));
            mix = u - ((y >>> (this.seed & 0x1f)) + ((h | y) ^ y & 0x131));
            String base = (str == null) ? "" : str.trim();
            // The tag is 0 to 31 and prints as one or two hex digits; " ab " with a tag of 17
            // gives the key ab11.
            String key = base + Integer.toHexString((Integer.rotateLeft(x, 23) - y ^ mix) & 0x1f);
            Integer prev = m.get(key);
            // A new key starts at 1; an existing one has its count raised by one.
            m.put(key, Integer.valueOf((prev == null) ? 1 : prev + 1));
        }
        return m;
    }

    /**
     * Encodes up to 32 bytes, starting x from base ^ seed so base changes every output. Each byte
     * picks one of four updates by (x - seed) & 3, runs three compare-and-mix rounds, and yields
     * the low 8 bits of a final combination.
     */
    public byte[] encodeBytes(byte[] in, int base) {
        int x = base ^ this.seed;
        int bitCount = Integer.bitCount(x);
        int y = 26069848;
        int z = bitCount ^ 0x18dcb58;
        byte[] out = new byte[(in == null) ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte c = in[i];
            int cur = this.seed;
            // Subtraction binds tighter than &, so this is (x - cur) & 3, a value from 0 to 3.
            int branch = x - cur & 3;
            if (branch != 0) {
                if (branch != 1) {
                    if (branch != 2) {
                        y = (cur + x) * 617 - Integer.rotateRight(x, x & 0x1f);
                    } else {
                        // The byte widens to int with sign extension before reverseBytes, so -1
                        // becomes 0xffffffff and stays so after the reversal.
                        y -= (Integer.reverseBytes(c) ^ y) + (Integer.lowestOneBit(x) ^ z);
                    }
                } else {
                    y += y ^ x;
                }
            } else {
                x -= x - c;
            }
            // Each round compares y ^ x with y as signed ints and changes either y or x, so later
            // rounds see the earlier result.
            for (int j = 0; j < 3; j++) {
                if ((y ^ x) >= y) {
                    y ^= z >>> (y & 0x1f);
                } else {
                    x ^= Integer.rotateRight(x, j & 0x1f) + Integer.rotateRight(y, y & 0x1f);
                }
            }
            int shift = z & 0x1f;
            int t = x >> shift ^ y;
            Integer.rotateRight(t, shift);
            x = Integer.rotateLeft(z, t & 0x1f) - (z - t);
            y = t + ((z | x) ^ z & 0x1bc);
            out[i] = (byte) (Integer.rotateLeft(y, 2) - z ^ x);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long. Each element is folded to an int and enters only the x
     * update; the result packs a mixed word into the high half and x, read unsigned, into the low
     * half. A null or empty array returns the packing of the starting words.
     */
    public long hashLongs(long[] xs) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int x = 26069639;
        int y = bitCount ^ 0x18dca87;
        final int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = xs[i];
            // Xors the high half into the low half before the cast: 0x0000000100000002L folds to 1
            // ^ 2 = 3.
            int folded = (int) (v ^ v >>> 32);
            int shift = x & 0x1f;
            int rot = Integer.rotateLeft(y + (Integer.rotateRight(mix, shift) ^ (y + y) * 847), shift);
            // Two rounds move rot by one of two amounts, chosen by whether x shifted right by
            // rot's low five bits is below x.
            for (int j = 0; j < 2; j++) {
                int rs = rot & 0x1f;
                if (x >> rs < x) {
                    rot ^= ((this.seed | x) ^ x & 0x12f) + (x + rot);
                } else {
                    rot -= mix >> rs;
                }
            }
            int t = Integer.lowestOneBit(rot) ^ mix;
            int cur = this.seed;
            int u = (t ^ (mix ^ cur)) + ((x + mix) * 125 + (mix - mix));
            x = ((u | cur) ^ u & 0x3c0) - (Integer.rotateLeft(u, u & 0x1f) + (mix - folded));
            y = u ^ x - mix;
        }
        return (long) (Integer.rotateLeft(x, 5) + y ^ mix) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Files each element's v ^ y under a key from 0 to 8, reading the input in order and advancing
     * mix, x and y per element. The TreeMap gives keys in ascending order, only keys that received
     * an element appear, and a null or empty array gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketByMod9(int[] data) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 26070318;
        int y = reverseBytes ^ 0x18dcd2e;
        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int t = mix * y ^ x;
            int u = (t >> 1) + (y >>> (y & 0x1f));
            x = t ^ ((t | v) ^ t & 0x24);
            int w = y + (y - u);
            mix = u + (u >> (v & 0x1f)) - (Integer.rotateLeft(x, this.seed & 0x1f) ^ ((w | x) ^ w & 0x38c));
            // Signed test after shifting mix left by seed's low five bits; when it holds, both y
            // and mix are rebuilt, otherwise only y changes.
            if (mix << (this.seed & 0x1f) >= x) {
                y = w - (((x | v) ^ x & 0x12) - (w << (mix & 0x1f)));
                mix ^= x - v - ((x | y) ^ x & 0x3ce);
            } else {
                y = w ^ w >> (x & 0x1f);
            }
            int key = ((Integer.rotateLeft(x, 7) + y ^ mix) & 0x7fffffff) % 9;
            List<Integer> b = buckets.get(Integer.valueOf(key));
            if (b == null) {
                b = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(key), b);
            }
            b.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Files each element's v ^ y under a key from 0 to 5 with the same bucket rules: ascending
     * TreeMap keys, lists in input order, no empty lists, and an empty map for null or empty
     * input.
     */
    public Map<Integer, List<Integer>> bucketByMod6(int[] data) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int x = 26069830;
        int y = bitCount ^ 0x18dcb46;
        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        final Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The rotation leaves y unchanged when the amount is zero or y repeats with that
            // period, such as y = 0; only then does mix take the value of x instead of x being
            // moved.
            if (Integer.rotateRight(y, this.seed & 0x1f) != y) {
                x += (Integer.lowestOneBit(v) ^ y) + (this.seed + x) * 449;
            } else {
                mix -= mix - x;
            }
            mix = mix * x + Integer.rotateRight(x, x & 0x1f);
            int cur = this.seed;
            int t = y ^ ((y | cur) ^ y & 0x1d5);
            y = t ^ t << (cur & 0x1f);
            int key = ((Integer.rotateLeft(x, 19) - y ^ mix) & 0x7fffffff) % 6;
            List<Integer> b = buckets.get(Integer.valueOf(key));
            if (b == null) {
                b = new ArrayList<Integer>();
                buckets.put(Integer.valueOf(key), b);
            }
            b.add(Integer.valueOf(v ^ y));
        }
        return buckets;
    }

    /**
     * Generates min(max(count, 0), 64) longs, so a negative count yields an empty list and counts
     * above 64 yield 64. count also enters x, so different requested lengths start from different
     * states.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int bitCount = Integer.bitCount(x);
        int y = 26070049;
        int z = bitCount ^ 0x18dcc21;
        ArrayList<Long> out = new ArrayList<Long>();
        final int c = Math.min(64, Math.max(0, count));
        for (int i = 0; i < c; i++) {
            // j runs from c - 1 down to 0 and sets the rotation of y in the first branch.
            int j = c - 1 - i;
            if (z - 1 > 1) {
                int rot = Integer.rotateLeft(y, j & 0x1f);
                y = y + seed ^ rot;
            } else {
                z ^= (x + 1) * 895;
            }
            // Two rounds with next at 1 and then 0, the value that scales y in the second branch.
            for (int r = 2; r > 0; r--) {
                int next = r - 1;
                if (Integer.rotateLeft(x, y & 0x1f) > 6) {
                    x ^= y - y ^ ((z | y) ^ z & 0x348);
                } else {
                    x = z - y - y * next;
                }
            }
            int t = x - ((z | y) ^ z & 0x265);
            int shift = z & 0x1f;
            int u = y - (y + t ^ t << shift);
            x = t ^ u * u - Integer.rotateRight(t, u & 0x1f);
            y = u - ((Integer.bitCount(u) ^ z) + (x >> shift));
            // Packs the mixed word into the high half and y, read unsigned, into the low half, as
            // the other long outputs do.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 19) ^ x ^ z) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Files each element's v ^ y under a key from 0 to 4, with ascending TreeMap keys, lists in
     * input order and an empty map for null or empty input.
     */
    public Map<Integer, List<Integer>> partitionInts(int[] values) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int x = 26069653;
        int y = reverse ^ 0x18dca95;
        final int count = (values == null) ? 0 : Math.min(values.length, 32);
        final Map<Integer, List<Integer>> groups = new TreeMap<Integer, List<Integer>>();
        for (int idx = 0; idx < count; idx++) {
            int v = values[idx];
            // Four passes update mix; y is recomputed from x each time, and x does not change
            // inside this loop.
            for (int k = 0; k < 4; k++) {
                mix = (mix + y) * 649 + Integer.rotateRight(mix, this.seed & 0x1f);
                y = x >> (x & 0x1f);
            }
            mix = Integer.rotateLeft(x, y & 0x1f);
            int shift = mix & 0x1f;
            int t = y ^ (y >> shift) + (y ^ v);
            // x - v equals v only when x is 2 * v with wrap-around, for example v = 3 and x = 6;
            // in that case t is remixed and x and mix stay as they are.
            if (x - v != v) {
                x = (this.seed | x) ^ 0x210 ^ x;
                mix = t >>> shift;
            } else {
                t = (t + mix) * 955 ^ x - mix;
            }
            y = Integer.rotateRight(mix, t & 0x1f);
            int p = ((Integer.rotateLeft(x, 12) + y ^ mix) & 0x7fffffff) % 5;
            List<Integer> bucket = groups.get(Integer.valueOf(p));
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                groups.put(Integer.valueOf(p), bucket);
            }
            bucket.add(Integer.valueOf(v ^ y));
        }
        return groups;
    }

    /**
     * Returns the last index below the capped length at which rotateLeft(y, 7) ^ x ^ z equals t,
     * or -1; t also seeds x, and z is carried from step to step.
     */
    public int lastIndexOfMatch(int[] data, int t) {
        int x = seed ^ t;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 26069420;
        int z = reverseBytes ^ 0x18dc9ac;
        final int n = (data == null) ? 0 : Math.min(data.length, 32);
        int best = -1;
        // The index test runs after z is updated, so each index is judged on the words of its own
        // step.
        for (int i = 0; i < n; i++) {
            int v = data[i];
            y = y << (z & 0x1f) ^ ((seed | x) ^ x & 0x3a7);
            int sq = x * x;
            int d = z - sq;
            for (int k = 0; k < 2; k++) {
                y = d - d;
            }
            z = d - ((Integer.highestOneBit(d) ^ y) - (Integer.bitCount(d) ^ d)) + sq;
            if ((Integer.rotateLeft(y, 7) ^ x ^ z) == t) best = i;
        }
        return best;
    }

    /**
     * Spreads up to 64 characters over four bins, adding a weight of 1 to 4 per character, so the
     * bins sum to between n and 4n; a null or empty string gives four zeros.
     */
    public int[] hashHistogram(String s) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int x = 26069367;
        int y = bitCount ^ 0x18dc977;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] bins = new int[4];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            Integer.reverseBytes(x ^ x >> (c & 0x1f));
            for (int k = 0; k < 3; k++) {
                y -= y - this.seed;
            }
            // The character enters x here, and x then feeds both mix and the choice of bin.
            x = y - c;
            mix ^= (x | mix) ^ x & 0x3af;
            bins[((Integer.rotateLeft(x, 15) ^ mix ^ y) & 0x7fffffff) % 4] += (y & 3) + 1;
        }
        return bins;
    }

    /**
     * Maps each kept element to a derived int, then orders those values with the same selection
     * sort as sortInts; the result holds the derived values, not the inputs.
     */
    public int[] sortIntsAlt(int[] values, boolean descending) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int x = 26069366;
        int y = bitCount ^ 0x18dc976;
        final int n0 = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n0];
        for (int i = 0; i < n0; i++) {
            int v = values[i];
            int t = y + ((y + v) * 131 - this.seed * mix);
            y = t ^ (Integer.rotateRight(x, x & 0x1f) ^ mix * t);
            mix = (mix ^ (v + y) * 215) + ((y | y) ^ y & 0x37e);
            for (int r = 0; r < 2; r++) {
                // The conditional subtracts zero (mix ^ mix) when the reversed-bits test is below
                // mix, and otherwise subtracts x shifted right unsigned by y's low five bits.
                x -= (Integer.reverse(y) ^ y) < mix ? mix ^ mix : x >>> (y & 0x1f);
            }
            out[i] = Integer.rotateLeft(x, 30) ^ mix ^ y;
        }
        // selection sort
        for (int i = 0; i < n0; i++) {
            int best = i;
            for (int j = i + 1; j < n0; j++) {
                if (((!descending ? (out[j] < out[best]) : (out[j] > out[best])))) {
                    best = j;
                }
            }
            if (best != i) {
                int tmp = out[i];
                out[i] = out[best];
                out[best] = tmp;
            }
        }
        return out;
    }

    /**
     * Builds running totals like foldToLongs: h falls by a packed word at each step and out[i]
     * stores h after element i, with x and y carried forward.
     */
    public long[] foldToLongsAlt(int[] in) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 26069539;
        int y = reverseBytes ^ 0x18dca23;
        final int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        long h = 0L;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Three rounds with next at 2, 1 and 0; only when reverseBytes(y) ^ x equals next does
            // v enter mix here.
            for (int r = 3; r > 0; r--) {
                int next = r - 1;
                if ((Integer.reverseBytes(y) ^ x) == next) {
                    mix += (x ^ y) - (y - v);
                } else {
                    mix ^= y + next ^ x - y;
                }
            }
            int t = mix - ((y ^ v) - this.seed * y);
            // Picks the next mix: 0 uses x * v, 1 adds a rotation of x, and 2 or 3 xor in a bit
            // reversal of t.
            int branch = 3 & (x ^ v);
            if (branch != 0) {
                if (branch != 1) {
                    mix = t ^ (Integer.reverse(t) ^ y);
                } else {
                    mix = t + Integer.rotateRight(x, t & 0x1f);
                }
            } else {
                mix = t - x * v;
            }
            int rot = Integer.rotateLeft(y, y & 0x1f);
            y ^= y * mix;
            x = rot - (Integer.bitCount(v) ^ rot);
            h -= (long) (Integer.rotateLeft(x, 11) - y ^ mix) << 32 ^ x & 0xffffffffL;
            out[i] = h;
        }
        return out;
    }

    /**
     * Scrambles up to 32 bytes with a state started from key ^ seed; each byte steers one of two
     * updates and a shift of x, and the low 8 bits of the final combination form the output.
     */
    public byte[] scrambleBytes(byte[] data, int key) {
        int x = key ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 26069879;
        int z = reverseBytes ^ 0x18dcb77;
        final int m = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte c = data[i];
            int t = z + (x + z + y * x);
            // (t + x) * 679 wraps modulo 2^32, so the comparison with y is signed and can flip as
            // the words grow.
            if ((t + x) * 679 < y) {
                t = x + c;
                x += (y >>> (c & 0x1f)) + Integer.rotateLeft(x, y & 0x1f);
            } else {
                y -= (y | c) ^ y & 0x1e0;
            }
            int u = (t + x) * 903;
            y = Integer.rotateRight(y, y & 0x1f) ^ u;
            z = t + ((seed ^ t) - (x << (c & 0x1f)));
            out[i] = (byte) (Integer.rotateLeft(y, 25) + z ^ x);
        }
        return out;
    }

    /**
     * Counts keys made from each trimmed string plus a hex tag of 0 to 31 derived from the running
     * words, in first-seen order; null elements count as empty with hash 0, and one string can
     * yield several keys.
     */
    public Map<String, Integer> countTrimmedStrings(String[] items) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 26069915;
        int y = reverseBytes ^ 0x18dcb9b;
        int n = (items == null) ? 0 : Math.min(items.length, 32);
        Map<String, Integer> table = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = items[i];
            int h0 = (str == null) ? 0 : str.hashCode();
            Integer.highestOneBit(x);
            // Four rounds square x each time, so x after the loop depends on its own earlier value
            // and on y.
            for (int j = 0; j < 4; j++) {
                x = (Integer.lowestOneBit(y) ^ y) - x * x;
            }
            int t = y ^ x - mix;
            int u = x + (h0 + mix ^ (x ^ h0));
            x = u - ((t ^ t) + (t ^ u));
            y = t + (x + x) * 81;
            mix ^= x - Integer.rotateLeft(y, mix & 0x1f);
            String base = (str == null) ? "" : str.trim();
            String key = base + Integer.toHexString((Integer.rotateLeft(x, 13) ^ mix ^ y) & 0x1f);
            Integer prev = table.get(key);
            table.put(key, Integer.valueOf((prev == null) ? 1 : prev + 1));
        }
        return table;
    }

    /**
     * Returns the last index whose mixed word rotateLeft(y, 20) - z ^ x equals t, or -1 when none
     * matches or the array is null or empty; each element enters only through the first update of
     * x.
     */
    public int findMatchIndex(int[] xs, int t) {
        int x = seed ^ t;
        int reverse = Integer.reverse(x);
        int y = 26069700;
        int z = reverse ^ 0x18dcac4;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            x -= Integer.rotateLeft(y, xs[i] & 0x1f) ^ seed + x;
            y += Integer.rotateLeft(x, y & 0x1f);
            for (int k = 0; k < 2; k++) {
                // Two rounds with k at 0 and then 1; the wrapping product (y + y) * 347 is
                // compared with k, so a negative product takes the first branch.
                if ((y + y) * 347 < k) {
                    y = y * x ^ (seed + x) * 837;
                } else {
                    y = (y & 0x389 ^ (y | y)) + (seed + x) * 313;
                }
            }
            z += z ^ x;
            if ((Integer.rotateLeft(y, 20) - z ^ x) == t) idx = i;
        }
        return idx;
    }

    /**
     * Hashes up to 64 characters into an int from a start of t ^ seed, with four rounds and then
     * two rounds of branch mixing per character; a null string counts as empty and yields the
     * combination of the starting words.
     */
    public int hashStringWithSeed(String input, int t) {
        int x = t ^ seed;
        int reverseBytes = Integer.reverseBytes(x);
        int y = 26069554;
        int z = reverseBytes ^ 0x18dca32;
        String safe = (input == null) ? "" : input;
        int n = Math.min(safe.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = safe.charAt(i);
            for (int k = 0; k < 4; k++) {
                // A signed test on a wrapping product: z = 5 and y = 0 give 0 < 5, so z is rebuilt
                // from y shifted by the character's low five bits.
                if (z * y < z) {
                    z = (seed | y) ^ y & 0x17a ^ y << (ch & 0x1f);
                } else {
                    y = Integer.rotateLeft(z, y & 0x1f) + (z ^ x);
                }
            }
            int u = y + ch;
            y = u ^ u * 183;
            x = (x ^ y) - (Integer.bitCount(seed) ^ z);
            int r = 2;
            // The do-while runs twice, with r at 2 and then 1, and r enters the test (x + r) * 827
            // <= 21.
            do {
                if ((x + r) * 827 <= 21) {
                    int w = Integer.highestOneBit(x) ^ z;
                    y = Integer.rotateLeft(y, ch & 0x1f) ^ w;
                } else {
                    z ^= seed + y + ((y | y) ^ y & 0x360);
                }
            } while (--r > 0);
            z ^= Integer.lowestOneBit(z) ^ x;
        }
        return Integer.rotateLeft(y, 5) ^ x ^ z;
    }

    /**
     * h comes from Mixer.mixOne in app.hash68, with a new Mixer made on each call.
     */
    public int mixSeed(int t0) {
        // t0 enters the rest of the method only through h, so two arguments for which this call
        // returns the same h give the same result.
        int h = new Mixer().mixOne(t0);
        int x = this.seed ^ h;
        int y = Integer.reverse(x) ^ 0x18dcbdd;
        int cur = this.seed;
        int z = 26069981 + (x - y) + cur ^ y - cur;
        int rounds = 2;
        // Two rounds; the counter i does not enter the arithmetic, so rounds still holds 2 when
        // the do-while below starts.
        for (int i = 2; i > 0; i--) {
            y += (y + x) * 359 + (z + y) * 301;
            x -= y * z - (x - z);
        }
        int t = x - (y - h - y * z);
        int u = t - ((y << (this.seed & 0x1f)) - (y + t) * 351);
        int w = (h | z) ^ z & 0x2b9 ^ (Integer.reverseBytes(z) ^ u) ^ z;
        // The do-while runs twice, with rounds at 2 and then 1; that value enters both the
        // comparison and the mask in the second branch.
        do {
            int p = y + w;
            if (p * 177 < rounds) {
                w = (y | u) ^ y & 0x3e0 ^ p * 91;
            } else {
                y = Integer.rotateRight(y, w & 0x1f) + ((u | rounds) ^ u & 0x16d);
            }
        } while (--rounds > 0);
        return Integer.rotateLeft(w, 30) ^ u ^ y;
    }

    /**
     * Maps each kept element to a derived int and orders those values by the same selection sort;
     * b holds derived values, not the inputs, and a null array gives an empty one.
     */
    public int[] sortIntsCopy(int[] values, boolean descending) {
        int mix = this.seed;
        int x = 0x18dcc59 ^ Integer.reverse(mix);
        int n0 = (values == null) ? 0 : Math.min(values.length, 32);
        int[] b = new int[n0];
        for (int i = 0; i < n0; i++) {
            int val = values[i];
            int cur = this.seed;
            int t = (mix + cur) * 427;
            mix = (mix ^ Integer.rotateLeft(mix, cur & 0x1f) - Integer.rotateRight(x, val & 0x1f)) - (t >>> (this.seed & 0x1f));
            // Four rounds with next at 3, 2, 1 and 0; the signed test t * mix > t picks between
            // lowering x and remixing t.
            for (int step = 4; step > 0; step--) {
                int next = step - 1;
                if (t * mix > t) {
                    x -= (x | val) ^ x & 0x340;
                } else {
                    t = (t ^ next) - (x << (next & 0x1f));
                }
            }
            b[i] = Integer.rotateLeft(t + ((x + x) * 757 ^ t + x), 10) ^ mix ^ x;
        }
        // selection sort
        for (int i = 0; i < n0; i++) {
            int best = i;
            for (int j = i + 1; j < n0; j++) {
                if (((!descending ? (b[j] < b[best]) : (b[j] > b[best])))) {
                    best = j;
                }
            }
            if (best != i) {
                int tmp = b[i];
                b[i] = b[best];
                b[best] = tmp;
            }
        }
        return b;
    }

    /**
     * Combines x, y and seed into one int. base is the same for swapped arguments, but x alone
     * sets the shift of parts[0], so swapping x and y can change the result.
     */
    public int combineInts(int x, int y) {
        int[] parts = new int[2];
        int base = y ^ x ^ this.seed;
        Integer.reverse(base);
        int carry = seed ^ 0x18dcbb8;
        parts[0] = base >> (x & 0x1f);
        parts[1] = (base + carry) * 163;
        // Adds each part, scaled by the same constant, to base in turn.
        for (int k = 0; k < 2; k++) {
            base += parts[k] * 26069944;
        }
        int out = Integer.rotateLeft(carry >>> (base & 0x1f), 15) ^ base ^ carry;

        return out;
    }

    /**
     * Generates min(max(n, 0), 64) longs, each packing a mixed word into the high half and y, read
     * unsigned, into the low half; a negative n yields an empty list.
     */
    public List<Long> generateLongsFrom(int n) {
        int x = seed ^ n;
        int bitCount = Integer.bitCount(x);
        int y = 26070259;
        int z = bitCount ^ 0x18dccf3;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int t = x + (y + i + (Integer.highestOneBit(z) ^ y));
            y -= Integer.rotateLeft(y, t & 0x1f);
            // t + z >= z is a signed test that fails when adding t lowers z, for example when t is
            // negative without overflow.
            if (t + z >= z) {
                z ^= (Integer.highestOneBit(z) ^ z) + (seed + z);
                t -= z - y;
            } else {
                y += y * i;
            }
            // branch takes 0 to 3 from the rotation's low two bits: 0 changes z, 1 and 2 add
            // different amounts to t, and 3 updates y.
            int branch = Integer.rotateLeft(y, t & 0x1f) & 3;
            if (branch != 0) {
                int d;
                if (branch != 1) {
                    if (branch != 2) {
                        if (branch != 3) {
                            z += (t + y) * 347;
                        } else {
                            y = y * i + (y - z);
                        }
                    } else {
                        d = z + y;
                        t += d;
                    }
                } else {
                    d = (t + z) * 41 + Integer.rotateLeft(t, i & 0x1f);
                    t += d;
                }
            } else {
                z -= t + z ^ (t + t) * 251;
            }
            x = t ^ Integer.lowestOneBit(seed);
            z -= x << (x & 0x1f);
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 25) - z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Rescales each double like scaleDoubles: the input times a whole number from 1 to 128,
     * divided by |y| + 1, so signs, zeros, NaN and infinities carry through. The low 32 bits of
     * the input's bit pattern enter mix.
     */
    public double[] scaleDoublesAlt(double[] xs) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 26069488;
        int y = reverseBytes ^ 0x18dc9f0;
        int n = (xs == null) ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int lo = (int) Double.doubleToLongBits(xs[i]);
            x ^= mix * mix + ((this.seed | y) ^ y & 0x1d);
            mix += Integer.reverseBytes(lo) ^ mix;
            y -= Integer.highestOneBit(mix) ^ y;
            // Integer.reverse(1) is Integer.MIN_VALUE, so this tests whether mix with its top bit
            // flipped equals y.
            if ((Integer.reverse(1) ^ mix) == y) {
                y = x + x;
            } else {
                x += Integer.reverseBytes(y) ^ x;
            }
            out[i] = xs[i] * (((Integer.rotateLeft(x, 25) - y ^ mix) & 0x7f) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long, reading them from the last kept element back to the
     * first; each is folded to an int by xoring its halves and added into x.
     */
    public long hashLongsAlt(long[] arr) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int x = 26069446;
        int y = reverse ^ 0x18dc9c6;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = mix ^ (Integer.highestOneBit(x) ^ x);
            for (int r = 0; r < 1; r++) {
                int cur = this.seed;
                y = y >> (cur & 0x1f) ^ cur + t;
                t ^= y << (t & 0x1f) ^ x - t;
            }
            mix = t - (y + t) + Integer.rotateLeft(x, x & 0x1f);
            // Three rounds each subtract a term that includes x * x, so x after the loop depends
            // on its own value each round.
            for (int j = 0; j < 3; j++) {
                x -= (Integer.reverseBytes(mix) ^ y) - x * x;
            }
            x += folded + y;
            y = this.seed * x - (y - x);
        }
        return (long) (Integer.rotateLeft(x, 20) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
    }

    /**
     * Builds running totals whose packed word always has the constant 26069902 in its low half, so
     * the low 32 bits of out[i] are -(i + 1) * 26069902 modulo 2^32, and the elements change only
     * the high halves through seedLocal and m.
     */
    public long[] foldToLongsB(int[] arr) {
        int seedLocal = this.seed;
        int m = Integer.reverseBytes(seedLocal) ^ 0x18dcb8e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] outA = new long[n];
        long cumA = 0L;
        for (int i = 0; i < n; i++) {
            int val = arr[i];
            for (int k = 0; k < 4; k++) {
                if ((seedLocal ^ seedLocal) >= seedLocal) {
                    seedLocal ^= 26069126 - (m << 14);
                } else {
                    seedLocal += (seedLocal + seedLocal) * 843;
                }
            }
            Integer.reverse(this.seed);
            seedLocal = m + val + (m ^ 0x18dcb8e);
            // The product seedLocal * m wraps as a signed int, so which branch runs depends on
            // overflow as well as on size.
            if (seedLocal * m < 26069902) {
                m = Integer.rotateLeft(26069902, val & 0x1f) - (val ^ 0x18dcb8e);
            } else {
                seedLocal += 26069902 - m;
            }
            cumA -= (long) (Integer.rotateLeft(26069902, 15) ^ seedLocal ^ m) << 32 ^ 26069902 & 0xffffffffL;
            outA[i] = cumA;
        }
        return outA;
    }

    /**
     * Maps each kept element to a derived int and orders those values by the same selection sort;
     * the result holds derived values, not the inputs.
     */
    public int[] sortIntsMixed(int[] vals, boolean descending) {
        int mix = this.seed;
        int reverse = Integer.reverse(mix);
        int x = 26069509;
        int y = reverse ^ 0x18dca05;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        int[] res = new int[n];
        for (int i = 0; i < n; i++) {
            int v = vals[i];
            int t;
            // mix - y differs from mix exactly when y is nonzero, since wrapping subtraction
            // returns mix only for y = 0.
            if (mix - y != mix) {
                x = Integer.rotateLeft(x, v & 0x1f);
                t = x + mix + (y + y) * 171;
            } else {
                t = (mix + v) * 301 ^ Integer.rotateRight(mix, y & 0x1f);
            }
            int u = x + t;
            int cur = this.seed;
            int w = u - (Integer.reverseBytes(cur) ^ u ^ mix * cur);
            // Shifting y left by v's low five bits and adding the result twice ties y's growth to
            // each element.
            int shifted = y << (v & 0x1f);
            y += shifted + shifted;
            int shift = mix & 0x1f;
            x = w ^ (y << shift ^ Integer.rotateRight(w, shift));
            int q = (mix | y) ^ y & 0x2d5;
            mix = q ^ (x + q) * 745;
            res[i] = Integer.rotateLeft(x, 11) ^ mix ^ y;
        }

        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (((descending ? (res[j] > res[best]) : (res[j] < res[best])))) {
                    best = j;
                }
            }
            if (best != i) {
                int tmp = res[i];
                res[i] = res[best];
                res[best] = tmp;
            }
        }
        return res;
    }

    /**
     * Mixes t with seed in straight-line code: w and z come from x = seed ^ t, a branch on the low
     * two bits of (z + z) * 499 applies one extra update, and the result folds w, a rotation of z
     * and u.
     */
    public int mixInt(int t) {
        int x = seed ^ t;
        int y = Integer.reverseBytes(x) ^ 0x18dc9c1;
        int z = 0x18dc9c1 ^ ((0x18dc9c1 | x) ^ 0x81 ^ ((y | x) ^ y & 0x3c));
        int w = x + Integer.rotateRight(z, seed & 0x1f);
        int branch = (z + z) * 499 & 3;
        if (branch != 0) {
            if (branch != 1) {
                z = ((w | z) ^ w & 0xc8) - (z + seed) * 233;
            } else {
                z ^= w ^ y;
            }
        } else {
            y = (w << (z & 0x1f)) - (z + t) * 431;
        }
        int u = y ^ (y ^ t);
        // Precedence groups this as (w >>> (t & 0x1f)) ^ w ^ (rotateLeft(z, 17) + u).
        return w >>> (t & 0x1f) ^ w ^ Integer.rotateLeft(z, 17) + u;
    }

    /**
     * Spreads up to 64 characters over ten bins, adding a weight of 1 to 4 per character, so for n
     * characters the bins sum to between n and 4n; a null or empty string gives ten zeros.
     */
    public int[] histogramOfChars(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 26069976;
        int y = reverseBytes ^ 0x18dcbd8;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] h = new int[10];
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int t = x + (y + mix ^ y >>> (mix & 0x1f));
            y -= mix ^ y ^ ((mix | c) ^ mix & 0x36);
            x = t - mix * y;
            // The character enters mix through (c + mix) * 359, which then drives the next step's
            // t and y.
            mix = mix - (c + mix) * 359 + this.seed * y;
            for (int k = 0; k < 4; k++) {
                y -= mix ^ mix;
            }
            h[((Integer.rotateLeft(x, 4) + y ^ mix) & 0x7fffffff) % 10] += (y & 3) + 1;
        }
        return h;
    }

    /**
     * Mixes t with seed in straight-line code: a rotation test on z picks one adjustment, then a
     * branch on the low two bits of p - q picks another before the final fold.
     */
    public int mixIntAlt(int t) {
        int x = this.seed ^ t;
        int y = Integer.bitCount(x) ^ 0x18dcaf6;
        int z = x - (26069750 + x);
        int w = (Integer.bitCount(y) ^ z) - (Integer.reverse(t) ^ z);
        int shift = w & 0x1f;
        // A rotation leaves z unchanged when the amount is zero or z repeats with that period, for
        // example z = 0 or z = -1; then w is adjusted instead of z.
        if (Integer.rotateRight(z, shift) != z) {
            int rot = Integer.rotateLeft(w, shift);
            int cur = this.seed;
            z ^= rot + cur - (rot - cur);
        } else {
            w += (0x18dcaf6 | this.seed) ^ 0xe4;
        }
        int u = z >> (w & 0x1f);
        int p = w + ((u + w) * 399 - u * w);
        int q = this.seed * p;
        // Subtraction binds tighter than &, so branch is (p - q) & 3, a value from 0 to 3.
        int branch = p - q & 3;
        if (branch != 0) {
            if (branch != 1) {
                if (branch != 2) {
                    z ^= q >> (t & 0x1f);
                } else {
                    q ^= (t | z) ^ z & 0x183;
                }
            } else {
                z += z - z;
            }
        } else {
            z -= (p + z) * 995;
        }
        return Integer.rotateLeft(q, 27) - p ^ z;
    }

    /**
     * Splits up to 64 characters into consecutive non-empty pieces that join back into those
     * characters; a null or empty string yields an empty array.
     */
    public String[] splitWords(String s) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 26069845;
        int y = reverseBytes ^ 0x18dcb55;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int branch = y - this.seed & 3;
            if (branch != 0) {
                if (branch != 1) {
                    x -= ((x | x) ^ x & 0x84) - (mix + x) * 807;
                } else {
                    y = (y >> (mix & 0x1f)) - Integer.rotateRight(mix, y & 0x1f);
                }
            } else {
                x += Integer.reverseBytes(y) ^ mix;
            }
            int t = mix ^ x + mix;
            x += y << (y & 0x1f) ^ (x + x) * 777;
            int u = y ^ c;
            mix = t << (this.seed & 0x1f) ^ u;
            cur.append(c);
            // The & 6 test looks only at bits 1 and 2, so a piece ends when both are clear, for
            // example when the mixed word is 8 or 9.
            if (((Integer.rotateLeft(x, 24) - y ^ mix) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Mixes t with seed in straight-line code plus two short loops: three rounds square w into
     * itself and feed y, then two rounds subtract scaled rotations of w before u, p and q are
     * folded together.
     */
    public int mixIntB(int t) {
        int x = this.seed ^ t;
        int bitCount = Integer.bitCount(x);
        int y = 26069984;
        int z = bitCount ^ 0x18dcbe0;
        int cur = this.seed;
        int w = x + ((z + cur) * 637 + (z - cur));
        // Three rounds with next at 2, 1 and 0; each changes w and then adds to y the difference
        // between w ^ next and w + next.
        for (int r = 3; r > 0; r--) {
            int next = r - 1;
            w ^= w * w + (z >>> (t & 0x1f));
            y += (w ^ next) - (w + next);
        }
        int u = y ^ w - z + (this.seed + y);
        int p = z - (z - z);
        int[] parts = new int[2];
        int shift = w & 0x1f;
        parts[0] = Integer.rotateRight(w, shift);
        parts[1] = Integer.rotateRight(w, shift);
        for (int k = 0; k < 2; k++) {
            w -= (parts[k] + w) * 971;
        }
        int q = w + (Integer.rotateLeft(w, this.seed & 0x1f) + p * p) + p - (t + p) * 787;
        return Integer.rotateLeft(u, 25) - p ^ q;
    }

    /**
     * Produces up to 32 bytes from a state started from k ^ seed; each input byte b enters only
     * through its low five bits, the rotation amount of x in t, so bytes that share those bits
     * give the same result.
     */
    public byte[] mixBytesAlt(byte[] data, int k) {
        int x = k ^ seed;
        int bitCount = Integer.bitCount(x);
        int y = 26069525;
        int z = bitCount ^ 0x18dca15;
        byte[] out = new byte[(data == null) ? 0 : Math.min(data.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = data[i];
            x = (x + x) * 803;
            // For b = -1 the shift is 31, because the byte widens to int as 0xffffffff before the
            // mask.
            int shift = b & 0x1f;
            int t = y + x + Integer.rotateLeft(x, shift);
            // The product wraps and its low two bits give branch 0 to 3; branches 2 and 3 both
            // take the first update of t.
            int branch = (t + z) * 917 & 3;
            if (branch != 0) {
                if (branch != 1) {
                    t ^= t ^ z ^ t + x;
                } else {
                    z -= Integer.reverse(seed) ^ x ^ ((z | z) ^ z & 0x3c1);
                }
            } else {
                t -= Integer.rotateLeft(z, z & 0x1f);
            }
            y = t + x * x;
            Integer.rotateRight(x, shift);
            for (int j = 0; j < 3; j++) {
                z -= ((x | x) ^ x & 0x3c3) + (seed + z);
            }
            out[i] = (byte) (Integer.rotateLeft(y, 4) + z ^ x);
        }
        return out;
    }

    /**
     * Hashes an int matrix row by row, skipping null rows and capping each row on its own, so
     * ragged rows are allowed. Columns are read from the last kept one back to the first, and the
     * result packs a mixed word into the high half and x, read unsigned, into the low half.
     */
    public long hashMatrix(int[][] m) {
        int mix = this.seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int x = 26069892;
        int y = reverseBytes ^ 0x18dcb84;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) {
                continue;
            }
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                // For a row of 20 entries only columns 0 to 15 count, read as 15, 14 and so on
                // down to 0.
                int v = m[r][cols - 1 - c];
                // Four rounds rebuild x from mix shifted right by y's low bits; each round
                // replaces x, with next at 3, 2, 1 and 0.
                for (int k = 4; k > 0; --k) {
                    int next = k - 1;
                    int shifted = mix >> (y & 0x1f);
                    x = shifted + (shifted + next) * 559;
                }
                for (int k = 0; k < 2; k++) {
                    int shift = x & 0x1f;
                    if (y >>> shift < k) {
                        mix += Integer.rotateRight(mix, shift);
                    } else {
                        x += y >> (this.seed & 0x1f);
                    }
                }
                mix ^= Integer.reverseBytes(v) ^ mix ^ (Integer.lowestOneBit(y) ^ x);
                int t = x ^ this.seed + y;
                x = t ^ ((y | t) ^ y & 0xb9) + (v ^ mix);
            }
        }
        return (long) (Integer.rotateLeft(x, 15) ^ mix ^ y) << 32 ^ x & 0xffffffffL;
    }

    public int mixIntC(int t0) {
        int x = seed ^ t0;
        int bitCount = Integer.bitCount(x);
        int y = 26069550;
        int z = bitCount ^ 0x18dca2e;
        // Subtracting the negative constant adds its magnitude, with wrap-around on overflow.
        int w = x - -1277859250;
        for (int r = 0; r < 1; r++) {
            // A conditional expression picks one of two increments of y; the loop body runs once.
            y += z * w > w ? (w + y) * 867 ^ ((y | z) ^ y & 0x243) : y + w + (seed + y);
        }
        int u = z - (y + w) * 685;
        // Two rounds: while w * w, a wrapping product, exceeds y, w is xored with t0, so two such
        // rounds restore w; otherwise y is rotated into itself.
        for (int k = 0; k < 2; k++) {
            if (w * w > y) {
                w ^= t0;
            } else {
                y += Integer.rotateLeft(y, u & 0x1f);
            }
        }
        int p = u ^ u - u - Integer.rotateRight(u, u & 0x1f);
        return Integer.rotateLeft((y ^ (seed + w) * 595 ^ p) - (t0 + w) * 407, 2) ^ w ^ p;
    }

    /**
     * Combines x, y and seed into one int: base mixes all three, two rounds adjust it, and x also
     * sets the shift of the constant subtracted into l.
     */
    public int combinePair(int x, int y) {
        int base = y ^ x ^ seed;
        int a = Integer.reverseBytes(base) ^ 0x18dca50;
        for (int k = 2; k > 0; --k) {
            int next = k - 1;
            if ((a ^ a) < next) {
                base += (a + base) * 595 + (a + a) * 701;
            } else {
                base -= Integer.rotateLeft(26069584, next & 0x1f);
            }
        }
        int l = base - (26069584 >> (x & 0x1f));
        int spread = a - ((a >> 16) - Integer.rotateRight(26069584, a & 0x1f));
        int out = (seed + l) * 5 ^ l;
        // Precedence groups this as (out - (rotateRight(26069584, 16) ^ (out + spread) * 889)) ^
        // (rotateLeft(26069584, 11) - spread).
        return out - (Integer.rotateRight(26069584, 16) ^ (out + spread) * 889) ^ Integer.rotateLeft(26069584, 11) - spread;
    }

    /**
     * Mixes t with seed in straight-line code: q, r and mod derive from seed ^ t, and a signed
     * comparison of a masked k with p chooses how w is built before the final fold.
     */
    public int mixIntD(int t) {
        int q = seed ^ t;
        int r = Integer.reverse(q) ^ 0x18dccf9;
        int mod = r - 26070265 - (r << (t & 0x1f));
        int u = r - (Integer.bitCount(seed) ^ mod ^ mod >>> (r & 0x1f));
        int k = mod + mod + (u + mod) ^ u;
        int p = q ^ (mod + k) * 279;
        int w;
        if (((k | mod) ^ k & 0x29f) > p) {
            k += k << (k & 0x1f);
            w = Integer.rotateRight(p, seed & 0x1f) ^ k >>> (p & 0x1f);
        } else {
            w = p + ((p | mod) ^ p & 0x116);
        }
        return k ^ (w ^ Integer.rotateLeft(Integer.rotateLeft(k, seed & 0x1f), 18));
    }

    /**
     * Mixes t with seed in straight-line code: a test on y shifted by x's low bits picks one of
     * two adjustments, then one remix of y precedes the fold of p, x and y.
     */
    public int scrambleInt(int t) {
        int x = seed ^ t;
        int y = 0x18dcad9 ^ Integer.bitCount(x);
        int shift = x & 0x1f;
        int z = -78209163 + (Integer.rotateRight(y, shift) ^ (Integer.reverseBytes(x) ^ y));
        if (y << shift != x) {
            y -= Integer.rotateRight(y, shift) - (y >> (t & 0x1f));
            x ^= Integer.reverseBytes(x) ^ z ^ Integer.rotateRight(x, shift);
        } else {
            z = (z + y) * 985;
        }
        int p = z * seed;
        // The loop runs once with next = 0, so the test is whether highestOneBit(p) ^ y is
        // negative.
        for (int r = 1; r > 0; r--) {
            int next = r - 1;
            int u;
            int v;
            if ((Integer.highestOneBit(p) ^ y) < next) {
                u = p ^ y;
                v = (y | y) ^ y & 0x10e;
            } else {
                u = x - seed;
                v = Integer.rotateLeft(p, y & 0x1f);
            }
            y ^= u ^ v;
        }
        return Integer.rotateLeft(p, 7) ^ x ^ y;
    }

    /**
     * Fills eleven bins over up to 64 characters, adding a weight of 1 to 4 per character, with
     * bin and weight taken from state as it is carried from one character to the next; the bins
     * sum to between n and 4n.
     */
    public int[] histogramMod11(String s) {
        int state = Integer.reverse(this.seed) ^ 0x18dcaef;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        int[] hist = new int[11];
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            int cur = this.seed;
            int t1 = 26069743 << (cur & 0x1f);
            int t2 = t1 & 0xaf ^ (t1 | t1);
            int mix = t2 - ((state >> (state & 0x1f)) + (t2 >>> (cur & 0x1f)));
            state ^= (state + state) * 945 + (0x18dcaef ^ mix);
            // Clearing the sign bit before % 11 keeps the bin index in 0 to 10.
            int bin = ((Integer.rotateLeft(26069743, 11) + state ^ mix) & 0x7fffffff) % 11;
            hist[bin] += (state & 3) + 1;
        }
        return hist;
    }

    /**
     * Generates min(max(n, 0), 64) longs; j counts down from count - 1 and sets both the
     * highest-bit term in t and the rotation of x added into z.
     */
    public List<Long> generateLongsB(int n) {
        int x = seed ^ n;
        int reverse = Integer.reverse(x);
        int y = 26069772;
        int z = reverse ^ 0x18dcb0c;
        List<Long> out = new ArrayList<Long>();
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;
            int t = (z ^ (Integer.highestOneBit(j) ^ y)) + x * y;
            y = (y ^ x) - (y ^ t);
            x -= y + x;
            z = t - seed + Integer.rotateLeft(x, j & 0x1f);
            // Packs the mixed word into the high half and y, read unsigned, into the low half.
            out.add(Long.valueOf((long) (Integer.rotateLeft(y, 5) + z ^ x) << 32 ^ y & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes an int matrix like hashMatrix, skipping null rows and capping each row on its own,
     * but reads columns from first to last; v sets both the shift of mix and the starting t.
     */
    public long hashMatrixAlt(int[][] m) {
        int mix = this.seed;
        int bitCount = Integer.bitCount(mix);
        int x = 26069928;
        int y = bitCount ^ 0x18dcba8;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            if (m[r] == null) continue;
            int cols = Math.min(m[r].length, 16);
            for (int c = 0; c < cols; c++) {
                int v = m[r][c];
                mix ^= (Integer.highestOneBit(this.seed) ^ mix) - (x - x);
                int t = x ^ (y + v ^ mix - y);
                int shift = v & 0x1f;
                int w = t - t + (mix >>> shift);
                // Compares a rotation of mix with mix as signed ints; when it is not greater, w
                // becomes a rotation of mix and mix absorbs a shift of y, otherwise y is set to w.
                if (Integer.rotateRight(mix, this.seed & 0x1f) <= mix) {
                    w = Integer.rotateLeft(mix, shift);
                    mix ^= y >>> (this.seed & 0x1f);
                } else {
                    y -= y - w;
                }
                for (int k = 0; k < 4; k++) {
                    int cur = this.seed;
                    // Four rounds compare y + seed with mix as signed wrapping ints and move y by
                    // one of two amounts.
                    if (y + cur >= mix) {
                        y -= (mix ^ y) - (cur + w) * 349;
                    } else {
                        y += mix >> (w & 0x1f) ^ (Integer.highestOneBit(y) ^ mix);
                    }
                }
                x = w ^ (w >> (w & 0x1f)) + Integer.rotateRight(y, mix & 0x1f);
            }
        }
        // Packs (rotateLeft(x, 1) - y) ^ mix into the high half and x, read unsigned, into the low
        // half.
        return (long) (Integer.rotateLeft(x, 1) - y ^ mix) << 32 ^ x & 0xffffffffL;
    }
}
