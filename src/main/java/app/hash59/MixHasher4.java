/*
 * Turns strings, int and long arrays, key maps and counts into seeded, deterministic scrambled
 * outputs: int and long digests, last-match index scans, bucket histograms, printable strings,
 * split pieces and generated long sequences. Every method starts from the shared public seed plus
 * its own fixed constants and keeps all other working state in locals, so the same seed and input
 * always give the same result and calls can run in any order. No method writes seed, so changing
 * it between calls changes every later result. Inputs are capped before mixing: 32 array elements,
 * 64 string characters, 16 by 16 grid cells, or 64 generated values. Null inputs act as empty.
 */
package app.hash59;

import app.hash142.BitMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Scrambler maps: strings, bits, digests, buckets.
 */
public final class MixHasher4 {
    /**
     * Read by every method, several times per call, as the starting point of its mixing. It is
     * public and not final, so any code holding the instance can change it and alter all later
     * outputs.
     */
    public int seed = 735962;
    /**
     * Set once by the no-argument constructor and, being final, never reassigned afterwards.
     */
    public final long tag;

    public MixHasher4() {
        tag = 599703903L;
    }

    /**
     * Counts keys after giving each a one- or two-character hex suffix from a running mix over the
     * keys seen so far, so the same raw key at two positions can land under different map keys.
     * Only the first 32 keys are read, and a null array yields an empty map. The LinkedHashMap
     * keeps the order in which each suffixed key first appeared, and a repeated suffixed key
     * increments its count.
     */
    public Map<String, Integer> countMixedKeys(String[] keys) {
        int state = seed;
        int g = 599704831;
        int h = Integer.reverseBytes(state) ^ 0x23bec4ff;
        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            // A null key contributes 0 to the mix here and is counted under an empty base string
            // below.
            int v = (s == null) ? 0 : s.hashCode();

            int base = h + h * state;
            for (int t = 0; t < 3; t++) {
                state = (Integer.reverse(base) ^ g) * g;
            }

            int[] parts = new int[2];
            // g - (g - v) equals v even when the subtraction overflows, so g takes the current
            // key's hashCode here before being mixed back in.
            g -= g - v;
            h = base + g * seed;
            parts[0] = seed ^ g;
            parts[1] = h + g;

            // Both passes overwrite g, so after the loop g comes from parts[1] and the current h
            // and state.
            for (int t = 0; t < 2; t++) {
                g = parts[t] + h - (Integer.lowestOneBit(state) ^ h);
            }

            String raw = keys[i];
            // trim strips leading and trailing characters up to U+0020, so " a " and "a" share a
            // base. The masked value is 0..31, giving a suffix such as 26 -> "1a" or 5 -> "5".
            // Because the suffix length varies, different raw keys can build the same string and
            // share one count: "a1" with suffix "a" and "a" with suffix "1a" both give "a1a".
            String key = ((raw == null) ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(g, 28) - h ^ state) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null) ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Produces min(64, max(0, count)) longs, so count -5 gives an empty list and count 100 gives
     * 64 values. count also seeds x, so the first values for count 3 need not match the first
     * values for count 4.
     */
    public List<Long> generateLongs(int count) {
        int x = seed ^ count;
        int g = 599704435;
        int h = Integer.reverse(x) ^ 0x23bec373;
        List<Long> out = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, count));

        for (int i = 0; i < m; i++) {
            // k counts down from m - 1 to 0 and is folded into h in one branch and into h again
            // below.
            int k = m - 1 - i;

            int y = (Integer.bitCount(h) ^ x) - Integer.rotateLeft(h, x & 0x1f);
            int z = y - (h - seed);
            // & binds tighter than ^, so the left side is g ^ (g & 0x117), which is g with the
            // bits of 0x117 cleared. The branch runs only when that equals z.
            if (((g | g) ^ g & 0x117) == z) {
                h = h * h ^ (Integer.highestOneBit(k) ^ h);
                x = Integer.lowestOneBit(seed) ^ z ^ z;
            } else {
                x = z + (Integer.reverse(seed) ^ g);
            }

            g -= (h + seed) * 511;
            h = (g >> (g & 0x1f)) - (x - k) - ((x ^ seed) - (g >> (x & 0x1f)));
            if (((x | g) ^ x & 0x25e) < 22) {
                h += x * h;
            } else {
                g ^= (seed + h) * 267;
            }
            // Packs a 64-bit value. The cast happens before the shift, so the upper 32 bits come
            // from the mixed int. & 0xffffffffL binds before ^, so the lower 32 bits are g read as
            // unsigned. For example, upper 1 and g = -1 give 0x00000001FFFFFFFF.
            out.add((long) (Integer.rotateLeft(g, 25) ^ x ^ h) << 32 ^ g & 0xffffffffL);
        }
        return out;
    }

    /**
     * Combines two ints with seed into one int. x and y meet only through the first XOR, so
     * swapping them gives the same result, and x == y starts from seed alone.
     */
    public int mixPair(int x, int y) {
        int h = x ^ y ^ seed;
        int g = Integer.reverseBytes(h) ^ 0x23bec3d1;

        // Three passes with r = 2, 1, 0. g - r - (g + r) is -2r under wraparound, so the else
        // branch XORs g with -4, then -2, then 0.
        for (int r = 2; r >= 0; r--) {
            if (599704529 + h == 8) {
                h += Integer.reverse(599704529) ^ g;
            } else {
                g ^= g - r - (g + r);
            }
        }

        int p = g + h ^ (0x23bec3d1 ^ h);
        int q = h ^ Integer.rotateRight(p, seed & 0x1f) - (599704529 + h);
        int w = 599704529 + (q - q);
        // w is always 599704529 because q - q is 0. With + and - binding tighter than ^, the
        // result is (q - ((p + w) ^ ((seed + q) * 949))) ^ (rotateLeft(w, 12) + p).
        return q - (p + w ^ (seed + q) * 949) ^ Integer.rotateLeft(w, 12) + p;
    }

    /**
     * Hashes at most the first 64 characters, visiting them from index n - 1 down to 0, so for a
     * 100-character string characters 64..99 never affect the result. Null is hashed as the empty
     * string, which returns a value from salt and seed alone.
     */
    public int hashString(String s, int salt) {
        int x = salt ^ seed;
        int g = 599704310;
        int h = Integer.reverse(x) ^ 0x23bec2f6;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // + binds tighter than &, so pick is (x + c) & 3 and chooses one of four updates. For
            // example, x = 0 and c = 'a' (97) give 1.
            int pick = x + c & 3;
            switch (pick) {
            case 0:
                g = (g & 0x305 ^ (g | h)) + ((x | x) ^ x & 0xda);
                break;
            case 1:
                h -= (g + x) * 681;
                break;
            case 2:
                g -= Integer.rotateRight(x, c & 0x1f);
                break;
            default:
                x -= x ^ x;
                break;
            }

            int y = h + (Integer.lowestOneBit(c) ^ x ^ seed + h) - ((x | x) ^ x & 0x385);
            g += ((x | y) ^ x & 0xd) - (g ^ y);
            Integer.bitCount(x);
            Integer.rotateRight(g, seed & 0x1f);

            for (int t = 0; t < 4; t++) {
                // Four rounds in which the rotation distance comes from y's own low five bits, so
                // the amount changes every round.
                y -= Integer.rotateLeft(y, y & 0x1f) ^ g * g;
            }
            h = y + Integer.rotateRight(g, seed & 0x1f);
        }

        return Integer.rotateLeft(g, 7) ^ x ^ h;
    }

    /**
     * Scans at most the first 32 elements and returns the highest index whose mixed value equals
     * target. Returns -1 when none match or arr is null or empty. The comparison is against a
     * value derived from arr[i] and the running state, not arr[i] itself, and target also seeds x.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int x = seed ^ target;
        int g = 599704013;
        int h = Integer.reverseBytes(x) ^ 0x23bec1cd;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int last = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            if ((Integer.reverseBytes(seed) ^ x) <= g) {
                h = h + g + (x ^ Integer.reverse(g));
            }
            int y = g + h ^ (Integer.reverseBytes(v) ^ h);
            x = y - (v + y ^ h - y);

            // Three rounds with r = 2, 1, 0; r only enters the else branch.
            for (int r = 2; r >= 0; r--) {
                if (Integer.rotateLeft(x, g & 0x1f) >= 6) {
                    g -= (g | h) ^ g & 0x268;
                } else {
                    h -= (Integer.reverseBytes(x) ^ h) - ((g | r) ^ g & 0x10f);
                }
            }

            int shift = g & 0x1f;
            h ^= x >>> shift ^ Integer.rotateLeft(h, shift);
            g -= g >>> shift;

            // Later matches overwrite last, so a scan matching at 3 and 7 returns 7.
            if ((Integer.rotateLeft(g, 7) - h ^ x) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Builds one output character per input character, for at most 64, so a 100-character string
     * yields 64 characters and null or empty yields an empty string.
     */
    public String mixText(String s) {
        int state = seed;
        int g = 599704725;
        int h = Integer.reverse(state) ^ 0x23bec495;

        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            // pick is (h * seed) & 3, and values 2 and 3 share the default update.
            int pick = h * seed & 3;
            switch (pick) {
            case 0:
                h = Integer.rotateRight(state, seed & 0x1f) + (state - g);
                break;
            case 1:
                state += (h + state) * 821;
                break;
            default:
                state = (h | g) ^ h & 0x20;
                break;
            }

            g = ((h | state) ^ h & 0x21d) - (h - seed - (h >> (h & 0x1f)));
            // Masking with 0x3f gives 0..63, and adding 32 maps it into 32..95, the printable
            // ASCII range from space to underscore. For example, 0 becomes ' ' and 63 becomes '_'.
            sb.append((char) (((Integer.rotateLeft(g, 8) + h ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Digests up to the first 32 longs into one long, in array order. Each long is folded to an
     * int by XORing its high and low halves, so 0x0000000100000001L and 0L fold to the same y.
     */
    public long digestLongs(long[] v) {
        int state = seed;
        int g = 599704485;
        int h = Integer.reverse(state) ^ 0x23bec3a5;
        int n = (v == null) ? 0 : Math.min(v.length, 32);

        for (int i = 0; i < n; i++) {
            long val = v[i];
            int y = (int) (val ^ (val >>> 32));

            for (int t = 0; t < 3; t++) {
                // Evaluated with int wraparound, so this is not the same as testing g < 0. With h
                // = Integer.MAX_VALUE and g = -1, h - g wraps to Integer.MIN_VALUE, which is not
                // greater.
                if (h - g > h) {
                    state += h ^ g;
                } else {
                    g ^= g * h + Integer.rotateLeft(g, t & 0x1f);
                }
            }

            h ^= h >> (y & 0x1f) ^ (state ^ h);
            g = g ^ state >>> (state & 0x1f) ^ state * h + (h - seed);
            state ^= Integer.rotateLeft(h, h & 0x1f) ^ (Integer.bitCount(h) ^ state);
        }

        // Same 64-bit packing as the other digests: the mixed int goes in the high half and g,
        // unsigned, in the low half.
        return (long) (Integer.rotateLeft(g, 15) ^ state ^ h) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over nine buckets and returns
     * their weighted counts. The array length is always 9, and an empty or null string leaves all
     * zeros.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int g = 599704337;
        int h = Integer.reverse(state) ^ 0x23bec311;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] counts = new int[9];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int shift = g & 0x1f;
            int y = h + (g >>> shift);
            Integer.rotateLeft(g, shift);

            for (int t = 0; t < 4; t++) {
                y ^= ((state | seed) ^ state & 0x2fa) - (seed ^ g);
            }

            // state is rebuilt from g and the current character each step, which is where the
            // character enters the mix.
            state = g - c;
            g += (state >> (state & 0x1f)) - (g ^ g);
            h = y ^ y * y;

            // Clearing the sign bit before % keeps idx in 0..8 even for negative mixes. For
            // example, -1 becomes 2147483647, and 2147483647 % 9 is 1.
            int idx = ((Integer.rotateLeft(g, 7) ^ state ^ h) & 0x7fffffff) % 9;
            // Each character adds a weight of 1 to 4 from h's low two bits; h & 3 == 2 adds 3. A
            // bucket total is therefore not a character count, and the sum over all buckets lies
            // between n and 4n.
            counts[idx] += (h & 3) + 1;
        }
        return counts;
    }

    /**
     * Same nine-bucket weighted histogram shape as bucketCounts, with its own starting constants
     * and update rules, stepping once per character for at most 64 characters.
     */
    public int[] charBuckets(String s) {
        int state = seed;
        int g = 599704709;
        int h = Integer.reverseBytes(state) ^ 0x23bec485;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] b = new int[9];

        for (int i = 0; i < n; i++) {
            s.charAt(i);

            int y = state ^ Integer.rotateRight(state, g & 0x1f) - g * h;
            state = y + ((y ^ h) - (Integer.lowestOneBit(h) ^ g));

            if ((h + seed) * 133 == 19) {
                g += seed + h ^ Integer.rotateRight(h, h & 0x1f);
            } else {
                int z = h + state;
                state += z - z;
            }

            int w = g + (Integer.reverseBytes(h) ^ state);
            g = (w + w) * 517;

            // idx is again 0..8 because the sign bit is cleared before the remainder.
            int idx = ((Integer.rotateLeft(g, 27) + h ^ state) & 0x7fffffff) % 9;
            b[idx] += (h & 3) + 1;
        }
        return b;
    }

    /**
     * Works like countMixedKeys with a different mix. It reads the first 32 keys, treats null as
     * an empty base, trims, appends a 0..31 hex suffix, and counts in first-seen order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int g = 599704633;
        int h = Integer.reverseBytes(state) ^ 0x23bec439;

        int n = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = keys[i];
            int v = (s == null) ? 0 : s.hashCode();

            h -= Integer.reverseBytes(h) ^ h;
            int y = state - (v * h + (state >> (state & 0x1f)));

            // Three rounds with t = 3, 2, 1. The test compares (g + g) * 7, which can wrap
            // negative, against t.
            for (int t = 3; t > 0; t--) {
                if ((g + g) * 7 > t) {
                    y += Integer.reverseBytes(y) ^ g;
                } else {
                    g -= (h ^ t) + Integer.rotateLeft(h, seed & 0x1f);
                }
            }

            int z = y - seed * g;
            for (int t = 0; t < 4; t++) {
                int w = z - (z - g - ((seed | z) ^ z & 0x1a));
                z = w ^ Integer.rotateLeft(w, h & 0x1f);
            }

            // z - (z + z) equals -z under wraparound, so state becomes the negated mix;
            // Integer.MIN_VALUE negates to itself.
            state = z - (z + z);

            String raw = keys[i];
            String key = ((raw == null) ? "" : raw.trim())
                    + Integer.toHexString((Integer.rotateLeft(g, 17) - h ^ state) & 0x1f);
            Integer prev = m.get(key);
            m.put(key, (prev == null) ? 1 : prev + 1);
        }
        return m;
    }

    /**
     * Twelve-bucket version of the weighted histogram, reading the first 64 characters in order.
     * The result always has length 12.
     */
    public int[] wordBuckets(String s) {
        int state = seed;
        int g = 599704435;
        int h = Integer.reverse(state) ^ 0x23bec373;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        int[] b = new int[12];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            state ^= (g >>> (seed & 0x1f)) - (h ^ c);
            int y = h + (Integer.rotateRight(h, seed & 0x1f) ^ g * h);
            int z = g - (g + state - y * g);
            int w = Integer.bitCount(c) ^ state;
            g = z ^ w - z * seed;

            int d = state - c;
            // d = state - c may wrap, so the branch follows the signed result rather than the size
            // of state.
            if (d >= c) {
                Integer.rotateLeft(y, state & 0x1f);
            } else {
                g = Integer.rotateRight(y, seed & 0x1f) ^ g;
            }
            h = d ^ c + g;

            for (int t = 0; t < 4; t++) {
                h += g - state;
                state -= Integer.lowestOneBit(state) ^ h;
            }

            // The sign bit is cleared and then % 12 is taken, so idx is 0..11.
            int idx = ((Integer.rotateLeft(g, 31) ^ state ^ h) & 0x7fffffff) % 12;
            b[idx] += (h & 3) + 1;
        }
        return b;
    }

    /**
     * Digests up to 32 longs, each folded to an int by XORing its halves, into one packed long.
     */
    public long mixLongArray(long[] vs) {
        int state = seed;
        int g = 599703945;
        int h = Integer.reverseBytes(state) ^ 0x23bec189;
        int n = (vs == null) ? 0 : Math.min(vs.length, 32);

        for (int i = 0; i < n; i++) {
            long v = vs[i];
            int y = (int) (v ^ (v >>> 32));

            // This loop runs exactly once. t = 1 passes the test 1 > 0 and becomes 0, then 0 > 0
            // fails.
            for (int t = 1; t-- > 0;) {
                h = h ^ ((state | h) ^ state & 0x2c8) - (h >> (h & 0x1f)) ^ (seed ^ state);
            }

            int p = state - ((h ^ g) - (g - seed));
            h -= (h ^ p) - g * h;
            int q = p + (g + h - Integer.rotateRight(h, g & 0x1f));

            // Multiplication wraps, so this branch runs only for (g + seed) values whose product
            // with 473 wraps to exactly 19.
            if ((g + seed) * 473 == 19) {
                state = q - (h - y);
                h -= g * h - (h ^ h);
            } else {
                state = q + ((g | seed) ^ g & 0x144);
            }

            g -= Integer.rotateRight(state, h & 0x1f) ^ h >>> (seed & 0x1f);
        }

        // The high half comes from (rotateLeft(g, 27) - h) ^ state and the low half from g read as
        // unsigned.
        return (long) (Integer.rotateLeft(g, 27) - h ^ state) << 32 ^ g & 0xffffffffL;
    }

    /**
     * Returns a mix of target, seed and up to the first 64 characters read from last to first. An
     * empty or null string returns a value from target and seed alone.
     */
    public int seedIndex(String s, int target) {
        int x = target ^ seed;
        int g = 599704073;
        int h = Integer.reverse(x) ^ 0x23bec209;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int y = x - ((x + seed) * 907 + (seed + x));
            int shift = c & 0x1f;
            // shift is the character's low five bits, used both as the rotation distance here and
            // as the shift below. For example, 'A' (65) gives 1.
            if (Integer.rotateLeft(y, shift) != 16) {
                g = Integer.reverseBytes(seed) ^ y ^ y * seed;
            } else {
                y = (y << shift) + (h + y) * 117;
            }

            h += (g ^ c) - (h + h);
            int z = y - (((g | g) ^ g & 0xe4) - (g >> shift)) ^ (c ^ h);
            x = z ^ g * g - (z >>> (z & 0x1f));
        }

        return Integer.rotateLeft(g, 28) - h ^ x;
    }

    /**
     * Emits one printable character per input character, for at most 64. Output position i is
     * computed from input character n - 1 - i after the characters at higher indices have been
     * mixed in.
     */
    public String mixTextReverse(String s) {
        int g = 599704531;
        int h = Integer.reverseBytes(seed) ^ 0x23bec3d3;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            Integer.reverse(h);

            int t = 2;
            int y;
            // The do-while body runs twice. --t turns 2 into 1, which passes, then 1 into 0, which
            // stops it.
            do {
                h ^= (Integer.reverseBytes(c) ^ g) - ((seed | h) ^ h & 0x24b);
                int z = Integer.highestOneBit(h) ^ g;
                y = z ^ h - seed;
            } while (--t > 0);

            g -= (g >>> (g & 0x1f)) + Integer.rotateRight(g, seed & 0x1f);
            int v = y + (((h | y) ^ h & 0x5b) - (g + y) * 203);
            h += g >> (c & 0x1f);

            // Same 32..95 character mapping as mixText.
            sb.append((char) (((g * g ^ v ^ Integer.rotateLeft(g, 8) ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * p and q first meet by XOR, but p also sets the left-shift distance in every round, so
     * mixTwoInts(p, q) and mixTwoInts(q, p) can differ.
     */
    public int mixTwoInts(int p, int q) {
        int x = q ^ p ^ seed;
        int h = Integer.bitCount(x) ^ 0x23bec2a1;
        int k = 599704225 + seed ^ 0xa34aabe0;
        int u = h + (x * k - (Integer.bitCount(seed) ^ k));

        for (int i = 0; i < 3; i++) {
            int y = u + k;
            // Java uses only the low five bits of an int shift distance; the explicit & 0x1f keeps
            // it visibly in 0..31.
            int z = (x << (p & 0x1f)) + y * 169;
            x = z + (y - (z >>> (u & 0x1f)));
        }

        // The shift of x is applied before the XOR with k and the rotation. u is subtracted before
        // the final XOR with x.
        return Integer.rotateLeft(x << (x & 0x1f) ^ k, 27) - u ^ x;
    }

    /**
     * Cuts the first 64 characters into consecutive pieces, ending a piece after each character
     * where the mix's low two bits are zero. Joining the pieces gives back those characters, no
     * piece is empty, and an empty or null string gives an empty list.
     */
    public List<String> splitByHashBits(String s) {
        int g = 599704612;
        int h = Integer.bitCount(seed) ^ 0x23bec424;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            int y = (h ^ h) + Integer.rotateLeft(h, seed & 0x1f);
            int z = y + (g + seed + Integer.rotateRight(y, seed & 0x1f));
            Integer.reverseBytes(h);
            Integer.rotateRight(g, g & 0x1f);

            for (int t = 0; t < 4; t++) {
                g ^= z - z - h * g;
            }

            g -= (h | g) ^ h & 0x4b ^ g - c;
            h -= (h ^ c) - g * c;

            cur.append(c);

            // The low two bits of the mix decide each cut, so a piece can be as short as one
            // character.
            if (((Integer.rotateLeft(g, 14) - h ^ z) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail. This is skipped when the last character already ended a piece,
        // so no empty string is added.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out;
    }

    /**
     * Another string hash over at most 64 characters, read last to first, with k mixed into x
     * before the loop. It returns (rotateLeft(g, 30) - h) ^ x.
     */
    public int digestStringAlt(String s, int k) {
        int x = k ^ seed;
        int g = 599704444;
        int h = Integer.bitCount(x) ^ 0x23bec37c;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            for (int t = 0; t < 2; t++) {
                g ^= (x ^ x) - x * h;
                h -= seed + g ^ (Integer.highestOneBit(x) ^ x);
            }

            // The character enters only here, through g, and reaches x on the next lines.
            g += c + g ^ (Integer.reverseBytes(x) ^ g);
            int y = x ^ (Integer.reverse(h) ^ h) + (seed + g);
            x = y + ((h | y) ^ h & 0x347);
        }
        return Integer.rotateLeft(g, 30) - h ^ x;
    }

    /**
     * Returns a new array holding the first 32 values, each multiplied by a factor from 1 to 128
     * and divided by a denominator of at least 1, so no division by zero occurs. Both are
     * positive, so each value keeps its sign, zero stays zero, NaN stays NaN and infinities stay
     * infinite.
     */
    public double[] scaleDoubles(double[] v) {
        int state = seed;
        Integer.bitCount(state);
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        double[] out = new double[n];
        int g = 599703954;

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(v[i]);
            state -= g * g;
            g = g & 0x235 ^ (g | g);

            int x = Integer.rotateLeft(g, g & 0x1f);

            // & 0x7f gives 0..127 and + 1.0 gives 1..128; for example, 5 becomes a factor of 6.
            double num = v[i] * (((Integer.rotateLeft(g, 18) - x ^ state) & 0x7f) + 1.0);
            // Casting to double before Math.abs avoids int overflow, so x = Integer.MIN_VALUE
            // gives 2147483649.0 rather than a negative value.
            double den = Math.abs((double) x) + 1.0;
            out[i] = num / den;
        }
        return out;
    }

    /**
     * Generates min(64, max(0, count)) packed longs, with count folded into x at the start.
     */
    public List<Long> cascadeLongs(int count) {
        int x = seed ^ count;
        int h = 0x23bec4b1 ^ Integer.reverseBytes(x);

        List<Long> list = new ArrayList<Long>();
        int m = Math.min(64, Math.max(0, count));

        for (int i = 0; i < m; i++) {
            int[] parts = new int[2];
            // The shift distance x & 0x1f is 0..31, matching the five bits Java uses for int
            // shifts.
            int y = h << (x & 0x1f);
            parts[0] = (y + h) * 587;
            parts[1] = seed + y;

            for (int t = 0; t < 2; t++) {
                h -= parts[t] + h;
            }

            int shift = i & 0x1f;
            // sel is 0..3, taken from h rotated by the loop index, and picks one of the numbered
            // cases.
            int sel = Integer.rotateRight(h, shift) & 3;

            switch (sel) {
            case 0:
                x += (x + i) * 719 + (x - seed);
                break;
            case 1:
                x ^= x >> shift;
                break;
            case 2:
                y += Integer.rotateRight(y, y & 0x1f);
                break;
            case 3:
                y = y + y + (h ^ i);
                break;
            default:
                h += seed * h;
                break;
            }

            int z = y ^ y - h - ((h | h) ^ h & 0x34d);
            h -= h >>> (h & 0x1f);

            // The high half comes from (rotateLeft(z, 23) + h) ^ x and the low half from z read as
            // unsigned.
            list.add((long) (Integer.rotateLeft(z, 23) + h ^ x) << 32 ^ z & 0xffffffffL);
        }
        return list;
    }

    /**
     * Mixes x, y and seed into finalVal. It then takes the greatest common divisor of two positive
     * longs built from |x|, |y| and low bytes of the mix, and XORs that with the mix.
     */
    public long mixPairLong(int x, int y) {
        int h = x ^ y ^ seed;
        int g = 599703983;
        int k = Integer.bitCount(h) ^ 0x23bec1af;

        for (int i = 0; i < 4; i++) {
            if (Integer.rotateLeft(k, h & 0x1f) == g) {
                g = k - h;
            } else {
                k = (h + i) * 225;
            }
        }

        int p = k + (g >> (h & 0x1f));
        int q = h ^ p;

        int sel = (p + q) * 539 & 3;

        switch (sel) {
        case 0:
            q -= g - x;
            break;
        case 1:
            g = Integer.rotateLeft(p, p & 0x1f);
            break;
        case 2:
            p ^= g + p - (Integer.bitCount(seed) ^ g);
            break;
        default:
            q += (Integer.bitCount(g) ^ g) - (Integer.reverse(g) ^ g);
            break;
        }
        int finalVal = q + (p - x + (g - seed));

        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // 0..255 plus 1 makes both n and d at least 1.
        long n = Math.abs((long) x) + (finalVal & 0xff) + 1L;
        long d = Math.abs((long) y) + (g & 0xff) + 1L;

        // Euclid's algorithm. For n = 12 and d = 8: r = 4, then n = 8, d = 4; then r = 0, n = 4, d
        // = 0, so n ends as gcd 4. Because d starts at 1 or more, the loop always runs and ends.
        for (;;) {
            if (d == 0) {
                break;
            }
            long r = n % d;
            n = d;
            d = r;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // 32 high bits.
        return n ^ (finalVal ^ Integer.rotateLeft(g, 6) ^ p);
    }

    /**
     * String hash over at most the first 64 characters, read last to first and keyed by salt. b is
     * the running accumulator, returned rotated and combined with h and x.
     */
    public int hashWithSalt(String s, int salt) {
        int x = salt ^ seed;
        int b = 599704247;
        int h = Integer.reverseBytes(x) ^ 0x23bec2b7;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            int y = h - ((b ^ c) + (b ^ seed));
            // y * y wraps, so the square can be negative, and this branch is not a plain magnitude
            // check.
            if (y * y <= b) {
                x ^= seed + b;
            } else {
                b = ((y | 1) ^ y & 0x256) - (x ^ x);
            }
            // c & 0x1f makes the rotation distance depend on each character.
            h = y - Integer.rotateLeft(x, c & 0x1f);
            b += Integer.rotateRight(x, b & 0x1f);
        }

        return Integer.rotateLeft(b, 3) - h ^ x;
    }

    /**
     * Up to 64 packed longs, with idx counting down so that the last value uses idx 0.
     */
    public List<Long> sequenceLongs(int count) {
        int x = seed ^ count;
        int g = 599704056;
        int h = Integer.reverse(x) ^ 0x23bec1f8;

        List<Long> out = new ArrayList<Long>();
        int n = Math.min(64, Math.max(0, count));

        for (int i = 0; i < n; i++) {
            int idx = n - 1 - i;

            x = x - (Integer.reverseBytes(g) ^ x) ^ g >> (g & 0x1f);

            for (int t = 0; t < 3; t++) {
                h -= (x | g) ^ x & 0x23f;
            }

            // h += h * idx multiplies h by idx + 1 with wraparound, so when idx is 0, h is
            // unchanged.
            h += h * idx;

            int y = g - (idx + x) * 445;
            if (x >> (y & 0x1f) < h) {
                g = (y + (y << (x & 0x1f) ^ x * x)) * h;
            } else {
                // y - (y - x) equals x under wraparound, so this branch sets g to x.
                g = y - (y - x);
            }

            out.add((long) (Integer.rotateLeft(g, 22) ^ x ^ h) << 32 ^ g & 0xffffffffL);
        }
        return out;
    }

    /**
     * Passes k through BitMixer.scrambleInt on a fresh BitMixer each call, then mixes that result
     * with seed into an int.
     */
    public int mixWithHelper(int k) {
        int mixed = new BitMixer().scrambleInt(k);

        int x = seed ^ mixed;
        // XORing with the same constant twice cancels it, so h equals reverse(x) ^ x.
        int h = Integer.reverse(x) ^ 0x23bec290 ^ (0x23bec290 ^ x);
        int b = (x ^ seed) + (x >>> 16);
        int a = x ^ (x + seed ^ (b ^ b)) ^ ((seed | h) ^ h & 0x240);

        // Runs once, with r = 0, so r adds nothing in the else branch.
        for (int r = 0; r >= 0; r--) {
            if (((b | h) ^ b & 0xcb) > h) {
                a += a * mixed;
            } else {
                a -= b * r + (a - b);
            }
        }

        int w = h + mixed;
        int v = b - a + w * 403 ^ b;

        for (int i = 0; i < 3; i++) {
            if ((v + i) * 509 == i) {
                a ^= h * mixed + w;
            } else {
                v = (v | a) ^ a & 0x1f7;
            }
        }

        return Integer.rotateLeft(v, 28) ^ a ^ h;
    }

    /**
     * Returns one long per input element, up to 32. out[i] is the running total after subtracting
     * the packed mix of elements 0..i, and the subtraction wraps on overflow.
     */
    public long[] cumulativeLongs(int[] v) {
        int state = seed;
        int cur = 0x23bec414 ^ Integer.reverseBytes(state);
        int n = (v == null) ? 0 : Math.min(v.length, 32);

        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int x = v[i];

            int y = cur + (Integer.highestOneBit(state) ^ state);
            int a = (state | y) ^ state & 0x35;

            for (int t = 0; t < 4; t++) {
                y += (state ^ state) - Integer.rotateRight(y, seed & 0x1f);
                a *= state;
            }

            // The element's low five bits set the rotation and shift distance applied to state.
            int shift = x & 0x1f;
            cur = y + (x ^ state ^ Integer.rotateRight(state, shift));
            state ^= Integer.rotateRight(a, a & 0x1f) ^ a << shift;

            if (Integer.rotateRight(a, 0) == a) {
                a = (a ^ Integer.lowestOneBit(cur)) + (a - cur);
            } else {
                cur += cur - a;
            }

            int r = a - state * a;

            // << binds before & and ^, and & before ^, so the low half is r read as unsigned and
            // the high half is the mixed int.
            acc -= r & 0xffffffffL ^ (long) (Integer.rotateLeft(r, 17) + cur ^ state) << 32;

            out[i] = acc;
        }
        return out;
    }

    /**
     * Copies every entry of m into a new LinkedHashMap in m's iteration order. Each key becomes
     * prefix + key + a hex tag from the running mix, and each value becomes a string. A null m
     * gives an empty map, and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int state = seed;
        int g = 599704872;
        int h = Integer.bitCount(state) ^ 0x23bec528;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (m == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into the text "null", so null keys are kept rather
            // than skipped.
            String key = String.valueOf(e.getKey());

            int y = state - (Integer.lowestOneBit(g) ^ state);
            g ^= ((seed | g) ^ g & 0x380) - (h - y);
            state = Integer.highestOneBit(g) ^ g;

            for (int i = 3; i > 0; i--) {
                state += g ^ state;
                h -= (seed ^ h) - (Integer.reverse(state) ^ g);
            }

            for (int i = 0; i < 2; i++) {
                g = g - g * h - ((seed | h) ^ h & 0x1b7);
            }

            // toHexString prints negative tags as eight hex digits (-1 as ffffffff), so the tag is
            // one to eight characters. If two entries build the same key, the later value replaces
            // the earlier one, which keeps its first position.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(g, 26) - h ^ state),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns a new array of the first 32 bytes, each replaced by the low byte of a mix of the
     * running state and that byte. A null input gives an empty array.
     */
    public byte[] xorBytes(byte[] data, int k) {
        int x = k ^ seed;
        int a = 599703976;
        int h = Integer.bitCount(x) ^ 0x23bec1a8;
        int n = (data == null) ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte b = data[i];

            // b is a signed byte, so input values 0x80..0xff enter as -128..-1.
            int y = a ^ ((h | a) ^ h & 0x16f) - (a + b) * 387;

            // Three rounds: t-- > 0 tests 3, 2 and 1, and stops at 0.
            for (int t = 3; t-- > 0;) {
                x = (x ^ (h + y) * 811) - (h + h);
            }

            a = y - (Integer.rotateLeft(x, y & 0x1f) ^ Integer.rotateLeft(y, x & 0x1f));

            int sel = x - x & 3;
            switch (sel) {
            case 0:
                x = (x | h) ^ h & 0x84;
                x += a ^ a;
                break;
            case 1:
                x += a >> (b & 0x1f);
                break;
            case 2:
                x ^= (x + a) * 199 + (b + h) * 539;
                break;
            case 3:
                x ^= (seed | x) ^ x & 0xd2;
                break;
            default:
                h -= (seed + a) * 927;
                break;
            }
            // h - (h - a) equals a, so h takes a's value here.
            h -= h - a;
            // The cast keeps the low eight bits of the int mix.
            out[i] = (byte) (Integer.rotateLeft(a, 30) ^ x ^ h);
        }
        return out;
    }

    /**
     * x and y meet by XOR, but x alone sets the rotation distance for p, so foldPair(x, y) and
     * foldPair(y, x) can differ.
     */
    public int foldPair(int x, int y) {
        int h = y ^ x ^ seed;
        int a = 599704526;
        int b = Integer.reverse(h) ^ 0x23bec3ce;
        int p = b - (Integer.rotateRight(b, x & 0x1f) + (h - h));

        // Four rounds, r = 3 down to 0. reverseBytes(r) moves r into the top byte, so 1 becomes
        // 0x01000000.
        for (int r = 3; r >= 0; r--) {
            if (h >> (seed & 0x1f) > p) {
                h ^= seed ^ p ^ (h ^ a);
            } else {
                a ^= (Integer.reverseBytes(r) ^ h) - (Integer.lowestOneBit(p) ^ a);
            }
        }

        int q = (p + seed) * 641;
        int res = Integer.bitCount(h) ^ a ^ q;
        return res ^ (h ^ Integer.rotateLeft(a + (res + h - (seed + a) * 729), 2));
    }

    /**
     * Mixes one int with seed through a rotation, an offset and three masked subtraction rounds.
     */
    public int mixSingle(int k) {
        int x = k ^ seed;
        Integer.reverseBytes(x);
        int h = Integer.rotateLeft(x, 26) - 2020332380;
        int a = 599704730 + ((0x23bec49a | h) ^ 0x8a)
                - (Integer.rotateRight(h, h & 0x1f) - (h >>> (seed & 0x1f)));
        Integer.rotateLeft(x, x & 0x1f);
        Integer.highestOneBit(h);

        for (int t = 0; t < 3; t++) {
            // & binds before ^, so each round subtracts (h | x) ^ (h & 0x2de).
            x -= (h | x) ^ h & 0x2de;
        }
        // - binds before ^, so the result is x ^ (rotateLeft(a, 24) - h).
        return x ^ Integer.rotateLeft(a, 24) - h;
    }

    /**
     * Emits one printable character per input character, at most 64, in reverse input order. Each
     * character enters through y, and h carries a value into the next step.
     */
    public String mixCharsStride(String s) {
        int h = 0x23bec39e ^ Integer.reverseBytes(seed);
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i += 1) {
            char c = s.charAt(n - 1 - i);
            int y = (seed + c) * 597 + (h >> (seed & 0x1f));
            int z = y ^ ((y | seed) ^ y & 0x301);

            // highestOneBit(c) keeps only c's top set bit; 'a' (97) gives 64. The low two bits of
            // that XOR z choose the case, with 2 and 3 sharing the default.
            int sel = (Integer.highestOneBit(c) ^ z) & 3;
            switch (sel) {
            case 0:
                z += h + c;
                break;
            case 1:
                break;
            default:
                z = seed ^ Integer.bitCount(z);
                break;
            }

            int w = seed >>> (z & 0x1f);
            h = w - ((seed | seed) ^ seed & 0x39f) + seed - (seed + seed) * 363;

            // Same 32..95 character mapping as the other text methods.
            sb.append((char) (((Integer.rotateLeft(z, 5) ^ seed ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Groups the first 32 elements into buckets keyed 0..13. The TreeMap returns keys in ascending
     * order, only buckets that received an element appear, and each list keeps elements in array
     * order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int a = 599704093;
        int h = Integer.reverseBytes(seed) ^ 0x23bec21d;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);

        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int y = h + Integer.rotateRight(seed, h & 0x1f);
            int z = a + (Integer.reverseBytes(seed) ^ a ^ a * seed);

            for (int t = 3; t >= 0; t--) {
                z = seed + y + (y + t) * 747;
            }
            h = y + z;

            a = z - (z ^ v ^ (Integer.lowestOneBit(h) ^ seed));

            // The sign bit is cleared before % 14, so bucketIdx is 0..13.
            int bucketIdx = ((Integer.rotateLeft(a, 31) - h ^ seed) & 0x7fffffff) % 14;

            List<Integer> lst = buckets.get(bucketIdx);
            if (lst == null) {
                lst = new ArrayList<Integer>();
                buckets.put(bucketIdx, lst);
            }
            // Stores v ^ h rather than v, so each list holds elements combined with the state of
            // their step, and h is not returned with them.
            lst.add(v ^ h);
        }
        return buckets;
    }

    /**
     * Returns the largest index among the first 32 whose mixed value equals key, or -1 if none
     * does. key both seeds h and is the comparison target.
     */
    public int findLastIndex(int[] arr, int key) {
        int h = seed ^ key;
        int a = 0x23bec369 ^ Integer.bitCount(h);

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int lastMatch = -1;

        for (int i = 0; i < n; i++) {
            int v = arr[i];

            int y = Integer.highestOneBit(seed) ^ a;
            Integer.bitCount(v);
            Integer.rotateLeft(h, seed & 0x1f);
            for (int t = 0; t < 4; t++) {
                h ^= y - a ^ y >> (seed & 0x1f);
            }
            int z = seed * a ^ y;
            int w = a - (Integer.rotateRight(a, h & 0x1f) ^ (z + z) * 843);
            h = w * seed;
            a = w - ((seed | h) ^ h & 0x2fa);
            // Later matches overwrite lastMatch, so the highest matching index wins.
            if ((Integer.rotateLeft(z, 27) + a ^ h) == key) {
                lastMatch = i;
            }
        }
        return lastMatch;
    }

    /**
     * Same last-match scan shape as findLastIndex with its own mixing: at most 32 elements, and -1
     * when nothing matches.
     */
    public int findIndexSeeded(int[] v, int val) {
        int h = seed ^ val;
        int a = 599704390;
        int g = Integer.reverse(h) ^ 0x23bec346;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        int result = -1;

        for (int i = 0; i < n; i++) {
            int u = v[i];
            // This is ((h + u) * 937) & 3. Since 937 leaves remainder 1 mod 4, it equals (h + u) &
            // 3; for example, h + u = 1 gives 1.
            int mix = (h + u) * 937 & 3;

            switch (mix) {
            case 0:
                h ^= a ^ a;
                break;
            case 1:
                g = Integer.rotateLeft(h, h & 0x1f) - h * a;
                break;
            case 2:
                a = h - h;
                break;
            default:
                h += g;
                break;
            }
            int y = g ^ h * h + (a ^ u) ^ Integer.rotateLeft(a, u & 0x1f);

            a -= y ^ a ^ ((y | seed) ^ y & 0x24f);
            g = y - (h << (seed & 0x1f));

            for (int t = 0; t < 2; t++) {
                h += a * a;
            }
            // Assignment on every match means the last match is returned.
            if ((Integer.rotateLeft(a, 19) ^ h ^ g) == val) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Digests up to 16 rows and up to 16 columns per row into a packed long. Null rows are skipped
     * and leave the state untouched. Within a row, the first 16 cells are read from column cols -
     * 1 down to 0, so a 20-element row reads indices 15..0.
     */
    public long digest2D(int[][] data) {
        int state = seed;
        int a = 599704544;
        int h = Integer.bitCount(state) ^ 0x23bec3e0;
        int rows = (data == null) ? 0 : Math.min(data.length, 16);

        for (int i = 0; i < rows; i++) {
            int[] row = data[i];
            if (row == null) {
                continue;
            }
            int cols = Math.min(row.length, 16);

            for (int j = 0; j < cols; j++) {
                int v = data[i][cols - 1 - j];

                for (int t = 0; t < 4; t++) {
                    int y = state ^ (seed + state) * 189 + Integer.rotateLeft(h, h & 0x1f);
                    state = y - (h - t ^ (y + t) * 983);
                }

                // The cell's low two bits, XORed with a's, choose the update; 2 and 3 share the
                // default.
                int sel = (v ^ a) & 3;
                switch (sel) {
                case 0:
                    a = ((h | h) ^ h & 0x65) - (a - state);
                    break;
                case 1:
                    a += a ^ a;
                    break;
                default:
                    a ^= (Integer.highestOneBit(a) ^ a) + (state >> (h & 0x1f));
                    break;
                }

                int z = state ^ (h + seed ^ (h ^ state)) ^ a * seed;
                state = z - (z * a ^ z - z);
                h = h * state ^ seed * a;
            }
        }
        // The high half comes from (rotateLeft(a, 25) + h) ^ state and the low half from a read as
        // unsigned.
        return (long) (Integer.rotateLeft(a, 25) + h ^ state) << 32 ^ a & 0xffffffffL;
    }

    /**
     * Running-total output like cumulativeLongs. out[i] holds 0 minus the sum of the packed mixes
     * for elements 0..i, wrapping on overflow.
     */
    public long[] cumulativeLongsSeeded(int[] v) {
        int state = seed;
        int a = 599704707;
        int h = Integer.bitCount(state) ^ 0x23bec483;
        int n = (v == null) ? 0 : Math.min(v.length, 32);
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            int val = v[i];

            // Runs exactly once, as the same loop form does in mixLongArray.
            for (int t = 1; t-- > 0;) {
                h ^= a ^ state;
                state = Integer.rotateLeft(state, a & 0x1f) + (h >> (h & 0x1f));
            }
            int y = a - a * h;
            state = state - (y * val - (h + h) * 847) - (h + val) * 821;
            a = y ^ state - val;
            h = (h << (state & 0x1f)) - (state - h);

            for (int t = 0; t < 3; t++) {
                int z = h - (h + val);
                h = z + (Integer.rotateLeft(state, t & 0x1f) + (z + z) * 853);
            }
            // Packs the high half from (rotateLeft(a, 9) ^ state ^ h) and the low half from a read
            // as unsigned, then subtracts.
            acc -= (long) (Integer.rotateLeft(a, 9) ^ state ^ h) << 32 ^ a & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Same cutting scheme as splitByHashBits, returned as an array. A piece ends after a character
     * when bits 1 and 2 of the mix are both zero.
     */
    public String[] splitByMask(String s) {
        int state = seed;
        int a = 599704097;
        int h = Integer.reverseBytes(state) ^ 0x23bec221;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int y = h ^ Integer.rotateLeft(a, c & 0x1f) - (a - c);

            a -= (Integer.lowestOneBit(seed) ^ y) - (a + a);

            // - binds before &, so rotateAmount is (a - state) & 3, and values 2 and 3 share the
            // default.
            int rotateAmount = a - state & 3;
            switch (rotateAmount) {
            case 0:
                a += Integer.rotateRight(state, state & 0x1f);
                break;
            case 1:
                state -= state ^ y;
                break;
            default:
                a += (state ^ y) - state * a;
                break;
            }

            if (Integer.rotateLeft(state, seed & 0x1f) < c) {
                state -= y >>> (seed & 0x1f) ^ (a ^ seed);
                y += Integer.rotateRight(state, seed & 0x1f) - (y - y);
            } else {
                a += y - a - Integer.rotateRight(a, state & 0x1f);
            }

            h = y * state;

            cur.append(c);
            if (((Integer.rotateLeft(a, 11) ^ state ^ h) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        // Passing an array of exactly the list's size lets toArray fill it directly. An empty list
        // gives a zero-length array.
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Folds up to 32 longs into h, each reduced to a five-bit rotation distance m from the XOR of
     * its halves. It then packs h with seed and a constant into a long, with h carried in the high
     * half.
     */
    public long digestPairs(long[] v) {
        int h = Integer.bitCount(seed) ^ 0x23bec22e;
        int n = (v == null) ? 0 : Math.min(v.length, 32);

        for (int i = 0; i < n; i++) {
            int[] comb = new int[2];
            long w = v[i];
            // m is 0..31; for example, 0x0000000500000003L folds to 5 ^ 3 = 6.
            int m = (int) (w ^ (w >>> 32)) & 0x1f;

            int p = h - Integer.rotateLeft(h, m);
            int q = p - (seed + p);

            comb[0] = seed - 599704110;
            comb[1] = Integer.rotateLeft(q, m);
            // Each pass overwrites q from one part, so after the loop q comes from comb[1].
            for (int t = 0; t < 2; t++) {
                int part = comb[t];
                q = (part + seed) * 923 + seed * part;
            }

            h = q + (599704110 * seed - (q - seed)) - -1244027884;
        }
        return (long) (Integer.rotateLeft(599704110, 23) - h ^ seed) << 32 ^ 599704110 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed. The first branch depends on where reverse(seed ^ k) ^ constant
     * falls relative to a fixed bound.
     */
    public int foldInt(int k) {
        int x = seed ^ k;
        int a = 599704000;
        int h = Integer.reverse(x) ^ 0x23bec1c0;
        if (599704001 >= h) {
            a = 599704000 - (x + 599704000 ^ x + h);
        } else {
            h += x ^ 0x23bec1c0;
        }
        int p = a - (seed + a - (h + k));
        int q = h ^ h * p + (p - k);
        int w = p - x * q;
        Integer.reverse(q);
        Integer.highestOneBit(x);

        for (int t = 0; t < 2; t++) {
            q -= w - seed;
        }
        return x + (Integer.highestOneBit(w) ^ q) ^ Integer.rotateLeft((seed + q) * 475, 9) + q;
    }

    /**
     * Cuts at most 64 characters into consecutive non-empty pieces, ending a piece after a
     * character when bit 1 of the mix is zero. A null or empty string gives an empty list.
     */
    public List<String> splitByBits(String s) {
        int state = seed;
        int a = 599703956;
        int h = Integer.reverseBytes(state) ^ 0x23bec194;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);

            // & binds before ^, so ((state | seed) ^ (state & 0x2ec)) is compared with 1.
            if (((state | seed) ^ state & 0x2ec) == 1) {
                h += (a ^ seed) + (h - h);
            } else {
                state += (state | 1) ^ state & 0x309;
            }
            h -= (h | h) ^ h & 0x3b;
            int y = state - (a ^ c);
            // a * a wraps, and c & 0x1f sets the arithmetic shift of y, so each character changes
            // a.
            a = a * a + (y >> (c & 0x1f));
            int z = a + h;
            state = (y ^ (Integer.reverseBytes(seed) ^ y ^ z)) - (seed ^ h);

            cur.append(c);

            if (((Integer.rotateLeft(a, 6) + h ^ state) & 2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }
}
