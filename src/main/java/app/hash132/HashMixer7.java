/*
 * Deterministic mixers turn integers, strings, arrays, matrices and maps into scrambled values,
 * bucket counts, chunk lists or sorted outputs, all keyed by the public seed field. Each method
 * reads seed, builds its own local state words from it and fixed constants, then walks its input
 * one element at a time. Each step feeds the element and the running state into the next, and the
 * method emits either one output per element or one value at the end. No method writes any field,
 * so calls are independent and their order does not matter; only a change to seed between calls
 * changes results. The same shapes recur: long lists packed from two 32-bit halves, doubles scaled
 * by 1..128 over |h| + 1, chunk splitters that cut on low state bits, and GCD-based pair hashes.
 */
package app.hash132;

import app.hash56.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic bit-mixing routines. Every input is truncated to a small fixed bound
 * (16, 32 or 64 elements) before it is mixed.
 */
public final class HashMixer7 {

    /**
     * Read by every method and never written by any; it is read afresh at each use rather than
     * cached, so a new value set between calls changes every later result.
     */
    public int seed = 199967;
    public final long tag = 226277932L;

    /**
     * Produces min(64, max(0, x)) longs; m, h and t persist across iterations, so each entry
     * depends on x, seed and every earlier entry, and x also seeds the state through m = seed ^ x.
     */
    public List<Long> mixIntToLongs(int x) {
        int m = seed ^ x;
        int reversed = Integer.reverseBytes(m);
        int t = 226278016;
        int h = reversed ^ 0xd7cba80;
        List<Long> out = new ArrayList<>();
        // Clamps the length: x = -5 gives an empty list, x = 10 gives 10 entries, x = 1000 gives
        // 64.
        int count = Math.min(64, Math.max(0, x));

        for (int i = 0; i < count; i++) {
            int[] parts = new int[2];
            // Because & binds tighter than ^, the subtracted term is (seed | h) ^ (h & 0x16a).
            int p = m + m - ((seed | h) ^ h & 0x16a);
            int q = t * i;
            // The rotation distance i & 31 wraps, so iteration 33 rotates h by 1 again, as
            // iteration 1 did.
            int r = q - ((Integer.reverseBytes(q) ^ q) + Integer.rotateRight(h, i & 31));
            m = p - (h - seed + (h >> (p & 31)));
            h ^= r << (h & 31);
            t = r ^ Integer.bitCount(h);

            // Keeps the shift amount in 0..31; >> copies the sign bit, so negative h or m stay
            // negative after the shift.
            int sh = m & 31;
            parts[0] = h >> sh;
            parts[1] = m >> sh;

            // Folds both shifted parts into h; the multiply by 629 wraps silently on overflow, as
            // Java int arithmetic does.
            for (int j = 0; j < 2; j++) {
                h += (m >> (t & 31)) - (parts[j] + h) * 629;
            }

            // Masking with 0xffffffffL stops sign extension: t = -1 becomes 0x00000000ffffffffL,
            // not -1L.
            long lo = t & 0xffffffffL;
            long hi = (Integer.rotateLeft(t, 3) ^ m ^ h) & 0xffffffffL;
            // lo has only bits 0..31 set and hi << 32 only bits 32..63, so this XOR packs the two
            // halves side by side: t below, the mixed value above.
            lo ^= hi << 32;
            out.add(lo);
        }

        return out;
    }

    /**
     * Mixes two ints into one with no loop; the branch taken depends on the low bits of i, which
     * come from seed and both arguments.
     */
    public int mixIntPair(int a, int b) {
        int h = b ^ a ^ seed;
        Integer.reverse(h);
        int k = 0xd7cbd70 ^ (226278768 + seed) * 693;
        int i = Integer.highestOneBit(seed) ^ h;
        // h ^ h cancels, so j always equals a.
        int j = a ^ h ^ h;
        // Parses as (i + i) & 3 because + binds tighter than &.
        int sel = i + i & 3;

        if (sel == 0) {
            int t = i - j;
            i += t;
        } else if (sel == 1) {
            i = (i + k) * 53;
            int t = Integer.reverse(j) ^ k;
            i += t;
        } else {
            k -= i - j;
        }

        // Parses as j ^ (Integer.rotateLeft(k, 16) + i); the rotate by 16 swaps k's two 16-bit
        // halves.
        return j ^ Integer.rotateLeft(k, 16) + i;
    }

    /**
     * Returns one long per element for at most the first 32 ints. acc is never reset, so out[i] is
     * a running XOR over all steps up to i.
     */
    public long[] foldIntsToLongs(int[] data) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0xd7cbdf7;
        // A null array counts as length 0, giving an empty result array and no iterations.
        int len = data == null ? 0 : Math.min(data.length, 32);
        long[] out = new long[len];

        long acc = 0L;
        for (int i = 0; i < len; i++) {
            int v = data[i];
            Integer.highestOneBit(h);

            for (int t = 0; t < 2; t++) {
                h = (Integer.reverse(h) ^ 0xd7cbdf7) - (h ^ 0xd7cbdf7);
            }

            h -= Integer.lowestOneBit(h) ^ h ^ 226278903 * s;
            // Picks one of two updates of s by whether h shifted right unsigned by seed & 31
            // exceeds 4; s & 0xe1 ^ (s | v) parses as (s & 0xe1) ^ (s | v), and subtracting the
            // negative literal adds 1438735279.
            s = (h >>> (seed & 31) > 4 ? ((s & 0xe1 ^ (s | v)) + v) * 337 : s ^ s * v)
                    - (Integer.bitCount(v) ^ h ^ h + h) - -1438735279;

            // The cast to long happens before the shift, so the sign-extended int lands wholly in
            // bits 32..63 and this line never touches acc's low half.
            acc ^= (long) (Integer.rotateLeft(226278903, 9) - h ^ s) << 32;
            // Toggles the same constant in the low 32 bits each step: out[0] has it, out[1] has a
            // zero low half, out[2] has it again, and so on.
            acc ^= 226278903 & 0xffffffffL;
            out[i] = acc;
        }

