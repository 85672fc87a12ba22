/*
 * Provides deterministic bit-mixing routines that turn ints, longs, doubles, bytes, strings, maps
 * and int matrices into scrambled values, chunk lists or bucket maps. Every method starts from the
 * public seed field plus fixed constants. It walks at most a capped prefix of its input: 32 array
 * elements, 64 characters or list entries, or 16 by 16 matrix cells. A few local int registers
 * carry state from one element to the next. No method writes seed or any other instance field, so
 * calls need no particular order. Null arrays, strings and maps are treated as empty.
 */
package app.hash68;

import app.hash71.HashMixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Methods allocate their own results and scratch arrays, so the returned arrays, lists and maps
 * are new objects owned by the caller.
 */
public final class HashMixer6 {

    /**
     * Read by every method at call time and written by none of them; changing it between calls
     * changes every later result.
     */
    public int seed = 680945;
    public final long salt = 993997270L;

    /** Mix an array of ints (at most 32 elements) */
    public int[] mixIntArray(int[] values) {
        int a = seed;
        int h = 993997863;
        int b = Integer.reverse(a) ^ 0x3B3F3427;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // XOR-folds the element into h before the inner rounds; the multiply wraps on overflow
            // like all int arithmetic in this class.
            h ^= (h + v) * 453;
            int k = 4;
            // The post-decrement test runs the body four times (k is 3, 2, 1, 0 inside); each pass
            // either replaces h with a value built from seed, a and v, or subtracts h ^ a from it,
            // depending on the current h.
            while (k-- > 0) {
                if ((Integer.reverse(seed) ^ h) > 3) h = (seed + a) * 15 + (a + v) * 759;
                else h -= h ^ a;
            }
            int t = b - (h + a);
            // Parses as t - (((h | t) ^ (h & 0x109)) - (t - h)) because & binds tighter than ^.
            b = t - (((h | t) ^ h & 0x109) - (t - h));
            // b is updated before this line, so moving the b update after it would change every
            // output.
            out[i] = Integer.rotateLeft(h, 20) ^ a ^ b;
        }
        return out;
    }

    /** Mixes a single int with the seed */
    public int mixInt(int x) {
        // A pure function of x and seed: it XORs them, derives b and c, runs four additive rounds
        // on b and folds everything into one int.
        int r = x ^ seed;
        int b = Integer.reverseBytes(r) ^ 0x3B3F327C;
        // Groups as r ^ (993997436 + r), since + binds tighter than ^.
        int c = r ^ 993997436 + r;
        int d = 993997436 - (993997436 - seed - (seed + b));
        // Each of the four rounds adds reverse(c) ^ b to b, so b grows from its own current value
        // while c stays fixed.
        for (int i = 0; i < 4; i++) b += Integer.reverse(c) ^ b;
        int e = d ^ c - b;
        // Parses as c ^ ((b - c) - (c + e)) ^ (rotateLeft(e, 3) - b); the subtractions bind before
        // the XORs.
        return c ^ b - c - (c + e) ^ Integer.rotateLeft(e, 3) - b;
    }

    /** Scales each double (at most 32) by a factor derived from its bits */
    public double[] mixDoubleArray(double[] values) {
        int a = seed;
        int h = 993997378;
        int b = Integer.reverseBytes(a) ^ 0x3B3F3242;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE bit pattern, so the high word
            // (sign, exponent and top mantissa bits) does not reach the mixer here.
            int bits = (int) Double.doubleToLongBits(values[i]);
            int diff = a - bits;
            // Groups as (b + (diff - diff)) ^ bits ^ (a + h) ^ h because + binds tighter than ^.
            int t = b + (diff - diff) ^ bits ^ a + h ^ h;
            h = t ^ (t ^ a ^ (Integer.reverseBytes(t) ^ a));
            int k = 4;
            // Arithmetic right shift by the low five bits of the element's pattern; b is then
            // refined over four rounds in which a is shifted by k = 3, 2, 1, 0.
            b = h >> (bits & 31);
            while (k-- > 0) {
                h -= b ^ a;
                b = (b ^ h) + (a >> (k & 31));
            }
            // Masking with 0x7F and adding 1.0 gives a multiplier from 1 to 128. b is cast to
            // double before Math.abs, so Integer.MIN_VALUE gives 2147483648.0, not a negative
            // value. Example: a mask of 5 and b = -3 give values[i] * 6.0 / 4.0. The multiply runs
            // before the divide, so a value near Double.MAX_VALUE can overflow to infinity even
            // when the net factor is below one.
            out[i] = values[i] * (((Integer.rotateLeft(h, 27) - b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Non-trivial int scrambling */
    public int scrambleInt(int x) {
        // A pure function of x and seed; b starts as a bit count (0..32) XORed with a constant.
        int a = x ^ seed;
        int b = Integer.bitCount(a) ^ 0x3B3F3538;
        // The low five bits of x choose the rotation; Integer.rotateRight already uses the
        // distance modulo 32.
        int c = 993998136 - Integer.rotateRight(b, x & 31);
        int d = b + (b * x - (a << (b & 31)));
        int e = d + (Integer.highestOneBit(a) ^ a ^ (d >>> (a & 31)));
        // Two rounds with k = 0 and then 1: the first sets e ^= -(a + a) because e * k is zero,
        // and the second does e ^= e - (a + a).
        for (int k = 0; k < 2; k++) {
            c ^= a >> (c & 31);
            e ^= e * k - (a + a);
        }
        e -= a - x;
        // Both halves use the same c rotated by different amounts (1 and 19), so its bits land in
        // different positions before the final XOR.
        return (Integer.rotateLeft(c, 1) + (a + e) * 381) ^ (Integer.rotateLeft(c, 19) - e);
    }

    /** Running sums of longs derived from the ints (at most 32) */
    public long[] accumulateLongs(int[] ints) {
        int a = seed;
        int h = 993997667;
        int b = Integer.reverseBytes(a) ^ 0x3B3F3363;
        int n = (ints == null) ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int val = ints[i];
            b -= (a + h) * 897 - h * val;
            // (val + b) * 85 can overflow and change sign, so which branch is taken is not
            // monotonic in val.
            if ((val + b) * 85 < 7) {
                a -= (a + a) * 599;
                b -= (b | b) ^ b & 0x129 ^ b - seed;
            } else a += (h | a) ^ h & 0xF9;
            int t = (b + a) * 453 - (Integer.highestOneBit(h) ^ a);
            // Only the low five bits of seed pick the rotation.
            h = Integer.rotateRight(a, seed & 31) + (a - seed) + t;
            // Packs two ints into one long. The parenthesised int, (rotateLeft(h, 29) - b) ^ a, is
            // sign-extended and shifted into the high 32 bits. h & 0xFFFFFFFFL, widened without
            // sign, fills the low 32 bits. Because << binds before & and & before ^, the two
            // halves never overlap. Example: a high part of -1 and h = 5 give 0xFFFFFFFF00000005.
            sum += (long) (Integer.rotateLeft(h, 29) - b ^ a) << 32 ^ h & 0xFFFFFFFFL;
            out[i] = sum;
        }
        return out;
    }

    /** Combines two ints with the seed */
    public int combinePair(int x, int y) {
        // y enters only through a, while x is also used on its own for e, f and the final
        // rotation, so x and y do not play the same role.
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 0x3B3F3435;
        int c = 993997877;
        // This compares b - seed with the same constant c starts from; the if branch folds d, b
        // and seed into a, and the else branch only remixes b.
        if (b - seed != 993997877) {
            int d = Integer.bitCount(seed) ^ 0x3B3F3435;
            a = a - (d - b * seed) - (seed + b) * 211;
        } else {
            b ^= seed * b;
        }
        int[] vals = new int[2];
        int e = a + x;
        vals[0] = e * 275;
        vals[1] = a - 993997877;
        // XORs both scratch values into c; with XOR their order does not matter.
        for (int n : vals) c ^= n;
        int f = (a + (e + b * b)) * x + (b << (c & 31));
        // Parses as rotateLeft(c + b - (c + x), 19) ^ f ^ (b + (f + seed - (f << (seed & 31)))).
        return Integer.rotateLeft(c + b - (c + x), 19) ^ f ^ b + (f + seed - (f << (seed & 31)));
    }

    /** Generates up to 64 longs */
    public List<Long> generateLongList(int size) {
        int a = seed ^ size;
        int b = Integer.reverse(a) ^ 0x3B3F3245;
        int c = 993997381;
        List<Long> list = new ArrayList<>();
        int n = Math.min(64, Math.max(0, size));
        for (int i = 0; i < n; i++) {
            // r runs from n - 1 down to 0; with n = 3 the values are 2, 1, 0.
            int r = n - 1 - i;
            a = b * c ^ ((b >> (seed & 31)) - (a & 0x12A ^ (seed | a))) * r;
            int t = b - (Integer.bitCount(r) ^ a);
            b = t + ((c + r) * 67 + a * t);
            // Two rounds (k = 1 and then 0 inside), each either growing c or remixing a, chosen by
            // a wrapped comparison.
            for (int k = 2; k-- > 0;) {
                if ((c + a) * 697 >= a) c += (a << (c & 31)) + (b + b);
                else a ^= (Integer.highestOneBit(a) ^ a) + (b + c) * 21;
            }
            // The & 3 leaves 0..3, so each element takes one of the four listed cases.
            switch (Integer.rotateRight(a, r & 31) & 3) {
                case 0 -> b = a - b;
                case 1 -> b += Integer.rotateLeft(b, b & 31);
                case 2 -> c ^= Integer.reverse(c);
                case 3 -> c -= (b + c) * 701;
                default -> a -= a ^ c;
            }
            // Uses the same high/low packing as the other methods: the mixed int goes in the high
            // 32 bits and c, without sign extension, in the low 32 bits.
            long val = (long) (Integer.rotateLeft(c, 17) ^ a ^ b) << 32 ^ c & 0xFFFFFFFFL;
            list.add(val);
        }
        return list;
    }

    /** Splits the reversed string (at most 64 chars) into chunks */
    public List<String> chunkStringWords(String s) {
        int h = 993997759;
        int a = Integer.reverseBytes(seed) ^ 0x3B3F33BF;
        if (null == s) s = "";
        int n = Math.min(s.length(), 64);
        List<String> words = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Index n - 1 - i reads the capped prefix backwards; in a string longer than 64
            // characters, the characters after index 63 are never read.
            char c = s.charAt(n - 1 - i);
            Integer.bitCount(c);
            int w = a >> (seed & 31);
            int t = a + ((h ^ a) + (Integer.reverseBytes(a) ^ a));
            if ((Integer.highestOneBit(seed) ^ t) >= h) {
                int rot = Integer.rotateRight(h, h & 31);
                t ^= rot + ((w | seed) ^ w & 0x1D9);
                w += (w << (seed & 31)) - (seed + t) * 169;
            } else {
                h = Integer.bitCount(w) ^ w;
            }
            int u = t - w * c;
            a = u ^ (w << (h & 31)) - Integer.rotateLeft(u, u & 31);
            // Four rounds; each either remixes h from a and seed or remixes w with seed, a and k,
            // chosen by w shifted by its own low five bits.
            for (int k = 4; k-- > 0;) {
                if (w >> (w & 31) <= h) h = (h + a) * 493 + (seed + h);
                else w = w * seed + (a + k);
            }
            sb.append(c);
            // The & 4 tests a single bit, so closing a chunk is a yes/no on bit 2 of the mixed
            // value.
            if (((Integer.rotateLeft(h, 27) + a ^ w) & 4) == 0) {
                words.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the final partial chunk that no bit test closed.
        if (!sb.isEmpty()) words.add(sb.toString());
        return words;
    }

    /** Folds a long array (at most 32) into one long */
    public long foldLongArray(long[] arr) {
        int a = seed;
        int h = 993997683;
        int b = Integer.reverseBytes(a) ^ 0x3B3F3373;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // XORs the high and low halves of the long, the same folding Long.hashCode uses, so
            // all 64 bits of each element reach the mixer.
            int v = (int) (l ^ l >>> 32);
            // sh is taken from b before this element's update and is used by both the rotation and
            // the case-1 shift.
            int sh = b & 31;
            a ^= h - h - Integer.rotateRight(a, sh);
            int t = h - (b + h) * 151;
            // Two bits of reverseBytes(t) ^ a choose among three updates: case 0, case 1, and
            // values 2 or 3, which share the default.
            switch ((Integer.reverseBytes(t) ^ a) & 3) {
                case 0 -> b += a ^ a;
                case 1 -> b += t >> sh ^ ((seed | a) ^ a & 0x2A5);
                default -> a += Integer.rotateLeft(b, v & 31);
            }
            h = t ^ (Integer.highestOneBit(b) ^ t ^ (a + a) * 621);
        }
        // Packs (rotateLeft(h, 21) + b) ^ a into the high half and h, unsigned, into the low half.
        return (long) (Integer.rotateLeft(h, 21) + b ^ a) << 32 ^ h & 0xFFFFFFFFL;
    }

    /** Maps each char (at most 64) to a printable char */
    public String scrambleString(String s) {
        int a = seed;
        int z = 993997881;
        int b = Integer.reverseBytes(a) ^ 0x3B3F3439;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder res = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = z ^ c;
            // Groups as a -= (a >> (z & 31)) ^ t.
            a -= a >> (z & 31) ^ t;
            // t is z ^ c, so the branch depends on both the character and the running z.
            if (t != b) {
                a -= Integer.bitCount(z) ^ a ^ a - c;
                z += z << (seed & 31) ^ z + c;
            } else b ^= b << (seed & 31);
            // The two scratch values are applied to z one after the other; each pass reads the z
            // left by the previous one.
            int[] parts = new int[]{Integer.highestOneBit(seed) ^ a, a ^ z};
            for (int v : parts) z -= v + z - (Integer.reverseBytes(a) ^ a);
            // Rotating by c & 31 lets the low five bits of the character steer the contribution of
            // b.
            z -= (seed + z) * 715 - Integer.rotateLeft(b, c & 31);
            int u = b - (a * seed ^ a * c);
            b = u + (c ^ u ^ a >> (seed & 31));
            res.append((char) (((Integer.rotateLeft(z, 12) + b ^ a) & 0x3F) + 32));
        }
        return res.toString();
    }

    /** Mixes the int after passing it through another mixer */
    public int rotateHashInt(int x) {
        // Passes x through HashMixer.mixIntAlt from another package, with a new HashMixer on each
        // call, and mixes that tag with seed; the result depends on what that method returns.
        int tag = new HashMixer().mixIntAlt(x);
        int a = seed ^ tag;
        int b = 0x3B3F3422 ^ Integer.reverse(a);
        int p = Integer.bitCount(tag) ^ a;
        int q = p + (b * a - (p << (seed & 31)));
        // a - q & 3 groups as (a - q) & 3, so the low two bits of the difference choose the case.
        switch (a - q & 3) {
            case 0 -> a += Integer.highestOneBit(a) ^ a;
            case 1 -> b ^= Integer.bitCount(seed);
            case 2 -> a = q - tag;
            default -> a ^= Integer.rotateRight(b, q & 31) - (a >>> (seed & 31));
        }
        // (lowestOneBit(a) ^ a) != a holds exactly when a is nonzero, because clearing the lowest
        // set bit of a nonzero value changes it; a = 0 takes the second form.
        int w = ((Integer.lowestOneBit(a) ^ a) != a) ? (a + b) * 673 : (a ^ q * b - (b ^ a));
        int u = Integer.reverseBytes(seed) ^ w;
        int v = w + (u ^ (w ^ seed));
        // Parses as (rotateLeft(..., 20) - (b - (seed + v) * 919)) ^ v, where the inner term uses
        // (tag | v) ^ (v & 0x10F).
        return Integer.rotateLeft(q + (b + seed - ((tag | v) ^ v & 0x10F)), 20) - (b - (seed + v) * 919) ^ v;
    }

    /** Produce running sums of longs from an int array (at most 32) */
    public long[] longsFromInts(int[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 0x3B3F343A, c = 993997882;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] res = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // highestOneBit(v) keeps only the top set bit of the element (0 for 0, the sign bit
            // for any negative value); v enters in full through t below.
            b = (b * b) ^ (Integer.highestOneBit(v) ^ c);
            // (a + b) * 181 can wrap, so the branch is not monotonic in a or b.
            if ((a + b) * 181 <= c) {
                c += (a >>> (seed & 31)) - (a >>> (b & 31));
                b = (c >>> (c & 31)) - (a + a) * 917;
            } else {
                c = (c >> (a & 31)) ^ (seed + c) * 91;
            }
            int t = v + b;
            // Rotates t by the low five bits of seed and XORs the result with t; when seed & 31 is
            // 0 the rotation does nothing and a becomes 0.
            a = Integer.rotateLeft(t, seed & 31) ^ t;
            // Four rounds; reverseBytes(k) places k (0..3) in the top byte before it is added into
            // b.
            for (int k = 0; k < 4; k++) {
                int u = b - (b ^ b);
                b = u + ((Integer.reverseBytes(k) ^ u) + (Integer.highestOneBit(a) ^ u));
            }
            // Packs (rotateLeft(c, 20) + b) ^ a into the high half and c, unsigned, into the low
            // half.
            sum += (long) (Integer.rotateLeft(c, 20) + b ^ a) << 32 ^ c & 0xFFFFFFFFL;
            res[i] = sum;
        }
        return res;
    }

    /** Alternate integer array mixer */
    public int[] mixIntArrayAlt(int[] arr) {
        int a = seed;
        int d = Integer.reverseBytes(a) ^ 0x3B3F3291;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // Two rounds; under wrapping addition, seed + d != d holds exactly when seed is
            // nonzero, so a zero seed takes the rotation branch.
            for (int k = 2; k-- > 0;) {
                if (seed + d != d) d += Integer.reverse(a) ^ a ^ 993997457 - seed;
                else d = Integer.rotateLeft(993997457, k & 31);
            }
            // (d | d) ^ (d & 0x13C) is d with the 0x13C bits cleared, and subtracting that from d
            // leaves d & 0x13C, so after this line d has bits set only inside 0x13C.
            d -= (d | d) ^ (d & 0x13C);
            // Groups as a ^ (d + d).
            int t = a ^ d + d;
            // Compares after wrapping subtraction; the element value v is read only in the else
            // branch.
            if (t - seed > 19) {
                a = Integer.reverse(993997457) ^ d;
            } else {
                a = t ^ v + 993997457;
            }
            // Groups as (rotateLeft(993997457, 12) + d) ^ a.
            out[i] = Integer.rotateLeft(993997457, 12) + d ^ a;
        }
        return out;
    }

    /** Alternate double array mixer */
    public double[] mixDoubleArrayAlt(double[] arr) {
        int a = seed, b = Integer.reverseBytes(a) ^ 0x3B3F3510;
        int c = 993998096;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] res = new double[n];
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE pattern.
            int bits = (int) Double.doubleToLongBits(arr[i]);
            // a * b is a wrapped product; whichever value the comparison picks is XORed into a.
            a = a ^ ((a * b <= c) ? seed + b : c - a);
            b = b ^ Integer.rotateLeft(b, seed & 31);
            // highestOneBit(bits) keeps only the top set bit of the low word, and this is the only
            // point where the element's bit pattern reaches the state.
            c = Integer.highestOneBit(bits) ^ b;
            Integer.rotateLeft(a, a & 31);
            // Two rounds each add 2c to b, a net b += 4c with wrapping.
            for (int k = 0; k < 2; k++) b += (c + c);
            // Gives a multiplier of 1..128 over |b| + 1, with b converted to double before
            // Math.abs so Integer.MIN_VALUE stays positive.
            res[i] = arr[i] * (((Integer.rotateLeft(c, 10) + b ^ a) & 0x7F) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return res;
    }

    /** Prefix all map keys with a string and append a hex tag */
    public Map<String, String> prefixMapKeys(Map<String, String> m, String prefix) {
        int a = seed;
        int h = 993997962;
        int b = Integer.bitCount(a) ^ 0x3B3F348A;
        Map<String, String> out = new LinkedHashMap<>();
        if (m == null) return out;
        String pfx = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : m.entrySet()) {
            // String.valueOf turns a null key into "null", so hashCode is always called on a
            // non-null string.
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = h + (a + h + (b ^ h));
            b ^= a ^ t;
            int u = t + (a + kh);
            int sh = kh & 31;
            // a << sh < a tests whether the shift made a smaller as a signed int; the shift count
            // is the low five bits of the key's hashCode.
            if (a << sh < a) {
                a += u >> sh;
                u -= Integer.rotateLeft(b, a & 31);
            } else {
                a = u - a;
            }
            h = u ^ Integer.highestOneBit(u) ^ (seed ^ b);
            // Integer.toHexString prints the tag as unsigned hex with no leading zeros, one to
            // eight digits. The tag depends on state carried from earlier entries, so the same key
            // can get a different tag at a different position.
            out.put(pfx + k + Integer.toHexString(Integer.rotateLeft(h, 18) + b ^ a), String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Single int mixing with bit manipulation */
    public int mixSingleInt(int x) {
        // A pure function of x and seed.
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x3B3F3261;
        int d = 993997409 + (Integer.reverseBytes(seed) ^ b ^ Integer.rotateRight(993997409, x & 31));
        int e = b - (a + b) * 747;
        int f = a + d * d;
        if (((f | f) ^ (f & 0x2A5)) == 1) e -= Integer.bitCount(x) ^ f + f * e;
        else d ^= (e >> (d & 31)) ^ ((f & 0x145) ^ (seed | f));
        // Parses as ((e + e) * 973) ^ (rotateLeft(d, 21) + e).
        return (e + e) * 973 ^ Integer.rotateLeft(d, 21) + e;
    }

    /** Running differences of longs derived from the ints (at most 32) */
    public long[] accumulateNegLongs(int[] arr) {
        int p = seed;
        int q = Integer.reverseBytes(p) ^ 0x3B3F34D8;
        int r = 993998040;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] a = new long[n];
        long sum = 0;
        for (int i = 0; i < n; i++) {
            int z = arr[i];
            p += (q + z) * 37;
            int t = r - ((r >> (r & 31)) - ((seed | r) ^ r & 0x1D0));
            int k = 3;
            // Three rounds (k = 2, 1, 0 inside), each updating q from p and pushing seed + p into
            // t.
            while (k-- > 0) {
                q -= Integer.rotateLeft(p, p & 31) - p * q;
                t += seed + p;
            }
            r = t ^ (Integer.highestOneBit(t) ^ p) - (q >>> (seed & 31));
            // Four rounds, chosen by r + q >= p: one resets r from p and z and adds p * p, the
            // other adds a mix of p and q.
            for (int j = 0; j < 4; j++) {
                int add;
                if (r + q >= p) {
                    // Groups as (p | z) ^ (p & 0x34); this is where the element z enters r.
                    r = (p | z) ^ p & 0x34;
                    add = p * p;
                } else {
                    add = (p | q) ^ p & 0xAC ^ Integer.rotateRight(p, q & 31);
                }
                r += add;
            }
            q = q + Integer.rotateRight(p, seed & 31) + Integer.rotateRight(r, p & 31);
            // Subtracts the packed long: (rotateLeft(r, 28) ^ p ^ q) in the high half and r,
            // unsigned, in the low half.
            sum -= (long) (Integer.rotateLeft(r, 28) ^ p ^ q) << 32 ^ r & 0xFFFFFFFFL;
            a[i] = sum;
        }
        return a;
    }

    /** Mix int array using a three-element scratch array */
    public int[] mixIntArrayTriple(int[] arr) {
        // seed0 starts from the reversed seed and carries from one element to the next.
        int seed0 = Integer.reverse(seed) ^ 0x3B3F3599;
        int[] out = new int[(arr == null) ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int val = arr[i];
            // A fresh three-slot scratch array for each element; the loop below reads the slots in
            // index order.
            int[] triple = new int[3];
            int t = Integer.highestOneBit(seed0) ^ seed0 ^ ((seed0 | 0x3B3F3599) ^ seed0 & 0xC8);
            seed0 -= t ^ seed;
            triple[0] = seed ^ 0x3B3F3599;
            triple[1] = t * 993998233;
            triple[2] = seed0 - t;
            for (int k = 0; k < 3; k++) {
                seed0 = Integer.reverseBytes(seed) ^ 0x3B3F3599 ^ (Integer.highestOneBit(triple[k]) ^ t);
            }
            // Groups as t ^ (rotateLeft(993998233, 2) - seed0).
            out[i] = t ^ Integer.rotateLeft(993998233, 2) - seed0;
        }
        return out;
    }

    /** Index of the last element whose derived value equals the target, or -1 */
    public int findMatchIndex(int[] arr, int target) {
        int p = seed ^ target;
        int q = Integer.bitCount(p) ^ 0x3B3F32C1;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            q -= (Integer.reverseBytes(993997505) ^ p) - Integer.rotateLeft(q, seed & 31);
            q = ((q + (Integer.rotateLeft(q, 1) ^ (p << (seed & 31))) + 993997505) * 893);
            for (int k = 0; k < 3; k++) {
                // Three rounds shifting p left by v & 31, so only the low five bits of each
                // element affect p.
                p -= (p << (v & 31)) + (993997505 - seed);
            }
            int val = (Integer.rotateLeft(993997505, 11) + q) ^ p;
            // There is no early exit, so a later match overwrites res and the last one wins.
            if (val == target) res = i;
        }
        return res;
    }

    /** XOR-mix bytes (at most 32) with an int */
    public byte[] xorMixBytes(byte[] bArr, int x) {
        // acc, seed0 and m carry across bytes, so each output byte depends on x, seed and all
        // earlier bytes.
        int acc = x ^ seed;
        int seed0 = 993997944;
        int m = Integer.bitCount(acc) ^ 0x3B3F3478;
        byte[] out = new byte[(bArr == null) ? 0 : Math.min(bArr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            // Bytes are signed, so 0xFF enters the arithmetic as -1.
            byte b = bArr[i];
            // Cases 0 and 1 act on seed0; the remaining values remix m.
            switch (((acc + acc) * 537) & 3) {
                case 0 -> seed0 += b;
                case 1 -> seed0 = (seed0 ^ seed0) + (seed + acc) * 217;
                default -> m ^= seed0 >> (seed0 & 31);
            }
            int t = seed0 - (m + seed) * 761;
            // Groups as (acc * t) ^ ((acc | b) ^ (acc & 0x1DE)).
            acc = acc * t ^ ((acc | b) ^ acc & 0x1DE);
            seed0 = t ^ Integer.rotateLeft(m, seed & 31);
            m ^= b;
            // The cast keeps the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(seed0, 29) - m ^ acc);
        }
        return out;
    }

    /** Rotate bits in ints and XOR */
    public int[] mixIntArrayRotate(int[] arr) {
        // s, x and k carry across elements; the element value v is read only inside the switch.
        int s = seed;
        int x = Integer.reverse(s) ^ 0x3B3F34F0;
        int k = 993998064;
        int[] out = new int[(arr == null) ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            int v = arr[i];
            int t = k + ((k | x) ^ k & 0x2B7);
            // Groups as s ^ (s * s).
            int sq = s ^ s * s;
            // x ^= reverse(sq) ^ x sets x to reverse(sq), because the old x cancels.
            x ^= Integer.reverse(sq) ^ x;
            // sq - (sq - t) equals t under wrapping arithmetic, so s becomes t.
            s = sq - (sq - t);
            // Groups as (s >>> (x & 31)) & 3, giving 0..3.
            switch (s >>> (x & 31) & 3) {
                case 0 -> x ^= (t + s) * 151 - (s - seed);
                case 1 -> x += (v | t) ^ t & 0x9B;
                case 2 -> t += (seed + x) * 385 - (t + x) * 673;
                case 3 -> t = t & 0x28E ^ (v | t);
                default -> x -= s - v;
            }
            // Parses as (t - (x ^ x)) ^ (s << 1), since - binds before << and << before ^.
            k = t - (x ^ x) ^ s << 1;
            // Groups as (rotateLeft(k, 16) + x) ^ s.
            out[i] = Integer.rotateLeft(k, 16) + x ^ s;
        }
        return out;
    }

    /** Mix bytes (at most 32) with an int using rotations */
    public byte[] mixBytesPair(byte[] arr, int v) {
        // key and keyp carry across bytes, so each output byte depends on v, seed and earlier
        // bytes.
        int key = v ^ seed;
        int keyp = Integer.reverse(key) ^ 0x3B3F31E2;
        byte[] out = new byte[(arr == null) ? 0 : Math.min(arr.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte b = arr[i];
            int[] arrInt = new int[3];
            keyp += Integer.rotateLeft(993997282, seed & 31);
            int t = key * keyp + Integer.rotateLeft(key, key & 31);
            arrInt[0] = Integer.highestOneBit(seed) ^ 0x3B3F31E2;
            arrInt[1] = 0x3B3F31E2 | keyp;
            arrInt[2] = keyp << 2;
            // Applies the three scratch values to keyp in index order; each multiply uses the keyp
            // left by the previous step.
            for (int k = 0; k < 3; k++) keyp += arrInt[k] * keyp;
            // lowestOneBit(b) isolates the lowest set bit of the signed byte, for example 4 for b
            // = 12 and 0 for b = 0; this is the only place the byte enters the state.
            key = Integer.lowestOneBit(b) ^ keyp ^ t;
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(993997282, 13) - keyp ^ key);
        }
        return out;
    }

    /** Group integers into 11 buckets by a derived hash */
    public Map<Integer, List<Integer>> groupByModEleven(int[] arr) {
        // Processes the first min(length, 32) elements last to first and files v ^ b, not v
        // itself, under a key 0..10. The TreeMap returns keys in ascending order, each list keeps
        // insertion order, and keys with no elements are absent.
        int a = seed;
        int h = 993997938;
        int b = Integer.reverseBytes(a) ^ 0x3B3F3472;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int t = h ^ b * v;
            // Groups as b - (t - t + (t + seed)).
            int u = b - (t - t + (t + seed));
            int w = a ^ (a + u) * 795;
            b = u - (seed + w - (u + u));
            a = w - b * t;
            for (int k = 3; k-- > 0;) {
                // b << k < b tests whether the shift made b smaller as a signed int; k runs 2, 1,
                // 0.
                if (b << (k & 31) < b) t ^= Integer.rotateRight(a, v & 31) - Integer.rotateLeft(a, b & 31);
                else t = (a ^ k) - (t & 0x2DD ^ (seed | t));
            }
            // b - t == 8 is checked after wrapping subtraction.
            if (b - t == 8) {
                a += (t + seed) * 171;
                h = (seed + b) * 319 - (t ^ t);
            } else {
                h = t ^ (b >>> (seed & 31)) + (b + b) * 779;
            }
            // Masking with 0x7FFFFFFF clears the sign bit, so the remainder is 0..10 rather than
            // the negative result Java's % gives for negative operands. Example: a modKey of 25
            // goes to bucket 3.
            int modKey = (Integer.rotateLeft(h, 13) + b ^ a) & 0x7FFFFFFF;
            int mod = modKey % 11;
            List<Integer> bucket = map.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                map.put(mod, bucket);
            }
            // Stores v ^ b using this element's b, so recovering v needs that same b.
            bucket.add(v ^ b);
        }
        return map;
    }

    /** Mixes a single int with the seed */
    public int mixIntFinal(int y) {
        // A pure function of y and seed.
        int x = seed ^ y;
        int mix1 = Integer.bitCount(x) ^ 0x3B3F32EC;
        int mix2 = x - mix1;
        int comb = mix2 + (Integer.lowestOneBit(mix2) ^ x ^ (mix2 - x));
        int extra = mix1 + (x + x + (mix1 + x) * 223);
        // comb ^= extra - comb.
        comb ^= (extra - comb);
        // The low two bits of x, rotated by seed & 31, pick the update; case 1 changes extra
        // instead of x.
        switch (Integer.rotateRight(x, seed & 31) & 3) {
            case 0 -> x = comb * y;
            case 1 -> extra += x * x + Integer.rotateLeft(comb, extra & 31);
            default -> x += Integer.highestOneBit(y) ^ extra ^ (x | comb) ^ (x & 0x102);
        }
        x = (x + (comb - seed));
        // Groups as (rotateLeft(comb, 8) + extra) ^ x.
        return Integer.rotateLeft(comb, 8) + extra ^ x;
    }

    /** Split a string (at most 64 chars) into tokens */
    public String[] splitStringTokens(String str) {
        // Walks the first min(length, 64) characters in order, appending each to the current token
        // and closing the token when bit 0 of a mixed value is 0. A final partial token is kept.
        // The tokens concatenate back to that prefix and none is empty; null or empty input gives
        // an empty array.
        int a = seed;
        int h = 993997310;
        int b = Integer.reverse(a) ^ 0x3B3F31FE;
        if (null == str) str = "";
        int n = Math.min(str.length(), 64);
        List<String> persistentWords = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            // Parses as h + (b ^ a ^ (b << (h & 31))).
            int t = h + (b ^ a ^ b << (h & 31));
            int u = a + c;
            // Because - binds before ^, this is (t - t) ^ u, so h becomes u = a + c.
            h = t - t ^ u;
            if (b + a <= c) {
                int sh = b >>> (seed & 31);
                b -= Integer.lowestOneBit(a ^ u * 935) ^ b ^ sh;
            } else {
                b += a - a - (h >> (h & 31));
            }
            // (h | h) ^ (h & 0x188) is h with the 0x188 bits cleared.
            a = (h | h) ^ h & 0x188;
            sb.append(c);
            if (((Integer.rotateLeft(h, 31) + b ^ a) & 1) == 0) {
                persistentWords.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) persistentWords.add(sb.toString());
        // Passing an array of the right size lets toArray fill it rather than allocate another
        // one.
        return persistentWords.toArray(new String[persistentWords.size()]);
    }

    /** Mix a byte array (at most 32) with an int */
    public byte[] mixBytesAlt(byte[] a, int p) {
        // p0, p1 and p2 carry across bytes; each byte enters as a signed value (-128..127).
        int p0 = p ^ seed;
        int p1 = Integer.bitCount(p0) ^ 0x3B3F35A1;
        int p2 = 993998241;
        byte[] res = new byte[(a == null) ? 0 : Math.min(a.length, 32)];
        for (int i = 0; i < res.length; i++) {
            int val = a[i];
            p1 ^= p2 ^ Integer.rotateRight(p2, seed & 31);
            // p1 is shifted left by the low five bits of p0.
            p2 += ((p1 << (p0 & 31)) ^ (p1 - val));
            // Three rounds; p1 is remixed with p1 ^= p1 - p2 only on rounds where p1 * seed <= p2.
            for (int t = 0; t < 3; t++) {
                if (p1 * seed > p2) Integer.lowestOneBit(seed);
                else p1 ^= p1 - p2;
            }
            // val & 31 of a negative byte is still 0..31, so the rotation distance stays in range.
            p0 = p2 * val + Integer.rotateRight(p1, val & 31);
            // The cast keeps the low eight bits.
            res[i] = (byte) (Integer.rotateLeft(p2, 21) - p1 ^ p0);
        }
        return res;
    }

    /** Another int mix with rotations */
    public int mixIntC(int x) {
        // A pure function of x and seed.
        int z = seed ^ x;
        int a = Integer.reverse(z) ^ 0x3B3F33AA;
        int b = 993997738 - (z + z);
        int c = z + (z * x ^ (z ^ b));
        // Either folds b, a and seed into c or adds c + x to a, chosen by a wrapped comparison.
        if (b - seed < c) c = (b + a * seed + c) * 289 - (c - x);
        else a += c + x;
        int d = (Integer.bitCount(seed) ^ c) + (c - x);
        int k = 4;
        // The do-while runs four times with k = 4, 3, 2, 1 in the body, so the else branch shifts
        // c right by 4 down to 1.
        do {
            if (((d | c) ^ d & 0x58) < 30) d -= d + c;
            else a = c >> (k & 31);
        } while (--k > 0);
        // Parses as a - (rotateLeft(a, x & 31) ^ ((d | a) ^ (d & 0x2C5))).
        int e = a - (Integer.rotateLeft(a, x & 31) ^ ((d | a) ^ d & 0x2C5));
        // Groups as (rotateLeft(d, 9) - e) ^ c.
        return Integer.rotateLeft(d, 9) - e ^ c;
    }

    /** Another int mix using a three-element scratch array */
    public int mixIntD(final int x) {
        // Builds three scratch values from n, q, r and x, folds them into q in index order, then
        // runs three rounds on r before the final mix.
        int[] u = new int[3];
        int n = seed ^ x;
        int m = Integer.bitCount(n) ^ 0x3B3F3432;
        // Groups as m ^ (993997874 - m).
        int q = m ^ 993997874 - m;
        int r = n + seed * q;
        u[0] = r - q;
        u[1] = Integer.reverse(x) ^ q;
        u[2] = q ^ r;

        for (int i = 0; i < u.length; i++) {
            int w = u[i];
            // Parses as q -= (r - w) ^ ((q + w) * 925).
            q -= r - w ^ (q + w) * 925;
        }

        int k = 3;
        // Runs three times: k starts at 3 and the loop stops when --k reaches 0.
        do {
            r = r - ((q << (q & 31)) + (q - seed)) ^ (Integer.highestOneBit(993997874) ^ 0x3B3F3432);
        } while (--k > 0);

        // Parses as rotateRight(r, seed & 31) ^ (rotateLeft(993997874, 10) - (993997874 - q + x *
        // r)).
        return Integer.rotateRight(r, seed & 31) ^ Integer.rotateLeft(993997874, 10) - (993997874 - q + x * r);
    }

    /** Mix a byte array (at most 32) with a key */
    public byte[] mixBytesThird(byte[] in, int key) {
        // a and b carry across bytes; each sign-extended byte enters through t and again when b is
        // reduced by v + 993998142.
        int a = key ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x3B3F353E;
        byte[] out = new byte[(in == null) ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = in[i];
            // a - (a + seed - (a ^ v)) reduces to (a ^ v) - seed under wrapping arithmetic.
            int t = a - (a + seed - (a ^ v));
            int c = t + ((seed + 993998142) * 951 + t * 993998142);
            Integer.rotateRight(c, c & 31);
            Integer.rotateLeft(b, v & 31);
            // Each round sets b to reverseBytes(seed) ^ seed ^ c, because the old b cancels in the
            // XOR.
            for (int r = 0; r < 3; r++) b ^= Integer.reverseBytes(seed) ^ b ^ (seed ^ c);
            // Rotating right by a fixed 30 is the same as rotating left by 2.
            a = Integer.rotateRight(c, 30);
            b -= v + 993998142;
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(993998142, 4) - b ^ a);
        }
        return out;
    }

    /** Combine a pair of ints */
    public int combinePairAlt(int x, int y) {
        // y enters only through s, while x is also used on its own to form e, so x and y do not
        // play the same role.
        int s = x ^ y ^ seed;
        int a = Integer.reverseBytes(s) ^ 0x3B3F3428;
        int b = 993997864;
        // Two rounds (i = 1, 0 inside); each picks between an additive and an XOR update of b,
        // using a wrapped comparison.
        for (int i = 2; i-- > 0;)
            b = (s + a > b) ? (b + s * a) : b ^ a * a;
        int c = a - s * a;
        int d = b ^ s * c;
        int e = s - s * d - (x + d);
        // Three rounds; parses as c += (d - c) ^ ((c + c) * 409).
        for (int i = 0; i < 3; i++)
            c += d - c ^ (c + c) * 409;

        // Joins the rotated d with e and c by XOR.
        return Integer.rotateLeft(d, 10) ^ e ^ c;
    }

    /** Group integers into 6 buckets by a derived hash */
    public Map<Integer, List<Integer>> groupByModSix(int[] inputs) {
        // Processes the first min(length, 32) elements last to first and files v ^ d1 under a key
        // 0..5. The LinkedHashMap keeps keys in the order they first appear, not sorted.
        int s = seed;
        int d1 = Integer.bitCount(s) ^ 0x3B3F321E;
        int d2 = 993997342;
        int n = inputs == null ? 0 : Math.min(inputs.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = inputs[n - 1 - i];
            int e = d2 + d2 * s;
            // s is not reassigned in this method, so the same term highestOneBit(seed) ^ s is
            // subtracted for every element.
            d1 -= Integer.highestOneBit(seed) ^ s;
            // e ^ (e ^ v) reduces to v, so d2 starts the two rounds below from the element's
            // value.
            d2 = e ^ (e ^ v);
            for (int k = 0; k < 2; k++) {
                // Parses as d2 ^= (d1 | d2) ^ (d1 & 0x2EE).
                d2 ^= (d1 | d2) ^ d1 & 0x2EE;
            }
            // The sign bit is cleared so the remainder below is 0..5.
            int last = (Integer.rotateLeft(d2, 26) + d1 ^ s) & 0x7FFFFFFF;
            int mod = last % 6;
            List<Integer> list = map.get(mod);
            if (list == null) {
                list = new ArrayList<>();
                map.put(mod, list);
            }
            // Stores v ^ d1 using this element's d1.
            list.add(v ^ d1);
        }
        return map;
    }

    /** Fold a long array (at most 32) into one long */
    public long foldLongArrayAlt(long[] arr) {
        // Reduces up to 32 longs to one long; null or empty input returns the packing of the
        // initial a, b and c.
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x3B3F3564;
        int c = 993998180;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long l = arr[i];
            // XORs the high and low halves, as Long.hashCode does.
            int v = (int) (l ^ l >>> 32);
            a += (c | a) ^ c & 0xFA;
            for (int k = 0; k < 3; k++) {
                // Three rounds with k = 0, 1, 2; c - k > k is compared after wrapping subtraction.
                if (c - k > k) a -= Integer.reverse(a) ^ a ^ (Integer.lowestOneBit(a) ^ c);
                else a += (b | k) ^ b & 0x125;
            }
            int t = c - a;
            b = t - ((a | v) ^ a & 0x399);
            c -= t ^ Integer.rotateRight(a, v & 31);
            // Three rounds of c += seed + c take c to 2c + s, then 4c + 3s, then 8c + 7s, with s =
            // seed and wrapping.
            for (int k = 0; k < 3; k++) c += seed + c;
        }
        // Packs (rotateLeft(c, 22) - b) ^ a into the high half and c, unsigned, into the low half.
        return (long) (Integer.rotateLeft(c, 22) - b ^ a) << 32 ^ c & 0xFFFFFFFFL;
    }

    /** Mix a matrix of ints (at most 16x16) and produce a long */
    public long mixIntMatrix(int[][] mat) {
        // Visits at most 16 rows in order and, within each row, at most its first 16 entries from
        // right to left. Null rows are skipped and rows may differ in length.
        int a = seed;
        int c = Integer.reverse(a) ^ 0x3B3F34E8;
        int b = 993998056;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = mat[i];
            if (row == null) continue;
            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                // cols - 1 - j walks the capped row backwards; for a row of 20 entries, only
                // indices 15 down to 0 are read.
                int v = mat[i][cols - 1 - j];
                // Parses as (a * a) & 3.
                switch (a * a & 3) {
                    case 0 -> b += ((c | c) ^ c & 0xA4) - Integer.rotateRight(a, a & 31);
                    case 1 -> a += seed;
                    case 2 -> b ^= a + b + (c + c);
                    default -> a += (seed + c) * 247 - b * a;
                }
                int t = c + c;
                // c becomes t, which is c doubled with wrapping.
                c = t - (t ^ t);
                int w = a - (b + a + (Integer.bitCount(seed) ^ b)) - (b - v - (Integer.bitCount(seed) ^ b));
                // Compares bitCount(seed) ^ w with b; whichever value is chosen is XORed into w to
                // form the new a.
                a = w ^ ((Integer.bitCount(seed) ^ w) == b ? (v + b) * 423 + (w << (b & 31))
                        : Integer.rotateLeft(w, seed & 31));
            }
        }
        // Packs rotateLeft(b, 19) ^ a ^ c into the high half and b, unsigned, into the low half.
        return (long) (Integer.rotateLeft(b, 19) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    /** String hashing (at most 64 chars) with a base value */
    public int hashStringWithSeed(String s, int base) {
        // Folds the first 64 characters, in order, into x and z, with y fixed after setup. Null
        // hashes as the empty string, which returns a value from base and seed alone.
        int x = base ^ seed;
        int y = Integer.reverse(x) ^ 0x3B3F347C;
        int z = 993997948;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = x + y;
            // The rotation distance comes from x + y, so the previous character's update steers
            // this one.
            z += Integer.rotateLeft(z, t & 31) ^ (y ^ z);
            int u = t - (z + t) * 771;
            // z * z is a wrapped square that can be negative; it is compared with the char value
            // 0..65535.
            if (z * z > c) {
                // Parses as (u & 0x12C) ^ (seed | u) ^ (z - u).
                x = u & 0x12C ^ (seed | u) ^ z - u;
                z -= z * y + x * x;
            } else {
                x = u + c * z;
            }
        }
        // Joins the rotated z with x and y by XOR.
        return Integer.rotateLeft(z, 13) ^ x ^ y;
    }

    /** Split the reversed string (at most 64 chars) into tokens */
    public String[] splitStringSpaced(String str) {
        // Walks the first min(length, 64) characters from last to first and closes a token when
        // bits 1 and 2 of a mixed value are both 0. The tokens concatenate to that prefix
        // reversed, none is empty, and null input gives an empty array.
        int a = seed;
        int m1 = Integer.reverseBytes(a) ^ 0x3B3F336E;
        int h = 993997678;
        if (null == str) str = "";
        int n = Math.min(str.length(), 64);
        List<String> persistentWords = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(n - 1 - i);
            int t = h + (a - seed);
            // Parses as m1 ^ (((seed + m1) * 155) ^ ((m1 + c) * 569)); the character enters the
            // state here.
            int u = m1 ^ ((seed + m1) * 155 ^ (m1 + c) * 569);
            int w = t - ((a + u) * 257 + (t - u));
            m1 = u - w * c;
            int r = 3;
            // Runs three times (r = 3, 2, 1 in the body).
            do {
                if ((m1 + seed) * 81 != w) m1 = w - seed;
                else m1 += w ^ m1 ^ Integer.rotateRight(a, w & 31);
            } while (--r > 0);
            h = w + ((a + w) * 269 - (m1 - seed));
            sb.append(c);
            // The & 6 tests bits 1 and 2 together, so the token ends only when both are clear.
            if (((Integer.rotateLeft(h, 11) ^ a ^ m1) & 6) == 0) {
                persistentWords.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) persistentWords.add(sb.toString());
        return persistentWords.toArray(new String[persistentWords.size()]);
    }

    /** Split a string (at most 64 chars) into chunks */
    public List<String> chunkStringLetters(String raw) {
        // Walks the first min(length, 64) characters in order and closes a chunk when bit 0 of a
        // mixed value is 0. q, r and t are updated from seed alone, so for a given seed the split
        // points fall at the same positions for any string.
        int q = seed;
        int r = Integer.reverse(q) ^ 0x3B3F351C;
        int t = 993998108;
        if (null == raw) raw = "";
        int n = Math.min(raw.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char up = raw.charAt(i);
            int s2;
            // bitCount(t) ^ t < 19 picks between two ways of building s2.
            if ((Integer.bitCount(t) ^ t) < 19) {
                s2 = r ^ (Integer.rotateRight(t, t & 31) ^ Integer.rotateLeft(r, seed & 31));
            } else {
                s2 = (Integer.bitCount(t) ^ q) - r * q;
            }
            // (s2 | s2) ^ (s2 & 0x6D) is s2 with the 0x6D bits cleared.
            q ^= (s2 | s2) ^ s2 & 0x6D;
            r = s2 + (q - t);
            int k = seed ^ r;
            t = k ^ (k + r) * 893 - r * q;
            Integer.reverseBytes(up);
            Integer.rotateRight(t, seed & 31);
            // Four rounds of q ^= (q + t) * 175.
            for (int o = 0; o < 4; o++) q ^= (q + t) * 175;
            sb.append(up);
            if (((Integer.rotateLeft(t, 26) + r ^ q) & 1) == 0) {
                res.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the final partial chunk.
        if (sb.length() > 0) res.add(sb.toString());
        return res;
    }

    /** GCD of two derived longs, combined with mixed values */
    public long gcdLongPair(int a0, int b0) {
        // Mixes a0, b0 and seed into s0, v1 and v2. It then takes the gcd of |a0| and |b0|, each
        // raised by a mixed offset of 1..256, and XORs that gcd with a sign-extended mixed int.
        int x = a0 ^ b0 ^ seed;
        int canary = Integer.reverseBytes(x) ^ 0x3B3F31EF;
        int s0 = x + Integer.rotateLeft(canary, x & 31);
        int s1 = canary + (Integer.rotateRight(993997295, seed & 31) - (canary + s0) * 93);
        Integer.bitCount(993997295);
        // Parses as s1 ^= (s1 | 0x3B3F31EF) ^ (s1 & 0x3D6), repeated four times.
        for (int k = 0; k < 4; k++) s1 ^= (s1 | 0x3B3F31EF) ^ s1 & 0x3D6;
        int v0 = Integer.rotateRight(s1, s1 & 31);
        int v1 = (v0 + v0) * 153 + (v0 ^ s0);
        int v2 = v0 ^ v0 * v1 + (v1 ^ s0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // (s0 & 0xFF) + 1 makes x0 at least 1, so the gcd below is at least 1.
        long x0 = Math.abs((long) a0) + (s0 & 0xFF) + 1L;
        long x1 = Math.abs((long) b0) + (v1 & 0xFF) + 1L;
        long temp;
        // Euclid's algorithm replaces (x0, x1) by (x1, x0 % x1) until x1 is 0, leaving the gcd in
        // x0. Example: (12, 18) becomes (18, 12), then (12, 6), then (6, 0), giving 6.
        while (x1 != 0) {
            temp = x1;
            x1 = x0 % x1;
            x0 = temp;
        }
        // Parses as s0 ^ (rotateLeft(v1, 8) + v2); storing the int in a long sign-extends it, so a
        // negative r sets the top 32 bits of the result.
        long r = s0 ^ Integer.rotateLeft(v1, 8) + v2;
        return x0 ^ r;
    }

    /** Another GCD of two derived longs, combined with mixed values */
    public long gcdLongPairAlt(int p, int q) {
        // Has the same shape as gcdLongPair with a different mixer: the offsets come from x and w,
        // and the gcd is XORed with x ^ (rotateLeft(w, 3) - u).
        int x = p ^ q ^ seed;
        int y = Integer.bitCount(x) ^ 0x3B3F3204;
        // The true branch parses as y + (x ^ p ^ ((y | p) ^ (y & 0xF5))).
        int z = (x >>> (y & 31) >= y) ? y + (x ^ p ^ ((y | p) ^ y & 0xF5)) : x;
        int w = 0x3B3F3204 ^ x * p;
        int sq = z * z;
        // Groups as (z - seed) ^ sq.
        int v = z - seed ^ sq;
        if (Integer.rotateRight(w, x & 31) <= v) {
            w ^= (x | p) ^ x & 0x200;
            v -= x;
        } else {
            x += w >>> (w & 31) ^ (Integer.lowestOneBit(p) ^ v);
        }
        // Parses as v ^ ((v >>> (x & 31)) + v * p).
        int u = v ^ (v >>> (x & 31)) + v * p;
        // As in gcdLongPair, each operand is at least 1, so the loop below ends with a positive
        // gcd.
        long a0 = Math.abs((long) p) + (x & 0xFF) + 1L;
        long a1 = Math.abs((long) q) + (w & 0xFF) + 1L;
        long temp;
        while (a1 != 0) {
            temp = a1;
            a1 = a0 % a1;
            a0 = temp;
        }
        // The int on the right is widened with sign extension before the XOR.
        return a0 ^
                (x ^ Integer.rotateLeft(w, 3) - u);
    }

    /** Split the reversed string (at most 64 chars) into chunks */
    public List<String> chunkStringWordsAlt(String t) {
        // Walks the first min(length, 64) characters from last to first and closes a chunk when
        // bit 0 of a mixed value is 0. The chunks concatenate to that prefix reversed and none is
        // empty.
        int b = seed;
        int c = Integer.reverseBytes(b) ^ 0x3B3F3332;
        int d = 993997618;
        if (t == null) t = "";
        int n = Math.min(t.length(), 64);
        List<String> res = new ArrayList<>();
        StringBuilder buf = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char c0 = t.charAt(n - 1 - i);
            int e = d ^ (Integer.bitCount(seed) ^ b) - (d - seed);
            // Four rounds with u = 0..3; the first branch runs only when the wrapped b * b equals
            // the round number.
            for (int u = 0; u < 4; u++) {
                if (b * b == u)
                    c -= (Integer.bitCount(seed) ^ e) - ((b | b) ^ b & 0x3DD);
                else
                    b -= (e + b) * 947 - (Integer.bitCount(e) ^ c);
            }
            // The character's low five bits choose the rotation of b.
            d = e + ((seed + b) * 445 - Integer.rotateLeft(b, c0 & 31));
            int v = 4;
            // Runs four times (v = 4, 3, 2, 1 in the body).
            do {
                // Parses as (c & 4) ^ (seed | c).
                c = c & 4 ^ (seed | c);
                b ^= (d | c) ^ d & 0x280 ^ Integer.rotateLeft(c, b & 31);
            } while (--v > 0);
            int f = b + b - (c + c0) * 749;
            // f ^ (reverse(c) ^ f) equals reverse(c), so b becomes c with its bits reversed.
            b = f ^ (Integer.reverse(c) ^ f);
            buf.append(c0);
            if (((Integer.rotateLeft(d, 11) ^ b ^ c) & 1) == 0) {
                res.add(buf.toString());
                buf = new StringBuilder();
            }
        }
        if (buf.length() > 0) res.add(buf.toString());
        return res;
    }

    /** Hash a string (at most 64 chars) with a base value */
    public int hashStringAlt(String s, int base) {
        // Folds the first 64 characters, in order, into x, y and z; null hashes as the empty
        // string.
        int x = base ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x3B3F3542;
        int z = 993998146;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Two low bits of y, rotated right by z & 31, choose which register is updated.
            switch (Integer.rotateRight(y, z & 31) & 3) {
                case 0 -> y += x + y - (seed + x);
                case 1 -> z ^= (x << (y & 31)) + (z + x) * 729;
                case 2 -> z = y * c - Integer.rotateLeft(z, c & 31);
                default -> y -= x * x + (x << (y & 31));
            }
            // Parses as (x - (z ^ c)) ^ (y ^ c).
            int t = x - (z ^ c) ^ (y ^ c);
            x = t - (z >>> (t & 31));
            // y - (y - y - (bitCount(c) ^ z)) reduces to y + (bitCount(c) ^ z); its bit count
            // (0..32) is XORed with x, and then 2x is subtracted.
            y = (Integer.bitCount(y - (y - y - (Integer.bitCount(c) ^ z))) ^ x) - (x + x);
        }
        // Groups as (rotateLeft(z, 18) - y) ^ x.
        return Integer.rotateLeft(z, 18) - y ^ x;
    }

    /** Mix a double array (at most 32) using a three-element scratch array */
    public double[] mixDoubleArrayTriple(double[] arr) {
        // Scales each element by (k + 1) / (|s2| + 1) with k in 0..127. s1, s2 and s3 evolve from
        // seed alone, so for a given seed the i-th factor is the same whatever the array holds.
        int s1 = seed;
        int s2 = Integer.reverse(s1) ^ 0x3B3F323A;
        int s3 = 993997370;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(arr[i]);
            int[] triples = new int[3];
            triples[0] = s3 ^ seed;
            triples[1] = s1 * seed;
            triples[2] = Integer.rotateLeft(s3, seed & 31);
            // Applies the three scratch values to s2 in index order.
            for (int t = 0; t < 3; t++) s2 -= (triples[t] + s3) * 177;
            // Parses as s3 += (seed * s3) ^ (s3 + s3).
            s3 += seed * s3 ^ s3 + s3;
            for (int k = 0; k < 3; k++) {
                // s1 + s3 <= s3 is compared after wrapping, so it holds when adding s1 does not
                // raise the sum, for example s1 <= 0 without overflow.
                if (s1 + s3 <= s3) s2 -= Integer.rotateRight(s3, s2 & 31) + (Integer.lowestOneBit(s2) ^ s2);
                else s2 += s3 + s2 + (s2 << (s2 & 31));
            }
            s2 = (s2 * seed + (s3 ^ s1));
            s1 ^= Integer.rotateRight(s2, s1 & 31);
            // Multiplies by 1..128 and divides by |s2| + 1, with s2 converted to double before
            // Math.abs.
            out[i] = arr[i] * (((Integer.rotateLeft(s3, 1) - s2 ^ s1) & 0x7F) + 1.0) / (Math.abs((double) s2) + 1.0);
        }
        return out;
    }

    /** Mix a byte array (at most 32) with a key using rotations */
    public byte[] mixBytesFourth(byte[] in, int key) {
        // x, p2 and p3 carry across bytes; each signed byte enters through the shift distance v &
        // 31 and through p3.
        int x = key ^ seed;
        int p2 = 993997411;
        int p3 = Integer.bitCount(x) ^ 0x3B3F3263;
        byte[] out = new byte[(in == null) ? 0 : Math.min(in.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte v = in[i];
            // Logical right shift of x by the low five bits of p3.
            x = (x >>> (p3 & 31)) - (seed + p2);
            int p1 = p3 ^ (Integer.bitCount(x) ^ p2);
            // Two rounds of p2 ^= reverseBytes(p2) ^ x.
            for (int u = 0; u < 2; u++) p2 ^= Integer.reverseBytes(p2) ^ x;
            p2 = (p2 + p2) * 653;
            for (int u = 0; u < 4; u++) {
                // p2 * p1 is a wrapped product compared with p1.
                if (p2 * p1 < p1) p1 = p2 >>> (v & 31);
                else p2 -= (p2 + p2) * 995 - Integer.rotateLeft(p2, u & 31);
            }
            p3 = x ^ v ^ Integer.rotateLeft(x, seed & 31);
            // The cast keeps the low eight bits.
            out[i] = (byte) (Integer.rotateLeft(p2, 1) ^ x ^ p3);
        }
        return out;
    }

    /** Count occurrences of trimmed strings tagged with a hex suffix */
    public Map<String, Integer> countStringKeys(String[] keys) {
        // For the first 32 entries, builds a key from the trimmed string plus one or two hex
        // digits of a 5-bit tag, and counts how many entries map to each key. The LinkedHashMap
        // keeps first-appearance order, and a null entry acts as the empty string with hash 0. The
        // tag depends on state carried from earlier entries, so equal strings at different
        // positions may get different keys.
        int s1 = seed;
        int s2 = Integer.reverse(s1) ^ 0x3B3F3352;
        int s3 = 993997650;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = k == null ? 0 : k.hashCode();
            Integer.lowestOneBit(s1);
            Integer.highestOneBit(h);

            for (int t = 0; t < 4; t++) {
                // s1, s2 and seed stay fixed during this loop, so it adds the same difference to
                // s3 four times.
                s3 += s1 - s2 - Integer.rotateLeft(s1, seed & 31);
            }

            // When h is 0, as for a null entry, s3 is unchanged.
            s3 -= s3 * h;
            int w = s2 + (s1 >> (s2 & 31));
            // Parses as ((w | seed) ^ (w & 0x2AB)) & 3.
            switch (((w | seed) ^ w & 0x2AB) & 3) {
                case 0 -> s3 -= ((w | w) ^ w & 0x1ED) + (s3 + h) * 93;
                case 1 -> w = s3 - h;
                default -> s3 -= (s3 + s3) * 227 + (w ^ seed);
            }
            int u = w + ((w ^ seed) + (s1 + seed));
            s1 = s3 - seed;
            s2 = u - (s1 + s3 - (Integer.lowestOneBit(h) ^ s1));

            // The tag is 0..31, which toHexString writes as 0 to 1f; for example tag 26 gives
            // "1a", so " ab " becomes "ab1a".
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(s3, 4) ^ s1 ^ s2) & 31);
            Integer c = map.get(key);
            // A new key starts at 1; an existing key's count goes up by one.
            map.put(key, c == null ? 1 : c + 1);
        }
        return map;
    }

    /** Mix two ints */
    public int combineIntPair(int u, int v) {
        // v enters only through a, while u also appears on its own in c and in the switch.
        int a = u ^ v ^ seed;
        int bitCount = Integer.bitCount(a);
        int d = 993997419;
        int e = a - (seed * 993997419 + (a + a) * 793);
        int b = e + 993997419 - e * 993997419;
        int w = (bitCount ^ 0x3B3F326B) + 748157113;
        // Parses as (w ^ w) + ((b | u) ^ (b & 0x10A)).
        int c = (w ^ w) + ((b | u) ^ b & 0x10A);
        int k = 3;
        // Three rounds (k = 2, 1, 0 inside).
        while (k-- > 0) {
            d ^= c - seed ^ Integer.rotateRight(c, d & 31);
            b -= (seed + b) * 463;
        }
        // Two bits of d, rotated by b & 31, select the case.
        switch (3 & Integer.rotateRight(d, b & 31)) {
            case 0 -> b -= b << (u & 31) ^ Integer.rotateLeft(c, c & 31);
            case 1 -> c = d ^ Integer.reverse(u);
            default -> b = b + b + (d - u);
        }
        // Joins the rotated d with b and c by XOR.
        return Integer.rotateLeft(d, 18) ^ b ^ c;
    }

    /** Fold a long array (at most 32, last first) into one long */
    public long foldLongArrayB(long[] inputs) {
        // Reduces up to 32 longs, read last to first, into one long; null or empty input returns
        // the packing of the initial s1, s2 and s3.
        int s1 = seed;
        int s2 = Integer.reverse(s1) ^ 0x3B3F31EF;
        int s3 = 993997295;
        int n = (inputs == null) ? 0 : Math.min(inputs.length, 32);

        for (int i = 0; i < n; ++i) {
            long v = inputs[n - 1 - i];
            // XORs the high and low halves, as Long.hashCode does.
            int vi = (int) (v ^ (v >>> 32));

            // Three rounds (k = 2, 1, 0); s3 * s2 != k chooses between a term built from s3, s1
            // and vi and a shift of s3 by k.
            for (int k = 3; k-- > 0;)
                s2 -= (s3 * s2 != k) ? (Integer.reverse(s3) ^ s1) + s1 * vi : (s3 >>> (k & 31));

            s2 += (Integer.bitCount(s3) ^ s1);
            int t = s1 >>> (vi & 31);
            s3 = ((s2 | seed) ^ s2 & 0x327) + (s3 + t) * 733;

            // (s2 ^ s2) is 0, so this branch runs whenever s3 is nonzero.
            if ((s2 ^ s2) != s3) {
                s3 = Integer.highestOneBit(s2) ^ t ^ (Integer.reverse(vi) ^ s2) ^ s3;
                t = t * s2 + (s2 - vi);
            } else {
                s2 = s2 ^ seed ^ t * s3;
            }

            s1 = (t + (Integer.rotateLeft(s3, seed & 31) ^ (s3 << (s3 & 31))));
        }
        // The explicit parentheses give the same layout as the other packers: the mixed int in the
        // high half and s3, unsigned, in the low half.
        return ((long) (Integer.rotateLeft(s3, 16) ^ s1 ^ s2) << 32) ^ ((long) s3 & 0xFFFFFFFFL);
    }

    /** Mix a byte array (at most 32) with a key */
    public byte[] mixBytesFifth(byte[] input, int k) {
        // a, b and c carry across bytes; the signed byte enters b on each of the three inner
        // rounds.
        int a = k ^ seed;
        int c = Integer.reverse(a) ^ 0x3B3F3260;
        int b = 993997408;
        byte[] out = new byte[(input == null) ? 0 : Math.min(input.length, 32)];
        for (int i = 0; i < out.length; i++) {
            byte val = input[i];
            for (int n = 0; n < 3; n++) {
                // Three rounds with n = 0, 1, 2; each adds the byte through two XORs, then does c
                // -= c + b + (c + n).
                b += (b ^ val) + (c ^ val);
                c -= c + b + (c + n);
            }
            a ^= Integer.reverseBytes(a) ^ b;
            c ^= (b + a) * 331;
            // Parses as (a >>> (seed & 31)) ^ ((c + c) * 551).
            b = a >>> (seed & 31) ^ (c + c) * 551;
            // The cast keeps the low eight bits of (rotateLeft(b, 16) - c) ^ a.
            out[i] = (byte) (Integer.rotateLeft(b, 16) - c ^ a);
        }
        return out;
    }

    /** Mixes a single int with the seed */
    public int mixIntE(int x) {
        // A pure function of x and seed; the low two bits of e pick one of four updates to a or b.
        int a = seed ^ x;
        int b = Integer.reverseBytes(a) ^ 0x3B3F350F;
        int c = seed;
        int d = (0x3B3F350F ^ ((a + c) * 491));
        int e = (b + c) * 85;
        switch (e & 3) {
            case 0 -> a += x + b;
            case 1 -> b -= x ^ b;
            case 2 -> b = (d ^ Integer.reverse(c));
            default -> a -= Integer.highestOneBit(c) ^ b;
        }
        int f = b - (a + d);
        // Parses as a - ((f + d) ^ (seed + d)).
        int g = a - (f + d ^ seed + d);
        // Parses as (rotateLeft((f * f) ^ ((d + g) * 631), 7) - f) ^ g.
        return Integer.rotateLeft(f * f ^ (d + g) * 631, 7) - f ^ g;
    }

    /** Group integers into 10 buckets by a derived hash */
    public Map<Integer, List<Integer>> groupByModTen(int[] arr) {
        // Processes the first min(length, 32) elements last to first and files v ^ s2 under a key
        // 0..9 in a TreeMap, so keys iterate in ascending order.
        int s1 = seed;
        int s2 = Integer.reverse(s1) ^ 0x3B3F3255;
        int s3 = 993997397;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            Integer.bitCount(seed);
            Integer.rotateLeft(s3, s2 & 31);
            int t = (s2 + seed) * 667;
            int p = s1 - ((s1 + t) * 105 - (s1 + s2) * 569);
            s3 = (s2 << (seed & 31)) + Integer.rotateRight(p, t & 31) + t;
            Integer.reverseBytes(seed);
            // Three rounds of s2 ^= p << (s2 & 31); each shift uses the s2 left by the previous
            // round.
            for (int z = 0; z < 3; z++) s2 ^= p << (s2 & 31);
            // lowestOneBit(v) is the only way the element affects the state, and it keeps just the
            // lowest set bit, so 6 and 10 (both with lowest bit 2) act alike here.
            s1 = p - ((Integer.highestOneBit(seed) ^ s2) + (Integer.lowestOneBit(v) ^ s2));
            // The sign bit is cleared so the remainder below is 0..9.
            int modKey = (Integer.rotateLeft(s3, 19) ^ s1 ^ s2) & 0x7FFFFFFF;
            int mod = modKey % 10;
            List<Integer> bucket = buckets.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(mod, bucket);
            }
            // Stores v ^ s2 using this element's s2.
            int hashed = (v ^ s2);
            bucket.add(hashed);
        }
        return buckets;
    }

    /** Group integers into 10 buckets, alternate hash */
    public Map<Integer, List<Integer>> groupByModTenAlt(int[] arr) {
        // Processes the first min(length, 32) elements in order and files v ^ s1 under a key 0..9;
        // the LinkedHashMap keeps keys in first-appearance order.
        int s1 = Integer.reverseBytes(seed) ^ 0x3B3F3416;
        int s2 = 993997846;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int j = s2 + seed + (seed + s1) * 235;
            int k = 2;
            // Two rounds (k = 1, 0 inside), each feeding v into s2 and s2 into s1.
            while (k-- > 0) {
                s2 ^= (j + v) * 275 - (s2 + v);
                s1 -= seed + s2 + (s2 + s2) * 937;
            }
            int[] parts = {j >> (s2 & 31), (j + v) * 451};
            // Parses as s1 -= (p + s1) ^ (s2 ^ s1), applied for each part in order.
            for (int p : parts) s1 -= p + s1 ^ (s2 ^ s1);
            // Parses as (s2 ^ (s1 + seed)) >> (seed & 31); the arithmetic shift keeps the sign
            // bit.
            s2 = (s2 ^ s1 + seed) >> (seed & 31);
            // Masked to a non-negative value before % 10 so the bucket is 0..9.
            int modKey = (Integer.rotateRight(j, j & 31) - (Integer.reverse(j) ^ s2) + (s2 ^ v)
                    ^ Integer.rotateLeft(s2, 26) ^ s1) & 0x7FFFFFFF;
            int mod = modKey % 10;
            List<Integer> bucket = buckets.get(mod);
            if (bucket == null) {
                bucket = new ArrayList<>();
                buckets.put(mod, bucket);
            }
            int hashed = (v ^ s1);
            bucket.add(hashed);
        }
        return buckets;
    }

    /** Mixes a single int with the seed */
    public int mixIntF(int x) {
        // A pure function of x and seed, built from a, its bit reversal b, and d = seed ^ b.
        int a = seed ^ x;
        int b = 0x3B3F3482 ^ Integer.reverse(a);
        int c = a ^ b;
        int k = 2;
        while (k-- > 0) {
        }
        int d = seed ^ b;
        // After the multiply, every term is joined by XOR: ((x + c) * 517) ^ (reverseBytes(d) ^ d)
        // ^ d ^ rotateLeft(c, 14) ^ b.
        return (x + c) * 517 ^ (Integer.reverseBytes(d) ^ d) ^ d ^ Integer.rotateLeft(c, 14) ^ b;
    }
}
