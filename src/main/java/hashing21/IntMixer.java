/*
 * Derives deterministic hash-like outputs (ints, longs, strings, chunk lists, histograms, buckets,
 * sorted arrays and relabelled maps) from inputs by chains of rotations, bit reversals, xors, adds
 * and wrapping multiplies. Each method starts its own local state from the public seed field and
 * fixed constants, then walks a bounded part of the input: 64 chars, 32 array elements or a 16 by
 * 16 matrix. No method writes seed, so calls can be made in any order, but assigning seed changes
 * every later result. Only mixWithHelper also depends on another class, calling HashMixer7 before
 * its own mixing.
 */
package hashing21;

import app.hash72.HashMixer7;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Apart from the HashMixer7 call in mixWithHelper, every method computes its result only from its
 * arguments and the current seed, so the same seed and input always give the same output.
 */
public final class IntMixer {

    /**
     * Read at the start of every method and often again inside loops; public and non-final, so
     * changing it changes all later outputs of this instance.
     */
    public int seed = 140826;
    public final long salt;

    public IntMixer() {
        salt = 53518068L;
    }

    /**
     * Hashes the first 64 chars of s, last to first, with x and seed; a null or empty s skips the
     * loop and returns the starting mix of x and seed.
     */
    public int hashStringSeeded(String s, int x) {
        int h = x ^ seed;
        int rev = Integer.reverse(h);
        int acc = 53518671;
        int mix = rev ^ 0x330a14f;
        if (s == null) s = "";
        // Characters past index 63 are never read, so strings sharing their first 64 chars hash
        // alike.
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int sel = h - h & 3;
            if (sel != 0) {
                if (sel != 1) {
                    h ^= (h | mix) ^ h & 0x39c ^ ((seed | h) ^ h & 0x2f5);
                } else {
                    h = seed * mix;
                }
            } else {
                mix += (acc | acc) ^ acc & 0x3bb ^ (seed + acc) * 215;
            }

            // acc absorbs the char first; mix then folds in rotations of acc and h, so each char
            // affects every later round.
            acc ^= (c | acc) ^ acc & 0x277;
            // The rotation distance comes from mix's low five bits, so it changes with the data
            // each round.
            int rotCY = Integer.rotateRight(acc, mix & 0x1f);
            int revH = Integer.reverse(h);
            int rotH = Integer.rotateRight(h, h & 0x1f);
            mix = mix ^ rotCY ^ revH ^ rotH;
        }
        return Integer.rotateLeft(acc, 2) ^ h ^ mix;
    }

    /**
     * Scrambles one int with seed in a fixed number of steps; no input is bounded or rejected, and
     * all arithmetic wraps.
     */
    public int scrambleInt(int x) {
        int v = seed ^ x;
        // p starts from a constant xor the popcount of seed ^ x, so inputs whose xor with seed has
        // the same bit count share this start.
        int p = 0x3309f31 ^ Integer.bitCount(v);
        int y = Integer.rotateLeft(v, v & 0x1f);
        int b = v - ((v | x) ^ v & 0xe2);
        int d = y ^ Integer.rotateRight(p, y & 0x1f) + (Integer.lowestOneBit(y) ^ y);
        Integer.rotateRight(d, d & 0x1f);
        // Four wrapping updates of p alone; each uses the previous p and seed.
        for (int i = 0; i < 4; i++) {
            p += (seed + p) * 37;
        }
        int e = d + (Integer.reverseBytes(p) ^ b);
        // Additive operators bind tighter than ^, so the value rotated is e ^ ((p << s) + (e -
        // x)), and the result is then xored with b and p.
        return Integer.rotateLeft(e ^ (p << (p & 0x1f)) + (e - x), 2) ^ b ^ p;
    }

    /**
     * Mixes a and b with seed into a long; a fixed four-word buffer folds a into t, and a gcd step
     * adds a small positive factor.
     */
    public long mixIntPairToLong(int a, int b) {
        int[] buf = new int[4];
        int w = a ^ b ^ seed;
        int hNum = 0x330a2a8 ^ Integer.reverseBytes(w);
        int shift = a & 0x1f;
        int t = w ^ (a + a) * 137 + (w << shift);
        // Unsigned shift of t by its own low five bits, so the high bits fill with zeros whatever
        // t's sign.
        buf[0] = t >>> (t & 0x1f);
        buf[1] = a ^ hNum;
        buf[2] = a * a;
        buf[3] = a >>> shift;
        for (int i = 0; i < buf.length; i++) {
            // Multiply-accumulate over the four words; overflow wraps silently.
            t = (t + buf[i]) * 291;
        }
        int gt = hNum + (t << (hNum & 0x1f) ^ ((seed | hNum) ^ hNum & 0xbb));
        // Math.abs works on long here, so Integer.MIN_VALUE does not stay negative; adding 1 keeps
        // both operands at least 1, so the loop always ends.
        long x = Math.abs((long) a) + (t & 0xff) + 1L;
        long y = Math.abs((long) b) + (a & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in x; for example x = 12 and y = 8 go to (8, 4) and
        // then (4, 0), giving 4.
        while (y != 0L) {
            long tmp = x % y;
            x = y;
            y = tmp;
        }
        // The int part is sign-extended when xored with the long gcd, so its sign fills the upper
        // 32 bits before the gcd bits are applied.
        return Integer.rotateLeft(a, 7) - gt ^ t ^ x;
    }

    /**
     * Folds x with seed through a short fixed pipeline and one three-way branch chosen from the
     * low bits of a shifted value.
     */
    public int foldInt(int x) {
        int[] buf = new int[3];
        int v = seed ^ x;
        int p = Integer.bitCount(v) ^ 0x330a0c8;
        // The low five bits of x become the shift and rotation distance used below.
        int b = x & 0x1f;
        int d0 = v - (p >> b);
        int d = d0 - (p + d0 ^ (p + x) * 251);
        int y = p ^ Integer.rotateLeft(d, b) - (d - d);
        // Under wrapping arithmetic this equals -y.
        int g = 53518536 - (53518536 + y);
        int s = d & 0x1f;
        buf[0] = y << s;
        buf[1] = seed + g;
        buf[2] = Integer.rotateLeft(g, s);
        // Each buffer word is byte-reversed and xored into d with g; the buffer holds three values
        // derived from y, seed and g.
        for (int i = 0; i < 3; i++) {
            d ^= Integer.reverseBytes(buf[i]) ^ g;
        }
        // Shift binds tighter than &, so f is the low two bits of d after the shift; for any shift
        // of 2 or more those bits are zero, which selects the xor with x and g.
        int f = d << (y & 0x1f) & 3;
        if (f != 0) {
            if (f != 1) {
                y += seed;
            } else {
                // Adds twice d to d, tripling it with wrap.
                d += d + d;
            }
        } else {
            d ^= x ^ g;
        }
        return Integer.rotateLeft(g, 27) - y ^ d;
    }

    /**
     * Digests up to 32 longs into one long; null or empty input returns the seed-derived starting
     * state packed the same way.
     */
    public long digestLongs(long[] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 53518527;
        int cycle = bitCount ^ 0x330a0bf;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long v = values[i];
            int step = h + (seed + h ^ Integer.rotateLeft(h, h & 0x1f));
            // Each long is folded to 32 bits by xoring its high half into its low half, then
            // offset and multiplied by 85.
            state = ((int) (v ^ v >>> 32) + step) * 85;
            h = step + (state >> (step & 0x1f));
            int k = 2;
            // Runs with k = 2 and then k = 1; cycle changes only when state equals 2k, that is 4
            // or 2, and otherwise h grows.
            do {
                if (state - k != k) {
                    h += (seed + cycle) * 101;
                } else {
                    cycle += (state + state) * 935 - (h + state);
                }
            } while (--k > 0);
        }
        // Packs the result: the high word is (rotl(h,7) + cycle) ^ state, and the low word is h,
        // masked so its sign does not spread.
        return (long) (Integer.rotateLeft(h, 7) + cycle ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Copies map into a new insertion-ordered map whose keys are prefix + key + a hex suffix;
     * values are copied as text. A null map gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixMapKeysHashed(Map<String, String> map, String prefix) {
        int x = seed;
        int vr = 0x3309f58 ^ Integer.reverseBytes(x);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (map == null) {
            return out;
        }
        if (prefix == null) {
            prefix = "";
        }

        Set<Map.Entry<String, String>> items = map.entrySet();

        Iterator<Map.Entry<String, String>> it = items.iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> me = it.next();
            // String.valueOf turns a null key into the text "null"; values below are handled the
            // same way.
            String key = String.valueOf(me.getKey());
            // k restarts from seed and vr for each entry, while x carries over, so each suffix
            // depends on the entry's position in iteration order.
            int k = (seed | vr) ^ vr & 0x153;

            int i = 2;
            do {
                // x ^ x is zero, so the branch depends only on whether vr is non-negative, and vr
                // stays fixed for the whole call.
                if ((x ^ x) <= vr) {
                    x ^= (k + x) * 891 + (k + k);
                }
                else {
                    k ^= x - seed + (x + i) * 577;
                }
            } while (--i > 0);

            int t = x - (vr + vr + Integer.rotateLeft(k, k & 0x1f));
            int kv = k | vr;
            x = (t ^ (k & 0x3c9 ^ kv ^ k * vr)) - (kv ^ vr & 0x20f);

            String v = String.valueOf(me.getValue());
            // If two generated keys are equal, the later entry replaces the earlier one in out.
            out.put(prefix + key + Integer.toHexString(Integer.rotateLeft(k, 27) + vr ^ x), v);
        }
        return out;
    }

    /**
     * Splits the first 64 chars of s, read last to first, into consecutive chunks; joining the
     * list gives that prefix reversed, and a null or empty s gives an empty list.
     */
    public List<String> splitIntoChunks(String s) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x330a157;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);

            // Subtraction binds tighter than &, so the selector is (state - constant) & 3, picking
            // one of the four numbered updates.
            switch (state - 53518679 & 3) {
                case 0:
                    state -= Integer.rotateLeft(state, h & 0x1f);
                    break;
                case 1:
                    state += Integer.reverse(h) ^ state ^ 53518679 >> (state & 0x1f);
                    break;
                case 2:
                    h = seed + state - 263287919;
                    break;
                case 3:
                    h = Integer.rotateLeft(state, state & 0x1f);
                    break;
                default:
                    state ^= (h + 53518679) * 411;
                    break;
            }

            // h is remixed every char from state and seed, whichever case ran.
            h = ((h ^ (state - 53518679 ^ state - state) ^ ((seed + state) * 707 ^ 0x330a054)) + state) * 623;

            sb = sb.append(c);

            // A chunk ends when bits 0 and 2 of (rotl(const,25) + h) ^ state are both zero.
            boolean flush = ((Integer.rotateLeft(53518679, 25) + h ^ state) & 5) == 0;

            if (flush) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Any chars after the last flush form a final chunk, so no character is dropped.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        return out;
    }

    /**
     * Maps each of the first 64 chars to one output char, so the output length is min(length, 64),
     * and null gives "".
     */
    public String mixStringChars(String s) {
        int y = seed;
        int bitCount = Integer.bitCount(y);
        int z = 53518343;
        int h = bitCount ^ 0x330a007;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mask = 0x3F;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int base = seed;
            y += z + base;
            int t = z + Integer.rotateRight(y, base & 0x1f);
            int j = 2;

            // Two passes that each adjust y from t and h, taking the branch for each pass anew.
            while (j > 0) {
                if (((t | h) ^ t & 0x28d) > 13) {
                    y -= t;
                } else {
                    y -= ((h | h) ^ h & 0xc7) - (y << (y & 0x1f));
                }
                --j;
            }

            z = (t ^ h ^ ((c | y) ^ y & 0x347)) + (((h | y) ^ h & 0x1c3) + (y ^ y));
            // Masking with 0x3F and adding 0x20 keeps every output char in 0x20..0x5F; a masked
            // value of 0x21, for example, becomes 0x41.
            char out = (char) ((mask & (Integer.rotateLeft(z, 20) + h ^ y)) + 0x20);
            sb.append(out);
        }
        return sb.toString();
    }

    /**
     * Splits the first 64 chars of s, in order, into tokens at mixed-state boundaries; joining the
     * array restores that prefix.
     */
    public String[] tokenizeMixed(String s) {
        int x = seed;
        int rev = Integer.reverse(x);
        int b = 53518913;
        int z = rev ^ 0x330a241;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // The rotation distance comes from the current char, so each token boundary depends on
            // the text seen so far.
            int t = z + (Integer.rotateRight(z, c & 0x1f) + (z - x));
            int u = (b + b) * 959;
            int w = b + ((Integer.bitCount(b) ^ b) - Integer.rotateRight(t, u & 0x1f));
            x = u - t * c;
            z = t * t - Integer.rotateRight(w, seed & 0x1f);
            int wc = w + c;
            b = wc ^ (Integer.highestOneBit(wc) ^ x) - (Integer.reverseBytes(seed) ^ z);
            sb = sb.append(c);

            // A token ends when bits 0 and 2 of (rotl(b,19) - z) ^ x are both zero.
            boolean flush = ((Integer.rotateLeft(b, 19) - z ^ x) & 5) == 0;

            if (flush) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        // toArray fills the presized array and returns it, so the array length equals the token
        // count.
        String[] a = new String[out.size()];
        a = out.toArray(a);
        return a;
    }

    /**
     * Hashes the first 64 chars of s, last to first, with x and seed; null acts as empty and
     * returns the mix of the starting values.
     */
    public int hashStringSalted(String s, int x) {
        int h = x ^ seed;
        int rb = Integer.reverseBytes(h);
        int acc = 53518546;
        int mix = rb ^ 0x330a0d2;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            // state is reset to seed for each char, so only h, acc and mix carry between chars.
            int state = seed;
            mix ^= (mix | state) ^ mix & 0xf;
            int t = acc - (mix * h ^ (h ^ state));
            // When t and seed have the same sign, t ^ state is non-negative and the rotated mix is
            // added; otherwise t shifted right with its sign is added.
            acc = t + ((t ^ state) >= 0 ? Integer.rotateLeft(mix, state & 0x1f) : t >> (mix & 0x1f))
                    - (((seed | h) ^ h & 0x2c8) + Integer.rotateRight(mix, h & 0x1f));
            h = h - mix * mix - (mix ^ acc ^ mix * acc);

            // The low two bits of h * c choose the update, so the char's value steers the branch.
            switch (h * c & 3) {
                case 0:
                    h += (mix | acc) ^ mix & 0xb7;
                    break;
                case 1:
                    acc ^= (mix >> (c & 0x1f)) + ((h | acc) ^ h & 0x37d);
                    break;
                case 2:
                    acc -= mix - acc;
                    break;
                case 3:
                    h = seed * mix;
                    break;
                default:
                    h += (h ^ h) - seed * acc;
                    break;
            }
        }

        return Integer.rotateLeft(acc, 31) + mix ^ h;
    }

    /**
     * Scrambles one int through four accumulator rounds and three conditional rounds keyed by
     * seed.
     */
    public int mixIntRounds(int x) {
        int v = seed ^ x;
        int rev = Integer.reverse(v);
        int acc = 53518421;
        int y = v - 2055537522;
        int k = (rev ^ 0x330a055) + y * x;
        int r = 4;

        // Four rounds; each feeds acc, y and k back into acc.
        do {
            int t = acc - (Integer.rotateLeft(y, x & 0x1f) - (y + acc));
            acc = t ^ (t - k ^ seed * k);
        }
        while (--r > 0);
        // Under wrapping arithmetic d equals -x.
        int d = y - (y + x);
        int e = x + d ^ (Integer.bitCount(acc) ^ k) ^ d;
        int state = e - (acc + e ^ seed * acc);
        int j = 3;
        // Three passes: k changes only when the unsigned shift of k equals state; otherwise acc is
        // rebuilt from k and state.
        while (j > 0) {
            if (k >>> (acc & 0x1f) == state) {
                k += state >> (state & 0x1f);
            } else {
                acc = k << (state & 0x1f) ^ Integer.rotateLeft(state, k & 0x1f);
            }
            --j;
        }
        return state ^ Integer.rotateLeft(acc, 3) + k;
    }

    /**
     * Buckets the first 32 elements of arr, taken last to first, into keys 0..9 in key order; null
     * or empty input gives an empty map, and unused buckets have no key.
     */
    public Map<Integer,List<Integer>> bucketIntsMod10(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int x = 53518158;
        int vr = rev ^ 0x3309f4e;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer,List<Integer>> buckets = new TreeMap<Integer,List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[(n-1)-i];
            // z and state are rebuilt each element from the running x, vr and seed, so equal
            // elements at different positions can land in different buckets.
            int z = vr + (((vr | x) ^ vr & 0x22) - (x - state));
            state ^= seed * state - (z + z) * 405;
            // Applies the same or/xor step three times with a fixed z.
            for (int j = 0; j < 3; j++) {
                state = (state | z) ^ z & 0x11a;
            }
            x -= Integer.rotateLeft(x, x & 0x1f);
            vr = seed ^ state;
            // Clearing the sign bit keeps the remainder in 0..9; for example -7 becomes 0x7FFFFFF9
            // = 2147483641, which gives 1 rather than -7.
            int h = ((Integer.rotateLeft(x, 3) - vr ^ state) & 0x7fffffff) % 10;
            List<Integer> list = buckets.get(h);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(h, list);
            }
            // The stored value is v ^ vr, with vr taken after this element's update, not v itself.
            list.add(Integer.valueOf(v ^ vr));
        }
        return buckets;
    }

    /**
     * Builds a 14-bin histogram over the first 64 char positions; bins come from seed and the step
     * count, so strings of equal length up to 64 give the same result.
     */
    public int[] histogramChars14(String s) {
        int state = seed;
        Integer.reverseBytes(state);
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] hist = new int[14];
        int h = 53519046;
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            Integer.highestOneBit(state);
            int t = state ^ h;
            int base = seed;
            // The branch depends on whether the wrapping product h * seed is at least 10.
            if (h * base >= 10) {
                h -= t - state;
                Integer.rotateLeft(state, h & 0x1f);
            } else {
                h ^= state << (base & 0x1f) ^ (state + t) * 541;
            }
            state = seed ^ t;
            int z = (t + state) * 619 - (state + h);
            int j = 3;
            // Runs with j = 3, 2, 1, each pass updating either h or state.
            do {
                if (state * h >= j) {
                    h = h & 0x242 ^ (h | state);
                } else {
                    state ^= (z + j) * 285 + (state + z);
                }
            } while (--j > 0);
            // Clearing the sign bit makes % 14 yield 0..13, matching the array length.
            int bucket = ((Integer.rotateLeft(h, 28) - z ^ state) & 0x7fffffff) % 14;
            // Each step adds 1 to 4, so the bin total lies between n and 4n.
            hist[bucket] += (z & 3) + 1;
        }
        return hist;
    }

    /**
     * Buckets the first 32 elements of arr, last to first, into keys 0..14, ordered by when each
     * bucket first appears.
     */
    public Map<Integer,List<Integer>> bucketIntsMod15(int[] arr) {
        int rev = Integer.reverse(seed);
        int x = 53518982;
        int acc = rev ^ 0x330a286;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer,List<Integer>> buckets = new LinkedHashMap<Integer,List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[(n-1)-i];
            int j = 4;
            int y;
            do {
                y = seed + x;
            } while (--j > 0);
            int t;
            // True only when y is positive and its low five bits are non-zero: the unsigned shift
            // then gives a smaller value. A zero shift or a negative y takes the else branch.
            if (y >>> (y & 0x1f) < y) {
                int sh = x & 0x1f;
                acc ^= Integer.rotateRight(x, sh) - (x - y);
                t = x ^ seed ^ Integer.rotateRight(acc, sh);
            } else {
                t = x - y * y;
            }
            // The element value enters x through t * v, chaining every later bucket to earlier
            // elements.
            x = t + (t * v - (y ^ y));
            int b = Integer.rotateRight(acc, seed & 0x1f) - Integer.rotateLeft(y, x & 0x1f);
            int base = seed;
            int h = ((b ^ x * base ^ (Integer.rotateLeft(acc, base & 0x1f) ^ (Integer.reverseBytes(seed) ^ acc))
                    ^ ((acc | v) ^ acc & 0x1c9) ^ Integer.rotateLeft(x, 16) - acc) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(h);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(h, list);
            }
            // Stores v ^ acc, where acc changes only on the first branch above.
            list.add(Integer.valueOf(v ^ acc));
        }
        return buckets;
    }

    /**
     * Builds a 13-bin histogram over the first 64 chars in order; each char feeds d and z, which
     * steer the later state.
     */
    public int[] histogramChars13(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 53518710;
        int b = bitCount ^ 0x330a176;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] hist = new int[13];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int sh = b & 0x1f;
            // The low two bits of h rotated by b's low five bits choose one of four state updates.
            int kind = Integer.rotateLeft(h, sh) & 3;
            switch (kind) {
                case 0:
                    state ^= h << (seed & 0x1f);
                    break;
                case 1:
                    state += Integer.lowestOneBit(b) ^ state;
                    break;
                case 2:
                    h -= (state >>> sh) + Integer.rotateLeft(b, sh);
                    break;
                case 3:
                    h -= (h << (h & 0x1f)) - seed * state;
                    break;
                default:
                    b += b + b;
                    break;
            }

            int base = seed;
            int pad = h - (state >> (base & 0x1f));
            int d;
            // The condition compares a mix of pad and seed with pad itself and picks how d is
            // derived.
            if (((pad | base) ^ pad & 0x2bb) < pad) {
                d = state - (((pad | state) ^ pad & 0xd7) + (b ^ state));
                pad ^= Integer.bitCount(base) ^ pad;
            } else {
                d = state + ((base + state) * 433 ^ pad * c);
            }

            int e = pad - (d ^ pad);
            int z = d ^ (c + d) * 221;
            h = (e ^ b) + Integer.rotateRight(e, seed & 0x1f);
            state = z ^ ((h + b) * 809 ^ (b + z) * 533);

            int bucket = ((Integer.rotateLeft(h, 14) + b ^ state) & 0x7fffffff) % 13;
            // Each char adds 1 to 4 to its bin, depending on b's low two bits.
            hist[bucket] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns sorted mixed values, not the inputs: each of the first 32 elements is mixed with
     * running state, then the array is sorted ascending, or descending when asked.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int state = seed;
        int h = Integer.bitCount(state) ^ 0x330a277;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h - (state * state + (53518967 + state));
            int u;
            // The branch depends on whether the wrapping product of seed + t and 959 is at least
            // state.
            if ((seed + t) * 959 >= state) {
                state ^= (53518967 >> (state & 0x1f)) - (53518967 >> (t & 0x1f));
                u = state + v - (state + 53518967) * 671;
            } else {
                u = 53518967 - state;
            }
            int w = u - (state ^ state);
            int y = w ^ (w + v) * 253 + (state + state);
            h = y - (v ^ y);
            // (rotl(const,11) + h) ^ state; h carries from the previous element, so out[i] depends
            // on all earlier inputs.
            out[i] = Integer.rotateLeft(53518967, 11) + h ^ state;
        }

        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;
            // The j >= 0 test runs first, so out[-1] is never read; for example [5, 2] ascending
            // shifts 5 right and puts 2 at index 0.
            while (j >= 0 ? (descending ? out[j] < key : out[j] > key) : false) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Counts keys after trimming them and adding a hex suffix of 0..1f taken from mixed state;
     * null keys count as "". The result keeps first-seen order.
     */
    public Map<String,Integer> countTrimmedKeys(String[] keys) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 53518747;
        int diff = bitCount ^ 0x330a19b;
        int n = (keys == null ? 0 : Math.min(keys.length, 32));
        Map<String,Integer> counts = new LinkedHashMap<String,Integer>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // String.hashCode steers the mixing below, and null gives 0.
            int kh = k == null ? 0 : k.hashCode();
            int base = seed;

            // The low two bits of state ^ seed choose one of four updates to h or diff.
            int code = (state ^ base) & 3;
            switch (code) {
                case 0:
                    h -= (diff + diff) * 571 ^ (Integer.reverseBytes(h) ^ state);
                    break;
                case 1:
                    diff ^= state - base - h * state;
                    break;
                case 2:
                    diff ^= (state | diff) ^ state & 0x1e2;
                    break;
                case 3:
                    diff += (diff + state) * 635 + (h - base);
                    break;
                default:
                    state -= h * state - (diff - state);
                    break;
            }

            int t = state + (Integer.highestOneBit(seed) ^ h);
            int u = h + ((t | h) ^ t & 0x269 ^ t + h);
            state = t ^ (u << (t & 0x1f)) - (diff << (kh & 0x1f));
            h = u + (state - diff);

            int disc = (Integer.rotateLeft(h, 10) - diff ^ state) & 0x1f;
            String kTrim = (k == null) ? "" : k.trim();
            // The suffix has no separator, so different keys can merge: "a1" with suffix "f" and
            // "a" with suffix "1f" both give "a1f".
            String sk = kTrim + Integer.toHexString(disc);

            Integer c0 = counts.get(sk);
            counts.put(sk, (c0 == null ? 0 : c0.intValue()) + 1);
        }

        return counts;
    }

    /**
     * Returns running totals: out[i] is the sum of the negated mixed values for elements 0..i, in
     * wrapping long arithmetic; null or empty input gives an empty array.
     */
    public long[] cumulativeLongs(int[] deltas) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 53518923;
        int b = rb ^ 0x330a24b;
        int n = (deltas == null ? 0 : Math.min(deltas.length, 32));
        long[] out = new long[n];
        long acc = 0L;

        for (int i = 0; i < n; i++) {
            // Each delta affects the result only through its low five bits, which set a rotation
            // distance for h.
            int t = state ^ (state ^ state) + Integer.rotateRight(h, deltas[i] & 0x1f);
            int z = t ^ h * h + (b + t);
            h += h ^ z ^ h + h;

            // Three rounds that exchange bits between b and h using seed's lowest set bit.
            for (int j = 0; j < 3; j++) {
                b += Integer.lowestOneBit(seed) ^ h;
                h ^= (z ^ h) + (seed + b);
            }

            int base = seed;
            state = z - (z + base + (base ^ z));
            // Shift binds tighter than ^, so the step is ((rotl(h,9) + b) ^ state) in the high
            // word with h in the low word, then subtracted from acc.
            acc -= (long) (Integer.rotateLeft(h, 9) + b ^ state) << 32 ^ h & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Maps the first 32 elements one to one into mixed ints; each output also depends on the
     * earlier elements through state, b and y.
     */
    public int[] mixInts(int[] a) {
        int state = seed;
        int rev = Integer.reverse(state);
        int y = 53518714;
        int b = rev ^ 0x330a17a;
        int n = (a == null ? 0 : Math.min(a.length, 32));
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = a[i];
            for (int j = 0; j < 3; j++) {
                state += (y | y) ^ y & 0x3a2;
            }
            state -= state * b ^ ((b | state) ^ b & 0x2a3);
            int t;
            // True when b is negative without wrap (b = -1 and v = 5 give 4 < 5) or when b + v
            // overflows (b = 1, v = Integer.MAX_VALUE).
            if (b + v < v) {
                // Unsigned shift of b by seed's low five bits, so b's top bits become zero.
                b >>>= seed & 0x1f;
                t = Integer.reverse(v) ^ state;
            } else {
                t = y - seed;
            }
            b ^= t;
            // Reads as (state - b) ^ (state + state) ^ (b + state), since additive operators bind
            // tighter than ^.
            y = state - b ^ state + state ^ b + state;
            out[i] = Integer.rotateLeft(y, 5) + b ^ state;
        }

        return out;
    }

    /**
     * Buckets the first 32 elements, in order, into keys 0..11 in key order; b is set once from
     * seed and never changes here.
     */
    public Map<Integer,List<Integer>> bucketIntsMod12(int[] arr) {
        int state = seed;
        int rev = Integer.reverse(state);
        int y = 53518709;
        int b = rev ^ 0x330a175;
        int k = (arr == null ? 0 : Math.min(arr.length, 32));
        Map<Integer,List<Integer>> buckets = new TreeMap<Integer,List<Integer>>();
        for (int i = 0; i < k; i++) {
            int v = arr[i];
            int z = state + (Integer.reverseBytes(y) ^ y);
            int t = y + ((Integer.reverseBytes(seed) ^ b) - (z >>> (v & 0x1f)));
            int base = seed;
            // The branch depends on whether a mix of z and seed is at most the element value.
            if (((z | base) ^ z & 0x222) <= v) {
                state = z + (b - z - (base ^ t));
                t += (b ^ v) + (Integer.highestOneBit(b) ^ t);
            } else {
                state = (b + b) * 117;
            }
            y = t + Integer.rotateLeft(t, b & 0x1f);

            int bucket = ((Integer.rotateLeft(y, 19) - b ^ state) & 0x7fffffff) % 12;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            // b is fixed for the call, so xoring a stored value with b again gives the original
            // element.
            list.add(Integer.valueOf(v ^ b));
        }
        return buckets;
    }

    /**
     * Splits the first 64 chars of s, read last to first, into words at mixed-state boundaries;
     * state is never reassigned, so it equals seed throughout.
     */
    public String[] splitWordsMixed(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int b = 53519030;
        int acc = rb ^ 0x330a2b6;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        int i = 0;
        while (i < n) {
            char c = s.charAt(n - 1 - i);
            b = Integer.rotateRight(b, state & 0x1f);
            int k = 3;
            // The low two bits of acc ^ b choose the update; acc here holds the b left by the
            // previous char's inner loop.
            switch ((acc ^ b) & 3) {
                case 0:
                    b ^= (b + b) * 457 - (seed + state);
                    break;
                case 1:
                    acc = state ^ c;
                    break;
                case 2:
                    acc += (b >> (acc & 0x1f)) - (b - c);
                    break;
                default:
                    acc += Integer.bitCount(c) ^ acc;
                    break;
            }

            int t = acc - (b >>> (b & 0x1f));
            acc = Integer.highestOneBit(((state | state) ^ state & 0x8c)
                    - (state >>> (t + ((Integer.lowestOneBit(seed) ^ state) - t * t) & 0x1f))) ^ b;
            // The loop runs with k = 2, 1 and 0, so acc leaves it equal to b.
            while (k > 0) {
                --k;
                b ^= (state | b) ^ state & 0x86 ^ state - b;
                acc = b ^ k;
            }
            sb = sb.append(c);
            // Only bit 2 is tested, so a word ends when bit 2 of rotl(b,8) ^ state ^ acc is zero.
            boolean flush = ((Integer.rotateLeft(b, 8) ^ state ^ acc) & 4) == 0;

            if (flush) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }

            ++i;
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }

        String[] a = new String[out.size()];
        a = out.toArray(a);
        return a;
    }

    /**
     * Builds a 15-bin histogram over the first 64 chars, last to first; each char adds 1 to 4 to a
     * bin, depending on acc's low two bits.
     */
    public int[] histogramChars15(String s) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 53518304;
        int acc = rb ^ 0x3309fe0;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);
        int[] hist = new int[15];

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int b;
            // The branch depends on whether the wrapping sum h + acc is at most state.
            if (h + acc <= state) {
                state -= (state | state) ^ state & 0x8c;
                b = h ^ (h + state ^ acc >>> (c & 0x1f));
            } else {
                int base = seed;
                b = acc * base - (h ^ Integer.reverse(base));
            }
            acc ^= (state >>> (b & 0x1f)) - ((b | acc) ^ b & 0x396);
            state = state * b + (b + b) * 751;
            // The char's low five bits shift acc into h, so the char directly affects the next
            // round.
            h = b + (acc << (c & 0x1f));

            int q = ((Integer.rotateLeft(h, 6) ^ state ^ acc) & 0x7fffffff) % 15;
            hist[q] += (acc & 3) + 1;
        }

        return hist;
    }

    /**
     * Passes x through HashMixer7.scrambleIntAlt on a new instance, then mixes that result with
     * seed in two rounds.
     */
    public int mixWithHelper(int x) {
        int y = new HashMixer7().scrambleIntAlt(x);
        int k = seed ^ y;
        int acc = 0x330a293 ^ Integer.reverseBytes(k);
        int d = Integer.rotateRight(k, k & 0x1f);
        int t = acc + (Integer.reverse(acc) ^ d ^ k + y);
        int a = k + ((t | k) ^ t & 0x230);
        int j = 2;
        // Two rounds, both using the same shift from t's low five bits; d loses a shifted copy of
        // itself each time.
        do {
            int sh = t & 0x1f;
            d -= d >>> sh;
            a -= Integer.rotateLeft(a, sh) - (t ^ a);
        }
        while (--j > 0);
        return Integer.rotateLeft(d, 27) + t ^ a - (y ^ a ^ ((a | t) ^ a & 0x17b));
    }

    /**
     * Counts trimmed keys with a 0..1f hex suffix from mixed state; null keys count as "", and
     * first-seen order is kept.
     */
    public Map<String,Integer> countKeysHashed(String[] keys) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 53518536;
        int b = rb ^ 0x330a0c8;
        int n = (keys == null ? 0 : Math.min(keys.length, 32));
        Map<String,Integer> counts = new LinkedHashMap<String,Integer>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int kh = k == null ? 0 : k.hashCode();
            int t = b + h + (b & 0x238 ^ (seed | b));
            // The key's hash sets the rotation of state; codes 2 and 3 both take the default case.
            int code = Integer.rotateRight(state, kh & 0x1f) & 3;
            switch (code) {
                case 0:
                    h -= h * t;
                    break;
                case 1:
                    state += (Integer.lowestOneBit(state) ^ state) + (state - t);
                    break;
                default:
                    t ^= state ^ t;
                    break;
            }

            int u = h >> (t & 0x1f);
            // Equals state * kh, so a null or empty key, whose hash is 0, sets state to 0.
            state = state * kh ^ (h ^ h);
            b = u - ((kh ^ state) + ((u | h) ^ u & 0x1ee));
            String sk = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(h, 11) + b ^ state) & 0x1f);
            Integer c0 = counts.get(sk);
            counts.put(sk, (c0 == null ? 0 : c0.intValue()) + 1);
        }
        return counts;
    }

    /**
     * Scales each of the first 32 values by a gain of 1..128 divided by |k| + 1; NaN stays NaN,
     * infinities keep their sign, and zeros stay zero.
     */
    public double[] scaleDoubles(double[] xs) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int h = 53518237;
        int k = rb ^ 0x3309f9d;
        int n = (xs == null ? 0 : Math.min(xs.length, 32));
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            long bits = Double.doubleToLongBits(xs[i]);
            // Only the low 32 bits of each value's IEEE bits feed the mixing.
            int vi = (int)bits;
            int t = state - Integer.rotateLeft(k, h & 0x1f);
            int base = seed;
            int m = t ^ (t * h ^ (t ^ base));
            int u = h ^ ((vi | k) ^ k & 0x1a6 ^ ((h | base) ^ h & 0x2d6));
            h = u + (m >>> (u & 0x1f));
            // Four rounds, each multiplying k by m and scrambling h, so the divisor changes for
            // each element.
            for (int j = 0; j < 4; j++) {
                k -= k * m;
                h ^= (h + m) * 735 ^ (h + h) * 681;
            }
            state = m + h * m;
            double gain = ((Integer.rotateLeft(h, 30) ^ state ^ k) & 0x7f) + 1.0;
            // Taking abs on the double avoids int overflow at Integer.MIN_VALUE, and adding 1
            // keeps the divisor at least 1; for example 2.0 * 3 / (5 + 1) = 1.0.
            double d = xs[i] * gain / (Math.abs((double) k) + 1.0);
            out[i] = d;
        }
        return out;
    }

    /**
     * Digests a matrix of up to 16 rows by 16 columns, skipping null rows and reading each row
     * right to left, into a long.
     */
    public long digestMatrixLong(int[][] values) {
        int state = seed;
        int rev = Integer.reverse(state);
        int h = 53518657;
        int acc = rev ^ 0x330a141;
        int m = (values == null ? 0 : Math.min(values.length, 16));

        for (int i = 0; i < m; i++) {
            int[] row = values[i];
            if (row == null) continue;
            int n = Math.min(row.length, 16);
            for (int j = 0; j < n; j++) {
                int x = values[i][(n - 1) - j];

                // Shift binds tighter than ^, so bh is h ^ (acc >>> s), with s fixed by seed.
                int bh = h ^ acc >>> (seed & 0x1f);
                state -= ((bh | x) ^ bh & 0x3f) - (state + bh);
                for (int r = 0; r < 3; r++) {
                    bh -= Integer.rotateRight(state, bh & 0x1f) ^ state + acc;
                }
                int k = 4;
                // Three passes: state is rebuilt from bh and acc, or scaled by bh, depending on
                // the comparison.
                do {
                    if (bh + acc >= state) {
                        state = (bh | acc) ^ bh & 0x64;
                    } else {
                        state -= bh * state;
                    }
                } while (--k > 0);
                h = bh + (x + state);
            }
        }

        // The high word is (rotl(h,14) + acc) ^ state and the low word is h, masked so its sign
        // does not spread.
        return (long) (Integer.rotateLeft(h, 14) + acc ^ state) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Combines x, y and seed into one int through a rotation test, a four-way update and a final
     * byte-reversal mix.
     */
    public int combineIntPair(int x, int y) {
        int v = y ^ x ^ seed;
        int k = Integer.bitCount(v) ^ 0x330a1b8;
        int t = 53518776 + k * k;
        int b = t - (seed ^ t) - v * v;
        int shift = (x & 0x1F);
        // True whenever x's low five bits are zero, and also for rotation-symmetric values such as
        // 0 or -1.
        if (Integer.rotateLeft(v, shift) == v) {
            k = (k + b) * 327 ^ b - b;
            v ^= Integer.rotateRight(b, shift) ^ ((v | k) ^ v & 0x3de);
        } else {
            b += k << (seed & 0x1f);
        }
        int outcome = b - b & 3;
        switch (outcome) {
            case 0:
                k *= b;
                break;
            case 1:
                v ^= (b | k) ^ b & 0x31e;
                break;
            case 2:
                v += v - v;
                break;
            default:
                v += seed + k;
                break;
        }
        int c0 = k ^ (b + seed) * 5;
        // Parsed as v ^ (rotl(reverseBytes(c0) ^ v, 8) + c0).
        return v ^ Integer.rotateLeft(Integer.reverseBytes(c0) ^ v, 8) + c0;
    }

    /**
     * Copies map into an insertion-ordered map whose keys become prefix + key + a hex suffix and
     * whose values are copied as text; a null map gives an empty map.
     */
    public Map<String,String> prefixMapValuesHashed(Map<String,String> map, String prefix) {
        int state = seed;
        int n = Integer.reverseBytes(state) ^ 0x330a1bd;
        Map<String,String> out = new LinkedHashMap<String,String>();
        if (map == null) return out;
        if (prefix == null) prefix = "";
        Iterator<Map.Entry<String,String>> it = map.entrySet().iterator();

        while (it.hasNext()) {
            Map.Entry<String,String> e = it.next();
            String kH = String.valueOf(e.getKey());
            int hk = kH.hashCode();
            int base = seed;
            int acc = state + ((state | base) ^ state & 0x283);
            int t = acc + (base * acc - ((n | acc) ^ n & 0x24d));
            int u = n - Integer.rotateRight(53518781, n & 0x1f);
            int sh = t & 0x1f;
            // Compares t, rotated by its own low five bits, with the key's hash; the usual case
            // sets n from w and the hash.
            if (Integer.rotateRight(t, sh) != hk) {
                int w = u + (Integer.rotateRight(t, sh) - Integer.rotateLeft(u, sh));
                n = w ^ w * 53518781 - (53518781 << (hk & 0x1f));
            } else {
                n = u - (t - t);
            }
            // state carries to the next entry, so each suffix depends on every earlier key.
            state = t - ((seed + 53518781) * 453 - (n - hk));

            String sk = prefix + kH + Integer.toHexString(Integer.rotateLeft(53518781, 14) + n ^ state);

            String v = String.valueOf(e.getValue());
            out.put(sk, v);
        }
        return out;
    }

    /**
     * Like sortInts: the first 32 elements are mixed into new values, which are then
     * insertion-sorted in the chosen direction.
     */
    public int[] sortIntsCopy(int[] arr, boolean descending) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int y = 53518338;
        int h = rb ^ 0x330a002;
        int n = (arr == null ? 0 : Math.min(arr.length, 32));
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = h | state;
            // & binds tighter than ^, so bits is ((state & 0xdb) ^ t) & 3; values 2 and 3 leave y
            // unchanged.
            int bits = (state & 0xdb ^ t) & 3;
            if (bits == 0) {
                y = (y + seed) * 167 - (t ^ state & 0x44);
            } else if (bits == 1) {
                y ^= state + state + Integer.rotateLeft(y, v & 0x1f);
            }

            h = (state >> (state & 0x1f)) + ((state | v) ^ state & 0x2b);
            state -= Integer.reverseBytes(v) ^ y;

            int j = 2;
            // Two passes; the branch depends on whether seed + state, with wrap, is at most 13.
            do {
                if (seed + state <= 13) {
                    y += h ^ state ^ state >> (v & 0x1f);
                } else {
                    y ^= (state | y) ^ state & 0x1b8;
                }
            } while (--j > 0);

            out[i] = Integer.rotateLeft(y, 9) - h ^ state;
        }

        // insertion sort of the mixed values
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j = i - 1;

            // Shifts larger values right for ascending order, or smaller ones for descending, and
            // stops at the first element already in place.
            while (j >= 0) {
                if (descending) {
                    if (out[j] < key) {
                        out[j + 1] = out[j];
                        j--;
                    } else {
                        break;
                    }
                } else {
                    if (out[j] > key) {
                        out[j + 1] = out[j];
                        j--;
                    } else {
                        break;
                    }
                }
            }
            out[j + 1] = key;
        }

        return out;
    }

    /**
     * Hashes the first 64 chars of s, last to first, with x and seed; null acts as empty.
     */
    public int hashStringMixed(String s, int x) {
        int h = x ^ seed;
        int rb = Integer.reverseBytes(h);
        int acc = 53518952;
        int mix = rb ^ 0x330a268;
        if (s == null) {
            s = "";
        }

        int n = Math.min(s.length(), 64);

        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h ^ (mix * c ^ (h ^ acc));
            h = t & 0x2c6 ^ (seed | t);
            acc ^= (Integer.lowestOneBit(h) ^ acc) - (h - acc);
            // The wrapping product acc * mix decides whether mix or acc is updated.
            if (acc * mix >= acc) {
                mix ^= acc - seed;
            } else {
                acc ^= Integer.highestOneBit(h) ^ h;
            }
            // The char widens to int, so reverseBytes moves its low byte to the top; 'A' (0x41)
            // becomes 0x41000000.
            mix += Integer.reverseBytes(c) ^ acc;
        }

        return Integer.rotateLeft(acc, 9) - mix ^ h;
    }

    /**
     * Mixes a matrix of up to 16 by 16 ints, rows in order and skipping null rows, into a long.
     */
    public long mixMatrixToLong(int[][] values) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int h = 53518387;
        int acc = bitCount ^ 0x330a033;

        int m = (values == null ? 0 : Math.min(values.length, 16));

        for (int i = 0; i < m; i++) {
            int[] row = values[i];
            if (row == null) continue;

            int n = Math.min(row.length, 16);

            for (int j = 0; j < n; j++) {
                int x = values[i][j];

                int s = state - (((h | h) ^ h & 0x2f6) + acc * acc);
                int t = s + (h >>> (s & 0x1f));

                // acc is not changed in this method, so the shift distance is fixed per seed and
                // only h decides the branch.
                if (h >> (acc & 0x1f) > 31) {
                    h ^= x + acc + ((seed | t) ^ t & 0x2ac);
                } else {
                    h = t;
                }
                state = t - (t + t) * 427;
            }
        }

        // The high word is rotl(h,23) ^ state ^ acc and the low word is h, masked so its sign does
        // not spread.
        return (long) (Integer.rotateLeft(h, 23) ^ state ^ acc) << 32 ^ h & 0xffffffffL;
    }

    /**
     * Counts trimmed keys with a 0..1f hex suffix from state, y and c; null keys count as "", and
     * first-seen order is kept.
     */
    public Map<String,Integer> countKeysSeeded(String[] keys) {
        int state = seed;
        int rb = Integer.reverseBytes(state);
        int c = 53518663;
        int y = rb ^ 0x330a147;
        int n = (keys == null ? 0 : Math.min(keys.length, 32));
        Map<String,Integer> counts = new LinkedHashMap<String,Integer>();

        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int kh = k == null ? 0 : k.hashCode();
            int t = state - (((c | kh) ^ c & 0x364) - ((y | c) ^ y & 0x15d));
            int u = t ^ y + kh - (t - y);
            int zero = u - u;
            state = u + (Integer.reverse(kh) ^ c);
            y = zero ^ (state - c ^ (seed + c) * 665);
            // Three passes xor c with state rotated by seed's low bits and y shifted by state's
            // low bits; only c changes.
            for (int j = 0; j < 3; j++) {
                c ^= Integer.rotateLeft(state, seed & 0x1f) ^ y << (state & 0x1f);
            }

            // The suffix is the low five bits of rotl(c,16) ^ state ^ y, printed as one or two hex
            // digits with no separator.
            String sk = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(c, 16) ^ state ^ y) & 0x1f);
            Integer c0 = counts.get(sk);
            counts.put(sk, (c0 == null ? 0 : c0.intValue()) + 1);
        }

        return counts;
    }

}
