/*
 * Derives non-cryptographic mixed values from ints, longs, doubles, bytes, strings, int grids and
 * string maps, all driven by the public seed field. Every method reads seed and none assigns it,
 * so the methods share no other state and can be called in any order; changing seed changes every
 * later result. A null array, string, grid or map is treated as empty, and inputs are capped at 32
 * array elements, 64 characters or 16 by 16 grid cells. Inside each loop the working state carries
 * from one element to the next, so an element's output also depends on everything processed before
 * it.
 */
package app.hash81;

import app.hash124.HashMixer13;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {
    /**
     * Public and non-final, so callers can change it between calls; each method copies or combines
     * it into locals at entry, which keeps one call from disturbing another.
     */
    public int seed = 926344;
    public final long baseStamp = 650866762L;

    // Copies the map, appending a mixed hex tag to every prefixed key; values are kept as strings
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        // s, p and q are the running state; they persist across entries, so the tag for a key
        // depends on every key visited before it in the map's iteration order.
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int p = 650867309;
        int q = reversed ^ 0x26CB726D;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map rather than null; otherwise the result is a fresh
        // LinkedHashMap ordered like in's iteration.
        if (in == null) return out;
        // Normalising a null prefix to empty keeps the concatenation below from inserting the
        // literal text "null".
        if (prefix == null) prefix = "";

        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into the text "null", so hashCode never sees null
            // and a null key is tagged like any other.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // Only the highest set bit of h reaches q here, so hashes sharing that bit move q
            // identically in these two rounds; the carried state supplies the rest of the
            // difference.
            for (int r = 2; r > 0; r--) {
                q -= (Integer.highestOneBit(h) ^ s) + (p ^ p);
                p ^= s * s;
            }
            // Additive operators bind tighter than ^, so this is p ^ ((p - p) + (seed ^ q)), which
            // reduces to p ^ seed ^ q.
            int t = p ^ p - p + (seed ^ q);
            for (int r = 0; r < 2; r++) {
                // Masking with 0x1f keeps the rotation distance in 0..31; for example t = 37
                // rotates by 5.
                s += (t ^ t) - Integer.rotateLeft(s, t & 0x1f);
                t += s - r + (t + s);
            }
            p = (Integer.reverseBytes(seed) ^ s) + (s + q) * 375;
            q += p * s + (s << (q & 0x1f));
            // toHexString gives unsigned lowercase hex without padding, 1 to 8 characters, joined
            // to k with no separator; if two entries end with the same key, put keeps the later
            // value in the earlier slot. A null value becomes "null".
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(p, 2) - q ^ s), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Running accumulator over at most 32 ints, one long per input
    public long[] accumulateInts(int[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int p = 650867116;
        int q = reversed ^ 0x26CB71AC;
        // Elements past index 31 are ignored, so the output has min(length, 32) slots; a null
        // array gives a zero-length result.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int k = 0; k < n; k++) {
            int v = arr[k];
            int r = 4;
            // The do-while runs with r = 4, 3, 2, 1, so the else branch shifts p left by 4 down to
            // 1 bits.
            do {
                // & binds tighter than ^, so the test is ((p | q) ^ (p & 0x1a5)) < 8, which every
                // negative value also passes.
                if (((p | q) ^ p & 0x1a5) < 8) {
                    p += s ^ s ^ (seed + p) * 931;
                } else {
                    q = p << (r & 0x1f);
                }
            } while (--r > 0);
            // v enters through p * v, which wraps modulo 2^32, so large inputs do not overflow
            // into an exception.
            p ^= (Integer.reverse(q) ^ p) + p * v;
            q += v * s;
            Integer.rotateLeft(p, q & 0x1f);
            for (int j = 0; j < 2; j++) {
                s -= p - p;
            }
            s += s * s;
            // The shift binds looser than - and tighter than ^, so the subtrahend is (long) mix <<
            // 32 ^ (p & 0xffffffffL): the mix fills the upper half and p's unsigned bits fill the
            // lower. acc wraps on overflow.
            acc -= (long) (Integer.rotateLeft(p, 18) - q ^ s) << 32 ^ p & 0xffffffffL;
            // out[k] holds the total after elements 0..k, so each prefix of the output depends
            // only on the matching prefix of the input.
            out[k] = acc;
        }
        return out;
    }

    // Counts trimmed strings, each suffixed with a mixed hex tag
    public Map<String, Integer> countStrings(String[] keys) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int p = 650867576;
        int q = bits ^ 0x26CB7378;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String ks = keys[i];
            // A null element contributes hash 0, giving a zero rotation distance.
            int t = s - Integer.rotateLeft(s, (ks == null ? 0 : ks.hashCode()) & 0x1f);
            s = t + (((seed | t) ^ t & 0x362) + (t ^ q));
            int u = q + ((s >> (p & 0x1f)) + (Integer.highestOneBit(p) ^ s));
            q = u + ((Integer.reverseBytes(p) ^ s) - (Integer.reverse(u) ^ u));
            int r = 4;
            do {
                int v = q + Integer.rotateLeft(p, seed & 0x1f);
                int cur = seed;
                q = v ^ v - cur + (Integer.reverseBytes(cur) ^ v);
            } while (--r > 0);
            int[] shifts = {s * p, s + q};
            for (int j = 0; j < 2; j++) {
                p >>>= shifts[j] & 0x1f;
            }
            // Masking with 0x1f limits the tag to 0..31, so it is one or two hex digits, "0"
            // through "1f".
            String tagHex = Integer.toHexString((Integer.rotateLeft(p, 26) ^ s ^ q) & 0x1f);
            // The hash above uses the untrimmed string, so " a" and "a" move the state differently
            // even though both count under the same trimmed text.
            String key = ks == null ? "" : ks.trim();
            String ck = key + tagHex;
            // Counts merge only when both the trimmed text and the tag agree; because the tag
            // follows the running state, repeats of one string can land under different keys. All
            // counts together total n.
            Integer prev = counts.get(ck);
            counts.put(ck, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    // Maps up to 64 characters, read from the end, to printable characters
    public String scrambleText(String in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int p = 650867601;
        int q = bits ^ 0x26CB7391;
        if (in == null) in = "";
        // Only the first 64 characters are used, and the output has exactly n characters.
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Reads backwards: i = 0 takes index n-1, so "abc" is processed as c, b, a; longer
            // input starts at index 63.
            char c = in.charAt(n - 1 - i);
            int t = (q ^ Integer.highestOneBit(q)) + (s + c) * 973;
            for (int r = 0; r < 3; r++) {
                p += t - s ^ (s + s) * 79;
            }
            s += p;
            q = (t ^ Integer.reverseBytes(p)) + c;
            // & 0x3f yields 0..63, and adding 32 maps it to the printable range 32..95, space
            // through underscore.
            sb.append((char) (((Integer.rotateLeft(p, 2) - q ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Mixes a single int with the seed
    public int mixInt(int x) {
        int a = seed ^ x;
        int b = 0x26CB72CC ^ Integer.bitCount(a);
        int c = a ^ b;
        int d = a ^ (c ^ c);
        int s = seed;
        int e = b ^ s;
        // The branch compares a product of the derived values with x itself; either path leaves b
        // and d ready for f.
        if ((d + b) * 491 == x) {
            d = d - (Integer.reverse(b) ^ d) + ((b << (seed & 0x1f)) + ((b | b) ^ b & 0x20d));
        } else {
            b += Integer.highestOneBit(s) ^ d;
        }
        int f = b - ((b | d) ^ b & 0x2cb);
        for (int i = 0; i < 3; i++) {
            f = d ^ e;
        }
        // + binds tighter than ^, so the result is (rotateLeft(e, 29) + f) ^ d.
        return Integer.rotateLeft(e, 29) + f ^ d;
    }

    // Folds up to 32 longs, last first, into one long
    public long foldLongs(long[] arr) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int p = 650867688;
        int q = reversed ^ 0x26CB73E8;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Processes the capped range from its end: i = 0 reads arr[n-1], so for longer arrays
            // the first value used is index 31.
            long v = arr[n - 1 - i];
            // XORs the high and low halves into one int; for example 0x0000000100000002L folds to
            // 3.
            int folded = (int) (v ^ v >>> 32);
            s = (s + seed) * 583;
            int t = p + ((Integer.highestOneBit(folded) ^ p) + (s ^ s));
            int u = q ^ (s - seed ^ (q ^ q));
            int r = 3;
            do {
                // Runs for r = 3, 2, 1; the ternary compares a rotation of u with the round number
                // to choose how t is rebuilt.
                t = Integer.rotateRight(u, t & 0x1f) == r ? seed ^ s ^ t : s - seed ^ t - r;
            } while (--r > 0);
            int shift = s & 0x1f;
            p = t ^ ((u | t) ^ u & 0x2f4) + (s >> shift);
            q = s + folded ^ s - folded ^ u;
            for (int j = 0; j < 2; j++) {
                q = p - s - Integer.rotateLeft(p, shift) ^ ((p | s) ^ p & 0x28c);
            }
        }
        // Packs two ints: the mixed expression shifted into the upper 32 bits and p, masked to its
        // unsigned value, in the lower 32.
        return (long) (Integer.rotateLeft(p, 1) + q ^ s) << 32 ^ p & 0xffffffffL;
    }

    // Copies the map, appending a mixed hex tag to every tagged key; values are kept as strings
    public Map<String, String> tagKeys(Map<String, String> sample, String tag) {
        int s = seed;
        Integer.reverse(s);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (sample == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> en : sample.entrySet()) {
            String k = String.valueOf(en.getKey());
            int h = k.hashCode();
            // Uses s carried from the previous entry (seed for the first), so v is fixed before
            // this entry's hash is seen.
            int rotated = Integer.rotateLeft(s, 29);
            int t = rotated - rotated * rotated;
            int u;
            if ((Integer.reverse(t) ^ s) >= t) {
                // Shifts bind tighter than ^, so this is ((s + s) * 83) ^ (650867005 >>> (s &
                // 0x1f)) ^ t.
                u = (s + s) * 83 ^ 650867005 >>> (s & 0x1f) ^ t;
            } else {
                u = t - (s & 0x210 ^ (s | s));
            }
            for (int r = 4; r > 0; r--) {
                Integer.rotateRight(u, 29);
            }
            int cur = seed;
            int v = u ^ u * cur;
            // The key's hash enters only here, through the new s, which then also feeds the tag
            // and the next entry's state.
            s = ((h | v) ^ v & 0x22f) + (cur + 650867005) * 183;
            out.put(tag + k + Integer.toHexString(v ^ (Integer.rotateLeft(650867005, 6) ^ s)),
                    String.valueOf(en.getValue()));
        }
        return out;
    }

    // Returns the last index whose mixed state matches needle, or -1
    public int findIndex(int[] arr, int needle) {
        // The needle seeds the state, so one array searched for different needles walks different
        // state sequences; the match tests a derived value, not arr[i], against needle.
        int a = seed ^ needle;
        int reversed = Integer.reverseBytes(a);
        int p = 650866815;
        int q = reversed ^ 0x26CB707F;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            a = a + (q + x ^ a - seed) ^ p * x;
            if ((Integer.lowestOneBit(q) ^ p) == p) {
                a = q << (seed & 0x1f);
            } else {
                q -= a << (p & 0x1f);
            }
            q ^= p - ((p | a) ^ p & 0x253 ^ (Integer.lowestOneBit(a) ^ p)) ^ a;
            p = Integer.rotateRight(q, x & 0x1f) - ((a | a) ^ a & 0x2a6);
            // Each match overwrites idx, so the last matching position wins; null, empty or no
            // match leaves -1.
            if ((Integer.rotateLeft(p, 17) ^ a ^ q) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    // Scales up to 32 doubles by factors derived from their bits
    public double[] scaleDoubles(double[] in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int p = 650867579;
        int q = bits ^ 0x26CB737B;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = in[i];
            // Keeps the low 32 bits of the IEEE 754 pattern; for 1.0, whose bits are
            // 0x3FF0000000000000, lo is 0.
            int lo = (int) Double.doubleToLongBits(d);
            // & 3 gives 0..3 even for negative products, so exactly one of the four branches runs.
            int m = (q + s) * 333 & 3;
            if (m == 0) {
                s -= s;
            } else if (m == 1) {
                s += (p << (seed & 0x1f)) + q * s;
            } else if (m == 2) {
                s = s & 0x332 ^ (s | q) ^ s * q;
            } else {
                p += q - q - q * p;
            }
            int t = p - (s >> (lo & 0x1f) ^ ((s | s) ^ s & 0x30b));
            s -= (seed + q) * 433 + (t ^ s);
            q ^= t ^ s;
            if ((Integer.reverseBytes(lo) ^ t) <= s) {
                int cur = seed;
                q += q >>> (cur & 0x1f);
                p = Integer.lowestOneBit(cur) ^ s;
            } else {
                p = t - (s - s);
            }
            // The factor is (k + 1) / (|q| + 1) with k in 0..127; casting q to double before abs
            // keeps Integer.MIN_VALUE positive. The factor is always positive, so the sign is
            // kept, 0 stays 0 and NaN stays NaN; for example k = 3 and q = -7 give d * 4 / 8.
            out[i] = d * (((Integer.rotateLeft(p, 5) ^ s ^ q) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    // Mixes a single int, branching on the low bits of a product
    public int mixBits(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x26CB740A;
        int c = a * x;
        // c & 3 selects: 0 leaves a unchanged, 1 applies the XOR mix, and 2 and 3 both take the
        // default subtraction.
        switch (c & 3) {
            case 0:
                break;
            case 1:
                int flipped = Integer.reverse(a) ^ a;
                a ^= Integer.rotateLeft(b, x & 0x1f) ^ flipped;
                break;
            default:
                a -= c - (650867722 << (seed & 0x1f));
                break;
        }
        // Shifts bind tighter than ^, so the result is (a >> 10) ^ (a ^ rotated constant), with >>
        // copying the sign bit.
        return a >> 10 ^ (a ^ Integer.rotateLeft(650867722, 12));
    }

    // Mixes two ints, then combines the GCD of two derived values with the state
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int reversed = Integer.reverse(a);
        int d = 650867069;
        int b = reversed ^ 0x26CB717D;
        int z = b + (Integer.rotateLeft(650867069, b & 0x1f) ^ (b ^ x));
        // The product wraps, and & 3 still gives 0..3 for negative values, unlike % 4.
        switch ((a + x) * 603 & 3) {
            case 0:
                a -= a + a + (z >>> 29);
                break;
            case 1:
                d = seed + 1301734138;
                break;
            case 2:
                d = a * a + (Integer.reverse(x) ^ z);
                break;
            default:
                d = z + x ^ seed + a;
                break;
        }
        int mixed = d ^ (a >> (x & 0x1f)) + (z + x) * 765;
        int low = a + ((seed | a) ^ a & 0x1c0);
        int spread = z - Integer.rotateLeft(z, mixed & 0x1f);
        for (int r = 0; r < 3; r++) {
            low ^= mixed >>> (spread & 0x1f);
        }
        // Widening to long before abs makes x = Integer.MIN_VALUE give 2147483648 instead of
        // overflowing; adding at least 1 keeps both operands positive.
        long known = Math.abs((long) x) + (low & 0xff) + 1L;
        long other = Math.abs((long) y) + (mixed & 0xff) + 1L;
        long g = known;
        // Euclid's algorithm: with known 12 and other 8, other becomes 4 and g 8, then other 0 and
        // g 4. Both operands are at least 1, so g is at least 1.
        while (other != 0) {
            long held = other;
            other = g % other;
            g = held;
        }
        // The int expression is sign-extended to long before the XOR, so a negative mix sets all
        // upper 32 bits of the result.
        return g ^ (low ^ Integer.rotateLeft(mixed, 2) ^ spread);
    }

    // Produces up to 32 bytes from the keyed state; the input only sets the length
    public byte[] xorBytes(byte[] arr, int key) {
        int a = key ^ seed;
        int reversed = Integer.reverse(a);
        int p = 650867523;
        int q = reversed ^ 0x26CB7343;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte bb = arr[i];
            int s = seed;
            int t = q + (p + p - (a ^ s));
            q = ((a | t) ^ a & 0x227) - (t + p) * 507;
            p ^= s + a;
            for (int l = 0; l < 4; l++) {
                int cur = seed;
                if (a * cur <= q) {
                    a ^= Integer.bitCount(cur);
                } else {
                    a += ((a | p) ^ a & 0x8f) + (a + l) * 71;
                }
            }
            for (int z = 4; z-- > 0; ) {
                q = (q ^ Integer.lowestOneBit(a)) + seed * a;
                a += q * z + (Integer.reverse(p) ^ q);
            }
            // + binds tighter than ^; the byte cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(p, 6) + q ^ a);
        }
        return out;
    }

    // Splits up to 64 characters into chunks where a state bit is clear
    public String[] splitChunks(String in) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int p = 650867225;
        int q = reversed ^ 0x26CB7219;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int cur = seed;
            int t = s + ((q >> (p & 0x1f)) + p * cur);
            int u;
            if (q - p == q) {
                u = q ^ t * q + (cur ^ q);
                t -= (p >> (c & 0x1f)) - (u ^ c);
            } else {
                u = q ^ q + p + ((t | t) ^ t & 0x34f);
            }
            p ^= u + p - (Integer.bitCount(t) ^ u);
            int v = (p + c) * 549;
            q = u - (u * u - (Integer.reverseBytes(v) ^ p));
            s = v + (Integer.highestOneBit(v) ^ p);
            sb = sb.append(c);
            // The character is appended before the test, so no chunk is empty and the chunks
            // joined give back the first n characters; a clear bit 0 ends the chunk.
            if (((Integer.rotateLeft(p, 4) + q ^ s) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps a trailing chunk that ended without a clear bit; empty input gives a zero-length
        // array.
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Maps up to 64 characters to printable characters (not a cryptographic hash)
    public String hashText(String in) {
        int s = seed;
        int p = Integer.bitCount(s) ^ 0x26CB7392;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int t = ((s | 0x26CB7392) ^ s & 0x150) - (s >>> 18);
            int u = t + (0x26CB7392 ^ t);
            // The seed product wraps modulo 2^32; the character enters through u + c.
            int v = p - (seed * 650867602 - (u + c));
            s = u + ((v + v) * 231 - (u ^ 0x26CB7392));
            // c & 0x1f sets the rotation, so characters differing by 32 rotate alike and differ
            // only through v.
            p = Integer.rotateRight(s, c & 0x1f);
            for (int r = 4; r > 0; r--) {
                int w = p ^ s - 650867602 + (s >> 18);
                p = (w + s) * 509 ^ (w ^ s);
            }
            // Same printable range as the other text mappers: & 0x3f then + 32 gives 32..95.
            sb.append((char) (((Integer.rotateLeft(650867602, 19) - p ^ s) & 0x3f) + 32));
        }
        return sb.toString();
    }

    // Folds up to 32 longs, last first, into one long
    public long mixLongs(long[] a) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int p = 650867424;
        int q = reversed ^ 0x26CB72E0;
        int n = a == null ? 0 : Math.min(a.length, 32);
        for (int i = 0; i < n; i++) {
            long v = a[n - 1 - i];
            int folded = (int) (v ^ v >>> 32);
            int t = p - (s - q - (q ^ p));
            int r = 4;
            do {
                // >> binds tighter than !=, so this compares q >> (q & 0x1f) with 19 on each of
                // the three rounds.
                if (q >> (q & 0x1f) != 19) {
                    q ^= q * folded + (t >> (s & 0x1f));
                } else {
                    s ^= (q + q) * 909;
                }
            } while (--r > 0);
            // & binds tighter than ^, so the test is (t | folded) ^ (t & 0x355) equal to 30.
            if (((t | folded) ^ t & 0x355) == 30) {
                p = t + (q + q ^ ((q | s) ^ q & 0x20b)) + folded;
            } else {
                p = s ^ folded;
            }
            q = q - (Integer.reverseBytes(s) ^ s) - ((Integer.lowestOneBit(p) ^ p) - (p >> (seed & 0x1f)));
            int u = s - (s - p);
            s = u - folded * u;
        }
        // Same packing: mixed value in the upper half, p's unsigned bits in the lower.
        return (long) (Integer.rotateLeft(p, 16) ^ s ^ q) << 32 ^ p & 0xffffffffL;
    }

    // Mixes up to 32 bytes with a keyed state
    public byte[] mixBytes(byte[] arr, int mask) {
        int a = mask ^ seed;
        int bits = Integer.bitCount(a);
        int p = 650867647;
        int q = bits ^ 0x26CB73BF;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // x is sign-extended when used in a - x, so byte -1 subtracts int -1.
            byte x = arr[i];
            int r = 3;
            do {
                if ((Integer.lowestOneBit(q) ^ a) <= a) {
                    a -= a * q ^ Integer.rotateRight(q, q & 0x1f);
                } else {
                    q ^= (a | p) ^ a & 0x1a ^ ((seed | q) ^ q & 0xb3);
                }
            } while (--r > 0);
            p ^= a << (p & 0x1f);
            a *= a;
            int t = Integer.reverseBytes(p) ^ a;
            int u = a - x;
            q ^= t + u;
            if (a + p == 29) {
                p = p - u ^ q >>> (x & 0x1f);
            } else {
                a -= q ^ p;
            }
            // (rotateLeft(p, 12) - q) ^ a, cut to its low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(p, 12) - q ^ a);
        }
        return out;
    }

    // Mixes two ints, then combines the GCD of two derived values with the state
    public long pairHash(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.reverse(a) ^ 0x26CB70F8;
        int t = b + ((b + a) * 743 - (a + 650866936) * 773);
        for (int i = 0; i < 2; i++) {
            // Compares against i = 0, then i = 1, so the same t can take different branches in the
            // two rounds.
            if (t + 650866936 > i) {
                a -= t * 650866936 ^ t << (seed & 0x1f);
            } else {
                a ^= (t | 0x26CB70F8) ^ t & 0xc5 ^ (seed ^ 0x26CB70F8);
            }
        }
        int u = t - Integer.rotateLeft(a, t & 0x1f);
        int v = a + (650866936 >> (x & 0x1f));
        for (int r = 4; r > 0; r--) {
            v = (v + 650866936) * 159;
            u = (u & 0x7f ^ (u | 0x26CB70F8)) - seed * v;
        }
        long known = Math.abs((long) x) + (v & 0xff) + 1L;
        // Unlike known, this operand uses no state: y = 0 gives 249.
        long other = Math.abs((long) y) + 248 + 1L;
        long g = known;
        while (other != 0) {
            long t2 = other;
            other = g % other;
            g = t2;
        }
        // Combines the GCD with v, u and a fixed rotation; the int part is sign-extended to long.
        return g ^ (v ^ Integer.rotateLeft(650866936, 13) ^ u);
    }

    // Folds up to 32 longs, in order, into one long
    public long accumulateLongs(long[] arr) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int p = 650867462;
        int q = reversed ^ 0x26CB7306;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds each long to one int as in the other long mixers; here elements are read in
            // order.
            int folded = (int) (v ^ v >>> 32);
            int t = s - folded ^ (q ^ folded);
            Integer.rotateLeft(q, t & 0x1f);
            Integer.highestOneBit(q);
            for (int r = 0; r < 2; r++) {
                q ^= t - t;
            }
            int u = s ^ ((t | s) ^ t & 0x6d);
            // + binds tighter than >>, so the sum u + u * q is shifted arithmetically by q & 0x1f.
            s = u + u * q >> (q & 0x1f);
            p = t - ((s ^ t) - (t >>> (seed & 0x1f)));
        }
        // Packs the mix into the upper half and p into the lower half.
        return (long) (Integer.rotateLeft(p, 20) + q ^ s) << 32 ^ p & 0xffffffffL;
    }

    // Simple non-crypto mix of two ints
    public int combineInts(int x, int y) {
        int a = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(a);
        int p = 650867450;
        int q = reversed ^ 0x26CB72FA;
        int r = 4;
        // Four rounds, r = 4 to 1; p and q feed each other, so their order inside the loop
        // matters.
        do {
            p ^= q * p;
            q += (q + a) * 921 ^ p - seed;
        } while (--r > 0);
        int t = p - (p + x);
        q = q - (Integer.rotateRight(q, x & 0x1f) ^ Integer.rotateRight(t, a & 0x1f)) + ((seed | a) ^ a & 0x115);
        int u = (a ^ (q ^ x) ^ (seed + q) * 411) + (x + q) * 187;
        // Both the 12-bit rotation and t's self-rotation use wrapping arithmetic; u and q are
        // XORed in last.
        return Integer.rotateLeft(t - (Integer.rotateLeft(t, t & 0x1f) ^ (t + t) * 587), 12) ^ u ^ q;
    }

    // Scales up to 32 doubles by factors derived from their bits
    public double[] rescaleDoubles(double[] in) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int p = 650866921;
        int q = reversed ^ 0x26CB70E9;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Reads the low 32 bits of the input's bit pattern; the original double is used again
            // only for the final product.
            int lo = (int) Double.doubleToLongBits(in[i]);
            q -= ((q | q) ^ q & 0x47) - (s - p);
            if ((Integer.highestOneBit(q) ^ q) <= s) {
                s += s * s;
                p = p + s ^ ((p | q) ^ p & 0x106);
            } else {
                q ^= Integer.reverse(p) ^ q;
            }
            int t = s + q;
            for (int r = 3; r > 0; r--) {
                if (Integer.rotateLeft(t, t & 0x1f) <= q) {
                    t = (p + p) * 427;
                } else {
                    q += p ^ t ^ (Integer.reverseBytes(t) ^ q);
                }
            }
            int u = p | lo;
            // The shift distance is reduced to 0..31 by & 0x1f before q is shifted, then XORed
            // with (lo + p) * 879.
            s = q << ((t - ((p & 0x1e0 ^ u) - Integer.rotateLeft(t, p & 0x1f)) + lo ^ (u ^ p & 0xb3)) & 0x1f)
                    ^ (lo + p) * 879;
            // Same positive factor range as the other scaling methods, 1/(|q|+1) to 128/(|q|+1),
            // so signs and zeros pass through unchanged.
            out[i] = in[i] * (((Integer.rotateLeft(p, 15) + q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    // Mixes two ints, then combines the GCD of two derived values with the state
    public long gcdPair(int x, int y) {
        int a = x ^ y ^ seed;
        int b = 0x26CB7065 ^ Integer.reverseBytes(a);
        Integer.rotateLeft(a, a & 0x1f);
        for (int r = 0; r < 2; r++) {
            a -= (a | a) ^ a & 0x250;
        }
        int c = seed + b;
        int d = a + ((a | c) ^ a & 0x3b2);
        int e = b - (Integer.lowestOneBit(c) ^ b ^ b * c);
        long known = Math.abs((long) x) + (d & 0xff) + 1L;
        // c adds 1 to 256 to |y|, and d does the same for |x|, so both GCD operands are positive.
        long other = Math.abs((long) y) + (c & 0xff) + 1L;
        long g = known;
        while (other != 0) {
            long held = other;
            other = g % other;
            g = held;
        }
        // + binds tighter than ^, so this is g ^ (d ^ (rotateLeft(c, 2) + e)).
        return g ^ (d ^ Integer.rotateLeft(c, 2) + e);
    }

    // Copies the map, appending a mixed hex tag to every prefixed key; values are kept as strings
    public Map<String, String> labelKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int reversed = Integer.reverse(s);
        int p = 650866920;
        int q = reversed ^ 0x26CB70E8;
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int t = (p + h) * 559;
            // The key's hash multiplies the whole sum, so a key with hash 0 zeros that part and s
            // becomes t ^ q.
            s = (s + (q * h + ((p | s) ^ p & 0xe3))) * h ^ (t ^ q);
            int r = 3;
            int shift;
            do {
                // shift is declared outside the loop so the value from the last round is reused in
                // the else branch below.
                shift = s & 0x1f;
                if (s << shift < t) {
                    t += seed ^ s ^ (t + s) * 931;
                } else {
                    q -= q << (seed & 0x1f);
                }
            } while (--r > 0);
            int u = Integer.bitCount(seed) ^ q;
            if (q - s > h) {
                int v = u - (Integer.lowestOneBit(u) ^ q);
                p = v ^ (v ^ q);
            } else {
                p = u + ((s >> shift) + (Integer.reverseBytes(s) ^ u));
            }
            // Tag layout matches prefixKeys: prefix, key text, then unpadded lowercase hex with no
            // separator.
            out.put(prefix + k + Integer.toHexString(Integer.rotateLeft(p, 30) ^ s ^ q), String.valueOf(e.getValue()));
        }
        return out;
    }

    // Weighted histogram of up to 64 characters over 3 slots
    public int[] histogram3(String in) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int p = 650867595;
        int q = reversed ^ 0x26CB738B;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        int[] hist = new int[3];
        for (int i = 0; i < n; i++) {
            // A fresh two-slot array per character holds the shift sources for the next loop.
            int[] shifts = new int[2];
            char c = in.charAt(i);
            int t = s + (s >>> (seed & 0x1f));
            int u = p + ((t >> (c & 0x1f)) + Integer.rotateLeft(q, t & 0x1f));
            shifts[0] = t - c;
            shifts[1] = q + t;
            for (int j = 0; j < 2; j++) {
                t = (u << (shifts[j] & 0x1f)) + (Integer.highestOneBit(seed) ^ u);
            }
            q = (q + q) * 293 ^ (Integer.reverse(t) ^ u);
            s = t + (seed * u ^ t - u);
            for (int j = 0; j < 4; j++) {
                if (s + s == q) {
                    q -= ((seed | s) ^ s & 0x386) + ((s | s) ^ s & 0x360);
                } else {
                    s ^= q + j - (Integer.bitCount(s) ^ s);
                }
            }
            p = u + (((q | q) ^ q & 0x257) - (Integer.reverseBytes(s) ^ u));
            // Masking with 0x7fffffff makes the value non-negative before % 3, since Java's %
            // keeps the dividend's sign; -5 % 3 would be -2, an invalid index. Each character adds
            // a weight of 1 to 4, so the slots sum to between n and 4n.
            hist[((Integer.rotateLeft(p, 22) + q ^ s) & 0x7fffffff) % 3] += (q & 3) + 1;
        }
        return hist;
    }

    // Splits up to 64 characters into chunks where a state bit is clear
    public String[] splitSegments(String in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int p = 650867561;
        int q = bits ^ 0x26CB7369;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            s ^= (s + p) * 673;
            int t = p >>> (q & 0x1f) ^ (Integer.reverseBytes(s) ^ s);
            q ^= Integer.rotateRight(t, s & 0x1f);
            int rotated;
            if (q - s != s) {
                s = (Integer.reverseBytes(t) ^ q) - (s ^ c);
                rotated = Integer.rotateRight(s, t & 0x1f);
            } else {
                rotated = (t ^ q) - (t - q);
            }
            p = t + rotated;
            // Runs exactly once, with r = 0 inside the body.
            for (int r = 1; r-- > 0; ) {
                if (p * s == s) {
                    q = ((s | q) ^ s & 0x27d) - (p - q);
                } else {
                    s -= (Integer.highestOneBit(s) ^ s) - (q >> (r & 0x1f));
                }
            }
            sb = sb.append(c);
            // Tests bit 1 (value 2) rather than bit 0; otherwise chunking follows splitChunks,
            // including the trailing remainder.
            if (((Integer.rotateLeft(p, 12) ^ s ^ q) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) parts.add(sb.toString());
        return parts.toArray(new String[parts.size()]);
    }

    // Groups up to 32 masked ints into 7 sorted buckets
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int p = 650867036;
        int q = bits ^ 0x26CB715C;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        // TreeMap iterates slot keys in ascending order; only slots that receive a value appear.
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = q ^ (p + q) * 741 - s * p;
            int r = 2;
            do {
                if ((Integer.highestOneBit(r) ^ t) <= r) {
                    s ^= t * t - ((seed | p) ^ p & 0xd3);
                } else {
                    p ^= t + t ^ ((t | r) ^ t & 0x1d0);
                }
            } while (--r > 0);
            for (int j = 0; j < 3; j++) {
                if (Integer.rotateLeft(t, s & 0x1f) == s) {
                    t = (s + s) * 685 + (Integer.reverse(p) ^ s);
                } else {
                    s ^= p;
                }
            }
            q = t - (Integer.reverseBytes(t) ^ p) - (p + s);
            s ^= p ^ q;
            // Masking then % 7 gives slot 0..6.
            int slot = ((Integer.rotateLeft(p, 26) ^ s ^ q) & 0x7fffffff) % 7;
            List<Integer> list = buckets.get(slot);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(slot, list);
            }
            // Stores v ^ q, not v, so the stored numbers differ from the input; each list keeps
            // arrival order.
            list.add(Integer.valueOf(v ^ q));
        }
        return buckets;
    }

    // Returns the last index whose mixed state matches needle, or -1
    public int locateIndex(int[] arr, int needle) {
        int a = seed ^ needle;
        int reversed = Integer.reverse(a);
        int p = 650867716;
        int q = reversed ^ 0x26CB7404;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Runs once with r = 0, so (p | r) is just p.
            for (int r = 1; r-- > 0; ) {
                int t = a ^ (a ^ p) + a * q;
                a = t - ((p | r) ^ p & 0x3a2 ^ t - t);
            }
            p = p + (Integer.reverse(seed) ^ a) - a;
            Integer.reverse(v);
            int u = q >>> (p & 0x1f);
            a = u - (u + u);
            // The last matching index wins; -1 if nothing matches.
            if ((Integer.rotateLeft(p, 22) - q ^ a) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    // Mixes a single int with the seed
    public int scrambleInt(int x) {
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x26CB7340;
        int r = 3;
        // Three rounds, r = 3, 2, 1; b + r gives each round a different subtraction.
        do {
            a = a + (Integer.rotateRight(650867520, seed & 0x1f) - (650867520 << (a & 0x1f)))
                    - (-77426688 + (b + r) * 307);
        } while (--r > 0);
        int c = 650867520 + ((x | 0x26CB7340) ^ 0x100 ^ ((b | 0x26CB7340) ^ b & 0x3dc));
        int d = b - (a - b);
        int e = d - ((seed + d) * 681 - (Integer.lowestOneBit(c) ^ d));
        return Integer.rotateLeft(c, 22) ^ a ^ e;
    }

    // Mixes two ints, branching on the low bits of the state
    public int pairMix(int x, int y) {
        int a = y ^ x ^ seed;
        int reversed = Integer.reverseBytes(a);
        int p = 650867187;
        int b = reversed ^ 0x26CB71F3;
        int c = b - (Integer.highestOneBit(b) ^ b);
        int d = c ^ (Integer.lowestOneBit(c) ^ a);
        int e = a + (d ^ d);
        // + binds tighter than &, so m is (e + 650867187) & 3; values 2 and 3 share the final
        // branch.
        int m = e + 650867187 & 3;
        if (m == 0) {
            d ^= 650867187 - e + (seed + e);
        } else if (m == 1) {
            p = 650867187 * x ^ (Integer.reverse(seed) ^ d);
        } else {
            e *= d;
        }
        int f = e - (d ^ p ^ e * x);
        // + binds tighter than ^: (rotation + d) ^ f; x * d and p * p both wrap.
        return Integer.rotateLeft(x * d + p * p, 16) + d ^ f;
    }

    // Mixes an int after passing it through HashMixer13
    public int chainMix(int x) {
        // Everything after this line uses the result of HashMixer13.mixInt, not x itself.
        int pre = new HashMixer13().mixInt(x);
        // The state starts from seed mixed with the prior mixer's output, so two x values that map
        // to the same pre give the same result.
        int a = seed ^ pre;
        int b = Integer.bitCount(a) ^ 0x26CB7181;
        int s = seed;
        int c = 0x26CB7181 ^ a * s - ((a | a) ^ a & 0x223);
        int d = c - ((a ^ c) + Integer.rotateLeft(a, s & 0x1f));
        int e = b ^ (b + b) * 721 + (pre + a);
        for (int r = 0; r < 3; r++) {
            // Runs three rounds; the condition uses a, which each round reassigns from e or d.
            if (d >>> (a & 0x1f) <= e) {
                a = ((e | e) ^ e & 0x5f) - (e >>> (seed & 0x1f));
            } else {
                a = (seed | d) ^ d & 0xcb;
            }
        }
        return a ^ Integer.rotateLeft(d - Integer.rotateLeft(d, a & 0x1f) - (a - a), 18) + e;
    }

    // Mixes two ints with the seed
    public int blendInts(int x, int y) {
        int a = y ^ x ^ seed;
        int b = 0x26CB718F ^ Integer.reverseBytes(a);
        int c = a + a;
        int rotated = Integer.rotateLeft(b, b & 0x1f);
        // rotated and c stay fixed, so the four rounds differ only through the changing a.
        for (int r = 4; r > 0; r--) {
            a = a - ((c ^ a) + seed * rotated) - (rotated - rotated);
        }
        int d = a + ((Integer.lowestOneBit(x) ^ c) - Integer.rotateLeft(c, seed & 0x1f));
        int e = d - (d - x + (c ^ c));
        // - binds tighter than ^, so the result is (outer rotation - rotated) ^ e.
        return Integer.rotateLeft(Integer.rotateLeft(e, c & 0x1f) ^ c, 27) - rotated ^ e;
    }

    // Scales up to 32 doubles by factors derived from their bits
    public double[] weightDoubles(double[] in) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int p = 650867115;
        int q = reversed ^ 0x26CB71AB;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Each element's low bits enter q immediately, before the branching rounds.
            int lo = (int) Double.doubleToLongBits(in[i]);
            q = (Integer.lowestOneBit(s) ^ p) - (q + lo);
            int r = 4;
            do {
                int cur = seed;
                if (s >>> (cur & 0x1f) < s) {
                    p -= p + q ^ q >> (p & 0x1f);
                } else {
                    s ^= Integer.highestOneBit(cur) ^ s;
                }
            } while (--r > 0);
            // Holds the two values whose lowest set bits adjust s in the next loop.
            int[] terms = {p + lo, s + s};
            for (int j = 0; j < 2; j++) {
                s -= (Integer.lowestOneBit(terms[j]) ^ p) - (s - seed);
            }
            p = ((q | lo) ^ q & 0x4e) + Integer.rotateRight(s, q & 0x1f);
            // Same positive scaling factor as the other double methods, with rotation 21.
            out[i] = in[i] * (((Integer.rotateLeft(p, 21) + q ^ s) & 0x7f) + 1.0) / (Math.abs((double) q) + 1.0);
        }
        return out;
    }

    // Keyed int hash of up to 64 characters
    public int textHash(String in, int key) {
        // key and seed together set the starting state, so different keys give unrelated hashes
        // for the same text.
        int a = key ^ seed;
        int reversed = Integer.reverse(a);
        int p = 650867626;
        int q = reversed ^ 0x26CB73AA;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = in.charAt(i);
            int s = seed;
            int t;
            // The character's code is compared as an int against a - s.
            if (a - s <= c) {
                t = a + ((q & 0x327 ^ (s | q)) - Integer.rotateRight(p, c & 0x1f));
                q = (t + t) * 905;
            } else {
                t = a ^ (Integer.bitCount(a) ^ q);
            }
            for (int j = 0; j < 4; j++) {
                if (seed + t >= t) {
                    q -= p * c;
                } else {
                    p -= (q + t) * 249 + Integer.rotateLeft(p, q & 0x1f);
                }
            }
            q = q - (q * q - (p + p) * 31) + ((t ^ p) + c * t);
            int u = t - (q - q + (seed + q));
            int v = u + ((q | u) ^ q & 0x1b2);
            a = v + (v >>> (v & 0x1f));
        }
        // Returns (rotateLeft(p, 26) + q) ^ a; empty or null text returns this from the initial
        // state.
        return Integer.rotateLeft(p, 26) + q ^ a;
    }

    // Mixes up to 32 bytes with a keyed state
    public byte[] shuffleBytes(byte[] arr, int key) {
        int a = key ^ seed;
        int bits = Integer.bitCount(a);
        int p = 650867066;
        int q = bits ^ 0x26CB717A;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte x = arr[i];
            // seed & 0x1f sets a rotation that stays fixed for every element.
            int t = a + Integer.rotateRight(q, seed & 0x1f);
            for (int j = 0; j < 3; j++) {
                int s = seed;
                if (((t | s) ^ t & 0x9a) == p) {
                    // x is sign-extended before Integer.reverse, so byte -1 reverses to all bits
                    // set.
                    p -= (s + q) * 73 ^ (Integer.reverse(x) ^ p);
                } else {
                    q = Integer.rotateLeft(q, q & 0x1f) - ((t | t) ^ t & 0xf);
                }
            }
            a = t + (seed ^ p);
            // The shift is fixed before the loop, so all four rounds use the same distance.
            int shift = q & 0x1f;
            for (int j = 0; j < 4; j++) {
                a = (p >> shift) + Integer.rotateRight(q, p & 0x1f);
            }
            p -= (p << (x & 0x1f)) + (q + a);
            // Low 8 bits of the mix become the output byte.
            out[i] = (byte) (Integer.rotateLeft(p, 12) ^ a ^ q);
        }
        return out;
    }

    // Returns the last index whose mixed state matches needle, or -1
    public int searchIndex(int[] arr, int needle) {
        int a = seed ^ needle;
        int bits = Integer.bitCount(a);
        int p = 650866868;
        int q = bits ^ 0x26CB70B4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int t = a - ((Integer.reverseBytes(seed) ^ q) - ((q | a) ^ a & 0x119));
            a = t ^ (Integer.reverse(p) ^ t);
            // q is rebuilt from p on each element instead of carried, so only a and p hold
            // history.
            q = p << (seed & 0x1f);
            Integer.rotateLeft(a, v & 0x1f);
            for (int j = 0; j < 3; j++) {
                p = p - p ^ a - seed;
            }
            // The last matching index wins.
            if ((Integer.rotateLeft(p, 29) + q ^ a) == needle) {
                idx = i;
            }
        }
        return idx;
    }

    // Mixes a single int with the seed
    public int twistInt(int x) {
        int a = seed ^ x;
        int b = 0x26CB733F ^ Integer.reverse(a);
        int c = a ^ seed * a;
        int d = c ^ c;
        // Four rounds; b is recomputed from c and x each time, so only its final value matters
        // after the loop.
        for (int r = 0; r < 4; r++) {
            b = (c + x) * 17;
            d += (d >>> (b & 0x1f)) - ((d | d) ^ d & 0x17e);
        }
        // Compares a rotation of b by x's low 5 bits with x itself to choose which of b or c is
        // adjusted.
        if (Integer.rotateRight(b, x & 0x1f) == x) {
            b = ((d | d) ^ d & 0x328) + (d - c);
        } else {
            c -= ((d | d) ^ d & 0x19f) - b * x;
        }
        int e = c - (Integer.rotateLeft(d, seed & 0x1f) - (Integer.lowestOneBit(x) ^ b));
        return Integer.rotateLeft(d, 29) + b ^ e;
    }

    // Mixes two ints, branching on the low bits of the state
    public int foldPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = 0x26CB7141 ^ Integer.reverseBytes(a);
        int c = b - a;
        // & 3 gives 0..3; 2 and 3 share the final branch.
        int m = (a ^ c) & 3;
        if (m == 0) {
            b = b + a - Integer.rotateLeft(b, seed & 0x1f);
        } else if (m == 1) {
            a -= a;
        } else {
            c += a + c ^ a >> (b & 0x1f);
        }
        int d = b - (a + x);
        int r = 2;
        // Two rounds, r = 2 then 1.
        do {
            d ^= (c >>> (x & 0x1f)) + (a + x);
            a -= d + a;
        } while (--r > 0);
        int e = d - (a + c) * 95;
        int f = e + Integer.rotateLeft(e, e & 0x1f);
        return Integer.rotateLeft((c + f) * 603 ^ c, 17) + f ^ a;
    }

    // Folds up to 16x16 ints, each row read from the end, into one long
    public long foldGrid(int[][] grid) {
        int s = seed;
        int reversed = Integer.reverseBytes(s);
        int p = 650866985;
        int q = reversed ^ 0x26CB7129;
        int rows = grid == null ? 0 : Math.min(grid.length, 16);
        for (int i = 0; i < rows; i++) {
            // Null rows are skipped without changing the state.
            int[] row = grid[i];
            if (row != null) {
                int cols = Math.min(row.length, 16);
                for (int j = 0; j < cols; j++) {
                    // Reads each row backwards within its capped prefix: a row of length 20
                    // contributes indices 15 down to 0.
                    int v = grid[i][cols - 1 - j];
                    for (int r = 0; r < 2; r++) {
                        q -= Integer.rotateRight(q, seed & 0x1f) ^ p * s;
                    }
                    s ^= s ^ v;
                    p -= q + q - Integer.rotateRight(q, p & 0x1f);
                    q = seed + p - (v + p);
                }
            }
        }
        // Packs the mix into the upper 32 bits and p into the lower; an empty or null grid returns
        // the initial state.
        return (long) (Integer.rotateLeft(p, 29) + q ^ s) << 32 ^ p & 0xffffffffL;
    }

    // Weighted histogram of up to 64 characters, read from the end, over 13 slots
    public int[] histogram13(String in) {
        int s = seed;
        int bits = Integer.bitCount(s);
        int p = 650867527;
        int q = bits ^ 0x26CB7347;
        if (in == null) in = "";
        int n = Math.min(in.length(), 64);
        int[] hist = new int[13];
        for (int i = 0; i < n; i++) {
            // Processes characters from the end, so i = 0 reads index n-1.
            char c = in.charAt(n - 1 - i);
            int t = p ^ p - seed;
            p = t + (t - s);
            // Two rounds, r = 1 then 0.
            for (int r = 2; r-- > 0; ) {
                p ^= (seed | s) ^ s & 0x20c ^ s * q;
                q ^= Integer.lowestOneBit(r) ^ s;
            }
            int rotated = Integer.rotateRight(q + ((p ^ q) + Integer.rotateLeft(q, p & 0x1f)), c & 0x1f);
            s ^= c * p;
            q = rotated + (rotated ^ rotated);
            // Masking then % 13 gives slot 0..12; each character adds a weight of 1 to 4.
            hist[((Integer.rotateLeft(p, 7) + q ^ s) & 0x7fffffff) % 13] += (q & 3) + 1;
        }
        return hist;
    }
}
