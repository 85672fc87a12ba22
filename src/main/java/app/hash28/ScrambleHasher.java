/*
 * Turns ints, longs, byte arrays, strings, string arrays and int grids into deterministic,
 * seed-dependent results: single hashes, running hash arrays, bucket maps, histograms, sorted
 * mixed values, scrambled text or bytes, split strings and index lookups. Most methods keep local
 * int registers named a, b and c. They start these from the public seed, sometimes XORed with an
 * argument, and from fixed constants. The looping methods update them once per element and usually
 * derive each output by rotating and combining the three. The seed field is the only instance
 * state any method reads, and mixWithSource also passes its argument through IntMixer2. Null
 * inputs act as empty, inputs are cut to 32 elements, 64 characters or 16 by 16 grid cells, and no
 * method needs another to be called first.
 */
package app.hash28;

import app.hash56.IntMixer2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing of ints, strings and collections, keyed by {@link #seed}.
 */
public final class ScrambleHasher {

    /**
     * Every method reads this, at entry and often inside its loop. The field is public and
     * mutable, so changing it changes every later result, and equal inputs give equal outputs only
     * while seed stays the same.
     */
    public int seed = 895710;
    public final long baseKey;

    /**
     * Assigns only baseKey; seed keeps its field initializer value until a caller overwrites the
     * public field.
     */
    public ScrambleHasher() {
        baseKey = 953974282L;
    }

    /**
     * Sorts up to 32 values into buckets 0 to 6 chosen by a running mix. Each list stores x ^ c
     * rather than x, where c is the register value just updated for that element. The
     * LinkedHashMap keeps buckets in the order they were first hit, and buckets that are never hit
     * have no key. Because the registers carry from one element to the next, equal values at
     * different positions can land in different buckets.
     */
    public Map<Integer, List<Integer>> bucketByHashMod7(int[] values) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 953974873;
        int c = reverse ^ 0x38dc8059;
        // Null counts as length zero, and anything past index 31 is ignored.
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < lim; i++) {
            int x = values[i];
            int d0 = b ^ b * c;
            // Java uses only the low five bits of a shift or rotate distance, so the & 0x1f masks
            // here and throughout keep distances in 0 to 31 even for negative sources.
            int d1 = (d0 + x) * 15 + Integer.rotateRight(a, (c ^ a + x) & 0x1f);
            int sh = a & 0x1f;
            int pick = Integer.rotateRight(d1, sh) & 3;
            switch (pick) {
                case 0:
                    // & binds tighter than ^, so this XORs a with (d1 | a) ^ (d1 & 0x299); every
                    // (v | w) ^ v & m term in this class groups the same way.
                    a ^= (d1 | a) ^ d1 & 0x299;
                    break;
                case 1:
                    a *= x;
                    a ^= Integer.rotateLeft(d0, sh);
                    break;
                default:
                    d0 += (a ^ d1) + ((d1 | d1) ^ d1 & 0xe7);
            }
            if (d0 + a >= x) {
                Integer.rotateLeft(d1, d1 & 0x1f);
            } else {
                a ^= d0 - d0;
            }

            int e = (d1 + d1) * 855;
            b = Integer.rotateRight(a, x & 0x1f) + e;
            c = d1 - (a - d1);
            // Masking with 0x7fffffff clears the sign bit so % yields 0 to 6. For a mixed value of
            // -5 the mask gives 2147483643, and the remainder mod 7 is 4.
            int bucket = ((Integer.rotateLeft(b, 9) - c ^ a) & 0x7fffffff) % 7;

            // Creates the list on first use so that later elements with the same key append to one
            // shared list.
            List<Integer> bucket0 = out.get(bucket);
            if (bucket0 == null) {
                bucket0 = new ArrayList<Integer>();
                out.put(bucket, bucket0);
            }
            bucket0.add(x ^ c);
        }
        return out;
    }

    /**
     * Produces one long per input element, up to 32. out[i] is the XOR of the 64-bit words built
     * for elements 0 through i, so each entry depends on every earlier element.
     */
    public long[] chainedHashes(int[] values) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953975248;
        int c = reverseBytes ^ 0x38dc81d0;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        long[] out = new long[lim];
        long acc = 0L;

        for (int i = 0; i < lim; i++) {
            int[] t = new int[2];
            int x = values[i];
            b ^= Integer.rotateLeft(a, c & 0x1f);
            int d = c - ((b >> (seed & 0x1f)) + ((a | a) ^ a & 0x1e7));
            int e = a - (b + x) * 283;
            t[0] = e << (e & 0x1f);
            t[1] = Integer.rotateRight(d, x & 0x1f);
            for (int j = 0; j < 2; j++) {
                int word = t[j];
            }
            int f = d - seed;
            a = f - (b + d - ((f | d) ^ f & 0x1f9));
            if ((Integer.reverseBytes(b) ^ a) > 0) {
                c = d + ((b << (b & 0x1f)) - (Integer.reverseBytes(b) ^ a));
            } else {
                c = d ^ d + d - (a ^ d);
            }
            // Packs a 32-bit mix into the high half and b into the low half. Masking b stops sign
            // extension: b = -1 contributes 0x00000000FFFFFFFF rather than all ones, which would
            // flip the high half.
            acc ^= ((long) (Integer.rotateLeft(b, 21) - c ^ a) << 32) ^ (b & 0xffffffffL);
            // acc is never reset, so with words w0 and w1, out[0] is w0 and out[1] is w0 ^ w1.
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds up to 32 mixed values, not the inputs, and orders them with an insertion sort. With
     * asc true, smaller elements are shifted right, so the result is non-increasing. With asc
     * false the result is non-decreasing. Null input yields an empty array.
     */
    public int[] sortInts(int[] values, boolean asc) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953974389;
        int c = reverseBytes ^ 0x38dc7e75;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int x = values[i];
            // Additive operators and shifts bind tighter than ^, so the bracket is (c - x) ^ (c >>
            // (a & 0x1f)).
            int d = b - (c - x ^ c >> (a & 0x1f));
            int e = d - (Integer.reverseBytes(x) ^ d);
            Integer.bitCount(e);
            for (int r = 0; r < 4; r++) {
                e -= Integer.reverse(a) ^ a ^ Integer.rotateRight(e, e & 0x1f);
            }
            b = e - (c + e - (x ^ e));
            for (int r = 0; r < 4; r++) {
                // (c | c) ^ c & 0x269 reduces to c ^ (c & 0x269), which is c with the bits of
                // 0x269 cleared. For c = 0x26F this leaves 0x6, and the result is then compared
                // with 30.
                if (((c | c) ^ c & 0x269) == 30) {
                    c ^= seed + c;
                } else {
                    c = a - c + (Integer.lowestOneBit(b) ^ b);
                }
            }
            int f = b + a;
            a ^= f + f;
            out[i] = Integer.rotateLeft(b, 16) ^ a ^ c;
        }
        // insertion sort
        for (int i = 1; i < lim; i++) {
            int key = out[i];
            int j = i - 1;
            // Shifts while the earlier element lies on the wrong side of key. Tracing out = [1, 3]
            // with asc true: key 3 passes 1, so 1 moves right and the array becomes [3, 1]. The
            // strict comparison stops at equal values, so their order is kept.
            while (j >= 0 && (asc ? out[j] < key : out[j] > key)) {
                out[j + 1] = out[j];
                j--;
            }
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Counts into 11 buckets over at most the first 64 characters, read from the last of them back
     * to the first. Each character adds between 1 and 4 to one bucket, so the total lies between
     * lim and 4 * lim. Null or empty text gives all zeros.
     */
    public int[] charHistogram(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 953974519;
        int c = reverse ^ 0x38dc7ef7;
        String text = s == null ? "" : s;
        int lim = Math.min(text.length(), 64);
        int[] buckets = new int[11];

        for (int i = 0; i < lim; i++) {
            // With text "abc" and lim = 3, i = 0, 1, 2 reads 'c', 'b', 'a'.
            char ch = text.charAt(lim - 1 - i);
            int sh = c & 0x1f;
            int or = c | b;
            int sum = c + b;
            a = a + ((a >> sh) - (c & 0x2a4 ^ or)) - sum + (sum * 599 + (b - seed)) - (or ^ c & 0x32e ^ c - b);
            int which = Integer.rotateRight(c, seed & 0x1f) & 3;
            switch (which) {
                case 0:
                    b = Integer.rotateLeft(c, b & 0x1f) + ((c | ch) ^ c & 0x1a9);
                    break;
                case 1:
                    b = c << (b & 0x1f);
                    break;
                case 2:
                    a += b + a + sum * 927;
                    break;
                case 3:
                    c = a + b;
                    break;
                default:
                    c = (b << (ch & 0x1f)) - (c >> sh);
            }
            // k is decremented in the loop test, so the body runs exactly once and sees k as 0.
            for (int k = 1; k-- > 0; ) {
                b ^= seed * b - Integer.rotateRight(c, ch & 0x1f);
                a = (a ^ Integer.lowestOneBit(a)) + c * k;
            }
            c ^= Integer.rotateLeft(a, ch & 0x1f);
            // The sign-masked value modulo 11 picks the bucket, and (c & 3) + 1 sets the weight,
            // between 1 and 4.
            buckets[((Integer.rotateLeft(b, 26) - c ^ a) & 0x7fffffff) % 11] += (c & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps up to 32 ints one for one. The registers carry from element to element, so out[i]
     * depends on xs[0] through xs[i], and a repeated value gives different outputs at different
     * positions.
     */
    public int[] mixInts(int[] xs) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 953974585;
        int c = bitCount ^ 0x38dc7f39;
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int x = xs[i];
            int d = b - (a + seed ^ ((b | b) ^ b & 0x2af));
            a = (d | x) ^ d & 0xda;
            int e = Integer.reverse(x) ^ d;
            c = c ^ Integer.bitCount(a) ^ e;

            int k = 2;
            do {
                // (c & ~0x2c4) == c holds exactly when c has none of the bits of 0x2c4 set.
                if (((c | c) ^ c & 0x2c4) == c) {
                    c -= c << (x & 0x1f);
                } else {
                    c += c ^ c;
                }
            } while (--k > 0);

            b = d + (c + c);
            out[i] = Integer.rotateLeft(b, 14) + c ^ a;
        }
        return out;
    }

    /**
     * Mixes values the same way as the other sorting methods, then orders them with a selection
     * sort. With asc true the largest remaining value is pulled to each position, giving
     * non-increasing order. With asc false the order is non-decreasing.
     */
    public int[] selectionSortInts(int[] xs, boolean asc) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 953974525;
        int c = bitCount ^ 0x38dc7efd;
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int x = xs[i];
            int sh = b & 0x1f;
            if (Integer.rotateRight(b, sh) != 8) {
                b -= Integer.rotateLeft(a, sh);
                a ^= a >> (b & 0x1f);
            } else {
                b -= c << (a & 0x1f) ^ (c ^ a);
            }
            int d = (a << (x & 0x1f)) - (a + a);
            a = d ^ x + b - (Integer.bitCount(c - ((d | d) ^ d & 0x299)) ^ b);
            c = a - b - (a - seed);
            out[i] = Integer.rotateLeft(b, 31) - c ^ a;
        }
        // selection sort
        for (int i = 0; i < lim; i++) {
            int best = i;
            for (int j = i + 1; j < lim; j++) {
                // Tracing out = [2, 5, 1] with asc true: at i = 0 the scan settles on index 1, the
                // swap gives [5, 2, 1], and the later passes leave it unchanged.
                if (asc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Emits one character per input character over at most the first 64. Each is 32 plus a six-bit
     * value, so every output character lies between space and underscore. Null or empty input
     * returns an empty string.
     */
    public String scrambleString(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 953974962;
        int c = reverse ^ 0x38dc80b2;
        String t = s == null ? "" : s;
        int lim = Math.min(t.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = t.charAt(i);
            for (int k = 0; k < 1; k++) {
                // The sum wraps, so overflow can decide this branch as well as the sign of b.
                if (a + b <= a) {
                    c = (c & 0xb ^ (c | seed)) + seed * a;
                } else {
                    b += (seed + b) * 361;
                }
            }
            int sel = (c ^ seed) & 3;
            switch (sel) {
                case 0:
                    c = Integer.rotateLeft(a, b & 0x1f);
                    break;
                case 1:
                    a = b + c + ((b | seed) ^ b & 0x10c);
                    break;
                case 2:
                    c -= b ^ a;
                    break;
                case 3:
                    c += a * a;
                    break;
                default:
                    b ^= c + c;
            }
            int d = c >>> (seed & 0x1f);
            c = d - Integer.rotateLeft(a, d & 0x1f);
            // The char widens to int with its 16 bits in the low half, so reverseBytes moves them
            // into the high half in swapped byte order.
            a -= Integer.reverseBytes(ch) ^ a;
            b -= seed ^ c;
            int q = Integer.rotateLeft(b, 18) ^ a ^ c;
            // Only six bits of q are kept: q = -1 gives 32 + 63 = 95, an underscore, and q = 64
            // gives 32, a space.
            int outCh = 32 + (q & 63);
            sb = sb.append((char) outCh);
        }
        return sb.toString();
    }

    /**
     * Emits running sums rather than XORs. out[i] is the wrapping long sum of the words for
     * elements 0 through i, for up to 32 elements.
     */
    public long[] hashLongs(int[] xs) {
        int reverse = Integer.reverse(seed);
        int b = 953974853;
        int c = reverse ^ 0x38dc8045;
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        long[] outL = new long[lim];
        long acc = 0L;

        for (int i = 0; i < lim; i++) {
            int x = xs[i];
            int d = b * b ^ (Integer.bitCount(b) ^ c);
            Integer.rotateRight(d, c & 0x1f);
            // d and seed do not change inside this loop, so b grows by the same term four times.
            for (int k = 0; k < 4; k++) {
                b += (seed | d) ^ d & 0x3a;
            }
            int e = b + d;
            c ^= e * 859;
            int f = d + e * 31;
            // lowestOneBit(f) ^ f clears the lowest set bit before the two-bit mask. f = 6 gives 6
            // ^ 2 = 4 and case 0, while f = 7 gives 7 ^ 1 = 6, masked to 2, the default.
            switch ((Integer.lowestOneBit(f) ^ f) & 3) {
                case 0:
                    c ^= Integer.highestOneBit(c) ^ f;
                    break;
                case 1:
                    b = Integer.rotateLeft(f, c & 0x1f);
                    break;
                default:
                    b = c + b + (b >> (f & 0x1f));
            }
            int g = f ^ (c ^ b ^ f >>> (seed & 0x1f));
            acc += ((long) (x + g ^ b - x ^ g ^ Integer.rotateLeft(b, 19) - c) << 32) ^ (b & 0xffffffffL);
            outL[i] = acc;
        }
        return outL;
    }

    /**
     * Mixes one int with seed and has no input loop, so equal v and seed always give equal
     * results.
     */
    public int mixInt(int v) {
        int a = seed ^ v;
        int b = 0x38dc7ec2 ^ Integer.reverseBytes(a);
        int low = Integer.lowestOneBit(a);
        int c = Integer.highestOneBit(v) ^ a ^ Integer.rotateLeft(b, seed & 0x1f) ^ b;
        for (int k = 0; k < 4; k++) {
            low -= Integer.reverseBytes(seed) ^ a;
            a += (c << (seed & 0x1f)) - (seed + low) * 885;
        }
        int[] t = new int[2];
        int d = c ^ (low ^ a);
        t[0] = Integer.reverse(a) ^ a;
        t[1] = d ^ low;
        for (int k = 0; k < 2; k++) {
            low -= Integer.rotateLeft(low, t[k] & 0x1f) - (low - a);
        }
        // Additive operators bind first, so this is a ^ (rotateLeft(low, 3) - d).
        return a ^ Integer.rotateLeft(low, 3) - d;
    }

    /**
     * Folds up to 32 longs into one long. With null or empty input the loop is skipped, and the
     * result comes from the starting registers alone, which depend only on seed.
     */
    public long foldLongs(long[] xs) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 953974800;
        int c = bitCount ^ 0x38dc8010;
        int lim = xs == null ? 0 : Math.min(xs.length, 32);

        for (int i = 0; i < lim; i++) {
            long lx = xs[i];
            // Folds the two halves of the long together; 0x0000000300000005L gives 5 ^ 3 = 6.
            int x = (int) (lx ^ (lx >>> 32));

            // c + c wraps, so this holds for c = 6 and also for c = -2147483642.
            if (c + c == 12) {
                c ^= (c | c) ^ c & 0x156 ^ b * b;
            } else {
                a += c ^ 1 ^ (Integer.reverse(b) ^ a);
            }
            // A shift of two or more clears the low two bits, so sel is 0 unless x & 0x1f is 0 or
            // 1. A shift of 1 can only give 0 or 2.
            int sel = (b << (x & 0x1f)) & 3;
            switch (sel) {
                case 0:
                    b = b ^ x ^ (a ^ a);
                    break;
                case 1:
                    b += (c + c) * 71;
                    break;
                case 2:
                    a += (x | a) ^ a & 0x181;
                    break;
                case 3:
                    a = a >> (a & 0x1f) ^ (b ^ c);
                    break;
                default:
                    a -= b * b;
            }
            int r = c ^ (c ^ b ^ (a ^ c));
            r = r ^ (Integer.rotateLeft(r, r & 0x1f) ^ seed * a);
            c = r + (Integer.reverse(a) ^ r);
        }
        return ((long) (Integer.rotateLeft(b, 29) - c ^ a) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Mixes one value with seed; v enters the start state, the branch test and the final sum.
     */
    public int mixValue(int v) {
        int a = seed ^ v;
        int b = Integer.reverse(a) ^ 0x38dc8009;
        int c = 953974793 + ((953974793 + a) * 463 + (b + 953974793) * 305) - (b ^ a);
        int d = c - (Integer.rotateRight(a, a & 0x1f) - ((a | c) ^ a & 0x30));
        if (b >> (v & 0x1f) <= a) {
            b -= Integer.rotateRight(d, seed & 0x1f);
            d ^= b ^ b;
        } else {
            a = Integer.rotateLeft(a, seed & 0x1f) ^ (b ^ b);
        }
        int e = a + (d + v) * 483;
        int f = e + ((e + b) * 699 + (v ^ b));
        return Integer.rotateLeft(d, 12) ^ f ^ b;
    }

    /**
     * Cuts at most the first 64 characters into consecutive pieces. Each character is appended,
     * and the current piece closes when bit 2 of the mix is zero. Joined back together, the pieces
     * give exactly those characters, no piece is empty, and null or empty input yields an empty
     * list.
     */
    public List<String> splitChunks(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953975159;
        int c = reverseBytes ^ 0x38dc8177;
        String text = s == null ? "" : s;
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(i);
            b -= (c ^ b) - a * a;
            int choice = ((b | c) ^ b & 0x21f) & 3;
            switch (choice) {
                case 0:
                    b = a - ch;
                    break;
                case 1:
                    b = Integer.bitCount(ch) ^ c;
                    break;
                default:
                    a -= c >> (c & 0x1f);
            }
            int d = c + ((b | a) ^ b & 0xc1 ^ a - b);
            int e = b + d;
            if (e >= ch) {
                a = e + (a ^ Integer.reverseBytes(b));
                b = b - seed + (b >>> (d & 0x1f));
            } else {
                a ^= d - ch;
            }
            int f = d + a - ((a | a) ^ a & 0x93);
            c = f - ((f >>> (a & 0x1f)) - (a + a));
            cur = cur.append(ch);
            // A clear bit 2 ends the piece after the current character.
            if (((Integer.rotateLeft(b, 1) - c ^ a) & 4) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds any characters left after the last cut, so none are dropped.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Counts up to 32 strings under keys formed from the trimmed string plus a hex suffix taken
     * from the mix, so one string can be counted under several keys. Null entries count as the
     * empty string. Keys keep first-seen order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953974980;
        int c = reverseBytes ^ 0x38dc80c4;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> freq = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < lim; i++) {
            String s = arr[i];
            int h = s == null ? 0 : s.hashCode();
            int or = a | a;
            // 0xa8 has its low two bits clear and or equals a, so pick is simply a & 3.
            int pick = (a & 0xa8 ^ or) & 3;
            switch (pick) {
                case 0:
                    b ^= a >>> (seed & 0x1f);
                    break;
                case 1:
                    c += or ^ a & 0xf ^ c * c;
                    break;
                case 2:
                    c ^= c ^ c ^ (c ^ h);
                    break;
                default:
                    c ^= seed + b;
            }
            int d = a ^ (c >> (b & 0x1f)) + (Integer.highestOneBit(b) ^ a);
            b -= c + c;
            int e = b + c;
            a = (d ^ (d >> (b & 0x1f) ^ (c ^ c))) + (h + c) - (e * 333 ^ e * 639);
            // The five-bit value prints as one or two lowercase hex digits. " ab " with value 26
            // becomes the key "ab1a", and value 5 would add just "5".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 22) ^ a ^ c) & 0x1f);
            Integer cur = freq.get(key);
            // The first sighting stores 1; each later one stores the old count plus one.
            freq.put(key, cur == null ? 1 : (cur + 1));
        }
        return freq;
    }

    /**
     * Uses the same bucket-map contract as the mod-7 version, with its own register updates and
     * keys 0 to 8. Lists again receive x ^ c, with c from the same element.
     */
    public Map<Integer, List<Integer>> bucketByHashMod9(int[] values) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 953974287;
        int c = bitCount ^ 0x38dc7e0f;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < lim; i++) {
            int x = values[i];
            for (int k = 0; k < 3; k++) {
                c += b * a;
                a ^= ((a | c) ^ a & 0x235) + Integer.rotateRight(a, a & 0x1f);
            }
            a = b - a ^ a * c;
            // This is where x enters the registers, as the shift distance applied to c.
            c -= c >> (x & 0x1f);
            int d = b ^ (a ^ a) + (seed ^ b);
            b = d + d * c;
            int bucket = ((Integer.rotateLeft(b, 23) ^ a ^ c) & 0x7fffffff) % 9;
            List<Integer> bucket0 = out.get(bucket);
            if (bucket0 == null) {
                bucket0 = new ArrayList<Integer>();
                out.put(bucket, bucket0);
            }
            bucket0.add(x ^ c);
        }
        return out;
    }

    /**
     * Mixes one value with seed through a single branch; only the final expression combines all
     * registers.
     */
    public int scrambleInt(int v) {
        int a = seed ^ v;
        int b = Integer.reverse(a) ^ 0x38dc7fc9;
        int c = b ^ ((a | seed) ^ a & 0x17b ^ a + b);
        int d = c - ((0x38dc7fc9 | c) ^ 0x388);
        int e = 953974729 - (a - a);
        if (((d | v) ^ d & 0xec) < 18) {
            int f = v + e;
            a -= f * 843;
            d += f;
        } else {
            e ^= e * e ^ a * a;
        }
        // Inside the first bracket the subtraction runs first, then ^ d, then | e, and that result
        // is XORed with e & 0x1d7. The sum with (a + a) * 933 is then XORed with a ^ rotateLeft(e,
        // 25).
        return (((d ^ seed) - (Integer.bitCount(a) ^ d) ^ d | e) ^ e & 0x1d7) + (a + a) * 933
                ^ (a ^ Integer.rotateLeft(e, 25));
    }

    /**
     * Generates min(64, max(0, n)) longs from a state that mixes n with seed, so n is both the
     * count and part of the key. A zero or negative n returns an empty list.
     */
    public List<Long> sequenceLongs(int n) {
        int a = seed ^ n;
        int reverse = Integer.reverse(a);
        int b = 953974503;
        int c = reverse ^ 0x38dc7ee7;
        List<Long> out = new ArrayList<Long>();
        // n = 100 yields 64 entries, and n = -3 yields none.
        int lim = Math.min(64, Math.max(0, n));

        for (int i = 0; i < lim; i++) {
            int k = lim - 1 - i;
            a = (a | c) ^ c & 0x38e;
            int d = c - (c + seed) * 107;
            int e = d - (d - b);
            c = e + (e >> (e & 0x1f));
            int dd;
            // b - b is 0, so this tests whether a is zero or negative.
            if (b - b >= a) {
                dd = Integer.rotateRight(b, c & 0x1f) ^ seed * c - (a - c);
            } else {
                dd = b ^ (b >> (seed & 0x1f)) + (c >> (seed & 0x1f));
            }
            b = dd + (k + dd ^ c >>> (a & 0x1f));
            // The cast covers the bracketed int, << 32 runs next and the XOR last, which places
            // the mix above the unsigned low half from b.
            out.add((long) (Integer.rotateLeft(b, 28) + c ^ a) << 32 ^ (b & 0xffffffffL));
        }
        return out;
    }

    /**
     * Returns the last index whose mixed value equals v, or -1 when none does or the input is null
     * or empty. The scan never stops early, so later matches replace earlier ones. v also seeds
     * register a, so the target changes the whole mix.
     */
    public int indexOfMatch(int[] values, int v) {
        int a = seed ^ v;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953974456;
        int c = reverseBytes ^ 0x38dc7eb8;
        int lim = values == null ? 0 : Math.min(values.length, 32);
        int ans = -1;

        for (int i = 0; i < lim; i++) {
            int x = values[i];
            c -= (b + x) * 795;
            a ^= (seed ^ c) - (c >>> (x & 0x1f));
            b ^= c * x;
            for (int k = 3; k-- > 0; ) {
                if (Integer.rotateLeft(b, c & 0x1f) < c) {
                    c -= ((c | x) ^ c & 0x2f3) + b * b;
                } else {
                    a += ((b | b) ^ b & 0x17) - (c - k);
                }
            }
            if ((Integer.rotateLeft(b, 27) - c ^ a) == v) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Mixes both ints with seed and computes the greatest common divisor of two positive longs
     * derived from them. It then XORs that divisor with a final int mix.
     */
    public long gcdMix(int a0, int b0) {
        int a = a0 ^ b0 ^ seed;
        int bitCount = Integer.bitCount(a);
        int b = 953975143;
        int c = bitCount ^ 0x38dc8167;
        if (c - 953975143 != 953975143) {
            c ^= (Integer.reverseBytes(c) ^ a) + ((a | a0) ^ a & 0x28a);
        } else {
            a = Integer.rotateRight(c, seed & 0x1f) - (a + seed);
        }
        int[] bag = new int[]{953975143 * a, Integer.rotateRight(c, a0 & 0x1f), c >> (seed & 0x1f),
                Integer.rotateRight(a, c & 0x1f)};
        // Each pass overwrites b, and a does not change inside the loop, so only bag[3] + a
        // remains afterwards.
        for (int k = 0; k < 4; k++) {
            b = bag[k] + a;
        }
        int d = b - b + ((c | a) ^ a & 0x19e);
        int t1 = b ^ (a << (seed & 0x1f)) - (b ^ a0);
        int t2 = a - (t1 - t1 + (Integer.lowestOneBit(seed) ^ a));

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648. Adding
        // the masked byte plus 1 keeps both operands at least 1, so the loop below ends with a
        // positive divisor.
        long zx = Math.abs((long) a0) + (t2 & 0xff) + 1L;
        long zy = Math.abs((long) b0) + (t1 & 0xff) + 1L;
        long zt;
        // Euclid's algorithm
        while (zy != 0) {
            // Tracing zx = 12 and zy = 18: the pairs go (18, 12), (12, 6) and (6, 0), so zx ends
            // at 6.
            zt = zx;
            zx = zy;
            zy = zt % zx;
        }
        // The int on the right is sign-extended to long before the XOR, so a negative mix flips
        // all upper 32 bits of the divisor.
        return zx ^ (t2 ^ Integer.rotateLeft(t1, 23) ^ d);
    }

    /**
     * Applies another seeded mix around the same gcd step; here the second operand depends only on
     * b0.
     */
    public long gcdMixAlt(int a0, int b0) {
        int a = a0 ^ b0 ^ seed;
        int c = Integer.reverse(a) ^ 0x38dc8129;

        for (int k = 0; k < 3; k++) {
            c = (Integer.highestOneBit(953975081) ^ c) - (c + 953975081);
            a += (c ^ 0x38dc8129) - (953975081 + c);
        }
        int d = c + (a ^ 0x38dc8129) ^ 953975081 - seed;
        int t = d ^ (953975081 >>> (seed & 0x1f)) - (d - a0);

        Integer.rotateLeft(a, a & 0x1f);
        Integer.lowestOneBit(a);
        for (int k = 0; k < 4; k++) {
            a = (a | t) ^ t & 0x1d9;
        }

        long zx = Math.abs((long) a0) + (a & 0xff) + 1L;
        // The fixed offset totals 42: b0 = -8 gives 8 + 41 + 1 = 50.
        long zy = Math.abs((long) b0) + 41 + 1L;
        long zt;
        // Euclid's algorithm
        while (zy != 0) {
            zt = zx;
            zx = zy;
            zy = zt % zx;
        }
        return zx ^ (a ^ Integer.rotateLeft(953975081, 22) - t);
    }

    /**
     * Combines x, y and seed in one pass. x also enters d on its own and y never does, so the two
     * arguments are not treated alike.
     */
    public int mixPair(int x, int y) {
        int a = y ^ x ^ seed;
        int b = Integer.reverseBytes(a) ^ 0x38dc8134;
        int c = a - (953975092 + a) * 709;
        int d = 953975092 + ((x | b) ^ b & 0x2b6 ^ (c + 953975092) * 733);
        int e = b - c ^ c;
        int f;
        if (d - seed >= b) {
            f = e << (d & 0x1f) ^ d;
            e -= e << (b & 0x1f);
        } else {
            f = (seed ^ b) + d;
        }
        return e ^ Integer.rotateLeft(f, 25) - b;
    }

    /**
     * Folds the first 32 or fewer longs into one long, visiting them from index lim - 1 down to 0.
     * The starting state depends only on seed.
     */
    public long chainLongs(long[] xs) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 953974618;
        int c = reverse ^ 0x38dc7f5a;
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        for (int i = 0; i < lim; i++) {
            // Reads in reverse order: with three elements the reads are xs[2], xs[1] and xs[0].
            long lx = xs[lim - 1 - i];
            int x = (int) (lx ^ (lx >>> 32));
            int sh = c & 0x1f;
            b = b - b - ((c >>> sh) + (Integer.reverseBytes(a) ^ a));
            int which = ((seed | c) ^ c & 0x17) & 3;
            switch (which) {
                case 0:
                    a ^= c ^ Integer.highestOneBit(a) ^ (c ^ b);
                    break;
                case 1:
                    b += Integer.rotateLeft(a, sh);
                    break;
                case 2:
                    b -= c - c - (Integer.reverse(a) ^ a);
                    break;
                case 3:
                    a -= a + x ^ a * a;
                    break;
            }
            a = b - a;
            c = ((a | x) ^ a & 0x17a) - (Integer.reverseBytes(seed) ^ a);
        }
        return ((long) (Integer.rotateLeft(b, 9) + c ^ a) << 32)
                ^ (b & 0xffffffffL);
    }

    /**
     * Buckets up to 32 values into keys 0 to 5, visiting them from the last one back. The TreeMap
     * returns keys in ascending order whenever each was first hit, and the lists store x ^ b.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        Map<Integer, List<Integer>> out = new TreeMap<Integer, List<Integer>>();
        int a = seed;
        int b = 0x38dc8032 ^ Integer.reverse(a);
        int lim = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < lim; i++) {
            int x = values[lim - 1 - i];
            int k = 4;
            int c;
            // a does not change in this do-while, so after its four passes c is a * a and only b
            // has been shifted repeatedly.
            do {
                c = a * a;
                b ^= b >>> (a & 0x1f);
            } while (--k > 0);
            for (int j = 0; j < 3; j++) {
                // b ^ (b ^ c) is c, so after this loop b equals c.
                b ^= b ^ c;
            }
            a = Integer.rotateLeft(c, b & 0x1f) ^ (b + c) * 179 - (a ^ c);
            b ^= b * b + (a + c) * 435;
            int bucket = ((Integer.rotateLeft(c, 17) - b ^ a) & 0x7fffffff) % 6;
            List<Integer> bucket0 = out.get(bucket);
            if (bucket0 == null) {
                bucket0 = new ArrayList<Integer>();
                out.put(bucket, bucket0);
            }
            bucket0.add(x ^ b);
        }
        return out;
    }

    /**
     * Buckets up to 32 values into keys 0 to 14 in first-seen order, storing x ^ c per element
     * like the other bucket methods.
     */
    public Map<Integer, List<Integer>> bucketByHashMod15(int[] values) {
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953974829;
        int c = reverseBytes ^ 0x38dc802d;
        int lim = values == null ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < lim; i++) {
            int[] q = new int[3];
            int x = values[i];
            int t = a & 0x1f;
            int d = b + Integer.rotateLeft(b, t);
            b = d ^ (d << t ^ a + a);
            int e = b ^ c;
            int f = (seed + b) * 237 + e;
            q[0] = e;
            a -= f;
            q[1] = c * a;
            q[2] = c + x;
            for (int k = 0; k < 3; k++) {
                c -= b - q[k] - ((c | c) ^ c & 0x215);
            }
            int bucket = ((Integer.rotateLeft(b, 13) - c ^ a) & 0x7fffffff) % 15;
            List<Integer> bucket0 = out.get(bucket);
            if (bucket0 == null) {
                bucket0 = new ArrayList<Integer>();
                out.put(bucket, bucket0);
            }
            bucket0.add(x ^ c);
        }
        return out;
    }

    /**
     * Follows the same contract as indexOfMatch with different rounds: it returns the last index
     * whose mixed value equals v, or -1.
     */
    public int findIndex(int[] arr, int v) {
        int a = seed ^ v;
        int bitCount = Integer.bitCount(a);
        int b = 953974910;
        int c = bitCount ^ 0x38dc807e;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;

        for (int i = 0; i < lim; i++) {
            int x = arr[i];
            int t = Integer.rotateRight(b, c & 0x1f) ^ a >> (a & 0x1f);
            int k = 4;
            do {
                if (t + b != k) {
                    b -= t - t + (Integer.highestOneBit(seed) ^ b);
                } else {
                    t += (seed | b) ^ b & 0x69;
                }
            } while (--k > 0);
            for (int j = 0; j < 4; j++) {
                int u = t ^ a - t;
                t = u ^ (b ^ u ^ Integer.rotateLeft(b, seed & 0x1f));
            }
            b ^= b * t;
            c = t ^ Integer.reverseBytes(t);
            a += Integer.bitCount(c) ^ a ^ b << (c & 0x1f);
            if ((Integer.rotateLeft(b, 7) ^ a ^ c) == v) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Mixes up to 32 values and orders them with a selection sort. As in selectionSortInts, asc
     * true puts the largest first and asc false the smallest.
     */
    public int[] sortIntsOrdered(int[] xs, boolean asc) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953974490;
        int c = reverseBytes ^ 0x38dc7eda;
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int x = xs[i];
            if (b + b < 1) {
                b = (b + x) * 293 + (c >> (a & 0x1f));
            } else {
                // reverseBytes(1) is 0x01000000, a one in the top byte.
                c += (Integer.reverseBytes(1) ^ a) + b * c;
            }
            int d = b ^ (c - b ^ (a ^ a));
            a += c ^ a;
            b = d - (x + d) * 489;
            out[i] = Integer.rotateLeft(b, 20) - c ^ a;
        }
        // selection sort
        for (int i = 0; i < lim; i++) {
            int best = i;
            for (int j = i + 1; j < lim; j++) {
                if (asc ? out[j] > out[best] : out[j] < out[best]) {
                    best = j;
                }
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Mixes one value with seed; v sets both the starting state and the first rotate distance.
     */
    public int mixBits(int v) {
        int reverseBytes = Integer.reverseBytes(seed ^ v);
        int b = 953974572;
        int c = reverseBytes ^ 0x38dc7f2c;
        int r = Integer.rotateLeft(c ^ Integer.rotateRight(c, seed & 0x1f), v & 0x1f);
        int e = (0x38dc7f2c | r) ^ 0x304;
        if ((Integer.bitCount(e) ^ 0x38dc7f2c) != 953974572) {
            e = e ^ (e ^ seed ^ (953974572 + e) * 733) ^ (seed + 953974572) * 209;
        } else {
            b = 0x38dc7f2c ^ (r + 953974572) * 405;
        }
        int t = r - (r + v + (b - e));
        for (int i = 0; i < 3; i++) {
            t ^= t + v ^ Integer.rotateRight(b, t & 0x1f);
            b += t >> (i & 0x1f);
        }
        return Integer.rotateLeft(b, 16) + t ^ e;
    }

    /**
     * Runs the gcd mix again, with the low byte of a added to the first operand and the low byte
     * of e added to the second.
     */
    public long gcdMixPair(int x, int y) {
        int a = x ^ y ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953974632;
        int c = reverseBytes ^ 0x38dc7f68;
        for (int k = 0; k < 1; k++) {
            Integer.rotateLeft(c, c & 0x1f);
            b = (seed | a) ^ a & 0x14;
        }
        int d = ((a | x) ^ a & 0x3c7) - ((a | a) ^ a & 0x30d);
        int e = b + a ^ (Integer.highestOneBit(x) ^ b);
        int f = d - (seed ^ d);

        long zx = Math.abs((long) x) + (a & 0xff) + 1L;
        long zy = Math.abs((long) y) + (e & 0xff) + 1L;
        long zt;
        // Euclid's algorithm
        while (zy != 0) {
            zt = zx;
            zx = zy;
            zy = zt % zx;
        }
        return zx ^ (a ^ Integer.rotateLeft(e, 15) - f);
    }

    /**
     * Folds up to 16 rows of up to 16 ints each into one long, reading each row from its last used
     * cell back to the first. Null rows are skipped, rows may differ in length, and the registers
     * carry across rows.
     */
    public long foldMatrix(int[][] grid) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953975156;
        int c = reverseBytes ^ 0x38dc8174;
        int lim = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < lim; i++) {
            int[] row = grid[i];
            // Skips a null row without touching the registers.
            if (row == null) {
                continue;
            }
            int lim2 = Math.min(row.length, 16);
            for (int j = 0; j < lim2; j++) {
                // With lim2 = 3 the cells are read as row[2], row[1] and row[0].
                int u = grid[i][lim2 - 1 - j];
                for (int k = 0; k < 4; k++) {
                    c = c - Integer.rotateLeft(a, a & 0x1f) + seed * a;
                }
                int t = a ^ b + b;
                int sh = b & 0x1f;
                if (Integer.rotateLeft(b, sh) != 1) {
                    b = (c >>> sh) + (Integer.bitCount(c) ^ c);
                    c -= (b << (u & 0x1f)) + (Integer.bitCount(b) ^ c);
                } else {
                    t += t;
                }
                int e = (t + c) * 439 - b * b;
                b ^= c - u + (c >>> (seed & 0x1f));
                c = (Integer.reverse(u) ^ b) + Integer.rotateRight(e, e & 0x1f);
                a = e ^ (Integer.reverse(b) ^ c ^ e - c);
            }
        }
        return ((long) (Integer.rotateLeft(b, 27) - c ^ a) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Counts over at most the first 64 characters into three buckets, with each character adding 1
     * to 4. Null or empty text yields [0, 0, 0].
     */
    public int[] charCounts(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x38dc7e52;
        String text = s == null ? "" : s;
        int lim = Math.min(text.length(), 64);
        int[] arr = new int[3];

        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(i);
            int d = Integer.rotateRight(b, b & 0x1f) + (b & 0x12b ^ (b | ch));
            int c = d + (953974354 - d);
            for (int k = 0; k < 3; k++) {
                c += (c | c) ^ c & 0x1bf;
            }
            b = (a | 0x38dc7e52) ^ a & 0x131 ^ ((ch | 0x38dc7e52) ^ 0x40) ^ c;

            // The sign mask then % 3 picks bucket 0, 1 or 2, and b & 3 sets the weight.
            int bucket = ((Integer.rotateLeft(953974354, 9) + b ^ a) & 0x7fffffff) % 3;
            arr[bucket] += (b & 3) + 1;
        }
        return arr;
    }

    /**
     * Mixes and selection-sorts like the other sorting methods, in the same direction:
     * non-increasing for asc true, non-decreasing for asc false.
     */
    public int[] sortIntsMixed(int[] xs, boolean asc) {
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[lim];
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 953975092;
        int c = reverse ^ 0x38dc8134;

        for (int i = 0; i < lim; i++) {
            int x = xs[i];
            int sh = a & 0x1f;
            int d = b + ((b | seed) ^ b & 0x2bb ^ b + seed) - (c >> sh) - (seed + a);
            b = d ^ Integer.rotateRight(d, sh) + (seed ^ c);
            Integer.bitCount(b);
            for (int k = 0; k < 3; k++) {
                a ^= (b ^ seed) + (seed ^ b);
            }
            switch (c + c & 3) {
                case 0:
                    c = Integer.highestOneBit(b) ^ a;
                    break;
                case 1:
                    a += (seed | c) ^ c & 0x48;
                    break;
                case 2:
                    a += ((x | a) ^ a & 0x103) + c * b;
                    break;
                default:
                    a -= Integer.rotateLeft(c, x & 0x1f) - (Integer.lowestOneBit(x) ^ a);
            }
            out[i] = Integer.rotateLeft(b, 11) + c ^ a;
        }

        // selection sort
        for (int i = 0; i < out.length; i++) {
            // out.length equals lim, so this covers the same range as the mixing loop.
            int m = i;
            for (int j = i + 1; j < out.length; j++) {
                if (asc ? out[j] > out[m] : out[j] < out[m]) {
                    m = j;
                }
            }
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Maps up to 32 ints one for one. Each step picks one of two formulas for d by comparing c,
     * shifted right by the low five bits of a, with x.
     */
    public int[] mixArray(int[] xs) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953974528;
        int c = reverseBytes ^ 0x38dc7f00;
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int x = xs[i];
            int d = (c >> (a & 0x1f) != x ? (c + (c * x ^ (seed ^ b))) * b
                    : (Integer.bitCount(seed) ^ a) - a * a) ^ x;
            int e = b + (d ^ a);
            int f = d - (a - 1 ^ (seed + a) * 669);
            b = e ^ Integer.reverseBytes(x);
            c = f ^ Integer.bitCount(a) ^ (b ^ f);
            out[i] = Integer.rotateLeft(b, 14) ^ a ^ c;
        }
        return out;
    }

    /**
     * Keeps a running difference: out[i] is minus the wrapping sum of the words for elements 0
     * through i, so out[0] is the negated first word.
     */
    public long[] diffLongs(int[] xs) {
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        long[] out = new long[lim];
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 953974854;
        int c = reverse ^ 0x38dc8046;
        long acc = 0L;

        for (int i = 0; i < lim; i++) {
            int x = xs[i];
            int d = b + ((Integer.highestOneBit(a) ^ a) + (b - a));
            for (int k = 0; k < 4; k++) {
                // This holds whenever a is non-negative or the shift is 0; for negative a, a
                // positive unsigned shift gives a non-negative value, so the else branch runs.
                if (a >>> (c & 0x1f) <= a) {
                    a += Integer.rotateLeft(c, x & 0x1f);
                } else {
                    a ^= d ^ a;
                }
            }
            c ^= c + c;
            int e = d ^ d * d;
            b = e ^ ((e | c) ^ e & 0x264);

            acc -= ((long) (Integer.rotateLeft(b, 17) ^ a ^ c) << 32) ^ (b & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds the first 32 or fewer longs into one long, from the last back to the first, with a
     * four-way switch per element.
     */
    public long foldLongsMixed(long[] xs) {
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953974296;
        int c = reverseBytes ^ 0x38dc7e18;

        for (int i = 0; i < lim; i++) {
            long lx = xs[lim - 1 - i];
            int x = (int) (lx ^ (lx >>> 32));
            c += (c + seed) * 903 - (c + x);
            a += Integer.rotateRight(c, seed & 0x1f) - (c - c);
            b ^= (Integer.lowestOneBit(b) ^ c) - (Integer.highestOneBit(x) ^ b);

            switch (((a | seed) ^ a & 0x96) & 3) {
                case 0:
                    c -= b * c - Integer.rotateRight(c, a & 0x1f);
                    break;
                case 1:
                    b = (a + c) * 135;
                    break;
                case 2:
                    a ^= (b | b) ^ b & 0x110 ^ b * a;
                    break;
                case 3:
                    a += (b >>> (a & 0x1f)) - (b >>> (b & 0x1f));
                    break;
                default:
                    a ^= c - seed ^ (c + a) * 669;
            }
        }
        return ((long) (Integer.rotateLeft(b, 22) ^ a ^ c) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Reads at most the first 64 characters from the last back and emits one character per input,
     * each between space and underscore. Null or empty input gives an empty string.
     */
    public String scrambleText(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 953975218;
        int c = bitCount ^ 0x38dc81b2;
        String text = s == null ? "" : s;
        int lim = Math.min(text.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(lim - 1 - i);
            // c ^ (c ^ a) is a, so c takes the value of a here.
            c ^= c ^ a;
            b += c ^ a;
            a += ch + a ^ (b ^ a);
            int op = (a | seed) ^ a & 0x125;
            switch (op & 3) {
                case 0:
                    a = a * c ^ (Integer.highestOneBit(seed) ^ c);
                    break;
                case 1:
                    b ^= b << (a & 0x1f);
                    break;
                case 2:
                    c = c - a - (Integer.reverseBytes(seed) ^ b);
                    break;
                case 3:
                    c ^= c - b + (b + a);
                    break;
                default:
                    b += c << (a & 0x1f);
            }

            int o = 32 + ((Integer.rotateLeft(b, 1) + c ^ a) & 63);
            sb = sb.append((char) o);
        }
        return sb.toString();
    }

    /**
     * Returns the last index whose mixed value equals v, or -1. v also seeds register a, so a
     * different target changes every step.
     */
    public int findMatch(int[] arr, int v) {
        int a = seed ^ v;
        int b = Integer.reverseBytes(a) ^ 0x38dc7eca;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        int ans = -1;

        for (int i = 0; i < lim; i++) {
            int x = arr[i];
            int w = 953974474 + x;
            int q = a + (w - (a << (x & 0x1f)));
            int e = q + (b * 953974474 ^ (q + b) * 939) ^ (Integer.bitCount(x) ^ b);
            // This is a signed comparison, so any negative left side takes the else branch.
            if (((e | 0x38dc7eca) ^ e & 0x39b) >= 953974474) {
                a = e - (e * e + (b - (b ^ x) ^ Integer.lowestOneBit(953974474)));
            } else {
                a = b - 953974474;
            }
            b = ((0x38dc7eca | x) ^ 0x4a) - (a >> (a & 0x1f)) + w;
            if ((Integer.rotateLeft(953974474, 17) + b ^ a) == v) {
                ans = i;
            }
        }
        return ans;
    }

    /**
     * Splits at most the first 64 characters, in order, closing a piece when bit 1 of the mix is
     * zero. The pieces joined give those characters back, and null or empty input returns an empty
     * array.
     */
    public String[] splitWords(String s) {
        int a = seed;
        int reverse = Integer.reverse(a);
        int b = 953974843;
        int c = reverse ^ 0x38dc803b;
        String text = s == null ? "" : s;
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(i);
            a -= c * ch;
            int k = 2;
            do {
                a = Integer.highestOneBit(a) ^ c;
                c += (b + k) * 125;
            } while (--k > 0);
            for (int j = 0; j < 2; j++) {
                int sh = a & 0x1f;
                b -= Integer.rotateLeft(c, sh) ^ (c + b) * 875;
                a += Integer.rotateLeft(c, sh);
            }
            c = c + ((b ^ b) + a * a) - (a - b);
            sb = sb.append(ch);
            if (((Integer.rotateLeft(b, 8) ^ a ^ c) & 2) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Produces one byte per input byte over at most the first 32, from a state that starts with
     * salt ^ seed. Null input gives an empty array.
     */
    public byte[] scrambleBytes(byte[] data, int salt) {
        int a = salt ^ seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953974596;
        int c = reverseBytes ^ 0x38dc7f44;
        int lim = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[lim];

        for (int i = 0; i < lim; i++) {
            int[] nums = new int[3];
            byte x = data[i];
            int d = a ^ (Integer.reverseBytes(seed) ^ c);
            c ^= c * c - ((d | b) ^ d & 0x1a8);
            // The byte sign-extends to int, but masking still keeps the shift in 0 to 31: x = -1
            // gives 31.
            int e = b + (c >>> (x & 0x1f));
            a = d ^ c * c;
            int k = a & 0x1f;
            nums[0] = e >> k;
            nums[1] = e * c;
            nums[2] = c ^ c;
            for (int j = 0; j < 3; j++) {
                c ^= (a >>> k) - (nums[j] ^ e);
            }
            b = e ^ Integer.reverseBytes(a) ^ c - seed;
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(b, 24) - c ^ a);
        }
        return out;
    }

    /**
     * Maps up to 32 ints one for one, using seed and the single register a.
     */
    public int[] mixIntArray(int[] xs) {
        int a = seed;
        Integer.reverse(a);
        int lim = xs == null ? 0 : Math.min(xs.length, 32);
        int[] out = new int[lim];

        for (int i = 0; i < lim; i++) {
            int x = xs[i];
            for (int k = 0; k < 2; k++) {
                Integer.rotateRight(a, seed & 0x1f);
            }
            int t = a >> (seed & 0x1f);
            // This groups as ((a + x) * 789) ^ (a - t).
            a = (a + x) * 789 ^ a - t;
            int u = t - (x * t - Integer.rotateLeft(t, t & 0x1f));
            out[i] = Integer.rotateLeft(953974834, 8) - u ^ a;
        }
        return out;
    }

    /**
     * Mixes one value with seed, with a three-way split on the rotated a.
     */
    public int mixValueAlt(int v) {
        int a = seed ^ v;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953974627;
        int c = reverseBytes ^ 0x38dc7f63;
        int t = Integer.rotateLeft(a, seed & 0x1f) & 3;
        switch (t) {
            case 0:
                c += 1907949254 - (a + c);
                break;
            case 1:
                c ^= (seed ^ a) + (Integer.reverse(a) ^ 0x38dc7f63);
                break;
            default:
                b = ((a | a) ^ a & 0x30d) - (953974627 + v) * 327;
        }

        int d = (Integer.reverseBytes(a) ^ b) - (c + c);
        int u = a ^ d - b - (d - a);

        // d - d is 0, so the left term is u - (d + u) * 89, which is then XORed with rotateLeft(b,
        // 15) - d.
        return u + (d - d - (d + u) * 89) ^ Integer.rotateLeft(b, 15) - d;
    }

    /**
     * Splits at most the first 64 characters read from the last back, so the pieces hold the text
     * reversed. A piece closes when bit 2 of the mix is zero, and null or empty input returns an
     * empty array.
     */
    public String[] splitScrambled(String s) {
        int a = seed;
        int bitCount = Integer.bitCount(a);
        int b = 953974427;
        int c = bitCount ^ 0x38dc7e9b;
        String text = s == null ? "" : s;
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(lim - 1 - i);
            a ^= Integer.rotateRight(c, b & 0x1f) + (a + ch);
            for (int k = 0; k < 3; k++) {
                if (((a | c) ^ a & 0x318) > c) {
                    c = (b ^ b) + (b ^ ch);
                } else {
                    a += (b + a) * 87 - (b + b) * 509;
                }
            }
            b = Integer.rotateLeft(c, c & 0x1f) + (c ^ c);
            c += a ^ a ^ b * ch;
            // The sum wraps, so overflow can decide the branch as well as the sign of b.
            if (c + b > c) {
                Integer.rotateRight(b, a & 0x1f);
                b = a + ch ^ a + a;
            } else {
                c = ((b | b) ^ b & 0x348) - (c & 0x30c ^ (c | c));
            }
            sb = sb.append(ch);
            if (((Integer.rotateLeft(b, 13) - c ^ a) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Runs the gcd mix again, with the low bytes of b and a added to the operands, and folds b, a
     * and o into the divisor.
     */
    public long gcdMixPairAlt(int p, int q) {
        int b = p ^ q ^ seed;
        Integer.reverse(b);
        int t = (Integer.bitCount(b) ^ b) - 1348491409;
        int a = 953974487 - (Integer.highestOneBit(p) ^ t);
        int w = t - (t - b);

        for (int k = 0; k < 4; k++) {
            a += Integer.rotateLeft(a, b & 0x1f);
        }
        int op = (b >> (seed & 0x1f)) & 3;
        switch (op) {
            case 0:
                // Case 0 keeps a and b as they are.
                break;
            case 1:
                b = Integer.rotateRight(w, b & 0x1f);
                break;
            default:
                a += a - w + (w + a) * 449;
        }

        int o = b + p + (b ^ p);
        long zx = Math.abs((long) p) + (b & 0xff) + 1L;
        long zy = Math.abs((long) q) + (a & 0xff) + 1L;
        long t1;
        // Euclid's algorithm
        while (zy != 0) {
            t1 = zx;
            zx = zy;
            zy = t1 % zx;
        }
        return (zx ^ (b ^ Integer.rotateLeft(a, 27) ^ o));
    }

    /**
     * Scrambles bytes under a key: key ^ seed starts the state, and each of up to 32 bytes yields
     * one output byte.
     */
    public byte[] scrambleBytesKeyed(byte[] arr, int key) {
        int a = key ^ seed;
        int reverse = Integer.reverse(a);
        int b = 953975161;
        int c = reverse ^ 0x38dc8179;
        int lim = arr == null ? 0 : Math.min(arr.length, 32);
        byte[] out = new byte[lim];

        for (int i = 0; i < lim; i++) {
            byte x = arr[i];

            if (c >>> (c & 0x1f) != 4) {
                int t = Integer.reverse(a) ^ b;
                c = t - (t - x ^ t >> (x & 0x1f));
            } else {
                b -= seed + c;
            }

            int d = a - seed - Integer.rotateRight(c, b & 0x1f);
            switch (c * d & 3) {
                case 0:
                    a = (a | d) ^ d & 0xd3;
                    break;
                case 1:
                    break;
                case 2:
                    d -= Integer.highestOneBit(x) ^ d ^ a - a;
                    break;
                case 3:
                    Integer.rotateLeft(c, x & 0x1f);
                    break;
                default:
                    a = Integer.rotateRight(d, a & 0x1f) - (d + d) * 643;
            }
            int dd = a + a;
            b = d - (d << (seed & 0x1f));
            c = dd ^ (a << (seed & 0x1f) ^ a >> (x & 0x1f));
            a ^= a - a;
            out[i] = (byte) (Integer.rotateLeft(b, 24) - c ^ a);
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 grid cells into one long. Each row is read from its last used cell
     * back, and null rows are skipped.
     */
    public long foldMatrixLongs(int[][] grid) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953974769;
        int c = reverseBytes ^ 0x38dc7ff1;
        int lim = grid == null ? 0 : Math.min(grid.length, 16);

        for (int i = 0; i < lim; i++) {
            int[] row = grid[i];
            if (row == null) {
                continue;
            }
            int lim2 = Math.min(row.length, 16);
            for (int j = 0; j < lim2; j++) {
                int u = grid[i][lim2 - 1 - j];
                int t = b ^ (c ^ seed ^ c * a);
                t = t + (c - a - (t ^ a)) - ((c ^ u) - (c >>> (seed & 0x1f)));
                b = t ^ ((t | a) ^ t & 0xa9);
                c -= a - u;
                for (int k = 0; k < 4; k++) {
                    a ^= b + b;
                }
            }
        }
        return ((long) (Integer.rotateLeft(b, 1) ^ a ^ c) << 32) ^ (b & 0xffffffffL);
    }

    /**
     * Passes v through a fresh IntMixer2 instance and XORs the result with seed. Only that value
     * and seed reach the registers, which are then mixed with fixed constants.
     */
    public int mixWithSource(int v) {
        int a = new IntMixer2().scramble(v) ^ seed;
        int bitCount = Integer.bitCount(a);
        int b = 953974620;
        int c = bitCount ^ 0x38dc7f5c;
        // Makes three passes, with k equal to 2, 1 and 0 inside the body.
        for (int k = 3; k-- > 0; ) {
            int d = a - (c + 953974620 - Integer.rotateRight(c, 28));
            a = d - (d + k + (c - k));
        }
        switch (3 & (c ^ c)) {
            case 0:
                b = 953974620 + ((953974620 >>> (a & 0x1f)) + (a + a));
                break;
            case 1:
                c = (a >> (seed & 0x1f)) + (a >>> 28);
                break;
            default:
                c -= (a ^ Integer.lowestOneBit(seed)) + (Integer.highestOneBit(953974620) ^ 0x38dc7f5c);
        }
        int e = (Integer.bitCount(c) ^ b) + (seed + c);
        return e + ((e + b) * 367 - ((e | b) ^ e & 0x3dd)) ^ Integer.rotateLeft(b, 4) ^ c + (c << (c & 0x1f));
    }

    /**
     * Splits at most the first 64 characters read from the last back, so the pieces hold reversed
     * text. A piece closes when the low three bits of the mix are zero, and null or empty input
     * returns an empty array.
     */
    public String[] splitCharGroups(String s) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int b = 953975072;
        int c = reverseBytes ^ 0x38dc8120;
        String text = s == null ? "" : s;
        int lim = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < lim; i++) {
            char ch = text.charAt(lim - 1 - i);
            int d = b ^ b - a;
            int e = d * c;
            switch (e & 3) {
                case 0:
                    c += e;
                    break;
                case 1:
                    e = Integer.lowestOneBit(ch) ^ c;
                    c += e;
                    break;
                case 2:
                    e = Integer.rotateRight(c, a & 0x1f);
                    c += e;
                    break;
                default:
                    a ^= ((a | a) ^ a & 0x149) + Integer.rotateLeft(a, a & 0x1f);
            }
            int f = Integer.rotateLeft(a, seed & 0x1f) + Integer.rotateLeft(c, ch & 0x1f);
            int g = d ^ c - ch + (f - c);
            int sh = g & 0x1f;
            int rotateRight = Integer.rotateRight(c, sh);
            a = Integer.rotateLeft(f, sh) + rotateRight;
            b = g - ((c + c) * 555 + (c - c));

            sb = sb.append(ch);
            // All three low bits must be zero, so cuts need more than the single-bit tests in the
            // other split methods.
            if (((Integer.rotateLeft(b, 10) + c ^ a) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters after the last cut.
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }
}
