/*
 * Derives hash-style values from strings, int, byte and long arrays, an int matrix, a string map
 * and plain ints, always starting from the public seed field plus a fixed per-method constant.
 * Each method keeps its own local state (a, b, c or acc) that it mixes with the input using 32-bit
 * adds, multiplies, shifts, rotations and bit counts, so calls do not affect one another. Null
 * inputs behave as empty, strings are cut to 64 chars, arrays to 32 elements and matrices to 16 by
 * 16. Results are histograms, printable strings, bucket maps, counted keys, indexes, or longs
 * packing two 32-bit words; scrambleInt first runs mixInt of the app.hash34 class.
 */
package app.hash67;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class MixHasher3 {
    public final long baseValue = 972685257L;
    /**
     * Every method reads this as its starting state; it is public and not final, so reassigning it
     * changes every later result for the same input.
     */
    public int seed = 670573;

    /**
     * Reads up to 64 chars front to back and adds a weight of 1 to 4, taken from (b & 3) + 1, to
     * one of five bins per char, so the bins sum to between n and 4n; empty or null input returns
     * five zeros.
     */
    public int[] histogram5(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 972685477;
        String inp = input == null ? "" : input;
        int n = Math.min(inp.length(), 64);
        int[] out = new int[5];
        int acc = 972685477;
        for (int i = 0; i < n; i++) {
            char c = inp.charAt(i);
            // Two bits of acc give a lane of 0 to 3; lanes 2 and 3 both fall to the default
            // branch.
            int lane = (acc >> (a & 31)) & 3;
            switch (lane) {
                case 0 -> b += acc - c - ((this.seed | b) ^ b & 0x36f);
                case 1 -> a ^= Integer.rotateRight(acc, seed & 31) ^ (acc >>> (c & 31));
                default -> acc = (a >>> (c & 31)) + (b - a);
            }
            acc = acc - (a + acc + ((acc | acc) ^ acc & 0x98)) - ((b | c) ^ b & 0x297);
            b -= Integer.rotateLeft(a, acc & 31) ^ (a - c);
            a = 553 * (acc + b);
            // Masking with 0x7fffffff clears the sign bit so % 5 is never negative: for example -7
            // becomes 2147483641, and 2147483641 % 5 is 1.
            out[((Integer.rotateLeft(acc, 28) ^ a ^ b) & 0x7fffffff) % 5] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Reads up to 64 chars from the last one backwards and emits one char per input char, so
     * output length equals min(length, 64) and output position i comes from input position n - 1 -
     * i.
     */
    public String encodeReversed(String input) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 972686160;
        String inp = input == null ? "" : input;
        int n = Math.min(inp.length(), 64);
        StringBuilder sb = new StringBuilder();
        int acc = 972686160;
        for (int i = 0; i < n; i++) {
            char c = inp.charAt(n - 1 - i);
            int t;
            // The comparison is signed, so a negative acc can be beaten by any non-negative
            // shifted b.
            if ((b >>> (acc & 31)) >= acc) {
                a += a - b;
                t = acc - (this.seed + acc) * 685;
            } else {
                t = acc + (a + acc);
            }
            int d = a - c;
            int e = t - (Integer.highestOneBit(c) ^ d);
            a = d ^ ((e + b) * 179 ^ d + this.seed);
            int f = e - (b + b) * 253 + (a + b);
            b -= f;
            acc = f - (f >>> (this.seed & 31));
            // Six low bits are added to 32, so every output char lies between ' ' (32) and '_'
            // (95); for example 63 gives '_'.
            sb.append((char) (32 + (((Integer.rotateLeft(acc, 31) + b) ^ a) & 0x3f)));
        }
        return sb.toString();
    }

    /**
     * Sorts up to 32 ints into buckets 0 to 9, keeping buckets in order of first use and values in
     * input order, with duplicates kept. Since b is never reassigned in the loop, each stored
     * value is v XOR the same b, and XORing a stored value with that b gives back v.
     */
    public Map<Integer, List<Integer>> groupByBucket10(int[] arr) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 972685770;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        int acc = 972685770;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            acc = acc ^ (acc >> (acc & 31));
            acc = acc ^ (Integer.highestOneBit(v) ^ acc ^ 85 * (acc + acc));
            if ((acc ^ v) >= b) {
                int m = a ^ (acc + acc) * 119 - (acc ^ a);
                a = m - acc * m;
            } else {
                acc += Integer.bitCount(acc) ^ acc;
            }
            acc = acc ^ ((acc | v) ^ (acc & 618));

            // Addition binds tighter than XOR, so this is (rotateLeft(acc, 12) + b) ^ a, masked to
            // a non-negative int before % 10 gives 0 to 9.
            int idx = ((Integer.rotateLeft(acc, 12) + b ^ a) & 0x7fffffff) % 10;
            map.computeIfAbsent(idx, k -> new ArrayList<>()).add(v ^ b);
        }
        return map;
    }

    /**
     * Maps one int to another with no loop over input; the same x and seed always give the same
     * result.
     */
    public int mixInt(int x) {
        int a = seed ^ x;
        // b is seeded from the bit count of seed ^ x, and the same term bitCount(a) ^ 972685970
        // appears on both sides of the subtraction.
        int b = (Integer.bitCount(a) ^ 972685970) + seed - ((Integer.bitCount(a) ^ 972685970) ^ a);
        a = a ^ ((a * b) ^ (seed * a));
        // Two rounds; each round's rotation amount comes from b as updated by the round before.
        for (int i = 0; i < 2; i++) {
            int r = Integer.rotateLeft(a, b & 31);
            b = b ^ Integer.bitCount(r) ^ (r ^ Integer.highestOneBit(seed));
        }
        int m = (x + b) * 887;
        // Subtraction binds tighter than XOR, so the rotated value is (a * m - (...)) ^ b, turned
        // left by 5.
        return m ^ (a ^ Integer.rotateLeft(a * m - ((b | m) ^ (b & 141)) ^ b, 5));
    }

    /**
     * Feeds x through mixInt of a newly built app.hash34.MixHasher3, then mixes that result with
     * this object's seed; the answer depends on both classes.
     */
    public int scrambleInt(int x) {
        // A new instance is made on every call, so each call sees that class in its freshly
        // constructed state.
        app.hash34.MixHasher3 base = new app.hash34.MixHasher3();
        int a = base.mixInt(x);
        int b = seed ^ a;
        int r = Integer.reverse(b) ^ 972686210;
        int c = 972686210 - seed + Integer.rotateLeft(r, r & 31);
        int d = (b + b) * 215;
        int e = c + c;
        int f = -2133477658 - e * 301;
        // The rotate amount comes from f itself and & 3 gives 0 to 3; values 2 and 3 share the
        // default branch.
        switch (Integer.rotateRight(f, f & 31) & 3) {
            case 0 -> c -= a * d ^ (f + f) * 359;
            // Only this branch replaces f, which is the value rotated into the result below.
            case 1 -> f = e ^ (Integer.lowestOneBit(d) ^ c);
            default -> c ^= (seed + f) * 679;
        }
        return Integer.rotateLeft(f, 21) ^ d ^ c;
    }

    /**
     * Adds a weight of 1 to 4, taken from (val & 3) + 1, to one of seven bins for each of up to 64
     * chars; empty or null input returns seven zeros.
     */
    public int[] histogram7(String input) {
        int a = seed;
        Integer.reverseBytes(a);
        String inp = input == null ? "" : input;
        int n = Math.min(inp.length(), 64);
        int[] out = new int[7];
        int c = 972685367;
        for (int i = 0; i < n; i++) {
            inp.charAt(n - 1 - i);
            int s = a & 31;
            int val = (Integer.reverse(seed) ^ a) + (Integer.reverseBytes(seed) ^ c);
            c ^= (a ^ seed) - (a << (c & 31));
            Integer.bitCount(seed);
            for (int i2 = 0; i2 < 2; i2++) {
                // Runs twice, so c gains twice the rotated val, wrapping on overflow.
                c += Integer.rotateRight(val, s);
            }
            // The sign bit is cleared before % 7 so the bin index is 0 to 6.
            out[((Integer.rotateLeft(c, 19) ^ a ^ val) & 0x7fffffff) % 7] += (val & 3) + 1;
        }
        return out;
    }

    /**
     * mod is only XORed with seed to form the starting state; the result is never reduced by it.
     */
    public int hashSeeded(String s, int mod) {
        int a = mod ^ seed;
        int b = Integer.bitCount(a) ^ 972685279;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int c = 972685279;
        for (int i = 0; i < n; i++) {
            input.charAt(i);
            int d = b - (a >>> (c & 31));
            c = d * d;
            // Four rounds with k going 4, 3, 2, 1, each folding k into c.
            for (int k = 4; k > 0; k--) {
                d += c * a;
                c = c * d + (c - k);
            }
            int e = (d ^ Integer.lowestOneBit(a)) - (Integer.highestOneBit(a) ^ c);
            int f = c * e + (e ^ Integer.lowestOneBit(e));
            // & binds tighter than ^, so the selector is (seed | c) ^ (c & 0x384), and its low two
            // bits pick the branch; 2 and 3 share the default.
            switch (((seed | c) ^ c & 0x384) & 3) {
                case 0 -> a ^= (a + a) * 5 + (Integer.lowestOneBit(f) ^ f);
                case 1 -> c = c - c + (f ^ f) ^ c;
                default -> c += Integer.rotateLeft(c, a & 31);
            }
            b = ((seed | f) ^ f & 0x312) + (a ^ c) + f;
        }
        // Read as (rotateLeft(c, 3) + b) ^ a.
        return Integer.rotateLeft(c, 3) + b ^ a;
    }

    /**
     * Walks up to 64 chars from the end backwards, appending each to the current chunk and closing
     * the chunk whenever the low three bits of h are zero. Joining the chunks gives the first n
     * chars reversed; no chunk is empty and null or empty input gives an empty array.
     */
    public String[] splitChunks(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 972685821;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int c = 972685821;
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            b += Integer.reverseBytes(ch) ^ b ^ ((a | c) ^ a & 0x303);
            Integer.reverseBytes(a);
            // Three passes add b each time, so a gains 3 * b.
            for (int k = 3; k > 0; k--) a += b;
            int d = a - (((c | a) ^ c & 0x122) + Integer.rotateLeft(c, c & 31));
            // Addition binds tighter than XOR, so c is XORed with the whole sum d + c + ((c | ch)
            // ^ (c & 0x2a7)).
            int e = c ^ d + c + ((c | ch) ^ c & 0x2a7);
            for (int k = 4; k > 0; k--) {
                b -= (e + b) * 103;
                d ^= b;
            }
            a = d - (e * ch + (seed + d) * 845);
            c = e + (b - e + Integer.rotateLeft(e, ch & 31));
            cur.append(ch);
            int h = Integer.rotateLeft(c, 13) - b ^ a;
            // The char just appended stays in the closing chunk; the next char starts a new one.
            if ((h & 7) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Keeps the chars read after the last boundary as a final chunk.
        if (cur.length() > 0) out.add(cur.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns one int per input int, up to 32; a, b and c carry over between elements, so each
     * output depends on every earlier element too.
     */
    public int[] transformArray(int[] in) {
        int a = seed, b = Integer.reverse(a) ^ 972685983, c = 972685983;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            // Three rounds, with the round number k XORed into c.
            for (int k = 0; k < 3; k++) {
                a ^= Integer.rotateRight(c, c & 31);
                c ^= a ^ k;
            }
            a ^= b * c + (a >>> (a & 31));
            int d = b + (Integer.rotateRight(b, c & 31) ^ (b ^ b));
            int e = (seed | a) ^ a & 0x1c5;
            b = d - (e ^ Integer.rotateRight(d, x & 31));
            Integer.lowestOneBit(seed);
            Integer.rotateRight(c, x & 31);
            Integer.rotateRight(c, a & 31);
            // Four rounds of a -= a * b + b * c, all wrapping modulo 2^32.
            for (int k = 4; k > 0; k--) a -= a * b + b * c;
            c += x * c;
            out[i] = Integer.rotateLeft(c, 3) - b ^ a;
        }
        return out;
    }

    /**
     * Reads up to 64 chars front to back and emits one printable char (32 to 95) per input char.
     */
    public String encodeForward(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 972685411;
        int c = 972685411;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(i);
            int t = c + (c + a) + a + ((b | seed) ^ b & 0x161);
            // A lane of 0 to 3 chosen from b; lane 3 goes to the default branch.
            int lane = ((b + b)*961) & 3;
            switch (lane) {
                case 0 -> b ^= a - t ^ a + b;
                case 1 -> b = Integer.rotateRight(b, ch & 31);
                case 2 -> Integer.bitCount(seed);
                default -> b += t * a;
            }
            c = a + b ^ (ch*a);
            // c | c is c, so the first term is c with the bits in 0x3e cleared.
            b ^= ((c | c) ^ c & 0x3e) + (b - seed);
            sb.append((char) (32 + (((Integer.rotateLeft(c, 5) + b) ^ a) & 0x3f)));
        }
        return sb.toString();
    }

    /**
     * Reads up to 64 chars backwards and fills nine bins. b is never reassigned in the loop, so
     * every char adds the same weight (b & 3) + 1 and the bins sum to n times that weight.
     */
    public int[] histogram9(String s) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 972685834;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int[] out = new int[9];
        int c = 972685834;
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int d = c - (b - seed + (Integer.reverseBytes(ch) ^ a));
            int e = (a + d) * 783 - (d >> (d & 31));
            // (d - d) is zero, so c becomes (b | d) ^ (b & 0x309).
            c = d - d ^ ((b | d) ^ b & 0x309);
            int f = e + (e * c ^ b + c) + (b + b);
            a = f - (Integer.lowestOneBit(f) ^ c);
            out[((Integer.rotateLeft(c, 26) ^ a ^ b) & 0x7fffffff) % 9] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Returns running totals: out[i] is the sum, wrapping in long arithmetic, of the 64-bit values
     * made from elements 0 to i.
     */
    public long[] runningLongs(int[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 972685695, c = 972685695;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n]; long acc = 0;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = b + Integer.rotateLeft(c, seed & 31);
            int sh = d & 31;
            int e = a + ((c << sh) + (c ^ a));
            for (int k = 2; k > 0; k--) c = (seed + e) * 155 ^ Integer.rotateLeft(d, sh);
            int f = d - (d - v + Integer.rotateLeft(c, c & 31));
            b = f + f ^ (Integer.reverseBytes(e) ^ f);
            a = (e ^ b) + (b - e);
            // The high word holds the mixed int shifted up 32; c is zero-extended, so it fills
            // exactly the low 32 bits before the sum is added to acc.
            acc += (((long) (Integer.rotateLeft(c, 29) + b ^ a)) << 32) ^ (c & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * As with hashSeeded, mod only enters the starting state through XOR with seed; chars are read
     * from the end backwards.
     */
    public int hashSeededAlt(String s, int mod) {
        int a = mod ^ seed;
        int b = Integer.reverse(a) ^ 972685998;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        int c = 972685998;
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int sh = ch & 31;
            int d = b ^ Integer.rotateRight(a, sh);
            int e = a ^ ((a | ch) ^ a & 0x1bd);
            b = d + ((d + ch) * 275 ^ ((d | d) ^ d & 0x1d0));
            c -= b - ch + (b >>> (b & 31));
            a = e + ((e | b) ^ e & 0x2af);
            for (int k = 4; k > 0; k--) {
                // For a positive seed, such as the default 670573, c - seed >= c holds only when
                // the subtraction wraps, for example c = Integer.MIN_VALUE; otherwise a is updated
                // instead.
                if (c - seed >= c) c += (c >> sh) + ((b | b) ^ b & 0x1b2);
                else a -= b * (k - 1) + ((c | c) ^ c & 0xb3);
            }
        }
        // Combines the three state words into one int.
        return Integer.rotateLeft(c, 15) ^ a ^ b;
    }

    /**
     * Buckets up to 32 ints into keys 0 to 13; the TreeMap returns keys in ascending order, and
     * each list keeps input order.
     */
    public Map<Integer, List<Integer>> groupByBucket14(int[] input) {
        int a = seed, b = Integer.bitCount(a) ^ 972686166, c = 972686166;
        int n = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = input[i];
            a = a - (b ^ Integer.reverse(v));
            // (a ^ a) is zero, so this is a ^ rotateRight(a, a & 31).
            a = a ^ ((a ^ a) + Integer.rotateRight(a, a & 31));
            for (int k = 2; k > 0; k--) {
                b = (c | c) ^ c & 0xf;
                c -= a + c;
            }
            int[] parts = {(b + b) * 481, b ^ v};
            for (int k = 0; k < 2; k++) {
                int p = parts[k];
                b = c * p - (p + c) * 623;
            }
            // The sign bit is cleared before % 14 so the key is 0 to 13.
            int bucket = ((Integer.rotateLeft(c, 10) - b ^ a) & 0x7fffffff) % 14;
            map.computeIfAbsent(bucket, t -> new ArrayList<>()).add(v ^ b);
        }
        return map;
    }

    /**
     * Maps up to 32 bytes to as many bytes, using salt XOR seed as the starting state and carrying
     * state from byte to byte.
     */
    public byte[] transformBytes(byte[] in, int salt) {
        int a = salt ^ seed;
        int b = Integer.reverse(a) ^ 972685911;
        int c = 972685911;
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // The byte is sign-extended, so (byte) 0xFF enters as -1.
            int x = in[i];
            int d = c * x + (a + a);
            a = d + b;
            for (int k = 3; k > 0; k--) {
                if ((d ^ b) < d) {
                    b -= ((a + a)*851) + (seed + a);
                } else {
                    a = a ^ (d ^ b);
                }
            }
            b ^= b - seed ^ (Integer.bitCount(b) ^ d);
            int e = d - b * d;
            for (int k = 4; k > 0; k--) {
                // Signed test: any negative rotation, or one below k - 1 (0 to 3), takes the first
                // branch.
                if (Integer.rotateRight(a, a & 31) < k - 1) {
                    a ^= b - x + (e ^ x);
                } else {
                    b -= b ^ e;
                }
            }
            c = e - (((x | a) ^ a & 0x398) - (Integer.bitCount(seed) ^ e));
            // The cast keeps only the low 8 bits of the mix.
            out[i] = (byte) (Integer.rotateLeft(c, 5) ^ a ^ b);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) longs, so n = 100 gives 64 values and n = -5 an empty list; n is
     * also XORed into the starting state.
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int b = Integer.reverseBytes(a) ^ 972685390;
        int c = 972685390;
        List<Long> out = new ArrayList<>();
        int count = Math.min(64, Math.max(0, n));
        for (int k = 0; k < count; k++) {
            int t = 0;
            while (t < 2) {
                b = b + (b ^ c); t++;
            }
            int s = 2;
            while (s-- > 0) {
                // Addition binds tighter than XOR, so b is XORed with the whole sum (b + seed) *
                // 195 + ((seed | b) ^ (b & 0xb2)).
                int d = b ^ (b + seed) * 195 + ((seed | b) ^ b & 0xb2);
                b = d ^ (c + d) * 973 + (c - a);
            }
            c = ((b | seed) ^ b & 0x72) * b;
            b ^= seed * c;
            a = (c >> (c & 31)) - (a ^ c);
            // High word is the mix of c, a and b; low word is c, zero-extended so it cannot
            // disturb the high word.
            out.add(((long) (Integer.rotateLeft(c, 16) ^ a ^ b) << 32) ^ (c & 0xffffffffL));
        }
        return out;
    }

    /**
     * Folds up to 32 longs into one long; null or empty input returns the packing of the starting
     * state.
     */
    public long foldLongs(long[] arr) {
        int a = seed, b = Integer.reverse(a) ^ 972685957, c = 972685957;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // XORs the high and low halves into an int: for example 0x0000000100000002L gives 3.
            int hi = (int) (v ^ (v >>> 32));
            int d = a + c * seed;
            int sh = hi & 31;
            int e = c ^ c >>> sh;
            // The product can wrap to a negative value, which then takes the else branch.
            if ((e + hi) * 163 >= 30) {
                b = d * hi;
                e -= (b | d) ^ b & 0x25;
            } else {
                // b - b is zero, so b is XORed with -(d >> sh).
                b ^= b - b - (d >> sh);
            }
            c = e ^ b - seed + (d ^ Integer.reverse(hi));
            a = hi * b - (c - b);
        }
        return ((long) (Integer.rotateLeft(c, 18) + b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Chunks the reversed input as splitChunks does, but closes a chunk when bits 0 and 2 of h are
     * both zero, and returns a list.
     */
    public List<String> splitChunksList(String s) {
        int a = seed, b = Integer.bitCount(a) ^ 972685582, c = 972685582;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = input.charAt(n - 1 - i);
            int k = 3;
            // The body sees k as 2, 1 and 0, because k is decremented by the loop test.
            while (k-- > 0) {
                if ((b + a) * 309 == c) {
                    b = b + ((Integer.highestOneBit(seed) ^ a) + (b ^ b));
                } else {
                    a = a - (seed * a + ((c | k) ^ (c & 359)));
                }
            }
            int d = Integer.highestOneBit(b) ^ a;
            a ^= ((d | a) ^ d & 0x100) - Integer.rotateLeft(d, ch & 31);
            c = d ^ b ^ a + b;
            b = b + (Integer.reverseBytes(ch) ^ c) + (c - a);
            cur.append(ch);
            int h = Integer.rotateLeft(c, 15) ^ a ^ b;
            // h & 5 checks two bits, so roughly one hash value in four ends a chunk.
            if ((h & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) out.add(cur.toString());
        return out;
    }

    /**
     * Counts keys made of each trimmed string plus one hex digit (0 to 1f) from the mix, keeping
     * first-insertion order; null elements count as "". Different strings can meet under one key:
     * "a" with x = 16 and "a1" with x = 0 both give "a10".
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a = seed, b = Integer.bitCount(a) ^ 972685691, c = 972685691;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i]; int h = s == null ? 0 : s.hashCode();
            int d = c - (Integer.rotateLeft(b, a & 31) - (a - c));
            int e = b << (d - seed & 31);
            if (seed*b != 18) {
                a += (e | b) ^ e & 0xb1;
                b -= Integer.rotateRight(b, h & 31) + (b >> (seed & 31));
            } else {
                a = a ^ (e + a);
            }
            c = e ^ (a >> (b & 31) ^ a + e);
            int x = (Integer.rotateLeft(c, 25) + b ^ a) & 31;
            // Trimming means "ab" and " ab " share a prefix; the suffix still depends on the state
            // at that position.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString(x);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Uses only p ^ q, so mixPair(p, q) equals mixPair(q, p), and mixPair(p, p) equals mixPair(0,
     * 0).
     */
    public int mixPair(int p, int q) {
        int a = p ^ q ^ seed;
        int b = Integer.reverseBytes(a) ^ 972685818;
        int c = 972685818;
        a = ((a | seed) ^ (a & 668));
        for (int k = 3; k > 0; k--) {
            int d = c - (c + a);
            c = d + Integer.rotateLeft(d, seed & 31);
        }
        // Read as a ^ (a + b).
        c = a ^ a + b;
        int f = (b | seed) ^ b & 0x22;
        int g = b + (f * seed ^ c * f);
        // Read as c ^ (rotateLeft((g - seed) ^ f, 23) - g).
        return c ^ Integer.rotateLeft(g - seed ^ f, 23) - g;
    }

    /**
     * Returns the last index among the first 32 whose derived h equals t, or -1 if none matches or
     * the array is null or empty; t is also XORed into the starting state.
     */
    public int findIndex(int[] arr, int t) {
        int a = seed ^ t;
        int s = 972686110 ^ Integer.bitCount(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            s -= (s << (v & 31)) ^ (a >>> (a & 31));
            Integer.rotateRight(a, v & 31);
            int sq = s * s;
            for (int k = 4; k > 0; k--) {
                // Signed comparison; s * s can wrap negative, which makes this false for most s.
                if (s + seed <= sq) {
                    a = a - Integer.rotateLeft(s, seed & 31);
                } else {
                    s = s - a;
                }
            }
            int h = Integer.rotateLeft(sq, 28) + s ^ a;
            // Later matches overwrite earlier ones, so the highest matching index is kept.
            if (h == t) res = i;
        }
        return res;
    }

    /**
     * Copies each entry under the key prefix + key + hex of the mix, in the input map's iteration
     * order, which also decides how state evolves. Null keys and values become "null", a null
     * prefix becomes "", and if two new keys coincide the later value replaces the earlier.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 972685918;
        int c = 972685918;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String p = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey()); int h = k.hashCode();
            int d = a ^ ((a | c) ^ a & 0x91);
            if (((b | d) ^ b & 0xdd) == d) {
                d = d + b * h ^ (h + c) * 967;
            } else {
                b += c - b;
            }
            switch (d - d & 3) {
                case 0 -> d = b - c + (b + b);
                case 1 -> b = b * b - (b << (b & 31));
                default -> d = b * b;
            }
            int g = b - (seed + b) * 659;
            a = d + (Integer.rotateLeft(d, c & 31) + ((c | d) ^ c & 0x125));
            c += c ^ seed;
            b = g - ((seed ^ a) + ((c | g) ^ c & 0x36c));
            String nk = p + k + Integer.toHexString(Integer.rotateLeft(c, 7) ^ a ^ b);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes x, y and seed, runs Euclid on two derived positive longs, and XORs the gcd with the
     * mix.
     */
    public long gcdMix(int x, int y) {
        int a = x ^ y ^ seed;
        int r = 972685696, c = Integer.reverseBytes(a) ^ 972685696;
        if (Integer.rotateLeft(c, c & 31) >= c) {
            r = a - 972685696;
            a -= Integer.rotateRight(a, x & 31) ^ Integer.rotateRight(r, a & 31);
        } else {
            c = (972685696 | a) ^ 0x80 ^ (a ^ 972685696);
        }
        int d = c - (r >>> (x & 31) ^ ((r | c) ^ r & 0x2e9));
        int t = a - (a - r);
        switch (t * seed & 3) {
            case 0 -> d -= d * r;
            case 1 -> d -= (r | x) ^ r & 0x1b6;
            case 2 -> t += seed ^ t;
            case 3 -> t = t + r + (r ^ r);
            default -> r -= Integer.lowestOneBit(r) ^ t;
        }
        int m = t ^ d * t + (d << (seed & 31));
        // Both operands are at least 1 and abs of a widened int cannot overflow, so the loop ends;
        // for example x = 12, y = 18, m & 0xff = 3 and r & 0xff = 5 give gx = 16, gy = 24 and a
        // gcd of 8.
        long gx = Math.abs((long) x) + (m & 0xff) + 1, gy = Math.abs((long) y) + (r & 0xff) + 1;
        // Euclid's algorithm: gx ends as the greatest common divisor
        while (gy != 0) { long tmp = gx; gx = gy; gy = tmp % gy; }
        // The int on the right is sign-extended to long, so a negative value sets the upper 32
        // bits of the result.
        return gx ^ (m ^ Integer.rotateLeft(r, 25) - d);
    }

    public Map<Integer, List<Integer>> groupByBucket10Sorted(int[] arr) {
        int a = seed, b = Integer.reverse(a) ^ 972685963, c = 972685963;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = b - (b ^ v);
            int e = a + c;
            c ^= e * 803 ^ e * 581;
            int f = d - (seed + d + c * d);
            int g = f + ((Integer.lowestOneBit(c) ^ c) + Integer.rotateLeft(f, f & 31));
            b = g + (c - seed + (Integer.highestOneBit(seed) ^ a));
            for (int k = 4; k > 0; k--) {
                if ((Integer.reverseBytes(a) ^ a) > c) a += Integer.rotateRight(b, seed & 31) ^ b - v;
                else b += seed * a;
            }
            int idx = ((Integer.rotateLeft(c, 11) + b ^ a) & 0x7fffffff) % 10;
            map.computeIfAbsent(idx, t -> new ArrayList<>()).add(v ^ b);
        }
        return map;
    }

    public int[] transformArrayAlt(int[] in) {
        int a = seed, b = Integer.reverseBytes(a) ^ 972685918, c = 972685918;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            for (int k = 4; k > 0; k--) {
                if (a + b <= a) {
                    c -= (a + c) * 323 + (Integer.reverseBytes(seed) ^ b);
                } else {
                    a -= c ^ a;
                }
            }
            int d = b - (seed + b) + ((c + x) * 495 - Integer.rotateRight(c, c & 31));
            if ((c + c)*267 < c) {
                a ^= Integer.rotateRight(c, seed & 31) + a * a;
                c ^= c >>> (d & 31);
            } else {
                a = c - a + Integer.rotateLeft(a, a & 31);
            }
            int e = c + (Integer.rotateRight(c, seed & 31) + c * c);
            b = d + (e ^ d);
            c = e + (Integer.rotateLeft(a, x & 31) ^ e + a);
            out[i] = Integer.rotateLeft(c, 13) - b ^ a;
        }
        return out;
    }

    /**
     * Like gcdMix, but the y side always adds 112 while the x side adds (e & 0xff) + 1.
     */
    public long gcdMixAlt(int x, int y) {
        int a = x ^ y ^ seed;
        int b = Integer.bitCount(a) ^ 972685935;
        int c = 972685935;
        int s = x & 31;
        // Rotating c by the low five bits of x and masking gives 0 to 3.
        switch (Integer.rotateRight(c, s) & 3) {
            case 0 -> Integer.rotateRight(a, b & 31);
            case 1 -> Integer.lowestOneBit(b);
            case 2 -> { }
            case 3 -> a -= b ^ Integer.highestOneBit(b);
            default -> a += c + a ^ ((seed | a) ^ a & 0x156);
        }
        int r = Integer.rotateRight(a, s);
        // r - (a + r) wraps to -a, so d is the negation of a.
        int d = r - (a + r);
        int e = ((d | c) ^ d & 0x18e) + (d ^ x);
        // For x = 4, y = 0 and e & 0xff = 3, gx = 8 and gy = 112, giving a gcd of 8.
        long gx = Math.abs((long) x) + (e & 0xff) + 1, gy = Math.abs((long) y) + (111) + 1;
        // Euclid's algorithm: gx ends as the greatest common divisor
        while (gy != 0) { long tmp = gx; gx = gy; gy = tmp % gy; }
        return gx ^ (e ^ Integer.rotateLeft(c, 11) ^ d);
    }

    /**
     * Folds at most the first 16 rows and 16 columns into a long; null rows are skipped and rows
     * may differ in length.
     */
    public long hashMatrix(int[][] m) {
        int a = seed, b = Integer.reverseBytes(a) ^ 972685667, c = 972685667;
        int rr = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rr; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int cc = Math.min(row.length, 16);
            for (int j = 0; j < cc; j++) {
                int v = m[i][j];
                int d = b + (Integer.reverse(a) ^ a ^ seed * a) ^ (c + a) * 815;
                b = Integer.rotateLeft(d, c & 31) - (d & 0x25d ^ (d | v));
                // Equivalent to a = 10 * a + 9 * v with wrapping.
                a = a + (a + v)*9;
                c = (c ^ c - 1 + b) + (a - seed);
            }
        }
        // High word is the mix, low word is c, zero-extended.
        return ((long) (Integer.rotateLeft(c, 30) + b ^ a) << 32) ^ (c & 0xffffffffL);
    }

    /**
     * Buckets up to 32 ints into keys 0 to 2 in order of first use. b is never reassigned in the
     * loop, so each stored value is v XOR one fixed b.
     */
    public Map<Integer, List<Integer>> groupByBucket3(int[] arr) {
        int a = seed, b = Integer.reverse(a) ^ 972686180, c = 972686180;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int d = a ^ (c ^ b) - Integer.rotateRight(a, c & 31);
            int e = c + (seed * c ^ b + seed);
            c = e - ((d + d) * 721 + (b + e) * 405);
            // Four rounds, each subtracting b shifted right without sign by the low five bits of
            // c.
            for (int k = 4; k > 0; k--) { c -= b >>> (c & 31); }
            int f = d - (((d | c) ^ d & 0x198) + ((d | d) ^ d & 0xb3));
            switch (c + c & 3) {
                case 0 -> a = f + (seed + f ^ ((c | b) ^ c & 0x166));
                case 1 -> a = f - (Integer.rotateLeft(c, v & 31) + (Integer.highestOneBit(v) ^ f));
                default -> a = f ^ (Integer.lowestOneBit(v) ^ c) - (f >> (c & 31));
            }
            int idx = ((Integer.rotateLeft(c, 11) ^ a ^ b) & 0x7fffffff) % 3;
            map.computeIfAbsent(idx, t -> new ArrayList<>()).add(v ^ b);
        }
        return map;
    }

    /**
     * Builds counted keys in the same form as countStrings: trimmed string plus a hex digit from 0
     * to 1f, with different state updates.
     */
    public Map<String, Integer> countStringsAlt(String[] arr) {
        int a = seed, b = Integer.reverse(a) ^ 972685316, c = 972685316;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) s.hashCode();
            // The ternary picks b - seed when the signed value reverseBytes(seed) ^ b is at most
            // 10, and otherwise a with the bits in 0xc2 cleared.
            int d = a ^ ((Integer.reverseBytes(seed) ^ b) <= 10 ? b - seed : (a | a) ^ a & 0xc2);
            a = d + (d ^ seed);
            b = seed ^ c ^ (a + c) * 525;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(c, 3) ^ a ^ b) & 31);
            map.put(key, map.getOrDefault(key, 0) + 1);
        }
        return map;
    }

    /**
     * Reads up to 64 chars backwards and emits one printable char (32 to 95) for each.
     */
    public String encodeMixed(String s) {
        int a = seed;
        int b = Integer.reverse(a) ^ 972685467;
        String input = s == null ? "" : s;
        int n = Math.min(input.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = input.charAt(n - 1 - i);
            int t1 = a >>> (b & 31);
            int t2 = b >> (seed & 31);
            int t = t1 + ((Integer.lowestOneBit(seed) ^ t1) - (b ^ t1));
            a = t2 + t*t2;
            int sh = c & 31;
            b += t << sh ^ (seed + a)*553;
            Integer.rotateRight(a, a & 31);
            // Two rounds, each subtracting b shifted left by its own low five bits.
            for (int k = 2; k > 0; k--) a = a - (b << (b & 31));
            switch ((b + seed)*721 & 3) {
                case 0 -> t += Integer.rotateLeft(a, seed & 31);
                case 1 -> t ^= a;
                case 2 -> t -= c + b - (b << (a & 31));
                case 3 -> a = (a >>> sh) - (t >> (a & 31));
                default -> t = a + seed;
            }
            // Output depends on t, a and b after the branch chosen above.
            sb.append((char) (32 + ((Integer.rotateLeft(t, 18) ^ a ^ b) & 0x3f)));
        }
        return sb.toString();
    }

    /**
     * One output int per input int, up to 32, with b and c carried from element to element.
     */
    public int[] transformArrayThird(int[] in) {
        int a = seed, b = Integer.reverse(a) ^ 972685304, c = 972685304;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            b ^= Integer.rotateRight(c, x & 31) - (b << (c & 31));
            c = c & 477 ^ (x | c);
            for (int k = 1; k > 0; k--) {
                c -= (a + c)*45 ^ c >>> (c & 31);
                a = ((a + a - a));
            }
            // a is replaced here each element, so earlier a values reach later outputs only
            // through c and b.
            a = b + c;
            // Read as (rotateLeft(c, 30) + b) ^ a.
            out[i] = Integer.rotateLeft(c, 30) + b ^ a;
        }
        return out;
    }

    /**
     * Like findIndex: returns the last index whose h equals t, or -1 when nothing matches or the
     * array is null or empty.
     */
    public int findIndexSeeded(int[] arr, int t) {
        int a = seed ^ t;
        int s = 972685363 ^ Integer.reverse(a);
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            s = s - ((a*972685363) ^ (s << (seed & 31))) - (a + v)*461;
            // Unsigned shift, then a signed compare with v; a negative v loses to every
            // non-negative shifted s.
            if ((s >>> (v & 31)) > v) a = (Integer.highestOneBit(972685363) ^ 972685363) - (s + s);
            else {
                a = a + Integer.rotateRight(s, s & 31);
            }
            s = s + (-1136377410 - Integer.rotateRight(a, 19));
            int h = a ^ Integer.rotateLeft(972685363, 27) ^ s;
            // Later matches replace earlier ones, so the highest matching index wins.
            if (h == t) res = i;
        }
        return res;
    }
}
