/*
 * Implements a family of independent, deterministic mixing routines over ints, longs, doubles,
 * strings, arrays, matrices and maps. Every method starts from the instance's seed plus a
 * per-method constant and walks a capped prefix of its input: 64 chars, 32 entries, 16 rows by 16
 * columns, or 64 outputs. Each element is folded into a few local int accumulators through xor,
 * add, multiply, rotate and bit or byte reversal. Results come back as ints, longs packing two
 * 32-bit words, printable strings, chunk lists, bucket maps or sorted arrays. No method writes a
 * field, so calls can come in any order and the same seed and input always give the same output.
 */
package app.hash83;

import hashing16.HashMixer12;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Deterministic mixing routines over ints, strings, arrays and maps.
 * Inputs are capped in length (64 chars, 32 array entries, 16x16 matrices).
 */
public final class MixHasher8 {
    /**
     * Every method reads this as its starting value, so changing it changes every result. It is
     * public and mutable, and it is the only state the methods share.
     */
    public int seed = 926704;
    public final long salt;

    public MixHasher8() {
        salt = 580327807L;
    }

    /**
     * Mixes a and b with seed through a rotate-selected branch. It then takes the gcd of two
     * positive magnitudes built from a and b, and xors in a tail made from the mixed words.
     */
    public long mixPairLong(int a, int b) {
        int mixed = a ^ b ^ seed;
        int reversed = Integer.reverse(mixed);
        int base = 580328196;
        int x = (reversed ^ 0x22971b04) - seed - 580328196 * mixed;
        // Rotating mixed by its own low five bits and keeping two bits picks a mode from 0 to 3.
        // Modes 2 and 3 both fall to the default branch.
        int mode = Integer.rotateLeft(mixed, mixed & 0x1f) & 3;
        switch (mode) {
            case 0:
                base = (580328196 + x) * 331 + ((0x22971b04 | a) ^ 0x304);
                break;
            case 1:
                base = 580328196 + (Integer.lowestOneBit(a) ^ mixed);
                break;
            default:
                mixed ^= Integer.rotateLeft(x, 4);
                break;
        }
        int acc = seed * x + (base - x);
        Integer.reverseBytes(mixed);
        for (int j = 0; j < 2; j++) {
            acc -= Integer.reverseBytes(mixed) ^ mixed;
        }
        // Minus binds tighter than xor, so this is base - ((acc - mixed) ^ rotl(acc, seed & 31)).
        int second = base - (acc - mixed ^ Integer.rotateLeft(acc, seed & 0x1f));
        // Addition binds first, so this is mixed ^ (mixed + mixed).
        int first = mixed ^ mixed + mixed;
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648). Adding
        // the low byte plus one makes each magnitude at least 1, so the gcd below ends with a
        // value of at least 1.
        long m1 = Math.abs((long) a) + (first & 0xff) + 1L;
        long m2 = Math.abs((long) b) + (second & 0xff) + 1L;
        // Euclid's gcd of the two magnitudes
        long t = m1;
        // Example: with m1 = 16 and m2 = 24 the pairs go (16,24), (24,16), (16,8), (8,0), leaving
        // t = 8.
        while (m2 != 0) {
            long new1 = m2;
            m2 = t % m2;
            t = new1;
        }
        long g = t;
        // Inside the parentheses minus binds before xor, giving first ^ (rotl(second, 1) - acc).
        // That int is sign-extended to long before it is xored with the gcd.
        return g ^ (first ^ Integer.rotateLeft(second, 1) - acc);
    }

    /**
     * Spreads the first 64 chars of s over five buckets. Each char adds a weight of 1 to 4 to one
     * bucket, so the bucket total lies between n and 4n. A null or empty s returns five zeros.
     */
    public int[] hashBuckets(String s0) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580327844;
        int mixB = bitCount ^ 0x229719a4;
        String s = s0 == null ? "" : s0;
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // state, c, seed and mixB stay fixed inside this loop, so mixA grows by four copies of
            // the same wrapped increment.
            for (int j = 0; j < 4; j++) {
                mixA = mixA + (state + c) * 779 + (seed + mixB);
            }
            int[] argArr = new int[4];
            int current = seed;
            argArr[0] = state - current;
            argArr[1] = mixA + current;
            argArr[2] = mixB ^ mixB;
            argArr[3] = current * mixA;
            for (int j = 0; j < 4; j++) {
                int arg = argArr[j];
                state = state * arg + (mixB + arg) * 819;
            }
            state ^= (mixB + mixA) * 877 ^ (seed ^ mixA);
            int t = mixA ^ ((state | mixB) ^ state & 0x96);
            int shift = mixB & 0x1f;
            int rotated = Integer.rotateRight(t, shift);
            mixB -= Integer.rotateRight(t, shift) ^ rotated;
            mixA = t ^ mixB ^ ((mixB | state) ^ mixB & 0x2ae);
            // Clearing the sign bit before % 5 keeps the index in 0..4. For a mixed value of -1
            // the mask gives 2147483647, and 2147483647 % 5 = 2.
            buckets[((Integer.rotateLeft(mixA, 5) - mixB ^ state) & 0x7fffffff) % 5] += (mixB & 3) + 1;
        }
        return buckets;
    }

    /**
     * Returns one running total per input element, up to 32. out[i] is the wrapping long sum of
     * the packed words for elements 0 through i, so a null or empty array gives an empty result.
     */
    public long[] cumulativeHashes(int[] arr) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328066;
        int mixB = bitCount ^ 0x22971a82;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int mode = (state + mixB) * 577 & 3;
            switch (mode) {
                case 0:
                    state -= state ^ state;
                    break;
                case 1:
                    mixB ^= state - x;
                    break;
                default:
                    state = (mixB | x) ^ mixB & 0x39;
                    break;
            }
            int t = state - ((state >>> (state & 0x1f)) - ((seed | mixA) ^ mixA & 0x159));
            int u = mixA + (Integer.reverse(x) ^ t);
            int v = u ^ seed * u;
            int rounds = 1;
            // rounds starts at 1, so the body runs exactly once, and during that pass rounds is
            // already 0.
            while (rounds-- > 0) {
                if (t << (seed & 0x1f) >= rounds) {
                    mixB = Integer.rotateLeft(mixB, v & 0x1f) + (v ^ t);
                } else {
                    t += (t | mixB) ^ t & 0x1c5;
                }
            }
            mixA = v >> (v & 0x1f) ^ ((seed | t) ^ t & 0x1bd);
            state = t - (Integer.rotateLeft(mixB, mixA & 0x1f) + ((mixB | mixB) ^ mixB & 0x395));
            // The high word comes from the mixed expression and the low word from mixA. The
            // 0xffffffffL mask stops sign extension: for mixA = -1, an unmasked long would flip
            // all 32 high bits, while the masked one only fills the low word.
            acc += (long) (Integer.rotateLeft(mixA, 26) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Cuts the first 64 chars into consecutive pieces, closing a piece after any char where three
     * low bits of the mixed value are zero. Joining the pieces gives that prefix back, and a null
     * or empty input gives an empty list.
     */
    public List<String> splitChunks(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328065;
        int mixB = bitCount ^ 0x22971a81;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (mixA + c) * 189;
            state -= mixB + state + (state + t);
            int u = t - (Integer.highestOneBit(mixB) ^ state);
            if (state - seed < c) {
                mixA = u - Integer.rotateLeft(mixB, mixB & 0x1f);
            } else {
                mixA = u + (u + c + (state + c));
            }
            mixB = mixA + c - (state + c) * 661;
            cur.append(c);
            if (((Integer.rotateLeft(mixA, 18) - mixB ^ state) & 7) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Adds the unfinished tail so no char is lost. The length check keeps empty strings out of
        // the list.
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks;
    }

    /**
     * Folds up to 32 longs into one long. The high word comes from the final state and
     * accumulators, and the low word is mixA read unsigned. An empty or null array returns the
     * packing of the starting values.
     */
    public long foldLongs(long[] arr) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixA = 580328232;
        int mixB = reversed ^ 0x22971b28;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long vLong = arr[i];
            // Xors the high half into the low half before narrowing. For 0x0000000100000002 this
            // gives 1 ^ 2 = 3, so both halves affect the fold.
            int lower = (int) (vLong ^ vLong >>> 32);
            int t = mixA + (((mixA | mixB) ^ mixA & 0xef) + (Integer.reverse(lower) ^ mixA));
            for (int j = 0; j < 3; j++) {
                int u = mixB ^ ((t | mixB) ^ t & 0x358);
                mixB = u ^ (Integer.lowestOneBit(u) ^ state);
            }
            int w = mixB + (mixB + t);
            mixA = t - lower * state;
            mixB = w + (w - state + (Integer.reverse(w) ^ w));
        }
        return (long) (Integer.rotateLeft(mixA, 19) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
    }

    /**
     * Maps each of the first 32 bytes to one output byte. Each output depends on key, seed, the
     * carried state and the low five bits of the matching input byte, which only choose a rotation
     * amount.
     */
    public byte[] scrambleBytes(byte[] in, int key) {
        int state = key ^ seed;
        Integer.reverse(state);
        int n = in == null ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            Integer.rotateLeft(state, seed & 0x1f);
            int t = Integer.rotateLeft(state, state & 0x1f) ^ 0x8a5c6;
            for (int j = 0; j < 2; j++) {
                if (Integer.rotateRight(state, seed & 0x1f) > t) {
                    t -= (t | state) ^ t & 0x38e;
                } else {
                    t = Integer.reverse(t) ^ state;
                }
            }
            int r = 4;
            // The post-decrement makes r equal 3, 2, 1 and then 0 inside the body, and the test
            // compares against those values in turn.
            while (r-- > 0) {
                if ((t + state) * 313 > r) {
                    t -= Integer.rotateRight(state, b & 0x1f);
                } else {
                    state -= Integer.rotateRight(state, seed & 0x1f) ^ ((seed | state) ^ state & 0x138);
                }
            }
            // The cast keeps only the low eight bits of the xor.
            out[i] = (byte) (Integer.rotateLeft(580327914, 11) ^ state ^ t);
        }
        return out;
    }

    /**
     * Derives one hash per position from a chain seeded with target and compares it with target.
     * Because later matches overwrite bestIdx, the method returns the last matching index, or -1
     * when none matches or arr is null or empty.
     */
    public int indexOfHash(int[] arr, int target) {
        int state = seed ^ target;
        int swapped = Integer.reverseBytes(state);
        int mixA = 580328546;
        int mixB = swapped ^ 0x22971c62;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            mixB = (state >>> (mixA & 0x1f)) + (mixB & 0x1e9 ^ (mixB | mixB));
            state = Integer.lowestOneBit(state) ^ mixA ^ (state ^ x);
            int t = mixA + (mixB >>> (mixB & 0x1f));
            mixA = t + (mixB - x ^ (mixB ^ t));
            for (int j = 0; j < 4; j++) {
                if (((seed | mixA) ^ mixA & 0x1b4) <= j) {
                    mixA ^= mixA ^ state;
                } else {
                    mixB ^= mixA - state;
                }
            }
            int hash = Integer.rotateLeft(mixA, 14) ^ state ^ mixB;
            if (hash == target) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Reads the first 64 chars from last to first and cuts them into pieces, so joining the pieces
     * gives that prefix reversed. For a 70-char input the chars reversed are 0..63, not the final
     * 64.
     */
    public String[] splitReversed(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328325;
        int mixB = bitCount ^ 0x22971b85;
        String s = input == null ? "" : input;
        int n = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int stepA = (mixA ^ (state ^ mixA ^ (seed ^ mixA))) + (mixB + state + (state >> (state & 0x1f)));
            state -= Integer.highestOneBit(c) ^ mixB;
            for (int j = 0; j < 4; j++) {
                // mixB - j equals mixB only when j is 0, so the first pass takes the else branch
                // and the other three take the first branch.
                if (mixB - j != mixB) {
                    stepA -= state + c;
                } else {
                    state -= state + state;
                }
            }
            mixB = state - stepA;
            mixA = stepA + (Integer.bitCount(c) ^ state);
            cur.append(c);
            // Only bit 2 is tested, so a cut happens whenever that single bit is clear.
            if (((Integer.rotateLeft(mixA, 31) + mixB ^ state) & 4) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Mixes one int with seed in a fixed sequence of steps and no input-dependent loop count.
     */
    public int mixInt(int x) {
        int mixed = seed ^ x;
        int t = Integer.reverse(mixed) ^ 0x22971a71;
        int u = 580328049 + t * x;
        int v = (t >> (mixed & 0x1f)) + (seed + u + (u + x) * 647);
        Integer.bitCount(x);
        Integer.lowestOneBit(u);
        // Each pass recomputes u from v alone, so after the loop u equals v + v with wrapping.
        for (int i = 0; i < 3; i++) {
            u = v + v;
        }
        // Plus binds before xor, giving (x + u) ^ (v ^ rotl(u, 11)).
        return x + u ^ (v ^ Integer.rotateLeft(u, 11));
    }

    /**
     * Hashes at most 16 rows and 16 columns in row-major order into one packed long. Null rows are
     * skipped, and ragged rows use their own length up to 16.
     */
    public long hashMatrix(int[][] m) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328390;
        int mixB = bitCount ^ 0x22971bc6;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int e = m[i][j];
                int current = seed;
                int a = mixA - mixB * current;
                int b = a - current ^ (state ^ Integer.reverseBytes(a));
                int c = 4;
                // The body runs four times, as c goes 4, 3, 2, 1 before the test stops it at 0.
                // mixB - mixB is 0, so each pass branches on whether b is non-negative.
                do {
                    if (mixB - mixB <= b) {
                        mixB += Integer.reverseBytes(b) ^ a;
                    } else {
                        mixB -= mixB * a;
                    }
                } while (--c > 0);
                // The two b terms cancel, so state takes the value of a.
                state = b ^ a ^ b;
                mixB -= (a | e) ^ a & 0x1c3;
                int shift = a & 0x1f;
                int g;
                if (state >>> shift > 24) {
                    mixB ^= ((a | a) ^ a & 0x53) + (e + mixB) * 409;
                    g = Integer.rotateLeft(a, mixB & 0x1f) + ((state | state) ^ state & 0x92);
                } else {
                    g = Integer.rotateRight(a, shift);
                }
                mixA = g ^ a;
            }
        }
        return (long) (Integer.rotateLeft(mixA, 8) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
    }

    /**
     * Hashes the same capped matrix shape as hashMatrix, but reads each row from its last column
     * to its first.
     */
    public long hashMatrixAlt(int[][] m) {
        int state = seed;
        int mixB = Integer.bitCount(state) ^ 0x22971c6a;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int e = m[i][cols - 1 - j];
                int t = state - ((580328554 >>> (seed & 0x1f)) - (state << (e & 0x1f)));
                state = t ^ t * mixB - 2134206492;
                if ((Integer.lowestOneBit(580328554) ^ 0x22971c6a) > mixB) {
                    mixB = mixB - ((seed | state) ^ state & 0x5a) ^ (Integer.bitCount(state) ^ state);
                } else {
                    state = (state ^ state) - (state + 580328554);
                }
                mixB += 580328554 >>> (seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(580328554, 29) ^ state ^ mixB) << 32 ^ 580328554 & 0xffffffffL;
    }

    /**
     * Emits min(64, max(0, k)) packed longs, so a negative k gives an empty list. k is also xored
     * into the starting state, so it changes the values as well as the count.
     */
    public List<Long> expandLongs(int k) {
        int state = seed ^ k;
        int swapped = Integer.reverseBytes(state);
        int mixA = 580328212;
        int mixB = swapped ^ 0x22971b14;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, k));
        for (int i = 0; i < n; i++) {
            mixB += ((state | mixA) ^ state & 0xf5) + (state - state);
            for (int e = 0; e < 2; e++) {
                if (mixA * mixB > e) {
                    mixB = (mixB + mixA) * 353;
                } else {
                    state -= mixA - e + Integer.rotateRight(state, mixA & 0x1f);
                }
            }
            // Rotating mixB by its own low five bits makes the rotation amount depend on the value
            // being rotated.
            mixA = Integer.rotateRight(mixB, mixB & 0x1f);
            // The packing matches the other methods: the high word is the mixed expression and the
            // low word is mixA masked to unsigned.
            long hv = (long) (Integer.rotateLeft(mixA, 30) - mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            out.add(hv);
        }
        return out;
    }

    /**
     * Mixes one int with seed through byte reversal and shifts whose counts come from the data
     * itself.
     */
    public int mixValue(int x) {
        int y = seed ^ x;
        int t = 0x22971a37 ^ Integer.reverseBytes(y);
        int z = y + (t << (y & 0x1f));
        for (int i = 0; i < 2; i++) {
            // On the first pass i is 0, so z * i drops out and z becomes -((z & 0x350) ^ (z | t)).
            // On the second pass the multiplier is 1.
            z = z * i - (z & 0x350 ^ (z | t));
        }
        int u = z ^ t ^ (Integer.reverse(x) ^ z);
        int w = t + (t << (t & 0x1f) ^ Integer.rotateRight(t, x & 0x1f));
        return u - ((x + w) * 41 ^ (u ^ w) ^ z) ^ Integer.rotateLeft(u, 16) - w;
    }

    /**
     * Splits the first 64 chars into in-order pieces, cutting after any char where bits 1 and 2 of
     * the mixed value are both zero.
     */
    public String[] splitHashed(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328519;
        int mixB = bitCount ^ 0x22971c47;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(i);
            mixB ^= (state + mixB) * 559 - Integer.rotateRight(mixA, mixB & 0x1f);
            int q = 4;
            // The body runs four times with q equal to 4, 3, 2 and 1, so lowestOneBit(q) is 4, 1,
            // 2 and 1.
            do {
                if ((Integer.lowestOneBit(q) ^ state) == mixB) {
                    mixB ^= ((seed | mixA) ^ mixA & 0x1f) + (state + state) * 601;
                } else {
                    mixB += (seed + state) * 131;
                }
            } while (--q > 0);
            int shift = state & 0x1f;
            mixA ^= Integer.rotateRight(mixA, shift) ^ mixA + mixA;
            state -= state << shift;
            cur.append(c);
            if (((Integer.rotateLeft(mixA, 23) ^ state ^ mixB) & 6) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 divided by |mixB| + 1. The divisor
     * is at least 1 and the factor is positive, so the sign is kept, zero stays zero and NaN stays
     * NaN.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixA = 580328300;
        int mixB = reversed ^ 0x22971b6c;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // Uses only the low 32 bits of the IEEE bit pattern. For 1.0 those bits are all zero,
            // so the rotation amount is 0.
            mixB -= Integer.rotateLeft(mixA, (int) Double.doubleToLongBits(in[i]) & 0x1f);
            int current = seed;
            int mod = (mixA ^ current) & 3;
            switch (mod) {
                case 0:
                    mixA = (mixB + current) * 223 + (state >> (current & 0x1f));
                    break;
                case 1:
                    state = Integer.rotateLeft(mixA, current & 0x1f);
                    break;
                default:
                    mixB -= state;
                    break;
            }
            state = (state & 0x28b ^ (state | state)) - Integer.rotateLeft(mixA, seed & 0x1f);
            mixA = seed + mixB;
            // The multiply happens before the divide, so a finite input near Double.MAX_VALUE can
            // become infinity before it is scaled down.
            out[i] = in[i] * (((Integer.rotateLeft(mixA, 31) ^ state ^ mixB) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
        }
        return out;
    }

    /**
     * Folds a matrix of up to 16 by 16 into one packed long, reading each row right to left. Null
     * rows are skipped.
     */
    public long foldMatrix(int[][] m) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixA = 580328291;
        int mixB = reversed ^ 0x22971b63;
        int rows = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rows; i++) {
            if (m[i] == null) continue;
            int cols = Math.min(m[i].length, 16);
            for (int j = 0; j < cols; j++) {
                int e = m[i][cols - 1 - j];
                int t = state ^ Integer.rotateLeft(state, seed & 0x1f) - Integer.rotateLeft(state, state & 0x1f);
                for (int c = 0; c < 4; c++) {
                    int current = seed;
                    if ((mixB + current) * 9 > c) {
                        mixB -= ((t | mixA) ^ t & 0x351) + (mixA ^ mixB);
                    } else {
                        t += mixA * c - (Integer.reverseBytes(current) ^ t);
                    }
                }
                int shift = mixA & 0x1f;
                mixB ^= Integer.rotateRight(t, shift);
                state = t + (mixA + t ^ (Integer.reverse(seed) ^ mixA));
                // Two low bits of the mixed accumulators choose one of four updates. Each element
                // therefore changes a different accumulator depending on the running values.
                int sel = ((mixB | mixA) ^ mixB & 0x2ae) & 3;
                switch (sel) {
                    case 0:
                        state = (state + mixA) * 539;
                        break;
                    case 1:
                        mixA += mixA << shift;
                        break;
                    case 2:
                        mixB += mixA * mixB ^ (seed + mixA) * 199;
                        break;
                    default:
                        mixB ^= state - state;
                        break;
                }
                mixA += Integer.reverseBytes(state) ^ state ^ state >> (seed & 0x1f);
            }
        }
        return (long) (Integer.rotateLeft(mixA, 4) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles in the same way as scaleDoubles, with a factor from 1 to 128
     * over |mixB| + 1. Here the low word of each input's bit pattern feeds the accumulator
     * arithmetic directly instead of a rotation amount.
     */
    public double[] scaleDoublesBits(double[] in) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580327860;
        int mixB = bitCount ^ 0x229719b4;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The narrowing cast keeps the low 32 bits of the raw double bits.
            int b = (int) Double.doubleToLongBits(in[i]);
            int current = seed;
            int t = mixA - ((mixA | b) ^ mixA & 0x2b5 ^ (state + current) * 149);
            state += state + state + (state ^ t);
            int h = mixB >> (current & 0x1f) & 3;
            switch (h) {
                case 0:
                    state = (t | current) ^ t & 0x230;
                    break;
                case 1:
                    state = current + mixB;
                    break;
                default:
                    t += Integer.rotateLeft(mixB, current & 0x1f) ^ mixB * mixB;
                    break;
            }
            mixA = t - (b * t + (mixB + mixB));
            double d = in[i];
            double scale = ((Integer.rotateLeft(mixA, 27) - mixB ^ state) & 0x7f) + 1.0;
            out[i] = d * scale / (Math.abs((double) mixB) + 1.0);
        }
        return out;
    }

    /**
     * Follows the same shape as mixPairLong: it mixes x, y and seed, takes the gcd of two
     * magnitudes of at least 1, and xors in a tail.
     */
    public long gcdMix(int x, int y) {
        int mixed = x ^ y ^ seed;
        int swapped = Integer.reverseBytes(mixed) ^ 0x22971b75;
        int a = 580328309 + (swapped + x) * 603;
        int b = swapped ^ swapped - seed;
        int c = mixed ^ Integer.rotateRight(mixed, b & 0x1f);
        // Runs three rounds. Each round either rebuilds b as a rotation of a or adds to b a
        // shifted copy of itself xored with a rotation of c, depending on a signed comparison.
        for (int n = 0; n < 3; n++) {
            if ((seed ^ a) > b) {
                b = Integer.rotateRight(a, c & 0x1f);
            } else {
                int shift = b & 0x1f;
                b += b << shift ^ Integer.rotateRight(c, shift);
            }
        }
        int m = b ^ (c + a) * 711;
        int comp = m + (Integer.rotateLeft(a, m & 0x1f) - (a - m));
        // Widening before Math.abs and adding one keeps both operands positive, so the Euclid loop
        // ends with a gcd of at least 1.
        long m1 = Math.abs((long) x) + (c & 0xff) + 1L;
        long m2 = Math.abs((long) y) + (a & 0xff) + 1L;
        // Euclid's gcd of the two magnitudes
        long t = m1;
        while (m2 != 0) {
            long nxt = m2;
            m2 = t % m2;
            t = nxt;
        }
        return t ^ (c ^ Integer.rotateLeft(a, 16) - comp);
    }

    /**
     * Hashes the first 64 chars from last to first. seedHex is xored with seed, so two different
     * seedHex values start from different states.
     */
    public int hashStringSeeded(String s, int seedHex) {
        int state = seedHex ^ seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328556;
        int res = bitCount ^ 0x22971c6c;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(lim - 1 - i);
            int t = mixA ^ (mixA + state) * 469;
            // t + (state - t) wraps back to state, so u equals state.
            int u = t + (state - t);
            int current = seed;
            int t1 = u * current ^ state - state;
            mixA = u - ((t1 | current) ^ t1 & 0x350);
            state ^= Integer.rotateRight(mixA, current & 0x1f) + ((seed | state) ^ state & 0x1e4);
            if (c * t1 > state) {
                mixA = Integer.rotateRight(t1, state & 0x1f) ^ mixA;
                res = mixA >>> (seed & 0x1f) ^ (t1 + mixA) * 285;
            } else {
                res = t1 - (state + mixA) * 925;
            }
            Integer.rotateLeft(mixA, seed & 0x1f);
            Integer.reverse(mixA);
            for (int j = 0; j < 4; j++) {
                // Subtracts an unsigned right shift of res four times. When seed & 31 is 0 each
                // step subtracts res from itself.
                res -= res >>> (seed & 0x1f);
            }
        }
        return Integer.rotateLeft(mixA, 15) + res ^ state;
    }

    /**
     * Reverses the first 64 chars into pieces, cutting whenever the low bit of the mixed value is
     * zero.
     */
    public String[] splitHashedReversed(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328303;
        int mixB = bitCount ^ 0x22971b6f;
        String s = input == null ? "" : input;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            mixA += (seed + state) * 345 ^ Integer.rotateLeft(mixB, mixA & 0x1f);
            int t = mixB + (state + state) * 607;
            state = state + Integer.rotateRight(state, seed & 0x1f) - (seed + t);
            mixB = t - (Integer.rotateLeft(t, mixA & 0x1f) ^ mixA >> (t & 0x1f));
            if (state - mixA >= state) {
                state -= (Integer.lowestOneBit(state) ^ state) + ((state | mixB) ^ state & 0x3dd);
                mixB += (mixB | state) ^ mixB & 0x192;
            } else {
                mixA -= mixA - state - (state - state);
            }
            cur.append(c);
            if (((Integer.rotateLeft(mixA, 29) + mixB ^ state) & 1) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Returns running wrapping sums of a packed long for each of up to 32 ints, so out[i] covers
     * elements 0 through i.
     */
    public long[] accumulateLongs(int[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixA = 580328796;
        int mixB = swapped ^ 0x22971d5c;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // mixA is rebuilt from state at the start of each element, so its previous value only
            // matters as the shift amount.
            mixA = state << (mixA & 0x1f);
            int f = 3;
            // The body runs three times as f counts 3, 2, 1.
            do {
                state += (state + state) * 83;
                mixB += (mixB ^ mixB) + Integer.rotateRight(state, mixA & 0x1f);
            } while (--f > 0);
            state = (state ^ (mixB << (state & 0x1f)) - ((state | state) ^ state & 0x30e)) - (mixA * mixB - (mixB ^ x));
            mixB += (state >>> (x & 0x1f)) - (state + mixB) * 881;
            acc += (long) (Integer.rotateLeft(mixA, 5) ^ state ^ mixB) << 32 ^ mixA & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Turns each of the first 64 chars into one char in the range 32 to 95 (space to underscore),
     * so the output length equals min(length, 64).
     */
    public String asciiScramble(String s) {
        int state = seed;
        Integer.bitCount(state);
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        StringBuilder sb = new StringBuilder();
        int mixA = 580327963;
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(i);
            int h = state ^ state;
            state ^= mixA - c;
            int mix = (h & 0x96 ^ (h | state)) - (c ^ mixA);
            int mod = state >> (mix & 0x1f) & 3;
            switch (mod) {
                case 0:
                    mixA += (state + mixA) * 811 - (seed + mix) * 817;
                    break;
                case 1:
                    mixA -= (mixA + mixA) * 385;
                    break;
                default:
                    state ^= mixA ^ mixA;
                    break;
            }
            for (int r = 0; r < 2; r++) {
                mixA = mix + state;
            }
            int t = mix - seed * state;
            // Masking to six bits and adding 32 keeps every output char printable.
            sb.append((char) (((Integer.rotateLeft(mixA, 12) - t ^ state) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Maps each of up to 32 ints to one mixed int in input order, with no sorting and no running
     * total.
     */
    public int[] mixIntArray(int[] a) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixA = 580328151;
        int mixB = reversed ^ 0x22971ad7;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int[] arr = new int[2];
            int x = a[i];
            arr[0] = mixB * mixA;
            arr[1] = state * x;
            for (int j = 0; j < 2; j++) {
                mixA ^= (mixA << (seed & 0x1f)) + (mixA - arr[j]);
            }
            // Adding state twice to itself triples state with wrapping for every element.
            state += state + state;
            mixA ^= Integer.rotateLeft(mixA, x & 0x1f);
            mixB += (seed + state) * 637;
            out[i] = Integer.rotateLeft(mixA, 15) ^ state ^ mixB;
        }
        return out;
    }

    /**
     * Counts how often each derived key appears among the first 32 entries. A key is the trimmed
     * input, or an empty string for null, plus a hex suffix from 0 to 1f. The LinkedHashMap keeps
     * keys in first-seen order, and repeated keys raise their count.
     */
    public Map<String, Integer> countHashedKeys(String[] keys) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixA = 580328257;
        int mixB = swapped ^ 0x22971b41;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String k = keys[i];
            if (k != null) {
                k.hashCode();
            }
            mixB += (state + mixB) * 875;
            int t = mixA + ((mixA | state) ^ mixA & 0x3e5);
            int e = 2;
            do {
                if (state * t < t) {
                    mixB = seed ^ t;
                } else {
                    t += seed * t;
                }
            } while (--e > 0);
            mixA = t ^ Integer.rotateRight(t, seed & 0x1f);
            String base = keys[i];
            String baseSafe = (base == null ? "" : base.trim());
            // The 0x1f mask limits the suffix to one or two lowercase hex digits.
            String key = baseSafe + Integer.toHexString((Integer.rotateLeft(mixA, 25) + mixB ^ state) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, prev == null ? 1 : prev + 1);
        }
        return map;
    }

    /**
     * Copies a map in its iteration order. Each key becomes prefix + key + an unsigned hex suffix
     * of up to eight digits, and each value is stringified. A null map returns an empty map, and
     * String.valueOf turns null keys and values into "null". When two entries produce the same
     * key, the later value replaces the earlier one at its first position.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328529;
        int mixB = bitCount ^ 0x22971c51;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int h = k0.hashCode();
            int shift = mixA & 0x1f;
            state -= Integer.rotateRight(mixB, shift);
            mixB ^= mixA + h;
            mixA ^= state >> shift ^ mixA - mixB;
            // The lowest set bit of the key hash, xored with state, picks one of four updates. A
            // key hash of 0 has lowestOneBit 0.
            switch ((Integer.lowestOneBit(h) ^ state) & 3) {
                case 0:
                    state += h + mixB - (mixB - mixB);
                    break;
                case 1:
                    mixB += (mixA ^ mixA) - (mixA << (seed & 0x1f));
                    break;
                case 2:
                    mixA ^= (h + state) * 301;
                    break;
                default:
                    state ^= mixB + state + ((h | mixA) ^ mixA & 0x371);
                    break;
            }
            String k = pre + k0 + Integer.toHexString(Integer.rotateLeft(mixA, 20) + mixB ^ state);
            out.put(k, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Mixes two ints with seed. The result depends on x and y both through their xor and through x
     * alone.
     */
    public int mixTwo(int x, int y) {
        int mixed = y ^ x ^ seed;
        int umm = Integer.bitCount(mixed) ^ 0x22971d0b;
        int c = 580328715 + 580328715 * umm;
        int e = mixed + x ^ Integer.rotateLeft(mixed, mixed & 0x1f);
        int rotated = Integer.rotateRight(umm, seed & 0x1f);
        int current = seed;
        int t = e ^ rotated + (c + current);
        int pick;
        // The test fails only when (t + umm) * 407 wraps to exactly 19.
        if ((t + umm) * 407 != 19) {
            c += ((t | current) ^ t & 0x175) + (t ^ current);
            pick = t * x ^ ((c | t) ^ c & 0x335);
        } else {
            pick = umm - (c + umm);
        }
        // c ^ c cancels, so the rotated value is the byte-reversed x alone.
        return Integer.rotateLeft(Integer.reverseBytes(x) ^ c ^ c, 21) - pick ^ t;
    }

    /**
     * Returns the last index whose chained hash equals target, or -1. Only the low five bits of
     * each element feed the chain, as a rotation amount, so elements that differ only above bit 4
     * give the same hashes.
     */
    public int indexOfMixed(int[] arr, int target) {
        int state = seed ^ target;
        int reversed = Integer.reverse(state);
        int mixA = 580328724;
        int mixB = reversed ^ 0x22971d14;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int bestIdx = -1;
        for (int i = 0; i < n; i++) {
            int shift = arr[i] & 0x1f;
            int b = Integer.rotateRight(mixA, shift) + Integer.rotateRight(state, shift);
            int c = 3;
            do {
                // The body runs three times as c counts 3, 2, 1.
                state ^= (state + b) * 179 ^ b >> (mixB & 0x1f);
                mixB -= b ^ b;
            } while (--c > 0);
            int h = b + ((state >> (mixB & 0x1f)) - (mixB ^ state));
            mixA = h ^ seed * h - (mixB ^ h);
            int hash = Integer.rotateLeft(mixA, 11) + mixB ^ state;
            if (hash == target) bestIdx = i;
        }
        return bestIdx;
    }

    /**
     * Groups up to 32 values into buckets 0..4, reading the array from its end. Each bucket stores
     * x ^ mixA, not x itself. The TreeMap returns buckets in ascending key order and holds only
     * the buckets that received a value.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] arr) {
        int state = seed;
        int mixA = Integer.bitCount(state) ^ 0x22971a82;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int x = arr[n - 1 - i];
            for (int h = 0; h < 2; h++) {
                state ^= mixA * mixA ^ (state ^ 0x22971a82);
            }
            int current = seed;
            int t = mixA & 0x9f ^ (mixA | current) ^ (state + current ^ state * 580328066);
            mixA = t ^ (t + state) * 847 + (state >>> (x & 0x1f));
            Integer.lowestOneBit(current);
            // Clearing the sign bit before % 5 keeps the key in 0..4.
            int bucket = ((Integer.rotateLeft(580328066, 8) ^ 0xd01aaa04 ^ mixA) & 0x7fffffff) % 5;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                buckets.put(bucket, list);
            }
            list.add(x ^ mixA);
            // state is reset to one fixed value after every element, so later elements carry over
            // only mixA.
            state = -803558908;
        }
        return buckets;
    }

    /**
     * Hashes the first 64 chars front to back, seeded by key ^ seed.
     */
    public int hashStringMix(String s, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int mixA = 580328640;
        int mixB = reversed ^ 0x22971cc0;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            int t = mixA + (((mixA | mixB) ^ mixA & 0x348) + (str.charAt(i) ^ mixB));
            int u = mixB ^ (mixB + state) * 189;
            int k = 3;
            // Runs three times. Each pass adds to state its own unsigned shift and multiplies t by
            // the new state.
            while (k-- > 0) {
                state += (state >>> (seed & 0x1f)) - (state ^ state);
                t *= state;
            }
            int v = (Integer.highestOneBit(u) ^ state) + t;
            mixB = u ^ (Integer.highestOneBit(seed) ^ u) + (state - seed);
            int q = 4;
            do {
                int p = state - (Integer.highestOneBit(state) ^ mixB);
                state = p ^ (Integer.highestOneBit(mixB) ^ p);
            } while (--q > 0);
            int current = seed;
            mixA = v ^ (state >>> (current & 0x1f) ^ (mixB ^ current));
        }
        return Integer.rotateLeft(mixA, 14) - mixB ^ state;
    }

    /**
     * Hashes the first 64 chars front to back, seeded by key ^ seed. Two inner rounds feed t into
     * state on each char.
     */
    public int hashCharsSeeded(String s, int key) {
        int state = key ^ seed;
        int reversed = Integer.reverse(state);
        int mixA = 580328546;
        int mixB = reversed ^ 0x22971c62;
        String str = s == null ? "" : s;
        int lim = Math.min(str.length(), 64);
        for (int i = 0; i < lim; i++) {
            char c = str.charAt(i);
            int t = mixA ^ (state + c) * 301;
            int tt = mixB + (mixB + state);
            for (int h = 0; h < 2; h++) {
                t = (t + state) * 199;
                state += Integer.rotateRight(t, t & 0x1f);
            }
            mixA = Integer.rotateLeft(t, state & 0x1f) - ((seed | tt) ^ tt & 0x1fc);
            mixB = tt + ((state | 1) ^ state & 0x3d7) ^ state - c + (c ^ mixA);
        }
        return Integer.rotateLeft(mixA, 8) ^ state ^ mixB;
    }

    /**
     * Scrambles the first 64 chars, read last to first, into printable chars in the range 32 to
     * 95.
     */
    public String scrambleString(String s) {
        int state = seed;
        int mixA = Integer.bitCount(state) ^ 0x22971be1;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = in.charAt(lim - 1 - i);
            for (int h = 0; h < 2; h++) {
                state ^= mixA - state;
            }
            mixA = Integer.bitCount(c) ^ state;
            state = state - (580328417 >>> (state & 0x1f) ^ ((mixA | mixA) ^ mixA & 0x12f)) - (mixA - 580328417);
            // Six low bits plus 32 give a char between space and underscore.
            out.append((char) (((Integer.rotateLeft(580328417, 1) ^ state ^ mixA) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Encodes each of the first 64 chars into one printable char in the range 32 to 95, reading
     * front to back. The low five bits of each char set the shift amounts.
     */
    public String encodeString(String s) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328435;
        int mixB = bitCount ^ 0x22971bf3;
        String in = s == null ? "" : s;
        int lim = Math.min(in.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = in.charAt(i);
            int sh = c & 0x1f;
            int t = state ^ mixA >>> sh;
            int acc = t - ((mixB + mixB) * 529 - (Integer.bitCount(t) ^ t));
            int a = 4;
            while (a-- > 0) {
                if (mixA + a >= mixA) {
                    mixA -= Integer.rotateRight(acc, sh) + (mixA + c);
                } else {
                    acc ^= (acc + acc) * 69;
                }
            }
            // Four words derived from the current accumulators are folded into acc one after
            // another.
            int[] arr = new int[]{mixA - mixB, seed + acc, mixA ^ acc, mixA >>> sh};
            for (int idx = 0; idx < 4; idx++) {
                acc += (mixA ^ mixB) + ((arr[idx] | mixA) ^ mixA & 0x209);
            }
            mixA = Integer.bitCount(seed) ^ acc;
            state = acc + ((seed + mixA) * 71 - (acc >> (acc & 0x1f)));
            out.append((char) (((Integer.rotateLeft(mixA, 29) - mixB ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running wrapping differences: each packed long is subtracted from acc, and out[i]
     * keeps the total after element i.
     */
    public long[] foldIntsToLongs(int[] a) {
        int swapped = Integer.reverseBytes(seed);
        int mixA = 580328421;
        int mixB = swapped ^ 0x22971be5;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t = (mixA ^ (mixB + mixA ^ (Integer.reverseBytes(mixA) ^ mixA))) - (mixB ^ mixB);
            int u = (Integer.reverseBytes(t) ^ mixB) + (x ^ mixB);
            mixB += (t + mixB) * 633;
            mixA = (t + u) * 353 - Integer.rotateLeft(u, mixB & 0x1f);
            for (int r = 0; r < 3; r++) {
                mixB ^= (mixA | mixB) ^ mixA & 0x236 ^ u + mixB;
            }
            acc -= (long) (Integer.rotateLeft(mixA, 31) ^ u ^ mixB) << 32 ^ mixA & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes each of up to 32 ints and sorts the hashes, so the result is the sorted mixed values,
     * not the sorted input. descending reverses the order.
     */
    public int[] sortInts(int[] a, boolean descending) {
        int state = seed;
        int mixA = 0x22971a33 ^ Integer.bitCount(state);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int t = ((mixA | mixA) ^ mixA & 0x174) + (seed ^ state);
            state = ((t | t) ^ t & 0x340) + ((state ^ (Integer.lowestOneBit(mixA) ^ mixA)) + seed);
            for (int c = 0; c < 3; c++) {
                mixA ^= Integer.highestOneBit(mixA);
            }
            int d = (t + mixA) * 363 & 3;
            switch (d) {
                case 0: t = t * state - mixA * state; break;
                case 1: t = t + seed ^ state + seed; break;
                case 2: state -= Integer.rotateLeft(state, t & 0x1f); break;
                default: state = (t + x) * 851 - (Integer.lowestOneBit(seed) ^ state) ^ state; break;
            }
            int v = t + Integer.rotateLeft(mixA, x & 0x1f);
            out[i] = Integer.rotateLeft(((v | mixA) ^ v & 0x24b) + (v >>> (state & 0x1f)), 15) + mixA ^ state;
        }
        // insertion sort
        for (int g = 1; g < n; g++) {
            int f = out[g];
            int h = g - 1;
            while (h >= 0 && (descending ? out[h] < f : out[h] > f)) {
                out[h + 1] = out[h];
                h--;
            }
            out[h + 1] = f;
        }
        return out;
    }

    /**
     * Mixes each of up to 32 ints, then orders the mixed values with selection sort. Ascending by
     * default, or descending when the flag is set.
     */
    public int[] sortIntsSelect(int[] a, boolean descending) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixA = 580328328;
        int mixB = swapped ^ 0x22971b88;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int u = mixB ^ state;
            int v = mixA ^ mixA + mixA;
            int sel = v + x & 3;
            switch (sel) {
                case 0:
                    v += u - state;
                    break;
                case 1:
                    u += seed ^ state;
                    break;
                default:
                    state -= Integer.rotateRight(u, v & 0x1f);
                    break;
            }
            mixB = u - (state + state);
            mixA = v + (v >> (seed & 0x1f) ^ mixB + v);
            state ^= Integer.reverse(x) ^ mixB;
            out[i] = Integer.rotateLeft(mixA, 15) ^ state ^ mixB;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            // Each pass finds the smallest value, or the largest when descending, in out[i..n-1]
            // and swaps it to position i. For [3, 1, 2] ascending, the first pass swaps 1 to the
            // front.
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Counts derived keys in first-seen order. Each key is the trimmed entry, or "" for null, plus
     * a hex suffix from 0 to 1f. The entry's hashCode feeds the mixing, so the same text at
     * different positions can still get different suffixes.
     */
    public Map<String, Integer> countNamedKeys(String[] keys) {
        int swapped = Integer.reverseBytes(seed);
        int mixA = 580328562;
        int mixB = swapped ^ 0x22971c72;
        int n = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            int u = (keys[i] == null ? 0 : keys[i].hashCode());
            int t = Integer.reverseBytes(u) ^ mixB ^ (Integer.lowestOneBit(mixA) ^ mixB);
            for (int r = 0; r < 4; r++) {
                mixB ^= (t + mixA) * 569 ^ (mixB ^ t);
            }
            int v = t + (u + mixA) * 455 + Integer.rotateLeft(mixA, mixB & 0x1f);
            mixB -= (mixB + mixB) * 725 ^ mixB << (mixA & 0x1f);
            mixA = ((mixA | v) ^ v & 0x260) + mixA * mixB;
            String name = keys[i] == null ? "" : keys[i].trim();
            String k = name + Integer.toHexString((Integer.rotateLeft(mixA, 20) ^ v + ((mixA | mixA) ^ mixA & 0x2f1) ^ mixB) & 0x1f);
            Integer prev = counts.get(k);
            counts.put(k, prev == null ? 1 : prev + 1);
        }
        return counts;
    }

    /**
     * Mixes each of up to 32 ints through four inner rounds, then sorts the results with the same
     * selection sort as sortIntsSelect.
     */
    public int[] sortMixed(int[] a, boolean descending) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328573;
        int mixB = bitCount ^ 0x22971c7d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = a[i];
            int k = 4;
            // The body runs four times as k counts 4, 3, 2, 1, each time adding state ^ x into
            // mixA.
            do {
                mixA += state ^ x;
                state -= (Integer.reverse(mixA) ^ mixB) + (mixA >> (mixB & 0x1f));
            } while (--k > 0);
            int[] sel = new int[2];
            int t = mixA ^ Integer.rotateLeft(mixA, state & 0x1f);
            int u = state + (state + t);
            sel[0] = seed + t;
            sel[1] = u + mixB;
            for (int f = 0; f < 2; f++) {
                t += ((sel[f] | t) ^ t & 0x10d) + (mixB - t);
            }
            int current = seed;
            state = u + (current * t ^ mixB >>> (current & 0x1f));
            mixA = t ^ t * state - (Integer.reverseBytes(t) ^ t);
            out[i] = Integer.rotateLeft(mixA, 14) - mixB ^ state;
        }
        // selection sort
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                if (descending ? out[j] > out[best] : out[j] < out[best]) best = j;
            }
            int tmp = out[i];
            out[i] = out[best];
            out[best] = tmp;
        }
        return out;
    }

    /**
     * Emits one printable char from 32 to 95 for each of the first 64 input positions.
     */
    public String scrambleText(String input) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328088;
        int mixB = bitCount ^ 0x22971a98;
        String s = input == null ? "" : input;
        int lim = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            s.charAt(i);
            // The two words in this array are each folded into mixB in the loop that follows.
            int[] arr = {(mixB + mixB) * 261, (seed | state) ^ state & 0x2e};
            for (int h = 0; h < 2; h++) {
                mixB -= ((mixA | mixB) ^ mixA & 0x32b) + (arr[h] + mixB) * 739;
            }
            mixB ^= (mixB + state) * 897;
            int k = mixA - ((mixA | mixB) ^ mixA & 0x347);
            int a = 4;
            while (a-- > 0) {
                k = k + Integer.rotateLeft(state, seed & 0x1f) - ((mixB | mixB) ^ mixB & 0xb9 ^ (Integer.reverse(seed) ^ state));
            }
            mixA = k + (Integer.rotateLeft(mixB, seed & 0x1f) ^ (Integer.reverse(state) ^ mixB));
            out.append((char) (((Integer.rotateLeft(mixA, 25) - mixB ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Returns running wrapping sums of packed longs for up to 32 ints, with out[i] holding the
     * total through element i.
     */
    public long[] accumulateMix(int[] a) {
        int state = seed;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328673;
        int mixB = bitCount ^ 0x22971ce1;
        int n = a == null ? 0 : Math.min(a.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int x = a[i];
            // For shift amounts of 2 or more the two low bits are zero, so case 0 is taken. A
            // shift of 1 yields 0 or 2, and only a shift of 0 can reach cases 1 and 3.
            int s = mixB << (state & 0x1f) & 3;
            switch (s) {
                case 0:
                    state += seed ^ state;
                    break;
                case 1:
                    state -= Integer.rotateRight(mixA, x & 0x1f) - (state + x) * 845;
                    break;
                case 2:
                    state -= (mixA ^ x) - ((mixB | x) ^ mixB & 0x271);
                    break;
                default:
                    mixB = Integer.rotateRight(mixB, mixB & 0x1f) ^ state - state;
                    break;
            }
            int t = mixA + mixB * mixA;
            int u = t ^ (state + mixB) * 813 + (x + t);
            int v = mixB - ((mixB ^ state) - (u ^ mixB));
            mixB = v * v + (v - seed);
            int cmp;
            // A signed comparison between the rotated state and u chooses which formula builds
            // cmp.
            if (Integer.rotateLeft(state, state & 0x1f) <= u) {
                cmp = u - (u - seed - u * state);
            } else {
                int current = seed;
                cmp = ((u | current) ^ u & 0x213) - (u + current) * 827;
            }
            mixA = mixB - state - ((cmp | state) ^ state & 0x89);
            acc += (long) (Integer.rotateLeft(mixA, 31) + mixB ^ state) << 32 ^ mixA & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Groups up to 32 values into buckets 0..10 in ascending key order. Each bucket stores x ^
     * mixB, and only buckets that received a value appear.
     */
    public Map<Integer, List<Integer>> bucketMod11(int[] a) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixA = 580328525;
        int mixB = swapped ^ 0x22971c4d;
        int n = a == null ? 0 : Math.min(a.length, 32);
        Map<Integer, List<Integer>> m = new TreeMap<>();
        for (int i0 = 0; i0 < n; i0++) {
            int x = a[i0];
            int rotated = Integer.rotateRight(mixA, mixB & 0x1f);
            int sh = x & 0x1f;
            int t = mixA + (rotated - (state >>> sh));
            for (int j = 0; j < 2; j++) {
                state += (state + mixB) * 305;
                t -= t * t - (Integer.reverseBytes(seed) ^ mixB);
            }
            int p = 3;
            while (p-- > 0) {
                mixB ^= Integer.highestOneBit(state) ^ t;
                state -= mixB - t - Integer.rotateRight(t, state & 0x1f);
            }
            int u = t + (Integer.bitCount(seed) ^ mixB);
            int v = u - (u + x) * 245;
            int rotatedV = Integer.rotateRight(v, sh);
            int val = x ^ mixB;
            mixA = v ^ rotatedV - val;
            // Masking the sign bit before % 11 keeps the key in 0..10.
            int key = ((Integer.rotateLeft(mixA, 4) - mixB ^ state) & 0x7fffffff) % 11;
            List<Integer> list = m.get(key);
            if (list == null) {
                list = new ArrayList<>();
                m.put(key, list);
            }
            list.add(val);
        }
        return m;
    }

    /**
     * Returns the last index whose chained hash equals target, or -1. The chain starts from seed ^
     * target.
     */
    public int indexOfSeeded(int[] arr, int target) {
        int state = seed ^ target;
        int bitCount = Integer.bitCount(state);
        int mixA = 580328100;
        int mixB = bitCount ^ 0x22971aa4;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int res = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            int t = state ^ Integer.rotateRight(mixB, mixA & 0x1f);
            int u = mixA ^ (Integer.reverse(x) ^ t ^ (seed ^ mixA));
            state = t ^ Integer.rotateLeft(t, t & 0x1f) - (Integer.reverse(u) ^ u);
            int current = seed;
            int em = (u - (u - state + (state ^ mixB)) + current) * 257 ^ state * 469;
            mixA = em ^ Integer.rotateRight(em, current & 0x1f) - (state - x);
            int h = 3;
            // Runs three times, updating state or mixB depending on a signed comparison of mixB *
            // state with mixB.
            while (h-- > 0) {
                if (mixB * state <= mixB) {
                    state = mixA >> (mixA & 0x1f);
                } else {
                    mixB -= mixB - state - (mixB >>> (seed & 0x1f));
                }
            }
            mixB = state ^ x;
            int hash = Integer.rotateLeft(mixA, 12) + mixB ^ state;
            if (hash == target) res = i;
        }
        return res;
    }

    /**
     * Splits the first 64 chars into in-order pieces, cutting after any char where bits 0 and 2 of
     * the mixed value are both zero.
     */
    public String[] splitMixed(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mix = 580328597;
        int mixB = reversed ^ 0x22971c95;
        String s = input == null ? "" : input;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char ch = s.charAt(i);
            int ms = (Integer.bitCount(seed) ^ state) & 3;
            switch (ms) {
                case 0:
                    mixB = (Integer.lowestOneBit(mix) ^ mix) - (mixB ^ mix);
                    break;
                case 1:
                    state ^= mix * ch;
                    break;
                default:
                    mix -= mixB * mixB;
                    break;
            }
            int tmp = state - (Integer.rotateRight(mix, seed & 0x1f) + ((state | mixB) ^ state & 0x1fe));
            int p2 = mixB ^ mixB + mix;
            int mid;
            // The special branch runs only when (tmp + tmp) * 535 wraps to exactly the char code.
            if ((tmp + tmp) * 535 == ch) {
                mid = tmp - (((mix | tmp) ^ mix & 0x7a) - (mix >> (seed & 0x1f)));
                mix ^= mid + ch;
            } else {
                mid = tmp + (((p2 | ch) ^ p2 & 0x37) - Integer.rotateRight(mix, seed & 0x1f));
            }
            state = mid - (p2 ^ ch ^ (mid ^ p2));
            mixB = p2 ^ mix * state;
            cur.append(ch);
            if (((Integer.rotateLeft(mix, 11) + mixB ^ state) & 5) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Scrambles the first 64 chars, read last to first, into printable chars from 32 to 95.
     */
    public String scrambleReverse(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixA = 580328469;
        int mixB = reversed ^ 0x22971c15;
        String s = input == null ? "" : input;
        int lim = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int[] arr = new int[2];
            int mm = mixB ^ (mixA ^ state ^ mixA << (state & 0x1f));
            arr[0] = Integer.rotateLeft(state, mm & 0x1f);
            arr[1] = Integer.highestOneBit(seed) ^ state;
            for (int r = 0; r < 2; r++) {
                mm += (arr[r] | mm) ^ mm & 0x36a ^ (seed + mm) * 487;
            }
            mixA = state - mm - (mm + mm ^ Integer.rotateLeft(state, mm & 0x1f));
            // Only the char bits masked by 0xf0 reach mixB through this expression.
            mixB = mm ^ ((c | state) ^ state & 0xf0);
            out.append((char) (((Integer.rotateLeft(mixA, 14) + mixB ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 chars into in-order pieces, cutting whenever bit 1 of the mixed value is
     * zero.
     */
    public String[] splitFlagged(String input) {
        int state = seed;
        int reversed = Integer.reverse(state);
        int mixA = 580328360;
        int mixB = reversed ^ 0x22971ba8;
        String s = input == null ? "" : input;
        int lim = Math.min(s.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(i);
            int t = mixA + (mixA ^ mixA);
            int u = state ^ t * mixB;
            int k = 3;
            while (k-- > 0) {
                mixB += Integer.lowestOneBit(c) ^ u;
                t ^= (mixB + t) * 659 - Integer.rotateLeft(t, seed & 0x1f);
            }
            state = u + (u >> (mixB & 0x1f));
            mixA = t ^ (Integer.bitCount(state) ^ state) + (seed + state) * 823;
            int mode = 3 & ((state | c) ^ state & 0x2a5);
            switch (mode) {
                case 0:
                    // Subtracting mixB from itself sets it to zero.
                    mixB -= mixB;
                    break;
                case 1:
                    mixA = (state | state) ^ state & 0x347;
                    break;
                default:
                    mixA = ((mixA | state) ^ mixA & 0x2df) - (mixA + state) * 81;
                    break;
            }
            cur.append(c);
            if (((Integer.rotateLeft(mixA, 1) ^ state ^ mixB) & 2) == 0) {
                chunks.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Spreads the first 64 positions over seven bins, adding a weight from 1 to 4 to one bin per
     * position. The bin totals sum to between lim and 4 * lim.
     */
    public int[] bucketCounts7(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixA = 580328069;
        int mixB = swapped ^ 0x22971a85;
        String s = input == null ? "" : input;
        int lim = Math.min(s.length(), 64);
        int[] arr = new int[7];
        for (int i = 0; i < lim; i++) {
            s.charAt(lim - 1 - i);
            int t = mixA + (mixA + mixA);
            if ((Integer.reverseBytes(state) ^ mixB) < 25) {
                state = Integer.reverse(t) ^ t;
            } else {
                t += ((seed | state) ^ state & 0x2f7) - (Integer.reverseBytes(mixB) ^ t);
            }
            int u = t - (mixB + mixB);
            mixA = u - (state - u);
            int current = seed;
            if (mixA - current > state) {
                mixB = mixB ^ (state ^ mixB) ^ ((mixA | mixA) ^ mixA & 0x2aa);
            } else {
                mixB += Integer.rotateLeft(state, current & 0x1f);
            }
            // Clearing the sign bit before % 7 keeps the index in 0..6.
            int idx = ((Integer.rotateLeft(mixA, 29) - mixB ^ state) & 0x7fffffff) % 7;
            int val = (mixB & 3) + 1;
            arr[idx] += val;
        }
        return arr;
    }

    /**
     * Copies a map in its iteration order and puts the prefix on the keys: each key becomes prefix
     * + key + an unsigned hex suffix, and each value is stringified. A null map returns an empty
     * map, and colliding keys keep the later value.
     */
    public Map<String, String> prefixMapValues(Map<String, String> in, String prefix) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixA = 580327873;
        int mixB = swapped ^ 0x229719c1;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k0 = String.valueOf(e.getKey());
            int h = k0.hashCode();
            mixB = (state ^ h) + (mixB + mixB);
            state = (h + mixB) * 327 - (mixB ^ mixB);
            mixA += Integer.rotateLeft(mixA, state & 0x1f);
            for (int k = 0; k < 3; k++) {
                int current = seed;
                mixB += (current | mixB) ^ mixB & 0xa5 ^ mixA << (current & 0x1f);
            }
            String key = pre + k0 + Integer.toHexString(Integer.rotateLeft(mixA, 29) ^ state ^ mixB);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Scrambles the first 64 chars, read last to first, into printable chars from 32 to 95. The
     * unsigned self-shift of u chooses among four updates.
     */
    public String scrambleLoop(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixA = 580328007;
        int mixB = swapped ^ 0x22971a47;
        String s = input == null ? "" : input;
        int lim = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            char c = s.charAt(lim - 1 - i);
            int t = state + (mixB + mixA) * 221;
            state = t - (mixB - c - (mixB >>> (t & 0x1f)));
            int current = seed;
            int u = mixB ^ mixB + current;
            mixA = mixA * state ^ (Integer.reverseBytes(current) ^ u);
            // The shift count is u's own low five bits, and two bits of the result choose the
            // case.
            switch (u >>> (u & 0x1f) & 3) {
                case 0: mixA ^= seed ^ mixA; break;
                case 1: mixA += u << (state & 0x1f); break;
                case 2: state ^= state * mixA ^ mixA * mixA; break;
                default: u ^= c + u; break;
            }
            mixB = u ^ seed * state;
            for (int k = 0; k < 3; k++) {
                mixB ^= mixA << (state & 0x1f);
            }
            out.append((char) (((Integer.rotateLeft(mixA, 1) - mixB ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Creates a new HashMixer12 on each call, xors its mixSingleInt(x) result with seed, and folds
     * that word with seed through fixed steps.
     */
    public int mixWithPeer(int x) {
        int other = new HashMixer12().mixSingleInt(x) ^ seed;
        int m = Integer.reverseBytes(other) ^ 0x22971cfa;
        // The two uses of the constant cancel, so z equals m.
        int z = 580328698 - (580328698 - m);
        int current = seed;
        int q = m ^ ((z | other) ^ z & 0x19c) + (z ^ m) ^ ((z | current) ^ z & 0x3e3) + (z ^ current);
        int r = other - z + current * z;
        for (int s = 0; s < 2; s++) {
            z ^= ((r | q) ^ r & 0x2da) - (Integer.bitCount(q) ^ z);
        }
        return r + ((z << (z & 0x1f)) + (Integer.highestOneBit(q) ^ r)) ^ Integer.rotateLeft(z, 22) ^ q;
    }

    /**
     * Scales each of up to 32 doubles by a factor from 1 to 128 over |mixB| + 1, in the same way
     * as scaleDoubles, with the accumulators driven by seed and the carried state.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixA = 580327874;
        int mixB = swapped ^ 0x229719c2;
        int n = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(in[i]);
            int current = seed;
            int t = mixA - (state * state - (mixB - current));
            int u = t - (t ^ state);
            int v;
            // Takes the special branch only when u * seed wraps to exactly 16.
            if (u * current == 16) {
                v = state - Integer.rotateRight(state, current & 0x1f);
                mixB += (seed | u) ^ u & 0x3cf;
            } else {
                v = state - (mixB - current);
            }
            state = v + ((u + v) * 153 + (u + u) * 23);
            mixA = u + (Integer.reverseBytes(state) ^ u ^ mixB + mixB);
            out[i] = in[i] * (((Integer.rotateLeft(mixA, 3) - mixB ^ state) & 0x7f) + 1.0) / (Math.abs((double) mixB) + 1.0);
        }
        return out;
    }

    /**
     * Emits one printable char from 32 to 95 for each of the first 64 input positions, walking
     * them last to first.
     */
    public String scrambleSimple(String input) {
        int state = seed;
        int swapped = Integer.reverseBytes(state);
        int mixA = 580328545;
        int mixB = swapped ^ 0x22971c61;
        String s = input == null ? "" : input;
        int lim = Math.min(s.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < lim; i++) {
            s.charAt(lim - 1 - i);
            int r = 1;
            // r starts at 1, so the body runs once with r equal to 0, and mixA becomes state.
            while (r-- > 0) {
                mixA = state + r;
            }
            int t = mixB ^ state + mixA;
            mixA ^= ((seed | state) ^ state & 0x24e) - (state ^ mixA);
            int u = t | state;
            // Four rounds each subtract (seed + mixA) * 625 from mixA, with wrapping.
            for (int k = 0; k < 4; k++) {
                mixA -= (seed + mixA) * 625;
            }
            mixB = t - (u ^ t & 0x24c ^ Integer.rotateLeft(state, state & 0x1f));
            out.append((char) (((Integer.rotateLeft(mixA, 29) - mixB ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }
}
