package app.hash107;

import app.hash120.HashMixer6;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines driven by a fixed seed.
 * Array inputs are limited to their first 32 elements, string inputs to their first 64 characters.
 */
public final class HashMixer5 {
    /**
     * Every public method reads this value when it is called and none of them assigns it, so
     * reassigning it changes all later outputs; the methods keep no other state between calls.
     */
    public int seed;
    /**
     * Set once by the constructor; mixBytes, mixBytesKeyed and mixBytesAlt each declare a
     * parameter with the same name, so inside those methods the name refers to the argument, not
     * to this field.
     */
    public final long salt;

    /**
     * Both fields get fixed values, so two new instances give equal results for equal inputs until
     * seed is changed; scrambleInt also depends on what HashMixer6 returns.
     */
    public HashMixer5() {
        this.seed = 295967;
        this.salt = 677829037L;
    }

    /** Mixes each value, then insertion-sorts the result (descending if requested). */
    public int[] mixSorted(int[] arr, boolean descending) {
        // s, a and b carry over from one element to the next, so each output depends on every
        // earlier input in order, not only on its own value.
        int s = seed, a = 677829399, b = Integer.bitCount(s) ^ 0x2866DB17;
        // A null array gives n = 0 and an empty result, with no exception.
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int rot = Integer.rotateRight(b, a & 31);
            int sq = a * a;
            // The input enters only through rot - v; highestOneBit(sq) ^ sq clears the top set bit
            // of sq, for example 12 (1100) becomes 4 (0100).
            b = rot + ((Integer.highestOneBit(sq) ^ sq) + (rot - v));
            int t = sq + Integer.rotateRight(s, s & 31);
            int d = b - b;
            int u = s + d;
            a = t ^ t * t - d;
            s = u + (Integer.reverse(u) ^ b);
            // Two rounds; the test compares the bit-reversed a xored with b against b as signed
            // ints, so a sign flip can change which branch is taken.
            for (int k = 0; k < 2; k++) {
                if ((Integer.reverse(a) ^ b) < b) {
                    a += a * b;
                } else {
                    b ^= Integer.reverseBytes(a);
                }
            }
            out[i] = Integer.rotateLeft(a, 1) ^ s ^ b;
        }
        // Stable insertion sort in place: the comparison is strict, so equal values keep their
        // order, and {5, 2, 9} becomes {2, 5, 9}, or {9, 5, 2} when descending. After sorting,
        // positions no longer match input positions.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? (out[j] < key) : (out[j] > key))) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /** Produces up to 64 longs derived from the seed and the requested size. */
    public List<Long> mixLongs(int size) {
        // size is xored into the starting state, so results for different sizes start from
        // different states and need not share a prefix.
        int v = seed ^ size, a = 677829576, b = Integer.bitCount(v) ^ 0x2866DBC8;
        List<Long> out = new ArrayList<Long>();
        // The count is clamped to 0..64: a negative size gives an empty list and 100 gives 64
        // values.
        for (int i = 0, n = Math.min(64, Math.max(0, size)); i < n; i++) {
            for (int k = 0; k < 4; k++) {
                a -= b >>> (b & 31) ^ a - i;
                b += Integer.rotateRight(v, a & 31) - (b + b);
            }
            int w = v ^ Integer.rotateLeft(b, b & 31);
            a ^= Integer.rotateLeft(a, i & 31);
            v = w ^ b - seed + Integer.rotateRight(w, a & 31);
            b = b + (v - seed) + ((Integer.highestOneBit(i) ^ a) - seed * a);
            // The mask keeps a as an unsigned 32-bit value, so a = -1 gives 0xFFFFFFFFL rather
            // than a sign-extended -1L.
            long lower = (a & 0xFFFFFFFFL);
            // The high half has zero low bits and the low half has zero high bits, so the xor on
            // the next line just places the two halves side by side.
            long upper = (long) (Integer.rotateLeft(a, 28) - b ^ v) << 32;
            out.add((upper ^ lower));
        }
        return out;
    }

