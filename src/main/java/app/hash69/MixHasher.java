/*
 * Seeded integer mixing routines. Each one turns numbers, strings, arrays or maps into hashes,
 * digest strings, scaled doubles, byte, int or long arrays, bucket maps, key counts, chunk lists
 * or histograms. Every call starts from fixed constants plus the public seed field and reads no
 * other instance state. The results therefore depend only on seed and the arguments, plus what
 * MixHasher2.mix returns in mixInt. Changing seed between calls changes later results. Per-element
 * methods carry their mixing state from one element to the next, so an output can depend on
 * position and on earlier elements in the order read, which is sometimes last to first.
 */
package app.hash69;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import app.hash65.MixHasher2;

/**
 * Seeded mixing functions over strings, numbers and arrays. Inputs are capped
 * at 32 elements or 64 characters.
 */
public final class MixHasher {
    /**
     * Public and mutable, and no method here assigns it. Its low five bits (seed & 0x1f) serve in
     * many places as a shift or rotation distance, so two seeds that differ only above bit 4 still
     * give different results wherever seed is used unmasked.
     */
    public int seed = 18226;
    /**
     * Assigned once in the constructor. mixPair declares a local variable with the same name, and
     * inside that method the name refers to the local.
     */
    public final long salt;

    /**
     * Only salt is set here; seed keeps its declared starting value until a caller assigns it.
     */
    public MixHasher() {
        salt = 913761935L;
    }