        return out;
    }

    /**
     * Hashes a pair by mixing a, b and seed into r, p and z. It then takes the GCD of |a| and |b|,
     * each raised by a state-dependent offset, and XORs that GCD with the mix.
     */
    public long euclidHash(int a, int b) {
        int w = a ^ b ^ seed;

        int q = (Integer.reverseBytes(w) ^ 0xd7cbbb4) - Integer.rotateRight(226278324, seed & 31);
        int u = w ^ seed * 226278324;
        int p = 226278324 + (Integer.highestOneBit(u) ^ 0xd7cbbb4);
        int r = u ^ p * u;

        Integer.rotateRight(r, seed & 31);
        for (int i = 0; i < 2; i++) {
            r ^= (r ^ p) - Integer.rotateRight(q, r & 31);
        }

        // Parses as q + ((q | a) ^ (q & 0x3c7)).
        int z = q + ((q | a) ^ q & 0x3c7);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE from overflowing: |(long)
        // -2147483648| is 2147483648. Adding 0..255 and then 1 makes x at least 1.
        long x = Math.abs((long) a) + (r & 0xff) + 1L;
        // y is likewise at least 1, so the first modulo never divides by zero.
        long y = Math.abs((long) b) + (p & 0xff) + 1L;

        // Euclid's algorithm on the adjusted magnitudes
        while (y != 0L) {
            // Example: x = 12, y = 18 steps to (18, 12), (12, 6), (6, 0), leaving x = 6; the loop
            // always ends with x holding the positive GCD.
            long t = x % y;
            x = y;
            y = t;
        }

        // The int on the right is sign-extended to long, so a negative mix sets all 32 upper bits
        // of the result.
        return x ^ (r ^ Integer.rotateLeft(p, 31) ^ z);
    }

    /**
     * Folds up to 32 longs into one long; s and h carry from element to element, and only their
     * final values shape the result. Empty or null input returns a value fixed by seed alone.
     */
    public long foldLongs(long[] data) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0xd7cbd62;
        int len = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            long v = data[i];
            h += Integer.lowestOneBit(s) ^ s;
            // Parses as s ^ (226278754 - s), since - binds tighter than ^.
            int w = s ^ 226278754 - s;
            // v ^ (v >>> 32) folds both halves of the long into one int, so a change in either
            // half reaches the mix.
            parts[0] = w - (int) (v ^ (v >>> 32));
            parts[1] = 226278754 + w;

            for (int t = 0; t < 2; t++) {
                w += (h >>> 2) - (226278754 - parts[t]);
            }

            s = w ^ Integer.rotateRight(226278754, 2) - Integer.rotateLeft(h, 2);
        }

        // Only the upper 32 bits depend on the input; casting before the shift keeps the mixed int
        // out of the low half.
        long acc = (long) (Integer.rotateLeft(226278754, 7) ^ s ^ h) << 32;
        // The low 32 bits of the result are therefore always this same constant, whatever the
        // input.
        acc ^= 226278754 & 0xffffffffL;
        return acc;
    }

    /**
     * Returns at most 32 doubles, each multiplied by a factor of 1..128 and divided by |h| + 1,
     * with h evolving per element from seed and the input bits.
     */
    public double[] scaleDoubles(double[] data) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0xd7cba98;
        int t = 226278040;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            // Takes only the low 32 bits of the IEEE 754 bit pattern; the high word, which holds
            // the sign and exponent, does not enter the mix.
            int v = (int) Double.doubleToLongBits(data[i]);
            int w = h - ((h ^ v) - ((t | v) ^ t & 0x37));
            int[] mix = {s ^ t, t << (seed & 31)};
            for (int j = 0; j < 2; j++) {
                w += (t >>> (seed & 31)) - (w - mix[j]);
            }

            // The rotate distance seed & 31 is the same for every element; only the rotated value
            // changes.
            t = Integer.rotateRight(t + (t + s + (w >>> (s & 31))), seed & 31);
            h = w ^ v + s;
            // Masking with 127 gives 0..127, so the multiplier is 1.0..128.0, and the divisor is
            // at least 1.0. Example: a masked value of 5 with h = -3 gives data[i] * 6.0 / 4.0.
            // NaN and infinite inputs stay NaN or infinite.
            out[i] = data[i] * (((Integer.rotateLeft(t, 20) + h ^ s) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Cuts the first 64 chars of data into consecutive chunks whose concatenation is that prefix.
     * Cut points depend only on seed and position, since c is never mixed into h, m or s.
     */
    public List<String> splitChunks(String data) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0xd7cbba9;
        String src = data == null ? "" : data;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int m = s - h * h;
            int k = h ^ m + seed ^ ((m | 0xd7cbba9) ^ m & 0x370);
            h = k ^ ((seed | 0xd7cbba9) ^ 0x189) + ((k | k) ^ k & 0x250);

            for (int j = 0; j < 4; j++) {
                m = m + seed * m - (Integer.highestOneBit(226278313) ^ h);
            }

            s = (226278313 << (m & 31)) + (h + 226278313);

            cur.append(c);

            // Ends a chunk when bits 0 and 2 of the check value are both zero; the char is
            // appended first, so no chunk is empty.
            if (((Integer.rotateLeft(226278313, 21) + h ^ s) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        // Flushes the tail, or the chars after the last cut would be lost; empty or null input
        // returns an empty list.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Hashes the first 64 chars of s, starting from iv XOR seed; null counts as empty, and the
     * result then depends only on iv and seed.
     */
    public int hashStringSeeded(String s, int iv) {
        int h = iv ^ seed;
        int m = 226278916;
        int k = Integer.bitCount(h) ^ 0xd7cbe04;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            // Parses as h ^ (m - h).
            int p = h ^ m - h;
            m -= c * k;
            // p ^ p is zero, so this sets h to p ^ -(p + k).
            h = p ^ (p ^ p) - (p + k);

            for (int j = 0; j < 4; j++) {
                k -= (Integer.lowestOneBit(seed) ^ h) + k * m;
                // Parses as h -= reverseBytes(seed) ^ k ^ ((m | seed) ^ (m & 0x2f3)).
                h -= Integer.reverseBytes(seed) ^ k ^ ((m | seed) ^ m & 0x2f3);
            }
        }

        // Parses as (rotateLeft(m, 21) + k) ^ h.
        h = Integer.rotateLeft(m, 21) + k ^ h;
        return h;
    }

    /**
     * Returns a new LinkedHashMap in the input's iteration order; each key is prefix + original
     * key + a hex suffix from the running state, and values are copied as strings.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0xd7cba90;
        int t = 226278032;
        Map<String, String> out = new LinkedHashMap<>();

        // A null map gives an empty map before any state is used.
        if (input == null) {
            return out;
        }

        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into the text null, so null keys do not throw.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int w = t + (seed ^ s);
            int sh = h & 31;

            // s does not change inside this loop, so w grows by 2 * (seed + s) * 33.
            for (int i = 0; i < 2; i++) {
                w += (seed + s) * 33;
            }

            int z = w & 0x66 ^ (w | w);

            // Runs with i = 1 then i = 0; the branch can differ between passes because the else
            // branch changes z and the if branch changes s.
            for (int i = 1; i >= 0; i--) {
                if (z << (z & 31) == s) {
                    s = h ^ kh ^ Integer.rotateLeft(h, sh);
                } else {
                    z += h ^ s ^ (s + i) * 651;
                }
            }

            t = z - (Integer.bitCount(h) ^ z);
            // Integer.toHexString prints the int as unpadded unsigned lowercase hex, so the suffix
            // is 1 to 8 chars long.
            String mk = p + k + Integer.toHexString(Integer.rotateLeft(t, 3) ^ s ^ h);
            // If two entries yield the same key, put keeps the later value at the first one's
            // position; a null value becomes the text null.
            out.put(mk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Encodes the first 64 chars of data, read from last to first, into a string of the same
     * length whose chars all lie in 32..95.
     */
    public String scrambleString(String data) {
        int h = Integer.reverse(seed) ^ 0xd7cbb0e;
        String src = data == null ? "" : data;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            // Walks backwards through the 64-char prefix: for "abc" the chars come as c, b, a.
            char c = src.charAt(len - 1 - i);
            int t = h + h;

            for (int j = 0; j < 4; j++) {
                if (Integer.rotateLeft(t, seed & 31) > h) {
                    // XORing t back in cancels it, so t becomes Integer.reverse(h).
                    t ^= Integer.reverse(h) ^ t;
                }
            }
            int d = h - c;

            // Parses as (h - (d + seed) * 769) ^ (d >>> (seed & 31)), since shifts bind looser
            // than + and - but tighter than ^.
            h = h - (d + seed) * 769 ^ d >>> (seed & 31);
            int w = t ^ d * h;

            for (int j = 4; j > 0; j--) {
                // Tests d + j against the current h for j = 4, 3, 2, 1; each pass either scales w
                // by h or shifts h, which changes later tests.
                if (d + j >= h) {
                    w *= h;
                } else {
                    h += Integer.rotateRight(h, h & 31) - d * h;
                }
            }

            // & 63 gives 0..63 and + 32 moves it to 32..95, space through underscore; a masked
            // value of 33 yields 'A'.
            char out = (char) (((Integer.rotateLeft(d, 11) ^ w ^ h) & 63) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Counts the first 64 chars of data into 11 buckets; each char adds a weight of 1..4 to one
     * bucket, so the totals sum to between len and 4 * len.
     */
    public int[] countBucketsMod11(String data) {
        int s = seed;
        int h = 0xd7cbaa0 ^ Integer.reverse(s);
        String src = data == null ? "" : data;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int m = (s << (h & 31)) + (s + c);
            // Parses as h ^ ((m + m) * 523) + ((h | s) ^ (h & 0x92)), with the + applied before
            // the outer ^.
            int k = h ^ (m + m) * 523 + ((h | s) ^ h & 0x92);
            s += (m >> (c & 31)) + Integer.rotateLeft(s, k & 31);

            // A signed comparison, so the sign of s and of the left side both decide the branch.
            if ((Integer.highestOneBit(seed) ^ k) >= s) {
                h = k - (m >>> (m & 31));
                m += (Integer.reverseBytes(c) ^ s) + (m - s);
            } else {
                h = k - ((seed | m) ^ m & 0x6e);
            }

            int xh = Integer.rotateLeft(m, 1);
            // Clearing the sign bit matters because Java's % keeps the dividend's sign: -5 % 11 is
            // -5, an invalid index. After masking the bucket is always 0..10.
            xh = (xh ^ s ^ h) & 0x7fffffff;
            int bucket = xh % 11;
            // (h & 3) + 1 is a weight of 1..4.
            buckets[bucket] += (h & 3) + 1;
        }

        return buckets;
    }

    /**
     * Splits the first 64 chars of data after reversing their order; joining the chunks gives that
     * prefix reversed, so "abc" splits into pieces of "cba".
     */
    public List<String> splitChunksReverse(String data) {
        int h = seed;
        Integer.reverseBytes(h);
        String src = data == null ? "" : data;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int acc = 226278680;

        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);
            int t0 = h - ((seed | acc) ^ acc & 0xd2);
            // highestOneBit(c) keeps only the top set bit of the char code, so chars sharing a top
            // bit contribute the same value here.
            int rotSel = Integer.highestOneBit(c) ^ t0;
            int w;
            if (Integer.rotateRight(acc, t0 & 31) != t0) {
                acc -= ((t0 | acc) ^ t0 & 0x341) - (t0 << (acc & 31));
                w = t0 + t0 * rotSel;
            } else {
                w = acc << (rotSel & 31);
            }

            for (int r = 0; r < 2; r++) {
                // w * rotSel wraps on overflow and the comparison is signed, so large products can
                // land on either side of 12.
                if (w * rotSel < 12) {
                    acc -= w + w + Integer.rotateRight(acc, c & 31);
                } else {
                    rotSel ^= Integer.rotateLeft(rotSel, acc & 31);
                }
            }

            // The unsigned shift amount is masked to 0..31 and comes from w, acc and rotSel
            // together.
            h = (rotSel >>> ((w ^ ((acc | w) ^ acc & 0xed ^ rotSel - w)) & 31)) + seed * acc;
            cur.append(c);

            // Cuts when bit 0 of the check value is zero; the char is already appended, so no
            // chunk is empty.
            if (((Integer.rotateLeft(acc, 7) + rotSel ^ h) & 1) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Folds at most the first 32 longs, last to first, into one long. Its low 32 bits are the
     * final t, and its upper 32 bits mix t, h and s.
     */
    public long foldLongsReversed(long[] data) {
        int s = seed;
        int h = Integer.reverseBytes(s);
        int t = 226278738;
        h ^= 0xd7cbd52;
        int len = data == null ? 0 : Math.min(data.length, 32);

        for (int i = 0; i < len; i++) {
            // Example: with 40 elements len is 32, so data[31] is read first and data[0] last;
            // elements 32..39 are ignored.
            long v = data[len - 1 - i];
            int lo = (int) (v ^ (v >>> 32));
            int w = s ^ (s ^ s) - (s ^ lo);
            s = Integer.lowestOneBit(lo) ^ t ^ w - h ^ w;

            // Three passes; in the else branch s and t stay fixed, so h drops by s + t each time,
            // 3 * (s + t) in all when the first branch never runs.
            for (int j = 3; j > 0; j--) {
                if (seed * t == 30) {
                    t += (t | s) ^ t & 0xae;
                } else {
                    h -= s + t;
                }
            }

            t = h + s;
        }

        // Parses as ((rotateLeft(t, 23) + h) ^ s), shifted into the upper half.
        long acc = (long) (Integer.rotateLeft(t, 23) + h ^ s) << 32;
        acc ^= t & 0xffffffffL;
        return acc;
    }

    /**
     * Groups at most 32 ints, visited last to first, into buckets keyed 0..5; each stored value is
     * v ^ h, not v. Keys appear in the order they are first hit.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] data) {
        int s = seed;
        int h = Integer.reverse(s);
        int pt = 226278347;
        h = h ^ 0xd7cbbcb;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];
            h += Integer.bitCount(pt) ^ s;
            int t = pt + (Integer.lowestOneBit(v) ^ s);
            s += (t >>> (seed & 31)) - (h ^ s);
            int t2 = t - (Integer.lowestOneBit(t) ^ s);

            // Parses as (s - seed) & 3, so the value is 0..3.
            switch (s - seed & 3) {
                case 0 : {
                    h += t2 & 0x244 ^ (t2 | t2);
                    break;
                }
                case 1 : {
                    h -= Integer.rotateRight(s, v & 31) ^ (Integer.highestOneBit(v) ^ s);
                    break;
                }
                case 2 : {
                    h += h - v - ((t2 | h) ^ h & 0x253);
                    break;
                }
                case 3 : {
                    break;
                }
                default : {
                    h = t2 * seed;
                    break;
                }
            }

            // pt carries into the next element, so each key depends on every element processed
            // before it.
            pt = h * v;
            // Clearing the sign bit before % 6 keeps the key in 0..5.
            int key = ((Integer.rotateLeft(pt, 3) - h ^ s) & 0x7fffffff) % 6;
            List<Integer> bucket = out.get(key);
            // Bucket lists are created on first use of a key.
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(key, bucket);
            }
            bucket.add(v ^ h);
        }

        return out;
    }

    /**
     * Same grouping as bucketByHash but with 16 keys and a TreeMap, so buckets come back in
     * ascending key order rather than first-hit order.
     */
    public Map<Integer, List<Integer>> sortedBucketByHash(int[] data) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0xd7cbbaa;
        int m = 226278314;
        int len = data == null ? 0 : Math.min(data.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();

        for (int i = 0; i < len; i++) {
            int v = data[len - 1 - i];
            int p = s - ((Integer.lowestOneBit(m) ^ m) - ((m | v) ^ m & 0x17b));
            int q = m - (p + p) * 945;
            s = p - (h + seed) * 685;
            int r = q ^ s;
            // r * seed equals r when r is 0, when seed is 1, or when r * (seed - 1) wraps to a
            // multiple of 2^32.
            if (r * seed != r) {
                int y = q - ((q | s) ^ q & 0x306 ^ q << (seed & 31));
                q = y + (seed + y - (y + r));
            } else {
                r = (r & 0x241 ^ (r | r)) + (q - q);
            }

            int z = q + ((Integer.highestOneBit(r) ^ s) - (seed + s));
            h = r ^ r - z;
            m = z ^ (Integer.rotateRight(s, s & 31) ^ (Integer.lowestOneBit(z) ^ z));

            int b = (Integer.rotateLeft(m, 27) ^ s ^ h) & 0x7fffffff;
            // The mask made b non-negative, so b % 16 is 0..15.
            b = b % 16;

            List<Integer> bucket = out.get(b);
            if (bucket == null) {
                bucket = new ArrayList<Integer>();
                out.put(b, bucket);
            }
            bucket.add(v ^ h);
        }

        return out;
    }

    /**
     * Like euclidHash: state from a, b and seed picks two offsets, the GCD of the raised |a| and
     * |b| is computed, and the result is that GCD XORed with l.
     */
    public long pairGcdHash(int a, int b) {
        int h = a ^ b ^ seed;
        int k = 0xd7cbd23 ^ Integer.bitCount(h);
        int m = 452557382 + h;

        for (int i = 4; i > 0; i--) {
            // True when the wrapped sum m + m is not above m: m = 0, m in -0x40000000..-1, or m of
            // 0x40000000 and up, where doubling wraps negative. Smaller m such as
            // Integer.MIN_VALUE wrap to a non-negative sum and fail.
            if (m + m <= m) {
                h -= ((m | h) ^ m & 0x2d9) - (Integer.reverseBytes(h) ^ k);
            } else {
                m = (h | i) ^ h & 0x82 ^ (Integer.bitCount(i) ^ k);
            }
        }

        int sh = a & 31;
        int rot;
        int w;
        // k >>> sh is never negative, so the first branch needs the bits of k above position sh to
        // form a value of at most 12.
        if (k >>> sh <= 12) {
            rot = Integer.rotateLeft(k, h & 31);
            w = Integer.highestOneBit(seed) ^ m;
        } else {
            rot = k - a;
            w = Integer.rotateRight(k, sh);
        }
        int x = rot + w;

        int r = m + (m * seed + ((x | m) ^ m & 0xdf));
        int l = Integer.rotateLeft(k, seed & 31) + (k + a);

        // Offsets of 0..255 plus 1 keep both operands positive, so the Euclid loop never divides
        // by zero.
        long x2 = Math.abs((long) a) + (l & 0xff) + 1L;
        long y2 = Math.abs((long) b) + (r & 0xff) + 1L;

        while (y2 != 0L) {
            long t = x2 % y2;
            x2 = y2;
            y2 = t;
        }

        l = l ^ Integer.rotateLeft(r, 18) ^ k;
        // x2 is the GCD, at least 1; l is sign-extended to long before the XOR.
        return x2 ^ l;
    }

    /**
     * Builds min(64, max(0, x)) longs like mixIntToLongs, with j counting down from count - 1 to 0
     * as i counts up.
     */
    public List<Long> mixLongSequence(int x) {
        int m = seed ^ x;
        int k = Integer.reverseBytes(m) ^ 0xd7cbd95;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, x));

        int h = 226278805;
        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;

            int t = k - seed ^ m * h;

            for (int q = 4; q > 0; q--) {
                // h - h is 0, so this tests t <= 0.
                if (h - h >= t) {
                    t -= Integer.bitCount(m) ^ t;
                } else {
                    h += seed * m - (Integer.lowestOneBit(m) ^ h);
                }
            }

            int u = h - ((m | h) ^ m & 0x350);
            int w = u + (Integer.reverseBytes(j) ^ u ^ ((m | t) ^ m & 0x1e5));
            m += Integer.rotateRight(m, w & 31) + (w ^ Integer.lowestOneBit(j));

            h = Integer.rotateLeft(t, m & 31);
            k = t ^ h - seed;

            // h fills the low half and the masked mix the high half, packed as in mixIntToLongs.
            long lo = h & 0xffffffffL;
            long hi = (Integer.rotateLeft(h, 1) - k ^ m) & 0xffffffffL;
            lo ^= hi << 32;
            out.add(lo);
        }

        return out;
    }

    /**
     * Scales at most 32 doubles with a multiplier of 1..128 over |h| + 1, advancing r, s and h
     * through a branch and a two-pass loop.
     */
    public double[] mixDoubles(double[] data) {
        int s = seed;
        int h = Integer.reverse(s);
        int r = 226278687;
        h = h ^ 0xd7cbd1f;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(data[i]);

            // A signed comparison of reverse(s) ^ h against h decides whether s and h move or r is
            // rebuilt.
            if ((Integer.reverse(s) ^ h) < h) {
                s = Integer.rotateRight(s, h & 31);
                h += r ^ s;
            } else {
                r = (r | h) ^ h & 0x344 ^ (s ^ s);
            }

            for (int k = 0; k < 2; k++) {
                // Parses as (r - (r + s)) ^ (reverse(h) ^ h); r - (r + s) wraps to -s, so each
                // pass sets r to -s ^ reverse(h) ^ h.
                r = r - (r + s) ^ (Integer.reverse(h) ^ h);
            }

            int t = r - ((Integer.bitCount(seed) ^ s) + ((h | h) ^ h & 0x372)) - (((s | s) ^ s & 0x2b3) - (s ^ s));
            s += (h + s) * 691;
            // v enters the state only here, through r, which then shapes this element's
            // multiplier.
            r = t ^ s - seed + (v ^ t);
            // The multiplier is 1..128 and the divisor at least 1.0, so the sign of data[i] is
            // kept.
            double val = data[i] * (((Integer.rotateLeft(r, 6) ^ s ^ h) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
            out[i] = val;
        }

        return out;
    }

    /**
     * Splits the first 64 chars into chunks; here c feeds m, so the cut points depend on the text
     * as well as on seed.
     */
    public List<String> splitByMask(String data) {
        int s = seed;
        int h = Integer.reverseBytes(s);
        int m = 226278813;
        h ^= 0xd7cbd9d;
        String src = data == null ? "" : data;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int p = m + (s + seed) * 557;
            m = p - (p + c) * 73;
            int q = s * h;
            // m ^ m is zero, so only h arithmetically shifted by m & 31 is subtracted.
            h -= (h >> (m & 31)) + (m ^ m);
            s = q - ((seed | q) ^ q & 0x143);

            for (int j = 2; j >= 0; j--) {
                // Three passes with j = 2, 1, 0 add m >> 2, then m >> 1, then m itself; arithmetic
                // shifts round toward negative infinity.
                h = (h ^ (Integer.bitCount(h) ^ h) + (h << (s & 31))) + (s - j + (m >> (j & 31)));
            }

            cur.append(c);

            // Cuts when bit 1 of the check value is zero.
            if ((2 & (Integer.rotateLeft(m, 2) - h ^ s)) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Mixes one int with seed through two fixed rounds and one four-way branch.
     */
    public int mixInt(int x) {
        int m = seed ^ x;
        int t = 226278028;
        int k = Integer.bitCount(m) ^ 0xd7cba8c;

        for (int i = 0; i < 2; i++) {
            m -= ((t | k) ^ t & 0x197) - (Integer.reverse(seed) ^ m);
            // Equals t * (1 - seed) with wraparound.
            t -= seed * t;
        }

        int r = k ^ Integer.reverseBytes(seed);
        int t2 = t - r * t;
        int w = m ^ (r ^ seed);

        // Parses as ((r | seed) ^ (r & 0x344)) & 3, giving 0..3, so the default case handles 3.
        switch (((r | seed) ^ r & 0x344) & 3) {
            case 0 : {
                // w ^ w is zero, so this sets t2 to t2 + r.
                t2 = t2 + r ^ (w ^ w);
                break;
            }
            case 1 : {
                w ^= seed;
                break;
            }
            case 2 : {
                // The raw x enters again only in this case; x & 31 bounds the shift.
                w -= r << (x & 31);
                break;
            }
            default : {
                t2 = Integer.rotateLeft(t2, r & 31);
                break;
            }
        }

        int z = seed + t2 ^ (r + r) * 849;
        // Parses as w ^ (rotateLeft((w + t2) ^ t2, 29) + z).
        return w ^ Integer.rotateLeft(w + t2 ^ t2, 29) + z;
    }

    /**
     * Scales at most 32 doubles by 1..128 over |h| + 1, with s, h and m advanced through a
     * three-way switch and a two-pass loop.
     */
    public double[] transformDoubles(double[] data) {
        int s = seed;
        int h = Integer.bitCount(s);
        int m = 226278491;
        h = h ^ 0xd7cbc5b;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(data[i]);
            int p = s ^ h * s;
            // Parses as p ^ ((p + h) ^ (p + m)).
            s = p ^ (p + h ^ p + m);
            int q = m - (h >> (m & 31));
            h -= (q | q) ^ q & 0x230;
            m = q - (q ^ h);
            int sh = h & 31;

            // Parses as (s << sh) & 3, so any shift of 2 or more leaves 0 and takes case 0.
            switch (s << sh & 3) {
                case 0 : {
                    s ^= Integer.rotateLeft(s, v & 31);
                    break;
                }
                case 1 : {
                    m ^= s * m;
                    break;
                }
                default : {
                    h ^= Integer.rotateRight(m, sh);
                    break;
                }
            }

            for (int k = 0; k < 2; k++) {
                int z;
                int y;
                // (m | m) ^ (m & 0x28f) is m with the bits of 0x28f cleared; that value is
                // compared with h.
                if (((m | m) ^ m & 0x28f) == h) {
                    z = (m + s) * 257;
                    y = (h + v) * 495;
                } else {
                    z = s << (h & 31);
                    y = (h + h) * 487;
                }
                h ^= z ^ y;
            }

            // The masked mix gives a multiplier of 1..128; the divisor is at least 1.0.
            out[i] = data[i] * (((Integer.rotateLeft(m, 4) ^ s ^ h) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Counts the first 64 chars, visited last to first, into 7 buckets with a weight of 1..4 per
     * char.
     */
    public int[] countHashBuckets(String s) {
        int w = seed;
        int h = Integer.reverseBytes(w) ^ 0xd7cbbd5;
        int m = 226278357;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        int[] buckets = new int[7];

        for (int i = 0; i < len; i++) {
            char c = src.charAt(len - 1 - i);

            // Each of the four passes adds seed + w to h, so h grows by 4 * (seed + w), and m
            // moves by its top bit XOR h.
            for (int j = 0; j < 4; j++) {
                h += seed + w;
                m -= (Integer.highestOneBit(m) ^ h) - (h - h);
            }

            // The char enters here through c ^ w; the whole product wraps on overflow.
            h -= (m ^ ((h | m) ^ h & 0x38d) + (c ^ w)) * w - (h - w);
            int d = h - seed;
            w += Integer.highestOneBit(seed) ^ d;
            m = w * h + d;

            int cand = Integer.rotateLeft(m, 2) ^ w ^ h;
            // The mask clears the sign, so % 7 gives 0..6.
            int idx = (cand & 0x7fffffff) % 7;
            buckets[idx] += (h & 3) + 1;
        }

        return buckets;
    }

    /**
     * Splits the first 64 chars into chunks, with c feeding t and w, so the text shapes the cut
     * points.
     */
    public List<String> splitByRotation(String input) {
        int w = seed;
        int t = Integer.reverse(w) ^ 0xd7cbcd1;
        int h = 226278609;
        String src = input == null ? "" : input;
        int len = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int sh = h & 31;
            t = t + (Integer.rotateLeft(h, sh) ^ (Integer.lowestOneBit(h) ^ h))
                    ^ ((w | c) ^ w & 0x133) + Integer.rotateRight(w, w & 31)
                    ^ (w << sh) + (w >>> (c & 31));
            w = h - c - (t + h) * 445;

            for (int k = 0; k < 4; k++) {
                // seed & 31 fixes the rotate distance for the whole call; the test is re-run each
                // pass as h changes.
                if (Integer.rotateRight(h, seed & 31) > 14) {
                    h = (h ^ w) - (t ^ w);
                } else {
                    w ^= w - t ^ t * h;
                }
            }

            int sh2 = h & 31;
            // Both unsigned shifts use h & 31; when that is 0 this subtracts h - t from w.
            w -= (h >>> sh2) - (t >>> sh2);
            cur.append(c);

            int chk = Integer.rotateLeft(h, 27) + t ^ w;
            // Cuts when the low two bits of the check value are both zero.
            if ((chk & 0x3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            out.add(cur.toString());
        }

        return out;
    }

    /**
     * Scans at most the first 32 elements and returns the index of the last one at which the mixed
     * state equals target, or -1. The test compares the state, not arr[i], with target, and the
     * scan goes on after a match.
     */
    public int findIndexOfHash(int[] arr, int target) {
        int m3 = 226278524;
        int h2 = seed ^ target;
        int k = Integer.bitCount(h2) ^ 0xd7cbc7c;

        int len = arr == null ? 0 : Math.min(arr.length, 32);
        // Stays -1 when nothing matches, including for a null or empty array.
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // k * m3 wraps on overflow, and the comparison is signed.
            if (k * m3 <= 11) {
                int t = k - (m3 + v) * 997;
                k = t - ((h2 | t) ^ h2 & 0x1c3);
            } else {
                m3 ^= (k >>> (k & 31)) - (seed + m3);
            }

            int[] parts = new int[4];
            // Chained assignment: first and parts[0] both receive h2 - m3, and first is reused
            // below for t.
            int first = parts[0] = h2 - m3;
            parts[1] = m3 * k;
            parts[2] = (k + h2) * 567;
            parts[3] = k << (seed & 31);

            for (int m = 0; m < 4; m++) {
                k ^= parts[m] * h2 - (k - m3);
            }

            k += h2 ^ seed;
            int t = m3 - (first ^ h2 - seed);
            m3 = t ^ (seed + t) * 877 + Integer.rotateRight(t, v & 31);

            if ((Integer.rotateLeft(m3, 6) - k ^ h2) == target) {
                // Later matches overwrite idx, so the last match wins.
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Same contract as findIndexOfHash: the last index among the first 32 at which the mixed state
     * equals target, or -1.
     */
    public int findIndexOfMix(int[] arr, int target) {
        int h = seed ^ target;
        int k = Integer.reverseBytes(h) ^ 0xd7cbb84;
        int m2 = 226278276;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int t = m2 + (Integer.lowestOneBit(v) ^ m2);
            m2 = t + (t - (h + (h + k)));

            int m;
            int n = 4;
            // Runs four times; k and seed do not change inside, so m gets the same value each pass
            // and m2 grows by 4 * (k << (m & 31)).
            do {
                m = Integer.bitCount(seed) ^ k;
                m2 += k << (m & 31);
            } while (--n > 0);

            // Parses as ((m + v) * 767) & 3.
            switch ((m + v) * 767 & 3) {
                case 0 : {
                    m2 += (Integer.reverseBytes(m2) ^ m2) + (m2 + m2);
                    break;
                }
                case 1 : {
                    // Overwrites m, so in this case the value from the loop above is discarded.
                    m = (v + m2) * 967;
                    break;
                }
                case 2 : {
                    m += (seed + k) * 295;
                    break;
                }
                default : {
                    m -= Integer.rotateRight(m2, m2 & 31);
                    break;
                }
            }

            // Parses as ((k << (k & 31)) - rotateRight(m, m2 & 31)) ^ m.
            h = (k << (k & 31)) - Integer.rotateRight(m, m2 & 31) ^ m;

            if ((Integer.rotateLeft(m2, 21) ^ h ^ k) == target) {
                idx = i;
            }
        }

        return idx;
    }

    /**
     * Builds min(64, max(0, x)) longs from h, k and t; k is set once and not reassigned in the
     * loop, so it stays fixed for the whole list.
     */
    public List<Long> expandLongs(int x) {
        int h = seed ^ x;
        int k = Integer.bitCount(h) ^ 0xd7cbd2c;
        int t = 226278700;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, x));

        for (int i = 0; i < count; i++) {
            // p is the same on every iteration, since seed and k do not change.
            int p = Integer.highestOneBit(seed) ^ k;
            int q = Integer.bitCount(h) ^ t ^ p;
            // i & 31 makes the rotate distance repeat every 32 entries.
            h = (q + ((t | q) ^ t & 0xc2 ^ Integer.rotateRight(q, seed & 31))
                    ^ (Integer.highestOneBit(k) ^ k) + ((seed | k) ^ k & 0x17c))
                    - (Integer.rotateLeft(t, i & 31) + ((t | t) ^ t & 0x9c));
            int r = t ^ ((t | 1) ^ t & 0x2c4 ^ (t + h) * 909);
            t = r - ((h ^ h) + (r >> (seed & 31)));

            // t fills the low half; the masked mix of t, k and h fills the high half.
            long lo = t & 0xffffffffL;
            long hi = (Integer.rotateLeft(t, 30) + k ^ h) & 0xffffffffL;
            lo ^= hi << 32;
            out.add(lo);
        }

        return out;
    }

    /**
     * Counts at most the first 32 tokens under derived keys: the trimmed token plus a hex suffix
     * of 0..1f from the running state, so equal tokens can land under different keys.
     */
    public Map<String, Integer> countTokens(String[] tokens) {
        int s = seed;
        int h = Integer.reverseBytes(s);
        int m = 226278923;
        h = h ^ 0xd7cbe0b;
        int len = tokens == null ? 0 : Math.min(tokens.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();

        for (int i = 0; i < len; i++) {
            String tok = tokens[i];
            // A null token hashes as 0 here and becomes the empty string below, so it is still
            // counted.
            int hh = (tok == null ? 0 : tok.hashCode()) & 31;
            int t = h + Integer.rotateLeft(h, hh);
            if (Integer.rotateRight(t, seed & 31) < 25) {
                s = Integer.rotateRight(m, hh);
            } else {
                t ^= s + t;
            }
            h = t + ((s >>> (m & 31)) + (m - s));
            m += s >>> (h & 31);

            String base = tok == null ? "" : tok.trim();
            // & 31 limits the suffix to 0..31, printed as 0 to 1f; the token " ab " with suffix
            // value 26 gives the key "ab1a".
            String key2 = base + Integer.toHexString((Integer.rotateLeft(m, 30) + h ^ s) & 31);
            Integer prev = out.get(key2);
            // A first sighting stores 1; later sightings of the same key increment it.
            int v = prev == null ? 1 : prev + 1;
            out.put(key2, v);
        }

        return out;
    }

    /**
     * Hashes the first 64 chars of data, starting from seed2 XOR seed; null counts as empty.
     */
    public int hashWithSeed(String data, int seed2) {
        int h = seed2 ^ seed;
        int k = Integer.reverseBytes(h) ^ 0xd7cbbee;
        int r = 226278382;
        String src = data == null ? "" : data;
        int len = Math.min(src.length(), 64);

        for (int i = 0; i < len; i++) {
            int[] parts = new int[4];
            char c = src.charAt(i);
            parts[0] = Integer.reverseBytes(h) ^ k;
            parts[1] = h - c;
            parts[2] = (k + r) * 753;
            parts[3] = Integer.bitCount(c) ^ k;

            for (int j = 0; j < 4; j++) {
                // Parses as r ^= (parts[j] | r) ^ (r & 0x58).
                r ^= (parts[j] | r) ^ r & 0x58;
            }

            // (k | k) ^ (k & 0x396) is k with those bits cleared; XORing that into k leaves k &
            // 0x396.
            k ^= (k | k) ^ k & 0x396;
            h = h + (r + h) - (r - c ^ (Integer.bitCount(c) ^ k));
        }

        // Parses as (rotateLeft(r, 5) + k) ^ h.
        h = Integer.rotateLeft(r, 5) + k ^ h;
        return h;
    }

    /**
     * Fills up to 32 slots from the mixing state, then selection-sorts them, ascending unless
     * descending is true; the output length equals the capped input length.
     */
    public int[] sortInts(int[] in, boolean descending) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0xd7cbbf8;
        int m = 226278392;
        int len = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = in[i];
            for (int k = 4; k > 0; k--) {
                h ^= m - m;
                // Four passes advance m with h and seed, wrapping on overflow.
                m -= (m + m) * 603 + (seed + h) * 447;
            }

            int p = m * s + (seed + s);
            int q = h + Integer.rotateLeft(s, s & 31);
            h = q + (s + q);
            m = p + (p ^ p ^ seed * p);

            // Parses as (rotateLeft(m, 12) - h) ^ s.
            out[i] = Integer.rotateLeft(m, 12) - h ^ s;
        }

        // selection sort
        int idx = 0;
        // Each pass finds the smallest, or largest, remaining value and swaps it into slot idx;
        // with at most 32 elements the quadratic cost stays small.
        while (idx < len) {
            int best = idx;
            int j = idx + 1;
            while (j < len) {
                // The strict comparison means an equal later value never replaces best.
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
                j += 1;
            }
            // When best equals idx the swap leaves the array unchanged.
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
            idx += 1;
        }

        return out;
    }

    /**
     * Builds min(64, max(0, x)) longs; j counts down and sets how far m is shifted each step.
     */
    public List<Long> chainLongs(int x) {
        int h = seed ^ x;
        int k = Integer.reverse(h);
        int m = 226278138;
        k = k ^ 0xd7cbafa;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, x));

        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;
            h -= m - h;
            // Parses as (k >>> (k & 31)) & 3, giving 0..3.
            switch (k >>> (k & 31) & 3) {
                case 0 : {
                    h = seed ^ m;
                    break;
                }
                case 1 : {
                    m = Integer.rotateRight(h, m & 31);
                    break;
                }
                case 2 : {
                    k += m * k - (seed ^ h);
                    break;
                }
                case 3 : {
                    h += k - seed + (h - h);
                    break;
                }
                default : {
                    h -= (seed + m) * 835;
                    break;
                }
            }

            // Subtracts m >> j; on the last entry j is 0, so m - m makes m exactly 0.
            m -= m >> (j & 31);
            int p = j * m;
            k ^= p - p;

            // m fills the low half, so the final entry's low 32 bits are always 0.
            long lo = m & 0xffffffffL;
            long hi = (Integer.rotateLeft(m, 2) - k ^ h) & 0xffffffffL;
            lo ^= hi << 32;
            out.add(lo);
        }

        return out;
    }

    /**
     * Scales at most 32 doubles with a multiplier of 1..128 over |h| + 1.
     */
    public double[] rotateDoubles(double[] data) {
        int h = Integer.bitCount(seed) ^ 0xd7cbc5b;
        int r = 226278491;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int[] parts = new int[2];
            int v = (int) Double.doubleToLongBits(data[i]);
            // Parses as (r | v) ^ (r & 0x272).
            int p = (r | v) ^ r & 0x272;
            r -= h >>> (v & 31);
            int t = p * r;

            parts[0] = (seed + h) * 409;
            parts[1] = (h + t) * 843;
            for (int k = 0; k < 2; k++) {
                // h - parts[k] subtracted from h cancels h, so after each pass h is parts[k] plus
                // t shifted right unsigned by t & 31.
                h += (t >>> (t & 31)) - (h - parts[k]);
            }
            // Multiplies with wraparound; h may reach Integer.MIN_VALUE, and the cast to double
            // before Math.abs keeps the divisor positive.
            h *= r;

            out[i] = data[i] * (((Integer.rotateLeft(r, 27) + h ^ t) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Maps at most the first 32 bytes to as many mixed bytes, with x and seed setting the starting
     * state.
     */
    public byte[] mixBytes(byte[] data, int x) {
        int h = x ^ seed;
        int k = Integer.bitCount(h) ^ 0xd7cbb56;
        int t = 226278230;
        int len = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[len];

        for (int i = 0; i < len; i++) {
            // v is a signed byte; widened for | and & a negative byte sets all upper bits, so -1
            // acts as 0xffffffff.
            byte v = data[i];
            // Parses as ((t | v) ^ (t & 0x179)) & 3.
            switch (((t | v) ^ t & 0x179) & 3) {
                case 0 : {
                    k += (t | t) ^ t & 0x16;
                    break;
                }
                case 1 : {
                    // k ^ k is zero and the h terms cancel, so h becomes t.
                    h += t - h + (k ^ k);
                    break;
                }
                default : {
                    // Parses as (k * h) ^ (h >> (v & 31)); v & 31 is 0..31 even for negative
                    // bytes.
                    k = k * h ^ h >> (v & 31);
                    break;
                }
            }

            int w = t + (k & 0x6e ^ (k | seed));
            k = w + w;
            h -= seed;

            for (int j = 0; j < 2; j++) {
                if (h >>> (j & 31) > k) {
                    h ^= Integer.rotateLeft(h, v & 31);
                } else {
                    w -= Integer.rotateLeft(w, w & 31);
                }
            }

            t = w + (k << (seed & 31));
            int sh = Integer.rotateLeft(t, 4) - k;

            // The cast keeps only the low 8 bits of sh ^ h.
            out[i] = (byte) (sh ^ h);
        }

        return out;
    }

    /**
     * Splits the first 64 chars into an array of chunks; chars affect the cuts through
     * bitCount(c), the number of set bits in the char code.
     */
    public String[] splitTokens(String s) {
        int h = Integer.reverse(seed) ^ 0xd7cbac9;
        String src = s == null ? "" : s;
        int len = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int skew = 226278089;

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            for (int s2 = 0; s2 < 2; s2++) {
            }
            int mix = Integer.bitCount(c) ^ h;
            // Parses as (h + ((h | h) ^ (h & 0x375)) + skew * seed) ^ ((seed + mix) * 67 ^ (mix ^
            // mix)); skew never changes, and mix ^ mix is zero.
            h = h + ((h | h) ^ h & 0x375) + skew * seed ^ ((seed + mix) * 67 ^ (mix ^ mix));

            cur.append(c);
            int chk = Integer.rotateLeft(skew, 21) + h ^ mix;
            // Cuts when bit 1 of the check value is zero.
            if ((chk & 0x2) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        // toArray fills and returns an array of exactly the right size.
        String[] res = new String[parts.size()];
        return parts.toArray(res);
    }

    /**
     * Splits the first 64 chars into an array of chunks; each char feeds h through w * c and k
     * through reverseBytes(c).
     */
    public String[] splitWords(String input2) {
        int w = seed;
        int k = Integer.reverse(w) ^ 0xd7cbae0;
        int h = 226278112;
        String s2 = input2 == null ? "" : input2;
        int len = Math.min(s2.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s2.charAt(i);
            h += h ^ w;
            for (int j = 0; j < 2; j++) {
                h -= w * c - (Integer.lowestOneBit(k) ^ w);
                w = Integer.rotateRight(h, w & 31);
            }
            // Leaves w = -h - (seed + w) * 575, computed with the old w.
            w -= w + h + (seed + w) * 575;
            // Values of 28 or less, including all negatives, take the else branch.
            if ((Integer.reverseBytes(w) ^ k) > 28) {
                h ^= Integer.rotateLeft(w, k & 31) + ((w | h) ^ w & 0x2b6);
                k += w * h + (w + h);
            } else {
                w += c;
            }
            int p = k ^ (k ^ k) + (Integer.reverseBytes(c) ^ h);
            k = p + (p + w);

            cur.append(c);
            int chk = Integer.rotateLeft(h, 2) + k ^ w;
            // Cuts when bits 0 and 2 of the check value are both zero.
            if ((chk & 0x5) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }

        if (cur.length() > 0) {
            parts.add(cur.toString());
        }

        String[] res = new String[parts.size()];
        return parts.toArray(res);
    }

    /**
     * Builds a new LinkedHashMap like prefixMapKeys: each key is prefix + original key + a hex
     * suffix from the running state, values become strings, and a null map gives an empty map.
     */
    public Map<String, String> hashMapKeys(Map<String, String> in, String pfx) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0xd7cbdec;
        int t = 226278892;
        Map<String, String> out = new LinkedHashMap<>();

        if (in == null) {
            return out;
        }

        String prefix = pfx == null ? "" : pfx;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String key = String.valueOf(e.getKey());

            int w = s - seed * t;
            // The first pass uses the incoming h; h ^= seed ^ h then sets h to seed, so the next
            // two passes each add (seed + seed) * 945.
            for (int i = 0; i < 3; i++) {
                w += (h + seed) * 945;
                h ^= seed ^ h;
            }

            t = t - ((h ^ h) + (h ^ w)) + h + seed + (h + h) * 587;
            h = w * t + ((w >>> (t & 31)) + ((t | t) ^ t & 0x2db));
            s = w ^ h - w - (t + h) * 557;

            // toHexString gives unpadded unsigned hex, so the suffix is 1 to 8 chars long.
            String mk = prefix + key + Integer.toHexString(Integer.rotateLeft(t, 27) ^ s ^ h);
            out.put(mk, String.valueOf(e.getValue()));
        }

        return out;
    }

    /**
     * Mixes one int with seed through a single three-way branch.
     */
    public int mixIntBranch(int x) {
        int m = seed ^ x;
        int k = 0xd7cbd54 ^ Integer.bitCount(m);
        int p = m - ((k ^ m) - ((m | seed) ^ m & 0x104));

        // Parses as (p >>> (k & 31)) & 3; the value 3 goes to the default case.
        switch (p >>> (k & 31) & 3) {
            case 0 : {
                k -= x * p;
                break;
            }
            case 1 : {
                k -= k >> (seed & 31) ^ m + p;
                break;
            }
            default : {
                m += (Integer.highestOneBit(k) ^ p) - (m - k);
                break;
            }
        }

        // k ^ k is zero, so q is k + (k << (k & 31)).
        int q = k + ((k ^ k) + (k << (k & 31)));
        int r = q + ((q ^ p) + seed * p);
        // Parses as (rotateLeft(m, 14) ^ p) ^ r.
        return Integer.rotateLeft(m, 14) ^ p ^ r;
    }

    /**
     * Builds min(64, max(0, x)) longs with j counting down; m, k and h carry from entry to entry.
     */
    public List<Long> expandLongsReverse(int x) {
        int m = seed ^ x;
        int k = Integer.reverse(m) ^ 0xd7cbd27;
        int h = 226278695;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, x));

        for (int i = 0; i < count; i++) {
            int j = count - 1 - i;
            h -= k >>> (h & 31);
            int t;
            // A signed comparison of the rotated h against m.
            if (Integer.rotateRight(h, m & 31) >= m) {
                int y = k ^ (k + j) * 59;
                t = y + (y << (seed & 31));
            } else {
                t = k - (h + j - (m << (seed & 31)));
            }

            int p = Integer.reverseBytes(j) ^ t;
            int sh = h & 31;
            // Parses as t + (p ^ (m >> sh)).
            int w = t + (p ^ m >> sh);
            switch (m >>> sh & 3) {
                case 0 : {
                    w -= Integer.highestOneBit(h) ^ h;
                    break;
                }
                case 1 : {
                    // w ^ w cancels, so m becomes w - h.
                    m = w ^ w ^ w - h;
                    break;
                }
                default : {
                    w += h + j - ((m | m) ^ m & 0x127);
                    break;
                }
            }

            k = w ^ (seed ^ m);
            m ^= k - j - (Integer.bitCount(k) ^ m);

            // h fills the low half and the masked mix the high half.
            long lo = h & 0xffffffffL;
            long hi = (Integer.rotateLeft(h, 29) - k ^ m) & 0xffffffffL;
            lo ^= hi << 32;
            out.add(lo);
        }

        return out;
    }

    /**
     * Hashes up to 16 rows by up to 16 columns, row by row, into one long whose low 32 bits are r
     * and whose upper bits mix r, s and t. Rows may differ in length.
     */
    public long hashMatrix(int[][] mat) {
        int s = seed;
        int t = Integer.reverse(s) ^ 0xd7cbd74;
        int r = 226278772;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);

        for (int i = 0; i < rows; i++) {
            // A null row changes no state, so {null, row} hashes the same as {row}.
            if (mat[i] == null) {
                continue;
            }

            int cols = Math.min(mat[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int v = mat[i][j];
                // Shifts t left by 0..31, filling with zeros from the right.
                t <<= r & 31;

                for (int k = 0; k < 2; k++) {
                    // With seed equal to 1 this computes s ^ s, setting s to 0.
                    s ^= seed * s;
                    r += t ^ s ^ (t + s) * 741;
                }

                // Parses as (s >>> (s & 31)) & 3.
                switch (s >>> (s & 31) & 3) {
                    case 0 : {
                        t ^= seed ^ s;
                        break;
                    }
                    case 1 : {
                        s -= Integer.rotateLeft(s, v & 31) ^ ((s | s) ^ s & 0x3cc);
                        break;
                    }
                    case 2 : {
                        r -= (t ^ t) + (Integer.reverseBytes(v) ^ s);
                        break;
                    }
                    default : {
                        s -= (t + s) * 765;
                        break;
                    }
                }

                s = (s ^ (v ^ s ^ t - s)) + ((r | r) ^ r & 0x31a);
                r -= r ^ t ^ t + s;
            }
        }

        long hh = (long) (Integer.rotateLeft(r, 20) ^ s ^ t) << 32;
        // & binds tighter than ^, so this is hh ^ (r & 0xffffffffL); the mask keeps r's sign out
        // of the upper half.
        return hh ^ r & 0xffffffffL;
    }

    /**
     * Encodes the first 64 chars of data, in order, into a string of the same length with chars in
     * 32..95.
     */
    public String encodeString(String data) {
        int w = seed;
        int h = Integer.reverse(w) ^ 0xd7cba62;
        String src = data == null ? "" : data;
        int len = Math.min(src.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = src.charAt(i);
            int t;
            // The left side is fixed for the whole call, so the branch depends only on how w has
            // changed.
            if ((226277986 + seed) * 525 >= w) {
                int p = h + ((w ^ h) + (226277986 - seed));
                t = p - (p - seed - (Integer.lowestOneBit(c) ^ w));
            } else {
                t = Integer.rotateRight(w, c & 31);
            }

            int q = w + (226277986 + seed);
            // Parses as q + (q - 226277986); this step of w does not use c.
            w = q + (q - 226277986);

            // Parses as (t << (seed & 31)) & 3; when seed & 31 is 2 or more this is always 0.
            switch (t << (seed & 31) & 3) {
                case 0 : {
                    t ^= w >> (t & 31);
                    break;
                }
                case 1 : {
                    t = (Integer.bitCount(w) ^ t) - (t + w) * 129;
                    break;
                }
                default : {
                    w ^= c + w;
                    break;
                }
            }

            h = t - ((t >>> 2) - seed * t);
            // & 63 plus 32 gives chars from space to underscore.
            char out = (char) (((Integer.rotateLeft(226277986, 9) ^ w ^ h) & 63) + 32);
            sb.append(out);
        }

        return sb.toString();
    }

    /**
     * Scales at most 32 doubles with a multiplier of 1..128 over |h| + 1.
     */
    public double[] weightDoubles(double[] data) {
        int s = seed;
        int h = Integer.bitCount(s) ^ 0xd7cbcfe;
        int r = 226278654;
        int len = data == null ? 0 : Math.min(data.length, 32);
        double[] out = new double[len];

        for (int i = 0; i < len; i++) {
            int v = (int) Double.doubleToLongBits(data[i]);
            // Rotates s right by its own low five bits.
            int rot = Integer.rotateRight(s, s & 31);
            // Parses as h -= rot ^ (r - seed).
            h -= rot ^ r - seed;
            s = (r ^ seed) - (s - (h ^ s)) * h;
            Integer.highestOneBit(v);

            for (int k = 0; k < 3; k++) {
                r += s ^ r;
            }
            // r >>> (r & 31) is non-negative unless the shift is 0, in which case r is doubled.
            r += r >>> (r & 31);

            out[i] = data[i] * (((Integer.rotateLeft(r, 20) + h ^ s) & 127) + 1.0) / (Math.abs((double) h) + 1.0);
        }

        return out;
    }

    /**
     * Runs x first through HashMixer6.mixSingle, then mixes the result with seed through three
     * self-rotating rounds and a three-way branch.
     */
    public int mixSingle(int x) {
        // A new HashMixer6 is built on every call; its result is the only way x reaches the rest
        // of this method.
        int m = new HashMixer6().mixSingle(x);
        int h = seed ^ m;
        int xb = Integer.reverseBytes(h) ^ 0xd7cbb2f;
        Integer.rotateRight(h, m & 31);

        for (int i = 0; i < 3; i++) {
            // Each round adds h rotated by its own low five bits and subtracts h arithmetically
            // shifted by seed & 31.
            h += Integer.rotateLeft(h, h & 31) - (h >> (seed & 31));
        }

        int p = xb * h ^ 0x1af9 ^ h;
        int q = p ^ xb + p - (Integer.lowestOneBit(226278191) ^ p);

        int r;
        // & 3 gives 0..3, with 2 and 3 sharing the default case.
        switch ((Integer.reverseBytes(xb) ^ 0xd7cbb2f) & 3) {
            case 0 : {
                r = (q & 0x2d1 ^ (q | xb)) + (226278191 >>> (q & 31));
                break;
            }
            case 1 : {
                r = q - seed;
                break;
            }
            default : {
                r = q * xb;
                break;
            }
        }

        // xb >>> (xb & 31) is non-negative unless the shift is 0.
        int sub = xb >>> (xb & 31);
        return r ^ Integer.rotateLeft(sub, 22) ^ xb;
    }

    /**
     * Pair hash with the same GCD shape as euclidHash; the offsets m and l come from a, b and seed
     * and are fixed before the Euclid loop.
     */
    public long gcdHashAlt(int a, int b) {
        int h = a ^ b ^ seed;
        int k = Integer.reverse(h) ^ 0xd7cbbb4;
        int m = h + (226278324 - seed) + (k * a ^ 0xa8007690);
        // a & 31 bounds the shift; when it is 0 this gives 226278324 - 226278324 = 0.
        int l = 226278324 - (226278324 << (a & 31));
        for (int i = 0; i < 3; i++) {
            int p = k << (m & 31);
            m = p ^ k * l - (k ^ p);
        }

        // Offsets of 0..255 plus 1 keep x and y positive; widening before Math.abs handles
        // Integer.MIN_VALUE.
        long x = Math.abs((long) a) + (m & 0xff) + 1L;
        long y = Math.abs((long) b) + (l & 0xff) + 1L;

        while (y != 0L) {
            long t = x % y;
            x = y;
            y = t;
        }

        // Parses as x ^ (m ^ (rotateLeft(l, 1) - k)), with the int part sign-extended to long.
        return x ^ (m ^ Integer.rotateLeft(l, 1) - k);
    }

    /**
     * Pair hash built like euclidHash: state from a, b and seed sets the offsets z and n, the GCD
     * of the raised magnitudes is taken, and a final mix is XORed in.
     */
    public long gcdHashOther(int a, int b) {
        int h = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(h);
        int n = 226278028;

        int m = ((reversed ^ 0xd7cba8c) + 226278028) * 191;
        int w = Integer.reverseBytes(h) ^ m;

        // The else branch runs when the XOR is zero or negative.
        if ((Integer.reverse(226278028) ^ m) > 0) {
            m += m ^ a;
        } else {
            // w -= w sets w to 0.
            w -= w;
        }

        int t = w + (Integer.bitCount(m) ^ 0xd7cba8c);

        // n keeps its initial value unless m + a is exactly 7.
        if (m + a != 7) {
            t = (t + t) * 603;
            m ^= 0xd7cb888;
        } else {
            n = t - seed - Integer.rotateLeft(m, 12);
        }

        int z = t - (Integer.reverse(m) ^ n ^ (Integer.reverseBytes(seed) ^ m)) ^ m - seed - n * n;

        long x = Math.abs((long) a) + (z & 0xff) + 1L;
        // When n kept its initial value, y is |b| plus a fixed offset.
        long y = Math.abs((long) b) + (n & 0xff) + 1L;

        while (y != 0L) {
            long r = x % y;
            x = y;
            y = r;
        }

        // Parses as x ^ (z ^ (rotateLeft(n, 2) + m)).
        return x ^ (z ^ Integer.rotateLeft(n, 2) + m);
    }

    /**
     * Maps at most the first 32 ints to as many mixed ints; s, h and t carry across elements, so
     * each output depends on all earlier inputs.
     */
    public int[] mixInts(int[] arr) {
        int s = seed;
        int h = Integer.reverse(s) ^ 0xd7cbdb0;
        int t = 226278832;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            // t ^ (bitCount(v) ^ t) cancels t, so m is the number of set bits in v, 0..32.
            int m = t ^ (Integer.bitCount(v) ^ t);

            // Parses as (s + v) & 3.
            switch (s + v & 3) {
                case 0 : {
                    h += (h + m) * 937 ^ s * h;
                    break;
                }
                case 1 : {
                    s -= m >> (seed & 31);
                    break;
                }
                case 2 : {
                    h += (s ^ m) - (h + h) * 543;
                    break;
                }
                case 3 : {
                    s += s + h - (seed + m) * 485;
                    break;
                }
                default : {
                    m ^= (s + m) * 905 ^ h - v;
                    break;
                }
            }

            // Parses as (h ^ (h - seed)) + (seed * s - (m >>> (v & 31))).
            int z = (h ^ h - seed) + (seed * s - (m >>> (v & 31)));

            for (int k = 0; k < 3; k++) {
                z ^= (Integer.bitCount(z) ^ m) + (Integer.lowestOneBit(s) ^ z);
                m += z ^ seed;
            }

            t = m - (seed + s ^ Integer.rotateLeft(m, s & 31));
            h = z ^ Integer.reverseBytes(v);

            // Parses as (rotateLeft(t, 18) - h) ^ s.
            out[i] = Integer.rotateLeft(t, 18) - h ^ s;
        }

        return out;
    }

    /**
     * Like sortInts, it fills up to 32 mixed values, here also depending on each input v, then
     * selection-sorts them ascending or descending.
     */
    public int[] sortIntsMixed(int[] arr, boolean descending) {
        int s = seed;
        int h = Integer.reverseBytes(s) ^ 0xd7cbaec;
        int t = 226278124;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[len];

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            h ^= Integer.rotateRight(t, seed & 31) + (t + v);
            for (int k = 0; k < 4; k++) {
                // When (t + seed) * 373 wraps around to equal t, the first term is subtracted;
                // otherwise (s | k) ^ (s & 0x363).
                t -= (t + seed) * 373 == t ? (s >> (seed & 31)) - (t + s) : (s | k) ^ s & 0x363;
            }

            int p = t ^ (s + s) * 137;
            int u = h + h;
            int q = p ^ u * 757 - (p + s);
            // Parses as (h * v) & 3; 2 and 3 share the default case.
            switch (h * v & 3) {
                case 0 : {
                    t = q - (q - v + u);
                    break;
                }
                case 1 : {
                    t = (seed + h) * 135;
                    break;
                }
                default : {
                    t = q ^ (s + q) * 485;
                    break;
                }
            }
            // Parses as (rotateLeft(t, 29) - h) ^ s.
            out[i] = Integer.rotateLeft(t, 29) - h ^ s;
        }

        // selection sort
        int idx = 0;
        // The same selection sort as in sortInts.
        while (idx < len) {
            int best = idx;
            int j = idx + 1;
            while (j < len) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
                j += 1;
            }
            int tmp = out[idx];
            out[idx] = out[best];
            out[best] = tmp;
            idx += 1;
        }

        return out;
    }

    /**
     * Returns the index of the last of the first 32 elements at which the mixed state equals
     * target, or -1.
     */
    public int findIndexOfChain(int[] arr, int target) {
        int h = seed ^ target;
        int k = Integer.bitCount(h) ^ 0xd7cbc36;
        int m = 226278454;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < len; i++) {
            int v = arr[i];
            int p = m + (h - v);
            // Parses as p ^ (k ^ (k & 0x2aa) ^ (seed + p)); k is not reassigned in this method.
            m = p ^ (k ^ k & 0x2aa ^ seed + p);
            m = (m ^ h * m) - (h - v - (v ^ k));
            // h - (seed + h) leaves h = -seed after every element.
            h -= seed + h;

            // h is -seed here, so this compares (rotateLeft(m, 17) + k) ^ -seed with target.
            if ((Integer.rotateLeft(m, 17) + k ^ h) == target) {
                idx = i;
            }
        }

        return idx;
    }
}
