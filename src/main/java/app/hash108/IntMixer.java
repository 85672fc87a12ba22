/*
 * Turns ints, longs, bytes, doubles, strings, arrays, matrices and string maps into deterministic
 * scrambled outputs, each method driving its own local a/b/c state through shifts, rotations, byte
 * and bit reversals, wrapping multiplications and XORs. Every method builds that state from the
 * public seed field plus its own constants. It reads input in capped amounts: 32 array items, 64
 * chars, 16x16 matrix cells or 64 sequence items. State is rebuilt on every call, so no call
 * affects another. Results come back as packed longs, printable strings, hex-suffixed map keys,
 * bucket maps, split segments or sorted copies. Only the seed is shared between methods, and
 * IntHasher is used by just one of them.
 */
package app.hash108;

import hashing.IntHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines for ints, longs, strings, arrays and maps, all keyed by {@link #seed}.
 */
public final class IntMixer {
    /**
     * Every method reads this and none writes it, so the same seed and input always give the same
     * output; assigning a new value changes the results of all later calls on this instance.
     */
    public int seed = 90253;
    public final long baseKey;

    public IntMixer() {
        baseKey = 792610868L;
    }

    // Appends salt and a mixed hex suffix to every key; values are kept as strings
    public Map<String, String> mixMapKeys(Map<String, String> input, String salt) {
        // a and b carry over from entry to entry, so a key's suffix depends on every key before it
        // in the input's iteration order; the same entries iterated in another order give
        // different keys.
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2F3E49CC;
        // LinkedHashMap keeps the output in input iteration order; a null input returns this empty
        // map rather than null.
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        if (salt == null) {
            salt = "";
        }
        for (Map.Entry<String, String> e : input.entrySet()) {
            // String.valueOf turns a null key into "null", so a null key and the literal key
            // "null" are handled identically from here on.
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            a -= 792611276 + h;
            // Precedence: this is b ^ (b - seed), and the next line is c ^ ((c * a) - (c +
            // 792611276)); all int arithmetic wraps silently.
            int c = b ^ b - seed;
            int d = c ^ c * a - (c + 792611276);
            b = d + (Integer.reverseBytes(d) ^ 0x2F3E49CC);
            // & keeps only the low two bits, so even a negative difference selects 0..3, e.g. (a -
            // b) = -1 gives -1 & 3 = 3.
            switch (a - b & 3) {
                case 0: b += b - a; break;
                case 1: a -= h * a; break;
                case 2: a += 792611276; a -= h ^ 0x2F3E49CC; break;
                case 3: a -= b + 792611276 - (h + b) * 225; break;
                default: a ^= b + 792611276; break;
            }
            // toHexString drops leading zeros, so the suffix is 1 to 8 lowercase hex chars. If two
            // generated keys coincide, the later put replaces the earlier value, so the output can
            // hold fewer entries than the input.
            out.put(salt + k + Integer.toHexString(Integer.rotateLeft(792611276, 26) ^ a ^ b),
                    String.valueOf(e.getValue()));
        }
        return out;
    }

    // Generates up to 64 mixed longs
    public List<Long> mixLongSequence(int n) {
        // The starting state includes n, so the list from a shorter request is generally not a
        // prefix of the list from a longer one.
        int a = seed ^ n;
        int rev = Integer.reverseBytes(a);
        int b = 792611357;
        int c = rev ^ 0x2F3E4A1D;
        List<Long> out = new ArrayList<>();
        // Clamps the length to 0..64: n = -3 gives an empty list and n = 100 gives 64 elements.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            a -= c + c + (c - i);
            // i & 0x1F keeps the rotation distance in 0..31, so from i = 32 on the distances
            // repeat.
            b = (b + c) * 195 ^ Integer.rotateLeft(c, i & 0x1F);
            for (int j = 0; j < 2; j++) {
                a += seed * c + (a + c) * 59;
            }
            c += a * a;
            // Shift binds tighter than &, which binds tighter than ^, so this is ((long) mix <<
            // 32) ^ (b & 0xFFFFFFFFL). The mix fills the high word, and b is zero-extended into
            // the low word so a negative b does not set the high bits.
            out.add((long) (Integer.rotateLeft(b, 16) + c ^ a) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    /**
     * Scrambles one int from v and seed: it derives a, b and c, runs two rounds that fold a into
     * b, builds d one of two ways depending on a rotated view of a, and combines everything with a
     * 20-bit rotation.
     */
    public int mixInt(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x2F3E4A5F;
        // Unsigned shift by v's low five bits (0..31); ^ then applies to the shifted value because
        // >>> binds tighter.
        int c = a >>> (v & 0x1F) ^ 0x2F3E4A5F;
        for (int i = 0; i < 2; i++) {
            b -= a + b;
        }
        int d;
        // The comparison is signed, so any rotation that leaves the top bit set is negative and
        // takes the first branch.
        if (Integer.rotateRight(a, b & 0x1F) <= 30) {
            b += b - c + b * b;
            d = Integer.reverseBytes(a) ^ b;
        } else {
            d = b - c;
        }
        int e = b + d;
        int f = a + a - (a + c) * 753;
        // Parses as (rotl(c + (seed + f - ((c | f) ^ (c & 0x233))), 20) + e) ^ f.
        return Integer.rotateLeft(c + (seed + f - ((c | f) ^ c & 0x233)), 20) + e ^ f;
    }

    // Puts mixed values of up to 32 ints into 16 buckets, sorted by bucket index
    public Map<Integer, List<Integer>> bucketInts(int[] data) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 792611632;
        int c = rev ^ 0x2F3E4B30;
        // Only the first 32 elements are read; a null array counts as empty and yields an empty
        // map.
        int n = data == null ? 0 : Math.min(data.length, 32);
        // TreeMap iterates buckets by ascending index no matter which bucket filled first; buckets
        // that receive nothing are never created.
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // The left side is b - b, which is 0, so the first branch runs whenever a is
            // non-negative.
            if (b - b <= a) {
                c += c * v;
                b ^= c << (b & 0x1F);
            } else {
                a ^= (a + a) * 789 + (c >>> (c & 0x1F));
            }
            int d = c + (a ^ Integer.reverseBytes(seed));
            c = d ^ (d + d) * 863;
            // a becomes c ^ v, which is the value stored below and also the value the next
            // element's branch test reads.
            a = c ^ v;
            // Clearing the sign bit before % keeps idx in 0..15; e.g. a mix of -5 becomes
            // 2147483643, and 2147483643 % 16 = 11.
            int idx = ((Integer.rotateLeft(b, 2) - c ^ a) & 0x7FFFFFFF) % 16;
            List<Integer> list = buckets.get(idx);
            // Lists are created on first use, and values within a bucket stay in input order.
            if (list == null) { list = new ArrayList<>(); buckets.put(idx, list); }
            list.add(a);
        }
        return buckets;
    }

    // Pair hash folded with the gcd of the two adjusted magnitudes
    public long mixPairLong(int x, int y) {
        // x and y enter a symmetrically, but c and the gcd terms use each one separately, so
        // swapping the arguments generally changes the result.
        int a = x ^ y ^ seed;
        int b = 0x2F3E4909 ^ Integer.reverse(a);
        int c = 1585222162 - x;
        for (int i = 0; i < 1; i++) {
            a -= b - c;
            c ^= b >>> (a & 0x1F);
        }
        int d = c ^ a + x;
        int e = Integer.rotateRight(b, seed & 0x1F) ^ a + b;
        // d ^ d is 0, so f starts as a - ((seed | a) ^ (a & 0x11A)).
        int f = a - ((d ^ d) + ((seed | a) ^ a & 0x11A));
        for (int i = 0; i < 3; i++) {
            f -= Integer.lowestOneBit(d) ^ e;
        }
        // Casting to long before Math.abs keeps Integer.MIN_VALUE from staying negative. Adding (f
        // & 0xFF) + 1 makes both operands at least 1, so the gcd loop ends with a positive value.
        long ex = Math.abs((long) x) + (f & 0xFF) + 1L;
        long ey = Math.abs((long) y) + (d & 0xFF) + 1L;
        // Euclid's algorithm: with ex = 12 and ey = 8, 12 % 8 = 4, then 8 % 4 = 0, leaving ex = 4.
        while (ey != 0L) { long tmp = ex % ey; ex = ey; ey = tmp; }
        // The int mix is sign-extended to long before the XOR, so a negative mix sets the upper 32
        // bits of the result.
        return ex ^ (f ^ Integer.rotateLeft(d, 27) ^ e);
    }

    // Mixes up to 32 ints, then insertion-sorts them
    public int[] sortIntArray(int[] src, boolean descending) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 792611552;
        int c = rev ^ 0x2F3E4AE0;
        // Null input gives a new zero-length array, and input longer than 32 is cut off; src
        // itself is never written.
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int d = (seed + b) * 507;
            int e = b + b;
            a ^= d + e;
            for (int j = 0; j < 2; j++) {
                c *= b;
                a = a * c + (c ^ b);
            }
            c ^= b - seed;
            int k = b + e * 119;
            // a * v wraps, so the test depends on the wrapped product; e.g. a = 2 and v = 1 give 2
            // < 2, false, so the else branch runs.
            if (a * v < a) {
                c -= Integer.bitCount(c) ^ k ^ (a + c) * 953;
                k += (a | c) ^ a & 0x2B4;
            } else {
                a = (c | v) ^ c & 0x1A3;
            }
            b = k + ((k + k) * 177 + (v ^ a));
            // Parses as (rotl(b, 31) + c) ^ a. b carries into the next element, so each output
            // depends on all earlier inputs.
            out[i] = Integer.rotateLeft(b, 31) + c ^ a;
        }
        // Insertion sort over at most 32 values. Strict comparisons keep equal values from passing
        // each other, and descending flips the test: {3, 1, 2} becomes {1, 2, 3} ascending or {3,
        // 2, 1} descending.
        for (int i = 1; i < n; i++) {
            int key = out[i]; int j = i - 1;
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)) { out[j + 1] = out[j]; j--; }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Scrambles one int in a single pass: it builds c and e from v, seed and their reversals, runs
     * a two-step loop (k = 1, then 0) that either updates c or resets e, then folds b, e, c and g
     * together with a 14-bit rotation.
     */
    public int scrambleInt(int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x2F3E485C;
        int c = a ^ Integer.reverse(seed);
        // - binds tighter than ^, so this is 0x2F3E485C ^ ((792610908 - c) - (c + c)).
        int d = 0x2F3E485C ^ 792610908 - c - (c + c);
        int e = d + (c ^ v ^ ((d | c) ^ d & 0x163));
        for (int k = 1; k >= 0; k--) {
            // The wrapped product c * b is compared with the current k, 1 on the first step and 0
            // on the second. Whenever the k = 0 step does not match, e ends as b.
            if (c * b == k) {
                c ^= (seed ^ e) - (e - c);
            } else {
                e = b + k;
            }
        }
        int f = b + (Integer.bitCount(b) ^ e);
        int g = f - (c - v ^ seed * f);
        return Integer.rotateLeft(e, 14) ^ c ^ g;
    }

    // Maps up to 64 chars, read from the end, to printable chars
    public String hashString(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 792611650;
        int c = rev ^ 0x2F3E4B42;
        // A null string counts as empty and gives an empty result.
        String str = s == null ? "" : s;
        // Only the first 64 chars are used, and they are visited from position n - 1 back to 0, so
        // for "abc" the loop sees 'c', 'b', 'a'.
        int n = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // The selector is (a << (ch & 0x1F)) & 3. A shift of 2 or more clears both low bits
            // and picks case 0, a shift of 1 can give only 0 or 2, and only a shift of 0 can reach
            // cases 1 and 3.
            switch (a << (ch & 0x1F) & 3) {
                case 0: break;
                case 1: b = (b + seed) * 279; break;
                case 2: a ^= (c << (c & 0x1F)) + c * b; break;
                default: b = (c + b) * 277 ^ a >>> (c & 0x1F) ^ b; break;
            }
            int d = Integer.rotateRight(a, seed & 0x1F) ^ (b ^ a) + b * ch;
            c = d - d;
            a = a - (a ^ ch) - (ch ^ b);
            for (int t = 0; t < 2; t++) {
                a = Integer.reverseBytes(b) ^ c;
            }
            // (x & 0x3F) + 32 lies in 32..95, the printable ASCII range from space to underscore;
            // e.g. x & 0x3F = 33 gives 65, 'A'. The output length equals min(length, 64).
            sb.append((char) (((Integer.rotateLeft(b, 22) - c ^ a) & 0x3F) + 32));
        }
        return sb.toString();
    }

    /**
     * Scrambles one int: v's low five bits set a distance used both for a rotation and for an
     * unsigned shift, and a switch on v's top set bit and f chooses how f or e changes before the
     * final 8-bit rotation.
     */
    public int scrambleBits(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0x2F3E48EE;
        // Range 0..31; e.g. v = 37 gives a shift of 5.
        int shift = v & 0x1F;
        int c = b - (Integer.rotateLeft(b, shift) ^ (b ^ v));
        int d = c - (792611054 + c) * 967;
        int e = d >>> shift;
        int f = a - (Integer.reverseBytes(seed) ^ a);
        // highestOneBit(v) is 0 for v = 0 and Integer.MIN_VALUE for negatives, so for any v
        // outside 1..3 its low two bits are zero and only f picks the case.
        switch ((Integer.highestOneBit(v) ^ f) & 3) {
            case 0: f -= ((f | d) ^ f & 0x199) - seed * f; break;
            case 1: e = f ^ v; break;
            default: f ^= (Integer.highestOneBit(seed) ^ f) + Integer.rotateLeft(d, d & 0x1F); break;
        }
        // Parses as (rotl(e - ((f | f) ^ (f & 0x2F2)), 8) - d) ^ f.
        return Integer.rotateLeft(e - ((f | f) ^ f & 0x2F2), 8) - d ^ f;
    }

    // Mixes up to 32 ints, then insertion-sorts them
    public int[] sortIntArrayRaw(int[] src, boolean descending) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 792611710;
        int c = rev ^ 0x2F3E4B7E;
        // Null input gives an empty array, longer input is cut to 32, and src is not written.
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int k = 0; k < 2; k++) {
                // Two rounds, each comparing wrapped sums, so overflow as well as magnitude
                // decides whether a or b changes.
                if (c + seed > a) {
                    a ^= Integer.highestOneBit(seed) ^ c;
                } else {
                    b -= Integer.reverseBytes(seed) ^ c;
                }
            }
            int d = (Integer.rotateRight(b, b & 0x1F) ^ c - v) + (a * v - (a + c) * 505);
            int e = a ^ a;
            b = Integer.rotateRight(d, e & 0x1F) ^ (c + v) * 907;
            int f = e | b;
            int g;
            if ((e & 0x27 ^ f) == v) {
                c += (c | e) ^ c & 0x1AE ^ e * seed;
                g = v ^ b ^ seed * c;
            } else {
                g = e & 0x124 ^ f ^ (Integer.bitCount(c) ^ e);
            }
            a = e ^ g;
            // Parses as (rotl(b, 19) + c) ^ a.
            arr[i] = Integer.rotateLeft(b, 19) + c ^ a;
        }
        // The same stable insertion sort as sortIntArray, applied to the mixed values, so the
        // order of arr does not follow the order of src.
        for (int i = 1; i < n; i++) {
            int key = arr[i]; int j = i - 1;
            while (j >= 0 && (descending ? arr[j] < key : arr[j] > key)) { arr[j + 1] = arr[j]; j--; }
            arr[j + 1] = key;
        }
        return arr;
    }

    // Maps up to 64 chars to printable chars
    public String hashStringChars(String s) {
        int a = seed;
        int b = 0x2F3E484B ^ Integer.bitCount(a);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Unlike hashString, chars are read front to back.
            char ch = str.charAt(i);
            int c = b - ch - (b + a) * 889;
            int d = Integer.rotateLeft(c, b & 0x1F) - (c + a);
            a = a - (a << (seed & 0x1F) ^ (d ^ b)) + b;
            int e;
            // Taken only when b == ch ^ lowestOneBit(ch); e.g. for 'a' (0x61, lowest set bit 1)
            // that needs b == 0x60.
            if ((Integer.lowestOneBit(ch) ^ b) == ch) {
                int f = d + ((d + a) * 681 ^ (Integer.lowestOneBit(seed) ^ b));
                // >> is signed, so a negative f keeps its sign bits while shifting by ch & 0x1F.
                e = f + (f >> (ch & 0x1F));
            } else {
                e = d + b - (Integer.highestOneBit(b) ^ b);
            }
            // Emits one char in 32..95 per input char.
            out.append((char) (((Integer.rotateLeft(e, 3) + b ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    // Maps up to 64 chars to printable chars
    public String encodeString(String s) {
        int a = seed;
        Integer.reverse(a);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);
        StringBuilder out = new StringBuilder();
        int b = 792611611;
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // & binds tighter than ^, so c starts as (b ^ (b & 0x36B)) - (a ^ b).
            int c = ((b | b) ^ b & 0x36B) - (a ^ b);
            a += (b << (a & 0x1F)) - ((a | b) ^ a & 0x2D0);
            // Four rounds with k = 3, 2, 1, 0. Each round either resets c to seed + b or folds a
            // into c, so the final c depends on which round last took the first branch.
            for (int k = 3; k >= 0; k--) {
                if (a - k > c) {
                    c = seed + b;
                } else {
                    c ^= ((c | a) ^ c & 0x247) + (seed ^ b);
                }
            }
            int d = c + (Integer.bitCount(a) ^ a);
            b += Integer.lowestOneBit(seed) ^ b;
            // a * ch wraps; the product equals ch, e.g. when a is 1 or ch is 0, and then only d is
            // adjusted while a and b stay as updated above.
            if (a * ch != ch) {
                b ^= d << (ch & 0x1F) ^ ((a | seed) ^ a & 0x2E5);
                a = a + seed ^ (d + seed) * 673;
            } else {
                // Since d ^= X ^ d leaves d = X, this sets d to lowestOneBit(ch), e.g. 1 for 'a'
                // and 0 for char 0.
                d ^= Integer.lowestOneBit(ch) ^ d;
            }
            out.append((char) (((Integer.rotateLeft(b, 6) + d ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    // Counts trimmed keys, each tagged with a mixed hex digit
    public Map<String, Integer> countTrimmedKeys(String[] keys) {
        int a = seed;
        int b = 0x2F3E4A17 ^ Integer.reverseBytes(a);
        // At most 32 keys are read; a null array gives an empty map.
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            // Null keys hash as 0 and are stored as the empty string plus a suffix.
            int h = (k == null) ? 0 : k.hashCode();
            int shift = a & 0x1F;
            int c = b << shift;
            // Parses as ((c + seed) * 63) & 3, which is always 0..3.
            switch ((c + seed) * 63 & 3) {
                case 0: b += c + a; break;
                case 1: a += ((b | b) ^ b & 0x260) + Integer.rotateLeft(a, b & 0x1F); break;
                case 2: c ^= Integer.rotateLeft(c, seed & 0x1F); break;
                case 3: a -= a >>> shift ^ b - b; break;
                default: c -= seed * a + (Integer.highestOneBit(b) ^ c); break;
            }
            int d = c - (Integer.lowestOneBit(seed) ^ c);
            a += (d + a) * 413 ^ (d ^ h);
            b = (b - (h ^ b)) * d - ((a | d) ^ a & 0xB0);
            // The suffix is toHexString of a value in 0..31, one or two lowercase chars (26 gives
            // "1a"). trim drops surrounding whitespace from the base, but the suffix still comes
            // from the untrimmed hash h and the running state.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(d, 28) - b ^ a) & 0x1F);
            Integer cur = out.get(key);
            // A count starts at 1 on first sight, and LinkedHashMap keeps first-occurrence order.
            // Different keys merge when base plus suffix coincide, e.g. "a" + "1a" and "a1" + "a".
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    // Splits up to 64 chars, read from the end, at hash-chosen boundaries
    public List<String> splitByHash(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 792611672;
        int c = rev ^ 0x2F3E4B58;
        String t = (s == null) ? "" : s;
        // At most the first 64 chars are split, visited from the end, so each part holds reversed
        // text and all parts joined give the reversed prefix.
        int n = Math.min(t.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            int d = a + Integer.rotateRight(a, b & 0x1F);
            int e = b ^ (d * seed ^ (c ^ seed));
            c += d * c;
            b = (e + e) * 669;
            a = d + (c - d - (b << (seed & 0x1F)));
            cur.append(ch);
            // A part closes right after the current char whenever bit 1 of the mix is clear, so no
            // part is ever empty.
            if (((Integer.rotateLeft(b, 9) - c ^ a) & 2) == 0) { parts.add(cur.toString()); cur = new StringBuilder(); }
        }
        // Chars after the last boundary form a final part; empty input gives an empty list.
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // Counts trimmed keys, each tagged with a mixed hex digit
    public Map<String, Integer> countKeyOccurrences(String[] keys) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 792611289;
        int c = bits ^ 0x2F3E49D9;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int hk = (k == null) ? 0 : k.hashCode();
            // Precedence: (a - hk) ^ (a - seed).
            int d = a - hk ^ a - seed;
            // The shift amount takes only its low five bits, so c becomes b shifted left by 0..31,
            // and the old c survives only through that amount.
            c = b << ((c ^ (b ^ b) + c * hk) & 0x1F);
            int e = d ^ d >>> (d & 0x1F);
            int f;
            if ((c ^ seed) != b) {
                int shift = hk & 0x1F;
                f = b ^ (b >>> shift ^ ((e | c) ^ e & 0x1E2));
                c = c & 0x203 ^ (c | hk) ^ e << shift;
            } else {
                f = b + (b - b - b * c);
            }
            int g = e - (seed + f ^ ((c | f) ^ c & 0x231));
            a = g + (f + g);
            b = a * c ^ hk + c;
            // Same key scheme as countTrimmedKeys: the trimmed key plus one or two hex chars from
            // a value in 0..31.
            String key = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(b, 5) ^ a ^ c) & 0x1F);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    // Prepends prefix and appends a mixed hex suffix to every key
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 792610988;
        int c = rev ^ 0x2F3E48AC;
        Map<String, String> out = new LinkedHashMap<>();
        // A null source gives an empty map; a null prefix acts as no prefix.
        if (src == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key or a null value into "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int d = c + (Integer.lowestOneBit(a) ^ b);
            // The low two bits of a wrapped product depend only on the low two bits of each
            // factor; e.g. a ending in binary 11 and b ending in 10 give 3 * 2 = 6, and 6 & 3 = 2.
            switch (a * b & 3) {
                case 0: a ^= b - a; break;
                case 1: a ^= h * a; break;
                case 2: b += Integer.lowestOneBit(seed) ^ a; break;
                default: a ^= Integer.rotateLeft(d, a & 0x1F); break;
            }
            int f = (b + seed) * 703;
            b -= f ^ seed;
            c = f - ((seed + b) * 17 ^ (f ^ f));
            // Parses as toHexString((rotl(b, 16) + c) ^ a), 1 to 8 lowercase chars; a key that
            // repeats overwrites the earlier entry.
            String hx = Integer.toHexString(Integer.rotateLeft(b, 16) + c ^ a);
            out.put(p + k + hx, String.valueOf(e.getValue()));
        }
        return out;
    }

    // Running total of mixed longs, one per input int
    public long[] mixIntsToLongs(int[] values) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 792610975;
        int c = bits ^ 0x2F3E489F;
        int n = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        // Running accumulator: each element's packed long is subtracted, so out[i] holds the total
        // after i + 1 elements and wraps on long overflow.
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            for (int j = 0; j < 2; j++) {
                // Two rounds: the first branch grows c from v, the second folds a and c into b.
                if ((Integer.reverse(b) ^ a) <= b) {
                    c += a - a + ((c | v) ^ c & 0x367);
                } else {
                    b ^= (a + c) * 891;
                }
            }
            int d = a ^ (Integer.lowestOneBit(a) ^ a);
            b = b & 0x332 ^ (b | d) ^ c >> (seed & 0x1F);
            int e = c + (b + c);
            // e ^ e is 0, so the first branch runs whenever e is non-negative.
            if ((e ^ e) <= e) {
                d ^= (d >> (seed & 0x1F)) + (d - d);
                c = e + ((e + seed) * 815 - (d ^ e));
            } else {
                c = e - (b ^ d);
            }
            a = d + (Integer.reverseBytes(seed) ^ b);
            // Same packing as elsewhere, the mix in the high word and b zero-extended in the low
            // word, but the result is subtracted from acc.
            acc -= (long) (Integer.rotateLeft(b, 25) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
            out[i] = acc;
        }
        return out;
    }

    // Folds up to 16x16 matrix cells into one long
    public long mixMatrixAlt(int[][] m) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 792611590;
        int c = rev ^ 0x2F3E4B06;
        // Up to 16 rows and 16 cells per row. Null rows are skipped without touching the state,
        // and a ragged row uses its own length.
        int h = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < h; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                int v = m[i][j];
                // All three steps are subtracted from a together with b, and wrapping subtraction
                // commutes, so the order of the steps does not change a.
                int[] steps = new int[3];
                c -= Integer.reverse(c) ^ b ^ (c ^ c);
                steps[0] = (a + c) * 873;
                steps[1] = c - b;
                steps[2] = c + c;
                for (int k = 0; k < 3; k++) {
                    a -= steps[k] + b;
                }
                for (int k = 0; k < 2; k++) {
                    // & binds tighter than ^: a ^= (a | seed) ^ (a & 0x361).
                    a ^= (a | seed) ^ a & 0x361;
                    c ^= (b >>> (b & 0x1F)) - (seed + c) * 689;
                }
                int d = c + a;
                b = (d + a) * 399 ^ c * d;
            }
        }
        // Packs (rotl(b, 17) + c) ^ a into the high word and b into the low word; a null or empty
        // matrix returns the packing of the starting state.
        return (long) (Integer.rotateLeft(b, 17) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    // Splits up to 64 chars at hash-chosen boundaries
    public List<String> splitString(String s) {
        int bits = Integer.bitCount(seed);
        int b = 792611683;
        int c = bits ^ 0x2F3E4B63;
        String src = (s == null) ? "" : s;
        // Chars are read front to back here, so joining the parts gives back the first 64 chars.
        int n = Math.min(src.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(i);
            int d = (b + c) * 703;
            for (int j = 0; j < 2; j++) {
                b -= b + b - (b ^ b);
                c += b ^ b ^ (d + c) * 427;
            }
            int e = d ^ (d ^ ch) - (d + ch);
            // Three rounds, k = 2, 1, 0. The test c ^ e >= k is signed, so a negative value always
            // takes the else branch.
            for (int k = 2; k >= 0; k--) {
                if ((c ^ e) >= k) {
                    b ^= Integer.rotateLeft(b, seed & 0x1F);
                } else {
                    c = c * seed - (c - seed);
                }
            }
            c = seed * e + (b >> (e & 0x1F));
            cur.append(ch);
            // A boundary needs the low two bits of the mix to be zero. Parts are never empty, and
            // any remainder is added after the loop.
            if (((Integer.rotateLeft(b, 25) - c ^ e) & 3) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) parts.add(cur.toString());
        return parts;
    }

    // Last index whose mixed state equals target, or -1
    public int findMatchIndex(int[] values, int target) {
        // target is part of the starting state, so the same values trace differently for different
        // targets.
        int a = seed ^ target;
        int bits = Integer.bitCount(a);
        int b = 792611028;
        int c = bits ^ 0x2F3E48D4;
        int n = values == null ? 0 : Math.min(values.length, 32);
        // Stays -1 for null, empty or no match. Later matches overwrite earlier ones, so the last
        // matching index among the first 32 wins.
        int found = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            b ^= a + v + (seed + c);
            int shift = v & 0x1F;
            int d = c ^ (c >> (a & 0x1F)) + Integer.rotateLeft(c, shift);
            c = d ^ ((d | v) ^ d & 0x70);
            // a ^ (a ^ v) cancels to v, so e equals the current element.
            int e = a ^ (a ^ v);
            switch ((e + v) * 189 & 3) {
                case 0: b += (c + b) * 911; break;
                case 1: b -= (Integer.bitCount(v) ^ c) + Integer.rotateLeft(c, shift); break;
                // f ^ f is 0, so this case clears c.
                case 2: { int f = c - v; c = f ^ f; break; }
                case 3: c -= (c | c) ^ c & 0x29B; break;
                default: c = e ^ v; break;
            }
            a = e + (b + e);
            // Compares all 32 bits: ((rotl(b, 25) - c) ^ a) == target.
            if ((Integer.rotateLeft(b, 25) - c ^ a) == target) {
                found = i;
            }
        }
        return found;
    }

    // Folds up to 16x16 matrix cells, each row read from the end, into one long
    public long mixMatrixReversed(int[][] m) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 792611859;
        int c = bits ^ 0x2F3E4C13;
        int h = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < h; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                // Rows are visited in order, but each row from its last cell back, so row {1, 2,
                // 3} is seen as 3, 2, 1.
                int v = m[i][w - 1 - j];
                // The product wraps, so a large a can fall on either side of b.
                if ((a + a) * 313 < b) {
                    Integer.reverseBytes(a);
                } else {
                    a -= (b + a) * 751;
                }
                b = Integer.rotateLeft(a, c & 0x1F);
                for (int k = 0; k < 4; k++) {
                    // With wrapping arithmetic c - a equals c exactly when a is 0, so only a == 0
                    // takes the else branch.
                    if (c - a != c) {
                        a -= Integer.reverse(b) ^ a;
                    } else {
                        c -= c ^ b;
                    }
                }
                // Only the bit count of v (0..32) reaches the state, so cells with the same number
                // of set bits, such as 3 and 5, act identically.
                c += Integer.bitCount(v) ^ c;
                a ^= (seed + a) * 919;
            }
        }
        // Packs rotl(b, 19) ^ a ^ c into the high word and b zero-extended into the low word.
        return (long) (Integer.rotateLeft(b, 19) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    // Mixes up to 32 ints, then selection-sorts them
    public int[] sortSelectionCopy(int[] src, boolean descending) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 792611206;
        int c = bits ^ 0x2F3E4986;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int[] steps = new int[2];
            int d = c + (seed + c) * 867 ^ a;
            steps[0] = d ^ b;
            steps[1] = Integer.reverse(b) ^ d;
            for (int k = 0; k < 2; k++) {
                b = (b >>> (d & 0x1F)) + (steps[k] + a);
            }
            // This is where the input value enters. Through d it also carries into the next
            // element.
            c = d - v;
            out[i] = Integer.rotateLeft(b, 26) + c ^ a;
        }
        // Selection sort: each pass swaps the smallest remaining value, or the largest when
        // descending, into position i. The strict comparison keeps the first of several equal
        // candidates.
        for (int i = 0; i < n; i++) {
            int pick = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[pick] : out[j] < out[pick]) pick = j;
            }
            int tmp = out[i]; out[i] = out[pick]; out[pick] = tmp;
        }
        return out;
    }

    // Maps up to 64 chars, read from the end, to printable chars
    public String encodeStringReversed(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 792611137;
        int c = rev ^ 0x2F3E4941;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Visited from the end, so the first output char comes from the last input char.
            char ch = t.charAt(n - 1 - i);
            // Precedence: ((b + b) * 513) ^ (((c + ch) * 307) - (a << (seed & 0x1F))).
            a = (b + b) * 513 ^ (c + ch) * 307 - (a << (seed & 0x1F));
            int d;
            // Unsigned shift, so the left side is never negative and the first branch needs it in
            // 0..8; e.g. a = 16 with ch & 0x1F = 1 gives 8.
            if (a >>> (ch & 0x1F) <= 8) {
                c += b * a;
                d = (a + c) * 351;
            } else {
                d = b + (b * c + ((a | a) ^ a & 0x374));
            }
            c += d - a;
            b = d ^ a + a + (a + d) * 661;
            // One char in 32..95 per input char.
            out.append((char) (((Integer.rotateLeft(b, 26) + c ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes up to 32 ints one by one, with state carried forward, so out[i] depends on inputs
     * 0..i; null gives an empty array.
     */
    public int[] mixIntArray(int[] src) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 792611177;
        int c = bits ^ 0x2F3E4969;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int d = c ^ Integer.rotateLeft(b, seed & 0x1F);
            int shift = v & 0x1F;
            // Signed >> by v's low five bits, and + binds tighter than ^: c = d ^ ((a >> shift) +
            // (a ^ v)).
            c = d ^ (a >> shift) + (a ^ v);
            b ^= a + a + v * a;
            for (int k = 0; k < 2; k++) {
                // a * a == a holds only for a = 0 or a = 1, since a and a - 1 share no factor of
                // two. Otherwise c is rebuilt from b.
                if (a * a != a) {
                    c = b >> shift ^ Integer.rotateRight(b, a & 0x1F);
                } else {
                    b ^= (a + k) * 863;
                }
            }
            // Parses as (rotl(b, 17) - c) ^ a.
            out[i] = Integer.rotateLeft(b, 17) - c ^ a;
        }
        return out;
    }

    // Splits up to 64 chars, read from the end, at hash-chosen boundaries
    public String[] splitChunks(String s) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 792611113;
        int c = rev ^ 0x2F3E4929;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = src.charAt(n - 1 - i);
            int d = c ^ c;
            int e = a - ((b ^ ch) + d);
            b = (b ^ d - ((c | b) ^ c & 0x39B)) * e;
            a = e ^ Integer.rotateLeft(c, seed & 0x1F) + (seed + b) * 563;
            // & binds tighter than ^: c ^= (c | ch) ^ (c & 0x20).
            c ^= (c | ch) ^ c & 0x20;
            for (int j = 0; j < 2; j++) {
                b += Integer.reverseBytes(c) ^ b;
                a = Integer.reverse(a) ^ b;
            }
            cur.append(ch);
            // A boundary follows the current char when bit 0 of the mix is clear.
            if (((Integer.rotateLeft(b, 7) + c ^ a) & 1) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Returns an array sized to the parts; empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    // Maps up to 64 chars, read from the end, to printable chars
    public String encodeStringFixed(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x2F3E4964;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            switch ((a ^ a) & 3) {
                case 0: b ^= Integer.bitCount(ch); b -= seed * 792611172; break;
                case 1: a ^= a - a; break;
                case 2: a += (seed + b) * 547; break;
                case 3: b -= Integer.rotateRight(792611172, a & 0x1F); break;
                default: a ^= 0x2F3E4964; break;
            }
            // The rotation distance is ch's low five bits. The next line simplifies to a = rot +
            // seed.
            int rot = Integer.rotateRight(a, ch & 0x1F);
            a += rot - (a - seed);
            b = b + ((b ^ seed) + 792611172 * b) - (ch ^ a);
            // One char in 32..95 per input char.
            out.append((char) (((Integer.rotateLeft(792611172, 4) + b ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    // Mixes up to 32 ints, then selection-sorts them
    public int[] sortMixedCopy(int[] data, boolean descending) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 792611459;
        int c = bits ^ 0x2F3E4A83;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            // & binds tighter than ^: ((a | seed) ^ (a & 0xEA)) > a, a signed comparison.
            if (((a | seed) ^ a & 0xEA) > a) {
                a -= Integer.lowestOneBit(seed) ^ c ^ a * v;
                c += Integer.reverseBytes(c) ^ b ^ (a ^ b);
            } else {
                b ^= (b + a) * 467 + (b + v) * 897;
            }
            int d = c ^ v;
            b += d + (c >>> (seed & 0x1F));
            int e = c + ((c | seed) ^ c & 0x2D8 ^ a - a);
            c = (e ^ e) - (e + a) * 657;
            for (int k = 0; k < 2; k++) {
                // reverseBytes(b) ^ a differs from a exactly when reverseBytes(b) is non-zero,
                // i.e. when b is non-zero, so b == 0 takes the second expression.
                b -= (Integer.reverseBytes(b) ^ a) != a ? a - c - ((b | a) ^ b & 0x380) : c + k + (c + a) * 741;
            }
            a += (c >>> (c & 0x1F)) + (Integer.lowestOneBit(v) ^ c);
            out[i] = Integer.rotateLeft(b, 11) + c ^ a;
        }
        // The same selection sort as sortSelectionCopy, written with a while loop.
        for (int i = 0; i < n; i++) {
            int pivot = i; int j = i + 1;
            while (j < n) {
                if (descending ? out[j] > out[pivot] : out[j] < out[pivot]) pivot = j;
                j++;
            }
            int tmp = out[i]; out[i] = out[pivot]; out[pivot] = tmp;
        }
        return out;
    }

    // Scales each of up to 32 doubles by a mixed factor
    public double[] mixDoubles(double[] src) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 792611257;
        int c = bits ^ 0x2F3E49B9;
        int n = src == null ? 0 : Math.min(src.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Only the low 32 bits of the IEEE bit pattern reach the state, so values differing
            // only in the high word, such as 1.0 and 2.0, both give v = 0.
            int v = (int) Double.doubleToLongBits(src[i]);
            a += (c ^ b) - (b + c);
            // Four rounds, k = 4 down to 1; each either lowers c or adds a signed shift of b to b.
            for (int k = 4; k > 0; k--) {
                if ((b ^ k) <= c) { c -= b - seed; } else { b += b >> (b & 0x1F); }
            }
            int d = a + b;
            int e = c ^ d * 329 - ((seed | c) ^ c & 0x2CB);
            int shift = a & 0x1F;
            switch (Integer.rotateLeft(e, shift) & 3) {
                case 0: a ^= (e << shift) - (v ^ b); break;
                case 1: e += d * 381; break;
                case 2: a -= (v + e) * 47 ^ (e + a) * 159; break;
                case 3: b = a + e - Integer.rotateRight(b, shift); break;
                default: a ^= Integer.lowestOneBit(seed) ^ b; break;
            }
            c = e + Integer.rotateRight(e, a & 0x1F);
            // The factor (mix & 0x7F) + 1 is 1..128 and the divisor |c| + 1 is at least 1; the
            // double cast keeps Integer.MIN_VALUE from overflowing in abs. E.g. factor 3 with c =
            // -5 gives src * 3 / 6, half the input. Zero stays zero and NaN stays NaN.
            out[i] = src[i] * (((Integer.rotateLeft(b, 4) + c ^ a) & 0x7F) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Scrambles one int: a = v ^ seed is shifted left by b's low five bits to make c, d is cut
     * three times by its own unsigned shift, and everything folds with a 23-bit rotation.
     */
    public int mixIntSimple(int v) {
        int a = v ^ seed;
        int b = Integer.reverse(a) ^ 0x2F3E492A;
        int c = 0x2F3E492A ^ a << (b & 0x1F);
        int d = b - ((c | b) ^ c & 0x3B1);
        Integer.lowestOneBit(c);
        // Each pass subtracts d >>> (seed & 0x1F); a shift of 0 sets d to 0 on the first pass.
        for (int i = 0; i < 3; i++) { d -= d >>> (seed & 0x1F); }
        // Parses as a ^ rotl(c + a, 23) ^ (d + (d - c + (c + d))).
        return a ^ Integer.rotateLeft(c + a, 23) ^ d + (d - c + (c + d));
    }

    // Mixes up to 32 bytes
    public byte[] mixBytes(byte[] src, int salt) {
        // salt joins seed in the starting state, so the same bytes give different output for
        // different salts.
        int a = salt ^ seed;
        int bits = Integer.bitCount(a);
        int b = 792611732;
        int c = bits ^ 0x2F3E4B94;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // Bytes are signed: 0xF0 is read as -16 in the int arithmetic below.
            byte v = src[i];
            int d = b ^ (c + v) * 401;
            b = d ^ c - d - c * seed;
            // Without overflow this means a <= 0; wrapping can flip it, e.g. b = Integer.MIN_VALUE
            // and a = 1 give b - a = Integer.MAX_VALUE, which is >= b.
            if (b - a >= b) {
                a -= (a + a) * 395 + (c >>> (c & 0x1F));
                b ^= v * a ^ seed + a;
            } else {
                a -= (v + a) * 139 - Integer.rotateLeft(a, seed & 0x1F);
            }
            c += Integer.rotateRight(a, a & 0x1F) - (seed ^ b);
            // The cast keeps only the low 8 bits; the output length equals min(length, 32).
            out[i] = (byte) (Integer.rotateLeft(b, 4) ^ a ^ c);
        }
        return out;
    }

    // Puts mixed values of up to 32 ints, read from the end, into 15 buckets
    public Map<Integer, List<Integer>> bucketMixed(int[] data) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x2F3E493C;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // LinkedHashMap keeps buckets in first-use order, not sorted by index.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Visits the first 32 elements from the last back, so {1, 2, 3} is read 3, 2, 1.
            int v = data[n - 1 - i];
            b ^= (a ^ b) + (Integer.reverseBytes(seed) ^ b);
            for (int k = 0; k < 3; k++) {
                // The product wraps, so the test follows the wrapped value, and as a changes
                // across the three rounds the branch can switch.
                if ((a + 792611132) * 581 <= 15) {
                    a ^= Integer.reverseBytes(v) ^ b;
                } else {
                    b = Integer.rotateLeft(b, a & 0x1F);
                }
            }
            int d = a - (792611132 * b - (a - v));
            a = d ^ d - v;
            // Index in 0..14 after clearing the sign bit.
            int idx = ((Integer.rotateLeft(792611132, 7) ^ a ^ b) & 0x7FFFFFFF) % 15;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            // Stores the input XORed with the current b, not the mixed a.
            list.add(v ^ b);
        }
        return out;
    }

    /**
     * Scrambles one int from seed, a bit count and a fixed offset: one pass folds into b, then q
     * is chosen by comparing p - a against d before the final combine.
     */
    public int mixIntWithHash(int v) {
        int a = seed ^ v;
        int b = Integer.bitCount(a) ^ 0x2F3E4884;
        int c = 792610948 - a;
        int d = (c ^ c) + Integer.rotateLeft(b, b & 0x1F);
        for (int k = 0; k < 1; k++) {
            int e = (a | v) ^ a & 0x2B4;
            b = e ^ (d + e) * 587 + (a + k);
        }
        int f = Integer.highestOneBit(d) ^ b;
        int g = f - a * seed ^ b;
        int p = g + (g + a);
        int q;
        // Taken unless p - a equals d; this branch also rewrites a, and the new a feeds the
        // return.
        if (p - a != d) {
            a ^= a - d;
            q = p ^ seed ^ d;
        } else {
            q = Integer.rotateLeft(a, seed & 0x1F) ^ (d & 0x159 ^ (d | p));
        }
        // p - (p - q) equals q in wrapping arithmetic, so the result is q ^ (a ^ rotl(q, 26)).
        return p - (p - q) ^ (a ^ Integer.rotateLeft(q, 26));
    }

    // Maps up to 64 chars, read from the end, to printable chars
    public String hashStringMixed(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 792611538;
        int c = rev ^ 0x2F3E4AD2;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = t.charAt(n - 1 - i);
            // Clearing the lowest set bit lowers every int except 0 and Integer.MIN_VALUE, so only
            // those two take the else branch; e.g. a = 6 gives 4 < 6.
            if ((Integer.lowestOneBit(a) ^ a) < a) { a = c * ch; }
            else { c -= ((a | b) ^ a & 0x33) + Integer.rotateRight(b, a & 0x1F); }
            // reverseBytes moves the char's low byte to the top, e.g. 'A' (0x41) becomes
            // 0x41000000.
            int d = c ^ seed * b - (Integer.reverseBytes(ch) ^ c);
            b += (b ^ b) - (Integer.bitCount(seed) ^ b);
            int e = ((a | b) ^ a & 0xBD) - (a + ch) * 257;
            c = d ^ (d + d) * 225 - Integer.rotateLeft(e, seed & 0x1F);
            a = e + e + (seed + e) * 253 + e;
            // One char in 32..95 per input char.
            out.append((char) (((Integer.rotateLeft(b, 8) - c ^ a) & 0x3F) + 32));
        }
        return out.toString();
    }

    // Counts trimmed keys, each tagged with a mixed hex digit
    public Map<String, Integer> countKeysMixed(String[] keys) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 792611291;
        int c = rev ^ 0x2F3E49DB;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            int h = k == null ? 0 : k.hashCode();
            int d = c - (b + a + Integer.rotateLeft(b, a & 0x1F));
            for (int r = 0; r < 4; r++) {
                // If d << (d & 0x1F) exceeds a, this adds (bitCount(a) ^ b) - (d - a); otherwise
                // it adds ((a + b) * 425) ^ (d >> (a & 0x1F)). Each of the four rounds compares
                // against the updated a.
                a += d << (d & 0x1F) > a ? (Integer.bitCount(a) ^ b) - (d - a) : (a + b) * 425 ^ d >> (a & 0x1F);
            }
            b ^= h + d;
            c = d - (a + a);
            // Trimmed key plus one or two hex chars from a value in 0..31.
            String val = (k == null ? "" : k.trim()) + Integer.toHexString((Integer.rotateLeft(b, 25) + c ^ a) & 0x1F);
            // Counts start at 1 on first sight, and equal generated keys share one count.
            Integer cur = out.get(val); out.put(val, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    // Pair hash folded with the gcd of the two adjusted magnitudes
    public long mixPairAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int rev = Integer.reverseBytes(a);
        int b = 792611057;
        // Precedence: (reverseBytes(a) ^ 0x2F3E48F1) - ((a + 792611057) * 819).
        int c = (rev ^ 0x2F3E48F1) - (a + 792611057) * 819;
        int d = c - (c + 792611057) * 427;
        // & binds tighter than ^, and d | d is d, so e reduces to d & 0x1D6.
        int e = d ^ ((d | d) ^ d & 0x1D6);
        switch (a * e & 3) {
            case 0: b = 792611057 + (Integer.rotateRight(e, x & 0x1F) + ((e | a) ^ e & 0x29D)); break;
            case 1: a -= a >> (x & 0x1F); break;
            default: a += a - seed + (e + x) * 657; break;
        }
        // As in mixPairLong, the long casts keep Math.abs from overflowing, and both operands are
        // at least 1, so the gcd loop ends.
        long ex = Math.abs((long) x) + (a & 0xFF) + 1L;
        long ey = Math.abs((long) y) + (b & 0xFF) + 1L;
        while (ey != 0L) { long tmp = ex % ey; ex = ey; ey = tmp; }
        // ex is the gcd; the int mix is sign-extended before the XOR.
        return ex ^ (a ^ Integer.rotateLeft(b, 9) ^ e);
    }

    // Spreads up to 64 chars, read from the end, over 8 counters
    public int[] charHistogram(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 792611405;
        int c = rev ^ 0x2F3E4A4D;
        String t = s == null ? "" : s;
        int n = Math.min(t.length(), 64);
        // Eight counters; each visited char adds 1..4 to one of them, so the counts sum to between
        // n and 4n, e.g. 3 to 12 for three chars.
        int[] counts = new int[8];
        for (int i = 0; i < n; i++) {
            Integer.rotateRight(c, t.charAt(n - 1 - i) & 0x1F);
            Integer.rotateLeft(c, b & 0x1F);
            for (int k = 0; k < 4; k++) {
                a = a * c - (Integer.bitCount(b) ^ c);
            }
            int d = a * seed;
            a ^= seed + c;
            b = d - (c - d);
            // Index 0..7 from the sign-cleared mix; the increment (c & 3) + 1 uses the current c.
            counts[((Integer.rotateLeft(b, 23) - c ^ a) & 0x7FFFFFFF) % 8] += (c & 3) + 1;
        }
        return counts;
    }

    // Generates up to 64 mixed longs, counting the index down
    public List<Long> mixLongSequenceReversed(int n) {
        int a = seed ^ n;
        int rev = Integer.reverse(a);
        int b = 792611775;
        int c = rev ^ 0x2F3E4BBF;
        List<Long> out = new ArrayList<>();
        // Clamps to 0..64, as in mixLongSequence.
        int count = Math.min(64, Math.max(0, n));
        for (int i = 0; i < count; i++) {
            int[] steps = new int[2];
            // idx counts down from count - 1 to 0, so n = 3 uses 2, 1, 0.
            int idx = count - 1 - i;
            int d = b + ((a ^ idx) - a * b);
            steps[0] = Integer.bitCount(c) ^ a;
            steps[1] = c + idx;
            for (int k = 0; k < 2; k++) {
                // + binds tighter than &, and & tighter than ^: c += ((steps[k] | a) ^ (a & 0x65))
                // ^ (d + a).
                c += (steps[k] | a) ^ a & 0x65 ^ d + a;
            }
            int e = (c >>> (seed & 0x1F)) + ((seed | d) ^ d & 0x3B0);
            switch (Integer.rotateRight(e, e & 0x1F) & 3) {
                case 0: d ^= Integer.rotateRight(e, seed & 0x1F) + e * a; break;
                case 1: a -= Integer.rotateRight(d, d & 0x1F) - ((idx | a) ^ a & 0x3E5); break;
                default: a += (a + a) * 673; break;
            }
            c = e + (e - d);
            // Signed shift: with seed & 0x1F of 0 this sets a to 0, and for a negative a with a
            // larger shift, subtracting raises a.
            a -= a >> (seed & 0x1F);
            int rot = Integer.rotateRight(d, c & 0x1F);
            b = d - seed + rot;
            // Packs (rotl(b, 5) + c) ^ a into the high word and b zero-extended into the low word.
            out.add((long) (Integer.rotateLeft(b, 5) + c ^ a) << 32 ^ b & 0xFFFFFFFFL);
        }
        return out;
    }

    // Folds up to 32 longs into one long
    public long foldLongs(long[] values) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 792611841;
        int c = rev ^ 0x2F3E4C01;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds both halves into an int, e.g. 0x0000000100000002L gives 1 ^ 2 = 3, so longs
            // whose halves XOR to the same int contribute identically.
            int v = (int) (value ^ value >>> 32);
            b ^= (c + seed) * 117 - (b - seed);
            // Four rounds whose test uses a wrapped product, so the branch can change as a grows.
            for (int r = 0; r < 4; r++) {
                if ((c + a) * 705 <= 21) {
                    c ^= Integer.highestOneBit(b) ^ c;
                } else {
                    a += c + b - (a ^ c);
                }
            }
            for (int r = 0; r < 3; r++) {
                Integer.highestOneBit(a);
                // a and b do not change inside this loop, so c ends as rotl(b, a & 0x1F).
                c = Integer.rotateLeft(b, a & 0x1F);
            }
            // v enters only here, bit-reversed, and reaches the next element through a.
            a = (Integer.reverse(v) ^ a) - (b ^ c ^ b * c) + (c + b);
        }
        // Null or empty input returns the packing of the starting state.
        return (long) (Integer.rotateLeft(b, 26) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    /**
     * Produces one int per position, up to 32, from state carried across positions; null gives an
     * empty array.
     */
    public int[] mixIntArrayAlt(int[] src) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 792611144;
        int c = rev ^ 0x2F3E4948;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            for (int r = 0; r < 1; r++) {
                c = c & 0x2A5 ^ (c | a) ^ a * a;
                b ^= (a >>> (a & 0x1F)) - (c + b);
            }
            Integer.reverseBytes(v);
            c = b - a;
            // Signed rotation by seed & 0x1F; a carries into the next position.
            a += Integer.rotateRight(a, seed & 0x1F);
            b += c ^ b;
            out[i] = Integer.rotateLeft(b, 31) - c ^ a;
        }
        return out;
    }

    // Folds up to 32 longs into one long
    public long foldLongsAlt(long[] values) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 792611548;
        int c = rev ^ 0x2F3E4ADC;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long value = values[i];
            // Folds the long's halves into an int, as in foldLongs.
            int v = (int) (value ^ value >>> 32);
            for (int k = 0; k < 4; k++) {
                // Four rounds of b ^= (b * c) + (c - b): * binds first, then +, then ^.
                b ^= b * c + (c - b);
            }
            for (int r = 0; r < 2; r++) {
                // Rotation distance from v's low five bits; & before ^ gives (b | v) ^ (b & 0x9C).
                c ^= Integer.rotateRight(c, v & 0x1F) - ((b | v) ^ b & 0x9C);
                a -= (a + b) * 973;
            }
            c += b * b;
            b -= a & 0x262 ^ (a | b);
            // a is rebuilt from b and v alone, dropping its earlier value.
            a = (b >>> (b & 0x1F)) + (v + b) * 979;
        }
        // Packs rotl(b, 23) ^ a ^ c into the high word and b into the low word.
        return (long) (Integer.rotateLeft(b, 23) ^ a ^ c) << 32 ^ b & 0xFFFFFFFFL;
    }

    // Output depends only on the seed and the position, not on the input values
    public int[] mixIntArrayFixed(int[] src) {
        int a = seed;
        int b = Integer.reverse(a) ^ 0x2F3E4922;
        int n = src == null ? 0 : Math.min(src.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = src[i];
            int d = ((seed | 0x2F3E4922) ^ 2) - (b ^ Integer.bitCount(b));
            for (int r = 0; r < 4; r++) {
                int e = d - (Integer.rotateLeft(d, seed & 0x1F) ^ Integer.rotateRight(a, 2));
                d = e + (792611106 - e - seed * a);
            }
            // Unsigned shift, so for non-negative a this keeps about three quarters: a = 100 gives
            // 100 - 25 = 75.
            a -= a >>> 2;
            b = 792611106 - d;
            // The rotated constant is the same at every position, so only a and b vary.
            out[i] = Integer.rotateLeft(792611106, 2) ^ a ^ b;
        }
        return out;
    }

    // Mixes up to 32 bytes
    public byte[] mixBytesAlt(byte[] src, int salt) {
        // salt enters only through bitCount(salt ^ seed), 0..32, so salts whose XOR with seed has
        // the same number of set bits, such as seed ^ 1 and seed ^ 2, give identical output.
        int bits = Integer.bitCount(salt ^ seed);
        int a = 792610906;
        int b = bits ^ 0x2F3E485A;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            int c = (seed | b) ^ b & 0x125;
            // Integer.reverse works on the sign-extended byte, so a negative byte such as -16
            // (0xFFFFFFF0) reverses to 0x0FFFFFFF.
            int d = a + ((b >>> (c & 0x1F)) - (Integer.reverse(v) ^ c));
            for (int k = 3; k >= 0; k--) {
                int e = (b + v) * 145;
                d = e - (e - k - (c ^ k));
            }
            b += (d | v) ^ d & 0xCE;
            int f = d ^ (Integer.highestOneBit(c) ^ c) + (c << (v & 0x1F));
            a = f - (c ^ f ^ (seed ^ b));
            for (int k = 0; k < 2; k++) {
                b = b & 0x291 ^ (b | b) ^ a * a;
            }
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(a, 19) ^ c ^ b);
        }
        return out;
    }

    // Splits up to 64 chars, read from the end, at hash-chosen boundaries
    public String[] splitSegments(String s) {
        int a = seed;
        int rev = Integer.reverseBytes(a);
        int b = 792611049;
        int c = rev ^ 0x2F3E48E9;
        String src = s == null ? "" : s;
        int n = Math.min(src.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Visited from the end, so the parts hold reversed text.
            char ch = src.charAt(n - 1 - i);
            int d = a * b ^ c;
            int e = Integer.rotateRight(d, d & 0x1F) + Integer.rotateRight(b, seed & 0x1F);
            c = d ^ b + e - Integer.rotateRight(b, seed & 0x1F);
            a = e - (Integer.highestOneBit(seed) ^ b);
            int f;
            // Clears b's lowest set bit, then compares signed against a.
            if ((Integer.lowestOneBit(b) ^ b) < a) {
                f = b - (b + a + (a + a) * 167);
                a -= (Integer.highestOneBit(a) ^ a) - (Integer.highestOneBit(ch) ^ c);
            } else {
                f = b ^ c >>> (a & 0x1F);
            }
            for (int r = 0; r < 2; r++) {
                c = seed * a - (c ^ Integer.reverseBytes(c));
                f ^= ((a | c) ^ a & 0x36F) - ((f | a) ^ f & 0x2BC);
            }
            b = f + ((seed ^ a) + ((c | a) ^ c & 0x3D9));
            cur.append(ch);
            // & 5 needs both bit 0 and bit 2 clear, so a mix of 2 or 8 closes a part but 1 or 4
            // does not.
            if (((Integer.rotateLeft(b, 7) + c ^ a) & 5) == 0) { out.add(cur.toString()); cur = new StringBuilder(); }
        }
        if (cur.length() > 0) out.add(cur.toString());
        // Returns an array sized to the parts; empty input gives a zero-length array.
        return out.toArray(new String[out.size()]);
    }

    /**
     * Combines two ints: x and y meet symmetrically in a, but x alone multiplies the constant in
     * c, so swapping the arguments usually changes the result.
     */
    public int mixPairIndexed(int x, int y) {
        int a = y ^ x ^ seed;
        int rev = Integer.reverseBytes(a);
        int b = 792610924;
        int c = (rev ^ 0x2F3E486C) - (x * 792610924 ^ (Integer.bitCount(a) ^ 0x2F3E486C));
        int shift = a & 0x1F;
        int d = c ^ Integer.rotateLeft(a, shift);
        // The product wraps; this branch is the only place b changes before f and g are built.
        if ((792610924 + d) * 101 <= 18) {
            int e = (d >>> shift) - (792610924 - d) ^ 0x2F3E486C;
            b = e - (d & 0x217 ^ (d | a) ^ (e + e) * 223);
        }
        int f = b - seed ^ a;
        int g = Integer.rotateLeft(b, f & 0x1F) - (seed + b) * 333;
        return f ^ Integer.rotateLeft(b, 5) ^ g;
    }

    // Mixes the value after passing it through IntHasher
    public int mixWithHasher(int v) {
        // A new IntHasher is built on every call, and v is not read again after this; h drives
        // everything below.
        int h = new IntHasher().hash(v);
        int a = seed ^ h;
        int b = Integer.reverse(a) ^ 0x2F3E4874;
        int c;
        // Without overflow this is a >= 0; wrapping flips it for large values, e.g. a =
        // Integer.MAX_VALUE gives a + a = -2, so the else branch runs.
        if (a + a >= a) {
            a = Integer.rotateRight(792610932, seed & 0x1F) + (b - h);
            c = 0x2F3E4874 ^ ((a | a) ^ a & 0x3AA);
        } else {
            c = 792610932 - (b - h);
        }
        int d = (a + (b + c)) * b;
        int e = c - (c - d);
        int f = e - (e >>> (b & 0x1F));
        // Parses as (rotl(f + (rotr(b, h & 0x1F) + (b + f)), 12) + b) ^ d.
        return Integer.rotateLeft(f + (Integer.rotateRight(b, h & 0x1F) + (b + f)), 12) + b ^ d;
    }

    // Folds up to 16x16 matrix cells into one long
    public long mixMatrix(int[][] m) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 792611258;
        int c = bits ^ 0x2F3E49BA;
        int h = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < h; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                int v = m[i][j];
                a += seed ^ b;
                // Signed shift: with a & 0x1F of 0 this sets c to 0, and with 1 it roughly halves
                // c, e.g. 10 - 5 = 5.
                c -= c >> (a & 0x1F);
                for (int r = 0; r < 3; r++) {
                    // a and c are fixed within the loop, so every pass assigns the same product.
                    b = a * c;
                }
                b -= (c >>> (seed & 0x1F)) + (b ^ c);
            }
        }
        // Packs (rotl(b, 15) - c) ^ a into the high word and b into the low word.
        return (long) (Integer.rotateLeft(b, 15) - c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    // Folds up to 32 longs, read from the end, into one long
    public long foldLongsReversed(long[] values) {
        int a = seed;
        int rev = Integer.reverse(a);
        int b = 792611620;
        int c = rev ^ 0x2F3E4B24;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            // Visits the first 32 values from the last back, folding each long's halves into v.
            long value = values[n - 1 - i];
            int v = (int) (value ^ value >>> 32);
            // Wraps silently; e.g. a = 2 and v = 3 give 2 + 3 - 6 = -1.
            int d = a + v - a * v;
            a = d - ((d | d) ^ d & 0x1C6);
            b -= (a + v) * 215 ^ b << (0x1F & v);
            for (int k = 0; k < 1; k++) {
                // Without overflow this is a >= 0; wrapping can flip it for extreme a.
                if (c - a <= c) {
                    a ^= Integer.bitCount(a) ^ b ^ b >> (c & 0x1F);
                } else {
                    b += b - k;
                }
            }
        }
        // Null or empty input returns the packing of the starting state.
        return (long) (Integer.rotateLeft(b, 31) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    // Folds up to 16x16 matrix cells, each row read from the end, into one long
    public long foldMatrixReversed(int[][] m) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 792611341;
        int c = bits ^ 0x2F3E4A0D;
        int h = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < h; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                // Rows in order, each read from its last cell back.
                int v = m[i][w - 1 - j];
                for (int k = 0; k < 3; k++) {
                    // a, c and seed are fixed inside this loop, so it leaves b = c + c - seed * c.
                    b = c + c - seed * c;
                }
                c += (c + a) * 407 - (Integer.bitCount(a) ^ a);
                int d = b + (b >> (c & 0x1F) ^ c + c);
                int e = d - (a * d + (d - c));
                a ^= (c + e) * 935 ^ seed + c;
                // highestOneBit(a) ^ c is c when a is 0 and flips c's sign bit when a is negative.
                b = e + (Integer.highestOneBit(a) ^ c);
            }
        }
        return (long) (Integer.rotateLeft(b, 14) + c ^ a) << 32 ^ b & 0xFFFFFFFFL;
    }

    // Mixes up to 32 bytes
    public byte[] mixBytesBranching(byte[] src, int salt) {
        int a = salt ^ seed;
        int bits = Integer.bitCount(a);
        int b = 792611825;
        int c = bits ^ 0x2F3E4BF1;
        int n = src == null ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = src[i];
            // Precedence: b += (c - a) + (a * c).
            b += c - a + a * c;
            int d = a + (b >>> (seed & 0x1F));
            int e = d ^ c;
            // e & 3 selects the update: cases 0 and 3 rewrite b using the byte v, case 1 leaves d
            // = -c, and case 2 changes only d.
            switch (e & 3) {
                case 0: b = d + v ^ (v ^ c); break;
                case 1: d -= d + c; break;
                case 2: d -= ((c | d) ^ c & 0x3BC) - b * b; break;
                case 3: b ^= (d >> (c & 0x1F)) + (v ^ b); break;
                default: d ^= e; break;
            }
            a = d - ((d + c) * 249 ^ d * c) + ((b | seed) ^ b & 0x3C4);
            c += (b + c) * 705;
            // The cast keeps only the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(b, 23) ^ a ^ c);
        }
        return out;
    }

    // Puts mixed values of up to 32 ints, read from the end, into 14 buckets
    public Map<Integer, List<Integer>> bucketReversed(int[] data) {
        int a = seed;
        int bits = Integer.bitCount(a);
        int b = 792611441;
        int c = bits ^ 0x2F3E4A71;
        int n = data == null ? 0 : Math.min(data.length, 32);
        // LinkedHashMap keeps buckets in first-use order.
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Visits the first 32 elements from the last back.
            int v = data[n - 1 - i];
            b ^= a + c ^ (b + b) * 121;
            a = a << (a & 0x1F) ^ seed;
            // Signed comparison after shifting b by v's low five bits; a shift of 0 compares b >
            // b, which is false, so such values take the else branch.
            if (b << (v & 0x1F) > b) {
                b ^= Integer.rotateLeft(c, b & 0x1F);
                c -= (Integer.lowestOneBit(seed) ^ b) + Integer.rotateRight(c, b & 0x1F);
            } else {
                c += seed * a;
            }
            // Index in 0..13 after clearing the sign bit.
            int idx = ((Integer.rotateLeft(b, 14) ^ a ^ c) & 0x7FFFFFFF) % 14;
            List<Integer> list = out.get(idx);
            if (list == null) { list = new ArrayList<>(); out.put(idx, list); }
            // Stores the input XORed with the c just updated.
            list.add(v ^ c);
        }
        return out;
    }
}
