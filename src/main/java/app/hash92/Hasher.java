/*
 * Provides deterministic integer, string, byte and double transforms. Each method starts from the
 * public seed field plus method-specific constants, then threads a few local int registers through
 * its input one element at a time, so each output element also depends on the elements before it.
 * Inputs are truncated to 32 array elements, 64 characters, a 16 by 16 matrix or 64 generated
 * values, and null arrays, strings and maps act as empty. Results come back as sorted arrays,
 * chunk lists, counting maps, bucket histograms, packed longs, or a GCD combined with the mixed
 * state. No method here writes seed or any other field, so calls on one instance do not affect
 * each other through its fields.
 */
package app.hash92;

import app.hash9.HashMixer9;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Instances differ only in seed, because baseValue gets the same constant in every constructor
 * call; all working state lives in method locals.
 */
public final class Hasher {

    /**
     * Read by every method and never assigned by any of them, but public and mutable, so outside
     * code that changes it changes every later result.
     */
    public int seed = 428774;
    public final long baseValue;

    public Hasher() {
        this.baseValue = 585538986L;
    }

    /**
     * Derives one value per element for the first 32 entries of data, then orders those derived
     * values rather than the inputs; a null array gives an empty result and data itself is only
     * read.
     */
    public int[] sortIntArray(int[] data, boolean descending) {
        int s = seed;
        // s, p and q carry over from one iteration to the next, so each derived value depends on
        // those computed before it.
        int p = Integer.reverseBytes(s) ^ 0x22e69e0b;
        int q = 585539083;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] tmp = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int t = q * q;
            // The k-- > 0 form runs the body twice, first with k = 1 and then with k = 0.
            for (int k = 2; k-- > 0;) {
                if (s + k <= t) p ^= Integer.reverse(seed) ^ s;
                else s ^= Integer.reverseBytes(t) ^ s;
            }
            for (int k = 3; k > 0; k--) {
                if ((p ^ Integer.bitCount(seed)) > k) t += p - s;
                else s ^= p - k;
            }
            int u = t + s;
            s -= u - u;
            // Because * binds tighter than - and both bind tighter than ^, this parses as t ^ (((p
            // + s) * 81) - s * p).
            q = t ^ (p + s) * 81 - s * p;
            tmp[i] = Integer.rotateLeft(q, 11) ^ s ^ p;
        }
        // selection sort
        for (int i = 0; i < count; i++) {
            // Each pass finds the best remaining value from i onward and swaps it into slot i.
            // Ascending on {5, 1, 3}, pass 0 picks 1 giving {1, 5, 3}, pass 1 picks 3 giving {1,
            // 3, 5}, and pass 2 swaps slot 2 with itself.
            int idx = i;
            for (int j = i + 1; j < count; j++) {
                // Strict comparisons leave idx on the earlier index when values tie.
                boolean better = descending ? (tmp[j] > tmp[idx]) : (tmp[j] < tmp[idx]);
                if (better) idx = j;
            }
            int swap = tmp[i];
            tmp[i] = tmp[idx];
            tmp[idx] = swap;
        }
        return tmp;
    }

    /**
     * Only a ^ b and seed reach the result, because neither a nor b is read after this line, so
     * swapping the arguments gives the same int.
     */
    public int mixTwo(int a, int b) {
        int s = a ^ b ^ seed;
        int p = Integer.reverse(s) ^ 0x22e69fb9;
        int q = 585539513;
        int t = s ^ p;
        // t equals s exactly when p is zero, since t = s ^ p.
        if (t == s) {
            q = 585539513 - p * p;
            // & binds tighter than ^, so (q | q) ^ q & 0x16f evaluates as q ^ (q & 0x16f), which
            // is q with the bits of 0x16f cleared.
            p ^= (q | q) ^ q & 0x16f;
        } else {
            s ^= p - seed;
        }
        // Masking the shift with & 31 matches Java, which uses only the low five bits of an int
        // shift distance anyway.
        int u = p * s + (p << (seed & 31));
        for (int i = 0; i < 4; i++) {
            if (u + s < q) { s = u ^ u; } else { u -= s * s - (s - i); }
        }
        int v = q + (q + u ^ Integer.rotateLeft(s, s & 31));
        int w = (s + u) * 603 ^ u;
        int z = w ^ (Integer.bitCount(s) ^ s) - (w + w);
        // Parses as s ^ (rotateLeft(v, 20) - z).
        return s ^ Integer.rotateLeft(v, 20) - z;
    }

    /**
     * Splits the first 64 characters of in into consecutive non-empty pieces that concatenate back
     * to that prefix. Each cut point depends on the characters seen so far and on seed, and null
     * or empty input gives an empty list.
     */
    public List<String> chunkString(String in) {
        int s = seed;
        int p = Integer.reverseBytes(s) ^ 0x22e69dbd;
        int q = 585539005;
        int len = (in == null) ? 0 : Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char c = in.charAt(i);
            int t = p + (seed ^ p ^ s * q);
            if (Integer.rotateLeft(s, q & 31) >= s) {
                // (s | s) ^ s & 0x37a is s with the bits of 0x37a cleared.
                s += ((s | s) ^ s & 0x37a) - (t ^ Integer.reverseBytes(seed));
            } else {
                q ^= (s + s) * 677;
            }
            // Only the low five bits of c set the rotation, so 'a' (97) and 'A' (65), both 1 after
            // & 31, rotate s by the same amount.
            p = Integer.rotateLeft(s, c & 31);
            s ^= (seed + q) * 671 - (Integer.bitCount(q) ^ p);
            int u = q - (Integer.reverse(seed) ^ q ^ p * q);
            q = u - (p - u);
            // The character goes into the builder before the cut test, so no emitted piece is
            // empty.
            sb.append(c);
            // A piece closes when bits 0 and 2 of the mixed value are both zero; the other bits
            // are ignored.
            if (((Integer.rotateLeft(q, 11) ^ s ^ p) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Emits whatever follows the last cut, and skips the builder when it is empty.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Multiplies each of the first 32 inputs by (m + 1) / (|r| + 1), where m is 0 to 127. The
     * factor is positive and at most 128, so signs are kept, zero stays zero, infinities stay
     * infinite and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] in) {
        int s = seed;
        Integer.bitCount(s);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        int q = 585539184;
        for (int i = 0; i < n; i++) {
            // The int cast keeps only the low 32 bits of the IEEE 754 bit pattern; for 1.0, whose
            // pattern is 0x3FF0000000000000, t is 0.
            int t = (int) Double.doubleToLongBits(in[i]);
            int u = q >> (seed & 31) ^ ((s | seed) ^ s & 0x191) + (s ^ seed);
            int v = u * q;
            // The two low bits of v pick which register is adjusted this round.
            switch (v & 3) {
                case 0:
                    q += Integer.highestOneBit(seed) ^ u ^ v;
                    break;
                case 1:
                    u ^= q >>> (t & 31);
                    break;
                case 2:
                    s -= (u ^ s) - (u ^ u);
                    break;
                case 3:
                    q += q - s;
                    break;
                default:
                    u += Integer.highestOneBit(u) ^ u;
            }
            s = s & 0xfb ^ (s | s);
            for (int k = 0; k < 3; k++) {
                u = u ^ (u ^ u) ^ (s >> (seed & 31) ^ (q ^ q));
            }
            q ^= u << (u & 31);
            int r = u - ((t ^ q) - (seed ^ q));
            // Taking the absolute value as a double avoids the int case where
            // Math.abs(Integer.MIN_VALUE) stays negative. With r = -3 and a masked value of 7, the
            // factor is 8 / 4 = 2.
            out[i] = in[i] * (((Integer.rotateLeft(q, 16) - r ^ s) & 0x7f) + 1.0) / (Math.abs((double) r) + 1.0);
        }
        return out;
    }

    /**
     * Sorts mixed values from the first 32 elements into buckets keyed 0 to 9, storing v ^ q
     * rather than v; only buckets that receive a value appear in the map.
     */
    public Map<Integer, List<Integer>> groupByRemainder(int[] in) {
        int s = seed;
        int q = Integer.reverseBytes(s) ^ 0x22e69dbc;
        int r = 585539004;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            // Reads back to front within the truncated range: for a 40-element array count is 32,
            // so indices 31 down to 0 are visited and 32 to 39 are ignored.
            int v = in[count - 1 - i];
            for (int j = 0; j < 2; j++) {
                if (seed * q >= s) {
                    r -= Integer.rotateLeft(s, r & 31);
                } else {
                    s -= (Integer.reverseBytes(s) ^ s) - (q - seed);
                }
            }
            int t = (q << (s & 31)) - (q + v);
            s ^= ((r | v) ^ r & 0x179) + (Integer.reverse(r) ^ r);
            r = r << (seed & 31) ^ r;
            for (int k = 0; k < 2; k++) {
                s += (r ^ t) + (Integer.lowestOneBit(v) ^ t);
                r += t * k;
            }
            q = (seed + s - (r ^ s) ^ t) + Integer.rotateRight(s, r & 31);

            // Clearing the sign bit keeps % 10 non-negative; without the mask a value such as -7
            // would give -7 % 10 = -7.
            int bucket = ((Integer.rotateLeft(r, 14) - q ^ s) & 0x7fffffff) % 10;
            // computeIfAbsent creates each bucket's list once, and the LinkedHashMap keeps buckets
            // in the order they were first hit.
            out.computeIfAbsent(bucket, key -> new ArrayList<>()).add(v ^ q);
        }
        return out;
    }

    /**
     * Splits the first 64 characters into non-empty consecutive pieces with its own register
     * state, and returns them as a new array that is empty for null or empty input.
     */
    public String[] chunkToArray(String in) {
        int s = seed;
        int p = Integer.reverseBytes(s) ^ 0x22e69ee1;
        int q = 585539297;
        int len = (in == null) ? 0 : Math.min(in.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < len; i++) {
            char ch = in.charAt(i);
            // u is the character's low five bits, 0 to 31, used both as a shift and as a rotation
            // distance.
            int u = ch & 31;
            int v;
            if (p >> u <= s) {
                v = Integer.rotateLeft(q, u);
                p ^= (seed | q) ^ q & 0x119;
            } else {
                v = s - (s ^ q);
            }
            int w = v ^ (q + seed) * 565 - v * q;
            int x = q ^ w;
            s = w - (w + x);
            q = x ^ (Integer.rotateLeft(x, seed & 31) ^ (Integer.highestOneBit(p) ^ p));
            sb.append(ch);
            // Parses as ((rotateLeft(q, 12) - p) ^ s) & 6, so a piece closes when bits 1 and 2 are
            // both zero.
            if (((Integer.rotateLeft(q, 12) - p ^ s) & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);

    }

    /**
     * Counts the first 32 strings under keys made of the trimmed string plus a hex suffix from the
     * mixed state. Because the suffix changes as the state evolves, equal strings at different
     * positions can be counted under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] in) {
        int s = seed;
        int q = Integer.bitCount(s) ^ 0x22e69e8e;
        int r = 585539214;
        int count = (in == null) ? 0 : Math.min(in.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = in[i];
            // A null element hashes as 0, the same as "".hashCode(), so null and empty strings
            // enter the mix identically.
            int u = str == null ? 0 : str.hashCode();
            int j = s ^ (seed ^ r);
            for (int k = 2; k-- > 0;) {
                if ((Integer.reverseBytes(j) ^ q) >= k) r -= (j | q) ^ j & 0x1ea ^ (seed ^ r);
                else j = seed ^ r;
            }
            q += r ^ seed;
            r -= q ^ seed;

            // The product wraps as a 32-bit int; u = 0 with q = 0 is one case that satisfies it.
            if ((q + u) * 23 == u) {
                r ^= (q ^ seed) + ((j | j) ^ j & 0xd1);
                j += q >>> (r & 31);
            } else q += q - r - Integer.rotateLeft(q, seed & 31);
            s = j + ((Integer.lowestOneBit(r) ^ q) + (r << (r & 31)));
            // Trimming removes only leading and trailing whitespace. The suffix value is 0 to 31,
            // which toHexString writes as one or two lowercase digits, so "ab" with suffix value
            // 26 becomes "ab1a", and null elements use "" as the base.
            String key = (in[i] == null ? "" : in[i].trim()) + Integer.toHexString((Integer.rotateLeft(r, 13) + q ^ s) & 31);
            // getOrDefault starts an unseen key at 0; keys stay in first-occurrence order.
            out.put(key, out.getOrDefault(key, 0) + 1);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, so a negative n gives an empty list and n above 64
     * gives 64. n is also XORed into the starting state, so the values depend on n as well as on
     * seed.
     */
    public List<Long> generateLongs(int n) {
        int s = seed ^ n;
        int p = Integer.bitCount(s) ^ 0x22e6a08d;
        int q = 585539725;
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            // The case comes from the low two bits of q * seed and is recomputed each round as q
            // changes.
            switch ((q * seed) & 3) {
                case 0:
                    p ^= q - i ^ (q ^ q);
                    break;
                case 1:
                    p += s - seed - ((q | p) ^ q & 0x2a5);
                    break;
                case 2:
                    p -= q * i ^ s * q;
                    break;
                default:
                    s -= q - q ^ (Integer.highestOneBit(q) ^ s);
            }
            int r = (p + i) * 605 ^ s * q;
            // shift is i & 31, so it counts 0 to 31 and would wrap to 0 at i = 32.
            int shift = i & 31;
            int t;
            if (r >> shift > q) {
                s = seed * r;
                t = r ^ Integer.reverse(i);
            } else {
                t = s - i - ((q | q) ^ q & 0x3b2);
            }
            int u = t ^ ((seed | s) ^ s & 0x222 ^ (Integer.reverse(i) ^ t));
            s = q - s + (u + s);
            p = (u ^ Integer.lowestOneBit(s)) + s * s;
            q -= p >>> shift;
            // The high word holds the mixed int shifted up 32 bits and the low word holds q
            // zero-extended. The 0xffffffffL mask matters: a q of -1 would otherwise widen to -1L
            // and flip all 32 high bits in the XOR.
            long res = ((long) (Integer.rotateLeft(q, 5) + p ^ s) << 32) ^ (q & 0xffffffffL);
            out.add(res);
        }
        return out;
    }

    /**
     * Maps the first 32 elements to new ints, carrying s, p and q forward so that each output
     * depends on its element, on earlier ones and on seed.
     */
    public int[] hashInts(int[] data) {
        int s = seed;
        int p = Integer.reverse(s) ^ 0x22e69e63;
        int q = 585539171;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = data[i];
            int k = 4;
            // The do-while runs exactly four times, testing with k = 4, 3, 2 and 1.
            do {
                if ((s << (s & 31)) >= k) {
                    s ^= (s + s) * 469 ^ ((p | v) ^ p & 0x38d);
                } else p = (s + q) * 633;
            } while (--k > 0);
            int x = s - p;
            q -= q << (x & 31) ^ (Integer.bitCount(s) ^ x);
            p = x - (s + x ^ x + seed);
            s = p - v + (seed + q) * 395;
            // Parses as (rotateLeft(q, 5) + p) ^ s.
            out[i] = Integer.rotateLeft(q, 5) + p ^ s;
        }
        return out;
    }

    /**
     * Counts the first 32 keys after trimming them and adding a 0 to 1f hex suffix from the mixed
     * state; null keys use "" as the base.
     */
    public Map<String, Integer> countKeyFrequencies(String[] keys) {
        int s = seed;
        int p = Integer.reverse(s) ^ 0x22e69eb4;
        int q = 585539252;
        int count = (keys == null) ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < count; i++) {
            String str = keys[i];
            int u = str == null ? 0 : str.hashCode();
            // Runs once, with k = 0 inside the body.
            for (int k = 1; k-- > 0;) {
                if (q + q < s) p ^= Integer.rotateLeft(p, seed & 31) ^ p >> (p & 31);
                else p -= seed + p ^ s * q;
            }
            int shift = s & 31;
            s += Integer.rotateRight(s, shift) + (p >> shift);
            p = p * s - (s + u) * 441;
            q ^= (Integer.lowestOneBit(u) ^ p) + (s >> (q & 31));
            // s -= q + s leaves s = -q with wraparound, so each pass ends with s equal to the
            // negation of the q it just computed.
            for (int j = 0; j < 2; j++) {
                q = Integer.reverse(seed) ^ s;
                s -= q + s;
            }

            String key = (keys[i] == null ? "" : keys[i].trim()) + Integer.toHexString((Integer.rotateLeft(q, 13) ^ s ^ p) & 31);
            int curr = out.getOrDefault(key, 0);

            out.put(key, curr + 1);
        }
        return out;
    }

    /**
     * Folds the first 32 longs into one packed long; null or empty input skips the loop and packs
     * the initial registers.
     */
    public long foldLongArray(long[] data) {
        int s = seed;
        int q = Integer.bitCount(s) ^ 0x22e6a16b;
        int r = 585539947;
        int count = (data == null) ? 0 : Math.min(data.length, 32);
        for (int i = 0; i < count; i++) {
            // >>> binds tighter than ^ and the int cast keeps the low 32 bits, so this is the low
            // word XOR the high word; 0x0000000100000002L gives 2 ^ 1 = 3.
            int v = (int) (data[i] ^ data[i] >>> 32);
            s = r - r - (q + v) * 491;
            r += (Integer.reverseBytes(r) ^ r) + s * v;
            // Runs once.
            for (int j = 0; j < 1; j++) {
                q -= s * v;
                s = Integer.reverse(seed) ^ r;
            }
            q -= (v | q) ^ q & 0x3c7;
        }
        // Uses the same high/low packing as the generators, with r in the low word.
        return (((long) (Integer.rotateLeft(r, 21) - q ^ s) << 32) ^ (r & 0xffffffffL));
    }

    /**
     * Hashes the first 64 characters of str with extraSeed XORed into seed; null or empty input
     * returns a mix of the initial registers alone.
     */
    public int hashStringWithSeed(String str, int extraSeed) {
        int s = seed ^ extraSeed;
        int q = Integer.reverseBytes(s) ^ 0x22e69e0d;
        int r = 585539085;
        int len = (str == null) ? 0 : Math.min(str.length(), 64);

        for (int i = 0; i < len; i++) {
            char ch = str.charAt(i);
            // r | ch keeps every set bit of r, so a character can only add bits that r lacks.
            int u = r | ch;
            int v = s + (q - q + (r & 0x335 ^ u));
            int t = v + (v >> (seed & 31));
            if ((u ^ r & 0x3d2) < r) {
                Integer.highestOneBit(r);
                Integer.highestOneBit(r);
                r = q * ch;
            } else q = r * seed - (r - seed);

            s = t ^ (seed ^ r ^ (r ^ ch));
            switch ((r ^ r) & 3) {
                case 0:
                    s ^= (s + s) * 833;
                    break;
                case 1:
                    q += Integer.rotateLeft(s, r & 31) ^ (Integer.reverse(seed) ^ r);
                    break;
                case 2:
                    r -= Integer.reverse(ch) ^ q;
                    break;
                case 3:
                    r ^= (q | q) ^ q & 0x16d;
                    break;
                default:
                    r += q >>> (q & 31) ^ r + s;
            }
        }
        // Parses as (rotateLeft(r, 21) - q) ^ s.
        return Integer.rotateLeft(r, 21) - q ^ s;
    }

    /**
     * Returns one output byte for each of the first 32 input bytes, with salt folded into the
     * starting state through seed ^ salt.
     */
    public byte[] mixBytes(byte[] input, int salt) {
        int s = seed ^ salt;
        int p = Integer.reverse(s) ^ 0x22e69f65;
        int q = 585539429;
        int count = (input == null) ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[count];
        for (int i = 0; i < count; i++) {
            byte b = input[i];
            int x = s - (p * s + ((seed | p) ^ p & 0x1f5));
            int y = Integer.bitCount(q) ^ x;
            // bitCount(b) sees the byte sign-extended to int, so a byte of -1 counts 32 set bits
            // while 0x7f counts 7.
            int z = Integer.rotateRight(q, (x ^ (Integer.bitCount(b) ^ q ^ y)) & 31);
            s = (z ^ seed) - (p - q);
            q -= Integer.rotateLeft(s, seed & 31);
            // Runs once, with k = 0.
            for (int k = 1; k-- > 0;) {
                s = q * p;
                p = (p + k) * 383 - (Integer.highestOneBit(q) ^ q);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(q, 12) - p ^ s);
        }
        return out;
    }

    /**
     * Produces min(64, max(0, n)) packed longs, starting from seed ^ n so that n shapes every
     * value.
     */
    public List<Long> generateSequence(int n) {
        int s = seed ^ n;
        int p = Integer.reverse(s) ^ 0x22e69df0;
        int q = 585539056;
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, n));
        for (int i = 0; i < cnt; i++) {
            q -= s ^ p;
            for (int u = 0; u < 2; u++) {
                p = p + (p - seed - (s + p) * 113) - ((seed | s) ^ s & 0x305 ^ s * q);
            }
            s = Integer.reverseBytes(s) ^ q;
            for (int u = 0; u < 2; u++) {
                // p - (p - q) equals q, so p takes q's value here.
                p -= p - q;
                s = Integer.highestOneBit(s) ^ q;
            }
            p -= q + q;
            // Packs as the other generators do, with a rotation of 22 in the high word and q in
            // the low word.
            long t = ((long) (Integer.rotateLeft(q, 22) + p ^ s) << 32) ^ (q & 0xffffffffL);
            out.add(t);
        }
        return out;
    }

    /**
     * Uses the same count clamp and packing as the other generators; each round's branch is chosen
     * by comparing masked seed and path values.
     */
    public List<Long> generateMixedSequence(int count) {
        int s = seed ^ count;
        int p = Integer.reverse(s) ^ 0x22e6a0d1;
        int q = 585539793;
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cnt; i++) {
            int word = q ^ (q >> (q & 31)) + ((seed | q) ^ q & 0x33f);
            int path = ((s | p) ^ p & 0xc4) + Integer.rotateRight(p, word & 31);
            int t;
            if (((seed | path) ^ path & 0x173) <= path) {
                p = (path | word) ^ path & 0x261;
                t = path ^ ((path | path) ^ path & 0x350 ^ (Integer.reverseBytes(p) ^ path));
            } else {
                t = path >> (path & 31);
            }
            int u = word ^ (Integer.bitCount(word) ^ p);
            // rotateRight(u, i & 31) makes each round depend on its index as well as on the
            // carried state.
            q = u - ((seed + p) * 321 ^ Integer.rotateRight(u, i & 31));
            s = t ^ t ^ ((p | q) ^ p & 0x18b);
            Integer.rotateLeft(s, s & 31);
            for (int k = 0; k < 2; k++) {
                s ^= p + s + (q ^ p);
            }
            long res = ((long) (Integer.rotateLeft(q, 14) + p ^ s) << 32) ^ (q & 0xffffffffL);
            out.add(res);
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int. y enters only the opening XOR, while x also feeds r,
     * the default case and the final steps.
     */
    public int combineInts(int x, int y) {
        int s = y ^ x ^ seed;
        int p = Integer.bitCount(s) ^ 0x22e6a051;
        int q = 585539665;
        int r = s ^ x;
        // The body reads only seed and p, neither of which changes in the loop, so every pass
        // stores the same q.
        for (int i = 0; i < 3; i++) {
            q = (seed ^ p) + ((p | p) ^ p & 0x1d2);
        }
        int t = p - ((s ^ seed) - p * seed);
        // - binds tighter than &, so the case is (t - s) & 3.
        switch (t - s & 3) {
            case 0:
                q += Integer.highestOneBit(t) ^ t;
                break;
            case 1:
                t -= r;
                break;
            case 2:
                q = q - t ^ (q ^ seed);
                break;
            default:
                s += s * x;
        }

        int u = t ^ Integer.rotateLeft(s, seed & 31);
        int v = q ^ u + x;
        int w = s ^ (s + x) * 879 + v * x;
        // Parses as (rotateLeft(...) - u) ^ w, so the rotation happens before u is subtracted.
        return Integer.rotateLeft(v - ((x | v) ^ v & 0x27 ^ ((v | w) ^ v & 0x21a)), 3) - u ^ w;
    }

    /**
     * Produces min(64, max(0, count)) packed longs. The low two bits of s ^ p decide whether q is
     * adjusted or q is added into s before each value is formed.
     */
    public List<Long> generateCounterSeq(int count) {
        int s = seed ^ count;
        int p = Integer.reverse(s) ^ 0x22e69e11;
        int q = 585539089;
        List<Long> out = new ArrayList<>();
        int cnt = Math.min(64, Math.max(0, count));
        for (int i = 0; i < cnt; i++) {
            switch ((s ^ p) & 3) {
                case 0:
                    q -= p - seed ^ q - p;
                    break;
                case 1:
                    s += q;
                    break;
                default:
                    break;
            }
            int r = s - q ^ Integer.rotateLeft(s, q & 31);
            for (int k = 0; k < 2; k++) {
                // The product is compared after 32-bit wraparound.
                if (r * q != 6) s -= q ^ r;
                else s += (s + q) * 349;
            }
            s = s - r + (r >> (s & 31));
            p = r - Integer.rotateRight(r, s & 31);
            long t = ((long) (Integer.rotateLeft(q, 20) + p ^ s) << 32) ^ (q & 0xffffffffL);
            out.add(t);
        }
        return out;
    }

    /**
     * Computes the GCD of |x| and |y|, each raised by a state-derived 1 to 256, then XORs it with
     * a mixed int.
     */
    public long gcdMixLong(int x, int y) {
        int p = x ^ y ^ seed;
        int t = Integer.bitCount(p) ^ 0x22e69ea4;
        int r = p - (((p | t) ^ p & 0xb5) - (p - p));
        int u = r * x;
        int q = 0x22e69ea4 ^ u;
        int v = (t + u ^ q) - ((r | r) ^ r & 0x27e);
        int s = v + (v * q ^ q + v);
        switch ((Integer.lowestOneBit(x) ^ s) & 3) {
            case 0:
                r += Integer.rotateRight(r, seed & 31) + (r ^ r);
                break;
            case 1:
                q -= (q ^ x) + (r + s);
                break;
            case 2:
                q *= s;
                q -= r ^ x;
                break;
            case 3:
                r = (s + s) * 869;
                break;
            default:
                q = Integer.bitCount(s) ^ s;
        }
        Integer.rotateRight(q, q & 31);
        Integer.rotateLeft(r, x & 31);
        for (int j = 0; j < 4; j++) {
            int shift = s & 31;
            int rotated = Integer.rotateLeft(s, shift);
            s ^= Integer.rotateRight(q, shift) ^ rotated;
        }
        // Widening to long before Math.abs turns Integer.MIN_VALUE into 2147483648 instead of
        // leaving it negative. Both operands end up at least 1, so the loop starts with b non-zero
        // and ends with a positive gcd.
        long a = Math.abs((long) x) + (r & 0xff) + 1L;
        long b = Math.abs((long) y) + (q & 0xff) + 1L;

        // Euclid's algorithm
        while (b != 0) {
            // Each step replaces (a, b) with (b, a % b). Starting from 12 and 18 it goes (18, 12),
            // (12, 6), (6, 0), leaving gcd 6 in a.
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int expression r ^ (rotateLeft(q, 3) + s) is sign-extended to long, so when it is
        // negative the upper 32 bits of the gcd are inverted too.
        return a ^ (r ^ Integer.rotateLeft(q, 3) + s);
    }

    /**
     * Spreads the first 64 characters, read last to first, over three buckets. Each character adds
     * 1 to 4 to one bucket, so the total lies between len and 4 * len.
     */
    public int[] bucketHistogram(String str) {
        int s = seed;
        int p = Integer.reverse(s) ^ 0x22e6a10f;
        int q = 585539855;
        int len = (str == null) ? 0 : Math.min(str.length(), 64);
        int[] buckets = new int[3];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int t = s + s * ch;
            q -= q * p;
            int u;
            if (p - seed < q) {
                p += (q | q) ^ q & 0x1c6;
                u = q * p - (seed + q);
            } else {
                u = t + (p + ch - t * q);
            }
            s = u ^ (q + p) * 499;
            for (int j = 4; j > 0; j--) {
                p += (p + ch) * 939;
                q -= (Integer.lowestOneBit(q) ^ p) + (q - j);
            }
            int h = (Integer.rotateLeft(q, 14) + p ^ s) & 0x7fffffff;
            // After the mask h is non-negative, so h % 3 is 0, 1 or 2; the amount added comes from
            // p after the inner loop.
            buckets[h % 3] += (p & 3) + 1;
        }
        return buckets;
    }

    /**
     * Maps the first 32 elements to mixed ints, with s and q carried across elements.
     */
    public int[] scrambleInts(int[] arr) {
        int s = seed;
        Integer.reverse(s);
        int q = 585539436;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            int t = s * q;
            for (int k = 3; k-- > 0;) {
                q += q + q ^ (q + t) * 121;
                t = Integer.rotateRight(t, s & 31);
            }
            // seed never changes during a call, so q << (seed & 31) uses the same shift for every
            // element.
            int u = t - ((v ^ s) - (t - t)) + (q << (seed & 31));
            s -= (seed + q) * 443;
            int w = Integer.rotateLeft(q, 11);
            out[i] = w - u ^ s;
        }
        return out;
    }

    /**
     * Maps the first 32 elements to mixed ints. Each round, two bits of p rotated by s choose
     * whether p, s or q absorbs the element first.
     */
    public int[] mixIntArray(int[] arr) {
        int s = seed;
        int p = Integer.reverseBytes(s) ^ 0x22e6a142;
        int q = 585539906;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[count];
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            switch (Integer.rotateRight(p, s & 31) & 3) {
                case 0:
                    p = p & 0x28b ^ (p | v);
                    break;
                case 1:
                    p = p >>> (seed & 31) ^ (s ^ q);
                    break;
                case 2:
                    s += s + v + Integer.rotateRight(s, seed & 31);
                    break;
                case 3:
                    q ^= q - v + Integer.rotateRight(q, seed & 31);
                    break;
                default:
                    p -= (p ^ s) + (q >>> (q & 31));
            }
            int t = p + (Integer.bitCount(v) ^ q);
            s += s * t;
            p = t ^ (Integer.bitCount(q) ^ t ^ Integer.rotateLeft(q, t & 31));
            out[i] = Integer.rotateLeft(q, 13) ^ s ^ p;
        }
        return out;
    }

    /**
     * Returns running XOR totals: out[i] is the XOR of the packed values for elements 0 through i,
     * so out[i] ^ out[i - 1] recovers element i's packed value.
     */
    public long[] accumulateLongs(int[] arr) {
        int s = seed;
        int p = Integer.bitCount(s) ^ 0x22e69dd4;
        int q = 585539028;
        int count = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[count];
        // acc starts at 0, the XOR identity, so out[0] is the first packed value itself.
        long acc = 0L;
        for (int i = 0; i < count; i++) {
            int v = arr[i];
            for (int j = 3; j-- > 0;) {
                // Parses as s ^ (p * v) ^ p. Neither p nor v changes here, so three passes have
                // the same effect as one.
                s = s ^ p * v ^ p;
            }
            int t = s ^ (Integer.highestOneBit(q) ^ s);
            int u = q - (Integer.reverse(p) ^ q);
            s = t + (u - u);
            q = u - (s - p + (u ^ p));

            for (int j = 4; j-- > 0;) {
                // The square wraps: q = 65536 gives q * q = 0, so the test fails even though q is
                // positive.
                if (q * q >= q) {
                    s += (p ^ v) + (q + v) * 341;
                } else q = s + j - (s + p) * 829;
            }
            acc ^= ((long) (Integer.rotateLeft(q, 19) - p ^ s) << 32) ^ (q & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Builds a new HashMixer9 on each call and XORs its mixInt(x) into seed; x reaches the result
     * only through that call.
     */
    public int delegateHash(int x) {
        int s = new HashMixer9().mixInt(x) ^ seed;
        int p = Integer.bitCount(s) ^ 0x22e69fab;
        int q = 0x22e69fab ^ (Integer.bitCount(seed) ^ s);
        // Reduces to 2 * s - seed with int wraparound.
        int r = s + (s - s + (s - seed));
        for (int i = 0; i < 2; i++) r -= q - q;
        int t = q ^ ((r | r) ^ r & 0x108) + (seed + r);
        return r ^ Integer.rotateLeft(t, 20) - ((r >>> (p & 31)) - p * t);
    }

    /**
     * Spreads the first 64 characters, read last to first, over twelve buckets, adding 1 to 4 per
     * character.
     */
    public int[] bucketCharsTwelve(String str) {
        int p = Integer.reverseBytes(seed) ^ 0x22e69f46;
        int q = 585539398;
        int len = (str == null) ? 0 : Math.min(str.length(), 64);
        int[] buckets = new int[12];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int x = q ^ p;
            for (int idx = 0; idx < 3; idx++) {
                x ^= p + ch;
                p += Integer.rotateLeft(p, p & 31) - (p + idx);
            }
            int t = x - (q - x - (x + ch) * 379);
            q -= p + t + Integer.rotateLeft(q, seed & 31);
            if (p * seed >= p) {
                q ^= (ch + t) * 903 ^ t + q;
                t += Integer.rotateLeft(t, q & 31) + (p + q) * 479;
            } else {
                p += Integer.rotateRight(q, seed & 31) - (Integer.lowestOneBit(p) ^ p);
            }
            // The masked value is non-negative, so % 12 gives an index from 0 to 11.
            buckets[((Integer.rotateLeft(q, 20) - p ^ t) & 0x7fffffff) % 12] += (p & 3) + 1;
        }
        return buckets;
    }

    /**
     * Builds a new LinkedHashMap in the input's iteration order, keyed by prefix + key + a hex tag
     * from the mixed state, with values turned into strings. A null map gives an empty map, and a
     * null prefix counts as "".
     */
    public Map<String, String> prefixKeys(Map<String, String> in, String prefix) {
        int s = seed;
        int q = Integer.bitCount(s) ^ 0x22e6a0e6;
        int r = 585539814;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        for (Map.Entry<String, String> e : in.entrySet()) {
            // String.valueOf turns a null key into "null", which is then hashed and prefixed like
            // any other text.
            String key = String.valueOf(e.getKey());
            int h = key.hashCode();
            r -= Integer.bitCount(q) ^ r ^ s - s;
            int t = s + r;
            q = t - t * 651;
            s ^= (r | h) ^ r & 0x17a;
            Integer.rotateRight(q, h & 31);
            // shift is fixed before the loop, so all three passes rotate q by the same amount.
            int shift = r & 31;
            for (int i = 0; i < 3; i++) {
                s = s + s + Integer.rotateLeft(q, shift);
            }
            // A null value becomes the string "null".
            String val = String.valueOf(e.getValue());

            // toHexString drops leading zeros and writes negatives in full, so the tag is 1 to 8
            // lowercase digits; -1 gives "ffffffff".
            String combined = pre + key + Integer.toHexString(Integer.rotateLeft(r, 15) ^ s ^ q);
            // If two entries produce the same combined key, the later value replaces the earlier
            // one.
            out.put(combined, val);
        }
        return out;
    }

    /**
     * Mixes a, b and seed into one int; a is read again in the final steps, while b enters only
     * the first XOR.
     */
    public int mixIntPairTwo(int a, int b) {
        int s = b ^ a ^ seed;
        int p = Integer.reverseBytes(s) ^ 0x22e69dc2;
        int q = 585539010;
        // Clearing p's highest set bit gives a smaller value only when p is positive. For 0 the
        // test fails, and for a negative p the result is non-negative and so larger than p, so the
        // first branch runs exactly when p > 0.
        if ((Integer.highestOneBit(p) ^ p) < p) p = (s ^ 0x22e69dc2) - (p ^ seed);
        else s -= s - 146384753;
        for (int i = 0; i < 4; i++) {
            q ^= (Integer.bitCount(q) ^ s) + (p >>> (q & 31));
            p ^= s + i;
        }
        int t = q - (a + s - (seed + p) * 253);
        // Parses as rotateLeft(..., 2) - p, XORed with s.
        return Integer.rotateLeft(t - ((Integer.lowestOneBit(t) ^ s) - (s + s) * 287) - (s << (s & 31)), 2) - p ^ s;
    }

    /**
     * Computes a GCD of |a| and |b| offset by the low bytes of q and u plus 1, then XORs it with a
     * mix of q, u and t.
     */
    public long mixLongPairAlt(int a, int b) {
        int s = a ^ b ^ seed;
        int p = Integer.reverse(s) ^ 0x22e6a023;
        int q = s - (585539619 - p);
        int r = p + (585539619 << (seed & 31) ^ (p ^ a));
        int t = r ^ ((seed | r) ^ r & 0xf8 ^ q - q);
        Integer.rotateLeft(585539619, t & 31);
        int k = 3;
        int u;
        // The do-while runs three times, with k = 3, 2, 1, so u is always assigned before it is
        // used below.
        do {
            u = Integer.rotateRight(t, seed & 31);
            t ^= q * u + (u >> (k & 31));
        } while (--k > 0);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps
        // both operands at least 1.
        long A = Math.abs((long) a) + (q & 0xff) + 1L;
        long B = Math.abs((long) b) + (u & 0xff) + 1L;

        // Euclid's algorithm
        while (B != 0) {
            // Uses the same Euclid steps as elsewhere; A ends as the gcd and B as 0.
            long tz = A % B;
            A = B;
            B = tz;
        }
        // The int part is sign-extended to long before the XOR with A.
        return A ^ (q ^ Integer.rotateLeft(u, 7) ^ t);
    }

    /**
     * Emits one character for each of the first 64 input characters, reading the input backward.
     * The result has the same length as the truncated input, and every output character lies from
     * 32 to 95, space through underscore.
     */
    public String scrambleString(String in) {
        int s = seed;
        int p = Integer.reverse(s) ^ 0x22e69e51;
        int q = 585539153;

        int n = (in == null) ? 0 : Math.min(in.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = in.charAt(n - 1 - i);

            s -= Integer.rotateLeft(s, q & 31) - Integer.rotateLeft(p, seed & 31);
            int t = p + (seed ^ p ^ ((q | q) ^ q & 0x21));

            for (int k = 2; k > 0; k--) {
                if (s + q <= k) t = q * s + (seed + s);
                else q += q + q ^ (Integer.bitCount(q) ^ q);
            }
            // Arrow cases do not fall through; exactly one assignment runs for each character.
            switch (s + t & 3) {
                case 0 -> s += t >>> (seed & 31) ^ ((s | seed) ^ s & 0x1c2);
                case 1 -> s ^= q - c - (Integer.highestOneBit(c) ^ t);
                case 2 -> t -= t * c;
                case 3 -> s ^= Integer.rotateRight(q, t & 31);
                default -> t ^= seed + s;
            }

            q += q * seed + (t - c);
            p = t ^ (s >>> (seed & 31)) - (t - s);
            // & 63 gives 0 to 63, and + 32 moves that into the range 32 to 95.
            sb.append((char) (((Integer.rotateLeft(q, 31) + p ^ s) & 63) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|p| + 1), with m from 0 to 127. Signs are
     * kept and magnitudes grow at most 128-fold.
     */
    public double[] scrambleDoubleArray(double[] in) {
        int s = seed;
        int p = Integer.reverseBytes(s) ^ 0x22e69ed7;
        int q = 585539287;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            double d = in[i];
            int t = (int) Double.doubleToLongBits(d);
            int r = q ^ q + s;
            int k = 4;
            for (int j = 0; j < 4; j++) {
                p -= seed * s;
                r ^= r ^ r;
            }
            q = r ^ ((r | seed) ^ r & 0x2a2) - (seed + r) * 259;
            p ^= (t | s) ^ s & 0x53;
            // Runs four times, with k = 4 down to 1 as the shift in the test.
            do {
                if (p >> (k & 31) >= s) p = (p + s) * 129;
                else p = s - p + (q >>> (q & 31));
            } while (--k > 0);
            out[i] = d * (((Integer.rotateLeft(q, 23) + p ^ s) & 0x7f) + 1.0) / (Math.abs((double) p) + 1.0);
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, with salt XORed into seed to form the
     * starting state.
     */
    public byte[] scrambleBytes(byte[] in, int salt) {
        int s = salt ^ seed;
        int p = Integer.reverse(s) ^ 0x22e6a06e;
        int q = 585539694;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            for (int k = 0; k < 4; k++) {
                q ^= ((q | p) ^ q & 0xef) - (q + b);
                p += q - q;
            }
            p = Integer.rotateLeft(s, p & 31) - (q + s);
            // With wraparound, q + b equals b exactly when q is 0, so the else branch runs only
            // for q == 0.
            if (q + b != b) {
                s += p >>> (b & 31);
                q += seed;
            } else {
                p += seed ^ s ^ (p ^ b);
            }
            int x = s - ((Integer.highestOneBit(b) ^ s) + ((q | q) ^ q & 0x381));
            int u = x ^ (p ^ x) + Integer.rotateRight(p, b & 31);
            s = u ^ (q + u) * 731;
            // The cast keeps the low 8 bits.
            out[i] = (byte) (Integer.rotateLeft(q, 24) - p ^ s);
        }
        return out;
    }

    /**
     * Returns a running difference: acc starts at 0 and each packed value is subtracted with long
     * wraparound. out[0] is the first value negated, and out[i - 1] - out[i] recovers element i's
     * value.
     */
    public long[] accumulateLongsNeg(int[] arr) {
        int s = seed;
        int p = Integer.reverse(s) ^ 0x22e6a0f1;
        int q = 585539825;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            for (int j = 0; j < 3; j++) {
                // p ^ p is 0, so each of the three passes adds 2 * p to s.
                s += (p ^ p) + (p + p);
            }
            int t = s + (s ^ s);
            int w = 4;
            // Runs four times, updating p before q in each pass.
            do {
                p -= seed ^ t;
                q -= (t + p) * 501 - (q ^ t);
            } while (--w > 0);
            s = t ^ (t ^ q ^ (Integer.reverse(q) ^ t));
            int u = q - (p * s + ((s | s) ^ s & 0x29e));
            p += ((seed | u) ^ u & 0x3d) + (Integer.reverseBytes(u) ^ u);
            q = u + (seed + u + (p + u) * 319);
            acc -= ((long) (Integer.rotateLeft(q, 8) + p ^ s) << 32) ^ (q & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Mixes x with seed into one int; x also feeds the starting value of t and the case-2 and
     * case-3 updates.
     */
    public int mixSingle(int x) {
        int s = seed ^ x;
        int t = Integer.reverse(s) ^ 0x22e69e81 ^ (585539201 + x ^ 0x22e69c00);
        int u = s + (t + seed - ((t | x) ^ t & 0x29b));
        int v = 0x22e69e81 ^ (585539201 + u ^ ((u | x) ^ u & 0x132));

        // The case comes from t shifted right, unsigned, by seed's low five bits, then masked to
        // two bits.
        switch ((t >>> (seed & 31)) & 3) {
            case 0:
                t = v ^ Integer.highestOneBit(v);
                break;
            case 1:
                t -= seed * v + (Integer.reverseBytes(u) ^ u);
                break;
            case 2:
                u -= (x + t) * 285;
                break;
            case 3:
                t ^= v >> (x & 31);
                break;
            default:
                t -= u - t;
        }

        // Parses as (rotateLeft(v, 6) + t) ^ u.
        return Integer.rotateLeft(v, 6) + t ^ u;
    }

    /**
     * Maps the first 32 elements to mixed ints, carrying p, q and s across elements.
     */
    public int[] scrambleIntArray(int[] arr) {
        int s = seed;
        int p = Integer.reverseBytes(s) ^ 0x22e6a014;
        int q = 585539604;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];

            // k takes the values 1 and then 0, so q is shifted right by one bit and then not at
            // all.
            for (int k = 2; k-- > 0;) {
                if (q >> (k & 31) < 8) {
                    q += (p >> (seed & 31)) + (p + v) * 917;
                } else {
                    p = p - k ^ ((p | p) ^ p & 0x2c5);
                }
            }
            int t = p - (s * v ^ q - seed);
            s -= s ^ seed;
            // Parses as ((s + q) * 13) & 3.
            switch ((s + q) * 13 & 3) {
                case 0:
                    s += Integer.rotateLeft(s, seed & 31);
                    break;
                case 1:
                    s = Integer.rotateLeft(s, seed & 31);
                    break;
                case 2:
                    q -= s - v;
                    break;
                default:
                    s -= Integer.lowestOneBit(s) ^ s;
            }
            p = t + (t + s) * 105;
            out[i] = Integer.rotateLeft(q, 18) - p ^ s;
        }
        return out;
    }

    /**
     * Running difference like the other subtracting accumulator, with its own register updates and
     * a rotation of 21 in the high word.
     */
    public long[] accumulateLongsAlt(int[] arr) {
        int s = seed;
        int p = Integer.reverse(s) ^ 0x22e69f79;
        int q = 585539449;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int u = s ^ Integer.rotateRight(s, seed & 31) + (p ^ s);
            int t = Integer.rotateRight(u, seed & 31) + (q - q);
            p = (Integer.reverseBytes(u) ^ t) + (t >>> (seed & 31));
            // Runs once, with k = 0.
            for (int k = 1; k-- > 0;) {
                int mask = p | t;
                if ((p & 0x26f ^ mask) >= p) {
                    p -= p * t + (u + u);
                } else {
                    u ^= mask ^ t & 0x3e2;
                }
            }
            int k = 4;
            // Runs four times; each pass either adds to u or subtracts from p.
            do {
                if (p - seed >= p) u += Integer.rotateRight(t, v & 31);
                else p -= (seed + u) * 489;
            } while (--k > 0);

            q = t - (u ^ seed);
            s = u + (q - p + seed * p);
            acc -= ((long) (Integer.rotateLeft(q, 21) + p ^ s) << 32) ^ (q & 0xffffffffL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Derives one value for each of the first 32 elements, then sorts those values with insertion
     * sort in the requested direction; arr is only read.
     */
    public int[] insertionSortInts(int[] arr, boolean descending) {
        int s = seed;
        int p = Integer.reverseBytes(s) ^ 0x22e6a087;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            s = Integer.rotateLeft(s, 7);
            int r = p + ((v + 585539719) * 931 + Integer.rotateLeft(585539719, p & 31)) + (s >>> (seed & 31)) ^ s + s;
            for (int j = 0; j < 3; j++) {
                int t = s - 585539719 * s;
                s = t - (t << (seed & 31));
            }
            p = r - ((Integer.bitCount(r) ^ 0x22e6a087) - (r + s) * 671);
            out[i] = Integer.rotateLeft(585539719, 17) ^ s ^ p;
        }
        // Each key shifts larger predecessors (or smaller ones, when descending) one slot right.
        // Ascending on {4, 2, 3}, key 2 moves 4 right giving {2, 4, 3}, then key 3 moves 4 right
        // and stops at 2, giving {2, 3, 4}.
        for (int i = 1; i < n; i++) {
            int key = out[i];
            int j;
            for (j = i - 1; j >= 0; j--) {
                // The strict comparison stops at equal values, so equal values keep their relative
                // order.
                boolean cond = descending ? (out[j] < key) : (out[j] > key);
                if (!cond) break;
                out[j + 1] = out[j];
            }
            // When the scan stops, j is the last index that stays put, or -1, so j + 1 is the
            // key's slot.
            out[j + 1] = key;
        }
        return out;
    }

    /**
     * Returns one byte for each of the first 32 input bytes, with salt XORed into seed as the
     * starting state.
     */
    public byte[] transcodeBytes(byte[] in, int salt) {
        int s = salt ^ seed;
        int p = Integer.reverse(s) ^ 0x22e69e8c;
        int q = 585539212;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            // A fresh three-slot array per byte holds rotation distances, and only their low five
            // bits are used.
            int[] shifts = new int[3];
            byte b = in[i];
            int t = s * s;
            int u = q ^ q * b + (p - seed);
            int v = t ^ (Integer.bitCount(p) ^ p) - Integer.rotateLeft(t, p & 31);
            shifts[0] = u ^ p;
            shifts[1] = u - seed;
            shifts[2] = seed + v;
            for (int k = 0; k < 3; k++) {
                u ^= Integer.rotateRight(v, shifts[k] & 31);
            }
            int k = 4;
            do {
                // Each pass overwrites s, so only the last pass, with k = 1, sets it: s = p - b +
                // (p - 1).
                s = p - b + (p - k - (p - p));
            } while (--k > 0);
            q = u - (seed + p ^ (s + s) * 475);
            out[i] = (byte) (Integer.rotateLeft(q, 15) ^ s ^ p);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read last to first, over nine buckets, adding 1 to 4 per
     * character.
     */
    public int[] bucketNine(String str) {
        int s = seed;
        int q = 585539024;
        int r = Integer.reverse(s) ^ 0x22e69dd0;
        int len = (str == null) ? 0 : Math.min(str.length(), 64);
        int[] buckets = new int[9];
        for (int i = 0; i < len; i++) {
            char ch = str.charAt(len - 1 - i);
            int u = q + (r - q);
            // Evaluates to r with the bits of 0x3ce cleared, since r & 0x3ce ^ (r | r) is (r &
            // 0x3ce) ^ r.
            int x = r & 0x3ce ^ (r | r);
            int w = (u | x) ^ u & 0x12f;
            switch (w & 3) {
                case 0:
                    s -= (s + ch) * 399;
                    break;
                case 1:
                    u ^= (s >>> (ch & 31)) - (s + u) * 167;
                    break;
                default:
                    x ^= Integer.rotateRight(x, ch & 31) + (s ^ u);
                    break;
            }
            r = x + (((seed | u) ^ u & 0x235) - (s + x) * 965);
            q = u + (ch ^ r);
            int h = ((Integer.rotateLeft(q, 14) ^ s ^ r) & 0x7fffffff) % 9;
            // h is 0 to 8 after the mask and % 9, and (r & 3) + 1 adds 1 to 4.
            buckets[h] += (r & 3) + 1;
        }
        return buckets;
    }

    /**
     * Folds at most 16 rows by 16 columns into one packed long. Null rows are skipped and short
     * rows are read only to their own length, so an empty or null matrix packs the initial
     * registers.
     */
    public long foldMatrix(int[][] matrix) {
        int s = seed;
        int p = Integer.reverseBytes(s) ^ 0x22e69ff3;
        int r = 585539571;
        int rows = (matrix == null) ? 0 : Math.min(matrix.length, 16);
        for (int i = 0; i < rows; i++) {
            int[] row = matrix[i];
            if (row == null) continue;

            int cols = Math.min(row.length, 16);
            for (int j = 0; j < cols; j++) {
                int v = matrix[i][j];
                int t = r - (p ^ seed);
                int u = t - ((Integer.highestOneBit(seed) ^ t) + ((t | v) ^ t & 0x126));
                s -= Integer.rotateLeft(s, seed & 31);
                switch (((p | s) ^ p & 0x1f5) & 3) {
                    // Arrow cases do not fall through; one statement runs for each cell.
                    case 0 -> p -= (v + s) * 399;
                    case 1 -> u = (p + p) * 9;
                    case 2 -> u += Integer.rotateRight(s, s & 31);
                    case 3 -> u ^= ((v | p) ^ p & 0x2c) - (seed + u) * 637;
                    default -> p -= p;
                }
                r = u - ((u ^ p) - ((u | s) ^ u & 0x5d));
                for (int k = 0; k < 3; k++) {
                    // p - p is 0, so the pass with k = 0 adds p * r, and the passes with k = 1 and
                    // 2 add 0 + r * s.
                    r += p - p != k ? (p ^ p) + r * s : p * r;
                }
            }
        }
        // << binds tighter than ^, so this is the usual packing: the mixed int in the high word
        // and r zero-extended in the low word.
        return (long) (Integer.rotateLeft(r, 8) ^ s ^ p) << 32 ^ (r & 0xffffffffL);
    }

    /**
     * Null or empty str skips the loop and returns a mix of the salt- and seed-derived start
     * values; otherwise the loop runs once per character, up to 64.
     */
    public int hashStringMix(String str, int salt) {
        int s = salt ^ seed;
        int p = Integer.reverseBytes(s) ^ 0x22e6a122;
        int q = 585539874;
        int len = (str == null) ? 0 : Math.min(str.length(), 64);
        for (int i = 0; i < len; i++) {
            str.charAt(i);
            p ^= (s | s) ^ s & 0x3bd ^ p - seed;
            q = (s + s) * 585 - ((p | p) ^ p & 0x85);
            // & binds tighter than ^, so the left side is (p | seed) ^ (p & 0x12).
            if (((p | seed) ^ p & 0x12) <= s) s ^= q ^ seed;
            else q = q & 0x3a7 ^ (q | seed);
        }
        return Integer.rotateLeft(q, 29) ^ s ^ p;
    }

    /**
     * Computes a GCD of |x| and |y| offset by the low bytes of s and q plus 1, then XORs it with a
     * mix of s, q and u.
     */
    public long mixGcd(int x, int y) {
        int s = x ^ y ^ seed;
        int p = Integer.bitCount(s) ^ 0x22e69f70;
        int q = 0x22e69f70 ^ Integer.rotateRight(s, p & 31);
        int r = p - (seed ^ p);
        Integer.highestOneBit(q);
        for (int j = 0; j < 3; j++) {
            q = q * r ^ ((s | r) ^ s & 0x104);
        }
        int t = r ^ (q - r ^ (r ^ r));
        // With wraparound, q + s < q holds when s is negative and the sum does not wrap, or when s
        // is positive and it does.
        int u = q + s < q ? t - (q + q) * 311 : t & 0x254 ^ (t | s);
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive, and the + 1 keeps
        // both operands at least 1.
        long a = Math.abs((long) x) + (s & 0xff) + 1L;
        long b = Math.abs((long) y) + (q & 0xff) + 1L;

        // Euclid's algorithm
        while (b != 0) {
            long tz = a % b;
            a = b;
            b = tz;
        }
        return a ^ (s ^ Integer.rotateLeft(q, 29) + u);
    }

    /**
     * Returns one byte for each of the first 32 input bytes, starting from salt ^ seed.
     */
    public byte[] mixBytesAlt(byte[] in, int salt) {
        int s = salt ^ seed;
        Integer.reverse(s);
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        int q = 585539074;
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int x = ((s | q) ^ s & 0x11b) + (q + s);
            q -= q ^ s ^ q >> (seed & 31);
            int y = x ^ (q ^ x);
            s ^= y - seed + s * s;
            int z;
            // b is sign-extended before bitCount, so negative bytes count 25 to 32 set bits rather
            // than at most 8.
            if ((Integer.bitCount(b) ^ q) > q) {
                int t = y + ((seed + q) * 853 - (q + y));
                z = q >> (t & 31) ^ t;
            } else {
                z = y ^ (s ^ y) + (b + q) * 759;
            }
            for (int k = 0; k < 3; k++) {
                z = z - (q + seed - (s ^ q)) ^ (seed ^ s);
            }
            // The cast keeps only the low 8 bits of the combined value.
            out[i] = (byte) (z + ((z | s) ^ z & 0x26a) ^ (Integer.rotateLeft(q, 24) ^ s));
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by (m + 1) / (|p| + 1), with m from 0 to 127, so signs
     * are kept and magnitudes grow at most 128-fold.
     */
    public double[] scaleDoublesAlt(double[] in) {
        int s = seed;
        int p = Integer.reverse(s) ^ 0x22e69e00;
        int q = 585539072;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            double d = in[i];
            int t = (int) Double.doubleToLongBits(d);
            int u = p ^ (q + q) * 337;
            int v = q ^ Integer.rotateLeft(s, t & 31);
            int w = v ^ s ^ (v ^ t);
            q = w ^ u - t - (Integer.highestOneBit(s) ^ w);
            // Integer.reverseBytes(0) is 0, so r starts as u + s.
            int r = u + (Integer.reverseBytes(0) ^ s);
            if (Integer.rotateRight(s, s & 31) == t) {
                s += s >>> (q & 31);
                q += seed * r ^ q * s;
            } else {
                r += Integer.bitCount(r) ^ q;
            }
            p = r - (q + r - (Integer.reverseBytes(r) ^ r));

            out[i] = d * (((Integer.rotateLeft(q, 12) ^ s ^ p)
                    & 0x7f) + 1.0) / (Math.abs((double) p) + 1.0);
        }

        return out;
    }

    /**
     * Mixes x, y and seed into one int; y enters only the opening XOR, while x is read again in
     * case 0.
     */
    public int combineAlt(int x, int y) {
        int s = y ^ x ^ seed;
        int q = Integer.bitCount(s) ^ 0x22e69df9;
        int p = 585539065 - 585539065 * q;
        int r = s - ((s | p) ^ s & 0x230);
        // - binds tighter than &, so the selector is (p - p) & 3.
        switch (p - p & 3) {
            case 0:
                q += (Integer.reverse(x) ^ q) + Integer.rotateLeft(q, seed & 31);
                break;
            case 1:
                q ^= (seed + p) * 15;
                break;
            case 2:
                p += seed ^ r;
                break;
            default:
                q = Integer.rotateLeft(r, p & 31);
        }
        int t = (p ^ p) + ((r - (p + q) * 141 | p) ^ p & 9);

        // Parses as (t - (seed + t - ...)) ^ (rotateLeft(p, 3) + q).
        return t - (seed + t - ((t | p) ^ t & 0x1cf)) ^ Integer.rotateLeft(p, 3) + q;
    }

    /**
     * Computes a GCD of |x| and |y| offset by the low bytes of s and w plus 1, then XORs it with a
     * mix of s, w and t.
     */
    public long mixGcdAlt(int x, int y) {
        int s = x ^ y ^ seed;
        int p = Integer.bitCount(s) ^ 0x22e6a15f;
        int q = 585539935;
        for (int k = 0; k < 3; k++) {
            // The condition depends only on seed, so all three passes take the same branch.
            s ^= (0x22e6a15f ^ seed) <= 4 ? (0x22e6a15f ^ x) + (585539935 + seed) : 585539935 - p;
        }
        int t = p ^ s;
        switch (3 & ((t | seed) ^ t & 0x253)) {
            case 0:
                q = 585539935 + s * s;
                break;
            case 1:
                s -= Integer.rotateRight(s, s & 31);
                break;
            case 2:
                q = 585539935 - (585539935 + t) * 655;
                break;
            default:
                t -= t * x;
        }
        int u = (q ^ t) + (s >>> (q & 31));
        int v = s + u;
        int w = u + (v * 669 ^ v * 947);

        // Widening before Math.abs keeps Integer.MIN_VALUE positive, and both operands end at
        // least 1, so the loop ends with a positive gcd.
        long a = Math.abs((long) x) + (s & 0xff) + 1L;
        long b = Math.abs((long) y) + (w & 0xff) + 1L;

        // Euclid's algorithm
        while (b != 0) {
            long tz = a % b;
            a = b;
            b = tz;
        }
        // The int expression s ^ (rotateLeft(w, 30) - t) is sign-extended to long before the XOR
        // with the gcd.
        return a ^ (s ^ Integer.rotateLeft(w, 30) - t);
    }
}
