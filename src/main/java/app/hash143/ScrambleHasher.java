/*
 * Scrambles ints, longs, doubles, bytes, strings, arrays and string maps into hashes, derived
 * arrays, long sequences, bucket counts, groups, sorted values or split pieces, all keyed by the
 * public seed field. Each method builds its own local state words (mostly s, t and u) from seed,
 * any salt, count, target or pair arguments, and fixed constants. It then walks a capped number of
 * input elements: 32 array entries, 64 characters, 64 generated values, or 16 rows of 16 columns.
 * It updates the state once per element and derives each output from a rotate, add and xor of that
 * state. Methods share no state besides reading seed. Null arrays, strings and rows count as
 * empty, and a null map in prefixKeys yields an empty map.
 */
package app.hash143;

import app.hash72.HashMixer7;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Deterministic integer mixing routines driven by {@link #seed}.
 */
public final class ScrambleHasher {
    /**
     * Read at call time by every method, several times within one call in most of them, so
     * changing it alters all later outputs. The results assume it does not change while a call
     * runs.
     */
    public int seed = 276888;
    public final long key = 735682982L;

    /**
     * Builds a list of min(64, max(0, count)) longs from seed and count alone. For example, count
     * -5 gives an empty list and count 100 gives 64 elements. The state carries over between
     * rounds, so each element depends on all earlier rounds.
     */
    public List<Long> expandLongs(int count) {
        // Folding count into s means calls with different counts start from different states, so a
        // shorter call is not built as a prefix of a longer one.
        int s = seed ^ count;
        int reversed = Integer.reverseBytes(s);
        int t = 735683169;
        int u = reversed ^ 0x2bd9a261;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // back counts down from len - 1 to 0; with len 3 the rounds see 2, 1 and 0.
            int back = len - 1 - i;
            u -= t >> (t & 31);
            int v = t - ((u | u) ^ u & 202 ^ (t ^ back));
            // The extra xor into s happens only in rounds where the low two bits of s + back are
            // zero.
            if ((s + back & 3) == 0) {
                s ^= v & 608 ^ (back | v);
            }
            Integer.rotateLeft(s, u & 31);
            s += s * s;
            int k = 4;
            // Four passes that rebuild t from u. Both the rotation and the shift take their
            // amounts from the low five bits of seed.
            do {
                int y = Integer.rotateLeft(u, seed & 31);
                t = y - (((y | u) ^ y & 658) - (u << (seed & 31)));
            } while (--k > 0);
            // The high 32 bits hold the mixed word and the low 32 bits hold t, masked to an
            // unsigned long so its sign extension cannot flip the high half. For example, t = -1
            // contributes 0x00000000FFFFFFFF rather than all ones.
            out.add(((long) (Integer.rotateLeft(t, 11) ^ s ^ u) << 32) ^ ((long) t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns one scaled double for each of the first 32 inputs; null gives an empty array. Each
     * output is the input times a factor from 1 to 128, divided by |u| + 1, so its sign follows
     * the input, and a zero or NaN input stays zero or NaN.
     */
    public double[] mixDoubles(double[] in) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 735683074;
        int u = reversed ^ 0x2bd9a202;
        int len = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[len];
        for (int i = 0; i < len; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern. For example, 1.0
            // (0x3FF0000000000000) and 2.0 (0x4000000000000000) both give bits = 0.
            int bits = (int) Double.doubleToLongBits(in[i]);
            int v = u ^ u * bits;
            // t ^ t is zero, so t becomes the bit count of t xored with v.
            t = (t ^ t) + (Integer.bitCount(t) ^ v);
            s += v * s ^ v - seed;
            int j = 2;
            // Two passes, with j equal to 1 and then 0 inside the body.
            while (j-- > 0) {
                s ^= (t + bits) * 643 + ((t | bits) ^ t & 376);
                t += (v + j) * 927;
            }
            u = v - s * s;
            // Converting u to double before Math.abs keeps Integer.MIN_VALUE positive, so the
            // divisor lies between 1 and 2^31 + 1. For example, a masked word of 0 and u = 0 give
            // 1 / 1, so out[i] equals in[i].
            out[i] = in[i] * (((Integer.rotateLeft(t, 19) ^ s ^ u) & 127) + 1.0d) / (Math.abs((double) u) + 1.0d);
        }
        return out;
    }

    /**
     * Counts into 14 bins while visiting the first 64 characters from last to first. Each
     * character adds between 1 and 4 to one bin, so the bins sum to between len and 4 * len. Null
     * or empty text gives all zeros.
     */
    public int[] bucketCounts(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 735683177;
        int u = reversed ^ 0x2bd9a269;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        int[] buckets = new int[14];
        for (int i = 0; i < len; i++) {
            // The index len - 1 - i walks the capped prefix backwards; for "abc" the order is c,
            // b, a.
            char ch = in.charAt((len - 1) - i);
            int v = Integer.highestOneBit(s) ^ u;
            switch (u * u & 3) {
                case 0:
                    t += u - seed;
                    break;
                case 1:
                    v += seed * u ^ (t ^ u);
                    break;
                default:
                    v = ((u | u) ^ u & 458) - t * u;
                    break;
            }
            // s is rebuilt from v and t here, so the branch taken above carries into every later
            // character.
            s = v * t + (Integer.bitCount(v) ^ t);
            int w = t ^ u >>> (u & 31);
            int k = 4;
            while (k-- > 0) {
                if (w * w == 15) {
                    u -= ((seed | s) ^ s & 366) - ((s | s) ^ s & 539);
                } else {
                    w -= u >> (seed & 31);
                }
            }
            t = w - seed * s ^ s + u - (ch ^ s);
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder below lies in 0
            // to 13; for example, idx 30 selects bin 2.
            int idx = (Integer.rotateLeft(t, 10) ^ s ^ u) & Integer.MAX_VALUE;
            // The weight (u & 3) + 1 is between 1 and 4.
            buckets[idx % buckets.length] = buckets[idx % buckets.length] + (u & 3) + 1;
        }
        return buckets;
    }

    /**
     * Derives one mixed int from each of the first 32 inputs and returns those mixed values
     * sorted, not the inputs themselves. With descending false the order is ascending.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 735683416;
        int u = bits ^ 0x2bd9a358;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int v = (u & 384 ^ (u | seed)) - ((seed | t) ^ t & 872);
            int w = v + t;
            if (w * 979 != 1) {
                w = s - (Integer.rotateLeft(v, t & 31) - s * s);
            }
            t -= w - seed + (t + w) * 57;
            // x & 31 sets the rotation of t, which is one of the places the input value enters the
            // state.
            int y = w ^ t ^ Integer.rotateLeft(t, x & 31) ^ v;
            int z;
            // A signed comparison of t, with its highest set bit cleared, against x chooses
            // between the two ways to build z.
            if ((Integer.highestOneBit(t) ^ t) < x) {
                z = y + (t + y - (w + seed)) - ((t | seed) ^ t & 609);
            } else {
                z = y ^ t >>> (seed & 31);
            }
            s = (Integer.lowestOneBit(t) ^ t) - ((w | x) ^ w & 160) + w;
            u = z + (Integer.rotateLeft(z, z & 31) - (Integer.bitCount(z) ^ s));
            out[i] = Integer.rotateLeft(t, 18) + u ^ s;
        }
        // Insertion sort over the mixed values, in place in out.
        for (int i = 1; i < out.length; i++) {
            int v = out[i];
            int j = i - 1;
            // The strict comparisons stop at equal values, so equal values keep their relative
            // order. For example, ascending [3, 1, 2]: i = 1 shifts 3 right to give [1, 3, 2],
            // then i = 2 shifts 3 again to give [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < v : out[j] > v)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = v;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read from last to first, into consecutive pieces. Joining
     * the pieces gives that prefix reversed, so "abc" could come back as ["cb", "a"]. Null or
     * empty input gives an empty list.
     */
    public List<String> segmentString(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 735683939;
        int u = reversed ^ 0x2bd9a563;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // A fresh two-element array for each character; both entries are subtracted from u in
            // order.
            int[] pair = new int[2];
            char ch = in.charAt((len - 1) - i);
            int v = (s + s) * 147;
            int w = u + u;
            t += w * 169 ^ w * 629;
            pair[0] = (u + ch) * 285;
            pair[1] = u + v;
            for (int k = 0; k < 2; k++) {
                u -= pair[k] ^ v;
            }
            // When v ^ seed is exactly 30, t and u are left alone and v is rebuilt from ch and t
            // instead.
            if ((v ^ seed) != 30) {
                t -= v ^ seed ^ t >>> (ch & 31);
                u ^= v - seed;
            } else {
                v = Integer.highestOneBit(ch) ^ t;
            }
            s = v ^ ((seed | v) ^ v & 44);
            part = part.append(ch);
            // A piece closes after the current character whenever the low two bits of the mixed
            // word are both zero.
            if (((Integer.rotateLeft(t, 7) + u ^ s) & 3) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        // Flushes the open piece. Pieces close only after a character is appended, so no listed
        // piece is empty.
        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out;
    }

    /**
     * Scans the first 32 elements and returns the index of the last one whose mixed value equals
     * target, because out is overwritten on each match. It returns -1 when nothing matches or the
     * array is null or empty. The match is against a value derived from in[i], t, s and seed, not
     * against in[i] itself.
     */
    public int firstMatchIndex(int[] in, int target) {
        int s = seed ^ target;
        Integer.reverse(s);
        int len = in == null ? 0 : Math.min(in.length, 32);
        int out = -1;
        int t = 735683541;
        for (int i = 0; i < len; i++) {
            // The element enters multiplied by the running t, so earlier elements affect how later
            // ones are mixed.
            int x = in[i] * t;
            s -= Integer.reverseBytes(x) ^ x;
            int k = 2;
            while (k-- > 0) {
                t -= (seed | x) ^ x & 409 ^ ((x | seed) ^ x & 775);
                s += x + s;
            }
            int y = x - ((seed ^ s) - (t ^ x));
            int z = y + (Integer.rotateLeft(t, t & 31) + t * y);
            t ^= (s + z) * 87;
            // Unless t - z equals s, t and s take a further update; otherwise only z absorbs seed.
            if (t - z != s) {
                t -= (z + z) * 363 + (s >>> (t & 31));
                s ^= s ^ z ^ ((s | s) ^ s & 439);
            } else {
                z += seed;
            }
            // z, t rotated by 3 and s combine into the value compared with target.
            if ((z ^ (Integer.rotateLeft(t, 3) ^ s)) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Same reversed-prefix splitting as segmentString, but a piece closes only when bits 0 and 2
     * of the mixed word are both zero (mask 5).
     */
    public List<String> partitionString(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 735683534;
        int u = reversed ^ 0x2bd9a3ce;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt((len - 1) - i);
            // The branch depends on the character: when t - ch equals 23, only t is updated and s
            // and u keep their values.
            if (t - ch != 23) {
                u ^= s;
                s ^= t * u;
            } else {
                t -= (u + t) * 279 - ((u | u) ^ u & 257);
            }
            int v = t ^ (t ^ u) + (Integer.reverse(seed) ^ u);
            s -= (v + u) * 307 - (Integer.reverse(v) ^ v);
            int w = Integer.rotateLeft(s, v & 31) + (Integer.lowestOneBit(seed) ^ u);
            // t becomes w minus w rotated right by u & 31, which feeds the split test and the next
            // character.
            t = w - Integer.rotateRight(w, u & 31);
            part = part.append(ch);
            if (((Integer.rotateLeft(t, 17) + u ^ s) & 5) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes; null gives an empty array. salt and
     * seed enter together through s, so the output depends on both.
     */
    public byte[] mixBytes(byte[] in, int salt) {
        int s = salt ^ seed;
        int bits = Integer.bitCount(s);
        int t = 735683709;
        int u = bits ^ 0x2bd9a47d;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte value = in[i];
            Integer.highestOneBit(u);
            Integer.lowestOneBit(u);
            for (int k = 0; k < 4; k++) {
                // Four rounds of s += (s + u) * 601 run before the single pass below, which then
                // overwrites s.
                s += (s + u) * 601;
            }
            int j = 1;
            while (j-- > 0) {
                s = (u >>> (s & 31)) - ((t + j) * 547 ^ (u ^ j));
            }
            int v = t - (u + seed) * 699;
            // value is a signed byte, so 0x80 enters as -128. It is subtracted from u and xored
            // into the new t.
            t = v - (((s | u) ^ u & 190) + (v << (v & 31))) ^ u - value;
            // value & 31 sets the arithmetic right shift of u, so the byte also affects s.
            s = (u >> (value & 31)) - Integer.rotateLeft(u, seed & 31);
            // The cast keeps the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(t, 16) - u ^ s);
        }
        return out;
    }

    /**
     * Unlike segmentString, the characters are taken in order, so joining the pieces gives back
     * the first 64 characters. A piece closes when bit 0 of the mixed word is zero.
     */
    public List<String> tokenize(String text) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 735683162;
        int u = bits ^ 0x2bd9a25a;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder part = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            int v = u - (s * s - (s >>> (t & 31)));
            t = t * v ^ Integer.rotateLeft(v, s & 31);
            int w = s ^ (v + t) * 199;
            int k = 2;
            while (k-- > 0) {
                // Each of the two passes either grows v when w rotated by its own low bits equals
                // v, or rebuilds w from t and k (1, then 0).
                if (Integer.rotateRight(w, w & 31) == v) {
                    v += ((w | t) ^ w & 196) + (w >>> (seed & 31));
                } else {
                    w = (t | k) ^ t & 644;
                }
            }
            s = w ^ t - v - ((w | seed) ^ w & 662);
            u = v - (v >>> (s & 31)) + (s + s - (seed + t) * 319);
            part = part.append(ch);
            if (((Integer.rotateLeft(t, 18) - u ^ s) & 1) == 0) {
                out.add(part.toString());
                part = new StringBuilder();
            }
        }
        if (part.length() > 0) {
            out.add(part.toString());
        }
        return out;
    }

    /**
     * Folds the first 32 longs, visited from last to first, into one long packed like the elements
     * of expandLongs. Null or empty input returns a value built from seed and the starting
     * constants alone.
     */
    public long foldLongs(long[] in) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 735683278;
        int u = reversed ^ 0x2bd9a2ce;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long value = in[(len - 1) - i];
            for (int k = 0; k < 2; k++) {
                u -= s >> (t & 31);
                t ^= s >> (u & 31);
            }
            // value ^ value >>> 32 xors the high half into the low half before the int cast; for
            // example, 0x0000000100000002L folds to 3.
            s = ((t | u) ^ t & 851) ^ (int) (value ^ value >>> 32);
            t += seed * s ^ s * seed;
            u -= s ^ u;
        }
        return ((long) (Integer.rotateLeft(t, 30) + u ^ s) << 32) ^ ((long) t & 0xffffffffL);
    }

    /**
     * Mixes x with seed into one int. x enters through s, the product on the next line, and the
     * three rounds below.
     */
    public int mixInt(int x) {
        int s = seed ^ x;
        int bits = Integer.bitCount(s);
        int t = 735683291;
        int u = bits ^ 0x2bd9a2db;
        int v = u + ((s + x) * 917 ^ u * 735683291);
        int rotated;
        // A signed comparison of a wrapping product chooses how rotated is derived; only this
        // first branch also changes t.
        if ((s + v) * 249 >= 735683291) {
            t = 735683291 - ((v ^ v) + (v - 735683291));
            rotated = Integer.rotateLeft(s, t & 31);
        } else {
            rotated = 735683291 * s - 735683138;
        }
        int w = v - rotated;
        int y = (s << (t & 31)) - (s - t);
        // Three rounds: z folds x into s, then s adds z shifted arithmetically by the low five
        // bits of y.
        for (int k = 0; k < 3; k++) {
            int z = s ^ ((s | x) ^ s & 67);
            s = z + (z >> (y & 31));
        }
        int tail = ((w | y) ^ w & 568) + (s >> (seed & 31));
        return s ^ Integer.rotateLeft(y, 17) - tail;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1.
     * As in firstMatchIndex, the match is against a derived value, not against in[i].
     */
    public int lastMatchIndex(int[] in, int target) {
        int s = seed ^ target;
        int bits = Integer.bitCount(s);
        int t = 735683037;
        int u = bits ^ 0x2bd9a1dd;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int out = -1;
        for (int i = 0; i < len; i++) {
            int x = in[i];
            s += (seed | u) ^ u & 507;
            int v = u - ((Integer.bitCount(t) ^ t) + seed * s) + (s * x - (s - x));
            Integer.rotateRight(t, x & 31);
            Integer.reverse(v);
            for (int j = 0; j < 3; j++) {
                v += Integer.rotateRight(s, seed & 31);
            }
            u = v ^ v * x;
            // The low two bits of the combined word select one of four updates to u, t or s.
            switch (((s | u) ^ s & 509) & 3) {
                case 0:
                    u -= (seed + s) * 395 + Integer.rotateRight(t, s & 31);
                    break;
                case 1:
                    t = t & 57 ^ (x | t);
                    break;
                case 2:
                    t ^= t >>> (u & 31);
                    break;
                case 3:
                    s += s << (u & 31) ^ (t + u) * 369;
                    break;
                default:
                    t = Integer.bitCount(t) ^ s;
                    break;
            }
            // After the switch, t folds in its own shift by seed and a masked combination of s and
            // u before the match test.
            t ^= t >>> (seed & 31) ^ ((s | u) ^ s & 126);
            if ((Integer.rotateLeft(t, 31) + u ^ s) == target) {
                out = i;
            }
        }
        return out;
    }

    /**
     * Same shape as foldLongs: the first 32 longs, last to first, each folded to an int by xoring
     * its halves, with the result packed so t fills the low 32 bits.
     */
    public long hashLongs(long[] in) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 735683962;
        int u = reversed ^ 0x2bd9a57a;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long value = in[(len - 1) - i];
            int folded = (int) (value ^ value >>> 32);
            int v = (t ^ Integer.rotateLeft(s, t & 31) - ((u | u) ^ u & 132)) + (s - u - (s + u) * 89)
                    - ((s | s) ^ s & 767);
            s += v ^ folded ^ (Integer.reverse(u) ^ u);
            t = v + (u ^ v);
            int w = u + t;
            int y;
            // When w * 197 equals the folded element, u keeps its value and y is u - seed.
            // Otherwise u absorbs w * 833 and y is u shifted left by seed's low bits.
            if (w * 197 != folded) {
                u ^= w * 833;
                y = u << (seed & 31);
            } else {
                y = u - seed;
            }
            u ^= y;
            Integer.rotateLeft(u, u & 31);
            for (int k = 0; k < 3; k++) {
                s ^= u * u;
            }
        }
        return ((long) (Integer.rotateLeft(t, 20) - u ^ s) << 32) ^ ((long) t & 0xffffffffL);
    }

    /**
     * Combines a and b into a long whose low part carries the gcd of two adjusted magnitudes. s
     * starts from a ^ b ^ seed, and a also enters separately through the shift on v, through z,
     * and through e.
     */
    public long pairHash(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.reverseBytes(s) ^ 0x2bd9a546;
        int u = t - 735683910 * t;
        int v = 735683910 + (u >> (a & 31));
        int k = 1;
        while (k-- > 0) {
            u = (Integer.reverseBytes(u) ^ v) + (seed + s) + Integer.rotateLeft(s, s & 31);
        }
        for (int j = 0; j < 4; j++) {
            v += u ^ s;
        }
        int w = v >>> (seed & 31);
        int y = Integer.rotateRight(u, v & 31) ^ w;
        int z = s - (u + a);
        int q = (z + a) * 297;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE at 2147483648. Adding a byte of
        // z and then 1 makes e at least 1, and m likewise, so the loop below ends with e at least
        // 1.
        long e = Math.abs((long) a) + (long) (z & 255) + 1L;
        long m = Math.abs((long) b) + (long) (y & 255) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (m != 0L) {
            // Example: e 12 and m 18 step to (18, 12), then (12, 6), then (6, 0), leaving e = 6.
            long tmp = e % m;
            e = m;
            m = tmp;
        }
        // The int expression is sign-extended before the xor, so a negative mix flips all 32 high
        // bits. The gcd stays below 2^32 and touches only the low half.
        return e ^ (z ^ Integer.rotateLeft(y, 3) - q);
    }

    /**
     * Counts into 15 bins while visiting the first 64 characters in order. Each character adds (t
     * & 3) + 1, which is 1 to 4.
     */
    public int[] histogram(String text) {
        int s = seed;
        int t = 0x2bd9a255 ^ Integer.bitCount(s);
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        int[] hist = new int[15];
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            int u = ((seed | s) ^ s & 943) + (t + ch) * 791;
            int v;
            // When s ^ u equals the character code, t is rebuilt from u and v comes from t's
            // lowest set bit; otherwise v is twice t.
            if ((s ^ u) == ch) {
                t = u << (ch & 31) ^ u + s;
                v = Integer.lowestOneBit(t) ^ s;
            } else {
                v = t + t;
            }
            s = (s + t) * 331 ^ t * seed;
            int w = s - ch;
            int y = v - (seed * v + w);
            t -= w + ((y | y) ^ y & 7);
            // Clearing the sign bit keeps the bin index in 0 to 14.
            int idx = (Integer.rotateLeft(y - (s + s) * 953, 19) + t ^ s) & Integer.MAX_VALUE;
            hist[idx % hist.length] = hist[idx % hist.length] + (t & 3) + 1;
        }
        return hist;
    }

    /**
     * Forward splitting like tokenize: a piece closes when bit 2 of the mixed word is zero, and
     * joining the pieces gives back the first 64 characters.
     */
    public List<String> splitOnMask(String text) {
        int s = seed;
        Integer.bitCount(s);
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        int t = 735683359;
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            int u = seed * t;
            int v = u ^ Integer.rotateLeft(u, t & 31);
            for (int k = 0; k < 3; k++) {
                // Each of the three rounds re-tests seed * t < t using the t left by the previous
                // round.
                if (seed * t < t) {
                    t += (s + v) * 887 ^ (Integer.reverseBytes(s) ^ s);
                } else {
                    t -= (t + s) * 833;
                }
            }
            t -= s * t;
            b = b.append(ch);
            if (((Integer.rotateLeft(t, 14) - v ^ s) & 4) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        return out;
    }

    /**
     * Builds a list of min(64, max(0, count)) longs from seed and count, packed with t in the low
     * 32 bits.
     */
    public List<Long> generateLongs(int count) {
        int s = seed ^ count;
        int reversed = Integer.reverse(s);
        int t = 735683019;
        int u = reversed ^ 0x2bd9a1cb;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // The countdown len - 1 - i and t are xored into s at the start of each round.
            s ^= len - 1 - i ^ t;
            int v = s * t;
            int w = t + (v - v);
            for (int k = 0; k < 2; k++) {
                // w shifted unsigned by k (0, then 1) is compared signed with s to choose between
                // rebuilding w and updating u.
                if (w >>> (k & 31) <= s) {
                    w = (seed + u) * 407 - ((s | s) ^ s & 951);
                } else {
                    u ^= w + u + (Integer.reverse(k) ^ w);
                }
            }
            int m = 2;
            while (m-- > 0) {
                // Two passes that either reset s to seed * w or add w rotated by its own low bits.
                if ((Integer.reverse(u) ^ w) < u) {
                    s = seed * w;
                } else {
                    s += Integer.rotateRight(w, w & 31);
                }
            }
            t = Integer.lowestOneBit(s) ^ u;
            out.add(((long) (Integer.rotateLeft(t, 12) - u ^ s) << 32) ^ ((long) t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Same length rule as expandLongs. In the second branch the round index i also enters s.
     */
    public List<Long> expandSeries(int count) {
        int s = seed ^ count;
        int reversed = Integer.reverse(s);
        int t = 735683084;
        int u = reversed ^ 0x2bd9a20c;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            int v = (s >> (seed & 31)) - (s + u);
            // In wrapping int arithmetic t + (u - t) is exactly u, so t takes u's value.
            t += u - t;
            // A signed comparison, v's lowest set bit xor t against v, chooses how u and s absorb
            // v.
            if ((Integer.lowestOneBit(v) ^ t) >= v) {
                u += v - u + v * v;
                s = v + (t ^ t);
            } else {
                s = v - ((v + u) * 421 + (v ^ i));
            }
            int w = t >>> (u & 31);
            u = w ^ ((seed | w) ^ w & 810);
            out.add(((long) (Integer.rotateLeft(t, 2) - u ^ s) << 32) ^ ((long) t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Produces one byte for each of the first 32 input bytes, keyed by salt ^ seed, with the
     * starting state from the byte-reversed key.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int s = salt ^ seed;
        int reversed = Integer.reverseBytes(s);
        int t = 735683257;
        int u = reversed ^ 0x2bd9a2b9;
        int len = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte b = in[i];
            int v = u ^ s >>> (t & 31);
            t += v * s;
            int w = v ^ t >> (s & 31);
            // b is sign-extended when combined with s, so bytes at or above 0x80 enter as negative
            // ints.
            u = w ^ (t >> (w & 31)) + ((b | s) ^ s & 210);
            int k = 1;
            while (k-- > 0) {
                t -= ((seed | t) ^ t & 711) - (Integer.reverseBytes(s) ^ t);
                u += s - u + t * u;
            }
            // The cast keeps the low 8 bits of the mixed word.
            out[i] = (byte) (Integer.rotateLeft(t, 15) - u ^ s);
        }
        return out;
    }

    /**
     * Counts into 7 bins while visiting the first 64 characters from last to first. Each character
     * adds (u & 3) + 1 to one bin.
     */
    public int[] bucketize(String text) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 735683054;
        int u = reversed ^ 0x2bd9a1ee;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        int[] bins = new int[7];
        for (int i = 0; i < len; i++) {
            char ch = in.charAt((len - 1) - i);
            int v = u + Integer.rotateRight(t, t & 31);
            int w = v + seed;
            // Four values, the last of them w ^ w and so zero, are each folded into s in order by
            // the loop below.
            int[] tmp = new int[] { Integer.rotateLeft(w, seed & 31), t + s, (t + ch) * 669, w ^ w };
            for (int k = 0; k < 4; k++) {
                s += Integer.rotateRight(w, seed & 31) ^ tmp[k] + t;
            }
            for (int j = 0; j < 2; j++) {
                s += Integer.highestOneBit(seed) ^ t ^ t - w;
                t -= w * j ^ t - t;
            }
            u = w - (s - ch + w * seed);
            t = ((s | seed) ^ s & 579) - u * u;
            // The mask clears the sign bit, so the bin index is 0 to 6.
            bins[(((Integer.rotateLeft(t, 27) ^ s ^ u) & 0x7fffffff) % bins.length)] += (u & 3) + 1;
        }
        return bins;
    }

    /**
     * Passes x through scrambleIntAlt of a newly created HashMixer7, then mixes that result with
     * seed through two short loops. A new helper instance is made on every call.
     */
    public int hashWithHelper(int x) {
        HashMixer7 h = new HashMixer7();
        int y = h.scrambleIntAlt(x);
        int s = seed ^ y;
        int t = Integer.reverseBytes(s) ^ 0x2bd9a223;
        int k = 2;
        do {
            // Two passes with k equal to 2 and then 1; each either subtracts from s or, when the
            // rotated t is below 19, resets t to zero.
            if (Integer.rotateLeft(t, t & 31) >= 19) {
                s -= Integer.highestOneBit(s) ^ 0x2bd9a223;
            } else {
                t = s ^ s;
            }
        } while (--k > 0);
        int j = 2;
        while (j-- > 0) {
            // Two passes with j equal to 1 and then 0; the first branch subtracts a constant from
            // s.
            if (735683107 * j > s) {
                s -= 735682563;
            } else {
                int z = s ^ j;
                t ^= z - z;
            }
        }
        int u = s + (y * s - 735683107 * t);
        int v = t - (0x2bd9a223 ^ t);
        int w = v - (Integer.reverse(v) ^ u);
        // The final word rotates w by its own low bits, xors a constant, rotates by 24, then adds
        // w and xors u.
        return Integer.rotateLeft(Integer.rotateLeft(w, w & 31) ^ 0x2bd9a223, 24) + w ^ u;
    }

    /**
     * Groups a transformed copy of each of the first 32 elements, x ^ t with t taken after that
     * element's round, under keys 0 to 7. The LinkedHashMap keeps keys in the order their buckets
     * first receive a value and holds only non-empty buckets. Null or empty input gives an empty
     * map.
     */
    public Map<Integer, List<Integer>> groupByModulo8(int[] in) {
        int s = seed;
        int t = 0x2bd9a320 ^ Integer.reverse(s);
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> groups = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int shift = x & 31;
            int u = Integer.rotateLeft(t, shift);
            for (int j = 0; j < 3; j++) {
                if ((t + s) * 949 >= 20) {
                    s -= Integer.rotateLeft(s, shift);
                } else {
                    t = (t ^ s) + (t + u);
                }
            }
            int w = u + (Integer.rotateRight(t, s & 31) - Integer.rotateRight(s, t & 31));
            t -= seed * s;
            // Clearing the sign bit makes the remainder below fall in 0 to 7.
            int bucket = (Integer.rotateLeft(w, 12) ^ s ^ t) & Integer.MAX_VALUE;
            int k = bucket % 8;
            List<Integer> list = groups.get(k);
            if (list == null) {
                list = new ArrayList<Integer>();
                groups.put(k, list);
            }
            // The stored value is x ^ t, not x, so equal inputs can land with different stored
            // values.
            list.add(x ^ t);
        }
        return groups;
    }

    /**
     * Returns one character for each of the first 64 input characters, in reversed order. Each
     * character is the mixed word & 63 plus 32, so it falls in 32 to 95: 0 gives a space and 63
     * gives '_'. Null input gives "".
     */
    public String encodeAscii(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 735683322;
        int u = reversed ^ 0x2bd9a2fa;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt((len - 1) - i);
            int v = s & 610 ^ (s | s) ^ u - u;
            s = v - (v >> (u & 31) ^ (t ^ v));
            // t - u >= t is a signed comparison on a wrapping difference. It chooses between two
            // ways of folding ch into t.
            if (t - u >= t) {
                t = u ^ ch ^ t >>> (ch & 31) ^ t;
            } else {
                t += s * ch ^ t >> (ch & 31);
            }
            Integer.rotateRight(t, seed & 31);
            // u follows t plus the character, so the next character's mixing starts from this one.
            u = t + ch;
            sb.append((char) (((Integer.rotateLeft(t, 20) - u ^ s) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Counts into 16 bins while visiting the first 64 characters from last to first. Each
     * character adds (u & 3) + 1 to one bin.
     */
    public int[] histogram16(String text) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 735683321;
        int u = reversed ^ 0x2bd9a2f9;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        int[] outb = new int[16];
        for (int i = 0; i < len; i++) {
            char ch = in.charAt((len - 1) - i);
            u += (u | t) ^ u & 854;
            int k = 4;
            do {
                // Four passes with k from 4 down to 1; each one tests the wrapping product s * u
                // against t and updates either s or u.
                if (s * u < t) {
                    s ^= seed + s;
                } else {
                    u += (u ^ s) - ((s | u) ^ s & 357);
                }
            } while (--k > 0);
            t ^= t * ch + (u ^ ch);
            // Subtraction binds tighter than &, so this selects on (u - ch) & 3; the values 2 and
            // 3 share the default branch.
            switch (u - ch & 3) {
                case 0:
                    s ^= (s ^ u) - (Integer.reverseBytes(t) ^ s);
                    break;
                case 1:
                    u -= ((t | t) ^ t & 997) + (seed ^ t);
                    break;
                default:
                    s -= seed ^ s ^ (u ^ s);
                    break;
            }
            s += s << (s & 31);
            // The mask clears the sign bit, so the bin index is 0 to 15.
            outb[(((Integer.rotateLeft(t, 10) ^ s ^ u) & 0x7fffffff) % outb.length)] += (u & 3) + 1;
        }
        return outb;
    }

    /**
     * Combines a and b through the same gcd-of-adjusted-magnitudes step as pairHash, with
     * different mixing around it.
     */
    public long combinePair(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.reverse(s) ^ 0x2bd9a252;
        // The low two bits of reverseBytes(t) ^ t select how t is adjusted, and each of the four
        // values has its own case.
        switch ((Integer.reverseBytes(t) ^ t) & 3) {
            case 0:
                t = s ^ s;
                break;
            case 1:
                t = (s + a) * 269;
                t += (735683154 + s) * 933;
                break;
            case 2:
                t += (Integer.lowestOneBit(a) ^ s) + (s - a);
                break;
            case 3:
                t -= 0x2bd9a252 ^ seed;
                break;
        }
        int u = s + a;
        int v = t - (u - seed - (Integer.highestOneBit(u) ^ t));
        int w = s + (((v | v) ^ v & 190) - (v + u) * 975);
        int y = v ^ (Integer.reverse(v) ^ v) - ((u | u) ^ u & 608);
        int k = 1;
        while (k-- > 0) {
            y ^= seed;
            w = w - y + Integer.rotateLeft(y, seed & 31);
        }
        // e and m are each at least 1, as in pairHash, so the gcd loop ends with a positive e no
        // larger than 2^31 + 256.
        long e = Math.abs((long) a) + (long) (w & 255) + 1L;
        long m = Math.abs((long) b) + (long) (u & 255) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (m != 0L) {
            long tmp = e % m;
            e = m;
            m = tmp;
        }
        // The int mix is sign-extended into the high half before it is xored with the gcd.
        return e ^ (w ^ Integer.rotateLeft(u, 26) ^ y);
    }

    /**
     * Splits the first 64 characters, read from last to first, into pieces that close when bit 0
     * of the mixed word is zero, and returns them as an array. Joining the pieces gives that
     * prefix reversed.
     */
    public String[] splitTokens(String text) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 735683171;
        int u = reversed ^ 0x2bd9a263;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = in.charAt((len - 1) - i);
            int v = u - (seed + s) * 491;
            int w = s ^ ((s | ch) ^ s & 446) - (s + ch) * 995;
            u = v + ((v + v) * 603 ^ Integer.rotateLeft(t, w & 31));
            // In the usual case t and s are rebuilt from u. When w * u equals u, s instead becomes
            // seed * t + w * w and t is left alone.
            if (w * u != u) {
                t = u - t;
                s = u * t - ((u | ch) ^ u & 516);
            } else {
                s = seed * t + w * w;
            }
            t ^= Integer.rotateLeft(t, ch & 31) + (t + ch);
            b = b.append(ch);
            if (((Integer.rotateLeft(t, 4) ^ s ^ u) & 1) == 0) {
                out.add(b.toString());
                b = new StringBuilder();
            }
        }
        if (b.length() > 0) {
            out.add(b.toString());
        }
        String[] arr = new String[out.size()];
        // The array is sized to the list, so toArray fills and returns that same array.
        return out.toArray(arr);
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key as
     * prefix + key + a hex tag computed from the running state. A null map gives an empty map and
     * a null prefix acts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 735683303;
        int u = bits ^ 0x2bd9a2e7;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) {
            return out;
        }
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", so it is hashed and prefixed like any
            // other key.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int v = u + (Integer.rotateLeft(u, s & 31) + (s + t));
            t = (t + kh) * 889 ^ ((t | v) ^ t & 288);
            for (int j = 0; j < 4; j++) {
                // Four passes with j from 0 to 3; s changes only when s - t equals v, otherwise v
                // absorbs a masked term and s - j.
                if (s - t == v) {
                    s ^= Integer.rotateLeft(v, kh & 31);
                } else {
                    v -= (t | v) ^ t & 961 ^ s - j;
                }
            }
            u = v + (t - s) + (Integer.bitCount(t) ^ s) - (s - seed ^ t * t);
            // Integer.toHexString gives 1 to 8 lowercase digits without leading zeros. If two
            // generated keys coincide, the later entry replaces the earlier. Values go through
            // String.valueOf, so a null value is stored as "null".
            out.put(p + k + Integer.toHexString(Integer.rotateLeft(t, 19) + u ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order into an int keyed by salt ^ seed. Null text hashes
     * like an empty string, returning a value built only from the starting state.
     */
    public int hashStringSeeded(String text, int salt) {
        int s = salt ^ seed;
        int bits = Integer.bitCount(s);
        int t = 735683022;
        int u = bits ^ 0x2bd9a1ce;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            int v = u << (s & 31);
            // When the masked mix of u and ch is below s, s and u take the character; otherwise
            // only v is remixed with seed.
            if (((u | ch) ^ u & 743) < s) {
                int w = u ^ s;
                s ^= w + w;
                u = (u >>> (s & 31)) + (ch ^ u);
            } else {
                v = (v + seed) * 529;
            }
            int[] pair = {s ^ v, s - u};
            for (int k = 0; k < 2; k++) {
                int item = pair[k];
            }
            // u is replaced by s * s, so its earlier value affects the next character only through
            // s and t.
            u = s * s;
            t = seed * s ^ v;
        }
        return Integer.rotateLeft(t, 29) + u ^ s;
    }

    /**
     * Mixes x with seed into one int using two passes, one branch on x and a final combine.
     */
    public int mixSingle(int x) {
        int s = this.seed ^ x;
        int t = Integer.reverseBytes(s) ^ 0x2bd9a24d;
        int j = 2;
        while (j-- > 0) {
            int v;
            int w;
            // The body runs with j equal to 1 and then 0. In the second pass t * j is zero, so
            // only the first pass can take the first branch.
            if (t * j > 27) {
                v = Integer.reverseBytes(seed) ^ s;
                w = Integer.rotateRight(735683149, s & 31);
            } else {
                v = s - 735683149;
                w = 0x2bd9a24d ^ s;
            }
            s += v - w;
        }
        int u = s + (735683149 >>> (seed & 31)) ^ (735683149 + seed) * 151;
        // A signed comparison of the wrapping product seed * 735683149 with x chooses whether u or
        // t is remixed.
        if (seed * 735683149 <= x) {
            u = (735683149 + t) * 231 + (u * 735683149 - (u + x));
        } else {
            int shift = x & 31;
            t = Integer.rotateLeft(u, shift) - Integer.rotateRight(u, shift);
        }
        int v = t + (735683149 * t + (x + t) * 931);
        int w = u + (seed ^ u ^ 0x57b3449a);
        return Integer.rotateLeft(735683149, 3) - v ^ w;
    }

    /**
     * Groups the first 32 elements into buckets 0 to 12, storing x ^ u, with u taken after that
     * element's round. The map keeps first-use key order and holds only non-empty buckets.
     */
    public Map<Integer, List<Integer>> groupByModulo13(int[] in) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 735683367;
        int u = reversed ^ 0x2bd9a327;
        int len = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int shift = x & 31;
            t += Integer.rotateLeft(t, shift);
            // The low two bits of (t + seed) * 761 select one of four updates.
            switch ((t + seed) * 761 & 3) {
                case 0:
                    u -= t * s ^ u >> (s & 31);
                    break;
                case 1:
                    t += (Integer.bitCount(u) ^ t) - (t << shift);
                    break;
                case 2:
                    t ^= t * x ^ t - s;
                    break;
                case 3:
                    s -= (t | seed) ^ t & 52 ^ u << (t & 31);
                    break;
                default:
                    t += u + x;
                    break;
            }
            for (int j = 0; j < 3; j++) {
                // Three passes with j from 0 to 2; u shifted left by j, compared signed with 29,
                // decides whether t or s changes.
                if (u << (j & 31) >= 29) {
                    t -= u * u;
                } else {
                    s += (seed | t) ^ t & 380;
                }
            }
            s += Integer.rotateRight(t, seed & 31) + (t + s) * 377;
            u = (s | t) ^ s & 419;
            // The mask clears the sign bit, so the remainder is 0 to 12.
            int bucket = ((Integer.rotateLeft(t, 3) - u ^ s) & 0x7fffffff) % 13;
            List<Integer> bucketList = map.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<Integer>();
                map.put(bucket, bucketList);
            }
            bucketList.add(x ^ u);
        }
        return map;
    }

    /**
     * Derives one mixed int from each of the first 32 inputs, then selection-sorts those mixed
     * values. Swaps can move equal values out of their original order.
     */
    public int[] sortSelection(int[] in, boolean descending) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 735683595;
        int u = reversed ^ 0x2bd9a40b;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int v = (t + s) * 493 + Integer.rotateRight(u, u & 31);
            Integer.rotateRight(s, seed & 31);
            int k = 4;
            do {
                // Four passes with k from 4 down to 1, each rebuilding s from u and v and then
                // lowering u by an unsigned shift of s.
                s = Integer.rotateRight(u, seed & 31) - (v + v);
                u -= s >>> (s & 31);
            } while (--k > 0);
            t = v - (Integer.rotateRight(s, x & 31) - (u >>> (u & 31)));
            out[i] = Integer.rotateLeft(t, 26) ^ s ^ u;
        }
        // Ascending example [3, 1, 2]: i = 0 finds 1 and swaps it to the front, giving [1, 3, 2];
        // i = 1 finds 2, giving [1, 2, 3].
        for (int i = 0; i < out.length - 1; i++) {
            int idx = i;
            for (int j = i + 1; j < out.length; j++) {
                // The strict comparison keeps the first extreme found when values tie.
                if (descending ? out[j] > out[idx] : out[j] < out[idx]) {
                    idx = j;
                }
            }
            int tmp = out[i];
            out[i] = out[idx];
            out[idx] = tmp;
        }
        return out;
    }

    /**
     * Combines a and b through the gcd of two adjusted magnitudes, after mixing s with two
     * squaring rounds and a single branch step.
     */
    public long gcdHash(int a, int b) {
        int s = a ^ b ^ seed;
        int t = Integer.reverse(s) ^ 0x2bd9a55d;
        int k = 2;
        do {
            // Two rounds with k equal to 2 and then 1, each squaring s and subtracting a multiple
            // of s and t ^ k.
            s = s * s - s * 735683933 - (t ^ k);
        } while (--k > 0);
        int u = 735683933 + s ^ 735683933 * s;
        int v = t - (u ^ u);
        int j = 1;
        while (j-- > 0) {
            int step;
            // The loop runs once with j equal to 0, so this tests whether s * seed is at most 0.
            if (s * seed <= j) {
                int z = u + a;
                step = z + z;
            } else {
                step = Integer.lowestOneBit(seed) ^ s;
            }
            v ^= step;
        }
        int w = s - (u + v - (s << (a & 31)));
        int y = v - (Integer.rotateLeft(w, w & 31) + (v ^ w));
        // As in pairHash, e and m are both at least 1, so the loop below always ends with a
        // positive e.
        long e = Math.abs((long) a) + (long) (w & 255) + 1L;
        long m = Math.abs((long) b) + (long) (u & 255) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (m != 0L) {
            long tmp = e % m;
            e = m;
            m = tmp;
        }
        return e ^ (w ^ Integer.rotateLeft(u, 13) ^ y);
    }

    /**
     * Another gcd-based pair combine, where b's magnitude is offset by a byte of t and a's by a
     * byte of w.
     */
    public long euclidHash(int a, int b) {
        int s = a ^ b ^ seed;
        int bits = Integer.bitCount(s);
        int t = 735683304;
        int u = bits ^ 0x2bd9a2e8;
        int j = 1;
        while (j-- > 0) {
            // The loop runs once with j equal to 0. When s shifted right by t's low bits is zero,
            // t ^= t ^ u sets t to u.
            if (s >> (t & 31) == j) {
                t ^= t ^ u;
            } else {
                t += t ^ t;
            }
        }
        int v = u + (u * a - ((s | a) ^ s & 572));
        int w = t - seed - (v << (s & 31));
        int y = (t | a) ^ t & 293 ^ (seed + v) * 551 ^ v;
        long x = Math.abs((long) a) + (long) (w & 255) + 1L;
        long y2 = Math.abs((long) b) + (long) (t & 255) + 1L;
        // greatest common divisor of the two adjusted magnitudes
        while (y2 != 0L) {
            long tmp = x % y2;
            x = y2;
            y2 = tmp;
        }
        // The int expression is sign-extended before it is xored with the gcd, as in the other
        // pair combines.
        return x ^ (w ^ Integer.rotateLeft(t, 30) + y);
    }

    /**
     * Hashes the first 64 characters in order into an int keyed by salt ^ seed; null text hashes
     * like empty text.
     */
    public int hashStringWith(String text, int salt) {
        int s = salt ^ seed;
        int reversed = Integer.reverse(s);
        int t = 735683331;
        int u = reversed ^ 0x2bd9a303;
        String safe = (text != null) ? text : "";
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = safe.charAt(i);
            int v = s - (seed * t ^ (u ^ s));
            // Because t ^ t cancels, this sets t to v ^ (v + t) * 699, where t is its value before
            // the assignment.
            t ^= t ^ v ^ (v + t) * 699;
            int w = v << (v & 31) ^ Integer.rotateLeft(t, t & 31);
            for (int k = 0; k < 4; k++) {
                // Four passes each add the same u - seed + (u + t), since u, seed and t do not
                // change inside the loop.
                w += u - seed + (u + t);
            }
            s = w - (Integer.rotateLeft(u, seed & 31) - (u - ch));
            u = u ^ Integer.reverseBytes(seed) ^ t * t;
        }
        return Integer.rotateLeft(t, 13) + u ^ s;
    }

    /**
     * Builds a list of min(64, max(0, count)) longs keyed by seed ^ count, packed with t in the
     * low 32 bits.
     */
    public List<Long> generateSeries(int count) {
        int s = seed ^ count;
        int bits = Integer.bitCount(s);
        int t = 735683273;
        int u = bits ^ 0x2bd9a2c9;
        List<Long> out = new ArrayList<Long>();
        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            t -= s + seed;
            u = u ^ ((s | t) ^ s & 883) + Integer.rotateLeft(u, seed & 31) ^ (s + i) * 491;
            int j = 3;
            int k = 3;
            // Three passes, with k from 3 down to 1, that reset s from u rotated by s's low bits
            // and subtract t ^ u from t.
            do {
                s = Integer.rotateRight(u, s & 31);
                t -= t ^ u;
            } while (--k > 0);
            int v = (t + t) * 719 - (s & 606 ^ (seed | s));
            // j was set to 3 above and is used only here, giving three more passes over t and u
            // after v is fixed.
            while (j-- > 0) {
                t ^= t - u;
                u += (u | t) ^ u & 885;
            }
            s = (t >>> (u & 31)) - (Integer.highestOneBit(u) ^ u) ^ v;
            out.add(((long) (Integer.rotateLeft(t, 4) ^ s ^ u) << 32) ^ ((long) t & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds the first 32 longs, in order, into one long packed with t in the low 32 bits.
     */
    public long digestLongs(long[] in) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 735683919;
        int u = reversed ^ 0x2bd9a54f;
        int len = in == null ? 0 : Math.min(in.length, 32);
        for (int i = 0; i < len; i++) {
            long v = in[i];
            // hi is the xor of the element's high and low 32-bit halves.
            int hi = (int) (v ^ (v >>> 32));
            int j = 3;
            do {
                u += (u >> (seed & 31)) + (s ^ hi);
                s -= ((t | t) ^ t & 198) - (t + seed) * 17;
            } while (--j > 0);
            t = s - u;
            int w = t - t;
            int y = s ^ (hi ^ u ^ w);
            s = y - (y - seed + (t - y));
            // The low two bits of u, rotated by t's low bits, select the final update; the values
            // 2 and 3 share the default branch.
            switch (Integer.rotateLeft(u, t & 31) & 3) {
                case 0:
                    t = u << (s & 31);
                    break;
                case 1:
                    t += Integer.rotateRight(t, u & 31) ^ w;
                    break;
                default:
                    u += t ^ u;
                    break;
            }
        }
        return ((long) (Integer.rotateLeft(t, 29) + u ^ s) << 32) ^ ((long) t & 0xffffffffL);
    }

    /**
     * Returns a running total for the first 32 inputs. After each element a packed long is
     * subtracted from acc, so out[i] is the wrapping negated sum of the packed words 0 to i. For
     * example, words 5 and 7 give -5 and then -12.
     */
    public long[] digestLongsSeries(int[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int t = 735683190;
        int u = bits ^ 0x2bd9a276;
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = in[i];
            s ^= seed * t ^ s >> (seed & 31);
            t = t - (Integer.rotateRight(u, x & 31) ^ Integer.rotateLeft(s, t & 31)) + (Integer.lowestOneBit(x) ^ s);
            int k = 4;
            do {
                // Four passes, with k from 4 down to 1, that test u shifted by t's low bits
                // against 11 and update either s or t.
                if (u << (t & 31) > 11) {
                    s ^= u * u;
                } else {
                    t += Integer.rotateLeft(t, u & 31);
                }
            } while (--k > 0);
            acc -= ((long) (Integer.rotateLeft(t, 14) + u ^ s) << 32) ^ ((long) t & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes the first 64 characters in order into an int keyed by salt ^ seed, with the starting
     * u taken from the byte-reversed key.
     */
    public int hashStringShifted(String text, int salt) {
        int s = salt ^ seed;
        int reversed = Integer.reverseBytes(s);
        int t = 735683258;
        int u = reversed ^ 0x2bd9a2ba;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            t = (u + u ^ (s ^ ch)) + t;
            int k = 2;
            do {
                // Two passes with k equal to 2 and then 1; u shifts right by its own low bits
                // unless, after its highest bit is cleared, it is below k.
                if ((Integer.highestOneBit(u) ^ u) >= k) {
                    u >>>= u & 31;
                } else {
                    s = (s >>> (seed & 31)) - (s & 215 ^ (s | k));
                }
            } while (--k > 0);
            // A signed comparison of s, xored with its byte reversal, against u decides whether t
            // and u or only s absorb the character.
            if ((Integer.reverseBytes(s) ^ s) > u) {
                t -= (u + s) * 279 + (Integer.reverse(s) ^ s);
                u += Integer.rotateRight(u, u & 31) - (s << (ch & 31));
            } else {
                s ^= s + ch ^ u - s;
            }
            int v = u + (ch * s ^ Integer.rotateRight(t, seed & 31));
            u = v - (v ^ t);
        }
        return Integer.rotateLeft(t, 26) ^ s ^ u;
    }

    /**
     * Hashes the first 64 characters in order into an int keyed by salt ^ seed, with the starting
     * u taken from the bit-reversed key.
     */
    public int hashStringRotated(String text, int salt) {
        int s = salt ^ seed;
        int reversed = Integer.reverse(s);
        int t = 735683002;
        int u = reversed ^ 0x2bd9a1ba;
        String in = text == null ? "" : text;
        int len = Math.min(in.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            int v = t + ((t << (seed & 31)) + (s + u) * 493);
            u = Integer.rotateLeft(s, v & 31) - (u + (s * s - (v + u) * 917) ^ Integer.reverseBytes(v));
            int w = v - ((s + v) * 223 + (s ^ ch));
            // Three passes: each one lowers w by u + ch and then lowers s by w rotated by s's low
            // bits.
            for (int k = 0; k < 3; k++) {
                w -= u + ch;
                s -= Integer.rotateRight(w, s & 31);
            }
            t = w ^ Integer.rotateRight(u, s & 31) + (u << (u & 31));
        }
        return Integer.rotateLeft(t, 27) ^ s ^ u;
    }

    /**
     * Produces one mixed int for each of the first 32 inputs; the state carries over, so each
     * output depends on all earlier elements.
     */
    public int[] mixInts(int[] in) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int t = 735683826;
        int u = reversed ^ 0x2bd9a4f2;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int k = 3;
            while (k-- > 0) {
                // t ^ t is zero, so this tests s == 0 on each of the three passes.
                if ((t ^ t) == s) {
                    s ^= (t + t) * 797;
                } else {
                    t += u + u;
                }
            }
            int v = u * s;
            int w = t ^ v;
            t = w + w ^ (u >>> (u & 31)) + v;
            for (int j = 0; j < 3; j++) {
                u -= Integer.rotateLeft(u, seed & 31) + (s ^ x);
                s -= u * t;
            }
            out[i] = Integer.rotateLeft(t, 11) - u ^ s;
        }
        return out;
    }

    /**
     * Folds up to 16 rows and up to 16 values per row into one long packed with t in the low 32
     * bits. Null rows are skipped and do not change the state.
     */
    public long hashMatrix(int[][] rows) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 735683333;
        int u = reversed ^ 0x2bd9a305;
        int rowCount = rows == null ? 0 : Math.min(rows.length, 16);
        for (int r = 0; r < rowCount; r++) {
            int[] row = rows[r];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int c = 0; c < cols; c++) {
                    // Within each row the capped values are visited from last to first; rows
                    // themselves go in order.
                    int value = row[cols - 1 - c];
                    int v = u ^ value ^ s;
                    int k = 2;
                    do {
                        if (((u | k) ^ u & 229) < 5) {
                            t = t - u ^ Integer.rotateLeft(v, u & 31);
                        } else {
                            u = t + k;
                        }
                    } while (--k > 0);
                    u ^= (t | t) ^ t & 953;
                    s = v - (seed + u + u * v);
                    // t -= value + t leaves t equal to -value, so t carries only the current value
                    // into the next cell and the final pack.
                    t -= value + t;
                }
            }
        }
        return ((long) (Integer.rotateLeft(t, 6) + u ^ s) << 32) ^ ((long) t & 0xffffffffL);
    }

    /**
     * Returns a running xor rather than a sum: out[i] is the xor of the packed words 0 to i. For
     * example, words 6 and 3 give 6 and then 5.
     */
    public long[] prefixSums(int[] in) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int t = 735683340;
        int u = reversed ^ 0x2bd9a30c;
        int len = in == null ? 0 : Math.min(in.length, 32);
        long[] out = new long[len];
        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int x = in[i];
            for (int k = 0; k < 3; k++) {
                // u shifted left by k is compared with k. Only the first branch multiplies s by
                // seed; the other rebuilds u from its byte reversal and t.
                if (u << (k & 31) < k) {
                    s *= seed;
                } else {
                    u = Integer.reverseBytes(u) ^ t;
                }
            }
            t -= t << (u & 31);
            u += u * u ^ (t + seed) * 349;
            s += (seed + t) * 543 - (x + t);
            acc ^= ((long) (Integer.rotateLeft(t, 16) - u ^ s) << 32) ^ ((long) t & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 elements whose mixed value equals target, or -1.
     * target is folded into the starting u, and each match is against a value derived from in[i].
     */
    public int searchIndex(int[] in, int target) {
        int reversed = Integer.reverse(seed ^ target);
        int t = 735683906;
        int u = reversed ^ 0x2bd9a542;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int x = in[i];
            int v = t + u ^ x;
            int k = 4;
            while (k-- > 0) {
                t = t - (u ^ v) + (seed ^ u);
            }
            int w = v - (seed + v);
            int y = w ^ (w << (w & 31)) + (t ^ w);
            for (int j = 0; j < 2; j++) {
                if ((u + t) * 905 > 11) {
                    t -= (Integer.lowestOneBit(y) ^ u) + ((u | t) ^ u & 473);
                } else {
                    y = Integer.rotateLeft(y, u & 31);
                }
            }
            t = u - (t + ((t >> (seed & 31)) - (y << (y & 31))));
            // + binds tighter than ^, so the value compared with target is y ^ (t rotated by 6
            // plus u).
            if ((y ^ Integer.rotateLeft(t, 6) + u) == target) {
                idx = i;
            }
        }
        return idx;
    }
}
