/*
 * Provides seeded hashing, scrambling and splitting routines over ints, strings, byte arrays,
 * doubles, long arrays, int matrices and string maps. Each method copies the public seed into
 * local state, often XORed with a tweak or argument. It then passes a capped prefix of the input
 * (usually 32 elements, 64 characters or a 16 by 16 block) through a per-element integer mix, and
 * turns the evolving state into buckets, chunk lists, histograms, printable text, transformed
 * arrays or a packed long. No method assigns seed or any other field, so every call starts afresh.
 * Apart from delegateHash, which also calls ArrayHasher, a result depends only on the arguments
 * and the current seed. Null arrays, strings and maps count as empty.
 */
package hashing14;

import app.hash6.ArrayHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 핵심 해시 유틸리티 모음.
 */
public final class Digester {

    /**
     * Starting value for every method's mixing state. It is public and mutable, so assigning it
     * between calls changes what all later calls return for the same arguments.
     */
    public int seed = 844052;
    public final long baseKey;

    public Digester() {
        baseKey = 461241760L;
    }

    /**
     * Groups up to the first 32 values into buckets keyed 0 to 13, walking that prefix from its
     * last element to its first. Each stored entry is the value XORed with the mix s after that
     * value was folded in, so entries are not the original numbers. The LinkedHashMap keeps
     * buckets in the order they were first hit. Each list keeps insertion order, which is the
     * reverse of input order.
     */
    public Map<Integer, List<Integer>> bucketInts(int[] values) {
        int acc = seed;
        int reversed = Integer.reverse(acc);
        int k = 461242687;
        int s = reversed ^ 0x1b7e013f;
        // Caps the count at 32, so a longer array has its tail ignored and a null one yields an
        // empty map.
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        Map<Integer, List<Integer>> buckets = new LinkedHashMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            // Reads back to front: with five values the indices visited are 4, 3, 2, 1, 0.
            int v = values[n - 1 - i];
            int t = s - ((s + k) * 371 + Integer.rotateLeft(k, acc & 0x1f));
            acc = acc + (t - k) + (seed ^ k);
            int step = 4;
            // The do-while runs its body for step 4, 3, 2 and 1 and stops when --step reaches
            // zero, so there are exactly four rounds.
            do {
                // acc * acc wraps on overflow, so this compares the 32-bit product, which can be
                // negative, with k.
                if (acc * acc >= k) {
                    t += (k + t) * 457 + acc * k;
                } else {
                    acc += Integer.reverse(step) ^ t ^ ((acc | step) ^ acc & 0x18e);
                }
            } while (--step > 0);
            k -= Integer.reverseBytes(k) ^ k ^ acc - k;
            // The value v enters the state here through s, which then both chooses the bucket and
            // masks the stored entry.
            s = t - ((seed + t) * 951 + (t + v));
            // Clearing the sign bit before % keeps the index in 0..13; a raw mix of -1 becomes
            // 2147483647, and 2147483647 % 14 is 1.
            int b = ((Integer.rotateLeft(k, 28) + s ^ acc) & 0x7fffffff) % 14;

            // Creates each list lazily on first use, so the map holds only buckets that actually
            // received an entry.
            List<Integer> list = buckets.get(b);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(b, list);
            }
            list.add(Integer.valueOf(v ^ s));
        }
        return buckets;
    }

    /**
     * Hashes up to the first 64 characters of s into an int, starting from tweak XOR seed, so the
     * same text gives different hashes for different tweaks. A null string hashes like the empty
     * one: the loop is skipped and the result comes from the starting k, h and t alone. Each
     * character is folded into h by multiplying it with the running m, then k and t are rebuilt
     * from h, and the return value combines all three.
     */
    public int mixStringHash(String s, int tweak) {
        int h = tweak ^ seed;
        int bitCount = Integer.bitCount(h);
        int k = 461242546;
        int t = bitCount ^ 0x1b7e00b2;
        String value = (s == null) ? "" : s;
        int n = Math.min(value.length(), 64);

        for (int i = 0; i < n; i++) {
            char ch = value.charAt(i);
            // The & 0x1f keeps the shift distance in 0..31, the range Java uses for int shifts
            // anyway.
            int m = t - (((k | t) ^ k & 0xf2) - (h << (k & 0x1f))) + k;
            h = m * ch ^ h;
            Integer.reverseBytes(k);
            for (int j = 0; j < 2; j++) {
                // Two fixed rounds subtract a right-shifted copy of m, with the shift chosen per
                // character by the low five bits of h.
                m -= m >> (h & 0x1f) ^ (Integer.lowestOneBit(k) ^ h);
            }
            int y = 3;
            do {
                // Three rounds. k -= k - m leaves k equal to the current m, while m keeps dropping
                // by h - ch, so after the loop k holds the last m.
                m -= h - ch;
                k -= k - m;
            } while (--y > 0);
            // t carries the character and the new h into the next character's m.
            t = k + h + (h ^ ch);
        }

        return Integer.rotateLeft(k, 28) ^ h ^ t;
    }

    /**
     * Maps each of the first 64 characters to one character from space (32) to underscore (95), so
     * the output is exactly as long as the capped input. acc and k carry from one character to the
     * next, so the same input character can map to different outputs depending on what came
     * before. Only six bits of mix survive per character.
     */
    public String encodePrintable(String s) {
        int acc = seed;
        int k = 0x1b7e0078 ^ Integer.reverseBytes(acc);
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char c = str.charAt(i);
            int m = acc ^ c;
            int step = 4;
            do {
                // Four rounds. The left shift by k & 0x1f and the arithmetic right shift by step
                // spread the character's bits through m and k.
                m ^= k << (k & 0x1f);
                k -= m >> (step & 0x1f);
            } while (--step > 0);
            acc = (acc ^ (c ^ m)) + (k + k);
            // & 0x3f keeps six bits, 0..63, and + 32 moves them into printable ASCII; a mix ending
            // in six one bits becomes 63 + 32 = 95, the underscore.
            sb.append((char) (((Integer.rotateLeft(m ^ acc ^ m + m ^ m, 14) ^ acc ^ k) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Cuts the first 64 characters into chunks and returns them as an array, reading the string
     * from its end. Characters are appended in that reversed order, so each chunk is a reversed
     * run and the chunks joined give the capped text reversed. For example, "abc" with no cut
     * yields the single chunk "cba". Every chunk holds at least one character, and an empty or
     * null input gives a zero-length array.
     */
    public String[] splitChunks(String s) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int aux = 461242749;
        int s0 = reverseBytes ^ 0x1b7e017d;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            // t ties the character to the carried acc, aux and s0; aux then absorbs t + ch on the
            // next line.
            int t = acc - (aux - s0 - (aux - ch));
            aux ^= (t + ch) * 205;
            int val = t - (s0 - s0);
            Integer.rotateLeft(val, ch & 0x1f);
            for (int j = 0; j < 4; j++) {
                val -= aux * s0;
            }
            int node;
            // The branch depends on the state measured against the character code, so different
            // texts follow different update paths.
            if (s0 + aux >= ch) {
                s0 -= aux - ch;
                // (s0 ^ s0) is zero, so node is minus s0 shifted left by the low five bits of
                // seed.
                node = (s0 ^ s0) - (s0 << (seed & 0x1f));
            } else {
                node = val + (aux + aux + (s0 + s0));
            }
            acc = (node ^ (seed ^ s0)) + (aux ^ aux ^ s0 - s0);

            // append returns the same builder, so cur stays the same object until a cut replaces
            // it.
            cur = cur.append(ch);
            // A cut happens when bits 1 and 2 of the mix are both zero; mask 6 tests those two
            // bits only.
            if (((Integer.rotateLeft(aux, 7) + s0 ^ acc) & 6) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        // Flushes the trailing characters that had no cut after them; the test prevents an empty
        // final chunk.
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts.toArray(new String[parts.size()]);
    }

    /**
     * Returns the first 64 characters split into a list of chunks, reading from the end like
     * splitChunks, so each chunk holds a reversed run. For each character, the low two bits of u -
     * seed choose one of four updates to u, k or t. acc and m are then rebuilt from those values,
     * and a mask test decides whether to close the chunk. Empty or null input gives an empty list.
     */
    public List<String> chunkByMask(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int k = 461242287;
        int m = reverse ^ 0x1b7dffaf;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = m + (acc * k ^ (m ^ m));
            int u = k + ch;
            // Java binds - tighter than &, so this is (u - seed) & 3, a value from 0 to 3.
            switch (u - seed & 3) {
                case 0:
                    u = (k + k) * 953;
                    break;

                case 1:
                    k -= t >> (u & 0x1f);
                    break;

                case 2:
                    t -= u >> (t & 0x1f);
                    break;

                case 3:
                    t -= Integer.reverse(u) ^ t;
                    break;

                default:
                    u = (seed + k) * 807;
                    break;
            }
            // This parses as u ^ (u - u), which is u ^ 0, so acc simply takes u's value.
            acc = u ^ u - u;
            int w = t + (Integer.rotateLeft(acc, seed & 0x1f) - acc * k);
            m = w - (Integer.rotateLeft(w, acc & 0x1f) - (Integer.lowestOneBit(seed) ^ acc));

            sb = sb.append(ch);
            // Closes the chunk when bits 1 and 2 of the combined mix are both zero.
            if (((Integer.rotateLeft(k, 23) ^ acc ^ m) & 6) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Produces a byte array as long as the first 32 input bytes. Each output byte is the low eight
     * bits of a mix of s, k and t. The state starts from tweak XOR seed and carries across
     * positions, so output byte i depends on every earlier step. A null input yields an empty
     * array.
     */
    public byte[] xorBytes(byte[] data, int tweak) {
        int t = tweak ^ seed;
        int bitCount = Integer.bitCount(t);
        int s = 461242042;
        int k = bitCount ^ 0x1b7dfeba;
        int l = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte b = data[i];
            int m = t - (Integer.lowestOneBit(k) ^ t ^ k + s)
                    - (Integer.rotateLeft(k, seed & 0x1f) + (Integer.highestOneBit(seed) ^ s)) + (k + k);
            int shift = k & 0x1f;
            int w = m - (m << shift);
            // Chooses between two updates. On the first one the input byte enters s through
            // highestOneBit(b); b is sign-extended, so every byte from 0x80 up gives
            // Integer.MIN_VALUE.
            if (((s | k) ^ s & 0x286) < k) {
                s = (s ^ seed + w) - (Integer.highestOneBit(b) ^ k);
            } else {
                w ^= Integer.rotateRight(w, shift);
            }
            t = w - ((Integer.lowestOneBit(w) ^ w) + (s + k) * 289);
            // The cast keeps the low eight bits, so a mix of 0x1234 becomes the byte 0x34.
            out[i] = (byte) (Integer.rotateLeft(s, 28) - k ^ t);
        }
        return out;
    }

    /**
     * Derives one key from each of the first 32 values and returns those keys sorted; the input
     * values themselves are not returned. Each key depends on its value and on state carried from
     * earlier values, so reordering the input changes the keys as well as their order. desc
     * selects descending order, otherwise ascending, and keys compare as signed ints.
     */
    public int[] sortInts(int[] values, boolean desc) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int s = 461242622;
        int k0 = bitCount ^ 0x1b7e00fe;
        int n = (values == null) ? 0 : Math.min(values.length, 32);

        int[] keys = new int[n];
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = k0 - ((Integer.highestOneBit(acc) ^ k0) + Integer.rotateLeft(k0, v & 0x1f))
                    + (((acc | v) ^ acc & 0xff) + (v + s) * 647);
            // t * seed wraps on overflow, so this is a signed 32-bit comparison of the wrapped
            // product.
            if (t * seed < 14) {
                int u = t ^ ((t | acc) ^ t & 0x12b);
                t = u - (seed ^ u);
            } else {
                s -= ((t | t) ^ t & 0x212) + Integer.rotateRight(s, t & 0x1f);
            }
            k0 = t + acc;
            keys[i] = Integer.rotateLeft(s, 1) - k0 ^ acc;
        }
        // selection sort of the derived keys
        for (int i = 0; i < n; i++) {
            // p tracks the best key found so far in the unsorted tail, and only a strictly better
            // key moves it. Among equal keys, the first one found is kept.
            int p = i;
            for (int j = i + 1; j < n; j++) {
                if (desc ? keys[j] > keys[p] : keys[j] < keys[p]) {
                    p = j;
                }
            }
            // For keys {3, 1, 2} ascending, the pass at i = 0 swaps 1 forward to give {1, 3, 2},
            // and the pass at i = 1 swaps 2 forward to give {1, 2, 3}. When p equals i, the swap
            // writes the same value back.
            int t = keys[i];
            keys[i] = keys[p];
            keys[p] = t;
        }
        return keys;
    }

    /**
     * Fills four counters from the first 64 characters, read from the end. Each character adds
     * between 1 and 4 to one counter, so the counters sum to between n and 4n for n processed
     * characters. An empty or null string gives {0, 0, 0, 0}.
     */
    public int[] histogram4(String s) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int k = 461242576;
        int m = bitCount ^ 0x1b7e00d0;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        int[] hist = new int[4];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            int t = m ^ (m + ch) * 783 - (k - seed);
            if ((acc ^ acc) < 5) {
                int sum = k + t;
                // k is rebuilt from the character and t, so each character shifts every later bin
                // choice.
                k = (sum + ch) * 561 + sum * ch;
            } else {
                Integer.reverse(k);
            }
            m = t ^ ((seed | t) ^ t & 0xbd ^ k + seed);
            int u = m ^ ch;
            k += m * u + (m + m);
            acc = u + ((u | k) ^ u & 0x31d);
            // The bin is the sign-cleared mix mod 4, giving 0..3, and the increment (m & 3) + 1 is
            // 1..4; for example, an m ending in binary 10 adds 3.
            hist[((Integer.rotateLeft(k, 25) - m ^ acc) & 0x7fffffff) % 4] += (m & 3) + 1;
        }
        return hist;
    }

    /**
     * Returns each of the first 32 values multiplied by a factor from 1 to 128 and divided by |m|
     * + 1, where m is the running mix. Only the low 32 bits of each double's raw bit pattern feed
     * the state. The divisor is at least 1, so zero inputs stay zero, NaN stays NaN, and
     * infinities stay infinite with their sign.
     */
    public double[] scaleDoubles(double[] vals) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int k = 461242255;
        int m = bitCount ^ 0x1b7dff8f;
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            // The (int) cast keeps the low 32 bits of the raw bits. Values that differ only in
            // their high bits, such as 1.0 and 2.0, both give b = 0.
            int b = (int) Double.doubleToLongBits(vals[i]);
            k -= Integer.lowestOneBit(acc) ^ k;
            int t = m + (m + m + m * k) - (k + acc) * 383;
            acc += b + acc;
            for (int y = 2; y > 0; y--) {
                // The condition reads only k and seed, which the loop leaves unchanged, so both
                // rounds take the same branch while acc changes.
                if (Integer.rotateRight(k, seed & 0x1f) < 24) {
                    acc += Integer.rotateLeft(acc, t & 0x1f);
                } else {
                    acc -= acc ^ k ^ (t + acc) * 35;
                }
            }
            m = t + (t >>> (seed & 0x1f)) + (k >> 1);
            // The factor (x & 0x7f) + 1.0 spans 1 to 128. Taking Math.abs of m as a double gives
            // 2147483648 for Integer.MIN_VALUE rather than an overflowed int.
            out[i] = vals[i] * (((Integer.rotateLeft(k, 9) ^ acc ^ m) & 0x7f) + 1.0) / (Math.abs((double) m) + 1.0);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int through three rounds that each update either c1 or
     * c. Each round's branch depends on the wrapped product c1 * c. a appears again on its own in
     * the final formula, as a multiplier and as a shift count, so a and b do not play symmetric
     * roles.
     */
    public int mixPair(int a, int b) {
        int c = b ^ a ^ seed;
        int c1 = Integer.reverseBytes(c) ^ 0x1b7e00eb;
        for (int i = 0; i < 3; i++) {
            if (c1 * c > 461242603) {
                c1 -= Integer.rotateLeft(c, c & 0x1f);
            } else {
                c -= (c + 461242603) * 813 + Integer.rotateLeft(c, c & 0x1f);
            }
        }
        // aux rotates c right by its own low five bits and feeds both sides of the final XOR.
        int aux = 461242603 + Integer.rotateRight(c, c & 0x1f);
        return c1 * a ^ Integer.rotateLeft(aux, 8) + (aux << (a & 0x1f) ^ c1 * aux);
    }

    /**
     * Produces a list of longs whose length is n clamped to 0..64, so a negative n gives an empty
     * list and 100 gives 64. The same n also enters the state through seed ^ n, so different
     * lengths start from different states. Each element packs two 32-bit mixes into one long.
     */
    public List<Long> generateLongs(int n) {
        int a = seed ^ n;
        int reverse = Integer.reverse(a);
        int d = 461242286;
        int c = reverse ^ 0x1b7dffae;
        List<Long> res = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, n));
        for (int i = 0; i < lim; i++) {
            // seq counts down from lim - 1 to 0 and enters d, so each element depends on its
            // distance from the end of the list.
            int seq = lim - 1 - i;
            for (int y = 4; y > 0; y--) {
                c += (a | a) ^ a & 0x127;
                int prod = a * c;
                a = prod + (c ^ seed);
            }
            a = Integer.rotateLeft(a, seed & 0x1f) - (seed + d);
            // a ^ a is zero, so zero is 0 and diff equals d.
            int zero = a ^ a;
            int diff = d - zero;
            c = zero + Integer.rotateLeft(diff, diff & 0x1f);
            d = diff + (a - seq ^ c >> (c & 0x1f));
            // Shift and & bind tighter than ^, so this is (X << 32) ^ (d & 0xffffffffL). The high
            // half holds X and the low half holds d without sign extension; for X = 1 and d = -1
            // the result is 0x00000001FFFFFFFF.
            res.add(Long.valueOf((long) (Integer.rotateLeft(d, 9) ^ a ^ c) << 32 ^ d & 0xffffffffL));
        }
        return res;
    }

    /**
     * Hashes up to 16 rows and 16 columns of an int matrix into a long, reading each row from its
     * last kept cell to its first. Null rows are skipped, and a null or empty matrix returns the
     * packing of the starting acc and k. Ragged rows are allowed, because each row is capped
     * separately at 16.
     */
    public long hashMatrix(int[][] m) {
        int acc = seed;
        int k = Integer.reverseBytes(acc) ^ 0x1b7dffde;
        int h = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < h; i++) {
            int[] row = m[i];
            if (row == null) 
                continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                // w - 1 - j walks the kept cells backwards; for a row of 20 cells, w is 16, so
                // cells 15 down to 0 are read and cells 16 to 19 are ignored.
                int v = m[i][w - 1 - j];
                // acc changes by a seed-based term and by (k + acc) * 941, so the previous cell's
                // k reaches this cell.
                acc -= seed * 461242334 - (k + acc) * 941;
                int t = (0x1b7dffde ^ v) + Integer.MIN_VALUE + (((acc | acc) ^ acc & 0x3dd) - (acc + acc) * 903);
                for (int y = 3; y > 0; y--) {
                    int mixed = 0x1b7dffde | t;
                    // Three rounds. Each round either adds t - v, folding the cell in again, or
                    // adds a constant derived from t, depending on the test.
                    t += (mixed ^ 0x3c4) != 26 ? t - v : mixed ^ 0xc0;
                }
                // k collects the cell's result and carries it to the next cell and row.
                k = t ^ ((v | acc) ^ acc & 0x302) + (t << (t & 0x1f));
            }
        }
        // Packs (rotated constant + k) ^ acc into the high 32 bits and XORs the masked literal
        // into the low 32 bits.
        return (long) (Integer.rotateLeft(461242334, 9) + k ^ acc) << 32 ^ 461242334 & 0xffffffffL;
    }

    /**
     * Fills 15 counters from the first 64 characters, read front to back. Each character adds 1 to
     * 4 to the counter chosen by the sign-cleared mix mod 15, so an empty or null string gives all
     * zeros.
     */
    public int[] histogram15(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int k = 461242419;
        int m = reverse ^ 0x1b7e0033;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        int[] hist = new int[15];
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            int sum = acc + m;
            int t = k - (k * k - (seed + sum));
            int rot;
            if ((Integer.reverseBytes(sum) ^ t) != sum) {
                // sum - sum is zero, so this branch resets m to 0 before rot is taken from sum
                // rotated by the character's low five bits.
                m = sum - sum;
                rot = Integer.rotateRight(sum, ch & 0x1f);
            } else {
                rot = seed * t ^ m * ch;
            }
            k = rot ^ t;
            acc = ((seed | m) ^ m & 0x186) + Integer.rotateRight(m, ch & 0x1f);
            int u = m ^ (Integer.rotateRight(acc, acc & 0x1f) ^ k << (k & 0x1f));
            // Four rounds that shift acc left by the low five bits of seed and fold the bit count
            // of u into u.
            for (int y = 4; y > 0; y--) {
                acc -= acc << (seed & 0x1f);
                u = (Integer.bitCount(u) ^ acc) - (u - acc);
            }
            m = (u + k) * 525 - (k >>> (acc & 0x1f));
            // The bin is in 0..14; for example, a sign-cleared mix of 29 lands in bin 14, and the
            // increment (m & 3) + 1 is 1..4.
            hist[((Integer.rotateLeft(k, 14) + m ^ acc) & 0x7fffffff) % 15] += (m & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters into chunks, reading from the end, so each chunk holds a
     * reversed run. The low two bits of acc ^ k choose a multiply, an XOR with the character, or a
     * rotate-based update, with values 2 and 3 sharing the default. A chunk closes when bit 2 of
     * the final mix is zero, which tests one bit instead of the two tested in chunkByMask.
     */
    public List<String> chunkByMask2(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int k = 461241779;
        int m = reverse ^ 0x1b7dfdb3;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            switch ((acc ^ k) & 3) {
                case 0:
                    acc *= m;
                    break;

                case 1:
                    m ^= acc ^ ch ^ k - acc;
                    break;

                default:
                    m = m + acc ^ Integer.rotateRight(m, acc & 0x1f);
                    break;
            }
            // k absorbs the product m * acc, which wraps on overflow, and then feeds back into m
            // through an unsigned shift.
            k += m * acc;
            m ^= k >>> (seed & 0x1f);
            for (int y = 3; y > 0; y--) {
                // m - seed wraps, and the result is compared as a signed int with the round
                // counter 3, 2, 1.
                if (m - seed < y) {
                    k ^= acc << (ch & 0x1f);
                } else {
                    k -= m * acc + (Integer.reverse(acc) ^ m);
                }
            }
            acc += acc * m - (k - m);
            sb = sb.append(ch);
            // Mask 4 tests bit 2 alone.
            if (((Integer.rotateLeft(k, 23) - m ^ acc) & 4) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Turns the first 32 bytes into an array of the same length. Each byte multiplies into p and
     * sets the shift distance for s, and the state carries on to the next byte. The result byte is
     * the low eight bits of (rotateLeft(s, 4) + k) ^ t.
     */
    public byte[] mixBytes(byte[] data, int tweak) {
        int t = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(t);
        int s = 461242169;
        int k = reverseBytes ^ 0x1b7dff39;
        int l = (data == null) ? 0 : Math.min(data.length, 32);

        byte[] out = new byte[l];
        for (int i = 0; i < l; i++) {
            byte b = data[i];
            int d = k - (Integer.reverseBytes(seed) ^ t);
            // b is sign-extended, so the byte 0xFF multiplies as -1, and later b & 0x1f uses only
            // its low five bits.
            int p = t * b ^ ((t | d) ^ t & 0x103);
            int q = s + d * d;
            k = d + (Integer.bitCount(seed) ^ q);
            s = q ^ p >>> (b & 0x1f);
            int r = p - Integer.rotateRight(p, 0);
            t = r ^ (b ^ s ^ r >> (seed & 0x1f));
            out[i] = (byte) (Integer.rotateLeft(s, 4) + k ^ t);
        }
        return out;
    }

    /**
     * Returns running hashes of the first 32 values: out[i] is the XOR of the packed longs
     * produced for elements 0 through i. Because XOR cancels, out[i] ^ out[i - 1] recovers element
     * i's own packed long, and out[0] is element 0's packed long since running starts at 0.
     */
    public long[] prefixHashes(int[] values) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int pv = 461242311;
        int mix = reverse ^ 0x1b7dffc7;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long running = 0L;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            mix += pv ^ v;
            for (int y = 2; y > 0; y--) {
                // The test reads only acc and pv, which the loop does not change, so both rounds
                // take the same branch.
                if ((Integer.reverse(acc) ^ pv) != pv) {
                    mix -= (pv & 0xf6 ^ (seed | pv)) + (mix ^ v);
                } else {
                    mix ^= (pv >> (mix & 0x1f)) + (Integer.reverse(acc) ^ mix);
                }
            }
            // acc cancels itself here, so acc becomes Integer.reverse(v), the bit-reversed input
            // value.
            acc ^= Integer.reverse(v) ^ acc;
            for (int j = 0; j < 2; j++) {
                acc = acc ^ pv << (pv & 0x1f) ^ mix + mix;
            }
            pv = (acc | mix) ^ acc & 0x1b1;
            // Packs the mix into the high half and pv into the low half, then XORs the result into
            // the running value.
            running ^= (long) (Integer.rotateLeft(pv, 10) - mix ^ acc) << 32 ^ pv & 0xffffffffL;
            out[i] = running;
        }
        return out;
    }

    /**
     * Hashes up to a 16 by 16 block of an int matrix into a long, reading each row backwards and
     * skipping null rows. Three ints, acc, pv and mix, carry across all cells. The result packs a
     * mix of all three into the high half and pv, without sign extension, into the low half.
     */
    public long hashNested(int[][] m) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int pv = 461242232;
        int mix = reverse ^ 0x1b7dff78;
        int n = (m == null) ? 0 : Math.min(m.length, 16);
        for (int i = 0; i < n; i++) {
            int[] row = m[i];
            if (row == null) continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                int v = m[i][w - 1 - j];
                for (int t = 3; t > 0; t--) {
                    // Three rounds that fold a rotation of pv into acc and then rebuild pv from
                    // acc, mix and seed.
                    acc ^= Integer.rotateLeft(pv, mix & 0x1f);
                    pv += (Integer.highestOneBit(pv) ^ mix) - (seed ^ acc);
                }
                int shift = pv & 0x1f;
                int u = mix - (Integer.rotateLeft(pv, shift) - (acc ^ mix));
                // The cell value is read only here, as the rotate distance through its low five
                // bits, so cells 3 and 35 rotate mix alike.
                mix = u ^ Integer.rotateRight(u, v & 0x1f);
                Integer.reverseBytes(v);
                for (int t = 0; t < 2; t++) {
                    acc = (Integer.highestOneBit(pv) ^ mix) + (pv >> shift);
                }
                // acc gets its own rotation by seed's low five bits plus (mix + mix) * 739 before
                // the next cell.
                acc += Integer.rotateLeft(acc, seed & 0x1f) + (mix + mix) * 739;
            }
        }
        return (long) (Integer.rotateLeft(pv, 12) ^ acc ^ mix) << 32 ^ pv & 0xffffffffL;
    }

    /**
     * Spreads the first 32 values over buckets 0 to 14 in a TreeMap, so iteration runs in
     * ascending bucket number whatever order entries arrived in. Each stored entry is v ^ k, where
     * k is the state after that value was mixed in. Within a bucket, entries keep input order.
     */
    public Map<Integer, List<Integer>> bucketSorted(int[] values) {
        int acc = seed;
        int k = 0x1b7e005f ^ Integer.bitCount(acc);
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<Integer, List<Integer>>();
        for (int i = 0; i < n; i++) {
            int v = values[i];
            int t = k * v;
            k = t * acc + (k ^ Integer.lowestOneBit(k));
            // y runs 3, 2, 1, 0, so there are four rounds, each updating t or k depending on a
            // masked test of acc.
            for (int y = 3; y >= 0; y--) {
                if (((acc | y) ^ acc & 0x185) == acc) {
                    t = t & 0x1e9 ^ (t | acc) ^ k - k;
                } else {
                    k += ((acc | k) ^ acc & 0x14f) - (Integer.reverseBytes(t) ^ t);
                }
            }
            // The sign-cleared mix mod 15 gives an index in 0..14.
            int bucket = ((Integer.rotateLeft((acc + acc) * 953, 23) ^ acc ^ k) & 0x7fffffff) % 15;
            List<Integer> list = buckets.get(bucket);
            if (list == null) {
                list = new ArrayList<Integer>();
                buckets.put(bucket, list);
            }
            list.add(Integer.valueOf(v ^ k));
        }
        return buckets;
    }

    /**
     * Builds a new map whose keys are prefix + original key + a hex suffix from a running mix,
     * with each value copied through String.valueOf. A null key or value becomes the text "null",
     * and a null prefix counts as empty. acc and k carry across entries, so each suffix depends on
     * every entry seen before it, and the input map's iteration order changes the keys. If two
     * entries produce the same new key, the later one replaces the earlier.
     */
    public Map<String, String> prefixKeys(Map<String, String> input, String prefix) {
        int acc = seed;
        Integer.bitCount(acc);
        Map<String, String> out = new LinkedHashMap<String, String>();
        if (input == null) return out;
        String pre = (prefix == null) ? "" : prefix;
        int k = 461242392;
        for (Map.Entry<String, String> e : input.entrySet()) {
            String key = String.valueOf(e.getKey());
            int hk = key.hashCode();

            // zero is 0, so t becomes -acc, the negated state carried from the previous entry.
            int zero = k - k;
            int t = acc * zero - (zero + acc);
            for (int y = 3; y > 0; y--) {
                // Three rounds that rotate t by the key hash's low five bits into acc, tying the
                // suffix to hk.
                acc ^= Integer.rotateLeft(t, hk & 0x1f) + (Integer.reverse(seed) ^ acc);
                k += t - k - (seed ^ k);
            }
            for (int y = 4; y > 0; y--) {
                int u = acc ^ (Integer.bitCount(acc) ^ acc ^ acc + hk);
                acc = u + (t * t - ((u | t) ^ u & 0x307));
            }
            k += k ^ seed;

            String v = String.valueOf(e.getValue());
            // Integer.toHexString writes the int as unsigned hex without leading zeros; for
            // example, -1 becomes ffffffff and 26 becomes 1a.
            String nk = pre + key
                    + Integer.toHexString(Integer.rotateLeft(k, 23) + ((t >>> (hk & 0x1f)) - seed * k ^ t) ^ acc);
            out.put(nk, v);
        }
        return out;
    }

    /**
     * Maps the first 32 bytes to an output of the same length. Output byte i is the low eight bits
     * of (rotateLeft(c, 2) - b) ^ a, with a, b and c carried to the next byte.
     */
    public byte[] transformBytes(byte[] src, int tweak) {
        int a = tweak ^ seed;
        int bitCount = Integer.bitCount(a);
        int c = 461242139;
        int b = bitCount ^ 0x1b7dff1b;
        int n = (src == null) ? 0 : Math.min(src.length, 32);
        byte[] out = new byte[n];

        for (int i = 0; i < n; i++) {
            byte x = src[i];
            int s = b + (Integer.reverseBytes(a) ^ c);
            for (int k = 0; k < 2; k++) {
                // Two rounds that XOR a with a masked form of s plus c rotated by seed's low five
                // bits.
                a ^= ((s | s) ^ s & 0x258) + Integer.rotateRight(c, seed & 0x1f);
            }
            int u = s ^ (Integer.lowestOneBit(s) ^ c);
            // This is (a - x) & 3, since - binds tighter than &, and x is sign-extended first.
            // Case 0 updates c, case 1 updates a, and the values 2 and 3 change neither.
            switch (a - x & 3) {
                case 0:
                    c = (u ^ Integer.bitCount(a)) - (c + x) * 89;
                    break;

                case 1:
                    a ^= (a | x) ^ a & 0x31d;
                    break;
            }
            b = a - seed;
            out[i] = (byte) (Integer.rotateLeft(c, 2) - b ^ a);
        }
        return out;
    }

    /**
     * Combines two ints and seed into one int in a fixed sequence: k3 goes through a four-round
     * loop, and k6 and k7 are then built from k3 and k4. a is used again on its own in k4, k6 and
     * k7, so a and b do not play symmetric roles.
     */
    public int mixInts(int a, int b) {
        int x = b ^ a ^ seed;
        int k3 = (Integer.reverseBytes(x) ^ 0x1b7e0153) + (461242707 + x - (seed ^ 0x1b7e0153));
        int k4 = 461242707 - (k3 * a ^ k3 * 461242707);
        int k5 = x | x;
        for (int i = 0; i < 4; i++) {
            // Each of the four rounds subtracts the same expression, because x, k5 and seed do not
            // change in the loop.
            k3 -= (x & 0x1ea ^ k5) - ((seed | x) ^ x & 0x30e);
        }
        int k6 = k4 + (k3 + x + (k4 ^ a));
        int k7 = (x ^ seed * x) + ((k6 + k3) * 325 + (a ^ k6));
        return Integer.rotateLeft(k6, 4) ^ k7 ^ k3;
    }

    /**
     * Returns up to 64 packed longs, using seed2 both as the length, clamped to 0..64, and as part
     * of the starting state. A negative seed2 gives an empty list. The loop index i is itself an
     * input to h, so positions stay distinct even if d and m repeat.
     */
    public List<Long> generateLongList(int seed2) {
        int m = seed ^ seed2;
        int bitCount = Integer.bitCount(m);
        int d = 461242296;
        int h = bitCount ^ 0x1b7dffb8;
        List<Long> out = new ArrayList<Long>();
        int lim = Math.min(64, Math.max(0, seed2));
        for (int i = 0; i < lim; i++) {
            d ^= (seed + m) * 333;
            for (int y = 4; y > 0; y--) {
                h ^= h * i + (d + d);
                // Each of the four rounds shifts m down by an unsigned shift of h whose distance
                // is h's own low five bits.
                m -= h >>> (h & 0x1f);
            }
            int u = h + ((d + i) * 491 ^ (m + h) * 371) ^ m - seed;
            // m * d wraps; the branch then rebuilds h from u alone or from d shifted by u.
            if (m * d <= u) {
                // u ^ u and m ^ m are zero, so this reduces to (u + 0) ^ 0, which is u.
                h = u + (u ^ u) ^ (m ^ m);
            } else {
                h = (d >>> (u & 0x1f)) + (u - seed);
            }
            // The high half holds rotateLeft(d, 28) ^ m ^ h and the low half holds d without sign
            // extension.
            out.add(Long.valueOf((long) (Integer.rotateLeft(d, 28) ^ m ^ h) << 32 ^ d & 0xffffffffL));
        }
        return out;
    }

    /**
     * Hashes the first 32 longs into one long, reading them last to first. Each long is folded to
     * an int by XORing its two halves, so 0x0000000100000002 and 0x0000000200000001 both give w =
     * 3. The result packs a mix into the high half and k1 into the low half.
     */
    public long hashLongs(long[] longs) {
        int acc = seed;
        int reverseBytes = Integer.reverseBytes(acc);
        int k1 = 461241869;
        int k2 = reverseBytes ^ 0x1b7dfe0d;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[n - 1 - i];
            int w = (int) (v ^ v >>> 32);
            int t = acc - Integer.rotateLeft(k1, k2 & 0x1f);
            // The case is chosen from k1 alone: the expression is ((k1 | k1) ^ (k1 & 0x30e)) & 3.
            switch (((k1 | k1) ^ k1 & 0x30e) & 3) {
                case 0:
                    k2 = (t + t) * 635;
                    break;

                case 1:
                    t ^= w;
                    break;

                case 2:
                    t ^= k1 - w + (k2 + k1) * 787;
                    break;

                default:
                    t -= k1 >>> (seed & 0x1f) ^ Integer.rotateRight(k2, t & 0x1f);
                    break;
            }
            acc = t + (Integer.highestOneBit(k1) ^ t);
            k2 ^= k1 ^ seed;
            // w + k2 wraps, so the branch follows the signed 32-bit sum.
            if (w + k2 > 10) {
                k1 = (k1 ^ (k1 ^ k1)) + (seed + k2);
            } else {
                k2 = (k2 ^ Integer.lowestOneBit(k2)) - (acc + k1) * 851;
            }
        }
        return (long) (Integer.rotateLeft(k1, 12) - k2 ^ acc) << 32 ^ k1 & 0xffffffffL;
    }

    /**
     * Fills nine counters from the first 64 characters, read from the end. Each character adds (b
     * & 3) + 1, which is 1 to 4, to the bin picked by the sign-cleared mix mod 9.
     */
    public int[] histogram9(String s) {
        int a = seed;
        int b = Integer.reverseBytes(a) ^ 0x1b7e0181;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        int[] hist = new int[9];
        for (int i = 0; i < n; i++) {
            // b absorbs the character together with the a left by the previous character, so
            // earlier characters reach later ones through both b and this a.
            b = a - str.charAt(n - 1 - i) ^ Integer.rotateRight(a, a & 0x1f) ^ b;
            // a is reset to the same seed-based value for every character before the switch may
            // change it.
            a = 0x1b7e0181 ^ seed;
            // The switch value depends only on a, which was just fixed from seed, so every
            // character takes the same case within a call.
            switch (461242753 >> (a & 0x1f) & 3) {
                case 0:
                    a -= (seed + b) * 391;
                    break;

                case 1:
                    b += a << (seed & 0x1f);
                    break;
            }
            hist[((Integer.rotateLeft(461242753, 31) ^ a ^ b) & 0x7fffffff) % 9] += (b & 3) + 1;
        }
        return hist;
    }

    /**
     * Splits the first 64 characters, read front to back, into chunks, closing a chunk when the
     * three low bits of the mix are zero. Chunks keep the original character order, so joining
     * them gives back the capped input. Empty or null input gives an empty list.
     */
    public List<String> splitOnRuns(String in) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int acc = 461241865;
        int run = reverseBytes ^ 0x1b7dfe09;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder cur = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // Three rounds that grow a and run from acc + run and the bit count of a.
            for (int y = 3; y > 0; y--) {
                int bits = Integer.bitCount(a) ^ a;
                int sum = acc + run;
                a += bits + sum;
                run += sum - (acc - run);
            }
            int t = (a | acc - (run << (acc & 0x1f))) ^ a & 0xdf;
            run = t - a;
            acc = t + (a - ch);
            int idx = a + ch;
            // a + ch != ch fails only when a is zero, since adding zero is the only wrapped
            // addition that leaves ch unchanged.
            if (idx != ch) {
                acc += idx * 179 + (acc + a) * 33;
                run = Integer.rotateRight(acc, acc & 0x1f) + ((acc | acc) ^ acc & 0x349);
            } else {
                a = run + run ^ (run + acc) * 841;
            }

            cur.append(ch);
            // Mask 7 tests bits 0 to 2 together.
            if (((Integer.rotateLeft(acc, 12) - run ^ a) & 7) == 0) {
                parts.add(cur.toString());
                cur = new StringBuilder();
            }
        }
        if (cur.length() > 0) {
            parts.add(cur.toString());
        }
        return parts;
    }

    /**
     * Returns the index of the last of the first 32 positions whose derived calc equals target, or
     * -1 if none does. calc is not the element itself. target also enters the state through seed ^
     * target, and each element enters d only as a shift count through its low five bits. The loop
     * does not stop at a match, so a later match replaces an earlier one.
     */
    public int findIndex(int[] values, int target) {
        int a = seed ^ target;
        int reverse = Integer.reverse(a);
        int d = 461242728;
        int b = reverse ^ 0x1b7e0168;
        int n = (values == null) ? 0 : Math.min(values.length, 32);
        int idx = -1;
        for (int i = 0; i < n; i++) {
            int v = values[i];
            // b becomes a - (b + seed) * 811, because b -= b - a + X leaves a - X.
            b -= b - a + (b + seed) * 811;
            int u = a + seed * d;
            // The y loop body runs exactly once.
            for (int y = 1; y > 0; y--) {
                u += (seed + b) * 927;
                d += Integer.highestOneBit(u) ^ d;
            }
            int rot = Integer.rotateRight(d, u & 0x1f);
            a = rot + (rot >> (rot & 0x1f) ^ b >>> (seed & 0x1f));
            d += d << (v & 0x1f);
            int calc = Integer.rotateLeft(d, 27) - b ^ a;
            // Records i without breaking, so after the loop idx holds the highest matching
            // position.
            if (calc == target) {
                idx = i;
            }
        }
        return idx;
    }

    /**
     * Splits the first 64 characters, read front to back, into chunks, closing one when the three
     * low bits of the mix are zero. Chunks keep the original order, so joining them reproduces the
     * capped input.
     */
    public List<String> splitBy8(String in) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int k = 461242384;
        int m = bitCount ^ 0x1b7e0010;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // (acc ^ acc) and (m ^ m) are zero, so t is k minus (acc - seed) ^ (m + acc).
            int t = k - ((acc ^ acc) - (m ^ m)) - (acc - seed ^ m + acc);
            acc ^= (Integer.reverse(acc) ^ m) - (Integer.bitCount(m) ^ m);
            int q = t ^ (t + ch) * 795;
            // q ^ q is zero, so k becomes m + acc; the character reaches k only through the acc
            // and m carried from earlier steps.
            k = m + acc - (q ^ q);
            Integer.highestOneBit(ch);
            Integer.bitCount(m);
            for (int j = 0; j < 2; j++) {
                // Each of the two rounds subtracts the same k + acc + 2k from m.
                m -= k + acc + (k + k);
            }
            sb = sb.append(ch);
            if (((Integer.rotateLeft(k, 25) - m ^ acc) & 7) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Mixes one int with seed. A four-entry array built from e2, g, seed and v is folded into e1
     * over four rounds, and the result combines e2, a rotation of e1 and e5.
     */
    public int mixSingle(int v) {
        int q = seed ^ v;
        int bitCount = Integer.bitCount(q);
        int e1 = 461241809;
        int e0 = bitCount ^ 0x1b7dfdd1;
        // f is chosen by comparing a masked form of q with q itself; both sides depend only on v
        // and seed.
        int f = ((q | 1) ^ q & 0x14b) >= q ? e0 ^ (e0 * 461241809 ^ ((q | v) ^ q & 0x57)) : e0 + (q - q);
        int[] mix = new int[4];
        // f >>> 17 keeps the top 15 bits of f, so g varies with f only through those bits.
        int g = -272579423 - (f >>> 17);
        int h = seed ^ q;
        int sq = g * g;
        int e2 = q ^ (h ^ sq);
        mix[0] = e2 - v;
        mix[1] = Integer.reverseBytes(g) ^ e2;
        // mix[2] depends only on seed, not on v.
        mix[2] = (seed | 0x1b7dfdd1) ^ 0xc1;
        mix[3] = Integer.rotateRight(g, v & 0x1f);
        for (int i = 0; i < 4; i++) {
            // Each round multiplies the sum of one entry and e1 by 415, so all four entries reach
            // e1 in array order.
            e1 ^= (mix[i] + e1) * 415 - ((e1 | e1) ^ e1 & 0x63);
        }
        int e5 = Integer.rotateLeft(e2, seed & 0x1f) - sq ^ g;
        return e2 ^ Integer.rotateLeft(e1, 25) + e5;
    }

    /**
     * Maps the first 32 ints to an array of the same length. a0 and b0 carry from element to
     * element. b0 is multiplied by the element itself, so a zero element sets b0 to 0 for the next
     * element.
     */
    public int[] transformInts(int[] in) {
        int a0 = seed;
        int b0 = Integer.reverseBytes(a0) ^ 0x1b7dfe86;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];

        for (int i = 0; i < n; i++) {
            int[] arr = new int[4];
            int ch = in[i];
            // The element enters g through its bit count, together with the constant shifted by
            // b0's low five bits.
            int g = a0 + (461241990 << (b0 & 0x1f) ^ (Integer.bitCount(ch) ^ a0));
            int h = g ^ (g ^ g) + Integer.rotateRight(b0, 6);
            arr[0] = (461241990 + ch) * 359;
            arr[1] = h >> (seed & 0x1f);
            arr[2] = (h + ch) * 949;
            arr[3] = h + 461241990;
            for (int j = 0; j < 4; j++) {
                h = (arr[j] + b0) * 189;
            }
            a0 = h ^ 0x1b7dfe86;
            b0 = (b0 * 461241990 ^ (Integer.highestOneBit(seed) ^ 0x1b7dfe86)) * ch;
            // Each output combines a rotated constant with the new a0 and b0.
            out[i] = Integer.rotateLeft(461241990, 3) ^ a0 ^ b0;
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys formed from the trimmed string plus a hex suffix of 0
     * to 1f taken from a running mix. The mix carries from element to element, so equal strings at
     * different positions can get different suffixes and be counted apart. A null element counts
     * under the empty string plus its suffix, and the LinkedHashMap keeps keys in first-seen
     * order.
     */
    public Map<String, Integer> countStrings(String[] arr) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int c0 = 461242569;
        int b0 = bitCount ^ 0x1b7e00c9;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            int t = b0 ^ (seed + a0) * 231;
            b0 = t + (Integer.rotateRight(t, c0 & 0x1f) - Integer.rotateLeft(t, t & 0x1f));
            int u = c0 - ((b0 ^ c0) - Integer.rotateLeft(b0, b0 & 0x1f));
            c0 = u + (h ^ u);
            // a0 * c0 wraps; the branch either rebuilds c0 from a0 or folds c0 * 835 into a0.
            if (a0 * c0 <= 29) {
                c0 = ((a0 | a0) ^ a0 & 0x187) + (a0 ^ a0);
            } else {
                a0 ^= c0 * 835;
            }

            for (int y = 2; y > 0; y--) {
                if ((c0 + a0) * 3 != b0) {
                    b0 -= seed * b0 + (a0 + a0) * 319;
                } else {
                    c0 -= c0 - c0;
                }
            }

            String item = arr[i];
            // The suffix has one or two hex digits, so keys from different strings can coincide:
            // "a1" with suffix f and "a" with suffix 1f both form "a1f" and share one count.
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(c0, 21) ^ a0 ^ b0) & 0x1f);
            // A key seen for the first time starts at 1 and an existing key is incremented, so
            // each value counts how often its key was formed.
            Integer cnt = map.get(key);
            int count = 1;
            if (cnt != null) 
                count = 1 + cnt.intValue();
            map.put(key, count);
        }
        return map;
    }

    /**
     * Splits the first 64 characters, read front to back, into chunks, closing one whenever the
     * mix is even. Chunks keep the original order and are never empty.
     */
    public List<String> splitBy1(String s) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int c0 = 461242121;
        int b0 = reverseBytes ^ 0x1b7dff09;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // reverseBytes moves the character's low byte into the top byte; for example, 'A'
            // (0x41) becomes 0x41000000.
            int sx = a0 ^ Integer.reverseBytes(ch);
            for (int y = 3; y > 0; y--) {
                if (sx >> (b0 & 0x1f) > sx) {
                    c0 ^= sx * b0 ^ seed * c0;
                } else {
                    b0 = c0 + sx;
                }
            }
            int t = sx + (c0 - c0 ^ sx + sx);
            // This is (t - seed) & 3. Cases 0 and 1 update c0, while 2 and 3 rotate b0 by the
            // character's low five bits.
            switch (3 & t - seed) {
                case 0:
                    c0 ^= c0 - seed;
                    break;

                case 1:
                    c0 += Integer.rotateRight(t, seed & 0x1f);
                    break;

                default:
                    b0 = Integer.rotateRight(b0, ch & 0x1f);
                    break;
            }
            a0 = t + (Integer.rotateRight(c0, b0 & 0x1f) ^ (c0 ^ ch));

            sb = sb.append(ch);
            // Mask 1 tests the lowest bit, so any even mix ends the chunk.
            if (((Integer.rotateLeft(c0, 13) + b0 ^ a0) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 divided by |b| + 1. Only the
     * low 32 bits of each double's raw bits feed the mix, and a is carried to the next element.
     */
    public double[] mapDoubles(double[] vals) {
        int a = seed;
        Integer.reverseBytes(a);
        int n = (vals == null) ? 0 : Math.min(vals.length, 32);

        double[] out = new double[n];
        int c = 461241968;
        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(vals[i]);
            int shift = h & 0x1f;
            int b = c >> shift;
            for (int y = 2; y > 0; y--) {
                // a ^ a is zero, so c is reset to 0 and b gains a on each of the two rounds, 2a in
                // total.
                c = a ^ a;
                b += c ^ a;
            }
            int d = (c + b) * 947;
            // The unsigned shift of d by h's low five bits, masked to two bits, picks one of three
            // updates to b or c.
            switch (d >>> shift & 3) {
                case 0:
                    b -= d >>> (seed & 0x1f);
                    break;

                case 1:
                    c = b - h;
                    break;

                default:
                    b = b - d ^ (d ^ h);
                    break;
            }
            // d cancels, leaving a equal to h, the low 32 bits of the current element.
            a = d ^ (h ^ d);
            // c ^= b ^ c leaves c equal to b.
            c ^= b ^ c;
            out[i] = vals[i] * (((Integer.rotateLeft(c, 20) - b ^ a) & 0x7f) + 1.0) / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Derives x1 to x4 from a, b and seed, adds offsets from 1 to 256 to |a| and |b|, and takes
     * the greatest common divisor of the two sums. It returns that divisor XORed with a mix of x1,
     * x3 and x4. Working in long makes Math.abs of Integer.MIN_VALUE exactly 2147483648, and the +
     * 1 keeps both operands at least 1.
     */
    public long combineLongs(int a, int b) {
        int x = a ^ b ^ seed;
        int x1 = Integer.reverse(x) ^ 0x1b7e012f;
        int x2 = 461242671 + (x - a ^ 0x36fc025e);
        int x3 = x - (Integer.rotateLeft(x2, a & 0x1f) ^ (Integer.reverse(x1) ^ x));

        // Four rounds, each moving either x2 or x3 depending on the wrapped sum x2 + x1.
        for (int i = 4; i > 0; i--) {
            if (x2 + x1 < x2) {
                x2 -= (x3 ^ x1) - (x2 - x3);
            } else {
                x3 -= x2 * seed - (seed + x3) * 153;
            }
        }
        int x4 = x2 ^ x1 << (x2 & 0x1f);

        // For va = 12 and vb = 18, the loop steps to (18, 12), then (12, 6), then (6, 0), and
        // returns 6 XOR the mix. vb strictly decreases, so the loop ends.
        long va = Math.abs((long) a) + (x3 & 0xff) + 1L;
        long vb = Math.abs((long) b) + (x4 & 0xff) + 1L;
        // Euclid's algorithm; va ends as the greatest common divisor
        while (true) {
            if (vb == 0) {
                // The int on the right is sign-extended before the XOR. va fits in 32 bits, so a
                // negative mix sets every upper bit of the result.
                return va ^ (x3 ^ Integer.rotateLeft(x4, 24) - x1);
            }
            long t = va % vb;
            va = vb;
            vb = t;
        }
    }

    /**
     * Scales the first 32 values by a factor from 1 to 128 over |b0| + 1, the divisor being at
     * least 1. The low 32 bits of each double's raw bits feed the state, which carries a0, b0 and
     * c0 to the next element.
     */
    public double[] mapDoubles2(double[] vals) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int c0 = 461242654;
        int b0 = bitCount ^ 0x1b7e011e;

        int n;
        if (vals == null) {
            n = 0;
        } else {
            n = Math.min(vals.length, 32);
        }

        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(vals[i]);
            int t = b0 - ((a0 + a0) * 865 ^ c0 * h);
            // This is (c0 << (h & 0x1f)) & 3, so any shift of 2 or more clears both low bits and
            // selects case 0.
            switch (c0 << (h & 0x1f) & 3) {
                case 0:
                    c0 += Integer.bitCount(h) ^ c0;
                    break;

                case 1:
                    t -= t * c0 ^ Integer.rotateRight(c0, c0 & 0x1f);
                    break;

                case 2:
                    a0 ^= Integer.reverseBytes(t) ^ a0;
                    break;

                default:
                    t += t * t;
                    break;
            }
            int u = a0 - (c0 - h);
            int w = u - (seed + u);
            int z;
            // The rotated w is compared as a signed int, so every negative rotation takes the
            // first branch.
            if (Integer.rotateLeft(w, w & 0x1f) <= 9) {
                w += t * t - c0 * seed;
                z = Integer.rotateLeft(t, seed & 0x1f) + (w - w);
            } else {
                z = (t + c0) * 809 - (w + w);
            }
            b0 = t ^ z;
            c0 ^= Integer.rotateLeft(w, c0 & 0x1f) + (b0 + b0);
            a0 = (w + c0) * 975 + (w + w);

            // The factor (x & 0x7f) + 1.0 spans 1 to 128, and the divisor |b0| + 1 is computed in
            // double.
            out[i] = vals[i] * (((Integer.rotateLeft(c0, 1) + b0 ^ a0) & 0x7f) + 1.0) / (Math.abs((double) b0) + 1.0);
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |b0| + 1. a0 and c0
     * advance the same way whatever the element holds, and b0 keeps its starting value, so the
     * factor at position i is fixed by seed and i.
     */
    public double[] mapDoubles3(double[] vals) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int c0 = 461241808;
        int b0 = reverseBytes ^ 0x1b7dfdd0;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];

        for (int i = 0; i < n; i++) {
            Double.doubleToLongBits(vals[i]);
            for (int k = 3; k > 0; k--) {
                a0 -= Integer.rotateRight(a0, c0 & 0x1f) ^ (b0 + b0) * 793;
                // Each of the three rounds mixes the bit count of the round number 3, 2 or 1 into
                // c0.
                c0 -= b0 + c0 - (Integer.bitCount(k) ^ b0);
            }

            int e0 = c0 ^ (a0 >> (c0 & 0x1f)) - a0 * a0;
            int e1 = e0 ^ ((e0 | a0) ^ e0 & 0x3af);
            // a0 *= seed wraps on overflow.
            a0 *= seed;
            int e3 = Integer.rotateRight(b0, seed & 0x1f);
            c0 = Integer.rotateRight(a0, (Integer.rotateLeft(e1, a0 & 0x1f) ^ e3) & 0x1f) + b0 * a0;

            double fac = vals[i] * (((Integer.rotateLeft(c0, 28) ^ a0 ^ b0) & 0x7f) + 1.0) / (Math.abs((double) b0) + 1.0);
            out[i] = fac;
        }
        return out;
    }

    /**
     * Hashes up to a 16 by 16 block of an int matrix into a long, reading rows backwards and
     * skipping null rows. The result packs a mix of a, b and c into the high half and c, without
     * sign extension, into the low half.
     */
    public long hashNested2(int[][] mat) {
        int a = seed;
        int reverseBytes = Integer.reverseBytes(a);
        int c = 461241829;
        int b = reverseBytes ^ 0x1b7dfde5;

        int r = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) 
                continue;
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                int v = mat[i][w - 1 - j];
                int t = a - (c + b);
                // b -= b - v + X leaves b = v - X, where X is (b | v) ^ (b & 0x72) computed from
                // the old b.
                b -= b - v + ((b | v) ^ b & 0x72);
                a = (t + v) * 747 + (b - v);
                // a, rotated right by the cell's low five bits and masked to two bits, picks one
                // of four updates to b or c.
                switch (Integer.rotateRight(a, v & 0x1f) & 3) {
                    case 0:
                        c = b >>> (seed & 0x1f) ^ a >> (seed & 0x1f);
                        break;

                    case 1:
                        b += (a ^ c) + (Integer.reverse(seed) ^ b);
                        break;

                    case 2:
                        c ^= (a << (b & 0x1f)) + (a >> (seed & 0x1f));
                        break;

                    case 3:
                        b += v * c;
                        break;

                    default:
                        c -= ((c | b) ^ c & 0x161) + (Integer.reverse(seed) ^ b);
                        break;
                }
            }
        }
        return (long) (Integer.rotateLeft(c, 2) - b ^ a) << 32 ^ c & 0xffffffffL;
    }

    /**
     * Builds a new map whose keys are prefix + original key + the unsigned hex of a running mix,
     * with values copied through String.valueOf. Null keys and values become "null", and a null
     * prefix counts as empty. a0, b0 and c0 carry across entries, so suffixes depend on iteration
     * order, and a later entry with the same new key replaces an earlier one.
     */
    public Map<String, String> prefixMapKeys(Map<String, String> in, String prefix) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int c0 = 461242345;
        int b0 = bitCount ^ 0x1b7dffe9;

        Map<String, String> out = new LinkedHashMap<String, String>();
        if (in == null) return out;
        String pre = (prefix == null) ? "" : prefix;

        for (Map.Entry<String, String> e : in.entrySet()) {
            String k = String.valueOf(e.getKey());
            int hk = k.hashCode();

            int a = c0 - (c0 ^ b0);
            int t = a0 - (a >> (a0 & 0x1f));
            int rot = Integer.rotateRight(b0, seed & 0x1f);
            a0 = t ^ rot + (t + seed);
            // The key hash enters b0 here as a shift distance, through its low five bits.
            b0 += a >> (hk & 0x1f);
            c0 = a ^ a >>> (seed & 0x1f);

            // Precedence makes this (b0 * b0) & 3, the low two bits of the wrapped square.
            switch (b0 * b0 & 3) {
                case 0:
                    c0 ^= a0 >> (b0 & 0x1f) ^ (c0 ^ a0);
                    break;

                case 1:
                    a0 ^= seed * b0 + (Integer.lowestOneBit(b0) ^ b0);
                    break;

                case 2:
                    c0 -= (a0 ^ c0) + (a0 + c0);
                    break;

                case 3:
                    b0 ^= (c0 ^ c0) - (b0 - hk);
                    break;

                default:
                    c0 -= a0 >>> (b0 & 0x1f);
                    break;
            }

            String v = String.valueOf(e.getValue());
            String nk = pre + k + Integer.toHexString(Integer.rotateLeft(c0, 26) - b0 ^ a0);
            out.put(nk, v);
        }
        return out;
    }

    /**
     * Counts the first 32 strings under keys formed from the trimmed string plus a hex suffix of 0
     * to 1f. The state carries between elements, so equal strings can get different suffixes and
     * be counted apart. Null elements count under the empty string plus a suffix.
     */
    public Map<String, Integer> countStrings2(String[] arr) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int c0 = 461242462;
        int b0 = reverse ^ 0x1b7e005e;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();

            int t = a0 - (c0 * h ^ c0 + a0);
            c0 = b0 ^ t;
            int u = (b0 | c0) ^ c0 & 0x73;
            // u - (u - h) is h, so b0 takes the string's hash code.
            b0 = u - (u - h);
            a0 = t + (Integer.bitCount(h) ^ c0);
            for (int j = 0; j < 2; j++) {
                b0 ^= Integer.rotateRight(c0, a0 & 0x1f) - (b0 ^ h);
                a0 ^= (c0 + b0) * 779;
            }
            // Three rounds; step mixes the counts 3, 2 and 1 into b0.
            for (int step = 3; step > 0; step--) {
                a0 -= (a0 | h) ^ a0 & 0x3a5;
                b0 ^= c0 + c0 + (b0 ^ step);
            }

            String item = arr[i];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(c0, 17) + b0 ^ a0) & 0x1f);
            Integer cnt = map.get(key);
            int count = 1;
            if (cnt != null) 
                count = 1 + cnt.intValue();
            map.put(key, count);
        }
        return map;
    }

    /**
     * Hashes up to a 16 by 16 block of an int matrix into a long, reading rows backwards and
     * skipping null rows. The result packs a mix into the high half and b0, without sign
     * extension, into the low half.
     */
    public long hashNested3(int[][] mat) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int b0 = 461241994;
        int c0 = reverse ^ 0x1b7dfe8a;

        int r = (mat == null) ? 0 : Math.min(mat.length, 16);
        for (int i = 0; i < r; i++) {
            int[] row = mat[i];
            if (row == null) {
                continue;
            }
            int w = Math.min(row.length, 16);
            for (int j = 0; j < w; j++) {
                int v = mat[i][w - 1 - j];
                a0 = (seed ^ a0) - (a0 + b0) * 733;
                b0 = Integer.reverse(c0) ^ a0;
                // c0 ^ c0 is zero, so this tests b0 == 0.
                if ((c0 ^ c0) == b0) {
                    b0 -= b0 >> (c0 & 0x1f);
                    c0 -= b0 - seed + (seed + a0) * 585;
                } else {
                    // The cell value enters the state only on this branch, through (c0 | v) ^ (c0
                    // & 0x25e).
                    a0 = ((c0 | v) ^ c0 & 0x25e) + (c0 + b0);
                }
            }
        }
        return (long) (Integer.rotateLeft(b0, 22) + c0 ^ a0) << 32 ^ b0 & 0xffffffffL;
    }

    /**
     * Mixes one int with seed in a fixed sequence: c from the bit-reversed input, b from c, t from
     * seed + b, and u from a shifted by the low five bits of t.
     */
    public int mixOne(int x) {
        int a = x ^ seed;
        int c = 0x1b7dff34 ^ Integer.reverse(a);
        Integer.reverse(seed);
        Integer.rotateLeft(c, 20);
        int b = c + (Integer.lowestOneBit(c) ^ a);
        int t = (seed + b) * 523;
        int shift = t & 0x1f;
        int u = (a >> shift) + Integer.rotateLeft(b + (((t | t) ^ t & 0x249) + (a >>> shift)), shift);
        // Parsed as a ^ (t ^ u) ^ (rotateLeft(t, 16) - u), since - binds tighter than ^.
        return a ^ (t ^ u) ^ Integer.rotateLeft(t, 16) - u;
    }

    /**
     * Mixes one int with seed. A masked test chooses whether a or c is altered, and a later test
     * on b may double c.
     */
    public int mixOneAlt(int x) {
        int a = seed ^ x;
        int c = Integer.reverse(a) ^ 0x1b7dffd3;

        if (((0x1b7dffd3 | a) ^ 0x310) != 1) {
            a ^= (Integer.reverseBytes(seed) ^ 0x1b7dffd3) + (0x1b7dffd3 ^ a);
        } else {
            c ^= (Integer.highestOneBit(461242323) ^ c) + (a ^ 1);
        }

        // (c ^ c) is zero, so b is a plus the constant rotated by the input's low five bits.
        int b = a + (Integer.rotateLeft(461242323, x & 0x1f) - (c ^ c));
        if (((Integer.highestOneBit(c) ^ b) & 3) == 1) {
            // c += c doubles c, wrapping on overflow.
            c += c;
        }
        return Integer.rotateLeft((x | c) ^ c & 0x19f ^ ((b | c) ^ b & 0xd), 18) ^ b ^ c;
    }

    /**
     * Produces one character from space (32) to underscore (95) for each of the first 64 input
     * characters, so the output has the capped input's length. a0 and b0 carry across positions.
     */
    public String scrambleText(String in) {
        int a0 = seed;
        int b0 = 0x1b7e00d7 ^ Integer.reverseBytes(a0);
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            str.charAt(i);
            a0 = (a0 ^ seed + b0 - (b0 << (b0 & 0x1f))) - (b0 ^ b0 ^ (Integer.highestOneBit(b0) ^ b0));
            Integer.highestOneBit(seed);
            int c0 = Integer.rotateLeft(b0, seed & 0x1f);
            Integer.highestOneBit(seed);
            // Three rounds that fold rotations and byte reversals of b0 and c0 into c0.
            for (int y = 0; y < 3; y++) {
                c0 ^= Integer.rotateRight(b0, a0 & 0x1f) ^ (Integer.reverseBytes(c0) ^ b0);
            }
            out.append((char) (((Integer.rotateLeft(c0, 13) ^ a0 ^ b0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Maps the first 32 ints to an array of the same length. The element enters through t, and a0,
     * b0 and c0 carry over to the next element.
     */
    public int[] transformInts2(int[] in) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int c0 = 461242693;
        int b0 = bitCount ^ 0x1b7e0145;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int sum = c0 + a0;
            int t = b0 - (b0 - x ^ sum);
            // The left side takes t's lowest set bit XOR c0, so the branch depends on both the
            // element and the carried c0.
            if ((Integer.lowestOneBit(t) ^ c0) > t) {
                a0 = t >> (seed & 0x1f);
            } else {
                a0 -= a0 + t + sum;
            }
            int u;
            if (t + seed != c0) {
                u = Integer.rotateLeft(a0, seed & 0x1f) + (Integer.highestOneBit(a0) ^ a0);
            } else {
                u = c0 ^ c0 >>> 1;
            }
            int w = t ^ u;
            // w - w is zero, so b0 becomes w + rotateLeft(w, w & 0x1f).
            b0 = w + (Integer.rotateLeft(w, w & 0x1f) ^ w - w);
            c0 = u ^ a0 * u - (b0 + a0) * 283;
            out[i] = Integer.rotateLeft(c0, 24) ^ a0 ^ b0;
        }
        return out;
    }

    /**
     * Works like scrambleText but reads the characters from the end, so output character 0 comes
     * from the last kept input character. Each output character lies between space and underscore.
     */
    public String scrambleText2(String in) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int c0 = 461242406;
        int b0 = reverse ^ 0x1b7e0026;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(n - 1 - i);
            c0 -= (c0 + ch) * 339 ^ a0 - a0;
            int a = a0 ^ ((b0 | b0) ^ b0 & 0xb9);
            for (int y = 2; y >= 0; y--) {
                // Three rounds (y = 2, 1, 0). Each adds either (a + b0) * 591, when a + y equals
                // b0, or a shifted right by c0's low five bits.
                b0 += a + y == b0 ? (a + b0) * 591 : a >> (c0 & 0x1f);
            }
            a0 = a ^ (b0 ^ c0) - (b0 + a) * 5;
            b0 = b0 - ch - seed * c0;
            out.append((char) (((Integer.rotateLeft(c0, 19) + b0 ^ a0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Combines a, b and seed in straight-line code. Every term derives from x = a ^ b ^ seed, so
     * swapping a and b gives the same result, and any pair with a equal to b gives the same
     * result.
     */
    public int mixPair2(int a, int b) {
        int x = a ^ b ^ seed;
        Integer.reverse(x);
        int c0 = x ^ 0x1b7e00e7;
        int b0 = c0 - (c0 + 461242599) * 723;
        int e = x + (b0 ^ x);

        return e + Integer.rotateLeft(b0, seed & 0x1f)
                ^ Integer.rotateLeft(461242599 - (((0x1b7e00e7 | e) ^ 0xe5) + (b0 << (e & 0x1f))), 20) ^ b0;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |b0| + 1. The low 32 bits
     * of each double's raw bits enter through t and through the update of a0.
     */
    public double[] mapDoubles4(double[] vals) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int c0 = 461241911;
        int b0 = reverseBytes ^ 0x1b7dfe37;

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(vals[i]);
            for (int y = 2; y > 0; y--) {
                // Two rounds, each subtracting either c0 rotated by seed's low five bits or a0
                // rotated by its own low five bits.
                c0 -= b0 + b0 > a0 ? Integer.rotateRight(c0, seed & 0x1f) : Integer.rotateLeft(a0, a0 & 0x1f);
            }
            int t = a0 + h + (c0 + c0);
            for (int j = 0; j < 2; j++) {
                t ^= a0 - a0 == 20 ? seed ^ t ^ t << (h & 0x1f) : Integer.rotateLeft(a0, t & 0x1f) + (a0 - b0);
            }
            int u = t + (((seed | t) ^ t & 0x1f2) - ((a0 | h) ^ a0 & 0x26b));
            // h * b0 wraps; a0 then carries the element into the next position's state.
            a0 -= Integer.rotateLeft(a0, b0 & 0x1f) + h * b0;
            c0 = u - (u ^ u ^ a0 - b0);
            out[i] = vals[i] * (((Integer.rotateLeft(c0, 17) + b0 ^ a0) & 0x7f) + 1.0) / (Math.abs((double) b0) + 1.0);
        }
        return out;
    }

    /**
     * Walks once per character over the first 64 characters from the end, starting from tweak XOR
     * seed, and returns an int. Each step runs two rounds that update k and h, then updates k, t
     * and h. The path is chosen by the low two bits of lowestOneBit(t) ^ k.
     */
    public int mixStringHash2(String s, int tweak) {
        int h = tweak ^ seed;
        int reverseBytes = Integer.reverseBytes(h);
        int k = 461242093;
        int t = reverseBytes ^ 0x1b7dfeed;
        String value = (s == null) ? "" : s;
        int n = Math.min(value.length(), 64);

        for (int i = 0; i < n; i++) {
            value.charAt(n - 1 - i);
            for (int step = 2; step > 0; step--) {
                k = (k + t) * 543 + (t >>> (h & 0x1f));
                // h >> step halves h for step 1 and quarters it for step 2 before adding, with the
                // sign kept.
                h += h >> (step & 0x1f);
            }
            k += (k + t) * 349 - ((h | h) ^ h & 0x1f3);
            t = (t >> (k & 0x1f)) - (t + t) * 245;
            int sel = (Integer.lowestOneBit(t) ^ k) & 3;
            if (sel == 0) {
                Integer.rotateRight(h, t & 0x1f);
                Integer.rotateLeft(h, h & 0x1f);
            } else if (sel != 1 && sel != 2) {
                k = h & 0xc8 ^ (k | h);
            }
            // k ^ k is zero, so h becomes (seed + t) * 957.
            h = (seed + t) * 957 - (k ^ k);
        }
        return Integer.rotateLeft(k, 28) ^ h ^ t;
    }

    /**
     * Hashes the first 32 longs, front to back, into a long. Each long is folded to an int by
     * XORing its halves, as in hashLongs, and the result packs a mix into the high half and k1
     * into the low half.
     */
    public long hashLongs2(long[] longs) {
        int acc = seed;
        int bitCount = Integer.bitCount(acc);
        int k1 = 461242278;
        int k2 = bitCount ^ 0x1b7dffa6;
        int n = (longs == null) ? 0 : Math.min(longs.length, 32);
        for (int i = 0; i < n; i++) {
            long v = longs[i];
            int w = (int) (v ^ v >>> 32);
            int t = k1 ^ k1 << (w & 0x1f);
            int u = (k1 + w) * 611 - ((t ^ k2) - (k2 + k2) * 203);
            int shift = k2 & 0x1f;
            // k1 absorbs u shifted left by k2's low five bits.
            k1 = t + (u << shift);
            for (int j = 0; j < 3; j++) {
                if ((k2 ^ k2) < 17) {
                    u += (u >>> (u & 0x1f)) - (u - seed);
                } else {
                    u ^= (Integer.reverseBytes(k1) ^ u) - (k1 - j);
                }
            }
            // (u * k1) & 3, from the wrapped product, picks one of four updates to k1, k2 or u.
            switch (u * k1 & 3) {
                case 0:
                    k2 += seed * k1;
                    break;

                case 1:
                    u += (u | k1) ^ u & 0xcb;
                    break;

                case 2:
                    u = (k2 | k2) ^ k2 & 0x33c;
                    break;

                case 3:
                    k1 -= (k1 | k1) ^ k1 & 0x139;
                    break;

                default:
                    k1 -= k1 >> shift;
                    break;
            }
            acc = k2 - w + u;
        }
        return (long) (Integer.rotateLeft(k1, 24) ^ acc ^ k2) << 32 ^ k1 & 0xffffffffL;
    }

    /**
     * Produces one character from space to underscore for each of the first 64 characters, read
     * front to back. c0, a0 and b0 carry across positions.
     */
    public String scrambleText3(String in) {
        int a0 = seed;
        int reverse = Integer.reverse(a0);
        int c0 = 461242190;
        int b0 = reverse ^ 0x1b7dff4e;
        String str = (in == null) ? "" : in;
        int n = Math.min(str.length(), 64);

        StringBuilder out = new StringBuilder();
        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            c0 ^= a0 * b0;
            int t = b0 + ch;
            a0 = (c0 | b0) ^ c0 & 0x167 ^ t;
            // y runs 3 down to 0, four rounds; (t + a0) * 141 is compared with y as a wrapped
            // signed value.
            for (int y = 3; y >= 0; y--) {
                if ((t + a0) * 141 >= y) {
                    t ^= a0 * a0;
                } else {
                    a0 += seed ^ a0;
                }
            }
            int u = t ^ (c0 >>> (t & 0x1f)) + Integer.rotateRight(a0, c0 & 0x1f);
            b0 = u - ((a0 + u) * 565 - ((seed | c0) ^ c0 & 0x23));
            out.append((char) (((Integer.rotateLeft(c0, 23) ^ a0 ^ b0) & 0x3f) + 32));
        }
        return out.toString();
    }

    /**
     * Splits the first 64 characters, read front to back, into chunks, closing one whenever the
     * mix is even. Chunks keep the original order, so joining them reproduces the capped input.
     */
    public List<String> chunkByMask3(String s) {
        int acc = seed;
        int reverse = Integer.reverse(acc);
        int k = 461241888;
        int m = reverse ^ 0x1b7dfe20;
        String str = (s == null) ? "" : s;
        int n = Math.min(str.length(), 64);

        List<String> parts = new ArrayList<String>();
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < n; i++) {
            char ch = str.charAt(i);
            // ((seed + m) * 343) & 3 chooses the update, with the values 2 and 3 sharing the
            // default.
            switch ((seed + m) * 343 & 3) {
                case 0:
                    k ^= (m >> (m & 0x1f)) + (acc + acc);
                    break;

                case 1:
                    acc -= (m | ch) ^ m & 0xe1;
                    break;

                default:
                    k ^= ((acc | m) ^ acc & 0x316) + (m + k) * 97;
                    break;
            }
            acc = (acc >>> (acc & 0x1f)) + k * m;
            // Four rounds, each rebuilding k from acc shifted by k's low five bits and (m + seed)
            // * 413.
            for (int y = 4; y > 0; y--) {
                int t = k - (acc << (k & 0x1f));
                k = t ^ (m + seed) * 413;
            }
            m = m + ((k | m) ^ k & 0x2fb) + acc ^ (k ^ seed);

            sb = sb.append(ch);
            if (((Integer.rotateLeft(k, 11) + m ^ acc) & 1) == 0) {
                parts.add(sb.toString());
                sb = new StringBuilder();
            }
        }
        if (sb.length() > 0) {
            parts.add(sb.toString());
        }
        return parts;
    }

    /**
     * Counts the first 32 strings under keys formed from the trimmed string plus a hex suffix of 0
     * to 1f from a running mix, keeping keys in first-seen order. Null elements count under the
     * empty string plus a suffix.
     */
    public Map<String, Integer> countStrings3(String[] arr) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int c0 = 461242248;
        int b0 = reverseBytes ^ 0x1b7dff88;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            if (s != null) {
                s.hashCode();
            }
            int[] parts = new int[2];
            a0 = (a0 + seed) * 39 - (c0 - b0);
            int t = b0 - ((a0 + a0) * 397 + (b0 - c0));
            Integer.lowestOneBit(t);
            // c0 becomes a0 XORed with its own bit reversal.
            c0 = Integer.reverse(a0) ^ a0;
            b0 = t ^ (c0 + a0) * 925;
            parts[0] = (a0 + seed) * 849;
            parts[1] = (seed | b0) ^ b0 & 0x28c;
            // Two rounds rotate c0 by the low five bits of each entry of parts and add the result
            // to b0.
            for (int j = 0; j < 2; j++) {
                b0 += Integer.rotateRight(c0, parts[j] & 0x1f);
            }

            String item = arr[i];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(c0, 26) - b0 ^ a0) & 0x1f);
            Integer cnt = map.get(key);
            int count = 1;
            if (cnt != null) 
                count = 1 + cnt.intValue();
            map.put(key, count);
        }
        return map;
    }

    /**
     * Maps the first 32 ints to an array of the same length. The element sets a shift distance
     * through its low five bits and multiplies into c0, so a zero element leaves c0 unchanged at
     * that step.
     */
    public int[] transformInts3(int[] in) {
        int a0 = seed;
        int bitCount = Integer.bitCount(a0);
        int c0 = 461242139;
        int b0 = bitCount ^ 0x1b7dff1b;

        int n = (in == null) ? 0 : Math.min(in.length, 32);
        int[] out = new int[n];
        for (int i = 0; i < n; i++) {
            int x = in[i];
            int shift = x & 0x1f;
            a0 ^= (c0 | a0) ^ c0 & 0x20e ^ c0 >> shift;
            c0 += x * c0;
            // Four rounds; each either sets b0 from c0 ^ a0 or folds a0's lowest set bit into c0,
            // depending on a masked test of c0.
            for (int y = 4; y > 0; y--) {
                if (((seed | c0) ^ c0 & 0xe1) < c0) {
                    b0 = c0 ^ a0;
                } else {
                    c0 ^= (Integer.lowestOneBit(a0) ^ c0) - (b0 ^ c0);
                }
            }
            int t = b0 + ((b0 + b0) * 523 ^ b0 - b0);
            // t * t wraps, and a0 shifted by the element's low five bits is added to it.
            b0 = t * t + (a0 << shift);
            out[i] = Integer.rotateLeft(c0, 22) ^ a0 ^ b0;
        }
        return out;
    }

    /**
     * Scales each of the first 32 values by a factor from 1 to 128 over |b1| + 1. The low 32 bits
     * of each double's raw bits feed c1, and a1 and b1 carry to the next element.
     */
    public double[] mapDoubles5(double[] vals) {
        int a1 = seed;
        int b1 = 0x1b7dfdbf ^ Integer.reverse(a1);

        int n = (vals == null) ? 0 : Math.min(vals.length, 32);
        double[] out = new double[n];
        for (int i = 0; i < n; i++) {
            int h = (int) Double.doubleToLongBits(vals[i]);
            int c1 = (a1 + h) * 579 - (a1 ^ Integer.bitCount(a1));
            int shift = c1 & 0x1f;
            int rot = Integer.rotateLeft(c1, shift);
            int u = b1 ^ Integer.rotateLeft(rot, h & 0x1f);
            // u - u is zero, so b1 becomes u.
            int zero = u - u;
            b1 = u ^ zero + zero;
            switch ((Integer.lowestOneBit(h) ^ c1) & 3) {
                case 0:
                    c1 += b1 - c1;
                    break;

                case 1:
                    c1 ^= c1 >>> (rot & 0x1f);
                    break;

                case 2:
                    b1 = Integer.rotateRight(b1, shift) ^ b1;
                    break;

                default:
                    b1 += c1 - c1;
                    break;
            }
            // The two entries supply shift distances for the next loop's two rounds through their
            // low five bits.
            int[] parts = {Integer.rotateLeft(b1, seed & 0x1f), b1 ^ c1};
            for (int j = 0; j < 2; j++) {
                c1 += (rot << (parts[j] & 0x1f)) + (c1 + c1) * 901;
            }
            a1 = (rot + b1) * 783 + h * rot ^ c1;
            out[i] = vals[i] * (((Integer.rotateLeft(rot, 1) ^ a1 ^ b1) & 0x7f) + 1.0)
                    / (Math.abs((double) b1) + 1.0);
        }
        return out;
    }

    /**
     * Assigns the first 32 values to buckets 0 to 3 in a LinkedHashMap, storing v ^ b0. b0 is set
     * once from seed and never reassigned in the loop, so XORing a stored entry with b0 gives back
     * the original value.
     */
    public Map<Integer, List<Integer>> bucketMod4(int[] nums) {
        int a0 = seed;
        int b0 = Integer.reverseBytes(a0) ^ 0x1b7dfe37;

        int n = (nums == null) ? 0 : Math.min(nums.length, 32);
        Map<Integer, List<Integer>> out = new LinkedHashMap<Integer, List<Integer>>();

        for (int i = 0; i < n; i++) {
            int v = nums[i];
            Integer.rotateRight(a0 >>> (seed & 0x1f), b0 & 0x1f);
            for (int y = 0; y < 2; y++) {}
            for (int y = 4; y > 0; y--) {
                a0 = (b0 | 0x1b7dfe37) ^ b0 & 0x8f;
            }
            // The sign-cleared mix mod 4 gives an index in 0..3.
            int pos = ((Integer.rotateLeft(461241911, 10) + b0 ^ a0) & 0x7fffffff) % 4;
            List<Integer> list = out.get(pos);
            if (list == null) {
                list = new ArrayList<Integer>();
                out.put(pos, list);
            }
            list.add(Integer.valueOf(v ^ b0));
        }
        return out;
    }

    /**
     * Passes x through mixInt on a newly created ArrayHasher, then mixes that result with seed.
     * base sets a, and its low five bits set the rotation of the constant that becomes rot.
     */
    public int delegateHash(int x) {
        int base = new ArrayHasher().mixInt(x);
        int a = seed ^ base;
        int b = Integer.bitCount(a) ^ 0x1b7e014c;
        int c = a - ((b >>> (seed & 0x1f)) + b * a);
        int rot = Integer.rotateLeft(461242700, base & 0x1f);
        int d = (b ^ (rot ^ rot))
                + ((Integer.lowestOneBit(c) ^ c) + (Integer.reverse(rot) ^ rot));
        // Parsed as d ^ (masked d + masked seed and rot), since + binds tighter than ^.
        int e = d ^ ((d | d) ^ d & 0x3d) + ((seed | rot) ^ rot & 0x109);
        return Integer.rotateLeft(rot, 22) - e ^ c;
    }

    /**
     * Counts the first 32 strings under keys formed from the trimmed string plus a hex suffix of 0
     * to 1f. a0, b0 and c0 carry across elements, so equal strings can be counted under different
     * keys.
     */
    public Map<String, Integer> countStrings4(String[] arr) {
        int a0 = seed;
        int reverseBytes = Integer.reverseBytes(a0);
        int c0 = 461242072;
        int b0 = reverseBytes ^ 0x1b7dfed8;

        int n = (arr == null) ? 0 : Math.min(arr.length, 32);
        Map<String, Integer> map = new LinkedHashMap<String, Integer>();

        for (int i = 0; i < n; i++) {
            String s = arr[i];
            int h = (s == null) ? 0 : s.hashCode();
            int t = c0 * b0;
            b0 ^= t + t;
            int count = 1;
            for (int y = 1; y > 0; y--) {
                // A single round that subtracts either b0 rotated by a0's low five bits or a
                // c0-based term, depending on whether a0 - c0 exceeds 12 after wrapping.
                a0 -= a0 - c0 > 12 ? Integer.rotateRight(b0, a0 & 0x1f) : (Integer.lowestOneBit(c0) ^ c0) - a0 * c0;
            }
            a0 = (a0 >> (b0 & 0x1f)) - (c0 << (c0 & 0x1f));
            for (int y = 3; y > 0; y--) {
                // Three rounds; the string's hash code enters here as an unsigned shift distance
                // through its low five bits.
                int u = b0 + (Integer.rotateRight(a0, b0 & 0x1f) ^ a0 >>> (h & 0x1f));
                b0 = u & 0x3d7 ^ (u | u);
            }
            c0 += seed + a0;

            String item = arr[i];
            String key = (item == null ? "" : item.trim())
                    + Integer.toHexString((Integer.rotateLeft(c0, 26) + b0 ^ a0) & 0x1f);
            Integer cnt = map.get(key);
            // count starts at 1 for every element and becomes one more than the stored count when
            // the key already exists.
            if (cnt != null) 
                count = 1 + cnt.intValue();
            map.put(key, count);
        }
        return map;
    }
}