    /** Counts trimmed strings suffixed with a mixed hex digit. */
    public Map<String, Integer> countHashedStrings(String[] keys) {
        int s = seed, a = 677829720, b = Integer.reverse(s) ^ 0x2866DC58;
        // A null array gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            // A null element hashes as 0 and is keyed as the empty string plus a suffix.
            String k = keys[i]; int h = (k == null) ? 0 : k.hashCode();
            int rounds = 2;
            // The body runs twice, seeing rounds as 1 and then 0.
            while (rounds-- > 0) {
                s -= b * a;
                a = (a + rounds) * 125 ^ Integer.rotateRight(b, rounds & 31);
            }
            // The only step where the string's hash enters the state; s and a take it in on the
            // following lines.
            b ^= (b + h) * 629;
            s -= (b << (h & 31)) - ((a | s) ^ a & 0x319);
            a -= b - b;
            for (int k2 = 0; k2 < 4; k2++) {
                a -= s - a;
            }
            // The suffix is 0..31, so toHexString gives one or two digits (26 gives "1a"). Keys
            // can coincide across inputs: "a" with suffix "1f" and "a1" with suffix "f" both give
            // "a1f".
            String key0 = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(a, 28) + b ^ s) & 31);
            // The LinkedHashMap keeps keys in first-seen order; a repeated key increments its
            // count instead of adding an entry.
            Integer prev = counts.get(key0);
            counts.put(key0, prev == null ? 1 : (prev + 1));
        }
        return counts;
    }

    /** Mixes two ints into a deterministic int value. */
    public int mixPair(int x, int y) {
        // a is the same for (x, y) and (y, x), but the next line shifts by x & 31, so swapping the
        // arguments can change the result.
        int a = (x ^ y ^ seed), b = Integer.bitCount(a) ^ 0x2866DA53;
        int c = (b >>> (x & 31)) - (Integer.reverse(677829203) ^ b) ^ 0x2866DA53;
        int d = c - seed + (a + c) * 281, e = (c << (b & 31)) - (Integer.bitCount(seed) ^ d);
        // Shift binds tighter than &, so s is the low two bits of the shifted e; any shift of 2 or
        // more makes s zero and selects the first branch.
        int f = (c - (c ^ e)), s = e << (d & 31) & 3;
        if (s == 0) {
            // & binds tighter than ^, so this reads (seed | d) ^ (d & 0x2d5); the same precedence
            // applies to every "x ^ y & mask" term in this class.
            d -= (seed | d) ^ d & 0x2d5;
        } else if (s == 1) {
            f = (f + (d - e));
        } else if (s == 2) {
            e = (e + (Integer.rotateLeft(e, seed & 31) ^ (d * d)));
        } else {
            f = (f - (f + e));
        }
        return (Integer.rotateLeft(f, 17) - e) ^ d;
    }

    /** Scrambles an int after first passing it through {@link HashMixer6}. */
    public int scrambleInt(int v) {
        // A new HashMixer6 is created on each call; everything after this depends on the r it
        // returns.
        HashMixer6 hm = new HashMixer6();
        int r = hm.mixIntAlt(v), a = (seed ^ r), b = Integer.bitCount(a) ^ 0x2866DC6B;
        // The constant is fixed, so c depends only on b & 31.
        int c = 677829739 - Integer.rotateRight(677829739, b & 31);
        // The low two bits of c ^ b choose one of four updates.
        int sel = ((c ^ b) & 3);
        if (sel == 0) {
            // + binds tighter than & and & tighter than ^, so this is (a & 0x220) ^ (a | b) ^ (a +
            // a).
            a = a & 0x220 ^ (a | b) ^ a + a;
        } else if (sel == 1) {
            a += Integer.rotateLeft(a, r & 31) + (c + a) * 367;
        } else if (sel == 2) {
            a += (Integer.reverse(r) ^ b) + r * c;
        } else {
            c ^= seed * c - (a + b) * 681;
        }
        int d = c + seed * a;
        return d >> (a & 31) ^ (b ^ d) ^ a ^ Integer.rotateLeft(d, 31) - b;
    }

    /** Folds an array of longs (last to first) into a single 64-bit value. */
    public long foldLongs(long[] arr) {
        int s = seed, a = 677829332, b = Integer.reverse(s) ^ 0x2866DAD4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            // Elements are read from index n - 1 down to 0, so {x, y, z} is processed as z, y, x;
            // with more than 32 elements, indices 31 down to 0 are used.
            long v = arr[n - 1 - i];
            // An element affects the result only through these five bits, so 1L, 33L and 1L << 32
            // all fold to x = 1 and have the same effect.
            int x = (int) (v ^ (v >>> 32)) & 31;
            b = (b ^ (b * b ^ Integer.rotateLeft(b, x))) + (s + s) * 659;
            a = b >>> x ^ b + s;
            int rounds = 2;
            // The body sees rounds as 1 and then 0, so the s * rounds term is zero in the second
            // pass.
            while (rounds-- > 0) {
                b -= ((a | b) ^ a & 0x14e) - (b + b) * 553;
                s -= b + a ^ s * rounds;
            }
        }
        // The high word comes from a, s and b; the low word is a, masked to avoid sign extension.
        // An empty or null array folds the starting state.
        return ((long) (Integer.rotateLeft(a, 30) ^ s ^ b) << 32) ^ (a & 0xFFFFFFFFL);
    }

    /** Mixes each int of the array into a new array. */
    public int[] mixInts(int[] arr) {
        int s = seed, a = 677829803, b = Integer.bitCount(s) ^ 0x2866DCAB;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // The low five bits of the input become the shift amount for a and, later, the
            // rotation for b.
            int z = v & 31;
            int t = s - ((a >> z) + v * a);
            // t and seed do not change inside this loop, so both passes give a the same value and
            // b is reduced twice by the same amount.
            for (int k = 0; k < 2; k++) {
                a = seed * t ^ (t + t) * 35;
                b -= a >>> (a & 31);
            }
            a = a - (a - a) ^ Integer.rotateRight(b, t & 31) + Integer.rotateLeft(b, z);
            s = (t + t) * 961 - (a >> z);
            // Only the output array sees this value; s and a carry the state to the next element.
            out[i] = Integer.rotateLeft(a, 22) - b ^ s;
        }
        return out;
    }

    /** Computes the gcd of two seed-adjusted magnitudes and mixes it into a long. */
    public long gcdFold(int a, int b) {
        int x = a ^ b ^ seed, y = Integer.bitCount(x) ^ 0x2866DC76;
        int z = y + Integer.rotateLeft(677829750, y & 31);
        int w = 677829636 - 677829750 * z;
        // x is multiplied by w on each of the four rounds, with wrapping int arithmetic.
        for (int k = 0; k < 4; k++) {
            z ^= (Integer.bitCount(x) ^ x) + (x + x) * 71;
            x *= w;
        }
        int u = z ^ ((z | w) ^ z & 0x105 ^ ((seed | x) ^ x & 0x104));
        // Both operands are built in long and are at least 1, so Math.abs of Integer.MIN_VALUE
        // gives 2147483648 without overflow and the gcd loop ends with a value of at least 1.
        long a1 = 1 + (x & 0xFF) + Math.abs((long) (a)), b1 = 1 + (w & 0xFF) + Math.abs((long) (b));
        // Euclid's algorithm: for 12 and 18 the pairs go (18, 12), (12, 6), (6, 0), leaving a1 =
        // 6.
        while (b1 != 0) { long t = a1 % b1; a1 = b1; b1 = t; }
        // The int mix is sign-extended to long before the xor, so a negative mix sets all upper 32
        // bits of the result.
        return a1 ^ (x ^ Integer.rotateLeft(w, 24) - u);
    }

    /** Maps the characters (last to first) into the printable range 32..95. */
    public String mixString(String s) {
        int t = seed, a = Integer.bitCount(t) ^ 0x2866DC01;
        // A null string is treated as empty; at most the first 64 characters are used, and the
        // output has exactly n characters.
        String ss = (s == null) ? "" : s; int n = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are taken from the end, so for "abc" the first output character comes
            // from 'c'.
            char c = ss.charAt(n - 1 - i);
            int f = seed;
            t -= f;
            int u = a ^ f + t - 677829633 * t;
            a = u + (c + 677829633 - (t ^ u));
            for (int r = 2; r > 0; r--) {
                // Two passes; whenever t minus the constant equals the pass number, t is reset
                // from a rotation of the constant instead of being mixed.
                if (t - 677829633 != r) {
                    t ^= a * t - (Integer.lowestOneBit(a) ^ t);
                } else {
                    t = Integer.rotateRight(677829633, a & 31);
                }
            }
            // & 63 gives 0..63 and + 32 shifts this to 32..95, so 0 maps to a space and 63 to '_'.
            sb.append((char) (((Integer.rotateLeft(677829633, 20) + a ^ t) & 63) + 32));
        }
        return sb.toString();
    }

    /** Splits a string into chunks where a rolling mixed value has bit 1 clear. */
    public List<String> splitMixedWords(String s) {
        int t = seed, a = 677829859, b = Integer.reverseBytes(t) ^ 0x2866DCE3;
        String ss = (s == null) ? "" : s; int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            // Four passes with r from 4 down to 1; the signed test (t ^ r) < t picks between the
            // two updates of a.
            for (int r = 4; r > 0; r--) {
                if ((t ^ r) < t) {
                    a ^= (b | t) ^ b & 0x226;
                } else {
                    a -= (seed + b) * 573 - (t + a) * 651;
                }
            }
            // The character's low five bits set the rotations of a, which is how the character
            // enters the state.
            int z = c & 31;
            a -= Integer.rotateLeft(a, z);
            t = Integer.rotateLeft(a, z) - t * b;
            b -= Integer.lowestOneBit(b) ^ t;
            // Only mod values 0 and 1 have their own branch; 2 and 3 both take the last branch.
            int w = t & 31, mod = Integer.rotateRight(t, w) & 3;
            if (mod == 0) b -= (b << w) - (b - t);
            else if (mod == 1) a -= seed ^ a;
            else a ^= b + t ^ (b ^ a);
            // The character is appended before the cut test, so each piece ends with the character
            // whose signature triggered the cut, and no piece is empty.
            cur.append(c);
            int sig = Integer.rotateLeft(a, 13) ^ t ^ b;
            // A cut happens when bit 1 (value 2) of the signature is clear; joining all pieces
            // gives back the first n characters.
            if ((sig & 2) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Any text left after the last cut becomes the final piece; empty or null input gives an
        // empty list.
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Splits a string into chunks where a rolling mixed value has bit 2 clear. */
    public String[] splitHashedString(String s) {
        int t = seed, a = 677829276, b = (Integer.reverseBytes(t) ^ 0x2866DA9C);
        String ss = (s == null) ? "" : s; int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            // The char is promoted to int, so b - a is compared with its code point, for example
            // 97 for 'a'.
            if (b - a <= c) { a ^= (t | c) ^ t & 0x153; t ^= a << (c & 31); } else { a -= Integer.rotateLeft(t, seed & 31); }
            t ^= t - c ^ t - b;
            int d = b - ((a | c) ^ a & 0x3d1 ^ Integer.rotateRight(t, a & 31));
            int mod = (((a + a) * 201) & 3);
            if (mod == 0) a -= seed ^ t;
            else if (mod == 1) a += Integer.reverseBytes(d) ^ d;
            else t -= d >> (t & 31);
            b = d + ((d + t) * 109 + (Integer.highestOneBit(t) ^ a));
            cur.append(c);
            // The cut test here uses bit 2 (value 4) of the signature; apart from the bit tested,
            // pieces are built the same way as in splitMixedWords.
            if (((Integer.rotateLeft(a, 6) ^ t ^ b) & 4) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Passing a zero-length array makes toArray return a new array of exactly the list's size.
        return out.toArray(new String[0]);
    }

    /** Groups mixed values (last to first) into 9 sorted buckets. */
    public Map<Integer, List<Integer>> bucketByHashMod9(int[] arr) {
        int t = seed, a = 677829735, b = Integer.bitCount(t) ^ 0x2866DC67;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i], z = t & 31;
            // M is a snapshot taken before the loop below, so the loop's changes to a do not alter
            // the shift amounts it reads.
            int[] M = new int[]{a >>> z, a << (b & 31), t * b, Integer.bitCount(b) ^ a};
            for (int j = 0; j < 4; j++) a -= Integer.rotateRight(a, M[j] & 31) - Integer.rotateRight(b, z);
            t += (a >> (seed & 31)) + (b + v);
            int d = a ^ (Integer.highestOneBit(t) ^ a);
            b += (t + t) * 207 ^ seed * t;
            int rounds = 4;
            // The body sees rounds as 3, 2, 1 and 0, so highestOneBit(rounds) is 2, 2, 1 and 0 in
            // turn.
            while (rounds-- > 0) {
                d ^= d - t - ((d | d) ^ d & 0x396);
                t = Integer.highestOneBit(rounds) ^ d;
            }
            int f = seed;
            a = d + (Integer.highestOneBit(f) ^ d ^ b + f);
            // Masking off the sign bit keeps the index in 0..8: for -1 the masked value is
            // 2147483647, whose remainder mod 9 is 1, whereas -1 % 9 would be -1.
            int len = (((Integer.rotateLeft(a, 31) + b ^ t) & Integer.MAX_VALUE) % 9);
            List<Integer> bucket = m.get(len);
            // The TreeMap lists bucket numbers in ascending order and holds only buckets that got
            // a value; each list keeps processing order (last to first) and is not sorted.
            if (bucket == null) { bucket = new ArrayList<Integer>(); m.put(len, bucket); }
            // The stored value is the input xored with this round's b, not the input itself.
            bucket.add((v ^ b));
        }
        return m;
    }

    /** Splits the reversed string into chunks where a rolling mixed value is divisible by 4. */
    public List<String> chunkString(String s) {
        int t = seed, a = 677829317, b = Integer.reverse(t) ^ 0x2866DAC5;
        String ss = (s == null) ? "" : s; int n = Math.min(ss.length(), 64);
        List<String> out = new ArrayList<String>(); StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Characters are read from the end, so the pieces hold reversed text: "abc" is split
            // as "cba".
            char c = ss.charAt(n - 1 - i);
            // t ^ t is zero, so d is b minus t squared, with wrapping.
            int d = b - ((t ^ t) + t * t);
            if ((Integer.bitCount(c) ^ a) <= c) a += d ^ a;
            int e = (a | t) ^ a & 0x1be;
            // Expanding gives a = e - t - a.
            a -= a + a - (e - t);
            b = t * c - (e + t);
            cur.append(c);
            // A cut happens when the low two bits of the signature are zero.
            if (((Integer.rotateLeft(a, 23) + b ^ t) & 3) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /** Computes the gcd of two seed-adjusted magnitudes and mixes it into a long. */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed, z = 677829477, y = Integer.reverseBytes(x) ^ 0x2866DB65;
        // Three rounds in which x and z take in each other and the inputs a and seed.
        for (int i = 0; i < 3; i++) { x += (z ^ a) + (seed + z) * 749; z -= ((y | y) ^ y & 0x3cc) - ((z | x) ^ z & 0x2e7); }
        // (z | z) is z, and z ^ (z & 0xf6) clears those mask bits, so the first term is z & ~0xf6.
        int k = ((z | z) ^ z & 0xf6) - (z >>> (x & 31));
        int w;
        // k * k wraps, so the first branch runs for |k| <= 5 and also when the square overflows:
        // 46341 * 46341 wraps to -2147479015.
        if (k * k <= 29) { w = Integer.rotateRight(z, k & 31) ^ k; y ^= Integer.rotateRight(z, z & 31); }
        else { w = (y | a) ^ y & 0x81; }
        int u = w + (y >>> (y & 31) ^ (w ^ y));
        int q = z + (u >>> (seed & 31) ^ z >> (a & 31));
        // Same gcd setup as gcdFold: long operands of at least 1, with the low bytes of u and q
        // added.
        long a1 = 1 + (u & 0xFF) + Math.abs((long) (a)), b1 = 1 + (q & 0xFF) + Math.abs((long) (b));
        while (b1 != 0) { long t = a1 % b1; a1 = b1; b1 = t; }
        // The int mix is sign-extended before the xor with the gcd.
        return a1 ^ (u ^ Integer.rotateLeft(q, 17) - y);
    }

    /** Mixes each int of the array into a new array. */
    public int[] mixIntArray(int[] arr) {
        int s = seed, a = 677829556, b = Integer.bitCount(s) ^ 0x2866DBB4;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b ^= Integer.lowestOneBit(seed) ^ s;
            // - binds tighter than ^, so d is s ^ (a - b).
            int d = s ^ a - b;
            for (int k = 0; k < 3; k++) a ^= b >>> (b & 31);
            // The input enters here, with d taken from the state before this element.
            s = d + (v + a + (seed + d) * 255);
            for (int k = 0; k < 2; k++) {
                b -= Integer.rotateLeft(b, seed & 31) ^ ((b | s) ^ b & 0x13f);
                s ^= (b ^ s) + Integer.rotateRight(a, s & 31);
            }
            out[i] = Integer.rotateLeft(a, 13) + b ^ s;
        }
        return out;
    }


    /** Computes the gcd of two seed-adjusted magnitudes and mixes it into a long. */
    public long gcdLong(int x, int y) {
        int a = 677829264, b = Integer.reverse(x ^ y ^ seed) ^ 0x2866DA90;
        int k = 2;
        int d;
        // The body runs twice; d = a - a is zero each time, so e is zero and a is just rotated by
        // seed & 31 twice.
        do {
            d = a - a;
            int e = Integer.lowestOneBit(d) ^ d;
            a = Integer.rotateLeft(a, seed & 31) + e;
        } while (--k > 0);
        // With d zero, f is b + a, and g and h below are both zero, so the first gcd operand
        // becomes 1 + |x| and a depends only on seed.
        int f = b + Integer.rotateLeft(a, d & 31);
        int g = d * a ^ d;
        int h = g + Integer.rotateLeft(g, seed & 31);
        long a1 = 1 + (h & 0xFF) + Math.abs((long) (x)), b1 = 1 + (a & 0xFF) + Math.abs((long) (y));
        while (b1 != 0) { long t = a1 % b1; a1 = b1; b1 = t; }
        return a1 ^ (h ^ Integer.rotateLeft(a, 31) - f);
    }

    /** Returns the last index whose rolling mixed value equals the target, or -1. */
    public int indexOfMixed(int[] arr, int target) {
        int x = seed ^ target, mx = 677829102, y = Integer.reverse(x) ^ 0x2866D9EE;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        // There is no early exit, so the last match wins: matches at 3 and 7 return 7. What is
        // compared is the rolling value, not arr[i].
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = mx - ((Integer.highestOneBit(y) ^ mx) + (y ^ x));
            int e;
            // d is shifted right without sign by v & 31 and then compared with y as a signed int.
            if (d >>> (v & 31) >= y) { e = x + ((v ^ x) + (x ^ seed)); y -= (Integer.lowestOneBit(seed) ^ e) - ((y | d) ^ y & 0x2ed); }
            else e = x + (x << (x & 31));
            if (((y | d) ^ y & 0x1f5) > y) { e += (e + e) * 377; }
            else { d = y - 1 + y * e; }
            mx = d + (d - seed);
            x = e ^ Integer.rotateLeft(e, e & 31);
            // x and mx are updated before this test, so the current element affects the value it
            // is tested with.
            if ((Integer.rotateLeft(mx, 21) ^ x ^ y) == target) idx = i;
        }
        return idx;
    }

    /** Mixes each int of the array into a new array. */
    public int[] transformInts(int[] arr) {
        int s = seed, a = 677829756, b = Integer.reverseBytes(s) ^ 0x2866DC7C;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] M = new int[4];
            int v = arr[i];
            // (s | s) ^ (s & 0x2c1) is s & ~0x2c1, so a is xored with s with those bits cleared.
            a ^= (s | s) ^ s & 0x2c1;
            // s ^ (s ^ a) is a, so s now equals the new a.
            s ^= s ^ a;
            b ^= a >>> (seed & 31) ^ s * b;
            M[0] = b ^ a;
            M[1] = Integer.rotateLeft(a, s & 31);
            M[2] = (s | s) ^ s & 0x90;
            M[3] = a >>> (v & 31);
            // Each of the four terms is xored with the current b and subtracted, so earlier terms
            // change later ones.
            for (int j = 0; j < 4; j++) b -= M[j] ^ b;
            int f = seed;
            // b + f can wrap, so a large positive b may compare as negative and take the first
            // branch.
            if (b + f < v) {
                int d = a - (s ^ b);
                a = d - (Integer.reverseBytes(f) ^ b ^ ((seed | d) ^ d & 0x2ab));
            } else {
                s ^= (v | b) ^ b & 0x250;
            }
            out[i] = Integer.rotateLeft(a, 1) ^ s ^ b;
        }
        return out;
    }

    /** Copies the map, keying each entry by prefix + key + a mixed hex suffix. */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int s = seed, a = 677829992, b = Integer.reverseBytes(s) ^ 0x2866DD68;
        Map<String, String> out = new LinkedHashMap<String, String>();
        // A null map gives a new empty map, not null.
        if (in == null) return out;
        // A null prefix is treated as empty.
        String pfx = (prefix == null) ? "" : prefix;
        // The state carries over between entries, so each suffix depends on the entry's position
        // in the input map's iteration order.
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key or value into the text "null".
            String k0 = String.valueOf(e.getKey());
            // a and b do not change in this loop, so s grows by three times the same rotation.
            for (int i = 0; i < 3; i++) s += Integer.rotateLeft(a, b & 31);
            b ^= seed ^ b ^ (b + s) * 599;
            int d = a + (s + b);
            int f = d ^ (s ^ d);
            int g = Integer.highestOneBit(s) ^ f;
            int h = seed;
            int u = f ^ g - (s ^ h);
            a = u - (Integer.rotateRight(u, h & 31) ^ ((seed | s) ^ s & 0xde));
            // The suffix is the full 32-bit value in hex, 1 to 8 digits with no leading zeros, so
            // different keys can produce the same text, such as "ab" + "1" and "a" + "b1".
            String mapped = pfx + k0 + Integer.toHexString(Integer.rotateLeft(a, 27) + b ^ s);
            // put replaces an earlier entry with the same mapped key, so the result can have fewer
            // entries than the input.
            out.put(mapped, String.valueOf(e.getValue()));
        }
        return out;
    }

    /** Builds a 14-bucket histogram from the characters of the text. */
    public int[] countsFromText(String txt) {
        int s = seed, a = 677829437, b = Integer.reverse(s) ^ 0x2866DB3D;
        String ss = (txt == null) ? "" : txt; int n = Math.min(ss.length(), 64);
        int[] cnt = new int[14];
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            b -= (a + s) * 41 - ((b | a) ^ b & 0x2a8);
            for (int k = 0; k < 2; k++) {
                int f = seed;
                // Each pass sets s to d ^ (seed + d), where d = (s + seed) * 349; the character
                // plays no part in these two passes.
                int d = (s + f) * 349;
                s = d ^ f + d;
            }
            s -= (b + c) * 711 - (b + b);
            a = (Integer.bitCount(c) ^ a) - (a >>> (s & 31));
            // The low two bits of a, rotated by b, choose one of four updates.
            int mod = Integer.rotateLeft(a, b & 31) & 3;
            if (mod == 0) a = (s - c + (c + s) * 845) ^ a;
            else if (mod == 1) b ^= s + a + (s + b);
            else if (mod == 2) s = (s + seed) * 969;
            else a = Integer.lowestOneBit(s) ^ a;
            // The sign bit is cleared before % 14, so the index is always 0..13.
            int idx = ((Integer.rotateLeft(a, 7) ^ s ^ b) & Integer.MAX_VALUE) % 14;
            // Each character adds 1 to 4 (the low two bits of b plus one), so the sum of all
            // buckets lies between n and 4n.
            cnt[idx] += (b & 3) + 1;
        }
        return cnt;
    }

    /** Folds the string length into an int mixed with the given seed. */
    public int hashStringWithSeed(String s, int seedLocal) {
        // The caller's seed is xored with the instance seed, so swapping the two values gives the
        // same starting state.
        int v = seedLocal ^ seed, a = 677829691, b = Integer.reverseBytes(v) ^ 0x2866DC3B;
        String ss = (s == null) ? "" : s; int n = Math.min(ss.length(), 64);
        for (int i = 0; i < n; i++) {
            // The character read here goes nowhere and nothing else in the loop uses the text, so
            // the result depends only on n: "abc" and "xyz" hash alike, as do all strings of 64 or
            // more characters.
            ss.charAt(n - 1 - i);
            int f = seed;
            // A sign test: the update runs only when a ^ seed is positive.
            if ((a ^ f) > 0) a += a - b ^ ((b | f) ^ b & 0xc5);
            int d = a + (v - f ^ a + v);
            Integer.rotateLeft(v, f & 31);
            int e = seed * v + d * v;
            a = d ^ (v >> (d & 31)) + Integer.rotateLeft(e, e & 31);
            b = Integer.lowestOneBit(v) ^ v;
        }
        return Integer.rotateLeft(a, 31) - b ^ v;
    }

    /** Groups mixed values (last to first) into 9 sorted buckets. */
    public Map<Integer, List<Integer>> bucketInts(int[] arr) {
        int s = seed, a = 677829520, b = Integer.bitCount(s) ^ 0x2866DB90;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int d = s + (s >>> (s & 31));
            // - binds tighter than &, so mod is (b - a) & 3; values 2 and 3 both take the last
            // branch.
            int mod = b - a & 3;
            if (mod == 0) b ^= a;
            else if (mod == 1) a -= d - d ^ (d + v) * 619;
            else a += d + v;
            b -= d * d - ((seed | d) ^ d & 0x25e);
            // The xored value does not depend on b, so the three passes leave b as if it were
            // xored once.
            for (int j = 0; j < 3; j++) b ^= Integer.reverseBytes(seed) ^ d ^ ((a | a) ^ a & 0x329);
            a ^= Integer.reverse(seed) ^ b;
            s = d - (Integer.rotateRight(b, d & 31) ^ (b + b) * 31);
            // The sign bit is cleared before % 9, so the bucket is 0..8; TreeMap keys come out in
            // ascending order.
            int len = ((Integer.rotateLeft(a, 3) - b ^ s) & Integer.MAX_VALUE) % 9;
            List<Integer> lst = m.get(len);
            if (lst == null) { lst = new ArrayList<Integer>(); m.put(len, lst); }
            lst.add(v ^ b);
        }
        return m;
    }

    /** Counts trimmed strings suffixed with a mixed hex digit. */
    public Map<String, Integer> countStrings(String[] arr) {
        int s = seed;
        int a = 677829202, b = Integer.bitCount(s) ^ 0x2866DA52;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String key = arr[i]; int h = (key == null) ? 0 : key.hashCode();
            int d = b - (s >>> (a & 31) ^ (seed ^ s));
            int rounds = 1;
            // Runs once, with rounds equal to 0 inside the body.
            while (rounds-- > 0) {
                d += (s + d) * 331 + ((a | h) ^ a & 0xe);
                a = a * a ^ ((s | rounds) ^ s & 0x17);
            }
            b = d + (d >>> (d & 31));
            int e = a + s * h;
            // For modi 2 no branch changes e or b.
            int modi = ((b + h) * 211 & 3);
            if (modi == 0) e += s * s;
            else if (modi == 1) e += (b | b) ^ b & 0x19b;
            else if (modi == 3) b += b + e + (e + e);
            else if (modi != 2) b = b - h ^ b;
            s = e ^ b;
            int f = s * e;
            a = e ^ f - f;
            // As in countHashedStrings, a null element becomes "" and the suffix is one or two hex
            // digits for 0..31.
            String key2 = (key == null ? "" : key.trim()) + Integer.toHexString((Integer.rotateLeft(a, 3) + b ^ s) & 31);
            Integer prev = m.get(key2);
            m.put(key2, prev == null ? 1 : (1 + prev));
        }
        return m;
    }

    /** Produces a mixed byte array of the same length (at most 32). */
    public byte[] mixBytes(byte[] arr, int salt) {
        // salt here is the parameter, not the field.
        int a = (salt ^ seed), c = 677829072, b = Integer.bitCount(a) ^ 0x2866D9D0;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            // Two rounds that advance a and c before this byte's output is formed.
            for (int k = 0; k < 2; k++) { a += (c + seed) * 201; c += b * c; }
            int d = a + b;
            int e = b + (d + d);
            int z = a & 31;
            c ^= (e >>> z) - ((e | e) ^ e & 0x33);
            a = (c >> z) + ((e | seed) ^ e & 0x128);
            b = e + (c - seed);
            // The cast keeps the low 8 bits, so 0x1FF becomes -1.
            out[i] = (byte) (Integer.rotateLeft(c, 6) - b ^ a);
        }
        return out;
    }

    /** Folds an array of longs (last to first) into a single 64-bit value. */
    public long foldLongArray(long[] arr) {
        int s = seed, a = 677829420, b = Integer.reverse(s) ^ 0x2866DB2C;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            // The two halves are folded together, but x is used only as x & 31 below, so only five
            // bits of each element matter, as in foldLongs.
            int x = (int) (v ^ (v >>> 32));
            int d = b - ((s >>> (a & 31)) - a * b);
            s ^= (d ^ a) + Integer.rotateLeft(a, seed & 31);
            for (int k = 0; k < 2; k++) {
                int f = seed;
                int g = d + ((s ^ f) - (a >>> (f & 31)));
                d = g + ((a ^ k) + a * g);
            }
            Integer.rotateLeft(s, d & 31);
            b = a >> (seed & 31);
            a -= b >>> (x & 31) ^ s << (s & 31);
            int rounds = 4;
            while (rounds-- > 0) {
                // Four passes with rounds from 3 down to 0; whether s or b is updated depends on b
                // at the time of each test.
                if (b - rounds <= rounds) {
                    s += b + s + (a + s);
                } else {
                    b += (s + rounds) * 709 + Integer.rotateLeft(s, a & 31);
                }
            }
        }
        return (((long) (Integer.rotateLeft(a, 17) - b ^ s) << 32) ^ (a & 0xFFFFFFFFL));
    }

    /** Scales each double by a mixed factor. */
    public double[] mixDoubles(double[] arr) {
        int s = seed, a = 677829329, b = Integer.bitCount(s) ^ 0x2866DAD1;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The cast keeps the low 32 bits of the IEEE bit pattern; for 1.0 and 2.0 those bits
            // are all zero, so both give v = 0.
            int v = (int) Double.doubleToLongBits(arr[i]);
            if (((a | b) ^ a & 0xd) > 1) b ^= (a + s) * 637;
            else a -= Integer.reverseBytes(1) ^ b;
            int mod = (s ^ Integer.reverseBytes(s)) & 3;
            if (mod == 1) b += (Integer.highestOneBit(seed) ^ b) - (Integer.reverseBytes(b) ^ b);
            s = b * v - (b >> (seed & 31));
            a -= (v | a) ^ a & 0x12d;
            // The multiplier is 1..128 and the divisor |b| + 1 is at least 1, so there is no
            // division by zero; NaN and infinite inputs stay NaN and infinite, and a multiplier of
            // 4 with b = -7 scales by 0.5.
            out[i] = arr[i] * (((Integer.rotateLeft(a, 5) ^ s ^ b) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Mixes each value, then insertion-sorts the result (descending if requested). */
    public int[] mixSortedArray(int[] arr, boolean descending) {
        int s = seed, a = 677829651, b = Integer.reverseBytes(s) ^ 0x2866DC13;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int key = arr[i];
            int z = key & 31;
            int d = s ^ s >>> z;
            int f = seed;
            int e;
            // seed + b can wrap; the first branch runs unless it equals the input exactly.
            if (b + f != key) {
                d ^= (b ^ d) - (a + f) * 517;
                e = b + (a >>> (b & 31) ^ f + a);
            } else {
                e = b - (a >>> (d & 31) ^ f * d);
            }
            for (int r = 4; r > 0; r--) {
                // a ^ (a ^ r) is r, so after the four passes a is 1, while d is xored four times
                // with its difference from e.
                d ^= d - e;
                a ^= a ^ r;
            }
            // Since a is 1 at this point, b = (1 + d) * 695.
            b = (a + d) * 695;
            a ^= (d + b) * 187 ^ (Integer.highestOneBit(b) ^ d);
            int rot = Integer.rotateLeft(b, z);
            s = rot + (b >>> (seed & 31)) ^ (b >> z) - seed * a;
            out[i] = (Integer.rotateLeft(a, 31) ^ s ^ b);
        }

        // The same stable insertion sort as in mixSorted, run on the mixed values.
        for (int i = 1; i < n; i++) {
            int key = out[i], j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /** Scales each double by a mixed factor. */
    public double[] mixDoubleArray(double[] arr) {
        int s = seed, a = 677829170, b = Integer.bitCount(s) ^ 0x2866DA32;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int f = seed;
            b -= a >> (f & 31) ^ (b + a) * 421;
            int z = v & 31;
            int d = (s ^ b - f - a * a) - Integer.rotateRight(a, z);
            int e = d - seed;
            s = d + (Integer.reverseBytes(v) ^ d ^ e);
            // Values 0, 1 and 2 have their own branch, and 3 falls through to the final else,
            // which rebuilds s from b and a.
            int modm = ((b ^ a) & 3);
            if (modm == 0) b += Integer.rotateRight(b, seed & 31) + (s + a) * 539;
            else if (modm == 1) s ^= (a | a) ^ a & 0x160;
            else if (modm == 2) b = a << (s & 31) ^ Integer.rotateLeft(a, z);
            else if (modm != 3) a = Integer.rotateRight(s, b & 31);
            else { s = Integer.rotateRight(b, a & 31); s ^= a + b; }

            for (int k = 2; k > 0; k--) {
                // The shift can move bits into the sign position, so a << k may be less than a
                // even when a is positive.
                if (a << (k & 31) <= a) {
                    s += (Integer.highestOneBit(seed) ^ a) - a * b;
                } else {
                    b -= b - a;
                }
            }
            a ^= (b + s) * 503 + (s + a) * 939;
            out[i] = arr[i] * (((Integer.rotateLeft(a, 5) - b ^ s) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Mixes a single int into a deterministic int value. */
    public int mixSingle(int v) {
        int x = seed ^ v, b = Integer.bitCount(x) ^ 0x2866DD5E;
        for (int k = 0; k < 4; k++) {
            int d = b - (677829982 + x);
            b = d - (x ^ d);
        }
        // b - b is zero, so c is x ^ reverseBytes(x), which depends only on the input and seed.
        int c = b - b + (x ^ Integer.reverseBytes(x));
        int e = (c | v) ^ c & 0xca ^ (c + c) * 917;
        int f = c - (Integer.rotateLeft(c, v & 31) ^ (e ^ e));
        int g = b - (b >> (c & 31)) - (f - seed ^ f * seed);
        int h = g + (f + e - Integer.rotateRight(f, g & 31));
        return Integer.rotateLeft(e, 25) ^ f ^ h - (e - h + (f ^ f));
    }

    /** Folds an array of longs (last to first) into a single 64-bit value. */
    public long mixLongArray(long[] arr) {
        int s = seed, a = 677829631, b = Integer.bitCount(s) ^ 0x2866DBFF;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        for (int i = 0; i < n; i++) {
            int[] M = new int[4];
            long v = arr[n - 1 - i];
            // The folded 32 bits feed both a's shift amount and d, so here the whole folded value
            // matters.
            int x = (int) (v ^ (v >>> 32));
            a = s + s + a;
            M[0] = (s | b) ^ s & 0xf5;
            M[1] = a >>> (x & 31);
            M[2] = seed + b;
            M[3] = (b | b) ^ b & 0x35a;
            // Four xors of b, each shifted right without sign by a different M entry's low five
            // bits.
            for (int k = 0; k < 4; k++) s ^= b >>> (M[k] & 31);
            int d = b + ((a << (a & 31)) + (x + b));
            for (int k = 0; k < 2; k++) {
                int t = s ^ a * s;
                s = t ^ t - d - (Integer.lowestOneBit(a) ^ a);
            }
            b = s + s - Integer.rotateRight(a, s & 31) ^ d;
        }
        return (((long) (Integer.rotateLeft(a, 17) ^ s ^ b) << 32) ^ (a & 0xFFFFFFFFL));
    }

    /** Combines two ints deterministically. */
    public int combineInts(int x, int y) {
        int a = x ^ y ^ seed, b = Integer.bitCount(a) ^ 0x2866DD73;
        int c = a + (Integer.reverse(b) ^ a);
        int d;
        // The rotation of the constant is compared as a signed int, so rotations that put a set
        // bit into the sign position make it negative and select the else branch.
        if (Integer.rotateRight(677830003, c & 31) >= 20) {
            c = seed ^ b ^ (Integer.highestOneBit(b) ^ b);
            d = 677830003 - Integer.rotateLeft(c, b & 31);
        } else {
            d = b - c;
        }
        int e = Integer.bitCount(seed) ^ d ^ seed * d;
        Integer.highestOneBit(c);
        // Two rounds of the same update, with d and e held fixed.
        for (int k = 0; k < 2; k++) c -= d - e - (seed + c) * 875;
        return c ^ Integer.rotateLeft(d, 29) + e;
    }

    /** Groups mixed values (last to first) into 12 sorted buckets. */
    public Map<Integer, List<Integer>> bucketByHashMod12(int[] arr) {
        int s = seed, a = 677829562, b = Integer.reverseBytes(s) ^ 0x2866DBBA;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int f = seed;
            s ^= b * f - (b ^ f);
            b ^= Integer.reverseBytes(f) ^ s ^ (s ^ a);
            a ^= b + s - (s ^ s);
            for (int k = 0; k < 2; k++) {
                int d = b ^ s + v;
                b = (d | a) ^ a & 0x244 ^ (seed + d) * 715;
            }
            // The sign bit is cleared before % 12, so the bucket is 0..11, and TreeMap lists
            // buckets in ascending order.
            int len = ((Integer.rotateLeft(a, 9) - b ^ s) & Integer.MAX_VALUE) % 12;
            List<Integer> lst = m.get(len);
            if (lst == null) { lst = new ArrayList<Integer>(); m.put(len, lst); }
            lst.add(v ^ b);
        }
        return m;
    }

    /** Scales each double by a mixed factor. */
    public double[] scaleDoubles(double[] arr) {
        int s = seed, a = 677829394, b = Integer.reverseBytes(s) ^ 0x2866DB12;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int v = (int) Double.doubleToLongBits(arr[i]);
            int modm = (a + b) & 3;
            if (modm == 0) b += (b + v) * 447 + (seed + s) * 251;
            else if (modm == 1) a = a ^ Integer.bitCount(v) ^ a * s;
            else b -= Integer.bitCount(a) ^ s;
            // s takes in b after b's branch update, so the branch choice affects every later
            // element.
            s += b;
            a = a - (s ^ a) - (v * b - seed * s);
            // The same scaling rule as mixDoubles, with a different rotation for the 1..128
            // multiplier.
            out[i] = arr[i] * (((Integer.rotateLeft(a, 20) + b ^ s) & 127) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /** Maps the characters (last to first) into the printable range 32..95. */
    public String encodeString(String s) {
        Integer.bitCount(seed);
        String ss = (s == null) ? "" : s; int n = Math.min(ss.length(), 64);
        StringBuilder sb = new StringBuilder();
        // b is the only state carried between characters, and seed enters only through
        // highestOneBit(seed) below, so seeds 295967 and 262144, which share the top bit 2^18,
        // give the same output.
        int b = 677829804;
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(n - 1 - i);
            int k = 3;
            int rot;
            int d;
            // The body runs for k = 3, 2 and 1; rot is the same each time, so d ends as
            // reverseBytes(1) ^ rot.
            do {
                rot = Integer.rotateLeft(b, c & 31);
                d = Integer.reverseBytes(k) ^ rot;
            } while (--k > 0);
            int[] M = {rot ^ b, d >> (d & 31)};
            for (int j = 0; j < 2; j++) {
                int part = M[j];
            }
            int k0 = rot * b + b * c;
            Integer.lowestOneBit(seed);
            int k1 = Integer.rotateRight(k0, rot & 31) + (rot ^ Integer.highestOneBit(seed));
            b = k0 + ((Integer.reverse(k1) ^ k1) + (c + k0) * 641);
            // As in mixString, & 63 plus 32 keeps each output character in 32..95.
            sb.append((char) (((k0 + k0 ^ Integer.rotateLeft(b, 18) - k1) & 63) + 32));
        }
        return sb.toString();
    }

    /** Mixes a single int through three intermediate terms. */
    public int mixTriple(int v) {
        int[] M = new int[3];
        int x = v ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x2866DBA2;
        // This reads seed * y - ((y & 0x39b) ^ (y | 0x2866DBA2)).
        int c = seed * y - (y & 0x39b ^ (y | 0x2866DBA2));
        int d = x - (x + 677829538 + ((0x2866DBA2 | c) ^ 0x3a2));
        M[0] = d + 677829538;
        M[1] = c - d;
        M[2] = (c | d) ^ c & 0x39;
        // Three xors into c, each with a fixed term and one M entry masked against d.
        for (int j = 0; j < 3; j++) {
            c ^= Integer.bitCount(677829538) ^ 0x2866DBA2 ^ ((M[j] | d) ^ d & 0x203);
        }
        int f = d - c * seed;
        return f ^ (seed + f) * 607 - Integer.rotateLeft(c, c & 31)
                ^ Integer.rotateLeft(677829538 + (677829538 << (seed & 31)), 23) + c;
    }

    /** Returns the last index whose rolling mixed value equals the target, or -1. */
    public int findIndexMixed(int[] arr, int target) {
        int a = (seed ^ target), c = 677829752, b = Integer.bitCount(a) ^ 0x2866DC78;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            b = (b & 0x16 ^ (b | b)) - (c + c) * 943 ^ a >> (seed & 31);
            // Only the low two bits of (b + c) * 35 are used to choose one of four updates.
            int modm = (((b + c) * 35) & 3);
            if (modm == 0) a ^= (c | c) ^ c & 0x183 ^ b + b;
            else if (modm == 1) c += (b + b) * 19;
            else if (modm == 2) c += c + a;
            else a ^= a << (b & 31);
            c += b * a;
            // The product wraps, so a * v < v can hold for positive a and v.
            if ((a * v < v)) {
                int d = a + (b + a ^ b * b);
                a = d + (c + b + (d + d));
            } else {
                c ^= (b >>> (b & 31)) - (c - seed);
            }
            // There is no early exit, so as in indexOfMixed the last matching index is returned.
            if ((Integer.rotateLeft(c, 20) ^ a ^ b) == target) found = i;
        }
        return found;
    }

    /** Combines two ints deterministically. */
    public int foldPair(int x, int y) {
        int a = y ^ x ^ seed, c = 677830007, b = Integer.reverse(a) ^ 0x2866DD77;
        int d = a - ((b | a) ^ b & 0x343);
        int mod = (Integer.reverse(d) ^ 0x2866DD77) & 3;
        if (mod == 0) d = b - 677830007 + (b >>> (b & 31));
        else if (mod == 1) b += Integer.reverseBytes(b) ^ b;
        else d = ((b | b) ^ b & 0x1b5) + Integer.rotateRight(b, seed & 31);
        int e = d + ((x | d) ^ d & 0x67);
        for (int k = 0; k < 3; k++) {
            // b * e wraps; each of the three passes compares it with the pass number 0, 1 or 2.
            if (b * e > k) {
                b -= Integer.bitCount(b) ^ b;
            } else {
                c ^= (Integer.reverseBytes(e) ^ e) + (c - c);
            }
        }
        int f = (b + c) * 97 - (e + b) ^ c;
        int g = f ^ f - b;
        return Integer.rotateLeft(g, 17) + (b ^ (g ^ e)) ^ e;
    }

    /** Scrambles a single int deterministically. */
    public int scrambleSingle(int v) {
        int x = seed ^ v;
        int b = (Integer.bitCount(x) ^ 0x2866DBAA) * x;
        // x ^ x is zero, so c equals x.
        int c = x - (x ^ x);
        // Four rounds with k from 4 down to 1, each scaling b + seed and adding the constant plus
        // k.
        for (int k = 4; k > 0; k--) {
            b = (b + seed) * 661 + (677829546 + k);
        }
        return Integer.rotateLeft(677829546 - (677829546 - c - (b ^ c)), 25)
                + (b + ((c >>> (seed & 31)) + (v + c))) ^ c;
    }

    /** Builds a 9-bucket histogram from the characters of the text. */
    public int[] histogramKeyed(String txt) {
        int s = seed, a = 677829711, b = Integer.reverseBytes(s) ^ 0x2866DC4F;
        String ss = (txt == null) ? "" : txt; int n = Math.min(ss.length(), 64);
        int[] cnt = new int[9];
        for (int i = 0; i < n; i++) {
            char c = ss.charAt(i);
            int k1 = b + ((seed | a) ^ a & 0x3a3 ^ Integer.rotateLeft(b, s & 31));
            a ^= k1;
            int rounds = 3;
            // The body sees rounds as 2, 1 and 0, and the character's low five bits set the shift.
            while (rounds-- > 0) {
                int e = k1 ^ a << (c & 31);
                k1 = e + (e << (rounds & 31));
            }
            int f = s - (seed ^ a ^ ((s | c) ^ s & 0x342));
            int g = Integer.reverseBytes(f) ^ k1;
            s = f + (Integer.rotateRight(a, c & 31) ^ g);
            // k1 ^ k1 cancels, so in the first branch k1 becomes s * a.
            if (s - a == k1) { k1 = k1 ^ k1 ^ s * a; } else { a ^= (s | a) ^ s & 0x2fb; }
            // k1 - k1 is zero, so b takes the value of k1.
            b = k1 - (k1 - k1);
            int idx = ((Integer.rotateLeft(a, 23) + b ^ s) & Integer.MAX_VALUE) % 9;
            // Adds 1 to 4 to one of the nine buckets, as in countsFromText.
            cnt[idx] += (b & 3) + 1;
        }
        return cnt;
    }

    /** Counts trimmed strings suffixed with a mixed hex digit. */
    public Map<String, Integer> countStringsKeyed(String[] arr) {
        int s = seed, a = Integer.reverse(s) ^ 0x2866DA52;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        Map<String, Integer> m = new LinkedHashMap<String, Integer>();
        for (int i = 0; i < n; i++) {
            String str = arr[i]; int h = (str == null) ? 0 : str.hashCode();
            int f = seed;
            // s ^ (s ^ seed) is seed, so s restarts at seed for each element and only a carries
            // state forward.
            s ^= s ^ f;
            if (((a | a) ^ a & 0x32a) != s) {
                int d = s - ((a >> (f & 31)) + Integer.rotateLeft(677829202, s & 31));
                s = d - (Integer.rotateRight(d, h & 31) - Integer.rotateLeft(677829202, a & 31));
            }
            a = (Integer.highestOneBit(h) ^ 0x2866DA52) - (s + s) * 487;
            String key = (str == null ? "" : str.trim())
                    + Integer.toHexString((Integer.rotateLeft(677829202, 30) - a ^ s) & 31);
            Integer prev = m.get(key);
            m.put(key, prev == null ? 1 : (1 + prev));
        }
        return m;
    }

    /** Produces a running XOR of mixed 64-bit values, one per input int. */
    public long[] prefixSumLongs(int[] arr) {
        int s = seed, a = 677829321, b = Integer.reverseBytes(s) ^ 0x2866DAC9;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        long[] out = new long[n];
        // out[i] is the xor of the mixed values for elements 0..i: for values m0 and m1 the output
        // is {m0, m0 ^ m1}, so each one can be recovered as out[i] ^ out[i - 1].
        long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            s += b >>> (v & 31);
            a += Integer.rotateLeft(s, a & 31) ^ s * v;
            int d = a >>> (s & 31) ^ s - a;
            // v + a can wrap, which changes which update b takes.
            if (v + a >= s) {
                b = d ^ (s ^ s);
                s = s & 0x16e ^ (seed | s);
            } else {
                b = d + (Integer.reverse(a) ^ d ^ d * a);
            }
            acc ^= (((long) (Integer.rotateLeft(a, 30) ^ s ^ b) << 32) ^ (a & 0xFFFFFFFFL));
            out[i] = acc;
        }
        return out;
    }

    /** Produces a mixed byte array of the same length (at most 32). */
    public byte[] mixBytesKeyed(byte[] arr, int salt) {
        int a = (salt ^ seed), c = 677829744, b = Integer.reverse(a) ^ 0x2866DC70;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            c = (c + a) * 559;
            a = (a - Integer.rotateLeft(c, b & 31) + b) * 97;
            // The input byte enters only here, through c - v.
            b ^= a + b + (c - v);
            // c and a do not change in this loop, so b is xored twice with the same rotation.
            for (int k = 0; k < 2; k++) b ^= Integer.rotateRight(c, a & 31);
            out[i] = (byte) (Integer.rotateLeft(c, 3) ^ a ^ b);
        }
        return out;
    }

    /** Produces a mixed byte array of the same length (at most 32). */
    public byte[] mixBytesAlt(byte[] arr, int salt) {
        int a = salt ^ seed, c = 677829334, b = Integer.reverse(a) ^ 0x2866DAD6;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = arr[i];
            Integer.reverseBytes(a);
            for (int k = 0; k < 4; k++) a += (b + a) * 455;
            int d = a ^ (a + c ^ (Integer.highestOneBit(c) ^ a));
            // The byte enters only through bitCount after sign extension, so 3 and 5 have the same
            // effect (2 bits each) and -1 counts as 32 bits.
            c -= (Integer.bitCount(v) ^ d) - (d >>> (c & 31));
            for (int k = 0; k < 4; k++) {
                if (Integer.rotateLeft(b, k & 31) < c) {
                    c = Integer.reverseBytes(b) ^ d;
                } else {
                    c += seed + d;
                }
            }
            // (b | b) ^ (b & 0x29c) is b & ~0x29c, so xoring b with it leaves b & 0x29c.
            b ^= (b | b) ^ b & 0x29c;
            a = d - ((b + b) * 107 + ((seed | c) ^ c & 0x56));
            out[i] = (byte) (Integer.rotateLeft(c, 16) ^ a ^ b);
        }
        return out;
    }

    /** Mixes a single int into a deterministic int value. */
    public int mixAlt(int x) {
        int a = seed ^ x, b = Integer.reverseBytes(a) ^ 0x2866DB12;
        int c = (0x2866DB12 ^ ((b | x) ^ b & 0x358) - (a ^ x)) + ((a | a) ^ a & 0x13f ^ b + a);
        int k = 2;
        do {
            // The body runs twice; in each pass c gains x if reverseBytes(c) ^ a equals 20,
            // otherwise b - seed.
            if ((Integer.reverseBytes(c) ^ a) == 20) c += x; else c += b - seed;
        } while (--k > 0);
        Integer.rotateLeft(a, seed & 31);
        Integer.reverseBytes(c);
        // Two rounds of b = (b + seed) * 893, with wrapping.
        for (int j = 0; j < 2; j++) b = (b + seed) * 893;
        int d = a + Integer.rotateRight(b, x & 31);
        return Integer.rotateLeft(c, 25) - b ^ d;
    }

    /** Mixes each int of the array into a new array. */
    public int[] mixIntsAlt(int[] arr) {
        int s = seed, a = 677829676, b = Integer.bitCount(s) ^ 0x2866DC2C;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            // s += a - s sets s to a, so after the four rounds s equals the final a.
            for (int k = 0; k < 4; k++) {
                a -= (Integer.reverseBytes(a) ^ a) - ((s | a) ^ s & 0x1c7);
                s += a - s;
            }
            // + binds tighter than ^, so d is s ^ (2 * s).
            int d = s ^ s + s;
            // The input enters here, scaled together with b.
            a = ((seed | d) ^ d & 0x30e) + (v + b) * 487;
            s = d - ((a << (a & 31)) + (Integer.highestOneBit(b) ^ a));
            out[i] = Integer.rotateLeft(a, 22) + b ^ s;
        }
        return out;
    }

    /** Groups mixed values (last to first) into 3 buckets in first-seen order. */
    public Map<Integer, List<Integer>> bucketByHashMod3(int[] arr) {
        int s = seed, a = 677829969, b = Integer.bitCount(s) ^ 0x2866DD51;
        int n = Math.min(arr == null ? 0 : arr.length, 32);
        // A LinkedHashMap keeps buckets in the order they were first filled, unlike the
        // TreeMap-based bucket methods.
        Map<Integer, List<Integer>> m = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = arr[n - 1 - i];
            int d = (b + a) * 493 + (s + a);
            int e = a - b ^ a;
            // e is multiplied by d four times, giving e * d^4 with wrapping.
            for (int k = 0; k < 4; k++) e *= d;
            int f = (d + v) * 367 ^ d;
            int g = e + (seed ^ e ^ b << (e & 31));
            int h = f + f;
            // Both products wrap; the first branch runs only when h * 863 equals g exactly.
            if (h * 863 == g) {
                a = g - (Integer.lowestOneBit(b) ^ f);
                f += h * 821;
            } else {
                a = g + ((f ^ b) - ((b | b) ^ b & 0xa));
            }
            s = f ^ (a * v ^ (a + b) * 663);
            // The sign bit is cleared before % 3, so the bucket is 0, 1 or 2.
            int len = ((Integer.rotateLeft(a, 18) + b ^ s) & Integer.MAX_VALUE) % 3;
            List<Integer> lst = m.get(len);
            if (lst == null) { lst = new ArrayList<Integer>(); m.put(len, lst); }
            lst.add(v ^ b);
        }
        return m;
    }
}
