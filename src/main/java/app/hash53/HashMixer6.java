/*
 * Turns ints, strings, byte arrays, int matrices and string maps into seed-dependent hashes,
 * scrambled copies, bucket maps, chunk lists, counts and running totals. Each method mixes the
 * public seed with its arguments into local variables and folds every input element into that
 * running state with shifts, rotations, multiplies and xors, so what comes out for one element
 * depends on every element processed before it. No method assigns seed or baseKey, so the same
 * arguments under the same seed give the same result whatever the call order, apart from whatever
 * the helper used by mixViaHelper does. Array inputs are capped at 32 items, strings at 64
 * characters and matrices at 16 by 16, while maps are not capped; null inputs act as empty.
 */
package app.hash53;

import app.hash148.Mixer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Seed-driven mixing of ints, strings and arrays into hashes, buckets, chunks and counts.
 */
public final class HashMixer6 {
    /**
     * Public and mutable, and every method reads it at call time, so assigning a new value changes
     * all later results. Many steps use only its low five bits (seed & 0x1f) as a shift or rotate
     * distance, so seeds that differ only above bit 4 still give the same distances there.
     */
    public int seed = 944791;

    public final long baseKey;

    public HashMixer6() {
        baseKey = 529193574L;
    }

    /**
     * Groups the first 32 values into buckets 0 to 15, returning keys in ascending order because
     * of the TreeMap. Only buckets that received a value appear, and each stored value is v ^ z,
     * not v itself, so a caller cannot read the original ints back without replaying the mix. Null
     * or empty input gives an empty map.
     */
    public Map<Integer, List<Integer>> bucketIntsSorted(int[] ints) {
        int state = seed;
        int z = Integer.reverse(state) ^ 0x1f8ada7e;
        int mix = 529193598;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            // Runs twice, with round taking the values 1 and then 0 inside the body.
            for (int round = 2; round-- > 0;) {
                if ((z ^ round) > 8) {
                    z *= mix;
                } else {
                    state -= seed ^ state ^ (state + state) * 971;
                }
            }
            int[] k = new int[]{mix + z, (z | z) ^ z & 0x394};
            for (int kk = 0; kk < 2; kk++) {
                z = (state >>> (mix & 0x1f)) - z * k[kk];
            }
            int stateOr = state | state;
            int t = z ^ (state & 0xe0 ^ stateOr) + (state + v);
            int u = t - (state * t + (state ^ mix));
            state = (state & 0x6c ^ stateOr) - Integer.rotateRight(mix, v & 0x1f);
            z = u >>> (seed & 0x1f);
            mix = z - mix - (z - z);
            // Masking with 0x7fffffff clears the sign bit before the remainder, so the bucket is
            // never negative; for example a mixed value of -1 becomes 2147483647, and 2147483647 %
            // 16 gives bucket 15.
            int bucket = ((Integer.rotateLeft(mix, 20) + z ^ state) & 0x7fffffff) % 16;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(v ^ z);
        }
        return grouped;
    }

    /**
     * Pure function of x and seed. A two-bit value taken from a rotated constant picks one of
     * three adjustments, a two-pass loop then feeds w and z into each other, and the result folds
     * w, z and base together.
     */
    public int mixBits(int x) {
        int y = seed ^ x;
        int w = Integer.bitCount(y) ^ 0x1f8addf1;
        int base = 529194481;
        // The rotation depends only on seed, so for a fixed seed every call takes the same switch
        // branch whatever x is.
        int shift = Integer.rotateRight(529194481, seed & 0x1f) & 3;
        switch (shift) {
            case 0:
                base = 529194481 + ((529194481 >> (w & 0x1f)) - (seed ^ y));
                break;
            case 1:
                w -= (w | 0x1f8addf1) ^ w & 0x18e;
                break;
            default:
                y += x + w ^ (seed ^ 0x1f8addf1);
                break;
        }
        int z = y + ((y + y) * 395 - (w ^ w));
        int i = 2;
        // Runs exactly twice, with i equal to 2 and then 1, and each pass updates either w or z
        // depending on how z ^ seed compares with w.
        do {
            if ((z ^ seed) > w) {
                w += w * z - (seed + w);
            } else {
                z -= (w ^ i) + (Integer.highestOneBit(base) ^ z);
            }
        } while (--i > 0);
        int t = w << (base & 0x1f) ^ z;
        return t ^ Integer.rotateLeft((w >>> (w & 0x1f)) - (base >>> (t & 0x1f)) ^ base, 3) + w;
    }

    /**
     * Combines two ints with the seed into one hash; swapping x1 and x2 changes the result because
     * x1 is also used on its own through highestOneBit and in the final rotation.
     */
    public int combineInts(int x1, int x2) {
        int a = x2 ^ x1 ^ this.seed;
        Integer.reverse(a);
        int c = Integer.reverseBytes(a) ^ a ^ (Integer.highestOneBit(x1) ^ a);
        int b = 529194297;
        int i = 2;
        do {
            // Compares a rotated copy of a against the loop counter, first 2 and then 1, so the b
            // update runs only when that rotation lands exactly on the counter.
            if (Integer.rotateRight(a, seed & 0x1f) == i) {
                b ^= (a + c) * 511 ^ (Integer.reverseBytes(c) ^ a);
            } else {
                a ^= (seed ^ a) - (Integer.highestOneBit(b) ^ b);
            }
        } while (--i > 0);
        return Integer.rotateLeft(b + (x1 ^ a ^ a - x1), 23) ^ a ^ c;
    }

    /**
     * Hashes at most the first 64 characters, reading them from last to first, with seed2 xored
     * into the starting state. A null input hashes like an empty string, whose result depends only
     * on seed2 and seed.
     */
    public int hashStringSeeded(String input, int seed2) {
        int x = seed2 ^ this.seed;
        int y = Integer.reverse(x) ^ 0x1f8adc66;
        String s = input == null ? "" : input;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks backwards, so "ab" feeds 'b' and then 'a'.
            char ch = s.charAt(len - 1 - i);
            Integer.highestOneBit(529194086);
            Integer.highestOneBit(seed);
            int t = 529194086 + x + ch;
            y = t - (t * seed - (t - t));
            x += x >>> (seed & 0x1f);
            for (int kk = 0; kk < 2; kk++) {
                x += (Integer.bitCount(y) ^ 0x1f8adc66) - Integer.rotateLeft(529194086, y & 0x1f);
            }
        }
        return Integer.rotateLeft(529194086, 8) + y ^ x;
    }

    /**
     * Feeds x through a freshly built helper's mixBits and then mixes that int with seed, so the
     * result depends on the helper's output as well as on seed.
     */
    public int mixViaHelper(int x) {
        int a = new Mixer().mixBits(x);
        int y = seed ^ a;
        int w = Integer.reverse(y) ^ 0x1f8adb6a;
        int t0 = a * 529193834 ^ Integer.rotateLeft(w, seed & 0x1f) ^ (y ^ (w ^ seed));
        int t = t0 - (t0 >> (t0 & 0x1f));
        int k = (529193834 + seed) * 701;
        for (int i = 0; i < 3; i++) {
            if ((t ^ seed) > 22) {
                w += ((t | t) ^ t & 0x38) + (w << (k & 0x1f));
            } else {
                t ^= Integer.highestOneBit(seed) ^ w ^ ((k | k) ^ k & 0x113);
            }
        }
        return t ^ Integer.rotateLeft((k << (t & 0x1f)) - (Integer.highestOneBit(t) ^ w) ^ k, 12) + w;
    }

    /**
     * Buckets the first 32 values into keys 0 to 9, with keys ordered by first use because of the
     * LinkedHashMap. Values within a bucket are stored in processing order as v ^ z.
     */
    public Map<Integer, List<Integer>> bucketIntsOrdered(int[] ints) {
        int state = seed;
        int a = 529194389;
        int z = Integer.bitCount(state) ^ 0x1f8add95;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            // Reads the capped prefix backwards: for a 40-element array n is 32, so the loop
            // visits indices 31 down to 0 and never reaches 32 to 39.
            int v = ints[n - 1 - i];
            int x = z ^ ((a | seed) ^ a & 0x7a);
            int mixed = state - (x + a ^ ((state | state) ^ state & 0x157));
            int shift = v & 0x1f;
            // The shift comes from the current value, so which of the three updates runs depends
            // on both x and the low five bits of v.
            switch (x >> shift & 3) {
                case 0:
                    mixed += (Integer.reverseBytes(x) ^ mixed) - (mixed ^ a);
                    break;
                case 1:
                    a ^= seed + a + (Integer.reverse(a) ^ mixed);
                    break;
                default:
                    mixed ^= (x ^ mixed) + (mixed ^ v);
                    break;
            }
            state = mixed - (Integer.reverseBytes(a) ^ a);
            z = x + Integer.rotateLeft(a, shift);
            // Same sign-clearing remainder as the other bucket methods; a mixed value of -1 maps
            // to 2147483647 % 10, which is bucket 7.
            int bucket = ((Integer.rotateLeft(a, 19) ^ state ^ z) & 0x7fffffff) % 10;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(v ^ z);
        }
        return grouped;
    }

    /**
     * Produces one output character per input character for at most the first 64, so the output
     * length equals min(length, 64), and null gives an empty string.
     */
    public String scrambleText(String text) {
        int state = seed;
        int mix = 529194206;
        int y = Integer.reverseBytes(state) ^ 0x1f8adcde;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int x = y + (mix + state - ((mix | mix) ^ mix & 0x32e)) ^ ch;
            Integer.rotateRight(x, x & 0x1f);
            Integer.bitCount(mix);
            for (int kk = 0; kk < 3; kk++) {
                mix = seed ^ x;
            }
            y = x + seed * x;
            mix += mix + state - (mix - mix);
            // The low six bits plus 32 fall in 32 to 95, the printable ASCII run from space to
            // underscore; for example 33 gives 65, which is 'A'.
            sb.append((char) (((Integer.rotateLeft(mix, 30) - y ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Builds a new array of mixed values, one per input element up to 32, and then sorts that new
     * array. The sorted numbers are derived from the input rather than being the input itself, and
     * the input array is never modified.
     */
    public int[] selectionSortInts(int[] data, boolean descending) {
        int state = seed;
        int mix = Integer.bitCount(state) ^ 0x1f8adcb7;
        int scale = 529194167;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int x = mix - (scale + state - (mix >> (seed & 0x1f)));
            mix = x - (x + x) * 905;
            for (int kk = 0; kk < 2; kk++) {
                scale += mix - state;
                mix += state >> (mix & 0x1f);
            }
            state -= (v | mix) ^ mix & 0x5e ^ state + mix;
            // Each derived value depends on every earlier element through state, mix and scale, so
            // reordering the input changes the values as well as their order.
            out[i] = Integer.rotateLeft(scale, 8) ^ state ^ mix;
        }
        // Selection sort: each pass finds the smallest (or largest when descending) remaining
        // entry and swaps it into position i. With at most 32 entries this costs about 500
        // comparisons. For example, [3, 1, 2] ascending becomes [1, 3, 2] and then [1, 2, 3].
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean better = descending ? (out[j] > out[best]) : (out[j] < out[best]);
                if (better) {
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
     * Buckets the first 32 values into keys 0 to 11 in ascending key order, storing each value as
     * v ^ y.
     */
    public Map<Integer, List<Integer>> bucketIntsByKey(int[] ints) {
        int state = seed;
        int y = Integer.reverse(state) ^ 0x1f8adc3d;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> grouped = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int x = state + (((y | 0x1f8adc3d) ^ y & 0x317) + (y ^ 0x1f8adc3d));
            y ^= (x << (x & 0x1f)) + 1058388090;
            state = (seed + 529194045) * 499;
            // The bucket depends on y and state; 2147483647 % 12 gives 7, so a mixed value of -1
            // lands in bucket 7.
            int bucket = ((Integer.rotateLeft(529194045, 16) - y ^ state) & 0x7fffffff) % 12;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return grouped;
    }

    /**
     * Pure function of x and seed: four rounds subtract a seed-rotated copy of y from z, and the
     * remaining steps chain a, b, c and d into the return value.
     */
    public int foldInt(int x) {
        int y = seed ^ x;
        int z = Integer.bitCount(y) ^ 0x1f8adbe1;
        Integer.rotateLeft(z, x & 31);
        for (int i = 0; i < 4; i++) {
            z -= Integer.rotateLeft(y, seed & 0x1f) ^ y + 529193953;
        }
        int a = x + y;
        int b = z + (a * 513 - a);
        int c = y + (b - 529193953);
        int d = Integer.highestOneBit(c) ^ c;
        return d - ((d | b) ^ d & 0x36b) ^ Integer.rotateLeft(529193953, 22) + b;
    }

    /**
     * Returns the index of the last position whose mixed value equals target, or -1 when there is
     * none or the input is null or empty. The loop never stops early, so if positions 2 and 5 both
     * match, 5 is returned.
     */
    public int indexOfMatch(int[] ints, int target) {
        int p = seed ^ target;
        int s = Integer.reverse(p) ^ 0x1f8ade3a;
        int a = 529194554;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        int answer = -1;
        for (int i = 0; i < n; i++) {
            int item = ints[i];
            a = a - ((seed ^ p) + (p >>> (item & 0x1f))) - ((item | p) ^ p & 0x3b);
            int rounds = 2;
            int shift;
            do {
                a += (s | s) ^ s & 0x7c;
                shift = a & 0x1f;
                p += (s | p) ^ s & 0x278 ^ p >> shift;
            } while (--rounds > 0);
            // The shift is left over from the final pass of the loop above, and only the two low
            // bits of the shifted p pick the branch.
            int branch = p >>> shift & 3;
            if (branch != 0) {
                if (branch == 1) {
                    s = (s ^ p) - (p >>> (seed & 0x1f));
                } else if (branch == 2) {
                    p ^= p * p;
                } else if (branch == 3) {
                    p += (s ^ p) - (a - a);
                } else {
                    a ^= Integer.bitCount(seed);
                }
            } else {
                a ^= (p + s) * 291;
            }
            p ^= a + seed + (p >> (p & 0x1f));
            s = (s & 0x309 ^ (s | a)) + (a >>> (seed & 0x1f));
            // The comparison uses the running state, so the same item can match at one position
            // and not at another.
            if ((Integer.rotateLeft(a, 14) - s ^ p) == target) {
                answer = i;
            }
        }
        return answer;
    }

    /**
     * Returns a new array of at most 32 mixed bytes and leaves data unchanged. tweak is xored with
     * seed up front, so different tweaks give different outputs from the same bytes.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int x = tweak ^ seed;
        int mix = 529193780;
        int z = Integer.bitCount(x) ^ 0x1f8adb34;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // Masking with 3 keeps the selector in 0 to 3.
            int branch = ((z | seed) ^ z & 0x144) & 3;
            switch (branch) {
                case 0:
                    x -= (seed + mix) * 601;
                    break;
                case 1:
                    mix ^= mix - z ^ mix + x;
                    break;
                case 2:
                    z -= (x + x) * 799;
                    break;
                case 3:
                    x ^= seed * mix;
                    break;
                default:
                    z += x ^ mix;
                    break;
            }
            x = x - z * x + ((b | z) ^ z & 0xea) + (mix << (z & 0x1f));
            // The int is cast to byte, which keeps only its low eight bits.
            out[i] = (byte) (Integer.rotateLeft(mix, 5) + z ^ x);
        }
        return out;
    }

    /**
     * Mixes two ints and the seed into one hash; the result is order-sensitive because a also
     * enters through lowestOneBit and a * x.
     */
    public int mixPair(int a, int b) {
        int x = b ^ a ^ seed;
        int y = Integer.reverseBytes(x) ^ 0x1f8adcd0;
        int z = 529194192 + (Integer.lowestOneBit(a) ^ 0x1f8adcd0) + (x - seed + a * x);
        int w = y + (y - x + x * x);
        // Runs twice, with i equal to 1 and then 0.
        for (int i = 2; i-- > 0;) {
            if (Integer.rotateLeft(w, x & 0x1f) > i) {
                x += (seed + z) * 597;
            } else {
                w -= w >>> (z & 0x1f) ^ (Integer.lowestOneBit(i) ^ z);
            }
        }
        // A rotation leaves z unchanged only for bit patterns that repeat at that distance, for
        // example when the distance is 0 or z is 0 or -1, so the first branch is the one usually
        // taken.
        if (Integer.rotateRight(z, z & 0x1f) != z) {
            int j = z ^ (Integer.lowestOneBit(x) ^ w) + Integer.rotateLeft(x, seed & 0x1f);
            z = j ^ seed * j;
        } else {
            w = (w ^ x) + (Integer.reverse(x) ^ x);
        }
        int t = x ^ (seed + w) * 623;
        return Integer.rotateLeft(z, 2) - w ^ t;
    }

    /**
     * Hashes up to 16 rows and up to 16 columns of each row into a long; rows may have different
     * lengths. A null matrix or an empty one returns a value built only from the seed-derived
     * starting state.
     */
    public long hashMatrix(int[][] m) {
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x1f8ade29;
        int c = 529194537;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            int[] row = m[r];
            // Null rows are skipped without touching the state, so a null row and a missing row
            // hash the same.
            if (row == null) {
                continue;
            }
            // Each row gets its own column cap, so jagged rows shorter than 16 are read only as
            // far as their length.
            int cols = Math.min(row.length, 16);
            for (int c0 = 0; c0 < cols; c0++) {
                int v = m[r][c0];
                int y = b * c;
                Integer.bitCount(y);
                for (int i = 0; i < 4; i++) {
                    c -= y >>> (y & 0x1f) ^ Integer.rotateRight(b, b & 0x1f);
                }
                int t = Integer.rotateLeft(y, seed & 0x1f) - Integer.rotateLeft(c, seed & 0x1f);
                int bShift = b & 0x1f;
                int vShift = v & 0x1f;
                int u = t + (b << bShift ^ t >> vShift);
                for (int i = 0; i < 3; i++) {
                    u -= Integer.rotateRight(c, c & 0x1f);
                    c ^= c << bShift;
                }
                c ^= (c ^ c) + (u << vShift);
                a = v + b + Integer.rotateRight(b, seed & 0x1f);
            }
        }
        // The high 32 bits hold (rotateLeft(c, 24) + b) ^ a and the low 32 bits hold c as an
        // unsigned value; the mask keeps c's sign from spreading into the high word.
        return (long) (Integer.rotateLeft(c, 24) + b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Returns one long per input element, up to 32, where entry i is the running xor of every step
     * so far, so out[i] depends on elements 0 through i.
     */
    public long[] cumulativeMix(int[] ints) {
        int state = seed;
        int reverseBytes = Integer.reverseBytes(state);
        int y = reverseBytes ^ 0x1f8adafe;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long checksum = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int x = state ^ (state + v) * 733;
            int t = x + Integer.rotateRight(x, x & 0x1f) - (v + 529193726) * 313;
            state = t ^ (Integer.rotateLeft(t, t & 0x1f) ^ y - 529193726) ^ (y >>> 30) + reverseBytes;
            // The low 32 bits xor in the same constant each step, so they equal that constant
            // after an odd number of elements and 0 after an even number; only the high word
            // varies with the data.
            checksum ^= (long) (Integer.rotateLeft(529193726, 11) ^ state ^ y) << 32 ^ 529193726 & 0xffffffffL;
            out[i] = checksum;
        }
        return out;
    }

    /**
     * Mixes a, b and seed, then runs Euclid's algorithm on two positive longs derived from a and
     * b, and xors the gcd with a mixed int.
     */
    public long gcdMix(int a, int b) {
        int x = a ^ b ^ seed;
        int y = Integer.bitCount(x) ^ 0x1f8adc9a;
        int z = 529194138 + (x >> (seed & 0x1f) ^ Integer.rotateRight(529194138, 26));
        int w = y + ((seed | z) ^ z & 0x3cd);
        int m = w * z;
        for (int i = 4; i-- > 0;) {
            w ^= w >>> (seed & 0x1f) != m ? m * w : (seed + z) * 59 ^ z - z;
        }
        int t = m ^ (z ^ w);
        int rot;
        if (z + w != 27) {
            rot = Integer.rotateLeft(z, w & 0x1f);
            z ^= (t + rot) * 201;
        } else {
            rot = w - (z - a - (Integer.bitCount(a) ^ w));
        }
        // Taking the absolute value as a long avoids overflow for Integer.MIN_VALUE, and adding 1
        // plus 0 to 255 keeps both operands at least 1, so the loop below never divides by zero.
        long a2 = Math.abs((long) a) + (t & 0xff) + 1L;
        long b2 = Math.abs((long) b) + (z & 0xff) + 1L;
        // Euclid's algorithm leaves the gcd in a2; for example, 12 and 18 go to (18, 12), then
        // (12, 6), then (6, 0), giving 6.
        while (b2 != 0) {
            long tmp = a2;
            a2 = b2;
            b2 = tmp % b2;
        }
        // The int on the right is sign-extended to long before the xor, so when it is negative
        // every bit of the gcd's high word is flipped.
        return a2 ^ (t ^ Integer.rotateLeft(z, 29) - rot);
    }

    /**
     * Splits at most the first 64 characters into chunks, reading backwards, so the chunks joined
     * together give the capped text reversed. A chunk ends whenever the mixed state has bits 0 and
     * 2 clear. Null or empty text gives an empty array.
     */
    public String[] splitChunks(String text) {
        int state = seed;
        int y = Integer.bitCount(state) ^ 0x1f8adb4c;
        int m = 529193804;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            // Characters are appended in reverse order, so "abc" builds its chunks from 'c', 'b',
            // 'a'.
            char ch = s.charAt(len - 1 - i);
            int t = m - ((Integer.reverse(seed) ^ m) - (state + state));
            for (int kk = 0; kk < 4; kk++) {
                y += y;
                state += state + t ^ (Integer.reverse(y) ^ y);
            }
            m = t + ((Integer.reverseBytes(seed) ^ state) - (seed + state) * 87);
            int j = 2;
            do {
                if ((y + m) * 257 >= 18) {
                    m += (y | m) ^ y & 0xba;
                } else {
                    m -= Integer.rotateLeft(m, state & 0x1f);
                }
            } while (--j > 0);
            state ^= seed * y;
            current.append(ch);
            // The check runs after the append, so every chunk holds at least one character.
            if (((Integer.rotateLeft(m, 18) ^ state ^ y) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        // Flushes the trailing characters that did not end on a boundary; without this they would
        // be lost.
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks.toArray(new String[0]);
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a one- or two-digit
     * hex suffix taken from the running state. Because the suffix changes with position, equal
     * strings can end up under different keys. The LinkedHashMap keeps keys in first-seen order.
     */
    public Map<String, Integer> countKeyedStrings(String[] strings) {
        int state = seed;
        int z = 529194369;
        int y = Integer.reverse(state) ^ 0x1f8add81;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = strings[i];
            // A null element contributes hash code 0 and is counted under "" plus its suffix.
            int code = v == null ? 0 : v.hashCode();
            int t = z - (z + z) + (state - state);
            int u = t ^ t + code;
            int shifted = y >>> (u & 0x1f);
            z = u ^ shifted + (state >>> (seed & 0x1f));
            int k = (y ^ z) + z * y;
            state = k - (Integer.reverse(code) ^ k ^ seed + z);
            y -= y + y;
            for (int a = 0; a < 2; a++) {
                state ^= (seed + y) * 791;
            }
            String base = v == null ? "" : v.trim();
            // The five-bit mask limits the suffix to 0 to 31, which toHexString writes as "0" to
            // "1f"; for example 26 gives "1a", so "a" would be counted as "a1a".
            String baseNormalized = base + Integer.toHexString((Integer.rotateLeft(z, 14) + y ^ state) & 0x1f);
            Integer prev = counts.get(baseNormalized);
            int next;
            if (prev != null) {
                next = prev + 1;
            } else {
                next = 1;
            }
            counts.put(baseNormalized, next);
        }
        return counts;
    }

    /**
     * Returns at most 32 mixed bytes derived from data, key and seed, leaving data unchanged.
     */
    public byte[] mixBytesKeyed(byte[] data, int key) {
        int x = key ^ seed;
        int y = Integer.reverseBytes(x);
        y ^= 0x1f8adae0;
        int z = 529193696;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            int t = y ^ y - x;
            // Runs four times, with kk going 3, 2, 1, 0.
            for (int kk = 4; kk-- > 0;) {
                if ((Integer.reverseBytes(seed) ^ t) >= kk) {
                    z -= t + t + x * z;
                } else {
                    t -= z + t + (t << (seed & 0x1f));
                }
            }
            // b is sign-extended to an int from -128 to 127 for this comparison, while the left
            // side can be any int.
            if (((seed | t) ^ t & 0x3d6) == b) {
                t -= x ^ z ^ x + z;
                x += (Integer.bitCount(b) ^ t) - z * b;
            } else {
                x -= (x ^ t) - (Integer.lowestOneBit(t) ^ x);
            }
            y = (t ^ (x ^ b) + Integer.rotateLeft(x, t & 0x1f)) + (Integer.reverse(b) ^ z);
            out[i] = (byte) (Integer.rotateLeft(z, 8) + y ^ x);
        }
        return out;
    }

    /**
     * Buckets the first 32 values into keys 0 to 7 in first-seen order, reading the capped prefix
     * backwards and storing each value as v ^ y.
     */
    public Map<Integer, List<Integer>> bucketIntsInBins(int[] ints) {
        int state = seed;
        int y = Integer.reverse(state) ^ 0x1f8adcd9;
        int z = 529194201;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        Map<Integer, List<Integer>> grouped = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int v = ints[n - 1 - i];
            int a = state - ((state + y) * 79 - (y << (state & 0x1f)));
            for (int kk = 0; kk < 2; kk++) {
                y += ((seed | z) ^ z & 0x68) + (y - z);
                z -= a + a - (Integer.reverse(y) ^ a);
            }
            z = z * seed ^ (z + z) * 157;
            int a2 = y - (a - y - seed * z);
            y = a2 + (a2 << (v & 0x1f) ^ ((a2 | v) ^ a2 & 0x21e));
            state = y * z;
            // A mixed value of -1 becomes 2147483647, and 2147483647 % 8 gives bucket 7.
            int bucket = ((Integer.rotateLeft(z, 31) + y ^ state) & 0x7fffffff) % 8;
            List<Integer> list = grouped.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                grouped.put(bucket, list);
            }
            list.add(v ^ y);
        }
        return grouped;
    }

    /**
     * Maps each of the first 64 characters to one printable character, so the output has the same
     * length as the capped input.
     */
    public String mixStringChars(String text) {
        int state = seed;
        int x = 529193805;
        int z = Integer.bitCount(state) ^ 0x1f8adb4d;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int rounds = 2;
            do {
                x -= z >>> (x & 0x1f);
                state = (state + state) * 139;
            } while (--rounds > 0);
            int t = z ^ (seed + x) * 931;
            int y = state + (ch ^ state);
            state = y + (Integer.rotateLeft(x, x & 0x1f) - (y + x) * 239);
            z = t + (t - state - (state << (t & 0x1f)));
            x ^= (x ^ x) - ((x | z) ^ x & 0xbe);
            // As in scrambleText, masking with 0x3f and adding 32 keeps each character between
            // space (32) and underscore (95).
            sb.append((char) (((Integer.rotateLeft(x, 10) - z ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Pure function of x and seed. A branch chosen from b computes result, and the return value
     * combines result with b and a rotated constant.
     */
    public int finalizeInt(int x) {
        int y = seed ^ x;
        int z = Integer.reverse(y) ^ 0x1f8ada99;
        if (((y ^ (y >> (y & 0x1f) ^ z + z)) + x) * 989 >= x) {
            Integer.rotateLeft(z, x & 0x1f);
        }
        int a = (seed | 0x1f8ada99) ^ 0x299;
        int b = Integer.bitCount(x) ^ 0x1f8ada99 ^ ((a | a) ^ a & 0x35b);
        // lowestOneBit(b) ^ b clears b's lowest set bit before the two low bits are taken; for
        // example b = 6 (binary 110) becomes 4 (binary 100), which selects case 0.
        int branch = (Integer.lowestOneBit(b) ^ b) & 3;
        int result;
        switch (branch) {
            case 0: {
                int shifted = Integer.rotateLeft(b, a & 0x1f) ^ (0x1f8ada99 | b);
                result = a - shifted;
                break;
            }
            case 1:
                result = a + (Integer.rotateLeft(b, b & 0x1f) ^ a * b);
                break;
            default: {
                a = 529193625 - seed;
                int shifted = 529193625 >> (x & 0x1f);
                result = a - shifted;
                break;
            }
        }
        return Integer.rotateLeft(529193625, 9) + b ^ result;
    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from 0
     * to 1f derived from the running state, in first-seen key order.
     */
    public Map<String, Integer> countTrimmedKeys(String[] strings) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x1f8add51;
        int m = 529194321;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = strings[i];
            int code = v == null ? 0 : v.hashCode();
            m -= Integer.reverseBytes(seed) ^ state;
            int t = x * code;
            for (int kk = 0; kk < 4; kk++) {
                if (state * m == kk) {
                    t = (t + m) * 607;
                } else {
                    state -= state - seed ^ t * t;
                }
            }
            x = t ^ state << (seed & 0x1f) ^ seed * state - Integer.rotateRight(m, state & 0x1f);
            String base = v == null ? "" : v.trim();
            // Equal inputs at different positions can produce different suffixes, so their counts
            // may be split across keys.
            String key = base + Integer.toHexString(0x1f & (Integer.rotateLeft(m, 31) ^ state ^ x));
            Integer prev = counts.get(key);
            // The first time a key appears it starts at 1, and each later hit adds 1.
            int next = prev == null ? 1 : prev + 1;
            counts.put(key, next);
        }
        return counts;
    }

    /**
     * Splits the first 64 characters, read forwards, into a mutable list of chunks; a chunk ends
     * when bits 1 and 2 of the mixed value are both clear.
     */
    public List<String> chunkStringsList(String text) {
        int state = seed;
        int m = Integer.bitCount(state) ^ 0x1f8adbfe;
        int x = 529193982;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = x + (x >> (x & 0x1f) ^ (x ^ m));
            state -= (m + state) * 371;
            int k = 2;
            do {
                if (state + t != t) {
                    m -= ((seed | t) ^ t & 0x1e) + (t - ch);
                } else {
                    t ^= t - k;
                }
            } while (--k > 0);
            m ^= Integer.rotateLeft(m, t & 0x1f) ^ ((t | t) ^ t & 0x1d3);
            if (Integer.rotateRight(m, m & 0x1f) == m) {
                t -= (Integer.reverseBytes(m) ^ m) + ((seed | m) ^ m & 0x103);
            } else {
                m ^= t - Integer.rotateLeft(t, state & 0x1f);
            }
            x = t - ((state | m) ^ state & 0x3a8);
            current.append(ch);
            // The test comes after the append, so no chunk is ever empty.
            if (((Integer.rotateLeft(x, 2) + m ^ state) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Copies every entry of input into a new map in the input's iteration order, with each key
     * rewritten as prefix, then original key, then a hex suffix. A null input gives an empty map
     * and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> input, String prefix) {
        int state = seed;
        int y = Integer.bitCount(state) ^ 0x1f8ade17;
        int z = 529194519;
        Map<String, String> out = new LinkedHashMap<>();
        if (input == null) {
            return out;
        }
        String pfx = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String k = String.valueOf(e.getKey());
            int kh = k.hashCode();
            int t = y ^ ((state | kh) ^ state & 0x1ca);
            if ((state ^ Integer.highestOneBit(z)) != t) {
                Integer.rotateLeft(t, kh & 0x1f);
            } else {
                Integer.reverseBytes(seed);
            }
            state = (Integer.reverseBytes(z) ^ z) - (seed + z) * 773;
            int j = 2;
            while (j-- > 0) {
                int m = z ^ (t + t) * 705;
                z = m ^ m + t;
            }
            y = t - Integer.rotateLeft(z, t & 0x1f);
            // z is zeroed here, so the rotation in the suffix below adds nothing and the suffix is
            // the lowercase hex of y ^ state, 1 to 8 digits; the zero also carries into the next
            // entry's z.
            z = y - y;
            String ks = pfx + k;
            ks += Integer.toHexString(Integer.rotateLeft(z, 21) + y ^ state);
            // If two rewritten keys come out equal, the later entry overwrites the earlier one and
            // the output has fewer entries than the input.
            out.put(ks, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Returns running totals, one per input element up to 32. Each step adds a long whose high
     * word is mixed from x, y and state and whose low word is x as unsigned.
     */
    public long[] cumulativeSums(int[] ints) {
        int state = seed;
        int y = Integer.bitCount(state) ^ 0x1f8add9b;
        int x = 529194395;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long sum = 0L;
        for (int i = 0; i < n; i++) {
            int v = ints[i];
            int t = x - ((Integer.highestOneBit(y) ^ state) - (Integer.lowestOneBit(y) ^ x));
            x = t ^ state << (t & 0x1f);
            for (int kk = 0; kk < 2; kk++) {}
            int u = (x + x) * 63 + Integer.rotateRight(x, seed & 0x1f);
            int w = u ^ (Integer.highestOneBit(u) ^ state);
            // w ^ (v ^ w) equals v, so y becomes the current input value before it is used in the
            // sum.
            y = w ^ (v ^ w);
            // The long addition wraps around silently on overflow, and the carry from the low
            // words moves into the high word.
            sum += (long) (Integer.rotateLeft(x, 26) + y ^ state) << 32 ^ x & 0xffffffffL;
            out[i] = sum;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forwards, into chunks that end when bits 1 and 2 of the
     * mixed value are both clear.
     */
    public List<String> splitByMaskAlt(String text) {
        int state = seed;
        int y = Integer.reverseBytes(state) ^ 0x1f8adca7;
        int z = 529194151;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            // The addition binds before the mask, so this is (state + state) & 3.
            int branch = state + state & 3;
            switch (branch) {
                case 0:
                    z += Integer.reverse(ch) ^ z;
                    break;
                case 1:
                    state += Integer.lowestOneBit(y) ^ z ^ ((seed | y) ^ y & 0x33f);
                    break;
                case 2:
                    y -= y + state;
                    break;
                case 3:
                    y ^= y * ch;
                    break;
                default:
                    y ^= z - y ^ ((z | ch) ^ z & 0x104);
            }
            int t = y + (z + state) * 697;
            int countdown = 4;
            do {
                t += (state + ch) * 489 + (seed ^ state);
                state -= Integer.rotateLeft(z, z & 0x1f);
            } while (--countdown > 0);
            int shift = t & 0x1f;
            // Shifting left and then back with an unsigned right shift by the same distance drops
            // the top shift bits of state; for example a shift of 4 turns 0xF0000001 into
            // 0x00000001.
            state <<= shift;
            y = t ^ state >>> shift;
            current.append(ch);
            if (((Integer.rotateLeft(z, 26) + y ^ state) & 6) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Splits the first 64 characters, read backwards, into chunks that end when bits 0 and 2 of
     * the mixed value are both clear, so the chunks joined together give the capped text reversed.
     */
    public List<String> splitByMaskB(String text) {
        int state = seed;
        int y = Integer.reverseBytes(state) ^ 0x1f8addec;
        int z = 529194476;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t;
            if (y + seed != z) {
                t = y - y - (z >>> (seed & 0x1f));
                y += state;
            } else {
                t = z - Integer.rotateRight(state, seed & 0x1f);
            }
            int mode = t * t & 3;
            switch (mode) {
                case 0:
                    state ^= y - y;
                    break;
                case 1:
                    t += Integer.lowestOneBit(t) ^ y ^ Integer.rotateRight(state, t & 0x1f);
                    break;
                case 2:
                    t += state >> (seed & 0x1f);
                    break;
                case 3:
                    t += Integer.rotateRight(state, t & 0x1f) - ((state | t) ^ state & 0x2bd);
                    break;
                default:
                    t ^= state - seed - (y ^ ch);
            }
            int m = y - (y << (ch & 0x1f));
            int marker = m + ((state | m) ^ state & 0x3b);
            state += t - marker ^ marker - marker;
            y = marker ^ ((marker | ch) ^ marker & 0x1c);
            z = y + state - (state << (y & 0x1f)) + t;
            current.append(ch);
            if (((Integer.rotateLeft(z, 31) + y ^ state) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Hashes at most the first 64 characters from last to first, with salt xored into the starting
     * state; null text hashes like an empty string.
     */
    public int hashStringWithSalt(String text, int salt) {
        int x = salt ^ seed;
        int y = Integer.bitCount(x) ^ 0x1f8adad4;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int v = 1;
            // The body runs exactly once, since v goes from 1 to 0.
            while (v-- > 0) {
                x = y - (x ^ x + 529193684) + (seed + y) * 99;
            }
            int t = x - Integer.rotateLeft(x, ch & 0x1f);
            y += ch * 529193684;
            x = (t ^ t) + 529193684 * y;
        }
        x = Integer.rotateLeft(529193684, 15) ^ x ^ y;
        return x;
    }

    /**
     * Returns the running xor after each of the first 32 inputs; each input affects state only
     * through its low five bits, used as a rotate distance.
     */
    public long[] cumulativeXor(int[] ints) {
        int state = seed;
        int y = Integer.reverse(state) ^ 0x1f8adbd4;
        int n = ints == null ? 0 : Math.min(ints.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            // Only ints[i] & 0x1f is read, so inputs that agree in their low five bits give
            // identical outputs, for example 3 and 35.
            int v = state - Integer.rotateLeft(state, ints[i] & 0x1f);
            state = v - (0x1f8adbd4 ^ seed ^ (v ^ v)) - (y >> (y & 0x1f));
            Integer.rotateRight(state, seed & 0x1f);
            for (int kk = 0; kk < 3; kk++) {
                y ^= Integer.bitCount(state) ^ 0x1f8adbd4;
            }
            // As in cumulativeMix, the low word xors in a fixed constant each step, so it
            // alternates between that constant and 0.
            acc ^= (long) (Integer.rotateLeft(529193940, 26) - y ^ state) << 32 ^ 529193940 & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forwards, into chunks that end when the two low bits of
     * the mixed value are zero.
     */
    public List<String> chunkByParity(String text) {
        int y = Integer.bitCount(seed) ^ 0x1f8adc2c;
        int z = 529194028;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int t = y + ch;
            int x = t ^ ((y | t) ^ y & 0xd5 ^ seed * y);
            z -= y * x;
            for (int kk = 3; kk-- > 0;) {
                if ((y ^ y) != z) {
                    x ^= x + y;
                } else {
                    y += (seed + z) * 191;
                }
            }
            current.append(ch);
            if (((Integer.rotateLeft(z, 8) + y ^ x) & 3) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Produces one mixed int per input element, up to 32, with each output depending on all
     * earlier elements through state and y.
     */
    public int[] mixIntArray(int[] data) {
        int state = seed;
        int y = Integer.bitCount(state) ^ 0x1f8adbf0;
        int n = data == null ? 0 : Math.min(data.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = data[i];
            int x = state - (seed + state + (y + 529193968) * 609);
            // The shift distance comes from y, and only the two low bits of the shifted x pick the
            // branch.
            int branch = x << (y & 0x1f) & 3;
            switch (branch) {
                case 0:
                    y -= 529193968 * y;
                    break;
                case 1:
                    y ^= x * y ^ 0xfbb48100;
                    break;
                default:
                    x = x + 529193968 ^ (Integer.bitCount(v) ^ y);
                    break;
            }
            int t = y - (v + 529193968) * 747;
            int kk = 2;
            while (kk-- > 0) {
                x = Integer.rotateLeft(t, t & 0x1f);
                t ^= Integer.bitCount(529193968) ^ x;
            }
            y = t - (x + t - (x >> (t & 0x1f)));
            state = x + (x ^ 0x1f8adbf0) + (Integer.reverseBytes(seed) ^ y ^ y >> (seed & 0x1f));
            // The return array is new, so data is never modified.
            out[i] = Integer.rotateLeft(529193968, 5) - y ^ state;
        }
        return out;
    }

    /**
     * Splits the first 64 characters, read forwards, into chunks that end when bits 0 and 2 of the
     * mixed value are both clear.
     */
    public List<String> chunkByHash(String text) {
        int state = seed;
        int y = Integer.reverse(state) ^ 0x1f8adcc6;
        int w = 529194182;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            y += (y ^ ch) - (w - w);
            state += w ^ state;
            for (int kk = 0; kk < 2; kk++) {
                w -= Integer.rotateRight(state, seed & 0x1f);
            }
            w ^= Integer.bitCount(state) ^ w;
            current.append(ch);
            if (((Integer.rotateLeft(w, 29) ^ state ^ y) & 5) == 0) {
                chunks.add(current.toString());
                current = new StringBuilder();
            }
        }
        if (current.length() > 0) {
            chunks.add(current.toString());
        }
        return chunks;
    }

    /**
     * Maps each of the first 64 characters to one character between space and underscore; y starts
     * from the seed's bit count, so seeds with the same number of set bits start from the same y.
     */
    public String scrambleChars(String text) {
        int x = 529194106;
        int y = Integer.bitCount(seed) ^ 0x1f8adc7a;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            int marker = y - y;
            int branch = marker + y & 3;
            switch (branch) {
                case 0:
                    y += x >> (marker & 0x1f);
                    break;
                case 1:
                    marker = marker & 0x2c8 ^ (marker | marker);
                    break;
                case 2:
                    x ^= marker - ch;
                    break;
                case 3:
                    x += marker * ch - (y ^ ch);
                    break;
                default:
                    x ^= Integer.rotateRight(x, x & 0x1f) - Integer.rotateRight(marker, marker & 0x1f);
            }
            int mode = marker - (marker + ch - ((marker | y) ^ marker & 0x2c3));
            y += ((y | mode) ^ y & 0x2ed) + (y + ch) * 805;
            for (int kk = 0; kk < 2; kk++) {
                y += x - y ^ (Integer.highestOneBit(seed) ^ y);
            }
            x -= (x << (y & 0x1f)) - (ch + mode);
            // The low six bits plus 32 give a value from 32 to 95; for example 0 gives a space.
            sb.append((char) (((Integer.rotateLeft(x, 23) ^ mode ^ y) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scores up to 64 characters, read backwards, into six bins, with each character adding 1 to 4
     * to one bin. The bin totals therefore sum to between len and 4 * len; for example, "ab" adds
     * between 2 and 8 in all. Null text returns six zeros.
     */
    public int[] histogramOfChars(String text) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x1f8adce6;
        int y = 529194214;
        String s = text == null ? "" : text;
        int len = Math.min(s.length(), 64);
        int[] bins = new int[6];
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(len - 1 - i);
            int t = state + ((Integer.lowestOneBit(seed) ^ y) - ((x | state) ^ x & 0x9c));
            int u = y - (y ^ y);
            x += u * ch + (x ^ seed);
            if ((u ^ t) <= u) {
                x ^= (ch ^ x) - seed * x;
                u += t - x;
            } else {
                t ^= Integer.reverseBytes(seed) ^ x;
            }
            state = t + (t * u + (u - seed));
            y = u + (state + u) * 175;
            // The sign-cleared remainder picks bin 0 to 5, and (x & 3) + 1 is the weight added; a
            // mixed value of -1 gives 2147483647 % 6, which is bin 1.
            bins[((Integer.rotateLeft(y, 17) ^ state ^ x) & 0x7fffffff) % 6] += (x & 3) + 1;
        }
        return bins;
    }

    /**
     * Counts the first 32 strings under their trimmed text plus a hex suffix from 0 to 1f in
     * first-seen order; a null element counts under "" plus its suffix.
     */
    public Map<String, Integer> countWithSuffix(String[] strings) {
        int state = seed;
        int x = Integer.bitCount(state) ^ 0x1f8adb42;
        int y = 529193794;
        int n = strings == null ? 0 : Math.min(strings.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = strings[i];
            int code = v == null ? 0 : v.hashCode();
            x -= (y >> (y & 0x1f)) - (code ^ y);
            y = y + (x ^ seed) + (Integer.rotateRight(x, seed & 0x1f) - (x + state) * 745);
            int rounds = 4;
            for (int a = 0; a < rounds; a++) {
                y += state + state;
                state -= (x + y) * 337;
            }
            String base = v == null ? "" : v.trim();
            // The suffix comes from y, x and state after the four rounds above, so it reflects
            // every string processed so far and not just this one.
            String baseNormalized = base + Integer.toHexString((Integer.rotateLeft(y, 19) - x ^ state) & 0x1f);
            Integer prev = counts.get(baseNormalized);
            int next;
            if (prev != null) {
                next = prev + 1;
            } else {
                next = 1;
            }
            counts.put(baseNormalized, next);
        }
        return counts;
    }
}
