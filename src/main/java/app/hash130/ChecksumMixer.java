/*
 * Derives deterministic, seed-dependent values from ints, byte arrays, strings, int and long
 * arrays, int matrices and string maps. The outputs are scrambled scalars and arrays, weighted
 * histograms over a fixed number of buckets, strings cut into pieces, printable re-encodings, long
 * sequences, and maps whose keys carry a hex suffix. Most methods copy the public seed field and
 * some fixed constants into local variables, fold each input element into those locals in a loop,
 * and build the output from the running or final state; no method assigns a field, so calls do not
 * affect one another and may come in any order. Input sizes are capped at 64 characters, 32 array
 * elements, 16 by 16 matrix cells or 64 sequence items, and null inputs behave like empty ones.
 * Apart from mixIntViaHelper, which first passes its argument through HashMixer10.mixInt, each
 * result depends only on the arguments and seed.
 */
package app.hash130;

import app.hash113.HashMixer10;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Java precedence decides the grouping throughout: * binds before + and -, those before shifts,
 * shifts before &, & before ^, and ^ before |. So a ^ b & 0x1f means a ^ (b & 0x1f) and x - y ^ z
 * means (x - y) ^ z. Rotation and shift distances are taken as the low five bits, & 0x1f, giving 0
 * to 31.
 */
public final class ChecksumMixer {
    public final long salt;
    /**
     * Every method reads this field, several of them again inside their loops, so assigning a new
     * value changes how later calls map their inputs.
     */
    public int seed = 240877;

    public ChecksumMixer() {
        salt = 481077922L;
    }

