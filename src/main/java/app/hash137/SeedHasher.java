/*
 * Derives repeatable integers, longs, strings, maps and arrays from input data. It does this by
 * running a small integer state through rounds of XOR, add, shift, rotate and multiply steps. Each
 * method keeps that state in locals started from the public seed field and fixed constants, folds
 * in one element, character or grid cell per step, and turns the final state into its result,
 * usually by packing it into a long or masking it into a range. Inputs are capped (32 elements, 64
 * characters, 16 by 16 grid cells, 64 sequence entries), and null inputs are treated as empty. No
 * method calls another method of this class, so calls can come in any order; only mix also goes
 * through MixHasher.
 */
package app.hash137;

import app.hash20.MixHasher;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Declared final, so subclasses cannot change its behaviour; instances differ from one another
 * only through their seed value.
 */
public final class SeedHasher {
    /**
     * Read by every method as part of its starting state or its mixing steps, so reassigning it
     * changes every later result; apart from mix, which also depends on MixHasher, two instances
     * with the same seed give identical outputs for identical inputs.
     */
    public int seed = 730373;

    public final long baseKey;

    /**
     * Leaves seed at its field initializer and fixes baseKey, so every newly built instance starts
     * from the same configuration.
     */
    public SeedHasher() {
        baseKey = 77377628L;
    }

