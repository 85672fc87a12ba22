/*
 * Provides a set of independent, deterministic mixing routines. They turn ints, strings, arrays,
 * grids and maps into hashed ints and longs, scrambled bytes, printable strings, bucket counters,
 * text pieces and keyed count maps. Every method keeps its working state in local variables, reads
 * the public seed field and writes no field, so calls need no particular order. A result depends
 * only on the arguments, on seed and, for keyedHash, on what HashMixer10 returns. Most methods
 * work on a bounded prefix: 32 array elements, 64 characters or sequence items, or 16 by 16 grid
 * cells. Null inputs act as empty, and int arithmetic wraps silently throughout.
 */
package app.hash91;

import app.hash3.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Deterministic integer, string and collection mixing routines driven by a fixed seed. */
public final class HashMixer13 {
    /**
     * Read by every method and assigned nowhere in the class, so repeated calls with the same
     * arguments agree only while no caller changes this public field between them.
     */
    public int seed = 911393;
    public final long salt = 163546995L;

    /**
     * Derives one word per kept input element from a running state, then reorders those words with
     * the selection sort below. The output holds these derived words, not the input values, and
     * the caller's array is never modified because out is a fresh array.
     */
    public int[] mixSorted(int[] input, boolean asc) {
        int state = seed;
        int k = 163547132;
        int mix = Integer.bitCount(state) ^ 0x9bf87fc;
        // A null array yields an empty result, and arrays longer than 32 are truncated to their
        // first 32 elements.
        int m = input == null ? 0 : Math.min(input.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int x = input[i];
            int t = mix + (state + x) * 569;
            // The selector keeps only the low two bits, and both 2 and 3 fall to the default
            // branch, so there are three distinct updates of state or k.
            switch (((state | x) ^ state & 0x328) & 3) {
                case 0 -> state += ((seed | t) ^ t & 0x61) + (state ^ k);
                case 1 -> k += (k + k) * 419;
                default -> k = state >> (t & 0x1f);
            }
            state -= (k + k) * 641 + (x + k) * 793;
            mix = t + (t - k);
            // Each word depends on every earlier element through state, k and mix, so reordering
            // the input changes the words themselves, not just their positions.
            out[i] = Integer.rotateLeft(k, 26) ^ state ^ mix;
        }

        // Selection sort: asc == true puts the largest value first.
        for (int i = 0; i < m; i++) {
            // Each pass picks the preferred value among positions i to m - 1 and swaps it into i,
            // for at most 496 comparisons at m = 32; on ties the earlier index wins because prefer
            // needs a strict comparison.
            int best = i;
            for (int j = i + 1; j < m; j++) {
                // Worked example with out = {3, 9, 1}: asc == true gives {9, 3, 1} after the first
                // swap and keeps it; asc == false gives {1, 9, 3}, then {1, 3, 9}.
                boolean prefer = asc ? out[j] > out[best] : out[j] < out[best];
                if (prefer) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Mixes x, y and seed into several words, runs Euclid's algorithm on two positive longs built
     * from |x| and |y| plus small offsets, and XORs their greatest common divisor with a final int
     * mix.
     */
    public long pairHash(int x, int y) {
        int h = x ^ y ^ seed;
        int k = Integer.reverse(h) ^ 0x9bf8a05;
        int twice = h + h;
        int f = 163547653 - ((k + h) * 475 + twice);
        for (int i = 0; i < 3; i++) {
            // h does not change inside this loop, so the masked value equals the loop index for at
            // most one of the three rounds; in the other rounds k is multiplied by x, and x == 0
            // sets k to zero there.
            if (((h | h) ^ h & 0x1a8) != i) {
                k *= x;
            } else {
                k += (f | f) ^ f & 0x34d ^ twice;
            }
        }
        int g = f ^ seed + h + Integer.rotateRight(h, f & 0x1f);
        int doubled = k + k;
        int j = doubled - (Integer.highestOneBit(g) ^ doubled);
        int j2 = j + ((j | j) ^ j & 0x28a);
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive, and adding (j2 &
        // 0xff) + 1 keeps both operands at least 1, so b starts nonzero and the loop always runs.
        long a = Math.abs((long) x) + (j2 & 0xff) + 1L;
        long b = Math.abs((long) y) + (g & 0xff) + 1L;
        // Worked example with a = 12 and b = 18: the pair goes (18, 12), (12, 6), (6, 0), leaving
        // a = 6, the greatest common divisor.
        while (b != 0) {
            long tmp = a % b;
            a = b;
            b = tmp;
        }
        // The int term is sign-extended to long before the XOR, so a negative mix sets the upper
        // 32 bits of a gcd that never exceeds 2^31 + 256, and the result becomes negative.
        return a ^ (Integer.rotateLeft(g, 11) + k ^ j2);
    }

    /**
     * The salt parameter shadows the salt field, so only the argument enters here. Characters past
     * the 64th are ignored, and the kept ones are read from last to first.
     */
    public int stringHash(String s, int salt) {
        int k = salt ^ seed;
        int acc = 163547126;
        int h = Integer.reverseBytes(k) ^ 0x9bf87f6;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        for (int i = 0; i < len; i++) {
            // Index len - 1 - i walks the kept prefix backwards; for "abc" the visiting order is
            // c, b, a.
            char c = safe.charAt(len - 1 - i);
            h -= (k + c) * 223 - (k + acc);
            Integer.rotateRight(k, c & 0x1f);
            // h stays fixed during these four rounds, so only k evolves, each round folding in
            // seed, h and a masked combination of h and k.
            for (int j = 0; j < 4; j++) {
                k ^= (seed + h) * 891 + ((h | k) ^ h & 0x3cb);
            }
            acc -= h * k;
            k -= (Integer.reverse(acc) ^ h) - (c + h);
        }
        // Precedence makes this (rotateLeft(acc, 3) - h) ^ k. A null or empty string skips the
        // loop, so the result then depends on seed and salt alone.
        return Integer.rotateLeft(acc, 3) - h ^ k;
    }

    /**
     * Spreads the first 64 characters, read backwards, over six counters. Each character adds a
     * weight from 1 to 4 to one counter chosen from the running state, so the counters sum to
     * between len and 4 * len.
     */
    public int[] bucketCounts(String s) {
        int state = seed;
        int k = 163547822;
        int h = Integer.bitCount(state) ^ 0x9bf8aae;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[6];
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            h = (h ^ (h * k ^ k >> (h & 0x1f))) - ((state | c) ^ state & 0x8a);
            // mode ranges over 0 to 3, one value per branch; branch 2 replaces h outright instead
            // of mixing into it.
            int mode = (h ^ state) & 3;
            switch (mode) {
                case 0 -> state += state + k;
                case 1 -> state += seed + h ^ state >> (h & 0x1f);
                case 2 -> h = state << (state & 0x1f);
                default -> h ^= Integer.rotateRight(h, k & 0x1f) - (c ^ k);
            }
            // Signed comparison of a bit-reversed mix against h chooses between rebuilding state
            // from k and overwriting k from state.
            if ((Integer.reverse(h) ^ state) > h) {
                int t = state - Integer.rotateRight(k, k & 0x1f);
                state = t - ((k << (h & 0x1f)) - (t + k) * 753);
            } else {
                k = state >>> (seed & 0x1f);
            }
            state -= Integer.rotateLeft(h, h & 0x1f);
            // Masking with 0x7fffffff clears the sign bit so the remainder lies in 0 to 5; for
            // example a mixed value of -7 becomes 2147483641, and 2147483641 % 6 = 1.
            out[((Integer.rotateLeft(k, 30) - h ^ state) & 0x7fffffff) % 6] += (h & 3) + 1;
        }
        return out;
    }

    /**
     * n is both the element count, clamped to 0 to 64, and part of the starting state through h. A
     * negative n therefore yields an empty list, and any n above 64 yields 64 elements.
     */
    public List<Long> longSequence(int n) {
        int h = seed ^ n;
        int k = 163547899;
        int b = Integer.bitCount(h) ^ 0x9bf8afb;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            h += (b | b) ^ b & 0x329;
            int t = k - h * b;
            k = t ^ (Integer.rotateRight(b, t & 0x1f) ^ h >> (b & 0x1f));
            // The else branch runs only when h ^ seed equals exactly 8.
            if ((h ^ seed) != 8) {
                int u = h - seed + (b ^ b);
                // The two u terms cancel under XOR, so h becomes (k + i) * 133, folding the
                // position into the next step.
                h = u ^ u ^ (k + i) * 133;
            } else {
                // This leaves k equal to b.
                k -= k - b;
            }
            // Packs two ints into one long: the mixed word shifted into the high half, and k &
            // 0xffffffffL as the low half without sign extension. For example, a high word of 1
            // and k = -1 give 0x00000001FFFFFFFF.
            long v = (long) (Integer.rotateLeft(k, 14) + b ^ h) << 32 ^ k & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Counts up to 32 strings under derived keys. Each key is the trimmed string, or empty for
     * null, followed by a hex suffix from "0" to "1f", so the map holds at most 32 keys. Equal
     * strings at different positions may land under different keys.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int state = seed;
        int k = 163547315;
        int b = Integer.reverseBytes(state) ^ 0x9bf88b3;
        int m = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            for (int j = 2; j > 0; j--) {
                // b + j drops below b only when the addition overflows past Integer.MAX_VALUE;
                // otherwise k takes the rotated state.
                if (b + j >= b) {
                    k ^= Integer.rotateRight(state, b & 0x1f);
                } else {
                    b ^= Integer.highestOneBit(j) ^ b ^ (Integer.reverse(seed) ^ b);
                }
            }
            for (int j = 0; j < 3; j++) {
                state += b - seed;
                b -= ((state | b) ^ state & 0x3ac) - (b >>> (k & 0x1f));
            }
            state ^= b >> (k & 0x1f);
            int t = b & 0x18 ^ (b | k) ^ (k + k) * 989;
            int rotated = Integer.rotateLeft(state, seed & 0x1f);
            b = t + ((t >> ((k ^ rotated - (k + seed)) & 0x1f)) + seed * state);
            k = b >> (state & 0x1f);
            // Null entries and strings that trim to the same text share a base, so " a" and "a"
            // both start with "a", and the suffix then decides whether they are counted together.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 23) ^ state ^ b) & 0x1f);
            Integer cur = out.get(key);
            // LinkedHashMap keeps keys in order of first appearance, and each repeat of a key
            // raises its count by one.
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Produces one output byte per input byte, for at most 32 bytes, from a running state keyed by
     * key ^ seed. The input byte enters only as the shift amount b & 0x1f, so the state update
     * depends on its low five bits.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int h = key ^ seed;
        int k = 163547984;
        int x = Integer.reverseBytes(h) ^ 0x9bf8b50;
        int m = input == null ? 0 : Math.min(input.length, 32);
        byte[] out = new byte[m];
        for (int i = 0; i < m; i++) {
            byte b = input[i];
            int t = k - (h ^ x);
            int u = h + (Integer.rotateLeft(h, seed & 0x1f) - (h ^ t));
            // Precedence groups the shift as (t - (t + x)) & 0x1f, which equals (-x) & 0x1f.
            int w = x + Integer.rotateRight(x, t - (t + x) & 0x1f);
            k = u * w;
            x = w >> (b & 0x1f) ^ Integer.rotateRight(u, seed & 0x1f);
            h = (u + k) * 757;
            int mask = x | k;
            for (int j = 0; j < 4; j++) {
                h ^= x ^ k ^ (x & 0xf7 ^ mask);
            }
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(k, 1) - x ^ h);
        }
        return out;
    }

    /**
     * Cuts the first 64 characters, taken in reverse order, into consecutive pieces. Each
     * character is appended to the current piece, and bit 1 of a mixed word decides whether the
     * piece closes after it. Joining the result gives the reversed prefix, so "abc" can come back
     * as ["cb", "a"] or ["cba"].
     */
    public List<String> splitByParity(String s) {
        int state = seed;
        int k = 163547602;
        int b = Integer.bitCount(state) ^ 0x9bf89d2;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            // k - k is zero, so t starts each step equal to b.
            int t = b ^ k - k;
            state ^= k * t ^ Integer.rotateLeft(k, t & 0x1f);
            for (int j = 3; j > 0; j--) {
                t -= state ^ k;
                // Three rounds in which t is reduced by state ^ k, while k is rebuilt from k,
                // state and state rotated by the round number.
                k = (k + state) * 637 + Integer.rotateLeft(state, j & 0x1f);
            }
            for (int j = 0; j < 3; j++) {
                if (t * state == 3) {
                    t = ((state | state) ^ state & 0x257) - (k - state);
                } else {
                    k = Integer.lowestOneBit(t) ^ t ^ Integer.rotateLeft(t, t & 0x1f);
                }
            }
            b = t + (k ^ k);
            k ^= state * c;
            sb = sb.append(c);
            // A cut needs bit 1 of the mixed word to be clear; the builder is replaced so the
            // closed piece is no longer shared.
            if (((Integer.rotateLeft(k, 23) ^ state ^ b) & 2) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // A trailing piece that no cut closed is still emitted. Every piece holds at least one
        // character, and a null or empty input returns an empty list.
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Multiplies each of the first 32 values by a positive factor: an integer from 1 to 128
     * divided by |b| + 1, so it never exceeds 128. NaN stays NaN, infinities keep their sign and
     * zeros keep their sign.
     */
    public double[] scaleDoubles(double[] in) {
        int state = seed;
        int k = 163547889;
        int b = Integer.reverseBytes(state) ^ 0x9bf8af1;
        int m = in == null ? 0 : Math.min(in.length, 32);
        double[] out = new double[m];
        for (int i = 0; i < m; i++) {
            // The cast keeps the low 32 bits of the IEEE 754 bit pattern; for 1.0 and 0.0 those
            // bits are all zero.
            int mix = (int) Double.doubleToLongBits(in[i]);
            for (int j = 4; j > 0; j--) {
                state -= b * k ^ (state + state) * 555;
                b = b & 0xee ^ (b | state) ^ k - seed;
            }
            // Signed comparison after wrapping subtraction decides whether state is rebuilt or k
            // is adjusted.
            if (state - k > b) {
                int t = state - (Integer.rotateRight(k, b & 0x1f) ^ state + b);
                state = t + (k - t + ((seed | k) ^ k & 0xb2));
            } else {
                k -= ((b | k) ^ b & 0x1e8) - (state ^ b);
            }
            int u = k ^ Integer.rotateRight(state, k & 0x1f);
            int v = u - (((u | seed) ^ u & 0xfa) + seed * b);
            int w = b - (Integer.rotateRight(state, state & 0x1f) + Integer.rotateLeft(state, seed & 0x1f));
            k = v - (Integer.rotateLeft(w, v & 0x1f) + (Integer.highestOneBit(v) ^ v));
            b = w ^ Integer.bitCount(mix) ^ w >>> (mix & 0x1f);
            // The multiplication runs before the division, so a value near Double.MAX_VALUE can
            // become infinite even when the net factor is below 1. Worked example: a masked value
            // of 3 and b = -4 give (3 + 1) / (4 + 1) = 0.8, turning 10.0 into 8.0.
            out[i] = in[i] * (((Integer.rotateLeft(k, 4) ^ state ^ b) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Folds x, y and seed into one int with fixed arithmetic. Apart from one (x | h) term, x and y
     * enter only through h = y ^ x ^ seed.
     */
    public int mixPair(int x, int y) {
        int h = y ^ x ^ seed;
        int b = Integer.reverseBytes(h);
        int k = 163547690;
        int sum = (((b ^ 0x9bf8a2a) - ((x | h) ^ h & 0x375) ^ ((0x9bf8a2a | seed) ^ 0x200)) + seed) * 603
                - (h + seed) * 939 - (seed + 163547690) * 113;
        for (int j = 2; j > 0; j--) {
            // Two rounds of k = (k ^ h) - k * h in wrapping int arithmetic, starting from a
            // constant.
            k = (k ^ h) - k * h;
            sum ^= k - k;
        }
        int diff = h - ((h >>> (k & 0x1f)) - (seed + h) * 867);
        return Integer.rotateLeft(k, 23) - sum ^ diff;
    }

    /**
     * Splits the first 64 characters, in their original order, into consecutive non-empty pieces,
     * so joining the pieces restores that prefix; "hello" might come back as ["he", "llo"].
     */
    public List<String> chunkText(String s) {
        int state = seed;
        int k = 163547949;
        int b = Integer.reverse(state) ^ 0x9bf8b2d;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            state += Integer.rotateRight(state, c & 0x1f) - (k + c) * 379;
            // Only the low two bits of k * state are used, and values 2 and 3 share the default
            // branch.
            switch (k * state & 3) {
                case 0 -> state -= Integer.highestOneBit(seed) ^ b ^ k >>> (b & 0x1f);
                case 1 -> b = (k | k) ^ k & 0x2e3;
                default -> state -= k + b;
            }
            b -= (k | state) ^ state & 0x1dc;
            int tmp = 0;
            // Two rounds in which tmp is recomputed from seed and state and state is rotated by
            // the round number; only the last tmp survives to build k.
            for (int j = 2; j > 0; j--) {
                tmp = (seed ^ state) - ((state | b) ^ state & 0x3cb);
                int rotated = Integer.rotateRight(state, j & 0x1f);
                state ^= rotated + ((state | seed) ^ state & 0x10c);
            }
            k = tmp - (b << (seed & 0x1f));
            sb = sb.append(c);
            // A cut needs bits 0 and 2 of the mixed word both clear, which is what the mask 5
            // tests.
            if (((Integer.rotateLeft(k, 9) + b ^ state) & 5) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            out.add(sb.toString());
        }
        return out;
    }

    /**
     * Same shape as mixSorted with a different mixing core: derive up to 32 words from the input
     * and a running state, then selection-sort them into a fresh array.
     */
    public int[] transformSorted(int[] in, boolean asc) {
        int state = seed;
        int k = 163547886;
        int b = Integer.reverse(state) ^ 0x9bf8aee;
        int m = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[m];
        for (int i = 0; i < m; i++) {
            int v = in[i];
            state -= (Integer.reverseBytes(b) ^ k) - state * b;
            // state does not change inside this loop, so k ends as highestOneBit(seed) ^ state
            // whatever it held before, while b accumulates all four rounds.
            for (int j = 0; j < 4; j++) {
                b = (k + b) * 599;
                k = Integer.highestOneBit(seed) ^ state;
            }
            b ^= (v | b) ^ b & 0xfe ^ k + state;
            k -= Integer.rotateRight(b, state & 0x1f) ^ k - seed;
            for (int j = 2; j > 0; j--) {
                k -= state + state ^ state >>> (k & 0x1f);
                b ^= Integer.reverse(k) ^ k;
            }
            // Precedence gives (rotateLeft(k, 4) - b) ^ state.
            out[i] = Integer.rotateLeft(k, 4) - b ^ state;
        }

        // Selection sort: asc == true puts the largest value first.
        for (int i = 0; i < m; i++) {
            // The sort works only on the local out array, so the caller's input keeps its order
            // and contents.
            int best = i;
            for (int j = i + 1; j < m; j++) {
                boolean prefer = asc ? out[j] > out[best] : out[j] < out[best];
                if (prefer) {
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
     * Groups up to 32 values into at most eight buckets keyed 0 to 7. TreeMap returns the keys in
     * ascending order, only buckets that received a value appear, and each stored value is v ^ b
     * rather than the input itself.
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] in) {
        int state = seed;
        int k = 163547051;
        int b = Integer.reverse(state) ^ 0x9bf87ab;
        int m = in == null ? 0 : Math.min(in.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < m; i++) {
            // Reading in[m - 1 - i] visits the kept prefix backwards, so inside a bucket later
            // input elements appear first.
            int v = in[m - 1 - i];
            // When state ^ b differs from b the element enters through k ^ v; otherwise t comes
            // from b shifted by the low bits of state.
            int t = (state ^ b) != b ? k ^ v : b + (b << (state & 0x1f));
            int u = t + state ^ (Integer.reverse(state) ^ state);
            state -= u << (t & 0x1f) ^ u + v;
            b = t - (state + state) - (state - seed);
            k = u - (Integer.reverse(b) ^ u);
            for (int j = 2; j > 0; j--) {
                b ^= (b ^ v) + (Integer.highestOneBit(b) ^ k);
                state -= (state + b) * 645;
            }
            // Clearing the sign bit keeps the remainder in 0 to 7.
            int bucket = ((Integer.rotateLeft(k, 12) ^ state ^ b) & 0x7fffffff) % 8;
            List<Integer> list = map.get(bucket);
            if (list == null) {
                list = new ArrayList<>();
                map.put(bucket, list);
            }
            // b is the value updated for this element, so the stored transform depends on position
            // as well as value.
            list.add(v ^ b);
        }
        return map;
    }

    /**
     * Produces one printable ASCII character per kept position, for at most 64 positions, each
     * from 32 (space) to 95 ('_'), as the low six bits of a mixed word plus 32.
     */
    public String encodeChars(String s) {
        int state = seed;
        int k = Integer.reverse(state) ^ 0x9bf8b2a;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            Integer.rotateLeft(state, k & 0x1f);
            // k is rebuilt from state alone, combining its bit-reversed and byte-reversed forms.
            k = (Integer.reverse(state) ^ state) + (Integer.reverseBytes(state) ^ state);
            int t = state - (163547946 << (state & 0x1f));
            int u = t ^ Integer.rotateRight(163547946, 10) - (163547946 >>> (t & 0x1f));
            Integer.reverseBytes(c);
            for (int j = 0; j < 4; j++) {
                k ^= Integer.rotateLeft(k, u & 0x1f);
            }
            // state feeds only the next position, so the output character at i depends on every
            // earlier step.
            state = u ^ (k ^ u) - (163547946 + u);
            out.append((char) (((Integer.rotateLeft(163547946, 28) + k ^ state) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Spreads the first 64 characters, read forwards, over five counters, adding a weight of (b &
     * 3) + 1, from 1 to 4, to one counter per character.
     */
    public int[] bucketCounts5(String s) {
        int state = seed;
        int k = 163547657;
        int b = Integer.reverseBytes(state) ^ 0x9bf8a09;
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[5];
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            state += k - seed;
            int t = b + (seed + state) * 99;
            // The character enters only as the rotation distance c & 0x1f, so 'a' (97) and 'A'
            // (65) both rotate state by 1.
            int u = k - (Integer.rotateRight(state, c & 0x1f) + (k - seed));
            Integer.rotateLeft(u, state & 0x1f);
            Integer.rotateRight(t ^ (state + t) * 731 + (u >> (t & 0x1f)), u & 0x1f);
            b = state ^ u;
            k = u - Integer.rotateLeft(state, b & 0x1f);
            // Clearing the sign bit keeps the remainder in 0 to 4.
            out[((Integer.rotateLeft(k, 25) + b ^ state) & 0x7fffffff) % 5] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 at which the mixed word produced after arr[i]
     * equals target, or -1 if none does, including for a null array. Elements are mixed into the
     * state rather than compared directly, and the scan never stops early, so later matches
     * replace earlier ones.
     */
    public int lastMatchIndex(int[] arr, int target) {
        int h = seed ^ target;
        int k = 163547781;
        int b = Integer.reverse(h) ^ 0x9bf8a85;
        int len = arr == null ? 0 : Math.min(arr.length, 32);
        int last = -1;
        for (int i = 0; i < len; i++) {
            h -= arr[i] ^ b;
            int t = (seed + k) * 819 + (b ^ Integer.bitCount(k));
            for (int j = 3; j > 0; j--) {
                // Signed comparison after a wrapping multiply picks, in each of three rounds,
                // between subtracting a masked h and XORing in h and the round number.
                if ((k + h) * 251 > k) {
                    t -= (h | h) ^ h & 0xb9;
                } else {
                    t ^= h ^ j;
                }
            }
            b = Integer.reverse(t) ^ h ^ t;
            for (int j = 0; j < 2; j++) {
                k += b ^ h ^ k >> (seed & 0x1f);
            }
            if ((Integer.rotateLeft(k, 15) - b ^ h) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Mixes n with seed in straight-line arithmetic plus two conditional rounds; every operation
     * wraps.
     */
    public int mixInt(int n) {
        int h = seed ^ n;
        int b = Integer.bitCount(h) ^ 0x9bf8b47;
        int t = b - h + (0x9bf8b47 ^ b - n) * h;
        int u = t - ((t | n) ^ t & 0x37d);
        int acc = h ^ u + n;
        // The u - u term cancels, so mix starts as 2 * u + b in wrapping arithmetic.
        int mix = u - (u - u - (b + u));
        for (int j = 2; j > 0; j--) {
            // The else branch runs only when mix equals 8 - j, adjusting acc instead of rotating
            // mix.
            if (mix + j != 8) {
                mix ^= Integer.rotateLeft(mix, n & 0x1f) - ((seed | mix) ^ mix & 0x241);
            } else {
                acc -= mix - seed;
            }
        }
        return Integer.rotateLeft(mix, 25) + b ^ acc;
    }

    public String hashText(String s) {
        int state = seed;
        int k = 0x9bf87f5 ^ Integer.reverse(state);
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(i);
            int t = (state ^ c) + (Integer.rotateRight(k, k & 0x1f) + c);
            state ^= ((seed | t) ^ t & 0x376) + ((k | k) ^ k & 0x3e5);
            for (int j = 0; j < 4; j++) {
                state -= (seed + t) * 819;
                k = k - state + Integer.rotateRight(state, state & 0x1f);
            }
            out.append((char) (((Integer.rotateLeft(t, 30) ^ state ^ k) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Mixes n with seed through fixed steps; the loop below starts at 1 and runs exactly once.
     */
    public int mixValue(int n) {
        int h = n ^ seed;
        int k = 163547910;
        int b = Integer.reverse(h) ^ 0x9bf8b06;
        int t = b + h * b;
        int x = h ^ ((0x9bf8b06 | t) ^ 0x204);
        int y = t + seed * t;
        for (int j = 1; j > 0; j--) {
            k -= x + y;
            x = k - x ^ (x ^ k);
        }
        int z = (x ^ y) - (y >>> (x & 0x1f));
        int w = y - (z + z) * 265;
        // Precedence groups this as (k | w) ^ (k & 0x77) ^ z ^ (rotateLeft(k, 23) + w).
        return (k | w) ^ k & 0x77 ^ z ^ Integer.rotateLeft(k, 23) + w;
    }

    /**
     * Folds up to 16 rows by 16 columns into one long. Null rows are skipped without touching the
     * state, jagged rows are handled row by row, and a null grid returns a value fixed by seed.
     */
    public long hashMatrix(int[][] grid) {
        int state = seed;
        int k = 163547263;
        int b = Integer.reverse(state) ^ 0x9bf887f;
        int n = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < n; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int m = Math.min(row.length, 16);
            for (int c = 0; c < m; c++) {
                // The cell value enters only through its low five bits, as a rotation distance for
                // state.
                int val = k ^ (Integer.rotateRight(state, grid[r][c] & 0x1f) ^ Integer.rotateRight(state, seed & 0x1f));
                Integer.reverse(state);
                for (int j = 0; j < 4; j++) {
                    // The four additions are identical, so b grows by four times val >>> (seed &
                    // 0x1f).
                    b += val >>> (seed & 0x1f);
                }
                int sum = b + val;
                state -= (state | state) ^ state & 0x3c6 ^ sum * 127;
                k = val + sum * 711;
                b -= k - state;
            }
        }
        // Uses the same high and low packing as longSequence, with k masked to keep the low half
        // free of sign extension.
        return (long) (Integer.rotateLeft(k, 30) + b ^ state) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text plus a hex suffix from "0" to
     * "1f". Each string's hashCode feeds the state, with null treated as 0. A null entry and an
     * empty string therefore mix identically and both trim to "".
     */
    public Map<String, Integer> countKeys(String[] keys) {
        int state = seed;
        int k = 163547313;
        int b = Integer.reverse(state) ^ 0x9bf88b1;
        int m = keys == null ? 0 : Math.min(keys.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String s = keys[i];
            int val = s == null ? 0 : s.hashCode();
            state += (seed ^ k) + (val ^ state);
            int x = b - (Integer.bitCount(b) ^ b);
            int y = Integer.reverse(k) ^ x;
            int shift = state & 0x1f;
            // shift is taken once from state and reused for both rotations in this step.
            b = x - (y + Integer.rotateLeft(x, shift));
            for (int j = 1; j > 0; j--) {
                b = Integer.rotateRight(k, shift);
                k += (k ^ k) - (state + state);
            }
            Integer.bitCount(state);
            Integer.rotateRight(k, b & 0x1f);
            for (int j = 0; j < 4; j++) {
                b = state * state;
            }
            k -= Integer.reverseBytes(seed) ^ state;
            // The suffix uses five bits of the mixed state, so a string can appear under up to 32
            // keys.
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 2) + b ^ state) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read backwards, over five counters, adding a weight from 1
     * to 4 taken from z to one counter per character.
     */
    public int[] bucketStrings(String s) {
        int state = seed;
        Integer.bitCount(state);
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        int[] out = new int[5];
        int k = 163547922;
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            // k - k cancels, so t is -(seed + k) * 445 in wrapping arithmetic.
            int t = k - k - (seed + k) * 445;
            int u = state + ((state | state) ^ state & 0xe1 ^ (k + t) * 639);
            int v = k ^ u * c;
            k = v + t * v;
            state = u ^ (u + u) * 91;
            for (int j = 2; j > 0; j--) {
                int w = state + (k - k - (k ^ t));
                state = w + w ^ Integer.rotateRight(t, seed & 0x1f);
            }
            // The full character value enters z twice, scaled by different odd multipliers.
            int z = ((c + k) * 285 ^ (state + c) * 389 ^ t) + k * k;
            out[((Integer.rotateLeft(k, 25) ^ state ^ z) & 0x7fffffff) % 5] += (z & 3) + 1;
        }
        return out;
    }

    /**
     * Turns the first 64 characters, read backwards, into the same number of printable characters
     * from 32 to 95. Each output depends on the character and on state carried from the earlier
     * ones.
     */
    public String scrambleText(String s) {
        Integer.reverseBytes(seed);
        String safe = s == null ? "" : s;
        int len = Math.min(safe.length(), 64);
        StringBuilder out = new StringBuilder();
        int x = 163547240;
        for (int i = 0; i < len; i++) {
            char c = safe.charAt(len - 1 - i);
            // The low five bits of the character set the shift, while t below uses the full
            // character.
            int shift = c & 0x1f;
            int sh = x >>> shift;
            int t = (c + x) * 893;
            x = x * t + Integer.rotateRight(sh, sh & 0x1f);
            int u = Integer.reverseBytes(seed) ^ sh;
            int w = sh + (u ^ sh << (seed & 0x1f));
            int z = t + (x + t);
            // Signed comparison after wrapping multiplication picks between updating x and w or
            // updating z.
            if (z * seed > w) {
                x ^= Integer.rotateLeft(z, z & 0x1f);
                w += Integer.rotateRight(x, shift);
            } else {
                z ^= Integer.rotateLeft(x, seed & 0x1f) + (z + w);
            }
            out.append((char) (((z ^ Integer.rotateLeft(x, 2) ^ w) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines x, y and seed into one int; x enters both through h and directly as a shift amount
     * and XOR term.
     */
    public int combinePair(int x, int y) {
        int h = y ^ x ^ seed;
        int b = Integer.reverse(h) ^ 0x9bf8ad0;
        int z = (h + h) * 407;
        // Three rounds alternate updates of z and b, each feeding the other.
        for (int i = 3; i > 0; i--) {
            z ^= ((z | z) ^ z & 0x2cf) - (163547856 + b);
            b -= z - seed ^ ((0x9bf8ad0 | b) ^ 0x80);
        }
        int t = z + ((z << (x & 0x1f)) + (x ^ b));
        // Precedence groups the result as (t + (b + t) * 107) ^ (rotateLeft(163547856, 25) + ((b +
        // 163547856) * 903 ^ b)).
        return t + (b + t) * 107 ^ Integer.rotateLeft(163547856, 25) + ((b + 163547856) * 903 ^ b);
    }

    /**
     * Produces eight counters with one increment from 1 to 4 per kept position, for at most 64
     * positions, chosen by a state that advances once per position.
     */
    public int[] bucketChars8(String s) {
        int state = seed;
        int k = 163547228;
        int b = Integer.reverse(state) ^ 0x9bf885c;
        String safe = s == null ? "" : s;
        int n = Math.min(safe.length(), 64);
        int[] out = new int[8];
        for (int i = 0; i < n; i++) {
            safe.charAt(i);
            // j runs 2, 1, 0, so three rounds update state, each adding its round number before
            // the multiply.
            for (int j = 2; j >= 0; j--) {
                int t = state - (b * b - (k ^ b));
                state = t ^ (t + j) * 301;
            }
            k += (k + state) * 911 ^ Integer.rotateRight(k, b & 0x1f);
            state = (state ^ seed) - k * k;
            b ^= seed ^ state ^ k - b;
            // Clearing the sign bit keeps the remainder in 0 to 7.
            out[((Integer.rotateLeft(k, 21) - b ^ state) & 0x7fffffff) % 8] += (b & 3) + 1;
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes, from a state keyed by key ^ seed.
     * The input byte enters through (x | v) in the inner rounds.
     */
    public byte[] scrambleBytesKeyed(byte[] data, int key) {
        int h = key ^ seed;
        int x = 163547465;
        int b = Integer.bitCount(h) ^ 0x9bf8949;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            b += ((h | b) ^ h & 0x1ae) - (x ^ h);
            x = (seed ^ h) + (b - h);
            // Four rounds with k from 3 down to 0 each either subtract a masked mix of x and v
            // from h or rebuild b.
            for (int k = 3; k >= 0; k--) {
                if (h * k <= h) {
                    h -= (x | v) ^ x & 0x14f;
                } else {
                    b = h - k - (h + x) * 131;
                }
            }
            h = h ^ Integer.highestOneBit(b) ^ h + h;
            switch ((x ^ x) & 3) {
                case 0 -> x += b >> (x & 0x1f);
                case 1 -> b ^= (h | x) ^ h & 0x3a7;
                case 2 -> x += h;
                default -> x -= Integer.rotateRight(x, h & 0x1f);
            }
            // The cast keeps the low eight bits of (rotateLeft(x, 5) - b) ^ h.
            out[i] = (byte) (Integer.rotateLeft(x, 5) - b ^ h);
        }
        return out;
    }

    /**
     * Returns the last index among the first 32 at which the mixed word after values[i] equals
     * target, or -1. It is computed like lastMatchIndex but with a different mixing core.
     */
    public int findKeyIndex(int[] values, int target) {
        int h = seed ^ target;
        int x = 163547010;
        int b = Integer.bitCount(h) ^ 0x9bf8782;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int last = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = b + (x + v - (b ^ x)) + ((x | h) ^ x & 0x15a ^ x - v);
            b = t ^ ((x + t) * 851 ^ h - seed);
            int shift = b & 0x1f;
            int y;
            // Signed comparison of a shifted x against 10 picks between updating h and leaving it
            // unchanged for this element.
            if (x << shift <= 10) {
                y = x - ((b >>> shift) + (h - x));
                h -= y ^ seed;
            } else {
                y = (b << (x & 0x1f)) + b * h;
            }
            x = y - Integer.rotateRight(h, v & 0x1f);
            // Matching continues to the end of the kept values, so the highest matching index
            // wins.
            if ((Integer.rotateLeft(x, 9) ^ h ^ b) == target) {
                last = i;
            }
        }
        return last;
    }

    /**
     * Mixes n with seed through two fixed loops of four rounds each, where signed comparisons
     * after wrapping multiplies pick each round's update.
     */
    public int mixKey(int n) {
        int h = seed ^ n;
        int k = 163547497;
        int b = Integer.bitCount(h) ^ 0x9bf8969;
        int x = h - h * h;
        int y = b - (Integer.bitCount(b) ^ x) - Integer.rotateRight(x, x & 0x1f);
        for (int i = 4; i > 0; i--) {
            if (y + x < k) {
                k ^= (y + k) * 523;
            } else {
                x += (Integer.highestOneBit(i) ^ y) + (Integer.reverse(y) ^ y);
            }
        }
        for (int i = 3; i >= 0; i--) {
            if (k * y > k) {
                // y grows to y * (n + 1) in wrapping arithmetic.
                y += y * n;
            } else {
                x = k + i - (y ^ y);
            }
        }
        // Precedence gives (rotateLeft(k, 31) + y) ^ x.
        return Integer.rotateLeft(k, 31) + y ^ x;
    }

    /**
     * Produces one int per kept position, for at most 32 positions, from a state carried in x.
     */
    public int[] expandWords(int[] in) {
        int k = seed;
        Integer.bitCount(k);
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        int x = 163547382;
        for (int i = 0; i < n; i++) {
            int v = in[i];
            // Four derived words are folded into b one after another, each addition followed by an
            // XOR with k shifted right by its own low bits.
            int[] arr = new int[4];
            int t = ((seed | x) ^ x & 0x100) + (k + x);
            int u = x ^ (Integer.reverse(x) ^ t) - x * t;
            int w = t + (t << (t & 0x1f));
            int b = w - (u ^ w ^ u - w);
            arr[0] = Integer.rotateRight(b, b & 0x1f);
            arr[1] = Integer.highestOneBit(seed) ^ k;
            arr[2] = b ^ u;
            arr[3] = b + b;
            for (int j = 0; j < 4; j++) {
                // Precedence groups each round as (b + arr[j]) ^ (k >>> (k & 0x1f)).
                b = b + arr[j] ^ k >>> (k & 0x1f);
            }
            x = u + Integer.rotateLeft(k, u & 0x1f);
            out[i] = k ^ Integer.rotateLeft(x, 6) - b;
        }
        return out;
    }

    /**
     * Starts from hashScramble(n) on a fresh HashMixer10 created on each call, then mixes that
     * value with seed. The switch has three outcomes, since 2 and 3 share the default branch.
     */
    public int keyedHash(int n) {
        int base = new HashMixer10().hashScramble(n);
        int k = seed ^ base;
        int h = (Integer.reverse(k) ^ 0x9bf8940) * base;
        switch (163547456 * k & 3) {
            case 0 -> h += Integer.reverse(k) ^ h;
            case 1 -> k = (163547456 << (k & 0x1f)) - (Integer.reverseBytes(h) ^ h);
            default -> h = (Integer.highestOneBit(h) ^ k) - Integer.rotateRight(h, base & 0x1f);
        }
        int x = 163547456 - seed;
        int t = h + x;
        // t * 27 - t * 761 equals t * -734 in wrapping arithmetic; precedence gives (rotateLeft(x,
        // 23) + h) ^ (k + that product).
        return Integer.rotateLeft(x, 23) + h ^ k + (t * 27 - t * 761);
    }

    /**
     * Derives up to 32 words from the input through a running state and selection-sorts them into
     * a fresh array, in the same way as mixSorted.
     */
    public int[] sortTransformed(int[] in, boolean asc) {
        int h = seed;
        int x = 163547349;
        int b = Integer.bitCount(h) ^ 0x9bf88d5;
        int n = in == null ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int k = 3; k > 0; k--) {
                // For each of three rounds, a signed check of (b + k) * 153 after wrapping decides
                // whether x absorbs h ^ b or a shifted mix of b.
                if ((b + k) * 153 >= 1) {
                    x -= h ^ b;
                } else {
                    x ^= b - seed ^ b >>> (x & 0x1f);
                }
            }
            // The byte-reversed input value enters x here, so every later word depends on it.
            x ^= (seed ^ b) - (Integer.reverseBytes(v) ^ b);
            b += Integer.highestOneBit(h) ^ h ^ Integer.rotateLeft(x, seed & 0x1f);
            int mix = (h - ((x + v) * 679 - (x - v))) * b;
            h = mix ^ mix;
            out[i] = Integer.rotateLeft(x, 15) - b ^ h;
        }

        // Selection sort: asc == true puts the largest value first.
        for (int i = 0; i < n; i++) {
            int best = i;
            for (int j = i + 1; j < n; j++) {
                boolean prefer = asc ? out[j] > out[best] : out[j] < out[best];
                if (prefer) {
                    best = j;
                }
            }
            int t = out[i];
            out[i] = out[best];
            out[best] = t;
        }
        return out;
    }

    /**
     * Builds the same number of longs as longSequence for a given n, clamped to 0 to 64, but each
     * one draws on a countdown index and a different mix.
     */
    public List<Long> longSequenceKeyed(int n) {
        int k = seed ^ n;
        int x = 163547303;
        int b = Integer.bitCount(k) ^ 0x9bf88a7;
        List<Long> out = new ArrayList<>();
        int len = Math.min(64, Math.max(0, n));
        for (int i = 0; i < len; i++) {
            // idx runs from len - 1 down to 0; for n = 3 the elements are built for idx 2, 1 and 0
            // in that order.
            int idx = len - 1 - i;
            int t = x - (k - k ^ x + b);
            int shift = b & 0x1f;
            int u = Integer.rotateRight(t, shift) - Integer.rotateRight(b, seed & 0x1f)
                    + ((t ^ idx) + Integer.rotateLeft(t, shift));
            int twice = t + t;
            for (int j = 0; j < 2; j++) {
                u ^= twice;
            }
            k = u - (Integer.bitCount(b) ^ t);
            x = Integer.bitCount(idx) ^ b;
            // Packs rotateLeft(x, 14) - b ^ k into the high half and x into the low half.
            long v = (long) (Integer.rotateLeft(x, 14) - b ^ k) << 32 ^ x & 0xffffffffL;
            out.add(v);
        }
        return out;
    }

    /**
     * Mixes n with seed, using a four-way switch on the low two bits of b * seed to pick an
     * initial adjustment of k or x.
     */
    public int mixIndex(int n) {
        int k = seed ^ n;
        int x = 163547710;
        int b = Integer.reverseBytes(k) ^ 0x9bf8a3e;
        switch (b * seed & 3) {
            case 0 -> k += (b + 163547710) * 281;
            case 1 -> k += seed ^ k;
            case 2 -> x = 163547710 - ((k ^ b) + (b + b) * 261);
            default -> x = Integer.rotateRight(b, seed & 0x1f);
        }
        int t = k + ((b | k) ^ b & 0x211) - (x + b) * 755;
        int u = (n + t) * 429 ^ b;
        int w = t - (Integer.reverseBytes(seed) ^ x);
        int z = Integer.reverse(u) ^ w ^ x;
        int y = u ^ (u ^ seed);
        // Precedence groups this as rotateLeft(z, 5) ^ w ^ ((y << (w & 0x1f)) + ((y & 0x301) ^
        // (seed | y))).
        return Integer.rotateLeft(z, 5) ^ w ^ (y << (w & 0x1f)) + (y & 0x301 ^ (seed | y));
    }

    /**
     * Counts up to 32 strings under keys made of the trimmed text, or empty for null, plus a hex
     * suffix from "0" to "1f". The suffix comes from state that advances once per position.
     */
    public Map<String, Integer> countStrings(String[] items) {
        int k = seed;
        int x = 163547013;
        int b = Integer.bitCount(k) ^ 0x9bf8785;
        int m = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String s = items[i];
            if (s != null) {
                s.hashCode();
            }
            for (int j = 2; j > 0; j--) {
                // Each of two rounds compares b, shifted right by the low bits of seed, against x
                // as signed ints to choose between adding to b and XORing into it.
                if (b >>> (seed & 0x1f) >= x) {
                    b += k + x + (k - x);
                } else {
                    b ^= Integer.bitCount(b) ^ x;
                }
            }
            x ^= Integer.reverse(x);
            k += x ^ b;
            b += seed + b;
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(x, 25) + b ^ k) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Mixes n with seed. mode ranges over 0 to 3, and values 2 and 3 share the default case.
     */
    public int mixWord(int n) {
        int k = seed ^ n;
        Integer.reverseBytes(k);
        int x = Integer.highestOneBit(n) ^ 0x9bf87e7;
        int y = x + 163547111 + (x + k) * 685;
        int mode = (Integer.highestOneBit(163547111) ^ y) & 3;
        int mix = switch (mode) {
            case 0 -> y + (y ^ y ^ ((seed | k) ^ k & 0x349));
            case 1 -> y ^ seed * k;
            default -> y - seed * y;
        };
        int t = (k & 0x222 ^ (k | n)) - n * 163547111;
        // Precedence groups this as mix ^ (1356296817 + (Integer.highestOneBit(mix) ^ t)).
        int r = mix ^ 1356296817 + (Integer.highestOneBit(mix) ^ t);
        // Precedence gives t ^ (rotateLeft((1568668349 + r) ^ 0x9bf87e7, 26) - r).
        return t ^ Integer.rotateLeft(1568668349 + r ^ 0x9bf87e7, 26) - r;
    }

    /**
     * Returns running totals in which out[i] is minus the sum of the packed words for elements 0
     * to i, in wrapping long arithmetic. For packed words 5 and 7 the outputs are -5 and -12.
     */
    public long[] cumulativeLongs(int[] nums) {
        int h = seed;
        int k = 163547847;
        int x = Integer.bitCount(h) ^ 0x9bf8ac7;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int t = x - (seed + h - Integer.rotateRight(h, x & 0x1f));
            x = t + ((t >>> (t & 0x1f)) + ((h | v) ^ h & 0x17c));
            int u = v ^ x;
            int y = h ^ (h + h) * 709 - u;
            for (int j = 0; j < 3; j++) {
                // Signed check of x * seed after wrapping picks between rebuilding k from its
                // lowest set bit and growing k by a multiple of itself.
                if (x * seed >= 17) {
                    k = Integer.lowestOneBit(k) ^ x ^ (y ^ seed);
                } else {
                    k += (k + k) * 841;
                }
            }
            for (int j = 3; j >= 0; j--) {
                y += y + j;
                k = u;
            }
            // The new h combines y and x with the bit count of seed and feeds the next element's
            // t.
            h = ((y | x) ^ x & 0x336) + (Integer.bitCount(seed) ^ x);
            acc -= (long) (Integer.rotateLeft(k, 7) ^ h ^ x) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Folds up to 16 by 16 cells into one long like hashMatrix, but the full cell value enters
     * through t and u rather than only a rotation distance. Null rows are skipped.
     */
    public long hashGrid(int[][] grid) {
        int h = seed;
        int k = 163547481;
        int x = Integer.reverseBytes(h) ^ 0x9bf8959;
        int rowsLen = grid == null ? 0 : Math.min(grid.length, 16);
        for (int r = 0; r < rowsLen; r++) {
            int[] row = grid[r];
            if (row == null) {
                continue;
            }
            int colsLen = Math.min(row.length, 16);
            for (int c = 0; c < colsLen; c++) {
                int v = grid[r][c];
                int t = x - ((h + h) * 365 - (x ^ v));
                for (int j = 4; j > 0; j--) {
                    int shift = h & 0x1f;
                    // In each of four rounds, h rotated by its own low bits is compared with t as
                    // signed ints, choosing between squaring t into h and adding a shifted mix of
                    // k to t.
                    if (Integer.rotateRight(h, shift) <= t) {
                        h ^= t * t;
                    } else {
                        t += k >> shift ^ (h + k) * 313;
                    }
                }
                int u = k + v - (t ^ k);
                x = (t + k) * 939;
                k -= u >>> (u & 0x1f);
                for (int j = 0; j < 4; j++) {
                    // Each of four rounds picks between mixing a shifted k into x and rebuilding x
                    // from k and seed.
                    if (u * seed < x) {
                        x ^= (k >> (v & 0x1f)) - (x & 0x2b3 ^ (x | k));
                    } else {
                        x = (k ^ seed) + Integer.rotateRight(k, seed & 0x1f);
                    }
                }
                h = u - (k * k ^ x - k);
            }
        }
        return (long) (Integer.rotateLeft(k, 21) + x ^ h) << 32 ^ k & 0xffffffffL;
    }

    /**
     * Copies every entry of src into a new LinkedHashMap in src's iteration order, with no
     * 32-entry cap. Each key becomes prefix + key + hex suffix, and the suffix depends on the
     * state left by earlier entries. A null src gives an empty map and a null prefix acts as "".
     */
    public Map<String, String> prefixMapKeys(Map<String, String> src, String prefix) {
        int h = seed;
        int b = Integer.reverse(h) ^ 0x9bf8a98;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            // String.valueOf turns a null key into the text "null", so a null key hashes and
            // appears as that word.
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int x = 163547800 + kh;
            int c = h & 0x193 ^ (h | 0x9bf8a98) ^ x;
            int thr = b - (c * c - -908576192);
            int thrXor = thr ^ ((c | thr) ^ c & 0x3e);
            // Unsigned shift by its own low bits, then a signed comparison with the key's
            // hashCode, chooses which formula rebuilds h.
            if (thrXor >>> (thrXor & 0x1f) <= kh) {
                h = c + ((c | c) ^ c & 0x29) + (thrXor & 0x1a9 ^ (seed | thrXor));
            } else {
                h = (c + c) * 305 ^ (thrXor ^ Integer.reverse(thrXor));
            }
            b = x * 639;
            String val = String.valueOf(e.getValue());
            // toHexString prints the unsigned value in 1 to 8 lowercase digits, for example "0"
            // for 0 and "ffffffff" for -1. If two produced keys coincide, put keeps the later
            // value.
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(163547800, 12) - b ^ h), val);
        }
        return out;
    }

    /**
     * Produces one byte per input byte, for at most 32 bytes, from a state keyed by key ^ seed.
     * Each step picks one of four updates from the low two bits of k + b.
     */
    public byte[] rollBytes(byte[] data, int key) {
        int h = key ^ seed;
        int k = 163547508;
        int b = Integer.bitCount(h) ^ 0x9bf8974;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte v = data[i];
            int x = h + seed ^ k - h;
            int sum = k + b;
            switch (sum & 3) {
                case 0 -> b += sum;
                case 1 -> x += (x | b) ^ x & 0x272;
                case 2 -> b ^= b - x ^ seed + x;
                case 3 -> b ^= Integer.rotateRight(k, seed & 0x1f) ^ seed + x;
                default -> k = x - k;
            }
            int shift = x & 0x1f;
            // The full input byte enters through t and u, both of which feed b and the output.
            int t = b - (x - v - Integer.rotateLeft(b, shift));
            int u = t + (v + t + (x + seed));
            b = u - ((k + u) * 577 + Integer.rotateRight(k, shift));
            // h is replaced by k rotated by the low five bits of x, so its previous value matters
            // only through x and the earlier updates.
            h = Integer.rotateLeft(k, shift);
            out[i] = (byte) (Integer.rotateLeft(k, 31) - b ^ h);
        }
        return out;
    }

    /**
     * Returns running totals where out[i] is the sum of the packed words for elements 0 to i,
     * wrapping on long overflow. For packed words 5 and 7 the outputs are 5 and 12.
     */
    public long[] prefixSums(int[] nums) {
        int h = seed;
        int k = 163547236;
        int x = Integer.reverseBytes(h) ^ 0x9bf8864;
        int n = nums == null ? 0 : Math.min(nums.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i = 0; i < n; i++) {
            int v = nums[i];
            int b = x ^ Integer.lowestOneBit(seed);
            // Signed comparison of k rotated by its own low bits against the input value picks how
            // x is rebuilt.
            if (Integer.rotateRight(k, k & 0x1f) < v) {
                k = h - b;
                x = b - (Integer.rotateLeft(b, seed & 0x1f) ^ Integer.rotateLeft(k, v & 0x1f));
            } else {
                x = b + (b >>> (b & 0x1f));
            }
            int t = h + (k - v);
            // Two rounds with j = 1, then 0, alternately update k and x from each other and t.
            for (int j = 1; j >= 0; j--) {
                k = (k + x) * 117 ^ x - t;
                x = (t ^ k) - (x + j);
            }
            h = t + Integer.rotateRight(x, t & 0x1f);
            k = h - x + seed * x ^ (x ^ x) + (k + t) * 313;
            acc += (long) (Integer.rotateLeft(k, 28) ^ h ^ x) << 32 ^ k & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Works like prefixMapKeys with a different mix: every entry of src is copied in iteration
     * order under prefix + key + hex suffix. Null src gives an empty map, and null keys or values
     * become "null".
     */
    public Map<String, String> prefixMapKeysAlt(Map<String, String> src, String prefix) {
        int h = seed;
        int k = 163547341;
        int b = Integer.reverse(h) ^ 0x9bf88cd;
        Map<String, String> out = new LinkedHashMap<>();
        if (src == null) {
            return out;
        }
        String pre = prefix == null ? "" : prefix;
        for (Map.Entry<String, String> e : src.entrySet()) {
            String key = String.valueOf(e.getKey());
            int kh = key.hashCode();
            int x = h + ((b >>> (b & 0x1f)) - (b - k));
            k ^= x - seed;
            // This branch runs only when k equals seed ^ b exactly; it also folds the key's
            // hashCode into b.
            if ((seed ^ b) == k) {
                h = x + (k ^ k);
                b ^= Integer.rotateRight(k, h & 0x1f) - kh * b;
            } else {
                h = x ^ Integer.rotateLeft(k, kh & 0x1f) + ((kh | k) ^ k & 0x91);
            }
            int mix = seed ^ h;
            b = b ^ Integer.highestOneBit(b) ^ mix;
            out.put(pre + key + Integer.toHexString(Integer.rotateLeft(k, 17) + b ^ h), String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Counts up to 32 strings under trimmed text plus a hex suffix from "0" to "1f". Each string's
     * hashCode, 0 for null, enters the state, so a null entry and an empty string mix the same
     * way.
     */
    public Map<String, Integer> countTrimmed(String[] items) {
        int h = seed;
        int k = 163547121;
        int b = Integer.reverseBytes(h) ^ 0x9bf87f1;
        int m = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < m; i++) {
            String s = items[i];
            int hash = s == null ? 0 : s.hashCode();
            b -= (h + hash) * 235;
            // Three rounds rebuild k from b rotated by h and grow h by a rotation of itself,
            // leaving k from the last round.
            for (int j = 0; j < 3; j++) {
                k = Integer.rotateLeft(b, h & 0x1f);
                h += Integer.rotateLeft(h, k & 0x1f);
            }
            int mixed = k + (b + hash - ((h | seed) ^ h & 0x2e1));
            k = mixed ^ hash * mixed - ((h | seed) ^ h & 0x1d2);
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(k, 17) - b ^ h) & 0x1f);
            Integer cur = out.get(key);
            out.put(key, cur == null ? 1 : cur + 1);
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int through two three-round loops; x and y enter only
     * through h = x ^ y ^ seed, so swapping the arguments does not change the result.
     */
    public int combineMix(int x, int y) {
        int h = x ^ y ^ seed;
        int k = 163547336;
        int b = Integer.reverse(h) ^ 0x9bf88c8;
        int acc = h ^ 0x73851c40;
        for (int i = 3; i > 0; i--) {
            acc += Integer.rotateLeft(k, k & 0x1f) ^ k * acc;
            k ^= seed * k - acc * i;
        }
        for (int i = 3; i > 0; i--) {
            int t = k + (acc >>> (b & 0x1f) ^ ((k | acc) ^ k & 0x3c9));
            k = t + (seed * t - b * b);
        }
        int t = k + (acc >>> (acc & 0x1f));
        // Precedence groups the result as acc ^ (rotateLeft(t ^ ((t * b) ^ (t ^ acc)), 5) + b).
        return acc ^ Integer.rotateLeft(t ^ (t * b ^ (t ^ acc)), 5) + b;
    }
}