    /**
     * Produces one running 64-bit value per input int. Each element updates m, h and t, and the
     * packed result is subtracted from acc, so out[k] reflects elements 0..k and not element k
     * alone.
     */
    public long[] chainLongs(int[] ints) {
        int m = seed;
        int reverse = Integer.reverse(m);
        int h = 913762325;
        int t = reverse ^ 0x3676e815;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = ints[k];
            int u = t - (Integer.lowestOneBit(h) ^ m);
            // Masking the rotated h with 3 picks one of cases 0 to 3. Which case runs depends on h
            // left by the previous element.
            switch (Integer.rotateRight(h, seed & 0x1f) & 3) {
                case 0:
                    m = h * v;
                    break;
                case 1:
                    // u -= u - h leaves u equal to h.
                    u -= u - h;
                    break;
                case 2:
                    m += u << (v & 0x1f);
                    break;
                case 3:
                    u -= (m + u) * 211;
                    break;
                default:
                    u ^= m + m;
                    break;
            }
            // Parsed as (u - m) ^ ((m | u) ^ (m & 0xca)), because - binds tighter than ^ and &
            // tighter than ^.
            h = u - m ^ ((m | u) ^ m & 0xca);
            int p = seed * m;
            t = Integer.lowestOneBit(u) ^ m ^ p;
            // Packs two ints into one long. The left operand is shifted into the high half, and h
            // & 0xffffffffL supplies the low half without sign extension. For example, h = -1
            // contributes 0x00000000ffffffffL, not -1L.
            acc -= (long) (Integer.rotateLeft(h, 9) - t ^ m) << 32 ^ h & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Reads the input from last to first and assigns each value to a bucket 0..15. It stores v ^ t
     * rather than v. The LinkedHashMap lists buckets in first-hit order, and buckets that receive
     * nothing are absent. Null or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> groupByBucket16(int[] ints) {
        int m = seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 913762133;
        int t = reverseBytes ^ 0x3676e755;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int v = ints[n - 1 - k];
            // Four rounds stir h from m and t before the current value enters at the next step.
            for (int x = 0; x < 4; x++) {
                h = (h + m) * 463 ^ m + t;
            }
            int u = h + (h + v);
            int w = u - Integer.rotateLeft(u, seed & 0x1f);
            int p = m + w;
            m -= p - p * 869;
            t ^= (seed + w) * 145 - (w + w);
            for (int x = 0; x < 4; x++) {
                int q = w ^ m + t - (w << (m & 0x1f));
                w = q - (((m | seed) ^ m & 0xb9) + ((q | q) ^ q & 0x240));
            }
            h = w - (seed ^ t ^ t - w);
            // Clearing the sign bit keeps the remainder in 0..15. For example, a mixed value of -1
            // becomes 2147483647, which lands in bucket 15.
            int bucket = ((Integer.rotateLeft(h, 2) - t ^ m) & 0x7fffffff) % 16;
            // The list is created the first time a bucket is hit, so every list in the result
            // holds at least one value.
            List<Integer> list = res.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                res.put(bucket, list);
            }
            // XORing a stored value with the same t recovers v, but t changes after every element.
            list.add(v ^ t);
        }
        return res;
    }

    /**
     * Counts items under derived keys. Each key is the trimmed item text plus a hex suffix from
     * "0" to "1f" chosen by the mixing state. A null item contributes empty text and hash 0. Equal
     * keys from different positions share one count, and keys keep first-seen order.
     */
    public Map<String, Integer> countKeys(String[] items) {
        int m = seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 913762536;
        int t = reverseBytes ^ 0x3676e8e8;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            // base enters only as a shift distance (base & 0x1f) in the update of m, so just its
            // low five bits matter.
            int base = items[k] == null ? 0 : items[k].hashCode();
            int u = h ^ h >> (seed & 0x1f);
            for (int x = 0; x < 4; x++) {
                // The test uses wrapped addition. For example, u = 1 and t = Integer.MAX_VALUE
                // give u + t = Integer.MIN_VALUE, which is <= t even though u is positive.
                if (u + t <= t) {
                    u ^= (u + u) * 343;
                } else {
                    u -= seed + m;
                }
            }
            t = t & 0x1aa ^ (seed | t);
            h = u ^ (Integer.reverse(u) ^ u) + Integer.rotateRight(u, t & 0x1f);
            m = t - h + (m & 0x30 ^ (m | t)) - ((t >> (base & 0x1f)) - (h + h));
            // Masking to 0x1f gives 0..31, which toHexString writes as one or two lowercase
            // digits. With 26 the item " ab " becomes key "ab1a".
            String key = (items[k] == null ? "" : items[k].trim()) + Integer.toHexString((Integer.rotateLeft(h, 19) ^ m ^ t) & 0x1f);
            Integer cur = res.get(key);
            // The first sighting stores 1; each repeat replaces the count with one more.
            res.put(key, cur == null ? 1 : 1 + cur);
        }
        return res;
    }

    /**
     * Encodes at most the first 64 characters, read last to first, into a string of the same
     * length. Null is treated as "".
     */
    public String digestString(String s) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int h = 913762692;
        int t = bitCount ^ 0x3676e984;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            int sd = seed;
            t ^= (h >> (t & 0x1f)) + (m - sd);
            m -= t ^ sd;
            // The low two bits of h - t pick a case; values 2 and 3 both run default.
            switch (h - t & 3) {
                case 0:
                    h -= (t + m) * 369 + c * h;
                    break;
                case 1:
                    h ^= Integer.rotateLeft(t, c & 0x1f) - (Integer.bitCount(t) ^ t);
                    break;
                default:
                    t = (t | h) ^ h & 0x198 ^ m - m;
                    break;
            }
            h ^= h * h + (Integer.reverseBytes(t) ^ m);
            {
                // Six bits give 0..63, and adding 32 moves the code into ' ' (32) to '_' (95). For
                // example, 33 becomes 65, 'A'.
                char enc = (char) (((Integer.rotateLeft(h, 28) ^ m ^ t) & 0x3f) + 32);
                sb.append(enc);
            }
        }
        return sb.toString();
    }

    /**
     * Scales each value by a positive factor built from its bits and the running state. Signs,
     * zeros, NaN and infinities therefore pass through in kind, and the output has the capped
     * input's length.
     */
    public double[] mixDoubles(double[] values) {
        int reverse = Integer.reverse(seed);
        int h = 913762586;
        int t = reverse ^ 0x3676e91a;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern. Those bits are zero for
            // 1.0 and 2.0, so such inputs enter the mix identically here.
            int bits = (int) Double.doubleToLongBits(values[k]);
            int u = t + bits;
            h ^= u;
            // Parsed as ((u | h) ^ (u & 0x11c)) == h.
            if (((u | h) ^ u & 0x11c) == h) {
                int z = t ^ t - h - (h ^ h);
                t = z + (z * h - (u + z));
            } else {
                h -= bits ^ h ^ (h + bits) * 547;
            }
            int m = seed;
            int w = u ^ t - m;
            Integer.reverse(m);
            for (int x = 0; x < 3; x++) {
                w -= Integer.reverseBytes(w) ^ w ^ ((seed | w) ^ w & 0x22f);
            }
            t += h;
            int p = Integer.reverseBytes(seed) ^ h ^ t - h;
            // The multiplier is 1..128 and the divisor |t| + 1 is at least 1. Masked bits 5 with t
            // = -3 turn 2.0 into 2.0 * 6 / 4 = 3.0. Casting t to double before Math.abs keeps the
            // divisor positive even for Integer.MIN_VALUE.
            out[k] = values[k] * (((p ^ Integer.rotateLeft(h, 1) - t) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Starts from MixHasher2.mix(val), creating a new MixHasher2 on every call, and XORs that
     * result with seed. Two conditional rounds, a four-way switch and a final fold then reduce
     * everything to one int.
     */
    public int mixInt(int val) {
        int mix = new MixHasher2().mix(val);
        int v = seed ^ mix;
        int reverse = Integer.reverse(v);
        int h = 913762734;
        int t = reverse ^ 0x3676e9ae;
        int loops = 2;
        do {
            // h ^ h is zero, so this tests v > 0. The do-while runs exactly twice because loops
            // counts down from 2.
            if ((h ^ h) < v) {
                h = v << (mix & 0x1f);
            } else {
                v = v - h - (v ^ Integer.reverse(t));
            }
        } while (--loops > 0);
        int rd = t - ((t + h) * 421 ^ (Integer.reverse(v) ^ t));
        // The low two bits of reverse(h) ^ rd choose which of h, rd or v is adjusted; value 3 runs
        // default.
        switch ((Integer.reverse(h) ^ rd) & 3) {
            case 0:
                h -= v - rd;
                break;
            case 1:
                rd -= v << (mix & 0x1f);
                break;
            case 2:
                rd = v - h;
                break;
            default:
                v ^= h * v ^ (Integer.bitCount(seed) ^ h);
                break;
        }
        // ^ binds looser than &, so the inner part is (v | mix) ^ (v & 0x59).
        int p = rd + (((v | mix) ^ v & 0x59) + Integer.rotateRight(rd, mix & 0x1f));
        int q = v + ((h ^ p) - Integer.rotateLeft(v, v & 0x1f));
        int r = (h & 0x37f ^ (h | q)) + (Integer.highestOneBit(mix) ^ p);
        return Integer.rotateLeft(r, 21) - p ^ q - (q ^ r);
    }

    /**
     * Reads the input first to last, assigns buckets 0..14 and stores v ^ t. The TreeMap iterates
     * buckets in ascending number, whatever order they were first hit.
     */
    public Map<Integer, List<Integer>> groupSortedByBucket15(int[] ints) {
        int m = seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 913762177;
        int t = reverseBytes ^ 0x3676e781;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            int v = ints[k];
            h -= (h | m) ^ h & 0x20e;
            int sd = seed;
            int u = t - (h + sd);
            // The arithmetic shift fills with the sign bit, so for negative h the selected two
            // bits can be ones from that fill.
            switch (h >> (m & 0x1f) & 3) {
                case 0:
                    h ^= Integer.bitCount(u) ^ h;
                    break;
                case 1:
                    m = (h + h) * 299 + Integer.rotateRight(u, h & 0x1f);
                    break;
                case 2:
                    m ^= (sd + u) * 27;
                    break;
                default:
                    m ^= Integer.reverse(sd) ^ u;
                    break;
            }
            // In wrapped arithmetic this equals m = m - u - h.
            m -= m + u - (m - h);
            // Integer.lowestOneBit(0) is 0, so a zero input adds nothing through that term.
            t = u - (h - v - (Integer.lowestOneBit(v) ^ m));
            int bucket = ((Integer.rotateLeft(h, 22) + t ^ m) & 0x7fffffff) % 15;
            List<Integer> list = res.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                res.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return res;
    }

    /**
     * Uses the same key and count scheme as countKeys. Here the item hash enters through four
     * rounds on t, and h and m carry across items.
     */
    public Map<String, Integer> countHexKeys(String[] items) {
        int m = seed;
        int reverse = Integer.reverse(m);
        int h = 913762470;
        int t = reverse ^ 0x3676e8a6;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int base = items[k] == null ? 0 : items[k].hashCode();
            h = h + m + (Integer.lowestOneBit(m) ^ m);
            int shift = h & 0x1f;
            int u = (m ^ (h << (m & 0x1f)) - (t >>> shift)) + Integer.rotateRight(t, shift);
            // rep runs 3, 2, 1, 0, four passes. Integer.reverse(rep) moves rep's bits to the top,
            // so rep = 1 gives 0x80000000.
            for (int rep = 3; rep >= 0; rep--) {
                int w = t - ((u | base) ^ u & 0x251);
                t = w + ((Integer.reverse(rep) ^ h) - (w + u));
            }
            // With the starting seed of 18226, Integer.highestOneBit gives 16384; for a seed of 0
            // it gives 0.
            m = u ^ Integer.highestOneBit(seed);
            String key = (items[k] == null ? "" : items[k].trim()) + Integer.toHexString((Integer.rotateLeft(h, 23) - t ^ m) & 0x1f);
            Integer cur = res.get(key);
            res.put(key, cur == null ? 1 : 1 + cur);
        }
        return res;
    }

    /**
     * a and b enter only as a ^ b ^ seed, so swapping them gives the same result, as does any pair
     * with the same XOR, such as (1, 2) and (0, 3).
     */
    public int combine(int a, int b) {
        int v = a ^ b ^ seed;
        int t = Integer.bitCount(v) ^ 0x3676e809;
        for (int k = 0; k < 4; k++) {
            v ^= ((seed | t) ^ t & 0x280) + (913762313 + t);
        }
        int h = 913762313 - Integer.rotateRight(t, v & 0x1f);
        int u = Integer.rotateLeft(h, h & 0x1f) + (Integer.reverseBytes(v) ^ h);
        int w = t ^ u ^ h;
        int p = u + (w + t) - Integer.rotateLeft(t, seed & 0x1f) - (w - t ^ t * t);
        return Integer.rotateLeft(w, 1) - t ^ p;
    }

    /**
     * Mixes one int with seed through a fixed start and three rounds in which t and h feed each
     * other and v re-enters through its lowest set bit.
     */
    public int rotateHash(int v) {
        int mix = seed ^ v;
        Integer.reverseBytes(mix);
        int m = seed;
        int h = 913762327;
        int u = mix + m - ((0x3676e817 ^ m) + (mix + v) * 953 + m);
        int t = mix ^ Integer.bitCount(v) ^ ((m | u) ^ u & 0x5e);
        for (int rep = 0; rep < 3; rep++) {
            t += (seed + t) * 227 ^ (Integer.lowestOneBit(v) ^ h);
            h += h + t - (t - seed);
        }
        return t ^ Integer.rotateLeft(h, 17) - (u ^ (u << (u & 0x1f)) + v * t);
    }

    /**
     * Splits the first 64 characters, reversed, into consecutive chunks. A cut is considered only
     * after a character is appended, so no chunk is empty. Joining the chunks gives the reversed
     * prefix, and null or "" yields an empty list.
     */
    public List<String> splitAlternating(String s) {
        int m = seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 913762626;
        int t = reverseBytes ^ 0x3676e942;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            int u = h - (h + h);
            m += m << (t & 0x1f);
            h = u ^ (Integer.reverse(m) ^ u ^ Integer.rotateLeft(t, u & 0x1f));
            for (int x = 0; x < 3; x++) {
                t -= Integer.rotateLeft(t, m & 0x1f) + (Integer.bitCount(t) ^ m);
            }
            for (int x = 0; x < 2; x++) {
                t ^= Integer.rotateLeft(m, t & 0x1f) - Integer.rotateRight(m, h & 0x1f);
                h += h * h + (m + t);
            }
            sb.append(c);
            // Only bit 1 of the mixed value decides the cut.
            boolean split = ((Integer.rotateLeft(h, 25) - t ^ m) & 2) == 0;
            if (split) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the unfinished last chunk; the length check avoids adding "" when the final
        // character closed a chunk.
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res;
    }

    /**
     * The first loop runs once, since rep goes from 1 to 0, and picks one of two updates. The
     * second loop applies two rotation rounds to p.
     */
    public int finalizeInt(int val) {
        int mix = val ^ seed;
        int t = Integer.bitCount(mix) ^ 0x3676e982;
        int u = t - seed - (t >>> (t & 0x1f));
        int shift = mix & 0x1f;
        int h = Integer.rotateRight(913762690, shift) ^ u;
        int p = h - seed;
        int q = mix ^ Integer.rotateRight(p, shift);
        for (int rep = 1; rep > 0; rep--) {
            // With rep = 1 this is seed * q >= 0, using the wrapped product.
            if (seed * q >= rep - 1) {
                q ^= ((q | p) ^ q & 0x2a) + (q + h) * 205;
            } else {
                p += Integer.rotateRight(q, h & 0x1f) + p * p;
            }
        }
        for (int x = 0; x < 2; x++) {
            int r = q & 0x1f;
            // q does not change in this loop, so both rounds rotate by the same distance r.
            p += Integer.rotateLeft(q, r) - Integer.rotateLeft(p, r);
        }
        return q ^ Integer.rotateLeft(p, 29) - h;
    }

    /**
     * Reads the input last to first, assigns buckets 0..3 and stores v ^ t. The TreeMap orders
     * buckets by number.
     */
    public Map<Integer, List<Integer>> groupSorted4(int[] ints) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int h = 913762614;
        int t = bitCount ^ 0x3676e936;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> res = new TreeMap<>();
        for (int k = 0; k < n; k++) {
            int v = ints[n - 1 - k];
            for (int y = 0; y < 4; y++) {
                // Parsed as t ^= (h + t) ^ ((h | h) ^ (h & 0x63)); h | h is just h.
                t ^= h + t ^ ((h | h) ^ h & 0x63);
                m += m + h;
            }
            int u = t - ((m | v) ^ m & 0x2f9 ^ t - t);
            h = h - ((h ^ u) + (h >> (h & 0x1f))) - Integer.rotateRight(u, seed & 0x1f);
            t = u ^ ((u | v) ^ u & 0xc8);
            int bucket = ((Integer.rotateLeft(h, 19) + t ^ m) & 0x7fffffff) % 4;
            List<Integer> list = res.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                res.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return res;
    }

    /**
     * Uses the same output formula as mixDoubles, but each step first subtracts four rotations of
     * m whose distances come from the mods array.
     */
    public double[] hashDoubles(double[] values) {
        int m = seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 913762276;
        int t = reverseBytes ^ 0x3676e7e4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            // mods is rebuilt for each element. mods[0] = t ^ t is 0, so the first rotation
            // subtracts m itself.
            int[] mods = new int[4];
            int bits = (int) Double.doubleToLongBits(values[k]);
            t += (h | bits) ^ h & 0x27b;
            int shift = t & 0x1f;
            int u = h + ((t << shift) - (t + h));
            mods[0] = t ^ t;
            mods[1] = Integer.rotateRight(u, shift);
            // With distance 0 the unsigned shift returns u unchanged, so this entry can still be
            // negative.
            mods[2] = u >>> (u & 0x1f);
            mods[3] = Integer.reverse(m) ^ m;
            for (int rep = 0; rep < 4; rep++) {
                t -= Integer.rotateRight(m, mods[rep] & 0x1f);
            }
            int sd = seed;
            h = u + (bits + t) * 7;
            m = (m ^ (t >>> (sd & 0x1f)) - (u + u)) + (h << (sd & 0x1f));
            out[k] = values[k] * (((Integer.rotateLeft(h, 5) - t ^ m) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    /**
     * Encodes at most 64 characters, last to first, into an equal-length string of characters
     * 32..95.
     */
    public String encodeText(String s) {
        int m = seed;
        int reverse = Integer.reverse(m);
        int h = 913762694;
        int t = reverse ^ 0x3676e986;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            int sd = seed;
            int u = t - ((m + m) * 719 + (m + sd));
            int w;
            // Wrapped multiplication. The test is false when u is 0 or seed is 1, and also
            // whenever the wrapped product happens to equal u.
            if (u * sd != u) {
                h = m * m;
                w = m - sd ^ (h + u) * 543;
            } else {
                w = u >>> (u & 0x1f);
            }
            m ^= w;
            for (int x = 0; x < 3; x++) {
                u ^= u;
                m ^= u ^ u;
            }
            t = u >> (seed & 0x1f);
            int p = h - t * h;
            int q = p ^ m + p;
            h = q + ((c + t) * 221 ^ Integer.rotateRight(t, q & 0x1f));
            {
                char enc = (char) (((Integer.rotateLeft(h, 11) + t ^ m) & 0x3f) + 32);
                sb.append(enc);
            }
        }
        return sb.toString();
    }

    /**
     * Encodes at most 64 characters in forward order. Each character enters m and t before its
     * output symbol is computed, so the symbol reflects that character. Output characters lie in
     * 32..95.
     */
    public String encodeChars(String s) {
        int m = seed;
        int reverse = Integer.reverse(m);
        int h = 913762294;
        int t = reverse ^ 0x3676e7f6;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            for (int x = 0; x < 3; x++) {
                // Parsed as h ^ ((seed + m) * 547 - rotateRight(t, m & 0x1f)).
                int u = h ^ (seed + m) * 547 - Integer.rotateRight(t, m & 0x1f);
                h = u - m * u;
            }
            int w = m ^ t * m + (h ^ h);
            Integer.rotateLeft(t, t & 0x1f);
            for (int x = 0; x < 3; x++) {
                w = t * w - Integer.rotateLeft(h, w & 0x1f);
            }
            int p = t ^ w - h + (Integer.reverseBytes(seed) ^ t);
            m = w ^ (w + c) * 237;
            t = p - (h - c);
            {
                char enc = (char) (((Integer.rotateLeft(h, 11) + t ^ m) & 0x3f) + 32);
                sb.append(enc);
            }
        }
        return sb.toString();
    }

    /**
     * Transforms up to 32 bytes under key. The key enters only as key ^ seed, and each output byte
     * is the low eight bits of the mixed state.
     */
    public byte[] mixBytes(byte[] in, int key) {
        int mix = key ^ seed;
        int reverseBytes = Integer.reverseBytes(mix);
        int h = 913762090;
        int t = reverseBytes ^ 0x3676e72a;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = in[k];
            for (int z = 0; z < 2; z++) {
                int u;
                // For z = 0 the shift is by zero, so the test is false. For z = 1 it compares the
                // wrapped 2 * mix with mix.
                if (mix << (z & 0x1f) < mix) {
                    h ^= mix;
                    u = mix + t;
                } else {
                    u = Integer.rotateRight(h, mix & 0x1f);
                }
                h ^= u;
            }
            int w = h ^ seed + mix - (h ^ t);
            mix ^= Integer.bitCount(mix) ^ t;
            // b is sign-extended, so the byte 0xFF enters as -1.
            t ^= b + t;
            h = w ^ w - w + ((t | mix) ^ t & 0x2f9);
            // The cast keeps the low eight bits of the int.
            out[k] = (byte) (Integer.rotateLeft(h, 23) - t ^ mix);
        }
        return out;
    }

    /**
     * Hashes at most 64 characters, last to first, together with v. For a null or empty string the
     * loop is skipped and the result comes from the starting h, t and v ^ seed alone.
     */
    public int hashStringInt(String s, int v) {
        int mix = v ^ seed;
        int bitCount = Integer.bitCount(mix);
        int h = 913762074;
        int t = bitCount ^ 0x3676e71a;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        for (int k = 0; k < n; k++) {
            char c = s.charAt(n - 1 - k);
            // mix is replaced by h * h for every character, so its earlier value reaches this step
            // only through h and t.
            mix = h * h;
            switch (Integer.rotateRight(mix, 0x1f & seed) & 3) {
                case 0:
                    h = Integer.rotateRight(h, mix & 0x1f) - (h - t);
                    break;
                case 1:
                    h = Integer.rotateLeft(h, t & 0x1f);
                    break;
                case 2:
                    t += t * mix;
                    break;
                case 3:
                    mix = (mix + h) * 343 ^ mix - t;
                    break;
                default:
                    mix -= mix * h;
                    break;
            }
            h -= (h + t) * 903;
            t ^= Integer.bitCount(seed) ^ t;
            for (int x = 0; x < 4; x++) {
                mix -= Integer.rotateRight(mix, mix & 0x1f) + (t + c) * 521;
                t = (t + mix) * 437 - seed * mix;
            }
        }
        return Integer.rotateLeft(h, 31) ^ mix ^ t;
    }

    public long[] foldLongs(int[] ints) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int h = 913762587;
        int t = bitCount ^ 0x3676e91b;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = ints[k];
            int u = m + ((h | h) ^ h & 0x3e2 ^ Integer.rotateRight(h, seed & 0x1f));
            h += u & 0x23f ^ (u | v) ^ u - h;
            // The condition reads only seed and t, not the current value.
            if (((Integer.reverseBytes(seed) ^ t) & 3) == 1) {
                h = (seed + t) * 577 + (t - t);
            }
            m = seed * h ^ (v ^ h);
            acc ^= (long) (Integer.rotateLeft(h, 25) + t ^ m) << 32 ^ h & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Reads the input last to first, assigns buckets 0..15 and stores v ^ t, with buckets kept in
     * first-hit order.
     */
    public Map<Integer, List<Integer>> groupLinked16(int[] ints) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int h = 913762124;
        int t = bitCount ^ 0x3676e74c;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int v = ints[n - 1 - k];
            int u = h + (((m | v) ^ m & 0x2b6) + (h + m) * 947);
            t += Integer.rotateLeft(m, v & 0x1f);
            h = u ^ ((u | t) ^ u & 0x1b4);
            m ^= seed ^ h;
            for (int x = 0; x < 2; x++) {
                // The product wraps, so its sign does not follow from the signs of seed + m and
                // 699.
                if ((seed + m) * 699 < m) {
                    h = t + v;
                } else {
                    t -= h + m - (Integer.bitCount(h) ^ m);
                }
            }
            int bucket = ((Integer.rotateLeft(h, 20) - t ^ m) & 0x7fffffff) % 16;
            List<Integer> list = res.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                res.put(bucket, list);
            }
            list.add(v ^ t);
        }
        return res;
    }

    /**
     * Fills 16 bins from at most 64 positions. Each position adds a weight of 1..4 ((t & 3) + 1)
     * to one bin, so the counts total between n and 4n.
     */
    public int[] histogram16(String s) {
        int m = seed;
        int reverse = Integer.reverse(m);
        int h = 913762103;
        int t = reverse ^ 0x3676e737;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[16];
        for (int k = 0; k < n; k++) {
            s.charAt(k);
            h = (t * m ^ seed + m) + ((t + h) * 329 + h * t);
            for (int x = 0; x < 2; x++) {
                m ^= m >>> (t & 0x1f);
                t -= ((m | t) ^ m & 0x249) - (Integer.reverse(t) ^ t);
            }
            t ^= m ^ m;
            // Clearing the sign bit keeps the index in 0..15, so cnt cannot be indexed out of
            // range.
            int idx = ((Integer.rotateLeft(h, 12) - t ^ m) & 0x7fffffff) % 16;
            cnt[idx] += (t & 3) + 1;
        }
        return cnt;
    }

    /**
     * Reads the input last to first, assigns buckets 0..5 and stores v ^ t, with buckets in
     * first-hit order.
     */
    public Map<Integer, List<Integer>> groupByBucket6(int[] ints) {
        int m = seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 913762777;
        int t = reverseBytes ^ 0x3676e9d9;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> res = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int v = ints[n - 1 - k];
            // * binds before &, so the low two bits of the product choose the case; 2 and 3 run
            // default.
            switch ((t + v) * 923 & 3) {
                case 0:
                    h = seed + m ^ t >> (seed & 0x1f);
                    break;
                case 1:
                    t ^= m - v;
                    break;
                default:
                    h = (h + seed) * 185 - (m + m) * 253;
                    break;
            }
            int u = t + (((m | t) ^ m & 0x2ed) - Integer.rotateLeft(t, m & 0x1f));
            m = (m + h) * 907;
            int w = u + h;
            t = w + (w + w) * 941;
            h ^= Integer.rotateRight(h, m & 0x1f) - Integer.rotateLeft(m, seed & 0x1f);
            {
                int bucket = ((Integer.rotateLeft(h, 16) - t ^ m) & 0x7fffffff) % 6;
                List<Integer> list = res.get(bucket);
                if (list == null) {
                    list = new ArrayList<>();
                    res.put(bucket, list);
                }
                list.add(v ^ t);
            }
        }
        return res;
    }

    /**
     * Mixes one int with seed in straight-line steps followed by two rounds that update h and code
     * together.
     */
    public int hashInt(int val) {
        int mix = seed ^ val;
        int t = Integer.reverseBytes(mix) ^ 0x3676e6e0;
        int h = 913762016 + (mix >> (t & 0x1f));
        int u = t ^ (h + t ^ t << (seed & 0x1f));
        int w = val * u ^ Integer.rotateLeft(mix, u & 0x1f) ^ u;
        int code = mix + ((Integer.highestOneBit(w) ^ h) - (h - mix));
        for (int rep = 0; rep < 2; rep++) {
            int sd = seed;
            h -= code + sd;
            code ^= (sd | code) ^ code & 0x180;
        }
        return code ^ Integer.rotateLeft(h, 13) + w;
    }

    /**
     * Derives u, w and p from a, b and seed, then returns the gcd of two derived positive longs
     * XORed with a mixed int.
     */
    public long mixPair(int a, int b) {
        int salt = a ^ b ^ seed;
        int bitCount = Integer.bitCount(salt);
        int seedA = 913762875;
        int t = bitCount ^ 0x3676ea3b;
        int h = 913762875 << (salt & 0x1f);
        int u = t ^ (913762875 + t) * 931;
        switch ((h + u) * 695 & 3) {
            case 0:
                u = (h << (seed & 0x1f)) - (u ^ Integer.reverse(a));
                break;
            case 1:
                h *= a;
                break;
            default:
                seedA = 913762875 + ((h | h) ^ h & 0x216);
                break;
        }
        int w = (Integer.reverse(seedA) ^ h) + (u + a);
        int p = h + ((seed + h) * 171 ^ (w ^ h));
        // Widening to long before Math.abs maps Integer.MIN_VALUE to 2147483648. The added 1 makes
        // s1 and s2 at least 1, so the loop below ends.
        long s1 = Math.abs((long) a) + (p & 0xff) + 1L;
        long s2 = Math.abs((long) b) + (w & 0xff) + 1L;
        // Euclid's algorithm on the two derived values
        while (true) {
            // Trace for s1 = 12, s2 = 18: the pairs become (18, 12), then (12, 6), then (6, 0),
            // and 6 is returned mixed.
            long tmp = s1;
            s1 = s2;
            if (s1 == 0L) {
                // The int expression is sign-extended to long before the XOR with the gcd.
                return tmp ^ (p ^ Integer.rotateLeft(w, 19) - u);
            }
            s2 = tmp % s1;
        }
    }

    /**
     * Copies every entry of m, with no 32-entry cap, into a new map. Each key becomes prefix + key
     * text + a hex suffix. h and t carry across entries, so a suffix depends on iteration order. A
     * null m gives an empty map, and a null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> m, String prefix) {
        int bitCount = Integer.bitCount(seed);
        int h = 913762471;
        int t = bitCount ^ 0x3676e8a7;
        Map<String, String> res = new LinkedHashMap<>();
        if (m == null)
            return res;
        if (prefix == null)
            prefix = "";
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", and the same happens to null values
            // below.
            String k = String.valueOf(e.getKey());
            int code = k.hashCode();
            int u = (Integer.bitCount(code) ^ t) + t * code;
            for (int z = 0; z < 3; z++) {
                h = (u + code) * 117;
                u -= Integer.lowestOneBit(z) ^ t;
            }
            int sd = seed;
            int w = h ^ (h ^ u) + (t - sd);
            h = w - (w >> (w & 0x1f));
            int p = u + (h * u - (sd + u) * 165);
            int rep = 4;
            // Four rounds, with rep running 4, 3, 2, 1.
            do {
                h ^= (t >> (h & 0x1f)) - ((t | t) ^ t & 0x123);
                t += Integer.rotateLeft(t, rep & 0x1f);
            } while (--rep > 0);
            // toHexString writes the int unsigned in 1 to 8 lowercase digits, for example -1 as
            // "ffffffff". If two entries produce the same key, the later put replaces the value
            // and the key keeps its first position.
            String out = prefix + k + Integer.toHexString(Integer.rotateLeft(h, 31) ^ p ^ t);
            res.put(out, String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Uses the same key and count scheme as countKeys; here the item hash enters h through base.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int m = seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 913762625;
        int t = reverseBytes ^ 0x3676e941;
        int n = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> res = new LinkedHashMap<>();
        for (int k = 0; k < n; k++) {
            int base = items[k] == null ? 0 : items[k].hashCode();
            int u = h - ((h | t) ^ h & 0x2ef);
            // The product wraps before the comparison with 13.
            if ((u + m) * 583 <= 13) {
                m = (m ^ (u >>> (seed & 0x1f)) - m * t) - ((Integer.bitCount(u) ^ t) + (seed + t) * 253);
            } else {
                t = t & 0x374 ^ (t | m);
            }
            Integer.reverseBytes(seed);
            for (int rep = 0; rep < 4; rep++) {
                Integer.rotateRight(t, seed & 0x1f);
            }
            int w = (m | m) ^ m & 0x317;
            h = w ^ Integer.rotateLeft(m, m & 0x1f) - (w - base);
            m = t + t ^ h - t;
            String key = (items[k] == null ? "" : items[k].trim()) + Integer.toHexString((Integer.rotateLeft(h, 21) - t ^ m) & 0x1f);
            Integer cur = res.get(key);
            res.put(key, cur == null ? 1 : 1 + cur);
        }
        return res;
    }

    /**
     * Each value enters only through Integer.bitCount(v). At the same position, 1, 2 and
     * 0x80000000 therefore give the same output.
     */
    public int[] mixInts(int[] ints) {
        int m = seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 913762330;
        int t = reverseBytes ^ 0x3676e81a;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = ints[k];
            int u = t + (Integer.reverseBytes(m) ^ m);
            int w = m + (u ^ m);
            m = w - (u >> (w & 0x1f));
            for (int x = 0; x < 2; x++) {
                // Wrapped product; the branch taken can differ between the two rounds because h or
                // u changes.
                if (u * h < m) {
                    h = u + u;
                } else {
                    u ^= m * h;
                }
            }
            h = m << (m & 0x1f);
            t = u ^ Integer.bitCount(v);
            // Parsed as (rotateLeft(h, 31) + t) ^ m.
            out[k] = Integer.rotateLeft(h, 31) + t ^ m;
        }
        return out;
    }

    /**
     * Applies the sign-preserving 1..128 over |h| + 1 scaling from mixDoubles, with h carried
     * between elements.
     */
    public double[] scaleDoubles(double[] values) {
        int m = seed;
        int h = 0x3676e913 ^ Integer.reverse(m);
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            int bits = (int) Double.doubleToLongBits(values[k]);
            // Parsed as ((m | h) ^ (m & 0x353)) + (h + m) * 907.
            int u = ((m | h) ^ m & 0x353) + (h + m) * 907;
            int w = h ^ h - h + (h + bits);
            int p = u - (Integer.rotateLeft(m, u & 0x1f) ^ Integer.rotateLeft(w, bits & 0x1f));
            int q = Integer.highestOneBit(w) ^ w;
            h = Integer.rotateRight(w, seed & 0x1f) ^ q;
            for (int x = 0; x < 3; x++) {
                p = p - bits ^ m - seed ^ Integer.rotateLeft(m, m & 0x1f);
            }
            out[k] = values[k] * (((Integer.rotateLeft(p, 9) - h ^ m) & 0x7f) + 1.0) / (Math.abs((double) h) + 1.0);
        }
        return out;
    }

    /**
     * First replaces each input with a derived value, then sorts those values. The result holds
     * derived values, not the inputs, ascending when asc is set.
     */
    public int[] sortInts(int[] ints, boolean asc) {
        int m = seed;
        int h = Integer.reverseBytes(m) ^ 0x3676e99e;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        int[] out = new int[n];
        for (int k = 0; k < n; k++) {
            int v = ints[k];
            int u = h ^ h >>> (h & 0x1f);
            m <<= seed & 0x1f;
            int w;
            // The test depends only on v & 0x1f.
            if (Integer.rotateRight(913762718, v & 0x1f) >= 913762718) {
                w = u ^ (m - v ^ (Integer.reverseBytes(seed) ^ m));
                m -= (v ^ m) + (913762718 - seed);
            } else {
                w = u * 913762718 ^ (Integer.highestOneBit(seed) ^ 0x3676e99e);
            }
            h = w - (913762718 - seed + ((m | m) ^ m & 0x3b2));
            out[k] = Integer.rotateLeft(913762718, 26) + h ^ m;
        }
        // selection sort: with asc set the smallest remaining value is moved forward
        for (int p = 0; p < n; p++) {
            int idx = p;
            for (int q = p + 1; q < n; q++) {
                // The comparison is strict, so ties keep the earlier index. Ascending [3, 1, 2]
                // becomes [1, 3, 2] and then [1, 2, 3].
                if (asc ? out[q] < out[idx] : out[q] > out[idx])
                    idx = q;
            }
            int tmp = out[p];
            out[p] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Scales each value by a positive factor of 1..128 over |t| + 1 taken from the running state,
     * preserving sign, zero and NaN.
     */
    public double[] normalizeDoubles(double[] values) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int h = 913762280;
        int t = bitCount ^ 0x3676e7e8;
        int n = values == null ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int k = 0; k < n; k++) {
            Double.doubleToLongBits(values[k]);
            // Wrapped subtraction: for t = Integer.MIN_VALUE, t - 1 is Integer.MAX_VALUE, so the
            // else branch runs.
            if (t - 1 <= 1) {
                h += t - m;
            } else {
                m = t * h;
            }
            int sd = seed;
            int u = t + (h - sd);
            m -= m + u - ((m | m) ^ m & 0x37);
            t = m >> ((u + u ^ u << (sd & 0x1f)) & 0x1f);
            out[k] = values[k] * (((Integer.rotateLeft(h, 23) - t ^ m) & 0x7f) + 1.0) / (Math.abs((double) t) + 1.0);
        }
        return out;
    }

    public byte[] xorBytes(byte[] in, int key) {
        int v = key ^ seed;
        int bitCount = Integer.bitCount(v);
        int h = 913762589;
        int t = bitCount ^ 0x3676e91d;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int k = 0; k < n; k++) {
            byte b = in[k];
            int u;
            // The arithmetic shift keeps the sign, so a negative h gives a negative left side.
            if (h >> (h & 0x1f) <= t) {
                h ^= h >> (seed & 0x1f);
                u = v ^ ((v | h) ^ v & 0x10a);
            } else {
                u = v + v * t;
            }
            switch ((h + u) * 217 & 3) {
                case 0:
                    t -= (h | h) ^ h & 0xc9;
                    break;
                case 1:
                    h = Integer.rotateRight(u, b & 0x1f);
                    break;
                case 2:
                    h ^= u ^ h;
                    break;
                default:
                    // b is sign-extended, so a negative byte sets every upper bit of b | h.
                    h = h & 0x1c1 ^ (b | h);
                    break;
            }
            int shift = u & 0x1f;
            int w = t + (Integer.rotateRight(u, shift) - (Integer.reverse(u) ^ t)) ^ Integer.rotateLeft(u, h & 0x1f);
            h += w << shift ^ u * w;
            t = w ^ ((u | h) ^ u & 0x313);
            v = u ^ h >>> (t & 0x1f);
            // Only the low eight bits of the mixed int become the output byte.
            out[k] = (byte) (Integer.rotateLeft(h, 8) - t ^ v);
        }
        return out;
    }

    /**
     * Fills eight bins from at most 64 characters. Each character feeds u, m and h, and adds a
     * weight of 1..4 to one bin.
     */
    public int[] histogram8(String s) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int h = 913761981;
        int t = bitCount ^ 0x3676e6bd;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        int[] cnt = new int[8];
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            // The char is widened to int, and Integer.highestOneBit is 0 for '\0'.
            int u = h - (Integer.highestOneBit(c) ^ h);
            for (int x = 0; x < 2; x++) {
                t += Integer.rotateRight(t, m & 0x1f);
                m = m & 0x1f9 ^ (m | t) ^ (t + u) * 395;
            }
            m += m - c;
            h = u + (m ^ u) + c * m;
            int idx = ((Integer.rotateLeft(h, 6) + t ^ m) & 0x7fffffff) % 8;
            cnt[idx] += (t & 3) + 1;
        }
        return cnt;
    }

    /**
     * Running long per element. Each packed value is subtracted from acc, so out[k] reflects
     * elements 0..k.
     */
    public long[] accumulateLongs(int[] ints) {
        int m = seed;
        int reverse = Integer.reverse(m);
        int h = 913762261;
        int t = reverse ^ 0x3676e7d5;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = ints[k];
            m = (m + seed) * 663 ^ (t + m) * 589;
            int u;
            // Wrapped product; the test is false when m is 1 or h is 0.
            if (m * h != h) {
                m ^= (h | m) ^ h & 0x255;
                u = t & 0x36c ^ (t | m);
            } else {
                u = t - Integer.rotateLeft(h, t & 0x1f);
            }
            int sd = seed;
            h = h >> (sd & 0x1f) ^ (v ^ m);
            t = u - ((m + u) * 771 ^ sd + u);
            acc -= (long) (Integer.rotateLeft(h, 17) ^ m ^ t) << 32 ^ h & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Splits at most the first 64 characters, in order, into non-empty chunks. A cut happens when
     * bits 1 and 2 of the mixed value are both clear, and joining the chunks gives the prefix
     * back.
     */
    public List<String> splitChunks(String s) {
        int m = seed;
        int h = Integer.reverse(m) ^ 0x3676e908;
        if (s == null) {
            s = "";
        }
        int n = Math.min(s.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < n; k++) {
            char c = s.charAt(k);
            int u = h + (h - seed + ((h | 0x3676e908) ^ h & 0x4e));
            m -= Integer.highestOneBit(913762568) ^ m ^ (seed ^ 0x3676e908);
            for (int x = 0; x < 3; x++) {
                m = 913762568 >> (seed & 0x1f);
            }
            h = u + c;
            sb.append(c);
            if (((Integer.rotateLeft(913762568, 11) ^ m ^ h) & 6) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            res.add(sb.toString());
        }
        return res;
    }

    /**
     * Running long per element, built by adding packed values to acc. Long addition wraps silently
     * on overflow.
     */
    public long[] sumLongs(int[] ints) {
        int m = seed;
        int bitCount = Integer.bitCount(m);
        int h = 913762048;
        int t = bitCount ^ 0x3676e700;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = ints[k];
            int u = t ^ t + v + (Integer.reverseBytes(t) ^ h);
            for (int x = 0; x < 3; x++) {
                m += u - seed;
                h -= h << (m & 0x1f);
            }
            int w;
            // + binds before &, so the low two bits of m + seed pick the case; 2 and 3 run
            // default.
            switch (3 & m + seed) {
                case 0:
                    w = u ^ ((u ^ h) + (m - seed));
                    break;
                case 1:
                    w = u ^ (Integer.lowestOneBit(h) ^ h);
                    break;
                default:
                    w = u - (Integer.highestOneBit(seed) ^ h);
                    break;
            }
            h += (w ^ h) + (Integer.reverseBytes(h) ^ w);
            t = w + v * h ^ (h ^ m);
            acc += (long) (Integer.rotateLeft(h, 2) ^ m ^ t) << 32 ^ h & 0xffffffffL;
            out[k] = acc;
        }
        return out;
    }

    /**
     * Reduces up to 32 longs to one long. Null or empty input returns the packed starting state.
     */
    public long hashLongs(long[] vals) {
        int m = seed;
        int reverseBytes = Integer.reverseBytes(m);
        int h = 913762209;
        int t = reverseBytes ^ 0x3676e7a1;
        int n = vals == null ? 0 : Math.min(vals.length, 32);
        for (int k = 0; k < n; k++) {
            long bits = vals[k];
            // >>> binds before ^, and the int cast keeps the low half. Each long thus folds to its
            // low half XOR its high half, so 0x0000000100000002L gives 3 before h is added.
            m ^= ((int) (bits ^ bits >>> 32) + h) * 859 - t * t;
            int sd = seed;
            int u = t - (h ^ sd) + (m >> (h & 0x1f));
            if (u - u != 16) {
                h ^= m >> (m & 0x1f);
                m ^= u << (sd & 0x1f);
            } else {
                u ^= h + m - ((m | u) ^ m & 0x311);
            }
            int w = (m >>> (sd & 0x1f) ^ m >> (u & 0x1f)) + u;
            int rep = 2;
            // Two rounds, shifting h unsigned by 2 and then 1. After the first shift h is
            // non-negative.
            do {
                m ^= Integer.rotateRight(h, w & 0x1f) - (m ^ h);
                h >>>= rep & 0x1f;
            } while (--rep > 0);
            t = (m >> (h & 0x1f)) + w;
        }
        // High half from (rotateLeft(h, 9) + t) ^ m, low half from h without sign extension.
        return (long) (Integer.rotateLeft(h, 9) + t ^ m) << 32 ^ h & 0xffffffffL;
    }
}
