/*
 * Seed-driven integer mixers turn strings, int, long, double and byte arrays, matrices and maps
 * into hashes, scrambled copies, chunk lists, bucket tallies and sorted derived values. Each
 * method starts its own local mixing state from the public seed field and fixed constants, and
 * updates it once per processed element. No method writes any field, so results depend only on
 * seed and the arguments, and calls need no particular order. Inputs are capped: strings at 64
 * characters, most arrays at 32 elements, matrices at 16 by 16. Null inputs are treated as empty,
 * except that null elements inside an array are read as they are.
 */
package app.hash80;

import app.hash59.Hasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HashMixer10 {
    /**
     * Public and mutable; every method mixes it into its starting state, so changing it changes
     * all later outputs.
     */
    public int seed = 576627;
    public final long salt = 841296120L;

    /**
     * Splits the first 64 characters, in their original order, into consecutive chunks. A chunk
     * ends after any character for which the evolving mix has its low two bits clear, so joining
     * the chunks gives back that prefix. For example, "hello" split after 'e' and after the first
     * 'l' gives ["he", "l", "lo"].
     */
    public String[] splitByHash(String input) {
        int h = seed; int r = 841296992; int t = Integer.reverse(h) ^ 0x32252c60;
        // A null input becomes empty, so the loop never runs and the result is an empty array.
        if(input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<limit; i++){
            char c = input.charAt(i);
            int mixed = h ^ (h + c) * 889 + Integer.rotateRight(r, r & 31);
            int rotated = Integer.rotateRight(mixed, seed & 31);
            if (t != 1) t ^= Integer.lowestOneBit(mixed);
            else rotated += Integer.reverse(mixed) ^ rotated;
            h = mixed + (t * seed + (rotated + seed));
            t ^= t - seed;
            r = rotated * t + (t + h) * 779;
            sb.append(c);
            // Precedence makes this ((rotateLeft(r, 31) + t) ^ h) & 3. The test runs only after
            // appending, so no emitted chunk is ever empty.
            if (((Integer.rotateLeft(r, 31) + t ^ h) & 3) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        // Flushes the characters left after the last boundary.
        if(sb.length()>0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Returns one mixed value per input element, for at most 32 elements. x, y and r carry over
     * between iterations, so each output depends on every earlier element as well as its own. A
     * null array gives an empty result.
     */
    public int[] mixInts(int[] a) {
        int x = seed, r = 841296425, y = Integer.reverseBytes(x) ^ 0x32252a29;
        int[] res = new int[a == null ? 0 : Math.min(a.length, 32)];
        for(int i=0; i<res.length; i++){
            int v=a[i];
            y ^= seed ^ r ^ x + seed;
            x -= Integer.reverse(r) ^ r ^ v;
            r += ((seed | r) ^ r & 0x1ed) + (r >> (x & 31));
            // This loop runs once. The ternary picks the bit-count path or the seed * y path for
            // that round.
            for(int k=1; k>0; k--) r += y + r >= r ? Integer.bitCount(x) ^ r ^ Integer.rotateRight(r, r & 31) : seed * y;
            res[i] = Integer.rotateLeft(r, 1) + y ^ x;
        }
        return res;
    }

    /**
     * Mixes a single int with seed through two fixed rounds, with no loops over data.
     */
    public int mixInt(int value) {
        int x = seed ^ value, y = Integer.reverse(x) ^ 0x32252b4d;
        int z = x + value - (0 - seed * y);
        for(int k=2; k>0; k--){
            int rem = k - 1;
            // On the first round rem is 1. On the last round rem is 0, so the else branch
            // subtracts nothing.
            if ((Integer.reverse(y) ^ 0x32252b4d) >= z) z += 841296717 - value;
            else z -= 841296717 * rem;
        }
        int w = 841296717 + (value + z) * 405;
        return Integer.rotateLeft(w + ((y | w) ^ y & 0x29b), 24) + y ^ z;
    }

    /**
     * Chunks the first 64 characters, read from last to first. Joining the chunks therefore gives
     * that prefix reversed: "abc" yields pieces that concatenate to "cba".
     */
    public List<String> splitToList(String input) {
        int h = seed, r = 841296852, t = Integer.reverse(h) ^ 0x32252bd4;
        if(input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<limit; i++){
            // The index counts down from limit - 1, so a string longer than 64 is cut to its first
            // 64 characters before it is reversed.
            char c = input.charAt(limit - 1 - i);
            h = (t + seed) * 363 ^ t - seed + ((h | t) ^ t & 0x3d8) + r * r + r;
            r ^= h - r;
            if ((t + r) * 689 <= c) { t = h - t ^ (r ^ t); r = t - seed; }
            else t = r * seed;
            int k = 4;
            // This do-while runs four times, with k equal to 4, 3, 2 and 1.
            do {
                if (h * r >= k) t -= r - h;
                else h += Integer.highestOneBit(h) ^ h ^ Integer.rotateRight(t, k & 31);
            } while (--k > 0);
            sb.append(c);
            // The mask 5 tests bits 0 and 2, not the two low bits used by splitByHash.
            if (((Integer.rotateLeft(r, 29) + t ^ h) & 5) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if(sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Counts items under keys made of the trimmed string plus a mixed hex suffix, for at most the
     * first 32 items. The counts always add up to the number of items processed.
     */
    public Map<String, Integer> countOccurrences(String[] items) {
        int h = seed, s1 = 841296142, s2 = Integer.reverse(h) ^ 0x3225290e;
        int size = items == null ? 0 : Math.min(items.length, 32);
        Map<String, Integer> m = new LinkedHashMap<>();
        for(int i=0; i<size; i++){
            String s = items[i];
            // A null item contributes hash 0 and, further down, the empty string as its key base.
            int hs = s == null ? 0 : s.hashCode();
            int v1 = Integer.rotateRight(s2, h & 31);
            int v2 = (h + s1) * 941;
            int v3 = hs + s2;
            int v4 = (seed | s2) ^ s2 & 0x1dc;
            int[] v = {v1, v2, v3, v4};
            for(int k=0; k<4; k++) s2 -= (v[k] + s1) * 435 ^ ((s2 | v[k]) ^ s2 & 0x262);
            h += seed ^ s2;
            Integer.rotateRight(s1, s1 & 31);
            s1 = Integer.highestOneBit(h) ^ s2;
            s2 += (h + h) * 331 + (h ^ h);
            // The suffix is a value from 0 to 31 written as hex, "0" through "1f". The same item
            // can therefore be counted under different keys, for example "a3" and "a1e".
            String key = (s == null ? "" : s.trim()) + Integer.toHexString((Integer.rotateLeft(s1, 10) ^ h ^ s2) & 31);
            // A repeated key has its count raised. The LinkedHashMap keeps keys in the order they
            // were first seen.
            m.put(key, m.getOrDefault(key, 0) + 1);
        }
        return m;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks whose concatenation is that
     * prefix.
     */
    public List<String> chunkList(String input) {
        int h = seed, r = 841296213, t = Integer.reverse(h) ^ 0x32252955;
        if(input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<limit; i++){
            char c = input.charAt(i);
            int mixed = (h ^ (Integer.reverse(h) ^ t ^ r + r)) + (Integer.reverse(r) ^ r);
            // Each character enters only through the rotation distance c & 31, so characters with
            // the same low five bits shift by the same amount.
            h = mixed + (Integer.rotateLeft(mixed, c & 31) + mixed * mixed);
            for(int k=1; k>0; k--){
                if (h + h > 13) r = (seed + t) * 373 ^ (t ^ h);
                else h ^= ((t | h) ^ t & 0x27e) - seed * r;
            }
            switch(r - r & 3) {
                case 0: break;
                case 1: h = t + r; break;
                case 2: h ^= Integer.highestOneBit(r) ^ r; break;
                default: h -= h + h; break;
            }
            int rotated = Integer.rotateLeft(h, h & 31);
            t = rotated + ((rotated | h) ^ rotated & 0x30c);
            sb.append(c);
            // Precedence makes this (rotateLeft(r, 19) ^ h ^ t) & 5, the same two-bit test as in
            // splitToList.
            if (((Integer.rotateLeft(r, 19) ^ h ^ t) & 5) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if(sb.length() > 0) out.add(sb.toString());
        return out;
    }

    /**
     * Reads the first 64 characters from last to first and cuts a chunk whenever one mixed bit is
     * even. Joining the chunks gives that prefix reversed.
     */
    public String[] chunkArray(String input) {
        int h = seed, h2 = 841296813, t = Integer.reverseBytes(h) ^ 0x32252bad;
        if(input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<limit; i++){
            char c = input.charAt(limit - 1 - i);
            // Both values are worked out before the next loop changes h, so the second one uses h
            // from before this character.
            int[] v = {h2 >>> (seed & 31), (h + c) * 343};
            for(int k=0; k<2; k++) h = h - v[k] ^ h2 << (t & 31);
            h2 ^= Integer.highestOneBit(seed) ^ t ^ (h ^ t);
            for(int k=0; k<2; k++){
                h -= h2 - h;
                h2 ^= (h2 >>> (seed & 31)) + (h + h2) * 399;
            }
            int mixed = (h2 + t) * 161 + (t & 0x22 ^ (t | h));
            t = (h + mixed) * 605 + mixed;
            sb.append(c);
            // This tests only bit 0, so boundaries tend to come more often than with the two-bit
            // masks used elsewhere.
            if (((Integer.rotateLeft(h2, 7) - t ^ h) & 1) == 0) { out.add(sb.toString()); sb.setLength(0); }
        }
        if(sb.length() > 0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Copies the map with each key rewritten as prefix + key + hex mix, and each value turned into
     * a string. The mixing state carries over from entry to entry, so suffixes depend on the map's
     * iteration order. A null map gives an empty result and a null prefix counts as empty.
     */
    public Map<String, String> prefixKeys(Map<String, String> map, String prefix) {
        int x = seed, i = 841296380, j = Integer.reverseBytes(x) ^ 0x322529fc;
        Map<String, String> res = new LinkedHashMap<>();
        if(map == null) return res;
        if(prefix == null) prefix = "";
        for(Map.Entry<String, String> e : map.entrySet()){
            // String.valueOf turns a null key into the text "null".
            String k = String.valueOf(e.getKey());
            int h = k.hashCode();
            x -= j * h - (x + i) * 53;
            int high = Integer.highestOneBit(seed) ^ j;
            int mixed = x ^ j;
            int next = i + (high - mixed);
            j ^= mixed + (x + next);
            i = next + j;
            // The masked value lies in 0..3, so values 2 and 3 both take the default branch.
            switch((h ^ x) & 3) {
                case 0: x = seed * j + j * j; break;
                case 1: j ^= x; break;
                default: i = Integer.rotateLeft(x, x & 31) + ((x | x) ^ x & 0x12b); break;
            }
            // If two entries produce the same rewritten key, the later value replaces the earlier
            // one. A null value is stored as "null".
            res.put(prefix + k + Integer.toHexString(Integer.rotateLeft(i, 19) + j ^ x), String.valueOf(e.getValue()));
        }
        return res;
    }

    /**
     * Hashes up to 16 rows by 16 columns in row-major order into one long. Null rows are skipped,
     * and rows may have different lengths.
     */
    public long hashMatrix(int[][] mat) {
        int h1 = seed, h2 = 841296138, h3 = Integer.reverse(h1) ^ 0x3225290a;
        int rows = mat == null ? 0 : Math.min(mat.length, 16);
        for(int i=0; i<rows; i++){
            if (mat[i] == null) continue;
            int cols = Math.min(mat[i].length, 16);
            for(int j=0; j<cols; j++){
                int v = mat[i][j];
                int m1 = h1 ^ (h2 + h1) * 719 - (h1 - h2);
                int m2 = h2 + Integer.rotateRight(m1, m1 & 31);
                h3 = m1 * m2;
                int m3 = m2 - ((h3 + m1) * 655 ^ h3 - h3);
                int m4 = m1 + (h3 + v - seed * m3);
                int m5 = h3 + m4;
                h2 = m3 * v ^ m5 * 953;
                h1 = m4 - m5 * 513;
            }
        }
        // The high 32 bits hold the combined int and the low 32 bits hold h2. The mask 0xFFFFFFFFL
        // stops h2's sign from filling the upper word.
        return (long) (Integer.rotateLeft(h2, 18) - h3 ^ h1) << 32 ^ h2 & 0xFFFFFFFFL;
    }

    /**
     * Mixes two ints with seed, then folds the gcd of two padded magnitudes into the result.
     */
    public long hashPair(int left, int right) {
        int x = left ^ right ^ seed, y = Integer.reverseBytes(x) ^ 0x32252a29;
        int k = 2;
        do {
            int shifted = x + 841296425;
            if (shifted != 21) x = ((seed | 0x32252a29) ^ 0x221) - ((x | y) ^ y & 0x2bb);
            else x -= shifted * 481;
        } while (--k > 0);
        int z = x ^ (0x32252a29 ^ x);
        int w = 841296425 - y ^ (Integer.highestOneBit(seed) ^ z);
        if (((z | y) ^ z & 0x16c) > 3) {
            y = (seed ^ z) - (y ^ w);
            w = (w ^ Integer.bitCount(w)) + (y << (left & 31));
        } else {
            z -= ((seed | z) ^ z & 0x73) - (w + w);
        }
        int mixed = z ^ (w + y) * 907;
        // Taking abs of the long stays correct for Integer.MIN_VALUE. Adding at least 1 keeps xx
        // and yy positive, so the gcd loop stops.
        long xx = Math.abs((long)left)+(mixed&0xFF)+1;
        long yy = Math.abs((long)right)+(w&0xFF)+1;
        // Euclid's algorithm leaves the gcd in xx. For example, 12 and 8 step to (8, 4), then (4,
        // 0), giving 4.
        while(yy != 0){ long t = xx % yy; xx = yy; yy = t; }
        // The int on the right is sign-extended to long, so when it is negative it flips all 32
        // upper bits of the gcd.
        return xx ^ (mixed ^ Integer.rotateLeft(w, 16) + y);
    }

    /**
     * Makes one output byte for each of the first 32 input bytes, starting from key mixed with
     * seed. r and y carry over, so each byte depends on all earlier ones.
     */
    public byte[] scrambleBytes(byte[] input, int key) {
        int r = 841296532, y = Integer.reverseBytes(key ^ seed) ^ 0x32252a94;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for(int i=0; i<out.length; i++){
            byte b = input[i];
            int k = 4;
            int m;
            do {
                m = ((y | r) ^ y & 0xa1) - (y + y);
            } while (--k > 0);
            y = (m | r) ^ m & 0x21e;
            int next = r - (m - y);
            r = next + (m + m ^ (m ^ next));
            for(int j=3; j>0; j--){
                r += m - b;
                m -= Integer.rotateLeft(m, y & 31);
            }
            // The cast keeps only the low 8 bits of the mixed int.
            out[i] = (byte)(Integer.rotateLeft(r, 25) + y ^ m);
        }
        return out;
    }

    /**
     * Turns each of the first 32 bytes into a byte mixed with the key, the seed and the state
     * carried over from earlier bytes.
     */
    public byte[] mixBytes(byte[] input, int key) {
        int h = key ^ seed;
        int r = 841296366, t = Integer.bitCount(h) ^ 0x322529ee;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for(int i=0; i<out.length; i++){
            int[] v = new int[2];
            // Java bytes are signed, so 0xFF takes part in the arithmetic below as -1.
            byte b = input[i];
            t += (h ^ r + t - ((r | seed) ^ r & 0x1af)) * t;
            r += r ^ t;
            h = t - b - (t ^ t);
            v[0] = (h | seed) ^ h & 0xa2;
            v[1] = Integer.bitCount(t) ^ r;
            for(int k=0; k<2; k++) r ^= v[k] + h;
            out[i] = (byte)(Integer.rotateLeft(r, 13) + t ^ h);
        }
        return out;
    }

    /**
     * Replaces each of the first 32 inputs with a mixed value, then sorts those values. The result
     * is not the input sorted, and a null array gives an empty result.
     */
    public int[] insertionSortInts(int[] a, boolean descending) {
        int h = seed;
        Integer.bitCount(h);
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] s = new int[n];
        int r = 841296451;
        for(int i=0; i<n; i++){
            int v = a[i];
            r += Integer.reverse(h) ^ h;
            int mix = Integer.reverse(seed) ^ h;
            Integer.rotateRight(r, mix & 31);
            for(int k=0; k<4; k++) r = Integer.rotateLeft(r, r & 31) ^ r - h;
            h ^= v + mix;
            s[i] = Integer.rotateLeft(r, 20) - mix ^ h;
        }
        // Insertion sort. Ascending, [3, 1, 2] becomes [1, 3, 2] when 1 is placed, then [1, 2, 3].
        for(int i=1; i<n; i++){
            int key=s[i];
            int p=i-1;
            // The comparison is strict, so equal values are never shifted past each other. The
            // descending flag only reverses the comparison.
            while(p>=0 && (descending ? s[p] < key : s[p] > key)){ s[p+1]=s[p]; p--; }
            s[p+1] = key;
        }
        return s;
    }

    /**
     * Builds one printable character for each of the first 64 input characters, reading them from
     * last to first.
     */
    public String scrambleString(String input) {
        int h = seed, r = 0x32252a90 ^ Integer.reverseBytes(h);
        if (input == null) input = "";
        int x = Math.min(input.length(), 64);
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < x; i++) {
            char c = input.charAt(x - 1 - i);
            int mixed = (r >>> (h & 31) ^ Integer.rotateLeft(h, r & 31)) - (r ^ c);
            int shift;
            if (Integer.rotateLeft(mixed, mixed & 31) > c) {
                h = Integer.rotateRight(mixed, seed & 31);
                shift = mixed >>> (c & 31);
            } else {
                shift = mixed - seed;
            }
            int diff = mixed - shift;
            switch (((r | c) ^ r & 0x346) & 3) {
                case 0: r = ((h | c) ^ h & 0x312) - seed * diff; break;
                case 1: h -= (h >> (diff & 31)) + ((c | diff) ^ diff & 0x192); break;
                case 2: r += Integer.reverse(r) ^ r; break;
                case 3: diff -= Integer.rotateLeft(diff, diff & 31); break;
                default: r -= diff - h - (Integer.reverseBytes(c) ^ diff); break;
            }
            r -= (h + seed) * 545 - (h - diff);
            // The mask 63 and the offset 32 keep every output character in the range 32..95. A
            // masked value of 33 becomes 'A'.
            b.append((char) (((Integer.rotateLeft(diff + ((seed | diff) ^ diff & 0x34e), 27) ^ h ^ r) & 63) + 32));
        }
        return b.toString();
    }

    /**
     * Returns running sums. result[i] is the total, modulo 2^64, of the packed longs made for
     * elements 0 through i.
     */
    public long[] cumulativeHashes(int[] a) {
        int h = seed, h2 = 841296697, t = Integer.reverseBytes(h) ^ 0x32252b39;
        long[] result = new long[a == null ? 0 : Math.min(a.length, 32)];
        long acc = 0;
        for(int i=0; i<result.length; i++){
            int v = a[i];
            h = h - (((seed | h) ^ h & 0x1f9) + (h << (h2 & 31))) - (t ^ v);
            for(int j=3; j>0; j--){
                if((h2 ^ t) <= t) h = (h ^ v) + (seed ^ t);
                else h ^= h - t;
            }
            int mixed = h + t;
            h2 -= mixed * 187 + (Integer.reverseBytes(seed) ^ t);
            t ^= mixed;
            // Precedence makes this ((long) X << 32) ^ (h2 & 0xFFFFFFFFL), which is added into
            // acc. Overflow wraps silently.
            acc += (long) (Integer.rotateLeft(h2, 21) - t ^ h) << 32 ^ h2 & 0xFFFFFFFFL;
            result[i] = acc;
        }
        return result;
    }

    /**
     * Encodes each of the first 32 bytes using key, seed and the state carried over from earlier
     * bytes.
     */
    public byte[] encodeBytes(byte[] input, int key) {
        int k = key ^ seed, r = 841296318, v = Integer.reverse(k) ^ 0x322529be;
        byte[] out = new byte[input == null ? 0 : Math.min(input.length, 32)];
        for(int i=0; i<out.length; i++){
            byte b = input[i];
            int h = v ^ (r + k) * 299;
            for(int j=2; j>0; j--){
                // For a negative byte, b & 31 still gives a shift from 0 to 31, because it takes
                // the low bits of the two's-complement value.
                k -= r << (b & 31);
                r ^= Integer.reverse(r);
            }
            v = h - ((h ^ b) - (Integer.reverseBytes(h) ^ k));
            r -= r ^ b;
            for(int j=0;j<3;j++){
                if((r + j) * 569 <= v) v ^= Integer.reverseBytes(b) ^ r;
                else k ^= Integer.rotateRight(v, seed & 31) - (v - v);
            }
            out[i] = (byte)(Integer.rotateLeft(r, 10) - v ^ k);
        }
        return out;
    }

    /**
     * Spreads the first 64 characters, read from last to first, over 14 buckets, adding a weight
     * from 1 to 4 for each character.
     */
    public int[] bucketCounts(String input) {
        int h = seed, r = 841296667, j = Integer.bitCount(h) ^ 0x32252b1b;
        if (input == null) input = "";
        int x = Math.min(input.length(), 64);
        int[] counts = new int[14];
        for(int i=0;i<x;i++){
            char c = input.charAt(x-1-i);
            int shift = c & 31;
            j = Integer.rotateRight(h, shift) ^ j;
            h = r - c;
            int k=3;
            do {
                if (r >>> (k & 31) > r) r ^= (seed + h) * 729 ^ h << shift;
                else j ^= Integer.rotateLeft(j, r & 31) ^ Integer.rotateLeft(h, seed & 31);
            } while(--k>0);
            // Masking with MAX_VALUE clears the sign bit, so the index is never negative. A mix of
            // -1 becomes 2147483647, and 2147483647 % 14 gives bucket 1.
            int bi = ((Integer.rotateLeft(r, 14) ^ h ^ j) & Integer.MAX_VALUE) % 14;
            // The bucket totals add up to between the number of characters and four times that
            // number.
            counts[bi] += (j & 3) + 1;
        }
        return counts;
    }

    /**
     * Mixes two ints with seed through one table of cases, then folds in the gcd of the padded
     * magnitudes of left and right.
     */
    public long combineHash(int left, int right) {
        int h1 = left ^ right ^ seed;
        int h2 = Integer.reverseBytes(h1) ^ 0x32252a9c;
        int z = Integer.bitCount(seed) ^ h2;
        int w = h1 & 0x48 ^ (h1 | z);
        int u = z + (Integer.bitCount(z) ^ w ^ h2 << (z & 31));
        int q = h2 - (w - w + Integer.rotateLeft(w, h2 & 31));
        switch((Integer.bitCount(q) ^ u) & 3) {
            case 0: u -= (q + w) * 343; break;
            case 1: w += q + seed; break;
            case 2: Integer.rotateLeft(q, w & 31); break;
            default: u ^= u + u + (seed ^ u); break;
        }
        int sq = w * w;
        int v3 = w - (((sq | w) ^ sq & 0x14d) - (sq ^ w));
        int f = Integer.rotateLeft(u, u & 31) ^ (u + u) * 271;
        long v1 = Math.abs((long)left)+(v3&0xFF)+1;
        long v2 = Math.abs((long)right)+(u&0xFF)+1;
        // Both operands start at 1 or more, so this Euclid loop stops with v1 holding their gcd.
        while(v2 != 0){ long t=v1%v2; v1=v2; v2=t; }
        return v1 ^ (v3 ^ Integer.rotateLeft(u, 22) - f);
    }

    /**
     * Spreads the first 64 characters over three buckets, adding a weight from 1 to 4 for each
     * character.
     */
    public int[] tallyBuckets(String input) {
        int h = seed, r = 841296546, j = Integer.bitCount(h) ^ 0x32252aa2;
        if (input == null) input = "";
        int x = Math.min(input.length(), 64);
        int[] buckets = new int[3];
        for(int i=0;i<x;i++){
            char c = input.charAt(i);
            r ^= Integer.rotateLeft(r, r & 31);
            int m = j - j * h - (h - r);
            int mix = m ^ r + m;
            for(int k=0; k<2; k++){
                mix -= Integer.reverse(r) ^ r ^ Integer.rotateLeft(mix, r & 31);
                h -= (h >>> (mix & 31)) - h * k;
            }
            switch((Integer.reverse(c) ^ h) & 3) {
                case 0: { int shift = c & 31; mix = Integer.rotateLeft(r, shift) + (r >>> shift); break; }
                case 1: mix ^= mix - mix - (r + h); break;
                case 2: mix -= r ^ r; break;
                case 3: mix += Integer.rotateLeft(h, h & 31); break;
                default: h -= h << (h & 31); break;
            }
            j = mix + (Integer.highestOneBit(seed) ^ mix);
            // The sign bit is cleared before % 3, so the index is always 0, 1 or 2.
            int bi = ((Integer.rotateLeft(r, 25) ^ h ^ j) & Integer.MAX_VALUE) % 3;
            buckets[bi]+=(j & 3) + 1;
        }
        return buckets;
    }

    /**
     * Mixes each of the first 32 inputs into a derived value, then sorts those values with
     * selection sort.
     */
    public int[] selectionSortInts(int[] a, boolean descending) {
        int h2 = seed, r = 841296991, h = Integer.reverseBytes(h2) ^ 0x32252c5f;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            int key = a[i];
            switch((h + h) & 3) {
                case 0: h2 -= Integer.reverseBytes(r) ^ h; break;
                case 1: r = (Integer.reverseBytes(key) ^ h) + Integer.rotateRight(h2, seed & 31); break;
                case 2: r += ((r | seed) ^ r & 0x287) - (seed ^ h); break;
                case 3: h += r * key; break;
                default: h2 -= (h2 | h2) ^ h2 & 0x3a9; break;
            }
            h2 ^= ((key | h) ^ h & 0x29c) - Integer.rotateLeft(r, h & 31);
            int m = h ^ ((h2 | h2) ^ h2 & 0x10e);
            h = m + (m - h2);
            result[i] = Integer.rotateLeft(r, 17) + h ^ h2;
        }
        // Each pass swaps the smallest remaining value (or the largest, when descending) into
        // position i. For example, [3, 1, 2] becomes [1, 3, 2] and then [1, 2, 3].
        for(int i=0; i<result.length; i++){
            int m=i;
            for(int j=i+1;j<result.length;j++){
                if(descending ? result[j] > result[m] : result[j] < result[m]) m=j;
            }
            int t=result[i]; result[i]=result[m]; result[m]=t;
        }
        return result;
    }

    /**
     * Multiplies each of the first 32 doubles by a positive factor, so signs are kept. Zero, NaN
     * and infinities stay as they are.
     */
    public double[] scaleDoubles(double[] input) {
        int x=seed, y=0x322529be ^ Integer.reverseBytes(x);
        double[] res = new double[input == null ? 0 : Math.min(input.length, 32)];
        for(int i=0; i<res.length; i++){
            long bits = Double.doubleToLongBits(input[i]);
            // Only the low 32 bits of the double's bit pattern take part in the mixing.
            int v=(int)bits;
            int rot = Integer.rotateLeft(y, x & 31);
            if((Integer.bitCount(seed) ^ x) == y) rot = rot + ((x | y) ^ x & 0x2bd ^ y + rot) + (((y | v) ^ y & 0x300) + (x - y));
            else x^=(x - rot);
            int next = x + (y - y + (x ^ x));
            int shift = v & 31;
            y ^= (y >>> shift) - (y >> shift);
            x = next - (y * rot - (y >> (y & 31)));
            // The factor is (k + 1) / (|y| + 1), with k from 0 to 127. For example, input 2.0 with
            // k = 3 and y = 1 gives 2.0 * 4 / 2 = 4.0.
            res[i] = input[i] * (((Integer.rotateLeft(rot, 20) + y ^ x) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Mixes one int with seed. The branch chosen depends on whether a derived product equals n.
     */
    public int finalizeHash(int n) {
        int h = seed ^ n, r = 841296509, a = Integer.reverseBytes(h) ^ 0x32252a7d;
        if ((h + 841296509) * 553 == n) {
            h -= h ^ h;
            r = 841296509 + (h + a);
        } else {
            a -= -772856026;
        }
        int m = (h | a) ^ h & 0x3c5;
        int w = h - (m - (r - seed));
        // Masking with 3 gives 0..3, which picks one of four updates to w, r or a.
        switch (seed * w & 3) {
            case 0: w = a + a; w += w * 701; break;
            case 1: r -= Integer.rotateRight(a, r & 31) - (r - seed); break;
            case 2: a += w ^ a; break;
            case 3: w += w << (r & 31); break;
            default: w -= Integer.rotateRight(a, n & 31); break;
        }
        int y = w + (seed + a + (w >> (w & 31)));
        int d = y + y;
        int s = a + ((a << (n & 31)) + d * 357);
        return Integer.rotateLeft(r ^ d + ((s | y) ^ s & 0x42), 26) ^ y ^ s;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty tokens whose concatenation is that
     * prefix.
     */
    public List<String> splitTokens(String input) {
        int r = 841296125, h = Integer.bitCount(seed) ^ 0x322528fd;
        input = input == null ? "" : input; int limit = Math.min(input.length(), 64);
        List<String> toks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            int m = Integer.lowestOneBit(r) ^ h ^ ((h | h) ^ h & 0x2f);
            h += (r >>> (m & 31)) - Integer.rotateLeft(r, h & 31);
            int k = 2;
            // Runs twice. The first branch is taken unless shifting r by m & 31 leaves it
            // unchanged.
            do {
                if (r << (m & 31) != r) h ^= (r + ch) * 915;
                else m -= m * h - (m >>> (h & 31));
            } while (--k > 0);
            int d = r - m * m;
            r = d ^ h ^ d << (m & 31);
            cur.append(ch);
            if (((Integer.rotateLeft(r, 5) + h ^ m) & 3) == 0) { toks.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) toks.add(cur.toString());
        return toks;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with key and seed, and returns the
     * final state folded into one int.
     */
    public int hashString(String text, int key) {
        int x = key ^ seed, r = 841297114, j = Integer.reverse(x) ^ 0x32252cda;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for (int i = 0; i < len; i++) {
            char ch = text.charAt(len - 1 - i);
            int dbl = j + j;
            int m = x ^ dbl - ((x | r) ^ x & 0x1bc);
            // Four rounds with rem running 3 down to 0. The choice depends only on r and j, so it
            // is the same in every round.
            for (int k = 4; k > 0; k--) {
                int rem = k - 1;
                m ^= (j ^ r) == j ? dbl - j * r : r + rem;
            }
            j += (j | r) ^ j & 0x2d;
            switch (r - m & 3) {
                case 0: j += (Integer.highestOneBit(r) ^ r) + (j ^ ch); break;
                case 1: j = j ^ Integer.reverseBytes(r) ^ r << (r & 31); break;
                case 2: r ^= (r << (seed & 31)) + (m ^ j); break;
                default: j ^= j * m; break;
            }
            x = m - (((ch | m) ^ m & 0x2d7) - (j ^ r));
        }
        return Integer.rotateLeft(r, 18) ^ x ^ j;
    }

    /**
     * Splits the first 64 characters, in order, cutting a chunk whenever the low bit of the mix is
     * zero.
     */
    public String[] chunkStrings(String input) {
        int h = seed, r = 841296273, v = Integer.reverseBytes(h) ^ 0x32252991;
        if(input == null) input = "";
        int limit = Math.min(input.length(), 64);
        List<String> out = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for(int i=0; i<limit; i++){
            char c = input.charAt(i);
            int triple = h + (h + h);
            v ^= v * r;
            // Triple is 3 * h with wraparound, and each of the three rounds folds it into r.
            for(int k=0; k<3; k++) r = (r ^ r * triple) + (triple >>> (v & 31));
            h = triple ^ Integer.rotateLeft(triple, v & 31);
            sb.append(c);
            if((1 & (Integer.rotateLeft(r, 1) ^ h ^ v)) == 0){
                out.add(sb.toString()); sb.setLength(0);
            }
        }
        if(sb.length()>0) out.add(sb.toString());
        return out.toArray(new String[0]);
    }

    /**
     * Mixes n first through Hasher.finalizeHash, then through seed-based rounds. The result
     * depends on both that call and seed.
     */
    public int scrambleValue(int n) {
        int base = new Hasher().finalizeHash(n);
        int x = seed ^ base;
        int y = Integer.bitCount(x) ^ 0x32252953;
        int z = x - Integer.rotateRight(841296211, x & 31) - 841296211 * y;
        int h = (base * z ^ z) - Integer.rotateRight(841296211, 19);
        int k = 4;
        // Runs four times. The first branch also shifts h left by its own low five bits.
        do {
            int step;
            if ((h + y) * 209 > 841296211) {
                h <<= h & 31;
                step = Integer.bitCount(seed) ^ 0x32252953;
            } else {
                step = (h | k) ^ h & 0x232 ^ 841296211 - y;
            }
            h -= step;
        } while (--k > 0);
        int u = y - (h + y) * 281;
        for(int i=0; i<3; i++) h = h ^ 841296211 - u ^ (seed ^ u);
        return h ^ Integer.rotateLeft(841296211, 25) - u;
    }

    /**
     * Hashes up to 32 longs into one long, with r in the low word.
     */
    public long hashLongs(long[] values) {
        int h = seed, r = 841296378, p2 = Integer.bitCount(h) ^ 0x322529fa;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for(int i=0; i<size; i++){
            long L = values[i];
            // Each long is folded to an int by XOR-ing its halves. 0x0000000100000002 becomes 1 ^
            // 2 = 3.
            int v=(int)(L ^ (L>>>32));
            int sq = r * r;
            if ((h ^ seed) <= r) r = (sq + v) * 775 + (h >> (v & 31));
            else r = sq << (seed & 31);
            p2 = sq - ((seed + r) * 229 ^ r >> (h & 31));
            h += (v + r) * 779;
        }
        return (long) (Integer.rotateLeft(r, 6) ^ h ^ p2) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Rescales each of the first 32 doubles by (k + 1) / (|y| + 1), with k from 0 to 127. The
     * factor is positive, so signs are kept.
     */
    public double[] weightDoubles(double[] input) {
        int h=seed, y=0x32252bb1 ^ Integer.reverseBytes(h);
        double[] res = new double[input == null ? 0 : Math.min(input.length, 32)];
        for(int i=0; i<res.length; i++){
            long bits = Double.doubleToLongBits(input[i]);
            int v=(int)bits;
            int mixed = h ^ (seed ^ y);
            int acc = mixed ^ (Integer.lowestOneBit(mixed) ^ y);
            int weight = (Integer.highestOneBit(y) ^ acc) + (seed ^ acc);
            Integer.rotateRight(y, acc & 31);
            Integer.rotateLeft(acc, v & 31);
            for(int k=0; k<4; k++) acc += (weight | acc) ^ weight & 0x1bd;
            int next = acc + (y ^ y);
            h = next + (((next | y) ^ next & 0x3b3) + y * y);
            int s=4;
            do {
                if (weight + y < weight) weight -= (h + h) * 869;
                else weight += (Integer.reverse(s) ^ h) + weight * s;
            } while (--s > 0);
            // y is carried to the next element, so every later factor depends on earlier elements.
            res[i] = input[i] * (((Integer.rotateLeft(weight, 5) ^ h ^ y) & 0x7F) + 1.0) / (Math.abs((double) y) + 1.0);
        }
        return res;
    }

    /**
     * Folds up to 32 longs into one long, with r's final value in the low 32 bits.
     */
    public long foldLongs(long[] values) {
        int h=seed, r=841297019, y=Integer.reverse(h) ^ 0x32252c7b;
        int size = values == null ? 0 : Math.min(values.length, 32);
        for(int i=0; i<size; i++){
            long L = values[i];
            int v=(int)(L ^ (L>>>32));
            for(int q=2; q>0; q--){
                int rem = q - 1;
                h = Integer.rotateRight(y, rem & 31);
            }
            r ^= Integer.highestOneBit(r) ^ r;
            int m = y + (Integer.rotateLeft(h, seed & 31) - ((seed | r) ^ r & 0x2fa));
            int w = h ^ m + h;
            int shift = w & 31;
            switch (Integer.rotateRight(r, shift) & 3) {
                case 0: m ^= Integer.rotateLeft(m, r & 31) + Integer.rotateLeft(r, seed & 31); break;
                case 1: m = Integer.rotateRight(m, shift); m ^= Integer.rotateRight(w, r & 31); break;
                case 2: r -= Integer.reverse(m) ^ w ^ r + w; break;
                case 3: w = r - r - (m ^ m); break;
                default: r -= Integer.highestOneBit(v) ^ r; break;
            }
            y = Integer.rotateRight(w, m & 31) + (r - w);
            h = w + (w + y) * 915;
        }
        return (long) (Integer.rotateLeft(r, 13) + y ^ h) << 32 ^ r & 0xFFFFFFFFL;
    }

    /**
     * Hashes the first 64 characters in order with key and seed, through two branch steps for each
     * character.
     */
    public int hashWithSeed(String text, int key) {
        int y = key ^ seed, x = 841296533, z = Integer.reverseBytes(y) ^ 0x32252a95;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for(int i=0; i<len; i++){
            char c = text.charAt(i);
            int m = (x >>> (y & 31)) - (z ^ Integer.highestOneBit(c));
            y ^= m * c ^ (x ^ seed);
            int n = m + ((m | y) ^ m & 0x274);
            z = n - (((n | seed) ^ n & 0x1f4) - (y - c));
            if ((z + y) * 513 != y) {
                x -= seed + x - (x + y);
                y = (y | z) ^ z & 0x134 ^ c + y;
            } else {
                z -= (y | y) ^ y & 0x16e;
            }
            // Three rounds with rem running 2 down to 0. The masked x is compared against rem to
            // choose the update.
            for(int d=3; d>0; d--){
                int rem = d - 1;
                if (((x | x) ^ x & 0x1de) < rem) x ^= z * x;
                else z -= (x + x) * 555 - (z + z);
            }
            x -= seed + z;
        }
        return Integer.rotateLeft(x, 3) + z ^ y;
    }

    /**
     * Hashes the first 64 characters, read from last to first, with key and seed into one int.
     */
    public int digestString(String text, int key) {
        int x = key ^ seed, y = 841296174, z = Integer.reverseBytes(x) ^ 0x3225292e;
        if (text == null) text = "";
        int len = Math.min(text.length(), 64);
        for(int i=0;i<len;i++){
            char c = text.charAt(len-1-i);
            int m = x - y + (y ^ x) + c;
            int shifted = m << (m & 31);
            if ((Integer.highestOneBit(1) ^ x) < m) y = shifted - (seed * shifted - ((shifted | m) ^ shifted & 0x346));
            else y = shifted ^ x + m;
            z = m ^ (z ^ x);
        }
        return Integer.rotateLeft(y, 2) + z ^ x;
    }

    /**
     * Splits the first 64 characters, in order, into non-empty chunks, cutting where the two low
     * bits of the mix are clear.
     */
    public String[] chunkText(String input)  {
        int h = seed, r = 841297108, y = Integer.reverse(h) ^ 0x32252cd4;
        input = input == null ? "" : input; int limit = Math.min(input.length(), 64);
        List<String> chunks = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        for (int i = 0; i < limit; i++) {
            char ch = input.charAt(i);
            y ^= (seed + h) * 971 + Integer.rotateRight(y, y & 31);
            int m = h + (Integer.lowestOneBit(ch) ^ r);
            h = (m ^ y - seed) + (y + ch);
            if ((y ^ r) >= ch) {
                r -= seed ^ r;
                h -= r ^ ch;
            } else {
                r -= y + r;
            }
            cur.append(ch);
            if (((Integer.rotateLeft(r, 20) ^ h ^ y) & 3) == 0) { chunks.add(cur.toString()); cur.setLength(0); }
        }
        if (cur.length() > 0) chunks.add(cur.toString());
        return chunks.toArray(new String[0]);
    }

    /**
     * Mixes each of the first 32 inputs into a derived value, then insertion-sorts those values,
     * ascending or descending.
     */
    public int[] insertionSortDirected(int[] a, boolean descending) {
        int h = seed, coef = 841296502, t = Integer.reverse(h) ^ 0x32252a76;
        int n = a == null ? 0 : Math.min(a.length, 32);
        int[] arr = new int[n];
        for (int i = 0; i < n; i++) {
            int key = a[i];
            h += (h + h) * 465 + coef * coef;
            for (int j = 2; j > 0; j--) {
                int rem = j - 1;
                if ((coef ^ coef) > h) h += h << (coef & 31);
                else coef = (t + rem) * 713;
            }
            t += t + coef - (coef << (seed & 31));
            for (int j = 0; j < 3; j++) {
                int m = t - ((Integer.lowestOneBit(h) ^ t) + Integer.rotateLeft(h, h & 31));
                t = m ^ Integer.rotateRight(h, m & 31);
            }
            coef ^= (coef + coef) * 225 ^ ((t | coef) ^ t & 0x82);
            arr[i] = Integer.rotateLeft(coef, 18) + t ^ h;
        }
        for (int i = 1; i < arr.length; i++) {
            int key = arr[i], k = i - 1;
            // The comparison is strict, so equal values keep their relative order.
            while (k >= 0 && (descending ? arr[k] < key : arr[k] > key)) { arr[k+1] = arr[k]; k--; }
            arr[k+1] = key;
        }
        return arr;
    }

}
