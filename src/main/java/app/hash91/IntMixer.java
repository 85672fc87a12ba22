/*
 * Turns ints, strings, arrays and string maps into derived values, using fixed constants, the
 * input and the public seed field. Each method starts from seed and keeps a rolling local state
 * (h, k and often state) that is updated once per element. Later elements therefore depend on
 * every earlier one and on their position, and the output is read from that state rather than
 * taken from the input. No method writes seed or salt. Arrays are capped at 32 elements, strings
 * at 64 characters and generated lists at 64 entries. Several methods end with a Euclidean gcd
 * before folding in mixed bits.
 */
package app.hash91;

import app.hash69.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Integer, string and collection mixing routines driven by a seed value.
 */
public final class IntMixer {
    /**
     * Every method reads this value when it is called, so changing it between calls changes every
     * later result. Nothing in this class assigns it after construction.
     */
    public int seed = 326543;
    public final long salt;

    public IntMixer() {
        salt = 424660265L;
    }

    /**
     * Copies each entry into a new insertion-ordered map whose key is pfx, then the original key,
     * then a hex suffix from the rolling state. Values are passed through String.valueOf, so a
     * null value becomes "null". A null map yields an empty map, and a null pfx adds no prefix.
     * The suffix depends on the entry's position, so the same key at another position gets another
     * suffix. If two built keys are equal, the later put replaces the earlier value.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String pfx) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 424660743;
        int k = reversed ^ 0x194fcf07;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (pfx == null) {
            pfx = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            // String.valueOf(Object) maps a null key to "null", so the concatenation below never
            // sees null.
            String key = String.valueOf(e.getKey());
            Integer.rotateLeft(h, k & 0x1f);
            // Two passes feed h through k and seed before t is formed, so k from the previous
            // entry carries into this one.
            for (int j = 0; j < 2; j++) {
                h -= h * k ^ (seed ^ h);
            }
            int t = h ^ (Integer.rotateLeft(h, h & 0x1f) ^ (seed ^ k));
            k += (Integer.reverse(t) ^ k) - (t + k);
            h = t ^ (k + state) * 921 + (state ^ k);
            // toHexString prints the int as unsigned lowercase hex with no leading zeros, so the
            // suffix is 1 to 8 characters, for example -1 gives "ffffffff" and 26 gives "1a".
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(h, 15) + k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Cuts the first 64 characters of s into consecutive chunks, closing a chunk after any
     * character where a mixed value has its two low bits clear. Joining the returned chunks gives
     * back the truncated input. Null or empty input yields an empty array.
     */
    public String[] splitChunks(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 424660996;
        int k = reversed ^ 0x194fd004;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = k + (seed + state) * 821;
            int u = h + t * ch;
            Integer.rotateRight(state, t & 0x1f);
            for (int j = 0; j < 3; j++) {
            }
            k = Integer.rotateLeft(state, state & 0x1f) + Integer.rotateLeft(u, seed & 0x1f);
            // (u | u) ^ u & 0x266 is u with the 0x266 bits cleared, so subtracting it leaves h = u
            // & 0x266, keeping only bits 1, 2, 5, 6 and 9 of u.
            h = u - ((u | u) ^ u & 0x266);
            sb.append(ch);
            // Shift and subtraction bind tighter than XOR, so this tests ((rotateLeft(h, 7) - k) ^
            // state) & 3.
            if (((Integer.rotateLeft(h, 7) - k ^ state) & 3) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Characters after the last boundary would otherwise be lost, and this flush keeps an
        // empty trailing chunk out of the result.
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Produces one derived int per input element (at most 32) and returns those values sorted, not
     * the inputs themselves. Each derived value depends on the element and on all earlier elements
     * through h, k and state. Null input gives an empty array.
     */
    public int[] sortInts(int[] ns, boolean descending) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 424660441;
        int k = reversed ^ 0x194fcdd9;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = ns[i];
            k += h * v;
            int t = state + (k << (seed & 0x1f));
            // lowestOneBit isolates the lowest set bit, so t ^ lowestOneBit(t) is t with that bit
            // cleared (0 stays 0).
            int u = (t ^ Integer.lowestOneBit(t)) + (Integer.bitCount(v) ^ k);
            int w = u - u * k;
            state = w - (h - w - (k + k));
            int round = 3;
            // The do-while runs for round = 3, 2, 1 and then stops, so each element gets exactly
            // three passes.
            do {
                if ((Integer.bitCount(seed) ^ h) != round) {
                    h -= state >>> (k & 0x1f);
                } else {
                    k -= ((k | h) ^ k & 0x34) + (state + state) * 197;
                }
            } while (--round > 0);
            out[i] = Integer.rotateLeft(h, 22) - k ^ state;
        }
        // Insertion sort on at most 32 values. The strict comparison stops at equal values, so
        // they keep their relative order, and the descending flag only flips the comparison.
        for (int i = 1; i < n; i++) {
            int tmp = out[i];
            int j = i - 1;
            while (j >= 0 && (descending ? out[j] < tmp : out[j] > tmp)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = tmp;
        }
        return out;
    }

    /**
     * Mixes one int with seed through a fixed sequence of rotations and shifts and returns the
     * result. There is no branching, so the same a and seed give the same output.
     */
    public int scramble(int a) {
        int b = a ^ seed;
        int bits = Integer.bitCount(b);
        int h = 424660984;
        int c = bits ^ 0x194fcff8;
        // The loop body runs exactly once with i = 1, so the (i - 1) term is 0.
        for (int i = 1; i > 0; i--) {
            b ^= Integer.rotateRight(c, c & 0x1f) + (c - seed);
            h -= b - (i - 1);
        }
        int[] shifts = new int[4];
        int tmp = h ^ c >>> (h & 0x1f);
        shifts[0] = Integer.rotateRight(tmp, seed & 0x1f);
        shifts[1] = tmp >> (tmp & 0x1f);
        shifts[2] = Integer.rotateRight(b, seed & 0x1f);
        shifts[3] = tmp >>> (seed & 0x1f);
        // Only the low five bits of each of the four shift values are used, as the amount by which
        // c is arithmetically shifted before being subtracted.
        for (int i = 0; i < 4; i++) {
            c += (seed ^ b) - (c >> (shifts[i] & 0x1f));
        }
        // Subtraction binds tighter than XOR, so this is (b - (...)) ^ rotateLeft((tmp + b) * 127,
        // 26) ^ c.
        return b - (b - seed + Integer.rotateLeft(b, seed & 0x1f)) ^ Integer.rotateLeft((tmp + b) * 127, 26) ^ c;
    }

    /**
     * Splits the first 64 characters into consecutive pieces, like splitChunks but with another
     * mix, and returns a mutable list. Null or empty input gives an empty list, and joining the
     * pieces gives back the truncated input.
     */
    public List<String> splitWords(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 424660980;
        int k = reversed ^ 0x194fcff4;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            k += h - ch;
            // state - (state + ch) reduces to -ch, even with wraparound, so state is reset from
            // the current character alone. For 'A' (65), state becomes -65.
            state -= state + ch;
            int t = h ^ (h + state ^ (Integer.highestOneBit(state) ^ k));
            int rot = Integer.rotateLeft(t, t & 0x1f);
            // rot & 3 picks one of four updates, so each character changes t, k or state depending
            // on its mixed bits.
            switch (rot & 0x3) {
                case 0 -> t ^= (seed | state) ^ state & 0x10 ^ t - t;
                case 1 -> k ^= seed * k;
                case 2 -> k += (t + state) * 93;
                default -> state += Integer.rotateLeft(t, ch & 0x1f);
            }
            h = (t + t) * 313 ^ (Integer.reverse(k) ^ t);
            sb.append(ch);
            // Masking with 5 tests bits 0 and 2 together, so a piece ends only when both are
            // clear.
            if (((Integer.rotateLeft(h, 19) + k ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Folds two ints and seed into one int, and a comparison on the reversed bits of their XOR
     * picks how h or x is rebuilt. Swapping a and b changes the result, because a is also used on
     * its own.
     */
    public int combine(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverse(x);
        int h = 424660798;
        int k = reversed ^ 0x194fcf3e;
        if (((k | 0x194fcf3e) ^ k & 0x140) >= x) {
            // k ^ k is 0 and x >>> 30 is between 0 and 3, so h becomes the constant minus that
            // top-two-bit value plus (x - a).
            h = 424660798 + ((k ^ k) - (x >>> 30)) + (x - a);
        } else {
            x = 424660538 - (424660798 << (seed & 0x1f));
        }
        int t = k - (x * k - (x + a));
        int u = t >> (t & 0x1f);
        int mix = ((seed | t) ^ t & 0x15d) + (t + h) ^ h;
        // + and - bind tighter than XOR. u - u is 0, so the last term is t + mix + t.
        return u ^ Integer.rotateLeft(mix, 11) ^ t + (u - u + (mix + t));
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * target, or -1 if none does. The compared value comes from the rolling h, k and x. The
     * element itself enters only through the rotation amount in the default branch.
     */
    public int indexOfMatch(int[] ns, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int h = 424660674;
        int k = bits ^ 0x194fcec2;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = ns[i];
            int t = x - (k + k);
            switch ((t ^ seed) & 3) {
                case 0 -> h += h * t - (h + k);
                case 1 -> h -= seed;
                default -> k ^= Integer.rotateRight(k, v & 0x1f);
            }
            x = t - (h + k);
            // Runs twice, for round = 2 and then 1.
            int round = 2;
            do {
                if ((h ^ round) <= h) {
                    x = (Integer.bitCount(h) ^ x) + (x ^ Integer.reverseBytes(seed));
                } else {
                    h += Integer.reverse(k) ^ h;
                }
            } while (--round > 0);
            h -= (seed + h) * 591;
            k = (k + h) * 373;
            // found is overwritten on every match, so a later matching index replaces an earlier
            // one.
            if ((Integer.rotateLeft(h, 8) + k ^ x) == target) {
                found = i;
            }
        }
        return found;
    }

    /**
     * Assigns the first 32 elements, read from last to first, to buckets 0 to 8 and stores each
     * element XORed with k rather than the element itself. TreeMap returns the buckets in
     * ascending key order. Each list holds values in the reversed order they were processed.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] ns) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 424660659;
        int k = bits ^ 0x194fceb3;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = ns[n - 1 - i];
            int t = h - (((state | seed) ^ state & 0x29f) + (state ^ seed));
            k += t;
            h = t - ((t | k) ^ t & 0x336);
            state ^= (k | k) ^ k & 0x280 ^ (state + k) * 319;
            switch (((state | state) ^ state & 0x11d) & 3) {
                case 0 -> h = h + seed + (k - state);
                case 1 -> h ^= (seed | state) ^ state & 0x374 ^ k * v;
                default -> state += (h | v) ^ h & 0x36f;
            }
            // Masking with 0x7fffffff clears the sign bit, so % 9 gives 0 to 8. A masked value of
            // 20 goes to bucket 2.
            int bucket = ((Integer.rotateLeft(h, 31) ^ state ^ k) & 0x7fffffff) % 9;
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ k);
        }
        return map;
    }

    /**
     * Counts words by a key of the trimmed word plus a hex suffix of 0 to 1f from the rolling
     * state. The same word can count under different keys at different positions. A null word is
     * treated as an empty string with hash 0. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 424660717;
        int k = bits ^ 0x194fceed;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int t = state - ((state + hash) * 855 + (h - state));
            state = t ^ k * t;
            // Both terms are XORed into h in turn by the loop below.
            int[] terms = {seed ^ k, (k | hash) ^ k & 0xe7};
            for (int j = 0; j < 2; j++) {
                h ^= k - terms[j];
            }
            k = state + h ^ h >>> (seed & 0x1f);
            h -= hash * state;
            // For " ab " with a suffix value of 26 the key is "ab1a". A suffix of 0 prints as "0".
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 26) + k ^ state) & 0x1f);
            // getOrDefault starts a new key at 0, so a repeated key is incremented rather than
            // reset.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, up to 32. A null input gives length 0, so in[i] is never
     * read. Each input byte matters only through its low five bits, which set the rotation of x.
     */
    public byte[] mixBytes(byte[] in, int a) {
        int x = a ^ seed;
        int bits = Integer.bitCount(x);
        int h = 424661037;
        int k = bits ^ 0x194fd02d;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // This reads h - (rotateLeft(x, in[i] & 0x1f) ^ (k + k)), because addition binds
            // tighter than XOR.
            int t = h - (Integer.rotateLeft(x, in[i] & 0x1f) ^ k + k);
            int u = k * t;
            if (u == k) {
                h = t - u;
            } else {
                h = k << (t & 0x1f);
            }
            k += Integer.rotateLeft(x, seed & 0x1f) - ((h | x) ^ h & 0x212);
            x = (x + h) * 711;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(h, 9) - k ^ x);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters of s with a and seed into one int. A null s is hashed like
     * the empty string.
     */
    public int hashString(String s, int a) {
        int x = a ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 424661248;
        int k = reversed ^ 0x194fd100;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = x - (k + ch);
            int u = t | h;
            k -= t & 0x36a ^ u;
            x = t & 0x172 ^ u;
            // Four passes per character rotate k by the character's low five bits and shift x by
            // k's low five bits.
            for (int j = 0; j < 4; j++) {
                k = Integer.rotateLeft(k, ch & 0x1f) + (Integer.highestOneBit(x) ^ h);
                x += (h | h) ^ h & 0x3ad ^ x << (k & 0x1f);
            }
            // h - (h - x) is x, so h ends each character equal to x. For non-empty input the final
            // rotateLeft(h, 16) ^ x therefore comes from x alone.
            h -= h - x;
        }
        return Integer.rotateLeft(h, 16) ^ x ^ k;
    }

    /**
     * Mixes two ints with seed in a fixed, branch-free sequence, with a's low five bits setting
     * the shifts.
     */
    public int mixPair(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.bitCount(h);
        int diff = h - seed;
        int shift = a & 0x1f;
        // This reads (h << shift) ^ (diff - (424660337 >>> shift)).
        int mixed = h << shift ^ diff - (424660337 >>> shift);
        int round = 2;
        int sum;
        // Two passes. (h & 0x221) ^ h clears bits 0, 5 and 9 of h, for example 0x2FF becomes
        // 0x0DE, and the second pass leaves h unchanged. So sum ends as the cleared h plus mixed.
        do {
            sum = h + mixed;
            h = h & 0x221 ^ (h | h);
        } while (--round > 0);
        return Integer.rotateLeft(mixed + (sum + seed) * 235, 30) + (sum + (seed + sum) * 123) ^ h;
    }

    /**
     * Assigns the first 32 elements to buckets 0 to 3 and stores each element XORed with h.
     * LinkedHashMap keeps the buckets in the order they first appear. The element's low five bits
     * are read as a shift, and the bucket comes from state and h.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] ns) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x194fce8b;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = ns[i];
            int shift = v & 0x1f;
            Integer.rotateRight(h, shift);
            Integer.rotateLeft(state, shift);
            for (int j = 0; j < 3; j++) {
                state ^= seed * state;
            }
            int t = state + (424660619 - seed ^ ((state | h) ^ state & 0xe6));
            state = t + (((t | h) ^ t & 0xd6) + (h + t));
            h ^= state;
            // The rotated constant is the same for every element, so the bucket varies only with
            // state ^ h.
            int bucket = ((Integer.rotateLeft(424660619, 2) ^ state ^ h) & 0x7fffffff) % 4;
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ h);
        }
        return map;
    }

    /**
     * Produces one byte per input byte, up to 32, and a null input gives an empty array. Unlike
     * mixBytes, the whole input byte enters the mix, sign-extended to int, so byte -1 contributes
     * -1, not 255.
     */
    public byte[] scrambleBytes(byte[] in, int a) {
        int x = a ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 424660774;
        int k = reversed ^ 0x194fcf26;
        byte[] out = new byte[in == null ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = in[i];
            // Four rounds stir h using k and x before the input byte is applied.
            for (int j = 0; j < 4; j++) h ^= k - h - (x ^ h);
            int t = h ^ k + x - k * x;
            h = t - (x ^ t ^ (k ^ b));
            for (int j = 0; j < 2; j++) h -= Integer.rotateRight(h, h & 0x1f) ^ k - b;
            // x becomes h rotated by h's own low five bits and carries into the next byte.
            x = Integer.rotateLeft(h, h & 0x1f);
            out[i] = (byte) (Integer.rotateLeft(h, 12) ^ x ^ k);
        }
        return out;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by |k|
     * + 1, where k comes from the rolling state. Because the denominator is at least 1 there is no
     * division by zero. NaN stays NaN, infinities stay infinite and zero stays zero.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 424660709;
        int k = reversed ^ 0x194fcee5;
        int n = xs == null ? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Casting the long bit pattern to int keeps only its low 32 bits, which for many
            // doubles are mostly the low mantissa bits.
            int v = (int) Double.doubleToLongBits(xs[i]);
            int t = state ^ ((seed | state) ^ state & 0x2a9) + (k - v);
            for (int j = 0; j < 4; j++) {
                if ((h ^ k) < t) {
                    k += (h | t) ^ h & 0x9d ^ h + h;
                } else {
                    h = (seed ^ k) + (h ^ Integer.bitCount(h));
                }
            }
            state = h >> (v & 0x1f);
            k -= v ^ h;
            // The & 0x7f mask gives 0 to 127, and adding 1.0 makes the scale 1 to 128.
            double scale = ((Integer.rotateLeft(h, 31) - k ^ state) & 0x7f) + 1.0;
            // k is converted to double before Math.abs, so k = Integer.MIN_VALUE gives 2147483648
            // rather than a negative int.
            out[i] = xs[i] * scale / (Math.abs((double) k) + 1.0);
        }
        return out;
    }

    /**
     * Takes the gcd of |a| and |b|, each raised by a mixed low byte plus one, and XORs in a
     * further mixed int.
     */
    public long gcdLong(int a, int b) {
        int x = a ^ b ^ seed;
        int bits = Integer.bitCount(x);
        int h = 424660335;
        int k = bits ^ 0x194fcd6f;
        if (x - 424660335 >= k) {
            h = (0x194fcd6f ^ ((k | 0x194fcd6f) ^ k & 0x1cd) - (x ^ 0x194fcd6f) | k) ^ k & 0xf2;
        } else {
            k = (k ^ a) - Integer.rotateRight(x, k & 0x1f);
        }
        int t = h + k * a;
        int u = (k + x) * 389 ^ x - t;
        int w = u - (u >> (t & 0x1f) ^ Integer.rotateLeft(x, u & 0x1f));
        // Using long keeps Math.abs of Integer.MIN_VALUE positive, at 2147483648, and the + 1
        // makes both operands at least 1, so the loop never divides by zero.
        long d2 = Math.abs((long) a) + (x & 0xff) + 1L;
        long e2 = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm: for 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), leaving d2 =
        // 6.
        while (e2 != 0L) {
            long tmp = d2 % e2;
            d2 = e2;
            e2 = tmp;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix flips all
        // 32 high bits of the gcd.
        return d2 ^ (x ^ Integer.rotateLeft(t, 19) - w);
    }

    /**
     * Mixes one int with seed, and e is computed from seed and constants only, independent of a.
     */
    public int mixSingle(int a) {
        int h = a ^ seed;
        int k = Integer.reverse(h) ^ 0x194fcdcc;
        int base = 1273981284 - Integer.rotateLeft(424660428, 12);
        int e = base - (seed ^ base);
        // Two rounds feed seed * k into h and then fold h back into k.
        for (int i = 0; i < 2; i++) {
            h += seed * k;
            k ^= ((k | k) ^ k & 0x3d0) - (h + k);
        }
        int t = k + (k - h);
        int f = (t ^ (Integer.highestOneBit(t) ^ h ^ (h ^ h))) >> (e & 0x1f);
        // Subtraction binds tighter than XOR, so this is h ^ (rotateLeft(e, 16) - f).
        return h ^ Integer.rotateLeft(e, 16) - f;
    }

    /**
     * Same contract as prefixKeys: a null map gives an empty map, a null pfx adds no prefix, and
     * values go through String.valueOf. The hex suffix comes from a different mix, so the keys
     * differ from prefixKeys for the same input.
     */
    public Map<String, String> tagKeys(Map<String, String> map, String pfx) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 424660611;
        int k = reversed ^ 0x194fce83;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (pfx == null) {
            pfx = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            k -= k * h + (state << (h & 0x1f));
            h = h - h * state + (state * state ^ Integer.rotateRight(k, seed & 0x1f));
            Integer.rotateRight(k, seed & 0x1f);
            // Four rounds subtract a term built from h's bit count, state and k, so each key's
            // suffix depends on every earlier entry.
            for (int j = 0; j < 4; j++) {
                k -= (Integer.bitCount(h) ^ state) + (seed + k) * 21;
            }
            out.put(pfx + key + Integer.toHexString(Integer.rotateLeft(h, 11) ^ state ^ k), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes one int with seed through three intermediate codes and a final rotation whose amount
     * comes from h and seed.
     */
    public int mixTriple(int a) {
        int[] codes = new int[3];
        int h = seed ^ a;
        int k = Integer.reverse(h) ^ 0x194fd0e0;
        codes[0] = (seed + h) * 437;
        codes[1] = (a | k) ^ k & 0x38f;
        codes[2] = 424661216 * k;
        // Only the lowest set bit of each code contributes, so a code of 0 adds only h to its
        // term.
        for (int i = 0; i < 3; i++) {
            k += (Integer.lowestOneBit(codes[i]) ^ h) - (seed ^ k);
        }
        int shift = h - ((seed | h) ^ h & 0x361 ^ 0x194fd0e0);
        int t = k + k * k;
        return Integer.rotateRight(t, shift & 0x1f) ^ Integer.rotateLeft(424661216, 1) - (t - 1474148800);
    }

    /**
     * Returns running totals: out[i] is the wrapped sum of the 64-bit values made for elements 0
     * to i. A null or empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] ns) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 424660986;
        int k = bits ^ 0x194fcffa;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ns[i];
            int t = state + state - (k ^ state);
            // This is (state - v) & 3, so the element chooses among four updates of state or t.
            switch (state - v & 3) {
                case 0 -> state ^= (h | state) ^ h & 0x1f1;
                case 1 -> t ^= seed * t;
                case 2 -> t -= Integer.rotateRight(h, state & 0x1f) - state * state;
                default -> t -= h ^ state ^ h - state;
            }
            int u = (Integer.reverse(h) ^ t) - (Integer.lowestOneBit(h) ^ h);
            k = u ^ (Integer.reverse(u) ^ state) + (u + h);
            h -= seed * h;
            // The mixed int is sign-extended and shifted into the high half. h & 0xffffffffL
            // widens h without sign extension, so it fills the low half. The sum wraps on
            // overflow.
            acc += (long) (Integer.rotateLeft(h, 9) ^ state ^ k) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes one int with seed through two data-dependent choices, a comparison and then a switch,
     * and returns a fold of h, t and w.
     */
    public int mixInt(int x) {
        int y = seed ^ x;
        int reversed = Integer.reverse(y);
        int k = reversed ^ 0x194fcf63;
        int t = y - ((0x194fcf63 | x) ^ 2 ^ (k ^ y));
        int h = 424660835 + reversed;
        int u = k + ((Integer.bitCount(h) ^ h) - ((seed | h) ^ h & 0x396));
        // The test holds when the bits that the OR with h adds, XORed with t's 0x31f bits, give
        // back t. It picks whether t and u or h are changed.
        if (((t | h) ^ t & 0x31f) == t) {
            t += Integer.reverseBytes(u) ^ h;
            u -= t;
        } else {
            h ^= u - x;
        }
        int w = u - ((Integer.bitCount(t) ^ t) - (u ^ u));
        // This is (t << (h & 0x1f)) & 3, so any shift of 2 or more clears both low bits. A shift
        // of 5 therefore always takes case 0.
        switch (t << (h & 0x1f) & 3) {
            case 0 -> w = h ^ x;
            case 1 -> h = (h >> (w & 0x1f)) - (h + t);
            case 2 -> h ^= seed * w ^ (w + w) * 957;
            default -> t = (t + seed) * 819 + (h >>> (seed & 0x1f));
        }
        return Integer.rotateLeft(h, 26) ^ t ^ w;
    }

    /**
     * Counts trimmed words under keys with a hex suffix from 0 to 1f, like countStrings but with
     * another mix. The word's hash is read only in the default branch. A null word counts under
     * the bare suffix.
     */
    public Map<String, Integer> countKeys(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 424661100;
        int k = bits ^ 0x194fd06c;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            int hash = word == null ? 0 : word.hashCode();
            int t = state ^ (Integer.rotateLeft(k, k & 0x1f) ^ h << (state & 0x1f));
            switch (((t | t) ^ t & 0x116) & 3) {
                case 0 -> h += t - t ^ k - t;
                case 1 -> k -= k << (t & 0x1f);
                case 2 -> k += k * h - (t - t);
                default -> k ^= (Integer.bitCount(hash) ^ t) - (Integer.reverse(seed) ^ h);
            }
            int u = t ^ h + k;
            // Three rounds add k-based terms to u, and state is then rebuilt from u.
            for (int j = 0; j < 3; j++) {
                u = u + (Integer.lowestOneBit(u) ^ k) + ((k + k) * 505 - (Integer.lowestOneBit(h) ^ h));
            }
            state = u - seed * k;
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 7) + k ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, count)) longs, so a negative count gives an empty list. The starting
     * state depends only on seed and the bit count of seed ^ count. Two counts with the same bit
     * count therefore give the same values over their shared length.
     */
    public List<Long> generateLongs(int count) {
        int bits = Integer.bitCount(seed ^ count);
        int h = 424660839;
        int k = bits ^ 0x194fcf67;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int t = h * k + (seed + k);
            for (int j = 0; j < 3; j++) {
                // h + k is compared with the small j, so this branch depends mostly on the sign of
                // the sum.
                if (h + k < j) {
                    t += seed * h;
                } else {
                    k -= (Integer.highestOneBit(h) ^ k) - (k ^ j);
                }
            }
            h = (h ^ t - k) + (k + k + (k << (seed & 0x1f)));
            // The high 32 bits are t ^ (rotateLeft(h, 8) + k), and the low 32 bits are h read as
            // unsigned.
            out.add((long) (t ^ Integer.rotateLeft(h, 8) + k) << 32 ^ h & 0xffffffffL);
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in reverse order with a and seed. Characters past index 63
     * are ignored, not the early ones.
     */
    public int hashReversed(String s, int a) {
        int x = a ^ seed;
        int bits = Integer.bitCount(x);
        int h = 424661185;
        int k = bits ^ 0x194fd0c1;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = x ^ Integer.rotateLeft(x, x & 0x1f) - ((k | k) ^ k & 0x3c0);
            h += (h ^ ch) + h * seed;
            Integer.reverseBytes(seed);
            int u = k | t;
            for (int j = 0; j < 3; j++) {
                h += t & 0x21e ^ u;
            }
            // Integer.reverse moves the 16 bits of the char into bits 16 to 31 before they are
            // XORed with t.
            x = t ^ Integer.reverse(ch);
        }
        return Integer.rotateLeft(h, 31) - k ^ x;
    }

    /**
     * Assigns the first 32 elements to buckets 0 to 12 in a TreeMap, so keys come out ascending.
     * Each element is stored XORed with k.
     */
    public Map<Integer, List<Integer>> bucketTreeMod13(int[] ns) {
        int reversed = Integer.reverse(seed);
        int h = 424660952;
        int k = reversed ^ 0x194fcfd8;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = ns[i];
            for (int j = 0; j < 4; j++) {
                // The signed comparison can be true only for non-negative h and a nonzero shift.
                // When it holds, h is XORed with the byte-reversed k, and two such XORs cancel
                // out.
                if (h >>> (seed & 0x1f) < h) {
                    h ^= Integer.reverseBytes(k);
                }
            }
            int t = k >> (h & 0x1f);
            int u = t ^ k * t;
            int masked = u & 0x289 ^ (u | u);
            for (int j = 0; j < 2; j++) {
                k -= h - seed;
            }
            h -= k + masked - (Integer.highestOneBit(v) ^ h);
            // The sign bit is masked off before % 13, so bucket keys fall between 0 and 12.
            int bucket = ((masked ^ Integer.rotateLeft(h, 23) - k) & 0x7fffffff) % 13;
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ k);
        }
        return map;
    }

    /**
     * Spreads weights over three counters, one step per character for up to 64 characters. Each
     * step adds 1 to 4, from k & 3 plus 1, to one counter. The character values do not enter the
     * mix, so the counts depend on seed and the number of characters processed. The counter total
     * is between len and 4 * len.
     */
    public int[] tallyBuckets(String s) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 424660827;
        int k = reversed ^ 0x194fcf5b;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            s.charAt(i);
            int t = k - ((state ^ seed) + (state ^ state));
            switch (((h | seed) ^ h & 0x9f) & 3) {
                case 0 -> h ^= (t ^ t) + (t ^ state);
                case 1 -> state -= h - seed;
                case 2 -> state ^= state + h;
                case 3 -> state -= t >>> (seed & 0x1f);
                default -> t -= (h << (seed & 0x1f)) - Integer.rotateLeft(state, h & 0x1f);
            }
            for (int j = 0; j < 2; j++) {
                // h += h doubles h, so the two passes multiply it by 4 with wraparound.
                h += h;
                state -= Integer.rotateLeft(state, state & 0x1f) - (Integer.reverse(h) ^ t);
            }
            k = t + (t - state ^ state << (h & 0x1f));
            state = (state + seed * state - k ^ Integer.lowestOneBit(k)) + ((h | k) ^ h & 0x19c);
            // The bucket index is the masked value mod 3, between 0 and 2, and the weight uses k's
            // two low bits.
            buckets[((Integer.rotateLeft(h, 30) + k ^ state) & 0x7fffffff) % 3] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Assigns the first 32 elements, from last to first, to buckets 0 to 13 in first-seen order,
     * storing each element XORed with k.
     */
    public Map<Integer, List<Integer>> bucketListMod14(int[] ns) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 424660426;
        int k = reversed ^ 0x194fcdca;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = ns[n - 1 - i];
            int round = 2;
            do {
                if (state - seed == k) {
                    k += state + h ^ k - v;
                } else {
                    h ^= (state | round) ^ state & 0x1a8;
                }
            } while (--round > 0);
            // k is reset from state and seed for every element, so its value entering the next
            // element's loop comes from here.
            k = state + seed;
            if (k + v != state) {
                int t = h - (state + h);
                h = (t | t) ^ t & 0x176;
            } else {
                h += (h >>> (seed & 0x1f)) + (k - state);
            }
            state = k >> (v & 0x1f) ^ (h << (h & 0x1f) ^ ((k | h) ^ k & 0x132));
            // The masked value % 14 keeps bucket keys between 0 and 13.
            int bucket = ((Integer.rotateLeft(h, 27) + k ^ state) & 0x7fffffff) % 14;
            map.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ k);
        }
        return map;
    }

    /**
     * Encodes each of the first 64 characters as one character from space (32) to underscore (95),
     * so the output length is min(length, 64). Each output character depends on all earlier ones
     * through h, k and state.
     */
    public String encodeChars(String s) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int h = 424660826;
        int k = reversed ^ 0x194fcf5a;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = h - (((k | h) ^ k & 0x235) + (seed ^ h));
            int u = k - ((Integer.reverse(state) ^ state) - k * ch);
            // The multiplied t may wrap before the comparison, so either branch can follow for any
            // character.
            if ((t + t) * 797 <= state) {
                int rotated = t ^ Integer.rotateLeft(state, state & 0x1f);
                h = (rotated + seed) * 447 ^ ((rotated | ch) ^ rotated & 0x32f);
            } else {
                h = t - (t + ch) * 105;
            }
            int w = state ^ (u ^ ch) + (ch + state);
            k = u - (w ^ w);
            state = (w + h) * 127;
            int code = (Integer.rotateLeft(h, 18) + k ^ state) & 0x3f;
            // code is between 0 and 63, so adding 32 always gives printable ASCII.
            sb.append((char) (code + 32));
        }
        return sb.toString();
    }

    /**
     * Like gcdLong: takes the gcd of |a| and |b|, each raised by a mixed low byte plus one, and
     * XORs in a mixed int.
     */
    public long mixLong(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverse(h) ^ 0x194fcee4;
        int e = 0x194fcee4 ^ (424660708 - k ^ h - seed);
        e = e - (e - h ^ ((seed | k) ^ k & 0x3bc));
        for (int i = 0; i < 3; i++) {
            h ^= Integer.rotateLeft(e, h & 0x1f);
        }
        int sum = h + (seed + e - (e - k));
        int low = e ^ a;
        int diff = sum - (low + low);
        // step counts down 2, 1, 0. The branch compares seed + diff with step, so it mostly
        // follows the sign of that sum.
        for (int step = 2; step >= 0; step--) {
            if (seed + diff < step) {
                k ^= (k + e) * 55 - (diff << (diff & 0x1f));
            } else {
                diff -= (e << (e & 0x1f)) + (e + step) * 481;
            }
        }
        int mixed = e - seed ^ k >>> (e & 0x1f);
        // Widening to long before Math.abs and adding at least 1 keeps both operands positive,
        // which gives a gcd of at least 1.
        long ga = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long gb = Math.abs((long) b) + (e & 0xff) + 1L;
        while (gb != 0L) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (mixed ^ Integer.rotateLeft(e, 22) + k);
    }

    /**
     * Reads the first 64 characters from last to first and emits one character in the range 32 to
     * 95 for each, so the output is in reverse order.
     */
    public String mapChars(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 424661252;
        int k = bits ^ 0x194fd104;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            // Three rounds move h by the character and state, then move k by h and state.
            for (int j = 0; j < 3; j++) {
                h -= state + ch + (k - state);
                k += (h + state) * 953;
            }
            int shift = k & 0x1f;
            int t = h - ((ch + k) * 225 - ((k | k) ^ k & 0x1ce)) + (k << shift);
            state = Integer.rotateLeft(k, shift);
            k -= t - state ^ state * seed;
            h = t + (k ^ seed);
            for (int j = 0; j < 4; j++) {
                k ^= (state >>> (h & 0x1f)) + (state << (seed & 0x1f));
            }
            int val = (Integer.rotateLeft(h, 4) - k ^ state) & 0x3f;
            sb.append((char) (val + 32));
        }
        return sb.toString();
    }

    /**
     * Produces one derived int per input element (at most 32) and returns them sorted by selection
     * sort. The flag picks descending or ascending.
     */
    public int[] sortWith(int[] ns, boolean descending) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 424660487;
        int k = bits ^ 0x194fce07;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = ns[i];
            int t = k & 0x2de ^ (k | v);
            int u = (h << (v & 0x1f)) + (t - v ^ (Integer.reverse(v) ^ state));
            int w = t ^ (u ^ u ^ Integer.rotateRight(t, seed & 0x1f));
            // Only this line changes state, toggling the highest set bit of seed on each element.
            // state alternates between two values, and stays 0 when seed is 0.
            state ^= Integer.highestOneBit(seed);
            h = u + (w * w + (state ^ w));
            // The special branch is taken only when h is exactly seed + 9.
            if (h - seed == 9) {
                k = w + ((w | state) ^ w & 0x3d8);
            } else {
                int rot = Integer.rotateRight(state, seed & 0x1f);
                k = Integer.rotateLeft(h, w & 0x1f) ^ rot;
            }
            out[i] = Integer.rotateLeft(h, 10) + k ^ state;
        }
        // Selection sort finds the extreme remaining value with a strict comparison and swaps it
        // into place.
        for (int i = 0; i < n; i++) {
            int idx = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) idx = j;
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with a and seed into one int, and a null s is hashed like the
     * empty string.
     */
    public int hashChars(String s, int a) {
        int x = a ^ seed;
        int reversed = Integer.reverseBytes(x);
        int h = 424660528;
        int k = reversed ^ 0x194fce30;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // step runs 3, 2, 1, 0. bitCount(step) is 2, 1, 1, 0, so each round XORs k with a
            // slightly different x term.
            for (int step = 3; step >= 0; step--) {
                h -= x - ch - Integer.rotateLeft(h, k & 0x1f);
                k ^= (x ^ step) + (Integer.bitCount(step) ^ x);
            }
            int t = h * ch ^ x >>> (ch & 0x1f);
            int u = k - ((k | t) ^ k & 0x2b2 ^ (t + k) * 53);
            h = t - (ch + u) * 57;
            int w = u ^ seed + h;
            for (int j = 0; j < 2; j++) {
                x -= (x ^ h) - (h >>> (x & 0x1f));
            }
            k = Integer.rotateLeft(w, x & 0x1f) + (w + h) * 461;
        }
        return Integer.rotateLeft(h, 15) + k ^ x;
    }

    /**
     * Like cumulativeLongs, but each 64-bit value is subtracted, so out[i] is the wrapped negative
     * running total through element i.
     */
    public long[] cumulativeNegLongs(int[] ns) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int h = 424661150;
        int k = reversed ^ 0x194fd09e;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = ns[i];
            k += (seed | h) ^ h & 0x3e1;
            int square = state * state;
            h += square;
            // In the else branch h -= square undoes the h += square above, so h goes back to its
            // previous value.
            if ((Integer.lowestOneBit(k) ^ h) >= 27) {
                k += k << (k & 0x1f);
            } else {
                h -= square;
            }
            int t = state - Integer.rotateLeft(k, h & 0x1f);
            int masked = (seed | h) ^ h & 0x21f;
            state = t - (Integer.rotateRight(h, v & 0x1f) ^ masked);
            int shift = state & 0x1f;
            // This is (state << shift) & 3 with shift = state & 0x1f, so any shift of 2 or more
            // clears both low bits and takes case 0.
            switch (state << shift & 3) {
                case 0 -> h += h << shift ^ h + k;
                case 1 -> state += Integer.rotateRight(h, seed & 0x1f) - (k - k);
                default -> k = (k ^ Integer.reverse(seed)) + seed * h;
            }
            // The high half is the mixed int, and the low half is h as unsigned via the
            // 0xffffffffL mask.
            acc -= (long) (Integer.rotateLeft(h, 1) - k ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Spreads weights of 1 to 4 over eleven counters, one step per character for up to 64
     * characters. A character changes state only when (h ^ state) equals 21.
     */
    public int[] tallyMod11(String s) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 424660611;
        int k = bits ^ 0x194fce83;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        int[] buckets = new int[11];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // (state & 0x78) ^ state clears bits 3 to 6 of state, and the result is then XORed
            // with seed ^ k.
            state = state & 0x78 ^ (state | state) ^ (seed ^ k);
            for (int j = 0; j < 2; j++) {
                if ((h ^ state) == 21) {
                    state += k ^ ch;
                } else {
                    state ^= seed * k;
                }
            }
            // h - (h - seed - 0) is seed, so h is reset to seed after every character.
            h -= h - seed - (k - k);
            int t = k ^ h * state;
            k = t + (t + h) - ((h + h) * 935 - ((h | state) ^ h & 0x309));
            buckets[((Integer.rotateLeft(h, 2) ^ state ^ k) & 0x7fffffff) % 11] += (k & 3) + 1;
        }
        return buckets;
    }

    /**
     * Like gcdLong and mixLong: takes the gcd of |a| and |b|, each raised by a mixed low byte plus
     * one, and XORs in a fold of mixed, h and k.
     */
    public long foldLong(int a, int b) {
        int[] terms = new int[4];
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        // Built from x, its bit-reversal, a and seed, so k differs whenever the XOR of the inputs
        // does.
        int k = (reversed ^ 0x194fcfe0) + ((x + a) * 375 + reversed) + (x - seed + (x - seed))
                - (x + seed + (x ^ 0x194fcfe0));
        int h = 424660960 + (k - seed);
        terms[0] = Integer.rotateLeft(x, x & 0x1f);
        terms[1] = x * seed;
        int shift = a & 0x1f;
        terms[2] = h >>> shift;
        terms[3] = k - seed;
        // x - (terms[i] + x) is -terms[i], so each pass leaves x = -terms[i], and after the loop x
        // equals seed - k.
        for (int i = 0; i < 4; i++) {
            x -= terms[i] + x;
        }
        switch (k * k & 3) {
            case 0 -> x -= seed + k ^ (x ^ h);
            case 1 -> h -= h ^ k;
            case 2 -> h = k * a;
            default -> k ^= x >>> shift;
        }
        int mixed = x + ((k | x) ^ k & 0x353);
        long ga = Math.abs((long) a) + (mixed & 0xff) + 1L;
        long gb = Math.abs((long) b) + (h & 0xff) + 1L;
        // Euclid's algorithm on two positive longs. The loop ends when gb reaches 0, leaving the
        // gcd in ga.
        while (gb != 0L) {
            long tmp = ga % gb;
            ga = gb;
            gb = tmp;
        }
        return ga ^ (mixed ^ Integer.rotateLeft(h, 13) + k);
    }

    /**
     * Counts trimmed words under keys with a hex suffix from 0 to 1f. The suffix comes from a
     * rolling state, so repeats of one word may be split across keys. A null word counts under the
     * bare suffix.
     */
    public Map<String, Integer> tallyWords(String[] words) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 424661239;
        int k = bits ^ 0x194fd0f7;
        int n = words == null ? 0 : Math.min(words.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String word = words[i];
            if (word != null) {
                word.hashCode();
            }
            int t = k ^ (k << (seed & 0x1f)) - state * h;
            int u = t - (state + t);
            for (int j = 0; j < 4; j++) {
                // Each of the four rounds picks one of two increments for h, based on whether the
                // rotated state is at least 18 as a signed int.
                h += Integer.rotateRight(state, seed & 0x1f) >= 18 ? h + state : (state + u) * 183;
            }
            k = u - ((Integer.lowestOneBit(seed) ^ u) + (state + state));
            state = (state ^ h + h) - h + ((k | k) ^ k & 0x1ed);
            String key = (word == null ? "" : word.trim()) + Integer.toHexString((Integer.rotateLeft(h, 15) - k ^ state) & 0x1f);
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Mixes one int with seed through a single round, then a branch on (folded + code) & 3 that
     * adjusts code or base.
     */
    public int mixSelf(int a) {
        int h = seed ^ a;
        int k = Integer.reverseBytes(h) ^ 0x194fcf21;
        for (int i = 1; i > 0; i--) {
            h = Integer.rotateLeft(424660769, h & 0x1f) + (424660769 - k);
            k -= (seed ^ h) + k * 424660769;
        }
        int e = k + (h ^ 0x194fcf21 ^ k - seed);
        int base = h + (a ^ 0x194fcf21);
        int code = (e ^ 0x194fcf21) + (e - base);
        int folded = Integer.highestOneBit(424660769) ^ code ^ Integer.rotateLeft(code, code & 0x1f);
        // Addition binds tighter than &, so branch is (folded + code) & 3, between 0 and 3.
        int branch = folded + code & 3;
        if (branch != 0) {
            // For branch 1 code loses code ^ base. For 2 and 3 it loses base with bits 0x367
            // cleared, since (base | base) ^ base & 0x367 reduces to that.
            code -= branch != 1 ? (base | base) ^ base & 0x367 : code ^ base;
        } else {
            // base - base is 0, so this XORs base with code - seed.
            base ^= base - base + (code - seed);
        }
        return base ^ Integer.rotateLeft(folded, 16) - code;
    }

    /**
     * Hashes the value with a new MixHasher on each call, then mixes that hash with seed through
     * two comparisons that decide how k, h and x change.
     */
    public int mixWithHasher(int value) {
        int hashed = new MixHasher().hashInt(value);
        int x = seed ^ hashed;
        int reversed = Integer.reverseBytes(x);
        int h = 424660796;
        int k = reversed ^ 0x194fcf3c;
        if (k * hashed >= 424660796) {
            int t = k + ((k << (hashed & 0x1f)) - (x + 424660796));
            k = t - (Integer.reverseBytes(hashed) ^ t);
        } else {
            h = 424660796 + Integer.rotateLeft(k, x & 0x1f);
        }
        int u = k + (((k | h) ^ k & 0x18b) + (k + x) * 745);
        if ((Integer.highestOneBit(u) ^ x) <= 1) {
            x ^= (h + h) * 29;
        } else {
            h += (u + x) * 139;
        }
        int w = x + (x + u) * 7 + (u * hashed - h * hashed);
        return Integer.rotateLeft(h + (hashed + u), 24) + u ^ w;
    }

    /**
     * Same contract as prefixKeys and tagKeys: a null map gives an empty map, a null prefix adds
     * no prefix, and values go through String.valueOf. The hex suffix here also depends on each
     * key's hashCode.
     */
    public Map<String, String> hashKeys(Map<String, String> map, String prefix) {
        int state = seed;
        int bits = Integer.bitCount(state);
        int h = 424660710;
        int k = bits ^ 0x194fcee6;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }
        for (Map.Entry<String, String> e : map.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hash = key.hashCode();
            state -= k + seed ^ ((state | state) ^ state & 0x20f);
            int t = k + hash;
            int u = h ^ t * 609;
            int rotated = Integer.rotateRight(u, seed & 0x1f);
            int w = t - k * seed;
            Integer.rotateLeft(w, hash & 0x1f);
            Integer.rotateRight(state, w & 0x1f);
            h = rotated - (u + seed) * 39;
            for (int j = 0; j < 2; j++) {
                h = (w + w) * 243 ^ Integer.rotateLeft(w, seed & 0x1f);
            }
            k = state - w ^ (hash + h) * 283;
            // The suffix is rotateLeft(h, 23) + k, XORed with state, printed as unsigned hex.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(h, 23) + k ^ state), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters with a and seed into one int. The character enters only
     * through the switch selector h * ch & 3 and the shift in case 2.
     */
    public int hashText(String s, int a) {
        int x = a ^ seed;
        int reversed = Integer.reverse(x);
        int h = 424660666;
        int k = reversed ^ 0x194fceba;
        if (s == null) {
            s = "";
        }
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = x >>> (seed & 0x1f);
            int u = t - (t >>> (seed & 0x1f) ^ Integer.rotateRight(t, t & 0x1f));
            h = (h ^ seed) - (u + x) * 715;
            k = u - Integer.rotateRight(h, seed & 0x1f);
            // h * ch & 3 is between 0 and 3. Case 3 sets k to 0, since x - x is 0.
            switch (h * ch & 3) {
                case 0 -> k ^= (h ^ seed) + (seed + x) * 399;
                case 1 -> k = Integer.rotateRight(k, h & 0x1f) - Integer.rotateLeft(x, x & 0x1f);
                case 2 -> k += h << (ch & 0x1f) ^ ((x | k) ^ x & 0x128);
                case 3 -> k = x - x;
                default -> h += (x + h) * 459;
            }
        }
        return Integer.rotateLeft(h, 6) - k ^ x;
    }

    /**
     * Returns the index of the last element, among the first 32, whose derived value equals
     * target, or -1 if none does. Unlike indexOfMatch, each element feeds directly into t, into
     * the branch test and into w.
     */
    public int findIndex(int[] ns, int target) {
        int reversed = Integer.reverseBytes(seed ^ target);
        int h = 424660759;
        int k = reversed ^ 0x194fcf17;
        int n = ns == null ? 0 : Math.min(ns.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = ns[i];
            int t = (k + seed) * 105 - ((h | v) ^ h & 0x19c);
            int u = Integer.rotateLeft(t, seed & 0x1f) - (t + k) * 317 ^ t;
            // The signed comparison of the masked h with v picks which of k and h change.
            if (((h | seed) ^ h & 0x39a) > v) {
                k -= seed + h ^ h >> (v & 0x1f);
                h -= u * k - Integer.rotateRight(k, h & 0x1f);
            } else {
                k ^= u * h - (h ^ v);
            }
            int w = u - v * k;
            if ((Integer.rotateLeft(h, 5) - k ^ w) == target) found = i;
        }
        return found;
    }
}