    /**
     * Counts up to 32 tokens under keys made from the trimmed token plus a hex suffix of one or
     * two digits (values 0 to 0x1f) taken from the evolving state. Because the state advances at
     * each position, equal tokens at different positions can land under different keys, and the
     * LinkedHashMap keeps keys in first-seen order. Example: token " ab " with masked value 26
     * gives key "ab1a".
     */
    public Map<String,Integer> countHashes(String[] tokens){
        int a = seed;
        int b = 77378564;
        int c = Integer.reverse(a) ^ 0x49cb404;
        // Only the first 32 tokens are read; a null array yields an empty map.
        int n = (tokens==null)? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> counts = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            // A null token contributes hash 0 and the empty string as its base, so it shares that
            // base with whitespace-only tokens.
            int hash = (tokens[i]==null)? 0 : tokens[i].hashCode();
            for (int r=0;r<2;r++){
                c ^= Integer.reverse(seed);
                // Subtracting b - a from b leaves b equal to a on every pass.
                b -= b - a;
            }
            a -= (a ^ c) - (Integer.bitCount(b) ^ c);
            c -= (seed ^ c) - (b ^ hash) * a;
            b = Integer.rotateLeft(c, a & 0x1f);
            // The suffix is appended without a separator, so distinct tokens can produce the same
            // key: "a" with suffix "11" and "a1" with suffix "1" both give "a11" and then share
            // one count.
            String s = (tokens[i]==null? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 14) + c ^ a) & 0x1f);
            Integer cur = counts.get(s);
            // The first sighting of a key stores 1; each later sighting of the same key increments
            // the stored count.
            counts.put(s, cur==null? 1 : cur+1);
        }
        return counts;
    }

    /**
     * Groups up to 32 values into buckets numbered 0 to 12, chosen from the evolving state. Each
     * entry stores the value XORed with the current c, not the raw value. The TreeMap returns
     * buckets in ascending index order, only non-empty buckets appear, and each list keeps input
     * order.
     */
    public Map<Integer, List<Integer>> bucketByHash(int[] values){
        int a = seed;
        int b = 77377964;
        int c = Integer.reverseBytes(a) ^ 0x49cb1ac;
        int n = (values==null)? 0 : Math.min(values.length, 32);
        Map<Integer, List<Integer>> buckets = new TreeMap<>();
        for (int i=0;i<n;i++){
            int v = values[i];
            int d = a ^ c + b + c * c;
            int e = d + ((Integer.reverseBytes(d) ^ c) - (b - c));
            for (int k=0;k<4;k++){
                if (e - c > k) b += b - e + (e << (seed & 0x1f));
                else c = b >> (seed & 0x1f);
            }
            b -= Integer.reverseBytes(v) ^ c ^ b << (c & 0x1f);
            a = e - (seed + b + Integer.rotateLeft(b, e & 0x1f));
            if (b * b == a) b = b - (b + v) * 537 - ((a | a) ^ a & 0x5b);
            else a = Integer.rotateLeft(c, v & 0x1f) - (a + a);
            // Masking with 0x7fffffff clears the sign bit before the modulo, because Java's %
            // keeps the sign of the dividend. For example, a raw value of -7 becomes 2147483641,
            // which maps to bucket 4 rather than -7.
            int idx = ((Integer.rotateLeft(b, 1) + c ^ a) & 0x7fffffff) % 13;
            List<Integer> list = buckets.get(idx);
            // A bucket's list is created on first use and stored in the map before the value is
            // added.
            if (list==null){ list = new ArrayList<>(); buckets.put(idx, list); }
            list.add(v ^ c);
        }
        return buckets;
    }

    /**
     * Produces one long per value read (up to 32). out[i] is the XOR of the packed state words for
     * elements 0 through i, so each entry depends on every earlier value, and the array length
     * equals the number of values read.
     */
    public long[] prefixHashes(int[] values){
        int a = seed;
        int b = 77377652;
        int c = Integer.reverse(a) ^ 0x49cb074;
        int n = (values==null)? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i=0;i<n;i++){
            int v = values[i];
            int d = b + (c + b) * 57;
            int e = c ^ d - a + ((d | c) ^ d & 0xdb);
            Integer.reverseBytes(e);
            for (int k=0;k<3;k++){
                e ^= (a + e) * 131 - (d + a);
            }
            // Because & binds looser than >>, the selector is the low two bits of d after an
            // arithmetic shift by seed & 0x1f.
            switch (d >> (seed & 0x1f) & 3){
                case 0: a ^= e - e; break;
                case 1: a = Integer.rotateRight(e, seed & 0x1f); break;
                case 2: a ^= d; break;
                case 3: Integer.rotateLeft(e, a & 0x1f); Integer.reverseBytes(seed); break;
                default: a += (e + v) * 631 ^ d >>> (a & 0x1f);
            }
            c = seed ^ a ^ v;
            b = Integer.rotateRight(d, d & 0x1f) + (c + c) * 707;
            // Packs the state into a long: the high 32 bits come from the rotated mix of b, a and
            // c, and b & 0xffffffffL supplies the low 32 bits zero-extended, so a negative b
            // cannot fill the high half with sign bits (b = -1 contributes exactly 0xffffffff).
            // The word is XORed into acc, making out[i] a running XOR.
            acc ^= (long) (Integer.rotateLeft(b, 15) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Splits the first 64 characters of text into non-empty pieces while walking them from last to
     * first. Each piece therefore holds its characters in reverse order, the pieces also come out
     * in reverse, and joining the returned array gives the reversed prefix. A null or empty text
     * gives an empty array.
     */
    public String[] splitChunksArray(String text){
        int a = seed;
        int b = Integer.bitCount(a) ^ 0x49cb33d;
        if (text == null) text = ""; int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            // n-1-i visits the capped prefix from its last character back to index 0.
            char ch = text.charAt(n-1-i);
            int d = Integer.lowestOneBit(a) ^ b;
            int e = d - (d - d);
            a = e - ((0x49cb33d | e) ^ 0x134 ^ Integer.rotateLeft(77378365, 29));
            // mode is computed from seed alone, so it is the same for every character of one call
            // and the same branch runs each time.
            int mode = 77378365 * seed & 3;
            if (mode != 0) b -= mode != 1 ? 0x49cb33d ^ b : a ^ b;
            else b = Integer.rotateLeft(a, seed & 0x1f);
            sb.append(ch);
            // A piece is closed after the current character when the low two bits of the mixed
            // state are zero; the character is appended before this check, so no piece is ever
            // empty.
            if (((Integer.rotateLeft(77378365, 17) + b ^ a) & 3) == 0){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        // Flushes the characters left after the last boundary, so the tail of the text is kept.
        if (sb.length()>0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Returns the position of the last element, among the first 32, at which the mixed state
     * equals target, or -1 when no position matches or values is null or empty. The comparison is
     * against the derived state, not against values[i] itself, so an element equal to target is
     * not necessarily reported; target also seeds a, so each target gives a different state
     * sequence.
     */
    public int findIndex(int[] values, int target){
        int a = seed ^ target;
        int b = 77378564;
        int c = Integer.reverseBytes(a) ^ 0x49cb404;
        int n = (values==null)? 0 : Math.min(values.length, 32);
        int found = -1;
        for (int i=0;i<n;i++){
            int v = values[i];
            // The do-while runs its body exactly four times, with r at 4, 3, 2 and 1.
            int r = 4; do {
                if (Integer.rotateLeft(a, a & 0x1f) != 26) b = a + c - ((c | c) ^ c & 5);
                else a += (seed + b) * 665;
            } while (--r>0);
            Integer.reverseBytes(a);
            a = c - c ^ (c + b) * 597;
            switch ((b ^ c) & 3){
                case 0: a += b ^ v; break;
                case 1: c = (a >> (c & 0x1f)) - Integer.rotateLeft(c, b & 0x1f); break;
                case 2: b += seed + c; break;
                case 3: c = (b | a) ^ b & 0x3c6; break;
                default: c += a + b;
            }
            b += Integer.reverse(v) ^ b;
            c += seed ^ b ^ (Integer.highestOneBit(a) ^ b);
            // A later match overwrites found, which is why the last match wins.
            if ((Integer.rotateLeft(b, 11) ^ a ^ c) == target) found = i;
        }
        return found;
    }

    /**
     * Hashes the first 64 characters of s in forward order. seedOverride is XORed with seed, so an
     * override of 0 reproduces the plain seed, and a null s hashes like the empty string.
     */
    public int hashString(String s, int seedOverride){
        int a = seedOverride ^ seed;
        int b = 77377772;
        int c = Integer.reverseBytes(a) ^ 0x49cb0ec;
        if (s==null) s = ""; int n = Math.min(s.length(), 64);
        for (int i=0;i<n;i++){
            char ch = s.charAt(i);
            for (int r=1;r>0;r--){
                // With r fixed at 1, the test b * 0 <= b reduces to b >= 0: the rotate branch runs
                // when b is non-negative and the lowestOneBit branch when b is negative.
                if (b * (r-1) <= b) b = Integer.rotateLeft(b, a & 0x1f) ^ a >> (ch & 0x1f);
                else b += Integer.lowestOneBit(b) ^ c;
            }
            // Subtracting a - a makes d a copy of b.
            int d = b - (a - a);
            switch ((d + d) * 81 & 3){
                case 0: b = d ^ a >> (ch & 0x1f); break;
                case 1: d = c >> (ch & 0x1f); b = d ^ Integer.rotateLeft(c, seed & 0x1f); break;
                default: b = d + (ch + c);
            }
            int e = a - (Integer.reverse(b) ^ a);
            a = e - (e - b - (c - b));
        }
        // Because + binds tighter than ^, the result is (rotateLeft(b, 12) + c) ^ a.
        return Integer.rotateLeft(b, 12) + c ^ a;
    }

    /**
     * Uses the same reversed splitting as splitChunksArray, but with its own state and a three-bit
     * boundary test, and returns the pieces as a mutable ArrayList.
     */
    public List<String> splitChunksList(String text){
        int a = seed;
        int b = 77377832;
        int c = Integer.reverse(a) ^ 0x49cb128;
        if (text == null) text = ""; int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = text.charAt(n-1-i);
            for (int r=1;r>0;r--){
                b += a * seed ^ (b + seed) * 253;
                a ^= seed + b;
            }
            b = b - (c + b + (a ^ a)) - ((c | a) ^ c & 0x18a);
            c ^= (c + b) * 131 - (a + a);
            switch ((b ^ c) & 3){
                case 0: a -= c + c; break;
                case 1: a ^= (b + b) * 819 - ((a | a) ^ a & 0x162); break;
                case 2: c -= (c + b) * 251; break;
                default: c += a + c;
            }
            a -= Integer.highestOneBit(b) ^ c;
            sb.append(ch);
            // A piece ends when the low three bits of the mixed state are zero; the character is
            // appended first, so every stored piece has at least one character.
            if (((Integer.rotateLeft(b, 24) ^ a ^ c) & 7) == 0){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length()>0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Another reversed splitter over the first 64 characters. Each character's low five bits set
     * the shift used in its step, so the text itself steers the state. A piece ends when bits 1
     * and 2 of the mixed state are both zero.
     */
    public String[] splitWordsArray(String text){
        int a = seed;
        int b = 77378305;
        int c = Integer.reverseBytes(a) ^ 0x49cb301;
        if (text == null) text = ""; int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = text.charAt(n-1-i);
            int shift = ch & 0x1f;
            int d = a << shift ^ (c + b) * 795;
            for (int k=0;k<4;k++){
                d -= b - b - (c << shift);
                c ^= c - d + (d + d) * 987;
            }
            b = Integer.rotateLeft(b, c & 0x1f);
            // c -= c + c leaves c negated.
            c -= c + c;
            a = d + ((b >> shift) - ((d | seed) ^ d & 0x4b));
            switch (a - c & 3){ case 0: c += a + b; break; case 1: a = c * ch ^ (seed + b) * 837; break; default: a += b - b; }
            sb.append(ch);
            if (((Integer.rotateLeft(b, 29) ^ a ^ c) & 6) == 0){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length()>0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Hashes up to 16 rows of up to 16 cells each, in row-major order, into one long. Null rows
     * are skipped and ragged rows are read to their own capped length, so a null grid, or one with
     * only null rows, returns the packed starting state.
     */
    public long matrixHash(int[][] grid){
        int a = seed;
        int b = 77378315;
        int c = Integer.reverse(a) ^ 0x49cb30b;
        int n = (grid==null)? 0 : Math.min(grid.length,16);
        for (int i=0;i<n;i++){
            int[] row = grid[i];
            if (row == null) continue;
            int rl = Math.min(row.length,16);
            for (int j=0;j<rl;j++){
                int x = grid[i][j];
                // tmp holds three values derived from a, c and d; the loop below folds each of
                // them into d.
                int[] tmp = new int[3];
                int d = b - ((c >> (b & 0x1f)) - Integer.rotateRight(b, seed & 0x1f));
                int shift = d & 0x1f;
                c = c - ((c + c) * 547 - ((c | c) ^ c & 0x18f)) ^ d >>> shift;
                tmp[0] = (seed | a) ^ a & 0x22;
                tmp[1] = Integer.rotateRight(c, shift);
                tmp[2] = a - d;
                for (int k=0;k<3;k++) d -= (Integer.lowestOneBit(tmp[k]) ^ a) + Integer.rotateLeft(c, c & 0x1f);
                b = d - (d - c - (Integer.lowestOneBit(x) ^ c));
                switch (Integer.rotateLeft(b, c & 0x1f) & 3){
                    case 0: c += a; break;
                    case 1: b -= c ^ c ^ ((a | b) ^ a & 0x37b); break;
                    default: a -= b - b - (Integer.reverseBytes(seed) ^ c);
                }
            }
        }
        // Packs the final state as prefixHashes does: the mixed word in the high half and b
        // zero-extended in the low half.
        return (long)(Integer.rotateLeft(b, 19) ^ a ^ c) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Scales each of up to 32 doubles by (m + 1) / (|c| + 1), where m is a seven-bit value (0 to
     * 127) from the state and c is the state after that element. For example, x = 2.0 with m = 3
     * and c = -1 gives 2.0 * 4 / 2 = 4.0. A zero input stays zero and NaN stays NaN.
     */
    public double[] scaleDoubles(double[] xs){
        int b = 77378018;
        int c = Integer.bitCount(seed) ^ 0x49cb1e2;
        int n = (xs==null)? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i=0;i<n;i++){
            // Casting the long bit pattern to int keeps only its low 32 bits.
            int bits = (int) Double.doubleToLongBits(xs[i]);
            if (Integer.rotateLeft(c, 0) <= c) b += b >> (seed & 0x1f);
            int d = c + (seed + b);
            int e = d ^ ((d | bits) ^ d & 0x33f);
            c = e - (e ^ b);
            int f = Integer.reverse(bits) ^ c;
            // Converting c to double before Math.abs avoids the int overflow of
            // abs(Integer.MIN_VALUE), so the divisor is at least 1 and never zero.
            out[i] = xs[i] * (((f ^ Integer.rotateLeft(b, 21) - c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Returns min(64, max(0, maxLen)) packed longs, so a zero or negative maxLen gives an empty
     * list. maxLen is also XORed into the starting state, so a shorter request starts from a
     * different state and need not match the beginning of a longer one.
     */
    public List<Long> buildSequence(int maxLen){
        int a = seed ^ maxLen;
        int b = 77378550;
        int c = Integer.reverse(a) ^ 0x49cb3f6;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, maxLen));
        for (int i=0;i<n;i++){
            int d = a - ((a >>> (b & 0x1f)) + (seed ^ a));
            if (d << (d & 0x1f) >= d){ b += d * d; c -= b - d; }
            else { b -= Integer.highestOneBit(i) ^ c; }
            a = d ^ d * d;
            c = c & 0x3da ^ (seed | c);
            for (int r=4;r>0;r--){
                int t = c - ((b | b) ^ b & 0x193 ^ b >>> (c & 0x1f));
                c = t + ((t + t) * 867 + (t ^ (r-1)));
            }
            // Packs (rotateLeft(b, 20) + c) ^ a into the high 32 bits and b's unsigned value into
            // the low 32 bits.
            long dec = (long)(Integer.rotateLeft(b, 20) + c ^ a) << 32 ^ b & 0xffffffffL;
            out.add(dec);
        }
        return out;
    }

    /**
     * Follows the same length rule as buildSequence, with a different starting state and update; c
     * starts from the bit count of seed ^ maxLen.
     */
    public List<Long> buildSequenceB(int maxLen){
        int a = seed ^ maxLen;
        int b = 77378069;
        int c = Integer.bitCount(a) ^ 0x49cb215;
        List<Long> out = new ArrayList<>();
        int n = Math.min(64, Math.max(0, maxLen));
        for (int i=0;i<n;i++){
            // k counts down from n-1 to 0 and feeds the remaining length into b.
            int k = (n-1-i);
            int sq = c * c;
            int t = b ^ b - b + sq;
            a = Integer.rotateRight(c, a & 0x1f);
            if (Integer.rotateRight(a, a & 0x1f) == 28){ t ^= (seed | t) ^ t & 0x365 ^ (c ^ c); c ^= (a | a) ^ a & 0x298; }
            else { a ^= sq - (a + t); }
            b = t ^ (a >> (a & 0x1f)) - (a - k);
            for (int r=0;r<3;r++){ if (b + r <= a) a = b - c; else c = (b ^ r) - (a - a); }
            long val = (long)(Integer.rotateLeft(b, 25) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out.add(val);
        }
        return out;
    }

    /**
     * Counts up to 32 tokens under trimmed-token-plus-hex-suffix keys, as countHashes does, but
     * with its own update in which the token's hashCode multiplies into b. Keys keep first-seen
     * order.
     */
    public Map<String,Integer> countTokens(String[] tokens){
        int a = seed;
        int b = 77378620;
        int c = Integer.reverse(a) ^ 0x49cb43c;
        int n = (tokens==null)? 0 : Math.min(tokens.length, 32);
        Map<String,Integer> acc = new LinkedHashMap<>();
        for (int i=0;i<n;i++){
            int h = (tokens[i]==null)? 0 : tokens[i].hashCode();
            a -= a ^ a;
            int shift = b & 0x1f;
            switch (Integer.rotateRight(b, shift) & 3){
                case 0: b -= (a | h) ^ a & 0x8e; break;
                case 1: b ^= Integer.bitCount(b) ^ b; break;
                case 2: a ^= (a | c) ^ a & 0x2aa ^ Integer.rotateLeft(b, h & 0x1f); break;
                default: c ^= ((a | a) ^ a & 0x201) + (b >> shift);
            }
            b = b * h + ((a | a) ^ a & 0x160);
            c += (a | c) ^ a & 0x34e;
            // The suffix takes five bits of (rotateLeft(b, 25) - c) ^ a, written in hex without
            // leading zeros, so it is one or two characters long.
            String key = (tokens[i]==null? "" : tokens[i].trim()) + Integer.toHexString((Integer.rotateLeft(b, 25) - c ^ a) & 0x1f);
            Integer cur = acc.get(key);
            acc.put(key, cur==null? 1 : cur+1);
        }
        return acc;
    }

    /**
     * Splits the first 64 characters in forward order, so joining the returned pieces reproduces
     * that prefix unchanged. A piece ends when bits 1 and 2 of the mixed state are both zero.
     */
    public List<String> splitRunsList(String text){
        int a = seed;
        int b = 77377973;
        int c = Integer.reverseBytes(a) ^ 0x49cb1b5;
        if (text == null) text = ""; int n = Math.min(text.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = text.charAt(i);
            int d = b - c - (b >>> (seed & 0x1f));
            // The rotation amount comes from the character's low five bits, so the branch taken
            // depends on the text.
            if (Integer.rotateLeft(d, ch & 0x1f) > 27){ d ^= (a ^ c) - (c + d) * 923; }
            else { c ^= (d ^ c) + (a + c) * 327; }
            int e = Integer.reverseBytes(ch) ^ d;
            a = e - ((seed ^ c) + d * e);
            b = (a ^ a) + d;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 14) + c ^ a) & 6) == 0){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length()>0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Builds a new MixHasher on each call and mixes its mixReturn(x) result with seed through four
     * rounds and a final rotate, so any change in MixHasher's output changes this result too.
     */
    public int mix(int x){
        MixHasher m = new MixHasher();
        int k = m.mixReturn(x);
        int a2 = seed ^ k;
        int b2 = 0x49cb1f6 ^ Integer.bitCount(a2);
        int c2 = (b2 + k) * 107;
        // The post-decrement test runs the loop body four times, with r2 at 3, 2, 1 and 0 inside
        // it.
        int r2 = 4; while (r2-->0){ c2 -= k; a2 -= (b2 + a2) * 949; }
        int d2 = Integer.reverseBytes(seed) ^ b2;
        int shift = a2 & 0x1f;
        int e2 = b2 + (d2 + (b2 >> shift));
        int f2 = e2 ^ (e2 + seed) * 349 - (e2 + seed) * 929;
        return Integer.rotateLeft(c2 + ((seed ^ a2) - Integer.rotateLeft(f2, shift)), 9) - f2 ^ a2;
    }

    /**
     * Folds up to 32 longs into one packed long, taking them from the end of the read range back
     * to its start. An empty or null array returns the packed starting state.
     */
    public long foldLongs(long[] vs){
        int a = seed;
        int b = 77378548;
        int c = Integer.reverseBytes(a) ^ 0x49cb3f4;
        int n = (vs==null)? 0 : Math.min(vs.length, 32);
        for (int i=0;i<n;i++){
            // vs[n-1-i] visits the capped range from its end, so the element at index n-1 is mixed
            // first.
            long v = vs[n-1-i];
            // XORing the high and low halves squeezes 64 bits into an int; for example,
            // 0x0000000100000002L folds to 1 ^ 2 = 3.
            int folded = (int)(v ^ v >>> 32);
            int d = (b ^ Integer.lowestOneBit(b)) - (c - c);
            int e = d ^ ((a | d) ^ a & 0x14c);
            int r = 4; while (r-->0){ c -= c >> (seed & 0x1f); e += e * e; }
            b = e + Integer.rotateLeft(a, folded & 0x1f);
        }
        return (long)(Integer.rotateLeft(b, 11) - c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Hashes each of up to 32 inputs into a new int and returns those hashed values sorted, not
     * the inputs themselves; descending chooses the direction. The input array is only read, and a
     * null array gives an empty result.
     */
    public int[] sortInts(int[] arr, boolean descending){
        int a = seed;
        int b = 0x49cb0e0 ^ Integer.bitCount(a);
        int n = (arr==null)? 0 : Math.min(arr.length, 32);
        int[] out = new int[n];
        for (int i=0;i<n;i++){
            int v = arr[i];
            int prod = a * seed;
            int d = b + (a - seed + a * v);
            Integer.rotateLeft(a, seed & 0x1f);
            for (int k=0;k<3;k++){ a = prod >> (a & 0x1f); }
            b = d ^ prod - seed;
            a -= b - v + (prod ^ a);
            // Each output depends on the state carried over from earlier elements as well as on v.
            out[i] = Integer.rotateLeft(((prod | seed) ^ prod & 0x293) - (Integer.bitCount(a) ^ prod), 8) - b ^ a;
        }
        // insertion sort of the hashed values
        for (int i=1;i<n;i++){
            int key = out[i]; int j = i - 1;
            // The strict comparisons stop at equal values, so equal hashes keep their relative
            // order. For example, [5, 1, 3] becomes [1, 3, 5] ascending or [5, 3, 1] descending.
            while (j >= 0 && (descending ? out[j] < key : out[j] > key)){ out[j+1] = out[j]; j--; }
            out[j+1] = key;
        }
        return out;
    }

    /**
     * Combines x, y and seed into one int. y enters only through the first XOR, while x also
     * enters several later steps on its own.
     */
    public int mixPair(int x, int y){
        int a2 = y ^ x ^ seed;
        int b2 = Integer.reverseBytes(a2) ^ 0x49cb2c1;
        int c2;
        // A signed comparison of a2, rotated right by one, against the constant picks which of the
        // two ways derives c2.
        if (Integer.rotateRight(a2, 1) <= 77378241){
            c2 = 77378241 - (((a2 | 0x49cb2c1) ^ a2 & 0x1bc) - Integer.rotateRight(b2, a2 & 0x1f));
            a2 ^= b2 - c2;
        } else {
            c2 = 77378241 - (b2 + x - ((b2 | 0x49cb2c1) ^ b2 & 0x30d));
        }
        int d2 = b2 + (a2 + a2) * 919;
        int e2 = c2 ^ seed + a2 - Integer.rotateLeft(d2, c2 & 0x1f);
        int f2 = d2 ^ e2 - seed + (a2 + x);
        int g2 = Integer.rotateRight(f2, seed & 0x1f) ^ f2 - a2;
        return Integer.rotateLeft(e2 ^ a2 * f2 + ((x | f2) ^ f2 & 0xab), 17) ^ a2 ^ g2;
    }

    /**
     * Builds two positive longs from |x| and |y|, each plus a state-dependent offset of 1 to 256.
     * It takes their greatest common divisor with Euclid's algorithm and XORs that divisor with a
     * mix of the state.
     */
    public long gcdMix(int x, int y){
        int a2 = x ^ y ^ seed;
        int b2 = Integer.bitCount(a2) ^ 0x49cb1e1;
        int c2 = 77378017 + b2;
        int d2 = a2 + c2;
        int e2 = d2 - (c2 * 137 + (d2 ^ d2));
        int f2 = 77378017 - (Integer.rotateRight(b2, x & 0x1f) ^ e2 - e2);
        if (((f2 | seed) ^ f2 & 0x27c) > 23){ f2 -= (b2 + x) * 957; int g2 = e2 ^ e2; b2 ^= g2 ^ g2; }
        else { e2 -= seed * b2; }
        for (int i=0;i<3;i++){ e2 -= b2; f2 ^= Integer.rotateLeft(b2, f2 & 0x1f) + (f2 - f2); }
        // Widening to long before Math.abs keeps |Integer.MIN_VALUE| positive, and the + 1 keeps p
        // and q at least 1, so the loop never divides by zero. Example: x = 12 and y = -20 with
        // offsets 3 and 5 give p = 16 and q = 26, and the loop ends with p = 2.
        long p = Math.abs((long) x) + (e2 & 0xff) + 1L;
        long q = Math.abs((long) y) + (f2 & 0xff) + 1L;
        // Euclid's algorithm
        while (q != 0){ long t = q; q = p % q; p = t; }
        // The int on the right is sign-extended to long before the XOR, so a negative mix also
        // flips every high bit of p; inside that int, - binds tighter than ^.
        return p ^ (e2 ^ Integer.rotateLeft(f2, 26) - b2);
    }

    /**
     * Splits the first 64 characters of s in forward order into non-empty pieces and returns them
     * as an array; joining them reproduces the prefix. A piece ends whenever bit 0 of the mixed
     * state is zero.
     */
    public String[] splitSegmentsArray(String s){
        int a = seed;
        int b = 77377652;
        int c = Integer.reverseBytes(a) ^ 0x49cb074;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = s.charAt(i);
            int d = b ^ Integer.reverseBytes(a);
            switch ((d ^ d) & 3){
                case 0: c -= d << (d & 0x1f); break;
                case 1: c ^= Integer.lowestOneBit(ch) ^ a ^ ((a | ch) ^ a & 0x20c); break;
                case 2: d ^= a << (d & 0x1f); break;
                default: c ^= Integer.rotateLeft(c, c & 0x1f);
            }
            b = d + c;
            int e;
            // A signed comparison of a ^ seed against c chooses between the arithmetic derivation
            // of e and the rotate-by-character derivation.
            if ((a ^ seed) > c){
                int f = a - (seed + b - (b - b));
                e = f ^ f - c + Integer.rotateLeft(c, b & 0x1f);
            } else {
                e = Integer.rotateLeft(b, ch & 0x1f);
            }
            a = (e | c) ^ c & 0x184;
            sb.append(ch);
            if (((Integer.rotateLeft(b, 14) ^ a ^ c) & 1) == 0){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length()>0) parts.add(sb.toString());
        return parts.toArray(new String[0]);
    }

    /**
     * Forward splitter with its own state; it closes a piece when bit 2 of the mixed state is zero
     * and returns a mutable ArrayList.
     */
    public List<String> splitSegmentsList(String s){
        int a = seed;
        int b = 77377677;
        int c = Integer.reverseBytes(a) ^ 0x49cb08d;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        List<String> parts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = s.charAt(i);
            Integer.reverse(a);
            for (int k=0;k<3;k++){ c += Integer.lowestOneBit(b) ^ a; }
            // The do-while runs three times; each pass either rebuilds c from a rotation of a or
            // XORs b into it.
            int u = 3; do { if (c + seed == a) c = a - a - Integer.rotateRight(a, seed & 0x1f); else c ^= b; } while (--u > 0);
            int t = a + (Integer.reverse(seed) ^ a);
            // The character enters the state here, multiplied by b, and enters again in the update
            // of a.
            c += b * ch;
            b = (t + c) * 655 ^ Integer.rotateRight(t, seed & 0x1f);
            a = t + (t ^ ch);
            sb.append(ch);
            if (((Integer.rotateLeft(b, 3) + c ^ a) & 4) == 0){ parts.add(sb.toString()); sb = new StringBuilder(); }
        }
        if (sb.length()>0) parts.add(sb.toString());
        return parts;
    }

    /**
     * Uses the same scale formula as scaleDoubles, x * (m + 1) / (|c| + 1) with m from 0 to 127,
     * but recomputes c from b for each element and lets the low 32 bits of each input's bit
     * pattern steer the state.
     */
    public double[] scaleDoublesB(double[] xs){
        int a = seed;
        Integer.reverseBytes(a);
        int n = (xs==null)? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        int b = 77377918;
        for (int i=0;i<n;i++){
            int bits = (int) Double.doubleToLongBits(xs[i]);
            // (b | b) is b and & binds tighter than ^, so c is b with the bits of 0x3b7 cleared.
            int c = (b | b) ^ b & 0x3b7;
            int d = b ^ (b + c ^ (a + a) * 933);
            b = d ^ (c * a ^ d * c);
            for (int k=1;k>0;k--){ if (b + b > 11) c ^= (b + bits) * 33 - (c + bits); else a -= c - a + (c + b); }
            switch (a * a & 3){ case 0: a = (a + a) * 11 + Integer.rotateRight(b, bits & 0x1f); break; case 1: b -= Integer.highestOneBit(a) ^ b; break; case 2: b += c + c; break; default: b += c >>> (a & 0x1f); }
            out[i] = xs[i] * (((Integer.rotateLeft(b, 20) ^ a ^ c) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

        /**
         * Returns min(64, max(0, maxLen)) packed longs. b starts from a constant, c starts only
         * from the bit count of seed ^ maxLen, and k, counting down from n-1, enters the update of
         * d.
         */
        public List<Long> buildSequenceC(int maxLen){
            int b = 77377680;
            int c = Integer.bitCount(seed ^ maxLen) ^ 0x49cb090;
            List<Long> out = new ArrayList<>();
            int n = Math.min(64, Math.max(0, maxLen));
            for (int i=0;i<n;i++){
                int k = (n-1-i);
                c -= seed;
                int d = Integer.rotateLeft(c, seed & 0x1f);
                if (d >>> (c & 0x1f) >= d) { c -= b - c ^ ((d | b) ^ d & 9); d -= (Integer.bitCount(b) ^ d) + (b - k); }
                else { b += ((d | c) ^ d & 0x188) + Integer.rotateLeft(d, b & 0x1f); }
                b ^= Integer.rotateRight(d, c & 0x1f);
                for (int r=2;r>0;r--){ int m = r - 1; if ((Integer.highestOneBit(m) ^ b) < d) { b = (c | d) ^ c & 0x13c; } else { c = b * m - (c - d); } }
                // Packs rotateLeft(b, 11) ^ d ^ c into the high half and b's unsigned bits into
                // the low half.
                long out64 = (long)(Integer.rotateLeft(b, 11) ^ d ^ c) << 32 ^ b & 0xffffffffL; out.add(out64);
            }
            return out;
        }

        /**
         * Mixes x with seed in one straight-line pass, with a single conditional adjustment of a.
         */
        public int mixInt(int x){
            int a = seed ^ x;
            int b = Integer.reverse(a) ^ 0x49cb222;
            int c = 77378082 - (Integer.reverse(x) ^ a);
            if ((Integer.lowestOneBit(a) ^ c) >= a) a ^= (a ^ b) - (c & 0x335 ^ (seed | c));
            int d = (b + b) * 75;
            int e = b ^ Integer.rotateRight(a, seed & 0x1f) - (a ^ b);
            return Integer.rotateLeft(d, 14) + e ^ a;
        }

        /**
         * Maps each of up to 32 ints to a new int that depends on the input and on state carried
         * from earlier elements; the output length equals the number of values read.
         */
        public int[] transformInts(int[] xs){
            int a = seed;
            Integer.reverseBytes(a);
            int n = (xs==null)? 0 : Math.min(xs.length, 32);
            int[] out = new int[n];
            int b = 77377782;
            for (int i=0;i<n;i++){
                int[] tmp = new int[2];
                int x = xs[i];
                int d = b - (seed + a);
                int e = d - x;
                tmp[0] = (e + e) * 99;
                tmp[1] = (a + e) * 541;
                // Each of the two tmp values supplies a shift amount through its low five bits,
                // and >>> makes those shifts unsigned.
                for (int k=0;k<2;k++){ a += d >>> (tmp[k] & 0x1f); }
                b = d + d * d;
                out[i] = e + ((d | e) ^ d & 0x150) ^ (Integer.rotateLeft(b, 5) ^ a);
            }
            return out;
        }
        
        /**
         * Clamps n to 0 through 64 as m and emits that many packed longs; n is also XORed into the
         * starting state.
         */
        public List<Long> buildSequenceD(int n){
            int a = seed ^ n;
            int b = 77377723;
            int c = Integer.reverse(a) ^ 0x49cb0bb;
            List<Long> out = new ArrayList<>();
            int m = Math.min(64, Math.max(0, n));
            for (int i=0;i<m;i++){
                int x = b - ((b | a) ^ b & 0x22b ^ Integer.rotateRight(a, seed & 0x1f));
                // For each k, c is rebuilt from x when c + k equals 8; otherwise x is XORed with
                // itself shifted left by seed & 0x1f.
                for (int k=0;k<4;k++){ if (c + k == 8) c = (x + x) * 511; else x ^= x << (seed & 0x1f); }
                a -= (x ^ i) - (x + seed) * 471;
                int y = x ^ c * c + (x - a);
                Integer.rotateRight(c, seed & 0x1f);
                for (int k=0;k<2;k++){ int t = a + a; y += t * 517 - t; }
                int z = y - (Integer.reverseBytes(y) ^ c);
                b = z + (z + a ^ (c + z) * 727);
                long row = (long)(Integer.rotateLeft(b, 25) ^ a ^ c) << 32 ^ b & 0xffffffffL;
                out.add(row);
            }
            return out;
        }

        /**
         * x enters only through Integer.bitCount(seed ^ x) and Integer.lowestOneBit(x), so two
         * inputs that agree in both give the same result.
         */
        public int mixIntB(int x){
            int b = 77378504;
            int c = Integer.bitCount(seed ^ x) ^ 0x49cb3c8;
            int d = c + seed;
            int e = Integer.rotateRight(77378504, seed & 0x1f) - (d + d) * 771 ^ d;
            switch (e - seed & 3){
                case 0: c -= c << (e & 0x1f); break;
                case 1: b = c - seed; break;
                case 2: c ^= e + c; break;
                default: c -= (77378504 >>> (c & 0x1f)) - (e + e);
            }
            int t = e + e ^ c + b;
            return Integer.rotateLeft(b + ((Integer.lowestOneBit(x) ^ t) - (t + c)), 21) + c ^ t;
        }

        /**
         * Hashes the first 64 characters of s from last to first; seedOverride is XORed into seed
         * as in hashString.
         */
        public int hashStringReversed(String s, int seedOverride){
            int a = seedOverride ^ seed;
            int b = 77377707;
            int c = Integer.reverseBytes(a) ^ 0x49cb0ab;
            if (s==null) s = ""; int n = Math.min(s.length(), 64);
            for (int i=0;i<n;i++){
                char ch = s.charAt(n-1-i);
                // Because - binds tighter than ^, d = a ^ (c - c), which is a.
                int d = a ^ c - c;
                for (int r=1;r>0;r--){
                    if ((c + c) * 681 != 4) b = Integer.bitCount(d) ^ c;
                    else d ^= (d >>> (seed & 0x1f)) - (b >>> ((r-1) & 0x1f));
                }
                int e = Integer.reverseBytes(seed) ^ d;
                int f = e ^ (c + seed) * 375;
                int g = d - (f - c - (f - seed));
                b = f ^ f - seed + (f - ch);
                a = g - (c + g + (b << (g & 0x1f)));
            }
            // Returns (rotateLeft(b, 10) - c) ^ a.
            return Integer.rotateLeft(b, 10) - c ^ a;
        }

        /**
         * Works like findIndex with a different mix: it returns the last of the first 32 positions
         * at which the derived state equals target, or -1. Element values steer the state but are
         * never compared with target directly.
         */
        public int lookupIndex(int[] arr, int target){
            int a = seed ^ target;
            int b = 77377772;
            int c = Integer.reverse(a) ^ 0x49cb0ec;
            int n = (arr==null)?0:Math.min(arr.length,32);
            int idx = -1;
            for (int i=0;i<n;i++){
                int v = arr[i];
                int d = a + ((a + v) * 325 - b * c);
                int e = d - b + Integer.rotateLeft(d, seed & 0x1f);
                b = e ^ e >> (c & 0x1f);
                a = d + (c - c + (d >> (v & 0x1f)));
                int k = 3; do { if (Integer.rotateRight(a, k & 0x1f) >= c) b += a - b; else c ^= Integer.highestOneBit(seed); } while (--k > 0);
                // A later match overwrites idx.
                if ((Integer.rotateLeft(b, 18) - c ^ a) == target) idx = i;
            }
            return idx;
            }

            /**
             * Builds running sums instead of XORs: out[i] is the sum, wrapping modulo 2^64, of the
             * packed words for elements 0 through i.
             */
            public long[] prefixHashesB(int[] arr){
            int b = 77378477;
            int c = Integer.bitCount(seed) ^ 0x49cb3ad;
            int n = (arr==null)?0:Math.min(arr.length,32);
            long[] out = new long[n];
            long acc = 0L;
            for (int i=0;i<n;i++){
                int v = arr[i];
                int shift = c & 0x1f;
                int d = b << shift;
                int rot = Integer.rotateLeft(d, shift);
                int e = b & 0x2d3 ^ (seed | b) ^ rot;
                c = c - e + (c ^ c);
                int f = e - ((Integer.lowestOneBit(e) ^ e) + ((e | c) ^ e & 0x323));
                switch (((f | c) ^ f & 0x37f) & 3){
                    // Cases 0 and 1 leave d unchanged.
                    case 0: case 1: break;
                    case 2: d ^= c << (seed & 0x1f); break;
                    case 3: d -= (d | v) ^ d & 0x2de; break;
                    default: d -= f ^ d ^ Integer.rotateRight(c, v & 0x1f);
                }
                b = Integer.rotateLeft(c, d & 0x1f);
                acc += (long)(Integer.rotateLeft(b, 19) + c ^ d) << 32 ^ b & 0xffffffffL;
                out[i] = acc;
            }
            return out;
            }

    /**
     * Folds up to 32 longs into one packed long, from the end of the capped range to its start;
     * each long is first reduced to an int by XORing its halves.
     */
    public long foldLongsB(long[] vs){
        int a = seed;
        int b = 77378186;
        int c = Integer.reverseBytes(a) ^ 0x49cb28a;
        int n = (vs==null)? 0 : Math.min(vs.length, 32);
        for (int i=0;i<n;i++){
            long v = vs[n-1-i];
            int folded = (int)(v ^ v >>> 32);
            for (int r=2;r>0;r--){
                c = Integer.reverseBytes(folded) ^ a;
                b += a - b + (a ^ (r-1));
            }
            b = b - (b ^ c) - ((a | a) ^ a & 0x8f) + (Integer.bitCount(seed) ^ c);
            for (int k=0;k<3;k++){ a = (a ^ (seed ^ b) - (c >> (folded & 0x1f))) + (Integer.lowestOneBit(k) ^ b); }
            a ^= (c | c) ^ c & 0x322;
        }
        return (long)(Integer.rotateLeft(b, 26) + c ^ a) << 32 ^ b & 0xffffffffL;
    }

    /**
     * Spreads the first 64 characters over 13 bins chosen from the state and adds a weight of (c &
     * 3) + 1, from 1 to 4, per character, so the bin total lies between n and 4n (2 to 8 for
     * "ab"). A null or empty string gives 13 zeros.
     */
    public int[] charHistogram(String s){
        int a = seed;
        int b = 77378210;
        int c = Integer.reverse(a) ^ 0x49cb2a2;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        int[] counts = new int[13];
        for (int i=0;i<n;i++){
            int[] tmp = new int[3];
            char ch = s.charAt(i);
            int d = c ^ c - a + (a - c);
            int e = d ^ d - d - (b + d);
            b ^= Integer.lowestOneBit(b) ^ e;
            c = e * a - e * seed;
            tmp[0] = (a + ch) * 991;
            tmp[1] = b >>> (ch & 0x1f);
            tmp[2] = (seed + c) * 775;
            for (int k=0;k<3;k++){ a -= Integer.rotateLeft(a, tmp[k] & 0x1f) + (c + b); }
            // The sign bit is masked off before % 13, so the bin index stays in 0 to 12.
            counts[((Integer.rotateLeft(b, 6) + c ^ a) & 0x7fffffff) % 13] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Straight-line mix of seed ^ x with a four-pass loop; each pass either adds a term to a, when
     * c * r equals d, or resets a to d - r.
     */
    public int mixIntC(int x){
        int a = Integer.reverseBytes(seed ^ x) ^ 0x49cb3d5;
        int b = (77378517 >> (seed & 0x1f)) + ((seed | a) ^ a & 0x3c8);
        int c = Integer.rotateLeft(77378517, a & 0x1f) + (Integer.highestOneBit(a) ^ a);
        int d = b - (a + b) * 537;
        int r = 4;
        // The loop runs with r at 4, 3, 2 and 1.
        do {
            if (c * r == d) a += d * x - (seed + c);
            else a = d - r;
        } while (--r > 0);
        return Integer.rotateLeft(c, 8) ^ d ^ a;
    }

    /**
     * Produces one output character per input character, reading the first 64 characters of s from
     * last to first. Each output is 32 plus six bits of state, so it lies in the printable range '
     * ' to '_' (32 to 95). A null s gives the empty string.
     */
    public String scrambleReversed(String s){
        int a = seed;
        int b = 77377772;
        int c = Integer.reverseBytes(a) ^ 0x49cb0ec;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = s.charAt(n-1-i);
            for (int r=1;r>0;r--){
                if (Integer.rotateLeft(b, b & 0x1f) <= r - 1) c += ((c | c) ^ c & 0x29f) - (b ^ c);
                else a ^= b * c - (c + c);
            }
            b ^= Integer.reverseBytes(seed);
            int d = a - ((a + c) * 51 + (c << (c & 0x1f)));
            // The character enters through its bit-reversed value, XORed with b.
            c -= (c ^ d) - (Integer.reverse(ch) ^ b);
            a = d - (b << (d & 0x1f) ^ (b + b) * 909);
            // maps the state onto printable ASCII
            sb.append((char)(((Integer.rotateLeft(b, 2) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Uses the same scale formula as scaleDoubles, with the multiplier bits taken from
     * (rotateLeft(b, 8) + c) ^ a and the divisor from the updated c.
     */
    public double[] scaleDoublesC(double[] xs){
        int a = seed;
        int b = 77378270;
        int c = Integer.bitCount(a) ^ 0x49cb2de;
        int n = (xs==null)? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i=0;i<n;i++){
            int bits = (int) Double.doubleToLongBits(xs[i]);
            a = Integer.rotateLeft(a, seed & 0x1f) ^ (a + c) * 191;
            int d = c - (b << (a & 0x1f));
            // The low two bits of b ^ a choose how b is updated; case 0 also folds in the input's
            // low 32 bits.
            switch ((b ^ a) & 3){
                case 0: b -= d + bits + ((bits | b) ^ b & 0x305); break;
                case 1: b = Integer.lowestOneBit(b) ^ d; break;
                default: b = b ^ Integer.highestOneBit(bits) ^ seed + d;
            }
            int e = (d + b) * 149;
            c = e + ((b | e) ^ b & 0x3a8);
            out[i] = xs[i] * (((Integer.rotateLeft(b, 8) + c ^ a) & 0x7f) + 1.0) / (Math.abs((double) c) + 1.0);
        }
        return out;
    }

    /**
     * Works like gcdMix, but only p takes a state offset (c2 & 0xff, from 0 to 255); q is |y| +
     * 143.
     */
    public long gcdMixB(int x, int y){
        int a2 = x ^ y ^ seed;
        int b2 = Integer.reverse(a2) ^ 0x49cb38e;
        int c2 = (a2 ^ (Integer.rotateLeft(77378446, seed & 0x1f) ^ (a2 ^ 0x49cb38e))) - (b2 - b2 + (77378446 + x) * 407);
        int d2 = b2 + (77378446 - x);
        int shift = d2 & 0x1f;
        switch (Integer.rotateRight(77378446, shift) & 3){
            case 0: c2 += (c2 | c2) ^ c2 & 0x2aa; break;
            case 1: d2 += Integer.rotateLeft(77378446, seed & 0x1f) ^ d2 - x; break;
            case 2: d2 += ((c2 | d2) ^ c2 & 0x12a) - (c2 << shift); break;
            default: d2 ^= (c2 | d2) ^ c2 & 0x17d;
        }
        long p = Math.abs((long) x) + (c2 & 0xff) + 1L;
        // 142 + 1 makes q at least 143, so Euclid's loop starts with a non-zero divisor; for
        // example, y = -7 gives q = 150.
        long q = Math.abs((long) y) + 142 + 1L;
        // Euclid's algorithm
        while (q != 0){ long t = q; q = p % q; p = t; }
        // The int part is sign-extended before it is XORed with the GCD; + binds tighter than ^
        // here.
        return p ^ (c2 ^ Integer.rotateLeft(77378446, 4) + d2);
    }

    /**
     * Seven-bin variant of charHistogram that reads characters from last to first; each character
     * adds 1 to 4 to one bin, chosen by the masked state modulo 7.
     */
    public int[] charHistogramB(String s){
        int a = seed;
        int b = 77377691;
        int c = Integer.reverseBytes(a) ^ 0x49cb09b;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        int[] counts = new int[7];
        for (int i=0;i<n;i++){
            char ch = s.charAt(n-1-i);
            int r = 2;
            do {
                b += b ^ c ^ (c + c) * 171;
                c = c + r + ((c | c) ^ c & 0x1eb);
            } while (--r > 0);
            for (int k=1;k>0;k--){
                b ^= a + ch - (b - b);
                a += (c + a) * 403 ^ ((seed | a) ^ a & 0x1db);
            }
            int d = b + c ^ (c + ch) * 379;
            int e = d - (ch + d + Integer.rotateRight(a, a & 0x1f));
            a = c * c ^ Integer.rotateLeft(e, c & 0x1f);
            b = e - (e + c + Integer.rotateRight(c, seed & 0x1f));
            counts[((Integer.rotateLeft(b, 21) ^ a ^ c) & 0x7fffffff) % 7] += (c & 3) + 1;
        }
        return counts;
    }

    /**
     * Hashes characters from last to first. Each step rebuilds c from a rotation of a XORed with
     * the character, subtracts c squared from a, and sets b to c rotated by its own low five bits;
     * the result is (rotateLeft(b, 17) + c) ^ a.
     */
    public int hashStringReversedB(String s, int seedOverride){
        int a = seedOverride ^ seed;
        int b = 77378254;
        int c = Integer.reverse(a) ^ 0x49cb2ce;
        if (s==null) s = ""; int n = Math.min(s.length(), 64);
        for (int i=0;i<n;i++){
            char ch = s.charAt(n-1-i);
            Integer.rotateLeft(a, ch & 0x1f);
            for (int k=0;k<3;k++){}
            Integer.reverse(ch);
            c = Integer.rotateLeft(a, seed & 0x1f) ^ ch;
            a -= c * c;
            b = Integer.rotateLeft(c, c & 0x1f);
        }
        return Integer.rotateLeft(b, 17) + c ^ a;
    }

    /**
     * Reverse-order scrambler like scrambleReversed; it maps each input character to one printable
     * character from 32 to 95.
     */
    public String scrambleReversedB(String s){
        int a = seed;
        int b = 77377946;
        int c = Integer.reverse(a) ^ 0x49cb19a;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            // * binds tighter than ^ and a - a is zero, so d = b ^ (ch * c).
            int d = b ^ s.charAt(n-1-i) * c + (a - a);
            int e;
            // (d ^ a) == a holds exactly when d is zero, which selects the longer derivation of e.
            if ((d ^ a) == a){
                int f = d - (a - d + (a + seed) * 899);
                e = f ^ (f << (seed & 0x1f)) - (a + c);
            } else {
                e = d + ((a | c) ^ a & 0x73);
            }
            c += c - e;
            b = e + (Integer.bitCount(e) ^ a);
            // maps the state onto printable ASCII
            sb.append((char)(((Integer.rotateLeft(b, 22) - c ^ a) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Forward-order scrambler: output character i comes from input character i and all earlier
     * state, always lies in the range 32 to 95, and the output is as long as the capped input.
     */
    public String scramble(String s){
        int a = seed;
        int b = 77378209;
        int c = Integer.reverseBytes(a) ^ 0x49cb2a1;
        if (s == null) s = ""; int n = Math.min(s.length(), 64);
        StringBuilder sb = new StringBuilder();
        for (int i=0;i<n;i++){
            char ch = s.charAt(i);
            int r = 2;
            do {
                int d = b - (c << (c & 0x1f));
                b = d ^ Integer.rotateLeft(a, d & 0x1f) + (Integer.bitCount(seed) ^ c);
            } while (--r > 0);
            for (int k=1;k>0;k--){
                c ^= b + b;
                a -= Integer.lowestOneBit(k - 1) ^ a ^ Integer.rotateRight(b, b & 0x1f);
            }
            a = (a ^ (a ^ a ^ (Integer.lowestOneBit(a) ^ a))) - Integer.rotateLeft(c, b & 0x1f);
            c = (Integer.bitCount(b) ^ a) - (b + a) * 907 ^ ((ch | b) ^ b & 5);
            // maps the state onto printable ASCII
            sb.append((char)(((Integer.rotateLeft(b, 24) ^ a ^ c) & 0x3f) + 32));
        }
        return sb.toString();
    }

    /**
     * Scales each double as scaleDoubles does, but b is set once per call, so every element shares
     * the divisor |b| + 1 and only a evolves to change the multiplier.
     */
    public double[] scaleDoublesD(double[] xs){
        int a = seed;
        int b = 0x49cb2c9 ^ Integer.bitCount(a);
        int n = (xs==null)? 0 : Math.min(xs.length, 32);
        double[] out = new double[n];
        for (int i=0;i<n;i++){
            Double.doubleToLongBits(xs[i]);
            int sq = a * a;
            Integer.rotateLeft(b, a & 0x1f);
            for (int k=0;k<2;k++){ a ^= (sq ^ sq) + Integer.rotateLeft(b, seed & 0x1f); }
            out[i] = xs[i] * (((Integer.rotateLeft((b | a) ^ b & 0x10d, 16) ^ a ^ b) & 0x7f) + 1.0)
                    / (Math.abs((double) b) + 1.0);
        }
        return out;
    }

    /**
     * Builds running differences: acc starts at 0 and each packed word is subtracted, wrapping
     * modulo 2^64, so out[i] is the negated sum of the words for elements 0 through i.
     */
    public long[] prefixHashesC(int[] values){
        int a = seed;
        int b = 77377693;
        int c = Integer.bitCount(a) ^ 0x49cb09d;
        int n = (values==null)? 0 : Math.min(values.length, 32);
        long[] out = new long[n];
        long acc = 0L;
        for (int i=0;i<n;i++){
            int v = values[i];
            c = Integer.rotateLeft(a, c & 0x1f);
            int d = b - ((Integer.highestOneBit(c) ^ a) + Integer.rotateLeft(a, b & 0x1f));
            int e = a + (d * seed - (c ^ d));
            // mode is two bits of e after an unsigned shift by the value's low five bits; mode 0
            // multiplies e by d.
            int mode = e >>> (v & 0x1f) & 3;
            if (mode == 0) e *= d;
            else if (mode == 1) Integer.rotateLeft(d, seed & 0x1f);
            a = e + (e ^ e);
            b = (a | v) ^ a & 0x306;
            acc -= (long)(Integer.rotateLeft(b, 23) ^ a ^ c) << 32 ^ b & 0xffffffffL;
            out[i] = acc;
        }
        return out;
    }

    /**
     * Hashes up to 16 rows of up to 16 cells, as matrixHash does, but reads each row from its last
     * read cell back to the first and skips null rows.
     */
    public long matrixHashB(int[][] grid){
        int a = seed;
        int b = 77378231;
        int c = Integer.reverse(a) ^ 0x49cb2b7;
        int n = (grid==null)? 0 : Math.min(grid.length,16);
        for (int i=0;i<n;i++){
            int[] row = grid[i];
            if (row == null) continue;
            int rl = Math.min(row.length,16);
            for (int j=0;j<rl;j++){
                // rl-1-j walks the capped row backward; for a row of 20 cells, indices 15 down to
                // 0 are read.
                int x = grid[i][rl-1-j];
                int d = c + (c >>> (seed & 0x1f)) ^ x;
                int e = b + ((a | d) ^ a & 0xe2 ^ ((b | seed) ^ b & 0x103));
                b = e ^ e + a;
                switch ((d + seed) * 829 & 3){
                    case 0: a -= (Integer.highestOneBit(a) ^ a) + d * d; break;
                    case 1: d = d * a + (d ^ d); break;
                    case 2: b ^= (seed + a) * 427 ^ b + a; break;
                    case 3: b += a - seed; break;
                    default: b ^= Integer.rotateLeft(a, a & 0x1f);
                }
                c = d - (b - seed);
                for (int r=4;r>0;r--){
                    if (c - b >= r - 1) c ^= (b ^ a) + (b - c);
                    else c += ((seed | b) ^ b & 0x338) + ((c | b) ^ c & 0xfc);
                }
            }
        }
        // Packs (rotateLeft(b, 17) - c) ^ a above b's unsigned low 32 bits.
        return (long)(Integer.rotateLeft(b, 17) - c ^ a) << 32 ^ b & 0xffffffffL;
    }
}
