/*
 * Deterministic bit-mixing routines that turn ints, pairs of ints, longs, arrays, matrices, bytes,
 * doubles and strings into hashes, index searches, buckets, chunk lists, generated sequences and
 * sorted or scrambled outputs. Every method reads the public seed at the moment of the call and
 * folds it into its starting state. Apart from the HashMixer5 call in finalizeHash, each result
 * depends only on seed and the arguments, since no method writes any field. Array and string
 * inputs treat null as empty and cap the work at 32 elements, 64 characters or 16 by 16 matrix
 * cells, and count-driven generators clamp to 0..64. All int arithmetic wraps modulo 2^32, so
 * overflow is part of the mixing rather than an error.
 */
package app.hash122;

import app.hash3.HashMixer5;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class IntMixer3 {

    /**
     * Read, never written, by every method, so assigning a new seed between two calls changes all
     * later outputs. Callers that need repeatable results must fix it before use.
     */
    public int seed = 344643;
    public final long salt;

    public IntMixer3() {
        salt = 169736005L;
    }

    /**
     * Mixes x with seed through a four-way branch, a two-round loop and a final rotate, subtract
     * and xor. Because u depends only on seed, for a fixed seed the branch taken is set by the low
     * two bits of seed ^ x alone.
     */
    public int hashInt(int x) {
        int w = seed ^ x;
        int v = Integer.rotateLeft(Integer.bitCount(w) ^ 0xa1df9bd, 29) - 339473274;
        int u = 169736637 + Integer.rotateRight(169736637, seed & 31);
        switch ((u ^ w) & 3) {
            case 0:
                w ^= (u + u) * 159 - (seed + u);
                break;
            case 1:
                // Since & binds tighter than ^, the second operand reads as (v & 0x248) ^ (v | u).
                v = (Integer.highestOneBit(x) ^ v) - (v & 0x248 ^ (v | u));
                break;
            case 2:
                // The left shift binds tighter than ^, so u shifted by its own low five bits is
                // xored onto the rotated v.
                v = Integer.rotateLeft(v, seed & 31) ^ u << (u & 31);
                break;
            default:
                // An arithmetic shift, so a negative v stays negative and fills from the left with
                // ones.
                v >>= seed & 31;
                break;
        }
        // The shift comes from the raw input, so x = 33 rotates by 1, the same as x = 1.
        int shift = x & 31;
        int t = Integer.rotateRight(w, shift) - (u << (w & 31));
        int s = v + (t + t - ((v | w) ^ v & 0x15f));
        // t stays fixed here while w and s feed each other for exactly two rounds, so each round
        // reads the previous round's w.
        for (int j = 0; j < 2; j++) {
            w = Integer.rotateRight(w, shift) - ((s | x) ^ s & 0xbc);
            s = t - s - (w - seed);
        }
        // Additive operators bind tighter than ^, so this returns (rotateLeft(t, 18) - s) ^ w.
        return Integer.rotateLeft(t, 18) - s ^ w;
    }

    /**
     * A branch-free mix that derives r, s, t and q from x and seed in one pass, without loops or
     * state carried between calls.
     */
    public int hashIntSecondary(int x) {
        int w = seed ^ x;
        int v = Integer.bitCount(w) ^ 0xa1df82d;
        int u = w + (((0xa1df82d | x) ^ 0x2d) - (w + 169736237));
        int t = 169736237 + seed;
        int s = v ^ (Integer.bitCount(u) ^ t);
        int r = u - (t - x);
        // The shift distance is (s + (r + s) * 451) & 31 because + binds tighter than &, so it
        // always lands in 0..31.
        int q = (r << (s + (r + s) * 451 & 31)) + Integer.rotateRight(t, r & 31);
        // Read as (rotateLeft(t, 19) - (q - ((q + q) ^ (q - 1)))) ^ (r + (x + r) * 635 + (t + t));
        // the xor splits the expression into these two sums.
        return Integer.rotateLeft(t, 19) - (q - (q + q ^ q - 1)) ^ r + (x + r) * 635 + (t + t);
    }

    /**
     * Assigns each of up to 32 values to one of 12 buckets, walking the capped prefix from its
     * last element back to its first. For example, with 40 values the walk starts at index 31 and
     * indices 32..39 never appear.
     */
    public Map<Integer, List<Integer>> bucketByModulo(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int w = 169736987;
        int u = reversed ^ 0xa1dfb1b;
        // An input longer than 32 is truncated, and null or empty gives an empty map.
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        // A LinkedHashMap keeps buckets in the order of their first hit, not in key order.
        Map<Integer, List<Integer>> buckets = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // The reversed index makes the mixing state see the last capped value first, so
            // reordering the input changes both keys and stored values.
            int n = values[count - 1 - i];
            // The u ^ u term is zero, so v is u plus the xor of x with its own bit reversal.
            int v = u + (Integer.reverse(x) ^ x ^ (u ^ u));
            int t = w + ((seed + v) * 409 - (x - x));
            int s = v >> (t & 31);
            u = s + s;
            x = s - (t + t ^ Integer.rotateRight(u, u & 31));
            int r = t ^ x * u - (Integer.lowestOneBit(t) ^ t);
            w = r + (((seed | x) ^ x & 0x45) + r * r);
            // Masking with Integer.MAX_VALUE clears the sign bit, so the remainder is always
            // 0..11. For example, a mixed value of -1 becomes 2147483647, and 2147483647 % 12 is
            // 7.
            int key = ((Integer.rotateLeft(w, 26) - u ^ x) & Integer.MAX_VALUE) % 12;
            List<Integer> list = buckets.get(key);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(key, list);
            }
            // The stored entry is the input xored with the current u, not the input itself, so
            // recovering n needs the u of that step.
            list.add(n ^ u);
        }
        return buckets;
    }

    /**
     * Produces one mixed int per input, up to 32, with x and z carried from element to element so
     * every output depends on all earlier inputs.
     */
    public int[] mixArray(int[] values) {
        int x = seed;
        Integer.bitCount(x);
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[count];
        int z = 169736807;
        for (int i = 0; i < count; i++) {
            int n = values[i];
            int y = seed ^ x;
            for (int j = 0; j < 4; j++) {
                // Parsed as ((z | y) ^ (z & 0x1af)) < y, a signed comparison, so the sign of y
                // steers the branch.
                if (((z | y) ^ z & 0x1af) < y) {
                    y ^= Integer.highestOneBit(n) ^ z;
                } else {
                    // This sets y to -(y + j + s) + y, which is -(j + s) with s = x >> (z & 31);
                    // y's old value is dropped.
                    y -= y + j + (x >> (z & 31));
                }
            }
            int p = y * n;
            int q = p - ((p << (z & 31)) - (z ^ y));
            z -= y - n;
            x = q ^ ((q | z) ^ q & 0x20c);
            result[i] = Integer.rotateLeft(z, 15) ^ x ^ y;
        }
        return result;
    }

    /**
     * Runs the mixer over up to 32 values and returns the index of the last element whose derived
     * value equals target, or -1 if none does. The loop never stops early, so a later match
     * replaces an earlier one, and indices from 32 on can never be returned.
     */
    public int indexOfMatch(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int z = 169736690;
        int y = bits ^ 0xa1df9f2;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < count; i++) {
            int n = values[i];
            int j = 3;
            do {
                // The do-while runs its body exactly three times, as j goes 3, 2, 1 before --j
                // reaches 0.
                x = (x ^ (x + z) * 387) - (z >>> (seed & 31));
            } while (--j > 0);
            z += (y + y) * 775 - z * z;
            int v = y ^ (Integer.reverse(x) ^ z) + ((x | y) ^ x & 0x1f4);
            // j is reused here and counts the two rounds that fold the current element n into z
            // and x.
            for (j = 0; j < 2; j++) {
                z ^= (x + n) * 525;
                x ^= v + x;
            }
            int shift = v & 31;
            x ^= Integer.rotateRight(v, shift);
            y = (v + seed) * 277 + (x << shift);
            // Parsed as (rotateLeft(z, 25) + y) ^ x; the comparison against target uses the full
            // 32-bit value.
            if ((Integer.rotateLeft(z, 25) + y ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Combines a and b, xored together with seed, into one int through a rarely taken branch, two
     * rounds of multiply and subtract, and a final rotate-add-xor.
     */
    public int combinePair(int a, int b) {
        int x = b ^ a ^ seed;
        int reversed = Integer.reverseBytes(x);
        int z = 169736335;
        int y = reversed ^ 0xa1df88f;
        // 379 is odd and so invertible modulo 2^32, which means exactly one value of y + a
        // satisfies this test; nearly every input takes the else branch.
        if ((y + a) * 379 == 5) {
            y -= (x | 0xa1df88f) ^ x & 0x15d;
            z = 169736335 + (((y | 0xa1df88f) ^ y & 0x210) - y * a);
        } else {
            x -= Integer.rotateRight(x, x & 31);
        }

        // Two rounds; each multiplies x by the z of that round, so x can collapse to 0 once z is
        // even often enough.
        for (int w = 2; w > 0; --w) {
            y -= ((z | x) ^ z & 0x169) + (Integer.highestOneBit(z) ^ z);
            x *= z;
        }

        int v = x - ((y >> (a & 31)) + (Integer.reverseBytes(z) ^ y));
        int t = z - y;
        int u = t + (a ^ t);
        int s = y + (Integer.rotateRight(u, seed & 31) + ((y | u) ^ y & 0x18c));
        // Parsed as (rotateLeft(u + seed * v, 11) + s) ^ v.
        return Integer.rotateLeft(u + seed * v, 11) + s ^ v;
    }

    /**
     * Folds up to 32 longs into one long whose high word is a mixed int and whose low word is the
     * final z. An empty or null array skips the loop and returns a value fixed by seed alone.
     */
    public long hashLongs(long[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int z = 169736706;
        int y = reversed ^ 0xa1dfa02;
        int w = (values == null) ? 0 : Math.min(values.length, 32);
        for (int i = 0; i < w; i++) {
            long n = values[i];
            // Folds the high half onto the low half. For example, 0x0000000100000002L gives 2 ^ 1
            // = 3.
            int t = (int) (n ^ n >>> 32);
            // Parsed as z ^ (z + y); the x ^ x term on the next line is always zero.
            int v = z ^ z + y;
            z = v + (v * x + (x ^ x));
            // The element's folded value t enters the state only in this first branch, through u.
            if ((z + z) * 823 <= y) {
                int u = y ^ t;
                z = u - Integer.rotateLeft(u, y & 31);
            } else {
                x ^= seed + z;
            }
            int shift = z & 31;
            // Shifting x left by its shift and adding x before taking the lowest set bit leaves a
            // power of two or zero, which z and the rotated y then spread out.
            x = Integer.lowestOneBit(x + (x << shift)) ^ z ^ Integer.rotateLeft(y, shift);
        }
        int result = Integer.rotateLeft(z, 28) - y ^ x;
        // The cast binds first, then the shift, then the xor, and masking z with 0xFFFFFFFFL stops
        // sign extension from overwriting the high word.
        return (long) result << 32 ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Emits min(64, max(0, count)) longs from a state started at seed ^ count. For example, count
     * -3 gives an empty list and 100 gives 64 entries, and different counts produce unrelated
     * sequences, not prefixes of one another.
     */
    public List<Long> generateLongSequence(int count) {
        int x = seed ^ count;
        int h = Integer.reverse(x) ^ 0xa1df8dd;
        List<Long> sequence = new ArrayList<>();

        int len = Math.min(64, Math.max(0, count));
        for (int i = 0; i < len; i++) {
            // The inner loop runs exactly once per element.
            for (int j = 1; j > 0; j--) {
                // >> binds tighter than !=, so the test compares the shifted constant with 19; the
                // shifted constant depends only on seed.
                x -= 169736413 >> (seed & 31) != 19 ? (169736413 + x) * 969 ^ (Integer.reverseBytes(h) ^ h)
                        : 169736413 >>> (h & 31);
            }
            int v = (x ^ ((h | h) ^ h & 0x193) - (x - seed)) + 169736413 * h;
            x = v - Integer.rotateLeft(v, 29);
            // & binds tighter than ^, so the low 32 bits are the constant masked to unsigned and
            // entries differ only in their high words.
            sequence.add((long) (Integer.rotateLeft(169736413, 15) + h ^ x) << 32 ^ 169736413 & 0xFFFFFFFFL);
        }
        return sequence;
    }

    /**
     * Mixes up to 32 values into an array of the same capped length, leaving outputs in input
     * order; nothing here reorders them.
     */
    public int[] mixAndSort(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 169736399;
        int y = bits ^ 0xa1df8cf;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int i = 0; i < len; i++) {
            int n = values[i];
            // Parsed as ((z | x) ^ (x & 0x59)) - ((y + y) * 629 + (lowestOneBit(n) ^ x)).
            int v = ((z | x) ^ x & 0x59) - ((y + y) * 629 + (Integer.lowestOneBit(n) ^ x));
            x = n + y - (x + y);
            // k counts 2, 1, 0, so three rounds run, and the round number enters x directly.
            for (int k = 2; k >= 0; k--) {
                v -= x - y + (v + seed) * 573;
                x += x - k - (seed + y);
            }
            z = v + (v ^ y);
            result[i] = Integer.rotateLeft(z, 5) ^ x ^ y;
        }
        return result;
    }

    /**
     * Like bucketByModulo but with 9 buckets, walking values forward, and using a TreeMap so the
     * keys iterate in ascending order 0..8 whatever order they were first hit.
     */
    public Map<Integer, List<Integer>> bucketByModuloSorted(int[] values) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int z = 169736169;
        int y = reversed ^ 0xa1df7e9;
        int w = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < w; i++) {
            int n = values[i];
            z -= (Integer.lowestOneBit(z) ^ x) + (z + x) * 175;
            int idx = z & 31;
            y = y - ((y << idx) + (Integer.reverseBytes(seed) ^ y)) - (x + n) * 715;
            // Parsed as x ^ (z << (n & 31)), so only the low five bits of n set the shift.
            int v = x ^ z << (n & 31);
            for (int j = 0; j < 3; j++) {
                y += Integer.reverse(z) ^ v;
                v ^= y * v;
            }
            x = Integer.rotateLeft(z, idx);
            // Clearing the sign bit before % 9 keeps every key in 0..8.
            int key = ((Integer.rotateLeft(z, 28) - y ^ x) & Integer.MAX_VALUE) % 9;
            List<Integer> list = map.get(key);
            if (list == null) {
                list = new ArrayList<>();
                map.put(key, list);
            }
            // The stored entry is n ^ y for the y of this step, and entries within a bucket keep
            // input order.
            list.add(n ^ y);
        }
        return map;
    }

    /**
     * Returns one mixed byte per input byte, up to 32, with a per-call salt xored into seed; the
     * salt parameter shadows the field of the same name, so the field plays no part here.
     */
    public byte[] mixBytes(byte[] bytes, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int z = 169736547;
        int y = bits ^ 0xa1df963;
        int w = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[w];
        for (int idx = 0; idx < w; idx++) {
            // Java bytes are signed, so a byte 0xFF enters the int arithmetic as -1.
            byte n = bytes[idx];
            int v = y ^ Integer.rotateRight(x, x & 31);
            // Parsed as v + (((z | v) ^ (z & 0x27a)) - x * v).
            y = v + (((z | v) ^ z & 0x27a) - x * v);
            // Picks one of four updates from the low two bits of highestOneBit(z) ^ x; the default
            // arm covers the value 3.
            switch ((Integer.highestOneBit(z) ^ x) & 3) {
                case 0: z -= y * x + (x >>> (z & 31)); break;
                case 1: y ^= (x + n) * 161; break;
                case 2: x ^= seed + y; break;
                default: y ^= x + x ^ (y + n) * 667; break;
            }
            z ^= (x + x) * 691;
            int[] parts = new int[3];
            // parts[0] and parts[1] both hold y - n and parts[2] holds 0, so the loop below ORs in
            // y - n twice and then nothing.
            parts[1] = parts[0] = y - n;
            parts[2] = x - x;
            for (int k = 0; k < 3; k++) {
                // Parsed as (z & 0x118) ^ (parts[k] | z).
                z = z & 0x118 ^ (parts[k] | z);
            }
            // The byte cast keeps only the low 8 bits of the mixed int.
            result[idx] = (byte) (Integer.rotateLeft(z, 14) ^ x ^ y);
        }
        return result;
    }

    /**
     * Splits the first 64 characters of input into consecutive chunks, closing a chunk after a
     * character whenever bit 1 of a mixed value is 0. Concatenating the chunks in order gives back
     * exactly that prefix, and no chunk is empty.
     */
    public List<String> splitChunks(String input) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 169736698;
        int y = reversed ^ 0xa1df9fa;
        if (input == null) {
            input = "";
        }
        int w = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();

        for (int i = 0; i < w; i++) {
            char c = input.charAt(i);
            int t = z + (y ^ Integer.reverseBytes(z));
            // Triples x, with wrap, on every character.
            x += x + x;
            int j = 2;
            do {
                Integer.highestOneBit(seed);
            } while (--j > 0);
            // x ^ x is zero, so y is 0 from here to the end of each iteration, and u on the next
            // lines equals x.
            y = x ^ x;
            int v = t - (Integer.highestOneBit(seed) ^ t);
            int u = x | x;
            int s = v - (x & 0x374 ^ u);
            // Parsed as (u ^ (x & 0x291)) >= s, a signed comparison.
            if ((u ^ x & 0x291) >= s) {
                z = s - (x ^ seed ^ s - c);
                x = seed + y;
            } else {
                z = s + (seed + y);
            }
            // The character goes in before the split test, so every closed chunk has at least one
            // character.
            current.append(c);
            if ((2 & (Integer.rotateLeft(z, 14) - y ^ x)) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }

        // Adds the tail only when it is non-empty, so an empty input gives an empty list.
        if (current.length() > 0) chunks.add(current.toString());
        return chunks;
    }

    /**
     * Mixes a, b and seed, then takes the greatest common divisor of two adjusted magnitudes and
     * xors it with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0xa1df8ff;
        int w = 169736447 - x * y;
        for (int i = 0; i < 2; i++) {
            x = x + w ^ Integer.rotateLeft(w, w & 31);
            w -= (x | y) ^ x & 0x178;
        }
        int v = y ^ (Integer.rotateRight(w, w & 31) ^ (Integer.reverseBytes(y) ^ x));
        int u = v + (w - x + ((v | w) ^ v & 0x11c));
        int t = w ^ x * x;

        // Casting to long before Math.abs keeps Integer.MIN_VALUE positive at 2147483648, and
        // adding the low byte plus 1 keeps both operands at least 1, so the loop ends with d >= 1.
        long d = Math.abs((long) a) + (x & 0xff) + 1L;
        long m = Math.abs((long) b) + (t & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (m != 0L) {
            // For example, d = 12 and m = 18 give pairs (18, 12), then (12, 6), then (6, 0),
            // leaving d = 6.
            long r = d % m;
            d = m;
            m = r;
        }
        // The int on the right is sign-extended when xored with the long d, so a negative value
        // sets all 32 high bits. Within it, - binds tighter than ^.
        return d ^ (x ^ Integer.rotateLeft(t, 23) - u);
    }

    /**
     * Emits min(64, max(0, count)) longs, each with a mixed high word and the current z as its
     * unsigned low word.
     */
    public List<Long> generateLongsB(int count) {
        int x = seed ^ count;
        int bits = Integer.bitCount(x);
        int z = 169736270;
        int y = bits ^ 0xa1df84e;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            // Parsed as z += (z >> (i & 31)) ^ (y ^ i).
            z += z >> (i & 31) ^ (y ^ i);
            int v = y ^ Integer.rotateRight(x, seed & 31);
            int w = v - (v + x ^ seed * x);
            for (int j = 3; j > 0; --j) {
                // Three rounds; the equality with 26 rarely holds, so w is usually xored three
                // times with a rotation of x, and x does not change inside the loop.
                if ((z ^ w) == 26) {
                    w += x - w + (x + i);
                } else {
                    w ^= Integer.rotateLeft(x, x & 31);
                }
            }
            y = w - (w * z + (seed ^ w)) - (Integer.lowestOneBit(z) ^ x);
            // + binds tighter than &, so this switches on (seed + y) & 3.
            switch (seed + y & 3) {
                case 0: y += Integer.bitCount(z) ^ y; break;
                case 1: x -= y * i + ((z | i) ^ z & 0xf6); break;
                case 2: y = Integer.rotateRight(x, x & 31) - (z - i); break;
                default: z >>= x & 31;
            }
            result.add((long) (Integer.rotateLeft(z, 3) + y ^ x) << 32 ^ z & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Mixes a pair into one int by picking one of four updates from a rotation of a constant, then
     * branching on a signed comparison.
     */
    public int combineWithShift(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xa1df7a2;

        // The rotated operand is a constant, so the arm taken depends only on the low five bits of
        // x.
        switch (Integer.rotateRight(169736098, x & 31) & 3) {
            case 0: x = Integer.rotateLeft(169736098, seed & 31); break;
            case 1: x ^= 169736098 * y; break;
            case 2: x = (x + y) * 865; break;
            case 3: y ^= 169736098 * y; break;
            default: x = (x ^ a) - Integer.rotateLeft(169736098, seed & 31);
        }

        int w = x << (seed & 31);
        int v = x - ((Integer.reverseBytes(y) ^ y) - (w ^ a));
        int z;
        if ((w + seed) * 719 > v) {
            int t = y ^ Integer.highestOneBit(v) ^ w - v;
            z = t + a * t;
        } else {
            z = (seed ^ w) - ((a | y) ^ y & 0xd3);
        }
        // Parsed as ((v - z) ^ z) ^ (v ^ rotateLeft(w, 21)).
        return v - z ^ z ^ (v ^ Integer.rotateLeft(w, 21));
    }

    /**
     * Mixes a single int with seed through a two-element array that is folded into x over two
     * rounds.
     */
    public int mixPair(int value) {
        int[] parts = new int[2];
        int x = seed ^ value;
        Integer.reverseBytes(x);
        int y = x - value;
        // Parsed as y - ((y * 169736019) ^ (x - 169736019)).
        int z = y - (y * 169736019 ^ x - 169736019);
        parts[0] = (0xa1df753 | z) ^ 0x50;
        parts[1] = 169736019 + x;
        for (int v = 0; v < 2; v++) {
            x ^= seed + 169736019 - (parts[v] + 169736019) * 675;
        }
        // The shift binds tighter than ^, so the rotated value is 0xa1df753 ^ z ^ (169736019 >>>
        // (z & 31)); z is then added before the final xor with x.
        return x ^ Integer.rotateLeft(0xa1df753 ^ z ^ 169736019 >>> (z & 31), 6) + z;
    }

    /**
     * Like gcdMix but with more mixing first: q and r give the low bytes that adjust a and b
     * before Euclid's loop, and the divisor is xored with a further mixed int.
     */
    public long gcdHash(int a, int b) {
        int x = a ^ b ^ seed;
        int reversed = Integer.reverse(x);
        int z = 169736911;
        int w = reversed ^ 0xa1dfacf;
        int v = w + a;
        // v & 3 is 0..3, so one of the four numbered arms always runs.
        switch (v & 3) {
            case 0:
                x = Integer.rotateRight(x, x & 31) ^ v * 575;
                break;
            case 1:
                x -= Integer.rotateLeft(w, w & 31);
                break;
            case 2:
                z = 0xa1dfacf ^ ((x | w) ^ x & 0x17) + (w >>> (w & 31));
                break;
            case 3:
                w -= w << 15 ^ 0x143bf59e;
                break;
            default:
                x = (w | w) ^ w & 0x9a;
        }
        int u;
        // A signed comparison between z and its own rotation picks how w and u are derived.
        if (Integer.rotateRight(z, w & 31) >= z) {
            w -= Integer.highestOneBit(x) ^ z;
            u = (Integer.lowestOneBit(z) ^ w) - seed * x;
        } else {
            u = (Integer.highestOneBit(w) ^ x) + (z + z);
        }
        int t = z ^ u;
        int rotated = Integer.rotateLeft(x, w & 31);
        int s = t + ((seed + t) * 711 ^ w << (seed & 31));
        int r = Integer.rotateRight(s, s & 31) - ((s | w) ^ w & 0x3a7);
        int q = rotated ^ (rotated + rotated) * 689;

        // Both operands are magnitude plus low byte plus 1, so both are at least 1 and the
        // remainder loop always ends.
        long d = Math.abs((long) a) + (q & 0xff) + 1L;
        long pivot = Math.abs((long) b) + (r & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (pivot != 0L) {
            long rest = d % pivot;
            d = pivot;
            pivot = rest;
        }
        // Parsed as d ^ (q ^ (rotateLeft(r, 16) - w)), with the int sign-extended to long.
        return d ^ (q ^ Integer.rotateLeft(r, 16) - w);
    }

    /**
     * Hashes up to 16 rows of up to 16 entries, skipping null rows, into one long with a mixed
     * high word and z as its unsigned low word. State carries across rows, so swapping two rows
     * changes the result, and rows may have different lengths.
     */
    public long hashMatrix(int[][] matrix) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 169736717;
        int y = bits ^ 0xa1dfa0d;
        int w = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int b = 0; b < w; b++) {
            int[] current = matrix[b];
            if (current == null) continue;
            int c = Math.min(current.length, 16);
            for (int k = 0; k < c; k++) {
                // Each row is read from its last capped entry back to its first.
                int n = current[c - 1 - k];
                int shift = x & 31;
                int v = y - (x - n ^ Integer.rotateRight(x, shift));
                // The xor splits this into the long sum on the left and x - z on the right,
                // because every + and - binds tighter than ^.
                y = v + ((v ^ z) - (v & 0x372 ^ (v | seed))) - (z << (seed & 31)) - (seed + x - (z + n))
                        ^ x - z - (z - z);
                // Parsed as (z >> shift) & 3; the default arm covers both 2 and 3.
                switch (z >> shift & 3) {
                    case 0: x = Integer.rotateLeft(x, y & 31) - (Integer.highestOneBit(n) ^ y); break;
                    case 1: z -= (z >> (z & 31)) + (y - y); break;
                    default: y += n * y;
                }
            }
        }
        return ((long) (Integer.rotateLeft(z, 28) - y ^ x) << 32) ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Emits min(64, max(0, count)) longs; x, y and z carry across iterations, so each entry
     * depends on all the earlier ones.
     */
    public List<Long> generateLongsC(int count) {
        int x = seed ^ count;
        int y = Integer.reverseBytes(x) ^ 0xa1df7a3;
        int z = 169736099;
        List<Long> result = new ArrayList<>();
        int n = Math.min(64, Math.max(0, count));
        for (int i = 0; i < n; i++) {
            int v = z ^ z * z;
            // Parsed as (x - y) & 3, so the four numbered arms cover every case.
            switch (x - y & 3) {
                case 0: v ^= (v + i) * 239 + (x - v); break;
                case 1: y -= (Integer.reverseBytes(seed) ^ x) + Integer.rotateRight(v, seed & 31); break;
                case 2: y += v; break;
                case 3: y = (y + i) * 863; break;
                default: x ^= y >>> (seed & 31);
            }
            int u = y ^ x;
            y = u ^ (Integer.lowestOneBit(x) ^ u ^ u * x);
            int shift = i & 31;
            // Parsed as (v >> (y & 31)) ^ (y << shift), where shift is the loop index i.
            z = v >> (y & 31) ^ y << shift;
            if ((Integer.highestOneBit(i) ^ y) != z) {
                x = ((z | i) ^ z & 0x43) + (z - y);
            } else {
                y = z << shift ^ (z ^ i);
            }
            result.add((long) (Integer.rotateLeft(z, 28) ^ x ^ y) << 32 ^ z & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1; no early
     * exit is taken.
     */
    public int indexOfHashMatch(int[] values, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int z = 169736631;
        int y = reversed ^ 0xa1df9b7;
        int s = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int index = 0; index < s; index++) {
            int n = values[index];
            // Parsed as ((z | x) ^ (x & 0x10c)) ^ (z + y).
            int t = (z | x) ^ x & 0x10c ^ z + y;
            for (int j = 0; j < 2; j++) {
                x = Integer.rotateLeft(x, x & 31) ^ Integer.rotateLeft(t, t & 31);
            }
            z = t - (y ^ t);
            int v = y ^ Integer.rotateLeft(z, x & 31);
            x ^= (Integer.reverse(seed) ^ v) + v * x;
            y = v + (Integer.rotateRight(z, x & 31) + x * v);
            if ((Integer.rotateLeft(z, 6) + y ^ x) == target) result = index;
        }

        return result;
    }

    /**
     * Emits min(64, max(0, count)) longs, using the bit-reversed index xored with x as the
     * per-step input v.
     */
    public List<Long> generateLongsD(int count) {
        int x = seed ^ count;
        Integer.bitCount(x);
        List<Long> list = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        int z = 169736425;

        for (int i = 0; i < len; i++) {
            int v = Integer.reverse(i) ^ x;
            int shift = v & 31;
            for (int q = 0; q < 4; q++) {
                x ^= Integer.rotateRight(z, seed & 31);
            }
            int w = z + Integer.rotateLeft(z, shift);
            int j = 2;
            // Runs twice, as j goes 2 then 1.
            do {
                if (w + w > 3) {
                    w ^= v >>> (i & 31);
                } else {
                    x = Integer.rotateLeft(x, x & 31);
                }
            } while (--j > 0);
            // The shift distance (w - (v + w)) & 31 simplifies to (-v) & 31, so w cancels out of
            // it.
            z = ((seed | v) ^ v & 0x3dd) - (x >> (w - (v + w) & 31));
            list.add((long) (x ^ Integer.rotateLeft(z, 12) + v) << 32 ^ z & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * First mixes up to 32 values into result, then selection-sorts result ascending or
     * descending. The sort orders the mixed outputs, not the inputs.
     */
    public int[] sortMixed(int[] values, boolean ascending) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int z = 169736389;
        int y = reversed ^ 0xa1df8c5;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int index = 0; index < len; index++) {
            int n = values[index];
            int v = x - (y - y);
            int t = y + (v + z);
            x = v - ((z ^ seed) + (t + t));
            int u = t + Integer.rotateRight(t, seed & 31);
            for (int j = 0; j < 2; j++) {
                z -= u - u;
                x = u * u;
            }
            y = u >>> (n & 31) ^ Integer.rotateLeft(x, seed & 31);
            result[index] = Integer.rotateLeft(z, 25) ^ x ^ y;
        }
        // For each position the loop finds the extreme of the unsorted rest and swaps it in. For
        // example, [5, 1, 3] ascending becomes [1, 5, 3] and then [1, 3, 5].
        for (int index = 0; index < len; index++) {
            int best = index;
            for (int i = index + 1; i < len; i++) {
                // The strict comparison keeps the earliest of equal extremes as best. Swaps can
                // still reorder equal values, so the sort is not stable.
                if (ascending ? result[i] < result[best] : result[i] > result[best]) {
                    best = i;
                }
            }
            int val = result[index];
            result[index] = result[best];
            result[best] = val;
        }
        return result;
    }

    /**
     * Mixes up to 32 values; x is set to seed and never reassigned, so the inner branch test
     * reduces to seed != 0.
     */
    public int[] transformInts(int[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 169736816;
        int y = bits ^ 0xa1dfa70;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int index = 0; index < len; index++) {
            int n = values[index];
            int v = z - (x - n);
            // v ^ (v ^ x) equals x, so w starts each element as x.
            int w = v ^ (v ^ x);
            for (int k = 0; k < 4; k++) {
                if ((y ^ y) != x) {
                    // Parsed as (w & 0x2dd) ^ (seed | w).
                    w = w & 0x2dd ^ (seed | w);
                } else {
                    w -= y ^ w;
                }
            }
            int shift = n & 31;
            // y - y is zero, so this subtracts x >>> shift from y.
            y += y - y - (x >>> shift);
            z = w + (Integer.rotateRight(w, shift) ^ (seed + w) * 453);
            result[index] = Integer.rotateLeft(z, 16) ^ x ^ y;
        }
        return result;
    }

    /**
     * Mixes up to 32 values, with x, y and z carried across elements and a three-way switch on the
     * low bits of bitCount(y) ^ z.
     */
    public int[] transformIntsAlt(int[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 169736548;
        int y = reversed ^ 0xa1df964;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];
        for (int index = 0; index < len; index++) {
            int n = values[index];
            z ^= y + n;
            int t = z >> (n & 31);
            y += y - n - t;
            x ^= x >> (x & 31) ^ Integer.rotateRight(z, seed & 31);
            switch ((Integer.bitCount(y) ^ z) & 3) {
                case 0: x = (x + z) * 273 + x * z; break;
                case 1: z -= t + ((y | x) ^ y & 0xa6); break;
                default: z ^= x << (x & 31);
            }
            // Parsed as (rotateLeft(z, 1) - y) ^ x.
            result[index] = Integer.rotateLeft(z, 1) - y ^ x;
        }
        return result;
    }

    /**
     * Emits min(64, max(0, count)) longs, each from two conditional rounds followed by updates of
     * z, y and x.
     */
    public List<Long> generateLongsE(int count) {
        int x = seed ^ count;
        int reversed = Integer.reverseBytes(x);
        int z = 169736513;
        int y = reversed ^ 0xa1df941;
        List<Long> list = new ArrayList<>();
        int ln = Math.min(64, Math.max(0, count));
        for (int i = 0; i < ln; i++) {
            for (int j = 0; j < 2; j++) {
                int t = y + x;
                // Signed and wrapping: t * 735 can overflow to a negative value and send the loop
                // to the else branch.
                if (t * 735 > j) {
                    x -= Integer.rotateRight(z, z & 31) ^ ((seed | y) ^ y & 0x24a);
                } else {
                    z ^= t * 27;
                }
            }
            int rotated = Integer.rotateLeft(z, seed & 31);
            y ^= (y + i) * 711;
            z = rotated ^ (rotated >>> (seed & 31) ^ rotated * x);
            // Parsed as (x << (x & 31)) ^ (y - i).
            x = x << (x & 31) ^ y - i;
            list.add((long) (Integer.rotateLeft(z, 16) + y ^ x) << 32 ^ z & 0xFFFFFFFFL);
        }
        return list;
    }

    /**
     * Emits min(64, max(0, count)) longs. The default arm changes v, which feeds only the high
     * word of this entry.
     */
    public List<Long> generateLongsF(int count) {
        int x = seed ^ count;
        Integer.bitCount(x);
        List<Long> result = new ArrayList<>();
        int len = Math.min(64, Math.max(0, count));
        int z = 169736320;
        for (int t = 0; t < len; t++) {
            int w = x + z;
            for (int j = 0; j < 2; j++) {
                w ^= (x + w) * 481 ^ ((seed | x) ^ x & 0x22f);
                x ^= (z | w) ^ z & 0xd5;
            }
            int v = seed ^ x ^ (Integer.reverse(z) ^ z);
            z -= (x + v) * 797 ^ z - v;
            // + binds tighter than &, so this switches on (z + t) & 3.
            switch (z + t & 3) {
                case 0: x += x >> (t & 31); break;
                case 1: z = Integer.rotateRight(v, v & 31); break;
                case 2: z ^= Integer.lowestOneBit(seed) ^ v; break;
                default: v -= x + t - (v + z) * 19;
            }
            result.add((long) (v ^ (Integer.rotateLeft(z, 21) ^ x)) << 32 ^ z & 0xFFFFFFFFL);
        }
        return result;
    }

    /**
     * Scatters the first 64 characters into 10 counters, each character adding a weight of 1 to 4.
     * For n characters the counters therefore sum to between n and 4n, and an empty input leaves
     * all ten at zero.
     */
    public int[] countCharBuckets(String input) {
        int x = seed;
        int y = 0xa1dfaf6 ^ Integer.bitCount(x);
        if (input == null) {
            input = "";
        }
        int w = Math.min(input.length(), 64);
        int[] buckets = new int[10];
        for (int i = 0; i < w; i++) {
            char c = input.charAt(i);
            int v = y - (Integer.lowestOneBit(seed) ^ y);
            int z = Integer.rotateLeft(v, x & 31);
            y = v ^ x << (z & 31);
            int t = z ^ seed * x;
            for (int k = 0; k < 2; k++) {
                // Parsed as ((t | x) ^ (t & 0x7c)) != x, then picking (t + c) * 987 or x * x; both
                // rounds read the updated x.
                x -= ((t | x) ^ t & 0x7c) != x ? (t + c) * 987 : x * x;
            }
            int hash = (Integer.rotateLeft((y + x) * 21, 19) + y ^ x) & Integer.MAX_VALUE;
            // hash is non-negative after the mask, so hash % 10 indexes 0..9 safely.
            buckets[hash % 10] += (y & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps each of the first 64 characters to one output character, so the output length equals
     * the capped input length.
     */
    public String hashString(String str) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 169736586;
        int y = reversed ^ 0xa1df98a;
        if (str == null) {
            str = "";
        }
        int w = Math.min(str.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < w; i++) {
            char key = str.charAt(i);
            z ^= y + x;
            int shift = key & 31;
            Integer.rotateLeft(y, shift);
            for (int k = 0; k < 4; k++) {
                // Four rounds, each subtracting (y >>> (y & 31)) + x * z from x; y and z hold
                // still inside the loop.
                x -= (y >>> (y & 31)) + x * z;
            }
            y -= x * x;
            Integer.rotateRight(x - (seed * y + (key + z)), shift);
            Integer.rotateRight(z, y & 31);
            int k = 3;
            do {
                // k goes 3, 2, 1, and the signed comparison decides whether z is updated in each
                // round.
                if ((Integer.reverse(k) ^ y) > y) {
                    z ^= (y >> (k & 31)) - z * y;
                }
            } while (--k > 0);
            x = y >>> shift ^ y >>> (z & 31);
            // Six mixed bits plus 32 give codes 32..95, so every output character is printable
            // ASCII from space to underscore.
            builder.append((char) (((Integer.rotateLeft(z, 19) ^ x ^ y) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Mixes k with seed. Since v is zero, u equals y, and the return reduces to t ^ (rotateLeft(t,
     * 26) - y) because x + (t - x) is t.
     */
    public int scrambleInt(int k) {
        int x = k ^ seed;
        int bits = Integer.bitCount(x);
        int z = 169736454;
        int y = bits ^ 0xa1df906;
        int s = 3;
        // Three rounds as s goes 3, 2, 1, with s also taking part in the test and in the else
        // update.
        do {
            if ((Integer.bitCount(z) ^ x) > s) {
                z = y * z - (x >>> (z & 31));
            } else {
                z ^= x + s - (seed + x);
            }
        } while (--s > 0);
        int v = y - y;
        int u = y ^ Integer.rotateRight(v, y & 31);
        int t = v - ((x + v) * 513 - (u - x));
        return x + (t - x) ^ Integer.rotateLeft(t, 26) - u;
    }

    /**
     * Runs k through HashMixer5.mixInt on a fresh instance, then mixes that result with seed. The
     * output depends on both the local mixing and whatever mixInt returns.
     */
    public int finalizeHash(int k) {
        int h = new HashMixer5().mixInt(k);
        int x = seed ^ h;
        int y = 0xa1df872 ^ Integer.reverseBytes(x);
        int z = 339472612 - h;
        int w = x ^ (Integer.reverse(x) ^ z);
        // A signed comparison of rotated y with h picks whether y or w is updated before the final
        // combine.
        if (Integer.rotateLeft(y, seed & 31) > h) {
            int t = Integer.rotateRight(y, z & 31) ^ ((w | w) ^ w & 0x130) ^ y;
            y = (seed + t) * 127 ^ (z ^ seed) ^ t;
        } else {
            w += (seed | y) ^ y & 0x2c2;
        }
        int v = (y * z - (z ^ w) ^ w) + (z >>> (y & 31));
        return v ^ Integer.rotateLeft(z + (Integer.rotateRight(z, z & 31) + (v + v)), 9) + y;
    }

    /**
     * Mixes up to 32 values, then insertion-sorts the mixed results, ascending unless descending
     * is true.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 169736951;
        int y = reversed ^ 0xa1dfaf7;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[len];

        for (int idx = 0; idx < len; idx++) {
            int val = values[idx];
            Integer.rotateRight(z, seed & 31);
            Integer.rotateLeft(x, z & 31);
            for (int k = 0; k < 4; k++) {
                z ^= (y | y) ^ y & 0x20f;
            }
            x = (z >> (z & 31)) - (y >> (y & 31));
            z ^= x >>> (x & 31);
            // A signed comparison with the input val; beyond this test, val enters only through
            // the shift distance in the first branch.
            if (y * x >= val) {
                int t = x - ((y + x) * 407 + (x >>> (val & 31)));
                x = t + t;
            } else {
                y -= ((x | y) ^ x & 0x334) - (y >> (z & 31));
            }
            result[idx] = Integer.rotateLeft(z, 14) - y ^ x;
        }
        // Insertion sort shifts larger (or, for descending, smaller) entries right and then drops
        // val in. For example, [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3]. Equal
        // values keep their relative order.
        for (int idx = 1; idx < len; idx++) {
            int val = result[idx];
            int j;
            for (j = idx - 1; j >= 0 && (descending ? result[j] < val : result[j] > val); j--) {
                result[j + 1] = result[j];
            }
            result[j + 1] = val;
        }
        return result;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1, scanning
     * without an early exit.
     */
    public int findIndexOf(int[] values, int target) {
        int x = seed ^ target;
        int bits = Integer.bitCount(x);
        int z = 169736860;
        int y = bits ^ 0xa1dfa9c;
        int count = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;

        for (int i = 0; i < count; i++) {
            int val = values[i];
            // Parsed as z ^ (y + y).
            int t = z ^ y + y;
            y ^= (x >> (t & 31)) - (t ^ x);
            int v = x >> (y & 31);
            for (int j = 0; j < 4; j++) {
                // Compares x >>> (y & 31), which is never negative, with y as signed ints, so a
                // negative y always sends the loop to the else branch.
                if (x >>> (y & 31) < y) {
                    x ^= seed;
                } else {
                    y = y - j + (x >>> (x & 31));
                }
            }
            z = v ^ (v + v) * 425;
            Integer.rotateRight(y, x & 31);
            for (int j = 0; j < 4; j++) {
                z = y << (seed & 31);
            }
            // Parsed as (rotateLeft(z, 3) - y) ^ x.
            if ((Integer.rotateLeft(z, 3) - y ^ x) == target) {
                result = i;
            }
        }

        return result;
    }

    /**
     * Mixes up to 32 values. x is reset to seed after every element, since v - (v - seed) is seed.
     */
    public int[] mixIntsWithKey(int[] values) {
        int x = seed;
        int y = 0xa1df76c ^ Integer.reverse(x);
        int w = (values == null) ? 0 : Math.min(values.length, 32);
        int[] arr = new int[w];
        for (int i = 0; i < w; i++) {
            int n = values[i];
            // Parsed as x ^ (x & 0x35e) ^ (highestOneBit(n) ^ y).
            int z = (x | x) ^ x & 0x35e ^ (Integer.highestOneBit(n) ^ y);
            int v = x + ((y ^ x) + ((n | z) ^ z & 0x391));
            for (int j = 0; j < 2; j++) {
                // A signed comparison; a rotation that sets the top bit is negative and falls to
                // the else branch, which advances v.
                if (Integer.rotateLeft(v, v & 31) > 15) {
                    y += z ^ z;
                } else {
                    v = v + y + (seed + v) * 667;
                }
            }
            x = v - (v - seed);
            // Parsed as (rotateLeft((v ^ (v & 0x308)) ^ z, 27) + y) ^ x.
            arr[i] = Integer.rotateLeft((v | v) ^ v & 0x308 ^ z, 27) + y ^ x;
        }
        return arr;
    }

    /**
     * Returns the last index among the first 32 whose derived value equals target, or -1. The
     * switch arm is chosen from seed's lowest set bit and the running y.
     */
    public int findIndexOfAlt(int[] values, int target) {
        int x = seed ^ target;
        int reversed = Integer.reverseBytes(x);
        int z = 169736955;
        int y = reversed ^ 0xa1dfafb;
        int len = (values == null) ? 0 : Math.min(values.length, 32);
        int result = -1;
        for (int i = 0; i < len; i++) {
            int val = values[i];
            switch ((Integer.lowestOneBit(seed) ^ y) & 3) {
                case 0: y ^= (seed | y) ^ y & 0x136; break;
                case 1:
                    z = (z + y) * 767;
                    z ^= Integer.highestOneBit(y) ^ x;
                    break;
                case 2: z += (x ^ val) - z * z; break;
                case 3: z ^= y * val ^ (Integer.lowestOneBit(val) ^ y); break;
                default: x = (x + y) * 117 + (seed + x);
                    break;
            }
            int v = x - (Integer.highestOneBit(seed) ^ z);
            z -= Integer.rotateLeft(z, v & 31) ^ z - v;
            // The left shift by the low five bits of val can push all of v's bits out, so x
            // becomes v when val & 31 is 0 and v - (v << s) otherwise.
            x = v - (v << (val & 31));
            if ((Integer.rotateLeft(z, 23) - y ^ x) == target) {
                result = i;
            }
        }
        return result;
    }

    /**
     * Mixes a, b and seed, picks one of four updates, then runs Euclid's algorithm on both
     * magnitudes adjusted by low bytes and xors the divisor with a mixed int.
     */
    public long gcdMixLong(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.reverseBytes(x) ^ 0xa1df8f4;
        // * binds tighter than &, so this switches on the low two bits of (y + seed) * 311.
        switch ((y + seed) * 311 & 3) {
            case 0: x = y >> (a & 31); break;
            case 1: x ^= 169736436 - seed; break;
            case 2: y += x ^ x ^ (y ^ a); break;
            case 3: x ^= (Integer.reverse(a) ^ y) + (x ^ x); break;
            default: x += Integer.rotateLeft(x, x & 31) + ((x | x) ^ x & 0x5a);
        }
        int v = 169736436 - ((x >> (x & 31)) - (y + x));
        int w = x + v;
        int u = x + a + w;
        int rotated;
        if (seed * u <= x) {
            int t = x ^ u - v - w * 923;
            rotated = Integer.rotateRight(t, t & 31);
        } else {
            rotated = v >> (a & 31);
        }
        int s = v + rotated * rotated;
        // s - s is zero, so q equals rotated.
        int q = rotated + (s - s);

        // Both adjusted operands are at least 1, so the divisor is at least 1 and the loop ends.
        long d1 = Math.abs((long) a) + (q & 0xff) + 1L;
        long pivot = Math.abs((long) b) + (s & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (pivot != 0L) {
            long rest = d1 % pivot;
            d1 = pivot;
            pivot = rest;
        }
        return d1 ^ (q ^ Integer.rotateLeft(s, 29) - u);
    }

    /**
     * Mixes up to 32 values, carrying x, y and z across elements.
     */
    public int[] mixIntsAlt(int[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 169736815;
        int y = reversed ^ 0xa1dfa6f;
        int w = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[w];
        for (int idx = 0; idx < w; idx++) {
            int n = values[idx];
            y ^= seed * y;
            // Parsed as z -= (y - x) ^ (y >> (y & 31)).
            z -= y - x ^ y >> (y & 31);
            x -= Integer.rotateRight(y, x & 31) ^ x + y;
            for (int k = 0; k < 4; k++) {
                // Each round re-tests with the updated y, so n can be added to y anywhere from
                // zero to four times.
                if (z * y != z) {
                    y += n;
                } else {
                    x += (z | z) ^ z & 0x145;
                }
            }
            result[idx] = Integer.rotateLeft(z, 4) ^ x ^ y;
        }
        return result;
    }

    /**
     * Maps each of the first 64 characters to a printable character in 32..95, so the output
     * length matches the capped input.
     */
    public String hashStringAlt(String str) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 169736216;
        int y = reversed ^ 0xa1df818;
        if (str == null) {
            str = "";
        }
        int len = Math.min(str.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int k = 0; k < len; k++) {
            char key = str.charAt(k);
            y -= x - x;
            // z ^ (z ^ key) is key, so this xors x with its highest set bit and the character.
            x ^= Integer.highestOneBit(x) ^ z ^ (z ^ key);
            for (int j = 0; j < 2; j++) {
                int t = y ^ key;
                x = t - (Integer.rotateLeft(z, t & 31) - (seed ^ z));
            }
            int j = 4;
            // Four rounds as j goes 4, 3, 2, 1.
            do {
                if (((seed | x) ^ x & 0x2c6) != x) {
                    z += Integer.rotateLeft(x, x & 31) - (x ^ key);
                } else {
                    z += z;
                }
            } while (--j > 0);
            int idx = z - (x - z - (key ^ y)) - ((x | x) ^ x & 0x285);
            z = idx + Integer.rotateRight(idx, seed & 31);
            builder.append((char) (((Integer.rotateLeft(z, 13) - y ^ x) & 0x3f) + 32));
        }
        return builder.toString();
    }

    /**
     * Splits the first 64 characters into chunks, closing one whenever bit 2 of a mixed value is
     * 0. The chunks, joined in order, reproduce that prefix, and none is empty.
     */
    public List<String> splitWords(String text) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 169736776;
        int y = bits ^ 0xa1dfa48;
        if (text == null) {
            text = "";
        }
        int w = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < w; idx++) {
            char c = text.charAt(idx);
            x -= (z ^ seed) - (z ^ c);
            // The shift has lower precedence than -, so the whole difference z - (y - seed - (z <<
            // (seed & 31))) is shifted left by x & 31.
            z = z - (y - seed - (z << (seed & 31))) << (x & 31);
            for (int k = 0; k < 2; k++) {
                x -= Integer.rotateLeft(y, seed & 31);
            }
            int k = 4;
            do {
                // z ^ z is zero, so only y changes across these four rounds, each subtracting
                // highestOneBit(x) ^ x.
                x += z ^ z;
                y -= Integer.highestOneBit(x) ^ x;
            } while (--k > 0);
            builder = builder.append(c);
            if (((Integer.rotateLeft(z, 30) - y ^ x) & 4) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) list.add(builder.toString());
        return list;
    }

    /**
     * Returns one mixed byte per input byte, up to 32, with the salt parameter xored into seed as
     * the starting x.
     */
    public byte[] mixBytesAlt(byte[] bytes, int salt) {
        int x = salt ^ seed;
        int bits = Integer.bitCount(x);
        int z = 169736947;
        int y = bits ^ 0xa1dfaf3;
        int w = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[w];
        for (int i = 0; i < w; i++) {
            byte n = bytes[i];
            int v = (seed + y) * 241 + (y ^ x);
            for (int k = 0; k < 2; k++) {
                // Parsed as (z * x) ^ (v << (v & 31)).
                z = z * x ^ v << (v & 31);
                v ^= (v | x) ^ v & 0x1d3;
            }
            int t = x ^ (v + x) * 745;
            int u = t + (v - t - (Integer.bitCount(seed) ^ z));
            // Parsed as u ^ ((v + v) * 893 - (v + u) * 623).
            x = u ^ (v + v) * 893 - (v + u) * 623;
            y = v - (Integer.highestOneBit(v) ^ z);
            Integer.rotateLeft(z, z & 31);
            // Each round sets x to 2x - z. For example, x = 1 and z = 0 give 2, 4, 8 and 16.
            for (int k = 0; k < 4; k++) {
                x -= z - x;
            }
            result[i] = (byte) (Integer.rotateLeft(z, 3) ^ x ^ y);
        }
        return result;
    }

    /**
     * Mixes k with seed through four affine updates of y, two shift-xor updates of z, and a final
     * rotate-xor-add.
     */
    public int scrambleIntAlt(int k) {
        int x = seed ^ k;
        int reversed = Integer.reverse(x);
        int z = 169736424;
        int y = reversed ^ 0xa1df8e8;
        for (int a = 4; a > 0; a--) {
            // Only y changes across the rounds, so this applies the same affine map four times.
            y = y + ((seed + 169736424) * 823 ^ 169736424 * y) - 169736328;
        }
        int v = x - x * y;
        Integer.bitCount(seed);
        for (int a = 0; a < 2; a++) {
            z += z >> (seed & 31) ^ (y ^ seed);
        }
        int w = z + (v - k + (y - z));
        // Parsed as rotateLeft(w + (bitCount(v) ^ w), 26) ^ v ^ (y + ((w + y) * 263 - (w - v))).
        return Integer.rotateLeft(w + (Integer.bitCount(v) ^ w), 26) ^ v ^ y + ((w + y) * 263 - (w - v));
    }

    /**
     * Produces one printable character in 32..95 for each of the first 64 input positions, so the
     * output length is min(length, 64).
     */
    public String scrambleText(String text) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 169736335;
        int y = bits ^ 0xa1df88f;
        if (text == null) {
            text = "";
        }
        int w = Math.min(text.length(), 64);
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < w; idx++) {
            text.charAt(w - 1 - idx);
            int t = x + (((x | z) ^ x & 0x4e) + (Integer.reverse(x) ^ x));
            z += t + y;
            y ^= (z + seed) * 689;
            Integer.rotateRight(t, seed & 31);
            x = (seed + z) * 15 ^ (Integer.reverseBytes(y) ^ y);
            int k = 3;
            do {
                // A signed comparison in each of three rounds (k = 3, 2, 1) chooses between a
                // multiply and clearing z down to lowestOneBit(k).
                if ((y + y) * 853 > x) {
                    z = (z + x) * 603;
                } else {
                    z -= Integer.lowestOneBit(k) ^ z;
                }
            } while (--k > 0);
            builder.append((char) (((Integer.rotateLeft(z, 23) ^ x ^ y) & 0x3F) + 32));
        }
        return builder.toString();
    }

    /**
     * Counts up to 32 strings under adjusted keys, each the trimmed string followed by a hex
     * suffix from 0 to 1f. Equal keys add to one count, and a LinkedHashMap keeps first-insertion
     * order.
     */
    public Map<String, Integer> countStrings(String[] strings) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int z = 169736346;
        int y = reversed ^ 0xa1df89a;
        int w = (strings == null) ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < w; i++) {
            String k = strings[i];
            // A null entry hashes as 0 and later contributes an empty prefix.
            int key = (k != null) ? k.hashCode() : 0;
            int v = x ^ y ^ y * x;
            x = (z + seed) * 143;
            int occurrences = 1;
            // + binds tighter than &; arms 2 and 3 both go to default.
            switch (x + seed & 3) {
                case 0:
                    z += v - v;
                    break;
                case 1:
                    int u = Integer.reverse(seed) ^ v;
                    z = (z ^ Integer.bitCount(v)) + u;
                    break;
                default:
                    v = (v + v) * 515 ^ z + z;
            }
            y = v ^ (z >> (key & 31) ^ ((v | key) ^ v & 0x200));
            z -= seed ^ x;
            for (int j = 1; j > 0; j--) {
                y += x * key;
                z += z;
            }
            String adjusted = (k == null ? "" : k.trim())
                    + Integer.toHexString((Integer.rotateLeft(z, 8) - y ^ x) & 0x1f);
            Integer previous = map.get(adjusted);
            if (previous != null) {
                occurrences = 1 + previous;
            }
            map.put(adjusted, occurrences);
        }

        return map;
    }

    /**
     * Returns one mixed byte per input byte, up to 32, with x chained from step to step so each
     * byte depends on its position.
     */
    public byte[] mixBytesB(byte[] bytes, int salt) {
        int x = salt ^ seed;
        int y = 0xa1df8b0 ^ Integer.reverse(x);
        int w = (bytes == null) ? 0 : Math.min(bytes.length, 32);
        byte[] result = new byte[w];
        for (int i = 0; i < w; i++) {
            byte n = bytes[i];
            int v = y + x + (x >>> (seed & 31));
            Integer.bitCount(seed);
            x = v - seed * y;
            // Parsed as (rotateLeft(y * seed + (y ^ v), 27) - y) ^ x, then cut to the low 8 bits.
            result[i] = (byte) (Integer.rotateLeft(y * seed + (y ^ v), 27) - y ^ x);
        }
        return result;
    }

    /**
     * Scales up to 32 doubles by a mixed factor in 1..128, divided by |y| + 1.
     */
    public double[] scaleDoubles(double[] values) {
        int x = seed;
        int bits = Integer.bitCount(x);
        int z = 169736246;
        int y = bits ^ 0xa1df836;
        int w = (values == null) ? 0 : Math.min(values.length, 32);
        double[] result = new double[w];
        for (int q = 0; q < w; q++) {
            // Casting the long bit pattern to int keeps its low 32 bits. For example, 1.0 has bits
            // 0x3FF0000000000000, so i is 0.
            int i = (int) Double.doubleToLongBits(values[q]);
            switch (y * y & 3) {
                case 0: x -= z ^ i ^ x * i; break;
                case 1: z += x + i; break;
                default: y += Integer.rotateRight(y, i & 31);
            }
            int v = z + y * z;
            Integer.reverse(y);
            for (int k = 0; k < 3; k++) {
                v += (x + v) * 311;
            }
            z = v ^ (y + i) * 907 ^ ((i | x) ^ x & 0x311);
            // The mask and + 1.0 keep the numerator factor in 1..128, and |y| is taken as a
            // double, so Integer.MIN_VALUE gives 2147483648 and the denominator is at least 1. NaN
            // stays NaN and infinities stay infinite.
            result[q] = values[q] * (((Integer.rotateLeft(z, 28) ^ x ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return result;
    }

    /**
     * Folds up to 32 longs, read from the last capped one back to the first, into a long with a
     * mixed high word and z as its unsigned low word.
     */
    public long hashLongsAlt(long[] values) {
        int x = seed;
        int reversed = Integer.reverse(x);
        int z = 169736364;
        int y = reversed ^ 0xa1df8ac;
        int limit = (values == null) ? 0 : Math.min(values.length, 32);

        for (int i = 0; i < limit; i++) {
            long raw = values[limit - 1 - i];
            // Folds the high half onto the low half before mixing.
            int t = (int) (raw ^ raw >>> 32);
            y = (x >> (seed & 31)) - (y >>> (seed & 31));
            for (int inner = 1; inner > 0; inner--) {
                y -= ((z | t) ^ z & 0x7a) - (x + t);
                x = y * y;
            }
            int v = z + (Integer.highestOneBit(seed) ^ z);
            z = v - (Integer.rotateLeft(v, y & 31) ^ y - v);
            x = (x + y) * 575;
        }
        return (long) (Integer.rotateLeft(z, 4) - y ^ x) << 32 ^ (z & 0xFFFFFFFFL);
    }

    /**
     * Mixes up to 32 values, carrying y and z across elements and choosing one of four updates
     * from the low bits of each input.
     */
    public int[] transformIntsB(int[] values) {
        int bits = Integer.bitCount(seed);
        int z = 169736953;
        int y = bits ^ 0xa1dfaf9;
        int w = (values == null) ? 0 : Math.min(values.length, 32);
        int[] result = new int[w];
        for (int j = 0; j < w; j++) {
            int n = values[j];
            // Parsed as (z | seed) ^ (z & 0x89) ^ (z + z).
            int v = (z | seed) ^ z & 0x89 ^ z + z;
            Integer.reverseBytes(seed);
            int shift = y & 31;
            Integer.rotateLeft(y, shift);
            for (int q = 0; q < 3; q++) {
                z -= v - y;
            }
            // Parsed as ((n | z) ^ (z & 0x26b)) & 3, so all four numbered arms are reachable.
            switch (((n | z) ^ z & 0x26b) & 3) {
                case 0: y = z * v - Integer.rotateRight(y, v & 31); break;
                case 1: y += (seed + z) * 399; break;
                case 2: y = Integer.rotateLeft(z, shift); break;
                case 3: z = y - seed; break;
                default: v = (seed + y) * 419;
            }
            int t = (y + z) * 11;
            // v ^ v is zero, so z ^= z ^ t leaves z equal to t.
            z ^= (z ^ t) - (v ^ v);
            // Parsed as t ^ (t + v).
            y = t ^ t + v;
            result[j] = Integer.rotateLeft(z, 18) + y ^ v;
        }
        return result;
    }

    /**
     * Splits the first 64 characters into chunks, reading from the end of that prefix backwards,
     * and returns them as an array. For example, "abc" yields chunks that join to "cba".
     */
    public String[] splitWordsArray(String text) {
        int x = seed;
        int reversed = Integer.reverseBytes(x);
        int z = 169736459;
        int y = reversed ^ 0xa1df90b;
        if (text == null) {
            text = "";
        }
        int len = Math.min(text.length(), 64);
        List<String> list = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        for (int idx = 0; idx < len; idx++) {
            int[] arr = new int[2];
            // For a 100-character input, len is 64, so reading starts at index 63 and never
            // touches indices 64..99.
            char input = text.charAt(len - 1 - idx);
            int t = x + input;
            arr[0] = t * 411;
            arr[1] = z ^ y;
            for (int u = 0; u < 2; u++) {
                z = arr[u] * x;
            }
            y -= (y ^ x) - ((seed | z) ^ z & 0x11e);
            int v = z + (t + (Integer.reverseBytes(input) ^ z));
            int u = y - seed;
            int shift = x & 31;
            z = u - Integer.rotateRight(v, shift);
            for (int j = 2; j > 0; j--) {
                z -= y >> shift;
                y += y * z;
            }
            builder = builder.append(input);
            // A chunk closes when the low two bits of (rotateLeft(z, 12) - y) ^ x are both 0, and
            // the character is appended first, so no chunk is empty.
            if (((Integer.rotateLeft(z, 12) - y ^ x) & 3) == 0) {
                list.add(builder.toString());
                builder = new StringBuilder();
            }
        }
        if (builder.length() > 0) list.add(builder.toString());
        return list.toArray(new String[list.size()]);
    }

    /**
     * Emits min(64, max(0, count)) longs; r counts down from limit - 1 to 0 and serves as each
     * step's input.
     */
    public List<Long> generateLongsG(int count) {
        int x = seed ^ count;
        int y = 0xa1df943 ^ Integer.bitCount(x);

        List<Long> result = new ArrayList<>();
        int limit = Math.min(64, Math.max(0, count));

        for (int i = 0; i < limit; i++) {
            int r = limit - 1 - i;
            // Parsed as (x - seed) & 3; arms 2 and 3 fall to default, which leaves x and y
            // unchanged.
            switch (x - seed & 3) {
                case 0: x -= x * x; break;
                case 1: y += (seed + x) * 85; break;
                default: Integer.reverseBytes(r);
            }
            int v = r + y;
            // Parsed as v ^ ((v << (y & 31)) - (y >>> (v & 31))).
            int w = v ^ (v << (y & 31)) - (y >>> (v & 31));
            x = y >> (x & 31) ^ (y ^ x);
            // The high word is (rotateLeft(w, 15) - y) ^ x and the low word is w masked to
            // unsigned.
            result.add((long) (Integer.rotateLeft(w, 15) - y ^ x) << 32 ^ w & 0xFFFFFFFFL);
        }
        return result;
    }
}