    /**
     * Cuts the first 64 characters of input into pieces, reading them from last to first, so the
     * pieces joined in order give that prefix reversed; for "abc" the characters are visited as c,
     * b, a and the pieces join to "cba". After each character is appended, bits of the mixed state
     * decide whether the current piece ends there. Empty or null input gives an empty array, and
     * no returned piece is empty.
     */
    public String[] splitChunks(String input) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int t = 481078736;
        int u = reversed ^ 0x1cacadd0;
        // A null input is handled as the empty string, which skips the loop and returns a
        // zero-length array.
        if (input == null) { input = ""; }
        int max = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int pos = 0; pos < max; pos++) {
            // Index max - 1 - pos walks backwards from the last character inside the 64-character
            // cap; with max = 3, pos 0, 1, 2 read indexes 2, 1, 0.
            char ch = input.charAt(max - 1 - pos);
            int w = Integer.rotateLeft(u, u & 0x1f) ^ acc - t ^ t;
            int v = acc - (Integer.rotateLeft(w, seed & 0x1f) + (acc << (ch & 0x1f)));
            int shifted = w >>> (v & 0x1f);
            // The product wraps on overflow, so the branch follows the 32-bit result: w = 0 or 1
            // gives false (0 > 0, 1 > 1), while w = 2 gives 4 > 2 and takes the first branch.
            if (w * w > w) {
                w += (seed + shifted) * 259;
                acc = v - (Integer.reverseBytes(w) ^ v);
            } else {
                acc = v ^ (Integer.highestOneBit(ch) ^ shifted) - (w + shifted);
            }
            t = w >>> (seed & 0x1f);
            // Addition binds tighter than &, so this is (shifted + acc) & 3, a value from 0 to 3
            // that selects one of four updates to t, shifted or acc.
            int mod = shifted + acc & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        t += (seed | shifted) ^ shifted & 0x3b9;
                    } else {
                        shifted = acc - shifted + ((acc | t) ^ acc & 0x11a);
                    }
                } else {
                    acc = shifted - acc ^ ((t | shifted) ^ t & 0x79);
                }
            } else {
                t ^= Integer.rotateLeft(shifted, t & 0x1f);
            }
            u = shifted ^ Integer.rotateLeft(acc, seed & 0x1f);
            cur.append(ch);
            // The mask 5 keeps bits 0 and 2 of ((rotated t + u) ^ acc); a piece ends after this
            // character only when both bits are clear.
            if (((Integer.rotateLeft(t, 2) + u ^ acc) & 5) == 0) {
                out.add(cur.toString());
                // A fresh builder starts the next piece; toString has already copied the finished
                // text out.
                cur = new StringBuilder();
            }
        }
        // Characters after the last cut are kept as a final piece; the length check stops an empty
        // piece from being added when the cut fell on the last character.
        if (cur.length() > 0) {
            out.add(cur.toString());
        }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Builds a new map in the input's iteration order. Each key becomes prefix, then
     * String.valueOf of the original key, then a hex suffix from the mixing state; each value
     * becomes String.valueOf of the original, so a null key or value turns into "null". The state
     * carries from entry to entry, so a key's suffix depends on the entries before it. A null map
     * gives an empty map, and a null prefix acts as empty.
     */
    public Map<String, String> prefixHashedKeys(Map<String, String> in, String prefix) {
        int acc = seed;
        int t = 0x1cacab41 ^ Integer.reverseBytes(acc);
        Map<String, String> out = new LinkedHashMap<>();
        // Returning before any mixing means a null map yields an empty, modifiable map rather than
        // an exception.
        if (in == null) { return out; }
        if (prefix == null) { prefix = ""; }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            int r = seed + t ^ acc - acc;
            int mix = t ^ (Integer.highestOneBit(t) ^ t) + (Integer.lowestOneBit(r) ^ t);
            for (int round = 0; round < 3; round++) {
                if (seed + mix < 18) {
                    mix += acc * mix - ((mix | h) ^ mix & 0x87);
                } else {
                    mix = acc >> (r & 0x1f) ^ (r + r) * 199;
                }
            }
            // The key's hashCode enters the carried state here, which is what makes later suffixes
            // depend on earlier keys.
            t = acc * seed ^ acc + h;
            int v;
            if ((acc ^ r) <= t) {
                v = r + ((Integer.reverse(seed) ^ r) + (Integer.bitCount(h) ^ r));
                acc = (acc | t) ^ t & 0x1cf ^ seed * t;
            } else {
                v = r ^ (r + t) * 525;
            }
            // toHexString renders the 32-bit value as unsigned lowercase hex without leading
            // zeros, one to eight characters: 255 gives "ff" and -1 gives "ffffffff". Subtraction
            // runs before the XOR, so the suffix is (rotateLeft(v, 15) - t) ^ acc.
            String key = prefix + k + Integer.toHexString(Integer.rotateLeft(v, 15) - t ^ acc);
            // If two entries build the same key, put keeps the first entry's position but stores
            // the later value.
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Produces min(64, max(0, seedVal)) longs, so seedVal -5 gives an empty list, 10 gives ten
     * values and 100 gives 64. seedVal also enters the state through t = seed ^ seedVal. Each long
     * packs two 32-bit words taken from the state after one round.
     */
    public List<Long> longSequence(int seedVal) {
        int t = seed ^ seedVal;
        int bits = Integer.bitCount(t);
        int u = 481078630;
        int w = bits ^ 0x1cacad66;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            t ^= u;
            int v = u ^ w - w;
            // Runs twice, with step 1 and then 0; step only shifts the comparison of w - step
            // against v, which chooses the amount added to t.
            for (int step = 1; step >= 0; step--) {
                t += w - step != v ? (w >> (seed & 0x1f)) - Integer.rotateRight(w, w & 0x1f) : t * v;
            }
            w -= v - v + ((v | i) ^ v & 0xf3);
            u = v - (t * seed + seed * t);
            // Casting to long before the shift moves the int into the upper 32 bits and leaves the
            // lower 32 bits zero, whatever its sign.
            long hi = (long) (Integer.rotateLeft(u, 29) ^ t ^ w) << 32;
            // The mask stops sign extension: u = -1 gives 0xFFFFFFFF rather than -1L, which would
            // set every upper bit and wipe out hi in the XOR.
            long lo = u & 0xFFFF_FFFFL;
            // hi has only upper bits and lo only lower bits, so the XOR acts as a concatenation of
            // the two words.
            long combined = hi ^ lo;
            out.add(combined);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters over seven counters. Each character chooses a bucket from
     * the mixed state and adds a weight from 1 to 4, so for n characters the counts sum to between
     * n and 4n. A null or empty string returns seven zeros.
     */
    public int[] bucketCountsMod7(String s) {
        int acc = seed;
        int t = Integer.reverse(acc) ^ 0x1cacacbc;
        if (s == null) { s = ""; }
        int max = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i = 0; i < max; i++) {
            char c = s.charAt(i);
            int u = acc + (acc ^ seed);
            int w = t * 481078460 - (u & 0x1e5 ^ (seed | u));
            Integer.highestOneBit(t);
            for (int j = 0; j < 3; j++) {
                w = (w ^ t) + ((t | 0x1cacacbc) ^ t & 0x5f);
            }
            // The character's code enters the state here; everything after it depends on the
            // character through acc and then t.
            acc = w - (c + w - (t >> (seed & 0x1f)));
            t = t - (Integer.reverse(seed) ^ 0x1cacacbc) ^ (acc + 481078460) * 957;
            // Clearing the sign bit keeps the value non-negative, so % 7 lands in 0..6; a negative
            // value such as -8 would otherwise give -8 % 7 = -1, an out-of-bounds index.
            int bucket = (Integer.rotateLeft(481078460, 28) - t ^ acc) & 0x7FFFFFFF;
            // (t & 3) + 1 gives this character a weight from 1 to 4.
            counts[bucket % 7] += ((t & 3) + 1);
        }
        return counts;
    }

    /**
     * Folds up to 16 rows, and up to 16 columns of each row, into three 32-bit state words, then
     * packs two of them into one long. Rows may differ in length. Cells are visited row by row and
     * right to left within a row, and a null matrix gives the hash of the starting state.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int t = 481077973;
        int u = reversed ^ 0x1cacaad5;
        int rows = (m == null) ? 0 : Math.min(m.length, 16);
        for (int r = 0; r < rows; r++) {
            // Row indexes take no part in the mixing, so a null or empty row changes nothing:
            // {null, {1}} and {{1}} give the same hash.
            int[] row = m[r]; if (row == null) { continue; }
            int cols = Math.min(row.length, 16);
            for (int c = 0; c < cols; c++) {
                // The column index is mirrored, so a row {1, 2, 3} is read as 3, 2, 1.
                int v = m[r][cols - 1 - c];
                u -= acc;
                // Two passes, with step 1 and then 0; the w * step term only acts on the first
                // pass.
                for (int step = 1; step >= 0; step--) {
                    int w = t - (t + u);
                    t = w + (Integer.rotateRight(acc, w & 0x1f) - w * step);
                }
                t = t - (u + acc) * 659 ^ seed * acc;
                if (u * t != acc) {
                    acc = acc - (t >>> (acc & 0x1f)) ^ u;
                } else {
                    acc -= Integer.rotateRight(u, u & 0x1f) - (v + u);
                }
            }
        }
        // Packs rotated t ^ acc ^ u into the upper word and t into the lower word, the lower one
        // masked against sign extension.
        long hi5 = (long) (Integer.rotateLeft(t, 30) ^ acc ^ u) << 32;
        long lo5 = t & 0xFFFF_FFFFL;
        return hi5 ^ lo5;
    }

    /**
     * Returns up to 32 values that the mixing loop derives from the inputs, not the inputs
     * themselves. They are sorted ascending, or descending when descending is true. The output
     * length is min(arr.length, 32), and a null array gives an empty one.
     */
    public int[] sortInts(int[] arr, boolean descending) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int t = 481078031;
        int u = reversed ^ 0x1cacab0f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = u - (Integer.rotateRight(u, v & 0x1f) - (u - v));
            int rev = Integer.reverse(acc) ^ w;
            w = (t << (seed & 0x1f)) - (rev - (w >> (seed & 0x1f))) * t;
            int x = w ^ w - v - (acc + acc) * 367;
            u = x ^ (x + acc) * 105;
            int mod = (Integer.lowestOneBit(t) ^ u) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    t -= (Integer.highestOneBit(u) ^ t) - (Integer.reverse(t) ^ t);
                } else {
                    u += (t ^ t) - ((v | u) ^ u & 0x149);
                }
            } else {
                u += (v + acc) * 559;
            }
            // Each slot takes the state after this element, and t, u and acc carry forward, so an
            // element can also affect later slots.
            out[i] = Integer.rotateLeft(t, 22) - u ^ acc;
        }
        // insertion sort, descending when requested
        for (int i = 1; i < out.length; i++) {
            int x = out[i]; int j = i - 1;
            // The strict comparison stops at equal values, so ties keep their order. For ascending
            // [3, 1, 2], inserting 1 shifts 3 right to give [1, 3, 2]; inserting 2 shifts 3, stops
            // at 1, and gives [1, 2, 3].
            while (j >= 0 && (descending ? out[j] < x : out[j] > x)) {
                out[j + 1] = out[j]; j--;
            }
            out[j + 1] = x;
        }
        return out;
    }

    /**
     * Maps one int to another using only x and seed, with no loop over data, so the same pair
     * gives the same result on every call.
     */
    public int mixInt(int x) {
        int u = seed ^ x;
        int t = Integer.bitCount(u) ^ 0x1cacada1;
        Integer.reverseBytes(u);
        // u and seed do not change inside this loop, so the same term is added to t three times.
        for (int i = 0; i < 3; i++) { t += (u << (seed & 0x1f)) - (u >> 1); }
        // The low five bits of x, 0 to 31, serve as the rotation distance for w, r1 and r2; x = 37
        // gives 5.
        int shift = x & 0x1f;
        int w = u ^ t + u - Integer.rotateRight(481078689, shift);
        int v = 481078689 + (((t | x) ^ t & 0x1fb) + seed * t);
        for (int i = 0; i < 2; i++) {
            t += Integer.rotateRight(t, v & 0x1f);
            v -= w - t ^ v - i;
        }
        int r1 = x + w - Integer.rotateLeft(v, shift);
        int r2 = w + (Integer.rotateRight(r1, shift) - (v + w));
        // Grouping follows precedence: the left operand is r2 - (((seed | v) ^ (v & 0x15f)) ^ (r2
        // * r2)), the right one is rotateLeft(v, 18) - r1, and the two are XORed last.
        return r2 - ((seed | v) ^ v & 0x15f ^ r2 * r2) ^ Integer.rotateLeft(v, 18) - r1;
    }

    /**
     * Turns up to 32 bytes into the same number of output bytes, each taken from the state after
     * folding in that input byte and m; a null array gives an empty one.
     */
    public byte[] xorBytes(byte[] in, int m) {
        int t = m ^ seed;
        int reversed = Integer.reverse(t);
        int u = 481077957;
        int w = reversed ^ 0x1cacaac5;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // The byte is sign-extended before reversing: 1 becomes 0x01000000, while -1 stays
            // 0xFFFFFFFF.
            int v = u + (Integer.reverseBytes(b) ^ w);
            t -= t - seed;
            // Shifts bind tighter than &, so this is (v >> (w & 0x1f)) & 3; values 0 and 1 each
            // have their own update, and 2 and 3 share one.
            int mod = v >> (w & 0x1f) & 3;
            if (mod != 0) {
                if (mod == 1) {
                    w += (v + b) * 285;
                } else {
                    v ^= Integer.lowestOneBit(t) ^ w ^ v - b;
                }
            } else {
                v ^= v * b - Integer.rotateLeft(t, b & 0x1f);
            }
            int x = v - (t - t);
            u = x + ((x >> (seed & 0x1f)) + (b + x));
            // The cast keeps only the low eight bits of the mixed int.
            out[i] = (byte) (Integer.rotateLeft(u, 23) - w ^ t);
        }
        return out;
    }

    /**
     * Counts the first 64 characters into ten buckets, walking them from last to first; each
     * character adds a weight of (u & 3) + 1 to the bucket picked from t, acc and u.
     */
    public int[] bucketCountsMod10(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 481078690;
        int u = bits ^ 0x1cacada2;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[10];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            u += u - u;
            int w = acc + ((acc | acc) ^ acc & 0x49);
            acc = w - ((w + seed) * 33 + ((w | t) ^ w & 0x359));
            // The character enters t here, and the branch selector below also mixes it in through
            // acc | ch.
            t = (t + ch) * 299;
            int mod = ((acc | ch) ^ acc & 0x12a) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    t ^= ch * t;
                } else {
                    u -= Integer.rotateLeft(u, u & 0x1f);
                }
            } else {
                acc -= t ^ u ^ (seed + acc) * 581;
            }
            // The sign bit is cleared so b % 10 falls in 0..9.
            int b = (Integer.rotateLeft(t, 15) ^ acc ^ u) & 0x7FFFFFFF;
            hist[b % 10] += ((u & 3) + 1);
        }
        return hist;
    }

    /**
     * Combines a and b only through a ^ b, so the result is symmetric, combineInts(a, b) ==
     * combineInts(b, a), and every pair with the same XOR gives the same value: (5, 3) and (7, 1)
     * both give 6.
     */
    public int combineInts(int a, int b) {
        int m = a ^ b ^ seed;
        int reversed = Integer.reverseBytes(m);
        int t = 481078566;
        int u = reversed ^ 0x1cacad26;
        int w = m - ((0x1cacad26 | u) ^ 0x122 ^ 481078566 + m) - (Integer.highestOneBit(seed) ^ u);
        // Two passes; each one either updates t or XORs u with its own square, depending on how
        // the rotated t compares with u as signed ints.
        for (int i = 0; i < 2; i++) {
            if (Integer.rotateLeft(t, u & 0x1f) >= u) {
                t ^= (w + t) * 571;
            } else {
                u ^= u * u;
            }
        }
        int v = w + ((Integer.lowestOneBit(seed) ^ t) - ((u | u) ^ u & 0x333));
        return v ^ Integer.rotateLeft(t, 8) ^ (u ^ ((v | v) ^ v & 0x142 ^ v - t));
    }

    /**
     * Like prefixHashedKeys, copies the map in iteration order, turning each key into tag + key +
     * hex suffix and each value into String.valueOf of it; the suffix comes from state carried
     * across entries. A null map gives an empty map, and a null tag acts as empty.
     */
    public Map<String, String> tagKeys(Map<String, String> in, String tag) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int t = 481078917;
        int u = reversed ^ 0x1cacae85;
        Map<String, String> out = new LinkedHashMap<>();
        if (in == null) { return out; }
        if (tag == null) { tag = ""; }
        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            // u accumulates across entries, while t is recomputed from seed and acc at each entry.
            u = u + ((acc | acc) ^ acc & 0x14f) + ((t & 0xde ^ (t | seed)) - (Integer.highestOneBit(seed) ^ acc));
            t = (seed | acc) ^ acc & 0x249;
            for (int step = 1; step >= 0; step--) {
                // step is 1 and then 0, so t * step is t on the first pass and 0 on the second.
                if (t * step > acc) {
                    t = Integer.rotateLeft(u, h & 0x1f);
                } else {
                    t = t * u - (t ^ step);
                }
            }
            String key = tag + k + Integer.toHexString(Integer.rotateLeft(t, 30) ^ acc ^ u);
            out.put(key, String.valueOf(e.getValue()));
        }
        return out;
    }

    /**
     * Hashes up to 32 longs into one long; a null or empty array gives the hash of the starting
     * state.
     */
    public long hashLongs(long[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 481078562;
        int u = bits ^ 0x1cacad22;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        for (int i = 0; i < n; i++) {
            long v = arr[i];
            // Folds the 64-bit value to 32 bits by XORing its halves, the same folding
            // Long.hashCode uses: 0x0000000100000002L gives 1 ^ 2 = 3.
            int x = (int) (v ^ (v >>> 32));
            int w = acc + acc * t;
            // u - u is zero, so the first branch runs when w is positive.
            if (u - u < w) {
                int sum = u + (t + x);
                u = sum + (sum ^ sum);
            } else {
                t = (t + w) * 79 ^ seed * u;
            }
            acc = w ^ u + w;
            int z = u ^ Integer.rotateRight(u, x & 0x1f);
            t += (acc + acc) * 553 + (z & 0x162 ^ (z | t));
            u = t >>> (t & 0x1f);
        }
        // Upper word from (rotated t - u) ^ acc, lower word from t, masked so its sign does not
        // spill into the upper half.
        long hi = (long) (Integer.rotateLeft(t, 23) - u ^ acc) << 32;
        long lo = t & 0xFFFF_FFFFL;
        return hi ^ lo;
    }

    /**
     * Counts how often each key occurs, where a key is the trimmed string plus a hex suffix from
     * the running state; null elements trim to "" and hash to 0. Up to 32 elements are read, and
     * keys appear in first-seen order. Because the suffix follows the state, equal strings can be
     * counted under different keys.
     */
    public Map<String, Integer> countTrimmedHashes(String[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int t = 481078687;
        int u = reversed ^ 0x1cacad9f;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = arr[i]; int h = (v == null) ? 0 : v.hashCode();
            int w = u + ((u + u) * 333 - (t - u));
            int x;
            if (((seed | t) ^ t & 0x227) < t) {
                x = w ^ (Integer.rotateLeft(w, w & 0x1f) ^ (Integer.reverse(t) ^ w));
                t -= (t ^ h) + (t + acc);
            } else {
                x = w ^ acc * acc - ((acc | h) ^ acc & 0x1e6);
            }
            if (x + 1 > acc) {
                acc = t - h;
            } else {
                t ^= t ^ t;
            }
            int y = t - (Integer.reverse(x) ^ acc);
            u = x + (y - seed);
            t = y + ((acc | y) ^ acc & 0x1b7);
            acc = ((h | u) ^ u & 0x6f) - (t << (acc & 0x1f));
            // The mask leaves 0..31, so the suffix is "0" to "f" or "10" to "1f", one or two
            // characters.
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(t, 23) + u ^ acc) & 0x1f);
            Integer prev = map.get(key);
            // A missing key starts at 1 and an existing one goes up by 1.
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Counts the first 64 characters, last to first, into twelve buckets with weights of (u & 3) +
     * 1.
     */
    public int[] bucketCountsMod12(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 481078857;
        int u = bits ^ 0x1cacae49;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int[] h = new int[12];
        for (int i = 0; i < n; i++) {
            char c = s.charAt(n - 1 - i);
            int w = acc ^ ((seed | u) ^ u & 0x140) + ((u | acc) ^ u & 0x13a);
            int mod = (Integer.lowestOneBit(t) ^ w) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    w += t * u ^ u >>> (seed & 0x1f);
                } else {
                    w -= w - u;
                }
            } else {
                t -= u ^ t;
            }
            // The character enters the state here, as c * w subtracted from the rotated w.
            int x = t + (Integer.rotateLeft(w, t & 0x1f) - c * w);
            int y = x + ((Integer.reverse(w) ^ w) - ((x | u) ^ x & 0x2bc));
            t = (u ^ y) - y * y;
            acc = w - (Integer.rotateLeft(u, u & 0x1f) - Integer.rotateRight(u, seed & 0x1f));
            // Bucket index: clear the sign bit, then take % 12 for 0..11.
            h[((Integer.rotateLeft(t, 15) - u ^ acc) & 0x7FFFFFFF) % 12] += ((u & 3) + 1);
        }
        return h;
    }

    /**
     * Cuts the first 64 characters, in order, into pieces; a piece ends after a character when
     * bits 1 and 2 of (rotated t - u) ^ acc are both clear. Joined in order, the pieces give that
     * prefix unchanged, and null or empty input gives an empty array.
     */
    public String[] splitWords(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int t = 481078536;
        int u = reversed ^ 0x1cacad08;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            for (int round = 0; round < 2; round++) {
                t += (acc ^ t) + Integer.rotateRight(acc, u & 0x1f);
                u += (acc | t) ^ acc & 0x218;
            }
            int w = u ^ (acc >> (u & 0x1f) ^ u - u);
            Integer.rotateRight(t, acc & 0x1f);
            for (int round = 0; round < 3; round++) {
                acc = w ^ w;
            }
            u = w - (acc & 0x387 ^ (seed | acc));
            acc = Integer.rotateLeft(t, u & 0x1f) + (Integer.reverse(u) ^ t);
            bld.append(ch);
            if (((Integer.rotateLeft(t, 18) - u ^ acc) & 6) == 0) {
                out.add(bld.toString());
                bld = new StringBuilder();
            }
        }
        // Trailing characters after the last cut form the final piece.
        if (bld.length() > 0) { out.add(bld.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Returns one long per element, up to 32, where each entry is the running XOR of the words
     * produced so far. out[i] ^ out[i - 1] recovers the word for element i, and because acc starts
     * at 0, out[0] is the first word itself.
     */
    public long[] cumulativeLongs(int[] in) {
        int state = seed;
        int reversed = Integer.reverseBytes(state);
        int t = 481078390;
        int u = reversed ^ 0x1cacac76;
        long acc = 0L;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        long[] out = new long[n];
        for (int i = 0; i < n; i++) {
            int v = in[i];
            for (int round = 0; round < 3; round++) {
                if (state * state <= t) {
                    t -= (t | u) ^ t & 0x34;
                } else {
                    t ^= u << (t & 0x1f);
                }
            }
            state += (t + seed) * 433 ^ (t + t) * 657;
            t -= u + seed - Integer.rotateLeft(u, seed & 0x1f);
            u = (u ^ (seed ^ u)) - (Integer.bitCount(v) ^ t);
            // The word has (rotated t + u) ^ state in the upper half and t in the lower half, the
            // lower half masked to avoid sign extension.
            acc ^= ((long) (Integer.rotateLeft(t, 29) + u ^ state) << 32) ^ (t & 0xFFFF_FFFFL);
            out[i] = acc;
        }
        return out;
    }

    /**
     * Fills six buckets with one weighted step per character over the first 64 characters,
     * choosing each bucket from t, acc and u.
     */
    public int[] bucketCountsMod6(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int t = 481078102;
        int u = reversed ^ 0x1cacab56;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[6];
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            for (int j = 0; j < 2; j++) {
                t -= ((t | acc) ^ t & 0x15d) + (Integer.lowestOneBit(u) ^ acc);
                acc = (acc & 0x382 ^ (acc | j)) - (u - u);
            }
            int w = u + (t * acc ^ u >> (acc & 0x1f));
            int x = w ^ acc - w;
            u = x ^ Integer.rotateRight(x, x & 0x1f);
            // The sign bit is cleared so % 6 gives 0..5.
            int bucket = ((Integer.rotateLeft(t, 30) ^ acc ^ u) & 0x7FFFFFFF) % 6;
            hist[bucket] += ((u & 3) + 1);
        }
        return hist;
    }

    /**
     * Like countTrimmedHashes, counts keys made of the trimmed string plus a state-derived hex
     * suffix of one or two characters, for up to 32 elements, in first-seen order.
     */
    public Map<String, Integer> countHashSuffixes(String[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int t = 481078558;
        int u = reversed ^ 0x1cacad1e;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = arr[i]; int h = (v == null) ? 0 : v.hashCode();
            // t * seed may overflow; the branch follows the wrapped product compared with 22.
            if (t * seed <= 22) {
                t -= (Integer.lowestOneBit(t) ^ acc) - (u - t);
                acc ^= (u + h) * 231 + (t + u) * 935;
            } else {
                u += (Integer.lowestOneBit(seed) ^ t) + ((seed | acc) ^ acc & 0xc);
            }
            u -= u >> (acc & 0x1f);
            acc = Integer.rotateRight(acc, seed & 0x1f);
            t ^= (h | acc) ^ acc & 0x301;
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(t, 12) + u ^ acc) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Cuts the first 64 characters in order into pieces, ending a piece when bits 1 and 2 of
     * rotated t ^ acc ^ u are both clear; trailing characters form the last piece.
     */
    public String[] splitTokens(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 481078459;
        int u = bits ^ 0x1cacacbb;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            int w = acc - (u + t ^ u - seed);
            t = w * t - (t ^ w);
            int x = u - u * t;
            acc = w * w;
            Integer.reverse(seed);
            Integer.rotateRight(x, acc & 0x1f);
            // x appears on both sides of the XOR, and acc and t do not change in the loop, so each
            // pass leaves x equal to lowestOneBit(acc) ^ (t >> (t & 0x1f)).
            for (int j = 0; j < 4; j++) {
                x ^= Integer.lowestOneBit(acc) ^ x ^ t >> (t & 0x1f);
            }
            u = x & 0x11c ^ (x | x) ^ (Integer.lowestOneBit(x) ^ acc);
            if (acc - t >= 1) {
                acc ^= u - seed ^ u - t;
            } else {
                u += t << 1;
            }
            bld.append(ch);
            if (((Integer.rotateLeft(t, 26) ^ acc ^ u) & 6) == 0) {
                out.add(bld.toString()); bld = new StringBuilder();
            }
        }
        if (bld.length() > 0) { out.add(bld.toString()); }
        return out.toArray(new String[out.size()]);
    }

    /**
     * Maps up to 32 bytes to new bytes keyed by m and seed; each byte sets the rotation distance
     * for its own step, and the state carries on to the next byte.
     */
    public byte[] scrambleBytes(byte[] in, int m) {
        int t = m ^ seed;
        int bits = Integer.bitCount(t);
        int u = 481078541;
        int w = bits ^ 0x1cacad0d;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            // parts is rebuilt for each byte from v and seed, and the loop below folds its four
            // entries into w in index order.
            int[] parts = new int[4];
            int v = t ^ u + seed;
            parts[0] = w - w;
            parts[1] = v + v;
            parts[2] = v + seed;
            parts[3] = Integer.rotateRight(v, seed & 0x1f);
            for (int j = 0; j < 4; j++) { w -= (Integer.bitCount(u) ^ u) + (parts[j] + w) * 359; }
            // The low five bits of the signed byte: -1 gives 31 and 37 gives 5.
            int shift = b & 0x1f;
            int x = u + (Integer.rotateLeft(w, shift) - (v + w));
            Integer.bitCount(w);
            t = Integer.rotateRight(w, shift);
            u = x + (w + w);
            out[i] = (byte) (Integer.rotateLeft(u, 19) ^ t ^ w);
        }
        return out;
    }

    /**
     * Runs x through HashMixer10.mixInt, creating a new mixer on each call, then mixes that result
     * with seed; the original argument takes no further part once it is replaced.
     */
    public int mixIntViaHelper(int x) {
        HashMixer10 mixer = new HashMixer10();
        x = mixer.mixInt(x);
        int t = seed ^ x;
        int reversed = Integer.reverseBytes(t);
        int u = 481077931;
        int w = reversed ^ 0x1cacaaab;
        int shift = x & 0x1f;
        int v = t ^ Integer.rotateLeft(w, shift);
        // u ^ u cancels, so u becomes x here.
        u ^= u ^ x;
        w += u;
        int y = w + (w - v - (v >>> (w & 0x1f)));
        int mod = (y + y) * 121 & 3;
        if (mod != 0) {
            if (mod != 1) {
                if (mod != 2) {
                    u -= seed + v;
                } else {
                    v += u >> (v & 0x1f) ^ Integer.rotateRight(v, shift);
                }
            } else {
                u = v << (u & 0x1f) ^ v << (seed & 0x1f);
            }
        } else {
            y ^= y - v;
        }
        int mix = y ^ (v ^ seed);
        int r = u - (v * mix + (Integer.bitCount(seed) ^ v));
        // + binds before ^, so rotateLeft(r, 8) + mix is formed first and then XORed with the
        // other terms.
        return Integer.bitCount(seed) ^ mix ^ v ^ Integer.rotateLeft(r, 8) + mix;
    }

    /**
     * Sixteen buckets, characters read last to first; with the sign bit cleared, % 16 is the same
     * as keeping the low four bits.
     */
    public int[] bucketCountsMod16(String s) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int t = 481078154;
        int u = reversed ^ 0x1cacab8a;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[16];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int w = ch * u;
            // The character enters twice, once as u ^ ch and once through w = ch * u.
            acc = acc + (t + u ^ ((acc | u) ^ acc & 0x2e)) - ((u ^ ch) + w) - (w - (Integer.reverseBytes(seed) ^ t));
            u += Integer.highestOneBit(seed) ^ u;
            t -= Integer.rotateLeft(acc, acc & 0x1f);
            for (int j = 0; j < 4; j++) {
                acc = ((seed | t) ^ t & 0x390) - t;
            }
            int bucket = ((Integer.rotateLeft(t, 7) - u ^ acc) & 0x7FFFFFFF) % 16;
            hist[bucket] += ((u & 3) + 1);
        }
        return hist;
    }

    /**
     * Counts trimmed-string keys with a one- or two-character hex suffix, as the other counting
     * methods do, for up to 32 elements.
     */
    public Map<String, Integer> countTaggedHashes(String[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 481078292;
        int u = bits ^ 0x1cacac14;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = arr[i];
            int h = (v == null) ? 0 : v.hashCode();
            // (u >>> (acc & 0x1f)) & 3 picks one of four updates before the shared mixing.
            int mod = u >>> (acc & 0x1f) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        u = t << (t & 0x1f);
                    } else {
                        t += u * u + (Integer.lowestOneBit(acc) ^ acc);
                    }
                } else {
                    u += acc >>> (h & 0x1f);
                }
            } else {
                t = acc - t ^ (Integer.bitCount(seed) ^ acc);
            }
            int w = t - (u + t);
            int x = w ^ ((w | acc) ^ w & 0x2e6);
            int y = x ^ (u ^ x) - Integer.rotateRight(u, h & 0x1f);
            for (int j = 0; j < 3; j++) {
                // acc + u may wrap; j runs 0 to 2, so the threshold rises by one on each pass.
                if (acc + u <= j) {
                    y = y + acc ^ (u + h) * 189;
                } else {
                    y += Integer.rotateRight(u, seed & 0x1f);
                }
            }
            u -= (seed + u) * 811;
            t = y ^ u ^ u - u;
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(t, 12) - u ^ acc) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Maps one int to another from x and seed alone, through a fixed number of rounds.
     */
    public int foldInt(int x) {
        int t = x ^ seed;
        int u = Integer.bitCount(t) ^ 0x1cacae0f;
        int w = (481078799 + u) * 829 + (481078799 - t);
        for (int i = 0; i < 2; i++) { t += u + u - (Integer.reverse(seed) ^ u); w = u ^ i; }
        int v = u ^ (Integer.bitCount(w) ^ w) + (u >> (t & 0x1f));
        int y = v ^ v - w + Integer.rotateRight(t, seed & 0x1f);
        int n = 4;
        // The do-while runs its body four times, with n = 4, 3, 2, 1, because --n > 0 is checked
        // after each pass.
        do {
            // w * w wraps, so the comparison with n follows the 32-bit product.
            if (w * w >= n) {
                y = Integer.bitCount(t) ^ w;
            } else {
                w -= (y | y) ^ y & 0x250;
            }
        } while (--n > 0);
        return t ^ Integer.rotateLeft(w, 31) + y;
    }

    /**
     * Like longSequence, gives min(64, max(0, seedVal)) longs, each packed from two 32-bit words:
     * here rotated w ^ t ^ u on top and w below.
     */
    public List<Long> hashLongSequence(int seedVal) {
        int t = seed ^ seedVal;
        int u = 0x1cacadef ^ Integer.reverseBytes(t);
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int w = Integer.rotateRight(t, seed & 0x1f) ^ ((t | seed) ^ t & 0x9d);
            t = t - (seed + t) + (Integer.highestOneBit(w) ^ u);
            // g drives the do-while below through three passes, with g = 3, 2, 1.
            int g = 3;
            // Shift before &, so this is (u >> (t & 0x1f)) & 3; value 1 adjusts w, values 2 and 3
            // adjust u, and 0 adds a shifted copy of u to u.
            int mod = u >> (t & 0x1f) & 3;
            if (mod != 0) {
                if (mod == 1) {
                    w -= (t + t) * 601;
                } else {
                    u += Integer.reverseBytes(t) ^ w;
                }
            } else {
                u += u >>> (w & 0x1f);
            }
            do {
                u += (t | u) ^ t & 0x136;
                w ^= Integer.rotateLeft(t, w & 0x1f);
            } while (--g > 0);
            long hi = (long) (Integer.rotateLeft(w, 5) ^ t ^ u) << 32;
            long lo = w & 0xFFFF_FFFFL;
            long combined = hi ^ lo;
            out.add(combined);
        }
        return out;
    }

    /**
     * Counts trimmed-string keys with a state-derived suffix for up to 32 elements; null elements
     * use "" with hash 0.
     */
    public Map<String, Integer> countKeyedHashes(String[] arr) {
        int acc = seed;
        int t = 0x1cacab7b ^ Integer.reverse(acc);
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = arr[i]; int h = (v == null) ? 0 : v.hashCode();
            for (int j = 0; j < 2; j++) { acc ^= seed + t; }
            int w = (t ^ seed) + (acc - h);
            if (t - seed > h) {
                Integer.rotateLeft(t, h & 0x1f);
            }
            // The element's hash enters through h * w here, and through acc it reaches the next
            // element's state.
            int x = (t >> (t & 0x1f)) + h * w;
            acc = (w + x) * 19;
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(x, 15) - t ^ acc) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Maps up to 32 bytes to bytes from m, seed and carried state; each output is the low eight
     * bits of (rotated w - t) ^ u.
     */
    public byte[] mixBytes(byte[] in, int m) {
        int u = m ^ seed;
        int reversed = Integer.reverseBytes(u);
        int w = 481078050;
        int t = reversed ^ 0x1cacab22;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            t ^= w + w + (w + t);
            int v = w ^ w + u ^ (Integer.bitCount(t) ^ u ^ u + t);
            // b is a signed byte from -128 to 127, so bytes above 0x7F compare as negative.
            if ((Integer.reverseBytes(u) ^ v) < b) {
                t ^= Integer.rotateRight(t, u & 0x1f) + (v ^ Integer.reverseBytes(t));
                w = (seed | u) ^ u & 0x38d;
            } else {
                w = v + Integer.rotateLeft(t, seed & 0x1f);
            }
            out[i] = (byte) (Integer.rotateLeft(w, 30) - t ^ u);
        }
        return out;
    }

    /**
     * Returns one character per input position, up to 64, so the output length equals
     * min(s.length(), 64) and null gives "".
     */
    public String encodePrintable(String s) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int t = 481078565;
        int u = reversed ^ 0x1cacad25;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < n; i++) {
            s.charAt(i);
            int[] parts = new int[2];
            int w = t - (u << (u & 0x1f));
            int v = u + u * acc;
            parts[0] = w ^ acc;
            parts[1] = w >>> (w & 0x1f);
            for (int j = 0; j < 2; j++) {
                w = Integer.rotateRight(w, parts[j] & 0x1f) ^ v >>> (acc & 0x1f);
            }
            for (int step = 1; step >= 0; step--) {
                // v ^ v is 0, so the second branch runs on the pass where step is 1 and the first
                // branch on the pass where step is 0.
                if ((v ^ v) == step) {
                    acc -= (w + v) * 689;
                } else {
                    w ^= (w + w) * 51 + ((acc | acc) ^ acc & 0x2f0);
                }
            }
            u = v + (Integer.rotateLeft(v, v & 0x1f) + w * acc);
            int x = w ^ u * w - (seed ^ acc);
            t = x ^ (acc ^ x);
            // maps each position onto the printable range 32..95
            char mapped = (char) (((Integer.rotateLeft(t, 8) - u ^ acc) & 0x3f) + 32);
            bld.append(mapped);
        }
        return bld.toString();
    }

    /**
     * Re-encodes up to 64 characters, one output character per input character, each in 32..95:
     * the low six bits (0..63) of the final mix plus 32, so 0 gives a space and 63 gives '_'.
     */
    public String encodeAscii(String s) {
        int acc = seed;
        int t = Integer.reverse(acc) ^ 0x1cacaadd;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(i);
            // The character sets the rotation distance here through its low five bits.
            int w = acc - Integer.rotateLeft(acc, ch & 0x1f);
            int u = t ^ 481077981 + w;
            int mod = w * 481077981 & 3;
            if (mod != 0) {
                if (mod != 1) {
                    w = (w & 0xfd ^ (w | 0x1cacaadd)) + (u >> (u & 0x1f));
                } else {
                    u = Integer.rotateRight(w, u & 0x1f);
                }
            } else {
                w -= (0x1cacaadd | u) ^ 0x284;
            }
            int[] parts = new int[4];
            t = u - (Integer.rotateRight(481077981, u & 0x1f) + (481077981 + w) * 959);
            parts[0] = w - t;
            parts[1] = t * t;
            parts[2] = w << (seed & 0x1f);
            parts[3] = w ^ 0x1cacaadd;
            for (int j = 0; j < 4; j++) {
                w += Integer.highestOneBit(parts[j]) ^ 0x1cacaadd;
            }
            acc = w ^ (Integer.lowestOneBit(481077981) ^ 0x1cacaadd ^ (seed ^ t));
            char mapped = (char) (((Integer.rotateLeft(481077981, 31) - t ^ acc) & 0x3f) + 32);
            bld.append(mapped);
        }
        return bld.toString();
    }

    /**
     * Turns up to 32 ints into as many mixed ints, each taken from the state after folding in that
     * element.
     */
    public int[] transformInts(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int t = 481078118;
        int u = reversed ^ 0x1cacab66;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            if (u - seed != t) {
                u = acc * v - (u >>> (t & 0x1f));
            } else {
                u = Integer.reverse(u) ^ acc;
            }
            for (int j = 0; j < 2; j++) {
                t -= t * acc;
            }
            u += u * v + ((acc ^ Integer.rotateRight(u, acc & 0x1f) | u) ^ u & 0x13);
            int rotated = Integer.rotateRight(t, t & 0x1f);
            acc = rotated * v - Integer.rotateLeft(rotated, v & 0x1f);
            // The output is (rotated t + u) ^ acc; all three carry into the next element.
            out[i] = Integer.rotateLeft(t, 28) + u ^ acc;
        }
        return out;
    }

    /**
     * Another long sequence with min(64, max(0, seedVal)) entries, each having (rotated u - w) ^ t
     * on top and u below; the loop index i also enters t.
     */
    public List<Long> mixedLongSequence(int seedVal) {
        int t = seed ^ seedVal;
        int bits = Integer.bitCount(t);
        int u = 481078901;
        int w = bits ^ 0x1cacae75;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, seedVal));
        for (int i = 0; i < n; i++) {
            int v = w + (((u | t) ^ u & 0xd0) + ((u | w) ^ u & 0x342));
            w = v ^ (t << (seed & 0x1f)) - (v + t);
            int x = u << (u & 0x1f) ^ (t + seed) * 671;
            // Precedence groups this as t -= ((w + i) * 93) ^ (x + seed).
            t -= (w + i) * 93 ^ x + seed;
            u = x + (Integer.rotateRight(t, seed & 0x1f) - (x - t));
            Integer.rotateLeft(u, seed & 0x1f);
            for (int j = 0; j < 4; j++) {
                u += u - u;
            }
            long hi = (long) (Integer.rotateLeft(u, 16) - w ^ t) << 32;
            long lo = u & 0xFFFF_FFFFL;
            long combined = hi ^ lo;
            out.add(combined);
        }
        return out;
    }

    /**
     * Re-encodes up to 64 characters, read last to first, into characters in 32..95 made from the
     * low six bits of the mix plus 32, so the output has min(s.length(), 64) characters.
     */
    public String encodeLetters(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 481078312;
        int u = bits ^ 0x1cacac28;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            acc ^= u;
            // acc + t may wrap, so the equality with u is checked on 32-bit values.
            if (acc + t == u) {
                t += Integer.reverseBytes(u) ^ u ^ ((seed | t) ^ t & 0x306);
                u = u & 0x31d ^ (u | t) ^ acc * u;
            } else {
                acc += (t ^ ch) + (acc ^ ch);
            }
            int w = t ^ (t >>> (seed & 0x1f)) + (u >>> (seed & 0x1f));
            u += (Integer.reverse(acc) ^ u) - (ch + acc);
            t = w - (u + acc);
            if (seed + acc > 1) {
                t ^= Integer.reverse(u) ^ u;
            } else {
                u += t ^ 1;
            }
            char mapped = (char) (((Integer.rotateLeft(t, 21) - u ^ acc) & 0x3f) + 32);
            bld.append(mapped);
        }
        return bld.toString();
    }

    /**
     * Four buckets, characters read last to first; each character runs three inner rounds that
     * fold it into t and acc, then adds (t & 3) + 1 to one bucket.
     */
    public int[] bucketCountsMod4(String s) {
        int acc = seed;
        int t = Integer.reverseBytes(acc) ^ 0x1cacac68;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        int[] hist = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            // z = 3 gives three passes of the do-while, with z = 3, 2, 1.
            int z = 3;
            do {
                t -= acc - ch;
                acc ^= ((t | seed) ^ t & 0x389) - 481078376;
            } while (--z > 0);
            int u = acc * acc + (t + seed) * 111;
            int w = u - ((u | acc) ^ u & 0x1b1);
            // acc + (481078376 - acc) equals that constant, so acc is reset to it before the
            // bucket choice.
            acc += 481078376 - acc;
            t = w - (w >>> (w & 0x1f));
            hist[((Integer.rotateLeft(481078376, 4) ^ acc ^ t) & 0x7FFFFFFF) % 4] += ((t & 3) + 1);
        }
        return hist;
    }

    /**
     * Maps up to 32 bytes to bytes using m, seed and carried state; each output is the low eight
     * bits of (rotated u + w) ^ t.
     */
    public byte[] shuffleBytes(byte[] in, int m) {
        int t = m ^ seed;
        int bits = Integer.bitCount(t);
        int u = 481078663;
        int w = bits ^ 0x1cacad87;
        int n = (in == null) ? 0 : Math.min(in.length, 32);
        byte[] out = new byte[n];
        for (int i = 0; i < n; i++) {
            byte b = in[i];
            int v = w - (t - b);
            // Two passes that grow v and subtract from u a value derived from v.
            for (int j = 0; j < 2; j++) {
                v += seed + v;
                u -= u ^ u ^ v >>> (v & 0x1f);
            }
            int x = t + (v ^ b ^ ((v | b) ^ v & 0x217));
            w = (v + ((Integer.bitCount(b) ^ v) - ((x | u) ^ x & 0x3dc)) ^ b) + (u + u);
            t = x - ((w + x) * 821 ^ w - seed);
            out[i] = (byte) (Integer.rotateLeft(u, 31) + w ^ t);
        }
        return out;
    }

    /**
     * Sorts up to 32 elements into buckets 0 to 3, keyed in a TreeMap so buckets iterate in
     * ascending order; only buckets that receive an element appear. Lists keep input order and
     * store v ^ u, a mixed value, rather than the element itself, so their sizes add up to
     * min(arr.length, 32).
     */
    public Map<Integer, List<Integer>> groupByBucket(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverseBytes(acc);
        int t = 481078680;
        int u = reversed ^ 0x1cacad98;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<Integer, List<Integer>> map = new TreeMap<>();
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int mod = (Integer.reverse(acc) ^ u) & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        acc = Integer.rotateRight(t, u & 0x1f);
                    } else {
                        acc += u * v;
                    }
                } else {
                    t = seed * acc;
                }
            } else {
                t -= Integer.reverse(acc) ^ acc;
            }
            int w = t + (Integer.highestOneBit(t) ^ t ^ Integer.rotateRight(u, t & 0x1f));
            acc -= (u | u) ^ u & 0x3df ^ Integer.rotateLeft(acc, w & 0x1f);
            int x = u + (Integer.rotateRight(u, seed & 0x1f) - (Integer.bitCount(w) ^ acc));
            t = w - ((acc | v) ^ acc & 0x218 ^ (w ^ v));
            u = x - (t - seed ^ Integer.rotateLeft(t, v & 0x1f));
            // Clear the sign bit, then take % 4 for 0..3.
            int bucket = ((Integer.rotateLeft(t, 26) + u ^ acc) & 0x7FFFFFFF) % 4;
            List<Integer> lst = map.get(bucket);
            // Creates a bucket's list on first use.
            if (lst == null) { lst = new ArrayList<>(); map.put(bucket, lst); }
            lst.add(v ^ u);
        }
        return map;
    }

    /**
     * Mixes a and b into one int. Unlike combineInts, a is also used on its own, in the shift
     * distance and in idxMix, so the two arguments do not play the same role.
     */
    public int mixPair(int a, int b) {
        int m = a ^ b ^ seed;
        int bits = Integer.bitCount(m);
        int t = 481078600;
        int u = bits ^ 0x1cacad48;
        // Addition binds before ^, so the distance is (m ^ (u + a)) & 0x1f; >> is an arithmetic
        // shift.
        int w = 481078600 >> ((m ^ u + a) & 0x1f);
        int x = u ^ (seed + w) * 931;
        int y = w - x * x;
        y += x * seed;
        t ^= (y ^ x) + seed * x;
        int idxMix = (a ^ t) + (t ^ x) + (Integer.bitCount(seed) ^ x);
        return Integer.rotateLeft(idxMix ^ idxMix * x, 16) - x ^ y;
    }

    /**
     * Cuts the first 64 characters, read last to first, into pieces returned as a List; a piece
     * ends when the low three bits of (rotated t - u) ^ acc are all zero. Joined in order, the
     * pieces give that prefix reversed.
     */
    public List<String> splitBoundaries(String s) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 481078056;
        int u = bits ^ 0x1cacab28;
        if (s == null) { s = ""; }
        int n = Math.min(s.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder bld = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = s.charAt(n - 1 - i);
            int w = u + (t - seed);
            int x = w + ((w ^ seed) + ((acc | w) ^ acc & 0x3d1));
            u = (x | t) ^ t & 0x3ac ^ (x ^ acc);
            // - binds before &, so this is (acc - seed) & 3; value 3 reaches the innermost else.
            int mod = acc - seed & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod == 2) {
                        u = Integer.rotateLeft(t, seed & 0x1f) - u * seed;
                    } else {
                        acc ^= (Integer.reverse(acc) ^ t) - (acc + u);
                    }
                } else {
                    acc = Integer.lowestOneBit(seed) ^ u;
                    acc ^= Integer.bitCount(ch) ^ u;
                }
            } else {
                t ^= t >> (seed & 0x1f);
            }
            bld.append(ch);
            if (((Integer.rotateLeft(t, 3) - u ^ acc) & 7) == 0) {
                out.add(bld.toString());
                bld = new StringBuilder();
            }
        }
        // Trailing characters form the last piece, so none are dropped.
        if (bld.length() > 0) { out.add(bld.toString()); }
        return out;
    }

    /**
     * Mixes a, b and seed into m, v and w, then runs Euclid's algorithm on |a| and |b|, each
     * raised by 1 plus a byte from the mix, and XORs the resulting greatest common divisor with
     * the mix.
     */
    public long euclidMix(int a, int b) {
        int m = a ^ b ^ seed;
        int u = Integer.bitCount(m) ^ 0x1cacab03;
        int w = u ^ m * seed;
        int v = 481078019 - u * 481078019 ^ (m ^ w) + Integer.rotateRight(m, seed & 0x1f);
        int mod = m - a & 3;
        if (mod != 0) {
            if (mod != 1) {
                m += v * v + Integer.rotateLeft(m, a & 0x1f);
            } else {
                v -= Integer.rotateRight(v, m & 0x1f);
            }
        } else {
            int product = v * w;
            // A value XORed with itself is 0, so this case sets v to 0.
            v = product ^ product;
        }
        // Widening to long before Math.abs keeps Integer.MIN_VALUE positive (2147483648), and
        // adding 1 plus 0..255 makes x at least 1.
        long x = Math.abs((long) a) + (m & 0xff) + 1L;
        long y = Math.abs((long) b) + (v & 0xff) + 1L;
        // Euclid's algorithm on the adjusted magnitudes
        while (true) {
            long prev = x;
            x = y;
            if (x == 0L) {
                // prev holds the greatest common divisor; the int mix is sign-extended to long
                // before the XOR, so a negative mix sets the upper 32 bits.
                return prev ^ (m ^ Integer.rotateLeft(v, 23) ^ w);
            }
            // Remainders strictly shrink, so the loop ends. From x = 12, y = 8 it goes to (8, 4),
            // then (4, 0), and returns with prev = 4. If y starts larger, the first pass swaps
            // them: x = 8, y = 12 becomes (12, 8).
            y = prev % x;
        }
    }

    /**
     * Counts trimmed-string keys with a state-derived hex suffix of one or two characters, for up
     * to 32 elements, in first-seen order.
     */
    public Map<String, Integer> countSuffixedHashes(String[] arr) {
        int acc = seed;
        int bits = Integer.bitCount(acc);
        int t = 481078083;
        int u = bits ^ 0x1cacab43;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<>();
        for (int i = 0; i < n; i++) {
            String v = arr[i]; int h = (v == null) ? 0 : v.hashCode();
            int w = t ^ t + t;
            u ^= Integer.lowestOneBit(w) ^ u;
            t = w + u * w;
            acc += (seed | acc) ^ acc & 0x342;
            // Four passes; each rotation distance and shift comes from the current t and u.
            for (int j = 0; j < 4; j++) {
                t -= Integer.rotateRight(acc, t & 0x1f) - (t >> (u & 0x1f));
            }
            acc -= Integer.rotateLeft(t, h & 0x1f) ^ t >> (t & 0x1f);
            u -= Integer.reverse(u) ^ t;
            String key = (v == null ? "" : v.trim()) + Integer.toHexString((Integer.rotateLeft(t, 24) ^ acc ^ u) & 0x1f);
            Integer prev = map.get(key);
            map.put(key, (prev == null ? 1 : prev + 1));
        }
        return map;
    }

    /**
     * Produces up to 32 mixed ints, one per element, each taken from the state after folding in
     * that element; a selector derived from t and seed picks one adjustment per element.
     */
    public int[] transformIntsAlt(int[] arr) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int t = 481078390;
        int u = reversed ^ 0x1cacac76;
        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int v = arr[i];
            int w = u + (Integer.rotateRight(acc, v & 0x1f) + v * t);
            acc += t * acc + (acc + seed);
            // * binds before &, so this is (t * seed) & 3.
            int mod = t * seed & 3;
            if (mod != 0) {
                if (mod != 1) {
                    if (mod != 2) {
                        if (mod != 3) {
                            w += (acc >>> (acc & 0x1f)) - (Integer.highestOneBit(seed) ^ t);
                        } else {
                            w ^= (w >>> (t & 0x1f)) - (acc ^ acc);
                        }
                    } else {
                        w = acc - w ^ t << (w & 0x1f);
                    }
                } else {
                    t ^= (t + t) * 319 ^ ((acc | acc) ^ acc & 0x3ca);
                }
            } else {
                acc -= (seed + w) * 629;
            }
            // + and the shift bind before ^, so this is (w + t) ^ (acc << (seed & 0x1f)).
            u = w + t ^ acc << (seed & 0x1f);
            out[i] = Integer.rotateLeft(t, 10) - u ^ acc;
        }
        return out;
    }
}
