/*
 * Deterministic mixing routines that each set up a few int registers from the public seed and
 * fixed constants, fold their input into those registers one element at a time, and read a result
 * back out of the registers. Results come in many shapes: packed longs, ints, byte and double
 * arrays, printable strings, chunked strings, counter arrays, and maps that group or tally the
 * inputs by a derived bucket. Every array input is capped at its first 32 elements and every
 * string at its first 64 characters, and null inputs act as empty ones. No method writes seed, so
 * a result depends only on the arguments and the current seed, plus HashMixer10 in the case of
 * mixViaPeer.
 */
package app.hash7;

import app.hash113.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class HashMixer4 {
    /**
     * seed is the only state the methods share, and they only read it; because it is public and
     * mutable, reassigning it between calls changes every later result, while equal seed and
     * arguments repeat a result.
     */
    public final long salt = 278738257L; public int seed = 976311;

    /**
     * Folds up to 32 longs into the registers h, a and b and packs the result into one long: the
     * high word is (rotateLeft(b, 13) + a) ^ h and the low word is b. A null or empty array skips
     * the loop, so the result then comes from the seed-derived starting registers alone.
     */
    public long hashLongArray(long[] input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int b = 278738920;
        int a = reversed ^ 0x109d37e8;
        int len = input == null ? 0 : Math.min(input.length, 32);
        for (int i = 0; i < len; i++) {
            int[] parts = new int[3];
            // Reads from index len - 1 down to 0, so for a 40-element array it visits elements 31,
            // 30, ..., 0; the first 32 elements are taken in reverse, not the last 32.
            long v = input[len - 1 - i];
            b ^= Integer.rotateLeft(h, a & 0x1f);
            // v ^ v >>> 32 xors the high half into the low half before the int cast keeps the low
            // 32 bits; for v = 0x0000000100000002 the folded value is 3.
            parts[0] = h - (int) (v ^ v >>> 32);
            int s = seed;
            parts[1] = (a + s) * 397;
            parts[2] = s * a;
            for (int k = 0; k < 3; k++) {
                h += (Integer.reverseBytes(parts[k]) ^ h) - (parts[k] ^ a);
            }
            int m;
            // This comparison decides whether a is advanced before m is formed, so the later
            // rotation amounts depend on which branch ran.
            if ((b ^ h) >= a) {
                a += (seed + h) * 859;
                m = h * a;
            } else {
                m = Integer.rotateLeft(h, h & 0x1f) + (seed ^ a);
            }
            int n = Integer.rotateRight(a, a & 0x1f) + a * m;
            h = m + ((Integer.bitCount(seed) ^ b) - (seed ^ b));
            a = Integer.rotateLeft(n, n & 0x1f);
        }
        // << binds tighter than & and ^, so the expression is (X << 32) ^ (b & 0xffffffffL); the
        // mask stops a negative b from sign-extending into the high word (b = -1 adds only
        // 0x00000000ffffffff).
        return (long) (Integer.rotateLeft(b, 13) + a ^ h) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Assigns each of up to 32 ints, read in reverse order, to a bucket 0 to 9 derived from the
     * evolving registers, and stores v ^ a rather than v, using the value of a computed for that
     * element. The LinkedHashMap keeps buckets in order of first use, and each list keeps
     * processing order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int b = 278738707;
        int a = reversed ^ 0x109d3713;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[len - 1 - i];
            // >>> binds tighter than &, so this is (b >>> (b & 31)) & 3, which picks one of four
            // updates from b's own bits.
            switch (b >>> (b & 0x1f) & 3) {
                case 0 -> b = Integer.rotateRight(b, a & 0x1f) + (a + v);
                case 1 -> h ^= (a | a) ^ a & 0x389;
                case 2 -> h ^= h + v;
                default -> b ^= Integer.reverse(a);
            }
            int t = h + (a * v ^ h * b);
            a = (b + t) * 931 ^ (Integer.highestOneBit(v) ^ t);
            int u = b ^ Integer.rotateRight(b, a & 0x1f) - (t ^ Integer.highestOneBit(v));
            h = seed * a;
            b = u ^ (Integer.rotateLeft(h, v & 0x1f) ^ seed + u);
            // Clearing the sign bit keeps the remainder in 0 to 9; without it a negative value
            // such as -7 would give -7 % 10 = -7 as the key.
            int key = ((Integer.rotateLeft(b, 12) ^ h ^ a) & 0x7fffffff) % 10;
            List<Integer> bucket = out.get(key);
            if (bucket == null) {
                bucket = new ArrayList<>();
                out.put(key, bucket);
            }
            bucket.add(v ^ a);
        }
        return out;
    }

    /**
     * Scrambles both ints with seed over two fixed rounds, then takes the gcd of the two salted
     * magnitudes and xors it with the final register values.
     */
    public long hashPairGcd(int input1, int input2) {
        int v = input1 ^ input2 ^ seed;
        int reversed = Integer.reverseBytes(v);
        int b = 278738521;
        int h2 = reversed ^ 0x109d3659;
        int m = (h2 ^ h2 >> (h2 & 0x1f)) - (Integer.bitCount(seed) ^ 0x109d3659);
        int s = v - 683336886;
        for (int i = 0; i < 2; i++) {
            // Both rounds read input1 and the fixed s, so input2 reaches b only through v and s.
            b -= (m ^ input1) - (b + s);
            m += s >>> (s & 0x1f);
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding between 1 and 256 keeps both operands at least 1, so the gcd loop starts with a
        // nonzero divisor and ends with a positive result.
        long cMod = Math.abs((long) input1) + (s & 0xff) + 1L;
        long d = Math.abs((long) input2) + (b & 0xff) + 1L;
        // Euclid's algorithm on the two salted magnitudes
        while (d != 0L) {
            long t = cMod;
            cMod = d;
            d = t % d;
        }
        // The int expression is sign-extended to long before the xor, so a negative mix flips all
        // 32 high bits of the gcd.
        return cMod ^ (s ^ Integer.rotateLeft(b, 6) ^ m);
    }

    /**
     * Combines two ints and seed through fixed-constant arithmetic and two short fixed-count
     * loops; input1 also enters on its own in several steps, so swapping the arguments generally
     * changes the result.
     */
    public int mixPair(int input1, int input2) {
        int acc = input2 ^ input1 ^ seed;
        int bits = Integer.bitCount(acc);
        int c = 278738994;
        int d = (bits ^ 0x109d3832) - ((278738994 + input1) * 691 + (acc - acc));
        int e = d + (d + acc + ((0x109d3832 | acc) ^ 0x22)) ^ 0xc56dc1ac;
        int f = e - ((acc >>> (e & 0x1f)) + (seed + 278738994) * 579);
        for (int t = 0; t < 2; t++) {
            // Each of the two passes either subtracts f ^ input1 or self-multiplies acc, depending
            // on how acc's rotation compares with f.
            if (Integer.rotateLeft(acc, acc & 0x1f) < f) {
                acc -= f ^ input1;
            } else {
                acc ^= acc * 278738994 + (acc + t);
            }
        }
        for (int u = 2; u > 0; u--) {
            acc += acc - c ^ c - input1;
            c += (acc ^ acc) - (acc - f);
        }
        return Integer.rotateLeft(c, 17) + f ^ acc;
    }

    /**
     * Returns one packed long per step, with the step count taken from input clamped to 0 to 64: a
     * negative input gives an empty list and 100 gives 64 entries. input also seeds v, so the
     * count and the starting state come from the same argument.
     */
    public List<Long> hashSequence(int input) {
        int v = seed ^ input;
        int reversed = Integer.reverse(v);
        int b = 278738732;
        int h2 = reversed ^ 0x109d372c;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, input));
        for (int i = 0; i < n; i++) {
            // idx runs from n - 1 down to 0 and feeds both the rotation amounts and the h2 update,
            // so entry i depends on how many entries remain after it.
            int idx = n - 1 - i;
            int c;
            if ((Integer.reverseBytes(v) ^ v) <= 19) {
                int s = seed;
                c = v - (v + s);
                h2 -= h2 - s ^ b + b;
            } else {
                c = (v ^ h2) + Integer.rotateRight(b, idx & 0x1f);
            }
            int d = b - (c - b - h2 * b);
            v = (d >>> (c & 0x1f)) + (Integer.reverseBytes(h2) ^ d);
            int shift = idx & 0x1f;
            h2 = h2 - (Integer.rotateRight(v, shift) ^ ((v | d) ^ v & 0x15e)) ^ v - d - (idx + v) * 7;
            b = d - (v << shift);
            // Packs (rotateLeft(b, 29) + h2) ^ v into the high word and the masked b into the low
            // word, as in hashLongArray.
            out.add((long) (Integer.rotateLeft(b, 29) + h2 ^ v) << 32 ^ b & 0xffffffffL);
        }
        return out;
    }

    /**
     * Folds up to 32 longs, taken in reverse order, into a and b and packs (rotateLeft(b, 18) ^ h
     * ^ a) high with b low. h keeps the seed value for the whole call; only a and b evolve.
     */
    public long foldLongs(long[] values) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int b = 278738671;
        int a = reversed ^ 0x109d36ef;
        int n = values == null ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < n; i++) {
            long x = values[n - 1 - i];
            // Folds the long's two halves into one int, which both selects b's rotation and can
            // replace a in case 0.
            int mix = (int) (x ^ x >>> 32);
            a = a - (b ^ b) ^ (Integer.highestOneBit(b) ^ h);
            b ^= Integer.highestOneBit(b) ^ h ^ Integer.rotateRight(h, mix & 0x1f);
            // The low two bits of (a + a) * 265 pick case 0, case 1, or the default for values 2
            // and 3.
            switch ((a + a) * 265 & 3) {
                case 0 -> a = mix + b;
                case 1 -> b -= Integer.reverseBytes(h) ^ a;
                default -> a -= Integer.rotateLeft(b, seed & 0x1f) - (Integer.highestOneBit(b) ^ b);
            }
        }
        return (long) (Integer.rotateLeft(b, 18) ^ h ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Mixes up to 64 characters, read from last to first, into a, n and x and returns
     * (rotateLeft(a, 2) - n) ^ x. For an empty or null string the loop is skipped, so the result
     * is built from a, n = reverse(input2 ^ seed) ^ 0x109d3772 and x = input2 ^ seed.
     */
    public int hashString(String input, int input2) {
        int x = input2 ^ seed;
        int reversed = Integer.reverse(x);
        int a = 278738802;
        int n = reversed ^ 0x109d3772;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // x is rebuilt from a and n at the start of every character, so after the first
            // character input2 reaches the state only through n.
            x = (a | n) ^ a & 0x1b;
            a ^= seed * n + ((a | c) ^ a & 5);
            n += n >> (n & 0x1f) ^ (n ^ a);
            // The character's low five bits choose how far x is shifted before its low two bits
            // select one of the four updates.
            switch (x >> (c & 0x1f) & 3) {
                case 0 -> n = Integer.lowestOneBit(n) ^ n ^ n;
                case 1 -> a = (a >> (n & 0x1f)) + (x + n) * 977 ^ a;
                case 2 -> n = a ^ a;
                default -> n = (c + a) * 983 + (n + a);
            }
            for (int j = 0; j < 2; j++) {
                // Two passes, each either adding a multiple of (seed + a) to x or subtracting a
                // shifted a, depending on how a >>> (seed & 31) compares with x.
                if (a >>> (seed & 0x1f) <= x) {
                    x += (seed + a) * 975;
                } else {
                    x -= (a << (seed & 0x1f)) - (x + n);
                }
            }
        }
        return Integer.rotateLeft(a, 2) - n ^ x;
    }

    /**
     * Mixes a single int with seed through one data-dependent branch and a fixed chain of
     * arithmetic, with no loop.
     */
    public int mixInt(int input) {
        int v = seed ^ input;
        int reversed = Integer.reverse(v);
        int a = 278738969;
        int h2 = reversed ^ 0x109d3819;
        int b = v + (h2 * input + (Integer.lowestOneBit(278738969) ^ 0x109d3819));
        int c;
        // (b ^ input) == input holds exactly when b is 0, so only then are c and a replaced with
        // the input-dependent forms.
        if ((b ^ input) == input) {
            c = h2 - (Integer.highestOneBit(seed) ^ 0x109d3819 ^ ((0x109d3819 | seed) ^ 1));
            a = 278738969 * input + (b >>> 25);
        } else {
            c = h2 + 278738969;
        }
        int d = b + (c + input);
        int e = c + (d ^ c);
        int f = e - (a * input + ((e | e) ^ e & 0x28e));
        int g = (f ^ a) - (d >> (input & 0x1f));
        return Integer.rotateLeft(a, 24) ^ g ^ f;
    }

    /**
     * Returns a byte array of the same length as the input, capped at 32, in forward order, each
     * output byte taken from the registers after that input byte is folded in.
     */
    public byte[] scrambleBytes(byte[] input, int input2) {
        int x = input2 ^ seed;
        int reversed = Integer.reverseBytes(x);
        int a = 278738780;
        int h3 = reversed ^ 0x109d375c;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A byte is sign-extended when it takes part in int arithmetic, so 0xFF enters the
            // sums as -1.
            byte b = input[i];
            x = x - ((a + b) * 705 + (Integer.highestOneBit(seed) ^ a)) - ((a | a) ^ a & 0x2b6);
            switch (a - a & 3) {
                case 0 -> a = (a ^ x) + (seed + h3) * 513;
                case 1 -> x = x * seed ^ (h3 + b) * 909;
                case 2 -> x -= Integer.reverseBytes(h3) ^ x;
                case 3 -> h3 = (a ^ b) - (a + a) * 801;
                default -> x += (Integer.reverseBytes(x) ^ a) - (h3 + x);
            }
            h3 ^= b ^ h3 ^ Integer.rotateRight(x, x & 0x1f);
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(a, 16) ^ x ^ h3);
        }
        return out;
    }

    /**
     * Takes HashMixer10's mixInt of the input, xors it with seed, and applies a fixed two-round
     * update; a fresh HashMixer10 is created on every call.
     */
    public int mixViaPeer(int input) {
        int x = new HashMixer10().mixInt(input) ^ seed;
        int a = Integer.reverse(x) ^ 0x109d35c0;
        int r = Integer.rotateRight(x, x & 0x1f);
        int b = r + r;
        // r is fixed within the loop, so both rounds add the same amount to a.
        for (int i = 0; i < 2; i++) {
            a += (Integer.reverse(278738368) ^ r) - (Integer.bitCount(278738368) ^ 0x109d35c0);
        }
        return r ^ (Integer.reverseBytes(seed) ^ a ^ b) ^ Integer.rotateLeft(-278738368, 5) + a;
    }

    /**
     * Copies the map into a new LinkedHashMap in the input's iteration order, renaming each key to
     * prefix + key + a hex suffix from the running state. Null key and value become the text
     * "null" through String.valueOf, and a null map returns an empty map. If two renamed keys
     * match, the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input,
            String input2) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int b = 278738495;
        int a = reversed ^ 0x109d363f;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null)
            return out;
        String pref = input2 == null ? "" : input2;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            // m comes from b and h, which were left by the previous entry, so an entry's suffix
            // depends on all entries before it.
            int m = b ^ (h + h) * 773;
            switch (m - m & 3) {
                case 0 -> h += (h | kh) ^ h & 0x1f1;
                case 1 -> a ^= Integer.rotateRight(a, seed & 0x1f) ^ m * h;
                default -> h = seed ^ m;
            }
            int t = a - (m + kh) * 911;
            a = Integer.rotateLeft(t, kh & 0x1f) - Integer.rotateLeft(m, t & 0x1f);
            b = m ^ h * m;
            // toHexString prints the int as unsigned lowercase hex without leading zeros, one to
            // eight characters: 255 gives ff and -1 gives ffffffff.
            String hex = Integer.toHexString(Integer.rotateLeft(b, 12) ^ h ^ a);
            out.put(pref + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Scans up to 32 ints forward and returns the index of the last position whose derived value
     * equals input2, or -1 when none does or the array is null or empty. Later matches overwrite
     * earlier ones.
     */
    public int findMatchIndex(int[] input, int input2) {
        int s2 = seed ^ input2;
        int reversed = Integer.reverseBytes(s2);
        int t = 278738677;
        int h = reversed ^ 0x109d36f5;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int matchIdx = -1;
        for (int i = 0; i < len; i++) {
            int x = input[i];
            s2 -= x;
            t = t + (t - x + (h + h) * 667) + s2 * s2;
            int j = 3;
            // The do-while runs with j = 3, 2 and 1, so there are three passes, and t * j scales
            // the threshold on each pass.
            do {
                if (t * j < s2) {
                    h += Integer.rotateLeft(t, h & 0x1f) + (h ^ t);
                } else {
                    s2 ^= (t + s2) * 837;
                }
            } while (--j > 0);
            h ^= (Integer.reverseBytes(t) ^ t) - t * s2;
            Integer.reverse(x);
            for (int g = 0; g < 4; g++) {
                s2 -= (s2 >> (t & 0x1f)) - (s2 + t) * 311;
            }
            // The check uses s2, h and t after every update for this element, so a match depends
            // on all elements up to and including i.
            if ((Integer.rotateLeft(t, 28) ^ s2 ^ h) == input2)
                matchIdx = i;
        }
        return matchIdx;
    }

    /**
     * Combines two ints with seed through fixed-constant arithmetic, then takes the gcd of the
     * salted magnitudes of both inputs and xors it with the final registers.
     */
    public long combinePairMod(int input1, int input2) {
        int h = input1 ^ input2 ^ seed;
        int f = Integer.bitCount(h) ^ 0x109d3557;
        int a = h - (278738263 + f) * 871;
        // Chooses between rewriting a and flipping f's lowest set bit, so the later e, g and c all
        // depend on this test.
        if (((0x109d3557 | f) ^ 7) <= 26) {
            a = (a | 0x109d3557) ^ 0x44;
        } else {
            f ^= Integer.lowestOneBit(278738263);
        }
        int e = a - input1 + (a ^ f);
        int g = e + (e + f);
        int c = (f + input1) * 429 ^ 278738263 + f ^ 0x109d3557;
        int b = c + (Integer.rotateLeft(f, g & 0x1f) - (c << (c & 0x1f)));
        // f + g == f holds exactly when g is 0, wrap-around included; only then is f rebuilt from
        // b.
        if (f + g == f) {
            f = f + (b << (seed & 0x1f)) + ((b | input1) ^ b & 0xec);
        } else {
            g ^= b ^ f;
        }
        // As in hashPairGcd, long arithmetic and the +1 offset keep both operands positive, so
        // Euclid's loop ends with a positive gcd.
        long cMod = Math.abs((long) input1) + (g & 0xff) + 1L;
        long d = Math.abs((long) input2) + (b & 0xff) + 1L;
        while (d != 0L) {
            long t = cMod;
            cMod = d;
            d = t % d;
        }
        return cMod ^ (Integer.rotateLeft(b, 22) - f ^ g);
    }

    /**
     * Places up to 32 ints, in forward order, into buckets 0 to 3 and stores w = v ^ a for each;
     * the same w is added into b, so each stored value also shapes the buckets of the elements
     * after it.
     */
    public Map<Integer, List<Integer>> bucketByModFour(int[] input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int b = 278739165;
        int a = reversed ^ 0x109d38dd;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int k = 2;
            switch ((b ^ b) & 3) {
                case 0 -> a -= ((b | a) ^ b & 0x132) + (h - h);
                case 1 -> a ^= b;
                case 2 -> b = (a ^ h) - (b - v);
                default -> h += h * a;
            }
            // Two passes, with k counting 2 then 1.
            do {
                if (((seed | b) ^ b & 5) >= a) {
                    h ^= h >>> (b & 0x1f);
                } else {
                    b -= b * a + h * h;
                }
            } while (--k > 0);
            int sum = h + (a << (a & 0x1f));
            h = sum - ((Integer.highestOneBit(sum) ^ sum) - sum * a);
            int w = v ^ a;
            b += w;
            // Masking the sign bit before % 4 keeps the bucket in 0 to 3.
            int bucket = ((Integer.rotateLeft(b, 28) + a ^ h) & 0x7fffffff) % 4;
            List<Integer> bucketList = out.get(bucket);
            if (bucketList == null) {
                bucketList = new ArrayList<>();
                out.put(bucket, bucketList);
            }
            bucketList.add(w);
        }
        return out;
    }

    /**
     * Tallies up to 32 strings under keys made of the trimmed text plus a hex suffix of the state
     * masked to 0 to 31, which prints as one or two characters (0 to 1f). The same text can
     * therefore be counted under different keys, and a null element is tallied as an empty string.
     */
    public Map<String, Integer> countHashedStrings(String[] input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int b = 278738955;
        int x = reversed ^ 0x109d380b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            // The hash is taken from the untrimmed string, so " a" and "a" share trimmed text but
            // feed different values into the state.
            int hc = s == null ? 0 : s.hashCode();
            for (int k = 0; k < 4; k++) {
                // Four passes; h - k is compared with b on each pass, so the branch taken can
                // change as k grows.
                if (h - k >= b) {
                    x += (Integer.bitCount(hc) ^ b) + h * hc;
                } else {
                    h ^= Integer.highestOneBit(seed);
                }
            }
            int rot = Integer.rotateLeft(h, hc & 0x1f);
            b = rot - h * seed;
            x = (x ^ ((x | b) ^ x & 0x2e5) + b * x) - seed - Integer.rotateLeft(h, seed & 0x1f);
            // r counts 3 down to 0, so the last pass sets b to rotateLeft(h, 0) = h with no x
            // term.
            for (int r = 3; r >= 0; r--) {
                h -= seed * h + (h >> (h & 0x1f));
                b = x * r + Integer.rotateLeft(h, r & 0x1f);
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 3) ^ h ^ x) & 0x1f);
            Integer count = out.get(key);
            if (count == null)
                count = 0;
            out.put(key, count + 1);
        }
        return out;
    }

    /**
     * Buckets up to 32 ints, in forward order, into 16 groups; the TreeMap returns bucket keys in
     * ascending order rather than order of first use, and each list stores v ^ a with the a
     * reached after that element's update.
     */
    public Map<Integer, List<Integer>> bucketSortedInts(int[] input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int b = 278739208;
        int a = reversed ^ 0x109d3908;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int m = b + (h - a);
            if (a - seed >= a) {
                a ^= m - v - (m - a);
            } else {
                h += (h + m) * 427;
            }
            // The element's low five bits set the rotation of both m and h, so values differing
            // only above bit 4 share this rotation.
            int shift = v & 0x1f;
            b = m - (Integer.rotateLeft(m, shift) + Integer.rotateLeft(h, shift)) - (((h | h) ^ h & 0x31c) - (a + h) * 449);
            // Masking the sign bit before % 16 keeps the bucket in 0 to 15.
            int bucket = ((Integer.rotateLeft(b, 9) - a ^ h) & 0x7fffffff) % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ a);
        }
        return out;
    }

    /**
     * Returns an int array of the same length as the input, capped at 32, in forward order; a null
     * input gives an empty array.
     */
    public int[] mixIntArray(int[] input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int b = 278738971;
        int a = bits ^ 0x109d381b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[len];
        for (int i = 0; i < len; i++) {
            int x = input[i];
            int t = b ^ Integer.reverseBytes(seed);
            for (int q = 4; q > 0; q--) {
                Integer.rotateLeft(t, x & 0x1f);
                t = a ^ h;
            }
            int d = h - seed;
            // b = d + x - d * x with d = h - seed; on the first element h still equals seed, so d
            // is 0 and b starts as x itself.
            b = d + x - d * x;
            int u = 2;
            // Two passes: b gains its own arithmetic shift by h's low bits, then h is rotated by
            // seed and has twice its old value added, and h carries into the next element.
            do {
                b += b >> (h & 0x1f);
                int twice = h + h;
                h = Integer.rotateLeft(h, seed & 0x1f) + twice;
            } while (--u > 0);
            out[i] = Integer.rotateLeft(b, 16) - a ^ h;
        }
        return out;
    }

    /**
     * Copies the map like prefixMapKeys, in the same input order and with the same null handling,
     * but derives each hex suffix from a different state update, so the same input gets different
     * renamed keys.
     */
    public Map<String, String> rehashMapKeys(Map<String, String> input,
            String input2) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int b = 278738520;
        int a = reversed ^ 0x109d3658;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null)
            return out;
        String pref = input2 == null ? "" : input2;
        for (Map.Entry<String, String> entry : input.entrySet()) {
            String key = String.valueOf(entry.getKey());
            int kh = key.hashCode();
            int r = h - h * a;
            b += (a | b) ^ a & 0x10e;
            // (a - b) & 3 picks one of four updates, and default serves value 3.
            switch (a - b & 3) {
                case 0 -> b -= Integer.bitCount(b) ^ r;
                case 1 -> a -= r ^ kh ^ a - seed;
                case 2 -> b ^= r - r;
                default -> a += (Integer.lowestOneBit(a) ^ a) + ((r | a) ^ r & 0x391);
            }
            int t = (a >> (a & 0x1f)) - (r + r);
            // The reversed key hash enters a here, so the suffix for this key already depends on
            // the key's own text.
            a -= Integer.reverse(kh) ^ b;
            h = t - (b ^ t);
            String hex = Integer.toHexString(Integer.rotateLeft(b, 28) ^ h ^ a);
            out.put(pref + key + hex, String.valueOf(entry.getValue()));
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks, ending a chunk after a
     * character whenever the low two bits of the state are zero; a nonempty tail becomes the last
     * chunk. Joining the list gives back the processed characters, and an empty or null input
     * gives an empty list.
     */
    public List<String> splitByHash(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int b = 278738506;
        int a = bits ^ 0x109d364a;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            int r = Integer.rotateRight(a, h & 0x1f);
            int y;
            // The choice of y depends only on h and a, and h holds the effect of every earlier
            // character.
            if ((Integer.bitCount(h) ^ h) >= r) {
                y = h - seed;
            } else {
                y = r - (Integer.rotateRight(r, r & 0x1f)
                        + (Integer.highestOneBit(seed) ^ h));
            }
            int z = b ^ h * h;
            // Two passes; in each one h absorbs the character when y + h exceeds h as a signed
            // int, and otherwise y is reduced.
            for (int k = 0; k < 2; k++) {
                if (y + h > h) {
                    h = h ^ c ^ z * h;
                } else {
                    y -= (z | h) ^ z & 0x1a3;
                }
            }
            int shift = z & 0x1f;
            a = y - (((y | z) ^ y & 0x195) - (h >>> shift));
            b = Integer.rotateLeft(a, shift);
            cur.append(c);
            if (((Integer.rotateLeft(b, 8) - a ^ h) & 3) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Mixes the two ints with seed through fixed arithmetic, then xors the gcd of the salted
     * magnitudes with the final registers, as in hashPairGcd with different mixing.
     */
    public long combinePairAlt(int input1, int input2) {
        int b = Integer.bitCount(input1 ^ input2 ^ seed) ^ 0x109d36c1;
        int c = (b ^ input1) - (Integer.highestOneBit(278738625) ^ b);
        int d = 278738625 + (278738625 - seed + (0x109d36c1 ^ input1));
        int e = c + d + (c + b);
        for (int k = 0; k < 2; k++) {
            int t = d - b * input1;
            // Integer.bitCount(k) is 0 for k = 0 and 1 for k = 1, so the two rounds subtract
            // slightly different amounts.
            d = t - (Integer.bitCount(k) ^ t);
        }
        int f = e + (b - input1 ^ (e + b) * 391);
        int g = b ^ Integer.rotateRight(f, d & 0x1f);
        // As in the other pair methods, the long widening and the +1 offset keep both gcd operands
        // at least 1.
        long aRem = Math.abs((long) input1) + (f & 0xff) + 1L;
        long dLen = Math.abs((long) input2) + (d & 0xff) + 1L;
        while (dLen != 0L) {
            long t = aRem;
            aRem = dLen;
            dLen = t % dLen;
        }
        return aRem ^ (g ^ (Integer.rotateLeft(d, 6) ^ f));
    }

    /**
     * Reads up to 64 characters from last to first and splits them into chunks, so each chunk
     * holds its characters in reverse order: "abc" is appended as c, b, a. A chunk ends when bits
     * 0 and 2 of the mixed value are both zero, and any nonempty tail is kept.
     */
    public List<String> splitWords(String input) {
        int h = seed;
        Integer.bitCount(h);
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        int m = 278739114;
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int d = h - m;
            int e = h ^ m + c;
            // The low two bits of (d + m) * 487 choose one of four updates to d or m.
            switch ((d + m) * 487 & 3) {
                case 0 -> d += (e >> (seed & 0x1f)) + (d - d);
                case 1 -> Integer.rotateRight(d, d & 0x1f);
                case 2 -> d -= m * c;
                case 3 -> m += (e >> (e & 0x1f)) - (d ^ d);
                default -> m += Integer.rotateRight(e, c & 0x1f) + (e ^ Integer.highestOneBit(e));
            }
            int twice = m + m;
            h = twice ^ twice * 453;
            int g = d ^ (Integer.bitCount(seed) ^ h) + (d << (m & 0x1f));
            cur.append(c);
            // & 5 tests bits 0 and 2 together, so a chunk closes only when both bits are clear.
            if (((Integer.rotateLeft(m, 21) + g ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Tallies up to 32 strings under keys made of the trimmed text plus a 0 to 1f hex suffix from
     * the state, with null counted as an empty string and keys kept in first-seen order.
     */
    public Map<String, Integer> tallyHashedKeys(String[] input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int b = 278738444;
        int x = reversed ^ 0x109d360c;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            int hc = s == null ? 0 : s.hashCode();
            int u = h | b;
            int w;
            // & binds tighter than ^, so this is (h & 0x2bd) ^ u compared with 3.
            if ((h & 0x2bd ^ u) <= 3) {
                w = b - (b + b) * 805;
                x += (w | hc) ^ w & 0x22c ^ Integer.rotateLeft(h, x & 0x1f);
            } else {
                w = b & 0x317 ^ u ^ (seed ^ x);
            }
            int t = x + (w - hc ^ seed * h);
            for (int k = 0; k < 3; k++) {
                int diff = w - h;
                if (diff <= w) {
                    t = Integer.rotateLeft(t, t & 0x1f);
                } else {
                    t = diff;
                }
            }
            int p = h ^ ((h | seed) ^ h & 0x184);
            // b, x and h are all rebuilt from p and the hash here, so the next string's state
            // comes from this string's hash and the registers before it.
            b = w ^ p * hc - (p - hc);
            x = p >> (hc & 0x1f);
            h = p ^ (Integer.highestOneBit(seed) ^ x);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 17) ^ h ^ x) & 0x1f);
            Integer cur = out.get(key);
            if (cur == null)
                cur = 0;
            out.put(key, cur + 1);
        }
        return out;
    }

    /**
     * Returns a byte array of the same length as the input, capped at 32, each byte taken as the
     * low 8 bits of (rotateLeft(b, 30) + a) ^ x after that input byte is folded in.
     */
    public byte[] xorBytes(byte[] input, int input2) {
        int x = input2 ^ seed;
        int reversed = Integer.reverse(x);
        int b = 278738643;
        int a = reversed ^ 0x109d36d3;
        int n = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = input[i];
            switch (a * a & 3) {
                case 0 -> b = (b + x) * 877;
                case 1 -> x += (b | a) ^ b & 0x35b;
                case 2 -> x += (a | a) ^ a & 0xc0;
                default -> b ^= (a << (v & 0x1f)) + (x >>> (a & 0x1f));
            }
            int t = x + (a + b - (x + v));
            a ^= t - v - (b - t);
            // Shifting b left by seed's low five bits before the subtraction makes the carried x
            // depend on seed at every step.
            x = t - (b << (seed & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(b, 30) + a ^ x);
        }
        return out;
    }

    /**
     * Produces one character per input character, up to 64, reading from last to first, so output
     * position i corresponds to input position len - 1 - i.
     */
    public String hashToText(String input) {
        int h = seed;
        int a = 0x109d3652 ^ Integer.reverseBytes(h);

        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);

            int p = h * c;
            int q = a + c ^ p * h ^ p;
            a = q * seed + (h - c);
            int r = q + (Integer.rotateRight(h, seed & 0x1f) - (q - c));

            // This loop runs exactly once per character.
            for (int j = 0; j < 1; j++) {
                if (((seed | a) ^ a & 0x1ed) < h) {
                    a ^= (r + h) * 621 - ((h | a) ^ h & 0x9b);
                } else {
                    h -= (a + h) * 257;
                }
            }

            // Two rounds, each folding the character and a into h through two multiplied sums.
            for (int k = 0; k < 2; k++) {
                int t = h ^ ((h + a) * 933 ^ (h + c) * 791);
                h = t ^ t * r + (a ^ r);
            }

            // & 0x3f keeps 0 to 63 and + 32 moves that into the printable range from space to
            // underscore: 0 gives a space and 33 gives A.
            sb.append((char) (((Integer.rotateLeft(r, 22) - a ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Returns a byte array of the same length as the input, capped at 32, in forward order, with
     * each byte's sign-extended value compared against the rotated n to choose how a and x
     * advance.
     */
    public byte[] mixBytes(byte[] input, int input2) {
        int x = input2 ^ seed;
        int reversed = Integer.reverseBytes(x);
        int a = 278739201;
        int n = reversed ^ 0x109d3901;
        int len = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            byte v = input[i];
            // v is sign-extended, so bytes 0x80 to 0xFF compare as -128 to -1.
            if (Integer.rotateRight(n, seed & 0x1f) >= v) {
                a ^= a >> (seed & 0x1f) ^ n * v;
                x ^= (seed | n) ^ n & 0x7e ^ n >>> (a & 0x1f);
            } else {
                a += x + n - (x >> (seed & 0x1f));
            }
            int t = x ^ Integer.rotateRight(a, x & 0x1f);
            n ^= t + v;
            Integer.rotateLeft(n, seed & 0x1f);
            // Four passes, each subtracting ((a | a) ^ a) & 0x208 from a.
            for (int k = 0; k < 4; k++) {
                a -= (a | a) ^ a & 0x208;
            }
            x = t ^ (v + a) * 531;
            out[i] = (byte) (Integer.rotateLeft(a, 30) - n ^ x);
        }
        return out;
    }

    /**
     * Like hashToText, maps each of up to 64 characters, read last to first, to one character
     * between space and underscore, but with a squaring state update.
     */
    public String hashToTextAlt(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int b = 278738474;
        int a = bits ^ 0x109d362a;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            // Squaring h each step makes its low bits settle quickly: an even h becomes divisible
            // by 4 after one step.
            h *= h;
            b = (a ^ b) - (b - seed);
            a += b ^ h;
            // a - a is 0, so this branch runs exactly when b is positive.
            if (a - a < b) {
                b = b - ((h | c) ^ h & 0x21a) - (h << (seed & 0x1f));
            } else {
                a ^= a + a;
            }
            sb.append((char) (((Integer.rotateLeft(b, 26) + a ^ h) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Tallies up to 32 strings under trimmed text plus a 0 to 1f hex suffix from the state, in
     * first-seen order, with null counted as an empty string.
     */
    public Map<String, Integer> tallyTrimmedStrings(String[] input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int b = 278739074;
        int x = bits ^ 0x109d3882;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            int hc = s == null ? 0 : s.hashCode();
            int u = h + ((b >>> (h & 0x1f)) - (x + hc) * 889);
            int w = x - (Integer.reverse(u) ^ b);
            // (b - w) & 3 picks one of the four numbered cases.
            switch (b - w & 3) {
                case 0 -> w = u * hc ^ (u + b) * 61;
                case 1 -> w += b >> (hc & 0x1f);
                case 2 -> b = (w << (seed & 0x1f)) ^ b;
                case 3 -> w = b ^ u;
                default -> b = ((w + hc) * 725 - (w + b) * 181) ^ b;
            }
            x = w + ((b + w) * 733 - ((w | w) ^ w & 0x345));
            h = x * x + (Integer.highestOneBit(hc) ^ x);
            for (int k = 0; k < 2; k++) {
                h += b * b - (b << (x & 0x1f));
            }
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(b, 13) + x ^ h) & 0x1f);
            Integer cur = out.get(key);
            if (cur == null)
                cur = 0;
            out.put(key, cur + 1);
        }
        return out;
    }

    /**
     * Splits the first 64 characters, in order, into consecutive chunks that join back to those
     * characters, closing a chunk when bits 0 and 2 of the mixed value are both zero.
     */
    public List<String> splitOnHash(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int b = 278739126;
        int a = bits ^ 0x109d38b6;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            Integer.rotateLeft(a, (Integer.reverseBytes(a) ^ a) + (h + b) * 295 & 0x1f);
            int shift = b & 0x1f;
            int r = Integer.rotateRight(a, shift);
            int k = 2;
            // Two passes, with k = 2 then 1 scaling b in the comparison.
            do {
                if (b * k >= a) {
                    r += (b >>> shift) - (Integer.reverse(b) ^ b);
                } else {
                    r -= a << (a & 0x1f);
                }
            } while (--k > 0);
            // Compares the masked mix of b and r with the character code, so the character decides
            // which of the two h updates runs.
            if (((b | r) ^ b & 0x106) < c) {
                b -= Integer.rotateLeft(r, c & 0x1f) + (Integer.reverseBytes(r) ^ r);
                h = a - r ^ r;
            } else {
                h = Integer.bitCount(a) ^ a;
            }
            b -= ((seed | a) ^ a & 0x48) + (b << (b & 0x1f));
            cur.append(c);
            if (((Integer.rotateLeft(b, 9) - a ^ h) & 5) == 0) {
                out.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0)
            out.add(cur.toString());
        return out;
    }

    /**
     * Spreads up to 64 characters over five counters, adding 1 to 4 to one counter per character,
     * so the counters sum to between len and 4 * len; "ab" gives a total from 2 to 8.
     */
    public int[] tallyCharsFive(String input) {
        int h = seed;
        int reversed = Integer.reverse(h);
        int b = 278738348;
        int a = reversed ^ 0x109d35ac;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            int d = a - (s.charAt(i) * b - (a + a) * 163);
            h = h & 0x127 ^ (seed | h);
            b += (d + h) * 837;
            a = d - (Integer.rotateLeft(h, d & 0x1f) ^ b - b);
            // Three passes, with the branch depending only on h, which is fixed inside the loop,
            // so every pass takes the same branch.
            for (int k = 3; k > 0; k--) {
                if (Integer.rotateRight(h, h & 0x1f) <= h) {
                    a = h - a - (a >> (a & 0x1f));
                } else {
                    a = b - seed;
                }
            }
            // Masking the sign bit keeps the index in 0 to 4, and (a & 3) + 1 gives the added
            // weight.
            counts[((Integer.rotateLeft(b, 3) + a ^ h) & 0x7fffffff) % 5] += (a & 3) + 1;
        }
        return counts;
    }

    /**
     * Same five-counter contract as tallyCharsFive, totals from len to 4 * len, driven by the
     * character's bit count and a four-way update.
     */
    public int[] tallyCharsFiveAlt(String input) {
        int h = seed;
        int bits = Integer.bitCount(h);
        int b = 278738505;
        int a = bits ^ 0x109d3649;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[5];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(i);
            b -= (Integer.bitCount(c) ^ a) + (b + h);
            // (a >> (a & 31)) & 3 selects one of the four numbered cases from a's own bits.
            switch (a >> (a & 0x1f) & 3) {
                case 0 -> b -= (seed ^ b) + (a + h);
                case 1 -> b ^= a ^ b;
                case 2 -> a += Integer.rotateLeft(h, seed & 0x1f);
                case 3 -> h -= ((h | b) ^ h & 0x40) + (h << (h & 0x1f));
                default -> h ^= Integer.reverse(c) ^ h;
            }
            int t = a - (h + a) * 127;
            a = t + (seed ^ t);
            counts[((Integer.rotateLeft(b, 11) + a ^ h) & 0x7fffffff) % 5] += (a & 3) + 1;
        }
        return counts;
    }

    /**
     * Tallies up to 32 strings under trimmed text plus a 0 to 1f hex suffix, in first-seen order,
     * with null counted as an empty string.
     */
    public Map<String, Integer> tallyStrings(String[] input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int b = 278738294;
        int x = reversed ^ 0x109d3576;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < len; i++) {
            String s = input[i];
            int hc = s == null ? 0 : s.hashCode();
            int q = x - (b - b);
            // op ranges over 0 to 3; values 2 and 3 both take the final branch.
            int op = (Integer.highestOneBit(seed) ^ q) & 3;
            int w;
            if (op == 0) {
                w = q ^ (h ^ h);
            } else if (op == 1) {
                w = (hc + b) * 267;
            } else {
                w = q ^ (Integer.lowestOneBit(q) ^ b ^ seed + h);
            }
            int r = Integer.rotateRight(h, b & 0x1f);
            int shift = h & 0x1f;
            int t = w ^ (r ^ b >>> shift);
            b -= (t | h) ^ t & 0x1f0 ^ t >>> shift;
            x = t - (h << (t & 0x1f));

            // Trimming applies only to the text part of the key; the untrimmed hash has already
            // fed the state.
            String trimmed = s == null ? "" : s.trim();
            String newKey = trimmed + Integer.toHexString((Integer.rotateLeft(b, 16) + x ^ h) & 0x1f);
            Integer cur = out.get(newKey);
            if (cur == null)
                cur = 0;
            out.put(newKey, cur + 1);
        }
        return out;
    }

    /**
     * Mixes the two ints with seed, then xors the gcd of |input1| plus a state offset and |input2|
     * + 54 with the final registers.
     */
    public long hashPairLong(int input1, int input2) {
        int a = Integer.bitCount(input1 ^ input2 ^ seed) ^ 0x109d3735;
        for (int k = 0; k < 2; k++) {
            a ^= Integer.bitCount(seed);
        }
        Integer.lowestOneBit(a);
        // Shift binds tighter than ^ and subtraction tighter than ^, so c = (a >> 21) ^ (278738741
        // - a).
        int c = a >> 21 ^ 278738741 - a;
        int shift = input1 & 0x1f;
        int mix = Integer.rotateLeft(278738741, shift) - (278738741 >> shift)
                + Integer.rotateLeft(278738741, c & 0x1f);
        if (c + 1 > 278738741) {
            c -= 278738741 + c - (c + c) * 447;
        } else {
            mix = c & 0x2ed ^ (c | mix);
        }
        int f = c ^ mix * c;
        long aRem = Math.abs((long) input1) + (f & 0xff) + 1L;
        // The second operand uses the fixed offset 54 instead of a state-derived one, and it is at
        // least 54, so Euclid's loop starts with a nonzero divisor.
        long dLen = Math.abs((long) input2) + 53 + 1L;
        while (dLen != 0L) {
            long t = aRem;
            aRem = dLen;
            dLen = t % dLen;
        }
        return aRem ^ (f ^ Integer.rotateLeft(278738741, 17) - mix);
    }

    /**
     * Spreads up to 64 characters, read last to first, over twelve counters, adding 1 to 4 to one
     * counter per character.
     */
    public int[] histogramTwelve(String input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int b = 278738376;
        int a = reversed ^ 0x109d35c8;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        int[] counts = new int[12];
        for (int i = 0; i < len; i++) {
            char c = s.charAt(len - 1 - i);
            int k = 4;
            // Four passes, with k counting 4 down to 1.
            do {
                if ((b + a) * 727 != 12) {
                    h ^= a - c ^ a << (seed & 0x1f);
                } else {
                    h += b * k + (Integer.highestOneBit(a) ^ b);
                }
            } while (--k > 0);
            int t = h - h + ((a | a) ^ a & 0x203);
            h = t + ((Integer.lowestOneBit(t) ^ t) + (Integer.highestOneBit(b) ^ a));
            // a is multiplied by (1 + c) through a += c * a, so every character scales a.
            a += c * a;
            b -= (b + a) * 873;
            for (int j = 2; j >= 0; j--) {
                h += b + b != 15 ? Integer.bitCount(h) ^ h : a ^ j;
            }
            // Masking the sign bit keeps the index in 0 to 11.
            counts[((Integer.rotateLeft(b, 16) + a ^ h) & 0x7fffffff) % 12] += (a & 3) + 1;
        }
        return counts;
    }

    /**
     * Buckets up to 32 ints, in forward order, into 16 groups returned in ascending key order. a
     * never changes after setup, so every stored value is v ^ a with the same a, and xoring with
     * that a gives back v.
     */
    public Map<Integer, List<Integer>> bucketSorted16(int[] input) {
        int h = seed;
        int a = Integer.bitCount(h) ^ 0x109d383b;
        int len = input == null ? 0 : Math.min(input.length, 32);
        Map<Integer, List<Integer>> out = new TreeMap<>();
        for (int i = 0; i < len; i++) {
            int v = input[i];
            int x = h ^ 278739003 * v;
            // Four rounds, each adding a rotation of x to itself and then xoring in its bit
            // reversal, with the round number j added.
            for (int j = 0; j < 4; j++) {
                int t = x + Integer.rotateLeft(x, x & 0x1f);
                x = t + j ^ (Integer.reverse(t) ^ t);
            }
            int s = 278739003 + a;
            int m = s - x * a;
            int n = m - (a + v - (278739003 + m));
            h = n - (s ^ (Integer.bitCount(v) ^ n)) + a ^ (Integer.lowestOneBit(seed) ^ a);
            // The bucket depends on h and the fixed a; masking the sign bit keeps it in 0 to 15.
            int bucket = ((Integer.rotateLeft(278739003, 20) ^ h ^ a) & 0x7fffffff) % 16;
            List<Integer> list = out.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                out.put(bucket, list);
            }
            list.add(v ^ a);
        }
        return out;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over |a| + 1, so the sign is kept,
     * zero stays zero, NaN stays NaN and infinities stay infinite.
     */
    public double[] scaleDoubles(double[] input) {
        int h = seed;
        int reversed = Integer.reverseBytes(h);
        int b = 278738338;
        int a = reversed ^ 0x109d35a2;
        int n = input == null ? 0 : Math.min(input.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = input[i];
            // The int cast keeps the low 32 bits of the IEEE bits; for 2.0 they are all zero, so v
            // is 0.
            int v = (int) Double.doubleToLongBits(d);
            int k = 4;
            do {
                // Each pass sets h to -k, so the loop always leaves h at -1; only the first pass
                // shifts by the h carried in from before.
                b -= h >>> (v & 0x1f);
                h -= h + k;
            } while (--k > 0);
            int shift = b & 0x1f;
            Integer.rotateLeft(a, shift);
            Integer.bitCount(a);
            a = Integer.rotateLeft(h, shift) - Integer.rotateLeft(h, seed & 0x1f);
            // Casting a to double before Math.abs keeps Integer.MIN_VALUE positive, and the + 1.0
            // keeps the divisor at least 1.
            out[i] = d * (((Integer.rotateLeft(b, 2) - a ^ h) & 0x7f) + 1.0) / (Math.abs((double) a) + 1.0);
        }
        return out;
    }
}
