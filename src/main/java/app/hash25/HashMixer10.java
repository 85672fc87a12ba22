/*
 * Provides deterministic hashing, mixing, chunking, counting and sorting routines that all start
 * from the public seed field and from fixed starting constants for each method. Each method keeps
 * its own local int state and folds input elements into it one at a time. Its result comes from a
 * final combination of that state, so no method changes the object and calls may come in any
 * order. Inputs are capped at 32 array elements, 64 characters, or 16 rows of 16 columns. Null
 * arrays, strings and maps are treated as empty, and the 64-bit array hashes put a mixed word in
 * the high half and the final h2 in the low half.
 */
package app.hash25;

import app.hash126.MixHasher2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Mixing hasher with deterministic instance seed and mixing helpers.
 */
public final class HashMixer10 {

    /** Instance seed mixed into hashing. */
    public int seed = 282932;

    /** Base key. */
    public final long baseKey;

    /**
     * Sets baseKey to a fixed value; seed keeps its field initializer, so every new instance gives
     * identical outputs for identical inputs until seed is reassigned.
     */
    public HashMixer10() {
        baseKey = 377984826L;
    }

    /**
     * Builds a new map whose keys are prefix + String.valueOf(original key) + a hex suffix from
     * the running state, and whose values are String.valueOf(original value), so null keys and
     * values become "null". Entries are visited in the input map's iteration order and the state
     * carries from entry to entry, so the suffix varies with position. The LinkedHashMap keeps
     * that order, and if two rewritten keys are equal the later put replaces the earlier value.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> map, String prefix) {
        int h0 = seed;
        int h2 = 377985718;
        int h1 = Integer.reverseBytes(h0) ^ 0x16879ab6;
        Map<String, String> out = new LinkedHashMap<>();
        // A null map yields an empty map rather than an exception.
        if (map == null) return out;
        // Without this, a null prefix would print as "null" in the concatenation below.
        if (prefix == null) prefix = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int th = k.hashCode();
            // Java precedence makes h1 & 0x28c and h1 & 0x1e8 bind before ^, and the two bracketed
            // terms are added before the outer XOR with h1.
            int mixed = h1 ^ ((h1 | seed) ^ h1 & 0x28c) + ((h1 | seed) ^ h1 & 0x1e8);
            int p = h0 - h0 & 3;
            if (p != 0) {
                if (p != 1) {
                    Integer.rotateLeft(mixed, seed & 0x1f);
                } else {
                    h2 -= h2 - h0 ^ h0 - th;
                }
            } else {
                Integer.rotateLeft(h0, th & 0x1f);
            }
            // h2 & 0x1f limits the arithmetic shift to 0..31; for example h2 = 40 gives shift 8,
            // 40 >> 8 = 0, and h2 stays 40.
            h2 -= h2 >> (h2 & 0x1f);
            h1 = mixed + (((h2 | seed) ^ h2 & 0x38f) + ((mixed | mixed) ^ mixed & 0x2b2));
            h0 = (seed + h2) * 323;
            // Integer.toHexString prints the unsigned value without leading zeros, so the suffix
            // is 1 to 8 lowercase hex digits: a word of 26 gives "1a" and -1 gives "ffffffff".
            String nk = prefix + k + Integer.toHexString(Integer.rotateLeft(h2, 11) ^ h0 ^ h1);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Runs one round for each of at most the first 32 longs, in order; a null array returns a
     * value built only from the starting state. Each element is folded to 32 bits and then drives
     * a variable shift and a branch choice.
     */
    public long hashLongs(long[] arr) {
        int h0 = seed;
        int h2 = 377984953;
        int h1 = Integer.reverseBytes(h0) ^ 0x168797b9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long L = arr[i];
            // Folds a long to an int by XORing its two halves, as Long.hashCode does; L =
            // 4294967297 (bits 32 and 0 set) gives 1 ^ 1 = 0.
            int lo = (int) (L ^ (L >>> 32));
            h1 += h1 + h0 + (h0 - h2);
            int step = h2 + Integer.rotateLeft(h0, seed & 0x1f);
            // lo & 0x1f takes the low five bits of the element as a left-shift count 0..31; the
            // higher bits of lo enter through the branch below.
            h2 = step - (seed + step - (h0 << (lo & 0x1f)));
            // bitCount(lo) is 0..32 and only touches the low six bits, so a negative h1 keeps its
            // sign after the XOR and always takes the first arm.
            if ((Integer.bitCount(lo) ^ h1) < 19) {
                h1 = h1 - (h1 + h2) * 187 + (seed ^ h2);
            } else {
                h2 += (lo + h2) * 19;
            }
        }
        // Packs the result: the cast int is sign-extended and then shifted into the high 32 bits,
        // leaving zeros below, and h2 & 0xFFFFFFFFL zero-extends h2, so the low 32 bits equal h2
        // exactly; h2 = -1 gives a low word of 0xFFFFFFFF without touching the high word.
        return ((long) (Integer.rotateLeft(h2, 6) ^ h0 ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Runs one round for each of up to 32 longs, treating a null array as empty. Each round picks
     * one of several updates from a value derived from h1, then applies a fixed mix of h0, h1 and
     * h2. The result is packed like hashLongs.
     */
    public long foldLongs(long[] arr) {
        int h0 = seed;
        int h2 = 377984958;
        int h1 = Integer.reverse(h0) ^ 0x168797be;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            int p = ((h1 | h1) ^ h1 & 0x132) & 3;
            switch (p) {
                case 0:
                    h2 += ((h2 | h1) ^ h2 & 0x42) - (h1 + h1) * 205;
                    break;
                case 1:
                    h2 -= h2 ^ h1;
                    break;
                case 2:
                    h0 ^= h0 + seed + (h1 - seed);
                    break;
                case 3:
                    h0 ^= Integer.rotateLeft(h2, h0 & 0x1f);
                    break;
                default:
                    h2 -= (h0 >> (h0 & 0x1f)) + Integer.rotateRight(h0, h1 & 0x1f);
                    break;
            }
            int mix = h1 - (h2 + h1);
            // The shift count is seed's low five bits, so it is fixed for a given seed; with the
            // default 282932 it is 20.
            h0 ^= h2 << (seed & 0x1f);
            h1 = mix + (seed + mix - (h0 ^ h2));
            h2 -= (Integer.lowestOneBit(h2) ^ h0) + ((seed | h2) ^ h2 & 0x3db);
        }
        return ((long) (Integer.rotateLeft(h2, 17) + h1 ^ h0) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Splits the first 64 characters into pieces, walking them from last to first, so pieces and
     * their characters come out reversed: "abc" is read as c, b, a. After each character the hash
     * word decides whether the current piece ends there. Joined together, the pieces give the
     * reversed capped prefix, and a null or empty string gives an empty list.
     */
    public List<String> splitChunks(String s) {
        int h0 = seed;
        int h2 = 377985182;
        int h1 = Integer.reverse(h0) ^ 0x1687989e;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            // Indexes from n - 1 down to 0 within the capped prefix, so for a 100-character string
            // the 64th character is read first, not the last one.
            char c = s.charAt(n - 1 - i);
            for (int j = 2; j >= 0; j--) {
                if ((Integer.bitCount(h0) ^ h0) != 17) {
                    h1 = seed + h2;
                } else {
                    int diff = h2 - seed;
                    h2 = Integer.rotateLeft(h2, j & 0x1f) ^ diff;
                }
            }
            Integer.lowestOneBit(seed);
            h0 = (Integer.reverseBytes(c) ^ h1) + (h2 ^ c) - (h1 - c);
            h2 -= Integer.reverseBytes(h2) ^ h2;
            h1 = Integer.reverse(h1) ^ h2;
            sb.append(c);
            int part = Integer.rotateLeft(h2, 10) ^ h0 ^ h1;
            // A piece ends when bit 2 of part is clear; the character has already been appended,
            // so no piece is empty.
            boolean cut = (part & 4) == 0;
            if (cut) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        // Keeps the trailing characters that no cut closed; without this the tail would be lost.
        if (sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Produces one output byte per input byte for at most the first 32 bytes, and a null array
     * gives a zero-length array. seedBoost is XORed with seed to form the starting h0, so the same
     * data scrambles differently for different boosts. The state carries between bytes, so each
     * output byte depends on the earlier input bytes as well.
     */
    public byte[] scrambleBytes(byte[] data, int seedBoost) {
        int h0 = seedBoost ^ seed;
        int h2 = 377985002;
        int h1 = Integer.reverse(h0) ^ 0x168797ea;
        int n = data == null ? 0 : Math.min(data.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = data[i];
            // b is a signed byte, but b & 0x1f keeps only its low five bits, so bytes -1 and 31
            // both rotate by 31.
            int acc = h2 - Integer.rotateRight(h2, b & 0x1f);
            // (b | h0) widens b with sign extension first, so a negative byte sets all high bits
            // of the OR.
            int mix = h0 + (h0 - h1 + ((b | h0) ^ h0 & 0x92));
            // Adds h1 ^ mix twice with the same operands, so acc grows by 2 * (h1 ^ mix) with int
            // wraparound.
            for (int j = 0; j < 2; j++) {
                acc += h1 ^ mix;
            }
            h2 = acc ^ Integer.bitCount(acc);
            h1 -= mix >> (seed & 0x1f);
            h0 = mix - (((seed | mix) ^ mix & 0x173) - (mix + mix));
            int w = Integer.rotateLeft(h2, 18) + h1 ^ h0;
            // The cast keeps the low 8 bits of w; for example w = 0x1FF stores (byte) 0xFF, which
            // is -1.
            out[i] = (byte) w;
        }
        return out;
    }

    /**
     * Reads the capped prefix of up to 32 longs from its last element to its first, so an array of
     * 40 longs is read from index 31 down to 0 and the last 8 are not read. Each element is folded
     * to 32 bits like Long.hashCode, and the result is packed like hashLongs.
     */
    public long hashLongsReversed(long[] arr) {
        int h0 = seed;
        int h2 = 377984847;
        int h1 = Integer.reverseBytes(h0) ^ 0x1687974f;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int w = (int) (v ^ (v >>> 32));
            // + binds before ^, so r = h0 + (bitCount(h1) ^ h1 ^ (h1 + h1)).
            int r = h0 + (Integer.bitCount(h1) ^ h1 ^ h1 + h1);
            h1 ^= Integer.reverse(r);
            for (int j = 0; j < 2; j++) {
                // Runs twice, each pass rotating the h1 left by the previous pass.
                h1 += Integer.rotateRight(h1, r & 0x1f) + (r + r) * 813;
            }
            int mix = r - ((h1 + w) * 83 - ((r | seed) ^ r & 0x19b));
            // h2 | h2 equals h2, and & binds before ^, so the test compares (h2 & 0x394) ^ h2
            // against 27 as signed ints.
            int self = h2 | h2;
            if ((h2 & 0x394 ^ self) < 27) {
                h0 = mix + (h1 + h2);
                h2 ^= h0 ^ h0;
            } else {
                h0 = mix + (self ^ h2 & 0x186 ^ mix >>> (mix & 0x1f));
            }
            // Precedence groups the subtrahend as ((w | h1) ^ (h1 & 0x1f3)) ^ (seed * h0).
            h2 -= (w | h1) ^ h1 & 0x1f3 ^ seed * h0;
        }
        return ((long) (Integer.rotateLeft(h2, 18) - h1 ^ h0) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Fills a new array of length min(values.length, 32), or 0 for null, with one hash word per
     * position. It then sorts those words with insertion sort, ascending or descending by the
     * flag. The input array is only read.
     */
    public int[] sortInts(int[] values, boolean descending) {
        int h0 = seed;
        int h2 = 377984883;
        int h1 = Integer.reverseBytes(h0) ^ 0x16879773;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.rotateLeft(h2, h0 & 0x1f);
            for (int j = 0; j < 2; j++) {
                // Adds h1 - h0 twice, so h2 grows by 2 * (h1 - h0) modulo 2^32.
                h2 += h1 - h0;
            }
            h1 ^= h0 >> (h1 & 0x1f);
            int shift = h1 & 0x1f;
            Integer.rotateLeft(h0, shift);
            // h0 becomes h2 rotated right by h1's low five bits; a shift of 0 copies h2 unchanged.
            h0 = Integer.rotateRight(h2, shift);
            int w = Integer.rotateLeft(h2, 31) - h1 ^ h0;
            out[i] = w;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            // Takes out[i] as the key and shifts larger elements of the sorted prefix out[0..i-1]
            // one slot right; the strict comparison leaves equal values in place, so the sort is
            // stable. Ascending on [5, 2, 5]: at i = 1 the 5 moves right and 2 goes to slot 0,
            // giving [2, 5, 5]; at i = 2 it stops at once since 5 > 5 is false.
            int k = out[i];
            int j;
            // In descending order the test flips to out[j] < k, so smaller values move right
            // instead.
            for (j = i - 1; j >= 0 && (descending ? out[j] < k : out[j] > k); j--) {
                out[j + 1] = out[j];
            }
            // j + 1 is the first slot whose left neighbour stays put, or 0 when the key belongs at
            // the front.
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Builds up to 32 hash words from its own state, then orders them with selection sort: for
     * each i it scans the rest for the smallest value, or the largest when descending, and swaps
     * it into slot i.
     */
    public int[] selectionSortInts(int[] values, boolean descending) {
        int h0 = seed;
        int h2 = 377984844;
        int h1 = Integer.reverseBytes(h0) ^ 0x1687974c;

        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int sum = h1 + h2;
            h0 ^= h2 - seed + sum;
            h2 = (h2 ^ (Integer.reverseBytes(seed) ^ h2) - sum * 579) + (h0 - h1);
            for (int j = 0; j < 2; j++) {
                // The shift count is seed's low five bits (20 for the default seed), so it is the
                // same for every element and pass.
                h2 ^= h2 >> (seed & 0x1f);
                h1 += h2 - seed ^ h0 - h1;
            }
            int idx = Integer.rotateLeft(h2, 19) ^ h0 ^ h1;
            out[i] = idx;
        }

        for (int i = 0; i < n; i++) {
            int m = i;
            int j = i + 1;
            while (j < n) {
                // The strict comparison keeps the earliest index among equal extremes.
                boolean better = descending ? out[j] > out[m] : out[j] < out[m];
                if (better) m = j;
                j++;
            }
            // Swaps even when m == i, which leaves the array unchanged; after pass i, out[0..i]
            // holds the final values for those slots. Ascending on [3, 1, 2]: pass 0 swaps 3 and 1
            // giving [1, 3, 2], and pass 1 swaps 3 and 2 giving [1, 2, 3].
            int t = out[i];
            out[i] = out[m];
            out[m] = t;
        }
        return out;
    }

    /**
     * Reads a jagged int matrix row by row, left to right, using at most 16 rows and 16 columns
     * per row; null rows are skipped and a null matrix hashes as empty. Each cell updates h1
     * through one of four cases chosen from lowestOneBit(mix) ^ h1, then recomputes h2 and h0 from
     * val and mix. The result is packed like hashLongs.
     */
    public long hashMatrix(int[][] m) {
        int h0 = seed;
        int h2 = 377985744;
        int h1 = Integer.reverse(h0) ^ 0x16879ad0;
        int rN = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rN; i++) {
            if (m[i] == null) continue;
            // Each row has its own column count, capped at 16, so rows of different lengths are
            // handled.
            int cN = Math.min(m[i].length, 16);
            for (int j = 0; j < cN; j++) {
                int v = m[i][j];
                int mix = h2 + (h0 + h2 - (h1 << (h2 & 0x1f)));
                // val equals h0 * (v + 1) with int overflow, so v = -1 makes val 0.
                int val = h0 + h0 * v;
                // lowestOneBit(mix) is 0 or a single power of two; mix = 4 gives 4, whose low two
                // bits are 0, so the case is then just h1 & 3.
                int m1 = (Integer.lowestOneBit(mix) ^ h1) & 3;
                switch (m1) {
                    case 0:
                        h1 ^= (v | val) ^ val & 0x2c4;
                        break;
                    case 1:
                        // h1 - (h1 + h1) is -h1, so this case negates h1.
                        h1 -= h1 + h1;
                        break;
                    case 2:
                        h1 ^= h1 + h1 - ((h1 | val) ^ h1 & 7);
                        break;
                    default:
                        // This case is the one that changes mix here, and mix then sets the
                        // unsigned shift used for h2 below.
                        mix ^= Integer.rotateRight(h1, h1 & 0x1f) ^ val * mix;
                }
                // >>> binds before ^, so this is (val >>> (mix & 0x1f)) ^ rotateRight(val, h1 &
                // 0x1f).
                h2 = val >>> (mix & 0x1f) ^ Integer.rotateRight(val, h1 & 0x1f);
                h0 = Integer.rotateRight(h2, h2 & 0x1f);
            }
        }
        return ((long) (Integer.rotateLeft(h2, 10) + h1 ^ h0) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Mixes one int. It XORs the value from MixHasher2.mixInt(x) with seed and spreads it into
     * four derived terms in t. Each term is folded into s in order, and the return combines s with
     * h2. The result depends on x, seed and what MixHasher2 returns.
     */
    public int mixInt(int x) {
        int[] t = new int[4];
        int hashed = new MixHasher2().mixInt(x);
        int val = seed ^ hashed;
        int h = Integer.bitCount(val) ^ 0x168799b7;
        int s = 0x168799b7 ^ (val ^ h);
        int h2 = h ^ Integer.reverseBytes(h);
        // & binds before ^, so t[0] = (hashed | h2) ^ (h2 & 0x349).
        t[0] = (hashed | h2) ^ h2 & 0x349;
        t[1] = Integer.lowestOneBit(val) ^ h2;
        int shift = val & 0x1f;
        t[2] = Integer.rotateLeft(s, shift);
        t[3] = s >> (h2 & 0x1f);
        // Folds t[0] to t[3] in index order, and each step rotates the current s, so changing the
        // order would change the result.
        for (int i = 0; i < 4; i++) {
            s ^= (Integer.reverse(t[i]) ^ h2) - Integer.rotateRight(s, seed & 0x1f);
        }
        // + binds before ^, so the return is rotateRight(h2, shift) ^ (rotateLeft(s, 19) + h2).
        return Integer.rotateRight(h2, shift) ^ Integer.rotateLeft(s, 19) + h2;
    }

    /**
     * Like sortInts, fills up to 32 slots (none for a null array) with hash words from its own
     * state, then sorts them with the same stable insertion sort.
     */
    public int[] insertionSortInts(int[] values, boolean descending) {
        int h2 = 377985596;
        int h1 = Integer.reverseBytes(seed) ^ 0x16879a3c;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            Integer.highestOneBit(seed);
            int acc = h2 - h1;
            // Four rounds; h1 and seed do not change inside the loop, so from the second round on
            // h2 holds the same value (h1 + seed) * 305.
            for (int j = 0; j < 4; j++) {
                acc += (acc + acc) * 603 - (h2 << (h2 & 0x1f));
                h2 = (h1 + seed) * 305;
            }
            int w = acc + (h1 - seed + (h1 + acc) * 979);
            // h2 -= w + h2 leaves h2 equal to -w.
            h2 -= w + h2;
            // Precedence makes this w ^ (rotateLeft(h2, 29) - h1).
            out[i] = w ^ Integer.rotateLeft(h2, 29) - h1;
        }

        // insertion sort
        for (int i = 1; i < n; i++) {
            int k = out[i];
            int j;
            for (j = i - 1; j >= 0 && (descending ? out[j] < k : out[j] > k); j--) {
                out[j + 1] = out[j];
            }
            out[j + 1] = k;
        }
        return out;
    }

    /**
     * Runs one round per character of the first 64, starting from seedBoost ^ seed, so different
     * boosts give different hashes for the same text. A null string hashes like the empty string,
     * which returns a value built only from the starting state.
     */
    public int hashString(String s, int seedBoost) {
        int h0 = seedBoost ^ seed;
        int h2 = 377984903;
        int h1 = Integer.reverseBytes(h0) ^ 0x16879787;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h0 += h2 * h1;
            int t = h2 - (h0 - seed);
            Integer.highestOneBit(h0);
            Integer.rotateRight(t, c & 0x1f);
            for (int j = 0; j < 4; j++) {
                // Four subtractions of (h1 | t) ^ (h1 & 0x1de), each using the t left by the step
                // before.
                t -= (h1 | t) ^ h1 & 0x1de;
            }
            // Compares signed ints, so overflow of h1 + h0 can flip which branch runs.
            if (h1 + h0 >= t) {
                h1 = (h1 + ((h0 | h0) ^ h0 & 0x37e ^ h1 - h1) + seed) * 725;
            } else {
                Integer.bitCount(seed);
            }
            // Precedence groups this as h1 ^= (h0 + h1) ^ ((h1 + h1) * 781).
            h1 ^= h0 + h1 ^ (h1 + h1) * 781;
            h2 = (seed + h1) * 411 - (h1 - h0);
        }
        // Returns rotateLeft(h2, 24) + h1, XORed with h0.
        return Integer.rotateLeft(h2, 24) + h1 ^ h0;
    }

    /**
     * Scans up to 32 values while advancing state started from seed ^ target, and records each
     * index whose derived word equals target. Later matches overwrite earlier ones, so the method
     * returns the last matching index, or -1 when none match or the array is null or empty.
     */
    public int lastMatchIndex(int[] values, int target) {
        int t = seed ^ target;
        Integer.bitCount(t);
        int n = values == null ? 0 : Math.min(values.length, 32);
        int found = -1;
        int b = 377985281;
        for (int i = 0; i < n; i++) {
            int x = values[i];
            Integer.rotateLeft(b, seed & 0x1f);
            int d = t - x;
            // + binds before the shift and >> before ^, so b = (t >> (x & 0x1f)) ^ (t + t).
            b = t >> (x & 0x1f) ^ t + t;
            int shift = d & 0x1f;
            t -= ((d | b) ^ d & 0x387) + Integer.rotateRight(b, shift);
            // Runs once; the rotation test is false when b is unchanged by rotating, for example
            // when shift is 0 or b is 0 or -1.
            for (int k = 0; k < 1; k++) {
                if (Integer.rotateLeft(b, shift) != b) {
                    t ^= ((seed | b) ^ b & 0x10d) - (b + b) * 345;
                } else {
                    b += b - t;
                }
            }
            // All three terms are computed from this round's d, t and b before the loop, then
            // added in order, each multiplied by b.
            int[] terms = {(d + t) * 677, b >>> (b & 0x1f), Integer.rotateLeft(d, t & 0x1f)};
            for (int k = 0; k < 3; k++) {
                d += ((seed | t) ^ t & 0x349) + terms[k] * b;
            }
            // Compares with the raw target parameter, not with the seeded t.
            boolean eq = (d ^ (Integer.rotateLeft(b, 1) ^ t)) == target;
            if (eq) found = i;
        }
        return found;
    }

    /**
     * Counts strings under derived keys: the trimmed string (empty for null) followed by the hex
     * form of a 5-bit value from the running state. merge counts equal keys together. Up to 32
     * elements are read, and the LinkedHashMap keeps first-seen key order. The suffix comes from
     * state that carries across elements, so equal strings at different positions can land under
     * different keys.
     */
    public Map<String, Integer> countHashedStrings(String[] arr) {
        int h0 = seed;
        int h2 = 377985791;
        int h1 = Integer.reverse(h0) ^ 0x16879aff;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            // A null element hashes as 0 here and gets an empty base below.
            int code = s == null ? 0 : s.hashCode();
            if ((Integer.bitCount(h0) ^ h2) <= h0) h1 -= h0 + h2;
            else h2 += h0 + h1 - ((h2 | h1) ^ h2 & 0x3a);
            h2 += (h2 | code) ^ h2 & 0x172;
            h0 -= Integer.bitCount(seed) ^ h0;
            h1 -= code + h2;
            String base = arr[i] == null ? "" : arr[i].trim();
            // Masking with 0x1f gives 0..31, printed as one or two hex digits: 10 gives "a" and 31
            // gives "1f", so " x " with value 5 becomes "x5".
            String r = base + Integer.toHexString((Integer.rotateLeft(h2, 17) + h1 ^ h0) & 0x1f);
            // merge stores 1 for a new key and adds 1 to an existing count.
            out.merge(r, 1, Integer::sum);
        }
        return out;
    }

    /**
     * Uses the same counting scheme as countHashedStrings with a different state update. A case
     * picked from t shifted by the string's hash code changes h0 or h1. Then h2, h0 and h1 are
     * recomputed, and the key suffix comes from rotateLeft(h2, 26) - h1 ^ h0 masked to 5 bits.
     */
    public Map<String, Integer> countTaggedStrings(String[] arr) {
        int h0 = seed;
        int h2 = 377985307;
        int h1 = Integer.reverse(h0) ^ 0x1687991b;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> out = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int code = s == null ? 0 : s.hashCode();
            // h2 - (h2 + h2) is -h2, so t is the negation of h2.
            int t = h2 - (h2 + h2);
            int shift = code & 0x1f;
            // >> binds before &, so r = (t >> shift) & 3, a value 0..3 where 3 goes to default.
            int r = t >> shift & 3;
            switch (r) {
                case 0:
                    h0 -= h1 + t + (Integer.reverseBytes(t) ^ t);
                    break;
                case 1:
                    h1 = ((seed | h1) ^ h1 & 0x14c) - h1 * code;
                    break;
                case 2:
                    h0 = h0 << (seed & 0x1f) ^ (h1 - h1);
                    break;
                default:
                    h0 = (h1 - code) ^ Integer.rotateRight(t, t & 0x1f);
            }
            int u = h1 + Integer.rotateRight(h1, shift);
            h2 = t - (Integer.highestOneBit(h0) ^ h0);
            Integer.lowestOneBit(h0);
            h0 = Integer.rotateLeft(h2, u & 0x1f) ^ code * h2;
            h1 = u - (h0 + h2 + h2);
            String base = arr[i] == null ? "" : arr[i].trim();
            // The same suffix rule as countHashedStrings: 0..31 printed as one or two hex digits.
            String key = base + Integer.toHexString((Integer.rotateLeft(h2, 26) - h1 ^ h0) & 0x1f);
            out.merge(key, 1, Integer::sum);
        }
        return out;
    }

    public String[] splitToArray(String s) {
        int h0 = seed;
        int h2 = 377985077;
        int h1 = Integer.reverseBytes(h0) ^ 0x16879835;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            h1 += h0;
            // Precedence groups this as (h2 - rotateLeft(h2, h1 & 0x1f)) ^ (h0 ^ c).
            int t = h2 - Integer.rotateLeft(h2, h1 & 0x1f) ^ (h0 ^ c);
            h2 = t - (h1 - h1 - (h1 + t) * 141);
            // Compares the signed sum h0 + h1 with the char code 0..65535, so a wrapped negative
            // sum takes the first branch.
            if (h0 + h1 <= c) {
                h0 = h2 >> (h0 + ((h1 ^ h1) - (h0 + h2)) & 0x1f);
            } else {
                h0 -= (h2 << (c & 0x1f)) - (Integer.reverse(seed) ^ h2);
            }
            sb.append(c);
            int w = Integer.rotateLeft(h2, 15) + h1 ^ h0;
            // w & 6 tests bits 1 and 2: w = 1 or 8 ends a piece, w = 2 or 4 does not.
            if ((w & 6) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        // Passing a correctly sized array lets toArray fill it directly.
        return out.toArray(new String[out.size()]);
    }

    public int[] mixIntArray(int[] values) {
        int h0 = seed;
        int h2 = 377985021;
        int h1 = Integer.bitCount(h0) ^ 0x168797fd;
        int n = values == null ? 0 : Math.min(values.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            // * and - bind before ^, so h0 = ((h0 + h1) * 451) ^ (h0 - values[i]).
            h0 = (h0 + h1) * 451 ^ h0 - values[i];
            // Four rounds with j from 4 down to 1; the test compares (h0 | j) ^ (h0 & 0x344) with
            // 21.
            for (int j = 4; j > 0; j--) {
                if (((h0 | j) ^ h0 & 0x344) != 21) h1 += h1 * h2;
                else h0 ^= Integer.rotateRight(h0, j & 0x1f) + (h1 - h1);
            }
            int t = h1 * h2 - (h2 ^ Integer.highestOneBit(seed));
            h2 = (h1 << (t & 0x1f) ^ h0 + h0) + t;
            h1 -= h2 * h0 ^ ((h1 | h1) ^ h1 & 0x94);
            int w = Integer.rotateLeft(h2, 9) - h1 ^ h0;
            out[i] = w;
        }
        return out;
    }

    /**
     * Combines a and b with seed, then returns the greatest common divisor of two positive longs
     * derived from them, XORed with a mixed word. A and B are |a| and |b| widened to long plus
     * offsets and 1. Integer.MIN_VALUE therefore cannot overflow, and B starts at least 1, so the
     * loop never divides by zero.
     */
    public long euclidMix(int a, int b) {
        int r = a ^ b ^ seed;
        int c = Integer.reverseBytes(r) ^ 0x16879753;
        int c1 = c - (c + a - (r + c) * 101);

        int c2 = 0x16879753 ^ 377984851 - seed;
        Integer.rotateRight(c1, a & 0x1f);
        for (int i = 0; i < 3; i++) {
            c2 += seed ^ c1;
        }
        // XORing a value with itself gives 0, so c3 is 0 and contributes nothing to B or pick.
        int c3 = c2 ^ c2;

        // With the default seed (low byte 52), a = 12 and b = 18 give r & 0xff = 30 ^ 52 = 42, so
        // A = 12 + 42 + 1 = 55 and B = 18 + 0 + 1 = 19.
        long A = Math.abs((long) a) + (r & 0xff) + 1L;
        long B = Math.abs((long) b) + (c3 & 0xff) + 1L;

        // Euclid's algorithm: (55, 19) becomes (19, 17), (17, 2), (2, 1), (1, 0), leaving A = 1 as
        // the gcd.
        while (B != 0) {
            long t = A % B;
            A = B;
            B = t;
        }
        // + binds before ^, so pick = r ^ (rotateLeft(c3, 5) + c1); pick is sign-extended when
        // XORed with the long A, so a negative pick sets the high 32 bits.
        int pick = r ^ Integer.rotateLeft(c3, 5) + c1;
        return A ^ pick;
    }

    /**
     * Adds one weighted increment per character of the first 64 into five buckets, with both the
     * bucket and the weight taken from the running state. Each weight is 1..4, so the counts sum
     * to between n and 4n for n characters. An empty or null string gives all zeros.
     */
    public int[] bucketCounts(String s) {
        int h0 = seed;
        int h2 = 377984958;
        int h1 = Integer.reverse(h0) ^ 0x168797be;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] buckets = new int[5];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            for (int j = 4; j > 0; j--) {
                if (Integer.rotateRight(h2, j & 0x1f) == 30) h2 -= h2 - h2 - (h0 - h0);
                else h1 ^= h0 + j ^ (h2 + h0) * 717;
            }
            int t = Integer.reverseBytes(h1) ^ h1;
            int u = (Integer.lowestOneBit(h2) ^ t) + (h2 ^ h1);
            h1 ^= t ^ h1;
            h2 = u - (t >>> (h1 & 0x1f));
            h0 = t + ((Integer.lowestOneBit(h1) ^ t) - (h1 + h1));
            // Clearing the sign bit keeps % 5 in 0..4; for example -1 becomes 2147483647, whose
            // remainder is 2.
            int idx = (Integer.rotateLeft(h2, 29) - h1 ^ h0) & 0x7FFFFFFF;
            int bucket = idx % 5;
            // (h1 & 3) + 1 is a weight of 1..4.
            buckets[bucket] += (h1 & 3) + 1;
        }
        return buckets;
    }

    /**
     * Reads up to 16 rows of up to 16 ints, skipping null rows, and walks each row from its last
     * capped column to its first. Each cell updates h2, h0 and h1, and two derived values in pair
     * feed h2 again. The result is packed like hashLongs.
     */
    public long hashIntRows(int[][] m) {
        int h0 = seed;
        int h2 = 377985725;
        int h1 = Integer.bitCount(h0) ^ 0x16879abd;
        int rN = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rN; i++) {
            if (m[i] == null) continue;
            int cN = Math.min(m[i].length, 16);
            for (int j = 0; j < cN; j++) {
                int[] pair = new int[2];
                // cN - 1 - j walks the capped row backwards: with 20 columns, index 15 is read
                // first and columns 16 to 19 are not read.
                int qw = m[i][cN - 1 - j];
                h2 ^= (h1 >>> (seed & 0x1f)) - ((h1 | seed) ^ h1 & 0x27a);
                int t = (h1 + h0) * 613;
                int u = qw + h2;
                int w = t ^ u - (h0 + t);
                h0 ^= seed + h2 + u;
                int low = Integer.lowestOneBit(h2) ^ h2;
                int shift = h0 & 0x1f;
                h1 = Integer.rotateLeft(w, shift) ^ low;
                // An arithmetic shift by h0's low five bits, the same count used for the rotation
                // just above.
                pair[0] = h2 >> shift;
                pair[1] = Integer.rotateLeft(h1, h2 & 0x1f);
                for (int k = 0; k < 2; k++) {
                    // >> binds before ^, so each pass adds bitCount(pair[k]) ^ h0 ^ (h0 >> shift),
                    // where bitCount is 0..32.
                    h2 += Integer.bitCount(pair[k]) ^ h0 ^ h0 >> shift;
                }
            }
        }
        return ((long) (Integer.rotateLeft(h2, 13) ^ h0 ^ h1) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Reads up to 16 rows of up to 16 ints left to right, skipping null rows. Each cell v enters
     * both t and h1, and the state is updated in a fixed order: t, then h2, h1 and h0. The result
     * is packed like hashLongs.
     */
    public long hashIntRowsSum(int[][] m) {
        int h0 = seed;
        int h2 = 377984948;
        int h1 = Integer.bitCount(h0) ^ 0x168797b4;
        int rN = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rN; i++) {
            if (m[i] == null) continue;
            int cN = Math.min(m[i].length, 16);
            for (int j = 0; j < cN; j++) {
                int v = m[i][j];
                // (h2 | h2) is h2, and & binds before ^, so the middle term is h2 ^ (h2 & 0x373).
                int t = h0 + ((h2 | h2) ^ h2 & 0x373) + (seed * h1 + ((h1 | v) ^ h1 & 0x2ff));
                h2 += Integer.reverseBytes(h1) ^ t;
                int u = t + h2;
                h1 = (v ^ h2) - (h1 + t) * 897 - (t - h2 + u * 619);
                h0 = t + (h1 * h2 ^ u);
            }
        }
        return ((long) (Integer.rotateLeft(h2, 10) + h1 ^ h0) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Like splitChunks, reads the first 64 characters from last to first, so pieces come out
     * reversed. It ends a piece when the low three bits of k are clear and returns an array.
     */
    public String[] chunkString(String s) {
        int h0 = seed;
        int h2 = 377985602;
        int h1 = Integer.bitCount(h0) ^ 0x16879a42;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            h0 += h1 ^ c;
            int t = h1 + (h2 + seed) * 681;
            h1 = t ^ (seed ^ t);
            for (int j = 0; j < 3; j++) {
                // Each of the three rounds compares a value from h1 and h0 with 10 as signed ints,
                // then either XORs in seed + h2 or adds h1 shifted right by seed's low five bits.
                if (((h1 | h0) ^ h1 & 0x1b6) <= 10) h0 ^= seed + h2;
                else h0 += h1 >> (seed & 0x1f);
            }
            h2 ^= (h0 + h0) * 415;
            sb.append(c);
            int k = Integer.rotateLeft(h2, 7) ^ h0 ^ h1;
            // Ends a piece when k is a multiple of 8: k = 16 cuts, k = 12 does not.
            if ((7 & k) == 0) {
                out.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[out.size()]);
    }

    /**
     * Mixes one int with seed. It builds h2 from the bit-reversed seed ^ value, derives h3 and h4,
     * updates h1 or h4 through a case chosen by h3 & 3, and returns a combination of h1, h2 and
     * h4.
     */
    public int mixSeed(int value) {
        int rev = Integer.reverse(seed ^ value);
        int h1 = 377985805;
        int h2 = rev ^ 0x16879b0d;
        Integer.bitCount(seed);
        int h3 = h2 + h2;
        int h4 = h3 * 909 - (h2 >> (value & 0x1f));
        // Three subtractions, so h4 ends 3 * rev lower, with wraparound.
        for (int i = 0; i < 3; i++) {
            h4 -= rev;
        }
        switch (h3 & 3) {
            case 0:
                h1 = 377985805 + h4;
                h1 ^= Integer.rotateRight(h2, seed & 0x1f);
                break;
            case 1:
                h1 = Integer.rotateRight(h4, h2 & 0x1f) ^ h2 >>> (h4 & 0x1f);
                break;
            case 2:
                h4 ^= Integer.rotateRight(h4, h4 & 0x1f) + value * h2;
                break;
            default:
                h1 ^= Integer.rotateRight(h2, h4 & 0x1f);
        }
        // Precedence groups the return as (rotateLeft(h1 - (h1 ^ h2 ^ h4 * h4), 9) - h2) ^ h4.
        return Integer.rotateLeft(h1 - (h1 ^ h2 ^ h4 * h4), 9) - h2 ^ h4;
    }

    /**
     * Turns the first 64 characters into a string of the same length, reading them from last to
     * first, so output position 0 comes from the last character of the prefix. Each output char is
     * 32 plus six bits of the state, so it lies between ' ' (32) and '_' (95).
     */
    public String scrambleText(String s) {
        int h0 = seed;
        int h2 = 377985654;
        int h1 = Integer.bitCount(h0) ^ 0x16879a76;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = (h2 >> (seed & 0x1f)) + (h1 >>> (h1 & 0x1f));
            h0 ^= (h0 + ch) * 529;
            h2 = h0 * t ^ h2;
            if (h0 - t >= t) {
                h2 += h0 * ch + (t ^ h2);
            } else {
                t += h0 ^ 1;
            }
            int shift = ch & 0x1f;
            // Compares signed ints, so the test is true when the shift pushes bits into the sign
            // or lowers the value; a shift of 0 makes it false.
            if (t << shift < t) {
                h1 = t - Integer.rotateRight(h0, shift) + Integer.rotateRight(h0, seed & 0x1f);
            } else {
                h1 = ((h2 | t) ^ h2 & 0x3dc) - h2 * h0;
            }
            // & 0x3f keeps 0..63, and after adding 32 the value 0 becomes ' ' and 33 becomes 'A'.
            int w = (Integer.rotateLeft(h2, 13) ^ h0 ^ h1) & 0x3f;
            w += 32;
            sb.append((char) w);
        }
        return sb.toString();
    }

    /**
     * Reads the capped prefix of up to 32 longs from last to first, folding each to 32 bits like
     * Long.hashCode. It applies three conditional mixing rounds and three multiply rounds per
     * element, and the result is packed like hashLongs.
     */
    public long hashLongsAccumulate(long[] arr) {
        int h0 = seed;
        int h2 = 377985072;
        int h1 = Integer.bitCount(h0) ^ 0x16879830;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[n - 1 - i];
            int w = (int) (v ^ (v >>> 32));
            Integer.highestOneBit(h0);
            h2 = h0 + h1;
            h0 ^= (h2 ^ h1) + ((h2 | h1) ^ h2 & 0x20e);
            for (int j = 0; j < 3; j++) {
                // Compares a rotation of h1 with the round index 0..2 as signed ints, so any
                // negative rotation takes the first arm.
                if (Integer.rotateLeft(h1, h2 & 0x1f) < j) {
                    h1 -= (h1 | h0) ^ h1 & 0x3d2 ^ h0 - h1;
                } else {
                    h2 ^= h1 - seed ^ h0 * j;
                }
            }
            // h1 - (h1 + h1 + x) equals -h1 - x, here with x = w ^ h2.
            h1 -= h1 + h1 + (w ^ h2);
            for (int k = 0; k < 3; k++) {
                h2 = (h2 + h0) * 991 + (h1 + h2) * 943;
                // h0 -= seed * h0 makes h0 = h0 * (1 - seed) with int overflow each round.
                h0 -= seed * h0;
            }
        }
        return ((long) (Integer.rotateLeft(h2, 15) + h1 ^ h0) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Reads up to 16 rows of up to 16 ints left to right, skipping null rows. Each cell branches
     * on whether h2 equals seed, takes a rotation step, and folds three t terms into h0. h1 is
     * then reset to h2 + h0 and carries into the next cell. The result is packed like hashLongs.
     */
    public long hashRowsWithCarry(int[][] m) {
        int h0 = seed;
        int h2 = 377984844;
        int h1 = Integer.reverseBytes(h0) ^ 0x1687974c;
        int rn = m == null ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < rn; i++) {
            if (m[i] == null) continue;
            int cn = Math.min(m[i].length, 16);
            for (int j = 0; j < cn; j++) {
                int v = m[i][j];
                // h2 - seed == 0 holds exactly when h2 == seed, even with overflow.
                if (h2 - seed == 0) {
                    h2 = h1 - v ^ ((h1 | h0) ^ h1 & 0x115);
                } else {
                    h1 += h1 ^ h0;
                }
                int[] t = new int[3];
                int rot = Integer.rotateRight(h1, h0 & 0x1f);
                h0 = rot ^ h2 << (seed & 0x1f);
                int b = h1 + (seed * h1 + (h1 + h2));
                t[0] = Integer.lowestOneBit(b) ^ h0;
                t[1] = (h0 | h2) ^ h0 & 0x3a0;
                t[2] = h0 >> (b & 0x1f);
                for (int k = 0; k < 3; k++) {
                    // & binds before ^, and each fold uses the h0 left by the previous fold.
                    h0 ^= (h2 + h0) * 429 + ((t[k] | h0) ^ h0 & 0x1e);
                }
                h1 = h2 + h0;
            }
        }
        return ((long) (Integer.rotateLeft(h2, 28) + h1 ^ h0) << 32) ^ (h2 & 0xFFFFFFFFL);
    }

    /**
     * Reads up to the first 64 chars from last to first, starting from seedBoost ^ seed. Each char
     * picks one of three updates from the low two bits of (h1 | ch) ^ (h1 & 0x1c5), then feeds
     * into h2 and h1. A null string hashes like the empty string.
     */
    public int hashStringSeeded(String s, int seedBoost) {
        int h0 = seedBoost ^ seed;
        int h2 = 377984912;
        int h1 = Integer.bitCount(h0) ^ 0x16879790;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int t = h2 ^ (seed + h2) * 377;
            // Values 0 and 1 have their own cases; 2 and 3 both go to default.
            int x = ((h1 | ch) ^ h1 & 0x1c5) & 3;
            switch (x) {
                case 0:
                    h1 -= h1 ^ h0 ^ (Integer.lowestOneBit(ch) ^ h1);
                    break;
                case 1:
                    t -= (h0 | ch) ^ h0 & 0x2bc;
                    break;
                default:
                    h0 ^= (Integer.reverse(h1) ^ h0) - (h1 + t) * 351;
            }
            // t += h1 - t sets t to h1, so after this loop t equals h1.
            for (int k = 0; k < 2; k++) {
                t += h1 - t;
            }
            h2 = (t + Integer.rotateRight(h0, h1 & 0x1f) ^ (h0 >> (ch & 0x1f)) - (h1 + h1) * 351)
                    - ((h0 >> (seed & 0x1f)) - (Integer.bitCount(h0) ^ h0));
            h1 += ch + h2 + (h1 ^ h2);
        }
        return Integer.rotateLeft(h2, 22) ^ h0 ^ h1;
    }

    public int[] histogramMod9(String s) {
        int h0 = seed;
        int h2 = 0x1687992b ^ Integer.reverseBytes(h0);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[9];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int t = (h2 + h2) * 785 - h0 * h2;
            int orC = h0 | c;
            int u = t - (h0 + t ^ (h0 & 0x3d0 ^ orC));
            int w = (h2 ^ (h0 ^ h2) - (h2 + seed)) - (h0 - h0 + u * seed);
            // (h0 | h0) is h0, and & binds before ^, so the selector is (h0 ^ (h0 & 0xa9)) & 3.
            switch (((h0 | h0) ^ h0 & 0xa9) & 3) {
                case 0:
                    w += ((u | h0) ^ u & 0x2d5) + (u >> (u & 0x1f));
                    break;
                case 1:
                    w -= h0 & 0x35b ^ orC ^ seed * u;
                    break;
                case 2:
                    h0 ^= (Integer.highestOneBit(c) ^ h0) + (Integer.reverse(c) ^ w);
                    break;
                case 3:
                    h0 += Integer.rotateLeft(u, c & 0x1f) ^ u >> (w & 0x1f);
                    break;
                default:
                    h0 = h0 - u + seed * h0;
            }
            h2 = w ^ w >> (h0 & 0x1f);
            for (int k = 0; k < 2; k++) {
                int d = h0 - (u << (h2 & 0x1f));
                h0 = d - (u - d + (h2 - d));
            }
            // Clearing the sign bit keeps idx % 9 within 0..8, and the next line adds a weight of
            // 1..4.
            int idx = (Integer.rotateLeft(u, 8) - h2 ^ h0) & 0x7FFFFFFF;
            int b = idx % 9;
            counts[b] += (h2 & 3) + 1;
        }
        return counts;
    }

    public int mixValue(int v) {
        int x = v ^ seed;
        int h2 = Integer.reverseBytes(x) ^ 0x168797ab;

        // Adds 377984939 - x three times, wrapping on overflow.
        for (int i = 0; i < 3; i++) {
            h2 += 377984939 - x;
        }
        // Multiplication binds before &, so the case is the low two bits of the product, and 2 and
        // 3 go to default.
        switch (377984939 * x & 3) {
            case 0:
                h2 ^= h2 << (seed & 0x1f);
                break;
            case 1:
                h2 -= (h2 + h2) * 55 ^ h2 >>> (seed & 0x1f);
                break;
            default:
                x = ((seed | x) ^ x & 0x3d7) - (x & 0xc7 ^ (x | h2));
                break;
        }

        int t0 = (h2 + seed) * 301 + (x & 0x37a ^ (x | x));
        int t1 = (t0 | seed) ^ t0 & 0x385 ^ h2;
        int h0 = t0 - ((Integer.lowestOneBit(seed) ^ 0x168797ab) + (t1 ^ t0));
        int h1 = 377984939 + (seed ^ h0);

        // Precedence groups the return as (h0 + h1 + ((t1 | t1) ^ (t1 & 0x37f))) ^ (rotateLeft(h1,
        // 4) - t1).
        return h0 + h1 + ((t1 | t1) ^ t1 & 0x37f) ^ Integer.rotateLeft(h1, 4) - t1;
    }

    /**
     * Counts the first 64 characters, read from last to first, into sixteen buckets with weights
     * of 1..4 taken from the state; null or empty input gives all zeros.
     */
    public int[] histogramMod16(String s) {
        int h0 = seed;
        int h2 = 377985345;
        int h1 = Integer.bitCount(h0) ^ 0x16879941;
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        int[] counts = new int[16];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int t = h2 ^ Integer.rotateRight(h2, h1 & 0x1f);
            for (int k = 0; k < 2; k++) {
                h0 -= t - h0 - (seed + h1);
                h1 ^= (t ^ t) - (h1 + h0) * 453;
            }
            int u = h0 - (Integer.highestOneBit(h0) ^ t);
            h1 += h1 * u;
            h2 = t + (t + t + (u + seed));
            h0 = u ^ h1 >> (seed & 0x1f);
            // rotateRight(...) & 3 is 0..3, so cases 0 to 3 cover every value.
            int r = Integer.rotateRight(h0, h2 & 0x1f) & 3;
            switch (r) {
                case 0:
                    h2 = Integer.highestOneBit(h1) ^ h0;
                    break;
                case 1:
                    h1 = h1 * h2 - seed * h2;
                    break;
                case 2:
                    h1 ^= h0;
                    break;
                case 3:
                    h2 += Integer.rotateLeft(h0, h1 & 0x1f) + (h2 + h1) * 375;
                    break;
                default:
                    h1 += seed + h1 - (c + h2) * 591;
            }
            int idx = Integer.rotateLeft(h2, 8) - h1 ^ h0;
            // Clearing the sign bit first keeps % 16 in 0..15, which for a non-negative value
            // equals its low four bits.
            int bucket = (idx & 0x7FFFFFFF) % 16;
            counts[bucket] += (h1 & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes x with seed: a = seed ^ x, one branch updates a or b, and three words built from a
     * fixed constant and a, b, x and seed are then combined.
     */
    public int mixConstant(int x) {
        int a = seed ^ x;
        int b = Integer.bitCount(a) ^ 0x16879ad0;
        // Runs once; the rotated b is compared with a as signed ints to choose whether b or a
        // changes.
        for (int i = 0; i < 1; i++) {
            int m = Integer.rotateLeft(b, a & 0x1f);
            if (m >= a) {
                b += (a + x) * 743 + (Integer.reverse(377985744) ^ a);
            } else {
                a -= (Integer.lowestOneBit(b) ^ b) - seed * a;
            }
        }
        int c0 = a - ((377985744 >> (a & 0x1f)) - Integer.rotateRight(a, x & 0x1f));
        int c1 = Integer.rotateRight(377985744, b & 0x1f) - (x + 377985744) * 797;
        // c2 depends only on seed, so it is the same for every x under a given seed.
        int c2 = Integer.rotateLeft(377985744, seed & 0x1f) - Integer.rotateRight(377985744, seed & 0x1f);
        return Integer.rotateLeft(377985744 - c2, 25) ^ c0 ^ c1;
    }

    /**
     * Scans up to 32 elements while advancing state started from seed ^ target. It returns the
     * last index whose derived res equals target, or -1 when none does or the array is null.
     */
    public int findMatchIndex(int[] arr, int target) {
        int t = seed ^ target;
        int h = 377985273;
        int v = Integer.reverseBytes(t) ^ 0x168798f9;
        int n = arr == null ? 0 : Math.min(arr.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int x = arr[i];
            // Computes t - (t * t - v * v) with int overflow.
            int d = t - (t * t - v * v);
            int r = d & 0x1f;
            h = h >>> r ^ (d + h) * 303;
            t = d - ((h << r) + (Integer.lowestOneBit(h) ^ v));
            // Three rounds; h does not change inside the loop, so each round subtracts the same
            // rotation from t and sets v to the same value.
            for (int k = 0; k < 3; k++) {
                t -= Integer.rotateRight(h, h & 0x1f);
                v = Integer.rotateRight(h, seed & 0x1f);
            }
            // + binds before ^, so res = (rotateLeft(h, 28) + v) ^ t.
            int res = Integer.rotateLeft(h, 28) + v ^ t;
            if (res == target) idx = i;
        }
        return idx;
    }

    /**
     * Like prefixMapKeys, keys become tag + String.valueOf(key) + a hex suffix, values become
     * String.valueOf(value), input order is kept, and a later equal rewritten key replaces an
     * earlier one. Each key's hashCode sets a shift in the three inner rounds, and the state
     * carries on, so the suffix reflects the key and the entries before it.
     */
    public Map<String, String> tagMapKeys(Map<String, String> map, String tag) {
        int h0 = seed;
        int h2 = 377985549;
        int h1 = Integer.bitCount(h0) ^ 0x16879a0d;
        Map<String, String> out = new LinkedHashMap<>();
        if (map == null) return out;
        if (tag == null) tag = "";
        for (Map.Entry<String, String> e : map.entrySet()) {
            String k = String.valueOf(e.getKey());
            int th = k.hashCode();
            for (int i = 0; i < 3; i++) {
                int t = h1 + ((h2 >>> (th & 0x1f)) + (h0 + h2) * 781);
                h1 = t + (Integer.rotateLeft(t, h0 & 0x1f) + (Integer.reverseBytes(seed) ^ t));
            }
            int u = h0 ^ (h1 + seed) * 207 - (h1 ^ h0);
            h1 += h2 * u;
            h0 = u & 0x378 ^ (u | seed);
            h2 ^= ((h2 | seed) ^ h2 & 0xa8) + (h0 - seed);

            // toHexString prints the unsigned value with 1 to 8 hex digits.
            String nk = tag + k + Integer.toHexString(Integer.rotateLeft(h2, 4) + h1 ^ h0);
            out.put(nk, String.valueOf(e.getValue()));
        }
        return out;
    }

    public String encodeText(String s) {
        int h0 = seed;
        Integer.bitCount(h0);
        if (s == null) s = "";
        int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        int h2 = 377985023;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            int v = (h0 + h2) * 281;
            h2 -= h2 ^ h0;
            for (int k = 0; k < 4; k++) {
                if (h2 - h2 < 5) h0 ^= v - seed;
                else h0 -= h2 ^ h0;
            }
            if (seed + h2 < h0) h2 ^= h2 * v ^ h0 - h2;
            else h0 = (Integer.bitCount(h2) ^ v) - (h0 << (h0 & 0x1f));
            // The right side is computed from the current h0 before the XOR assigns it, so the
            // char code c enters h0 here.
            h0 ^= (c + v) * 809 - h0 * v;
            int idx = Integer.rotateRight(v, v & 0x1f) ^ (Integer.rotateLeft(h2, 2) ^ h0);
            // Six low bits plus 32 give a char between 32 and 95, so 0 becomes ' ' and 63 becomes
            // '_'.
            idx = (idx & 0x3f) + 32;
            sb.append((char) idx);
        }
        return sb.toString();
    }
}
